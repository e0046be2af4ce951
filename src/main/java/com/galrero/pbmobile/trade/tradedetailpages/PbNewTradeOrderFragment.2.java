package com.galrero.pbmobile.trade.tradedetailpages;

import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbQqSJPopWindow;
import com.galrero.pbmobile.customui.PbZSZYAlertDialog;
import com.galrero.pbmobile.customui.keyboard.PbTradeOrderCodePriceKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbTradeOrderCountKeyBoard;
import com.galrero.pbmobile.trade.tradedetailpages.datamanager.TradeOrderManager;
import com.galrero.pbmobile.trade.tradedetailpages.expandlayout.IExpandingListLayout;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.views.PbTradeOrderViewHolder;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.tools.PbViewTools;
import java.util.ArrayList;

@Instrumented
public class PbNewTradeOrderFragment extends PbTradeBaseFragment<PbTradeOrderViewHolder> implements View.OnClickListener, IExpandingListLayout, PbOnThemeChangedListener {
    //价格和数量键盘
    private PbTradeOrderCodePriceKeyBoard codePriceKeyBoard;
    private PbTradeOrderCountKeyBoard countKeyBoard;
    //交易管理
    private TradeOrderManager orderManager;
    //止损止盈校验Dialog
    private PbZSZYAlertDialog zszyAlertDialog;

    private boolean isInitialized = false;


    /**
     * 键盘点击事件
     */
    public View.OnClickListener itemsOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MethodInfo.onClickEventEnter(v, PbNewTradeOrderFragment.class);
            int id = v.getId();

