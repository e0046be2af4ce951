/*
 * Keeps the text and a TextPaint, and measures itself from the text at full size. In onDraw it
 * shrinks the paint when the text is wider than the space inside the padding, places the text by
 * the horizontal gravity and centres the font box vertically. updateText only stores the text, and
 * no method here requests a new layout, so the measured size stays as it was until something else
 * re-measures.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.View;

/**
 * Light one-line text cell for long quote lists: it draws its text itself instead of laying it out
 * like a TextView. Text that is wider than the cell is drawn smaller so that it fits.
 */
public class MySimpleTextView extends View {

    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final int gravity;
    private final float textSize;
    /**
     * Never null, because updateText turns null into an empty string.
     */
    private String text = "";

    /**
     * @param gravity      Gravity.LEFT, RIGHT or CENTER (horizontal); the text is always centred
     *                     vertically
     * @param textSizeResId 字体大小的 dimen 资源
     */
    public MySimpleTextView(Context context, int gravity, int textSizeResId) {
        super(context);
        this.gravity = gravity;
        this.textSize = context.getResources().getDimension(textSizeResId);
        paint.setTextSize(textSize);
        paint.setColor(Color.BLACK);
    }

    public String getText() {
        return text;
    }

    /**
     * Sets the text without redrawing; the next colour update (or any redraw) shows it.
     */
    public void updateText(String text) {
        this.text = text == null ? "" : text;
    }

    public void updateTextAndInvalidateNow(String text) {
        updateText(text);
        invalidate();
    }

    public void updateTextColorAndInvalidateNow(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size is reset first because onDraw may have left the paint shrunk.
        paint.setTextSize(textSize);
        Paint.FontMetrics fm = paint.getFontMetrics();
        int wantedWidth = (int) Math.ceil(paint.measureText(text)) + getPaddingLeft() + getPaddingRight();
        int wantedHeight = (int) Math.ceil(fm.descent - fm.ascent) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(wantedWidth, widthMeasureSpec), resolveSize(wantedHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (text.isEmpty()) {
            return;
        }
        int available = getWidth() - getPaddingLeft() - getPaddingRight();
        paint.setTextSize(textSize);
        float textWidth = paint.measureText(text);
        // The font size scales by the ratio of widths: size 30 with 150 px of text in 100 px
        // becomes 20, so the text then measures about 100 px. A zero or negative width leaves the
        // size alone.
        if (textWidth > available && available > 0) {
            paint.setTextSize(textSize * available / textWidth);
            textWidth = paint.measureText(text);
        }
        float x;
        int horizontal = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
        if (horizontal == Gravity.LEFT || horizontal == Gravity.START) {
            x = getPaddingLeft();
        } else if (horizontal == Gravity.RIGHT || horizontal == Gravity.END) {
            x = getWidth() - getPaddingRight() - textWidth;
        } else {
            // Centre, or any gravity other than left or right: with padding 4, 100 px available
            // and 60 px of text, x is 4 + 20 = 24.
            x = getPaddingLeft() + (available - textWidth) / 2f;
        }
        Paint.FontMetrics fm = paint.getFontMetrics();
        int innerHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // ascent is negative, so subtracting it moves from the top of the centred font box down to
        // the baseline.
        float baseline = getPaddingTop() + (innerHeight - (fm.descent - fm.ascent)) / 2f - fm.ascent;
        canvas.drawText(text, x, baseline, paint);
    }
}
