/*
 * Both callbacks take the same six values, so a reply and a time-out carry the module, request and
 * function numbers, error code, reserved id and JSON data.
 */
package com.galrero.pbmobile.hq;

import net.minidev.json.JSONObject;

/**
 * The second receiver of ReferencePbHandler: the replies (1001) and time-outs (1003) of the
 * requests, which the first receiver does not get.
 */
public interface ReferenceTimeoutHandlerInterface {

    void onDataRepReturn(int moduleId, int requestNo, int functionNo, long errorCode, int reservId, JSONObject jData);

    void onDataTimeOut(int moduleId, int requestNo, int functionNo, long errorCode, int reservId, JSONObject jData);
}
