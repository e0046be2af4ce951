package com.galrero.pbmobile.selfstock;

import android.widget.ListView;

import com.galrero.pbmobile.customui.PbCHScrollView;

/**
 * Callbacks between the self-selected stock fragment and its host, used to keep the horizontal
 * header scroll in step with the rows of the list.
 */
public interface PbOnSelfFragmentListener {

    /**
     * 清空自选横滑视图
     */
    void clearSelfHScrollView();

    /**
     * 添加自选头部横向滚动视图
     */
    void addSelfHScrollView(PbCHScrollView hScrollView);

    /**
     * 添加自选横向滚动视图和主体列表，新加入的视图同步到当前横滑位置
     */
    void addSelfHViews(PbCHScrollView hScrollView, ListView listView);

    /**
     * 自选横滑视图复位到初始状态
     */
    void resetToPosSelf();
}
