/*
 * Holds the fixed values the rest of the app shares: relative paths to embedded web pages, integer
 * codes for pages, tabs, list sizes, screen requests and task notices, string keys for stored
 * settings, and default values for those settings. No logic runs here; callers read the fields
 * directly, so each value is shared program-wide. The final int, boolean and String fields are
 * compile-time constants that the Java compiler copies into every class that reads them, so
 * changing one means rebuilding those classes. A few fields are static but not final, and any code
 * can reassign them at runtime for the whole app.
 */
package com.galrero.pbmobile.constants;

/**
 * APP相关的参数
 */
public class PbAppConstants {

    /**
     * Final and true, so it is a compile-time constant: a branch on it is fixed at build time, and
     * the compiler may drop code guarded by a constant false condition.
     */
    public static final boolean IS_CTP = true;
    /**
     * Not final, unlike IS_CTP, so it is read at runtime rather than inlined, and any code can
     * switch it; it stays true until something assigns it.
     */
    public static boolean DEBUG_MODE = true;

    /**
     * These web paths are relative, with no scheme or leading slash, so they only resolve after a
     * caller joins them to a base location; the web1 paths here and the web0 trading paths below
     * differ in their first segment.
     */
    public static final String APP_HOMEPAGE_URL = "web1/modules/main_new/index.html";
    public static final String HOME_VERIFY_URL = "web1/modules/reg/index.html";
    /**
     * Unlike its neighbours this is an absolute https address, so it must not be joined to a base
     * location the way the relative paths are.
     */
    public static final String NEWS_CJRL_URL = "https://news.example/Data/CAIJING/FinancialCalendarNosge.html";
    public static final String NEWS_LIST_URL = "web1/modules/info/index.html";
    /**
     * Ends in "#/", so the page opens at the root route of its fragment; anything appended after
     * it lands in the fragment, not in the file path.
     */
    public static final String MY_SETTING_HOME_URL = "web1/modules/mine/index.html#/";

    /**
     * Trading home pages, one module folder per product under web0; each ends in index.html with
     * no route, so the module opens on its default view.
     */
    public static final String TRADE_FUTURE_HOMEPAGE_URL = "web0/modules/future/index.html";
    public static final String TRADE_SPOT_HOMEPAGE_URL = "web0/modules/spot/index.html";
    public static final String TRADE_STOCK_HOMEPAGE_URL = "web0/modules/stock/index.html";
    public static final String TRADE_OUTSIDE_HOMEPAGE_URL = "web0/modules/waipan/index.html";
    public static final String TRADE_GOLD_HOMEPAGE_URL = "web0/modules/gold/index.html";
    public static final String TRADE_STOCK_RZRQ_HOMEPAGE_URL = "web0/modules/margin/index.html";
    public static final String TRADE_OPTION_HOMEPAGE_URL = "web0/modules/option/index.html";

    /**
     * These point at single views inside the product modules rather than their index pages; the
     * gold and spot groups each come as three files named dl, po and en.
     */
    public static final String TRADE_FOUND_DETAIL_URL = "web0/modules/future/view/future-st.html";
    public static final String TRADE_FOUND_DETAIL_URL_WP = "web0/modules/waipan/view/futureNow.html";
    public static final String TRADE_BANK_TRANSFER_URL = "web0/modules/future/view/future-transfer-query.html";
    public static final String TRADE_GOLD_CJ_URL = "web0/modules/gold/view/gold-dl.html";
    public static final String TRADE_GOLD_CC_URL = "web0/modules/gold/view/gold-po.html";
    public static final String TRADE_GOLD_WT_URL = "web0/modules/gold/view/gold-en.html";
    public static final String TRADE_SPOT_CJ_URL = "web0/modules/spot/view/spot-dl.html";
    public static final String TRADE_SPOT_CC_URL = "web0/modules/spot/view/spot-po.html";
    public static final String TRADE_SPOT_WT_URL = "web0/modules/spot/view/spot-en.html";

    //用于share url的H5识别参数
    public static final String FROM_SHARE_URL               = "SHARE_URL";
    //H5 JS桥名
    public static final String H5_JS_BRIDGE_NAME            = "pbE";
    /**
     * The bridge name above and this callback name are plain strings shared with page scripts, so
     * a change to either must be matched in those scripts.
     */
    public static final String H5_JS_CALLBACK_FUNC_NAME     = "callback";

    //用于区分本地和云端自选股同步
    public static final boolean SELF_LOCAL = true;
    /**
     * Opposite booleans, so one boolean argument picks the sync source: passing SELF_LOCAL means
     * true and SELF_CLOUND means false.
     */
    public static final boolean SELF_CLOUND = false;

    /*
     * 预/告警设置
     */
    public static final String PB_YTZ_URL_ALERT = "web0/modules/alerted/index.html#/alert/3?";//告警中的弹框
    /**
     * Paths ending in "?" expect a query string appended directly, e.g. PB_YTZ_URL_ALERT +
     * "key=value" gives ".../index.html#/alert/3?key=value"; because the "?" comes after "#", the
     * parameters sit inside the fragment and are read by the page's own routing, not sent with the
     * page request.
     */
    public static final String PB_YTZ_URL_CONDITION_ADD = "web0/modules/condition/index.html#/setCon/3?";//条件单中的弹框
    /**
     * List routes end in a number instead of "?", so they are complete and used as they are;
     * mobile lists use /1 and pc lists /2, while the dialog routes in this group use /3 and /4.
     */
    public static final String PB_YTZ_URL_CONDITION_MOBILE_LIST = "web0/modules/condition/index.html#/mobileList/1";//移动单列表
    public static final String PB_YTZ_URL_CONDITION_PC_LIST = "web0/modules/condition/index.html#/pcList/2";//pc单列表
    public static final String PB_YTZ_URL_ALERT_LIST = "web0/modules/alerted/index.html#/mobileList/1";//告警 列表
    public static final String PB_YTZ_URL_CONDITION_EDIT = "web0/modules/condition/index.html#/editCon/4?";//条件单中的弹框
    /**
     * Ends in "conditionID=", so the caller appends only the id, e.g. adding 42 gives
     * "...#/editCon/4?conditionID=42"; PB_YTZ_URL_CONDITION_EDIT shares the route but leaves the
     * whole query to the caller.
     */
    public static final String PB_YTZ_URL_CONDITION_REVISE ="web0/modules/condition/index.html#/editCon/4?conditionID=";//条件单中的弹框


