/*
 * Drives the startup activity against a registered update and checks the update offer dialog.
 * startAgreed registers the update, grants phone and storage permissions, builds PbStartupActivity
 * and taps its agree button. offered then polls until a showing dialog contains 发现新版本. The main
 * test checks the offer's texts, that no activity starts while the offer is shown, and that 暂不更新
 * lets the start open PbFirstMainActivity. LongNotes checks the offer's layout under eighty notes,
 * and every test resets the engine afterwards.
 */
package com.galrero.pbmobile.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.galrero.enginestandin.PbEngineStandIn;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.home.PbFirstMainActivity;
import com.galrero.pbmobile.startup.PbStartupActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The start offers an update that the update server holds; the user puts it off and the start goes on. */
@RunWith(RobolectricTestRunner.class)
public class PbUpgradeOfferJobTest {

    /**
     * Removes the registered update after each test.
     */
    @After
    public void appStopped() {
        PbEngineStandIn.reset();
    }

    @Test
    public void theStartOffersTheNewVersionAndGoesOnWhenPutOff() throws Exception {
        Activity launcher = startAgreed("修复了分时图的刷新");
        Dialog offer = offered();
        String shown = texts(offer.getWindow().getDecorView());
        // The shown text doubles as the failure message, so a failed check prints what the dialog
        // held.
        assertTrue(shown, shown.contains("V5.3.20.0"));
        assertTrue(shown, shown.contains("修复了分时图的刷新"));
        // No activity has been started while the offer is open.
        assertEquals("the start waits for the user", null, shadowOf(launcher).getNextStartedActivity());

        findButton(offer.getWindow().getDecorView(), "暂不更新").performClick();
        Intent next = null;
        // Up to 200 rounds of settle, about ten seconds of sleeping, for the start to launch its
        // next activity once the offer is put off.
        for (int i = 0; i < 200 && next == null; i++) {
            settle();
            next = shadowOf(launcher).getNextStartedActivity();
        }
        assertTrue(!offer.isShowing());
        assertNotNull("the start stopped after the offer", next);
        // The next activity after the offer must be the main page.
        assertEquals(PbFirstMainActivity.class.getName(), next.getComponent().getClassName());
    }

    /** Notes longer than the screen: the offer's buttons stay on the screen below them. */
    @RunWith(RobolectricTestRunner.class)
    public static class LongNotes {

        @After
        public void appStopped() {
            PbEngineStandIn.reset();
        }

        @Test
        @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as on a device, so the notes take their real height
        public void theOffersButtonsStayOnTheScreenBelowLongNotes() throws Exception {
            StringBuilder notes = new StringBuilder();
            // Eighty numbered notes such as "1、修复了分时图的刷新。" make the notes far taller than the
            // screen.
            for (int i = 1; i <= 80; i++) {
                notes.append(i).append("、修复了分时图的刷新。");
            }
            startAgreed(notes.toString());
            View screen = offered().getWindow().getDecorView();
            int height = screen.getResources().getDisplayMetrics().heightPixels;
            Button later = findButton(screen, "暂不更新");
            int[] at = new int[2];
            later.getLocationOnScreen(at);
            // The button must have a height, and its bottom (at[1] plus its height) must not pass
            // heightPixels; on a 640-pixel screen a 48-pixel button at y 600 fails, since 648 >
            // 640.
            assertTrue("暂不更新 is off the screen", later.getHeight() > 0 && at[1] + later.getHeight() <= height);
        }
    }

    /** The update server holds version 5.3.20.0.1 with these notes; the app starts and its terms are agreed to. */
    private static Activity startAgreed(String notes) {
        PbEngineStandIn.putAppUpdate("5.3.20.0.1", notes, "http://127.0.0.1:8/PbMobile.apk");
        // All three permissions are held before the start runs, so it has none left to ask for.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity launcher = Robolectric.buildActivity(PbStartupActivity.class).setup().get();
        // Runs what the build posted to the main looper before the agree button is clicked.
        ShadowLooper.idleMainLooper();
        launcher.findViewById(R.id.btn_agree).performClick();
        return launcher;
    }

    /** The update offer, once the start shows it. */
    private static Dialog offered() throws InterruptedException {
        Dialog offer = null;
        // Up to 200 rounds of settle; a dialog counts only while it is showing and its visible
        // text has 发现新版本, so other dialogs are passed over.
        for (int i = 0; i < 200 && offer == null; i++) {
            settle();
            Dialog latest = ShadowDialog.getLatestDialog();
            if (latest != null && latest.isShowing() && texts(latest.getWindow().getDecorView()).contains("发现新版本")) {
                offer = latest;
            }
        }
        assertNotNull("no update was offered", offer);
        return offer;
    }

    /**
     * Sleeps 50 ms for work on other threads, then runs the main looper tasks due within the next
     * 50 ms of looper time.
     */
    private static void settle() throws InterruptedException {
        Thread.sleep(50);
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
    }

    /**
     * Depth-first search for the first Button whose text matches exactly, or null.
     */
    private static Button findButton(View view, String text) {
        if (view instanceof Button && text.equals(((Button) view).getText().toString())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = findButton(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String texts(View view) {
        StringBuilder found = new StringBuilder();
        // A hidden view ends the walk for its whole subtree, so only text the user could see is
        // collected, unlike a walk over every TextView.
        if (!view.isShown()) {
            return "";
        }
        if (view instanceof TextView) {
            found.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return found.toString();
    }
}
