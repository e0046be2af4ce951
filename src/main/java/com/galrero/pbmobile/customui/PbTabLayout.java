/*
 * Reports the tab bar's horizontal scroll position to one listener as one of three states: left
 * edge, right edge, or in between. The check runs on every scroll change, so the listener hears
 * the same state many times while the bar moves.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;
import android.view.View;

/**
 * Scrollable tab bar that tells its listener whether it is scrolled to the left edge, the right
 * edge or in between, so that the page can show "more tabs" arrows on the sides that hide tabs.
 */
public class PbTabLayout extends TabLayout {

    public interface OnScrollChangedListener {
        void onScrollToLeftEdge();

        void onScrollToRightEdge();

        void onScrollToMiddle();
    }

    private OnScrollChangedListener scrollChangedListener;

    public PbTabLayout(Context context) {
        super(context);
    }

    public PbTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PbTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        this.scrollChangedListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // There is nothing to report without a listener, and with no child there is no tab strip
        // to measure.
        if (scrollChangedListener == null || getChildCount() == 0) {
            return;
        }
        View content = getChildAt(0);
        // This is the largest scroll offset: the strip's width minus the bar's inner width.
        // Example: a 1200 px strip in a 500 px bar with 20 px padding on each side gives 1200 -
        // 500 + 40 = 740.
        int maxScroll = content.getWidth() - getWidth() + getPaddingLeft() + getPaddingRight();
        // The left test comes first. When the strip fits inside the bar, maxScroll is zero or less
        // and l is 0, so the left edge is reported.
        if (l <= 0) {
            scrollChangedListener.onScrollToLeftEdge();
        } else if (l >= maxScroll) {
            scrollChangedListener.onScrollToRightEdge();
        } else {
            scrollChangedListener.onScrollToMiddle();
        }
    }
}
