/*
 * Thin wrapper that forwards each call to a NativeHQSpeedService created along with the object,
 * covering server lists, speed test runs, status, version and the native pointer. getInstance
 * keeps one shared instance, which PbHQSpeedModule.start initialises through Init.
 */
package com.galrero.hqspeedunit;

import com.galrero.hqspeedunit.jni.NativeHQSpeedService;

public class PbHQSpeedService {
	private static PbHQSpeedService instance = null;
	private NativeHQSpeedService nativeService = null;
	
	public static PbHQSpeedService getInstance() {  
        if (instance == null) {  
            instance = new PbHQSpeedService();  
        }
        return instance;  
    }
	
	public PbHQSpeedService() {
		if (nativeService == null) {
			nativeService = new NativeHQSpeedService();
		}
	}

	public int Init() {
		return nativeService.Init();
	}
	
	/**
	 * Arguments and the result pass straight through to the native call, with no checks here.
	 */
	public int GetServerList(String server, byte[] listbytes, int servertype) {
		return nativeService.GetServerList(server, listbytes, servertype);
	}
	
	public int RunSpeedTest(String param)  {
		return nativeService.RunSpeedTest(param);
	}
	
	public String GetModulName() {
		return nativeService.GetModulName();
	}
	
	public int GetRunStatus() {
		return nativeService.GetRunStatus();
	}

	public int GetVersion() {
		return nativeService.GetVersion();
	}

	/**
	 * This is the value PbHQSpeedModule.getNativeServicePtr returns.
	 */
	public int getNativeServicePtr() {
		return nativeService.getNativeHQSpeedServicePtr();
	}
}
