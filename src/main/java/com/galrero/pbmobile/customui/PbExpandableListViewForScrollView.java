/*
 * An expandable list measured at the full height of its content, so it can sit inside a ScrollView
 * that does the scrolling.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ScrollView;

/**
 * 内容全部展开的expandable listview，用于嵌套到ScrollView中
 */
public class PbExpandableListViewForScrollView extends ExpandableListView {

    public PbExpandableListViewForScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public PbExpandableListViewForScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PbExpandableListViewForScrollView(Context context) {
        super(context);
    }

    public ScrollView parentScrollView;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // MeasureSpec keeps its mode in the top two bits, so Integer.MAX_VALUE >> 2 is the largest
        // size it can hold; AT_MOST with that bound lets the list grow to fit every row.
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    // 设置父ScrollView是否可以拦截此view中的触摸事件
    private void setParentScrollAble(boolean flag) {
        // Passes !flag: true lets the parent intercept touches, and false keeps them in this view.
        parentScrollView.requestDisallowInterceptTouchEvent(!flag);
    }
}
