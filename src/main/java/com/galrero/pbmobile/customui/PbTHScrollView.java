/*
 * Extends a horizontal scroller with a fixed content width, set by setWidth and honoured in
 * measurement, and with a flag that marks which of two paired scrollers the finger last went down
 * on. Each horizontal scroll also moves mListHead to the same x. resetToDefaultPos moves to the
 * left or right end depending on leftToRight, and clears the touch flag so that the reset is not
 * taken as the user's drag.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * One side of the option T quote (calls on the left, puts on the right): a horizontal scroll view
 * around content wider than itself. The side the user touches marks itself (sleftouched) and its
 * related side unmarked, so that only the touched side drives the other through the scroll
 * listeners. The call side runs right to left: its default position is its right end.
 */
public class PbTHScrollView extends PbHScrollView {

    /** 与本滚动区同步横移的表头，可为 null */
    public View mListHead;
    /** 是否是用户正在拖动（或拖动后惯性滚动）的一侧 */
    public boolean sleftouched = false;

    /**
     * Only its sleftouched flag is changed here; this view never scrolls it directly.
     */
    private PbTHScrollView relatedScrollView;
    private boolean leftToRight = true;

    public PbTHScrollView(Context context) {
        super(context);
    }

    public PbTHScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PbTHScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 设置联动的另一侧滚动区
     */
    public void setRelatedScrollView(PbTHScrollView relatedScrollView) {
        this.relatedScrollView = relatedScrollView;
    }

    /**
     * @param leftToRight true：默认位置在最左端；false：默认位置在最右端
     */
    public void setLeftToRight(boolean leftToRight) {
        this.leftToRight = leftToRight;
    }

    /**
     * 设置滚动内容的总宽度，像素
     */
    public void setWidth(int width) {
        // With no child there is nothing to size and the call is dropped, so the width has to be
        // set after the content is added.
        if (getChildCount() == 0) {
            return;
        }
        View content = getChildAt(0);
        ViewGroup.LayoutParams params = content.getLayoutParams();
        if (params == null) {
            // Fresh params get the given width and a MATCH_PARENT height.
            params = new LayoutParams(width, LayoutParams.MATCH_PARENT);
        } else {
            params.width = width;
        }
        content.setLayoutParams(params);
    }

    /**
     * A content width set with setWidth is kept; a horizontal scroll view would otherwise measure
     * its content without a width limit.
     */
    @Override
    protected void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed,
                                           int parentHeightMeasureSpec, int heightUsed) {
        ViewGroup.LayoutParams params = child.getLayoutParams();
        // Only a positive width, as set by setWidth, takes this path; MATCH_PARENT and
        // WRAP_CONTENT are negative and go to super. E.g. after setWidth(1200), the child is
        // measured at exactly 1200px, even inside a 400px wide view.
        if (params != null && params.width > 0) {
            int widthSpec = MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY);
            // The height is still derived from the parent spec, minus this view's vertical padding
            // and the height already used.
            int heightSpec = getChildMeasureSpec(parentHeightMeasureSpec,
                    getPaddingTop() + getPaddingBottom() + heightUsed, params.height);
            child.measure(widthSpec, heightSpec);
            return;
        }
        super.measureChildWithMargins(child, parentWidthMeasureSpec, widthUsed, parentHeightMeasureSpec, heightUsed);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The intercept hook sees the finger down before any child does; onTouchEvent repeats the
        // mark when it also gets the down, which changes nothing.
        markTouched(ev);
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        markTouched(ev);
        return super.onTouchEvent(ev);
    }

    private void markTouched(MotionEvent ev) {
        // Only a finger down changes the flags; moves and ups leave them as they are until the
        // next touch.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            sleftouched = true;
            if (relatedScrollView != null) {
                relatedScrollView.sleftouched = false;
            }
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mListHead != null) {
            // The head follows the horizontal offset only; its y stays at 0.
            mListHead.scrollTo(l, 0);
        }
    }

    /**
     * 回到默认位置：从左到右的一侧到最左端，另一侧到最右端。不带动联动的一侧
     */
    public void resetToDefaultPos() {
        sleftouched = false;
        // E.g. with 1000px of content in a 400px view and no padding, the right-to-left side goes
        // to x=600 and the other side to x=0.
        scrollTo(leftToRight ? 0 : getMaxScrollX(), 0);
    }

    /**
     * Resets after the given delay in milliseconds, so that a reset right after a layout change
     * uses the new content width.
     */
    public void resetToDefaultPosWithDelay(int delay) {
        // The flag is cleared at once, not when the delayed reset runs; a negative delay counts as
        // 0.
        sleftouched = false;
        postDelayed(new Runnable() {
            @Override
            public void run() {
                resetToDefaultPos();
            }
        }, Math.max(delay, 0));
    }

    int getMaxScrollX() {
        if (getChildCount() == 0) {
            return 0;
        }
        int contentWidth = getChildAt(0).getWidth();
        // Content width minus the inner width, clamped to 0 so that content no wider than the view
        // gives 0 and never a negative scroll position.
        return Math.max(0, contentWidth - (getWidth() - getPaddingLeft() - getPaddingRight()));
    }
}
