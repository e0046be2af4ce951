/*
 * Declares the Java side of a native quote service, whose methods are all native except
 * getNativeHQServicePtr. Connection methods are keyed by hqId. The query and subscribe methods
 * also carry an actID and usually a market id plus a code or code table string. The cache getters
 * take a caller byte array with its length, or a PbNameTable, instead of hqId and actID. Each
 * returns an int result, except the name, the KLine methods and setSpecficServer. No method in
 * this class writes mNativeHQServicePtr.
 */
package com.galrero.hqunit.jni;

import com.galrero.hqunit.PbNameTable;

public class NativeHQService {
	/**
	 * Public int field read by getNativeHQServicePtr; nothing in this class assigns it.
	 */
	public int mNativeHQServicePtr;

	public native int Init();
	
	public native String  GetModulName();
	public native int    GetVersion();
	public native int    GetRunStatus();
	public native int    HQConnect(int hqId, String strIP);
	public native int    HQDisconnect(int hqId);
	public native int    HQReConnect(int hqId);
	public native int    HQCheckActive(int hqId);
	  
	/**
	 * Both connection info calls take a byte buffer and its length nLen rather than an hqId.
	 */
	public native int    HQGetConnectionInfo(byte[] byteJson, int nLen);
	public native int    HQGetConnectionServerInfo(byte[] byteJson, int nLen);
	
	public native int    HQQueryHistory(int hqId, int actID, short nMarketId, String strCode, int nDataType, String strOption);  // json{begindate:xxx, enddate:xxx}
	public native int    HQQueryTrend(int hqId, int actID, short nMarketId, String strCode, String strOption);  // json{date:xxx}
	public native int    HQQueryContractRank(int hqId, int actID, int nRankType, int nDataType, String strOption);
	
	public native int    HQQueryQuotation(int hqId, int actID, String strCodeTable);
	public native int    HQQueryTick(int hqId, int actID, short nMarketId, String strCode, String strOption); // json{time:xxx}
	public native int    HQQueryGeneralData(int hqId, int actID, int nDataType, String strOption); // json{date:xxx}
	public native int    HQQueryBaseData(int hqId, int actID, int nMarketId, String reqID);
	public native int    HQQueryConfigFile(int hqId, int actID, String strFileName, String strBeginPos, String strEndPos);
	public native int    HQQueryMarketStatus(int hqId, int actID, String reqIDTable);
	
	/**
	 * The Data forms add nDataType to the plain subscribe and unsubscribe calls; both take a
	 * market id and a code table string.
	 */
	public native int    HQSubscribe(int hqId, int actID, int nMarketId, String strCodeTable);
	public native int    HQSubscribeData(int hqId, int actID, int nMarketId, int nDataType, String strCodeTable);
	public native int    HQUnSubscribe(int hqId, int actID, int nMarketId, String strCodeTable);
	public native int    HQUnSubscribeData(int hqId, int actID, int nMarketId, int nDataType, String strCodeTable);
	public native void	 setSpecficServer(int serverType);
		
	//hqcache
	public native int    HQGetHistory(byte[] byteJson, int nLen, short nMarketId, String strCode, int nDataType, String strOption);
	/**
	 * These getters take a buffer byteJson sized nLen and carry no hqId or actID, unlike the query
	 * methods above.
	 */
	public native int    HQGetTick(byte[] byteJson, int nLen, short nMarketId, String strCode, String strOption);
	public native int    HQGetTrend(byte[] byteJson, int nLen, short nMarketId, String strCode, String strOption);
	public native int    HQGetQuotation(byte[] byteJson, int nLen, short nMarketId, String strCodeTable, String strOption);
	public native int    HQGetContractRank(byte[] byteJson, int nLen, int nRankType, int nDataType, String strOption);
	public native int    HQGetRight(int nMarketId, int nOption, int nIsRight);
	public native int    HQGetGeneralData(byte[] byteJson, int nLen, int nDataType, String strOption);
	public native int    HQGetBaseData(byte[] byteJson, int nLen, short nMarketId, String strCode, int reqId, String strOption);
	public native int    HQGetMarketInfo(byte[] byteJson, int nLen, short nMarketId);
	public native int    HQGetNameTable(byte[] byteJson, int nLen, short nMarketId);
	public native int    HQGetMarketStatus(byte[] byteJson, int nLen, short nMarketId);
	/**
	 * The binary name table form fills a PbNameTable object instead of a byte array.
	 */
	public native int    HQGetNameTableBinary(PbNameTable pnt,int nLen);
	
	public native int    HQClearQueryQueue(int hqId, int nOption);
	
	public native String HQCompleteKLine(String strCode);
	public native String HQDeleteKLine(String strCode);

	/**
	 * Returns the field unchanged; since the field is public, this is the same value callers could
	 * read directly.
	 */
	public int getNativeHQServicePtr(){
		return mNativeHQServicePtr;
	}
}
