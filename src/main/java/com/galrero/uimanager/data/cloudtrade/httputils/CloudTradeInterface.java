/*
 * Builds the URLs and JSON bodies for the cloud trade service and hands back ready request
 * objects. newBaseUrlBuilder starts each URL as baseUrl, then android/, then the JGID from
 * PbGlobalData and a slash, and each method appends its endpoint path and any query.
 * getRegHttpConn turns the URL into a BaseHttpBuilder carrying uid and sid headers taken from
 * PbGlobalData. The string-returning methods only produce request bodies, which a caller passes to
 * the builder's post, put or delete; that call also picks the HTTP method, since several endpoints
 * here share one URL.
 */
package com.galrero.uimanager.data.cloudtrade.httputils;

import android.text.TextUtils;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.cloudtrade.PbBindAccountManager;

import net.minidev.json.JSONObject;

/**
 * 云交易调用的Http接口，包括参数生成，url拼装，发起请求
 */
public class CloudTradeInterface {
    /**
     * 条件单类型
     */
    public static final String TYPE_CONDI = "1";
    /**
     * 止损止盈单类型
     */
    public static final String TYPE_ZSZY = "2";
    /**
     * 预警单类型
     */
    public static final String TYPE_ALERT = "3";

    /**
     * 分时折线，即止损止盈、条件单的执行方式
     */
    public static final String SUB_TYPE_LINE = "a";

    /**
     * 云交易服务的域名
     */
    static String baseUrl;

    /**
     * Despite the Key suffix this is not a JSON key but the first path segment after baseUrl in
     * every URL built here.
     */
    static final String platformKey = "android";
    /**
     * The JSON key under which the registration request sends the phone number.
     */
    static final String mobileKey = "mobile";

    /**
     * JSON keys for the binding bodies; account and seatNum also serve as query names in
     * getBindingQuery.
     */
    static final String accountKey = "account";
    static final String accountTypeKey = "accountType";
    static final String loginTypeKey = "loginType";
    static final String pwdKey = "pwd";
    static final String seatNumKey = "seatNum";

    /**
     * Names of the request headers that getRegHttpConn sets on every builder.
     */
    static final String uidKey = "uid";
    static final String sidKey = "sid";

    static final String conditionValueKey = "conditionValue";
    static final String typeKey = "type";
    static final String subTypeKey = "subType";
    static final String contractNameKey = "contractName";
    /**
     * Bodies use bindID, while the list queries below write their parameter as the literal bindId,
     * in a different case.
     */
    static final String bindIdKey = "bindID";
    static final String nameKey = "name";
    static final String statusKey = "status";
    static final String conditionIdKey = "conditionID";

    static final String commandKey = "command";

    /**
     * 发送用户注册请求
     * @return 发起的https请求对象
     */
    public static BaseHttpBuilder postRegistration() {
        return getRegHttpConn(newBaseUrlBuilder().append("registration/detail").toString());
    }

    /**
     * 用户注册请求的参数，注册json中包括用户手机号
     * @return 注册请求的json参数
     */
    public static String getRegistrationParam() {
        JSONObject json = new JSONObject();
        // The phone number is read from PbGlobalData at call time.
        json.put(mobileKey, PbGlobalData.getInstance().getPhoneNum());
        return json.toJSONString();
    }

    /**
     * 绑定交易账号
     * @return 发起的https请求对象
     */
    public static BaseHttpBuilder postBinding() {
        return getRegHttpConn(newBaseUrlBuilder().append("binding/detail").toString());
    }

    /**
     * 绑定交易账号请求的参数，json中包括要绑定交易账号的信息：账号名，账号类型，登录方式，密码和席位号
     * @param info 交易账号信息
     * @return 绑定交易账号的json参数
     */
    public static String getBindingParam(PbBindAccountManager.BasicUserInfo info) {
        JSONObject json = new JSONObject();
        // Five fields are sent here; the modification body further down sends only pwd and
        // seatNum.
        json.put(accountKey, info.tradeAccount);
        json.put(accountTypeKey, info.type);
        json.put(loginTypeKey, info.loginType);
        json.put(pwdKey, info.pwd);
        json.put(seatNumKey, info.seatNumber);
        return json.toJSONString();
    }

    /**
     * 新建止损止盈、条件单
     * @return 使用此请求返回的Http请求对象
     */
    public static BaseHttpBuilder postNewCondition() {
        return getRegHttpConn(newBaseUrlBuilder().append("condition/detail").toString());
    }

    /**
     * 修改止损止盈、条件单
     * @param conditionId 智能委托的ID号
     * @return 使用此请求返回的Http请求对象
     */
    public static BaseHttpBuilder putReviseCondition(String conditionId) {
        // The condition ID is appended as it is after a slash, with no URL encoding.
        return getRegHttpConn(newBaseUrlBuilder().append("condition/detail/").append(conditionId).toString());
    }

