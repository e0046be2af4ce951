/*
 * Hashes text with the platform's MD5 and writes each digest byte as two lowercase hex characters,
 * giving 32 characters.
 */
package com.galrero.uimanager.data.qualerex;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digest of a string as 32 lowercase hex digits.
 */
public class PbMD5Util {
    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    /**
     * The text is taken as UTF-8; a null text is hashed as "".
     */
    public static String MD5(String text) {
        if (text == null) {
            text = "";
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(text.getBytes(Charset.forName("UTF-8")));
            char[] hex = new char[bytes.length * 2];
            for (int i = 0; i < bytes.length; i++) {
                // The & 0x0f drops the sign bits that a negative byte brings when shifted. For
                // example, byte 0xA5 gives 'a' and then '5'.
                hex[i * 2] = HEX_DIGITS[(bytes[i] >> 4) & 0x0f];
                hex[i * 2 + 1] = HEX_DIGITS[bytes[i] & 0x0f];
            }
            return new String(hex);
        } catch (NoSuchAlgorithmException e) {
            // Callers get "" instead of an exception when MD5 is not available.
            return "";
        }
    }
}
