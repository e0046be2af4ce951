/*
 * Builds and keeps up to date the rows of a multi-column watchlist page: a quote summary for each
 * contract, its intraday trend, and K-line data for view types 3, 6, 8 and 9. getSelfStock turns
 * the name table, taken from an intent or from the self-stock manager, into BasicInfoBean rows
 * that later calls address by position, and refreshPush re-reads quotes for a visible range after
 * requestHQPush has subscribed them. Trend and K-line queries go through the HQ service. Each
 * returned request number is mapped to its row index, so onTrendReturn and onKLineReturn can store
 * the parsed records in the TrendDataBean or KLineDataBean at that index. For intraday K-line
 * views, the K-line response triggers a trend query, and updateKLineFromTrend then fills in the
 * current day from the trend records. Rows must be built, and initTrendList or initKLineList
 * called with the row count, before responses arrive, since the handlers index those lists by
 * position.
 */
package com.galrero.pbmobile.selfstock.multicolumn.data;

import android.content.Context;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;
import android.util.SparseArray;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.h5browser.engine.impl.PbH5Utils;
import com.galrero.hqunit.PbHQService;
import com.galrero.hqunit.PbNameTable;
import com.galrero.hqunit.PbNameTableItem;
import com.galrero.pbmobile.selfstock.multicolumn.PbMultiColumnSettings;
import com.galrero.pbmobile.trade.eligibility.Utils;
import com.galrero.pbmobile.stockdetail.util.PbContractDetailUtil;
import com.galrero.pbmobile.utils.PbDisplayUtils;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbKLineRecord;
import com.galrero.uimanager.data.PbSelfStockManager;
import com.galrero.uimanager.data.PbStockBaseInfoRecord;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTrendRecord;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.minidev.json.JSONObject;
import com.galrero.uimanager.uidefine.PbUIPageDef;

public class SelfStockDataManager
{
    final static public String tag = SelfStockDataManager.class.getCanonicalName();
    /**
     * Cached rows built by getSelfStock; a row's index here is the position used by the request
     * maps, the bean lists and refreshPush.
     */
    public List<BasicInfoBean>                  selfList;                  // 自选数据
    /**
     * Contracts the rows are built from and the list requestHQPush subscribes; set from an intent,
     * or loaded from the self-stock manager by getSelfStock when empty.
     */
    public List<PbNameTableItem>                selfStockNametTable;

    Context context;

    /**
     * Each K-line request map links a request number returned by HQQueryHistory to the row index
     * it was sent for, one map per view type, created on first use by getKLineRequestMap.
     */
    private SparseArray<Integer>                       kLineRequestMapType3;
    private SparseArray<Integer>                       kLineRequestMapType6;
    private SparseArray<Integer>                       kLineRequestMapType8;
    private SparseArray<Integer>                       kLineRequestMapType9;

    /**
     * Static, so it is shared by all instances and overwritten by each constructor call through
     * calculateRequestKLineNum; it is the bar count sent with every K-line query.
     */
    public static int REQUEST_KLINE_NUM = 60;

    /**
     * One bean list per view type, created lazily by getKLineList and sized by initKLineList so
     * that index i matches row i of selfList.
     */
    private List<KLineDataBean> kLineListType3;             // k线数据
    private List<KLineDataBean> kLineListType6;             // k线数据
    private List<KLineDataBean> kLineListType8;             // k线数据
    private List<KLineDataBean> kLineListType9;             // k线数据

    private List<TrendDataBean> trendList;                  //走势图
    /**
     * Links a trend request number to its row index; filled by requestContractTrend and
     * requestTrendForRecord, read by onTrendReturn, and entries are never removed here.
     */
    private SparseArray<Integer>                 trendRequestMap;
    /**
     * Looked up once when the object is created; the subscribe, trend and history queries of this
     * class all go through it.
     */
    private PbHQService hqService = (PbHQService) PbH5Utils.queryModule("PbModuleHQ");
    /**
     * Category filter for filterNameTableItems; cases 101 to 106 keep only one kind of contract,
     * while 100 matches no case, so every resolved item is kept.
     */
    private int filterType = 100;

    /**
     * Keeps the context, which the view-type lookups use for Toast messages, and recomputes the
     * shared bar count from the screen width.
     */
    public SelfStockDataManager(Context context)
    {
        this.context = context;

        calculateRequestKLineNum(context);
    }

    /**
     * The bar count is the number of scaled bars that fit across the screen, rounded down to a
     * multiple of 12 and never below 60. Example: a width of 1080 with a bar width of 10 gives
     * 108, already a multiple of 12, so 108 is used; a bar width of 20 gives 54, rounded down to
     * 48, so the floor of 60 applies.
     */
    private void calculateRequestKLineNum(Context context) {
        // 计算一个屏幕能显示几根
        int klineWidthAfterScale = PbContractDetailUtil.getKLineWidthAfterScale();
        int screenWidth = PbDisplayUtils.getScreenWidth(context);

        int mayRequestNum = screenWidth/klineWidthAfterScale;
        // 取12的整倍数。
        int requestNumByScreen = 12 * (mayRequestNum/12) ;

        REQUEST_KLINE_NUM = Math.max(60, requestNumByScreen);

        PbLog.d(tag, " calculate request kline num :" + REQUEST_KLINE_NUM);
    }

