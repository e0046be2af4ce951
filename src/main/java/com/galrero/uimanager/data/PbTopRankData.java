/*
 * A plain holder for one ranking entry, with its sort settings and the price fields for that
 * contract; copyData overwrites this entry from another one.
 */
package com.galrero.uimanager.data;

public class PbTopRankData {
    public short market;
    public String code = new String();
    public boolean isExpand = false;
    public short sortField;//排序字段
    public short id;
    public short range;//范围
    public float fSortValue;//排序值
    public int count;//排行个数
    public String name = new String();//名称
    public int nLastClose;//昨收
    public int nLastClear;//昨结算
    public int nLastPrice;//最新价

    /**
     * The name field is not copied, and data.code must not be null, because new String(null)
     * throws NullPointerException.
     */
    public void copyData(PbTopRankData data) {
        this.code = new String(data.code);
        this.market = data.market;
        this.sortField = data.sortField;
        this.fSortValue = data.fSortValue;
        this.nLastClose = data.nLastClose;
        this.nLastClear = data.nLastClear;
        this.nLastPrice = data.nLastPrice;
        this.count = data.count;
        this.id = data.id;
        this.range = data.range;
        this.isExpand = data.isExpand;
    }
}
