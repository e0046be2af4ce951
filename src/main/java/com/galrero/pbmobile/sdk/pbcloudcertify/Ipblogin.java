/*
 * Declares the account calls as plain methods that return the server's reply as a String; only
 * setCustomCertifyPage returns nothing.
 */
package com.galrero.pbmobile.sdk.pbcloudcertify;

/**
 * Cloud certification account of the SDK (PbSDK.login()): log in, register, reset the password,
 * and the verification codes these need. Each request blocks and returns the server's answer.
 */
public interface Ipblogin {

    String loginCloudCertifyServerWithUserAccount(String userAccount, String password, String deviceToken);

    String registerCloudCertifyAccount(String userAccount, String password, String otp, String deviceToken);

    /**
     * Argument order differs from registerCloudCertifyAccount: here otp comes last, after userid
     * and deviceToken.
     */
    String resetCloudCertifyPassword(String userAccount, String password, String userid, String deviceToken, String otp);

    /**
     * @return 图形验证码
     */
    String requestGraphicVerifyCode();

    String requestOTPforRegisterByCode(String userAccount, String code, String codeId);

    String requestOTPforPasswordReset(String userAccount, String code, String codeId, String deviceToken);

    /**
     * 设置自定义的认证页面
     */
    void setCustomCertifyPage(Class c);
}