    /**
     * Takes the contract list passed through an intent; the cast is unchecked. A null or empty
     * list leaves any earlier name table in place; otherwise the items are copied into a new list,
     * which getSelfStock then builds rows from.
     */
    public void setSelfListFromIntent(Serializable intentData) {

        List<PbNameTableItem> nameTableItems = (List<PbNameTableItem>) intentData;

        if (nameTableItems == null || nameTableItems.size() == 0) {

            return;
        }
        selfStockNametTable = new ArrayList<PbNameTableItem>();
        selfStockNametTable.addAll(nameTableItems);
    }
    /**
     * Resolves each code to a full name table item through its market's name table, skipping null
     * codes and markets without a table, then keeps the items that pass filterType. Empty input
     * gives an empty list, not null.
     */
    private ArrayList<PbNameTableItem> filterNameTableItems(List<PbCodeInfo> codes) {
        ArrayList<PbNameTableItem> filteredList = new ArrayList<PbNameTableItem>();
        if (Utils.isEmpty(codes)) {
            return filteredList;
        }
        for (PbCodeInfo codeInfo : codes) {
            if (codeInfo == null) {
                continue;
            }
            PbNameTable nameTable = PbHQDataManager.getInstance().getNameTable(codeInfo.MarketID);
            if (nameTable == null) {
                continue;
            }
            PbNameTableItem item = new PbNameTableItem();
            // The result of getItemData is not checked; the item goes through the filter either
            // way.
            nameTable.getItemData(item, codeInfo.MarketID, codeInfo.ContractID);
            boolean addit = true;
            // There is no default case, so for any filterType outside 101 to 106, addit stays
            // true.
            switch (filterType) {
                case 101:
                {
                    addit = PbDataTools.isStockZQ(item.MarketID, item.GroupFlag);
                    break;
                }
                case 102:
                {
                    addit = PbDataTools.isStockQH(item.MarketID, item.GroupFlag) || PbDataTools.isStockQHQiQuan(item.MarketID, item.GroupFlag);
                    break;
                }
                case 103:
                {
                    addit = PbDataTools.isStockQiQuan(item.MarketID);
                    break;
                }
                case 104:
                {
                    addit = PbDataTools.isStockXH(item.MarketID, item.GroupFlag);
                    break;
                }
                case 105:
                {
                    addit = PbDataTools.isStockGJSXH(item.MarketID, item.GroupFlag);
                    break;
                }
                case 106:
                {
                    addit = PbDataTools.isStockWH(item.MarketID, item.GroupFlag);
                    break;
                }
            }

            if (addit) {
                filteredList.add(item);
            }
        }
        return filteredList;
    }
    /**
     * Synchronized with the response handlers, which index selfList. A non-empty cached list is
     * returned as it is, so quote changes reach existing rows only through refreshPush; an empty
     * list is rebuilt on every call.
     */
    public synchronized List<BasicInfoBean> getSelfStock()
    {
        if (selfList != null && selfList.size() != 0) {
            return selfList;
        }

        if (selfStockNametTable == null || selfStockNametTable.isEmpty()) {
            // Fills the name table lazily from the self-stock manager when no intent list was
            // given.
            selfStockNametTable = filterNameTableItems(PbSelfStockManager.getInstance().getSelfStockList());
        }


        int size = selfStockNametTable.size();
        selfList = new ArrayList<BasicInfoBean>(size);
        // For each contract: read its quote from the store for its category, for option kinds also
        // read the underlying, then derive the two display lines, the change fields and the price
        // colour.
        for (PbNameTableItem nameTableItem : selfStockNametTable)
        {
            BasicInfoBean stock = new BasicInfoBean();
            // Option and futures-option contracts look up the underlying through the contract's
            // OptionRecord; other contracts load base info instead, which the field formatter
            // receives as its last argument.
            PbStockRecord contractRecord = new PbStockRecord();
            PbStockRecord  underlyingRecord = new PbStockRecord();
            PbStockBaseInfoRecord baseInfoRecord = new PbStockBaseInfoRecord();
            // 请求实时行情
            if (PbDataTools.isStockQiQuan(nameTableItem.MarketID)) // 期权
            {
                PbHQDataManager.getInstance().getHQData_QQ().getData(contractRecord, nameTableItem.MarketID, nameTableItem.ContractID, false);
                if (contractRecord.OptionRecord != null) {
                    PbHQDataManager.getInstance().getHQData_QQ().searchBiaoDi(underlyingRecord,contractRecord.OptionRecord.StockMarket, contractRecord.OptionRecord.StockCode);
                }

            }
            else if (PbDataTools.isStockQHQiQuan(nameTableItem.MarketID, nameTableItem.GroupFlag)) // 期货与期权
            {
                PbHQDataManager.getInstance().getHQData_QHQQ().getData(contractRecord, nameTableItem.MarketID, nameTableItem.ContractID, false);
                if (contractRecord.OptionRecord != null)
                {
                    PbHQDataManager.getInstance().getHQData_QHQQ().searchBiaoDi(underlyingRecord, contractRecord.OptionRecord.StockMarket, contractRecord.OptionRecord.StockCode);
                }
                else
                {
                    // Only this branch sets the underlying to null when there is no option record;
                    // in the option branch and the other branch, objectInfo stays an empty
                    // PbStockRecord.
                    underlyingRecord = null;
                }
            }
            else // 其它
            {

                PbHQDataManager.getInstance().getHQData_Other().getData(contractRecord, nameTableItem.MarketID, nameTableItem.ContractID, false);
                PbHQDataManager.getInstance().getHQData_Other().getStockBaseInfo(baseInfoRecord,nameTableItem.MarketID, nameTableItem.ContractID);
            }

            stock.contractInfo = contractRecord;
            stock.objectInfo = underlyingRecord;
            String market ;
            String code ;
            // For option kinds, separateStringByGouGuorCP splits the contract name into a first
            // and second line; if it cannot split, the name and field 10 of the record are used,
            // as for other contracts.
            if ( PbDataTools.isStockQHQiQuan(nameTableItem.MarketID, nameTableItem.GroupFlag) || PbDataTools.isStockQiQuan(nameTableItem.MarketID)) { // 期权
                market =nameTableItem.ContractName;
                code =PbViewTools.getStringByFieldID(contractRecord, 10);

                java.util.ArrayList<String> listStr = new java.util.ArrayList<String>();
                if(PbDataTools.separateStringByGouGuorCP(market,  listStr))
                {
                    market =listStr.get(0);
                    code= listStr.get(1);
                }
            } else {
                 market =nameTableItem.ContractName;
                 code =PbViewTools.getStringByFieldID(contractRecord, 10);
            }

            // contractId is overwritten below with the name table's ContractID, so the code
            // computed here survives only as contractNameLine02.
            stock.contractId = code;
            stock.contractName = market;  //名称
            stock.GroupFlag = nameTableItem.GroupFlag; //groupflag

            // A hyphen in the name splits it again: the part before the hyphen becomes line one
            // and the rest, hyphen included, becomes line two. Example: "AB-12" gives "AB" and
            // "-12". This replaces any split made above.
            String tempName= market;
            if(!TextUtils.isEmpty(tempName))
            {
                if (tempName.contains("-")) {
                    int hangShu=tempName.indexOf("-");
                    int hangShu1=tempName.length();

                    market = tempName.substring(0,hangShu) ;
                    code = tempName.substring(hangShu,hangShu1) ;
                }
            }

            stock.marketId = nameTableItem.MarketID; //市场id
            stock.contractId = nameTableItem.ContractID; //代码id
            stock.contractNameLine01 = market;
            stock.contractNameLine02 = code;
            stock.incrementNum = PbViewTools.getStringByFieldIDAllMarket(contractRecord, 32, underlyingRecord, baseInfoRecord); //涨跌额
            stock.incrementPercentage = PbViewTools.getStringByFieldIDAllMarket(contractRecord, 23, underlyingRecord, baseInfoRecord);//涨跌幅
            stock.currentPrice = PbViewTools.getStringByFieldIDAllMarket(contractRecord, 5, underlyingRecord, baseInfoRecord);//最新价

            // The sign of last price minus base price picks the colour; a missing HQRecord counts
            // as a last price of 0.
            int colorType = (null != contractRecord.HQRecord ? contractRecord.HQRecord.nLastPrice : 0) - PbDataTools.getLastBasePrice(contractRecord);
            stock.currentPriceColor = PbViewTools.getColor(colorType);

            selfList.add(stock);
        }
        return selfList;
    }
    public List<TrendDataBean> getTrendList()
    {
        return trendList;
    }
    /**
     * Reuses the list when the size is unchanged, only flagging each bean for refresh so its
     * existing trend stays; a different size discards every bean. Must be called with the row
     * count before trend responses arrive.
     */
    public void initTrendList(int size)
    {
        // 数量没变化时只标记刷新
        if (trendList != null && trendList.size() == size) {
            for (TrendDataBean bean : trendList) {
                bean.refresh = true;
            }
        } else {
            trendList = new ArrayList<TrendDataBean>(size);
            for (int i = 0; i < size; i++) {
                trendList.add(new TrendDataBean());
            }
        }
    }

