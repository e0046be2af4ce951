/*
 * Declares the native calls of the speed service, from name, version and status queries to
 * server-list fetching and speed testing.
 */
package com.galrero.hqspeedunit.jni;

public class NativeHQSpeedService {
	public int mNativeHQSpeedServicePtr;

	public int getNativeHQSpeedServicePtr(){
		return mNativeHQSpeedServicePtr;
	}
	
	public native String GetModulName();
	
	public native int GetVersion();
	
	public native int GetRunStatus();
	
	public native int Init();

	// 选路接口
	public native int GetServerList(String caUrl, byte[] pServerBuffer, int nServerBufferLen);
	
	public native int RunSpeedTest(String pServerString);
}
