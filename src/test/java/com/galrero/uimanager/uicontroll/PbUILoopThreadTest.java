/*
 * Checks that PbUILoopThread, taking commands from a PbUILoopQueue, still starts an activity for a
 * command that carries an Intent after it first takes a command for the same map id whose Intent
 * is null.
 */
package com.galrero.uimanager.uicontroll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PbUILoopThreadTest {

    @Test
    public void aCommandWithoutAnIntentLeavesTheLoopServingTheNextOne() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        PbUILoopQueue queue = new PbUILoopQueue();
        PbUILoopThread loop = new PbUILoopThread(queue);
        loop.addMap(1, Activity.class);
        loop.start();
        queue.enqueue(new PbUICommand(1, from, null, false));
        queue.enqueue(new PbUICommand(1, from, new Intent(), false));

        Intent started = null;
        // Polls for up to 40 passes of 50 ms, about 2 s, running the main looper on each pass so
        // that any activity start posted to it takes effect before the check.
        for (int i = 0; i < 40 && started == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            started = shadowOf(from).getNextStartedActivity();
        }
        // The loop is stopped before the assertions, so the thread ends whatever they find.
        loop.stop();
        assertNotNull(started);
        assertEquals(Activity.class.getName(), started.getComponent().getClassName());
    }
}
