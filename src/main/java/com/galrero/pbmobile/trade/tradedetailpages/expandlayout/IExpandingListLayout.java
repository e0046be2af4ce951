/*
 * Contract between an expanding page and the views inside it. expandContent, collapseContent and
 * switchExpanding change the state. isContentExpanded reports the settled state, and
 * isContentExpanding reports whether an animation is still running, so callers can tell "expanded"
 * apart from "moving". The single listener receives a start and an end call for each direction.
 */
package com.galrero.pbmobile.trade.tradedetailpages.expandlayout;

/**
 * A page whose contract detail area can be stretched over the list below it. The trade order page
 * implements it through FutureExpandingLayoutManager; the lists and views inside find it with
 * ExpandingUtils.getParentDelegate and hold back refreshes while it animates.
 */
public interface IExpandingListLayout {

    /**
     * 拉伸内容区
     */
    void expandContent();

    /**
     * 收起内容区
     */
    void collapseContent();

    /**
     * 拉伸与收起之间切换
     */
    void switchExpanding();

    /**
     * @return 内容区是否已拉伸
     */
    boolean isContentExpanded();

    /**
     * @return 是否正在拉伸或收起（动画进行中）
     */
    boolean isContentExpanding();

    /**
     * 设置拉伸监听，只保留最后设置的一个
     */
    void setOnExpandingFinishedListener(OnExpandingListener listener);

    /**
     * 拉伸与收起动画的开始和结束
     */
    interface OnExpandingListener {

        void onExpandingStart();

        void onExpandingEnd();

        void onCollapseStart();

        void onCollapseEnd();
    }
}