            if (id == R.id.btn_price_1 || id == R.id.btn_price_2 || id == R.id.btn_price_3 || id == R.id.btn_price_4
                    || id == R.id.btn_price_5 || id == R.id.btn_price_6 || id == R.id.btn_price_7 || id == R.id.btn_price_8
                    || id == R.id.btn_price_9 || id == R.id.btn_price_0) {
                // 输入价格轴
                String str = ((TextView) v).getText().toString();
                // Digits append only while the price is a manual entry (mode -1, no over-price);
                // if a quick-price mode or over-price is active, the first digit replaces the
                // shown text, so "对手价" plus 5 gives "5", not a merged string.
                if (viewHolder.getTradePrice().getText().length() != 0
                        && orderManager.mSellWTPriceMode == -1
                        && !orderManager.mbIsChaoYiUse) {
                    if (str != null) {
                        String OldString = viewHolder.getTradePrice().getText().toString();
                        String NewString = OldString + str;
                        viewHolder.getTradePrice().setText(NewString);
                    }
                } else {
                    viewHolder.getTradePrice().setText(str);
                }
                // Any typed digit drops the quick-price mode; the enabled FOK/FAK keys and the
                // cleared SJ selection follow from the price now being a plain limit value.
                applySellWtPriceMode(-1);
                orderManager.mSellWTPriceMode = -1;
                if (codePriceKeyBoard != null) {
                    codePriceKeyBoard.setFOKFAKEnabled(true);
                    codePriceKeyBoard.setSJListAdapterSelectIndex(-1);
                }
                viewHolder.getAddPriceBtn().setEnabled(true);
                viewHolder.getReducePriceBtn().setEnabled(true);
                viewHolder.updateOrderPriceBtn(false);
            } else if (id == R.id.btn_count_1 || id == R.id.btn_count_2 || id == R.id.btn_count_3 || id == R.id.btn_count_4
                    || id == R.id.btn_count_5 || id == R.id.btn_count_6 || id == R.id.btn_count_7 || id == R.id.btn_count_8
                    || id == R.id.btn_count_9 || id == R.id.btn_count_0 || id == R.id.btn_count_00) {
                // 输入数量轴
                String str = ((TextView) v).getText().toString();
                String strOld = viewHolder.getTradeAmount().getText().toString();
                // The first digit after the amount was prefilled, or when the field reads 0,
                // starts a fresh number, so typing 3 over "0" gives "3" instead of "03".
                if (orderManager.mbInitInputAmount || PbSTD.StringToInt(strOld) == 0) {
                    orderManager.mbInitInputAmount = false;
                    strOld = "";
                }
                String strContent = strOld + str;

                viewHolder.getTradeAmount().setText(strContent);
            } else if (id == R.id.btn_price_point) {
                //输入小数点
                String str = ((TextView) v).getText().toString();
                // Same append-or-replace rule as the digit keys, so a point typed over a
                // quick-price label yields just "." for the user to extend.
                if (viewHolder.getTradePrice().getText().length() != 0
                        && orderManager.mSellWTPriceMode == -1
                        && !orderManager.mbIsChaoYiUse) {//是否快捷键有值
                    if (str != null) {
                        String OldString = viewHolder.getTradePrice().getText().toString();
                        String NewString = OldString + str;
                        viewHolder.getTradePrice().setText(NewString);
                    }
                } else {
                    viewHolder.getTradePrice().setText(str);
                }
                applySellWtPriceMode(-1);
                orderManager.mSellWTPriceMode = -1;
                viewHolder.updateOrderPriceBtn(false);
            } else if (id == R.id.btn_price_del) {
                //价格删除
                if ((orderManager.mSellWTPriceMode == -1) && !orderManager.mbIsChaoYiUse) {
                    if (viewHolder.getTradePrice().getText().length() > 0) {
                        //退格
                        String str = viewHolder.getTradePrice().getText().toString();
                        // The length check above keeps substring from running on an empty string,
                        // where length() - 1 would be -1.
                        String StrNew = str.substring(0, str.length() - 1);
                        viewHolder.getTradePrice().setText(StrNew);
                    }
                } else {
                    viewHolder.getTradePrice().setText("");
                }
                applySellWtPriceMode(-1);
                orderManager.mSellWTPriceMode = -1;
                viewHolder.updateOrderPriceBtn(false);
            } else if (id == R.id.btn_count_del) {
                //数量删除
                orderManager.mbInitInputAmount = false;
                if (viewHolder.getTradeAmount().getText().length() > 0) {
                    //退格
                    String str = viewHolder.getTradeAmount().getText().toString();
                    String StrNew = str.substring(0, str.length() - 1);
                    viewHolder.getTradeAmount().setText(StrNew);
                }
            } else if (id == R.id.btn_price_wc) {
                //价格完成
                codePriceKeyBoard.dismiss();
            } else if (id == R.id.btn_count_wc) {
                //数量完成
                orderManager.mbInitInputAmount = false;
                countKeyBoard.dismiss();
            } else if (id == R.id.btn_count_first || id == R.id.btn_count_second ||
                    id == R.id.btn_count_third || id == R.id.btn_count_fourth) {
                //输入数量
                orderManager.mbInitInputAmount = false;
                // The preset keys compute the amount from mKMSL, the available quantity, and
                // replace whatever was typed.
                String text = String.valueOf(countKeyBoard.getKeyboardOrderCount(id, orderManager.mKMSL));
                viewHolder.getTradeAmount().setText(text);

            } else if (id == R.id.btn_price_duishoujia) {
                //点击对手价
                applySellWtPriceMode(0);
                orderManager.setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[0], viewHolder.getTradePrice(), codePriceKeyBoard, viewHolder);
                viewHolder.updateOrderPriceBtn(false);
            } else if (id == R.id.btn_price_zuixinjia) {
                // 点击最新
                applySellWtPriceMode(1);
                orderManager.setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[1], viewHolder.getTradePrice(), codePriceKeyBoard, viewHolder);
                viewHolder.updateOrderPriceBtn(false);
            } else if (id == R.id.btn_price_guadanjia) {
                // 点击挂单价
                applySellWtPriceMode(2);
                orderManager.setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[2], viewHolder.getTradePrice(), codePriceKeyBoard, viewHolder);
                viewHolder.updateOrderPriceBtn(false);
            } else if (id == R.id.btn_price_chaojia) {
                //点击超价
                if (codePriceKeyBoard.getChaoYiEnable()) {
                    if (!orderManager.mbIsChaoYiUse) {
                        orderManager.mbIsChaoYiUse = true;
                    }
                    // The index comes from mSellWTPriceMode, so this assumes an earlier
                    // quick-price choice left it at 0 or above; at -1 (manual entry) the array
                    // lookup throws.
                    String newString = PbQqSJPopWindow.sKjbjTypesSH[orderManager.mSellWTPriceMode];
                    orderManager.setPriceEditContent(newString, viewHolder.getTradePrice(),
                            codePriceKeyBoard, viewHolder);
                    viewHolder.updateOrderPriceBtn(false);
                }
            } else if (id == R.id.pb_key_fok) {
                //点击fok
                if (orderManager.mbFok) {
                    orderManager.mbFok = false;
                } else {
                    orderManager.mbFok = true;
                    orderManager.mbFak = false;
                    viewHolder.showFAK(orderManager.mbFak, codePriceKeyBoard);
                }
                viewHolder.showFOK(orderManager.mbFok, codePriceKeyBoard);
            } else if (id == R.id.pb_key_fak) {
                //点击fak
                if (orderManager.mbFak) {
                    orderManager.mbFak = false;
                } else {
                    orderManager.mbFak = true;
                    orderManager.mbFok = false;
                    viewHolder.showFOK(orderManager.mbFok, codePriceKeyBoard);
                }
                viewHolder.showFAK(orderManager.mbFak, codePriceKeyBoard);
            } else if (id == R.id.pb_price_next_setting) {
                codePriceKeyBoard.dismiss();
            } else if (id == R.id.pb_next_setting) {
                orderManager.mbInitInputAmount = false;
                countKeyBoard.dismiss();
            } else if (id == R.id.btn_count_jia) {
                //如果是数量键盘加号
                orderManager.mbInitInputAmount = false;
                // Without option data no step sizes are known, so plus and minus do nothing; each
                // early return closes the click trace first so enter and end calls stay paired.
                if (orderManager.mOptionData == null) {
                    MethodInfo.onClickEventEnd();
                    return;
                }
                String strTxt = viewHolder.getTradeAmount().getText().toString();
                int num = 0;
                // An empty amount is left unchanged rather than treated as 0, so plus does nothing
                // until a number is entered.
                if (strTxt.length() > 0) {
                    try {
                        // Integer parsing fails on text such as "3.0", so the fallback reads it as
                        // a double and truncates; text that is not a number at all still throws
                        // from the fallback.
                        num = Integer.parseInt(strTxt);
                    } catch (Exception e) {
                        num = (int) Double.parseDouble(strTxt);
                    }
                    // With mAmountChangeNum of 5, "10" becomes "15".
                    num += orderManager.mAmountChangeNum;
                    viewHolder.getTradeAmount().setText(String.valueOf(num));
                }
            } else if (id == R.id.btn_price_jia) {
                //如果是价格键盘加号 判断输入的是什么 监听加减号的点击事件
                if (orderManager.mOptionData == null) {
                    MethodInfo.onClickEventEnd();
                    return;
                }
                String strTxt;
                // A manual price is stepped from the text itself; in a quick-price or over-price
                // mode the text is a label, so a numeric price is asked of the view holder first,
                // and an empty result stops here with a toast.
                if ((orderManager.mSellWTPriceMode == -1) && !orderManager.mbIsChaoYiUse) {
                    strTxt = viewHolder.getTradePrice().getText().toString();
                } else {
                    strTxt = viewHolder.getPriceEditContent('1', true);
                    if (strTxt.isEmpty()) {
                        Toast.makeText(mActivity, "无法获取正确的价格", Toast.LENGTH_SHORT).show();
                        MethodInfo.onClickEventEnd();
                        return;
                    }
                }
                //计算步长
                strTxt = PbViewTools.getPriceByStep(strTxt, orderManager.mMinPriceStep, true, orderManager.mPriceDotLen);
                viewHolder.getTradePrice().setText(strTxt);
                orderManager.mSellWTPriceMode = -1;
                applySellWtPriceMode(-1);
                viewHolder.updateOrderPriceBtn(false);
            } else if (id == R.id.btn_price_jian) {
                //如果是价格键盘减号
                if (orderManager.mOptionData == null) {
                    MethodInfo.onClickEventEnd();
                    return;
                }
                String strTxt;
                if ((orderManager.mSellWTPriceMode == -1) && !orderManager.mbIsChaoYiUse) {
                    strTxt = viewHolder.getTradePrice().getText().toString();
                } else {
                    strTxt = viewHolder.getPriceEditContent('0', false);
                    if (strTxt.isEmpty()) {
                        Toast.makeText(mActivity, "无法获取正确的价格", Toast.LENGTH_SHORT).show();
                        MethodInfo.onClickEventEnd();
                        return;
                    }
                }
                //计算步长
                strTxt = PbViewTools.getPriceByStep(strTxt, orderManager.mMinPriceStep, false, orderManager.mPriceDotLen);
                viewHolder.getTradePrice().setText(strTxt);
                orderManager.mSellWTPriceMode = -1;
                applySellWtPriceMode(-1);
                viewHolder.updateOrderPriceBtn(false);
            } else if (id == R.id.btn_count_jian) {
                //如果是数量键盘减号
                orderManager.mbInitInputAmount = false;
                if (orderManager.mOptionData == null) {
                    MethodInfo.onClickEventEnd();
                    return;
                }
                int num;
                String strTxt = viewHolder.getTradeAmount().getText().toString();
                if (strTxt.length() > 0) {
                    try {
                        num = Integer.parseInt(strTxt);
                    } catch (Exception e) {
                        num = (int) Double.parseDouble(strTxt);
                    }

                    // An amount already below zero is reset to "0" without subtracting.
                    if (num < 0) {
                        viewHolder.getTradeAmount().setText("0");
                        MethodInfo.onClickEventEnd();
                        return;
                    }

                    num -= orderManager.mAmountChangeNum;
                    // Subtraction never goes below zero: with a step of 5, "3" becomes "0".
                    if (num < 0) {
                        num = 0;
                    }

                    viewHolder.getTradeAmount().setText(String.valueOf(num));
                }
            } else if (id == R.id.pb_key_sj) {
                //切换市价委托 修改键盘输入方式
                codePriceKeyBoard.getXj().setCompoundDrawables(null, null, null, null);
                codePriceKeyBoard.getXj().setTextColor(getResources().getColorStateList(R.color.pb_color18));
                codePriceKeyBoard.getXj().setGravity(Gravity.CENTER);

                Drawable drawable = getResources().getDrawable(R.drawable.pb_hq_blue_gdt_short);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                codePriceKeyBoard.getSj().setCompoundDrawables(null, null, null, drawable);
                codePriceKeyBoard.getSj().setTextColor(getResources().getColorStateList(R.color.pb_color1));
                codePriceKeyBoard.getSj().setGravity(Gravity.CENTER);
                // 111 marks the market-price keyboard layout and 110 the limit-price one; the view
                // is redrawn right after so the new type shows.
                codePriceKeyBoard.setCurrentPriceType(111);
                codePriceKeyBoard.upateKeyboardView();

                ArrayList<String> mListSj = codePriceKeyBoard.getSjDataList();
                // With exactly one market-price choice, it is applied at once and the keyboard
                // closes; with several, the mode is kept and the user picks from the list.
                if (mListSj != null && mListSj.size() == 1) {
                    String sjContent = orderManager.getMCurrentKJBJContent(0);
                    applySellWtPriceMode(orderManager.mSellWTPriceMode);
                    // When the current quick-price text is empty, the saved default mode and
                    // over-price flag from the "MySettingConfig" preferences (mode 0, over-price
                    // off if unset) are used to fill the price.
                    if (sjContent.isEmpty()) {
                        //默认的价格索引
                        orderManager.mSellWTPriceMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderMode_QH", 0);
                        orderManager.mbIsChaoYiUse = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_QH", false);
                        orderManager.setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[orderManager.mSellWTPriceMode], viewHolder.getTradePrice(), codePriceKeyBoard, viewHolder);

                    } else {
                        orderManager.setPriceEditContent(sjContent, viewHolder.getTradePrice(), codePriceKeyBoard, viewHolder);
                        // The chosen market-price text is kept in mSJPrice as well as shown.
                        orderManager.mSJPrice = sjContent;
                    }
                    viewHolder.updateOrderPriceBtn(false);
                    codePriceKeyBoard.dismiss();
                } else {
                    applySellWtPriceMode(orderManager.mSellWTPriceMode);
                }
            } else if (id == R.id.pb_key_xj) {
                codePriceKeyBoard.getSj().setGravity(Gravity.CENTER);
                codePriceKeyBoard.getSj().setCompoundDrawables(null, null, null, null);
                codePriceKeyBoard.getSj().setTextColor(getResources().getColorStateList(R.color.pb_color18));

                Drawable drawable = getResources().getDrawable(R.drawable.pb_hq_blue_gdt_short);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                codePriceKeyBoard.getXj().setCompoundDrawables(null, null, null, drawable);
                codePriceKeyBoard.getXj().setTextColor(getResources().getColorStateList(R.color.pb_color1));
                codePriceKeyBoard.getXj().setGravity(Gravity.CENTER);
                codePriceKeyBoard.setCurrentPriceType(110);
                codePriceKeyBoard.upateKeyboardView();
            }

            // Every path that reaches the end of the handler closes the click trace opened on
            // entry.
            MethodInfo.onClickEventEnd();
        }
    };

    /**
     * Flags and counters shared with the order check and submit flow.
     */
    boolean checkFlag = false, confirmFlag = false, submitFlag = false;
    int checkCount = 0;
    int submitCount = 0;

    private boolean autoRefreshEnabled = true;

    private PbAlertDialog alertDialog = null;

}
