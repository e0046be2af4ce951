// Stand-in for the native trade request service (libPoboTradeJNI): logs in the accounts the run handed the stand-in and answers their queries.
package com.galrero.enginestandin;

import com.galrero.tradeModule.NativePbTradeRequestService;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Requests carry (owner, receiver, connection id) and are answered through the trade module's
 * callback with the connection id as reserve id. The link to the in-process server is not
 * encrypted, so WTEncrypt and WTDecrypt copy. The "Re" reads return 0 when the last answer fitted
 * the buffer, its length when it did not, and -1 when there is none.
 */
@Implements(value = NativePbTradeRequestService.class, isInAndroidSdk = false)
public class ShadowNativePbTradeRequestService {

    @Implementation
    protected int Init() {
        return 0;
    }

    @Implementation
    protected int WTSetPubKey(int nTradeServicePtr, byte[] data, int nLen) {
        return 0;
    }

    @Implementation
    protected int WTEncrypt(int nTradeServicePtr, byte[] sSrcData, int nSrcLen, byte[] sDstData, int nDstLen) {
        return copyThrough(sSrcData, nSrcLen, sDstData, nDstLen);
    }

    @Implementation
    protected int WTDecrypt(int nTradeServicePtr, byte[] byBuf, int dwSrcLen, byte[] pszBuf, int dwDstLen) {
        return copyThrough(byBuf, dwSrcLen, pszBuf, dwDstLen);
    }

    /** No key pair is held, so no password can be encrypted for it. */
    @Implementation
    protected int WTGetEncryptPwd(int nTradeServicePtr, byte[] sDstPwd, int bufferLen) {
        return -1;
    }

    /** H5 login: account, password, config path, permission, login type, upload data. */
    @Implementation
    protected int WTLogin(int nTradeServicePtr, int nRequestID, byte[] sEnAccount, int nAccountLen,
            byte[] sPassword, int nPasswordLen, byte[] sValication, int nValicationLen, byte[] sGUID, int nGUIDLen,
            int nSource, String sWTIp) {
        return PbEngineStandIn.login(nTradeServicePtr, nRequestID, String.valueOf(nSource), "",
                PbEngineStandIn.text(sEnAccount, nAccountLen), PbEngineStandIn.text(sPassword, nPasswordLen));
    }

    /** The login page passes login type, account type, account and password, in that order. */
    @Implementation
    protected int WTUserLogin(int nTradeServicePtr, int nRequestID, byte[] sEnAccount, int nAccountLen,
            byte[] sPassword, int nPasswordLen, byte[] sValication, int nValicationLen, byte[] sGUID, int nGUIDLen,
            int nSource, String sWTIp, byte[] sOtherReqData, int nOtherReqDatalen) {
        return PbEngineStandIn.login(nTradeServicePtr, nRequestID, PbEngineStandIn.text(sEnAccount, nAccountLen),
                PbEngineStandIn.text(sPassword, nPasswordLen), PbEngineStandIn.text(sValication, nValicationLen),
                PbEngineStandIn.text(sGUID, nGUIDLen));
    }

    /** Called as (connection id, 0, ""): the account's positions, orders and deals are pushed to the pages. */
    @Implementation
    protected int WTProceedLogin(int nTradeServicePtr, int nRequestID, String sWTIp) {
        return PbEngineStandIn.proceed(nTradeServicePtr);
    }

    /** Called as (owner, receiver, connection id, ...); a refusal leaves its reason in the buffer. */
    @Implementation
    protected int WTUserReLogin(int nTradeServicePtr, int nRequestID, int nServerID, String sWTIp,
            byte[] sOtherReqData, int nOtherReqDatalen) {
        int result = PbEngineStandIn.relogin(nTradeServicePtr, nRequestID, nServerID);
        if (result < 0) {
            PbEngineStandIn.copy(sOtherReqData, nOtherReqDatalen, PbEngineStandIn.bytes("{\"1\":\"-1\",\"2\":\"账号未登录\"}"));
        }
        return result;
    }

    @Implementation
    protected int WTReconnect(int nTradeServicePtr, int nRequestID, int nServerID, String sWTIp) {
        return PbEngineStandIn.relogin(nTradeServicePtr, nRequestID, nServerID);
    }

    @Implementation
    protected int WTCleanReq(int nTradeServicePtr) {
        return 0;
    }

