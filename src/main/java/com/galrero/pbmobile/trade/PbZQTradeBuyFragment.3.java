package com.galrero.pbmobile.trade;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbAutoCompleteTextView;
import com.galrero.pbmobile.customui.PbQqSJPopWindow;
import com.galrero.pbmobile.customui.PbTrendLineView;
import com.galrero.pbmobile.customui.PbViewFlipper;
import com.galrero.pbmobile.customui.PbZqCCView;
import com.galrero.pbmobile.customui.PbZqFZView;
import com.galrero.pbmobile.customui.PbZqKCView;
import com.galrero.pbmobile.customui.PbZqKYView;
import com.galrero.pbmobile.customui.PbZqSelfView;
import com.galrero.pbmobile.customui.PbZqTrendFiveView;
import com.galrero.pbmobile.customui.keyboard.PbQQCodePriceKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbStockDigitKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbStockZMKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbZqOrderCountKeyBoard;
import com.galrero.pbmobile.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;

/**
 * Fragment for the buy side of a securities order screen: owns the code, price and amount
 * keyboards, the estimate popup and the quote panels, and refreshes their colours when the theme
 * changes.
 */
@Instrumented
public class PbZQTradeBuyFragment extends PbBaseFragment implements View.OnClickListener,
        View.OnTouchListener, RadioGroup.OnCheckedChangeListener, PbAutoRefreshHqWithNetworkInter, PbOnThemeChangedListener {

    TextView titleView;
    private TextView priceTypeText;
    private View fundsPanelView;
    private View addPriceView;
    private EditText priceEdit;
    private EditText amountEdit;

    private PopupWindow estimatePopWindow;
    TextView amountHintView;

    private PbQQCodePriceKeyBoard priceKeyBoard;
    private PbZqOrderCountKeyBoard countKeyBoard;
    private PbStockDigitKeyBoard digitKeyBoard;
    private PbStockZMKeyBoard letterKeyBoard;

    private PbAlertDialog alertDialog;
    private PbQqSJPopWindow mPopWindow;

    private PbTrendLineView trendLineView;
    /**
     * 五档线图
     */
    private PbZqTrendFiveView trendFiveView;

    private PbZqCCView ccView;

    private PbZqFZView fzView;

    private PbZqKCView kcView;

    /**
     * 自定义
     */
    private PbZqSelfView selfView;

    private PbZqKYView kyView;

    PbViewFlipper viewFlipper;
    private String currentThemeId;

    private int selectedIndex2;

    private int orderModeIndex = -1;
    private boolean chaoYiPicked = false;

    private PbAutoCompleteTextView codeInput;

    /**
     * Quote subscription follows the globally current option, not a value kept in this fragment.
     */
    @Override
    public void requestHqPush() {
        subscribeHoldingQuotes(PbGlobalData.getInstance().getCurrentOption(), null);
    }

    /**
     * Reapplies colours to this fragment and to each panel that has been created, then makes the
     * panels redraw with the new colours; panels still null are skipped.
     */
    @Override
    public void onThemeChanged() {
        initViewColors();

        if (trendFiveView != null) {
            trendFiveView.initViewColors();
        }
        if (ccView != null) {
            ccView.initViewColors();
            ccView.notifyDataSet();
        }
        if (kcView != null) {
            kcView.initViewColors();
            kcView.notifydatasetchanged();
        }
        if (trendLineView != null) {
            trendLineView.initViewColors();
            trendLineView.updateAllView();
        }
        if (selfView != null) {
            selfView.initViewColors();
            selfView.notifydatasetchanged();
        }
        if (fzView != null) {
            fzView.initViewColors();
            fzView.updateData();
        }
        if (kyView != null) {
            kyView.initViewColors();
            kyView.updateData();
        }
    }

    /**
     * @brief 显示委托提示
     */
    private void showEntrustDialog(String msg) {
        // The dialog is built once and reused; if it is already on screen only the message is
        // replaced, so a second message never stacks another dialog.
        if (alertDialog == null) {
            alertDialog = new PbAlertDialog(mActivity).builder();
        }
        if (alertDialog.isShowing()) {
            alertDialog.setMsg(msg);
        } else {
            // Not cancelable by back or by touching outside, so the user has to press the confirm
            // button to close it.
            alertDialog.setTitle("委托").setMsg(msg).setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            MethodInfo.onClickEventEnter(view, PbZQTradeBuyFragment.class);
                            MethodInfo.onClickEventEnd();
                        }
                    })
                    .show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme id is recorded at creation so it can be compared with the current theme later.
        currentThemeId = PbThemeManager.getInstance().getCurrentThemeId();
    }

    /**
     * 代码键盘按键（数字、字母）
     */
    private View.OnClickListener keyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MethodInfo.onClickEventEnter(v, PbZQTradeBuyFragment.class);
            int vet = v.getId();
            if (vet == R.id.btn_digit_0 || vet == R.id.btn_digit_1 || vet == R.id.btn_digit_2
                    || vet == R.id.btn_digit_3 || vet == R.id.btn_digit_4 || vet == R.id.btn_digit_5
                    || vet == R.id.btn_digit_6 || vet == R.id.btn_digit_7 || vet == R.id.btn_digit_8
                    || vet == R.id.btn_digit_9) {
                String strEdit = ((TextView) v).getText().toString();
                // The digit, prefix, letter and space keys all follow one rule: if the code field
                // is empty the key text is set, otherwise it is appended to the end.
                if (codeInput.getText().length() == 0) {
                    codeInput.setText(strEdit);
                } else {
                    if (strEdit != null) {
                        strEdit = codeInput.getText().toString() + strEdit;
                        codeInput.setText(strEdit);
                    }
                }
            } else if (vet == R.id.btn_digit_600 || vet == R.id.btn_digit_601 || vet == R.id.btn_digit_000 || vet == R.id.btn_digit_002 || vet == R.id.btn_digit_300) {
                String strEdit = ((Button) v).getText().toString();
                if (codeInput.getText().length() == 0) {
                    codeInput.setText(strEdit);
                } else {
                    if (strEdit != null) {
                        strEdit = codeInput.getText().toString() + strEdit;
                        codeInput.setText(strEdit);
                    }
                }
            } else if (vet == R.id.btn_digit_confirm) {
                digitKeyBoard.dismiss();
            } else if (vet == R.id.btn_digit_back) {
            } else if (vet == R.id.btn_digit_ABC) {
                digitKeyBoard.dismiss();
                // The letter and digit keyboards are created on first use and reused afterwards;
                // ResetKeyboard rebinds a reused one to codeInput before it is shown again.
                if (letterKeyBoard == null) {
                    letterKeyBoard = new PbStockZMKeyBoard(mActivity, keyClickListener, codeInput, false);
                    // Not focusable and not outside-touchable, so the code field keeps focus and
                    // touches outside do not close the keyboard.
                    letterKeyBoard.setOutsideTouchable(false);
                    letterKeyBoard.setFocusable(false);
                    letterKeyBoard.showAtLocation(mView.findViewById(R.id.llayout_zq_jy_order_serach_view_down),
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);//弹出在下面
                } else {
                    letterKeyBoard.ResetKeyboard(codeInput);
                    letterKeyBoard.setOutsideTouchable(false);
                    letterKeyBoard.setFocusable(false);
                    letterKeyBoard.showAtLocation(mView.findViewById(R.id.llayout_zq_jy_order_serach_view_down),
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);//弹出在下面
                }
            } else if (vet == R.id.btn_digit_clear) {
                if (codeInput.getText().length() > 0) {
                    codeInput.setText("");
                }
            } else if (vet == R.id.btn_zm_a || vet == R.id.btn_zm_b || vet == R.id.btn_zm_c
                    || vet == R.id.btn_zm_d || vet == R.id.btn_zm_e || vet == R.id.btn_zm_f
                    || vet == R.id.btn_zm_g || vet == R.id.btn_zm_h || vet == R.id.btn_zm_i
                    || vet == R.id.btn_zm_j || vet == R.id.btn_zm_k || vet == R.id.btn_zm_l
                    || vet == R.id.btn_zm_m || vet == R.id.btn_zm_n || vet == R.id.btn_zm_o
                    || vet == R.id.btn_zm_p || vet == R.id.btn_zm_q || vet == R.id.btn_zm_r
                    || vet == R.id.btn_zm_s || vet == R.id.btn_zm_t || vet == R.id.btn_zm_u
                    || vet == R.id.btn_zm_v || vet == R.id.btn_zm_w || vet == R.id.btn_zm_x
                    || vet == R.id.btn_zm_y || vet == R.id.btn_zm_z) {
                String strButton = ((Button) v).getText().toString();
                if (codeInput.getText().length() == 0) {
                    codeInput.setText(strButton);
                } else {
                    if (strButton != null) {
                        strButton = codeInput.getText().toString() + strButton;
                        codeInput.setText(strButton);
                    }
                }
            } else if (vet == R.id.btn_zm_space) {
                String strButton = ((Button) v).getText().toString();
                if (codeInput.getText().length() == 0) {
                    codeInput.setText(strButton);
                } else {
                    if (strButton != null) {
                        strButton = codeInput.getText().toString() + strButton;
                        codeInput.setText(strButton);
                    }
                }
            } else if (vet == R.id.btn_zm_123) {
                // Switching keyboards dismisses the current one before the other is shown, so only
                // one code keyboard is on screen at a time.
                letterKeyBoard.dismiss();
                if (digitKeyBoard == null) {
                    digitKeyBoard = new PbStockDigitKeyBoard(mActivity, keyClickListener, codeInput);
                    digitKeyBoard.setOutsideTouchable(false);
                    digitKeyBoard.setFocusable(false);
                    digitKeyBoard.showAtLocation(mView.findViewById(R.id.llayout_zq_jy_order_serach_view_down),
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);//弹出在下面
                } else {
                    digitKeyBoard.ResetKeyboard(codeInput);
                    digitKeyBoard.setOutsideTouchable(false);
                    digitKeyBoard.setFocusable(false);
                    digitKeyBoard.showAtLocation(mView.findViewById(R.id.llayout_zq_jy_order_serach_view_down),
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);//弹出在下面
                }
            } else if (vet == R.id.btn_zm_confirm) {
                // Confirming on the letter keyboard also hides the search panel; the digit
                // keyboard's confirm only closes the keyboard.
                letterKeyBoard.dismiss();
                setSearchPanelVisible(false);
            }
            MethodInfo.onClickEventEnd();
        }
    };

    /**
     * 价格键盘，数量键盘按键
     */
    public View.OnClickListener itemsOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            MethodInfo.onClickEventEnter(v, PbZQTradeBuyFragment.class);
            int vet = v.getId();
            if (vet == R.id.btn_price_0 || vet == R.id.btn_price_1 || vet == R.id.btn_price_2
                    || vet == R.id.btn_price_3 || vet == R.id.btn_price_4 || vet == R.id.btn_price_5
                    || vet == R.id.btn_price_6 || vet == R.id.btn_price_7 || vet == R.id.btn_price_8
                    || vet == R.id.btn_price_9) {
                String strButton = ((Button) v).getText().toString();
                // While a price type is active (orderModeIndex != -1) the field holds that type's
                // text rather than a number, so the first typed digit replaces it instead of
                // appending; "1" then "2" in limit mode gives "12".
                if (priceEdit.getText().length() == 0 || orderModeIndex != -1) {
                    priceEdit.setText(strButton);
                } else {
                    if (strButton != null) {
                        strButton = priceEdit.getText().toString()
                                + strButton;
                        priceEdit.setText(strButton);
                    }
                }

                // 处理买入价 填入的价格
                updateBuySellButton(priceEdit.getText().toString());
                // Any manual edit drops back to limit-price mode; both the setter and the field
                // are reset so later keys append instead of overwriting.
                setOrderModeIndex(-1);
                orderModeIndex = -1;
                // Only the digit keys reset the price-type label, the popup selection and the
                // add-price and funds controls; the point, clear and delete keys change the mode
                // without touching them.
                priceTypeText.setText(mActivity.getResources().getString(R.string.IDS_QQ_XianzJia));
                if (mPopWindow != null) {
                    mPopWindow.setCurrentSelected(0);
                    if (mPopWindow.isShowing()) {
                        mPopWindow.dismiss();
                    }
                }
                addPriceView.setEnabled(true);
                fundsPanelView.setEnabled(true);
                // Every price change asks again, after 100 ms, for the amount that can be bought,
                // since that amount depends on the price.
                scheduleKMSLRequest(100L);
            } else if (vet == R.id.btn_count_1 || vet == R.id.btn_count_2 || vet == R.id.btn_count_3
                    || vet == R.id.btn_count_4 || vet == R.id.btn_count_5 || vet == R.id.btn_count_6
                    || vet == R.id.btn_count_7 || vet == R.id.btn_count_8 || vet == R.id.btn_count_9
                    || vet == R.id.btn_count_0 || vet == R.id.btn_count_00) {
                String strButton = ((Button) v).getText().toString();
                // "--" is a placeholder for an unknown amount and is treated like an empty field,
                // so the first digit replaces it; "--" then "5" gives "5", not "--5".
                if (amountEdit.getText().length() == 0
                        || amountEdit.getText().toString().equals("--")) {
                    amountEdit.setText(strButton);
                } else {
                    String strEdit = amountEdit.getText().toString()
                            + strButton;
                    amountEdit.setText(strEdit);
                }
            } else if (vet == R.id.btn_price_point) {
                String strButton = ((Button) v).getText().toString();
                // Same overwrite rule as the digit keys: a point typed over an active price type
                // starts the field as "." instead of appending to the type text.
                if (priceEdit.getText().length() == 0 || orderModeIndex != -1) {
                    priceEdit.setText(strButton);
                } else {
                    if (strButton != null) {
                        strButton = priceEdit.getText().toString()
                                + strButton;
                        priceEdit.setText(strButton);
                    }
                }
                updateBuySellButton(priceEdit.getText().toString());
                setOrderModeIndex(-1);
                orderModeIndex = -1;
                scheduleKMSLRequest(100L);
            } else if (vet == R.id.btn_price_clear) {
                priceEdit.setText("");
                updateBuySellButton(priceEdit.getText().toString());
                setOrderModeIndex(-1);
                orderModeIndex = -1;
                scheduleKMSLRequest(100L);
            } else if (vet == R.id.btn_count_clear) {
                amountEdit.setText("");
            } else if (vet == R.id.btn_price_del) {
                // 价格键盘 退格
                if (orderModeIndex != -1) {
                    priceEdit.setText("");
                } else {
                    if (priceEdit.getText().length() > 0) {
                        String strEdit = priceEdit.getText().toString();
                        // Only reached when the text is non-empty, so length() - 1 is at least 0
                        // and substring cannot throw.
                        strEdit = strEdit.substring(0, strEdit.length() - 1);
                        priceEdit.setText(strEdit);
                    }
                }
                updateBuySellButton(priceEdit.getText().toString());
                setOrderModeIndex(-1);
                orderModeIndex = -1;
                scheduleKMSLRequest(100L);
            } else if (vet == R.id.btn_count_del) {
                // 数量键盘 退格
                if (amountEdit.getText().length() > 0) {
                    String strEdit = amountEdit.getText().toString();
                    strEdit = strEdit.substring(0, strEdit.length() - 1);
                    amountEdit.setText(strEdit);
                }
            } else if (vet == R.id.btn_price_wc) {
                priceKeyBoard.dismiss();
                // Closing either keyboard recomputes the estimate from the current amount text; a
                // blank or non-numeric amount goes through PbSTD.StringToInt unchanged.
                int amount = PbSTD.StringToInt(amountEdit.getText().toString());
                refreshEstimate(amount);
            } else if (vet == R.id.btn_count_wc) {
                countKeyBoard.dismiss();
                int amount = PbSTD.StringToInt(amountEdit.getText().toString());
                refreshEstimate(amount);
            } else if (vet == R.id.btn_count_first) {
                // The four quick-amount keys pass indexes 0 to 3 to setFixAmountContent.
                setFixAmountContent(0);
            } else if (vet == R.id.btn_count_second) {
                setFixAmountContent(1);
            } else if (vet == R.id.btn_count_third) {
                setFixAmountContent(2);
            } else if (vet == R.id.btn_count_fourth) {
                setFixAmountContent(3);
            } else if (vet == R.id.btn_price_duishoujia) {
                setOrderModeIndex(0);
                applyPriceType(PbQqSJPopWindow.sKjbjTypesSH[0]);
                scheduleKMSLRequest(100L);
            } else if (vet == R.id.btn_price_zuixinjia) {
                setOrderModeIndex(1);
                applyPriceType(PbQqSJPopWindow.sKjbjTypesSH[1]);
                scheduleKMSLRequest(100L);
            } else if (vet == R.id.btn_price_guadanjia) {
                setOrderModeIndex(2);
                applyPriceType(PbQqSJPopWindow.sKjbjTypesSH[2]);
                scheduleKMSLRequest(100L);
            } else if (vet == R.id.btn_price_chaojia) {
                // The key does nothing unless the price keyboard allows it; the flag, once set, is
                // never cleared here.
                if (priceKeyBoard.getChaoYiEnable()) {
                    if (!chaoYiPicked)
                        chaoYiPicked = true;

                    // orderModeIndex is used directly as an array index here, so this branch
                    // relies on a price-type key (0, 1 or 2) having been chosen first; while it is
                    // still -1 the lookup throws ArrayIndexOutOfBoundsException.
                    String priceType = PbQqSJPopWindow.sKjbjTypesSH[orderModeIndex];
                    applyPriceType(priceType);
                    scheduleKMSLRequest(100L);
                }
            }
            MethodInfo.onClickEventEnd();
        }

    };

    /**
     * Posted with a delay, so it can run after the fragment has left its activity; the checks on
     * the activity stop it from dismissing a window whose activity has finished or been destroyed.
     */
    private Runnable dismissPopupRunnable = new Runnable() {

        @Override
        public void run() {
            if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) {
                return;
            }
            if (estimatePopWindow != null && estimatePopWindow.isShowing()) {
                estimatePopWindow.dismiss();
            }
        }

    };

}
