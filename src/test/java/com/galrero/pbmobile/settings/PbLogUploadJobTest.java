/*
 * Sends a day's crash log to a local HTTP server and checks what arrives. appStarted starts a JDK
 * HttpServer at the host, port and path that getCrashLogServer() returns, and its handler records
 * the request path and the raw body. The handler runs on the server's threads, so the fields it
 * writes are volatile for the test thread that reads them. The test puts a log file into a day
 * folder under CRASH_LOG_DIR, uploads it with a phone number after a confirm dialog, and waits
 * until the list is empty before it checks the server and the folder.
 */
package com.galrero.pbmobile.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.pbmobile.PbApplication;
import com.galrero.pbmobile.PbCrashHandler;
import com.galrero.pbmobile.PbMobileApplication;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.PbGlobalData;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = PbApplication.class)
public class PbLogUploadJobTest {

    private HttpServer logServer;
    private volatile String askedPath;
    private volatile String received;

    @Before
    public void appStarted() throws Exception {
        PbGlobalData.getInstance().initAppPrivate(PbMobileApplication.getInstance());
        PbMobileApplication.APP_STATUS = PbMobileApplication.APP_STATUS_NORMAL;
        // the log server of this run, where the shipped config centre's logSetting points
        URI server = URI.create(PbGlobalData.getInstance().getCrashLogServer());
        // Requires the loopback host, so the server binds only locally and the test fails early if
        // the configuration points elsewhere.
        assertEquals("127.0.0.1", server.getHost());
        logServer = HttpServer.create(new InetSocketAddress(server.getHost(), server.getPort()), 0);
        // HttpServer matches contexts by path prefix, so the upload path below the configured path
        // also reaches this handler.
        logServer.createContext(server.getPath(), exchange -> {
            askedPath = exchange.getRequestURI().getPath();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            InputStream in = exchange.getRequestBody();
            byte[] chunk = new byte[4096];
            // Copies the whole body in 4 KB chunks until read returns -1.
            for (int n; (n = in.read(chunk)) > 0; ) {
                body.write(chunk, 0, n);
            }
            // ISO-8859-1 maps every byte to exactly one char, so the zip bytes do not break the
            // decoding and the ASCII form fields can still be searched for.
            received = new String(body.toByteArray(), StandardCharsets.ISO_8859_1);
            byte[] answer = "{\"code\":0}".getBytes(StandardCharsets.UTF_8);
            // The fixed length must equal the bytes written before close ends the exchange.
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        logServer.start();
    }

    @After
    public void appStopped() {
        PbMobileApplication.APP_STATUS = PbMobileApplication.APP_STATUS_KILLED;
        // Stops at once without waiting for open exchanges, which frees the port for the next
        // test.
        logServer.stop(0);
    }

    private static void settle(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            Thread.sleep(100);
            // Each round sleeps 100 ms and advances the looper clock by 100 ms, so timed messages
            // run too.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private static void tapButton(Dialog dialog, String text) {
        // Checks the text on the dialog's positive button before it clicks it.
        TextView button = (TextView) dialog.findViewById(R.id.btn_pos);
        assertEquals(text, button.getText().toString());
        button.performClick();
    }

    @Test
    public void aDaysCrashLogReachesTheLogServer() throws Exception {
        // a day's log where the app's crash handler keeps it
        File day = new File(PbCrashHandler.CRASH_LOG_DIR, "20240131");
        day.mkdirs();
        Files.write(new File(day, "2024-01-31-09-30-00.txt").toPath(),
                "java.lang.IllegalStateException: quote list".getBytes(StandardCharsets.UTF_8));

        Intent intent = new Intent(PbMobileApplication.getInstance(), PbLogUploadActivity.class);
        intent.putExtra("pageId", 905012);
        PbLogUploadActivity page = Robolectric.buildActivity(PbLogUploadActivity.class, intent).setup().get();
        ListView days = (ListView) page.findViewById(R.id.lv_log_list);
        // The only day present is the first child; its title is the folder name written as a date.
        View row = days.getChildAt(0);
        assertTrue(row.getHeight() > 0);
        assertEquals("2024年01月31日", ((TextView) row.findViewById(R.id.tv_trade_type_name)).getText().toString());

        ((EditText) page.findViewById(R.id.et_phone)).setText("13800000000");
        TextView upload = (TextView) page.findViewById(R.id.btn_upload);
        assertEquals("上传", upload.getText().toString());
        upload.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertNotNull(confirm);
        assertTrue(((TextView) confirm.findViewById(R.id.txt_msg)).getText().toString().contains("2024年01月31日"));
        tapButton(confirm, "上传");
        // Waits up to 50 rounds, about 5 s, and stops as soon as the list's adapter is empty.
        for (int i = 0; i < 50 && days.getAdapter().getCount() > 0; i++) {
            settle(1);
        }

        // The request path is the upload path followed by the JGID.
        assertEquals("/crashlog/upload/" + PbGlobalData.getInstance().getJGID(), askedPath);
        assertTrue(received, received.contains("13800000000"));
        // The zip's file name is the day folder's name with ".zip" added.
        assertTrue(received, received.contains("filename=\"20240131.zip\""));
        // uploaded, the day's log is gone from the list and from the folder
        assertEquals(0, days.getAdapter().getCount());
        assertFalse(day.exists());
    }
}
