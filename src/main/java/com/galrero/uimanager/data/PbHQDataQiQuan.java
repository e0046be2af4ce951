/*
 * Keeps two lists that the queries join: the option contracts in the parent's data list and the
 * underlyings in biaoDiRecords, linked through each option's OptionRecord. Option info must be
 * attached with updateOptionData before an option can take part in any chain, date, filter or
 * underlying query, because those all go through getOptionsOf, which skips options without it. An
 * underlying must likewise be added with addBiaoDi before updateBiaoDiHQData will take its quotes.
 * Lookups are linear scans through find, and results come back as new lists, except getBiaoDiList.
 */
package com.galrero.uimanager.data;

import com.galrero.uimanager.data.tools.PbViewTools;

import net.minidev.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * In-memory store of one option family (exchange options or futures options): the option
 * contracts with their quotes and option info, kept like PbHQDataOther, and their underlyings
 * (标的). An option belongs to the underlying named by its OptionRecord's StockMarket and
 * StockCode; codes are compared without regard to case.
 */
public class PbHQDataQiQuan extends PbHQDataOther {

    /**
     * Insertion order is kept, and every query that lists underlyings walks this list front to
     * back, so its order is the order of their results.
     */
    private ArrayList<PbStockRecord> biaoDiRecords = new ArrayList<PbStockRecord>();

