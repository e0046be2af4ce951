/*
 * Holds the platform API manager and answers the native module's service calls with it. Init hands
 * the manager, callback and request service to native code. Start, Stop, Restart and ModifyParam
 * are passed straight to native code. RegModule, UnRegModule and QueryModule are routed through
 * the stored manager. Each of those three dereferences apiManager and so fails while it is still
 * null.
 */
package com.galrero.tradeModule;

import com.galrero.commutils.platModule.PbAPIManagerInterface;
import com.galrero.commutils.platModule.PbModuleCallbackInterface;
import com.galrero.commutils.platModule.PbModuleObject;

/**
 * Java-side wrapper for the native trade module (PoboTradeJNI). The native side registers the
 * trade request service through RegModule; setAPIManagerListener must run first.
 */
public class NativePbTradeModule {
	/**
	 * Null until setAPIManagerListener; the native Init gets its own copy of the manager as an
	 * argument.
	 */
	private PbAPIManagerInterface apiManager;

	public native int Init(byte[] sCMPID, int nCMPIDLen, int nMarketID, PbAPIManagerInterface APIManager,
			PbModuleCallbackInterface callBack, PbTradeRequestService requestService, String log);

	public native int Start();

	public native int Stop();

	public native int Restart();

	public native int ModifyParam(Object param);

	public void setAPIManagerListener(PbAPIManagerInterface APIManager) {
		this.apiManager = APIManager;
	}

	/**
	 * The Param argument is ignored; the shared PbTradeRequestService is the one registered.
	 */
	public int RegModule(String szModuleName, int nCmd, Object Param) {
		return apiManager.RegModule(szModuleName, nCmd, PbTradeRequestService.getInstance());
	}

	public int UnRegModule(String szModuleName, int nCmd, Object Param) {
		// Unregisters the same singleton that RegModule registered, so the manager sees a matching
		// object.
		return apiManager.UnRegModule(szModuleName, nCmd, PbTradeRequestService.getInstance());
	}

	public Object QueryModule(String szModuleName, int nCmd) {
		// A fresh holder is filled by the manager. Its mModuleObj is returned as is, with no
		// check.
		PbModuleObject pModuleObj = new PbModuleObject();
		apiManager.QueryModule(szModuleName, nCmd, pModuleObj);
		return pModuleObj.mModuleObj;
	}
}
