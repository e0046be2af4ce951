/*
 * Declares the numeric page identifiers for the app's screens as public static int fields, with no
 * methods. The ids are six-digit numbers grouped by value: the first three digits pick an area,
 * such as 801 for the 行情 pages, 802 and 902 for 交易, 803 for 自选 and 805 and 905 for user settings.
 * Within an area, the next digit usually picks a market block and the last two digits number the
 * pages in it. PB_BACK and SEPERATE_JSD_PAGEID are the only fields outside this six-digit scheme.
 */
package com.galrero.uimanager.uidefine;

/**
 * Holds only static fields, so they are read as PbUIPageDef.NAME. Each static final int here is a
 * compile-time constant that javac copies into every class that reads it, so after changing a
 * value all of those classes must be recompiled too. Values must also stay distinct, because a
 * switch with two case labels of equal value does not compile.
 */
public class PbUIPageDef
{
	/**
	 * At -1 this marker is negative, so it can never equal any of the positive page ids below.
	 */
	public  static final  int PB_BACK = -1;	//返回上一级页面标记

	/**
	 * These top-level ids share tails across their leading digits: 900001, 700001 and 500001 all
	 * end in 00001, and 705001 and 805001 both end in 5001.
	 */
	public static final int PBPAGE_ID_HOMEPAGE = 900001;
	public static final int PBPAGE_ID_HOMEPAGE_SHENWAN = 500001;
	public static final int PBPAGE_ID_HOMEPAGE_STATEBAR = 700001;
	public static final int PBPAGE_ID_MINE_STATEBAR = 705001;
	public static final int PBPAGE_ID_MINE = 805001;
	public static final int PBPAGE_ID_FAXIAN = 907000;
	//首页
	public static final int PBPAGE_ID_SYSTEM_BROWSER =  900003;
	public static final int PBPAGE_ID_H5_NATIVE =  900004;//H5+原生的界面
	public static final int PBPAGE_ID_H5 =  900005;

	//行情
	public static final int PBPAGE_ID_HQ = 801000;
	public static final int PBPAGE_ID_HQ_STOCK = 801100;
	public static final int PBPAGE_ID_HQ_OPTION = 801200;
	public static final int PBPAGE_ID_HQ_QH = 801300;
	public static final int PBPAGE_ID_HQ_WAIPAN = 801700;
	public static final int PBPAGE_ID_HQ_GJS = 801500;
	public static final int PBPAGE_ID_HQ_GJS_RCHY = 801501;
	public static final int PBPAGE_ID_STOCK_DETAIL_GJS = 801502;
	public static final int PBPAGE_ID_STOCK_DETAIL_LANDSCAPE_DETAIL_GJS = 801503;

	public static final int PBPAGE_ID_HQ_XH = 801400;
	public static final int PBPAGE_ID_HQ_XH_RCHY = 801401;
	public static final int PBPAGE_ID_STOCK_DETAIL_XIANHUO = 801402;
	public static final int PBPAGE_ID_STOCK_DETAIL_LANDSCAPE_DETAIL_XIANHUO = 801403;

	public static final int PBPAGE_ID_HQ_MINE = 801600;

	/**
	 * These shared pages, 801001 to 801003, take the root block 0. Each market block also declares
	 * its own detail and landscape pair, such as 801109 and 801110 for stocks or 801502 and 801503
	 * for gold.
	 */
	public static final int PBPAGE_ID_STOCK_DETAIL = 801001;//股票详情
	public static final int PBPAGE_ID_STOCK_LANDSCAPE_DETAIL = 801002;//横屏详情页
	public static final int PBPAGE_ID_STOCK_SEARCH = 801003;	//搜索页面
	//行情之股票分页面
	public static final	int PBPAGE_ID_HQ_STOCK_HS = 801101;//沪深股票
	public static final	int PBPAGE_ID_HQ_STOCK_GZ = 801102;//国债
	public static final	int PBPAGE_ID_HQ_STOCK_BK = 801103;//新版板块
	public static final	int PBPAGE_ID_HQ_STOCK_MG = 801104;//美股
	public static final	int PBPAGE_ID_HQ_STOCK_HK = 801105;//港股
	public static final	int PBPAGE_ID_HQ_STOCK_HGT = 801106;//沪港通
	public static final	int PBPAGE_ID_HQ_STOCK_HS_LIST = 801107;//沪深证券列表
	public static final int PBPAGE_ID_HQ_STOCK_GZ_LIST = 801108; // 国债列表
	public static final int PBPAGE_ID_STOCK_DETAIL_GUPIAO = 801109; // 详情页
	public static final int PBPAGE_ID_STOCK_LANDSCAPE_DETAIL_GUPIAO = 801110; // 详情页

