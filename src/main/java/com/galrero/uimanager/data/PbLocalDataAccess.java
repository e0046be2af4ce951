/*
 * Process-wide singleton, reached through getInstance, that answers key-based queries by reading
 * the trade, quote, global-settings, self-stock and file layers and returning plain values or JSON
 * strings. Trade lookups go through PbJYDataManager's current trade data or current user. Quote
 * lookups parse the market string to a short, then fetch a name-table item or stock record from
 * PbHQDataManager and read single fields from it. A few methods read local files through
 * PbFileService. The instance itself keeps a string key-value map, the app and H5 resource version
 * strings, the money tables from the last getJBZJData call, and five confirmation flags that
 * setters write and show* getters read back.
 */
package com.galrero.uimanager.data;

import android.content.Context;
import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbNameTable;
import com.galrero.hqunit.PbNameTableItem;
import com.galrero.uimanager.data.qualerex.PbMD5Util;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import org.apache.http.util.EncodingUtils;
import com.galrero.uimanager.data.tools.PbSTEPDefine;

public class PbLocalDataAccess {

    private static final String TAG = "PbLocalDataAccess";
    /**
     * Stored as given by setAppVersionInfo and returned unchanged; it starts as an empty string
     * rather than null.
     */
    private String appVersion = "";
	
	/**
	 * Refreshed from the current trade data each time getJBZJData gets past its null check; being
	 * public, other code sees whatever the last such call stored.
	 */
	public JSONObject mMoney;
	/**
	 * Companion table to mMoney, refreshed in the same call; its data rows supply the currency
	 * code and name and the rate used to convert each money row.
	 */
	private JSONObject mBCMoney;

	/**
	 * Each confirmation flag starts true and changes only through its set*TradeConfirm setter; the
	 * matching show* getter reports it back.
	 */
	private boolean futureTradeConfirm = true;
	private boolean optionTradeConfirm = true;
	private boolean metalTradeConfirm = true;
	private boolean spotTradeConfirm = true;
	private boolean outsideTradeConfirm = true;

	/**
	 * Sent as resVer by getDeviceJsonInfo; it stays empty until setResVerForH5 is called.
	 */
	private String resVerForH5 = "";

	/**
	 * Generic string store behind put, get and clear; a later put with the same key replaces the
	 * earlier value.
	 */
	private HashMap<String, String> dataMap = new HashMap<>();

    /**
     * Private, so the only instance is the one the holder class creates.
     */
    private PbLocalDataAccess() {
    }

    /**
     * The JVM initializes this nested class, and so creates the instance, only on the first
     * getInstance call. Class initialization guarantees that creation happens once, even under
     * concurrent first calls.
     */
    private static class PbLocalDataAccessHolder {
        private static final PbLocalDataAccess instance = new PbLocalDataAccess();
    }

    public static PbLocalDataAccess getInstance() {
        return PbLocalDataAccessHolder.instance;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersionInfo(String appVerInfo) {
        appVersion = appVerInfo;
    }
    
    public void setQHTradeConfirm(boolean flag) {
		futureTradeConfirm = flag;
    }
    
    public void setWPTradeConfirm(boolean flag) {
		outsideTradeConfirm = flag;
    }
    
    public void setQQTradeConfirm(boolean flag) {
		optionTradeConfirm = flag;
    }
    
    public void setGJSTradeConfirm(boolean flag) {
		metalTradeConfirm = flag;
    }

    public void setXHTradeConfirm(boolean flag) {
		spotTradeConfirm = flag;
    }

    /**
     * Recreates the map if it is null, then stores the pair. The result is always true, so a
     * caller cannot learn from it that a value was replaced.
     */
    public boolean put(String key, String value) {
        if (dataMap == null) {
            dataMap = new HashMap<>();
        }
        dataMap.put(key, value);
        return true;
    }

    /**
     * Gives an empty string, never null, both for a missing key and for a key stored with a null
     * value, so callers cannot tell these apart from a stored empty string.
     */
    public String get(String key) {
        String value = "";
        if (dataMap == null) {
            return value;
        }

        String tmpValue = dataMap.get(key);
        if (tmpValue != null) {
            value = tmpValue;
        }

        return value;
    }

    public void clear() {
        // Empties the map but keeps it, so later put calls reuse the same instance.
        dataMap.clear();
    }

    /**
     * 清除认证相关的数据
     */
    public void clearAuthData() {
        // Only the cloud-certify token info held in PbGlobalData is cleared; this object's map,
        // flags and version strings are left as they are.
        PbGlobalData.getInstance().clearCloudCertifyTokenInfo();
    }

    /**
     * 获取当前交易连接ID
     *
     * @return
     */
    public int getTradeCurrentConnectionCID() {
        // -1 is what callers get when no trade data is current; otherwise the current connection's
        // cid is returned as stored.
        int cid = -1;

        PbTradeData tradeDate = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeDate != null) {
            return tradeDate.cid;
        }
        return cid;
    }

