/*
 * Plain record for one trade-detail row: date and time as ints, price and open/close mark as text,
 * plus volume and colour ints.
 */
package com.galrero.uimanager.data;

public class PbCJListData {
    public static final int MAX_NUM_DETAILDATA_ARRAY = 12;
    public int date;
    public int time;
    public String now; // 成交价格
    public String kaiping; // 开、平仓标志
    public int xianshou; // 现手
    public int zengcang;
    public int tradeDirectColor;
    public int color;
}
