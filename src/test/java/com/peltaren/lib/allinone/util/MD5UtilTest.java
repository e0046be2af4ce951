/*
 * Checks that MD5Util.md5 gives lowercase hex digests, including the digest of an empty string,
 * and an empty string for null.
 */
package com.peltaren.lib.allinone.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MD5UtilTest {

    @Test
    public void cacheKeysAreLowercaseHexOfTheUtf8Text() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5Util.md5("abc"));
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", MD5Util.md5(""));
        assertEquals("", MD5Util.md5(null));
    }
}
