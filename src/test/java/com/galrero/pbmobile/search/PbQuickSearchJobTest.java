package com.galrero.pbmobile.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.galrero.enginestandin.PbEngineStandIn;
import com.galrero.pbmobile.PbApplication;
import com.galrero.pbmobile.PbMobileApplication;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.hq.PbQHQQSelectAllFragment;
import com.galrero.pbmobile.hq.PbQHSelectAllFragment;
import com.galrero.pbmobile.startup.PbStartupActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = PbApplication.class)
public class PbQuickSearchJobTest {

    /** A futures contract of 大商所 and a call on it, then the start: the launcher, its terms agreed, up to the page it opens. */
    @Before
    public void appStarted() throws Exception {
        PbEngineStandIn.reset();
        // Each market is entered before its group and instruments.
        PbEngineStandIn.putMarket(2100, "DCE", "大商所");
        PbEngineStandIn.putGroup(2100, "m", "豆粕", 100);
        PbEngineStandIn.putInstrument(2100, "m2509", "豆粕2509", 0, 1, 1, 10);
        PbEngineStandIn.putMarket(2101, "DCEO", "大商所期权");
        PbEngineStandIn.putGroup(2101, "m_o", "豆粕期权", 110);
        PbEngineStandIn.putInstrument(2101, "m2509-C-3000", "豆粕购2509-3000", 1, 10, 1, 10);
        // The option's JSON names m2509.DCE, the futures contract entered above, as its
        // underlying.
        PbEngineStandIn.putOption(2101, "m2509-C-3000", "{\"3001\":\"m2509.DCE\",\"3004\":\"3000\",\"3005\":\"20250807\",\"3007\":\"0\"}");
        startApp();
    }

    private static void startApp() throws Exception {
        // Granted before the launcher is built so it finds them already granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity launcher = Robolectric.buildActivity(PbStartupActivity.class).setup().get();
        // Runs what the launcher posted on creation before its agree button is clicked.
        ShadowLooper.idleMainLooper();
        launcher.findViewById(R.id.btn_agree).performClick();
        Intent main = null;
        // Up to 300 rounds of 50 ms, about 15 seconds, for the launcher to start the next
        // activity.
        for (int i = 0; i < 300 && main == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            main = shadowOf(launcher).getNextStartedActivity();
        }
        // The started class is known only from the intent, hence the lookup by name and the cast
        // to an Activity subclass.
        Robolectric.buildActivity(Class.forName(main.getComponent().getClassName()).asSubclass(Activity.class), main).setup();
    }

    @After
    public void appStopped() {
        PbMobileApplication.APP_STATUS = PbMobileApplication.APP_STATUS_KILLED;
        PbEngineStandIn.reset();
    }

