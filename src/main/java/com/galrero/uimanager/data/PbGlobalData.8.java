package com.galrero.uimanager.data;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.SparseArray;
import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.commutils.fileutils.PbIniFile;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbHQService;
import com.galrero.platform.PbPlatMainController;
import com.galrero.uimanager.data.qualerex.PbQualerexManager;
import com.galrero.uimanager.uicontroll.PbUIListener;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.io.File;
import java.io.FileInputStream;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class PbGlobalData {
    //Application's context
    private Context context;

    private PbIniFile iniFileMarket;    // PbThirdSDKConfig.cfg
    private PbIniFile iniFileUser;        // PbMain.cfg


    private PbIniFile futureIni;  // trade_future 文件
    private PbIniFile fiveGearConfig;
	private PbIniFile daylightIni;

    private String cloudCertifyAccount;
    private String cloudCertifyToken;
    private String brokerId;

    private String cloudTradeKeyC;
    private String cloudTradeKeyA;
    private PbIniFile commConfig;
    private String cloudTokenC;
    private String cloudTokenA;
    private String cloudTokenD;//期权风险提示书
    private String cloudTokenE;
    private String cloudTokenF;
    private String stockRiskBookContent;
    private int cloudTokenStatus;
    private JSONObject cloudTokenJson;
    private ArrayList<PbMyTitleSetting> allTitles;
    private String  cloudCertifyId;
    private int certifyStatus = 0;
    private int certifyType;
    private long cloudCertifyTime;
    private long cloudCertifyExpireTime;
    private long cloudCertifyLastCheck;
    private String certifyPhone;
    private String certifyInfo;
    private PbModuleObject hqModule = null;

    private PbIniFile iniFileCloud;
    private JSONObject cachedJsonObject;

    private String cachedWPToken = null;
    private String cachedXHToken = null;
    private String cachedStringA;

    private String qualeRexServer = null;
    private String qualeRexLogServer = null;
    private String qualeRexOemId = null;
    private String cloudUser = null;
    private String cloudPassword = null;

    private String cachedStringB = null;
    //支持五档行情的市场列表
    HashSet<String> cachedStringSet;

    HashMap<String, Integer> stringIndexMap;

    ArrayList<PbMyTitleSetting> qqTitleSettings;

    ArrayList<PbMyTitleSetting> cashTitleSettings;

    ArrayList<PbMyTitleSetting> gpzsDzTitleSettings;

    SparseArray<ArrayList<String>> cachedSparseLists = new SparseArray<>();

    public String convertVersionInfo(String version) {
        int major = 0;
        int minor = 0;
        int build = 0;
        int revision = 0;
        if(version == null)
            version = "";

        // Split takes a regex, so the dot must be escaped. Each part goes through
        // PbSTD.StringToInt, so the result depends on how that call treats non-numeric text.
        String[] sArray = version.split("\\.");
        int length = sArray.length;
        if (length > 3) {
            major = PbSTD.StringToInt(sArray[0]);
            minor = PbSTD.StringToInt(sArray[1]);
            build = PbSTD.StringToInt(sArray[2]);
            revision = PbSTD.StringToInt(sArray[3]);
        } else if (length == 3) {
            major = PbSTD.StringToInt(sArray[0]);
            minor = PbSTD.StringToInt(sArray[1]);
            build = PbSTD.StringToInt(sArray[2]);
        } else if (length == 2) {
            major = PbSTD.StringToInt(sArray[0]);
            minor = PbSTD.StringToInt(sArray[1]);
        } else if(length == 1){
            major = PbSTD.StringToInt(sArray[0]);
        }

        String result = String.format("%d%03d%02d%02d", major, minor, build, revision);
        return result;
    }
    //-----------------------开户信息---------------------------------
    /**
     * 加载broker id
     */
    private void loadBrokerId(){
        // readFromConfigCenter returns "" when the config-center JSON or node is missing, but the
        // field lookup itself can still return null. That null is mapped to "" so the KaiHu
        // getters never return null after loading.
        brokerId = PbGlobalData.getInstance().readFromConfigCenter("qudao","brokerId");
        if (brokerId == null){
            brokerId = "";
        }
    }

    /**
     * 加载营业部
     */
    private void loadYingYeBu(){
        cloudTokenE = PbGlobalData.getInstance().readFromConfigCenter("qudao","yingyebu");

        if (cloudTokenE == null){
            cloudTokenE = "";
        }
    }

    /**
     * 加载渠道ID(qdid)
     */
    private void loadQudao(){
        cloudTradeKeyA = PbGlobalData.getInstance().readFromConfigCenter("qudao","qudao");

        if (cloudTradeKeyA == null){
            cloudTradeKeyA = "";
        }
    }
    //渠道管理器
    public String getPoboChannelMgrURL() {
        // The value is cached only once it is non-null. A null from the config center is read
        // again on the next call, while "" is cached for good.
        if (cachedWPToken != null)
            return cachedWPToken;

        cachedWPToken = PbGlobalData.getInstance().readFromConfigCenter("qudao","qdh_url");
        return cachedWPToken;
    }

    /**
     * 定位标识
     * @return
     */
    public String getLocationFlag() {
        // Caches the same way as getPoboChannelMgrURL: an empty string sticks, a null is looked up
        // again.
        if (cachedXHToken != null)
            return cachedXHToken;

        cachedXHToken = PbGlobalData.getInstance().readFromConfigCenter("qudao","qdh_type");
        return cachedXHToken;
    }

    //是否展示定位
    public boolean hasLocationInSettingCenter(){
        String hasLocation = PbGlobalData.getInstance().readFromConfigCenter("appSetting","hasLocation");
        // Only the exact string "1" enables location display. A missing or empty value, or any
        // other text, means false.
        if(!TextUtils.isEmpty(hasLocation) && hasLocation.equals("1")){
            return true;
        }
        return false;
    }

    private PbIniFile getThirdSdkConfig(){
        if (iniFileMarket == null)
            iniFileMarket = new PbIniFile(context, "PbThirdSDKConfig.cfg");
        return iniFileMarket;
    }

    /**
     * 从统一配置中心获取broker id
     * @return
     */
    public String getKaiHuBrokerId() {
        return brokerId;
    }

    /**
     * 从统一配置中心获取渠道ID(qdid)
     * @return
     */
    public String getKaiHuQudao() {
        return cloudTradeKeyA;
    }

    /**
     * 从统一配置中心获取营业部(yyb)
     * @return
     */
    public String getKaiHuYYB() {
        return cloudTokenE;
    }
    //-----------------------------------------云认证----------------------------------
    /**
     * 动态token 认证移除
     */
    public void clearCloudCertifyTokenInfo() {
        cloudCertifyAccount = "";
        cloudCertifyToken = "";
        certifyStatus = 0;
        certifyType = 0;
        cloudCertifyId = "";
        cloudCertifyTime = 0;
        cloudCertifyExpireTime = 0;
        cloudCertifyLastCheck = 0;

        // Only the stored account is blanked in preferences. The other certify fields live in
        // memory only and are reset here.
        PbPreferenceEngine.getInstance().saveString("com.galrero.preference.uimanager", "PbKey_UserDfaults_Cloud_Certify_Account", "");
    }
    //wx分享appid
    public String getWXAppID(){
        // Because the check is isEmpty rather than null, an empty app id is looked up again on
        // every call instead of being cached.
        if(!TextUtils.isEmpty(cloudTokenA)){
            return cloudTokenA;
        }

        cloudTokenA = PbGlobalData.getInstance().readFromConfigCenter("shareManagerId","wx_appid_Android");

        return cloudTokenA;
    }

    //qq分享appid
    public String getQQAppID(){
        if(!TextUtils.isEmpty(cloudTokenC)){
            return cloudTokenC;
        }

        cloudTokenC = PbGlobalData.getInstance().readFromConfigCenter("shareManagerId","qq_appid_Android");
        return cloudTokenC;
    }

    //获取WIFI网卡的MAC地址
    public String getMacAddr() {
        try {
            // Only the interface named "wlan0" is considered, case-insensitively. The first match
            // decides the result and the other interfaces are never read.
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for(NetworkInterface networkInterface : all) {
                if (!networkInterface.getName().equalsIgnoreCase("wlan0"))
                    continue;

                byte[] macBytes = networkInterface.getHardwareAddress();
                if (macBytes == null) {
                    // The same constant is returned when there is no wlan0 interface, when its
                    // hardware address is null, or when any exception is thrown. Callers cannot
                    // tell these cases apart.
                    return "020000000000";
                }

                StringBuilder res1 = new StringBuilder();
                for(byte b : macBytes) {
                    // Each byte becomes two uppercase hex digits with no separators, so a 6-byte
                    // address gives 12 characters.
                    res1.append(String.format("%02X",b));
                }
                return res1.toString();
            }

            return "020000000000";
        } catch (Exception ex) {
            return "020000000000";
        }
    }

    /**
     * 判断市场代码是否支持5档行情
     * @param marketID
     * @return
     */
    public boolean isInFiveGearMarketList(short marketID) {

        // The market set is built once and then kept, so later edits to the config file have no
        // effect until cachedStringSet is reset. If the ini has no entry, the set stays empty and
        // every market is rejected.
        if (cachedStringSet == null) {
            cachedStringSet = new HashSet<>();

            if (fiveGearConfig == null) {
                initHqConfigIni();
            }

            String supportMarket = "";
            if (fiveGearConfig != null) {
                supportMarket = fiveGearConfig.ReadString("fiveGear", "supportMarket", "");
            }

            if (!TextUtils.isEmpty(supportMarket)) {
                // Reads at most 100 '|'-separated fields, counting from 1. It stops early at the
                // first empty or "0" field. Example: "1|2|0|3" yields {"1","2"}.
                for (int j = 0; j < 100; j++) {
                    String sSymbol = PbSTD.GetValue(supportMarket, j + 1, '|');
                    if (sSymbol.isEmpty() || sSymbol.equals("0")) {
                        break;
                    }

                    cachedStringSet.add(sSymbol);
                }
            }
        }

        // Market IDs are compared as decimal strings, so the config must list them in the same
        // form String.valueOf produces, for example "-1" for a negative short.
        String sMarketId = String.valueOf(marketID);
        return cachedStringSet.contains(sMarketId);
    }

    /**
     * 判断五档行情5档行情的显示状态
     * @return true 表示5档行情可见，false表示5档行情不可见
     */
    public boolean isShowWuDangFromPrefSetting() {
        return PbPreferenceEngine.getInstance().getBoolean("com.galrero.preference.uimanager", "PbKey_OpenWudang", getWuDangDefaultShowFlag());
    }

    /**
     * 设置五档行情的显示状态
     * @param isOpen 设置状态
     */
    public void setWudangOpenToPrefSetting(boolean isOpen) {
        PbPreferenceEngine.getInstance().saveBoolean("com.galrero.preference.uimanager", "PbKey_OpenWudang",isOpen);
    }

    /**
     * 获取5档行情的默认显示状态
     * @return true 默认显示，false默认不显示
     */
    public boolean getWuDangDefaultShowFlag() {
        if (fiveGearConfig == null) {
            initHqConfigIni();
        }
        String defaultShow = "";
        if (fiveGearConfig != null) {
            defaultShow = fiveGearConfig.ReadString("fiveGear", "defaultNotShow", "");
        }
        // Only "1" in defaultNotShow hides five-gear quotes by default. A missing config or any
        // other value shows them.
        if (defaultShow.equals("1")) {
            return false;
        } else {
            return true;
        }
    }

    //----------获取经纬度
    public Location getLocation(Context context) {
        // The service is taken from the stored context, while the permission checks use the
        // context passed in.
        LocationManager locationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
        //判断是否开启位置权限
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (location != null) {
                    PbLog.d("PBGET_LOCATION_TIME_TEST", "inner funcation get location gps");
                    return location;
                }
            }

            try {
                // A fresh listener with empty callbacks is registered on every call and is never
                // removed. Its only visible role is to ask the network provider for updates before
                // its last known location is read.
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 0, new LocationListener() {

                    @Override
                    public void onStatusChanged(String provider, int status, Bundle extras) {

                    }

                    @Override
                    public void onProviderEnabled(String provider) {

                    }

                    @Override
                    public void onProviderDisabled(String provider) {

                    }

                    @Override
                    public void onLocationChanged(Location location) {
                    }
                });

                // This reads the cached network fix straight away. It does not wait for the update
                // requested above, so the first call may still return null.
                Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                if (location != null) {
                    PbLog.d("PBGET_LOCATION_TIME_TEST", "inner funcation get location network");
                    return location;
                }
            } catch (Exception e) {
                return null;
            }
        }

        return null;
    }
    //--------------------------QualeRex-------------------------------------------------
    /**
     * 视频直播时的服务器地址
     *
     * @return
     */
    public String getQualeRexServer() {
        // Like the other QualeRex getters, this caches only non-null values from
        // readFromConfigCenter.
        if (qualeRexServer != null) {
            return qualeRexServer;
        }

        qualeRexServer = PbGlobalData.getInstance().readFromConfigCenter("QualeRex","server");
        return qualeRexServer;
    }

    /**
     * 视频直播日志服务器地址
     *
     * @return
     */
    public String getQualeRexLogServer() {
        if (qualeRexLogServer != null) {
            return qualeRexLogServer;
        }

        qualeRexLogServer = PbGlobalData.getInstance().readFromConfigCenter("QualeRex", "logserver");
        return qualeRexLogServer;
    }

    /**
     * 视频直播用户
     *
     * @return
     */
    public String getCloudUser() {
        if (cloudUser != null) {
            return cloudUser;
        }

        cloudUser = PbGlobalData.getInstance().readFromConfigCenter("QualeRex", "authAcnt");
        return cloudUser;
    }

    /**
     * 视频直播密码
     *
     * @return
     */
    public String getCloudMM() {
        if (cloudPassword != null) {
            return cloudPassword;
        }

        cloudPassword = PbGlobalData.getInstance().readFromConfigCenter("QualeRex", "authPswd");
        return cloudPassword;
    }

    /**
     * 视频直播OEMID
     *
     * @return
     */
    public String getQualeRexOEMID() {
        if (qualeRexOemId != null) {
            return qualeRexOemId;
        }

        qualeRexOemId = PbGlobalData.getInstance().readFromConfigCenter("QualeRex", "oemid");
        return qualeRexOemId;
    }

    /**
     * 初始化直播
     */
    public void initQualeRex() {
        PbQualerexManager.getInstance().initQualeRex();
    }

    /**
     * 卸载直播
     */
    public void unInitQualeRex() {
        PbQualerexManager.getInstance().unInitQualeRex();
    }

    //---------------------------------------------风险评测---------------------------------------

    /**
     * 获取风险评测的URL
     *
     * @return
     */
    public String getRiskTestUrl() {
		// Once computed, the URL is cached even when it is "", so a later change to the trade
		// config is not seen.
		if (cloudTradeKeyC != null){
			return cloudTradeKeyC;
		}

        String result = "";
		ensureTradeConfig();

		int riskQuestionSource = 0;
		if (futureIni != null) {
			// If futureIni is still null after ensureTradeConfig, the source stays 0 and the
			// result is "".
			riskQuestionSource = futureIni.ReadInt("Appropriate", "RiskQuestionSource", 0);
		}

		if (1 == riskQuestionSource) {
			String riskTestUrl = futureIni.ReadString("Appropriate", "RiskQuestionUrl", "");
			if (TextUtils.isEmpty(riskTestUrl)){
				riskTestUrl = "";
			}else{
				if (riskTestUrl.contains("http")) {
					int index = riskTestUrl.indexOf("http");
					riskTestUrl = riskTestUrl.substring(index, riskTestUrl.length());
				}else{
					riskTestUrl = "";
				}
			}

			result = riskTestUrl;
		}

		cloudTradeKeyC = result;
        return cloudTradeKeyC;
    }

	/**
	 * 获取PbMain.cfg配置文件
	 * @return
	 */
    public PbIniFile getPbMainCfg() {
        // Lazy load. get3vEnable and the other 3v getters check iniFileUser directly and report
        // defaults until this method has run at least once.
        if (iniFileUser == null)
            iniFileUser = new PbIniFile(context, "PbMain.cfg");

        return iniFileUser;
    }

	/**
	 * 获取CommConfig文件
	 * @return
	 */
    public PbIniFile getCommCfg() {
        ensureCommConfig();
        return commConfig;
    }

    /**
     * 读取CommConfig配置参数
     * @param appid
     * @param arg
     * @param defValue
     * @return
     */
    public String readFromCommCfg(String appid, String arg, String defValue){
        getCommCfg();
        // Relies on getCommCfg having created commConfig through ensureCommConfig.
        return commConfig.ReadString(appid, arg, defValue);
    }

    /**
     * 获取原生文件下载地址
     * @return
     */
    public String getNativeBatDownloadUrl() {
        if (iniFileMarket == null)
            iniFileMarket = new PbIniFile(context, "PbThirdSDKConfig.cfg");
        return iniFileMarket.ReadString("PublicNative", "url", "");
    }

    /*-------------------------------------------------------配置中心-----------------------------------------------------------*/
    /**
     * 是否启用配置中心
     * @return
     */
    public boolean getConfigCenterEnabled(){
        if (iniFileMarket == null) {
            iniFileMarket = new PbIniFile(context,"PbThirdSDKConfig.cfg");
        }

        // The config center counts as enabled only when isSupportUpdate is exactly 1. The default
        // -1 means disabled.
        return 1 == iniFileMarket.ReadInt("SettingForH5", "isSupportUpdate", -1);
    }

    /**
     * 获取配置中心url地址
     * @return
     */
    public  String getConfigCenterUrl(){
        if (iniFileMarket == null){
            iniFileMarket = new PbIniFile(context,"PbThirdSDKConfig.cfg");
        }

        if(1 == iniFileMarket.ReadInt("SettingForH5", "isSupportUpdate", -1)){
            return iniFileMarket.ReadString("SettingForH5", "url", "");
        }

        return "";
    }

    /**
     * 获取配置中心 envType
     * @return
     */
    public int getConcfigCenterEnvType(){
        if (iniFileMarket == null){
            iniFileMarket = new PbIniFile(context,"PbThirdSDKConfig.cfg");
        }

        if(1 == iniFileMarket.ReadInt("SettingForH5", "isSupportUpdate", -1)){
            return iniFileMarket.ReadInt("SettingForH5", "envType", -1);
        }

        return -1;
    }

    /**
     * 获取mobile
     * @return
     */
    public String getConcfigCenterMobile(){
        if(iniFileMarket == null){
            iniFileMarket = new PbIniFile(context, "PbThirdSDKConfig.cfg");
        }
        String mobile = getPhoneNum();
        // A phone number from getPhoneNum takes priority. Only when it is empty does the ini value
        // apply, and that falls back to the string "-1".
        if(!TextUtils.isEmpty(mobile)){
            return mobile;
        }
        return iniFileMarket.ReadString("SettingForH5", "mobile", "-1");
    }

    /**
     * 获取配置中心具体信息
     * @param nodeName  节点名
     * @param field 具体字段：name
     * @return
     */
    public String readFromConfigCenter(String nodeName, String field) {
        JSONObject jsonObject = getConfigCenterJson();

        // Each missing level (the whole JSON, "body", or the node) yields "". A missing field
        // inside an existing node instead yields whatever getAsString returns for an absent key.
        // The casts assume these levels are JSON objects.
        if (jsonObject == null)
            return "";

        JSONObject jsonBodyObject = (JSONObject)jsonObject.get("body");
        if (jsonBodyObject == null)
            return "";

        JSONObject jsonObject1 = (JSONObject)jsonBodyObject.get(nodeName);
        if (jsonObject1 == null)
            return "";

        String value = jsonObject1.getAsString(field);
        return value;
    }

    /**
     * 存储配置中心信息
     */
    public void setConfigCenterMsg(JSONObject jsonMsg){
        // The stored reference is shared, not copied. Values cached by getters from earlier JSON
        // are not refreshed when this changes.
        cloudTokenJson = jsonMsg;
    }

    public JSONObject getConfigCenterJson(){
        return cloudTokenJson;
    }
    /*-------------------------------------------------------配置中心-----------------------------------------------------------*/

    /**
     * 获取APP版本
     * @return
     */
    public String getAppVersionName(){
        String versionName = "";
        PackageManager packageManager = context.getPackageManager();
        String packageName = context.getPackageName();
        try {
            // If the package lookup fails, versionName stays "".
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionName;
    }

    /*------------------------------------------改价超时------------------------------------*/
    public int getGaijiaTimeout(){

        ensureTradeConfig();

        // Uses futureIni straight after ensureTradeConfig without a null check, so it depends on
        // that call always assigning it. -1 means no timeout is configured.
        int ycgjtimeout = futureIni.ReadInt("trade", "gjTimeOut", -1);
        return ycgjtimeout;
    }

    public void setInitConfigCenterVersion(int version){
        cloudTokenStatus = version;
    }

    /**
     * 获取初始化配置中心返回版本号
     * @return
     */
    public int getInitConfigCenterVersion(){
        return cloudTokenStatus;
    }

    //行情未连接时手动重连
    public void hqReconnectCheck() {
        // -1 is passed as the handle to both the activity check and the reconnect.
        int handle = -1;

        if (hqModule == null)
        {
            hqModule = new PbModuleObject();
        }

        if (hqModule.mModuleObj == null) {
            // The module is looked up by name only once its object is missing. The cast below then
            // assumes the lookup filled mModuleObj with a PbHQService.
            PbPlatMainController.getInstance().queryModule("PbModuleHQ", 0, hqModule);
        }

        {
            int nState = ((PbHQService)hqModule.mModuleObj).HQCheckActive(handle);
            // A negative state from HQCheckActive triggers a reconnect. Zero or positive states
            // are left alone.
            if (nState < 0) {
                PbLog.d("==> HQCheckActive < 0 HQReConnect... ");
                ((PbHQService) hqModule.mModuleObj).HQReConnect(handle);
            }
        }
    }

    /**
     * 获取云自选接口地址
     * @return
     */
    public String getCloudSelfUrl() {
        // If the file is missing, empty or not JSON, the field stays null and the file is read
        // again on every call.
        if (cachedStringA == null) {
            loadCloudSelfUrl();
        }
        return cachedStringA;
    }

    /**
     * 读取自选接口信息
     */
    private void loadCloudSelfUrl() {
        PbFileService fileService = new PbFileService(context);
        String confPath = PbGlobalData.getInstance().getPbresConfPathWithFileName("selfstockserver.cfg");
        String jsonString = fileService.readFileWithPath(confPath);
        if (TextUtils.isEmpty(jsonString))
            return;

        JSONObject dic = (JSONObject) JSONValue.a(jsonString);
        if (dic == null)
            return;

        cachedStringA = dic.getAsString("cloudServiceUrl");
    }
    /**
     * 注册自定义的认证界面
     *
     * @param cls 认证界面的类
     */
    public void registerCustomCertifyPage(Class<?> cls) {
        PbUIListener uiListener = new PbUIListener(){
        };

        // 999001 is the UI id the custom certify page is registered under, with an empty listener.
        PbUIManager.getInstance().regUIListener(999001, cls,uiListener);
    }

    /*-------------------------------------行情各个模块参数接口--------------------------------------------*/
    public PbIniFile getm_fileDayLightIni() {
		loadDaylightIni();
        return daylightIni;
    }
    /**
     * 加载夏令时/冬令时配置文件
     */
	private void loadDaylightIni() {
        // Created once. Later calls reuse the same ini even if the file changes.
        if (daylightIni == null) {
            daylightIni = new PbIniFile();

            String daylightIniPath = getPbresConfPathWithFileName("daylight.ini");
            daylightIni.setFilePathAndName(context,daylightIniPath);
        }
	}
    //isTimeZoneSupport
    public boolean isTimeZoneSupport(){
        return PbPreferenceEngine.getInstance().getBoolean("com.galrero.preference.uimanager", "PbKey_WaiPan_Time_Zone", true);
    }

    /**************************** APPSETTING ***************************************/
    public boolean isCrashLogSettingOn() {
        // The check is case-insensitive, but only "1" counts, so any other value means logging is
        // off.
        return  "1".equalsIgnoreCase(readFromConfigCenter("logSetting", "isOn"));
    }

    public String getCrashLogServer(){
        return readFromConfigCenter("logSetting", "logServer");
    }

    //是否可以忽略电源优化
    public boolean isIgnoringBatteryOptimizations(){
        // Returns true until the "ignoring_shown" flag has been saved as true. The name describes
        // the prompt state, not the battery setting.
        return !PbPreferenceEngine.getInstance().getBoolean("com.galrero.preference.application", "ignoring_shown", false);
    }

    //设置电源设置标志
    public void setIgnoringBatteryOptimizations(boolean bl){
        PbPreferenceEngine.getInstance().saveBoolean("com.galrero.preference.application", "ignoring_shown", bl);
    }

    /**
     * 获取动物涨停接口Url
     * @return
     */
    public String getDongWuZhangTingUrl(){
        if (cachedStringB != null) {
            return cachedStringB;
        }
        ensureCommConfig();

        // commConfig is read without a null check, so this depends on ensureCommConfig always
        // assigning it. An empty result is cached too.
        cachedStringB = commConfig.ReadString("DongWuZhangTing", "ztUrl", "");
        return cachedStringB;
    }

    /************************************分享********************************************/

    /**
     * 读取umeng配置
     */
    public String[] getUMengConf() {
        String appkey = getThirdSdkConfig().ReadString("umeng", "UM_AppKey", "");
        String channel = getThirdSdkConfig().ReadString("umeng", "UM_Channel", "");
        return new String[]{appkey, channel};
    }

    /**
     * 是否启用3.0交易
     * @return
     */
    public boolean get3vEnable(){
        String s_3v = "";
        if(iniFileUser!=null){
            s_3v = iniFileUser.ReadString("trade", "is3vEnabled", "0");
        }
        return "1".equals(s_3v);
    }

    public String get3vHelpUrl(){
        String s_3v_help_url = "";
        if(iniFileUser!=null){
            s_3v_help_url = iniFileUser.ReadString("trade", "3vHelpUrl", "");
        }
        return s_3v_help_url;
    }

    public boolean get3vBeiDuiEnabled(){
        String s_3v_trade_beiDui = "";
        if(iniFileUser!=null){
            s_3v_trade_beiDui = iniFileUser.ReadString("trade", "3vBeiduiEnabled", "0");
        }
        return "1".equals(s_3v_trade_beiDui);
    }

 /****************************************风险提示书**********************************************/

    /**
     * 获取期权交易风险提示书名
     * @return
     */
    public String getOptionRiskBookName() {
        String name = "移动终端委托业务风险揭示书";
        ensureTradeConfig();

        // The built-in title is used when the ini has no entry. The same pattern applies to the
        // rzrq and stock names below.
        name = futureIni.ReadString("RiskDisclousreName", "optionName", name);
        return name;
    }

    /**
     * 获取融资融券交易风险提示书名
     * @return
     */
    public String getRzrqRiskBookName() {
        String name = "移动终端委托业务风险揭示书";
        ensureTradeConfig();

        name = futureIni.ReadString("RiskDisclousreName", "rzrqName", name);
        return name;
    }

    /**
     * 获取股票交易风险提示书名
     * @return
     */
    public String getStockRiskBookName() {
        String name = "移动终端委托业务风险揭示书";
        ensureTradeConfig();

        name = futureIni.ReadString("RiskDisclousreName", "stockName", name);
        return name;
    }

    public String getOptionRiskBookContent(){
        // The text is cached only once it is non-empty. A failed read returns "" and is tried
        // again on the next call.
        if(!TextUtils.isEmpty(cloudTokenD)){
            return cloudTokenD;
        }

        try {
            FileInputStream inputStream = new FileInputStream(getFilesDirFile("PbOptionRiskDisclosure.txt"));
            // available() is used as the file size and only one read call is made, so this assumes
            // a local file that fills the buffer in a single read. The stream is not closed if
            // read throws.
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            inputStream.close();
            // The file is decoded as UTF-8.
            cloudTokenD = new String(buffer, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

        return cloudTokenD;
    }

    public String getRZRQRiskBookContent(){
        if(!TextUtils.isEmpty(cloudTokenF)){
            return cloudTokenF;
        }

        try {
            FileInputStream inputStream = new FileInputStream(getFilesDirFile("PbRZRQRiskDisclosure.txt"));
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            inputStream.close();
            cloudTokenF = new String(buffer, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

        return cloudTokenF;
    }

    public String getStockRiskBookContent(){
        if(!TextUtils.isEmpty(stockRiskBookContent)){
            return stockRiskBookContent;
        }

        try {
            String  filePath = "PbStockRiskDisclosure.txt";
            FileInputStream inputStream = new FileInputStream(getFilesDirFile(filePath));
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            inputStream.close();
            stockRiskBookContent = new String(buffer, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

        return stockRiskBookContent;
    }

    private File getFilesDirFile(String fileName){
        // 获取应用files目录
        String dataPath= context.getFilesDir().getAbsolutePath();
        // The config path is appended to the files directory, so getPbresConfPathWithFileName must
        // return a path relative to it.
        String confFileName = dataPath+ File.separator + getPbresConfPathWithFileName(fileName);
        return  new File(confFileName);
    }
    /*隐私政策url*/
    public String getprivacyPoliciesUrl() {
        // All the privacy-policy getters share iniFileCloud, so whichever is called first loads
        // PbPrivacyPolicies.ini for the rest.
        if (iniFileCloud == null) {
            iniFileCloud = new PbIniFile();
            String privacyIniPath = getPbresConfPathWithFileName("PbPrivacyPolicies.ini");
            iniFileCloud.setFilePathAndName(context, privacyIniPath);
        }

        return iniFileCloud.ReadString("privacyPolicies", "url", "");
    }
    /*隐私政策标题*/
    public String getprivacyPoliciesTitle() {
        if (iniFileCloud == null) {
            iniFileCloud = new PbIniFile();
            String privacyIniPath = getPbresConfPathWithFileName("PbPrivacyPolicies.ini");
            iniFileCloud.setFilePathAndName(context, privacyIniPath);
        }

        return iniFileCloud.ReadString("privacyPolicies", "policiesTitle", "");
    }
    /*隐私政策内容*/
    public String getPrivacyPoliciesContent() {
        if (iniFileCloud == null) {
            iniFileCloud = new PbIniFile();
            String privacyIniPath = getPbresConfPathWithFileName("PbPrivacyPolicies.ini");
            iniFileCloud.setFilePathAndName(context, privacyIniPath);
        }

        return iniFileCloud.ReadString("privacyPolicies", "policiesContent", "");
    }
    /*隐私政策按钮名字*/
    public String getPrivacyPoliciesBtnName() {
        if (iniFileCloud == null) {
            iniFileCloud = new PbIniFile();
            String privacyIniPath = getPbresConfPathWithFileName("PbPrivacyPolicies.ini");
            iniFileCloud.setFilePathAndName(context, privacyIniPath);
        }

        return iniFileCloud.ReadString("privacyPolicies", "btnName", "");
    }

    /*隐私政策按钮功能*/
    public String getPrivacyPoliciesBtnFunc() {
        if (iniFileCloud == null) {
            iniFileCloud = new PbIniFile();
            String privacyIniPath = getPbresConfPathWithFileName("PbPrivacyPolicies.ini");
            iniFileCloud.setFilePathAndName(context, privacyIniPath);
        }

        return iniFileCloud.ReadString("privacyPolicies", "btnFunc", "");
    }

    /*隐私政策文字链接*/
    public String getPrivacyPoliciesTxtLink() {
        if (iniFileCloud == null) {
            iniFileCloud = new PbIniFile();
            String privacyIniPath = getPbresConfPathWithFileName("PbPrivacyPolicies.ini");
            iniFileCloud.setFilePathAndName(context, privacyIniPath);
        }

        return iniFileCloud.ReadString("privacyPolicies", "textLink", "");
    }
    /*通过字段读取隐私数据*/
    public String readFieldFromPrivacy(String fieldName) {
        if (cachedJsonObject == null) {
            PbFileService fileService = new PbFileService(context);
            String confPath = PbGlobalData.getInstance().getPbresConfPathWithFileName("PbPrivacy.json");
            String jsonString = fileService.readFileWithPath(confPath);
            // An empty file returns "" without caching, so later calls read the file again.
            if (TextUtils.isEmpty(jsonString))
                return "";

            // If parsing yields null, the next call reads and parses the file again.
            cachedJsonObject = (JSONObject) JSONValue.a(jsonString);
        }

        if (cachedJsonObject == null)
            return "";

        String value = cachedJsonObject.getAsString(fieldName);

        return value;
    }

    /**
     * 获取详情页是否支持资讯的配置状态
     *
     * @return true 支持资讯，false 不支持资讯
     */
    public boolean getHQNewsConfig() {
        if (fiveGearConfig == null) {
            initHqConfigIni();
        }
        // Unlike the five-gear getters, this reads fiveGearConfig without a null check, so it
        // relies on initHqConfigIni always setting it. A missing key defaults to supporting news.
        String defaultShow = fiveGearConfig.ReadString("DetailPage", "supportNews", "1");
        if ("1".equals(defaultShow)) {
            return true;
        } else {
            return false;
        }
    }

    /*************************welvilio SDK*******************************/
    //welvilio SDK welvilioAppid
    public String getBoRuiAppId(){
        return getThirdSdkConfig().ReadString("welvilioAgent", "welvilioAppid", "");
    }

    //welvilio SDK welvilioUploadAddress
    public String getBoRuiAddress(){
        return getThirdSdkConfig().ReadString("welvilioAgent", "welvilioUploadAddress", "");
    }
}
