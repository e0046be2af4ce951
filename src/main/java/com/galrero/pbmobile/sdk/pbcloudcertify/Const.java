/*
 * Shared string constants for the cloud-certify client: endpoint path names that PbLogin appends
 * to its base URL, plus the form field names and fixed values it posts.
 */
package com.galrero.pbmobile.sdk.pbcloudcertify;

interface Const {
    //接口
    String CHECK_REGISTER = "checkRegister";
    String REGISTER_BY_CODE = "registerByCode";
    /**
     * PbLogin also removes LOGIN from the configured URL when it builds its base URL.
     */
    String LOGIN = "login";
    String CHANGE_PWD = "changePwd";
    String GET_OTP_BY_CODE = "getOtpByCode";
    String CHANGE_PWD_BY_OLD = "changePwdByOld";

    //公共参数
    String PARAM_POBO_NUMBER = "poboNumber";
    String PARAM_ORG_NUMBER = "orgNumber";
    String PARAM_OS = "OS";
    /**
     * OS_ANDROID is the value sent under PARAM_OS, not a field name.
     */
    String OS_ANDROID = "android";
    String PARAM_VERSION = "version";
    String PARAM_LOGIN_TYPE = "loginType";

    //其它普有参数名
    String PARAM_LOGIN_NAME = "loginName";
    String PARAM_PWD = "pwd";
    String PARAM_OTP = "OTP";
    String PARAM_UID = "uid";
    String PARAM_PWD_OLD = "pwdOld";
    String PARAM_PWD_NEW = "pwdNew";
    String PARAM_TOKEN = "token";
    String PARAM_DEVICE_ID = "deviceId";
    String PARAM_CODE = "code";
    String PARAM_CODE_ID = "codeId";
    String PARAM_DATA = "data";
}
