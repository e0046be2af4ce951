/*
 * Keeps one lazily created, process-wide store of app state: configuration from ini, cfg, xml and
 * json files, the cloud-certify login and token, and quote and title-setting lists that screens
 * share by reference. initAppComm must run first. It stores the Context and loads the base config,
 * the saved login and the token file. initAppPrivate then loads the title settings of every
 * market, the index lists and the stock menus. initSettingsFromConfigCenter reads the JSON that
 * setConfigCenterMsg stored. Title columns move from XML defaults (loadTitleSettings) to the
 * user's .dat selection (readMytitleSetting_Ex) and back to disk
 * (startSaveDZMyTitleSettingImmediately). Most getters read a value once and cache it in a field,
 * where null or -1 means not read yet.
 */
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
import java.util.LinkedHashMap;
import net.minidev.json.JSONValue;
import org.apache.http.util.EncodingUtils;
import java.util.Iterator;
import java.io.IOException;
import com.galrero.uimanager.data.cloudtrade.PbCloudUtils;
import com.galrero.uimanager.data.tools.PbSearchManager;
import android.Manifest;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.UUID;
import org.apache.http.conn.util.InetAddressUtils;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import com.galrero.hqunit.PbHQService;
import com.galrero.platform.PbPlatMainController;
import com.galrero.uimanager.data.qualerex.PbQualerexManager;
import com.galrero.uimanager.uicontroll.PbUIListener;
import com.galrero.uimanager.uicontroll.PbUIManager;
import com.galrero.uimanager.uidefine.PbUIPageDef;
import java.util.List;
import com.galrero.uimanager.data.tools.PbSTEPDefine;

/**
 * Process-wide holder of quote, trade-config and UI settings data; the getters hand out the live
 * lists, so callers that mutate them change the shared state.
 */
public class PbGlobalData {

    /**
     * Relative folder of the bundled config files. getPbresConfPathWithFileName joins it with a
     * file name, so "PbHQConfig.ini" gives "pbres/native/PbHQConfig.ini", and the XML and txt
     * loaders put getFilesDir() in front of that. It is a mutable static. getProperty builds its
     * path from the literal "pbres/native/" instead, so changing this value does not move
     * getProperty's reads.
     */
    public static String CONF_PATH = "pbres/native";

    /**
     * JSON key names with the same text as the literals that setCloudCertifyTokenInfo reads for
     * the credential and then removes before the token JSON is written to disk. The constants and
     * those literals have to stay equal for the stripping to match.
     */
    public static final String PWD = "pwd";
    public static final String RTOKEN = "rtoken";
    public static final String SPWD = "securePwd";

    public static final int TRADE_ORDER_UI_STYLE_THREE_BUTTON = 1;
    public static final int TRADE_ORDER_UI_STYLE_TRADITIONAL = 0;

    /**
     * Same value as the literal 30 that sessionResumeInterval starts with and that loadBaiduConfig
     * falls back to when the configured interval cannot be parsed.
     */
    private static final long DEFAULT_INTERVAL = 30L;

    /**
     * Levels for loginPwdType. setHQUserInfo, getLoginPwdSecure and getLoginPwdRtoken use the
     * literals 0, 1 and 2 with the same meaning: plain, secure and rtoken. A new level has to be
     * added in all of those places, and in the stored account string that initHQUserAccount
     * parses.
     */
    static final int LEVEL_TWO = 2;
    static final int LEVEL_ONE = 1;
    static final int LEVEL_ZERO = 0;

    public static Map<String, Long> map;

    /**
     * Default shared-preference file name. loadAppInfo uses it when the third-SDK config has no
     * appPreference key, and getAppPreferenceName returns it while appInfo holds no name. Many
     * methods here pass the same literal directly to PbPreferenceEngine, so those always use this
     * file, whatever the config says.
     */
    private static final String APP_PREFERENCE_NAME = "com.galrero.preference.application";
    private static final String TAG = "PbGlobalData";
    private static int sLevelCount = 9;

    /**
     * The single instance made by getInstance. Many methods call getInstance() instead of using
     * this, so they always act on the singleton. An object built through the public constructor
     * would still read the singleton's context and fields in those calls.
     */
    private static PbGlobalData instance;

    /**
     * Inner version passed to initAppComm. getInnerVersion returns it, and getDeviceJsonInfo
     * reports it under STEP_APPBB.
     */
    private String clientId;
    private String jgAccount;
    private String jgPwd;
    private String jgId;
    private String poboNumber;
    private String cloudCertifyAccount;
    private String cloudCertifyPwd;
    /**
     * Login type of the saved quote account. It is the third comma field of the stored account
     * string. initHQUserAccount resets it to 0 before reading, and setHQUserInfo overwrites it
     * when a new login is saved.
     */
    private int loginType;
    /**
     * Cleared by clearCloudCertifyTokenInfo. setCloudCertifyTokenInfo hands it to setHQUserInfo as
     * the final fallback credential when the token JSON carries no rtoken, securePwd or pwd.
     */
    private String cloudCertifyToken;
    /**
     * Holds the cloud-certify token string. initTokenInfoFromFile and setCloudCertifyTokenInfo
     * write it, and getCloudCertifyToken returns it. isCloudCertifyTokenExpired treats an empty
     * value as expired, and clearTokenWhenLoggedOut uses a non-empty value to detect a token left
     * over without an account.
     */
    private String cloudCertifyId;
    /**
     * Holds the numeric cloud-certify user id taken from the JSON userId, which
     * getCloudCertifyUserId returns. It is 0 after clearCloudCertifyTokenInfo or after a failed
     * token-file read.
     */
    private long cloudCertifyTime;
    //云认证token的时间，格式yyyyMMddHHmmssSSS
    private long cloudCertifyExpireTime;
    //云认证token的有效时长(分钟)
    private long cloudCertifyLastCheck;
    private String certifyPhone;

    private boolean sessionFlag;
    private boolean hasAlertTrade;
    private boolean hasRiskSign;

    /**
     * Caches the order timeout that getWtTimeout reads from the wtTimeOut key of the trade config.
     * Its starting value 0 marks it as not read, and so does any value of 0 or less.
     */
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
    /**
     * Per-file ini handles made by getProperty, keyed by the bare file name such as
     * "PbHQConfig.ini". Each file named there is opened once and then reused for every later read,
     * so edits to the file while the process runs are seen only as far as PbIniFile itself
     * rereads.
     */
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
    /**
     * Parsed PbPrivacy.json used by readFieldFromPrivacy. It stays null until one read both finds
     * text and parses it into an object; after that the same object answers every field lookup.
     */
    private JSONObject cachedJsonObject;

    /**
     * These two lists and gjsTitleSettings are created here because loadTitleSettings clears them
     * at document start without a null check. They receive the same setting objects as
     * gpDzAllTitleSettings, gpzsDzAllTitleSettings and gjsDzAllTitleSettings, so an edit through
     * one list shows through the other.
     */
    ArrayList<PbMyTitleSetting> gpTitleSettings = new ArrayList<PbMyTitleSetting>();
    ArrayList<PbMyTitleSetting> gpzsTitleSettings = new ArrayList<PbMyTitleSetting>();
    ArrayList<PbMyTitleSetting> gjsTitleSettings = new ArrayList<PbMyTitleSetting>();
    /**
     * The user's chosen self-stock columns. This is null until initSelfTitleSetting or
     * loadSelfTitleSettingDz runs; getSELFTitleSettingArray_DZ triggers loadSelfTitleSettingDz on
     * demand, while clearSELFDZMyTitleSettings needs it to exist already.
     */
    ArrayList<PbMyTitleSetting> selfTitleSettings;

    /**
     * Built lazily by initZDPriceTypes with the keys QH, WP, XH, ZQ, QQ and OTHERS. getZDPriceType
     * unboxes the lookup, so a key that was never put, for example "ABC" before any
     * setZDPriceType("ABC", ...), gives null and a NullPointerException.
     */
    private HashMap<String, Integer> codeIndexMap;
    /**
     * Content of PbYunConditionTrade.json, read once by getYunTradeJSONString. If the read gives
     * null, the field stays null and the file is read again on the next call.
     */
    private String yunTradeJson;

    public ArrayList<String> mGJSMarketList;
    public ArrayList<String> mGPMarketList;
    public ArrayList<PbMainNavigator> mNavigatorList;
    /**
     * Futures markets parsed from PbQiHuoMarket.xml by initQhHqSetting. initQHMarketRules derives
     * qhMarketMenus, qhMarketRules and mQHMarketList from it, and getQHsettingList returns it as
     * it stands.
     */
    public ArrayList<PbCUserMarket> mQHCUserMarketList;
    public ArrayList<String> mQHMarketList;
    /**
     * Filled once by getQHQQHQMarketFromMainCfg. isHqSupportQHQQ reports false until that method
     * has run and found at least one market.
     */
    public ArrayList<String> mQHQQHMarketList;
    public ArrayList<PbRiskSignAccountInfo> mRiskSignDatas;
    public HashMap<Integer, PbTradeData> mTradeDataMap;
    public Typeface mTypeFace;
    public ArrayList<String> mXHMarketList;
    /**
     * Overwritten on every getCloudTradeUrl call with the current config-center value. It reflects
     * the latest read, and mYunTradeServerUrlRead is not changed by that method.
     */
    public String mYunTradeServerUrl;
    public boolean mYunTradeServerUrlRead;
    /**
     * Parallel lists filled by loadZLHYLists. The code at index i belongs to the market at index
     * i, so any change must add or remove at the same position in both lists.
     */
    public ArrayList<String> mZLHYCodeArray;
    public ArrayList<Short> mZLHYMarketArray;

    HashSet<String> codeSet;

    //Application's context
    private Context context;
    /**
     * App version name returned by getAppVersion. It is the installed package's versionName when
     * the lookup succeeds and gives a non-empty name, and otherwise the versionName argument
     * passed to initAppComm.
     */
    private String configName;

    // 0: plain password, 1: secure password, 2: rtoken
    private int loginPwdType = LEVEL_ZERO;

    /**
     * Module handle for the quote service. hqReconnectCheck fills it through
     * PbPlatMainController.queryModule the first time mModuleObj is null, and later calls reuse
     * that object.
     */
    private PbModuleObject hqModule = null;
    /**
     * Serves as the network status flag behind setNetWorkStatus and getNetWorkStatus. It starts
     * true, so the status reads as true until someone sets it.
     */
    private boolean firstRun = true;

    private String pendingTitle = null;
    private String pendingMarket = null;
    /**
     * Cached default futures trade mode from getDefaultQhTradeMode. -1 means not read yet, so a
     * config value that also converts to -1 is read again every time.
     */
    private int appFlags = -1;
    private int appMode = 0;
    /**
     * Visitor black-list page ids cached by getVisitorBlackList. The field stays null until a
     * non-empty blackList entry is read, and isNeedCheckRegLogin loads it on demand.
     */
    private String[] pageIds = null;

    /**
     * Cached cloud-certify settings. null and -1 mean not read yet. Once set, they are kept for
     * the life of the process even if the config-center JSON changes later.
     */
    private String cloudCertifyUrl = null;
    private String cloudCertifyRootUrl = null;
    private int cloudCertifyServerType = -1;

    private String selectedTitle = null;
    private int selectedIndex = -1;

    private ArrayList<String> marketNames = null;
    /** 获取主菜单中权限控制的股票市场 */
    private ArrayList<String> gpHqMarkets = null;
    /**
     * Login market list built once by getSupportLoginType. getQQHQMarketFromMainCfg and
     * getGPHQMarketFromMainCfg read this field directly, so getSupportLoginType must have run
     * before them.
     */
    private ArrayList<PbLogintMarkets> loginMarkets = null;
    /**
     * Stock menu entries parsed by loadStockMenuSettings. The list is null until that parse
     * reaches its document start; after that it is cleared and refilled on each reload, so callers
     * of getStockMenus keep seeing the same list object.
     */
    private ArrayList<PbStockMenuSettingData> stockMenus = null;

    /**
     * Market file versions. parseUserMarketXml writes only three of them: the QH version on
     * futures parses, and the WP and XH versions chosen by file name.
     */
    public String mPBQHMarketVersion = "1.0";
    public String mPBWPMarketVersion = "1.0";
    public String mPBXHMarketVersion = "1.0";
    public String mPBGPMarketVersion = "1.0";
    public String mPBGJSMarketVersion = "1.0";

    /**
     * Title-setting versions. loadTitleSettings replaces each one with the version attribute of
     * that file's <pbitems> root, then compares it with the version saved in preferences to decide
     * whether the user's .dat file is reset.
     */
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

    /**
     * Read by readChannelConfig from the upgrade section of PbThirdSDKConfig.cfg; it is "" when
     * the key is absent.
     */
    private String upgradeChannel = "";

    private int riskSignStatus = -1;

    // 缓存外盘支持KMKM的市场
    ArrayList<String> cachedLists = new ArrayList<>();

    /**
     * Caches for getCodeRuleMapsWP and getMonthRuleMapsWP. Each map is filled on the first call
     * that finds entries and is then returned as the live map, so a caller that edits it changes
     * what later callers get.
     */
    private HashMap<String, String> codeRuleMapsWP = new HashMap<>();
    private HashMap<String, String> monthRuleMapsWP = new HashMap<>();

    /**
     * Per-market rule lists from getMarketCodeMapRules, keyed by the int market id. Only markets
     * whose config had rules are stored, so absent markets are looked up again on each call.
     */
    SparseArray<ArrayList<String>> cachedSparseLists = new SparseArray<>();

    /**
     * Cached config-center values for the QualeRex getters. A null read leaves the field null, so
     * the next call asks the config center again, while an empty string is kept.
     */
    private String qualeRexServer = null;
    private String qualeRexLogServer = null;
    private String qualeRexOemId = null;
    private String cloudUser = null;
    private String cloudPassword = null;
    private String cloudKeyValue = null;

    /**
     * 沪深指数的数组
     */
    public ArrayList<PbCodeInfo> mHSZhiShuArray = new ArrayList<>(4);
    /**
     * Public index lists that the loaders clear and refill in place. The numbers passed to the
     * constructors are only starting capacities and do not limit the size.
     */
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

    /**
     * Cache for getZQBKStocks, keyed by the ini base name after any "ZS" prefix has been removed.
     * Entries are never evicted, and an empty result is stored like any other.
     */
    public HashMap<String, ArrayList<PbCodeInfo>> mPbCodeStockMap;

    //app信息
    PbAppInfo appInfo;
    //第三方app
    PbThirdAppInfo stockAppInfo;
    PbThirdAppInfo secondThirdAppInfo;
    PbThirdAppInfo thirdApp2Info;

