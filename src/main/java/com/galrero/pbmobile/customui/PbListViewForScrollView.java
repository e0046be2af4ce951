/*
 * A ListView that measures itself at the full height of its rows, so it can sit inside a vertical
 * ScrollView without scrolling on its own.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;

/**
 * 竖向嵌套，设置后ListView会因为内容比较多而展开所有列表项，允许内容过多时间导致滚动条挡住数据
 */
public class PbListViewForScrollView extends ListView {
    /**
     * Must be assigned by the caller before setParentScrollAble runs, since that method uses it
     * directly.
     */
    public ScrollView parentScrollView;
    public PbListViewForScrollView(Context context) {
        super(context);
    }

    public PbListViewForScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PbListViewForScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Integer.MAX_VALUE >> 2 : 设置成最大值的1/4,让ListView显示全部内容
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MeasureSpec keeps its size in the low 30 bits, so MAX_VALUE >> 2 is the largest size
        // that fits; AT_MOST then lets the list grow to the sum of all row heights.
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        if (null == Integer.valueOf(widthMeasureSpec)) {
            widthMeasureSpec = View.MeasureSpec.AT_MOST;
        }
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    /**
     * 请求父类不要拦截触摸事件
     * @param scrollable
     */
    private void setParentScrollAble(boolean scrollable) {
        parentScrollView.requestDisallowInterceptTouchEvent(!scrollable);
    }
}
