/*
 * Wraps a counting lambda in OneTimeClickListener and clicks a bare view while moving
 * Robolectric's clock. A click within MIN_CLICK_INTERVAL of the last accepted one must be ignored.
 */
package com.galrero.pbmobile.customui;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class OneTimeClickListenerTest {

    @Test
    public void aSecondTapWithinTheIntervalIsDropped() {
        // A one-element array lets the lambda change the count.
        int[] calls = {0};
        View row = new View(RuntimeEnvironment.getApplication());
        row.setOnClickListener(new OneTimeClickListener(v -> calls[0]++));

        row.performClick();
        row.performClick();
        assertEquals(1, calls[0]);

        // Advancing by exactly the interval is enough for the next click to be accepted.
        ShadowSystemClock.advanceBy(Duration.ofMillis(OneTimeClickListener.MIN_CLICK_INTERVAL));
        row.performClick();
        assertEquals(2, calls[0]);
    }
}
