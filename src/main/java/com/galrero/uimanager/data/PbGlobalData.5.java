package com.galrero.uimanager.data;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.Xml;
import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.commutils.fileutils.PbIniFile;
import com.galrero.commutils.strbuf.PbSTD;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import org.xmlpull.v1.XmlPullParser;

public class PbGlobalData {


    public static String CONF_PATH = "pbres/native";
    public String mPBQHMarketVersion = "1.0";
    public String mPBWPMarketVersion = "1.0";
    public String mPBXHMarketVersion = "1.0";
    //行情或交易配置
    private PbIniFile marketConfigIni;
    private PbIniFile commConfig;
    private PbIniFile futureIni;
    private String hqParam1;
    private String hqParam2;
    private int certifyStatus = 0;
    private ArrayList<String> wpMarketList;
    private ArrayList<PbCUserMarket> gpMarketList;
    private ArrayList<PbCUserMarketMenuRule> gpMarketRules;
    private ArrayList<PbCUserMarketMenu> gpMarketMenus;
    private ArrayList<PbCUserMarketMenuRule> qhMarketRules;
    private ArrayList<PbCUserMarketMenu> qhMarketMenus;
    private ArrayList<PbCUserMarket> gjsMarketList;
    private ArrayList<PbCUserMarketMenuRule> gjsMarketRules;
    private PbIniFile iniFileUser;
    ArrayList<String> cachedLists = new ArrayList<>();
    SparseArray<ArrayList<String>> cachedSparseLists = new SparseArray<>();

    ArrayList<PbMyTitleSetting> firstTitleSettings;
    ArrayList<PbMyTitleSetting> secondTitleSettings;
    ArrayList<PbMyTitleSetting> thirdTitleSettings;
    ArrayList<PbMyTitleSetting> fourthTitleSettings;
    ArrayList<PbMyTitleSetting> fifthTitleSettings;
    HashMap<String, Integer> keyIndexMap;

    //获取指数
    public ArrayList<PbCodeInfo> mHSZhiShuArray = new ArrayList<PbCodeInfo>(4);
    public ArrayList<PbCodeInfo> mHSExpandableLVArray = new ArrayList<PbCodeInfo>(5);
    public ArrayList<PbCodeInfo> mGNZhiSZArray = new ArrayList<>(4);
    public ArrayList<PbCodeInfo> mGNZhiShengZArray = new ArrayList<>(4);
    public ArrayList<PbCodeInfo> mGNZhiGZQHArray = new ArrayList<>(4);
    public ArrayList<PbCodeInfo> mGuZhiQQArray = new ArrayList<>(4);

    public HashMap<String, ArrayList<PbCodeInfo>> mPbCodeStockMap;
    public ArrayList<PbCUserMarket> mQHCUserMarketList;
    public ArrayList<String> mQHMarketList;
    public ArrayList<String> mQHQQHMarketList;
    public ArrayList<String> mGPMarketList;
    public ArrayList<String> mGJSMarketList;
    public ArrayList<String> mXHMarketList;

    public ArrayList<Short> mZLHYMarketArray;
    public ArrayList<String> mZLHYCodeArray;

    private static final String TAG = "PbGlobalData";


    //app信息
    PbAppInfo appInfo;
    private Context context;

    private static final String APP_PREFERENCE_NAME = "com.galrero.preference.application";
    //第三方app
    PbThirdAppInfo stockAppInfo;
    PbThirdAppInfo secondThirdAppInfo;
    PbThirdAppInfo thirdApp2Info;
    //H5相关URL
    private String h5HomePageUrl;
    private String h5MyHomeUrl;
    private static int CONFIG_VERSION = 9;
    private String appKey;
    HashSet<String> cachedStringSet;


