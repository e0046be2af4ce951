/*
 * Fills the two inherited title arrays of PbBaseTitleSettingFragment from PbGlobalData's GJS
 * getters. Edited settings are saved through the same singleton under "PbGoldTitleSetting.xml";
 * only these sources and that name differ from the GP variant.
 */
package com.galrero.pbmobile.settings;

import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbMyTitleSetting;

import java.util.ArrayList;

public class PbGoldTitleSettingFragment extends PbBaseTitleSettingFragment {
    @Override
    protected void loadTitleData() {
        mMyTitleSettingArray = PbGlobalData.getInstance().getGJSTitleSettingArray_DZ();
        mMyTitleSettingArray_DZ_ALL = PbGlobalData.getInstance().getGJSTitleSettingArray_DZ_ALL();
    }

    @Override
    protected void saveTitleSetting(ArrayList<PbMyTitleSetting> settings) {
        PbGlobalData.getInstance().updateAllDZMyTitleSettings("PbGoldTitleSetting.xml", settings);
    }
}
