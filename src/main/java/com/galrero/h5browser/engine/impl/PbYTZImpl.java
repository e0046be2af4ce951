/*
 * Exposes the YunTZ request service to page JavaScript, with one bridge method per service call.
 * Every bridge method first checks hasPermission() and returns a fixed fallback when it fails: ""
 * for strings, -1 for ints and nothing for voids. Int and void methods forward straight to the
 * service, and the cloud-request methods also pass the engine's mOwner and mReceiver. String
 * methods fill a byte buffer through the service in two passes and turn it into a string with
 * PbH5Utils.getValidStr. Reading a profile message also cancels the system notification that
 * PbYTZNotificationQueue recorded for that same string.
 */
package com.galrero.h5browser.engine.impl;

import android.app.NotificationManager;
import android.content.Context;
import android.webkit.JavascriptInterface;

import com.galrero.h5browser.engine.interfaces.ytz.YTZInterface;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.yuntzmodule.PbYunTZRequestService;

class PbYTZImpl extends PbBaseModule<PbYunTZRequestService> implements YTZInterface
{
    /**
     * Resolved once, when the bridge is built, by module name and then cast to the service type; a
     * result of another type makes construction fail with ClassCastException.
     */
    private final PbYunTZRequestService yunTzService = (PbYunTZRequestService) PbH5Utils.queryModule("PbModuleYunTZ");

    PbYTZImpl(PbEngine engine) {
        super(engine);
    }

    @Override
    protected PbMODULE_NAME getCurrentModuleEnum() {
        return PbMODULE_NAME.YTZ;
    }

    @JavascriptInterface
    @Override
    public String ytzGetModulName() {
        // The permission check runs on every call, not once; a refused string call returns the
        // empty string.
        if (!hasPermission()){
            return "";
        }
        return yunTzService.GetModulName();
    }

    @JavascriptInterface
    @Override
    public int ytzGetVersion() {
        // -1 is the refusal value for every int method here, so a caller cannot tell a refusal
        // from a service result of -1.
        if (!hasPermission()){
            return -1;
        }
        return yunTzService.GetVersion();
    }

    @JavascriptInterface
    @Override
    public int getYTZRunStatus() {
        if (!hasPermission()){
            return -1;
        }
        return yunTzService.GetRunStatus();
    }

    @JavascriptInterface
    @Override
    public int ytzIsServiceReady() {
        if (!hasPermission()){
            return -1;
        }
        return yunTzService.IsServiceReady();
    }

    @JavascriptInterface
    @Override
    public int ytzModifyParam(String param) {
        if (!hasPermission()){
            return -1;
        }
        return yunTzService.ModifyParam(param);
    }

    @JavascriptInterface
    @Override
    public int ytzUpdateLatestMsg(String msgId, int type) {
        if (!hasPermission()){
            return -1;
        }
        return yunTzService.UpdateLatestMsg(msgId, type);
    }

    @JavascriptInterface
    @Override
    public String ytzGetLatestMsg(int type) {
        if (!hasPermission()){
            return "";
        }
        // The first pass uses a 3000-byte buffer. A positive result is taken as the size needed:
        // the buffer is replaced with result+1 bytes and the same call is made again, so a result
        // of 4500 gives a 4501-byte second buffer. Any positive result triggers the second pass,
        // even one under 3000; a zero or negative result keeps the first buffer as filled.
        byte[] msg = new byte[3000];
        int result = yunTzService.GetLatestMsg(msg, msg.length, type);
        if (result > 0){
            msg = new byte[result + 1];
            yunTzService.GetLatestMsg(msg, msg.length, type);
        }
        return PbH5Utils.getValidStr(msg);
    }

    @JavascriptInterface
    @Override
    public int ytzAddProfileMsg(String param) {
        if (!hasPermission()){
            return -1;
        }
        return yunTzService.AddProfileMsg(param);
    }

    @JavascriptInterface
    @Override
    public int ytzGetUnReadMsgCount() {
        if (!hasPermission()){
            return -1;
        }
        return yunTzService.GetUnReadMsgCount();
    }

    @JavascriptInterface
    @Override
    public int ytzGetUnReadMsgCountByType(int type) {
        if (!hasPermission()){
            return -1;
        }
        return yunTzService.GetUnReadMsgCountByType(type);
    }