    /*
     * 止损止赢
     */
    public static final String PB_YTZ_URL_ZSZY_MOBILE_LIST ="web0/modules/stopProfit/index.html#/mobileList/1";
    /**
     * Same pattern as the condition group: the list routes carry /1 for mobile and /2 for pc and
     * are complete, while the add and modify routes end in "?" and need a query appended.
     */
    public static final String PB_YTZ_URL_ZSZY_PC_LIST ="web0/modules/stopProfit/index.html#/pcList/2";
    public static final String PB_YTZ_URL_ZSZY_ADD ="web0/modules/stopProfit/index.html#/slAdd?";
    public static final String PB_YTZ_URL_ZSZY_EDIT ="web0/modules/stopProfit/index.html#/slmodify?";


    /*
    终端支持的产品类型
     */
    public static final int VIRTUAL = 2;
    /**
     * The values 2 and 3 also appear in other int groups in this class, such as MAIN_PAGE_HQ and
     * MAIN_PAGE_TRADE, so a stored int only means a product type where that group is known.
     */
    public static final int PREMIUM = 3;

    /*
    行情初始化界面
     */
    public static final int HQ_PAGE_GUPIAO = 10;
    /**
     * Page codes run from 10 to 20 without gaps; 10, 11 and 20 are also used by the trade login
     * request and result codes, so a switch holding case labels from both groups would not compile
     * because of duplicate labels.
     */
    public static final int HQ_PAGE_QIHUO = 11;
    public static final int HQ_PAGE_QIQUAN = 12;
    public static final int HQ_PAGE_XIANHUO = 13;
    public static final int HQ_PAGE_GUIJINSHU = 14;
    public static final int HQ_PAGE_WODEHANGQING = 15;
    public static final int HQ_PAGE_WAIHUI = 16;
    public static final int HQ_PAGE_ALL = 17;
    public static final int HQ_PAGE_WAIPAN = 18;
    public static final int HQ_PAGE_GEGU = 19;
    public static final int HQ_PAGE_QIHUOQIQUAN = 20;

    /*
    行情服务器选择
     */
    public static final String HQ_SERVER_INDEX = "hq_server_index";
    /**
     * Request and result codes for the quote server choice; here the result code 22 sits below the
     * request code 23, the reverse of the login pairs further down, so the two must not be swapped
     * by position.
     */
    public static final int HQ_SERVER_RESULT = 22;
    public static final int HQ_SERVER_REQUEST = 23;
    public static final int HQ_TREND_LINE_DAYS = 5;

    /*
        自选股分栏状态
        */
    public static final int ZIXUAN_MARKET_ALL = 100;
    /**
     * Column codes start at 100, which keeps them distinct from the page codes 10 to 20 and the
     * main tab codes 0 to 4; ALL is 100 and the six market columns follow as 101 to 106.
     */
    public static final int ZIXUAN_MARKET_GUPIAO = 101;
    public static final int ZIXUAN_MARKET_QIHUO = 102;
    public static final int ZIXUAN_MARKET_QIQUAN = 103;
    public static final int ZIXUAN_MARKET_XIANHUO = 104;
    public static final int ZIXUAN_MARKET_GUIJINSHU = 105;
    public static final int ZIXUAN_MARKET_WAIHUI = 106;

    /*
    主界面分栏
     */
    public static final int MAIN_PAGE_HOME = 0;
    /**
     * Tabs run from 0 to 4 with no gaps, HOME first, so the five values can index a five-element
     * array directly.
     */
    public static final int MAIN_PAGE_SELFSTOCK = 1;
    public static final int MAIN_PAGE_HQ = 2;
    public static final int MAIN_PAGE_TRADE = 3;
    public static final int MAIN_PAGE_MY = 4;

    /*
    行情列表
     */
    public static final int LIST_HEADER_ITEMS = 19;
    /**
     * Fixed entry counts, one per quote list kind; they are separate numbers rather than offsets,
     * so changing one does not shift any other.
     */
    public static final int LIST_GP_ITEMS = 23;
    public static final int LIST_QH_ITEMS = 18;
    public static final int LIST_SELF_ITEMS = 52;     //自选股列表项个数
    public static final int LIST_XH_ITEMS = 20;
    public static final int LIST_GJS_ITEMS = 17;
    public static final int LIST_WP_ITEMS = 18;

    public static final int TLIST_HEADER_ITEMS = 34;

    /*
    快速买入买出每页固定表象个数定义
     */
    //买入卖出表格的最大行数
    public static final int BUY_SELL_LIST_MAX_ROW_NUM = 5;

