/*
 * Robolectric tests that drive the self-selected stock flow through the app's own pages: launcher,
 * search by initials on the letter keyboard, the main page's list, and the edit page's drag
 * reordering, then the multi-column page's one-minute K-line. Market, instrument, quote, trend and
 * history data are registered on PbEngineStandIn before any page is built, so the app reads them
 * as it starts. After each test, appStopped resets both that data and APP_STATUS. The helpers
 * settle, next and start wait on the main looper and follow each started intent, building the next
 * page by hand in the order a user reaches it.
 */
package com.galrero.pbmobile.selfstock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.galrero.enginestandin.PbEngineStandIn;
import com.galrero.pbmobile.PbMobileApplication;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.pbmobile.search.PbStockSearchActivity;
import com.galrero.pbmobile.selfstock.multicolumn.MultiColumnSelfStockActivity;
import com.galrero.pbmobile.selfstock.multicolumn.data.SelfStockDataManager;
import com.galrero.pbmobile.startup.PbStartupActivity;
import com.galrero.hqunit.PbNameTableItem;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbSelfStockManager;
import com.galrero.uimanager.data.PbTrendRecord;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PbSelfStockJobTest {

    @After
    public void appStopped() {
        // Both fields are static, so without this the next test would inherit the
        // killed-or-running status and the instruments this test registered.
        PbMobileApplication.APP_STATUS = PbMobileApplication.APP_STATUS_KILLED;
        PbEngineStandIn.reset();
    }

    private static void settle() throws InterruptedException {
        // Twenty rounds of a real 50 ms sleep, then running main-looper tasks due within 50 ms,
        // about one second in all. The sleep lets work on other threads post results, and the idle
        // runs them.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
    }

    /** The activity that the page started last, built and shown as the app's host does. */
    private static <T extends Activity> ActivityController<T> next(Activity from, Class<T> expected) {
        // This consumes the started intent; if the page started nothing, intent is null and
        // getComponent fails the test.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // setup takes the page through create, start and resume and makes it visible, as a real
        // launch would.
        return Robolectric.buildActivity(expected, intent).setup();
    }

    /** The launcher with the privacy terms agreed, up to the main page that it opens. */
    private static ActivityController<? extends Activity> start() throws Exception {
        // Granting these up front means the app's permission checks find them already granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity launcher = Robolectric.buildActivity(PbStartupActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        View agree = launcher.findViewById(R.id.btn_agree);
        // Pages forward at most five times until the agree button shows; if it never does, the
        // click below still runs on the hidden button.
        for (int i = 0; i < 5 && !agree.isShown(); i++) {
            launcher.findViewById(R.id.next_page).performClick();
            ShadowLooper.idleMainLooper();
        }
        agree.performClick();
        Intent main = null;
        // Polls up to 300 times at 50 ms, about 15 seconds; if nothing starts, main stays null and
        // the build below fails.
        for (int i = 0; i < 300 && main == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            main = shadowOf(launcher).getNextStartedActivity();
        }
        // The page class comes from the intent, so the test follows whichever main page the
        // launcher chose.
        ActivityController<? extends Activity> page = Robolectric.buildActivity(
                Class.forName(main.getComponent().getClassName()).asSubclass(Activity.class), main).setup();
        settle();
        return page;
    }

    /** The rows after a list's headers, laid out: each row's name and its height. */
    private static List<String> rows(ListView list, int nameId) {
        List<String> rows = new ArrayList<String>();
        // getChildAt indexes only laid-out children, so this assumes the list sits at its top,
        // where the first children are the headers.
        for (int i = list.getHeaderViewsCount(); i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView name = (TextView) row.findViewById(nameId);
            // Rows not yet laid out (height 0) or with a missing or hidden name are skipped, so
            // only rows a user would see count.
            if (name != null && row.getHeight() > 0 && name.isShown()) {
                rows.add(name.getText().toString());
            }
        }
        return rows;
    }

    /** Letters typed on the search page's own letter keyboard, which a touch on the field opens. */
    private static void type(PbStockSearchActivity search, int... keys) throws Exception {
        // A down and up touch at (5, 5) on the search field is what opens the letter keyboard.
        View field = search.findViewById(R.id.edit_public_head_middle);
        long time = SystemClock.uptimeMillis();
        field.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 5, 5, 0));
        field.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_UP, 5, 5, 0));
        settle();
        // The keyboard is read from the private field mZMKeyBoard, so renaming that field breaks
        // this helper.
        Field keyboard = PbStockSearchActivity.class.getDeclaredField("mZMKeyBoard");
        keyboard.setAccessible(true);
        PopupWindow letters = (PopupWindow) keyboard.get(search);
        assertTrue(letters.isShowing());
        // Keys are clicked in order, so p, f, y, h types PFYH.
        for (int key : keys) {
            letters.getContentView().findViewById(key).performClick();
        }
        settle();
    }

    private static void drag(View list, float x, float fromY, float toY) {
        long time = SystemClock.uptimeMillis();
        // One straight drag at a fixed x: down at fromY, a single move to toY at 50 ms, and up at
        // 100 ms.
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, fromY, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_MOVE, x, toY, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, x, toY, 0));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void instrumentsFoundByTheirInitialsShowOnTheSelfListAndADragReordersThem() throws Exception {
        // Resets again so nothing registered before this test leaks into the launcher's start.
        PbEngineStandIn.reset();
        PbEngineStandIn.putMarket(1000, "SH", "上海证券");
        PbEngineStandIn.putInstrument(1000, "600000", "浦发银行", 2, 1000, 100, 1);
        PbEngineStandIn.putInstrument(1000, "600036", "招商银行", 2, 1000, 100, 1);
        PbEngineStandIn.putQuote(1000, "600000", "{\"29\":\"10250\",\"23\":\"10000\",\"35\":\"500\"}");
        PbEngineStandIn.putQuote(1000, "600036", "{\"29\":\"33000\",\"23\":\"33300\",\"35\":\"800\"}");
        ActivityController<? extends Activity> main = start();
        Activity home = main.get();

        // the self-selected tab's search: 浦发银行 by PFYH (行 read hang), 招商银行 by ZSYH
        home.findViewById(R.id.img_public_head_right_search).performClick();
        ActivityController<PbStockSearchActivity> searchPage = next(home, PbStockSearchActivity.class);
        PbStockSearchActivity search = searchPage.get();
        settle();
        type(search, R.id.btn_zm_p, R.id.btn_zm_f, R.id.btn_zm_y, R.id.btn_zm_h);
        ListView results = (ListView) search.findViewById(R.id.fast_search_lv);
        assertEquals("[浦发银行]", rows(results, R.id.tv_fast_search_item_name).toString());
        // The first result's add button puts that instrument on the self-selected list.
        results.getChildAt(0).findViewById(R.id.img_btn_item_add_minus).performClick();
        // Clears the field so the next initials start a new search.
        search.findViewById(R.id.img_public_search_edittext_delete).performClick();
        type(search, R.id.btn_zm_z, R.id.btn_zm_s, R.id.btn_zm_y, R.id.btn_zm_h);
        assertEquals("[招商银行]", rows(results, R.id.tv_fast_search_item_name).toString());
        results.getChildAt(0).findViewById(R.id.img_btn_item_add_minus).performClick();
        settle();
        assertTrue(PbSelfStockManager.getInstance().isStockExist("600000", 1000));
        // the store's file, in the files of the app as the app holds it
        String stored = new String(Files.readAllBytes(new File(PbGlobalData.getInstance().getContext().getFilesDir(),
                "selfstock.dat").toPath()), StandardCharsets.UTF_8);
        assertTrue(stored, stored.contains("\"code\":\"600036\""));

        // back on the main page, its self-selected list shows both with their prices, the newest first
        searchPage.pause().stop().destroy();
        main.pause().resume();
        settle();
        ListView selfList = (ListView) home.findViewById(R.id.lv_pb_mystock_listview);
        assertEquals("[招商银行, 浦发银行]", rows(selfList, R.id.item1).toString());
        // The price is the first child of hv_item in the first data row after the headers.
        TextView price = (TextView) ((ViewGroup) selfList.getChildAt(selfList.getHeaderViewsCount())
                .findViewById(R.id.hv_item)).getChildAt(0);
        assertEquals("33.00", price.getText().toString());

        // the settings drawer's 自选编辑 row opens the edit page; a drag by the handle moves a row
        home.findViewById(R.id.img_public_head_right_myhq_setting).performClick();
        View editRow = home.findViewById(R.id.pb_menu_self_edit);
        assertEquals("自选编辑", ((TextView) editRow.findViewById(R.id.tv_title)).getText().toString());
        editRow.performClick();
        Activity edit = next(home, PbSelfStockEditActivity.class).get();
        settle();
        ListView editList = (ListView) edit.findViewById(R.id.pb_self_edit_dslvlist);
        assertEquals("[招商银行, 浦发银行]", rows(editList, R.id.headEditActivity_text).toString());
        // The edit list is read from child 0, so it is taken to have no header rows.
        View first = editList.getChildAt(0);
        View handle = first.findViewById(R.id.drag_handle);
        assertTrue(handle.getWidth() > 0 && handle.getHeight() > 0);
        float x = handle.getLeft() + handle.getWidth() / 2f;
        // With row height h, the drag goes from h/2 to 2.5h, two rows down, which carries the
        // first of two rows below the second.
        drag(editList, x, first.getHeight() / 2f, first.getHeight() * 2.5f);
        assertEquals("[浦发银行, 招商银行]", rows(editList, R.id.headEditActivity_text).toString());
        // This header button commits the new order, so the manager's first entry becomes 600000.
        edit.findViewById(R.id.tv_public_head_right).performClick();
        settle();
        assertEquals("600000", PbSelfStockManager.getInstance().getSelfStockList().get(0).ContractID);
    }

    /** The multi-column page on one row's K-line, a test class of its own: the app starts once in a process. */
    @RunWith(RobolectricTestRunner.class)
    public static class MultiColumnKLine {

        @After
        public void appStopped() {
            // appStopped touches only static state, so a fresh outer instance gives this class the
            // same cleanup.
            new PbSelfStockJobTest().appStopped();
        }

        /** The volumes of the trend that the page holds for its first row. */
        private static String heldTrendVolumes(MultiColumnSelfStockActivity page) throws Exception {
            // The page's private dataManager field is read by reflection; renaming it breaks this
            // helper.
            Field manager = MultiColumnSelfStockActivity.class.getDeclaredField("dataManager");
            manager.setAccessible(true);
            List<Double> volumes = new ArrayList<Double>();
            // Only the first row's trend is read, as a list of its points' volumes.
            for (PbTrendRecord point : ((SelfStockDataManager) manager.get(page)).getTrendList().get(0).trend) {
                volumes.add(point.volume);
            }
            return volumes.toString();
        }

        @Test
        public void theOneMinuteKLineLeavesTheHeldTrendAsAnswered() throws Exception {
            PbEngineStandIn.reset();
            // Marks the app as running directly, since this test never goes through the launcher.
            PbMobileApplication.APP_STATUS = PbMobileApplication.APP_STATUS_NORMAL;
            PbEngineStandIn.putMarket(1000, "SH", "上海证券");
            PbEngineStandIn.putInstrument(1000, "600000", "浦发银行", 2, 1000, 100, 1);
            PbEngineStandIn.putQuote(1000, "600000", "{\"29\":\"10250\",\"23\":\"10000\",\"35\":\"500\"}");
            PbEngineStandIn.putTrend(1000, "600000", "{\"20\":\"20261214\",\"23\":\"10000\",\"TrendSize\":["
                    + "{\"22\":\"93000\",\"29\":\"10010\",\"35\":\"100\"},{\"22\":\"93100\",\"29\":\"10250\",\"35\":\"300\"}]}");
            PbEngineStandIn.putHistory(1000, "600000", 1, "{\"KLineSize\":[{\"21\":\"20261211\",\"22\":\"150000\","
                    + "\"26\":\"9900\",\"27\":\"10050\",\"28\":\"9850\",\"34\":\"10000\",\"35\":\"900\"}]}");
            // Logs in and settles so the quote, trend and history data are in place before the
            // page opens.
            PbRegisterManager.getInstance().doLogin(false);
            settle();
            ArrayList<PbNameTableItem> self = new ArrayList<PbNameTableItem>();
            // The page gets its rows from this list extra, here one name-table item for market
            // 1000, code 600000.
            self.add(PbHQDataManager.getInstance().getNameTableItem((short) 1000, "600000"));
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), MultiColumnSelfStockActivity.class);
            intent.putExtra(MultiColumnSelfStockActivity.INTENT_SELF_LIST, self);
            MultiColumnSelfStockActivity page = Robolectric.buildActivity(MultiColumnSelfStockActivity.class, intent).setup().get();
            settle();
            String answered = heldTrendVolumes(page);
            // Two trend points give a list string with one comma, so splitting yields two parts.
            assertEquals(2, answered.split(",").length);

            // the one-minute K-line fills its day from the trend; the trend the page holds stays as answered
            ((RadioButton) page.findViewById(R.id.mul_rb_minute_kline)).setChecked(true);
            settle();
            // Compares the whole string, so any change to the held volumes, such as added or
            // merged points, fails here.
            assertEquals(answered, heldTrendVolumes(page));
        }
    }
}
