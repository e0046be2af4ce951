/*
 * Serializable plain holder of one trade tick, with public fields that the feed parser sets and
 * readers use directly, and no logic of its own.
 */
package com.galrero.uimanager.data;

import java.io.Serializable;

/**
 * One trade tick (成交明细), filled by PbHQDataManager.parseHQDetailData. volume is the size of
 * this tick and totalVolume the running total the feed sent.
 */
public class PbDealRecord implements Serializable {
    /**
     * A fixed serialVersionUID keeps stored ticks readable as long as the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    public int date;            // 日期
    public int time;            // 时间
    public int now;             // 成交价
    public double volume;       // 本笔成交量
    public double totalVolume;  // 累计成交量
    public double ccl;          // 持仓量
    public byte inoutflag;      // 内外盘标志, 1为外盘(主动买)
}
