/*
 * A ScrollView with a theme-driven background: color and resource keys are read from XML at
 * construction and applied again in onThemeChanged. It also has one optional listener that
 * receives every change of scroll position.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;

public class PbScrollView extends ScrollView implements PbOnThemeChangedListener{

    private String     bgColorKey;
    private String     bgResourceKey;

    /**
     * Holds at most one listener; setting a new one replaces the old, and null turns forwarding
     * off.
     */
    private onScrollchangedListener scrollListener;

    public PbScrollView(Context context) {
        this(context,null);
    }

    public PbScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PbScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        readThemeAttributes(context, attrs);
    }

    /** 外部引用设置滚动变化监听 */

    public void setOnScrollchangedListener(onScrollchangedListener scrollListener) {

        this.scrollListener = scrollListener;

    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {

        // The base class runs first. The listener then gets the new horizontal and vertical
        // offsets, followed by the previous ones, all in pixels.
        super.onScrollChanged(l, t, oldl, oldt);

        if(null != scrollListener) {

            scrollListener.onScrollChanged(l, t, oldl, oldt);

        }

    }

    public interface onScrollchangedListener{

        void onScrollChanged(int l, int t, int oldl, int oldt);

    }

    /**
     * Unset keys stay null and are skipped both here and in onThemeChanged. When both keys are
     * given, the resource is applied after the color.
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

            typedArray.recycle();
        }
    }

    /**
     * Applies the stored keys in the same order as at construction, so the background follows the
     * current theme.
     */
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
