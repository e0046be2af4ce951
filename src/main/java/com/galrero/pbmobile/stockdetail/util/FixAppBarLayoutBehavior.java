/*
 * Extends the AppBarLayout scrolling behavior so that a touch, or the start of a new nested
 * scroll, stops a header fling that is still running. It also makes a touch that lands during a
 * non-touch nested scroll keep that scroll from moving the bar. onInterceptTouchEvent and
 * onStartNestedScroll cancel the fling by using reflection to reach the fling runnable and
 * OverScroller held by an ancestor behavior class. Two flags are shared by the nested-scroll
 * callbacks: onNestedPreScroll marks non-touch scrolling, onInterceptTouchEvent turns that mark
 * into a block, and onStopNestedScroll clears both.
 */
package com.galrero.pbmobile.stockdetail.util;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

import java.lang.reflect.Field;

public class FixAppBarLayoutBehavior extends AppBarLayout.Behavior {

    private static final String TAG = "FixBehavior";

    /**
     * Equals the type value that nested-scroll callbacks pass for non-touch scrolling, such as
     * motion that continues after the finger lifts; touch scrolling passes 0.
     */
    private static final int NON_TOUCH_SCROLL_TYPE = 1;

    /**
     * Set by the first type-1 pre-scroll and kept until onStopNestedScroll, so it spans the whole
     * non-touch scroll.
     */
    private boolean nonTouchScrolling;
    /**
     * While true, onNestedPreScroll and onNestedScroll skip the parent, so the bar ignores the
     * rest of the current nested scroll.
     */
    private boolean scrollBlocked;

    public FixAppBarLayoutBehavior() {
    }

    public FixAppBarLayoutBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, AppBarLayout child, MotionEvent ev) {
        // Copied on every intercepted event. A touch that arrives during a non-touch scroll blocks
        // that scroll, and a touch with no such scroll running leaves nothing blocked.
        scrollBlocked = nonTouchScrolling;
        //手指触摸屏幕的时候停止fling事件
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            stopFling(child);
        }
        return super.onInterceptTouchEvent(parent, child, ev);
    }

    /**
     * 使用反射获取父类 HeaderBehavior 中的 mFlingRunnable 变量
     */
    private Field getFlingRunnableField() throws NoSuchFieldException {
        // Looks two classes above the runtime class, first for "mFlingRunnable" and then for
        // "flingRunnable" on that same class, so either field name is found. If neither exists,
        // the second NoSuchFieldException reaches stopFling.
        Class clazz = this.getClass().getSuperclass();
        Class superClazz;
        try {
            superClazz = clazz != null ? clazz.getSuperclass() : null;
            return superClazz != null ? superClazz.getDeclaredField("mFlingRunnable") : null;
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
            superClazz = clazz.getSuperclass().getSuperclass();
            return superClazz != null ? superClazz.getDeclaredField("flingRunnable") : null;
        }
    }

    /**
     * 使用反射获取父类 HeaderBehavior 中的 mScroller 变量
     */
    private Field getScrollerField() throws NoSuchFieldException {
        // Uses the same two-step lookup as getFlingRunnableField, trying "mScroller" first and
        // then "scroller".
        Class clazz = this.getClass().getSuperclass();
        Class superClazz;
        try {
            superClazz = clazz != null ? clazz.getSuperclass() : null;
            return superClazz != null ? superClazz.getDeclaredField("mScroller") : null;
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
            superClazz = clazz.getSuperclass().getSuperclass();
            return superClazz != null ? superClazz.getDeclaredField("scroller") : null;
        }
    }

    /**
     * 停止 fling 事件
     */
    private void stopFling(AppBarLayout child) {
        try {
            Field f = getFlingRunnableField();
            if (null != f) {
                // getDeclaredField can return a private field, but reading or writing it still
                // needs setAccessible.
                f.setAccessible(true);
                Runnable flingRunnable = (Runnable) f.get(this);
                if (flingRunnable != null) {
                    // Removing the posted runnable stops any further fling frames. Nulling the
                    // field then leaves the ancestor with no reference to the cancelled runnable.
                    child.removeCallbacks(flingRunnable);
                    f.set(this, null);
                }
            }

            f = getScrollerField();
            if (null != f) {
                f.setAccessible(true);
                OverScroller overScroller = (OverScroller) f.get(this);
                // The isFinished check skips aborting a scroller that is already idle.
                // abortAnimation stops the scroller where it is.
                if (overScroller != null && !overScroller.isFinished()) {
                    overScroller.abortAnimation();
                }
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout parent, AppBarLayout child,
                                       View directTargetChild, View target, int nestedScrollAxes, int type) {
        // The fling is stopped first so that it does not move the bar at the same time as the
        // nested scroll that is starting.
        stopFling(child);
        return super.onStartNestedScroll(parent, child, directTargetChild, target, nestedScrollAxes, type);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target,
                                  int dx, int dy, int[] consumed, int type) {
        if (type == NON_TOUCH_SCROLL_TYPE) {
            nonTouchScrolling = true;
        }

        if (!scrollBlocked) {
            super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
        }
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child,
                               View target, int dxConsumed, int dyConsumed,
                               int dxUnconsumed, int dyUnconsumed, int type) {
        if (!scrollBlocked) {
            super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);
        }
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout abl,
                                   View target, int type) {
        // The flags are reset only after the parent has handled the stop, so the next gesture
        // starts with nothing blocked.
        super.onStopNestedScroll(coordinatorLayout, abl, target, type);

        nonTouchScrolling = false;
        scrollBlocked = false;
    }

}
