package com.galrero.pbmobile.customui;

/**
 * Content of a PbPullToRefreshLayout: tells the layout when it may be pulled down (scrolled to its
 * top) or up (scrolled to its bottom).
 */
public interface PbPullable {

    /**
     * @return 是否可以下拉（已滚动到顶部）
     */
    boolean canPullDown();

    /**
     * @return 是否可以上拉（已滚动到底部）
     */
    boolean canPullUp();
}
