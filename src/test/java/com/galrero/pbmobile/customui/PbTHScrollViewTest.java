/*
 * Checks two PbTHScrollViews linked to each other as a calls side and a puts side. The side that
 * receives a touch sets its sleftouched flag and clears the other's. resetToDefaultPos puts a side
 * with setLeftToRight(false) at its rightmost offset and a left-to-right side at zero. Both views
 * are stacked in a vertical layout and laid out before the touches.
 */
package com.galrero.pbmobile.customui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PbTHScrollViewTest {

    /**
     * Adds a 200×50 scroll view holding a 100×50 child. The reset offset below is 600 − 200 = 400,
     * so the scroll range comes from setWidth, not from that child.
     */
    private static PbTHScrollView side(Activity activity, LinearLayout root) {
        PbTHScrollView view = new PbTHScrollView(activity);
        view.addView(new View(activity), new LinearLayout.LayoutParams(100, 50));
        root.addView(view, new LinearLayout.LayoutParams(200, 50));
        return view;
    }

    @Test
    public void theTouchedSideDrivesAndTheCallSideRestsAtItsRightEnd() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        PbTHScrollView calls = side(activity, root);
        PbTHScrollView puts = side(activity, root);
        // The link is set in both directions so either side can clear the other's flag.
        calls.setRelatedScrollView(puts);
        puts.setRelatedScrollView(calls);
        calls.setLeftToRight(false);
        calls.setWidth(600);
        puts.setWidth(600);
        activity.setContentView(root);
        shadowOf(Looper.getMainLooper()).idle();

        long time = SystemClock.uptimeMillis();
        // A lone ACTION_DOWN is enough to switch which side is marked as touched.
        puts.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertTrue(puts.sleftouched);
        calls.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertTrue(calls.sleftouched);
        assertFalse(puts.sleftouched);

        // calls runs right to left, so its default is its set width minus its own 200 px: 600 −
        // 200 = 400.
        calls.resetToDefaultPos();
        // puts is moved off zero first so that its reset has something to undo.
        puts.scrollTo(150, 0);
        puts.resetToDefaultPos();
        assertEquals(400, calls.getScrollX());
        assertEquals(0, puts.getScrollX());
        // The resets also clear the flag that calls set on the second touch.
        assertFalse(calls.sleftouched);
    }
}
