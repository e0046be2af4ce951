/*
 * Holds one titled menu with a group code and a list of PbCUserMarketMenuRule entries; the list is
 * kept by reference, and the setter swaps in a whole new list.
 */
package com.galrero.uimanager.data;

import java.util.ArrayList;

public class PbCUserMarketMenu {
    public String mTitle;
    public String mZsGroupCode;
    public ArrayList<PbCUserMarketMenuRule> mRules;

    public PbCUserMarketMenu(String title, String zsgroupcode, ArrayList<PbCUserMarketMenuRule> rules) {
        mTitle = title;
        mZsGroupCode = zsgroupcode;
        mRules = rules;
    }

    public void setUserMarketMenuRules(ArrayList<PbCUserMarketMenuRule> rules) {
        mRules = rules;
    }
}
