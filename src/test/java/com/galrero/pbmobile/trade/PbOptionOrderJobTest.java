/*
 * Robolectric tests of option trading driven from the app's start. The static handIn(int) loads
 * PbEngineStandIn with the underlying 510050, option 10000001, account 30086 and its orders, deals
 * and positions; the int is the option group's flag. The tests log in with type "6", open the
 * order page 802201 or the auto-exercise page 802209, pause and resume pages around the activities
 * they start, and check the requests PbEngineStandIn records. SelfListQuickBuy instead reaches the
 * option through 自选's search and a long press on its row.
 */
package com.galrero.pbmobile.trade;

import static com.galrero.pbmobile.trade.PbTradeJob.latestPopup;
import static com.galrero.pbmobile.trade.PbTradeJob.list;
import static com.galrero.pbmobile.trade.PbTradeJob.rowsShowing;
import static com.galrero.pbmobile.trade.PbTradeJob.settle;
import static com.galrero.pbmobile.trade.PbTradeJob.tapRow;
import static com.galrero.pbmobile.trade.PbTradeJob.texts;
import static com.galrero.pbmobile.trade.PbTradeJob.touch;
import static com.galrero.pbmobile.trade.PbTradeJob.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galrero.enginestandin.PbEngineStandIn;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbQuickTradeMenuWindow;
import com.galrero.pbmobile.trade.optionandstockpages.options.PbQQTradeChiCangFragment;
import com.galrero.pbmobile.trade.optionandstockpages.utils.PbOptionAutoExerciseUtils;
import com.galrero.uimanager.data.PbGlobalData;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * An option order: from the start, an option login, the option order page the trade module links
 * to; the option picked through 选择期权, price and amount typed on the page's own keyboards, the
 * buy-open button; the order reaches the trade engine and its number is shown. On 自动行权, the held
 * option's setting reaches the trade engine.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class PbOptionOrderJobTest {

    @Before
    public void handIn() {
        // The default flag 30 is also the flag of the SHF group below.
        handIn(30);
    }

    /** The quote and trade data, the option group under the flag the server gives it. */
    static void handIn(int optionGroupFlag) {
        PbEngineStandIn.reset();
        PbEngineStandIn.putMarket(1000, "SH", "上海证券");
        PbEngineStandIn.putGroup(1000, "SHF", "上证基金", 30);
        PbEngineStandIn.putInstrument(1000, "510050", "50ETF", 3, 1000, 100, 1);
        PbEngineStandIn.putQuote(1000, "510050", "{\"29\":\"2800\",\"23\":\"2750\",\"35\":\"500\"}");
        PbEngineStandIn.putMarket(1020, "SHO", "上海期权");
        // The parameter reaches only this group; SelfListQuickBuy passes 0 and the other tests
        // pass 30.
        PbEngineStandIn.putGroup(1020, "SHOP", "50ETF期权", optionGroupFlag);
        // The 4 here is the same count that the position row's reservedDecimal is later checked
        // against.
        PbEngineStandIn.putInstrument(1020, "10000001", "50ETF购12月2750", 4, 10000, 1, 10000);
        PbEngineStandIn.putQuote(1020, "10000001", "{\"29\":\"1200\",\"23\":\"1000\",\"35\":\"50\","
                + "\"BidSize\":[{\"40\":\"1190\",\"41\":\"10\"}],\"AskSize\":[{\"42\":\"1210\",\"43\":\"8\"}]}");
        // Links option 10000001 to its underlying 510050.SH.
        PbEngineStandIn.putOption(1020, "10000001", "{\"3001\":\"510050.SH\",\"3003\":\"0\",\"3004\":\"2.75\","
                + "\"3005\":\"20261223\",\"3006\":\"10000\",\"3007\":\"0\"}");
        PbEngineStandIn.putAccount("30086", "123456", "{\"74\":\"王五\",\"51\":\"30086\"}");
        PbEngineStandIn.putTradeRows("30086", 6018, "[{\"54\":\"SHQQ-A\",\"63\":\"10000001\",\"64\":\"50ETF购12月2750\"}]");
        PbEngineStandIn.putTradeRows("30086", 6040, "[{\"54\":\"SHQQ-A\",\"52\":\"Q000000001\"}]");
        PbEngineStandIn.putTradeRows("30086", 6012, "[{\"97\":\"80000.00\",\"93\":\"60000.00\"}]");
        // 3001 is the number in the toast 委托编号：3001 after an order.
        PbEngineStandIn.putTradeRows("30086", 6021, "[{\"65\":\"3001\"}]");
        // The order row's 0 in key 113 and 3 in key 130 are what the orders tab shows as 0/3.
        PbEngineStandIn.putTradeRows("30086", 6019, "[{\"54\":\"SHQQ-A\",\"63\":\"10000001\",\"64\":\"50ETF购12月2750\","
                + "\"112\":\"0\",\"117\":\"0\",\"129\":\"0.1200\",\"130\":\"3\",\"113\":\"0\",\"65\":\"3001\"}]");
        // The deal row's time 10:00:02 is the text the deals tab is checked for.
        PbEngineStandIn.putTradeRows("30086", 6013, "[{\"54\":\"SHQQ-A\",\"63\":\"10000001\",\"64\":\"50ETF购12月2750\","
                + "\"112\":\"0\",\"117\":\"0\",\"114\":\"0.1190\",\"113\":\"1\",\"116\":\"10:00:02\"}]");
        // A position of 5 at 0.1000; with the quote at 0.1200, the positions tab shows +1000.00.
        PbEngineStandIn.putTradeRows("30086", 6014, "[{\"54\":\"SHQQ-A\",\"63\":\"10000001\",\"64\":\"50ETF购12月2750\","
                + "\"112\":\"0\",\"119\":\"1\",\"135\":\"5\",\"137\":\"5\",\"136\":\"0.1000\",\"139\":\"0.1000\"}]");
    }

    @After
    public void appStopped() {
        PbTradeJob.stop();
    }

    @Test
    public void anOptionBoughtOnThePagesOwnKeyboardsReachesTheTradeEngine() throws Exception {
        PbTradeJob job = PbTradeJob.start();
        job.logIn("6", "30086", "123456");
        // The controller is kept so the trade page can be paused and resumed around the picker and
        // the exercise page.
        ActivityController<? extends Activity> tradePage = job.open(802201);
        Activity trade = tradePage.get();
        View page = trade.findViewById(R.id.pb_framelayout_trade_detail_activity);

        // 选择期权 opens the option list; the option picked there comes back with its prices
        page.findViewById(R.id.qq_jy_option_choose).performClick();
        settle();
        // The trade page is paused before the picker is followed, as it would be when another
        // activity covers it.
        tradePage.pause();
        ActivityController<? extends Activity> pickerPage = PbTradeJob.follow(trade);
        tapRow((ListView) pickerPage.get().findViewById(R.id.listView), "50ETF购12月2750");
        settle();
        // back leaves the picker and resumes the trade page, so the picked option's texts are on
        // the page when it is read.
        PbTradeJob.back(pickerPage, tradePage);
        List<String> shown = texts(page);
        // 0.1210 and 0.1190 are the quote's 1210 and 1190 shown with four decimals.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("50ETF购12月2750", "0.1210", "0.1190")));

        // price and amount on the page's price and amount keyboards, buy-open, its confirmation
        touch(page.findViewById(R.id.pb_qq_price));
        // The typed keys give 0.1200, the price the request must carry.
        type(latestPopup(), "清空", "0", ".", "1", "2", "0", "0");
        touch(page.findViewById(R.id.pb_qq_amount));
        type(latestPopup(), "清空", "3");
        page.findViewById(R.id.order_buy_2open).performClick();
        PbTradeJob.confirm("确认买入开仓");
        settle();
        PbTradeJob.assertOrder(PbEngineStandIn.lastRequest("30086", 6021), "SHQQ-A", "10000001", "0.1200", "3");
        assertEquals("委托编号：3001", ShadowToast.getTextOfLatestToast());

        // the account's orders, deals and positions, each row with height
        RadioGroup tabs = (RadioGroup) ((ViewGroup) trade.findViewById(R.id.pb_head_navigation_tab)).getChildAt(0);
        tabs.getChildAt(1).performClick();
        settle();
        assertEquals(1, rowsShowing(list(page), "0/3"));
        tabs.getChildAt(2).performClick();
        settle();
        assertEquals(1, rowsShowing(list(page), "10:00:02"));
        tabs.getChildAt(3).performClick();
        settle();
        // the position's profit from the option's price: (0.12 - 0.10) x 5 x 10000
        assertEquals(1, rowsShowing(list(page), "+1000.00"));
        // the position's row keeps its option's price decimals
        View positions = null;
        // The last PbQQTradeChiCangFragment found gives the view. If none is attached, positions
        // stays null and the next line throws.
        for (Fragment tab : ((FragmentActivity) trade).getSupportFragmentManager().getFragments()) {
            positions = tab instanceof PbQQTradeChiCangFragment ? tab.getView() : positions;
        }
        ListView held = (ListView) positions.findViewById(R.id.lv_content);
        // Each row of the positions list is a JSONObject, and its reservedDecimal must equal the
        // option's 4.
        assertEquals(4, ((JSONObject) held.getItemAtPosition(0)).getAsNumber("reservedDecimal").intValue());

        // 自动行权: the held option's 设置 opens the setting for it; a strategy value, 全部, 确定
        tradePage.pause();
        // The trade page is paused again before page 802209 opens over it.
        Activity exercise = job.open(802209).get();
        View exercisePage = exercise.findViewById(R.id.pb_framelayout_trade_other_activity);
        ListView holdings = (ListView) exercisePage.findViewById(R.id.lv_xqcc);
        assertEquals(1, rowsShowing(holdings, "12月2750"));
        // key presses the control captioned 设置 inside the first holdings row.
        PbTradeJob.key(holdings.getChildAt(0), "设置");
        settle();
        shown = texts(exercisePage);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("按合约代码", "50ETF购12月2750(10000001)", "实值深度百分比")));
        ((EditText) exercisePage.findViewById(R.id.edit_cl_value)).setText("5");
        PbTradeJob.key(exercisePage, "全部");
        PbTradeJob.key(exercisePage, "确定");
        PbTradeJob.confirm("确认开启");
        settle();
        // the setting reaches the trade engine: the option, strategy 100 at 5 percent, all of it, to open
        String request = PbEngineStandIn.lastRequest("30086", 6110);
        assertNotNull("no auto-exercise setting reached the trade engine", request);
        JSONObject setting = (JSONObject) JSONValue.parse(request);
        assertEquals("SHQQ-A", setting.getAsString("54"));
        assertEquals("10000001", setting.getAsString("63"));
        assertEquals("100", setting.getAsString("273"));
        assertEquals("5", setting.getAsString("274"));
        assertEquals("0", setting.getAsString("230"));
        assertEquals("1", setting.getAsString("275"));
    }

    /**
     * The option added to 自选 through its search, its row held: the quick menu's captions stand
     * side by side, and 快买 goes through the option login to its 委托确认, whose order reaches the
     * trade engine.
     */
    @RunWith(RobolectricTestRunner.class)
    @Config(qualifiers = "w360dp-h640dp")
    public static class SelfListQuickBuy {

        @After
        public void appStopped() {
            PbTradeJob.stop();
        }

        @Test
        public void aHeldOptionRowsQuickBuyReachesTheTradeEngine() throws Exception {
            // the server's flag of the option group: one outside the securities set (PbDataTools.isStockZQ)
            handIn(0);
            PbTradeJob job = PbTradeJob.start();
            ((View) PbTradeJob.find(job.main.findViewById(R.id.llayout_bottom_panel), "自选").getParent()).performClick();
            settle();
            job.main.findViewById(R.id.img_public_head_right_search).performClick();
            ActivityController<? extends Activity> search = PbTradeJob.follow(job.main);
            touch(search.get().findViewById(R.id.edit_public_head_middle));
            // 123 is pressed on the search keyboard first and settled before the digits that spell
            // 10000001.
            type(latestPopup(), "123");
            settle();
            type(latestPopup(), "1", "0", "0", "0", "0", "0", "0", "1");
            settle();
            ListView results = (ListView) search.get().findViewById(R.id.fast_search_lv);
            // The add button on the first result row puts the option into 自选.
            results.getChildAt(0).findViewById(R.id.img_btn_item_add_minus).performClick();
            // The search activity is closed, and main is paused and resumed so the self list is
            // rebuilt with the added row.
            search.pause().stop().destroy();
            job.mainController.pause().resume();
            settle();

            // a finger held on the option's row opens the quick menu
            ListView self = (ListView) job.main.findViewById(R.id.lv_pb_mystock_listview);
            assertEquals(1, rowsShowing(self, "50ETF购"));
            // Header rows come first, so the option's row is the child right after them.
            View row = self.getChildAt(self.getHeaderViewsCount());
            // The touch lands at x 20, halfway down the row.
            float y = row.getTop() + row.getHeight() / 2f;
            self.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, y, 0));
            // The looper runs 100 ms past the long-press timeout while the finger is down, so the
            // long press fires before ACTION_UP.
            ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 100, TimeUnit.MILLISECONDS);
            self.dispatchTouchEvent(MotionEvent.obtain(0, 700, MotionEvent.ACTION_UP, 20, y, 0));
            settle();
            PopupWindow held = latestPopup();
            assertTrue("no quick menu over the row", held instanceof PbQuickTradeMenuWindow && held.isShowing());
            ViewGroup menu = (ViewGroup) held.getContentView().findViewById(R.id.llayout_trade_menu);
            assertEquals("[删自选, 快买, 快卖]", texts(menu).toString());
            // left starts at -1 so that a first button at 0 passes; each later button must start
            // to the right of the one before it and share its top.
            int top = menu.getChildAt(0).getTop();
            int left = -1;
            for (String caption : texts(menu)) {
                View button = PbTradeJob.find(menu, caption);
                assertTrue(caption + " has no width", button.getWidth() > 0);
                assertEquals(caption, top, button.getTop());
                assertTrue(caption + " is not beside the one before", button.getLeft() > left);
                left = button.getLeft();
            }

            // 快买: the option login, then its 委托确认
            PbTradeJob.key(menu, "快买");
            settle();
            ActivityController<? extends Activity> login = PbTradeJob.follow(job.main);
            assertTrue(texts(login.get().getWindow().getDecorView()).contains("股票期权交易"));
            // The login's first fragment takes account 30086 and its password.
            PbTradeJob.enter((PbTradeLoginFragment) ((FragmentActivity) login.get()).getSupportFragmentManager()
                    .getFragments().get(0), "30086", "123456");
            settle();
            // Two settle calls: one for the login reply and one for the 委托确认 dialog that follows
            // it.
            settle();
            assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("委托确认"));
            PbTradeJob.confirm("确认");
            settle();
            // No price is typed: the quick buy carries 0.1210, the quote's 1210, with amount 1.
            PbTradeJob.assertOrder(PbEngineStandIn.lastRequest("30086", 6021), "SHQQ-A", "10000001", "0.1210", "1");
            assertEquals("委托编号：3001", ShadowToast.getTextOfLatestToast());
        }
    }

    /**
     * 自动行权 for the held option: another strategy picked, then another scope; the strategy that
     * the page shows is the one that reaches the trade engine.
     */
    @RunWith(RobolectricTestRunner.class)
    @Config(qualifiers = "w360dp-h640dp")
    public static class AutoExerciseScopeChanged {

        @Before
        public void handIn() {
            PbOptionOrderJobTest.handIn(30);
        }

        @After
        public void appStopped() {
            PbTradeJob.stop();
        }

        @Test
        public void theStrategyShownAfterAScopeChangeIsTheOneSent() throws Exception {
            PbTradeJob job = PbTradeJob.start();
            job.logIn("6", "30086", "123456");
            Activity exercise = job.open(802209).get();
            View exercisePage = exercise.findViewById(R.id.pb_framelayout_trade_other_activity);
            ListView holdings = (ListView) exercisePage.findViewById(R.id.lv_xqcc);
            PbTradeJob.key(holdings.getChildAt(0), "设置");
            settle();

            // The strategy row opens a selector dialog, and pick taps 每股实值 in it.
            touch(exercisePage.findViewById(R.id.ll_zdxq_cl));
            settle();
            pick("每股实值");
            settle();
            // The scope is picked after the strategy; this order is the case under test.
            touch(exercisePage.findViewById(R.id.ll_zdxq_xqfw));
            settle();
            pick("全部合约");
            settle();
            ((EditText) exercisePage.findViewById(R.id.edit_cl_value)).setText("5");
            PbTradeJob.key(exercisePage, "确定");
            PbTradeJob.confirm("确认开启");
            settle();

            String request = PbEngineStandIn.lastRequest("30086", 6110);
            assertNotNull("no auto-exercise setting reached the trade engine", request);
            JSONObject setting = (JSONObject) JSONValue.parse(request);
            // getStrategyName turns the sent key 273 into a name, which must equal the strategy
            // text the page shows.
            assertEquals(((TextView) exercisePage.findViewById(R.id.tv_cl_input)).getText().toString(),
                    PbOptionAutoExerciseUtils.getStrategyName(setting.getAsString("273")));
        }

        /** A tap on the row of the selector list shown last that reads the text. */
        private static void pick(String text) {
            // Reads device_list from the latest dialog, the selector opened just before.
            PbTradeJob.tapRow((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.device_list), text);
        }
    }

    /** The trade config lists three money items: the option order page shows the first two. */
    @RunWith(RobolectricTestRunner.class)
    @Config(qualifiers = "w360dp-h640dp")
    public static class ThreeMoneyItems {

        @After
        public void appStopped() {
            PbTradeJob.stop();
        }

        @Test
        public void threeMoneyItemsConfiguredShowTheFirstTwo() throws Exception {
            PbOptionOrderJobTest.handIn(30);
            PbTradeJob job = PbTradeJob.start();
            String config = PbGlobalData.getInstance().getPbresConfPathWithFileName("PbTradeConfig.ini");
            // The option page reads the money_wt section; item2 here ends with 107.
            Files.write(new File(job.main.getFilesDir(), config).toPath(),
                    "\n[money_wt]\nicount=3\nitem1=可用资金,93\nitem2=风险度,345,107\nitem3=总资产,97\n".getBytes("UTF-8"),
                    StandardOpenOption.APPEND);
            PbGlobalData.getInstance().getTradeCfgIni().setFilePathAndName(job.main, config);
            job.logIn("6", "30086", "123456");
            View page = job.open(802201).get().findViewById(R.id.pb_framelayout_trade_detail_activity);
            settle();
            List<String> shown = texts(page);
            // Only the first item's value, 60000.00, is checked, beside both captions.
            assertTrue(shown.toString(), shown.containsAll(Arrays.asList("可用资金:", "60000.00", "风险度:")));
        }
    }
}
