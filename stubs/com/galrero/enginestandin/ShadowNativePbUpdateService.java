// Stand-in for the native update service (libPoboUpdateDataJNI): there is no update server here, so every update request fails.
package com.galrero.enginestandin;

import com.galrero.updatemodule.NativePbUpdateService;

import net.minidev.json.JSONObject;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Requests answer with error -1 under their function number: 1 version check, 2 download,
 * 3 update, 4 feedback. No interrupted update is kept, so every session starts at step 0.
 */
@Implements(value = NativePbUpdateService.class, isInAndroidSdk = false)
public class ShadowNativePbUpdateService {

    @Implementation
    protected int Init() {
        return 0;
    }

    @Implementation
    protected String GetModulName() {
        return ShadowNativePbUpdateModule.SERVICE_NAME;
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
    protected int GetUpdateAppInfo(byte[] appInfos, int nCount, String szParam) {
        return -1;
    }

    /** Mode 0 starts a session; mode 1 asks for the step to resume from, always 0 here. */
    @Implementation
    protected int BeginUpdate(int nAppId, String szParam) {
        return 0;
    }

    @Implementation
    protected int EndUpdate(String szParam) {
        return 0;
    }

    @Implementation
    protected int RequestVersionCheck(int nAppId, int nResourceId, String szParam) {
        return fail(1);
    }

    @Implementation
    protected int RequestUpdateResource(int nAppId, int nResourceId, String szParam) {
        return fail(3);
    }

    @Implementation
    protected int RequestDownloadResource(int nAppId, int nResourceId, String szParam) {
        return fail(2);
    }

    @Implementation
    protected int RequestUpdateFeedback(int nAppId, int nResourceId, String szParam) {
        return fail(4);
    }

    @Implementation
    protected int ResetUpdateStep(String szParam) {
        return 0;
    }

    private static int fail(int functionNo) {
        int requestNo = PbEngineStandIn.nextRequestNo();
        JSONObject reply = new JSONObject();
        reply.put("RetCode", "-1");
        reply.put("RetDesc", "no update server");
        PbEngineStandIn.answer(PbEngineStandIn.UPDATE, 0, 0, 0, requestNo, functionNo, -1, reply.toJSONString());
        return requestNo;
    }
}
