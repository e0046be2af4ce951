/*
 * Adds two things to PbTListView: rows laid out right to left when leftToRight is false, and the
 * drag flag mbNegation. The flag is worked out in dispatchTouchEvent before the event goes on to
 * PbTListView, which picks the driving list at the same point. Because the flag is set before any
 * row sees the event, it is already current when a click or long press would be delivered.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * A column of the option T quote (calls, strikes or puts). The three columns are related lists,
 * so dragging one scrolls the others with it. mbNegation is set while a touch has moved beyond the
 * touch slop, so that the page can ignore the click or long press that a drag would otherwise
 * end in.
 */
public class PbTXBJTListView extends PbTListView {

    /** 表头，供外层横向滚动区同步横移，可为 null */
    public View mListHead;
    /** 当前触摸已移动（拖动），不作为点击处理 */
    public boolean mbNegation = false;

    private boolean leftToRight = true;
    private int screenItemNum;
    /**
     * How far, in pixels, a finger may move before the touch counts as a drag; the value comes
     * from the platform's ViewConfiguration for this screen.
     */
    private final int touchSlop;
    private float downX;
    private float downY;

    public PbTXBJTListView(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public PbTXBJTListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public PbTXBJTListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * @param leftToRight 行内字段的排列方向：认购一侧自右向左排（false），认沽一侧自左向右排（true）
     */
    public void setLeftToRight(boolean leftToRight) {
        this.leftToRight = leftToRight;
    }

    /**
     * @param screenItemNum 一屏可见的字段数
     */
    public void setScreenItemNum(int screenItemNum) {
        this.screenItemNum = screenItemNum;
    }

    /** A row of fields laid out right to left stands at the right end of the list's width. */
    @Override
    protected boolean addViewInLayout(View child, int index, ViewGroup.LayoutParams params, boolean preventRequestLayout) {
        // Applied each time a row view is added during layout; rows that are not LinearLayouts,
        // and all rows on a left-to-right side, keep their own gravity.
        if (!leftToRight && child instanceof LinearLayout) {
            ((LinearLayout) child).setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        }
        return super.addViewInLayout(child, index, params, preventRequestLayout);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                // Each new touch starts out as a possible click.
                mbNegation = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Either axis counts: with a 16px slop, moving 10px sideways and 20px down sets
                // the flag. It stays set until the next finger down, even if the finger comes
                // back.
                if (Math.abs(ev.getX() - downX) > touchSlop || Math.abs(ev.getY() - downY) > touchSlop) {
                    mbNegation = true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
