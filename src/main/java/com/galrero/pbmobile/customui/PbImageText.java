package com.galrero.pbmobile.customui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * One item of the bottom navigation bar: an icon whose selector shows the selected picture while
 * the item is checked.
 */
public class PbImageText extends LinearLayout {

    private final ImageView imageView;

    public PbImageText(Context context) {
        this(context, null);
    }

    public PbImageText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        addView(imageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setImageDrawable(Drawable drawable) {
        imageView.setImageDrawable(drawable);
    }

    /**
     * The icon selectors use state_selected, which setSelected passes on to the icon.
     */
    public void setChecked(boolean checked) {
        setSelected(checked);
    }
}
