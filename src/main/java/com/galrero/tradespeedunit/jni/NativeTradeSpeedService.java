/*
 * Declares JNI methods whose bodies live in a native library; each returns an int code, and list
 * or info results are written into caller-supplied byte arrays. Each call needs a loaded library
 * that exports the matching JNI symbol, or it throws UnsatisfiedLinkError.
 */
package com.galrero.tradespeedunit.jni;

public class NativeTradeSpeedService{
	/*native交易测速插件服务Java对象指针*/
	public int mNativeTradeSpeedServicePtr;
	
	/*NativeTradeSpeedService初始化*/
	public native int Init();

	/*获取模块信息*/
	public native int GetModulInfo(byte[] result,int buffSize);

	/*获取运行状态*/
	public native int GetRunStat(byte[] result,int iBuffSize);
	
	/*获取服务器列表*/
	public native int TSP_GetServerList(String ZSID, int GroupID,byte[] result);
    
	/*获取特定区域服务器列表*/
	public native int TSP_GetServerListInNode(String ZSID,int GroupID, int NodeID, byte[] result, String PortType);
	
	/*获取原始服务器列表*/
	public native int TSP_GetServerListOrg(String ZSID, int GroupID,byte[] result);
	
	/*获取服务器列表*/
	public native int TSP_GetServerFromFile(int GroupID,byte[] result);
	
	/*设置默认服务器*/
	public native int TSP_SetDefaultNode(String ZSID, int GroupID);
	
	/*获取默认服务器*/
	public native int TSP_GetDefaultNode(String ZSID);

	
	/*设置最后一个连接成功的服务器地址*/
	public native int TSP_SetConLastServer(String ZSID, String LastServer);
	

	
	/*开始测速*/
	public native int TSP_SpeedTest(String ZSID,int GroupID, int iSpeed);

	/*获取测速结果*/
	public native int TSP_GetCurrentNode(String ZSID);
	
	/*设置测速结果*/
	public native int TSP_SetCurrentNode(String ZSID, int iNode,boolean IsRepeate);
	/**
	 * Returns the public handle field exactly as stored, adding no check; it reads 0 until
	 * something assigns it.
	 */
	public int getNativeTradeSpeedServicePtr()
    {
        return mNativeTradeSpeedServicePtr;
    }
}
