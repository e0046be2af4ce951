/*
 * Drives the trade login through the main activity with the trade tab as its first page. Each test
 * registers accounts in appStarted or itself, builds PbFirstMainActivity into the shared main
 * field, types the account into its field and the password through the digit keyboard popup, and
 * presses the login button. It then waits in settle for the engine's answer before checking the
 * visible fragment, the current user and trade data, the latest dialog or the next started
 * activity. The last test logs in through PbTradeJob instead of the private logIn, and appStopped
 * calls PbTradeJob.stop after every test.
 */
package com.galrero.pbmobile.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.enginestandin.PbEngineStandIn;
import com.galrero.pbmobile.PbMobileApplication;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.home.PbFirstMainActivity;
import com.galrero.uimanager.data.PbJYDataManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The trade login on the main page's trade tab: account typed into its field, password on the
 * page's own digit keyboard, the login button, and the trade module's login (function 6011).
 */
@RunWith(RobolectricTestRunner.class)
public class PbTradeLoginJobTest {

    /**
     * Set by logIn, or directly by a test that builds the activity itself; shownFragment and
     * several assertions read it, so it must be assigned before they run.
     */
    private PbFirstMainActivity main;

    @Before
    public void appStarted() {
        // Set before any activity is built in the test.
        PbMobileApplication.APP_STATUS = PbMobileApplication.APP_STATUS_NORMAL;
        PbEngineStandIn.reset();
        // The account most tests log into; wrongPasswordShowsTheServersError depends on 654321 not
        // being this password.
        PbEngineStandIn.putAccount("10086", "123456", "{\"74\":\"张三\",\"51\":\"10086\"}");
    }

    @After
    public void appStopped() {
        // Runs after every test, including those that never called PbTradeJob.start themselves.
        PbTradeJob.stop();
    }

    @Test
    public void loginOpensTheTradePage() throws Exception {
        // When logIn returns, settle has already let the login answer be handled, so the checks
        // below see the state after login.
        logIn("10086", "123456");

        Fragment shown = shownFragment();
        assertTrue(shown instanceof PbTradeGuideFragment);
        TextView title = (TextView) shown.getView().findViewById(R.id.tv_public_head_middle_name);
        // The visible fragment's header must carry the trade title string, which shows the tab
        // moved from the login page to the guide page.
        assertEquals(main.getString(R.string.IDS_JiaoYi), title.getText().toString());
        assertEquals("10086", PbJYDataManager.getInstance().getCurrentUser().getAccount());
        assertTrue(PbJYDataManager.getInstance().getCurrentTradeData().mTradeLoginFlag);
    }

    @Test
    public void loginWithoutThePhonePermissionOpensTheTradePage() throws Exception {
        // the user refused the phone-state permission, so the device refuses the subscriber id
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
                .setReadPhoneStatePermission(false);
        // The permission is refused before logIn builds the activity, so the whole login runs
        // without it and must still reach the guide page.
        logIn("10086", "123456");

        assertTrue(shownFragment() instanceof PbTradeGuideFragment);
        assertTrue(PbJYDataManager.getInstance().getCurrentTradeData().mTradeLoginFlag);
    }

