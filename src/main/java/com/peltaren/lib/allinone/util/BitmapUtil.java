/*
 * Loads bitmaps either straight from a URL or from a local file decoded at reduced resolution to
 * fit a requested size. A file is decoded twice: first with inJustDecodeBounds to read its
 * dimensions without allocating pixels, then with an inSampleSize from calculateInSampleSize. The
 * File overload only resolves the path and delegates to the String version.
 */
package com.peltaren.lib.allinone.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.welvilio.agent.android.engine.external.BitmapFactoryInstrumentation;
import com.welvilio.agent.android.engine.external.HttpInstrumentation;
import com.welvilio.agent.android.engine.external.Instrumented;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片加载工具
 */
@Instrumented
public class BitmapUtil {

    /**
     * 下载图片，耗时操作
     */
    public static Bitmap downloadBitmap(String urlStr) {
        // Blocks on the network, and returns null on any error or when the stream cannot be
        // decoded as an image.
        Bitmap bitmap = null;
        InputStream inputStream = null;
        try {
            URL url = new URL(urlStr);
            HttpURLConnection connection = (HttpURLConnection) HttpInstrumentation.openConnection(url.openConnection());
            connection.setDoInput(true);
            connection.connect();
            inputStream = connection.getInputStream();
            bitmap = BitmapFactoryInstrumentation.decodeStream(inputStream);
        } catch (Exception e) {
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
        }
        return bitmap;
    }

    /**
     * 计算BitmapFactory.Options的inSampleSize值
     */
    public static int calculateInSampleSize(float bmpWidth, float bmpHeight, int reqWidth, int reqHeight) {
        // Takes the smaller of the rounded height and width ratios, so neither side shrinks below
        // roughly the requested size. For example, 4000x3000 scaled toward 1000x1000 gives ratios
        // 4 and 3, so the result is 3. A ratio that rounds to 0 is raised to 1.
        int inSampleSize = 1;
        if (bmpHeight > reqHeight || bmpWidth > reqWidth) {
            final int heightRatio = Math.round(bmpHeight / (float) reqHeight);
            final int widthRatio = Math.round(bmpWidth / (float) reqWidth);
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize > 0 ? inSampleSize : 1;
    }

    /**
     * 根据View的大小按比例压缩图片，参数reqWidth表示图片期望的宽度，参数reqHeight表示图片期望的高度
     */
    public static Bitmap decodeSampledBitmap(String filePath, int reqWidth, int reqHeight) {
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        File file = new File(filePath);
        if (!file.exists()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // In bounds-only mode this call returns no bitmap and only fills outWidth and outHeight. A
        // file that cannot be decoded leaves them below 1, so the check below returns null.
        BitmapFactoryInstrumentation.decodeFile(filePath, options);
        float bmpWidth = options.outWidth;
        float bmpHeight = options.outHeight;
        if (bmpHeight < 1 || bmpWidth < 1) {
            return null;
        }
        // 计算缩放比例
        options.inSampleSize = calculateInSampleSize(bmpWidth, bmpHeight, reqWidth, reqHeight);
        // 根据inSampleSize值重新解码
        options.inJustDecodeBounds = false;
        // This second decode applies the sample size with bounds-only mode switched off; leaving
        // inJustDecodeBounds true would again return no bitmap.
        return BitmapFactoryInstrumentation.decodeFile(filePath, options);
    }

    /**
     * 根据View的大小按比例压缩图片，参数reqWidth表示图片期望的宽度，参数reqHeight表示图片期望的高度
     */
    public static Bitmap decodeSampledBitmap(File file, int reqWidth, int reqHeight) {
        if (file == null) {
            return null;
        }
        if (!file.exists()) {
            return null;
        }
        String filePath = file.getAbsolutePath();
        return decodeSampledBitmap(filePath, reqWidth, reqHeight);
    }

}
