/*
 * Drives login and cloud certification on the client. The certify methods post the saved login
 * name and password, store the returned token, and report each outcome to the registered Handler
 * as what/arg1 messages. doLogin connects the quote service with either the cloud token or the
 * institution account, posts a sign-in record, and starts or stops push data and cloud-notice
 * binding. The quote and notice modules are looked up once through the platform controller and
 * cached in their PbModuleObject holders. setUIHandler must be called before the certify methods,
 * or their results are dropped.
 */
package com.galrero.pbmobile.register;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.httputils.PbAsyncHttpClient;
import com.galrero.commutils.httputils.PbAsyncHttpResponseHandler;
import com.galrero.commutils.httputils.PbRequestParams;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.h5browser.engine.impl.confmanager.PbConfManager;
import com.galrero.hqunit.PbHQService;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.upgrade.PbUpgradeManager;
import com.galrero.pbmobile.ytz.PbYTZDataPushManager;
import com.galrero.pbmobile.ytz.PbYTZSystemParamManager;
import com.galrero.platform.PbPlatMainController;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbLocalDataAccess;
import com.galrero.uimanager.data.qualerex.PbMD5Util;
import com.galrero.uimanager.data.cloudtrade.PbBindAccountManager;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;
import com.galrero.yuntzmodule.PbYunTZRequestService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;
import com.galrero.uimanager.uidefine.PbUIPageDef;

public class PbRegisterManager {
    /**
     * Lazily created singleton; getInstance is synchronized, so only one instance is ever created.
     */
    private static PbRegisterManager instance = null;
    /**
     * Filled by queryModule on first use; a null mModuleObj means the quote module is not
     * available yet, and the lookup is tried again on the next call.
     */
    private PbModuleObject hqModule = new PbModuleObject();
    /**
     * Holder for the cloud-notice module, filled the same lazy way as hqModule by the bind and
     * unbind methods.
     */
    private PbModuleObject ytzModule = new PbModuleObject();
    private Handler uiHandler;

    private static final int bindOperation = 1; //绑定投资通请求值
    private static final int unbindOperation = 2; //解除绑定投资通请求值

    /**
     * Cache for the sign-in address; once getCloudSignInUrl sets it, later config changes are not
     * read again.
     */
    private String cloudSignInUrl;

    public static synchronized PbRegisterManager getInstance() {
        if (instance == null) {
            instance = new PbRegisterManager();// 产生对象
        }
        return instance;
    }

    private PbRegisterManager() {

    }

    /**
     * 设置注册页面回调的UIHandler
     */
    public synchronized void setUIHandler(Handler handler) {
        this.uiHandler = handler;
    }

    /**
     * 判断当前账号是否为游客账号 false:不是游客 true:游客
     */
    public boolean isVisitorWithoutToken() {
        // A null or empty token counts as a visitor; a token that is present but expired still
        // returns false here.
        String cloudCertifyToken = PbGlobalData.getInstance().getCloudCertifyToken();
        if (cloudCertifyToken == null || cloudCertifyToken.isEmpty()) {
            return true;
        }
        return false;
    }

    /**
     * 进入注册页面
     */
    public void showRegisterPage(boolean visitorEnable) {
        // Relative H5 page path; the visitor query flag tells the page whether to offer visitor
        // entry.
        String regPage = "web1/modules/reg/index.html";
        if (visitorEnable) {
            regPage += "?visitor=1";
        } else {
            regPage += "?visitor=0";
        }

        Bundle bundle = new Bundle();
        bundle.putString("url", regPage);

        Intent intent = new Intent();
        intent.putExtras(bundle);

        // Opens the auth page on top of the current activity, with the page path carried in the
        // intent's "url" extra.
        PbUICommand uiCommand = new PbUICommand(PbUIPageDef.PBPAGE_ID_HOME_AUTH,
                PbActivityStack.getInstance().currentActivity(), intent, false);
        PbUIManager.getInstance().execUICommand(uiCommand);
    }

