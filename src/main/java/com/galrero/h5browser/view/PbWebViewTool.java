/*
 * Routes navigation requests from the H5 browser to native handling. A pobo: link is unpacked into
 * a Bundle, and its pageId chooses one of several outcomes: a message to native code through the
 * engine, an external browser, an account-binding flow, or a native page opened through
 * PbUIManager. Pages that need registration, and links that set uncheck to 0, are sent to the
 * verification page when no cloud certify token is held. An optional listener is told each valid
 * pageId and url before this routing, and every command uses the Activity and engine given at
 * construction.
 */
package com.galrero.h5browser.view;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.h5browser.data.PbEWebStoreData;
import com.galrero.h5browser.engine.impl.PbEngine;
import com.galrero.h5browser.engine.impl.PbH5Utils;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.cloudtrade.PbBindAccountManager;
import com.galrero.uimanager.data.cloudtrade.interfaces.OnBindingAccount;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import java.net.URLDecoder;

import net.minidev.json.JSONObject;

/**
 * Web View 工具操作类
 * 包括：页面跳转工具等
 */

public class PbWebViewTool {

    /**
     * Context for every PbUICommand, Toast and startActivity call; the constructor guarantees it
     * is non-null.
     */
    private Activity activity = null;

    /**
     * Source of SYS() for messages to native code and of mHandler for the two search cases.
     */
    private PbEngine engine;                    // JS引擎对象

    public PbWebViewTool(Activity activity, PbEngine engine) {
        if (activity == null) {
            throw new RuntimeException("PbWebViewTool can't instantiated with null activity");
        }
        this.activity = activity;
        this.engine = engine;
        // Field initializers run before the constructor body, so the null initializer on the
        // uiManager field declared below does not overwrite this assignment.
        this.uiManager = PbUIManager.getInstance();
    }

    /***************跳转***********************************/

    PbUIManager uiManager = null;

