/*
 * Navigation bar data: level, default item index and ordered item list.
 */
package com.galrero.uimanager.data;

import java.util.ArrayList;

public class PbMainNavigator {
    public int mLevel = 0;
    public int mDefaultItem = 0;
    public ArrayList<PbMainNavigatorItem> mNavigatorArray = new ArrayList<>();
}
