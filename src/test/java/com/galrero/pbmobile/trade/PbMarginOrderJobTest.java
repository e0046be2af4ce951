/*
 * Drives a margin buy through the app under Robolectric. handIn puts the account through
 * PbTradeJob.putStockAccount. The test logs in, opens the page that PbTradeJob.open(802101)
 * returns and lets buyStock type, send and check the order. Its buy kinds are checked last, on the
 * same page.
 */
package com.galrero.pbmobile.trade;

import static com.galrero.pbmobile.trade.PbTradeJob.texts;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.galrero.pbmobile.R;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A margin order: from the start, a margin (credit) login, the margin buy page the trade module
 * links to, with its buy kinds; the code, price and amount typed on the page's own keyboards, the
 * buy button; the order reaches the trade engine and its number is shown.
 */
@RunWith(RobolectricTestRunner.class)
public class PbMarginOrderJobTest {

    @Before
    public void handIn() {
        PbTradeJob.putStockAccount("40086", "赵六");
    }

    @After
    public void appStopped() {
        PbTradeJob.stop();
    }

    @Test
    public void aMarginBuyOnThePagesOwnKeyboardsReachesTheTradeEngine() throws Exception {
        PbTradeJob job = PbTradeJob.start();
        job.logIn("5", "40086", "123456");
        // The page keeps the same frame id as the other trade pages, so the shared helpers work on
        // it unchanged.
        Activity trade = job.open(802101).get();
        View page = trade.findViewById(R.id.pb_framelayout_trade_detail_activity);

        // the code, price and amount on the page's own keyboards, the buy button: the order is sent
        PbTradeJob.buyStock(page, "40086");

        // the margin page offers its buy kinds
        assertTrue(texts(page).toString(), texts(page).containsAll(Arrays.asList("普通买入", "融资买入", "买券还券")));
    }
}
