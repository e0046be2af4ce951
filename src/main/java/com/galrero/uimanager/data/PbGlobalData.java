package com.galrero.uimanager.data;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.Xml;

import com.baidu.mobstat.SendStrategyEnum;
import com.baidu.mobstat.StatService;
import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.commutils.fileutils.PbIniFile;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbNameTableItem;
import com.galrero.uimanager.data.encryption.PbEncryption;
import com.galrero.uimanager.data.tools.PbDataTools;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

public class PbGlobalData {

    public static String CONF_PATH = "pbres/native";

    public static final String PWD = "pwd";
    public static final String RTOKEN = "rtoken";
    public static final String SPWD = "securePwd";

    public static final int TRADE_ORDER_UI_STYLE_THREE_BUTTON = 1;
    public static final int TRADE_ORDER_UI_STYLE_TRADITIONAL = 0;

    private static final long DEFAULT_INTERVAL = 30L;

    static final int LEVEL_TWO = 2;
    static final int LEVEL_ONE = 1;
    static final int LEVEL_ZERO = 0;

    public static Map<String, Long> map;

    private static final String APP_PREFERENCE_NAME = "com.galrero.preference.application";
    private static final String TAG = "PbGlobalData";
    private static int sLevelCount = 9;

    private static PbGlobalData instance;

    private String clientId;
    private String jgAccount;
    private String jgPwd;
    private String jgId;
    private String poboNumber;
    private String cloudCertifyAccount;
    private String cloudCertifyPwd;
    private int loginType;
    private String cloudCertifyToken;
    private String cloudCertifyId;
    private long cloudCertifyTime;
    private long cloudCertifyExpireTime;
    private long cloudCertifyLastCheck;
    private String certifyPhone;

    private boolean sessionFlag;
    private boolean hasAlertTrade;
    private boolean hasRiskSign;

    private int tradeUiStyle;
    private String updateUrl;

    ///////////////////栏目书签管理////////////////
    ArrayList<PbMyTitleSetting> qhTitleSettings;

    private PbCodeInfo currentCodeInfo;
    private PbCodeInfo lastCodeInfo;

    private PbIniFile mainIniFile;
    private PbIniFile hqIniFile;
    private PbIniFile tradeIniFile;
    private PbIniFile marketIniFile;
    private PbIniFile titleIniFile;
    private PbIniFile menuIniFile;
    private PbIniFile commonIniFile;
    private Map<String, PbIniFile> iniFileCache;
    private PbIniFile configIniFile;

    private ArrayList<PbStockSearchDataItem> stockSearchItems;

    private ArrayList<PbCUserMarketMenuRule> hqMenuRules;
    private ArrayList<PbCUserMarketMenu> hqMenus;
    private ArrayList<PbCUserMarket> hqUserMarkets;
    private ArrayList<PbCUserMarketMenuRule> qqMenuRules;
    private ArrayList<String> qqMarketCodes;
    private ArrayList<PbCUserMarket> qqUserMarkets;
    private ArrayList<PbCUserMarketMenuRule> xhMenuRules;
    private ArrayList<PbCUserMarket> xhUserMarkets;
    private ArrayList<PbCUserMarketMenuRule> gpMenuRules;
    private ArrayList<PbCUserMarketMenu> gpMenus;
    private ArrayList<PbCUserMarket> gpUserMarkets;
    private ArrayList<PbCUserMarketMenuRule> gjsMenuRules;

    ArrayList<PbMyTitleSetting> qhQiQuanTitleSettings;

    private String yingYeBuId;
    private String quDao;
    private String baiduConfigJson;
    private JSONObject configCenterJson;
    private int configCenterVersion;

    private String tokenUserId;
    private String tokenLoginName;
    private String tokenValue;
    private String tokenRefreshValue;
    private String tokenIssueTime;
    private String tokenExpireTime;
    private PbIniFile tokenIniFile;

    private String riskSignUrl;
    private String riskSignAppId;

