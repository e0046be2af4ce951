/*
 * Static helpers for the contract detail screen, holding no state between calls.
 * processHistoryMinutesKLine groups minute K-line bars from one trading day into longer bars. The
 * icon getters pick a normal or black-theme drawable each time they are called. Several methods
 * read or write settings under the "MySettingConfig" preference group. getJzFlagStr builds a
 * position label text. The change*TimeZone methods rewrite times in place to local time for quote,
 * trend, K-line and deal data, but only for markets where PbDataTools.isWPMarket is true.
 */
package com.galrero.pbmobile.stockdetail.util;

import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.constants.PbAppConstants;
import com.galrero.pbmobile.settings.bean.PbChoiceItem;
import com.galrero.uimanager.data.PbDealRecord;
import com.galrero.uimanager.data.PbKLineRecord;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTrendRecord;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbKDateTools;
import com.galrero.uimanager.data.tools.PbTimeZone;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.data.tools.PbSTEPDefine;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import net.minidev.json.JSONObject;

public class PbContractDetailUtil {
    /**
     * 历史分钟K线合并
     */
    public static ArrayList<PbKLineRecord> processHistoryMinutesKLine(ArrayList<PbKLineRecord> kDatas, int viewType, PbStockRecord stockRecord) {
        if (kDatas == null || kDatas.size() <= 0 || stockRecord == null) return null;// 空数据直接退出
        // Each merged bar takes this many source bars, e.g. viewType 10 gives 6; any other viewType leaves
        // 1, so bars are copied without merging.
        int merge = 1;
        switch (viewType) {
            case PbViewTools.VIEW_KLINE_3M:
            case PbViewTools.VIEW_KLINE_15M:
                merge = 3;
                break;
            case PbViewTools.VIEW_KLINE_30M:
                merge = 6;
                break;
            case PbViewTools.VIEW_KLINE_120M:
            case PbViewTools.VIEW_KLINE_10M:
                merge = 2;
                break;
            case PbViewTools.VIEW_KLINE_240M:
                merge = 4;
                break;
        }

        ArrayList<PbKLineRecord> kLineDatasTemp = new ArrayList<>();

        // The group is built in a copy of the first bar, so any field not assigned in the loop
        // keeps that bar's value for the whole group.
        PbKLineRecord tmpKData = new PbKLineRecord();
        tmpKData.Copy(kDatas.get(0));

        //成交量从0开始累加
        tmpKData.volume = 0;
        tmpKData.amount = 0;
        tmpKData.volSell = 0;

        int mergeIndex = 0;
        int size = kDatas.size();

        // Trace with merge 2 and bars A, B, C from one day. At i=0, A joins its copy and
        // mergeIndex becomes 1. At i=1, B joins and mergeIndex becomes 2. At i=2, mergeIndex is
        // not below 2, so A+B is added, C starts the next group, and C is added as the last bar.
        // The result is [A+B, C].
        for (int i = 0; i < size; i++) {
            // 同一交易日且合并数未到达时合并
            if ((PbKDateTools.same_trade_day(tmpKData, kDatas.get(i), stockRecord)) && (mergeIndex < merge)) {
                mergeIndex++;
                tmpKData.date = kDatas.get(i).date;
                tmpKData.time = kDatas.get(i).time;
                tmpKData.close = kDatas.get(i).close;
                tmpKData.clearPrice = kDatas.get(i).clearPrice;// 结算价
                tmpKData.ccl = kDatas.get(i).ccl;// 总持仓
                // high and low widen across the group, while close, settlement price, open
                // interest and the raise/fall counts take the latest bar's value.
                tmpKData.high = Math.max(tmpKData.high, kDatas.get(i).high);// 最高价：最大值
                tmpKData.low = Math.min(tmpKData.low, kDatas.get(i).low);// 最低价：最小值
                tmpKData.volume = tmpKData.volume + kDatas.get(i).volume;
                tmpKData.volSell = tmpKData.volSell + kDatas.get(i).volSell;
                tmpKData.amount = tmpKData.amount + kDatas.get(i).amount;
                tmpKData.raiseNum = kDatas.get(i).raiseNum;//上涨家数
                tmpKData.fallNum = kDatas.get(i).fallNum;//下跌家数
            } else {
                kLineDatasTemp.add(tmpKData);
                // The next group starts from the input record itself, not a copy, so later merges
                // in that group write their totals into that element of kDatas.
                tmpKData = kDatas.get(i); // 初始新保存对象
                mergeIndex = 1;
            }
            // The check runs after each step, so the last group is always added on the final
            // index. This covers both a still-open group and a bar that has just started a new
            // one.
            if (i >= size - 1) {
                kLineDatasTemp.add(tmpKData);
            }
        }

        return kLineDatasTemp;
    }

