/*
 * Loads the three native libraries when the class is initialized and wraps a NativeHQModule,
 * forwarding its lifecycle calls. init stores the API manager and callbacks and hands the static
 * instance to the native module, so the object should come from getInstance before init runs.
 * start creates and initializes the PbHQService singleton on its first call and then starts the
 * native module. getNativeServicePtr falls back to that singleton when start has not run yet.
 */
package com.galrero.hqunit;

import com.galrero.commutils.platModule.PbAPIManagerInterface;
import com.galrero.commutils.platModule.PbModuleCallbackInterface;
import com.galrero.hqunit.jni.NativeHQModule;

public class PbHQModule {
	private static PbHQModule instance = null;
	public static String MODULE_NAME="pbhqunit";
	private int status;// 模块状态机
	private NativeHQModule nativeModule = null;
	private PbHQService hqService = null;
	private PbAPIManagerInterface apiManager;
	private PbModuleCallbackInterface callback;


    static {
        System.loadLibrary("PoboHQSpeed");
        System.loadLibrary("PoboHQData");
        System.loadLibrary("PoboHQDataJNI");
    }

	public static PbHQModule getInstance() {
		if (instance == null) {
			instance = new PbHQModule();
		}

		return instance;
	}

	public PbHQModule() {
		if( nativeModule == null ){
			nativeModule = new NativeHQModule();
		}
	}

	public PbHQService getHQService(){
		return hqService;
	}

	public int getNativeServicePtr(){
		if( hqService == null ){
			return PbHQService.getInstance().getNativeServicePtr();
		}
		return hqService.getNativeServicePtr();
	}
	
	public int init(String modePath, int type, PbAPIManagerInterface api_manager, PbModuleCallbackInterface callbacks, String initCfg){
		apiManager=api_manager;
		callback=callbacks;
		// This passes the static instance rather than this, and that field is null unless
		// getInstance ran earlier.
		this.nativeModule.setAPIManagerListener(instance, apiManager);
		return nativeModule.Init(modePath, type, api_manager, callbacks, initCfg);
	}
	
	public int modifyParam(String paramName) {
		return nativeModule.ModifyParam(paramName);
	}
	
	public int reStart() {
		return nativeModule.ReStart();
	}
	
	public int start(){
		if( hqService == null ){
			hqService = PbHQService.getInstance();
			hqService.Init();
		}
		return nativeModule.Start();
	}
	
	public int stop(){
		return nativeModule.Stop();
	}

}
