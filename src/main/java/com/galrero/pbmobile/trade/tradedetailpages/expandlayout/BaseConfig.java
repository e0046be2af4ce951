/*
 * Plain settings holder with no behaviour. Its fields are protected and uninitialised, so zero,
 * null or empty until a subclass sets them in its constructor. The layout manager reads them to
 * measure how far the content area can grow, move it between two anchor views, animate it and swap
 * the button background.
 */
package com.galrero.pbmobile.trade.tradedetailpages.expandlayout;

import android.animation.TimeInterpolator;

/**
 * Layout and behaviour settings of an expanding page, read by the expanding layout manager. A
 * subclass fills them in (see FutureConfig); ids are view ids of the page, or drawables for the
 * button backgrounds.
 */
public abstract class BaseConfig {

    /** 拉伸动画时长，毫秒 */
    protected long ANIMATION_DURATION;
    /** 拉伸动画插值器 */
    protected TimeInterpolator ANIMATION_INTERPOLATOR;
    /** 高度相加得出内容区可拉伸高度的视图 */
    protected int[] heightCounting;
    /** 收起时内容区位于其下方的视图 */
    protected int beforeExpandBelow;
    /** 拉伸后内容区位于其下方的视图 */
    protected int afterExpandBelow;
    /** 被拉伸的内容区 */
    protected int expandingContentId;
    /** 拉伸/收起按钮 */
    protected int btnExpanding;
    /**
     * Background drawable the expand button gets once the content is expanded; the next field is
     * the one it gets when collapsed.
     */
    protected int btnBackgroundAfterExpanding;
    protected int btnBackgroundBeforeExpanding;
    /** 拉伸时不可操作的视图 */
    protected int[] ViewsNeedToBeDisabled;

    protected BaseConfig() {
    }
}
