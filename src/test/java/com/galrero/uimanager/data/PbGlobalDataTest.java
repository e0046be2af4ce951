/*
 * Round-trips the self-selected quote column settings through storage. One PbMyTitleSetting is
 * written under "PbSelfTitleSetting.xml" and the in-memory list is cleared. The test then reads
 * the file back and expects every field (name, id, subID, both flags and sort type) to survive.
 */
package com.galrero.uimanager.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PbGlobalDataTest {

    @Test
    public void chosenColumnsAreSavedAndReadBackFromTheirDatFile() {
        PbGlobalData globalData = PbGlobalData.getInstance();
        globalData.initAppPrivate(RuntimeEnvironment.getApplication());

        PbMyTitleSetting title = new PbMyTitleSetting();
        title.name = "最新价";
        title.id = "5";
        title.subID = "2";
        title.isFixed = true;
        title.isChecked = false;
        title.sortType = "1";
        ArrayList<PbMyTitleSetting> titles = new ArrayList<>();
        titles.add(title);
        globalData.updateAllDZMyTitleSettings("PbSelfTitleSetting.xml", titles);
        // Clearing the in-memory list first means that anything getSELFTitleSettingArray_DZ
        // returns must have come from the file.
        globalData.clearSELFDZMyTitleSettings();

        // A return of 0 is what a successful read is expected to give.
        assertEquals(0, globalData.readMytitleSetting_Ex("PbSelfTitleSetting.xml"));
        ArrayList<PbMyTitleSetting> read = globalData.getSELFTitleSettingArray_DZ();
        assertEquals(1, read.size());
        assertEquals("最新价", read.get(0).name);
        assertEquals("5", read.get(0).id);
        assertEquals("2", read.get(0).subID);
        assertTrue(read.get(0).isFixed);
        assertFalse(read.get(0).isChecked);
        assertEquals("1", read.get(0).sortType);
    }
}
