/*
 * Holds one level of the main navigation: its items, a level number and the index of the default
 * item. When mDefaultItemIndex falls outside the list, level 0 falls back to item 0 and every
 * other level falls back to item 1.
 */
package com.galrero.pbmobile.home;

import com.galrero.uimanager.data.PbMainNavigatorItem;

import java.util.ArrayList;

public class PbMainNavigatorModel {
    public int mLevel = 0;//主页的等级
    public int mDefaultItemIndex = 0;//默认选项的索引
    private ArrayList<PbMainNavigatorItem> navMenuList = new ArrayList<PbMainNavigatorItem>();//导航栏里面的选项

    /**
     * For example, with three items, index 5 and level 2, this returns the item at position 1.
     */
    public PbMainNavigatorItem getDefaultItem() {
        if (navMenuList == null) {
            return null;
        }
        if (mDefaultItemIndex >= 0 && mDefaultItemIndex < navMenuList.size()) {
            return navMenuList.get(mDefaultItemIndex);
        }
        if (mLevel == 0) {
            return navMenuList.get(0);
        } else {
            return navMenuList.get(1);
        }
    }

    public int getDefaultItemPagerId() {
        if (navMenuList == null) {
            return -1;
        }
        if (mDefaultItemIndex >= 0 && mDefaultItemIndex < navMenuList.size()) {
            return navMenuList.get(mDefaultItemIndex).mPageId;
        }
        if (mLevel == 0)
            return navMenuList.get(0).mPageId;
        else
            return navMenuList.get(1).mPageId;
    }

    /**
     * Returns the internal list itself, so changes made by the caller change the model.
     */
    public ArrayList<PbMainNavigatorItem> getNavMenuList() {
        return navMenuList;
    }

    /**
     * A null or empty argument is ignored and the previous items are kept. Otherwise the items are
     * copied into the model's own list, so the caller's list object is not shared.
     */
    public void setNavMenuList(ArrayList<PbMainNavigatorItem> navMenuList) {
        if (navMenuList != null && navMenuList.size() > 0) {
            this.navMenuList.clear();
            this.navMenuList.addAll(navMenuList);
        }
    }
}
