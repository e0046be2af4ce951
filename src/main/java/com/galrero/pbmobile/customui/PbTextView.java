/*
 * Reads up to three theme key strings from the view's XML attributes and passes them to the shared
 * PbThemeManager, which sets the text colour and background by key. The keys are read once in the
 * constructor and kept in fields. That lets onThemeChanged apply them again against the current
 * theme without the attribute set.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;

/**
 * Text view whose text colour and background come from the theme keys pbTextColor, pbBgColor and
 * pbBgResource in XML, applied again when the theme changes. A key that is absent is skipped.
 */
public class PbTextView extends AppCompatTextView implements PbOnThemeChangedListener {

    private String textColorKey;
    private String bgColorKey;
    private String bgResourceKey;

    public PbTextView(Context context) {
        this(context, null);
    }

    public PbTextView(Context context, AttributeSet attrs) {
        // Passes the platform text view style as the default, so with no style given the view
        // keeps the look of a normal text view.
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public PbTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Only the PbThemeView styleable is read. Its keys arrive as plain strings, and null means
        // the attribute was not set.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PbThemeView);
        if (a != null) {
            textColorKey = a.getString(R.styleable.PbThemeView_pbTextColor);
            bgColorKey = a.getString(R.styleable.PbThemeView_pbBgColor);
            bgResourceKey = a.getString(R.styleable.PbThemeView_pbBgResource);
            // The TypedArray must be recycled once the strings are copied out. Nothing reads it
            // afterwards.
            a.recycle();
        }
        // Applying at construction means the first draw already uses the current theme. Later
        // changes come only through onThemeChanged.
        applyTheme();
    }

    /**
     * 主题变化的回调
     */
    @Override
    public void onThemeChanged() {
        applyTheme();
    }

    /**
     * The order is background colour, then text colour, then background resource. With both
     * background keys set, the resource request is the last one made.
     */
    private void applyTheme() {
        if (bgColorKey != null) {
            PbThemeManager.getInstance().setBackgroundColor(this, bgColorKey);
        }
        if (textColorKey != null) {
            PbThemeManager.getInstance().setTextColor(this, textColorKey);
        }
        if (bgResourceKey != null) {
            PbThemeManager.getInstance().setBackgroundResource(this, bgResourceKey);
        }
    }
}
