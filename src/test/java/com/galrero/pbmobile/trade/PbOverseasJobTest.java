/*
 * A single Robolectric test follows 外盘 through the app. handIn loads PbEngineStandIn with CME
 * contract GC2512, its quote and account 90086's rows. The test finds the 外盘 list through 行情's
 * title menu, logs in with type "9" to the overseas order page and places an order there. It then
 * checks the quantities that a price step brings and opens PbMyTradeSettingActivity at its 外盘 tab.
 * shown looks up views by id among the visible ones only.
 */
package com.galrero.pbmobile.trade;

import static com.galrero.pbmobile.trade.PbTradeJob.find;
import static com.galrero.pbmobile.trade.PbTradeJob.latestPopup;
import static com.galrero.pbmobile.trade.PbTradeJob.settle;
import static com.galrero.pbmobile.trade.PbTradeJob.tapRow;
import static com.galrero.pbmobile.trade.PbTradeJob.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.enginestandin.PbEngineStandIn;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.settings.PbMyTradeSettingActivity;
import com.galrero.pbmobile.trade.tradedetailpages.PbWPTradeOrderFragment;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * 外盘 from the start: 行情's title menu offers it and its page lists the overseas contract with its
 * price; a type-9 login opens the overseas order page, whose order reaches the trade engine; 交易设置
 * has its 外盘 tab.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class PbOverseasJobTest {

    @Before
    public void handIn() {
        PbEngineStandIn.reset();
        PbEngineStandIn.putMarket(4000, "CME", "芝商所");
        PbEngineStandIn.putGroup(4000, "GC", "黄金", 0);
        PbEngineStandIn.putInstrument(4000, "GC2512", "黄金2512", 1, 10, 1, 100);
        // Prices show with one decimal: 33500 is 3350.0, and 33510 and 33490 are 3351.0 and
        // 3349.0.
        PbEngineStandIn.putQuote(4000, "GC2512", "{\"29\":\"33500\",\"23\":\"33000\",\"24\":\"33000\",\"30\":\"34000\","
                + "\"31\":\"32000\",\"35\":\"900\",\"BidSize\":[{\"40\":\"33490\",\"41\":\"5\"}],"
                + "\"AskSize\":[{\"42\":\"33510\",\"43\":\"7\"}]}");
        PbEngineStandIn.putAccount("90086", "123456", "{\"74\":\"王五\",\"51\":\"90086\"}");
        PbEngineStandIn.putTradeRows("90086", 6018, "[{\"54\":\"CME\",\"63\":\"GC2512\",\"64\":\"黄金2512\"}]");
        PbEngineStandIn.putTradeRows("90086", 6012, "[{\"97\":\"500000.00\",\"93\":\"400000.00\"}]");
        PbEngineStandIn.putTradeRows("90086", 6021, "[{\"65\":\"9001\"}]");
        // The 6044 row's 7 is the value both the buyable and the sellable fields are expected to
        // show after the price step.
        PbEngineStandIn.putTradeRows("90086", 6044, "[{\"250\":\"7\"}]");
    }

    @After
    public void appStopped() {
        PbTradeJob.stop();
    }

    /** The shown view below this one with the id. */
    private static View shown(View view, int id) {
        // A view counts only if it has the id and isShown. findViewById would return the first
        // view with the id whether it is visible or not, and several pages here share ids.
        if (view.getId() == id && view.isShown()) {
            return view;
        }
        // Depth-first search in child order; the first visible match wins.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = shown(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theOverseasQuotesListTheirContractAnOverseasOrderReachesTheTradeEngineAndTheSettingsHaveTheirTab() throws Exception {
        PbTradeJob job = PbTradeJob.start();
        View screen = job.main.getWindow().getDecorView();

        // 行情, its title menu: 外盘 lists the overseas contract with its price
        ((View) find(screen, "行情").getParent()).performClick();
        settle();
        shown(screen, R.id.tv_public_head_middle_name_withimg).performClick();
        settle();
        ((View) find(latestPopup().getContentView(), "外盘").getParent()).performClick();
        settle();
        ListView list = (ListView) shown(screen, R.id.listView_right);
        List<String> row = texts(list.getChildAt(list.getHeaderViewsCount()));
        // With 33000 as the base: 3350.0 - 3300.0 = 50.0, and 50.0 / 3300.0 ≈ 1.515%, shown as
        // 1.52%.
        assertEquals(row.toString(), Arrays.asList("黄金2512", "GC2512", "3350.0", "1.52%", "50.0"), row);

        // a type-9 login opens the overseas order page; contract, price and amount on its keyboards
        ((View) find(screen, "交易").getParent()).performClick();
        settle();
        job.logIn("9", "90086", "123456");
        // follow gives the activity that the type-9 login started from main.
        Activity trade = PbTradeJob.follow(job.main).get();
        assertTrue(((FragmentActivity) trade).getSupportFragmentManager()
                .findFragmentById(R.id.pb_framelayout_trade_detail_activity) instanceof PbWPTradeOrderFragment);
        View page = trade.findViewById(R.id.pb_framelayout_trade_detail_activity);
        // pickContract types g and c to find GC2512 and returns the page texts that follow the
        // pick.
        List<String> shownTexts = PbTradeJob.pickContract(page, "GC2512", "g", "c");
        assertTrue(shownTexts.toString(), shownTexts.containsAll(Arrays.asList("黄金2512", "3350.0", "3351.0", "3349.0")));
        PbTradeJob.buyContract(page, "3350", "2");
        PbTradeJob.assertOrder(PbEngineStandIn.lastRequest("90086", 6021), "CME", "GC2512", "3350", "2");
        // a price step asks the trade engine for the buyable and sellable quantities, which show
        page.findViewById(R.id.iv_add_price).performClick();
        settle();
        assertEquals("7", ((TextView) page.findViewById(R.id.tv_avaliable_amount_to_buy)).getText().toString());
        assertEquals("7", ((TextView) page.findViewById(R.id.tv_avaliable_amount_to_sell)).getText().toString());

        // 交易设置 (我的 → 交易设置): its 外盘 tab shows the overseas order settings
        Activity settings = Robolectric.buildActivity(PbMyTradeSettingActivity.class,
                new Intent(job.main, PbMyTradeSettingActivity.class)).setup().get();
        tapRow((AdapterView<?>) settings.findViewById(R.id.hlv_listview), "外盘");
        settle();
        List<String> rows = texts(settings.findViewById(R.id.flayout_content_main));
        assertTrue(rows.toString(), rows.containsAll(Arrays.asList("下单、撤单、反手确认", "默认下单手数", "快买快卖默认价格")));
    }
}
