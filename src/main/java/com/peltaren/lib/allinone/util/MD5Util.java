/*
 * Hashes a string's UTF-8 bytes with MD5 and spells the 16-byte digest as hex, so the same text
 * always yields the same fixed-length name.
 */
package com.peltaren.lib.allinone.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * MD5 摘要，用作缓存文件名
 */
public class MD5Util {

    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    /**
     * @return 字符串 UTF-8 编码后的 MD5，32 位小写十六进制；输入为 null 或计算失败时返回空串
     */
    public static String md5(String text) {
        if (text == null) {
            return "";
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(text.getBytes(Charset.forName("UTF-8")));
            char[] hex = new char[bytes.length * 2];
            for (int i = 0; i < bytes.length; i++) {
                // The shift keeps a negative byte's sign bits, so the mask is needed: byte 0xA5 is
                // -91, -91 >> 4 is -6, and -6 & 0x0f is 10, which is digit 'a'.
                hex[i * 2] = HEX_DIGITS[(bytes[i] >> 4) & 0x0f];
                hex[i * 2 + 1] = HEX_DIGITS[bytes[i] & 0x0f];
            }
            return new String(hex);
        } catch (Exception e) {
            return "";
        }
    }
}
