/*
 * Drives the app from its startup page to the main page, makes one HTTP request through
 * PbHttpUtils and clicks the first bottom-menu tab. It then waits for the agent to post an upload
 * to a local server and checks that the upload holds a network record of that request and a click
 * record for the menu panel. A second local server on a free port answers the app's requests,
 * including an echo of the raw query that a second test uses to check parameter encoding. The
 * nested class checks that a MethodData survives a parcelled Bundle.
 */
package com.welvilio.agent.android;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.view.ViewGroup;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbBottomMenuPanel;
import com.galrero.pbmobile.home.PbFirstMainActivity;
import com.galrero.pbmobile.startup.PbStartupActivity;
import com.galrero.uimanager.data.cloudtrade.httputils.PbHttpUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.welvilio.methoddata.MethodData;
import com.welvilio.viewtrace.GzipUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AgentUploadJobTest {

    private HttpServer uploadServer;
    private HttpServer askedServer;
    /**
     * The upload server's handler thread writes this list and the test thread reads it, hence a
     * CopyOnWriteArrayList; each entry is one upload body as text.
     */
    private final List<String> uploads = new CopyOnWriteArrayList<>();

    @Before
    public void serversOfThisMachine() throws IOException {
        // PbThirdSDKConfig.cfg: welvilioUploadAddress=http://127.0.0.1:10233/
        uploadServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 10233), 0);
        uploadServer.createContext("/", exchange -> {
            byte[] body = readAll(exchange.getRequestBody());
            // Bodies flagged gzip in the Br-Content-Encoding header are decompressed before they
            // are stored, so the searches in uploads see plain JSON.
            if ("gzip".equals(exchange.getRequestHeaders().getFirst("Br-Content-Encoding"))) {
                body = GzipUtil.decompress(body);
            }
            uploads.add(new String(body, StandardCharsets.UTF_8));
            answer(exchange, 200, "{}");
        });
        uploadServer.start();
        // a server the app asks something of
        askedServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        askedServer.createContext("/info/getCode",
                exchange -> answer(exchange, 200, "{\"codeId\":\"7\",\"code\":\"\"}"));
        askedServer.start();
    }

    @After
    public void stopServers() {
        uploadServer.stop(0);
        askedServer.stop(0);
    }

    @Test
    public void theUploadHoldsTheRequestMadeAndTheClickOnTheMainPage() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity launcher = Robolectric.buildActivity(PbStartupActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        launcher.findViewById(R.id.btn_agree).performClick();
        Intent next = null;
        // Makes up to 200 passes, each sleeping 50 ms and advancing the main looper 50 ms, waiting
        // for the agree click to make the launcher start its next page; the Intent it started is
        // reused to build the main activity.
        for (int i = 0; i < 200 && next == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            next = shadowOf(launcher).getNextStartedActivity();
        }
        assertNotNull("the launcher started no page", next);
        Activity main = Robolectric.buildActivity(PbFirstMainActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);

        // a request through the app's PbHttpUtils, made off the main thread as the app makes them
        String url = "http://127.0.0.1:" + askedServer.getAddress().getPort() + "/info/getCode?Time=1";
        String[] code = new String[1];
        // The one-element array carries the response out of the lambda, whose captured locals must
        // be effectively final; join waits at most 10 s.
        Thread request = new Thread(() -> code[0] = PbHttpUtils.getHttpConn(url).get(null));
        request.start();
        request.join(10000);
        assertTrue(code[0], code[0].contains("codeId"));

        // the 首页 tab of the bottom menu
        PbBottomMenuPanel menu = findMenu(main.getWindow().getDecorView());
        // The first child of the first PbBottomMenuPanel found in the decor view is clicked, which
        // produces the click record checked below.
        menu.getChildAt(0).performClick();

        // the network record waits 10 s on the agent's worker; the upload runs each 60 s
        for (int i = 0; i < 80 && uploadHolding("\"nr\"") == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        String upload = uploadHolding("\"nr\"");
        assertNotNull("no upload held a network record: " + uploads, upload);
        JSONObject data = new JSONObject(upload).getJSONObject("udr").getJSONArray("d").getJSONObject(0);

        // each section is a row of field names, then a row of values per record
        JSONArray record = row(data.getJSONArray("nr"), "ru", url);
        assertNotNull(upload, record);
        assertEquals(200, field(data.getJSONArray("nr"), record, "ei"));

        // The click row is found by its ex field naming PbBottomMenuPanel, and it must record
        // onClick as mn and the main activity's class as an.
        JSONArray click = row(data.getJSONArray("ut"), "ex", PbBottomMenuPanel.class.getName());
        assertNotNull(upload, click);
        assertEquals("onClick", field(data.getJSONArray("ut"), click, "mn"));
        assertEquals(PbFirstMainActivity.class.getName(), field(data.getJSONArray("ut"), click, "an"));
    }

    @Test
    public void aRequestsParametersReachTheServerAsGiven() throws Exception {
        // The echo context sends back the raw, still-encoded query string as the response body.
        askedServer.createContext("/echo", exchange -> answer(exchange, 200, exchange.getRequestURI().getRawQuery()));
        Map<String, String> params = new HashMap<>();
        // The value holds a space, an & and an = and non-ASCII characters; if any of these went
        // unencoded, the split on & and on the first = below would cut it apart and the decoded
        // map would differ.
        params.put("contractName", "沪铜 2506&C=70000");
        String url = "http://127.0.0.1:" + askedServer.getAddress().getPort() + "/echo";
        String[] query = new String[1];
        Thread request = new Thread(() -> query[0] = PbHttpUtils.getHttpConn(url, params).get(null));
        request.start();
        request.join(10000);

        Map<String, String> received = new HashMap<>();
        for (String pair : query[0].split("&")) {
            String[] keyValue = pair.split("=", 2);
            received.put(URLDecoder.decode(keyValue[0], "UTF-8"), URLDecoder.decode(keyValue[1], "UTF-8"));
        }
        assertEquals(params, received);
    }

    private String uploadHolding(String part) {
        for (String upload : uploads) {
            if (upload.contains(part)) {
                return upload;
            }
        }
        return null;
    }

    /**
     * Row 0 of a section holds the field names, so the search starts at 1; String.valueOf turns a
     * missing field into "null", which is then matched like any other text.
     */
    private static JSONArray row(JSONArray section, String name, String holding) throws Exception {
        for (int i = 1; i < section.length(); i++) {
            if (String.valueOf(field(section, section.getJSONArray(i), name)).contains(holding)) {
                return section.getJSONArray(i);
            }
        }
        return null;
    }

    /**
     * Finds the column of name in the header row and returns the row's value there, or null if the
     * header lacks that name; for a header ["ru","ei"] and a row [url, 200], field ei returns 200.
     */
    private static Object field(JSONArray section, JSONArray row, String name) throws Exception {
        JSONArray names = section.getJSONArray(0);
        for (int i = 0; i < names.length(); i++) {
            if (name.equals(names.getString(i))) {
                return row.get(i);
            }
        }
        return null;
    }

    /**
     * Searches the view tree depth-first and returns the first PbBottomMenuPanel it meets, or
     * null.
     */
    private static PbBottomMenuPanel findMenu(android.view.View view) {
        if (view instanceof PbBottomMenuPanel) {
            return (PbBottomMenuPanel) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                PbBottomMenuPanel found = findMenu(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Sends the status with the exact byte length before the body, and closing the stream ends the
     * exchange.
     */
    private static void answer(HttpExchange exchange, int status, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }

    /** A method record in a parcelled Bundle, a test class of its own. */
    @RunWith(RobolectricTestRunner.class)
    public static class MethodRecordParcel {

        /**
         * The Bundle is written to a Parcel and read back. The data position must be reset to 0
         * first, or the read would start past the written bytes. MethodData's class loader lets
         * the Parcelable be rebuilt, and equality is judged by toString.
         */
        @Test
        public void aMethodRecordKeepsItsRequestAndThreadWhenItsBundleIsParcelled() {
            // the agent hands each method record to its worker in a Bundle
            MethodData sent = new MethodData();
            sent.setUrl("http://127.0.0.1:10230/info/list?");
            sent.setFragmentName("PbHomeFragment");
            sent.setEndTime(7);
            sent.setPath("pool-1-thread-1");
            sent.setLevel(1);
            Bundle bundle = new Bundle();
            bundle.putParcelable("methodData", sent);
            Parcel parcel = Parcel.obtain();
            bundle.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            Bundle received = parcel.readBundle(MethodData.class.getClassLoader());
            assertEquals(sent.toString(), String.valueOf(received.getParcelable("methodData")));
        }
    }
}
