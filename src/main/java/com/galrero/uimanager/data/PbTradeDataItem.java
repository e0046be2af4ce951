/*
 * Holds one trade-side instrument entry: the trade market and code, the quote-side code and
 * market, and two string values, strDWBZJ and strMinPrice. The String fields start as empty
 * strings. Equality compares only four of those strings.
 */
package com.galrero.uimanager.data;

public class PbTradeDataItem
{
    public String tradeMarket = new String();
    public String tradeCode = new String();
    public String hqCode = new String();
    public String strDWBZJ = new String();
    public String strMinPrice = new String();
    public int hqMarket = 0;

    public String toString()
    {
        return "PbTradeDataItem{" +
                "tradeMarket='" + tradeMarket + '\'' +
                ", hqCode='" + hqCode + '\'' +
                ", strDWBZJ='" + strDWBZJ + '\'' +
                ", strMinPrice='" + strMinPrice + '\'' +
                ", hqMarket='" + hqMarket + '\'' +
                '}';
    }

    /**
     * Only tradeMarket, hqCode, strDWBZJ and strMinPrice decide equality, so two items that differ
     * only in tradeCode or hqMarket are equal. The other object's fields are the receivers of
     * equals(), so they must stay non-null.
     */
    @Override
    public boolean equals(Object obj)
    {
        if (obj == this)
        {
            return true;    //地址相等
        }
        if (obj == null)
        {
            return false;   //非空性：对于任意非空引用x，x.equals(null)应该返回false。
        }
        if (obj instanceof PbTradeDataItem)
        {
            PbTradeDataItem dataItem = (PbTradeDataItem)obj;
            if ((dataItem.tradeMarket.equals(tradeMarket)) && (dataItem.hqCode.equals(hqCode)) &&
                    (dataItem.strDWBZJ.equals(strDWBZJ)) && (dataItem.strMinPrice.equals(strMinPrice)))
            {
                return true;
            }
        }
        return false;
    }
}
