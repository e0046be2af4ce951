/*
 * Checks PbMD5Util.MD5 against the standard MD5 digests of "abc" and of the empty string, written
 * as 32 lowercase hex digits; null input must give the empty-string digest.
 */
package com.galrero.uimanager.data.qualerex;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PbMD5UtilTest {

    @Test
    public void digestIsLowercaseHexAndNullCountsAsEmpty() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", PbMD5Util.MD5("abc"));
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", PbMD5Util.MD5(null));
    }
}
