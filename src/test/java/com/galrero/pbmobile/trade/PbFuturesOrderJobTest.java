package com.galrero.pbmobile.trade;

import static com.galrero.pbmobile.trade.PbTradeJob.latestPopup;
import static com.galrero.pbmobile.trade.PbTradeJob.settle;
import static com.galrero.pbmobile.trade.PbTradeJob.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.enginestandin.PbEngineStandIn;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.stockdetail.PbMarketDetailActivity;
import com.galrero.pbmobile.stockdetail.PbStockDetailChartJobTest;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbOption;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * A futures order: from the start, a futures login opens the futures order page; the contract,
 * price and amount typed on the page's own keyboards, the buy button; the order reaches the trade
 * engine and its number is shown, and the page's positions list shows its row; the amount
 * keyboard's settings page shows its counts with their captions and its mode toggles tap.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class PbFuturesOrderJobTest {

    @Before
    public void handIn() {
        PbEngineStandIn.reset();
        PbEngineStandIn.putMarket(2000, "SHFE", "上期所");
        PbEngineStandIn.putGroup(2000, "CU", "沪铜", 100);
        PbEngineStandIn.putInstrument(2000, "cu2506", "沪铜2506", 0, 1, 1, 5);
        PbEngineStandIn.putQuote(2000, "cu2506", "{\"29\":\"70000\",\"23\":\"69000\",\"24\":\"69000\",\"30\":\"72000\","
                + "\"31\":\"66000\",\"35\":\"800\",\"BidSize\":[{\"40\":\"69990\",\"41\":\"12\"}],"
                + "\"AskSize\":[{\"42\":\"70010\",\"43\":\"9\"}]}");
        // a call on a DCE future, on its futures-option quote market
        PbEngineStandIn.putMarket(2101, "DCEO", "大商所期权");
        PbEngineStandIn.putGroup(2101, "m_o", "豆粕期权", 110);
        PbEngineStandIn.putInstrument(2101, "m2509-C-3000", "豆粕购2509-3000", 1, 10, 1, 10);
        PbEngineStandIn.putOption(2101, "m2509-C-3000", "{\"3001\":\"m2509.DCE\",\"3004\":\"3000\",\"3005\":\"20250807\",\"3007\":\"0\"}");
        PbEngineStandIn.putQuote(2101, "m2509-C-3000", "{\"29\":\"1255\",\"23\":\"1200\",\"35\":\"60\","
                + "\"BidSize\":[{\"40\":\"1250\",\"41\":\"5\"}],\"AskSize\":[{\"42\":\"1260\",\"43\":\"4\"}]}");
        PbEngineStandIn.putAccount("20086", "123456", "{\"74\":\"李四\",\"51\":\"20086\"}");
        PbEngineStandIn.putTradeRows("20086", 6018, "[{\"54\":\"SHFE\",\"63\":\"cu2506\",\"64\":\"沪铜2506\"},"
                + "{\"54\":\"DCE\",\"63\":\"m2509-C-3000\",\"64\":\"豆粕购2509-3000\"}]");
        PbEngineStandIn.putTradeRows("20086", 6012, "[{\"97\":\"500000.00\",\"93\":\"400000.00\"}]");
        PbEngineStandIn.putTradeRows("20086", 6021, "[{\"65\":\"2001\"}]");
        PbEngineStandIn.putTradeRows("20086", 6019, "[{\"54\":\"SHFE\",\"63\":\"cu2506\",\"64\":\"沪铜2506\",\"112\":\"0\","
                + "\"117\":\"0\",\"129\":\"70000\",\"130\":\"2\",\"113\":\"0\",\"156\":\"未成交\",\"159\":\"10:00:01\",\"65\":\"2001\"}]");
        PbEngineStandIn.putTradeRows("20086", 6014, "[{\"54\":\"SHFE\",\"63\":\"cu2506\",\"64\":\"沪铜2506\","
                + "\"112\":\"0\",\"119\":\"1\",\"135\":\"2\",\"137\":\"2\",\"136\":\"69500\",\"139\":\"69500\"}]");
    }

    @After
    public void appStopped() {
        PbTradeJob.stop();
    }

    @Test
    public void aContractBoughtOnThePagesOwnKeyboardsReachesTheTradeEngine() throws Exception {
        PbTradeJob job = PbTradeJob.start();
        job.logIn("8", "20086", "123456");
        // a futures login opens its order page itself
        Activity trade = PbTradeJob.follow(job.main).get();
        View page = trade.findViewById(R.id.pb_framelayout_trade_detail_activity);

        // the contract on the letter keyboard, picked from the search rows: its prices show
        List<String> shown = PbTradeJob.pickContract(page, "cu2506", "c", "u");
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("沪铜2506", "70000", "70010", "69990")));

        // price and amount on the page's price and amount keyboards, the buy button, its confirmation
        PbTradeJob.buyContract(page, "70000", "2");
        PbTradeJob.assertOrder(PbEngineStandIn.lastRequest("20086", 6021), "SHFE", "cu2506", "70000", "2");

        // the page's lists: the position, and the day's orders
        TabLayout tabs = (TabLayout) page.findViewById(R.id.pb_bottom_tag_tab_layout);
        View pager = page.findViewById(R.id.pb_bottom_view_pager);
        tabs.getTabAt(0).select();
        settle();
        assertEquals(1, PbTradeJob.rowsShowingIn(pager, "69500.0"));
        tabs.getTabAt(5).select();
        settle();
        assertEquals(1, PbTradeJob.rowsShowingIn(pager, "0/2"));

        // the amount keyboard's setting key: its page shows each count beside its caption, and the
        // assets mode taps on
        touch(page.findViewById(R.id.edit_quantity));
        latestPopup().getContentView().findViewById(R.id.pb_key_setting).performClick();
        Activity settings = PbTradeJob.follow(trade).get();
        assertTrue(PbTradeJob.shows((View) settings.findViewById(R.id.et_count_first).getParent(), "第一档"));
        assertTrue(PbTradeJob.shows((View) settings.findViewById(R.id.et_assets_fourth).getParent(), "第四档"));
        View assets = settings.findViewById(R.id.iv_assets_toggle);
        assertTrue(assets.isShown() && assets.getHeight() >= 44 * settings.getResources().getDisplayMetrics().density);
        assets.performClick();
        assertFalse(PbPreferenceEngine.getInstance().getBoolean(PbGlobalData.getInstance().getAppPreferenceName(),
                "order_count_assets_qh", true));

        // a futures option: the keyboards still up close at a touch outside them, on the contract name; the
        // contract search offers the call on DCE's soybean meal, and its order reaches the engine as DCE's
        for (String window : WindowManagerGlobal.getInstance().getViewRootNames()) {
            if (window.startsWith("PopupWindow")) {
                WindowManagerGlobal.getInstance().getRootView(window).dispatchTouchEvent(
                        MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, 0, 0, 0));
            }
        }
        shown = PbTradeJob.pickContract(page, "豆粕购2509-3000", "m");
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("豆粕购2509-3000", "125.5", "126.0", "125.0")));
        PbTradeJob.buyContract(page, "125.5", "3");
        PbTradeJob.assertOrder(PbEngineStandIn.lastRequest("20086", 6021), "DCE", "m2509-C-3000", "125.5", "3");
    }

    /** A position held in two rows: the detail page's quick sell of both rows' lots closes them all. */
    @RunWith(RobolectricTestRunner.class)
    @Config(qualifiers = "w360dp-h640dp")
    public static class QuickSellOnTheDetailPage {

        @After
        public void appStopped() {
            PbTradeJob.stop();
        }

        @Test
        public void aQuickSellOfAPositionInTwoRowsClosesAllOfIt() throws Exception {
            new PbFuturesOrderJobTest().handIn();
            PbEngineStandIn.putTradeRows("20086", 6014, "[{\"54\":\"SHFE\",\"63\":\"cu2506\",\"64\":\"沪铜2506\",\"112\":\"0\",\"119\":\"1\",\"135\":\"2\",\"137\":\"2\"},"
                    + "{\"54\":\"SHFE\",\"63\":\"cu2506\",\"64\":\"沪铜2506\",\"112\":\"0\",\"119\":\"1\",\"135\":\"2\",\"137\":\"2\"}]");
            PbTradeJob job = PbTradeJob.start();
            job.logIn("8", "20086", "123456");
            PbTradeJob.follow(job.main);
            PbMarketDetailActivity detail = PbStockDetailChartJobTest.detail(2000, "cu2506");
            detail.findViewById(R.id.img_public_head_quick_trade).performClick();
            settle();
            View quick = detail.getQuickTradePopWindow().getContentView();
            ((EditText) quick.findViewById(R.id.trade_count)).setText("4");
            quick.findViewById(R.id.sell_layout).performClick();
            settle();
            PbTradeJob.confirm("确认");
            settle();
            PbTradeJob.assertOrder(PbEngineStandIn.lastRequest("20086", 6021), "SHFE", "cu2506", "69990", "4");
        }
    }

    /** The account's money on the order page, no fund items configured: the two built-in ones show. */
    @RunWith(RobolectricTestRunner.class)
    @Config(qualifiers = "w360dp-h640dp")
    public static class MoneyOnTheOrderPage {

        @After
        public void appStopped() {
            PbTradeJob.stop();
        }

        @Test
        public void theAccountsMoneyShowsOnTheOrderPage() throws Exception {
            new PbFuturesOrderJobTest().handIn();
            PbEngineStandIn.putTradeRows("20086", 6012, "[{\"111\":\"300000.00\",\"345\":\"0.25\"}]");
            PbTradeJob job = PbTradeJob.start();
            job.logIn("8", "20086", "123456");
            View page = PbTradeJob.follow(job.main).get().findViewById(R.id.pb_framelayout_trade_detail_activity);
            PbJYDataManager.getInstance().Request_Money(-1, 0, 0);
            settle();
            List<String> shown = PbTradeJob.texts(page.findViewById(R.id.rl_account_status));
            assertTrue(shown.toString(), shown.containsAll(Arrays.asList("可用保证金:", "300000", "风险度:")));
        }
    }

    /**
     * The 超一 price mode on, copper (no decimals) on the order page, then the soybean meal call
     * (one decimal) made current on another page: back on the order page, the buttons' prices
     * carry the call's decimal.
     */
    @RunWith(RobolectricTestRunner.class)
    @Config(qualifiers = "w360dp-h640dp")
    public static class ContractChangedElsewhere {

        @After
        public void appStopped() {
            PbTradeJob.stop();
        }

        @Test
        public void theButtonsPricesTakeTheNewContractsDecimals() throws Exception {
            new PbFuturesOrderJobTest().handIn();
            PbTradeJob job = PbTradeJob.start();
            PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_QH", true);
            job.logIn("8", "20086", "123456");
            ActivityController<? extends Activity> trade = PbTradeJob.follow(job.main);
            View page = trade.get().findViewById(R.id.pb_framelayout_trade_detail_activity);
            PbTradeJob.pickContract(page, "cu2506", "c", "u");
            trade.pause();
            PbGlobalData.getInstance().setCurrentOption(new PbCodeInfo((short) 2101, "m2509-C-3000"));
            trade.resume();
            assertEquals("126.0", ((TextView) page.findViewById(R.id.tv_btn_buy_price)).getText().toString());
            assertEquals("125.0", ((TextView) page.findViewById(R.id.tv_btn_sell_price)).getText().toString());
        }
    }

    /**
     * The futures-option exercise page: two calls held, only the first in the step-option list
     * with its lot size (244); the second, listed after it, does not take the first's lot size.
     */
    @RunWith(RobolectricTestRunner.class)
    @Config(qualifiers = "w360dp-h640dp")
    public static class ExerciseHoldings {

        @After
        public void appStopped() {
            PbTradeJob.stop();
        }

        @Test
        public void aHoldingWithoutAStepOptionRowTakesNoOtherHoldingsLotSize() throws Exception {
            new PbFuturesOrderJobTest().handIn();
            PbEngineStandIn.putMarket(2100, "DCE", "大商所");
            PbEngineStandIn.putGroup(2100, "m", "豆粕", 100);
            PbEngineStandIn.putInstrument(2100, "m2509", "豆粕2509", 0, 1, 1, 10);
            PbEngineStandIn.putQuote(2100, "m2509", "{\"29\":\"3100\",\"23\":\"3000\",\"35\":\"600\"}");
            PbEngineStandIn.putInstrument(2101, "m2509-C-2900", "豆粕购2509-2900", 1, 10, 1, 10);
            PbEngineStandIn.putOption(2101, "m2509-C-2900", "{\"3001\":\"m2509.DCE\",\"3004\":\"2900\",\"3005\":\"20290807\",\"3007\":\"0\"}");
            PbEngineStandIn.putQuote(2101, "m2509-C-2900", "{\"29\":\"2100\",\"23\":\"2000\",\"35\":\"60\"}");
            PbEngineStandIn.putTradeRows("20086", 6018, "[{\"54\":\"DCE\",\"63\":\"m2509-C-2900\",\"64\":\"豆粕购2509-2900\",\"244\":\"10\"}]");
            PbEngineStandIn.putTradeRows("20086", 6014, "[{\"54\":\"DCE\",\"63\":\"m2509-C-2900\",\"112\":\"0\",\"135\":\"3\",\"137\":\"3\"},"
                    + "{\"54\":\"DCE\",\"63\":\"m2509-C-3000\",\"112\":\"0\",\"135\":\"2\",\"137\":\"2\"}]");
            PbTradeJob job = PbTradeJob.start();
            job.logIn("8", "20086", "123456");
            PbTradeJob.follow(job.main).pause();
            View page = job.open(802310).get().findViewById(R.id.pb_framelayout_trade_other_activity);
            ListView holdings = (ListView) page.findViewById(R.id.lv_xqcc);
            // the lot size that the exercise's loss check multiplies by
            String lotSizes = "";
            for (int i = 0; i < holdings.getCount(); i++) {
                PbOption held = (PbOption) holdings.getItemAtPosition(i);
                lotSizes += held.treadeCode + "=" + held.getMSSL() + " ";
            }
            assertEquals("m2509-C-2900=10 m2509-C-3000=0 ", lotSizes);
        }
    }
}
