/*
 * Drives PbDragSortListView with synthetic drags over four 100 px rows, each with a 60 px drag
 * handle at the right edge of a 400 px wide list. A vertical drag that starts on a handle reports
 * a drop with the from and to positions, and a drag that starts off the handle reports nothing. A
 * sideways drag on a handle reports a removal once a remove listener is set, and a release over a
 * divider lands at the row just above it rather than at the top.
 */
package com.galrero.pbmobile.dslv;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.pbmobile.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PbDragSortListViewTest {

    private PbDragSortListView list;
    /**
     * Listener calls are recorded as strings, so one list assertion checks both the kind of event
     * and its positions.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new PbDragSortListView(activity);
        // With no dividers, row i spans y = 100i to 100i + 100.
        list.setDividerHeight(0);
        list.setAdapter(new ArrayAdapter<String>(activity, 0, Arrays.asList("a", "b", "c", "d")) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                LinearLayout row = new LinearLayout(getContext());
                row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 100));
                TextView text = new TextView(getContext());
                text.setText(getItem(position));
                row.addView(text, new LinearLayout.LayoutParams(0, 100, 1));
                ImageView handle = new ImageView(getContext());
                // The tests show that a drag only starts over the view with this id.
                handle.setId(R.id.drag_handle);
                // The text takes the remaining weight, so in a 400 px row the handle spans x = 340
                // to 400.
                row.addView(handle, new LinearLayout.LayoutParams(60, 100));
                return row;
            }
        });
        list.setDropListener((from, to) -> events.add("drop " + from + " " + to));
        FrameLayout root = new FrameLayout(activity);
        root.addView(list, new FrameLayout.LayoutParams(400, 600));
        activity.setContentView(root);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * One down, one move and one up. The move jumps straight to the target, so the start and the
     * release point decide the result.
     */
    private void drag(int x, int fromY, int toX, int toY) {
        long time = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, fromY, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_MOVE, toX, toY, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    @Test
    public void draggingARowByItsHandleDropsItWhereItIsReleased() {
        // x = 370 is on the handle, y = 50 is in row 0 and y = 250 is in row 2, so the drop
        // reports 0 to 2.
        drag(370, 50, 370, 250);

        assertEquals(Arrays.asList("drop 0 2"), events);
        assertEquals(View.VISIBLE, list.getChildAt(0).getVisibility());
    }

    @Test
    public void aTouchOutsideTheHandleDragsNothingAndASidewaysDragRemoves() {
        // x = 100 is on the text, left of the handle, so nothing is reported even though the
        // finger crosses two rows.
        drag(100, 50, 100, 250);
        assertEquals(0, events.size());

        // The remove listener is added only now, after the first drag.
        list.setRemoveListener(which -> events.add("remove " + which));
        // Starts on row 1's handle at y = 150 and moves 270 px left at the same height, which
        // removes row 1.
        drag(370, 150, 100, 150);
        assertEquals(Arrays.asList("remove 1"), events);
    }

    @Test
    public void aRowReleasedOverTheDividerBetweenTwoRowsLandsThereNotAtTheTop() {
        // The idle lays the list out again with the 20 px gaps before the drag.
        list.setDividerHeight(20);
        shadowOf(Looper.getMainLooper()).idle();

        // rows at 0-100, 120-220 and 240-340: 230 is the divider below the second row
        drag(370, 50, 370, 230);

        // 230 lies in the gap after row 1, and the drop takes position 1 instead of falling back
        // to 0.
        assertEquals(Arrays.asList("drop 0 1"), events);
    }
}