    /**
     * Works like initTrendList for the list of one view type, but also clears loaded on reused
     * beans so that requestContractKLine will query again. The list is cleared in place, so
     * references obtained from getKLineList stay valid.
     */
    public void initKLineList(final int size, int viewType) {
        List<KLineDataBean> klineList = getKLineList(viewType);
        // 数量没变化时只标记刷新
        if (!klineList.isEmpty() && klineList.size() == size) {
            for (KLineDataBean bean : klineList) {
                bean.refresh = true;
                bean.loaded  = false;
            }
        } else {
            klineList.clear();
            for (int i = 0; i < size; i++) {
                klineList.add(new KLineDataBean());
            }
        }
    }
    /**
     * Subscribes quote pushes for each name table contract. For option and futures-option
     * contracts whose underlying is found, the underlying is subscribed too, added before the
     * contract. Returns -1 without calling the service when the table is empty; otherwise returns
     * the result of HQSubscribe.
     */
    public int requestHQPush()
    {
        if( selfStockNametTable==null ||  selfStockNametTable.size()<1){
            return -1;
        }
        PbJSONArray array = new PbJSONArray();
        int size = selfStockNametTable.size();
        for (int i = 0; i < size; i++) {
            PbNameTableItem stock = selfStockNametTable.get(i);
            if (stock == null) {
                continue;
            }
            PbStockRecord contractRecord = new PbStockRecord();

            if (PbDataTools.isStockQiQuan(stock.MarketID)) // 期权
            {
                boolean succ = PbHQDataManager.getInstance().getHQData_QQ().getData(contractRecord, stock.MarketID, stock.ContractID, false);
                if (succ && contractRecord.OptionRecord != null) {
                    PbStockRecord  underlyingRecord  = new PbStockRecord();
                    if(PbHQDataManager.getInstance().getHQData_QQ().searchBiaoDi(underlyingRecord,contractRecord.OptionRecord.StockMarket, contractRecord.OptionRecord.StockCode)){
                        PbJSONObject obj = new PbJSONObject();
                        // Each entry is the JSON string of one market and contract ID pair; the
                        // whole array is nested as a string under key "1" of the request.
                        obj.put("2", PbSTD.IntToString(underlyingRecord.MarketID), false);
                        obj.put("3", underlyingRecord.ContractID, false);
                        array.add(obj.getString());
                    }

                }
            } else if (PbDataTools.isStockQHQiQuan(stock.MarketID, stock.GroupFlag))	// 期货与期权
            {
                boolean succ = PbHQDataManager.getInstance().getHQData_QHQQ().getData(contractRecord, stock.MarketID, stock.ContractID, false);
                if (succ && contractRecord.OptionRecord != null) {
                    PbStockRecord  underlyingRecord  = new PbStockRecord();
                    if(PbHQDataManager.getInstance().getHQData_QHQQ().searchBiaoDi(underlyingRecord,contractRecord.OptionRecord.StockMarket, contractRecord.OptionRecord.StockCode)){
                        PbJSONObject obj = new PbJSONObject();
                        obj.put("2", PbSTD.IntToString(underlyingRecord.MarketID), false);
                        obj.put("3", underlyingRecord.ContractID, false);
                        array.add(obj.getString());
                    }
                }
            }

            // Each non-null item is itself subscribed, after its underlying if it has one.
            PbJSONObject obj = new PbJSONObject();
            obj.put("2", PbSTD.IntToString(stock.MarketID), false);
            obj.put("3", stock.ContractID, false);
            array.add(obj.getString());
        }

        PbJSONObject hqPushReq = new PbJSONObject();
        hqPushReq.put("1", array.getString(), true);

        String jsonString = hqPushReq.toJSONString();

        return hqService.HQSubscribe(PbUIPageDef.PBPAGE_ID_SELFSTOCK_MULTICOLUMN, PbUIPageDef.PBPAGE_ID_SELFSTOCK_MULTICOLUMN, 0, jsonString);
    }
    /**
     * 获得分时数据
     * @param stock
     */
    public void requestContractTrend(BasicInfoBean stock, int idx) {
        // Sends a trend query for the row's contract and records the returned request number
        // against idx, which must be the row's position in selfList and trendList. Reads
        // contractInfo, so that record must be set.
        if (stock == null) {
            return;
        }
        PbJSONObject jsonObject = new PbJSONObject();
        jsonObject.put("4", "0", false);
        jsonObject.put("5", "0", false);

        String jsonStr = jsonObject.toJSONString();
        int requestNO = hqService.HQQueryTrend(PbUIPageDef.PBPAGE_ID_SELFSTOCK_MULTICOLUMN, PbUIPageDef.PBPAGE_ID_SELFSTOCK_MULTICOLUMN, stock.contractInfo.MarketID, stock.contractInfo.ContractID, jsonStr);
        if (trendRequestMap == null) {
            trendRequestMap = new SparseArray<Integer>();
        }
        trendRequestMap.put(requestNO, idx);

        PbLog.d(tag, " request trend. " + stock.contractName + " requestNO:" + requestNO + " position:" + idx);

    }
    /**
     * The same trend query as requestContractTrend but built from a record; onKLineReturn uses it
     * so that the current day's bars can be completed from the trend.
     */
    private void requestTrendForRecord(PbStockRecord record, int idx) {
        if (record == null) {
            return;
        }
        PbJSONObject jsonObject = new PbJSONObject();
        jsonObject.put("4", "0", false);
        jsonObject.put("5", "0", false);

        String jsonStr = jsonObject.toJSONString();
        int requestNO = hqService.HQQueryTrend(PbUIPageDef.PBPAGE_ID_SELFSTOCK_MULTICOLUMN, PbUIPageDef.PBPAGE_ID_SELFSTOCK_MULTICOLUMN, record.MarketID, record.ContractID, jsonStr);
        if (trendRequestMap == null) {
            trendRequestMap = new SparseArray<Integer>();
        }
        trendRequestMap.put(requestNO, idx);

    }
    /**
     * 请求K线数据
     */
    public void requestContractKLine(BasicInfoBean stock, int idx, int viewType)
    {
        // Sends a history query for REQUEST_KLINE_NUM bars of the view's K-line type and maps the
        // request number to idx. initKLineList must already have sized the list past idx, and the
        // view type must be 3, 6, 8 or 9.
        if (stock == null) {
            return;
        }
        KLineDataBean bean = getKLineList(viewType).get(idx);
        // A loaded bean already holds finished bars, either from a view-3 response or from
        // updateKLineFromTrend, so no query is sent until initKLineList clears the flag.
        if (null != bean && bean.loaded) {
            // k线是走势图合成的
            PbLog.d(tag, "requet contract kline: kline is trendCombined. return");
            return ;
        }
        // A request already in flight blocks a duplicate; onKLineReturn clears that state when the
        // response arrives.
        if (bean != null && bean.inRequestState()) {
            return;
        }
        PbJSONObject jsonObject = new PbJSONObject();
        jsonObject.put("5", "0", false);
        jsonObject.put("6", "0", false);
        jsonObject.put("7", "0", false);
        jsonObject.put("8", "0", false);
        // Only the bar count varies between queries, and it follows the shared REQUEST_KLINE_NUM.
        jsonObject.put("9", PbSTD.IntToString(REQUEST_KLINE_NUM), false);
        jsonObject.put("10", "0", false);
        String jsonStr = jsonObject.toJSONString();
        int requestNO = hqService.HQQueryHistory(PbUIPageDef.PBPAGE_ID_SELFSTOCK_MULTICOLUMN, PbUIPageDef.PBPAGE_ID_SELFSTOCK_MULTICOLUMN, stock.contractInfo.MarketID, stock.contractInfo.ContractID, getKLineType(viewType), jsonStr);

        SparseArray<Integer> kLineRequestMap = getKLineRequestMap(viewType);
        if (kLineRequestMap != null) {
            kLineRequestMap.put(requestNO, idx);
        }
        PbLog.d(tag, " request kline. " + stock.contractName + " requestNO:" + requestNO + " position:" + idx);
        // Set after sending, so the flag stays on until onKLineReturn handles the matching
        // response.
        bean.setRequest(true);
    }


