/*
 * Collects the constant codes that trading code sends and compares: PPF type ids, market type
 * strings, numeric function ids for requests and pushes, currency codes, order price modes,
 * reconnect codes, user-facing error texts and single-character order option flags. The class has
 * no methods. Every field is static, and two nested interfaces hold further status codes. Requests
 * and replies are matched on these values, so changing one changes every comparison that uses it.
 * Names that share a value cannot be told apart.
 */
package com.galrero.uimanager.data.tools;

public class PbJYDefine
{
	/**
	 * The 10x group (101 to 107) has names ending in SDS or HDS, and the 20x group (201 to 206)
	 * has names ending in FUTURE, so the hundreds digit separates the two families. The values are
	 * strings, so compare them with equals.
	 */
	public final static String PPF_HS_HDS = "101";

	public final static String PPF_KCBP_SDS = "102";

	public final static String PPF_KingStar_SDS = "103";

	public final static String PPF_DD_SDS = "104";

	public final static String PPF_JZMID_SDS = "105";

	public final static String PPF_HS06_SDS = "106";

	public final static String PPF_CTP_SDS = "107";// CTP证券

	public final static String PPF_SFIT_FUTURE = "201";

	public final static String PPF_KS_FUTURE = "202";// 金仕达期货

	public final static String PPF_HSFUFX_FUTURE = "203";

	public final static String PPF_HS06_FUTURE = "204";

	public final static String PPF_DD_FUTURE = "205";

	public final static String PPF_FM_FUTURE_M = "206";

	/**
	 * 上交所市场类型
	 */
	public static final String ENum_MARKET_SHA = "SHSE-A";
	public static final String ENum_MARKET_SHB = "SHSE-B";
	/**
	 * Grouped with the Shanghai types even though its text has no SHSE prefix. Like every market
	 * type here, it is a plain string matched with equals.
	 */
	public static final String ENum_MARKET_SHFE = "SHFE";

	/**
	 * 深交所市场类型
	 */
	public static final String ENum_MARKET_SZA = "SZSE-A";
	public static final String ENum_MARKET_SZB = "SZSE-B";

	/***
	 * 郑商所市场类型
	 */
	public static final String ENum_MARKET_CZCE = "CZCE";

	/***
	 * 大商所市场类型
	 */
	public static final String ENum_MARKET_DCE = "DCE";

	/***
	 * 中金所市场类型
	 */
    public static final String ENum_MARKET_CFFEX = "CFFEX";

	/***
	 * 原油市场类型
	 */
	public static final String ENum_MARKET_INE = "INE";

    /**
     * 香港交易所市场类型
     */
    public static final String ENum_MARKET_HKEX = "HKEX";

    /**
     * Declared without the MARKET_ infix used by its neighbours, so a search on ENum_MARKET_ will
     * not find it.
     */
    public static final String ENum_HXCE = "HXCE";

    /***
	 * 期权市场类型
	 */
	public static final String ENum_MARKET_SHQQA = "SHQQ-A";
	public static final String ENum_MARKET_SZQQA = "SZQQ-A";

    /**
     * Also lacks the MARKET_ infix, unlike ENum_MARKET_WXBXG just below.
     */
    public static final String ENum_DFBXG = "DFBXG";

    public static final String ENum_MARKET_WXBXG = "WXBXG";

	/***
	 * 国际市场类型
	 */
	public static final String ENum_MARKET_CBOT = "CBOT";
    public static final String ENum_MARKET_COMEX = "COMEX";
    public static final String ENum_MARKET_BMD = "BMD";
    public static final String ENum_MARKET_BOCE = "BOCE";
    public static final String ENum_MARKET_CME = "CME";
    public static final String ENum_MARKET_ICEU = "ICEU";
    public static final String ENum_MARKET_ICUS = "ICUS";
    public static final String ENum_MARKET_NYMEX = "NYMEX";
    public static final String ENum_MARKET_SGXQ = "SGXQ";
    public static final String ENum_MARKET_TOCOM = "TOCOM";
    public static final String ENum_MARKET_ZJSLC = "ZJSLC";
    /**
     * Its value is the single letter G, not a GT- prefixed string like the two that follow, so a
     * startsWith check on GT would not match it.
     */
    public static final String ENum_MARKET_GTG = "G";
    public static final String ENum_MARKET_GT_E = "GT-E";
    public static final String ENum_MARKET_GT_S = "GT-S";

