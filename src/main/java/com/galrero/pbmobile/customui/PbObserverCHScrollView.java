/*
 * Horizontal scroll view, built on PbCHScrollView, that reports to a listener when scrolling
 * starts and when it stops. Touch down and move report TOUCH_SCROLL. Releasing the finger starts a
 * task that checks the scroll position every 100 ms. While the position keeps changing, each check
 * reports FLING and schedules the next one. Once two checks in a row see the same position, it
 * reports IDLE and a stop, says whether the view is at the left edge, the right edge or in
 * between, and stops checking. The total content width, used for the right-edge test, is summed
 * from the children once and then kept.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class PbObserverCHScrollView extends PbCHScrollView {

    View.OnTouchListener onTouchListener;
    private GestureDetector gestureDetector;
    public PbObserverCHScrollView(Context context) {
        super(context);
        gestureDetector = new GestureDetector(context, new YScrollDetector());
    }
    /**
     * Constructor
     *
     * @param context
     * @param attrs
     */
    public PbObserverCHScrollView(Context context,
                                  AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new YScrollDetector());
    }

    /**
     * Constructor
     *
     * @param context
     * @param attrs
     * @param defStyle
     */
    public PbObserverCHScrollView(Context context, AttributeSet attrs,
                                  int defStyle) {
        super(context, attrs, defStyle);
        gestureDetector = new GestureDetector(context, new YScrollDetector());
    }

    // ///////////////// 实现滚动停止的回调

    public static enum ScrollType {
        IDLE, TOUCH_SCROLL, FLING
    }

    /**
     * 滚动发生滚动的回调接口
     */
    public interface ScrollViewListener {
        /**
         * 发生滚动的回调函数
         *
         * @param scrollType 滚动类型
         */
        void onScrollChanged(ScrollType scrollType);
        
        /**
         * 滚动停止回调  
         */
        void onScrollStoped();
        
        /**
         * 滚动到左部边缘  
         */
        void onScrollToLeftEdge();
        
        /**
         * 滚动到中间  
         */
        void onScrollToMiddle();
        
        /**
         * 滚动到右部边缘  
         */
        void onScrollToRightEdge();
        
    }

    private ScrollViewListener scrollListener;
    private ScrollType scrollType = ScrollType.IDLE;
    private int checkDelay = 100;// 检测停止的间隔
    /**
     * Start value that no real position is expected to equal. Example: release at scrollX 120; the
     * first check sees 120 against this value and reports FLING; if the next check, 100 ms later,
     * still sees 120, it reports a stop. The value is not reset after a stop, so a later release
     * at an unchanged position is reported as stopped on the first check.
     */
    private int lastScrollX = -9999999;
    /**
     * Zero means not yet computed; once positive it is never recomputed, so later changes to child
     * widths are not picked up.
     */
    private int contentWidth = 0;// 滚动容器需要做 将容器所有的宽度求和
    private int scrollXAtStart;// 开始滚动时的位置
    /**
     * 滚动停止检测
     */
    private Runnable scrollerTask = new Runnable() {

        public void run() {
            if (getScrollX() == lastScrollX) {
                scrollType = ScrollType.IDLE;
                if (scrollListener != null) {
                    scrollListener.onScrollChanged(scrollType);
                    // Checked again because the listener may be cleared from inside
                    // onScrollChanged.
                    if(scrollListener == null){
                        return;
                    }
                    // 设置滚动回调接口
                    scrollListener.onScrollStoped();
                    // The drawing rect is in scrolled coordinates, so rect.right equals scrollX
                    // plus the view width. Example: content 1000 px, no padding, view 400 px,
                    // scrollX 600 gives right 1000, which counts as the right edge.
                    Rect rect = new Rect();
                    getDrawingRect(rect);
                    //从左边滚出
                    if (getScrollX() == 0) {
                        scrollListener.onScrollToLeftEdge();
                    }
                    //从右边滚出
                    else if(contentWidth+getPaddingLeft()+getPaddingRight() == rect.right)
                    {
                        scrollListener.onScrollToRightEdge();
                    }
                    //滚动到中间
                    else{
                        scrollListener.onScrollToMiddle();
                    }
                    // 已停止，不再检测
                    return;
                }
            } else {
                scrollType = ScrollType.FLING;
                if (scrollListener != null) {
                    scrollListener.onScrollChanged(scrollType);
                }
            }
            // Remembers this position for the next check and keeps checking while the view is
            // still moving.
            lastScrollX = getScrollX();
            // 每隔一段时间检测一次
            postDelayed(scrollerTask, checkDelay);
        }
    };



    /**
     * 设置滚动接口
     *
     * @param scrollStopedListener
     */
    public void setOnScrollStopListner(
            ScrollViewListener scrollStopedListener) {
        this.scrollListener = scrollStopedListener;
    }


    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
                // Stop checking starts only on ACTION_UP; a cancelled gesture falls to the default
                // case and starts no check.
                startScrollerTask();
                break;
            case MotionEvent.ACTION_DOWN:
                scrollType = ScrollType.TOUCH_SCROLL;
                if (scrollListener != null) {
                    scrollListener.onScrollChanged(scrollType);
                }
            case MotionEvent.ACTION_MOVE:
                scrollType = ScrollType.TOUCH_SCROLL;
                if (scrollListener != null) {
                    scrollListener.onScrollChanged(scrollType);
                }
                break;
            default:
                break;
        }
        // The event is still passed to the superclass so normal scrolling works.
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * 启动一个sroll回调的检测，另外要获取整个容器的宽度，可以判断是否滚动到了最右或者最左
     */
    public void startScrollerTask() {
        // 保存当前位置
        scrollXAtStart = getScrollX();
        // Each call posts another check chain.
        postDelayed(scrollerTask, checkDelay);
        computeContentWidth();
    }

    /**
     * 计算整个容器的宽度，用于判断是否是否滚动到了最右
     */
    private void computeContentWidth() {
        // 之前已经计算了
        if (contentWidth > 0) {
            return;
        }
        // Sums the widths of direct children; if they are not laid out yet the sum stays 0, so it
        // is tried again on the next release.
        for (int i = 0; i < getChildCount(); i++) {
            contentWidth += getChildAt(i).getWidth();
        }

    }
    
    /**
     * 滑动方向
     *
     */
    class YScrollDetector extends GestureDetector.SimpleOnGestureListener {
        /**
         * Returns true when the horizontal movement is larger than the vertical movement.
         */
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                float distanceY) {
            return Math.abs(distanceY) < Math.abs(distanceX);
        }
    }
}
