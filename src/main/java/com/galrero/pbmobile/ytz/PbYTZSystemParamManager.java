/*
 * Manages XG (TPush) registration and sends device, push and user parameters to the YunTZ module.
 * The constructor reads the XG config map once. registerXg sets up XGPushConfig and starts
 * registration, and its success callback stores the device token and sends the parameters. The
 * public flags hasModified and hasModifiedWithXGToken stop repeated sends. Once a payload that
 * carries a token has been accepted, later registerXg calls return at once.
 */
package com.galrero.pbmobile.ytz;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.utils.PbActivityUtils;
import com.galrero.platform.PbPlatMainController;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.encryption.PbEncryption;
import com.galrero.yuntzmodule.PbYunTZRequestService;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

import java.util.Map;

public class PbYTZSystemParamManager {

    /**
     * Set by the registration success callback; it prevents a second registerPush call.
     */
    public boolean isYunStarted = false;
    public String xgToken = null;

    /**
     * Stays null when global data has no XG config, and registerXg then never registers.
     */
    private Map<String, String> xgConfigMap;
    private PbModuleObject moduleObject;
    private boolean otherPushEnabled;
    private boolean xgEnabled;

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private volatile static PbYTZSystemParamManager instance;

    /**
     * Set after the one-time send triggered by a login name, whatever that send returned.
     */
    public boolean hasModified = false;
    /**
     * Set only when a send that included the token returned ret >= 0. After that, registerXg does
     * nothing.
     */
    public boolean hasModifiedWithXGToken = false;

    public static PbYTZSystemParamManager getInstance() {
// 先检查实例是否存在，如果不存在才进入下面的同步块
        if (instance == null) {
            // 同步块，线程安全的创建实例
            synchronized (PbYTZSystemParamManager.class) {
                // 再次检查实例是否存在，如果不存在才真正的创建实例
                if (instance == null) {
                    instance = new PbYTZSystemParamManager();
                }
            }
        }
        return instance;
    }


