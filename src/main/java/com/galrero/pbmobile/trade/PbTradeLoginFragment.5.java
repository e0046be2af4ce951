package com.galrero.pbmobile.trade;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.galrero.commutils.fileutils.PbIniFile;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.home.PbOnTradeFragmentListener;
import com.galrero.pbmobile.trade.reconnect.PbTradeReconnectManager;
import com.galrero.pbmobile.utils.rxpermissions2.PbPerimissionsDialogHelper;
import com.galrero.platform.PbPlatMainController;
import com.galrero.tradespeedunit.PbTradeSpeedService;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.fingerprint.PbFingerPrintManager;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.tools.PbCheckCode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

@Instrumented
public class PbTradeLoginFragment extends PbBaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener, PbOnThemeChangedListener {

    /**
     * isLoginTypeSelected fixes the type: it hides the type arrow and shows the back arrow and the
     * plain form.
     */
    public void setLoginType(String loginType, boolean isLoginTypeSelected) {
        this.loginType = loginType;
        this.autoSelectLoginType = isLoginTypeSelected;
    }

    /**
     * Entering from home resets the remembered account index for this type and the history
     * selection to the first entry.
     */
    public void setLoginTypeFromHome(String type, boolean clicked) {
        this.loginType = type;
        this.fromHomeLogin = clicked;

        // Reset index for this type when entering from home
        setAccountIndex(type, 0);
        historySelectedIndex = 0;
    }

    private boolean isOnlineTimeSet;
    private boolean autoSelectLoginType;
    private boolean fromHomeLogin;

    //登录
    private Button loginButton;
    private Button confirmButton;
    private Button alreadyLoginTabButton;

    private View futureQueryView;
    private TextView keepTimeText;

    //窗口布局
    private View rootView;
    private RelativeLayout rootLayout;
    private boolean isLoginInProgress;
    private boolean isKeyboardShowing;
    private LinearLayout accountListLayout;
    private LinearLayout loginChooseLayout;
    private int containerTop;
    // 标题标签
    private TextView tipTextView;
    private LinearLayout alreadyLoginLayout;
    private LinearLayout loginItemsLayout;


    //登录类型
    private RelativeLayout loginTypeLayout;

    //保存账户
    private CheckBox autoLoginBox;

    //登录模式
    private RadioGroup loginModeGroup;


    //服务器
    private RelativeLayout serverLayout;

    //账号
    private TextView accountTypeText;

    //通讯密码输入框
    private EditText accountEdit;

    //密码
    private RelativeLayout commPasswordLayout;
    private EditText accountEdit2;

    //展示输入密码
    private CheckBox savePasswordCheck;

    //验证码
    private EditText verifyCodeEdit;

    private RadioButton accountTypeRadio, alreadyLoginModeButton;
    private ImageView bottomIcon;
    private ImageView backIcon;

    private ImageView accountClearButton;
    private ImageView captchaImage;
    private ImageView clearPasswordIcon;
    private ImageView clearAuthCodeIcon;

    private TextView loginTypeText;
    private TextView serverText;
    //登录类型箭头
    private ImageView loginTypeArrow;
    private ImageView accountArrowIcon;
    //验证码布局
    private RelativeLayout checkCodeLayout;

    private ImageView clearAccountButton;

    private JSONObject nodeConfig;

    private int currentNodeIndex = 0;

    private int historySelectedIndex = -1;

    private RelativeLayout accountDropLayout;

    private TextView accountNameText;

    private TextView commPasswordText;

    private boolean isPasswordPlain = false;

    private boolean alreadyLoginMode = false;

    String loginAccount;
    String loginType;
    private String pendingLoginType;

    String cachedLoginStatus;
    private PbHistoryAccountPopWindow historyAccountPopWindow;
    private PbOnTradeFragmentListener tradeFragmentListener;

    private PbModuleObject moduleObject, tradeSpeedModule;
    private JSONObject loginResultJson;
    private String pendingPassword;
    private JSONObject configJson;
    private JSONArray accountJsonArray;  //登录类型
    private Map<String, Integer> accountIndexMap;

    private boolean biometricEnabled = false;

    private Dialog dialog;

