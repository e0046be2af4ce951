/*
 * Robolectric journeys through the quote tab. Each test fills PbEngineStandIn with markets,
 * groups, instruments, quotes, option fields, config files, accounts and trade rows, then goes
 * from PbStartupActivity through its privacy pages to the main page with start. It picks pages of
 * the 行情 tab and reads the screen through helpers that walk view trees for shown texts and shown
 * ids, collect list rows, order the T quote's cells by screen position, and send touches. Started
 * activities are built by hand from their intents with next, and settle lets the engine's and the
 * app's threads hand data back between steps.
 */
package com.galrero.pbmobile.hq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galrero.enginestandin.PbEngineStandIn;
import com.galrero.hqunit.PbNameTableItem;
import com.galrero.pbmobile.PbMobileApplication;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.MySimpleTextView;
import com.galrero.pbmobile.hq.adapter.PbHangQingAdapter;
import com.galrero.pbmobile.hq.adapter.PbTOfferListAdapter2;
import com.galrero.pbmobile.hq.myhq.PbMyHqHeadSettingActivity;
import com.galrero.pbmobile.startup.PbStartupActivity;
import com.galrero.pbmobile.stockdetail.PbLandscapeDetailActivity;
import com.galrero.pbmobile.stockdetail.PbMarketDetailActivity;
import com.galrero.pbmobile.trade.PbTradeJob;
import com.galrero.pbmobile.trade.PbTradeLoginFragment;
import com.galrero.pbmobile.trade.quick.PbTradeLoginActivity;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbMyTitleSetting;