    /**
     * 新建条件单请求的参数
     * @param conditionValue 智能委托的附加条件
     * @param contractName 智能委托对应的合约
     * @param bindId 绑定的交易账号ID
     * @param name 智能委托的名称
     * @return 请求的json参数
     */
    public static String getNewConditionParam(String conditionValue, String contractName, String bindId, String name) {
        JSONObject json = new JSONObject();
        json.put(conditionValueKey, conditionValue);
        // type and subType are fixed to TYPE_CONDI and SUB_TYPE_LINE whatever the caller passes,
        // so every body built here describes a condition order using the line execution mode.
        json.put(typeKey, TYPE_CONDI);
        json.put(subTypeKey, SUB_TYPE_LINE);
        json.put(contractNameKey, contractName);
        json.put(bindIdKey, bindId);
        json.put(nameKey, name);
        return json.toJSONString();
    }

    /**
     * 修改止损止盈、条件单
     * @param conditionValue 智能委托的附加条件
     * @param contractName 智能委托对应的合约
     * @param bindId 绑定的交易账号ID
     * @param name 智能委托的名称
     * @param state 智能委托的状态
     * @return 重要的json参数
     */
    public static String getReviseConditionParam(String conditionValue, String contractName, String bindId, String name, String state) {
        JSONObject json = new JSONObject();
        json.put(conditionValueKey, conditionValue);
        json.put(typeKey, TYPE_CONDI);
        json.put(subTypeKey, SUB_TYPE_LINE);
        json.put(bindIdKey, bindId);
        json.put(contractNameKey, contractName);
        json.put(nameKey, name);
        // Differs from the create body only by the extra status field.
        json.put(statusKey, state);
        return json.toJSONString();
    }

    /**
     * 暂停、启动执行条件单
     * @return 重要的json参数
     */
    public static String postConditonStatus(String command) {
        // Builds only a JSON body holding the command and type TYPE_CONDI; despite the post prefix
        // it returns a string, not a request object.
        JSONObject json = new JSONObject();
        json.put(commandKey, command);
        json.put(typeKey, TYPE_CONDI);
        return json.toJSONString();
    }

    /**
     * 修改绑定的交易账号
     * @param bindID 绑定时返回的bindID
     * @return 发起的https请求对象
     */
    public static BaseHttpBuilder putBindingModification(String bindID) {
        // This URL, baseUrl path plus binding/detail/ and the bindID, is the same one
        // deleteBinding builds; the HTTP verb depends only on which builder method the caller then
        // invokes.
        return getRegHttpConn(newBaseUrlBuilder().append("binding/detail").append('/').append(bindID).toString());
    }

    /**
     * 修改绑定的交易账号请求的参数，json中只有密码和席位号
     * @param info 交易账号信息
     * @return 绑定交易账号的json参数
     */
    public static String getBindingModificationParam(PbBindAccountManager.BasicUserInfo info) {
        JSONObject json = new JSONObject();
        json.put(pwdKey, info.pwd);
        json.put(seatNumKey, info.seatNumber);
        return json.toJSONString();
    }

    /**
     * 删除绑定的交易账号
     * @param bindID 绑定时返回的bindID
     * @return 发起的https请求对象
     */
    public static BaseHttpBuilder deleteBinding(String bindID) {
        return getRegHttpConn(newBaseUrlBuilder().append("binding/detail").append('/').append(bindID).toString());
    }

    /**
     * 查询绑定的交易账号
     *
     * @param info 交易账号信息
     * @return 发起的https请求对象
     */
    public static BaseHttpBuilder getBindingQuery(PbBindAccountManager.BasicUserInfo info) {
        // Values are appended as they are, without the URL encoding BaseHttpBuilder applies to its
        // params map; with type 0, loginType 1, seat 2 and account 3 the path ends
        // binding/list?accountType=0&loginType=1&seatNum=2&account=3.
        return getRegHttpConn(
                newBaseUrlBuilder().append("binding/").append("list?")
                        .append("accountType").append('=').append(info.type)
                        .append('&').append("loginType").append('=').append(info.loginType)
                        .append('&').append(seatNumKey).append('=').append(info.seatNumber)
                        .append('&').append(accountKey).append('=').append(info.tradeAccount)
                        .toString()
        );
    }

    /**
     * 根据account_type和login_type列出绑定的交易账号
     * @param accountType 交易账号信息
     * @param loginType 交易账号信息
     * @return 发起的https请求对象
     */
    public static BaseHttpBuilder getBindingQuery(String accountType, String loginType) {
        // Same query as the overload above, without seatNum and account.
        return getRegHttpConn(
                newBaseUrlBuilder().append("binding/").append("list?")
                        .append("accountType").append('=').append(accountType)
                        .append('&').append("loginType").append('=').append(loginType)
                        .toString()
        );
    }

