package com.galrero.pbmobile.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.RadioButton;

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
public class PbSettingsJobTest {

    @Before
    public void appStarted() {
        PbMobileApplication.APP_STATUS = PbMobileApplication.APP_STATUS_NORMAL;
    }

    @After
    public void appStopped() {
        PbMobileApplication.APP_STATUS = PbMobileApplication.APP_STATUS_KILLED;
    }

    private static RadioButton futuresButton(PbZhangdieChangeSettingActivity page, int buttonId) {
        return (RadioButton) page.findViewById(R.id.pb_rg_zhangdie_qh_setting).findViewById(buttonId);
    }

    @Test
    public void theChosenChangeBasisIsSavedAndShownOnReopening() {
        PbZhangdieChangeSettingActivity page = Robolectric.buildActivity(PbZhangdieChangeSettingActivity.class).setup().get();
        assertTrue(futuresButton(page, R.id.rb_rg_three_button1).isChecked());

        futuresButton(page, R.id.rb_rg_three_button2).performClick();
        page.findViewById(R.id.img_public_head_left_back).performClick();

        assertTrue(page.isFinishing());
        assertEquals(2, PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "QH", 1));
        PbZhangdieChangeSettingActivity again = Robolectric.buildActivity(PbZhangdieChangeSettingActivity.class).setup().get();
        assertTrue(futuresButton(again, R.id.rb_rg_three_button2).isChecked());
        assertFalse(futuresButton(again, R.id.rb_rg_three_button1).isChecked());
    }
}
