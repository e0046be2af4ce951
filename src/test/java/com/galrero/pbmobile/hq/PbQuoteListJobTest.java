package com.galrero.pbmobile.hq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.enginestandin.PbEngineStandIn;
import com.galrero.pbmobile.PbMobileApplication;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.startup.PbStartupActivity;
import com.galrero.pbmobile.stockdetail.PbLandscapeDetailActivity;
import com.galrero.pbmobile.stockdetail.PbMarketDetailActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PbQuoteListJobTest {

    @After
    public void appStopped() {
        PbMobileApplication.APP_STATUS = PbMobileApplication.APP_STATUS_KILLED;
        PbEngineStandIn.reset();
    }

    /** Lets the engine's delivery thread and the app's data thread hand their answers to the page. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
    }

    /** The launcher with the privacy terms agreed, up to the main page that it opens. */
    private static Activity start() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity launcher = Robolectric.buildActivity(PbStartupActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        View agree = launcher.findViewById(R.id.btn_agree);
        for (int i = 0; i < 5 && !agree.isShown(); i++) {
            launcher.findViewById(R.id.next_page).performClick();
            ShadowLooper.idleMainLooper();
        }
        agree.performClick();
        Intent main = null;
        for (int i = 0; i < 300 && main == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            main = shadowOf(launcher).getNextStartedActivity();
        }
        Activity page = Robolectric.buildActivity(
                Class.forName(main.getComponent().getClassName()).asSubclass(Activity.class), main).setup().get();
        settle();
        return page;
    }

    /** The activity that the page started (the app's page commands run on their own loop), built and shown as the app's host does. */
    private static <T extends Activity> T next(Activity from, Class<T> expected) throws InterruptedException {
        settle();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        T page = Robolectric.buildActivity(expected, intent).setup().get();
        settle();
        return page;
    }

    /** The shown view that holds exactly this text. */
    private static View shownText(View view, String text) {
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
        for (int i = list.getHeaderViewsCount(); i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row.getHeight() > 0) {
                List<String> shown = new ArrayList<String>();
                texts(row, shown);
                rows.add(shown.toString());
            }
        }
        return rows;
    }

    /** Two taps in a row on the view, as a finger gives them. */
    private static void doubleTap(View view) {
        long time = SystemClock.uptimeMillis();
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
        PbEngineStandIn.reset();
        PbEngineStandIn.putMarket(1000, "SH", "上海证券");
        PbEngineStandIn.putGroup(1000, "SHA", "上证A股", 20);
        PbEngineStandIn.putMarket(1001, "SZ", "深圳证券");
        PbEngineStandIn.putGroup(1001, "SZA", "深证A股", 20);
        PbEngineStandIn.putInstrument(1000, "600000", "浦发银行", 2, 1000, 100, 1);
        PbEngineStandIn.putInstrument(1001, "000001", "平安银行", 2, 1000, 100, 1);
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
        row.findViewById(R.id.nameLayout).performClick();
        PbMarketDetailActivity detail = next(main, PbMarketDetailActivity.class);
        assertEquals("浦发银行(600000)", ((TextView) detail.findViewById(R.id.tv_llayout_middle_up)).getText().toString());
        View price = detail.findViewById(R.id.tv_detail_qhxh_now_price);
        assertTrue(price.isShown() && price.getHeight() > 0);
        assertEquals("10.25", ((TextView) price).getText().toString());

        // a double tap on the chart turns it to landscape; its close button turns it back
        View chart = detail.findViewById(R.id.pb_detail_trend_kline_framelayout);
        assertTrue(chart.getHeight() > 0);
        doubleTap(chart);
        PbLandscapeDetailActivity landscape = next(detail, PbLandscapeDetailActivity.class);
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
        main.findViewById(R.id.tv_public_head_middle_name_withimg).performClick();
        ShadowLooper.idleMainLooper();
        ((View) shownText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "期货")
                .getParent()).performClick();
        settle();
        list = (ListView) shownView(main.getWindow().getDecorView(), R.id.listView_right);
        assertEquals("[[螺纹钢2405, rb2405, 3520, 0.57%, 20], [豆粕2509, m2509, 2940, -2.00%, -60]]", rows(list).toString());

        // 上期所, a longer list than the one before it: each of its contracts shows its price
        tap(shownText(main.getWindow().getDecorView(), "上期所"));
        settle();
        assertEquals("[[螺纹钢2405, rb2405, 3520, 0.57%, 20], [螺纹钢2410, rb2410, 3430, -2.00%, -70], "
                + "[螺纹钢2501, rb2501, 3535, 1.00%, 35]]", rows(list).toString());

        // 涨幅 ranks them by their change: rising, then falling
        change = shownText(main.getWindow().getDecorView(), "涨幅");
        change.performClick();
        settle();
        assertEquals("[[螺纹钢2410, rb2410, 3430, -2.00%, -70], [螺纹钢2405, rb2405, 3520, 0.57%, 20], "
                + "[螺纹钢2501, rb2501, 3535, 1.00%, 35]]", rows(list).toString());
        change.performClick();
        settle();
        assertEquals("[[螺纹钢2501, rb2501, 3535, 1.00%, 35], [螺纹钢2405, rb2405, 3520, 0.57%, 20], "
                + "[螺纹钢2410, rb2410, 3430, -2.00%, -70]]", rows(list).toString());
    }

    /** The shown view below this one with the id (pages left behind keep theirs, hidden). */
    private static View shownView(View view, int id) {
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
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    @Test
    // the default graphics mode: a sandbox of its own (the mode is part of Robolectric's sandbox key), apart
    // from the other test's, whose start leaves the app's static state behind for its process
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
        AdapterView<?> menu = (AdapterView<?>) main.findViewById(R.id.hlv_listview);
        View zhiShu = (View) shownText(menu, "指数").getParent();
        menu.performItemClick(zhiShu, menu.indexOfChild(zhiShu), 0);
        settle();
        View tile = main.findViewById(R.id.incld_one);
        assertEquals("上证指数", ((TextView) tile.findViewById(R.id.tv_name)).getText().toString());
        tile.performClick();
        PbMarketDetailActivity detail = next(main, PbMarketDetailActivity.class);
        assertEquals("上证指数(000001)", ((TextView) detail.findViewById(R.id.tv_llayout_middle_up)).getText().toString());

        // its bottom tabs: 领涨 and 领跌, which the index page fills; no 盘口, 明细 or 资料, which it has no page for
        List<String> tabs = new ArrayList<String>();
        texts(detail.findViewById(R.id.rg_gg_news), tabs);
        assertTrue(tabs.toString(), tabs.contains("领涨") && tabs.contains("领跌"));
        assertTrue(tabs.toString(), !tabs.contains("盘口") && !tabs.contains("明细") && !tabs.contains("资料"));
    }
}
