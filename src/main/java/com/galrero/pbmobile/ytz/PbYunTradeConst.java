/*
 * Holds constants for the cloud trade screens. It defines relative web page paths with fragment
 * routes for condition orders, alerts and stop-profit/stop-loss, plus platform codes, numeric
 * message category ids, message status codes kept as strings, and a placeholder regex. Paths
 * ending in "?" expect a query string appended; the one ending in "conditionID=" expects just the
 * id.
 */
package com.galrero.pbmobile.ytz;

public interface PbYunTradeConst {
	/**yun trade url start**/
	public static final String PB_YTZ_URL_CONDITION_EDIT = "web0/modules/condition/index.html#/editCon/4?";
	/**
	 * Callers append only the condition id here, unlike PB_YTZ_URL_CONDITION_EDIT, which ends at
	 * "?" and takes a whole query string.
	 */
	public static final String PB_YTZ_URL_CONDITION_REVISE = "web0/modules/condition/index.html#/editCon/4?conditionID=";
	public static final String PB_YTZ_URL_CONDITION_MOBILE_LIST = "web0/modules/condition/index.html#/mobileList/1";
	public static final String PB_YTZ_URL_CONDITION_PC_LIST = "web0/modules/condition/index.html#/pcList/2";
	public static final String PB_YTZ_URL_CONDITION_ADD = "web0/modules/condition/index.html#/setCon/3?";
	public static final String PB_YTZ_URL_ALERT = "web0/modules/alerted/index.html#/alert/3?";
	public static final String PB_YTZ_URL_ALERT_LIST = "web0/modules/alerted/index.html#/mobileList/1";
	public static final String PB_YTZ_URL_ZSZY_MOBILE_LIST = "web0/modules/stopProfit/index.html#/mobileList/1";
	public static final String PB_YTZ_URL_ZSZY_PC_LIST = "web0/modules/stopProfit/index.html#/pcList/2";
	public static final String PB_YTZ_URL_ZSZY_EDIT = "web0/modules/stopProfit/index.html#/slmodify?";
	public static final String PB_YTZ_URL_ZSZY_ADD = "web0/modules/stopProfit/index.html#/slAdd?";
	/**yun trade url end**/

	/**params start**/
	public static final String TRIGGER_BEAN = "trigger_bean";
	/**
	 * The mobile and PC codes 1 and 2 match the route numbers in the mobileList/1 and pcList/2
	 * paths above.
	 */
	public static final int YTZ_PLATFORM_MOBILE=1;
	public static final int YTZ_PLATFORM_PC=2;
	/**params end**/
	public static final int PB_YTZ_SYSTEM_INFO = 1;
	public static final int PB_YTZ_IMPORTANT_NOTICE = 2;
	public static final int PB_YTZ_PRODUCT_INFO = 3;
	public static final int PB_YTZ_CONDITION_TRANSACTION = 4;
	public static final int PB_YTZ_EARLY_WARNING = 5;
	public static final int PB_YTZ_SUSPEND_GAINS_LOSSES = 6;
	public static final int PB_YTZ_YLH = 7;
	public static final int PB_YTZ_KF = 8;
	/**
	 * Status codes are strings, so they must be compared with equals rather than as numbers. The
	 * value "28" does not appear in this list.
	 */
	public static final String PB_YTZ_MSG_STATUS_RUNNING = "22";
	public static final String PB_YTZ_MSG_STATUS_PAUSED = "23";
	public static final String PB_YTZ_MSG_STATUS_SUCCESS = "24";
	public static final String PB_YTZ_MSG_STATUS_FINISH = "25";
	public static final String PB_YTZ_MSG_STATUS_DELETED = "26";
	public static final String PB_YTZ_MSG_STATUS_ERROR = "27";
	public static final String PB_YTZ_MSG_STATUS_EXPIRED = "29";
	public static final String PB_YTZ_MSG_TITLE_FAILED = "系统错误提示";

	/**
	 * These reuse "24", "27" and "29" from the status list above; "28" appears only here.
	 */
	public static final String status_ok = "24";//交易成功
	public static final String status_error1 = "27";//交易失败
	public static final String status_error2 = "28";//交易拒绝
	public static final String status_error3 = "29";//超时
	/**
	 * Matches a brace-wrapped decimal index such as {0} or {12}. It does not match {} or {a}.
	 */
	public static final String paceHolderRegex = "\\{\\d+\\}";
}
