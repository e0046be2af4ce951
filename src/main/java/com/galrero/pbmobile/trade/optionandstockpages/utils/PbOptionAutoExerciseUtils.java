/*
 * Constant tables and lookups for configuring automatic option exercise at expiry.
 * getJygtByPPFType maps a PPF type string to one of four JYGT_ codes, and each code has a parallel
 * pair of arrays listing the strategy scopes and strategy types offered for it. The index
 * constants address the parallel market and option-type arrays. The switch-based helpers turn
 * strategy or scope codes into display names, a prefix word and a percent flag, and codes outside
 * their cases give an empty string or false.
 */
package com.galrero.pbmobile.trade.optionandstockpages.utils;

import com.galrero.commutils.strbuf.PbSTD;

import java.util.ArrayList;

public class PbOptionAutoExerciseUtils {
    public static final int STRATEGY_TYPE_100 = 100;// 实值深度百分比
    public static final int STRATEGY_TYPE_101 = 101;// 每股实值
    public static final int STRATEGY_TYPE_102 = 102;// 每股盈利
    public static final int STRATEGY_TYPE_103 = 103;// 每股盈利百分比
    public static final int STRATEGY_TYPE_104 = 104;// 每股亏损百分比
    public static final int STRATEGY_TYPE_105 = 105;// 相对实值深度百分比
    public static final int STRATEGY_TYPE_106 = 106;// 相对实值深度百分比2
    public static final int STRATEGY_TYPE_107 = 107;// 每张盈利

    public static final int STRATEGY_SCOPE_HYLX = 1;// 合约类型
    public static final int STRATEGY_SCOPE_BDLX = 2;// 标的类型
    public static final int STRATEGY_SCOPE_BDDM = 3;// 标的代码
    public static final int STRATEGY_SCOPE_HYDM = 4;// 合约代码
    public static final int STRATEGY_SCOPE_ZH = 5;// 账户
    public static final int STRATEGY_SCOPE_QBHY = 6;// 全部合约

    public static final int JYGT_HengSheng = 1;//恒生
    public static final int JYGT_DingDian = 2;//鼎点
    public static final int JYGT_JinShiDa = 3;//金石达
    public static final int JYGT_JinZheng = 4;//金证系列

    public static final int OPTION_TYPE_GOU_INDEX = 0;//购
    public static final int OPTION_TYPE_GU_INDEX = 1;//沽

    public static final int MARKET_SHQQ_INDEX = 0;//上海期权
    public static final int MARKET_SZQQ_INDEX = 1;//深圳期权

    /**
     * sMarketCodes and sMarketNames are parallel arrays indexed by MARKET_SHQQ_INDEX and
     * MARKET_SZQQ_INDEX; getMarketCode and getMarketName repeat the same literals instead of
     * reading these arrays, so a change must be made in both places.
     */
    public static final String[] sMarketCodes = {"SHQQ-A", "SZQQ-A"};
    public static final String[] sMarketNames = {"上海股票期权", "深圳股票期权"};
    /**
     * One scope array and one strategy array exist per JYGT_ code and are tied to it only by their
     * suffix; nothing in this class selects them by code.
     */
    public static final int[] sStrategyScopes_HengSheng = {STRATEGY_SCOPE_HYDM, STRATEGY_SCOPE_QBHY};
    public static final int[] sStrategyScopes_DingDian = {STRATEGY_SCOPE_HYDM, STRATEGY_SCOPE_BDDM, STRATEGY_SCOPE_ZH};
    public static final int[] sStrategyScopes_JinShiDa = {STRATEGY_SCOPE_ZH};
    public static final int[] sStrategyScopes_JinZheng = {STRATEGY_SCOPE_HYLX, STRATEGY_SCOPE_HYDM};
    public static final int[] sStrategys_HengSheng = {STRATEGY_TYPE_100, STRATEGY_TYPE_101, STRATEGY_TYPE_102,
            STRATEGY_TYPE_103, STRATEGY_TYPE_104, STRATEGY_TYPE_107};
    public static final int[] sStrategys_DingDian = {STRATEGY_TYPE_100, STRATEGY_TYPE_101, STRATEGY_TYPE_102,
            STRATEGY_TYPE_103};
    public static final int[] sStrategys_JinShiDa = {STRATEGY_TYPE_100};
    public static final int[] sStrategys_JinZheng = {STRATEGY_TYPE_100, STRATEGY_TYPE_101, STRATEGY_TYPE_105,
            STRATEGY_TYPE_106};

    /**
     * Parallel arrays indexed by OPTION_TYPE_GOU_INDEX and OPTION_TYPE_GU_INDEX, so the code and
     * its display name share a position.
     */
    public static final String[] sOptionTypes = {"C", "P"};
    public static final String[] sOptionTypeNames = {"认购", "认沽"};

    public static final int TOGGLE_CLOSE = 0;// 到期行权开关关闭
    public static final int TOGGLE_OPEN = 1;// 到期行权开关打开
    public static final int TOGGLE_CHANGE = 2;// 到期行权开关切换