    /**
     * 列出未执行的智能委托列表
     * pageNum和getCount目前不参与请求
     * @return 发起的https请求对象
     */
    public static BaseHttpBuilder getUnDoneList(int pageNum, int getCount, String type, String bind) {
        // pageNum and getCount never reach the url; with type 1 and an empty bind the path ends
        // condition/undonelist?type=1, and with bind 7 it gains &bindId=7.
        StringBuilder sbuilder = newBaseUrlBuilder();
        sbuilder.append("condition/");
        sbuilder.append("undonelist?");
        sbuilder.append("type").append('=').append(type);
        if (!TextUtils.isEmpty(bind)) {
            sbuilder.append('&').append("bindId").append('=').append(bind);
        }
        return getRegHttpConn(sbuilder.toString());
    }

    /**
     * 列出已执行的智能委托列表
     * pageNum和getCount目前不参与请求
     * @return 发起的https请求对象
     */
    public static BaseHttpBuilder getDoneList(int pageNum, int getCount, String type, String bind) {
        // Same shape as getUnDoneList, aimed at the donelist endpoint.
        StringBuilder sbuilder = newBaseUrlBuilder();
        sbuilder.append("condition/");
        sbuilder.append("donelist?");
        sbuilder.append("type").append('=').append(type);

        if (!TextUtils.isEmpty(bind)) {
            sbuilder.append('&').append("bindId").append('=').append(bind);
        }

        return getRegHttpConn(sbuilder.toString());
    }

    /**
     * 列出所有未执行的智能委托
     * @param type 智能委托类型
     * @return 发起的https请求对象
     */
    public static BaseHttpBuilder getAllUnDoneList(String type, String bind) {
        // 1 and -1 only fill the paging arguments that getUnDoneList ignores, so the request is
        // the same for any paging values.
        return getUnDoneList(1, -1, type, bind);
    }

    /**
     * 根据orderID，启动智能委托
     * @return 发起的https请求对象
     */
    public static BaseHttpBuilder startCondition(String orderID) {
        // Builds the URL baseUrl path plus condition/status/ and the orderID; no body is built
        // here.
        return getRegHttpConn(newBaseUrlBuilder().append("condition/").append("status").append("/").append(orderID).toString());
    }

    /**
     * 列出指定合约未执行的智能委托列表
     * @return 发起的https请求对象
     */
    public static BaseHttpBuilder getContractUnDoneList(String type, String subType, String bind, String contractCode) {
        // subType and contractCode are always appended, and a null one becomes the text null
        // through StringBuilder; only bindId is optional.
        StringBuilder sbuilder = newBaseUrlBuilder();
        sbuilder.append("condition/");
        sbuilder.append("undonelist?");
        sbuilder.append("type").append('=').append(type);
        sbuilder.append('&').append("subType").append('=').append(subType);
        sbuilder.append('&').append("contractCode").append('=').append(contractCode);
        if (!TextUtils.isEmpty(bind)) {
            sbuilder.append('&').append("bindId").append('=').append(bind);
        }

        return getRegHttpConn(sbuilder.toString());
    }

    /**
     * 列出所有已执行的智能委托
     * @param type 智能委托类型
     * @return 发起的https请求对象
     */
    public static BaseHttpBuilder getAllDoneList(String type, String bind) {
        return getDoneList(1, -1, type, bind);
    }

    private void setBaseUrl(String url) {
        // Writes the static baseUrl that newBaseUrlBuilder otherwise fills lazily.
        baseUrl = url;
    }

    private static StringBuilder newBaseUrlBuilder() {
        // baseUrl is loaded from PbGlobalData only while it is null and reused afterwards, so a
        // later change of the global cloud trade URL is not picked up; it is followed directly by
        // android, so it must end with a slash.
        if (baseUrl == null) {
            baseUrl = PbGlobalData.getInstance().getCloudTradeUrl();
        }
        // Each call returns a fresh StringBuilder, so callers append their endpoint without
        // affecting each other.
        return new StringBuilder(baseUrl).append(platformKey).append('/')
                .append(PbGlobalData.getInstance().getJGID()).append('/');
    }

    /**
     * 获取https请求连接
     * @param url 请求的url
     * @return 请求的httpConn
     */
    public static BaseHttpBuilder getRegHttpConn(String url) {
        BaseHttpBuilder conn = PbHttpUtils.getHttpConn(url);
        // A null from PbHttpUtils.getHttpConn is passed through, so every builder-returning method
        // in this class can return null and callers must check.
        if (conn == null)
            return null;
        // The numeric user id is sent as text through PbSTD.LongtoString; both header values are
        // read at call time, so a builder keeps whatever PbGlobalData held when it was made.
        conn.setRequestProperty(uidKey, PbSTD.LongtoString(PbGlobalData.getInstance().getCloudCertifyUserId()));
        conn.setRequestProperty(sidKey, PbGlobalData.getInstance().getCloudCertifyToken());

        return conn;
    }
}
