/*
 * Java facade over a native module. Loading the class loads both native libraries, init hands the
 * API manager and callback to the native side, and start creates and initialises the shared
 * PbHQSpeedService once before starting the native module. init is expected before start, and
 * callers are expected to go through getInstance.
 */
package com.galrero.hqspeedunit;

import com.galrero.commutils.platModule.PbAPIManagerInterface;
import com.galrero.commutils.platModule.PbModuleCallbackInterface;
import com.galrero.hqspeedunit.jni.NativeHQSpeedModule;

public class PbHQSpeedModule {
	public static String MODULE_NAME = "pbhqspeedunit";
	
	private static PbHQSpeedModule instance = null;
	private int mode;
	private NativeHQSpeedModule nativeModule = null;
	private PbHQSpeedService service = null;
	private PbModuleCallbackInterface callback = null;
	private PbAPIManagerInterface apiManager = null;
	
	public static PbHQSpeedModule getInstance() {  
        if (instance == null) {  
            instance = new PbHQSpeedModule();  
        }
        return instance;  
    }  
	
	
	public PbHQSpeedModule() {
		if (nativeModule == null) {
			nativeModule = new NativeHQSpeedModule();
		}
	}
	
 	static {
        // Runs once, when the class is first loaded and before any constructor, so the native
        // methods are bound before nativeModule is created. PoboHQSpeed is loaded ahead of the JNI
        // library.
        System.loadLibrary("PoboHQSpeed");
        System.loadLibrary("PoboHQSpeedJNI");
    }

 	public PbHQSpeedService getHQSpeedService() {
		return service;
 	}

	/**
	 * Before start has run, this falls back to the service singleton so a pointer is still
	 * returned.
	 */
	public int getNativeServicePtr() {
		if (service == null) {
			return PbHQSpeedService.getInstance().getNativeServicePtr();
		}
		return service.getNativeServicePtr();
 	}

	public int init(String param, int size, PbAPIManagerInterface apiManager, PbModuleCallbackInterface callback, String configFile) {
		this.apiManager = apiManager;
		this.callback = callback;
		// Passes the static instance, which only getInstance sets, rather than this.
		nativeModule.setAPIManagerListener(instance, this.apiManager);
		return nativeModule.Init(param, size, apiManager, callback, configFile);	
	}
	
	public int modifyParam(String server) {
		return nativeModule.ModifyParam(server);	
	}
	
	public int reStart() {
		return nativeModule.ReStart();	
	}
	
	public int start() {
		// The service is created and initialised only on the first start; later calls reuse it.
		if (service == null) {
			service = PbHQSpeedService.getInstance();
			service.Init();
		}
 		return nativeModule.Start();
	}
	
	public int stop() {
		return nativeModule.Stop();	
	}
}
