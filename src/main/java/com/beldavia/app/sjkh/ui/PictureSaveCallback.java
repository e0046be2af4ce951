/*
 * Decodes the JPEG bytes from a capture, crops the middle two thirds in each direction, and writes
 * the crop as a JPEG to the activity's filePath. When decoding, cropping or writing fails, it logs
 * or shows a toast and returns, leaving the activity open so the user can press take again. Only
 * on success does it stop the preview, mark pictureTaken and finish with RESULT_OK.
 */
package com.beldavia.app.sjkh.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.widget.Toast;

import com.welvilio.agent.android.engine.external.BitmapFactoryInstrumentation;
import com.welvilio.agent.android.engine.external.Instrumented;
import com.beldavia.app.sjkh.common.AppLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@Instrumented
final class PictureSaveCallback implements Camera.PictureCallback {

    final CameraActivity activity;

    PictureSaveCallback(CameraActivity ma) {
        activity = ma;
    }

    @Override
    public final void onPictureTaken(byte[] data, Camera camera) {
        // Re-enabled first, so the take button works again even when decoding or saving fails
        // below.
        activity.takeButton.setClickable(true);
        Camera.Parameters params = camera.getParameters();
        Camera.Size picSize = params.getPictureSize();

        Bitmap bitmap;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inTempStorage = new byte[100 * 1024];
        options.outHeight = picSize.width;
        options.outHeight = picSize.height;
        // RGB_565 uses two bytes per pixel, half of the default ARGB_8888, which lowers the memory
        // for the decoded picture.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inPurgeable = true;
        try {
            bitmap = BitmapFactoryInstrumentation.decodeByteArray(data, 0, data.length, options);
        } catch (Exception e) {
            AppLogger.log("创建位图失败！/n/t");
            AppLogger.log("相机参数width=" + picSize.width + "/n/t");
            AppLogger.log("相机参数height=" + picSize.height + "/n/t");
            AppLogger.log("出错信息：" + e.getMessage() + "/n/t");
            AppLogger.log("==============================/n/t");
            Toast.makeText(activity, "出现异常，请重试", Toast.LENGTH_LONG).show();
            return;
        }

        File file = new File(activity.filePath);
        Bitmap squareBitmap = null;
        try {
            file.createNewFile();
            FileOutputStream fos = new FileOutputStream(file);
            // For a 640x480 picture the crop starts at (106, 80) and is 426x320, the centre two
            // thirds of each side, cut by integer division.
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();

            //截取
            squareBitmap = Bitmap.createBitmap(bitmap, width / 6, height / 6,
                    width * 2 / 3, height * 2 / 3);
            squareBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(activity, "保存出错！", Toast.LENGTH_SHORT).show();
            AppLogger.log("拍照后保存图片出错，目录[" + activity.filePath + "]");
            return;
        } catch (IllegalArgumentException e) {
            Toast.makeText(activity, "位图创建出错！", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
            return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        camera.stopPreview();
        // pictureTaken must be set before finish(), whose override would otherwise replace
        // RESULT_OK with RESULT_CANCELED.
        activity.pictureTaken = true;
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

}
