// Stands in for the video SDK's OpenGL video view CRGLTextureView (com.qualerex.cloudroomvideosdk).
package com.qualerex.cloudroomvideosdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.qualerex.cloudroomvideosdk.model.ScreenShareImg;

/**
 * Shows the last video frame handed to it, scaled to the view, or the picture the subclass gives
 * through getDrawingImg; black when it has neither. It draws on the canvas instead of through
 * OpenGL.
 */
public class CRGLTextureView extends View {

    protected Handler mMainHandler = new Handler(Looper.getMainLooper());

    private CRGLProgram.PROGRAM_TYPE programType;
    private Bitmap frame;

    public CRGLTextureView(Context context) {
        super(context);
    }

    public CRGLTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected void init(CRGLProgram.PROGRAM_TYPE programType) {
        this.programType = programType;
    }

    /**
     * Drops the frame shown, so the view is black until the next one.
     */
    public void clear() {
        synchronized (this) {
            frame = null;
        }
        postInvalidate();
    }

    /**
     * Shows a YUV 4:2:0 planar frame of width by height pixels.
     */
    public void update(byte[] yuv, int width, int height, int frameTime) {
        if (programType != CRGLProgram.PROGRAM_TYPE.YUV || yuv == null || width <= 0 || height <= 0
                || yuv.length < width * height * 3 / 2) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(yuvToArgb(yuv, width, height), width, height, Bitmap.Config.ARGB_8888);
        synchronized (this) {
            frame = bitmap;
        }
        postInvalidate();
    }

    /**
     * The picture to show when no frame was handed over, or null for none.
     */
    protected ScreenShareImg getDrawingImg() {
        return null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.BLACK);
        Bitmap picture;
        synchronized (this) {
            picture = frame;
        }
        if (picture == null) {
            ScreenShareImg img = getDrawingImg();
            if (img != null && img.rgbDat != null && img.rgbWidth > 0 && img.rgbHeight > 0
                    && img.rgbDat.length == img.rgbWidth * img.rgbHeight) {
                picture = Bitmap.createBitmap(img.rgbDat, img.rgbWidth, img.rgbHeight, Bitmap.Config.ARGB_8888);
            }
        }
        if (picture != null) {
            canvas.drawBitmap(picture, null, new Rect(0, 0, getWidth(), getHeight()), null);
        }
    }

    private static int[] yuvToArgb(byte[] yuv, int width, int height) {
        int[] argb = new int[width * height];
        int uPlane = width * height;
        int vPlane = uPlane + uPlane / 4;
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                int y = (yuv[row * width + col] & 0xff) - 16;
                int chroma = (row / 2) * (width / 2) + col / 2;
                int u = (yuv[uPlane + chroma] & 0xff) - 128;
                int v = (yuv[vPlane + chroma] & 0xff) - 128;
                int r = clamp((298 * y + 409 * v + 128) >> 8);
                int g = clamp((298 * y - 100 * u - 208 * v + 128) >> 8);
                int b = clamp((298 * y + 516 * u + 128) >> 8);
                argb[row * width + col] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
        return argb;
    }

    private static int clamp(int value) {
        return value < 0 ? 0 : (value > 255 ? 255 : value);
    }
}
