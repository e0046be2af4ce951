/*
 * Builds a vertical, centred column with an icon above a text label, each sized to its content;
 * setImageDrawable and setText write straight to those two children, and setChecked changes only
 * this layout's selected state.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One item of the bottom navigation bar: an icon whose selector shows the selected picture while
 * the item is checked, with the item's name under it.
 */
public class PbImageText extends LinearLayout {

    /**
     * Both children are created once in the constructor and never replaced, so every setter writes
     * to the same views.
     */
    private final ImageView imageView;
    private final TextView textView;

    public PbImageText(Context context) {
        this(context, null);
    }

    public PbImageText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        imageView = new ImageView(context);
        // CENTER_INSIDE keeps the icon's aspect ratio and only scales it down, never up, when the
        // view is smaller than the drawable.
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        addView(imageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        textView = new TextView(context);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setImageDrawable(Drawable drawable) {
        imageView.setImageDrawable(drawable);
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    /**
     * The icon selectors use state_selected, which setSelected passes on to the icon.
     */
    public void setChecked(boolean checked) {
        setSelected(checked);
    }
}
