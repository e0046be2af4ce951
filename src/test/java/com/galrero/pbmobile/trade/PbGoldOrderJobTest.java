/*
 * Robolectric tests that drive the app from its start through gold trading. handIn loads
 * PbEngineStandIn with market 3000, the gold contract Au(T+D), its quote, account 50086 and that
 * account's trade rows. Each test then starts a PbTradeJob, logs in with type "7", opens page
 * 802601 and works its views, popups and dialogs. Checks read the requests that PbEngineStandIn
 * records and the toasts shown. The nested classes share the outer handIn by building an outer
 * instance, and each stops the job after its test.
 */
package com.galrero.pbmobile.trade;

import static com.galrero.pbmobile.trade.PbTradeJob.latestPopup;
import static com.galrero.pbmobile.trade.PbTradeJob.settle;
import static com.galrero.pbmobile.trade.PbTradeJob.tapRow;
import static com.galrero.pbmobile.trade.PbTradeJob.texts;
import static com.galrero.pbmobile.trade.PbTradeJob.touch;
import static com.galrero.pbmobile.trade.PbTradeJob.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.enginestandin.PbEngineStandIn;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.stockdetail.PbStockDetailChartJobTest;
import com.galrero.uimanager.data.PbFutureOption;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.Arrays;
import java.util.List;