    /**
     * Returns the lazily created list for view type 3, 6, 8 or 9; any other type shows a Toast,
     * logs, and returns null, so a caller that indexes the result needs a supported type.
     */
    public List<KLineDataBean> getKLineList(int viewType)
    {
        if (viewType == 3) {

            if (kLineListType3 == null) {
                kLineListType3 = new ArrayList<KLineDataBean>();
            }
            return kLineListType3;
        } else if (viewType == 6) {
            if (kLineListType6 == null) {
                kLineListType6 = new ArrayList<KLineDataBean>();
            }
            return kLineListType6;

        } else if (viewType == 8) {
            if (kLineListType8 == null) {
                kLineListType8 = new ArrayList<KLineDataBean>();
            }
            return kLineListType8;

        } else if (viewType == 9) {
            if (kLineListType9 == null) {
                kLineListType9 = new ArrayList<KLineDataBean>();
            }
            return kLineListType9;

        } else {
            Toast.makeText(context, "get klinelist wrong. view type:" + viewType, Toast.LENGTH_SHORT).show();
            PbLog.e(tag, "get kline list wrong. viewtype:" + viewType);
            return null;
        }

    }
    /**
     * Uses the same lazy scheme for the request maps; an unsupported type gives a Toast and null,
     * which onKLineReturn answers with -1.
     */
    private SparseArray<Integer> getKLineRequestMap(int viewType) {
        if (viewType == 3) {

            if (kLineRequestMapType3 == null) {
                kLineRequestMapType3 = new SparseArray<Integer>();
            }
            return kLineRequestMapType3;
        } else if (viewType == 6) {
            if (kLineRequestMapType6 == null) {
                kLineRequestMapType6 = new SparseArray<Integer>();
            }
            return kLineRequestMapType6;

        } else if (viewType == 8) {
            if (kLineRequestMapType8 == null) {
                kLineRequestMapType8 = new SparseArray<Integer>();
            }
            return kLineRequestMapType8;

        } else if (viewType == 9) {
            if (kLineRequestMapType9 == null) {
                kLineRequestMapType9 = new SparseArray<Integer>();
            }
            return kLineRequestMapType9;

        } else {
            Toast.makeText(context, "get kline map wrong. view type:" + viewType, Toast.LENGTH_SHORT).show();
            PbLog.e(tag, "get kline map wrong.");
            return null;
        }
    }