    /**
     * 注销登录：同时清理token、绑定用户信息、云通知
     */
    public void logoutRegister() {
        // Runs the non-login path first: it reconnects quotes with the institution account and
        // stops push data, and skips sign-in because isLogin is false.
        doLogin(false);

        //清理token
        PbGlobalData.getInstance().clearCloudCertifyTokenInfo();
        // Deletes the saved token file as well as the in-memory token, so the next start will not
        // find the old token.
        PbGlobalData.getInstance().deleteTokenFile();
        //清理绑定用户信息
        PbBindAccountManager.getInstance().clearBindedUserInfo();

        //清理云通知登录信息
        unBindCloudEquipment();

        // Logged after the unbind request is issued; the return code itself is logged inside
        // unBindCloudEquipment.
        PbLog.e("YTZ","unBindCloudEquipment");
    }

    /**
     * 登录成功后,绑定、更新云通知等信息
     */
    public void doSuccessRegister() {
        doLogin(true);
    }

    /**
     * 绑定云通知
     */
    public void bindCloudEquipment() {
        // The module is looked up only when not already cached; if the platform still cannot
        // supply it, binding is skipped without any error.
        if ( ytzModule == null ) {
            ytzModule = new PbModuleObject();
        }
        if ( ytzModule.mModuleObj == null ) {
            PbPlatMainController.getInstance().queryModule("PbModuleYunTZ", 0, ytzModule);
        }
        if ( ytzModule.mModuleObj == null ) {
            return;
        }
        ((PbYunTZRequestService) ytzModule.mModuleObj).CloudRequestBindingEquipment(PbUIManager.getInstance().getTopPageId(),
                PbUIManager.getInstance().getTopPageId(), bindOperation);//绑定云端
    }

    /**
     * 解绑定云通知
     */
    public void unBindCloudEquipment() {
        if ( ytzModule == null ) {
            ytzModule = new PbModuleObject();
        }
        if ( ytzModule.mModuleObj == null ) {
            PbPlatMainController.getInstance().queryModule("PbModuleYunTZ", 0, ytzModule);
        }

        if ( ytzModule.mModuleObj == null ) {
            return;
        }
       // The same request call as binding, told apart only by the operation value (2 here, 1 for
       // binding); the top page id is passed for both page arguments.
       int m_error_code = ((PbYunTZRequestService) ytzModule.mModuleObj).CloudRequestBindingEquipment(
               PbUIManager.getInstance().getTopPageId(),
               PbUIManager.getInstance().getTopPageId(),
               unbindOperation);//解除绑定云端
        PbLog.e("YTZ","CloudRequestBindingEquipment. return code:" + m_error_code);
    }

    /**
     * 发送云认证请求：app启动时认证
     */
    public void doCloudCertify(boolean bPush) {
        // what 201 is a progress message; what 200 is the final result, with arg1 0 success, 1
        // token still valid, -1 failure, -2 show auth page, -3 enter as visitor.
        sendUIMessage(201, 50, "开始云认证...");

        // With saved credentials, a new request goes out only when the token has expired;
        // otherwise the app continues with the cached token and sends arg1 1.
        if (PbGlobalData.getInstance().existHQLoginName()) {
            if (PbGlobalData.getInstance().isCloudCertifyTokenExpired()) {
                //token过期则重新认证
                requestCloudCertify(PbGlobalData.getInstance().getLoginName(), PbGlobalData.getInstance().getLoginType()
                        , PbGlobalData.getInstance().getLoginPwd());
            } else {
                //token未过期则无需重新认证
                sendUIMessage(200, 1, "本地token未过期");
            }
        } else {
            // Without saved credentials, registration load type 0 shows the auth page only when
            // bPush is true; every other case goes straight to visitor login with arg1 -3.
            if ( bPush ) {
                if (PbGlobalData.getInstance().getRegLoadType() == 0) {
                    sendUIMessage(200, -2, "显示认证页面");
                } else {
                    sendUIMessage(200, -3, "直接游客登录");
                }
            } else {
                sendUIMessage(200, -3, "直接游客登录");
            }
        }
    }