    /**
     * Rebuilds the futures menus, rules and market IDs from mQHCUserMarketList. Each list is
     * cleared in place rather than replaced, so references already handed out by the getters see
     * the new content.
     */
    private void initQHMarketRules() {
        if (mQHMarketList == null) {
            mQHMarketList = new ArrayList<>();
        }
        mQHMarketList.clear();
        if (qhMarketRules == null) {
            qhMarketRules = new ArrayList<>();
        }
        qhMarketRules.clear();
        if (qhMarketMenus == null) {
            qhMarketMenus = new ArrayList<>();
        }
        qhMarketMenus.clear();
        if (mQHCUserMarketList != null) {
            for (PbCUserMarket market : mQHCUserMarketList) {
                for (PbCUserMarketMenu menu : market.marketMenuList) {
                    qhMarketMenus.add(menu);
                    for (PbCUserMarketMenuRule rule : menu.mRules) {
                        // Rules shared by several menus are kept once; market IDs are kept once in
                        // first-seen order, so the market list follows menu order.
                        if (!qhMarketRules.contains(rule)) {
                            qhMarketRules.add(rule);
                        }
                        if (!mQHMarketList.contains(rule.mMarketID)) {
                            mQHMarketList.add(rule.mMarketID);
                        }
                    }
                }
            }
        }
    }

    /**
     * Same rebuild for the stock markets; the lists are cleared in place so holders of earlier
     * references stay current.
     */
    private void initGPMarketRules() {
        if (mGPMarketList == null) {
            mGPMarketList = new ArrayList<>();
        }
        mGPMarketList.clear();
        if (gpMarketRules == null) {
            gpMarketRules = new ArrayList<>();
        }
        gpMarketRules.clear();
        if (gpMarketMenus == null) {
            gpMarketMenus = new ArrayList<>();
        }
        gpMarketMenus.clear();
        if (gpMarketList != null) {
            for (PbCUserMarket market : gpMarketList) {
                for (PbCUserMarketMenu menu : market.marketMenuList) {
                    gpMarketMenus.add(menu);
                    for (PbCUserMarketMenuRule rule : menu.mRules) {
                        if (!gpMarketRules.contains(rule)) {
                            gpMarketRules.add(rule);
                        }
                        if (!mGPMarketList.contains(rule.mMarketID)) {
                            mGPMarketList.add(rule.mMarketID);
                        }
                    }
                }
            }
        }
    }

    /**
     * Same rebuild for the precious-metal markets, except that no menu list is kept here.
     */
    private void initGJSMarketRules() {
        if (mGJSMarketList == null) {
            mGJSMarketList = new ArrayList<>();
        }
        mGJSMarketList.clear();
        if (gjsMarketRules == null) {
            gjsMarketRules = new ArrayList<>();
        }
        gjsMarketRules.clear();
        if (gjsMarketList != null) {
            for (PbCUserMarket market : gjsMarketList) {
                for (PbCUserMarketMenu menu : market.marketMenuList) {
                    for (PbCUserMarketMenuRule rule : menu.mRules) {
                        if (!gjsMarketRules.contains(rule)) {
                            gjsMarketRules.add(rule);
                        }
                        if (!mGJSMarketList.contains(rule.mMarketID)) {
                            mGJSMarketList.add(rule.mMarketID);
                        }
                    }
                }
            }
        }
    }

    /**
     * Built once and then cached: later calls return the same list even if the config changes.
     * Values are '|'-separated, read from position 1, and stop at the first empty or "0" entry or
     * after 100 entries, e.g. "8|9|0|7" gives ["8","9"].
     */
    public ArrayList<String> getQHQQHQMarketFromMainCfg() {
        if (mQHQQHMarketList == null) {
            mQHQQHMarketList = new ArrayList<>();
            if (marketConfigIni == null) {
                loadMarketConfigIni();
            }
            String marketStr = "";
            if (marketConfigIni != null) {
                marketStr = marketConfigIni.ReadString("hqMarket", "qhqiquanMarket", "");
            }
            if (marketStr != null && !marketStr.isEmpty()) {
                int index = 0;
                // The 100 cap bounds the loop in case the separator lookup never returns an empty
                // value.
                while (index < 100) {
                    index++;
                    String marketId = PbSTD.GetValue(marketStr, index, '|');
                    if (marketId.isEmpty() || marketId.equals("0")) {
                        break;
                    }
                    mQHQQHMarketList.add(marketId);
                }
            }
        }
        return mQHQQHMarketList;
    }