    /**
     * 获取当前交易连接账户信息
     *
     * @param key
     * @return
     */
    public String getTradeCurrentAccountInfo(String key) {
        // Keys are matched ignoring case; a missing current user or a key that matches no
        // assigning branch yields null rather than an empty string.
        String value = null;
        PbUser user = PbJYDataManager.getInstance().getCurrentUser();
        if (user == null)
            return value;

        if ("PbKey_Trade_Login_Type".equalsIgnoreCase(key)) {
            value = user.getLoginType();
        } else if ("PbKey_Trade_Login_Account_Type".equalsIgnoreCase(key)) {
            value = user.getAccountType();
        } else if ("PbKey_Trade_Login_Account".equalsIgnoreCase(key)) {
            value = user.getAccount();
        } else if ("PbKey_Trade_Login_Password".equalsIgnoreCase(key)) {
        } else if ("PbKey_Trade_Server_NAME".equalsIgnoreCase(key)) {
            value = user.getTradeServerName();
        } else if ("PbKey_Trade_Server_IP".equalsIgnoreCase(key)) {
            value = user.getTradeServerIP();
        } else if ("PbKey_Trade_Server_XWLB".equalsIgnoreCase(key)) {
            value = user.getXwlb();
        } else if ("PbKey_Trade_Server_Type".equalsIgnoreCase(key)) {
            value = user.getPPFType();
        } else if ("PbKey_Trade_Login_YunToken".equalsIgnoreCase(key)) {
            // Read straight from the user's regToken field rather than through a getter like the
            // other keys.
            value = user.regToken;
        } else if ("PbKey_Trade_System_Type".equalsIgnoreCase(key)) {
            value = user.getNodeSystemType();
        }
        return value;
    }

    /**
     * 设置当前交易账号登出状态
     */
    public void setTradeCurrentAccLoginOutState() {
        // Clears the login flag on the current trade data, removes the current user from
        // mUserArray and its entry from mTradeDataMap under the user's cid, then resets the
        // go-to-login type.
        PbTradeData currentTradeData = PbJYDataManager.getInstance().getCurrentTradeData();

        if (currentTradeData != null) {
            PbJYDataManager.getInstance().getCurrentTradeData().mTradeLoginFlag = false;
        }

        PbUser currentUser = PbJYDataManager.getInstance().getCurrentUser();

        // The cid is read before the user leaves mUserArray so that the trade-data entry can still
        // be removed under it.
        Integer cidTemp = currentUser.getCid();
        PbJYDataManager.getInstance().mUserArray.remove(currentUser);
        PbJYDataManager.getInstance().mTradeDataMap.remove(cidTemp);

        PbJYDataManager.getInstance().resetGotoLoginType();
    }

    /**
     * 获取场外持仓数据
     */
    public int getTradeMSSL(String tradeMarket, String code) {
        // Scans the data array of the current trade data's dealed step-option list for the first
        // row whose fields "54" and "63" equal code and tradeMarket, ignoring case. It returns
        // that row's STEP_MSSL value as an int; -1 means there is no list or no row matches.
        JSONObject jArrayBC;
        JSONArray stepOptionList;
        PbTradeData currentTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        stepOptionList = (JSONArray) currentTradeData.GetStepOptionDealedList().get("data");
        if (stepOptionList == null) {
            PbLog.e(TAG, "getTradeMSSL---stepOptionList is null!");
            return -1;
        }

        int iCount = stepOptionList.size();
        if (iCount > 0) {
            for (int i = 0; i < iCount; i++) {
                jArrayBC = (JSONObject) stepOptionList.get(i);

                String code2 = jArrayBC.getAsString("54");
                String market2 = jArrayBC.getAsString("63");
                if (code2.equalsIgnoreCase(code) && market2.equalsIgnoreCase(tradeMarket)) {
                    // Returns at the first match, so any later duplicate rows for the same code
                    // and market are never read.
                    return PbSTD.StringToInt(jArrayBC.getAsString(PbSTEPDefine.STEP_MSSL));
                }
            }
        }

        return -1;
    }

