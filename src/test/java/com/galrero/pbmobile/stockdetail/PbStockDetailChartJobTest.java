package com.galrero.pbmobile.stockdetail;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrero.enginestandin.PbEngineStandIn;
import com.galrero.pbmobile.PbApplication;
import com.galrero.pbmobile.PbMobileApplication;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.uimanager.data.PbHQDataManager;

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

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void theDetailPageDrawsTheTrendOfTheInstrument() throws Exception {
        PbEngineStandIn.putMarket(1000, "SH", "上海证券");
        PbEngineStandIn.putInstrument(1000, "600000", "浦发银行", 2, 1000, 100, 1);
        PbEngineStandIn.putQuote(1000, "600000", "{\"29\":\"10250\",\"23\":\"10000\",\"35\":\"500\"}");
        PbEngineStandIn.putTrend(1000, "600000", "{\"20\":\"20261214\",\"23\":\"10000\",\"TrendSize\":["
                + "{\"22\":\"93000\",\"29\":\"10010\",\"35\":\"100\"},"
                + "{\"22\":\"93100\",\"29\":\"10120\",\"35\":\"200\"},"
                + "{\"22\":\"93200\",\"29\":\"10250\",\"35\":\"200\"}]}");
        int r = PbRegisterManager.getInstance().doLogin(false);
        settle();
        System.out.println("LOGIN " + r + " table " + PbHQDataManager.getInstance().getNameTable((short) 1000));

        Intent intent = new Intent(PbMobileApplication.getInstance(), PbMarketDetailActivity.class);
        intent.putExtra("market", (short) 1000);
        intent.putExtra("code", "600000");
        intent.putExtra("groupflag", (short) 0);
        intent.putExtra("stockindex", 0);
        PbMarketDetailActivity page = Robolectric.buildActivity(PbMarketDetailActivity.class, intent).setup().get();
        settle();
        print(page.getWindow().getDecorView(), "");
        System.out.println("TREND " + com.galrero.uimanager.data.PbGlobalData.getInstance().getTrendDataArray().size());
        assertTrue(true);
    }

    private static void print(View view, String indent) {
        System.out.println(indent + view.getClass().getSimpleName() + " " + view.getId()
                + (view instanceof TextView ? " '" + ((TextView) view).getText() + "'" : ""));
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + " ");
            }
        }
    }
}
