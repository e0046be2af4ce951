package com.galrero.pbmobile.trade;

import static com.galrero.pbmobile.trade.PbTradeJob.latestPopup;
import static com.galrero.pbmobile.trade.PbTradeJob.list;
import static com.galrero.pbmobile.trade.PbTradeJob.rowsShowing;
import static com.galrero.pbmobile.trade.PbTradeJob.settle;
import static com.galrero.pbmobile.trade.PbTradeJob.shows;
import static com.galrero.pbmobile.trade.PbTradeJob.tapRow;
import static com.galrero.pbmobile.trade.PbTradeJob.texts;
import static com.galrero.pbmobile.trade.PbTradeJob.touch;
import static com.galrero.pbmobile.trade.PbTradeJob.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.galrero.enginestandin.PbEngineStandIn;
import com.galrero.pbmobile.PbMobileApplication;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.PbJYDataManager;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * A stock order: from the start, a stock login, the buy page the trade module links to; the
 * code, price and amount typed on the page's own keyboards, the buy button; the order reaches the
 * trade engine and its number is shown. The sell page opens, and orders, deals and positions
 * show their rows.
 */
@RunWith(RobolectricTestRunner.class)
public class PbStockOrderJobTest {

    @Before
    public void handIn() {
        PbEngineStandIn.reset();
        PbEngineStandIn.putMarket(1000, "SH", "上海证券");
        PbEngineStandIn.putGroup(1000, "SHA", "上证A股", 20);
        PbEngineStandIn.putInstrument(1000, "600000", "浦发银行", 2, 1000, 100, 1);
        PbEngineStandIn.putQuote(1000, "600000", "{\"29\":\"10250\",\"23\":\"10000\",\"30\":\"11000\",\"31\":\"9000\",\"35\":\"500\","
                + "\"BidSize\":[{\"40\":\"10240\",\"41\":\"300\"}],\"AskSize\":[{\"42\":\"10250\",\"43\":\"200\"}]}");
        PbEngineStandIn.putAccount("10086", "123456", "{\"74\":\"张三\",\"51\":\"10086\"}");
        PbEngineStandIn.putTradeRows("10086", 6040, "[{\"54\":\"SHSE-A\",\"52\":\"A000000001\"}]");
        PbEngineStandIn.putTradeRows("10086", 6012, "[{\"97\":\"100000.00\",\"93\":\"50000.00\"}]");
        PbEngineStandIn.putTradeRows("10086", 6021, "[{\"65\":\"1001\"}]");
        PbEngineStandIn.putTradeRows("10086", 6019, "[{\"54\":\"SHSE-A\",\"63\":\"600000\",\"64\":\"浦发银行\","
                + "\"112\":\"0\",\"129\":\"10.25\",\"130\":\"200\",\"113\":\"0\",\"65\":\"1001\"}]");
        PbEngineStandIn.putTradeRows("10086", 6013, "[{\"54\":\"SHSE-A\",\"63\":\"600000\",\"64\":\"浦发银行\","
                + "\"112\":\"0\",\"114\":\"10.20\",\"113\":\"100\",\"116\":\"10:00:00\"}]");
        PbEngineStandIn.putTradeRows("10086", 6014, "[{\"54\":\"SHSE-A\",\"63\":\"600000\",\"64\":\"浦发银行\","
                + "\"135\":\"300\",\"137\":\"300\",\"136\":\"10.00\",\"139\":\"10.00\"}]");
    }

    @After
    public void appStopped() {
        PbMobileApplication.APP_STATUS = PbMobileApplication.APP_STATUS_KILLED;
        PbJYDataManager.getInstance().clearTradeConnectData();
        PbEngineStandIn.reset();
    }

    @Test
    public void aStockBoughtOnThePagesOwnKeyboardsReachesTheTradeEngine() throws Exception {
        PbTradeJob job = PbTradeJob.start();
        job.logIn("0", "10086", "123456");
        Activity trade = job.open(802101).get();
        View page = trade.findViewById(R.id.pb_framelayout_trade_detail_activity);

        // the code on the code keyboard, the stock picked from the search rows
        touch(page.findViewById(R.id.zq_jy_option_choose));
        type(latestPopup(), "6", "0", "0", "0", "0", "0");
        settle();
        tapRow((ListView) page.findViewById(R.id.fast_search_lv), "600000");
        settle();
        // the page shows the stock's prices and the account of its market
        List<String> shown = texts(page);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("浦发银行", "10.25", "10.24", "11.00", "9.00")));
        assertTrue(shown.toString(), shows(page, "A000000001"));

        // price and amount on the price and amount keyboards, then the buy button and its confirmation
        touch(page.findViewById(R.id.pb_zq_price));
        type(latestPopup(), "清空", "1", "0", ".", "2", "5");
        touch(page.findViewById(R.id.pb_zq_amount));
        type(latestPopup(), "清空", "2", "0", "0");
        page.findViewById(R.id.btn_jy_zq_buy_sell_ll).performClick();
        PbTradeJob.confirm("确认买入");
        settle();
        PbTradeJob.assertOrder(PbEngineStandIn.lastRequest("10086", 6021), "SHSE-A", "600000", "10.25", "200");
        assertEquals("委托编号：1001", ShadowToast.getTextOfLatestToast());

        // the sell page, then the account's orders, deals and positions, each row with height
        RadioGroup tabs = (RadioGroup) ((ViewGroup) trade.findViewById(R.id.pb_head_navigation_tab3)).getChildAt(0);
        tabs.getChildAt(1).performClick();
        settle();
        assertTrue(texts(page).toString(), texts(page).contains("卖出"));
        tabs.getChildAt(2).performClick();
        settle();
        assertEquals(1, rowsShowing(list(page), "浦发银行"));
        tabs.getChildAt(3).performClick();
        settle();
        assertEquals(1, rowsShowing(list(page), "10:00:00"));
        tabs.getChildAt(4).performClick();
        settle();
        // a position with the stock's price and its profit: (10.25 - 10.00) x 300
        assertEquals(1, rowsShowing(list(page), "75.00"));
    }
}
