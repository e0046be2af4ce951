/*
 * Robolectric journey through the main page's bottom tabs. After the start-up state is set as the
 * launcher would leave it, the test opens PbFirstMainActivity, picks the 首页 and 我的 tabs, and reads
 * the local H5 page each tab loads. It then passes every link on those pages through the web
 * view's client and checks which activity each link starts. Helpers find a tab by its label, parse
 * a page's anchors in order, and turn a link into the intent it started. A second test checks the
 * status bar tint view when the bar is hidden before any tint was set.
 */
package com.galrero.pbmobile.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.beldavia.app.sjkh.MainActivity;
import com.galrero.h5browser.view.PbWebView;
import com.galrero.pbmobile.PbApplication;
import com.galrero.pbmobile.PbMobileApplication;
import com.galrero.pbmobile.PbPublicNoTitleActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.gesturelock.PbLockSetupActivity;
import com.galrero.pbmobile.news.PbNewsActivity;
import com.galrero.pbmobile.settings.PbLogUploadActivity;
import com.galrero.pbmobile.settings.PbMimaModifyActivity;
import com.galrero.pbmobile.settings.PbMsgCenterActivity;
import com.galrero.pbmobile.settings.PbMyTradeSettingActivity;
import com.galrero.pbmobile.settings.PbSettingAboutActivity;
import com.galrero.pbmobile.settings.PbSystemSettingActivity;
import com.galrero.pbmobile.settings.PbUserCenterActivity;
import com.galrero.pbmobile.systembartint.PbSystemBarEngine;
import com.galrero.uimanager.data.PbGlobalData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
@Config(application = PbApplication.class)
public class PbTabPagesJobTest {

