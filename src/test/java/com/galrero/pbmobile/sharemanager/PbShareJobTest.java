package com.galrero.pbmobile.sharemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galrero.enginestandin.PbEngineStandIn;
import com.galrero.h5browser.view.PbWebView;
import com.galrero.pbmobile.PbApplication;
import com.galrero.pbmobile.PbMobileApplication;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.home.PbWebViewNoNativeTitleActivity;
import com.galrero.pbmobile.stockdetail.PbMarketDetailActivity;
import com.galrero.pbmobile.stockdetail.PbStockDetailChartJobTest;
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

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = PbApplication.class)
public class PbShareJobTest {

    /** The certificate WeChat is signed with, as the WeChat SDK checks it. */
    private static final String WECHAT_CERTIFICATE = "308202eb30820254a00302010202044d36f7a4300d06092a864886f70d01010505003081b9310b300906035504061302"
            + "383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355"
            + "040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564"
            + "313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f"
            + "706d656e742043656e7465723110300e0603550403130754656e63656e74301e170d3131303131393134333933325a17"
            + "0d3431303131313134333933325a3081b9310b300906035504061302383631123010060355040813094775616e67646f"
            + "6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f"
            + "6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e742047"
            + "75616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e06035504"
            + "03130754656e63656e7430819f300d06092a864886f70d010101050003818d0030818902818100c05f34b231b083fb13"
            + "23670bfbe7bdab40c0c0a6efc87ef2072a1ff0d60cc67c8edb0d0847f210bea6cbfaa241be70c86daf56be08b723c859"
            + "e52428a064555d80db448cdcacc1aea2501eba06f8bad12a4fa49d85cacd7abeb68945a5cb5e061629b52e3254c37355"
            + "0ee4e40cb7c8ae6f7a8151ccd8df582d446f39ae0c5e930203010001300d06092a864886f70d0101050500038181009c"
            + "8d9d7f2f908c42081b4c764c377109a8b2c70582422125ce545842d5f520aea69550b6bd8bfd94e987b75a3077eb04ad"
            + "341f481aac266e89d3864456e69fba13df018acdc168b9a19dfd7ad9d9cc6f6ace57c746515f71234df3a053e33ba93e"
            + "ce5cd0fc15f3e389a3f365588a9fcb439e069d3629cd7732a13fff7b891499";

    @Before
    public void appStarted() {
        PbMobileApplication.APP_STATUS = PbMobileApplication.APP_STATUS_NORMAL;
        PbEngineStandIn.reset();
        // each test is a new process: the app's data holds this test's application, as at a start
        ReflectionHelpers.setField(PbGlobalData.getInstance(), "context", RuntimeEnvironment.getApplication());
    }

    @After
    public void appStopped() {
        PbMobileApplication.APP_STATUS = PbMobileApplication.APP_STATUS_KILLED;
        PbEngineStandIn.reset();
    }

    private static void settle() throws InterruptedException {
        // Each of the ten rounds sleeps 50 ms of real time, so background threads can post, then
        // moves the main looper's clock 100 ms. That is about 0.5 s real and 1 s looper time in
        // all, so anything that needs longer is not seen.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    @Test
    public void aWeChatShareFromTheSharePanelHandsWeChatThePagesLink() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // WeChat is on the phone
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // The Signature is built from the hex text of the certificate, and the record gets both a
        // package name and signatures. Only the package manager's record exists; no code of that
        // app is installed or run.
        wechat.signatures = new Signature[]{new Signature(WECHAT_CERTIFICATE)};
        shadowOf(app.getPackageManager()).installPackage(wechat);

        Intent intent = new Intent(app, PbWebViewNoNativeTitleActivity.class);
        intent.putExtra("url", "http://127.0.0.1/news/1.html");
        PbWebViewNoNativeTitleActivity page = Robolectric.buildActivity(PbWebViewNoNativeTitleActivity.class, intent).setup().get();
        // Waits for the page's own loading before the share link is fed, so the link reaches a
        // page that is already set up.
        settle();

        // the page's share link
        PbWebView web = page.getPbWebView();
        // Calls the web view client's override directly, as the page would navigate. The query
        // carries a pageId, a type, a percent-encoded title and description, and the page url
        // percent-encoded again, which the assertions below expect decoded.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "pobo:pageId=800012&type=0"
                + "&title=%E5%A4%AE%E8%A1%8C%E9%99%8D%E5%87%86"
                + "&des=%E5%AD%98%E6%AC%BE%E5%87%86%E5%A4%87%E9%87%91%E7%8E%87%E4%B8%8B%E8%B0%83"
                + "&url=http%3A%2F%2F127.0.0.1%2Fnews%2F1.html");
        settle();

