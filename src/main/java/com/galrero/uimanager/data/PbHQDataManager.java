/*
 * Parses JSON quote payloads into one shared in-memory store: market information, one name table
 * per market, two option stores (one for futures-option markets), and a store for all other
 * contracts. Later steps depend on earlier ones: code tables take MaxNumber and group code, flag
 * and trading sections from market info, and option info copies its underlyings' details from the
 * name tables already loaded. Pushed quotes go to the matching store by market id, and quotes that
 * no store accepts become new records in the other store. Trend, K-line and tick-detail parsers
 * return fresh lists without storing them, except that the trend parser keeps a copy of its first
 * raw node. The instance is normally reached through getInstance.
 */
package com.galrero.uimanager.data;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbNameTable;
import com.galrero.hqunit.PbNameTableItem;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * 行情数据管理类，负责解析并保存市场信息、名称表、期权及其他品种的行情数据。
 */

public class PbHQDataManager {

    /**
     * Created lazily by getInstance on the first call and shared after that; the fields below have
     * no locking of their own.
     */
    private static PbHQDataManager instance;

    /**
     * 无效的价格
     */
    public static int HQ_INVALID_PRICE = -9999;

    /**
     * 日志标签
     */
    private static final String LOG_TAG = "PbHQDataManager";

    /**
     * 存储市场的数据
     */
    private PbMarketInfo marketInfo = new PbMarketInfo();// 存市场数据的类

    /**
     * Keyed by boxed Short market id, so lookups must pass a short value; an Integer key never
     * equals a Short key in a map, even when the numbers match. Filled by parseCodeTableData and
     * setCodeTableDataFromNative.
     */
    private ConcurrentHashMap<Short, PbNameTable> nameTables = new ConcurrentHashMap<Short, PbNameTable>();// 存名称表的类

    /**
     * One simplified record per market id; a later save for the same id replaces the earlier
     * record.
     */
    private HashMap<Integer, PbStockRecord> stockRecordsByMarket = new HashMap<Integer, PbStockRecord>();//存市场品种精简信息类

    /**
     * Store for option markets, chosen by isQiQuanMarket or isStockQiQuan. It also holds the
     * underlyings (biaodi) that parseOptionInfoData registers for non-futures options.
     */
    private PbHQDataQiQuan qiQuanData = new PbHQDataQiQuan();

    /**
     * Separate store for futures-option markets, chosen by isQHQiQuanMarket or by isStockQHQiQuan
     * with a contract's group flag, together with their underlyings.
     */
    private PbHQDataQiQuan qhQiQuanData = new PbHQDataQiQuan();

    /**
     * Receives every quote whose market is neither kind of option market, and also holds the stock
     * base info from parseStockInfoData.
     */
    private PbHQDataOther otherData = new PbHQDataOther();

    private PbHQRecord lastHQRecord;
    /**
     * Copy of the first raw node of the latest trend parse, taken before any price filling or
     * volume differencing; each parse that has TrendSize data replaces it.
     */
    PbTrendRecord originalFirstTrend;

    /**
     * The method is synchronized, so two threads making the first call at once still get one
     * shared instance.
     */
    public static final synchronized PbHQDataManager getInstance() {
        if (instance == null) {
            instance = new PbHQDataManager();
        }
        return instance;
    }

    /**
     * 返回市场信息类
     *
     * @return
     */
    public PbMarketInfo getMarketInfo() {
        return marketInfo;
    }

    public PbHQDataQiQuan getHQData_QQ() {
        return qiQuanData;
    }

    public PbHQDataQiQuan getHQData_QHQQ() {
        return qhQiQuanData;
    }


    public PbHQDataOther getHQData_Other() {
        return otherData;
    }

    /**
     * Looks up the contract's name-table item only to get its GroupFlag, then asks the matching
     * store to fill pbstockrecord. It returns false when the market has no name table, and
     * otherwise returns the chosen store's getData result.
     */
    public boolean getHQData(PbStockRecord pbstockrecord, short nMarketId, String sCode, boolean bSearch) {
        PbNameTable nametable = getNameTable(nMarketId);
        if (nametable == null) {
            return false;
        }
        PbNameTableItem item = new PbNameTableItem();
        // The boolean from getItemData is not checked here, so for an unknown code the routing
        // below uses whatever GroupFlag the new item was constructed with.
        nametable.getItemData(item, nMarketId, sCode);
        if (item == null) {
            return false;
        }
        // The futures-option test comes first and needs the group flag, so a contract that also
        // passes isStockQiQuan is still sent to the futures-option store.
        if (PbDataTools.isStockQHQiQuan(nMarketId, item.GroupFlag)) {
            return PbHQDataManager.getInstance().getHQData_QHQQ().getData(pbstockrecord, nMarketId, sCode, bSearch);
        } else if (PbDataTools.isStockQiQuan(nMarketId)) {
            return PbHQDataManager.getInstance().getHQData_QQ().getData(pbstockrecord, nMarketId, sCode, bSearch);
        } else {
            return PbHQDataManager.getInstance().getHQData_Other().getData(pbstockrecord, nMarketId, sCode, bSearch);
        }
    }

    /**
     * @param nMarketId
     * @param sCode
     * @return 传递市场ID和代码返回名称表品种信息类
     */
    public PbNameTableItem getNameTableItem(short nMarketId, String sCode) {
        // Returns null both when the market has no table and when getItemData reports the code as
        // not found. Each call creates a new item.
        PbNameTable nametable = getNameTable(nMarketId);
        if (nametable != null) {
            PbNameTableItem item = new PbNameTableItem();
            if (nametable.getItemData(item, nMarketId, sCode))
                return item;
        }
        return null;
    }


    /**
     * @return 返回市场ID对名称表（ConcurrentHashMap）
     */
    public ConcurrentHashMap<Short, PbNameTable> getNameTableMaps() {
        // Returns the live map, not a copy, so entries a caller adds or removes change what this
        // manager sees.
        return nameTables;
    }

    /**
     * @param nMarketId
     * @return 通过市场ID返回名称表数据
     */
    public PbNameTable getNameTable(short nMarketId) {
        // Returns null when no table is loaded for the market.
        PbNameTable pbNameTable = null;
        if (nameTables != null) {
            pbNameTable = nameTables.get(nMarketId);
        }
        return pbNameTable;
    }

    public boolean isNameTableExist(short nMarketId) {
        if (nameTables == null) {
            return false;
        }
        return nameTables.containsKey(nMarketId);
    }

