/*
 * Holds one stock's share and finance figures. copyData refreshes a kept record in place from a
 * newly parsed one, so references to it see the new values.
 */
package com.galrero.uimanager.data;

import java.io.Serializable;

/**
 * Base (finance) information of one stock, filled by PbHQDataManager from the stock info
 * answer and kept in PbHQDataOther.
 */
public class PbStockBaseInfoRecord implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Starts as an empty string, never null, so a record that was never filled still has a usable
     * code.
     */
    public String ContractID = new String();  // 合约代码
    public short MarketID;                     // 市场ID
    public byte StopFlag;                      // 停牌标志
    public double Avg5Volume;                  // 5日均量
    public double TotalCapital;                // 总股本
    public double FlowCapital;                 // 流通股本
    public double AvgNetAssets;                // 每股净资产
    public double LastAvgProfit;               // 上年每股收益
    public double ForecastAvgProfit;           // 预测每股收益
    public double NetProfit;                   // 净利润
    public double TotalAssets;                 // 总资产
    public double TotalDebt;                   // 总负债

    /**
     * A null ContractID in the source keeps this record's value.
     */
    public void copyData(PbStockBaseInfoRecord record) {
        // A source read without a code leaves this record's code as it was, while every other
        // field is still overwritten.
        if (record.ContractID != null) {
            this.ContractID = new String(record.ContractID);
        }
        // All other fields are copied unconditionally. A null record throws NullPointerException
        // at the first check, before any field changes.
        this.MarketID = record.MarketID;
        this.StopFlag = record.StopFlag;
        this.Avg5Volume = record.Avg5Volume;
        this.TotalCapital = record.TotalCapital;
        this.FlowCapital = record.FlowCapital;
        this.AvgNetAssets = record.AvgNetAssets;
        this.LastAvgProfit = record.LastAvgProfit;
        this.ForecastAvgProfit = record.ForecastAvgProfit;
        this.NetProfit = record.NetProfit;
        this.TotalAssets = record.TotalAssets;
        this.TotalDebt = record.TotalDebt;
    }
}
