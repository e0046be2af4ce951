/*
 * Checks the platform's module registry and callback routing through their public entry points.
 * Modules registered with PbAPIManagerImpl are looked up by name through PbPlatMainController, so
 * both sides share one registry. Callbacks raised on PbModuleCallbackImpl must reach whichever
 * PbUICallbackInterface was last registered on the controller. The second test swaps that callback
 * for a recorder and must put the app's own callback back when it ends.
 */
package com.galrero.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.platform.api.PbAPIManagerImpl;
import com.galrero.platform.data.PbModuleCallbackImpl;
import com.galrero.platform.data.PbUICallbackInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PbPlatMainControllerTest {

    @Test
    public void registeredModuleIsFoundByNameUntilUnregistered() {
        Object service = new Object();
        // The exact object is registered so that assertSame can prove the lookup hands back that
        // instance, not a copy.
        PbAPIManagerImpl.getInstance().RegModule("PbModuleTest", 0, service);

        PbModuleObject found = new PbModuleObject();
        PbPlatMainController.getInstance().queryModule("PbModuleTest", 0, found);
        assertSame(service, found.mModuleObj);

        PbModuleObject unknown = new PbModuleObject();
        PbPlatMainController.getInstance().queryModule("PbModuleUnknown", 0, unknown);
        // An unknown name leaves the holder's mModuleObj null rather than throwing.
        assertNull(unknown.mModuleObj);

        PbAPIManagerImpl.getInstance().UnRegModule("PbModuleTest", 0, null);
        // The same holder that was filled above is reused. Passing the test therefore also shows
        // that a failed lookup overwrites mModuleObj with null instead of leaving the old object
        // in place.
        PbPlatMainController.getInstance().queryModule("PbModuleTest", 0, found);
        assertNull(found.mModuleObj);
    }

    @Test
    public void moduleCallbacksReachTheRegisteredUiCallback() {
        final List<String> calls = new ArrayList<String>();
        // The app's callback is saved before it is replaced, so the finally block can restore it.
        PbUICallbackInterface appCallback = PbPlatMainController.getInstance().getPoboDataCallBack();
        PbPlatMainController.getInstance().registerDataCallBack(new PbUICallbackInterface() {
            public boolean DataAllReturn(int moduleID, int Reservid, int hOwner, int hRecv, int reqNo,
                    int functionNo, long errorCode, int isLastPack, int JsonDataSize, String jsonData) {
                calls.add("all " + moduleID + " " + reqNo + " " + errorCode + " " + jsonData);
                return true;
            }

            public boolean DataRepReturn(int ModuleID, int Reservid, int hOwner, int hRecv, int ReqNo,
                    int FunctionNo, int AllFrame, int CurFrame, int JsonDataSize, String jsonData) {
                return true;
            }

            public boolean DataPush(int ModuleID, int Reservid, int FunctionNo, int JsonDataSize, String jsonData) {
                calls.add("push " + ModuleID + " " + FunctionNo + " " + jsonData);
                return true;
            }

            public boolean DataTimeOut(int ModuleID, int Reservid, int hOwner, int hRecv, int ReqNo, int FunctionNo) {
                return true;
            }

            public boolean ModulCurStatus(int ModuleID, int Reservid, int Status, int JsonDataSize, String jsonData) {
                calls.add("status " + ModuleID + " " + Status);
                return true;
            }
        });
        // The finally restores the app's callback even when an assertion fails, so tests that run
        // later in the same process still reach the real callback.
        try {
            PbModuleCallbackImpl callback = PbModuleCallbackImpl.getInstance();
            // Only some fields reach the recorder. With moduleID 90000, reqNo 7, errorCode 5 and
            // data "{}", this call is recorded as "all 90000 7 5 {}".
            callback.DataAllReturn(90000, 0, 1, 2, 7, 6001, 5L, 1, 2, "{}");
            callback.DataPush(90002, 0, 56005, 2, "{}");
            // The entry point is spelled ModuleCurStatus here, while the interface method it must
            // reach is ModulCurStatus.
            callback.ModuleCurStatus(90000, 0, 3, 0, "");

            // Exactly three entries, in call order, show that each call is forwarded once and that
            // nothing else is routed to the callback in between.
            assertEquals(3, calls.size());
            assertEquals("all 90000 7 5 {}", calls.get(0));
            assertEquals("push 90002 56005 {}", calls.get(1));
            assertEquals("status 90000 3", calls.get(2));
        } finally {
            PbPlatMainController.getInstance().registerDataCallBack(appCallback);
        }
    }
}
