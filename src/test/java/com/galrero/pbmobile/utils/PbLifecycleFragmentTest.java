/*
 * Checks that PbLifecycleFragment, added without a view under the tag lifeCallback, passes its
 * activity's resume and stop to the listener set on it.
 */
package com.galrero.pbmobile.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PbLifecycleFragmentTest {

    @Test
    public void theHeadlessFragmentReportsItsActivitysResumeAndStop() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = controller.get();
        List<String> events = new ArrayList<>();
        PbLifecycleFragment fragment = new PbLifecycleFragment();
        activity.getFragmentManager().beginTransaction().add(fragment, "lifeCallback").commit();
        fragment.setActivityLifeChangedListener(new PbInterfaceActivityLifeChanged() {
            @Override
            public void onActivityResume(Activity a) {
                events.add("resume");
            }

            @Override
            public void onActivityStop(Activity a) {
                events.add("stop");
            }
        });
        // Idling runs the committed transaction; the listener is already set by then, so the
        // fragment's first resume is recorded.
        shadowOf(Looper.getMainLooper()).idle();

        // Pause, stop, restart, start and resume; together with the first resume this gives
        // resume, stop, resume, and the pause adds no event.
        controller.pause().stop().restart().start().resume();

        assertEquals("[resume, stop, resume]", events.toString());
    }
}
