/*
 * Checks PbTimeButton's countdown. When a click leaves the work flag set, the listener runs, the
 * button is disabled and shows the seconds left followed by the after text; once the length runs
 * out, the before text returns and the button is enabled again. A listener that clears the work
 * flag keeps the countdown from starting.
 */
package com.galrero.pbmobile.customui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PbTimeButtonTest {

    @Test
    public void aClickThatKeepsTheWorkFlagCountsDownAndThenResets() {
        PbTimeButton button = new PbTimeButton(RuntimeEnvironment.getApplication());
        // The setters chain, and the length is given in milliseconds: 60 000 ms is shown as 60.
        button.setTextAfter("秒后重新获取").setTextBefore("获取验证码").setLenght(60 * 1000);
        // An array cell lets the lambda count clicks, because a captured local must be effectively
        // final.
        int[] clicks = {0};
        button.setOnClickListener(v -> clicks[0]++);

        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, clicks[0]);
        assertFalse(button.isEnabled());
        assertEquals("60秒后重新获取", button.getText().toString());

        // After 21 s the text reads 60 − 21 = 39.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        assertEquals("39秒后重新获取", button.getText().toString());

        // 21 + 40 = 61 s passes the 60 s length, so the countdown is over.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40));
        assertTrue(button.isEnabled());
        assertEquals("获取验证码", button.getText().toString());
    }

    @Test
    public void aListenerThatClearsTheWorkFlagStopsTheCountdown() {
        PbTimeButton button = new PbTimeButton(RuntimeEnvironment.getApplication());
        button.setTextAfter("秒后重新获取").setTextBefore("获取验证码").setLenght(60 * 1000);
        // Clearing the flag inside the listener is enough to leave the button enabled with its
        // before text.
        button.setOnClickListener(v -> button.setWorkFlag(false));

        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(button.isEnabled());
        assertEquals("获取验证码", button.getText().toString());
    }
}
