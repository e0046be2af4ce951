package com.galrero.uimanager.data.tools;

/**
 * Fixed colours that do not follow the theme.
 */
public class PbColorConstants {
    /**
     * Background of the selected row of the 3V option list.
     */
    public static final int THREEV_COLOR_SELECT = 0xFFDCEBFB;
}
