/*
 * Plain holder for one choice in the strategy picker: a title and a numeric id.
 */
package com.galrero.pbmobile.trade.threev.data;

/**
 * 3V策略选项：盘势研判、波动研判或时间价值中的一项，供策略选择对话框列出
 */
public class ThreeVCeLveData {
    public String mTitle;
    public int mID;
}
