/*
 * Makes a grid that reports the height of all its rows, so an enclosing scroll container does the
 * scrolling.
 */
package com.galrero.pbmobile.hq.myhq;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 我的行情设置中的可选区域网格：不自行滚动，按全部条目的高度展开，
 * 所以getChildAt(getLastVisiblePosition())总是最后一个条目（PbMyHqHeadSettingActivity按此取动画终点）。
 */
public class PbMyGridView extends GridView {

    public PbMyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The largest size a MeasureSpec can carry, so every row is laid out.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // Only the height spec is replaced; with AT_MOST the grid adds up its row heights instead
        // of filling the parent, while the width keeps the parent's spec.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
