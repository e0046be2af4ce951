package com.galrero.uimanager.data;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.commutils.fileutils.PbIniFile;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.uimanager.data.cloudtrade.PbCloudUtils;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbSearchManager;
import java.util.ArrayList;
import java.util.HashMap;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

/**
 * Process-wide holder of quote, trade-config and UI settings data; the getters hand out the live
 * lists, so callers that mutate them change the shared state.
 */
public class PbGlobalData {
    private static PbGlobalData instance;

    private Context context;
    public ArrayList<PbMainNavigator> mNavigatorList;
    private String onlyId;
    private String clientId;
    private String hqParam1;
    private String hqParam2;

    private String appKey2 = "";
    public boolean logSentWifiOnly = true;
    public int sessionResumeInterval = 30;//会话间隔时间,默认30
    private String baiduChannel = "";
    private String upgradeChannel = "";
    // 缓存外盘支持KMKM的市场
    ArrayList<String> cachedLists = new ArrayList<>();
    private HashMap<String, String> codeRuleMapsWP = new HashMap<>();
    private HashMap<String, String> monthRuleMapsWP = new HashMap<>();
    SparseArray<ArrayList<String>> cachedSparseLists = new SparseArray<>();

    public ArrayList<PbCodeInfo> mGNZhiSZArray = new ArrayList<>(4);//上证指数
    public ArrayList<PbCodeInfo> mGNZhiShengZArray = new ArrayList<>(4);//深证指数
    public ArrayList<PbCodeInfo> mGNZhiGZQHArray = new ArrayList<>(4);//股指期货
    public ArrayList<PbCodeInfo> mGuZhiQQArray = new ArrayList<>(4);//全球指数

    private ArrayList<ArrayList<PbTrendRecord>> trendDataArrayFive = new ArrayList<>(5);
    private ArrayList<Integer> trendDateFive = new ArrayList<>(5);
    private ArrayList<PbTrendRecord> trendDataArray = new ArrayList<>();
    private ArrayList<PbTrendRecord> trendRecordsB = new ArrayList<>();
    private ArrayList<PbDealRecord> dealDataArray = new ArrayList<>();
    private ArrayList<PbKLineRecord> kLineDataArray = new ArrayList<>();
    private ArrayList<PbKLineRecord> kLineWeekArray = new ArrayList<>();
    private ArrayList<PbKLineRecord> kLineMonthArray = new ArrayList<>();
    private ArrayList<PbKLineRecord> kLineMinArray = new ArrayList<>();


    private ArrayList<PbTrendRecord> landTrendDataArray = new ArrayList<>();

    private ArrayList<PbDealRecord> dealRecordsB = new ArrayList<>();
    private ArrayList<PbKLineRecord> klineRecordsE = new ArrayList<>();
    private ArrayList<PbKLineRecord> klineRecordsF = new ArrayList<>();
    private ArrayList<PbKLineRecord> klineRecordsG = new ArrayList<>();
    private ArrayList<PbKLineRecord> klineRecordsH = new ArrayList<>();

    private PbCodeInfo codeInfoFirst;
    private PbCodeInfo codeInfoSecond;

    private ArrayList<PbStockSearchDataItem> searchCodeArray;

    private PbIniFile futureIni;
    private PbIniFile cashTradeConfigIni;

    private ArrayList<PbMyTitleSetting> qhTitleSettings;   //期货
    private ArrayList<PbMyTitleSetting> qhQiQuanTitleSettings; // 期货期权
    ArrayList<PbMyTitleSetting> gpDzTitleSettings;
    ArrayList<PbMyTitleSetting> gpzsDzTitleSettings;
    ArrayList<PbMyTitleSetting> cashTitleSettings;
    ArrayList<PbMyTitleSetting> waiPanTitleSettings;   //外盘
    ArrayList<PbMyTitleSetting> qqTitleSettings;
    ArrayList<PbMyTitleSetting> gjsDzTitleSettings;
    ArrayList<PbMyTitleSetting> selfTitleSettings; // 自选
    HashMap<String, Integer> codeIndexMap;

    JSONArray homeContractsArray = new JSONArray();


    public ArrayList<PbDealRecord> getDealDataArray() {
        return dealDataArray;
    }

    public ArrayList<PbDealRecord> getLandDealDataArray() {
        return dealRecordsB;
    }

