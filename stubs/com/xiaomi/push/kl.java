// Stands in for the Xiaomi push SDK's file helper (com.xiaomi.push.kl).
package com.xiaomi.push;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

/**
 * File helpers that com.xiaomi.b.c.g uses around its record file.
 */
public class kl {

    /**
     * Makes sure file exists, with the folders above it.
     */
    public static void c(File file) throws IOException {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        if (!file.exists()) {
            file.createNewFile();
        }
    }

    /**
     * Closes closeable, if there is one, and ignores a failure to close.
     */
    public static void a(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
            // nothing more can be done with a stream that does not close
        }
    }
}
