package com.galrero.pbmobile.trade;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.home.PbOnTradeFragmentListener;
import com.galrero.pbmobile.utils.PbStampUtil;
import com.galrero.tradespeedunit.PbTradeSpeedService;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbCheckCode;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

@Instrumented
public class PbTradeLoginFragment extends PbBaseFragment implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener, PbOnThemeChangedListener {

    /**
     * Minute values matched by position to the labels below. Both arrays must keep the same length
     * and order.
     */
    public final static int[] TRADE_ONLINE_TIME_ARRAY = new int[]{10, 15, 30, 60, 120, 240};
    public final static String[] TRADE_ONLINE_TIME_STRING_ARRAY = new String[]{"10分钟", "15分钟", "30分钟", "60分钟", "120分钟", "240分钟"};

    private EditText passwordEdit;
    private CheckBox savePasswordCheck;
    private EditText verifyCodeEdit;

    private EditText accountEdit2;

    private TextView tipTextView;
    private TextView currentOnlineTimeText;
    private TextView accountTypeText;

    private RelativeLayout accountInputLayout;

    private CheckBox autoLoginBox;

    private PopupWindow keyboardPopWindow;
    private Dialog onlineTimeDialog;

    private ImageView captchaImage;
    private ImageView iconView;

    private LinearLayout accountListLayout;

    private String loginTypeTitle;

    private EditText accountEdit;

    private String ppfType2;
    private ListView popupListView;

    private RadioButton accountTypeRadio;
    private RadioButton alreadyLoginModeButton;

    private int onlineTimeIndex;
    private JSONObject configJson;
    // 已登录账户列表
    private List<PbUser> accountList;

    String loginType;
    private boolean isOnlineTimeSet;
    private String passwordText;
    private String authenticationCode;
    private String accountType;
    private String account;
    private String nodeId;
    private String accountGroup;
    private String nodeName;

    private int accountTypeIndex = 0;
    private int verifyTypeIndex = 0;
    private JSONArray accTypes;

    private JSONArray pwdChangeTypes;

    private int maxPasswordLength = 4;
    private boolean communicationPasswordRequired;//是否需要通信密码
    private ArrayList<String> historyAccounts = new ArrayList<>();
    private boolean biometricEnabled = false;
    private int currentNodeIndex = 0;

    private boolean alreadyLoginMode = false;

    String cachedLoginStatus;
    private PbOnTradeFragmentListener tradeFragmentListener;
    private PbModuleObject moduleObject;
    private PbModuleObject tradeSpeedModule;
    boolean fingerprintLoginPending = false;

    @SuppressLint("HandlerLeak")
    PbHandler handler = new PbHandler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * Runs the login checks in a fixed order, and any failing check stops the whole login. The
     * order is: the biometric flag (otherwise the risk notice is shown), then the SMS phone
     * binding, then the account type list, then input validation, then the duplicate-login check.
     * Only after all of these pass does it show progress, start the timer, pick the node and send.
     */
    private void login() {
        if (!biometricEnabled) {
            showRiskBookAlert();
            return;
        }
        if (isSmsVerifyEnabled() && !hasSavedSmsPhone()) {
            openSmsVerification();
            return;
        }
        if (accTypes == null) {
            return;
        }
        accountType = (String) accTypes.get(accountTypeIndex);
        account = accountEdit2.getText().toString();

        if (!validateLoginInput()) {
            return;
        }
        // 交易账户是否已经登录
        if (isAccountAlreadyLoggedIn()) {
            showMessageDialog("账号已登录!");
            return;
        }

        showProgress();
        startLoginTimer();
        // The speed service takes a node number one higher than currentNodeIndex. For example,
        // index 0 is sent as 1. When an online time has been set, the extra true argument is
        // passed as well.
        if (isOnlineTimeSet) {
            ((PbTradeSpeedService) tradeSpeedModule.mModuleObj).TSP_SetCurrentNode(loginType, currentNodeIndex + 1, true);
        } else {
            ((PbTradeSpeedService) tradeSpeedModule.mModuleObj).TSP_SetCurrentNode(loginType, currentNodeIndex + 1);
        }
        HashMap<String, String> extras = new HashMap<String, String>();

        // 验证方式
        if (pwdChangeTypes != null && !pwdChangeTypes.isEmpty()) {
            // The entry at verifyTypeIndex is stored as a string, so it is parsed here. Type 1 is
            // the local image captcha; it is checked on the device in validateLoginInput and never
            // sent. Any other type sends its type number under key "68" and the typed code under
            // key "69".
            int verifyType = Integer.parseInt((String) pwdChangeTypes.get(verifyTypeIndex));
            if (verifyType != 1) {// 本地图形验证码不上送
                extras.put("68", String.valueOf(verifyType));
                extras.put("69", verifyCodeEdit.getText().toString());
            }
        }
        // For the communication password, the fixed value "10" goes under key "349" and the text
        // from accountEdit goes under key "350".
        if (communicationPasswordRequired) {// 如果是动态密码(通信密码)
            String commPasswordText = accountEdit.getText().toString();
            extras.put("349", "10");
            extras.put("350", commPasswordText);
        }
        ppfType2 = configJson.getAsString("PPFType");

        sendLoginRequest(extras, false);
    }

