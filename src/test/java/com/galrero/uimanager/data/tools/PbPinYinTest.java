package com.galrero.uimanager.data.tools;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PbPinYinTest {

    @Test
    public void chineseCharactersGiveTheirLowercaseInitialOthersStayAsTheyAre() {
        assertEquals('y', PbPinYin.pinyinFirstLetter('银'));
        assertEquals('h', PbPinYin.pinyinFirstLetter('华'));
        assertEquals('*', PbPinYin.pinyinFirstLetter('*'));
    }
}
