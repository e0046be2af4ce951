package com.galrero.pbmobile.hq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.enginestandin.PbEngineStandIn;
import com.galrero.pbmobile.PbApplication;
import com.galrero.pbmobile.PbMobileApplication;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.uimanager.data.PbGlobalData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = PbApplication.class)
public class PbQuoteListJobTest {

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

    /** A file of the resource package, where the app reads it: under the files folder of its global data. */
    private static void putResource(String path, String text) throws IOException {
        File file = new File(PbGlobalData.getInstance().getContext().getFilesDir(), path);
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(text.getBytes("UTF-8"));
        } finally {
            out.close();
        }
    }

    private static void texts(View view, List<String> found) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            found.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    /** The texts of the list's rows after its pull-to-refresh header, each row shown (laid out on a 1080x1920 screen). */
    private static List<String> rows(ListView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<String> shown = new ArrayList<String>();
        for (int i = list.getHeaderViewsCount(); i < list.getChildCount(); i++) {
            assertTrue(list.getChildAt(i).getHeight() > 0);
            List<String> row = new ArrayList<String>();
            texts(list.getChildAt(i), row);
            shown.add(row.toString());
        }
        return shown;
    }

    @Test
    public void theSectorListShowsItsStocksAndTheChangeHeaderRanksThem() throws Exception {
        PbEngineStandIn.putMarket(1000, "SH", "上海证券");
        PbEngineStandIn.putGroup(1000, "SHA", "上证A股", 20);
        PbEngineStandIn.putInstrument(1000, "600000", "浦发银行", 2, 1000, 100, 1);
        PbEngineStandIn.putInstrument(1000, "600036", "招商银行", 2, 1000, 100, 1);
        PbEngineStandIn.putQuote(1000, "600000", "{\"29\":\"10250\",\"23\":\"10000\",\"35\":\"500\"}");
        PbEngineStandIn.putQuote(1000, "600036", "{\"29\":\"33000\",\"23\":\"33300\",\"35\":\"800\"}");
        // the 涨幅 column asks the server's ranking 62, as the sector page's own 涨跌幅 header does
        putResource("pbres/native/PbStockAloneTitleSetting.xml", "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
                + "<pbitems version=\"1\"><item name=\"最新\" fieldNO=\"5\" sortType=\"1\" fixed=\"0\" checked=\"1\"/>"
                + "<item name=\"涨幅\" fieldNO=\"23\" sortType=\"62\" fixed=\"0\" checked=\"1\"/></pbitems>");
        putResource("BK0001.ini", "[stocks]\n1=1000,600000\n2=1000,600036\n");
        // a first start: no column layout saved by the user (an earlier test in this process may have left one)
        new File(PbGlobalData.getInstance().getContext().getFilesDir(), "PbStockAloneTitleSetting.dat").delete();
        // what the start-up page does: the resource files are read, then the quote server logged in to
        PbGlobalData.getInstance().initAppPrivate(PbMobileApplication.getInstance());
        PbRegisterManager.getInstance().doLogin(false);
        settle();

        // what a sector's click on the overview page puts in (PbGaiLanPager.openSectorPage)
        Bundle bundle = new Bundle();
        bundle.putInt("KEY", 5);
        bundle.putString("BKCODE", "BK0001");
        bundle.putString("BKNAME", "银行");
        Intent intent = new Intent(PbMobileApplication.getInstance(), PbHQPaiXuActivity.class);
        intent.putExtra("STOCKBUNDLE", bundle);
        PbHQPaiXuActivity page = Robolectric.buildActivity(PbHQPaiXuActivity.class, intent).setup().get();
        settle();

        assertEquals("银行", ((TextView) page.findViewById(R.id.tv_public_head_middle_name)).getText().toString());
        ListView list = (ListView) page.findViewById(R.id.listView1);
        // the sector's stocks in the sector's order
        assertEquals("[[10.25, 2.50%, 浦发银行, 600000], [33.00, -0.90%, 招商银行, 600036]]", rows(list).toString());

        // a first click on 涨幅 ranks them rising
        page.findViewById(R.id.item3).performClick();
        settle();
        assertEquals("[[33.00, -0.90%, 招商银行, 600036], [10.25, 2.50%, 浦发银行, 600000]]", rows(list).toString());
    }
}
