/*
 * Gives names to message field numbers, each held as decimal text, so other code can name a field
 * instead of writing a bare number. The class has no methods and no instance state. Every member
 * is a public static final String set from a literal, which makes it a compile-time constant that
 * javac copies into each class that reads it. Because of that copying, a changed value reaches
 * callers only after they are recompiled as well. Some names share one value, and related fields
 * do not always sit at a fixed offset from each other, so look each one up rather than computing
 * it.
 */
package com.galrero.uimanager.data.tools;

/*
 STEP 协议字段编号定义
 */
public class PbSTEPDefine {
    /**
     * The first seven fields hold the numbers 1 to 7 but are not declared in numeric order:
     * STEP_CODE is 1, STEP_MSG 2, STEP_FUNC 3, STEP_SESSION 4, STEP_REQUESTNO 5, STEP_RETURNNUM 6
     * and STEP_TOTALNUM 7. When matching a field, read its value, not its position.
     */
    public static final String STEP_CODE = "1"; // 返回代码
    public static final String STEP_FUNC = "3"; // 请求接口
    public static final String STEP_MSG = "2"; // 返回信息
    public static final String STEP_REQUESTNO = "5"; // 操作包编号
    public static final String STEP_RETURNNUM = "6"; // 返回记录条数
    public static final String STEP_SESSION = "4"; // 登录会话id
    /**
     * STEP_TOTALNUM has no note of its own. Its number is the one directly after STEP_RETURNNUM,
     * and the two are different fields even though both names end in NUM.
     */
    public static final String STEP_TOTALNUM = "7";
    public static final String STEP_JLXH = "8"; // 记录序号
    /**
     * STEP_QQQSJL, STEP_QQFHJLS and STEP_QQFHZD use the consecutive numbers 9, 10 and 11. Because
     * the values are text, a plain String comparison puts "10" and "11" before "9". Code that
     * needs numeric order must first parse with Integer.parseInt, which turns "10" into 10 and
     * puts it after 9.
     */
    public static final String STEP_QQQSJL = "9"; // 请求起始记录数
    public static final String STEP_QQFHJLS = "10"; // 请求返回记录数
    public static final String STEP_QQFHZD = "11"; // 请求返回字段
    /**
     * Compare these values with String.equals. A literal here is interned, but a string built at
     * run time, such as Integer.toString(12), equals STEP_TXMY without being guaranteed to be the
     * same object, so == may fail. Text comparison also means "012" never matches "12".
     */
    public static final String STEP_TXMY = "12"; // * 通讯密钥
    public static final String STEP_XNZB = "13";
    public static final String STEP_RSZB = "14";
    /**
     * STEP_XTSJ and STEP_FWQZT take 15 and 16 and close the block of small numbers that starts at
     * STEP_CODE.
     */
    public static final String STEP_XTSJ = "15"; // * 系统时间
    public static final String STEP_FWQZT = "16"; // * 服务器状态
    /**
     * STEP_QLJ is 285 although it sits among the small header numbers, so position in this class
     * says nothing about the number. Its neighbours by value, STEP_WJNR at 284 and STEP_MD5 at
     * 283, are declared much later.
     */
    public static final String STEP_QLJ = "285";
    /**
     * STEP_CJLLX, STEP_YXQLX and STEP_JGLB are declared as 42, 41, 40, the reverse of their
     * numeric order.
     */
    public static final String STEP_CJLLX = "42"; // * 成交量类型
    public static final String STEP_YXQLX = "41"; // * 有效期类型
    public static final String STEP_JGLB = "40"; // * 价格类别
    /**
     * STEP_YPBH is 70. It is followed by value by STEP_LOCAL_IP at 71, STEP_LOCAL_MAC at 72 and
     * STEP_VERSION at 73, which are declared apart from one another.
     */
    public static final String STEP_YPBH = "70";
    public static final String STEP_QZZHQR = "82"; // * 权证转换确认
    public static final String STEP_LOCAL_IP = "71"; // * 本地ip
    /**
     * STEP_LOCAL_INF is 2067, far from STEP_LOCAL_IP at 71 and STEP_LOCAL_MAC at 72, so the shared
     * LOCAL prefix gives no hint of the number.
     */
    public static final String STEP_LOCAL_INF = "2067";
    public static final String STEP_LXBJ = "150";
    public static final String STEP_WJSSL = "146";
    public static final String STEP_KCRQ = "147"; // * 开仓日期
    public static final String STEP_WTRQ = "160"; // * 委托日期
    public static final String STEP_WTSJ = "159"; // * 委托时间
    public static final String STEP_SCCL = "212";
    /**
     * STEP_SGJG at 562 and STEP_SGXX at 564 bracket STEP_SGSX at 563, which is declared in the
     * name-ordered block further down.
     */
    public static final String STEP_SGJG = "562"; // * 申购价格
    public static final String STEP_SGXX = "564"; // * 申购信息
    public static final String STEP_MRJJ = "136"; // * 买入均价
    public static final String STEP_BZYJ = "423";
    public static final String STEP_ZYTS = "915";
    /**
     * STEP_FXXYLX holds 973, the same string as STEP_XYLB. A table keyed by value treats the two
     * names as one field. A switch over these constants cannot list both, because duplicate case
     * labels do not compile.
     */
    public static final String STEP_FXXYLX = "973"; // * 风险协议类型
    public static final String STEP_GZNR = "971"; // * 告知内容
    public static final String STEP_BBJ = "140";
    public static final String STEP_DJSL = "145";
    public static final String STEP_YJSL = "579";
    /**
     * STEP_WTZTMC is 157, one above STEP_WTZT at 156. Pairs of this shape are often one apart, but
     * some later pairs are not.
     */
    public static final String STEP_WTZTMC = "157"; // * 委托状态名称
    public static final String STEP_LJYK = "143"; // * 累计盈亏
    /**
     * STEP_SCJSJ opens a gap-free run of fifteen fields numbered 2000 through 2014. Most are
     * declared in this stretch. STEP_JKJ at 2003, STEP_ZTJ at 2010, STEP_ZXSD at 2012, STEP_JXSD
     * at 2013 and STEP_ZHGXSJ at 2014 are declared in the name-ordered block. Numbers from 2015
     * onward belong to the buy and sell levels.
     */
    public static final String STEP_SCJSJ = "2000";
    public static final String STEP_ZSJ = "2001";
    public static final String STEP_PCFDYK = "102";
    public static final String STEP_ZGF = "183";
    public static final String STEP_ZCCL = "2002";
    public static final String STEP_JSJ = "2009";
    public static final String STEP_ZGJ = "2004";
    public static final String STEP_ZDJ = "2005";
    public static final String STEP_SPJ = "2006";
    public static final String STEP_BY = "2007";
    /**
     * STEP_ZDJC is 999 although it sits among the 2000s. Its neighbours by value are STEP_JYJSF at
     * 996, STEP_JYJSF1 at 997 and STEP_XQJSF at 998.
     */
    public static final String STEP_ZDJC = "999";
    public static final String STEP_CCL = "2008";
    public static final String STEP_DTJ = "2011";
    /**
     * STEP_DJBZJ1 is 952, part of a run from 951 to 956 in which every name ends in 1: STEP_BZJ1,
     * STEP_DJBZJ1, STEP_SXF1, STEP_DJSXF1, STEP_CCYK1 and STEP_PCYK1. Each has a different number
     * from the same name without the 1. For example, STEP_DJBZJ is 468, so dropping the suffix
     * selects another field.
     */
    public static final String STEP_DJBZJ1 = "952";// * 冻结保证金
    public static final String STEP_CJF = "504";
    public static final String STEP_BZXX = "163"; // * 备注信息
    /**
     * The STEP_BD_ names mostly use 1001 to 1010, which differ from the plain names with the same
     * stem. STEP_BD_FDYK is 1002 while STEP_FDYK is 141, and STEP_BD_HYDM is 1001 while STEP_HYDM
     * is 63, so choose the prefix on purpose.
     */
    public static final String STEP_BD_FDYK = "1002"; // *浮动盈亏
    public static final String STEP_BD_FDYK_PERCENT = "1010"; // *浮动盈亏百分比
    /**
     * The same split holds here: STEP_BD_JYSFXD is 1005 against STEP_JYSFXD at 107, and
     * STEP_BD_SRFXD is 1006 against STEP_SRFXD at 361.
     */
    public static final String STEP_BD_JYSFXD = "1005"; // *交易所风险度
    public static final String STEP_BD_SRFXD = "1006";
    public static final String STEP_BD_JZCZT = "1007";
    public static final String STEP_BD_ZSZY = "1008";
    public static final String STEP_BD_CCSZ = "1003"; // *持仓市值
    public static final String STEP_BD_HYSZ = "1004"; // *合约市值
    public static final String STEP_BD_HYDM = "1001"; // *合约代码
    /**
     * STEP_IMSI takes 1000, directly below the BD_ numbers, but has no BD_ prefix. STEP_IMEI at
     * 342 and STEP_UNIQUE_ID at 445 are unrelated to it in value.
     */
    public static final String STEP_IMSI = "1000"; // *IMSI号
    /**
     * STEP_BD_TOTAL_MONEY is 1106, outside the 1001 to 1010 range of the other BD_ names and next
     * to the run declared just below it.
     */
    public static final String STEP_BD_TOTAL_MONEY = "1106"; // *总金额
    /**
     * STEP_JCSL, STEP_JKCJJ, STEP_JCCJJ and STEP_JDJS are 1101, 1102, 1103 and 1104, in
     * declaration order.
     */
    public static final String STEP_JCSL = "1101";
    public static final String STEP_JKCJJ = "1102";
    public static final String STEP_JCCJJ = "1103";
    public static final String STEP_JDJS = "1104";
    /**
     * STEP_JGSL at 2058, STEP_JGBL at 2057, STEP_ZLCBL at 2059 and STEP_ZLCSL at 2060 come right
     * after the depth levels, which end at 2056. The first two are declared in reverse order of
     * value.
     */
    public static final String STEP_JGSL = "2058";
    public static final String STEP_JGBL = "2057";
    public static final String STEP_ZLCBL = "2059";
    public static final String STEP_ZLCSL = "2060";
    public static final String STEP_WTXTH = "120";
    /**
     * STEP_JYMM, STEP_ZJMM and STEP_YHMM hold 58, 59 and 60. Together with STEP_KHH at 50 through
     * STEP_HYDMMC at 64, they form a gap-free low run spread across this class.
     */
    public static final String STEP_JYMM = "58"; // * 密码
    public static final String STEP_QLCCCXE = "963";
    public static final String STEP_JYLB = "265"; // * 交易类别
    @Deprecated
    public static final String STEP_CTSBB = "7054";
    /**
     * STEP_CTSMYBB at 7042 and STEP_TOKEN at 7043 are adjacent, followed by STEP_WZ at 7045 and
     * STEP_TZFS at 7046. STEP_YCBS at 7040 and STEP_XXWZD at 7041 sit just below them and are
     * declared in the name-ordered block.
     */
    public static final String STEP_CTSMYBB = "7042";
    public static final String STEP_CTSSQM = "7053";
    public static final String STEP_WZ = "7045";// * 网址
    public static final String STEP_TOKEN = "7043";// * token值
    public static final String STEP_TZFS = "7046";
    /**
     * STEP_TRADE_DATE through STEP_LOGIN_INFO run from 75 to 81 in declaration order, and the four
     * STEP_LAST_LOGIN_ names here hold 77 to 80. STEP_LAST_LOGIN_IP is 257 and is not part of this
     * run.
     */
    public static final String STEP_TRADE_DATE = "75";
    public static final String STEP_LAST_TRADE_DATE = "76";
    public static final String STEP_LAST_LOGIN_MAC = "77";
    public static final String STEP_LAST_LOGIN_DATE = "78";
    public static final String STEP_LAST_LOGIN_TIME = "79";
    public static final String STEP_LAST_LOGIN_TYPE = "80";
    public static final String STEP_LOGIN_INFO = "81";
    /**
     * The names containing VERSION are spread out: STEP_VERSION is 73, STEP_SERVER_VERSION 83 and
     * STEP_RISK_VERSION 89.
     */
    public static final String STEP_VERSION = "73";
    public static final String STEP_IMEI = "342";
    public static final String STEP_LOCAL_MAC = "72";
    public static final String STEP_KHH = "50";
    /**
     * Each LEG2 value is its LEG1 value plus 4. STEP_JGSX_LEG1 767 plus 4 gives 771, the value of
     * STEP_JGSX_LEG2. STEP_MMLB_LEG1 766 gives 770, and STEP_HYLB_LEG1 765 gives 769. This gap is
     * shown only for these three pairs.
     */
    public static final String STEP_JGSX_LEG1 = "767";
    public static final String STEP_JGSX_LEG2 = "771";
    /**
     * STEP_FY3 is 424 and STEP_FYX is 425, just below STEP_FARE1 at 426. Despite its digit,
     * STEP_FY3 is not in the FARE run, whose third member, STEP_FARE3, is 428.
     */
    public static final String STEP_FY3 = "424"; // * 费用3
    /**
     * Both MMLB leg numbers differ from STEP_MMLB itself, which is 112, and from STEP_MMLBMC at
     * 270.
     */
    public static final String STEP_MMLB_LEG1 = "766"; // * 买卖类别
    public static final String STEP_MMLB_LEG2 = "770"; // * 买卖类别
    public static final String STEP_JGXH = "175";
    public static final String STEP_SERVER_VERSION = "83";
    public static final String STEP_CZXTBB = "7010";
    /**
     * STEP_DLZH is 249 and STEP_DLLB is 67, so the shared DL start of their names does not place
     * them near each other.
     */
    public static final String STEP_DLZH = "249"; // * 登录帐号
    public static final String STEP_FYX = "425";
    public static final String STEP_DLLB = "67"; // * 登录类别
    public static final String STEP_CJSX = "165";
    public static final String STEP_ZJZH = "51";
    public static final String STEP_FXGZ = "573";
    public static final String STEP_FJYSQLB = "261";
    public static final String STEP_CJHZJYE = "178"; // * 成交后资金余额
    public static final String STEP_HZFX = "384";
    public static final String STEP_JYLX = "389"; // * 交易类型
    public static final String STEP_TZNR = "243";
    public static final String STEP_YYRQ = "398";
    /**
     * STEP_KHXM at 924 and STEP_KHMC at 74 are separate numbers even though both carry a
     * client-name note, so using one where the other is expected selects a different field.
     */
    public static final String STEP_KHXM = "924";// * 客户姓名
    public static final String STEP_KCJJ = "381";
    public static final String STEP_CGZH = "205";
    public static final String STEP_FDYK = "141";
    public static final String STEP_MYLB = "47";
    public static final String STEP_KZZD = "44"; // * 扩展字段
    public static final String STEP_JYGF = "470";
    public static final String STEP_ZHSX = "169"; // * 帐号属性
    public static final String STEP_CCDSYK = "103";
    /**
     * STEP_MQHQKYZJ holds 626, the same value as STEP_JYXW. A lookup by value cannot tell them
     * apart, and both cannot be case labels in one switch.
     */
    public static final String STEP_MQHQKYZJ = "626"; // * 买券还券可用资金
    public static final String STEP_QZSJ = "2065";
    public static final String STEP_CFBZ = "558";
    public static final String STEP_FZSL = "602";
    public static final String STEP_YKJE = "614";
    public static final String STEP_ZFZ = "621";
    /**
     * STEP_HBDM at 56 and STEP_HBDMMC at 57 are adjacent, as are STEP_SCDM and STEP_SCMC at 54 and
     * 55, and STEP_HYDM and STEP_HYDMMC at 63 and 64. This one-apart layout is common, but other
     * pairs break it.
     */
    public static final String STEP_HBDM = "56";// * 货币代码
    public static final String STEP_HBDMMC = "57";// * 代码名称
    public static final String STEP_HBZYJE = "949";
    public static final String STEP_CXBZ = "979"; // * 撤销标志
    public static final String STEP_GPBZ = "522";
    public static final String STEP_ZHHM = "417";
    public static final String STEP_HXRZ = "349";
    public static final String STEP_CKEDXZ = "396";
    public static final String STEP_SBSJ = "263";
    public static final String STEP_DRQLJZC = "450";
    public static final String STEP_DRQLJSR = "447";
    /**
     * STEP_WTLX at 994 is followed by STEP_WTLXMC at 995, keeping the one-apart layout.
     */
    public static final String STEP_WTLX = "994"; // * 委托类型
    public static final String STEP_JYSGFH = "519";
    public static final String STEP_JYJSF1 = "997";
    public static final String STEP_CZZD = "308";

