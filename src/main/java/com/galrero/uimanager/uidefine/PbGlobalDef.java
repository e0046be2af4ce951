/*
 * Holds only public static final constants, so other classes share one spelling of each: file and
 * folder names, JSON and request key strings, SharedPreferences names, status names, relative H5
 * page paths and one boolean switch. It has no state and no methods. Every field is a compile-time
 * constant, so javac copies its value into each class that uses it. Changing a value here
 * therefore means rebuilding those classes too.
 */
package com.galrero.uimanager.uidefine;

/**
 * 全局静态常量定义类
 */
public class PbGlobalDef {
    // SDK调用的APP软件号
    public static final int SOFT_NUMBER_BYDS_ANDROID = 5090002;

    //加载web资源时加载的文件名称
    public static final String FILENAME_NATIVE = "native";
    /**
     * Together with FILENAME_NATIVE these are bare names with no extension or slash. FILENAME_WEB0
     * matches the first path segment of the OPTION_ZHCL_SM_URL_* paths near the end of the class.
     */
    public static final String FILENAME_PBRES = "pbres";
    public static final String FILENAME_WEB0 = "web0";
    public static final String FILENAME_WEB1 = "web1";

    //pagemanager请求参数
    public static final String PAGE_ID = "pageId";
    /**
     * The leading underscores and the trailing colon are part of the value, so any code comparing
     * against it must use this exact string.
     */
    public static final String JSONOBJECT = "___jsonObject:";


    // 通用key值
    public static final String PBKEY_ERRORCODE = "errorCode";
    public static final String PBKEY_STATUS = "status";
    public static final String PBKEY_ERRORMSG = "errorMsg";

    //模块通用consumArg参数
    public static final String PBKEY_REQNO = "requestNO";
    public static final String PBKEY_MODULEID = "moduleId";
    /**
     * These frame and last-pack keys go with PbUIMsgDef.MSG_UI_DATA_REP_RETURN, whose own comment
     * ties partial returns to the isLastPack flag.
     */
    public static final String PBKEY_ALLFRAME = "allFrame";         //报文总帧数
    public static final String PBKEY_CURRENTFRAME = "currentFrame";   //报文当前帧数
    public static final String PBKEY_ISLASTPACK = "isLastPack";       //是否最后一包

    public static final String PBKEY_RESERVID = "reservId";
    public static final String PBKEY_FUNCTIONNO = "functionNO";
    public static final String PBKEY_RECVER = "recver";
    public static final String PBKEY_SIZE = "size";
    public static final String PBKEY_OWNER = "owner";

    //交易数据推送json key
    public static final String PBKEY_JDATA = "jData";
    //通用配置提前key
    public static final String PBKEY_WUDANG_OPEN = "PbKey_OpenWudang";
    public static final String PBKEY_WP_TIME_ZONE_OPEN = "PbKey_WaiPan_Time_Zone";

    /* 开启指纹认证协议 */
    public static final String PBKEY_FINGERPRINT_AUTH_REPLY = "authReply";
    public static final String PBKEY_USERDEFAULTS_CLOUD_CERTIFY_ACCOUNT = "PbKey_UserDfaults_Cloud_Certify_Account";

    // ---sharedPreference---
    public static final String APP_PREFERENCE = "com.galrero.preference.application";
    /**
     * The two preference names are dotted, package-style strings, so the two stores stay separate
     * only while the strings differ.
     */
    public static final String PBUIMANAGER_PREFERENCE = "com.galrero.preference.uimanager";
    public static final String APP_CONFIG_PREFERENCE = "";
    public static final String PREF_KEY_VISITOR_ISLOGIN = "visitorlogin";
    public static final String MAC_ADDRESS_PREFERENCE = "macaddress";

