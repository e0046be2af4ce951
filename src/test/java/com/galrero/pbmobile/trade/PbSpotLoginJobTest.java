/*
 * Checks a kind "10" login from launch with only an account in PbEngineStandIn, with no markets
 * and no reply rows. Afterwards the main page must show PbTradeGuideFragment titled IDS_JiaoYi,
 * and PbJYDataManager must hold the current user's login type and a set trade login flag.
 */
package com.galrero.pbmobile.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.galrero.enginestandin.PbEngineStandIn;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.PbJYDataManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A spot login from the start: the login ends with the batch login's contract list, and the trade page shows. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class PbSpotLoginJobTest {

    @Before
    public void handIn() {
        PbEngineStandIn.reset();
        // No markets, instruments or trade rows are put, so the login must finish without any
        // quote data.
        PbEngineStandIn.putAccount("60086", "123456", "{\"74\":\"周八\",\"51\":\"60086\"}");
    }

    @After
    public void appStopped() {
        PbTradeJob.stop();
    }

    @Test
    public void aSpotAccountLogsIn() throws Exception {
        PbTradeJob job = PbTradeJob.start();
        job.logIn("10", "60086", "123456");

        // The message prints the fragment that was found, or null when shownFragment finds no
        // visible fragment.
        assertTrue(String.valueOf(job.shownFragment()), job.shownFragment() instanceof PbTradeGuideFragment);
        TextView title = (TextView) job.shownFragment().getView().findViewById(R.id.tv_public_head_middle_name);
        assertEquals(job.main.getString(R.string.IDS_JiaoYi), title.getText().toString());
        assertEquals("10", PbJYDataManager.getInstance().getCurrentUser().getLoginType());
        assertTrue(PbJYDataManager.getInstance().getCurrentTradeData().mTradeLoginFlag);
    }
}