    /**
     * STEP_MMLBMC is 270 while STEP_MMLB is 112, so the gap between a name and its MC partner is
     * not fixed. Look up each partner rather than adding one.
     */
    public static final String STEP_MMLBMC = "270";
    public static final String STEP_XWLB = "879";
    public static final String STEP_HZZTMC = "386";
    public static final String STEP_MMLB = "112";
    public static final String STEP_CPLX = "566";
    public static final String STEP_ZHDM = "649";
    public static final String STEP_BZJ = "152";
    public static final String STEP_YGQKSL = "552";
    public static final String STEP_GSZSL = "644";
    public static final String STEP_RQBL = "643";
    public static final String STEP_ZSXS = "640";
    public static final String STEP_MRJE = "148";
    public static final String STEP_KHMC = "74"; // * 客户名称
    public static final String STEP_HYLB = "131"; // * 合约类别
    /**
     * STEP_HYDM is 63. STEP_HYDMMC at 64, STEP_HYDMQC at 132, STEP_HYDMXTBZ at 761 and
     * STEP_BD_HYDM at 1001 are each distinct numbers.
     */
    public static final String STEP_HYDM = "63"; // * 合约代码
    public static final String STEP_YQSY = "946";
    /**
     * STEP_CTSBB2 is 7064, ten above STEP_CTSBB at 7054. STEP_SJS at 7052, STEP_CTSSQM at 7053 and
     * STEP_APPBB at 7055 sit among the 705x values.
     */
    public static final String STEP_CTSBB2 = "7064";
    /**
     * The old and new password fields are not adjacent: STEP_OLDMM is 253, STEP_NEWMM 166,
     * STEP_OLDJYMM 2064 and STEP_NEWYHMM 225, so no one of them can be derived from another.
     */
    public static final String STEP_OLDMM = "253"; // * 原密码
    public static final String STEP_NEWMM = "166"; // * 新密码
    public static final String STEP_OLDJYMM = "2064"; // * 原交易密码
    public static final String STEP_NEWYHMM = "225"; // * 银行密码新密码
    public static final String STEP_WTSL = "130"; // * 委托数量
    public static final String STEP_CP = "254";
    public static final String STEP_DQBZ = "814";
    public static final String STEP_JZCBZ = "742";
    public static final String STEP_PT = "255";
    /**
     * STEP_QHZDDC, STEP_QQZDDC and STEP_QQZDPC hold the consecutive numbers 631, 632 and 633. 633
     * is also the value of STEP_ZDC, so those two names collide.
     */
    public static final String STEP_QHZDDC = "631";
    public static final String STEP_GTHHBZ = "7007";
    public static final String STEP_QQZDDC = "632";
    public static final String STEP_QQZDPC = "633";
    /**
     * STEP_LAST_LGOIN_TIMES is 258, one above STEP_LAST_LOGIN_IP at 257. References must use the
     * name exactly as spelled here.
     */
    public static final String STEP_LAST_LGOIN_TIMES = "258"; // * 上次登陆次数
    public static final String STEP_RZYE = "623"; // * 融资余额
    public static final String STEP_RGSL = "648";
    public static final String STEP_CZLY = "387";
    public static final String STEP_BDQKSL = "551";
    public static final String STEP_FXJ = "433";
    public static final String STEP_SYED_SZ = "478";
    /**
     * STEP_FXLB at 108 and STEP_FXLBMC at 109 keep the one-apart layout.
     */
    public static final String STEP_FXLB = "108"; // * 风险类别
    public static final String STEP_FXLBMC = "109"; // * 风险类别名称
    public static final String STEP_UNIQUE_ID = "445"; // * 设备唯一标识
    public static final String STEP_XGMMTS = "87"; // * 修改密码提示
    public static final String STEP_HYDMXTBZ = "761"; // * 合约代码系统标志
    /**
     * STEP_PCYK1 at 956 closes the run of names ending in 1 that starts at 951.
     */
    public static final String STEP_PCYK1 = "956";// * 平仓盈亏
    /**
     * STEP_DRRZCJSL at 597 and STEP_DRRZCJJE at 598 belong to an eight-field run from 593 to 600.
     * In that run, each name ending in SL takes an odd number and the JE name with the same stem
     * takes the next even one; for example, STEP_DRRQWTSL is 595 and STEP_DRRQWTJE is 596.
     */
    public static final String STEP_DRRZCJSL = "597";
    public static final String STEP_ZXJG = "7024";
    public static final String STEP_ZXJGMC = "7025";
    public static final String STEP_XL = "7003";
    public static final String STEP_DRRZCJJE = "598";
    public static final String STEP_DQSL = "135";
    /**
     * EMAIL, YZBM and TXDZ are the only constants without the STEP_ prefix; their values are 920,
     * 930 and 929. Anything that gathers fields by that prefix, such as a reflection scan over
     * field names, skips these three.
     */
    public static final String EMAIL = "920";
    public static final String YZBM = "930";
    public static final String TXDZ = "929";
    public static final String STEP_JYGT = "813";
    public static final String STEP_JYSCJBH = "650";
    public static final String STEP_DBZT = "585";
    public static final String STEP_JSJM = "486";
    public static final String STEP_CCSXF = "105";

