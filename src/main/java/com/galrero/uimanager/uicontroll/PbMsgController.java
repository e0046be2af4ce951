/*
 * Receives the platform's UI callbacks with their data as JSON text, parses that text into a
 * JSONObject and hands it, together with the other arguments, to the matching PbUIManager notify
 * method. Parsing is the only work done here, and every callback returns true.
 */
package com.galrero.uimanager.uicontroll;

import com.galrero.platform.data.PbUICallbackInterface;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class PbMsgController implements PbUICallbackInterface {
    private PbUIManager uiManager;

    /**
     * All callbacks forward to this manager, so it must not be null.
     */
    public PbMsgController(PbUIManager pbUIManager) {
        this.uiManager = pbUIManager;
    }

    @Override
    public boolean DataAllReturn(int moduleID, int Reservid, int hOwner, int hRecv, int reqNo, int functionNo,
                                 long errorCode, int isLastPack, int JsonDataSize, String jsonData) {

        JSONObject jData = null;
        // Null or empty text leaves jData null; text that fails to parse, or parses to something
        // other than an object such as a JSON array, is logged by the catch and also leaves jData
        // null, so the manager is still called.
        if (jsonData != null && !jsonData.isEmpty()) {

            try {
                jData = (JSONObject) JSONValue.parse(jsonData);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        uiManager.notifyDataAllReturn(moduleID, Reservid, hOwner, hRecv, reqNo, functionNo, errorCode, isLastPack, JsonDataSize, jData);
        return true;
    }

    @Override
    public boolean DataRepReturn(int ModuleID, int Reservid, int hOwner, int hRecv, int ReqNo, int FunctionNo, int AllFrame, int CurFrame,
                                 int JsonDataSize, String jsonData) {
        JSONObject jData = null;
        if (jsonData != null && !jsonData.isEmpty()) {
            try {
                jData = (JSONObject) JSONValue.parse(jsonData);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        uiManager.notifyDataRepReturn(ModuleID, Reservid, hOwner, hRecv, ReqNo, FunctionNo, AllFrame, CurFrame, JsonDataSize, jData);
        return true;
    }

    @Override
    public boolean DataPush(int ModuleID, int Reservid, int FunctionNo, int JsonDataSize, String jsonData) {
        // Push text is parsed by the same rules.
        JSONObject jData = null;
        if (jsonData != null && !jsonData.isEmpty()) {
            try {
                jData = (JSONObject) JSONValue.parse(jsonData);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        uiManager.notifyDataPush(ModuleID,Reservid,FunctionNo,JsonDataSize,jData);
        return true;
    }

    @Override
    public boolean DataTimeOut(int ModuleID, int Reservid, int hOwner, int hRecv, int ReqNo, int FunctionNo) {
        uiManager.notifyDataTimeOut(ModuleID,Reservid,hOwner,hRecv,ReqNo,FunctionNo);
        return true;
    }

    @Override
    public boolean ModulCurStatus(int ModuleID, int Reservid, int Status, int JsonDataSize, String jsonData) {
        // Status text is parsed by the same rules before being forwarded.
        JSONObject jData = null;
        if (jsonData != null && !jsonData.isEmpty()) {
            try {
                jData = (JSONObject) JSONValue.parse(jsonData);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        uiManager.notifyModulCurStatus(ModuleID,Reservid,Status,JsonDataSize,jData);
        return true;
    }
}