	public static final	int PBPAGE_ID_HQ_STOCK_HY = 801111;//行业板块
	public static final	int PBPAGE_ID_HQ_STOCK_DQ = 801112;//地区板块
	public static final	int PBPAGE_ID_HQ_STOCK_ZT = 801113;
	//行情之期权分页面
	public static final	int PBPAGE_ID_HQ_OPTION_SX = 801201;//期权
	public static final int PBPAGE_ID_HQ_OPTION_RCHY = 801202;
	public static final	int PBPAGE_ID_STOCK_DETAIL_QIQUAN = 801203;//期权详情
	public static final	int PBPAGE_ID_STOCK_LANDSCAPE_DETAIL_QIQUAN = 801204;//期权详情
	//行情之期货分页面
	public static final	int PBPAGE_ID_HQ_QH_ZLHY = 801301;	//主力合约
	public static final	int PBPAGE_ID_HQ_QH_ZJS = 801302;	//中金所
	public static final	int PBPAGE_ID_HQ_QH_SQS = 801303;	//上期所
	public static final	int PBPAGE_ID_HQ_QH_ZSS = 801304;	//郑商所
	public static final	int PBPAGE_ID_HQ_QH_DSS = 801305;	//大商所
	public static final	int PBPAGE_ID_STOCK_DETAIL_QIHUO = 801306;	//期货详情
	public static final	int PBPAGE_ID_STOCK_LANDSCAPE_DETAIL_QIHUO = 801307;	//期货详情
    public static final	int PBPAGE_ID_HQ_QH_NYZX = 801308;	//能源中心

	public static final	int PBPAGE_ID_STOCK_DETAIL_QHQQ = 801313;	//期货期权详情
	public static final	int PBPAGE_ID_STOCK_LANDSCAPE_DETAIL_QHQQ = 801314;	//期货期权详情
	public static final int PBPAGE_ID_HQ_QHQQ_TX      = 801310;  //期货期权
	public static final int PBPAGE_ID_HQ_QHQQ_SX      = 801311;  //期货期权  实时
	public static final int PBPAGE_ID_HQ_QHQQ_RCHY    = 801312;  //期货期权

    //行情之外汇外盘分页面
	public static final	int PBPAGE_ID_HQ_WP_ALL = 801701;//外盘
	public static final	int PBPAGE_ID_STOCK_DETAIL_WAIPAN = 801702;//外盘详情
	public static final	int PBPAGE_ID_STOCK_LANDSCAPE_DETAIL_WAIPAN = 801703;//外盘详情
	//自选
	public static final int PBPAGE_ID_SELFSTOCK = 803000;
	public static final int PBPAGE_ID_SELFSTOCK_EDIT = 803001;
	public static final int PBPAGE_ID_SELFSTOCK_BACK = 803002;
	public static final int PBPAGE_ID_SELFSTOCK_MULTICOLUMN = 803003;
    //资讯
	public static final int PBPAGE_ID_NEWS_LIST = 904000;
	public static final int PBPAGE_ID_NEWS_CJRL = 904001;
	public static final int PBPAGE_ID_NEWS_DETAIL = 904002;
	public static final int PBPAGE_ID_NEWS_HOME = 904003;
	//登录注册

