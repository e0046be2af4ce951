/*
 * Static helpers for trade detail screens that turn trade records (JSONObjects keyed by STEP
 * fields) into display text. They build direction text and its up or down color, price text with
 * FOK or FAK suffixes, and formatted numbers. They also compute day differences between dates and
 * exact BigDecimal figures for floating gain, market value and gain percent. Market helpers
 * convert a trade market and code into a quote market and read that market's name table. The only
 * shared state is two lazily created static caches, the per-digits DecimalFormats and one
 * yyyy-MM-dd SimpleDateFormat, which are built on first use.
 */
package com.galrero.pbmobile.trade.tradedetailpages.utils;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.ColorRes;
import android.text.InputType;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbNameTable;
import com.galrero.hqunit.PbNameTableItem;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbJYDefine;
import com.galrero.uimanager.data.tools.PbSTEPDefine;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * 交易详情通用工具方法
 */
public final class PbTradeDetailUtils {

    public static final int PUSHED_DATA_PROCESSED_FIN = -555;
    public static final int STOCK_INFO_UPDATED = -666;

    private PbTradeDetailUtils() {
    }

    /**
     * A null list and an empty list are treated alike; TradeDetailHandler relies on both overloads
     * to skip empty listener input.
     */
    public static boolean isListEmpty(List list) {
        return list == null || list.size() < 1;
    }

    public static boolean isListEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    /**
     * 判断合约是否为期货或期权
     *
     * @param jyMarketId 交易市场
     * @param code       合约代码
     */
    public static boolean isFutureOrOption(String jyMarketId, String code) {
        // Converts the trade market and code into a quote market id, with the quote-side code
        // written into hqMarket. That market's name table then fills the item whose GroupFlag
        // decides the result. Returns false when no name table exists for the market.
        PbNameTableItem mItemData = new PbNameTableItem();
        StringBuffer hqMarket = new StringBuffer();
        int market = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(jyMarketId, code, hqMarket, null);

        PbNameTable nameTable = PbHQDataManager.getInstance().getNameTable((short) market);
        if (nameTable == null) {
            return false;
        }

        nameTable.getItemData(mItemData, market, hqMarket.toString());
        return PbDataTools.isStockQHQiQuan(market, mItemData.GroupFlag);
    }

    /**
     * date format cache
     */
    private static SimpleDateFormat dateFormat;

    /**
     * decimal format cache
     */
    static SparseArray<DecimalFormat> decimalFormats;

    /**
     * 输入原数，以及保留的小数位数，返回处理后的结果
     *
     * @param origin
     * @param digits
     */
    public static String formatWithDigits(String origin, int digits) {
        // Null or empty input gives an empty string rather than being echoed back.
        if (TextUtils.isEmpty(origin)) {
            return "";
        }

        // A negative digits count or a non-numeric string returns the input unchanged, so callers
        // may pass -1 to skip formatting.
        if (digits < 0 ||
                !PbTradeDetailUtils.isNumeric(origin) || origin.equalsIgnoreCase("null")) {
            return origin;
        }

        // Any input that parses to zero, such as "0" or "-0.000", returns "0.00" whatever digits
        // asks for.
        if (PbSTD.StringToValue(origin) == 0) {
            return "0.00";
        }

        try {
            // For digits 0, roundDecimal cuts at the dot instead of rounding, so "12.9" gives
            // "12".
            if (digits == 0) {
                return roundDecimal(origin);
            }

            // For example digits 2 and "3.14159" give "3.14". Any exception while parsing or
            // formatting falls back to the original string.
            DecimalFormat df = getDecimalFormat(digits);
            return df.format(PbSTD.StringToDouble(origin));

        } catch (Exception e) {
            e.printStackTrace();
            return origin;
        }
    }

    /**
     * 按小数位数缓存的格式化器
     */
    private static DecimalFormat getDecimalFormat(int digits) {
        // The pattern is "0." followed by digits zeros, so digits 3 builds "0.000", which prints
        // 0.5 as "0.500". The formatter is stored under its digits key and reused by later calls
        // with the same count.
        if (decimalFormats == null) {
            decimalFormats = new SparseArray<>();
        }

        DecimalFormat cached = decimalFormats.get(digits);
        if (cached != null) {
            return cached;
        }

        String pattern = "0.";
        for (int i = 0; i < digits; i++) {
            pattern = pattern + "0";
        }
        DecimalFormat df = new DecimalFormat(pattern);
        decimalFormats.put(digits, df);
        return df;
    }

