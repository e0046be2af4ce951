/*
 * Supplies PbBaseTitleSettingFragment with the QH title lists from PbGlobalData: loadTitleData
 * fills the chosen (DZ) and full (DZ_ALL) lists, and saveTitleSetting writes the edited list back
 * under "PbQHTitleSetting.xml".
 */
package com.galrero.pbmobile.settings;

import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbMyTitleSetting;

import java.util.ArrayList;

public class PbQHTitleSettingFragment extends PbBaseTitleSettingFragment {

    @Override
    protected void loadTitleData() {
        mMyTitleSettingArray = PbGlobalData.getInstance().getQHTitleSettingArray_DZ();
        mMyTitleSettingArray_DZ_ALL = PbGlobalData.getInstance().getQHTitleSettingArray_DZ_ALL();
    }

    @Override
    protected void saveTitleSetting(final ArrayList<PbMyTitleSetting> j_titleSettingArray) {
        PbGlobalData.getInstance().updateAllDZMyTitleSettings("PbQHTitleSetting.xml", j_titleSettingArray);
    }
}