    /**
     * Comparison ignores case; "102" and "105" both map to code 4, and any other value, including
     * null, returns -1.
     */
    public static int getJygtByPPFType(String ppfType) {
        if ("101".equalsIgnoreCase(ppfType)) {
            return JYGT_HengSheng;
        } else if ("104".equalsIgnoreCase(ppfType)) {
            return JYGT_DingDian;
        } else if ("103".equalsIgnoreCase(ppfType)) {
            return JYGT_JinShiDa;
        } else if ("102".equalsIgnoreCase(ppfType) || "105".equalsIgnoreCase(ppfType)) {
            return JYGT_JinZheng;
        }
        return -1;
    }

    /**
     * Builds a new list on each call, so callers can change it without touching the shared array.
     */
    public static ArrayList<String> getMarketNames() {
        ArrayList<String> names = new ArrayList<>();
        for (int i = 0; i < sMarketNames.length; i++) {
            names.add(sMarketNames[i]);
        }
        return names;
    }

    public static ArrayList<String> getOptionTypeNames() {
        ArrayList<String> names = new ArrayList<>();
        for (int i = 0; i < sOptionTypeNames.length; i++) {
            names.add(sOptionTypeNames[i]);
        }
        return names;
    }

    /**
     * The string is parsed as a double and truncated to int, so "101.9" resolves the same as 101.
     */
    public static String getStrategyName(String ppfType) {
        return getStrategyName((int) PbSTD.StringToDouble(ppfType));
    }

    public static boolean isStrategyPercent(String ppfType) {
        return isStrategyPercent((int) PbSTD.StringToDouble(ppfType));
    }

    /**
     * Index 0 gives the first code and 1 the second; any other index gives an empty string.
     */
    public static String getMarketCode(int index) {
        String code = "";
        if (index == MARKET_SHQQ_INDEX) {
            code = "SHQQ-A";
        } else if (MARKET_SZQQ_INDEX == index) {
            code = "SZQQ-A";
        }
        return code;
    }

    public static String getMarketName(int index) {
        String name = "";
        if (index == MARKET_SHQQ_INDEX) {
            name = "上海股票期权";
        } else if (MARKET_SZQQ_INDEX == index) {
            name = "深圳股票期权";
        }
        return name;
    }

    /**
     * Groups strategies by prefix word: 100, 101, 105 and 106 share the first, 102, 103 and 107
     * the second, 104 has the third, and unknown codes give an empty string.
     */
    public static String getPrefixByStrategy(int strategyType) {
        String prefix = "";
        switch (strategyType) {
            case STRATEGY_TYPE_100:
            case STRATEGY_TYPE_101:
            case STRATEGY_TYPE_105:
            case STRATEGY_TYPE_106:
                prefix = "实值";
                break;
            case STRATEGY_TYPE_102:
            case STRATEGY_TYPE_103:
            case STRATEGY_TYPE_107:
                prefix = "盈利";
                break;
            case STRATEGY_TYPE_104:
                prefix = "亏损";
                break;
            default:
                break;
        }
        return prefix;
    }

    public static String getStrategyName(int ppfType) {
        String name = "";
        switch (ppfType) {
            case STRATEGY_TYPE_100:
                name = "实值深度百分比";
                break;
            case STRATEGY_TYPE_101:
                name = "每股实值";
                break;
            case STRATEGY_TYPE_102:
                name = "每股盈利";
                break;
            case STRATEGY_TYPE_103:
                name = "每股盈利百分比";
                break;
            case STRATEGY_TYPE_104:
                name = "每股亏损百分比";
                break;
            case STRATEGY_TYPE_105:
                name = "相对实值深度百分比";
                break;
            case STRATEGY_TYPE_106:
                name = "相对实值深度百分比2";
                break;
            case STRATEGY_TYPE_107:
                name = "每张盈利";
                break;
            default:
                break;
        }
        return name;
    }

    public static String getStrategyScopeName(int ppfType) {
        String name = "";
        switch (ppfType) {
            case STRATEGY_SCOPE_BDDM:
                name = "证券代码";
                break;
            case STRATEGY_SCOPE_BDLX:
                name = "标的类型";
                break;
            case STRATEGY_SCOPE_HYDM:
                name = "合约代码";
                break;
            case STRATEGY_SCOPE_HYLX:
                name = "合约类型";
                break;
            case STRATEGY_SCOPE_ZH:
                name = "账户";
                break;
            case STRATEGY_SCOPE_QBHY:
                name = "全部合约";
                break;
            default:
                break;
        }
        return name;
    }

    /**
     * Only market IDs 1000 and 1001 have names; any other value gives an empty string.
     */
    public static String getTargetMarketName(short marketId) {
        String name = "";
        if (marketId == 1000) {
            name = "上海证券";
        } else if (marketId == 1001) {
            name = "深圳证券";
        }
        return name;
    }

    /**
     * Types 100, 103, 104, 105 and 106 are percentages while 101, 102 and 107 are not; since the
     * result starts as false, unknown codes return false as well.
     */
    public static boolean isStrategyPercent(int ppfType) {
        boolean isPercent = false;
        switch (ppfType) {
            case STRATEGY_TYPE_100:
            case STRATEGY_TYPE_103:
            case STRATEGY_TYPE_104:
            case STRATEGY_TYPE_105:
            case STRATEGY_TYPE_106:
                isPercent = true;
                break;
            case STRATEGY_TYPE_101:
            case STRATEGY_TYPE_102:
            case STRATEGY_TYPE_107:
                isPercent = false;
                break;
            default:
                break;
        }
        return isPercent;
    }
}
