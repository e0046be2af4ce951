// Stand-in for the monitoring agent's device-id encoding (outside SDK that no registry serves).
package com.welvilio.util2;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.MessageDigest;

public final class EncodeUtils {
    private EncodeUtils() {
    }

    /**
     * The Base64 text of the SHA-256 digest, so the raw id does not leave the device.
     */
    public static String encode(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] hash = digest.digest((text == null ? "" : text).getBytes(Charset.forName("UTF-8")));
            return Base64.encodeToString(hash, Base64.DEFAULT);
        } catch (Throwable e) {
            return "";
        }
    }
}
