package com.galrero.pbmobile.trade;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.customui.keyboard.PbABCKeyboard;
import com.galrero.pbmobile.customui.keyboard.PbDigitKeyboard;
import com.galrero.pbmobile.customui.keyboard.PbSymbolKeyboard;
import com.galrero.pbmobile.trade.eligibility.PbEligibilityManager;
import com.galrero.pbmobile.utils.PbActivityUtils;
import com.galrero.pbmobile.ytz.pbytzui.PbLinkAccountsDialogs;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

@Instrumented
public class PbTradeLoginFragment extends PbBaseFragment implements View.OnClickListener,CompoundButton.OnCheckedChangeListener,
        RadioGroup.OnCheckedChangeListener, PbOnThemeChangedListener {
    static boolean isTradeLoginActive;
    private View rootView;
    private String passwordText;
    /**
     * 账号
     */
    private String account;
    /**
     * 交易密码控件
     */
    private EditText passwordEdit;

    private ArrayList<PbUser> historyAccounts2 = new ArrayList<>();
    private RelativeLayout accountInputLayout;
    private ArrayList<PbUser> accountListBackup = new ArrayList<>();
    public PbDigitKeyboard mPbDigitKeyboardZh;
    private EditText accountEdit2;
    private ImageView accountClearButton;
    private ImageView clearPasswordIcon;
    public PbDigitKeyboard mPbDigitKeyboard;
    private CheckBox savePasswordCheck;
    String loginAccount;
    String loginPassword;
    String loginType;
    private JSONArray accountJsonArray;
    private PbHistoryAccountPopWindow historyAccountPopWindow;
    private PbHistoryAccountPopWindowAdapter historyAccountAdapter;
    int currentCid = -1;
    private boolean isDialogShowing = false;
    private boolean isPasswordPlain = false;
    private boolean alreadyLoginMode = false;
    @SuppressLint("HandlerLeak")
    PbHandler handler = new PbHandler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    private View.OnClickListener inputKeyListener;
    private View.OnClickListener accountKeyListener2;

    /**
     * Key "86" carries the link mode and "87" the dialog text. A missing "86" sets the mode to
     * Integer.MAX_VALUE so it never matches 2 or 3. A null or empty "87" becomes "" so setContent
     * never receives null. Returns true only when the dialog was shown, which tells the caller the
     * login flow was taken over here.
     */
    private boolean handleLinkStatus(int type, net.minidev.json.JSONObject jsonObject) {
        String result = jsonObject.getAsString("86");
        if (result != null) {
            linkAccountMode = PbSTD.StringToInt(result);
            linkAccountContent = jsonObject.getAsString("87");
            if (TextUtils.isEmpty(linkAccountContent)) {
                linkAccountContent = "";
            }
        } else {
            linkAccountMode = Integer.MAX_VALUE;
        }

        // Only modes 2 and 3 stop the login and ask the user to change the password; every other
        // mode, including the MAX_VALUE fallback, returns false.
        if (2 == linkAccountMode
                || 3 == linkAccountMode
                ) {
            final PbLinkAccountsDialogs dialogs = new PbLinkAccountsDialogs(getActivity());
            dialogs.setLeftButtonAppearance("取消",
                    false);
            dialogs.setRightButtonAppearance("去修改",
                    false);
            dialogs.setContent(linkAccountContent);
            dialogs.setOnButtonClickedListener(new PbLinkAccountsDialogs.OnButtonClickedListener() {
                @Override
                public void onRightButtonClicked(View view, PbLinkAccountsDialogs dialog) {
                    // The type and link mode are passed on so the password-change screen knows
                    // which case caused it.
                    openPwdChangeActivity(type, linkAccountMode);
                    dialogs.dismiss();
                }

                @Override
                public void onLeftButtonClicked(View view, PbLinkAccountsDialogs dialog) {
                    // Cancelling ends the pending login, so the progress display and the login
                    // timer are both stopped.
                    closeProgress();
                    stopLoginTimer();
                    dialogs.dismiss();
                }
            });
            dialogs.show();
            // The timer is stopped as soon as the dialog opens, so a login timeout cannot fire
            // while the user is still deciding.
            stopLoginTimer();
            return true;
        }
        return false;
    }

    private int linkAccountMode;

    private void startEligibility() {
        // Eligibility processing runs only for login types "0", "5" and "6"; other types skip it.
        if ("0".equalsIgnoreCase(loginType) || "5".equalsIgnoreCase(loginType) || "6".equalsIgnoreCase(loginType)) {
            PbEligibilityManager.getInstance().startProcessEligibility(currentCid);
        }
    }

    /**
     * 是否支持账户类型
     */
    private boolean isZtmsSupported(String loginType) {
        // Only type "8" depends on the trade data; it is accepted when GetZTMS() is 2 or 3 and
        // rejected when no trade data exists for currentCid. Every other type is accepted.
        // loginType must not be null.
        if (loginType.equalsIgnoreCase("8")) {
            PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData(currentCid);
            if (tradeData == null) {
                return false;
            }
            int ztms = tradeData.GetZTMS();
            switch (ztms) {
                case 2:
                case 3:
                    return true;
                default:
                    return false;
            }
        }
        return true;
    }

    @Override
    public View initView() {
        // rootView must be set before initViews(), which looks up every child view from it.
        rootView = LayoutInflater.from(mActivity).inflate(R.layout.pb_trade_login_fragment, null);
        mPagerId = 802002;
        mBaseHandler = handler;
        account = "";
        passwordText = "";

        // Marks the screen as secure because it shows account and password input.
        PbActivityUtils.screenSecureForFragment(this);

        initViews();

        return rootView;
    }

    @Override
    public void initData() {
        super.initData();
        initTradeModules();
        // Without the account-type array, the theme colours below are not applied either.
        if (null == accountJsonArray)
            return;
        // With zero or one trade type there is nothing to choose, so the type row is hidden.
        if (accountJsonArray.size() <= 1) {
            rootView.findViewById(R.id.rlayout_jiaoyileixing).setVisibility(View.GONE);
        }
        applyThemeColors();
    }

    private void applyThemeColors() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.llayout_trade_login, "c_4_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.ind_trade_login_head, "c_2_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_public_head_middle_name, "c_1_4");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.llayout_login_choose, "c_3_1");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_v_trade_login_title, "c_3_2");
        // The tab colours depend on which tab is selected, so they are applied through
        // switchLoginTab rather than fixed here.
        switchLoginTab(alreadyLoginMode);

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_login_choose_bottom, "c_4_12");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_login_jylx_top, "c_4_12");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rlayout_jiaoyileixing, "c_4_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_jiaoyileixing, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_jiaoyileixing_input, "c_1_6");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_login_jylx_bottom, "c_4_12");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rlayout_jiaoyifuwuqi, "c_4_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_jiaoyifuwuqi, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_jiaoyifuwuqi_input, "c_1_6");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_login_jyfwq_bottom, "c_4_12");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rlayout_zhanghu, "c_4_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_zhanghu, "c_1_7");
        PbThemeManager.getInstance().setEditTextHintColorByResIdWithPbColorId(rootView, R.id.edit_zhanghu, "c_1_8");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.edit_zhanghu, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.cb_save_zhanghu, "c_1_1");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_login_jyzh_bottom, "c_4_12");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rlayout_mima, "c_4_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_mima, "c_1_7");
        PbThemeManager.getInstance().setEditTextHintColorByResIdWithPbColorId(rootView, R.id.edit_mima, "c_1_8");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.edit_mima, "c_1_6");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_login_pwd_bottom, "c_4_12");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rlayout_yanzhengma, "c_4_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_yanzhengma, "c_1_7");
        PbThemeManager.getInstance().setEditTextHintColorByResIdWithPbColorId(rootView, R.id.edit_yanzhengma, "c_1_8");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.edit_yanzhengma, "c_1_6");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_login_checkcode_bottom, "c_4_12");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rlayout_tongxunmima, "c_4_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_tongxunmima, "c_1_7");
        PbThemeManager.getInstance().setEditTextHintColorByResIdWithPbColorId(rootView, R.id.edit_tongxunmima, "c_1_8");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.edit_tongxunmima, "c_1_6");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_login_txmm_bottom, "c_4_12");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_panhou_query, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_baochizaixian, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_baochitime, "c_1_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_read_file_word1, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_read_file_word2, "c_1_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.btn_trade_login, "c_1_4");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.btn_trade_login, "c_6_3");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_sign_up, "c_1_1");

    }

    public void hideSysSoftInputMethod(EditText ed) {
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // isActive() guards the call so nothing is hidden when no input method is active.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(ed.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void bindAccountInput() {
        accountInputLayout = (RelativeLayout) rootView.findViewById(R.id.rlayout_zhanghu_edit);
        accountEdit2 = (EditText) rootView.findViewById(R.id.edit_zhanghu);
        accountEdit2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing filters the history list, and clearing the field shows the full history
                // again; the clear icon is visible only while there is text.
                if (s.length() > 0) {
                    updateAccountPopup(false);
                    accountClearButton.setVisibility(View.VISIBLE);
                } else {
                    updateAccountPopup(true);
                    accountClearButton.setVisibility(View.INVISIBLE);
                }
            }
        });

        accountEdit2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The listener returns true, which consumes the touch, so focus is requested
                // manually and the history popup is opened on release.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    accountEdit2.requestFocus();

                    if (historyAccounts2 != null && !historyAccounts2.isEmpty())
                        showAccountPop(accountInputLayout, historyAccounts2);

                    hideSoftInputMethod(accountEdit2);

                }

                // The digit keyboard is created once and then only re-pointed at the field, so
                // repeated taps never stack extra popups.
                if (mPbDigitKeyboardZh == null) {
                    mPbDigitKeyboardZh = new PbDigitKeyboard(mActivity, accountKeyListener2, accountEdit2);
                    bindKeyboardListener(mPbDigitKeyboardZh);
                } else {
                    mPbDigitKeyboardZh.ResetKeyboard(accountEdit2);
                }
                mPbDigitKeyboardZh.setOutsideTouchable(true);
                // Not focusable, so the popup does not take focus away from the EditText it types
                // into.
                mPbDigitKeyboardZh.setFocusable(false);

                mPbDigitKeyboardZh.showAtLocation(rootView.findViewById(R.id.llayout_trade_login), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

                return true;
            }
        });
    }

    /**
     * With dismiss set, the method only closes the popup and ignores the input. An empty input
     * shows the whole history. An exact match closes the popup because the account is already
     * complete. Otherwise the popup shows the prefix matches, or closes when there are none.
     */
    private void updateAccountPopup(boolean dismiss) {
        if (dismiss && historyAccountPopWindow != null) {
            historyAccountPopWindow.dismiss();
            return;
        }
        String inputAccount = accountEdit2.getText().toString().trim();

        if (inputAccount.isEmpty()) {
            if (historyAccounts2 != null && !historyAccounts2.isEmpty())
                showAccountPop(accountInputLayout, historyAccounts2);
        } else {
            ArrayList<PbUser> searchedAccounts = new ArrayList<>();
            boolean isInputValid = false;

            if (historyAccounts2 != null && !historyAccounts2.isEmpty()) {
                for (PbUser user : historyAccounts2) {
                    String account = user.getAccount();
                    // Prefix test example: input "12" matches the saved accounts "123" and "129".
                    if(account.startsWith(inputAccount)) {
                        searchedAccounts.add(user);
                    }
                    if (account.equals(inputAccount)) {
                        isInputValid = true;
                        // The loop stops at the first exact match, so the prefix list may be
                        // incomplete, but that list is not used once a match is found.
                        break;
                    }
                }
            }
            if (isInputValid) {
                if (historyAccountPopWindow != null) {
                    historyAccountPopWindow.dismiss();
                }
            } else if (!searchedAccounts.isEmpty()) {
                showAccountPop(accountInputLayout, searchedAccounts);
            } else {
                if (historyAccountPopWindow != null) {
                    historyAccountPopWindow.dismiss();
                }
            }

        }
    }

    protected void showAccountPop(View anchorView, ArrayList<PbUser> pbUsers) {
        if (historyAccountPopWindow == null) {
            // The popup is sized by the number of entries and is repositioned, not rebuilt, on
            // later calls.
            historyAccountPopWindow = new PbHistoryAccountPopWindow(anchorView, pbUsers.size());
        } else {
            historyAccountPopWindow.updatePosition(anchorView, pbUsers.size());
        }

        if (accountListBackup == null) {
            accountListBackup = new ArrayList<>();
        }
        // The adapter holds accountListBackup itself, so the list is refilled in place and
        // notifyDataSetChanged is enough; replacing the list object would leave the adapter on the
        // old one.
        accountListBackup.clear();
        accountListBackup.addAll(pbUsers);

        if (historyAccountAdapter == null) {
            historyAccountAdapter = new PbHistoryAccountPopWindowAdapter(mActivity, accountListBackup);
        } else {
            historyAccountAdapter.notifyDataSetChanged();
        }

        historyAccountPopWindow.setAdapter(historyAccountAdapter);
        historyAccountPopWindow.setCallBack(popWindowCallback);
    }

    private void bindPasswordInput() {
        passwordEdit = (EditText) rootView.findViewById(R.id.edit_mima);
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    clearPasswordIcon.setVisibility(View.VISIBLE);
                    isDialogShowing = false;
                } else {
                    clearPasswordIcon.setVisibility(View.INVISIBLE);
                    isDialogShowing = false;
                }
            }
        });

        passwordEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    passwordEdit.requestFocus();

                    hideSoftInputMethod(passwordEdit);

                    // Captures the checkbox state at the moment the keyboard is opened for the
                    // password field.
                    isPasswordPlain = savePasswordCheck.isChecked();
                    if (mPbDigitKeyboard == null) {
                        mPbDigitKeyboard = new PbDigitKeyboard(mActivity, inputKeyListener, passwordEdit);
                        bindKeyboardListener(mPbDigitKeyboard);
                    } else {
                        mPbDigitKeyboard.ResetKeyboard(passwordEdit);
                    }
                    mPbDigitKeyboard.setOutsideTouchable(true);
                    mPbDigitKeyboard.setFocusable(false);

                    mPbDigitKeyboard.showAtLocation(rootView.findViewById(R.id.llayout_trade_login), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                // Returns true on every touch event, consuming it, so the system never handles
                // focus or IME for this field.
                return true;
            }
        });
    }

    private int keyboardScrollY;

    private void bindKeyboardListener(PopupWindow popupWindow) {
        // Without a handler the posted runnables could never run, so no listener is attached.
        if (null == popupWindow || null == handler) {
            return;
        }
        if (popupWindow instanceof PbDigitKeyboard) {
            PbDigitKeyboard keyboard = (PbDigitKeyboard) popupWindow;
            keyboard.setOnStateChangedListener(new PbDigitKeyboard.StateChangedListener() {
                @Override
                public void onStateChanged(boolean shown, EditText editText) {
                    onKeyboardStateChanged(shown, editText, popupWindow);
                }
            });
        } else if (popupWindow instanceof PbABCKeyboard) {
            PbABCKeyboard keyboard = (PbABCKeyboard) popupWindow;
            keyboard.setOnStateChangedListener(new PbABCKeyboard.StateChangedListener() {
                @Override
                public void onStateChanged(boolean shown, EditText editText) {
                    onKeyboardStateChanged(shown, editText, popupWindow);
                }
            });

        } else if (popupWindow instanceof PbSymbolKeyboard) {
            PbSymbolKeyboard keyboard = (PbSymbolKeyboard) popupWindow;
            keyboard.setOnStateChangedListener(new PbSymbolKeyboard.StateChangedListener() {
                @Override
                public void onStateChanged(boolean shown, EditText editText) {
                    onKeyboardStateChanged(shown, editText, popupWindow);
                }
            });

        }
    }

    /**
     * When a keyboard opens, the scroll distance is worked out so the field stays visible above
     * it, and any pending password clear is cancelled. When it closes, the clear is delayed by 100
     * ms, so a keyboard that reopens within that time cancels it.
     */
    private void onKeyboardStateChanged(boolean shown, EditText editText, PopupWindow popupWindow) {
        if (shown) {
            keyboardScrollY = calculateScrollDis(popupWindow, editText);
            handler.removeCallbacks(clearPasswordRunnable);
            handler.post(clearAccountRunnable);

        } else {
            handler.postDelayed(clearPasswordRunnable, 100);
        }
    }

    private final Runnable clearAccountRunnable;

    private final Runnable clearPasswordRunnable;

    private String linkAccountContent;

    public void hideSoftInputMethod(EditText ed) {
        hideSysSoftInputMethod(ed);
        // The window-level mode keeps the system keyboard hidden for the whole activity, not only
        // for this field.
        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // 通过反射关闭获取焦点时弹出的系统软键盘

        int currentVersion = Build.VERSION.SDK_INT;
        String methodName = null;
        // API 16 and later expose setShowSoftInputOnFocus, API 14–15 the older
        // setSoftInputShownOnFocus; below 14 no name is set and the field falls back to TYPE_NULL.
        if (currentVersion >= 16) {
            // 4.1
            methodName = "setShowSoftInputOnFocus";
        } else if (currentVersion >= 14) {
            // 4.0
            methodName = "setSoftInputShownOnFocus";
        }
        // Without a method to call, TYPE_NULL is the only way used here to stop the system
        // keyboard from opening when the field takes focus.
        if (methodName == null) {
            ed.setInputType(InputType.TYPE_NULL);
        } else {
            Class<EditText> cls = EditText.class;
            Method setShowSoftInputOnFocus;
            try {
                setShowSoftInputOnFocus = cls.getMethod(methodName,
                        boolean.class);
                setShowSoftInputOnFocus.setAccessible(true);
                // Passing false keeps focus and cursor on the field while stopping the system soft
                // keyboard, so the in-app digit keyboard is the only input shown.
                setShowSoftInputOnFocus.invoke(ed, false);
            } catch (NoSuchMethodException e) {
                ed.setInputType(InputType.TYPE_NULL);
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }
}
