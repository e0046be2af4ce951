/*
 * Draws a horizontal line one pixel high and full width, filled with the theme color c_4_12. The
 * layout params are set in the constructor, so a parent that adds the view with its own params
 * replaces them.
 */
package com.galrero.pbmobile.trade.optionandstockpages.customviews;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.galrero.uimanager.data.theme.PbThemeManager;

public class PbMyDivider extends View {
    public PbMyDivider(Context context) {
        this(context, null);
    }

    public PbMyDivider(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public PbMyDivider(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));
    }

}
