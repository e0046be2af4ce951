/*
 * PbTHScrollView variant whose touch dispatch reports every event as handled without calling the
 * parent implementation, so neither it nor its children react to touches.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class PbTHScrollViewNoDispatch extends PbTHScrollView {


    /**
     * The three constructors only forward to the matching PbTHScrollView constructors.
     */
    public PbTHScrollViewNoDispatch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public PbTHScrollViewNoDispatch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PbTHScrollViewNoDispatch(Context context) {
        super(context);
    }



    // Consumes every touch event without passing it on to children.
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return true;
    }

}