    /**
     * 添加自选按钮 图标
     */
    public static int getAddSelfBtnResId() {
        // Like every icon getter below, this reads the theme on each call and returns the
        // black-theme drawable only when isBlackTheme is true. Nothing is cached, so a caller gets
        // the current theme's icon after a switch.
        boolean isBlackTheme =
                PbThemeManager.getInstance().isBlackTheme();
        int addSelfResId = R.drawable.pb_detail_add_self;
        if (isBlackTheme) {
            addSelfResId = R.drawable.pb_detail_add_self_black;
        }
        return addSelfResId;
    }

    /**
     * 更多 按钮 图标
     */
    public static int getMoreBtnResId() {
        boolean isBlackTheme =
                PbThemeManager.getInstance().isBlackTheme();
        int moreResId = R.drawable.pb_detail_bottom_more;
        if (isBlackTheme) {
            moreResId = R.drawable.pb_detail_bottom_more_black;
        }
        return moreResId;
    }

    /**
     * 删除自选按钮 图标
     */
    public static int getDeleteSelfBtnResId() {
        boolean isBlackTheme =
                PbThemeManager.getInstance().isBlackTheme();
        int deleteSelfResId = R.drawable.pb_detail_button_delete_btn;
        if (isBlackTheme) {
            deleteSelfResId = R.drawable.pb_detail_button_delete_btn_black;
        }
        return deleteSelfResId;
    }

    /**
     * 交易 按钮 图标
     */
    public static int getTradeBtnResId() {
        boolean isBlackTheme =
                PbThemeManager.getInstance().isBlackTheme();
        int tradeResId = R.drawable.pb_detail_jy_icon;
        if (isBlackTheme) {
            tradeResId = R.drawable.pb_detail_jy_icon_black;
        }
        return tradeResId;
    }

    /**
     * 分享 按钮 图标
     */
    public static int getShareBtnResId() {
        boolean isBlackTheme =
                PbThemeManager.getInstance().isBlackTheme();
        int shareResId = R.drawable.pb_hq_detail_share_button;
        if (isBlackTheme) {
            shareResId = R.drawable.pb_hq_detail_share_button_black;
        }
        return shareResId;
    }

    /**************************************************************
     *
     * 更多按钮 弹窗样式
     *
     **************************************************************/

    /**
     * 更多菜单中 删除自选按钮 图标
     */
    public static int getMoreDeleteSelfBtnResId() {
        boolean isBlackTheme =
                PbThemeManager.getInstance().isBlackTheme();
        int moreDeleteSelfResId = R.drawable.pb_detail_bottom_pop_delete_self;
        if (isBlackTheme) {
            moreDeleteSelfResId = R.drawable.pb_detail_bottom_pop_delete_self_black;
        }
        return moreDeleteSelfResId;
    }

