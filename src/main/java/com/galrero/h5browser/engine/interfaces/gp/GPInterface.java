/*
 * Calls of the general service as the H5 engine sees them: module info, session setup, and
 * requests by command id with a JSON body, with sync answers read back as a string by handle.
 */
package com.galrero.h5browser.engine.interfaces.gp;

/*------------------------------------------------------------------------
 ** gp java接口文件: 系统通用服务
 ------------------------------------------------------------------------*/
public interface GPInterface
{
    String gpGetModulName();

    int gpGetVersion();

    int gpGetRunStatus();

    int gpSetSessionInfo(String envInfo);

    int gpActiveSession();

    int gpSendAsyncRequest(int cmdId, String requestJson);

    int gpSendSyncRequest(int cmdId, String requestJson);

    String gpReadSyncResponse(int handle);
}
