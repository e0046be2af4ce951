/*
 * Acts as a singleton facade over NativeHQService: every public method passes its arguments
 * unchanged to the native call of the same name and returns its result. The query, subscribe and
 * connection methods take a connection handle hHQ. The HQGet methods take no handle and instead
 * take a caller-owned byte array together with its length. PbHQModule.start creates the singleton
 * and calls Init on it once.
 */
package com.galrero.hqunit;

import com.galrero.hqunit.jni.NativeHQService;

public class PbHQService {
	private static PbHQService instance = null;
	private NativeHQService nativeService = null;
	
	public static PbHQService getInstance() {
		if (instance == null) {
			instance = new PbHQService();
		}
		
		return instance;
	}
	
	/**
	 * nativeService is still null when the constructor body runs, so each new PbHQService,
	 * including one made with new, wraps its own NativeHQService.
	 */
	public PbHQService() {
		if( nativeService == null ){
			nativeService = new NativeHQService();
		}
	}
	
	/**
	 * The int result is whatever the native call returns, and this class adds no checks of its
	 * own.
	 */
	public int HQCheckActive(int hHQ){
		return nativeService.HQCheckActive(hHQ);
	}

	public int HQClearQueryQueue(int hHQ, int iQueueFlag){
		return nativeService.HQClearQueryQueue(hHQ, iQueueFlag);
	}

	/**
	 * This method and HQDeleteKLine take and return strings, with no handle or buffer, unlike the
	 * calls around them.
	 */
	public String HQCompleteKLine(String pszInfo){
		return nativeService.HQCompleteKLine(pszInfo);
	}


	public String HQDeleteKLine(String pszInfo){
		return nativeService.HQDeleteKLine(pszInfo);
	}

	/**
	 * HQConnect, HQDisconnect and HQReConnect take only the handle, plus a server string in the
	 * case of connect.
	 */
	public int HQConnect(int hHQ, String pszServerInfo){
		return nativeService.HQConnect(hHQ, pszServerInfo);
	}
	
	public int HQDisconnect(int hHQ){
		return nativeService.HQDisconnect(hHQ);
	}


	/**
	 * The market is narrowed to short here, while the query calls take int markets, so callers
	 * must cast between the two.
	 */
	public int HQGetBaseData(byte[] tBaseData, int tLen, short sMarket, String pInvestorCode, int iHQDate, String pFileName){
		return nativeService.HQGetBaseData(tBaseData, tLen, sMarket, pInvestorCode, iHQDate, pFileName);
	}

	public int HQGetConnectionInfo(byte[] tConnectionInfo, int tLen){
		return nativeService.HQGetConnectionInfo(tConnectionInfo, tLen);
	}
	
	public int HQGetConnectionServerInfo(byte[] tServerInfo, int tLen){
		return nativeService.HQGetConnectionServerInfo(tServerInfo, tLen);
	}

	public int HQGetContractRank(byte[] tRankList, int tLen, int iTime, int iFlag, String pFileName){
		return nativeService.HQGetContractRank(tRankList, tLen, iTime, iFlag, pFileName);
	}
	
	public int HQGetGeneralData(byte[] tGeneralData, int tLen, int iDataType, String pFileName){
		return nativeService.HQGetGeneralData(tGeneralData, tLen, iDataType, pFileName);
	}

	/**
	 * Here the bar type is a short and no cycle is passed, while HQQueryHistory takes an int type
	 * and a short cycle.
	 */
	public int HQGetHistory(byte[] tKLineArray, int tLen, short iHQType, String sContractID, int iHQDate, String pFileName){
		return nativeService.HQGetHistory(tKLineArray, tLen, iHQType, sContractID, iHQDate, pFileName);
	}

	public int HQGetMarketInfo(byte[] tMarketInfo, int tLen, short iMarket){
		return nativeService.HQGetMarketInfo(tMarketInfo, tLen, iMarket);
	}
	
	public int HQGetMarketStatus(byte[] tMarketStatus, int tLen, short iMarket){
		return nativeService.HQGetMarketStatus(tMarketStatus, tLen, iMarket);
	}

	public int HQGetNameTable(byte[] tNameTable, int tLen, short iMarket){
		return nativeService.HQGetNameTable(tNameTable, tLen, iMarket);
	}
	
	/**
	 * This is the only getter that fills a PbNameTable object instead of a byte array, and i is
	 * forwarded as it is.
	 */
	public int HQGetNameTableBinary(PbNameTable tNameTable, int i){
		return nativeService.HQGetNameTableBinary(tNameTable, i);
	}

