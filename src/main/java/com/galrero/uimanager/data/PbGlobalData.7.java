package com.galrero.uimanager.data;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.SparseArray;
import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.commutils.fileutils.PbIniFile;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.uimanager.data.tools.PbDataTools;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import org.apache.http.conn.util.InetAddressUtils;
import org.apache.http.util.EncodingUtils;

public class PbGlobalData {
    static final int LEVEL_ONE = 1;
    public static Map<String, Long> map;
    private Context context;
    private String clientId;
    private String appKey;
    //云认证token的时间，格式yyyyMMddHHmmssSSS
    private long cloudCertifyExpireTime;
    //云认证token的有效时长(分钟)
    private long cloudCertifyLastCheck;
    private PbIniFile futureIni;
    private PbIniFile mainCfgIni;
    private PbIniFile cashTradeConfigIni;

    public ArrayList<PbMainNavigator> mNavigatorList;
    public ArrayList<String> mQHQQHMarketList;

    private String cachedVersion;
    private String configName;
    private boolean firstRun = true;
    private boolean hqSupportGPQQ;

    //是否支持手势密码
    private boolean supportGestures;
    private int tradeUiStyle;
    //上次浏览的三个标的
    JSONArray homeContractsArray = new JSONArray();

    SparseArray<ArrayList<String>> cachedSparseLists = new SparseArray<>();
    ArrayList<PbMyTitleSetting> waiPanTitleSettings;
    ArrayList<PbMyTitleSetting> qqTitleSettings;
    ArrayList<PbMyTitleSetting> cashTitleSettings;
    ArrayList<PbMyTitleSetting> gpDzTitleSettings;
    ArrayList<PbMyTitleSetting> gpzsDzTitleSettings;
    ArrayList<PbMyTitleSetting> gjsDzTitleSettings;
    ArrayList<PbMyTitleSetting> selfTitleSettings;
    private ArrayList<PbMyTitleSetting> qhTitleSettings;
    private ArrayList<PbMyTitleSetting> qhQiQuanTitleSettings;
    private ArrayList<PbMyTitleSetting> allTitles;
    HashMap<String, Integer> codeIndexMap;
    /**
     * Replaces the stored title list that xmlName selects with field-by-field copies of
     * mTitleSettings, then saves that file at once. Copying means later edits to the caller's
     * objects do not reach the stored list. An xmlName matching none of the branches changes
     * nothing and saves nothing.
     */
    public synchronized void updateAllDZMyTitleSettings(String xmlName, ArrayList<PbMyTitleSetting> mTitleSettings)
    {
        if (xmlName.equals("PbQHTitleSetting.xml"))
        {
            clearQHDZMyTitleSettings();
            for (int i = 0; i < mTitleSettings.size(); i++)
            {
                PbMyTitleSetting titleSetting = new PbMyTitleSetting();
                titleSetting.name = mTitleSettings.get(i).name;
                titleSetting.id = mTitleSettings.get(i).id;
                titleSetting.isFixed = mTitleSettings.get(i).isFixed;
                titleSetting.isChecked = mTitleSettings.get(i).isChecked;
                titleSetting.sortType = mTitleSettings.get(i).sortType;
                qhTitleSettings.add(titleSetting);
            }
            startSaveDZMyTitleSettingImmediately("PbQHTitleSetting.xml");
        }
        else if (xmlName.equals("PbSelfTitleSetting.xml"))
        {
            // The self list is the only one that also copies subID.
            clearSELFDZMyTitleSettings();
            for (int i = 0; i < mTitleSettings.size(); i++)
            {
                PbMyTitleSetting titleSetting = new PbMyTitleSetting();
                titleSetting.name = mTitleSettings.get(i).name;
                titleSetting.id = mTitleSettings.get(i).id;
                titleSetting.subID = mTitleSettings.get(i).subID;
                titleSetting.isFixed = mTitleSettings.get(i).isFixed;
                titleSetting.isChecked = mTitleSettings.get(i).isChecked;
                titleSetting.sortType = mTitleSettings.get(i).sortType;
                selfTitleSettings.add(titleSetting);
            }
            startSaveDZMyTitleSettingImmediately("PbSelfTitleSetting.xml");
        }
        else if (xmlName.equals("PbGoldTitleSetting.xml"))
        {
            clearGJSDZMyTitleSettings();
            for (int i = 0; i < mTitleSettings.size(); i++)
            {
                PbMyTitleSetting titleSetting = new PbMyTitleSetting();
                titleSetting.name = mTitleSettings.get(i).name;
                titleSetting.id = mTitleSettings.get(i).id;
                titleSetting.isFixed = mTitleSettings.get(i).isFixed;
                titleSetting.isChecked = mTitleSettings.get(i).isChecked;
                titleSetting.sortType = mTitleSettings.get(i).sortType;
                gjsDzTitleSettings.add(titleSetting);
            }
            startSaveDZMyTitleSettingImmediately("PbGoldTitleSetting.xml");
        }
        else if (xmlName.equals("PbQQTitleSetting.xml"))
        {
            clearQQDZMyTitleSettings();
            for (int i = 0; i < mTitleSettings.size(); i++)
            {
                PbMyTitleSetting titleSetting = new PbMyTitleSetting();
                titleSetting.name = mTitleSettings.get(i).name;
                titleSetting.id = mTitleSettings.get(i).id;
                titleSetting.isFixed = mTitleSettings.get(i).isFixed;
                titleSetting.isChecked = mTitleSettings.get(i).isChecked;
                titleSetting.sortType = mTitleSettings.get(i).sortType;
                qqTitleSettings.add(titleSetting);
            }
            startSaveDZMyTitleSettingImmediately("PbQQTitleSetting.xml");
        }
        else if (xmlName.equals("PbWaiPanTitleSetting.xml"))
        {
            clearWPDZMyTitleSettings();
            for (int i = 0; i < mTitleSettings.size(); i++)
            {
                PbMyTitleSetting titleSetting = new PbMyTitleSetting();
                titleSetting.name = mTitleSettings.get(i).name;
                titleSetting.id = mTitleSettings.get(i).id;
                titleSetting.isFixed = mTitleSettings.get(i).isFixed;
                titleSetting.isChecked = mTitleSettings.get(i).isChecked;
                titleSetting.sortType = mTitleSettings.get(i).sortType;
                waiPanTitleSettings.add(titleSetting);
            }
            startSaveDZMyTitleSettingImmediately("PbWaiPanTitleSetting.xml");
        }
        else if (xmlName.equals("PbStockAloneTitleSetting.xml"))
        {
            clearGPDZMyTitleSettings();
            for (int i = 0; i < mTitleSettings.size(); i++)
            {
                PbMyTitleSetting titleSetting = new PbMyTitleSetting();
                titleSetting.name = mTitleSettings.get(i).name;
                titleSetting.id = mTitleSettings.get(i).id;
                titleSetting.isFixed = mTitleSettings.get(i).isFixed;
                titleSetting.isChecked = mTitleSettings.get(i).isChecked;
                titleSetting.sortType = mTitleSettings.get(i).sortType;
                gpDzTitleSettings.add(titleSetting);
            }
            startSaveDZMyTitleSettingImmediately("PbStockAloneTitleSetting.xml");
        }
        else if (xmlName.equals("PbCashTitleSetting.xml"))
        {
            // The cash list is the only one that also copies market.
            clearXHDZMyTitleSettings();
            for (int i = 0; i < mTitleSettings.size(); i++)
            {
                PbMyTitleSetting titleSetting = new PbMyTitleSetting();
                titleSetting.name = mTitleSettings.get(i).name;
                titleSetting.id = mTitleSettings.get(i).id;
                titleSetting.isFixed = mTitleSettings.get(i).isFixed;
                titleSetting.isChecked = mTitleSettings.get(i).isChecked;
                titleSetting.sortType = mTitleSettings.get(i).sortType;
                titleSetting.market = mTitleSettings.get(i).market;
                cashTitleSettings.add(titleSetting);
            }
            startSaveDZMyTitleSettingImmediately("PbCashTitleSetting.xml");
        }
        else if (xmlName.equals("PbStockZSTitleSetting.xml"))
        {
            clearGPZSDZMyTitleSettings();
            for (int i = 0; i < mTitleSettings.size(); i++)
            {
                PbMyTitleSetting titleSetting = new PbMyTitleSetting();
                titleSetting.name = mTitleSettings.get(i).name;
                titleSetting.id = mTitleSettings.get(i).id;
                titleSetting.isFixed = mTitleSettings.get(i).isFixed;
                titleSetting.isChecked = mTitleSettings.get(i).isChecked;
                titleSetting.sortType = mTitleSettings.get(i).sortType;
                gpzsDzTitleSettings.add(titleSetting);
            }
            startSaveDZMyTitleSettingImmediately("PbStockZSTitleSetting.xml");
        }
        else if(xmlName.equals("PbQHQiQuanTitleSetting.xml")){
            clearQHQQDZMyTitleSettings();
            for (int i = 0; i < mTitleSettings.size(); i++)
            {
                PbMyTitleSetting titleSetting = new PbMyTitleSetting();
                titleSetting.name = mTitleSettings.get(i).name;
                titleSetting.id = mTitleSettings.get(i).id;
                titleSetting.isFixed = mTitleSettings.get(i).isFixed;
                titleSetting.isChecked = mTitleSettings.get(i).isChecked;
                titleSetting.sortType = mTitleSettings.get(i).sortType;
                qhQiQuanTitleSettings.add(titleSetting);
            }
            startSaveDZMyTitleSettingImmediately("PbQHQiQuanTitleSetting.xml");
        }
    }
    public boolean isCloudCertifyTokenExpired() {
        // A null or empty token always counts as expired, whatever the stored times say.
        boolean ifExpired = true;
        String tokenTemp = getCloudCertifyToken();
        if (tokenTemp!=null&&!tokenTemp.isEmpty())
        {
            Calendar cloudExpireDate= Calendar.getInstance();
            // Unpacks cloudCertifyExpireTime as a 17-digit yyyyMMddHHmmssSSS number. For
            // 20240315103045123 the fields are year 2024, month 3 (set as 2 because Calendar
            // months start at 0), day 15, hour 10, minute 45 and second 30. Milliseconds are
            // dropped, and the Calendar keeps the current millisecond from getInstance().
            cloudExpireDate.set((int)(cloudCertifyExpireTime/1000000/10000000),(int)(cloudCertifyExpireTime/1000000/100000%100-1)
                    ,(int)(cloudCertifyExpireTime/1000000000%100),(int)(cloudCertifyExpireTime/10000000%100),
                    (int)(cloudCertifyExpireTime/100000%100), (int)(cloudCertifyExpireTime/1000%100));
            // cloudCertifyLastCheck is taken as a lifetime in minutes with 30 minutes of margin
            // taken off. With a 120-minute lifetime the token counts as expired 90 minutes after
            // the stamped time. A lifetime under 30 minutes gives an expiry moment before the
            // stamp.
            long realTime = cloudExpireDate.getTimeInMillis() + 60 * (cloudCertifyLastCheck - 30) * 1000;//提前30分钟算失效
            ifExpired = System.currentTimeMillis() > realTime;
        }
        return ifExpired;
    }


