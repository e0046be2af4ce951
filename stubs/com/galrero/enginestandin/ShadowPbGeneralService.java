// Stand-in for the native general engine service (PBGP requests): there is no general server here, so requests are refused.
package com.galrero.enginestandin;

import com.galrero.generalmodule.PbGeneralModule;
import com.galrero.generalmodule.PbGeneralService;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = PbGeneralService.class, isInAndroidSdk = false)
public class ShadowPbGeneralService {

    @Implementation
    protected String GetModulName() {
        return PbGeneralModule.MODULE_NAME;
    }

    @Implementation
    protected int GetVersion() {
        return 0;
    }

    @Implementation
    protected int GetRunStatus() {
        return 0;
    }

    @Implementation
    protected int PBGPSetSessionInfo(String envInfo) {
        return 0;
    }

    @Implementation
    protected int PBGPActiveSession() {
        return -1;
    }

    @Implementation
    protected int PBGPSendAsyncRequest(int owner, int receiver, int cmdId, String requestJson, int requestLen) {
        return -1;
    }

    @Implementation
    protected int PBGPSendSyncRequest(int cmdId, String requestJson, int requestLen) {
        return -1;
    }

    @Implementation
    protected int PBGPReadSyncResponse(int handle, byte[] buffer, int bufferLen) {
        return -1;
    }
}
