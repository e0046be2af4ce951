package com.galrero.pbmobile.trade.tradedetailpages.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RadioGroup;

import com.galrero.pbmobile.R;

/**
 * Drops every touch whose y falls within disableHeight of the view's top edge, so that top band never reaches
 * the radio buttons.
 */
public class CustomRadioGroup extends RadioGroup {
    int disableHeight = 20;

    public CustomRadioGroup(Context context) {
        this(context, null);
    }

    public CustomRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(attrs);
    }

    private void loadAttributes(AttributeSet attrs) {
        // Reuses the CustomRelativeLayout styleable, so both views read the same
        // disable_area_height attribute; the 20 default is in pixels.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CustomRelativeLayout);
        float sized = a.getDimension(R.styleable.CustomRelativeLayout_disable_area_height, 20f);
        disableHeight = (int) sized;
        a.recycle();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int nY = (int) ev.getY();
        // ev.getY() is local to this view, so the blocked band is measured from the view's own
        // top edge.
        if (nY < disableHeight) {
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setDisableHeight(int disableHeight) {
        this.disableHeight = disableHeight;
    }
}