    /**
     * 更多菜单中 设条件单按钮 图标
     */
    public static int getMoreTJDBtnResId() {
        boolean isBlackTheme =
                PbThemeManager.getInstance().isBlackTheme();
        int TJDResId = R.drawable.pb_hq_detail_tiaojiandan_selector;
        if (isBlackTheme) {
            TJDResId = R.drawable.pb_hq_detail_tiaojiandan_selector_black;
        }
        return TJDResId;
    }

    /**
     * 更多菜单中 预警 按钮 图标
     */
    public static int getMoreAlertBtnResId() {
        boolean isBlackTheme =
                PbThemeManager.getInstance().isBlackTheme();
        int alertResId = R.drawable.pb_hq_detail_yujing_selector;
        if (isBlackTheme) {
            alertResId = R.drawable.pb_hq_detail_yujing_selector_black;
        }
        return alertResId;
    }

    /**
     * 更多菜单 背景
     */
    public static int getMoreBackgroundResId() {
        boolean isBlackTheme =
                PbThemeManager.getInstance().isBlackTheme();
        int resId = R.drawable.pb_bottom_menu_bg;
        if (isBlackTheme) {
            resId = R.drawable.pb_bottom_menu_bg_black;
        }
        return resId;
    }

    /**
     * 横屏 添加自选按钮 图标
     */
    public static int getLandscapeAddSelfBtnResId() {
        boolean isBlackTheme =
                PbThemeManager.getInstance().isBlackTheme();
        int addSelfResId = R.drawable.pb_hq_detail_landscape_add_self;
        if (isBlackTheme) {
            addSelfResId = R.drawable.pb_hq_detail_landscape_add_self_black;
        }
        return addSelfResId;
    }

    /**
     * 横屏 删除自选按钮 图标
     */
    public static int getLandscapeDeleteSelfBtnResId() {
        boolean isBlackTheme =
                PbThemeManager.getInstance().isBlackTheme();
        int deleteSelfResId = R.drawable.pb_hq_detail_landscape_delete_self;
        if (isBlackTheme) {
            deleteSelfResId = R.drawable.pb_hq_detail_landscape_delete_self_black;
        }
        return deleteSelfResId;
    }

    /**
     * 横屏 交易按钮 图标
     */
    public static int getLandscapeTradeBtnResId() {
        boolean isBlackTheme =
                PbThemeManager.getInstance().isBlackTheme();
        int tradeResId = R.drawable.pb_hq_detail_landscape_trade;
        if (isBlackTheme) {
            tradeResId = R.drawable.pb_hq_detail_landscape_trade_black;
        }
        return tradeResId;
    }

    /**************************************************************
     *
     * 快买快卖
     *
     **************************************************************/

    /**
     * 获取快买快卖项图片
     */
    public static int getKMKMPopItemResId() {
        boolean isBlackTheme =
                PbThemeManager.getInstance().isBlackTheme();
        int tradeResId = R.drawable.pb_quick_trade_btn_selector;
        if (isBlackTheme) {
            tradeResId = R.drawable.pb_quick_trade_btn_selector_black;
        }
        return tradeResId;
    }

    /**************************************************************
     *
     * 持仓标识
     *
     **************************************************************/

    /**
     * 持仓 qi 标识图标
     */
    public static int getQiIconResId() {
        boolean isBlackTheme =
                PbThemeManager.getInstance().isBlackTheme();
        int tradeResId = R.drawable.pb_position_qi;
        if (isBlackTheme) {
            tradeResId = R.drawable.pb_position_qi_black;
        }
        return tradeResId;
    }

    /**
     * 持仓 bao 标识图标
     */
    public static int getBaoIconResId() {
        boolean isBlackTheme =
                PbThemeManager.getInstance().isBlackTheme();
        int tradeResId = R.drawable.pb_position_bao;
        if (isBlackTheme) {
            tradeResId = R.drawable.pb_position_bao_black;
        }
        return tradeResId;
    }

