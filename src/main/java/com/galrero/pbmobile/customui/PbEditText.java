/*
 * An edit text that takes its text colour, background colour and background resource from theme
 * keys given as layout attributes. The constructor reads the keys and applies each one that is
 * present through the theme manager. onThemeChanged reapplies the same keys in the same order, so
 * the view follows a theme switch.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;

public class PbEditText extends AppCompatEditText implements PbOnThemeChangedListener {

    /**
     * Each key is null when its attribute is absent, and it is applied only when it is non-null.
     */
    private String textColorKey;
    private String bgColorKey;
    private String bgResourceKey;

    public PbEditText(Context context) {
        this(context, null);
    }

    public PbEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PbEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PbThemeView);
        if (a != null) {
            textColorKey = a.getString(R.styleable.PbThemeView_pbTextColor);
            bgColorKey = a.getString(R.styleable.PbThemeView_pbBgColor);
            bgResourceKey = a.getString(R.styleable.PbThemeView_pbBgResource);

            if (bgColorKey != null) {
                // This order matches onThemeChanged, so a theme switch applies the keys exactly as
                // construction did.
                PbThemeManager.getInstance().setBackgroundColor(this, bgColorKey);
            }
            if (textColorKey != null) {
                PbThemeManager.getInstance().setTextColor(this, textColorKey);
            }
            if (bgResourceKey != null) {
                PbThemeManager.getInstance().setBackgroundResource(this, bgResourceKey);
            }
            // The styled attribute array is recycled once all three keys have been read.
            a.recycle();
        }
    }

    @Override
    public void onThemeChanged() {
        if (bgColorKey != null) {
            PbThemeManager.getInstance().setBackgroundColor(this, bgColorKey);
        }
        if (textColorKey != null) {
            PbThemeManager.getInstance().setTextColor(this, textColorKey);
        }
        if (bgResourceKey != null) {
            PbThemeManager.getInstance().setBackgroundResource(this, bgResourceKey);
        }

        // Logs each reapplication together with the view's string form.
        PbLog.d("PbThemeChange", "view:" + this);
    }
}