    /**
     * Maps the view type to the K-line type sent in the history query: 3 to 0, 6 to 1, and both 8
     * and 9 to 2, so views 8 and 9 request the same kind of data. Unknown types fall back to 0
     * after a Toast.
     */
    private int getKLineType(int viewType) {
        if (viewType == 3) {

            return 0;
        } else if (viewType == 6) {
            return 1;

        } else if (viewType == 8) {
            return 2;


        } else if (viewType == 9) {
            return 2;

        } else {
            Toast.makeText(context, "get klinetype  wrong. view type:" + viewType, Toast.LENGTH_SHORT).show();
            PbLog.e(tag, "get klinetype wrong. viewtype:" + viewType);
            return 0;
        }
    }

    /**
     * Cycle for each view type; refreshPush passes the same values, 7, 4 and 6, for views 6, 8 and
     * 9 to the option-data helpers. Unknown types fall back to 1 after a Toast.
     */
    public int getKLineCycle(int viewType) {
        if (viewType == 3) {

            return 1;
        } else if (viewType == 6) {
            return 7;

        } else if (viewType == 8) {
            return 4;


        } else if (viewType == 9) {
            return 6;

        } else {
            Toast.makeText(context, "get kline cycle  wrong. view type:" + viewType, Toast.LENGTH_SHORT).show();
            PbLog.e(tag, "get kline cycle wrong. viewtype:" + viewType);
            return 1;
        }
    }
    /**
     * 走势数据返回，返回对应的位置，未找到时为-1
     */
    @WorkerThread
    public synchronized int onTrendReturn(JSONObject jsonObject, int requestId) {

        // Runs on a worker thread and is synchronized with the other row accessors. Returns -1
        // when the request number is unknown; otherwise returns the row index, even when the
        // response held no trend points, so the row can still be redrawn.
        if (trendRequestMap == null) {
            PbLog.d(tag, "** request map is null ");
            return -1;
        }
        Integer indexO = trendRequestMap.get(requestId);
        if (indexO == null) {
            PbLog.d(tag, "** not find request trend data return. reqNO: " + requestId);
            return -1;
        }
        int index = indexO.intValue();
        // The index is used directly, so trendList and selfList must still cover it when the
        // response arrives.
        TrendDataBean bean = trendList.get(index);

        PbStockRecord stockRecord = getRecordAt(index);

        ArrayList<PbTrendRecord> records = PbHQDataManager.getInstance().parseHQTrendData(jsonObject, stockRecord);
        PbContractDetailUtil.changeTrendTimeZone(stockRecord, records);
        // A null or empty parse result keeps the previous trend, so an empty response does not
        // blank the chart.
        if (records != null && records.size() > 0)// 有走势数据返回时，才更新走势
        {
            bean.trend.clear();
            bean.trend.addAll(records);

            PbLog.d(tag, " trend data return. " + selfList.get(index).contractName + " requestNO:" + requestId + " position:" + index+" trend size:"+bean.trend.size());
        } else {
            PbLog.d(tag, "**return trends data is empty. idx:" + index);
        }
        return index;
    }