	/**
	 * 空
	 */
	public static final String ENum_MARKET_NULL = "";

	// 推送
	public final static int FUNC_CHENGJIAO = 6016;
	public final static int FUNC_WEITUO = 6020;

	/**
	 * The heartbeat and connection ids (0, 1, 3, 4) sit far below the request ids, which start at
	 * 6011. None of the Func ids in this class reuses them.
	 */
	public static final int Func_HeartBeat = 0;

	// 登录、注销
	public static final int Func_Connect = 1;// 连接
	public static final int Func_Connect_SERVER = 3;
	public static final int Func_KHDJY = 4;
	public static final int Func_Login = 6011;// 登录
	public static final int Func_Money = 6012;// 获取可用资金等

	// 委托查询
	public static final int Func_DRCJ = 6013;// 当日成交
	public static final int Func_HOLDSTOCK = 6014;// 持仓查询
	public static final int Func_DRWT = 6019;// 当日委托
	public static final int Func_WT = 6021;// 委托

	public final static int Func_SXYZYZM = 6405;
	public final static int Func_ZCSJHM = 6403;
	public final static int Func_YZSJZCM = 6404;

	// 版本更新
	public final static int Func_WJGX = 6402;

	// 期权
	public final static int Func_FJYWTCX = 6103;// 非交易委托查询

	// 推送
	public final static int Func_Push_CCGX = 56014;

	/**
	 * Has the same value, 56019, as Func_Push_DRWT. A Java switch cannot list both as separate
	 * case labels, and a received 56019 matches both names.
	 */
	public final static int Func_Push_CJGX = 56019;

	/**
	 * Equals 50000 plus the matching query id Func_DRCJ (6013). Func_Push_HOLDSTOCK (56014) and
	 * Func_Push_DRWT (56019) use the same offset from 6014 and 6019.
	 */
	public final static int Func_Push_DRCJ = 56013;

	public final static int Func_Push_DRWT = 56019;

	/**
	 * Same value as Func_Push_CCGX, so the two names are interchangeable in any comparison.
	 */
	public final static int Func_Push_HOLDSTOCK = 56014;

	public final static int Func_Bonds_SJZYTS = 9133;

	// 期权
	public final static int Func_Push_HBBZ = 56002;
	public final static int Func_Push_XXTZ = 56003;
	public final static int Func_Push_JYGX = 56004;
	public final static int Func_Push_WTHB = 56005;
	public final static int Func_Push_CJHB = 56006;
	/**
	 * 56103 is 50000 plus Func_FJYWTCX (6103), the same offset the query push ids use.
	 */
	public final static int Func_Push_XQWTHB = 56103;

	public final static int Func_Push_ZDC = 56121;

	/**
	 * The currency codes are digit strings that are not in declaration order: USD is 1 and HKD is
	 * 2. Look them up by constant, not by position.
	 */
	public static final String MType_RMB = "0";
	public static final String MType_HKD = "2";
	public static final String MType_USD = "1";
	public static final String MType_EUR = "3";
	public static final String MType_AUD = "4";
	public static final String MType_JPY = "5";
	public static final String MType_TWY = "6";
	/**
	 * A letter rather than a digit, so it cannot be confused with any of the numeric currency
	 * codes above.
	 */
	public static final String MType_NULL = "x";

	public static final String ASSERT_RISK_BOOK_NAME = "PbOptionRiskDisclosure";