    public synchronized int Read_Home_Browse_The_Lastly() {
        PbLog.d("PbGlobalData", "Start readFile");
        PbFileService fileService = new PbFileService(context);
        int iFileSize = fileService.getFileSize("PbHomeThreeContracts.json");
        if (iFileSize < 0) {
            return -1;
        }

        // One byte more than the file size is allocated, so the buffer has room past the file
        // content.
        int nValidSize = iFileSize + 1;
        byte[] buffer_Read = new byte[nValidSize];

        int result = fileService.readFile("PbHomeThreeContracts.json", buffer_Read);
        if (result == -1)
            return -1;

        // The buffer is decoded as UTF-8 including the spare trailing byte.
        String jsonStr = EncodingUtils.getString(buffer_Read, "UTF-8");
        try {
            // A parse that fails, or a value that is not a JSON array, returns -1 and leaves
            // homeContractsArray unchanged. A null result also leaves it unchanged but still
            // returns 0.
            JSONArray myArray = (JSONArray) JSONValue.a(jsonStr);
            if (myArray != null) {
                homeContractsArray = myArray;
            }
        } catch (Exception e) {
            return -1;
        }
        return 0;
    }

    public void Save_Home_Browse_The_Lastly(JSONArray contractsArray) {
        PbLog.d("PbGlobalData", "Start writeToFile");
        String jsonStr = contractsArray.toString();
        // The in-memory array is replaced before the write, so it holds the new value even if
        // saving fails.
        homeContractsArray = contractsArray;

        // getBytes() uses the platform default charset, while the reader decodes as UTF-8.
        byte[] buffer_Write = jsonStr.getBytes();
        PbFileService fileService = new PbFileService(context);
        try {
            fileService.saveToFile("PbHomeThreeContracts.json", buffer_Write, buffer_Write.length);

            PbLog.i("MyHd_________", "SaveMyStockData_Zj Success!");

        } catch (Exception e) {
            PbLog.e("MyHd_________", "SaveMyStockData_Zj Error!");
        }
    }

