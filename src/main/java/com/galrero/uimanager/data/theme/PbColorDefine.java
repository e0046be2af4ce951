/*
 * String constants for two theme ids and the color keys a theme can resolve;
 * PbTheme.getColorStringById looks a key up in its color map and returns #000000 when the key is
 * absent or its value is empty.
 */
package com.galrero.uimanager.data.theme;

/**
 * Interface fields are implicitly public static final, so these are compile-time constants that
 * callers inline; changing a value means recompiling those callers.
 */
public interface PbColorDefine {
    String PB_THEME_ID_WHITE = "Theme_White";
    String PB_THEME_ID_BLACK = "Theme_Black";

    /**
     * Keys follow c_<group>_<index>, with indexes counting up from 1 without gaps; group 1 runs to
     * 27. Each value must be unique, because two constants with the same value would always
     * resolve to the same color.
     */
    String PB_COLOR_1_1 = "c_1_1";
    String PB_COLOR_1_2 = "c_1_2";
    String PB_COLOR_1_3 = "c_1_3";
    String PB_COLOR_1_4 = "c_1_4";
    String PB_COLOR_1_5 = "c_1_5";
    String PB_COLOR_1_6 = "c_1_6";
    String PB_COLOR_1_7 = "c_1_7";
    String PB_COLOR_1_8 = "c_1_8";
    String PB_COLOR_1_9 = "c_1_9";
    String PB_COLOR_1_10 = "c_1_10";
    String PB_COLOR_1_11 = "c_1_11";
    String PB_COLOR_1_12 = "c_1_12";
    String PB_COLOR_1_13 = "c_1_13";
    String PB_COLOR_1_14 = "c_1_14";
    String PB_COLOR_1_15 = "c_1_15";
    String PB_COLOR_1_16 = "c_1_16";
    /**
     * The spacing changes from here, but the values keep the same pattern through c_1_27.
     */
    String PB_COLOR_1_17  ="c_1_17";
    String PB_COLOR_1_18  ="c_1_18";
    String PB_COLOR_1_19  ="c_1_19";
    String PB_COLOR_1_20  ="c_1_20";
    String PB_COLOR_1_21  ="c_1_21";
    String PB_COLOR_1_22  ="c_1_22";
    String PB_COLOR_1_23  ="c_1_23";
    String PB_COLOR_1_24  ="c_1_24";
    String PB_COLOR_1_25  ="c_1_25";
    String PB_COLOR_1_26  ="c_1_26";
    String PB_COLOR_1_27  ="c_1_27";
    /**
     * Group 2 has 8 keys, c_2_1 through c_2_8.
     */
    String PB_COLOR_2_1 = "c_2_1";
    String PB_COLOR_2_2 = "c_2_2";
    String PB_COLOR_2_3 = "c_2_3";
    String PB_COLOR_2_4 = "c_2_4";
    String PB_COLOR_2_5 = "c_2_5";
    String PB_COLOR_2_6 = "c_2_6";
    String PB_COLOR_2_7 = "c_2_7";
    String PB_COLOR_2_8 = "c_2_8";
    /**
     * Group 3 has 6 keys; as elsewhere, the constant name and its value carry the same numbers.
     */
    String PB_COLOR_3_1 = "c_3_1";
    String PB_COLOR_3_2 = "c_3_2";
    String PB_COLOR_3_3 = "c_3_3";
    String PB_COLOR_3_4 = "c_3_4";
    String PB_COLOR_3_5 = "c_3_5";
    String PB_COLOR_3_6 = "c_3_6";
    /**
     * Group 4 has 20 keys, c_4_1 through c_4_20.
     */
    String PB_COLOR_4_1 = "c_4_1";
    String PB_COLOR_4_2 = "c_4_2";
    String PB_COLOR_4_3 = "c_4_3";
    String PB_COLOR_4_4 = "c_4_4";
    String PB_COLOR_4_5 = "c_4_5";
    String PB_COLOR_4_6 = "c_4_6";
    String PB_COLOR_4_7 = "c_4_7";
    String PB_COLOR_4_8 = "c_4_8";
    String PB_COLOR_4_9 = "c_4_9";
    String PB_COLOR_4_10 = "c_4_10";
    String PB_COLOR_4_11 = "c_4_11";
    String PB_COLOR_4_12 = "c_4_12";
    String PB_COLOR_4_13 = "c_4_13";
    String PB_COLOR_4_14 = "c_4_14";
    String PB_COLOR_4_15 = "c_4_15";
    String PB_COLOR_4_16 = "c_4_16";
    String PB_COLOR_4_17 = "c_4_17";
    String PB_COLOR_4_18 = "c_4_18";
    String PB_COLOR_4_19 = "c_4_19";
    String PB_COLOR_4_20 = "c_4_20";
    /**
     * Group 5 is the largest, with 33 keys; a theme whose map lacks any of them shows that color
     * as black through the #000000 fallback.
     */
    String PB_COLOR_5_1 = "c_5_1";
    String PB_COLOR_5_2 = "c_5_2";
    String PB_COLOR_5_3 = "c_5_3";
    String PB_COLOR_5_4 = "c_5_4";
    String PB_COLOR_5_5 = "c_5_5";
    String PB_COLOR_5_6 = "c_5_6";
    String PB_COLOR_5_7 = "c_5_7";
    String PB_COLOR_5_8 = "c_5_8";
    String PB_COLOR_5_9 = "c_5_9";
    String PB_COLOR_5_10 = "c_5_10";
    String PB_COLOR_5_11 = "c_5_11";
    String PB_COLOR_5_12 = "c_5_12";
    String PB_COLOR_5_13 = "c_5_13";
    String PB_COLOR_5_14 = "c_5_14";
    String PB_COLOR_5_15 = "c_5_15";
    String PB_COLOR_5_16 = "c_5_16";
    String PB_COLOR_5_17 = "c_5_17";
    String PB_COLOR_5_18 = "c_5_18";
    String PB_COLOR_5_19 = "c_5_19";
    String PB_COLOR_5_20 = "c_5_20";
    String PB_COLOR_5_21 = "c_5_21";
    String PB_COLOR_5_22 = "c_5_22";
    String PB_COLOR_5_23 = "c_5_23";
    String PB_COLOR_5_24 = "c_5_24";
    String PB_COLOR_5_25 = "c_5_25";
    String PB_COLOR_5_26 = "c_5_26";
    String PB_COLOR_5_27 = "c_5_27";
    String PB_COLOR_5_28 = "c_5_28";
    String PB_COLOR_5_29 = "c_5_29";
    String PB_COLOR_5_30 = "c_5_30";
    String PB_COLOR_5_31 = "c_5_31";
    String PB_COLOR_5_32 = "c_5_32";
    String PB_COLOR_5_33 = "c_5_33";
    /**
     * Group 6 has 6 keys.
     */
    String PB_COLOR_6_1 = "c_6_1";
    String PB_COLOR_6_2 = "c_6_2";
    String PB_COLOR_6_3 = "c_6_3";
    String PB_COLOR_6_4 = "c_6_4";
    String PB_COLOR_6_5 = "c_6_5";
    String PB_COLOR_6_6 = "c_6_6";
    /**
     * Group 7 is the smallest, with 5 keys.
     */
    String PB_COLOR_7_1 = "c_7_1";
    String PB_COLOR_7_2 = "c_7_2";
    String PB_COLOR_7_3 = "c_7_3";
    String PB_COLOR_7_4 = "c_7_4";
    String PB_COLOR_7_5 = "c_7_5";
    /**
     * Group 8 has 18 keys, c_8_1 through c_8_18.
     */
    String PB_COLOR_8_1 = "c_8_1";
    String PB_COLOR_8_2 = "c_8_2";
    String PB_COLOR_8_3 = "c_8_3";
    String PB_COLOR_8_4 = "c_8_4";
    String PB_COLOR_8_5 = "c_8_5";
    String PB_COLOR_8_6 = "c_8_6";
    String PB_COLOR_8_7 = "c_8_7";
    String PB_COLOR_8_8 = "c_8_8";
    String PB_COLOR_8_9 = "c_8_9";
    String PB_COLOR_8_10 = "c_8_10";
    String PB_COLOR_8_11 = "c_8_11";
    String PB_COLOR_8_12 = "c_8_12";
    String PB_COLOR_8_13 = "c_8_13";
    String PB_COLOR_8_14 = "c_8_14";
    String PB_COLOR_8_15 = "c_8_15";
    String PB_COLOR_8_16 = "c_8_16";
    String PB_COLOR_8_17 = "c_8_17";
    /**
     * A key added after this one needs a matching entry in each theme's color map, or getColorById
     * returns black for it.
     */
    String PB_COLOR_8_18 = "c_8_18";
}
