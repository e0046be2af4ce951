/*
 * Feeds push broadcasts for three push receivers into the app and checks what each leaves on
 * screen. The XG and Xiaomi broadcasts must each raise a dialog with the notice's title and text,
 * while the Huawei broadcast must post a system notification under its notify id. A second test
 * starts the dialog-management activity with a one-notice list and delivers the same intent again
 * while the dialog is open. appStarted initialises the global data and sets the normal app status
 * before each test, appStopped sets the killed status after it, and settle idles the main looper
 * between steps.
 */
package com.galrero.pbmobile.ytz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrero.pbmobile.PbApplication;
import com.galrero.pbmobile.PbMobileApplication;
import com.galrero.pbmobile.home.PbFirstMainActivity;
import com.galrero.pbmobile.ytz.pbytzui.PbNotificationBean;
import com.galrero.pbmobile.ytz.pbytzui.PbNotificationWrapper;
import com.galrero.pbmobile.ytz.pbytzui.pbdialogmanagement.PbYTZDialogManagementActivity;
import com.galrero.uimanager.data.PbGlobalData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = PbApplication.class)
public class PbPushJobTest {

    @Before
    public void appStarted() {
        // Global data is initialised with the application instance before any activity is built in
        // the tests.
        PbGlobalData.getInstance().initAppPrivate(PbMobileApplication.getInstance());
        PbMobileApplication.APP_STATUS = PbMobileApplication.APP_STATUS_NORMAL;
    }

    @After
    public void appStopped() {
        // Reset after each test so the normal status does not carry into the next one.
        PbMobileApplication.APP_STATUS = PbMobileApplication.APP_STATUS_KILLED;
    }

    private static void settle() throws InterruptedException {
        // Five rounds of a 50 ms sleep and a main-looper idle, about a quarter of a second,
        // shorter than the login test's wait.
        for (int i = 0; i < 5; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    /** A triggered conditional order as the push server words it: "k" is id and type, "p" status, number, name. */
    private static String orderUri(long msgId) {
        return "pbpush://ytz?k=" + msgId + ",4&p=24,A" + msgId + ",沪铜2401,1,cu2401,68000,2,0,0&l=1";
    }

    @Test
    public void aPushToEachReceiverShowsItsNotice() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PbFirstMainActivity main = Robolectric.buildActivity(PbFirstMainActivity.class).setup().get();
        settle();

        // Tencent XG: a notification message
        Intent xg = new Intent("com.tencent.android.tpush.action.FEEDBACK").setPackage(app.getPackageName());
        xg.putExtra("title", "条件单委托提示");
        xg.putExtra("content", "条件单:沪铜2401已触发");
        xg.putExtra("custom_content", "{\"market\":\"cu\"}");
        // The notification id matches the id passed to orderUri on the next line.
        xg.putExtra("notification_id", 11);
        xg.putExtra("activity", orderUri(11));
        app.sendBroadcast(xg);
        settle();
        // texts yields an empty list when no dialog is showing, so a missing dialog fails here
        // with the texts found printed.
        List<String> shown = texts(ShadowDialog.getLatestDialog());
        assertTrue(shown.toString(), shown.contains("条件单委托提示"));
        assertTrue(shown.toString(), shown.contains("条件单:沪铜2401已触发"));
        // Dismissed so that if the Xiaomi broadcast raises no dialog, texts returns nothing for
        // this one and the check below fails instead of reading the XG dialog again.
        ShadowDialog.getLatestDialog().dismiss();

        // Xiaomi, through XG's Xiaomi channel
        Intent mi = new Intent("com.xiaomi.mipush.MESSAGE_ARRIVED").setPackage(app.getPackageName());
        mi.putExtra("notify_id", 12);
        mi.putExtra("title", "条件单委托提示");
        mi.putExtra("description", "条件单:沪铜2401已触发");
        Bundle extra = new Bundle();
        // The Xiaomi extras carry the order link nested in a Bundle under "extra", not as a plain
        // string extra.
        extra.putString("intent_uri", orderUri(12));
        mi.putExtra("extra", extra);
        app.sendBroadcast(mi);
        settle();
        shown = texts(ShadowDialog.getLatestDialog());
        assertTrue(shown.toString(), shown.contains("条件单委托提示"));
        ShadowDialog.getLatestDialog().dismiss();

        // Huawei: the app's receiver leaves the message to the system's notice
        Intent hw = new Intent("com.huawei.android.push.intent.RECEIVE").setPackage(app.getPackageName());
        hw.putExtra("msg_data", "条件单:沪铜2401已触发".getBytes(StandardCharsets.UTF_8));
        hw.putExtra("device_token", "0861".getBytes(StandardCharsets.UTF_8));
        hw.putExtra("title", "条件单委托提示");
        hw.putExtra("notify_id", 13);
        app.sendBroadcast(hw);
        settle();
        // No dialog is checked for Huawei; the notification is looked up by the id 13 sent as
        // notify_id.
        Notification notice = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(13);
        assertNotNull(notice);
        assertEquals("条件单委托提示", shadowOf(notice).getContentTitle().toString());
        assertEquals("条件单:沪铜2401已触发", shadowOf(notice).getContentText().toString());
    }

    @Test
    public void aRepeatedNoticeLeavesTheOpenNoticeShowing() throws Exception {
        ArrayList<PbNotificationBean> notices = new ArrayList<>();
        // A single notice with id "21"; its text is what the first dialog must show.
        notices.add(new PbNotificationBean("21", "", 2, "系统消息", "今日休市", 1));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PbYTZDialogManagementActivity.class)
                .putParcelableArrayListExtra(PbNotificationWrapper.PB_NOTIFICATION_LIST, notices);
        ActivityController<PbYTZDialogManagementActivity> page =
                Robolectric.buildActivity(PbYTZDialogManagementActivity.class, intent).setup();
        settle();
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(texts(shown).contains("今日休市"));

        // the same notice delivered once more, while its dialog is still open
        page.newIntent(intent);
        settle();
        // The activity must keep running and the first dialog object must still be showing.
        assertFalse(page.get().isFinishing());
        assertTrue(shown.isShowing());
    }

    /**
     * Returns the visible texts of a showing dialog, or an empty list for null or a dismissed
     * dialog.
     */
    private static List<String> texts(Dialog dialog) {
        List<String> found = new ArrayList<>();
        if (dialog != null && dialog.isShowing()) {
            collect(dialog.getWindow().getDecorView(), found);
        }
        return found;
    }

    private static void collect(View view, List<String> found) {
        // Both GONE and INVISIBLE views are skipped with their whole subtree, so only texts a user
        // could see are collected.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            found.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }
}
