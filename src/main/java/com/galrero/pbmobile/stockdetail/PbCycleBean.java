/*
 * Pairs a numeric chart view type with a display label, looked up once in the constructor from a
 * static table keyed by PbViewTools view constants.
 */
package com.galrero.pbmobile.stockdetail;

import com.galrero.uimanager.data.tools.PbViewTools;
import java.util.HashMap;

public class PbCycleBean {
    public int viewType;
    public String viewTypeString;
    /**
     * Shared static table from view type to label. The two intraday trend constants map to the
     * same label, so labels are not unique. A view type missing from the table gives a null
     * viewTypeString.
     */
    public static HashMap<Integer, String> typeMap = new HashMap<>();

    static {
        typeMap.put(PbViewTools.VIEW_GAINLOSSVIEW, "盈亏分析");
        typeMap.put(PbViewTools.VIEW_TRENDLINE, "分时");
        typeMap.put(PbViewTools.VIEW_TRENDLINE_DAY, "分时");
        typeMap.put(PbViewTools.VIEW_TRENDLINE5, "5日");
        typeMap.put(PbViewTools.VIEW_KLINE_DAY, "日K");
        typeMap.put(PbViewTools.VIEW_KLINE_WEEK, "周K");
        typeMap.put(PbViewTools.VIEW_KLINE_MONTH, "月K");
        typeMap.put(PbViewTools.VIEW_KLINE_SEASON, "季K");
        typeMap.put(PbViewTools.VIEW_KLINE_YEAR, "年K");
        typeMap.put(PbViewTools.VIEW_KLINE_1M, "1分钟");
        typeMap.put(PbViewTools.VIEW_KLINE_3M, "3分钟");
        typeMap.put(PbViewTools.VIEW_KLINE_5M, "5分钟");
        typeMap.put(PbViewTools.VIEW_KLINE_10M, "10分钟");
        typeMap.put(PbViewTools.VIEW_KLINE_15M, "15分钟");
        typeMap.put(PbViewTools.VIEW_KLINE_30M, "30分钟");
        typeMap.put(PbViewTools.VIEW_KLINE_60M, "60分钟");
        typeMap.put(PbViewTools.VIEW_KLINE_120M, "120分钟");
        typeMap.put(PbViewTools.VIEW_KLINE_240M, "240分钟");
        typeMap.put(PbViewTools.VIEW_KLINE_BIAODI, "标的");
    }

    public PbCycleBean(int viewType) {
        this.viewType = viewType;
        this.viewTypeString = typeMap.get(viewType);
    }

    /**
     * True only for the two intraday trend view types, the same two that share one label in
     * typeMap.
     */
    public static boolean isQHTrendView(int viewType) {
        return (viewType == PbViewTools.VIEW_TRENDLINE || viewType == PbViewTools.VIEW_TRENDLINE_DAY);
    }
}