    public ArrayList<String> getXHMarketSet() {
        return mXHMarketList;
    }

    public ArrayList<String> getWPMarketSet() {
        return wpMarketList;
    }

    public ArrayList<String> getQHMarketSet() {
        return mQHMarketList;
    }

    public ArrayList<String> getGJSMarketSet() {
        return mGJSMarketList;
    }

    public ArrayList<PbCUserMarketMenuRule> getGJSMarketMenuRuleList() {
        return gjsMarketRules;
    }

    public ArrayList<PbCUserMarketMenuRule> getQHMarketMenuRuleList() {
        return qhMarketRules;
    }

    public ArrayList<PbCUserMarketMenu> getQHMarketMenuList() {
        return qhMarketMenus;
    }

    public ArrayList<PbCodeInfo> getGZZhiSZArray() {
        return mGNZhiSZArray;
    }

    public ArrayList<PbCodeInfo> getGNZhiShengZArray() {
        return mGNZhiShengZArray;
    }

    public ArrayList<PbCodeInfo> getGNZhiGZQHArray() {
        return mGNZhiGZQHArray;
    }

    public ArrayList<PbCodeInfo> getGuZhiQQArray() {
        return mGuZhiQQArray;
    }

    public ArrayList<Short> getZLHYMarketList() {
        return mZLHYMarketArray;
    }

    public ArrayList<String> getZLHYCodeList() {
        return mZLHYCodeArray;
    }

    public String getPbresConfPathWithFileName(String fileName) {
        return CONF_PATH + "/" + fileName;
    }


    private void loadMainCfg() {
        iniFileUser = new PbIniFile(context, "PbMain.cfg");
        hqParam1 = iniFileUser.ReadString("hq", "param1", "");
        hqParam2 = iniFileUser.ReadString("hq", "param2", "");
        appKey = iniFileUser.ReadString("hq", "jgid", "");
        loadNavigatorConfig();
        loadSupportGestures();

    }

    //读大部分app配置项
    private void loadIniConfigs() {
        PbIniFile thirdSdkIniFile = getThirdSdkConfig();
        loadAppInfo(thirdSdkIniFile);
        loadH5Urls(thirdSdkIniFile);
        loadThirdAppInfos(thirdSdkIniFile);
        readChannelConfig(thirdSdkIniFile);

    }


    private void loadAppInfo(PbIniFile ini) {
        appInfo.appPreferenceName = ini.ReadString("appinfo", "appPreference", APP_PREFERENCE_NAME);
        appInfo.appCompanyName = ini.ReadString("appinfo", "appCompanyName", "");
        // appVersion is read from appHomeTitle and appName from appReleaseDate; the fields take
        // these keys as they stand.
        appInfo.appVersion = ini.ReadString("appinfo", "appHomeTitle", "");
        appInfo.appName = ini.ReadString("appinfo", "appReleaseDate", "");
        appInfo.appCopyRight = ini.ReadString("appinfo", "appCopyRight", "");
        appInfo.helpViewUrl = ini.ReadString("appinfo", "myHelpViewURL", "");
        String startupImgStr = ini.ReadString("appinfo", "appLoadArr", "");
        if (!TextUtils.isEmpty(startupImgStr)) {
            String[] splitAarr = startupImgStr.split("\\|");
            if (splitAarr != null)
                appInfo.setAppLoadArr(splitAarr);
        }

    }

    public PbAppInfo getPbAppInfo() {
        return appInfo;
    }

    public boolean isStartupImgExist() {
        // A single startup image does not count; at least two entries are needed.
        if (appInfo.appLoadArr != null && appInfo.appLoadArr.length > 1) {
            return true;
        } else {
            return false;
        }
    }

    public String getAppPreferenceName() {
        if (appInfo != null && appInfo.appPreferenceName != null && !appInfo.appPreferenceName.isEmpty())
            return appInfo.getAppPreferenceName();
        else
            return APP_PREFERENCE_NAME;
    }


