/*
 * Callbacks that ReferencePbHandler feeds: onOriginalMsg sees each message first, then one typed
 * method receives the fields unpacked from the bundle.
 */
package com.galrero.pbmobile.hq;

import android.os.Bundle;

import net.minidev.json.JSONObject;

public interface ReferenceHandlerInterface {
  /**
   * The default body forwards to ReferenceHandlerInterfaceDefaults.
   */
  default void onOriginalMsg(int what, Bundle data) {
    ReferenceHandlerInterfaceDefaults.onOriginalMsg(this, what, data);
  }
  
  void onDataAllReturn(int moduleId, int requestNo, int functionNo, long errorCode, int reservId, JSONObject jData);
  
  void onDataPush(int moduleId, int requestNo, int functionNo, long errorCode, int reservId, JSONObject jData);
  
  void onDataCurStatus(int moduleId, int requestNo, int functionNo, long errorCode, int status, JSONObject jData);
  
  void onOtherMessage(int what, Bundle data);
}
