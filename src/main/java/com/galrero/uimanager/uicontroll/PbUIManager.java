/*
 * Single entry point for pages and the platform layer: pages register listeners and navigation
 * commands here, and data results arrive through the notify methods. Each notify call wraps its
 * arguments into a PbDataCommand of the matching kind and hands it to the PbUIController queues,
 * so the calling thread only enqueues. getInstance builds the one instance. That instance creates
 * the controller and registers a PbMsgController with PbPlatMainController as its data callback.
 */
package com.galrero.uimanager.uicontroll;

import com.galrero.hqunit.PbHQDef;
import com.galrero.platform.PbPlatMainController;

import net.minidev.json.JSONObject;

public class PbUIManager {

  private static PbUIManager instance;
  private PbUIController uiController;
  private PbMsgController msgController;

  private PbUIManager() {
    uiController = new PbUIController();
    msgController = new PbMsgController(this);

    PbPlatMainController.getInstance().registerDataCallBack(msgController);
  }

  /**
   * Created on the first call, which is also when msgController is registered with
   * PbPlatMainController.
   */
  public static PbUIManager getInstance() {
    if (instance == null) {
      instance = new PbUIManager();
    }
    return instance;
  }

  // 注册页面监听者
  public void regUIListener(int pageID, Class<?> cls, PbUIListener listener) {
    uiController.regUIListener(pageID, cls, listener);
  }

  // 解绑页面监听者
  public void unregUIListener(int pageID) {
    uiController.unregUIListener(pageID);
  }

  // 根据pageID获取页面监听者
  public PbUIListener getUIListener(int pageID) {
    return uiController.getUIListener(pageID);
  }

  public PbUIListener getDefaultListner() {
    return uiController.getDefaultListener();
  }

  public void registerTop(int pageId) {
    uiController.registerTop(pageId);
  }

  public int getTopPageId() {
    return uiController.getTopPageId();
  }

  // 以下方法将数据消息封装成command添加到队列中
  public void notifyDataAllReturn(int moduleId, int reservId, int owner, int recver, int requestNO,
      int functionNO, long errorCode, int isLastPack, int jsonDataSize, JSONObject jsonObject) {
    PbDataCommand command = new PbDataCommand(PbDataCommand.COMMAND_DATA_ALL_RETURN);
    command.mModuleID = moduleId;
    command.mReservid = reservId;
    command.mhOwner = owner;
    command.mhRecv = recver;
    command.mReqNo = requestNO;
    command.mFunctionNo = functionNO;
    command.mErrorcode = errorCode;
    command.mIsLastPack = isLastPack;
    command.mJsonDataSize = jsonDataSize;
    command.mJsonData = jsonObject;
    
    // Goes to specialDataQueue for module 90002 and to dataQueue otherwise.
    uiController.addDataCommand(command);
  }

  public void notifyDataRepReturn(int moduleId, int reservId, int owner, int recver, int requestNO,
      int functionNO, int allFrame, int currentFrame, int jsonDataSize, JSONObject jsonObject) {
    PbDataCommand command = new PbDataCommand(PbDataCommand.COMMAND_DATA_REP_RETURN);
    command.mModuleID = moduleId;
    command.mReservid = reservId;
    command.mhOwner = owner;
    command.mhRecv = recver;
    command.mReqNo = requestNO;
    command.mFunctionNo = functionNO;
    command.mAllFrame = allFrame;
    command.mCurFrame = currentFrame;
    command.mJsonDataSize = jsonDataSize;
    command.mJsonData = jsonObject;
    uiController.addDataCommand(command);
  }

  public void notifyDataPush(int moduleId, int reservId, int functionNO, int jsonDataSize, JSONObject jsonObject) {
	// Pushes from module 90000 pass only for the four listed function numbers; other modules
	// always pass. Example: moduleId 90000 with HQFN_QUOTATION is queued, 90000 with any other
	// function number is dropped, and 90001 with any function number is queued.
	boolean isPush = false;
	if(moduleId == 90000){
		switch(functionNO){
		case PbHQDef.HQFN_HEARBEAT:
		case PbHQDef.HQFN_QUOTATION:
		case PbHQDef.HQFN_IDXQUOT:
		case PbHQDef.HQFN_MKSTATUS:
			isPush = true;
			break;
		default:
			break;
		}
	}else{
		isPush = true;
	}
	if(!isPush){
		return;
	}
    PbDataCommand command = new PbDataCommand(PbDataCommand.COMMAND_DATA_PUSH);
    command.mModuleID = moduleId;
    command.mReservid = reservId;
    command.mFunctionNo = functionNO;
    command.mJsonDataSize = jsonDataSize;
    command.mJsonData = jsonObject;
    // Push commands use their own queue, separate from request results.
    uiController.addDataPushCommand(command);
  }

  public void notifyDataTimeOut(int moduleId, int modulereservid, int owner, int recver,
      int requestNO, int functionNO) {

    // Timeouts carry no JSON data, so the command's size and data fields stay unset.
    PbDataCommand command = new PbDataCommand(PbDataCommand.COMMAND_DATA_TIME_OUT);
    command.mModuleID = moduleId;
    command.mReservid = modulereservid;
    command.mhOwner = owner;
    command.mhRecv = recver;
    command.mReqNo = requestNO;
    command.mFunctionNo = functionNO;

    uiController.addDataCommand(command);
  }

  public void notifyModulCurStatus(int moduleId, int modulereservid, int status,
      int jsonDataSize, JSONObject jsonObject) {
    PbDataCommand command = new PbDataCommand(PbDataCommand.COMMAND_STATUS_CHANGE);
    command.mModuleID = moduleId;
    command.mReservid = modulereservid;
    command.mStatus = status;
    command.mJsonDataSize = jsonDataSize;
    command.mJsonData = jsonObject;
    uiController.addDataCommand(command);
  }
  

  /**
   * Queued for PbUILoopThread, which looks up the destination page class registered through
   * regUIListener.
   */
  public void execUICommand(PbUICommand command){
    uiController.execUICommand(command);
  }

  /**
   * Starts both the navigation and data loop threads in PbUIController.
   */
  public void startLoop() {
    uiController.startLoop();
  }

  public void stopLoop() {
    uiController.stopLoop();
  }
}
