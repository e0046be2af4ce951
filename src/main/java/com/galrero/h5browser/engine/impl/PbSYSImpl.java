/*
 * Serves as the SYS module that web pages call through @JavascriptInterface methods; most methods
 * forward to an app-wide singleton: key-value stores, local cache files, H5 logs, the audio
 * recorder, the Qualerex room manager and fingerprint checks. Most entry points first call
 * hasPermission() from the base module and return a fixed fallback (false, "", -1 or -4) when it
 * fails. Work that needs the UI or the platform goes as a numbered Message to engine.mHandler, or
 * as a Runnable posted to a main-looper Handler, instead of running on the calling thread. The
 * only state kept here is the static statusBarHeight cache.
 */
package com.galrero.h5browser.engine.impl;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.PermissionChecker;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.h5browser.data.PbEWebStoreData;
import com.galrero.h5browser.engine.impl.audiorecordermanager.PbAudioRecorder;
import com.galrero.h5browser.engine.impl.confmanager.PbConfManager;
import com.galrero.h5browser.engine.impl.confmanager.h5Log.PbH5LogManager;
import com.galrero.h5browser.engine.interfaces.sys.SYSInterface;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbLocalDataAccess;
import com.galrero.uimanager.data.qualerex.PbQualerexManager;
import com.galrero.uimanager.data.fingerprint.PbFingerPrintManager;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class PbSYSImpl extends PbBaseModule implements SYSInterface{

    /**
     * Cached status bar height in density-independent units, shared by every instance; -1 means
     * not yet measured, and getStatusBarHeight fills it on first success.
     */
    private static float statusBarHeight = -1;

    protected PbSYSImpl(PbEngine pbEngine) {
        super(pbEngine);
    }

    @Override
    protected PbMODULE_NAME getCurrentModuleEnum() {
        // Tells the base module that this instance is the SYS module.
        return PbMODULE_NAME.SYS;
    }


    @JavascriptInterface
    @Override
    public boolean storePrivateData(String key, String value) {
        // Every private-store call is gated the same way; a refused caller gets false rather than
        // an exception.
        if (!hasPermission())
        {
            return false;
        }

        // Private data goes to PbEWebStoreData, which is kept apart from the PbLocalDataAccess
        // store used by the public-data methods below.
        return PbEWebStoreData.getInstance().put(key, value);
    }

    @JavascriptInterface
    @Override
    public String getPrivateData(String key) {

        if (!hasPermission())
        {
            return "";
        }

        return PbEWebStoreData.getInstance().get(key);
    }

    @JavascriptInterface
    @Override
    public void startLocation() {
        // Without a handler the request is dropped silently; otherwise message 5005 is queued with
        // no payload.
        if (null == engine.mHandler)
            return;
        PbLog.d("PBGETLOCATION","startLocation");
        engine.mHandler.sendMessage(engine.mHandler.obtainMessage(5005));
    }
    /**
     * The identity, live-check and loading entry points have empty bodies, so calling them from a
     * page returns at once and does nothing.
     */
    @JavascriptInterface
    @Override
    public void startIdAuth() {
    }
    @JavascriptInterface
    @Override
    public void startIdAuthAndLiveCheck() {
    }
    @JavascriptInterface
    @Override
    public void startLiveCheck(String mobile) {
    }
    @JavascriptInterface
    @Override
    public void startIdAuthOCRH5Check(String token) {
    }
    @JavascriptInterface
    @Override
    public void startLiveH5Check(String token) {
    }

    @JavascriptInterface
    @Override
    public void startLoading() {
    }
    @JavascriptInterface
    @Override
    public void stopLoading() {
    }
    @JavascriptInterface
    @Override
    public int getPermissionInfo(String permission) {
        // Returns 0 (not granted) when there is no handler, because the request message could not
        // be sent.
        if (null == engine.mHandler) {
            return 0;
        }
        // The argument must be a JSON object whose "permisson" field is an integer; a missing
        // field or a non-integer value makes the cast throw.
        JSONObject msg = (JSONObject) JSONValue.parse(permission);
        int permisson = (Integer) msg.get("permisson");

        ArrayList<String> permissionList = new ArrayList<>();
        ArrayList<String> permissionNmaeList = new ArrayList<>();

        // Codes 0, 1 and 2 each select permissions plus a matching display name at the same index.
        // Any other code leaves both lists empty, so the loop finds nothing missing and 1 is
        // returned.
        if (permisson == 0)
        {//相机
            permissionList.add(Manifest.permission.CAMERA);
            permissionNmaeList.add("\u76f8\u673a");
        }
        else if (permisson == 1)
        {//麦克风
            permissionList.add(Manifest.permission.RECORD_AUDIO);
            permissionNmaeList.add("\u9ea6\u514b\u98ce");
        }
        else if (permisson == 2)
        {//相机 + 麦克风
            permissionList.add(Manifest.permission.CAMERA);
            permissionList.add(Manifest.permission.RECORD_AUDIO);
            permissionNmaeList.add("\u76f8\u673a");
            permissionNmaeList.add("\u9ea6\u514b\u98ce");
        }

        boolean iPermission = false;//这里没有拒绝过


        // Stops at the first permission not yet granted; one missing permission is enough to send
        // a request covering the whole set.
        for (int i = 0; i < permissionList.size(); i++) {
            if (!selfPermissionGranted(PbGlobalData.getInstance().getContext(),permissionList.get(i))) {
                iPermission = true;//拒绝过
                break;
            }

        }
        // When something is missing, both arrays are put in a 5006 message so the handler can ask
        // for all of them, and 0 is returned at once without waiting for the user's answer. For
        // example, code 2 with only the camera granted still sends both CAMERA and RECORD_AUDIO.
        if (iPermission) {
            //拒绝过权限 需请求权限
            Message msgP = engine.mHandler.obtainMessage();
            msgP.what = 5006;
            Bundle data = new Bundle();
            data.putStringArray("Pbkey_H5_PERMISSION", permissionList.toArray(new String[permissionList.size()]));
            data.putStringArray("Pbkey_H5_PERMISSION_NAME", permissionNmaeList.toArray(new String[permissionNmaeList.size()]));
            msgP.setData(data);
            engine.mHandler.sendMessage(msgP);
            return 0; //这里是拒绝的
        } else {
            return 1;
        }
    }
    /**
     * Below API 23 the result stays true. On newer systems the check path depends on the app's
     * target SDK, which getTargetSdkVersion reads from the package manager.
     */
    public boolean selfPermissionGranted(Context context, String permission) {
        // For Android < Android M, self permissions are always granted.
        boolean result = true;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (getTargetSdkVersion(context) >= Build.VERSION_CODES.M) {
                // targetSdkVersion >= Android M, we can
                // use Context#checkSelfPermission
                result = context.checkSelfPermission(permission)
                        == PackageManager.PERMISSION_GRANTED;
            } else {
                // targetSdkVersion < Android M, we have to use PermissionChecker
                result = PermissionChecker.checkSelfPermission(context, permission)
                        == PermissionChecker.PERMISSION_GRANTED;
            }
        }

        return result;
    }

    /**
     * Returns 0 when the app's own package cannot be found, and 0 sends selfPermissionGranted down
     * the PermissionChecker branch.
     */
    private int getTargetSdkVersion(Context context) {
        int targetSdkVersion = 0;
        try {
            final PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            targetSdkVersion = info.applicationInfo.targetSdkVersion;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return targetSdkVersion;
    }
    @JavascriptInterface
    @Override
    public void privateClear() {

        if (!hasPermission())
        {
            return;
        }

        // Clears the whole private store, not just keys written by the calling page.
        PbEWebStoreData.getInstance().clear();
    }

    @JavascriptInterface
    @Override
    public boolean storePublicData(String key, String value) {

        if (!hasPermission())
        {
            return false;
        }

        // Public values must be non-empty and at most 1024 characters; anything else is refused
        // before the store is touched.
        if (TextUtils.isEmpty(value) || value.length() > 1024)
        {
            return false;
        }

        return PbLocalDataAccess.getInstance().put(key, value);
    }

    @JavascriptInterface
    @Override
    public String getPublicData(String key) {

        if (!hasPermission())
        {
            return "";
        }

        return PbLocalDataAccess.getInstance().get(key);
    }

    @JavascriptInterface
    @Override
    public void publicClear() {

        if (!hasPermission())
        {
            return;
        }

        // Clears every entry in the public store.
        PbLocalDataAccess.getInstance().clear();
    }

    /**
     * 读取本地资源文件
     */
    @JavascriptInterface
    @Override
    public String readConfig(String configName) {

        if (!hasPermission())
        {
            return "";
        }

        String filePath;
        // 判断是否为私有配置
        if (configName.contains("native") || configName.contains("web0") || configName.contains("web1")) {
            // pbres/native/10.json
            filePath = "pbres" + "/" + configName;
        } else {
            // 加上jgid目录后重定向
            configName = PbConfManager.getInstance().redirectToUrl(PbConfManager.getInstance().getJGID() + "/" + configName);
            // 把1000转成public
            configName = ("/" + configName).replace("/1000/", "/public/");
            //重新拼接
            filePath = "pbres" + "/" + configName;
            // Collapses any run of slashes into one, because the prefix and the leading "/" always
            // produce a double slash.
            filePath = filePath.replaceAll("/{1,}", "/");
        }
        return PbLocalDataAccess.getInstance().readConfig(filePath);
    }

    /**
     * 写本地文件
     */
    @JavascriptInterface
    @Override
    public int writeLocalFile(String name, int localCacheCode, String data) {

        if (!hasPermission())
        {
            return -4;
        }

        // Empty data and a refused caller both return -4; a length over the limit returns -3 and
        // an unknown code returns -2, so callers can tell the cases apart.
        if (TextUtils.isEmpty(data)) {
            PbLog.e("write local file failed: string is empty");
            return -4;
        }

        // Codes 1–2 allow up to 3145728 characters (3 × 1024 × 1024). Codes 3–5 allow up to 307200
        // (300 × 1024).
        if (localCacheCode >= 1 && localCacheCode <= 2)
        {
            if (data.length() > 3145728) {
                PbLog.e("write local file failed: string length is out of range");
                return -3;
            }
        }
        else if (localCacheCode >= 3 && localCacheCode <= 5) {
            if (data.length() > 307200) {
                PbLog.e("write local file failed: string length is out of range");
                return -3;
            }
        } else {
            PbLog.e("code is invalid, range: 1~5");
            return -2;
        }

        // The file name is JGID-name-code; for example JGID "8", name "cfg" and code 3 give
        // "8-cfg-3". The JGID here comes from PbGlobalData, while the read and exists methods take
        // it from PbConfManager, so both must return the same value for reads to find these files.
        String filePath = PbGlobalData.getInstance().getJGID() + "-" + name + "-" + localCacheCode;
        PbFileService fileService = new PbFileService(PbGlobalData.getInstance().getContext());
        // Its result is not checked, so 0 is returned whenever validation passed.
        fileService.saveFileWithPath(filePath, data);

        return 0;
    }

    /**
     * 读取本地文件
     */
    @JavascriptInterface
    @Override
    public String readLocalFile(String name, int localCacheCode) {

        if (!hasPermission())
        {
            return "";
        }

        // Builds the same JGID-name-code name as writeLocalFile; no range check is made on the
        // code here.
        String filePath = PbConfManager.getInstance().getJGID() + "-"
                + name + "-" + localCacheCode;
        PbFileService fileService = new PbFileService(
                PbGlobalData.getInstance().getContext());
        return fileService.readFileWithPath(filePath);
    }

    /**
     * 判断本地文件存储是否有数据
     */
    @JavascriptInterface
    @Override
    public boolean isHasLocalFile(String name, int localCacheCode) {

        if (!hasPermission())
        {
            return false;
        }

        boolean isHas =false;
        String key = PbConfManager.getInstance().getJGID() + "-" + name + "-" + localCacheCode;
        // Codes outside 1–5 give false without a lookup, which matches the codes writeLocalFile
        // accepts.
        if (localCacheCode >= 1 && localCacheCode <= 5) {
            isHas = PbLocalDataAccess.getInstance().isHasLocalFile(key);
        }
       return isHas;
    }

    @JavascriptInterface
    @Override
    public void sendMessageToNative(String messageName, String jsonParaMeter) {

        if (!hasPermission())
        {
            return;
        }

        // Forwards the name and JSON text to the handler as message 5000; the message layout is
        // left to PbH5Utils.sendH5Msg.
        PbH5Utils.sendH5Msg(messageName, jsonParaMeter, 5000, this.getHandler());
    }

    /**
     * 获取手机信息
     */
    @JavascriptInterface
    @Override
    public String getDeviceJsonInfo() {

        if (!hasPermission())
        {
            return "";
        }

        return PbLocalDataAccess.getInstance().getDeviceJsonInfo();
    }

    /**
     * 期货交易的风险提示的确认情况
     */
    @JavascriptInterface
    @Override
    public boolean showFutureTradeConfirm() {

        if (!hasPermission())
        {
            return false;
        }

        return PbLocalDataAccess.getInstance().showFutureTradeConfirm();
    }

    /**
     * 场外交易的风险提示的确认情况
     */
    @JavascriptInterface
    @Override
    public boolean showOutsideTradeConfirm() {

        if (!hasPermission())
        {
            return false;
        }

        return PbLocalDataAccess.getInstance().showOutsideTradeConfrim();
    }

    /**
     * 展示浮窗(H5客户端)
     */
    @JavascriptInterface
    @Override
    public void showCircleView(String messageName, String jsonParaMeter) {

        if (!hasPermission())
        {
            return;
        }

        // Shows and hides share message 5001, and hide sends an empty parameter string; the
        // handler must tell the two apart by messageName or by the empty payload.
        PbH5Utils.sendH5Msg(messageName, jsonParaMeter, 5001, this.getHandler());
    }

    /**
     * 隐藏浮窗(H5客户端)
     */
    @JavascriptInterface
    @Override
    public void hideCircleView(String messageName) {

        if (!hasPermission())
        {
            return;
        }

        PbH5Utils.sendH5Msg(messageName, "", 5001, this.getHandler());
    }

    /**
     * 获取认证数据
     */
    @JavascriptInterface
    @Override
    public String getAppCertifyInfo(String sever) {

        if (!hasPermission())
        {
            return "";
        }

        String res = PbLocalDataAccess.getInstance().getAppCertifyInfo(sever);
        return res;
    }


    /**
     * 写H5日志信息
     *
     * @param log json字符串
     */
    @JavascriptInterface
    @Override
    public void writeH5Log(String log) {

        if (!hasPermission())
        {
            return;
        }

        PbH5LogManager.getInstance().writeLog(log);

    }

    /**
     * 获取H5日志信息
     */
    @JavascriptInterface
    @Override
    public String readH5Log(String zerocache) {

        if (!hasPermission())
        {
            return "";
        }

        // The zerocache argument is ignored; the whole log from PbH5LogManager is returned.
        return PbH5LogManager.getInstance().readLog();
    }

    /**
     * 清除认证数据
     */
    @JavascriptInterface
    @Override
    public void clearAuthData() {

        if (!hasPermission())
        {
            return;
        }

        PbLocalDataAccess.getInstance().clearAuthData();
    }

    // -------------------录音功能----------------
    @JavascriptInterface
    @Override
    public int startRecord() {

        if (!hasPermission())
        {
            return -1;
        }

        // Every start re-creates the recorder at 44100 Hz before starting it, and start()'s return
        // code is passed back to the page.
        PbAudioRecorder.getInstance().Create(44100);

        return PbAudioRecorder.getInstance().start();
    }

    @JavascriptInterface
    @Override
    public int stopRecord() {

        if (!hasPermission())
        {
            return -1;
        }

        // stopRecord is mapped to the recorder's close(), whose code is returned as is.
        return PbAudioRecorder.getInstance().close();
    }

    @JavascriptInterface
    @Override
    public int cancelRecord() {

        if (!hasPermission())
        {
            return -1;
        }

        return PbAudioRecorder.getInstance().cancelRecord();
    }

    @JavascriptInterface
    @Override
    public String getTheLastRecordPath() {

        if (!hasPermission())
        {
            return "";
        }

        return PbAudioRecorder.getInstance().getLastRecordPath();
    }

    @JavascriptInterface
    @Override
    public void removeRecord(String param) {

        if (!hasPermission())
        {
            return;
        }

        PbAudioRecorder.getInstance().removeRecord(param);
    }

    @JavascriptInterface
    @Override
    public String getRecordBase64String(String param) {

        if (!hasPermission())
        {
            return "";
        }

        // The directory of the last recording marks which folder may be read. If either path is
        // empty there is nothing to compare against, so null is returned.
        String lastPath = PbAudioRecorder.getInstance().getLastRecordPath();
        if (TextUtils.isEmpty(param) || TextUtils.isEmpty(lastPath)) {
            return null;
        }
        File file = new File(param);
        try {
            // Both paths are made canonical, which resolves "." and ".." segments and symbolic
            // links, before their parent directories are compared. So only files that sit directly
            // in the last recording's folder pass; any IOException while resolving also gives
            // null.
            File recordDir = new File(lastPath).getCanonicalFile().getParentFile();
            if (recordDir == null || !recordDir.equals(file.getCanonicalFile().getParentFile())) {
                return null;
            }
        } catch (IOException e) {
            return null;
        }
        if (!file.exists()) {
            return null;
        }
        BufferedInputStream in = null;
        ByteArrayOutputStream out = null;
        try {
            in = new BufferedInputStream(new FileInputStream(file));
            out = new ByteArrayOutputStream();
            int size = 0;
            // Reads one byte at a time through the buffered stream into memory, so the whole file
            // is held twice (the buffer and the array) before encoding.
            while ((size = in.read()) != -1)
                out.write(size);
            byte[] content = out.toByteArray();
            if (content.length == 0) {
                return null;
            } else {
                // Base64.DEFAULT wraps its output with line breaks every 76 characters; an empty
                // file gives null instead of an empty string.
                return Base64.encodeToString(content, Base64.DEFAULT);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Closes both streams on every path, including the early null return for an empty
            // file.
            PbH5Utils.closeStream(in, out);
        }
    }

    /**
     * 期权交易风险提示确认情况
     * @return true，已确认
     */
    @JavascriptInterface
    @Override
    public boolean showOptionTradeConfrim() {

        if (!hasPermission())
        {
            return false;
        }

        return PbLocalDataAccess.getInstance().showOptionTradeConfrim();
    }

    /**
     * 贵金属交易风险提示确认情况
     * @return true，已确认
     */
    @JavascriptInterface
    @Override
    public boolean showMetalTradeConfrim() {

        if (!hasPermission())
        {
            return false;
        }

        return PbLocalDataAccess.getInstance().showMetalTradeConfrim();
    }

    /**
     * 现货类交易风险提示确认情况
     * @return true，已确认
     */
    @JavascriptInterface
    @Override
    public boolean showSpotTradeConfrim() {

        if (!hasPermission())
        {
            return false;
        }

        return PbLocalDataAccess.getInstance().showSpotTradeConfrim();
    }

    /**
     * 云房间登录，阻塞等待登录结果
     */
    @JavascriptInterface
    @Override
    public int QualerexLogin(final String loginParams) {
        Log.d("QualeRex","QualerexLogin called?: " );
        // Resets the shared result to the -100 sentinel before posting, so a value left over from
        // an earlier login cannot end the wait early.
        PbQualerexManager.getInstance().nLoginReturn = -100;

        android.os.Handler mainHandler = new android.os.Handler(Looper.getMainLooper());

        // The login itself runs on the main thread, while this method waits on the calling
        // JavaScript thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                PbQualerexManager.getInstance().QualerexLogin(loginParams);
            }
        });
        //等待结果返回
        while (PbQualerexManager.getInstance().nLoginReturn == -100) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return PbQualerexManager.getInstance().nLoginReturn;
    }

    /**
     * 云房间登出
     */
    @JavascriptInterface
    @Override
    public void QualerexLogout() {

        // Logout is posted to the main thread and returns at once, unlike login, which waits for
        // its result.
        android.os.Handler mainHandler = new android.os.Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                PbQualerexManager.getInstance().logout();
        }
        });
    }

    /**
     * 停止排队
     */
    @JavascriptInterface
    @Override
    public void QualerexStopQueuing(String param) {
        // No hasPermission() gate applies to stopQueuing or setOrientation; both call the manager
        // straight from the calling thread.
        PbQualerexManager.getInstance().stopQueuing(param);
    }

    /**
     * 设置方向
     */
    @JavascriptInterface
    @Override
    public void setOrientation(int nIndex) {
        PbQualerexManager.getInstance().setOrientation(nIndex);
    }

    @Override
    public int getStatusBarHeight() {
        // A cached value is returned right away; the float is truncated to int.
        if (statusBarHeight != -1){
            return (int)statusBarHeight;
        }

        // With no activity, 22 is returned but not cached, so a later call with an activity still
        // measures.
        if (engine.activity == null){
            return 22;
        }

        try {
            // Reads the platform's internal status_bar_height dimension id by reflection, then
            // turns it into pixels through the activity's resources.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int resId = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = engine.activity.getResources().getDimensionPixelSize(resId);
            DisplayMetrics dm = new DisplayMetrics();
            engine.activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            // Divides pixels by display density to get dp; for example 72 px at density 3.0 gives
            // 24. If reflection throws before the first assignment, the cache stays -1, that value
            // is returned, and the next call tries again.
            statusBarHeight = statusBarHeight / dm.density;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (int)statusBarHeight;

    }

    /**
     * 打开别的app处理
     */
    @JavascriptInterface
    @Override
    public boolean openOtherApp(String packageName) {
        if (TextUtils.isEmpty(packageName)){
            return false;
        }
        Context context = PbGlobalData.getInstance().getContext();
        if (null == context){
            return false;
        }
        try {
            // Any exception while getting the launch intent or starting it is caught, logged, and
            // reported as false.
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            context.startActivity(intent);
            return true;
        } catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }

    @JavascriptInterface
    @Override
    public int canFingerprintAuthentication() {
        return PbFingerPrintManager.getInstance().canFingerprintAuthentication();
    }

    @JavascriptInterface
    @Override
    public int startFingerprintAuthentication(String initvector) {
        // Passes an empty string as the first argument, with the page's initvector second; the
        // result code comes straight from PbFingerPrintManager.
        return PbFingerPrintManager.getInstance().startFingerprintAuthentication("",initvector);
    }

    @JavascriptInterface
    @Override
    public String getProcessUUID(String type) {

        if (!hasPermission())
        {
            return "";
        }

        return PbLocalDataAccess.getInstance().getProcessUUID(type);
    }

    @JavascriptInterface
    @Override
    public void callShareFunction(String shareJson) {
        if (TextUtils.isEmpty(shareJson)) {
            return;
        }
        if (null == engine.mHandler)
            return;
        // Sharing uses message 5000, the same code as sendMessageToNative, with the JSON under
        // "Pbkey_H5_SHARE_NEW" so the handler can tell the two apart.
        Message msg = engine.mHandler.obtainMessage();
        msg.what = 5000;
        Bundle data = new Bundle();
        data.putString("Pbkey_H5_SHARE_NEW", shareJson);
        msg.setData(data);
        engine.mHandler.sendMessage(msg);
    }

    @JavascriptInterface
    @Override
    public void supportShareWayFunction() {
        if (null == engine.mHandler)
            return;
        // Sends the bare 5004 message with no payload; nothing is returned to the page here.
        engine.mHandler.sendMessage(engine.mHandler.obtainMessage(5004));
    }

    @JavascriptInterface
    @Override
    public String getSettingForH5(String section, String key) {
        if (section == null || key == null){
            return null;
        }

        // Looks up body, then section, then key in the config-center JSON; a missing level at any
        // step returns null. getAsString gives the value in string form.
        JSONObject obj = PbGlobalData.getInstance().getConfigCenterJson();
        if (null == obj){
            return null;
        }

        JSONObject body = (JSONObject)obj.get("body");
        if (null == body){
            return null;
        }

        JSONObject result = (JSONObject)body.get(section);
        if (null == result){
            return null;
        }
        return result.getAsString(key);
    }
}
