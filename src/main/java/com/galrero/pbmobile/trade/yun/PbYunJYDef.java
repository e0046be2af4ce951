/*
 * Holds constants for cloud-trade conditional orders: JSON keys for reading condition records,
 * function numbers, and the order type codes that PbYunJYManager compares against.
 */
package com.galrero.pbmobile.trade.yun;

public class PbYunJYDef {
    /**
     * 止损止盈Condition信息
     */
    public static final String YunTrade_ConditionList	       = "ConditionList";
    /**
     * conditionValue holds a JSON string; once parsed, the first element of its AttachObject array
     * carries a Contract object (ExchangeCode, ContractCode) and a Direction, which PbYunJYManager
     * matches against a position.
     */
    public static final String YunTrade_ConditionID			   = "conditionID";
    public static final String YunTrade_ConditionValue		   = "conditionValue";
    public static final String YunTrade_AttachObject		   = "AttachObject";
    public static final String YunTrade_Contract			   = "Contract";
    public static final String YunTrade_Market				   = "ExchangeCode";
    public static final String YunTrade_Code				   = "ContractCode";
    public static final String YunTrade_FX					   = "Direction";
    public static final String YunTrade_Volume				   = "Volume";
    public static final String YunTrade_PositionStop		   = "PositionStop";
    public static final String YunTrade_JZCBZ			   	   = "TodayFlag";
    public static final String YunTrade_JDZSJG				   = "StopLossPrice";
    public static final String YunTrade_JDZYJG				   = "StopProfitPrice";
    public static final String YunTrade_Flag1				   = "flag1";
    public static final String YunTrade_Flag3				   = "flag3";
    public static final String YunTrade_TBBZ				   = "HedgeFlag";

    /*
     * 云交易功能号
     */
    static final public String PB_YUNJY_FUNC_VERIFY				= "1001";
    /**
     * Function numbers are kept as strings; PbYunJYManager converts PB_YUNJY_FUNC_QUERY_UNIMPL
     * with PbSTD.StringToInt before putting it in a message bundle.
     */
    static final public String PB_YUNJY_FUNC_QUERY_HISTORY		= "1004";
    static final public String PB_YUNJY_FUNC_QUERY_UNIMPL		= "1005";
    static final public String PB_YUNJY_FUNC_UPLOAD_ACCOUNT		= "1015";

    /**
     * queryYunConditions sends direction "1" for TJD_TYPE_TJD and "2" for any other value, and
     * caches results only for TJD and ZSZY.
     */
    static final public int TJD_TYPE_TJD						= 0x01;
    static final public int TJD_TYPE_ZSZY						= 0x02;
    static final public int TJD_TYPE_YJ							= 0x03;
}
