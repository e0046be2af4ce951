/*
 * Checks that PbPinYin.pinyinFirstLetters returns the lowercase initial of each reading of a
 * Chinese character, giving two letters for a character read two ways, and returns other
 * characters unchanged.
 */
package com.galrero.uimanager.data.tools;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PbPinYinTest {

    @Test
    public void chineseCharactersGiveTheLowercaseInitialOfEachReadingOthersStayAsTheyAre() {
        assertEquals("y", PbPinYin.pinyinFirstLetters('银'));
        assertEquals("xh", PbPinYin.pinyinFirstLetters('行'));
        assertEquals("*", PbPinYin.pinyinFirstLetters('*'));
    }
}
