/*
 * Works out the ordered list of trade-screen bottom tab names and turns them into BottomTag pairs.
 * getBottomStrings compares the resource list (or DEFAULT_BOTTOMS) with the order saved in
 * preferences and keeps the saved order only when it matches. getTradeBottoms maps each name to a
 * VIEW_* id through BOTTOM_TAG_MAP. saveRelocated writes a new order under the preference key that
 * getPrefBottoms reads.
 */
package com.galrero.pbmobile.settings;

import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.uimanager.data.PbGlobalData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class PbTradeBottomTagUtils {

    /**
     * VIEW_* ids are the tag values carried by BottomTag. The display order comes from the name
     * lists, not from these numbers.
     */
    public static final int VIEW_POSITION = 0;

    public static final int VIEW_CANCELLABLE = 1;

    public static final int VIEW_ENTRUST = 2;

    public static final int VIEW_DEALINGS = 3;

    public static final int VIEW_SELF = 4;

    public static final int VIEW_DETAIL = 5;

    public static final int VIEW_TREND = 6;
    private static final String SEPARATOR = "|";


    /**
     * Used when the resource string is empty. Each of its seven names is a key in BOTTOM_TAG_MAP.
     */
    private static final String DEFAULT_BOTTOMS = "持仓|可撤|成交|走势|自选|委托|明细";
    static HashMap<String,Integer> BOTTOM_TAG_MAP = new HashMap<>();
    static {
        BOTTOM_TAG_MAP.put("持仓",VIEW_POSITION);
        BOTTOM_TAG_MAP.put("可撤",VIEW_CANCELLABLE);
        BOTTOM_TAG_MAP.put("成交",VIEW_DEALINGS);
        BOTTOM_TAG_MAP.put("走势",VIEW_TREND);
        BOTTOM_TAG_MAP.put("自选",VIEW_SELF);
        BOTTOM_TAG_MAP.put("委托",VIEW_ENTRUST);
        BOTTOM_TAG_MAP.put("明细",VIEW_DETAIL);
    }

    /**
     * Keeps the name order and drops names with no map entry. For example, [持仓, 其他, 成交] gives
     * (持仓,0) and (成交,3).
     */
    public static ArrayList<BottomTag> getTradeBottoms() {
        List<String> bottomStrings = getBottomStrings();
        ArrayList<BottomTag> list = new ArrayList<>();
        if (bottomStrings == null || bottomStrings.size() == 0) {
            return list;
        }
        for (String s : bottomStrings) {
            if (BOTTOM_TAG_MAP.get(s) != null) {
                list.add(new BottomTag(s, BOTTOM_TAG_MAP.get(s)));
            }
        }
        return list;
    }

    public static ArrayList<String> getBottomStrings() {
        ArrayList<String> list = new ArrayList<>();
        List<String> resBottoms = Arrays.asList(getResourceBottoms());
        List<String> prefBottoms = Arrays.asList(getPrefBottoms());
        PbLog.d("PbQuickTrade", " PbTradeBottomTagUtils get pref bottoms:"+prefBottoms.get(0));
        // The saved order is used only when it has the same length and every name appears in the
        // resource list. For example, resource 持仓|可撤|成交 with saved 成交|持仓|可撤 gives the saved order.
        // containsAll ignores counts, so a saved list of equal length with a repeated name still
        // passes.
        if (prefBottoms.size() != resBottoms.size()) {
            list.addAll(resBottoms);
        } else {
            if (resBottoms.containsAll(prefBottoms)) {
                list.addAll(prefBottoms);
            } else {
                list.addAll(resBottoms);
            }
        }
        return list;
    }

    /**
     * Joins the names with "|" and writes them to the preference key that getPrefBottoms reads;
     * [持仓, 可撤] is stored as 持仓|可撤. A null or empty list leaves the stored value unchanged.
     */
    public static void saveRelocated(List<String> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            stringBuilder.append(list.get(i));
            if (i != list.size() - 1) {
                stringBuilder.append(SEPARATOR);
            }
        }
        PbLog.d("PbQuickTrade", " save bottom tag pref:"+stringBuilder.toString());
        PbPreferenceEngine.getInstance().saveString(
                "MySettingConfig",
                "trade_future_bottoms",
                stringBuilder.toString());
    }

    private static String[] getResourceBottoms() {
        String bottomString = PbGlobalData.getInstance().getTradeBottomsFromRes();
        if(TextUtils.isEmpty(bottomString)) {
            bottomString = DEFAULT_BOTTOMS;
        }
        return splitBottoms(bottomString);
    }
    private static String[] getPrefBottoms() {
        String bottomString = PbPreferenceEngine.getInstance().getString(
                "MySettingConfig",
                "trade_future_bottoms","");
        return splitBottoms(bottomString);
    }

    private static String[] splitBottoms(String bottomStrings) {
        // The separator is escaped because split takes a regular expression, in which a bare "|"
        // means alternation.
        return bottomStrings.split("\\" + SEPARATOR);
    }

    public static class BottomTag {
        public BottomTag(String name, int tag) {
            this.name = name;
            this.tag = tag;
        }

        public String name;
        public int tag;
    }

}