    /**
     * The request is posted to the handler rather than sent inline. Because of this, the fields it
     * reads (loginType, account, passwordText and so on) are read when the post runs, not when it
     * is queued. If the handler is null, nothing is sent. The boolean parameter is not read.
     */
    private void sendLoginRequest(HashMap<String, String> extras, boolean b) {
        if (handler == null) {
            return;
        }
        handler.post(() -> {
            String phoneNo = PbGlobalData.getInstance().getPhoneNum();
            String smsVerifyPhoneNum = PbPreferenceEngine.getInstance().getString("tradeLoginConfig", "SmsVerifyPhoneNum", "");
            // A non-empty saved SMS verification phone number takes the place of the global phone
            // number in the device info.
            if (!TextUtils.isEmpty(smsVerifyPhoneNum)) {
                phoneNo = smsVerifyPhoneNum;
            }
            String deviceJsonInfo = PbGlobalData.getInstance()
                    .getDeviceJsonInfo(loginType, phoneNo, extras, authenticationCode);
            String password = passwordText;
            // For a fingerprint login, the typed password is replaced by a locally stored token.
            // The token saved under the account key is tried first, then the one under the compat
            // key. Only if both are empty does the typed password stay.
            if (fingerprintLoginPending) {//如果是指纹登录
                PbUser user = new PbUser(loginType, accountType, account);
                user.mAccountGroup = accountGroup;
                String tokenFromLocal = PbUiFingerPrintController.getInstance().getPasswordTokenFromLocal(user.getAccountKey());
                String compatTokenFromLocal = PbUiFingerPrintController.getInstance().getPasswordTokenFromLocal(user.getAccountKeyCompat());
                if (TextUtils.isEmpty(tokenFromLocal)) {
                    password = !TextUtils.isEmpty(compatTokenFromLocal) ? compatTokenFromLocal : password;
                } else {
                    password = tokenFromLocal;
                }
            }
            requestLogin(mPagerId, mPagerId, loginType, accountType,
                    account, password, nodeName, nodeId, 1, deviceJsonInfo);
            // The stamp key joins account, login type, node name and node id with underscores. For
            // example, "123", "8", "A" and "1" give "123_8_A_1".
            PbStampUtil.getInstance().resetFirstStamp(getActivity(), account + "_" + loginType + "_" + nodeName + "_" + nodeId);
            PbStampUtil.getInstance().stampTime("send login request");
        });
    }

    /**
     * Returns to the account-type tab with the inputs cleared, and leaves already-logged-in mode.
     */
    private void resetLoginState() {
        switchLoginTab(false);
        clearInputs();
        alreadyLoginMode = false;
    }

    /**
     * A null login type, account type or account counts as "already logged in", so login() stops.
     * An empty logged-in list counts as not logged in. A match needs all three fields to be equal
     * and the trade data for that user's cid to carry the login flag.
     */
    private boolean isAccountAlreadyLoggedIn() {
        if (loginType == null || accountType == null || account == null) {
            return true;
        }
        // Refreshed first so the check sees the current logged-in users from PbJYDataManager and
        // not an old copy.
        refreshLoggedInUsers();
        if (accountList == null || accountList.isEmpty()) {
            return false;
        }
        HashMap<Integer, PbTradeData> map = PbJYDataManager.getInstance().mTradeDataMap;

        for (PbUser loggedUser : accountList) {
            boolean tradeLoginFlag = map.get(loggedUser.getCid()).mTradeLoginFlag;
            if (loginType.equals(loggedUser.getLoginType()) &&
                    accountType.equals(loggedUser.getAccountType()) &&
                    account.equals(loggedUser.getAccount()) &&
                    tradeLoginFlag) {
                return true;
            }
        }

        return false;
    }

