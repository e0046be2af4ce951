/*
 * Checks that after two stocks are saved for plate "3" and local-only mode is switched off, the
 * sequence number returned by updateLocaltoCloud equals the reqId of a DataAllReturn callback
 * whose packentTotalNum is 5. A local HttpServer on a free port is written into
 * PbSelfStockConstants.SelfSTOCK_PATH_YUN as the cloud address. The test callback only queues
 * reqIds, and the assertion blocks on that queue until the service calls back.
 */
package com.galrero.pbselfstock.service;

import static org.junit.Assert.assertEquals;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.platModule.PbModuleCallbackInterface;
import com.galrero.pbselfstock.constant.PbSelfStockConstants;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PbSelfStockServiceTest {

    @Test
    public void theCloudListAfterAnUploadComesUnderTheUploadsSequence() throws Exception {
        // the cloud: the upload is taken, its plates' stamps and then plate 3's list are given back
        HttpServer cloud = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Each request body is matched by substring, in this order: a body naming addstock gets a
        // result and timestamp, one holding "type":1 gets a single entry for plate 3 with its
        // timestamp, and any other body gets plate 3's stock list.
        cloud.createContext("/", exchange -> {
            String request = read(exchange.getRequestBody());
            String answer = request.contains("addstock") ? "{\"result\":\"0\",\"timestamp\":\"20240102\"}"
                    : request.contains("\"type\":1") ? "{\"data\":[{\"plateid\":\"3\",\"timestamp\":\"20240102\"}]}"
                    : "{\"plateid\":\"3\",\"data\":[{\"market\":\"1000\",\"code\":\"600000\"}]}";
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        cloud.start();
        try {
            // The server was created on port 0, so the system picked a free port, and the real
            // port has to be read back from the started server to build the URL.
            PbSelfStockConstants.SelfSTOCK_PATH_YUN = "http://127.0.0.1:" + cloud.getAddress().getPort() + "/";
            PbPreferenceEngine.getInstance().init(RuntimeEnvironment.getApplication());
            // The capacity is 4, so add throws IllegalStateException if a fifth matching callback
            // arrives before the queue is read.
            BlockingQueue<Integer> cloudLists = new ArrayBlockingQueue<>(4);
            PbSelfStockService service = PbSelfStockService.getInstance();
            service.init(RuntimeEnvironment.getApplication(), 7, new Callback() {
                @Override
                public boolean DataAllReturn(int moduleid, int seqid, int errorNo, int dataid, int reqId,
                        int packentTotalNum, long timestamp, int nCurMaxSeq, int errorInfo, String dataBuf) {
                    // Only callbacks with packentTotalNum 5 reach the queue, and every callback
                    // returns true.
                    if (packentTotalNum == 5) {
                        cloudLists.add(reqId);
                    }
                    return true;
                }
            }, true);
            service.addSelfStock(1, 2, "3", "[{\"market\":\"1000\",\"code\":\"600000\"}]");
            service.addSelfStock(1, 2, "3", "[{\"market\":\"1000\",\"code\":\"600036\"}]");
            // This parameter change, with localonly false, a token and a user id, comes before the
            // sync call and after the two adds, which use the same plate "3" that the fake cloud
            // answers for.
            service.modifySelfStockParam("{\"localonly\":\"false\",\"token\":\"t1\",\"userid\":\"u1\"}");

            int sequence = service.updateLocaltoCloud(1, 2, "3");
            // poll waits up to 10 s and returns null on timeout, and a null fails the comparison
            // with the boxed sequence.
            assertEquals(Integer.valueOf(sequence), cloudLists.poll(10, TimeUnit.SECONDS));
        } finally {
            cloud.stop(0);
        }
    }

    /**
     * Reads the stream to its end in 4 KB chunks and decodes the bytes as UTF-8.
     */
    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            body.write(buffer, 0, n);
        }
        return body.toString("UTF-8");
    }

    /**
     * DataAllReturn is left abstract, so each test supplies only that method, while the other
     * callbacks ignore their data and return true.
     */
    private abstract static class Callback implements PbModuleCallbackInterface {
        @Override
        public boolean DataPush(int moduleid, int dataid, int snapLen, int timestamp, String dataBuf) {
            return true;
        }

        @Override
        public boolean DataRepReturn(int moduleid, int seqid, int errorNo, int dataid, int reqid, int packageNo,
                int packentTotalNum, int nCurMaxSeq, int errorInfo, String dataBuf) {
            return true;
        }

        @Override
        public boolean DataTimeOut(int moduleid, int seqid, int dataid, int reqid, int packageNo, int packentTotalNum) {
            return true;
        }

        @Override
        public boolean ModuleCurStatus(int moduleid, int dataid, int reqid, int packageNo, String dataBuf) {
            return true;
        }
    }
}
