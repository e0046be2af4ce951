// Stand-in for the native update service (libPoboUpdateDataJNI): checks the app's version against the update the run handed the stand-in.
package com.galrero.enginestandin;

import com.galrero.updatemodule.NativePbUpdateService;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Requests answer under their function number: 1 version check, 2 download, 3 update,
 * 4 feedback. The version check offers the held update when it is newer than the version the app
 * began its session with, and fails when none is held; the stand-in holds no resources, so the
 * other requests fail. No interrupted update is kept, so every session starts at step 0.
 */
@Implements(value = NativePbUpdateService.class, isInAndroidSdk = false)
public class ShadowNativePbUpdateService {

    /** What the app began its last update session with: AppVersion, ResOwner, PriCompanyID. */
    private static JSONObject session = new JSONObject();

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

    /** The last session's versions and the step to resume from, always 0 here. */
    @Implementation
    protected int GetUpdateAppInfo(byte[] appInfos, int nCount, String szParam) {
        JSONObject info = new JSONObject(session());
        info.put("UpdateStep", "0");
        return PbEngineStandIn.copy(appInfos, nCount, PbEngineStandIn.bytes(info.toJSONString())) ? 0 : -1;
    }

    /** Mode 0 starts a session; mode 1 asks for the step to resume from, always 0 here. */
    @Implementation
    protected int BeginUpdate(int nAppId, String szParam) {
        JSONObject params = PbEngineStandIn.parseObject(szParam);
        JSONObject begun = new JSONObject();
        for (String key : new String[] {"AppVersion", "ResOwner", "PriCompanyID"}) {
            begun.put(key, params.getAsString(key));
        }
        synchronized (ShadowNativePbUpdateService.class) {
            session = begun;
        }
        return 0;
    }

    @Implementation
    protected int EndUpdate(String szParam) {
        return 0;
    }

    @Implementation
    protected int RequestVersionCheck(int nAppId, int nResourceId, String szParam) {
        JSONObject update = PbEngineStandIn.appUpdate();
        if (update == null) {
            return fail(1);
        }
        JSONObject begun = session();
        JSONArray verList = new JSONArray();
        if (isNewer(update.getAsString("RemoteVer"), begun.getAsString("AppVersion"))) {
            verList.add(update);
        }
        JSONObject reply = new JSONObject();
        reply.put("RetCode", "0");
        reply.put("RetDesc", "");
        reply.put("ResOwner", begun.getAsString("ResOwner"));
        reply.put("PriCompanyID", begun.getAsString("PriCompanyID"));
        reply.put("VerList", verList);
        int requestNo = PbEngineStandIn.nextRequestNo();
        PbEngineStandIn.answer(PbEngineStandIn.UPDATE, 0, 0, 0, requestNo, 1, 0, reply.toJSONString());
        return requestNo;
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

    private static synchronized JSONObject session() {
        return session;
    }

    /** Compares the app's four version parts ("5.3.19.0"); a remote version's build part is left out. */
    private static boolean isNewer(String remote, String local) {
        String[] remoteParts = remote == null ? new String[0] : remote.split("\\.");
        String[] localParts = local == null ? new String[0] : local.split("\\.");
        for (int i = 0; i < 4; i++) {
            int difference = part(remoteParts, i) - part(localParts, i);
            if (difference != 0) {
                return difference > 0;
            }
        }
        return false;
    }

    private static int part(String[] parts, int index) {
        return index < parts.length ? PbEngineStandIn.number(parts[index], 0) : 0;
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