	// 特殊kernelID值，用于查询连接第一次连接服务器公共登录时接收返回数据前的间隙
	public static final int INTERNAL_CID_VALUE = -8888;

	/**
	 * The two trade modes are stored as the ints 0 and 1.
	 */
	public static final int TRADE_MODE_PUTONG = 0;
	public static final int TRADE_MODE_GAOJI = 1;

	public static final int Func_TZXX = 6091;
	public static final int Func_HQSMSYZM = 6094;
	public static final int Func_YZSMSYZM = 6095;
	public static final int Func_YHZH = 6200;
	public static final int Func_ZQZYH = 6201;
	public static final int Func_YHZZQ = 6202;
	public static final int Func_YHYE = 6203;
	public static final int Func_ZZLS = 6205;
	public final static int Func_DBWHZ = 7100;
	public final static int Func_HYLB = 6018;
	public final static int Func_GDZH = 6040;
	public final static int Func_WTCD = 6022;
	public final static int Func_XGMM = 6023;
	public final static int Func_XQ = 6100;
	public final static int Func_XQCD = 6101;
	public final static int Func_KXQSL = 6102;
	public final static int Func_XQHQ = 7104;
	public final static int Func_XJHZ = 7103;
	public final static int Func_CXBDZQ = 7001;
	public final static int Func_CXDBZQ = 7000;
	public final static int Func_CXXYFZHZ = 7004;
	public final static int Func_RZRQGHRQXF = 7108;

    public final static int Func_MAX = 10000;	//自定义最大id

    // 委托价格模式
    public final static int WTPRICEMODE_DSJ = 0;// 对手价
    public final static int WTPRICEMODE_NOW = 1;// 当前价
    public final static int WTPRICEMODE_GDJ = 2;// 挂单价
    public final static int WTPRICEMODE_UP = 3;// 涨停价
    public final static int WTPRICEMODE_DOWN = 4;// 跌停价
    public final static int WTPRICEMODE_SJSYZXJ = 5;// 剩余转限价
    public final static int WTPRICEMODE_SJSYCX = 6;// 剩余撤销
    public final static int WTPRICEMODE_QBCJHCX = 7;// 全部成交后撤销
    /**
     * The declaration order swaps 8 and 9: market price is 9 and DSJCY is 8. Apart from that, the
     * base modes cover 0 to 10 with no gaps.
     */
    public final static int WTPRICEMODE_SJ = 9;// 市价
    /**
     * Not the same as WTPRICEMODE_DSJ_CY (100) below, despite the similar name.
     */
    public final static int WTPRICEMODE_DSJCY = 8;// 对手价插一
    public final static int WTPRICEMODE_HXJ = 10;

    /**
     * The two INPUT modes are the only negative price modes here (-1 and -101). The preset modes
     * are all zero or above.
     */
    public final static int WTPRICEMODE_INPUT = -1;// 输入价格
    /**
     * Each _CY variant sits 100 further from zero than its base mode: DSJ 0 becomes 100, NOW 1
     * becomes 101, GDJ 2 becomes 102, and INPUT -1 becomes -101. Subtracting 100, or adding 100
     * for the negative one, gives back the base mode.
     */
    public final static int WTPRICEMODE_DSJ_CY = 100;
    public final static int WTPRICEMODE_NOW_CY = 101;
    public final static int WTPRICEMODE_INPUT_CY = -101;
    public final static int WTPRICEMODE_GDJ_CY = 102;

    /**
     * Single-letter strings P and C, compared with equals.
     */
    public static final String TRADE_HYLB_GU = "P";// 沽（期权）
    public static final String TRADE_HYLB_GOU = "C";// 购（期权）

