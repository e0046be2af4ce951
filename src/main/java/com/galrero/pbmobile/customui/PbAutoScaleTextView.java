/*
 * Shrinks a one-line TextView's font so its text fits the view's width. The size never drops below
 * a minimum and never rises above the size the view was built with. Text changes and width changes
 * both call scaleTextToWidth. That method takes the left and right icons and the padding off the
 * width, then binary-searches a pixel size by measuring with a private copy of the view's Paint.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.galrero.pbmobile.R;

/**
 * 自定义的AutoScaleTextView
 * <br/>
 * 继承自TextView，可通过xml布局文件使用
 * 当显示的字符串长度超出宽度时，不是换行显示，
 * 而是自动调整文本的大小使文本显示在一行的宽度内。
 * <p>
 * 为防止过小，另外添加了minTextSize属性，
 * PbAutoScaleTextView的字号会根据宽度进行调整，
 * 但是不会小于minTextSize
 */
public class PbAutoScaleTextView extends TextView
{

    /**
     * minTextSize，PbAutoScaleTextView的最小字号
     */
    private float minTextSize;

    /**
     * 最大的字号，其值为设置给PbAutoScaleTextView的字号
     */
    private float maxTextSize;

    /**
     * Paint对象，用于测量文本的宽
     */
    private Paint paint;

    public PbAutoScaleTextView(Context context)
    {
        this(context, null);
    }

    public PbAutoScaleTextView(Context context, AttributeSet attrs)
    {
        this(context, attrs, R.attr.autoScaleTextViewStyle);
    }

    public PbAutoScaleTextView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        paint = new Paint();

        // 提取attrs属性，主要是minTextSize
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.PbAutoScaleTextView, defStyle, 0);

        // getDimension returns pixels, so when the attribute is absent the floor is 10 px, the
        // same unit setTextSize uses later.
        minTextSize = ta.getDimension(R.styleable.PbAutoScaleTextView_minTextSize, 10.0f);

        ta.recycle();

        // 保存最大的字号
        maxTextSize = getTextSize();
    }

    /**
     * 设置最小字号
     * 
     * @param minTextSize
     */
    public void setMinTextSize(float minTextSize)
    {
        // Only stored; the current size is not recomputed until the next text or width change.
        this.minTextSize = minTextSize;
    }

    /**
     * 根据文本的宽度进行字号的调整
     * 
     * @param text
     * @param textWidth
     */
    private void scaleTextToWidth(String text, int textWidth)
    {
        // The width is zero before the first layout; onSizeChanged rescales once the real width is
        // known.
        if (textWidth <= 0 || text == null || text.length() == 0)
            return;

        if (text.contains("\n"))
        {
            String[] arr = text.split("\n");
            int maxIndex = 0;
            int maxLen = -1;
            for (int i = 0; i < arr.length; i++)
            {
                if (maxLen < arr[i].length())
                {
                    maxLen = arr[i].length();
                    maxIndex = i;
                }
            }

            // Only the line with the most characters is measured, e.g. "ab\ncdef" becomes
            // "cdef\n"; character count decides, not rendered width.
            text = arr[maxIndex] + "\n";
        }
        int compoundPaddingWidth = 0;
        Drawable[] drawables = getCompoundDrawables();
        for (int i = 0; i < drawables.length; i++)
        {
            if (drawables[i] == null)
                continue;
            // Indexes 0 and 2 of getCompoundDrawables are left and right; top and bottom icons
            // take no width.
            if (i == 0 || i == 2)// DRAWABLE_LEFT || DRAWABLE_RIGHT
            {
                compoundPaddingWidth += drawables[i].getIntrinsicWidth();
            }
        }
        // Example: width 300, a 40 px left icon and 10 px padding on each side leave 240 px.
        int availableWidth = textWidth - compoundPaddingWidth - this.getPaddingLeft() - this.getPaddingRight();

        paint.set(getPaint());
        // 测量的字号
        float linearTextSize = 0;
        // 增加中间值
        float middleTextSize = 0;
        float lowerTextSize = minTextSize;
        float higherTextSize = maxTextSize;

        // 二分查找法
        while ((higherTextSize - lowerTextSize) > 0.5f)
        { // 0.5f，精度要求
            middleTextSize = (higherTextSize + lowerTextSize) / 2;
            paint.setTextSize(middleTextSize);
            if (paint.measureText(text) >= availableWidth)
            {
                higherTextSize = middleTextSize;
            }
            else
            {
                lowerTextSize = middleTextSize;
            }
        }
        // The lower bound is the last size measured narrower than the space (or the minimum), so
        // it is taken rather than the midpoint.
        linearTextSize = lowerTextSize;
        // setTextSize的单位是px
        setTextSize(TypedValue.COMPLEX_UNIT_PX, linearTextSize);
    }

    /**
     * 文本改变时重新计算字号
     * 
     */
    @Override
    protected void onTextChanged(final CharSequence text, final int start, final int before, final int after)
    {
        super.onTextChanged(text, start, before, after);
        scaleTextToWidth(text.toString(), this.getWidth());
    }

    /**
     * 当View的宽度有改变时，重新计算字号
     * 
     * @param w
     * @param h
     * @param oldw
     * @param oldh
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        if (w != oldw)
        {
            scaleTextToWidth(this.getText().toString(), w);
        }
    }
}
