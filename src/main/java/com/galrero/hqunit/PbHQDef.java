/*
 * Holds the integer codes shared with the native quote library: request function numbers, login
 * type, protocol version, board kinds, bar cycles, connection states, ranking modes and flags, and
 * quote field ids. Nothing here is computed, and callers pass these values straight through to the
 * service calls.
 */
package com.galrero.hqunit;

public class PbHQDef {
	/**
	 * Function codes 2 to 5 carry the same values as the HQBD board codes below.
	 */
	public static final int HQFN_HEARBEAT = 0;
	public static final int HQFN_STOCKS = 2;
	public static final int HQFN_FUTURES = 3;
	public static final int HQFN_BONDS = 4;
	public static final int HQFN_OPTIONS = 5;
	/**
	 * The data request codes are not listed in numeric order: TICK 0x0C follows TREND 0x0B and
	 * KLINE 0x0D, and WEIGHT 0x0E follows NAMETABLE 0x0F.
	 */
	public static final int HQFN_QUOTATION = 0x000A;
	public static final int HQFN_TREND = 0x000B;
	public static final int HQFN_KLINE = 0x000D;
	public static final int HQFN_TICK = 0x000C;
	public static final int HQFN_NAMETABLE = 0x000F;
	public static final int HQFN_WEIGHT = 0x000E;
	public static final int HQFN_MKSTATUS = 0x0011;
	public static final int HQFN_RANK = 0x0012;
	public static final int HQFN_SORT = 0x001E;
	/**
	 * This value sets only bit 28, which keeps it apart from every other code in the group.
	 */
	public static final int HQFN_PUSHLOG = 0x10000000;
	public static final int HQFN_OPTIONS_2 = 0x00CD;
	public static final int HQFN_IDXQUOT = 0x0010;
	public static final int HQFN_GLOBALPARA = 0x03E7;	// 请求个股/期货/期权的全局参数
	/**
	 * These four codes keep their number in the upper 16 bits, so 0x00B40000 is 0xB4 shifted left
	 * by 16, and they do not collide with the small codes above.
	 */
	public static final int HQFN_LOGIN = 0x00B40000;
	public static final int HQFN_QUERYFILE = 0x00B60000;
	public static final int HQFN_SUBSCRBIE = 0x00B80000;
	public static final int HQFN_MARKETINFO = 0x00B50000;

	//客户端类型
	public static final int HQLT_NORMAL = 0;
	public static final int HQLT_TOKEN = 1;
	
	//客户端版本
	public static final int HQPROTO_VER = 1902;
	
	// 市场类型
	public static final int HQBD_AUTO = 0;	// 自动板块
	/**
	 * Board codes 2 to 5 equal HQFN_STOCKS through HQFN_OPTIONS.
	 */
	public static final int HQBD_STOCKS	= 2;	// 股票
	public static final int HQBD_FUTURES = 3;	// 商品期货、股指期货
	public static final int HQBD_BONDS = 4;		// 国债期货
	public static final int HQBD_OPTIONS = 5;	// 交易所期权
	
	//时间周期
	public static final int HQHD_DAY = 0x0000;
	/**
	 * The cycle codes are not ordered by duration: 60-minute bars are 3 while 5-second bars are 4.
	 */
	public static final int HQHD_MIN1 = 0x0001;
	public static final int HQHD_MIN5 = 0x0002;
	public static final int HQHD_MIN60 = 0x0003;
	public static final int HQHD_SEC5 = 0x0004;
	public static final int HQHD_WEEK = 0x0005;
	public static final int HQHD_MONTH = 0x0006;
	
	//行情状态
	public static final int HQS_COM_DISCONNET = 0x0001;
	public static final int HQS_COM_CONNECTING = 0x0002;
	public static final int HQS_COM_CONNECT = 0x0003;
    public static final int HQS_COM_MKTREADY = 0x0004;
    public static final int HQS_COM_CODEREADY = 0x0005;
	/**
	 * The ready and reconnect states jump to 20 and 21 instead of continuing from 5.
	 */
	public static final int HQS_COM_SRVREADY = 20;
	public static final int HQS_COM_RECONNECT = 21;

	//请求排行接口报文用
	public static final int HQSM_REFRESH = 0;
	public static final int HQSM_DELTA	= 1;

