/*
 * Robolectric tests open PbMarketDetailActivity on instruments handed to PbEngineStandIn, then lay
 * the page out, click, touch, draw or press keys, and check the texts shown or the chart lists in
 * PbGlobalData. Each test puts its market, group, instrument, quote and chart data in first, opens
 * the page through detail(), and calls settle() after each step that waits on background threads.
 * screen() lays the page out; texts() and find() only see views that are visible and have height,
 * so they depend on it. appStarted and appStopped set the static APP_STATUS and call
 * PbEngineStandIn.reset() around each test, and the nested IndexDayKLine class runs them too.
 * detail() is public and is also used from the futures order tests.
 */
package com.galrero.pbmobile.stockdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.galrero.enginestandin.PbEngineStandIn;
import com.galrero.hqunit.PbNameTableItem;
import com.galrero.pbmobile.PbApplication;
import com.galrero.pbmobile.PbMobileApplication;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbKLineView;
import com.galrero.pbmobile.customui.Pb_Ctrl_Trend_RightPanel;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbKLineRecord;
import com.galrero.uimanager.data.PbTrendRecord;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = PbApplication.class)
public class PbStockDetailChartJobTest {

    @Before
    public void appStarted() {
        // APP_STATUS is static, so it is set again before each test rather than left as the
        // previous test's appStopped() set it.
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
        // Twenty rounds of a 50 ms sleep, each followed by idling the main looper, give background
        // threads about one second in all to post their answers. Anything posted after the last
        // round is not run by this call.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    /** The texts shown under view: visible and with height, in order. */
    private static void texts(View view, List<String> found) {
        // A view that is not VISIBLE, or that has zero height, is skipped with all its children.
        // Before screen() has laid the page out, nothing has height and the list stays empty.
        if (view.getVisibility() != View.VISIBLE || view.getHeight() <= 0) {
            return;
        }
        if (view instanceof TextView) {
            // Texts are gathered depth first in child order, so each right-panel row gives its
            // label, then its price, then its size.
            found.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    /**
     * Returns the List.toString form, "[a, b]", that the assertions compare against. An empty
     * TextView shows as an empty item, which is what the ", ," entries in the drawer check are.
     */
    private static String shown(View view) {
        List<String> found = new ArrayList<String>();
        texts(view, found);
        return found.toString();
    }

    /** The first view of this class under view that is laid out with a height, or null. */
    private static View find(View view, Class<?> type) {
        // Uses the same visibility and height rule as texts(), so a matching view inside a hidden
        // or unlaid parent is not found. The first match in depth-first order wins.
        if (view.getVisibility() != View.VISIBLE || view.getHeight() <= 0) {
            return null;
        }
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Lays the page out on a 1080x1920 screen, as the device would before drawing it. */
    private static View screen(Activity page) {
        View screen = page.getWindow().getDecorView();
        screen.requestLayout();
        // EXACTLY specs force the decor view to 1080 by 1920 pixels, and layout() then gives each
        // child its position and height. Callers call this again after a click, so that newly
        // shown views such as the drawer or the K-line get heights too.
        screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1080, 1920);
        return screen;
    }

    /** The detail page of a handed-in instrument, opened as a quote row's click opens it (PbTOfferHQRightListAdapter). */
    public static PbMarketDetailActivity detail(int market, String code) throws InterruptedException {
        // The login is settled before getNameTableItem so the name table can answer. If that call
        // returns null, reading item.GroupFlag below throws a NullPointerException.
        PbRegisterManager.getInstance().doLogin(false);
        settle();
        PbNameTableItem item = PbHQDataManager.getInstance().getNameTableItem((short) market, code);
        // The shared current-stock list is emptied and given only this item, to match the
        // stockindex extra of 0 passed in the intent.
        PbGlobalData.getInstance().mCurrentStockArray.clear();
        PbGlobalData.getInstance().mCurrentStockArray.add(item);
        Intent intent = new Intent(PbMobileApplication.getInstance(), PbMarketDetailActivity.class);
        intent.putExtra("market", (short) market);
        intent.putExtra("code", code);
        intent.putExtra("groupflag", item.GroupFlag);
        intent.putExtra("stockindex", 0);
        // setup() takes the activity through create, start, resume and visible; the settle() after
        // it lets the data the page requests come back.
        PbMarketDetailActivity page = Robolectric.buildActivity(PbMarketDetailActivity.class, intent).setup().get();
        settle();
        return page;
    }

    /** Draws the screen once, as the device draws a frame (each frame slides an opening drawer on). */
    private static void frame(Activity page) {
        View screen = page.getWindow().getDecorView();
        // The bitmap takes the decor view's current size. Bitmap.createBitmap throws
        // IllegalArgumentException for a zero width or height, so the page must have been laid out
        // by screen() first.
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as on a device, so the rows take their real height
    public void aStockOpensTheStockDetailWithItsFivePricesDealsAndWeekKLine() throws Exception {
        // All of the instrument's data is put in before detail(), so it is already there when the
        // opening page asks for it.
        PbEngineStandIn.putMarket(1000, "SH", "上海证券");
        PbEngineStandIn.putGroup(1000, "SHA", "上证A股", 20);
        PbEngineStandIn.putInstrument(1000, "600000", "浦发银行", 2, 1000, 100, 1);
        PbEngineStandIn.putQuote(1000, "600000", "{\"29\":\"10250\",\"23\":\"10000\",\"35\":\"500\","
                + "\"BidSize\":[{\"40\":\"10240\",\"41\":\"300\"},{\"40\":\"10230\",\"41\":\"200\"},"
                + "{\"40\":\"10220\",\"41\":\"100\"},{\"40\":\"10210\",\"41\":\"400\"},{\"40\":\"10200\",\"41\":\"500\"}],"
                + "\"AskSize\":[{\"42\":\"10260\",\"43\":\"100\"},{\"42\":\"10270\",\"43\":\"200\"},"
                + "{\"42\":\"10280\",\"43\":\"300\"},{\"42\":\"10290\",\"43\":\"400\"},{\"42\":\"10300\",\"43\":\"600\"}]}");
        PbEngineStandIn.putTicks(1000, "600000", "[{\"21\":\"20261214\",\"22\":\"93000\",\"29\":\"10010\",\"35\":\"100\",\"45\":\"1\"},"
                + "{\"21\":\"20261214\",\"22\":\"93105\",\"29\":\"10120\",\"35\":\"300\",\"45\":\"1\"},"
                + "{\"21\":\"20261214\",\"22\":\"93210\",\"29\":\"10250\",\"35\":\"500\",\"45\":\"2\"}]");
        // the week's history handed first, so a history answered whatever the period would be the day's
        PbEngineStandIn.putHistory(1000, "600000", 5, "{\"KLineSize\":["
                + "{\"21\":\"20261127\",\"26\":\"9500\",\"27\":\"9800\",\"28\":\"9400\",\"34\":\"9700\",\"35\":\"4000\"},"
                + "{\"21\":\"20261204\",\"26\":\"9700\",\"27\":\"9950\",\"28\":\"9650\",\"34\":\"9900\",\"35\":\"4200\"},"
                + "{\"21\":\"20261211\",\"26\":\"9900\",\"27\":\"10050\",\"28\":\"9850\",\"34\":\"10000\",\"35\":\"4400\"}]}");
        PbEngineStandIn.putHistory(1000, "600000", 0, "{\"KLineSize\":["
                + "{\"21\":\"20261211\",\"26\":\"9900\",\"27\":\"10050\",\"28\":\"9850\",\"34\":\"10000\",\"35\":\"900\"},"
                + "{\"21\":\"20261214\",\"26\":\"10000\",\"27\":\"10260\",\"28\":\"9990\",\"34\":\"10250\",\"35\":\"500\"}]}");
        PbEngineStandIn.putTrend(1000, "600000", "{\"20\":\"20261214\",\"23\":\"10000\",\"TrendSize\":["
                + "{\"22\":\"93000\",\"29\":\"10010\",\"35\":\"100\"},"
                + "{\"22\":\"93100\",\"29\":\"10120\",\"35\":\"200\"},"
                + "{\"22\":\"93200\",\"29\":\"10250\",\"35\":\"200\"}]}");
        PbMarketDetailActivity page = detail(1000, "600000");

        assertEquals("浦发银行(600000)", ((TextView) page.findViewById(R.id.tv_llayout_middle_up)).getText().toString());
        // The handed-in 10250 is expected to show as 10.25.
        assertEquals("10.25", ((TextView) page.findViewById(R.id.tv_detail_qhxh_now_price)).getText().toString());
        // the trend chart draws the records of this list
        ArrayList<PbTrendRecord> drawn = PbGlobalData.getInstance().getTrendDataArray();
        assertEquals(3, drawn.size());
        // The third and last trend record carries 10250, the last of the three handed in.
        assertEquals(10250, drawn.get(2).now);

        // a stock (its group's flag) opens the stock detail: its five prices each side beside the trend
        View screen = screen(page);
        // Asks run from fifth down to first, then bids from first to fifth. Each size shows as a
        // hundredth of what was handed in, for example 600 as 6 and 300 as 3.
        assertEquals("[卖5, 10.30, 6, 卖4, 10.29, 4, 卖3, 10.28, 3, 卖2, 10.27, 2, 卖1, 10.26, 1, "
                + "买1, 10.24, 3, 买2, 10.23, 2, 买3, 10.22, 1, 买4, 10.21, 4, 买5, 10.20, 5]",
                shown(find(screen, Pb_Ctrl_Trend_RightPanel.class)));
        // and its deals below, the latest first
        assertEquals("[09:32:10, 10.25, 2, 卖, 09:31:05, 10.12, 2, 买, 09:30:00, 10.01, 1, 买]",
                shown(page.findViewById(R.id.pb_qh_trade_cj_listview)));
        // each deal one row: its fields side by side on one line
        ViewGroup deals = (ViewGroup) page.findViewById(R.id.pb_qh_trade_cj_listview);
        for (int i = 0; i < deals.getChildCount(); i++) {
            View time = deals.getChildAt(i).findViewById(R.id.tv_qh_cj_time);
            View direction = deals.getChildAt(i).findViewById(R.id.tv_qh_kp);
            // The direction view's top above the time view's bottom means both sit on one line.
            // Its left edge at or past the time view's right edge means it sits beside the time. A
            // wrapped row would put the direction below the time and fail this check.
            assertTrue(direction.getTop() < time.getBottom() && direction.getLeft() >= time.getRight());
        }
        // the menu icon fills the stock's drawer, each row with its title
        page.findViewById(R.id.img_public_head_right_menu).performClick();
        // The page is laid out again after the click so the drawer content gets height. Child 0 of
        // fl_drawer_end is the content whose texts are read.
        assertEquals("[菜单（股票）, 指标设置, 十字光标跟随K线, , 涨跌计算设置, 波段高低点, 单击切换指标, , 主题, 白色, 黑色, 提醒设置]",
                shown(((ViewGroup) screen(page).findViewById(R.id.fl_drawer_end)).getChildAt(0)));

        // the week K-line draws the week history
        page.findViewById(R.id.rb_week_kline).performClick();
        // Switching to the week K-line requests history again, so the answer is awaited before the
        // layout.
        settle();
        screen = screen(page);
        assertTrue(find(screen, PbKLineView.class) != null);
        List<Integer> dates = new ArrayList<Integer>();
        // The bars are read from PbGlobalData rather than from pixels. Three bars, not the day
        // history's two, show that the week history was the one drawn.
        for (PbKLineRecord bar : PbGlobalData.getInstance().getKLineDataArray()) {
            dates.add(bar.date);
        }
        assertEquals("[20261127, 20261204, 20261211]", dates.toString());
    }

    /** A stock whose detail page (the stock detail) shows its day's trend. */
    private static PbMarketDetailActivity stockDetail() throws InterruptedException {
        PbEngineStandIn.putMarket(1000, "SH", "上海证券");
        PbEngineStandIn.putGroup(1000, "SHA", "上证A股", 20);
        PbEngineStandIn.putInstrument(1000, "600000", "浦发银行", 2, 1000, 100, 1);
        PbEngineStandIn.putQuote(1000, "600000", "{\"29\":\"10250\",\"23\":\"10000\",\"35\":\"500\"}");
        PbEngineStandIn.putTrend(1000, "600000", "{\"20\":\"20261214\",\"23\":\"10000\",\"TrendSize\":["
                + "{\"22\":\"93000\",\"29\":\"10010\",\"35\":\"100\"},{\"22\":\"93100\",\"29\":\"10250\",\"35\":\"200\"}]}");
        return detail(1000, "600000");
    }

    @Test
    public void aSidewaysDragOnTheStocksFiveDayChartLeavesThePageOpen() throws Exception {
        PbMarketDetailActivity page = stockDetail();
        page.findViewById(R.id.rb_fiveday).performClick();
        settle();

        // a finger drags sideways over the five-day chart, as over any chart of the page
        View chart = page.findViewById(R.id.pb_detail_trend_kline_framelayout);
        long down = SystemClock.uptimeMillis();
        // All three events share one down time. The finger moves 200 px left and 5 px down, which
        // is mostly sideways.
        chart.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 500, 300, 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_MOVE, 300, 305, 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, 300, 305, 0));
        settle();
        // Passes only if the drag neither finished the page nor unchecked the five-day button.
        assertTrue(!page.isFinishing() && ((RadioButton) page.findViewById(R.id.rb_fiveday)).isChecked());
    }

    @Test
    public void aVolumeKeyOnTheLandscapeChartKeepsItOpen() throws Exception {
        PbMarketDetailActivity page = stockDetail();
        // the trend's screen switch opens the landscape chart
        page.findViewById(R.id.trend_switch_btn).performClick();
        // Robolectric records a started activity instead of launching it, so the recorded intent
        // is built into PbLandscapeDetailActivity by hand.
        Intent next = shadowOf(page).getNextStartedActivity();
        PbLandscapeDetailActivity landscape = Robolectric.buildActivity(PbLandscapeDetailActivity.class, next).setup().get();
        settle();

        // onKeyDown is called directly with a volume-up press; the check is that the page is not
        // finishing afterwards.
        landscape.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertTrue(!landscape.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aFuturesContractsMenuOpensItsDrawerWhoseDrawLineSettingOpensTheDrawLineSettings() throws Exception {
        PbEngineStandIn.putMarket(2000, "SHFE", "上期所");
        PbEngineStandIn.putGroup(2000, "CU", "沪铜", 100);
        PbEngineStandIn.putInstrument(2000, "cu2506", "沪铜2506", 0, 1, 1, 5);
        PbEngineStandIn.putQuote(2000, "cu2506", "{\"29\":\"70000\",\"23\":\"69000\",\"35\":\"800\"}");
        PbMarketDetailActivity page = detail(2000, "cu2506");
        assertEquals("沪铜2506(cu2506)", ((TextView) page.findViewById(R.id.tv_llayout_middle_up)).getText().toString());

        // the menu icon opens the settings drawer, its 画线设置 the draw-line settings
        View menu = page.findViewById(R.id.img_public_head_right_menu);
        // isShown() also requires every ancestor to be visible, so the menu icon must really be
        // reachable.
        assertTrue(menu.isShown());
        menu.performClick();
        DrawerLayout drawer = (DrawerLayout) page.findViewById(R.id.drawerlayout_hq_detail);
        // The drawer opens over frames. Each round draws one frame and advances the main looper's
        // clock by 50 ms, for at most 200 rounds, which is 10 seconds of looper time. The loop
        // stops as soon as the end drawer reports open.
        for (int i = 0; i < 200 && !drawer.isDrawerOpen(Gravity.END); i++) {
            frame(page);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        assertTrue(drawer.isDrawerOpen(Gravity.END));
        // The page is laid out again so the opened drawer's row has height. Without that, shown()
        // would give "[]" and find nothing.
        View drawLine = screen(page).findViewById(R.id.menu_figure_draw_line_setting);
        assertEquals("[画线设置]", shown(drawLine));
        drawLine.performClick();
        // The click only records the intent; the check is which activity class it names.
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(PbDetailDrawLineSettingActivity.class.getName(), next.getComponent().getClassName());
    }

    /** An index's day K-line, a test class of its own: the app starts once in a process. */
    @RunWith(RobolectricTestRunner.class)
    @Config(application = PbApplication.class)
    public static class IndexDayKLine {

        @Before
        public void appStarted() {
            // The outer class's hooks only touch static state, so a fresh instance can run them
            // for this nested class.
            new PbStockDetailChartJobTest().appStarted();
        }

        @After
        public void appStopped() {
            new PbStockDetailChartJobTest().appStopped();
        }

        @Test
        @GraphicsMode(GraphicsMode.Mode.NATIVE)
        public void draggingAnIndexsDayKLineToItsFirstBarAddsTheOlderBarsBeforeIt() throws Exception {
            PbEngineStandIn.putMarket(1000, "SH", "上海证券");
            PbEngineStandIn.putGroup(1000, "ZS", "指数", 10);
            PbEngineStandIn.putInstrument(1000, "000001", "上证指数", 2, 1000, 100, 1);
            PbEngineStandIn.putQuote(1000, "000001", "{\"29\":\"330000\",\"23\":\"329000\",\"35\":\"500\"}");
            PbEngineStandIn.putHistory(1000, "000001", 0, "{\"KLineSize\":["
                    + "{\"21\":\"20261210\",\"26\":\"328000\",\"27\":\"330000\",\"28\":\"327000\",\"34\":\"329000\",\"35\":\"900\"},"
                    + "{\"21\":\"20261211\",\"26\":\"329000\",\"27\":\"331000\",\"28\":\"328000\",\"34\":\"330000\",\"35\":\"800\"}]}");
            PbMarketDetailActivity page = detail(1000, "000001");
            // The day K-line is selected, and its history loads with the two bars put in above.
            page.findViewById(R.id.rb_ri_kline).performClick();
            settle();
            // the server's older page ends with the chart's first bar
            PbEngineStandIn.putHistory(1000, "000001", 0, "{\"KLineSize\":["
                    + "{\"21\":\"20261208\",\"26\":\"326000\",\"27\":\"328000\",\"28\":\"325000\",\"34\":\"327000\",\"35\":\"700\"},"
                    + "{\"21\":\"20261209\",\"26\":\"327000\",\"27\":\"329000\",\"28\":\"326000\",\"34\":\"328000\",\"35\":\"600\"},"
                    + "{\"21\":\"20261210\",\"26\":\"328000\",\"27\":\"330000\",\"28\":\"327000\",\"34\":\"329000\",\"35\":\"900\"}]}");

            // the chart's height, which the page sets as it is laid out, takes effect on the next layout
            screen(page);
            page.findViewById(R.id.rl_qh_detail).requestLayout();
            screen(page);
            // a finger drags the day K-line to the right (and a little down), past its first bar
            View chart = page.findViewById(R.id.pb_detail_trend_kline_framelayout);
            // One third of the chart's height keeps the touch inside the chart. The height is only
            // non-zero after the two layouts above.
            float y = chart.getHeight() / 3f;
            long down = SystemClock.uptimeMillis();
            // x goes from 100 through 250, 400 and 550 to 700 on the up event, while y grows by 40
            // each step to y + 160. That is a 600 px drag to the right and 160 px down.
            chart.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, y, 0));
            for (int i = 1; i <= 4; i++) {
                chart.dispatchTouchEvent(MotionEvent.obtain(down, down + 50 * i, MotionEvent.ACTION_MOVE, 100 + 150 * i, y + 40 * i, 0));
            }
            chart.dispatchTouchEvent(MotionEvent.obtain(down, down + 300, MotionEvent.ACTION_UP, 700, y + 160, 0));
            settle();
            List<Integer> dates = new ArrayList<Integer>();
            for (PbKLineRecord bar : PbGlobalData.getInstance().getKLineDataArray()) {
                dates.add(bar.date);
            }
            // subList up to at most four entries keeps a shorter list from throwing
            // IndexOutOfBoundsException, so it fails as a mismatch instead. Four distinct dates
            // mean the bar shared by the older page and the chart appears only once.
            assertEquals("[20261208, 20261209, 20261210, 20261211]", dates.subList(0, Math.min(4, dates.size())).toString());
        }
    }
}