    /*
    定义MY任务通知
     */
    public interface MYTASKTYPE {
        /**
         * Fields in an interface are implicitly public, static and final, so these task codes act
         * like the class constants and are read as PbAppConstants.MYTASKTYPE plus the name; the
         * values run from 6 to 25 with no gaps or repeats.
         */
        int QQ_ORDER_WT_REFRESH = 6;
        int QQ_WT_REFRESH = 7;
        int QQ_CC_REFRESH = 8;
        int QQ_CHENGJIAO_REFRESH = 9;
        int QQ_ORDER_REFRESH_ZJ = 10;
        int QQ_ORDER_WT_REQUEST = 11;
        int QQ_WT_REQUET = 12;
        int QQ_CJ_REFRESH = 13;
        int QQ_ORDER_CJHB = 14;
        int QQ_ORDER_CD_RESPONSE = 15;
        int QQ_ORDER_WT_RESPONSE = 16;
        int QQ_WT_REQUEST_DRWT = 17;
        int QQ_ORDER_QUERY = 18;
        int QQ_ORDER_QUERY_INCRE = 19;
        int QQ_XINGQUAN_REFRESH_CC = 20;
        int QQ_XINGQUAN_REFRESH_WT = 21;
        int QQ_XINGQUAN_REFRESH_KC = 22;
        int QQ_ORDER_REFRESH = 23;
        int QQ_ORDER_REQUEST_KMSL = 24;
        int QQ_ORDER_REQUEST_HQ = 25;
    }

    /**
     * On is 0 and off is 1, so an int field never assigned, which Java starts at 0, reads as on.
     */
    public static final int NOTICE_ON = 0;      //提示音开
    public static final int NOTICE_OFF = 1;     //提示音关

    /*
    交易登录相关
     */
    public static final String TRADE_LOGIN_TYPE_INDEX = "LoginTypeIndex";
    /**
     * Request and result codes come in pairs with the result one above the request: 10/11 for
     * login type, 20/21 for login server and 30/31 for MNJY.
     */
    public static final int TRADE_LOGIN_TYPE_REQUEST = 10;
    public static final int TRADE_LOGIN_TYPE_RESULT = 11;
    public static final String TRADE_LOGIN_SERVER_INDEX = "LoginServerIndex";
    public static final int TRADE_LOGIN_SERVER_REQUEST = 20;
    public static final int TRADE_LOGIN_SERVER_RESULT = 21;
    public static final int TRADE_LOGIN_MNJY_OPEN_REQUEST = 30;
    public static final int TRADE_LOGIN_MNJY_RESULT = 31;

    /**
     * Keys for the saved login configuration; values are stored under these exact strings, so
     * renaming one makes the app miss whatever was saved under the old text, and the same holds
     * for every PREF_KEY field in this class.
     */
    public static final String PREF_KEY_TRADE_LOGIN_CONFIG = "tradeLoginConfig";
    public static final String PREF_KEY_TRADE_LOGIN_TYPE = "LoginType";
    public static final String PREF_KEY_TRADE_LOGIN_TYPE_LIST = "LoginTypeList";
    public static final String PREF_KEY_TRADE_LOGIN_SERVER = "Node";
    public static final String PREF_KEY_TRADE_LOGIN_SERVER_LIST = "NodeList";
    public static final String PREF_KEY_TRADE_ACCOUNT = "Account";
    public static final String PREF_KEY_TRADE_ACCOUNT_TYPE = "AccType";
    public static final String PREF_KEY_TRADE_CHECK_TYPE = "CheckType";
    public static final String PREF_KEY_TRADE_TIMEOUT = "Timeout";
    /**
     * Distinct from the IsSaveAccount key near the end of the class; the two strings differ, so
     * they name separate stored values.
     */
    public static final String PREF_KEY_SAVE_ACCOUNT_INFO = "saveAccountInfo";
    public static final String PREF_KEY_TRADE_FUTURE_BOTTOMS = "trade_future_bottoms";

    /*
    交易类型名称
     */
    public static final String TRADE_ACCOUNT_TYPENAME_ZJZH = "资金账号";
    /**
     * Plain String labels; any code that compares a name with one of these needs the exact same
     * characters, including the parentheses in TRADE_TYPENAME_MARGIN.
     */
    public static final String TRADE_ACCOUNT_TYPENAME_KHH = "客户号";
    public static final String TRADE_TYPENAME_QH = "期货交易";
    public static final String TRADE_TYPENAME_HJ = "黄金交易";
    public static final String TRADE_TYPENAME_XH = "现货交易";
    public static final String TRADE_TYPENAME_QQ = "股票期权交易";
    public static final String TRADE_TYPENAME_ZQ = "普通沪深交易";
    public static final String TRADE_TYPENAME_MARGIN = "融资融券交易(信用交易)";
    public static final String TRADE_TYPENAME_WP = "外盘交易";

    /*
    * 版本更新相关定义
     */
    public static final String PREF_KEY_UPDATE_AVOID_VERSION = "UpdateAvoidVersion";

    /*
    隐私政策
     */
    public static final String PREF_KEY_PRIVACY_POLICY = "PREF_KEY_PRIVACY_POLICY";
    /**
     * Two separate keys: PREF_KEY_PRIVACY_POLICY, whose value is its own field name, and a version
     * key kept beside it.
     */
    public static final String PREF_KEY_PRIVACY_POLICY_VERSION = "PrivacyPolicyVersion";

    /*
    下单界面样式
     */
    public static final int TRADE_ORDER_UI_STYLE_TRADITIONAL = 0;
    /**
     * Order screen styles use 0 and 1 for traditional and three-button, the QQ normal and advanced
     * styles continue at 2 and 3, and the two button modes restart at 0 and 1, so a mode value and
     * a style value of 0 or 1 are not interchangeable.
     */
    public static final int TRADE_ORDER_UI_STYLE_THREE_BUTTON = 1;
    public static final int TRADE_QQ_ORDER_UI_STYLE_NORMAL = 2;
    public static final int TRADE_QQ_ORDER_UI_STYLE_ADVANCED = 3;
    public static final int QQ_GAOJI_BUTTON_UI_MODE_A = 0;
    public static final int QQ_GAOJI_BUTTON_UI_MODE_B = 1;