    // 定义配置文件名称
    public static final String PBFILE_MAIN_CFG = "PbMain.cfg";//主配置，主要包含hq链接和交易链接，独立服务器的链接
    public static final String PBFILE_TRADE_CONFIG = "PbTradeConfig.ini";//交易配置信息
    public static final String PBFILE_HQ_CONFIG = "PbHQConfig.ini";//行情配置
    public static final String PBFILE_HQ_PROTOCOL_FILE = "pbtransclnt.xml";//行情协议文件
    public static final String PBFILE_HQ_SERVER_CONFIG = "hqserver.cfg"; //行情服务器数据
    public static final String PBFILE_TRADE_SERVER_CONFIG = "tradeserver.cfg";//交易服务器数据
    public static final String PBFILE_TRADE_SERVER_CONFIG_SPEED = "tradeserverspeed.cfg";//交易服务器测速数据
    public static final String PBFILE_DAYLIGHT = "daylight.ini";//夏令时配置
    public static final String PBFILE_APP_NAV_CFG = "PbAppNavConfig.cfg";//App导航配置
    public static final String PBFILE_HQ_GP_MBUSERMARKET = "PbStockAloneMarket.xml"; //股票行情市场配置
    public static final String PBFILE_INDEXLIST_CFG = "PbIndexConfig.json"; // 指数列表配置-行情指标
    public static final String PBFILE_HQ_ZHISHUCONFIG = "PbHQZhiShu.ini"; // 指数列表配置
    public static final String PBFILE_STOCK_MENU_SETTING = "PbStockMenuSetting.xml"; // 股票自定义菜单配置
    public static final String PBFILE_HQ_WP_MBUSERMARKET = "PbWaiPanMarket.xml"; // 外盘行情市场配置
    public static final String PBFILE_SEARCH_MARKET_LEVEL = "PbSearchMarketLevel.json"; // 股票首页搜索配置
    public static final String PBFILE_HQ_QH_MBUSERMARKET = "PbQiHuoMarket.xml";//期货行情市场配置
    /**
     * Unlike its neighbours this file name is purely numeric, so search for the constant rather
     * than a descriptive name when tracing where it is used.
     */
    public static final String PBFILE_HQ_QH_CONFIG_ZLHY = "1000.ini";//期货主力合约
    public static final String PBFILE_HQ_GJS_MBUSERMARKET = "PbGoldMarket.xml";//贵金属市场配置
    public static final String PBFILE_SHGOLD_TRADELIST = "PbShGoldTradeList.ini"; // 黄金交易配置
    public static final String PBFILE_HQ_XH_MBUSERMARKET = "PbCashMarket.xml";//期货期现货市场配置
    public static final String PBFILE_HQ_MINE_DEFAULT_SETTING_MARKET = "PbMineHQDefaultTitle.xml"; //期权市场配置-市场默认配置，根据期权1436配置
    public static final String PBFILE_HQ_MINE_USER_SETTING_MARKET = "PbMineHQUserSelectTitle.json"; //期权市场配置-市场自定义配置


    /**
     * There is one preference name per market abbreviation. The trailing comments tag each with
     * the same abbreviation as a PBFILE_*_TITILE_SETTTING pair below. For example, gp lines up
     * with PbStockAloneTitleSetting.xml and PbStockAloneTitleSetting.dat.
     */
    public static final String GP_TITLE_CONFIG_PREFERENCE = "gpconfigpref";//gp
    public static final String GP_ZS_TITLE_CONFIG_PREFERENCE = "gpzsconfigpref";//指数gp
    public static final String QQ_TITLE_CONFIG_PREFERENCE = "qqconfigpref";//qq
    public static final String QH_TITLE_CONFIG_PREFERENCE = "qhconfigpref";//qh
    public static final String QHQQ_TITLE_CONFIG_PREFERENCE = "qhqqconfigpref";//qhqq
    public static final String WP_TITLE_CONFIG_PREFERENCE = "wpconfigpref";//wp
    public static final String XH_PANKOU_TITLE_CONFIG_PREFERENCE = "xhpankouconfigpref";//xhpankou
    public static final String GJS_TITLE_CONFIG_PREFERENCE = "gjsconfigpref";//GJS
    public static final String XH_TITLE_CONFIG_PREFERENCE = "xhconfigpref";//XH
    public static final String SELF_TITLE_CONFIG_PREFERENCE = "selfconfigpref";//self