	public static final int PBPAGE_ID_HOME_AUTH = 800001;			//认证页面
	public static final int PBPAGE_ID_HOME_AUTH_MEIERYA = 999001;	//认证页面
	public static final int PBPAGE_ID_LOADING =	800000;				//loading状态页面
    public static final int PBPAGE_ID_EXIT_SDK	= 600000;			//退出面板
    public static final int PBPAGE_ID_FIRST_NAVIGATOR = 600001;		//一级导航框
	public static final int PBPAGE_ID_SECOND_NAVIGATOR = 600002;	//二级导航框
	public static final int PBPAGE_ID_CALL_PHONE = 800007;			//拨打电话
	public static final int PBPAGE_ID_SET_PESTURES_PWD = 800008; 	//设置手势密码
	public static final int PBPAGE_ID_VER_PESTURES_PWD = 800009;	//校验手势密码
	public static final int PBPAGE_ID_WD = 800010;					//问答中心
	public static final int PBPAGE_ID_AUTH_RESTART = 800011;		//信息认证重启
	public static final int PBPAGE_ID_SHARE = 800012;				//分享
	public static final int PBPAGE_ID_SEARCH_ALL = 800013;			//查找全部
	public static final int PBPAGE_ID_STATE_H5 = 900014;			//H5页面
	public static final int MINI_HQ = 820110; 			//小程序框架
	public static final int PBPAGE_ID_PERSONAL_INFO = 820000; 		//个人信息
	public static final int PBPAGE_ID_OPEN_ACC = 800006;				//开户
	public static final int PBPAGE_ID_ZQ_OPEN_ACC = 800015;			//证券开户
	//第3方APP
	public static final int PBPAGE_ID_ThirdAPP = 809000;	//第三方APP
	public static final int PBPAGE_ID_ThirdAPP_1 = 809001;	//第三方APP
	public static final int PBPAGE_ID_ThirdAPP_2 = 809002;	//第三方APP
	public static final int PBPAGE_ID_QH_QQ_QUICK_SEARCH = 800017;		//期货期权快速搜索
	public static final int PBPAGE_ID_DONGWU_ZT = 800016;			//涨停板
	public static final int PBPAGE_ID_QH_QHQQ_SEARCH = 800019;			//期货期权搜索
	public static final int PBPAGE_ID_CUSTOM_OPEN_ACC	= 800018;	//定制功能类的跳转
	//交易
	public static final int PBPAGE_ID_TRADE = 802000;
	public static final int PBPAGE_ID_TRADE_HOMEPAGE = 902000;//交易首页
	public static final int PBPAGE_ID_TRADE_SETTINGS = 802001;//交易设置
	public static final int PBPAGE_ID_TRADE_LOGIN = 802002;//登录
	public static final int PBPAGE_ID_TRADE_AUTOLOGIN = 802003;//自动登录
	public static final int PBPAGE_ID_TRADE_CHANGE_PWD = 802004;//修改密码
	public static final int PBPAGE_ID_TRADE_LOGIN_SUB =	802005;			//子账号交易登录
	public static final int PBPAGE_ID_TRADE_SMS_REGIS = 802006;			//短信注册
	public static final int PBPAGE_ID_TRADE_SERVER_TYPE = 802007;		//选择服务器
	/**
	 * The risk pages step by 10 (820010, 820020, 820030) inside the 820 area, which also holds
	 * 820000 and 820110.
	 */
	public static final int PBPAGE_ID_RISK_CAP_TEST = 820010;			//风险测评
	public static final int PBPAGE_ID_RISK_CAP_NOTIFY = 820020;			//风险告知
	public static final int PBPAGE_ID_RISK_WARNING_SIGN = 820030;			//风险警示签约

	public static final int PBPAGE_ID_TRADE_BIND_YJY_DIALOG = 802340;//绑定对话框
	public static final int PBPAGE_ID_TRADE_BIND_YJY_PROGRESS = 802341;//绑定进度

