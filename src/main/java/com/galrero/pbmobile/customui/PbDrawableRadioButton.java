/*
 * Draws up to four bitmaps around a RadioButton, one per side (index 0 left, 1 top, 2 right, 3
 * bottom), on top of the normal button drawing. Bitmaps and margins come from styled attributes in
 * the constructor or from the changeDrawable methods, and are kept in drawables.
 * updateDrawableLayout copies each one into positionedDrawables and gives the copy an x/y worked
 * out from the view size and the measured text. onDraw paints only those positioned copies. Layout
 * is redone when the size or the text changes, so nothing is drawn until onSizeChanged has given a
 * nonzero width.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.RadioButton;
import android.widget.TextView;

import com.welvilio.agent.android.engine.external.BitmapFactoryInstrumentation;
import com.welvilio.agent.android.engine.external.Instrumented;
import com.galrero.pbmobile.R;

/**
 * 自定义按钮，用于在RadioButton的四周绘制图片
 */
@Instrumented
public class PbDrawableRadioButton extends RadioButton {

	private Context context;

	private static final int unusedLimit = 5;

	/**
	 * Source bitmaps and margins indexed by side; null means that side has no image.
	 */
	private DrawBean[] drawables;
	/**
	 * Copies of drawables that carry computed x/y; onDraw reads only these, so an image appears
	 * only after a layout pass has positioned it.
	 */
	private DrawBean[] positionedDrawables;

	private Paint paint;
	private Matrix matrix;

	private int viewWidth;
	private int viewHeight;

	private Rect textBounds;
	private TextPaint textPaint;
	private float textWidth;

	public PbDrawableRadioButton(Context context) {
		this(context, null);
	}

	public PbDrawableRadioButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PbDrawableRadioButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		this.context = context;

