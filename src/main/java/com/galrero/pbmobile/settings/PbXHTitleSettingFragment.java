/*
 * A title-setting screen that loads the XH selected and full title lists from PbGlobalData into
 * the base fragment's fields. It saves the user's edited list to "PbCashTitleSetting.xml" through
 * updateAllDZMyTitleSettings.
 */
package com.galrero.pbmobile.settings;

import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbMyTitleSetting;

import java.util.ArrayList;

public class PbXHTitleSettingFragment extends PbBaseTitleSettingFragment {

    @Override
    protected void loadTitleData() {
        // 加载数据
        mMyTitleSettingArray = PbGlobalData.getInstance().getXHTitleSettingArray_DZ();
        // 拿到所有
        mMyTitleSettingArray_DZ_ALL = PbGlobalData.getInstance().getXHTitleSettingArray_DZ_ALL();
    }

    @Override
    protected void saveTitleSetting(ArrayList<PbMyTitleSetting> slist) {
        PbGlobalData.getInstance().updateAllDZMyTitleSettings("PbCashTitleSetting.xml", slist);
    }
}
