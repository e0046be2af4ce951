/*
 * Keeps an in-memory quote cache in two insertion-ordered lists, stock records and base-info
 * records, each searched by a linear scan on market id plus contract id compared without case.
 * Incoming quotes enter through updateHQData, which merges them into the stored record with
 * copyHQData and then derives the latest trade size, its average price and the change flags.
 * Readers take copies through getData or search; getData also clears the stored record's change
 * flags, so each update is reported once. Records added through addRecord are trimmed from the
 * front once the list grows past MAX_LOCAL_STOCKHQ_COUNT.
 */
package com.galrero.uimanager.data;

import com.galrero.commutils.strbuf.PbSTD;

import java.util.ArrayList;

public class PbHQDataOther {

    /**
     * Only the non-bTop path of addRecord checks this limit, and the check is "greater than", so
     * the list can hold 501 entries before 50 are dropped.
     */
    public final static int MAX_LOCAL_STOCKHQ_COUNT = 500;
    /**
     * Lookups return the first match in list order; addRecord itself does not reject duplicate
     * keys, so key uniqueness depends on the scan that add and updateData run before calling it.
     */
    private ArrayList<PbStockRecord> stockRecords = new ArrayList<>(100);
    private ArrayList<PbStockBaseInfoRecord> stockBaseInfoRecords = new ArrayList<>(10);

    /**
     * A zero market id or a null or empty contract id returns false without scanning. A null dest
     * still reports whether the key is present.
     */
    public boolean getStockBaseInfo(PbStockBaseInfoRecord dest, short marketId, String ContractID) {
        if (!(marketId != 0 && ContractID != null && ContractID.length() != 0)) {
            return false;
        }
        for (int i = 0; i < stockBaseInfoRecords.size(); i++) {
            PbStockBaseInfoRecord data = stockBaseInfoRecords.get(i);
            if (data.MarketID == marketId
                    && ContractID.equalsIgnoreCase(data.ContractID)) {
                if (dest != null)
                    dest.copyData(data);
                return true;
            }
        }
        return false;
    }

    /**
     * Stores the caller's object itself, not a copy, so later changes to it show up in the cache.
     * Returns false for an invalid key or when the key, compared without case, is already present;
     * the existing entry is kept.
     */
    public boolean addStockBaseInfo(PbStockBaseInfoRecord srcBaseInfo) {
        if (srcBaseInfo == null || srcBaseInfo.MarketID == 0
                || srcBaseInfo.ContractID == null || srcBaseInfo.ContractID.isEmpty()) {
            return false;
        }
        for (int i = 0; i < stockBaseInfoRecords.size(); i++) {
            PbStockBaseInfoRecord data = stockBaseInfoRecords.get(i);
            if (data.MarketID == srcBaseInfo.MarketID
                    && srcBaseInfo.ContractID.equalsIgnoreCase(data.ContractID))
                return false;
        }
        stockBaseInfoRecords.add(srcBaseInfo);
        return true;
    }

    public boolean isStockBaseInfoAdded(short MarketID, String ContractID) {
        if (MarketID == 0 || ContractID == null || ContractID.isEmpty()) {
            return false;
        }
        for (int i = 0; i < stockBaseInfoRecords.size(); i++) {
            PbStockBaseInfoRecord data = stockBaseInfoRecords.get(i);
            if (data.MarketID == MarketID
                    && ContractID.equalsIgnoreCase(data.ContractID))
                return true;
        }
        return false;
    }

    /**
     * Hands out the live list; anything added or removed through it skips the key checks and the
     * size limit in addRecord.
     */
    public ArrayList<PbStockRecord> getDataList() {
        return stockRecords;
    }

    public long getNum() {
        return stockRecords.size();
    }

    /**
     * An index at or past the end gives null; a negative index reaches ArrayList.get, which throws
     * IndexOutOfBoundsException.
     */
    public PbStockRecord getItem(int iPos) {
        if (iPos >= stockRecords.size())
            return null;

        return stockRecords.get(iPos);
    }

    public void clear() {
        stockRecords.clear();
    }

    /**
     * Walks from the end so that removing index i does not shift entries still to be visited. It
     * matches on the HQRecord's market id, not the record's own MarketID.
     */
    public void clearwithMarket(int iMarket) {
        for (int i = stockRecords.size() - 1; i >= 0; i--) {

            PbStockRecord stockdata = stockRecords.get(i);
            if (stockdata.HQRecord.MarketID == iMarket) {
                stockRecords.remove(i);
            }
        }
    }

