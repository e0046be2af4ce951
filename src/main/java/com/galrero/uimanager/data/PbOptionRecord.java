/*
 * Carries the descriptive and Greek-letter data of one option contract, is serializable, and
 * offers copyData to overwrite one record's fields from another. String fields start as empty
 * strings rather than null, and the numeric fields start at zero, except OptionCP.
 */
package com.galrero.uimanager.data;

import java.io.Serializable;

public class PbOptionRecord implements Serializable {
    private static final long serialVersionUID = 1L;

    public String ContractID = new String();  // 期权的合约ID
    public short MarketID;                        // 市场ID
    public String TargetSymbol = new String();// 标的合约ID
    public String StockCode = new String();   // 标的股票ID
    public short StockMarket;                    // 标的股票市场ID
    public String StockMarketCode = new String();//标的股票市场CODE
    public byte OptionAttr;                // 合约属性
    public byte OptionType;                // 合约类型
    public float StrikePrice;                    // 行权价格
    public int StrikeDate;                    // 行权日
    public int StrikeDateNoDay;                // 行权日 除掉日
    public int StrikeUnit;                // 行权单位
    /**
     * OptionCP starts at -1 instead of the zero default of the other byte fields, so a record
     * never filled in can be told apart from one set to 0.
     */
    public byte OptionCP = -1;                // 认购或者认沽标志
    public byte OptionAdjust;                // 是否调整合约
    public byte OptionLife;                // 到期类型
    public byte OpenLimit;                // 开仓限制
    public float HisVolatility;                // 历史波动率
    public float ImpliedVolatility;            // 隐含波动率
    public float Delta;                    // 希腊字母Delta
    public float Gamma;                    // 希腊字母Gamma
    public float Rho;                    // 希腊字母Rho
    public float Theta;                    // 希腊字母Theta
    public float Vega;                    // 希腊字母Vega
    public short AllowTactics;       // 支持套利的策略
    public int AutoSplitDate;        // 自动调整日

    /**
     * 复制PbOptionRecord数据.
     */
    public void copyData(PbOptionRecord record) {
        // Copies each field from record into this object, duplicating strings with new String. A
        // null string in the source leaves this object's current value in place instead of
        // clearing it, so copying a record whose StockCode is null keeps the old StockCode here.
        // The record argument itself must not be null.
        if (record.ContractID != null) {
            ContractID = new String(record.ContractID);
        }
        MarketID = record.MarketID;
        if (record.TargetSymbol != null) {
            TargetSymbol = new String(record.TargetSymbol);
        }
        if (record.StockCode != null) {
            StockCode = new String(record.StockCode);
        }
        StockMarket = record.StockMarket;
        if (record.StockMarketCode != null) {
            StockMarketCode = new String(record.StockMarketCode);
        }
        OptionAttr = record.OptionAttr;
        OptionType = record.OptionType;
        StrikePrice = record.StrikePrice;
        StrikeDate = record.StrikeDate;
        StrikeDateNoDay = record.StrikeDateNoDay;
        StrikeUnit = record.StrikeUnit;
        OptionCP = record.OptionCP;
        OptionAdjust = record.OptionAdjust;
        OptionLife = record.OptionLife;
        OpenLimit = record.OpenLimit;
        HisVolatility = record.HisVolatility;
        ImpliedVolatility = record.ImpliedVolatility;
        Delta = record.Delta;
        Gamma = record.Gamma;
        Rho = record.Rho;
        Theta = record.Theta;
        Vega = record.Vega;
        AllowTactics = record.AllowTactics;
        AutoSplitDate = record.AutoSplitDate;
    }

}
