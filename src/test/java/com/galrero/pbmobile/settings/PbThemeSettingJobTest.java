/*
 * Checks that tapping the black theme on the system settings page repaints the page from the black
 * colour table. Setup points the global data at the running application and marks the app status
 * normal. Teardown marks it killed again. The test opens the main page first, then the settings
 * page with an intent, and records the white colours. It then taps the black radio button, idles
 * the looper, and compares the new colours with the theme manager's entries. The up/down colour
 * check runs in both themes.
 */
package com.galrero.pbmobile.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.widget.RadioButton;
import android.widget.TextView;

import com.galrero.pbmobile.PbApplication;
import com.galrero.pbmobile.PbMobileApplication;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.home.PbFirstMainActivity;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.theme.PbThemeManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = PbApplication.class)
public class PbThemeSettingJobTest {

    @Before
    public void appStarted() {
        // The global data must know the application before any activity is built, because the
        // pages read it during setup.
        PbGlobalData.getInstance().initAppPrivate(PbMobileApplication.getInstance());
        PbMobileApplication.APP_STATUS = PbMobileApplication.APP_STATUS_NORMAL;
    }

    @After
    public void appStopped() {
        // The status is a shared static, so setting it back to killed keeps a normal status from
        // outlasting this test.
        PbMobileApplication.APP_STATUS = PbMobileApplication.APP_STATUS_KILLED;
    }

    private static int background(PbSystemSettingActivity page, int id) {
        // Throws ClassCastException if the background is anything but a plain ColorDrawable, so
        // only pass ids whose background is a solid colour.
        return ((ColorDrawable) page.findViewById(id).getBackground()).getColor();
    }

    private static int textColor(PbSystemSettingActivity page, int id) {
        return ((TextView) page.findViewById(id)).getCurrentTextColor();
    }

    /** Up and down in two colours, each apart from the page and from the plain text. */
    private static void upAndDownToldApart() {
        PbThemeManager theme = PbThemeManager.getInstance();
        // This compares only theme colours with each other, not with any view. It fails only if up
        // equals down, or if either one equals the c_4_1 or c_1_6 entry.
        assertNotEquals(theme.getUpColor(), theme.getDownColor());
        for (int colour : new int[] {theme.getUpColor(), theme.getDownColor()}) {
            assertNotEquals(theme.getColorById("c_4_1"), colour);
            assertNotEquals(theme.getColorById("c_1_6"), colour);
        }
    }

    @Test
    public void tappingTheBlackThemeRecoloursTheSettings() {
        // the main page runs under the settings pages (it holds the navigation the page reads)
        Robolectric.buildActivity(PbFirstMainActivity.class).setup();
        // Runs the work the main page posted during setup, before the settings page is opened over
        // it.
        ShadowLooper.idleMainLooper();
        Intent intent = new Intent(PbMobileApplication.getInstance(), PbSystemSettingActivity.class);
        intent.putExtra("pageId", 805007);
        PbSystemSettingActivity page = Robolectric.buildActivity(PbSystemSettingActivity.class, intent).setup().get();
        PbThemeManager theme = PbThemeManager.getInstance();
        // The theme manager is a singleton, so checking white first shows the test starts from the
        // white theme.
        assertEquals("Theme_White", theme.getCurrentThemeId());
        assertTrue(((RadioButton) page.findViewById(R.id.rb_white_theme)).isChecked());
        int whiteRow = background(page, R.id.rlayout_ui_theme_setting);
        int whiteLabel = textColor(page, R.id.tv_ui_theme_field);
        assertNotEquals(whiteRow, whiteLabel);
        upAndDownToldApart();

        page.findViewById(R.id.rb_black_theme).performClick();
        // The recolouring the click triggers may be posted, so the looper is drained before any
        // colour is read.
        ShadowLooper.idleMainLooper();

        assertEquals("Theme_Black", theme.getCurrentThemeId());
        assertTrue(theme.isBlackTheme());
        assertFalse(((RadioButton) page.findViewById(R.id.rb_white_theme)).isChecked());
        // the page recoloured from the black table: rows and labels changed, the label still readable
        int blackRow = background(page, R.id.rlayout_ui_theme_setting);
        int blackLabel = textColor(page, R.id.tv_ui_theme_field);
        // Exact matches against the black table's c_4_15 and c_1_6 entries, read after the switch,
        // so the expected values follow the table rather than fixed numbers.
        assertEquals(theme.getColorById("c_4_15"), blackRow);
        assertEquals(theme.getColorById("c_1_6"), blackLabel);
        assertNotEquals(whiteRow, blackRow);
        assertNotEquals(whiteLabel, blackLabel);
        assertNotEquals(blackRow, blackLabel);
        // The header row takes its background from the c_2_1 entry of the same table.
        assertEquals(theme.getColorById("c_2_1"), background(page, R.id.ind_my_system_setting_head));
        upAndDownToldApart();
    }
}
