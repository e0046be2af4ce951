/*
 * Exposes the native speed-trade service through one shared object, and each method forwards to
 * the NativeTradeSpeedService method of the same name. PbTradeSpeedModule.start fetches this
 * instance and calls Init once, when its own reference is still null.
 * PbTradeSpeedModule.getNativeServicePtr reads the handle from here before start runs. Two
 * overloads supply defaults: an empty cmp id for TSP_GetServerListInNode and false for bAddServer
 * in TSP_SetCurrentNode.
 */
package com.galrero.tradespeedunit;

import com.galrero.tradespeedunit.jni.NativeTradeSpeedService;

public class PbTradeSpeedService {
	private static PbTradeSpeedService  		 instance = null;
	private NativeTradeSpeedService  nativeService = null;

	public PbTradeSpeedService(){
		// The field initializer has just set this to null, so every new instance creates its own
		// native wrapper.
		if(null == nativeService)
		{
			nativeService = new NativeTradeSpeedService();
		}
	}

	/**
	 * Lazily creates the single shared instance on first use. The method is not synchronized.
	 */
	public static PbTradeSpeedService getInstance(){
		if(null == instance){
			instance = new PbTradeSpeedService();
		}
		return instance;
	}

	/**
	 * The handle is read from the native wrapper on each call, not cached in Java.
	 */
	public int getNativeServicePtr() {
		return nativeService.getNativeTradeSpeedServicePtr();
	}

	public int GetModulInfo(byte[] sJson, int nJsonLen)
	{
		return nativeService.GetModulInfo(sJson, nJsonLen);
	}

	public int GetRunStat(byte[] sJson, int nJsonLen)
	{
		return nativeService.GetRunStat(sJson, nJsonLen);
	}

	/**
	 * Called by PbTradeSpeedModule.start, and only on the path where that module's service
	 * reference was still null.
	 */
	public int Init()
	{
		return nativeService.Init();
	}

	public int TSP_GetCurrentNode(String pszNodeName)
	{
		return nativeService.TSP_GetCurrentNode(pszNodeName);
	}

	public int TSP_GetDefaultNode(String pszNodeName)
	{
		return nativeService.TSP_GetDefaultNode(pszNodeName);
	}

	public int TSP_GetServerFromFile(int nNodeType, byte[] sJson)
	{
		return nativeService.TSP_GetServerFromFile(nNodeType, sJson);
	}

	public int TSP_GetServerList(String pszNodeName, int nServerType, byte[] sJson)
	{
		return nativeService.TSP_GetServerList(pszNodeName, nServerType, sJson);
	}

	public int TSP_GetServerListInNode(String pszNodeName, int nNodeType, int nMarketID, byte[] sJson)
	{
		// Delegates with "" as the cmp id.
		return nativeService.TSP_GetServerListInNode(pszNodeName, nNodeType, nMarketID, sJson, "");
	}

	public int TSP_GetServerListInNode(String pszNodeName, int nNodeType, int nMarketID, byte[] sJson, String pszCmpID)
	{
		return nativeService.TSP_GetServerListInNode(pszNodeName, nNodeType, nMarketID, sJson, pszCmpID);
	}

	public int TSP_GetServerListOrg(String pszNodeName, int pszServerType, byte[] sSvrJson)
	{
		return nativeService.TSP_GetServerListOrg(pszNodeName, pszServerType, sSvrJson);
	}

	public int TSP_SetConLastServer(String pszNodeName, String pszServerName)
	{
		return nativeService.TSP_SetConLastServer(pszNodeName, pszServerName);
	}

	public int TSP_SetCurrentNode(String pszNodeName, int nNodeType)
	{
		// Delegates with bAddServer set to false.
		return nativeService.TSP_SetCurrentNode(pszNodeName, nNodeType, false);
	}

	public int TSP_SetCurrentNode(String pszNodeName, int nNodeType, boolean bAddServer)
	{
		return nativeService.TSP_SetCurrentNode(pszNodeName, nNodeType, bAddServer);
	}

	public int TSP_SetDefaultNode(String pszNodeName, int nNodeType)
	{
		return nativeService.TSP_SetDefaultNode(pszNodeName, nNodeType);
	}
	
	public int TSP_SpeedTest(String pHost, int nPort, int nTimeout)
	{
		return nativeService.TSP_SpeedTest(pHost, nPort, nTimeout);
	}


}
