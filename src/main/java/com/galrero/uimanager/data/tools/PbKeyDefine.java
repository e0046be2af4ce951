/*
 * Holds three category strings and a set of integer market keys in three ranges: 600 to 619, 801
 * to 804, and 805 to 847. No two integer keys share a value. Declaration order does not follow
 * numeric order, so a new key has to be checked against every block, not only against its
 * neighbours.
 */
package com.galrero.uimanager.data.tools;

public class PbKeyDefine
{

    /**
     * The category names are plain strings: market with code, market with group, and market alone.
     */
    public static final String CATEGORY_MARKET_CODE = "MarketAndCode";
    public static final String CATEGORY_MARKET_GROUP = "MarketAndGroup";
    public static final String CATEGORY_MARKET = "Market";

    /**
     * Keys from 600 to 619; 606 and 609 are not used here, and 608 is declared before 607.
     */
    public static final int KEY_MARKET_SELF = 600;
    public static final int KEY_MARKET_BK_DEBIT = 601;
    public static final int KEY_MARKET_BK_ZL = 602;
    public static final int KEY_MARKET_BHBJ = 603;
    public static final int KEY_MARKET_YHZL = 604;
    public static final int KEY_MARKET_MNJY = 605;
    public static final int KEY_MARKET_GPQQ = 608;
    public static final int KEY_MARKET_QHQQ = 607;
    public static final int KEY_MARKET_STOCK_ZhiShu = 611;
    public static final int KEY_MARKET_STOCK_GeGu = 610;
    public static final int KEY_MARKET_STOCK_HangYe = 612;
    public static final int KEY_MARKET_STOCK_DiQu = 613;
    public static final int KEY_MARKET_STOCK_ZhuTi = 614;
    public static final int KEY_MARKET_STOCK_GaiLan = 615;
    public static final int KEY_MARKET_STOCK_SH_A = 616;
    public static final int KEY_MARKET_STOCK_SZ_A = 617;
    public static final int KEY_MARKET_STOCK_SZ_CYB = 618;
    public static final int KEY_MARKET_STOCK_SZ_ZXB = 619;

    /**
     * Keys from 805 to 838, with gaps and declared out of numeric order (820 comes between 816 and
     * 818).
     */
    public static final int KEY_MARKET_FUTURE_ZJS = 805;
    public static final int KEY_MARKET_FUTURE_SH = 806;
    public static final int KEY_MARKET_FUTURE_DL = 807;
    public static final int KEY_MARKET_FUTURE_ZZ = 808;
    public static final int KEY_MARKET_EX_MYHL = 809;
    public static final int KEY_MARKET_EX_STOCK_ZS = 810;
    public static final int KEY_MARKET_EX_FUTURE_LD = 811;
    public static final int KEY_MARKET_FUTURE_RiBen = 815;
    public static final int KEY_MARKET_FUTURE_MaLai = 816;
    public static final int KEY_MARKET_FUTURE_NYZX = 820;
    public static final int KEY_MARKET_BoShangSuo = 818;
    public static final int KEY_MARKET_ZhongLiangZSJ = 819;
    public static final int KEY_MARKET_DEBIT = 817;
    public static final int KEY_MARKET_HuaXiCun = 822;
    public static final int KEY_MARKET_TianJinKY = 823;
    public static final int KEY_MARKET_NanJingYT = 824;
    public static final int KEY_MARKET_WuXiBXG = 825;
    public static final int KEY_MARKET_XinHuaChanQuan = 831;
    public static final int KEY_MARKET_ChangJianLianHe = 836;
    public static final int KEY_MARKET_GuoJiNengYuan = 837;
    public static final int KEY_MARKET_GuoJiNongChanPin = 838;

    /**
     * Keys 840 to 847 form a contiguous run, declared out of numeric order.
     */
    public static final int KEY_MARKET_WP_CME = 842;
    public static final int KEY_MARKET_WP_CME_JS = 845;
    public static final int KEY_MARKET_WP_CME_NY = 844;
    public static final int KEY_MARKET_WP_CME_NZW = 843;
    public static final int KEY_MARKET_WP_DongJingXJ = 846;
    public static final int KEY_MARKET_WP_MaZongYou = 847;
    public static final int KEY_MARKET_WP_ICE = 841;
    public static final int KEY_MARKET_WP_LME = 840;

    /**
     * Keys 801 to 804 are declared last, although numerically they come before the 805 block.
     */
    public static final int KEY_MARKET_STOCK_SH = 801;
    public static final int KEY_MARKET_STOCK_SZ = 802;
    public static final int KEY_MARKET_STOCK_HK = 803;
    public static final int KEY_MARKET_GLOD_SH = 804;



}