    /**
     * 获取指定位置对应的record数据
     * @param position
     * @return
     */
    private synchronized PbStockRecord getRecordAt(int position) {
        // Returns contractInfo, falling back to the underlying record in objectInfo when it is
        // null; the position must be within selfList.
        BasicInfoBean basicInfoBean = selfList.get(position);
        PbStockRecord stockRecord = basicInfoBean.contractInfo;
        if (stockRecord == null) {
            stockRecord = selfList.get(position).objectInfo;
        }
        return stockRecord;
    }

    /**
     * 获取指定位置的走势记录
     */
    private synchronized ArrayList<PbTrendRecord> getTrendRecords(int idx) {
        // Returns null when trendList is missing or idx is past its end, which
        // updateKLineFromTrend treats as nothing to merge.
        if (trendList != null && idx < trendList.size()) {
             TrendDataBean bean = trendList.get(idx);
            if (bean != null) {
                return bean.trend;
            }
        }
        return null;
    }
    /**
     * Returns null for an unsupported view type or for a position past the end of the list.
     */
    private synchronized KLineDataBean getKLineBean(int viewType, int position) {
        List<KLineDataBean> kLineList = getKLineList(viewType);
        if (kLineList != null && position < kLineList.size()) {
            return kLineList.get(position);
        }
        return null;
    }

    /**
     * 用走势数据补充current day k线，分为
     * （1）k线已经从走势合成，需要补齐数据
     * （2）原k线只有部分当天数据，收到走势数据后，补上current day
     */
    synchronized public void updateKLineFromTrend(int viewType, int position) {
        // Needs the row's record, its trend and its K-line bean; if any is missing, or the bean is
        // already loaded, it returns unchanged. Views 6, 8 and 11 rework the base bars in place
        // with the merged trend. Views 9, 7 and 15 need derived base records and a non-zero
        // TradeFields; they build 15, 3 or 10 minute bars from the trend and combine them with the
        // base records into a new kLineRecords list. mKLineNumFromTrend holds how many bars came
        // from the trend.
        final KLineDataBean dataBean = getKLineBean(viewType, position);
        PbStockRecord record = getRecordAt(position);
        ArrayList<PbTrendRecord> trendRecords = getTrendRecords(position);
        if (record == null ) {
            return;
        }
        if (trendRecords == null) {
            return;
        }
        if (dataBean == null) {
            return;
        }

        // Stops the same trend from being merged twice into the same bars.
        if (dataBean.loaded) {
            return;
        }

        // Works on a copy in which the first trend point is folded into the second, so the stored
        // trend list is left unchanged.
        ArrayList<PbTrendRecord> trend = mergeOriginalFirstTrend(trendRecords);
        ArrayList<PbKLineRecord> kLineRecords = dataBean.kLineRecords;

        final ArrayList<PbKLineRecord> derivedKRecords = dataBean.basedRecords;

        if (viewType == 6) {

            if(kLineRecords==null){
                return ;
            }
            // The helper's return value is kept as the number of bars taken from the trend.
            dataBean.mKLineNumFromTrend = PbLineParse.reParse1MinKLineDataWithTrend(trend, kLineRecords);
            PbLog.d(tag, " update 1m get kline num from trend." + dataBean.mKLineNumFromTrend + " idx:"
                    + position);
        } else if (viewType == 8) {

            if(kLineRecords==null){
                return ;
            }
            dataBean.mKLineNumFromTrend = PbLineParse.reParse5MinKLineDataWithTrend(record, trend, kLineRecords);
            PbLog.d(tag, " update 5m  get kline num from trend." + dataBean.mKLineNumFromTrend + " idx:"
                    + position);
        } else if (viewType == 11) {

            if(kLineRecords==null){
                return ;
            }
            dataBean.mKLineNumFromTrend = PbLineParse.reParse60MinKLineDataWithTrend(record, trend, kLineRecords);

        } else if (viewType == 9) {

            if(derivedKRecords==null){
                return ;
            }
            // A TradeFields of 0 returns before the bean is marked loaded, so a later call can try
            // again.
            if (record.TradeFields == 0) {
                PbLog.d(tag, " update 15 min : stock trade fields is 0:" + (int) record.TradeFields);
                return;
            }
            // 15分钟
            ArrayList<PbKLineRecord> min15KLines = PbLineParse.Parse3MinKLineDataWithTrend(record, trend, 15);
            dataBean.mKLineNumFromTrend = min15KLines.size();
            PbLog.d(tag, " update 15 min : basedRecord:" + derivedKRecords.size() + " add kline from trend:"
                    + dataBean.mKLineNumFromTrend);
            // 由原始K线数据和走势合成的数据构造15分钟数据
            final ArrayList<PbKLineRecord> originMin6List = PbLineParse.reParseMinKLineData(record, trend, derivedKRecords, min15KLines, 6);
            // The list is replaced, not refilled, so anyone still holding the old kLineRecords
            // keeps the earlier bars.
            dataBean.kLineRecords = originMin6List;

        }
        else if (viewType == 7) {

            if(derivedKRecords==null){
                return ;
            }
            if (record.TradeFields == 0) {
                PbLog.d(tag, " update 3 min : stock trade fields is 0:" + (int) record.TradeFields);
                return;
            }
            // 3分钟
            ArrayList<PbKLineRecord> min3KLines = PbLineParse.Parse3MinKLineDataWithTrend(record, trend, 3);
            dataBean.mKLineNumFromTrend = min3KLines.size();
            // 由原始K线数据和走势合成的数据构造3分钟数据
            final ArrayList<PbKLineRecord> originMin8List = PbLineParse.reParseMinKLineData(record, trend, derivedKRecords, min3KLines, 8);
            dataBean.kLineRecords = originMin8List;


        } else if (viewType == 15) {

            if(derivedKRecords==null){
                return ;
            }
            if (record.TradeFields == 0) {
                PbLog.d(tag, " update 10 min : stock trade fields is 0:" + (int) record.TradeFields);
                return;
            }
            // 10分钟
            ArrayList<PbKLineRecord> min10KLines = PbLineParse.Parse3MinKLineDataWithTrend(record, trend, 10);
            dataBean.mKLineNumFromTrend = min10KLines.size();
            // 由原始K线数据和走势合成的数据构造10分钟数据
            final ArrayList<PbKLineRecord> originMin12List = PbLineParse.reParseMinKLineData(record, trend, derivedKRecords, min10KLines, 12);
            dataBean.kLineRecords = originMin12List;
        }

        // Set also when the view type matches no branch; the early returns above leave it false,
        // so the merge is retried on the next call.
        dataBean.loaded = true;//k线合成的
        PbLog.d(tag, " reparse  k data with trend. currentDayKNum from trend:" + dataBean.mKLineNumFromTrend);
    }
    /**
     * 获得K线数据
     * 有两种数据，1基础数据，2衍生的分钟线
     *
     * @param viewType
     */
    @WorkerThread
    public synchronized int onKLineReturn(JSONObject result, int requestID, int viewType) {
        // Returns the row position when the row can be redrawn now, or -1 when the request number
        // is unknown or a trend query had to be sent first.
        SparseArray<Integer> kLineRequestMap = getKLineRequestMap(viewType);
        if (kLineRequestMap == null) {
            return -1;
        }
        Integer indexO = kLineRequestMap.get(requestID);
        if (indexO == null) {
            return -1;
        }
        int position = indexO.intValue();

        PbStockRecord record = getRecordAt(position);


        // Bars are parsed and moved into the record's time zone before they are stored.
        ArrayList<PbKLineRecord> klines = PbHQDataManager.getInstance().parseHQKLineData(result);
        PbContractDetailUtil.changeKLineTimeZone(record, klines);
        KLineDataBean bean = getKLineList(viewType).get(position);
        if (klines != null) {
            // Derived views keep the response as basedRecords, from which updateKLineFromTrend
            // builds their bars; other views store it as the displayed kLineRecords. A null parse
            // result leaves both lists as they were.
            if (PbMultiColumnSettings.isKLineDerived(viewType)) {
                // 更新派生的K线
                bean.basedRecords.clear();
                bean.basedRecords.addAll(klines);
                PbLog.d(tag, " viewtype:" + viewType +" get derived data. idx:" + position);
            } else {
                // 更新基本K线
                bean.kLineRecords.clear();
                bean.kLineRecords.addAll(klines);
                PbLog.d(tag, " viewtype:" + viewType + " get base data. idx:" + position + " size:" + klines.size());
            }
        }

        // Cleared even when parsing yields nothing, so requestContractKLine may query again.
        bean.setRequest(false);

        // 设置期权信息
        if (PbMultiColumnSettings.isKLineView(viewType)) {
            // View 3 is complete after the response and gets its option data at once. Any other
            // K-line view first needs today's trend, so a trend query is sent for the same
            // position, loaded stays false, and -1 tells the caller not to redraw yet.
            if (viewType != 3) {
                // 请求走势数据，用于补齐当天K线
                requestTrendForRecord(record, position);
                bean.loaded = false;
                return -1;
            } else {
                setOptionDataForKLine(record, bean.kLineRecords);
                bean.loaded = true;
            }

        }

        return position;
    }

