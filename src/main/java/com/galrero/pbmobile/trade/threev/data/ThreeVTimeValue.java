/*
 * Titled, numbered node whose children are ThreeVRules groups. The list field starts null.
 */
package com.galrero.pbmobile.trade.threev.data;

import java.util.ArrayList;

/**
 * 策略文件中的时间价值（timevalue），下含各组规则
 */
public class ThreeVTimeValue {
    public String mTitle;
    public int mID;
    public ArrayList<ThreeVRules> mRulesList;
}
