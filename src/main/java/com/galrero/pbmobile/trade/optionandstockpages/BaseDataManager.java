/*
 * Base listener for a TradeDetailHandler's messages in which every callback does nothing and
 * onPreProcessMsg returns false, so subclasses override only the callbacks they need.
 * registerHandler keeps the handler and adds this object as its listener; unregisterHandler
 * removes it from that same handler.
 */
package com.galrero.pbmobile.trade.optionandstockpages;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;

import com.galrero.pbmobile.trade.tradedetailpages.interfaces.OnHandlerMsgListener;
import com.galrero.pbmobile.trade.tradedetailpages.utils.TradeDetailHandler;

import net.minidev.json.JSONObject;

public class BaseDataManager implements OnHandlerMsgListener
{
	TradeDetailHandler handler;
	
	public interface OnDataProcessed
	{
		void onDataManagerProcessed(Object... objects); 
	}
	
	/**
	 * Only the latest handler is kept, so registering a second handler without unregistering
	 * leaves this listener attached to the first with no way to remove it through this class.
	 */
	public void registerHandler(TradeDetailHandler handler)
	{
		this.handler = handler;
		this.handler.addOnMsgListeners(this);
	}
	
	public void unregisterHandler()
	{
		// Requires a prior registerHandler call; with no handler stored the call throws
		// NullPointerException.
		handler.removeMsgListeners(this);
	}
	
	@Override
	public boolean onPreProcessMsg(@Nullable JSONObject jData, int moduleId, int reservId,
			int functionNO, int size, int requestNO, int errorNo)
	{
		return false;
	}
	
	@Override
	public void onModuleCurrentStatus(Bundle bundle, JSONObject jData, int moduleId, int reservId,
			int functionNO, int size, int requestNO, int errorNo)
	{
		
	}
	
	@Override
	public void onDataAllReturn(JSONObject jData, int moduleId, int reservId,
			int functionNO, int size, int requestNO, int errorNo)
	{
		
	}
	
	@Override
	public void onDataRepReturn(JSONObject jData, int moduleId, int reservId,
			int functionNO, int size, int requestNO, int errorNo)
	{
		
	}
	
	@Override
	public void onDataPush(JSONObject jData, int moduleId, int reservId, int functionNO,
			int size, int requestNO, int errorNo)
	{
		
	}
	
	@Override
	public void onDataTimeOut(@Nullable JSONObject jData, int moduleId, int reservId, int functionNO,
			int size, int requestNO, int errorNo)
	{
		
	}

	@Override
	public void onOtherMsgReceived(Message msg, JSONObject jData, int moduleId, int reservId,
			int functionNO, int size, int requestNO, int errorNo)
	{
		
	}
	
	
}