    @Implementation
    protected int WTLoginOut(int nTradeServicePtr, int nRequestID, int nServerID) {
        PbEngineStandIn.logout(nServerID);
        return 0;
    }

    /** Called as (connection id, 0, ""): the end of a batch login answers the contract list as WTRequest6018 does. */
    @Implementation
    protected int WTLoginOverBat(int nTradeServicePtr, int nRequestID, String sWTIp) {
        return PbEngineStandIn.query(0, 0, nTradeServicePtr, 6018);
    }

    /** -38 tells the app that the connection must log in again. */
    @Implementation
    protected int WTCheckActive(int nTradeServicePtr, int nRequestID, int nServerID) {
        return PbEngineStandIn.isLoggedIn(nServerID) ? 0 : -38;
    }

    @Implementation
    protected int WTCancel(int nTradeServicePtr, int nRequestID, int nServerID, String sWTIp) {
        return PbEngineStandIn.order(nTradeServicePtr, nRequestID, nServerID, 6022, sWTIp);
    }

    @Implementation
    protected int WTLoginRe(int nTradeServicePtr, int nRequestID, byte[] sRespData) {
        return readAnswer(nTradeServicePtr, 6011, nRequestID, sRespData);
    }

    /** The last argument carries the request's fields; a password change (6023) is checked. */
    @Implementation
    protected int WTRequest(int nTradeServicePtr, int nRequestID, int nServerID, int nReqNumber, String sWTIp) {
        if (nReqNumber == 6023) {
            return PbEngineStandIn.changePassword(nTradeServicePtr, nRequestID, nServerID, sWTIp);
        }
        return PbEngineStandIn.request(nTradeServicePtr, nRequestID, nServerID, nReqNumber, sWTIp);
    }

    @Implementation
    protected int WTRequestRe(int nTradeServicePtr, int nRequestID, int nServerID, byte[] sRespData) {
        return readAnswer(nTradeServicePtr, nRequestID, nServerID, sRespData);
    }

    @Implementation
    protected int WTEntrust(int nTradeServicePtr, int nRequestID, int nServerID, String sWTIp) {
        return PbEngineStandIn.order(nTradeServicePtr, nRequestID, nServerID, 6021, sWTIp);
    }

    @Implementation
    protected int WTQuEntrust(int nTradeServicePtr, int nRequestID, int nServerID, String sWTIp) {
        return PbEngineStandIn.query(nTradeServicePtr, nRequestID, nServerID, 6019);
    }

    @Implementation
    protected int WTQuEntrustRe(int nTradeServicePtr, int nRequestID, byte[] sRespData) {
        return readAnswer(nTradeServicePtr, 6019, nRequestID, sRespData);
    }

    @Implementation
    protected int WTIncreQueryFresh(int nTradeServicePtr, int nRequestID, String sWTIp) {
        return connected(nTradeServicePtr);
    }

    @Implementation
    protected int WTQuBargain(int nTradeServicePtr, int nRequestID, int nServerID, String sWTIp) {
        return PbEngineStandIn.query(nTradeServicePtr, nRequestID, nServerID, 6013);
    }

    @Implementation
    protected int WTQuBargainRe(int nTradeServicePtr, int nRequestID, byte[] sRespData) {
        return readAnswer(nTradeServicePtr, 6013, nRequestID, sRespData);
    }

    @Implementation
    protected int WTQuStock(int nTradeServicePtr, int nRequestID, int nServerID, String sWTIp) {
        return PbEngineStandIn.query(nTradeServicePtr, nRequestID, nServerID, 6014);
    }

    @Implementation
    protected int WTQuStockRe(int nTradeServicePtr, int nRequestID, byte[] sRespData) {
        return readAnswer(nTradeServicePtr, 6014, nRequestID, sRespData);
    }

    @Implementation
    protected int WTQuMoney(int nTradeServicePtr, int nRequestID, int nServerID, String sWTIp) {
        return PbEngineStandIn.query(nTradeServicePtr, nRequestID, nServerID, 6012);
    }

    @Implementation
    protected int WTQuMoneytRe(int nTradeServicePtr, int nRequestID, byte[] sRespData) {
        return readAnswer(nTradeServicePtr, 6012, nRequestID, sRespData);
    }

