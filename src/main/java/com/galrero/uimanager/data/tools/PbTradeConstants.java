/*
 * Shared constants for trade screens: platform and product codes, trade-type codes, order-mode
 * codes, Intent extra keys, account-type values, a message id, user-facing hint texts and
 * conversion codes with their display names.
 */
package com.galrero.uimanager.data.tools;

public class PbTradeConstants {
    /**
     * Codes are strings, and equal values recur across groups, e.g. "4" is both
     * PTK_PRODUCT_MPFUTURE and PTK_TRADE_WODEHANGQING, so compare a value only with constants of
     * its own group.
     */
    public static final String PTK_PF_ANDROID = "3";
    public static final String PTK_PRODUCT_MP = "8";// (仅限于手机交易二期沿用)
    public static final String PTK_PRODUCT_MPFUTURE = "4";
    public static final String PTK_PRODUCT_MPSTOCK = "5";
    public static final String PTK_PRODUCT_MPOPTION = "7";
    public static final String PTK_PRODUCT_MPMARGIN = "15";
    // （仅限于手机交易迭代版本使用）
    public static final String PTK_TRADE_STOCK = "0";// 股票交易
    public static final String PTK_TRADE_OUTSIDE = "9";// 场外交易
    public static final String PTK_TRADE_WODEHANGQING = "4";// 我的行情
    public static final String PTK_TRADE_MARGIN = "5";// 融资融券
    public static final String PTK_TRADE_OPTION = "6";// 期权交易
    public static final String PTK_TRADE_GOLD = "7";// 黄金交易
    public static final String PTK_TRADE_FUTURE = "8";// 期货交易


    public static final String PTK_TRADE_SPOT = "10";// 现货

    // （仅限于手机交易三期沿用）
    public static final String PTK_PRODUCT_MOBILE = "12";// 手机交易三期

    public static final String TRADE_XDYY_ORDER_PAGE_WT = "1";// 委托页显示委托界面
    public static final String TRADE_XDYY_QUANPING = "2";// 显示全屏交易界面
    public static final String TRADE_XDYY_FANSHOU = "3";// 执行反手+1的交易流程
    public static final String TRADE_XDYY_FAST_ORDER = "4";// 对话框方式的下单
    public static final String TRADE_XDYY_MODIFY_PRICE = "5";// 鼠标点击右键修改委托价格
    public static final String TRADE_XDYY_3V = "6";// 弹出三转调整下单框

    /**
     * Key strings must stay exactly as written, including "pbAccout", or code reading extras
     * stored under the existing key will find nothing.
     */
    public static final String PB_TRADE_INTENTKEY_PAGEID = "pbPageId";
    public static final String PB_TRADE_INTENTKEY_ACCOUNT = "pbAccout";
    public static final String PB_TRADE_INTENTKEY_LOGINTYPE = "pbLoginType";
    public static final String PB_TRADE_ACCOUNT_TYPE_ZJZH = "0";
    public static final String PB_TRADE_ACCOUNT_TYPE_KHH = "a";

    /**
     * Integer message id written in hex; 0x01F8 is 504 decimal.
     */
    public static final int MSG_TRADE_LOGIN_TIMEOUT = 0x01F8;
    public static final String PB_TRADE_TIME_OUT_HINT = "委托响应超时，请稍后查看委托";

    public static final String PB_TRADE_RECONNECT_HINT = "交易通道断开，请稍后再试!";

    /**
     * Each code is followed by a constant holding its Chinese display name.
     */
    public static final String ZXJ_ZHBZJCL = "ZXJ";
    public static final String ZXJ_CH_ZHBZJCL = "备兑转普通";

    public static final String ZBD_ZHBZJZBD = "ZBD";
    public static final String ZBD_CH_ZHBZJZBD = "普通转备兑";

    /**
     * These marks are negative numbers kept as strings.
     */
    public static final String TRADE_MARK_NORMAL = "-2";
    public static final String TRADE_MARK_SELF = "-1";
}
