/*
 * Binds the shared title-setting screen to the SELF column lists held by PbGlobalData: it loads
 * both lists into the base class fields and saves edits back under PbSelfTitleSetting.xml.
 */
package com.galrero.pbmobile.settings;

import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbMyTitleSetting;

import java.util.ArrayList;

public class PbSELFTitleSettingFragment extends PbBaseTitleSettingFragment {

    @Override
    protected void loadTitleData() {
        mMyTitleSettingArray = PbGlobalData.getInstance().getSELFTitleSettingArray_DZ();
        mMyTitleSettingArray_DZ_ALL = PbGlobalData.getInstance().getSELFTitleSettingArray_DZ_ALL();
    }

    @Override
    protected void saveTitleSetting(ArrayList<PbMyTitleSetting> arraySetting) {
        PbGlobalData.getInstance().updateAllDZMyTitleSettings("PbSelfTitleSetting.xml", arraySetting);
    }
}
