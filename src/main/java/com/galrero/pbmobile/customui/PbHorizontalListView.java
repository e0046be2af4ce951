/*
 * Builds one child per adapter position whenever the data has changed, measures each child to its
 * content and lays them side by side. Horizontal movement is the view's own scrollX, clamped
 * between zero and the content's right edge minus the view width. A GestureDetector drags, flings
 * through an OverScroller, or maps a tap to an item. Adapter changes and scrollToIndex wait for
 * the next layout when needed.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontal strip of adapter items, such as the market titles above a quote list. All items are
 * laid out in one row (the lists are short); the strip scrolls and flings sideways, reports taps
 * through the item click listener, and scrollToIndex brings an item into view.
 */
public class PbHorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter adapter;
    /**
     * Starts true so that the first measure builds the children; adapter changes set it again and
     * populate clears it.
     */
    private boolean dataChanged = true;
    private int pendingIndex = -1;
    private final OverScroller scroller;
    private final GestureDetector gestureDetector;
    private final int touchSlop;
    private float downX;
    private float downY;
    /** 按下事件已在拦截时交给手势识别 */
    private boolean downFed;
    private final List<View> items = new ArrayList<>();

    /**
     * Both callbacks only mark the data stale; the children are rebuilt on the next measure or
     * layout.
     */
    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            dataChanged = true;
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            dataChanged = true;
            requestLayout();
            invalidate();
        }
    };

    public PbHorizontalListView(Context context) {
        this(context, null);
    }

    public PbHorizontalListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PbHorizontalListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scroller = new OverScroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // A finger moving left by 30 px gives distanceX 30 and raises scrollX by 30,
                // clamped to the scroll range.
                scrollTo(clamp(getScrollX() + (int) distanceX), 0);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // The velocity is negated because scrollX moves against the finger; the fling
                // stops at 0 and at the maximum scroll.
                scroller.fling(getScrollX(), 0, (int) -velocityX, 0, 0, getMaxScrollX(), 0, 0);
                postInvalidateOnAnimation();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Touch x is in view space, so the scroll is added: a tap at 100 with scrollX 250
                // looks up content x 350.
                int position = findItemAt((int) e.getX() + getScrollX());
                if (position >= 0) {
                    // adapter is non-null here, since items only fill up when there is an adapter.
                    performItemClick(items.get(position), position, adapter.getItemId(position));
                }
                return true;
            }
        });
        // Makes the fallback super.onTouchEvent return true, so the view keeps getting the rest of
        // a gesture's events.
        setClickable(true);
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataSetObserver);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataSetObserver);
        }
        // Old children are dropped before populate runs, so none is handed to the new adapter as a
        // convert view, and the strip starts at the left.
        removeAllViewsInLayout();
        items.clear();
        scrollTo(0, 0);
        dataChanged = true;
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
        scrollToIndex(position);
    }

    /**
     * Scrolls as little as needed to show the whole item at index; before the first layout the
     * index is kept and applied then.
     */
    public void scrollToIndex(int index) {
        // Deferred when the view is not laid out yet, when children are about to be rebuilt, or
        // when the index is out of range. onLayout retries it, and an index still out of range
        // just waits again.
        if (getWidth() == 0 || dataChanged || index < 0 || index >= items.size()) {
            pendingIndex = index;
            return;
        }
        pendingIndex = -1;
        View item = items.get(index);
        int scrollX = getScrollX();
        // Only the edge that is off screen is scrolled to: in a 500 px view at scrollX 0, an item
        // from 600 to 750 gives scrollX 250.
        if (item.getLeft() < scrollX) {
            scrollX = item.getLeft();
        } else if (item.getRight() > scrollX + getWidth()) {
            scrollX = item.getRight() - getWidth();
        }
        scroller.forceFinished(true);
        scrollTo(clamp(scrollX), 0);
    }

    private void populate() {
        if (!dataChanged) {
            return;
        }
        dataChanged = false;
        int count = adapter == null ? 0 : adapter.getCount();
        // Old children are offered back by position as convert views, so the adapter may reuse
        // them.
        List<View> old = new ArrayList<>(items);
        removeAllViewsInLayout();
        items.clear();
        for (int i = 0; i < count; i++) {
            View convertView = i < old.size() ? old.get(i) : null;
            View child = adapter.getView(i, convertView, this);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            if (params == null) {
                params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            }
            // Passing true skips requestLayout, since this runs inside measure or layout.
            addViewInLayout(child, -1, params, true);
            items.add(child);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        populate();
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int maxHeight = 0;
        int totalWidth = 0;
        for (View child : items) {
            // With an exact height, each child is measured to fill it; otherwise 0 lets each child
            // take its own height.
            measureItem(child, heightMode == MeasureSpec.EXACTLY ? heightSize : 0);
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
            totalWidth += child.getMeasuredWidth();
        }
        int height = heightMode == MeasureSpec.EXACTLY ? heightSize
                : maxHeight + getPaddingTop() + getPaddingBottom();
        if (heightMode == MeasureSpec.AT_MOST) {
            height = Math.min(height, heightSize);
        }
        int width = resolveSize(totalWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        setMeasuredDimension(width, height);
    }

    private void measureItem(View child, int exactHeight) {
        ViewGroup.LayoutParams params = child.getLayoutParams();
        // Only a positive fixed width is forced; wrap and match parent both measure to content,
        // because the row has no width to share out.
        int widthSpec = params != null && params.width > 0
                ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int heightSpec;
        if (exactHeight > 0) {
            heightSpec = MeasureSpec.makeMeasureSpec(exactHeight - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY);
        } else if (params != null && params.height > 0) {
            heightSpec = MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY);
        } else {
            heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        child.measure(widthSpec, heightSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        populate();
        int x = getPaddingLeft();
        int innerHeight = bottom - top - getPaddingTop() - getPaddingBottom();
        for (View child : items) {
            // Catches children that have never been measured, as when the data changed between
            // measure and layout.
            if (child.getMeasuredWidth() == 0 && child.getMeasuredHeight() == 0) {
                measureItem(child, bottom - top);
            }
            int childTop = getPaddingTop() + Math.max(0, (innerHeight - child.getMeasuredHeight()) / 2);
            child.layout(x, childTop, x + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
        // Keeps the scroll in range after the content has shrunk, for example when the data now
        // has fewer items.
        scrollTo(clamp(getScrollX()), 0);
        if (pendingIndex >= 0) {
            final int index = pendingIndex;
            // Posted so the scroll happens after this layout pass has finished, when positions and
            // dataChanged are settled.
            post(new Runnable() {
                @Override
                public void run() {
                    scrollToIndex(index);
                }
            });
        }
    }

    int getMaxScrollX() {
        if (items.isEmpty()) {
            return 0;
        }
        // The last item's right edge at 1300, with no right padding, in a 1080 px view gives 220;
        // an empty strip or narrow content gives 0.
        int contentRight = items.get(items.size() - 1).getRight() + getPaddingRight();
        return Math.max(0, contentRight - getWidth());
    }

    private int clamp(int scrollX) {
        return Math.max(0, Math.min(scrollX, getMaxScrollX()));
    }

    private int findItemAt(int x) {
        for (int i = 0; i < items.size(); i++) {
            View child = items.get(i);
            if (x >= child.getLeft() && x < child.getRight()) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(clamp(scroller.getCurrX()), 0);
            postInvalidateOnAnimation();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                // The down is fed to the detector here because, if a child takes it, onTouchEvent
                // never sees it; downFed stops it being fed twice when it also arrives in
                // onTouchEvent.
                gestureDetector.onTouchEvent(ev);
                downFed = true;
                break;
            case MotionEvent.ACTION_MOVE:
                // Any move past the slop sideways is taken, whatever the vertical travel; the
                // child then gets a cancel, and the rest of the gesture comes to onTouchEvent.
                if (Math.abs(ev.getX() - downX) > touchSlop) {
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > touchSlop
                && Math.abs(ev.getX() - downX) > Math.abs(ev.getY() - downY) && getParent() != null) {
            // A mostly sideways drag asks the parents not to intercept, so an enclosing vertical
            // scroller leaves the gesture here.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && downFed) {
            downFed = false;
            return true;
        }
        downFed = false;
        // The detector drives scrolling and taps; the base handler is used only when the detector
        // does not consume the event.
        return gestureDetector.onTouchEvent(ev) || super.onTouchEvent(ev);
    }
}