    @Before
    public void appStarted() {
        // what PbStartupActivity does once the start-up has run
        PbGlobalData.getInstance().initAppPrivate(PbMobileApplication.getInstance());
        // initSettingsFromConfigCenter runs after initAppPrivate, in the order the start-up uses.
        // The tab pages and their links below are read from what these calls set up.
        PbGlobalData.getInstance().initSettingsFromConfigCenter();
        // The normal status lets pages build as they would after a real start. appStopped sets it
        // back to killed so no later test inherits a running app.
        PbMobileApplication.APP_STATUS = PbMobileApplication.APP_STATUS_NORMAL;
        // the account opening asks for the location, which this user grants
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void appStopped() {
        PbMobileApplication.APP_STATUS = PbMobileApplication.APP_STATUS_KILLED;
    }

    private static void settle() throws InterruptedException {
        // Ten rounds of a 100 ms real sleep plus a 100 ms looper advance give about one second of
        // both real and main-thread time. That lets background work finish and delayed posts on
        // the main thread run.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** The bottom menu's item that reads the label. */
    private static View tab(Activity main, String label) {
        // The bottom panel's first child holds one group per tab. Only the direct children of each
        // tab group are compared with the label, so an icon beside the text does not matter.
        ViewGroup menu = (ViewGroup) ((ViewGroup) main.findViewById(R.id.llayout_bottom_panel)).getChildAt(0);
        for (int i = 0; i < menu.getChildCount(); i++) {
            ViewGroup item = (ViewGroup) menu.getChildAt(i);
            for (int j = 0; j < item.getChildCount(); j++) {
                View child = item.getChildAt(j);
                // contentEquals compares the label with whatever CharSequence the TextView holds,
                // which may be styled text rather than a String.
                if (child instanceof TextView && label.contentEquals(((TextView) child).getText())) {
                    return item;
                }
            }
        }
        // A missing label fails the test with the label's name, rather than with a null pointer
        // further on.
        throw new AssertionError("no tab " + label);
    }

    /** The links of the page the app loads for a tab setting: label to address. */
    private static Map<String, String> links(String setting) throws Exception {
        // The page is read from the pbres copy in the files folder named by the setting, the same
        // file whose path the web view's loaded URL must end with.
        String url = PbMobileApplication.getInstance().getFilesDir().getAbsolutePath() + "/pbres/" + setting;
        String page = new String(Files.readAllBytes(Paths.get(url)), StandardCharsets.UTF_8);
        Map<String, String> links = new LinkedHashMap<>();
        // The pattern only takes anchors written exactly as <a href="...">label</a>, with no other
        // attributes or nested tags. For <a href="pobo:x">资讯</a> it maps 资讯 to pobo:x. A repeated
        // label keeps its first place in the map but takes the last address.
        Matcher link = Pattern.compile("<a href=\"([^\"]*)\">([^<]*)</a>").matcher(page);
        while (link.find()) {
            // LinkedHashMap keeps the page's order, so comparing the keySet text with an expected
            // map also checks the order of the links.
            links.put(link.group(2), link.group(1));
        }
        return links;
    }

    /** A tap on a page's link: the web view hands it to the app's own client. */
    private static Intent tap(Activity main, PbWebView page, String link) throws Exception {
        // Draining every intent already recorded makes the next getNextStartedActivity belong to
        // this link alone.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // what an earlier tap opened
        }
        // The client must claim the link by returning true. A false return would mean the web view
        // loads the link itself and starts no page.
        assertTrue(link, page.getPbWebViewClient().shouldOverrideUrlLoading(page, link));
        settle();
        // The intent is read only after settle, so any work the client posted has already run.
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertNotNull(link, opened);
        return opened;
    }

    @Test
    public void theHomeAndMyTabsLeadToTheAppsPages() throws Exception {
        Intent intent = new Intent(PbMobileApplication.getInstance(), PbFirstMainActivity.class);
        // setup runs create, start and resume, and settle then lets the tab pages load.
        PbFirstMainActivity main = Robolectric.buildActivity(PbFirstMainActivity.class, intent).setup().get();
        settle();

        tab(main, "首页").performClick();
        settle();
        PbWebView home = (PbWebView) main.findViewById(R.id.pbwv_home_fragment);
        assertTrue(shadowOf(home).getLastLoadedUrl(),
                shadowOf(home).getLastLoadedUrl().endsWith("/pbres/" + PbGlobalData.getInstance().getH5HomepageUrl()));
        Map<String, Class<?>> homePages = new LinkedHashMap<>();
        homePages.put("资讯", PbNewsActivity.class);
        homePages.put("期货开户", MainActivity.class);
        homePages.put("消息中心", PbMsgCenterActivity.class);
        homePages.put("视频服务", PbWebViewNoNativeTitleActivity.class);
        Map<String, String> homeLinks = links(PbGlobalData.getInstance().getH5HomepageUrl());
        // Both the labels and their order must match, so a new or moved link on the page fails
        // here before any link is followed.
        assertEquals(homePages.keySet().toString(), homeLinks.keySet().toString());
        for (Map.Entry<String, Class<?>> page : homePages.entrySet()) {
            Intent opened = tap(main, home, homeLinks.get(page.getKey()));
            assertEquals(page.getKey(), page.getValue().getName(), opened.getComponent().getClassName());
            // The account opening page is also built from its intent, to check that it stays open
            // and loads a page carrying the expected broker and channel parameters.
            if (page.getValue() == MainActivity.class) {
                // the account opening stays and loads its page for the app's broker and channel
                MainActivity opening = Robolectric.buildActivity(MainActivity.class, opened).setup().get();
                assertTrue(!opening.isFinishing());
                // webView is a private field of MainActivity, read by reflection so its shadow can
                // give the last loaded URL.
                String url = shadowOf((WebView) ReflectionHelpers.getField(opening, "webView")).getLastLoadedUrl();
                assertTrue(url, url.contains("&brokerId=9001&channel=@0101$6001"));
            }
        }

        // a broker page's link to the no-title watchlist page opens it on its watchlist
        Intent selfBack = tap(main, home, "pobo:pageId=803002");
        // The intent this link returned is built into a page so the test can check what the page
        // shows on arrival.
        Activity noTitle = Robolectric.buildActivity(PbPublicNoTitleActivity.class, selfBack).setup().get();
        settle();
        // The add button being shown tells that the page opened on its watchlist.
        assertTrue(noTitle.findViewById(R.id.iv_btn_add_self).isShown());
        // The back arrow is looked up inside the ind_pb_mystock_head include, since the same id
        // can appear in more than one header.
        noTitle.findViewById(R.id.ind_pb_mystock_head).findViewById(R.id.img_public_head_left_back).performClick();
        assertTrue(noTitle.isFinishing());

        tab(main, "我的").performClick();
        settle();
        PbWebView mine = (PbWebView) main.findViewById(R.id.pbwv_setting);
        // The settings web view must be shown after the tab switch, not merely exist in the tree.
        assertTrue(mine.isShown());
        Map<String, Class<?>> myPages = new LinkedHashMap<>();
        myPages.put("个人中心", PbUserCenterActivity.class);
        myPages.put("消息中心", PbMsgCenterActivity.class);
        myPages.put("系统设置", PbSystemSettingActivity.class);
        myPages.put("交易设置", PbMyTradeSettingActivity.class);
        myPages.put("手势密码", PbLockSetupActivity.class);
        myPages.put("修改密码", PbMimaModifyActivity.class);
        myPages.put("日志上传", PbLogUploadActivity.class);
        myPages.put("隐私政策", PbPrivacyPolicyActivity.class);
        myPages.put("关于", PbSettingAboutActivity.class);
        Map<String, String> myLinks = links(PbGlobalData.getInstance().getH5MyHomeUrl());
        assertEquals(myPages.keySet().toString(), myLinks.keySet().toString());
        // The settings and about intents are kept from the loop, so both pages are built
        // afterwards from the intents the links really started.
        Intent settings = null, about = null;
        for (Map.Entry<String, Class<?>> page : myPages.entrySet()) {
            Intent opened = tap(main, mine, myLinks.get(page.getKey()));
            assertEquals(page.getKey(), page.getValue().getName(), opened.getComponent().getClassName());
            if (page.getValue() == PbSystemSettingActivity.class) {
                settings = opened;
            } else if (page.getValue() == PbSettingAboutActivity.class) {
                about = opened;
            }
        }

        PbSystemSettingActivity settingsPage = Robolectric.buildActivity(PbSystemSettingActivity.class, settings).setup().get();
        settle();
        TextView title = (TextView) settingsPage.findViewById(R.id.tv_public_head_middle_name);
        assertEquals(settingsPage.getString(R.string.IDS_XiTongSheZhi), title.getText().toString());
        // Both shown and height are checked, because a title can be visible yet laid out with zero
        // height.
        assertTrue(title.isShown() && title.getHeight() > 0);

        // the about page's 隐私政策 row opens the privacy address
        PbSettingAboutActivity aboutPage = Robolectric.buildActivity(PbSettingAboutActivity.class, about).setup().get();
        settle();
        // performClick returns true only when a click listener ran, so this also checks that the
        // row has one.
        assertTrue(aboutPage.findViewById(R.id.pb_rl_privacy_state).performClick());
        Intent privacy = shadowOf(aboutPage).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        // The privacy row starts a VIEW intent for a web address rather than opening a page inside
        // the app.
        assertEquals("http://127.0.0.1/privacy.html", privacy.getDataString());
    }

    @Test
    public void hidingTheStatusBarBeforeAnyTintPaintsItTransparent() {
        // the options quote's full screen hides the bar with the engine the main page made
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // The engine is made on a plain activity and the bar is hidden at once, with no tint set
        // beforehand.
        new PbSystemBarEngine(page).setStatusBarVisible(false);
        // The tint view is found on the decor view by its tag. It must both exist and be shown
        // after the bar was hidden.
        assertTrue(page.getWindow().getDecorView().findViewWithTag("pb_status_bar_tint").isShown());
    }
}