    /**
     * The four reconnect codes are consecutive negatives from -9999 to -9996, well apart from the
     * positive function ids.
     */
    public static final int RECONNECT_LAUNCH = -9999; // 补登后的重连查询
    public static final int RECONNECT_ERR_TOAST = -9998; // 通过Toast显示重连失败
    public static final int RECONNECT_ERR_DIALOG = -9997; // 通过Dialog显示重连失败
    public static final int RECONNECT_ERR_CID_FAIL = -9996; // 异常重连到其他的kernel
    /**
     * User-visible Chinese texts. Editing them changes the message shown for the matching failure.
     */
    public static final String STRING_CONNECT_FAIL_DIALOG_MSG = "交易连接失败"; // 首次连接失败
    public static final String STRING_RECONNECT_FAIL_TOAST_MSG = "交易重连失败"; // 手动重连失败
    public static final String STRING_CONNECT_FAIL_CID_MSG = "账号连接出错，请重新登录";

    /**
     * These codes use the WTPIRCEMODE spelling and cover 15 to 29 with each value used once. They
     * do not overlap the WTPRICEMODE values 0 to 10, 100 to 102, -1 or -101. A new mode must avoid
     * all of these.
     */
    public static final int WTPIRCEMODE_BFZY_SZ = 16; //本方最优
    public static final int WTPIRCEMODE_DSFZY_SZ = 15; //对手方最优

    public static final int WTPIRCEMODE_JSCJSYCX_SZ = 17; //即时成交剩余撤销委托
    public static final int WTPIRCEMODE_ZYWDJSCJSYCX = 20; //最优五档即时成交剩余撤销委托
    public static final int WTPIRCEMODE_JSCJSYCXWT = 22; //即时成交剩余撤销委托
    public static final int WTPIRCEMODE_ZYYDJSCJSYCX = 28; //最优一档即时成交剩余撤销委托
    public static final int WTPIRCEMODE_ZYWDJSCJ_SZ = 18; //最优五档即时成交
    public static final int WTPIRCEMODE_SJRYJ = 27;
    public static final int WTPIRCEMODE_ZYYDJSCJSYXJ = 29; //最优一档即时成交剩余转限价
    public static final int WTPIRCEMODE_ZYWDJSCJSYXJ = 21; //最优五档即时成交剩余转限价
    public static final int WTPIRCEMODE_DSZYJWT = 24; //对手最优价委托
    public static final int WTPIRCEMODE_BFZYJWT = 25; //本方最优价委托
    public static final int WTPIRCEMODE_QECJHCXWT = 23; //全额成交或撤销委托
    public static final int WTPIRCEMODE_JSCJSYXJ = 26; //即时成交剩余转限价
    public static final int WTPIRCEMODE_QBCJHCX_SZ = 19; //全部成交或全部撤销

    /**
     * 6125, which falls between Func_HBXQ_WTCX and Func_HBXQ_KBSL, belongs to Func_ZDCJG, so the
     * HBXQ ids are not contiguous.
     */
    public final static int Func_HBXQ_XQSB = 6122;
    public final static int Func_HBXQ_WT = 6123;
    public final static int Func_HBXQ_WTCX = 6124;
    public final static int Func_HBXQ_KBSL = 6126;

    public final static  int Func_KRZQCX = 7106; //可融证券查询

    public final static int Func_RQMX = 7006;		// 融券明细
    public final static int Func_RZMX = 7005;		// 融资明细

    public final static int Func_FZLS = 7007;		// 负债流水
    public final static int Func_ZDCCX = 6120;		// 自动撤查询
    public final static int Func_ZDCSZ = 6119;		// 自动撤设置
    public final static int Func_ZDCJG = 6125;//自动撤结果
    public final static int Func_LSZJLS = 6093;		// 历史资金流水
    public static final int Func_ZJ_NHG = 9124;
    public final static int Func_XJ = 6075;//小结

    /**
     * These ids form their own range from 20001 to 20011 (20002 and 20003 unused), above Func_MAX.
     * Func_Query_Personal_Info stays in the 6000 range.
     */
    public static final int Func_SDX_FXCX = 20001;//风险测试查询
    public static final int Func_SDX_FXCPLH = 20004;
    public static final int Func_SDX_FXTZCX = 20005;
    public static final int Func_SDX_FXTZQR = 20006;
    public static final int Func_Bybass_Invest = 20007;
    public static final int Func_Sign_Bypass_Agreement = 20008;
    public static final int Func_update_personal_info = 20009;
    public static final int Func_InadequecyInform = 20010;
    public static final int Func_Confirm_Inadequecy = 20011;
    public static final int Func_Query_Personal_Info = 6032;

