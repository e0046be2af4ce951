package com.galrero.pbmobile.trade.tradedetailpages.customviews;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.galrero.pbmobile.customui.PbAutoCompleteTextView;

/**
 * Clears its text when an UP event lands where the test below accepts it, as long as a right
 * compound drawable is set.
 */
public class PbClearableTextView extends PbAutoCompleteTextView {
    public PbClearableTextView(Context context) {
        this(context, null);
    }

    public PbClearableTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public PbClearableTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(event.getAction() != MotionEvent.ACTION_UP){
            return super.onTouchEvent(event);
        }else{
            // Index 2 is the right-hand drawable in getCompoundDrawables().
            Drawable icon = getCompoundDrawables()[2];
            // The view-relative touch x is compared with the start of the right compound
            // drawable area, so the clear fires when the UP event lands on the icon.
            if(icon != null && event.getX() >= getWidth() - getTotalPaddingRight()){
                setText("");
                return true;
            }else{
                return super.onTouchEvent(event);
            }
        }
    }

    /**
     * Ignores every listener passed in, so callers cannot replace the touch handling above.
     */
    @Override
    public void setOnTouchListener(View.OnTouchListener l) {
        // do nothing
    }
}
