/*
 * Describes one user market entry: a name, an id string, three more id strings, a code, two icon
 * strings and a list of PbCUserMarketMenu menus. The constructor sets everything except the icons,
 * which stay null until assigned, and it stores the menu list by reference, not as a copy.
 */
package com.galrero.uimanager.data;

import java.util.ArrayList;

public class PbCUserMarket{
    public String mName;
    public String mIds;
    public String mid1;
    public String mid2;
    public String mid3;
    public String mCd;
    public String NormalIcon;
    public String PressIcon;
    ArrayList<PbCUserMarketMenu> marketMenuList;

    public PbCUserMarket(String name, String ids, String id1, String id2, String id3, String cd, ArrayList<PbCUserMarketMenu> marketMenuList) {
        mName = name;
        mIds = ids;
        mid1 = id1;
        mid2 = id2;
        mid3 = id3;
        mCd = cd;
        this.marketMenuList = marketMenuList;
    }

    public void setMarketMenuList(ArrayList<PbCUserMarketMenu> marketMenuList) {
        this.marketMenuList = marketMenuList;
    }

    /**
     * Returns the live list, so changes made through it change this market's menus.
     */
    public ArrayList<PbCUserMarketMenu> getMarketMenuList(){
        return this.marketMenuList;
    }
}