    /**
     * 按成交时间排序成交列表
     */
    public static void sortDealListByTime(JSONArray array) {
        // Sorts the array in place through PbDataTools, using STEP_CJSJ as the main key and
        // STEP_CJBH to order records that tie.
        sortListByKey(array, PbSTEPDefine.STEP_CJSJ, PbSTEPDefine.STEP_CJBH);
    }

    private static void sortListByKey(JSONArray array, String key, String secondKey) {
        PbDataTools.sortListByKey(array, key, secondKey);
    }

    private static void sortList(JSONArray array, Comparator<Object> comparator) {
        Collections.sort(array, comparator);
    }

    /**
     * 获取方向文字（追加到builder中），返回方向对应的颜色
     *
     * @param jsonObject
     * @param targetColor 用于接收方向文字
     * @return 返回的是色值
     */
    @ColorRes
    public static int getTradeDirection(JSONObject jsonObject, StringBuilder targetColor) {
        // Without a builder it returns -1 and appends nothing. Only STEP_MMLB equal to "0" counts
        // as buy with the up color; any other value, null included, is sell with the down color.
        // For example, MMLB "0" with KPBZ "1" appends "买平", and under WP login appends "买入".
        if (targetColor == null) {
            return -1;
        }

        String buySellStr = jsonObject.getAsString(PbSTEPDefine.STEP_MMLB);
        String openCloseStr = jsonObject.getAsString(PbSTEPDefine.STEP_KPBZ);
        String transType = PbTradeDetailUtils.getTransactionType(openCloseStr);

        boolean buy = String.valueOf('0')
                .equalsIgnoreCase(buySellStr);
        String direction = buy ? "买" : "卖";
        int color = buy ? PbThemeManager.getInstance().getUpColor()
                : PbThemeManager.getInstance().getDownColor();
        // 一进一出
        if (PbGlobalData.getInstance().isWPLogin()) {
            transType = String.valueOf('0')
                    .equalsIgnoreCase(buySellStr) ? "入" : "出";
        }

        targetColor.append(direction);
        targetColor.append(transType);

        return color;
    }

