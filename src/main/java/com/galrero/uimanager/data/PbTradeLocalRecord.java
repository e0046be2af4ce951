/*
 * Holds one order's fields as text plus a few flags. A page fills it, may copy it into another
 * record with copy, and resets it with clear before the next order. Both methods touch every
 * field, so a field added to the class must be added to both, or its value will carry over between
 * orders.
 */
package com.galrero.uimanager.data;

/**
 * Local order record: what an order page fills before sending a trade request (委托), or what a
 * page keeps of an entrust row. Strings start as "" and chars as 0.
 */
public class PbTradeLocalRecord {
    public String contractName = "";  // 合约名称
    public String mStockCode = "";    // 合约代码
    public String mStockMC = "";      // 合约名称
    public String mMarketCode = "";   // 交易市场代码
    public String mGDZH = "";         // 股东账号
    public String mXWH = "";          // 席位号
    public String mTBBZ = "";         // 投保标志
    public String mWTPrice = "";      // 委托价格
    public String mWTSL = "";         // 委托数量
    public String mWTBH = "";         // 委托编号
    public String mWTSHJ = "";        // 委托时间
    public String mWTZT = "";         // 委托状态
    public String mWTZTMC = "";       // 委托状态名称
    public String mXDXW = "";         // 下单席位
    public String mKCSL = "";         // 可撤数量
    public String mKZZD = "";         // 扩展字段
    public String mBiaodiCode = "";   // 标的代码
    public String mBiaodiMC = "";     // 标的名称
    /**
     * After clear this holds the char 0, not '0', so a cleared record reads as neither buy nor
     * sell.
     */
    public char mMMLB;                // 买卖类别, '0'买 '1'卖
    public char mKPBZ;                // 开平标志
    public char mSJType;              // 价格类型
    public int mBDFlag;               // 备兑标志, 1为备兑

    /**
     * Resets every field to its starting value, so nothing of an earlier order stays.
     */
    public void clear() {
        contractName = "";
        mStockCode = "";
        mStockMC = "";
        mMarketCode = "";
        mGDZH = "";
        mXWH = "";
        mTBBZ = "";
        mWTPrice = "";
        mWTSL = "";
        mWTBH = "";
        mWTSHJ = "";
        mWTZT = "";
        mWTZTMC = "";
        mXDXW = "";
        mKCSL = "";
        mKZZD = "";
        mBiaodiCode = "";
        mBiaodiMC = "";
        // Chars reset to 0 and not to '0' or '1', so no side, open/close flag or price type is
        // chosen after clear.
        mMMLB = 0;
        mKPBZ = 0;
        mSJType = 0;
        mBDFlag = 0;
    }

    /**
     * Copies every field of source into this record.
     */
    public void copy(PbTradeLocalRecord source) {
        // Strings are shared, not duplicated, which is enough because Java strings are immutable.
        // Copying a record onto itself changes nothing.
        contractName = source.contractName;
        mStockCode = source.mStockCode;
        mStockMC = source.mStockMC;
        mMarketCode = source.mMarketCode;
        mGDZH = source.mGDZH;
        mXWH = source.mXWH;
        mTBBZ = source.mTBBZ;
        mWTPrice = source.mWTPrice;
        mWTSL = source.mWTSL;
        mWTBH = source.mWTBH;
        mWTSHJ = source.mWTSHJ;
        mWTZT = source.mWTZT;
        mWTZTMC = source.mWTZTMC;
        mXDXW = source.mXDXW;
        mKCSL = source.mKCSL;
        mKZZD = source.mKZZD;
        mBiaodiCode = source.mBiaodiCode;
        mBiaodiMC = source.mBiaodiMC;
        // Flags are copied too, so the target takes the source's side and cover flag.
        mMMLB = source.mMMLB;
        mKPBZ = source.mKPBZ;
        mSJType = source.mSJType;
        mBDFlag = source.mBDFlag;
    }
}
