package com.galrero.pbmobile.trade;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.customui.keyboard.PbDigitKeyboard;
import com.galrero.pbmobile.home.PbFirstMainActivity;
import com.galrero.pbmobile.home.PbOnTradeFragmentListener;
import com.galrero.pbmobile.trade.adapter.PbAlreadyLoginAccountAdapter;
import com.galrero.tradespeedunit.PbTradeSpeedService;
import com.galrero.uimanager.data.PbJYAccountDataManager;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.fingerprint.PbFingerPrintManager;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.tools.PbCheckCode;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * 登录交易授权
 */
@Instrumented
public class PbTradeLoginFragment extends PbBaseFragment implements
        View.OnClickListener, CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener,
        PbOnThemeChangedListener {
    static final int MAX_RETRY_COUNT = 3;

    private Button loginButton;
    private ImageView clearAccountButton;
    /**
     * 密码输入框
     */
    private EditText passwordEdit;
    private CheckBox savePasswordCheck;

    private EditText verifyCodeEdit;
    private EditText accountEdit;
    private EditText accountEdit2;
    private View futureQueryView;
    private TextView tipTextView;
    private TextView currentOnlineTimeText;
    private TextView accountTypeText;
    private RelativeLayout accountInputLayout;
    private CheckBox autoLoginBox;
    /**
     * 清楚验证码编辑框输入的内容
     */
    private ImageView clearAuthCodeIcon;
    /**
     * 清除通讯密码编辑框输入的内容
     */
    private ImageView clearTradePasswordIcon;
    private TextView accountNameText;
    /**
     * 验证码
     */
    private ImageView captchaImage;
    private boolean hasLoginResponse;
    private boolean hasAccountInfo;
    private boolean hasPositionInfo;
    private boolean accountListOk;
    /**
     * 是否开启指纹登录
     */
    private boolean biometricEnabled = false;
    String loginType;
    private String account;
    private String passwordText;
    private RelativeLayout checkCodeLayout;
    private RelativeLayout commPasswordLayout;
    private CheckBox biometricCheckBox;
    /**
     * 登录等待框
     */
    private Dialog loginDialog;
    private PbAlertDialog alertDialog;
    private boolean isDialogShowing = false;
    private boolean isOnlineTimeSet;
    private int currentNodeIndex = 0;
    private int accountTypeIndex = 0;
    private int verifyTypeIndex = 0;
    private JSONObject configJson;
    private JSONArray pwdChangeTypes;
    private JSONArray keyJsonArray;
    private boolean isPasswordMasked = false;
    private boolean communicationPasswordRequired;
    private ArrayList<String> historyAccounts = new ArrayList<String>();
    private List<PbUser> accountList;
    private PbAlreadyLoginAccountAdapter alreadyLoginAdapter;
    private Timer localTimeoutTimer;
    private ArrayList<PbUser> historyAccounts2 = new ArrayList<PbUser>();
    int currentCid = -1;
    String loginAccount;
    String loginPassword;
    String authCode;
    String cachedLoginStatus;
    private int editDialogType = 0;
    private PbOnTradeFragmentListener tradeFragmentListener;
    /**
     * 界面根节点布局
     */
    private View rootView;

    private PbModuleObject moduleObject;
    private PbModuleObject tradeSpeedModule;
    public PbDigitKeyboard mPbDigitKeyboardTxmm;
    public PbDigitKeyboard mPbDigitKeyboardYzm;

    @SuppressLint("HandlerLeak")
    PbHandler handler = new PbHandler() {
    };
    private View.OnClickListener checkCodeKeyListener;
    private View.OnClickListener tradePasswordKeyListener;
    private final Runnable clearPasswordRunnable;

    /**
     * This mask replaces every character with a dot, while length and subSequence still read the
     * real text. Selection and cursor positions therefore stay correct.
     */
    class AsteriskPasswordTransformationMethod extends
            PasswordTransformationMethod {
        @Override
        public CharSequence getTransformation(CharSequence source, View view) {
            return new PasswordCharSequence(source);
        }

        private class PasswordCharSequence implements CharSequence {
            private CharSequence sourceText;// 原始内容

            public PasswordCharSequence(CharSequence source) {
                sourceText = source;
            }

            @Override
            public int length() {
                return sourceText.length();
            }

            @Override
            public CharSequence subSequence(int start, int end) {
                return sourceText.subSequence(start, end);
            }

            @Override
            public char charAt(int index) {
                return '●';
            }
        }
    }

    private void setupVerifyType() {
        int showTypeNum = (int) PbSTD.StringToValue(configJson.getAsString("VerifyTypeCount"));
        keyJsonArray = (JSONArray) configJson.get("VerifyTypeName");
        pwdChangeTypes = (JSONArray) configJson.get("VerifyType");

        if (showTypeNum <= 0 || keyJsonArray == null || pwdChangeTypes == null) {
            checkCodeLayout.setVisibility(View.GONE);
            rootView.findViewById(R.id.line_login_checkcode_bottom).setVisibility(View.GONE);
            return;
        }

        checkCodeLayout.setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.line_login_checkcode_bottom).setVisibility(View.VISIBLE);

        // The drawable is only attached when more than one verify type exists, so the type name
        // can be tapped to switch types.
        Drawable navMenuDrawable = getResources().getDrawable(
                R.drawable.pb_trade_login_more);
        //必须设置此对象的位置大小，否则没有显示
        navMenuDrawable.setBounds(0, 0, navMenuDrawable.getMinimumWidth(),navMenuDrawable.getMinimumHeight());

        if(showTypeNum > 1 ) {
            accountNameText.setCompoundDrawables(null, null, navMenuDrawable, null);
            accountNameText.setOnClickListener(this);
        } else {
            accountNameText.setCompoundDrawables(null, null, null, null);
            accountNameText.setClickable(false);
        }
        historyAccounts.clear();
        // Each call rebuilds the list from VerifyTypeName and starts again at the first verify
        // type, so a reload never keeps an index beyond the new list.
        verifyTypeIndex = 0;
        // Only the first VerifyTypeCount names are copied. If the count is larger than the
        // VerifyTypeName array, the get throws, so the count must not exceed the array length.
        for (int i = 0; i < showTypeNum; i++) {
            historyAccounts.add((String) keyJsonArray.get(i));
        }

        accountNameText.setText(historyAccounts.get(verifyTypeIndex));

        verifyCodeEdit.setVisibility(View.VISIBLE);
        // The verify type list runs parallel to the name list and is indexed the same way. Each
        // entry must be a numeric string, or parseInt throws. Type 1 shows a local captcha image,
        // type 2 is a masked dynamic code, and any other value leaves the hint and input type
        // unchanged.
        int verifyType = Integer.parseInt((String) pwdChangeTypes.get(verifyTypeIndex));
        if (1 == verifyType) {
            captchaImage.setVisibility(View.VISIBLE);
            // 获取新的验证码
            captchaImage.setImageBitmap(PbCheckCode.getInstance().createBitmap());
            verifyCodeEdit.setHint("");
            verifyCodeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else {
            captchaImage.setVisibility(View.GONE);

            if (2 == verifyType) {
                verifyCodeEdit.setHint(mActivity.getResources().getString(R.string.IDS_DongTaiKouLing_hint));
                verifyCodeEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
        }

        // Each call adds another TextWatcher and replaces the touch listener, so calling
        // setupVerifyType more than once stacks watchers on the same field.
        setupCheckCodeInput();

        // A CommunicationPassword of 1 turns on the communication password field. Any other value,
        // including a missing key, hides the field and its bottom divider.
        int isCommPwdRequired = (int) PbSTD.StringToValue(configJson.getAsString("CommunicationPassword"));
        if (isCommPwdRequired == 1) {
            communicationPasswordRequired = true;
            commPasswordLayout.setVisibility(View.VISIBLE);
            setupTradePasswordInput();
        } else {
            communicationPasswordRequired = false;
            commPasswordLayout.setVisibility(View.GONE);
            rootView.findViewById(R.id.line_login_txmm_bottom).setVisibility(View.GONE);
        }
    }

    /**
     * 设置验证码编辑框
     * */
    private void setupCheckCodeInput(){
        // 动态密码输入框设置监听器
        verifyCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    clearAuthCodeIcon.setVisibility(View.VISIBLE);
                } else {
                    clearAuthCodeIcon.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        // 动态密码输入框设置点击事件
        verifyCodeEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The custom digit keyboard opens on ACTION_UP only. Returning true consumes every
                // touch event, so the system soft keyboard and the default cursor handling never
                // get a chance to run.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    verifyCodeEdit.requestFocus();
                    hideSoftInputMethod(verifyCodeEdit);
                    // The popup keyboard is created once and then re-bound to the field on later
                    // taps, so it keeps one instance per field.
                    if (mPbDigitKeyboardYzm == null) {
                        mPbDigitKeyboardYzm = new PbDigitKeyboard(mActivity,
                                checkCodeKeyListener, verifyCodeEdit);
                        setupPopupWindow(mPbDigitKeyboardYzm);
                    } else {
                        mPbDigitKeyboardYzm.ResetKeyboard(verifyCodeEdit);
                    }
                    mPbDigitKeyboardYzm.setOutsideTouchable(true);
                    // The popup is not focusable, so focus and key input stay with the EditText
                    // behind it.
                    mPbDigitKeyboardYzm.setFocusable(false);
                    mPbDigitKeyboardYzm.showAtLocation(rootView.findViewById(R.id.llayout_trade_login),
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                return true;
            }
        });
    }

    /**
     * 设置通讯密码编辑框
     * */
    private void setupTradePasswordInput(){
        // 通讯密码输入框设置监听器
        accountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    clearTradePasswordIcon.setVisibility(View.VISIBLE);
                } else {
                    clearTradePasswordIcon.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        // 通讯密码输入框设置点击事件
        accountEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    accountEdit.requestFocus();
                    hideSoftInputMethod(accountEdit);
                    if (mPbDigitKeyboardTxmm == null) {
                        mPbDigitKeyboardTxmm = new PbDigitKeyboard(mActivity,
                                tradePasswordKeyListener, accountEdit);
                        setupPopupWindow(mPbDigitKeyboardTxmm);
                    } else {
                        mPbDigitKeyboardTxmm.ResetKeyboard(accountEdit);
                    }

                    // The mask is applied on the first tap, so the field shows plain text until
                    // the keyboard is opened.
                    accountEdit.setTransformationMethod(new AsteriskPasswordTransformationMethod());
                    mPbDigitKeyboardTxmm.setOutsideTouchable(true);
                    mPbDigitKeyboardTxmm.setFocusable(false);
                    mPbDigitKeyboardTxmm.showAtLocation(rootView.findViewById(R.id.llayout_trade_login),
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                return true;
            }
        });
    }

    private void clearInputs() {
        accountTypeIndex = 0;
        accountEdit2.setText("");
        passwordEdit.setText("");
        passwordText = "";
        verifyCodeEdit.setText("");
        if(captchaImage != null ) {
            captchaImage.setImageBitmap(PbCheckCode.getInstance().createBitmap());
        }
        accountEdit.setText("");
    }

    /**
     * 刷新输入栏信息
     */
    private void refreshLoginForm() {
        if (null != alreadyLoginAdapter) {
            refreshLoggedInUsers();
            alreadyLoginAdapter.notifyDataSetChanged();
        }
        if(TextUtils.isEmpty(accountEdit2.getText().toString())) {
            showAccountByLoginType(loginType);
        }
        if (TextUtils.isEmpty(passwordEdit.getText().toString())) {
            passwordEdit.setText("");
            passwordText = "";
        }

        verifyCodeEdit.setText("");
        if(captchaImage != null ) {
            captchaImage.setImageBitmap(PbCheckCode.getInstance().createBitmap());
        }
        accountEdit.setText("");
    }

    @Override
    public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
        if (arg0.getId() == savePasswordCheck.getId()) {
            // With no stored password there is nothing to reveal or mask. This branch is also
            // skipped while the alert dialog is up, because that dialog clears the fields.
            if (passwordText == null) {
                return;
            } else if (isDialogShowing) {
                return;
            }

            // Checked shows the stored plain password. Unchecked shows one dot per character, so a
            // 6-character password displays as 6 dots. The real value stays in passwordText, not
            // in the field.
            StringBuilder builder = new StringBuilder();
            if (arg1) {
                builder.append(passwordText);
            } else {
                for (int i = 0; i < passwordText.length(); i++) {
                    builder.append("●");
                }
            }
            passwordEdit.setText(builder.toString());
            passwordEdit.setSelection(passwordEdit.getText().length());
        } else if (arg0.getId() == autoLoginBox.getId()) {
            if (arg1) {
                isPasswordMasked = true;
            } else {
                isPasswordMasked = false;
            }
        } else if (arg0.getId() == biometricCheckBox.getId()) {
            // Only user presses are acted on. Setting the checked state from code also fires this
            // listener, and without this check it would toggle fingerprint login back and forth.
            if (!arg0.isPressed()) {
                return;
            }
            if (biometricEnabled) {
                closeFingerprintLogin();
            } else {
                openFingerprintLogin();
            }
        }
    }

    /**
     * 显示加载提示框 默认：登录中，请稍候......
     */
    protected void showProgress() {
        showProgress("登录中，请稍候......");
    }

    /**
     * 显示加载提示框 自定义
     *
     * @param hint 提示文字
     */
    protected void showProgress(String hint) {
        if (TextUtils.isEmpty(hint)) {
            return;
        }
        // Any earlier loading dialog is closed and nulled first, so the hint text, which is only
        // set when the dialog is built, always matches this call.
        closeProgress();
        if (null == loginDialog) {
            loginDialog = new Dialog(mActivity, R.style.AlertDialogStyle);
            loginDialog.setContentView(R.layout.pb_list_loading);

            TextView loadingText = (TextView) loginDialog
                    .findViewById(R.id.loading_text);
            loadingText.setText(hint);
            // The dialog cannot be cancelled. Back key-down is handed to the main activity so
            // back-press handling still works while login is pending, and the key is consumed
            // either way.
            loginDialog.setCancelable(false);
            loginDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface arg0, int keyCode,
                                     KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK
                            && event.getAction() == KeyEvent.ACTION_DOWN) {
                        FragmentActivity activity = getActivity();
                        if (activity instanceof PbFirstMainActivity) {
                            ((PbFirstMainActivity) (activity)).onKeyDown(
                                    keyCode, event);
                        }
                        return true;
                    }
                    return false;
                }
            });
        }

        loginDialog.show();
    }

    /**
     * 关闭加载提示框
     */
    protected void closeProgress() {
        // Touching dialogs of a finishing or destroyed activity can throw, so nothing is done in
        // that case. The dialog reference is then kept.
        if (null == mActivity || mActivity.isDestroyed()
                || mActivity.isFinishing()) {
            return;
        }
        if (loginDialog != null && loginDialog.isShowing()) {

            loginDialog.cancel();
            loginDialog.dismiss();
            loginDialog = null;
        }
    }

    /**
     * 关闭提示弹框
     */
    private void dismissAlertDialog() {
        if (null == mActivity || mActivity.isDestroyed()
                || mActivity.isFinishing()) {
            return;
        }
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
            alertDialog = null;
        }
    }

    private boolean cancelPendingLogin() {
        return cancelLoginForAccount(currentCid);
    }

    /**
     * 根据输入的账户取消登录
     */
    private boolean cancelLoginForAccount(int cid) {
        // A cancel for a cid other than the one currently logging in is ignored, so a late timeout
        // cannot cancel a newer login. A cid of -1 or 0 skips logout but still closes the progress
        // dialog and stops the timer.
        if (cid != currentCid) {
            return false;
        }
        if (cid > 0) {
            PbJYDataManager.getInstance().logoutAccount(cid);
            resetFlags();
        }

        closeProgress();

        stopLoginTimer();
        return true;
    }

    /**
     * 显示提示弹框
     */
    final void showMessageDialog(String message) {
        if (null == mActivity || mActivity.isDestroyed()
                || mActivity.isFinishing()) {
            return;
        }
        if (null == alertDialog) {
            alertDialog = new PbAlertDialog(mActivity).builder();
        }
        // A dialog that is already visible only gets its message replaced, so repeated errors do
        // not stack dialogs.
        if (alertDialog.isShowing()) {
            alertDialog.setMsg(message);
        } else {
            alertDialog.setTitle("提示").setMsg(message).setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MethodInfo.onClickEventEnter(v, PbTradeLoginFragment.class);
                            // Confirming the dialog clears the stored credentials and regenerates
                            // the captcha, so the next attempt starts from empty input.
                            PbTradeLoginFragment.this.account = "";
                            PbTradeLoginFragment.this.passwordText = "";
                            passwordEdit.setText("");
                            verifyCodeEdit.setText("");
                            if (captchaImage != null) {
                                //获取新的验证码
                                captchaImage.setImageBitmap(PbCheckCode.getInstance().createBitmap());
                            }
                            accountEdit.setText("");
                            MethodInfo.onClickEventEnd();
                        }
                    }).show();
        }
    }

    public void startLoginTimer() {
        // Any running timer is cancelled first, so only one timeout is ever active.
        stopLoginTimer();

        localTimeoutTimer = new Timer();
        localTimeoutTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The timer fires every 30 s after the first 30 s. Login counts as finished only
                // when the login response, account info and position info have all arrived. The
                // cancel then runs on the handler, on the main thread.
                if (hasLoginResponse && hasAccountInfo && hasPositionInfo) {
                    return;
                }
                handler.post(() -> {
                    boolean successfullyCanceled = cancelPendingLogin();
                    if (successfullyCanceled) {
                        showMessageDialog("网络请求超时!");
                    }
                });
            }
        }, 30 * 1000L, 30 * 1000L);
    }

    public void stopLoginTimer() {
        if (localTimeoutTimer != null) {
            localTimeoutTimer.cancel();
        }
        localTimeoutTimer = null;
    }

    /**
     * 退出登录
     */
    protected void logoutAccount(int position) {
        // A position that is out of range is ignored.
        if(accountList!=null && position<accountList.size()){
            Integer cid = accountList.get(position).getCid();
            PbJYDataManager.getInstance().logoutAccount(cid);
            refreshAfterLogout();
        }
    }

    private void refreshAfterLogout() {
        refreshLoggedInUsers();
        alreadyLoginAdapter.notifyDataSetChanged();
        // Once the last logged-in account is logged out, the login state is reset.
        if (accountList.isEmpty()) {
            resetLoginState();
        }
    }

    /**
     * 根据登录类型获取历史登录账户
     */
    public void getHistoryAccListByLoginType() {
        if (null != loginType) {
            historyAccounts2 = PbJYAccountDataManager.getInstance()
                    .getAccountListByLoginType(loginType);
        }
    }

    /**
     * currentCid of -1 means no login is in progress. cancelLoginForAccount relies on this value
     * to skip logout.
     */
    public void resetFlags() {
        currentCid = -1;
        hasLoginResponse = false;
        hasAccountInfo = false;
        hasPositionInfo = false;
        accountListOk = false;
        editDialogType = 0;
    }

    /***
     * 判断是否支持指纹登录
     */
    private boolean isBiomAuthLoginEnabled() {
        if (configJson != null) {
            String biomAuthStatus = configJson.getAsString("BiomAuthLogin");
            if (biomAuthStatus != null) {
                // Only the string "1" enables biometric login. A missing key or any other value
                // disables it.
                if ("1".equalsIgnoreCase(biomAuthStatus)) {
                    return true;
                }
            }
        }
        return false;
    }

    /***
     * 判断是否支持指纹模块
     */
    private boolean isFingerprintAvailable() {
        return 1 == PbFingerPrintManager.getInstance().canFingerprintAuthentication();
    }

    private void handleLoginState(int nRequestId) {
        // Only request id 2 updates the login state. All other ids are ignored here.
        if (2 == nRequestId) {
            applyLoginState();
        }
    }

    private boolean isSmsVerifyEnabled() {
        if (configJson != null) {
            String verifyType = configJson.getAsString("smsverify");
            if (verifyType != null) {
                // SMS verify values 1 and 2 both turn on verification. Value 2 additionally marks
                // an upload-type flow that carries smsnumber.
                if ("1".equalsIgnoreCase(verifyType) || "2".equalsIgnoreCase(verifyType)) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean hasSavedSmsPhone() {
        String localSMSPhone = PbPreferenceEngine.getInstance().getString("tradeLoginConfig", "SmsVerifyPhoneNum", "");
        return !TextUtils.isEmpty(localSMSPhone);
    }

    private void openSmsVerification() {

        // The node index is passed as one-based, so a currentNodeIndex of 0 selects node 1.
        if (isOnlineTimeSet) {
            ((PbTradeSpeedService) tradeSpeedModule.mModuleObj).TSP_SetCurrentNode(
                    loginType, currentNodeIndex + 1, true);
        } else {
            ((PbTradeSpeedService) tradeSpeedModule.mModuleObj).TSP_SetCurrentNode(
                    loginType, currentNodeIndex + 1);
        }

        boolean disableTestVerify = false;
        //是否显示风险披露
        boolean isRiskBookEnable = false;
        if (configJson != null) {
            String disableVerify = configJson.getAsString("disabletestverify");
            String showRisk = configJson.getAsString("showRiskDisclosure");

            if (disableVerify != null) {
                // disabletestverify is compared as the string "true", while showRiskDisclosure
                // uses "1".
                if ("true".equalsIgnoreCase(disableVerify)) {
                    disableTestVerify = true;
                }
            }
            if (showRisk != null) {
                if ("1".equalsIgnoreCase(showRisk)) {
                    isRiskBookEnable = true;
                }
            }
        }
        Intent intent = new Intent(mActivity, PbTradeSmsVerificationActivity.class);
        intent.putExtra("LoginType", loginType);
        intent.putExtra("IsUploadType", false);
        intent.putExtra("disabletestverify", disableTestVerify);
        intent.putExtra("showriskbook", isRiskBookEnable);
        if (configJson != null) {
            String verifyType = configJson.getAsString("smsverify");
            if (verifyType != null && "2".equalsIgnoreCase(verifyType)) {
                intent.putExtra("IsUploadType", true);
                intent.putExtra("smsnumber", configJson.getAsString("smsnumber"));
            }
        }
        startActivity(intent);
    }

    final void onLoginRetry(View v) {
        handler.post(clearPasswordRunnable);
    }

    /**
     * Returns the real display height minus the usable height, for example 1920 - 1794 = 126 px.
     * getRealMetrics is called through reflection. If that fails, the method returns 0.
     */
    public int getVirtualBarHeigh() {
        int vh = 0;
        WindowManager windowManager = (WindowManager) getActivity()
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        try {
            @SuppressWarnings("rawtypes")
            Class c = Class.forName("android.view.Display");
            @SuppressWarnings("unchecked")
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, dm);
            vh = dm.heightPixels
                    - windowManager.getDefaultDisplay().getHeight();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return vh;
    }
}
