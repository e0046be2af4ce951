/*
 * Holds a theme's name, id and JSON color map, and turns color ids into Android color ints.
 * getColorById fetches the stored string, falling back to #000000, then parses it directly. When
 * the string has the form #RRGGBB_alpha, it first converts the fractional alpha to two hex digits
 * and puts them in front of the RGB digits.
 */
package com.galrero.uimanager.data.theme;

import android.graphics.Color;
import android.text.TextUtils;

import net.minidev.json.JSONObject;

/**
 * 主题类，主题信息（名称，主题ID）和颜色表
 */
public class PbTheme {
    String themeName = ""; //主题名称
    String themeId = ""; //主题ID
    JSONObject colorMap = new JSONObject(); //主题颜色Map
    boolean initialized = false;

    /**
     * An empty or null id returns black without touching the map.
     */
    public int getColorById(String colorId) {
        if (TextUtils.isEmpty(colorId)) {
            return Color.BLACK;
        }
        String colorValue = getColorStringById(colorId);
        if (hasAlphaSeparator(colorValue))
        {
            return parseAlphaColor(colorValue);
        }
        else
        {
            return parseColor(colorValue);
        }
    }

    /**
     * 根据颜色ID获取Color值
     *
     * @param   colorId
     * @return  颜色字符串值，如对应颜色未配置，则显示黑色
     */
    public String getColorStringById(String colorId) {
        if (null != colorMap && colorMap.containsKey(colorId)) {
            String colorValue = colorMap.getAsString(colorId);
            if (!TextUtils.isEmpty(colorValue)) {
                return colorValue;
            }
        }
        return "#000000";
    }

    //是否有透明系数
    private static boolean hasAlphaSeparator(String value) {
        if (TextUtils.isEmpty(value))
        {
            return false;
        }

        return value.contains("_");
    }
    //解析带有透明系数颜色
    private static int parseAlphaColor(String value) {
        String[] params = value.split("_");
        // Any value without exactly one '_' yields black.
        if (null == params || params.length != 2)
        {
            return Color.BLACK;
        }

        String color = params[0];
        String rgb = params[1];

        // Example: #FF0000_0.5 gives alpha 80, which is inserted after '#' to form #80FF0000.
        color = new StringBuilder(color).insert(1, alphaToHex(rgb)).toString();
        return Color.parseColor(color);
    }

    /**
     * 透明百分比转16进制
     */
    private static String alphaToHex(String rgb) {
        // Alpha must lie in 0..1 to stay two hex digits; 0.05 rounds to 13, which is hex d, padded
        // to 0d.
        float rgbValue = Float.parseFloat(rgb);
        int value = Math.round(255 * rgbValue);
        String result = Integer.toHexString(value);
        if (result.length() < 2) {
            result = "0" + result;
        }
        return result;
    }

    //解析普通颜色
    private static int parseColor(String value) {
        return Color.parseColor(value);
    }
}
