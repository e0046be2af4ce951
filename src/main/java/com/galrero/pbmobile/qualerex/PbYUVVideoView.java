/*
 * The page calls update on the renderer with each raw frame, which is converted to a bitmap on the
 * calling thread, swapped in under the renderer's lock, and then redrawn. onDraw reads that bitmap
 * on the UI thread, and binding a different video clears it, so a new video starts black.
 */
package com.galrero.pbmobile.qualerex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.qualerex.cloudroomvideosdk.model.UsrVideoId;

/**
 * Shows one user's video in the video page: the page binds a video (setUsrVideoId) and hands each
 * new YUV 4:2:0 planar frame of that video to the renderer, which may be called from the video
 * thread. The latest frame is drawn scaled to the view, keeping its aspect ratio; black without
 * a frame.
 */
public class PbYUVVideoView extends View {

    /**
     * The video this view is bound to; null means none.
     */
    private UsrVideoId usrVideoId;
    private final YUVRender yuvRender = new YUVRender();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Rect dstRect = new Rect();

    public PbYUVVideoView(Context context) {
        super(context);
    }

    public PbYUVVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UsrVideoId getUsrVideoId() {
        return usrVideoId;
    }

    /**
     * Binds the view to a video, or to none with null; the picture of another video is dropped.
     */
    public void setUsrVideoId(UsrVideoId videoId) {
        // Null-safe comparison: binding the same video again, or null twice, keeps the current
        // frame.
        boolean same = videoId == null ? usrVideoId == null : videoId.equals(usrVideoId);
        usrVideoId = videoId;
        if (!same) {
            yuvRender.clear();
        }
    }

    public YUVRender getYUVRender() {
        return yuvRender;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Cleared to black first, so the letterbox bars and the no-frame case stay black.
        canvas.drawColor(Color.BLACK);
        Bitmap frame = yuvRender.getFrame();
        // A zero size happens before layout and would make the scale 0.
        if (frame == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // Fits inside the view: a 640x480 frame in a 1080x1920 view gives min(1.6875, 4) = 1.6875,
        // so it is drawn at 1080x810 with top (1920-810)/2 = 555.
        float scale = Math.min(getWidth() / (float) frame.getWidth(), getHeight() / (float) frame.getHeight());
        int width = Math.round(frame.getWidth() * scale);
        int height = Math.round(frame.getHeight() * scale);
        int left = (getWidth() - width) / 2;
        int top = (getHeight() - height) / 2;
        dstRect.set(left, top, left + width, top + height);
        canvas.drawBitmap(frame, null, dstRect, paint);
    }

    /**
     * Turns YUV 4:2:0 planar frames (Y plane, then U, then V, each chroma plane a quarter of the Y
     * plane) into the picture the view draws.
     */
    public class YUVRender {

        private Bitmap frame;

        public void update(byte[] yuv, int width, int height) {
            // Frames too short for their size are dropped, and odd sizes round chroma up; for
            // example, 5x3 needs 15 + 2*3*2 = 27 bytes.
            if (yuv == null || width <= 0 || height <= 0
                    || yuv.length < width * height + 2 * ((width + 1) / 2) * ((height + 1) / 2)) {
                return;
            }
            // Conversion runs outside the lock on the caller's thread, so onDraw only waits for
            // the reference swap.
            Bitmap bitmap = Bitmap.createBitmap(yuvToArgb(yuv, width, height), width, height, Bitmap.Config.ARGB_8888);
            synchronized (this) {
                frame = bitmap;
            }
            postInvalidate();
        }

        /**
         * Uses the same lock as update and clear, so the UI thread sees the latest swapped frame.
         */
        synchronized Bitmap getFrame() {
            return frame;
        }

        void clear() {
            synchronized (this) {
                frame = null;
            }
            postInvalidate();
        }
    }

    /**
     * BT.601 conversion of an I420 frame to ARGB pixels.
     */
    static int[] yuvToArgb(byte[] yuv, int width, int height) {
        // One int per pixel; the chroma planes have half the width and height, rounded up.
        int[] argb = new int[width * height];
        int frameSize = width * height;
        int chromaWidth = (width + 1) / 2;
        int chromaSize = chromaWidth * ((height + 1) / 2);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int luma = (yuv[y * width + x] & 0xff) - 16;
                // Each 2x2 block shares one U and one V sample; with width 5, pixel (4, 2) uses
                // index 1*3 + 2 = 5 in each chroma plane.
                int chromaIndex = (y / 2) * chromaWidth + x / 2;
                int u = (yuv[frameSize + chromaIndex] & 0xff) - 128;
                int v = (yuv[frameSize + chromaSize + chromaIndex] & 0xff) - 128;
                if (luma < 0) {
                    luma = 0;
                }
                // Y=16 with U=V=128 gives 0 on every channel (black), and Y=235 gives 1.164*219,
                // about 255 (white).
                int r = clamp(Math.round(1.164f * luma + 1.596f * v));
                int g = clamp(Math.round(1.164f * luma - 0.813f * v - 0.391f * u));
                int b = clamp(Math.round(1.164f * luma + 2.018f * u));
                argb[y * width + x] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
        return argb;
    }

    private static int clamp(int value) {
        return value < 0 ? 0 : (value > 255 ? 255 : value);
    }
}