    /**
     * H5认证到期：自动重新认证
     */
    public void doCertifyWhenH5AuthTokenExpired() {
        // Re-certifies without checking expiry, because the H5 side has already reported the token
        // as expired.
        if (PbGlobalData.getInstance().existHQLoginName()) {
            requestCloudCertify(PbGlobalData.getInstance().getLoginName(), PbGlobalData.getInstance().getLoginType()
                    , PbGlobalData.getInstance().getLoginPwd());
        } else {
            sendUIMessage(200, -1, "没有认证账号！");
        }
    }

    /**
     * 断网重连：有认证账号则重新认证
     */
    public void doCertifyWhenDisconnect() {
        // Unlike the startup variant, this one acts directly instead of messaging the UI: it opens
        // the register page without visitor entry, or reconnects as a visitor through
        // doLogin(false).
        if (PbGlobalData.getInstance().existHQLoginName()) {
            requestCloudCertify(PbGlobalData.getInstance().getLoginName(), PbGlobalData.getInstance().getLoginType()
                    , PbGlobalData.getInstance().getLoginPwd());
        } else {
            if (PbGlobalData.getInstance().getRegLoadType() == 0) {
                // Clears the token before showing the page, so isVisitorWithoutToken returns true
                // until certification succeeds.
                PbGlobalData.getInstance().clearCloudCertifyTokenInfo();
                showRegisterPage(false);
            } else {
                getInstance().doLogin(false);
            }
        }
    }

    /**
     * 启动时断网重连：有认证账号则重新认证
     */
    public void doCertifyWhenStartUpDisconnect() {
        // Same decision as doCertifyWhenDisconnect, but the outcome is sent as arg1 -2 or -3 so
        // the startup UI can choose the next page.
        if (PbGlobalData.getInstance().existHQLoginName()) {
            requestCloudCertify(PbGlobalData.getInstance().getLoginName(), PbGlobalData.getInstance().getLoginType()
                    , PbGlobalData.getInstance().getLoginPwd());
        } else {
            if (PbGlobalData.getInstance().getRegLoadType() == 0) {
                PbGlobalData.getInstance().clearCloudCertifyTokenInfo();
                sendUIMessage(200, -2, "显示认证页面");
            } else {
                sendUIMessage(200, -3, "直接游客登录");
            }
        }
    }

