/*
 * Routes data results from background queues to page listeners on the main thread. Data commands
 * are split over three queues, and a PbDataLoopThread is built over those queues together with
 * mHandler. Navigation commands go to a PbUILoopQueue that a PbUILoopThread reads. mHandler
 * unpacks each message's Bundle and calls the matching notify method, which picks a listener by
 * the receiving page, by topPageId, or else the default listener. startLoop starts both loop
 * threads, and pages must be registered with regUIListener before the notify methods can find
 * them.
 */
package com.galrero.uimanager.uicontroll;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.HashMap;

import net.minidev.json.JSONObject;
import com.galrero.hqunit.PbHQDef;
import com.galrero.uimanager.uidefine.PbUIMsgDef;

public class PbUIController {
	
	/**
	 * Bound to the main looper, so the notify calls it makes, and the listener lookups inside
	 * them, all run on the UI thread. The keys read here mirror the ones PbUIListener writes, so
	 * renaming a key on one side breaks the other.
	 */
	public Handler mHandler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(android.os.Message msg) {
			
			// If a message carries no Bundle, these defaults (-1, or 0 and null) reach the notify
			// methods unchanged; a key absent from the Bundle reads back as 0 from getInt.
			int moduleId = -1, reservId = -1, functionNO = -1, owner = -1, recver = -1, requestNO = -1;
			int allfame = -1, curfame = -1, jsonDataSize = 0, status = -1, isLastPack = -1;
			JSONObject jsonData = null;
			long errorCode = 0;
			Bundle data;
			switch (msg.what) {
			case PbUIMsgDef.MSG_UI_DATA_ALL_RETURN:
				data = msg.getData();
				if (data != null) {
					moduleId = data.getInt("moduleId");
					reservId = data.getInt("reservId");
					owner = data.getInt("owner");
					recver = data.getInt("recver");
					requestNO = data.getInt("requestNO");
					functionNO = data.getInt("functionNO");
					errorCode = data.getLong("errorCode");
					isLastPack = data.getInt("isLastPack");
					jsonDataSize = data.getInt("size");
					// jData is only put when a JSON object exists, so this yields null for results
					// without data.
					jsonData = (JSONObject) data.get("jData");
				}
				notifyDataAllReturn(moduleId, reservId, owner, recver, requestNO, functionNO, errorCode, isLastPack,jsonDataSize, jsonData);
				break;
			case PbUIMsgDef.MSG_UI_DATA_REP_RETURN: // 数据重发返回
				data = msg.getData();
				if (data != null) {
					moduleId = data.getInt("moduleId");
					reservId = data.getInt("reservId");
					owner = data.getInt("owner");
					recver = data.getInt("recver");
					requestNO = data.getInt("requestNO");
					functionNO = data.getInt("functionNO");
					allfame = data.getInt("allFrame");
					curfame = data.getInt("currentFrame");
					jsonDataSize = data.getInt("size");	
					jsonData = (JSONObject) data.get("jData");
				}
				notifyDataRepReturn(moduleId, reservId, owner, recver, requestNO,
						functionNO, allfame, curfame, jsonDataSize, jsonData);
				break;
			case PbUIMsgDef.MSG_UI_DATA_PUSH: // 数据推送
				data = msg.getData();
				if (data != null) {
					moduleId = data.getInt("moduleId");
					reservId = data.getInt("reservId");
					functionNO = data.getInt("functionNO");
					jsonDataSize = data.getInt("size");
					jsonData = (JSONObject) data.get("jData");
				}
				notifyDataPush(moduleId, reservId, functionNO, jsonDataSize, jsonData);
				break;
			case PbUIMsgDef.MSG_UI_DATA_TIME_OUT: // 请求超时
				data = msg.getData();
				if (data != null) {
					moduleId = data.getInt("moduleId");
					reservId = data.getInt("reservId");
					owner = data.getInt("owner");
					recver = data.getInt("recver");
					requestNO = data.getInt("requestNO");
					functionNO = data.getInt("functionNO");
				}
				notifyDataTimeOut(moduleId, reservId, owner, recver, requestNO, functionNO);
				break;
			case PbUIMsgDef.MSG_UI_MODULE_CUR_STATUS: // 模块状态改变
				data = msg.getData();
				if (data != null) {
					moduleId = data.getInt("moduleId");
					reservId = data.getInt("reservId");
					status = data.getInt("status");
					jsonDataSize = data.getInt("size");
					jsonData = (JSONObject) data.get("jData");
				}
				notifyModulCurStatus(moduleId, reservId, status, jsonDataSize,jsonData);
				break;
			case PbUIMsgDef.MSG_UI_MODULE_REG_TOKEN: // 本地消息
				data = msg.getData();
				if (data != null) {
					moduleId = data.getInt("moduleId");
					reservId = data.getInt("reservId");
					status = data.getInt("status");
					jsonDataSize = data.getInt("size");
					jsonData = (JSONObject) data.get("jData");
				}
				// Forwards msg.what itself as the message ID, so the top page receives the same
				// code this handler switched on.
				notifyLocalMsg(msg.what,moduleId, reservId, status, jsonDataSize,jsonData);
				break;
			}

			super.handleMessage(msg);
		};
	};
	
	/**
	 * Maps page IDs to listeners; the same IDs key the class map in uiLoopThread, and
	 * regUIListener and unregUIListener keep the two maps in step.
	 */
	private HashMap<Integer, PbUIListener> listenerMap = new HashMap<Integer, PbUIListener>();
	private PbUILoopQueue uiCommandQueue = new PbUILoopQueue();
	private PbUILoopThread uiLoopThread = new PbUILoopThread(uiCommandQueue);
	
	private PbDataLoopQueue dataQueue = new PbDataLoopQueue();
	private PbDataLoopQueue dataPushQueue = new PbDataLoopQueue();
	/**
	 * Fed only by addDataCommand, for commands from module 90002.
	 */
	private PbDataLoopQueue specialDataQueue = new PbDataLoopQueue();
	private PbDataLoopThread dataLoopThread = new PbDataLoopThread(dataQueue, dataPushQueue, specialDataQueue, mHandler);
	
	/**
	 * The page whose listener receives push, status and local messages; it is 0 until registerTop
	 * is called, so lookups go to page 0 until then.
	 */
	private int topPageId;
	
	// 无可用页面监听者时使用的默认监听者
	private PbUIListener defaultListener = new PbUIListener() {
	};
	

	/**
	 * True only for HQFN_QUERYFILE, whose all-return results go to the top page instead of the
	 * requesting page.
	 */
	private boolean isSpecialPage(int functionNO) {
		if (functionNO == PbHQDef.HQFN_QUERYFILE) {
			return true;
		} else {
			return false;
		}
	}
	public PbUIController() {
		
	}
	
	/**
	 * Commands from module 90002 are kept out of dataQueue and placed on specialDataQueue instead.
	 */
	public void addDataCommand(PbDataCommand command){
		if (command.mModuleID == 90002) {
			specialDataQueue.enqueue(command);
		} else {
			dataQueue.enqueue(command);
		}
	
	}
	
	public void addDataPushCommand(PbDataCommand command){
		dataPushQueue.enqueue(command);
	}
	
	
	/**
	 * Starts with the receiving page's listener. It switches to the top page for query-file
	 * results, or when that listener has no handler. If the chosen listener still has no handler,
	 * the default listener gets the data. Example: recver 5 registered with a handler and
	 * functionNO not HQFN_QUERYFILE goes to page 5, while the same call with HQFN_QUERYFILE goes
	 * to the listener of topPageId.
	 */
	public void notifyDataAllReturn(int moduleId, int reservId, int owner, int recver, int requestNO, int functionNO, long errorCode, int isLastPack, int dataLength, JSONObject jsonObject){
		PbUIListener listener = getUIListener(recver);
		if (listener == null || isSpecialPage(functionNO)|| listener.mHandler == null) {
			listener = getTopUIListener();
		}
		if (listener == null || listener.getHandler() == null) {
			listener = getDefaultListener();
		}
		if (listener != null) {
			listener.notifyDataAllReturn(moduleId, reservId, owner, recver, requestNO, functionNO, errorCode, isLastPack, dataLength, jsonObject);			
		}
		
	}
	
	/**
	 * Unlike notifyDataAllReturn, a receiving listener that has no handler is not replaced by the
	 * top page; it goes straight to the default listener.
	 */
	public void notifyDataRepReturn(int moduleId, int reservId, int owner, int recver, int requestNO, int functionNO, int allFrame, int currentFrame, int dataLength, JSONObject jsonObject){
		PbUIListener listener = getUIListener(recver);
		if (listener == null) {
			listener = getTopUIListener();
		}
		if (listener == null || listener.getHandler() == null) {
			listener = getDefaultListener();
		}
		if (listener != null) {
			listener.notifyDataRepReturn(moduleId, reservId, owner, recver, requestNO, functionNO, allFrame, currentFrame, dataLength, jsonObject);	
		}
		
	}
	
	/**
	 * Push data has no receiver, so it goes to the top page, or to the default listener when there
	 * is no top page or it has no handler.
	 */
	public void notifyDataPush(int moduleId, int reservId, int functionNO, int dataLength, JSONObject jsonObject){
		PbUIListener topListener = getTopUIListener();
		if (topListener == null || topListener.getHandler() == null) {
			topListener = getDefaultListener();
		}
		if (topListener != null) {
			topListener.notifyDataPush(moduleId, reservId, functionNO, dataLength, jsonObject);			
		}
	}
	
	public void notifyDataTimeOut(int moduleId, int reservId, int owner, int recver, int requestNO, int functionNO){
		PbUIListener listener = getUIListener(recver);
		if (listener == null) {
			listener = getTopUIListener();
		}
		if (listener == null || listener.getHandler() == null) {
			listener = getDefaultListener();
		}
		if (listener != null) {
			listener.notifyDataTimeOut(moduleId, reservId, owner, recver, requestNO, functionNO);			
		}
	}

	/**
	 * Same routing as notifyDataPush: the top page first, then the default listener.
	 */
	public void notifyModulCurStatus(int moduleId, int reservId, int status, int size, JSONObject jsonObject){
		PbUIListener topListener = getTopUIListener();
		if (topListener == null || topListener.getHandler() == null) {
			topListener = getDefaultListener();
		}
		if (topListener != null) {
			topListener.notifyModulCurStatus(moduleId, reservId, status, size, jsonObject);			
		}
	}	
	
	public void notifyLocalMsg(int msgID, int moduleId, int reservId, int status, int size, JSONObject jsonObject){
		PbUIListener topListener = getTopUIListener();
		if (topListener == null || topListener.getHandler() == null) {
			topListener = getDefaultListener();
		}
		if (topListener != null) {
			topListener.notifyLocalMsg(msgID, moduleId, reservId, status, size, jsonObject);
		}
	}
	
	/**
	 * Only records the ID; a listener must be registered under the same ID for getTopUIListener to
	 * find it.
	 */
	public void registerTop(int pageId) {
		topPageId = pageId;
	}
	
	public int getTopPageId() {
		return topPageId;
	}
	
	// 注册页面监听者
	public void regUIListener(int pageID, Class<?> cls, PbUIListener listener) {
		// Registering an existing page ID again replaces both its listener and its page class.
		listenerMap.put(pageID, listener);
		uiLoopThread.addMap(pageID, cls);
	}

	// 解绑页面监听者
	public void unregUIListener(int pageID) {
		listenerMap.remove(pageID);
		uiLoopThread.removeMap(pageID);
	}
	
	public void startLoop(){	
		uiLoopThread.start();
		dataLoopThread.start();
	}
	
	/**
	 * Stops both loop threads; listeners in listenerMap stay registered.
	 */
	public void stopLoop(){
		uiLoopThread.stop();	
		dataLoopThread.stop();
	}
	
	public PbUIListener getDefaultListener(){
		return defaultListener;
	}

	// 根据pageID获取页面监听者
	public PbUIListener getUIListener(int pageID) {
		return listenerMap.get(pageID);
	}
	
	// topPageId可获得最上层的监听者
	public PbUIListener getTopUIListener() {
		return listenerMap.get(topPageId);
	}
	
	public void execUICommand(PbUICommand command){
		uiCommandQueue.enqueue(command);
	}
	
}
