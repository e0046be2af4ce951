/*
 * Titled, numbered node whose children are ThreeVTimeValue entries. The list field starts null.
 */
package com.galrero.pbmobile.trade.threev.data;

import java.util.ArrayList;

/**
 * 策略文件中的波动研判（volatility），下含各时间价值
 */
public class ThreeVVolitility {
    public String mTitle;
    public int mID;
    public ArrayList<ThreeVTimeValue> mTimeValueList;
}