	//股票交易
	public static final int PBPAGE_ID_TRADE_STOCK = 802100;//股票交易
	public static final int PBPAGE_ID_TRADE_STOCK_BUY = 802101;//买入
	public static final int PBPAGE_ID_TRADE_STOCK_SELL = 802102;//卖出
	public static final int PBPAGE_ID_TRADE_STOCK_WT = 902103;//委托
	public static final int PBPAGE_ID_TRADE_STOCK_CC = 902104;//持仓
	public static final int PBPAGE_ID_TRADE_STOCK_MORE = 902105;//更多
	public static final int PBPAGE_ID_TRADE_STOCK_CJ = 902106;//成交
	public static final int PBPAGE_ID_TRADE_STOCK_YZZZ = 902107;	//银证转账
	//新股申购
	public static final int PBPAGE_ID_TRADE_STOCK_XGSG = 802150;//新股申购
	public static final int PBPAGE_ID_TRADE_STOCK_XGSG_SGSG = 802151;//新股申购
	public static final int PBPAGE_ID_TRADE_STOCK_GZNHG = 802152;//逆回购

	//期货交易
	public static final int PBPAGE_ID_TRADE_FUTURE = 802300;//期货交易
	public static final int PBPAGE_ID_TRADE_FUTURE_XD = 802301;//下单
	public static final int PBPAGE_ID_TRADE_FUTURE_WT = 902302;//委托
	public static final int PBPAGE_ID_TRADE_FUTURE_CJ = 902303;//成交
	public static final int PBPAGE_ID_TRADE_FUTURE_TJD = 902304;//条件单
	public static final int PBPAGE_ID_TRADE_FUTURE_CC = 902305;//持仓
	public static final int PBPAGE_ID_TRADE_FUTURE_MORE = 902306;//更多
	public static final int PBPAGE_ID_TRADE_FUTURE_ZJXZ = 902307;
	public static final int PBPAGE_ID_TRADE_FUTURE_YQZZ = 902308;//银期转账
	public static final int PBPAGE_ID_TRADE_FUTURE_JSDWEB = 802309;//结算单
	public static final int PBPAGE_ID_TRADE_FUTURE_JSDTXT = 802312;//结算单


