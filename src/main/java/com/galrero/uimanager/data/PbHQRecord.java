/*
 * Mutable serializable quote of public fields that one holder fills and others read: copyData
 * duplicates a quote into another record, and isEqual tells whether two records hold the same
 * quote. The five-level depth arrays belong to each record and are filled in place, never
 * replaced. The two flags at the end are raised when a push is merged and cleared by readers, so
 * copyData carries them over, letting a copy show the state at the time of copying, while isEqual
 * ignores them.
 */
package com.galrero.uimanager.data;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Real-time quote of one contract, filled from the quote pushes by PbHQDataManager and read by
 * the lists, charts and order pages. Prices are integers scaled by the contract's PriceRate.
 */
public class PbHQRecord implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized quotes readable while the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    public short MarketID;                  // 市场ID
    /**
     * It starts as an empty string, so a fresh record has a non-null code until someone sets null.
     */
    public String ContractID = new String();// 合约代码
    public int nTradeDate;                  // 交易日
    public int nUpdateDate;                 // 更新日期
    public int nUpdateTime;                 // 更新时间
    public int nLastClose;                  // 昨收
    public int nLastClear;                  // 昨结
    public double dLastOpenInterest;        // 昨持仓
    public int nOpenPrice;                  // 开盘价
    public int nHighPrice;                  // 最高价
    public int nLowPrice;                   // 最低价
    public int nLastPrice;                  // 最新价
    public int nUpperLimit;                 // 涨停价
    public int nLowerLimit;                 // 跌停价
    public int nAveragePrice;               // 均价
    public int nClearPrice;                 // 结算价
    public int nClosePrice;                 // 收盘价
    public double volume;                   // 成交量
    public double amount;                   // 成交额
    public double dOpenInterest;            // 持仓量
    public int nTradeTicks;                 // 成交笔数
    public int nTradeDirect;                // 成交方向, 1外盘 2内盘
    public int nCurrentVolume;              // 现手
    public double dLiquidity;               // 流动性
    public float Min5UpRate;                // 5分钟涨速
    public double Avg5Volume;               // 5日均量
    public double dWPL;                     // 外盘量
    public byte TradingStatus;              // 交易状态
    /**
     * Each depth array holds five levels, and copyData relies on that length when it copies.
     */
    public int[] buyPrice = new int[5];     // 买价
    public int[] buyVolume = new int[5];    // 买量
    public int[] sellPrice = new int[5];    // 卖价
    public int[] sellVolume = new int[5];   // 卖量

    public double currentCJ;                // 本次推送的成交量
    public double currentCJAveragePrice;    // 本次推送的成交均价
    public boolean bNewUpdated;             // 有新推送尚未被读取
    public boolean bPriceOrVolumeUpdated;   // 价格或成交量有变化

    public double getdLastOpenInterest() {
        return dLastOpenInterest;
    }

    public int getnLastClear() {
        return nLastClear;
    }

    public int getnLastClose() {
        return nLastClose;
    }

    public int getnLastPrice() {
        return nLastPrice;
    }

    public boolean isbNewUpdated() {
        return bNewUpdated;
    }

    /**
     * Copies every field; the depth arrays are copied, not shared. A null ContractID in the
     * source keeps this record's value.
     */
    public void copyData(PbHQRecord record) {
        // The source must not be null, since every field is read without a check.
        this.MarketID = record.MarketID;
        if (record.ContractID != null) {
            this.ContractID = new String(record.ContractID);
        }
        this.nTradeDate = record.nTradeDate;
        this.nUpdateDate = record.nUpdateDate;
        this.nUpdateTime = record.nUpdateTime;
        this.nLastClose = record.nLastClose;
        this.nLastClear = record.nLastClear;
        this.dLastOpenInterest = record.dLastOpenInterest;
        this.nOpenPrice = record.nOpenPrice;
        this.nHighPrice = record.nHighPrice;
        this.nLowPrice = record.nLowPrice;
        this.nLastPrice = record.nLastPrice;
        this.nUpperLimit = record.nUpperLimit;
        this.nLowerLimit = record.nLowerLimit;
        this.nAveragePrice = record.nAveragePrice;
        this.nClearPrice = record.nClearPrice;
        this.nClosePrice = record.nClosePrice;
        this.volume = record.volume;
        this.amount = record.amount;
        this.dOpenInterest = record.dOpenInterest;
        this.nTradeTicks = record.nTradeTicks;
        this.nTradeDirect = record.nTradeDirect;
        this.nCurrentVolume = record.nCurrentVolume;
        this.dLiquidity = record.dLiquidity;
        this.Min5UpRate = record.Min5UpRate;
        this.Avg5Volume = record.Avg5Volume;
        this.dWPL = record.dWPL;
        this.TradingStatus = record.TradingStatus;
        // Five entries are copied from each source array, so a source array shorter than five
        // makes arraycopy throw partway through, after the earlier fields were already
        // overwritten.
        System.arraycopy(record.buyPrice, 0, this.buyPrice, 0, this.buyPrice.length);
        System.arraycopy(record.buyVolume, 0, this.buyVolume, 0, this.buyVolume.length);
        System.arraycopy(record.sellPrice, 0, this.sellPrice, 0, this.sellPrice.length);
        System.arraycopy(record.sellVolume, 0, this.sellVolume, 0, this.sellVolume.length);
        this.currentCJ = record.currentCJ;
        this.currentCJAveragePrice = record.currentCJAveragePrice;
        // The flags travel with the copy, so a record handed out shows whether the push was new
        // and whether price or volume moved at the moment it was copied.
        this.bNewUpdated = record.bNewUpdated;
        this.bPriceOrVolumeUpdated = record.bPriceOrVolumeUpdated;
    }

    /**
     * True when both records hold the same quote: same contract, prices, volumes and depth. The
     * update flags are not compared. A null record is never equal.
     */
    public boolean isEqual(PbHQRecord record) {
        if (record == null) {
            return false;
        }
        // The code is compared case-sensitively, unlike the case-insensitive store lookups.
        // currentCJ and currentCJAveragePrice are not compared either, so records that differ only
        // in those per-push values count as equal. Doubles and floats are compared with ==, so a
        // NaN in any of them makes two records unequal.
        return this.MarketID == record.MarketID
                && (this.ContractID == null ? record.ContractID == null : this.ContractID.equals(record.ContractID))
                && this.nTradeDate == record.nTradeDate
                && this.nUpdateDate == record.nUpdateDate
                && this.nUpdateTime == record.nUpdateTime
                && this.nLastClose == record.nLastClose
                && this.nLastClear == record.nLastClear
                && this.dLastOpenInterest == record.dLastOpenInterest
                && this.nOpenPrice == record.nOpenPrice
                && this.nHighPrice == record.nHighPrice
                && this.nLowPrice == record.nLowPrice
                && this.nLastPrice == record.nLastPrice
                && this.nUpperLimit == record.nUpperLimit
                && this.nLowerLimit == record.nLowerLimit
                && this.nAveragePrice == record.nAveragePrice
                && this.nClearPrice == record.nClearPrice
                && this.nClosePrice == record.nClosePrice
                && this.volume == record.volume
                && this.amount == record.amount
                && this.dOpenInterest == record.dOpenInterest
                && this.nTradeTicks == record.nTradeTicks
                && this.nTradeDirect == record.nTradeDirect
                && this.nCurrentVolume == record.nCurrentVolume
                && this.dLiquidity == record.dLiquidity
                && this.Min5UpRate == record.Min5UpRate
                && this.Avg5Volume == record.Avg5Volume
                && this.dWPL == record.dWPL
                && this.TradingStatus == record.TradingStatus
                && Arrays.equals(this.buyPrice, record.buyPrice)
                && Arrays.equals(this.buyVolume, record.buyVolume)
                && Arrays.equals(this.sellPrice, record.sellPrice)
                && Arrays.equals(this.sellVolume, record.sellVolume);
    }
}