import androidx.test.platform.app.InstrumentationRegistry;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PbQuoteListJobTest {

    /**
     * This runs only for the outer class's tests. Each nested class is a test class of its own and
     * starts its test with PbEngineStandIn.reset instead.
     */
    @After
    public void appStopped() {
        // Setting the status back to killed keeps one test's started app from counting as running
        // in the next.
        PbMobileApplication.APP_STATUS = PbMobileApplication.APP_STATUS_KILLED;
        PbEngineStandIn.reset();
    }

    /** Lets the engine's delivery thread and the app's data thread hand their answers to the page. */
    private static void settle() throws InterruptedException {
        // Twenty rounds of a 50 ms real sleep plus a 50 ms looper advance give about one second of
        // both real and main-thread time per call.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
    }

    /** The launcher with the privacy terms agreed, up to the main page that it opens. */
    private static Activity start() throws Exception {
        // The permissions are granted before the launcher is built, so its start-up finds them
        // already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity launcher = Robolectric.buildActivity(PbStartupActivity.class).setup().get();
        // Idling once lets the launcher show its first privacy page before the agree button is
        // looked up.
        ShadowLooper.idleMainLooper();
        View agree = launcher.findViewById(R.id.btn_agree);
        // The terms can run over several pages, so next_page is pressed until the agree button
        // shows, at most five times. Agree is pressed in any case.
        for (int i = 0; i < 5 && !agree.isShown(); i++) {
            launcher.findViewById(R.id.next_page).performClick();
            ShadowLooper.idleMainLooper();
        }
        agree.performClick();
        Intent main = null;
        // The main page is started only after the start-up work ends. The loop polls up to 300
        // rounds of 50 ms, about 15 seconds, and stops at the first started activity it finds.
        for (int i = 0; i < 300 && main == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            main = shadowOf(launcher).getNextStartedActivity();
        }
        // The class is loaded by the name in the intent, so whichever main page the launcher chose
        // is built with that intent through create, start and resume.
        Activity page = Robolectric.buildActivity(
                Class.forName(main.getComponent().getClassName()).asSubclass(Activity.class), main).setup().get();
        // settle lets the main page's first data requests come back before any test looks at it.
        settle();
        return page;
    }

    /** The activity that the page started (the app's page commands run on their own loop), built and shown as the app's host does. */
    private static <T extends Activity> T next(Activity from, Class<T> expected) throws InterruptedException {
        // settle runs first so the command that starts the activity has run. The intent's class
        // must equal the expected one, or the test fails showing both names.
        settle();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        T page = Robolectric.buildActivity(expected, intent).setup().get();
        settle();
        return page;
    }

    /** The shown view that holds exactly this text. */
    private static View shownText(View view, String text) {
        // Only shown text views count, so the same text on a page left behind, and so hidden, is
        // skipped. The search is depth first in child order and returns the first match, or null
        // when there is none.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = shownText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void texts(View view, List<String> found) {
        // Every shown text view's text is appended in depth-first order, a view's own text before
        // its children's.
        if (view instanceof TextView && view.isShown()) {
            found.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    /** The texts of each row after the list's pull-to-refresh header that has a height. */
    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<String>();
        // The first getHeaderViewsCount children are header views, the pull-to-refresh header
        // among them, so the loop starts after them. getChildAt reaches only the rows laid out on
        // screen.
        for (int i = list.getHeaderViewsCount(); i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // A row of zero height is laid out but not seen, so leaving it out keeps only the rows
            // the list shows.
            if (row.getHeight() > 0) {
                List<String> shown = new ArrayList<String>();
                texts(row, shown);
                // Each row becomes the text of its list of shown texts, such as "[浦发银行, 600000,
                // 10.25, 2.50%, 0.25]", so whole lists compare as one string.
                rows.add(shown.toString());
            }
        }
        return rows;
    }

    /** Two taps in a row on the view, as a finger gives them. */
    private static void doubleTap(View view) {
        // The times are built on the current uptime: down at 0 ms, up at 50 ms, the second down at
        // 100 ms and its up at 150 ms. Each up shares the down time of its own pair, as a gesture
        // does.
        long time = SystemClock.uptimeMillis();
        // The centre is in the view's own coordinates, because the events go straight to the view
        // and not through its window.
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time + 100, time + 100, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time + 100, time + 150, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as on a device, so the rows take their real height
    public void theQuoteTabListsTheStocksRanksThemByChangeAndARowOpensItsDetailThatTurnsToLandscape() throws Exception {
        // The reset clears anything an earlier test left in before this test's data goes in.
        PbEngineStandIn.reset();
        PbEngineStandIn.putMarket(1000, "SH", "上海证券");
        PbEngineStandIn.putGroup(1000, "SHA", "上证A股", 20);
        PbEngineStandIn.putMarket(1001, "SZ", "深圳证券");
        PbEngineStandIn.putGroup(1001, "SZA", "深证A股", 20);
        PbEngineStandIn.putInstrument(1000, "600000", "浦发银行", 2, 1000, 100, 1);
        PbEngineStandIn.putInstrument(1001, "000001", "平安银行", 2, 1000, 100, 1);
        // The expected rows below are these quotes as the page shows them, and the shown figures
        // agree with each other. For 浦发银行, 10.25 less its change of 0.25 is 10.00, and 0.25 of
        // 10.00 is 2.50%.
        PbEngineStandIn.putQuote(1000, "600000", "{\"29\":\"10250\",\"23\":\"10000\",\"35\":\"500\"}");
        PbEngineStandIn.putQuote(1001, "000001", "{\"29\":\"11800\",\"23\":\"12000\",\"35\":\"800\"}");
        // futures contracts, and the quote server's file of the main ones
        PbEngineStandIn.putMarket(2000, "SHFE", "上期所");
        PbEngineStandIn.putGroup(2000, "rb", "螺纹钢", 100);
        PbEngineStandIn.putInstrument(2000, "rb2405", "螺纹钢2405", 0, 1, 1, 10);
        PbEngineStandIn.putInstrument(2000, "rb2410", "螺纹钢2410", 0, 1, 1, 10);
        PbEngineStandIn.putInstrument(2000, "rb2501", "螺纹钢2501", 0, 1, 1, 10);
        PbEngineStandIn.putMarket(2100, "DCE", "大商所");
        PbEngineStandIn.putGroup(2100, "m", "豆粕", 100);
        PbEngineStandIn.putInstrument(2100, "m2509", "豆粕2509", 0, 1, 1, 10);
        PbEngineStandIn.putQuote(2000, "rb2405", "{\"29\":\"3520\",\"23\":\"3500\",\"35\":\"900\"}");
        PbEngineStandIn.putQuote(2000, "rb2410", "{\"29\":\"3430\",\"23\":\"3500\",\"35\":\"700\"}");
        PbEngineStandIn.putQuote(2000, "rb2501", "{\"29\":\"3535\",\"23\":\"3500\",\"35\":\"300\"}");
        PbEngineStandIn.putQuote(2100, "m2509", "{\"29\":\"2940\",\"23\":\"3000\",\"35\":\"600\"}");
        // The config file names rb2405 and m2509, and the futures page's first list shows just
        // those two of the four contracts.
        PbEngineStandIn.putConfigFile("1000.ini", "[国内期货主力]\n1=2000,rb2405\n2=2100,m2509\n");
        Activity main = start();

        // the 行情 tab of the bottom menu: the shipped stock list takes each market's instruments
        ((View) shownText(main.getWindow().getDecorView(), "行情").getParent()).performClick();
        settle();
        ListView list = (ListView) main.findViewById(R.id.listView_right);
        assertEquals("[[浦发银行, 600000, 10.25, 2.50%, 0.25], [平安银行, 000001, 11.80, -1.67%, -0.20]]",
                rows(list).toString());

        // 涨幅 ranks them by their quotes: rising, then falling
        View change = shownText(main.getWindow().getDecorView(), "涨幅");
        // A first press of 涨幅 puts -1.67% above 2.50%, and a second press gives back the earlier
        // order.
        change.performClick();
        settle();
        assertEquals("[[平安银行, 000001, 11.80, -1.67%, -0.20], [浦发银行, 600000, 10.25, 2.50%, 0.25]]",
                rows(list).toString());
        change.performClick();
        settle();
        assertEquals("[[浦发银行, 600000, 10.25, 2.50%, 0.25], [平安银行, 000001, 11.80, -1.67%, -0.20]]",
                rows(list).toString());

        // a row's name opens the instrument's detail page
        View row = list.getChildAt(list.getHeaderViewsCount());
        // The click goes to the row's nameLayout, the part of the row that opens the detail here.
        row.findViewById(R.id.nameLayout).performClick();
        PbMarketDetailActivity detail = next(main, PbMarketDetailActivity.class);
        assertEquals("浦发银行(600000)", ((TextView) detail.findViewById(R.id.tv_llayout_middle_up)).getText().toString());
        View price = detail.findViewById(R.id.tv_detail_qhxh_now_price);
        // The price must be shown and have a height, not just hold the text; native graphics mode
        // gives the text a real measured size.
        assertTrue(price.isShown() && price.getHeight() > 0);
        assertEquals("10.25", ((TextView) price).getText().toString());

        // a double tap on the chart turns it to landscape; its close button turns it back
        View chart = detail.findViewById(R.id.pb_detail_trend_kline_framelayout);
        // The chart needs a height so that doubleTap has a real centre to touch.
        assertTrue(chart.getHeight() > 0);
        doubleTap(chart);
        PbLandscapeDetailActivity landscape = next(detail, PbLandscapeDetailActivity.class);
        // The orientation is read from the activity's declared info through the package manager,
        // not from the current configuration.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE,
                landscape.getPackageManager().getActivityInfo(landscape.getComponentName(), 0).screenOrientation);
        assertEquals("浦发银行(600000)", ((TextView) landscape.findViewById(R.id.tv_pb_big_view_name)).getText().toString());
        assertTrue(landscape.findViewById(R.id.pb_detail_trend_kline_flipper).getHeight() > 0);
        landscape.findViewById(R.id.img_pb_big_view_close).performClick();
        assertTrue(landscape.isFinishing());

        // the detail's back key, then 行情's title menu's 期货: the futures page opens on 主力合约,
        // the main contracts of the quote server's file
        detail.findViewById(R.id.img_public_head_left_back).performClick();
        assertTrue(detail.isFinishing());
        // pickQuotePage opens the title menu and chooses 期货 from its popup.
        pickQuotePage(main, "期货");
        // The list is looked up again among shown views, since the stock list's ListView with the
        // same id stays in the tree, hidden.
        list = (ListView) shownView(main.getWindow().getDecorView(), R.id.listView_right);
        // Each futures row agrees with its change. For rb2405, 3520 less 20 is 3500, and 20 of
        // 3500 is 0.57%.
        assertEquals("[[螺纹钢2405, rb2405, 3520, 0.57%, 20], [豆粕2509, m2509, 2940, -2.00%, -60]]", rows(list).toString());

        // 上期所, a longer list than the one before it: each of its contracts shows its price
        tap(shownText(main.getWindow().getDecorView(), "上期所"));
        settle();
        assertEquals("[[螺纹钢2405, rb2405, 3520, 0.57%, 20], [螺纹钢2410, rb2410, 3430, -2.00%, -70], "
                + "[螺纹钢2501, rb2501, 3535, 1.00%, 35]]", rows(list).toString());

        // 涨幅 ranks them by their change: rising, then falling
        change = shownText(main.getWindow().getDecorView(), "涨幅");
        // Here a first press sorts by change from lowest to highest, -2.00%, 0.57%, 1.00%, and a
        // second press from highest to lowest. Unlike the two stocks, that is not the page's
        // earlier order.
        change.performClick();
        settle();
        assertEquals("[[螺纹钢2410, rb2410, 3430, -2.00%, -70], [螺纹钢2405, rb2405, 3520, 0.57%, 20], "
                + "[螺纹钢2501, rb2501, 3535, 1.00%, 35]]", rows(list).toString());
        change.performClick();
        settle();
        assertEquals("[[螺纹钢2501, rb2501, 3535, 1.00%, 35], [螺纹钢2405, rb2405, 3520, 0.57%, 20], "
                + "[螺纹钢2410, rb2410, 3430, -2.00%, -70]]", rows(list).toString());
    }

    @Test
    public void aSectorRowShowsItsNameAndCodeAndItsStatusOnlyOnTheListThatAsksForIt() {
        // The adapter gets a plain activity as its context and a list of one item.
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        PbNameTableItem item = new PbNameTableItem();
        // The space inside the name checks that the row shows the name with the space removed.
        item.ContractName = "浦发 银行";
        item.ContractID = "600000";
        ArrayList<PbNameTableItem> items = new ArrayList<PbNameTableItem>(Collections.singletonList(item));
        // The third argument is true here and false below, and only true leaves the status view
        // visible.
        View row = new PbHangQingAdapter(page, items, true).getView(0, null, null);
        assertEquals("浦发银行", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_status).getVisibility());
        // The row made by the first adapter is passed back as convertView, so the second adapter
        // must hide a status view that the first one showed.
        row = new PbHangQingAdapter(page, items, false).getView(0, row, null);
        assertEquals(View.GONE, row.findViewById(R.id.tv_status).getVisibility());
    }

    /** The shown view below this one with the id (pages left behind keep theirs, hidden). */
    private static View shownView(View view, int id) {
        // Both the id and the shown state must hold. The search is depth first and returns the
        // first match, or null.
        if (view.getId() == id && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = shownView(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A finger's tap on the view, handed to the window that shows it. */
    private static void tap(View view) {
        // getLocationInWindow gives the view's place in its window, and adding half its size aims
        // at its centre.
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        // The events go to the root view, so the window's normal dispatch finds the child under
        // the point, as with a finger. A view lying over this one would get the touch instead.
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    /** The index detail, a test class of its own: the app starts once in a process. */
    @RunWith(RobolectricTestRunner.class)
    public static class IndexDetailPage {

        @Test
        public void theIndexDetailOffersItsLeadersAndNoTabWithoutAPage() throws Exception {
            PbEngineStandIn.reset();
            PbEngineStandIn.putMarket(1000, "SH", "上海证券");
            PbEngineStandIn.putGroup(1000, "SHZS", "上证指数", 10);
            PbEngineStandIn.putInstrument(1000, "000001", "上证指数", 2, 1000, 100, 1);
            PbEngineStandIn.putQuote(1000, "000001", "{\"29\":\"3250000\",\"23\":\"3200000\",\"35\":\"9000\"}");
            Activity main = start();

            // 行情, its 指数 menu, the 上证指数 tile: the index's detail page
            ((View) shownText(main.getWindow().getDecorView(), "行情").getParent()).performClick();
            settle();
            // hlv_listview is an AdapterView, so its item is chosen with performItemClick rather
            // than a plain click.
            AdapterView<?> menu = (AdapterView<?>) main.findViewById(R.id.hlv_listview);
            View zhiShu = (View) shownText(menu, "指数").getParent();
            // The item's view is the parent of its 指数 label. Its index among the menu's children
            // is passed as the position, which matches the adapter position only while the menu
            // shows its items from the first.
            menu.performItemClick(zhiShu, menu.indexOfChild(zhiShu), 0);
            settle();
            // incld_one is the tile checked for 上证指数 before it is clicked.
            View tile = main.findViewById(R.id.incld_one);
            assertEquals("上证指数", ((TextView) tile.findViewById(R.id.tv_name)).getText().toString());
            tile.performClick();
            PbMarketDetailActivity detail = next(main, PbMarketDetailActivity.class);
            assertEquals("上证指数(000001)", ((TextView) detail.findViewById(R.id.tv_llayout_middle_up)).getText().toString());

            // its bottom tabs: 领涨 and 领跌, which the index page fills; no 盘口, 明细 or 资料, which it has no page for
            List<String> tabs = shownTexts(detail.findViewById(R.id.rg_gg_news));
            assertTrue(tabs.toString(), tabs.contains("领涨") && tabs.contains("领跌"));
            assertTrue(tabs.toString(), !tabs.contains("盘口") && !tabs.contains("明细") && !tabs.contains("资料"));
        }
    }

    /** The page picked from the quote tab's title menu. */
    private static void pickQuotePage(Activity main, String page) throws InterruptedException {
        // The header text with the image opens the menu. Each page label sits inside its item in
        // the popup, so the click goes to the label's parent.
        shownView(main.getWindow().getDecorView(), R.id.tv_public_head_middle_name_withimg).performClick();
        ShadowLooper.idleMainLooper();
        ((View) shownText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), page)
                .getParent()).performClick();
        settle();
    }

    /** The screen drawn frame by frame for a second, as the display does: a drawer slides open while it is drawn. */
    private static void drawFrames(Activity activity) {
        // The bitmap is sized to the decor view, which must already be laid out, because
        // Bitmap.createBitmap refuses a zero width or height.
        View screen = activity.getWindow().getDecorView();
        Canvas frame = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        // Sixty frames of 16 ms advance the main looper about one second, and drawing after each
        // step lets animations that advance while drawn move on.
        for (int i = 0; i < 60; i++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            screen.draw(frame);
        }
    }

    private static List<String> shownTexts(View view) {
        List<String> found = new ArrayList<String>();
        texts(view, found);
        return found;
    }

    /** 贵金属 and 现货, a test class of its own: the app starts once in a process. */
    @RunWith(RobolectricTestRunner.class)
    public static class GoldAndSpotPages {

        @Test
        public void theGoldAndSpotPagesListTheirMarketsRankThemByChangeAndARowOpensItsDetail() throws Exception {
            PbEngineStandIn.reset();
            PbEngineStandIn.putMarket(3000, "SGE", "上海黄金");
            PbEngineStandIn.putGroup(3000, "AU", "黄金", 0);
            PbEngineStandIn.putInstrument(3000, "Au99.99", "黄金9999", 2, 1000, 1, 1);
            PbEngineStandIn.putInstrument(3000, "Ag(T+D)", "白银延期", 0, 1, 1, 1);
            PbEngineStandIn.putQuote(3000, "Au99.99", "{\"29\":\"459500\",\"23\":\"455000\",\"35\":\"120\"}");
            PbEngineStandIn.putQuote(3000, "Ag(T+D)", "{\"29\":\"5760\",\"23\":\"5800\",\"35\":\"300\"}");
            PbEngineStandIn.putMarket(3100, "XH", "现货");
            PbEngineStandIn.putGroup(3100, "CU", "铜", 0);
            PbEngineStandIn.putInstrument(3100, "CU01", "现货铜", 0, 1, 1, 1);
            PbEngineStandIn.putInstrument(3100, "AL01", "现货铝", 0, 1, 1, 1);
            PbEngineStandIn.putQuote(3100, "CU01", "{\"29\":\"70100\",\"23\":\"70000\",\"35\":\"40\"}");
            PbEngineStandIn.putQuote(3100, "AL01", "{\"29\":\"18900\",\"23\":\"19000\",\"35\":\"60\"}");
            Activity main = start();
            ((View) shownText(main.getWindow().getDecorView(), "行情").getParent()).performClick();
            settle();

            // each page of the title menu lists its market's instruments, 涨幅 ranks them (falling first, then back), a row opens its detail
            String[][] pages = {
                    {"贵金属", "[[黄金9999, Au99.99, 459.50, 0.99%, 4.50], [白银延期, Ag(T+D), 5760, -0.69%, -40]]",
                            "[[白银延期, Ag(T+D), 5760, -0.69%, -40], [黄金9999, Au99.99, 459.50, 0.99%, 4.50]]", "黄金9999(Au99.99)", "459.50"},
                    {"现货", "[[现货铜, 70100, 0.14%, 100], [现货铝, 18900, -0.53%, -100]]",
                            "[[现货铝, 18900, -0.53%, -100], [现货铜, 70100, 0.14%, 100]]", "现货铜(CU01)", "70100"}};
            // Each pages row holds the menu label, the rows before any sort and again after a
            // second press, the rows after one press, the detail's title, and the detail's price.
            for (String[] page : pages) {
                pickQuotePage(main, page[0]);
                ListView list = (ListView) shownView(main.getWindow().getDecorView(), R.id.listView_right);
                // The 现货 rows hold four texts, with no code among them, against five for 贵金属.
                assertEquals(page[1], rows(list).toString());
                View change = shownText(main.getWindow().getDecorView(), "涨幅");
                change.performClick();
                settle();
                assertEquals(page[2], rows(list).toString());
                change.performClick();
                settle();
                // For both pages a second press brings back the first order, while a first press
                // puts the falling instrument on top.
                assertEquals(page[1], rows(list).toString());

                list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.nameLayout).performClick();
                PbMarketDetailActivity detail = next(main, PbMarketDetailActivity.class);
                // The gold figures agree: 459.50 less 4.50 is 455.00, and 4.50 of 455.00 is 0.99%.
                assertEquals(page[3], ((TextView) detail.findViewById(R.id.tv_llayout_middle_up)).getText().toString());
                View price = detail.findViewById(R.id.tv_detail_qhxh_now_price);
                assertTrue(price.isShown() && price.getHeight() > 0);
                assertEquals(page[4], ((TextView) price).getText().toString());
                // Finishing the detail leaves the main page's next started activity to the next
                // page's row click.
                detail.finish();
            }
        }
    }

    /** What a row of the T quote shows on the screen: the cells of the calls, strikes and puts lists, left to right. */
    private static List<String> tRow(View page, int row) {
        // places pairs each cell's left edge with its index in cells, so sorting places puts the
        // texts in the order they appear on screen.
        final List<int[]> places = new ArrayList<int[]>();
        final List<String> cells = new ArrayList<String>();
        // top stays -1 until the first list's row has been read.
        int top = -1;
        for (int id : new int[] {R.id.listView_left, R.id.listView_center, R.id.listView_right}) {
            // row indexes the laid-out children of each list, so it points at the same screen row
            // only while the three lists scroll together.
            ViewGroup rowView = (ViewGroup) ((ListView) shownView(page, id)).getChildAt(row);
            int[] at = new int[2];
            rowView.getLocationOnScreen(at);
            // All three row views must share one top on screen, so calls, strikes and puts really
            // stand on one line.
            assertTrue(top < 0 || top == at[1]);
            top = at[1];
            // allViews takes the row itself and every nested view. Text comes from
            // MySimpleTextView's own getText or from a TextView, and any other view is skipped.
            for (View cell : allViews(rowView)) {
                cell.getLocationOnScreen(at);
                String text = cell instanceof MySimpleTextView ? ((MySimpleTextView) cell).getText()
                        : cell instanceof TextView ? ((TextView) cell).getText().toString() : null;
                // Only cells lying wholly within the page's width count, so a cell pushed off
                // either side is left out even though it holds text.
                if (text != null && at[0] >= 0 && at[0] + cell.getWidth() <= page.getWidth()) {
                    places.add(new int[] {at[0], cells.size()});
                    cells.add(text);
                }
            }
        }
        // Subtracting screen x values cannot overflow at these sizes. Collections.sort is stable,
        // so cells at the same x keep the order they were collected in.
        Collections.sort(places, (a, b) -> a[0] - b[0]);
        List<String> shown = new ArrayList<String>();
        for (int[] place : places) {
            shown.add(cells.get(place[1]));
        }
        return shown;
    }

    private static List<View> allViews(View view) {
        List<View> all = new ArrayList<View>();
        // The view comes first and then each child's subtree in child order, a preorder list.
        all.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.addAll(allViews(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all;
    }

    /** 股票期权, a test class of its own: the app starts once in a process. */
    @RunWith(RobolectricTestRunner.class)
    public static class StockOptionPage {

        @Test
        public void theStockOptionPageShowsCallsStrikesAndPutsInOneRowAndItsUnderlyingAndMonthOpenTheirPickers() throws Exception {
            PbEngineStandIn.reset();
            PbEngineStandIn.putMarket(1000, "SH", "上海证券");
            PbEngineStandIn.putGroup(1000, "SHF", "上证基金", 30);
            PbEngineStandIn.putInstrument(1000, "510050", "50ETF", 3, 1000, 100, 1);
            PbEngineStandIn.putQuote(1000, "510050", "{\"29\":\"2760\",\"23\":\"2750\",\"35\":\"500\"}");
            PbEngineStandIn.putMarket(1020, "SHO", "上海期权");
            PbEngineStandIn.putGroup(1020, "SHOP", "50ETF期权", 30);
            // Each options row holds the instrument id, its name, the strike as text, the value
            // put in its 3007 field, and the value put in its quote's 29 field.
            String[][] options = {{"10000001", "50ETF购12月2700", "2.70", "0", "1100"}, {"10000002", "50ETF沽12月2700", "2.70", "1", "400"},
                    {"10000003", "50ETF购12月2800", "2.80", "0", "600"}, {"10000004", "50ETF沽12月2800", "2.80", "1", "900"}};
            for (String[] option : options) {
                PbEngineStandIn.putInstrument(1020, option[0], option[1], 4, 10000, 1, 10000);
                PbEngineStandIn.putQuote(1020, option[0], "{\"29\":\"" + option[4] + "\",\"23\":\"1000\",\"35\":\"50\"}");
                PbEngineStandIn.putOption(1020, option[0], "{\"3001\":\"510050.SH\",\"3003\":\"0\",\"3004\":\"" + option[2]
                        + "\",\"3005\":\"20291221\",\"3006\":\"10000\",\"3007\":\"" + option[3] + "\"}");
            }
            Activity main = start();
            ((View) shownText(main.getWindow().getDecorView(), "行情").getParent()).performClick();
            settle();
            pickQuotePage(main, "股票期权");
            View page = main.getWindow().getDecorView();

            // the T quote: calls, strike and puts side by side under their heads, the calls reading outward from the strike
            assertEquals("[认购, 12月, 认沽]", shownTexts(shownView(page, R.id.red_green_layout)).toString());
            assertEquals("[涨跌, 涨幅, 最新]", shownTexts(shownView(page, R.id.hv_head_left)).toString());
            assertEquals("[最新, 涨幅, 涨跌]", shownTexts(shownView(page, R.id.hv_head_right)).toString());
            // A row can show fewer cells than its heads, because tRow drops cells that do not fit
            // wholly on the page. Here each side shows two figures around the strike, formatted as
            // 2.700.
            assertEquals("[10.00%, 0.1100, 2.700, 0.0400, -60.00%]", tRow(page, 0).toString());
            assertEquals("[-40.00%, 0.0600, 2.800, 0.0900, -10.00%]", tRow(page, 1).toString());
            assertTrue(shownView(page, R.id.listView_center).getHeight() > 0);

            // the underlying and the month stand in their containers, and a tap on each opens its picker
            View underlying = shownView(page, R.id.ll_biaodi);
            assertTrue(underlying.getHeight() > 0 && shownText(underlying, "50ETF") != null);
            underlying.performClick();
            settle();
            PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertTrue(picker.isShowing());
            // The underlying picker lists only 50ETF, the one underlying the options were given.
            assertEquals("[50ETF]", shownTexts(picker.getContentView()).toString());
            picker.dismiss();
            View month = shownView(page, R.id.month_layout);
            assertTrue(month.getHeight() > 0 && shownText(month, "12月") != null);
            month.performClick();
            settle();
            picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertTrue(picker.isShowing());
            List<String> months = shownTexts(picker.getContentView());
            // The month picker has one entry, which must begin with the year and month of the
            // options' expiry.
            assertTrue(months.toString(), months.size() == 1 && months.get(0).startsWith("2029年12月"));
            picker.dismiss();

            // every option column taken off in the settings: the rows keep their strikes and show no figures
            PbGlobalData.getInstance().updateAllDZMyTitleSettings("PbQQTitleSetting.xml", new ArrayList<PbMyTitleSetting>());
            for (int id : new int[] {R.id.listView_left, R.id.listView_right}) {
                PbTOfferListAdapter2 adapter = (PbTOfferListAdapter2) ((ListView) shownView(page, id)).getAdapter();
                adapter.updateNewTitle();
                adapter.notifyDataSetChanged();
            }
            settle();
            assertEquals("[--, --, 2.700, --, --]", tRow(page, 0).toString());
        }
    }

    /** 期货期权, a test class of its own: the app starts once in a process. */
    @RunWith(RobolectricTestRunner.class)
    public static class FuturesOptionPage {

        @Test
        public void aQuoteRequestFromTheFuturesOptionListLogsInAndIsAnsweredAndAPushedPriceShows() throws Exception {
            PbEngineStandIn.reset();
            PbEngineStandIn.putMarket(2100, "DCE", "大商所");
            PbEngineStandIn.putGroup(2100, "m", "豆粕", 100);
            PbEngineStandIn.putInstrument(2100, "m2509", "豆粕2509", 0, 1, 1, 10);
            PbEngineStandIn.putQuote(2100, "m2509", "{\"29\":\"2940\",\"23\":\"3000\",\"35\":\"600\"}");
            PbEngineStandIn.putMarket(2101, "DCEO", "大商所期权");
            PbEngineStandIn.putGroup(2101, "m_o", "豆粕期权", 110);
            // a call with a price, and a put that has not traded yet
            String[][] options = {{"m2509-C-3000", "豆粕购2509-3000", "0", "\"29\":\"1255\","}, {"m2509-P-3000", "豆粕沽2509-3000", "1", ""}};
            for (String[] option : options) {
                PbEngineStandIn.putInstrument(2101, option[0], option[1], 1, 10, 1, 10);
                PbEngineStandIn.putOption(2101, option[0], "{\"3001\":\"m2509.DCE\",\"3004\":\"3000\",\"3005\":\"20290807\",\"3007\":\"" + option[2] + "\"}");
                PbEngineStandIn.putQuote(2101, option[0], "{" + option[3] + "\"23\":\"1200\",\"35\":\"0\"}");
            }
            // The account's id and password are the same ones PbTradeJob.enter types on the login
            // page below.
            PbEngineStandIn.putAccount("20086", "123456", "{\"74\":\"李四\",\"51\":\"20086\"}");
            PbEngineStandIn.putTradeRows("20086", 6040, "[{\"54\":\"DCE\",\"52\":\"F000000001\"}]");
            PbEngineStandIn.putTradeRows("20086", 6018, "[{\"54\":\"DCE\",\"63\":\"m2509-P-3000\",\"64\":\"豆粕沽2509-3000\"}]");
            Activity main = start();
            ((View) shownText(main.getWindow().getDecorView(), "行情").getParent()).performClick();
            settle();
            pickQuotePage(main, "期货期权");
            View page = main.getWindow().getDecorView();
            // The call side shows 4.58% and 125.5, and the put side shows ---- for its missing
            // last price and 0.00%. Both 125.5 and the later 130.0 measure from 120.0: they are
            // 4.58% and 8.33% above it.
            assertEquals("[4.58%, 125.5, 3000, ----, 0.00%]", tRow(page, 0).toString());

            // a long press on the put: its menu offers 询价, which, with no futures account online, logs in first
            ListView puts = (ListView) shownView(page, R.id.listView_right);
            View put = puts.getChildAt(0);
            long time = SystemClock.uptimeMillis();
            // Only a down event is sent, at the centre of the first row, and the looper then runs
            // for a second so the long-press timer fires while the finger is still down.
            puts.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, put.getWidth() / 2f, put.getHeight() / 2f, 0));
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            // The long-press menu must offer these four entries in this order.
            assertEquals("[加自选, 询价, 预警, 条件单]", shownTexts(menu.getContentView()).toString());
            shownText(menu.getContentView(), "询价").performClick();
            Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
            // The main page is paused by hand when the login page opens and resumed when it
            // closes, because building activities by hand does not move the main page through
            // those states.
            instrumentation.callActivityOnPause(main);
            PbTradeLoginActivity login = next(main, PbTradeLoginActivity.class);
            // enter is given the login page's first fragment and the id and password put in with
            // putAccount.
            PbTradeJob.enter((PbTradeLoginFragment) login.getSupportFragmentManager().getFragments().get(0), "20086", "123456");
            // Up to 100 rounds of 50 ms wait for the login page to finish, which happens only
            // after the login answer arrives.
            for (int i = 0; i < 100 && !login.isFinishing(); i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            }
            // the login page closes onto the list, which sends the request and hears its answer
            instrumentation.callActivityOnResume(main);
            // Two settles, about two seconds, give the resumed list time to send its request and
            // show the toast.
            settle();
            settle();
            // lastRequest returns the account's latest request under 6075 as JSON text, and that
            // request's 63 field must name the put.
            assertEquals("m2509-P-3000", ((JSONObject) JSONValue.parse(PbEngineStandIn.lastRequest("20086", 6075))).getAsString("63"));
            assertEquals("询价请求已发送", ShadowToast.getTextOfLatestToast());

            // a price pushed for the call shows in its row
            PbEngineStandIn.putQuote(2101, "m2509-C-3000", "{\"29\":\"1300\",\"23\":\"1200\",\"35\":\"5\"}");
            settle();
            assertEquals("[8.33%, 130.0, 3000, ----, 0.00%]", tRow(page, 0).toString());
        }
    }

    /** 我的行情's setting page, a test class of its own: the app starts once in a process. */
    @RunWith(RobolectricTestRunner.class)
    public static class MyQuotesSetting {

        @Test
        public void myQuotesSettingOffersTheStockOptionsAndAnAddedEntryShowsOnMyQuotes() throws Exception {
            PbEngineStandIn.reset();
            PbEngineStandIn.putMarket(1000, "SH", "上海证券");
            PbEngineStandIn.putGroup(1000, "SHA", "上证A股", 20);
            PbEngineStandIn.putInstrument(1000, "600000", "浦发银行", 2, 1000, 100, 1);
            PbEngineStandIn.putQuote(1000, "600000", "{\"29\":\"10250\",\"23\":\"10000\",\"35\":\"500\"}");
            Activity main = start();
            ((View) shownText(main.getWindow().getDecorView(), "行情").getParent()).performClick();
            settle();
            pickQuotePage(main, "我的行情");
            assertEquals("[个股, 指数]", shownTexts(shownView(main.getWindow().getDecorView(), R.id.hlv_listview)).toString());

            // the setting page, from the quote page's settings drawer: each section offers what it takes
            shownView(main.getWindow().getDecorView(), R.id.img_public_head_right_myhq_setting).performClick();
            // The drawer opens while it is drawn, so drawFrames runs before its menu entry is
            // searched among the shown views.
            drawFrames(main);
            View myHqSetting = shownView(main.getWindow().getDecorView(), R.id.pb_menu_my_hq_setting);
            assertEquals("[我的行情设置]", shownTexts(myHqSetting).toString());
            myHqSetting.performClick();
            PbMyHqHeadSettingActivity setting = next(main, PbMyHqHeadSettingActivity.class);
            View settings = setting.getWindow().getDecorView();
            // A null result means no shown view reads 拖动排序.
            assertEquals(null, shownText(settings, "拖动排序"));
            assertEquals("[个股, 指数]", shownTexts(setting.findViewById(R.id.userGridView)).toString());
            assertEquals("[股票期权]", shownTexts(setting.findViewById(R.id.myHqSettingGridViewGPQQ)).toString());
            assertEquals("[上期所, 大商所, 郑商所, 中金所, 能源中心]", shownTexts(setting.findViewById(R.id.myHqSettingGridViewQH)).toString());
            assertEquals("[期货期权]", shownTexts(setting.findViewById(R.id.myHqSettingGridViewQHQQ)).toString());
            assertEquals("[上海黄金]", shownTexts(setting.findViewById(R.id.myHqSettingGridViewGJS)).toString());
            assertEquals("[现货]", shownTexts(setting.findViewById(R.id.myHqSettingGridViewXH)).toString());

            // a tap adds 股票期权 to 已选; 完成 keeps it, and 我的行情 shows it when the app is back on it
            GridView stockOptions = (GridView) setting.findViewById(R.id.myHqSettingGridViewGPQQ);
            // A performItemClick on the first child at position 0 acts as the tap on 股票期权.
            stockOptions.performItemClick(stockOptions.getChildAt(0), 0, 0);
            settle();
            assertEquals("[个股, 指数, 股票期权]", shownTexts(setting.findViewById(R.id.userGridView)).toString());
            // tv_public_head_right_wdhq is the 完成 key, and pressing it must finish the setting
            // page.
            setting.findViewById(R.id.tv_public_head_right_wdhq).performClick();
            assertTrue(setting.isFinishing());
            Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
            // The main page goes through pause, stop, restart, start and resume, the states it
            // passes through when the app comes back to it, before its menu is read again.
            instrumentation.callActivityOnPause(main);
            instrumentation.callActivityOnStop(main);
            instrumentation.callActivityOnRestart(main);
            instrumentation.callActivityOnStart(main);
            instrumentation.callActivityOnResume(main);
            settle();
            assertEquals("[个股, 指数, 股票期权]", shownTexts(shownView(main.getWindow().getDecorView(), R.id.hlv_listview)).toString());
        }
    }
}
