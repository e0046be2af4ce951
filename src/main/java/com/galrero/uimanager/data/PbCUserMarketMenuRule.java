/*
 * Carries one menu rule as four strings (category, group code, market id and code), set by the
 * constructor and left public.
 */
package com.galrero.uimanager.data;

public class PbCUserMarketMenuRule {
    public String mCategory;
    public String mGroupCode;
    public String mMarketID;
    public String mCode;

    public PbCUserMarketMenuRule(String category, String groupcode, String marketID, String code) {
        mCategory = category;
        mGroupCode = groupcode;
        mMarketID = marketID;
        mCode = code;
    }
}
