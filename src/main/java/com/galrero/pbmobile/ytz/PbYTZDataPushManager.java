/*
 * Keeps a single shared handle to the YunTZ module, found by the name "PbModuleYunTZ", and uses it
 * to start and stop a push service and to send ringtone settings. The constructor looks up the
 * module and checks cloud-trade support once. startPush and stopPush do nothing unless that
 * support check passed. Each public entry point repeats the module lookup when the handle is still
 * null and returns quietly if it is still missing. startPush reads the current login data from
 * PbGlobalData, sends it as a JSON string and keeps the returned status.
 */
package com.galrero.pbmobile.ytz;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.h5browser.engine.impl.PbH5Utils;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.yuntzmodule.PbYunTZRequestService;

import net.minidev.json.JSONObject;

public class PbYTZDataPushManager {

    /**
     * Created lazily by getInstance and shared for the life of the process.
     */
    private static PbYTZDataPushManager instance;
    private PbYunTZRequestService requestService;

    /**
     * Assigned only in the constructor, so a change in cloud-trade support after the first
     * getInstance call is not seen by startPush or stopPush.
     */
    boolean cloudTradeSupported = false;
    /**
     * Holds the code returned by the last StartPushService call. stopPush does not reset it.
     */
    int pushStatus;

    /**
     * Synchronized so that concurrent first callers cannot build two instances.
     */
    public static synchronized PbYTZDataPushManager getInstance(){
        if (instance == null) {
            instance = new PbYTZDataPushManager();
        }
        return instance;
    }

    private PbYTZDataPushManager(){
        // May be null if the module is not registered yet; the public methods look it up again
        // later.
        requestService = (PbYunTZRequestService) PbH5Utils.queryModule("PbModuleYunTZ");
        cloudTradeSupported = PbGlobalData.getInstance().checkCloudTradeSupport(-1, -1);
    }

    public void startPush(){
        if (!cloudTradeSupported) {
            return;
        }
        if (requestService == null) {
            requestService = (PbYunTZRequestService) PbH5Utils.queryModule("PbModuleYunTZ");
        }
        if (requestService == null) {
            return;
        }

        // User ID, broker ID and token are read on every call, so a start after a new login sends
        // the current credentials.
        String userID = PbSTD.LongtoString(PbGlobalData.getInstance().getCloudCertifyUserId());
        String brokerId =  PbGlobalData.getInstance().getJGID();
        String loginToken =  PbGlobalData.getInstance().getCloudCertifyToken();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("UserID", userID);
        jsonObject.put("BrokerID", brokerId);
        jsonObject.put("Token", loginToken);
        jsonObject.put("Platform", "ANDROID");
        jsonObject.put("Method", "1");

        // The status is stored but not checked here; a failure code only shows up in pushStatus.
        pushStatus = startPushService(jsonObject.toJSONString());
    }

    public void stopPush(){
        if (!cloudTradeSupported) {
            return;
        }
        if (requestService == null) {
            requestService = (PbYunTZRequestService) PbH5Utils.queryModule("PbModuleYunTZ");
        }
        if (requestService == null) {
            return;
        }
        // The status returned by the module is discarded.
        stopPushService();
    }

    /**
     * 向服务器更新铃声设置
     * @param type  提醒类型
     * @param volume 铃声音量
     * @param index   铃声序号
     * @param path    铃声路径
     */
    public void sendRingTypeToServer(int type, int volume, int index, String path) {
        // Like startPush and stopPush, this retries the module lookup and returns silently
        // without a module.
        if (requestService == null) {
            requestService = (PbYunTZRequestService) PbH5Utils.queryModule("PbModuleYunTZ");
        }
        if (requestService == null) {
            return;
        }
        requestService.CloudRequestUpdateRing(type, volume, index, path);
    }

    /**
     * 启动推送服务
     * @param jsonStr json格式字符串，包含 UserID、BrokerID、Token、Platform、Method
     * @return 推送服务返回的状态码
     */
    public int startPushService(String jsonStr){
        // Calls the module directly, without the null check or retry that startPush does, so
        // requestService must already be resolved.
        return requestService.StartPushService(jsonStr);
    }
    /**
     * 停止推送服务
     * @return 推送服务返回的状态码
     */
    public int stopPushService(){
        return requestService.StopPushService();
    }


}
