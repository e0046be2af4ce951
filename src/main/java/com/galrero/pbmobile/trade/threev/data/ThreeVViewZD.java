/*
 * Titled, numbered node whose children are ThreeVVolitility entries. The list field starts null.
 */
package com.galrero.pbmobile.trade.threev.data;

import java.util.ArrayList;

/**
 * 策略文件中的观点（viewzd），下含各波动研判
 */
public class ThreeVViewZD {
    public String mTitle;
    public int mID;
    public ArrayList<ThreeVVolitility> mVolitilityList;
}