    private boolean isFirstLoad;
    private boolean firstResume = true;
    private String[] locationPermissions;

    private CheckBox biometricCheckBox;
    private TextView bindTipText;
    private TextView loginStateText;

    private View.OnClickListener extraClickListener;

    @SuppressLint("HandlerLeak")
    PbHandler handler = new PbHandler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    private static final int REQUEST_CODE_LOCATION_PERMISSION = 1000;

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The login tab is re-selected on every visibility change, so the fragment always reopens
        // on the login-account tab.
        accountTypeRadio.setChecked(true);
        if (!hidden) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // 竖屏
            clearInputs();
            refreshLoginState();
            refreshLoginForm();
            // Fingerprint login is attempted on every re-show. In onResume it runs only on the
            // first resume.
            tryFingerprintAuthentication();
            showOptionDataWarning();
        } else {
            // While the history popup exists, hiding only dismisses it and returns. The progress
            // dialog, the login timer and pendingLoginType are left as they are in that case.
            if (historyAccountPopWindow != null) {
                historyAccountPopWindow.dismiss();
                return;
            }
            closeProgress();
            stopLoginTimer();
            pendingLoginType = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The fingerprint manager posts to this handler only between onResume and onPause, where
        // it is cleared again.
        PbFingerPrintManager.getInstance().setUIHandler(handler, mActivity);
        if (!isHidden()) {
            refreshLoginForm();
            hideSoftInputMethod(accountEdit2);
            // firstResume keeps onResume from starting fingerprint authentication more than once.
            // Later re-shows go through onHiddenChanged.
            if (firstResume) {
                tryFingerprintAuthentication();
                firstResume = false;
            }
            refreshLoginState();
            showOptionDataWarning();
        } else if (historyAccountPopWindow != null) {
            historyAccountPopWindow.dismiss();
        }
    }

    /**
     * 检查位置权限。
     * 未获取位置权限且尚未请求过时：若从未展示过位置提示且需要提示，则弹出提示框；否则直接请求权限。
     */
    private void checkLocationPermission() {
        // 检索是否已经展示过位置权限的提示
        boolean showLocationPermission = PbPreferenceEngine.getInstance().getBoolean("com.galrero.preference.application", "showed_location_permission_alert_pref", false);
        // 检查位置信息合规性需求
        boolean locationResultData = PbGlobalData.getInstance().needLocationAlert();
        // 初始化位置权限数组
        locationPermissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION};

        // 默认权限是授予状态
        boolean isPermissionsGranted = true;
        // 遍历权限数组，检查每个权限的授予状态
        for (int i = 0; i < locationPermissions.length; i++) {
            if (ActivityCompat.checkSelfPermission(mActivity, locationPermissions[i]) != PackageManager.PERMISSION_GRANTED) {
                isPermissionsGranted = false;
                break;
            }
        }

        // 判断是否需要提示请求位置权限
        boolean needShowLocationPerimission = !isFirstLoad && !isPermissionsGranted;
        // 如果需要提示权限
        if (needShowLocationPerimission) {
            // 如果没有展示过位置权限的提示且位置信息合规性需要提示，则展示一个对话框
            if (!showLocationPermission && locationResultData) {
                String message = PbGlobalData.getInstance().getLocationAlertMsg();
                new PbAlertDialog(mActivity).builder().setCancelable(false).setCanceledOnTouchOutside(false)
                        .setPositiveButton("去允许", this::onAllowLocationClicked)
                        .setNegativeButton("取消", (v -> {
                            // 用户取消操作
                        })).setMsg(message).setTitle("提示").show();
                // 更新偏好设置，表示已经展示过位置权限的提示
                PbPreferenceEngine.getInstance().saveBoolean("com.galrero.preference.application", "showed_location_permission_alert_pref", true);
            } else {
                // 直接请求权限
                if (isAdded()) {
                    requestPermissions(locationPermissions, REQUEST_CODE_LOCATION_PERMISSION);
                    isFirstLoad = true;
                }
            }
        }
    }

    // 提示框中点击“去允许”后请求位置权限
    final void onAllowLocationClicked(View view) {
        if (isAdded()) {
            loginInProgress = true;
            requestPermissions(locationPermissions, REQUEST_CODE_LOCATION_PERMISSION);
            isFirstLoad = true;
        }
    }

    /**
     * 处理权限请求的结果
     * 这个函数会检查是否授予了位置权限，并根据结果执行相应的操作
     *
     * @param requestCode  请求码，用于识别此次请求
     * @param permissions  请求的权限列表
     * @param grantResults 权限授予结果列表
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // 判断请求的权限是否为位置权限
        if (requestCode == REQUEST_CODE_LOCATION_PERMISSION) {
            boolean isPermissionsGranted;
            boolean hasPermanentlyDenied;
            // 检查所有请求的权限是否都被授予
            isPermissionsGranted = true;
            // An empty result array leaves this true, so a cancelled request never sends the user
            // to settings.
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    isPermissionsGranted = false;
                    break;
                }
            }
            // 检查是否有权限不再向用户显示请求理由
            hasPermanentlyDenied = false;
            // A single permission without a rationale is enough to treat the request as
            // permanently denied.
            for (int i = 0; i < locationPermissions.length; i++) {
                if (!shouldShowRequestPermissionRationale(locationPermissions[i])) {
                    hasPermanentlyDenied = true;
                    break;
                }
            }
            // 权限未授予、请求由提示框发起且有权限不再显示请求理由时，引导用户去设置应用权限
            if (!isPermissionsGranted && loginInProgress && hasPermanentlyDenied) {
                loginInProgress = false;
                PbPerimissionsDialogHelper.launchAppDetailsSettings();
            }
        }
        // 调用父类方法处理权限请求结果
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onPause() {
        super.onPause();
        PbFingerPrintManager.getInstance().setUIHandler(null, null);
    }

    private void setAccountIndex(String loginType, int index) {
        // Null or empty types and negative indexes are ignored, so the map never holds an entry
        // for them.
        if (loginType == null || loginType.isEmpty() || index < 0) return;
        if (accountIndexMap == null) {
            accountIndexMap = new HashMap<>();
        }
        accountIndexMap.put(loginType, index);
    }

    private int getAccountIndex(String loginType) {
        // Unknown or empty types, and types never stored, read as index 0.
        if (loginType == null || loginType.isEmpty()) return 0;
        if (accountIndexMap == null) {
            accountIndexMap = new HashMap<>();
        }
        Integer idx = accountIndexMap.get(loginType);
        return idx == null ? 0 : idx;
    }

    public void setQuickTrade(boolean isOnoffClicked) {
        this.isKeyboardShowing = isOnoffClicked;
    }

    public void setLoginOther(boolean isFromSettings) {
        this.isLoginInProgress = isFromSettings;
    }

    /**
     * At most three retries.
     */
    static final int MAX_RETRY_COUNT = 3;


    private void initLoginMode() {
        loginModeGroup = (RadioGroup) rootView.findViewById(R.id.rgroup_public_head_trade_login);
        loginModeGroup.setOnCheckedChangeListener(this);
        loginModeGroup.setVisibility(View.VISIBLE);

        accountTypeRadio = (RadioButton) rootView.findViewById(R.id.rb_login);
        accountTypeRadio.setText(getResources().getString(R.string.IDS_dlzh));

        alreadyLoginModeButton = (RadioButton) rootView.findViewById(R.id.rb_already_login);
        alreadyLoginModeButton.setText(getResources().getString(R.string.IDS_ydlzh));

        updateLeftTabStyle();
    }


    /**
     * 初始化视图组件和事件监听器
     */
    private void initViews() {
        accountListLayout = (LinearLayout) rootView.findViewById(R.id.ll_login_container_except_title);
        containerTop = accountListLayout.getTop();

        backIcon = (ImageView) rootView.findViewById(R.id.img_public_head_left_back);
        backIcon.setOnClickListener(this);
        // The back arrow is shown only when the login type was preselected or the login was
        // requested from settings.
        if (!autoSelectLoginType && !isLoginInProgress) {
            backIcon.setVisibility(View.GONE);
        } else {
            backIcon.setVisibility(View.VISIBLE);
        }

        initLoginMode();

        tipTextView = (TextView) rootView.findViewById(R.id.tv_public_head_middle_name);
        tipTextView.setVisibility(View.GONE);
        tipTextView.setText(R.string.IDS_jydl);

        rootLayout = (RelativeLayout) rootView.findViewById(R.id.llayout_trade_login);

        loginChooseLayout = (LinearLayout) rootView.findViewById(R.id.llayout_login_choose);
        if (!autoSelectLoginType && !isLoginInProgress) {
            loginChooseLayout.setVisibility(View.GONE);
        } else {
            loginChooseLayout.setVisibility(View.GONE);
        }

        confirmButton = (Button) rootView.findViewById(R.id.btn_trade_login_dlzh);
        confirmButton.setOnClickListener(this);

        loginItemsLayout = (LinearLayout) rootView.findViewById(R.id.llayout_trade_login_items);
        loginItemsLayout.setVisibility(View.VISIBLE);

        alreadyLoginTabButton = (Button) rootView.findViewById(R.id.btn_trade_login_ydlzh);
        alreadyLoginTabButton.setOnClickListener(this);

        alreadyLoginLayout = (LinearLayout) rootView.findViewById(R.id.llayout_already_login_acc);
        alreadyLoginLayout.setVisibility(View.GONE);

        loginTypeLayout = (RelativeLayout) rootView.findViewById(R.id.rlayout_jiaoyileixing);
        loginTypeLayout.setOnClickListener(this);
        loginTypeText = (TextView) rootView.findViewById(R.id.tv_jiaoyileixing_input);
        loginTypeArrow = (ImageView) rootView.findViewById(R.id.img_jiaoyileixing_btn);
        if (autoSelectLoginType) {
            loginTypeArrow.setVisibility(View.INVISIBLE);
        } else {
            loginTypeArrow.setVisibility(View.VISIBLE);
        }

        serverLayout = (RelativeLayout) rootView.findViewById(R.id.rlayout_jiaoyifuwuqi);
        serverText = (TextView) rootView.findViewById(R.id.tv_jiaoyifuwuqi_input);
        accountArrowIcon = (ImageView) rootView.findViewById(R.id.img_jiaoyifuwuqi_btn);

        accountDropLayout = (RelativeLayout) rootView.findViewById(R.id.rlayout_zhanghu);
        accountTypeText = (TextView) rootView.findViewById(R.id.tv_zhanghu);
        bindAccountInput();

        accountClearButton = (ImageView) rootView.findViewById(R.id.iv_zhanghu_clear);
        accountClearButton.setOnClickListener(this);

        autoLoginBox = (CheckBox) rootView.findViewById(R.id.cb_save_zhanghu);
        autoLoginBox.setOnCheckedChangeListener(this);

        clearPasswordIcon = (ImageView) rootView.findViewById(R.id.iv_mima_clear);
        clearPasswordIcon.setOnClickListener(this);
        savePasswordCheck = (CheckBox) rootView.findViewById(R.id.cb_mima_display);
        // The initial plain-text state comes from the checkbox's own initial checked state.
        isPasswordPlain = savePasswordCheck.isChecked();
        savePasswordCheck.setOnCheckedChangeListener(this);

        bindPasswordInput();

        checkCodeLayout = (RelativeLayout) rootView.findViewById(R.id.rlayout_yanzhengma);
        accountNameText = (TextView) rootView.findViewById(R.id.tv_yanzhengma);
        bottomIcon = (ImageView) rootView.findViewById(R.id.iv_yzm_clear);
        bottomIcon.setOnClickListener(this);
        verifyCodeEdit = (EditText) rootView.findViewById(R.id.edit_yanzhengma);
        verifyCodeEdit.setVisibility(View.GONE);
        captchaImage = (ImageView) rootView.findViewById(R.id.iv_showCode);
        // The captcha bitmap is drawn once here, while both the image and its input start hidden.
        captchaImage.setImageBitmap(PbCheckCode.getInstance().createBitmap());
        captchaImage.setOnClickListener(this);
        captchaImage.setVisibility(View.GONE);

        commPasswordText = (TextView) rootView.findViewById(R.id.tv_tongxunmima);
        commPasswordLayout = (RelativeLayout) rootView.findViewById(R.id.rlayout_tongxunmima);
        accountEdit = (EditText) rootView.findViewById(R.id.edit_tongxunmima);
        commPasswordLayout.setVisibility(View.GONE);
        clearAuthCodeIcon = (ImageView) rootView.findViewById(R.id.iv_txmm_clear);
        clearAuthCodeIcon.setOnClickListener(this);

        futureQueryView = rootView.findViewById(R.id.ll_panhou_query);
        futureQueryView.setOnClickListener(this);
        keepTimeText = (TextView) rootView.findViewById(R.id.tv_baochitime);
        keepTimeText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        keepTimeText.getPaint().setAntiAlias(true);
        keepTimeText.setOnClickListener(this);
        loadTimeoutConfig();
        loginButton = (Button) rootView.findViewById(R.id.btn_trade_login);
        loginButton.setOnClickListener(this);

        clearAccountButton = (ImageView) rootView.findViewById(R.id.iv_finger_print);
        clearAccountButton.setOnClickListener(this);
        rootView.findViewById(R.id.llayout_trade_login).setOnClickListener(extraClickListener);
        biometricCheckBox = (CheckBox) rootView.findViewById(R.id.ckb_read_file);
        bindTipText = (TextView) rootView.findViewById(R.id.tv_read_file_word1);
        loginStateText = (TextView) rootView.findViewById(R.id.tv_read_file_word2);

        String tradeRiskBookType = PbGlobalData.getInstance().getTradeRiskBookType();
        // The risk-disclosure agreement is shown only for book types "1" and "2". For any other
        // type, agreement is assumed and the controls are hidden.
        if (!TextUtils.isEmpty(tradeRiskBookType) && (tradeRiskBookType.equals("2") || tradeRiskBookType.equals("1"))) {
            String tradeRiskBookVersion = PbGlobalData.getInstance().readFromConfigCenter("futureTrade", "tradeRiskBookVersion");
            if (TextUtils.isEmpty(tradeRiskBookVersion)) {
                // A missing configured version counts as "1".
                tradeRiskBookVersion = "1";
            }
            String readTradeRiskBookVersion =  getRiskBookVersion();
            int currentRiskBookVersion = PbSTD.StringToInt(readTradeRiskBookVersion);
            int newRiskBookVersion = PbSTD.StringToInt(tradeRiskBookVersion);
            String title = PbGlobalData.getInstance().getTradeCfgIni().ReadString("login", "tradeRiskBookTitle", "电子交易风险揭示书");
            boolean isReader = isRiskBookRead();
            String content = "我已阅读并同意 ";
            // A missing stored version, or a newer configured one, forces the box to be unchecked
            // again. For example, stored "1" and configured "2" gives 2 > 1, so the user must
            // agree again. A user who had already read the old book sees the "changed" wording.
            if (TextUtils.isEmpty(readTradeRiskBookVersion) || newRiskBookVersion > currentRiskBookVersion) {
                content = isReader ? "内容有变更，请重新阅读 " : "我已阅读并同意 ";
                biometricEnabled = false;
            } else {
                biometricEnabled = isReader;
            }

            if (biometricEnabled) {
                biometricCheckBox.setChecked(true);
            } else {
                biometricCheckBox.setChecked(false);
            }
            biometricCheckBox.setOnCheckedChangeListener(this);

            bindTipText.setText(content);
            if (!TextUtils.isEmpty(title)) {
                loginStateText.setText("《" + title + "》");
            }
            loginStateText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            loginStateText.getPaint().setAntiAlias(true);
            bindTipText.setOnClickListener(this);
            loginStateText.setOnClickListener(this);
        } else {
            biometricEnabled = true;
            biometricCheckBox.setVisibility(View.GONE);
            bindTipText.setVisibility(View.GONE);
            loginStateText.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化交易模块
     * 此方法负责初始化与交易相关的模块，包括清理交易连接数据、获取交易和交易速度模块对象、读取通用配置、加载交易速度配置、过滤登录类型以及初始化历史账号索引映射。
     */
    private void initTradeModules() {
        // Stale trade connection data is cleared once, and the flag is reset so later loads keep
        // their data.
        if (PbJYDataManager.getInstance().IsNeedClearConnData()) {
            PbJYDataManager.getInstance().clearTradeConnectData();
            PbJYDataManager.getInstance().resetNeedClearConnData();
        }

        moduleObject = new PbModuleObject();
        // Module lookups fill the holder objects in place. loadTradeSpeedConfig casts
        // tradeSpeedModule.mModuleObj to PbTradeSpeedService.
        PbPlatMainController.getInstance().queryModule("PbModuleTrade", 0, moduleObject);
        tradeSpeedModule = new PbModuleObject();
        PbPlatMainController.getInstance().queryModule("PbModuleTradeSpeed", 0, tradeSpeedModule);

        // Must run before the login types are filtered, because filterLoginTypes reads the JSON
        // parsed by loadTradeSpeedConfig.
        readCommConfig();

        loadTradeSpeedConfig();
        filterLoginTypes();

        // 初始化历史上次选择账号索引映射
        accountIndexMap = new HashMap<>();
    }

    private void readCommConfig() {
        PbIniFile commFile = new PbIniFile();
        String filePath = PbGlobalData.getInstance().getPbresConfPathWithFileName("PbCommConfig.ini");
        commFile.setFilePathAndName(mActivity.getApplicationContext(), filePath);
        if (commFile != null) {
            // Any positive SelectServByAcc value turns isOnlineTimeSet on. A missing key falls
            // back to 0, which leaves it off.
            int iSelectServByAccValue = commFile.ReadInt("SelectServByAcc", "SelectServByAcc", 0);
            isOnlineTimeSet = (iSelectServByAccValue > 0) ? true : false;
        }
    }

    private void loadTradeSpeedConfig() {
        int configSize = 1024;
        byte[] configBuffer = new byte[configSize];
        //读取成功时按返回的长度重新申请缓冲区再读取一次
        int len = ((PbTradeSpeedService) tradeSpeedModule.mModuleObj).TSP_GetServerFromFile(configSize, configBuffer);
        if (len > 0) {
            configSize = len + 1;
            configBuffer = new byte[configSize];
            len = ((PbTradeSpeedService) tradeSpeedModule.mModuleObj).TSP_GetServerFromFile(configSize, configBuffer);
        }
        // -1 means the file could not be read and -3 means it could not be parsed. Either way
        // loginResultJson stays unset, and filterLoginTypes then leaves accountJsonArray
        // untouched.
        if (len == -1) {
            PbLog.e("PbTradeLoginFragment", "tradespeed file error!");
            return;
        }
        if (len == -3) {
            PbLog.e("PbTradeLoginFragment", "tradespeed file parse error!");
            return;
        }
        if (configBuffer == null || configBuffer.length == 0) {
            return;
        }
        // 去掉末尾的0字节
        int realLen = configBuffer.length - 1;
        for (int i = configBuffer.length - 1; i >= 0; i--) {
            if (configBuffer[i] == 0) {
                realLen--;
                // Stops at zero so that the increment below always leaves a length of at least 1.
                if (realLen == 0) {
                    break;
                }
            } else {
                break;
            }
        }
        realLen++;
        pendingPassword = new String(configBuffer, 0, realLen);
        if (pendingPassword == null || pendingPassword.isEmpty()) {
            PbLog.e("PbTradeLoginFragment", "tradespeed test error!");
            return;
        }
        //解析
        loginResultJson = (JSONObject) JSONValue.a(pendingPassword);
        if (loginResultJson == null) {
            Toast.makeText(mActivity, "配置文件有误", Toast.LENGTH_SHORT).show();
            return;
        }
    }

    private void filterLoginTypes() {
        if (loginResultJson == null) return;
        JSONArray loginTypesArray = (JSONArray) loginResultJson.get("LoginType");
        JSONArray filteredLoginTypesArray = new JSONArray();
        String[] supportTypes = PbGlobalData.getInstance().getJYSupportTypeArray();
        // The result follows the order of the supported types, not the order in the config. A type
        // listed twice in the config is added twice.
        for (String supportType : supportTypes) {
            int len = loginTypesArray.size();// 遍历登录类型
            for (int i = 0; i < len; i++) {
                // Matching ignores case, but the supported spelling is the one stored.
                if (supportType.equalsIgnoreCase((String) loginTypesArray.get(i))) {
                    filteredLoginTypesArray.add(supportType);
                }
            }
        }
        accountJsonArray = filteredLoginTypesArray;
    }

    private void refreshLoginState() {
        // The automatic routing below runs only when the login type was neither preselected nor
        // requested from settings. In all other cases the form is simply reset.
        if (!autoSelectLoginType && !isLoginInProgress) {
            loginTypeText.setText("");
            nodeConfig = null;
            currentNodeIndex = 0;
            serverText.setText("");
            configJson = null;
            serverLayout.setClickable(false);
            // When no login refresh is pending, the form is reset here and the goto type is not
            // examined.
            if (!PbJYDataManager.getInstance().mIsNeedLoginRefresh) {
                resetLoginForm();
                return;
            }
            if (accountJsonArray != null && accountJsonArray.size() == 1) {
                // With exactly one supported login type, that type becomes the goto type, so the
                // user is taken straight to it.
                String type = (String)accountJsonArray.get(0);
                PbJYDataManager.getInstance().setGotoLoginType(type);
            }
            String type = PbJYDataManager.getInstance().getGotoLoginType();
            // The goto type is parsed as a number. Values of 0 or more are treated as a login
            // type. -1 chooses among already logged-in users. -2 and anything else reset the form.
            int nType = PbSTD.StringToInt(type);
            if (nType >= 0) {
                loginByLoginType(type);
            } else if (nType == -1) {
                List<PbUser> jyHistoryUsers = refreshLoggedInUsers();
                // No logged-in user shows an empty form. One user opens that user's page directly.
                // More than one switches to the already-logged-in tab and lists them.
                if (jyHistoryUsers.size() == 0) {
                    resetLoginForm();
                } else if (jyHistoryUsers.size() == 1) {
                    PbUser user = jyHistoryUsers.get(0);
                    openPageByType(user.getLoginType());
                } else if (jyHistoryUsers.size() > 1) {
                    alreadyLoginModeButton.setChecked(true);
                    showHistoryAccountList();
                }
            } else if (nType == -2) {
                resetLoginForm();
            } else {
                resetLoginForm();
            }
        } else {
            resetLoginForm();
        }
    }

    private void loginByLoginType(String type) {
        String loginType = type;
        ArrayList<PbUser> users = PbJYDataManager.getInstance().getAlreadyLoginUserArrayFromLoginType(loginType);

        // Users of type "5" are merged into type "0", and because they are appended last, one of
        // them can be the user picked below.
        if (loginType.equalsIgnoreCase("0")) //类型为0时一并查找类型5的已登录账号
        {
            ArrayList<PbUser> mnusers = PbJYDataManager.getInstance().getAlreadyLoginUserArrayFromLoginType("5");
            users.addAll(mnusers);
        }

        int count = users.size();
        // No logged-in user for this type: the type is kept, and the form is shown as if entered
        // from home so the user can log in.
        if (count == 0) {
            this.loginType = loginType;
            this.fromHomeLogin = true;
            resetLoginForm();
            return;
        } else {
            // The last user in the list is the one switched to.
            PbUser selectedUser = users.get(count - 1);
            // The current cid is reset before the reconnect manager changes account, so both point
            // at the same user when the page opens.
            PbJYDataManager.getInstance().resetCurrentCid(selectedUser.getAccount(), selectedUser.getAccountType(), selectedUser.getLoginType());
            PbTradeReconnectManager.getInstance().jyChangeAccount(selectedUser.getCid());
            PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
            // Without current trade data, the account switch still happens, but no page is opened.
            if (null != tradeData) {
                tradeData.mTradeLoginFlag = true;
                openPageByType(selectedUser.getLoginType());
            }
        }
    }

    /**
     * The login tab must be switched before initLoginData runs, so the data is loaded into the
     * login-account layout.
     */
    private void resetLoginForm() {
        switchLoginTab(false);
        alreadyLoginMode = false;
        initLoginData();
    }

    private boolean loginInProgress;

}
