/*
 * Checks the period parameters of the MA indicator through the pages a user goes through.
 * appStarted repeats by hand the start-up's data and indicator loading, because no launcher runs
 * here. The test opens the system settings by its pageId extra, follows the indicator list to MA's
 * parameter page, saves 3 as the first period, and waits for the file written on another thread.
 * It then reopens the page and checks that 0 is refused with a dialog while the saved values stay
 * unchanged. follow() settles before it reads the started Intent, so a start posted to the looper
 * is recorded first.
 */
package com.galrero.pbmobile.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.pbmobile.PbApplication;
import com.galrero.pbmobile.PbMobileApplication;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.indexgraph.PbIndexManager;
import com.galrero.pbmobile.home.PbFirstMainActivity;
import com.galrero.uimanager.data.PbGlobalData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = PbApplication.class)
public class PbIndicatorParamJobTest {

    @Before
    public void appStarted() {
        // what PbStartupActivity does once the start-up has run
        PbGlobalData.getInstance().initAppPrivate(PbMobileApplication.getInstance());
        PbIndexManager.getInstance().initIndexFromFile(PbMobileApplication.getInstance());
        PbIndexManager.getInstance().readUserIndicatorsFromLocal(PbMobileApplication.getInstance());
        // Set only after the data above is loaded; appStopped sets it back to killed.
        PbMobileApplication.APP_STATUS = PbMobileApplication.APP_STATUS_NORMAL;
    }

    @After
    public void appStopped() {
        PbMobileApplication.APP_STATUS = PbMobileApplication.APP_STATUS_KILLED;
    }

    private static void settle() throws InterruptedException {
        // Unlike the longer waits elsewhere, this runs only the messages already due on each round
        // and does not move the looper clock forward.
        for (int i = 0; i < 5; i++) {
            Thread.sleep(30);
            ShadowLooper.idleMainLooper();
        }
    }

    private static <T extends Activity> T follow(Activity page, Class<T> expected) throws Exception {
        settle();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertNotNull("nothing opened", next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    /** The parameter page of MA, opened from its row of the indicator list. */
    private static PbIndicatorParamSettingActivity openMaParameters(PbIndicatorSettingActivity indicators) throws Exception {
        ListView list = (ListView) indicators.findViewById(R.id.dslv_indicator);
        // Searches only the rows the list has attached, so MA's row has to be inside the first
        // screen of the list.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if ("MA".equals(((TextView) row.findViewById(R.id.tv_indicator_name)).getText().toString())) {
                row.findViewById(R.id.btn_indicator_setting).performClick();
                return follow(indicators, PbIndicatorParamSettingActivity.class);
            }
        }
        throw new AssertionError("no MA row");
    }

    private static EditText firstPeriod(PbIndicatorParamSettingActivity page) {
        ListView params = (ListView) page.findViewById(R.id.lv_indicator_params);
        View row = params.getChildAt(0);
        // A height above zero shows the row was laid out; the hint gives the allowed range 1 to
        // 250.
        assertTrue(row.getHeight() > 0);
        assertEquals("MA1(1 -- 250)", ((TextView) row.findViewById(R.id.tv_hint_prev)).getText().toString());
        return (EditText) row.findViewById(R.id.et_indicator_param);
    }

    @Test
    public void theFirstAveragePeriodTakesThreeAndRefusesZero() throws Exception {
        // The main page is built and set up before the settings page, and the result is not kept.
        Robolectric.buildActivity(PbFirstMainActivity.class).setup();
        Intent intent = new Intent(PbMobileApplication.getInstance(), PbSystemSettingActivity.class);
        intent.putExtra("pageId", 805007);
        PbSystemSettingActivity settings = Robolectric.buildActivity(PbSystemSettingActivity.class, intent).setup().get();
        settings.findViewById(R.id.rlayout_indicator_setting).performClick();
        PbIndicatorSettingActivity indicators = follow(settings, PbIndicatorSettingActivity.class);
        settle();

        PbIndicatorParamSettingActivity page = openMaParameters(indicators);
        assertEquals("MA", ((TextView) page.findViewById(R.id.tv_public_head_middle_name)).getText().toString());
        EditText period = firstPeriod(page);
        assertEquals("5", period.getText().toString());
        // The value is only typed here; it is saved when the back button is tapped.
        period.setText("3");
        page.findViewById(R.id.img_public_head_left_back).performClick();

        // With a valid value, back finishes the page.
        assertTrue(page.isFinishing());
        // Only the first of the three periods changed from 5 to 3; the 10 and 20 are untouched,
        // and all values are held as strings.
        assertEquals(Arrays.asList("3", "10", "20"), PbIndexManager.getInstance().getIndexByID("MA").getUserParams());
        // the app writes the file on a thread of its own
        File file = new File(PbMobileApplication.getInstance().getFilesDir(), "PbIndexUserConfig.json");
        String stored = "";
        // Polls up to 100 times at 100 ms, about 10 s; a file that does not exist yet reads as the
        // empty string.
        for (int i = 0; i < 100 && !stored.contains("\"IndexId\":\"MA\",\"UserParams\":[3,10,20]"); i++) {
            Thread.sleep(100);
            stored = file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
        }
        assertTrue(stored, stored.contains("\"IndexId\":\"MA\",\"UserParams\":[3,10,20]"));

        // Reopened from the same indicator list, so the field shows the value saved above.
        PbIndicatorParamSettingActivity again = openMaParameters(indicators);
        period = firstPeriod(again);
        assertEquals("3", period.getText().toString());
        // 0 is below the lower bound of the range 1 to 250 shown in the hint.
        period.setText("0");
        again.findViewById(R.id.img_public_head_left_back).performClick();

        // Here the back button leaves the page open and shows a dialog, and the stored values stay
        // as they were.
        assertFalse(again.isFinishing());
        Dialog refusal = ShadowDialog.getLatestDialog();
        assertNotNull(refusal);
        assertTrue(refusal.isShowing());
        assertEquals(Arrays.asList("3", "10", "20"), PbIndexManager.getInstance().getIndexByID("MA").getUserParams());
    }
}
