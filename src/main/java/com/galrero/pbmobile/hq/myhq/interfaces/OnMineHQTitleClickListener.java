package com.galrero.pbmobile.hq.myhq.interfaces;

/**
 * Implemented by the quote fragments that "my quotes" (PbWoDeHangQingFragment) hosts: the title
 * list there picks the market page that the fragment shows.
 */
public interface OnMineHQTitleClickListener {

    /**
     * 记录我的行情当前选中的标题位置
     */
    void setMineHQCurrentIndex(int index);

    /**
     * 按位置显示我的行情页面
     */
    void showMineHQPageByIndex(int index);

    /**
     * 我的行情标题点击
     */
    void onMineHQTitleItemClick(int index);
}
