/*
 * Fetches the H5 home page configuration from a server and caches it as main_new.json under the
 * app's files directory. getInstance creates one shared instance holding the application object.
 * requestH5HomepageConfig drives the whole cycle: it checks the update switch in
 * PbThirdSDKConfig.cfg, loads the cached file into the in-memory config, then posts device,
 * version and cached opVersion details to the configured URL. A response with errorCode "0" and a
 * body holding a data object can replace both the in-memory config and the file. The early exits
 * and the response callbacks set isWorkDone to mark that the cycle has ended.
 */
package com.galrero.pbmobile.upgrade;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbIniFile;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.httputils.PbAsyncHttpClient;
import com.galrero.commutils.httputils.PbBinaryHttpResponseHandler;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.PbMobileApplication;
import com.galrero.uimanager.data.PbGlobalData;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import org.apache.http.entity.StringEntity;

public class PbHomePageConfigUtils {

    /**
     * Created lazily by getInstance and shared by every caller afterwards.
     */
    private static PbHomePageConfigUtils instance;

    private PbIniFile iniFile;
    private Context context;

    /**
     * Starts as whatever loadLocalConfig returned and is replaced by the response body only when
     * updateConfig accepts it; a cached file that did not parse leaves it null.
     */
    private JSONObject config;  //当前使用中的配置信息对象
    /**
     * Relative to the app's files directory; loadLocalConfig and saveConfig both append
     * main_new.json to it.
     */
    private final static String h5ConfigDir = "pbres/web1/modules/conf/h5/";//h5首页配置文件根目录

    /**
     * 停止工作
     */
    public boolean isWorkDone = false;

    public PbHomePageConfigUtils() {
    }

    /**
     * Synchronized so two threads calling for the first time cannot build two instances; the
     * context stored is the application object, not a caller's activity.
     */
    public static final synchronized PbHomePageConfigUtils getInstance() {
        if (instance == null) {
            instance = new PbHomePageConfigUtils();
            instance.context = PbMobileApplication.getInstance();
        }
        return instance;
    }

    /*****************************************  请求start *****************************************/

