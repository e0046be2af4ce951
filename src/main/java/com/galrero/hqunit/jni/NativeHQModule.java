/*
 * Bridges a native quote module to the Java module manager. The native methods drive the
 * lifecycle: Init, Start, Stop, ReStart and ModifyParam. The public Java methods are called back
 * to query, register and unregister modules through the stored API manager. setAPIManagerListener
 * must be called before any callback, because each callback dereferences apiManager. Registration
 * ignores the object it is passed and uses the service from the PbHQModule instance.
 */
package com.galrero.hqunit.jni;

import com.galrero.commutils.platModule.PbAPIManagerInterface;
import com.galrero.commutils.platModule.PbModuleCallbackInterface;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.hqunit.PbHQModule;

public class NativeHQModule {
	public int mNativeHQServicePtr;
	private PbHQModule hqModule;
	private PbAPIManagerInterface apiManager;
	
	public native int Init(String strName, int iIndex, PbAPIManagerInterface moduleManager, PbModuleCallbackInterface moduleCallback, String strPath);
	public native int Start();
	public native int Stop();
	public native int ReStart();
	public native int ModifyParam(String strParam);

	//call back function
	public Object QueryModule(String strModuleName, int iModuleType) {
		// An empty holder is passed to the manager, and its mModuleObj field is returned after the
		// call.
		PbModuleObject module = new PbModuleObject();
		apiManager.QueryModule(strModuleName, iModuleType, module);
		return module.mModuleObj;
	}
	/**
	 * theModule is not used; the registered object is hqModule.getHQService(), with hqModule taken
	 * from PbHQModule.getInstance() when it is still unset.
	 */
	public int RegModule(String strModuleName, int iModuleType, Object theModule) {
		if(hqModule == null) {
			hqModule = PbHQModule.getInstance();
		}
		return apiManager.RegModule(strModuleName, iModuleType, hqModule.getHQService());
	}
	public int UnRegModule(String strModuleName, int iModuleType, Object theModule) {
		if(hqModule == null) {
			hqModule = PbHQModule.getInstance();
		}
		return apiManager.UnRegModule(strModuleName, iModuleType, hqModule.getHQService());
	}
	
	public void setAPIManagerListener(PbHQModule listener, PbAPIManagerInterface manager) {
		apiManager = manager;
		hqModule = listener;
	}
}
