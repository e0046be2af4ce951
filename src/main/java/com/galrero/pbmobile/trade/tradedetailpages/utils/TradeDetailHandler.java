/*
 * A Handler that fans each UI message out to a list of listeners. It drops messages with no
 * bundle, messages that preHandleMessage rejects, and module 90002 messages whose reservId is not
 * the current cid. It then unpacks the request fields and an error number, and lets every listener
 * veto the message before dispatching by msg.what. Listeners sit in a CopyOnWriteArrayList, so
 * adding or removing one inside a callback does not disturb the current dispatch; the change
 * applies to the next message.
 */
package com.galrero.pbmobile.trade.tradedetailpages.utils;

import android.os.Bundle;
import android.os.Message;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.trade.tradedetailpages.interfaces.OnHandlerMsgListener;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.tools.PbSTEPDefine;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minidev.json.JSONObject;
import com.galrero.uimanager.uidefine.PbUIMsgDef;

public class TradeDetailHandler extends PbHandler {

    /**
     * Iteration works on a snapshot of the list. Null entries may be stored and are skipped at
     * dispatch, and duplicates are allowed and get called once per entry.
     */
    private final List<OnHandlerMsgListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * A null or zero-length argument is ignored; otherwise the listeners are appended in argument
     * order.
     */
    public void addOnMsgListeners(OnHandlerMsgListener... onHandleMsgListener) {
        if (PbTradeDetailUtils.isListEmpty(onHandleMsgListener)) {
            return;
        }
        Collections.addAll(listeners, onHandleMsgListener);
    }

    public boolean contains(OnHandlerMsgListener onHandleMsgListener) {
        return listeners.contains(onHandleMsgListener);
    }

    /**
     * The index is clamped: a negative value inserts at the front and one past the end appends.
     * For example, with three listeners and where 7, the listener goes to index 3.
     */
    public void addOnMsgListeners(OnHandlerMsgListener onHandleMsgListener, int where) {
        if (PbTradeDetailUtils.isListEmpty(listeners)) {
            listeners.add(onHandleMsgListener);
            return;
        }

        if (where < 0) {
            listeners.add(0, onHandleMsgListener);
        } else if (where > listeners.size() - 1) {
            listeners.add(onHandleMsgListener);
        } else {
            listeners.add(where, onHandleMsgListener);
        }
    }

    /**
     * The index is clamped as in the insert method: with three listeners, where 9 removes the last
     * one and -2 removes the first. An empty list is left alone.
     */
    public void removeMsgListeners(int where) {
        if (PbTradeDetailUtils.isListEmpty(listeners)) {
            return;
        }

        if (where > listeners.size() - 1) {
            listeners.remove(listeners.size() - 1);
        } else if (where < 0) {
            listeners.remove(0);
        } else {
            listeners.remove(where);
        }
    }

    /**
     * Each call removes only the first occurrence of each given listener, so a listener added
     * twice must be removed twice.
     */
    public void removeMsgListeners(OnHandlerMsgListener... onHandleMsgListener) {
        if (PbTradeDetailUtils.isListEmpty(onHandleMsgListener)) {
            return;
        }

        for (OnHandlerMsgListener l : onHandleMsgListener) {
            listeners.remove(l);
        }
    }

    public void removeAllMsgListeners() {
        if (PbTradeDetailUtils.isListEmpty(listeners)) {
            return;
        }

        listeners.clear();
    }

    @Override
    public void handleMessage(Message msg) {
        Bundle data = msg.getData();
        if (data == null) return;

        if (!this.preHandleMessage(msg)) {
            return;
        }

        // A missing key reads as 0, because that is Bundle.getInt's default.
        int requestNO = data.getInt("requestNO");
        int moduleId = data.getInt("moduleId");
        int reservId = data.getInt("reservId");
        int functionNO = data.getInt("functionNO");
        int size = data.getInt("size");
        JSONObject jData = (JSONObject) data.getSerializable("jData");

        // Without jData the error number is derived from "0".
        String error = jData != null ? jData.getAsString(PbSTEPDefine.STEP_CODE) : "0";
        int errorNo = PbSTD.StringToInt(error);

        // 非当前账户的交易数据不处理
        if (moduleId == 90002
                && reservId != PbJYDataManager.getInstance().getCurrentCid()) {
            return;
        }

        // 监听者预处理
        for (OnHandlerMsgListener l : listeners) {

            if (l == null) {
                continue;
            }
            //若返回true，需要在监听者处理，返回false，直接return
            if (!l.onPreProcessMsg(jData, moduleId, reservId, functionNO, size, requestNO, errorNo)) {
                return;
            }
        }

        // Each case calls every non-null listener in list order. Only MODULE_CUR_STATUS also
        // passes the raw Bundle, and unlisted what values reach onOtherMsgReceived together with
        // the Message.
        switch (msg.what) {
            case PbUIMsgDef.MSG_UI_DATA_ALL_RETURN: {

                for (OnHandlerMsgListener l : listeners) {
                    if (l == null) {
                        continue;
                    }

                    l.onDataAllReturn(jData, moduleId, reservId, functionNO, size, requestNO, errorNo);
                }
                break;
            }
            case PbUIMsgDef.MSG_UI_DATA_REP_RETURN: {

                for (OnHandlerMsgListener l : listeners) {
                    if (l == null) {
                        continue;
                    }
                    l.onDataRepReturn(jData, moduleId, reservId, functionNO, size, requestNO, errorNo);
                }
                break;
            }
            case PbUIMsgDef.MSG_UI_DATA_PUSH: {

                for (OnHandlerMsgListener l : listeners) {
                    if (l == null) {
                        continue;
                    }
                    l.onDataPush(jData, moduleId, reservId, functionNO, size, requestNO, errorNo);
                }
                break;
            }
            case PbUIMsgDef.MSG_UI_DATA_TIME_OUT: {
                for (OnHandlerMsgListener l : listeners) {
                    if (l == null) {
                        continue;
                    }
                    l.onDataTimeOut(jData, moduleId, reservId, functionNO, size, requestNO, errorNo);
                }
                break;
            }
            case PbUIMsgDef.MSG_UI_MODULE_CUR_STATUS: {
                for (OnHandlerMsgListener l : listeners) {
                    if (l == null) {
                        continue;
                    }
                    l.onModuleCurrentStatus(data, jData, moduleId, reservId, functionNO, size, requestNO, errorNo);
                }
                break;
            }
            default: {
                for (OnHandlerMsgListener l : listeners) {
                    if (l == null) {
                        continue;
                    }
                    l.onOtherMsgReceived(msg, jData, moduleId, reservId, functionNO, size, requestNO, errorNo);
                }
            }
        }
    }
}
