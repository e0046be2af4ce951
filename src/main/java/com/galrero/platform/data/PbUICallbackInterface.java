/*
 * Platform-to-UI callbacks. They cover a complete answer with a last-pack flag, a multi-frame
 * answer with total and current frame numbers, a push without owner or receiver, a timeout
 * carrying only routing data, and a module status change. Every payload arrives as a JSON string
 * with its size.
 */
package com.galrero.platform.data;

/**
 * 界面数据回调接口，平台把模块回调转给注册的界面控制器
 */
public interface PbUICallbackInterface {

	boolean DataAllReturn(int moduleID, int Reservid, int hOwner, int hRecv, int reqNo, int functionNo,
			long errorCode, int isLastPack, int JsonDataSize, String jsonData);

	boolean DataRepReturn(int ModuleID, int Reservid, int hOwner, int hRecv, int ReqNo, int FunctionNo,
			int AllFrame, int CurFrame, int JsonDataSize, String jsonData);

	boolean DataPush(int ModuleID, int Reservid, int FunctionNo, int JsonDataSize, String jsonData);

	boolean DataTimeOut(int ModuleID, int Reservid, int hOwner, int hRecv, int ReqNo, int FunctionNo);

	boolean ModulCurStatus(int ModuleID, int Reservid, int Status, int JsonDataSize, String jsonData);
}
