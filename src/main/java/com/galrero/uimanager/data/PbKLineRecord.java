/*
 * Holds one bar of price history as plain public fields that chart and indicator code reads
 * directly. Copy overwrites an existing instance field by field instead of making a new one, so
 * anyone holding that instance sees the new bar.
 */
package com.galrero.uimanager.data;

import java.io.Serializable;

/**
 * One K-line bar, filled by PbHQDataManager.parseHQKLineData and read by the K-line charts and
 * indicators. Prices are integers scaled by the contract's PriceRate.
 */
public class PbKLineRecord implements Serializable {
    /**
     * A fixed id keeps serialized bars readable as long as the field layout stays compatible.
     */
    private static final long serialVersionUID = 1L;

    public int date;          // 日期 yyyyMMdd
    public int time;          // 时间
    public int open;          // 开盘价
    public int high;          // 最高价
    public int low;           // 最低价
    public int close;         // 收盘价
    public long volume;       // 成交量
    public long amount;       // 成交额
    public double ccl;        // 持仓量
    public int clearPrice;    // 结算价
    public double volSell;    // 买卖力道(外盘量)
    public int raiseNum;      // 上涨家数
    public int fallNum;       // 下跌家数

    /**
     * 复制另一根K线的全部数据
     */
    public void Copy(PbKLineRecord record) {
        // Every field is assigned, so nothing of the previous bar survives. A null record throws
        // NullPointerException.
        this.date = record.date;
        this.time = record.time;
        this.open = record.open;
        this.high = record.high;
        this.low = record.low;
        this.close = record.close;
        this.volume = record.volume;
        this.amount = record.amount;
        this.ccl = record.ccl;
        this.clearPrice = record.clearPrice;
        this.volSell = record.volSell;
        this.raiseNum = record.raiseNum;
        this.fallNum = record.fallNum;
    }
}