	public int HQGetQuotation(byte[] tQuotationSet, int tLen, short i, String sContractID, String pFileName){
		return nativeService.HQGetQuotation(tQuotationSet, tLen, i, sContractID, pFileName);
	}

	public int HQGetRight(int i,	int j, int k){
		return nativeService.HQGetRight(i, j, k);
	}

	public int HQGetTick(byte[] tTickSet, int tLen, short iMarket, String sContractID, String pFileName){
		return nativeService.HQGetTick(tTickSet, tLen, iMarket, sContractID, pFileName);
	}
	
	public int HQGetTrend(byte[] tTrendSet, int tLen, short iMarket, String sContractID, String pFileName){
		return nativeService.HQGetTrend(tTrendSet, tLen, iMarket, sContractID, pFileName);
	}
	
	public int HQQueryBaseData(int hHQ, int iHQDate, int iHQDataCnt, String sContractID){
		return nativeService.HQQueryBaseData(hHQ, iHQDate, iHQDataCnt, sContractID);
	}

	public int HQQueryConfigFile(int hHQ, int seq, String configName, String extInfo, String pFileName){
		return nativeService.HQQueryConfigFile(hHQ, seq, configName, extInfo, pFileName);
	}

	public int HQQueryContractRank(int hHQ, int iTime, int iHQQueryType, int iHQReturnCnt, String extInfo){
		return nativeService.HQQueryContractRank(hHQ, iTime, iHQQueryType, iHQReturnCnt, extInfo);
	}
	
	public int HQQueryGeneralData(int hHQ, int iIndex, int iHQDate, String pFileName){
		return nativeService.HQQueryGeneralData(hHQ, iIndex, iHQDate, pFileName);
	}

	public int HQQueryHistory(int hHQ, int iHQType, short iHQCycle, String sContractID, int iHQDate, String pFileName){
		return nativeService.HQQueryHistory(hHQ, iHQType, iHQCycle, sContractID, iHQDate, pFileName);
	}

	public int HQQueryMarketStatus(int hHQ, int iCount, String pFileName){
		return nativeService.HQQueryMarketStatus(hHQ, iCount, pFileName);
	}

	public int HQQueryQuotation(int hHQ, int i, String sContractID){
		return nativeService.HQQueryQuotation(hHQ, i, sContractID);
	}

	/**
	 * HQQueryTick and HQQueryTrend share the same parameter list, including the short start index.
	 */
	public int HQQueryTick(int hHQ, int iMarket, short sTickIndex, String sContractID, String pFileName){
		return nativeService.HQQueryTick(hHQ, iMarket, sTickIndex, sContractID, pFileName);
	}

	public int HQQueryTrend(int hHQ, int iMarket, short sTickIndex, String sContractID, String pFileName){
		return nativeService.HQQueryTrend(hHQ, iMarket, sTickIndex, sContractID, pFileName);
	}

	public int HQReConnect(int hHQ){
		return nativeService.HQReConnect(hHQ);
	}
	
	/**
	 * HQSubscribe and HQUnSubscribe take a type and a contract kind, while the Data variants add a
	 * count and a market.
	 */
	public int HQSubscribe(int hHQ, int iSubscribeType, int iContractType, String sContractID){
		return nativeService.HQSubscribe(hHQ, iSubscribeType, iContractType, sContractID);
	}
	
	public int HQSubscribeData(int hHQ, int iSubscribeCount, int iDataType, int iMarket, String sContractID){
		return nativeService.HQSubscribeData(hHQ, iSubscribeCount, iDataType, iMarket, sContractID);
	}

	public int HQUnSubscribe(int hHQ, int iUnSubscribeType, int iContractType, String sContractID){
		return nativeService.HQUnSubscribe(hHQ, iUnSubscribeType, iContractType, sContractID);
	}

	public int HQUnSubscribeData(int hHQ, int iUnSubscribeCount, int iDataType, int iMarket, String sContractID){
		return nativeService.HQUnSubscribeData(hHQ, iUnSubscribeCount, iDataType, iMarket, sContractID);
	}
	
	
	public String GetModulName(){
		return nativeService.GetModulName();
	}
	
	public int GetVersion(){
		return nativeService.GetVersion();
	}
	
	public int GetRunStatus(){
		return nativeService.GetRunStatus();
	}
	
	public int Init(){
		return nativeService.Init();
	}
	
	/**
	 * PbHQModule.getNativeServicePtr reads this through the singleton when its own reference is
	 * unset.
	 */
	public int getNativeServicePtr(){
		return nativeService.getNativeHQServicePtr();
	}
	
	/**
	 * Only the index is forwarded, and no range check happens in Java.
	 */
	public void setSpecficServer(int serverIndex){
		nativeService.setSpecficServer(serverIndex);
	}
}
