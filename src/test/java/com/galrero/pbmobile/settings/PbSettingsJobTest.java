/*
 * Drives the settings pages from the 我的 tab. openedFromMinePage passes a pobo: link straight to
 * the tab's web view client, so no web page loads, and builds whatever page the main page then
 * starts. tapAndFollow does the same for native rows. shownRowLabels, firstText and withText find
 * rows and their labels the way a user would see them. One test walks the system settings list
 * into the price-change basis and indicator pages; the other opens the server address page with a
 * saved server choice. appStarted repeats the start-up's data loading, because no launcher runs.
 */
package com.galrero.pbmobile.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.h5browser.view.PbWebView;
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
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = PbApplication.class)
public class PbSettingsJobTest {

    @Before
    public void appStarted() {
        // what PbStartupActivity does once the start-up has run
        PbGlobalData.getInstance().initAppPrivate(PbMobileApplication.getInstance());
        PbIndexManager.getInstance().initIndexFromFile(PbMobileApplication.getInstance());
        PbIndexManager.getInstance().readUserIndicatorsFromLocal(PbMobileApplication.getInstance());
        PbMobileApplication.APP_STATUS = PbMobileApplication.APP_STATUS_NORMAL;
    }

    @After
    public void appStopped() {
        PbMobileApplication.APP_STATUS = PbMobileApplication.APP_STATUS_KILLED;
    }

    private static void settle() throws InterruptedException {
        // Ten rounds of a 50 ms sleep plus running the due messages; the looper clock is not moved
        // forward.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    /** The page that the user's tap on {@code view} opens, built from the Intent the app started. */
    private static <T extends Activity> T tapAndFollow(Activity page, View view, Class<T> expected) throws Exception {
        view.performClick();
        settle();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertNotNull("nothing opened", next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    /** The texts of the visible rows of a settings list, each row checked to be shown and labelled. */
    private static List<String> shownRowLabels(ViewGroup rows) {
        List<String> labels = new ArrayList<>();
        // Reads direct children only; a row that is visible but is not a ViewGroup is skipped
        // without any check.
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (row.getVisibility() == View.VISIBLE && row instanceof ViewGroup) {
                assertTrue("a row 0 px high", row.getHeight() > 0);
                TextView label = firstText((ViewGroup) row);
                assertNotNull("a row without a label", label);
                assertTrue("a label 0 px wide", label.getWidth() > 0);
                labels.add(label.getText().toString());
            }
        }
        return labels;
    }

    private static TextView firstText(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // Depth first, returns the first non-empty TextView that is not a RadioButton, so a
            // row's switch or radio text is never taken for its label.
            if (child instanceof TextView && !(child instanceof RadioButton) && ((TextView) child).length() > 0) {
                return (TextView) child;
            }
            // The second call repeats the search and returns the nested match found by the first.
            if (child instanceof ViewGroup && firstText((ViewGroup) child) != null) {
                return firstText((ViewGroup) child);
            }
        }
        return null;
    }

    /** The clickable view that holds the text, as the user finds it on the screen. */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    // As the recursion unwinds, a match that has no click listener is swapped for
                    // the container that has one. For example, a plain label inside a clickable
                    // row inside a panel ends up as the row.
                    return found.hasOnClickListeners() || !(view.hasOnClickListeners()) ? found : view;
                }
            }
        }
        return null;
    }

    /** The page that the 我的 tab's web page opens through this link, as the main page starts it. */
    private static <T extends Activity> T openedFromMinePage(String link, Class<T> pageClass) throws InterruptedException {
        PbFirstMainActivity main = Robolectric.buildActivity(PbFirstMainActivity.class).setup().get();
        settle();
        withText(main.findViewById(R.id.llayout_bottom_panel), "我的").performClick();
        settle();
        PbWebView minePage = (PbWebView) main.findViewById(R.id.pbwv_setting);
        // Calls the client's shouldOverrideUrlLoading directly with the link, which is the step at
        // which the main page starts the linked activity.
        minePage.pbWebViewClient.shouldOverrideUrlLoading(minePage, link);
        settle();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(pageClass.getName(), opened.getComponent().getClassName());
        return Robolectric.buildActivity(pageClass, opened).setup().get();
    }

    private static RadioButton futuresButton(Activity page, int buttonId) {
        return (RadioButton) page.findViewById(R.id.pb_rg_zhangdie_qh_setting).findViewById(buttonId);
    }

    @Test
    public void theSystemSettingsPageLeadsToItsSettings() throws Exception {
        // The 我的 tab, whose web page links to the system settings by the page's id
        PbSystemSettingActivity settings = openedFromMinePage("pobo:pageId=805007", PbSystemSettingActivity.class);
        settle();

        List<String> labels = shownRowLabels((ViewGroup) settings.findViewById(R.id.llayout_system_setting));
        assertTrue(labels.toString(), labels.size() >= 14);
        assertTrue(labels.toString(), labels.contains(settings.getString(R.string.IDS_Indicator_Setting)));

        // 涨跌比较: the base chosen for futures is kept
        PbZhangdieChangeSettingActivity basis = tapAndFollow(settings,
                settings.findViewById(R.id.rlayout_zhangdie_compare_setting), PbZhangdieChangeSettingActivity.class);
        // Before any change, the first futures button (昨结) is the checked one.
        assertTrue(futuresButton(basis, R.id.rb_rg_three_button1).isChecked());
        assertEquals("昨结", futuresButton(basis, R.id.rb_rg_three_button1).getText().toString());
        futuresButton(basis, R.id.rb_rg_three_button2).performClick();
        basis.findViewById(R.id.img_public_head_left_back).performClick();
        assertTrue(basis.isFinishing());
        // Read with a default of 1; choosing the second button stores 2 under "QH".
        assertEquals(2, PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "QH", 1));
        // Built with no Intent, this new page can only show the second button checked by reading
        // the stored choice.
        PbZhangdieChangeSettingActivity again = Robolectric.buildActivity(PbZhangdieChangeSettingActivity.class).setup().get();
        assertTrue(futuresButton(again, R.id.rb_rg_three_button2).isChecked());
        assertFalse(futuresButton(again, R.id.rb_rg_three_button1).isChecked());

        // 指标设置: a list page, its indicators in rows
        PbIndicatorSettingActivity indicators = tapAndFollow(settings,
                settings.findViewById(R.id.rlayout_indicator_setting), PbIndicatorSettingActivity.class);
        settle();
        ListView list = (ListView) indicators.findViewById(R.id.dslv_indicator);
        assertTrue(list.getHeight() > 0);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            assertTrue("a row 0 px high", row.getHeight() > 0);
            rows.add(((TextView) row.findViewById(R.id.tv_indicator_name)).getText().toString());
        }
        // The first row is the main-chart heading, with the indicators listed below it.
        assertEquals(indicators.getString(R.string.IDS_Indicator_Main), rows.get(0));
        assertTrue(rows.toString(), rows.contains("MA"));
        assertTrue(rows.toString(), rows.contains("VOL"));
    }

    @Test
    public void theSystemAddressPageOpensWithAServerChosenEarlierThatIsNotListedNow() throws Exception {
        // the user chose the second server node on an earlier run; no quote server is connected now
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "HQ_SERVER", 2);
        PbSystemAddressActivity address = openedFromMinePage("pobo:pageId=805008", PbSystemAddressActivity.class);

        // The text shown is the automatic fastest-server choice, not a node name.
        assertEquals(address.getString(R.string.IDS_Auto_Choose_Fastest_Server),
                ((TextView) address.findViewById(R.id.choose_server)).getText().toString());
    }
}