    public static final String PBFILE_GP_TITILE_SETTTING = "PbStockAloneTitleSetting.xml";//gp
    public static final String PBFILE_GP_ZS_TITILE_SETTTING = "PbStockZSTitleSetting.xml";//gpzs
    public static final String PBFILE_QQ_TITILE_SETTTING = "PbQQTitleSetting.xml";//qq
    public static final String PBFILE_QH_TITILE_SETTTING = "PbQHTitleSetting.xml";//qh
    public static final String PBFILE_QHQQ_TITILE_SETTTING = "PbQHQiQuanTitleSetting.xml";//qhqq
    public static final String PBFILE_WP_TITILE_SETTTING = "PbWaiPanTitleSetting.xml";//wp
    public static final String PBFILE_XH_PANKOU_TITLE_SETTTING = "PbCashPankouSetting.xml";//xhpankou
    public static final String PBFILE_GJS_TITILE_SETTTING = "PbGoldTitleSetting.xml";//GJS
    public static final String PBFILE_XH_TITILE_SETTTING = "PbCashTitleSetting.xml";//XH
    public static final String PBFILE_SELF_TITILE_SETTTING = "PbSelfTitleSetting.xml";//自选股紧凑

    /**
     * Each .dat name reuses the base name of the matching .xml above, as with PbQQTitleSetting.xml
     * and PbQQTitleSetting.dat, so a rename has to change both to keep the pair aligned.
     */
    public static final String PBFILE_GP_TITILE_SETTTING_DAT = "PbStockAloneTitleSetting.dat";
    public static final String PBFILE_GP_ZS_TITILE_SETTTING_DAT = "PbStockZSTitleSetting.dat";
    public static final String PBFILE_QQ_TITILE_SETTTING_DAT = "PbQQTitleSetting.dat";
    public static final String PBFILE_QH_TITILE_SETTTING_DAT = "PbQHTitleSetting.dat";
    public static final String PBFILE_QHQQ_TITILE_SETTTING_DAT = "PbQHQiQuanTitleSetting.dat";
    public static final String PBFILE_WP_TITILE_SETTTING_DAT = "PbWaiPanTitleSetting.dat";
    public static final String PBFILE_XH_PANKOU_TITLE_SETTTING_DAT = "PbCashPankouSetting.dat";
    public static final String PBFILE_GJS_TITILE_SETTTING_DAT = "PbGoldTitleSetting.dat";
    public static final String PBFILE_SELF_TITILE_SETTTING_DAT = "PbSelfTitleSetting.dat";
    public static final String PBFILE_XH_TITILE_SETTTING_DAT = "PbCashTitleSetting.dat";

    public static final String PBFILE_WP_TRADECFG = "PbWaiPanTradeConfig.ini"; //外盘交易配置
    public static final String PBFILE_XH_TRADECFG = "PbCashTradeConfig.ini"; //现货交易配置

    public static final String PBFILE_PRIVACY_CONFIG = "PbPrivacy.json";

    public static final String HOME_TITLE_CONFIG_PREFERENCE = "homeconfigpref";
    public static final String PBFILE_HOME_ZUIXINLIULAN_FILE = "PbHomeThreeContracts.json";
    public static final String PBFILE_YUN_CONDITIONTRADE_CFG = "PbYunConditionTrade.json";
    public static final String PBFILE_HOME_YUNCONFIG_FILE = "yuntzmodule.cfg";
    public static final String PBFILE_HQ_CERTIFY_TOKEN_INFO_LOCAL = "PbHQCertifyTokenInfo.json";