    /**
     * The network status flag is stored in firstRun, which starts as true.
     */
    public void setNetWorkStatus(boolean status)
    {
        firstRun = status;
    }
    public boolean getNetWorkStatus()
    {
        return firstRun;
    }

    /**
     * Builds the device report as a JSON object keyed by numeric field codes. Optional fields are
     * added only when their value is non-null, or non-empty for the unique id. Entries in
     * nameValues are put last, so they overwrite any built-in field with the same key.
     */
    public String getDeviceJsonInfo(String strType,String strAppName,HashMap<String, String> nameValues, String strUniqueID)
    {
        JSONObject mJsonObject = new JSONObject();
        mJsonObject.put("281",strAppName);
        String strAppVerson = PbGlobalData.getInstance().getAppVersion();
        if(strAppVerson != null){
            mJsonObject.put("73",strAppVerson);
        }
        mJsonObject.put("7055",this.clientId);
        String strProductID = getProduct(strType);
        mJsonObject.put("254",strProductID);

        // The network type field is always sent as "3", whatever the real connection is.
        String strNetworkType = "3";
        mJsonObject.put("255", strNetworkType);
        //本地IP
        String localIP = getLocalIpAddress();
        if(localIP != null)
        {
            mJsonObject.put("71",localIP);
        }
        //本地MAC
        String mac = getLocalMacAddress();
        if(mac != null)
        {
            mJsonObject.put("72",mac);
        }
        //手机设备编号
        String strIMEI = getIMEI();
        if(strIMEI != null)
        {
            mJsonObject.put("70",strIMEI);
        }
        // If the caller passes no unique id, the configured one is used in its place.
        if (TextUtils.isEmpty(strUniqueID)) {
            strUniqueID = getUniqueID();
        }
        if(!TextUtils.isEmpty(strUniqueID))
        {
            mJsonObject.put("445",strUniqueID);
        }
        //手机卡编号
        String strIMSI = getIMSI();
        if (strIMSI != null)
        {
            mJsonObject.put("1000", strIMSI);
        }
        String androidInfo = getAndroidInfo();
        if (androidInfo != null)
        {
            mJsonObject.put("7010", androidInfo);
        }
        //终端型号
        String strTerminalModel = getTerminalModel();
        if(strTerminalModel != null)
        {
            mJsonObject.put("7038",strTerminalModel);
        }

        if(nameValues != null && nameValues.size() > 0)
        {
            Iterator iter = nameValues.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                String key = (String) entry.getKey();
                String val = (String) entry.getValue();
                mJsonObject.put(key, val);
            }
        }

