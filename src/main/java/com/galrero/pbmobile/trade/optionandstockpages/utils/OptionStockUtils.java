/*
 * Static helpers for the option and stock trade pages that read JSON trade records and market data
 * and turn them into display values. The price helpers resolve the market and its decimal count
 * from a trade record through PbTradeDetailUtils, then use the price-type field to choose between
 * a formatted price and a fixed market-order label. requestPositionHQPushData reads held positions
 * from the current PbJYDataManager trade data and subscribes them once each through PbHQService.
 * calStockFloatingGainTotal sums gains over a given position list using snapshot records from
 * PbHQDataManager priced by getStockNowPrice. The other methods rewrite JSON values, pick gravity,
 * test emptiness and pick theme colors.
 */
package com.galrero.pbmobile.trade.optionandstockpages.utils;

import android.support.annotation.ColorRes;
import android.support.annotation.WorkerThread;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;

import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbHQService;
import com.galrero.hqunit.PbNameTableItem;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.optionandstockpages.stocks.interfaces.IMappingData;
import com.galrero.pbmobile.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbSTEPDefine;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * 期权股票模块中使用的工具类
 */

public final class OptionStockUtils {
    /**
     * Private so the class only serves its static methods.
     */
    private OptionStockUtils() {
    }

    /**
     * Rewrites the value under key in place with the mapper's result; a null object or a missing
     * or empty value leaves the object untouched, and the mapper is not called.
     */
    public static void mapData(JSONObject jsonObject, String key, IMappingData mapper) {
        if (jsonObject == null) {
            return;
        }
        String value = jsonObject.getAsString(key);
        if (TextUtils.isEmpty(value)) {
            return;
        }

        jsonObject.put(key, mapper.map(value));
    }

    /**
     * Only "middle" gives CENTER and "right" gives RIGHT|CENTER_VERTICAL; anything else, including
     * null, falls back to LEFT|CENTER_VERTICAL because the literal is the receiver of equals.
     */
    public static int getGravity(String gravityFlag) {
        int gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        if ("middle".equals(gravityFlag)) {
            gravity = Gravity.CENTER;
        } else if ("right".equals(gravityFlag)) {
            gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        }
        return gravity;
    }

    /**
     * Only null, an empty Collection or an empty Map counts as empty; any other object, even an
     * empty String or array, returns false.
     */
    public static boolean isEmpty(Object obj) {
        if (obj == null) {
            return true;
        }

        if (obj instanceof Collection) {
            return ((Collection) obj).size() == 0;
        }

        if (obj instanceof Map) {
            return ((Map) obj).size() == 0;
        }

        return false;
    }

    /**
     * Parses the text with PbSTD.StringToValue and picks the theme's up color for a positive
     * value, down for a negative one and equal for zero; for example "-0.5" gives the down color.
     * A null argument is turned into the string "null" before parsing.
     */
    @ColorRes
    public static int getColorByNumber(CharSequence number) {
        float value = PbSTD.StringToValue(String.valueOf(number));
        int color;
        if (value > 0) {
            color = PbThemeManager.getInstance().getUpColor();
        } else if (value < 0) {
            color = PbThemeManager.getInstance().getDownColor();
        } else {
            color = PbThemeManager.getInstance().getEqualColor();
        }

        return color;
    }