    @Test
    public void wrongPasswordShowsTheServersError() throws Exception {
        // The password differs from the one registered in appStarted, so the login fragment stays
        // visible and the server's text must appear somewhere in the latest dialog.
        logIn("10086", "654321");

        assertTrue(shownFragment() instanceof PbTradeLoginFragment);
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("账号或密码错误"));
    }

    @Test
    public void goingToChangeTheLinkedPasswordOpensOnlyThePasswordPage() throws Exception {
        // the server's answer asks the user to change the linked accounts' password (mode 1)
        PbEngineStandIn.putAccount("10087", "123456",
                "{\"74\":\"李四\",\"51\":\"10087\",\"86\":\"1\",\"87\":\"请修改交易密码\"}");
        logIn("10087", "123456");
        // Taps the right-hand button of the dialog raised by the login answer; settle then lets
        // the started activity be recorded.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right_button).performClick();
        settle();

        // getNextStartedActivity hands back the next recorded start; it must be the
        // password-change page while the login fragment is still the visible one, so no trade page
        // opened alongside it.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(PbTradePwdChangeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(shownFragment() instanceof PbTradeLoginFragment);
    }

    @Test
    public void theTradePageReconnectsAfterANetworkDrop() throws Exception {
        logIn("10086", "123456");
        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        ShadowConnectivityManager network = shadowOf(connectivity);
        // Kept so the same network info can be restored after the drop.
        NetworkInfo connected = connectivity.getActiveNetworkInfo();
        View stateBar = main.findViewById(R.id.rl_hq_connect_state);

        // Clearing the active network changes nothing on the page until the connectivity broadcast
        // below is sent and the looper is idled.
        network.setActiveNetworkInfo(null);
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        settle();
        assertTrue(stateBar.isShown());
        assertEquals(main.getString(R.string.IDS_JY_CONNECT_OFF_NETWORK),
                ((TextView) main.findViewById(R.id.tv_hq_connect_state)).getText().toString());

        network.setActiveNetworkInfo(connected);
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        settle();
        // After the restore and its broadcast, the trade data's connect state must hold exactly
        // this value and the state bar must be hidden again.
        assertEquals(1709, PbJYDataManager.getInstance().getCurrentTradeData().mCurrentConnectState);
        assertFalse(stateBar.isShown());
    }

    @Test
    public void theKeepOnlineTimeIsPickedOnTheLoginPage() throws Exception {
        // Same first-page setting as logIn, but nothing is typed, so the login fragment stays
        // visible with its keep-online label.
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "AppFirstEnterPage", 902000);
        main = Robolectric.buildActivity(PbFirstMainActivity.class).setup().get();
        settle();
        TextView time = (TextView) shownFragment().getView().findViewById(R.id.tv_baochitime);
        assertEquals("60分钟", time.getText().toString());

        time.performClick();
        settle();
        Dialog times = ShadowDialog.getLatestDialog();
        assertTrue(times != null && times.isShowing());
        // tapRow picks the grid row by its text, and the label must show the new time right after
        // it.
        PbTradeJob.tapRow((GridView) times.findViewById(R.id.gv_online_time_list), "120分钟");
        assertEquals("120分钟", time.getText().toString());
    }

    @Test
    public void switchingABrokersEnvironmentLogsOutThatBrokersAccountsOnly() throws Exception {
        PbEngineStandIn.putAccount("20086", "123456", "{\"74\":\"李四\",\"51\":\"20086\"}");
        // The first argument of PbTradeJob's logIn is the same login type later passed to
        // getAlreadyLoginUserArrayFromLoginType, so "0" below checks the first account's type.
        PbTradeJob job = PbTradeJob.start();
        job.logIn("0", "10086", "123456");
        // back to the login page, as the trade page's logout to login goes, and a futures login
        PbJYDataManager.getInstance().clearCurrentCid();
        job.main.gotoLoginFragment();
        settle();
        job.logIn("8", "20086", "123456");

        // the trade web module asks for the stock broker's 正式 environment, and the user confirms
        Message systemInfo = new Message();
        systemInfo.getData().putString("systemInfo", "0,1");
        // The message's data bundle carries the systemInfo string; confirm then taps the dialog
        // button with that text, and settle lets the logout finish.
        PbLoginInfoDisplayManager.getInstance().preHandleMessage(systemInfo);
        PbTradeJob.confirm("确认");
        settle();

        // No account of type "0" may remain logged in, while the account logged in with type "8"
        // stays current and logged in.
        assertTrue(PbJYDataManager.getInstance().getAlreadyLoginUserArrayFromLoginType("0").isEmpty());
        assertEquals("20086", PbJYDataManager.getInstance().getCurrentUser().getAccount());
        assertTrue(PbJYDataManager.getInstance().getCurrentTradeData().mTradeLoginFlag);
    }

    /**
     * The first-page setting must be saved before the activity is built, and settle must run
     * before shownFragment, or the cast to PbTradeLoginFragment fails.
     */
    private void logIn(String account, String password) throws Exception {
        // the user's "first page on launch" setting: the trade tab
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "AppFirstEnterPage", 902000);
        main = Robolectric.buildActivity(PbFirstMainActivity.class).setup().get();
        settle();
        PbTradeLoginFragment login = (PbTradeLoginFragment) shownFragment();
        View page = login.getView();
        ((EditText) page.findViewById(R.id.edit_zhanghu)).setText(account);
        // An ACTION_UP touch at (0, 0) on the password field is what brings up mPbDigitKeyboard,
        // whose content is read on the next line.
        page.findViewById(R.id.edit_mima).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        View keys = login.mPbDigitKeyboard.getContentView();
        for (char key : password.toCharArray()) {
            // findButton returns null when no key has that exact label, so a password character
            // missing from the keyboard ends in a NullPointerException here.
            findButton(keys, String.valueOf(key)).performClick();
        }
        page.findViewById(R.id.btn_trade_login).performClick();
        settle();
    }

    /**
     * Returns the first visible fragment in the manager's order, or null; a null makes the
     * instanceof checks fail instead of throwing.
     */
    private Fragment shownFragment() {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible()) {
                return fragment;
            }
        }
        return null;
    }

    /** The engine answers on its own thread; the main looper then runs the page's handler. */
    private static void settle() throws InterruptedException {
        // Twenty rounds of a 100 ms sleep and a main-looper idle, about two seconds in all; an
        // answer arriving later than that is missed by the following checks.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
    }

    /**
     * Depth-first, parent before children, returning the first Button whose text equals the label
     * exactly.
     */
    private static Button findButton(View view, String text) {
        if (view instanceof Button && text.equals(((Button) view).getText().toString())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = findButton(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Appends each TextView's text with a newline, Buttons and EditTexts included, and hidden
     * views too, unlike collect in the push test; callers match with contains on the joined
     * string, so a substring matches.
     */
    private static String texts(View view) {
        StringBuilder found = new StringBuilder();
        if (view instanceof TextView) {
            found.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return found.toString();
    }
}