    /*
    告警提醒设置
     */
    public static int DEFAULT_ALERT_INTERVAL = 10;
    /**
     * The interval default above is not final and starts at 10, so code can change it at runtime;
     * these three booleans are fixed: ring off, continuous ring on, vibration off.
     */
    public static final boolean DEFAULT_RING_ON = false;
    public static final boolean DEFAULT_RING_CONTINOUS = true;
    public static final boolean DEFAULT_VIB_OPEN = false;
    public static final String PREF_KEY_ALERT_INTERVAL_VALUE = "alert_setting_ring_interval_value";
    /**
     * After the interval, method and mode keys, each event kind (cancel, condition, deal, entrust,
     * network, price) has three keys ending in ring_on, ring_type and vib_open, 18 in all, so a
     * new event kind needs all three.
     */
    public static final String PREF_KEY_ALERT_METHOD = "alert_setting_alert_method";
    public static final String PREF_KEY_ALERT_MODE = "alert_setting_ring_mode";
    public static final String PREF_KEY_ALERT_CANCEL_RING = "alert_setting_cancel_ring_on";
    public static final String PREF_KEY_ALERT_CANCEL_RING_TYPE = "alert_setting_cancel_ring_type";
    public static final String PREF_KEY_ALERT_CANCEL_VIB = "alert_setting_cancel_vib_open";
    public static final String PREF_KEY_ALERT_CONDITION_RING = "alert_setting_condition_ring_on";
    public static final String PREF_KEY_ALERT_CONDITION_RING_TYPE = "alert_setting_condition_ring_type";
    public static final String PREF_KEY_ALERT_CONDITION_VIB = "alert_setting_condition_vib_open";
    public static final String PREF_KEY_ALERT_DEAL_RING = "alert_setting_deal_ring_on";
    public static final String PREF_KEY_ALERT_DEAL_RING_TYPE = "alert_setting_deal_ring_type";
    public static final String PREF_KEY_ALERT_DEAL_VIB = "alert_setting_deal_vib_open";
    public static final String PREF_KEY_ALERT_ENTRUST_RING = "alert_setting_entrust_ring_on";
    public static final String PREF_KEY_ALERT_ENTRUST_RING_TYPE = "alert_setting_entrust_ring_type";
    public static final String PREF_KEY_ALERT_ENTRUST_VIB = "alert_setting_entrust_vib_open";
    public static final String PREF_KEY_ALERT_NETWORK_RING = "alert_setting_network_ring_on";
    public static final String PREF_KEY_ALERT_NETWORK_RING_TYPE = "alert_setting_network_ring_type";
    public static final String PREF_KEY_ALERT_NETWORK_VIB = "alert_setting_network_vib_open";
    public static final String PREF_KEY_ALERT_PRICE_RING = "alert_setting_price_ring_on";
    public static final String PREF_KEY_ALERT_PRICE_RING_TYPE = "alert_setting_price_ring_type";
    public static final String PREF_KEY_ALERT_PRICE_VIB = "alert_setting_price_vib_open";

    /*
    指标参数设置
     */
    public static final String PREF_KEY_MA = "set_ma";
    /**
     * Each key pairs with the PREF_NUM_ default of the same suffix in the next block, e.g.
     * PREF_KEY_MACD with PREF_NUM_MACD.
     */
    public static final String PREF_KEY_MACD = "set_macd";
    public static final String PREF_KEY_KDJ = "set_kdj";
    public static final String PREF_KEY_RSI = "set_rsj";
    public static final String PREF_KEY_WR = "set_wr";
    public static final String PREF_KEY_BIAS = "set_bias";
    public static final String PREF_KEY_DMI = "set_dmi";
    public static final String PREF_KEY_ATR = "set_atr";
    //指标参数默认值
    public static final String PREF_NUM_MA = "5,10,20,40,60";
    /**
     * Defaults are comma-separated period lists: MA has five values and MACD three; WR and ATR are
     * single numbers with no comma, so a parser that splits on commas must accept a one-element
     * result, e.g. "14" gives just 14.
     */
    public static final String PREF_NUM_MACD = "12,26,9";
    public static final String PREF_NUM_KDJ = "9,3,3";
    public static final String PREF_NUM_RSI = "7,14";
    public static final String PREF_NUM_WR = "14";
    public static final String PREF_NUM_BIAS = "6,12,24";
    public static final String PREF_NUM_DMI = "14,6";
    public static final String PREF_NUM_ATR = "15";

