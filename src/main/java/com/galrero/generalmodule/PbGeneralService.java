/*
 * Java face of a native engine: every method except getInstance is native, so its work is done in
 * native code and the int results are whatever that code returns. One shared instance is handed
 * out, and async requests carry owner and receiver ids so the answer can be routed back.
 */
package com.galrero.generalmodule;

/**
 * 系统通用服务: JNI bridge to the native general engine, used by the H5 GP module. Async
 * answers come back through the platform's module callback to owner and receiver.
 */
public class PbGeneralService {
    private static PbGeneralService instance;

    /**
     * Synchronized so that two threads calling at once still get a single instance.
     */
    public static synchronized PbGeneralService getInstance() {
        if (instance == null) {
            instance = new PbGeneralService();
        }
        return instance;
    }

    private PbGeneralService() {
    }

    public native String GetModulName();

    public native int GetVersion();

    public native int GetRunStatus();

    public native int PBGPSetSessionInfo(String envInfo);

    public native int PBGPActiveSession();

    public native int PBGPSendAsyncRequest(int owner, int receiver, int cmdId, String requestJson, int requestLen);

    public native int PBGPSendSyncRequest(int cmdId, String requestJson, int requestLen);

    /**
     * Copies the answer of handle into buffer (at most bufferLen bytes) and returns its full
     * length.
     */
    public native int PBGPReadSyncResponse(int handle, byte[] buffer, int bufferLen);
}
