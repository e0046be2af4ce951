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
            // Raw screen coordinates are compared with the parent-relative getLeft() and
            // getBottom(), so the clear fires only when raw x <= getLeft() and raw y <=
            // getBottom().
            if(icon != null && !(event.getRawX() > getLeft()) && !(event.getRawY() > getBottom())){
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