    @JavascriptInterface
    @Override
    public String ytzLoadProFileMsg(int direct, String profile) {
        if (!hasPermission()){
            return "";
        }
        byte[] msg = new byte[3000];
        // Same two-pass buffer pattern as ytzGetLatestMsg, with direct and profile passed through
        // unchanged on both calls.
        int result = yunTzService.LoadProFileMsg(msg, msg.length, direct, profile);
        if (result > 0){
            msg = new byte[result + 1];
            yunTzService.LoadProFileMsg(msg, msg.length, direct, profile);
        }
        return PbH5Utils.getValidStr(msg);
    }

    @JavascriptInterface
    @Override
    public String ytzLoadHDMsgTypes(int param) {
        if (!hasPermission()){
            return "";
        }
        byte[] msg = new byte[3000];
        int result = yunTzService.LoadHDMsgTypes(msg, msg.length, param);
        if (result > 0){
            msg = new byte[result + 1];
            yunTzService.LoadHDMsgTypes(msg, msg.length, param);
        }
        return PbH5Utils.getValidStr(msg);
    }

    @JavascriptInterface
    @Override
    public String ytzGetReceivedMsgIds(int direct, String profile) {
        if (!hasPermission()){
            return "";
        }
        byte[] msg = new byte[3000];
        // The bridge name drops "ByType", but it calls GetReceivedMsgIdsByType with the same
        // two-pass buffer.
        int result = yunTzService.GetReceivedMsgIdsByType(msg, msg.length, direct, profile);
        if (result > 0){
            msg = new byte[result + 1];
            yunTzService.GetReceivedMsgIdsByType(msg, msg.length, direct, profile);
        }
        return PbH5Utils.getValidStr(msg);
    }

    @JavascriptInterface
    @Override
    public String ytzGetProFileMsg(String param) {
        if (!hasPermission()){
            return "";
        }
        byte[] msg = new byte[3000];
        int result = yunTzService.GetProFileMsg(msg, msg.length, param);
        if (result > 0){
            msg = new byte[result + 1];
            yunTzService.GetProFileMsg(msg, msg.length, param);
        }
        //清除该消息对应的通知
        NotificationManager manager = (NotificationManager) PbGlobalData.getInstance().getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // Finds the id that PbYTZNotificationQueue stored for a string equal to param, ignoring
        // case; with no match the lookup returns -1, and that value is still passed to cancel.
        int notificationId = PbYTZNotificationQueue.getInstance().getNotificationId(param);
        manager.cancel(notificationId);
        // The notification is cancelled whatever the service calls returned, before the string is
        // built.
        return PbH5Utils.getValidStr(msg);
    }

    @JavascriptInterface
    @Override
    public String ytzLoadProfileTypeMsg(int paramA, int paramB, String paramC) {
        if (!hasPermission()){
            return "";
        }
        byte[] msg = new byte[3000];
        int result = yunTzService.LoadProfileTypeMsg(msg, msg.length, paramA, paramB, paramC);
        if (result > 0){
            msg = new byte[result + 1];
            yunTzService.LoadProfileTypeMsg(msg, msg.length, paramA, paramB, paramC);
        }
        return PbH5Utils.getValidStr(msg);
    }

    @JavascriptInterface
    @Override
    public String ytzLoadProfileTypesMsg(String param) {
        if (!hasPermission()){
            return  "";
        }
        byte[] msg = new byte[3000];
        int result = yunTzService.LoadProfileTypesMsg(msg, msg.length, param);
        if (result > 0){
            msg = new byte[result + 1];
            yunTzService.LoadProfileTypesMsg(msg, msg.length, param);
        }
        return PbH5Utils.getValidStr(msg);
    }

    @JavascriptInterface
    @Override
    public void ytzUpdateProfileMsg(String msgId, String param) {
        if (!hasPermission()){
            return;
        }
        // Nothing goes back to the page, so a refused call and a completed one look the same.
        yunTzService.UpdateProfileMsg(msgId, param);
    }

    @JavascriptInterface
    @Override
    public void ytzUpdateReaded(String msgId) {
        if (!hasPermission()){
            return;
        }
        yunTzService.UpdateReaded(msgId);
    }

    @JavascriptInterface
    @Override
    public String ytzGetMsgType(int type) {
        if (!hasPermission()){
            return "";
        }
        byte[] msg = new byte[3000];
        int result = yunTzService.GetMsgTypeById(msg, msg.length, type);
        if (result > 0){
            msg = new byte[result + 1];
            yunTzService.GetMsgTypeById(msg, msg.length, type);
        }
        return PbH5Utils.getValidStr(msg);
    }

    @JavascriptInterface
    @Override
    public int ytzCheckTodayMsgTypes() {
        if (!hasPermission()){
            return -1;
        }
        return yunTzService.CheckTodayMsgTypes();
    }