        String strValues = mJsonObject.toJSONString();

        return strValues;
    }
    // 由交易类型得到产品编号
    public String getProduct(String strType)
    {
        String productID = "0";
        if(TextUtils.isEmpty(strType))
        {
            return productID;
        }

        if(strType.equalsIgnoreCase("8"))
        {
            productID = "4";
        }else if(strType.equalsIgnoreCase("6"))
        {
            productID = "7";
        }else if(strType.equalsIgnoreCase("0"))
        {
            productID = "5";
        }else if(strType.equalsIgnoreCase("10"))
        {
            productID = "8";
        }else if(strType.equalsIgnoreCase("5"))
        {
            productID = "15";
        }
        return productID;
    }
    //获取本地IP函数
    public String getLocalIpAddress()
    {
        try {
            Collection<NetworkInterface> nis = Collections.list(NetworkInterface.getNetworkInterfaces());
            Iterator<NetworkInterface> it = nis.iterator();
            while (it.hasNext())
            {
                NetworkInterface en = it.next();
                Collection<InetAddress> inetAddrs = Collections.list(en.getInetAddresses());
                for (InetAddress inetAddress : inetAddrs)
                {
                    if (!inetAddress.isLoopbackAddress())
                    {
                        // Only the first non-loopback IPv4 address is returned, scanning
                        // interfaces in enumeration order. If there is none, or enumeration
                        // throws, the result is null.
                        String ip = inetAddress.getHostAddress().toUpperCase();
                        if (InetAddressUtils.isIPv4Address(ip)) // 如果是IPV4的地址 退出
                        {
                            return ip;
                        }
                    }
                }
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return null;
    }
    /**
     * 获取MAC地址，仅在未缓存且连接WIFI时读取，读取后保存到偏好设置
     * @return MAC 地址（没拿到，返回02:00:00:00:00:00）
     * @description 获取MAC地址
     */
    public String getLocalMacAddress() {

       String locationMac = PbPreferenceEngine.getInstance().getString("com.galrero.preference.application",
               "macaddress","");

        // An empty cached value causes a new read, but only while the active network is Wi-Fi. On
        // other networks nothing is cached, so the read is tried again on the next call.
        if ("".equals(locationMac)) { //没读出mac地址
            boolean isConnect = false;
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();//判断网络是否可用
            if (activeNetwork != null && activeNetwork.isConnected()) {
                isConnect = true;
            }

            // activeNetwork is only dereferenced when isConnect is true, which already implies it
            // is non-null.
            if (isConnect && ConnectivityManager.TYPE_WIFI == activeNetwork.getType()) {
                MacIDProgram macID = new MacIDProgram();
                // Each SDK range uses a different MacIDProgram reader: below M, M up to N, and N
                // and above.
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
                    locationMac = MacIDProgram.getLocalMacAddressFromWifiInfo(context);
                }else if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N
                        && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                    locationMac = MacIDProgram.getMacAddress(context);
                }else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                    locationMac = MacIDProgram.getMacAddress();
                }
                if(locationMac == null)
                {
                    locationMac = "";
                }
                // Colons are stripped before the value is cached. A cached value therefore looks
                // like "AABBCCDDEEFF", while the fallback keeps its colons.
                locationMac = locationMac.replaceAll(":","");

                // A failed read is cached as an empty string, so it is retried on the next call
                // rather than kept.
                PbPreferenceEngine.getInstance().saveString("com.galrero.preference.application",
                        "macaddress", locationMac);
            }
        }

        if (TextUtils.isEmpty(locationMac)) {
            locationMac = "02:00:00:00:00:00";
        }

        return locationMac;
    }

    /**
     * 获取设备标识码，采用 IMEI 作为标志，当没拿到时，采用 UUID 方式获取标识
     * @return 设备编号
     * @description 获取设备标识码
     */
    public String getIMEI() {

        TelephonyManager telephonyManager = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));

        String imei = "";

        // The device id is only read when READ_PHONE_STATE has been granted. Otherwise, or if the
        // id is empty, the UUID derived from build properties is used.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) ==
                PackageManager.PERMISSION_GRANTED && telephonyManager != null) {
            imei = telephonyManager.getDeviceId();
        }

        if (TextUtils.isEmpty(imei)) {
            imei = getUUID();
        }

        return imei;
    }

    public static String getUUID() {
        // Builds a "35"-prefixed string from the last digit of each Build field's length. It is
        // used only as a hash source for the UUID's high bits.
        String dev = "35" + Build.BOARD.length() % 10 + Build.BRAND.length() % 10 +
                Build.CPU_ABI.length() % 10 + Build.DEVICE.length() % 10 +
                Build.DISPLAY.length() % 10 + Build.HOST.length() % 10 +
                Build.ID.length() % 10 + Build.MANUFACTURER.length() % 10 +
                Build.MODEL.length() % 10 + Build.PRODUCT.length() % 10 +
                Build.TAGS.length() % 10 + Build.TYPE.length() % 10 +
                Build.USER.length() % 10;
        try {
            String serialNumber = "";
            // Build.getSerial() from O onward can throw without permission. The catch then falls
            // back to a fixed string for the low bits, so the result is stable per build but not
            // per device.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                serialNumber = Build.getSerial();
            } else {
                serialNumber = Build.SERIAL;
            }
            UUID deviceUuid = new UUID(dev.hashCode(), serialNumber.hashCode());
            return deviceUuid.toString();
        } catch (Exception e) {
            UUID deviceUuid = new UUID(dev.hashCode(), "serial".hashCode());
            return deviceUuid.toString();
        }
    }

    /**获取IMSI的手机卡编号*/
    public String getIMSI() {
        // Unlike getIMEI, this checks neither the permission nor a null TelephonyManager.
        TelephonyManager telephonyManager = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));

        String imsi = telephonyManager.getSubscriberId();
        if (null == imsi) {
            imsi = "";
        }
        return imsi;
    }
    public String getUniqueID() {//  获取唯一识别码
        ensureTradeConfig();
        // The value is read from the trade config once and cached in cachedVersion. It falls back
        // to "pbmobileapp" when the key is absent.
        if(TextUtils.isEmpty(cachedVersion))
        {
            cachedVersion = futureIni.ReadString("login", "唯一识别码", "pbmobileapp");
        }
        return cachedVersion;
    }

    //  获取App版本号
    public String getAppVersion() {
        return configName;
    }

    //  获取终端型号
    public String getTerminalModel() {
        String mtyp = Build.MODEL;
        if (mtyp.isEmpty()) mtyp = "unknown";
        mtyp = mtyp.replace(" ", "_");
        return mtyp;
    }

    //获取安卓版本信息
    public String getAndroidInfo(){
        String strAndroidInfo = Build.BRAND + " " + Build.MODEL + "(Android" + Build.VERSION.RELEASE +")";
        if (strAndroidInfo.isEmpty()) strAndroidInfo = "Android";
        strAndroidInfo = strAndroidInfo.replace(" ", "_");

        return strAndroidInfo;
    }

    //  终端手机号
    public String getPhoneNum() {
        String value  = getLoginName();
        if (value == null) {
            value = "";
        }
        return value;
    }

    //行情是否支持期货期权
    public boolean isHqSupportQHQQ() {
        return mQHQQHMarketList != null && !mQHQQHMarketList.isEmpty();
    }

    //行情是否支持股票期权 supportType = "6"
    public boolean isHQSupportGPQQ() {
        // The flag is only set false when a list is non-empty and contains no type "6". An empty
        // market list leaves it true.
        hqSupportGPQQ = true;
        ArrayList<PbLogintMarkets> markets = this.getSupportLoginType();
        for (int i = 0; i < markets.size(); i++)
        {
            if (markets.get(i).supportHQType.equalsIgnoreCase("6"))
            {
                hqSupportGPQQ =   true;
                break;
            }
            else
            {
                if (i == markets.size() - 1)
                {
                    hqSupportGPQQ =  false;
                }
            }
        }
        return hqSupportGPQQ;
    }

    /**
     * @description 获取交易支持行情类型数组
     */
    public ArrayList<String> getJYSupportTypeArray() {
        ArrayList<String> resultarray = new ArrayList<String>();
        ArrayList<PbLogintMarkets> markets = this.getSupportLoginType();
        for (int i = 0; i < markets.size(); i++)
        {
            if (markets.get(i).tradeSupport)
                resultarray.add(markets.get(i).supportHQType);
        }
        return resultarray;
    }

    //  行情服务器是否支持类型
    public boolean isHQSupport(String supportType) {
        // Matching ignores case. An empty list returns false.
        ArrayList<PbLogintMarkets> markets = this.getSupportLoginType();
        for (int i = 0; i < markets.size(); i++)
        {
            if (markets.get(i).supportHQType.equalsIgnoreCase(supportType))
            {
                return true;
            }
            else
            {
                if (i == markets.size() - 1)
                {
                    return false;
                }
            }
        }
        return false;
    }

    //交易服务器是否支持类型
    public boolean isTradeSupport(String supportType) {
        // Returns the tradeSupport of the first market whose HQ type matches, and false when none
        // matches.
        ArrayList<PbLogintMarkets> markets = this.getSupportLoginType();
        for (int i = 0; i < markets.size(); i++)
        {
            if (markets.get(i).supportHQType.equalsIgnoreCase(supportType))
            {
                return markets.get(i).tradeSupport;
            }
            else
            {
                if (i == markets.size() - 1)
                {
                    return false;
                }
            }
        }
        return false;
    }
    //根据行情市场来判断交易是否支持
    public boolean getSupportTrade(int marketId, int subType){
        // The market tests run in this order and the first match wins. Both futures and futures
        // options map to "8". An unmatched market looks up "", which is normally not supported.
        String supportType = "";
        if(PbDataTools.isStockQiQuan(marketId))
        {
            supportType = "6";
        } else if(PbDataTools.isStockZQ(marketId, subType))
        {
            supportType = "0";
        } else if(PbDataTools.isStockXH(marketId, subType))
        {
            supportType = "10";
        } else if(PbDataTools.isStockGJSXH(marketId, subType))
        {
            supportType = "7";
        } else if(PbDataTools.isStockQH(marketId, subType))
        {
            supportType = "8";
        } else if (PbDataTools.isStockQHQiQuan(marketId, subType))
        {
            supportType = "8";
        }else if(PbDataTools.isSupportKMKMWP(marketId, subType)) {
            supportType = "9";
        }
        return PbGlobalData.getInstance().isTradeSupport(supportType);
    }

    //判断现货市场是否支持日结
    public boolean isXHMarketSuppportJZ(int supportType) {
        // The feature is off unless ProcessCloseDay is 1. When it is on, an empty CloseDayMarket
        // enables every market. Otherwise only the '|'-separated market ids listed are enabled,
        // for example "1|5" enables 1 and 5.
        boolean isSupport = false;//默认不开启此功能

        int isOpen = 0;
        if(cashTradeConfigIni != null){
            isOpen = cashTradeConfigIni.ReadInt("base", "ProcessCloseDay", 0);
        }
        if (isOpen == 1) {
            // cashTradeConfigIni is non-null here, because isOpen can only be 1 after reading from
            // it.
            String supportMarkets = cashTradeConfigIni.ReadString("base", "CloseDayMarket", "");
            //配置为空时都支持，否则只有配置的市场支持
            if (supportMarkets.isEmpty()){
                isSupport = true;
            } else {
                String[] strs=supportMarkets.split("\\|");
                for (int i=0;i<strs.length;i++)
                {
                    if (supportType == PbSTD.StringToInt(strs[i])) {
                        isSupport = true;
                        break;
                    }
                }
            }
        }
        return isSupport;
    }

    //获取委托超时时间
    public int getWtTimeout()
    {
        // tradeUiStyle caches the order timeout. It is re-read while it is 0 or negative, and any
        // value that is not positive falls back to 10.
        if(tradeUiStyle <= 0)
        {
            ensureTradeConfig();
            tradeUiStyle = futureIni.ReadInt("trade","wtTimeOut",10);
        }
        return tradeUiStyle > 0? tradeUiStyle:10;
    }

    public ArrayList<PbMainNavigator> getAppNavigator() {
        return mNavigatorList;
    }

    public PbMainNavigator getAppNavigatorByLevel(int level) {
        ArrayList<PbMainNavigator> navigatorLists = getAppNavigator();
        if (navigatorLists == null || navigatorLists.isEmpty()) return null;

        for (int j = 0; j < navigatorLists.size(); j++) {

            // Returns the first navigator with the given level, or null if the list is empty or
            // has no match.
            if (level == navigatorLists.get(j).mLevel) {
                return navigatorLists.get(j);
            }
        }
        return null;
    }

    //读取PbMain.cfg中是否支持手势密码
    private void loadGesturesConfig() {
        supportGestures = false;
        if (mainCfgIni == null) {
            mainCfgIni = new PbIniFile(context, "PbMain.cfg");
        }
        String strSupport = mainCfgIni.ReadString("app", "supportgestures", "");
        // Only the value "1", compared ignoring case, turns gestures on. Any other value, or a
        // missing key, turns them off.
        if (strSupport != null && strSupport.equalsIgnoreCase("1")) {
            supportGestures = true;
        } else {
            supportGestures = false;
        }
    }

    public boolean isSupportGesturesMima() {
        return supportGestures;
    }

    //当前版本比保存的版本新时保存当前版本并返回true
    public boolean isNewVersion() {
        String curVersion = getSoftVersionInfo();
        // The version is stored under an empty-string key. A first run, with nothing saved, counts
        // as a new version.
        String savedVersion = PbPreferenceEngine.getInstance().getString("com.galrero.preference.application", "", "");
        if (savedVersion.isEmpty()) {
            PbPreferenceEngine.getInstance().saveString("com.galrero.preference.application", "", curVersion);
            return true;
        }
        // Versions are compared as numbers after PbSTD conversion. An equal or lower version is
        // not saved again.
        if (PbSTD.StringToValue(curVersion) > PbSTD.StringToValue(savedVersion)) {
            PbPreferenceEngine.getInstance().saveString("com.galrero.preference.application", "", curVersion);
            return true;
        }
        return false;
    }

    public int getVersionCode() {
        try {
            return context.getPackageManager().
                    getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return -1;
    }

    public boolean isFirstInstalled() {
        int curVersion = getVersionCode();
        // With nothing stored the default is -1, so a first install returns true. If
        // getVersionCode fails it also returns -1, which never counts as newer.
        int versionCode = PbPreferenceEngine.getInstance().getInt("com.galrero.preference.application","VersionCode",-1);
        if (curVersion > versionCode) {
            PbPreferenceEngine.getInstance().saveInt("com.galrero.preference.application","VersionCode",curVersion);
            return true;
        }else{
            return false;
        }
    }

    //获取转换后的软件版本号
    public String getSoftVersionInfo() {
        // If the package lookup fails, an empty version name is passed to the converter.
        String versionName = "";
        try {
            versionName = context.getPackageManager().
                    getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return convertVersionInfo(versionName);
    }
}
