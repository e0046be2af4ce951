package com.galrero.pbmobile.trade;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.commutils.httputils.PbAsyncHttpClient;
import com.galrero.commutils.httputils.PbBinaryHttpResponseHandler;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.h5browser.engine.impl.confmanager.PbConfManager;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.home.PbOnTradeFragmentListener;
import com.galrero.pbmobile.home.PbWebViewNoNativeTitleActivity;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import java.util.ArrayList;
import java.util.Map;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;

@Instrumented
public class PbTradeLoginFragment extends PbBaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener, PbOnThemeChangedListener {
    private String loginInfo;
    static boolean isTradeLoginActive;
    static final int MAX_RETRY_COUNT = 3;
    private int loginTypeIndex = 0;
    private int currentNodeIndex = 0;
    private int historySelectedIndex = -1;
    private ImageView clearAccountButton;
    private EditText passwordEdit;
    private CheckBox savePasswordCheck;
    String loginType;// 交易登录类型
    private RelativeLayout loginTypeLayout;
    private TextView loginTypeText;
    private ImageView loginTypeArrow;
    private TextView currentOnlineTimeText;
    private TextView nodeTitleText;
    private Button loginButton;
    private Button alreadyLoginTabButton;
    private LinearLayout alreadyLoginLayout;
    private RelativeLayout serverLayout;
    private ImageView accountArrowIcon;// 交易节点右侧箭头
    private TextView serverText;// 交易节点
    private TextView tipTextView;
    private TextView accountTypeText;
    private LinearLayout accountLayout;
    private EditText accountEdit2;
    private ImageView bottomIcon;
    private Button confirmButton;
    private LinearLayout loginItemsLayout;
    private View futureQueryView;
    private String nodeSystemType;
    private String nodeId;
    private String ppfType;
    private String xwlbType;
    private String accountGroup;
    private String nodeName;
    private String loginTypeTitle;
    private String authCode;
    private String nodeNavTitle;
    private String nodeNavColor;

    private int accountTypeIndex = 0;
    private PbOnTradeFragmentListener tradeFragmentListener;
    private View rootView;
    private PbModuleObject moduleObject;
    private Dialog loginDialog;

    private ListView lv_tradelogin_account;
    private PopupWindow accountPopup;

    // flag indicates if it should automatically select current trade login type
    private boolean autoSelectLoginType = false;
    private boolean fromHomeLogin = false;
    private boolean isKeyboardShowing;
    private JSONObject loginResultJson;
    private JSONObject nodeConfig;
    private JSONObject configJson;
    private JSONArray accountJsonArray;
    private JSONArray accTypes, accTypeNames;

    private ArrayList<String> accountNameList = new ArrayList<String>();
    private Map<String, Integer> accountIndexMap;

    // 模拟帐号用到字段
    String loginAccount, loginPassword, openAccountUrl, cachedLoginStatus;

    @SuppressLint("HandlerLeak")
    PbHandler handler = new PbHandler() {
    };

    private String pendingLoginType;

    /**
     * Refreshes the account-type label and list from the current node's config. It expects
     * AccTypeName to hold at least AccTypeCount entries, because the loop below reads exactly that
     * many.
     */
    private void updateAccountTypes() {
        int count = PbSTD.StringToInt(configJson.getAsString("AccTypeCount"));
        // A missing or non-numeric count yields zero or less here. The label and the popup list
        // are then left as they were for the previous node.
        if (count <= 0) {
            return;
        }

        xwlbType = configJson.getAsString("XWLB");
        accTypeNames = (JSONArray) configJson.get("AccTypeName");
        accTypes = (JSONArray) configJson.get("AccType");

        if (accTypes == null || accTypeNames == null) {
            return;
        }
        // Falls back to the first type when no user is selected or the user's type is not listed.
        // For example, a user with type "B" and AccType ["A","B"] gives index 1.
        accountTypeIndex = 0;
        if (curUser != null) {
            accountTypeIndex = findAccTypeIndex(accTypes, curUser);
        }
        if (accTypeNames != null && accTypeNames.size() > 0) {
            accountTypeText.setText((String) accTypeNames.get(accountTypeIndex));
        }

        Drawable moreDrawable = getResources().getDrawable(R.drawable.pb_trade_login_more);
        moreDrawable.setBounds(0, 0, moreDrawable.getMinimumWidth(), moreDrawable.getMinimumHeight());
        // The popup arrow and click handler are only attached when there is a choice to make. With
        // a single type the label is made non-clickable.
        if (count > 1) {
            accountTypeText.setCompoundDrawables(null, null, moreDrawable, null);
            accountTypeText.setOnClickListener(this);

        } else {
            accountTypeText.setCompoundDrawables(null, null, null, null);
            accountTypeText.setClickable(false);
        }
        accountNameList.clear();
        for (int j = 0; j < count; j++) {
            accountNameList.add((String) accTypeNames.get(j));
        }
    }

