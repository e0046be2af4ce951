/*
 * A RelativeLayout whose background comes from theme keys given in XML. The background color and
 * resource keys are read once at construction, applied through PbThemeManager, and applied again
 * the same way whenever onThemeChanged is called.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;

public class PbRelativeLayout extends RelativeLayout implements PbOnThemeChangedListener{

    private String     bgColorKey;
    private String     bgResourceKey;

    public PbRelativeLayout(Context context) {
        this(context,null);
    }

    public PbRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PbRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readThemeAttributes(context, attrs);
    }

    /**
     * A key left unset in XML stays null and its setter is skipped. When both keys are set, the
     * resource is applied after the color, both here and on a theme change.
     */
    private void readThemeAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PbThemeView);
        if (typedArray != null) {
            bgColorKey = typedArray.getString(R.styleable.PbThemeView_pbBgColor);
            bgResourceKey = typedArray.getString(R.styleable.PbThemeView_pbBgResource);

            if (bgColorKey!=null) {
                PbThemeManager.getInstance().setBackgroundColor(this, bgColorKey);
            }

            if (bgResourceKey!=null) {
                PbThemeManager.getInstance().setBackgroundResource(this, bgResourceKey);
            }

            // Recycled only after both key strings have been read, since the array must not be
            // used once recycled.
            typedArray.recycle();
        }
    }

    @Override
    public void onThemeChanged() {
        if (bgColorKey!=null) {
            PbThemeManager.getInstance().setBackgroundColor(this, bgColorKey);
        }

        if (bgResourceKey!=null) {
            PbThemeManager.getInstance().setBackgroundResource(this, bgResourceKey);
        }

        PbLog.d("PbThemeChange","view:"+this);
    }
}