    /**
     * Unlike search, dest must be non-null here. On a hit the stored record is copied into dest,
     * and then the stored record's update flags are cleared: bPriceOrVolumeUpdated always,
     * bNewUpdated only when need is true, creating the HQRecord first if it is missing. On a miss,
     * dest is stamped with the requested key on both the record and its HQRecord and false is
     * returned, so the caller can show an empty entry for that contract.
     */
    public boolean getData(PbStockRecord dest, short marketId, String ContractID,boolean need) {
        if (!(marketId != 0 && ContractID != null && ContractID.length() != 0)) {
            return false;
        }

        for (int i = 0; i < stockRecords.size(); i++) {
            PbStockRecord data = stockRecords.get(i);
            if (data != null) {
                if (data.MarketID == marketId
                        && ContractID.equalsIgnoreCase(data.ContractID)) {
                    dest.copyData(data);
                    if(need) {
                        if (data.HQRecord == null)
                            data.HQRecord = new PbHQRecord();
                        data.HQRecord.bNewUpdated = false;
                    }
                    data.HQRecord.bPriceOrVolumeUpdated = false;
                    return true;
                }
            }
        }

        if (dest.HQRecord == null) {
            dest.HQRecord = new PbHQRecord();
        }
        dest.HQRecord.MarketID = marketId;
        dest.MarketID = marketId;

        dest.HQRecord.ContractID = ContractID;
        dest.ContractID = ContractID;
        return false;
    }

    /**
     * Read-only lookup: copies into dest only when dest is non-null and leaves the stored flags
     * untouched.
     */
    public boolean search(PbStockRecord dest, short MarketID, String ContractID) {
        if (MarketID == 0 || ContractID == null || ContractID.length() == 0) {
            return false;
        }

        for (int i = 0; i < stockRecords.size(); i++) {
            PbStockRecord data = stockRecords.get(i);
            if (data.MarketID == MarketID
                    && ContractID.equalsIgnoreCase(data.ContractID)) {
                if (dest != null)
                    dest.copyData(data);
                return true;
            }
        }
        return false;
    }

    /**
     * Creates a blank record keyed on both the record and its HQRecord, so clearwithMarket and
     * getOptionList, which read the HQRecord, see the key too. Returns false and adds nothing for
     * an invalid key or one that already exists. The record goes through addRecord, so bTop
     * decides whether the size limit applies.
     */
    public boolean add(short MarketID, String ContractID, boolean bTop) {
        if (MarketID == 0 || ContractID == null || ContractID.length() == 0) {
            return false;
        }
        for (int i = 0; i < stockRecords.size(); i++) {
            PbStockRecord data = stockRecords.get(i);
            if (data.MarketID == MarketID
                    && ContractID.equalsIgnoreCase(data.ContractID)) {
                return false;
            }
        }
        PbStockRecord data = new PbStockRecord();
        data.ContractID = ContractID;
        data.MarketID = MarketID;
        if (data.HQRecord == null)
            data.HQRecord = new PbHQRecord();
        data.HQRecord.ContractID = ContractID;
        data.HQRecord.MarketID = MarketID;
        addRecord(data, bTop);
        return true;
    }

