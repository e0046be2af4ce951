/*
 * A ViewPager that never takes touch input. Both touch handlers return false, so swipes pass
 * through to children or parents, and pages change only from code, such as setCurrentItem.
 */
package com.galrero.pbmobile.trade.optionandstockpages.customviews;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class PbMyViewpager extends ViewPager {
    public PbMyViewpager(@NonNull Context context) {
        super(context);
    }

    public PbMyViewpager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }
}