    private ArrayList<PbMyTitleSetting> qhDzAllTitleSettings;
    private ArrayList<PbMyTitleSetting> qhQiQuanSettingsAll;
    private ArrayList<PbMyTitleSetting> waiPanTitleSettings;
    private ArrayList<PbMyTitleSetting> waiPanSettingsAll;
    private ArrayList<PbMyTitleSetting> cashTitleSettings;
    private ArrayList<PbMyTitleSetting> cashSettingsAll;
    private ArrayList<PbMyTitleSetting> cashSettings;
    private ArrayList<PbMyTitleSetting> qqDzAllTitleSettings;
    private ArrayList<PbMyTitleSetting> qqSettingsAll;
    private ArrayList<PbMyTitleSetting> gpDzTitleSettings;
    private ArrayList<PbMyTitleSetting> gpzsDzTitleSettings;
    private ArrayList<PbMyTitleSetting> gjsDzTitleSettings;
    private ArrayList<PbMyTitleSetting> gpDzAllTitleSettings;
    private ArrayList<PbMyTitleSetting> gpzsDzAllTitleSettings;
    private ArrayList<PbMyTitleSetting> gjsDzAllTitleSettings;
    private ArrayList<PbMyTitleSetting> selfSettingsAll;
    private ArrayList<PbMyTitleSetting> selfDzAllTitleSettings;
    private ArrayList<PbMyTitleSetting> allTitles;
    private ArrayList<PbMyTitleSetting> gpSettingsAll;
    private ArrayList<PbMyTitleSetting> gpzsSettingsAll;
    private ArrayList<PbMyTitleSetting> gjsSettingsAll;

    private String navigatorVersion;
    private ArrayList<PbStockSearchDataItem> searchItemsA;
    private ArrayList<PbStockSearchDataItem> searchItemsB;
    private String brokerId;

    ArrayList<PbMyTitleSetting> qqTitleSettings;

    private String configCenterCachedKey;
    private PbIniFile configCenterIniFile;
    private JSONObject cachedJsonObject;

    ArrayList<PbMyTitleSetting> gpTitleSettings;
    ArrayList<PbMyTitleSetting> gpzsTitleSettings;
    ArrayList<PbMyTitleSetting> gjsTitleSettings;
    ArrayList<PbMyTitleSetting> selfTitleSettings;

    private HashMap<String, Integer> codeIndexMap;
    private String yunTradeJson;

    public ArrayList<String> mGJSMarketList;
    public ArrayList<String> mGPMarketList;
    public ArrayList<PbMainNavigator> mNavigatorList;
    public ArrayList<PbCUserMarket> mQHCUserMarketList;
    public ArrayList<String> mQHMarketList;
    public ArrayList<String> mQHQQHMarketList;
    public ArrayList<PbRiskSignAccountInfo> mRiskSignDatas;
    public HashMap<Integer, PbTradeData> mTradeDataMap;
    public Typeface mTypeFace;
    public ArrayList<String> mXHMarketList;
    public String mYunTradeServerUrl;
    public boolean mYunTradeServerUrlRead;
    public ArrayList<String> mZLHYCodeArray;
    public ArrayList<Short> mZLHYMarketArray;

    HashSet<String> codeSet;

    private Context context;
    private String configName;

    // 0: plain password, 1: secure password, 2: rtoken
    private int loginPwdType = LEVEL_ZERO;

    private PbModuleObject hqModule = null;
    private boolean firstRun = true;

    private String pendingTitle = null;
    private String pendingMarket = null;
    private int appFlags = -1;
    private int appMode = 0;
    private String[] pageIds = null;

    private String cloudCertifyUrl = null;
    private String cloudCertifyRootUrl = null;
    private int cloudCertifyServerType = -1;

    private String selectedTitle = null;
    private int selectedIndex = -1;

    private ArrayList<String> marketNames = null;
    private ArrayList<String> gpHqMarkets = null;
    private ArrayList<PbLogintMarkets> loginMarkets = null;
    private ArrayList<PbStockMenuSettingData> stockMenus = null;

    public String mPBQHMarketVersion = "1.0";
    public String mPBWPMarketVersion = "1.0";
    public String mPBXHMarketVersion = "1.0";
    public String mPBGPMarketVersion = "1.0";
    public String mPBGJSMarketVersion = "1.0";

    public String mQHTitleSettingVersion = "1.0";
    public String mWPTitleSettingVersion = "1.0";
    public String mQHQQTitleSettingVersion = "1.0";
    public String mQQTitleSettingVersion = "1.0";
    public String mXHTitleSettingVersion = "1.0";
    public String mGPTitleSettingVersion = "1.0";
    public String mGPZSTitleSettingVersion = "1.0";
    public String mGJSTitleSettingVersion = "1.0";
    public String mSELFTitleSettingVersion = "1.0";

