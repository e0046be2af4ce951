package com.galrero.pbmobile.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.galrero.h5browser.engine.interfaces.info.INFOInterface;
import com.galrero.informationutils.PbInfoConstant;
import com.galrero.pbmobile.PbApplication;
import com.galrero.pbmobile.PbMobileApplication;
import com.galrero.pbmobile.R;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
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
import java.nio.charset.StandardCharsets;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = PbApplication.class)
public class PbNewsJobTest {

    private HttpServer infoServer;
    private String askedQuery;

    @Before
    public void appStarted() throws IOException {
        PbMobileApplication.APP_STATUS = PbMobileApplication.APP_STATUS_NORMAL;
        // the information server of this run, where infoserver.cfg's infoListUrl would point
        infoServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        infoServer.createContext("/info/list", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                askedQuery = exchange.getRequestURI().getQuery();
                byte[] body = ("{\"Data\":[{\"InfoId\":1,\"Title\":\"央行下调存款准备金率\"},"
                        + "{\"InfoId\":2,\"Title\":\"沪指收涨1.2%\"}]}").getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        infoServer.start();
        PbInfoConstant.LIST_ROOT_URL = "http://127.0.0.1:" + infoServer.getAddress().getPort() + "/info/list?";
    }

    @After
    public void appStopped() {
        PbMobileApplication.APP_STATUS = PbMobileApplication.APP_STATUS_KILLED;
        PbInfoConstant.LIST_ROOT_URL = "";
        infoServer.stop(0);
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    @Test
    public void theNewsPageHandsTheServersTitlesToItsPage() throws Exception {
        Intent intent = new Intent(PbMobileApplication.getInstance(), PbNewsActivity.class);
        intent.putExtra("pageId", 904000);
        PbNewsActivity page = Robolectric.buildActivity(PbNewsActivity.class, intent).setup().get();
        settle();
        WebView newsView = (WebView) page.findViewById(R.id.pbwv);
        assertTrue(shadowOf(newsView).getLastLoadedUrl().endsWith("/pbres/web1/modules/info/index.html"));

        // what the page's script asks through its bridge when it opens
        INFOInterface info = (INFOInterface) shadowOf(newsView).getJavascriptInterface("pbEINFO");
        info.infoQueryListWithJson("{\"ProductIds\":\"pbzx\"}");
        settle();

        assertEquals("ProductIds=pbzx", askedQuery);
        String handedToPage = shadowOf(newsView).getLastEvaluatedJavascript();
        assertTrue(handedToPage, handedToPage.startsWith("javascript:callback("));
        assertTrue(handedToPage, handedToPage.contains("央行下调存款准备金率"));
        assertTrue(handedToPage, handedToPage.contains("沪指收涨1.2%"));
    }
}
