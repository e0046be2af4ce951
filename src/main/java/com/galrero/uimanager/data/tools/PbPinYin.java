/*
 * Turns one character into its pinyin initials through a single stateless call to pinyin4j, so a
 * search key for mixed text can be built one character at a time.
 */
package com.galrero.uimanager.data.tools;

import net.sourceforge.pinyin4j.PinyinHelper;

/**
 * Pinyin initials (简拼) of Chinese characters for the code search.
 */
public class PbPinYin {

    /**
     * The lowercase first letters of the character's pinyin readings, each once and in
     * pinyin4j's order, for example "xh" for 行 (xing, hang). A character that has no pinyin
     * reading is returned unchanged.
     */
    public static String pinyinFirstLetters(char chr) {
        String[] readings = PinyinHelper.toHanyuPinyinStringArray(chr);
        StringBuilder letters = new StringBuilder();
        if (readings != null) {
            for (String reading : readings) {
                // Compares the lowercased first letter with those already collected, so readings
                // that share an initial, such as one syllable in several tones, add it only once.
                if (reading != null && !reading.isEmpty() && letters.indexOf(reading.substring(0, 1).toLowerCase()) < 0) {
                    letters.append(Character.toLowerCase(reading.charAt(0)));
                }
            }
        }
        return letters.length() == 0 ? String.valueOf(chr) : letters.toString();
    }
}