    /**
     * STEP_TZJE is 339 and STEP_TZJE2 is 439. A trailing 2 in a name does not mean the next
     * number; STEP_FZLX at 340 and STEP_FZLX2 at 603 show the same.
     */
    public static final String STEP_TZJE = "339";
    public static final String STEP_ZHJB = "530";
    public static final String STEP_SJHM = "281"; // * 手机号码
    public static final String STEP_XQJG = "269";
    public static final String STEP_WTHLB = "977";

    /**
     * From STEP_APPBB to the end of the class, constants are in ASCII order of name. So STEP_BUY10
     * comes before STEP_BUY2, and STEP_HYLB_LEG1 follows STEP_HYLBMC. New entries in this block
     * can be placed by name, while the entries above it follow neither name nor value order.
     */
    public static final String STEP_APPBB = "7055";
    public static final String STEP_BDBDXH = "7008";
    /**
     * STEP_BDBZ at 125 and STEP_BDBZMC at 126 keep the one-apart layout.
     */
    public static final String STEP_BDBZ = "125";
    public static final String STEP_BDBZMC = "126";
    public static final String STEP_BDDM = "121";
    public static final String STEP_BDDMLB = "331";
    public static final String STEP_BDGFKY = "301";
    public static final String STEP_BDGFSL = "465";
    public static final String STEP_BDGFYE = "302";
    public static final String STEP_BDJFSL = "271";
    public static final String STEP_BDKYGF = "286";
    public static final String STEP_BDKYYE = "287";
    public static final String STEP_BDLB = "289";
    public static final String STEP_BDMC = "122";
    public static final String STEP_BDSDSL = "550";
    public static final String STEP_BDZQXTBZ = "760";
    public static final String STEP_BDZT = "553";
    public static final String STEP_BDZTMC = "554";
    public static final String STEP_BROKER = "344";
    public static final String STEP_BROKER_ID = "444";
    /**
     * Buy price levels do not form one run. Levels 1 to 5 use odd numbers from 2015, and levels 6
     * to 10 restart at 2037. So price level n is 2015 + 2(n-1) for n up to 5, and 2037 + 2(n-6)
     * from 6 on. Level 3 gives 2015 + 4 = 2019, matching STEP_BUY3, and level 8 gives 2037 + 4 =
     * 2041, matching STEP_BUY8. The numbers 2035 and 2036 between the halves are STEP_JJ and
     * STEP_YWRQ.
     */
    public static final String STEP_BUY1 = "2015";
    public static final String STEP_BUY10 = "2045";
    public static final String STEP_BUY2 = "2017";
    public static final String STEP_BUY3 = "2019";
    public static final String STEP_BUY4 = "2021";
    public static final String STEP_BUY5 = "2023";
    public static final String STEP_BUY6 = "2037";
    public static final String STEP_BUY7 = "2039";
    public static final String STEP_BUY8 = "2041";
    public static final String STEP_BUY9 = "2043";
    /**
     * Each buy volume is its buy price number plus 1: STEP_BUY1 at 2015 pairs with
     * STEP_BUY_VOLUME1 at 2016, and STEP_BUY10 at 2045 with STEP_BUY_VOLUME10 at 2046.
     */
    public static final String STEP_BUY_VOLUME1 = "2016";
    public static final String STEP_BUY_VOLUME10 = "2046";
    public static final String STEP_BUY_VOLUME2 = "2018";
    public static final String STEP_BUY_VOLUME3 = "2020";
    public static final String STEP_BUY_VOLUME4 = "2022";
    public static final String STEP_BUY_VOLUME5 = "2024";
    public static final String STEP_BUY_VOLUME6 = "2038";
    public static final String STEP_BUY_VOLUME7 = "2040";
    public static final String STEP_BUY_VOLUME8 = "2042";
    public static final String STEP_BUY_VOLUME9 = "2044";
    /**
     * STEP_BZJ1 at 951 opens the run of names ending in 1, while STEP_BZJ without the suffix is
     * 152.
     */
    public static final String STEP_BZJ1 = "951";
    public static final String STEP_BZJQK = "319";
    public static final String STEP_CBJ = "139";
    public static final String STEP_CCCB = "144";
    public static final String STEP_CCDCYK = "505";
    public static final String STEP_CCFDYK = "101";
    public static final String STEP_CCLX = "985";
    public static final String STEP_CCRQ = "503";
    public static final String STEP_CCYK1 = "955";
    public static final String STEP_CCZYK = "457";
    public static final String STEP_CDSJ = "516";
    public static final String STEP_CDSL = "158";
    /**
     * STEP_CFHY1 and STEP_CFHY2 are 786 and 787, while STEP_CFHYMC1 and STEP_CFHYMC2 are 791 and
     * 792, so here each MC partner sits 5 above its base.
     */
    public static final String STEP_CFHY1 = "786";
    public static final String STEP_CFHY2 = "787";
    public static final String STEP_CFHYMC1 = "791";
    public static final String STEP_CFHYMC2 = "792";
    public static final String STEP_CFJ = "495";
    public static final String STEP_CJBH = "66";
    public static final String STEP_CJHSL = "176";
    public static final String STEP_CJJE = "133";
    public static final String STEP_CJJG = "114";
    public static final String STEP_CJJJ = "487";
    public static final String STEP_CJRQ = "173";
    public static final String STEP_CJSJ = "116";
    public static final String STEP_CJSL = "113";
    public static final String STEP_CJZL = "514";
    public static final String STEP_CKDM = "401";
    public static final String STEP_CKDXKL = "358";
    public static final String STEP_CKDZ = "403";
    public static final String STEP_CKL = "375";
    public static final String STEP_CKMC = "402";
    public static final String STEP_CLZT = "388";
    public static final String STEP_CPU = "351";
    public static final String STEP_CPZT = "937";
    public static final String STEP_CRJ = "442";
    public static final String STEP_CSDM = "399";
    public static final String STEP_CSMC = "400";
    public static final String STEP_CXZJLB = "392";
    public static final String STEP_CZBZ = "500";
    public static final String STEP_CZSL = "335";
    public static final String STEP_DA = "567";
    public static final String STEP_DBFX = "510";
    public static final String STEP_DBFXMC = "511";
    public static final String STEP_DBZC = "620";
    public static final String STEP_DBZTMC = "586";
    public static final String STEP_DCFXD = "343";
    public static final String STEP_DCPCYK = "506";
    public static final String STEP_DJBZJ = "468";
    public static final String STEP_DJSXF = "443";
    public static final String STEP_DJSXF1 = "954";
    public static final String STEP_DJZJ = "94";
    public static final String STEP_DLZD = "980";
    public static final String STEP_DQBZJJE = "322";
    public static final String STEP_DQBZJL = "321";
    public static final String STEP_DQRXTBZ = "759";
    public static final String STEP_DRCRJ = "446";
    public static final String STEP_DRKYKCXE = "961";
    public static final String STEP_DRMRKCXE = "964";
    public static final String STEP_DRRQCJJE = "600";
    public static final String STEP_DRRQCJSL = "599";
    public static final String STEP_DRRQWTJE = "596";
    public static final String STEP_DRRQWTSL = "595";
    public static final String STEP_DRRZWTJE = "594";
    public static final String STEP_DRRZWTSL = "593";
    public static final String STEP_DSSSJ = "968";
    public static final String STEP_DTKC = "368";
    public static final String STEP_DTLPYXQ = "359";
    public static final String STEP_DTMM = "69";
    public static final String STEP_DTMMLB = "68";
    public static final String STEP_DTMY = "492";
    public static final String STEP_DWBZJ = "280";
    public static final String STEP_DWC = "46";
    public static final String STEP_DXTSXX = "356";
    public static final String STEP_DXTZ = "420";
    public static final String STEP_DXYZM = "357";
    public static final String STEP_DZRQ = "580";
    public static final String STEP_DZXYLB = "305";
    /**
     * STEP_FARE1 to STEP_FARE7 run without gaps from 426 to 432, so STEP_FAREn equals 425 + n; for
     * n = 5 that gives 430, the value of STEP_FARE5. The number 425 itself is STEP_FYX.
     */
    public static final String STEP_FARE1 = "426";
    public static final String STEP_FARE2 = "427";
    public static final String STEP_FARE3 = "428";
    public static final String STEP_FARE4 = "429";
    public static final String STEP_FARE5 = "430";
    public static final String STEP_FARE6 = "431";
    public static final String STEP_FARE7 = "432";
    public static final String STEP_FCJE = "494";
    public static final String STEP_FDBL = "587";
    public static final String STEP_FHFS = "657";
    public static final String STEP_FHJE = "338";
    public static final String STEP_FHSL = "336";
    public static final String STEP_FHXX = "222";
    public static final String STEP_FJYSQLBMC = "264";
    public static final String STEP_FKBZ = "241";
    public static final String STEP_FKBZMC = "242";
    public static final String STEP_FLDJKC = "379";
    public static final String STEP_FLTSL = "151";
    public static final String STEP_FLTSZ = "615";
    public static final String STEP_FQSL = "583";
    public static final String STEP_FS = "568";
    public static final String STEP_FSJE = "382";
    public static final String STEP_FSRQ = "202";
    public static final String STEP_FSSJ = "203";
    public static final String STEP_FSSL = "508";
    public static final String STEP_FXBSLB = "233";
    public static final String STEP_FXBSMC = "234";
    public static final String STEP_FXCPBZ = "672";
    public static final String STEP_FXD = "345";
    public static final String STEP_FXFSMC = "989";
    public static final String STEP_FXJG = "582";
    public static final String STEP_FXRQ = "565";
    public static final String STEP_FZJE = "601";
    public static final String STEP_FZLL = "604";
    public static final String STEP_FZLX = "340";
    public static final String STEP_FZLX2 = "603";
    public static final String STEP_FZMC = "341";
    public static final String STEP_FZRQ = "619";
    public static final String STEP_FZZT = "608";
    public static final String STEP_FZZTMC = "609";
    public static final String STEP_GDH = "52";
    public static final String STEP_GDJG = "501";
    public static final String STEP_GDSL = "502";
    public static final String STEP_GHF = "181";
    public static final String STEP_GXRQ = "575";
    public static final String STEP_GZBZ = "919";
    public static final String STEP_HBSL = "557";
    public static final String STEP_HBZCJE = "948";
    public static final String STEP_HBZRJE = "947";
    public static final String STEP_HKBJ = "605";
    public static final String STEP_HKJE = "618";
    public static final String STEP_HKLX = "606";
    public static final String STEP_HQDXKL = "355";
    public static final String STEP_HQMM = "278";
    public static final String STEP_HQSL = "607";
    public static final String STEP_HQZH = "277";
    public static final String STEP_HXMM = "350";
    public static final String STEP_HYDMMC = "64";
    public static final String STEP_HYDMQC = "132";
    public static final String STEP_HYGL = "762";
    public static final String STEP_HYJC = "461";
    public static final String STEP_HYLBMC = "474";
    public static final String STEP_HYLB_LEG1 = "765";
    public static final String STEP_HYLB_LEG2 = "769";
    /**
     * STEP_HYLXMC is 991 and STEP_HYZTMC is 990, declared in name order, which is the reverse of
     * their values.
     */
    public static final String STEP_HYLXMC = "991";
    public static final String STEP_HYQSPJ = "527";
    public static final String STEP_HYSZ = "518";
    public static final String STEP_HYTPSL = "539";
    public static final String STEP_HYTZSL = "538";
    public static final String STEP_HYXGSL = "537";
    public static final String STEP_HYYE = "463";
    public static final String STEP_HYZPSL = "540";
    public static final String STEP_HYZRYE = "462";
    public static final String STEP_HYZTMC = "990";
    public static final String STEP_HZFXMC = "385";
    public static final String STEP_HZJE = "390";
    public static final String STEP_HZJYE = "395";
    public static final String STEP_HZLB = "616";
    public static final String STEP_HZQSL = "509";
    public static final String STEP_HZSL = "617";
    public static final String STEP_INITFLAG = "213";
    public static final String STEP_JCR = "371";
    public static final String STEP_JCSJ = "467";
    public static final String STEP_JDBZJ = "469";
    public static final String STEP_JDJE = "459";
    public static final String STEP_JESHBZ = "667";
    public static final String STEP_JGBZ = "174";
    public static final String STEP_JGBZJ = "983";
    public static final String STEP_JGSM = "226";
    public static final String STEP_JJ = "2035";
    public static final String STEP_JJC = "374";
    public static final String STEP_JJDM = "653";
    public static final String STEP_JJFXDJ = "663";
    public static final String STEP_JJGS = "652";
    public static final String STEP_JJGSMC = "660";
    public static final String STEP_JJJZ = "661";
    public static final String STEP_JJMC = "658";
    public static final String STEP_JJR = "373";
    public static final String STEP_JJSMC = "256";
    public static final String STEP_JJZH = "654";
    public static final String STEP_JKCCCL = "153";
    public static final String STEP_JKJ = "2003";
    public static final String STEP_JKJE = "988";
    public static final String STEP_JKRQ = "939";
    public static final String STEP_JMCL = "370";
    public static final String STEP_JMRL = "369";
    public static final String STEP_JPCCCL = "154";
    public static final String STEP_JPCWTL = "155";
    public static final String STEP_JSD = "360";
    public static final String STEP_JSDBZ = "7027";
    public static final String STEP_JSDCXLB = "229";
    public static final String STEP_JSF = "435";
    public static final String STEP_JSJE = "272";
    public static final String STEP_JSJG = "2066";
    public static final String STEP_JSRQ = "201";
    public static final String STEP_JSSBB = "187";
    public static final String STEP_JSSL = "333";
    public static final String STEP_JSSLB = "186";
    public static final String STEP_JSSNR = "188";
    public static final String STEP_JSXF = "471";
    public static final String STEP_JTC = "372";
    public static final String STEP_JXSD = "2013";
    public static final String STEP_JYBK = "528";
    public static final String STEP_JYDJJE = "195";
    public static final String STEP_JYDJQLJ = "453";
    public static final String STEP_JYJDJE = "196";
    public static final String STEP_JYJE = "659";
    public static final String STEP_JYJSF = "996";
    public static final String STEP_JYRQ = "248";
    public static final String STEP_JYSFXD = "107";
    public static final String STEP_JYSJGBZJ = "984";
    /**
     * STEP_JYXW repeats 626, the value of STEP_MQHQKYZJ, so the two names cannot be told apart by
     * value.
     */
    public static final String STEP_JYXW = "626";
    public static final String STEP_JYZTJE = "197";
    public static final String STEP_JZC = "630";
    public static final String STEP_JZRQ = "610";
    public static final String STEP_KCPRQ = "959";
    /**
     * STEP_KCSXF1 and STEP_KCSXF2 start a run whose trailing digits 1 to 6 continue across three
     * stems: STEP_PCSXF3 is 325, STEP_PCSXF4 326, STEP_XQSXF5 327 and STEP_XQSXF6 328. Each value
     * is 322 plus the trailing digit, so the digit 4 gives 326.
     */
    public static final String STEP_KCSXF1 = "323";
    public static final String STEP_KCSXF2 = "324";
    public static final String STEP_KCZL = "366";
    public static final String STEP_KDXCSL = "330";
    public static final String STEP_KHBZJ = "393";
    public static final String STEP_KHDBZW = "479";
    public static final String STEP_KHJB = "259";
    /**
     * STEP_KHKJE is 625, the same value as STEP_XJHKKYZJ.
     */
    public static final String STEP_KHKJE = "625";
    public static final String STEP_KHZT = "418";
    public static final String STEP_KJSSL = "268";
    public static final String STEP_KJYLX = "488";
    public static final String STEP_KMSL = "250";
    public static final String STEP_KPBZ = "117";
    public static final String STEP_KPBZMC = "118";
    public static final String STEP_KQBZ = "347";
    public static final String STEP_KQZJ = "95";
    public static final String STEP_KSDSL = "267";
    public static final String STEP_KXQSL = "262";
    public static final String STEP_KYBZJ = "111";
    public static final String STEP_KYKC = "367";
    public static final String STEP_KYQLCXE = "960";
    public static final String STEP_KYSL = "137";
    public static final String STEP_KYZCCXE = "962";
    public static final String STEP_KYZJ = "93";
    public static final String STEP_KZXCSL = "329";
    public static final String STEP_KZYHBYE = "950";
    public static final String STEP_LAST_LOGIN_IP = "257";
    public static final String STEP_LJDQ = "523";
    public static final String STEP_LOGIN_FLAG = "86";
    public static final String STEP_LSH = "383";
    public static final String STEP_LSXH = "200";
    public static final String STEP_LXDH = "414";
    public static final String STEP_LXR = "404";
    public static final String STEP_MCCSBZJ = "452";
    public static final String STEP_MCDJCSBZJ = "455";
    public static final String STEP_MCJE = "149";
    public static final String STEP_MD5 = "283";
    public static final String STEP_MMC = "2062";
    public static final String STEP_MMLBSM = "134";
    public static final String STEP_MRBZJ = "449";
    public static final String STEP_MRCB = "466";
    public static final String STEP_MRED = "320";
    public static final String STEP_MSSL = "244";
    public static final String STEP_MYBH = "491";
    public static final String STEP_NBJG = "535";
    public static final String STEP_NYJYSJ = "970";
    public static final String STEP_PBJGDM = "895";
    public static final String STEP_PCDSYK = "104";
    public static final String STEP_PCL = "507";
    public static final String STEP_PCSXF3 = "325";
    public static final String STEP_PCSXF4 = "326";
    public static final String STEP_PHSL = "561";
    public static final String STEP_PJBT = "571";
    public static final String STEP_PJDJ = "572";
    public static final String STEP_PJLX = "576";
    public static final String STEP_PJMC = "574";
    public static final String STEP_PWDTYPE = "167";
    public static final String STEP_PZDM = "364";
    public static final String STEP_PZMC = "365";
    public static final String STEP_QCQY = "99";
    public static final String STEP_QCYE = "92";
    public static final String STEP_QDMC = "307";
    public static final String STEP_QFJZC = "45";
    public static final String STEP_QKEDXZ = "397";
    public static final String STEP_QKSL = "334";
    public static final String STEP_QKZJ = "337";
    public static final String STEP_QPBZ = "354";
    public static final String STEP_QPMC = "515";
    public static final String STEP_QQBZ = "992";
    public static final String STEP_QQHYBZ = "124";
    public static final String STEP_QQHYZH = "123";
    public static final String STEP_QQXQR = "276";
    public static final String STEP_QQZXFS = "526";
    public static final String STEP_QRBZ = "362";
    public static final String STEP_QSBZ = "613";
    public static final String STEP_QSDM = "61";
    public static final String STEP_QSF = "184";
    public static final String STEP_QSJE = "177";
    public static final String STEP_QSJGDM = "311";
    public static final String STEP_QSLX = "312";
    public static final String STEP_QSMC = "115";
    public static final String STEP_QSPH = "560";
    public static final String STEP_QSRQ = "171";
    public static final String STEP_QSSJ = "313";
    public static final String STEP_QSSL = "332";
    public static final String STEP_QTFY = "185";
    public static final String STEP_RGDM = "647";
    public static final String STEP_RGRQ = "581";
    public static final String STEP_RISK_VERSION = "89";
    public static final String STEP_RQBZ = "638";
    public static final String STEP_RQBZJBL = "646";
    public static final String STEP_RQBZMC = "639";
    public static final String STEP_RQFZ = "978";
    public static final String STEP_RQJE = "592";
    public static final String STEP_RQSL = "591";
    public static final String STEP_RQSZ = "627";
    public static final String STEP_RQYE = "624";
    public static final String STEP_RQYK = "629";
    public static final String STEP_RZBL = "642";
    public static final String STEP_RZBZ = "636";
    public static final String STEP_RZBZJBL = "645";
    public static final String STEP_RZBZMC = "637";
    public static final String STEP_RZHYYK = "628";
    /**
     * STEP_RZSL at 589, STEP_RZJE at 590, STEP_RQSL at 591 and STEP_RQJE at 592 follow the same
     * pattern of SL on odd and JE on the next even number. They lead straight into the 593 to 600
     * run.
     */
    public static final String STEP_RZJE = "590";
    public static final String STEP_RZLJ = "993";
    public static final String STEP_RZSL = "589";
    public static final String STEP_SCDM = "54";
    public static final String STEP_SCLX = "436";
    public static final String STEP_SCMC = "55";
    public static final String STEP_SDFX = "252";
    /**
     * Sell levels sit ten above the matching buy levels: levels 1 to 5 start at 2025, and levels 6
     * to 10 at 2047. So sell price level n is 2025 + 2(n-1) for n up to 5, and 2047 + 2(n-6) from
     * 6 on. Level 7 gives 2047 + 2 = 2049, matching STEP_SELL7.
     */
    public static final String STEP_SELL1 = "2025";
    public static final String STEP_SELL10 = "2055";
    public static final String STEP_SELL2 = "2027";
    public static final String STEP_SELL3 = "2029";
    public static final String STEP_SELL4 = "2031";
    public static final String STEP_SELL5 = "2033";
    public static final String STEP_SELL6 = "2047";
    public static final String STEP_SELL7 = "2049";
    public static final String STEP_SELL8 = "2051";
    public static final String STEP_SELL9 = "2053";
    /**
     * Each sell volume is its sell price number plus 1. STEP_SELL_VOLUME10 at 2056 is the highest
     * depth number, and STEP_JGBL at 2057 follows it.
     */
    public static final String STEP_SELL_VOLUME1 = "2026";
    public static final String STEP_SELL_VOLUME10 = "2056";
    public static final String STEP_SELL_VOLUME2 = "2028";
    public static final String STEP_SELL_VOLUME3 = "2030";
    public static final String STEP_SELL_VOLUME4 = "2032";
    public static final String STEP_SELL_VOLUME5 = "2034";
    public static final String STEP_SELL_VOLUME6 = "2048";
    public static final String STEP_SELL_VOLUME7 = "2050";
    public static final String STEP_SELL_VOLUME8 = "2052";
    public static final String STEP_SELL_VOLUME9 = "2054";
    public static final String STEP_SFFS = "655";
    public static final String STEP_SFQS = "974";
    public static final String STEP_SGSX = "563";
    public static final String STEP_SJJG = "482";
    public static final String STEP_SJLB = "938";
    public static final String STEP_SJS = "7052";
    public static final String STEP_SJWTLB = "127";
    public static final String STEP_SJWTLBMC = "128";
    public static final String STEP_SPED = "547";
    public static final String STEP_SQED = "546";
    public static final String STEP_SQLX = "542";
    public static final String STEP_SQMC = "543";
    public static final String STEP_SQRQ = "227";
    public static final String STEP_SQSJ = "228";
    public static final String STEP_SQSSJ = "966";
    public static final String STEP_SQZT = "544";
    public static final String STEP_SQZTMC = "545";
    public static final String STEP_SRCCYE = "441";
    public static final String STEP_SRFXD = "361";
    public static final String STEP_SRJE = "493";
    public static final String STEP_SRZJYE = "536";
    public static final String STEP_SSBZ = "556";
    public static final String STEP_SXF = "182";
    public static final String STEP_SXF1 = "953";
    public static final String STEP_SXRQ = "314";
    /**
     * STEP_SYED_SH is 477, and STEP_SYED_SZ, declared near the top, is 478. STEP_XGED_SH at 475
     * and STEP_XGED_SZ at 476 have the same layout, with the SZ name one above the SH name, while
     * STEP_XGED without a suffix is 541.
     */
    public static final String STEP_SYED_SH = "477";
    public static final String STEP_SZED = "559";
    /**
     * STEP_TBBZ is 119 but STEP_TBBZMC is 348, another pair whose MC partner is nowhere near its
     * base.
     */
    public static final String STEP_TBBZ = "119";
    public static final String STEP_TBBZMC = "348";
    public static final String STEP_TCBZ = "957";
    public static final String STEP_TH = "570";
    public static final String STEP_THBH = "668";
    public static final String STEP_THDH = "410";
    public static final String STEP_THMM = "406";
    public static final String STEP_THMS = "409";
    public static final String STEP_THR = "413";
    public static final String STEP_THZL = "405";
    public static final String STEP_THZTMC = "412";
    public static final String STEP_TMMZ = "569";
    public static final String STEP_TSLB = "223";
    public static final String STEP_TXBZ = "480";
    public static final String STEP_TXNR = "481";
    public static final String STEP_TZBZ = "525";
    public static final String STEP_TZCJRQ = "235";
    public static final String STEP_TZCJSJ = "236";
    public static final String STEP_TZFSRQ = "239";
    public static final String STEP_TZFSSJ = "240";
    public static final String STEP_TZJE2 = "439";
    public static final String STEP_TZPZ = "940";
    public static final String STEP_TZPZMC = "941";
    public static final String STEP_TZQDLB = "237";
    public static final String STEP_TZQDMC = "238";
    /**
     * STEP_TZQX is 942 but STEP_TZQXMC is 945, three apart, with STEP_YHLX at 943 and STEP_YHLXMC
     * at 944 between them.
     */
    public static final String STEP_TZQX = "942";
    public static final String STEP_TZQXMC = "945";
    public static final String STEP_TZXH = "232";
    public static final String STEP_TZZDQR = "936";
    public static final String STEP_TZZFL = "935";
    public static final String STEP_TZZMC = "279";
    public static final String STEP_TZZZH = "490";
    public static final String STEP_WCBZJ = "464";
    public static final String STEP_WCPBZ = "958";
    public static final String STEP_WJBZ = "282";
    public static final String STEP_WJNR = "284";
    public static final String STEP_WTBH = "65";
    public static final String STEP_WTDJJE = "458";
    public static final String STEP_WTDJZJ = "7009";
    public static final String STEP_WTFS = "415";
    public static final String STEP_WTJE = "656";
    public static final String STEP_WTJG = "129";
    public static final String STEP_WTLXMC = "995";
    public static final String STEP_WTSX = "246";
    public static final String STEP_WTZL = "517";
    public static final String STEP_WTZT = "156";
    public static final String STEP_XDXW = "162";
    public static final String STEP_XDYY = "164";
    public static final String STEP_XGED = "541";
    public static final String STEP_XGED_SH = "475";
    public static final String STEP_XGED_SZ = "476";
    public static final String STEP_XHDJKC = "376";
    public static final String STEP_XJBH = "634";
    /**
     * STEP_XJHKKYZJ repeats 625, the value of STEP_KHKJE.
     */
    public static final String STEP_XJHKKYZJ = "625";
    public static final String STEP_XJZC = "110";
    public static final String STEP_XJZT = "635";
    /**
     * STEP_XLMC at 7005 and STEP_ZYMC at 7006 sit two above STEP_XL at 7003 and STEP_ZY at 7004,
     * not one.
     */
    public static final String STEP_XLMC = "7005";
    public static final String STEP_XQCLYXJB = "288";
    public static final String STEP_XQCLZ = "274";
    public static final String STEP_XQDJZJ = "437";
    public static final String STEP_XQDQRQ = "521";
    public static final String STEP_XQGHF = "434";
    public static final String STEP_XQJSF = "998";
    public static final String STEP_XQKZKG = "275";
    public static final String STEP_XQLB = "273";
    public static final String STEP_XQRQ = "520";
    public static final String STEP_XQSDBZJ = "438";
    public static final String STEP_XQSL = "230";
    public static final String STEP_XQSXF5 = "327";
    public static final String STEP_XQSXF6 = "328";
    public static final String STEP_XQYFJE = "484";
    public static final String STEP_XQYFSL = "483";
    public static final String STEP_XTDJMC = "7002";
    public static final String STEP_XTPJDJ = "7001";
    public static final String STEP_XTZT = "84";
    public static final String STEP_XTZTMC = "85";
    public static final String STEP_XWH = "161";
    public static final String STEP_XXLB = "251";
    public static final String STEP_XXNR = "190";
    public static final String STEP_XXNRGS = "189";
    public static final String STEP_XXWZD = "7041";
    public static final String STEP_XYBB = "304";
    public static final String STEP_XYBH = "231";
    public static final String STEP_XYGS = "975";
    public static final String STEP_XYJYR = "363";
    /**
     * STEP_XYLB repeats 973, the value of STEP_FXXYLX. Its neighbours by value are STEP_XYNR at
     * 972, STEP_SFQS at 974, STEP_XYGS at 975 and STEP_XYQSBZ at 976.
     */
    public static final String STEP_XYLB = "973";
    public static final String STEP_XYLX = "303";
    public static final String STEP_XYNR = "972";
    public static final String STEP_XYQSBZ = "976";
    public static final String STEP_XYZT = "318";
    /**
     * STEP_XYZTMC is 306 while STEP_XYZT is 318, so here the MC partner is below its base.
     */
    public static final String STEP_XYZTMC = "306";
    public static final String STEP_YABH = "905";
    public static final String STEP_YCBS = "7040";
    public static final String STEP_YECXMMBZ = "217";
    public static final String STEP_YHBM = "215";
    public static final String STEP_YHDJKC = "380";
    public static final String STEP_YHFZXDM = "353";
    public static final String STEP_YHLX = "943";
    public static final String STEP_YHLXMC = "944";
    public static final String STEP_YHMC = "216";
    public static final String STEP_YHMM = "60";
    public static final String STEP_YHMMBZ = "219";
    public static final String STEP_YHS = "180";
    public static final String STEP_YHTHR = "411";
    public static final String STEP_YHYE = "224";
    public static final String STEP_YHZH = "214";
    public static final String STEP_YJ = "179";
    public static final String STEP_YJFX = "440";
    public static final String STEP_YLXX = "90";
    public static final String STEP_YPFQ = "485";
    public static final String STEP_YWBZ = "421";
    public static final String STEP_YWDM = "208";
    public static final String STEP_YWJE = "209";
    public static final String STEP_YWLX = "422";
    public static final String STEP_YWMC = "419";
    public static final String STEP_YWRQ = "2036";
    public static final String STEP_YWSM = "473";
    public static final String STEP_YXJBSM = "300";
    public static final String STEP_YXRQ = "315";
    public static final String STEP_YYBDM = "62";
    public static final String STEP_YZFS = "489";
    public static final String STEP_YZLSH = "221";
    public static final String STEP_YZYWBZ = "206";
    public static final String STEP_YZYWSM = "207";
    /**
     * STEP_YZYWZT at 210 and STEP_YZYWZTSM at 211 are adjacent, as are STEP_YZYWBZ at 206 and
     * STEP_YZYWSM at 207.
     */
    public static final String STEP_YZYWZT = "210";
    public static final String STEP_YZYWZTSM = "211";
    public static final String STEP_ZBFY = "497";
    public static final String STEP_ZBRQ = "352";
    public static final String STEP_ZBZJ = "448";
    public static final String STEP_ZCCXE = "965";
    public static final String STEP_ZCJE = "198";
    public static final String STEP_ZCSX = "247";
    public static final String STEP_ZCZH = "460";
    public static final String STEP_ZC_ZJZH = "88";
    /**
     * STEP_ZDC repeats 633, the value of STEP_QQZDPC.
     */
    public static final String STEP_ZDC = "633";
    public static final String STEP_ZDCBH = "7026";
    public static final String STEP_ZDCLX = "981";
    public static final String STEP_ZDCMC = "982";
    public static final String STEP_ZDJE = "665";
    public static final String STEP_ZDXE = "664";
    public static final String STEP_ZDXH_MOBILE = "7038";
    public static final String STEP_ZFY = "472";
    public static final String STEP_ZHBH = "781";
    public static final String STEP_ZHCLBM = "757";
    public static final String STEP_ZHCLBZJ = "783";
    public static final String STEP_ZHCLLX = "764";
    public static final String STEP_ZHCLMC = "758";
    public static final String STEP_ZHFX = "784";
    public static final String STEP_ZHFXMC = "785";
    public static final String STEP_ZHGXSJ = "2014";
    public static final String STEP_ZHLB = "53";
    public static final String STEP_ZHLX = "416";
    public static final String STEP_ZHZTMC = "531";
    public static final String STEP_ZJDJJE = "193";
    public static final String STEP_ZJFYDJJE = "456";
    public static final String STEP_ZJHBBZ = "394";
    public static final String STEP_ZJHKJE = "612";
    public static final String STEP_ZJHKRQ = "611";
    public static final String STEP_ZJHM = "310";
    public static final String STEP_ZJJDJE = "194";
    public static final String STEP_ZJKYJE = "192";
    public static final String STEP_ZJLX = "407";
    public static final String STEP_ZJLXMC = "309";
    public static final String STEP_ZJMC = "532";
    public static final String STEP_ZJMM = "59";
    public static final String STEP_ZJMMBZ = "218";
    public static final String STEP_ZJSJ = "499";
    public static final String STEP_ZJSSJ = "969";
    public static final String STEP_ZJYE = "91";
    public static final String STEP_ZJYSBZJ = "451";
    public static final String STEP_ZJZCZZ = "98";
    public static final String STEP_ZJZT = "199";
    public static final String STEP_ZQDM = "512";
    public static final String STEP_ZQGFYE = "266";
    public static final String STEP_ZQJE = "987";
    /**
     * STEP_ZQLB is 549 and STEP_ZQLBMC is 548, one below rather than one above.
     */
    public static final String STEP_ZQLB = "549";
    public static final String STEP_ZQLBMC = "548";
    public static final String STEP_ZQMC = "513";
    public static final String STEP_ZQRQ = "986";
    public static final String STEP_ZQSC = "651";
    public static final String STEP_ZQSL = "578";
    public static final String STEP_ZQSZ = "142";
    public static final String STEP_ZQZH = "529";
    public static final String STEP_ZRFY = "498";
    public static final String STEP_ZRYE = "191";
    public static final String STEP_ZSBL = "588";
    public static final String STEP_ZSJG = "496";
    public static final String STEP_ZSPJ = "524";
    public static final String STEP_ZSSSJ = "967";
    public static final String STEP_ZSZ = "96";
    public static final String STEP_ZTJ = "2010";
    public static final String STEP_ZTMS = "688";
    public static final String STEP_ZXBDJW = "245";
    public static final String STEP_ZXCJL = "43";
    public static final String STEP_ZXDJBZJ = "454";
    public static final String STEP_ZXJ = "138";
    public static final String STEP_ZXRQ = "316";
    public static final String STEP_ZXSD = "2012";
    public static final String STEP_ZXSJ = "317";
    public static final String STEP_ZY = "7004";
    public static final String STEP_ZYBZJ = "346";
    public static final String STEP_ZYDJKC = "378";
    public static final String STEP_ZYJE = "106";
    public static final String STEP_ZYKC = "377";
    public static final String STEP_ZYMC = "7006";
    public static final String STEP_ZYMRED = "534";
    public static final String STEP_ZZC = "97";
    public static final String STEP_ZZHBZ = "168";
    public static final String STEP_ZZJE = "220";
    /**
     * STEP_ZZRQ at 172 sits between STEP_QSRQ at 171 and STEP_CJRQ at 173 by value, though the
     * three are declared far apart.
     */
    public static final String STEP_ZZRQ = "172";
}
