package com.galrero.pbmobile.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.galrero.pbmobile.PbApplication;
import com.galrero.pbmobile.PbMobileApplication;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.hq.PbQHQQSelectAllFragment;
import com.galrero.pbmobile.hq.PbQHSelectAllFragment;
import com.galrero.uimanager.data.PbGlobalData;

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
public class PbQuickSearchJobTest {

    @Before
    public void appStarted() {
        // what PbStartupActivity does once the start-up has run
        PbGlobalData.getInstance().initAppPrivate(PbMobileApplication.getInstance());
        PbMobileApplication.APP_STATUS = PbMobileApplication.APP_STATUS_NORMAL;
    }

    @After
    public void appStopped() {
        PbMobileApplication.APP_STATUS = PbMobileApplication.APP_STATUS_KILLED;
    }

    private static void shown(View view) {
        assertTrue(view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
    }

    @Test
    public void bothQuickSearchPagesShowTheirSearchInTheirContent() {
        // the futures quick search, as the search page's 快速导航 key opens it
        Intent intent = new Intent(PbMobileApplication.getInstance(), PbQuickSearchActivity.class);
        intent.putExtra("isInTrade", false);
        PbQuickSearchActivity quick = Robolectric.buildActivity(PbQuickSearchActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(quick.getSupportFragmentManager().findFragmentById(R.id.flayout_content_main) instanceof PbQHSelectAllFragment);
        shown(quick.findViewById(R.id.llayout_biaodi));
        shown(quick.findViewById(R.id.listView));
        assertEquals(quick.getString(R.string.IDS_Qhquicksearch_all_market),
                ((TextView) quick.findViewById(R.id.tv_biaodiname)).getText().toString());

        // the futures options quick search of the conditional order settings
        PbZdcQuickSearchActivity zdc = Robolectric.buildActivity(PbZdcQuickSearchActivity.class,
                new Intent(PbMobileApplication.getInstance(), PbZdcQuickSearchActivity.class)).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(zdc.getSupportFragmentManager().findFragmentById(R.id.flayout_content_main) instanceof PbQHQQSelectAllFragment);
        assertEquals("期货期权快搜", ((TextView) zdc.findViewById(R.id.tv_public_head_middle_name)).getText().toString());
        shown(zdc.findViewById(R.id.rg_gougu));
        assertTrue(((RadioButton) zdc.findViewById(R.id.rb_rengou)).isChecked());
        shown(zdc.findViewById(R.id.listView));
    }
}
