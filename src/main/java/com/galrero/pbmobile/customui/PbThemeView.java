/*
 * Gives a plain view a background taken from two theme keys read once from XML. The keys are
 * passed by name to the shared PbThemeManager, and onThemeChanged repeats the same calls so the
 * background follows the current theme. A view with neither key gets no background from here.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;

/**
 * Plain view (separator lines and the like) whose background comes from the theme keys pbBgColor
 * and pbBgResource in XML, applied again when the theme changes.
 */
public class PbThemeView extends View implements PbOnThemeChangedListener {

    private String bgColorKey;
    private String bgResourceKey;

    public PbThemeView(Context context) {
        this(context, null);
    }

    public PbThemeView(Context context, AttributeSet attrs) {
        // No default style attribute is passed here, unlike the text view, which passes the
        // platform text view style.
        this(context, attrs, 0);
    }

    public PbThemeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Only the two background keys of the PbThemeView styleable are read; a missing attribute
        // leaves its field null.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PbThemeView);
        if (a != null) {
            bgColorKey = a.getString(R.styleable.PbThemeView_pbBgColor);
            bgResourceKey = a.getString(R.styleable.PbThemeView_pbBgResource);
            // The TypedArray must be recycled after the strings are copied into the fields.
            a.recycle();
        }
        // Applying at construction means the view shows themed colours from its first draw.
        applyTheme();
    }

    /**
     * 主题变化的回调
     */
    @Override
    public void onThemeChanged() {
        applyTheme();
    }

    private void applyTheme() {
        // The resource is applied last, so it wins when both keys are set.
        if (bgColorKey != null) {
            PbThemeManager.getInstance().setBackgroundColor(this, bgColorKey);
        }
        if (bgResourceKey != null) {
            PbThemeManager.getInstance().setBackgroundResource(this, bgResourceKey);
        }
    }
}
