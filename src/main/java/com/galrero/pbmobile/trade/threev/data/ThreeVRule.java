package com.galrero.pbmobile.trade.threev.data;

/**
 * 一条规则（Rule）：组合中的一个期权
 */
public class ThreeVRule {
    /** 0为购，1为沽 */
    public String mOptionCP;
    /** 相对于行权价最接近标的价格的合约的序号偏移 */
    public int mPingZhi;
    /** 买卖类型 */
    public String mMMLB;
}
