/*
 * Wraps NativePbTradeRequestService so callers reach the native trade service through one shared
 * object. Almost every WT method forwards its arguments unchanged to the native method of the same
 * name and returns that method's int result. The first parameter, named nTcpId here, is passed as
 * the native nTradeServicePtr. WTLogin, WTUserLogin and WTConnectWithFunction differ: they compute
 * length arguments from array sizes, so a null array among those throws NullPointerException
 * before any native call. PbTradeModuleImpl.init obtains the shared instance through getInstance.
 * The handle stored by setNative is not read by the forwarding methods; callers pass their own
 * handle.
 */
package com.galrero.tradeModule;

public class PbTradeRequestService {
	/**
	 * Stays 0 until setNative is called. Only getNativeServicePtr reads it.
	 */
	private int nativeServicePtr;
	/**
	 * Each PbTradeRequestService builds its own native wrapper, so the shared instance owns
	 * exactly one.
	 */
	NativePbTradeRequestService nativeService;
	static PbTradeRequestService instance = null;
	public PbTradeRequestService(){
		// The trailing {} creates an anonymous subclass; it inherits every native declaration
		// unchanged.
		nativeService = new NativePbTradeRequestService(){};
	}
	/**
	 * Creates the shared instance on the first call and returns that same object on every later
	 * call. The method is not synchronized.
	 */
	public static PbTradeRequestService getInstance(){
		if(instance == null){
			if(instance == null)
				instance = new PbTradeRequestService(){};
		}
		return instance;
	}

	public int getNativeServicePtr() {
		return nativeServicePtr;
	}

	/**
	 * Only stores the value. No forwarding method in this class reads it.
	 */
	public void setNative(int nativePtr){
		this.nativeServicePtr = nativePtr;
	}

	/**
	 * nTcpId is handed to native code as its nTradeServicePtr handle.
	 */
	public int WTReconnect(int nTcpId, int nRequestID, int nServerID, String sWTIp){
		return this.nativeService.WTReconnect(nTcpId, nRequestID, nServerID, sWTIp);
	}

	public int WTUserReLogin(int nTcpId, int nRequestID, int nServerID, String sWTIp, byte[] sOtherReqData, int nOtherReqDatalen){
		return this.nativeService.WTUserReLogin(nTcpId, nRequestID, nServerID, sWTIp, sOtherReqData, nOtherReqDatalen);
	}

	public int WTQuMoneytRe(int nTcpId, int nRequestID, byte[] sRespData){
		return this.nativeService.WTQuMoneytRe(nTcpId, nRequestID, sRespData);
	}

	public int WTQuStockAcc(int nTcpId, int nRequestID, int nServerID, String sWTIp){
		return this.nativeService.WTQuStockAcc(nTcpId, nRequestID, nServerID, sWTIp);
	}

	public int WTQuEntrust(int nTcpId, int nRequestID, int nServerID, String sWTIp){
		return this.nativeService.WTQuEntrust(nTcpId, nRequestID, nServerID, sWTIp);
	}

	public int WTQuStockBuy(int nTcpId, int nRequestID, int nServerID, String sWTIp){
		return this.nativeService.WTQuStockBuy(nTcpId, nRequestID, nServerID, sWTIp);
	}

	public int WTQuEntrustRe(int nTcpId, int nRequestID, byte[] sRespData){
		return this.nativeService.WTQuEntrustRe(nTcpId, nRequestID, sRespData);
	}

	/**
	 * nIndex and the output array pass straight through; no length accompanies pszEntrustway.
	 */
	public int WTGetLoginDetailInfo(int nTcpId, int nIndex, byte[] pszEntrustway){
		return this.nativeService.WTGetLoginDetailInfo(nTcpId, nIndex, pszEntrustway);
	}

	public int WTQuBargain(int nTcpId, int nRequestID, int nServerID, String sWTIp){
		return this.nativeService.WTQuBargain(nTcpId, nRequestID, nServerID, sWTIp);
	}

