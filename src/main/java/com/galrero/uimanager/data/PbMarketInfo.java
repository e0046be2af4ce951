/*
 * Keeps a list of market records and looks them up by market ID, group code or position. Lookups
 * scan from index 0 and stop at the first match, so when two records share an ID or code the
 * earlier one wins. Records are returned by reference, so changes made through them or through
 * getMarketList alter the stored data.
 */
package com.galrero.uimanager.data;

import java.util.ArrayList;

public class PbMarketInfo {
    public static final int MAX_LOCAL_MARKETINFO_COUNT = 200;

    public int getNum() {
        return marketList.size();
    }

    private int localDate = 0;
    private int localTime = 0;

    /**
     * Gives the first matching record's TradeDate, skipping null entries, or null when no record
     * matches.
     */
    public String getMarketTradeDate(int nMarketId) {
        String retData = null;
        int nCount = getNum();
        PbMarketBasicInfo tmpItem;
        for (int i = 0; i < nCount; i++) {
            tmpItem = getItem(i);
            if (tmpItem == null)
                continue;
            if (nMarketId == tmpItem.MarketId) {
                retData = tmpItem.TradeDate;
                break;
            }
        }
        return retData;
    }

    /**
     * Only the first matching record changes; a null TradeDate is stored as an empty string and a
     * negative TradeStatus keeps the old status.
     */
    public void updateMarketTradeStatus(int nMarketId, String TradeDate, int TradeStatus) {
        int nCount = getNum();
        PbMarketBasicInfo tmpItem;
        for (int i = 0; i < nCount; i++) {
            tmpItem = getItem(i);
            if (tmpItem == null)
                continue;
            if (nMarketId == tmpItem.MarketId) {
                if (TradeDate != null) {
                    tmpItem.TradeDate = TradeDate;
                }
                else {
                    tmpItem.TradeDate = "";
                }
                // 当返回的交易阶段 不返回-1 的时候 数据生效
                if (TradeStatus >= 0) {
                    tmpItem.TradeStatus = TradeStatus;
                }
                break;
            }
        }
    }

    public PbMarketBasicInfo getItemByMarket(int nMarketId) {
        PbMarketBasicInfo retData = null;
        int nCount = getNum();
        PbMarketBasicInfo tmpItem;
        for (int i = 0; i < nCount; i++) {
            tmpItem = getItem(i);
            if (tmpItem == null)
                continue;
            if (nMarketId == tmpItem.MarketId) {
                retData = tmpItem;
                break;
            }
        }
        return retData;
    }

    /**
     * An index outside the list gives null rather than throwing.
     */
    public PbMarketBasicInfo getItem(int index) {
        PbMarketBasicInfo item = null;
        if (index >= 0 && index < getNum())
            item = marketList.get(index);
        return item;
    }

    public void addItem(PbMarketBasicInfo item) {
        // A record whose MarketId is already present is not rejected; lookups that stop at the
        // first match never reach it.
        marketList.add(item);
    }

    public int getItemIndex(short marketId) {
        // Returns -1 when no record has that MarketId.
        int index = -1;
        int nCount = getNum();
        PbMarketBasicInfo tmpItem;
        for (int i = 0; i < nCount; i++) {
            tmpItem = getItem(i);
            if (null == tmpItem)
                continue;
            if (marketId == tmpItem.MarketId) {
                index = i;
                break;
            }
        }
        return index;
    }

    public void setDateTime(int a, int b) {
        localDate = a;
        localTime = b;
    }

    /*
     * 根据marketid获取市场的产品组编码
     */
    public String getGroupCode(short marketid) {
        String groupCode = "";
        PbMarketBasicInfo bean;
        for (int i = 0; i < marketList.size(); i++) {
            bean = marketList.get(i);
            if (bean.MarketId == marketid) {
                groupCode = bean.Code;
                break;
            }
        }
        return groupCode;
    }

    /*
     * 根据产品组编码获取市场的ID
     */
    public short getMarketId(String groupCode) {
        // Returns 0 when no Code matches, which cannot be told apart from a real MarketId of 0.
        short marketid = 0;
        PbMarketBasicInfo bean;
        for (int i = 0; i < marketList.size(); i++) {
            bean = marketList.get(i);
            if (groupCode.equals(bean.Code)) {
                marketid = bean.MarketId;
                break;
            }
        }
        return marketid;
    }

    //根据市场ID或产品组编码搜索产品组信息
    public PbMarketBasicInfo.PbMarketGroupInfo searchMarketGroupInfo(short marketId, String groupCode, short iGroupOffset) {
        // A record matches on MarketId, or on Code when groupCode is non-null. The first match
        // ends the scan, giving null if iGroupOffset is not below its group count, and a null
        // entry met before any match also gives null.
        PbMarketBasicInfo bean;
        for (int i = 0; i < marketList.size(); i++) {
            bean = marketList.get(i);
            if (bean == null)
                return null;
            if ((bean.MarketId == marketId) || ((groupCode != null && groupCode.equals(bean.Code)))) {
                if (iGroupOffset < bean.mGroupList.size()) {
                    return bean.mGroupList.get(iGroupOffset);
                }
                break;
            }
        }
        return null;
    }

    public int getMarketGroupOffset(short marketId, String groupCode) {
        // Matches on MarketId only. If that market lacks groupCode, the scan continues to later
        // records with the same ID; -1 means none had it or a null entry came first.
        PbMarketBasicInfo bean;
        for (int i = 0; i < marketList.size(); i++) {
            bean = marketList.get(i);
            if (bean == null)
                return -1;
            if (bean.MarketId == marketId) {
                ArrayList<PbMarketBasicInfo.PbMarketGroupInfo> list = bean.mGroupList;
                for (int j = 0; j < list.size(); j++) {
                    if (list.get(j).Code.equals(groupCode)) {
                        return j;
                    }
                }
            }
        }
        return -1;
    }

    public void clear() {
        marketList.clear();
    }

    public long getLocalDateTime() {
        // The date goes in the upper 32 bits with the time added below it: date 3 and time 5 give
        // (3 << 32) + 5 = 12884901893.
        return (((long) localDate) << 32) + localTime;
    }

    /**
     * The live list is returned, so edits through it change what every lookup here sees.
     */
    public ArrayList<PbMarketBasicInfo> getMarketList() {
        return marketList;
    }

    private ArrayList<PbMarketBasicInfo> marketList = new ArrayList<PbMarketBasicInfo>();   // 市场列表，每个市场一个元素

}
