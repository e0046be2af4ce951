/*
 * Holds the display fields for one contract cell in the multi-column list: name lines, current
 * price text and colour, change values, and the raw records for the contract and its underlying.
 */
package com.galrero.pbmobile.selfstock.multicolumn.data;

import com.galrero.uimanager.data.PbStockRecord;

public class BasicInfoBean {
    /**
     * 合约Id
     */
    public short marketId;
    public String contractId;
    public short GroupFlag;

    /**
     * 合约名称
     */
    public String contractName;
    /**
     * The name split over two lines, so a narrow cell can show it on two rows.
     */
    public String contractNameLine01;
    public String contractNameLine02;

    /**
     * 现价
     */
    public String currentPrice;
    /**
     * Colour value applied to the current price text; it is kept apart from the string so the view
     * does not have to work it out again.
     */
    public int currentPriceColor;

    /**
     * 涨跌
     */
    public String incrementNum;
    /**
     * 涨跌幅度
     */
    public String incrementPercentage;

    public PbStockRecord contractInfo;//所有的合约数据
    public PbStockRecord objectInfo;//合约标的信息
}