	/**
	 * Takes no request id, matching the native signature.
	 */
	public int WTRequest6018(int nTcpId, int nServerID, String sWTIp){
		return this.nativeService.WTRequest6018(nTcpId, nServerID, sWTIp);
	}

	public int WTCheckActive(int nTcpId, int nRequestID, int nServerID){
		return this.nativeService.WTCheckActive(nTcpId, nRequestID, nServerID);
	}

	public int WTIncreQueryFresh(int nTcpId, int nRequestID, String sWTIp){
		return this.nativeService.WTIncreQueryFresh(nTcpId, nRequestID, sWTIp);
	}

	public int WTQuStock(int nTcpId, int nRequestID, int nServerID, String sWTIp){
		return this.nativeService.WTQuStock(nTcpId, nRequestID, nServerID, sWTIp);
	}

	/**
	 * nSrcLen and nDstLen are passed exactly as given, so the caller must keep them within the two
	 * arrays' sizes.
	 */
	public int WTEncrypt(int nTcpId, byte[] sSrcData, int nSrcLen, byte[] sDstData, int nDstLen){
		return this.nativeService.WTEncrypt(nTcpId, sSrcData, nSrcLen, sDstData, nDstLen);
	}

	public int WTRequest(int nTcpId, int nRequestID, int nServerID, int nReqNumber, String sWTIp){
		return this.nativeService.WTRequest(nTcpId, nRequestID, nServerID, nReqNumber, sWTIp);
	}

	public int WTQuStockRe(int nTcpId, int nRequestID, byte[] sRespData){
		return this.nativeService.WTQuStockRe(nTcpId, nRequestID, sRespData);
	}

	public int WTQuMoney(int nTcpId, int nRequestID, int nServerID, String sWTIp){
		return this.nativeService.WTQuMoney(nTcpId, nRequestID, nServerID, sWTIp);
	}

	/**
	 * Same contract as WTEncrypt: both lengths come from the caller unchecked.
	 */
	public int WTDecrypt(int nTcpId, byte[] byBuf, int dwSrcLen, byte[] pszBuf, int dwDstLen){
		return this.nativeService.WTDecrypt(nTcpId, byBuf, dwSrcLen, pszBuf, dwDstLen);
	}

	public int WTEntrust(int nTcpId, int nRequestID, int nServerID, String sWTIp){
		return this.nativeService.WTEntrust(nTcpId, nRequestID, nServerID, sWTIp);
	}

	/**
	 * Lengths are derived here rather than supplied. For example, a 6-byte sEnAccount passes 6,
	 * and an empty array passes 0. A null array throws NullPointerException on .length before the
	 * native call.
	 */
	public int WTLogin(int nTcpId, int nRequestID, byte[] sEnAccount, byte[] sPassword, byte[] sValication, byte[] sGUID, int nSource, String sWTIp){
		return this.nativeService.WTLogin(nTcpId, nRequestID, sEnAccount, sEnAccount.length, sPassword, sPassword.length, sValication, sValication.length, sGUID, sGUID.length, nSource, sWTIp);
	}

	public int WTSetPubKey(int nTcpId, byte[] data, int nLen){
		return this.nativeService.WTSetPubKey(nTcpId, data, nLen);
	}

	public int WTCleanReq(int nTcpId){
		return this.nativeService.WTCleanReq(nTcpId);
	}

	public int WTQuBargainRe(int nTcpId, int nRequestID, byte[] sRespData){
		return this.nativeService.WTQuBargainRe(nTcpId, nRequestID, sRespData);
	}

	/**
	 * Like WTLogin, the four credential lengths come from .length. sOtherReqData is never
	 * dereferenced in Java, though, so its length is whatever the caller passes and a null value
	 * does not throw here.
	 */
	public int WTUserLogin(int nTcpId, int nRequestID, byte[] sEnAccount, byte[] sPassword, byte[] sValication, byte[] sGUID, int nSource, String sWTIp, byte[] sOtherReqData, int nOtherReqDatalen){
		return this.nativeService.WTUserLogin(nTcpId, nRequestID, sEnAccount, sEnAccount.length, sPassword, sPassword.length, sValication, sValication.length, sGUID, sGUID.length, nSource, sWTIp, sOtherReqData, nOtherReqDatalen);
	}

