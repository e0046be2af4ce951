/*
 * Holds the platform API manager and the speed module whose service it registers. The native
 * methods cover init with JSON parameters, start, stop, restart and parameter changes. RegModule,
 * UnRegModule and QueryModule are routed through the stored manager. setAPIManagerListener sets
 * both references. If the module was never given, the register calls take the PbTradeSpeedModule
 * singleton the first time they need it.
 */
package com.galrero.tradespeedunit.jni;

import com.galrero.commutils.platModule.PbAPIManagerInterface;
import com.galrero.commutils.platModule.PbModuleCallbackInterface;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.tradespeedunit.PbTradeSpeedModule;

/**
 * Java-side wrapper for the native trade speed-test module. The native side registers the speed
 * service through RegModule; setAPIManagerListener must run first.
 */
public class NativeTradeSpeedModule {
	private PbAPIManagerInterface apiManager;
	/**
	 * Filled by setAPIManagerListener or, if that passed null, lazily from getInstance the first
	 * time a register call runs.
	 */
	private PbTradeSpeedModule tradeSpeedModule;

	public native int Init(String jsonParams, int nModuleFlag, PbAPIManagerInterface apiManager, PbModuleCallbackInterface callBack, String log);

	public native int Start();

	public native int Stop();

	public native int ReStart();

	public native int ModifyParam(String jsonParams);

	/**
	 * The ptr argument is ignored; the speed service of the PbTradeSpeedModule singleton is the
	 * one registered.
	 */
	public int RegModule(String modulName, int type, Object ptr) {
		// Lazy fallback: without a module given earlier, the singleton is fetched once and kept.
		if (tradeSpeedModule == null) {
			tradeSpeedModule = PbTradeSpeedModule.getInstance();
		}
		return apiManager.RegModule(modulName, type, tradeSpeedModule.getTradeSpeedService());
	}

	public int UnRegModule(String modulName, int type, Object ptr) {
		// Same fallback as RegModule, so both calls register and unregister the service of the
		// same module.
		if (tradeSpeedModule == null) {
			tradeSpeedModule = PbTradeSpeedModule.getInstance();
		}
		return apiManager.UnRegModule(modulName, type, tradeSpeedModule.getTradeSpeedService());
	}

	public Object QueryModule(String modulName, int type) {
		// The manager fills the holder; its mModuleObj is returned as is.
		PbModuleObject result = new PbModuleObject();
		apiManager.QueryModule(modulName, type, result);
		return result.mModuleObj;
	}

	public void setAPIManagerListener(PbTradeSpeedModule tradeSpeedModule, PbAPIManagerInterface listener) {
		this.apiManager = listener;
		// A null module here is later replaced by the singleton in RegModule or UnRegModule.
		this.tradeSpeedModule = tradeSpeedModule;
	}
}
