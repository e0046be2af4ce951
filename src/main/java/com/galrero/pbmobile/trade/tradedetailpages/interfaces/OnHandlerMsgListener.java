/*
 * Receiver side of the trade message handler. The handler unpacks each message into a JSON payload
 * plus module id, reserved id, function number, data size, request number and error number, and
 * passes them to onPreProcessMsg. One false return ends handling for that message. Otherwise
 * exactly one of the typed callbacks runs for each listener, chosen by the message's what.
 * Messages outside the known codes arrive at onOtherMsgReceived along with the raw Message.
 */
package com.galrero.pbmobile.trade.tradedetailpages.interfaces;

import android.os.Bundle;
import android.os.Message;

import net.minidev.json.JSONObject;

/**
 * Listener of TradeDetailHandler: each registered listener first pre-processes every message, then
 * gets the callback that matches the message's what (1000 to 1004, others to onOtherMsgReceived).
 */
public interface OnHandlerMsgListener {

    /**
     * @return true to go on with the message, false to stop it for every listener
     */
    boolean onPreProcessMsg(JSONObject jData, int moduleId, int reservId, int functionNO,
                            int size, int requestNO, int errorNo);

    /**
     * The only callback that also receives a Bundle alongside the unpacked fields.
     */
    void onModuleCurrentStatus(Bundle bundle, JSONObject jData, int moduleId, int reservId,
                               int functionNO, int size, int requestNO, int errorNo);

    void onDataAllReturn(JSONObject jData, int moduleId, int reservId, int functionNO, int size,
                         int requestNO, int errorNo);

    void onDataRepReturn(JSONObject jData, int moduleId, int reservId, int functionNO, int size,
                         int requestNO, int errorNo);

    void onDataPush(JSONObject jData, int moduleId, int reservId, int functionNO, int size,
                    int requestNO, int errorNo);

    void onDataTimeOut(JSONObject jData, int moduleId, int reservId, int functionNO, int size,
                       int requestNO, int errorNo);

    /**
     * Gets the raw Message, so listeners can read fields that the unpacking step does not pass on.
     */
    void onOtherMsgReceived(Message msg, JSONObject jData, int moduleId, int reservId,
                            int functionNO, int size, int requestNO, int errorNo);
}
