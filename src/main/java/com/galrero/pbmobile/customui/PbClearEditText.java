/*
 * EditText that shows a clear icon at its right edge while it has focus and holds text, and
 * empties the text when the icon is tapped. Focus changes and text changes both call
 * setClearIconVisible, which swaps only the right compound drawable.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.galrero.pbmobile.R;

/**
 * 自定义的EditText
 * <br/>
 * 继承自EditText
 * <p>
 * 在edittext获取到焦点并输入了文本时，显示清除按钮。
 * <br/>
 * 点击后可以清除edittext中的文本
 * 
 */
public class PbClearEditText extends EditText implements TextWatcher, View.OnFocusChangeListener
{

    /**
     * 删除图标
     */
    private Drawable           clearIcon;

    /**
     * 是否已获得焦点标志
     */
    private boolean            focused;

    public PbClearEditText(Context context)
    {
        this(context, null);
    }

    public PbClearEditText(Context context, AttributeSet attrs)
    {
        // 使用系统的editTextStyle作为默认样式
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public PbClearEditText(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        initClearIcon();
    }

    /**
     * 初始化删除图标
     */
    private void initClearIcon()
    {
        // 获取用户自定义的删除按钮图标，位于右侧（索引2），参考Android SDK中对getCompoundDrawables的描述
        clearIcon = getCompoundDrawables()[2];
        // A right drawable set in XML becomes the clear icon; otherwise a default resource is
        // used.
        if (clearIcon == null)
        {
            // 如果用户没有指定删除按钮图标，就使用默认的
            clearIcon = getResources().getDrawable(R.drawable.pb_trade_zq_cancel_search);
        }

        // 重新设置宽高
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());

        // Bounds are set above because setCompoundDrawables uses the drawable's own bounds; the
        // icon starts hidden.
        setClearIconVisible(false);

        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (event.getAction() == MotionEvent.ACTION_UP)
        {
            // A non-null right drawable means the icon is showing. The hit area is the strip
            // between the text's right edge and the right padding, which is where the icon sits.
            if (getCompoundDrawables()[2] != null)
            {
                boolean touchable = event.getX() > (getWidth() - getTotalPaddingRight())
                    && (event.getX() < ((getWidth() - getPaddingRight())));

                if (touchable)
                {
                    // Clearing fires onTextChanged, which hides the icon because the text is now
                    // empty.
                    this.setText("");
                }
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus)
    {
        this.focused = hasFocus;

        if (hasFocus)
        {
            setClearIconVisible(getText().length() > 0);
        }
        else
        {
            setClearIconVisible(false);
        }
    }

    protected void setClearIconVisible(boolean visible)
    {
        Drawable right = visible ? clearIcon : null;

        // Left, top and bottom drawables are kept; only the right one changes.
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {

        // Text changed while unfocused, e.g. setText from code, leaves the icon hidden.
        if (focused)
        {
            setClearIconVisible(s.length() > 0);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    @Override
    public void afterTextChanged(Editable s)
    {
    }
}
