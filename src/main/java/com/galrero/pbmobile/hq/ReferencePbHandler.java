/*
 * Handler that forwards messages to receivers it holds only through WeakReference, so it does not
 * keep them alive. After preHandleMessage allows a message, the raw message goes to onOriginalMsg,
 * the bundle fields are read, and the message kind selects one callback. The optional timeout
 * receiver gets only the reply and time-out kinds.
 */
package com.galrero.pbmobile.hq;

import android.os.Bundle;
import android.os.Message;

import com.galrero.pbmobile.customui.PbHandler;

import java.lang.ref.WeakReference;

import net.minidev.json.JSONObject;
import com.galrero.uimanager.uidefine.PbUIMsgDef;

public class ReferencePbHandler extends PbHandler {
  
  /**
   * Once the receiver has been collected, handleMessage drops every message.
   */
  WeakReference<ReferenceHandlerInterface> referenceHolder;
  WeakReference<ReferenceTimeoutHandlerInterface> timeoutReferenceHolder;
  
  public ReferencePbHandler(ReferenceHandlerInterface referenceHandlerInterface) {
    referenceHolder = new WeakReference<>(referenceHandlerInterface);
  }
  
  public ReferencePbHandler(ReferenceHandlerInterface referenceHandlerInterface,
                            ReferenceTimeoutHandlerInterface interfacetime) {
    referenceHolder = new WeakReference<>(referenceHandlerInterface);
    timeoutReferenceHolder = new WeakReference<>(interfacetime);
  }
  
  public ReferenceHandlerInterface getReference() {
    return referenceHolder.get();
  }
  
  /**
   * Null when the handler was built with the one-argument constructor.
   */
  public ReferenceTimeoutHandlerInterface getTimeoutReference() {
    if (timeoutReferenceHolder == null)
      return null;
    return timeoutReferenceHolder.get();
  }
  
  @Override
  public void handleMessage(Message msg) {
    
    // A false result from PbHandler.preHandleMessage stops handling before any callback runs.
    if (!preHandleMessage(msg)) {
      return;
    }
    ReferenceHandlerInterface reference = getReference();
    if (reference == null) {
      return;
    }
    Bundle bundle = msg.getData();
    // Every message kind reaches onOriginalMsg, before the bundle check below.
    reference.onOriginalMsg(msg.what, msg.getData());
    if (isModuleDataMessage(msg.what)) {
      if (bundle == null) {
        return;
      }
    }
    
    // The key spellings, including "requestNO" and "functionNO", must match the sender; a missing
    // key reads as 0.
    int moduleId = bundle.getInt("moduleId");
    int reservId = bundle.getInt("reservId");
    int requestNo = bundle.getInt("requestNO");
    int functionNo = bundle.getInt("functionNO");
    Long errorcode = bundle.getLong("errorCode");
    JSONObject json = (JSONObject) bundle.getSerializable("jData");
    
    switch (msg.what) {
      case PbUIMsgDef.MSG_UI_DATA_ALL_RETURN:
        reference.onDataAllReturn(moduleId, requestNo, functionNo, errorcode, reservId, json);
        break;
      case PbUIMsgDef.MSG_UI_DATA_REP_RETURN:
        // Reply messages are dropped when no timeout receiver was given.
        if(getTimeoutReference() != null){
          getTimeoutReference().onDataRepReturn(moduleId, requestNo, functionNo, errorcode, reservId, json);
        }
        break;
      case PbUIMsgDef.MSG_UI_MODULE_CUR_STATUS:
        int status = bundle.getInt("status");
        reference.onDataCurStatus(moduleId, requestNo, functionNo, errorcode, status, json);
        break;
      case PbUIMsgDef.MSG_UI_DATA_PUSH:
        reference.onDataPush(moduleId, requestNo, functionNo, errorcode, reservId, json);
        break;
      case PbUIMsgDef.MSG_UI_DATA_TIME_OUT:
        if(getTimeoutReference() != null){
          getTimeoutReference().onDataTimeOut(moduleId, requestNo, functionNo, errorcode, reservId, json);
        }
        break;
      default:
        reference.onOtherMessage(msg.what, msg.getData());
        break;
    }
    
  }
  
  /**
   * The five message kinds that carry the module data bundle.
   */
  private boolean isModuleDataMessage(int what) {
    
    return what == PbUIMsgDef.MSG_UI_DATA_ALL_RETURN
        || what == PbUIMsgDef.MSG_UI_DATA_PUSH
        || what == PbUIMsgDef.MSG_UI_DATA_REP_RETURN
        || what == PbUIMsgDef.MSG_UI_DATA_TIME_OUT
        || what == PbUIMsgDef.MSG_UI_MODULE_CUR_STATUS;
  }
}
