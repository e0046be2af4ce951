/*
 * Declares the native lifecycle entry points of the speed module and gives the Java side
 * registration helpers that forward to the API manager. setAPIManagerListener must run before
 * RegModule, UnRegModule or QueryModule, since each of them dereferences apiManager. Both
 * registration methods fetch the PbHQSpeedModule singleton when none was supplied, and they
 * register its HQ speed service in place of the ptr argument.
 */
package com.galrero.hqspeedunit.jni;

import com.galrero.commutils.platModule.PbAPIManagerInterface;
import com.galrero.commutils.platModule.PbModuleCallbackInterface;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.hqspeedunit.PbHQSpeedModule;

public class NativeHQSpeedModule {
	private PbAPIManagerInterface apiManager;
	private PbHQSpeedModule hqSpeedModule;

	public int mNativeHQSpeedServicePtr;
	
	public native int Init(String modePath, int type, PbAPIManagerInterface api_manager, PbModuleCallbackInterface callbacks, String initCfg);

	public native int Start();

	public native int Stop();

	public native int ReStart();

	public native int ModifyParam(String modifyName);

	public int RegModule(String modulName, int type, Object ptr) {
		if( hqSpeedModule==null ){
			hqSpeedModule=PbHQSpeedModule.getInstance();
		}
		return apiManager.RegModule(modulName,type,hqSpeedModule.getHQSpeedService());
	}   
	 	 
	public int UnRegModule(String modulName, int type, Object ptr) {
		if( hqSpeedModule==null ){
			hqSpeedModule=PbHQSpeedModule.getInstance();
		}
		return apiManager.UnRegModule(modulName,type, hqSpeedModule.getHQSpeedService());
	}
	 
	public Object QueryModule(String modulName, int type) { 
		PbModuleObject result=new PbModuleObject();
		apiManager.QueryModule(modulName,type,result);
		// The manager fills the holder as an out-parameter, and only its mModuleObj is handed
		// back.
		return result.mModuleObj;
	}
	
	public void setAPIManagerListener(PbHQSpeedModule hqSpeedModule, PbAPIManagerInterface listerner) {
		this.apiManager = listerner;
		this.hqSpeedModule = hqSpeedModule;
	}
}