    /**
     * Scans every market info entry in turn; the short MarketId of each entry is widened to int
     * for the comparison.
     */
    public boolean isMarketInfoExist(int nMarketId) {
        if (marketInfo != null) {
            int nMarketInfoCount = marketInfo.getNum();
            for (int i = 0; i < nMarketInfoCount; i++) {
                PbMarketBasicInfo info = marketInfo.getItem(i);
                if (info != null && nMarketId == info.MarketId) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * @param jsonObj
     * @return 传递jsonObj返回true or false
     */
    public boolean parseMarketStatusData(JSONObject jsonObj) {// 解析市场状态数据
        // Accepts either a wrapper whose "Data" array holds one status object per market, or a
        // single status object. It returns true when at least one market's quote data was cleared.
        PbLog.i(LOG_TAG, "Start parseMarketStatusData");

        if (jsonObj == null) {
            PbLog.e(LOG_TAG, "Start parseMarketStatusData no data recieved");
            return false;
        }
        boolean bNeedClear = false;
        JSONArray dataArray = (JSONArray) jsonObj.get("Data");
        if (dataArray != null) {
            int nRecordCount = dataArray.size();
            for (int nRecord = 0; nRecord < nRecordCount; nRecord++) {
                JSONObject tableSizeObj = (JSONObject) dataArray.get(nRecord);
                // Every record is processed even after one returns true, because the result is
                // only ORed into bNeedClear.
                if (updateMarketStatus(tableSizeObj))
                    bNeedClear = true;
            }
        } else {
            if (updateMarketStatus(jsonObj)) {
                bNeedClear = true;
            }
        }
        return bNeedClear;
    }

    /**
     * Compares an incoming trade date and status with the stored ones for one market. A market id
     * of 0 or less, or a market missing from marketInfo, is ignored, so market info must be loaded
     * before status updates can take effect.
     */
    private boolean updateMarketStatus(JSONObject tableSizeObj) {
        boolean bNeedClear = false;
        if (tableSizeObj == null) return false;
        int nMarketId = PbSTD.StringToInt(tableSizeObj.getAsString("11"));
        if (nMarketId > 0) {
            String sDate = tableSizeObj.getAsString("20");
            int nTradeStatus = PbSTD.StringToInt(tableSizeObj.getAsString("80"));
            PbMarketBasicInfo infBasicInfo = marketInfo.getItemByMarket(nMarketId);
            if (infBasicInfo != null) {
                String sCurrentDate = infBasicInfo.TradeDate;
                int nCurrentTradeStatus = infBasicInfo.TradeStatus;
                // When either date is null nothing is stored and nothing is cleared.
                if ((sCurrentDate != null) && (sDate != null)) {
                    // The first status after market info is loaded only records the date and
                    // status; it never clears data.
                    if (sCurrentDate.isEmpty()) {
                        marketInfo.updateMarketTradeStatus(nMarketId, sDate, nTradeStatus);
                    } else if (!sCurrentDate.equalsIgnoreCase(sDate)) {
                        // A new trade date (compared ignoring case) means a new session: store the
                        // new date and status, then drop that market's quotes from the one store
                        // the market maps to.
                        marketInfo.updateMarketTradeStatus(nMarketId, sDate, nTradeStatus);
                            /* 市场日期改变时清空相应市场的行情数据 */
                        if (PbDataTools.isQiQuanMarket(nMarketId)) {
                            qiQuanData.clearwithMarket(nMarketId);
                        } else if (PbDataTools.isQHQiQuanMarket(nMarketId)) {
                            qhQiQuanData.clearwithMarket(nMarketId);
                        } else {
                            otherData.clearwithMarket(nMarketId);
                        }
                        bNeedClear = true;
                    } else {
                        // 交易日期相同且交易状态由1变为2~5时，清空相应市场的行情数据
                        if ((nCurrentTradeStatus == 1) && (nTradeStatus > 1) && (nTradeStatus < 6)) {
                            if (PbDataTools.isQiQuanMarket(nMarketId)) {
                                qiQuanData.clearwithMarket(nMarketId);
                            } else if (PbDataTools.isQHQiQuanMarket(nMarketId)) {
                                qhQiQuanData.clearwithMarket(nMarketId);
                            } else {
                                otherData.clearwithMarket(nMarketId);
                            }
                            bNeedClear = true;
                        }
                        // The status is stored whenever it changes, even when nothing was cleared.
                        if (nCurrentTradeStatus != nTradeStatus) {
                            marketInfo.updateMarketTradeStatus(nMarketId, sDate, nTradeStatus);
                        }
                    }
                }
            }
        }
        return bNeedClear;
    }

    /**
     * @param jsonObj
     * @return 传递JSONObject解析市场信息数据
     */
    public boolean parseMarketInfoData(JSONObject jsonObj, int nRecordCount) {
        // Builds one market entry from one JSON object and appends it to marketInfo; nRecordCount
        // only appears in the log. Numbers are parsed as int and then narrowed by the casts, so
        // values outside the short or byte range wrap.
        PbLog.i(LOG_TAG, "******Start parseMarketInfoData*******" + "%d" + nRecordCount);

        if (jsonObj == null) {
            return false;
        }

        PbMarketBasicInfo info = new PbMarketBasicInfo();
        info.MarketId = (short) PbSTD.StringToInt(jsonObj.getAsString("ID"));
        info.MarketAttr = (byte) PbSTD.StringToInt(jsonObj.getAsString("Attr"));
        // Name and Code are set only when their keys are present, so absent keys leave the
        // defaults of PbMarketBasicInfo.
        if (jsonObj.get("Name") != null)
            info.Name = jsonObj.getAsString("Name");
        if (jsonObj.get("Code") != null)
            info.Code = jsonObj.getAsString("Code");
        info.TimeZone = (short) PbSTD.StringToInt(jsonObj.getAsString("TimeZone"));
        info.MaxNumber = (short) PbSTD.StringToInt(jsonObj.getAsString("MaxNumber"));
        info.StartTime = (short) PbSTD.StringToInt(jsonObj.getAsString("Start"));
        info.EndTime = (short) PbSTD.StringToInt(jsonObj.getAsString("End"));

        // Group
        JSONArray dataGroup = (JSONArray) jsonObj.get("Group");
        // Each element of the Group array becomes one group info with its code, name, flags and
        // trading sections.
        if (dataGroup != null) {
            int firstRecordCount = dataGroup.size();
            for (int record = 0; record < firstRecordCount; record++) {
                JSONObject jsonObjGroup = (JSONObject) dataGroup.get(record);
                PbMarketBasicInfo.PbMarketGroupInfo group = new PbMarketBasicInfo.PbMarketGroupInfo();
                if (jsonObjGroup.get("Code") != null)
                    group.Code = jsonObjGroup.getAsString("Code");
                if (jsonObjGroup.get("Name") != null)
                    group.Name = jsonObjGroup.getAsString("Name");
                group.Flag = (short) PbSTD.StringToInt(jsonObjGroup.getAsString("Flag"));
                group.FlagAskBid = (byte) PbSTD.StringToInt(jsonObjGroup.getAsString("FlagAskBid"));

                // tradeTime
                JSONArray dataOptionPrivs = (JSONArray) jsonObjGroup.get("TradeTime");
                /**
                 * Reset so that a group without a TradeTime array reports zero trading sections.
                 */
                group.TradeFields = 0;
                if (dataOptionPrivs != null) {
                    int privsRecord = dataOptionPrivs.size();
                    // The section count is the array size, including entries skipped below as
                    // null. The array must not have more entries than the group's Start and End
                    // arrays, or the writes below go past their end.
                    group.TradeFields = (byte) privsRecord;
                    for (int privs = 0; privs < privsRecord; privs++) {
                        JSONObject jsonObjOptionPrivs = (JSONObject) dataOptionPrivs.get(privs);
                        // A null section is skipped, so its Start and End slots keep their
                        // defaults but are still counted in TradeFields.
                        if (jsonObjOptionPrivs == null) continue;

                        // getTrendNum later sums PbSTD.getMinutes over these Start and End pairs.
                        group.Start[privs] = (short) PbSTD.StringToInt(jsonObjOptionPrivs.getAsString("Start"));
                        group.End[privs] = (short) PbSTD.StringToInt(jsonObjOptionPrivs.getAsString("End"));
                    }
                }
                info.addGroup(group);
            }
        }
        // The market is added even when it has no groups.
        marketInfo.addItem(info);

        PbLog.i(LOG_TAG, "******End parseMarketInfoData*******" + "%d" + nRecordCount);
        return true;
    }

    /**
     * @param jsonObj
     * @return 传递JSONObject解析码表数据
     */
    public boolean parseCodeTableData(JSONObject jsonObj, int nRecordCount) {// 解析码表数据
        // Builds one market's name table from one JSON object. The table's own MarketID comes from
        // key "11", while nRecordCount is the value checked by the option-market tests that decide
        // whether option stock records are created.
        PbLog.i(LOG_TAG, "Start parseCodeTableData" + nRecordCount);

        if (jsonObj == null) {
            PbLog.e(LOG_TAG, "Start parseCodeTableData no data recieved");
            return false;
        }
        if (nameTables == null) {
            PbLog.i(LOG_TAG, "End parseCodeTableData" + nRecordCount);
            return true;
        }
        if (nameTables.containsKey(nRecordCount)) return true;

        PbNameTable nametable = new PbNameTable();
        nametable.MarketID = (short) PbSTD.StringToInt(jsonObj.getAsString("11"));
        // MaxNumber comes from the market info already loaded. When that info is missing or its
        // MaxNumber is 0, the table uses 10000.
        PbMarketBasicInfo marketBasicInfo = marketInfo.getItemByMarket(nametable.MarketID);
        if (marketBasicInfo != null) {
            nametable.MaxNumber = marketBasicInfo.MaxNumber;
        }
        if (nametable.MaxNumber == 0)
            nametable.MaxNumber = 10000;
        nametable.UpdateDate = PbSTD.StringToInt(jsonObj.getAsString("21"));
        nametable.UpdateTime = PbSTD.StringToInt(jsonObj.getAsString("22"));
        nametable.NameTableCRC = PbSTD.StringToInt(jsonObj.getAsString("100"));
        // The value is cut to a byte and then sign-extended to short. For example, 200 becomes -56
        // and 100 stays 100.
        nametable.NameTableUpdate = (short) (byte) PbSTD.StringToInt(jsonObj.getAsString("101"));
        JSONArray dataArray = (JSONArray) jsonObj.get("TableSize");
        if (dataArray != null) {
            int nDataCount = dataArray.size();
            for (int i = 0; i < nDataCount; i++) {
                // Each TableSize element becomes one name-table item. A null element would throw
                // at the first getAsString below.
                JSONObject tableSizeObj = (JSONObject) dataArray.get(i);
                PbNameTableItem item = new PbNameTableItem();

                item.MarketID = nametable.MarketID;
                // ContractID keeps its default when key "10" is absent; the next two fields use
                // get() for the same presence test.
                if (tableSizeObj.getAsString("10") != null)
                    item.ContractID = tableSizeObj.getAsString("10");
                if (tableSizeObj.get("2") != null)
                    item.ExchContractID = tableSizeObj.getAsString("2");
                if (tableSizeObj.get("3") != null)
                    item.ContractName = tableSizeObj.getAsString("3");
                item.GroupOffset = (short) PbSTD.StringToInt(tableSizeObj.getAsString("17"));
                item.PriceDecimal = (short) PbSTD.StringToInt(tableSizeObj.getAsString("14"));
                item.VolUnit = (short) PbSTD.StringToInt(tableSizeObj.getAsString("15"));
                item.PriceRate = PbSTD.StringToInt(tableSizeObj.getAsString("16"));
                item.ContractCRC = (short) PbSTD.StringToInt(tableSizeObj.getAsString("18"));
                item.ContractUpdate = (short) PbSTD.StringToInt(tableSizeObj.getAsString("102"));
                item.Multiplier = PbSTD.StringToInt(tableSizeObj.getAsString("19"));

                // The group is found by market id and GroupOffset, with no group code given. When
                // no group matches, GroupCode and GroupFlag keep their defaults, and that default
                // GroupCode is still registered by addGroup below.
                PbMarketBasicInfo.PbMarketGroupInfo groupInfo = marketInfo.searchMarketGroupInfo(item.MarketID, null, item.GroupOffset);
                if (groupInfo != null) {
                    item.GroupCode = groupInfo.Code;
                    item.GroupFlag = groupInfo.Flag;
                }

                // The item is added first, then its group code is registered on the table's group
                // list.
                nametable.add(item);
                nametable.addGroup(item.GroupCode);

                // For option markets, each contract is also seeded into the option store as a
                // stock record with its static fields, so quotes pushed later have a record
                // holding decimals, units and trading sections.
                if (PbDataTools.isQiQuanMarket(nRecordCount) || PbDataTools.isQHQiQuanMarket(nRecordCount)) {
                    PbStockRecord pbrecord = new PbStockRecord();
                    pbrecord.ContractID = item.ContractID;
                    pbrecord.MarketID = item.MarketID;
                    pbrecord.ContractName = item.ContractName;
                    pbrecord.GroupOffset = item.GroupOffset;
                    pbrecord.GroupCode = item.GroupCode;
                    pbrecord.GroupFlag = item.GroupFlag;
                    pbrecord.Multiplier = item.Multiplier;
                    pbrecord.PriceDecimal = item.PriceDecimal;
                    pbrecord.PriceRate = item.PriceRate;
                    pbrecord.VolUnit = item.VolUnit;
                    pbrecord.ExchContractID = item.ExchContractID;

                    if (marketBasicInfo != null) {
                        pbrecord.MarketCode = marketBasicInfo.Code;
                    }

                    // Copies the trading sections with a count of 4 and sets GroupFlag again from
                    // the group, the same value the item already took.
                    if (groupInfo != null) {
                        pbrecord.TradeFields = groupInfo.TradeFields;
                        PbSTD.memcpy(pbrecord.Start, groupInfo.Start, 4);
                        PbSTD.memcpy(pbrecord.End, groupInfo.End, 4);
                        pbrecord.GroupFlag = groupInfo.Flag;
                    }
                    // The outer test let either kind through, so this picks the futures-option
                    // store first and uses the plain option store otherwise.
                    if (PbDataTools.isQHQiQuanMarket(nRecordCount)) {
                        qhQiQuanData.updateData(pbrecord, true);
                    } else {
                        qiQuanData.updateData(pbrecord, true);
                    }
                }
            }
        }
        // Stored under the table's own short MarketID; put replaces any table already held for
        // that market.
        nameTables.put(nametable.MarketID, nametable);

        PbLog.i(LOG_TAG, "End parseCodeTableData" + nRecordCount);
        return true;
    }

    /**
     * Does the same work as parseCodeTableData for a table whose items were built before the call.
     * Here getData(nRecordCount) supplies the items to enrich, and nRecordCount also drives the
     * option-market tests.
     */
    public boolean setCodeTableDataFromNative(PbNameTable nametable, int nRecordCount) {
        if (nameTables == null) {
            return true;
        }
        if (nameTables.containsKey(nRecordCount)) return true;

        // MaxNumber follows the same rule as the JSON path: market info first, then 10000 when it
        // is 0.
        PbMarketBasicInfo marketBasicInfo = marketInfo.getItemByMarket(nametable.MarketID);
        if (marketBasicInfo != null) {
            nametable.MaxNumber = marketBasicInfo.MaxNumber;
        }
        if (nametable.MaxNumber == 0)
            nametable.MaxNumber = 10000;

        // When the table has no item list for nRecordCount, the method returns true without
        // storing the table.
        if (nametable.getData(nRecordCount) == null) return true;

        for (PbNameTableItem item : nametable.getData(nRecordCount)) {
            // Each item's MarketID is overwritten with the table's, and its group code and flag
            // are filled from market info. The items are already in the table, so only addGroup is
            // called here.
            item.MarketID = nametable.MarketID;
            PbMarketBasicInfo.PbMarketGroupInfo groupInfo = marketInfo.searchMarketGroupInfo(item.MarketID, null, item.GroupOffset);
            if (groupInfo != null) {
                item.GroupCode = groupInfo.Code;
                item.GroupFlag = groupInfo.Flag;
            }
            nametable.addGroup(item.GroupCode);

            if (PbDataTools.isQiQuanMarket(nRecordCount) || PbDataTools.isQHQiQuanMarket(nRecordCount)) {
                PbStockRecord pbrecord = new PbStockRecord();
                pbrecord.ContractID = item.ContractID;
                pbrecord.MarketID = item.MarketID;
                pbrecord.ContractName = item.ContractName;
                pbrecord.GroupOffset = item.GroupOffset;
                pbrecord.GroupCode = item.GroupCode;
                pbrecord.GroupFlag = item.GroupFlag;
                pbrecord.Multiplier = item.Multiplier;
                pbrecord.PriceDecimal = item.PriceDecimal;
                pbrecord.PriceRate = item.PriceRate;
                pbrecord.VolUnit = item.VolUnit;
                pbrecord.ExchContractID = item.ExchContractID;

                if (marketBasicInfo != null) {
                    pbrecord.MarketCode = marketBasicInfo.Code;
                }

                if (groupInfo != null) {
                    pbrecord.TradeFields = groupInfo.TradeFields;
                    PbSTD.memcpy(pbrecord.Start, groupInfo.Start, 4);
                    PbSTD.memcpy(pbrecord.End, groupInfo.End, 4);
                    pbrecord.GroupFlag = groupInfo.Flag;
                }
                if (PbDataTools.isQHQiQuanMarket(nRecordCount)) {
                    qhQiQuanData.updateData(pbrecord, true);
                } else {
                    qiQuanData.updateData(pbrecord, true);
                }
            }
        }
        // Replaces any table already held for the same market.
        nameTables.put(nametable.MarketID, nametable);

        return true;
    }

    public boolean parseGlobalParamInfoData(JSONObject jsonObj) {
        // There is no null check, so a null jsonObj throws here.
        JSONArray dataArray = (JSONArray) jsonObj.get("Data");
        if (dataArray != null) {
            int nRecordCount = dataArray.size();
            for (int i = 0; i < nRecordCount; i++) {
                JSONObject tableSizeObj = (JSONObject) dataArray.get(i);
                // Key "1" is read as a percentage and stored as a fraction in a static field of
                // PbViewTools; for example, "3.5" becomes 0.035. Each record overwrites the last,
                // so the final one wins. A missing key makes Float.valueOf throw a
                // NullPointerException, and non-numeric text makes it throw NumberFormatException.
                PbViewTools.m_dRateWithoutRisk = Float.valueOf(tableSizeObj.getAsString("1"))/100f;
            }
        }
        return true;
    }

    public boolean parseStockInfoData(JSONObject jsonObj) {// 解析股票基本信息数据
        // Parses each Data element into a base-info record for otherData. The first record seen
        // for a market and contract is kept, and later duplicates are dropped rather than merged.
        PbLog.e(LOG_TAG, "Start parseStockInfoData");

        if (jsonObj == null) {
            PbLog.e(LOG_TAG, "Start parseStockInfoData no data received");
            return false;
        }

        int nRecordCount = 0;
        JSONArray dataArray = (JSONArray) jsonObj.get("Data");
        if (dataArray != null) {
            int nDataCount = dataArray.size();
            for (int i = 0; i < nDataCount; i++) {
                JSONObject stockinfoObj = (JSONObject) dataArray.get(i);
                PbStockBaseInfoRecord baseinfo = new PbStockBaseInfoRecord();

                baseinfo.ContractID = stockinfoObj.getAsString("10");
                baseinfo.MarketID = (short) PbSTD.StringToInt(stockinfoObj.getAsString("11"));
                baseinfo.StopFlag = (byte) PbSTD.StringToInt(stockinfoObj.getAsString("1002"));
                baseinfo.Avg5Volume = PbSTD.StringToDouble(stockinfoObj.getAsString("1003"));
                baseinfo.TotalCapital = PbSTD.StringToDouble(stockinfoObj.getAsString("1010"));
                baseinfo.FlowCapital = PbSTD.StringToDouble(stockinfoObj.getAsString("1011"));
                baseinfo.AvgNetAssets = PbSTD.StringToDouble(stockinfoObj.getAsString("1012"));
                baseinfo.LastAvgProfit = PbSTD.StringToDouble(stockinfoObj.getAsString("1013"));
                baseinfo.ForecastAvgProfit = PbSTD.StringToDouble(stockinfoObj.getAsString("1014"));
                baseinfo.NetProfit = PbSTD.StringToDouble(stockinfoObj.getAsString("1015"));
                baseinfo.TotalAssets = PbSTD.StringToDouble(stockinfoObj.getAsString("1016"));
                baseinfo.TotalDebt = PbSTD.StringToDouble(stockinfoObj.getAsString("1017"));

                // Counted before the duplicate check, so the logged total includes skipped
                // duplicates.
                nRecordCount++;
                if (!otherData.isStockBaseInfoAdded(baseinfo.MarketID, baseinfo.ContractID)) {
                    otherData.addStockBaseInfo(baseinfo);
                }
            }
        }
        PbLog.e(LOG_TAG, "End parseStockInfoData,nRecordCount=" + nRecordCount);
        return true;
    }

    /**
     * 解析期权数据
     * @param jsonObj
     * @return
     */
    public boolean parseOptionInfoData(JSONObject jsonObj) {
        // Each Data element becomes an option record in the store for its market, and the option's
        // underlying is registered once per underlying market and code. Underlying details come
        // from name tables, so those must be loaded before option info.
        PbLog.e(LOG_TAG, "Start parseOptionInfoData");

        if (jsonObj == null) {
            PbLog.e(LOG_TAG, "Start parseOptionInfoData no data recieved");
            return false;
        }
        int nRecordCount = 0;

        JSONArray dataArray = (JSONArray) jsonObj.get("Data");
        if (dataArray != null) {
            int nDataCount = dataArray.size();
            for (int i = 0; i < nDataCount; i++) {
                JSONObject stockinfoObj = (JSONObject) dataArray.get(i);
                PbOptionRecord record = new PbOptionRecord();

                record.ContractID = stockinfoObj.getAsString("10");
                record.MarketID = (short) PbSTD.StringToInt(stockinfoObj.getAsString("11"));

                // TargetSymbol is set only when key "3001" exists; otherwise the split below works
                // on its default value.
                if (stockinfoObj.get("3001") != null)
                    record.TargetSymbol = stockinfoObj.getAsString("3001");

                // The underlying code and its market code are parts 1 and 2 of TargetSymbol, split
                // at '.' as PbSTD.GetValue numbers them.
                record.StockCode = PbSTD.GetValue(record.TargetSymbol, 1, '.');
                record.StockMarketCode = PbSTD.GetValue(record.TargetSymbol, 2, '.');

                // With no market-code part, the underlying is taken to trade in the option's own
                // market.
                if (record.StockMarketCode.length() > 0) {
                    record.StockMarket = marketInfo.getMarketId(record.StockMarketCode);
                } else {
                    record.StockMarket = record.MarketID;
                }

                record.OptionAttr = (byte) PbSTD.StringToInt(stockinfoObj.getAsString("3002"));
                record.OptionType = (byte) PbSTD.StringToInt(stockinfoObj.getAsString("3003"));
                record.StrikePrice = PbSTD.StringToValue(stockinfoObj.getAsString("3004"));
                record.StrikeDate = PbSTD.StringToInt(stockinfoObj.getAsString("3005"));
                // Integer division drops the last two digits; for example, 123456 gives 1234.
                record.StrikeDateNoDay = record.StrikeDate / 100;
                record.StrikeUnit = PbSTD.StringToInt(stockinfoObj.getAsString("3006"));
                record.OptionCP = (byte) PbSTD.StringToInt(stockinfoObj.getAsString("3007"));
                record.OptionAdjust = (byte) PbSTD.StringToInt(stockinfoObj.getAsString("3014"));
                record.OptionLife = (byte) PbSTD.StringToInt(stockinfoObj.getAsString("3015"));
                record.OpenLimit = (byte) PbSTD.StringToInt(stockinfoObj.getAsString("3016"));

                // 历史波动率
                record.HisVolatility = PbSTD.StringToValue(stockinfoObj.getAsString("6"));
                record.ImpliedVolatility = PbSTD.StringToValue(stockinfoObj.getAsString("3008"));
                record.Delta = PbSTD.StringToValue(stockinfoObj.getAsString("3009"));
                record.Gamma = PbSTD.StringToValue(stockinfoObj.getAsString("3010"));
                record.Rho = PbSTD.StringToValue(stockinfoObj.getAsString("3011"));
                record.Theta = PbSTD.StringToValue(stockinfoObj.getAsString("3012"));
                record.Vega = PbSTD.StringToValue(stockinfoObj.getAsString("3013"));
                record.AllowTactics = (short) PbSTD.StringToInt(stockinfoObj.getAsString("3017"));
                // 自动拆分日
                record.AutoSplitDate = PbSTD.StringToInt(stockinfoObj.getAsString("3018"));

                PbLog.i(LOG_TAG, "OptionData[" + nRecordCount + "]" + " marketId=" + record.MarketID + " Code=" + record.ContractID + " TargetSymbol=" + record.TargetSymbol);
                nRecordCount++;

                // A failed update is only logged; parsing goes on to the underlying and to the
                // next record.
                if (PbDataTools.isQHQiQuanMarket(record.MarketID)) {
                    if (!qhQiQuanData.updateOptionData(record)) {
                        PbLog.e(LOG_TAG, "ERROR: PbDataHQ QQ updateOptionData failed");
                    }
                } else {
                    if (!qiQuanData.updateOptionData(record)) {
                        PbLog.e(LOG_TAG, "ERROR: PbDataHQ QQ updateOptionData failed");
                    }
                }
                // Non-futures options register their underlying in qiQuanData once per StockMarket
                // and StockCode. Its static fields are copied from the first name-table item with
                // the same market and a case-insensitive ContractID match; without such an item,
                // only the code and market id are set.
                if (!PbDataTools.isQHQiQuanMarket(record.MarketID)) {
                    if (!qiQuanData.isBiaoDiAdded(record.StockMarket, record.StockCode)) {
                        PbStockRecord biaodi = new PbStockRecord();
                        biaodi.ContractID = record.StockCode;
                        biaodi.MarketID = record.StockMarket;
                        PbNameTable nametable = nameTables.get(record.StockMarket);
                        if (nametable != null) {
                            PbNameTableItem nameTableItem;
                            // Scans up to getNum(record.StockMarket) items; break keeps the first
                            // match.
                            for (int nIndex = 0; nIndex < nametable.getNum(record.StockMarket); nIndex++) {
                                nameTableItem = nametable.getItemData(nIndex);
                                if (nameTableItem != null && (nameTableItem.MarketID == record.StockMarket)
                                        && record.StockCode.equalsIgnoreCase(nameTableItem.ContractID)) {
                                    biaodi.PriceDecimal = nameTableItem.PriceDecimal;
                                    biaodi.PriceRate = nameTableItem.PriceRate;
                                    biaodi.VolUnit = nameTableItem.VolUnit;
                                    biaodi.Multiplier = nameTableItem.Multiplier;
                                    biaodi.ContractName = nameTableItem.ContractName;
                                    biaodi.ContractID = nameTableItem.ContractID;
                                    biaodi.MarketID = nameTableItem.MarketID;
                                    biaodi.GroupCode = nameTableItem.GroupCode;
                                    biaodi.ExchContractID = nameTableItem.ExchContractID;
                                    biaodi.GroupOffset = nameTableItem.GroupOffset;
                                    biaodi.GroupFlag = nameTableItem.GroupFlag;
                                    break;
                                }
                            }
                        }
                        // When no item matched, GroupOffset is still the record's default, and
                        // that value is used for the group lookup.
                        PbMarketBasicInfo.PbMarketGroupInfo groupInfo = marketInfo.searchMarketGroupInfo(biaodi.MarketID, null, biaodi.GroupOffset);
                        PbMarketBasicInfo infBasicInfo = marketInfo.getItemByMarket(biaodi.MarketID);
                        if (infBasicInfo != null) {
                            biaodi.MarketCode = infBasicInfo.Code;
                        }

                        if (groupInfo != null) {
                            biaodi.TradeFields = groupInfo.TradeFields;
                            PbSTD.memcpy(biaodi.Start, groupInfo.Start, 4);
                            PbSTD.memcpy(biaodi.End, groupInfo.End, 4);
                            biaodi.GroupFlag = groupInfo.Flag;
                        } else {
                            PbLog.e(LOG_TAG, "ERROR: MarketInfo.search failed," + "marketId=" + biaodi.MarketID
                                    + ",code=" + biaodi.ContractID);
                        }
                        // The underlying is added even when neither the name table nor the group
                        // lookup found anything.
                        qiQuanData.addBiaoDi(biaodi);
                    }
                } else {
                    //期货期权标的 解析
                    if (PbDataTools.isQHQiQuanMarket(record.MarketID) && !qhQiQuanData.isBiaoDiAdded(record.StockMarket, record.StockCode)) {
                        // Futures-option underlyings are matched against ContractID or
                        // ExchContractID, through the market's code-mapping rules when it has any.
                        // The isBiaoDiAdded check above uses the unmapped StockCode.
                        PbStockRecord biaodi = new PbStockRecord();
                        biaodi.ContractID = record.StockCode;
                        biaodi.MarketID = record.StockMarket;

                        // Mapping rules come from PbGlobalData for the underlying's market. A null
                        // or empty list means plain case-insensitive comparison below.
                        ArrayList<String> sExchangeMapRules=PbGlobalData.getInstance().getMarketCodeMapRules(record.StockMarket);
                        boolean isNeedMap=false;
                        if(sExchangeMapRules!=null&&!sExchangeMapRules.isEmpty()){
                            isNeedMap=true;
                        }

                        PbNameTable nametable = nameTables.get(record.StockMarket);
                        if (nametable != null) {
                            PbNameTableItem nameTableItem;
                            for (int nIndex = 0; nIndex < nametable.getNum(record.StockMarket); nIndex++) {
                                nameTableItem = nametable.getItemData(nIndex);
                                // With rules, PbDataTools.mapTradeCode decides whether the
                                // name-table code, or else its exchange code, corresponds to the
                                // option's StockCode.
                                if(isNeedMap){
                                    if (nameTableItem != null && (nameTableItem.MarketID == record.StockMarket)
                                            && (PbDataTools.mapTradeCode(nameTableItem.ContractID, record.StockCode, sExchangeMapRules)
                                            || PbDataTools.mapTradeCode(nameTableItem.ExchContractID, record.StockCode, sExchangeMapRules))) {
                                        biaodi.PriceDecimal = nameTableItem.PriceDecimal;
                                        biaodi.PriceRate = nameTableItem.PriceRate;
                                        biaodi.VolUnit = nameTableItem.VolUnit;
                                        biaodi.Multiplier = nameTableItem.Multiplier;
                                        biaodi.ContractName = nameTableItem.ContractName;
                                        biaodi.ContractID = nameTableItem.ContractID;
                                        biaodi.MarketID = nameTableItem.MarketID;
                                        biaodi.GroupCode = nameTableItem.GroupCode;
                                        biaodi.ExchContractID = nameTableItem.ExchContractID;
                                        biaodi.GroupOffset = nameTableItem.GroupOffset;
                                        biaodi.GroupFlag = nameTableItem.GroupFlag;
                                        // StockCode is replaced with the name-table ContractID and
                                        // the option is stored again, so the option kept in the
                                        // store names the underlying by the same code as the
                                        // underlying record added below.
                                        record.StockCode=nameTableItem.ContractID;
                                        qhQiQuanData.updateOptionData(record);
                                        break;
                                    }
                                }else{
                                    // Without rules, StockCode must equal the item's ContractID or
                                    // ExchContractID, ignoring case.
                                    if (nameTableItem != null && (nameTableItem.MarketID == record.StockMarket)
                                            && (record.StockCode.equalsIgnoreCase(nameTableItem.ContractID) || record.StockCode.equalsIgnoreCase(nameTableItem.ExchContractID))) {
                                        biaodi.PriceDecimal = nameTableItem.PriceDecimal;
                                        biaodi.PriceRate = nameTableItem.PriceRate;
                                        biaodi.VolUnit = nameTableItem.VolUnit;
                                        biaodi.Multiplier = nameTableItem.Multiplier;
                                        biaodi.ContractName = nameTableItem.ContractName;
                                        biaodi.ContractID = nameTableItem.ContractID;
                                        biaodi.MarketID = nameTableItem.MarketID;
                                        biaodi.GroupCode = nameTableItem.GroupCode;
                                        biaodi.ExchContractID = nameTableItem.ExchContractID;
                                        biaodi.GroupOffset = nameTableItem.GroupOffset;
                                        biaodi.GroupFlag = nameTableItem.GroupFlag;
                                        record.StockCode=nameTableItem.ContractID;
                                        qhQiQuanData.updateOptionData(record);
                                        break;
                                    }
                                }

                            }
                        }
                        // As in the branch above, group and market code are looked up from the
                        // underlying's offset and market.
                        PbMarketBasicInfo.PbMarketGroupInfo groupInfo = marketInfo.searchMarketGroupInfo(biaodi.MarketID, null, biaodi.GroupOffset);
                        PbMarketBasicInfo infBasicInfo = marketInfo.getItemByMarket(biaodi.MarketID);
                        if (infBasicInfo != null) {
                            biaodi.MarketCode = infBasicInfo.Code;
                        }

                        if (groupInfo != null) {
                            biaodi.TradeFields = groupInfo.TradeFields;
                            PbSTD.memcpy(biaodi.Start, groupInfo.Start, 4);
                            PbSTD.memcpy(biaodi.End, groupInfo.End, 4);
                            biaodi.GroupFlag = groupInfo.Flag;
                        } else {
                            // With no group info, the underlying is still added, without trading
                            // sections.
                            PbLog.e(LOG_TAG, "ERROR: MarketInfo.search failed," + "marketId=" + biaodi.MarketID
                                    + ",code=" + biaodi.ContractID);
                        }
                        // Added under the resolved ContractID when a match rewrote it, or under
                        // the raw StockCode when nothing matched.
                        qhQiQuanData.addBiaoDi(biaodi);
                    }
                }
            }
        }

        PbLog.e(LOG_TAG, "End parseOptionInfoData,nRecordCount=" + nRecordCount);
        return true;
    }

    /**
     * Builds a standalone quote record from one push object and returns it without storing it. It
     * differs from parseHQPushData in three ways: volume becomes 0 when key "35" is absent, depth
     * is capped at five levels, and the index statistics go on the returned record.
     */
    public PbStockRecord parseHQPushDataWithJSON(JSONObject jsonObj) {// 解析在线行情数据set,通过json改变客户端数据
        if (jsonObj == null) return null;

        PbStockRecord pbRecord = new PbStockRecord();
        pbRecord.HQRecord = new PbHQRecord();

        // Price, volume, amount and open-interest fields start at HQ_INVALID_PRICE, so a key that
        // is missing stays distinct from a real zero.
        pbRecord.HQRecord.nLastClose = HQ_INVALID_PRICE;
        pbRecord.HQRecord.nLastClear = HQ_INVALID_PRICE;

        pbRecord.HQRecord.nOpenPrice = HQ_INVALID_PRICE;
        pbRecord.HQRecord.nHighPrice = HQ_INVALID_PRICE;
        pbRecord.HQRecord.nLowPrice = HQ_INVALID_PRICE;
        pbRecord.HQRecord.nLastPrice = HQ_INVALID_PRICE;
        pbRecord.HQRecord.nUpperLimit = HQ_INVALID_PRICE;
        pbRecord.HQRecord.nLowerLimit = HQ_INVALID_PRICE;
        pbRecord.HQRecord.nAveragePrice = HQ_INVALID_PRICE;
        pbRecord.HQRecord.nClearPrice = HQ_INVALID_PRICE;
        pbRecord.HQRecord.nClosePrice = HQ_INVALID_PRICE;
        pbRecord.HQRecord.volume = HQ_INVALID_PRICE;
        pbRecord.HQRecord.amount = HQ_INVALID_PRICE;
        pbRecord.HQRecord.dOpenInterest = HQ_INVALID_PRICE;

        pbRecord.HQRecord.ContractID = jsonObj.getAsString("10");
        pbRecord.HQRecord.MarketID = (short) PbSTD.StringToInt(jsonObj.getAsString("11"));


        pbRecord.HQRecord.nTradeDate = PbSTD.StringToInt(jsonObj.getAsString("20"));
        pbRecord.HQRecord.nUpdateDate = PbSTD.StringToInt(jsonObj.getAsString("21"));
        pbRecord.HQRecord.nUpdateTime = PbSTD.StringToInt(jsonObj.getAsString("22"));
        if (jsonObj.getAsString("23") != null)
            pbRecord.HQRecord.nLastClose = PbSTD.StringToInt(jsonObj.getAsString("23"));
        if (jsonObj.getAsString("24") != null)
            pbRecord.HQRecord.nLastClear = PbSTD.StringToInt(jsonObj.getAsString("24"));
        // The last settlement price falls back to the last close when it is 0 or missing. For
        // example, with "24" absent and "23" = 1000, both become 1000. With both keys absent, both
        // stay -9999.
        if (pbRecord.HQRecord.nLastClear == 0 || pbRecord.HQRecord.nLastClear == HQ_INVALID_PRICE)
            pbRecord.HQRecord.nLastClear = pbRecord.HQRecord.nLastClose;

        pbRecord.HQRecord.dLastOpenInterest = PbSTD.StringToDouble(jsonObj.getAsString("25"));

        if (jsonObj.getAsString("26") != null)
            pbRecord.HQRecord.nOpenPrice = PbSTD.StringToInt(jsonObj.getAsString("26"));
        if (jsonObj.getAsString("27") != null)
            pbRecord.HQRecord.nHighPrice = PbSTD.StringToInt(jsonObj.getAsString("27"));
        if (jsonObj.getAsString("28") != null)
            pbRecord.HQRecord.nLowPrice = PbSTD.StringToInt(jsonObj.getAsString("28"));
        if (jsonObj.getAsString("29") != null)
            pbRecord.HQRecord.nLastPrice = PbSTD.StringToInt(jsonObj.getAsString("29"));
        if (jsonObj.getAsString("30") != null)
            pbRecord.HQRecord.nUpperLimit = PbSTD.StringToInt(jsonObj.getAsString("30"));
        if (jsonObj.getAsString("31") != null)
            pbRecord.HQRecord.nLowerLimit = PbSTD.StringToInt(jsonObj.getAsString("31"));
        if (jsonObj.getAsString("32") != null)
            pbRecord.HQRecord.nAveragePrice = PbSTD.StringToInt(jsonObj.getAsString("32"));
        if (jsonObj.getAsString("33") != null)
            pbRecord.HQRecord.nClearPrice = PbSTD.StringToInt(jsonObj.getAsString("33"));
        if (jsonObj.getAsString("34") != null)
            pbRecord.HQRecord.nClosePrice = PbSTD.StringToInt(jsonObj.getAsString("34"));

        // Unlike parseHQPushData, a missing volume becomes 0 here instead of the sentinel.
        if (jsonObj.getAsString("35") != null)
            pbRecord.HQRecord.volume = PbSTD.StringToDouble(jsonObj.getAsString("35"));
        else
            pbRecord.HQRecord.volume = 0;
        if (jsonObj.getAsString("36") != null)
            pbRecord.HQRecord.amount = PbSTD.StringToDouble(jsonObj.getAsString("36"));

        if (jsonObj.getAsString("39") != null)
            pbRecord.HQRecord.dOpenInterest = PbSTD.StringToDouble(jsonObj.getAsString("39"));

        // TID 16 records carry index breadth statistics instead of tick and depth fields; the
        // other branch fills tick, liquidity and order-book data.
        if (PbSTD.StringToInt(jsonObj.getAsString("TID")) == 16) {
            pbRecord.IndexRecord = new PbIndexRecord();
            pbRecord.IndexRecord.CalcNum = (short)PbSTD.StringToInt(jsonObj.getAsString("6003"));
            pbRecord.IndexRecord.RaiseNum = (short)PbSTD.StringToInt(jsonObj.getAsString("6001"));
            pbRecord.IndexRecord.DownNum = (short)PbSTD.StringToInt(jsonObj.getAsString("6002"));
            if (jsonObj.get("6004") != null)
                pbRecord.IndexRecord.LeadStock = jsonObj.getAsString("6004");
            pbRecord.IndexRecord.AvgRaiseRate = PbSTD.StringToValue(jsonObj.getAsString("6005"));
            pbRecord.IndexRecord.AvgUpIntens= PbSTD.StringToValue(jsonObj.getAsString("6011"));
            pbRecord.IndexRecord.AvgFallIntens= PbSTD.StringToValue(jsonObj.getAsString("6012"));
            pbRecord.IndexRecord.QuickRaiseNum = (short)PbSTD.StringToInt(jsonObj.getAsString("6013"));
            pbRecord.IndexRecord.QuickDownNum = (short)PbSTD.StringToInt(jsonObj.getAsString("6014"));
            pbRecord.IndexRecord.QuickRaiseDifP = PbSTD.StringToInt(jsonObj.getAsString("6015"));
            pbRecord.IndexRecord.QuickDownDifP = PbSTD.StringToInt(jsonObj.getAsString("6016"));
            pbRecord.IndexRecord.QuickRaiseTO = PbSTD.StringToDouble(jsonObj.getAsString("6017"));
            pbRecord.IndexRecord.QuickDownTO = PbSTD.StringToDouble(jsonObj.getAsString("6018"));
            pbRecord.IndexRecord.EnergyDiff = PbSTD.StringToDouble(jsonObj.getAsString("6019"));
            pbRecord.IndexRecord.LeadStockPrice = PbSTD.StringToInt(jsonObj.getAsString("6006"));
            pbRecord.IndexRecord.LeadStockUpRate = PbSTD.StringToValue(jsonObj.getAsString("6007"));
        } else {
            // This branch covers every record whose TID is not 16.
            pbRecord.HQRecord.nTradeTicks = PbSTD.StringToInt(jsonObj.getAsString("44"));
            pbRecord.HQRecord.nTradeDirect = PbSTD.StringToInt(jsonObj.getAsString("45"));
            pbRecord.HQRecord.nCurrentVolume = HQ_INVALID_PRICE;
            if (jsonObj.getAsString("47") != null)
                pbRecord.HQRecord.nCurrentVolume = PbSTD.StringToInt(jsonObj.getAsString("47"));
            pbRecord.HQRecord.dLiquidity = PbSTD.StringToValue(jsonObj.getAsString("48"));
            if (jsonObj.getAsString("64") != null)
                pbRecord.HQRecord.Min5UpRate = PbSTD.StringToValue(jsonObj.getAsString("64"));

            // Avg5Volume and dWPL keep the sentinel when their keys are absent.
            pbRecord.HQRecord.Avg5Volume = HQ_INVALID_PRICE;
            if (jsonObj.getAsString("1003") != null)
                pbRecord.HQRecord.Avg5Volume = PbSTD.StringToDouble(jsonObj.getAsString("1003"));
            pbRecord.HQRecord.dWPL = HQ_INVALID_PRICE;
            if (jsonObj.getAsString("37") != null)
                pbRecord.HQRecord.dWPL = PbSTD.StringToValue(jsonObj.getAsString("37"));

            pbRecord.HQRecord.TradingStatus = (byte) PbSTD.StringToInt(jsonObj.getAsString("7"));

            JSONArray depthBuyArray = (JSONArray) jsonObj.get("BidSize");

            // 买多档委托的初始化数据，只起到占位的作用
            int nMaxBuyCount = Math.min(5, pbRecord.HQRecord.buyPrice.length);
            // The bound is the smaller of 5 and the array length. The sentinel is written first,
            // so levels the JSON omits read -9999 rather than 0; slots at index 5 and beyond are
            // not touched.
            for (int record = 0; record < nMaxBuyCount; record++) {
                pbRecord.HQRecord.buyPrice[record] = HQ_INVALID_PRICE;
                pbRecord.HQRecord.buyVolume[record] = HQ_INVALID_PRICE;
            }

            // 获取买档委托数据
            if (depthBuyArray != null) {
                int nRecordCount = depthBuyArray.size();
                // Stops at whichever is smaller, the JSON entries or the bound. For example, 8
                // BidSize entries fill only levels 0 to 4.
                for (int record = 0; (record < nRecordCount) && (record < nMaxBuyCount); record++) {
                    JSONObject depthBuyObj = (JSONObject) depthBuyArray.get(record);
                    pbRecord.HQRecord.buyPrice[record] = PbSTD.StringToInt(depthBuyObj.getAsString("40"));
                    pbRecord.HQRecord.buyVolume[record] = PbSTD.StringToInt(depthBuyObj.getAsString("41"));
                }
            }
            // 卖多档委托的初始化数据，只起到占位的作用
            for (int record = 0; record < nMaxBuyCount; record++) {
                /**
                 * The sell side uses the same bound, so buy and sell depth always cover the same
                 * number of levels.
                 */
                pbRecord.HQRecord.sellPrice[record] = HQ_INVALID_PRICE;
                pbRecord.HQRecord.sellVolume[record] = HQ_INVALID_PRICE;
            }
            // 获取卖档委托数据
            JSONArray depthSellArray = (JSONArray) jsonObj.get("AskSize");
            if (depthSellArray != null) {
                int nRecordCount = depthSellArray.size();
                for (int record = 0; (record < nRecordCount) && (record < nMaxBuyCount); record++) {
                    JSONObject depthSellObj = (JSONObject) depthSellArray.get(record);
                    pbRecord.HQRecord.sellPrice[record] = PbSTD.StringToInt(depthSellObj.getAsString("42"));
                    pbRecord.HQRecord.sellVolume[record] = PbSTD.StringToInt(depthSellObj.getAsString("43"));
                }
            }
        }

        return pbRecord;
    }
    /**
     * @param jsonObj
     * @return 传递数据解析在线行情数据set
     */
    public boolean parseHQPushData(JSONObject jsonObj) {// 解析在线行情数据set
        // Parses one push object into a quote and, for index records (TID 16), an index record,
        // then merges them into the store that owns the contract. When no store accepts the quote,
        // a new record is built from it and added.
        if (jsonObj == null) {
            PbLog.e(LOG_TAG, "Start parseHQPushData no data recieved");
            return false;
        }

        // The same defaults and fallbacks as parseHQPushDataWithJSON apply, except that volume
        // keeps the -9999 sentinel when key "35" is absent.
        PbHQRecord record = new PbHQRecord();

        record.nLastClose = HQ_INVALID_PRICE;
        record.nLastClear = HQ_INVALID_PRICE;

        record.nOpenPrice = HQ_INVALID_PRICE;
        record.nHighPrice = HQ_INVALID_PRICE;
        record.nLowPrice = HQ_INVALID_PRICE;
        record.nLastPrice = HQ_INVALID_PRICE;
        record.nUpperLimit = HQ_INVALID_PRICE;
        record.nLowerLimit = HQ_INVALID_PRICE;
        record.nAveragePrice = HQ_INVALID_PRICE;
        record.nClearPrice = HQ_INVALID_PRICE;
        record.nClosePrice = HQ_INVALID_PRICE;
        record.volume = HQ_INVALID_PRICE;
        record.amount = HQ_INVALID_PRICE;
        record.dOpenInterest = HQ_INVALID_PRICE;

        record.ContractID = jsonObj.getAsString("10");
        record.MarketID = (short) PbSTD.StringToInt(jsonObj.getAsString("11"));

        record.nTradeDate = PbSTD.StringToInt(jsonObj.getAsString("20"));
        record.nUpdateDate = PbSTD.StringToInt(jsonObj.getAsString("21"));
        record.nUpdateTime = PbSTD.StringToInt(jsonObj.getAsString("22"));
        if (jsonObj.getAsString("23") != null)
            record.nLastClose = PbSTD.StringToInt(jsonObj.getAsString("23"));
        if (jsonObj.getAsString("24") != null)
            record.nLastClear = PbSTD.StringToInt(jsonObj.getAsString("24"));
        // Example: "24" = 0 and "23" = 2500 gives nLastClear = 2500.
        if (record.nLastClear == 0 || record.nLastClear == HQ_INVALID_PRICE)
            record.nLastClear = record.nLastClose;

        record.dLastOpenInterest = PbSTD.StringToDouble(jsonObj.getAsString("25"));

        if (jsonObj.getAsString("26") != null)
            record.nOpenPrice = PbSTD.StringToInt(jsonObj.getAsString("26"));
        if (jsonObj.getAsString("27") != null)
            record.nHighPrice = PbSTD.StringToInt(jsonObj.getAsString("27"));
        if (jsonObj.getAsString("28") != null)
            record.nLowPrice = PbSTD.StringToInt(jsonObj.getAsString("28"));
        if (jsonObj.getAsString("29") != null)
            record.nLastPrice = PbSTD.StringToInt(jsonObj.getAsString("29"));
        if (jsonObj.getAsString("30") != null)
            record.nUpperLimit = PbSTD.StringToInt(jsonObj.getAsString("30"));
        if (jsonObj.getAsString("31") != null)
            record.nLowerLimit = PbSTD.StringToInt(jsonObj.getAsString("31"));
        if (jsonObj.getAsString("32") != null)
            record.nAveragePrice = PbSTD.StringToInt(jsonObj.getAsString("32"));
        if (jsonObj.getAsString("33") != null)
            record.nClearPrice = PbSTD.StringToInt(jsonObj.getAsString("33"));
        if (jsonObj.getAsString("34") != null)
            record.nClosePrice = PbSTD.StringToInt(jsonObj.getAsString("34"));

        if (jsonObj.getAsString("35") != null)
            record.volume = PbSTD.StringToDouble(jsonObj.getAsString("35"));
        if (jsonObj.getAsString("36") != null)
            record.amount = PbSTD.StringToDouble(jsonObj.getAsString("36"));

        if (jsonObj.getAsString("39") != null)
            record.dOpenInterest = PbSTD.StringToDouble(jsonObj.getAsString("39"));

        // Stays null for non-index records, and the stores receive null as the index argument.
        PbIndexRecord indexRecord = null;
        if (PbSTD.StringToInt(jsonObj.getAsString("TID")) == 16) {
            indexRecord = new PbIndexRecord();
            indexRecord.CalcNum = (short)PbSTD.StringToInt(jsonObj.getAsString("6003"));//个股个数
            indexRecord.RaiseNum = (short)PbSTD.StringToInt(jsonObj.getAsString("6001"));//上涨个数
            indexRecord.DownNum = (short)PbSTD.StringToInt(jsonObj.getAsString("6002"));//下跌个数
            if (jsonObj.get("6004") != null)
                indexRecord.LeadStock = jsonObj.getAsString("6004");//领涨股票
            indexRecord.AvgRaiseRate = PbSTD.StringToValue(jsonObj.getAsString("6005"));//平均涨幅
            indexRecord.AvgUpIntens= PbSTD.StringToValue(jsonObj.getAsString("6011"));//平均上涨力度
            indexRecord.AvgFallIntens= PbSTD.StringToValue(jsonObj.getAsString("6012"));//平均下跌力度
            indexRecord.QuickRaiseNum = (short)PbSTD.StringToInt(jsonObj.getAsString("6013"));//快速上涨个数
            indexRecord.QuickDownNum = (short)PbSTD.StringToInt(jsonObj.getAsString("6014"));//快速下跌个数
            indexRecord.QuickRaiseDifP = PbSTD.StringToInt(jsonObj.getAsString("6015"));//快速上涨差价
            indexRecord.QuickDownDifP = PbSTD.StringToInt(jsonObj.getAsString("6016"));//快速下跌差价
            indexRecord.QuickRaiseTO = PbSTD.StringToDouble(jsonObj.getAsString("6017"));//快速上涨差值
            indexRecord.QuickDownTO = PbSTD.StringToDouble(jsonObj.getAsString("6018"));//快速下跌差值
            indexRecord.EnergyDiff = PbSTD.StringToDouble(jsonObj.getAsString("6019"));//能量差
            indexRecord.LeadStockPrice = PbSTD.StringToInt(jsonObj.getAsString("6006"));//领涨股现价
            indexRecord.LeadStockUpRate = PbSTD.StringToValue(jsonObj.getAsString("6007"));//领涨股涨幅
        } else {

        // This block belongs to the else of the TID test, even though its indentation does not
        // show it.
        record.nTradeTicks = PbSTD.StringToInt(jsonObj.getAsString("44"));
        record.nTradeDirect = PbSTD.StringToInt(jsonObj.getAsString("45"));
        record.nCurrentVolume = HQ_INVALID_PRICE;
        if (jsonObj.getAsString("47") != null)
            record.nCurrentVolume = PbSTD.StringToInt(jsonObj.getAsString("47"));
        record.dLiquidity = PbSTD.StringToValue(jsonObj.getAsString("48"));
        if (jsonObj.getAsString("64") != null)
            record.Min5UpRate = PbSTD.StringToValue(jsonObj.getAsString("64"));

        record.Avg5Volume = HQ_INVALID_PRICE;
        if (jsonObj.getAsString("1003") != null)
            record.Avg5Volume = PbSTD.StringToDouble(jsonObj.getAsString("1003"));
        record.dWPL = HQ_INVALID_PRICE;
        if (jsonObj.getAsString("37") != null)
            record.dWPL = PbSTD.StringToValue(jsonObj.getAsString("37"));

        record.TradingStatus = (byte) PbSTD.StringToInt(jsonObj.getAsString("7"));

        JSONArray depthBuyArray = (JSONArray) jsonObj.get("BidSize");

        // 买多档委托的初始化数据，只起到占位的作用
        int nMaxBuyCount = Math.min(record.buyPrice.length, record.sellPrice.length);
        // Here the bound is the smaller of the buy and sell array lengths, with no cap of five, so
        // depth up to the array length is kept. The same bound is used on the sell side.
        for (int record0 = 0; record0 < nMaxBuyCount; record0++) {
            record.buyPrice[record0] = HQ_INVALID_PRICE;
            record.buyVolume[record0] = HQ_INVALID_PRICE;
        }

        // 获取买档委托数据
        if (depthBuyArray != null) {
            int nRecordCount = depthBuyArray.size();
            // JSON levels past the bound are ignored, and levels the JSON does not reach keep the
            // -9999 placeholder.
            for (int record0 = 0; (record0 < nRecordCount) && (record0 < nMaxBuyCount); record0++) {
                JSONObject depthBuyObj = (JSONObject) depthBuyArray.get(record0);
                record.buyPrice[record0] = PbSTD.StringToInt(depthBuyObj.getAsString("40"));
                record.buyVolume[record0] = PbSTD.StringToInt(depthBuyObj.getAsString("41"));
            }
        }
        // 卖多档委托的初始化数据，只起到占位的作用
        for (int record0 = 0; record0 < nMaxBuyCount; record0++) {
            record.sellPrice[record0] = HQ_INVALID_PRICE;
            record.sellVolume[record0] = HQ_INVALID_PRICE;
        }
        // 获取卖档委托数据
        JSONArray depthSellArray = (JSONArray) jsonObj.get("AskSize");
        if (depthSellArray != null) {
            int nRecordCount = depthSellArray.size();
            for (int record0 = 0; (record0 < nRecordCount) && (record0 < nMaxBuyCount); record0++) {
                JSONObject depthSellObj = (JSONObject) depthSellArray.get(record0);
                record.sellPrice[record0] = PbSTD.StringToInt(depthSellObj.getAsString("42"));
                record.sellVolume[record0] = PbSTD.StringToInt(depthSellObj.getAsString("43"));
            }
        }
        }

        // Quotes for option markets and futures-option markets go only to their own store, with
        // the flag set to true. Every other quote may belong to an underlying, so both option
        // stores get it through updateBiaoDiHQData before otherData.
        if (PbDataTools.isQiQuanMarket(record.MarketID)) {
            if (!qiQuanData.updateHQData(record, indexRecord, true)) {
                PbLog.e(LOG_TAG, "qiquan update hq data fail");
            }
        } else if (PbDataTools.isQHQiQuanMarket(record.MarketID)) {
            if (!qhQiQuanData.updateHQData(record, indexRecord, true)) {
                PbLog.e(LOG_TAG, "qiquan update hq data fail");
            }
        } else {
            qiQuanData.updateBiaoDiHQData(record, indexRecord, false);
            qhQiQuanData.updateBiaoDiHQData(record, indexRecord, false);
            // When otherData reports failure, a new stock record is assembled from this quote, the
            // contract's name-table item and its market group, and then added to otherData.
            if (!otherData.updateHQData(record, indexRecord, false)) {
                PbLog.e(LOG_TAG, "ERROR: PbHQDataOther::updateHQData failed");
                {
                    PbStockRecord rd = new PbStockRecord();
                    // The guard covers a new PbStockRecord that does not create its own HQRecord.
                    if (rd.HQRecord == null)
                        rd.HQRecord = new PbHQRecord();
                    // The quote is copied into the new record's own HQRecord, and bNewUpdated is
                    // set to true.
                    rd.HQRecord.copyData(record);
                    rd.HQRecord.bNewUpdated = true;
                    if (indexRecord != null) {
                        if (rd.IndexRecord == null) {
                            rd.IndexRecord = new PbIndexRecord();
                        }
                        rd.IndexRecord.copyData(indexRecord);
                    }

                    // The first name-table item with the same market and a case-insensitive
                    // ContractID match supplies decimals, units, names and group fields. Without a
                    // match, those fields keep their defaults.
                    PbNameTable nametable = nameTables.get(rd.HQRecord.MarketID);
                    if (nametable != null) {
                        PbNameTableItem nameTableItem;
                        for (int nIndex = 0; nIndex < nametable.getNum(rd.HQRecord.MarketID); nIndex++) {
                            nameTableItem = nametable.getItemData(nIndex);
                            if (nameTableItem != null && (nameTableItem.MarketID == rd.HQRecord.MarketID)
                                    && rd.HQRecord.ContractID.equalsIgnoreCase(nameTableItem.ContractID)) {
                                rd.PriceDecimal = nameTableItem.PriceDecimal;
                                rd.PriceRate = nameTableItem.PriceRate;
                                rd.VolUnit = nameTableItem.VolUnit;
                                rd.Multiplier = nameTableItem.Multiplier;
                                rd.ContractName = nameTableItem.ContractName;
                                rd.ContractID = nameTableItem.ContractID;
                                rd.MarketID = nameTableItem.MarketID;
                                rd.GroupCode = nameTableItem.GroupCode;
                                rd.ExchContractID = nameTableItem.ExchContractID;
                                rd.GroupOffset = nameTableItem.GroupOffset;
                                rd.GroupFlag = nameTableItem.GroupFlag;
                                break;
                            }
                        }
                    }
                    // When no name-table item matched, the default GroupOffset is used for this
                    // lookup.
                    PbMarketBasicInfo.PbMarketGroupInfo groupInfo = marketInfo.searchMarketGroupInfo(rd.HQRecord.MarketID, null, rd.GroupOffset);
                    PbMarketBasicInfo infBasicInfo = marketInfo.getItemByMarket(rd.HQRecord.MarketID);
                    if (infBasicInfo != null) {
                        rd.MarketCode = infBasicInfo.Code;
                    }

                    if (groupInfo != null) {
                        rd.TradeFields = groupInfo.TradeFields;
                        PbSTD.memcpy(rd.Start, groupInfo.Start, 4);
                        PbSTD.memcpy(rd.End, groupInfo.End, 4);
                        rd.GroupFlag = groupInfo.Flag;
                    } else {
                        PbLog.e(LOG_TAG, "ERROR: MarketInfo.search failed," + "marketId=" + rd.HQRecord.MarketID
                                + ",code=" + rd.HQRecord.ContractID);
                    }
                    // Added even when the group lookup failed; in that case the record has no
                    // trading sections.
                    otherData.addRecord(rd, false);
                }
            }
        }

        // Returns true whenever the object was non-null; failed store updates only appear in the
        // log.
        return true;
    }

    public boolean parseHQQuotationData(JSONObject jsonObj, int functionNo) {// 解析在线行情数据set
        if (jsonObj == null) {
            PbLog.e(LOG_TAG, "Start parseHQQuotationData no data recieved");
            return false;
        }
        // A "Data" array is treated as a batch of push records, and an object without one is
        // treated as a single record. The functionNo argument is not read.
        JSONArray dataSizeArray = (JSONArray) jsonObj.get("Data");
        if (dataSizeArray != null) {
            int nRecordCount = dataSizeArray.size();
            for (int nRecord = 0; nRecord < nRecordCount; nRecord++) {
                JSONObject dataSizeObj = (JSONObject) dataSizeArray.get(nRecord);
                // The per-record result is ignored, so a null element only logs an error and the
                // loop continues.
                parseHQPushData(dataSizeObj);
            }
        } else {
            parseHQPushData(jsonObj);
        }

        return true;
    }

    /**
     * @param jsonObj
     * @return 是否每条记录都包含分时数据
     */
    public boolean bNoMoreDateTrend(JSONObject jsonObj) {
        // Returns false when jsonObj is null or any Data element lacks a TrendSize array. It
        // returns true when all have one or when there is no Data array. The log text names
        // parseHQTrendData.
        PbLog.i(LOG_TAG, "Start parseHQTrendData");
        if (jsonObj == null) {
            PbLog.e(LOG_TAG, "Start parseHQTrendData no data recieved");
            return false;
        }
        JSONArray dataSizeArray = (JSONArray) jsonObj.get("Data");
        if (dataSizeArray != null) {
            int nRecordCount = dataSizeArray.size();
            for (int record = 0; record < nRecordCount; record++) {
                JSONObject dataSizeObj = (JSONObject) dataSizeArray.get(record);
                JSONArray trendArray = (JSONArray) dataSizeObj.get("TrendSize");
                if (trendArray == null) return false;
            }
        }
        return true;
    }
    /**
     * 分时数据条数。
     */
    public int getTrendNum(PbStockRecord pbstockrecord) {
        // Adds the minutes of each trading section as PbSTD.getMinutes counts them, then adds one
        // for the opening minute. For example, two sections of 120 minutes give 241, and a null
        // record or a total of 0 or less also gives 241.
        int nTrendNum = 0;
        if (pbstockrecord != null) {
            for (int index = 0; index < pbstockrecord.TradeFields; index++) {
                nTrendNum += PbSTD.getMinutes(pbstockrecord.Start[index], pbstockrecord.End[index]);
            }
        }
        if (nTrendNum <= 0) {// 如果分时的长度为0，则默认为241条
            nTrendNum = 241;
        } else {
            nTrendNum += 1;
        }
        return nTrendNum;
    }
    /**
     * @param jsonObj
     * @return 分时数据。
     */
    public ArrayList<PbTrendRecord> parseHQTrendData(JSONObject jsonObj, PbStockRecord PbStockRecord) {// 解析分时数据
        // Only the first Data element is used. Cumulative volume and amount become per-node
        // increments, nodes are capped at 1500, and a second pass fills zero prices, missing
        // open/high/low and missing open interest from earlier values. It returns null for a null
        // argument, a missing Data array or an empty one.
        PbLog.i(LOG_TAG, "Start parseHQTrendData");

        if (jsonObj == null || PbStockRecord == null) {
            PbLog.e(LOG_TAG, "Start parseHQTrendData no data recieved");
            return null;
        }
        JSONArray dataSizeArray = (JSONArray) jsonObj.get("Data");
        if (dataSizeArray != null) {
            int nRecordCount = dataSizeArray.size();
            if (nRecordCount > 0) {
                JSONObject firstDate = (JSONObject) dataSizeArray.get(0);
                int nLastClose = PbSTD.StringToInt(firstDate.getAsString("23"));
                int nLastClear = PbSTD.StringToInt(firstDate.getAsString("24"));
                int date = PbSTD.StringToInt(firstDate.getAsString("20"));
                int nDefaultPrice = 0;

                int nLastBasePrice = 0;

                // Chooses the previous-day reference price. For markets based on settlement, the
                // base is last clear with last close as fallback; for others it is the reverse.
                // For example, settlement-based with last clear 0 and last close 5000 gives a base
                // of 5000.
                if (PbDataTools.isBaseOnLastClear(PbStockRecord.MarketID, PbStockRecord.GroupFlag)) {
                    nDefaultPrice = nLastClose;
                    nLastBasePrice = nLastClear;
                } else {
                    nDefaultPrice = nLastClear;
                    nLastBasePrice = nLastClose;
                }

                if (nLastBasePrice == 0) {
                    nLastBasePrice = nDefaultPrice;
                }

                // Without a TrendSize array, a zero-filled list of getTrendNum nodes is built
                // below, and the second pass then gives those nodes their prices.
                JSONArray trendArray = (JSONArray) firstDate.get("TrendSize");

                ArrayList<PbTrendRecord> list = null;

                if (trendArray != null) {
                    int nTrendCount = trendArray.size();
                    list = new ArrayList<PbTrendRecord>(nTrendCount);
                    int nRealCount = 0;
                    double lastVolume = 0;// 上一个成交量

                    double lastAmount = 0;// 上个成交额
                    for (int trend = 0; trend < nTrendCount; trend++) {
                        JSONObject trendObj = (JSONObject) trendArray.get(trend);
                        PbTrendRecord trendNode = new PbTrendRecord();
                        trendNode.date = PbSTD.StringToInt(trendObj.getAsString("21"));
                        trendNode.time = PbSTD.StringToInt(trendObj.getAsString("22"));

                        trendNode.now = PbSTD.StringToInt(trendObj.getAsString("29"));
                        trendNode.ccl = PbSTD.StringToDouble(trendObj.getAsString("39"));

                        trendNode.volume = PbSTD.StringToDouble(trendObj.getAsString("35"));
                        trendNode.amount = PbSTD.StringToDouble(trendObj.getAsString("36"));
                        trendNode.volSell = PbSTD.StringToDouble(trendObj.getAsString("37"));
                        trendNode.open = PbSTD.StringToInt(trendObj.getAsString("26"));
                        trendNode.high = PbSTD.StringToInt(trendObj.getAsString("27"));
                        trendNode.low = PbSTD.StringToInt(trendObj.getAsString("28"));
                        trendNode.average = PbSTD.StringToInt(trendObj.getAsString("32"));
                        trendNode.AvgRaiseRate=PbSTD.StringToValue(trendObj.getAsString("6005"));//平均涨幅
                        trendNode.AvgUpIntens=PbSTD.StringToValue(trendObj.getAsString("6011"));//平均上涨力度
                        trendNode.AvgFallIntens=PbSTD.StringToValue(trendObj.getAsString("6012"));//平均下跌力度

                        trendNode.tradeDate = date;
                        trendNode.lastClear = nLastClear;
                        trendNode.lastClose = nLastClose;

                        // The copy is taken before the price substitution and volume differencing
                        // below change trendNode.
                        if (trend == 0) {
                            setOriginalFirstTrend(trendNode);
                        }

                        // True only on the first node: a zero first price is replaced with the
                        // base price, for both now and average.
                        if (nRealCount == 0) {
                            // 第一条数据价格为0时，最新价和均价取昨日基准价
                            if (trendNode.now == 0) {
                                trendNode.now = nLastBasePrice;
                                trendNode.average = nLastBasePrice;
                            }
                        }

                        nRealCount++;
                        // The counter grows before this check, so the 1501st node breaks out
                        // before being added, and the list holds at most 1500 nodes.
                        if (nRealCount > 1500) {// 超过1500条则退出
                            PbLog.e("nTrendNum > MAX_TREND_NUM");
                            break;
                        }
                        // 成交量是当前值-上一个值
                        double curVolume = trendNode.volume > 0 ? trendNode.volume : lastVolume;
                        // A node with zero price and zero volume gets 0 and leaves lastVolume
                        // unchanged. For example, volumes 100, 0 (with price 0), 250 become 100,
                        // 0, 150.
                        if (trendNode.now == 0 && trendNode.volume == 0)// 若分时数据中所有的价位为0时，不是实际上的数据，不显示
                        {
                            trendNode.volume = 0;
                        } else {
                            trendNode.volume -= lastVolume;
                        }
                        // lastVolume tracks the most recent positive cumulative volume, so a zero
                        // gap does not reset the running total.
                        lastVolume = curVolume;

                        // 成交额是当前值-上一个值
                        double curAmount = trendNode.amount > 0 ? trendNode.amount : lastAmount;
                        // Amount follows the same differencing rule as volume, with its own
                        // running total.
                        if (trendNode.now == 0 && trendNode.amount == 0)// 若分时数据中所有的价位为0时，不是实际上的数据，不显示
                        {
                            trendNode.amount = 0;
                        } else {
                            trendNode.amount -= lastAmount;
                        }
                        lastAmount = curAmount;
                        // The average is dropped when it differs from now by at least 30 percent
                        // of now. For example, now 1000 and average 1350 differ by 350, which is
                        // at least 300, so the average becomes 0. When now is 0, the test always
                        // passes.
                        if (Math.abs(trendNode.average - trendNode.now) >= 0.3 * trendNode.now) {
                            trendNode.average = 0;// 均价与现价偏差过大时置0
                        }
                        list.add(trendNode);
                    }
                } else {
                    // The placeholder nodes carry only the trade date; every price is 0, so the
                    // second pass below fills them all.
                    int n = getTrendNum(PbStockRecord);
                    list = new ArrayList<PbTrendRecord>(n);
                    for (int i = 0; i < n; ++i) {
                        PbTrendRecord trendNode = new PbTrendRecord();
                        trendNode.date = date;
                        trendNode.time = 0;
                        trendNode.now = 0;
                        trendNode.ccl = 0;
                        trendNode.volume = 0;
                        trendNode.amount = 0;
                        trendNode.volSell = 0;
                        trendNode.open = 0;
                        trendNode.high = 0;
                        trendNode.low = 0;
                        trendNode.average = 0;
                        trendNode.AvgRaiseRate=0;//平均涨幅
                        trendNode.AvgUpIntens=0;//平均上涨力度
                        trendNode.AvgFallIntens=0;//平均下跌力度
                        trendNode.tradeDate = date;
                        list.add(trendNode);
                    }
                }
                PbLog.i(LOG_TAG, "end parseHQTrendData");
                if (list == null) return null;
                int nListSize = list.size();


                // A missing first open interest is taken from the previous day's open interest on
                // the passed record's quote, when it has one.
                if (nListSize > 0 && list.get(0).ccl <= 0) {
                    if (PbStockRecord.HQRecord != null) list.get(0).ccl = PbStockRecord.HQRecord.getdLastOpenInterest();
                }
                for (int i = 0; i < nListSize; ++i) {
                    PbTrendRecord record = list.get(i);
                    // A zero price means the node has no trade. The first such node takes the base
                    // price, later ones repeat the previous node's price, and open, high and low
                    // are set equal to it, so the chart line stays flat.
                    if (record.now == 0) {
                        if (i == 0) {
                            if (PbStockRecord == null) return list;

                            // Creates an empty quote on the caller's record when it has none, so
                            // the argument object is changed by this call.
                            if (PbStockRecord.HQRecord == null)
                                PbStockRecord.HQRecord = new PbHQRecord();
                            // 上日收盘、结算，有任意一个有值即可。
                            int nDefaultPrice_ = 0;

                            int nLastBasePrice_ = 0;

                            // This repeats the base-price choice with the quote's MarketID; the
                            // first pass above used the stock record's MarketID.
                            if (PbDataTools.isBaseOnLastClear(PbStockRecord.HQRecord.MarketID, PbStockRecord.GroupFlag)) {
                                nDefaultPrice_ = nLastClose;
                                nLastBasePrice_ = nLastClear;
                            } else {
                                nDefaultPrice_ = nLastClear;
                                nLastBasePrice_ = nLastClose;
                            }
                            if (nLastBasePrice_ == 0) {
                                nLastBasePrice_ = nDefaultPrice_;
                            }
                            // When both previous-day prices are 0, PbDataTools.getLastBasePrice
                            // works out the base from the stock record itself.
                            if (nLastBasePrice_ == 0) {
                                nLastBasePrice_ = PbDataTools.getLastBasePrice(PbStockRecord);
                            }
                            record.now = nLastBasePrice_;
                            record.high = record.now;
                            record.low = record.now;
                            record.open = record.now;
                        } else {
                            // 后续的数据，最新价、最高价、最低价、开盘价都等于前一个的最新价
                            record.now = list.get(i - 1).now;
                            record.high = record.now;
                            record.low = record.now;
                            record.open = record.now;
                        }
                    } else {
                        // Nodes with a real price get open, high and low set to that price when
                        // any of them is 0.
                        if (record.high == 0)
                            record.high = record.now;
                        if (record.low == 0)
                            record.low = record.now;
                        if (record.open == 0)
                            record.open = record.now;
                    }

                    // 计算之后的持仓量仍有可能为0，取上个时间段的持仓量作为当前值
                    if (record.ccl <= 0) {
                        // Open interest is carried forward only when the previous node's value is
                        // positive, so leading zeros stay 0.
                        if (i > 0) {
                            if (list.get(i - 1).ccl > 0)
                                record.ccl = list.get(i - 1).ccl;
                        }
                    }
                }

                return list;
            }
        } else {
            PbLog.e(LOG_TAG, "end parseHQTrendData no data recieved");
            return null;
        }

        // Reached when the Data array is empty.
        PbLog.i(LOG_TAG, "end parseHQTrendData");
        return null;
    }

    /**
     * @param jsonObj
     * @return 解析K线数据
     */
    public ArrayList<PbKLineRecord> parseHQKLineData(JSONObject jsonObj) {// 解析K线数据
        // Converts the KLineSize array of the first Data element that has one into records,
        // keeping the server's order. Volume and amount are parsed as long. When no element has
        // KLineSize, the method returns null even though Data exists.
        PbLog.i(LOG_TAG, "Start parseHQKLineData");
        ArrayList<PbKLineRecord> list = null;
        if (jsonObj == null) {
            PbLog.e(LOG_TAG, "Start parseHQKLineData no data recieved");
            return null;
        }
        JSONArray dataSizeArray = (JSONArray) jsonObj.get("Data");
        if (dataSizeArray != null) {
            int nRecordCount = dataSizeArray.size();
            for (int record = 0; record < nRecordCount; record++) {
                JSONObject dataSizeObj = (JSONObject) dataSizeArray.get(record);
                JSONArray assetObj = (JSONArray) dataSizeObj.get("KLineSize");
                /**
                 * Elements without KLineSize are skipped until one with bars is found.
                 */
                if (assetObj == null) continue;
                int nAssetRecordCount = assetObj.size();

                list = new ArrayList<PbKLineRecord>(nAssetRecordCount);
                for (int Asset = 0; Asset < nAssetRecordCount; Asset++) {
                    JSONObject assetcodeObj = (JSONObject) assetObj.get(Asset);
                    PbKLineRecord node = new PbKLineRecord();
                    node.date = PbSTD.StringToInt(assetcodeObj.getAsString("21"));
                    node.time = PbSTD.StringToInt(assetcodeObj.getAsString("22"));
                    node.open = PbSTD.StringToInt(assetcodeObj.getAsString("26"));
                    node.high = PbSTD.StringToInt(assetcodeObj.getAsString("27"));
                    node.low = PbSTD.StringToInt(assetcodeObj.getAsString("28"));
                    node.close = PbSTD.StringToInt(assetcodeObj.getAsString("34"));
                    node.volume = PbSTD.StringToLong(assetcodeObj.getAsString("35"));
                    node.amount = PbSTD.StringToLong(assetcodeObj.getAsString("36"));
                    node.ccl = PbSTD.StringToDouble(assetcodeObj.getAsString("39"));
                    node.clearPrice = PbSTD.StringToInt(assetcodeObj.getAsString("33"));
                    // 买卖力道、涨/跌家数
                    node.volSell = PbSTD.StringToDouble(assetcodeObj.getAsString("37"));
                    node.raiseNum = PbSTD.StringToInt(assetcodeObj.getAsString("6001"));
                    node.fallNum = PbSTD.StringToInt(assetcodeObj.getAsString("6002"));

                    list.add(node);
                }
                /**
                 * Only one element's bars are returned.
                 */
                break;
            }
            PbLog.i(LOG_TAG, "end parseHQKLineData");
            return list;
        }

        PbLog.e(LOG_TAG, "end parseHQKLineData no data recieved");
        return null;
    }

    /**
     * @param jsonObj
     * @return 解析成交明细数据
     */
    public ArrayList<PbDealRecord> parseHQDetailData(JSONObject jsonObj) {// 解析成交明细数据
        // Converts the TickSize array of the first Data element that has one into deal records.
        // Each tick's cumulative volume becomes a per-tick volume, and the raw cumulative value is
        // kept in totalVolume. It returns null when no element has TickSize.
        PbLog.i(LOG_TAG, "Start parseHQDetailData");

        ArrayList<PbDealRecord> list = null;
        if (jsonObj == null) {
            PbLog.e(LOG_TAG, "Start parseHQDetailData no data recieved");
            return null;
        }
        JSONArray dataSizeArray = (JSONArray) jsonObj.get("Data");
        if (dataSizeArray != null) {
            int nRecordCount = dataSizeArray.size();
            for (int record = 0; record < nRecordCount; record++) {
                JSONObject dataSizeObj = (JSONObject) dataSizeArray.get(record);
                JSONArray assetObj = (JSONArray) dataSizeObj.get("TickSize");
                if (assetObj == null) continue;
                int nAssetRecordCount = assetObj.size();

                list = new ArrayList<PbDealRecord>(nAssetRecordCount);

                double lastTotalVolume = 0;
                for (int r = 0; r < nAssetRecordCount; r++) {
                    JSONObject assetcodeObj = (JSONObject) assetObj.get(r);
                    PbDealRecord node = new PbDealRecord();
                    node.date = PbSTD.StringToInt(assetcodeObj.getAsString("21"));
                    node.time = PbSTD.StringToInt(assetcodeObj.getAsString("22"));
                    node.now = PbSTD.StringToInt(assetcodeObj.getAsString("29"));
                    node.ccl = PbSTD.StringToDouble(assetcodeObj.getAsString("39"));
                    node.volume = PbSTD.StringToDouble(assetcodeObj.getAsString("35"));
                    node.inoutflag = (byte) PbSTD.StringToInt(assetcodeObj.getAsString("45"));

                    // Keeps the cumulative figure before differencing. The deal lists below use it
                    // for the first row, where it equals the per-tick value anyway.
                    node.totalVolume = node.volume;
                    // Example: cumulative volumes 50, 80, 120 give per-tick volumes 50, 30, 40. A
                    // tick with zero price and zero volume gets 0 and keeps the running total.
                    double curTotalVolume = node.volume > 0 ? node.volume : lastTotalVolume;
                    if (node.now == 0 && node.volume == 0)// 价格和成交量都为0时，成交量记为0
                    {
                        node.volume = 0;
                    } else {
                        node.volume -= lastTotalVolume;
                    }
                    lastTotalVolume = curTotalVolume;

                    list.add(node);
                }
                break;
            }
            PbLog.i(LOG_TAG, "end parseHQDetailData");
            return list;
        }

        PbLog.e(LOG_TAG, "end parseHQDetailData no data recieved");
        return null;
    }

    /**
     * Turns futures deal records into display rows with price text, color, hand count,
     * open-interest change and a trade label, and returns them in reverse of dealList's order,
     * limited to nMaxCount rows. pbrecord.HQRecord and dealList must be non-null, because both are
     * dereferenced.
     */
    public ArrayList<PbCJListData> getFilterDealList(PbStockRecord pbrecord, ArrayList<PbDealRecord> dealList, int nMaxCount) {
        if (pbrecord == null) return null;

        ArrayList<PbCJListData> listTemp = new ArrayList<PbCJListData>();
        ArrayList<PbCJListData> listTemp1 = new ArrayList<PbCJListData>();

        int nCount = dealList.size();

        for (int x = 0; x < nCount; x++) {
            PbCJListData listData = new PbCJListData();
            PbDealRecord dealRecord = dealList.get(x);
            listData.date = dealRecord.date;
            listData.time = dealRecord.time;
            listData.now = PbViewTools.getStringByPrice(dealRecord.now, dealRecord.now, pbrecord.PriceDecimal, pbrecord.PriceRate);
            int bp = pbrecord.HQRecord.nLastPrice;
            int nLastBasePrice = PbDataTools.getLastBasePrice(pbrecord);
            // The color is based on the sign of this deal's price minus the previous-day base
            // price.
            listData.color = PbViewTools.getColor(dealRecord.now - nLastBasePrice);
            listData.tradeDirectColor = PbViewTools.getTradeDirectColor(dealRecord.inoutflag);

            // Global indexes show no hand count and no label.
            if (PbDataTools.isGlobalIndex(pbrecord.MarketID)) {
                listData.xianshou = -1;
                listData.kaiping = "";
            } else {
                // Hand count is volume divided by VolUnit, then truncated. For example, volume 250
                // with VolUnit 100 gives 2.
                if (x == 0)
                    listData.xianshou = (int) (dealRecord.totalVolume / pbrecord.VolUnit);
                else
                    listData.xianshou = (int) (dealRecord.volume / pbrecord.VolUnit);

                // The open-interest change is measured against the previous deal; for the first
                // deal it is measured against the previous day's open interest.
                double ccl = dealRecord.ccl, delta = 0;
                if (x > 0) {
                    delta = ccl - dealList.get(x - 1).ccl;
                } else {
                    delta = ccl - pbrecord.HQRecord.dLastOpenInterest;
                }
                listData.zengcang = (int) delta;

                // Labels (none for WH contracts): no change gives 多换 or 空换 by inoutflag; a change
                // equal to plus or minus the hand count gives 双开 or 双平; otherwise the sign of the
                // change and inoutflag decide. For example, 10 hands with a change of 10 is 双开,
                // and 10 hands with a change of 4 and inoutflag 1 is 多开.
                if (PbDataTools.isStockWH(pbrecord.MarketID, pbrecord.GroupFlag)) {
                    listData.kaiping = "";
                } else if (delta == 0)    // 多换空换
                {
                    if (dealList.get(x).inoutflag == 1)    // 多换
                        listData.kaiping = "多换";
                    else
                        listData.kaiping = "空换";
                } else if (delta == listData.xianshou)    // 双开/双平
                {
                    listData.kaiping = "双开";
                } else if (delta == -listData.xianshou) {
                    listData.kaiping = "双平";
                } else if (delta > 0)    //　多开/空开
                {
                    if (dealList.get(x).inoutflag == 1)    // 多开
                        listData.kaiping = "多开";
                    else
                        listData.kaiping = "空开";
                } else    // 空平/多平
                {
                    if (dealList.get(x).inoutflag == 1)    // 空平
                        listData.kaiping = "空平";
                    else
                        listData.kaiping = "多平";
                }
            }

            listTemp1.add(listData);
        }

        // 逆序
        Collections.reverse(listTemp1);

        // listTemp is new and empty here, so this clear has no effect.
        listTemp.clear();
        // When nMaxCount is at least the row count, the reversed list itself is returned.
        // Otherwise the first nMaxCount rows after reversal are kept; for example, 30 deals with
        // nMaxCount 20 give the last 20 input deals, in reverse order.
        if (nMaxCount >= listTemp1.size()) {
            listTemp = listTemp1;
        } else {
            for (int x = 0; x < listTemp1.size(); x++) {
                if (x < nMaxCount) {
                    listTemp.add(listTemp1.get(x));
                }
            }
        }
        return listTemp;
    }

    /**
     * A stock variant of getFilterDealList: the same price text, color and hand count, with 买 when
     * inoutflag is 1 and 卖 otherwise, and no open-interest fields. The same reversal and nMaxCount
     * limit apply.
     */
    public ArrayList<PbCJListData> getGeguDealList(PbStockRecord pbrecord, ArrayList<PbDealRecord> dealList, int nMaxCount) {
        if (pbrecord == null) return null;
        ArrayList<PbCJListData> listTemp = new ArrayList<PbCJListData>();
        ArrayList<PbCJListData> listTemp1 = new ArrayList<PbCJListData>();
        int nCount = dealList.size();
        for (int x = 0; x < nCount; x++) {
            PbCJListData listData = new PbCJListData();
            PbDealRecord dealRecord = dealList.get(x);
            listData.date = dealRecord.date;
            listData.time = dealRecord.time;
            listData.now = PbViewTools.getStringByPrice(dealRecord.now, dealRecord.now, pbrecord.PriceDecimal, pbrecord.PriceRate);
            int bp = pbrecord.HQRecord.nLastPrice;
            int nLastBasePrice = PbDataTools.getLastBasePrice(pbrecord);
            listData.color = PbViewTools.getColor(dealRecord.now - nLastBasePrice);
            if (x == 0)
                listData.xianshou = (int) (dealRecord.totalVolume / pbrecord.VolUnit);
            else
                listData.xianshou = (int) (dealRecord.volume / pbrecord.VolUnit);
            // Any inoutflag other than 1, including 0, is shown as a sell.
            if (dealList.get(x).inoutflag == 1)    // 买
                listData.kaiping = "买";
            else
                listData.kaiping = "卖";
            listTemp1.add(listData);
        }
        // 逆序
        Collections.reverse(listTemp1);

        listTemp.clear();
        // The truncation rule is the same as in getFilterDealList.
        if (nMaxCount >= listTemp1.size()) {
            listTemp = listTemp1;
        } else {
            for (int x = 0; x < listTemp1.size(); x++) {
                if (x < nMaxCount) {
                    listTemp.add(listTemp1.get(x));
                }
            }
        }
        return listTemp;
    }


    /**
     * @param jsonObj
     * @return 返回自选数据集合
     */
    public ArrayList<PbCodeInfo> parseSelfStockData(JSONObject jsonObj) {// 解析自选数据
        // Reads a watch list from a lowercase "data" array, taking each element's "market" and
        // "code". It returns null when the array is missing and an empty list when the array is
        // empty.
        PbLog.i(LOG_TAG, "Start parseSelfStockData");
        ArrayList<PbCodeInfo> list = null;
        if (jsonObj == null) {
            PbLog.e(LOG_TAG, "Start parseSelfStockData no data recieved");
            return null;
        }
        JSONArray dataSizeArray = (JSONArray) jsonObj.get("data");
        if (dataSizeArray != null) {
            int nRecordCount = dataSizeArray.size();
            list = new ArrayList<PbCodeInfo>(nRecordCount);
            for (int record = 0; record < nRecordCount; record++) {
                JSONObject dataSizeObj = (JSONObject) dataSizeArray.get(record);
                PbCodeInfo stCodeInfo = new PbCodeInfo();
                stCodeInfo.MarketID = (short) PbSTD.StringToInt(dataSizeObj.getAsString("market"));
                stCodeInfo.ContractID = dataSizeObj.getAsString("code");
                list.add(stCodeInfo);
            }
        }
        PbLog.i(LOG_TAG, "end parseSelfStockData");
        return list;
    }

    /**
     * @param jsonObj
     * @return 将自选数据转换为名称表品种信息
     */
    public ArrayList<PbNameTableItem> getNameTableItems(JSONObject jsonObj) {
        // Turns the same watch-list format into name-table items. Each item keeps the listed
        // market and code even when the market has no table or the code is not in it, so the
        // result has one item per entry.
        PbLog.i(LOG_TAG, "Start parseSelfStockData");
        ArrayList<PbNameTableItem> list = null;
        if (jsonObj == null) {
            PbLog.e(LOG_TAG, "Start parseSelfStockData no data recieved");
            return null;
        }
        JSONArray dataSizeArray = (JSONArray) jsonObj.get("data");
        if (dataSizeArray != null) {
            int nRecordCount = dataSizeArray.size();
            list = new ArrayList<PbNameTableItem>(nRecordCount);
            for (int record = 0; record < nRecordCount; record++) {
                JSONObject dataSizeObj = (JSONObject) dataSizeArray.get(record);
                short nMarketId = (short) PbSTD.StringToInt(dataSizeObj.getAsString("market"));
                String sCodeName = dataSizeObj.getAsString("code");

                PbNameTable pbNameTable = getNameTable(nMarketId);

                PbNameTableItem nametableItem = new PbNameTableItem();
                nametableItem.MarketID = nMarketId;
                nametableItem.ContractID = sCodeName;
                /**
                 * When a table exists, getItemData fills the rest of the item's fields for a code
                 * it finds.
                 */
                if(pbNameTable != null){
                    pbNameTable.getItemData(nametableItem, nMarketId, sCodeName);
                }

                list.add(nametableItem);
            }
        }
        PbLog.i(LOG_TAG, "end parseSelfStockData");
        return list;
    }

    /**
     * 往map集合中存放
     * @param nMarketID 市场ID
     * @param pbStockRecord 精简新行情返回实体
     */
    public void saveHqMarketListPbStockRecord(int nMarketID, PbStockRecord pbStockRecord) {
        // Keyed by int market id; a second save for the same market replaces the first.
        stockRecordsByMarket.put(nMarketID, pbStockRecord);
    }

    /**
     * 返回精简行情相关信息集合
     * @param nMarketID  市场id
     * @return 行情相关信息返回实体
     */
    public PbStockRecord getPbStockRecord(int nMarketID) {
        // Returns null for a market with no saved record.
        return stockRecordsByMarket.get(nMarketID);
    }

    public int getMarketGroupOffset(short nMarketId, String sCode) {
        // Delegates directly to the market info.
        return marketInfo.getMarketGroupOffset(nMarketId, sCode);
    }

    /**
     * 根据名称表品种信息查找对应的行情记录
     * @return
     */
    public PbStockRecord getStockRecordFromNameTable(PbNameTableItem nameTableItem){
        // Fills a new record from the store that holds the contract. Unlike getHQData, the
        // plain-option test comes first here, so a contract that passes both tests is searched in
        // the option store. The search result is not checked, so the record is returned even when
        // nothing was found.
        PbStockRecord record=new PbStockRecord();
        if(PbDataTools.isStockQiQuan(nameTableItem.MarketID)){
            getHQData_QQ().search(record, nameTableItem.MarketID, nameTableItem.ContractID);
        }else if(PbDataTools.isStockQHQiQuan(nameTableItem.MarketID, nameTableItem.GroupFlag)){
            getHQData_QHQQ().search(record, nameTableItem.MarketID, nameTableItem.ContractID);
        }else{
            getHQData_Other().search(record, nameTableItem.MarketID, nameTableItem.ContractID);
        }
        return record;
    }

    private void setOriginalFirstTrend(PbTrendRecord trendNode2) {
        // A separate object is created, so the later edits that parseHQTrendData makes to the node
        // it passes in are not applied to this copy.
        originalFirstTrend = new PbTrendRecord();
        originalFirstTrend.Copy(trendNode2);
    }
    public PbTrendRecord getOriginalFirstTrend() {
        // Null until a trend parse has had TrendSize data; after that it holds the first node of
        // the most recent such parse.
        return originalFirstTrend;
    }
}