    public final static int Func_CXFJYSL = 7107; // 非交易可申请数量
    public final static int Func_FXJSH = 6080;
    public final static int Func_FXJSHQR = 6081;
    public final static int Func_QRJZD = 6071;
    public final static int Func_JZD = 6072;
    public final static int Func_JYCB = 9012;

    public static final int Func_FX_ST = 9126; //风险测试
    public static final int Func_Sdx_Result = 9111; //风险测试返回
    public final static int Func_SDX_FXCPGX = 9134;
    public final static int Func_SDX_FXCPGX_CONFIRM = 9135;

    /**
     * The new-share ids run consecutively from 9112 to 9118, one per query or action.
     */
    public static final int Func_XGSG_CODE_QUERY = 9112; //新股申购代码查询
    public static final int Func_XGSG_PH_QUERY = 9113; //新股申购配号查询
    public static final int Func_XGSG_ZQ_QUERY = 9114; //新股申购中签查询
    public static final int Func_XGSG_LSZZ_QUERY = 9115; //新股申购历史资金流水
    public static final int Func_XGSG_PSQY_QUERY = 9116; //新股申购配售权益
    public static final int Func_XGSG_XGSG = 9117; //新股申购申购
    public static final int Func_XGSG_XGSGED_QUERY = 9118; //新股申购额度查询
    public static final int Func_JY_ZHCL_QD = 9004; //账户处理签到
    public static final int Func_JY_ZHCL_CC = 9005; //账户处理查持
    public static final int Func_JY_ZHCL_CF = 9006; //账户处理查非
    public static final int Func_JY_ZHCL_WT = 9009; //账户处理委托

    public static final int Func_SDX_SFZDQ = 6406; //身份证读取
    public static final int Func_UPDATE_MMC = 6408; //修改通讯密码
    public static final int Func_KHXYZCCX = 7105; //客户信用资产查询
    public static final int Func_BDKDJJDSL = 6104;
    public static final int Func_BDDJJD = 6105;
    public static final int Func_BDZQCCCX = 6106; //标的证券持仓查询
    public static final int Func_LSXQZP = 6108;
    public static final int Func_XQZP = 6107;
    public static final int Func_ZDXQCX = 6109;
    public static final int Func_ZDXQSZ = 6110;
    public static final int Func_LSWT = 6052; //历史委托查买卖详情
    public static final int Func_LSCJ = 6053; //历史成交查买卖详情

    public final static int Func_JYJSD = 6026;

    public final static int Func_KMSL = 6044;
    public final static int Func_XYZHKZYDBZQ = 7009;		// 信用账户可转移担保证券

    public static final int Func_MoneyData_WP = 9701;

    public static final int GDDM_LEN = 10; // 股东代码长度

    /**
     * The three option push types are the strings 0, 1 and 2, compared with equals rather than as
     * numbers.
     */
    public static final String PUSH_TYPE_OPTION_PUSH = "0";
    public static final String PUSH_TYPE_OPTION_INCRE = "1";
    public static final String PUSH_TYPE_OPTION_QUERY = "2";

    /**
     * One account type is the letter a and the other the digit 0, both stored as strings.
     */
    public static final String TRADE_QS_ZHTYPE_KEHU = "a";
    public static final String TRADE_QS_ZHTYPE_ZJ = "0";

