/*
 * Watches for a mostly sideways drag, takes it from the rows, and turns the finger's movement into
 * one offset shared by the header and the chosen child of each visible row. offsetX is clamped
 * between zero and the content width minus the list width. Rows laid out later pick it up in
 * layoutChildren, and vertical scrolling stays with ListView.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * List whose rows are wider than the screen: a horizontal drag scrolls the header (mListHead)
 * and, in every row, the child with the item id (setItemId) together, up to the content width
 * given by setWidth. On release the offset settles on a whole column, the screen holding
 * screenItemNum columns.
 */
public class PbHVListView extends ListView {

    /** 与列表行同步横移的表头 */
    public View mListHead;

    private int contentWidth;
    private int itemId = View.NO_ID;
    private int screenItemNum;
    private int offsetX;

    /**
     * The distance the finger must move before a drag can count as sideways.
     */
    private final int touchSlop;
    private float downX;
    private float downY;
    /**
     * The offset at touch down; each move adds the finger's total travel to this value, not to the
     * last offset.
     */
    private int startOffset;
    private boolean draggingHorizontally;

    public PbHVListView(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public PbHVListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public PbHVListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * 行内容（及表头）的总宽度，像素
     */
    public void setWidth(int width) {
        this.contentWidth = width;
    }

    /**
     * 每行中随横向拖动而滚动的子视图的 id
     */
    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    /**
     * 一屏可见的字段数
     */
    public void setScreenItemNum(int screenItemNum) {
        this.screenItemNum = screenItemNum;
    }

    /**
     * 回到最左端
     */
    public void resetToDefaultPos() {
        applyOffset(0);
    }

    int getOffsetX() {
        return offsetX;
    }

    int getMaxOffset() {
        // Content 1500 px wide in a 1080 px list gives 420; content narrower than the list gives
        // 0, so nothing moves.
        return Math.max(0, contentWidth - getWidth());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                startOffset = offsetX;
                draggingHorizontally = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - downX);
                // A move past the slop that is wider than it is tall takes the gesture from the
                // row, which then gets a cancel; vertical moves go on to ListView.
                if (dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
                    draggingHorizontally = true;
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                startOffset = offsetX;
                draggingHorizontally = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // The sideways decision is also made here, for moves that reach the list without
                // passing through interception.
                if (!draggingHorizontally) {
                    float dx = Math.abs(ev.getX() - downX);
                    if (dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
                        draggingHorizontally = true;
                    }
                }
                if (draggingHorizontally) {
                    // Dragging left raises the offset: start 0, down at x 500 and finger at 400
                    // give 100.
                    applyOffset(startOffset + (int) (downX - ev.getX()));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (draggingHorizontally) {
                    draggingHorizontally = false;
                    // On release or cancel the offset snaps to a column, and the event is consumed
                    // here, so ListView never receives the release.
                    applyOffset(snapToColumn(offsetX));
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Rounds the offset to the nearest column start, a column being the list width divided by
     * screenItemNum; the far end stays reachable.
     */
    int snapToColumn(int offset) {
        int max = getMaxOffset();
        // Without a column count or a width, the offset is only clamped.
        if (screenItemNum <= 0 || getWidth() <= 0) {
            return Math.max(0, Math.min(offset, max));
        }
        int columnWidth = getWidth() / screenItemNum;
        if (columnWidth <= 0) {
            return Math.max(0, Math.min(offset, max));
        }
        // Width 1080 with 4 columns gives 270: offset 400 rounds to 270, while offset 420 rounds
        // to 540 and is then cut to the 420 maximum.
        int snapped = Math.round(offset / (float) columnWidth) * columnWidth;
        return Math.max(0, Math.min(snapped, max));
    }

    private void applyOffset(int offset) {
        offsetX = Math.max(0, Math.min(offset, getMaxOffset()));
        if (mListHead != null) {
            mListHead.scrollTo(offsetX, 0);
        }
        for (int i = 0; i < getChildCount(); i++) {
            scrollRow(getChildAt(i));
        }
    }

    private void scrollRow(View row) {
        // With no item id set, rows are left unscrolled and only the header moves.
        View item = itemId == View.NO_ID ? null : row.findViewById(itemId);
        if (item != null) {
            item.scrollTo(offsetX, 0);
        }
    }

    /**
     * Rows that come into view, new or recycled, take the current offset.
     */
    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        for (int i = 0; i < getChildCount(); i++) {
            scrollRow(getChildAt(i));
        }
    }
}
