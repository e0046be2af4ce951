/*
 * Exercises PbHorizontalListView inside a real activity. Six 100×60 items lie in one row of a
 * strip 300 px wide, a tap is mapped to the item under it, and scrollToIndex scrolls only as far
 * as needed to show an item. setUp sets the adapter, click listener and parent, then idles the
 * main looper so measure and layout have run before any test touches the strip.
 */
package com.galrero.pbmobile.customui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PbHorizontalListViewTest {

    private PbHorizontalListView strip;
    /**
     * Position reported by the last click; -1 means none has been reported.
     */
    private int clicked = -1;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        strip = new PbHorizontalListView(activity);
        strip.setAdapter(new ArrayAdapter<String>(activity, 0, Arrays.asList("上海", "大连", "郑州", "中金", "能源", "广期")) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // convertView is reused when given, so each position only rewrites the text and
                // size.
                TextView view = convertView != null ? (TextView) convertView : new TextView(getContext());
                view.setText(getItem(position));
                // The fixed size makes item i span x = 100i to 100i + 100.
                view.setLayoutParams(new ViewGroup.LayoutParams(100, 60));
                return view;
            }
        });
        strip.setOnItemClickListener((parent, view, position, id) -> clicked = position);
        FrameLayout root = new FrameLayout(activity);
        root.addView(strip, new FrameLayout.LayoutParams(300, FrameLayout.LayoutParams.WRAP_CONTENT));
        activity.setContentView(root);
        // Runs the pending layout passes; before this the strip has no size.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void itemsLieInOneRowAndATapReportsTheItemUnderIt() {
        // Height follows the 60 px items under WRAP_CONTENT. Max scroll is six items × 100 = 600
        // minus the 300 px viewport.
        assertEquals(60, strip.getHeight());
        assertEquals(300, strip.getMaxScrollX());

        long time = SystemClock.uptimeMillis();
        // x = 150 falls in item 1 (100 to 200). Down and up at the same point 20 ms apart count as
        // a tap.
        strip.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 150, 30, 0));
        strip.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_UP, 150, 30, 0));

        assertEquals(1, clicked);
    }

    @Test
    public void scrollToIndexScrollsJustEnoughToShowTheItem() {
        // Item 4 spans 400 to 500. Showing its right edge in a 300 px viewport needs a scroll of
        // 500 − 300 = 200.
        strip.scrollToIndex(4);
        assertEquals(200, strip.getScrollX());

        // Item 3 (300 to 400) is already fully visible at 200, so the offset does not change.
        strip.scrollToIndex(3);
        assertEquals(200, strip.getScrollX());

        // Item 0 lies left of the viewport, so the strip scrolls back until its left edge is at 0.
        strip.scrollToIndex(0);
        assertEquals(0, strip.getScrollX());
    }
}
