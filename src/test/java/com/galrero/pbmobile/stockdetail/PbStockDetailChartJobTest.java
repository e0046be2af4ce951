package com.galrero.pbmobile.stockdetail;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.galrero.enginestandin.PbEngineStandIn;
import com.galrero.pbmobile.PbApplication;
import com.galrero.pbmobile.PbMobileApplication;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbTrendRecord;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = PbApplication.class)
public class PbStockDetailChartJobTest {

    @Before
    public void appStarted() {
        PbMobileApplication.APP_STATUS = PbMobileApplication.APP_STATUS_NORMAL;
        PbEngineStandIn.reset();
    }

    @After
    public void appStopped() {
        PbMobileApplication.APP_STATUS = PbMobileApplication.APP_STATUS_KILLED;
        PbEngineStandIn.reset();
    }

    /** Lets the engine's delivery thread and the app's data thread hand their answers to the page. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void theDetailPageShowsThePriceAndDrawsTheDaysTrend() throws Exception {
        PbEngineStandIn.putMarket(1000, "SH", "上海证券");
        PbEngineStandIn.putInstrument(1000, "600000", "浦发银行", 2, 1000, 100, 1);
        PbEngineStandIn.putQuote(1000, "600000", "{\"29\":\"10250\",\"23\":\"10000\",\"35\":\"500\"}");
        PbEngineStandIn.putTrend(1000, "600000", "{\"20\":\"20261214\",\"23\":\"10000\",\"TrendSize\":["
                + "{\"22\":\"93000\",\"29\":\"10010\",\"35\":\"100\"},"
                + "{\"22\":\"93100\",\"29\":\"10120\",\"35\":\"200\"},"
                + "{\"22\":\"93200\",\"29\":\"10250\",\"35\":\"200\"}]}");
        PbRegisterManager.getInstance().doLogin(false);
        settle();

        // what a quote row's click puts in (PbTOfferHQRightListAdapter)
        PbGlobalData.getInstance().mCurrentStockArray.clear();
        PbGlobalData.getInstance().mCurrentStockArray.add(
                PbHQDataManager.getInstance().getNameTableItem((short) 1000, "600000"));
        Intent intent = new Intent(PbMobileApplication.getInstance(), PbMarketDetailActivity.class);
        intent.putExtra("market", (short) 1000);
        intent.putExtra("code", "600000");
        intent.putExtra("groupflag", (short) 0);
        intent.putExtra("stockindex", 0);
        PbMarketDetailActivity page = Robolectric.buildActivity(PbMarketDetailActivity.class, intent).setup().get();
        settle();

        assertEquals("浦发银行(600000)", ((TextView) page.findViewById(R.id.tv_llayout_middle_up)).getText().toString());
        assertEquals("10.25", ((TextView) page.findViewById(R.id.tv_detail_qhxh_now_price)).getText().toString());
        // the trend chart draws the records of this list
        ArrayList<PbTrendRecord> drawn = PbGlobalData.getInstance().getTrendDataArray();
        assertEquals(3, drawn.size());
        assertEquals(10250, drawn.get(2).now);
    }
}