/**
 * A gold order: from the start, a gold login, the gold order page the trade module links to; the
 * contract picked from the tradable gold list, price and amount typed on the page's own
 * keyboards, the buy button; the order reaches the trade engine and its number is shown.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class PbGoldOrderJobTest {

    @Before
    public void handIn() {
        // reset comes before every put, so this method's puts are the data each test starts from.
        PbEngineStandIn.reset();
        PbEngineStandIn.putMarket(3000, "SGE", "上海黄金");
        PbEngineStandIn.putGroup(3000, "TD", "延期", 100);
        PbEngineStandIn.putInstrument(3000, "Au(T+D)", "黄金延期", 2, 100, 1, 1000);
        // Quote prices are whole numbers, and the page shows them with two decimals: 55020 and
        // 55000 become the 550.20 and 550.00 that the first test checks after the contract is
        // picked.
        PbEngineStandIn.putQuote(3000, "Au(T+D)", "{\"29\":\"55010\",\"23\":\"54800\",\"24\":\"54800\",\"35\":\"120\","
                + "\"BidSize\":[{\"40\":\"55000\",\"41\":\"6\"}],\"AskSize\":[{\"42\":\"55020\",\"43\":\"4\"}]}");
        PbEngineStandIn.putAccount("50086", "123456", "{\"74\":\"孙七\",\"51\":\"50086\"}");
        // This 6018 row carries the name 黄金延期, which the tests look for with tapRow in the popup
        // list.
        PbEngineStandIn.putTradeRows("50086", 6018, "[{\"54\":\"SGE\",\"63\":\"Au(T+D)\",\"64\":\"黄金延期\"}]");
        // The two amounts in this 6012 row are the 300000.00 and 200000.00 that
        // FundsAndAmountKeyboard and ThreeMoneyItems expect on the page.
        PbEngineStandIn.putTradeRows("50086", 6012, "[{\"97\":\"300000.00\",\"93\":\"200000.00\"}]");
        // The 6021 row gives 5001, the number in the toast 委托编号：5001 that follows each order.
        PbEngineStandIn.putTradeRows("50086", 6021, "[{\"65\":\"5001\"}]");
    }

    @After
    public void appStopped() {
        // The job is stopped after each test so that the next test's PbTradeJob.start does not
        // find one still running.
        PbTradeJob.stop();
    }

    @Test
    public void aGoldContractBoughtOnThePagesOwnKeyboardsReachesTheTradeEngine() throws Exception {
        PbTradeJob job = PbTradeJob.start();
        job.logIn("7", "50086", "123456");
        // open returns a controller, and get gives its activity, whose trade detail frame holds
        // the order page checked below.
        Activity trade = job.open(802601).get();
        View page = trade.findViewById(R.id.pb_framelayout_trade_detail_activity);

        // the contract from the tradable gold list: its code, name and prices show
        page.findViewById(R.id.gjs_jy_option_choose).performClick();
        // settle runs the pending main-looper work so the popup and its list exist before
        // latestPopup is read.
        settle();
        tapRow((ListView) latestPopup().getContentView().findViewById(R.id.zq_shijailist), "黄金延期");
        settle();
        List<String> shown = texts(page);
        // The whole text list is the failure message, so a missing caption shows next to what the
        // page did show.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Au(T+D)", "黄金延期", "550.20", "550.00")));

        // price and amount on the page's price and amount keyboards, the buy button, its confirmation
        touch(page.findViewById(R.id.pb_qq_price));
        // 清空 comes first so the field holds only the keys typed after it, 550.10, which the
        // request must carry.
        type(latestPopup(), "清空", "5", "5", "0", ".", "1", "0");
        touch(page.findViewById(R.id.pb_qq_amount));
        type(latestPopup(), "清空", "2");
        page.findViewById(R.id.order_buy_in_open).performClick();
        // confirm presses 确认自动净仓 in the dialog, and the settle after it lets the reply and its
        // toast through.
        PbTradeJob.confirm("确认自动净仓");
        settle();
        // The last 6021 request for account 50086 must name SGE, Au(T+D), the typed 550.10 and the
        // amount 2.
        PbTradeJob.assertOrder(PbEngineStandIn.lastRequest("50086", 6021), "SGE", "Au(T+D)", "550.10", "2");
        assertEquals("委托编号：5001", ShadowToast.getTextOfLatestToast());
    }

    /** The gold page's account funds, and the 完成 key of its amount keyboard. */
    @RunWith(RobolectricTestRunner.class)
    @Config(qualifiers = "w360dp-h640dp")
    public static class FundsAndAmountKeyboard {

        @Before
        public void handIn() {
            // handIn is an instance method, so a new outer instance runs it, giving every nested
            // class the same data.
            new PbGoldOrderJobTest().handIn();
        }

        @After
        public void appStopped() {
            PbTradeJob.stop();
        }

        @Test
        public void theAccountsFundsShowAndTheAmountKeyboardsDoneKeyClosesIt() throws Exception {
            PbTradeJob job = PbTradeJob.start();
            job.logIn("7", "50086", "123456");
            View page = job.open(802601).get().findViewById(R.id.pb_framelayout_trade_detail_activity);
            List<String> shown = texts(page);
            // The two 6012 amounts appear as soon as the page opens, before any contract is
            // picked.
            assertTrue(shown.toString(), shown.containsAll(Arrays.asList("300000.00", "200000.00")));

            touch(page.findViewById(R.id.pb_qq_amount));
            // 完成 follows the amount, and the same latestPopup is then expected to be closed.
            type(latestPopup(), "清空", "2", "完成");
            assertFalse(latestPopup().isShowing());
        }
    }

    /** An amount above the split size goes out in parts, and the confirming click does not wait for them. */
    @RunWith(RobolectricTestRunner.class)
    @Config(qualifiers = "w360dp-h640dp")
    public static class SplitOrder {

        @Before
        public void handIn() {
            new PbGoldOrderJobTest().handIn();
        }

        @After
        public void appStopped() {
            PbTradeJob.stop();
        }

        @Test
        public void anAmountAboveTheSplitSizeGoesOutInPartsWithoutHoldingTheClick() throws Exception {
            PbTradeJob job = PbTradeJob.start();
            job.logIn("7", "50086", "123456");
            View page = job.open(802601).get().findViewById(R.id.pb_framelayout_trade_detail_activity);
            // The split size 2 is saved before the contract is picked and the buy is clicked, so
            // the amount 5 splits into 2, 2 and 1.
            PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "DEFAULT_CHAIDAN_NUM_GJS", 2);
            // The gap of 1000 between parts is what leaves later parts pending when confirm
            // returns; the two settle calls below let them out.
            PbJYDataManager.getInstance().getCurrentTradeData().m_wtIntervalTime = 1000;
            page.findViewById(R.id.gjs_jy_option_choose).performClick();
            settle();
            tapRow((ListView) latestPopup().getContentView().findViewById(R.id.zq_shijailist), "黄金延期");
            settle();
            touch(page.findViewById(R.id.pb_qq_price));
            type(latestPopup(), "清空", "5", "5", "0", ".", "1", "0");
            touch(page.findViewById(R.id.pb_qq_amount));
            type(latestPopup(), "清空", "5");
            page.findViewById(R.id.order_buy_in_open).performClick();
            // The count is taken before confirm, so the difference checked later counts only the
            // toasts that the parts bring.
            int toasts = ShadowToast.shownToastCount();
            PbTradeJob.confirm("确认自动净仓");

            // the click came back before the last part (1 of 2, 2, 1) was sent
            String sent = PbEngineStandIn.lastRequest("50086", 6021);
            // null means no part has gone out yet; otherwise the last request must still be a part
            // of 2, never the final 1, as read from key 130.
            assertTrue(sent, sent == null || "2".equals(((JSONObject) JSONValue.parse(sent)).getAsString("130")));
            settle();
            settle();
            PbTradeJob.assertOrder(PbEngineStandIn.lastRequest("50086", 6021), "SGE", "Au(T+D)", "550.10", "1");
            // Three new toasts, one for each part: 2, 2 and 1.
            assertEquals(3, ShadowToast.shownToastCount() - toasts);
            assertEquals("委托编号：5001", ShadowToast.getTextOfLatestToast());
        }
    }

    /** The quick trade dialog of the gold detail page: an amount above the split size goes out in parts. */
    @RunWith(RobolectricTestRunner.class)
    @Config(qualifiers = "w360dp-h640dp")
    public static class QuickTradeSplitOrder {

        @Before
        public void handIn() {
            new PbGoldOrderJobTest().handIn();
        }

        @After
        public void appStopped() {
            PbTradeJob.stop();
        }

        @Test
        public void anAmountAboveTheSplitSizeGoesOutInPartsWithoutHoldingTheClick() throws Exception {
            PbTradeJob job = PbTradeJob.start();
            job.logIn("7", "50086", "123456");
            PbTradeJob.follow(job.main);
            PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "DEFAULT_CHAIDAN_NUM_GJS", 2);
            // The quick amount 5 is what the dialog shows beside 委托数量：, and with split size 2 it
            // goes out as 2, 2 and 1.
            PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "Default_KMKM_NUM_GJS", 5);
            PbJYDataManager.getInstance().getCurrentTradeData().m_wtIntervalTime = 1000;
            // The detail page comes from PbStockDetailChartJobTest.detail, and its buy button
            // opens the quick trade dialog checked next.
            PbStockDetailChartJobTest.detail(3000, "Au(T+D)").findViewById(R.id.btn_detail_buttom_buy).performClick();
            settle();
            List<String> shown = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
            assertTrue(shown.toString(), shown.containsAll(Arrays.asList("委托数量：", "5")));
            PbTradeJob.confirm("确认");

            // the click came back before the last part (1 of 2, 2, 1) was sent
            String sent = PbEngineStandIn.lastRequest("50086", 6021);
            assertTrue(sent, sent == null || "2".equals(((JSONObject) JSONValue.parse(sent)).getAsString("130")));
            settle();
            settle();
            // No price is typed here: the order carries 550.20, the page's form of the quote's
            // 55020.
            PbTradeJob.assertOrder(PbEngineStandIn.lastRequest("50086", 6021), "SGE", "Au(T+D)", "550.20", "1");
        }
    }

    /**
     * Two gold contracts held, only the first in the tradable list with its lot size (244); the
     * position list's second row does not take the first's lot size.
     */
    @RunWith(RobolectricTestRunner.class)
    @Config(qualifiers = "w360dp-h640dp")
    public static class HoldingsLotSizes {

        @After
        public void appStopped() {
            PbTradeJob.stop();
        }

        @Test
        public void aHoldingWithoutATradableRowTakesNoOtherHoldingsLotSize() throws Exception {
            // handIn runs inside the test, not in @Before, so the Ag puts that follow come after
            // it.
            new PbGoldOrderJobTest().handIn();
            PbEngineStandIn.putInstrument(3000, "Ag(T+D)", "白银延期", 0, 1, 1, 15);
            // Only this Ag row carries 244, with the value 15.
            PbEngineStandIn.putTradeRows("50086", 6018, "[{\"54\":\"SGE\",\"63\":\"Ag(T+D)\",\"64\":\"白银延期\",\"244\":\"15\"}]");
            // Two 6014 position rows: Ag(T+D) first, then Au(T+D).
            PbEngineStandIn.putTradeRows("50086", 6014, "[{\"54\":\"SGE\",\"63\":\"Ag(T+D)\",\"112\":\"0\",\"135\":\"2\",\"137\":\"2\"},"
                    + "{\"54\":\"SGE\",\"63\":\"Au(T+D)\",\"112\":\"0\",\"135\":\"1\",\"137\":\"1\"}]");
            PbTradeJob job = PbTradeJob.start();
            job.logIn("7", "50086", "123456");
            View page = job.open(802601).get().findViewById(R.id.pb_framelayout_trade_detail_activity);
            ListView positions = (ListView) page.findViewById(R.id.pb_qq_trade_cc_listview);
            // Each entry ends with a space, so the expected string has a trailing space.
            String lotSizes = "";
            for (int i = 0; i < positions.getCount(); i++) {
                PbFutureOption held = (PbFutureOption) positions.getItemAtPosition(i);
                lotSizes += held.getHyName() + "=" + held.getMSSL() + " ";
            }
            // Ag keeps its own 15, and Au shows 0 instead of taking Ag's 15 from the row before
            // it.
            assertEquals("Ag(T+D)=15 Au(T+D)=0 ", lotSizes);
        }
    }

    /** The trade config lists three gold money items: the gold order page shows the first two. */
    @RunWith(RobolectricTestRunner.class)
    @Config(qualifiers = "w360dp-h640dp")
    public static class ThreeMoneyItems {

        @After
        public void appStopped() {
            PbTradeJob.stop();
        }

        @Test
        public void threeMoneyItemsConfiguredShowTheFirstTwo() throws Exception {
            new PbGoldOrderJobTest().handIn();
            PbTradeJob job = PbTradeJob.start();
            // The config name resolves to a relative path, which is written under the main
            // activity's files directory.
            String config = PbGlobalData.getInstance().getPbresConfPathWithFileName("PbTradeConfig.ini");
            // APPEND adds the section at the end of the existing file, and the leading newline
            // puts the section header on its own line.
            Files.write(new File(job.main.getFilesDir(), config).toPath(),
                    "\n[gold_money_wt]\nicount=3\nitem1=可用资金,93\nitem2=风险度,345,97\nitem3=总资产,97\n".getBytes("UTF-8"),
                    StandardOpenOption.APPEND);
            // The ini is reloaded before login and open, so the page built afterwards reads the
            // new section.
            PbGlobalData.getInstance().getTradeCfgIni().setFilePathAndName(job.main, config);
            job.logIn("7", "50086", "123456");
            View page = job.open(802601).get().findViewById(R.id.pb_framelayout_trade_detail_activity);
            settle();
            List<String> shown = texts(page);
            // item1 names 93 and item2 ends with 97, and the 6012 row's 93 and 97 hold 200000.00
            // and 300000.00; no third caption is checked.
            assertTrue(shown.toString(), shown.containsAll(Arrays.asList("可用资金:", "200000.00", "风险度:", "300000.00")));
        }
    }
}
