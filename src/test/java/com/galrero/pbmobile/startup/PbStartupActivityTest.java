/*
 * Checks that agreeing to the privacy terms on the launcher leads to the main page showing its
 * watchlist tab. The test grants the launcher's permissions and builds it, then checks the privacy
 * title is shown and clicks agree. It polls for the started intent, asserts it targets the main
 * page, and builds that page from the intent. texts collects the shown text views depth first for
 * both checks.
 */
package com.galrero.pbmobile.startup;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.home.PbFirstMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PbStartupActivityTest {

    @Test
    public void startAgreeingToPrivacyReachesTheWatchlistOfTheMainPage() throws Exception {
        // Granted before the launcher is built, so its permission check finds them already given.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity launcher = Robolectric.buildActivity(PbStartupActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(texts(launcher.getWindow().getDecorView()).contains("隐私政策"));

        View agree = launcher.findViewById(R.id.btn_agree);
        // Unlike PbStartMain, the agree button must be visible at once, without paging.
        assertTrue(agree.isShown());
        agree.performClick();
        Intent next = null;
        // Up to 200 rounds of 50 ms real sleep plus 50 ms looper time, about 10 s, before the
        // not-null check fails.
        for (int i = 0; i < 200 && next == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            next = shadowOf(launcher).getNextStartedActivity();
        }
        assertNotNull("the launcher started no page", next);
        assertEquals(PbFirstMainActivity.class.getName(), next.getComponent().getClassName());

        Activity main = Robolectric.buildActivity(PbFirstMainActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        // The expected tab text is read from the IDS_ZiXuan string resource, so the check follows
        // the resource rather than a fixed text.
        assertTrue(texts(main.getWindow().getDecorView()).contains(main.getString(R.string.IDS_ZiXuan)));
    }

    private static List<String> texts(View view) {
        List<String> found = new ArrayList<>();
        // isShown is true only if this view and all its ancestors are visible and attached, so a
        // hidden parent drops its subtree.
        if (!view.isShown()) {
            return found;
        }
        // Empty texts are kept, so an empty label still adds an entry.
        if (view instanceof TextView) {
            found.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }
}
