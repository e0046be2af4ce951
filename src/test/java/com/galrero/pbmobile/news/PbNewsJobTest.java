/*
 * Runs the news list and detail pages against a local HttpServer bound to the host, port and paths
 * of PbInfoConstant's list and detail URLs; each handler records the query it got and answers
 * fixed JSON. The shadow web view runs no script, so the test reads the loaded HTML file, pulls
 * the bridge call's argument out with a regex and calls the pbEINFO interface itself. It then
 * checks what reached the server and what was evaluated back in the page. A title link built the
 * same way goes to the web view client, and the detail activity it starts is driven the same way.
 */
package com.galrero.pbmobile.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.galrero.h5browser.engine.interfaces.info.INFOInterface;
import com.galrero.h5browser.view.PbWebView;
import com.galrero.informationutils.PbInfoConstant;
import com.galrero.pbmobile.PbApplication;
import com.galrero.pbmobile.PbMobileApplication;
import com.galrero.pbmobile.R;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
@Config(application = PbApplication.class)
public class PbNewsJobTest {

    private HttpServer infoServer;
    /**
     * The last query string each handler saw; null until a request arrives, and overwritten by
     * each later request.
     */
    private String askedList;
    private String askedDetail;

    @Before
    public void appStarted() throws IOException {
        PbMobileApplication.APP_STATUS = PbMobileApplication.APP_STATUS_NORMAL;
        // the information server of this run, at the address the shipped infoserver.cfg names
        URI list = URI.create(PbInfoConstant.LIST_ROOT_URL);
        URI detail = URI.create(PbInfoConstant.DETAIL_ROOT_URL);
        // The server can only stand in for the configured host if that host is this machine, so a
        // config naming another host fails here rather than later with timeouts.
        assertEquals("127.0.0.1", list.getHost());
        infoServer = HttpServer.create(new InetSocketAddress(list.getHost(), list.getPort()), 0);
        infoServer.createContext(list.getPath(), exchange -> {
            askedList = exchange.getRequestURI().getQuery();
            answer(exchange, "{\"Data\":[{\"InfoId\":1,\"Title\":\"央行下调存款准备金率\"},"
                    + "{\"InfoId\":2,\"Title\":\"沪指收涨1.2%\"}]}");
        });
        infoServer.createContext(detail.getPath(), exchange -> {
            askedDetail = exchange.getRequestURI().getQuery();
            // Only InfoId=1 gets an article; any other id gets an empty object.
            answer(exchange, askedDetail.contains("InfoId=1")
                    ? "{\"InfoId\":1,\"Title\":\"央行下调存款准备金率\",\"Content\":\"下调0.5个百分点。\"}" : "{}");
        });
        infoServer.start();
    }

    private static void answer(HttpExchange exchange, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        // The length is the UTF-8 byte count, not the char count: each of these Chinese characters
        // takes three bytes, so text.length() would announce a body that is too short.
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        // Closing the body stream completes the exchange for the client.
        out.close();
    }

    @After
    public void appStopped() {
        PbMobileApplication.APP_STATUS = PbMobileApplication.APP_STATUS_KILLED;
        // Stops at once so the port is free for the next test's server.
        infoServer.stop(0);
    }

    /**
     * Each round sleeps 100 ms of real time so the server and network threads can answer, then
     * runs 100 ms of main-looper time so what they post gets handled; 20 rounds give about two
     * seconds of each.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** The page the web view loaded, as the file the app unzipped from pbres. */
    private static String pageFile(PbWebView view) throws IOException {
        String url = shadowOf(view).getLastLoadedUrl();
        String path = url.substring("file://".length()).replaceAll("\\?.*", "");
        return new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
    }

    private static Matcher find(String regex, String text) {
        Matcher matcher = Pattern.compile(regex).matcher(text);
        // The regex is the failure message, so when a page's script changes, the report shows
        // which pattern no longer matched.
        assertTrue(regex, matcher.find());
        return matcher;
    }