    /*
    K线/分时显示设置
     */
    public static int DEFAULT_BAND_RATE = 15;
    /**
     * The two band ints on this and the line above are not final, starting at 15 and 5, so any
     * code can change them for the whole app at runtime; the crossline default is fixed at false.
     */
    public static int MIN_BAND_KLINE_NUM = 5;
    public static final boolean DEFAULT_CROSSLINE_FOLLOW_KLINE = false;
    /**
     * Several keys in this group, such as PREF_KEY_KLINE_SCALE_WIDTH, use the field name itself as
     * the stored key string.
     */
    public static final String PREF_KEY_BAND_PRICE_SET = "BandHighLowPriceSetting";
    public static final String PREF_KEY_BAND_RATE = "band_highlow_rate_value";
    public static final String PREF_KEY_KLINE_SCALE_WIDTH = "PREF_KEY_KLINE_SCALE_WIDTH";
    public static final String PREF_KEY_IS_CROSSLINE_FOLLOW_KLINE = "PREF_KEY_IS_CROSSLINE_FOLLOW_KLINE";
    public static final String PREF_KEY_IS_DRAW_LINE_TRADE_SHOW = "PREF_KEY_IS_DRAW_LINE_TRADE_SHOW";
    public static final String PREF_KEY_IS_ENTRUST_LINE_SHOW = "PREF_KEY_IS_ENTRUST_LINE_SHOW";
    public static final String PREF_KEY_IS_HOLDING_LINE_SHOW = "PREF_KEY_IS_HOLDING_LINE_SHOW";
    public static final String PREF_KEY_IS_LANDSCAPE_SUBVIEW_SHOW = "PREF_KEY_IS_LANDSCAPE_SUBVIEW_SHOW";
    public static final String PREF_KEY_IS_SINGLETAP_CHANGE_INDICATOR = "PREF_KEY_IS_SINGLETAP_CHANGE_INDICATOR";
    public static final String PREF_KEY_HXJ_MODE = "PREF_KEY_HXJ_MODE";
    public static final String PREF_KEY_COMMON_QH_CYCLE = "PREF_KEY_COMMON_QH_CYCLE";
    public static final String PREF_KEY_MORE_QH_CYCLE = "PREF_KEY_MORE_QH_CYCLE";

    /*
    行情相关设置
     */
    public static final String PREF_KEY_HQ_SERVER_SELECT = "HQ_SERVER";
    public static final String PREF_KEY_HQ_QUERY_CONDITION = "hq_query_condition";
    /**
     * The QHQH query key is separate from the general query key above it, so the two conditions
     * are stored independently.
     */
    public static final String PREF_KEY_QHQH_HQ_QUERY_CONDITION = "hq_qhqh_query_condition";
    public static final String PREF_KEY_HQ_ZLHY = "hq_zlhy_preference";

    /*
    通用设置
     */
    public static final String PREF_KEY_3v_NOTIFY = "PREF_KEY_3v_NOTIFY";
    public static final String PREF_KEY_FIRST_ENTER_PAGE = "AppFirstEnterPage";
    public static final String PREF_KEY_GESTURE_LOCK_KEY = "gesture_lock";
    public static final String PREF_KEY_HAS_CRASH_LOG = "PREF_KEY_HAS_CRASH_LOG";
    public static final String PREF_KEY_MY_SETTING_CONFIG = "MySettingConfig";
    public static final String PREF_KEY_IS_SELF_SYNC_SET = "IsSelfSyncSet";
    /**
     * Boolean default paired with the IsSelfSyncSet key; it is true, so the setting counts as on
     * until a value has been saved.
     */
    public static final boolean PREF_KEY_IS_SELF_SYNC_SET_DEFAULT = true;
    public static final String PREF_KEY_IS_SYSTEM_MSG_SET = "IsSystemMsgSet";
    public static final String PREF_KEY_IS_YUJING_MSG_SET = "IsYuJingMsgSet";
    public static final String PREF_KEY_IS_TJD_CONFIRM = "PbKey_TradeSetting_ConditionConfirm";

    /*
    期权交易设置
     */
    public static final String PREF_KEY_QQ_GAOJI_BUTTON_UI_MODE = "GaoJiButtonUiMode";
    /**
     * Keys in this group use mixed text styles, for example pref_key_qq_near_deadline next to
     * QQOrderUiStyle; only the exact stored text matters.
     */
    public static final String PREF_KEY_QQ_NEAR_DEADLINE = "pref_key_qq_near_deadline";
    public static final String PREF_KEY_QQ_NOTICE_FIRST_ORDER = "NoticeAtFirstOrder";
    public static final String PREF_KEY_QQ_ORDER_UI_STYLE_SET = "QQOrderUiStyle";
    public static final String PREF_KEY_QQ_OUT_OF_PERCENT_PRICE = "OutOfPercent_price";
    public static final String PREF_KEY_QQ_OUT_OF_PERCENT_VIRTUAL = "OutOfPercent_virtual";
    public static final String PREF_KEY_QQ_SELL_COST = "SellCoverCost";
    public static final String PREF_KEY_QQ_VIRTUAL_VALUE = "NoticeONVirtualValue";

    /*
    期货交易设置
     */
    public static final String PREF_KEY_QH_ORDER_UI_STYLE_SET = "QHOrderUiStyle";
    public static final String PREF_KEY_QH_TRADE_QUICK_TRADE_CONFIRM = "ISQHQuickTradeConfirm";
    public static final String PREF_KEY_QH_TRADE_QUICK_TRADE_STYLE_SET = "ISQHQuickTradeStyle";
    public static final String PREF_KEY_QH_TRADE_TAOBAO_CONFIRM = "ISQHTaoBaoConfirm";
    public static final String PREF_KEY_IS_AUTO_STORAGE_SET_QH = "Is_AUTO_STORAGE_SET_QH";
    public static final String PREF_KEY_COUNT_OR_ASSETS_ORDER_QH = "order_count_assets_qh";

    //成交回报浮动提示
    public static final String PREF_KEY_IS_JY_HB_FDTS_SET_QH = "Is_JYHB_FDTS_Set_QH";
    /**
     * One flag key per product, QH, QQ and WP only.
     */
    public static final String PREF_KEY_IS_JY_HB_FDTS_SET_QQ = "Is_JYHB_FDTS_Set_QQ";
    public static final String PREF_KEY_IS_JY_HB_FDTS_SET_WP = "Is_JYHB_FDTS_Set_WP";