    /**
     * 获取场外合约数据
     */
    public String getTradeContract(String key, String tradeMarket, String code) {
        // An empty string comes back when the list is missing or nothing matches. On a match the
        // row's value under key is returned, and json-smart's getAsString gives null if that row
        // lacks the key.
        String value = "";
        JSONObject jArrayBC;
        JSONArray stepOptionList;
        PbTradeData currentTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        stepOptionList = (JSONArray) currentTradeData.GetStepOptionDealedList().get("data");
        if (stepOptionList == null) {
            PbLog.e(TAG, "getTradeContract---stepOptionList is null!");
            return value;
        }

        int iCount = stepOptionList.size();
        if (iCount > 0) {
            for (int i = 0; i < iCount; i++) {
                jArrayBC = (JSONObject) stepOptionList.get(i);

                String code2 = jArrayBC.getAsString("54");
                String market2 = jArrayBC.getAsString("63");
                if (code2.equalsIgnoreCase(code) && market2.equalsIgnoreCase(tradeMarket)) {
                    value = jArrayBC.getAsString(key);
                    // Keeps the first matching row, the same rule getTradeMSSL follows.
                    break;
                }
            }
        }

        return value;
    }

    /**
     * 取市场对应的股东代码
     *
     * @param market:交易市场
     * @return
     */
    public String getTradeGDZH(String market) {
        String gdzh = "";
        PbTradeData currentTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        // Delegates to the current trade data, passing an empty string as the second argument of
        // GetGDZHFromMarket.
        gdzh = currentTradeData.GetGDZHFromMarket(market, "");
        return gdzh;
    }

    /**
     * 取市场对应的席位号
     *
     * @param market:交易市场
     * @return
     */
    public String getTradeXWH(String market) {
        PbTradeData currentTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        return currentTradeData.GetXWHFromMarket(market);
    }

    /**
     * 获取当前是否期货通
     *
     * @return
     */
    public String getCurrentJYGT() {
        return PbJYDataManager.getInstance().getCurrentTradeData().mJYGT;
    }

    public void resetKeepAccOnlineTimer() {
        PbJYDataManager.getInstance().resetOnlineTime();
    }

    /**
     * 行情Code、Market转换并取行情产品名称
     */
    public String getHQInfo(String tradeCode, String tradeMarket) {
        // Both buffers are output parameters: the static converter fills them with the quote code
        // and name and returns the quote market number. The result is JSON with HQCode and HQName
        // as strings and HQMarket as a number.
        StringBuffer strHQCode = new StringBuffer();
        StringBuffer strHQName = new StringBuffer();

        int marketTemp = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(tradeMarket, tradeCode, strHQCode, strHQName);

        String hqCodeTemp = strHQCode.toString();
        String nameTemp = strHQName.toString();

        JSONObject jsonObjectRecord = new JSONObject();
        jsonObjectRecord.put("HQCode", hqCodeTemp);
        jsonObjectRecord.put("HQMarket", marketTemp);
        jsonObjectRecord.put("HQName", nameTemp);
        return jsonObjectRecord.toJSONString();
    }

