/*
 * Checks PbTListView's pull-to-refresh. A drag down from the top that goes past the header's
 * height fires the refresh listener once and leaves the list in STATE_REFRESHING, while a shorter
 * drag leaves it in STATE_DONE. onRefreshComplete called from another thread only takes effect
 * once the main looper runs. setUp hosts a three-row list in a 400×600 frame and idles the looper
 * so the list is laid out.
 */
package com.galrero.pbmobile.customui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PbTListViewTest {

    private PbTListView list;
    /**
     * Number of times the refresh listener has been called.
     */
    private int refreshes;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new PbTListView(activity);
        list.setonRefreshListener(() -> refreshes++);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1,
                Arrays.asList("IF2406", "IF2409", "IH2406")));
        FrameLayout root = new FrameLayout(activity);
        root.addView(list, new FrameLayout.LayoutParams(400, 600));
        activity.setContentView(root);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sends a down, one move and an up at the same x, starting at y = 10, so the list sees a
     * single drag of the given length in pixels.
     */
    private void pull(int distance) {
        long time = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_MOVE, 100, 10 + distance, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, 100, 10 + distance, 0));
    }

    @Test
    public void pullingPastTheHeaderRefreshesUntilTheCallerCompletes() throws Exception {
        // The header is 50 dp high and shows half the finger's travel.
        float density = list.getResources().getDisplayMetrics().density;
        // 40 dp of travel shows 20 dp of header, under its 50 dp height, so no refresh starts.
        pull((int) (40 * density));
        assertEquals(0, refreshes);
        assertEquals(PbTListView.STATE_DONE, list.getRefreshState());

        // 120 dp of travel shows 60 dp, past the 50 dp header, so releasing starts exactly one
        // refresh.
        pull((int) (120 * density));
        assertEquals(1, refreshes);
        assertEquals(PbTListView.STATE_REFRESHING, list.getRefreshState());

        // onRefreshComplete is called off the main thread; join ensures it has returned before the
        // state is read.
        Thread worker = new Thread(list::onRefreshComplete);
        worker.start();
        worker.join();
        // The state has not changed yet, so the completion waits for the main looper instead of
        // taking effect on the calling thread.
        assertEquals(PbTListView.STATE_REFRESHING, list.getRefreshState());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PbTListView.STATE_DONE, list.getRefreshState());
    }
}
