package com.galrero.uimanager.data;

import android.content.Context;
import android.text.TextUtils;
import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.commutils.fileutils.PbIniFile;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.uimanager.data.encryption.PbEncryption;
import com.galrero.uimanager.data.tools.PbDataTools;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;
import org.apache.http.util.EncodingUtils;

public class PbGlobalData {
    static final int CONST_TWO = 2;
    static final int CONST_ONE = 1;
    static final int CONST_ZERO = 0;
    private static int CONFIG_VERSION = 9;

    public static Map<String, Long> map;
    private ArrayList<PbCUserMarket> userMarkets;
    private ArrayList<PbCUserMarketMenuRule> wpMarketRules;
    private ArrayList<PbCUserMarket> cashUserMarkets;
    private ArrayList<PbCUserMarketMenuRule> cashUserMenuRules;
    private ArrayList<PbCUserMarket> gpMarketList;
    private ArrayList<PbCUserMarket> gjsMarketList;
    private ArrayList<PbCUserMarketMenuRule> gjsMarketRules;
    ArrayList<PbMyTitleSetting> waiPanTitleSettings;
    ArrayList<PbMyTitleSetting> qqTitleSettings;
    ArrayList<PbMyTitleSetting> cashTitleSettings;
    ArrayList<PbMyTitleSetting> selfTitleSettings;
    private ArrayList<PbMyTitleSetting> wpSettingsAll;
    private ArrayList<PbMyTitleSetting> wpDzAllTitleSettings;
    private ArrayList<PbMyTitleSetting> qqDzAllTitleSettings;
    private ArrayList<PbMyTitleSetting> cashSettingsAll;
    private ArrayList<PbMyTitleSetting> cashSettings;
    private ArrayList<PbMyTitleSetting> selfSettingsAll;
    private ArrayList<PbMyTitleSetting> selfDzAllTitleSettings;
    private ArrayList<PbMyTitleSetting> allTitles;
    public ArrayList<PbCUserMarket> mQHCUserMarketList;
    private ArrayList<PbMyTitleSetting> qhSettingsAll;
    private ArrayList<PbMyTitleSetting> qhDzAllTitleSettings;
    HashMap<String, Integer> keyIndexMap;
    String currentName;
    HashSet<String> codeSet;
    private Context context;
    private String cloudCertifyToken;
    private String cloudCertifyId;
    private long cloudCertifyTime;
    private long cloudCertifyExpireTime;
    private long cloudCertifyLastCheck;
    private int certifyType;
    private int webviewDebugFlag = -1;
    private int regLoadType = 0;
    private String configName;
    private String[] pageIds = null;
    private PbIniFile commConfig;
    private PbIniFile fiveGearConfig;
    private String cachedJsdUrl = null;
    private int cachedJsdType = -1;
    PbAppInfo appInfo;

    public void deleteTokenFile() {
        PbFileService file = new PbFileService(context);
        int mTokenFilesize = file.getFileSize("PbHQCertifyTokenInfo.json");
        // A negative size means there is no token file, so there is nothing to delete.
        if (mTokenFilesize < 0) {
            return;
        }
        file.deleteFile("PbHQCertifyTokenInfo.json");
    }

