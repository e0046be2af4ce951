/*
 * Manages settlement statements ("JSD") for the current user, kept as a singleton so its cache and
 * flags are shared. After a holdings query, processSeperateJYSJD compares the trade date saved at
 * login with the current trade data's date and sends a statement request through the trade module.
 * A response is flattened by parseJSDContent, cached per user key and shown on the statement page.
 * saveLoginTradeDate must run at login, because an empty saved date always counts as changed.
 * confirmTradeStatements clears the show flag that checkMissingJSD relies on.
 */
package com.galrero.uimanager.data;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.platform.PbPlatMainController;
import com.galrero.tradeModule.PbTradeRequestService;
import com.galrero.uimanager.data.tools.PbJYDefine;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import com.galrero.uimanager.data.tools.PbSTEPDefine;

public class PbTradeJSDManager {
    private static PbTradeJSDManager instance;

    private boolean jsdShowFlag = false;

    /**
     * Keyed by getUserKey(), so each login type, account type and account combination caches its
     * own statement text.
     */
    private HashMap<String, String> userJSDContents = new HashMap<>();
    /**
     * Keys for which the login-type-8 path already fired a request while the current trade date
     * was empty. While a key stays here, that case cannot request again.
     */
    private HashSet<String> checkedKeys = new HashSet<>();
    public final static String HAVE_JSD_CONTENT = "have_new_jsd";
    /**
     * Holds the id returned by requestTradeStatements, or -1 when the trade module was not
     * available.
     */
    int lastRequestId;

    private PbTradeJSDManager() {
    }

    public static final synchronized PbTradeJSDManager getInstance() {
        if (instance == null) {
            instance = new PbTradeJSDManager();
        }
        return instance;
    }

    /**
     * 清除单独显示结算单时缓存的结算单信息。
     */
    public void clearCurrentJSDContent() {
        // With no current user the key is empty and nothing is removed.
        String key = getUserKey();
        if (!TextUtils.isEmpty(key)) {
            userJSDContents.remove(key);
        }
    }

    /**
     * 缓存当前用户的结算单信息。
     * @param content
     */
    public void saveCurrentUserJSDContent(String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        String key = getUserKey();
        if (!TextUtils.isEmpty(key)) {
            userJSDContents.put(key, content);
        }
    }

    /**
     * 获取缓存当前用户的结算单信息
     * @return
     */
    public String getCurrentUserJSDContent() {
        // Returns null when this user has nothing cached, and "" when there is no current user.
        String key = getUserKey();
        if (!TextUtils.isEmpty(key)) {
            return userJSDContents.get(key);
        } else {
            return "";
        }
    }

    /**
     * 登录类型为6或8时，判断是否需要请求独立结算单，需要则发出请求。
     *
     * @param rid 持仓列表查询时的请求ID
     */
    public boolean processSeperateJYSJD(int rid) {
        if (shouldRequestSeperateJSD(rid)) {
            // The holdings-query rid only feeds the decision; the statement request itself always
            // uses SEPERATE_JSD_PAGEID as its request id.
            lastRequestId = requestTradeStatements(PbUIPageDef.SEPERATE_JSD_PAGEID);
            PbLog.d("PBJSD", " request jsd trade statement");
            return true;
        }
        return false;
    }

    public void setJSDShowFlag(boolean showFlag) {
        jsdShowFlag = showFlag;
    }

    private boolean isJSDCheckRequired() {
        // Both conditions are needed: setJSDShowFlag(true) must have been called and the trade
        // date must differ; confirmTradeStatements resets the flag.
        return jsdShowFlag && isTradeDateChanged();
    }

    public void checkMissingJSD(String error) {
        boolean isErr = isErrorJSDMessage(error);
        // An error text containing the CTP "settlement not confirmed" message forces a request
        // even when the flag or date check is false; the returned request id is discarded.
        if (isJSDCheckRequired() || isErr) {
            PbLog.d("PBJSD", " check missing jsd true. error:" +error);
            requestTradeStatements(PbUIPageDef.SEPERATE_JSD_PAGEID);
        }
    }

    public boolean isErrorJSDMessage(String message) {
        if (message == null) {
            return false;
        } else {
            return message.contains("CTP:结算结果未确认");
        }
    }

    /**
     * 登录类型为6或8时，比较登录时保存的该账户交易日期与当前账户的交易日期是否不同。
     */
    private boolean isTradeDateChanged() {
        PbUser currentActiveUser = PbJYDataManager.getInstance().getCurrentUser();
        if (isLoginType8(currentActiveUser.getLoginType()) || isLoginType6(currentActiveUser.getLoginType())) {
            String loginTradeDate = getSavedTradeDate();
            String holderTradeDate = getCurrentTradeDate();
            // An empty saved or current date counts as changed. For example, an empty saved date
            // with a non-empty current date returns true.
            return TextUtils.isEmpty(loginTradeDate) || TextUtils.isEmpty(holderTradeDate) || !loginTradeDate.equalsIgnoreCase(holderTradeDate);
        } else {
            return false;
        }
    }