    /**
     * Opens the trade guide for the given online type and clears the refresh flag, without opening
     * a page.
     */
    private void gotoTradeGuide(String onlineType) {
        tradeFragmentListener.gotoTradeGuideFragment(onlineType);
        PbJYDataManager.getInstance().mIsNeedLoginRefresh = false;
    }

    // 根据类型打开对应的交易页面
    private void openPageByType(String onlineType) {
        if (onlineType.equalsIgnoreCase("8")) {
            Intent intent = new Intent();
            intent.putExtra("pageId", 802301);

            PbUICommand command = new PbUICommand(802301,
                    mActivity, intent, false);
            PbUIManager.getInstance().execUICommand(command);
        } else if (onlineType.equalsIgnoreCase("6")) {
            Intent intent = new Intent();
            intent.putExtra("pageId", 802201);
            PbUICommand command = new PbUICommand(802201,
                    mActivity, intent, false);
            PbUIManager.getInstance().execUICommand(command);
        } else if (onlineType.equalsIgnoreCase("0") || onlineType.equalsIgnoreCase("5")) {
            Intent intent = new Intent();
            intent.putExtra("pageId", 802101);
            PbUICommand command = new PbUICommand(802101,
                    mActivity, intent, false);
            PbUIManager.getInstance().execUICommand(command);
        } else if (onlineType.equalsIgnoreCase("7")) {
            Intent intent = new Intent();
            intent.putExtra("pageId", 802601);
            PbUICommand command = new PbUICommand(
                    802601, mActivity,
                    intent, false);
            PbUIManager.getInstance().execUICommand(command);
        } else if (onlineType.equalsIgnoreCase("10")) {
            Intent intent = new Intent();
            intent.putExtra("pageId",
                    802701);

            PbUICommand command = new PbUICommand(
                    802701, mActivity,
                    intent, false);
            PbUIManager.getInstance().execUICommand(command);
        } else if (onlineType.equalsIgnoreCase("9")) {
            Intent intent = new Intent();
            intent.putExtra("pageId",
                    802801);

            PbUICommand command = new PbUICommand(
                    802801, mActivity, intent, false);
            PbUIManager.getInstance().execUICommand(command);
        }
        PbJYDataManager.getInstance().mIsNeedLoginRefresh = false;
        tradeFragmentListener.gotoTradeGuideFragment(onlineType);
    }

