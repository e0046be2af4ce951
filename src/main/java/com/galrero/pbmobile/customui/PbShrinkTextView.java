/*
 * Text view that shrinks its font one pixel at a time until the current text fits its width,
 * rechecked on every draw.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;
import android.widget.TextView;

public class PbShrinkTextView extends TextView {

	private float shrunkTextSize;
	private Paint measurePaint;

	public PbShrinkTextView(Context context) {
		super(context);
	}

	/**
	 * Starts from the current size and steps down while the text is wider than the width minus
	 * horizontal padding, stopping at 1 px. For example, at 40 px with 200 px available and 230 px
	 * of text, it tries 39, then 38, and so on until measureText gives 200 or less.
	 */
	private void shrinkText(String text, int realWidth) {
		// A zero width, as before layout, leaves the size untouched.
		if (realWidth > 0) {
			int availableWidth;
			measurePaint = new Paint();
			measurePaint.set(this.getPaint());
			
			availableWidth = realWidth - this.getPaddingLeft() - this.getPaddingRight();
			
			float[] widths = new float[text.length()];
			
			Rect rect = new Rect();
	    	measurePaint.getTextBounds(text, 0, text.length(), rect);
	    	int textwidth = rect.width();
			shrunkTextSize = this.getTextSize();
			while (textwidth > availableWidth && shrunkTextSize > 1) {
				shrunkTextSize -= 1;
				measurePaint.setTextSize(shrunkTextSize);
				textwidth = (int) Math.ceil(measurePaint.measureText(text));
			}
			this.setTextSize(TypedValue.COMPLEX_UNIT_PX, shrunkTextSize);
		}
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		String text = this.getText().toString();
		int textViewWidth = this.getWidth();

		shrinkText(text, textViewWidth);
	}
}