    //下单撤单方式
    public static final String PREF_KEY_IS_XDCDFS_SET_GJS = "Is_XDCDFS_Set_GJS";
    /**
     * One key per product for the order and cancel method, covering GJS, QH, QQ, WP and XH.
     */
    public static final String PREF_KEY_IS_XDCDFS_SET_QH = "Is_XDCDFS_Set_QH";
    public static final String PREF_KEY_IS_XDCDFS_SET_QQ = "Is_XDCDFS_Set_QQ";
    public static final String PREF_KEY_IS_XDCDFS_SET_WP = "Is XDCDFS_Set_WP";
    public static final String PREF_KEY_IS_XDCDFS_SET_XH = "Is XDCDFS_Set_XH";

    //拆单数量
    public static final String PREF_KEY_DEFAULT_CHAIDAN_NUM_GJS = "DEFAULT_CHAIDAN_NUM_GJS";
    /**
     * Split order count keys, one per product: GJS, QH, QQ, WP and XH.
     */
    public static final String PREF_KEY_DEFAULT_CHAIDAN_NUM_QH = "DEFAULT_CHAIDAN_NUM_QH";
    public static final String PREF_KEY_DEFAULT_CHAIDAN_NUM_QQ = "DEFAULT_CHAIDAN_NUM_QQ";
    public static final String PREF_KEY_DEFAULT_CHAIDAN_NUM_WP = "DEFAULT_CHAIDAN_NUM_WP";
    public static final String PREF_KEY_DEFAULT_CHAIDAN_NUM_XH = "DEFAULT_CHAIDAN_NUM_XH";

    //快捷反手
    public static final String PREF_KEY_DEFAULT_KJFS_MODE_GJS = "DefaultKJFSMode_GJS";
    /**
     * KJFS keys cover GJS, QH, QQ and XH only, with no WP key; each product has a mode key, a
     * CHAOYI mode key and a ZDCD time key.
     */
    public static final String PREF_KEY_DEFAULT_KJFS_MODE_QH = "DefaultKJFSMode_QH";
    public static final String PREF_KEY_DEFAULT_KJFS_MODE_QQ = "DefaultKJFSMode_QQ";
    public static final String PREF_KEY_DEFAULT_KJFS_MODE_XH = "DefaultKJFSMode_XH";
    public static final String PREF_KEY_DEFAULT_KJFS_MODE_CHAOYI_GJS = "DefaultKJFSMode_CHAOYI_GJS";
    public static final String PREF_KEY_DEFAULT_KJFS_MODE_CHAOYI_QH = "DefaultKJFSMode_CHAOYI_QH";
    public static final String PREF_KEY_DEFAULT_KJFS_MODE_CHAOYI_QQ = "DefaultKJFSMode_CHAOYI_QQ";
    public static final String PREF_KEY_DEFAULT_KJFS_MODE_CHAOYI_XH = "DefaultKJFSMode_CHAOYI_XH";
    public static final String PREF_KEY_KJFS_ZDCD_TIME_GJS = "KJFS_ZDCD_TIME_GJS";
    public static final String PREF_KEY_KJFS_ZDCD_TIME_QH = "KJFS_ZDCD_TIME_QH";
    public static final String PREF_KEY_KJFS_ZDCD_TIME_QQ = "KJFS_ZDCD_TIME_QQ";
    public static final String PREF_KEY_KJFS_ZDCD_TIME_XH = "KJFS_ZDCD_TIME_XH";

    //快买快卖
    public static final int DEFAULT_KMKM_AUTO_CD_TIME = 0;
    /**
     * The auto CD time default is 0; KMKM keys, unlike KJFS, also cover WP, and QH has an extra
     * _USER count key beside the plain count key.
     */
    public static final String PREF_KEY_DEFAULT_KMKM_MODE_GJS = "DefaultKMKMMode_GJS";
    public static final String PREF_KEY_DEFAULT_KMKM_MODE_QH = "DefaultKMKMMode_QH";
    public static final String PREF_KEY_DEFAULT_KMKM_MODE_QQ = "DefaultKMKMMode_QQ";
    public static final String PREF_KEY_DEFAULT_KMKM_MODE_WP = "DefaultKMKMMode_WP";
    public static final String PREF_KEY_DEFAULT_KMKM_MODE_XH = "DefaultKMKMMode_XH";
    public static final String PREF_KEY_DEFAULT_KMKM_MODE_CHAOYI_GJS = "DefaultKMKMMode_CHAOYI_GJS";
    public static final String PREF_KEY_DEFAULT_KMKM_MODE_CHAOYI_QH = "DefaultKMKMMode_CHAOYI_QH";
    public static final String PREF_KEY_DEFAULT_KMKM_MODE_CHAOYI_QQ = "DefaultKMKMMode_CHAOYI_QQ";
    public static final String PREF_KEY_DEFAULT_KMKM_MODE_CHAOYI_WP = "DefaultKMKMMode_CHAOYI_WP";
    public static final String PREF_KEY_DEFAULT_KMKM_MODE_CHAOYI_XH = "DefaultKMKMMode_CHAOYI_XH";
    public static final String PREF_KEY_KMKM_NUM_GJS = "Default_KMKM_NUM_GJS";
    public static final String PREF_KEY_KMKM_NUM_QH = "Default_KMKM_NUM_QH";
    public static final String PREF_KEY_KMKM_NUM_QH_USER = "Default_KMKM_NUM_QH_USER";
    public static final String PREF_KEY_KMKM_NUM_QQ = "Default_KMKM_NUM_QQ";
    public static final String PREF_KEY_KMKM_NUM_WP = "Default_KMKM_NUM_WP";
    public static final String PREF_KEY_KMKM_NUM_XH = "Default_KMKM_NUM_XH";
    public static final String PREF_KEY_KMKM_ZDCD_TIME_GJS = "KMKM_ZDCD_TIME_GJS";
    public static final String PREF_KEY_KMKM_ZDCD_TIME_QH_NEW = "KJFS_ZDCD_TIME_QH_NEW";
    public static final String PREF_KEY_KMKM_ZDCD_TIME_QQ = "KMKM_ZDCD_TIME_QQ";
    public static final String PREF_KEY_KMKM_ZDCD_TIME_WP = "KMKM_ZDCD_TIME_WP";
    public static final String PREF_KEY_KMKM_ZDCD_TIME_XH = "KMKM_ZDCD_TIME_XH";

