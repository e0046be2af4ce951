/*
 * Runs a JDK HttpServer on a free loopback port and fetches from it with PbAsyncHttpClient. Every
 * handler callback is recorded as a string in events, and awaitEvents pumps the main looper until
 * enough entries arrive. The three requests cover a matching content type that succeeds on the
 * main thread, a type that is not allowed and fails with its 200 status, and a 404 that fails in
 * the text handler.
 */
package com.galrero.commutils.httputils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.apache.http.client.HttpResponseException;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PbAsyncHttpClientTest {

    private HttpServer server;
    private String baseUrl;
    private final List<String> events = new ArrayList<String>();

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system choose a free port, which is read back below to build baseUrl.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                // Every path returns the same JSON body; only /missing changes the status, and
                // only /page changes the content type.
                int code = path.equals("/missing") ? 404 : 200;
                String type = path.equals("/page") ? "text/html" : "application/json; charset=utf-8";
                byte[] body = "{\"errorCode\":\"0\"}".getBytes("UTF-8");
                exchange.getResponseHeaders().set("Content-Type", type);
                exchange.sendResponseHeaders(code, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        // A delay of 0 closes the server at once, so the next test can start its own.
        server.stop(0);
    }

    @Test
    public void answersReachTheMainThreadAsSuccessOrFailure() throws InterruptedException {
        // The server sends the type with a space and lower-case utf-8, yet /config must succeed,
        // so the binary handler's type check accepts both differences.
        String[] allowedTypes = new String[] { "application/json;charset=UTF-8" };
        PbAsyncHttpClient client = new PbAsyncHttpClient();

        client.get(baseUrl + "/config", new RecordingBinaryHandler(allowedTypes));
        awaitEvents(2);
        // The body is decoded with the platform charset, and the main suffix shows that onSuccess
        // ran on the main looper.
        assertEquals("200 {\"errorCode\":\"0\"} main", events.get(0));
        assertEquals("finish", events.get(1));

        client.get(baseUrl + "/page", new RecordingBinaryHandler(allowedTypes));
        // This waits for two more events, of which only the first, the failure, is checked.
        awaitEvents(4);
        assertEquals("failure 200", events.get(2));

        // This handler does not override onFinish, so the 404 adds exactly one event, bringing the
        // total to five.
        client.get(baseUrl + "/missing", new PbAsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                events.add("text " + content);
            }

            @Override
            public void onFailure(Throwable error) {
                events.add("failure " + ((HttpResponseException) error).getStatusCode());
            }
        });
        awaitEvents(5);
        assertEquals("failure 404", events.get(4));
    }

    private void awaitEvents(int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (events.size() < count && System.currentTimeMillis() < end) {
            // Callbacks reach the main looper, which Robolectric runs only when idled, so the loop
            // idles it while the client's worker does the network I/O.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // If the 10-second deadline passes, the failure appears as a count mismatch.
        assertEquals(count, events.size());
    }

    private class RecordingBinaryHandler extends PbBinaryHttpResponseHandler {

        RecordingBinaryHandler(String[] allowedTypes) {
            super(allowedTypes);
        }

        @Override
        public void onSuccess(int statusCode, byte[] binaryData) {
            // Records the thread the callback ran on, so the first assertion can require the main
            // thread.
            boolean onMain = Looper.myLooper() == Looper.getMainLooper();
            events.add(statusCode + " " + new String(binaryData) + (onMain ? " main" : " other"));
        }

        @Override
        public void onFailure(Throwable error, String content) {
            events.add("failure " + ((HttpResponseException) error).getStatusCode());
        }

        @Override
        public void onFinish() {
            events.add("finish");
        }
    }
}