    /**
     * 获得交易币种资金数据
     */
    public String getJBZJData(int jbzl) {
        // Builds one JSON object holding the currency code and name from the first BC money row
        // whose "7020" is "1". For each field listed in the WP calculate setting, it adds the sum
        // over all money rows of that field times the row's currency rate, formatted to two
        // decimals. The rate is field "7019" of the first BC row with the same currency code.
        String result = "";
        PbTradeData currentTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (currentTradeData == null) {
            return result;
        }

        // Both tables are re-read on every call and stay in the fields afterwards.
        mMoney = currentTradeData.GetMoney();
        mBCMoney = currentTradeData.GetBCMoney();
        JSONObject newJ = new JSONObject();
        String strWPJSZD = PbGlobalData.getInstance().getWPCalculateFields();
        // The setting is a comma-separated list of field names; split takes a regex, and the
        // backslash only escapes the comma.
        String[] items = strWPJSZD.split("\\,");

        JSONArray jArray = (JSONArray) mMoney.get("data");
        // A missing money data array gives zero rows, but the method then still returns an empty
        // string, because result is only set inside the jArray != null block below.
        int iCount = jArray != null ? jArray.size() : 0;

        JSONArray jArrayBC = (JSONArray) mBCMoney.get("data");
        // Without the BC table there is neither a currency nor any rate, so the method returns the
        // empty string.
        if (jArrayBC == null) {
            PbLog.e("jArrayBC is null!");
            return result;
        }

        int iCountBC = jArrayBC.size();
        for (int i = 0; i < iCountBC; i++) {
            JSONObject recordBC = (JSONObject) jArrayBC.get(i);

            String s7020 = recordBC.getAsString("7020");
            // Only a row whose "7020" value is exactly "1" supplies the currency code and name.
            // The loop stops at the first such row, and if none qualifies the result has no
            // currency fields.
            if (s7020 == null || s7020.compareTo("1") != 0) {
                continue;
            }

            String i56 = recordBC.getAsString(PbSTEPDefine.STEP_HBDM);
            String i57 = recordBC.getAsString(PbSTEPDefine.STEP_HBDMMC);

            newJ.put(PbSTEPDefine.STEP_HBDM, i56);
            newJ.put(PbSTEPDefine.STEP_HBDMMC, i57);
            break;
        }
        if (jArray != null) {
            for (int j = 0; j < iCount; j++) {
                JSONObject recordM = (JSONObject) jArray.get(j);

                String iM56 = recordM.getAsString(PbSTEPDefine.STEP_HBDM);//币种
                // For each money row, this inner loop finds the first BC row with the same
                // currency code and uses its rate; a money row with no matching currency adds
                // nothing.
                for (int hh = 0; hh < iCountBC; hh++) {
                    JSONObject recordBC2 = (JSONObject) jArrayBC.get(hh);

                    String iBC56 = recordBC2.getAsString(PbSTEPDefine.STEP_HBDM);//币种
                    if (iBC56.compareTo(iM56) != 0)
                        continue;

                    String rate = recordBC2.getAsString("7019");
                    for (int k = 0; k < items.length; k++) {
                        String text = recordM.getAsString(items[k]);
                        // Fields that are missing or empty in a row are skipped rather than
                        // counted as zero.
                        if (text == null || text.isEmpty())
                            continue;

                        double convertedValue = (double) PbSTD.StringToValue(text);
                        convertedValue *= PbSTD.StringToValue(rate);

                        // The running total lives in newJ as a formatted string and is parsed back
                        // on each step, so rounding to two decimals happens after every addition.
                        // Example: starting from zero, 100 at rate 7 stores "700.00", then 50 at
                        // rate 1 stores "750.00".
                        double ffa = PbSTD.StringToValue(newJ.getAsString(items[k]));
                        ffa += convertedValue;

                        DecimalFormat decimalFormat = new DecimalFormat("0.00");//构造方法的字符格式这里如果小数不足2位,会以0补足.
                        String fa = decimalFormat.format(ffa);//format 返回的是字符串
                        newJ.put(items[k], fa);
                    }
                    // Stops at the first BC row with a matching currency, so a duplicated currency
                    // in the BC table is never applied twice.
                    break;
                }
            }
            result = newJ.toJSONString();
        }

        return result;
    }

    public String getGPTradeMarketFromHQCode(String gpDM) {
        PbGlobalData gData = PbGlobalData.getInstance();
        return gData.getGPTradeMarketFromHQCode(gpDM);
    }

    /**
     * 获取交易连接的账号信息
     *
     * @return
     */
    public String getTradeConnectionAccountInfo() {
        // Returns an empty string when no user is logged in. Otherwise it returns a JSON array
        // with one object per logged-in user, in list order, where the CID is stored as a number
        // and the other entries as strings.
        ArrayList<PbUser> alreadyLoginUserArray = PbJYDataManager.getInstance().getAlreadyLoginUserArray();
        if (alreadyLoginUserArray == null || alreadyLoginUserArray.isEmpty()) {
            return "";
        }
        JSONArray accountArray = new JSONArray();
        for (int i = 0; i < alreadyLoginUserArray.size(); i++) {
            PbUser user = alreadyLoginUserArray.get(i);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("PbKey_Trade_Login_Type", user.getLoginType());
            jsonObject.put("PbKey_Trade_Login_Account_Type", user.getAccountType());
            jsonObject.put("PbKey_Trade_Login_Account", user.getAccount());
            jsonObject.put("PbKey_Trade_Server_NAME", user.getTradeServerName());
            jsonObject.put("PbKey_Trade_Server_IP", user.getTradeServerIP());
            jsonObject.put("PbKey_Trade_Login_CID", user.getCid());
            accountArray.add(jsonObject);
        }
        return accountArray.toJSONString();
    }