    //全平
    public static final String PREF_KEY_DEFAULT_QUANPING_MODE_GJS = "DefaultQuanPingMode_GJS";
    /**
     * QUANPING mode keys cover the same four products as KJFS, each with a plain and a CHAOYI
     * variant.
     */
    public static final String PREF_KEY_DEFAULT_QUANPING_MODE_QH = "DefaultQuanPingMode_QH";
    public static final String PREF_KEY_DEFAULT_QUANPING_MODE_QQ = "DefaultQuanPingMode_QQ";
    public static final String PREF_KEY_DEFAULT_QUANPING_MODE_XH = "DefaultQuanPingMode_XH";
    public static final String PREF_KEY_DEFAULT_QUANPING_MODE_CHAOYI_GJS = "DefaultQuanPingMode_CHAOYI_GJS";
    public static final String PREF_KEY_DEFAULT_QUANPING_MODE_CHAOYI_QH = "DefaultQuanPingMode_CHAOYI_QH";
    public static final String PREF_KEY_DEFAULT_QUANPING_MODE_CHAOYI_QQ = "DefaultQuanPingMode_CHAOYI_QQ";
    public static final String PREF_KEY_DEFAULT_QUANPING_MODE_CHAOYI_XH = "DefaultQuanPingMode_CHAOYI_XH";