    /**
     * 此方法只处理登录类型6（结算单类型大于0时）和登录类型8的情况。
     * 登录类型6，保存的交易日期与当前账号的交易日期不相等时请求。
     * 登录类型8，日期不相等或rid不是0和2时请求；当前交易日期为空时，
     * 只有账号未检查过且rid不是0和2时才请求，并记录该账号。
     */
    private boolean shouldRequestSeperateJSD(int rid) {
        PbUser currActive = PbJYDataManager.getInstance().getCurrentUser();
        if (currActive == null) return false;
        // Gate: login type 8 always passes, while login type 6 passes only when the global JSD
        // type is positive; every other type returns false.
        if (!(isLoginType8(currActive.getLoginType()) ||
                (isLoginType6(currActive.getLoginType()) && (PbGlobalData.getInstance().getTradeJSDType()) > 0))) {
            return false;
        }


        // Per the comment below, rid 0 or 2 marks the holdings query that follows login.
        boolean ridMatched = rid == 0 || rid == 2;

        //登陆时渠道商配置最近查询交易日

        String loginTradeDate = getSavedTradeDate();
        String holderTradeDate = getCurrentTradeDate();

        if (isLoginType6(currActive.loginType)) {
            // For type 6 only the dates matter and rid is ignored.
            return TextUtils.isEmpty(loginTradeDate) || TextUtils.isEmpty(holderTradeDate) || (!loginTradeDate.equalsIgnoreCase(holderTradeDate));
        } else {
            // For type 8 any rid other than 0 or 2 requests even when both dates match.
            boolean shouldRequestDataByCompare = TextUtils.isEmpty(loginTradeDate) || TextUtils.isEmpty(holderTradeDate)
                    || (!loginTradeDate.equalsIgnoreCase(holderTradeDate)) || (!ridMatched);
            // An empty current date overrides the comparison above. For example, with rid 5 and an
            // unchecked key the result is true and the key is recorded, so a second call with rid
            // 5 returns false. With rid 0 the result is false whatever the key state.
            if (TextUtils.isEmpty(holderTradeDate)) {
                String key = getUserKey();
                boolean jsdChecked = isKeyChecked(key);
                //条件是账号未检查过并且本次查询持仓不是在登陆之后的查询
                shouldRequestDataByCompare = !jsdChecked && !ridMatched;
                if (shouldRequestDataByCompare) {
                    addCheckedKey(key);
                }
            }
            return shouldRequestDataByCompare;
        }
    }