    /**
     * 持仓 bei 标识图标
     */
    public static int getBeiIconResId() {
        boolean isBlackTheme =
                PbThemeManager.getInstance().isBlackTheme();
        int tradeResId = R.drawable.pb_position_bei;
        if (isBlackTheme) {
            tradeResId = R.drawable.pb_position_bei_black;
        }
        return tradeResId;
    }

    /**
     * Returns "----" when marketCode is empty or jsonObject is null. Otherwise it joins a
     * direction word with an optional suffix. For example, isBK true, isQQ false, a market where
     * IsTradeMarketSupportPingJin is true, and STEP_CCRQ "1" give "多今".
     */
    public static String getJzFlagStr(boolean isBK, boolean isQQ, String marketCode, JSONObject jsonObject) {
        if (TextUtils.isEmpty(marketCode) || jsonObject == null) {
            return "----";
        }

        boolean isPingjin = PbTradeData.IsTradeMarketSupportPingJin(marketCode);

        String jzFlagStr;

        // isQQ chooses between the two word pairs, and isBK then picks the first word of that
        // pair.
        if (isQQ) {
            jzFlagStr = isBK ? "权利" : "义务";
        } else {
            jzFlagStr = isBK ? "多" : "空";
        }

        String value503Str = "";

        if (isPingjin) {
            String value503 = jsonObject.getAsString(PbSTEPDefine.STEP_CCRQ);
            // A missing STEP_CCRQ value falls back to 2 and so gives "昨". Any value other than 1
            // or 2 adds no suffix.
            int value503Int = 2;
            if (value503 != null) {
                value503Int = PbSTD.StringToInt(value503);
            }

            if (value503Int == 2) {
                value503Str = "昨";
            } else if (value503Int == 1) {
                value503Str = "今";
            }
        }

        jzFlagStr += value503Str;

        return jzFlagStr;
    }

