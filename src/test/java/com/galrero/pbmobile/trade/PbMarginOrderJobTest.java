package com.galrero.pbmobile.trade;

import static com.galrero.pbmobile.trade.PbTradeJob.latestPopup;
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
import android.widget.ListView;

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
 * A margin order: from the start, a margin (credit) login, the margin buy page the trade module
 * links to, with its buy kinds; the code, price and amount typed on the page's own keyboards, the
 * buy button; the order reaches the trade engine and its number is shown.
 */
@RunWith(RobolectricTestRunner.class)
public class PbMarginOrderJobTest {

    @Before
    public void handIn() {
        PbEngineStandIn.reset();
        PbEngineStandIn.putMarket(1000, "SH", "上海证券");
        PbEngineStandIn.putGroup(1000, "SHA", "上证A股", 20);
        PbEngineStandIn.putInstrument(1000, "600000", "浦发银行", 2, 1000, 100, 1);
        PbEngineStandIn.putQuote(1000, "600000", "{\"29\":\"10250\",\"23\":\"10000\",\"30\":\"11000\",\"31\":\"9000\",\"35\":\"500\","
                + "\"BidSize\":[{\"40\":\"10240\",\"41\":\"300\"}],\"AskSize\":[{\"42\":\"10250\",\"43\":\"200\"}]}");
        PbEngineStandIn.putAccount("40086", "123456", "{\"74\":\"赵六\",\"51\":\"10086\"}");
        PbEngineStandIn.putTradeRows("40086", 6040, "[{\"54\":\"SHSE-A\",\"52\":\"A000000001\"}]");
        PbEngineStandIn.putTradeRows("40086", 6012, "[{\"97\":\"100000.00\",\"93\":\"50000.00\"}]");
        PbEngineStandIn.putTradeRows("40086", 6021, "[{\"65\":\"1001\"}]");
    }

    @After
    public void appStopped() {
        PbMobileApplication.APP_STATUS = PbMobileApplication.APP_STATUS_KILLED;
        PbJYDataManager.getInstance().clearTradeConnectData();
        PbEngineStandIn.reset();
    }

    @Test
    public void aMarginBuyOnThePagesOwnKeyboardsReachesTheTradeEngine() throws Exception {
        PbTradeJob job = PbTradeJob.start();
        job.logIn("5", "40086", "123456");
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
        PbTradeJob.assertOrder(PbEngineStandIn.lastRequest("40086", 6021), "SHSE-A", "600000", "10.25", "200");
        assertEquals("委托编号：1001", ShadowToast.getTextOfLatestToast());

        // the margin page offers its buy kinds
        assertTrue(texts(page).toString(), texts(page).containsAll(Arrays.asList("普通买入", "融资买入", "买券还券")));
    }
}