    private void loadH5Urls(PbIniFile ini) {
        h5HomePageUrl = ini.ReadString("H5URL", "homePageURL", "");
        h5MyHomeUrl = ini.ReadString("H5URL", "myHomeURL", "");

    }

    public String getH5HomepageUrl() {
        return h5HomePageUrl;
    }

    public String getH5MyHomeUrl() {
        return h5MyHomeUrl;
    }

    private void loadThirdAppInfos(PbIniFile ini) {
        stockAppInfo.packageName = ini.ReadString("ThirdApp", "ZQ_THIRD_APP_PACKAGE", "");
        stockAppInfo.downloadUrl = ini.ReadString("ThirdApp", "ZQ_THIRD_APP_DOWNLOAD_PATH", "");

        secondThirdAppInfo.packageName = ini.ReadString("ThirdApp", "THIRD_APP_PACKAGE_OTHER1", "");
        secondThirdAppInfo.downloadUrl = ini.ReadString("ThirdApp", "THIRD_APP_DOWNLOAD_PATH_OTHER1", "");
        secondThirdAppInfo.noticeInfo = ini.ReadString("ThirdApp", "THIRD_APP_NOTICE_OTHER1", "");

        thirdApp2Info.packageName = ini.ReadString("ThirdApp", "THIRD_APP_PACKAGE_OTHER2", "");
        thirdApp2Info.downloadUrl = ini.ReadString("ThirdApp", "THIRD_APP_DOWNLOAD_PATH_OTHER2", "");
        thirdApp2Info.noticeInfo = ini.ReadString("ThirdApp", "THIRD_APP_NOTICE_OTHER2", "");
    }


    public PbThirdAppInfo getStockApp() {
        return stockAppInfo;
    }

    public PbThirdAppInfo getThirdApp1() {
        return secondThirdAppInfo;
    }

    public PbThirdAppInfo getThirdApp2() {
        return thirdApp2Info;
    }

    public String getTradeRiskBookUrl() {
        ensureTradeConfig();
        return futureIni.ReadString("login", "tradeRiskBookUrl", "");
    }

    public String getTradeRiskBookType() {
        ensureTradeConfig();
        return futureIni.ReadString("login", "tradeRiskBookType", "");
    }

    public boolean needLocationAlert() {
        ensureTradeConfig();
        // A missing key defaults to 1, so the location alert is shown unless the config turns it
        // off.
        return futureIni.ReadInt("chuanTouJianGuan", "needLocationAlert", 1) == 1;
    }

    public String getLocationAlertMsg() {
        ensureTradeConfig();
        return futureIni.ReadString("chuanTouJianGuan", "locationAlertMsg",
                "为了保证您的正常使用，根据证监会加强期货市场监管的要求，需要在接入交易时采集您的位置信息");
    }


    /**
     * The trade config is opened lazily on first use and then reused for later reads.
     */
    private void ensureTradeConfig() {
        if (futureIni == null) {
            futureIni = new PbIniFile();
            String tradeCfgName = getPbresConfPathWithFileName("PbTradeConfig.ini");
            futureIni.setFilePathAndName(context, tradeCfgName);
        }
    }


    public int getStartUpTimeoutSeconds() {
        ensureCommConfig();
        // Falls back to 40 seconds when hqLoadTime is absent.
        return commConfig.ReadInt("hq", "hqLoadTime", 40);
    }

    public boolean isSupportCloudSelf() {
        String cloudSelfFlag = getInstance().readFromConfigCenter("zixuan", "noSupportCloud");
        int supportVersion = PbSTD.StringToInt(cloudSelfFlag);
        // A missing or non-numeric flag is expected to convert to 0, which means cloud watchlists
        // are supported.
        return supportVersion == 0;
    }

    public boolean isLoadProgressMsgShow() {
        String loadMsg = getInstance().readFromConfigCenter("appLoad", "loadProgressMsgShow");
        // An empty value counts as shown, so the progress message appears unless the key is set to
        // something other than "1".
        return TextUtils.isEmpty(loadMsg) || loadMsg.equalsIgnoreCase("1");
    }

