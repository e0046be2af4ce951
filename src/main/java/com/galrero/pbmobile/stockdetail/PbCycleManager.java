/*
 * Builds the "common" and "more" chart-cycle lists from comma-separated view-type strings stored
 * in preferences under MySettingConfig, using built-in default arrays when nothing is stored.
 * getCommonCycles and getMoreCycles parse the stored string into PbCycleBean objects, and the type
 * and string getters project those beans to view types or labels. Every getter reloads the
 * preference, so a save is seen by the next call. The save methods store the raw string, which
 * must use the same comma-separated integer format the loaders parse.
 */
package com.galrero.pbmobile.stockdetail;

import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

/**
 * 周期管理对象
 */
public class PbCycleManager {
    /**
     * Used only when the stored common setting is empty. loadCommonCycleSetting joins it into
     * "21,3,6,8".
     */
    int[] defaultCommonCycles = new int[]{21, 3, 6, 8};

    /**
     * Used only when the stored "more" setting is empty. loadMoreCycleSetting joins it the same
     * way.
     */
    int[] defaultMoreCycles = new int[]{7, 15, 9, 10, 11, 12, 13, 4, 5, 16, 17};

    /**
     * 获取常用周期
     */
    @NotNull
    public ArrayList<PbCycleBean> getCommonCycles() {
        ArrayList<PbCycleBean> result = new ArrayList<>();
        String commonCycleTypes = loadCommonCycleSetting();
        // Splits "21,3,6,8" into four tokens; Java's split drops trailing empty tokens. Each token
        // goes through PbSTD.StringToInt, and PbCycleBean resolves the label, so an unknown type
        // yields a bean whose label is null.
        String[] typeArray = commonCycleTypes.split(",");
        for (int i = 0; i < typeArray.length; i++) {
            int viewType = PbSTD.StringToInt(typeArray[i]);
            PbCycleBean item = new PbCycleBean(viewType);
            result.add(item);
        }
        return result;
    }

    /**
     * 获取更多周期
     */
    @NotNull
    public ArrayList<PbCycleBean> getMoreCycles() {
        ArrayList<PbCycleBean> result = new ArrayList<>();
        String commonCycleTypes = loadMoreCycleSetting();
        String[] typeArray = commonCycleTypes.split(",");
        for (int i = 0; i < typeArray.length; i++) {
            int viewType = PbSTD.StringToInt(typeArray[i]);
            PbCycleBean item = new PbCycleBean(viewType);
            result.add(item);
        }
        return result;
    }

    @NotNull
    public ArrayList<Integer> getCommonCycleTypes() {

        // Order matches the stored string, and duplicates in the setting are kept.
        ArrayList<PbCycleBean> list = getCommonCycles();
        ArrayList<Integer> results = new ArrayList<>();
        for (PbCycleBean i : list) {
            results.add(i.viewType);
        }
        return results;
    }

    @NotNull
    public ArrayList<String> getCommonCycleStrings() {

        // May contain null entries for types that have no label in PbCycleBean.typeMap.
        ArrayList<PbCycleBean> list = getCommonCycles();
        ArrayList<String> results = new ArrayList<>();
        for (PbCycleBean i : list) {
            results.add(i.viewTypeString);
        }
        return results;
    }

    @NotNull
    public ArrayList<Integer> getMoreCycleTypes() {
        ArrayList<PbCycleBean> list = getMoreCycles();
        ArrayList<Integer> results = new ArrayList<>();
        for (PbCycleBean i : list) {
            results.add(i.viewType);
        }
        return results;
    }

    @NotNull
    public ArrayList<String> getMoreCycleStrings() {
        ArrayList<PbCycleBean> list = getMoreCycles();
        ArrayList<String> results = new ArrayList<>();
        for (PbCycleBean i : list) {
            results.add(i.viewTypeString);
        }
        return results;
    }

    /**
     * Stored verbatim and returned as-is by loadCommonCycleSetting. Saving an empty string makes
     * the defaults apply again.
     */
    public void saveCommonCycleSetting(String commonCycleSetting) {
        PbPreferenceEngine.getInstance().saveString("MySettingConfig", "PREF_KEY_COMMON_QH_CYCLE", commonCycleSetting);
    }

    private String loadCommonCycleSetting() {
        String commontypes = PbPreferenceEngine.getInstance().getString("MySettingConfig", "PREF_KEY_COMMON_QH_CYCLE", "");
        // Missing or empty setting: appends each default plus a comma ("21,3,6,8,"), then
        // deleteCharAt drops the final comma. This requires a non-empty defaults array.
        if (TextUtils.isEmpty(commontypes)) {
            StringBuilder sb = new StringBuilder();
            for (int i : defaultCommonCycles) {
                sb.append(i).append(",");
            }
            sb.deleteCharAt(sb.length() - 1);
            commontypes = sb.toString();

        }
        return commontypes;
    }

    /**
     * Uses a separate key from the common setting, so the two lists are stored independently.
     */
    public void saveMoreCycleSetting(String typesToSave) {
        PbPreferenceEngine.getInstance().saveString("MySettingConfig", "PREF_KEY_MORE_QH_CYCLE", typesToSave);

    }

    private String loadMoreCycleSetting() {
        String moreTypes = PbPreferenceEngine.getInstance().getString("MySettingConfig", "PREF_KEY_MORE_QH_CYCLE", "");
        // Same default-joining as the common list. defaultMoreCycles gives
        // "7,15,9,10,11,12,13,4,5,16,17".
        if (TextUtils.isEmpty(moreTypes)) {
            StringBuilder sb = new StringBuilder();
            for (int i : defaultMoreCycles) {
                sb.append(i).append(",");
            }
            sb.deleteCharAt(sb.length() - 1);
            moreTypes = sb.toString();
        }
        return moreTypes;
    }
}
