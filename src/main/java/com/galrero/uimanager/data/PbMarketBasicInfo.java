/*
 * Describes one market and its product groups. The parser creates a PbMarketBasicInfo, sets its
 * header fields and adds each group with addGroup in arrival order, so a group's list position is
 * its index.
 */
package com.galrero.uimanager.data;

import java.util.ArrayList;

/**
 * Information of one market (市场信息), filled by PbHQDataManager.parseMarketInfoData and kept in
 * PbMarketInfo; mGroupList holds the market's product groups in the order the server sent them,
 * so a contract's GroupOffset indexes it.
 */
public class PbMarketBasicInfo {
    public short MarketId;          // 市场ID
    public byte MarketAttr;         // 市场属性
    public String Name = "";        // 市场名称
    public String Code = "";        // 市场代码
    public short TimeZone;          // 时区
    public short MaxNumber;         // 代码数上限
    public short StartTime;         // 开始时间
    public short EndTime;           // 结束时间
    public String TradeDate = "";   // 交易日
    public int TradeStatus;         // 交易阶段
    /**
     * Starts empty and is never null. addGroup only appends, so a group sent twice is kept twice.
     */
    public ArrayList<PbMarketGroupInfo> mGroupList = new ArrayList<PbMarketGroupInfo>();

    public void addGroup(PbMarketGroupInfo group) {
        mGroupList.add(group);
    }

    /**
     * A product group (产品组) of a market with its trading sections.
     */
    public static class PbMarketGroupInfo {
        public String Code = "";                // 产品组代码
        public String Name = "";                // 产品组名称
        public short Flag;                      // 产品组标志
        public byte FlagAskBid;                 // 买卖盘标志
        public byte TradeFields;                // 交易时段数
        /**
         * Each array has four fixed slots, and the i-th Start and End belong to the same trading
         * section.
         */
        public short[] Start = new short[4];    // 各时段开始时间
        public short[] End = new short[4];      // 各时段结束时间
    }
}