    private boolean hasUserSettings = false;

    public String mAppNavigator = "";

    /**
     * mobstat得参数
     */
    private String baiduSdkAppKey = "";

    public boolean logSentWifiOnly = true;//日志上送设置仅仅在WIFI下上送
    public int sessionResumeInterval = 30;//日志上送时长设置

    /**
     * 百度渠道,百度统计用来区分安装包的渠道来源
     */
    private String baiduChannel = "";

    private String upgradeChannel = "";

    private int riskSignStatus = -1;

    ArrayList<String> cachedLists = new ArrayList<>();

    private HashMap<String, String> codeRuleMapsWP = new HashMap<>();
    private HashMap<String, String> monthRuleMapsWP = new HashMap<>();

    SparseArray<ArrayList<String>> cachedSparseLists = new SparseArray<>();

    private String qualeRexServer = null;
    private String qualeRexLogServer = null;
    private String qualeRexOemId = null;
    private String cloudUser = null;
    private String cloudPassword = null;
    private String cloudKeyValue = null;

    public ArrayList<PbCodeInfo> mHSZhiShuArray = new ArrayList<>(4);
    public ArrayList<PbCodeInfo> mHSExpandableLVArray = new ArrayList<>(5);
    public ArrayList<PbCodeInfo> mGNZhiSZArray = new ArrayList<>(4);
    public ArrayList<PbCodeInfo> mGNZhiShengZArray = new ArrayList<>(4);
    public ArrayList<PbCodeInfo> mGNZhiGZQHArray = new ArrayList<>(4);
    public ArrayList<PbCodeInfo> mGuZhiQQArray = new ArrayList<>(4);

    private ArrayList<ArrayList<PbTrendRecord>> multiDayTrendRecords = new ArrayList<>(5);
    private ArrayList<Integer> multiDayTrendDates = new ArrayList<>(5);
    private ArrayList<PbTrendRecord> trendRecords = new ArrayList<>();
    private ArrayList<PbTrendRecord> trendRecordsCache = new ArrayList<>();
    private ArrayList<PbDealRecord> dealRecords = new ArrayList<>();
    private ArrayList<PbKLineRecord> kLineDayRecords = new ArrayList<>();
    private ArrayList<PbKLineRecord> kLineMinRecords = new ArrayList<>();
    private ArrayList<PbKLineRecord> kLineWeekRecords = new ArrayList<>();
    private ArrayList<PbKLineRecord> kLineMonthRecords = new ArrayList<>();

    public ArrayList<PbNameTableItem> mCurrentStockArray = new ArrayList<>();

    private ArrayList<PbTrendRecord> optionTrendRecords = new ArrayList<>();
    private ArrayList<PbTrendRecord> optionTrendRecordsCache = new ArrayList<>();
    private ArrayList<PbDealRecord> optionDealRecords = new ArrayList<>();
    private ArrayList<PbKLineRecord> optionKLineDayRecords = new ArrayList<>();
    private ArrayList<PbKLineRecord> optionKLineMinRecords = new ArrayList<>();
    private ArrayList<PbKLineRecord> optionKLineWeekRecords = new ArrayList<>();
    private ArrayList<PbKLineRecord> optionKLineMonthRecords = new ArrayList<>();
    private ArrayList<PbCodeInfo> selfCodeList = new ArrayList<>();
    private ArrayList<PbCodeInfo> recentCodeList = new ArrayList<>();

    JSONArray settingsArray = new JSONArray();

    public HashMap<String, ArrayList<PbCodeInfo>> mPbCodeStockMap;

    PbAppInfo appInfo;
    PbThirdAppInfo stockAppInfo;
    PbThirdAppInfo secondThirdAppInfo;
    PbThirdAppInfo thirdApp2Info;

    public PbGlobalData() {
        hqModule = new PbModuleObject();
        mPbCodeStockMap = new HashMap<>();

        appInfo = new PbAppInfo();
        stockAppInfo = new PbThirdAppInfo();
        secondThirdAppInfo = new PbThirdAppInfo();
        thirdApp2Info = new PbThirdAppInfo();
    }

    public String getBaiduSdkAppKey() {
        return baiduSdkAppKey;
    }