    public ArrayList<ArrayList<PbTrendRecord>> getTrendDataArrayFive() {
        return trendDataArrayFive;
    }

    public ArrayList<Integer> getTrendDateFive() {
        return trendDateFive;
    }

    public ArrayList<PbTrendRecord> getTrendDataArray() {
        return trendDataArray;
    }

    public ArrayList<PbTrendRecord> getLandTrendDataArray() {
        return landTrendDataArray;
    }

    public ArrayList<PbTrendRecord> getTrendStockDataArray() {
        return trendRecordsB;
    }

    public ArrayList<PbKLineRecord> getKLineDataArray() {
        return kLineDataArray;
    }

    public int getKLineNum() {
        return kLineDataArray.size();
    }

    public void resetKLineDataArray() {
        kLineDataArray.clear();
    }

    public ArrayList<PbKLineRecord> getLandKLineDataArray() {
        return klineRecordsE;
    }

    public void resetLandKLineDataArray() {
        klineRecordsE.clear();
    }

    public ArrayList<PbKLineRecord> getKLineWeekArray() {
        return kLineWeekArray;
    }

    public void resetKLineWeekArray() {
        kLineWeekArray.clear();
    }

    public ArrayList<PbKLineRecord> getLandKLineWeekArray() {
        return klineRecordsF;
    }

    public void resetLandKLineWeekArray() {
        klineRecordsF.clear();
    }

    public ArrayList<PbKLineRecord> getKLineMonthArray() {
        return kLineMonthArray;
    }

    public void resetKLineMonthArray() {
        kLineMonthArray.clear();
    }

    public ArrayList<PbKLineRecord> getLandKLineMonthArray() {
        return klineRecordsG;
    }

    public void resetLandKLineMonthArray() {
        klineRecordsG.clear();
    }

    public ArrayList<PbKLineRecord> getKLineMinArray() {
        return kLineMinArray;
    }

    public void resetKLineMinArray() {
        kLineMinArray.clear();
    }

    public ArrayList<PbKLineRecord> getLandKLineMinArray() {
        return klineRecordsH;
    }

    public void resetLandKLineMinArray() {
        klineRecordsH.clear();
    }

