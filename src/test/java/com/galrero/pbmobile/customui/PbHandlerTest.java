/*
 * Robolectric test of PbHandler's shared handling of an expired certification token. A loopback
 * HTTP server on a free port counts requests and answers every one with an empty JSON object. The
 * global config points the certification address at that server, and a set-up activity is pushed
 * onto PbActivityStack so a dialog has a window to show in. The test sends an expired-token
 * message, waits for a dialog, and expects exactly one request and a data-format error message
 * rather than a new round of asking.
 */
package com.galrero.pbmobile.customui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.widget.TextView;

import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.PbApplication;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.uidefine.PbUIMsgDef;
import com.sun.net.httpserver.HttpServer;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
@Config(application = PbApplication.class)
public class PbHandlerTest {

    @Test
    public void aMalformedCertifyAnswerIsShownOnceInsteadOfBeingAskedAgain() throws Exception {
        AtomicInteger asked = new AtomicInteger();
        // Port 0 lets the system pick a free port, which is read back through getAddress when the
        // address is built, so runs never clash over a fixed port.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Every path answers 200 with "{}", a body that carries no login user, which is the
        // malformed answer the handler has to report.
        server.createContext("/", exchange -> {
            asked.incrementAndGet();
            byte[] body = "{}".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        });
        server.start();
        try {
            // The config center message places the server's address under body.reg.serverUrl,
            // which is how the certification request is steered to this server.
            PbGlobalData.getInstance().setConfigCenterMsg((JSONObject) JSONValue.parse(
                    "{\"body\":{\"reg\":{\"serverUrl\":\"http://127.0.0.1:" + server.getAddress().getPort() + "/sso/\"}}}"));
            PbGlobalData.getInstance().setHQUserInfo("13800000000", "123456", false, false, 0);
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            // The activity is created, started and resumed before it is pushed, so the dialog the
            // test waits for has a live window to attach to.
            PbActivityStack.getInstance().addActivity(activity);
            // Only preHandleMessage runs, so the test covers the shared handling and nothing a
            // subclass adds.
            PbHandler handler = new PbHandler() {
                @Override
                public void handleMessage(Message msg) {
                    preHandleMessage(msg);
                }
            };

            // the token has expired: certification is asked again, and its answer lacks the login user
            Message expired = handler.obtainMessage(PbUIMsgDef.MSG_UI_MODULE_REG_TOKEN);
            Bundle data = new Bundle();
            data.putSerializable("jData", (JSONObject) JSONValue.parse("{\"err\":0,\"data\":\"认证过期\"}"));
            expired.setData(data);
            handler.sendMessage(expired);
            // Real time has to pass for the server to answer, so the loop alternates a 100 ms
            // sleep with draining the main looper. It runs up to 50 rounds, about five seconds,
            // and stops as soon as any dialog exists.
            for (int i = 0; i < 50 && ShadowDialog.getLatestDialog() == null; i++) {
                Thread.sleep(100);
                ShadowLooper.idleMainLooper();
            }

            // A count of exactly 1 shows that the empty answer was not followed by another
            // certification request.
            assertEquals(1, asked.get());
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            assertEquals("服务器返回数据格式错误！",
                    ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_msg)).getText().toString());
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            server.stop(0);
        }
    }
}
