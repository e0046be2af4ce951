/*
 * Declares the Java entry points of a native trade request service; every method here is `native`,
 * so all behaviour is supplied by native code at runtime and this class holds no logic. Most
 * methods take an int handle as their first argument, which selects the native service object to
 * act on. Byte arrays are usually paired with an explicit length. PbTradeRequestService is the
 * only caller shown, and it forwards its arguments here.
 */
package com.galrero.tradeModule;

public class NativePbTradeRequestService {
	/**
	 * Starts at 0. The methods below do not use this field: they receive their handle as the
	 * explicit nTradeServicePtr argument.
	 */
	public int mNativeTradeServicePtr= 0;
	/**
	 * Takes no handle, unlike most methods in this class.
	 */
	public native int Init();
	/**
	 * Only nLen is passed to native code as the key length, so the caller must keep it within
	 * data's size.
	 */
	public native int WTSetPubKey(int nTradeServicePtr, byte[] data, int nLen);
	/**
	 * Source and destination are two caller-owned arrays, each with its own length argument. The
	 * Java side never checks those lengths against the array sizes.
	 */
	public native int WTEncrypt(int nTradeServicePtr, byte[] sSrcData, int nSrcLen, byte[] sDstData, int nDstLen);
	public native int WTDecrypt(int nTradeServicePtr, byte[] byBuf, int dwSrcLen, byte[] pszBuf, int dwDstLen);
	
	/**
	 * bufferLen is the capacity the caller declares for sDstPwd.
	 */
	public native int WTGetEncryptPwd(int nTradeServicePtr, byte[] sDstPwd, int bufferLen);
	/**
	 * Each of the four byte arrays is followed by its length. PbTradeRequestService fills these
	 * lengths from the arrays' .length values.
	 */
	public native int WTLogin(int nTradeServicePtr, int nRequestID, byte[] sEnAccount, int nAccountLen,
			byte[] sPassword, int nPasswordLen, byte[] sValication, int nValicationLen, byte[] sGUID, int nGUIDLen,
			int nSource, String sWTIp);
	/**
	 * Same as WTLogin, plus an extra payload whose length the caller supplies directly.
	 */
	public native int WTUserLogin(int nTradeServicePtr, int nRequestID, byte[] sEnAccount, int nAccountLen,
			byte[] sPassword, int nPasswordLen, byte[] sValication, int nValicationLen, byte[] sGUID, int nGUIDLen,
			int nSource, String sWTIp, byte[] sOtherReqData, int nOtherReqDatalen);
	/**
	 * The address goes across as a Java String rather than as bytes.
	 */
	public native int WTProceedLogin(int nTradeServicePtr, int nRequestID, String sWTIp);
	public native int WTUserReLogin(int nTradeServicePtr, int nRequestID, int nServerID, String sWTIp,
			byte[] sOtherReqData, int nOtherReqDatalen);
	public native int WTReconnect(int nTradeServicePtr, int nRequestID, int nServerID, String sWTIp);
	public native int WTCleanReq(int nTradeServicePtr);
	public native int WTLoginOut(int nTradeServicePtr, int nRequestID, int nServerID);
	public native int WTLoginOverBat(int nTradeServicePtr, int nRequestID, String sWTIp);
	public native int WTCheckActive(int nTradeServicePtr, int nRequestID, int nServerID);
	public native int WTCancel(int nTradeServicePtr, int nRequestID, int nServerID, String sWTIp);
	/**
	 * The Re-suffixed methods take a response array with no separate length argument, unlike the
	 * encryption and login methods.
	 */
	public native int WTLoginRe(int nTradeServicePtr, int nRequestID, byte[] sRespData);
	public native int WTRequest(int nTradeServicePtr, int nRequestID, int nServerID, int nReqNumber, String sWTIp);
	public native int WTRequestRe(int nTradeServicePtr, int nRequestID, int nServerID, byte[] sRespData);
	public native int WTEntrust(int nTradeServicePtr, int nRequestID, int nServerID, String sWTIp);
	public native int WTQuEntrust(int nTradeServicePtr, int nRequestID, int nServerID, String sWTIp);
	public native int WTQuEntrustRe(int nTradeServicePtr, int nRequestID, byte[] sRespData);
	public native int WTIncreQueryFresh(int nTradeServicePtr, int nRequestID, String sWTIp);
	public native int WTQuBargain(int nTradeServicePtr, int nRequestID, int nServerID, String sWTIp);
	public native int WTQuBargainRe(int nTradeServicePtr, int nRequestID, byte[] sRespData);
	public native int WTQuStock(int nTradeServicePtr, int nRequestID, int nServerID, String sWTIp);
	public native int WTQuStockRe(int nTradeServicePtr, int nRequestID, byte[] sRespData);
	public native int WTQuMoney(int nTradeServicePtr, int nRequestID, int nServerID, String sWTIp);
	public native int WTQuMoneytRe(int nTradeServicePtr, int nRequestID, byte[] sRespData);
	public native int WTQuStockBuy(int nTradeServicePtr, int nRequestID, int nServerID, String sWTIp);
	public native int WTQuStockBuyRe(int nTradeServicePtr, int nRequestID, byte[] sRespData);
	public native int WTQuStockAcc(int nTradeServicePtr, int nRequestID, int nServerID, String sWTIp);
	public native int WTQuStockAccRe(int nTradeServicePtr, int nRequestID, byte[] sRespData);
	public native int WTSynFlash(int nTradeServicePtr, int nRequestID, String sWTIp);
	/**
	 * Takes an explicit buffer length plus an nOffset value, both passed through unchanged.
	 */
	public native int WTConnectWithFunction(int nTradeServicePtr, int nRequestID, byte[] dbuffer,int dbufferLen, String sWTIp,int nOffset);
	public native int WTGetLoginDetailInfo(int nTradeServicePtr, int nIndex, byte[] pszEntrustway);
	public native int WTGetLoginList(int nTradeServicePtr, byte[] sCode);
	public native int WTConnectedRequest(int nTradeServicePtr, int nRequestID, int nServerID, int nReqNumber, String sWTIp, int nBackServerID);
	/**
	 * Takes no request id, unlike the other request methods.
	 */
	public native int WTRequest6018(int nTradeServicePtr, int nServerID, String sWTIp);
	
	/**
	 * These three status calls take no handle, only a caller buffer and its declared length.
	 */
	public native int GetModulName(byte[] szName,int nLen);
	public native int GetVersion(byte[] szVersion,int nLen);
	public native int GetRunStatus(byte[] sResponse,int nLen);
}