    /**
     * There are sixteen order option flags, running 1 to 9 and then A to G. The tick variants
     * advance one char per tick: LastPrice 4 plus three ticks is 7, AskPrice1 8 plus three ticks
     * is B, and BidPrice1 C plus three ticks is F.
     */
    public final static char POBO_TRADE_OPT_LimitPrice = '2';//限价委托
    public final static char POBO_TRADE_OPT_AnyPrice = '1';//市价委托
    public final static char POBO_TRADE_OPT_BestPrice = '3';//市场价委托
    public final static char POBO_TRADE_OPT_LastPrice = '4';//最新价
    public final static char POBO_TRADE_OPT_LastPricePlusOneTicks = '5';//最新价上浮1个jumpprice
    public final static char POBO_TRADE_OPT_LastPricePlusTwoTicks = '6';//最新价上浮2个jumpprice
    public final static char POBO_TRADE_OPT_LastPricePlusThreeTicks = '7';//最新价上浮3个jumpprice
    public final static char POBO_TRADE_OPT_AskPrice1 = '8';//卖1价
    public final static char POBO_TRADE_OPT_AskPrice1PlusOneTicks = '9';//卖1价上浮1个jumpprice
    public final static char POBO_TRADE_OPT_AskPrice1PlusTwoTicks = 'A';//卖1价上浮2个jumpprice
    public final static char POBO_TRADE_OPT_AskPrice1PlusThreeTicks = 'B';//卖1价上浮3个jumpprice
    public final static char POBO_TRADE_OPT_BidPrice1 = 'C';//买1价
    public final static char POBO_TRADE_OPT_BidPrice1PlusOneTicks = 'D';//买1价上浮1个jumpprice
    public final static char POBO_TRADE_OPT_BidPrice1PlusTwoTicks = 'E';//买1价上浮2个jumpprice
    public final static char POBO_TRADE_OPT_BidPrice1PlusThreeTicks = 'F';//买1价上浮3个jumpprice
    public final static char POBO_TRADE_OPT_FiveLevelPrice = 'G';//5档即时成交剩余转限价

    /**
     * Unlike the option flags, these volume flags and the time-condition flags below are not
     * final. They are therefore not compile-time constants, cannot be switch case labels, and any
     * code can reassign them for the whole process.
     */
    public static char POBO_TRADE_VC_AV = '1';//任何数量
    public static char POBO_TRADE_VC_MV = '2';//最小数量
    public static char POBO_TRADE_VC_CV = '3';//全部数量

    /**
     * The char 1 is also used by POBO_TRADE_VC_AV and POBO_TRADE_OPT_AnyPrice, so a char on its
     * own does not identify which group it came from.
     */
    public static char POBO_TRADE_TC_IOC = '1';//立即成交
    public static char POBO_TRADE_TC_GFS = '2';//本节有效
    public static char POBO_TRADE_TC_GFD = '3';//当日有效
    public static char POBO_TRADE_TC_GTD = '4';//指定日期前有效
    public static char POBO_TRADE_TC_GTC = '5';//撤销前有效
    public static char POBO_TRADE_TC_GFA = '6';//集合竞价有效

    /**
     * Interface fields are implicitly public static final. The values 0, 1 and 8 leave gaps, so do
     * not treat them as a contiguous range.
     */
    public interface JY_PUSH_FLAG{
        int  PBTRADE_PUSH_YES = 0;
        int PBTRADE_PUSH_NO = 1;
        int PBTRADE_PUSH_OTHER = 8;
    }

    /**
     * The status codes 1705 to 1711 are each used once, though they are declared out of numeric
     * order. As interface fields they are compile-time constants and can be used as switch labels.
     */
    public interface JY_CONNECT_STATUS{
        int Trade_Acc_Alert = 1707; //"告警"
        int Trade_Acc_NetWork = 1705; //"网络异常";
        int Trade_Acc_NoNetWork = 1706; //"无网络连接";
        int Trade_Acc_Reconnect = 1708; //"重连成功";
        int Trade_Acc_Connect = 1709; //连接成功
        int Trade_Acc_Wait_Reconnect = 1710; //等待重连
        int Trade_Acc_LoginOut = 1711; //注销
    }

}