    private ArrayList<PbUser> historyAccounts2 = new ArrayList<PbUser>(); // 历史用户列表
    private ArrayList<PbUser> accountListBackup = new ArrayList<PbUser>();

    private PbUser curUser;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        Bundle bundle = data.getExtras();
        // The request/result code pairs are 10/11 for login type, 20/21 for trade node and 30/31
        // for the sign-up page. Any other pair is ignored.
        if (requestCode == 10 && resultCode == 11) { // 交易登录类型选择返回
            loginTypeIndex = bundle.getInt("LoginTypeIndex");
            loginType = (String) this.accountJsonArray.get(loginTypeIndex);
            if (!isKeyboardShowing) {
                autoSelectLoginType = false;
            }

            int gotoIndex = PbSTD.StringToInt(PbJYDataManager.getInstance().getGotoLoginType());
            // The stored goto type is only replaced when the existing value parses to a
            // non-negative number.
            if (gotoIndex >= 0) {
                PbJYDataManager.getInstance().setGotoLoginType(loginType);
            }

            // Gives a login type seen for the first time node 0, so that getAccountIndex below has
            // an entry to read.
            if (!accountIndexMap.containsKey(loginType)) {
                setAccountIndex(loginType, 0);
            }
            currentNodeIndex = getAccountIndex(loginType);

            // -1 means no node was picked from the history list. This makes applyNodeSelection use
            // the user's or the saved node instead.
            historySelectedIndex = -1;
            clearInputs();
            refreshLoginTypeSelection();
            showOptionDataWarning();

        } else if (requestCode == 20 && resultCode == 21) { // 交易节点选择返回
            // A non-negative value here makes applyNodeSelection switch to this node and save it
            // for the current login type.
            historySelectedIndex = bundle.getInt("LoginServerIndex");
            applyNodeSelection();

        } else if (requestCode == 30 && resultCode == 31) { // 模拟开户
            String retData = bundle.getString("PbKey_H5_Moni_Trade");
            // Cleared before the open-account request, so node selection no longer routes by the
            // pending type.
            pendingLoginType = null;
            if ("1".equals(retData)) {
                requestOpenAccount();
            }
        }
    }

    private void showAccountPopup() {
        View popView = LayoutInflater.from(mActivity).inflate(R.layout.pb_trade_login_popwindow, null);
        WindowManager wm = mActivity.getWindowManager();
        Point point = new Point();
        wm.getDefaultDisplay().getSize(point);
        // The popup is half the screen width and as tall as its content.
        int windowWidth = point.x / 2;

        accountPopup = new PopupWindow(popView, windowWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        int color = PbThemeManager.getInstance().getColorById("c_4_3");
        accountPopup.setBackgroundDrawable(new ColorDrawable(color));
        accountPopup.setFocusable(true);

        lv_tradelogin_account = (ListView) popView.findViewById(R.id.lv_trade_login_popwindow);
        ArrayList<String> list = new ArrayList<String>();
        for (String str : accountNameList) {
            list.add(str);
        }
        lv_tradelogin_account.setAdapter(new AccountTypeAdapter(mActivity, list));
    }

    private void refreshLoginTypeSelection() {
        // The selected index only wins when no type is set yet, or when neither auto-select nor
        // the home-login entry asked to keep the current type.
        if (TextUtils.isEmpty(loginType) || (!autoSelectLoginType && !fromHomeLogin)) {
            // 使用选择的登录类型
            loginType = (String) this.accountJsonArray.get(loginTypeIndex);
        }

        for (int i = 0; i < this.accountJsonArray.size(); i++) {
            if (((String) this.accountJsonArray.get(i)).equalsIgnoreCase(loginType)) {
                loginTypeIndex = i;
                break;
            }
        }

        // 普通交易类型不可用时改用信用交易
        if (loginType.equalsIgnoreCase("0") && accountJsonArray != null && !accountJsonArray.isEmpty()) {
            if (accountJsonArray.contains("0")) {// 普通交易
                loginType = "0";
            } else if (accountJsonArray.contains("5")) {// 融资融券
                loginType = "5";
            }
        }

        setLoginTypeTitle(loginType);

        // A type that is not in the list leaves the history, user and node config untouched. Only
        // the clickability of the selector is adjusted.
        if (!this.accountJsonArray.contains(loginType)) {
            if (isKeyboardShowing) {// 禁用登录类型的点击事件
                loginTypeLayout.setClickable(false);
                loginTypeArrow.setVisibility(View.INVISIBLE);
                accountArrowIcon.setVisibility(View.INVISIBLE);
            } else {// 启用登录类型的点击事件
                loginTypeLayout.setClickable(true);
                loginTypeArrow.setVisibility(View.VISIBLE);
            }
            return;
        }

        // 期货开户查询入口
        if (isFutureQueryEnabled()) {
            futureQueryView.setVisibility(View.VISIBLE);
        } else {
            futureQueryView.setVisibility(View.GONE);
        }

        getHistoryAccListByLoginType();
        // The first history account becomes the current user only if none was chosen. An empty
        // history clears the user.
        if (historyAccounts2 != null && !historyAccounts2.isEmpty()) {
            if (this.curUser == null) {
                this.curUser = this.historyAccounts2.get(0);
            }
            if (accountListBackup != null) {
                accountListBackup.clear();
                accountListBackup.addAll(historyAccounts2);
            }
        } else {
            this.curUser = null;
        }
        // 加载该登录类型的节点配置
        loadLoginTypeConfig();
    }

    /**
     * 期货开户查询功能是否开启
     */
    private boolean isFutureQueryEnabled() {
        // Shown only for login type "8" and when the config-center flag isOnFutureQuery parses to
        // exactly 1.
        return "8".equalsIgnoreCase(loginType) && 1 == PbSTD.StringToInt(PbGlobalData.getInstance().readFromConfigCenter("appSetting","isOnFutureQuery"));

    }

    private void setLoginTypeTitle(String type) {
        // Cleared first, so a type that is unlisted or unknown shows an empty title.
        loginTypeTitle = "";
        if (!this.accountJsonArray.contains(type)) {
            this.loginTypeText.setText(loginTypeTitle);
            return;
        }

        if (type.equals("8")) {
            loginTypeTitle = "期货交易";
        } else if (type.equals("6")) {
            loginTypeTitle = "股票期权交易";
        } else if (type.equalsIgnoreCase("0")) {
            loginTypeTitle = "普通沪深交易";
        } else if (type.equalsIgnoreCase("5")) {
            loginTypeTitle = "融资融券交易(信用交易)";
        } else if (type.equalsIgnoreCase("7")) {
            loginTypeTitle = "黄金交易";
        } else if (type.equalsIgnoreCase("10")) {
            loginTypeTitle = "现货交易";
        } else if (type.equalsIgnoreCase("9")) {
            loginTypeTitle = "外盘交易";
        }
        this.loginTypeText.setText(loginTypeTitle);
    }

    // 加载指定交易类型的节点配置
    private void loadLoginTypeConfig() {
        // The node config key is "LoginType_" plus the type, for example "LoginType_8". NodeCount
        // must be stored as an Integer for the cast below.
        nodeConfig = (JSONObject) loginResultJson.get("LoginType_" + loginType);
        int nodeCount = ((Integer) this.nodeConfig.getAsNumber("NodeCount")).intValue();
        // A single node disables the server selector. Any other count enables it and shows its
        // arrow.
        if (nodeCount == 1) {
            accountArrowIcon.setVisibility(View.INVISIBLE);
            this.serverLayout.setClickable(false);
        } else {
            serverLayout.setOnClickListener(this);
            accountArrowIcon.setVisibility(View.VISIBLE);
        }
        applyNodeSelection();
    }

    private void applyNodeSelection() {
        if (nodeConfig == null) {
            return;
        }

        // A pending type that is non-empty and not "0" picks the node by its SystemType. It then
        // ignores the history index.
        if (pendingLoginType != null && !pendingLoginType.isEmpty() && !pendingLoginType.equalsIgnoreCase("0")) {
            selectNodeBySystemType();

        } else {
            if (curUser != null) {
                // getNodeIndexForUser is 1-based, so a match on Node3 returns 3 and becomes index
                // 2.
                currentNodeIndex = getNodeIndexForUser(curUser) - 1;
            }

            // An explicit pick from the node list overrides the user's node and is saved per login
            // type.
            if (historySelectedIndex >= 0) {
                if (currentNodeIndex != historySelectedIndex) {
                    currentNodeIndex = historySelectedIndex;
                    setAccountIndex(loginType, currentNodeIndex);
                }
            }

            loadCurrentNode();
        }

        if (isBiomAuthLoginEnabled() && isFingerprintAvailable()) {

            clearAccountButton.setVisibility(View.VISIBLE);
        } else {
            clearAccountButton.setVisibility(View.GONE);
        }
    }

    private void loadCurrentNode() {
        // Node keys are 1-based, so index 0 reads "Node1". An absent node leaves all node fields
        // unchanged.
        configJson = (JSONObject) nodeConfig.get("Node" + (currentNodeIndex + 1));
        if (configJson == null) {
            return;
        }
        nodeName = configJson.getAsString("NodeName");
        authCode = configJson.getAsString("AuthenticationCode");
        this.serverText.setText(nodeName);
        nodeId = configJson.getAsString("NodeId");
        ppfType = configJson.getAsString("PPFType");
        // Missing values are normalised: PPFType becomes an empty string and AccountGroup becomes
        // "0".
        if (ppfType == null) {
            ppfType = "";
        }
        accountGroup = configJson.getAsString("AccountGroup");
        if (TextUtils.isEmpty(accountGroup)) {
            accountGroup = "0";
        }
        nodeSystemType = configJson.getAsString("SystemType");
        nodeNavTitle = configJson.getAsString("TradeNavigationTitle");
        nodeNavColor = configJson.getAsString("TradeNavTitleBackColor");
        loginInfo = configJson.getAsString("LoginInfo");

        // This runs after configJson is set, because the three steps below all read the node just
        // loaded.
        updateAccountTypes();
        setupVerifyType();
        setupSimulatedAccount();
    }

    private void selectNodeBySystemType() {
        // Defaults to the first node when no SystemType matches.
        currentNodeIndex = 0;
        int count = (Integer) this.nodeConfig.getAsNumber("NodeCount");
        for (int i = 0; i < count; i++) {

            JSONObject node = (JSONObject) nodeConfig.get("Node" + (i + 1));
            if (node == null) {
                continue;
            }
            String systemType = node.getAsString("SystemType");
            if (!TextUtils.isEmpty(systemType)) {
                // Only the first character of SystemType is compared. For example, pending "8"
                // matches SystemType "8xx".
                if (pendingLoginType.equalsIgnoreCase(systemType.substring(0, 1))) {
                    currentNodeIndex = i;
                    break;
                }
            }
        }
        curUser = null;
        getHistoryAccListByLoginType();
        for (int index = 0; historyAccounts2 != null && index < historyAccounts2.size(); index++) {

            PbUser user = historyAccounts2.get(index);
            String nodeSystemType = historyAccounts2.get(index).getNodeSystemType();
            // Unlike the node match above, the user's node system type is compared as a whole
            // string.
            if (pendingLoginType != null && pendingLoginType.equalsIgnoreCase(nodeSystemType)) {

                curUser = user;
                break;
            }
        }
        if (curUser != null) {
            currentNodeIndex = getNodeIndexForUser(curUser) - 1;
        }

        loadCurrentNode();
    }

    // 获取用户历史账号对应的交易节点Index
    private int getNodeIndexForUser(PbUser user) {
        // The result is 1-based and defaults to 1 (Node1) when there is no config, fewer than two
        // nodes, or no match.
        int nodeIndex = 1;
        if (nodeConfig == null) {
            return nodeIndex;
        }
        int count = this.nodeConfig.getAsNumber("NodeCount").intValue();
        if (count < 2) {
            return nodeIndex;
        }

        for (int i = 0; i < count; i++) {
            // This overwrites the configJson and nodeId fields as it scans. Callers run
            // loadCurrentNode afterwards so the fields are reloaded for the chosen node.
            configJson = (JSONObject) nodeConfig.get("Node" + (i + 1));
            if (configJson == null) {
                continue;
            }
            nodeId = configJson.getAsString("NodeId");
            if (nodeId.equalsIgnoreCase(user.getNodeId())) {
                // The NodeId and the login type must both match. With no break, the last matching
                // node wins.
                if (user.getLoginType().equalsIgnoreCase(loginType)) {
                    nodeIndex = i + 1;
                }
            }
        }

        return nodeIndex;
    }

    // 模拟开户
    private void setupSimulatedAccount() {
        String mnjy = configJson.getAsString("MNJY");
        // The field names do not follow the config keys: loginAccount holds MNInitialPWD and
        // loginPassword holds MNInitialFunds. Code below relies on this mapping.
        loginAccount = configJson.getAsString("MNInitialPWD"); // 模拟交易初始密码
        loginPassword = configJson.getAsString("MNInitialFunds"); // 模拟交易初始资金
        openAccountUrl = configJson.getAsString("MNOpenUrl");
        cachedLoginStatus = configJson.getAsString("MNOpenH5Url");

        int value = PbSTD.StringToInt(mnjy);

        // MNJY 1 shows the simulated-account fields plus the sign-up link. MNJY 2 shows the fields
        // without the link. Any other value leaves the form as is.
        if (value == 1 || value == 2) {// 显示模拟开户相关控件
            if (accountTypeText == null) {
                accountTypeText = rootView.findViewById(R.id.tv_zhanghu);
            }
            accountTypeText.setText("模拟账号");

            if (this.accountEdit2 == null)
                accountEdit2 = (EditText) rootView.findViewById(R.id.edit_zhanghu);
            accountEdit2.setHint("请输入登录手机号");

            if (this.passwordEdit == null)
                passwordEdit = (EditText) rootView.findViewById(R.id.edit_mima);
            // %S upper-cases the initial password in the hint.
            passwordEdit.setHint(String.format("初始密码 %S", loginAccount));
            final TextView signUpView = (TextView) rootView.findViewById(R.id.tv_sign_up);
            if (value == 1) {//显示模拟开户
                signUpView.setVisibility(View.VISIBLE);
                signUpView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                signUpView.getPaint().setAntiAlias(true);
                signUpView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MethodInfo.onClickEventEnter(v, PbTradeLoginFragment.class);
                        // The sign-up link acts only for futures ("8"), through a direct request,
                        // and options ("6"), through a web page. Other types do nothing.
                        if ("8".equalsIgnoreCase(loginType)) {
                            onFutureSignUpClick();
                        } else if ("6".equalsIgnoreCase(loginType)) {
                            openSignUpWebPage();
                        }
                        MethodInfo.onClickEventEnd();
                    }
                });
            } else {
                signUpView.setVisibility(View.GONE);
            }
        }
    }

    private void onFutureSignUpClick() {

        requestOpenAccount();
    }

    private void openSignUpWebPage() {

        String url = cachedLoginStatus;
        // An empty MNOpenH5Url falls back to a relative page path, resolved by getValidUrl.
        if (TextUtils.isEmpty(url)) {
            // 默认地址
            url = "web0/modules/option/app/index.html#/apply/baseinfo";
        }

        url = PbConfManager.getInstance().getValidUrl(url);

        Intent intent1 = new Intent(mActivity, PbWebViewNoNativeTitleActivity.class);
        intent1.putExtra("pageId", 900005);
        intent1.putExtra("url", url);
        // Request code 30 routes the page's result back to onActivityResult.
        startActivityForResult(intent1, 30);
    }

    // 模拟开户
    private void requestOpenAccount() {
        // Nothing is sent unless the URL, initial password and initial funds are all configured.
        if (TextUtils.isEmpty(openAccountUrl) || TextUtils.isEmpty(loginAccount) || TextUtils.isEmpty(loginPassword)) {
            return;
        }
        // 设置contentType
        Header[] header = new Header[] {new BasicHeader("Authorization", String.format("token %s", PbGlobalData.getInstance().getCloudCertifyToken())),
                new BasicHeader("Content-Type", "application/json;charset=UTF-8")};

        PbAsyncHttpClient aClient = new PbAsyncHttpClient();
        aClient.setTimeout(30000);
        StringEntity params = null;
        String loginStr = null;
        JSONObject json = new JSONObject();
        json.put("loginCategory", PbSTD.StringToInt(loginType));
        json.put("phone", PbGlobalData.getInstance().getPhoneNum());
        json.put("password",loginAccount);
        // The initial balance is sent as a number. A non-numeric config value gives whatever
        // StringToInt returns.
        json.put("initBalance",PbSTD.StringToInt(loginPassword));
        json.put("requestID",1);
        loginStr = json.toJSONString();
        try {
            params = new StringEntity(loginStr, "utf-8");
            params.setContentType("application/json");
            params.setContentEncoding("UTF-8");
            final String[] allowedTypes = new String[] {"application/json;charset=UTF-8"};
            final Runnable timeoutTask = new Runnable() {
                @Override
                public void run() {
                    closeProgress();
                    showMessageDialog("开通失败");
                }
            };
            // The 30000 ms delay matches the client timeout. Success and failure both remove it,
            // so the failure dialog is shown once.
            handler.postDelayed(timeoutTask,30000);
            showProgress("开通中，请稍候......");
            aClient.post(PbGlobalData.getInstance().getContext(), openAccountUrl,header, params,"application/json",
                    new PbBinaryHttpResponseHandler(allowedTypes) {
                @Override
                public void onSuccess(int statusCode, byte[] binaryData) {
                    super.onSuccess(statusCode, binaryData);
                    handler.removeCallbacks(timeoutTask);
                    closeProgress();
                    String result = new String(binaryData);
                    // Empty or non-object bodies are dropped silently once the progress dialog has
                    // closed.
                    if(TextUtils.isEmpty(result))
                        return;
                    JSONObject resultJson = (JSONObject)JSONValue.a(result);
                    if(resultJson == null)
                        return;
                    final int errorId = resultJson.getAsNumber("errorID").intValue();
                    final String errorMsg = resultJson.getAsString("errorMsg");
                    if(errorId == 0) {// 0 表示成功
                        // Dialogs and field updates are posted to the handler rather than run
                        // directly in the callback.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {

                                String ret = "";
                                String phone = PbGlobalData.getInstance().getPhoneNum();
                                String account = loginAccount;
                                // Funds are shown in units of ten thousand, with integer division.
                                // For example, 1000000 shows 100 and 15000 shows 1.
                                int fund = PbSTD.StringToInt(loginPassword) / 10000; // 初始资金
                                if ("8".equals(loginType)) { // 期货
                                    ret = String.format("开通成功！账号：%s，密码：%s，初始资金：%s万。注意：非交易时间注册的账号资金暂时为0，我们会在下个交易时间内打入模拟资金！",
                                            phone, account, fund);
                                } else if ("6".equals(loginType)) { //期权
                                    ret = String.format("开通成功！账号：%s，密码：%s，初始资金：%s万。", phone, account, fund);
                                }
                                showMessageDialog(ret);
                                // After success the phone number is filled in as the account, with
                                // the cursor at its end.
                                if (accountEdit2 != null) {
                                    accountEdit2.setText(phone);
                                    accountEdit2.setSelection(phone.length());
                                }
                            }
                        });
                    }else{
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if(TextUtils.isEmpty(errorMsg)){
                                    showMessageDialog("开通失败");
                                }else {
                                    showMessageDialog(errorMsg);
                                }
                            }
                        });
                    }
                }

                @Override
                public void onFailure(Throwable error, String content) {
                    super.onFailure(error, content);
                    handler.removeCallbacks(timeoutTask);
                    closeProgress();
                    showMessageDialog("开通失败");
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
            closeProgress();
        }
    }

    /**
     * Returns the position of the user's account type, compared case-insensitively. It returns 0
     * for an empty list or no match.
     */
    private int findAccTypeIndex(JSONArray accTypes, PbUser user) {
        if (accTypes == null || accTypes.isEmpty())
            return 0;

        for (int i = 0; i < accTypes.size(); i++) {
            String accType = (String) accTypes.get(i);
            if (accType.equalsIgnoreCase(user.getAccountType())) {
                return i;
            }
        }

        return 0;
    }

}
