/*
 * Posts data results to a page's UI Handler as Messages, with one method for each kind of result.
 * A page registers its Handler with regHandler. Each notify method then packs its arguments into a
 * Bundle under fixed keys, sets msg.what and sends the message, so the page's handleMessage
 * receives them. With no handler registered, notifications are dropped, and only
 * notifyDataAllReturn logs it.
 */
package com.galrero.uimanager.uicontroll;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.uimanager.uidefine.PbUIMsgDef;

import net.minidev.json.JSONObject;

public abstract class PbUIListener {

	/**
	 * Null until regHandler is called and again after unRegHandler; PbUIController checks it to
	 * decide whether this listener can receive data.
	 */
	protected Handler mHandler;
	
	
	//注册页面的UI句柄
	public void regHandler(Handler uiHandler){
		mHandler = uiHandler;
	}
	
	public void unRegHandler(){
		mHandler = null;
	}

	/**
	 * Returns mHandler in both branches, so the check does not change the result.
	 */
	public Handler getHandler(){
		if (mHandler != null) {
			return mHandler;
		} else {
			return null;
		}
		
	}


	public void notifyDataAllReturn(int moduleId, int reservId, int owner, int recver, int requestNO, int functionNO, long errorCode, int isLastPack, int jsonDataSize, JSONObject jsonObject) {
		Handler handler = getHandler();
		if (handler != null) {
			// obtainMessage returns a Message already targeted at this handler.
			Message msg = handler.obtainMessage();
			msg.what = PbUIMsgDef.MSG_UI_DATA_ALL_RETURN;
			Bundle bundle = new Bundle();			
			bundle.putInt("moduleId", moduleId);
			bundle.putInt("reservId", reservId);
			bundle.putInt("owner", owner);
			bundle.putInt("recver", recver);
			bundle.putInt("requestNO", requestNO);
			bundle.putInt("functionNO", functionNO);
			bundle.putLong("errorCode", errorCode);
			bundle.putInt("isLastPack", isLastPack);
			// These keys match the ones PbUIController.mHandler reads back, so both sides must
			// change together.
			bundle.putInt("size", jsonDataSize);
			// jData is left out when there is no object, so readers get null; Bundle stores it as
			// a Serializable.
			if (jsonObject != null) {				
				bundle.putSerializable("jData", jsonObject);
			}
			msg.setData(bundle);
			handler.sendMessage(msg);
		} else {
			// The result is dropped here; nothing retries or queues it.
			PbLog.d("PBJSD", " handler is null. data:");
		}
        
	}
	
	public void notifyDataRepReturn(int moduleId, int reservId, int owner, int recver, int requestNO, int functionNO, int allFrame, int currentFrame, int jsonDataSize, JSONObject jsonObject){
		Handler handler = getHandler();
		if (handler != null) {
			Message msg = handler.obtainMessage();
			msg.what = PbUIMsgDef.MSG_UI_DATA_REP_RETURN;
			Bundle bundle = new Bundle();			
			bundle.putInt("moduleId", moduleId);
			bundle.putInt("reservId", reservId);
			bundle.putInt("owner", owner);
			bundle.putInt("recver", recver);
			bundle.putInt("requestNO", requestNO);
			bundle.putInt("functionNO", functionNO);
			// Only resend results carry frame counts, alongside the request fields.
			bundle.putInt("allFrame", allFrame);
			bundle.putInt("currentFrame", currentFrame);
			bundle.putInt("size", jsonDataSize);
			if (jsonObject != null) {
				bundle.putSerializable("jData", jsonObject);				
			}
			msg.setData(bundle);
			handler.sendMessage(msg);
		}
	}
	
	public void notifyDataPush(int moduleId, int reservId, int functionNO, int jsonDataSize, JSONObject jsonObject){
		Handler handler = getHandler();
		if (handler != null) {
			Message msg = handler.obtainMessage();
			msg.what = PbUIMsgDef.MSG_UI_DATA_PUSH;
			Bundle bundle = new Bundle();			
			bundle.putInt("moduleId", moduleId);
			bundle.putInt("reservId", reservId);
			bundle.putInt("functionNO", functionNO);
			bundle.putInt("size", jsonDataSize);
			if (jsonObject != null) {
				bundle.putSerializable("jData", jsonObject);				
			}
			msg.setData(bundle);
			handler.sendMessage(msg);
		}
	}
	
	public void notifyDataTimeOut(int moduleId, int reservId, int owner, int recver, int requestNO, int functionNO){
		Handler handler = getHandler();
		if (handler != null) {
			Message msg = handler.obtainMessage();
			msg.what = PbUIMsgDef.MSG_UI_DATA_TIME_OUT;
			Bundle bundle = new Bundle();
			bundle.putInt("moduleId", moduleId);
			bundle.putInt("reservId", reservId);
			bundle.putInt("owner", owner);
			bundle.putInt("recver", recver);
			bundle.putInt("requestNO", requestNO);
			bundle.putInt("functionNO", functionNO);
			// Timeouts carry no size or jData keys.
			msg.setData(bundle);
			handler.sendMessage(msg);
		}
	}

	public void notifyModulCurStatus(int moduleId, int reservId, int status, int jsonDataSize, JSONObject jsonObject){
		Handler handler = getHandler();
		if (handler != null) {
			Message msg = handler.obtainMessage();
			msg.what = PbUIMsgDef.MSG_UI_MODULE_CUR_STATUS;
			Bundle bundle = new Bundle();
			bundle.putInt("moduleId", moduleId);
			bundle.putInt("reservId", reservId);
			bundle.putInt("status", status);
			bundle.putInt("size", jsonDataSize);
			if (jsonObject != null) {
				bundle.putSerializable("jData", jsonObject);				
			}
			msg.setData(bundle);
			handler.sendMessage(msg);
		}
	}

	public void notifyLocalMsg(int msgID,int moduleId, int reservId, int status, int jsonDataSize, JSONObject jsonObject){
		Handler handler = getHandler();
		if (handler != null) {
			Message msg = handler.obtainMessage();
			// Uses the caller's ID instead of a fixed constant, so one method can deliver more
			// than one kind of local message.
			msg.what = msgID;
			Bundle bundle = new Bundle();
			bundle.putInt("moduleId", moduleId);
			bundle.putInt("reservId", reservId);
			bundle.putInt("status", status);
			bundle.putInt("size", jsonDataSize);
			if (jsonObject != null) {
				bundle.putSerializable("jData", jsonObject);				
			}
			msg.setData(bundle);
			handler.sendMessage(msg);
		}
	}

}