    /**
     * Merges an update into mData field by field. A value is taken only when the update does not
     * carry its empty marker: 0 for dates, times, previous open interest, ticks, direction and
     * liquidity, and HQ_INVALID_PRICE for prices, volume, amount, open interest, current volume
     * and dWPL. MarketID, ContractID and TradingStatus are always overwritten.
     */
    public void copyHQData(PbHQRecord mData, PbHQRecord mUpdateNewRecord) {
        mData.MarketID = mUpdateNewRecord.MarketID;
        mData.ContractID = mUpdateNewRecord.ContractID;
        if (mUpdateNewRecord.nTradeDate != 0) {
            mData.nTradeDate = mUpdateNewRecord.nTradeDate;
        }
        if (mUpdateNewRecord.nUpdateDate != 0) {
            mData.nUpdateDate = mUpdateNewRecord.nUpdateDate;
        }
        if (mUpdateNewRecord.nUpdateTime != 0) {
            mData.nUpdateTime = mUpdateNewRecord.nUpdateTime;
        }
        if (mUpdateNewRecord.nLastClose != PbHQDataManager.HQ_INVALID_PRICE) {
            mData.nLastClose = mUpdateNewRecord.nLastClose;
        }
        if (mUpdateNewRecord.nLastClear != PbHQDataManager.HQ_INVALID_PRICE) {
            mData.nLastClear = mUpdateNewRecord.nLastClear;
        }
        if (mUpdateNewRecord.dLastOpenInterest != 0) {
            mData.dLastOpenInterest = mUpdateNewRecord.dLastOpenInterest;
        }
        if (mUpdateNewRecord.nOpenPrice != PbHQDataManager.HQ_INVALID_PRICE) {
            mData.nOpenPrice = mUpdateNewRecord.nOpenPrice;
        }
        if (mUpdateNewRecord.nHighPrice != PbHQDataManager.HQ_INVALID_PRICE) {
            mData.nHighPrice = mUpdateNewRecord.nHighPrice;
        }
        if (mUpdateNewRecord.nLowPrice != PbHQDataManager.HQ_INVALID_PRICE) {
            mData.nLowPrice = mUpdateNewRecord.nLowPrice;
        }
        if (mUpdateNewRecord.nLastPrice != PbHQDataManager.HQ_INVALID_PRICE) {
            mData.nLastPrice = mUpdateNewRecord.nLastPrice;
        }
        if (mUpdateNewRecord.nUpperLimit != PbHQDataManager.HQ_INVALID_PRICE) {
            mData.nUpperLimit = mUpdateNewRecord.nUpperLimit;
        }
        if (mUpdateNewRecord.nLowerLimit != PbHQDataManager.HQ_INVALID_PRICE) {
            mData.nLowerLimit = mUpdateNewRecord.nLowerLimit;
        }
        if (mUpdateNewRecord.nAveragePrice != PbHQDataManager.HQ_INVALID_PRICE) {
            mData.nAveragePrice = mUpdateNewRecord.nAveragePrice;
        }
        if (mUpdateNewRecord.nClearPrice != PbHQDataManager.HQ_INVALID_PRICE) {
            mData.nClearPrice = mUpdateNewRecord.nClearPrice;
        }
        if (mUpdateNewRecord.nClosePrice != PbHQDataManager.HQ_INVALID_PRICE) {
            mData.nClosePrice = mUpdateNewRecord.nClosePrice;
        }
        if (mUpdateNewRecord.volume != PbHQDataManager.HQ_INVALID_PRICE) {
            mData.volume = mUpdateNewRecord.volume;
        }
        if (mUpdateNewRecord.amount != PbHQDataManager.HQ_INVALID_PRICE) {
            mData.amount = mUpdateNewRecord.amount;
        }
        if (mUpdateNewRecord.dOpenInterest != PbHQDataManager.HQ_INVALID_PRICE) {
            mData.dOpenInterest = mUpdateNewRecord.dOpenInterest;
        }
        if (mUpdateNewRecord.nTradeTicks != 0) {
            mData.nTradeTicks = mUpdateNewRecord.nTradeTicks;
        }
        if (mUpdateNewRecord.nTradeDirect != 0) {
            mData.nTradeDirect = mUpdateNewRecord.nTradeDirect;
        }

        // Infers the trade side by comparing the new last price with mData's book as it stood
        // before this update, which is why this step comes before the depth copy below; it
        // overrides any nTradeDirect taken above. Example: with old best ask 1005 and best bid
        // 1000, a new last of 1005 gives 1 and 1000 gives 2, while 1002 leaves the direction as
        // merged. If both sides are 0, a positive price gives 2 because that test runs first.
        if (mData.sellPrice[0] > 0.0001 && mUpdateNewRecord.nLastPrice >= mData.sellPrice[0]) {
            mData.nTradeDirect = 1;
        } else if (mData.buyPrice[0] > 0.0001 && mUpdateNewRecord.nLastPrice <= mData.buyPrice[0]) {
            mData.nTradeDirect = 2;
        } else if (mData.sellPrice[0] == 0 && mUpdateNewRecord.nLastPrice > 0) {
            mData.nTradeDirect = 2;
        } else if (mData.buyPrice[0] == 0 && mUpdateNewRecord.nLastPrice > 0) {
            mData.nTradeDirect = 1;
        }

        // All five levels of both sides are replaced when either the best bid or the best ask is
        // valid, so a one-sided update also overwrites the other side. The arrays in both records
        // need at least five entries.
        if (mUpdateNewRecord.buyPrice[0] != PbHQDataManager.HQ_INVALID_PRICE || mUpdateNewRecord.sellPrice[0] != PbHQDataManager.HQ_INVALID_PRICE) {
            System.arraycopy(mUpdateNewRecord.buyPrice, 0, mData.buyPrice, 0, 5);
            System.arraycopy(mUpdateNewRecord.buyVolume, 0, mData.buyVolume, 0, 5);
            System.arraycopy(mUpdateNewRecord.sellPrice, 0, mData.sellPrice, 0, 5);
            System.arraycopy(mUpdateNewRecord.sellVolume, 0, mData.sellVolume, 0, 5);
        }
        if (mUpdateNewRecord.nCurrentVolume != PbHQDataManager.HQ_INVALID_PRICE) {
            mData.nCurrentVolume = mUpdateNewRecord.nCurrentVolume;
        }
        if (mUpdateNewRecord.dLiquidity != 0) {
            mData.dLiquidity = mUpdateNewRecord.dLiquidity;
        }
        if (mUpdateNewRecord.dWPL != PbHQDataManager.HQ_INVALID_PRICE) {
            mData.dWPL = mUpdateNewRecord.dWPL;
        }
        mData.TradingStatus = mUpdateNewRecord.TradingStatus;
    }