    public String getValueFromAndroidCommCfg(String configItemKey) {
        ensureCommConfig();
        String realName = configItemKey;
        String configValue = commConfig.ReadString("app", realName, "");
        // Keeps callers free of null checks: a missing item always comes back as "".
        if (configValue == null)
            configValue = "";
        return configValue;
    }

    private void ensureCommConfig() {
        if (commConfig == null) {
            commConfig = new PbIniFile();
            String commCfgName = getPbresConfPathWithFileName("PbCommConfig.ini");
            commConfig.setFilePathAndName(context, commCfgName);
        }
    }




    private boolean copyDefaultIniFromAssets() {
        PbFileService fileService = new PbFileService(context);
        // A negative size means no local copy exists yet; only then is the asset copied, so an
        // existing local file is never overwritten.
        int length = fileService.getFileSize("1000.ini");
        if (length < 0) {
            InputStream is = null;
            try {
                is = context.getAssets().open("1000.ini");
                fileService.copyFile(is, "1000.ini");
                is.close();
                return true;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        } else {
            return true;
        }
    }


    // 当前主力合约列表
    private void loadZLHYLists(boolean copyToFile) {
        PbIniFile ini;
        if (copyToFile) {
            ini = new PbIniFile();
            ini.setFilePath(context, "1000.ini");
        } else {
            ini = new PbIniFile(context, "1000.ini");
        }

        if (mZLHYMarketArray == null) {
            mZLHYMarketArray = new ArrayList<Short>();
        } else {
            mZLHYMarketArray.clear();
        }
        if (mZLHYCodeArray == null) {
            mZLHYCodeArray = new ArrayList<String>();
        } else {
            mZLHYCodeArray.clear();
        }
        // Entries are keyed 1 to 100 and the scan stops at the first key without a "market,code"
        // pair. The section 国内期货主力 is tried first, then 主力合约 as the fallback.
        for (int i = 0; i < 100; i++) {
            int index = i + 1;
            String mainForceContracts = ini.ReadString("国内期货主力", String.valueOf(index), "");
            if (mainForceContracts == null || mainForceContracts.isEmpty()) {
                mainForceContracts = ini.ReadString("主力合约", String.valueOf(index), "");
            }
            String[] hyInfoItems = mainForceContracts.split(",");
            if (hyInfoItems.length < 2) {
                break;
            }
            String market = hyInfoItems[0];
            String code = hyInfoItems[1];
            // Short.valueOf throws on a market that is not a short integer, so one bad entry
            // aborts the whole load.
            mZLHYMarketArray.add(Short.valueOf(market));
            mZLHYCodeArray.add(code);

        }
    }


    public ArrayList<PbCodeInfo> getZQBKStocks(String fileName) {
        // Any name containing "ZS" loses its first two characters, e.g. "ZS300" becomes "300";
        // this assumes "ZS" is a prefix.
        if (fileName.contains("ZS")) {
            fileName = fileName.substring(2);
        }
        // Results are cached per file name, so each file is read once; an empty result is cached
        // too.
        ArrayList<PbCodeInfo> pbCodeInfoArrayList = mPbCodeStockMap.get(fileName);
        if (pbCodeInfoArrayList == null) {
            PbIniFile strategyIniFile = new PbIniFile();
            strategyIniFile.setFilePath(context, fileName + ".ini");
            int index = 0;
            ArrayList<PbCodeInfo> codeInfoArrayList = new ArrayList<>();
            // Keys are read from 1 upward until one lacks a "market,code" pair; there is no upper
            // bound.
            while (true) {
                index++;
                String strategyStocks = strategyIniFile.ReadString(String.valueOf(index), "");
                String[] strategyStocksArray = strategyStocks.split(",");
                if (strategyStocksArray.length < 2) {
                    break;
                }
                String strMarket = strategyStocksArray[0].trim();
                String strCode = strategyStocksArray[1].trim();
                PbCodeInfo codeInfo = new PbCodeInfo();
                codeInfo.MarketID = (short) (int) PbSTD.StringToValue(strMarket);
                codeInfo.ContractID = strCode;
                codeInfoArrayList.add(codeInfo);
            }
            mPbCodeStockMap.put(fileName, codeInfoArrayList);
            return codeInfoArrayList;
        } else {
            return pbCodeInfoArrayList;
        }
    }

    private ArrayList<PbCUserMarket> parseUserMarketXml(String xmlName, boolean isQH) {
        XmlPullParser xmlParser;
        InputStream myAssetInputStream = null;
        PbCUserMarket market = null;
        ArrayList<PbCUserMarket> marketList = null;

        PbCUserMarketMenu menu = null;
        ArrayList<PbCUserMarketMenuRule> rules = null;
        try {
            if (context == null) {
                return null;
            }
            String str = context.getFilesDir().getAbsolutePath()
                    + "/" + getPbresConfPathWithFileName(xmlName);
            File xmlFile = new File(str);
            if (!xmlFile.exists()) {
                // A missing file is only logged here, so myAssetInputStream stays null and the
                // parse below fails inside its own try; the caller then gets null, because
                // START_DOCUMENT was never seen to create the list.
                throw new RuntimeException("file missing: \r\n" + str);
            }
            myAssetInputStream = new FileInputStream(xmlFile);
        } catch (Exception e) {
            e.printStackTrace();
        }
        xmlParser = Xml.newPullParser();
        try {
            xmlParser.setInput(myAssetInputStream, "UTF-8");

            int evtType = xmlParser.getEventType();
            while (evtType != XmlPullParser.END_DOCUMENT) {
                switch (evtType) {
                    case XmlPullParser.START_DOCUMENT:
                        if (marketList == null)
                            marketList = new ArrayList<>();
                        else
                            marketList.clear();
                        break;
                    case XmlPullParser.START_TAG:
                        String name = xmlParser.getName();
                        // The version attribute is routed by caller flag first, then by file name:
                        // a futures parse always writes mPBQHMarketVersion, whatever xmlName is,
                        // and any other file name leaves all three versions untouched.
                        if (name.equalsIgnoreCase("pbmarkets")) {
                            if (isQH) {
                                mPBQHMarketVersion = xmlParser.getAttributeValue(null, "version");

                            } else if (xmlName.equalsIgnoreCase("PbWaiPanMarket.xml")) {
                                mPBWPMarketVersion = xmlParser.getAttributeValue(null, "version");
                            } else if (xmlName.equalsIgnoreCase("PbCashMarket.xml")) {
                                mPBXHMarketVersion = xmlParser.getAttributeValue(null, "version");
                            }
                            break;
                        } else if (name.equalsIgnoreCase("pbmarket")) {
                            String pbmName = xmlParser.getAttributeValue(null, "name");
                            String id = xmlParser.getAttributeValue(null, "id");
                            String id1 = xmlParser.getAttributeValue(null, "id1");
                            String id2 = xmlParser.getAttributeValue(null, "id2");
                            String id3 = xmlParser.getAttributeValue(null, "id3");
                            String cd = xmlParser.getAttributeValue(null, "cd");
                            market = new PbCUserMarket(pbmName, id, id1, id2, id3, cd, new ArrayList<>());
                            break;
                        }

                        // Image, MenuName and Rule tags are only taken once a pbmarket tag has
                        // opened; anything before the first market is skipped.
                        if (market == null) {
                            break;
                        }
                        if (name.equalsIgnoreCase("image")) {
                            if (market != null) {
                                //去掉图片扩展名
                                market.NormalIcon = xmlParser.getAttributeValue(null, "normal");
                                // The last four characters are cut to drop a file extension, e.g.
                                // "hq_gp.png" becomes "hq_gp"; names of four characters or fewer
                                // are kept whole.
                                if (market.NormalIcon.length() > 4) {
                                    market.NormalIcon = market.NormalIcon.substring(0,
                                            market.NormalIcon.length() - 4);
                                }
                                market.PressIcon = xmlParser.getAttributeValue(null, "focus");
                                if (market.PressIcon.length() > 4) {
                                    market.PressIcon = market.PressIcon.substring(0,
                                            market.PressIcon.length() - 4);
                                }
                            }
                        } else if (name.equalsIgnoreCase("MenuName")) {
                            String MenuTitle = xmlParser
                                    .getAttributeValue(null, "title");
                            String zsGroupCode = xmlParser.getAttributeValue(null, "zsGroupCode");

                            menu = new PbCUserMarketMenu(MenuTitle, zsGroupCode, null);
                            rules = new ArrayList<>();
                        } else if (name.equalsIgnoreCase("Rule")) {
                            String Category = xmlParser.getAttributeValue(null, "Category");
                            String GroupCode = xmlParser.getAttributeValue(null, "GroupCode");
                            String MarketID = xmlParser.getAttributeValue(null, "MarketID");
                            String Code = xmlParser.getAttributeValue(null, "Code");
                            PbCUserMarketMenuRule rule = new PbCUserMarketMenuRule(Category, GroupCode, MarketID,
                                    Code);
                            // Rules are gathered into the list made by the latest MenuName tag, so
                            // a Rule must appear inside a MenuName block.
                            rules.add(rule);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // A menu gets its rules only when the Rules element closes; a MenuName
                        // without a Rules child keeps the null rule list it was built with.
                        if (xmlParser.getName().equalsIgnoreCase("Rules")) {
                            menu.setUserMarketMenuRules(rules);
                        } else if (xmlParser.getName().equalsIgnoreCase("MenuName")) {
                            // The same menu object is added to a market only once, even if its
                            // closing tag is seen again.
                            if (!market.getMarketMenuList().contains(menu)) {
                                market.getMarketMenuList().add(menu);
                            }
                        } else if (xmlParser.getName().equalsIgnoreCase("pbmarket")) {
                            // A market joins the result only on its closing tag, so a file cut
                            // short drops the market still open.
                            marketList.add(market);
                        }
                        break;
                }
                evtType = xmlParser.next();
            }
            myAssetInputStream.close();
            return marketList;

        } catch (Exception e) {
            e.printStackTrace();
        }
        // On a parse error the markets completed so far are returned, not an empty list.
        return marketList;
    }


    private void loadHSZhiShuArray() {
        PbIniFile zhiShuIniFile = new PbIniFile();
        String zhiShuFileName = getPbresConfPathWithFileName("PbHQZhiShu.ini");
        zhiShuIniFile.setFilePathAndName(context, zhiShuFileName);

        mHSZhiShuArray.clear();
        int index = 0;
        // At most ten indices, from section 证券指数0 up to 证券指数9; the scan stops at the first section
        // missing a name, market or code.
        while (index < 10) {

            String strTitle = String.format("证券指数%d", index);
            String strName = zhiShuIniFile.ReadString(strTitle, "指数名称", "");
            String strMarketID = zhiShuIniFile.ReadString(strTitle, "market", "");
            String strContractID = zhiShuIniFile.ReadString(strTitle, "code", "");
            if (strName.isEmpty() || strMarketID.isEmpty() || strContractID.isEmpty()) {
                break;
            }
            PbCodeInfo codeInfo = new PbCodeInfo();
            codeInfo.MarketID = (short) PbSTD.StringToInt(strMarketID);
            codeInfo.ContractID = strContractID;
            codeInfo.ContractName = strName;
            mHSZhiShuArray.add(codeInfo);
            index++;
        }


    }

    private void loadHSExpandableLVArray() {
        PbIniFile zhiShuIniFile = new PbIniFile(context, "PbHQConfig.ini");

        mHSExpandableLVArray.clear();
        String bkName = zhiShuIniFile.ReadString("stocksort", "sortmenu", "");
        // At most one entry is held: the sort-menu name, with no market or code set.
        if (!bkName.isEmpty()) {
            PbCodeInfo codeInfo = new PbCodeInfo();
            codeInfo.ContractName = bkName;
            mHSExpandableLVArray.add(codeInfo);
        }


    }


}
