/*
 * Checks the filter settings page against the condition string it keeps in app preferences under
 * CONDITION_KEY. A stored condition fills the page. Edits followed by the start button write a new
 * string and close the page. The back button closes the page without writing anything. Each test
 * runs with the app status set to normal and put back to killed afterwards.
 */
package com.galrero.pbmobile.hq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbmobile.PbApplication;
import com.galrero.pbmobile.PbMobileApplication;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.PbGlobalData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = PbApplication.class)
public class PbSaiXuanSettingActivityTest {

    @Before
    public void appStarted() {
        // what PbStartupActivity sets once the start-up has run
        PbMobileApplication.APP_STATUS = PbMobileApplication.APP_STATUS_NORMAL;
    }

    @After
    public void appStopped() {
        // Puts the static flag back so the normal status set before the test does not carry into
        // other tests in the same process.
        PbMobileApplication.APP_STATUS = PbMobileApplication.APP_STATUS_KILLED;
    }

    /**
     * Reads with "" as the default, so a key that was never written reads as "".
     */
    private static String savedCondition() {
        return PbPreferenceEngine.getInstance().getString(PbGlobalData.getInstance().getAppPreferenceName(),
                PbSaiXuanSettingActivity.CONDITION_KEY, "");
    }

    @Test
    public void theChangedConditionIsSavedForTheFilterPage() {
        // Written before the activity is built, so the page reads this condition when it is
        // created.
        PbPreferenceEngine.getInstance().saveString(PbGlobalData.getInstance().getAppPreferenceName(),
                PbSaiXuanSettingActivity.CONDITION_KEY, "510050|1|50ETF|1|0.1|0|1");
        PbSaiXuanSettingActivity page = Robolectric.buildActivity(PbSaiXuanSettingActivity.class).setup().get();
        SeekBar zdfBar = (SeekBar) page.findViewById(R.id.seekbar_zdtitle);
        assertEquals("50ETF", ((TextView) page.findViewById(R.id.tv_biaodiwu)).getText().toString());
        assertEquals(10, zdfBar.getProgress());

        // long-term bearish, and the bar (0-50, a step each 10) let go at 44
        GridView periods = (GridView) page.findViewById(R.id.correct_hotoption_gv);
        periods.performItemClick(null, 5, 5);
        // Checked before setProgress, because setProgress clamps to the bar's maximum.
        assertEquals(50, zdfBar.getMax());
        zdfBar.setProgress(44);
        // Called directly because setProgress alone does not fire the release callback; the page
        // is the listener a real touch would reach.
        page.onStopTrackingTouch(zdfBar);
        // 杠杆倍数 10~20 and 活跃度 全部, each tapped in its own group
        page.findViewById(R.id.ganggan_2).performClick();
        page.findViewById(R.id.huoyue_0).performClick();
        page.findViewById(R.id.correct_hot_page_start_optional_btn).performClick();

        // Let go at 44, the bar ends on 40, the step of 10 at or below it.
        assertEquals(40, zdfBar.getProgress());
        // Compared with the stored string, the fourth to seventh fields change: the period at
        // position 5, the bar, ganggan_2 and huoyue_0.
        assertEquals("510050|1|50ETF|5|0.3|1|0", savedCondition());
        assertTrue(page.isFinishing());
    }

    @Test
    public void aFirstVisitShowsTheDefaultsAndBackSavesNothing() {
        PbSaiXuanSettingActivity page = Robolectric.buildActivity(PbSaiXuanSettingActivity.class).setup().get();
        assertEquals("全部标的", ((TextView) page.findViewById(R.id.tv_biaodiwu)).getText().toString());
        assertEquals(0, ((SeekBar) page.findViewById(R.id.seekbar_zdtitle)).getProgress());

        page.findViewById(R.id.img_public_head_left_back).performClick();

        assertEquals("", savedCondition());
        assertTrue(page.isFinishing());
    }
}