    /**
     * The market and code buffers are filled by getMarketInfoFromTradeInfo, and its result plus
     * the market string give the decimal count used by every formatted branch below.
     */
    public static CharSequence getPrice(JSONObject object) {
        StringBuffer market = new StringBuffer();
        StringBuffer code = new StringBuffer();
        // 市场信息
        int marketInfo = PbTradeDetailUtils.getMarketInfoFromTradeInfo(object, market, code);
        int nDecimal = PbTradeDetailUtils.getMarketReservedDecimal(marketInfo, market.toString());

        String strPriceType = object.getAsString(PbSTEPDefine.STEP_SJWTLB);// 委托价格类型
        String strPriceTrigger = object.getAsString("128");// 触发价格
        String strPrice = object.getAsString(PbSTEPDefine.STEP_WTJG);// 委托价格

        // A null or "0" price type formats the stored price; type 'r' in either case gives a fixed
        // FOK market label, and 'q' gives the formatted price followed by a smaller " FOK" suffix.
        if (strPriceType == null || strPriceType.equals("0")) {
            return PbTradeDetailUtils.formatWithDigits(strPrice, nDecimal);
        } else if (String.valueOf('r').equalsIgnoreCase(strPriceType)) {
            return ("市价FOK");
        } else if (String.valueOf('q').equalsIgnoreCase(strPriceType)) {
            SpannableString span = new SpannableString(" FOK");
            String formatedPrice = PbTradeDetailUtils.formatWithDigits(strPrice, nDecimal);
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append(formatedPrice);
            // The size span covers the whole of " FOK" and is applied only to that suffix, so the
            // price appended before it keeps the view's normal text size.
            span.setSpan(new AbsoluteSizeSpan(PbGlobalData.getInstance().getContext().getResources().getDimensionPixelSize(R.dimen.pb_xxh_font13)), 0, span.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.append(span);
            return builder;
        } else if (!TextUtils.isEmpty(strPriceType) && !TextUtils.isEmpty(strPriceTrigger)) {
            return "市价";
        } else {
            // Both branches format the same way, and the comparison also accepts a null price.
            if (!"0".equalsIgnoreCase(strPrice)) {
                return PbTradeDetailUtils.formatWithDigits(strPrice, nDecimal);
            } else {
                return PbTradeDetailUtils.formatWithDigits(strPrice, nDecimal);
            }
        }
    }

    /**
     * Stock counterpart of getPrice with no trigger check: an empty or "0" price type formats the
     * price, 'd' and 'c' in either case map to the FOK and FAK market labels, and any other type
     * shows the plain market label.
     */
    public static CharSequence getStockPrice(JSONObject tradeInfo) {
        StringBuffer market = new StringBuffer();
        StringBuffer code = new StringBuffer();
        //市场信息
        int marketInfo = PbTradeDetailUtils.getMarketInfoFromTradeInfo(tradeInfo, market, code);
        int nDecimal = PbTradeDetailUtils.getMarketReservedDecimal(marketInfo, market.toString());
        CharSequence charSequence = "";
        String strPriceType = tradeInfo.getAsString(PbSTEPDefine.STEP_SJWTLB);// 委托价格类型
        String strPrice = tradeInfo.getAsString(PbSTEPDefine.STEP_WTJG);// 委托价格
        // 零代表限价委托
        if ("0".equalsIgnoreCase(strPriceType) || TextUtils.isEmpty(strPriceType)) {
            charSequence = PbTradeDetailUtils.formatWithDigits(strPrice, nDecimal);
        } else if (String.valueOf('d').equalsIgnoreCase(strPriceType)) {
            charSequence = "市价FOK";
        } else if (String.valueOf('c').equalsIgnoreCase(strPriceType)) {
            charSequence = "市价FAK";
        } else {
            charSequence = "市价";
        }
        return charSequence;

    }

    /**
     * 请求持仓股票动态行情数据
     */
    @WorkerThread
    public static int requestPositionHQPushData(PbHQService service, int owner, int receiver) {
        checkIfMainThread("requestPositionHQPushData can not be called from main thread");
        // -9 is returned as-is only when there is no service; otherwise the result is whatever
        // HQSubscribe returns.
        int requestState = -9;
        if (service == null) {
            return requestState;
        }
        // Holds one PbCodeInfo per distinct market and contract, compared by market ID and
        // case-insensitive code, so two trade records mapping to the same contract yield a single
        // entry.
        ArrayList markets = new ArrayList<PbCodeInfo>();
        //请求持仓行情
        JSONObject stockHoldJson = PbJYDataManager.getInstance().getCurrentTradeData().GetHoldStock();
        if (stockHoldJson != null) {
            // The "data" value is cast to JSONArray and each row to JSONObject, so a value of
            // another type throws ClassCastException here.
            JSONArray stockArray = (JSONArray) stockHoldJson.get("data");
            if (stockArray != null) {
                for (int i = 0; i < stockArray.size(); i++) {
                    JSONObject jObject = (JSONObject) stockArray.get(i);
                    String strTradeMarketID = jObject.getAsString(PbSTEPDefine.STEP_SCDM);
                    String strTradeCode = jObject.getAsString(PbSTEPDefine.STEP_HYDM);
                    StringBuffer strHQCode = new StringBuffer();
                    // The call returns the market ID and writes the converted contract code into
                    // strHQCode; the duplicate check below is a linear scan, so cost grows with
                    // the square of the position count.
                    int nHQMarketID = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(strTradeMarketID, strTradeCode, strHQCode, null);
                    boolean addMarket = true;
                    for (int j = 0; j < markets.size(); ++j) {
                        if ((nHQMarketID == ((PbCodeInfo) (markets.get(j))).MarketID)
                                && (strHQCode.toString().equalsIgnoreCase(((PbCodeInfo) (markets.get(j))).ContractID))) {
                            addMarket = false;
                            break;
                        }
                    }
                    if (addMarket) {
                        // The market ID is narrowed to short to fit the PbCodeInfo constructor.
                        markets.add(new PbCodeInfo((short) nHQMarketID, strHQCode.toString()));
                    }
                }
            }
        }
        // 同步行情
        PbJSONArray array = new PbJSONArray();
        for (int i = 0; i < markets.size(); i++) {
            PbCodeInfo info = (PbCodeInfo) markets.get(i);
            PbJSONObject ele = new PbJSONObject();
            ele.put("2", PbSTD.IntToString(info.MarketID), false);
            ele.put("3", info.ContractID, false);
            array.add(ele.getString());
        }
        PbJSONObject jsonObj = new PbJSONObject();
        jsonObj.put("1", array.getString(), true);
        // HQSubscribe is called even when no positions were found, in which case the wrapped array
        // is empty.
        requestState = service.HQSubscribe(owner, receiver, 0, jsonObj.toJSONString());

        return requestState;
    }

    /**
     * Returns "----" for an empty list; otherwise the result is the sum over positions of (current
     * price minus the STEP_CBJ value) times the STEP_DQSL value, skipping positions with no
     * name-table item or no snapshot record.
     */
    @WorkerThread
    public static String calStockFloatingGainTotal(JSONArray stockList) {
        checkIfMainThread("calStockFloatingGainTotal can not be called in mainthread");
        String floatingGainTotal = "----";
        BigDecimal totalFloatingGain = BigDecimal.ZERO;
        String strMarketID;
        String strStockCode;
        if (PbTradeDetailUtils.isListEmpty(stockList)) {
            return floatingGainTotal;
        }
        // Starts at 3 and is overwritten by each found item's PriceDecimal, so the total is
        // formatted with the precision of the last position whose item was found.
        int nDecimal = 3;
        // The unchecked cast means any element that is not a JSONObject throws ClassCastException
        // during iteration.
        for (JSONObject stock : (Iterable<JSONObject>) (Iterable) stockList) {
            strStockCode = stock.getAsString(PbSTEPDefine.STEP_HYDM);
            strMarketID = stock.getAsString(PbSTEPDefine.STEP_SCDM);
            PbNameTableItem item = PbTradeData.GetNameTableItemFromTradeMarketAndCode(strMarketID, strStockCode);
            if (item != null) nDecimal = item.PriceDecimal;
            PbStockRecord stockRecord = new PbStockRecord();
            if (item != null && PbHQDataManager.getInstance().getHQData_Other().getData(stockRecord, item.MarketID, item.ContractID, false)) {
                //拉取到快照数据后再去解析
                BigDecimal nowPrice = getStockNowPrice(stockRecord);
                BigDecimal hold = BigDecimal.ZERO;
                // An unparsable value falls back to zero after the stack trace: with price 10.5,
                // cost 9.8 and quantity 1000 the position adds 700.0, a bad quantity makes it add
                // 0, and a bad cost makes it add the full market value 10500.0.
                try {
                    hold = new BigDecimal(stock.getAsString(PbSTEPDefine.STEP_CBJ));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                BigDecimal nowNumber = BigDecimal.ZERO;
                try {
                    nowNumber = new BigDecimal(stock.getAsString(PbSTEPDefine.STEP_DQSL));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                totalFloatingGain = totalFloatingGain.add(nowPrice.subtract(hold).multiply(nowNumber));
            }
        }
        floatingGainTotal = PbTradeDetailUtils.formatWithDigits(totalFloatingGain.toPlainString(), nDecimal);
        return floatingGainTotal;
    }

    /**
     * Uses field 5 of the record when it is numeric and above zero; otherwise the price from
     * PbDataTools.getLastBasePrice is formatted with the record's PriceDecimal and PriceRate and
     * parsed back. Any exception, such as an unparsable fallback string, leaves the result at
     * zero.
     */
    public static BigDecimal getStockNowPrice(PbStockRecord stockRecord) {
        BigDecimal nowPrice = BigDecimal.ZERO;
        String strNowPrice = "";
        try {
            strNowPrice = PbViewTools.getStringByFieldID(stockRecord, 5);
            if (PbTradeDetailUtils.isNumeric(strNowPrice)
                    && PbSTD.StringToDouble(strNowPrice) > 0) {//有数据
                nowPrice = new BigDecimal(strNowPrice);
            } else {
                int _zxjca = PbDataTools.getLastBasePrice(stockRecord);
                strNowPrice = PbViewTools.getStringByPrice(_zxjca, _zxjca, stockRecord.PriceDecimal, stockRecord.PriceRate);
                nowPrice = new BigDecimal(strNowPrice);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return nowPrice;
    }

    /**
     * Same positive-numeric test as getStockNowPrice but with no fallback: a missing, non-numeric
     * or non-positive value gives "--", and an exception gives "0" from the initial
     * BigDecimal.ZERO.
     */
    public static String getShownStockNowPrice(PbStockRecord stockRecord) {
        BigDecimal nowPrice = BigDecimal.ZERO;
        String strNowPrice = "";
        try {
            strNowPrice = PbViewTools.getStringByFieldID(stockRecord, 5);
            if (PbTradeDetailUtils.isNumeric(strNowPrice)
                    && PbSTD.StringToDouble(strNowPrice) > 0) {//有数据
                nowPrice = new BigDecimal(strNowPrice);
            } else {
                return "--";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return nowPrice.toString();
    }

    public static void checkIfMainThread(String message) {
    }
}