    /**
     * Like PbHQDataOther.getData, but an option that has no quote yet is copied as it is, so the
     * option chains can be read before the first quote arrives.
     */
    @Override
    public boolean getData(PbStockRecord dest, short marketId, String ContractID, boolean need) {
        // A zero market or an empty code is refused before any lookup, and dest is left untouched.
        if (!(marketId != 0 && ContractID != null && ContractID.length() != 0)) {
            return false;
        }
        // find compares codes ignoring case, so asking for "io2406" finds a stored "IO2406".
        PbStockRecord data = find(getDataList(), marketId, ContractID);
        if (data != null) {
            dest.copyData(data);
            if (data.HQRecord != null) {
                if (need) {
                    // When need is true, bNewUpdated is cleared on the stored record, so the next
                    // push is what sets it again; the price-or-volume flag is cleared on every
                    // read. dest was copied first and still shows both flags as they were.
                    data.HQRecord.bNewUpdated = false;
                }
                data.HQRecord.bPriceOrVolumeUpdated = false;
            }
            return true;
        }
        // On a miss, dest still ends up naming the market and code that were asked for, on itself
        // and on its quote, while the false return tells the caller that nothing was copied.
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
     * 清空市场行情: drops the quotes of the market's options but keeps the contracts and their
     * option info, which come only with the base data.
     */
    @Override
    public void clearwithMarket(int iMarket) {
        ArrayList<PbStockRecord> records = getDataList();
        // The records stay in the list and only their quote is dropped, so getData still finds
        // them afterwards and copies them without an HQRecord.
        for (int i = 0; i < records.size(); i++) {
            PbStockRecord record = records.get(i);
            if (record.MarketID == iMarket) {
                record.HQRecord = null;
            }
        }
    }

    /**
     * Stores the option info on the option contract with the same market and code. Returns false
     * when the contract is not in the store.
     */
    public boolean updateOptionData(PbOptionRecord optionRecord) {
        if (optionRecord == null) {
            return false;
        }
        // The option is looked up by its own market and contract code, not by the underlying
        // fields it carries.
        PbStockRecord record = find(getDataList(), optionRecord.MarketID, optionRecord.ContractID);
        if (record == null) {
            return false;
        }
        // The caller's object is never stored; its fields are copied into an OptionRecord that the
        // stored contract owns, which is created only the first time.
        if (record.OptionRecord == null) {
            record.OptionRecord = new PbOptionRecord();
        }
        record.OptionRecord.copyData(optionRecord);
        return true;
    }

    /**
     * Orders the options by underlying, expiry, call before put, and strike, so that the lists
     * handed out keep that order. Options without option info go last.
     */
    public void sort() {
        Collections.sort(getDataList(), new Comparator<PbStockRecord>() {
            @Override
            public int compare(PbStockRecord lhs, PbStockRecord rhs) {
                PbOptionRecord l = lhs.OptionRecord;
                PbOptionRecord r = rhs.OptionRecord;
                // Records without option info sort as larger. With l null and r present the result
                // is 1 - 0 = 1, so lhs goes after rhs; with both null it is 0, and
                // Collections.sort, being stable, keeps their order.
                if (l == null || r == null) {
                    return (l == null ? 1 : 0) - (r == null ? 1 : 0);
                }
                if (l.StockMarket != r.StockMarket) {
                    return l.StockMarket - r.StockMarket;
                }
                // The code tie-break ignores case, matching how getOptionsOf links options to an
                // underlying.
                int byCode = l.StockCode.compareToIgnoreCase(r.StockCode);
                if (byCode != 0) {
                    return byCode;
                }
                if (l.StrikeDate != r.StrikeDate) {
                    // StrikeDate is compared explicitly rather than subtracted, giving -1 or 1.
                    return l.StrikeDate < r.StrikeDate ? -1 : 1;
                }
                if (l.OptionCP != r.OptionCP) {
                    // The difference puts OptionCP 0 before 1: a call against a put gives 0 - 1 =
                    // -1.
                    return l.OptionCP - r.OptionCP;
                }
                // Float.compare gives a consistent order even for equal or NaN strikes, which the
                // sort contract needs.
                return Float.compare(l.StrikePrice, r.StrikePrice);
            }
        });
    }

    // ---------------------------------------------------------------- 标的

    /**
     * Adds an underlying once; a second one with the same market and code is ignored.
     */
    public void addBiaoDi(PbStockRecord biaodi) {
        // The record itself is stored, not a copy, so later changes the caller makes to it show up
        // in the store.
        if (biaodi == null || isBiaoDiAdded(biaodi.MarketID, biaodi.ContractID)) {
            return;
        }
        biaoDiRecords.add(biaodi);
    }

    public boolean isBiaoDiAdded(short MarketID, String ContractID) {
        // The same match rule as every lookup in this class applies: equal market and code equal
        // ignoring case.
        if (MarketID == 0 || ContractID == null || ContractID.isEmpty()) {
            return false;
        }
        return find(biaoDiRecords, MarketID, ContractID) != null;
    }

    /**
     * The live list of underlyings, in the order they were added.
     */
    public ArrayList<PbStockRecord> getBiaoDiList() {
        // Changes a caller makes to this list are changes to the store itself and are seen by
        // every underlying query and by updateBiaoDiHQData.
        return biaoDiRecords;
    }

    /**
     * Copies the underlying into dest (when dest is not null). Returns false when it is not held.
     */
    public boolean searchBiaoDi(PbStockRecord dest, short MarketID, String ContractID) {
        if (MarketID == 0 || ContractID == null || ContractID.length() == 0) {
            return false;
        }
        PbStockRecord data = find(biaoDiRecords, MarketID, ContractID);
        if (data == null) {
            return false;
        }
        // With a null dest the call is just a presence test.
        if (dest != null) {
            dest.copyData(data);
        }
        return true;
    }

    /**
     * Like searchBiaoDi, and on a hit the underlying's new-quote flag is cleared when need is true.
     */
    public boolean getBiaoDiData(PbStockRecord dest, short MarketID, String ContractID, boolean need) {
        if (!searchBiaoDi(dest, MarketID, ContractID)) {
            return false;
        }
        // searchBiaoDi has already proved the record exists, so this lookup cannot return null.
        // The flags are cleared on the stored record after dest was copied, so dest still shows
        // them set.
        PbStockRecord data = find(biaoDiRecords, MarketID, ContractID);
        if (data.HQRecord != null) {
            if (need) {
                data.HQRecord.bNewUpdated = false;
            }
            data.HQRecord.bPriceOrVolumeUpdated = false;
        }
        return true;
    }

    /**
     * Merges a quote into the underlying with the same market and code, the way
     * PbHQDataOther.updateHQData merges into a contract. Returns true when an underlying was
     * updated. Quotes of other contracts are ignored; bAddifNotExist does not add underlyings,
     * which come only from the option base data.
     */
    public boolean updateBiaoDiHQData(PbHQRecord HQData, PbIndexRecord idxData, boolean bAddifNotExist) {
        // A quote without a market or code is refused before any search.
        if (HQData == null || HQData.MarketID == 0 || HQData.ContractID == null || HQData.ContractID.isEmpty()) {
            return false;
        }
        PbStockRecord biaodi = find(biaoDiRecords, HQData.MarketID, HQData.ContractID);
        if (biaodi == null) {
            return false;
        }
        if (biaodi.HQRecord == null) {
            biaodi.HQRecord = new PbHQRecord();
        }
        // Last price and volume are kept from before the merge so that a change can be detected:
        // nLastPrice 3500 before and 3502 after raises bPriceOrVolumeUpdated, while an unchanged
        // push only raises bNewUpdated.
        int lastPrice = biaodi.HQRecord.nLastPrice;
        double volume = biaodi.HQRecord.volume;
        copyHQData(biaodi.HQRecord, HQData);
        biaodi.HQRecord.bNewUpdated = true;
        // Both flags are only raised here, never lowered; readers clear them through
        // getBiaoDiData.
        if (lastPrice != biaodi.HQRecord.nLastPrice || volume != biaodi.HQRecord.volume) {
            biaodi.HQRecord.bPriceOrVolumeUpdated = true;
        }
        // Index data is optional, and when it is absent an existing IndexRecord keeps its old
        // values.
        if (idxData != null) {
            if (biaodi.IndexRecord == null) {
                biaodi.IndexRecord = new PbIndexRecord();
            }
            biaodi.IndexRecord.copyData(idxData);
        }
        return true;
    }

    /**
     * 可交易标的: the underlyings that have at least one option in this store, in the order they
     * were added.
     */
    public ArrayList<PbCodeInfo> getBiaoDiListWithDeal() {
        ArrayList<PbCodeInfo> list = new ArrayList<PbCodeInfo>();
        for (int i = 0; i < biaoDiRecords.size(); i++) {
            PbStockRecord biaodi = biaoDiRecords.get(i);
            // firstOptionOf sees only options that carry option info, so an underlying whose
            // options have not yet been through updateOptionData is left out.
            if (biaodi.ContractID == null || firstOptionOf(biaodi.MarketID, biaodi.ContractID) == null) {
                continue;
            }
            list.add(new PbCodeInfo(biaodi.MarketID, biaodi.ContractID, biaodi.GroupOffset,
                    biaodi.ContractName, biaodi.GroupFlag));
        }
        return list;
    }

    /**
     * The underlyings of the given options, each once, in the order of the options. Options that
     * are not in the store or have no option info are skipped.
     */
    public ArrayList<PbCodeInfo> getStockListByOptionList(ArrayList<PbCodeInfo> optionList) {
        ArrayList<PbCodeInfo> list = new ArrayList<PbCodeInfo>();
        if (optionList == null) {
            return list;
        }
        for (int i = 0; i < optionList.size(); i++) {
            PbCodeInfo code = optionList.get(i);
            if (code == null) {
                continue;
            }
            // The option is found by its own market and code; its OptionRecord then names the
            // underlying.
            PbStockRecord option = find(getDataList(), code.MarketID, code.ContractID);
            if (option == null || option.OptionRecord == null || option.OptionRecord.StockCode == null) {
                continue;
            }
            PbCodeInfo stock;
            // When the underlying is held, its name, group offset and flag fill the code;
            // otherwise only the market and code from the option info are known.
            PbStockRecord biaodi = find(biaoDiRecords, option.OptionRecord.StockMarket, option.OptionRecord.StockCode);
            if (biaodi != null) {
                stock = new PbCodeInfo(biaodi.MarketID, biaodi.ContractID, biaodi.GroupOffset,
                        biaodi.ContractName, biaodi.GroupFlag);
            } else {
                stock = new PbCodeInfo(option.OptionRecord.StockMarket, option.OptionRecord.StockCode);
            }
            // Duplicates are dropped through list.contains, so PbCodeInfo's equality decides what
            // counts as the same underlying.
            if (!list.contains(stock)) {
                list.add(stock);
            }
        }
        return list;
    }

    /**
     * The underlyings whose options trade on tradeMarket (for example "SHQQ-A"), for the
     * underlying choice dialogs: "63" code, "64" name, "54" trade market, "market" the options'
     * quote market, "exchcontractID" and "groupOffset" of the underlying.
     */
    public ArrayList<JSONObject> getJsonObjectQQBiaodiDialogList(String tradeMarket) {
        ArrayList<JSONObject> list = new ArrayList<JSONObject>();
        for (int i = 0; i < biaoDiRecords.size(); i++) {
            PbStockRecord biaodi = biaoDiRecords.get(i);
            // The first option in store order stands for the underlying. Its quote market drives
            // both the trade-market test and the "market" field.
            PbStockRecord option = firstOptionOf(biaodi.MarketID, biaodi.ContractID);
            if (option == null) {
                continue;
            }
            // A null tradeMarket keeps every underlying that has options, and "54" then holds
            // null.
            if (tradeMarket != null && !tradeMarket.equalsIgnoreCase(PbTradeData.getTradeMarketFromHqMarket(option.MarketID))) {
                continue;
            }
            JSONObject object = new JSONObject();
            object.put("63", biaodi.ContractID);
            object.put("64", biaodi.ContractName);
            object.put("54", tradeMarket);
            // Numbers are stored as strings in the JSON.
            object.put("market", String.valueOf(option.MarketID));
            object.put("exchcontractID", biaodi.ExchContractID);
            object.put("groupOffset", String.valueOf(biaodi.GroupOffset));
            list.add(object);
        }
        return list;
    }

    // ---------------------------------------------------------------- 期权链

    /**
     * The expiry months (yyyyMM) of the underlying's options, ascending and each once.
     */
    public ArrayList<String> getDateArray(String ContractID, short MarketID) {
        ArrayList<String> list = new ArrayList<String>();
        // Months are unique ints in ascending order, so options expiring in 202406, 202409 and
        // 202406 give "202406", "202409".
        ArrayList<Integer> months = getExpiryMonths(ContractID, MarketID);
        for (int i = 0; i < months.size(); i++) {
            list.add(String.valueOf(months.get(i)));
        }
        return list;
    }

    /**
     * The expiry days (yyyyMMdd) of the underlying's options, one for each month of getDateArray
     * and in the same order.
     */
    public ArrayList<String> getDateArrayWithDay(String ContractID, short MarketID) {
        ArrayList<String> list = new ArrayList<String>();
        ArrayList<Integer> months = getExpiryMonths(ContractID, MarketID);
        ArrayList<PbStockRecord> options = getOptionsOf(MarketID, ContractID);
        for (int i = 0; i < months.size(); i++) {
            // The day comes from the first option, in store order, that expires in that month.
            // Months are built from these same options, so a match always exists; for example, an
            // option of month 202406 with StrikeDate 20240626 gives "20240626".
            int day = 0;
            for (int j = 0; j < options.size(); j++) {
                if (options.get(j).OptionRecord.StrikeDateNoDay == months.get(i)) {
                    day = options.get(j).OptionRecord.StrikeDate;
                    break;
                }
            }
            list.add(String.valueOf(day));
        }
        return list;
    }

    /**
     * The underlying's options (every underlying's for a null ContractID, the 全部标的 choice) of one
     * expiry month (yyyyMM; 0 for every month) and one side (OptionCP 0 认购, 1 认沽), ordered by
     * strike price.
     */
    public ArrayList<PbCodeInfo> getOptionList(String ContractID, short MarketID, int nDate, byte cp) {
        // A null ContractID scans the whole data list, so MarketID plays no part and options of
        // every underlying are mixed and sorted together by strike.
        ArrayList<PbStockRecord> options = ContractID == null ? getDataList() : getOptionsOf(MarketID, ContractID);
        ArrayList<PbStockRecord> matched = new ArrayList<PbStockRecord>();
        for (int i = 0; i < options.size(); i++) {
            PbOptionRecord optionRecord = options.get(i).OptionRecord;
            // Options without option info never match. An nDate of 0 matches every month, while cp
            // must always match.
            if (optionRecord != null && (nDate == 0 || optionRecord.StrikeDateNoDay == nDate) && optionRecord.OptionCP == cp) {
                matched.add(options.get(i));
            }
        }
        // The sort is stable, so options with equal strikes keep their store order.
        sortByStrike(matched);
        return toCodeList(matched);
    }

    /**
     * 期权筛选: the options that fit the condition (see filterOptions), as codes.
     */
    public ArrayList<PbCodeInfo> getOptionList(PbOptionFilterCondition condition) {
        return toCodeList(filterOptions(condition));
    }

    /**
     * 期权筛选: the options that fit the condition, as copies with their quotes.
     */
    public ArrayList<PbStockRecord> getOptionListWithHQ(PbOptionFilterCondition condition) {
        ArrayList<PbStockRecord> matched = filterOptions(condition);
        ArrayList<PbStockRecord> list = new ArrayList<PbStockRecord>(matched.size());
        for (int i = 0; i < matched.size(); i++) {
            // Each match is copied into a new record, so the returned list holds none of the
            // stored records themselves.
            PbStockRecord copy = new PbStockRecord();
            copy.copyData(matched.get(i));
            list.add(copy);
        }
        return list;
    }

    /**
     * 热门合约: up to nCount options that have traded, by volume, largest first, as copies.
     */
    public ArrayList<PbStockRecord> getHotOptionList(int nCount) {
        ArrayList<PbStockRecord> traded = new ArrayList<PbStockRecord>();
        ArrayList<PbStockRecord> records = getDataList();
        for (int i = 0; i < records.size(); i++) {
            PbStockRecord record = records.get(i);
            // Only options with a quote and a positive volume are taken, which also means the
            // comparator below never meets a null HQRecord.
            if (record.HQRecord != null && record.HQRecord.volume > 0) {
                traded.add(record);
            }
        }
        Collections.sort(traded, new Comparator<PbStockRecord>() {
            @Override
            public int compare(PbStockRecord lhs, PbStockRecord rhs) {
                // rhs before lhs gives a descending order: volumes 50, 300 and 120 come out as
                // 300, 120, 50.
                return Double.compare(rhs.HQRecord.volume, lhs.HQRecord.volume);
            }
        });
        ArrayList<PbStockRecord> list = new ArrayList<PbStockRecord>();
        // An nCount of zero or less gives an empty list, and fewer traded options than nCount
        // gives all of them.
        for (int i = 0; i < traded.size() && i < nCount; i++) {
            PbStockRecord copy = new PbStockRecord();
            copy.copyData(traded.get(i));
            list.add(copy);
        }
        return list;
    }

    /**
     * FilterPeriod 0-2 looks for a rise (calls) and 3-5 for a fall (puts), 0/3 in the nearest
     * expiry month, 1/4 in the next and 2/5 in the one after (or the last there is). ZDF is the
     * expected move: a call is kept when its strike is at most the underlying price times
     * (1 + ZDF), a put when its strike is at least the price times (1 - ZDF). LeverId keeps the
     * leverage (underlying price / option price) below 10 (0), from 10 to 20 (1), above 20 (2)
     * or any (3); Vitality 1 keeps only options that have traded today. ContractID "All" takes
     * every underlying. Options and underlyings without a price are left out.
     */
    private ArrayList<PbStockRecord> filterOptions(PbOptionFilterCondition condition) {
        ArrayList<PbStockRecord> result = new ArrayList<PbStockRecord>();
        if (condition == null) {
            return result;
        }
        // The constant's equals is called, so a null condition.ContractID simply means not every
        // underlying.
        boolean allStocks = PbOptionFilterCondition.SCREEN_ALL_STOCK_CODE.equals(condition.ContractID);
        int period = condition.getFilterPeriod();
        // A period outside 0-5 gives an empty result.
        if (period < 0 || period > 5) {
            return result;
        }
        // For example, period 4 gives cp 1 (put) and term 1 (the next expiry month).
        byte cp = (byte) (period < 3 ? 0 : 1);
        int term = period % 3;

        for (int b = 0; b < biaoDiRecords.size(); b++) {
            PbStockRecord biaodi = biaoDiRecords.get(b);
            if (!allStocks && !(biaodi.MarketID == condition.MarketID
                    && biaodi.ContractID != null && biaodi.ContractID.equalsIgnoreCase(condition.ContractID))) {
                continue;
            }
            // The underlying and its options are both priced through getPriceByFieldNo with the
            // same field 5, so the strike bounds and the leverage compare like with like.
            float stockPrice = PbViewTools.getPriceByFieldNo(5, biaodi);
            ArrayList<Integer> months = getExpiryMonths(biaodi.ContractID, biaodi.MarketID);
            if (stockPrice <= 0 || months.isEmpty()) {
                continue;
            }
            // The index is clamped to the last month: with months {202406, 202409} and term 2,
            // min(2, 1) = 1 picks 202409.
            int month = months.get(Math.min(term, months.size() - 1));
            ArrayList<PbStockRecord> options = getOptionsOf(biaodi.MarketID, biaodi.ContractID);
            ArrayList<PbStockRecord> matched = new ArrayList<PbStockRecord>();
            for (int i = 0; i < options.size(); i++) {
                PbStockRecord option = options.get(i);
                PbOptionRecord optionRecord = option.OptionRecord;
                // getOptionsOf returns only options that have option info, so optionRecord is
                // never null here.
                if (optionRecord.StrikeDateNoDay != month || optionRecord.OptionCP != cp) {
                    continue;
                }
                // With an underlying price of 3.0 and a ZDF of 0.05, calls keep strikes up to 3.15
                // and puts keep strikes from 2.85 up.
                if (cp == 0 ? optionRecord.StrikePrice > stockPrice * (1 + condition.ZDF)
                        : optionRecord.StrikePrice < stockPrice * (1 - condition.ZDF)) {
                    continue;
                }
                float optionPrice = PbViewTools.getPriceByFieldNo(5, option);
                // Skipping a zero price also keeps the leverage division below from dividing by
                // zero.
                if (optionPrice <= 0) {
                    continue;
                }
                // For example, an underlying at 3.0 and an option at 0.2 give a leverage of 15,
                // which only LeverId 1 or 3 accepts.
                if (!isLeverInRange(stockPrice / optionPrice, condition.getLeverId())) {
                    continue;
                }
                if (condition.getVitality() == 1 && (option.HQRecord == null || option.HQRecord.volume <= 0)) {
                    continue;
                }
                matched.add(option);
            }
            // Sorting is done per underlying, so the result is grouped in biaoDiRecords order,
            // with each group ordered by strike.
            sortByStrike(matched);
            result.addAll(matched);
        }
        return result;
    }

    /**
     * Both 10 and 20 belong to range 1, and any id outside 0-2 accepts every leverage.
     */
    private static boolean isLeverInRange(float lever, int leverId) {
        switch (leverId) {
            case 0:
                return lever < 10;
            case 1:
                return lever >= 10 && lever <= 20;
            case 2:
                return lever > 20;
            default:
                return true;
        }
    }

    /**
     * Each month is collected once, then sorted ascending as an int; this order fixes which month
     * each FilterPeriod term picks.
     */
    private ArrayList<Integer> getExpiryMonths(String ContractID, short MarketID) {
        ArrayList<Integer> months = new ArrayList<Integer>();
        ArrayList<PbStockRecord> options = getOptionsOf(MarketID, ContractID);
        for (int i = 0; i < options.size(); i++) {
            int month = options.get(i).OptionRecord.StrikeDateNoDay;
            if (!months.contains(month)) {
                months.add(month);
            }
        }
        Collections.sort(months);
        return months;
    }

    /**
     * The options of one underlying that carry option info, in store order.
     */
    private ArrayList<PbStockRecord> getOptionsOf(short MarketID, String ContractID) {
        ArrayList<PbStockRecord> list = new ArrayList<PbStockRecord>();
        // A null or empty code gives an empty list, which makes every date, chain and filter query
        // for it empty.
        if (ContractID == null || ContractID.isEmpty()) {
            return list;
        }
        ArrayList<PbStockRecord> records = getDataList();
        for (int i = 0; i < records.size(); i++) {
            PbOptionRecord optionRecord = records.get(i).OptionRecord;
            // The market must be equal and the code equal ignoring case, and an option without
            // option info never belongs to any underlying.
            if (optionRecord != null && optionRecord.StockMarket == MarketID
                    && ContractID.equalsIgnoreCase(optionRecord.StockCode)) {
                list.add(records.get(i));
            }
        }
        return list;
    }

    /**
     * After sort, this is the underlying's call with the nearest expiry and the lowest strike;
     * before sort, it is whichever such option was stored first.
     */
    private PbStockRecord firstOptionOf(short MarketID, String ContractID) {
        ArrayList<PbStockRecord> options = getOptionsOf(MarketID, ContractID);
        return options.isEmpty() ? null : options.get(0);
    }

    /**
     * Every element must carry an OptionRecord; callers only pass options that passed that check.
     * Equal strikes keep their earlier order.
     */
    private static void sortByStrike(ArrayList<PbStockRecord> options) {
        Collections.sort(options, new Comparator<PbStockRecord>() {
            @Override
            public int compare(PbStockRecord lhs, PbStockRecord rhs) {
                return Float.compare(lhs.OptionRecord.StrikePrice, rhs.OptionRecord.StrikePrice);
            }
        });
    }

    private static ArrayList<PbCodeInfo> toCodeList(ArrayList<PbStockRecord> records) {
        ArrayList<PbCodeInfo> list = new ArrayList<PbCodeInfo>(records.size());
        for (int i = 0; i < records.size(); i++) {
            PbStockRecord record = records.get(i);
            list.add(new PbCodeInfo(record.MarketID, record.ContractID, record.GroupOffset,
                    record.ContractName, record.GroupFlag));
        }
        return list;
    }

    /**
     * A null code finds nothing, null entries are skipped, and the first match in list order is
     * returned.
     */
    private static PbStockRecord find(ArrayList<PbStockRecord> records, short MarketID, String ContractID) {
        if (ContractID == null) {
            return null;
        }
        for (int i = 0; i < records.size(); i++) {
            PbStockRecord record = records.get(i);
            if (record != null && record.MarketID == MarketID && ContractID.equalsIgnoreCase(record.ContractID)) {
                return record;
            }
        }
        return null;
    }
}
