/*
 * When its height is not exact, the pager measures every page with unlimited height and takes the
 * tallest one as its own height. An exact height is passed through unchanged.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * ViewPager that honours wrap_content height: it is as tall as its tallest page, so that it can
 * sit below other content in the trade page instead of taking all the height that is left.
 */
public class PbViewPager extends ViewPager {

    public PbViewPager(Context context) {
        super(context);
    }

    public PbViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int height = 0;
            // An unspecified height lets each page report its natural height rather than the
            // pager's.
            int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                child.measure(widthMeasureSpec, unspecified);
                height = Math.max(height, child.getMeasuredHeight());
            }
            // Example: pages of 200 and 350 px with 10 px top and bottom padding give 370.
            height += getPaddingTop() + getPaddingBottom();
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
                // Under an AT_MOST limit the result is capped. With a 300 px limit, the 370 above
                // becomes 300.
                height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
            }
            // The measured height is turned into an exact spec, so the superclass lays the pages
            // out at that height.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
