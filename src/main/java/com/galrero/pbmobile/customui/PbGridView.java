/*
 * Plain data holder for the two lines of text of one grid option; both are null until set.
 */
package com.galrero.pbmobile.customui;

/**
 * 网格选项：上下两行文字（如期权筛选中的“短期看涨 / 约一个月”）
 */
public class PbGridView {
    private String uptext;
    private String downtext;

    public String getUptext() {
        return uptext;
    }

    public void setUptext(String uptext) {
        this.uptext = uptext;
    }

    public String getDowntext() {
        return downtext;
    }

    public void setDowntext(String downtext) {
        this.downtext = downtext;
    }
}
