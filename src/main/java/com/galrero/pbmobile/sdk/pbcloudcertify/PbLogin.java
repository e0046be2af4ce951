/*
 * Client for a cloud certification HTTP service. The constructor builds a base URL once from
 * global settings. Each public call then posts a form-encoded parameter set to an endpoint path
 * under that URL and returns the raw response string. Each call supplies its parameters through an
 * OnConnectionPrepared lambda that starts from buildBaseParams, and postRequest turns them into a
 * key=value&... body. Login also passes an OnRequestReturned callback that parses the response and
 * stores the token in global data before the string is returned. The graphic verification code
 * request is the one GET call, and it appends a minute-resolution timestamp to the query.
 */
package com.galrero.pbmobile.sdk.pbcloudcertify;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.cloudtrade.httputils.BaseHttpBuilder;
import com.galrero.uimanager.data.cloudtrade.httputils.PbHttpUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class PbLogin implements Ipblogin {

    private static final String DATE_FORMAT_PATTERN = "yyyyMMddHHmm";
    private final String logTag = "pblogin";
    private String baseUrl;
    private String port = "";
    private String orgNumber = "";
    private String appVersion = "";

    public PbLogin() {
        String portUrl = PbGlobalData.getInstance().getCloudCertifyURL();
        // Adds a trailing slash, plus a port only when one is set, so endpoint paths can be
        // appended directly.
        baseUrl = portUrl + (TextUtils.isEmpty(port) ? "" : ":" + port) + "/";
        baseUrl = baseUrl.replace(Const.LOGIN, "");
        // Collapses every run of slashes, which also shrinks the scheme's "//" to "/", so the next
        // two lines restore it; "https:/" does not contain "http:/", so only one of them matches.
        baseUrl = baseUrl.replaceAll("/+", "/");
        baseUrl = baseUrl.replace("http:/", "http://");
        baseUrl = baseUrl.replace("https:/", "https://");
        orgNumber = PbGlobalData.getInstance().getJGID();
        appVersion = PbGlobalData.getInstance().getAppVersion();
    }

    /**
     * Posts without a response callback; every call except login uses this.
     */
    private String sendRequest(String urlPath, OnConnectionPrepared connectionPrepared) {
        return postRequest(urlPath, connectionPrepared, null);
    }

    /**
     * Returns "" when no connection can be obtained, otherwise whatever connection.post returns,
     * which may be null; the callback, if any, sees that same value before it is returned.
     */
    private String postRequest(String urlPath, OnConnectionPrepared connectionPrepared, OnRequestReturned requestReturned) {
        BaseHttpBuilder connection = PbHttpUtils.getHttpConn(baseUrl + urlPath, "Content-Type", "application/x-www-form-urlencoded");
        if (connection == null) {
            return "";
        }
        JSONObject params = null;
        if (connectionPrepared != null) {
            params = connectionPrepared.buildParams();
        }

        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                String key = entry.getKey();
                // Precondition: every parameter value is a String, as all callers and
                // buildBaseParams put only strings; any other type throws ClassCastException here.
                String value = (String) entry.getValue();
                sb.append(key);
                sb.append("=");
                // Values are URL encoded so that '&' or '=' inside a value stays within its
                // field.
                sb.append(Uri.encode(value));
                sb.append("&");
            }
            // Drops the trailing '&'; entries a=1 and b=2 build "a=1&b=2&" and end as "a=1&b=2".
            if (!TextUtils.isEmpty(sb)) {
                sb.deleteCharAt(sb.length() - 1);
            }
        }

        // 只输出参数名，不输出密码等参数值
        Log.d(logTag, "postparam:\r\n " + (params != null ? params.keySet() : ""));
        // The form body is used whenever at least one entry was written; the JSON fallback is
        // reached only for a null or empty parameter object, giving "" or "{}" respectively.
        String postJson = TextUtils.isEmpty(sb) ? (params != null) ? params.toJSONString() : "" : sb.toString();
        String response = connection.post(postJson, null);
        Log.d(logTag, "response received: " + (response != null));

        if (requestReturned != null) {
            requestReturned.onResponse(response);
        }

        return response;
    }

    @Override
    public String loginCloudCertifyServerWithUserAccount(final String userAccount, final String password, final String deviceToken) {
        utils.checkThread();

        // The callback runs inside postRequest, so the token is already stored by the time the
        // caller gets the response string.
        return postRequest(Const.LOGIN, () -> {
            // Login sends all five base fields.
            JSONObject body = buildBaseParams(true, true, true, true, true);
            body.put(Const.PARAM_LOGIN_NAME, userAccount);
            body.put(Const.PARAM_PWD, password);
            body.put(Const.PARAM_DEVICE_ID, deviceToken);
            return body;
        }, response -> {
            // A null response leaves stored token info untouched; the caller still receives null.
            if (response == null) {
                return;
            }
            // Parse failures or a missing "loginUser" field are caught below and skip saving the
            // token.
            try {
                JSONObject obj = JSONValue.parse(response, JSONObject.class);
                JSONObject loginUser = (JSONObject) obj.get("loginUser");
                // Only returnFlag 0 stores the loginUser object; any other value returns without
                // saving.
                int returnFlag = loginUser.getAsNumber("returnFlag").intValue();
                if (returnFlag != 0) {
                    return;
                }

                saveTokenInfo(loginUser);

            } catch (Exception e) {
                e.printStackTrace();
            }

        });
    }

    @Override
    public String registerCloudCertifyAccount(final String userAccount, final String password, final String otp, final String deviceToken) {
        utils.checkThread();
        // Registration posts to the checkRegister endpoint, and its base set leaves out the OS and
        // version fields.
        return sendRequest(Const.CHECK_REGISTER, () -> {
            JSONObject body = buildBaseParams(true, true, false, false, true);
            body.put(Const.PARAM_LOGIN_NAME, userAccount);
            body.put(Const.PARAM_PWD, password);
            body.put(Const.PARAM_OTP, otp);
            body.put(Const.PARAM_DEVICE_ID, deviceToken);
            return body;
        });
    }

    @Override
    public String resetCloudCertifyPassword(final String userAccount, final String password, final String userid, final String deviceToken, final String otp) {
        utils.checkThread();
        return sendRequest(Const.CHANGE_PWD, () -> {
            // Password reset sends all five base fields plus the uid.
            JSONObject body = buildBaseParams(true, true, true, true, true);
            body.put(Const.PARAM_LOGIN_NAME, userAccount);
            body.put(Const.PARAM_PWD, password);
            body.put(Const.PARAM_OTP, otp);
            body.put(Const.PARAM_UID, userid);
            body.put(Const.PARAM_DEVICE_ID, deviceToken);
            return body;
        });
    }

    @Override
    public String requestGraphicVerifyCode() {
        utils.checkThread();
        long current = System.currentTimeMillis();
        // Formats the current moment in the yyyyMMddHHmm pattern using the default time zone, so
        // repeated requests within one minute share the same Time value.
        String curTime = new SimpleDateFormat("yyyyMMddHHmm", Locale.CHINA).format(new Date(current));
        BaseHttpBuilder connection = PbHttpUtils.getHttpConn(baseUrl + "getCode?Time=" + curTime);
        if (connection == null) {
            return "";
        }
        String json = connection.get(null);
        // A null or empty body is normalised to "", matching the failed-connection result.
        return TextUtils.isEmpty(json) ? "" : json;
    }

    @Override
    public String requestOTPforRegisterByCode(final String userAccount, final String code, final String codeId) {
        utils.checkThread();
        return sendRequest(Const.REGISTER_BY_CODE, () -> {
            // This is the only request whose base set leaves out loginType.
            JSONObject body = buildBaseParams(true, true, true, true, false);
            body.put(Const.PARAM_LOGIN_NAME, userAccount);
            body.put(Const.PARAM_CODE, code);
            body.put(Const.PARAM_CODE_ID, codeId);
            return body;
        });
    }

    @Override
    public String requestOTPforPasswordReset(final String userAccount, final String code, final String codeId, final String deviceToken) {
        utils.checkThread();
        return sendRequest(Const.GET_OTP_BY_CODE, () -> {
            // Like registration, the OTP-for-reset request leaves out the OS and version fields.
            JSONObject body = buildBaseParams(true, true, false, false, true);
            body.put(Const.PARAM_LOGIN_NAME, userAccount);
            body.put(Const.PARAM_DEVICE_ID, deviceToken);
            body.put(Const.PARAM_CODE, code);
            body.put(Const.PARAM_CODE_ID, codeId);
            return body;
        });
    }


    /**
     * Each flag adds one field. The pobo number and login type are fixed literals, while the org
     * number and version are the values the constructor read from global data. Callers put their
     * own fields afterwards, so any matching key would replace a base value.
     */
    private JSONObject buildBaseParams(boolean poboNumber, boolean orgNumber, boolean os, boolean version, boolean loginType) {
        JSONObject baseParams = new JSONObject();
        if (poboNumber) {
            baseParams.put(Const.PARAM_POBO_NUMBER, "123");
        }
        if (orgNumber) {
            baseParams.put(Const.PARAM_ORG_NUMBER, this.orgNumber);

        }
        if (os) {
            baseParams.put(Const.PARAM_OS, Const.OS_ANDROID);

        }
        if (version) {
            baseParams.put(Const.PARAM_VERSION, this.appVersion);

        }
        if (loginType) {
            baseParams.put(Const.PARAM_LOGIN_TYPE, "4");
        }

        return baseParams;
    }

    private void saveHqUserInfo(String userName, String pwd, boolean isBackground, boolean isSave) {
        PbGlobalData.getInstance().setHQUserInfo(userName, pwd, isBackground, isSave, 4);
    }

    private void saveTokenInfo(JSONObject loginUser) {
        PbGlobalData.getInstance().setCloudCertifyTokenInfo(loginUser);
    }

    @Override
    public void setCustomCertifyPage(Class c) {
        // Forwards the page class to global data, where the certification flow can look it up.
        PbGlobalData.getInstance().registerCustomCertifyPage(c);
    }


}
