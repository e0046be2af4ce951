package com.galrero.pbmobile.selfstock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.enginestandin.PbEngineStandIn;
import com.galrero.pbmobile.PbApplication;
import com.galrero.pbmobile.PbMobileApplication;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.home.PbFirstMainActivity;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.pbmobile.search.PbStockSearchActivity;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbSelfStockManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(application = PbApplication.class)
public class PbSelfStockJobTest {

    @Before
    public void appStarted() {
        // what PbStartupActivity does once the start-up has run
        PbGlobalData.getInstance().initAppPrivate(PbMobileApplication.getInstance());
        PbMobileApplication.APP_STATUS = PbMobileApplication.APP_STATUS_NORMAL;
        PbEngineStandIn.reset();
    }

    @After
    public void appStopped() {
        PbMobileApplication.APP_STATUS = PbMobileApplication.APP_STATUS_KILLED;
        PbEngineStandIn.reset();
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void anInstrumentAddedFromTheSearchPageShowsOnTheSelfList() throws Exception {
        PbEngineStandIn.putMarket(1000, "SH", "上海证券");
        PbEngineStandIn.putInstrument(1000, "600000", "浦发银行", 2, 1000, 100, 1);
        PbEngineStandIn.putQuote(1000, "600000", "{\"29\":\"10250\",\"23\":\"10000\",\"35\":\"500\"}");
        PbRegisterManager.getInstance().doLogin(false);
        settle();

        PbStockSearchActivity search = Robolectric.buildActivity(PbStockSearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.edit_public_head_middle)).setText("600000");
        settle();
        ListView results = (ListView) search.findViewById(R.id.fast_search_lv);
        View result = results.getAdapter().getView(0, null, results);
        result.findViewById(R.id.img_btn_item_add_minus).performClick();
        settle();

        assertTrue(PbSelfStockManager.getInstance().isStockExist("600000", 1000));
        // the store's file, in the files of the app as the app holds it
        String stored = new String(Files.readAllBytes(new File(PbGlobalData.getInstance().getContext().getFilesDir(),
                "selfstock.dat").toPath()), StandardCharsets.UTF_8);
        assertTrue(stored, stored.contains("\"code\":\"600000\""));

        Intent intent = new Intent(PbMobileApplication.getInstance(), PbFirstMainActivity.class);
        intent.putExtra("pageId", 803000);
        PbFirstMainActivity home = Robolectric.buildActivity(PbFirstMainActivity.class, intent).setup().get();
        settle();
        ListView selfList = (ListView) home.findViewById(R.id.lv_pb_mystock_listview);
        assertEquals(1, selfList.getAdapter().getCount() - selfList.getHeaderViewsCount() - selfList.getFooterViewsCount());
        View row = selfList.getAdapter().getView(selfList.getHeaderViewsCount(), null, selfList);
        assertEquals("浦发银行", ((TextView) row.findViewById(R.id.item1)).getText().toString());
        assertEquals("600000", ((TextView) row.findViewById(R.id.item1_code)).getText().toString());
    }
}
