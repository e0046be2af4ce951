/*
 * Supplies PbBaseTitleSettingFragment with the QQ title lists from PbGlobalData: loadTitleData
 * fills the chosen (DZ) and full (DZ_ALL) lists, and saveTitleSetting writes the edited list back
 * under "PbQQTitleSetting.xml".
 */
package com.galrero.pbmobile.settings;

import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbMyTitleSetting;

import java.util.ArrayList;

public class PbQQTitleSettingFragment extends PbBaseTitleSettingFragment {

    @Override
    protected void loadTitleData() {
        mMyTitleSettingArray = PbGlobalData.getInstance().getQQTitleSettingArray_DZ();
        mMyTitleSettingArray_DZ_ALL = PbGlobalData.getInstance().getQQTitleSettingArray_DZ_ALL();
    }

    @Override
    protected void saveTitleSetting(final ArrayList<PbMyTitleSetting> j_titleSettingArray) {
        //保存标题设置
        PbGlobalData.getInstance().updateAllDZMyTitleSettings("PbQQTitleSetting.xml", j_titleSettingArray);
    }
}
