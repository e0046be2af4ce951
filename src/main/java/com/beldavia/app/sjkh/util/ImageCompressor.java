/*
 * Encodes a bitmap as JPEG at falling quality until it fits the upload limit, then writes the last
 * result to the file.
 */
package com.beldavia.app.sjkh.util;

import android.graphics.Bitmap;

import com.beldavia.app.sjkh.common.AppLogger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes a picture as a JPEG no larger than the upload takes.
 */
public class ImageCompressor {

    /** The largest picture the upload takes, in bytes. */
    public static final int MAX_UPLOAD_BYTES = 200 * 1024;

    private static final int START_QUALITY = 90;
    private static final int LOWEST_QUALITY = 10;
    private static final int QUALITY_STEP = 10;

    private ImageCompressor() {
    }

    /**
     * Lowers the JPEG quality step by step until the picture fits MAX_UPLOAD_BYTES, or the lowest
     * quality is reached, and writes it to file.
     *
     * @return file, or null when it could not be written
     */
    public static File compress(Bitmap bitmap, File file) {
        byte[] jpeg = null;
        // Qualities tried are 90, 80 and so on down to 10, nine tries at most; the loop stops at
        // the first that fits.
        for (int quality = START_QUALITY; quality >= LOWEST_QUALITY; quality -= QUALITY_STEP) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // A failed encode returns null before anything is written, so the file is left
            // untouched.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)) {
                return null;
            }
            jpeg = out.toByteArray();
            // Example: if 90 gives 350 KB and 80 gives 190 KB, quality 80 is kept, since 190 *
            // 1024 = 194560 is within 204800.
            if (jpeg.length <= MAX_UPLOAD_BYTES) {
                break;
            }
        }
        // If even quality 10 is over the limit, that last result is still written.
        try (FileOutputStream fos = new FileOutputStream(file)) {
            fos.write(jpeg);
        } catch (IOException e) {
            AppLogger.log("ImageCompressor 图片写入失败：" + file.getPath());
            return null;
        }
        return file;
    }
}