    public synchronized int initTokenInfoFromFile() {
        PbLog.d("PbGlobalData", "Start readTokenFile");
        PbFileService file = new PbFileService(context);
        int mTokenFilesize = file.getFileSize("PbHQCertifyTokenInfo.json");
        if (mTokenFilesize < 0) {
            return -1;
        }
        // One extra byte is allocated beyond the reported file size; a size below zero means the
        // file does not exist, and the method returns -1 before allocating.
        byte[] buffer = new byte[mTokenFilesize + 1];
        int readSize = file.readFile("PbHQCertifyTokenInfo.json", buffer);
        if (readSize == -1) {
            return -1;
        }
        // The file holds AES-encrypted text, so it is decoded as UTF-8 and decrypted before JSON
        // parsing; the userId inside is encrypted a second time and is decrypted separately.
        String tokenFileData = EncodingUtils.getString(buffer, "UTF-8");
        Context context = PbGlobalData.getInstance().getContext();

        PbEncryption encryption = new PbEncryption(context);
        String dataFromPreference = encryption.decryptedAES(tokenFileData);

        JSONObject jsonObject = null;

        try {
            // The decrypted file content must be a JSON object; a parse failure or wrong type
            // lands in the catch below, which clears every token field so no half-loaded state
            // remains.
            jsonObject = (JSONObject) JSONValue.a(dataFromPreference);
            if (jsonObject != null) {
                String token = jsonObject.b("token");
                String id = jsonObject.b("userId");
                String strUserID = encryption.decrypted(id);
                long UserId = PbSTD.StringToLong(strUserID);
                // A token is accepted only when it is non-empty and the decrypted user id parses
                // to a non-zero number; otherwise the cached fields are left untouched and -1 is
                // returned.
                if (token != null && !token.isEmpty() && UserId != 0) {
                    // The token is kept in cloudCertifyId and the numeric user id in
                    // cloudCertifyTime; getCloudCertifyToken and getCloudCertifyUserId read them
                    // back from these same fields.
                    cloudCertifyId = token;
                    cloudCertifyTime = UserId;

                    // tokenBeginTime goes into cloudCertifyExpireTime and tokenActiveTime into
                    // cloudCertifyLastCheck, the same mapping setCloudCertifyTokenInfo uses, so a
                    // token read back from the file matches the one that was saved.
                    Long tokenBeginTime = jsonObject.c("tokenBeginTime");

                    cloudCertifyExpireTime = tokenBeginTime;

                    Long tokenActiveTime = jsonObject.c("tokenActiveTime");
                    cloudCertifyLastCheck = tokenActiveTime;
                } else {
                    return -1;
                }
            }
        } catch (Exception e) {
            cloudCertifyId = "";
            cloudCertifyTime = 0;
            cloudCertifyExpireTime = 0;
            cloudCertifyLastCheck = 0;
            PbLog.e("PbGlobalData", "Read tokenFile Error!");
            return -1;
        }

        return 0;
    }

    public boolean setCloudCertifyTokenInfo(JSONObject json) {
        String token = json.b("token");
        Long id = json.c("userId");
        // The token is rejected when it is empty or the userId is 0, and in that case nothing is
        // cached and nothing is written to the file.
        if (token == null || token.isEmpty() || id == 0) {
            return false;
        }
        cloudCertifyId = token;
        cloudCertifyTime = id;

        Long tokenBeginTime = json.c("tokenBeginTime");

        cloudCertifyExpireTime = tokenBeginTime;

        Long tokenActiveTime = json.c("tokenActiveTime");
        cloudCertifyLastCheck = tokenActiveTime;

        //设置登录信息
        Context context = PbGlobalData.getInstance().getContext();
        String pbLoginName = json.b("loginName");
        String userId = json.b("userId");
        String rtoken = json.b("rtoken");
        // Credential priority for the quote login: rtoken first (marks a re-login), then securePwd
        // (marks a secure password), then pwd, and finally the cached cloudCertifyToken when all
        // three are empty.
        boolean reLogin = false;
        boolean isSecurePwd = false;
        if (!TextUtils.isEmpty(rtoken)) {
            reLogin = true;
        } else {
            String securePwd = json.b("securePwd");
            if (!TextUtils.isEmpty(securePwd)) {
                isSecurePwd = true;
                rtoken = securePwd;
            } else {
                String pwd = json.b("pwd");
                if (!TextUtils.isEmpty(pwd)) {
                    rtoken = pwd;
                } else {
                    rtoken = cloudCertifyToken;
                }
            }
        }
        // The login type falls back to certifyType unless the JSON carries a non-empty loginType
        // string.
        int loginType = certifyType;
        String loginTypeStr = json.b("loginType");
        if (!TextUtils.isEmpty(loginTypeStr)) {
            loginType = PbSTD.StringToInt(loginTypeStr);
        }
        // The login info is handed over while the credentials are still in plain form, before the
        // JSON is altered for storage.
        getInstance().setHQUserInfo(pbLoginName, rtoken, isSecurePwd, reLogin, loginType);
        PbEncryption encryption = new PbEncryption(context);
        String encryptedLoginName = encryption.encrypt(pbLoginName);
        String encryptUserId = encryption.encrypt(userId);
        // loginName and userId are overwritten with encrypted values and every password-like key
        // is removed, so the token file never holds them in plain text; this also changes the
        // caller's JSON object.
        json.put("loginName", encryptedLoginName);
        json.put("userId", encryptUserId);
        json.remove("pwd");
        json.remove("securePwd");
        json.remove("rtoken");
        //保存到文件
        saveTokenInfoToFile(json);
        return true;
    }

