/*
 * Holds the view-type codes for the multi-column self-stock screen and the column count saved in
 * preferences. The type tests delegate to PbViewTools, and the column count is read and written
 * under one config name and key.
 */
package com.galrero.pbmobile.selfstock.multicolumn;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.uimanager.data.tools.PbViewTools;

/**
 * 多列自选股界面的设置：视图类型和列数。
 */
public class PbMultiColumnSettings {

    /**
     * Codes passed to the adapter and data manager as view types; getColumns lists them in
     * radio-button order.
     */
    public static final int TREND_TYPE = 2;
    public static final int KLINE_TYPE_DAY = 3;
    public static final int KLINE_TYPE_ONE_MIN = 6;
    public static final int KLINE_TYPE_FIVE_MIN = 8;
    public static final int KLINE_TYPE_FIFTEEN_MIN = 9;
    /**
     * Returned by getDefaultColumns when no count has been saved.
     */
    private static final int DEFAULT_COLUMNS = 2;

    /**
     * @return 各选项对应的视图类型
     */
    public static int[] getColumns() {
        // A new array is built on each call, so a caller's changes affect no other caller.
        return new int[]{TREND_TYPE, KLINE_TYPE_DAY, KLINE_TYPE_ONE_MIN, KLINE_TYPE_FIVE_MIN, KLINE_TYPE_FIFTEEN_MIN};
    }

    /**
     * 根据type判断显示的是否是分时
     */
    public static boolean isTrendView(int viewType) {
        return PbViewTools.isTrendViewType(viewType);
    }

    /**
     * 根据type判断显示的是否是K线
     */
    public static boolean isKLineView(int viewType) {
        return PbViewTools.isKLineViewType(viewType);
    }

    /**
     * 根据type判断是否是衍生K线类型
     */
    public static boolean isKLineDerived(int viewType) {
        return PbViewTools.isDerivedKLineType(viewType);
    }

    /**
     * 读取配置中默认的列数
     */
    public static int getDefaultColumns() {
        // Reads the same key saveColumns writes, falling back to 2 columns.
        return PbPreferenceEngine.getInstance().getInt("MySettingConfig", "SelfStock_MultiColumn_NUM", DEFAULT_COLUMNS);
    }

    public static void saveColumns(int columnCount) {
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "SelfStock_MultiColumn_NUM", columnCount);
    }
}
