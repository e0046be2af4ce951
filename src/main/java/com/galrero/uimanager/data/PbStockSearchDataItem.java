/*
 * A plain holder for one search result, with the market, codes, name, jianpin fields and group
 * data, plus a toString that lists them.
 */
package com.galrero.uimanager.data;

public class PbStockSearchDataItem {
    public short market;//市场编号
    public String code = new String();//合约代码
    public String extcode = new String();
    public String name = new String();//合约名称
    public String jianpin = new String();//简拼
    /**
     * The first element is meant to equal jianpin, but nothing in this class keeps the two in
     * step.
     */
    public java.util.ArrayList<String> jianpins = new java.util.ArrayList<String>();//每种读音的简拼，第一个即 jianpin
    public short groupOffset;//自选分组索引
    public short groupFlag;//自选分组标志
    public String groupCode = new String();//自选分组代码
    public String compareCode;//排序比较关键字

    /**
     * The jianpins list is not printed. compareCode has no initialiser, so it prints as "null"
     * until it is set.
     */
    @Override
    public String toString() {
        return "PbStockSearchDataItem{" +
                "market=" + market +
                ", code='" + code + '\'' +
                ", extcode='" + extcode + '\'' +
                ", name='" + name + '\'' +
                ", jianpin='" + jianpin + '\'' +
                ", groupOffset=" + groupOffset +
                ", groupFlag=" + groupFlag +
                ", groupCode='" + groupCode + '\'' +
                ", compareCode='" + compareCode + '\'' +
                '}';
    }
}
