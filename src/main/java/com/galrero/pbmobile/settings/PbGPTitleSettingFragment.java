/*
 * Fills the two inherited title arrays of PbBaseTitleSettingFragment from PbGlobalData's GP
 * getters. Edited settings are saved back through the same singleton under the
 * "PbStockAloneTitleSetting.xml" name.
 */
package com.galrero.pbmobile.settings;

import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbMyTitleSetting;

import java.util.ArrayList;

public class PbGPTitleSettingFragment extends PbBaseTitleSettingFragment {
    @Override
    protected void loadTitleData() {
        mMyTitleSettingArray = PbGlobalData.getInstance().getGPTitleSettingArray_DZ();
        mMyTitleSettingArray_DZ_ALL = PbGlobalData.getInstance().getGPTitleSettingArray_DZ_ALL();
    }

    @Override
    protected void saveTitleSetting(ArrayList<PbMyTitleSetting> settings) {
        PbGlobalData.getInstance().updateAllDZMyTitleSettings("PbStockAloneTitleSetting.xml", settings);
    }
}
