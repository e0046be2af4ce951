/*
 * Declares the callbacks a host provides to quote fragments: which page to show, registering
 * horizontal header scroll views with their lists, resetting them and switching the fragment
 * shown.
 */
package com.galrero.pbmobile.home;

import android.widget.ListView;

import com.galrero.pbmobile.customui.PbCHScrollView;

public interface PbOnHQFragmentListener {

    /**
     * 获取指定的行情界面
     */
    int getHQPage();

    /**
     * 添加头部横向滚动视图
     */
    void addHScrollView(PbCHScrollView hScrollView);

    /**
     * 添加头部横向滚动视图和主体列表
     */
    void addHViews(PbCHScrollView hScrollView, ListView listView);

    /**
     * 头部横向滚动视图置0
     */
    void clearHScrollView();

    /**
     * 复位到初始状态
     */
    void resetToPos();

    /**
     * 切换行情fragment显示
     */
    void switchHQFragment(int page);
}
