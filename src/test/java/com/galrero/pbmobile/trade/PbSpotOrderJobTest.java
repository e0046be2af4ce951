package com.galrero.pbmobile.trade;

import static com.galrero.pbmobile.trade.PbTradeJob.find;
import static com.galrero.pbmobile.trade.PbTradeJob.latestPopup;
import static com.galrero.pbmobile.trade.PbTradeJob.settle;
import static com.galrero.pbmobile.trade.PbTradeJob.texts;
import static com.galrero.pbmobile.trade.PbTradeJob.touch;
import static com.galrero.pbmobile.trade.PbTradeJob.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ViewFlipper;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.enginestandin.PbEngineStandIn;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.PbJYDataManager;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/**
 * A spot order: from the start, a spot login, the spot order page the trade module links to; the
 * contract's code typed on the page's own keyboard and picked, price and amount on its keyboards,
 * the buy button; the order reaches the trade engine and its number is shown.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class PbSpotOrderJobTest {

    @Before
    public void handIn() {
        PbEngineStandIn.reset();
        PbEngineStandIn.putMarket(3100, "XH", "现货");
        PbEngineStandIn.putGroup(3100, "XH", "现货", 204);
        PbEngineStandIn.putInstrument(3100, "AG", "白银现货", 0, 1, 1, 1);
        PbEngineStandIn.putQuote(3100, "AG", "{\"29\":\"7300\",\"23\":\"7250\",\"24\":\"7250\",\"35\":\"900\","
                + "\"BidSize\":[{\"40\":\"7299\",\"41\":\"30\"}],\"AskSize\":[{\"42\":\"7301\",\"43\":\"20\"}]}");
        PbEngineStandIn.putAccount("60086", "123456", "{\"74\":\"周八\",\"51\":\"60086\"}");
        PbEngineStandIn.putTradeRows("60086", 6018, "[{\"54\":\"XH\",\"63\":\"AG\",\"64\":\"白银现货\"}]");
        PbEngineStandIn.putTradeRows("60086", 6012, "[{\"97\":\"90000.00\",\"93\":\"70000.00\"}]");
        PbEngineStandIn.putTradeRows("60086", 6021, "[{\"65\":\"6001\"}]");
    }

    @After
    public void appStopped() {
        PbTradeJob.stop();
    }

    @Test
    public void aSpotContractBoughtOnThePagesOwnKeyboardsReachesTheTradeEngine() throws Exception {
        PbTradeJob job = PbTradeJob.start();
        job.logIn("10", "60086", "123456");
        Activity trade = job.open(802701).get();
        View page = trade.findViewById(R.id.pb_framelayout_trade_detail_activity);
        // the page's lower tabs, as the spot settings list them
        assertTrue(texts(page).toString(), texts(page).containsAll(Arrays.asList("五档", "持仓", "可撤", "明细")));

        // the code on the page's letter keyboard: the one tradable contract it names is taken, with its prices
        touch(page.findViewById(R.id.xh_jy_option_choose));
        type(latestPopup(), "A", "G");
        settle();
        List<String> shown = texts(page);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("白银现货", "7300", "7301", "7299")));

        // price and amount on the page's price and amount keyboards, the buy button, its confirmation
        touch(page.findViewById(R.id.pb_qq_price));
        type(latestPopup(), "清空", "7", "3", "0", "0");
        touch(page.findViewById(R.id.pb_qq_amount));
        type(latestPopup(), "清空", "4");
        page.findViewById(R.id.order_buy_in_open).performClick();
        PbTradeJob.confirm("确认自动净仓");
        settle();
        PbTradeJob.assertOrder(PbEngineStandIn.lastRequest("60086", 6021), "XH", "AG", "7300", "4");
        assertEquals("委托已发送,委托编号：6001", ShadowToast.getTextOfLatestToast());
    }

    /** The page's 五档 tab, tapped again after another lower tab, shows the five levels again. */
    @RunWith(RobolectricTestRunner.class)
    @Config(qualifiers = "w360dp-h640dp")
    public static class FiveLevelTab {

        @Before
        public void handIn() {
            new PbSpotOrderJobTest().handIn();
        }

        @After
        public void appStopped() {
            PbTradeJob.stop();
        }

        @Test
        public void theFiveLevelTabShowsItsLevelsAfterTheHoldingTab() throws Exception {
            PbTradeJob job = PbTradeJob.start();
            job.logIn("10", "60086", "123456");
            View page = job.open(802701).get().findViewById(R.id.pb_framelayout_trade_detail_activity);
            View tabs = page.findViewById(R.id.pb_xh_xd_viewchoose);
            ViewFlipper flipper = page.findViewById(R.id.pb_xh_xd_flipper);

            find(tabs, "持仓").performClick();
            settle();
            assertTrue(texts(flipper).toString(), !texts(flipper).contains("卖五"));

            find(tabs, "五档").performClick();
            settle();
            assertTrue(texts(flipper).toString(), texts(flipper).containsAll(Arrays.asList("卖五", "买五")));
        }
    }

    /** An amount above the split size goes out in parts, and the confirming click does not wait for them. */
    @RunWith(RobolectricTestRunner.class)
    @Config(qualifiers = "w360dp-h640dp")
    public static class SplitOrder {

        @Before
        public void handIn() {
            new PbSpotOrderJobTest().handIn();
        }

        @After
        public void appStopped() {
            PbTradeJob.stop();
        }

        @Test
        public void anAmountAboveTheSplitSizeGoesOutInPartsWithoutHoldingTheClick() throws Exception {
            PbTradeJob job = PbTradeJob.start();
            job.logIn("10", "60086", "123456");
            View page = job.open(802701).get().findViewById(R.id.pb_framelayout_trade_detail_activity);
            PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "DEFAULT_CHAIDAN_NUM_XH", 2);
            PbJYDataManager.getInstance().getCurrentTradeData().m_wtIntervalTime = 1000;
            touch(page.findViewById(R.id.xh_jy_option_choose));
            type(latestPopup(), "A", "G");
            settle();
            touch(page.findViewById(R.id.pb_qq_price));
            type(latestPopup(), "清空", "7", "3", "0", "0");
            touch(page.findViewById(R.id.pb_qq_amount));
            type(latestPopup(), "清空", "5");
            page.findViewById(R.id.order_buy_in_open).performClick();
            int toasts = ShadowToast.shownToastCount();
            PbTradeJob.confirm("确认自动净仓");

            // the click came back before the last part (1 of 2, 2, 1) was sent
            String sent = PbEngineStandIn.lastRequest("60086", 6021);
            assertTrue(sent, sent == null || "2".equals(((JSONObject) JSONValue.parse(sent)).getAsString("130")));
            settle();
            settle();
            PbTradeJob.assertOrder(PbEngineStandIn.lastRequest("60086", 6021), "XH", "AG", "7300", "1");
            assertEquals(3, ShadowToast.shownToastCount() - toasts);
            assertEquals("委托已发送,委托编号：6001", ShadowToast.getTextOfLatestToast());
        }
    }
}