    /**
     * Returns true only when an existing record was updated. An invalid update returns false, and
     * so does a miss, whether or not bAddifNotExist appended a new record.
     */
    public boolean updateHQData(PbHQRecord HQData, PbIndexRecord idxData,
                                boolean bAddifNotExist) {
        if (HQData == null || HQData.MarketID == 0 || HQData.ContractID == null || HQData.ContractID.isEmpty()) {
            return false;
        }
        for (int i = 0; i < stockRecords.size(); i++) {
            PbStockRecord stockRecord = stockRecords.get(i);
            if (stockRecord.MarketID == HQData.MarketID && HQData.ContractID.equalsIgnoreCase(stockRecord.ContractID)) {
                if (stockRecord.HQRecord == null) {
                    stockRecord.HQRecord = new PbHQRecord();
                }
                // Volume, amount and last price are read before the merge so the deltas below are
                // taken against the previous tick.
                double vol = stockRecord.HQRecord.volume;
                double amt = stockRecord.HQRecord.amount;
                int last_price = stockRecord.HQRecord.nLastPrice;
                copyHQData(stockRecord.HQRecord, HQData);
                stockRecord.HQRecord.bNewUpdated = true;
                // This flag is only ever set here and never reset here; getData clears it.
                if (last_price != stockRecord.HQRecord.nLastPrice
                        || vol != stockRecord.HQRecord.volume) {
                    stockRecord.HQRecord.bPriceOrVolumeUpdated = true;
                }
                // The trade size since the last update is the cumulative volume delta; on the
                // first update, when the old volume is 0, it falls back to the feed's
                // nCurrentVolume. Example: volume 1000 then 1010 gives 10, which also replaces
                // nCurrentVolume.
                if (vol != 0) {
                    stockRecord.HQRecord.currentCJ = stockRecord.HQRecord.volume - vol;
                } else {
                    stockRecord.HQRecord.currentCJ = stockRecord.HQRecord.nCurrentVolume;
                }
                if (stockRecord.HQRecord.volume != vol && vol != 0) {
                    double newcj = stockRecord.HQRecord.volume - vol;
                    stockRecord.HQRecord.nCurrentVolume = (int) newcj;
                }
                // The average price of that trade is the amount delta divided by the size delta
                // and then by Multiplier, and 0 when any of them is 0, so nothing divides by zero.
                // Example: amount 500000 to 550000, size 10 and Multiplier 10 give 50000 / 10 / 10
                // = 500.
                double newamt = stockRecord.HQRecord.amount - amt;
                if (stockRecord.HQRecord.currentCJ != 0
                        && newamt != 0 && stockRecord.Multiplier != 0) {
                    stockRecord.HQRecord.currentCJAveragePrice = newamt
                            / stockRecord.HQRecord.currentCJ
                            / stockRecord.Multiplier;
                } else {
                    stockRecord.HQRecord.currentCJAveragePrice = 0;
                }
                // The index data is written into the record's own IndexRecord through copyData
                // rather than stored by reference.
                if (idxData != null) {
                    if (stockRecord.IndexRecord == null) {
                        stockRecord.IndexRecord = new PbIndexRecord();
                    }
                    stockRecord.IndexRecord.copyData(idxData);
                }
                return true;
            }
        }
        // A new record takes a full copy of the update instead of the merge, gets no derived trade
        // size, and is appended straight to the list, bypassing addRecord's size limit.
        if (bAddifNotExist) {
            PbStockRecord newRecord = new PbStockRecord();
            if (newRecord.HQRecord == null) {
                newRecord.HQRecord = new PbHQRecord();
            }
            // The new record takes its own MarketID and ContractID from the update, so later key
            // lookups match it.
            newRecord.MarketID = HQData.MarketID;
            newRecord.ContractID = HQData.ContractID;
            newRecord.HQRecord.copyData(HQData);
            if (idxData != null) {
                if (newRecord.IndexRecord == null) {
                    newRecord.IndexRecord = new PbIndexRecord();
                }
                newRecord.IndexRecord.copyData(idxData);
            }
            stockRecords.add(newRecord);
        }
        return false;
    }

