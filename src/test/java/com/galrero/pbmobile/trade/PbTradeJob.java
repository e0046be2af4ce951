/*
 * Helpers shared by the trade job tests that drive the app under Robolectric as a user would. A
 * test calls start to get from the launcher to the main page, logIn for a login of one kind, and
 * then open or follow to build the activity that the app started. It drives the pages with touch,
 * type, key, tapRow and confirm, and reads what they show with texts, find, shows and the row
 * counters; assertOrder checks the request that PbEngineStandIn received. settle must follow any
 * step that waits on the engine, because its replies come on another thread and the pages handle
 * them on the main looper. stop runs after every test and clears the static state that would
 * otherwise carry over.
 */
package com.galrero.pbmobile.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.enginestandin.PbEngineStandIn;
import com.galrero.h5browser.view.PbWebView;
import com.galrero.pbmobile.PbMobileApplication;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.home.PbFirstMainActivity;
import com.galrero.pbmobile.startup.PbStartupActivity;
import com.galrero.uimanager.data.PbJYDataManager;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * A user's way through the trade pages: the start from the launcher onto the trade tab, a login
 * of one trade kind on the login page (its kind picked in the kind list, the password typed on
 * the page's own keyboard), the trade page the app opens for a link of the trade web module,
 * taps on the pages' own keys, and what the screen shows.
 */
public final class PbTradeJob {

    /** The kinds in the order the login page lists them (tradeserverspeed.cfg). */
    private static final String[] KINDS = {"0", "5", "6", "7", "8", "9", "10"};

    /**
     * The controller drives main's lifecycle, so logIn can pause and resume main around the kind
     * list.
     */
    final ActivityController<PbFirstMainActivity> mainController;
    final PbFirstMainActivity main;

    private PbTradeJob(ActivityController<PbFirstMainActivity> mainController) {
        this.mainController = mainController;
        this.main = mainController.get();
    }

    /** The start: the launcher, its privacy terms agreed, then the main page on the trade tab. */
    static PbTradeJob start() throws Exception {
        // The permissions are granted up front on the shadow application, so permission checks
        // succeed during the start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // the user's "first page on launch" setting: the trade tab
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "AppFirstEnterPage", 902000);
        // setup takes the launcher through create, start and resume; idleMainLooper then runs the
        // work it posted before the agree button is clicked.
        Activity launcher = Robolectric.buildActivity(PbStartupActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        launcher.findViewById(R.id.btn_agree).performClick();
        Intent next = null;
        // Polls up to 300 times, sleeping 50 ms and advancing the looper by 50 ms each round,
        // which gives the launcher about 15 seconds of real time to start the next page; the sleep
        // gives work on other threads time to finish.
        for (int i = 0; i < 300 && next == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            next = shadowOf(launcher).getNextStartedActivity();
        }
        assertNotNull("the launcher opened no page", next);
        // The main page is built from the launcher's own intent, so it starts as the launcher
        // asked.
        PbTradeJob job = new PbTradeJob(Robolectric.buildActivity(PbFirstMainActivity.class, next).setup());
        settle();
        return job;
    }

    /** The app stopped after a test; the trade accounts outlive a test in the app's static data. */
    static void stop() {
        // Marking the app killed and clearing the trade connection data drops the login that
        // static data would otherwise carry into the next test; reset then empties
        // PbEngineStandIn.
        PbMobileApplication.APP_STATUS = PbMobileApplication.APP_STATUS_KILLED;
        PbJYDataManager.getInstance().clearTradeConnectData();
        PbEngineStandIn.reset();
    }

    /**
     * 浦发银行 on the quote server, and a stock account on its market (SHSE-A) with its funds, which
     * the trade engine answers an order of with the number 1001.
     */
    static void putStockAccount(String account, String name) {
        // reset runs first, so any puts made earlier are lost; callers must put their extra rows
        // after this call.
        PbEngineStandIn.reset();
        PbEngineStandIn.putMarket(1000, "SH", "上海证券");
        PbEngineStandIn.putGroup(1000, "SHA", "上证A股", 20);
        PbEngineStandIn.putInstrument(1000, "600000", "浦发银行", 2, 1000, 100, 1);
        PbEngineStandIn.putQuote(1000, "600000", "{\"29\":\"10250\",\"23\":\"10000\",\"30\":\"11000\",\"31\":\"9000\",\"35\":\"500\","
                + "\"BidSize\":[{\"40\":\"10240\",\"41\":\"300\"}],\"AskSize\":[{\"42\":\"10250\",\"43\":\"200\"}]}");
        PbEngineStandIn.putAccount(account, "123456", "{\"74\":\"" + name + "\",\"51\":\"10086\"}");
        PbEngineStandIn.putTradeRows(account, 6040, "[{\"54\":\"SHSE-A\",\"52\":\"A000000001\"}]");
        PbEngineStandIn.putTradeRows(account, 6012, "[{\"97\":\"100000.00\",\"93\":\"50000.00\"}]");
        // The order number 1001 that buyStock expects in the toast comes from this row.
        PbEngineStandIn.putTradeRows(account, 6021, "[{\"65\":\"1001\"}]");
    }

    /**
     * On a stock buy page (page 802101): 600000 typed on the code keyboard and picked from the
     * search rows, with its prices and its market's account shown; 10.25 and 200 typed on the
     * price and amount keyboards, the buy button and its confirmation. The order reaches the trade
     * engine and its number is shown.
     */
    static void buyStock(View page, String account) throws Exception {
        touch(page.findViewById(R.id.zq_jy_option_choose));
        type(latestPopup(), "6", "0", "0", "0", "0", "0");
        settle();
        // settle comes first so that the search rows exist among the list's children when tapRow
        // looks for the 600000 row.
        tapRow((ListView) page.findViewById(R.id.fast_search_lv), "600000");
        settle();
        List<String> shown = texts(page);
        // These texts are compared exactly, while the account check below uses shows, which also
        // matches a substring inside a longer text.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("浦发银行", "10.25", "10.24", "11.00", "9.00")));
        assertTrue(shown.toString(), shows(page, "A000000001"));

        touch(page.findViewById(R.id.pb_zq_price));
        // 清空 clears whatever the field holds, such as a price filled in when the contract was
        // picked, before 10.25 is typed.
        type(latestPopup(), "清空", "1", "0", ".", "2", "5");
        touch(page.findViewById(R.id.pb_zq_amount));
        type(latestPopup(), "清空", "2", "0", "0");
        page.findViewById(R.id.btn_jy_zq_buy_sell_ll).performClick();
        // The order is sent only after the dialog's 确认买入 button is pressed; settle then gives the
        // engine's reply time to reach the page.
        confirm("确认买入");
        settle();
        // The price and amount must reach the request as exactly the strings 10.25 and 200, since
        // assertOrder compares strings.
        assertOrder(PbEngineStandIn.lastRequest(account, 6021), "SHSE-A", "600000", "10.25", "200");
        assertEquals("委托编号：1001", ShadowToast.getTextOfLatestToast());
    }

    /**
     * On a futures-style order page: the contract's letters typed on the letter keyboard and its
     * row picked from the search rows. Returns the texts that the page shows then.
     */
    static List<String> pickContract(View page, String row, String... letters) throws Exception {
        touch(page.findViewById(R.id.tv_contract_name));
        type(latestPopup(), letters);
        settle();
        tapRow((ListView) page.findViewById(R.id.pb_qh_contract_name_search_result_list), row);
        settle();
        // The texts are read after settle, so they include what the page fills in for the picked
        // contract.
        return texts(page);
    }

    /**
     * On a futures-style order page: the price and the amount typed key by key on their keyboards,
     * the buy button and its confirmation.
     */
    static void buyContract(View page, String price, String amount) throws Exception {
        touch(page.findViewById(R.id.edit_price));
        // split("") gives one string per character, for example "3350" becomes 3, 3, 5, 0, and
        // each is pressed as a key; unlike buyStock, 清空 is not pressed first.
        type(latestPopup(), price.split(""));
        touch(page.findViewById(R.id.edit_quantity));
        type(latestPopup(), amount.split(""));
        page.findViewById(R.id.rl_btn_buy).performClick();
        confirm("确认买入开仓");
        settle();
    }

    /** A login of one kind: the kind picked in the login page's kind list, then account and password. */
    void logIn(String kind, String account, String password) throws Exception {
        // The shown fragment must be the login page; any other fragment fails the cast.
        PbTradeLoginFragment login = (PbTradeLoginFragment) shownFragment();
        View page = login.getView();
        // Kind "0", the first in KINDS, is treated as already chosen, so the kind list is opened
        // only for the other kinds.
        if (!KINDS[0].equals(kind)) {
            page.findViewById(R.id.rlayout_jiaoyileixing).performClick();
            // The login page starts the kind list for a result; its intent is taken from main's
            // shadow, and the list activity is built from it by hand.
            ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
            // main stays paused while the kind list is on top and is resumed only after the result
            // has been delivered.
            mainController.pause();
            ActivityController<PbTradeLeiXingActivity> kinds = Robolectric.buildActivity(PbTradeLeiXingActivity.class,
                    asked.intent).setup();
            ListView list = (ListView) kinds.get().findViewById(R.id.lv_jy_type);
            // The row index is the kind's place in KINDS, which requires the list to show its rows
            // from the top in that order; a kind missing from KINDS gives -1, getChildAt returns
            // null, and the test stops with an exception.
            int row = java.util.Arrays.asList(KINDS).indexOf(kind);
            View item = list.getChildAt(row);
            // A row with no height was never laid out, so a tap on it is not one a user could
            // make.
            assertTrue("the kind's row has no height", item.getHeight() > 0);
            list.performItemClick(item, row, row);
            kinds.pause().stop().destroy();
            // The result code and data that the kind list set are read from its shadow and
            // delivered to main as a finished result.
            shadowOf(main).receiveResult(asked.intent, shadowOf(kinds.get()).getResultCode(),
                    shadowOf(kinds.get()).getResultIntent());
            mainController.resume();
            settle();
        }
        enter(login, account, password);
        // Two settles, about 4 seconds in all, give the login's engine replies and the pages they
        // lead to time to arrive.
        settle();
        settle();
    }

    /** On a login page: the account typed, the password on the page's own keyboard, 登录. */
    public static void enter(PbTradeLoginFragment login, String account, String password) {
        View page = login.getView();
        ((EditText) page.findViewById(R.id.edit_zhanghu)).setText(account);
        touch(page.findViewById(R.id.edit_mima));
        // The keyboard comes from the fragment's mPbDigitKeyboard rather than latestPopup; every
        // character of the password must be a key label on it, or key fails.
        View keys = login.mPbDigitKeyboard.getContentView();
        for (char key : password.toCharArray()) {
            key(keys, String.valueOf(key));
        }
        page.findViewById(R.id.btn_trade_login).performClick();
    }

    /** The trade web module's link to a native trade page, handed to the guide page's own web client. */
    ActivityController<? extends Activity> open(int pageId) throws Exception {
        PbWebView guide = (PbWebView) shownFragment().getView().findViewById(R.id.pbwv_trade_guide);
        // getNextStartedActivity returns started intents oldest first, so the ones left from the
        // login are drained here; otherwise follow would build an earlier page instead of the one
        // this link opens.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // what the login opened before
        }
        // The link is handed straight to the guide web view's client, in the form "pobo:pageId="
        // followed by the page number.
        guide.getPbWebViewClient().shouldOverrideUrlLoading(guide, "pobo:pageId=" + pageId);
        settle();
        return follow(main);
    }

    /** The page that an activity started last, created as the system would. */
    static ActivityController<? extends Activity> follow(Activity from) throws Exception {
        // Takes the oldest intent from this activity that has not yet been taken, which is the one
        // just started when nothing else is queued.
        Intent opened = shadowOf(from).getNextStartedActivity();
        assertNotNull("no page opened", opened);
        // The class is loaded by the name in the intent's component, so the intent must name an
        // explicit activity class.
        Class<? extends Activity> page = Class.forName(opened.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> activity = Robolectric.buildActivity(page, opened).setup();
        settle();
        return activity;
    }

    /** A page that finished, and the page below it shown again. */
    static void back(ActivityController<? extends Activity> finished, ActivityController<? extends Activity> below)
            throws Exception {
        // The page must have called finish itself, for example from its back button; back does not
        // finish it.
        assertTrue("the page did not finish", finished.get().isFinishing());
        // The finished page is taken through pause, stop and destroy, and then the page below is
        // resumed and settled.
        finished.pause().stop().destroy();
        below.resume();
        settle();
    }

    /**
     * Returns the first visible fragment in the support fragment manager's list, or null when none
     * is visible; logIn and the tests read the current tab page this way.
     */
    Fragment shownFragment() {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible()) {
                return fragment;
            }
        }
        return null;
    }

    /** The engine answers on its own thread; the main looper then runs the pages' handlers. */
    static void settle() throws InterruptedException {
        // Runs twenty rounds of a 100 ms sleep and a 100 ms looper advance, about 2 seconds of
        // each; the sleep gives the engine thread time to post, and the advance runs those posts
        // and any delayed ones that fall due.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    /** A finger lifted on a field: the pages open their own keyboards on it. */
    static void touch(View field) {
        // Only an ACTION_UP at 0,0 is sent, with no ACTION_DOWN; idleMainLooper then runs what the
        // page posted in order to show its keyboard.
        field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        ShadowLooper.idleMainLooper();
    }

    /** A tap on the key of a keyboard that shows this text. */
    static void key(View keyboard, String text) {
        // find takes the first exact match depth-first, so when two keys have the same label, the
        // one earlier in the tree is pressed.
        View key = find(keyboard, text);
        assertNotNull("no key " + text, key);
        // A key that is hidden or not laid out is refused, so the test presses only keys a user
        // could see.
        assertTrue("the key " + text + " is not shown", key.isShown() && key.getHeight() > 0);
        key.performClick();
    }

    /** The keyboard that a page showed last (the pages show their keyboards in popup windows). */
    static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Keys typed one after the other on a keyboard shown in a popup window. */
    static void type(PopupWindow keyboard, String... keys) {
        // The popup must still be showing, so keys are never pressed on a keyboard that has
        // already closed.
        assertTrue("the keyboard is not shown", keyboard.isShowing());
        for (String text : keys) {
            key(keyboard.getContentView(), text);
        }
    }

    /** The first view below this one that shows exactly the text. */
    static View find(View view, String text) {
        // contentEquals compares the whole text, so "外盘" does not match a view reading "外盘设置";
        // hidden views can also be found.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A tap on the button of the dialog shown last that reads the text. */
    static void confirm(String button) {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        View found = find(dialog.getWindow().getDecorView(), button);
        // When the button is missing, the message lists the dialog's texts to show what it
        // offered.
        assertNotNull("no button " + button + " in " + texts(dialog.getWindow().getDecorView()), found);
        found.performClick();
    }

    /** The texts shown below a view, in order. */
    static List<String> texts(View view) {
        List<String> found = new ArrayList<String>();
        // A view that is not shown ends the walk for its whole subtree, since none of its children
        // are shown either.
        if (!view.isShown()) {
            return found;
        }
        // Empty texts are skipped, and the order is depth-first, with a view coming before its
        // children.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            found.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }

    /** A tap on the list's row that shows the text; the row must have height. */
    static void tapRow(AdapterView<?> list, String text) {
        // Only child views are searched, which are the rows laid out now; a row that is scrolled
        // out of view is not found.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (shows(row, text)) {
                assertTrue("the row " + text + " has no height", row.getHeight() > 0);
                // Adding getFirstVisiblePosition to the child index gives the adapter position;
                // for a ListView, header views are counted in that position too.
                int position = list.getFirstVisiblePosition() + i;
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        throw new AssertionError("no row " + text + " in " + texts(list));
    }

    /** The rows of the list that show the text, each with height. */
    static int rowsShowing(AdapterView<?> list, String text) {
        int rows = 0;
        // Only rows laid out as children are counted, and each match must have height, or the test
        // fails.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (shows(row, text)) {
                assertTrue("the row " + text + " has no height", row.getHeight() > 0);
                rows++;
            }
        }
        return rows;
    }

    /** Whether a text shown below the view holds this text. */
    static boolean shows(View view, String text) {
        for (String shown : texts(view)) {
            // contains is used, not equals, so a text found inside a longer label still counts.
            if (shown.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** The rows that show the text in the shown lists below the view, each with height. */
    static int rowsShowingIn(View view, String text) {
        int rows = 0;
        // The first shown AdapterView in a branch gives its count and is not searched further; the
        // counts from lists in different branches are added together.
        if (view instanceof AdapterView && view.isShown()) {
            return rowsShowing((AdapterView<?>) view, text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                rows += rowsShowingIn(((ViewGroup) view).getChildAt(i), text);
            }
        }
        return rows;
    }

    /** The first list below the view. */
    static AdapterView<?> list(View view) {
        // Searches depth-first and returns the first shown AdapterView, or null when no list below
        // is shown.
        if (view instanceof AdapterView && view.isShown()) {
            return (AdapterView<?>) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                AdapterView<?> found = list(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The order request the trade engine got: code, market, price and amount as the page sent them. */
    static void assertOrder(String request, String market, String code, String price, String amount) {
        assertNotNull("no order reached the trade engine", request);
        // The request is parsed as a JSON object, and its fields "54", "63", "129" and "130" are
        // compared as strings, so a price sent as 10.250 would not match 10.25.
        JSONObject order = (JSONObject) JSONValue.parse(request);
        assertEquals(market, order.getAsString("54"));
        assertEquals(code, order.getAsString("63"));
        assertEquals(price, order.getAsString("129"));
        assertEquals(amount, order.getAsString("130"));
    }
}