    /**
     * 发送云认证请求
     */
    private int requestCloudCertify(String loginName, int loginType, String pwd) {
        // Fire-and-forget: the result reaches the UI only through sendUIMessage from the
        // callbacks, and the method itself always returns -1.
        PbAsyncHttpClient astClient = new PbAsyncHttpClient();
        PbRequestParams params = new PbRequestParams();
        String poboNumber = PbGlobalData.getInstance().getPoboNumber();
        if (poboNumber == null || poboNumber.isEmpty()) {
            // Fallback number sent when no number is stored, so the poboNumber field is never
            // empty.
            poboNumber = "123";
        }
        params.put("poboNumber", poboNumber);
        params.put("loginName", loginName);
        params.put("loginType", PbSTD.IntToString(loginType));
        //设置密码
        if (PbGlobalData.getInstance().getLoginPwdRtoken()) {
            params.put("pwd", pwd);
        } else if (PbGlobalData.getInstance().getLoginPwdSecure()) {
            params.put("securePwd", pwd);
        } else {
            params.put("pwd", pwd);
        }
        params.put("orgNumber", PbGlobalData.getInstance().getJGID());
        // The deviceId field carries the local IP address, not a hardware identifier.
        params.put("deviceId", PbGlobalData.getInstance().getLocalIpAddress());
        params.put("OS", PbGlobalData.getInstance().getAndroidInfo());
        params.put("version", getAppResVer());

        String cloudCertifyURL = PbGlobalData.getInstance().getCloudCertifyURL();
        astClient.post(cloudCertifyURL, params, new PbAsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                // An empty or null body sends no message at all, so the UI gets no result in that
                // case.
                if (content != null && !content.isEmpty()) {
                    try {
                        JSONObject json = (JSONObject) JSONValue.parse(content);
                        if (json != null) {
                            JSONObject loginRet = (JSONObject) json.get("loginUser");
                            if (loginRet != null) {
                                // Anything thrown while reading the fields, including a missing
                                // returnFlag, falls to the catch and is reported as a format
                                // error.
                                int returnCode = loginRet.getAsNumber("returnFlag").intValue();
                                String token = loginRet.getAsString("token");
                                // Success needs returnFlag 0 and a non-empty token; the whole
                                // loginUser object is stored, not just the token.
                                if (returnCode == 0 && token != null && !token.isEmpty()) {
                                    //登录成功，存token
                                    PbGlobalData.getInstance().setCloudCertifyTokenInfo(loginRet);
                                    //云认证成功
                                    sendUIMessage(200, 0, "认证成功");
                                } else {
                                    //认证失败，把服务器返回的loginName字段作为提示信息
                                    String message = loginRet.getAsString("loginName");
                                    sendUIMessage(200, -1, message);
                                }
                            } else {
                                sendUIMessage(200, -1, "服务器返回数据格式错误！");
                            }
                        } else {
                            sendUIMessage(200, -1, "服务器返回数据格式错误！");
                        }
                    } catch (Exception ex) {
                        sendUIMessage(200, -1, "服务器返回数据格式错误！");
                    }
                }
            }

            @Override
            public void onFailure(Throwable arg0) {
                // Network or HTTP failure sends arg1 -1, the same code used for certification and
                // format errors; only the text differs.
                sendUIMessage(200, -1, "服务器通讯失败！");
            }
        });
        return -1;
    }

    public String getAppResVer() {
        // Prefers the version from the upgrade manager, and falls back to the "appresver" value
        // saved in the app preferences.
        String appResVer = PbUpgradeManager.getInstance().getCurrentResVer();
        if (TextUtils.isEmpty(appResVer)) {
            String savedResVer = PbPreferenceEngine.getInstance().getString(PbGlobalData.getInstance().getAppPreferenceName(), "appresver", "");
            if (!TextUtils.isEmpty(savedResVer)) {
                appResVer = savedResVer;
            }
        }
        return appResVer + "_5.3.19.0";//获取版本信息
    }

    /**
     * Picks the resource version the same way as getAppResVer, but hands it to the H5 layer
     * without the app version suffix.
     */
    public void setResVerForH5() {
        String appResVer = PbUpgradeManager.getInstance().getCurrentResVer();
        if (TextUtils.isEmpty(appResVer)) {
            String savedResVer = PbPreferenceEngine.getInstance().getString(PbGlobalData.getInstance().getAppPreferenceName(),"appresver", "");
            if (!TextUtils.isEmpty(savedResVer)) {
                appResVer = savedResVer;
            }
        }

        PbLocalDataAccess.getInstance().setResVerForH5(appResVer);
    }

    /**
     * 发起登录：响应用户操作
     *
     * @param isLogin 是否认证登录
     * @return 0成功，-1行情模块不可用
     */
    public int doLogin(boolean isLogin) {
        // Shorthand that always includes the push and notice steps.
        return doLogin(isLogin, true);
    }
    /**
     * Returns -1 only when the quote module cannot be found; in that case sign-in and push are
     * skipped too. The steps run in order: quote connect, sign-in (login only), push and notice
     * setup.
     */
    public int doLogin(boolean isLogin, boolean bPrepareYTZ) {
        if ( hqModule == null ) {
            hqModule = new PbModuleObject();
        }
        if ( hqModule.mModuleObj == null ) {
            PbPlatMainController.getInstance().queryModule("PbModuleHQ", 0, hqModule);
        }

        if ( hqModule.mModuleObj == null ) {
            return -1;
        }

        connectHQ(isLogin);

        signInCloudCertify(isLogin);

        if ( bPrepareYTZ ) {
            prepareYTZ(isLogin);
        }
        return 0;
    }

    private void connectHQ(boolean isLogin) {
        // A stored setting of 0 means no specific server (-1); any other value n selects server
        // n-1, so 3 selects index 2.
        int serverindex = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "HQ_SERVER", 0);
        int  nSpecificServer = (0 == serverindex)?-1: (serverindex-1);
        ((PbHQService) hqModule.mModuleObj).setSpecficServer(nSpecificServer);
        String parambuf = buildLoginJson(isLogin);
        // A null login JSON means no markets are enabled, and no connection is attempted.
        if (parambuf == null) {
            return;
        }

        // The token login (mode 1) is used only for a real login when the certify server type is
        // not 1; otherwise the institution account is used with mode 0.
        if(isLogin&&PbGlobalData.getInstance().getCloudCertifyServerType()!=1){
            ((PbHQService) hqModule.mModuleObj).HQConnect(1, parambuf);
        } else {
            ((PbHQService) hqModule.mModuleObj).HQConnect(0, parambuf);
        }
    }

    private String buildLoginJson(boolean isLogin) {
        // Each market is added to the array already wrapped in double quotes.
        ArrayList<String> marketList = getMarketList();

        PbJSONArray markets = new PbJSONArray();
        if ( marketList != null && marketList.size() > 0 ) {
            for ( Iterator iter = marketList.iterator();iter.hasNext(); ) {
                String market = (String) iter.next();
                markets.add( "\"" + market + "\"");
            }

            PbJSONObject loginJson = new PbJSONObject();
            // Must match the condition in connectHQ, so the fields sent agree with the connect
            // mode: user id and token for mode 1, institution account and MD5 of its password for
            // mode 0.
            if(isLogin&&PbGlobalData.getInstance().getCloudCertifyServerType()!=1){
                loginJson.put("2", PbSTD.LongtoString(PbGlobalData.getInstance().getCloudCertifyUserId()),false);
                loginJson.put("13", PbGlobalData.getInstance().getCloudCertifyToken(),false);
            }else{
                loginJson.put("2", PbGlobalData.getInstance().getJGAccount(),false);
                loginJson.put("3", PbMD5Util.MD5(PbGlobalData.getInstance().getJGPwd()),false);
            }
            loginJson.put("7", PbGlobalData.getInstance().getLocalMacAddress(),false);
            loginJson.put("9", PbGlobalData.getInstance().convertVersionInfo("5.3.19.0"),false);
            loginJson.put("11", PbGlobalData.getInstance().getJGID(),false);
            loginJson.put("14", PbSTD.IntToString(5090002), false);
            loginJson.put("15", PbGlobalData.getInstance().getJGAccount(), false);
            PbJSONObject subject = new PbJSONObject();
            // The result nests the info object and the market array as two fields of one outer
            // object.
            subject.put("info", loginJson.getString(), true);
            subject.put("market", markets.getString(), true);
            return subject.toJSONString();
        }

        return null;
    }

    private ArrayList<String> getMarketList() {
        // Collects market ids from every enabled product group; a group is added only when
        // isHQSupport is true for its id and its list is non-empty.
        ArrayList<String> marketsArray = new ArrayList();

        //期货
        if ( PbGlobalData.getInstance().isHQSupport("8") ) {
            ArrayList<String> qh = PbGlobalData.getInstance().getQHMarketSet();
            if ( qh != null && qh.size() > 0 ) {
                marketsArray.addAll(qh);
            }
            //增加期权
            qh = PbGlobalData.getInstance().getQHQQHQMarketFromMainCfg();
            if (qh != null && qh.size() > 0) {
                marketsArray.addAll(qh);
            }
        }

        //现货
        if ( PbGlobalData.getInstance().isHQSupport("10") ) {
            ArrayList<String> xh = PbGlobalData.getInstance().getXHMarketSet();
            if ( xh != null && xh.size() > 0 ) {
                marketsArray.addAll(xh);
            }
        }

        //外盘
        if ( PbGlobalData.getInstance().isHQSupport("9") ) {
            ArrayList<String> wp = PbGlobalData.getInstance().getWPMarketSet();
            if ( wp != null && wp.size() > 0 ) {
                marketsArray.addAll(wp);
            }
        }

        //期权
        if ( PbGlobalData.getInstance().isHQSupport("6") ) {
            ArrayList<String> qq = PbGlobalData.getInstance().getQQHQMarketFromMainCfg();
            if ( qq != null && qq.size() > 0 ) {
                marketsArray.addAll(qq);
                // These two fixed ids are added only when the option market list is non-empty.
                marketsArray.add(String.valueOf(1000));
                marketsArray.add(String.valueOf(1001));
            }
        }

        //股票
        if ( PbGlobalData.getInstance().isHQSupport("0") ) {
            ArrayList<String> gphq = PbGlobalData.getInstance().getGPHQMarketFromMainCfg();
            if ( gphq != null && gphq.size() > 0 ) {
                marketsArray.addAll(gphq);
                // Also adds the market id of each entry in the two code arrays, so those markets
                // are included even when they are not in the main stock list.
                marketsArray.add(String.valueOf(20000));
                ArrayList<PbCodeInfo> ayGNZhiGZQQ = new ArrayList<PbCodeInfo>();
                ayGNZhiGZQQ.addAll(PbGlobalData.getInstance().getGNZhiGZQHArray());
                ayGNZhiGZQQ.addAll(PbGlobalData.getInstance().getGuZhiQQArray());
                for(int i =0; i< ayGNZhiGZQQ.size();i++) {
                    PbCodeInfo codeItem = ayGNZhiGZQQ.get(i);
                    marketsArray.add(String.valueOf(codeItem.MarketID));
                }
            }
        }

        // 贵金属
        if ( PbGlobalData.getInstance().isHQSupport("7") ) {
            ArrayList<String> gjs = PbGlobalData.getInstance().getGJSMarketSet();
            if ( gjs != null && gjs.size() > 0 ) {
                marketsArray.addAll(gjs);
            }
        }

        // The same market can come from several groups, so the HashSet removes duplicates, and the
        // result is then sorted as strings. For example, "9", "1000", "20000", "1000" become
        // "1000", "20000", "9".
        HashSet hs = new HashSet( marketsArray );
        ArrayList<String> realMarketsArray = new ArrayList<>(hs );
        Collections.sort(realMarketsArray);

        return realMarketsArray;
    }

    public void prepareYTZ(boolean isLogin) {
        /** 启动：绑定投资通数据推送 */
        if (isLogin) {
            // Push runs only while logged in with certification; any other call stops it.
            PbYTZDataPushManager.getInstance().startPush();
        }
        /** 退出：注销数据推送 */
        else {
            PbYTZDataPushManager.getInstance().stopPush();
        }

        /** 设置切换云通讯相关系统参数 */
        PbYTZSystemParamManager.getInstance().modifyYuntzParams();

        /** 启动：绑定云通知设备 */
        if (isLogin) {
            // Binding happens only here on login; unbinding is done separately in logoutRegister.
            bindCloudEquipment();
            PbLog.e("YTZ","bindCloudEquipment");
        }
    }

    public void initH5Data() {
        setResVerForH5();
        // Each trade-confirm flag defaults to true when no setting is saved, and is copied into
        // the H5 data store.
        boolean bIsQHTrade = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_XDCDFS_Set_QH", true);//默认开启two-key
        PbLocalDataAccess.getInstance().setQHTradeConfirm(bIsQHTrade);

        boolean bIsQQTrade = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_XDCDFS_Set_QQ", true);
        PbLocalDataAccess.getInstance().setQQTradeConfirm(bIsQQTrade);

        boolean bIsGJSTrade = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_XDCDFS_Set_GJS", true);
        PbLocalDataAccess.getInstance().setGJSTradeConfirm(bIsGJSTrade);

        boolean bIsXHTrade = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is XDCDFS_Set_XH", true);
        PbLocalDataAccess.getInstance().setXHTradeConfirm(bIsXHTrade);

        boolean bIsWPTrade = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is XDCDFS_Set_WP", true);
        PbLocalDataAccess.getInstance().setWPTradeConfirm(bIsWPTrade);

        boolean bConditionTrade = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "PbKey_TradeSetting_ConditionConfirm", true);//默认开启two-key
        // The condition-confirm flag is stored as the string "1" or "0" under the same key as the
        // preference.
        PbLocalDataAccess.getInstance().put("PbKey_TradeSetting_ConditionConfirm", bConditionTrade ? "1" : "0");

        // Called only for its instance; the return value is discarded.
        PbConfManager.getInstance();
    }

    /**
     * 注册页面发出的请求，登录切换时刷新UI界面
     */
    private void sendUIMessage(int what, int arg1, String obj){
        // With no handler set, the message is silently dropped.
        if (uiHandler != null) {
            Message msg = uiHandler.obtainMessage();
            msg.what = what;
            msg.arg1 = arg1;
            msg.obj = obj;
            uiHandler.sendMessage(msg);
        }
    }

    /**
     * 向UI发送状态消息
     */
    private void sendStatusMessage(int arg1, String obj){
        if (uiHandler != null) {
            Message msg = uiHandler.obtainMessage();
            // Status messages always use what 103, so the receiver can tell them apart from the
            // 200 and 201 certify messages.
            msg.what = 103;
            msg.arg1 = arg1;
            msg.obj = obj;
            uiHandler.sendMessage(msg);
        }
    }


    /**
     * app完成注册，发送登陆请求
     */
    public void signInCloudCertify( boolean isLogin) {
        // Sign-in is recorded only for a certified login; the visitor path returns without a
        // request.
        if( !isLogin){
            return;
        }

        PbRequestParams params = new PbRequestParams();
        params.put("loginName", PbGlobalData.getInstance().getLoginName());
        params.put("orgNumber", PbGlobalData.getInstance().getJGID());
        params.put("version", getAppResVer());
        params.put("OS", PbGlobalData.getInstance().getAndroidInfo());
        params.put("deviceId", PbGlobalData.getInstance().getLocalIpAddress());
        // Unlike the certify request, this one also sends the IMEI as uuid, and it carries no
        // password.
        params.put("uuid", PbGlobalData.getInstance().getIMEI());

        String cloudSignInUrl = getCloudSignInUrl();

        PbAsyncHttpClient astClient = new PbAsyncHttpClient();
        astClient.post(cloudSignInUrl, params, new PbAsyncHttpResponseHandler() {

            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                // The reply only affects logging; no UI message is sent and no state changes,
                // whatever the outcome.
                if (content == null || content.isEmpty()) {
                    return;
                }

                try {
                    JSONObject json = (JSONObject) JSONValue.parse(content);
                    if (json == null) {
                        // 服务器返回数据格式错误！
                        logParseError();
                        return;
                    }

                    // A missing or non-numeric code is converted by PbSTD.StringToInt; only a
                    // negative result is logged as a server error, with an empty string when msg
                    // is absent.
                    int code = PbSTD.StringToInt(json.getAsString("code"));
                    if(code < 0){
                        String msg = json.getAsString("msg");
                        String errMsg = TextUtils.isEmpty(msg)? "" : msg;
                        logServerError(errMsg);
                    }
                } catch (Exception ex) {
                    logParseError();
                }
            }

            // 服务器返回数据格式错误！
            private void logParseError(){
                PbLog.e("SIGNIN", "json parse error");
            }

            private void logServerError(String info){
                info = "server error:" + info;
                PbLog.e("SIGNIN", info);
            }

        });
    }

    public String getCloudSignInUrl(){

        // Returns the cached address once it has been built, so the config center is read only
        // until the first success.
        if(!TextUtils.isEmpty(cloudSignInUrl)){
            return cloudSignInUrl;
        }
        String prefix = PbGlobalData.getInstance().readFromConfigCenter("reg", "serverUrl");

        // With no configured prefix, a fixed default address is used. Otherwise exactly one slash
        // is placed before "signIn", so "abc" and "abc/" both give "abc/signIn".
        if (TextUtils.isEmpty(prefix)){
            cloudSignInUrl = "http://203.0.113.6:10229/pobocertification_rest/sso/signIn";
        } else if ( prefix.endsWith("/") ){
            cloudSignInUrl =  prefix + "signIn";
        } else {
            cloudSignInUrl = prefix + "/signIn";
        }
        return cloudSignInUrl;
    }
}