    /**
     * Returns a shallow copy of the list in which the second point is replaced by a new copy that
     * absorbs the first. Example: volumes of 100 and 50 give the second point a volume of 150,
     * while the first point stays in the list unchanged. Open, high and low take the stored
     * original first trend into account where its values are positive. Lists of zero or one point
     * are copied as they are.
     */
    private ArrayList<PbTrendRecord> mergeOriginalFirstTrend(ArrayList<PbTrendRecord> original) {
        ArrayList<PbTrendRecord> result = new ArrayList<PbTrendRecord>();
        result.addAll(original);
        if (result.size() > 1) {
            PbTrendRecord first = result.get(0);
            PbTrendRecord second = new PbTrendRecord();
            second.Copy(result.get(1));
            result.set(1, second);
            PbTrendRecord originalFirst = PbHQDataManager.getInstance().getOriginalFirstTrend();

            if (null != originalFirst) {
                if (originalFirst.open > 0) {
                    second.open = originalFirst.open;
                }
                if (originalFirst.high > 0) {
                    second.high = Math.max(originalFirst.high, second.high);
                }
                if (originalFirst.low > 0) {
                    second.low = Math.min(originalFirst.low, second.low);
                }
            }

            second.volume = (long) (first.volume + second.volume);
            second.amount = (long) (first.amount + second.amount);

        }
        return result;
    }
    /**
     * 根据推送更新数据
     * @param loc 焦点 index，无焦点时为null
     */
    @WorkerThread
    public List<Integer> refreshPush(int[] loc, int viewType) {

        // Re-reads the quote of each row in the range and, for rows whose HQRecord reports a new
        // update, refreshes the text fields and the chart's option data for viewType. loc holds
        // the first and last visible index, both inclusive and clipped to the list; null means all
        // rows. Example: loc {2, 5} with 4 rows checks rows 2 and 3. Returns the changed indices,
        // or null when there are no rows; unlike the handlers, it is not synchronized.
        if( selfList ==null ||  selfList.size()<1){
            return null;
        }

        List<Integer> locationList = new ArrayList<Integer>();


        final int size = selfList.size();
        int start = 0;
        int end = size;
        if (loc != null) {
            start = Math.max(start, loc[0]);
            end = Math.min(end, loc[1] + 1);
        }
        for (int i = start; i < end; i++) {
            BasicInfoBean stock = selfList.get(i);

            PbStockRecord contractRecord = new PbStockRecord();
            PbStockBaseInfoRecord baseInfoRecord = new PbStockBaseInfoRecord();

            // The category comes from the row's marketId, but the query uses contractInfo's IDs,
            // so contractInfo must be set.
            if (PbDataTools.isStockQiQuan(stock.marketId)) // 期权
            {
				PbHQDataManager.getInstance().getHQData_QQ().getData(contractRecord, stock.contractInfo.MarketID, stock.contractInfo.ContractID, false);
            } else if (PbDataTools.isStockQHQiQuan(stock.marketId,stock.GroupFlag)) // 期货与期权
            {
				PbHQDataManager.getInstance().getHQData_QHQQ().getData(contractRecord, stock.contractInfo.MarketID, stock.contractInfo.ContractID, false);
            }else // 其它
            {
				PbHQDataManager.getInstance().getHQData_Other().getData(contractRecord, stock.contractInfo.MarketID, stock.contractInfo.ContractID, false);
				PbHQDataManager.getInstance().getHQData_Other().getStockBaseInfo(baseInfoRecord,stock.contractInfo.MarketID, stock.contractInfo.ContractID);
            }

            // Rows without a fresh update are skipped and left out of the returned list.
            if (contractRecord.HQRecord == null || !contractRecord.HQRecord.isbNewUpdated()) {//未更新
                continue;
            }
            locationList.add(i);
            PbContractDetailUtil.changeStockTimeZone(contractRecord);
            updateBasicInfo(stock, contractRecord, baseInfoRecord);

            // 走势图
            if (viewType == 2) {
                TrendDataBean bean = trendList.get(i);
                if (bean.trend != null) {
                    setOptionDataForTrend(bean.trend, contractRecord);
                }

                // k
            } else if (viewType == 3) {
                KLineDataBean bean = getKLineBean(viewType, i);
                final ArrayList<PbKLineRecord> requestRecords = bean.kLineRecords;
                if (requestRecords != null) {
                    setOptionDataForKLine(contractRecord, requestRecords);
                }
            } else if (viewType == 6) {

                KLineDataBean bean = getKLineBean(viewType, i);
                final ArrayList<PbKLineRecord> rt = bean.kLineRecords;
                if (rt != null && bean.loaded) {
                    setOptionData1MinKLine(contractRecord, bean, 7);
                }
            } else if (viewType == 8) {
                KLineDataBean bean = getKLineBean(viewType, i);
                final ArrayList<PbKLineRecord> rt = bean.kLineRecords;
                if (rt != null && bean.loaded) {
                    setOptionData1MinKLine(contractRecord, bean, 4);
                }

            } else if (viewType == 9) {
                KLineDataBean bean = getKLineBean(viewType, i);
                final ArrayList<PbKLineRecord> rt = bean.kLineRecords;
                if (rt != null && bean.loaded) {
                    setOptionDataDerivedMinKLine(contractRecord, bean, 6);
                }
            }
        }

        return locationList;
    }