    /**
     * 判断指定CID的账号是否已登录交易
     *
     * @param cid 交易连接ID
     * @return
     */
    public boolean getIsTradeConnected(int cid) {
        return PbJYDataManager.getInstance().isTradeConnected(cid);
    }

    /**
     * 获取指定产品的交易 最小价格单位
     *
     * @return
     */
    public int getHQPriceRate(String hqCode, String hqMarket) {
        // The market string is parsed to int and narrowed to short. The method returns 0 and logs
        // an error when PbHQDataManager has no name table for that market.
        short market = (short) PbSTD.StringToInt(hqMarket);
        PbNameTable nameTable = PbHQDataManager.getInstance().getNameTable(market);

        if (nameTable == null) {
            PbLog.e(TAG, "getHQPriceRate error!");
            return 0;
        }

        // getItemData fills this fresh item in place; its return value is not checked, and
        // PriceRate is read from the item as it then stands.
        PbNameTableItem nameTableItem = new PbNameTableItem();
        nameTable.getItemData(nameTableItem, market, hqCode);

        return nameTableItem.PriceRate;
    }

    /**
     * 获取指定产品的 到期日字符串
     *
     * @return
     */
    public String getHQDueDate(String hqCode, String hqMarket) {
        short market = (short) PbSTD.StringToInt(hqMarket);

        // PbCodeInfo is built here only to carry the market; its MarketID is passed on with the
        // original code.
        PbCodeInfo codeInfo = new PbCodeInfo(market, hqCode);

        PbStockRecord recStock = new PbStockRecord();

        boolean result = PbHQDataManager.getInstance().getHQData(recStock, codeInfo.MarketID, hqCode, false);
        String dueDateValueString = "";
        // Date formatting runs only when getHQData reported success; otherwise the empty string is
        // returned.
        if (result) {
            dueDateValueString = PbViewTools.formatDateFromINT(recStock.OptionRecord.StrikeDate);
        }
        return dueDateValueString;
    }

    /**
     * 取某产品的行情小数位
     *
     * @return
     */
    public int getHQPriceDecimal(String hqCode, String hqMarket) {
        // Same lookup as getHQPriceRate but without logging; it returns 0 when the market has no
        // name table.
        short market = (short) PbSTD.StringToInt(hqMarket);
        PbNameTable nameTable = PbHQDataManager.getInstance().getNameTable(market);

        if (nameTable == null) {
            return 0;
        }

        PbNameTableItem nameTableItem = new PbNameTableItem();
        nameTable.getItemData(nameTableItem, market, hqCode);
        return nameTableItem.PriceDecimal;
    }

    /**
     * 取某产品的GroupFlag
     *
     * @return
     */
    public int getHQGroupFlag(String hqCode, String hqMarket) {
        short market = (short) PbSTD.StringToInt(hqMarket);
        // The group flag read here is what isGoldFutureOrSpot and isSpotQHorZQRule pass, with the
        // market, to the PbDataTools classifiers; it is 0 when no table exists.
        PbNameTable nameTable = PbHQDataManager.getInstance().getNameTable(market);

        if (nameTable == null) {
            return 0;
        }

        PbNameTableItem nameTableItem = new PbNameTableItem();
        nameTable.getItemData(nameTableItem, market, hqCode);
        return nameTableItem.GroupFlag;
    }

    /**
     * 取行情涨跌和涨跌幅
     *
     * @param hqCode:产品代码
     * @param hqMarket:市场
     * @return
     */
    public String getHQZDInfo(String hqCode, String hqMarket) {
        short market = (short) PbSTD.StringToInt(hqMarket);

        PbStockRecord data = new PbStockRecord();

        PbHQDataManager.getInstance().getHQData(data, market, hqCode, false);

        // Field IDs 32 and 24 are formatted by PbViewTools and returned together as HQZD and HQZDF
        // in one JSON object.
        String zd = PbViewTools.getStringByFieldID(data, 32);
        String zdf = PbViewTools.getStringByFieldID(data, 24);
        JSONObject js = new JSONObject();
        js.put("HQZD", zd);
        js.put("HQZDF", zdf);

        return js.toJSONString();
    }