    public static final String PBFILE_H5_HOMEPAGE_CONFIG = "main_new.json";
    public static final String PBFILE_PAGEID_AND_URL_CFG = "PbPageIdH5ModuleContrast.cfg";
    public static final String PBFILE_COMM_CONFIG = "PbCommConfig.ini";
    public static final String PBFILE_THEME_CFG = "PbThemeConfig.json";

    //铃声
    public static final String PBFILE_RING = "rings/";
    /**
     * The value is PBFILE_RING followed by a file name: "rings/" + "PackagePbSound.json" gives
     * "rings/PackagePbSound.json". If the folder changes, both constants must change together.
     */
    public static final String PBFILE_RING_JSON_FILE = "rings/PackagePbSound.json";
    //压缩包版本信息
    public static final String PBFILE_NATIVE_VERSION_CFG = "pbNativeVer.cfg";
    public static final String PBFILE_INDEXLIST_USER_CFG = "PbIndexUserConfig.json";
    public static final String PBFILE_THIRD_SDK_CFG = "PbThirdSDKConfig.cfg";
    public static final String PBFILE_H5_CONFIG_CENTER = "PbSettingForH5.json";
    public static final String PBFILE_THREEV_POLICY_FILE = "Pb3vpolicy.xml";
    // h5风险揭示书
    public static final String PBFILE_RISK_BOOK_NAME = "PbOptionRiskDisclosure.txt";
    public static final String PBFILE_FINGER_PRINT_LOGIN_CFG_TEXT = "PbTradeOpenBiomAuthProtocol.txt";
    public static final String PBFILE_CLOUD_SELF_SERVER = "selfstockserver.cfg";
    // APP本地风险揭示书
    public static final String PBFILE_TRADE_RISK_BOOK_NAME = "PbTradeRiskBook.txt";
    public final static String PB_RISK_BOOK_SIGN_INFO = "pb_risk_book_sign_info.txt";
    public static final String SHOWED_LOCATION_PERMISSION_ALERT = "showed_location_permission_alert_pref";
    public final static String TJD_TRIGGERED = "tjd_triggered";
    public static final String PB_STOCK_RISK_DISCLOSURE_TXT = "PbStockRiskDisclosure.txt";//股票风险提示书
    public static final String PB_RZRQ_RISK_DISCLOSURE_TXT = "PbRZRQRiskDisclosure.txt";//融资融券风险提示书
    public static final String PB_OPTION_RISK_DISCLOSURE_TXT = "PbOptionRiskDisclosure.txt"; // 期权风险提示书 文件名
    public static final String PB_PRIVACY_POLICIES_INI = "PbPrivacyPolicies.ini";

    /**
     * These names come in pairs: each *_CHANGE_ACTION string names a status change, and the
     * matching *_CONNECT_STATUS string names the status value. The JY side adds a third name,
     * JY_CONNECT_EXT_STATUS.
     */
    public static final String HQ_CONNECT_STATUS_CHANGE_ACTION = "hqConnectStatusChange";
    public static final String HQ_CONNECT_STATUS = "hqConnectStatus";
    public static final String JY_CONNECT_STATUS_CHANGE_ACTION = "jyConnectStatusChange";
    public static final String JY_CONNECT_STATUS = "jyConnectStatus";
    public static final String JY_CONNECT_EXT_STATUS = "jyConnectExtStatus";


    //期权中华顺美风险提示书H5链接地址	/web0/modules/trade/index.html#/option/strategy
    public static final String OPTION_ZHCL_SM_URL_SH = "web0/modules/trade/index.html#/option/strategy";    //上交所
    /**
     * This is the same page path as the SH variant with sz appended after the '#' fragment. Both
     * paths are relative, with no leading slash, and begin with the web0 folder.
     */
    public static final String OPTION_ZHCL_SM_URL_SZ = "web0/modules/trade/index.html#/option/strategysz";    //深交所

    /*
     *针对命名冲突问题，添加编译开关
     */
    public static final boolean	SDK_FOR_SHENWAN_MEIERYA = false;
}
