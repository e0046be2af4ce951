// Stand-in for the native cloud-order and push service (libPoboYTZDataJNI): ready once the app hands it a cloud session; it keeps no messages.
package com.galrero.enginestandin;

import com.galrero.yuntzmodule.NativePbYunTZRequestService;

import net.minidev.json.JSONObject;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The service becomes ready when the app starts its push service with a session that the cloud
 * sign-in gave out (UserID and Token) and stops being ready when the app stops it. While it is
 * not ready, cloud requests are refused (-1). Message reads find no messages (0) and message
 * writes are not kept (-1).
 */
@Implements(value = NativePbYunTZRequestService.class, isInAndroidSdk = false)
public class ShadowNativePbYunTZRequestService {

    /** The UserID and Token of the session the push service was started with, or null. */
    private static String[] pushSession;

    @Implementation
    protected int Init() {
        return 0;
    }

    @Implementation
    protected String GetModulName() {
        return ShadowNativePbYunTZModule.SERVICE_NAME;
    }

    @Implementation
    protected int GetVersion() {
        return 0;
    }

    @Implementation
    protected int IsServiceReady() {
        return isReady() ? 0 : -1;
    }

    @Implementation
    protected int GetRunStatus() {
        return 0;
    }

    /** {"UserID":..,"BrokerID":..,"Token":..,"Platform":..,"Method":..} */
    @Implementation
    protected int StartPushService(String szParam) {
        JSONObject param = PbEngineStandIn.parseObject(szParam);
        synchronized (ShadowNativePbYunTZRequestService.class) {
            pushSession = new String[] {param.getAsString("UserID"), param.getAsString("Token")};
        }
        return isReady() ? 0 : -1;
    }

    @Implementation
    protected int StopPushService() {
        synchronized (ShadowNativePbYunTZRequestService.class) {
            pushSession = null;
        }
        return 0;
    }

    @Implementation
    protected int ModifyParam(String szParam) {
        return 0;
    }

    @Implementation
    protected int LoadProfileTypesMsg(byte[] data, int dataLen, String szParam) {
        return 0;
    }

    @Implementation
    protected int LoadProfileTypeMsg(byte[] data, int dataLen, int nType, int nNum, String szParam) {
        return 0;
    }

    @Implementation
    protected int AddProfileMsg(String szJsonMsg) {
        return -1;
    }

    @Implementation
    protected int UpdateProfileMsg(String szJsonMsg, String szParam) {
        return -1;
    }

    @Implementation
    protected int DeleteProfileMsg(String szJsonMsg) {
        return -1;
    }

    @Implementation
    protected int UpdateReaded(String szJsonMsg) {
        return -1;
    }

    @Implementation
    protected int UpdateMsgType(int nType, int bReaded) {
        return -1;
    }

    @Implementation
    protected int UpdateLatestMsg(String szJsonMsg, int nMsgType) {
        return -1;
    }

    @Implementation
    protected int GetMsgTypeById(byte[] data, int dataLen, int nMsgId) {
        return 0;
    }

    @Implementation
    protected int GetMsgInfoById(int nMsgId, int nMsgType, String szParam) {
        return -1;
    }

    @Implementation
    protected int GetProFileMsg(byte[] data, int dataLen, String szParam) {
        return 0;
    }

    @Implementation
    protected int GetReceivedMsgIdsByType(byte[] data, int dataLen, int nMsgType, String szParam) {
        return 0;
    }

    @Implementation
    protected int GetLatestMsg(byte[] data, int dataLen, int nMsgType) {
        return 0;
    }

    @Implementation
    protected int GetUnReadMsgCount() {
        return 0;
    }

    @Implementation
    protected int GetUnReadMsgCountByType(int nType) {
        return 0;
    }

    @Implementation
    protected int LoadUnReadMsgByTypes(byte[] data, int dataLen, String szParam) {
        return 0;
    }

    @Implementation
    protected int LoadUnReadPopMsgs(byte[] data, int dataLen, int nOpt, int nNum) {
        return 0;
    }

    @Implementation
    protected int LoadProFileMsg(byte[] data, int dataLen, int nMsgType, String szParam) {
        return 0;
    }

    @Implementation
    protected int LoadOffLineMsg(byte[] data, int dataLen) {
        return 0;
    }

    @Implementation
    protected int LoadHDMsgTypes(byte[] data, int dataLen, int nHDType) {
        return 0;
    }

    @Implementation
    protected int LoadHDMsgDivdTypes(byte[] data, int dataLen) {
        return 0;
    }

    @Implementation
    protected int CloudRequestUpdateRing(int nRingType, int nPrefix, int nPeiType, String szPara) {
        return -1;
    }

    /** Binding (1) or unbinding (2) this device to the session's user: accepted while ready. */
    @Implementation
    protected int CloudRequestBindingEquipment(int nFenType, int nPeiType, int nRelateTag) {
        return isReady() && (nRelateTag == 1 || nRelateTag == 2) ? 0 : -1;
    }

    @Implementation
    protected int CloudRequestBindingEquipmentMsgQuery(int nPeiType, int nRelateTag) {
        return -1;
    }

    @Implementation
    protected int CloudRequestOffLineMsg(int nFenType, int nPrefix, int nPeiType, boolean nRelatetag) {
        return -1;
    }

    @Implementation
    protected int CloudRequestBindOtherAccount(int nPeiType, int nRelateTag, String szPara, int nTagIndex, String szIdentity, int nOldBindId, String szAccount) {
        return -1;
    }

    @Implementation
    protected int CloudRequestOtherAccountBindRelateQuery(int nFenType, int nPeiType, String szParam, String szParamQuery) {
        return -1;
    }

    @Implementation
    protected int CloudRequestInquire(int nFenType, int nPeiType) {
        return -1;
    }

    @Implementation
    protected int CloudRequestMsgTypeQuery(int nFenType, int nPeiType) {
        return -1;
    }

    @Implementation
    protected int CheckTodayMsgTypes() {
        return -1;
    }

    @Implementation
    protected int HandleMsgHistoryQuery(int nPeiType, int nRelateTag, int nFenType, String szParam) {
        return -1;
    }

    @Implementation
    protected int CloudReportOnMsgReadedStatus(int nPeiType, int nRelateTag, String szParam, String szParamQuery) {
        return -1;
    }

    private static synchronized boolean isReady() {
        return pushSession != null && PbCloudStandIn.isSession(pushSession[0], pushSession[1]);
    }
}