    /**
     * 取行情Data Now值
     *
     * @param hqCode:产品代码
     * @param hqMarket:市场
     * @return
     */
    public String getHQNowPrice(String hqCode, String hqMarket) {
        short market = (short) PbSTD.StringToInt(hqMarket);

        PbStockRecord data = new PbStockRecord();

        PbHQDataManager.getInstance().getHQData(data, market, hqCode, false);
        return PbViewTools.getStringByFieldID(data, 5);
    }

    /**
     * 取行情Data 昨收值
     *
     * @param hqCode:产品代码
     * @param hqMarket:市场
     * @return
     */
    public String getHQLastBasePrice(String hqCode, String hqMarket) {
        short market = (short) PbSTD.StringToInt(hqMarket);

        PbStockRecord data = new PbStockRecord();

        PbHQDataManager.getInstance().getHQData(data, market, hqCode, false);
        // The base price is passed as both the value and the reference price, then formatted with
        // the record's own PriceDecimal and PriceRate.
        int basePrice = PbDataTools.getLastBasePrice(data);
        return PbViewTools.getStringByPrice(basePrice, basePrice, data.PriceDecimal, data.PriceRate);
    }

    /**
     * 某个品种是否为国际贵金属期货或现货，国际贵金属特别，期货品种和现货品种都存在一个ＩＤ分别对应不同的合约代码
     *
     * @param hqCode:产品代码
     * @param hqMarket:市场
     * @return
     */
    public int isGoldFutureOrSpot(String hqCode, String hqMarket) {
        short market = (short) PbSTD.StringToInt(hqMarket);
        // The TD test runs first, so a product that both classifiers accept reports 0; the result
        // is 0, 1, or -1 when neither matches.
        int groupFlag = getHQGroupFlag(hqCode, hqMarket);
        if (PbDataTools.isStockSHGoldTD(market, groupFlag)) {
            return 0;
        } else if (PbDataTools.isStockSHGoldXH(market, groupFlag)) {
            return 1;
        } else {
            return -1;
        }
    }

    /**
     * 某个品种是否是现货品种(这里主要参考融资融券存在的原则)，0是现货品种，1是股票品种
     *
     * @param hqCode:产品代码
     * @param hqMarket:市场
     * @return
     */
    public int isSpotQHorZQRule(String hqCode, String hqMarket) {
        short market = (short) PbSTD.StringToInt(hqMarket);
        // The 0 case depends on market and group flag, while the 1 case depends on the market
        // alone; -1 means neither applies.
        int groupFlag = getHQGroupFlag(hqCode, hqMarket);
        if (PbDataTools.isStockCash_QH(market, groupFlag)) {
            return 0;
        } else if (PbDataTools.isStockCash_GuPiao(market)) {
            return 1;
        } else {
            return -1;
        }
    }

    /**
     * 某个品种期权单位
     *
     */
    public int getOptionStrikeUnit(String hqCode, String hqMarket) {
        short market = (short) PbSTD.StringToInt(hqMarket);
        PbStockRecord data = new PbStockRecord();
        // Falls back to 1 when no record can be loaded for the product.
        if (loadStockRecord(data, market, hqCode)) {
            return data.OptionRecord.StrikeUnit;
        } else {
            return 1;
        }
    }

    /**
     * 取某产品的完整行情信息
     *
     * @param HQData
     * @param market
     * @param code
     * @return
     */
    private boolean loadStockRecord(PbStockRecord HQData, short market, String code) {
        // Picks the quote store by product type. The isStockQHQiQuan check, which needs the group
        // flag from the name table, comes first; then the option check by market alone; otherwise
        // the general store is used. The method returns false when the market has no name table.
        PbNameTable nameTable = PbHQDataManager.getInstance().getNameTable(market);
        if (nameTable == null) {
            return false;
        }

        PbNameTableItem nameTableItem = new PbNameTableItem();
        nameTable.getItemData(nameTableItem, market, code);

        if (PbDataTools.isStockQHQiQuan(market, nameTableItem.GroupFlag)) {//取期货期权纪录
            return PbHQDataManager.getInstance().getHQData_QHQQ().getData(HQData, market, code, false);
        }
        if (PbDataTools.isStockQiQuan(market)) {//取期权纪录
            return PbHQDataManager.getInstance().getHQData_QQ().getData(HQData, market, code, false);
        }

        return PbHQDataManager.getInstance().getHQData_Other().getData(HQData, market, code, false);
    }

