/*
 * Adds three behaviours to ListView that share its touch and scroll callbacks. init installs the
 * list's own scroll listener once: on every scroll it syncs the related lists, on scroll state
 * changes it pauses or resumes the page handler, and it then forwards both callbacks to any
 * listener given to setOnScrollListener. onTouchEvent runs the pull-to-refresh state machine over
 * the header built by addRefreshHeader. dispatchTouchEvent chooses, on each finger down, which of
 * the related lists drives the others.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.uicontroll.PbUIListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Quote list with pull-down refresh. Once a refresh listener is set, pulling the list down past
 * its header's height and letting go shows "正在刷新..." and calls onRefresh on the UI thread; the
 * caller ends it with onRefreshComplete (from any thread).
 * <p>
 * Related lists scroll vertically with the list that the user drags. With a page UI listener set,
 * the page's message handler is detached while the finger drags the list, so that quote pushes do
 * not redraw rows under the finger, and attached again when the list stops.
 */
public class PbTListView extends ListView {

    public interface OnRefreshListener {
        void onRefresh();
    }

    /**
     * DONE means the header is hidden; PULL means it is pulled less than its content height;
     * RELEASE means it is pulled at least that far; REFRESHING lasts from the release until
     * onRefreshComplete.
     */
    static final int STATE_DONE = 0;
    static final int STATE_PULL_TO_REFRESH = 1;
    static final int STATE_RELEASE_TO_REFRESH = 2;
    static final int STATE_REFRESHING = 3;

    /** 手指移动距离与头部露出高度之比 */
    private static final float PULL_RATIO = 2f;

    private OnRefreshListener refreshListener;
    private LinearLayout headerView;
    private TextView headerText;
    /**
     * Height in pixels of the header's text area (50dp); it is also the pull distance that arms a
     * refresh.
     */
    private int headerContentHeight;
    private int state = STATE_DONE;
    /**
     * startY is the point the pull is measured from; recordingPull is true only while the current
     * gesture began at the top of the list or has reached it.
     */
    private float startY;
    private boolean recordingPull;

    private final List<ListView> relatedListViews = new ArrayList<>();
    /** 是否是用户正在拖动的列表（只有它带动关联列表） */
    boolean driving;