	//期权交易
	public static final int PBPAGE_ID_TRADE_OPTION = 802200;//期权交易
	public static final int PBPAGE_ID_TRADE_OPTION_XD = 802201;//下单
	public static final int PBPAGE_ID_TRADE_OPTION_WT = 902203;//委托
	public static final int PBPAGE_ID_TRADE_OPTION_CJ = 902202;//成交
	public static final int PBPAGE_ID_TRADE_OPTION_XQ = 802204;//行权
	public static final int PBPAGE_ID_TRADE_OPTION_MORE = 902205;//更多
	public static final int PBPAGE_ID_TRADE_OPTION_CC = 902206;//持仓
	public static final int PBPAGE_ID_TRADE_OPTION_YYZZ = 902210;//银衍转账
	public static final int PBPAGE_ID_TRADE_OPTION_MNKH = 902212;//模拟开户
	public static final int PBPAGE_ID_TRADE_OPTION_ZJLS = 902211;//资金流水
	public static final int PBPAGE_ID_TRADE_OPTION_BDSD = 802208;//标的深度
	public static final int PBPAGE_ID_TRADE_OPTION_SELECT = 802207; //期权标的选择
	public static final int PBPAGE_ID_TRADE_OPTION_THREE_V_Fenxi = 802210; //三维分析
	public static final int PBPAGE_ID_TRADE_OPTION_THREE_V_WuDang = 802211; //三维五档
	public static final int PBPAGE_ID_TRADE_OPTION_HBXQ = 802214; //合并详情
	public static final int PBPAGE_ID_TRADE_OPTION_ZDXQ = 802209;//自动行权
	public static final int PBPAGE_ID_TRADE_OPTION_ZHCLBZJ_SH = 802212;//组合策略保证金（沪）
	public static final int PBPAGE_ID_TRADE_OPTION_ZHCLBZJ_SZ = 802213;//组合策略保证金（深）
	public static final int PBPAGE_ID_TRADE_OPTION_3V = 902007;			//期权3V
	//融资融券
	public static final int PBPAGE_ID_TRADE_STOCK_RZRQ = 802500;//融资融券
	public static final int PBPAGE_ID_TRADE_STOCK_RZRQ_BUY = 802501;//买入
	public static final int PBPAGE_ID_TRADE_STOCK_RZRQ_SELL = 802502;//卖出
	public static final int PBPAGE_ID_TRADE_STOCK_RZRQ_RZMR = 802503;//融资买入
	public static final int PBPAGE_ID_TRADE_STOCK_RZRQ_MQHQ = 802504;//买券还券
	public static final int PBPAGE_ID_TRADE_STOCK_RZRQ_RQMC = 802505;//融券卖出
	public static final int PBPAGE_ID_TRADE_STOCK_RZRQ_MQHK = 802506;//卖券还款
	public static final int PBPAGE_ID_TRADE_STOCK_RZRQ_XQHQ = 802507;//现券还券
	public static final int PBPAGE_ID_TRADE_STOCK_RZRQ_XJHK = 902508;//现金还款
	public static final int PBPAGE_ID_TRADE_STOCK_RZRQ_WT = 902509;//委托
	public static final int PBPAGE_ID_TRADE_STOCK_RZRQ_CC = 902510;//持仓
	public static final int PBPAGE_ID_TRADE_STOCK_RZRQ_MORE = 902511;//更多
	public static final int PBPAGE_ID_TRADE_STOCK_RZRQ_CJ = 902512;//成交
	public static final int PBPAGE_ID_TRADE_STOCK_RZRQ_DBPHZ = 902513;//担保品划转

	// 黄金交易
	public static final int PBPAGE_ID_TRADE_GOLD = 802600;// 黄金交易
	public static final int PBPAGE_ID_TRADE_GOLD_XD = 802601;// 下单
	public static final int PBPAGE_ID_TRADE_GOLD_WT = 902602;// 委托
	public static final int PBPAGE_ID_TRADE_GOLD_CJ = 902603;// 成交
	public static final int PBPAGE_ID_TRADE_GOLD_CC = 902604;// 持仓
	public static final int PBPAGE_ID_TRADE_GOLD_MORE = 902605;// 更多
	public static final int PBPAGE_ID_TRADE_GOLD_KCCX = 902606;// 库存查询
	public static final int PBPAGE_ID_TRADE_GOLD_THSQ = 902607;// 提货申请
	public static final int PBPAGE_ID_TRADE_GOLD_THCX = 902608;// 提货查询
	public static final int PBPAGE_ID_TRADE_GOLD_LSCJ = 902609;// 历史成交
	public static final int PBPAGE_ID_TRADE_GOLD_JGSB = 902610;// 交割申报
	public static final int PBPAGE_ID_TRADE_GOLD_YGZZ = 902611;// 转账
	public static final int PBPAGE_ID_TRADE_GOLD_YYZZ = 902612;// 转账
	public static final int PBPAGE_ID_TRADE_GOLD_LSWT = 902613;// 历史委托


	//外盘交易
	public static final int PBPAGE_ID_TRADE_WAIPAN = 802800;//外盘交易
	public static final int PBPAGE_ID_TRADE_WAIPAN_XD = 802801;//下单
	public static final int PBPAGE_ID_TRADE_WAIPAN_WT = 802802;//委托列表
	public static final int PBPAGE_ID_TRADE_WAIPAN_CJ = 802803;//成交列表
	public static final int PBPAGE_ID_TRADE_WAIPAN_CC = 802804;//持仓列表 
	public static final int PBPAGE_ID_TRADE_WAIPAN_MORE = 902805;//更多
	public static final int PBPAGE_ID_TRADE_WAIPAN_ZJXZ = 902806;