    private int findCurrentUserIndex() {
        PbUser currentUser = PbJYDataManager.getInstance().getCurrentUser();
        if (currentUser == null) {
            return -1;
        }
        Integer cid = currentUser.getCid();

        // The cid of the current user is compared with each logged-in entry. The result is the
        // position in accountList, or -1 when there is no current user or no match. accountList
        // must already be filled before this is called.
        for (int i = 0; i < accountList.size(); i++) {
            if (cid == accountList.get(i).getCid()) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Reuses one list: it is created once and then cleared and refilled, so callers holding the
     * returned list see its contents replaced.
     */
    private List<PbUser> refreshLoggedInUsers() {
        if (accountList == null) {
            accountList = new ArrayList<>();
        }

        accountList.clear();
        ArrayList<PbUser> loggedUsers = PbJYDataManager.getInstance().getAlreadyLoginUserArray();
        accountList.addAll(loggedUsers);
        return accountList;
    }

    /**
     * Each check shows a single non-cancelable alert and returns false at the first failure, so
     * the user sees only one problem at a time. The password may be empty only when a fingerprint
     * login is pending.
     */
    private boolean validateLoginInput() {
        if (loginTypeTitle == null || loginTypeTitle.length() == 0) {
            new PbAlertDialog(mActivity).builder()
                    .setTitle("提示")
                    .setMsg("请选择交易类型!")
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MethodInfo.onClickEventEnter(v, PbTradeLoginFragment.class);
                            MethodInfo.onClickEventEnd();
                        }
                    })
                    .show();
            return false;
        }
        if (null == nodeName || nodeName.length() == 0) {
            new PbAlertDialog(mActivity).builder()
                    .setTitle("提示")
                    .setMsg("请选择交易服务器!")
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MethodInfo.onClickEventEnter(v, PbTradeLoginFragment.class);
                            MethodInfo.onClickEventEnd();
                        }
                    })
                    .show();
            return false;
        }
        if (null == account || account.length() == 0) {
            new PbAlertDialog(mActivity).builder()
                    .setTitle("提示")
                    .setMsg("账户不能为空!")
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MethodInfo.onClickEventEnter(v, PbTradeLoginFragment.class);
                            accountEdit2.setText("");
                            MethodInfo.onClickEventEnd();
                        }
                    })
                    .show();
            return false;
        }
        if ((!fingerprintLoginPending) && (passwordText == null || passwordText.length() == 0)) {
            new PbAlertDialog(mActivity).builder()
                    .setTitle("提示")
                    .setMsg("密码不能为空!")
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MethodInfo.onClickEventEnter(v, PbTradeLoginFragment.class);
                            passwordEdit.setText("");
                            MethodInfo.onClickEventEnd();
                        }
                    })
                    .show();
            return false;
        }
        if (pwdChangeTypes != null && !pwdChangeTypes.isEmpty()) {
            String verifyCodeText = verifyCodeEdit.getText().toString();
            int verifyType = Integer.parseInt((String) pwdChangeTypes.get(verifyTypeIndex));
            // Type 1 is compared with PbCheckCode's code, ignoring case. A wrong code clears the
            // field and draws a new captcha when the alert is confirmed. Type 2 only has to be
            // non-empty. Other types are not checked here.
            if (verifyType == 1) {// 验证码
                String realCode = PbCheckCode.getInstance().getCode();
                if (verifyCodeText.isEmpty()) {
                    new PbAlertDialog(mActivity).builder()
                            .setTitle("提示")
                            .setMsg("验证码不能为空!")
                            .setCancelable(false)
                            .setCanceledOnTouchOutside(false)
                            .setPositiveButton("确认", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    MethodInfo.onClickEventEnter(v, PbTradeLoginFragment.class);
                                    MethodInfo.onClickEventEnd();
                                }
                            })
                            .show();
                    return false;
                } else if (!verifyCodeText.equalsIgnoreCase(realCode)) {
                    new PbAlertDialog(mActivity).builder()
                            .setTitle("提示")
                            .setMsg("验证码不正确!")
                            .setCancelable(false)
                            .setCanceledOnTouchOutside(false)
                            .setPositiveButton("确认", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    MethodInfo.onClickEventEnter(v, PbTradeLoginFragment.class);
                                    verifyCodeEdit.setText("");
                                    captchaImage.setImageBitmap(PbCheckCode.getInstance().createBitmap());
                                    MethodInfo.onClickEventEnd();
                                }
                            })
                            .show();
                    return false;
                }
            } else if (verifyType == 2) {// 动态口令
                if (verifyCodeText.isEmpty()) {
                    new PbAlertDialog(mActivity).builder()
                            .setTitle("提示")
                            .setMsg("动态口令不能为空!")
                            .setCancelable(false)
                            .setCanceledOnTouchOutside(false)
                            .setPositiveButton("确认", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    MethodInfo.onClickEventEnter(v, PbTradeLoginFragment.class);
                                    MethodInfo.onClickEventEnd();
                                }
                            })
                            .show();
                    return false;
                }
            }
        }
        if (communicationPasswordRequired) {// 通信密码(动态密码)
            String commPasswordText = accountEdit.getText().toString();
            if (commPasswordText.isEmpty()) {
                new PbAlertDialog(mActivity).builder()
                        .setTitle("提示")
                        .setMsg("动态密码不能为空!")
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setPositiveButton("确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MethodInfo.onClickEventEnter(v, PbTradeLoginFragment.class);
                                MethodInfo.onClickEventEnd();
                            }
                        })
                        .show();
                return false;
            }
        }

        return true;
    }

    /**
     * onlineTimeIndex holds minutes, not a position. The loop finds its position in
     * TRADE_ONLINE_TIME_ARRAY and keeps it in maxPasswordLength for the grid selection. For
     * example, 30 minutes gives position 2. If the minutes match no entry, maxPasswordLength keeps
     * its previous value, which starts at 4.
     */
    private void showOnlineTimeDialog() {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.pb_trade_set_online_time, null);
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(view, R.id.rl_online, "c_7_1");
        currentOnlineTimeText = (TextView) view.findViewById(R.id.tv_current_baochitime);
        currentOnlineTimeText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(view, R.id.divider_online_head, "c_4_3");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(view, R.id.gv_online_time_list, "c_7_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(view, R.id.tv_zxts1, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(view, R.id.tv_zxts2, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(view, R.id.tv_current_baochitime, "c_1_2");


        // Dismissing first clears onlineTimeDialog, so every call builds a fresh Dialog around the
        // newly inflated view.
        dismissOnlineTimeDialog();
        if (onlineTimeDialog == null) {
            onlineTimeDialog = new Dialog(mActivity, R.style.AlertDialogStyle);
        }
        onlineTimeDialog.setContentView(view);


        GridView gridView = (GridView) view.findViewById(R.id.gv_online_time_list);
        final ArrayList<String> gridData = new ArrayList<String>();

        currentOnlineTimeText.setText(onlineTimeIndex + "分钟");
        for (int i = 0; i < TRADE_ONLINE_TIME_STRING_ARRAY.length; i++) {
            gridData.add(TRADE_ONLINE_TIME_STRING_ARRAY[i]);
            if (onlineTimeIndex == TRADE_ONLINE_TIME_ARRAY[i]) {
                maxPasswordLength = i;
            }
        }

        final BaoChiTimeAdapter adapter = new BaoChiTimeAdapter(mActivity, gridData);
        adapter.setSelectedIndex(maxPasswordLength);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                MethodInfo.onItemClickEnter(view, position, PbTradeLoginFragment.class);
                adapter.setSelectedIndex(position);
                adapter.notifyDataSetChanged();
                // A tap stores the position, converts it back to minutes, and saves it as
                // "Timeout" in "tradeLoginConfig". For example, position 4 saves 120.
                maxPasswordLength = position;
                onlineTimeIndex = TRADE_ONLINE_TIME_ARRAY[maxPasswordLength];
                PbPreferenceEngine.getInstance().saveInt("tradeLoginConfig", "Timeout", onlineTimeIndex);
                dismissOnlineTimeDialog();
                MethodInfo.onItemClickEnd();
            }
        });


        onlineTimeDialog.setCancelable(true);
        onlineTimeDialog.setCanceledOnTouchOutside(true);
        onlineTimeDialog.show();
    }

    /**
     * The tip text is updated only when the dialog was actually showing. When nothing is open,
     * this does nothing.
     */
    private void dismissOnlineTimeDialog() {
        if (onlineTimeDialog != null && onlineTimeDialog.isShowing()) {
            onlineTimeDialog.cancel();
            onlineTimeDialog.dismiss();
            onlineTimeDialog = null;
            tipTextView.setText(onlineTimeIndex + "分钟");
        }
    }


    /**
     * In the black theme, both buttons use pb_color15. Otherwise the checked button uses pb_color1
     * and the other uses pb_color15. Choosing the account type tab resets the login state, while
     * the other tab enters already-logged-in mode.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == accountTypeRadio.getId()) {
            if(PbThemeManager.getInstance().isBlackTheme()){
                accountTypeRadio.setTextColor(getResources().getColor(R.color.pb_color15));
                alreadyLoginModeButton.setTextColor(getResources().getColor(R.color.pb_color15));
            } else {
                accountTypeRadio.setTextColor(getResources().getColor(R.color.pb_color1));
                alreadyLoginModeButton.setTextColor(getResources().getColor(R.color.pb_color15));
            }

            resetLoginState();
        } else if (checkedId == alreadyLoginModeButton.getId()) {
            if(PbThemeManager.getInstance().isBlackTheme()){
                accountTypeRadio.setTextColor(getResources().getColor(R.color.pb_color15));
                alreadyLoginModeButton.setTextColor(getResources().getColor(R.color.pb_color15));
            } else {
                accountTypeRadio.setTextColor(getResources().getColor(R.color.pb_color15));
                alreadyLoginModeButton.setTextColor(getResources().getColor(R.color.pb_color1));
            }
            enterAlreadyLoginMode();
        }
    }


    private void showLoginPopupWindow() {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.pb_trade_login_popwindow, null);

        WindowManager wm = mActivity.getWindowManager();
        Point pt = new Point();
        wm.getDefaultDisplay().getSize(pt);
        int screenWidth = pt.x;
        // The drop-down is half the screen width. For example, a 1080-pixel-wide screen gives 540.
        // It is focusable so that it takes touches while open.
        int dropdownWidth = screenWidth / 2;

        keyboardPopWindow = new PopupWindow(view, dropdownWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        keyboardPopWindow.setBackgroundDrawable(new ColorDrawable(PbThemeManager.getInstance().getColorById("c_4_3")));
        keyboardPopWindow.setFocusable(true);

        popupListView = (ListView) view.findViewById(R.id.lv_trade_login_popwindow);
        ArrayList<String> entryList = new ArrayList<>();

        // The list shows the history accounts in their stored order. With no history it is empty.
        for (String account : historyAccounts) {
            entryList.add(account);
        }

        popupListView.setAdapter(new YanZhengAdapter(mActivity, entryList));
    }

}
