package com.galrero.uimanager.data.tools;

import net.sourceforge.pinyin4j.PinyinHelper;

/**
 * Pinyin initials (简拼) of Chinese characters for the code search.
 */
public class PbPinYin {

    /**
     * The lowercase first letter of the character's (first) pinyin reading, for example 'z' for
     * 中. A character that has no pinyin reading is returned unchanged.
     */
    public static char pinyinFirstLetter(char chr) {
        String[] readings = PinyinHelper.toHanyuPinyinStringArray(chr);
        if (readings == null || readings.length == 0 || readings[0] == null || readings[0].isEmpty()) {
            return chr;
        }
        return Character.toLowerCase(readings[0].charAt(0));
    }
}