    /**
     * A missing "enable" or "otherPushEnable" entry makes equalsIgnoreCase throw, and the
     * exception is caught. Flags not yet assigned then stay false: if "enable" is true but
     * "otherPushEnable" is missing, xgEnabled becomes true and otherPushEnabled stays false.
     */
    private PbYTZSystemParamManager() {
        try {
            xgConfigMap = PbGlobalData.getInstance().getXgConfigInfo();
            if (xgConfigMap == null) {
                return;
            }
            xgEnabled = xgConfigMap.get("enable").equalsIgnoreCase("true");
            otherPushEnabled = xgConfigMap.get("otherPushEnable").equalsIgnoreCase("true");
        } catch (Exception e) {
            PbLog.d("TPush", "Exception：" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * There are three paths: register when not yet started, resend when a token is already known,
     * and otherwise fall through to a one-time send once a login name exists.
     */
    public void registerXg() {
        PbLog.d("TPush", "是否注册--->" + hasModifiedWithXGToken + "," + isYunStarted + "," + xgEnabled + ",xgConfigMap=" + (xgConfigMap == null ? 0 : xgConfigMap.size()));
        if (hasModifiedWithXGToken) {
            return;
        }
        // Requires XG to be enabled and the config map to be non-empty.
        if (!isYunStarted && xgEnabled && xgConfigMap != null && xgConfigMap.size() > 0) {
            final Context context = PbGlobalData.getInstance().getContext();

            XGIOperateCallback xgIOperateCallback = new XGIOperateCallback() {

                @Override
                public void onFail(Object data, int errCode, String msg) {
                    PbLog.d("TPush", "注册失败，错误：" + errCode + ",错误信息：" + msg);
                }

                @Override
                public void onSuccess(Object data, int flag) {
                    PbLog.d("TPush", "消息中心注册成功，设备token为：" + data);
                    // The token must be in place before modifyYuntzParams runs, because that
                    // method adds field "3" only for a non-empty token.
                    xgToken = (String) data;
                    isYunStarted = true;

                    modifyYuntzParams();
                }
            };

            XGPushConfig.setAccessKey(context, xgConfigMap.get("accesskey"));
            // "accessid" is stored as text in the config and converted to a long here.
            XGPushConfig.setAccessId(context, PbSTD.StringToLong(xgConfigMap.get("accessid")));

            XGPushConfig.enableDebug(context, false);

            XGPushConfig.setMiPushAppId(context, xgConfigMap.get("xiaomiPushAppId"));
            XGPushConfig.setMiPushAppKey(context, xgConfigMap.get("xiaomiPushAppKey"));

            // Writes the Huawei app ID into the meta-data Bundle of the ApplicationInfo fetched at
            // runtime.
            setHuaweiAppId(xgConfigMap.get("huaweiPushAppId"));

            XGPushConfig.setHuaweiDebug(false);

            XGPushConfig.enableOtherPush(context, otherPushEnabled);

            // The outcome arrives later through the callback. This call then continues to the
            // login check below, so on a first call with a logged-in user the parameters are sent
            // once without a token.
            XGPushManager.registerPush(context, xgIOperateCallback);

        } else if (isYunStarted && !TextUtils.isEmpty(xgToken)) {
            // The token is known but the server has not yet accepted it; send the parameters again.
            modifyYuntzParams();
            return;
        }

        // Sends at most once through this path. hasModified is set even when the module is missing
        // or the send fails.
        if (!hasModified && !TextUtils.isEmpty(PbGlobalData.getInstance().getLoginName())) {
            modifyYuntzParams();
            hasModified = true;
        }

    }

    /**
     * Only NameNotFoundException is caught.
     */
    private void setHuaweiAppId(String appid) {
        try {
            Context mContext = PbGlobalData.getInstance().getContext();
            ApplicationInfo appInfo = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            appInfo.metaData.putString("com.huawei.hms.client.appid", appid);
        } catch (PackageManager.NameNotFoundException e) {
            Log.d("TPush", "setHwAppId error " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Resolves the module once into moduleObject and returns quietly if it is unavailable. It then
     * builds four arrays, each holding one serialized object, and sends them under keys "1",
     * "101", "102" and "103" through ModifyParam.
     */
    public void modifyYuntzParams() {

        Context context = PbGlobalData.getInstance().getContext();

        if (moduleObject == null) {
            moduleObject = new PbModuleObject();
        }
        if (moduleObject.mModuleObj == null) {
            PbPlatMainController.getInstance().queryModule("PbModuleYunTZ", 0, moduleObject);
        }

        if (moduleObject.mModuleObj == null) {
            return;
        }

        // modify parameter to yuntz.

        PbJSONArray jsonArray = new PbJSONArray();

        PbJSONObject tipObject = new PbJSONObject();
        tipObject.put("1", "100", false);
        tipObject.put("2", "0", false);
        jsonArray.add(tipObject.getString());

        // 设备参数
        PbJSONArray deviceArray = new PbJSONArray();
        PbJSONObject deviceObject = new PbJSONObject();
        String md5Hard = PbActivityUtils.getHardInfo(context);
        // Hardware info is cut to at most 32 characters.
        deviceObject.put("1", md5Hard.length() > 32 ? md5Hard.substring(0, 32) : md5Hard, false);
        deviceObject.put("2", "2", false);
        deviceObject.put("3", "android", false);

        deviceArray.add(deviceObject.getString());

        PbJSONArray tpushArray = new PbJSONArray();
        PbJSONObject tpushObject = new PbJSONObject();
        tpushObject.put("2", "5090002", false);
        boolean withToken = false;
        if (!TextUtils.isEmpty(xgToken)) {
            // The token field is omitted when no token has been received, so such a send never
            // sets hasModifiedWithXGToken.
            tpushObject.put("3", xgToken, false);
            // The flag is set only after ModifyParam reports success for a payload with a token.
            withToken = true;
        }
        tpushObject.put("4", "2", false);
        String version = PbGlobalData.getInstance().getAppVersion();

        version = version + "_" + "5.3.19.0";

        PbLog.d("Yuntz", "version=" + version);
        tpushObject.put("5", version, false);

        PbJSONArray userArray = new PbJSONArray();
        PbJSONObject userObject = new PbJSONObject();
        userObject.put("2", "2", false);
        // Guests send no account. A login name that is not all digits is decrypted first, and
        // field "3" is set only if the resulting name is all digits, e.g. "12345".
        if (!PbGlobalData.getInstance().isGuestLogin()) {
            String userName = PbGlobalData.getInstance().getLoginName();
            if (!TextUtils.isEmpty(userName)) {
                if (!TextUtils.isDigitsOnly(userName)) {
                    PbEncryption pbEncryption = new PbEncryption(PbGlobalData.getInstance().getContext());
                    userName = pbEncryption.decrypted(userName);
                }

                if (TextUtils.isDigitsOnly(userName)) {
                    userObject.put("3", userName, false);
                    PbLog.d("YTZ", "loginName : " + PbGlobalData.getInstance().getLoginName());
                }
            }
        }
        userObject.put("4", PbGlobalData.getInstance().getJGID(), false);
        userArray.add(userObject.getString());

        PbJSONObject paramsJsonObject = new PbJSONObject();

        tpushArray.add(tpushObject.getString());

        paramsJsonObject.put("1", jsonArray.getString(), true);
        paramsJsonObject.put("101", deviceArray.getString(), true);//设备参数
        paramsJsonObject.put("102", tpushArray.getString(), true);//信鸽参数
        paramsJsonObject.put("103", userArray.getString(), true);//用户参数

        String jsonStr = paramsJsonObject.toJSONString();
        int ret = ((PbYunTZRequestService) (moduleObject.mModuleObj)).ModifyParam(jsonStr);
        PbLog.d("YTZ", "ret : " + ret);
        // Any non-negative return counts as accepted.
        if (withToken && ret >= 0) {
            hasModifiedWithXGToken = true;
        }
    }

}
