/*
 * Starts the real platform modules under Robolectric and drives the quote and trade modules
 * through PbPlatMainController, with data seeded into PbEngineStandIn before each request. Replies
 * arrive asynchronously through the PbUICallbackInterface that is registered on the controller.
 * Here that is a Recorder, which turns each callback into a space-separated line in calls. Tests
 * block in await until a line with a given prefix shows up or five seconds pass. startModules and
 * stopModules bracket every test so that later tests get the app's own callback and running
 * modules back.
 */
package com.galrero.platform.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.enginestandin.PbEngineStandIn;
import com.galrero.hqunit.PbHQService;
import com.galrero.platform.PbPlatMainController;
import com.galrero.platform.data.PbUICallbackInterface;
import com.galrero.tradeModule.PbTradeRequestService;
import com.galrero.tradespeedunit.PbTradeSpeedService;
import com.galrero.updatemodule.PbUpdateService;
import com.galrero.yuntzmodule.PbYunTZRequestService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PbPlatMainControllerImplTest {

    /**
     * Shared between callback threads and the test thread: every read and write holds its monitor,
     * and record wakes waiters through it. JUnit builds a new instance for each test, so every
     * test starts with an empty list.
     */
    private final List<String> calls = new ArrayList<String>();
    private PbUICallbackInterface appCallback;

    @Before
    public void startModules() {
        // The order is reset engine data, initialise with the application, save the app's
        // callback, register the recorder, then start the modules. The saved callback is what
        // stopModules restores.
        PbEngineStandIn.reset();
        PbPlatMainController controller = PbPlatMainController.getInstance();
        controller.initialize(RuntimeEnvironment.getApplication());
        appCallback = controller.getPoboDataCallBack();
        controller.registerDataCallBack(new Recorder());
        controller.startModule();
    }

    @After
    public void stopModules() {
        PbPlatMainController.getInstance().destroy();
        // the app's own wiring back, for the tests that run after this one in the same process
        PbPlatMainController.getInstance().registerDataCallBack(appCallback);
        // Modules are started again after destroy, so later tests in the same process find them
        // registered.
        PbPlatMainController.getInstance().startModule();
    }

    @Test
    public void startedModulesAreFoundByTheNamesTheAppAsksForUntilDestroyed() {
        assertTrue(module("PbModuleHQ") instanceof PbHQService);
        assertTrue(module("PbModuleTrade") instanceof PbTradeRequestService);
        assertTrue(module("PbModuleTradeSpeed") instanceof PbTradeSpeedService);
        assertTrue(module("PbModuleUpgrade") instanceof PbUpdateService);
        assertTrue(module("PbModuleYunTZ") instanceof PbYunTZRequestService);

        // After destroy, lookups by name return null until startModule runs again.
        PbPlatMainController.getInstance().destroy();
        assertNull(module("PbModuleHQ"));
        assertNull(module("PbModuleTrade"));
    }

    @Test
    public void quoteRequestComesBackWithTheQuoteHandedIn() throws Exception {
        // Market, instrument and quote are seeded before connecting, so the quote request has data
        // to return.
        PbEngineStandIn.putMarket(1000, "SH", "上海");
        PbEngineStandIn.putInstrument(1000, "600000", "浦发银行", 2, 100, 100, 1);
        PbEngineStandIn.putQuote(1000, "600000", "{\"29\":\"1023\",\"23\":\"1000\"}");
        PbHQService hq = (PbHQService) module("PbModuleHQ");

        assertEquals(0, hq.HQConnect(0, "{\"market\":[\"1000\"]}"));
        // Recorder writes status lines as "status", module id, status, then data. The connect must
        // therefore report status 4 with the market list it was given.
        assertEquals("status 90000 4 {\"Markets\":[\"1000\"]}", await("status 90000 4 "));
        // The reply is not checked; the test just waits for this status before it asks for a
        // quote.
        await("status 90000 20 ");

        int requestNo = hq.HQQueryQuotation(800000, 800000, "{\"2\":[{\"3\":\"1000\",\"4\":\"600000\"}]}");
        // Recorder's layout is moduleID, Reservid, hOwner, hRecv, reqNo, functionNo, errorCode,
        // data. So the prefix requires module 90000, Reservid 0, both handles 800000, the returned
        // request number, function 10 and error 0 before the JSON.
        String answer = await("all 90000 0 800000 800000 " + requestNo + " 10 0 ");
        assertTrue(answer, answer.contains("\"29\":\"1023\""));
        assertTrue(answer, answer.contains("\"10\":\"600000\""));
    }

    @Test
    public void tradeLoginComesBackOnTheNewConnection() throws Exception {
        PbEngineStandIn.putAccount("880001", "135790", "{\"74\":\"张三\"}");
        PbTradeRequestService trade = (PbTradeRequestService) module("PbModuleTrade");

        byte[] message = new byte[4096];
        int cid = trade.WTUserLogin(802002, 802002, "8".getBytes(), "0".getBytes(), "880001".getBytes(),
                "135790".getBytes(), 1, "{}", message, message.length);
        assertTrue(cid >= 0);

        // The connection id comes back in the Reservid slot, followed by the two handles 802002
        // that were passed in.
        String answer = await("all 90002 " + cid + " 802002 802002 ");
        // " 6011 0 {" pins the functionNo, the errorCode and the start of the JSON data, because
        // those are the last three fields Recorder writes.
        assertTrue(answer, answer.contains(" 6011 0 {"));
        assertTrue(answer, answer.contains("张三"));

        byte[] list = new byte[1024];
        // The list is written into the caller's buffer as UTF-8 JSON, and it must name the
        // connection made above under "CID".
        assertEquals(0, trade.WTGetLoginList(list.length, list));
        assertTrue(new String(list, "UTF-8").contains("\"CID\":" + cid));
    }

    private static Object module(String name) {
        PbModuleObject holder = new PbModuleObject();
        PbPlatMainController.getInstance().queryModule(name, 0, holder);
        return holder.mModuleObj;
    }

    /** Waits for the first callback that starts with prefix. */
    private String await(String prefix) throws InterruptedException {
        // The deadline is fixed once, and each wait uses only the time left, so spurious wakeups
        // or unrelated callbacks cannot stretch the total past five seconds. Every pass scans the
        // whole list, so a callback that arrived before await was called is found too.
        long end = System.currentTimeMillis() + 5000;
        synchronized (calls) {
            while (true) {
                for (String call : calls) {
                    if (call.startsWith(prefix)) {
                        return call;
                    }
                }
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    throw new AssertionError("no callback " + prefix + " in " + calls);
                }
                calls.wait(left);
            }
        }
    }

    /**
     * Adding and notifying under the same monitor that await waits on means an awaiting thread
     * never misses a line.
     */
    private void record(String call) {
        synchronized (calls) {
            calls.add(call);
            calls.notifyAll();
        }
    }

    /**
     * Only DataAllReturn, DataPush and ModulCurStatus are recorded; the other two callbacks are
     * accepted and dropped.
     */
    private class Recorder implements PbUICallbackInterface {
        public boolean DataAllReturn(int moduleID, int Reservid, int hOwner, int hRecv, int reqNo, int functionNo,
                long errorCode, int isLastPack, int JsonDataSize, String jsonData) {
            record("all " + moduleID + " " + Reservid + " " + hOwner + " " + hRecv + " " + reqNo + " " + functionNo
                    + " " + errorCode + " " + jsonData);
            return true;
        }

        public boolean DataRepReturn(int ModuleID, int Reservid, int hOwner, int hRecv, int ReqNo, int FunctionNo,
                int AllFrame, int CurFrame, int JsonDataSize, String jsonData) {
            return true;
        }

        public boolean DataPush(int ModuleID, int Reservid, int FunctionNo, int JsonDataSize, String jsonData) {
            record("push " + ModuleID + " " + FunctionNo + " " + jsonData);
            return true;
        }

        public boolean DataTimeOut(int ModuleID, int Reservid, int hOwner, int hRecv, int ReqNo, int FunctionNo) {
            return true;
        }

        public boolean ModulCurStatus(int ModuleID, int Reservid, int Status, int JsonDataSize, String jsonData) {
            record("status " + ModuleID + " " + Status + " " + jsonData);
            return true;
        }
    }
}