    private PbUIListener uiListener;
    /**
     * The handler taken from uiListener during a drag, kept so it can be registered again; null
     * when nothing is paused.
     */
    private Handler pausedHandler;
    /**
     * Set through setOnScrollListener; it receives both callbacks after the list's own work has
     * run.
     */
    private OnScrollListener externalScrollListener;
    /**
     * Used by onRefreshComplete to move its work onto the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public PbTListView(Context context) {
        super(context);
        init();
    }

    public PbTListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PbTListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Called on super so that the override below does not catch it; this internal listener
        // stays installed for the life of the list.
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                onListScrollStateChanged(scrollState);
                if (externalScrollListener != null) {
                    externalScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                syncRelatedListViews(firstVisibleItem);
                if (externalScrollListener != null) {
                    externalScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        });
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        // Stores the listener instead of installing it, so a caller cannot replace the internal
        // listener; null stops the forwarding.
        this.externalScrollListener = listener;
    }

    /**
     * Sets the refresh listener; the pull-down header is added with the first one.
     */
    public void setonRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
        // Only the first non-null listener adds the header, and later listeners reuse it. A null
        // listener leaves the header in place, but onTouchEvent then stops pulling.
        if (headerView == null && listener != null) {
            addRefreshHeader();
        }
    }

    private void addRefreshHeader() {
        Context context = getContext();
        headerContentHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
                context.getResources().getDisplayMetrics());
        headerView = new LinearLayout(context);
        headerView.setGravity(Gravity.CENTER);
        headerText = new TextView(context);
        headerText.setGravity(Gravity.CENTER);
        headerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        headerView.addView(headerText, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, headerContentHeight));
        headerView.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        // Added with no data and as not selectable, so the header does not act as a clickable
        // item.
        addHeaderView(headerView, null, false);
        initPullViewColors();
        // Starts hidden: a visible height of 0 sets the top padding to minus the content height.
        setHeaderVisibleHeight(0);
        updateHeaderText();
    }

    /**
     * 按当前主题设置下拉刷新头部的颜色
     */
    public void initPullViewColors() {
        if (headerView == null) {
            return;
        }
        headerView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
        headerText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
    }

    /**
     * Ends a refresh: the header closes. May be called from any thread.
     */
    public void onRefreshComplete() {
        // Off the UI thread, the same method is posted to the main looper, so state and header
        // views are only ever changed on the UI thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    onRefreshComplete();
                }
            });
            return;
        }
        state = STATE_DONE;
        setHeaderVisibleHeight(0);
        updateHeaderText();
    }

    int getRefreshState() {
        return state;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // With no header or no listener, touches behave as plain ListView touches.
        if (headerView == null || refreshListener == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startY = ev.getY();
                // A gesture that starts partway down the list does not pull until it reaches the
                // top; see ACTION_MOVE.
                recordingPull = isAtTop();
                break;
            case MotionEvent.ACTION_MOVE:
                // While a refresh runs, moves scroll the list normally and leave the header alone.
                if (state == STATE_REFRESHING) {
                    break;
                }
                // When the list reaches the top during a drag, the pull starts from this point, so
                // the header does not jump by the distance already moved.
                if (!recordingPull && isAtTop()) {
                    recordingPull = true;
                    startY = ev.getY();
                }
                // E.g. with a 100px header (50dp at density 2), a finger 150px below startY gives
                // 75, which is PULL; at 200px or more it gives 100, which is RELEASE.
                float distance = (ev.getY() - startY) / PULL_RATIO;
                if (recordingPull && distance > 0) {
                    setHeaderVisibleHeight((int) distance);
                    state = distance >= headerContentHeight ? STATE_RELEASE_TO_REFRESH : STATE_PULL_TO_REFRESH;
                    updateHeaderText();
                    // Holds the list at its first item and consumes the move, so the list itself
                    // does not scroll while the header grows.
                    setSelection(0);
                    return true;
                }
                // The finger went back above startY: the pull is dropped and the header hidden,
                // and the move then scrolls the list as usual.
                if (recordingPull && state != STATE_DONE) {
                    state = STATE_DONE;
                    setHeaderVisibleHeight(0);
                    updateHeaderText();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                recordingPull = false;
                // UP and CANCEL end the gesture alike: past the threshold a refresh starts, below
                // it the header closes.
                if (state == STATE_RELEASE_TO_REFRESH) {
                    startRefresh();
                } else if (state == STATE_PULL_TO_REFRESH) {
                    state = STATE_DONE;
                    setHeaderVisibleHeight(0);
                    updateHeaderText();
                }
                break;
            default:
                break;
        }
        // Except for the pull moves returned above, the event still reaches ListView for scrolling
        // and clicks.
        return super.onTouchEvent(ev);
    }

    private void startRefresh() {
        // The header is pinned at its full content height, and the listener is called after the
        // text is shown, on the UI thread that delivers touch events.
        state = STATE_REFRESHING;
        setHeaderVisibleHeight(headerContentHeight);
        updateHeaderText();
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    private boolean isAtTop() {
        if (getFirstVisiblePosition() != 0) {
            return false;
        }
        // At the top means the first visible position is 0 and its top is not above the top
        // padding; an empty list also counts as at the top.
        return getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop();
    }

    private void setHeaderVisibleHeight(int height) {
        if (headerView == null) {
            return;
        }
        // Top padding is the visible height minus the content height, with the visible height
        // capped at three content heights. E.g. with 100px: 0 gives -100 (hidden), 150 gives 50,
        // and 400 is capped to 300 and gives 200.
        headerView.setPadding(0, Math.min(height, headerContentHeight * 3) - headerContentHeight, 0, 0);
    }

    private void updateHeaderText() {
        if (headerText == null) {
            return;
        }
        switch (state) {
            case STATE_PULL_TO_REFRESH:
                headerText.setText("下拉刷新");
                break;
            case STATE_RELEASE_TO_REFRESH:
                headerText.setText("松开立即刷新");
                break;
            case STATE_REFRESHING:
                headerText.setText("正在刷新...");
                break;
            default:
                headerText.setText("");
                break;
        }
    }

    /**
     * 设置页面的UI监听，列表拖动期间暂停其消息句柄
     */
    public void setPbUIListener(PbUIListener listener) {
        // Before switching, a handler paused during a drag is given back to the old listener if
        // that listener has none, so the old page is not left without its handler.
        if (uiListener != null && pausedHandler != null && uiListener.getHandler() == null) {
            uiListener.regHandler(pausedHandler);
        }
        pausedHandler = null;
        this.uiListener = listener;
    }

    private void onListScrollStateChanged(int scrollState) {
        if (uiListener == null) {
            return;
        }
        // When the finger starts dragging, the current handler is remembered and unregistered; a
        // fling that follows keeps it unregistered until the list goes IDLE.
        if (scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
            Handler handler = uiListener.getHandler();
            if (handler != null) {
                pausedHandler = handler;
                uiListener.unRegHandler();
            }
        } else if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && pausedHandler != null) {
            // Someone may have registered another handler meanwhile; that one is kept.
            if (uiListener.getHandler() == null) {
                uiListener.regHandler(pausedHandler);
            }
            pausedHandler = null;
        }
    }

    /**
     * 添加联动的列表：本列表被拖动时，关联列表纵向跟随
     */
    public void addRelatedListView(ListView listView) {
        // Null, this list itself and duplicates are ignored, so each related list is synced once
        // per scroll.
        if (listView != null && listView != this && !relatedListViews.contains(listView)) {
            relatedListViews.add(listView);
        }
    }

    public void removeAllRelatedListView() {
        relatedListViews.clear();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // The list under the finger becomes the driver and clears the flag on related
            // PbTListViews; plain ListViews have no flag. Because of this, a synced list's own
            // scroll callback does not sync back.
            driving = true;
            for (ListView related : relatedListViews) {
                if (related instanceof PbTListView) {
                    ((PbTListView) related).driving = false;
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private void syncRelatedListViews(int firstVisibleItem) {
        // Only the driver syncs, and only when it has laid-out rows to read the top offset from.
        if (!driving || relatedListViews.isEmpty() || getChildCount() == 0) {
            return;
        }
        int top = getChildAt(0).getTop();
        for (ListView related : relatedListViews) {
            View first = related.getChildAt(0);
            // Lists already at the same first item and offset are skipped, which avoids requesting
            // a new layout on every scroll frame.
            if (related.getFirstVisiblePosition() != firstVisibleItem || first == null || first.getTop() != top) {
                related.setSelectionFromTop(firstVisibleItem, top);
            }
        }
    }
}
