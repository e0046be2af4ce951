/*
 * Draws a numeric verification-code image and keeps the digits it drew. createBitmap generates a
 * random digit string and stores it, fills the background with a theme color, then draws each
 * digit at a randomly advanced position with a random color and boldness. Random noise lines are
 * drawn on top. getCode returns the string from the latest createBitmap call, or null before the
 * first one. One shared instance is handed out by getInstance.
 */
package com.galrero.uimanager.data.tools;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.Random;

public class PbCheckCode {
	// 验证码默认宽 125
	private static final int defaultWidth = 125;
	// 验证码默认高 40
	private static final int defaultHeight = 40;
	// 验证码的字符，这里只包括0-9.
	private static final char[] codeChars = new char[] { '0', '1', '2', '3',
			'4', '5', '6', '7', '8', '9' };
	// 两个字母间的间距默认为10
	private static final int defaultCharSpacing = 10;
	// 两个字母间的间距随机数范围
	private static final int defaultCharSpacingRange = 15;
	// 字母所处高度的基数
	private static final int defaultBaseYRange = 15;
	// 字母绘制最小高度
	private static final int defaultMinBaseY = 20;
	// 默认绘制4个字母
	private static final int defaultCodeLength = 4;
	// 干扰线的条数默认为2
	private static final int defaultLineCount = 2;
	// 字体大小默认为25
	private static final int defaultTextSize = 25;

	/**
	 * Created lazily on the first getInstance call and reused after that.
	 */
	private static PbCheckCode mInstance = null;

	public static PbCheckCode getInstance() {
		if (mInstance == null) {
			mInstance = new PbCheckCode();
		}
		return mInstance;
	}

	private String code;
	private int width = defaultWidth;
	private int height = defaultHeight;
	private int charSpacing = defaultCharSpacing;
	private int charSpacingRange = defaultCharSpacingRange;
	/**
	 * baseY is 15 and baseYRange is 20, so digit baselines fall between 15 and 34 before being
	 * clamped to at least 20.
	 */
	private int baseY = defaultBaseYRange;
	private int baseYRange = defaultMinBaseY;
	private int codeLength = defaultCodeLength;
	private int lineCount = defaultLineCount;
	private int textSize = defaultTextSize;
	private Random random = new Random();
	private int cursorX;
	private int cursorY;

	/**
	 * The cursor is reset here so that each image starts its digits at the left edge. Four digits
	 * advance at most 4*24 = 96 pixels, which stays inside the default width of 125.
	 */
	public Bitmap createBitmap() {
		cursorX = 0;
		Bitmap image = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888); // 创建图片
		Canvas canvas = new Canvas(image); // 创建画板
		code = generateCode(); // 保存验证码
		// 背景
		canvas.drawColor(PbThemeManager.getInstance().getColorById("c_4_1"));
		Paint paint = new Paint(); // 创建画笔
		paint.setTextSize(textSize);
		// 验证码
		for (int i = 0; i < code.length(); i++) {
			randomizePaint(paint);
			advancePosition();
			canvas.drawText("" + code.charAt(i), cursorX, cursorY, paint);
		}
		// 干扰线
		for (int i = 0; i < lineCount; i++) {
			drawNoiseLine(canvas, paint);
		}
		canvas.save(); // 保存
		canvas.restore();
		return image;
	}

	public String getCode() {
		return code;
	}

	private String generateCode() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < codeLength; i++) {
			sb.append(codeChars[random.nextInt(codeChars.length)]);
		}
		return sb.toString();
	}

	private void drawNoiseLine(Canvas canvas, Paint paint) {
		// 干扰线随机颜色
		int color = randomColor();
		int startX = random.nextInt(width);
		int startY = random.nextInt(height);
		int stopX = random.nextInt(width);
		int stopY = random.nextInt(height);
		paint.setStrokeWidth(1);
		paint.setColor(color);
		canvas.drawLine(startX, startY, stopX, stopY, paint);
	}

	private int randomColor() {
		return randomColorScaled(1);
	}

	/**
	 * Dividing each channel by scale darkens the color. A scale of 1 keeps the full 0 to 255
	 * range.
	 */
	private int randomColorScaled(int scale) {
		// 产生随机的颜色
		return Color.rgb(random.nextInt(256) / scale,
				random.nextInt(256) / scale, random.nextInt(256) / scale);
	}

	private void randomizePaint(Paint paint) {
		// 随机颜色
		paint.setColor(randomColor());
		// 随机是否为粗体字
		paint.setFakeBoldText(random.nextBoolean());
	}

	/**
	 * Each digit moves right by 10 to 24 pixels. Its baseline is drawn again each time and then
	 * raised to at least 20 so the glyph is not clipped at the top.
	 */
	private void advancePosition() {
		// 生成字符的位置
		cursorX += (charSpacing + random.nextInt(charSpacingRange));
		cursorY = baseY + random.nextInt(baseYRange);
		if (cursorY < defaultMinBaseY) {
			cursorY = defaultMinBaseY;
		}
	}
}
