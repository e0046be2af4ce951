package com.galrero.pbmobile.stockdetail;

import com.galrero.uimanager.data.tools.PbViewTools;
import java.util.HashMap;

/**
 * Holds one chart cycle: its numeric view type and the display label looked up from typeMap.
 */
public class PbCycleBean {
    public int viewType;
    public String viewTypeString;
    /**
     * Shared lookup from view type to label; several types can share a label, as 2 and 21 do.
     */
    public static HashMap<Integer, String> typeMap = new HashMap<>();

    static {
        typeMap.put(1, "盈亏分析");
        typeMap.put(2, "分时");
        typeMap.put(21, "分时");
        typeMap.put(20, "5日");
        typeMap.put(3, "日K");
        typeMap.put(4, "周K");
        typeMap.put(5, "月K");
        typeMap.put(16, "季K");
        typeMap.put(17, "年K");
        typeMap.put(6, "1分钟");
        typeMap.put(7, "3分钟");
        typeMap.put(8, "5分钟");
        typeMap.put(15, "10分钟");
        typeMap.put(9, "15分钟");
        typeMap.put(10, "30分钟");
        typeMap.put(11, "60分钟");
        typeMap.put(12, "120分钟");
        typeMap.put(13, "240分钟");
        typeMap.put(14, "标的");
    }

    public PbCycleBean(int viewType) {
        this.viewType = viewType;
        // A type missing from typeMap leaves viewTypeString null.
        this.viewTypeString = typeMap.get(viewType);
    }

    /**
     * True for exactly the two trend view types, 2 and 21.
     */
    public static boolean isQHTrendView(int viewType) {
        return (viewType == PbViewTools.VIEW_TRENDLINE || viewType == PbViewTools.VIEW_TRENDLINE_DAY);
    }
}