    //封装pbh5类型跳转
    public void jumpToNative(String url) {
        // A null or empty url, or a missing context or manager, makes the whole call do nothing.
        if (activity==null || uiManager==null || TextUtils.isEmpty(url)) {
            return;
        }

        // Only pobo: links are handled; http, https and any other scheme are ignored here.
        if(!url.startsWith("http") &&
                url.startsWith("pobo:")) {
            PbUICommand command;
            Bundle bundle = new Bundle();
            // Every key read below (pageId, uncheck, tel, the share fields, closeBefore and so on)
            // comes from this bundle, and the whole bundle is later forwarded to the target page.
            PbH5Utils.putIntoBundle(url , bundle);

            // Bundle.getInt returns 0 when the key is absent, so only an explicit -1 is dropped by
            // the check below; a link without a pageId carries on with 0.
            int pageId = bundle.getInt("pageId");

            //invalid pageId,丢弃请求
            if (pageId == -1) {
                return;
            }

            //回调通知即将加载的pageId和url
            if(mOnLoadUrlWithPageIdListener != null){
                // This fires before the login check and the switch, so the listener also hears
                // about jumps that are later redirected to verification or handled without opening
                // a page.
                mOnLoadUrlWithPageIdListener.onLoadUrlWithPageId(pageId,url);
            }

            //判断是否需要登录
            boolean isNeedCheckReg = PbGlobalData.getInstance().isNeedCheckRegLogin(PbSTD.IntToString(pageId), true);
            int visitor;
            // A missing or empty uncheck means visitor 1, so no check is forced. Any other value
            // is converted with PbSTD.StringToInt, and 0 forces the token check even for pages
            // that don't otherwise require registration.
            String visitorValue = bundle.getString("uncheck");
            if (visitorValue == null || visitorValue.isEmpty()) {
                visitor = 1;
            } else {
                visitor = PbSTD.StringToInt(visitorValue);
            }

            // The restart page is exempt so a restart can happen without a token. Example: a link
            // with uncheck=0 while the token is empty abandons its own pageId and opens the
            // verification page instead.
            if ((isNeedCheckReg || visitor == 0) && pageId!=PbUIPageDef.PBPAGE_ID_AUTH_RESTART) {
                String token = PbGlobalData.getInstance().getCloudCertifyToken();
                if (token == null || token.isEmpty()) {
                    // Jump to verify activity
                    String authUrl = null;
                    try {
                        @SuppressWarnings("rawtypes")
                        Class clazz = Class.forName("com.galrero.pbmobile.constants.PbAppConstants");
                        // Reads the static HOME_VERIFY_URL by reflection. Any failure, such as a
                        // missing class or field or a non-String value, is printed and leaves
                        // authUrl null, which selects the fallback path below.
                        authUrl = (String) clazz.getField("HOME_VERIFY_URL").get(null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if(TextUtils.isEmpty(authUrl))
                        authUrl = "web1/modules/reg/index.html";
                    // Example: with the fallback, the verification page receives
                    // web1/modules/reg/index.html?visitor=0 under the key url.
                    authUrl = authUrl + "?visitor=0";
                    Bundle verifyBundle = new Bundle();
                    verifyBundle.putString("url", authUrl);
                    Intent intent = new Intent();
                    intent.putExtras(verifyBundle);
                    command = new PbUICommand(PbUIPageDef.PBPAGE_ID_HOME_AUTH, activity,
                            intent, false);
                    uiManager.execUICommand(command);
                    return;
                }
            }

            Intent intent;
            int validPageId = pageId;
            // Cases that return are handled entirely here and never open pageId. Cases that break
            // do their side work and then fall through to the generic page open after the switch.
            switch (pageId) {
                case PbUIPageDef.PBPAGE_ID_OPEN_ACC:
                    // 期货开户
                    engine.SYS().sendMessageToNative("Pbkey_H5_Open_Account", "PbValue_H5_Home_QH_Open_Account");
                    return;
                case PbUIPageDef.PBPAGE_ID_ZQ_OPEN_ACC:
                    // 证券开户
                    engine.SYS().sendMessageToNative("Pbkey_H5_Open_Account", "PbValue_H5_Home_ZQ_Open_Account");
                    return;
                case PbUIPageDef.PBPAGE_ID_ThirdAPP_2:
                    // 第三方APP_2
                    engine.SYS().sendMessageToNative("Pbkey_H5_Open_Account", "PbValue_H5_Home_Third_APP_2");
                    return;
                case PbUIPageDef.PBPAGE_ID_ThirdAPP_1:
                    // 第三方APP_1
                    engine.SYS().sendMessageToNative("Pbkey_H5_Open_Account", "PbValue_H5_Home_Third_APP_1");
                    return;
                case PbUIPageDef.PBPAGE_ID_QH_QQ_QUICK_SEARCH:
                    Handler mHandler = engine.mHandler;
                    if (mHandler != null) {
                        Message msg = mHandler.obtainMessage();
                        // The what code is posted only when the engine has a handler; the page is
                        // opened afterwards in either case.
                        msg.what = -111;
                        mHandler.sendMessage(msg);
                    }
                    break;
                case PbUIPageDef.PBPAGE_ID_QH_QHQQ_SEARCH:
                    if (engine.mHandler != null) {
                        Message msg = engine.mHandler.obtainMessage();
                        msg.what = -112;
                        engine.mHandler.sendMessage(msg);
                    }
                    break;
                case PbUIPageDef.PBPAGE_ID_CUSTOM_OPEN_ACC:
                    // 定制开户
                    engine.SYS().sendMessageToNative("Pbkey_H5_Custom_Open_Account", url);
                    return;
                case PbUIPageDef.PBPAGE_ID_DONGWU_ZT:
                    // 东吴账通
                    engine.SYS().sendMessageToNative("PbKey_H5_Home_DongWu_ZT", "PBValue_H5_Home_DongWu_ZT");
                    return;
                case PbUIPageDef.PBPAGE_ID_TRADE_SERVER_TYPE:
                    // 交易系统类型及当前交易类型
                    String currentTradeType = bundle.getString("tradeType");
                    String systemType = bundle.getString("systemType");
                    // The value is sent as tradeType,systemType; a missing key appears as the text
                    // null inside that string.
                    engine.SYS().sendMessageToNative("systemInfo",  currentTradeType + "," + systemType);
                    return;

                case PbUIPageDef.PBPAGE_ID_CALL_PHONE:
                    String tel = (String) bundle.get("tel");
                    String qq = (String) bundle.get("qq");
                    // Both tel and qq may be present, which sends two messages, each value
                    // prefixed by its kind with no separator. For example, tel=123 sends tel123.
                    if(!TextUtils.isEmpty(tel)){
                        engine.SYS().sendMessageToNative("Pbkey_H5_Customer_Service", "tel" + tel);
                    }
                    if(!TextUtils.isEmpty(qq)){
                        engine.SYS().sendMessageToNative("Pbkey_H5_Customer_Service", "qq" + qq);
                    }
                    return;
                case PbUIPageDef.PBPAGE_ID_SHARE:
                    String shareInfo = "";
                    String shareType = (String) bundle.get("type");
                    String shareTitle = "";
                    String shareContent = "";
                    try {
                        // shareTitle holds the decoded url parameter, not the title. If decoding
                        // throws, the remaining fields keep their values so far.
                        shareTitle = (String) bundle.get("url");
                        if (shareTitle != null) {
                            shareTitle = URLDecoder.decode(shareTitle);
                        }
                        // 转发标题
                        shareInfo = (String) bundle.get("title");
                        if (shareInfo != null) {
                            shareInfo = URLDecoder.decode(shareInfo);
                        }
                        // 转发内容
                        shareContent = (String) bundle.get("des");
                        if (shareContent != null) {
                            shareContent = URLDecoder.decode(shareContent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    JSONObject obj = new JSONObject();
                    // Missing or literal "null" values get defaults: type becomes 1, url becomes
                    // empty, title falls back to the url, and des becomes empty. Example:
                    // url=a%20b with no type or title sends type 1, url a b, title a b and an
                    // empty des.
                    if(TextUtils.isEmpty(shareType) || shareType.equalsIgnoreCase("null")) {
                        shareType = "1";
                    }
                    shareType.trim();
                    obj.put("type" , shareType);
                    if(TextUtils.isEmpty(shareTitle) || shareTitle.equalsIgnoreCase("null")) {
                        shareTitle = "";
                    }
                    shareTitle.trim();
                    obj.put("url" , shareTitle);
                    if(TextUtils.isEmpty(shareInfo) || shareInfo.equalsIgnoreCase("null")) {
                        shareInfo = shareTitle;
                    }
                    obj.put("title" ,shareInfo);
                    if(TextUtils.isEmpty(shareContent) || shareContent.equalsIgnoreCase("null")) {
                        shareContent = "";
                    }
                    obj.put("des" , shareContent);
                    String shareJsonInfo = obj.toJSONString();
                    engine.SYS().sendMessageToNative("Pbkey_H5_SHARE",  shareJsonInfo);
                    return;
                case PbUIPageDef.PBPAGE_ID_SET_PESTURES_PWD:
                    // Both gesture-lock cases send the same key and differ only in the page id
                    // string sent as the value.
                    String pageidtype =  PbSTD.IntToString(PbUIPageDef.PBPAGE_ID_SET_PESTURES_PWD);
                    engine.SYS().sendMessageToNative("Pbkey_H5_Guestturelock_Setup",  pageidtype);
                    return;
                case PbUIPageDef.PBPAGE_ID_VER_PESTURES_PWD:
                    String resetid = PbSTD.IntToString(PbUIPageDef.PBPAGE_ID_VER_PESTURES_PWD);
                    engine.SYS().sendMessageToNative("Pbkey_H5_Guestturelock_Setup",  resetid);
                    return;
                case PbUIPageDef.PBPAGE_ID_AUTH_RESTART:
                    // 重启应用
                    engine.SYS().sendMessageToNative("PbKey_H5_APP_RESTART", "restart_app");
                    return;
                case PbUIPageDef.PBPAGE_ID_TRADE_OPTION_MNKH:
                    String recode = bundle.getString("success");
                    // The success value is reported first, and then the page still opens through
                    // the generic path.
                    engine.SYS().sendMessageToNative("PbKey_H5_Moni_Trade", recode);
                    break;
                case PbUIPageDef.PBPAGE_ID_SYSTEM_BROWSER:
                    String browserUrl = bundle.getString("url");
                    if (TextUtils.isEmpty(browserUrl)) {
                        return;
                    }
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(browserUrl));
                    i.addCategory(Intent.CATEGORY_BROWSABLE);
                    // Clearing the component and selector leaves resolution to the action,
                    // category and data alone. If no activity matches, the exception is printed
                    // and nothing opens.
                    i.setComponent(null);
                    i.setSelector(null);
                    try {
                        activity.startActivity(i);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    return;
                case PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_TJD:
                    // A bound account opens the generic H5 page at once with the whole bundle.
                    // Otherwise binding starts, and the same page opens only from
                    // onBindingComplete.
                    int bindStatus = PbBindAccountManager.getInstance().getBindStatus();
                    if (bindStatus == PbBindAccountManager.BindStatus.BINDED_STATUS) {
                        intent = new Intent();
                        intent.putExtras(bundle);
                        command = new PbUICommand(PbUIPageDef.PBPAGE_ID_H5, activity, intent, false);
                        uiManager.execUICommand(command);
                        return;
                    }
                    if (bindStatus != PbBindAccountManager.BindStatus.BINDED_STATUS) {
                        //开启自动绑定
                        Toast.makeText(activity, "启动云交易服务……", Toast.LENGTH_SHORT).show();
                        // The listener captures this call's bundle. Binding errors and
                        // cancellations leave the jump unopened, with the toast as the only
                        // feedback.
                        PbBindAccountManager.getInstance().setOnBindListener(new OnBindingAccount() {
                            @Override
                            public void onBindingComplete() {
                                Intent intent = new Intent();
                                intent.putExtras(bundle);
                                PbUICommand command = new PbUICommand(PbUIPageDef.PBPAGE_ID_H5, activity, intent, false);
                                uiManager.execUICommand(command);
                            }

                            @Override
                            public void onBindingError(String errInfo, boolean canRetry) {

                            }

                            @Override
                            public void onBindingCancel() {

                            }
                        });
                        PbBindAccountManager.getInstance().startBindingAccount();
                    }
                    return;
                case PbUIPageDef.PBPAGE_ID_RISK_WARNING_SIGN:
                    // Risk-warning links are accepted but do nothing.
                    return;
                case PbUIPageDef.PBPAGE_ID_PRIVACY_POLICY:
                    // 隐私政策
                    intent = new Intent();
                    // Opens its own page id with a url read from the privacy data rather than from
                    // the bundle, so the link's other parameters are not forwarded.
                    intent.putExtra("url", PbGlobalData.getInstance().readFieldFromPrivacy("privacyPolicyUrl"));
                    PbUIManager.getInstance().execUICommand(new PbUICommand(PbUIPageDef.PBPAGE_ID_PRIVACY_POLICY, activity, intent, false));
                    return;
                case PbUIPageDef.PBPAGE_ID_USER_AGREEMENT:
                    // 用户协议
                    intent = new Intent();
                    intent.putExtra("url", PbGlobalData.getInstance().readFieldFromPrivacy("userAgreementUrl"));
                    PbUIManager.getInstance().execUICommand(new PbUICommand(PbUIPageDef.PBPAGE_ID_USER_AGREEMENT, activity, intent, false));
                    return;
                case PbUIPageDef.PBPAGE_ID_TRADE_GOLD_THSQ:
                    // These stored keys are removed from PbEWebStoreData before the case falls
                    // through to the generic open.
                    PbEWebStoreData.getInstance().clearWithKey("type");
                    PbEWebStoreData.getInstance().clearWithKey("city");
                    PbEWebStoreData.getInstance().clearWithKey("mode");
                    break;
                case PbUIPageDef.PBPAGE_ID_TRADE_GOLD_JGSB:
                    PbEWebStoreData.getInstance().clearWithKey("flag");
                    break;
                default:
                    break;
            }

            intent = new Intent();
            intent.putExtras(bundle);
            // A closeBefore value of "1", ignoring case, makes the command's last argument true;
            // an absent key or any other value gives false.
            String validCloseBefore = bundle.getString("closeBefore");
            command = new PbUICommand(validPageId, activity, intent,
                    "1".equalsIgnoreCase(validCloseBefore));
            uiManager.execUICommand(command);
        }
    }

    /*
     * 带jumpUrl跳转到指定页面
     */
    public void jumpToAuthH5(int pageId, String url) {
        // Unlike jumpToNative, this skips the pageId validation, the listener and the login check;
        // the target receives the url under jumpUrl.
        Bundle bundle = new Bundle();
        bundle.putString("jumpUrl", url);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        PbUICommand command = new PbUICommand(pageId, activity, intent, false);
        uiManager.execUICommand(command);
    }

    /**********************************************pageId回调接口*************************************************************/
    private PbOnLoadUrlWithPageIdListener mOnLoadUrlWithPageIdListener = null;

    /**
     * Implemented by callers that want to observe each accepted pobo: jump before it is routed.
     */
    public interface PbOnLoadUrlWithPageIdListener {
        /**
         * 网页跳转回调
         * @param pageId 目标页面pageId
         * @param url 目标页面url
         */
        public void onLoadUrlWithPageId(int pageId, String url);
    }

    /**
     * 设置网页跳转回调
     * @param listener PbOnLoadUrlWithPageIdListener
     */
    public void setOnLoadUrlWithPageIdListener(PbOnLoadUrlWithPageIdListener listener) {
        // Only one listener is held: a new one replaces the old, and null turns the callback off.
        this.mOnLoadUrlWithPageIdListener = listener;
    }

    public PbOnLoadUrlWithPageIdListener getOnLoadUrlWithPageIdListener() {
        return this.mOnLoadUrlWithPageIdListener;
    }

}
