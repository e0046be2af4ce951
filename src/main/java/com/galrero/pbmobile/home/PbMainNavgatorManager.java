/*
 * Holds the app-wide list of main navigation models as a lazily created singleton and answers
 * which items to show and which one opens first. Models are looked up by level, falling back to
 * the first model in the list. The page id entered first is stored under
 * MySettingConfig/AppFirstEnterPage, where -1 means nothing has been stored yet. One click
 * listener can be set, and setNavigatorPosition notifies it.
 */
package com.galrero.pbmobile.home;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbmobile.sdk.OnNavItemClickListener;
import com.galrero.uimanager.data.PbMainNavigatorItem;

import java.util.ArrayList;

public class PbMainNavgatorManager {

    /*导航栏的数组*/
    public ArrayList<PbMainNavigatorModel> mNavigatorModelList = new ArrayList<PbMainNavigatorModel>();
    private static PbMainNavgatorManager instance;
    private OnNavItemClickListener navItemClickListener;

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public synchronized static PbMainNavgatorManager getInstance() {
        if (instance == null)
            instance = new PbMainNavgatorManager();
        return instance;
    }

    private PbMainNavgatorManager() {
    }

    /**
     * Returns the first model whose level matches. If none matches it returns the first model, and
     * it returns null only when the list is empty.
     */
    public PbMainNavigatorModel getNavigatorModelByLevel(int level) {
        for (int i = 0; i < mNavigatorModelList.size(); i++) {
            if (level == mNavigatorModelList.get(i).mLevel) {
                return mNavigatorModelList.get(i);
            }
        }
        if (mNavigatorModelList.size() > 0) {
            return mNavigatorModelList.get(0);
        }
        return null;
    }

    /**
     * Returns a new empty list rather than null when there are no models.
     */
    public ArrayList<PbMainNavigatorItem> getNavigatorItemList() {
        PbMainNavigatorModel navigatorModel = getNavigatorModelByLevel(0);
        if (navigatorModel == null) {
            return new ArrayList<PbMainNavigatorItem>();
        }
        return navigatorModel.getNavMenuList();
    }

    /**
     * With a stored id of 3, the item whose mPageId is 3 is returned; if no item has that id, the
     * item at mDefaultItemIndex is returned. With nothing stored (-1), the default item's page id
     * is saved first and then the item at mDefaultItemIndex is returned.
     */
    public PbMainNavigatorItem getFirstChoiceNavigatorItem() {
        PbMainNavigatorModel navigatorModel = getNavigatorModelByLevel(0);
        ArrayList<PbMainNavigatorItem> navMenuList = navigatorModel.getNavMenuList();
        PbMainNavigatorItem defaultItem = navigatorModel.getDefaultItem();
        int defaultIndex = navigatorModel.mDefaultItemIndex;
        int pageID = getFirstEnterPageId();
        if (pageID != -1) {
            for (int i = 0; i < navMenuList.size(); i++) {
                if (navMenuList.get(i).mPageId == pageID) {
                    return navMenuList.get(i);
                }
            }
        } else {
            setFirstEnterPageId(defaultItem.mPageId);
        }
        return navMenuList.get(defaultIndex);
    }

    private int getFirstEnterPageId() {
        return PbPreferenceEngine.getInstance().getInt("MySettingConfig", "AppFirstEnterPage", -1);
    }

    public void setFirstEnterPageId(int pageId) {
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "AppFirstEnterPage", pageId);
    }
    public void setOnNavItemClickListener(OnNavItemClickListener listener) {
        navItemClickListener = listener;
    }

    /**
     * Passes the position to the listener, and does nothing if no listener has been set.
     */
    public void setNavigatorPosition(int position) {
        if (navItemClickListener != null) {
            navItemClickListener.onNavItemClick(position);
        }
    }

}