		// Four fixed slots, one per side, using the same index as DrawBean.position.
		drawables = new DrawBean[4];

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PbDrawableRadioButton);
		// 初始化左边的图片
		int drawableLeft = a.getResourceId(R.styleable.PbDrawableRadioButton_leftDrawable, 0);
		if (drawableLeft != 0) {
			// Margins are read as plain integers and used directly as pixel offsets; an absent
			// margin defaults to 0.
			int leftMargin = a.getInteger(R.styleable.PbDrawableRadioButton_drawableLeftMargin, 0);
			Bitmap bitmap = BitmapFactoryInstrumentation.decodeResource(context.getResources(), drawableLeft);
			drawables[0] = new DrawBean(bitmap, leftMargin, 0);
		}
		// 初始化上边的图片
		int drawableTop = a.getResourceId(R.styleable.PbDrawableRadioButton_topDrawable, 0);
		if (drawableTop != 0) {
			int topMargin = a.getInteger(R.styleable.PbDrawableRadioButton_drawableTopMargin, 0);
			Bitmap bitmap = BitmapFactoryInstrumentation.decodeResource(context.getResources(), drawableTop);
			drawables[1] = new DrawBean(bitmap, topMargin, 1);
		}
		// 初始化右边的图片
		int drawableRight = a.getResourceId(R.styleable.PbDrawableRadioButton_rightDrawable, 0);
		if (drawableRight != 0) {
			int rightMargin = a.getInteger(R.styleable.PbDrawableRadioButton_drawableRightMargin, 0);
			Bitmap bitmap = BitmapFactoryInstrumentation.decodeResource(context.getResources(), drawableRight);
			drawables[2] = new DrawBean(bitmap, rightMargin, 2);
		}
		// 初始化下边的图片
		int drawableBottom = a.getResourceId(R.styleable.PbDrawableRadioButton_bottomDrawable, 0);
		if (drawableBottom != 0) {
			int bottomMargin = a.getInteger(R.styleable.PbDrawableRadioButton_drawableBottomMargin, 0);
			Bitmap bitmap = BitmapFactoryInstrumentation.decodeResource(context.getResources(), drawableBottom);
			drawables[3] = new DrawBean(bitmap, bottomMargin, 3);
		}
		a.recycle();

		paint = new Paint();
		matrix = new Matrix();
		textBounds = new Rect();
		positionedDrawables = new DrawBean[4];
		textPaint = new TextPaint();

	}

	/**
	 * 改变左边的图片
	 * 
	 * @param resId
	 */
	public void changeDrawableLeft(int resId) {
		setDrawableBitmap(0, resId);
	}

	/**
	 * 改变右边的图片
	 * 
	 * @param resId
	 */
	public void changeDrawableRight(int resId) {
		setDrawableBitmap(2, resId);
	}

	public void changeDrawableTop(int resId) {
		setDrawableBitmap(1, resId);
	}

	public void changeDrawableBottom(int resId) {
		setDrawableBitmap(3, resId);
	}

	private void setDrawableBitmap(int index, int resId) {
		Bitmap bitmap = BitmapFactoryInstrumentation.decodeResource(context.getResources(), resId);
		// A side with no image yet gets a bean with margin 0 and a layout pass so that it gets a
		// position. An existing side only swaps the bitmap and keeps the x/y computed for the
		// earlier bitmap's size.
		if (drawables[index] == null) {
			drawables[index] = new DrawBean(bitmap, 0, index);
			updateDrawableLayout();
		} else {
			drawables[index].bitmap = bitmap;
			if (positionedDrawables[index] != null) {
				positionedDrawables[index].bitmap = bitmap;
			}
		}
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		this.viewWidth = w;
		this.viewHeight = h;
		updateDrawableLayout();
	}

	@Override
	public void setText(CharSequence text, TextView.BufferType type) {
		super.setText(text, type);
		updateDrawableLayout();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (DrawBean bean : positionedDrawables) {
			if (bean != null) {
				// setTranslate replaces the whole matrix, so offsets do not add up from one bean
				// to the next.
				matrix.setTranslate(bean.x, bean.y);
				canvas.drawBitmap(bean.bitmap, matrix, paint);
			}
		}
	}

	private void updateDrawableLayout() {

		String text = (String) getText();
		// setText can be reached from the TextView constructor before textPaint has been created,
		// hence the null check.
		if (text != null && textPaint != null) {
			textPaint.setTextSize(getTextSize());
			textWidth = textPaint.measureText(text, 0, text.length());
			textPaint.getTextBounds(text, 0, text.length(), textBounds);
		}

		// Returning here before the loop also covers the constructor-time setText call, when
		// drawables is still null; until the view has a size, no positions are computed.
		if (viewWidth == 0) {
			return;
		}

		int unuseSpaceH, unuseSpaceV;
		// Free space on each side of the text, less 10 in total as padding; e.g. width 200 and
		// text width 60 give (200 - 60 - 10) / 2 = 65.
		unuseSpaceH = (int) ((viewWidth - textWidth - 10) / 2);
		unuseSpaceV = (int) ((viewHeight - textBounds.height() - 10) / 2);
		for (int i = 0; i < drawables.length; i++) {
			if (drawables[i] != null) {
				// A fresh bean on each pass, so a side's position never depends on an earlier
				// layout.
				positionedDrawables[i] = new DrawBean(drawables[i].bitmap, drawables[i].margin, i);
				positionedDrawables[i].computePosition(positionedDrawables[i].margin, unuseSpaceH, unuseSpaceV);
			}
		}
	}

	private class DrawBean {

		Bitmap bitmap;

		int x;
		int y;

		int margin;

		int position;

		DrawBean(Bitmap bitmap, int margin, int position) {
			this.bitmap = bitmap;
			this.margin = margin;
			this.position = position;
		}

		/**
		 * Clamps the margin so the bitmap stays within the free space beside the text, then
		 * centres it on the other axis. E.g. with free space 65 and a bitmap 40 wide, the limit is
		 * 25, so a left margin of 30 becomes 25 and x = 25; on the right, x = 200 - 40 - 25 = 135;
		 * with a view height of 48 and a bitmap height of 40, y = (48 - 40) >> 1 = 4.
		 */
		void computePosition(int margin, int unuseSpaceH, int unuseSpaceV) {

			int width = bitmap.getWidth();
			int height = bitmap.getHeight();

			int tempUnuseSpaceH = unuseSpaceH - width;
			// This is negative when the bitmap is larger than the free space; flooring it at 0
			// puts the bitmap flush against the edge.
			tempUnuseSpaceH = tempUnuseSpaceH < 0 ? 0 : tempUnuseSpaceH;
			int tempUnuseSpaceV = unuseSpaceV - height;
			tempUnuseSpaceV = tempUnuseSpaceV < 0 ? 0 : tempUnuseSpaceV;
			switch (position) {
			case 0:
				if (margin > tempUnuseSpaceH) {
					margin = tempUnuseSpaceH;
				}
				x = margin;
				y = (viewHeight - height) >> 1;
				break;
			case 1:
				if (margin > tempUnuseSpaceV) {
					margin = tempUnuseSpaceV;
				}
				x = (viewWidth - width) >> 1;
				y = margin;
				break;
			case 2:
				if (margin > tempUnuseSpaceH) {
					margin = tempUnuseSpaceH;
				}
				x = viewWidth - width - margin;
				y = (viewHeight - height) >> 1;
				break;
			case 3:
				if (margin > tempUnuseSpaceV) {
					margin = tempUnuseSpaceV;
				}
				x = (viewWidth - width) >> 1;
				y = viewHeight - height - margin;
				break;
			}
		}
	}
}
