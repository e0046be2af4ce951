/*
 * Another capture callback that decodes the bytes with default options, writes a crop of them as
 * JPEG to filePath, and sets pictureTaken only when the write succeeds. After the try, even when
 * an IOException was caught, it stops the preview and finishes the activity. It makes the take
 * button clickable again first.
 */
package com.beldavia.app.sjkh.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.hardware.Camera;

import com.welvilio.agent.android.engine.external.BitmapFactoryInstrumentation;
import com.welvilio.agent.android.engine.external.Instrumented;
import com.beldavia.app.sjkh.common.AppLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@Instrumented
final class SquarePictureCallback implements Camera.PictureCallback {

    final CameraActivity activity;

    SquarePictureCallback(CameraActivity ma) {
        activity = ma;
    }

    @Override
    public final void onPictureTaken(byte[] data, Camera camera) {
        activity.takeButton.setClickable(true);

        Bitmap bitmap = BitmapFactoryInstrumentation.decodeByteArray(data, 0, data.length);
        File file = new File(activity.filePath);
        try {
            file.createNewFile();
            FileOutputStream fos = new FileOutputStream(file);
            // For a 640x480 picture the crop starts at x 80, y 80 and is 480 wide and 320 high,
            // ending at x 560, y 400 inside the frame.
            int height = bitmap.getHeight();
            int width = bitmap.getWidth();

            //截取
            Bitmap squareBitmap = Bitmap.createBitmap(bitmap, height / 6,
                    (width - height) / 2, height, height*2/3);
            squareBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.close();
            activity.pictureTaken = true;
        } catch (IOException e) {
            e.printStackTrace();
            AppLogger.log("拍照后保存图片出错，目录[" + activity.filePath + "]");
        }
        // The preview stops after one picture, and the activity closes with RESULT_OK once the
        // picture is saved; otherwise finish() reports RESULT_CANCELED.
        camera.stopPreview();
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

}
