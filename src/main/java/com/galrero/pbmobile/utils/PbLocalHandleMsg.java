/*
 * Integer and string constants used as local message ids, Activity request and result codes, and
 * extra keys. The class holds no logic, and most message ids sit in the 100000 range, grouped by
 * screen area.
 */
package com.galrero.pbmobile.utils;

/**
 * 本地消息
 *
 **/
public class PbLocalHandleMsg {
    /**
     * Negative, so it cannot equal any of the positive message ids below.
     */
    public static final int MSG_REQ_TIMEOUT_ERRORCODE = -2000;

    // 交易相关
    public static final int MSG_TRADE_ORDER_SJCHOOSE = 100010;

    // 自选
    public static final int MSG_ADAPTER_SELF_CHOOSE_BUTTON_CLICK = 100020;

    // 访问股吧
    public static final int MSG_SEARCH_STOCK_ONLY_ONE = 100003;

    // 持仓列表
    public static final int MSG_ADAPTER_CC_CHOOSE_BUTTON_CLICK = 100000;
    public static final int MSG_ADAPTER_CC_QUANPING_BUTTON_CLICK = 100001;
    public static final int MSG_ADAPTER_CC_FANSHOU_BUTTON_CLICK = 100002;
    /**
     * Has the value 100003, the same as MSG_SEARCH_STOCK_ONLY_ONE, so one switch on the value
     * cannot list both as cases.
     */
    public static final int MSG_ADAPTER_FZ_CHOOSE_BUTTON_CLICK = 100003;
    public static final int MSG_ADAPTER_KR_CHOOSE_BUTTON_CLICK = 100004;
    public static final int MSG_ADAPTER_CC_HANGQING_BUTTON_CLICK = 100005;
    public static final int MSG_ADAPTER_CC_ZSZY_BUTTON_CLICK = 100006;
    public static final int MSG_ADAPTER_ZSZY_BUTTON_MODIFY_CLICK = 100007;  // 修改止损止盈
    public static final int MSG_ADAPTER_CC_CHANGE_POSITION = 100008;  // 持仓仓位改变
    /**
     * This group and the next two use the 1001xx numbers, outside the 1000xx block above.
     */
    public static final int MSG_ADAPTER_ZDXQSZ_BUTTON_CLICK= 100100;  // 止盈止损
    public static final int MSG_ADAPTER_ZDXQ_CHANGE_BUTTON_CLICK= 100101;  // 止盈止损(modify)
    public static final int MSG_ADAPTER_ZDXQ_CANCLE_BUTTON_CLICK= 100102;  // 止盈止损(cancle)

    public static final int MSG_ADAPTER_GOLDHY_BUTTON_CLICK = 100032; // 黄金怀表，合约转现

    // 资金
    public static final int MSG_ADAPTER_LOGOUT_BUTTON_CLICK = 100030;
    public static final int MSG_ADAPTER_ACCINFO_BUTTON_CLICK = 100031;

    // 撤单
    public static final int MSG_ADAPTER_KC_CD_BUTTON_CLICK = 100011;
    public static final int MSG_ADAPTER_CD_BUTTON_CLICK = 100012;
    /**
     * Has the value 100013, the same as MSG_KC_BUY_ALL_CD_BUTTON_CLICK, so a handler cannot tell
     * the two apart by value.
     */
    public static final int MSG_ADAPTER_GAIJIA_BUTTON_CLICK = 100013;// 撤单改价
    // 可撤
    public static final int MSG_KC_BUY_ALL_CD_BUTTON_CLICK = 100013;
    public static final int MSG_KC_SELL_ALL_CD_BUTTON_CLICK = 100014;
    public static final int MSG_KC_ALL_CD_BUTTON_CLICK = 100015;
    /**
     * Seven digits, outside the six-digit range that the other message ids use.
     */
    public static final int MSG_ADAPTER_CDLIST_RED_SPOT = 1000040;  // 撤单列表红点

    /**快速搜索**/
    public static final String MSG_H5_QH_QQ_QUICK_SEARCH_KEY = "MSG_H5_QH_QQ_QUICK_SEARCH_KEY";
    /**
     * Quick search uses 8887 for its request and 8886 for its result. Option search uses 8889 and
     * 8888, so all four codes are different.
     */
    public static final int MSG_H5_QH_QQ_QUICK_SEARCH_REQUEST_CODE = 8887;
    public static final int MSG_H5_QH_QQ_QUICK_SEARCH_RESULT_CODE = 8886;
    /**
     * These two keys hold the same strings as the option-search keys, "codeInfoKey" and
     * "canTradeKey", so an extra put under one is read under the other.
     */
    public static final String MSG_H5_QH_QQ_QUICK_SEARCH_CODEINFO_KEY = "codeInfoKey";
    public static final String MSG_H5_QH_QQ_QUICK_SEARCH_KEY_CODEINFO_CANTRADE = "canTradeKey";


    /**期权搜索**/
    public static final String MSG_H5_QH_QHQQ_SEARCH_KEY = "MSG_H5_QH_QHQQ_SEARCH_KEY";
    /**
     * Request code one above the quick-search result code, with its own result code 8888.
     */
    public static final int MSG_H5_QH_QHQQ_SEARCH_REQUEST_CODE = 8889;
    public static final int MSG_H5_QH_QHQQ_SEARCH_RESULT_CODE = 8888;
    public static final String MSG_H5_QH_QHQQ_SEARCH_KEY_CODEINFO_CANTRADE = "canTradeKey";
    /**
     * Same string as MSG_H5_QH_QQ_QUICK_SEARCH_CODEINFO_KEY, so both searches share this extra
     * key.
     */
    public static final String MSG_H5_QH_QHQQ_SEARCH_CODEINFO_KEY = "codeInfoKey";// H5的搜索控件
}