        // Returns the most recently shown popup, or null if none was shown, which the next line
        // reports as a missing panel.
        PopupWindow panel = shadowOf(app).getLatestPopupWindow();
        assertNotNull("no share panel", panel);
        assertTrue(panel.isShowing());
        GridView choices = (GridView) panel.getContentView().findViewById(R.id.gridview);
        // Builds cell 0 fresh from the adapter rather than taking an on-screen child. The same
        // view is then passed to the item click.
        View first = choices.getAdapter().getView(0, null, choices);
        assertEquals("微信", ((TextView) first.findViewById(R.id.tv_text)).getText().toString());
        // Position 0 and id 0 call the grid's item click listener as a tap on the first cell
        // would.
        choices.performItemClick(first, 0, 0);
        settle();

        // Takes the oldest started intent not yet read, or null if the click started nothing.
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertNotNull("nothing was started", sent);
        // The package comes from the intent's component, so the message must be an explicit start
        // into that app.
        assertEquals("com.tencent.mm", sent.getComponent().getPackageName());
        assertEquals("央行降准", sent.getStringExtra("_wxobject_title"));
        assertEquals("存款准备金率下调", sent.getStringExtra("_wxobject_description"));
        // The url extra must equal the link's url parameter after percent-decoding, here the same
        // address the page was opened with.
        assertEquals("http://127.0.0.1/news/1.html", sent.getStringExtra("_wxwebpageobject_webpageUrl"));
    }

    @Test
    public void theStockDetailsShareOffersQqBesideWeChatAndHandsQqThePagesTitle() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        // QQ gets a package record with no signatures, so only its presence is given.
        shadowOf(app.getPackageManager()).installPackage(qq);
        PbEngineStandIn.putMarket(1000, "SH", "上海证券");
        PbEngineStandIn.putGroup(1000, "SHA", "上证A股", 20);
        PbEngineStandIn.putInstrument(1000, "600000", "浦发银行", 2, 1000, 100, 1);
        // The shared helper logs in, settles, looks the instrument up in the name table and opens
        // its detail page. The three puts above must therefore come first.
        PbMarketDetailActivity page = PbStockDetailChartJobTest.detail(1000, "600000");

        page.findViewById(R.id.btn_share).performClick();
        settle();
        PopupWindow panel = shadowOf(app).getLatestPopupWindow();
        assertTrue("no share panel", panel != null && panel.isShowing());
        GridView choices = (GridView) panel.getContentView().findViewById(R.id.gridview);
        String names = "";
        // Each cell's label is followed by a space, so three cells give the trailing space in the
        // expected string.
        for (int i = 0; i < choices.getAdapter().getCount(); i++) {
            names += ((TextView) choices.getAdapter().getView(i, null, choices).findViewById(R.id.tv_text)).getText() + " ";
        }
        assertEquals("微信 朋友圈 QQ ", names);
        // Position 2 is the third cell, QQ, in the order just asserted.
        choices.performItemClick(choices.getAdapter().getView(2, null, choices), 2, 2);
        settle();

        Intent sent = shadowOf(app).getNextStartedActivity();
        assertNotNull("nothing was started", sent);
        // Read with getPackage, not from a component, so the QQ intent is addressed by package
        // alone.
        assertEquals("com.tencent.mobileqq", sent.getPackage());
        // the detail's share is a picture of the page under its title
        assertEquals("浦发银行(600000)", sent.getStringExtra("title"));
        // The image path must point at an existing file when the intent is started, so the picture
        // is written before the hand-off.
        assertTrue(new File(sent.getStringExtra("imageLocalUrl")).exists());
    }
}