	//市场类型
	public static final int HQRR_HS_ASTOCK = 0x50;	//沪深A
	/**
	 * Combined markets (0x50, 0x58, 0x59, 0x5B) and single-exchange markets (0x51 to 0x57, 0x5A)
	 * share the one range 0x50 to 0x5B.
	 */
	public static final int HQRR_HS_BSTOCK = 0x58;	//沪深B
	public static final int HQRR_HS_WARRANT	= 0x59;	//权证
	public static final int HQRR_HS_OPTIONS	= 0x5B;	//期权
	public static final int HQRR_H_ASTOCK = 0x51;	//沪A
	public static final int HQRR_H_BSTOCK = 0x52;	//沪B
	public static final int HQRR_S_ASTOCK = 0x53;	//深A
	public static final int HQRR_S_BSTOCK = 0x54;	//深B
	public static final int HQRR_S_SMALL = 0x57;		//中小板
	public static final int HQRR_S_GEM = 0x5A;		//创业板
	public static final int HQRR_H_BONDS = 0x55;	//沪债
	public static final int HQRR_S_BONDS = 0x56;	//深债

	//排行榜类型标志
	public static final int HQRF_PRICE_UP = 0;			// 涨幅排名
	/**
	 * Rising ranks run from 0 to 6, and their descending counterparts start above 100.
	 */
	public static final int HQRF_5MINPRICE_UP = 1;		// 5分钟涨速排名
	public static final int HQRF_ORDER_UP = 2;			// 委比排名
	public static final int HQRF_AMPLITUDE_UP = 3;		// 振幅排名
	public static final int HQRF_VOLUMERATE_UP = 4;		// 量比排名
	public static final int HQRF_TURNOVER_UP = 5;		// 换手率排名
	public static final int HQRF_CHANGING_UP = 6;		// 日增仓排名
	/**
	 * Each descending rank here equals its rising twin plus 101: price 0 becomes 101, 5-minute
	 * speed 1 becomes 102, and order ratio 2 becomes 103.
	 */
	public static final int HQRF_PRICE_DOWN = 101;		// 跌幅排名
	public static final int HQRF_5MINPRICE_DOWN	= 102;	// 5分钟跌速排名
	public static final int HQRF_ORDER_DOWN	= 103;		// 委比排名
	
	//数据类型	
	public static final int HQSF_ASKPRICE = 0x002A;			//卖N价
	/**
	 * Per-level quote fields come in price and volume pairs, bid at 0x28/0x29 and ask at
	 * 0x2A/0x2B, with each price one below its volume.
	 */
	public static final int HQSF_ASKVOLUME = 0x002B;		//卖N量
	public static final int HQSF_BIDPRICE = 0x0028;			//买N价
	public static final int HQSF_BIDVOLUME = 0x0029;		//买N量
	public static final int HQSF_LASTCLOSE = 0x0017;		//昨收价
	public static final int HQSF_OPENPRICE = 0x001A;		//今开价
	public static final int HQSF_HIGHPRICE = 0x001B;		//最高价
	public static final int HQSF_LOWPRICE = 0x001C;			//最低价
	public static final int HQSF_LASTPRICE = 0x001D;		//最新价
	public static final int HQSF_CLEARPRICE = 0x0021;		//结算价
	public static final int HQSF_VOLUME = 0x0023;			//成交量
	public static final int HQSF_TURNOVER = 0x0024;			//成交额
	public static final int HQSF_PRICECHANGE = 0x003D;		//涨跌金额
	public static final int HQSF_CHANGERATE = 0x003E;		//涨跌幅度
	public static final int HQSF_OPENINTEREST = 0x0027;		//持仓
	public static final int HQSF_AVERAGE = 0x0020;			//均价
	public static final int HQSF_DELTAOI = 0x003F;			//增仓
	public static final int HQSF_CURRENTVOL = 0x002F;		//现手
	public static final int HQSF_ACCER = 0x0040;			//加速度
	public static final int HQSF_AMPLITUDE = 0x0041;		//振幅
	public static final int HQSF_NPVOLUME = 0x0026;			//昨仓
	public static final int HQSF_WPVOLUME = 0x0025;
	//期权
	public static final int HQSF_LASTCLEAR = 0x0018;		//昨结
	//深圳静态数据
	public static final int HQSF_TOTALGB = 0x03f2;			// 总股本
	/**
	 * The static fields use the 0x03F2 to 0x03FF block, well above the quote field ids.
	 */
	public static final int HQSF_LTGB = 0x03f3;				// 流通股本
	public static final int HQSF_HSL = 0x03FD;				// 换手率
	public static final int HQSF_SYL = 0x03FE;				// 市盈率
	public static final int HQSF_LB = 0x03FF;				// 量比

}