    /**
     * These wrappers pass true as the flag argument of the PbLineParse helpers, keeping each
     * helper's own argument order.
     */
    private void setOptionDataForTrend( ArrayList<PbTrendRecord> trendRecords, PbStockRecord record) {
        PbLineParse.setOptionDataForTLine(trendRecords, record, true);
    }

    private void setOptionDataForKLine(PbStockRecord record, ArrayList<PbKLineRecord> kLineRecords) {
        PbLineParse.setOptionDataForKLine(record, true, kLineRecords);
    }

    private void setOptionData1MinKLine(PbStockRecord record, KLineDataBean bean, int klineCycle) {
        PbLineParse.setOptionDataFor1MinKLine(record, true, bean, klineCycle);
    }
    private void setOptionDataDerivedMinKLine(PbStockRecord record, KLineDataBean bean, int klineCycle) {
        PbLineParse.setOptionDataForDedrivedMinKLine(record, true, bean, klineCycle);
    }


    /**
     * Replaces contractInfo with the fresh record but keeps the objectInfo set when the row was
     * built, then recomputes change, change percent, last price and colour the same way
     * getSelfStock does.
     */
    private void updateBasicInfo(BasicInfoBean bean, PbStockRecord record, PbStockBaseInfoRecord baseInfoRecord) {
        bean.contractInfo = record;
        bean.incrementNum = PbViewTools.getStringByFieldIDAllMarket(record, 32, bean.objectInfo, baseInfoRecord); //涨跌额
        bean.incrementPercentage = PbViewTools.getStringByFieldIDAllMarket(record, 23, bean.objectInfo, baseInfoRecord);//涨跌幅
        bean.currentPrice = PbViewTools.getStringByFieldIDAllMarket(record, 5, bean.objectInfo, baseInfoRecord);//最新价
        int colorType = (null != record.HQRecord ? record.HQRecord.nLastPrice : 0) - PbDataTools.getLastBasePrice(record);
        bean.currentPriceColor = PbViewTools.getColor(colorType);
    }

    public void clear() {

    }
}
