// Stand-in for the monitoring agent's file helpers (outside SDK that no registry serves).
package com.welvilio.io;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

public final class FileUtil {
    private FileUtil() {
    }

    public static boolean writeString(String path, String text) throws IOException {
        Writer writer = new OutputStreamWriter(new FileOutputStream(path), "UTF-8");
        try {
            writer.write(text == null ? "" : text);
        } finally {
            writer.close();
        }
        return true;
    }

    /**
     * Deletes the files last changed more than maxAgeMillis ago.
     */
    public static void deleteExpiredFiles(File[] files, long maxAgeMillis) {
        if (files == null) {
            return;
        }
        long now = System.currentTimeMillis();
        for (File file : files) {
            if (file != null && now - file.lastModified() > maxAgeMillis) {
                file.delete();
            }
        }
    }
}