    @Test
    public void theNewsListShowsTheServersTitlesAndATitleOpensItsDetail() throws Exception {
        Intent intent = new Intent(PbMobileApplication.getInstance(), PbNewsActivity.class);
        intent.putExtra("pageId", 904000);
        PbNewsActivity page = Robolectric.buildActivity(PbNewsActivity.class, intent).setup().get();
        settle();
        PbWebView newsView = (PbWebView) page.findViewById(R.id.pbwv);
        assertTrue(shadowOf(newsView).getLastLoadedUrl().endsWith("/pbres/web1/modules/info/index.html"));

        // the head: back button and title over the news list, no tab buttons
        View back = page.findViewById(R.id.img_public_head_left_back);
        TextView title = (TextView) page.findViewById(R.id.tv_public_head_middle_name);
        assertEquals("今日要闻", title.getText().toString());
        // Requiring a nonzero height rules out a view that counts as shown but is collapsed.
        assertTrue(back.isShown() && back.getHeight() > 0 && title.isShown() && title.getHeight() > 0);
        int[] titleAt = new int[2], newsAt = new int[2];
        title.getLocationOnScreen(titleAt);
        newsView.getLocationOnScreen(newsAt);
        // The title's bottom edge must sit at or above the web view's top edge, so the head never
        // covers the list.
        assertTrue(titleAt[1] + title.getHeight() <= newsAt[1]);
        assertFalse(page.findViewById(R.id.rb_trade_or_all).isShown() || page.findViewById(R.id.rb_licai_or_mystock).isShown());

        // what the page's script asks through its bridge when it opens
        String list = pageFile(newsView);
        // Group 1 is the literal string the script passes to infoQueryListWithJson.
        String listAsk = find("pbEINFO\\.infoQueryListWithJson\\('([^']*)'\\)", list).group(1);
        INFOInterface info = (INFOInterface) shadowOf(newsView).getJavascriptInterface("pbEINFO");
        // Called as the page's script would call it; the answer comes back asynchronously, hence
        // the settle.
        info.infoQueryListWithJson(listAsk);
        settle();

        assertEquals("ProductIds=pbzx", askedList);
        String handedToPage = shadowOf(newsView).getLastEvaluatedJavascript();
        // The app hands the result to the page by evaluating a callback call with the data inside
        // it.
        assertTrue(handedToPage, handedToPage.startsWith("javascript:callback("));
        assertTrue(handedToPage, handedToPage.contains("央行下调存款准备金率"));
        assertTrue(handedToPage, handedToPage.contains("沪指收涨1.2%"));
        // Checks that the page's script copies each item's Title into the link text, so the titles
        // handed over are the ones shown.
        assertTrue(list, list.contains("link.textContent = item.Title;"));

        // a tap on the first title: the link the page's script gives it, handed to the app
        String titleLink = find("link\\.href = '([^']*)' \\+ item\\.InfoId;", list).group(1) + "1";
        // True means the app takes the link itself instead of letting the web view load it.
        assertTrue(newsView.getPbWebViewClient().shouldOverrideUrlLoading(newsView, titleLink));
        settle();
        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals(PbNewsDetailActivity.class.getName(), opened.getComponent().getClassName());

        PbNewsDetailActivity detailPage = Robolectric.buildActivity(PbNewsDetailActivity.class, opened).setup().get();
        settle();
        PbWebView detailView = (PbWebView) detailPage.findViewById(R.id.pbwv);
        assertTrue(shadowOf(detailView).getLastLoadedUrl().endsWith("/pbres/web1/modules/info/detail.html?InfoId=1"));
        // The detail script builds its argument around infoId; the two groups are the text before
        // and after it, joined again below with 1 in between.
        Matcher detailAsk = find("pbEINFO\\.infoQueryDetailWithJson\\('([^']*)' \\+ infoId \\+ '([^']*)'\\)", pageFile(detailView));
        ((INFOInterface) shadowOf(detailView).getJavascriptInterface("pbEINFO"))
                .infoQueryDetailWithJson(detailAsk.group(1) + "1" + detailAsk.group(2));
        settle();

        assertTrue(askedDetail, askedDetail.contains("InfoId=1"));
        String detailHanded = shadowOf(detailView).getLastEvaluatedJavascript();
        assertTrue(detailHanded, detailHanded.contains("央行下调存款准备金率"));
        assertTrue(detailHanded, detailHanded.contains("下调0.5个百分点。"));
    }
}
