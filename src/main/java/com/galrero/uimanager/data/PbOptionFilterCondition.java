/*
 * Serializable set of option filter criteria with plain getters and setters; toString prints them
 * under the label ScreenCondition.
 */
package com.galrero.uimanager.data;

import java.io.Serializable;

public class PbOptionFilterCondition implements Serializable {
    private static final long serialVersionUID = 1L;
    public final static String SCREEN_ALL_STOCK_CODE = "All";//全部股票筛选code

    public String ContractID;//合约ID
    public String ContractName;//合约名称
    public short MarketID;//市场ID
    public short FilterPeriod;//筛选期限序号
    public short LeverId;//杠杆
    public short Vitality;//活跃度
    public float ZDF;//涨跌幅

    public float getZDF() {
        return ZDF;
    }

    public void setZDF(float zDF) {
        ZDF = zDF;
    }

    public String getContractName() {
        return ContractName;
    }

    public void setContractName(String contractName) {
        ContractName = contractName;
    }

    /**
     * FilterPeriod, LeverId and Vitality are stored as short, but their getters widen them to int
     * while the setters still take short, so a caller holding an int must cast it back to short
     * when setting.
     */
    public int getFilterPeriod() {
        return FilterPeriod;
    }

    public void setFilterPeriod(short filterPeriod) {
        FilterPeriod = filterPeriod;
    }

    public int getLeverId() {
        return LeverId;
    }

    public void setLeverId(short leverId) {
        LeverId = leverId;
    }

    public int getVitality() {
        return Vitality;
    }

    public void setVitality(short vitality) {
        Vitality = vitality;
    }

    public String getContractID() {
        return ContractID;
    }

    public void setContractID(String contractID) {
        ContractID = contractID;
    }

    /**
     * Unlike the other short fields, MarketID keeps its short type in the getter.
     */
    public short getMarketID() {
        return MarketID;
    }

    public void setMarketID(short marketID) {
        MarketID = marketID;
    }

    @Override
    public String toString() {
        return "ScreenCondition [ContractName=" + ContractName + ", ContractID=" + ContractID + ", marketId=" + MarketID
                + ", FilterPeriod=" + FilterPeriod
                + ", leverId=" + LeverId
                + ", vitality=" + Vitality
                + ", zdf=" + ZDF
                + "]";
    }

    public static String getScreenAllStockCode() {
        return SCREEN_ALL_STOCK_CODE;
    }

    /**
     * Returns the serialVersionUID that Java serialization compares to check that a stream matches
     * this class.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }
}
