/*
 * A ListView that turns flings at its ends into expand or collapse requests on the layout found
 * through ExpandingUtils, and refreshes its adapter when scrolling settles. The scroll listener
 * keeps atTop, atBottom and listIdle current, and the gesture detector fed from onTouchEvent reads
 * them. A downward fling at the top collapses an expanded layout and an upward fling at the bottom
 * expands a collapsed one, in both cases only while the list is idle. A consumed fling is kept
 * from the ListView's own scrolling.
 */
package com.galrero.pbmobile.trade.tradedetailpages.expandlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
功能描述：实现拉伸布局的子页面的ListView拉伸功能的封装对象，子页面对应的ListView直接定义为这个类即可。
 */

public class SwipeExpandingListView extends ListView {

    /**
     * Looked up again on every fling and every isContentExpanding call, so it follows whichever
     * fragment is visible at that moment.
     */
    IExpandingListLayout parentDelegate;

    //是否列表在顶部
    private boolean atTop = true;
    private boolean atBottom = false;

    //内容是否正处于拉伸过程中
    boolean expandingFlag = false;

    public SwipeExpandingListView(Context context) {
        this(context, null);
    }

    public SwipeExpandingListView(Context context, AttributeSet attrs) {
        // The platform default list view style is passed to the superclass constructor.
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public SwipeExpandingListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        gestureDetector = new GestureDetector(
                context,
                new GestureDetector.SimpleOnGestureListener() {

                    @Override
                    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

                        parentDelegate = ExpandingUtils.getParentDelegate(getContext());
                        if(parentDelegate == null) {
                            return false;
                        }

                        //列表非空闲时跳过这个fling事件
                        if(!listIdle)
                            return false;

                        //滑动方向向下
                        if( atTop
                                && velocityY > 0
                                && parentDelegate.isContentExpanded()){

                            // Returning true marks the fling as consumed, which makes onTouchEvent
                            // withhold the event from the ListView.
                            parentDelegate.switchExpanding();
                            return true;

                        }

                        //滑动方向向上
                        if( atBottom
                                && velocityY < 0
                                && !parentDelegate.isContentExpanded() ){

                            parentDelegate.switchExpanding();
                            return true;

                        }

                        return false;
                    }

                    @Override
                    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                        Log.d("SCROLL_TEST", "onScroll: " + distanceY);

                        return super.onScroll(e1, e2, distanceX, distanceY);
                    }
                });

        // 滚动监听
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                //当列表在顶端或底端时，强制刷新一次列表

                if(atTop || atBottom) {
                    // At either end the list counts as idle whatever scrollState says, so
                    // end-of-list flings can still toggle, and the adapter is refreshed on every
                    // state change there.
                    listIdle = true;
                    notifyAdapterDataChanged();
                    return;
                }

                //记录列表滑动状态
                listIdle = scrollState == 0;

                //滑动停止后刷新列表
                if (listIdle) {
                    notifyAdapterDataChanged();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // 总数为0，说明在最上面，同时也在最下面
                if (totalItemCount == 0) {
                    atTop = true;
                    atBottom = true;
                    return;
                }

                if (firstVisibleItem == 0) {
                    View child = getChildAt(0);
                    // The first item being visible is not enough: only a first child whose top is
                    // exactly 0 counts as the top.
                    atTop = (child != null && child.getTop() == 0);
                } else {
                    atTop = false;
                }

                // Example: first 40, visible 10, total 50 counts as the bottom; a last row that is
                // only partly shown also counts.
                atBottom = (firstVisibleItem + visibleItemCount) == totalItemCount;

            }
        });

    }

    private void notifyAdapterDataChanged() {

        ListAdapter adp = getAdapter();
        // Only BaseAdapter has notifyDataSetChanged, so other adapters are not refreshed here.
        if(adp == null || !(adp instanceof BaseAdapter))
            return;

        ((BaseAdapter) adp).notifyDataSetChanged();
    }

    private GestureDetector gestureDetector;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A fling the detector consumes is kept from the ListView, so the list does not scroll at
        // the same time. Touch-up and cancel still reach the ListView so it can end its touch handling.
        boolean consumed = gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if (consumed && action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL) {
            return false;
        }
        boolean handled = super.onTouchEvent(event);
        // When the detector consumed an up or cancel, the ListView still processes it, but the
        // event is reported as not handled.
        return !consumed && handled;
    }

    /**
     * 列表是否空闲，列表滚动过程中此标志为false，此时fling操作不会触发拉伸。
     */
    private boolean listIdle = true;

    /**
     * 内容是否正处于拉伸动画过程中，处于展开动画或收起动画过程中，此标志符都为true，否则为false。
     * @return
     * @use 为了正确处理动画过程中刷新列表导致的动画过程中页面内容高度变化进而导致动画跳帧。
     */
    public boolean isContentExpanding(){
        // Reports the layout's own animation flag; without a layout it returns false.
        parentDelegate = ExpandingUtils.getParentDelegate(getContext());
        if(parentDelegate != null) {
            return parentDelegate.isContentExpanding();
        }
        Log.d("EXPANDING_TEST", "expanding? " + expandingFlag);
        return false;
    }

    /**
     * 列表是否空闲，列表滚动过程中此标志为false，此时fling操作不会触发拉伸。
     * @return
     */
    public boolean isListIdle(){
        // Starts true and is recomputed on each scroll state change.
        return listIdle;
    }
}