    @JavascriptInterface
    @Override
    public String ytzLoadHDMsgDivdTypes() {
        if (!hasPermission()){
            return "";
        }
        byte[] msg = new byte[3000];
        int result = yunTzService.LoadHDMsgDivdTypes(msg, msg.length);
        if (result > 0){
            msg = new byte[result + 1];
            yunTzService.LoadHDMsgDivdTypes(msg, msg.length);
        }
        return PbH5Utils.getValidStr(msg);
    }

    @JavascriptInterface
    @Override
    public int ytzHandleMsgHistoryQuery(int type, String date) {
        if (!hasPermission()){
            return -1;
        }
        // Passes the engine's mOwner and mReceiver together with type and date; the service's int
        // comes back to the page unchanged.
        return yunTzService.HandleMsgHistoryQuery(engine.mOwner, engine.mReceiver, type, date);
    }

    @JavascriptInterface
    @Override
    public int ytzGetMsgInfo(String param) {
        if (!hasPermission()){
            return -1;
        }
        return yunTzService.GetMsgInfoById(engine.mOwner, engine.mReceiver, param);
    }

    @JavascriptInterface
    @Override
    public int ytzCloudRequestBindingEquipmentMsgQuery() {
        if (!hasPermission()){
            return -1;
        }
        return yunTzService.CloudRequestBindingEquipmentMsgQuery(engine.mOwner, engine.mReceiver);
    }

    @JavascriptInterface
    @Override
    public void ytzCloudRequestBindingEquipment(int param) {
        if (!hasPermission()){
            return;
        }
        // Unlike the other cloud requests this one returns nothing, so the page gets no sign that
        // the permission check refused it.
        yunTzService.CloudRequestBindingEquipment(engine.mOwner, engine.mReceiver, param);
    }

    @JavascriptInterface
    @Override
    public int ytzCloudRequestOffLineMsg(int param, boolean isCancel) {
        if (!hasPermission()){
            return -1;
        }
        return yunTzService.CloudRequestOffLineMsg(engine.mOwner, engine.mReceiver, param, isCancel);
    }

    @JavascriptInterface
    @Override
    public int ytzCloudRequestInquire() {
        if (!hasPermission()){
            return -1;
        }
        return yunTzService.CloudRequestInquire(engine.mOwner, engine.mReceiver);
    }

    @JavascriptInterface
    @Override
    public int ytzCloudRequestMsgTypeQuery() {
        if (!hasPermission()){
            return -1;
        }
        return yunTzService.CloudRequestMsgTypeQuery(engine.mOwner, engine.mReceiver);
    }

    @JavascriptInterface
    @Override
    public int ytzCloudRequestBindOtherAccount(String paramA, int paramB, String paramC, int paramD, String paramE) {
        if (!hasPermission()){
            return -1;
        }
        // The five arguments go to the service in the order they arrived, after mOwner and
        // mReceiver.
        return yunTzService.CloudRequestBindOtherAccount(engine.mOwner, engine.mReceiver, paramA, paramB, paramC, paramD, paramE);
    }

    @JavascriptInterface
    @Override
    public int ytzCloudRequestOtherAccountBindRelateQuery(String nickName, String strFid) {
        if (!hasPermission()){
            return -1;
        }
        return yunTzService.CloudRequestOtherAccountBindRelateQuery(engine.mOwner, engine.mReceiver, nickName, strFid);
    }

    @JavascriptInterface
    @Override
    public int ytzCloudReportOnMsgReadedStatus(String msgid, String other) {
        if (!hasPermission()){
            return -1;
        }
        return yunTzService.CloudReportOnMsgReadedStatus(engine.mOwner, engine.mReceiver, msgid, other);
    }

    @JavascriptInterface
    @Override
    public int ytzDeleteProfileMsg(String param) {
        if (!hasPermission()){
            return -1;
        }
        return yunTzService.DeleteProfileMsg(param);
    }

    @JavascriptInterface
    @Override
    public String ytzLoadOffLineMsg() {
        if (!hasPermission()){
            return "";
        }
        // A two-pass buffer read that takes no arguments beyond the buffer and its length.
        byte[] msg = new byte[3000];
        int result = yunTzService.LoadOffLineMsg(msg, msg.length);
        if (result > 0){
            msg = new byte[result + 1];
            yunTzService.LoadOffLineMsg(msg, msg.length);
        }
        return PbH5Utils.getValidStr(msg);
    }
}