	public int WTQuStockBuyRe(int nTcpId, int nRequestID, byte[] sRespData){
		return this.nativeService.WTQuStockBuyRe(nTcpId, nRequestID, sRespData);
	}

	public int WTGetEncryptPwd(int nTcpId, byte[] sDstPwd, int bufferLen){
		return this.nativeService.WTGetEncryptPwd(nTcpId, sDstPwd, bufferLen);
	}

	public int WTCancel(int nTcpId, int nRequestID, int nServerID, String sWTIp){
		return this.nativeService.WTCancel(nTcpId, nRequestID, nServerID, sWTIp);
	}

	public int WTLoginOverBat(int nTcpId, int nRequestID, String sWTIp){
		return this.nativeService.WTLoginOverBat(nTcpId, nRequestID, sWTIp);
	}

	/**
	 * Forwards only the handle and the output array; no capacity argument is passed.
	 */
	public int WTGetLoginList(int nTcpId, byte[] sCode){
		return this.nativeService.WTGetLoginList(nTcpId, sCode);
	}

	public int WTProceedLogin(int nTcpId, int nRequestID, String sWTIp){
		return this.nativeService.WTProceedLogin(nTcpId, nRequestID, sWTIp);
	}

	public int WTQuStockAccRe(int nTcpId, int nRequestID, byte[] sRespData){
		return this.nativeService.WTQuStockAccRe(nTcpId, nRequestID, sRespData);
	}

	/**
	 * Takes no address string, unlike most WT requests.
	 */
	public int WTLoginOut(int nTcpId, int nRequestID, int nServerID) {
		return this.nativeService.WTLoginOut(nTcpId, nRequestID, nServerID);
	}

	public int WTLoginRe(int nTcpId, int nRequestID, byte[] sRespData){
		return this.nativeService.WTLoginRe(nTcpId, nRequestID, sRespData);
	}

	public int WTSynFlash(int nTcpId, int nRequestID, String sWTIp){
		return this.nativeService.WTSynFlash(nTcpId, nRequestID, sWTIp);
	}

	public int WTRequestRe(int nTcpId, int nRequestID, int nServerID, byte[] sRespData){
		return this.nativeService.WTRequestRe(nTcpId, nRequestID, nServerID, sRespData);
	}

	/**
	 * Passes nBackServerID through unchanged alongside the primary nServerID.
	 */
	public int WTConnectedRequest(int nTcpId, int nRequestID, int nServerID, int nReqNumber, String sWTIp, int nBackServerID){
		return this.nativeService.WTConnectedRequest(nTcpId, nRequestID, nServerID, nReqNumber, sWTIp, nBackServerID);
	}

	/**
	 * No handle is passed; the version text is written against the caller's nLen.
	 */
	public int GetVersion(byte[] szVersion, int nLen){
		return this.nativeService.GetVersion(szVersion, nLen);
	}

	/**
	 * The length comes from dbuffer.length, so a 64-byte buffer passes 64 and a null buffer throws
	 * before the native call. nOffset is passed on unchanged.
	 */
	public int WTConnectWithFunction(int nTcpId, int nRequestID, byte[] dbuffer, String sWTIp, int nOffset){
		return this.nativeService.WTConnectWithFunction(nTcpId, nRequestID, dbuffer, dbuffer.length, sWTIp, nOffset);
	}

	public int GetModulName(byte[] szName, int nLen){
		return this.nativeService.GetModulName(szName, nLen);
	}

	/**
	 * Like GetVersion, this takes no handle.
	 */
	public int GetRunStatus(byte[] sResponse, int nLen){
		return this.nativeService.GetRunStatus(sResponse, nLen);
	}


}