    /**
     * 请求H5首页配置信息
     */
    public void requestH5HomepageConfig(Context context) {
        // With the switch off, the cycle finishes at once without touching the cache or the
        // network.
        if (!isUpdateEnabled()) {//如果不需要更新
            isWorkDone = true;
            return;
        }
        // The cache is loaded before the request so the opVersion sent reflects the stored file; a
        // missing or empty file gives an empty object.
        JSONObject oldConfig = loadLocalConfig();
        setConfig(oldConfig);
        // Empty when the switch is off or no url key exists, which ends the cycle at the else
        // branch below.
        String url = getUpdateUrl();
        String[] allowedtypes = new String[]{"application/json;charset=UTF-8"};
        if (!TextUtils.isEmpty(url)) {
            PbAsyncHttpClient client = new PbAsyncHttpClient();
            // Timeout of 2000 ms.
            client.setTimeout(2000);
            // Request body fields: pageType 0, the phone number from getMobile, the app version
            // and the organisation id from PbGlobalData.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("pageType", 0);
            jsonObject.put("mobile", getMobile());
            jsonObject.put("nativeVerNo", PbGlobalData.getInstance().getAppVersion());
            jsonObject.put("orgId", PbGlobalData.getInstance().getJGID());
            String opVersion = "0";
            try {
                // The NullPointerException arises only when config is null, in which case "0" is
                // sent; an empty config yields whatever getAsString returns for a missing key.
                opVersion = getConfig().getAsString("opVersion");
            } catch (NullPointerException np) {
                np.printStackTrace();
            }
            jsonObject.put("opVersion", opVersion);
            try {
                StringEntity entity = new StringEntity(jsonObject.toJSONString(), "utf-8");
                entity.setContentType("application/json");
                entity.setContentEncoding("UTF-8");
                client.post(context, url, entity, "application/json", new PbBinaryHttpResponseHandler(allowedtypes) {

                    @Override
                    protected void handleMessage(Message msg) {
                        // Exceptions thrown while the base handler dispatches the response are
                        // logged here instead of propagating out of the message loop.
                        try {
                            super.handleMessage(msg);
                        } catch (Exception e) {
                            PbLog.d("==>H5首页配置文件请求响应失败");
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, byte[] binaryData) {
                        super.onSuccess(statusCode, binaryData);
                        // The bytes are decoded with the platform default charset before parsing.
                        JSONObject result_json = (JSONObject) JSONValue.parse(new String(binaryData));
                        if (result_json == null) {//JSON解析失败数据异常
                            isWorkDone = true;
                            return;
                        }
                        // Expected shape is
                        // {"errorCode":"0","body":{"opVersion":...,"data":{...}}}; the whole body,
                        // not just data, is what gets stored.
                        if ("0".equals(result_json.getAsString("errorCode"))) {
                            JSONObject body_json = (JSONObject) result_json.get("body");
                            if (body_json == null) {
                                isWorkDone = true;
                                return;
                            }
                            JSONObject data_json = (JSONObject) body_json.get("data");
                            if (data_json == null) {//数据项不存在，配置错误
                                isWorkDone = true;
                                return;
                            }
                            // The body is stored only if its opVersion is a positive number; see
                            // updateConfig.
                            updateConfig(getConfig(), body_json);
                        } else {
                            // A non-zero errorCode logs the raw response and keeps the cached
                            // config in use.
                            PbLog.d("==>H5首页配置文件请求失败:" + new String(binaryData));
                        }
                        isWorkDone = true;
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                        isWorkDone = true;
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Set again on finish so the flag is raised whichever of success or
                        // failure ran.
                        isWorkDone = true;
                    }
                });

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                isWorkDone = true;
            }
        } else {
            isWorkDone = true;
        }

    }

    /**
     * 获取是否需要更新
     *
     * @return
     */
    private boolean isUpdateEnabled() {
        // The ini reader is created lazily and shared with getUpdateUrl and getMobile, so
        // whichever runs first builds it.
        if (iniFile == null) {
            iniFile = new PbIniFile(this.context, "PbThirdSDKConfig.cfg");
        }

        // Only the value 1 enables updates; a missing key falls back to -1 and reads as disabled.
        return 1 == iniFile.ReadInt("SettingForH5HomePage", "isSupportUpdate", -1);
    }

    /**
     * 获取本地缓存配置
     *
     * @return
     */
    private JSONObject loadLocalConfig() {
        // Full path is <filesDir>/pbres/web1/modules/conf/h5/main_new.json.
        String path = PbMobileApplication.getInstance().getFilesDir().getAbsolutePath().concat(File.separator).concat(h5ConfigDir).concat("main_new.json");
        File file = new File(path);
        if (file.exists() && file.length() > 0) {//文件存在
            try {
                InputStream inputStream = new FileInputStream(file);
                inputStream = new BufferedInputStream(inputStream);
                // The buffer is sized from available() and filled by one read call, then decoded
                // with the default charset.
                byte[] buffer = new byte[inputStream.available()];
                inputStream.read(buffer);
                inputStream.close();
                String jsonString = new String(buffer);
                return (JSONObject) JSONValue.parse(jsonString);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return new JSONObject();
    }

    /**
     * 设置配置信息
     *
     * @param _config
     */
    private void setConfig(JSONObject _config) {
        this.config = _config;
    }

    /**
     * 获取配置信息
     *
     * @return
     */
    private JSONObject getConfig() {
        return this.config;
    }

    /**
     * 获取更新接口路径
     *
     * @return
     */
    private String getUpdateUrl() {
        if (iniFile == null) {
            iniFile = new PbIniFile(this.context, "PbThirdSDKConfig.cfg");
        }
        String url = "";
        // The switch is checked again so the URL stays empty whenever updates are disabled.
        if (1 == iniFile.ReadInt("SettingForH5HomePage", "isSupportUpdate", -1)) {
            url = iniFile.ReadString("SettingForH5HomePage", "url", "");
        }
        return url;
    }

    /**
     * 获取手机号
     *
     * @return
     */
    private String getMobile() {
        if (iniFile == null) {
            iniFile = new PbIniFile(this.context, "PbThirdSDKConfig.cfg");
        }
        // The phone number from global data wins; otherwise the ini "mobile" key is used,
        // defaulting to "-1".
        String mobile = PbGlobalData.getInstance().getPhoneNum();
        if (!TextUtils.isEmpty(mobile)) {
            return mobile;
        }
        return iniFile.ReadString("SettingForH5HomePage", "mobile", "-1");
    }

    /*****************************************  请求end *****************************************/

    /**
     * 更新配置文件内容
     */
    private void updateConfig(JSONObject oldConfig, JSONObject newConfig) {
        if (oldConfig == null) {
            oldConfig = new JSONObject();
        }
        if (newConfig == null) {
            newConfig = new JSONObject();
        }
        oldConfig.getAsString("opVersion");
        String newOpVerstion = newConfig.getAsString("opVersion");
        // The decision looks only at the new opVersion: "3" becomes 3 and is accepted, while "0"
        // gives 0 and leaves the cached config untouched.
        int nNew = PbSTD.StringToInt(newOpVerstion);
        boolean isUpgrade = nNew > 0;
        if (isUpgrade) {//需要更新
            // The in-memory config and the file are updated together so later reads match what was
            // written.
            setConfig(newConfig);
            saveConfig(newConfig);
        }
    }

    /**
     * 将配置信息保存，保存后覆盖原文件
     *
     * @param config
     */
    private void saveConfig(JSONObject config) {
        if (config == null){ return;}
        String path = PbMobileApplication.getInstance().getFilesDir().getAbsolutePath().concat(File.separator).concat(h5ConfigDir);
        File dir = new File(path);
        // The directory chain is created first, because the file cannot be created in a directory
        // that does not exist.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        path = path.concat("main_new.json");
        FileOutputStream outputStream = null;
        try {
            File file = new File(path);
            if (!file.exists()) {
                file.createNewFile();
            }
            // Opening the stream truncates any existing main_new.json, so the whole file is
            // replaced by the new JSON text.
            outputStream = new FileOutputStream(file);
            outputStream.write(config.toJSONString().getBytes());
            outputStream.flush();
            outputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
