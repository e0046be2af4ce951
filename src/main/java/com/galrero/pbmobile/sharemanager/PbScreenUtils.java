/*
 * Finds the top activity through PbActivityStack, renders its decor view into a bitmap and writes
 * it as a PNG; callers treat an empty string as failure.
 */
package com.galrero.pbmobile.sharemanager;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.galrero.pbmobile.PbActivityStack;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 截屏工具：把当前界面保存为图片文件，供分享使用
 */
public class PbScreenUtils {

    /**
     * Draws the window of the activity on top of the stack into a PNG in the app's cache dir.
     *
     * @return 截图文件路径，无界面或保存失败时返回空串
     */
    public static String screenshot() {
        Activity activity = PbActivityStack.getInstance().currentActivity();
        if (activity == null) {
            return "";
        }
        View decorView = activity.getWindow().getDecorView();
        int width = decorView.getWidth();
        int height = decorView.getHeight();
        // Before layout the decor view has no size, and createBitmap rejects zero sizes.
        if (width <= 0 || height <= 0) {
            return "";
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        decorView.draw(new Canvas(bitmap));

        // Names the file by time to the second, so a shot at 14:05:09 ends in 14_05_09_screen.png,
        // and two shots in the same second share one file.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHH_mm_ss");
        File file = new File(activity.getCacheDir(), dateFormat.format(new Date()) + "_screen.png");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            // PNG is lossless, so the quality value 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (Exception e) {
            return "";
        } finally {
            // The bitmap is recycled on both paths, after compress has finished with it.
            bitmap.recycle();
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return file.getAbsolutePath();
    }
}
