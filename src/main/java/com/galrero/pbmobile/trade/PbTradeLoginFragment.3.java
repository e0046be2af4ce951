package com.galrero.pbmobile.trade;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.h5browser.engine.impl.PbH5Utils;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.home.PbOnTradeFragmentListener;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.pbmobile.utils.PbRiskBookSignUtils;
import com.galrero.pbmobile.utils.PbStampUtil;
import com.galrero.pbmobile.ytz.pbytzui.PbLinkAccountsDialogs;
import com.galrero.tradeModule.PbTradeRequestService;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeJSDManager;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.cloudtrade.PbBindAccountManager;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

@Instrumented
public class PbTradeLoginFragment extends PbBaseFragment
        implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener, PbOnThemeChangedListener {
    final static int MAX_RETRY_COUNT = 3;

    static boolean isTradeLoginActive;

    private Dialog loginDialog;

    private CheckBox savePasswordCheck;

    private EditText accountEdit;
    private EditText accountEdit2;


    private TextView tipTextView;
    private TextView currentOnlineTimeText;

    private boolean isKeyboardShowing;
    private boolean isLoginInProgress;
    private boolean hasLoginResponse;      //有了loginResponse
    private boolean hasAccountInfo;
    private boolean hasPositionInfo;       //有了持仓信息
    private boolean accountListOk;        //股东账号列表
    private boolean biometricEnabled = false;
    private boolean isPasswordMasked = false;
    int currentCid = -1;
    String loginAccount;
    String loginPassword;
    String authCode;
    String cachedLoginStatus;
    String loginType;
    private String nodeSystemType;
    private String pendingLoginType;
    private String tradeServerIp;//交易服务器地址
    private String nodeId;
    private String ppfType;
    private String account;
    private String xwlbType;//席位类别
    private String ppfType2;
    private String accountGroup;
    /**
     * 联动账户弹框标识
     */
    private int linkAccountMode;
    private int editDialogType = 0;
    private boolean autoSelectLoginType;
    private PbUser currentUser;
    private String decryptedRegToken;
    private String authenticationCode;//节点唯一性编号
    private String nodeNavTitle;//节点标题
    private String nodeNavColor;//节点色彩
    private String loginInfo;//登录信息
    private String linkAccountContent;//联动账号弹框信息
    private int onlineTimeIndex;//在线计时器StartIndex
    private JSONObject configJson;
    private JSONArray pwdChangeTypes;//密码变更类型
    private PbUser selectedUser;
    private PbOnTradeFragmentListener tradeFragmentListener;

    private PbModuleObject moduleObject;
    boolean fingerprintLoginPending = false;
    @SuppressLint("HandlerLeak")
    PbHandler handler = new PbHandler() {
        @Override
        public void handleMessage(Message msg) {
            // Checks the flags again on the UI thread and only moves on while the fragment is
            // active. Type "6" does not wait for the account list.
            if (msg.what == 6666) {
                if (mIsActive) {
                    boolean ret = true;
                    if ("6".equalsIgnoreCase(loginType))
                        ret = hasLoginResponse && hasAccountInfo;
                    else
                        ret = hasLoginResponse && hasAccountInfo && accountListOk;

                    if (ret) {
                        updatePageName();
                    }
                }
            }
        }
    };

    /**
     * Sends the login on a background thread because WTUserLogin blocks. A result of 0 or more is
     * the new connection id, and a pending PbUser is created for handleLoginResult. A negative
     * result parses the error text from msgBuf, then cancels and shows the error on the UI thread.
     */
    private void requestLogin(final int owner, final int receiver, final String account, final String password, final String authcode, final String tradeserverip,
                              final String tradeserverport, final String yybcode, final int ppftype, final String accountgroup) {

        final PbTradeRequestService tradeRequestService = (PbTradeRequestService) moduleObject.mModuleObj;

        Thread thread_req = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] msgBuf = new byte[4096];

                int ret = tradeRequestService.WTUserLogin(owner, receiver, account.getBytes(), password.getBytes(),
                        authcode.getBytes(), tradeserverip.getBytes(), ppftype,
                        accountgroup, msgBuf, msgBuf.length);

                PbLog.d("request login..");

                if (ret >= 0) {
                    // Built before currentCid is set, so handleLoginResult can find the user once
                    // a reply arrives for the new id.
                    currentUser = new PbUser(account, password, authcode, tradeserverport, yybcode);

                    if (!TextUtils.isEmpty(nodeNavTitle) && !TextUtils.isEmpty(nodeNavColor)) {
                        currentUser.setNodeNavTitle(nodeNavTitle);
                        currentUser.setNodeNavColor(nodeNavColor);
                        currentUser.setNodeLoginInfo(loginInfo);
                        currentUser.setNodeSystemType(nodeSystemType);
                    }
                }

                if (ret < 0) {
                    String tempStr = PbH5Utils.getValidStr(msgBuf);
                    JSONObject jsonObject = (JSONObject) JSONValue.parse(tempStr);

                    // Falls back to a generic network-failure message when the reply has no text
                    // under key "2".
                    String info = jsonObject.getAsString("2");

                    if (TextUtils.isEmpty(info)) {
                        info = "连接失败，请检查网络!";
                    }

                    final String messageInfo = info;

                    handler.post(() -> {
                        cancelPendingLogin();

                        showMessageDialog(messageInfo);
                    });
                    return;
                }

                // Set last, so replies are matched only after a successful request.
                currentCid = ret;
            }
        });

        thread_req.start();
    }

    //设置系统分系统类型
    public void setSystemType(String systemType) {
        this.pendingLoginType = systemType;
    }

    private int parseIntResult(JSONObject jsonObj, int cid) {
        // Results are ignored unless they belong to the current connection id, so late replies
        // from an earlier login attempt cannot change the state of the current one. Returns -1
        // when the id differs, the object is null, or "data" is missing or empty.
        if (currentCid != cid) {
            return -1;
        }

        if (jsonObj == null) return -1;
        int result = -1;
        JSONArray data = (JSONArray) jsonObj.get("data");
        if (data != null && !data.isEmpty()) {
            JSONObject obj0 = (JSONObject) data.get(0);
            String value = obj0.getAsString("358");
            if (value != null && !value.isEmpty()) {
                result = PbSTD.StringToInt(value);
            }
        }
        return result;
    }

    /**
     * Same connection-id guard as parseIntResult; returns null instead of -1 when the id differs
     * or no data row exists. Only the first row of "data" is read.
     */
    private String getStringResult(int cid, JSONObject jsonObj) {
        if (currentCid != cid) {
            return null;
        }
        if (jsonObj == null) return null;
        String result = null;
        JSONArray data = (JSONArray) jsonObj.get("data");
        if (data != null && !data.isEmpty()) {
            JSONObject dataValue = (JSONObject) data.get(0);
            result = dataValue.getAsString("281");
        }
        return result;
    }

    /**
     * Handles the login reply for connection cid. It stops early when the reply is stale (cid is
     * not currentCid), when no login request succeeded, when there is no data row, or when
     * handleLinkStatus takes over. The first row's fields go into a new PbTradeData and the
     * pending PbUser, both are registered, and then follow-up queries are sent according to the
     * login type.
     */
    private void handleLoginResult(JSONObject jsonObj, int cid) {
        if (currentCid != cid) return;
        if (jsonObj == null || currentUser == null) return;
        PbStampUtil.getInstance().stampTime("process Login");
        JSONArray array = (JSONArray) jsonObj.get("data");
        if (array == null || array.isEmpty()) return;
        JSONObject result = (JSONObject) array.get(0);
        if (handleLinkStatus(cid, result)) {
            return;
        }

        PbTradeData tradeData = new PbTradeData(moduleObject);
        tradeData.mReconnected = false;
        tradeData.zjzh = result.getAsString("51");
        tradeData.session = result.getAsString("4");

        tradeData.last_trade_date = result.getAsString("76");
        tradeData.trade_date = result.getAsString("75");

        // Kept for routeAfterLogin, which passes it to processSeperateJYSJD.
        editDialogType = PbSTD.StringToInt(result.getAsString("7027"));

        tradeData.cid = cid;
        tradeData.setKhmc(result.getAsString("74"));
        tradeData.setZTMS(PbSTD.StringToInt(result.getAsString("688")));
        tradeData.mJYGT = ppfType;
        tradeData.tradeNodeUniqNo = authenticationCode;
        tradeData.setRiskWarningVersion(result.getAsString("89"));

        currentUser.setCid(cid);
        currentUser.setXwlb(xwlbType);// 设置登录用户的席位类别信息
        currentUser.bNodeSupportFingerPrint = isBiomAuthLoginEnabled() && isFingerprintAvailable();
        String hlyk = result.getAsString("58");

        String regTokenEncoded = result.getAsString("7043");

        // The encoded token is stored on the user as received. Only the decrypted text is kept in
        // decryptedRegToken, which cloud binding later uses for login type "8".
        if (!TextUtils.isEmpty(regTokenEncoded)) {
            byte[] outTokenMsg = new byte[2048];
            ((PbTradeRequestService) moduleObject.mModuleObj).WTDecrypt(cid, regTokenEncoded.getBytes(),
                    regTokenEncoded.length(), outTokenMsg, outTokenMsg.length);
            decryptedRegToken = PbSTD.getStringFromBytes(outTokenMsg, 0, outTokenMsg.length);
            currentUser.regToken = regTokenEncoded;
        }

        String passwordTokenEncoded = result.getAsString("2062");
        // Unlike the reg token, the password token is stored on the user only in decrypted form.
        // handleFingerPrintBind later saves this decrypted value locally.
        if (!TextUtils.isEmpty(passwordTokenEncoded)) {
            byte[] outTokenMsg = new byte[2048];
            ((PbTradeRequestService) moduleObject.mModuleObj).WTDecrypt(cid, passwordTokenEncoded.getBytes(),
                    passwordTokenEncoded.length(), outTokenMsg, outTokenMsg.length);
            String token = PbSTD.getStringFromBytes(outTokenMsg, 0, outTokenMsg.length);
            currentUser.passwordToken = token;
        }

        if (configJson != null) {
            currentUser.setIncreQueryFlag(configJson.getAsString("IncreQueryFlag"));
        }

        PbLog.d("PbTradeLogin", " set login data. loginUser:" + currentUser);

        String content = PbJYDataManager.getInstance().getLoginList();

        if (!content.isEmpty()) {
            try {
                JSONObject parser = (JSONObject) JSONValue.parse(content);

                if (parser != null) {
                    int count = parser.getAsNumber("Count").intValue();
                    // A count of zero or less ends the whole method here. The user is then not
                    // added to PbJYDataManager, hasLoginResponse stays false, and no follow-up
                    // requests are sent.
                    if (count <= 0) return;

                    JSONArray jsonArray = (JSONArray) parser.get("Accinfo");

                    if (jsonArray != null && !jsonArray.isEmpty()) {
                        for (int i = 0; i < jsonArray.size(); i++) {
                            JSONObject node = (JSONObject) jsonArray.get(i);

                            int multiCid = node.getAsNumber("CID").intValue();

                            if (multiCid == currentCid) {
                                String ip = node.getAsString("ServiceIP");

                                String status = node.getAsString("Port");

                                tradeServerIp = ip + ":" + status;
                                currentUser.setTradeServerIP(tradeServerIp);
                                nodeId.equals("70e");
                                break;
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        currentUser.setPPFType(ppfType2);
        //给user增加账户组信息
        currentUser.mAccountGroup = accountGroup;

        // Must run before the follow-up requests below, which look up this connection's data by
        // cid.
        PbJYDataManager.getInstance().addUserAndTradeData(currentUser, tradeData, cid);

        //处理Result字段
        if (result != null) {
            if (result.size() > 0) {
                /**
                 * 当联动账户弹框时不启动弹出公告
                 */
                if (1 != linkAccountMode) {
                    String accountChangeInfo = result.getAsString("81");
                    if (accountChangeInfo != null) {//公共提示信息
                        if (!accountChangeInfo.isEmpty()) {
                            PbAlertDialog dialog = new PbAlertDialog(mActivity).builder().setTitle("提示")
                                    .setMsg(accountChangeInfo)
                                    .setCancelable(false)
                                    .setCanceledOnTouchOutside(false)
                                    .setPositiveButton("确认", v -> {
                                    });
                            dialog.show();
                        }
                    }
                }
            }
        }

        // One of the readiness flags checked by getConnectStateText and the 6666 handler.
        hasLoginResponse = true;

        PbStampUtil.getInstance().stampTime(" login success.");

        if (biometricEnabled && ("1".equals(PbGlobalData.getInstance().getTradeRiskBookType())
                || "2".equals(PbGlobalData.getInstance().getTradeRiskBookType()))) {
            requestRiskBookReadStatus();
        }

        String loginType = currentUser.getLoginType();

        // Each login type needs a different set of follow-up queries. For types "0", "5" and "7",
        // hasAccountInfo is set here, because no separate trade-list callback is awaited.
        if (loginType.equalsIgnoreCase("8")) {

            handleFingerPrintBind(currentUser, cid);

            PbStampUtil.getInstance().stampTime(" request login over batch.");
            ((PbTradeRequestService) moduleObject.mModuleObj).WTRequest6018(cid, 0, "");
            ((PbTradeRequestService) moduleObject.mModuleObj).WTProceedLogin(cid, 0, "");

        } else if (loginType.equalsIgnoreCase("6")) {

            PbJYDataManager.getInstance().Request_HYLB(mPagerId, mPagerId, cid);

            /* 银期签约信息查询 */
            PbJYDataManager.getInstance().Request_Bank();

            Runnable runHandler = () -> PbJYDataManager.getInstance().Request_XQZP(cid, true);
            // The XQZP request is delayed by 500 ms after the HYLB and bank requests, rather than
            // sent in the same pass.
            handler.postDelayed(runHandler, 500);

        } else if (loginType.equalsIgnoreCase("0") || loginType.equalsIgnoreCase("5")
                || loginType.equalsIgnoreCase("7")) {

            if (loginType.equalsIgnoreCase("0")) {
                /* 银期签约信息查询 */
                PbJYDataManager.getInstance().Request_Bank();
            }

            hasAccountInfo = true;

            PbStampUtil.getInstance().stampTime(" request list query.");
            PbJYDataManager.getInstance().Request_ListQuery(6040,
                    mPagerId, mPagerId, cid, "");

            PbJYDataManager.getInstance().Request_HYLB(mPagerId, mPagerId, cid);

            PbStampUtil.getInstance().stampTime(" request hold stock.");
            /* 查询持仓数据 */
            PbJYDataManager.getInstance().Request_HoldStock(cid, mPagerId, mPagerId, null, null);

        } else if (loginType.equalsIgnoreCase("10")) {
            PbStampUtil.getInstance().stampTime(" request login over batch.");

            PbJYDataManager.getInstance().Request_LoginOverBat(cid, 0, "");
        } else if (loginType.equalsIgnoreCase("9")) {
            PbStampUtil.getInstance().stampTime(" request login over batch.");

            PbJYDataManager.getInstance().Request_LoginOverBat(cid, 0, "");

            PbStampUtil.getInstance().stampTime(" request BCMoney.");

            PbJYDataManager.getInstance().Request_BCMoney(mPagerId, mPagerId, cid);

        }


        // Clears the pending user so a repeated or late reply finds currentUser null and returns
        // at the top.
        currentUser = null;

        getConnectStateText();
    }

    private void handleFingerPrintBind(PbUser user, int cid) {
        if (user == null) {
            return;
        }
        // Both the current account key and the compat key are checked, so a binding stored under
        // either form is found. When a login is pending, the new token is saved under the current
        // key and the compat binding is removed.
        boolean hasBind = PbUiFingerPrintController.getInstance().hasBind(user.getAccountKey()) ||
                PbUiFingerPrintController.getInstance().hasBind(user.getAccountKeyCompat());
        if (hasBind) {
            if (fingerprintLoginPending) {
                PbUiFingerPrintController.getInstance().savePasswordTokenToLocal(user.getAccountKey(), user.passwordToken);
                PbUiFingerPrintController.getInstance().unBindFingerPrint(user.getAccountKeyCompat());
            } else {
                ((PbTradeRequestService) moduleObject.mModuleObj).WTRequest(mOwner,
                        mReceiver, cid, 6408, "");
            }
        }
    }

    private void onTradeListOk(int cid) {
        if (currentCid != cid) {
            return;
        }
        hasAccountInfo = true;

        PbStampUtil.getInstance().stampTime("KJYHY(trade list) ok");

        getConnectStateText();
    }

    private void onAccountListOk(int cid) {
        if (currentCid != cid) {
            return;
        }

        // These flags are only recorded while isKeyboardShowing is true. Otherwise
        // getConnectStateText does not wait for them.
        if (isKeyboardShowing) {
            accountListOk = true;

            PbStampUtil.getInstance().stampTime("GDZH ok");

            getConnectStateText();
        }
    }

    private void onPositionOk(int cid) {
        if (currentCid != cid) {
            return;
        }

        if (isKeyboardShowing) {
            hasPositionInfo = true;

            PbStampUtil.getInstance().stampTime("Position OK");

            getConnectStateText();
        }
    }

    final void handleStatusNotify(JSONObject jsonObj, int cid) {
        int changeReason = PbSTD.StringToInt(jsonObj.getAsString("223"));
        // Only change reason 5 is handled; it marks the position data as arrived.
        if (changeReason == 5) {
            onPositionOk(cid);
        }
    }

    /**
     * Sends message 6666 once every piece of data needed for the current mode has arrived. Type
     * "6", or isKeyboardShowing being false, needs only the login reply and account info.
     * Otherwise positions and the account list are also needed. Several calls can each send 6666;
     * the handler checks the flags again before acting.
     */
    private void getConnectStateText() {

        /**
         * 所需数据都返回后发送6666消息
         */
        if (isKeyboardShowing) {
            if ("6".equalsIgnoreCase(this.loginType))
            {
                if (hasLoginResponse && hasAccountInfo) {
                    handler.sendEmptyMessage(6666);
                }
            } else if (hasLoginResponse && hasAccountInfo && hasPositionInfo && accountListOk) {
                handler.sendEmptyMessage(6666);
            }
        } else if (hasLoginResponse && hasAccountInfo) {
            handler.sendEmptyMessage(6666);
        }
    }

    /**
     * Finishes the login once data is complete. It stops progress and the timer, saves the account
     * (the password only when not masked), and marks the trade data as logged in. Then it either
     * shows the linked-account dialog (mode 1) or routes to the trade page, except in mode 2,
     * which does neither.
     */
    final void updatePageName() {
        //Stamp Login Info
        PbStampUtil.getInstance().stampTime("procPageJump");
        closeProgress();
        stopLoginTimer();

        isZtmsSupported(loginType);
        if (isPasswordMasked) {
            saveAccountToMyTrade(false);
        } else {
            saveAccountToMyTrade(true);
        }

        selectedUser = null;
        clearInputs();

        PbStampUtil.getInstance().stampTime("saveLoginInfo");
        PbTradeData account = PbJYDataManager.getInstance().mTradeDataMap.get(currentCid);
        if (account != null) {
            account.mTradeLoginFlag = true;
            account.mCurrentConnectState = 1709;

            PbJYDataManager.getInstance().setCurrentCid(currentCid);

            PbJYDataManager.getInstance().resetNeedClearConnData();

            PbJYDataManager.getInstance().checkLoginTypeAccounts(mPagerId, mPagerId, loginType, currentCid);
            PbJYDataManager.getInstance().clearHistoryConnData(mPagerId, mPagerId);

            PbJYDataManager.getInstance().startTradeOnlineTimer(802002, 802002, onlineTimeIndex);
            dismissAlertDialog();
            closeProgress();
            /**
             * 弹框账户变更
             */
            if (1 == linkAccountMode) {
                final PbLinkAccountsDialogs dialog = new PbLinkAccountsDialogs(getActivity());
                dialog.setLeftButtonAppearance("取消", false);
                dialog.setRightButtonAppearance("去修改", false);
                dialog.setContent(linkAccountContent);
                dialog.setOnButtonClickedListener(new PbLinkAccountsDialogs.OnButtonClickedListener() {
                    @Override
                    public void onRightButtonClicked(View button, final PbLinkAccountsDialogs linkAccountsDialogs) {
                        // Integer.MAX_VALUE means no connection id is put on the intent.
                        openPwdChangeActivity(Integer.MAX_VALUE, 1);
                        dialog.dismiss();
                    }

                    @Override
                    public void onLeftButtonClicked(View button, final PbLinkAccountsDialogs linkAccountsDialogs) {
                        routeAfterLogin();
                        dialog.dismiss();
                    }
                });
                dialog.show();
            } else if (2 != linkAccountMode) {
                routeAfterLogin();
            }
        }

        PbStampUtil.getInstance().dumpStampFile(getActivity(), this.account, false);
    }

    /**
     * 根据跳转逻辑打开相关交易界面
     */
    private void routeAfterLogin() {
        PbUser currentUser = PbJYDataManager.getInstance().getCurrentUser();
        String loginTypes = PbJYDataManager.getInstance().getGotoLoginType();
        // When the login type is chosen automatically or a login is in progress, the user always
        // goes to the trade guide. Types "8" and "9" open their own page. Otherwise a configured
        // login type of 0 or more, or -1, opens the page for this login type; other values go to
        // the guide.
        if (autoSelectLoginType || isLoginInProgress) {
            gotoTradeGuide(loginType);
        } else if ((currentUser != null && ("8".equals(currentUser.getLoginType())
                || "9".equals(currentUser.getLoginType())))
                || (currentUser == null && ("8".equals(loginTypes)
                ||  "9".equals(loginTypes)))) {
            openPageByType(currentUser.getLoginType());
        } else {
            int loginTypeConfig = PbSTD.StringToInt(loginTypes);

            if (loginTypeConfig >= 0 || loginTypeConfig == -1) {
                openPageByType(loginType);
            } else {
                gotoTradeGuide(loginType);
            }
        }

        isTradeLoginActive = true;

        PbTradeJSDManager.getInstance().processSeperateJYSJD(editDialogType);

        if ("6".equals(loginType)) {
            PbStampUtil.getInstance().stampTime(" request confirm JSD.");
            // 请求确认结算单
            PbJYDataManager.getInstance().Request_Confirm_JSD(mPagerId, mPagerId, currentCid);

            // 存储当前交易日期
            PbTradeJSDManager.getInstance().saveLoginTradeDate();
        }

        startEligibility();

        PbLoginInfoDisplayManager.getInstance().startLoginInfoDisplay();

        if (loginType.equals("8")) {
            startCloudBind(decryptedRegToken);
        }
        // Reset last, after all steps above have used the login flags.
        resetFlags();
        pendingLoginType = null;

        int cid = PbJYDataManager.getInstance().getCurrentCid();
        String showLoginType = PbJYDataManager.getInstance().getLoginTypeByCid(cid);
        if ("0".equals(showLoginType) || "5".equals(showLoginType)){
            int requestCid = PbJYDataManager.getInstance().getCurrentCid();
            PbJYDataManager.getInstance().Request_StockWarningList(requestCid, mOwner, mReceiver, showLoginType);
        }

        // The risk book request for type "3" applies only to login types "0", "5" and "6".
        if ("3".equals(PbGlobalData.getInstance().getTradeRiskBookType())
                && ("0".equals(showLoginType)
                || "5".equals(showLoginType)
                || "6".equals(showLoginType))) {
            PbRiskBookSignUtils.requestRiskBook(cid, getActivity(), mOwner, mReceiver);
        }
    }

    private void startCloudBind(String tokenstr) {
        PbBindAccountManager.getInstance().startBindProcess(tokenstr, new PbBindAccountManager.LoginWithTrade() {
            @Override
            public void successLogin(JSONObject result) {
                PbGlobalData.getInstance().setCloudCertifyTokenInfo(result);
                PbRegisterManager.getInstance().doLogin(true);
            }

            @Override
            public void followUp() {
                PbBindAccountManager.getInstance().startBindingAccount();
            }
        });
    }

    /**
     * 打开密码修改界面
     *
     * @param cid
     * @param type 密码变更类型  pwdChangeType
     */
    private void openPwdChangeActivity(int cid, int type) {
        closeProgress();
        stopLoginTimer();

        Intent intent = new Intent(getActivity(), PbTradePwdChangeActivity.class);
        // Integer.MAX_VALUE means no connection id is passed.
        if (cid != Integer.MAX_VALUE) {
            intent.putExtra("com.boyitest.pbmobile.TRADE_LOGIN_CID", cid);
        }

        // Types 1 and 2 always change the trade password. Type 3 uses the first matching entry in
        // pwdChangeTypes: 5 or 2 selects "klmm" and 10 selects "txmm". With no match, no change
        // type is added.
        if (1 == type || 2 == type) {
            intent.putExtra("PWD_CHANGE_TYPE", "jymm");
        } else if (3 == type) {
            if (pwdChangeTypes != null && pwdChangeTypes.size() > 0) {
                for (int i = 0; i < pwdChangeTypes.size(); i++) {
                    if (PbSTD.StringToInt((String) pwdChangeTypes.get(i)) == 5
                            || PbSTD.StringToInt((String) pwdChangeTypes.get(i)) == 2) {
                        intent.putExtra("PWD_CHANGE_TYPE", "klmm");
                        break;
                    } else if (PbSTD.StringToInt((String) pwdChangeTypes.get(i)) == 10) {
                        intent.putExtra("PWD_CHANGE_TYPE", "txmm");
                        break;
                    }
                }
            }
        }
        startActivity(intent);
    }

}
