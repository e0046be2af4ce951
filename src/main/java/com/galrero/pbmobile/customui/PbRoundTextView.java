/*
 * A TextView drawn on a GradientDrawable whose fill, border color and text color come from theme
 * keys, and whose corners can be rounded one by one. The constructor reads the keys, border width
 * and corner flags from XML, builds the drawable and keeps the corner array. onThemeChanged then
 * rebuilds the same shape with the current theme colors. setBackgroungColor changes only the fill
 * of whichever GradientDrawable is the background at that moment.
 */
package com.galrero.pbmobile.customui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;

@SuppressLint("AppCompatCustomView")
public class PbRoundTextView extends TextView implements PbOnThemeChangedListener{

    private String     bgColorKey;
    private String     textColorKey;
    /**
     * Border width in whole pixels; no border is drawn unless it is above zero and a border color
     * key is set.
     */
    private int        borderWidth;
    private String     borderColorKey;
    /**
     * Eight values, an x and a y radius for each corner in the order top-left, top-right,
     * bottom-right, bottom-left, as GradientDrawable expects.
     */
    private float[]    cornerRadii;


    public PbRoundTextView(Context context) {
        this(context,null);
    }

    public PbRoundTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PbRoundTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.PbThemeView, defStyleAttr, 0);
        if(typedArray != null) {
            textColorKey = typedArray.getString(R.styleable.PbThemeView_pbTextColor);
            bgColorKey = typedArray.getString(R.styleable.PbThemeView_pbBgColor);

            if (bgColorKey!=null) {
                PbThemeManager.getInstance().setBackgroundColor(this, bgColorKey);
            }

            if (textColorKey!=null) {
                PbThemeManager.getInstance().setTextColor(this, textColorKey);
            }

            borderWidth = typedArray.getDimensionPixelSize(R.styleable.PbThemeView_pbBorderWidth,0);
            borderColorKey = typedArray.getString(R.styleable.PbThemeView_pbBorderColor);
            float radius = typedArray.getDimension(R.styleable.PbThemeView_pbRadius, 0);
            boolean radiiLeftTop = typedArray.getBoolean(R.styleable.PbThemeView_pbRadiusLeftTop, false);
            boolean radiiRightTop = typedArray.getBoolean(R.styleable.PbThemeView_pbRadiusRightTop, false);
            boolean radiiLeftBottom = typedArray.getBoolean(R.styleable.PbThemeView_pbRadiusLeftBottom, false);
            boolean radiiRightBottom = typedArray.getBoolean(R.styleable.PbThemeView_pbRadiusRightBottom, false);
            boolean radiiAllCorners = typedArray.getBoolean(R.styleable.PbThemeView_pbRadiusAllCorner, false);
            // Every attribute has been read into fields or locals by this point, since the array
            // must not be used after it is recycled.
            typedArray.recycle();

            GradientDrawable drawable = new GradientDrawable();
            // The all-corners flag overrides the four per-corner flags.
            if (radiiAllCorners) {
                drawable.setCornerRadius(radius);
                cornerRadii = new float[] {radius, radius, radius, radius, radius, radius, radius, radius};
            } else {
                // Example: radius 8 px with only the two top flags set gives {8, 8, 8, 8, 0, 0, 0,
                // 0}, which makes the top rounded and the bottom square.
                cornerRadii = new float[] {
                        radiiLeftTop ? radius : 0,
                        radiiLeftTop ? radius : 0,
                        radiiRightTop ? radius : 0,
                        radiiRightTop ? radius : 0,
                        radiiRightBottom ? radius : 0,
                        radiiRightBottom ? radius : 0,
                        radiiLeftBottom ? radius : 0,
                        radiiLeftBottom ? radius : 0
                };
                drawable.setCornerRadii(cornerRadii);
            }
            if (borderWidth>0&&borderColorKey!=null) {
                drawable.setStroke(borderWidth, PbThemeManager.getInstance().getColorById(borderColorKey));
            }
            drawable.setColor(PbThemeManager.getInstance().getColorById(bgColorKey));
            setBackground(drawable);
        }

    }

    /**
     * 设置背景颜色
     *
     * @param backgroundColor
     */
    public void setBackgroungColor(@ColorInt int backgroundColor) {
        // Relies on the background being the GradientDrawable built in the constructor. The change
        // keeps the corners and border, and a later onThemeChanged with a background key replaces
        // it with the theme color.
        GradientDrawable drawable = (GradientDrawable) getBackground();
        drawable.setColor(backgroundColor);
    }

    @Override
    public void onThemeChanged() {
        GradientDrawable drawable = new GradientDrawable();
        if (cornerRadii != null) {
            drawable.setCornerRadii(cornerRadii);
        }
        if (borderWidth>0&&borderColorKey!=null) {
            int borderColor = PbThemeManager.getInstance().getColorById(borderColorKey);
            drawable.setStroke(borderWidth, borderColor);
        }
        // The new drawable is installed only when a background key exists; without one, the
        // current background stays as it is.
        if (bgColorKey!=null) {
            drawable.setColor(PbThemeManager.getInstance().getColorById(bgColorKey));
            setBackground(drawable);
        }
        if (textColorKey!=null) {
            PbThemeManager.getInstance().setTextColor(this, textColorKey);
        }
        PbLog.d("PbThemeChange","view:"+this);
    }
}