    /**
     * 获取云认证Token
     *
     * @return
     */
    public String getCloudCertifyToken() {
        return cloudCertifyId;
    }

    /**
     * 获取云认证用户Id
     *
     * @return
     */
    public long getCloudCertifyUserId() {
        return cloudCertifyTime;
    }

    public String getTradeJSDURL() {
        // The URL is read from the ini only once; an empty string is cached as well, so later
        // changes to the file are not seen until a new instance.
        if (cachedJsdUrl != null)
            return cachedJsdUrl;
        ensureCommConfig();
        cachedJsdUrl = commConfig.ReadString("jsd",
                "jsd_url",
                "");
        return cachedJsdUrl;
    }

    public Map<String, String> getXgConfigInfo() {
        // Insertion order is kept so the log line and callers see the keys in a fixed order;
        // enable and otherPushEnable fall back to "false" when empty, and the other values may
        // stay empty.
        Map<String, String> data = new LinkedHashMap<>(4);
        String enable = PbGlobalData.getInstance().readFromConfigCenter("tecentXG", "enable");
        if (TextUtils.isEmpty(enable))
            enable = "false";
        String accessid = PbGlobalData.getInstance().readFromConfigCenter("tecentXG", "accessid");
        String accesskey = PbGlobalData.getInstance().readFromConfigCenter("tecentXG", "accesskey");
        String otherPushEnable = PbGlobalData.getInstance().readFromConfigCenter("tecentXG", "otherPushEnable");
        if (TextUtils.isEmpty(otherPushEnable)) {
            otherPushEnable = "false";
        }
        String miPushAppId = PbGlobalData.getInstance().readFromConfigCenter("tecentXG", "xiaomiPushAppId");
        String miPushAppKey = PbGlobalData.getInstance().readFromConfigCenter("tecentXG", "xiaomiPushAppKey");
        String huaweiPushAppId = PbGlobalData.getInstance().readFromConfigCenter("tecentXG", "huaweiPushAppId");

        data.put("enable", enable);
        data.put("accessid", accessid);
        data.put("accesskey", accesskey);
        data.put("otherPushEnable", otherPushEnable);
        data.put("xiaomiPushAppId", miPushAppId);
        data.put("xiaomiPushAppKey", miPushAppKey);
        data.put("huaweiPushAppId", huaweiPushAppId);
        // The key values are masked with *** so they do not appear in the log.
        PbLog.d("TPush", "注册推送配置数据;enable=" + enable + ",accessid=" + accessid + ",accesskey=***" +
                ",otherPushEnable=" + otherPushEnable + ",xiaomiPushAppId=" + miPushAppId + "" +
                ",xiaomiPushAppKey=***" + "," + "huaweiPushAppId=" + huaweiPushAppId);

        return data;
    }

    public int getTradeJSDType() {
        // A negative cachedJsdType means not yet read; a stored value of 0 or more is returned
        // without reading the file again.
        if (cachedJsdType >= 0)
            return cachedJsdType;
        // The config file is opened directly here with the same PbCommConfig.ini path that is used
        // elsewhere to set up commConfig.
        if (commConfig == null) {
            commConfig = new PbIniFile();
            String setPath = getPbresConfPathWithFileName("PbCommConfig.ini");
            commConfig.setFilePathAndName(context, setPath);
        }
        cachedJsdType = commConfig.ReadInt("jsd",
                "supportJSD",
                0);
        return cachedJsdType;
    }