    /**
     * Only builds the holder objects. All configuration is loaded later by initAppComm and
     * initAppPrivate, so a fresh instance has no context and most getters return null or defaults
     * until then.
     */
    public PbGlobalData() {
        hqModule = new PbModuleObject();
        mPbCodeStockMap = new HashMap<>();

        // appInfo and the three third-app objects are created here and filled in place by
        // loadAppInfo and loadThirdAppInfos. getPbAppInfo, getStockApp, getThirdApp1 and
        // getThirdApp2 therefore always return the same non-null objects.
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

    /**
     * Synchronized on the class, so two threads racing on the first call get the same instance.
     * The instance has no Context until initAppComm stores one, and calls that need the context
     * fail before that.
     */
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
        // The Context is stored before anything else because every loader called below reads files
        // or preferences through it.
        this.context = context;
        // This local holds the package name, not a config name. It is used only for the package
        // lookup and hides the field of the same name, which is set further down.
        String configName = this.context.getPackageName();
        String confName = "";
        try {
            PackageInfo packageInfo = this.context.getPackageManager().getPackageInfo(configName, 0);
            confName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // A version name read from the installed package wins. The versionName argument is used
        // only when the lookup failed or gave an empty name.
        if (confName != null && !confName.isEmpty()) {
            this.configName = confName;
        } else {
            this.configName = versionName;
        }
        this.clientId = innerVersion;
        // The order matters. loadMainCfg sets iniFileUser, which getSupportLoginType reads later.
        // initHQUserAccount and initTokenInfoFromFile must both run before
        // clearTokenWhenLoggedOut, because that step compares the loaded account with the loaded
        // token.
        loadMainCfg();
        loadIniConfigs();
        initZLHY();
        initHQUserAccount();
        initTokenInfoFromFile();
        clearTokenWhenLoggedOut();
    }

    /**
     * Every step reads through readFromConfigCenter, so setConfigCenterMsg must have stored the
     * config-center JSON first. Without it each value comes back as "", and the Baidu setup
     * returns early because no app key is found.
     */
    public void initSettingsFromConfigCenter() {
        loadBrokerId();
        loadYingYeBu();
        loadQudao();
        loadBaiduConfig();
        // Runs last because it uses sessionResumeInterval and logSentWifiOnly, which
        // loadBaiduConfig has just set from the config center.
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
        // Uses the channel that readChannelConfig read from PbThirdSDKConfig.cfg. That value falls
        // back to a built-in default name when the key is missing, so it is never empty after
        // initAppComm.
        StatService.setAppChannel(context, channel, true);
        StatService.setSessionTimeOut(interval);
        // Logs are sent at app start. The wifi-only flag comes from logSentWifiOnly, which
        // loadBaiduConfig sets to true only for the config value "YES".
        StatService.setSendLogStrategy(context, SendStrategyEnum.APP_START, 1, sentWifiOnly);
    }

    private void clearTokenWhenLoggedOut() {
        // An empty saved account with a non-empty token means the token belongs to no logged-in
        // user, so the cached token and its encrypted file are both dropped. With an account
        // present, or with no token loaded, nothing changes.
        if (TextUtils.isEmpty(cloudCertifyAccount)) {
            if (!TextUtils.isEmpty(cloudCertifyId)) {
                clearCloudCertifyTokenInfo();
                deleteTokenFile();
            }
        }
    }

    private void initZDPriceTypes() {
        // Each type has its own default when nothing is saved: QH 1, WP 0, XH 1, ZQ 0, QQ 1 and
        // OTHERS 1. All are read from the preference file that getAppPreferenceName names, which
        // depends on the third-SDK config loaded by initAppComm.
        codeIndexMap = new HashMap<>();
        codeIndexMap.put("QH", PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "QH", 1));
        codeIndexMap.put("WP", PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "WP", 0));
        codeIndexMap.put("XH", PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "XH", 1));
        codeIndexMap.put("ZQ", PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "ZQ", 0));
        codeIndexMap.put("QQ", PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "QQ", 1));
        codeIndexMap.put("OTHERS", PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "OTHERS", 1));
    }

    /**
     * Builds the map on first use and then answers from memory. Preference values saved after that
     * by other code are not seen unless they also go through setZDPriceType.
     */
    public int getZDPriceType(String type) {
        if (codeIndexMap == null) {
            initZDPriceTypes();
        }
        return codeIndexMap.get(type);
    }

    public void setZDPriceType(String type, int price) {
        // The value is saved before the map is touched. If the map was still null,
        // initZDPriceTypes reads the value just saved, and the put below stores the same value
        // again.
        PbPreferenceEngine.getInstance().saveInt(PbGlobalData.getInstance().getAppPreferenceName(), type, price);
        if (codeIndexMap == null) {
            initZDPriceTypes();
        }
        codeIndexMap.put(type, price);
    }

    public void initAppPrivate(Context context) {
        // A context already stored by initAppComm is kept, so the argument matters only when
        // initAppComm has not run. The title settings, index lists and menus are reloaded on every
        // call.
        if (this.context == null) {
            this.context = context;
        }
        setAppComm();
    }

    /**
     * Loads what lives in the app's files directory: every market's quote title settings, the
     * index lists and the stock menu settings.
     */
    private void setAppComm() {
        initAllHqSettings();
        loadHSZhiShuArray();
        loadHSExpandableLVArray();
        loadSZIndexList();
        loadSZCompositeIndexList();
        loadGZQHIndexList();
        loadGlobalIndexList();
        loadStockMenuSettings();
    }

    public Context getContext() {
        return context;
    }

    public String getYunTradeJSONString() {
        if (yunTradeJson == null) {
            // The path is relative, built by getPbresConfPathWithFileName, and readFileWithPath
            // resolves it. Only a non-null result is kept, so a missing file is tried again each
            // call.
            yunTradeJson = new PbFileService(context)
                    .readFileWithPath(getInstance().getPbresConfPathWithFileName("PbYunConditionTrade.json"));
        }
        return yunTradeJson;
    }

    public synchronized void initHQUserAccount() {
        loginType = 0;
        // The stored value is "account,password,loginType[,pwdType]", as written by setHQUserInfo,
        // with the first two parts encrypted. Fewer than three parts leave the account unset and
        // loginType at 0. For example "x,y,3" sets loginType 3 and leaves loginPwdType as it was,
        // while "x,y,3,2" also marks an rtoken password.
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

    /**
     * Updates the in-memory login and saves it in the format initHQUserAccount reads back.
     * isRtoken wins over isSecurePwd when both are true, so pwdType is 2, 1 or 0 in that order of
     * priority.
     */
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
        // Account and password are encrypted before they are joined with commas, and loginType and
        // pwdType stay plain integers. For example, type 1 with a secure password gives
        // "<enc>,<enc>,1,1".
        String saved = String.format("%s,%s,%d,%d", encryption.encrypt(cloudCertifyAccount), encryption.encrypt(cloudCertifyPwd),
                Integer.valueOf(loginType), Integer.valueOf(pwdType));
        PbPreferenceEngine.getInstance()
                .saveString("com.galrero.preference.uimanager", "PbKey_UserDfaults_Cloud_Certify_Account", saved);
        // Set after the save, so the in-memory level and the stored level agree once this method
        // returns.
        loginPwdType = pwdType;
    }

    public boolean existHQLoginName() {
        // The exact opposite of isGuestLogin: a null or empty account means guest, and any other
        // value means a saved login exists.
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
        // A login type of "9" on the current trade user counts as foreign-market login, compared
        // as text. With no current user the answer is false.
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
        // Read once from the config-center node "reg". If the config center had not been loaded
        // yet, the built-in fallback is cached and kept for the rest of the process.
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
        // Appends "login" to the configured root and adds a "/" only when it is missing, so
        // "root/sso" and "root/sso/" both give "root/sso/login". An empty value uses the built-in
        // login address, and the result is cached either way.
        String serverUrl = readFromConfigCenter("reg", "serverUrl");
        if (TextUtils.isEmpty(serverUrl)) {
            cloudCertifyUrl = "http://203.0.113.6:10229/certification_rest/sso/login";
        } else if (serverUrl.endsWith("/")) {
            cloudCertifyUrl = serverUrl + "login";
        } else {
            cloudCertifyUrl = serverUrl + "/login";
        }
        return cloudCertifyUrl;
    }

    public String getProperty(String fileName, String section, String key, String defaultValue) {
        // Each file is opened once and kept in iniFileCache. The path is "pbres/native/" plus the
        // file name, and defaultValue is passed through to ReadString for a missing key.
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
        // Passing -1 for both market and group asks only whether cloud trade is configured at all,
        // without checking any market. Any other pair goes through the futures and futures-option
        // tests.
        if (market == -1 && group == -1) {
            return true;
        }
        return isCloudTradeMarket(market, group);
    }

    public boolean checkAlertTradeSupport(int market, int group) {
        if (TextUtils.isEmpty(getCloudTradeUrl())) {
            return false;
        }
        // Same wildcard rule as checkCloudTradeSupport. The market test here also accepts
        // foreign-market ids, which isCloudTradeMarket does not.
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
        // Called so that the condition-trade JSON file is loaded and cached. Its return value is
        // not used here.
        getYunTradeJSONString();
        // Not cached. Every call reads the config center again and overwrites mYunTradeServerUrl,
        // so both check methods see the current value.
        mYunTradeServerUrl = readFromConfigCenter("condition", "serverUrl");
        return mYunTradeServerUrl;
    }

    public int getCloudCertifyServerType() {
        // A negative cached value causes a re-read, so a config that yields a negative type is
        // looked up on every call.
        if (cloudCertifyServerType >= 0) {
            return cloudCertifyServerType;
        }
        cloudCertifyServerType = PbSTD.StringToInt(readFromConfigCenter("reg", "cloudVerType"));
        return cloudCertifyServerType;
    }

    private void loadStockMenuSettings() {
        // The file is a list of <pbmarket> elements with the attributes name, id, pageId,
        // hqTitleType and default. Each holds <plate> children with plateName, palteId and
        // checked. The attribute names must be spelled exactly like this in the XML.
        InputStream stream;
        try {
            if (context == null) {
                return;
            }
            String path = context.getFilesDir().getAbsolutePath() + "/" + getPbresConfPathWithFileName("PbStockMenuSetting.xml");
            File file = new File(path);
            // If the file cannot be opened, the exception is printed and the stream stays null.
            // The parse below is still attempted with it, and its own catch prints any failure,
            // leaving stockMenus as it was.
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
            for (; eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
                String tagName = parser.getName();
                // START_DOCUMENT is the only place where the list is created or cleared, so a
                // reload replaces the earlier entries instead of appending to them.
                if (eventType != XmlPullParser.START_DOCUMENT) {
                    switch (eventType) {
                        case XmlPullParser.START_TAG:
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
                                // Breaking here leaves the switch, so a pbmarket tag is never also
                                // tested as a plate.
                                break;
                            }
                            // A plate outside any open pbmarket is ignored because menuData is
                            // null at that point.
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
                        case XmlPullParser.END_TAG:
                            if (tagName.equalsIgnoreCase("plate")) {
                                if (menuData != null && plateData != null) {
                                    // menuData.list is non-null here because the plate's start tag
                                    // created it.
                                    menuData.list.add(plateData);
                                    plateData = null;
                                }
                                break;
                            }
                            if (tagName.equalsIgnoreCase("pbmarket") && menuData != null) {
                                // stockMenus exists here because START_DOCUMENT created it before
                                // any tag was seen.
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
            // Closed only after a full parse. A failure skips this line and goes to the catch.
            stream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ArrayList<PbStockMenuSettingData> getStockMenus() {
        return stockMenus;
    }

    public void saveTokenInfoToFile(JSONObject object) {
        // The JSON text is AES-encrypted with PbEncryption, and the bytes of the resulting string
        // are written; initTokenInfoFromFile reverses this. Save errors are only logged, so
        // callers cannot tell whether the file was written.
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
    static final int CONST_TWO = 2;
    static final int CONST_ONE = 1;
    static final int CONST_ZERO = 0;
    /**
     * Used as the maximum number of recently browsed contracts kept by saveRecentBrowerContract.
     * After the newest entry is inserted at the front, a list of ten loses its entry at index 9.
     */
    private static int CONFIG_VERSION = 9;
    private ArrayList<PbCUserMarket> userMarkets;
    private ArrayList<PbCUserMarket> cashUserMarkets;
    private ArrayList<PbCUserMarketMenuRule> cashUserMenuRules;
    private ArrayList<PbCUserMarket> gpMarketList;
    private ArrayList<PbCUserMarket> gjsMarketList;
    private ArrayList<PbCUserMarketMenuRule> gjsMarketRules;
    /**
     * Created by initWpHqSetting and initQhHqSetting before loadTitleSettings runs, because that
     * parse clears these lists at document start without a null check.
     */
    private ArrayList<PbMyTitleSetting> wpSettingsAll;
    private ArrayList<PbMyTitleSetting> wpDzAllTitleSettings;
    private ArrayList<PbMyTitleSetting> qhSettingsAll;
    HashMap<String, Integer> keyIndexMap;
    String currentName;
    /**
     * Login type that setCloudCertifyTokenInfo uses when the token JSON has no loginType.
     * clearCloudCertifyTokenInfo resets it to 0.
     */
    private int certifyType;
    /**
     * Cache for getPoboWebviewDebugEnable. -1 means not read yet, and any value of 0 or more is
     * returned without reading the file again.
     */
    private int webviewDebugFlag = -1;
    private int regLoadType = 0;
    /**
     * PbCommConfig.ini handle, created lazily by ensureCommConfig and shared by every comm-config
     * getter, including getTradeJSDType, which may create it itself.
     */
    private PbIniFile commConfig;
    /**
     * PbHQConfig.ini handle created by initHqConfigIni. getTradeStatus, getSupportLoginType and
     * the five-gear and news getters all read through it, and it is replaced whenever
     * initHqConfigIni runs again.
     */
    private PbIniFile fiveGearConfig;
    /**
     * Caches for getTradeJSDURL and getTradeJSDType. null and -1 mean not read yet.
     */
    private String cachedJsdUrl = null;
    private int cachedJsdType = -1;

    public void deleteTokenFile() {
        // Deletes only when getFileSize reports that the file exists, so calling this with no
        // token file does nothing.
        PbFileService file = new PbFileService(context);
        int mTokenFilesize = file.getFileSize("PbHQCertifyTokenInfo.json");
        // A negative size means there is no token file, so there is nothing to delete.
        if (mTokenFilesize < 0) {
            return;
        }
        file.deleteFile("PbHQCertifyTokenInfo.json");
    }

    /**
     * Returns 0 on success and -1 when the file is absent, unreadable, undecryptable or rejected.
     * A decrypted text that parses to null also returns 0, but then no token field changes.
     */
    public synchronized int initTokenInfoFromFile() {
        PbLog.d("PbGlobalData", "Start readTokenFile");
        PbFileService file = new PbFileService(context);
        int mTokenFilesize = file.getFileSize("PbHQCertifyTokenInfo.json");
        if (mTokenFilesize < 0) {
            return -1;
        }
        // One extra byte is allocated beyond the reported file size; a size below zero means the
        // file does not exist, and the method returns -1 before allocating.
        byte[] buffer = new byte[mTokenFilesize + 1];
        // readFile fills the buffer from the start. Only a return of -1 counts as failure.
        int readSize = file.readFile("PbHQCertifyTokenInfo.json", buffer);
        if (readSize == -1) {
            return -1;
        }
        // The file holds AES-encrypted text, so it is decoded as UTF-8 and decrypted before JSON
        // parsing; the userId inside is encrypted a second time and is decrypted separately.
        String tokenFileData = EncodingUtils.getString(buffer, "UTF-8");
        // This local hides the field. For the singleton it is the same Context.
        Context context = PbGlobalData.getInstance().getContext();

        PbEncryption encryption = new PbEncryption(context);
        String dataFromPreference = encryption.decryptedAES(tokenFileData);

        JSONObject jsonObject = null;

        try {
            // The decrypted file content must be a JSON object; a parse failure or wrong type
            // lands in the catch below, which clears every token field so no half-loaded state
            // remains.
            jsonObject = (JSONObject) JSONValue.parse(dataFromPreference);
            if (jsonObject != null) {
                String token = jsonObject.getAsString("token");
                String id = jsonObject.getAsString("userId");
                // setCloudCertifyTokenInfo encrypted userId a second time before the whole JSON
                // was saved, so it is decrypted here before it is parsed as a number.
                String strUserID = encryption.decrypted(id);
                long UserId = PbSTD.StringToLong(strUserID);
                // A token is accepted only when it is non-empty and the decrypted user id parses
                // to a non-zero number; otherwise the cached fields are left untouched and -1 is
                // returned.
                if (token != null && !token.isEmpty() && UserId != 0) {
                    // The token is kept in cloudCertifyId and the numeric user id in
                    // cloudCertifyTime; getCloudCertifyToken and getCloudCertifyUserId read them
                    // back from these same fields.
                    cloudCertifyId = token;
                    cloudCertifyTime = UserId;

                    // tokenBeginTime goes into cloudCertifyExpireTime and tokenActiveTime into
                    // cloudCertifyLastCheck, the same mapping setCloudCertifyTokenInfo uses, so a
                    // token read back from the file matches the one that was saved.
                    Long tokenBeginTime = jsonObject.getAsNumber("tokenBeginTime").longValue();

                    cloudCertifyExpireTime = tokenBeginTime;

                    Long tokenActiveTime = jsonObject.getAsNumber("tokenActiveTime").longValue();
                    cloudCertifyLastCheck = tokenActiveTime;
                } else {
                    return -1;
                }
            }
        } catch (Exception e) {
            cloudCertifyId = "";
            cloudCertifyTime = 0;
            cloudCertifyExpireTime = 0;
            cloudCertifyLastCheck = 0;
            PbLog.e("PbGlobalData", "Read tokenFile Error!");
            return -1;
        }

        return 0;
    }

    /**
     * Caches the token from a certify response, records the login credentials through
     * setHQUserInfo and saves a stripped copy to the token file. userId, tokenBeginTime and
     * tokenActiveTime must be present, because longValue is called on what getAsNumber returns for
     * each of them.
     */
    public boolean setCloudCertifyTokenInfo(JSONObject json) {
        String token = json.getAsString("token");
        // The id is boxed into a Long. The comparison with 0 below unboxes it, so the test works
        // on the numeric value.
        Long id = json.getAsNumber("userId").longValue();
        // The token is rejected when it is empty or the userId is 0, and in that case nothing is
        // cached and nothing is written to the file.
        if (token == null || token.isEmpty() || id == 0) {
            return false;
        }
        cloudCertifyId = token;
        cloudCertifyTime = id;

        Long tokenBeginTime = json.getAsNumber("tokenBeginTime").longValue();

        cloudCertifyExpireTime = tokenBeginTime;

        Long tokenActiveTime = json.getAsNumber("tokenActiveTime").longValue();
        cloudCertifyLastCheck = tokenActiveTime;

        //设置登录信息
        Context context = PbGlobalData.getInstance().getContext();
        String pbLoginName = json.getAsString("loginName");
        // The same userId is read again as text so that it can be encrypted and written back in
        // place of the number.
        String userId = json.getAsString("userId");
        String rtoken = json.getAsString("rtoken");
        // Credential priority for the quote login: rtoken first (marks a re-login), then securePwd
        // (marks a secure password), then pwd, and finally the cached cloudCertifyToken when all
        // three are empty.
        boolean reLogin = false;
        boolean isSecurePwd = false;
        if (!TextUtils.isEmpty(rtoken)) {
            reLogin = true;
        } else {
            String securePwd = json.getAsString("securePwd");
            if (!TextUtils.isEmpty(securePwd)) {
                isSecurePwd = true;
                rtoken = securePwd;
            } else {
                String pwd = json.getAsString("pwd");
                if (!TextUtils.isEmpty(pwd)) {
                    rtoken = pwd;
                } else {
                    rtoken = cloudCertifyToken;
                }
            }
        }
        // The login type falls back to certifyType unless the JSON carries a non-empty loginType
        // string.
        int loginType = certifyType;
        String loginTypeStr = json.getAsString("loginType");
        if (!TextUtils.isEmpty(loginTypeStr)) {
            loginType = PbSTD.StringToInt(loginTypeStr);
        }
        // The login info is handed over while the credentials are still in plain form, before the
        // JSON is altered for storage.
        getInstance().setHQUserInfo(pbLoginName, rtoken, isSecurePwd, reLogin, loginType);
        PbEncryption encryption = new PbEncryption(context);
        String encryptedLoginName = encryption.encrypt(pbLoginName);
        String encryptUserId = encryption.encrypt(userId);
        // loginName and userId are overwritten with encrypted values and every password-like key
        // is removed, so the token file never holds them in plain text; this also changes the
        // caller's JSON object.
        json.put("loginName", encryptedLoginName);
        json.put("userId", encryptUserId);
        json.remove("pwd");
        json.remove("securePwd");
        json.remove("rtoken");
        //保存到文件
        saveTokenInfoToFile(json);
        // true is returned once the token is cached, even if the file write failed, because
        // saveTokenInfoToFile only logs its errors.
        return true;
    }

    /**
     * 获取云认证Token
     *
     * @return
     */
    public String getCloudCertifyToken() {
        return cloudCertifyId;
    }

    /**
     * 获取云认证用户Id
     *
     * @return
     */
    public long getCloudCertifyUserId() {
        return cloudCertifyTime;
    }

    public String getTradeJSDURL() {
        // The URL is read from the ini only once; an empty string is cached as well, so later
        // changes to the file are not seen until a new instance.
        if (cachedJsdUrl != null)
            return cachedJsdUrl;
        ensureCommConfig();
        // The section is "jsd" and the key "jsd_url". A missing key yields the "" default, which
        // is then cached like any other value.
        cachedJsdUrl = commConfig.ReadString("jsd",
                "jsd_url",
                "");
        return cachedJsdUrl;
    }

    public Map<String, String> getXgConfigInfo() {
        // Insertion order is kept so the log line and callers see the keys in a fixed order;
        // enable and otherPushEnable fall back to "false" when empty, and the other values may
        // stay empty.
        Map<String, String> data = new LinkedHashMap<>(4);
        String enable = PbGlobalData.getInstance().readFromConfigCenter("tecentXG", "enable");
        if (TextUtils.isEmpty(enable))
            enable = "false";
        String accessid = PbGlobalData.getInstance().readFromConfigCenter("tecentXG", "accessid");
        String accesskey = PbGlobalData.getInstance().readFromConfigCenter("tecentXG", "accesskey");
        String otherPushEnable = PbGlobalData.getInstance().readFromConfigCenter("tecentXG", "otherPushEnable");
        if (TextUtils.isEmpty(otherPushEnable)) {
            otherPushEnable = "false";
        }
        String miPushAppId = PbGlobalData.getInstance().readFromConfigCenter("tecentXG", "xiaomiPushAppId");
        String miPushAppKey = PbGlobalData.getInstance().readFromConfigCenter("tecentXG", "xiaomiPushAppKey");
        String huaweiPushAppId = PbGlobalData.getInstance().readFromConfigCenter("tecentXG", "huaweiPushAppId");

        data.put("enable", enable);
        data.put("accessid", accessid);
        data.put("accesskey", accesskey);
        data.put("otherPushEnable", otherPushEnable);
        data.put("xiaomiPushAppId", miPushAppId);
        data.put("xiaomiPushAppKey", miPushAppKey);
        data.put("huaweiPushAppId", huaweiPushAppId);
        // The key values are masked with *** so they do not appear in the log.
        PbLog.d("TPush", "注册推送配置数据;enable=" + enable + ",accessid=" + accessid + ",accesskey=***" +
                ",otherPushEnable=" + otherPushEnable + ",xiaomiPushAppId=" + miPushAppId + "" +
                ",xiaomiPushAppKey=***" + "," + "huaweiPushAppId=" + huaweiPushAppId);

        return data;
    }

    public int getTradeJSDType() {
        // A negative cachedJsdType means not yet read; a stored value of 0 or more is returned
        // without reading the file again.
        if (cachedJsdType >= 0)
            return cachedJsdType;
        // The config file is opened directly here with the same PbCommConfig.ini path that is used
        // elsewhere to set up commConfig.
        if (commConfig == null) {
            commConfig = new PbIniFile();
            String setPath = getPbresConfPathWithFileName("PbCommConfig.ini");
            commConfig.setFilePathAndName(context, setPath);
        }
        // A missing key gives 0, which is cached because the check above accepts any value of 0 or
        // more.
        cachedJsdType = commConfig.ReadInt("jsd",
                "supportJSD",
                0);
        return cachedJsdType;
    }

    public boolean getPoboWebviewDebugEnable() {
        //debug的时候true,非debug状态false
        if (webviewDebugFlag >= 0)
            return webviewDebugFlag <= 0 ? false : true;

        ensureCommConfig();

        // Any positive value turns webview debugging on. A value of 0 or a missing key turns it
        // off, and that result is cached. A negative config value is not cached, so it is read
        // again on each call.
        webviewDebugFlag = commConfig.ReadInt("pbwebview", "debug", 0);
        return webviewDebugFlag <= 0 ? false : true;
    }

    /**
     * 游客模式加载类型
     *
     * @return
     */
    public int getRegLoadType() {
        ensureCommConfig();
        // The value is read again on every call; a negative value keeps the previous regLoadType,
        // which starts at 0.
        int loadStr = commConfig.ReadInt("visitor", "loadType", 0);
        if (loadStr >= 0) {
            regLoadType = loadStr;
        }
        return regLoadType;
    }

    /**
     * 游客模式禁用的黑名单
     *
     * @return
     */
    public String[] getVisitorBlackList() {
        // The list is cached after its first successful read; an empty config entry leaves pageIds
        // null and causes a new read on the next call.
        if (pageIds != null) {
            return pageIds;
        }
        ensureCommConfig();
        String loadStr = commConfig.ReadString("visitor", "blackList", "");
        if (loadStr != null && !loadStr.isEmpty()) {
            try {
                // Entries in the config are separated by "|", for example "a|b" gives two page
                // ids.
                pageIds = loadStr.split("\\|");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return pageIds;
    }

    /**
     * 判断当前模块的登录类型，是否是需要判断登录类型
     *
     * @param type
     */
    public boolean isNeedCheckRegLogin(String type, boolean isHQClick) {
        boolean isCheck = false;
        // The black list is loaded first so that pageIds reflects the config before matching.
        if (pageIds == null) {
            getVisitorBlackList();
        }
        if (type == null || type.isEmpty()) {
            return isCheck;
        }
        // The page types 900000 and 900001 are never checked, even when they appear in the black
        // list.
        if (type.equalsIgnoreCase("900000") || type.equalsIgnoreCase("900001")) {
            return false;
        }
        if (pageIds != null) {
            for (String pageId : pageIds) {
                // Matching ignores case; a type counts as checked only when it equals one entry of
                // the black list.
                if (type.equalsIgnoreCase(pageId)) {
                    isCheck = true;
                    break;
                }
            }
        }
        return isCheck;
    }

    /**
     * Looks up the code in the OptionTradeStatus section of PbHQConfig.ini and returns "" when the
     * code is not listed.
     */
    public String getTradeStatus(String code, boolean isNight) {
        // The night session always reloads PbHQConfig.ini so the latest trade status is read; in
        // the day session the file loaded first is reused.
        if (fiveGearConfig == null || isNight) {
            initHqConfigIni();
        }
        return fiveGearConfig.ReadString("OptionTradeStatus", code, "");
    }

    private void initHqConfigIni() {
        // Replaces fiveGearConfig with a fresh handle each time. A night-mode getTradeStatus call
        // therefore makes every other reader of fiveGearConfig use the new handle too.
        fiveGearConfig = new PbIniFile();
        String setPath = getPbresConfPathWithFileName("PbHQConfig.ini");
        fiveGearConfig.setFilePathAndName(context, setPath);
    }

    /**
     * These getters return the live lists, or null when the matching market group was never loaded
     * because isHQSupport rejected its service type.
     */
    public ArrayList<PbCUserMarket> getQHsettingList() {
        return mQHCUserMarketList;
    }

    public ArrayList<PbCUserMarket> getWPsettingList() {
        return userMarkets;
    }

    public ArrayList<PbCUserMarketMenuRule> getWPRuleList() {
        // userMarketRules is the foreign-market rule list that refreshUserMarkets rebuilds in
        // place.
        return userMarketRules;
    }

    public ArrayList<PbCUserMarketMenuRule> getGJSRuleList() {
        return gjsMarketRules;
    }

    public ArrayList<PbCUserMarket> getXHsettingList() {
        return cashUserMarkets;
    }

    public ArrayList<PbCUserMarketMenuRule> getXHRuleList() {
        return cashUserMenuRules;
    }

    public ArrayList<PbCUserMarket> getGJSsettingList() {
        return gjsMarketList;
    }

    public ArrayList<PbCUserMarket> getGPsettingList() {
        return gpMarketList;
    }

    public ArrayList<PbCodeInfo> getHSZhiShuArray() {
        return mHSZhiShuArray;
    }

    /**
     * 期货期权的全部表头设置。
     */
    private ArrayList<PbMyTitleSetting> qhQiQuanSettings;

    public ArrayList<PbMyTitleSetting> getQHTitleSettingArray() {
        // qhSettingsAll holds the same objects as qhDzAllTitleSettings. loadTitleSettings fills
        // both from PbQHTitleSetting.xml.
        return qhSettingsAll;
    }

    public ArrayList<PbMyTitleSetting> getWPTitleSettingArray() {
        return wpSettingsAll;
    }

    public ArrayList<PbMyTitleSetting> getQQTitleSettingArray() {
        return qqSettingsAll;
    }

    public ArrayList<PbMyTitleSetting> getXHTitleSettingArray() {
        return xhSettingsAll;
    }

    public ArrayList<PbMyTitleSetting> getXHPanKouTitleSettingArray() {
        return xhPankouSettings;
    }

    public ArrayList<PbMyTitleSetting> getGPTitleSettingArray() {
        return gpTitleSettings;
    }

    public ArrayList<PbMyTitleSetting> getGPZSTitleSettingArray() {
        return gpzsTitleSettings;
    }

    public ArrayList<PbMyTitleSetting> getGJSTitleSettingArray() {
        return gjsTitleSettings;
    }

    public ArrayList<PbMyTitleSetting> getQHTitleSettingArray_DZ_ALL() {
        return qhDzAllTitleSettings;
    }

    public ArrayList<PbMyTitleSetting> getWPTitleSettingArray_DZ_ALL() {
        return wpDzAllTitleSettings;
    }

    public ArrayList<PbMyTitleSetting> getQQTitleSettingArray_DZ_ALL() {
        return qqDzAllTitleSettings;
    }

    public ArrayList<PbMyTitleSetting> getXHTitleSettingArray_DZ_ALL() {
        return xhDzAllTitleSettings;
    }

    public ArrayList<PbMyTitleSetting> getGPTitleSettingArray_DZ_ALL() {
        return gpDzAllTitleSettings;
    }

    public ArrayList<PbMyTitleSetting> getGPZSTitleSettingArray_DZ_ALL() {
        return gpzsDzAllTitleSettings;
    }

    public ArrayList<PbMyTitleSetting> getGJSTitleSettingArray_DZ_ALL() {
        return gjsDzAllTitleSettings;
    }

    public ArrayList<PbMyTitleSetting> getQHQQTitleSettingArray_DZ_ALL() {
        // Returns qhQiQuanSettings, the futures-option defaults that initQhHqSetting copies its
        // checked entries from.
        return qhQiQuanSettings;
    }

    public ArrayList<PbMyTitleSetting> getSELFTitleSettingArray_DZ_ALL() {
        return selfDzAllTitleSettings;
    }

    public ArrayList<PbMyTitleSetting> getQHTitleSettingArray_DZ() {
        // A new list is returned so callers can add or remove columns without touching the stored
        // selection; the setting objects inside are shared.
        ArrayList<PbMyTitleSetting> array = new ArrayList<>();
        // qhTitleSettings must exist already. initQhHqSetting creates it only when service "8" is
        // supported.
        for (int i = 0; i < qhTitleSettings.size(); i++) {
            array.add(qhTitleSettings.get(i));
        }
        return array;
    }

    public ArrayList<PbMyTitleSetting> getSELFTitleSettingArray_DZ() {
        ArrayList<PbMyTitleSetting> array = new ArrayList<>();
        // The self-stock columns are loaded on first use when they have not been initialized yet.
        if (selfTitleSettings == null) {
            loadSelfTitleSettingDz();
        }
        for (int i = 0; i < selfTitleSettings.size(); i++) {
            array.add(selfTitleSettings.get(i));
        }
        return array;
    }

    public ArrayList<PbMyTitleSetting> getWPTitleSettingArray_DZ() {
        ArrayList<PbMyTitleSetting> array = new ArrayList<>();
        // waiPanTitleSettings must exist already. initWpHqSetting creates it only when service "9"
        // is supported.
        for (int i = 0; i < waiPanTitleSettings.size(); i++) {
            array.add(waiPanTitleSettings.get(i));
        }
        return array;
    }

    public ArrayList<PbMyTitleSetting> getQQTitleSettingArray_DZ() {
        ArrayList<PbMyTitleSetting> array = new ArrayList<>();
        // qqTitleSettings must exist already. initQQTitleSetting creates it only when service "6"
        // is supported.
        for (int i = 0; i < qqTitleSettings.size(); i++) {
            array.add(qqTitleSettings.get(i));
        }

        return array;
    }

    public ArrayList<PbMyTitleSetting> getXHTitleSettingArray_DZ() {
        ArrayList<PbMyTitleSetting> array = new ArrayList<>();
        // cashTitleSettings must exist already. initXhHqSetting creates it only when service "10"
        // is supported.
        for (int i = 0; i < cashTitleSettings.size(); i++) {
            array.add(cashTitleSettings.get(i));
        }

        return array;
    }

    public ArrayList<PbMyTitleSetting> getGPTitleSettingArray_DZ() {
        ArrayList<PbMyTitleSetting> array = new ArrayList<>();
        // Returns an empty list when the stock columns were never set up.
        if (gpDzTitleSettings == null) {
            return array;
        }
        for (int i = 0; i < gpDzTitleSettings.size(); i++) {
            array.add(gpDzTitleSettings.get(i));
        }
        return array;
    }

    public ArrayList<PbMyTitleSetting> getGPZSTitleSettingArray_DZ() {
        ArrayList<PbMyTitleSetting> array = new ArrayList<>();
        // gpzsDzTitleSettings is created by initStockHqSetting only when service "0" is supported.
        for (int i = 0; i < gpzsDzTitleSettings.size(); i++) {
            array.add(gpzsDzTitleSettings.get(i));
        }
        return array;
    }

    public ArrayList<PbMyTitleSetting> getGJSTitleSettingArray_DZ() {
        ArrayList<PbMyTitleSetting> array = new ArrayList<>();
        // gjsDzTitleSettings is created by initGjsHqSetting only when service "7" is supported.
        for (int i = 0; i < gjsDzTitleSettings.size(); i++) {
            array.add(gjsDzTitleSettings.get(i));
        }
        return array;
    }

    public ArrayList<PbMyTitleSetting> getQHQQTitleSettingArray_DZ() {
        ArrayList<PbMyTitleSetting> array = new ArrayList<>();
        // Like the GP copy, a list that was never loaded gives an empty result here.
        if (qhQiQuanTitleSettings == null) {
            return array;
        }
        for (int i = 0; i < qhQiQuanTitleSettings.size(); i++) {
            array.add(qhQiQuanTitleSettings.get(i));
        }

        return array;
    }

    //上次浏览的三个标的
    JSONArray homeContractsArray = new JSONArray();

    /**
     * Returns the live history of recently browsed futures and futures-option contracts, newest
     * first, each a JSON object with code, market and name. Read_Home_Browse_The_Lastly and
     * Save_Home_Browse_The_Lastly both replace the field, so a reference obtained earlier can go
     * stale.
     */
    public JSONArray getHOMEScanArray() {
        return homeContractsArray;
    }

    public void saveRecentBrowerContract(PbStockRecord stockRecord) {
        if (stockRecord == null) {
            return;
        }
        // 只保存期货和期货期权。
        if (PbDataTools.isStockQH(stockRecord.MarketID, stockRecord.GroupFlag) || PbDataTools.isStockQHQiQuan(stockRecord.MarketID, stockRecord.GroupFlag)) {
            JSONArray array = new JSONArray();
            // When the saved history cannot be read, a new empty list is used; otherwise the
            // shared homeContractsArray is changed in place and then saved.
            if (Read_Home_Browse_The_Lastly() < 0) {
                array.clear();
            } else {
                array = PbGlobalData.getInstance().getHOMEScanArray();
            }

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("code", stockRecord.ContractID);
            // The market is stored as a string, like the values parsed back from the file, so the
            // contains check below can match an entry that was loaded from disk.
            jsonObject.put("market", PbSTD.IntToString(stockRecord.MarketID));
            jsonObject.put("name", stockRecord.ContractName);
            PbLog.d("RecentContract", "code=" + stockRecord.ContractID + ",market=" + PbSTD.IntToString(stockRecord.MarketID) + ",name=" + stockRecord.ContractName);
            PbLog.d("RecentContract", "list size=" + array.size());

            // Equality is by JSON content, so browsing the same code, market and name again moves
            // that entry to the front instead of adding a duplicate.
            if (array.contains(jsonObject)) {
                array.remove(jsonObject);
            }
            //最近添加的插入到最前面
            array.add(0, jsonObject);
            //超过最大条数时，删除最后一个
            if (array.size() > CONFIG_VERSION) {
                // With CONFIG_VERSION at 9, a list that reaches 10 entries loses the one at index
                // 9, so at most nine contracts are kept.
                array.remove(CONFIG_VERSION);
            }

            // Saving also makes this array the new homeContractsArray, so the history seen through
            // getHOMEScanArray updates even if the file write fails.
            Save_Home_Browse_The_Lastly(array);
        }
    }

    /**
     * 加载我的自选表头设置
     */
    private void loadSelfTitleSettingDz() {
        // When the saved custom columns cannot be read, the default columns flagged isChecked
        // become the selection and are written back at once, so the next start reads a valid file.
        loadTitleSettings("PbSelfTitleSetting.xml");
        // A new list replaces any earlier one, so a reference handed out before this call keeps
        // the old selection. readMytitleSetting_Ex then refills the new list.
        selfTitleSettings = new ArrayList<>();
        if (selfDzAllTitleSettings == null) {
            selfDzAllTitleSettings = new ArrayList<>();
        }
        // loadTitleSettings runs first because a newer XML version deletes PbSelfTitleSetting.dat
        // there. That makes this read fail, so the defaults apply.
        if (readMytitleSetting_Ex("PbSelfTitleSetting.xml") < 0) {
            for (int i = 0; i < selfDzAllTitleSettings.size(); i++) {
                if (selfDzAllTitleSettings.get(i).isChecked) {
                    selfTitleSettings.add(selfDzAllTitleSettings.get(i));
                }
            }
            //重新保存
            startSaveDZMyTitleSettingImmediately("PbSelfTitleSetting.xml");
        }
    }

    /**
     * 初始化所有的行情配置文件。
     */
    private void initAllHqSettings() {
        // Each market group is set up in turn; a group that is not supported by isHQSupport keeps
        // its empty lists.
        initSelfTitleSetting();
        initQhHqSetting();
        initWpHqSetting();
        initXhHqSetting();
        initQQTitleSetting();
        initStockHqSetting();
        initGjsHqSetting();
    }

    public void initSelfTitleSetting() {
        //我的自选
        if (selfSettingsAll == null) {
            // The lists are created before parsing because loadTitleSettings clears
            // selfSettingsAll and selfDzAllTitleSettings at document start without a null check.
            selfSettingsAll = new ArrayList<>();
        }
        if (selfDzAllTitleSettings == null) {
            selfDzAllTitleSettings = new ArrayList<>();
        }
        loadTitleSettings("PbSelfTitleSetting.xml");
        selfTitleSettings = new ArrayList<>();
        // Same flow as loadSelfTitleSettingDz. A missing or unreadable .dat file gives the XML's
        // checked columns, which are then saved so the next start finds a readable file.
        if (readMytitleSetting_Ex("PbSelfTitleSetting.xml") < 0) {
            for (int i = 0; i < selfDzAllTitleSettings.size(); i++) {
                if (selfDzAllTitleSettings.get(i).isChecked) {
                    selfTitleSettings.add(selfDzAllTitleSettings.get(i));
                }
            }
            //重新保存
            startSaveDZMyTitleSettingImmediately("PbSelfTitleSetting.xml");
        }
    }

    public void initQhHqSetting() {
        // All four lists are created before parsing because loadTitleSettings clears them at
        // document start without a null check.
        if (qhSettingsAll == null) {
            qhSettingsAll = new ArrayList<>();
        }
        if (qhDzAllTitleSettings == null) {
            qhDzAllTitleSettings = new ArrayList<>();
        }
        if (qhQiQuanSettingsAll == null) {
            qhQiQuanSettingsAll = new ArrayList<>();
        }
        if (qhQiQuanSettings == null) {
            qhQiQuanSettings = new ArrayList<>();
        }
        // Futures settings load only when service "8" is supported; the option-on-futures columns
        // are loaded from their own file in the same step.
        if (isHQSupport("8")) {
            // true marks a futures parse, so the <pbmarkets> version goes to mPBQHMarketVersion.
            mQHCUserMarketList = parseUserMarketXml("PbQiHuoMarket.xml", true);
            // Must follow the parse, because it derives menus, rules and market ids from
            // mQHCUserMarketList.
            initQHMarketRules();

            loadTitleSettings("PbQHTitleSetting.xml");
            // qhTitleSettings is replaced with a new list before the .dat read. A failed read
            // therefore starts from empty, and only the checked defaults are added.
            qhTitleSettings = new ArrayList<>();
            if (readMytitleSetting_Ex("PbQHTitleSetting.xml") < 0) {
                for (int i = 0; i < qhDzAllTitleSettings.size(); i++) {
                    if (qhDzAllTitleSettings.get(i).isChecked) {
                        qhTitleSettings.add(qhDzAllTitleSettings.get(i));
                    }
                }
                //重新保存
                startSaveDZMyTitleSettingImmediately("PbQHTitleSetting.xml");
            }
            loadTitleSettings("PbQHQiQuanTitleSetting.xml");
            qhQiQuanTitleSettings = new ArrayList<>();
            if (readMytitleSetting_Ex("PbQHQiQuanTitleSetting.xml") < 0) {
                // The defaults for the futures-option selection come from qhQiQuanSettings, the
                // full futures-option column list.
                for (int i = 0; i < qhQiQuanSettings.size(); i++) {
                    if (qhQiQuanSettings.get(i).isChecked) {
                        qhQiQuanTitleSettings.add(qhQiQuanSettings.get(i));
                    }
                }
                // 重新保存。
                startSaveDZMyTitleSettingImmediately("PbQHQiQuanTitleSetting.xml");
            }
        }
    }

    public void initWpHqSetting() {
        if (wpSettingsAll == null) {
            wpSettingsAll = new ArrayList<>();
        }
        if (wpDzAllTitleSettings == null) {
            wpDzAllTitleSettings = new ArrayList<>();
        }
        // Foreign-market settings load only when service "9" is supported.
        if (isHQSupport("9")) {
            //外盘
            userMarkets = parseUserMarketXml("PbWaiPanMarket.xml", false);
            // Rebuilds userMarketIds and userMarketRules from the list just parsed. If the parse
            // returned null, both end up empty.
            refreshUserMarkets();
            // Reopens PbWaiPanTradeConfig.ini, so later reads go through a fresh handle. The maps
            // and lists already cached by the KMKM and map getters are kept.
            initWaiPanTradeConfig();
            loadTitleSettings("PbWaiPanTitleSetting.xml");
            waiPanTitleSettings = new ArrayList<>();
            if (readMytitleSetting_Ex("PbWaiPanTitleSetting.xml") < 0) {
                for (int i = 0; i < wpDzAllTitleSettings.size(); i++) {
                    if (wpDzAllTitleSettings.get(i).isChecked) {
                        waiPanTitleSettings.add(wpDzAllTitleSettings.get(i));
                    }
                }
                //重新保存
                startSaveDZMyTitleSettingImmediately("PbWaiPanTitleSetting.xml");
            }
        }
    }

    public void initXhHqSetting() {
        // Spot settings load only when service "10" is supported; both the column file and the
        // pankou file are loaded and saved together.
        if (isHQSupport("10")) {
            //--------------------现货----------------
            cashUserMarkets = parseUserMarketXml("PbCashMarket.xml", false);
            // Rebuilds mXHMarketList and cashUserMenuRules in place from the parsed cash markets.
            refreshCashUserMarkets();
            // Opens the cash trade config. The XH order-title getters and isXHMarketSuppportJZ
            // need it and return their defaults until it exists.
            initCashTradeConfig();
            loadTitleSettings("PbCashTitleSetting.xml");
            // The pankou file fills only xhPankouSettings and has no user .dat file of its own to
            // read.
            loadTitleSettings("PbCashPankouSetting.xml");
            cashTitleSettings = new ArrayList<>();
            if (readMytitleSetting_Ex("PbCashTitleSetting.xml") < 0) {
                for (int i = 0; i < xhDzAllTitleSettings.size(); i++) {
                    if (xhDzAllTitleSettings.get(i).isChecked) {
                        cashTitleSettings.add(xhDzAllTitleSettings.get(i));
                    }
                }
                //重新保存
                startSaveDZMyTitleSettingImmediately("PbCashTitleSetting.xml");
                // The pankou file is written back together with the column file whenever the saved
                // column selection could not be read.
                startSaveDZMyTitleSettingImmediately("PbCashPankouSetting.xml");
            }
        }
    }

    private void initQQTitleSetting() {
        if (qqSettingsAll == null) {
            qqSettingsAll = new ArrayList<>();
        }
        if (qqDzAllTitleSettings == null) {
            qqDzAllTitleSettings = new ArrayList<>();
        }
        // Option settings load only when service "6" is supported.
        if (isHQSupport("6")) {
            loadTitleSettings("PbQQTitleSetting.xml");
            qqTitleSettings = new ArrayList<>();
            if (readMytitleSetting_Ex("PbQQTitleSetting.xml") < 0) {
                // 如果读取自定义表头失败。
                for (int i = 0; i < qqDzAllTitleSettings.size(); i++) {
                    if (qqDzAllTitleSettings.get(i).isChecked) {
                        qqTitleSettings.add(qqDzAllTitleSettings.get(i));
                    }
                }
                // 重新保存
                startSaveDZMyTitleSettingImmediately("PbQQTitleSetting.xml");
            }
        }
    }

    public void initStockHqSetting() {
        if (gpDzAllTitleSettings == null) {
            gpDzAllTitleSettings = new ArrayList<>();
        }
        if (gpzsDzAllTitleSettings == null) {
            gpzsDzAllTitleSettings = new ArrayList<>();
        }
        // Stock settings load only when service "0" is supported; the index columns are loaded
        // from their own file in the same step.
        if (isHQSupport("0")) {
            // Parsed with isQH false and a file name that parseUserMarketXml does not route, so no
            // market version field changes.
            gpMarketList = parseUserMarketXml("PbStockAloneMarket.xml", false);
            // Rebuilds gpMarketMenus, gpMarketRules and mGPMarketList from gpMarketList.
            initGPMarketRules();
            loadTitleSettings("PbStockAloneTitleSetting.xml");
            gpDzTitleSettings = new ArrayList<>();
            if (readMytitleSetting_Ex("PbStockAloneTitleSetting.xml") < 0) {
                for (int i = 0; i < gpDzAllTitleSettings.size(); i++) {
                    if (gpDzAllTitleSettings.get(i).isChecked) {
                        gpDzTitleSettings.add(gpDzAllTitleSettings.get(i));
                    }
                }
                startSaveDZMyTitleSettingImmediately("PbStockAloneTitleSetting.xml");
            }
            loadTitleSettings("PbStockZSTitleSetting.xml");
            gpzsDzTitleSettings = new ArrayList<>();
            if (readMytitleSetting_Ex("PbStockZSTitleSetting.xml") < 0) {
                for (int i = 0; i < gpzsDzAllTitleSettings.size(); i++) {
                    if (gpzsDzAllTitleSettings.get(i).isChecked) {
                        gpzsDzTitleSettings.add(gpzsDzAllTitleSettings.get(i));
                    }
                }
                startSaveDZMyTitleSettingImmediately("PbStockZSTitleSetting.xml");
            }
        }
    }

    public void initGjsHqSetting() {
        if (gjsDzAllTitleSettings == null) {
            gjsDzAllTitleSettings = new ArrayList<>();
        }
        // Precious-metal settings load only when service "7" is supported.
        if (isHQSupport("7")) {
            // As in the stock case, no market version is recorded for this file.
            gjsMarketList = parseUserMarketXml("PbGoldMarket.xml", false);
            initGJSMarketRules();
            loadTitleSettings("PbGoldTitleSetting.xml");
            gjsDzTitleSettings = new ArrayList<>();
            if (readMytitleSetting_Ex("PbGoldTitleSetting.xml") < 0) {
                for (int i = 0; i < gjsDzAllTitleSettings.size(); i++) {
                    if (gjsDzAllTitleSettings.get(i).isChecked) {
                        gjsDzTitleSettings.add(gjsDzAllTitleSettings.get(i));
                    }
                }
                startSaveDZMyTitleSettingImmediately("PbGoldTitleSetting.xml");
            }
        }
    }

    /**
     * Writes the chosen title list of a setting file to its .dat file, in the layout that
     * readMytitleSetting_Ex reads back: one JSON object whose key holds an array of titles, the
     * flags stored as "true" or "false". A setting file without a stored list writes nothing.
     */
    public synchronized void startSaveDZMyTitleSettingImmediately(String xmlName) {
        String datName;
        String key;
        ArrayList<PbMyTitleSetting> settings;
        // Each accepted name selects the .dat file, the JSON key and the list. The key must match
        // the one readMytitleSetting_Ex reads for that file, or a saved selection cannot be loaded
        // again.
        if (xmlName.equals("PbQHTitleSetting.xml")) {
            datName = "PbQHTitleSetting.dat";
            key = "AllQHTITLE";
            settings = qhTitleSettings;
        } else if (xmlName.equals("PbSelfTitleSetting.xml")) {
            datName = "PbSelfTitleSetting.dat";
            key = "AllSELFTITLE";
            settings = selfTitleSettings;
        } else if (xmlName.equals("PbGoldTitleSetting.xml")) {
            datName = "PbGoldTitleSetting.dat";
            key = "AllGJSTITLE";
            settings = gjsDzTitleSettings;
        } else if (xmlName.equals("PbQQTitleSetting.xml")) {
            datName = "PbQQTitleSetting.dat";
            key = "AllQQTITLE";
            settings = qqTitleSettings;
        } else if (xmlName.equals("PbCashTitleSetting.xml")) {
            datName = "PbCashTitleSetting.dat";
            key = "AllXHTITLE";
            settings = cashTitleSettings;
        } else if (xmlName.equals("PbWaiPanTitleSetting.xml")) {
            datName = "PbWaiPanTitleSetting.dat";
            key = "AllWPTITLE";
            settings = waiPanTitleSettings;
        } else if (xmlName.equals("PbStockAloneTitleSetting.xml")) {
            datName = "PbStockAloneTitleSetting.dat";
            key = "AllGPTITLE";
            settings = gpDzTitleSettings;
        } else if (xmlName.equals("PbStockZSTitleSetting.xml")) {
            datName = "PbStockZSTitleSetting.dat";
            // PbStockZSTitleSetting.dat is written under the key "AllWPTITLE", the same key
            // readMytitleSetting_Ex reads back for this file.
            key = "AllWPTITLE";
            settings = gpzsDzTitleSettings;
        } else if (xmlName.equals("PbQHQiQuanTitleSetting.xml")) {
            datName = "PbQHQiQuanTitleSetting.dat";
            key = "AllQHQQTITLE";
            settings = qhQiQuanTitleSettings;
        } else {
            return;
        }
        if (settings == null) {
            return;
        }
        JSONArray itemArray = new JSONArray();
        for (PbMyTitleSetting setting : settings) {
            JSONObject jObjTitle = new JSONObject();
            jObjTitle.put("name", setting.name);
            jObjTitle.put("id", setting.id);
            // subID and market are written for every list, but readMytitleSetting_Ex reads subID
            // back only for self titles and market only for cash titles.
            jObjTitle.put("subID", setting.subID);
            // Flags are written as "true" or "false" text because the reader casts them to String
            // before Boolean.valueOf.
            jObjTitle.put("isFixed", String.valueOf(setting.isFixed));
            jObjTitle.put("isChecked", String.valueOf(setting.isChecked));
            jObjTitle.put("sortType", setting.sortType);
            jObjTitle.put("market", setting.market);
            itemArray.add(jObjTitle);
        }
        JSONObject sData = new JSONObject();
        sData.put(key, itemArray);
        // Encoded as UTF-8, to match the UTF-8 decode in readMytitleSetting_Ex.
        byte[] data = EncodingUtils.getBytes(sData.toJSONString(), "UTF-8");
        PbFileService fileService = new PbFileService(context);
        fileService.saveToFile(datName, data, data.length);
    }

	/**
	 * Loads the saved title list named by the given setting file from its .dat file.
	 * Returns -1 when the file cannot be read or parsed, 0 otherwise.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public synchronized int readMytitleSetting_Ex(String fileName)
	{

		// Each branch maps the .xml setting name given by the caller to a .dat file, a top-level
		// JSON key and one list field. The branches share the same steps and differ only in those
		// three things.
		if (fileName.equals("PbQHTitleSetting.xml")) {
			// Called by initQhHqSetting right after loadTitleSettings. A -1 here makes the caller
			// rebuild qhTitleSettings from the checked defaults and save them.
			PbLog.d("PbGlobalData", "Start writeToFile");
			PbFileService fileService = new PbFileService(context);
			int iRet=-1;
			// A negative size ends the load before any list is touched, so the previous contents
			// stay in place.
			iRet = fileService.getFileSize("PbQHTitleSetting.dat");
			if(iRet<0){
				return -1;
			}
			// The buffer is one byte longer than the file. Java arrays start zeroed, so after a
			// full read the last byte stays 0, and the decoded string ends with a NUL character.
			// For example, a 40-byte file gives a 41-byte buffer and a 41-character string for
			// ASCII content.
			byte[] data = new byte[iRet+1];
			iRet = fileService.readFile("PbQHTitleSetting.dat",data);
			// Only -1 is treated as a read failure here. Any other return value goes on to
			// decoding the whole buffer.
			if(iRet==-1){
				return iRet;
			}
			String str = EncodingUtils.getString(data, "UTF-8");
			try {
				// A cast failure, or a missing "AllQHTITLE" key that leaves itemArray null, throws
				// inside this try and turns into -1. By then the list may already be cleared or
				// only partly refilled, so a failed load can leave it empty or incomplete rather
				// than as it was.
				Object temp = JSONValue.parse(str);
				PbMyTitleSetting myTitleSetting=null;
				JSONObject sData = (JSONObject) temp;
				if(sData!=null){
					JSONArray itemArray = (JSONArray) sData.get("AllQHTITLE");
					// The existing list object is reused and cleared, so references that callers
					// already hold see the reloaded entries.
					if (qhTitleSettings == null) {
						qhTitleSettings = new ArrayList<PbMyTitleSetting>();
					}else{
						qhTitleSettings.clear();
					}
					// Each element is cast to JSONObject. An element of another type throws, and
					// the method returns -1 with the list partly filled.
					Iterator itTitle = itemArray.iterator();
					while(itTitle.hasNext())
					{
						JSONObject jObjTitle = (JSONObject) itTitle.next();
						myTitleSetting = new PbMyTitleSetting();
						myTitleSetting.name = (String) jObjTitle.get("name");
						myTitleSetting.id   = (String) jObjTitle.get("id");
						// Flags are stored as the strings "true" and "false". Boolean.valueOf
						// gives false for a missing value or for any text other than "true",
						// ignoring case.
						myTitleSetting.isFixed = Boolean.valueOf((String) jObjTitle.get("isFixed"));
						myTitleSetting.isChecked = Boolean.valueOf((String) jObjTitle.get("isChecked"));
						// sortType is copied as it is and may be null when the key is absent.
						myTitleSetting.sortType = (String) jObjTitle.get("sortType");

						qhTitleSettings.add(myTitleSetting);
					}
				}
			} catch (Exception e) {
				return -1;
			}
		}

		if (fileName.equals("PbSelfTitleSetting.xml")) {
			// Called by initSelfTitleSetting and loadSelfTitleSettingDz. A -1 makes them fall back
			// to the checked defaults from PbSelfTitleSetting.xml and save those.
			PbLog.d("PbGlobalData", "Start writeToFile");
			PbFileService fileService = new PbFileService(context);
			int iRet=-1;
			iRet = fileService.getFileSize("PbSelfTitleSetting.dat");
			if(iRet<0){
				return -1;
			}
			byte[] data = new byte[iRet+1];
			iRet = fileService.readFile("PbSelfTitleSetting.dat",data);
			if(iRet==-1){
				return iRet;
			}
			String str = EncodingUtils.getString(data, "UTF-8");
			try {
				Object temp = JSONValue.parse(str);
				PbMyTitleSetting myTitleSetting=null;
				JSONObject sData = (JSONObject) temp;
				if(sData!=null){
					// Self titles carry an extra subID field that the other lists do not read.
					JSONArray itemArray = (JSONArray) sData.get("AllSELFTITLE");
					if (selfTitleSettings == null) {
						selfTitleSettings = new ArrayList<PbMyTitleSetting>();
					}else{
						selfTitleSettings.clear();
					}
					Iterator itTitle = itemArray.iterator();
					while(itTitle.hasNext())
					{
						JSONObject jObjTitle = (JSONObject) itTitle.next();
						myTitleSetting = new PbMyTitleSetting();
						myTitleSetting.name = (String) jObjTitle.get("name");
						myTitleSetting.id   = (String) jObjTitle.get("id");
						myTitleSetting.subID = (String) jObjTitle.get("subID");
						// A missing subID is stored as an empty string, so code reading this list
						// can compare it without checking for null.
						if (myTitleSetting.subID == null) {
							myTitleSetting.subID = "";
						}
						myTitleSetting.isFixed = Boolean.valueOf((String) jObjTitle.get("isFixed"));
						myTitleSetting.isChecked = Boolean.valueOf((String) jObjTitle.get("isChecked"));
						myTitleSetting.sortType = (String) jObjTitle.get("sortType");

						selfTitleSettings.add(myTitleSetting);
					}
				}
			} catch (Exception e) {
				return -1;
			}
		}

		if (fileName.equals("PbGoldTitleSetting.xml")) {
			// Called by initGjsHqSetting, which falls back to the checked gold defaults on -1.
			PbLog.d("PbGlobalData", "Start writeToFile");
			PbFileService fileService = new PbFileService(context);
			int iRet=-1;
			iRet = fileService.getFileSize("PbGoldTitleSetting.dat");
			if(iRet<0){
				return -1;
			}
			byte[] data = new byte[iRet+1];
			iRet = fileService.readFile("PbGoldTitleSetting.dat",data);
			if(iRet==-1){
				return iRet;
			}
			String str = EncodingUtils.getString(data, "UTF-8");
			try {
				Object temp = JSONValue.parse(str);
				PbMyTitleSetting myTitleSetting=null;
				JSONObject sData = (JSONObject) temp;
				if(sData!=null){
					// The gold settings file is read under the key "AllGJSTITLE" into
					// gjsDzTitleSettings.
					JSONArray itemArray = (JSONArray) sData.get("AllGJSTITLE");
					if (gjsDzTitleSettings == null) {
						gjsDzTitleSettings = new ArrayList<PbMyTitleSetting>();
					}else{
						gjsDzTitleSettings.clear();
					}
					Iterator itTitle = itemArray.iterator();
					while(itTitle.hasNext())
					{
						JSONObject jObjTitle = (JSONObject) itTitle.next();
						myTitleSetting = new PbMyTitleSetting();
						myTitleSetting.name = (String) jObjTitle.get("name");
						myTitleSetting.id   = (String) jObjTitle.get("id");
						myTitleSetting.isFixed = Boolean.valueOf((String) jObjTitle.get("isFixed"));
						myTitleSetting.isChecked = Boolean.valueOf((String) jObjTitle.get("isChecked"));
						myTitleSetting.sortType = (String) jObjTitle.get("sortType");
						gjsDzTitleSettings.add(myTitleSetting);
					}
				}
			} catch (Exception e) {
				return -1;
			}
		}

		if (fileName.equals("PbQQTitleSetting.xml")) {
			// Called by initQQTitleSetting, which falls back to the checked option defaults on -1.
			PbLog.d("PbGlobalData", "Start writeToFile");
			PbFileService fileService = new PbFileService(context);
			int iRet=-1;
			iRet = fileService.getFileSize("PbQQTitleSetting.dat");
			if(iRet<0){
				return -1;
			}
			byte[] data = new byte[iRet+1];
			iRet = fileService.readFile("PbQQTitleSetting.dat",data);
			if(iRet==-1){
				return iRet;
			}
			String str = EncodingUtils.getString(data, "UTF-8");
			try {
				Object temp = JSONValue.parse(str);
				PbMyTitleSetting myTitleSetting=null;
				JSONObject sData = (JSONObject) temp;
				if(sData!=null){
					JSONArray itemArray = (JSONArray) sData.get("AllQQTITLE");
					if (qqTitleSettings == null) {
						qqTitleSettings = new ArrayList<PbMyTitleSetting>();
					}else{
						qqTitleSettings.clear();
					}
					Iterator itTitle = itemArray.iterator();
					while(itTitle.hasNext())
					{
						JSONObject jObjTitle = (JSONObject) itTitle.next();
						myTitleSetting = new PbMyTitleSetting();
						myTitleSetting.name = (String) jObjTitle.get("name");
						myTitleSetting.id   = (String) jObjTitle.get("id");
						myTitleSetting.isFixed = Boolean.valueOf((String) jObjTitle.get("isFixed"));
						myTitleSetting.isChecked = Boolean.valueOf((String) jObjTitle.get("isChecked"));
						myTitleSetting.sortType = (String) jObjTitle.get("sortType");
						qqTitleSettings.add(myTitleSetting);
					}
				}
			} catch (Exception e) {
				return -1;
			}
		}

		if (fileName.equals("PbCashTitleSetting.xml")) {
			// Called by initXhHqSetting. On -1 it saves both the cash title file and the pankou
			// file again.
			PbLog.d("PbGlobalData", "Start writeToFile");
			PbFileService fileService = new PbFileService(context);
			int iRet=-1;
			iRet = fileService.getFileSize("PbCashTitleSetting.dat");
			if(iRet<0){
				return -1;
			}
			byte[] data = new byte[iRet+1];
			iRet = fileService.readFile("PbCashTitleSetting.dat",data);
			if(iRet==-1){
				return iRet;
			}
			String str = EncodingUtils.getString(data, "UTF-8");
			try {
				Object temp = JSONValue.parse(str);
				PbMyTitleSetting myTitleSetting=null;
				JSONObject sData = (JSONObject) temp;
				if(sData!=null){
					// Cash titles also keep a per-entry market string, which may be null when the
					// key is absent.
					JSONArray itemArray = (JSONArray) sData.get("AllXHTITLE");
					if (cashTitleSettings == null) {
						cashTitleSettings = new ArrayList<PbMyTitleSetting>();
					}else{
						cashTitleSettings.clear();
					}
					Iterator itTitle = itemArray.iterator();
					while(itTitle.hasNext())
					{
						JSONObject jObjTitle = (JSONObject) itTitle.next();
						myTitleSetting = new PbMyTitleSetting();
						myTitleSetting.name = (String) jObjTitle.get("name");
						myTitleSetting.id   = (String) jObjTitle.get("id");
						myTitleSetting.isFixed = Boolean.valueOf((String) jObjTitle.get("isFixed"));
						myTitleSetting.isChecked = Boolean.valueOf((String) jObjTitle.get("isChecked"));
						myTitleSetting.sortType = (String) jObjTitle.get("sortType");
						myTitleSetting.market = (String) jObjTitle.get("market");

						cashTitleSettings.add(myTitleSetting);
					}
				}
			} catch (Exception e) {
				return -1;
			}
		}
		if (fileName.equals("PbWaiPanTitleSetting.xml")) {
			// Called by initWpHqSetting, which falls back to the checked foreign-market defaults
			// on -1.
			PbLog.d("PbGlobalData", "Start writeToFile");
			PbFileService fileService = new PbFileService(context);
			int iRet=-1;
			iRet = fileService.getFileSize("PbWaiPanTitleSetting.dat");
			if(iRet<0){
				return -1;
			}
			byte[] data = new byte[iRet+1];
			iRet = fileService.readFile("PbWaiPanTitleSetting.dat",data);
			if(iRet==-1){
				return iRet;
			}
			String str = EncodingUtils.getString(data, "UTF-8");
			try {
				Object temp = JSONValue.parse(str);
				PbMyTitleSetting myTitleSetting=null;
				JSONObject sData = (JSONObject) temp;
				if(sData!=null){
					// The WaiPan file's array lives under "AllWPTITLE".
					JSONArray itemArray = (JSONArray) sData.get("AllWPTITLE");
					if (waiPanTitleSettings == null) {
						waiPanTitleSettings = new ArrayList<PbMyTitleSetting>();
					}else{
						waiPanTitleSettings.clear();
					}
					Iterator itTitle = itemArray.iterator();
					while(itTitle.hasNext())
					{
						JSONObject jObjTitle = (JSONObject) itTitle.next();
						myTitleSetting = new PbMyTitleSetting();
						myTitleSetting.name = (String) jObjTitle.get("name");
						myTitleSetting.id   = (String) jObjTitle.get("id");
						myTitleSetting.isFixed = Boolean.valueOf((String) jObjTitle.get("isFixed"));
						myTitleSetting.isChecked = Boolean.valueOf((String) jObjTitle.get("isChecked"));
						myTitleSetting.sortType = (String) jObjTitle.get("sortType");
						waiPanTitleSettings.add(myTitleSetting);
					}
				}
			} catch (Exception e) {
				return -1;
			}
		}
		if (fileName.equals("PbStockAloneTitleSetting.xml")) {
			// Called by initStockHqSetting for the stock columns, before the index columns.
			PbLog.d("PbGlobalData", "Start writeToFile");
			PbFileService fileService = new PbFileService(context);
			int iRet=-1;
			iRet = fileService.getFileSize("PbStockAloneTitleSetting.dat");
			if(iRet<0){
				return -1;
			}
			byte[] data = new byte[iRet+1];
			iRet = fileService.readFile("PbStockAloneTitleSetting.dat",data);
			if(iRet==-1){
				return iRet;
			}
			String str = EncodingUtils.getString(data, "UTF-8");
			try {
				Object temp = JSONValue.parse(str);
				PbMyTitleSetting myTitleSetting=null;
				JSONObject sData = (JSONObject) temp;
				if(sData!=null){
					// The stock-alone file's array lives under "AllGPTITLE".
					JSONArray itemArray = (JSONArray) sData.get("AllGPTITLE");
					if (gpDzTitleSettings == null) {
						gpDzTitleSettings = new ArrayList<PbMyTitleSetting>();
					}else{
						gpDzTitleSettings.clear();
					}
					Iterator itTitle = itemArray.iterator();
					while(itTitle.hasNext())
					{
						JSONObject jObjTitle = (JSONObject) itTitle.next();
						myTitleSetting = new PbMyTitleSetting();
						myTitleSetting.name = (String) jObjTitle.get("name");
						myTitleSetting.id   = (String) jObjTitle.get("id");
						myTitleSetting.isFixed = Boolean.valueOf((String) jObjTitle.get("isFixed"));
						myTitleSetting.isChecked = Boolean.valueOf((String) jObjTitle.get("isChecked"));
						myTitleSetting.sortType = (String) jObjTitle.get("sortType");
						gpDzTitleSettings.add(myTitleSetting);
					}
				}
			} catch (Exception e) {
				return -1;
			}
		}
		if (fileName.equals("PbStockZSTitleSetting.xml")) {
			// Called by initStockHqSetting for the index columns, after the stock columns.
			PbLog.d("PbGlobalData", "Start writeToFile");
			PbFileService fileService = new PbFileService(context);
			int iRet=-1;
			iRet = fileService.getFileSize("PbStockZSTitleSetting.dat");
			if(iRet<0){
				return -1;
			}
			byte[] data = new byte[iRet+1];
			iRet = fileService.readFile("PbStockZSTitleSetting.dat",data);
			if(iRet==-1){
				return iRet;
			}
			String str = EncodingUtils.getString(data, "UTF-8");
			try {
				Object temp = JSONValue.parse(str);
				PbMyTitleSetting myTitleSetting=null;
				JSONObject sData = (JSONObject) temp;
				if(sData!=null){
					// This branch reads the key "AllWPTITLE" from PbStockZSTitleSetting.dat, so
					// the saved file must use that key for this list to load.
					JSONArray itemArray = (JSONArray) sData.get("AllWPTITLE");
					if (gpzsDzTitleSettings == null) {
						gpzsDzTitleSettings = new ArrayList<PbMyTitleSetting>();
					}else{
						gpzsDzTitleSettings.clear();
					}
					Iterator itTitle = itemArray.iterator();
					while(itTitle.hasNext())
					{
						JSONObject jObjTitle = (JSONObject) itTitle.next();
						myTitleSetting = new PbMyTitleSetting();
						myTitleSetting.name = (String) jObjTitle.get("name");
						myTitleSetting.id   = (String) jObjTitle.get("id");
						myTitleSetting.isFixed = Boolean.valueOf((String) jObjTitle.get("isFixed"));
						myTitleSetting.isChecked = Boolean.valueOf((String) jObjTitle.get("isChecked"));
						myTitleSetting.sortType = (String) jObjTitle.get("sortType");
						gpzsDzTitleSettings.add(myTitleSetting);
					}
				}
			} catch (Exception e) {
				return -1;
			}
		}

		if (fileName.equals("PbQHQiQuanTitleSetting.xml")) {
			// Called by initQhHqSetting after the futures columns. On -1 it copies the checked
			// entries of qhQiQuanSettings.
			PbLog.d("PbGlobalData", "Start writeToFile");
			PbFileService fileService = new PbFileService(context);
			int iRet=-1;
			iRet = fileService.getFileSize("PbQHQiQuanTitleSetting.dat");
			if(iRet<0){
				return -1;
			}
			byte[] data = new byte[iRet+1];
			iRet = fileService.readFile("PbQHQiQuanTitleSetting.dat",data);
			if(iRet==-1){
				return iRet;
			}
			String str = EncodingUtils.getString(data, "UTF-8");
			try {
				Object temp = JSONValue.parse(str);
				PbMyTitleSetting myTitleSetting=null;
				JSONObject sData = (JSONObject) temp;
				if(sData!=null){
					// Futures-option titles are read from the "AllQHQQTITLE" key.
					JSONArray itemArray = (JSONArray) sData.get("AllQHQQTITLE");
					if (qhQiQuanTitleSettings == null) {
						qhQiQuanTitleSettings = new ArrayList<PbMyTitleSetting>();
					}else{
						qhQiQuanTitleSettings.clear();
					}
					Iterator itTitle = itemArray.iterator();
					while(itTitle.hasNext())
					{
						JSONObject jObjTitle = (JSONObject) itTitle.next();
						myTitleSetting = new PbMyTitleSetting();
						myTitleSetting.name = (String) jObjTitle.get("name");
						myTitleSetting.id   = (String) jObjTitle.get("id");
						myTitleSetting.isFixed = Boolean.valueOf((String) jObjTitle.get("isFixed"));
						myTitleSetting.isChecked = Boolean.valueOf((String) jObjTitle.get("isChecked"));
						myTitleSetting.sortType = (String) jObjTitle.get("sortType");
						qhQiQuanTitleSettings.add(myTitleSetting);
					}
				}
			} catch (Exception e) {
				return -1;
			}
		}
		// Reached only when the matching branch, if there was one, finished without an early
		// return.
		return 0;
	}
    static final int FLAG_TRUE = 1;
    static final int FLAG_FALSE = 0;
    ArrayList<PbMyTitleSetting> titleSettings;
    private PbIniFile futureIni;
    private PbIniFile iniFileUser;
    /**
     * The cash lists start non-null because initXhHqSetting and loadTitleSettings use them without
     * creating them first.
     */
    private ArrayList<PbMyTitleSetting> xhSettingsAll = new ArrayList<PbMyTitleSetting>();
    private ArrayList<PbMyTitleSetting> xhDzAllTitleSettings = new ArrayList<PbMyTitleSetting>();
    private ArrayList<PbMyTitleSetting> xhPankouSettings = new ArrayList<PbMyTitleSetting>();
    ArrayList<PbMyTitleSetting> editTitleSettings;
    HashMap<String, Integer> indexMap;
    private String cachedValue;
    SparseArray<ArrayList<String>> stringListMap = new SparseArray<>();

    /**
     * Loads one title-setting XML file from the app's files directory and fills the lists that
     * belong to that file name. Each <item> becomes a PbMyTitleSetting. For most files it goes
     * into two lists; PbCashPankouSetting.xml fills only xhPankouSettings. An unknown file name is
     * parsed but fills nothing. Any exception is printed and swallowed, so the lists keep whatever
     * was added before the failure.
     */
    private void loadTitleSettings(String configName) {
        InputStream is = null;
        try {
            // The relative path comes from getPbresConfPathWithFileName, so this only finds files
            // already placed under getFilesDir().
            String path = context.getFilesDir().getAbsolutePath() + "/" + getPbresConfPathWithFileName(configName);
            File file = new File(path);
            is = new FileInputStream(file);
        } catch (Exception e) {
            // When the file cannot be opened, is stays null. The exception is printed and parsing
            // is still attempted with that stream inside the try below.
            e.printStackTrace();
        }

        // Holds the item whose start tag was seen but whose end tag has not arrived yet. It is
        // reset to null after the item is stored, so one item can never be added twice.
        PbMyTitleSetting titleSetting = null;
        XmlPullParser parser = Xml.newPullParser();
        try {
            parser.setInput(is, "UTF-8");
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    // 文档开始事件,可以进行数据初始化处理
                    case XmlPullParser.START_DOCUMENT:
                        // Clearing at document start means reloading the same file replaces the
                        // earlier entries instead of appending to them. Each file clears only its
                        // own pair of lists.
                        if (configName.equals("PbQHTitleSetting.xml")) {
                            qhSettingsAll.clear();
                            qhDzAllTitleSettings.clear();
                        }
                        if (configName.equals("PbSelfTitleSetting.xml")) {
                            selfSettingsAll.clear();
                            selfDzAllTitleSettings.clear();
                        }
                        if (configName.equals("PbGoldTitleSetting.xml")) {
                            // For the gold file, gjsTitleSettings is cleared alongside
                            // gjsDzAllTitleSettings; it receives the same items.
                            gjsTitleSettings.clear();
                            gjsDzAllTitleSettings.clear();
                        }
                        if (configName.equals("PbQQTitleSetting.xml")) {
                            qqSettingsAll.clear();
                            qqDzAllTitleSettings.clear();
                        }
                        if (configName.equals("PbWaiPanTitleSetting.xml")) {
                            wpSettingsAll.clear();
                            wpDzAllTitleSettings.clear();
                        }
                        if (configName.equals("PbCashTitleSetting.xml")) {
                            xhSettingsAll.clear();
                            xhDzAllTitleSettings.clear();
                        }
                        if (configName.equals("PbCashPankouSetting.xml")) {
                            xhPankouSettings.clear();
                        }
                        if (configName.equals("PbStockAloneTitleSetting.xml")) {
                            gpTitleSettings.clear();
                            gpDzAllTitleSettings.clear();
                        }
                        if (configName.equals("PbStockZSTitleSetting.xml")) {
                            gpzsTitleSettings.clear();
                            gpzsDzAllTitleSettings.clear();
                        }
                        if (configName.equals("PbQHQiQuanTitleSetting.xml")) {
                            // qhQiQuanSettings is the default list for futures options.
                            // initQhHqSetting creates both lists before this runs.
                            qhQiQuanSettingsAll.clear();
                            qhQiQuanSettings.clear();
                        }
                        break;
                    case XmlPullParser.START_TAG:
                        String name = parser.getName();
                        // The root is matched ignoring case, and its version attribute is checked
                        // only for the file names that have a preference key.
                        if (name.equalsIgnoreCase("pbitems")) {
                            if (configName.equals("PbQHTitleSetting.xml")) {
                                // The version check runs once per file on the <pbitems> root. If
                                // no version is stored yet (first run), the file's version is only
                                // recorded. If the file's version is numerically higher than the
                                // stored one, the saved .dat layout is deleted so the new defaults
                                // take effect, and the new version is stored. An equal or lower
                                // version leaves the .dat file in place.
                                mQHTitleSettingVersion = parser.getAttributeValue(null, "version");
                                String strTitleSettingVersion = PbPreferenceEngine
                                        .getInstance()
                                        .getString(
                                                "com.galrero.preference.application",
                                                "qhconfigpref",
                                                "");
                                if (strTitleSettingVersion.isEmpty()) {
                                    strTitleSettingVersion = mQHTitleSettingVersion;
                                    PbPreferenceEngine
                                            .getInstance()
                                            .saveString(
                                                    "com.galrero.preference.application",
                                                    "qhconfigpref",
                                                    strTitleSettingVersion);
                                } else {
                                    // The compare is numeric, not textual. Stored "1.0" against
                                    // file "1.1" gives 1.1 > 1.0, so the .dat file is reset.
                                    // "1.10" against a stored "1.9" gives 1.1 < 1.9, so nothing is
                                    // reset.
                                    double fTitleSettingVersionNew = PbSTD
                                            .StringToValue(mQHTitleSettingVersion);
                                    double fTitleSettingVersionOld = PbSTD
                                            .StringToValue(strTitleSettingVersion);
                                    if (fTitleSettingVersionNew > fTitleSettingVersionOld) {
                                        PbFileService service = new PbFileService(context);
                                        service.deleteFile("PbQHTitleSetting.dat");
                                        strTitleSettingVersion = mQHTitleSettingVersion;
                                        PbPreferenceEngine.getInstance().saveString(
                                                "com.galrero.preference.application",
                                                "qhconfigpref",
                                                strTitleSettingVersion);
                                    }
                                }
                            }
                            // Same version rule as above, using the selfconfigpref key and
                            // PbSelfTitleSetting.dat.
                            if (configName.equals("PbSelfTitleSetting.xml")) {
                                mSELFTitleSettingVersion = parser
                                        .getAttributeValue(null, "version");
                                String strTitleSettingVersion = PbPreferenceEngine
                                        .getInstance()
                                        .getString(
                                                "com.galrero.preference.application",
                                                "selfconfigpref",
                                                "");
                                if (strTitleSettingVersion.isEmpty()) {
                                    strTitleSettingVersion = mSELFTitleSettingVersion;
                                    PbPreferenceEngine
                                            .getInstance()
                                            .saveString(
                                                    "com.galrero.preference.application",
                                                    "selfconfigpref",
                                                    strTitleSettingVersion);
                                } else {
                                    double fTitleSettingVersionNew = PbSTD
                                            .StringToValue(mSELFTitleSettingVersion);
                                    double fTitleSettingVersionOld = PbSTD
                                            .StringToValue(strTitleSettingVersion);
                                    if (fTitleSettingVersionNew > fTitleSettingVersionOld) {
                                        PbFileService service = new PbFileService(context);
                                        service.deleteFile("PbSelfTitleSetting.dat");
                                        strTitleSettingVersion = mSELFTitleSettingVersion;
                                        PbPreferenceEngine.getInstance().saveString(
                                                "com.galrero.preference.application",
                                                "selfconfigpref",
                                                strTitleSettingVersion);
                                    }
                                }
                            }

                            // Same version rule, using the gjsconfigpref key and
                            // PbGoldTitleSetting.dat.
                            if (configName.equals("PbGoldTitleSetting.xml")) {
                                mGJSTitleSettingVersion = parser.getAttributeValue(null, "version");
                                String strTitleSettingVersion = PbPreferenceEngine
                                        .getInstance()
                                        .getString(
                                                "com.galrero.preference.application",
                                                "gjsconfigpref",
                                                "");
                                if (strTitleSettingVersion.isEmpty()) {
                                    strTitleSettingVersion = mGJSTitleSettingVersion;
                                    PbPreferenceEngine
                                            .getInstance()
                                            .saveString(
                                                    "com.galrero.preference.application",
                                                    "gjsconfigpref",
                                                    strTitleSettingVersion);
                                } else {
                                    double fTitleSettingVersionNew = PbSTD
                                            .StringToValue(mGJSTitleSettingVersion);
                                    double fTitleSettingVersionOld = PbSTD
                                            .StringToValue(strTitleSettingVersion);
                                    if (fTitleSettingVersionNew > fTitleSettingVersionOld) {
                                        PbFileService service = new PbFileService(context);
                                        service.deleteFile("PbGoldTitleSetting.dat");
                                        strTitleSettingVersion = mGJSTitleSettingVersion;
                                        PbPreferenceEngine.getInstance().saveString(
                                                "com.galrero.preference.application",
                                                "gjsconfigpref",
                                                strTitleSettingVersion);
                                    }
                                }
                            }

                            // Same version rule, using the qqconfigpref key and
                            // PbQQTitleSetting.dat.
                            if (configName.equals("PbQQTitleSetting.xml")) {
                                mQQTitleSettingVersion = parser.getAttributeValue(null, "version");
                                String strTitleSettingVersion = PbPreferenceEngine
                                        .getInstance()
                                        .getString(
                                                "com.galrero.preference.application",
                                                "qqconfigpref",
                                                "");
                                if (strTitleSettingVersion.isEmpty()) {
                                    strTitleSettingVersion = mQQTitleSettingVersion;
                                    PbPreferenceEngine
                                            .getInstance()
                                            .saveString(
                                                    "com.galrero.preference.application",
                                                    "qqconfigpref",
                                                    strTitleSettingVersion);
                                } else {
                                    double fTitleSettingVersionNew = PbSTD
                                            .StringToValue(mQQTitleSettingVersion);
                                    double fTitleSettingVersionOld = PbSTD
                                            .StringToValue(strTitleSettingVersion);
                                    if (fTitleSettingVersionNew > fTitleSettingVersionOld) {
                                        PbFileService service = new PbFileService(context);
                                        service.deleteFile("PbQQTitleSetting.dat");
                                        strTitleSettingVersion = mQQTitleSettingVersion;
                                        PbPreferenceEngine.getInstance().saveString(
                                                "com.galrero.preference.application",
                                                "qqconfigpref",
                                                strTitleSettingVersion);
                                    }
                                }
                            }
                            // Same version rule, using the wpconfigpref key and
                            // PbWaiPanTitleSetting.dat.
                            if (configName.equals("PbWaiPanTitleSetting.xml")) {
                                mWPTitleSettingVersion = parser.getAttributeValue(null, "version");
                                String strTitleSettingVersion = PbPreferenceEngine
                                        .getInstance()
                                        .getString(
                                                "com.galrero.preference.application",
                                                "wpconfigpref",
                                                "");
                                if (strTitleSettingVersion.isEmpty()) {
                                    strTitleSettingVersion = mWPTitleSettingVersion;
                                    PbPreferenceEngine
                                            .getInstance()
                                            .saveString(
                                                    "com.galrero.preference.application",
                                                    "wpconfigpref",
                                                    strTitleSettingVersion);
                                } else {
                                    double fTitleSettingVersionNew = PbSTD
                                            .StringToValue(mWPTitleSettingVersion);
                                    double fTitleSettingVersionOld = PbSTD
                                            .StringToValue(strTitleSettingVersion);
                                    if (fTitleSettingVersionNew > fTitleSettingVersionOld) {
                                        PbFileService service = new PbFileService(context);
                                        service.deleteFile("PbWaiPanTitleSetting.dat");
                                        strTitleSettingVersion = mWPTitleSettingVersion;
                                        PbPreferenceEngine.getInstance().saveString(
                                                "com.galrero.preference.application",
                                                "wpconfigpref",
                                                strTitleSettingVersion);
                                    }
                                }
                            }

                            // Same version rule, using the xhconfigpref key and
                            // PbCashTitleSetting.dat. PbCashPankouSetting.xml has no version
                            // handling.
                            if (configName.equals("PbCashTitleSetting.xml")) {
                                mXHTitleSettingVersion = parser.getAttributeValue(null, "version");
                                String strTitleSettingVersion = PbPreferenceEngine
                                        .getInstance()
                                        .getString(
                                                "com.galrero.preference.application",
                                                "xhconfigpref",
                                                "");
                                if (strTitleSettingVersion.isEmpty()) {
                                    strTitleSettingVersion = mXHTitleSettingVersion;
                                    PbPreferenceEngine
                                            .getInstance()
                                            .saveString(
                                                    "com.galrero.preference.application",
                                                    "xhconfigpref",
                                                    strTitleSettingVersion);
                                } else {
                                    double fTitleSettingVersionNew = PbSTD
                                            .StringToValue(mXHTitleSettingVersion);
                                    double fTitleSettingVersionOld = PbSTD
                                            .StringToValue(strTitleSettingVersion);
                                    if (fTitleSettingVersionNew > fTitleSettingVersionOld) {
                                        PbFileService service = new PbFileService(context);
                                        service.deleteFile("PbCashTitleSetting.dat");
                                        strTitleSettingVersion = mXHTitleSettingVersion;
                                        PbPreferenceEngine.getInstance().saveString(
                                                "com.galrero.preference.application",
                                                "xhconfigpref",
                                                strTitleSettingVersion);
                                    }
                                }
                            }
                            // Same version rule, using the gpconfigpref key and
                            // PbStockAloneTitleSetting.dat.
                            if (configName.equals("PbStockAloneTitleSetting.xml")) {
                                mGPTitleSettingVersion = parser.getAttributeValue(null, "version");
                                String strTitleSettingVersion = PbPreferenceEngine
                                        .getInstance()
                                        .getString(
                                                "com.galrero.preference.application",
                                                "gpconfigpref",
                                                "");
                                if (strTitleSettingVersion.isEmpty()) {
                                    strTitleSettingVersion = mGPTitleSettingVersion;
                                    PbPreferenceEngine
                                            .getInstance()
                                            .saveString(
                                                    "com.galrero.preference.application",
                                                    "gpconfigpref",
                                                    strTitleSettingVersion);
                                } else {
                                    double fTitleSettingVersionNew = PbSTD
                                            .StringToValue(mGPTitleSettingVersion);
                                    double fTitleSettingVersionOld = PbSTD
                                            .StringToValue(strTitleSettingVersion);
                                    if (fTitleSettingVersionNew > fTitleSettingVersionOld) {
                                        PbFileService service = new PbFileService(context);
                                        service.deleteFile("PbStockAloneTitleSetting.dat");
                                        strTitleSettingVersion = mGPTitleSettingVersion;
                                        PbPreferenceEngine.getInstance().saveString(
                                                "com.galrero.preference.application",
                                                "gpconfigpref",
                                                strTitleSettingVersion);
                                    }
                                }
                            }
                            // Same version rule, using the gpzsconfigpref key and
                            // PbStockZSTitleSetting.dat.
                            if (configName.equals("PbStockZSTitleSetting.xml")) {
                                mGPZSTitleSettingVersion = parser.getAttributeValue(null, "version");
                                String strTitleSettingVersion = PbPreferenceEngine
                                        .getInstance()
                                        .getString(
                                                "com.galrero.preference.application",
                                                "gpzsconfigpref",
                                                "");
                                if (strTitleSettingVersion.isEmpty()) {
                                    strTitleSettingVersion = mGPZSTitleSettingVersion;
                                    PbPreferenceEngine
                                            .getInstance()
                                            .saveString(
                                                    "com.galrero.preference.application",
                                                    "gpzsconfigpref",
                                                    strTitleSettingVersion);
                                } else {
                                    double fTitleSettingVersionNew = PbSTD
                                            .StringToValue(mGPZSTitleSettingVersion);
                                    double fTitleSettingVersionOld = PbSTD
                                            .StringToValue(strTitleSettingVersion);
                                    if (fTitleSettingVersionNew > fTitleSettingVersionOld) {
                                        PbFileService service = new PbFileService(context);
                                        service.deleteFile("PbStockZSTitleSetting.dat");
                                        strTitleSettingVersion = mGPZSTitleSettingVersion;
                                        PbPreferenceEngine.getInstance().saveString(
                                                "com.galrero.preference.application",
                                                "gpzsconfigpref",
                                                strTitleSettingVersion);
                                    }
                                }
                            }
                            // Same version rule, using the qhqqconfigpref key and
                            // PbQHQiQuanTitleSetting.dat.
                            if (configName.equals("PbQHQiQuanTitleSetting.xml")) {
                                mQHQQTitleSettingVersion = parser.getAttributeValue(null,
                                        "version");
                                String strTitleSettingVersion = PbPreferenceEngine
                                        .getInstance()
                                        .getString(
                                                "com.galrero.preference.application",
                                                "qhqqconfigpref",
                                                "");
                                if (strTitleSettingVersion.isEmpty()) {
                                    strTitleSettingVersion = mQHQQTitleSettingVersion;
                                    PbPreferenceEngine
                                            .getInstance()
                                            .saveString(
                                                    "com.galrero.preference.application",
                                                    "qhqqconfigpref",
                                                    strTitleSettingVersion);
                                } else {
                                    double fTitleSettingVersionNew = PbSTD
                                            .StringToValue(mQHQQTitleSettingVersion);
                                    double fTitleSettingVersionOld = PbSTD
                                            .StringToValue(strTitleSettingVersion);
                                    if (fTitleSettingVersionNew > fTitleSettingVersionOld) {
                                        PbFileService service = new PbFileService(context);
                                        service.deleteFile("PbQHQiQuanTitleSetting.dat");
                                        strTitleSettingVersion = mQHQQTitleSettingVersion;
                                        PbPreferenceEngine.getInstance().saveString(
                                                "com.galrero.preference.application",
                                                "qhqqconfigpref",
                                                strTitleSettingVersion);
                                    }
                                }
                            }

                        } else if (name.equalsIgnoreCase("item")) {
                            // Attributes are read at the start tag. The object is only stored when
                            // the matching end tag arrives.
                            titleSetting = new PbMyTitleSetting();
                            // The column id comes from the fieldNO attribute, not from an
                            // attribute named id.
                            titleSetting.name = parser.getAttributeValue(null, "name");
                            titleSetting.id = parser.getAttributeValue(null, "fieldNO");
                            titleSetting.sortType = parser.getAttributeValue(null, "sortType");
                            // market is read for every file, but only the cash list keeps it
                            // through a save and reload.
                            titleSetting.market = parser.getAttributeValue(null, "market");
                            String strSubID = parser.getAttributeValue(null, "subID");
                            // When the subID attribute is absent, the object keeps its default
                            // subID.
                            if (null != strSubID) {
                                titleSetting.subID = strSubID;
                            }
                            int isFixed = PbSTD.StringToInt(parser.getAttributeValue(null, "fixed"));
                            // Any nonzero parsed value counts as true. Only 0 makes the column not
                            // fixed.
                            if (0 == isFixed) {
                                titleSetting.isFixed = false;
                            } else {
                                titleSetting.isFixed = true;
                            }
                            int isCheck = PbSTD.StringToInt(parser
                                    .getAttributeValue(null, "checked"));
                            // Same rule as fixed: only 0 leaves the column unchecked.
                            if (0 == isCheck) {
                                titleSetting.isChecked = false;
                            } else {
                                titleSetting.isChecked = true;
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // The null check skips end tags that have no pending item.
                        if (parser.getName().equalsIgnoreCase("item")
                                && titleSetting != null) {
                            // Every branch resets titleSetting to null after storing it. For a
                            // file name with no branch, the item stays pending until the next item
                            // start replaces it, so nothing is stored.
                            if (configName.equals("PbQHTitleSetting.xml")) {
                                if (qhDzAllTitleSettings == null) {
                                    qhDzAllTitleSettings = new ArrayList<PbMyTitleSetting>();
                                }
                                // The same object is added to both lists. A change made through
                                // one list is therefore visible through the other.
                                qhDzAllTitleSettings.add(titleSetting);

                                if (null == qhSettingsAll) {
                                    qhSettingsAll = new ArrayList<PbMyTitleSetting>();
                                }
                                qhSettingsAll.add(titleSetting);
                                titleSetting = null;
                            }
                            if (configName.equals("PbSelfTitleSetting.xml")) {
                                if (selfDzAllTitleSettings == null) {
                                    selfDzAllTitleSettings = new ArrayList<PbMyTitleSetting>();
                                }
                                selfDzAllTitleSettings.add(titleSetting);

                                if (null == selfSettingsAll) {
                                    selfSettingsAll = new ArrayList<PbMyTitleSetting>();
                                }
                                selfSettingsAll.add(titleSetting);
                                titleSetting = null;
                            }
                            if (configName.equals("PbGoldTitleSetting.xml")) {
                                if (gjsDzAllTitleSettings == null) {
                                    gjsDzAllTitleSettings = new ArrayList<PbMyTitleSetting>();
                                }
                                gjsDzAllTitleSettings.add(titleSetting);

                                if (null == gjsTitleSettings) {
                                    gjsTitleSettings = new ArrayList<PbMyTitleSetting>();
                                }
                                gjsTitleSettings.add(titleSetting);
                                titleSetting = null;
                            }

                            if (configName.equals("PbQQTitleSetting.xml")) {
                                if (qqDzAllTitleSettings == null) {
                                    qqDzAllTitleSettings = new ArrayList<PbMyTitleSetting>();
                                }
                                qqDzAllTitleSettings.add(titleSetting);

                                if (null == qqSettingsAll) {
                                    qqSettingsAll = new ArrayList<PbMyTitleSetting>();
                                }
                                qqSettingsAll.add(titleSetting);
                                titleSetting = null;
                            }

                            if (configName.equals("PbWaiPanTitleSetting.xml")) {
                                if (wpDzAllTitleSettings == null) {
                                    wpDzAllTitleSettings = new ArrayList<PbMyTitleSetting>();
                                }
                                wpDzAllTitleSettings.add(titleSetting);

                                if (null == wpSettingsAll) {
                                    wpSettingsAll = new ArrayList<PbMyTitleSetting>();
                                }
                                wpSettingsAll.add(titleSetting);
                                titleSetting = null;
                            }

                            if (configName.equals("PbCashTitleSetting.xml")) {
                                if (xhDzAllTitleSettings == null) {
                                    xhDzAllTitleSettings = new ArrayList<PbMyTitleSetting>();
                                }
                                xhDzAllTitleSettings.add(titleSetting);

                                if (null == xhSettingsAll) {
                                    xhSettingsAll = new ArrayList<PbMyTitleSetting>();
                                }
                                xhSettingsAll.add(titleSetting);
                                titleSetting = null;
                            }
                            // The pankou file has a single list, so its items are not mirrored
                            // into a second list.
                            if (configName.equals("PbCashPankouSetting.xml")) {
                                if (xhPankouSettings == null) {
                                    xhPankouSettings = new ArrayList<PbMyTitleSetting>();
                                }
                                xhPankouSettings.add(titleSetting);
                                titleSetting = null;
                            }
                            if (configName.equals("PbStockAloneTitleSetting.xml")) {
                                if (gpDzAllTitleSettings == null) {
                                    gpDzAllTitleSettings = new ArrayList<PbMyTitleSetting>();
                                }
                                gpDzAllTitleSettings.add(titleSetting);

                                if (null == gpTitleSettings) {
                                    gpTitleSettings = new ArrayList<PbMyTitleSetting>();
                                }
                                gpTitleSettings.add(titleSetting);
                                titleSetting = null;

                            }
                            if (configName.equals("PbStockZSTitleSetting.xml")) {
                                if (gpzsDzAllTitleSettings == null) {
                                    gpzsDzAllTitleSettings = new ArrayList<PbMyTitleSetting>();
                                }
                                gpzsDzAllTitleSettings.add(titleSetting);

                                if (null == gpzsTitleSettings) {
                                    gpzsTitleSettings = new ArrayList<PbMyTitleSetting>();
                                }
                                gpzsTitleSettings.add(titleSetting);
                                titleSetting = null;

                            }
                            if (configName.equals("PbQHQiQuanTitleSetting.xml")) {
                                if (qhQiQuanSettings == null) {
                                    qhQiQuanSettings = new ArrayList<PbMyTitleSetting>();
                                }
                                // qhQiQuanSettings is the defaults list that
                                // getQHQQTitleSettingArray_DZ_ALL returns and that initQhHqSetting
                                // copies checked entries from.
                                qhQiQuanSettings.add(titleSetting);
                                if (null == qhQiQuanSettingsAll) {
                                    qhQiQuanSettingsAll = new ArrayList<PbMyTitleSetting>();
                                }
                                qhQiQuanSettingsAll.add(titleSetting);
                                titleSetting = null;
                            }
                        }
                        break;
                    default:
                        break;
                }
                // Advancing the parser must stay at the end of the loop, or the loop would never
                // reach END_DOCUMENT.
                eventType = parser.next();
            }
            // The stream is closed only when parsing completes. On an exception it is left to the
            // catch path.
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the login market list once and caches it. Later changes to iniFileUser are not picked
     * up, because loginMarkets is never rebuilt while it is non-null.
     */
    public ArrayList<PbLogintMarkets> getSupportLoginType() {
        if (null == loginMarkets) {
            loginMarkets = new ArrayList<PbLogintMarkets>();
            String strSupportHq = "";
            // Trade-supported types, matched below against each quote type.
            ArrayList<String> tmpListTrade = new ArrayList<String>();
            // iniFileUser comes from loadMainCfg. Without it both strings stay empty, the list is
            // cached empty, and every isHQSupport call returns false from then on.
            if (iniFileUser != null) {
                // Both values are '|'-separated lists, for example "0|5|6". They are read with a
                // 1-based index and stop at the first empty field, up to 100 entries.
                strSupportHq = iniFileUser.ReadString("hq", "support", "");
                String strSupportTrade = iniFileUser.ReadString("trade", "support", "");
                for (int i = 0; i < 100; i++) {
                    String tmpMarket = PbSTD.GetValue(strSupportTrade, i + 1, '|');
                    if (tmpMarket.isEmpty()) {
                        break;
                    }
                    tmpListTrade.add(tmpMarket);
                }
            }

            // fiveGearConfig is needed below to look up the sub-markets for types 0 and 6.
            if (fiveGearConfig == null) {
                initHqConfigIni();
            }
            for (int i = 0; i < 100; i++) {
                String tmpMarket = PbSTD.GetValue(strSupportHq, i + 1, '|');
                if (tmpMarket.isEmpty()) {
                    break;
                }
                // One entry per quote type, in config order. tradeSupport becomes true only when
                // the same type also appears in the trade list.
                PbLogintMarkets logintMarkets = new PbLogintMarkets();
                logintMarkets.supportHQType = tmpMarket;

                // 找出对应的交易列表
                for (int j = 0; j < tmpListTrade.size(); j++) {
                    if (tmpListTrade.get(j).equalsIgnoreCase(
                            logintMarkets.supportHQType)) {
                        logintMarkets.tradeSupport = true;
                        break;
                    }
                }

                // Only types "0" and "6" get sub-markets, read from the hqMarket section under
                // their own code.
                if (logintMarkets.supportHQType
                        .equalsIgnoreCase("0")
                        || logintMarkets.supportHQType
                        .equalsIgnoreCase("6")) {
                    String tempSubMarkets = fiveGearConfig.ReadString("hqMarket", logintMarkets.supportHQType, "");
                    for (int ii = 0; ii < 100; ii++) {
                        String tmp = PbSTD.GetValue(tempSubMarkets, ii + 1, '|');
                        if (tmp.isEmpty()) {
                            break;
                        }
                        // Sub-markets of the entry; for example, a hqMarket value "1|2" adds "1"
                        // and "2".
                        logintMarkets.markets.add(tmp);
                    }
                }

                // For type "0", the order follows the trade list. Each "5" in it adds a
                // trade-enabled "5" entry, and "0" adds this entry at its place. For example, hq
                // "0" with trade "5|0" gives [5, 0].
                if (logintMarkets.supportHQType.equalsIgnoreCase("0")) {

                    // 检查是否包含多市场
                    // 则需要将后面的市场加入进来
                    for (int j = 0; j < tmpListTrade.size(); j++) {
                        String m = tmpListTrade.get(j);
                        if (m.equalsIgnoreCase("5")) {
                            PbLogintMarkets lm = new PbLogintMarkets();
                            lm.tradeSupport = true;
                            lm.supportHQType = "5";
                            loginMarkets.add(lm);
                        } else if (m.equalsIgnoreCase("0")) {
                            loginMarkets.add(logintMarkets);
                        }
                    }

                    // 需要判断一下是否有管理证券（0），如果没有，需要进行补充
                    boolean isExit = false;
                    // This scans the whole list built so far, not only the entries just added.
                    for (int j = 0; j < loginMarkets.size(); j++) {
                        PbLogintMarkets tmpLm = loginMarkets.get(j);
                        isExit |= (tmpLm.supportHQType
                                .equalsIgnoreCase("0"));
                    }

                    // If "0" was not in the trade list, it is still appended at the end, so a "0"
                    // market always appears.
                    if (!isExit) {
                        loginMarkets.add(logintMarkets);
                    }

                } else {
                    // Types other than "0" are appended once each, in quote-list order.
                    loginMarkets.add(logintMarkets);
                }
            }
        }
        return loginMarkets;
    }

    public String getTradeBottomsFromRes() {
        // The trade config must be loaded before futureIni is read.
        ensureTradeConfig();

        // Reads tradeOrderTag from the future section of PbTradeConfig.ini and returns "" when it
        // is absent.
        return futureIni.ReadString("future", "tradeOrderTag", "");
    }

    public int getDefaultQhTradeMode() {
        // -1 marks "not yet read". If the config itself yields -1, it is read again on every call.
        if (appFlags != -1) {
            return appFlags;
        }
        String tradeMode = PbGlobalData.getInstance().readFromConfigCenter(
                "futureTrade", "defaultTradeMode");
        // The config-center text is converted with PbSTD.StringToInt and cached unless the result
        // is -1.
        appFlags = PbSTD.StringToInt(tradeMode);
        return appFlags;

    }

    /** 获取主菜单中权限控制的期权市场 */
    private ArrayList<String> qqHQMarkets = null;

    /**
     * Takes the sub-markets of the first type-"6" entry in loginMarkets, so getSupportLoginType
     * must have built that list first. The result is cached after the first call. If no type-"6"
     * entry exists, an empty list is cached.
     */
    public ArrayList<String> getQQHQMarketFromMainCfg() {
        if (null == qqHQMarkets) {
            qqHQMarkets = new ArrayList<String>();

            for (int i = 0; i < loginMarkets.size(); i++) {
                PbLogintMarkets lm = loginMarkets.get(i);
                if (lm.supportHQType.equalsIgnoreCase("6")) {
                    qqHQMarkets.addAll(lm.markets);
                    break;
                }
            }
        }

        return qqHQMarkets;
    }

    /**
     * Same as getQQHQMarketFromMainCfg, but for the first type-"0" entry.
     */
    public ArrayList<String> getGPHQMarketFromMainCfg() {
        if (null == gpHqMarkets) {
            gpHqMarkets = new ArrayList<String>();

            for (int i = 0; i < loginMarkets.size(); i++) {
                PbLogintMarkets lm = loginMarkets.get(i);
                if (lm.supportHQType.equalsIgnoreCase("0")) {
                    gpHqMarkets.addAll(lm.markets);
                    break;
                }
            }
        }

        return gpHqMarkets;
    }

    /**
     * Foreign-market ids and rules rebuilt by refreshUserMarkets. getWPMarketSet and getWPRuleList
     * return these live lists.
     */
    private ArrayList<String> userMarketIds;
    private ArrayList<PbCUserMarketMenuRule> userMarketRules;

    /** 更新行情权限控制列表 */
    private void refreshUserMarkets() {
        // Both lists are cleared and refilled in place, so references handed out earlier see the
        // new content. With no parsed markets they stay empty.
        if (null == userMarketIds) {
            userMarketIds = new ArrayList<String>();
        }
        userMarketIds.clear();

        if (null == userMarketRules) {
            userMarketRules = new ArrayList<PbCUserMarketMenuRule>();
        }
        userMarketRules.clear();

        if (null == userMarkets) {
            return;
        }

        for (PbCUserMarket um : userMarkets) {
            for (PbCUserMarketMenu menu : um.marketMenuList) {

                for (PbCUserMarketMenuRule rule : menu.mRules) {
                    // contains relies on the rule's equals, so a rule shared by several menus is
                    // kept once. Market ids are kept once each, in first-seen order.
                    if (!userMarketRules.contains(rule)) {
                        userMarketRules.add(rule);
                    }
                    if (!userMarketIds.contains(rule.mMarketID)) {
                        userMarketIds.add(rule.mMarketID);
                    }
                }
            }
        }
    }

    /**
     * Same rebuild as refreshUserMarkets, for the cash markets. mXHMarketList is public and
     * cleared in place, so outside references to it see the new contents.
     */
    private void refreshCashUserMarkets() {
        if (null == mXHMarketList) {
            mXHMarketList = new ArrayList<String>();
        }
        mXHMarketList.clear();

        if (null == cashUserMenuRules) {
            cashUserMenuRules = new ArrayList<PbCUserMarketMenuRule>();
        }
        cashUserMenuRules.clear();

        if (null == cashUserMarkets) {
            return;
        }

        for (PbCUserMarket um : cashUserMarkets) {
            for (PbCUserMarketMenu menu : um.marketMenuList) {

                for (PbCUserMarketMenuRule rule : menu.mRules) {
                    if (!cashUserMenuRules.contains(rule)) {
                        cashUserMenuRules.add(rule);
                    }
                    if (!mXHMarketList.contains(rule.mMarketID)) {
                        mXHMarketList.add(rule.mMarketID);
                    }
                }
            }
        }
    }

    //行情或交易配置
    private PbIniFile marketConfigIni;
    /**
     * hq param1 and param2, read from PbMain.cfg by loadMainCfg.
     */
    private String hqParam1;
    private String hqParam2;
    /**
     * Reset to 0 by clearCloudCertifyTokenInfo.
     */
    private int certifyStatus = 0;
    private ArrayList<PbCUserMarketMenuRule> gpMarketRules;
    /**
     * Menus, rules and market ids derived by initGPMarketRules and initQHMarketRules.
     */
    private ArrayList<PbCUserMarketMenu> gpMarketMenus;
    private ArrayList<PbCUserMarketMenuRule> qhMarketRules;
    private ArrayList<PbCUserMarketMenu> qhMarketMenus;

    ArrayList<PbMyTitleSetting> firstTitleSettings;
    ArrayList<PbMyTitleSetting> secondTitleSettings;
    ArrayList<PbMyTitleSetting> thirdTitleSettings;
    ArrayList<PbMyTitleSetting> fourthTitleSettings;
    ArrayList<PbMyTitleSetting> fifthTitleSettings;

    //H5相关URL
    private String h5HomePageUrl;
    /**
     * H5 page addresses read by loadH5Urls from PbThirdSDKConfig.cfg; "" when absent.
     */
    private String h5MyHomeUrl;
    //支持五档行情的市场列表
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
                    // Every menu is added, even one whose rules match another menu's. Only rules
                    // and market ids are de-duplicated.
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
            // The market ini is opened lazily, so this call works even before any quote init.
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

    /**
     * Opens a second PbHQConfig.ini handle, separate from fiveGearConfig, used only by
     * getQHQQHQMarketFromMainCfg.
     */
    private void loadMarketConfigIni() {
        marketConfigIni = new PbIniFile();
        String hqConfigName = getPbresConfPathWithFileName("PbHQConfig.ini");
        marketConfigIni.setFilePathAndName(context, hqConfigName);
    }

    public ArrayList<String> getXHMarketSet() {
        // These return the live lists, which stay null until the matching init has run.
        return mXHMarketList;
    }

    public ArrayList<String> getWPMarketSet() {
        return userMarketIds;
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

    /**
     * Null until getGoldHY first runs. After that the same list is returned.
     */
    private ArrayList<PbCodeInfo> goldTradeHY;
    /**
     * Replaced, not refilled, by initXHTradeHY, so a list obtained before that call keeps the old
     * contents.
     */
    private ArrayList<PbCodeInfo> spotTradeHY = new ArrayList<>();

    /**
     * 贵金属可交易合约, read once from the "tradelist" section of PbShGoldTradeList.ini. Keys run
     * from 1 and each holds "market,code"; the first key without such a pair ends the list.
     */
    public ArrayList<PbCodeInfo> getGoldHY() {
        if (goldTradeHY == null) {
            // The ini handle is opened for this one read and not kept. Only the parsed list is
            // cached.
            PbIniFile goldIni = new PbIniFile();
            goldIni.setFilePathAndName(context, getPbresConfPathWithFileName("PbShGoldTradeList.ini"));
            goldTradeHY = readTradeHY(goldIni);
        }
        return goldTradeHY;
    }

    /**
     * 现货可交易合约, filled by initXHTradeHY; empty until then.
     */
    public ArrayList<PbCodeInfo> getSpotHY() {
        return spotTradeHY;
    }

    /**
     * Reads the spot contracts that can be traded from the "tradelist" section of the spot trade
     * config, in the same "market,code" layout as the gold list.
     */
    public void initXHTradeHY() {
        if (cashTradeConfigIni == null) {
            // Opens the cash trade config if initXhHqSetting did not, so this works even when spot
            // quotes are not supported.
            initCashTradeConfig();
        }
        spotTradeHY = readTradeHY(cashTradeConfigIni);
    }

    /**
     * Reads tradelist keys 1 to 100. An entry "12,ABC" gives market 12 and code "ABC" after
     * trimming. A missing key returns the "" default, which splits into one part and ends the
     * list.
     */
    private ArrayList<PbCodeInfo> readTradeHY(PbIniFile ini) {
        ArrayList<PbCodeInfo> codeInfos = new ArrayList<>();
        for (int i = 1; i <= 100; i++) {
            String hyInfo = ini.ReadString("tradelist", String.valueOf(i), "");
            if (hyInfo == null) {
                break;
            }
            String[] hyInfoItems = hyInfo.split(",");
            if (hyInfoItems.length < 2) {
                break;
            }
            // The market is narrowed to short, so a number outside the short range wraps around.
            codeInfos.add(new PbCodeInfo((short) PbSTD.StringToInt(hyInfoItems[0].trim()), hyInfoItems[1].trim()));
        }
        return codeInfos;
    }

    public String getPbresConfPathWithFileName(String fileName) {
        // Returns a path relative to the app files directory or the file service, not an absolute
        // path.
        return CONF_PATH + "/" + fileName;
    }

    private void loadMainCfg() {
        // PbMain.cfg is opened once here and kept in iniFileUser. getSupportLoginType,
        // getPbMainCfg and the 3v getters read it later.
        iniFileUser = new PbIniFile(context, "PbMain.cfg");
        hqParam1 = iniFileUser.ReadString("hq", "param1", "");
        hqParam2 = iniFileUser.ReadString("hq", "param2", "");
        // jgId is returned by getJGID.
        jgId = iniFileUser.ReadString("hq", "jgid", "");
        // The navigator and gesture settings load together with the main config, so they are ready
        // once initAppComm returns.
        loadNavigatorConfig();
        loadGesturesConfig();

    }

    //读大部分app配置项
    private void loadIniConfigs() {
        // All four loaders share one PbThirdSDKConfig.cfg handle, which getThirdSdkConfig caches.
        PbIniFile thirdSdkIniFile = getThirdSdkConfig();
        loadAppInfo(thirdSdkIniFile);
        loadH5Urls(thirdSdkIniFile);
        loadThirdAppInfos(thirdSdkIniFile);
        readChannelConfig(thirdSdkIniFile);

    }

    private void loadAppInfo(PbIniFile ini) {
        // The preference name falls back to APP_PREFERENCE_NAME.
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
            // The value is split on "|". For example, "a.png|b.png" gives two entries, which
            // isStartupImgExist counts as enough.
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
        // Falls back to APP_PREFERENCE_NAME when appInfo has no name, for example before
        // loadAppInfo has run.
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
        // Three third-party app entries are read from the ThirdApp section. Any missing key leaves
        // that field as "".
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
        // Both risk-book getters read the login section of PbTradeConfig.ini and return "" when
        // the key is absent.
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
        // The message falls back to the built-in text when the config has no locationAlertMsg.
        return futureIni.ReadString("chuanTouJianGuan", "locationAlertMsg",
                "为了保证您的正常使用，根据证监会加强期货市场监管的要求，需要在接入交易时采集您的位置信息");
    }

    /**
     * The trade config is opened lazily on first use and then reused for later reads.
     */
    private void ensureTradeConfig() {
        if (futureIni == null) {
            // Once created, the handle is reused; futureIni is never replaced here, so every
            // trade-config getter reads the same object.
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
        String configValue = commConfig.ReadString("app", configItemKey, "");
        // Keeps callers free of null checks: a missing item always comes back as "".
        if (configValue == null)
            configValue = "";
        return configValue;
    }

    private void ensureCommConfig() {
        // PbCommConfig.ini is opened once. getTradeJSDType opens the same path itself when this
        // has not run yet.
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
                // The packaged asset is copied into the files area under the same name.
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

    /**
     * Loads the main-contract lists from the local 1000.ini, copying the packaged file there first
     * when there is none; if that copy fails the packaged file is read instead.
     */
    public void initZLHY() {
        loadZLHYLists(copyDefaultIniFromAssets());
    }

    // 当前主力合约列表
    private void loadZLHYLists(boolean copyToFile) {
        PbIniFile ini;
        // true reads the local copy through setFilePath. false reads the file through the
        // two-argument constructor, which the javadoc above describes as the packaged file.
        if (copyToFile) {
            ini = new PbIniFile();
            ini.setFilePath(context, "1000.ini");
        } else {
            ini = new PbIniFile(context, "1000.ini");
        }

        // The lists are cleared in place, so references returned by getZLHYMarketList and
        // getZLHYCodeList stay valid.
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
            // A line like "12,ABC" gives market 12 and code "ABC". No trimming is done here,
            // unlike readTradeHY, so the market part must be a bare number such as "12".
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
            // The file name gets ".ini" appended and is opened with setFilePath, not under
            // CONF_PATH.
            strategyIniFile.setFilePath(context, fileName + ".ini");
            int index = 0;
            ArrayList<PbCodeInfo> codeInfoArrayList = new ArrayList<>();
            // Keys are read from 1 upward until one lacks a "market,code" pair; there is no upper
            // bound.
            while (true) {
                index++;
                // The two-argument ReadString is used with the index as key, and no section name
                // is passed.
                String strategyStocks = strategyIniFile.ReadString(String.valueOf(index), "");
                String[] strategyStocksArray = strategyStocks.split(",");
                if (strategyStocksArray.length < 2) {
                    break;
                }
                String strMarket = strategyStocksArray[0].trim();
                String strCode = strategyStocksArray[1].trim();
                PbCodeInfo codeInfo = new PbCodeInfo();
                // The market text goes through StringToValue to a double, then to int, then to
                // short. "12" becomes 12, and a fraction is cut off.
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

    /**
     * Parses a market XML laid out as <pbmarkets version> holding <pbmarket> elements. Each has an
     * <image> and <MenuName> blocks that contain <Rules> of <Rule> entries. Returns the markets
     * that closed, or null when the parse never reached its document start.
     */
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
                        // The list is created at document start, so any failure before that point
                        // leaves the result null.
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
                            // Each market starts with its own empty menu list, which the MenuName
                            // end tags fill.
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

                            // The menu starts without rules. rules collects the Rule tags until
                            // the Rules end tag attaches them.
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

        // Cleared in place so that the public list keeps its identity for those already holding
        // it.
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
        // Opened with the two-argument constructor and the bare file name, unlike the other
        // loaders, which use the pbres path.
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
    private String onlyId;

    /**
     * Set by loadBaiduConfig to the config-center app key.
     */
    private String configCenterBaiduAppKey = "";

    /**
     * Quote chart lists handed out by the getters below. Here only the K-line ones are cleared,
     * through the reset methods.
     */
    private ArrayList<ArrayList<PbTrendRecord>> trendDataArrayFive = new ArrayList<>(5);
    private ArrayList<Integer> trendDateFive = new ArrayList<>(5);
    private ArrayList<PbTrendRecord> trendDataArray = new ArrayList<>();
    private ArrayList<PbTrendRecord> trendStockDataArray = new ArrayList<>();
    private ArrayList<PbDealRecord> dealDataArray = new ArrayList<>();
    private ArrayList<PbKLineRecord> kLineDataArray = new ArrayList<>();
    private ArrayList<PbKLineRecord> kLineWeekArray = new ArrayList<>();
    private ArrayList<PbKLineRecord> kLineMonthArray = new ArrayList<>();
    private ArrayList<PbKLineRecord> kLineMinArray = new ArrayList<>();

    private ArrayList<PbTrendRecord> landTrendDataArray = new ArrayList<>();

    private ArrayList<PbDealRecord> landDealDataArray = new ArrayList<>();
    private ArrayList<PbKLineRecord> landKLineDataArray = new ArrayList<>();
    private ArrayList<PbKLineRecord> landKLineWeekArray = new ArrayList<>();
    private ArrayList<PbKLineRecord> landKLineMonthArray = new ArrayList<>();
    private ArrayList<PbKLineRecord> landKLineMinArray = new ArrayList<>();

    private PbCodeInfo codeInfoFirst;
    private PbCodeInfo codeInfoSecond;

    private ArrayList<PbStockSearchDataItem> searchCodeArray;
    private PbIniFile cashTradeConfigIni;

    public ArrayList<PbDealRecord> getDealDataArray() {
        return dealDataArray;
    }

    public ArrayList<PbDealRecord> getLandDealDataArray() {
        return landDealDataArray;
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
        return trendStockDataArray;
    }

    public ArrayList<PbKLineRecord> getKLineDataArray() {
        return kLineDataArray;
    }

    public int getKLineNum() {
        return kLineDataArray.size();
    }

    /**
     * Each reset clears the shared list in place, so any view holding it sees it empty at once.
     */
    public void resetKLineDataArray() {
        kLineDataArray.clear();
    }

    public ArrayList<PbKLineRecord> getLandKLineDataArray() {
        return landKLineDataArray;
    }

    public void resetLandKLineDataArray() {
        landKLineDataArray.clear();
    }

    public ArrayList<PbKLineRecord> getKLineWeekArray() {
        return kLineWeekArray;
    }

    public void resetKLineWeekArray() {
        kLineWeekArray.clear();
    }

    public ArrayList<PbKLineRecord> getLandKLineWeekArray() {
        return landKLineWeekArray;
    }

    public void resetLandKLineWeekArray() {
        landKLineWeekArray.clear();
    }

    public ArrayList<PbKLineRecord> getKLineMonthArray() {
        return kLineMonthArray;
    }

    public void resetKLineMonthArray() {
        kLineMonthArray.clear();
    }

    public ArrayList<PbKLineRecord> getLandKLineMonthArray() {
        return landKLineMonthArray;
    }

    public void resetLandKLineMonthArray() {
        landKLineMonthArray.clear();
    }

    public ArrayList<PbKLineRecord> getKLineMinArray() {
        return kLineMinArray;
    }

    public void resetKLineMinArray() {
        kLineMinArray.clear();
    }

    public ArrayList<PbKLineRecord> getLandKLineMinArray() {
        return landKLineMinArray;
    }

    public void resetLandKLineMinArray() {
        landKLineMinArray.clear();
    }

    /**
     * 设置当前合约（用户点击）
     */
    public void setCurrentOption(PbCodeInfo optionCodeInfo) {
        // The option is stored on the current trade data, not here. With no current trade data the
        // call does nothing.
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
        // Stored only in this object and returned as given; no copy is made.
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
        // The upgrade channel defaults to "", while the Baidu channel falls back to a built-in
        // default name.
        upgradeChannel = ini.ReadString("upgrade", "channel", "");
        baiduChannel = ini.ReadString("baidu", "channel", "poboDefault");
    }

    private boolean loadBaiduConfig() {
        String appKey = PbGlobalData.getInstance().readFromConfigCenter("baidu", "appkey_Android");
        // Returns true when no Baidu app key is configured, leaving the other Baidu fields at
        // their defaults; false means the config was applied.
        if (TextUtils.isEmpty(appKey)) return true;
        configCenterBaiduAppKey = appKey;
        String logSentWifi = PbGlobalData.getInstance().readFromConfigCenter("baidu", "logSendWifiOnly");
        // Any value other than "YES" (case-insensitive) turns wifi-only sending off.
        logSentWifiOnly = "YES".equalsIgnoreCase(logSentWifi);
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
        // Read from the app assets, not from the files directory.
        String json = PbFileService.getFromAssets(context, "PbAppNavConfig.cfg");
        if (json == null || json.isEmpty()) return;
        // Any exception inside is swallowed, and navigators added before it stay in the list.
        try {
            JSONObject obj = (JSONObject) JSONValue.parse(json);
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

                // defaultItem is read as text and then converted, so a numeric JSON value goes
                // through getAsString first.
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
            // getWPTradeCfgIni opens PbWaiPanTradeConfig.ini on demand, so this works even when
            // initWpHqSetting did not run.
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
        // Rules come from the MarketCodeMapRule section of PbTradeConfig.ini, keyed by the market
        // id as text.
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
        // Only non-empty rule lists are cached.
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
        // Looks up the user name in the trademarket section and returns "" when the user is not
        // listed.
        return getTradeCfgIni().ReadString("trademarket", username, "");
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
        // Opens PbTradeConfig.ini if needed and returns the shared handle.
        ensureTradeConfig();
        return futureIni;
    }

    private PbIniFile wpTradeConfigIni;

    private void initWaiPanTradeConfig() {
        // Makes a fresh handle on each call. getWPTradeCfgIni calls this only while no handle
        // exists.
        wpTradeConfigIni = new PbIniFile();
        String wpTradeCfgName = getPbresConfPathWithFileName("PbWaiPanTradeConfig.ini");
        wpTradeConfigIni.setFilePathAndName(context, wpTradeCfgName);
    }

    /**
     * 获取外盘交易配置
     */
    public PbIniFile getWPTradeCfgIni() {
        if (wpTradeConfigIni == null) {
            initWaiPanTradeConfig();
        }
        return wpTradeConfigIni;
    }

    private void initCashTradeConfig() {
        // Replaces any earlier handle. It is called from initXhHqSetting and, when needed, from
        // initXHTradeHY.
        cashTradeConfigIni = new PbIniFile();
        String cashTradeCfgName = getPbresConfPathWithFileName("PbCashTradeConfig.ini");
        cashTradeConfigIni.setFilePathAndName(context, cashTradeCfgName);
    }

    public String getXHOrderKPSegmentTitiles() {
        String marketsStr = "";
        // Both order-title getters return "" until the cash trade config has been opened.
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
        // Reads baseCurrencCalculate from the waipan_money_BaseCurrency section. The key names
        // must match the ini exactly.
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
        // Only the in-memory array is cleared. The saved file is left as it was, so
        // Read_Home_Browse_The_Lastly can restore it.
        homeContractsArray.clear();
    }
    /**
     * A second handle on PbMain.cfg, used only by loadGesturesConfig.
     */
    private PbIniFile mainCfgIni;

    /**
     * Caches the unique id for getUniqueID.
     */
    private String cachedVersion;
    private boolean hqSupportGPQQ;

    //是否支持手势密码
    private boolean supportGestures;

    /**
     * Replaces the stored title list that xmlName selects with field-by-field copies of
     * mTitleSettings, then saves that file at once. Copying means later edits to the caller's
     * objects do not reach the stored list. An xmlName matching none of the branches changes
     * nothing and saves nothing.
     */
    public synchronized void updateAllDZMyTitleSettings(String xmlName, ArrayList<PbMyTitleSetting> mTitleSettings)
    {
        if (xmlName.equals("PbQHTitleSetting.xml"))
        {
            // The clear methods are synchronized too. The lock is already held here, so the nested
            // call re-enters it.
            clearQHDZMyTitleSettings();
            for (int i = 0; i < mTitleSettings.size(); i++)
            {
                PbMyTitleSetting titleSetting = new PbMyTitleSetting();
                titleSetting.name = mTitleSettings.get(i).name;
                titleSetting.id = mTitleSettings.get(i).id;
                titleSetting.isFixed = mTitleSettings.get(i).isFixed;
                titleSetting.isChecked = mTitleSettings.get(i).isChecked;
                titleSetting.sortType = mTitleSettings.get(i).sortType;
                qhTitleSettings.add(titleSetting);
            }
            // The replacement is written to disk at once, in the format readMytitleSetting_Ex
            // reads back.
            startSaveDZMyTitleSettingImmediately("PbQHTitleSetting.xml");
        }
        else if (xmlName.equals("PbSelfTitleSetting.xml"))
        {
            // The self list is the only one that also copies subID.
            clearSELFDZMyTitleSettings();
            for (int i = 0; i < mTitleSettings.size(); i++)
            {
                PbMyTitleSetting titleSetting = new PbMyTitleSetting();
                titleSetting.name = mTitleSettings.get(i).name;
                titleSetting.id = mTitleSettings.get(i).id;
                titleSetting.subID = mTitleSettings.get(i).subID;
                titleSetting.isFixed = mTitleSettings.get(i).isFixed;
                titleSetting.isChecked = mTitleSettings.get(i).isChecked;
                titleSetting.sortType = mTitleSettings.get(i).sortType;
                selfTitleSettings.add(titleSetting);
            }
            startSaveDZMyTitleSettingImmediately("PbSelfTitleSetting.xml");
        }
        else if (xmlName.equals("PbGoldTitleSetting.xml"))
        {
            clearGJSDZMyTitleSettings();
            for (int i = 0; i < mTitleSettings.size(); i++)
            {
                PbMyTitleSetting titleSetting = new PbMyTitleSetting();
                titleSetting.name = mTitleSettings.get(i).name;
                titleSetting.id = mTitleSettings.get(i).id;
                titleSetting.isFixed = mTitleSettings.get(i).isFixed;
                titleSetting.isChecked = mTitleSettings.get(i).isChecked;
                titleSetting.sortType = mTitleSettings.get(i).sortType;
                gjsDzTitleSettings.add(titleSetting);
            }
            startSaveDZMyTitleSettingImmediately("PbGoldTitleSetting.xml");
        }
        else if (xmlName.equals("PbQQTitleSetting.xml"))
        {
            clearQQDZMyTitleSettings();
            for (int i = 0; i < mTitleSettings.size(); i++)
            {
                PbMyTitleSetting titleSetting = new PbMyTitleSetting();
                titleSetting.name = mTitleSettings.get(i).name;
                titleSetting.id = mTitleSettings.get(i).id;
                titleSetting.isFixed = mTitleSettings.get(i).isFixed;
                titleSetting.isChecked = mTitleSettings.get(i).isChecked;
                titleSetting.sortType = mTitleSettings.get(i).sortType;
                qqTitleSettings.add(titleSetting);
            }
            startSaveDZMyTitleSettingImmediately("PbQQTitleSetting.xml");
        }
        else if (xmlName.equals("PbWaiPanTitleSetting.xml"))
        {
            clearWPDZMyTitleSettings();
            for (int i = 0; i < mTitleSettings.size(); i++)
            {
                PbMyTitleSetting titleSetting = new PbMyTitleSetting();
                titleSetting.name = mTitleSettings.get(i).name;
                titleSetting.id = mTitleSettings.get(i).id;
                titleSetting.isFixed = mTitleSettings.get(i).isFixed;
                titleSetting.isChecked = mTitleSettings.get(i).isChecked;
                titleSetting.sortType = mTitleSettings.get(i).sortType;
                waiPanTitleSettings.add(titleSetting);
            }
            startSaveDZMyTitleSettingImmediately("PbWaiPanTitleSetting.xml");
        }
        else if (xmlName.equals("PbStockAloneTitleSetting.xml"))
        {
            clearGPDZMyTitleSettings();
            for (int i = 0; i < mTitleSettings.size(); i++)
            {
                PbMyTitleSetting titleSetting = new PbMyTitleSetting();
                titleSetting.name = mTitleSettings.get(i).name;
                titleSetting.id = mTitleSettings.get(i).id;
                titleSetting.isFixed = mTitleSettings.get(i).isFixed;
                titleSetting.isChecked = mTitleSettings.get(i).isChecked;
                titleSetting.sortType = mTitleSettings.get(i).sortType;
                gpDzTitleSettings.add(titleSetting);
            }
            startSaveDZMyTitleSettingImmediately("PbStockAloneTitleSetting.xml");
        }
        else if (xmlName.equals("PbCashTitleSetting.xml"))
        {
            // The cash list is the only one that also copies market.
            clearXHDZMyTitleSettings();
            for (int i = 0; i < mTitleSettings.size(); i++)
            {
                PbMyTitleSetting titleSetting = new PbMyTitleSetting();
                titleSetting.name = mTitleSettings.get(i).name;
                titleSetting.id = mTitleSettings.get(i).id;
                titleSetting.isFixed = mTitleSettings.get(i).isFixed;
                titleSetting.isChecked = mTitleSettings.get(i).isChecked;
                titleSetting.sortType = mTitleSettings.get(i).sortType;
                titleSetting.market = mTitleSettings.get(i).market;
                cashTitleSettings.add(titleSetting);
            }
            startSaveDZMyTitleSettingImmediately("PbCashTitleSetting.xml");
        }
        else if (xmlName.equals("PbStockZSTitleSetting.xml"))
        {
            clearGPZSDZMyTitleSettings();
            for (int i = 0; i < mTitleSettings.size(); i++)
            {
                PbMyTitleSetting titleSetting = new PbMyTitleSetting();
                titleSetting.name = mTitleSettings.get(i).name;
                titleSetting.id = mTitleSettings.get(i).id;
                titleSetting.isFixed = mTitleSettings.get(i).isFixed;
                titleSetting.isChecked = mTitleSettings.get(i).isChecked;
                titleSetting.sortType = mTitleSettings.get(i).sortType;
                gpzsDzTitleSettings.add(titleSetting);
            }
            startSaveDZMyTitleSettingImmediately("PbStockZSTitleSetting.xml");
        }
        else if(xmlName.equals("PbQHQiQuanTitleSetting.xml")){
            clearQHQQDZMyTitleSettings();
            for (int i = 0; i < mTitleSettings.size(); i++)
            {
                PbMyTitleSetting titleSetting = new PbMyTitleSetting();
                titleSetting.name = mTitleSettings.get(i).name;
                titleSetting.id = mTitleSettings.get(i).id;
                titleSetting.isFixed = mTitleSettings.get(i).isFixed;
                titleSetting.isChecked = mTitleSettings.get(i).isChecked;
                titleSetting.sortType = mTitleSettings.get(i).sortType;
                qhQiQuanTitleSettings.add(titleSetting);
            }
            startSaveDZMyTitleSettingImmediately("PbQHQiQuanTitleSetting.xml");
        }
    }
    public boolean isCloudCertifyTokenExpired() {
        // A null or empty token always counts as expired, whatever the stored times say.
        boolean ifExpired = true;
        String tokenTemp = getCloudCertifyToken();
        if (tokenTemp!=null&&!tokenTemp.isEmpty())
        {
            Calendar cloudExpireDate= Calendar.getInstance();
            // Unpacks cloudCertifyExpireTime as a 17-digit yyyyMMddHHmmssSSS number. For
            // 20240315103045123 the fields are year 2024, month 3 (set as 2 because Calendar
            // months start at 0), day 15, hour 10, minute 45 and second 30. Milliseconds are
            // dropped, and the Calendar keeps the current millisecond from getInstance().
            cloudExpireDate.set((int)(cloudCertifyExpireTime/1000000/10000000),(int)(cloudCertifyExpireTime/1000000/100000%100-1)
                    ,(int)(cloudCertifyExpireTime/1000000000%100),(int)(cloudCertifyExpireTime/10000000%100),
                    (int)(cloudCertifyExpireTime/100000%100), (int)(cloudCertifyExpireTime/1000%100));
            // cloudCertifyLastCheck is taken as a lifetime in minutes with 30 minutes of margin
            // taken off. With a 120-minute lifetime the token counts as expired 90 minutes after
            // the stamped time. A lifetime under 30 minutes gives an expiry moment before the
            // stamp.
            long realTime = cloudExpireDate.getTimeInMillis() + 60 * (cloudCertifyLastCheck - 30) * 1000;//提前30分钟算失效
            // The token counts as expired when the current time is past the stamped time plus the
            // lifetime minus 30 minutes.
            ifExpired = System.currentTimeMillis() > realTime;
        }
        return ifExpired;
    }

    public synchronized int Read_Home_Browse_The_Lastly() {
        PbLog.d("PbGlobalData", "Start readFile");
        PbFileService fileService = new PbFileService(context);
        int iFileSize = fileService.getFileSize("PbHomeThreeContracts.json");
        if (iFileSize < 0) {
            return -1;
        }

        // One byte more than the file size is allocated, so the buffer has room past the file
        // content.
        int nValidSize = iFileSize + 1;
        byte[] buffer_Read = new byte[nValidSize];

        int result = fileService.readFile("PbHomeThreeContracts.json", buffer_Read);
        if (result == -1)
            return -1;

        // The buffer is decoded as UTF-8 including the spare trailing byte.
        String jsonStr = EncodingUtils.getString(buffer_Read, "UTF-8");
        try {
            // A parse that fails, or a value that is not a JSON array, returns -1 and leaves
            // homeContractsArray unchanged. A null result also leaves it unchanged but still
            // returns 0.
            JSONArray myArray = (JSONArray) JSONValue.parse(jsonStr);
            if (myArray != null) {
                homeContractsArray = myArray;
            }
        } catch (Exception e) {
            return -1;
        }
        return 0;
    }

    public void Save_Home_Browse_The_Lastly(JSONArray contractsArray) {
        PbLog.d("PbGlobalData", "Start writeToFile");
        String jsonStr = contractsArray.toString();
        // The in-memory array is replaced before the write, so it holds the new value even if
        // saving fails.
        homeContractsArray = contractsArray;

        // getBytes() uses the platform default charset, while the reader decodes as UTF-8.
        byte[] buffer_Write = jsonStr.getBytes();
        PbFileService fileService = new PbFileService(context);
        try {
            fileService.saveToFile("PbHomeThreeContracts.json", buffer_Write, buffer_Write.length);

            PbLog.i("MyHd_________", "SaveMyStockData_Zj Success!");

        } catch (Exception e) {
            PbLog.e("MyHd_________", "SaveMyStockData_Zj Error!");
        }
    }

    /**
     * The network status flag is stored in firstRun, which starts as true.
     */
    public void setNetWorkStatus(boolean status)
    {
        firstRun = status;
    }
    public boolean getNetWorkStatus()
    {
        return firstRun;
    }

    /**
     * Builds the device report as a JSON object keyed by numeric field codes. Optional fields are
     * added only when their value is non-null, or non-empty for the unique id. Entries in
     * nameValues are put last, so they overwrite any built-in field with the same key.
     */
    public String getDeviceJsonInfo(String strType,String strAppName,HashMap<String, String> nameValues, String strUniqueID)
    {
        JSONObject mJsonObject = new JSONObject();
        // The caller's app name is sent under STEP_SJHM.
        mJsonObject.put(PbSTEPDefine.STEP_SJHM,strAppName);
        String strAppVerson = PbGlobalData.getInstance().getAppVersion();
        if(strAppVerson != null){
            mJsonObject.put(PbSTEPDefine.STEP_VERSION,strAppVerson);
        }
        mJsonObject.put(PbSTEPDefine.STEP_APPBB,this.clientId);
        String strProductID = getProduct(strType);
        // getProduct maps the trade type to a product id, giving "0" for an unknown or empty type.
        mJsonObject.put(PbSTEPDefine.STEP_CP,strProductID);

        // The network type field is always sent as "3", whatever the real connection is.
        String strNetworkType = "3";
        mJsonObject.put(PbSTEPDefine.STEP_PT, strNetworkType);
        //本地IP
        String localIP = getLocalIpAddress();
        if(localIP != null)
        {
            mJsonObject.put(PbSTEPDefine.STEP_LOCAL_IP,localIP);
        }
        //本地MAC
        String mac = getLocalMacAddress();
        // getLocalMacAddress never returns null, so the MAC field is always sent, holding the
        // fallback address when no real one was read.
        if(mac != null)
        {
            mJsonObject.put(PbSTEPDefine.STEP_LOCAL_MAC,mac);
        }
        //手机设备编号
        String strIMEI = getIMEI();
        // getIMEI falls back to getUUID for an empty id, so this field is always present.
        if(strIMEI != null)
        {
            mJsonObject.put(PbSTEPDefine.STEP_YPBH,strIMEI);
        }
        // If the caller passes no unique id, the configured one is used in its place.
        if (TextUtils.isEmpty(strUniqueID)) {
            strUniqueID = getUniqueID();
        }
        if(!TextUtils.isEmpty(strUniqueID))
        {
            mJsonObject.put(PbSTEPDefine.STEP_UNIQUE_ID,strUniqueID);
        }
        //手机卡编号
        String strIMSI = getIMSI();
        // getIMSI returns "" rather than null, so this field is always sent, possibly empty.
        if (strIMSI != null)
        {
            mJsonObject.put(PbSTEPDefine.STEP_IMSI, strIMSI);
        }
        // getAndroidInfo always returns text, so this field is always sent.
        String androidInfo = getAndroidInfo();
        if (androidInfo != null)
        {
            mJsonObject.put(PbSTEPDefine.STEP_CZXTBB, androidInfo);
        }
        //终端型号
        String strTerminalModel = getTerminalModel();
        if(strTerminalModel != null)
        {
            mJsonObject.put(PbSTEPDefine.STEP_ZDXH_MOBILE,strTerminalModel);
        }

        if(nameValues != null && nameValues.size() > 0)
        {
            Iterator iter = nameValues.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                String key = (String) entry.getKey();
                String val = (String) entry.getValue();
                mJsonObject.put(key, val);
            }
        }

        return mJsonObject.toJSONString();
    }

    // 由交易类型得到产品编号
    public String getProduct(String strType)
    {
        // The mapping is fixed: "8" gives "4", "6" gives "7", "0" gives "5", "10" gives "8" and
        // "5" gives "15". Any other type, or an empty one, gives "0".
        String productID = "0";
        if(TextUtils.isEmpty(strType))
        {
            return productID;
        }

        if(strType.equalsIgnoreCase("8"))
        {
            productID = "4";
        }else if(strType.equalsIgnoreCase("6"))
        {
            productID = "7";
        }else if(strType.equalsIgnoreCase("0"))
        {
            productID = "5";
        }else if(strType.equalsIgnoreCase("10"))
        {
            productID = "8";
        }else if(strType.equalsIgnoreCase("5"))
        {
            productID = "15";
        }
        return productID;
    }

    //获取本地IP函数
    public String getLocalIpAddress()
    {
        try {
            Collection<NetworkInterface> nis = Collections.list(NetworkInterface.getNetworkInterfaces());
            Iterator<NetworkInterface> it = nis.iterator();
            while (it.hasNext())
            {
                NetworkInterface en = it.next();
                Collection<InetAddress> inetAddrs = Collections.list(en.getInetAddresses());
                for (InetAddress inetAddress : inetAddrs)
                {
                    if (!inetAddress.isLoopbackAddress())
                    {
                        // Only the first non-loopback IPv4 address is returned, scanning
                        // interfaces in enumeration order. If there is none, or enumeration
                        // throws, the result is null.
                        String ip = inetAddress.getHostAddress().toUpperCase();
                        if (InetAddressUtils.isIPv4Address(ip)) // 如果是IPV4的地址 退出
                        {
                            return ip;
                        }
                    }
                }
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * 获取MAC地址，仅在未缓存且连接WIFI时读取，读取后保存到偏好设置
     * @return MAC 地址（没拿到，返回02:00:00:00:00:00）
     * @description 获取MAC地址
     */
    public String getLocalMacAddress() {

       String locationMac = PbPreferenceEngine.getInstance().getString("com.galrero.preference.application",
               "macaddress","");

        // An empty cached value causes a new read, but only while the active network is Wi-Fi. On
        // other networks nothing is cached, so the read is tried again on the next call.
        if ("".equals(locationMac)) { //没读出mac地址
            boolean isConnect = false;
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();//判断网络是否可用
            if (activeNetwork != null && activeNetwork.isConnected()) {
                isConnect = true;
            }

            // activeNetwork is only dereferenced when isConnect is true, which already implies it
            // is non-null.
            if (isConnect && ConnectivityManager.TYPE_WIFI == activeNetwork.getType()) {
                MacIDProgram macID = new MacIDProgram();
                // Each SDK range uses a different MacIDProgram reader: below M, M up to N, and N
                // and above.
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
                    locationMac = MacIDProgram.getLocalMacAddressFromWifiInfo(context);
                }else if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N
                        && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                    locationMac = MacIDProgram.getMacAddress(context);
                }else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                    locationMac = MacIDProgram.getMacAddress();
                }
                if(locationMac == null)
                {
                    locationMac = "";
                }
                // Colons are stripped before the value is cached. A cached value therefore looks
                // like "AABBCCDDEEFF", while the fallback keeps its colons.
                locationMac = locationMac.replaceAll(":","");

                // A failed read is cached as an empty string, so it is retried on the next call
                // rather than kept.
                PbPreferenceEngine.getInstance().saveString("com.galrero.preference.application",
                        "macaddress", locationMac);
            }
        }

        if (TextUtils.isEmpty(locationMac)) {
            locationMac = "02:00:00:00:00:00";
        }

        return locationMac;
    }

    /**
     * 获取设备标识码，采用 IMEI 作为标志，当没拿到时，采用 UUID 方式获取标识
     * @return 设备编号
     * @description 获取设备标识码
     */
    public String getIMEI() {

        TelephonyManager telephonyManager = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));

        String imei = "";

        // The device id is only read when READ_PHONE_STATE has been granted. Otherwise, or if the
        // id is empty, the UUID derived from build properties is used.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) ==
                PackageManager.PERMISSION_GRANTED && telephonyManager != null) {
            imei = telephonyManager.getDeviceId();
        }

        if (TextUtils.isEmpty(imei)) {
            imei = getUUID();
        }

        return imei;
    }

    public static String getUUID() {
        // Builds a "35"-prefixed string from the last digit of each Build field's length. It is
        // used only as a hash source for the UUID's high bits.
        String dev = "35" + Build.BOARD.length() % 10 + Build.BRAND.length() % 10 +
                Build.CPU_ABI.length() % 10 + Build.DEVICE.length() % 10 +
                Build.DISPLAY.length() % 10 + Build.HOST.length() % 10 +
                Build.ID.length() % 10 + Build.MANUFACTURER.length() % 10 +
                Build.MODEL.length() % 10 + Build.PRODUCT.length() % 10 +
                Build.TAGS.length() % 10 + Build.TYPE.length() % 10 +
                Build.USER.length() % 10;
        try {
            String serialNumber = "";
            // Build.getSerial() from O onward can throw without permission. The catch then falls
            // back to a fixed string for the low bits, so the result is stable per build but not
            // per device.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                serialNumber = Build.getSerial();
            } else {
                serialNumber = Build.SERIAL;
            }
            UUID deviceUuid = new UUID(dev.hashCode(), serialNumber.hashCode());
            return deviceUuid.toString();
        } catch (Exception e) {
            UUID deviceUuid = new UUID(dev.hashCode(), "serial".hashCode());
            return deviceUuid.toString();
        }
    }

    /**获取IMSI的手机卡编号*/
    public String getIMSI() {
        // Like getIMEI, the subscriber id is only read when READ_PHONE_STATE has been granted.
        TelephonyManager telephonyManager = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));

        String imsi = null;
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) ==
                PackageManager.PERMISSION_GRANTED && telephonyManager != null) {
            imsi = telephonyManager.getSubscriberId();
        }
        if (null == imsi) {
            imsi = "";
        }
        return imsi;
    }
    public String getUniqueID() {//  获取唯一识别码
        ensureTradeConfig();
        // The value is read from the trade config once and cached in cachedVersion. It falls back
        // to "pbmobileapp" when the key is absent.
        if(TextUtils.isEmpty(cachedVersion))
        {
            cachedVersion = futureIni.ReadString("login", "唯一识别码", "pbmobileapp");
        }
        return cachedVersion;
    }

    //  获取App版本号
    public String getAppVersion() {
        // configName is set by initAppComm and is null before that.
        return configName;
    }

    //  获取终端型号
    public String getTerminalModel() {
        String mtyp = Build.MODEL;
        if (mtyp.isEmpty()) mtyp = "unknown";
        // Spaces become underscores; for example, the model "Model X 1" is sent as "Model_X_1".
        mtyp = mtyp.replace(" ", "_");
        return mtyp;
    }

    //获取安卓版本信息
    public String getAndroidInfo(){
        // Spaces become underscores. For example, brand "abc", model "d e" and release "10" give
        // "abc_d_e(Android10)".
        String strAndroidInfo = Build.BRAND + " " + Build.MODEL + "(Android" + Build.VERSION.RELEASE +")";
        if (strAndroidInfo.isEmpty()) strAndroidInfo = "Android";
        strAndroidInfo = strAndroidInfo.replace(" ", "_");

        return strAndroidInfo;
    }

    //  终端手机号
    public String getPhoneNum() {
        // The phone number is the stored quote login name, or "" when none is set.
        String value  = getLoginName();
        if (value == null) {
            value = "";
        }
        return value;
    }

    //行情是否支持期货期权
    public boolean isHqSupportQHQQ() {
        // Depends on getQHQQHQMarketFromMainCfg having built mQHQQHMarketList. Before that it
        // returns false.
        return mQHQQHMarketList != null && !mQHQQHMarketList.isEmpty();
    }

    //行情是否支持股票期权 supportType = "6"
    public boolean isHQSupportGPQQ() {
        // The flag is only set false when a list is non-empty and contains no type "6". An empty
        // market list leaves it true.
        hqSupportGPQQ = true;
        ArrayList<PbLogintMarkets> markets = this.getSupportLoginType();
        for (int i = 0; i < markets.size(); i++)
        {
            if (markets.get(i).supportHQType.equalsIgnoreCase("6"))
            {
                hqSupportGPQQ =   true;
                break;
            }
            else
            {
                if (i == markets.size() - 1)
                {
                    hqSupportGPQQ =  false;
                }
            }
        }
        return hqSupportGPQQ;
    }

    /**
     * @description 获取交易支持行情类型数组
     */
    public ArrayList<String> getJYSupportTypeArray() {
        // Keeps the order of getSupportLoginType and lists each trade-enabled quote type as often
        // as it appears there.
        ArrayList<String> resultarray = new ArrayList<String>();
        ArrayList<PbLogintMarkets> markets = this.getSupportLoginType();
        for (int i = 0; i < markets.size(); i++)
        {
            if (markets.get(i).tradeSupport)
                resultarray.add(markets.get(i).supportHQType);
        }
        return resultarray;
    }

    //  行情服务器是否支持类型
    public boolean isHQSupport(String supportType) {
        // Matching ignores case. An empty list returns false.
        ArrayList<PbLogintMarkets> markets = this.getSupportLoginType();
        for (int i = 0; i < markets.size(); i++)
        {
            if (markets.get(i).supportHQType.equalsIgnoreCase(supportType))
            {
                return true;
            }
            else
            {
                if (i == markets.size() - 1)
                {
                    return false;
                }
            }
        }
        return false;
    }

    //交易服务器是否支持类型
    public boolean isTradeSupport(String supportType) {
        // Returns the tradeSupport of the first market whose HQ type matches, and false when none
        // matches.
        ArrayList<PbLogintMarkets> markets = this.getSupportLoginType();
        for (int i = 0; i < markets.size(); i++)
        {
            if (markets.get(i).supportHQType.equalsIgnoreCase(supportType))
            {
                return markets.get(i).tradeSupport;
            }
            else
            {
                if (i == markets.size() - 1)
                {
                    return false;
                }
            }
        }
        return false;
    }

    //根据行情市场来判断交易是否支持
    public boolean getSupportTrade(int marketId, int subType){
        // The market tests run in this order and the first match wins. Both futures and futures
        // options map to "8". An unmatched market looks up "", which is normally not supported.
        String supportType = "";
        if(PbDataTools.isStockQiQuan(marketId))
        {
            supportType = "6";
        } else if(PbDataTools.isStockZQ(marketId, subType))
        {
            supportType = "0";
        } else if(PbDataTools.isStockXH(marketId, subType))
        {
            supportType = "10";
        } else if(PbDataTools.isStockGJSXH(marketId, subType))
        {
            supportType = "7";
        } else if(PbDataTools.isStockQH(marketId, subType))
        {
            supportType = "8";
        } else if (PbDataTools.isStockQHQiQuan(marketId, subType))
        {
            supportType = "8";
        }else if(PbDataTools.isSupportKMKMWP(marketId, subType)) {
            supportType = "9";
        }
        return PbGlobalData.getInstance().isTradeSupport(supportType);
    }

    //判断现货市场是否支持日结
    public boolean isXHMarketSuppportJZ(int supportType) {
        // The feature is off unless ProcessCloseDay is 1. When it is on, an empty CloseDayMarket
        // enables every market. Otherwise only the '|'-separated market ids listed are enabled,
        // for example "1|5" enables 1 and 5.
        boolean isSupport = false;//默认不开启此功能

        int isOpen = 0;
        if(cashTradeConfigIni != null){
            isOpen = cashTradeConfigIni.ReadInt("base", "ProcessCloseDay", 0);
        }
        if (isOpen == 1) {
            // cashTradeConfigIni is non-null here, because isOpen can only be 1 after reading from
            // it.
            String supportMarkets = cashTradeConfigIni.ReadString("base", "CloseDayMarket", "");
            //配置为空时都支持，否则只有配置的市场支持
            if (supportMarkets.isEmpty()){
                isSupport = true;
            } else {
                String[] strs=supportMarkets.split("\\|");
                for (int i=0;i<strs.length;i++)
                {
                    if (supportType == PbSTD.StringToInt(strs[i])) {
                        isSupport = true;
                        break;
                    }
                }
            }
        }
        return isSupport;
    }

    //获取委托超时时间
    public int getWtTimeout()
    {
        // tradeUiStyle caches the order timeout. It is re-read while it is 0 or negative, and any
        // value that is not positive falls back to 10.
        if(tradeUiStyle <= 0)
        {
            ensureTradeConfig();
            tradeUiStyle = futureIni.ReadInt("trade","wtTimeOut",10);
        }
        return tradeUiStyle > 0? tradeUiStyle:10;
    }

    public ArrayList<PbMainNavigator> getAppNavigator() {
        return mNavigatorList;
    }

    public PbMainNavigator getAppNavigatorByLevel(int level) {
        ArrayList<PbMainNavigator> navigatorLists = getAppNavigator();
        if (navigatorLists == null || navigatorLists.isEmpty()) return null;

        for (int j = 0; j < navigatorLists.size(); j++) {

            // Returns the first navigator with the given level, or null if the list is empty or
            // has no match.
            if (level == navigatorLists.get(j).mLevel) {
                return navigatorLists.get(j);
            }
        }
        return null;
    }

    //读取PbMain.cfg中是否支持手势密码
    private void loadGesturesConfig() {
        supportGestures = false;
        if (mainCfgIni == null) {
            // mainCfgIni is a second PbMain.cfg handle, separate from iniFileUser.
            mainCfgIni = new PbIniFile(context, "PbMain.cfg");
        }
        String strSupport = mainCfgIni.ReadString("app", "supportgestures", "");
        // Only the value "1", compared ignoring case, turns gestures on. Any other value, or a
        // missing key, turns them off.
        if (strSupport != null && strSupport.equalsIgnoreCase("1")) {
            supportGestures = true;
        } else {
            supportGestures = false;
        }
    }

    public boolean isSupportGesturesMima() {
        return supportGestures;
    }

    //当前版本比保存的版本新时保存当前版本并返回true
    public boolean isNewVersion() {
        String curVersion = getSoftVersionInfo();
        // The version is stored under an empty-string key. A first run, with nothing saved, counts
        // as a new version.
        String savedVersion = PbPreferenceEngine.getInstance().getString("com.galrero.preference.application", "", "");
        if (savedVersion.isEmpty()) {
            PbPreferenceEngine.getInstance().saveString("com.galrero.preference.application", "", curVersion);
            return true;
        }
        // Versions are compared as numbers after PbSTD conversion. An equal or lower version is
        // not saved again.
        if (PbSTD.StringToValue(curVersion) > PbSTD.StringToValue(savedVersion)) {
            PbPreferenceEngine.getInstance().saveString("com.galrero.preference.application", "", curVersion);
            return true;
        }
        return false;
    }

    public int getVersionCode() {
        // Returns -1 when the package lookup fails.
        try {
            return context.getPackageManager().
                    getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return -1;
    }

    public boolean isFirstInstalled() {
        int curVersion = getVersionCode();
        // With nothing stored the default is -1, so a first install returns true. If
        // getVersionCode fails it also returns -1, which never counts as newer.
        int versionCode = PbPreferenceEngine.getInstance().getInt("com.galrero.preference.application","VersionCode",-1);
        if (curVersion > versionCode) {
            PbPreferenceEngine.getInstance().saveInt("com.galrero.preference.application","VersionCode",curVersion);
            return true;
        }else{
            return false;
        }
    }

    //获取转换后的软件版本号
    public String getSoftVersionInfo() {
        // If the package lookup fails, an empty version name is passed to the converter.
        String versionName = "";
        try {
            versionName = context.getPackageManager().
                    getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return convertVersionInfo(versionName);
    }

    private PbIniFile iniFileMarket;    // PbThirdSDKConfig.cfg
	/**
	 * daylight.ini handle, created once by loadDaylightIni.
	 */
	private PbIniFile daylightIni;

    /**
     * Cache for getRiskTestUrl; null until it is first computed.
     */
    private String cachedRiskTestUrl;
    private String qudaoId;
    private String qqAppId;
    private String wxAppId;
    private String optionRiskBookContent;//期权风险提示书
    private String yingYeBu;
    private String rzrqRiskBookContent;
    private String stockRiskBookContent;
    private int initConfigCenterVersion;
    /**
     * Config-center JSON stored by setConfigCenterMsg and read by readFromConfigCenter through
     * getConfigCenterJson. Its top level must hold a "body" object of nodes.
     */
    private JSONObject configCenterMsg;
    private String certifyInfo;

    /**
     * PbPrivacyPolicies.ini handle shared by the privacy-policy getters.
     */
    private PbIniFile iniFileCloud;

    private String channelMgrUrl = null;
    private String locationFlag = null;
    private String cloudSelfUrl;

    private String dongWuZhangTingUrl = null;

    HashMap<String, Integer> stringIndexMap;

    public String convertVersionInfo(String version) {
        int major = 0;
        int minor = 0;
        int build = 0;
        int revision = 0;
        if(version == null)
            version = "";

        // Split takes a regex, so the dot must be escaped. Each part goes through
        // PbSTD.StringToInt, so the result depends on how that call treats non-numeric text.
        String[] sArray = version.split("\\.");
        int length = sArray.length;
        if (length > 3) {
            major = PbSTD.StringToInt(sArray[0]);
            minor = PbSTD.StringToInt(sArray[1]);
            build = PbSTD.StringToInt(sArray[2]);
            revision = PbSTD.StringToInt(sArray[3]);
        } else if (length == 3) {
            major = PbSTD.StringToInt(sArray[0]);
            minor = PbSTD.StringToInt(sArray[1]);
            build = PbSTD.StringToInt(sArray[2]);
        } else if (length == 2) {
            major = PbSTD.StringToInt(sArray[0]);
            minor = PbSTD.StringToInt(sArray[1]);
        } else if(length == 1){
            major = PbSTD.StringToInt(sArray[0]);
        }

        // isNewVersion compares these strings as numbers, so the padding keeps "1.10" above "1.9":
        // 10100000 against 10090000.
        return String.format("%d%03d%02d%02d", major, minor, build, revision);
    }

    //-----------------------开户信息---------------------------------
    /**
     * 加载broker id
     */
    private void loadBrokerId(){
        // readFromConfigCenter returns "" when the config-center JSON or node is missing, but the
        // field lookup itself can still return null. That null is mapped to "" so the KaiHu
        // getters never return null after loading.
        brokerId = PbGlobalData.getInstance().readFromConfigCenter("qudao","brokerId");
        if (brokerId == null){
            brokerId = "";
        }
    }

    /**
     * 加载营业部
     */
    private void loadYingYeBu(){
        yingYeBu = PbGlobalData.getInstance().readFromConfigCenter("qudao","yingyebu");

        if (yingYeBu == null){
            yingYeBu = "";
        }
    }

    /**
     * 加载渠道ID(qdid)
     */
    private void loadQudao(){
        qudaoId = PbGlobalData.getInstance().readFromConfigCenter("qudao","qudao");

        if (qudaoId == null){
            qudaoId = "";
        }
    }

    //渠道管理器
    public String getPoboChannelMgrURL() {
        // The value is cached only once it is non-null. A null from the config center is read
        // again on the next call, while "" is cached for good.
        if (channelMgrUrl != null)
            return channelMgrUrl;

        channelMgrUrl = PbGlobalData.getInstance().readFromConfigCenter("qudao","qdh_url");
        return channelMgrUrl;
    }

    /**
     * 定位标识
     * @return
     */
    public String getLocationFlag() {
        // Caches the same way as getPoboChannelMgrURL: an empty string sticks, a null is looked up
        // again.
        if (locationFlag != null)
            return locationFlag;

        locationFlag = PbGlobalData.getInstance().readFromConfigCenter("qudao","qdh_type");
        return locationFlag;
    }

    //是否展示定位
    public boolean hasLocationInSettingCenter(){
        String hasLocation = PbGlobalData.getInstance().readFromConfigCenter("appSetting","hasLocation");
        // Only the exact string "1" enables location display. A missing or empty value, or any
        // other text, means false.
        if(!TextUtils.isEmpty(hasLocation) && hasLocation.equals("1")){
            return true;
        }
        return false;
    }

    private PbIniFile getThirdSdkConfig(){
        // The handle is cached. getNativeBatDownloadUrl and the config-center getters create the
        // same file handle inline when it is still null.
        if (iniFileMarket == null)
            iniFileMarket = new PbIniFile(context, "PbThirdSDKConfig.cfg");
        return iniFileMarket;
    }

    /**
     * 从统一配置中心获取broker id
     * @return
     */
    public String getKaiHuBrokerId() {
        return brokerId;
    }

    /**
     * 从统一配置中心获取渠道ID(qdid)
     * @return
     */
    public String getKaiHuQudao() {
        return qudaoId;
    }

    /**
     * 从统一配置中心获取营业部(yyb)
     * @return
     */
    public String getKaiHuYYB() {
        return yingYeBu;
    }

    //-----------------------------------------云认证----------------------------------
    /**
     * 动态token 认证移除
     */
    public void clearCloudCertifyTokenInfo() {
        cloudCertifyAccount = "";
        cloudCertifyToken = "";
        certifyStatus = 0;
        certifyType = 0;
        cloudCertifyId = "";
        cloudCertifyTime = 0;
        cloudCertifyExpireTime = 0;
        cloudCertifyLastCheck = 0;

        // Only the stored account is blanked in preferences. The other certify fields live in
        // memory only and are reset here.
        PbPreferenceEngine.getInstance().saveString("com.galrero.preference.uimanager", "PbKey_UserDfaults_Cloud_Certify_Account", "");
    }

    //wx分享appid
    public String getWXAppID(){
        // Because the check is isEmpty rather than null, an empty app id is looked up again on
        // every call instead of being cached.
        if(!TextUtils.isEmpty(wxAppId)){
            return wxAppId;
        }

        wxAppId = PbGlobalData.getInstance().readFromConfigCenter("shareManagerId","wx_appid_Android");

        return wxAppId;
    }

    //qq分享appid
    public String getQQAppID(){
        // Same caching as getWXAppID: an empty id is read again on every call.
        if(!TextUtils.isEmpty(qqAppId)){
            return qqAppId;
        }

        qqAppId = PbGlobalData.getInstance().readFromConfigCenter("shareManagerId","qq_appid_Android");
        return qqAppId;
    }

    //获取WIFI网卡的MAC地址
    public String getMacAddr() {
        try {
            // Only the interface named "wlan0" is considered, case-insensitively. The first match
            // decides the result and the other interfaces are never read.
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for(NetworkInterface networkInterface : all) {
                if (!networkInterface.getName().equalsIgnoreCase("wlan0"))
                    continue;

                byte[] macBytes = networkInterface.getHardwareAddress();
                if (macBytes == null) {
                    // The same constant is returned when there is no wlan0 interface, when its
                    // hardware address is null, or when any exception is thrown. Callers cannot
                    // tell these cases apart.
                    return "020000000000";
                }

                StringBuilder macHex = new StringBuilder();
                for(byte b : macBytes) {
                    // Each byte becomes two uppercase hex digits with no separators, so a 6-byte
                    // address gives 12 characters.
                    macHex.append(String.format("%02X",b));
                }
                return macHex.toString();
            }

            return "020000000000";
        } catch (Exception ex) {
            return "020000000000";
        }
    }

    /**
     * 判断市场代码是否支持5档行情
     * @param marketID
     * @return
     */
    public boolean isInFiveGearMarketList(short marketID) {

        // The market set is built once and then kept, so later edits to the config file have no
        // effect until cachedStringSet is reset. If the ini has no entry, the set stays empty and
        // every market is rejected.
        if (cachedStringSet == null) {
            cachedStringSet = new HashSet<>();

            if (fiveGearConfig == null) {
                initHqConfigIni();
            }

            String supportMarket = "";
            if (fiveGearConfig != null) {
                supportMarket = fiveGearConfig.ReadString("fiveGear", "supportMarket", "");
            }

            if (!TextUtils.isEmpty(supportMarket)) {
                // Reads at most 100 '|'-separated fields, counting from 1. It stops early at the
                // first empty or "0" field. Example: "1|2|0|3" yields {"1","2"}.
                for (int j = 0; j < 100; j++) {
                    String sSymbol = PbSTD.GetValue(supportMarket, j + 1, '|');
                    if (sSymbol.isEmpty() || sSymbol.equals("0")) {
                        break;
                    }

                    cachedStringSet.add(sSymbol);
                }
            }
        }

        // Market IDs are compared as decimal strings, so the config must list them in the same
        // form String.valueOf produces, for example "-1" for a negative short.
        String sMarketId = String.valueOf(marketID);
        return cachedStringSet.contains(sMarketId);
    }

    /**
     * 判断五档行情5档行情的显示状态
     * @return true 表示5档行情可见，false表示5档行情不可见
     */
    public boolean isShowWuDangFromPrefSetting() {
        // The saved preference wins. The config default from getWuDangDefaultShowFlag is only the
        // fallback passed to the read.
        return PbPreferenceEngine.getInstance().getBoolean("com.galrero.preference.uimanager", "PbKey_OpenWudang", getWuDangDefaultShowFlag());
    }

    /**
     * 设置五档行情的显示状态
     * @param isOpen 设置状态
     */
    public void setWudangOpenToPrefSetting(boolean isOpen) {
        // Saved under the same key that isShowWuDangFromPrefSetting reads.
        PbPreferenceEngine.getInstance().saveBoolean("com.galrero.preference.uimanager", "PbKey_OpenWudang",isOpen);
    }

    /**
     * 获取5档行情的默认显示状态
     * @return true 默认显示，false默认不显示
     */
    public boolean getWuDangDefaultShowFlag() {
        if (fiveGearConfig == null) {
            initHqConfigIni();
        }
        String defaultShow = "";
        if (fiveGearConfig != null) {
            defaultShow = fiveGearConfig.ReadString("fiveGear", "defaultNotShow", "");
        }
        // Only "1" in defaultNotShow hides five-gear quotes by default. A missing config or any
        // other value shows them.
        if (defaultShow.equals("1")) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Created once by getLocation and reused for every later request.
     */
    private LocationListener networkLocationListener;

    //----------获取经纬度
    public Location getLocation(Context context) {
        // The service is taken from the stored context, while the permission checks use the
        // context passed in.
        LocationManager locationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
        //判断是否开启位置权限
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // GPS is tried first, and only its last known fix is used; no GPS update is requested.
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (location != null) {
                    PbLog.d("PBGET_LOCATION_TIME_TEST", "inner funcation get location gps");
                    return location;
                }
            }

            try {
                // One shared listener is registered, so a repeated call replaces the earlier
                // request, and it removes itself on its first update. Its only visible role is to
                // ask the network provider for updates before its last known location is read.
                if (networkLocationListener == null) {
                    networkLocationListener = new LocationListener() {

                    @Override
                    public void onStatusChanged(String provider, int status, Bundle extras) {

                    }

                    @Override
                    public void onProviderEnabled(String provider) {

                    }

                    @Override
                    public void onProviderDisabled(String provider) {

                    }

                    @Override
                    public void onLocationChanged(Location location) {
                        ((LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
                    }
                    };
                }
                // Asks the network provider for updates at most every 1000 ms with no minimum
                // distance, using the shared listener.
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 0, networkLocationListener);

                // This reads the cached network fix straight away. It does not wait for the update
                // requested above, so the first call may still return null.
                Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                if (location != null) {
                    PbLog.d("PBGET_LOCATION_TIME_TEST", "inner funcation get location network");
                    return location;
                }
            } catch (Exception e) {
                return null;
            }
        }

        return null;
    }

    //--------------------------QualeRex-------------------------------------------------
    /**
     * 视频直播时的服务器地址
     *
     * @return
     */
    public String getQualeRexServer() {
        // Like the other QualeRex getters, this caches only non-null values from
        // readFromConfigCenter.
        if (qualeRexServer != null) {
            return qualeRexServer;
        }

        qualeRexServer = PbGlobalData.getInstance().readFromConfigCenter("QualeRex","server");
        return qualeRexServer;
    }

    /**
     * 视频直播日志服务器地址
     *
     * @return
     */
    public String getQualeRexLogServer() {
        if (qualeRexLogServer != null) {
            return qualeRexLogServer;
        }

        qualeRexLogServer = PbGlobalData.getInstance().readFromConfigCenter("QualeRex", "logserver");
        return qualeRexLogServer;
    }

    /**
     * 视频直播用户
     *
     * @return
     */
    public String getCloudUser() {
        if (cloudUser != null) {
            return cloudUser;
        }

        cloudUser = PbGlobalData.getInstance().readFromConfigCenter("QualeRex", "authAcnt");
        return cloudUser;
    }

    /**
     * 视频直播密码
     *
     * @return
     */
    public String getCloudMM() {
        if (cloudPassword != null) {
            return cloudPassword;
        }

        cloudPassword = PbGlobalData.getInstance().readFromConfigCenter("QualeRex", "authPswd");
        return cloudPassword;
    }

    /**
     * 视频直播OEMID
     *
     * @return
     */
    public String getQualeRexOEMID() {
        if (qualeRexOemId != null) {
            return qualeRexOemId;
        }

        qualeRexOemId = PbGlobalData.getInstance().readFromConfigCenter("QualeRex", "oemid");
        return qualeRexOemId;
    }

    /**
     * 初始化直播
     */
    public void initQualeRex() {
        PbQualerexManager.getInstance().initQualeRex();
    }

    /**
     * 卸载直播
     */
    public void unInitQualeRex() {
        PbQualerexManager.getInstance().unInitQualeRex();
    }

    //---------------------------------------------风险评测---------------------------------------

    /**
     * 获取风险评测的URL
     *
     * @return
     */
    public String getRiskTestUrl() {
		// Once computed, the URL is cached even when it is "", so a later change to the trade
		// config is not seen.
		if (cachedRiskTestUrl != null){
			return cachedRiskTestUrl;
		}

        String result = "";
		ensureTradeConfig();

		int riskQuestionSource = 0;
		if (futureIni != null) {
			// If futureIni is still null after ensureTradeConfig, the source stays 0 and the
			// result is "".
			riskQuestionSource = futureIni.ReadInt("Appropriate", "RiskQuestionSource", 0);
		}

		if (1 == riskQuestionSource) {
			String riskTestUrl = futureIni.ReadString("Appropriate", "RiskQuestionUrl", "");
			if (TextUtils.isEmpty(riskTestUrl)){
				riskTestUrl = "";
			}else{
				// Text before the first "http" is cut off, so "url=httpX" becomes "httpX". A value
				// without "http" gives "".
				if (riskTestUrl.contains("http")) {
					int index = riskTestUrl.indexOf("http");
					riskTestUrl = riskTestUrl.substring(index, riskTestUrl.length());
				}else{
					riskTestUrl = "";
				}
			}

			result = riskTestUrl;
		}

		cachedRiskTestUrl = result;
        return cachedRiskTestUrl;
    }

	/**
	 * 获取PbMain.cfg配置文件
	 * @return
	 */
    public PbIniFile getPbMainCfg() {
        // Lazy load. get3vEnable and the other 3v getters check iniFileUser directly and report
        // defaults until this method has run at least once.
        if (iniFileUser == null)
            iniFileUser = new PbIniFile(context, "PbMain.cfg");

        return iniFileUser;
    }

	/**
	 * 获取CommConfig文件
	 * @return
	 */
    public PbIniFile getCommCfg() {
        // Returns the shared PbCommConfig.ini handle, opening it first if needed.
        ensureCommConfig();
        return commConfig;
    }

    /**
     * 读取CommConfig配置参数
     * @param appid
     * @param arg
     * @param defValue
     * @return
     */
    public String readFromCommCfg(String appid, String arg, String defValue){
        getCommCfg();
        // Relies on getCommCfg having created commConfig through ensureCommConfig.
        return commConfig.ReadString(appid, arg, defValue);
    }

    /**
     * 获取原生文件下载地址
     * @return
     */
    public String getNativeBatDownloadUrl() {
        if (iniFileMarket == null)
            iniFileMarket = new PbIniFile(context, "PbThirdSDKConfig.cfg");
        // Reads url from the PublicNative section and returns "" when it is absent.
        return iniFileMarket.ReadString("PublicNative", "url", "");
    }

    /*-------------------------------------------------------配置中心-----------------------------------------------------------*/
    /**
     * 是否启用配置中心
     * @return
     */
    public boolean getConfigCenterEnabled(){
        if (iniFileMarket == null) {
            iniFileMarket = new PbIniFile(context,"PbThirdSDKConfig.cfg");
        }

        // The config center counts as enabled only when isSupportUpdate is exactly 1. The default
        // -1 means disabled.
        return 1 == iniFileMarket.ReadInt("SettingForH5", "isSupportUpdate", -1);
    }

    /**
     * 获取配置中心url地址
     * @return
     */
    public  String getConfigCenterUrl(){
        if (iniFileMarket == null){
            iniFileMarket = new PbIniFile(context,"PbThirdSDKConfig.cfg");
        }

        if(1 == iniFileMarket.ReadInt("SettingForH5", "isSupportUpdate", -1)){
            // The URL is returned only while isSupportUpdate is 1; otherwise the result is "".
            return iniFileMarket.ReadString("SettingForH5", "url", "");
        }

        return "";
    }

    /**
     * 获取配置中心 envType
     * @return
     */
    public int getConcfigCenterEnvType(){
        if (iniFileMarket == null){
            iniFileMarket = new PbIniFile(context,"PbThirdSDKConfig.cfg");
        }

        if(1 == iniFileMarket.ReadInt("SettingForH5", "isSupportUpdate", -1)){
            // envType is read only while the config center is enabled; otherwise the result is -1.
            return iniFileMarket.ReadInt("SettingForH5", "envType", -1);
        }

        return -1;
    }

    /**
     * 获取mobile
     * @return
     */
    public String getConcfigCenterMobile(){
        if(iniFileMarket == null){
            iniFileMarket = new PbIniFile(context, "PbThirdSDKConfig.cfg");
        }
        String mobile = getPhoneNum();
        // A phone number from getPhoneNum takes priority. Only when it is empty does the ini value
        // apply, and that falls back to the string "-1".
        if(!TextUtils.isEmpty(mobile)){
            return mobile;
        }
        return iniFileMarket.ReadString("SettingForH5", "mobile", "-1");
    }

    /**
     * 获取配置中心具体信息
     * @param nodeName  节点名
     * @param field 具体字段：name
     * @return
     */
    public String readFromConfigCenter(String nodeName, String field) {
        JSONObject jsonObject = getConfigCenterJson();

        // Each missing level (the whole JSON, "body", or the node) yields "". A missing field
        // inside an existing node instead yields whatever getAsString returns for an absent key.
        // The casts assume these levels are JSON objects.
        if (jsonObject == null)
            return "";

        JSONObject jsonBodyObject = (JSONObject)jsonObject.get("body");
        if (jsonBodyObject == null)
            return "";

        JSONObject nodeObject = (JSONObject)jsonBodyObject.get(nodeName);
        if (nodeObject == null)
            return "";

        return nodeObject.getAsString(field);
    }

    /**
     * 存储配置中心信息
     */
    public void setConfigCenterMsg(JSONObject jsonMsg){
        // The stored reference is shared, not copied. Values cached by getters from earlier JSON
        // are not refreshed when this changes.
        configCenterMsg = jsonMsg;
    }

    public JSONObject getConfigCenterJson(){
        // Null until setConfigCenterMsg stores a JSON object.
        return configCenterMsg;
    }

    /*-------------------------------------------------------配置中心-----------------------------------------------------------*/

    /**
     * 获取APP版本
     * @return
     */
    public String getAppVersionName(){
        String versionName = "";
        PackageManager packageManager = context.getPackageManager();
        String packageName = context.getPackageName();
        try {
            // If the package lookup fails, versionName stays "".
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionName;
    }

    /*------------------------------------------改价超时------------------------------------*/
    public int getGaijiaTimeout(){

        ensureTradeConfig();

        // Uses futureIni straight after ensureTradeConfig without a null check, so it depends on
        // that call always assigning it. -1 means no timeout is configured.
        return futureIni.ReadInt("trade", "gjTimeOut", -1);
    }

    public void setInitConfigCenterVersion(int version){
        // Only stored here and returned by getInitConfigCenterVersion.
        initConfigCenterVersion = version;
    }

    /**
     * 获取初始化配置中心返回版本号
     * @return
     */
    public int getInitConfigCenterVersion(){
        return initConfigCenterVersion;
    }

    //行情未连接时手动重连
    public void hqReconnectCheck() {
        // -1 is passed as the handle to both the activity check and the reconnect.
        int handle = -1;

        // A missing module holder is recreated before the lookup, so the query always has an
        // object to fill.
        if (hqModule == null)
        {
            hqModule = new PbModuleObject();
        }

        if (hqModule.mModuleObj == null) {
            // The module is looked up by name only once its object is missing. The cast below then
            // assumes the lookup filled mModuleObj with a PbHQService.
            PbPlatMainController.getInstance().queryModule("PbModuleHQ", 0, hqModule);
        }

        {
            int nState = ((PbHQService)hqModule.mModuleObj).HQCheckActive(handle);
            // A negative state from HQCheckActive triggers a reconnect. Zero or positive states
            // are left alone.
            if (nState < 0) {
                PbLog.d("==> HQCheckActive < 0 HQReConnect... ");
                ((PbHQService) hqModule.mModuleObj).HQReConnect(handle);
            }
        }
    }

    /**
     * 获取云自选接口地址
     * @return
     */
    public String getCloudSelfUrl() {
        // If the file is missing, empty or not JSON, the field stays null and the file is read
        // again on every call.
        if (cloudSelfUrl == null) {
            loadCloudSelfUrl();
        }
        return cloudSelfUrl;
    }

    /**
     * 读取自选接口信息
     */
    private void loadCloudSelfUrl() {
        PbFileService fileService = new PbFileService(context);
        String confPath = PbGlobalData.getInstance().getPbresConfPathWithFileName("selfstockserver.cfg");
        // The path is relative, built by getPbresConfPathWithFileName.
        String jsonString = fileService.readFileWithPath(confPath);
        if (TextUtils.isEmpty(jsonString))
            return;

        JSONObject dic = (JSONObject) JSONValue.parse(jsonString);
        if (dic == null)
            return;

        // A missing cloudServiceUrl key leaves the field null, so the file is read again on the
        // next call.
        cloudSelfUrl = dic.getAsString("cloudServiceUrl");
    }

    /**
     * 注册自定义的认证界面
     *
     * @param cls 认证界面的类
     */
    public void registerCustomCertifyPage(Class<?> cls) {
        PbUIListener uiListener = new PbUIListener(){
        };

        // 999001 is the UI id the custom certify page is registered under, with an empty listener.
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_HOME_AUTH_MEIERYA, cls,uiListener);
    }

    /*-------------------------------------行情各个模块参数接口--------------------------------------------*/
    public PbIniFile getm_fileDayLightIni() {
		// Opens daylight.ini on the first call and returns the same handle after that.
		loadDaylightIni();
        return daylightIni;
    }

    /**
     * 加载夏令时/冬令时配置文件
     */
	private void loadDaylightIni() {
        // Created once. Later calls reuse the same ini even if the file changes.
        if (daylightIni == null) {
            daylightIni = new PbIniFile();

            String daylightIniPath = getPbresConfPathWithFileName("daylight.ini");
            daylightIni.setFilePathAndName(context,daylightIniPath);
        }
	}

    //isTimeZoneSupport
    public boolean isTimeZoneSupport(){
        // Defaults to true when nothing has been saved under PbKey_WaiPan_Time_Zone.
        return PbPreferenceEngine.getInstance().getBoolean("com.galrero.preference.uimanager", "PbKey_WaiPan_Time_Zone", true);
    }

    /**************************** APPSETTING ***************************************/
    public boolean isCrashLogSettingOn() {
        // The check is case-insensitive, but only "1" counts, so any other value means logging is
        // off.
        return  "1".equalsIgnoreCase(readFromConfigCenter("logSetting", "isOn"));
    }

    public String getCrashLogServer(){
        // Returns "" when the logSetting node is missing from the config center.
        return readFromConfigCenter("logSetting", "logServer");
    }

    //是否可以忽略电源优化
    public boolean isIgnoringBatteryOptimizations(){
        // Returns true until the "ignoring_shown" flag has been saved as true. The name describes
        // the prompt state, not the battery setting.
        return !PbPreferenceEngine.getInstance().getBoolean("com.galrero.preference.application", "ignoring_shown", false);
    }

    //设置电源设置标志
    public void setIgnoringBatteryOptimizations(boolean bl){
        // Saving true makes isIgnoringBatteryOptimizations return false from then on.
        PbPreferenceEngine.getInstance().saveBoolean("com.galrero.preference.application", "ignoring_shown", bl);
    }

    /**
     * 获取动物涨停接口Url
     * @return
     */
    public String getDongWuZhangTingUrl(){
        if (dongWuZhangTingUrl != null) {
            return dongWuZhangTingUrl;
        }
        ensureCommConfig();

        // commConfig is read without a null check, so this depends on ensureCommConfig always
        // assigning it. An empty result is cached too.
        dongWuZhangTingUrl = commConfig.ReadString("DongWuZhangTing", "ztUrl", "");
        return dongWuZhangTingUrl;
    }

    /************************************分享********************************************/

    /**
     * 读取umeng配置
     */
    public String[] getUMengConf() {
        // Returns {appkey, channel}. A missing key gives "" in its slot.
        String appkey = getThirdSdkConfig().ReadString("umeng", "UM_AppKey", "");
        String channel = getThirdSdkConfig().ReadString("umeng", "UM_Channel", "");
        return new String[]{appkey, channel};
    }

    /**
     * 是否启用3.0交易
     * @return
     */
    public boolean get3vEnable(){
        String s_3v = "";
        // iniFileUser is set by loadMainCfg during initAppComm or by getPbMainCfg. Before either,
        // these three getters report off or empty.
        if(iniFileUser!=null){
            s_3v = iniFileUser.ReadString("trade", "is3vEnabled", "0");
        }
        // Only the exact text "1" turns this on. The ini default "0" and any other value mean
        // disabled.
        return "1".equals(s_3v);
    }

    public String get3vHelpUrl(){
        String s_3v_help_url = "";
        if(iniFileUser!=null){
            s_3v_help_url = iniFileUser.ReadString("trade", "3vHelpUrl", "");
        }
        return s_3v_help_url;
    }

    public boolean get3vBeiDuiEnabled(){
        String s_3v_trade_beiDui = "";
        if(iniFileUser!=null){
            s_3v_trade_beiDui = iniFileUser.ReadString("trade", "3vBeiduiEnabled", "0");
        }
        return "1".equals(s_3v_trade_beiDui);
    }

 /****************************************风险提示书**********************************************/

    /**
     * 获取期权交易风险提示书名
     * @return
     */
    public String getOptionRiskBookName() {
        String name = "移动终端委托业务风险揭示书";
        ensureTradeConfig();

        // The built-in title is used when the ini has no entry. The same pattern applies to the
        // rzrq and stock names below.
        name = futureIni.ReadString("RiskDisclousreName", "optionName", name);
        return name;
    }

    /**
     * 获取融资融券交易风险提示书名
     * @return
     */
    public String getRzrqRiskBookName() {
        String name = "移动终端委托业务风险揭示书";
        ensureTradeConfig();

        name = futureIni.ReadString("RiskDisclousreName", "rzrqName", name);
        return name;
    }

    /**
     * 获取股票交易风险提示书名
     * @return
     */
    public String getStockRiskBookName() {
        String name = "移动终端委托业务风险揭示书";
        ensureTradeConfig();

        name = futureIni.ReadString("RiskDisclousreName", "stockName", name);
        return name;
    }

    public String getOptionRiskBookContent(){
        // The text is cached only once it is non-empty. A failed read returns "" and is tried
        // again on the next call.
        if(!TextUtils.isEmpty(optionRiskBookContent)){
            return optionRiskBookContent;
        }

        try {
            FileInputStream inputStream = new FileInputStream(getFilesDirFile("PbOptionRiskDisclosure.txt"));
            // available() is used as the file size and only one read call is made, so this assumes
            // a local file that fills the buffer in a single read. The stream is not closed if
            // read throws.
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            inputStream.close();
            // The file is decoded as UTF-8.
            optionRiskBookContent = new String(buffer, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

        return optionRiskBookContent;
    }

    public String getRZRQRiskBookContent(){
        // Same caching as getOptionRiskBookContent, for PbRZRQRiskDisclosure.txt.
        if(!TextUtils.isEmpty(rzrqRiskBookContent)){
            return rzrqRiskBookContent;
        }

        try {
            FileInputStream inputStream = new FileInputStream(getFilesDirFile("PbRZRQRiskDisclosure.txt"));
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            inputStream.close();
            rzrqRiskBookContent = new String(buffer, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

        return rzrqRiskBookContent;
    }

    public String getStockRiskBookContent(){
        // Same caching as getOptionRiskBookContent, for PbStockRiskDisclosure.txt.
        if(!TextUtils.isEmpty(stockRiskBookContent)){
            return stockRiskBookContent;
        }

        try {
            String  filePath = "PbStockRiskDisclosure.txt";
            FileInputStream inputStream = new FileInputStream(getFilesDirFile(filePath));
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            inputStream.close();
            stockRiskBookContent = new String(buffer, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

        return stockRiskBookContent;
    }

    private File getFilesDirFile(String fileName){
        // 获取应用files目录
        String dataPath= context.getFilesDir().getAbsolutePath();
        // The config path is appended to the files directory, so getPbresConfPathWithFileName must
        // return a path relative to it.
        String confFileName = dataPath+ File.separator + getPbresConfPathWithFileName(fileName);
        return  new File(confFileName);
    }

    /*隐私政策url*/
    public String getprivacyPoliciesUrl() {
        // All the privacy-policy getters share iniFileCloud, so whichever is called first loads
        // PbPrivacyPolicies.ini for the rest.
        if (iniFileCloud == null) {
            iniFileCloud = new PbIniFile();
            String privacyIniPath = getPbresConfPathWithFileName("PbPrivacyPolicies.ini");
            iniFileCloud.setFilePathAndName(context, privacyIniPath);
        }

        return iniFileCloud.ReadString("privacyPolicies", "url", "");
    }

    /*隐私政策标题*/
    public String getprivacyPoliciesTitle() {
        if (iniFileCloud == null) {
            iniFileCloud = new PbIniFile();
            String privacyIniPath = getPbresConfPathWithFileName("PbPrivacyPolicies.ini");
            iniFileCloud.setFilePathAndName(context, privacyIniPath);
        }

        return iniFileCloud.ReadString("privacyPolicies", "policiesTitle", "");
    }

    /*隐私政策内容*/
    public String getPrivacyPoliciesContent() {
        if (iniFileCloud == null) {
            iniFileCloud = new PbIniFile();
            String privacyIniPath = getPbresConfPathWithFileName("PbPrivacyPolicies.ini");
            iniFileCloud.setFilePathAndName(context, privacyIniPath);
        }

        return iniFileCloud.ReadString("privacyPolicies", "policiesContent", "");
    }

    /*隐私政策按钮名字*/
    public String getPrivacyPoliciesBtnName() {
        if (iniFileCloud == null) {
            iniFileCloud = new PbIniFile();
            String privacyIniPath = getPbresConfPathWithFileName("PbPrivacyPolicies.ini");
            iniFileCloud.setFilePathAndName(context, privacyIniPath);
        }

        return iniFileCloud.ReadString("privacyPolicies", "btnName", "");
    }

    /*隐私政策按钮功能*/
    public String getPrivacyPoliciesBtnFunc() {
        if (iniFileCloud == null) {
            iniFileCloud = new PbIniFile();
            String privacyIniPath = getPbresConfPathWithFileName("PbPrivacyPolicies.ini");
            iniFileCloud.setFilePathAndName(context, privacyIniPath);
        }

        return iniFileCloud.ReadString("privacyPolicies", "btnFunc", "");
    }

    /*隐私政策文字链接*/
    public String getPrivacyPoliciesTxtLink() {
        if (iniFileCloud == null) {
            iniFileCloud = new PbIniFile();
            String privacyIniPath = getPbresConfPathWithFileName("PbPrivacyPolicies.ini");
            iniFileCloud.setFilePathAndName(context, privacyIniPath);
        }

        return iniFileCloud.ReadString("privacyPolicies", "textLink", "");
    }

    /*通过字段读取隐私数据*/
    public String readFieldFromPrivacy(String fieldName) {
        if (cachedJsonObject == null) {
            PbFileService fileService = new PbFileService(context);
            String confPath = PbGlobalData.getInstance().getPbresConfPathWithFileName("PbPrivacy.json");
            String jsonString = fileService.readFileWithPath(confPath);
            // An empty file returns "" without caching, so later calls read the file again.
            if (TextUtils.isEmpty(jsonString))
                return "";

            // If parsing yields null, the next call reads and parses the file again.
            cachedJsonObject = (JSONObject) JSONValue.parse(jsonString);
        }

        if (cachedJsonObject == null)
            return "";

        // Returns null for a field the JSON does not contain.
        return cachedJsonObject.getAsString(fieldName);
    }

    /**
     * 获取详情页是否支持资讯的配置状态
     *
     * @return true 支持资讯，false 不支持资讯
     */
    public boolean getHQNewsConfig() {
        if (fiveGearConfig == null) {
            initHqConfigIni();
        }
        // Unlike the five-gear getters, this reads fiveGearConfig without a null check, so it
        // relies on initHqConfigIni always setting it. A missing key defaults to supporting news.
        String defaultShow = fiveGearConfig.ReadString("DetailPage", "supportNews", "1");
        // Only "1" means supported. "0" or any other configured text turns news off.
        if ("1".equals(defaultShow)) {
            return true;
        } else {
            return false;
        }
    }

    /*************************welvilio SDK*******************************/
    //welvilio SDK welvilioAppid
    public String getBoRuiAppId(){
        // Both welvilio values come from the welvilioAgent section of PbThirdSDKConfig.cfg and are
        // "" when absent.
        return getThirdSdkConfig().ReadString("welvilioAgent", "welvilioAppid", "");
    }

    //welvilio SDK welvilioUploadAddress
    public String getBoRuiAddress(){
        return getThirdSdkConfig().ReadString("welvilioAgent", "welvilioUploadAddress", "");
    }
}