    /** Whether a shown row of the list names this contract, polled up to 10 s. */
    private static boolean lists(ListView list, String name) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            for (int j = 0; j < list.getChildCount(); j++) {
                // Rows without an item1 view give null and are skipped; a match needs the row to
                // be shown, not just bound.
                TextView row = (TextView) list.getChildAt(j).findViewById(R.id.item1);
                if (row != null && row.isShown() && row.getText().toString().equals(name)) {
                    return true;
                }
            }
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        return false;
    }

    private static void shown(View view) {
        // The view must be visible in the hierarchy and laid out with a nonzero size, not merely
        // present.
        assertTrue(view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
    }

    @Test
    public void bothQuickSearchPagesShowTheirSearchInTheirContent() throws Exception {
        // the futures quick search, as the search page's 快速导航 key opens it
        Intent intent = new Intent(PbMobileApplication.getInstance(), PbQuickSearchActivity.class);
        intent.putExtra("isInTrade", false);
        PbQuickSearchActivity quick = Robolectric.buildActivity(PbQuickSearchActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        // The futures page puts PbQHSelectAllFragment in its content container.
        assertTrue(quick.getSupportFragmentManager().findFragmentById(R.id.flayout_content_main) instanceof PbQHSelectAllFragment);
        shown(quick.findViewById(R.id.llayout_biaodi));
        shown(quick.findViewById(R.id.listView));
        // Before any pick, the exchange label reads the all-markets string.
        assertEquals(quick.getString(R.string.IDS_Qhquicksearch_all_market),
                ((TextView) quick.findViewById(R.id.tv_biaodiname)).getText().toString());
        // 大商所 picked in its exchange list: the page lists that exchange's futures contract
        quick.findViewById(R.id.llayout_biaodi).performClick();
        // Clicking the exchange row opens a dialog, and the newest dialog's list holds the
        // exchanges.
        ListView exchanges = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.device_list);
        String names = "";
        for (int i = 0; i < exchanges.getCount(); i++) {
            // Every item's text is collected with a space after it, which is why the expected
            // string ends in one.
            names += exchanges.getItemAtPosition(i) + " ";
            if ("大商所".equals(exchanges.getItemAtPosition(i).toString())) {
                // The click happens inside the loop, which keeps collecting names after it.
                exchanges.performItemClick(null, i, i);
            }
        }
        // each exchange stands in the list, 上期所 too
        assertEquals("全部市场 上期所 大商所 郑商所 中金所 能源中心 ", names);
        // After 大商所 is picked, the list must show its futures contract 豆粕2509.
        assertTrue(lists((ListView) quick.findViewById(R.id.listView), "豆粕2509"));

        // the futures options quick search of the conditional order settings
        PbZdcQuickSearchActivity zdc = Robolectric.buildActivity(PbZdcQuickSearchActivity.class,
                new Intent(PbMobileApplication.getInstance(), PbZdcQuickSearchActivity.class)).setup().get();
        ShadowLooper.idleMainLooper();
        // The conditional-order page puts PbQHQQSelectAllFragment there instead.
        assertTrue(zdc.getSupportFragmentManager().findFragmentById(R.id.flayout_content_main) instanceof PbQHQQSelectAllFragment);
        assertEquals("期货期权快搜", ((TextView) zdc.findViewById(R.id.tv_public_head_middle_name)).getText().toString());
        shown(zdc.findViewById(R.id.rg_gougu));
        // rb_rengou starts out checked.
        assertTrue(((RadioButton) zdc.findViewById(R.id.rb_rengou)).isChecked());
        shown(zdc.findViewById(R.id.listView));
        assertTrue(lists((ListView) zdc.findViewById(R.id.listView), "豆粕购2509-3000"));
    }

    /** The futures quick search as it first opens, a test class of its own: the app starts once in a process. */
    @RunWith(RobolectricTestRunner.class)
    @Config(application = PbApplication.class)
    public static class AllMarketsFirst {

        @Before
        public void appStarted() throws Exception {
            new PbQuickSearchJobTest().appStarted();
        }

        @After
        public void appStopped() {
            new PbQuickSearchJobTest().appStopped();
        }

        @Test
        public void theFuturesQuickSearchOpensOnAllMarketsWithTheirContracts() throws Exception {
            Intent intent = new Intent(PbMobileApplication.getInstance(), PbQuickSearchActivity.class);
            intent.putExtra("isInTrade", false);
            PbQuickSearchActivity quick = Robolectric.buildActivity(PbQuickSearchActivity.class, intent).setup().get();
            // Asserted straight after setup, without idling, so this is the label the page opens
            // with.
            assertEquals(quick.getString(R.string.IDS_Qhquicksearch_all_market),
                    ((TextView) quick.findViewById(R.id.tv_biaodiname)).getText().toString());
            assertTrue(lists((ListView) quick.findViewById(R.id.listView), "豆粕2509"));
        }
    }

    /** A month picked in the futures options quick search, a test class of its own: the app starts once in a process. */
    @RunWith(RobolectricTestRunner.class)
    @Config(application = PbApplication.class)
    public static class MonthPicked {

        /** Calls on two underlyings: first 豆粕主力, whose name has no month, then 豆粕2509. */
        @Before
        public void appStarted() throws Exception {
            PbEngineStandIn.reset();
            PbEngineStandIn.putMarket(2100, "DCE", "大商所");
            PbEngineStandIn.putGroup(2100, "m", "豆粕", 100);
            PbEngineStandIn.putMarket(2101, "DCEO", "大商所期权");
            PbEngineStandIn.putGroup(2101, "m_o", "豆粕期权", 110);
            for (String month : new String[] {"主力", "2509"}) {
                // 主力 maps to code m0 and 2509 to m2509. That gives instruments 豆粕主力 and 豆粕2509,
                // calls m0-C-3000 and m2509-C-3000, and options naming m0.DCE and m2509.DCE.
                String code = month.equals("主力") ? "m0" : "m" + month;
                PbEngineStandIn.putInstrument(2100, code, "豆粕" + month, 0, 1, 1, 10);
                PbEngineStandIn.putInstrument(2101, code + "-C-3000", "豆粕购" + month + "-3000", 1, 10, 1, 10);
                PbEngineStandIn.putOption(2101, code + "-C-3000", "{\"3001\":\"" + code + ".DCE\",\"3004\":\"3000\",\"3005\":\"20250807\",\"3007\":\"0\"}");
            }
            startApp();
        }

        @After
        public void appStopped() {
            new PbQuickSearchJobTest().appStopped();
        }

        @Test
        public void theMonthPickedListsTheOptionsOfThatMonthsUnderlying() throws Exception {
            PbZdcQuickSearchActivity zdc = Robolectric.buildActivity(PbZdcQuickSearchActivity.class,
                    new Intent(PbMobileApplication.getInstance(), PbZdcQuickSearchActivity.class)).setup().get();
            ShadowLooper.idleMainLooper();
            // The date row opens a dialog listing months; only the item reading 2509 is clicked.
            zdc.findViewById(R.id.llayout_date).performClick();
            ListView months = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.device_list);
            for (int i = 0; i < months.getCount(); i++) {
                if ("2509".equals(months.getItemAtPosition(i).toString())) {
                    months.performItemClick(null, i, i);
                }
            }
            // One second of looper time lets the page reload for the picked month.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            assertEquals("2509", ((TextView) zdc.findViewById(R.id.tv_date)).getText().toString());
            // The call on 豆粕2509 must show once its month is picked.
            assertTrue(lists((ListView) zdc.findViewById(R.id.listView), "豆粕购2509-3000"));
        }
    }
}