    public boolean getPoboWebviewDebugEnable() {
        //debug的时候true,非debug状态false
        if (webviewDebugFlag >= 0)
            return webviewDebugFlag <= 0 ? false : true;

        ensureCommConfig();

        webviewDebugFlag = commConfig.ReadInt("pbwebview", "debug", 0);
        return webviewDebugFlag <= 0 ? false : true;
    }

    /**
     * 游客模式加载类型
     *
     * @return
     */
    public int getRegLoadType() {
        ensureCommConfig();
        // The value is read again on every call; a negative value keeps the previous regLoadType,
        // which starts at 0.
        int loadStr = commConfig.ReadInt("visitor", "loadType", 0);
        if (loadStr >= 0) {
            regLoadType = loadStr;
        }
        return regLoadType;
    }

    /**
     * 游客模式禁用的黑名单
     *
     * @return
     */
    public String[] getVisitorBlackList() {
        // The list is cached after its first successful read; an empty config entry leaves pageIds
        // null and causes a new read on the next call.
        if (pageIds != null) {
            return pageIds;
        }
        ensureCommConfig();
        String loadStr = commConfig.ReadString("visitor", "blackList", "");
        if (loadStr != null && !loadStr.isEmpty()) {
            try {
                // Entries in the config are separated by "|", for example "a|b" gives two page
                // ids.
                pageIds = loadStr.split("\\|");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return pageIds;
    }

    /**
     * 判断当前模块的登录类型，是否是需要判断登录类型
     *
     * @param type
     */
    public boolean isNeedCheckRegLogin(String type, boolean isHQClick) {
        boolean isCheck = false;
        // The black list is loaded first so that pageIds reflects the config before matching.
        if (pageIds == null) {
            getVisitorBlackList();
        }
        if (type == null || type.isEmpty()) {
            return isCheck;
        }
        // The page types 900000 and 900001 are never checked, even when they appear in the black
        // list.
        if (type.equalsIgnoreCase("900000") || type.equalsIgnoreCase("900001")) {
            return false;
        }
        if (pageIds != null) {
            for (String pageId : pageIds) {
                // Matching ignores case; a type counts as checked only when it equals one entry of
                // the black list.
                if (type.equalsIgnoreCase(pageId)) {
                    isCheck = true;
                    break;
                }
            }
        }
        return isCheck;
    }

    public String getTradeStatus(String code, boolean isNight) {
        // The night session always reloads PbHQConfig.ini so the latest trade status is read; in
        // the day session the file loaded first is reused.
        if (fiveGearConfig == null || isNight) {
            initHqConfigIni();
        }
        return fiveGearConfig.ReadString("OptionTradeStatus", code, "");
    }

    private void initHqConfigIni() {
        fiveGearConfig = new PbIniFile();
        String setPath = getPbresConfPathWithFileName("PbHQConfig.ini");
        fiveGearConfig.setFilePathAndName(context, setPath);
    }


    public ArrayList<PbCUserMarket> getQHsettingList() {
        return mQHCUserMarketList;
    }

    public ArrayList<PbCUserMarket> getWPsettingList() {
        return userMarkets;
    }

    public ArrayList<PbCUserMarketMenuRule> getWPRuleList() {
        return wpMarketRules;
    }

    public ArrayList<PbCUserMarketMenuRule> getGJSRuleList() {
        return gjsMarketRules;
    }

    public ArrayList<PbCUserMarket> getXHsettingList() {
        return cashUserMarkets;
    }

    public ArrayList<PbCUserMarketMenuRule> getXHRuleList() {
        return cashUserMenuRules;
    }

    public ArrayList<PbCUserMarket> getGJSsettingList() {
        return gjsMarketList;
    }

    public ArrayList<PbCUserMarket> getGPsettingList() {
        return gpMarketList;
    }

    /**
     * 沪深指数的数组
     */
    public ArrayList<PbCodeInfo> mHSZhiShuArray = new ArrayList<>(4);

    public ArrayList<PbCodeInfo> getHSZhiShuArray() {
        return mHSZhiShuArray;
    }

    private ArrayList<PbMyTitleSetting> qhTitleSettings;
    private ArrayList<PbMyTitleSetting> gpzsTitleSettings;
    private ArrayList<PbMyTitleSetting> gjsTitleSettings;
    private ArrayList<PbMyTitleSetting> gpTitleSettings;
    private ArrayList<PbMyTitleSetting> gjsDzAllTitleSettings;
    private ArrayList<PbMyTitleSetting> gpzsDzAllTitleSettings;
    private ArrayList<PbMyTitleSetting> gpDzAllTitleSettings;
    ArrayList<PbMyTitleSetting> gjsDzTitleSettings;
    ArrayList<PbMyTitleSetting> gpzsDzTitleSettings;
    ArrayList<PbMyTitleSetting> gpDzTitleSettings;
    private ArrayList<PbMyTitleSetting> qqSettingsAll;
    private ArrayList<PbMyTitleSetting> qhQiQuanSettingsAll;
    private ArrayList<PbMyTitleSetting> qhQiQuanTitleSettings;
    /**
     * 期货期权的全部表头设置。
     */
    private ArrayList<PbMyTitleSetting> qhQiQuanSettings;

    public ArrayList<PbMyTitleSetting> getQHTitleSettingArray() {
        return qhSettingsAll;
    }

    public ArrayList<PbMyTitleSetting> getWPTitleSettingArray() {
        return wpSettingsAll;
    }

    public ArrayList<PbMyTitleSetting> getQQTitleSettingArray() {
        return qqSettingsAll;
    }

    public ArrayList<PbMyTitleSetting> getXHTitleSettingArray() {
        return cashSettingsAll;
    }

    public ArrayList<PbMyTitleSetting> getXHPanKouTitleSettingArray() {
        return allTitles;
    }

    public ArrayList<PbMyTitleSetting> getGPTitleSettingArray() {
        return gpTitleSettings;
    }

    public ArrayList<PbMyTitleSetting> getGPZSTitleSettingArray() {
        return gpzsTitleSettings;
    }

    public ArrayList<PbMyTitleSetting> getGJSTitleSettingArray() {
        return gjsTitleSettings;
    }

    public ArrayList<PbMyTitleSetting> getQHTitleSettingArray_DZ_ALL() {
        return qhDzAllTitleSettings;
    }

    public ArrayList<PbMyTitleSetting> getWPTitleSettingArray_DZ_ALL() {
        return wpDzAllTitleSettings;
    }

    public ArrayList<PbMyTitleSetting> getQQTitleSettingArray_DZ_ALL() {
        return qqDzAllTitleSettings;
    }

    public ArrayList<PbMyTitleSetting> getXHTitleSettingArray_DZ_ALL() {
        return cashSettings;
    }

    public ArrayList<PbMyTitleSetting> getGPTitleSettingArray_DZ_ALL() {
        return gpDzAllTitleSettings;
    }

    public ArrayList<PbMyTitleSetting> getGPZSTitleSettingArray_DZ_ALL() {
        return gpzsDzAllTitleSettings;
    }

    public ArrayList<PbMyTitleSetting> getGJSTitleSettingArray_DZ_ALL() {
        return gjsDzAllTitleSettings;
    }

    public ArrayList<PbMyTitleSetting> getQHQQTitleSettingArray_DZ_ALL() {
        return qhQiQuanSettings;
    }

    public ArrayList<PbMyTitleSetting> getSELFTitleSettingArray_DZ_ALL() {
        return selfDzAllTitleSettings;
    }

    public ArrayList<PbMyTitleSetting> getQHTitleSettingArray_DZ() {
        // A new list is returned so callers can add or remove columns without touching the stored
        // selection; the setting objects inside are shared.
        ArrayList<PbMyTitleSetting> array = new ArrayList<>();
        for (int i = 0; i < qhTitleSettings.size(); i++) {
            array.add(qhTitleSettings.get(i));
        }
        return array;
    }

    public ArrayList<PbMyTitleSetting> getSELFTitleSettingArray_DZ() {
        ArrayList<PbMyTitleSetting> array = new ArrayList<>();
        // The self-stock columns are loaded on first use when they have not been initialized yet.
        if (selfTitleSettings == null) {
            loadSelfTitleSettingDz();
        }
        for (int i = 0; i < selfTitleSettings.size(); i++) {
            array.add(selfTitleSettings.get(i));
        }
        return array;
    }

    public ArrayList<PbMyTitleSetting> getWPTitleSettingArray_DZ() {
        ArrayList<PbMyTitleSetting> array = new ArrayList<>();
        for (int i = 0; i < waiPanTitleSettings.size(); i++) {
            array.add(waiPanTitleSettings.get(i));
        }
        return array;
    }

    public ArrayList<PbMyTitleSetting> getQQTitleSettingArray_DZ() {
        ArrayList<PbMyTitleSetting> array = new ArrayList<>();
        for (int i = 0; i < qqTitleSettings.size(); i++) {
            array.add(qqTitleSettings.get(i));
        }

        return array;
    }

    public ArrayList<PbMyTitleSetting> getXHTitleSettingArray_DZ() {
        ArrayList<PbMyTitleSetting> array = new ArrayList<>();
        for (int i = 0; i < cashTitleSettings.size(); i++) {
            array.add(cashTitleSettings.get(i));
        }

        return array;
    }

    public ArrayList<PbMyTitleSetting> getGPTitleSettingArray_DZ() {
        ArrayList<PbMyTitleSetting> array = new ArrayList<>();
        // Returns an empty list when the stock columns were never set up.
        if (gpDzTitleSettings == null) {
            return array;
        }
        for (int i = 0; i < gpDzTitleSettings.size(); i++) {
            array.add(gpDzTitleSettings.get(i));
        }
        return array;
    }

    public ArrayList<PbMyTitleSetting> getGPZSTitleSettingArray_DZ() {
        ArrayList<PbMyTitleSetting> array = new ArrayList<>();
        for (int i = 0; i < gpzsDzTitleSettings.size(); i++) {
            array.add(gpzsDzTitleSettings.get(i));
        }
        return array;
    }

    public ArrayList<PbMyTitleSetting> getGJSTitleSettingArray_DZ() {
        ArrayList<PbMyTitleSetting> array = new ArrayList<>();
        for (int i = 0; i < gjsDzTitleSettings.size(); i++) {
            array.add(gjsDzTitleSettings.get(i));
        }
        return array;
    }

    public ArrayList<PbMyTitleSetting> getQHQQTitleSettingArray_DZ() {
        ArrayList<PbMyTitleSetting> array = new ArrayList<>();
        if (qhQiQuanTitleSettings == null) {
            return array;
        }
        for (int i = 0; i < qhQiQuanTitleSettings.size(); i++) {
            array.add(qhQiQuanTitleSettings.get(i));
        }

        return array;
    }

    JSONArray homeContractsArray = new JSONArray();

    public JSONArray getHOMEScanArray() {
        return homeContractsArray;
    }

    public void saveRecentBrowerContract(PbStockRecord stockRecord) {
        if (stockRecord == null) {
            return;
        }
        // 只保存期货和期货期权。
        if (PbDataTools.isStockQH(stockRecord.MarketID, stockRecord.GroupFlag) || PbDataTools.isStockQHQiQuan(stockRecord.MarketID, stockRecord.GroupFlag)) {
            JSONArray array = new JSONArray();
            // When the saved history cannot be read, a new empty list is used; otherwise the
            // shared homeContractsArray is changed in place and then saved.
            if (Read_Home_Browse_The_Lastly() < 0) {
                array.clear();
            } else {
                array = PbGlobalData.getInstance().getHOMEScanArray();
            }

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("code", stockRecord.ContractID);
            jsonObject.put("market", PbSTD.IntToString(stockRecord.MarketID));
            jsonObject.put("name", stockRecord.ContractName);
            PbLog.d("RecentContract", "code=" + stockRecord.ContractID + ",market=" + PbSTD.IntToString(stockRecord.MarketID) + ",name=" + stockRecord.ContractName);
            PbLog.d("RecentContract", "list size=" + array.size());

            // Equality is by JSON content, so browsing the same code, market and name again moves
            // that entry to the front instead of adding a duplicate.
            if (array.contains(jsonObject)) {
                array.remove(jsonObject);
            }
            //最近添加的插入到最前面
            array.add(0, jsonObject);
            //超过最大条数时，删除最后一个
            if (array.size() > CONFIG_VERSION) {
                array.remove(CONFIG_VERSION);
            }

            Save_Home_Browse_The_Lastly(array);
        }
    }

    /**
     * 加载我的自选表头设置
     */
    private void loadSelfTitleSettingDz() {
        // When the saved custom columns cannot be read, the default columns flagged isChecked
        // become the selection and are written back at once, so the next start reads a valid file.
        loadTitleSettings("PbSelfTitleSetting.xml");
        selfTitleSettings = new ArrayList<>();
        if (selfDzAllTitleSettings == null) {
            selfDzAllTitleSettings = new ArrayList<>();
        }
        if (readMytitleSetting_Ex("PbSelfTitleSetting.xml") < 0) {
            for (int i = 0; i < selfDzAllTitleSettings.size(); i++) {
                if (selfDzAllTitleSettings.get(i).isChecked) {
                    selfTitleSettings.add(selfDzAllTitleSettings.get(i));
                }
            }
            //重新保存
            startSaveDZMyTitleSettingImmediately("PbSelfTitleSetting.xml");
        }
    }

    /**
     * 初始化所有的行情配置文件。
     */
    private void initAllHqSettings() {
        // Each market group is set up in turn; a group that is not supported by isHQSupport keeps
        // its empty lists.
        initSelfTitleSetting();
        initQhHqSetting();
        initWpHqSetting();
        initXhHqSetting();
        initQQTitleSetting();
        initStockHqSetting();
        initGjsHqSetting();
    }

    public void initSelfTitleSetting() {
        //我的自选
        if (selfSettingsAll == null) {
            selfSettingsAll = new ArrayList<>();
        }
        if (selfDzAllTitleSettings == null) {
            selfDzAllTitleSettings = new ArrayList<>();
        }
        loadTitleSettings("PbSelfTitleSetting.xml");
        selfTitleSettings = new ArrayList<>();
        if (readMytitleSetting_Ex("PbSelfTitleSetting.xml") < 0) {
            for (int i = 0; i < selfDzAllTitleSettings.size(); i++) {
                if (selfDzAllTitleSettings.get(i).isChecked) {
                    selfTitleSettings.add(selfDzAllTitleSettings.get(i));
                }
            }
            //重新保存
            startSaveDZMyTitleSettingImmediately("PbSelfTitleSetting.xml");
        }
    }

    public void initQhHqSetting() {
        if (qhSettingsAll == null) {
            qhSettingsAll = new ArrayList<>();
        }
        if (qhDzAllTitleSettings == null) {
            qhDzAllTitleSettings = new ArrayList<>();
        }
        if (qhQiQuanSettingsAll == null) {
            qhQiQuanSettingsAll = new ArrayList<>();
        }
        if (qhQiQuanSettings == null) {
            qhQiQuanSettings = new ArrayList<>();
        }
        // Futures settings load only when service "8" is supported; the option-on-futures columns
        // are loaded from their own file in the same step.
        if (isHQSupport("8")) {
            mQHCUserMarketList = parseUserMarketXml("PbQiHuoMarket.xml", true);
            refreshQHMarketLists();

            loadTitleSettings("PbQHTitleSetting.xml");
            qhTitleSettings = new ArrayList<>();
            if (readMytitleSetting_Ex("PbQHTitleSetting.xml") < 0) {
                for (int i = 0; i < qhDzAllTitleSettings.size(); i++) {
                    if (qhDzAllTitleSettings.get(i).isChecked) {
                        qhTitleSettings.add(qhDzAllTitleSettings.get(i));
                    }
                }
                //重新保存
                startSaveDZMyTitleSettingImmediately("PbQHTitleSetting.xml");
            }
            loadTitleSettings("PbQHQiQuanTitleSetting.xml");
            qhQiQuanTitleSettings = new ArrayList<>();
            if (readMytitleSetting_Ex("PbQHQiQuanTitleSetting.xml") < 0) {
                // The defaults for the futures-option selection come from qhQiQuanSettings, the
                // full futures-option column list.
                for (int i = 0; i < qhQiQuanSettings.size(); i++) {
                    if (qhQiQuanSettings.get(i).isChecked) {
                        qhQiQuanTitleSettings.add(qhQiQuanSettings.get(i));
                    }
                }
                // 重新保存。
                startSaveDZMyTitleSettingImmediately("PbQHQiQuanTitleSetting.xml");
            }
        }
    }

    public void initWpHqSetting() {
        if (wpSettingsAll == null) {
            wpSettingsAll = new ArrayList<>();
        }
        if (wpDzAllTitleSettings == null) {
            wpDzAllTitleSettings = new ArrayList<>();
        }
        // Foreign-market settings load only when service "9" is supported.
        if (isHQSupport("9")) {
            //外盘
            userMarkets = parseUserMarketXml("PbWaiPanMarket.xml", false);
            refreshUserMarkets();
            initWaiPanTradeConfig();
            loadTitleSettings("PbWaiPanTitleSetting.xml");
            waiPanTitleSettings = new ArrayList<>();
            if (readMytitleSetting_Ex("PbWaiPanTitleSetting.xml") < 0) {
                for (int i = 0; i < wpDzAllTitleSettings.size(); i++) {
                    if (wpDzAllTitleSettings.get(i).isChecked) {
                        waiPanTitleSettings.add(wpDzAllTitleSettings.get(i));
                    }
                }
                //重新保存
                startSaveDZMyTitleSettingImmediately("PbWaiPanTitleSetting.xml");
            }
        }
    }

    public void initXhHqSetting() {
        if (cashSettingsAll == null) {
            cashSettingsAll = new ArrayList<>();
        }
        if (cashSettings == null) {
            cashSettings = new ArrayList<>();
        }
        if (allTitles == null) {
            allTitles = new ArrayList<>();
        }
        // Spot settings load only when service "10" is supported; both the column file and the
        // pankou file are loaded and saved together.
        if (isHQSupport("10")) {
            //--------------------现货----------------
            cashUserMarkets = parseUserMarketXml("PbCashMarket.xml", false);
            refreshCashUserMarkets();
            initCashTradeConfig();
            loadTitleSettings("PbCashTitleSetting.xml");
            loadTitleSettings("PbCashPankouSetting.xml");
            cashTitleSettings = new ArrayList<>();
            if (readMytitleSetting_Ex("PbCashTitleSetting.xml") < 0) {
                for (int i = 0; i < cashSettings.size(); i++) {
                    if (cashSettings.get(i).isChecked) {
                        cashTitleSettings.add(cashSettings.get(i));
                    }
                }
                //重新保存
                startSaveDZMyTitleSettingImmediately("PbCashTitleSetting.xml");
                // The pankou file is written back together with the column file whenever the saved
                // column selection could not be read.
                startSaveDZMyTitleSettingImmediately("PbCashPankouSetting.xml");
            }
        }
    }

    private void initQQTitleSetting() {
        if (qqSettingsAll == null) {
            qqSettingsAll = new ArrayList<>();
        }
        if (qqDzAllTitleSettings == null) {
            qqDzAllTitleSettings = new ArrayList<>();
        }
        // Option settings load only when service "6" is supported.
        if (isHQSupport("6")) {
            loadTitleSettings("PbQQTitleSetting.xml");
            qqTitleSettings = new ArrayList<>();
            if (readMytitleSetting_Ex("PbQQTitleSetting.xml") < 0) {
                // 如果读取自定义表头失败。
                for (int i = 0; i < qqDzAllTitleSettings.size(); i++) {
                    if (qqDzAllTitleSettings.get(i).isChecked) {
                        qqTitleSettings.add(qqDzAllTitleSettings.get(i));
                    }
                }
                // 重新保存
                startSaveDZMyTitleSettingImmediately("PbQQTitleSetting.xml");
            }
        }
    }

}
