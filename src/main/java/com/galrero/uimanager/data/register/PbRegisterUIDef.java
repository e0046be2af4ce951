/*
 * Integer codes for the outcomes of a register request, plus two message ids where the second is
 * derived from the first.
 */
package com.galrero.uimanager.data.register;

public class PbRegisterUIDef {
    public static final int POBO_REGISTER_FAIL = -1;        /// < 注册请求失败
    public static final int POBO_REGISTER_SUCC = 0;        /// < 注册请求成功
    public static final int POBO_REGISTER_USE_LOCAL_TOKEN = 1;
    public static final int POBO_REGISTER_NONEED_SHOW_REGPAGER = -2;
    public static final int POBO_REGISTER_NONEED_VISTOR = -3;


    public static final int POBO_MSG_REGISTER_STATUS = 200;
    /**
     * Stays one above the status id, so 201; changing the base value moves both ids.
     */
    public static final int POBO_MSG_REGISTER_PROGRESS = POBO_MSG_REGISTER_STATUS + 1;




}