    /**
     * 根据key值获取不同的信息
     *
     * @param key
     * @return
     */
    public String getAppCertifyInfo(String key) {
        String value = "";
        // These are three separate ifs, but a key can equal at most one of the names ignoring
        // case, so their order does not matter. An unknown key yields an empty string, and the
        // user id is a long converted with PbSTD.LongtoString.
        if (key.equalsIgnoreCase("PbKey_H5_Home_Auth_LoginName")) {
            value = PbGlobalData.getInstance().getLoginName();
        }
        if (key.equalsIgnoreCase("PbKey_H5_Home_Auth_Token")) {
            value = PbGlobalData.getInstance().getCloudCertifyToken();
        }
        if (key.equalsIgnoreCase("PbKey_H5_Home_Auth_UserId")) {
            value = PbSTD.LongtoString(PbGlobalData.getInstance().getCloudCertifyUserId());
        }
        return value;
    }

    public boolean isHasLocalFile(String fileName) {
        Context context = PbGlobalData.getInstance().getContext();
        PbFileService fileService = new PbFileService(context);

        // Any size of zero or more counts as present; only a negative result means absent.
        int fileLen = fileService.getFileSize(fileName);
        return !(fileLen < 0);
    }
    
    /**
     * 获取期货交易是否需要弹窗提示
     */
    public boolean showFutureTradeConfirm() {
    	return futureTradeConfirm;
    }

	/**
	 * 获取期权交易是否需要弹窗提示
	 */
	public boolean showOptionTradeConfrim() {
		return optionTradeConfirm;
	}

	/**
	 * 获取贵金属交易是否需要弹窗提示
	 */
	public boolean showMetalTradeConfrim() {
		return metalTradeConfirm;
	}

	/**
	 * 获取现货交易是否需要弹窗提示
	 */
	public boolean showSpotTradeConfrim() {
		return spotTradeConfirm;
	}
	
	/**
	 * 获取场外交易是否需要弹窗提示
	 */
	public boolean showOutsideTradeConfrim() {
		return outsideTradeConfirm;
	}

	/**
	 * 设置H5的resVer版本
	 * @param resVer
	 */
	public void setResVerForH5(String resVer) {
		resVerForH5 = resVer;
	}

	/**
	 * 获取设备和用户信息
	 */
	public String getDeviceJsonInfo() {
		String phoneNum = PbGlobalData.getInstance().getPhoneNum();
		String jgid = PbGlobalData.getInstance().getJGID();
		HashMap<String, String> params = new HashMap<>();
		// jgid is added only when non-null, while sdkVer and resVer are always put. An empty
		// string and null fill the first and last arguments of the global call.
		if(jgid != null) {
			params.put("jgid", jgid);
		}
		params.put("sdkVer", PbGlobalData.getInstance().getInnerVersion());
		params.put("resVer", resVerForH5);
		return PbGlobalData.getInstance().getDeviceJsonInfo("", phoneNum, params, null);
	}

    public String readConfig(String path) {
        Context context = PbGlobalData.getInstance().getContext();
        PbFileService fs = new PbFileService(context);
        return fs.readFileWithPath(path);
    }