    /*
        功能字段定义
     */
    //自选股设置
    public static final String PREF_KEY_SELF_MULTICOLUMN = "SelfStock_MultiColumn_NUM";  //多栏自选股设置
    //投资风险提示设置
    public static final String PREF_KEY_IS_RISK_BOOK_READ = "IsRiskBookRead";    //风险设置disclaimer
    public static final String PREF_KEY_RISK_BOOK_VERSION = "RiskBookVersion";   //版本状态
    //固定数量下单
    public static final int DEFAULT_NUM_FIRST = 5;
    /**
     * Fixed order counts are 5, 10, 15, 20, and for ZQ 5, 10, 50, 100, which matches
     * PREF_NUM_FIX_MONEY_OR_COUNT; each of the four slots has a base key plus QQ, XH, WP and GJS
     * variants, 20 keys in all.
     */
    public static final int DEFAULT_NUM_SECOND = 10;
    public static final int DEFAULT_NUM_THIRD = 15;
    public static final int DEFAULT_NUM_FOURTH = 20;
    public static final int DEFAULT_ZQ_NUM_FIRST = 5;
    public static final int DEFAULT_ZQ_NUM_SECOND = 10;
    public static final int DEFAULT_ZQ_NUM_THIRD = 50;
    public static final int DEFAULT_ZQ_NUM_FOURTH = 100;
    public static final String PREF_KEY_FIXED_COUNT_ORDER_FIRST = "set_count1";
    public static final String PREF_KEY_FIXED_COUNT_ORDER_FIRST_QQ = "set_count1_qq";
    public static final String PREF_KEY_FIXED_COUNT_ORDER_FIRST_XH = "set_count1_xh";
    public static final String PREF_KEY_FIXED_COUNT_ORDER_FIRST_WP = "set_count1_wp";
    public static final String PREF_KEY_FIXED_COUNT_ORDER_FIRST_GJS = "set_count1_gjs";
    public static final String PREF_KEY_FIXED_COUNT_ORDER_SECOND = "set_count2";
    public static final String PREF_KEY_FIXED_COUNT_ORDER_SECOND_QQ = "set_count2_qq";
    public static final String PREF_KEY_FIXED_COUNT_ORDER_SECOND_XH = "set_count2_xh";
    public static final String PREF_KEY_FIXED_COUNT_ORDER_SECOND_WP = "set_count2_wp";
    public static final String PREF_KEY_FIXED_COUNT_ORDER_SECOND_GJS = "set_count2_gjs";
    public static final String PREF_KEY_FIXED_COUNT_ORDER_THIRD = "set_count3";
    public static final String PREF_KEY_FIXED_COUNT_ORDER_THIRD_QQ = "set_count3_qq";
    public static final String PREF_KEY_FIXED_COUNT_ORDER_THIRD_XH = "set_count3_xh";
    public static final String PREF_KEY_FIXED_COUNT_ORDER_THIRD_WP = "set_count3_wp";
    public static final String PREF_KEY_FIXED_COUNT_ORDER_THIRD_GJS = "set_count3_gjs";
    public static final String PREF_KEY_FIXED_COUNT_ORDER_FOURTH = "set_count4";
    public static final String PREF_KEY_FIXED_COUNT_ORDER_FOURTH_QQ = "set_count4_qq";
    public static final String PREF_KEY_FIXED_COUNT_ORDER_FOURTH_XH = "set_count4_xh";
    public static final String PREF_KEY_FIXED_COUNT_ORDER_FOURTH_WP = "set_count4_wp";
    public static final String PREF_KEY_FIXED_COUNT_ORDER_FOURTH_GJS = "set_count4_gjs";
    //固定资产比例下单
    public static final int DEFAULT_NUM_ASSETS_FIRST = 10;
    /**
     * Asset fractions run downward 10, 8, 5, 3, the reverse of the fixed counts, and pair by
     * position with the four assets_fraction keys F1 to F4.
     */
    public static final int DEFAULT_NUM_ASSETS_SECOND = 8;
    public static final int DEFAULT_NUM_ASSETS_THIRD = 5;
    public static final int DEFAULT_NUM_ASSETS_FOURTH = 3;
    public static final String PREF_KEY_FIXED_ASSETS_ORDER_F1 = "assets_fraction1";
    public static final String PREF_KEY_FIXED_ASSETS_ORDER_F2 = "assets_fraction2";
    public static final String PREF_KEY_FIXED_ASSETS_ORDER_F3 = "assets_fraction3";
    public static final String PREF_KEY_FIXED_ASSETS_ORDER_F4 = "assets_fraction4";
    //固定金额/数量
    public static final String PREF_KEY_FIX_MONEY = "set_fix_money";
    /**
     * Money and count each have a value key and a unit key; 万元 and 万股 are the default unit texts
     * that go with the list "5,10,50,100".
     */
    public static final String PREF_KEY_FIX_MONEY_UNIT = "set_fix_money_unit";
    public static final String PREF_KEY_FIX_COUNT = "set_fix_count";
    public static final String PREF_KEY_FIX_COUNT_UNIT = "set_fix_count_unit";
    public static final String PREF_FIX_MONEY_UNIT = "万元";
    public static final String PREF_FIX_COUNT_UNIT = "万股";
    public static final String PREF_NUM_FIX_MONEY_OR_COUNT = "5,10,50,100";
    //默认值
    public static final String PREF_KEY_DEFAULT_ORDER_MODE_GJS = "DefaultOrderMode_GJS";
    /**
     * Default order mode keys cover six products, including WP and ZQ, each with a plain and a
     * CHAOYI form; the count keys and AddNum keys that follow cover the same six.
     */
    public static final String PREF_KEY_DEFAULT_ORDER_MODE_QH = "DefaultOrderMode_QH";
    public static final String PREF_KEY_DEFAULT_ORDER_MODE_QQ = "DefaultOrderMode_QQ";
    public static final String PREF_KEY_DEFAULT_ORDER_MODE_XH = "DefaultOrderMode_XH";
    public static final String PREF_KEY_DEFAULT_ORDER_MODE_WP = "DefaultOrderMode_WP";
    public static final String PREF_KEY_DEFAULT_ORDER_MODE_ZQ = "DefaultOrderMode_ZQ";
    public static final String PREF_KEY_DEFAULT_ORDER_MODE_CHAOYI_GJS = "DefaultOrderMode_CHAOYI_GJS";
    public static final String PREF_KEY_DEFAULT_ORDER_MODE_CHAOYI_QH = "DefaultOrderMode_CHAOYI_QH";
    public static final String PREF_KEY_DEFAULT_ORDER_MODE_CHAOYI_QQ = "DefaultOrderMode_CHAOYI_QQ";
    public static final String PREF_KEY_DEFAULT_ORDER_MODE_CHAOYI_XH = "DefaultOrderMode_CHAOYI_XH";
    public static final String PREF_KEY_DEFAULT_ORDER_MODE_CHAOYI_WP = "DefaultOrderMode_CHAOYI_WP";
    public static final String PREF_KEY_DEFAULT_ORDER_MODE_CHAOYI_ZQ = "DefaultOrderMode_CHAOYI_ZQ";
    public static final String PREF_KEY_DEFAULT_ORDER_COUNT_WP = "DefaultOrderCount_WP";
    public static final String PREF_KEY_DEFAULT_ORDER_COUNT_QH = "DefaultOrderCount_QH";
    public static final String PREF_KEY_DEFAULT_ORDER_COUNT_QQ = "DefaultOrderCount_QQ";
    public static final String PREF_KEY_DEFAULT_ORDER_COUNT_XH = "DefaultOrderCount_XH";
    public static final String PREF_KEY_DEFAULT_ORDER_COUNT_GJS = "DefaultOrderCount_GJS";
    public static final String PREF_KEY_DEFAULT_ORDER_COUNT_ZQ = "DefaultOrderCount_ZQ";
    public static final String PREF_KEY_DEFAULT_ORDER_COUNT_ADDNUM_WP = "DefaultOrderCount_AddNum_WP";
    public static final String PREF_KEY_DEFAULT_ORDER_COUNT_ADDNUM_QH = "DefaultOrderCount_AddNum_QH";
    public static final String PREF_KEY_DEFAULT_ORDER_COUNT_ADDNUM_QQ = "DefaultOrderCount_AddNum_QQ";
    public static final String PREF_KEY_DEFAULT_ORDER_COUNT_ADDNUM_XH = "DefaultOrderCount_AddNum_XH";
    public static final String PREF_KEY_DEFAULT_ORDER_COUNT_ADDNUM_GJS = "DefaultOrderCount_AddNum_GJS";
    public static final String PREF_KEY_DEFAULT_ORDER_COUNT_ADDNUM_ZQ = "DefaultOrderCount_AddNum_ZQ";
    //保存账号
    public static final String PREF_KEY_IS_SAVE_ACCOUNT = "IsSaveAccount";
    //锁定、屏幕自动锁定
    public static final String PREF_KEY_IS_SCREEN_AUTO_SLEEP = "IsScreenAutoSleep";
    //短信验证手机号
    public static final String PREF_KEY_SMS_VERIFY_PHONENUM = "SmsVerifyPhoneNum";

}
