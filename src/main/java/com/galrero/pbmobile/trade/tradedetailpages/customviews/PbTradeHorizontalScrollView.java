/*
 * Horizontal scroll view that takes over touch gestures from its children only when more than five
 * child titles have been set through setChildTitleCounts. With five or fewer titles it never
 * intercepts, so every gesture goes to the child views and the row does not scroll by dragging.
 */
package com.galrero.pbmobile.trade.tradedetailpages.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class PbTradeHorizontalScrollView extends HorizontalScrollView {

    /**
     * Starts at 0, so interception stays off until a value above 5 is set.
     */
    private int childTitleCounts;

    public PbTradeHorizontalScrollView(Context context) {
        super(context);
        init();
    }

    public PbTradeHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PbTradeHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void init() {
    }

    public void setChildTitleCounts(int childTitleCounts) {
        this.childTitleCounts = childTitleCounts;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // For example, 6 titles lets the normal scroll detection decide, while 5 returns false.
        if (childTitleCounts > 5) {
            return super.onInterceptTouchEvent(ev);
        }

        return false;
    }

}