    /**
     * 获取方向
     *
     * @param object
     * @param context
     * @return String 买入，卖出...
     */
    public static CharSequence getTradeDirection(JSONObject object, Context context) {
        // Uses the same text and color rules as the builder variant, but wraps the whole text in
        // one ForegroundColorSpan of that color.
        String buySellStr = object.getAsString(PbSTEPDefine.STEP_MMLB);
        String openCloseStr = object.getAsString(PbSTEPDefine.STEP_KPBZ);
        String transType = getTransactionType(openCloseStr);

        boolean buy = String.valueOf('0')
                .equalsIgnoreCase(buySellStr);
        String direction = buy ? "买" : "卖";
        int color = buy ? PbThemeManager.getInstance().getUpColor()
                : PbThemeManager.getInstance().getDownColor();
        // 一进一出
        if (PbGlobalData.getInstance().isWPLogin()) {
            transType = String.valueOf('0')
                    .equalsIgnoreCase(buySellStr) ? "入" : "出";
        }

        direction += transType;

        // Under WP login the text is chosen from STEP_MMLB alone as 买入 or 卖出, so STEP_KPBZ has no
        // effect.
        String temp = PbGlobalData.getInstance().isWPLogin()
                ? String.valueOf('0')
                .equalsIgnoreCase(buySellStr) ? "买入" : "卖出"
                : direction;

        SpannableString spannableString = new SpannableString(temp);
        spannableString.setSpan(new ForegroundColorSpan(
                        color),
                0,
                spannableString.length(),
                SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * 仅仅是获取方向
     *
     * @param object
     * @return String 买入，卖出...
     */
    public static String getTradeDirection(JSONObject object) {
        // Gives the same text as the other variants without any color: 买 or 卖, followed by 入/出
        // under WP login or by the open-close word otherwise.
        String buySellStr = object.getAsString(PbSTEPDefine.STEP_MMLB);
        String openCloseStr = object.getAsString(PbSTEPDefine.STEP_KPBZ);
        String transType = getTransactionType(openCloseStr);

        boolean buy = String.valueOf('0')
                .equalsIgnoreCase(buySellStr);
        String direction = buy ? "买" : "卖";
        direction += PbGlobalData.getInstance().isWPLogin() ?
                String.valueOf('0')
                        .equalsIgnoreCase(buySellStr) ? "入" : "出" : transType;

        return direction;
    }

    /**
     * The color depends only on STEP_MMLB, so it matches the color the text variants return for
     * the same record.
     */
    public static int getTradeDirectionColor(JSONObject object) {
        String buySellStr = object.getAsString(PbSTEPDefine.STEP_MMLB);
        return String.valueOf('0')
                .equalsIgnoreCase(buySellStr) ? PbThemeManager.getInstance().getUpColor() :
                PbThemeManager.getInstance().getDownColor();
    }


    /**
     * Null, "3" and any unlisted value give an empty string, leaving the direction text as just 买
     * or 卖.
     */
    public static String getTransactionType(String str) {
        String type = "";
        if (String.valueOf('0').equalsIgnoreCase(str)) {
            type = "开";
        } else if (String.valueOf('1').equalsIgnoreCase(str)) {
            type = "平";
        } else if (String.valueOf('2').equalsIgnoreCase
                (str)) {
            type = "平今";
        } else if (String.valueOf('4').equalsIgnoreCase
                (str)) {
            type = "强平";
        }
        return type;
    }

    /**
     * Does nothing when either argument is null, so the view keeps its old text.
     */
    public static void setTextViewDirection(TextView textView, JSONObject jsonObject) {
        if (textView == null || jsonObject == null) {
            return;
        }

        textView.setText(getTradeDirection(jsonObject, textView.getContext()));
    }

    /**
     * 计算两个日期相差的天数（第一个日期减第二个日期），解析失败返回-1
     *
     * @param dateString1
     * @param dateString2
     * @return int
     */
    public static int getDaysFromDates(String dateString1, String dateString2) {
        // Returns date1 minus date2 in whole days, truncated toward zero; the tenth and the
        // seventh of one month give 3, and reversed they give -3. A parse failure or null input
        // returns -1.
        try {
            ensureDateFormat();

            Date date1 = dateFormat.parse(dateString1);
            Date date2 = dateFormat.parse(dateString2);

            return -(int) ((date2.getTime() - date1.getTime()) / 1000 / 86400);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * 计算给定日期距离今天的天数，给定日期为未来日期时返回正数
     *
     * @param dateString1
     */
    public static int getDaysFromDates(String dateString1) {
        // Today is first formatted as yyyy-MM-dd, so the time of day is dropped. Today then gives
        // 0, tomorrow gives 1 and yesterday gives -1.
        ensureDateFormat();

        return getDaysFromDates(dateString1,
                dateFormat.format(new Date()));
    }

    /**
     * 确保日期格式不空
     */
    private static void ensureDateFormat() {
        // One instance is created on demand and shared by both getDaysFromDates overloads.
        if (dateFormat == null) {
            dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        }
    }

    /**
     * 判断是否是数字
     *
     * @param str
     */
    public static boolean isNumeric(String str) {
        // The whole string must match, starting with an optional minus and at least one digit:
        // "-12.5" and "3" pass, while "abc" and ".5" fail.
        if (TextUtils.isEmpty(str)) {
            return false;
        }

        Pattern pattern = Pattern.compile("-?[0-9]+.*[0-9]*"); //正则表达式
        Matcher match = pattern.matcher(str); //作用与str文本中进行正则查找
        return match.matches();  //如果匹配成功，返回true,否则返回false
    }

    /**
     * 格式化为带千分位、最多两位小数的金额字符串
     */
    public static String formatCurrency(String number) {
        // Adds thousands separators and keeps at most two decimals, dropping trailing zeros, so
        // 1234567.891 becomes "1,234,567.89" and 12.50 becomes "12.5".
        DecimalFormat decimalFormat = new DecimalFormat("#,###.##");
        return decimalFormat.format(PbSTD.StringToDouble(number));
    }

    public static void hideSoftInputMethod(EditText editText, Activity activity) {
        /**隐藏软键盘*/

        editText.setInputType(InputType.TYPE_NULL);
        // The field's input type is set to TYPE_NULL first, so it no longer asks for a soft
        // keyboard. The hide request uses the field's window token and runs only while the input
        // method manager reports it is active.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public static int getMarketInfoFromTradeInfo(JSONObject record, StringBuffer marketId, StringBuffer contractId){
        // Returns 0 and leaves the buffers untouched when a buffer is null or the record lacks
        // STEP_HYDM or STEP_SCDM. Otherwise it returns whatever the conversion returns, with both
        // buffers passed in to receive the quote market and code.
        if(marketId == null || contractId == null){
            return 0;
        }
        int ret = -1;
        String code = record.getAsString(PbSTEPDefine.STEP_HYDM);
        String jymarket = record.getAsString(PbSTEPDefine.STEP_SCDM);
        if(TextUtils.isEmpty(code) || TextUtils.isEmpty(jymarket)){
            return 0;
        }

        ret = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(jymarket, code, marketId, contractId);

        return ret;
    }

    public static int getMarketReservedDecimal(int marketId, String code) {
        int decimal = 0;
        // Scans the market's code table linearly and takes PriceDecimal from the first item whose
        // market id and contract code both match. It returns 0 when there is no table or no match.
        PbNameTable nameMarketTable = PbHQDataManager.getInstance().getNameTable((short) marketId);
        if (nameMarketTable == null) {
            return decimal;
        }

        for (int i = 0; i < nameMarketTable.mCodeTableList.size(); i++) {
            PbNameTableItem item = nameMarketTable.mCodeTableList.get(i);
            if (item.MarketID == marketId && item.ContractID.equals(code)) {
                decimal = item.PriceDecimal;
                break;
            }
        }

        return decimal;
    }

    public static String getPrice(JSONObject jsonObject, int reservedDecimal) {
        // A null record gives "----". Otherwise the price is STEP_WTJG, formatted only when
        // reservedDecimal is 0 or more, and a record with no STEP_JGLB returns that price as is.
        String price = null;
        if (jsonObject == null) {
            return "----";
        }

        String priceType = jsonObject.getAsString(PbSTEPDefine.STEP_JGLB);
        price = jsonObject.getAsString(PbSTEPDefine.STEP_WTJG);

        if(reservedDecimal > -1) {
            price = formatWithDigits(price, reservedDecimal);
        }

        if (TextUtils.isEmpty(priceType)) {
            return price;
        }

        String timeCondition = jsonObject.getAsString(PbSTEPDefine.STEP_YXQLX);
        String volumeCondition = jsonObject.getAsString(PbSTEPDefine.STEP_CJLLX);

        // For price type "2", an IOC time condition with volume condition CV appends " FOK", and
        // IOC with AV appends " FAK"; any other combination returns the bare price.
        if (priceType.equalsIgnoreCase(String.valueOf('2'))) {//限定价
            boolean isShouldFill = String.valueOf(PbJYDefine.POBO_TRADE_TC_IOC).equalsIgnoreCase(timeCondition);
            boolean isAllFill = String.valueOf(PbJYDefine.POBO_TRADE_VC_CV).equalsIgnoreCase(volumeCondition);
            if (isShouldFill && isAllFill) {
                return price + " FOK";
            }

            isAllFill = String.valueOf(PbJYDefine.POBO_TRADE_VC_AV).equalsIgnoreCase(volumeCondition);
            if (isShouldFill && isAllFill) {
                return price + " FAK";
            }
            return price;
        } else {
            // Every other non-empty price type shows "市价" and ignores the stored price.
            return "市价";
        }
    }

    public static String roundDecimal(String number) {
        // Keeps only the text before the first dot and never rounds, so "12.9" gives "12" and
        // "-3.7" gives "-3". Empty or non-numeric input gives "----".
        if (TextUtils.isEmpty(number) || !PbTradeDetailUtils.isNumeric(number)) {
            return "----";
        }

        int kPointPosition = -1;
        if ((kPointPosition = number.indexOf(".")) > 0) {
            String[] integers = number.split("\\.");
            return integers[0];
        } else {
            return number;
        }
    }

    public static String calFloatingGain(boolean isLong, String newPrice, String buyAvgPrice, String positionQty, String contractSize) {
        // buyValue holds newPrice and currentValue holds the average price. For a long position
        // the gain is (newPrice − avg) × qty × contract size, with the subtraction reversed for
        // short. For example, long with 105, 100, 2 and 10 gives "100", and short gives "-100".
        // toPlainString avoids exponent notation, and any null or unparsable argument returns
        // "--".
        BigDecimal buyValue = null, currentValue = null, positionValue = null, contractSizeValue = null;
        String floatingGain = "--";
        try {

            buyValue = new BigDecimal(newPrice);

            currentValue = new BigDecimal(buyAvgPrice);

            positionValue = new BigDecimal(positionQty);

            contractSizeValue = new BigDecimal(contractSize);

            BigDecimal floatGainInterval = isLong ? buyValue.subtract(currentValue) : currentValue.subtract(buyValue);

            BigDecimal floatGain = floatGainInterval.multiply(positionValue).multiply(contractSizeValue);

            floatingGain = floatGain.toPlainString();

        } catch (Exception e) {
            return "--";
        }

        return floatingGain;
    }

    public static String calFloatingGain(boolean isLong, String newPrice, String buyAvgPrice, int positionQty, String contractSize) {
        // Uses the same formula as the String overload, but without a try, so a null or unparsable
        // string throws out of this method. The int quantity converts exactly.
        BigDecimal buyValue = new BigDecimal(newPrice);
        BigDecimal currentValue = new BigDecimal(buyAvgPrice);
        BigDecimal positionValue = new BigDecimal(positionQty);
        BigDecimal contractSizeValue = new BigDecimal(contractSize);

        BigDecimal floatGainInterval = isLong ? buyValue.subtract(currentValue) : currentValue.subtract(buyValue);

        BigDecimal floatGain = floatGainInterval.multiply(positionValue).multiply(contractSizeValue);

        String floatingGain = floatGain.toPlainString();

        return floatingGain;
    }

    public static String calShiZhi(boolean isLong, String newPrice, int positionQty, String contractSize) {
        // Returns price × quantity × contract size, negated for a short position; short with "50",
        // 3 and "10" gives "-1500".
        BigDecimal buyValue = new BigDecimal(newPrice);
        BigDecimal positionValue = new BigDecimal(String.valueOf(positionQty));
        BigDecimal contractSizeValue = new BigDecimal(contractSize);

        BigDecimal shiZhi = buyValue.multiply(positionValue).multiply(contractSizeValue);

        BigDecimal shiZhiValue = shiZhi.multiply(new BigDecimal(isLong ? "1" : "-1"));

        String shiZhiValueString = shiZhiValue.toPlainString();

        return shiZhiValueString;
    }

    /**
     * 计算浮动盈亏百分比
     *
     * @param isLong
     * @param lastPrice
     * @param avgPrice
     */
    public static String calFloatingGainPercent(boolean isLong, String lastPrice, String avgPrice) {
        // Returns (last − avg) / avg × 100 for long and (avg − last) / avg × 100 for short. For
        // example, long with 110 against 100 gives "10.00", and short with 95 against 100 gives
        // "5.00". Unparsable strings throw.
        BigDecimal price1 = new BigDecimal(avgPrice);
        // compareTo so that zero with any scale (e.g. "0.00") is caught
        if (price1.compareTo(BigDecimal.ZERO) == 0) {
            return "-";
        }

        BigDecimal price2 = new BigDecimal(lastPrice);

        BigDecimal floatingGainPrice = isLong ? price2.subtract(price1) : price1.subtract(price2);

        BigDecimal bigDecimal = floatingGainPrice.multiply(new BigDecimal(100));
        // The result is rounded to two decimals with HALF_UP, so the string always has exactly two
        // decimal places.
        BigDecimal result = bigDecimal.divide(price1, 2, BigDecimal.ROUND_HALF_UP);
        return result.toPlainString();
    }


}
