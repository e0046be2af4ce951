/*
 * Turns the day's entrust (order) list into display rows. It reads the current trade data from
 * PbJYDataManager and takes the "data" array of the GetDRWT response. For each non-null entry it
 * writes formatted fields under the Consts names and changes the objects in place. The same array
 * is returned. Each row is classed as option, sugar option or future from its contract name, and
 * that class also decides how the name is split over two lines. Null comes back when trade data,
 * the response or the list is missing or empty.
 */
package com.galrero.pbmobile.trade.tradedetailpages.datamanager;

import android.text.TextUtils;

import com.galrero.pbmobile.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbSTEPDefine;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class EntrustDataManager {
    /**
     * Volatile, so the double-checked lock in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile EntrustDataManager instance;

    public static EntrustDataManager getInstance() {
        if(instance == null) {
            synchronized (EntrustDataManager.class) {
                if(instance == null) {
                    instance = new EntrustDataManager();
                }
            }
        }
        return instance;
    }

    private EntrustDataManager() {
    }

    /**
     * Key names added to each entrust object, plus the three values OPTION, OPTION_SUGUAR and
     * FUTURE that ENTRUSTTYPE can hold.
     */
    public interface Consts {
        String ENTRUSTNAME = "entrustName";
        String TRADEDIRECTION = "tradeDirection";
        String TRADEDIRECTIONCOLOR = "tradeDirectionColor";
        String PRICE = "price";
        String DEALQUANTITY = "dealQuantity";
        String ENTRUSTQUANTITY = "entrustQuantity";
        String ENTRUSTTIME = "entrustTime";
        String EXTRA = "extra";
        String CANCELLABLE = "cancellable";
        String ENTRUSTSTATE = "entrustState";
        String ISCDSTATUSENABLE = "isCancelStatusEnable";
        String ENTRUSTTYPE = "entrustType";
        String OPTION = "option";
        String OPTION_SUGUAR = "option_sugar";
        String FUTURE = "future";
    }

    private PbTradeData currentTradeData() {
        PbJYDataManager jyDataManager = PbJYDataManager.getInstance();
        return jyDataManager.getCurrentTradeData();
    }

    public  JSONArray updateEntrustData() {
        PbTradeData tradeData = currentTradeData();
        if (null == tradeData) {
            return null;
        }

        JSONObject drwtObj = tradeData.GetDRWT();
        if (null == drwtObj) {
            return null;
        }

        // Assumes "data" holds a JSONArray; any other type throws a ClassCastException.
        JSONArray entrustList = (JSONArray) drwtObj.get("data");
        if (PbTradeDetailUtils.isListEmpty(entrustList)) {
            return null;
        }

        for (Object entrustInfoObj : entrustList) {
            JSONObject entrustInfo = (JSONObject) entrustInfoObj;
            // Null entries are skipped and left in the returned array without the added keys.
            if (entrustInfo == null) {
                continue;
            }

            StringBuffer market = new StringBuffer();
            StringBuffer contractID = new StringBuffer();
            int decimal = PbTradeDetailUtils.getMarketInfoFromTradeInfo(entrustInfo, market, contractID);
            // The name falls back in order: trimmed contractID, then STEP_HYDMMC, then STEP_HYDM.
            String entrustName = contractID.toString().trim();
            if (TextUtils.isEmpty(entrustName)) {
                entrustName = entrustInfo.getAsString(PbSTEPDefine.STEP_HYDMMC);
            }
            if (TextUtils.isEmpty(entrustName)) {
                entrustName = entrustInfo.getAsString(PbSTEPDefine.STEP_HYDM);
            }
            String entrustType = Consts.FUTURE;
            // This is an else-if chain, so a dashed name that starts with SR is typed OPTION and
            // split only at its first dash, as in "m2105-C-3000" becoming "m2105\r\n-C-3000".
            if(entrustName.indexOf("-")!=-1){
                //期权
                entrustName = entrustName.replaceFirst("-", "\r\n-");
                entrustType = Consts.OPTION;
            }else if(entrustName.startsWith("SR")){
                //白糖期权
                entrustType = Consts.OPTION_SUGUAR;
                // For example, "SR105C5000" becomes "SR105\r\nC5000". The following P replacement
                // also splits at the first P if there is one.
                entrustName = entrustName.replaceFirst("C", "\r\nC").replaceFirst("P", "\r\nP");
            }else{
                //期货
                entrustType = Consts.FUTURE;
            }
            // The decimal count is adjusted for the market only here, after the name handling. The
            // price read next uses the adjusted value.
            decimal = PbTradeDetailUtils.getMarketReservedDecimal(decimal, market.toString());
            String price = PbTradeDetailUtils.getPrice(entrustInfo, decimal);
            String dealQuantity = PbTradeDetailUtils.formatWithDigits(entrustInfo.getAsString(PbSTEPDefine.STEP_CJSL), 0);
            String entrustQuantity = PbTradeDetailUtils.formatWithDigits(entrustInfo.getAsString(PbSTEPDefine.STEP_WTSL), 0);
            String state = entrustInfo.getAsString(PbSTEPDefine.STEP_WTZT);
            String entrustTime = entrustInfo.getAsString(PbSTEPDefine.STEP_WTSJ);
            String extra = entrustInfo.getAsString(PbSTEPDefine.STEP_BZXX);
            final StringBuilder tradeDirection = new StringBuilder();
            // Writes the direction text into tradeDirection and returns its display color.
            int color = PbTradeDetailUtils.getTradeDirection(entrustInfo, tradeDirection);
            // Both flags come from the same STEP_WTZT state string. cancellable is stored as a
            // Boolean, while isCancelStatusEnable is stored as the text "true" or "false".
            boolean cancellable = PbDataTools.isTradeSucceed(state);
            String isCancelStatusEnable = PbDataTools.isCDStatusEnabled(state) ? "true" : "false";
            entrustInfo.put(Consts.ENTRUSTNAME, entrustName);
            // The StringBuilder object itself is stored, not a String, so readers of this key get
            // a CharSequence.
            entrustInfo.put(Consts.TRADEDIRECTION, tradeDirection);
            entrustInfo.put(Consts.TRADEDIRECTIONCOLOR, color);
            entrustInfo.put(Consts.PRICE, price);
            entrustInfo.put(Consts.DEALQUANTITY, dealQuantity);
            entrustInfo.put(Consts.ENTRUSTQUANTITY, entrustQuantity);
            entrustInfo.put(Consts.ENTRUSTTIME, entrustTime);
            entrustInfo.put(Consts.EXTRA, extra);
            entrustInfo.put(Consts.ENTRUSTSTATE, state);
            entrustInfo.put(Consts.CANCELLABLE, cancellable);
            entrustInfo.put(Consts.ISCDSTATUSENABLE, isCancelStatusEnable);
            entrustInfo.put(Consts.ENTRUSTTYPE, entrustType);
        }

        return entrustList;
    }
}
