package com.galrero.pbmobile.qualerex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.enginestandin.PbEngineStandIn;
import com.galrero.h5browser.engine.interfaces.sys.SYSInterface;
import com.galrero.h5browser.view.PbWebView;
import com.galrero.pbmobile.PbMobileApplication;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.home.PbFirstMainActivity;
import com.galrero.pbmobile.home.PbHomeFragment;
import com.galrero.pbmobile.home.PbWebViewNoNativeTitleActivity;
import com.qualerex.cloudroomvideosdk.QualerexVideoServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Video witnessing from the home page's video link: the page logs in to the video server of the
 * shipped config centre, queues at the branch the user typed, and an agent of that queue calls
 * the user into a meeting.
 */
@RunWith(RobolectricTestRunner.class)
public class PbVideoActivityTest {

    private static final String VIDEO_LINK = "pobo:pageId=900005&url=web1/modules/video/index.html";
    /**
     * queueId 8 matches the queue put on the server; callNext answers phone|name|idcard, so the
     * empty idcard leaves "13800000000|张三|".
     */
    private static final String USER = "{\"queueId\":\"8\",\"phone\":\"13800000000\",\"name\":\"张三\",\"idcard\":\"\"}";

    @Before
    public void appStarted() {
        PbMobileApplication.APP_STATUS = PbMobileApplication.APP_STATUS_NORMAL;
        PbEngineStandIn.reset();
        QualerexVideoServer.reset();
        // the video server of this run: the app's account (the shipped config centre's QualeRex entry), queue 8 and its agent
        QualerexVideoServer.putAccount("pbmobile_video", "video2727");
        QualerexVideoServer.putQueue(8);
        QualerexVideoServer.putAgent("agent7", 8);
    }

    @After
    public void appStopped() {
        PbMobileApplication.APP_STATUS = PbMobileApplication.APP_STATUS_KILLED;
        QualerexVideoServer.reset();
        PbEngineStandIn.reset();
    }

    @Test
    public void theAgentCallsTheQueuedUserIntoTheMeetingUntilHangUp() throws Exception {
        PbWebViewNoNativeTitleActivity videoPage = openVideoLink();
        // 0 only says the call was taken: even a wrong password returns 0, and its error reaches
        // the page later as a callback.
        assertEquals(0, startVideo(videoPage));
        settle();
        assertTrue(lastCallback(videoPage), lastCallback(videoPage).contains("\"functionNO\":\"101006\""));
        assertTrue(lastCallback(videoPage), lastCallback(videoPage).contains("\"position\":\"1\""));

        // The agent of queue 8 takes the first waiting user, the one just queued.
        assertEquals("13800000000|张三|", QualerexVideoServer.callNext("agent7"));
        settle();
        // The meeting page is started from the video page, not from the main activity.
        Intent meeting = shadowOf(videoPage).getNextStartedActivity();
        assertEquals(PbVideoActivity.class.getName(), meeting.getComponent().getClassName());
        PbVideoActivity page = Robolectric.buildActivity(PbVideoActivity.class, meeting).setup().get();
        settle();

        assertTrue(((TextView) page.findViewById(R.id.tv_prompt)).getText().toString().contains("agent7"));
        // The mic button offers to close the mic, so the mic is on when the meeting opens.
        assertEquals(page.getString(R.string.close_mic), ((Button) page.findViewById(R.id.btn_mic)).getText().toString());

        // Closing the camera leaves the meeting: the page finishes and shows the exit toast.
        page.findViewById(R.id.btn_closecamera).performClick();
        assertTrue(page.isFinishing());
        assertEquals("您已退出视频", ShadowToast.getTextOfLatestToast());
        // the call is over: the agent is free for the next user, and nobody waits
        assertNull(QualerexVideoServer.callNext("agent7"));
    }

    @Test
    public void aWrongPasswordIsRefusedWithThePagesMessage() throws Exception {
        QualerexVideoServer.putAccount("pbmobile_video", "another");
        PbWebViewNoNativeTitleActivity videoPage = openVideoLink();

        assertEquals(0, startVideo(videoPage));
        settle();

        String handed = lastCallback(videoPage);
        assertTrue(handed, handed.contains("\"functionNO\":\"101004\""));
        assertTrue(handed, handed.contains("CRVIDEOSDK_ANCTPSWD_ERR"));
        // A refused login queues nobody, so the agent finds no user.
        assertNull(QualerexVideoServer.callNext("agent7"));
    }

    /** The main page on its home tab; the video link tapped there opens the page it names. */
    private static PbWebViewNoNativeTitleActivity openVideoLink() throws Exception {
        // Stored before the main activity is built so it opens on the page this preference names.
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "AppFirstEnterPage", 900001);
        PbFirstMainActivity main = Robolectric.buildActivity(PbFirstMainActivity.class).setup().get();
        settle();
        PbWebView home = null;
        // The home web view is taken from the visible PbHomeFragment; if none is visible, home
        // stays null and the assert below fails.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PbHomeFragment && fragment.isVisible()) {
                home = (PbWebView) fragment.getView().findViewById(R.id.pbwv_home_fragment);
            }
        }
        assertNotNull(home);
        // The return value is not needed: the test waits for the activity the link starts.
        home.getPbWebViewClient().shouldOverrideUrlLoading(home, VIDEO_LINK);
        Intent opened = null;
        // Up to 40 rounds, about two seconds of real time, polled because the activity is started
        // from posted work.
        for (int i = 0; i < 40 && opened == null; i++) {
            settleOnce();
            opened = shadowOf(main).getNextStartedActivity();
        }
        assertNotNull(opened);
        PbWebViewNoNativeTitleActivity page = Robolectric.buildActivity(PbWebViewNoNativeTitleActivity.class, opened).setup().get();
        settle();
        WebView web = (WebView) page.findViewById(R.id.pbwv);
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().endsWith("/pbres/web1/modules/video/index.html"));
        return page;
    }

    /** The page's 开始视频 button: its script hands the form to pbESYS.QualerexLogin on the bridge's thread. */
    private static int startVideo(Activity page) throws Exception {
        final SYSInterface sys = (SYSInterface) shadowOf((WebView) page.findViewById(R.id.pbwv)).getJavascriptInterface("pbESYS");
        // Starts at -100, so a bridge thread that throws before setting it leaves -100 rather than
        // a false 0.
        final AtomicInteger answer = new AtomicInteger(-100);
        // Runs on its own thread, as the web view's bridge calls do, so the test thread stays free
        // to run the main looper until the call returns.
        Thread bridge = new Thread(() -> answer.set(sys.QualerexLogin(USER)), "JavaBridge");
        bridge.start();
        while (bridge.isAlive()) {
            settleOnce();
        }
        return answer.get();
    }

    private static String lastCallback(Activity page) {
        String js = shadowOf((WebView) page.findViewById(R.id.pbwv)).getLastEvaluatedJavascript();
        // The value is null before any script has been evaluated; returning "" keeps the contains
        // checks as plain failures.
        return js == null ? "" : js;
    }

    private static void settleOnce() throws InterruptedException {
        // 50 ms of real time for other threads, then 100 ms of main-looper time for the work they
        // posted.
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Answers are posted to the main looper and the page hears them half a second later. */
    private static void settle() throws InterruptedException {
        // 20 rounds give one second of real time and two seconds of looper time, well past the
        // half-second delay.
        for (int i = 0; i < 20; i++) {
            settleOnce();
        }
    }
}
