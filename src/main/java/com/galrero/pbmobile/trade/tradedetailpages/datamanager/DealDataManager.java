/*
 * Turns the day's deal list into display rows. It reads the current trade data from
 * PbJYDataManager and takes the "data" array of the GetDRCJ response. Into each deal object it
 * writes formatted fields under the Keys names. The JSON objects are changed in place and the same
 * array is returned, so callers get the source records with the extra keys added. Null comes back
 * when there is no trade data, no response, or an empty list.
 */
package com.galrero.pbmobile.trade.tradedetailpages.datamanager;

import android.text.TextUtils;
import android.view.ViewGroup;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.optionandstockpages.utils.OptionStockUtils;
import com.galrero.pbmobile.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.tools.PbSTEPDefine;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class DealDataManager {
    /**
     * Volatile, so the double-checked lock in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile DealDataManager instance;

    public static DealDataManager getInstance() {
        if (instance == null) {
            synchronized (DealDataManager.class) {
                if (instance == null) {
                    instance = new DealDataManager();
                }
            }
        }
        return instance;
    }

    private DealDataManager() {
    }

    private PbTradeData currentTradeData() {
        PbJYDataManager jyDataManager = PbJYDataManager.getInstance();
        return jyDataManager.getCurrentTradeData();
    }

    /**
     * Names of the fields added to each deal object for the list adapter to read.
     */
    public interface Keys {
        String CONTRACT_NAME = "contractName";
        String LIST_HEIGHT = "listHeight";
        String PRICE = "price";
        String DEAL_QUANTITY = "dealQuantity";
        String DEAL_TIME = "dealTime";
        String TRADE_DIRECTION = "tradeDirection";
        String TRADE_COLOR = "tradeColor";
    }

    public JSONArray updateDealListData() {
        // Runs a main-thread check first, with a message naming a main-thread call.
        OptionStockUtils.checkIfMainThread("updateDealListData called on main");
        PbTradeData tradeData = currentTradeData();
        // A null tradeData returns null, the way EntrustDataManager handles it.
        if (tradeData == null) {
            return null;
        }
        JSONObject dealListResponse = tradeData.GetDRCJ();
        if (dealListResponse == null) {
            return null;
        }

        // Assumes "data" holds a JSONArray; any other type throws a ClassCastException here.
        JSONArray dealList = (JSONArray) dealListResponse.get("data");
        if (OptionStockUtils.isEmpty(dealList)) {
            return null;
        }

        for (Object dealObj : dealList) {
            JSONObject dealInfo = (JSONObject) dealObj;
            StringBuffer market = new StringBuffer();
            StringBuffer contractID = new StringBuffer();
            // Fills the market and contractID buffers and returns a decimal count, which is then
            // adjusted for that market.
            int decimal = PbTradeDetailUtils.getMarketInfoFromTradeInfo(dealInfo, market, contractID);
            decimal = PbTradeDetailUtils.getMarketReservedDecimal(decimal, market.toString());
            // The name falls back in order: trimmed contractID, then STEP_HYDMMC, then STEP_HYDM.
            String contractName = contractID.toString().trim();
            if (TextUtils.isEmpty(contractName)) {
                contractName = dealInfo.getAsString(PbSTEPDefine.STEP_HYDMMC);
            }
            if (TextUtils.isEmpty(contractName)) {
                contractName = dealInfo.getAsString(PbSTEPDefine.STEP_HYDM);
            }
            // Holds a dimen resource id for a single-line row, or WRAP_CONTENT once the name is
            // split across two lines.
            int listHeight = R.dimen.pb_newtrade_singleline_list_height;
            // For example, "m2105-C-3000" becomes "m2105\r\n-C-3000", with only the first dash
            // broken.
            if(contractName.indexOf("-")!=-1){
                contractName = contractName.replaceFirst("-", "\r\n-");
                listHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            //期权
            if(contractName.startsWith("SR")){
                // For example, "SR105C5000" becomes "SR105\r\nC5000". The P replacement then also
                // splits at the first P if one is present. A name with a dash that starts with SR
                // passes through both splits.
                contractName = contractName.replaceFirst("C", "\r\nC").replaceFirst("P", "\r\nP");
                listHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            dealInfo.put(Keys.CONTRACT_NAME, contractName);
            dealInfo.put(Keys.LIST_HEIGHT, listHeight);

            // The price keeps the market's decimal places, while the quantity is formatted with
            // zero digits.
            String price = PbTradeDetailUtils.formatWithDigits(dealInfo.getAsString(PbSTEPDefine.STEP_CJJG), decimal);
            String dealQuantity = PbTradeDetailUtils.formatWithDigits(dealInfo.getAsString(PbSTEPDefine.STEP_CJSL), 0);
            String dealTime = dealInfo.getAsString(PbSTEPDefine.STEP_CJSJ);
            String direction = PbTradeDetailUtils.getTradeDirection(dealInfo);
            // The direction text and its color are both derived from the same deal record.
            int tradeColor = PbTradeDetailUtils.getTradeDirectionColor(dealInfo);
            dealInfo.put(Keys.PRICE, price);
            dealInfo.put(Keys.DEAL_QUANTITY, dealQuantity);
            dealInfo.put(Keys.DEAL_TIME, dealTime);
            dealInfo.put(Keys.TRADE_DIRECTION, direction);
            dealInfo.put(Keys.TRADE_COLOR, tradeColor);
        }

        return dealList;
    }
}