    public String getBaiduMobAdChannel() {
        return baiduChannel;
    }

    public void setBaiduMobAdChannel(String channel) {
        this.baiduChannel = channel;
    }

    public String getUpgradeChannel() {
        return upgradeChannel;
    }

    public static final synchronized PbGlobalData getInstance() {
        if (instance == null) {
            instance = new PbGlobalData();
        }
        return instance;
    }

    public String getInnerVersion() {
        return clientId;
    }

    public void initAppComm(Context context, String versionName, String innerVersion) {
        this.context = context;
        String configName = this.context.getPackageName();
        String confName = "";
        try {
            PackageInfo packageInfo = this.context.getPackageManager().getPackageInfo(configName, 0);
            confName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (confName != null && !confName.isEmpty()) {
            this.configName = confName;
        } else {
            this.configName = versionName;
        }
        this.clientId = innerVersion;
        loadMainCfg();
        loadIniConfigs();
        initZLHY();
        initHQUserAccount();
        initTokenInfoFromFile();
        clearTokenWhenLoggedOut();
    }

    public void initSettingsFromConfigCenter() {
        loadBrokerId();
        loadYingYeBu();
        loadQudao();
        loadBaiduConfig();
        initBaiduStatistics();
    }

    private void initBaiduStatistics() {
        String key = getBaiduSdkAppKey();
        if (TextUtils.isEmpty(key)) {
            return;
        }

        String channel = getBaiduMobAdChannel();//百度统计安装包分渠道
        int interval = sessionResumeInterval;
        boolean sentWifiOnly = logSentWifiOnly;

        //百度统计请关闭Debug模式
        StatService.setDebugOn(false);

        // 调用Stat SDK的初始化接口
        StatService.setAppKey(key);
        StatService.setAppChannel(context, channel, true);
        StatService.setSessionTimeOut(interval);
        StatService.setSendLogStrategy(context, SendStrategyEnum.APP_START, 1, sentWifiOnly);
    }

    private void clearTokenWhenLoggedOut() {
        if (TextUtils.isEmpty(cloudCertifyAccount)) {
            if (!TextUtils.isEmpty(cloudCertifyId)) {
                clearCloudCertifyTokenInfo();
                deleteTokenFile();
            }
        }
    }

    private void initZDPriceTypes() {
        codeIndexMap = new HashMap<>();
        codeIndexMap.put("QH", PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "QH", 1));
        codeIndexMap.put("WP", PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "WP", 0));
        codeIndexMap.put("XH", PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "XH", 1));
        codeIndexMap.put("ZQ", PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "ZQ", 0));
        codeIndexMap.put("QQ", PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "QQ", 1));
        codeIndexMap.put("OTHERS", PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "OTHERS", 1));
    }

    public int getZDPriceType(String type) {
        if (codeIndexMap == null) {
            initZDPriceTypes();
        }
        return codeIndexMap.get(type);
    }

    public void setZDPriceType(String type, int price) {
        PbPreferenceEngine.getInstance().saveInt(PbGlobalData.getInstance().getAppPreferenceName(), type, price);
        if (codeIndexMap == null) {
            initZDPriceTypes();
        }
        codeIndexMap.put(type, price);
    }

    public void initAppPrivate(Context context) {
        if (this.context == null) {
            this.context = context;
        }
        setAppComm();
    }

    public Context getContext() {
        return context;
    }

    public String getYunTradeJSONString() {
        if (yunTradeJson == null) {
            yunTradeJson = new PbFileService(context)
                    .readFileWithPath(getInstance().getPbresConfPathWithFileName("PbYunConditionTrade.json"));
        }
        return yunTradeJson;
    }

    public synchronized void initHQUserAccount() {
        loginType = 0;
        String saved = PbPreferenceEngine.getInstance()
                .getString("com.galrero.preference.uimanager", "PbKey_UserDfaults_Cloud_Certify_Account", "");
        if (saved != null && !saved.isEmpty()) {
            String[] parts = saved.split(",");
            if (parts != null && parts.length > 2) {
                PbEncryption encryption = new PbEncryption(getInstance().getContext());
                cloudCertifyAccount = encryption.decrypted(parts[0]);
                cloudCertifyPwd = encryption.decrypted(parts[1]);
                loginType = PbSTD.StringToInt(parts[2]);
                if (parts.length > 3) {
                    loginPwdType = PbSTD.StringToInt(parts[3]);
                }
            }
        }
    }

    public synchronized void setHQUserInfo(String loginName, String loginPwd, boolean isSecurePwd, boolean isRtoken, int type) {
        cloudCertifyAccount = loginName;
        cloudCertifyPwd = loginPwd;
        loginType = type;
        PbEncryption encryption = new PbEncryption(getInstance().getContext());
        int pwdType;
        if (isRtoken) {
            pwdType = 2;
        } else if (isSecurePwd) {
            pwdType = 1;
        } else {
            pwdType = 0;
        }
        String saved = String.format("%s,%s,%d,%d", encryption.encrypt(cloudCertifyAccount), encryption.encrypt(cloudCertifyPwd),
                Integer.valueOf(loginType), Integer.valueOf(pwdType));
        PbPreferenceEngine.getInstance()
                .saveString("com.galrero.preference.uimanager", "PbKey_UserDfaults_Cloud_Certify_Account", saved);
        loginPwdType = pwdType;
    }

    public boolean existHQLoginName() {
        return cloudCertifyAccount != null && !cloudCertifyAccount.isEmpty();
    }

    public String getLoginName() {
        return cloudCertifyAccount;
    }

    public String getLoginPwd() {
        return cloudCertifyPwd;
    }

    public boolean getLoginPwdRtoken() {
        return loginPwdType == 2;
    }

    public boolean getLoginPwdSecure() {
        return loginPwdType == 1;
    }

    public int getLoginType() {
        return loginType;
    }

    public String getPoboNumber() {
        return poboNumber;
    }

    public String getJGID() {
        return jgId;
    }

    public String getJGAccount() {
        return jgAccount;
    }

    public String getJGPwd() {
        return jgPwd;
    }

    public boolean isGuestLogin() {
        return cloudCertifyAccount == null || cloudCertifyAccount.isEmpty();
    }

    public boolean isWPLogin() {
        PbUser currentUser = PbJYDataManager.getInstance().getCurrentUser();
        if (currentUser == null) {
            return false;
        }
        return "9".equals(currentUser.getLoginType());
    }

    public String getCloudCertifyRootUrl() {
        if (cloudCertifyRootUrl != null) {
            return cloudCertifyRootUrl;
        }
        cloudCertifyRootUrl = readFromConfigCenter("reg", "serverUrl");
        if (TextUtils.isEmpty(cloudCertifyRootUrl)) {
            cloudCertifyRootUrl = "http://203.0.113.6:10229/certification_rest/sso/";
        }
        return cloudCertifyRootUrl;
    }

    public String getCloudCertifyURL() {
        if (cloudCertifyUrl != null) {
            return cloudCertifyUrl;
        }
        String serverUrl = readFromConfigCenter("reg", "serverUrl");
        if (TextUtils.isEmpty(serverUrl)) {
            cloudCertifyUrl = "http://203.0.113.6:10229/certification_rest/sso/login";
        } else if (serverUrl.endsWith("/")) {
            cloudCertifyUrl = serverUrl + "login";
        }
        return cloudCertifyUrl;
    }

    public String getProperty(String fileName, String section, String key, String defaultValue) {
        if (iniFileCache == null) {
            iniFileCache = new HashMap<>();
        }
        PbIniFile iniFile = iniFileCache.get(fileName);
        if (iniFile == null) {
            iniFile = new PbIniFile();
            String path = "pbres/native/" + fileName;
            iniFile.setFilePathAndName(context, path);
            iniFileCache.put(fileName, iniFile);
        }
        return iniFile.ReadString(section, key, defaultValue);
    }

    public boolean checkCloudTradeSupport(int market, int group) {
        if (TextUtils.isEmpty(getCloudTradeUrl())) {
            return false;
        }
        if (market == -1 && group == -1) {
            return true;
        }
        return isCloudTradeMarket(market, group);
    }

    public boolean checkAlertTradeSupport(int market, int group) {
        if (TextUtils.isEmpty(getCloudTradeUrl())) {
            return false;
        }
        if (market == -1 && group == -1) {
            return true;
        }
        return isAlertTradeMarket(market, group);
    }

    private static boolean isAlertTradeMarket(int market, int group) {
        return PbDataTools.isStockQHQiQuan(market, group) || PbDataTools.isStockQH(market, group) || PbDataTools.isWPMarket(market);
    }

    private static boolean isCloudTradeMarket(int market, int group) {
        return PbDataTools.isStockQHQiQuan(market, group) || PbDataTools.isStockQH(market, group);
    }

    public String getCloudTradeUrl() {
        loadCloudTradeConfig();
        mYunTradeServerUrl = readFromConfigCenter("condition", "serverUrl");
        return mYunTradeServerUrl;
    }

    public int getCloudCertifyServerType() {
        if (cloudCertifyServerType >= 0) {
            return cloudCertifyServerType;
        }
        cloudCertifyServerType = PbSTD.StringToInt(readFromConfigCenter("reg", "cloudVerType"));
        return cloudCertifyServerType;
    }

    private void loadStockMenuSettings() {
        InputStream stream;
        try {
            if (context == null) {
                return;
            }
            String path = context.getFilesDir().getAbsolutePath() + "/" + getPbresConfPathWithFileName("PbStockMenuSetting.xml");
            File file = new File(path);
            stream = new FileInputStream(file);
        } catch (Exception e) {
            e.printStackTrace();
            stream = null;
        }
        XmlPullParser parser = Xml.newPullParser();
        try {
            parser.setInput(stream, "UTF-8");
            int eventType = parser.getEventType();
            PbStockMenuSettingData menuData = null;
            PbStockMenuPlateData plateData = null;
            // 0: start document, 1: end document, 2: start tag, 3: end tag
            for (; eventType != 1; eventType = parser.next()) {
                String tagName = parser.getName();
                if (eventType != 0) {
                    switch (eventType) {
                        case 2:
                            if (tagName.equalsIgnoreCase("pbmarket")) {
                                String name = parser.getAttributeValue(null, "name");
                                String id = parser.getAttributeValue(null, "id");
                                String pageId = parser.getAttributeValue(null, "pageId");
                                String hqTitleType = parser.getAttributeValue(null, "hqTitleType");
                                String isDefault = parser.getAttributeValue(null, "default");
                                menuData = new PbStockMenuSettingData();
                                menuData.name = name;
                                menuData.id = PbSTD.StringToInt(id);
                                menuData.pageId = PbSTD.StringToInt(pageId);
                                menuData.hqType = PbSTD.StringToInt(hqTitleType);
                                menuData.checked = "1".equalsIgnoreCase(isDefault);
                                break;
                            }
                            if (menuData != null && tagName.equalsIgnoreCase("plate")) {
                                if (menuData.list == null) {
                                    menuData.list = new ArrayList<>();
                                }
                                String plateName = parser.getAttributeValue(null, "plateName");
                                String plateId = parser.getAttributeValue(null, "palteId");
                                String checked = parser.getAttributeValue(null, "checked");
                                plateData = new PbStockMenuPlateData();
                                plateData.plateName = plateName;
                                plateData.plateId = PbSTD.StringToInt(plateId);
                                plateData.plateChecked = "1".equalsIgnoreCase(checked);
                            }
                            break;
                        case 3:
                            if (tagName.equalsIgnoreCase("plate")) {
                                if (menuData != null && plateData != null) {
                                    menuData.list.add(plateData);
                                    plateData = null;
                                }
                                break;
                            }
                            if (tagName.equalsIgnoreCase("pbmarket") && menuData != null) {
                                stockMenus.add(menuData);
                                menuData = null;
                            }
                            break;
                        default:
                            break;
                    }
                } else {
                    if (stockMenus == null) {
                        stockMenus = new ArrayList<>();
                    }
                    stockMenus.clear();
                }
            }
            stream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ArrayList<PbStockMenuSettingData> getStockMenus() {
        return stockMenus;
    }

    public void saveTokenInfoToFile(JSONObject object) {
        PbLog.d("PbGlobalData", "Start writeTokenToFile");
        String json = object.toString();
        Context appContext = getInstance().getContext();
        byte[] bytes = new PbEncryption(appContext).encryptAES(json).getBytes();
        PbFileService service = new PbFileService(context);
        try {
            service.saveToFile("PbHQCertifyTokenInfo.json", bytes, bytes.length);
            PbLog.i("MyHd_________", "SaveTokenInfo Success!");
        } catch (Exception e) {
            PbLog.e("MyHd_________", "SaveTokenInfo Error!");
        }
    }
}
