/*
 * Supplies PbBaseTitleSettingFragment with the QHQQ title lists from PbGlobalData: loadTitleData
 * fills the chosen (DZ) and full (DZ_ALL) lists, and saveTitleSetting writes the edited list back
 * under "PbQHQiQuanTitleSetting.xml".
 */
package com.galrero.pbmobile.settings;

import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbMyTitleSetting;

import java.util.ArrayList;

public class PbQHQQTitleSettingFragment extends PbBaseTitleSettingFragment {

    @Override
    protected void loadTitleData() {
        mMyTitleSettingArray = PbGlobalData.getInstance().getQHQQTitleSettingArray_DZ();
        mMyTitleSettingArray_DZ_ALL = PbGlobalData.getInstance().getQHQQTitleSettingArray_DZ_ALL();
    }

    @Override
    protected void saveTitleSetting(final ArrayList<PbMyTitleSetting> j_titleSettingArray) {
        //保存标题设置
        PbGlobalData.getInstance().updateAllDZMyTitleSettings("PbQHQiQuanTitleSetting.xml", j_titleSettingArray);
    }
}
