/*
 * Integer message codes grouped by thousands: 1xxx for request returns, pushes, timeouts and
 * module status; 2xxx for module token and reconnect notices; 3xxx for HTTP results; 4xxx for
 * notification push; 5xxx for cloud trade data. All eleven values are distinct, so a handler can
 * tell messages apart by value alone, and any new code must avoid the existing ones.
 */
package com.galrero.uimanager.uidefine;

/**
 * 消息定义类
 */
public class PbUIMsgDef {

    public static final int MSG_UI_DATA_ALL_RETURN = 1000;      //请求数据所有的返回
    public static final int MSG_UI_DATA_REP_RETURN = 1001;      //请求数据中间的返回,配合模块通用返回参数用,有islastpack时停止
    public static final int MSG_UI_DATA_PUSH = 1002;            //数据推送
    public static final int MSG_UI_DATA_TIME_OUT = 1003;            //请求数据超时
    public static final int MSG_UI_MODULE_CUR_STATUS = 1004;            //模块当前状态
    public static final int MSG_HTTP_HTTPS_DATA_RETURN = 3001;     //http请求数据返回

    public static final int MSG_UI_MODULE_REG_TOKEN = 2000;        // 模块注册返回的token值，通知模块刷新接口
    public static final int MSG_NET_RECONNECT_STATUS = 2001;        // 网络重连状态

    public static final int MSG_NOTIFICATION_INCOMING = 4001;        // 消息推送

    /**
     * Though declared later, this code directly follows MSG_HTTP_HTTPS_DATA_RETURN, so HTTP
     * success and failure sit together at 3001 and 3002.
     */
    public static final int MSG_HTTP_HTTPS_DATA_FAILED = 3002;     //http请求数据失败
    public static final int MSG_UI_YUN_TRADE_DATA = 5001;     //云交易数据返回

}