    /**
     * 获取中高低价 配置
     *
     * @return boolean 是否打开此设置
     */
    public static boolean isBandHighLowPriceOpen() {
        // Defaults to true, so the setting counts as on until a false value is stored.
        return PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "BandHighLowPriceSetting", true);
    }

    /**
     * 获取 中高低 配置的 涨幅值
     *
     * @return int 涨幅值
     */
    public static int getBandHighLowPriceBandRate() {
        // Falls back to PbAppConstants.DEFAULT_BAND_RATE when no rate has been saved.
        return PbPreferenceEngine.getInstance().getInt("MySettingConfig", "band_highlow_rate_value", PbAppConstants.DEFAULT_BAND_RATE);
    }

    /**
     * 保存K线图缩放后的K线总宽度
     */
    public static void saveKLineWidthAfterScale(int klineTotalWidth) {
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "PREF_KEY_KLINE_SCALE_WIDTH", klineTotalWidth);
    }

    /**
     * 获取K线图缩放后的K线总宽度
     */
    public static int getKLineWidthAfterScale() {
        // Falls back to 0x0f until saveKLineWidthAfterScale has stored a width under the same key.
        return PbPreferenceEngine.getInstance().getInt("MySettingConfig", "PREF_KEY_KLINE_SCALE_WIDTH", 0x0f);
    }

    /**
     * 开启横屏详情下边的买卖盘和tab视图
     */
    public static void openLandscapeSubView() {
        // openLandscapeSubView and closeLandscapeSubView write the same key that
        // isLandscapeSubViewShow reads.
        PbPreferenceEngine.getInstance()
                .saveBoolean("MySettingConfig",
                        "PREF_KEY_IS_LANDSCAPE_SUBVIEW_SHOW", true);
    }

    /**
     * 关闭横屏详情下边的买卖盘和tab视图
     */
    public static void closeLandscapeSubView() {
        PbPreferenceEngine.getInstance()
                .saveBoolean("MySettingConfig",
                        "PREF_KEY_IS_LANDSCAPE_SUBVIEW_SHOW", false);
    }

    /**
     * 获取是否显示横屏详情下边的买卖盘和tab视图
     *
     * @return 是否显示开关
     */
    public static boolean isLandscapeSubViewShow() {
        // Defaults to true, so the landscape sub view shows until closeLandscapeSubView has run.
        return PbPreferenceEngine.getInstance()
                .getBoolean("MySettingConfig",
                        "PREF_KEY_IS_LANDSCAPE_SUBVIEW_SHOW", true);
    }

    public static String getLineTradePrice() {
        // The saved id is matched against the item ids ignoring case. The first match supplies the
        // returned name and is saved back with the item's own spelling of the id.
        String currentPriceId = PbLineTradeUtil.getDefaultWTPrice();
        ArrayList<PbChoiceItem> priceItems = PbLineTradeUtil.getPriceItems();
        // This text is returned when no item matches the saved id. In that case nothing is saved.
        String currentPriceDesp = "画线价(触发价)";
        for (PbChoiceItem item : priceItems) {
            if (item.itemId.equalsIgnoreCase(currentPriceId)) {
                currentPriceDesp = item.itemName;
                PbLineTradeUtil.setDefaultWTPrice(item.itemId);
                break;
            }
        }
        return currentPriceDesp;
    }

    /****************** 时区转换 ********************/

    public static void changeTrendTimeZone(PbStockRecord stockRecord, ArrayList<PbTrendRecord> trendData) {

        if (stockRecord == null ||
                stockRecord.HQRecord == null ||
                trendData == null) {
            return;
        }

        if (PbDataTools.isWPMarket(stockRecord.HQRecord.MarketID)) { // 外盘市场需转换为本地时区时间
            // The formatter is used both ways: it parses the numeric date into a Date and then
            // formats that Date back into an int.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");

            for (int i = 0; i < trendData.size(); i++) { // 处理分时数据
                PbTrendRecord trendRecord = trendData.get(i);
                // The int date is read as yyyyMMdd, so for example 20240105 becomes "20240105".
                String dayStr = String.valueOf(trendRecord.date);
                if (!TextUtils.isEmpty(dayStr)) {
                    try {
                        Date date = dateFormat.parse(dayStr);
                        if (date != null) {
                            // The converted time is stored first. The date is then rewritten from
                            // the same Date object, so a day shift that getZoneTime applies to it
                            // carries into the record; otherwise the same date is written back.
                            trendRecord.time = PbDataTools.getZoneTime(stockRecord.HQRecord.MarketID, trendRecord.time, PbTimeZone.ENUM_LOCAL_TIME_FORMAT.LOCAL_TIME_FORMAT_HHMM, false, date);
                            trendRecord.date = Integer.parseInt(dateFormat.format(date));
                        }
                    } catch (Exception e) { // 若日期数据解析异常
                        PbLog.e("TimeZone", "change trend line daylight time zone error");
                    }
                }
            }
        }
    }

    /**
     * Follows the same steps as changeTrendTimeZone, but K-line times are converted in HHMMSS form
     * instead of HHMM.
     */
    public static void changeKLineTimeZone(PbStockRecord stockRecord, ArrayList<PbKLineRecord> klineData) {

        if (stockRecord == null ||
                stockRecord.HQRecord == null ||
                klineData == null) {
            return;
        }

        if (PbDataTools.isWPMarket(stockRecord.HQRecord.MarketID)) { // 外盘市场需转换为本地时区时间
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");

            for (int i = 0; i < klineData.size(); i++) { // 处理K线数据
                PbKLineRecord kLineRecord = klineData.get(i);
                String dayStr = String.valueOf(kLineRecord.date);
                if (!TextUtils.isEmpty(dayStr)) {
                    try {
                        Date date = dateFormat.parse(dayStr);
                        if (date != null) {
                            // The date is written back after the time for the same reason as in
                            // changeTrendTimeZone.
                            kLineRecord.time = PbDataTools.getZoneTime(stockRecord.HQRecord.MarketID, kLineRecord.time, PbTimeZone.ENUM_LOCAL_TIME_FORMAT.LOCAL_TIME_FORMAT_HHMMSS, false, date);
                            kLineRecord.date = Integer.parseInt(dateFormat.format(date));
                        }
                    } catch (Exception e) { // 若日期数据解析异常
                        PbLog.e("TimeZone", "change kline daylight time zone error");
                    }
                }
            }
        }
    }

    /**
     * Converts the quote's update time and then every trading session boundary, but only if the
     * update date parses. A parse failure leaves the sessions as they were.
     */
    public static void changeStockTimeZone(PbStockRecord stockData) {

        if (stockData == null ||
                stockData.HQRecord == null) {
            return;
        }

        if (PbDataTools.isWPMarket(stockData.HQRecord.MarketID)) { // 外盘市场需转换为本地时区时间
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");

            String dayStr = String.valueOf(stockData.HQRecord.nUpdateDate);
            if (!TextUtils.isEmpty(dayStr)) {
                try {
                    Date date = dateFormat.parse(dayStr);
                    if (date != null) {
                        // The update time uses the finer HHMMSSSSS format. The session boundaries
                        // below are HHMM values converted with a null date.
                        stockData.HQRecord.nUpdateTime = PbDataTools.getZoneTime(stockData.HQRecord.MarketID, stockData.HQRecord.nUpdateTime, PbTimeZone.ENUM_LOCAL_TIME_FORMAT.LOCAL_TIME_FORMAT_HHMMSSSSS, false, date);
                        stockData.HQRecord.nUpdateDate = Integer.parseInt(dateFormat.format(date));

                        for (int i = 0; i < stockData.TradeFields; i++) {
                            // The converted values are cast to short, because Start and End are
                            // short arrays indexed 0 to TradeFields-1.
                            stockData.Start[i] = (short) PbDataTools.getZoneTime(stockData.HQRecord.MarketID, stockData.Start[i], PbTimeZone.ENUM_LOCAL_TIME_FORMAT.LOCAL_TIME_FORMAT_HHMM, false, null);
                            stockData.End[i] = (short) PbDataTools.getZoneTime(stockData.HQRecord.MarketID, stockData.End[i], PbTimeZone.ENUM_LOCAL_TIME_FORMAT.LOCAL_TIME_FORMAT_HHMM, false, null);
                        }

                        // 最后一个交易时段结束时间超过48:00时, 所有时段减去24小时
                        if (stockData.TradeFields > 0 && stockData.End[stockData.TradeFields - 1] > 2400 * 2) {
                            for (int i = 0; i < stockData.TradeFields; i++) {
                                stockData.Start[i] -= 2400;
                                stockData.End[i] -= 2400;
                            }
                        }
                    }
                } catch (Exception e) { // 若日期数据解析异常
                    PbLog.e("TimeZone", "change hq push daylight time zone error");
                }
            }
        }
    }

    public static void changeDetailTimeZone(PbStockRecord stockRecord, ArrayList<PbDealRecord> dealData) {

        if (stockRecord == null ||
                stockRecord.HQRecord == null ||
                dealData == null) {
            return;
        }

        if (PbDataTools.isWPMarket(stockRecord.HQRecord.MarketID)) { // 外盘市场需转换为本地时区时间

            for (int i = 0; i < dealData.size(); i++) {  // 处理逐笔成交数据, 按今日日期转换
                PbDealRecord dealRecord = dealData.get(i);
                // Only the time field changes. Each record is converted against a Date created at
                // that moment, not against a stored date.
                dealRecord.time = PbDataTools.getZoneTime(stockRecord.HQRecord.MarketID, dealRecord.time, PbTimeZone.ENUM_LOCAL_TIME_FORMAT.LOCAL_TIME_FORMAT_HHMMSS, false, new Date());
            }
        }
    }
}