    /**
     * An existing match is overwritten in place, so the object in the list keeps its identity for
     * anyone holding it; otherwise srcData itself is stored through addRecord. Returns true only
     * for the in-place update. srcData must be non-null.
     */
    public boolean updateData(PbStockRecord srcData, boolean bTop) {
        if (srcData.MarketID == 0 || srcData.ContractID == null || srcData.ContractID.isEmpty()) {
            return false;
        }
        for (int i = 0; i < stockRecords.size(); i++) {
            PbStockRecord data = stockRecords.get(i);
            if (data.MarketID == srcData.MarketID && srcData.ContractID.equalsIgnoreCase(data.ContractID)) {
                data.copyData(srcData);
                return true;
            }
        }
        addRecord(srcData, bTop);
        return false;
    }

    /**
     * Both branches append at the end. With bTop no size check runs. Otherwise, once the size
     * exceeds 500, the 50 oldest entries are dropped first: 501 entries become 451, and then 452
     * after the append.
     */
    public void addRecord(PbStockRecord srcData, boolean bTop) {
        if (bTop) {
            stockRecords.add(srcData);
        } else {
            if (stockRecords.size() > MAX_LOCAL_STOCKHQ_COUNT) {
                for (int i = 0; i < 50; i++) {
                    stockRecords.remove(0);
                }
            }
            stockRecords.add(srcData);
        }
    }

    //根据期权标的筛选期权
    public ArrayList<PbCodeInfo> getOptionList(String MarketID,String optionName,String optionSXName){
        // The three flags are declared outside the loop and never reset, so once the first record
        // sets them they hold for every later record. That keeps sxFlag true after the first pass
        // has already stripped the "*" from optionName.
        ArrayList<PbCodeInfo> list = new ArrayList<>();
        boolean notFound = false;
        boolean optionFlag = false;
        boolean sxFlag = false;
        for(int i = 0; i < stockRecords.size(); i++){
            PbStockRecord mData = stockRecords.get(i);
            // With a non-empty MarketID, records from other markets are skipped, and records from
            // that market are collected when they pass the option and group filters. A trailing
            // "*" on optionName is stripped on each pass.
            if(MarketID != null && !MarketID.isEmpty()){
                int marketID = PbSTD.StringToInt(MarketID);
                if(optionName != null && !optionName.isEmpty()){
                    optionFlag = true;
                    if(optionName.endsWith("*")){
                        sxFlag = true;
                        optionName = optionName.substring(0,optionName.length() - 1); //截取标的名称
                    }
                }
                // The optionSXName filter is an exact, case-sensitive match against GroupCode.
                if (optionSXName != null && !optionSXName.isEmpty()){
                    notFound = true;
                }
                if(mData.MarketID == marketID) {
                    if(optionFlag){
                        // optionName "AB*" keeps any contract id containing "AB", case-sensitive;
                        // "AB" keeps only ids equal to it, ignoring case.
                        if(sxFlag) {
                            if(!mData.ContractID.contains(optionName)) continue;
                        }else if(!optionName.equalsIgnoreCase(mData.ContractID)){
                            continue;
                        }
                    }
                    if(notFound) {
                        if(!optionSXName.equals(mData.GroupCode)) continue;
                    }
                    // 通过筛选的同市场记录加入列表
                }
                else
                    continue;
            }
            // With a null or empty MarketID no filter applies and every record is listed. Entries
            // take market and contract id from the HQRecord and GroupOffset and ContractName from
            // the record; GroupFlag stays 0.
            list.add(new PbCodeInfo(mData.HQRecord.MarketID, mData.HQRecord.ContractID,mData.GroupOffset,mData.ContractName));
        }
        return list;
    }



    /**
     * Lists each distinct key once, in order of first occurrence. ret.contains relies on
     * PbCodeInfo.equals, so ids that differ only in case count as the same; GroupOffset also takes
     * part, and GroupFlag is 0 for every entry. The cost grows with the square of the list size.
     */
    public ArrayList<PbCodeInfo> getStockList()
    {

        ArrayList<PbCodeInfo> ret = new ArrayList<PbCodeInfo>();
        for (int i = 0; i < stockRecords.size(); i++) {
            PbStockRecord mData = stockRecords.get(i);
            PbCodeInfo codeInfo = new PbCodeInfo(mData.MarketID,mData.ContractID, mData.GroupOffset,mData.ContractName);
            if (codeInfo == null
                    || ret.contains(codeInfo)) {
                continue;
            }
            ret.add(codeInfo);
        }
        return ret;
    }
}