    /**
     * 跳转到结算单页面。
     *
     * @param activity
     */
    public void jumpToJSD(Activity activity) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // The extras carry HAVE_JSD_CONTENT = true for the statement page, which opens without
        // finishing the caller (last constructor argument false).
        bundle.putBoolean(HAVE_JSD_CONTENT, true);
        intent.putExtras(bundle);
        PbUICommand command = new PbUICommand(PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_JSDTXT, activity, intent,
                false);
        PbUIManager.getInstance().execUICommand(command);
    }

    /**
     * 解析结算单出单数据。
     *
     * @param nodeBody
     * @return
     */
    public String parseJSDContent(JSONObject nodeBody) {
        String jsdContent = "";
        // A missing "data" array yields "". Each element must be a JSONObject, and its STEP_JSD
        // values are joined with no separator. A missing value comes back as null and is appended
        // as the text "null".
        JSONArray nodeArray = (JSONArray) nodeBody.get("data");
        if (nodeArray != null && nodeArray.size() > 0) {
            StringBuilder jsdBuilder = new StringBuilder();
            JSONObject jsdItem;
            for (Iterator<Object> it = nodeArray.iterator(); it.hasNext(); ) {
                jsdItem = (JSONObject) it.next();
                String optString = jsdItem.getAsString(PbSTEPDefine.STEP_JSD);
                jsdBuilder.append(optString);
            }
            jsdContent = jsdBuilder.toString();
        }
        return jsdContent;
    }

    /**
     * 解析结算单请求出单数据，解析后缓存用户的结算单，然后跳转到结算单显示页面。
     *
     * @param activity Activity上下文参数，可以空。当空时不跳转。
     * @param nodeBody 渠道商结算单请求响应 nodeBody
     */
    public void  parseAndJumpToJSD(Activity activity, JSONObject nodeBody) {
        String jsdContent = parseJSDContent(nodeBody);
        // An empty parse result is not cached, but the jump still happens, so the page sees
        // whatever was cached before.
        saveCurrentUserJSDContent(jsdContent);
        if (activity != null) {
            jumpToJSD(activity);
        }
    }

    private boolean isLoginType8(String loginType) {
        return "8".equalsIgnoreCase(loginType);
    }

    private boolean isLoginType6(String loginType) {
        return "6".equalsIgnoreCase(loginType);
    }

    private String getSavedTradeDate() {
        // The preference key is the user key, so the date saved at login is per account; with no
        // current user the key is "".
        return PbPreferenceEngine.getInstance().getString(PbGlobalData.getInstance().getAppPreferenceName(), getUserKey(), "");
    }

    private String getUserKey() {
        PbUser currentActiveUser = PbJYDataManager.getInstance().getCurrentUser();
        String key = "";
        if (currentActiveUser != null) {
            // The parts are joined with no separator. For example, type "8", account type "0" and
            // account "123" give "80123", unlike PbUser.getAccountKey, which uses underscores.
            key = currentActiveUser.getLoginType() + currentActiveUser.getAccountType() + currentActiveUser.getAccount();
        }
        return key;
    }

    /**
     * 获取当前的交易日的查询时间。
     *
     * @return 返回结算单查询时的最近交易日。如果最近查询日有值就用最近的查询时间，否则使用交易日。
     */
    private String getCurrentTradeDate() {
        PbTradeData current = PbJYDataManager.getInstance().getCurrentTradeData();
        // Prefers last_trade_date when it is non-empty, otherwise trade_date, which may itself be
        // null; returns "" when there is no trade data.
        return current != null ? (current.last_trade_date == null || current.last_trade_date.isEmpty() ?
                current.trade_date : current.last_trade_date) : "";
    }

    private void addCheckedKey(String key) {
        checkedKeys.add(key);
    }

    private boolean isKeyChecked(String key) {
        return checkedKeys.contains(key);
    }

    /**
     * 按最近交易日请求结算单数据。
     * @return
     */
    public int requestTradeStatements(int rid){
        PbModuleObject moduleObj = new PbModuleObject();
        // The trade module is looked up by name; when it yields no service, no request is sent and
        // -1 is returned.
        PbPlatMainController.getInstance().queryModule("PbModuleTrade", 0, moduleObj);
        PbTradeRequestService pbTradeRequestService = (PbTradeRequestService) moduleObj.mModuleObj;
        if(pbTradeRequestService == null)
        {
            return -1;
        }
        JSONObject reqParam = new JSONObject();
        reqParam.put(PbSTEPDefine.STEP_JSDCXLB, "1");
        String replaceTradeDate = "";
        String date = "";
        PbTradeData data = PbJYDataManager.getInstance().getCurrentTradeData();
        // Start and end dates are both last_trade_date with hyphens removed; trade_date is not
        // used here, so both stay "" when last_trade_date is empty.
        if (data != null && data.last_trade_date != null && !data.last_trade_date.isEmpty()) {
            replaceTradeDate = data.last_trade_date.replaceAll("-", "");
            date = data.last_trade_date.replaceAll("-", "");
        }
        reqParam.put(PbSTEPDefine.STEP_QSRQ, replaceTradeDate);
        reqParam.put(PbSTEPDefine.STEP_ZZRQ, date);
        // The same rid is passed as both request identifiers, and the returned value is what
        // processSeperateJYSJD stores in lastRequestId.
        return pbTradeRequestService.WTRequest(rid, rid, PbJYDataManager.getInstance().getCurrentCid(), PbJYDefine.Func_JZD, reqParam.toJSONString());
    }

    /**
     * 以当前日期确认结算单。
     */
    public void confirmTradeStatements(int rid) {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // Month and day are zero-padded to two digits; for example, month 3 and day 7 become "03"
        // and "07", appended after the four-digit year.
        int month = calendar.get(Calendar.MONTH) + 1;//月份是从0开始的
        String monthStr = month < 10 ? "0" + month : "" + month;
        int day = calendar.get(Calendar.DATE);
        String dayStr = day < 10 ? "0" + day : "" + day;
        String strMonth = String.format("%d%s%s", year, monthStr, dayStr);
        String paramPair = String.format("%s:%s", "248", strMonth);
        PbJYDataManager.getInstance().Request_ListQuery(PbJYDefine.Func_QRJZD, rid, rid, -1, paramPair);
        // Clearing the flag makes isJSDCheckRequired false until setJSDShowFlag(true) is called
        // again.
        this.jsdShowFlag = false;
    }

    public void saveLoginTradeDate() {
        String tradeDate = getCurrentTradeDate();
        // An empty current date is not saved, leaving any earlier stored value for this user key
        // in place.
        if (!TextUtils.isEmpty(tradeDate)) {
            PbPreferenceEngine.getInstance().saveString(PbGlobalData.getInstance().getAppPreferenceName(), getUserKey(), tradeDate);
        }
    }
}