    @Implementation
    protected int WTQuStockBuy(int nTradeServicePtr, int nRequestID, int nServerID, String sWTIp) {
        return PbEngineStandIn.query(nTradeServicePtr, nRequestID, nServerID, 6044);
    }

    @Implementation
    protected int WTQuStockBuyRe(int nTradeServicePtr, int nRequestID, byte[] sRespData) {
        return readAnswer(nTradeServicePtr, 6044, nRequestID, sRespData);
    }

    @Implementation
    protected int WTQuStockAcc(int nTradeServicePtr, int nRequestID, int nServerID, String sWTIp) {
        return PbEngineStandIn.query(nTradeServicePtr, nRequestID, nServerID, 6040);
    }

    @Implementation
    protected int WTQuStockAccRe(int nTradeServicePtr, int nRequestID, byte[] sRespData) {
        return readAnswer(nTradeServicePtr, 6040, nRequestID, sRespData);
    }

    /** Called as (connection id, 0, ""): the account's positions, orders and deals are pushed again. */
    @Implementation
    protected int WTSynFlash(int nTradeServicePtr, int nRequestID, String sWTIp) {
        return PbEngineStandIn.proceed(nTradeServicePtr);
    }

    /** Before login there is no session on the in-process server, so these are refused. */
    @Implementation
    protected int WTConnectWithFunction(int nTradeServicePtr, int nRequestID, byte[] dbuffer, int dbufferLen,
            String sWTIp, int nOffset) {
        return -1;
    }

    @Implementation
    protected int WTGetLoginDetailInfo(int nTradeServicePtr, int nIndex, byte[] pszEntrustway) {
        String detail = PbEngineStandIn.loginDetail(nTradeServicePtr);
        return detail == null ? -1 : PbEngineStandIn.fill(pszEntrustway, nIndex, detail);
    }

    /** Called as (buffer size, buffer): 0 once the list fitted, else the size it needs. */
    @Implementation
    protected int WTGetLoginList(int nTradeServicePtr, byte[] sCode) {
        byte[] list = PbEngineStandIn.bytes(PbEngineStandIn.loginList());
        return PbEngineStandIn.copy(sCode, nTradeServicePtr, list) ? 0 : list.length;
    }

    @Implementation
    protected int WTConnectedRequest(int nTradeServicePtr, int nRequestID, int nServerID, int nReqNumber,
            String sWTIp, int nBackServerID) {
        return PbEngineStandIn.query(nTradeServicePtr, nRequestID, nServerID, nReqNumber);
    }

    /** The HYLB (6018) query of a connection, answered to no particular page. */
    @Implementation
    protected int WTRequest6018(int nTradeServicePtr, int nServerID, String sWTIp) {
        return PbEngineStandIn.query(0, 0, nTradeServicePtr, 6018);
    }

    @Implementation
    protected int GetModulName(byte[] szName, int nLen) {
        return PbEngineStandIn.fill(szName, nLen, ShadowNativePbTradeModule.SERVICE_NAME);
    }

    @Implementation
    protected int GetVersion(byte[] szVersion, int nLen) {
        return PbEngineStandIn.fill(szVersion, nLen, "0");
    }

    @Implementation
    protected int GetRunStatus(byte[] sResponse, int nLen) {
        return PbEngineStandIn.fill(sResponse, nLen, PbEngineStandIn.loginList());
    }

    private static int connected(int cid) {
        return PbEngineStandIn.isLoggedIn(cid) ? 0 : -1;
    }

    private static int copyThrough(byte[] source, int sourceLength, byte[] target, int targetLength) {
        byte[] data = new byte[Math.max(0, Math.min(sourceLength, source == null ? 0 : source.length))];
        if (data.length > 0) {
            System.arraycopy(source, 0, data, 0, data.length);
        }
        return PbEngineStandIn.copy(target, targetLength, data) ? data.length : -1;
    }

    /** Called as (connection id, buffer size, buffer) for the last answer of functionNo. */
    private static int readAnswer(int cid, int functionNo, int bufferLength, byte[] buffer) {
        String answer = PbEngineStandIn.lastAnswer(cid, functionNo);
        if (answer == null) {
            return -1;
        }
        byte[] data = PbEngineStandIn.bytes(answer);
        return PbEngineStandIn.copy(buffer, bufferLength, data) ? 0 : data.length;
    }
}
