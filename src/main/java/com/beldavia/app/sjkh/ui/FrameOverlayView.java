/*
 * Draws a dimmed frame over the camera preview: four translucent bands around a centred box, and a
 * green outline on the box itself.
 */
package com.beldavia.app.sjkh.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * The box to aim the camera with: the middle two thirds of the screen each way, the part of the
 * picture PictureSaveCallback keeps, with the rest dimmed.
 */
final class FrameOverlayView extends View {

    private final int screenWidth;
    private final int screenHeight;
    private final Paint dimPaint = new Paint();
    private final Paint framePaint = new Paint();

    FrameOverlayView(Context context, int screenWidth, int screenHeight) {
        super(context);
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        // Black at alpha 0x99, about 60% opaque, so the preview still shows through the bands.
        dimPaint.setColor(0x99000000);
        framePaint.setColor(Color.GREEN);
        // STROKE draws only the 4-pixel outline, so the inside of the box stays clear.
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(4);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Before layout gives the view a size, the screen size passed in is used instead.
        int width = getWidth() > 0 ? getWidth() : screenWidth;
        int height = getHeight() > 0 ? getHeight() : screenHeight;
        // Worked case: width 1080 gives left 180 and right 180 + 720 = 900; height 1920 gives top
        // 320 and bottom 320 + 1280 = 1600.
        int left = width / 6;
        int top = height / 6;
        int right = left + width * 2 / 3;
        int bottom = top + height * 2 / 3;
        // Top and bottom bands span the full width; the side bands fill only between top and
        // bottom, so no area is dimmed twice.
        canvas.drawRect(0, 0, width, top, dimPaint);
        canvas.drawRect(0, bottom, width, height, dimPaint);
        canvas.drawRect(0, top, left, bottom, dimPaint);
        canvas.drawRect(right, top, width, bottom, dimPaint);
        canvas.drawRect(left, top, right, bottom, framePaint);
    }
}