	//现金管理
	public static final int PBPAGE_ID_TRADE_CASH = 802700;//现金管理
	public static final int PBPAGE_ID_TRADE_CASH_XD = 802701;//现金管理下单
	public static final int PBPAGE_ID_TRADE_CASH_WT = 902702;//现金管理委托
	public static final int PBPAGE_ID_TRADE_CASH_CJ = 902703;//现金管理成交
	public static final int PBPAGE_ID_TRADE_CASH_CC = 902704;//现金管理持仓
	public static final int PBPAGE_ID_TRADE_CASH_MORE = 902705;//现金管理更多
	public static final int PBPAGE_ID_TRADE_CASH_ZJXZ = 902706;//现金管理转账
	public static final int PBPAGE_ID_TRADE_CASH_CRJ = 902707;//现金管理出入金
	public static final int PBPAGE_ID_TRADE_QUICK_TRADE = 802400;	//快速交易

	public static final int PBPAGE_ID_TRADE_QUICK_TRADE_LOGIN = 802401;

	/**
	 * The settings and center pages mix the 805, 905, 909, 804 and 906 areas, so the 805/905 split
	 * does not follow the heading they are declared under.
	 */
	public static final int PBPAGE_ID_CHANGE_PWD = 905010; //修改密码
	public static final int PBPAGE_ID_SYS_SETTING = 805007;	//系统设置
	public static final int PBPAGE_ID_USER_CENTER = 905002;
	public static final int PBPAGE_ID_MSG_CENTER = 905003; //消息中心
    public static final int PBPAGE_ID_LOG_UPLOAD = 905012; //日志上传
	public static final int PBPAGE_ID_TOOL = 909000; //工具
	public static final int PBPAGE_ID_RING_SELECTION = 804001; 	//铃声选择
	public static final int PBPAGE_ID_LICAI = 906000; //理财
	//auth module
	public static final int PBPAGE_ID_YTZ_MANAGEMENT = 808000;
	public static final int PBPAGE_ID_REGISTER = 805005;			//注册
	public static final int PBPAGE_ID_ABOUT = 805009;				//关于
	public static final int PBPAGE_ID_QUALEREX_VEDIO = 805010;		//视频
	public static final int PBPAGE_ID_JY_ACCOUT_BIND = 805004;//交易账号绑定
	public static final int PBPAGE_ID_JY_SETTING = 805006;//交易设置
	public static final int PBPAGE_ID_ACCOUNT_MANAGER = 805011;		//账户管理
	public static final int PBPAGE_ID_SYS_ADDRESS = 805008;			//地址设置


	/**
	 * This is the only field that is not final. Because of that it is not a compile-time constant:
	 * readers see its current value at run time, and any class can reassign it. Its value 19999
	 * has five digits and lies outside the six-digit ranges used by the page ids.
	 */
	public static int SEPERATE_JSD_PAGEID = 19999;
	/**
	 * The phone, privacy and agreement pages continue the 805 area at 805021 to 805023, leaving a
	 * gap after 805011.
	 */
	public static final int PBPAGE_ID_PHONE_MODIFY = 805023; //修改绑定手机
	public static final int PBPAGE_ID_PRIVACY_POLICY = 805021; //隐私政策
	public static final int PBPAGE_ID_USER_AGREEMENT = 805022; /* 用户协议*/

	//指纹登陆
	public static final int PBPAGE_ID_TRADE_FINGERPRING_BIND = 802314; //指纹绑定弹出框
	public static final int PBPAGE_ID_TRADE_FUTOPTN_XQ = 802310; //期货期权行权
	public static final int PBPAGE_ID_TRADE_FUTOPTN_ZDC = 802311;
	public static final int PBPAGE_ID_TRADE_QUICK_SEARCH = 802313; //快速搜索
	public static final int PBPAGE_ID_TRADE_FINGER_OPEN = 802315; //打开指纹识别
}
