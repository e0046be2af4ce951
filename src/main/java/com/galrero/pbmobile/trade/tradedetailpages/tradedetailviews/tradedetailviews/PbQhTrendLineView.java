/*
 * Extends the shared trend line chart so that vertical flings expand or collapse the enclosing
 * expanding layout, and redraws the chart after each expand or collapse ends. A fling counts as a
 * swipe only when its travel is above one tenth of the screen height and the absolute velocity on
 * that axis is above 50. An upward swipe expands only when the content is collapsed, and a
 * downward swipe collapses only when it is expanded. Horizontal swipes are only logged.
 */
package com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.pbmobile.customui.PbTrendLineView;
import com.galrero.pbmobile.trade.tradedetailpages.expandlayout.ExpandingUtils;
import com.galrero.pbmobile.trade.tradedetailpages.expandlayout.IExpandingListLayout;
import com.galrero.uimanager.data.tools.PbViewTools;

public class PbQhTrendLineView extends PbTrendLineView {
    public static final String TAG = "PbQhTrendLineView";

    /**
     * The 200 is a placeholder that the constructor always replaces. For example, a
     * 1920-pixel-tall screen gives 1920 / 10 = 192.
     */
    private int swipeDistanceThreshold = 200;
    private int swipeVelocityThreshold = 50;
    private DisplayMetrics screenMetrics2;
    private IExpandingListLayout parentDelegate;

    /**
     * Looked up again on every fling, apart from parentDelegate, so a fling always acts on
     * whatever delegate the context gives at that moment.
     */
    IExpandingListLayout expandingDelegate;

    public PbQhTrendLineView(Context context, boolean isKline,
                             boolean isKLineScreenMode, boolean isBidAsk, boolean isKLineHalf) {
        super(context, isKline, isKLineScreenMode, isBidAsk, isKLineHalf);
        screenMetrics2 = PbViewTools.getScreenSize(context);
        // Integer division, so the threshold is rounded down.
        swipeDistanceThreshold = (screenMetrics2.heightPixels / 10);
    }

    public void setupLayoutListener() {
        // 从父MainContainerview获取接口引用
        parentDelegate = ExpandingUtils.getParentDelegate(getContext());
        if (parentDelegate == null) {
            return;
        }
        parentDelegate.setOnExpandingFinishedListener(new IExpandingListLayout.OnExpandingListener() {
            @Override
            public void onExpandingStart() {
            }

            @Override
            public void onExpandingEnd() {
                invalidate();
            }

            @Override
            public void onCollapseStart() {
            }

            @Override
            public void onCollapseEnd() {
                invalidate();
            }
        });
    }

    @Override
    public void fling(MotionEvent event1, MotionEvent event2, float velocityX,
                      float velocityY) {

        // 从父MainContainerview获取接口引用
        expandingDelegate = ExpandingUtils.getParentDelegate(getContext());
        // With no delegate the method returns before any check, so horizontal swipes are not
        // logged either.
        if (expandingDelegate == null) {
            return;
        }
        // left
        if ((event1.getX() - event2.getX()) > swipeDistanceThreshold
                && Math.abs(velocityX) > swipeVelocityThreshold) {
            PbLog.d("SCROLLUP", "left");
        }
        // right
        else if (event2.getX() - event1.getX() > swipeDistanceThreshold
                && Math.abs(velocityX) > swipeVelocityThreshold) {
            PbLog.d("SCROLLUP", "right");
        }

        // up
        if (event1.getY() - event2.getY() > swipeDistanceThreshold
                && Math.abs(velocityY) > swipeVelocityThreshold) {
            PbLog.d("SCROLLUP", "up");
            // Checking the state keeps an upward fling from toggling an already expanded layout
            // closed.
            if (!expandingDelegate.isContentExpanded()) {
                expandingDelegate.switchExpanding();
            }
        }
        // down
        else if (event2.getY() - event1.getY() > swipeDistanceThreshold
                && Math.abs(velocityY) > swipeVelocityThreshold) {
            PbLog.d("SCROLLUP", "down");
            if (expandingDelegate.isContentExpanded()) {
                expandingDelegate.switchExpanding();
            }
        }
    }
}