    /**
     * 设置当前合约（用户点击）
     */
    public void setCurrentOption(PbCodeInfo optionCodeInfo) {
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData != null) {
            tradeData.setCurrentOption(optionCodeInfo);
        }
    }

    /**
     * 获取当前合约
     */
    public PbCodeInfo getCurrentOption() {
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData != null) {
            return tradeData.getCurrentOption();
        }

        // With no current trade data a fresh empty PbCodeInfo is returned, never null.
        return new PbCodeInfo();
    }

    public void setCurrentCodeInfoForStock(PbCodeInfo optionCodeInfo) {
        codeInfoFirst = optionCodeInfo;
    }

    public PbCodeInfo getCurrentCodeInfoForStock() {
        return codeInfoFirst;
    }

    public void setCurrentCodeinfoForOption(PbCodeInfo optionCodeInfo) {
        codeInfoSecond = optionCodeInfo;
    }

    public PbCodeInfo getCurrentCodeinfoForOption() {
        return codeInfoSecond;
    }


    public ArrayList<PbStockSearchDataItem> getSearchCodeArray() throws InterruptedException {
        // The search list is fetched once and cached; a null result is fetched again on the next
        // call.
        if (searchCodeArray == null) {
            searchCodeArray = PbSearchManager.getInstance().getSearchList();
        }
        return searchCodeArray;
    }

    public ArrayList<PbStockSearchDataItem> getSearchCodeArrayByLoginType(String codeType) {
        try {
            return PbSearchManager.getInstance().getSearchCodeArrayByLoginType(codeType);
        } catch (InterruptedException e) {
            // An interrupted lookup yields an empty list instead of the exception.
            return new ArrayList<PbStockSearchDataItem>();
        }
    }

    private void loadSZIndexList() {
        PbIniFile zixuanIni = new PbIniFile();
        String file = getPbresConfPathWithFileName("PbHQZhiShu.ini");
        zixuanIni.setFilePathAndName(context, file);
        mGNZhiSZArray.clear();
        // At most 10 sections, "上证指数0" to "上证指数9", are read; the first section missing a name,
        // market or code ends the list.
        for (int i = 0; i < 10; i++) {
            String title = String.format("上证指数%d", i);
            String name = zixuanIni.ReadString(title, "指数名称", "");
            String market = zixuanIni.ReadString(title, "market", "");
            String code = zixuanIni.ReadString(title, "code", "");
            if (name.isEmpty() || market.isEmpty() || code.isEmpty()) {
                break;
            }
            PbCodeInfo item = new PbCodeInfo();
            // The market string is narrowed to short, so a value outside the short range wraps
            // around.
            item.MarketID = (short) PbSTD.StringToInt(market);
            item.ContractID = code;
            item.ContractName = name;
            mGNZhiSZArray.add(item);
        }
    }

    private void loadSZCompositeIndexList() {
        PbIniFile zixuanIni = new PbIniFile();
        String file = getPbresConfPathWithFileName("PbHQZhiShu.ini");
        zixuanIni.setFilePathAndName(context, file);
        mGNZhiShengZArray.clear();
        // Same rule as the Shanghai list: up to 10 contiguous sections, stopping at the first
        // incomplete one.
        for (int i = 0; i < 10; i++) {
            String title = String.format("深证指数%d", i);
            String name = zixuanIni.ReadString(title, "指数名称", "");
            String market = zixuanIni.ReadString(title, "market", "");
            String code = zixuanIni.ReadString(title, "code", "");
            if (name.isEmpty() || market.isEmpty() || code.isEmpty()) {
                break;
            }
            PbCodeInfo item = new PbCodeInfo();
            item.MarketID = (short) PbSTD.StringToInt(market);
            item.ContractID = code;
            item.ContractName = name;
            mGNZhiShengZArray.add(item);
        }
    }

    private void loadGZQHIndexList() {
        PbIniFile zixuanIni = new PbIniFile();
        String file = getPbresConfPathWithFileName("PbHQZhiShu.ini");
        zixuanIni.setFilePathAndName(context, file);
        mGNZhiGZQHArray.clear();
        // Up to 10 contiguous "股指期货N" sections; an incomplete section ends the list.
        for (int i = 0; i < 10; i++) {
            String title = String.format("股指期货%d", i);
            String name = zixuanIni.ReadString(title, "指数名称", "");
            String market = zixuanIni.ReadString(title, "market", "");
            String code = zixuanIni.ReadString(title, "code", "");
            if (name.isEmpty() || market.isEmpty() || code.isEmpty()) {
                break;
            }
            PbCodeInfo item = new PbCodeInfo();
            item.MarketID = (short) PbSTD.StringToInt(market);
            item.ContractID = code;
            item.ContractName = name;
            mGNZhiGZQHArray.add(item);
        }
    }

    private void loadGlobalIndexList() {
        PbIniFile zixuanIni = new PbIniFile();
        String file = getPbresConfPathWithFileName("PbHQZhiShu.ini");
        zixuanIni.setFilePathAndName(context, file);
        mGuZhiQQArray.clear();
        // Up to 10 contiguous "全球指数N" sections; an incomplete section ends the list.
        for (int i = 0; i < 10; i++) {
            String title = String.format("全球指数%d", i);
            String name = zixuanIni.ReadString(title, "指数名称", "");
            String market = zixuanIni.ReadString(title, "market", "");
            String code = zixuanIni.ReadString(title, "code", "");
            if (name.isEmpty() || market.isEmpty() || code.isEmpty()) {
                break;
            }
            PbCodeInfo item = new PbCodeInfo();
            item.MarketID = (short) PbSTD.StringToInt(market);
            item.ContractID = code;
            item.ContractName = name;
            mGuZhiQQArray.add(item);
        }
    }

    private void readChannelConfig(PbIniFile ini) {
        upgradeChannel = ini.ReadString("upgrade", "channel", "");
        baiduChannel = ini.ReadString("baidu", "channel", "poboDefault");
    }

    private boolean loadBaiduConfig() {
        String appKey = PbGlobalData.getInstance().readFromConfigCenter("baidu", "appkey_Android");
        // Returns true when no Baidu app key is configured, leaving the other Baidu fields at
        // their defaults; false means the config was applied.
        if (TextUtils.isEmpty(appKey)) return true;
        appKey2 = appKey;
        String logSentWifi = PbGlobalData.getInstance().readFromConfigCenter("baidu", "logSendWifiOnly");
        // Any value other than "YES" (case-insensitive) turns wifi-only sending off.
        logSentWifiOnly = !logSentWifi.equalsIgnoreCase("YES");
        String sessionResumInterval = PbGlobalData.getInstance().readFromConfigCenter("baidu", "sessionResumeInterval");
        try {
            sessionResumeInterval = PbSTD.StringToInt(sessionResumInterval);
        } catch (NumberFormatException e) {
            // On a parse failure the interval falls back to the default of 30.
            sessionResumeInterval = 30;
            e.printStackTrace();
        }
        return false;
    }


    private void loadNavigatorConfig() {
        // The list is replaced before parsing, so a missing file or a parse error leaves an empty
        // list instead of null.
        mNavigatorList = new ArrayList<PbMainNavigator>();
        String json = PbFileService.getFromAssets(context, "PbAppNavConfig.cfg");
        if (json == null || json.isEmpty()) return;
        try {
            JSONObject obj = (JSONObject) JSONValue.a(json);
            if (obj == null) return;

            JSONArray navigatorArray = (JSONArray) obj.get("navigators");
            // The index in "navigators" becomes the level of the navigator and of all its items.
            for (int i = 0; i < navigatorArray.size(); i++) {
                JSONObject itemObj = (JSONObject) navigatorArray.get(i);
                if (itemObj == null) continue;
                PbMainNavigator navigator = new PbMainNavigator();
                navigator.mLevel = i;
                if (navigator.mNavigatorArray == null) {
                    navigator.mNavigatorArray = new ArrayList<PbMainNavigatorItem>();
                }

                navigator.mDefaultItem = PbSTD.StringToInt(itemObj.getAsString("defaultItem"));
                JSONArray items = (JSONArray) itemObj.get("items");
                for (int j = 0; j < items.size(); j++) {
                    JSONObject itemIndex = (JSONObject) items.get(j);
                    if (itemIndex == null) continue;

                    PbMainNavigatorItem item = new PbMainNavigatorItem();
                    String pageId = itemIndex.getAsString("pageId");
                    String jumpType = itemIndex.getAsString("jump");
                    item.mPageId = PbSTD.StringToInt(pageId);
                    item.mItemName = itemIndex.getAsString("itemTitle");
                    item.mJumpType = PbSTD.StringToInt(jumpType);
                    item.mImgNormal = itemIndex.getAsString("normalimage");
                    item.mImgSelected = itemIndex.getAsString("focusimage");
                    item.mLevel = navigator.mLevel;
                    item.mClassName = itemIndex.getAsString("classname");

                    navigator.mNavigatorArray.add(item);
                }

                // Navigators with no valid items are dropped; the levels of later ones still keep
                // their original index.
                if (navigator.mNavigatorArray.size() > 0) {
                    mNavigatorList.add(navigator);
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * 获取外盘能参与KMKM的市场
     */
    public ArrayList<String> getSupportKMKMMarketWP() {
        // A non-empty cache is returned at once; if the first read found no entries, the ini is
        // read again on every call.
        if (cachedLists.size() > 0) {
            return cachedLists;
        }
        // Keys run 1 to 49 and must be contiguous: the first missing or empty key stops the scan,
        // so entries after a gap are ignored.
        for (int i = 1; i < 50; i++) {
            String ruleAndMonth = getWPTradeCfgIni().ReadString("tradelist", PbSTD.IntToString(i), "");
            if (ruleAndMonth == null || ruleAndMonth.isEmpty()) {
                break;
            }

            // Only the first comma-separated field of each entry is kept; empty results are
            // skipped.
            String rule = PbSTD.GetValue(ruleAndMonth, 1, ',');

            if (!PbCloudUtils.isEmpty(rule)) {
                cachedLists.add(rule);
            }
        }

        return cachedLists;
    }

    /**
     * 获取外盘配置ProductMap中品种代码的对应。
     */
    public HashMap<String, String> getCodeRuleMapsWP() {
        // Like the KMKM list, this map is filled once and then served from cache; an empty result
        // leads to a re-read on the next call.
        if (codeRuleMapsWP.size() > 0) {
            return codeRuleMapsWP;
        }
        for (int i = 1; i < 50; i++) {
            String ruleAndMonth = getWPTradeCfgIni().ReadString("ProductMap", PbSTD.IntToString(i), "");
            if (ruleAndMonth == null || ruleAndMonth.isEmpty()) {
                break;
            }

            // Each entry has the form "rule:value"; pairs with either side empty are dropped, and
            // a repeated rule overwrites the earlier value.
            String rule = PbSTD.GetValue(ruleAndMonth, 1, ':');
            String value = PbSTD.GetValue(ruleAndMonth, 2, ':');
            if (!PbCloudUtils.isEmpty(rule) && !PbCloudUtils.isEmpty(value)) {
                codeRuleMapsWP.put(rule, value);
            }
        }
        return codeRuleMapsWP;
    }

    /**
     * 获取外盘配置MonthMap中月份的对应。
     */
    public HashMap<String, String> getMonthRuleMapsWP() {
        if (monthRuleMapsWP.size() > 0) {
            return monthRuleMapsWP;
        }
        for (int i = 1; i < 50; i++) {
            String ruleAndMonth = getWPTradeCfgIni().ReadString("MonthMap", PbSTD.IntToString(i), "");
            if (ruleAndMonth == null || ruleAndMonth.isEmpty()) {
                break;
            }
            // Same "key:value" layout as ProductMap; a later duplicate key replaces the earlier
            // one.
            String rule = PbSTD.GetValue(ruleAndMonth, 1, ':');
            String value = PbSTD.GetValue(ruleAndMonth, 2, ':');
            if (!PbCloudUtils.isEmpty(rule) && !PbCloudUtils.isEmpty(value)) {
                monthRuleMapsWP.put(rule, value);
            }
        }
        return monthRuleMapsWP;
    }


    public ArrayList<String> getMarketCodeMapRules(int marketId) {
        ArrayList<String> array = null;

        // USE CACHE
        array = cachedSparseLists.get(marketId);
        if (array != null) {
            return array;
        }
        String key = PbSTD.IntToString(marketId);
        ensureTradeConfig();
        String rules = futureIni.ReadString("MarketCodeMapRule", key, "");

        // An empty or missing rule entry returns null rather than an empty list, and nothing is
        // cached, so the ini is read again on every later call for that market.
        if (rules == null || rules.isEmpty()) {
            return null;
        }
        array = new ArrayList<>();
        // The counter is bumped before use because PbSTD.GetValue fields are 1-based; at most 50
        // comma-separated rules are read, and the first empty field ends the list.
        for (int i = 0; i < 50; ) {
            i = i + 1;
            String item = PbSTD.GetValue(rules, i, ',');
            if (item.isEmpty()) {
                break;
            } else {
                array.add(item);
            }
        }
        cachedSparseLists.put(marketId, array);
        return array;
    }

    /**
     * 委托下单是否检测超出涨跌配置项
     */
    public boolean getWTPriceOutCheck() {
        ensureTradeConfig();
        String setting = "";
        // When no trade config is loaded, setting stays "" and the check reports false; a loaded
        // config missing the key defaults to true.
        if (futureIni != null) {
            setting = futureIni.ReadString("option", "wtPriceOutCheck", "true");
        }
        return setting.equalsIgnoreCase("true");
    }

    /**
     * 委托下单是否检测手续费配置
     */
    public boolean getWTTransactionFeeCheck() {
        ensureTradeConfig();
        String setting = "";
        if (futureIni != null) {
            setting = futureIni.ReadString("option", "wtTransactionFeeCheck", "true");
        }
        return setting.equalsIgnoreCase("true");
    }


    /**
     * 下单的提示信息
     */
    public String getHBXQHintText() {
        ensureTradeConfig();
        // "--" is the default when the key is absent; "" is returned only when no config is
        // loaded.
        if (futureIni != null) {
            return futureIni.ReadString("option", "remind", "--");
        }
        return "";
    }

    /**
     * 委托下单手续费配置值,默认20
     */
    public int getWTTransactionFee() {
        ensureTradeConfig();
        // 20 is used both without a config and when the key is missing.
        int fee = 20;
        if (futureIni != null) {
            fee = futureIni.ReadInt("option", "wtTransactionFee", 20);
        }
        return fee;
    }

    /**
     * 从行情的合约代码获取股票的交易市场，反查。
     */
    public String getGPTradeMarketFromHQCode(String codecver) {
        String result = "";
        try {
            ArrayList<PbStockSearchDataItem> searchCodeList = PbSearchManager.getInstance().getSearchList();
            if (searchCodeList == null || searchCodeList.isEmpty()) {
                return "";
            }
            for (PbStockSearchDataItem item : searchCodeList) {
                // Only stock-type entries are matched, and the code is compared ignoring case; the
                // first match wins.
                if (PbDataTools.isStockZQ(item.market, item.groupFlag)) {
                    if (item.code.equalsIgnoreCase(codecver)) {
                        return PbTradeData.GetTradeMarketFromHQMarket(item.market, item.groupFlag);
                    }
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // No match, or an interrupted lookup, yields "".
        return result;
    }

    public String getQhTradeMarkets(String username) {
        String markets = getTradeCfgIni().ReadString("trademarket", username, "");
        return markets;
    }

    /**
     * 期货是否支持摘单,默认支持摘单
     */
    public boolean isQhSupportDemolitionOrder() {
        int noSupport = PbSTD.StringToInt(PbGlobalData.getInstance().readFromConfigCenter("futureTrade", "noSupportDemolitionOrder"));
        // Supported unless the config center sets the flag to a non-zero value; a missing value
        // parses as 0, assuming StringToInt maps empty text to 0.
        return noSupport == 0;
    }

    /**
     * 获取交易软件用的cfg
     */
    public PbIniFile getTradeCfgIni() {
        ensureTradeConfig();
        return futureIni;
    }


    public String getXHOrderKPSegmentTitiles() {
        String marketsStr = "";
        if (cashTradeConfigIni != null) {
            marketsStr = cashTradeConfigIni.ReadString("cash_order_KPSegment_titles", "titles", "");
        }
        return marketsStr;
    }

    public String getXHOrderMenuSegmentTitiles() {
        String marketsStr = "";
        if (cashTradeConfigIni != null) {
            marketsStr = cashTradeConfigIni.ReadString("cash_order_MenuSegment_item", "items", "");
        }
        return marketsStr;
    }

    public ArrayList<Integer> getXHGPRuluesMarkets() {
        String marketsStr = null;
        ArrayList<Integer> marketsArray = new ArrayList<>();
        if (cashTradeConfigIni != null) {
            marketsStr = cashTradeConfigIni.ReadString("group_attribute", "GRPATTR_STOCK", "");
        }

        // An empty setting still splits into one empty string, so the result then holds whatever
        // PbSTD.StringToInt returns for "".
        if (marketsStr != null) {
            // Markets are '|'-separated; the pipe is escaped because split takes a regex.
            String[] strings = marketsStr.split("\\|");
            for (int i = 0; i < strings.length; i++) {
                String s = strings[i];
                marketsArray.add(PbSTD.StringToInt(s));
            }
        }
        return marketsArray;
    }


    public String getWPCalculateFields() {
        String fields = "";
        fields = getWPTradeCfgIni().ReadString("waipan_money_BaseCurrency", "baseCurrencCalculate", "");
        return fields;
    }

    /**
     * These clear methods synchronize on this instance; list fields that were never assigned make
     * them throw.
     */
    public synchronized void clearQHDZMyTitleSettings() {
        qhTitleSettings.clear();
    }

    public synchronized void clearSELFDZMyTitleSettings() {
        selfTitleSettings.clear();
    }

    public synchronized void clearWPDZMyTitleSettings() {
        waiPanTitleSettings.clear();
    }

    public synchronized void clearQQDZMyTitleSettings() {
        qqTitleSettings.clear();
    }

    public synchronized void clearGPDZMyTitleSettings() {
        gpDzTitleSettings.clear();
    }

    public synchronized void clearXHDZMyTitleSettings() {
        cashTitleSettings.clear();
    }

    public synchronized void clearGJSDZMyTitleSettings() {
        gjsDzTitleSettings.clear();
    }

    public synchronized void clearGPZSDZMyTitleSettings() {
        gpzsDzTitleSettings.clear();
    }

    public synchronized void clearQHQQDZMyTitleSettings() {
        qhQiQuanTitleSettings.clear();
    }


    public synchronized void clearHomeScanLists() {
        homeContractsArray.clear();
    }

}
