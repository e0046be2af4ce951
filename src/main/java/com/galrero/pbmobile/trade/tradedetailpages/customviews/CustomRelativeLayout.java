package com.galrero.pbmobile.trade.tradedetailpages.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.galrero.pbmobile.R;

/**
 * Clickable layout whose press and click only count above a band of disableHeight pixels measured
 * up from the bottom edge of the view.
 */
public class CustomRelativeLayout extends RelativeLayout {
    int disableHeight = 20;

    public void setDisableHeight(int disableHeight) {
        this.disableHeight = disableHeight;
    }

    public CustomRelativeLayout(Context context) {
        this(context, null);
    }

    public CustomRelativeLayout(Context context, AttributeSet attrs) {
        // A defStyle of -1 is passed straight to the superclass constructor.
        this(context, attrs, -1);
    }

    public CustomRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadAttributes(attrs);
    }

    private void loadAttributes(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CustomRelativeLayout);
        float sized = a.getDimension(R.styleable.CustomRelativeLayout_disable_area_height, 20f);
        disableHeight = (int) sized;
        a.recycle();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Non-clickable layouts keep the default handling, with no band check.
        if (!isClickable()) {
            return super.onTouchEvent(event);
        }
        boolean isInRegion = false;
        int nY = (int) event.getY();
        // event.getY() and getHeight() are both local, so with height 200 and band 20 the limit is
        // y <= 180.
        if (nY <= getHeight() - disableHeight) {
            isInRegion = true;
        } else {
            isInRegion = false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (isInRegion) {
                    setPressed(true);
                } else {
                    setPressed(false);
                }
                break;
            case MotionEvent.ACTION_DOWN:
                if (isInRegion) {
                    setPressed(true);
                } else {
                    setPressed(false);
                }
                break;
            // UP clears the pressed state; inside the region it clicks and consumes the event, outside
            // it returns false.
            case MotionEvent.ACTION_UP: {
                setPressed(false);
                if (isInRegion) {
                    performClick();
                    return true;
                } else {
                    return false;
                }
            }
        }
        // Only DOWN and MOVE inside the region reach the superclass; outside it the event is never
        // consumed.
        if (isInRegion) {
            boolean ret = super.onTouchEvent(event);
            if (ret) {
                return true;
            }
        }
        return false;
    }
}
