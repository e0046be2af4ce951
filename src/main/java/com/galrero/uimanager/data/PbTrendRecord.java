/*
 * Holds one minute of trend data as plain public fields. Copy overwrites an existing record in
 * place, including the trade date and the previous close and clearing price carried on each
 * minute.
 */
package com.galrero.uimanager.data;

import java.io.Serializable;

/**
 * One minute of the intraday trend, filled by PbHQDataManager.parseHQTrendData and read by the
 * trend charts. Prices are integers scaled by the contract's PriceRate.
 */
public class PbTrendRecord implements Serializable {
    private static final long serialVersionUID = 1L;

    public int date;              // 日期 yyyyMMdd
    /**
     * Stored as an int, a time of 09:30 is 930, so the leading zero is lost when the value is
     * printed.
     */
    public int time;              // 时间 HHmm
    public int now;               // 最新价
    public int open;              // 开盘价
    public int high;              // 最高价
    public int low;               // 最低价
    public int average;           // 均价
    /**
     * These are per-minute values, not running totals, so a day's total is the sum over its
     * records.
     */
    public double volume;         // 成交量(本分钟)
    public double amount;         // 成交额(本分钟)
    public double volSell;        // 外盘量
    public double ccl;            // 持仓量
    public float AvgRaiseRate;    // 平均涨幅
    public float AvgUpIntens;     // 平均上涨力度
    public float AvgFallIntens;   // 平均下跌力度
    public int tradeDate;         // 交易日
    public int lastClose;         // 昨收
    public int lastClear;         // 昨结

    /**
     * 复制另一条分时数据的全部字段
     */
    public void Copy(PbTrendRecord record) {
        // All seventeen fields are assigned, so nothing of the old minute survives.
        this.date = record.date;
        this.time = record.time;
        this.now = record.now;
        this.open = record.open;
        this.high = record.high;
        this.low = record.low;
        this.average = record.average;
        this.volume = record.volume;
        this.amount = record.amount;
        this.volSell = record.volSell;
        this.ccl = record.ccl;
        this.AvgRaiseRate = record.AvgRaiseRate;
        this.AvgUpIntens = record.AvgUpIntens;
        this.AvgFallIntens = record.AvgFallIntens;
        this.tradeDate = record.tradeDate;
        this.lastClose = record.lastClose;
        this.lastClear = record.lastClear;
    }
}