    /**
	 * 获取ZLHY合约列表
	 * @param number
	 * @return
	 */
	public String getHQZLHYWithNum(int number) {
		// A non-positive number means no limit: it becomes Integer.MAX_VALUE and is then cut down
		// to the code list size by Math.min.
		if (number <= 0) {
			number = Integer.MAX_VALUE;
		}

		ArrayList<Short> marketList = PbGlobalData.getInstance().getZLHYMarketList();
		ArrayList<String> codeList = PbGlobalData.getInstance().getZLHYCodeList();

		// The market and code lists are read in parallel by index, with the count taken from the
		// code list alone.
		int count = Math.min(number, codeList.size());
		JSONArray codeArray = new JSONArray();
		for (int i = 0; i < count; ++i) {
			short market = marketList.get(i);
			String code = codeList.get(i);

			PbNameTable nameTable = PbHQDataManager.getInstance().getNameTable(market);
			PbNameTableItem nameTableItem = new PbNameTableItem();
			nameTable.getItemData(nameTableItem, market, code);
			String name = nameTableItem.ContractName;

			JSONObject codeObj = new JSONObject();
			codeObj.put("code", code);
			codeObj.put("market", PbSTD.IntToString(market));
			// A null or empty contract name is sent as ""; extCode is put exactly as the item
			// holds it.
			name = TextUtils.isEmpty(name) ? "" : name;
			codeObj.put("name", name);
			codeObj.put("extCode", nameTableItem.ExchContractID);

			codeArray.add(codeObj);
		}

		return codeArray.toJSONString();
	}

    public String getHQDetailRecentBrowsed(int num) {
        // Clamps the count to the range 1 to 9: 0 or less gives 9, 9 or more gives 9, and 4 stays
        // 4.
        int count = num <= 0 ? 9 : num >= 9 ? 9 : num;
        PbLog.d(TAG, "Start readFile");
        //读取配置文件
        String fileName = "PbHomeThreeContracts.json";
        PbFileService pbfs = new PbFileService(PbGlobalData.getInstance().getContext());
        int len = pbfs.getFileSize(fileName);
        if(len < 0) {
            return null;
        }
        // The buffer is one byte longer than the file; a -1 from readFile means the read failed,
        // and null is returned.
        byte[] data = new byte[len + 1];
        if (pbfs.readFile(fileName, data) == -1) {
            return null;
        }

        // The bytes are decoded as UTF-8 and parsed. A top-level value that is not an array makes
        // the cast throw, which the catch turns into null like any other exception here.
        String jsonText = EncodingUtils.getString(data, "UTF-8");
        try {
            JSONArray jsonArray = (JSONArray) JSONValue.parse(jsonText);
            if(jsonArray == null) {
                return null;
            }
            JSONArray retArr = new JSONArray();
            // Copies only the leading entries; for example, a count of 9 over a 4-entry file
            // returns all 4.
            int realCount = Math.min(count, jsonArray.size());
            for (int i = 0;i < realCount; ++i) {
                JSONObject obj = (JSONObject) jsonArray.get(i);
                retArr.add(obj);
            }
            return retArr.toJSONString();
        } catch (Exception e) {
            return null;
        }
    }

	/**
	 * 取自选股的前count条数据，count小于等于0表示全部
	 * @param count 数据条数
	 * @return 自选股列表
	 */
	public String getSelfStock(int count) {
		// A non-positive count means every entry is returned.
		if (count <= 0) {
			count = Integer.MAX_VALUE;
		}
		ArrayList<PbCodeInfo> list = PbSelfStockManager.getInstance().getSelfStockList();
		JSONArray array = null;
		if (list != null && list.size() > 0) {
			// The manager's list is copied first, so the loop walks this snapshot rather than the
			// live list.
			ArrayList<PbCodeInfo> stockList = new ArrayList<>();
			stockList.addAll(list);
			int realCount = Math.min(count, stockList.size());
			int i = 0;
			array = new JSONArray();
			for (PbCodeInfo codeInfo : stockList) {
				JSONObject object = new JSONObject();
				PbNameTable nameTable = PbHQDataManager.getInstance().getNameTable(codeInfo.MarketID);
				PbNameTableItem item = new PbNameTableItem();
				nameTable.getItemData(item, codeInfo.MarketID, codeInfo.ContractID);
				object.put("name", TextUtils.isEmpty(item.ContractName) ? "" : item.ContractName);
				object.put("market", codeInfo.MarketID);
				object.put("code", codeInfo.ContractID);
				array.add(object);
				++i;
				// Stops once realCount objects are added. An empty or null self-stock list skips
				// all of this, and the method returns null rather than an empty array.
				if (i == realCount) {
					break;
				}
			}
		}
		return array != null ? array.toJSONString() : null;
	}

    public String getProcessUUID(String userId) {
        // Hashes the IMEI text concatenated with userId, so the same device and user always give
        // the same identifier.
        return PbMD5Util.MD5(PbGlobalData.getInstance().getIMEI() + userId);
    }

}
