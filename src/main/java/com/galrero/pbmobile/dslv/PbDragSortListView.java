/*
 * Reorderable list view: a down on a row's visible drag handle starts a drag, which snapshots the
 * row into a bitmap and hides the row. Later moves place the bitmap, drawn over the children in
 * dispatchDraw, and scroll near the edges; up or cancel restores the row, frees the bitmap and, on
 * up only, calls the remove or drop listener. draggedRow doubles as the dragging flag, and
 * touchOffsetY and downX, fixed at the start, drive all later positions.
 */
package com.galrero.pbmobile.dslv;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.galrero.pbmobile.R;

/**
 * List whose rows can be reordered by dragging their handle (the row's view with id
 * R.id.drag_handle). While a row is dragged, a picture of it follows the finger and the row itself
 * is hidden; on release the drop listener is told the row's old and new position. With a remove
 * listener set, a row dragged sideways by more than half the list's width is removed instead.
 * Positions count the adapter's rows only, not header views.
 */
public class PbDragSortListView extends ListView {

    public interface DropListener {
        void drop(int from, int to);
    }

    public interface RemoveListener {
        void remove(int which);
    }

    /** 拖到列表上下边缘此距离内时自动滚动，像素 */
    private final int scrollEdge;
    private boolean dragEnabled = true;
    private DropListener dropListener;
    private RemoveListener removeListener;

    private int dragFrom = INVALID_POSITION;
    private View draggedRow;
    private Bitmap floatBitmap;
    private final Paint floatPaint = new Paint();
    private int floatTop;
    private int floatLeft;
    private int touchOffsetY;
    private int downX;
    private int lastY;

    public PbDragSortListView(Context context) {
        this(context, null);
    }

    public PbDragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 48 dp in pixels, for example 96 at density 2.
        scrollEdge = (int) (48 * context.getResources().getDisplayMetrics().density);
        // Alpha 200 of 255 lets the rows below show faintly through the dragged picture.
        floatPaint.setAlpha(200);
    }

    public void setDragEnabled(boolean dragEnabled) {
        this.dragEnabled = dragEnabled;
    }

    public void setDropListener(DropListener listener) {
        this.dropListener = listener;
    }

    public void setRemoveListener(RemoveListener listener) {
        this.removeListener = listener;
    }

    boolean isDragging() {
        return draggedRow != null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Taking the down here keeps the list's own scrolling from seeing it, and all later events
        // of the gesture then arrive in onTouchEvent.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && startDrag((int) ev.getX(), (int) ev.getY())) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (draggedRow == null) {
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && startDrag((int) ev.getX(), (int) ev.getY())) {
                return true;
            }
            return super.onTouchEvent(ev);
        }
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                moveFloat(x, y);
                autoScroll(y);
                break;
            case MotionEvent.ACTION_UP:
                moveFloat(x, y);
                finishDrag(x, y, true);
                break;
            // A cancel, for example when a parent takes the gesture, restores the row but tells no
            // listener.
            case MotionEvent.ACTION_CANCEL:
                finishDrag(x, y, false);
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Starts a drag when the touch lands on the visible drag handle of a row.
     */
    private boolean startDrag(int x, int y) {
        if (!dragEnabled || getAdapter() == null) {
            return false;
        }
        int position = pointToPosition(x, y);
        int adapterPosition = position - getHeaderViewsCount();
        // Header and footer rows, and touches between rows, never start a drag.
        if (position == INVALID_POSITION || adapterPosition < 0 || adapterPosition >= getAdapter().getCount() - getHeaderViewsCount() - getFooterViewsCount()) {
            return false;
        }
        View row = getChildAt(position - getFirstVisiblePosition());
        if (row == null || !touchesHandle(row, x, y)) {
            return false;
        }
        // A row not yet laid out has no size, and createBitmap throws for a zero width or height.
        if (row.getWidth() <= 0 || row.getHeight() <= 0) {
            return false;
        }
        floatBitmap = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
        row.draw(new Canvas(floatBitmap));
        draggedRow = row;
        dragFrom = adapterPosition;
        // Keeps the finger's distance from the row top so the picture does not jump: touching 20
        // px below a row top at 300 keeps the picture top at y minus 20.
        touchOffsetY = y - row.getTop();
        downX = x;
        floatLeft = row.getLeft();
        floatTop = row.getTop();
        lastY = y;
        // Hidden but still laid out, so a gap stays where the row was while its picture moves.
        row.setVisibility(INVISIBLE);
        if (getParent() != null) {
            // Stops a scrolling parent from taking the rest of the gesture away from the drag.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        invalidate();
        return true;
    }

    private boolean touchesHandle(View row, int x, int y) {
        View handle = row.findViewById(R.id.drag_handle);
        if (handle == null || handle.getVisibility() != VISIBLE || !handle.isShown()) {
            return false;
        }
        Rect rect = new Rect();
        handle.getDrawingRect(rect);
        offsetDescendantRectToMyCoords(handle, rect);
        return rect.contains(x, y);
    }

    private void moveFloat(int x, int y) {
        lastY = y;
        // Clamped so the picture stays inside the list: with a list 800 px high and a row 100 px
        // high, a top of 750 becomes 700 and a top of -30 becomes 0.
        floatTop = Math.max(0, Math.min(y - touchOffsetY, getHeight() - draggedRow.getHeight()));
        // The picture follows the finger sideways only when rows can be removed; otherwise it
        // stays at the left edge.
        floatLeft = removeListener != null ? x - downX : 0;
        invalidate();
    }

    private void autoScroll(int y) {
        if (y < scrollEdge) {
            // Scrolls by half a row per move event inside the edge band, so a finger held still
            // stops the scrolling.
            smoothScrollBy(-draggedRow.getHeight() / 2, 50);
        } else if (y > getHeight() - scrollEdge) {
            smoothScrollBy(draggedRow.getHeight() / 2, 50);
        }
    }

    private void finishDrag(int x, int y, boolean commit) {
        int from = dragFrom;
        View row = draggedRow;
        int to = targetPosition(y);
        // Sideways distance is measured from the down point: in a 1080 px wide list, a release
        // more than 540 px left or right removes the row.
        boolean remove = removeListener != null && Math.abs(x - downX) > getWidth() / 2;
        // State is reset before any listener runs, so a listener that changes the adapter sees no
        // drag in progress.
        row.setVisibility(VISIBLE);
        draggedRow = null;
        dragFrom = INVALID_POSITION;
        if (floatBitmap != null) {
            floatBitmap.recycle();
            floatBitmap = null;
        }
        invalidate();
        if (!commit) {
            return;
        }
        if (remove) {
            removeListener.remove(from);
        } else if (dropListener != null) {
            dropListener.drop(from, to);
        }
    }

    /**
     * @return the adapter position of the row under the middle of the dragged picture, kept within
     * the rows
     */
    int targetPosition(int y) {
        int rows = getAdapter().getCount() - getHeaderViewsCount() - getFooterViewsCount();
        // The middle of the picture, not the finger, picks the target: with touchOffsetY 20, a row
        // 100 px high and y 420, middle is 450.
        int middle = y - touchOffsetY + (draggedRow != null ? draggedRow.getHeight() / 2 : 0);
        int position = pointToPosition(getWidth() / 2, Math.max(0, Math.min(middle, getHeight() - 1)));
        int target;
        if (position == INVALID_POSITION) {
            View last = getChildAt(getChildCount() - 1);
            // Outside any row, a middle below the last child means the last row; otherwise the
            // last child whose top is at or above the middle wins, which covers the gaps between
            // rows.
            target = last != null && middle >= last.getBottom() ? rows - 1 : 0;
            if (last != null && middle < last.getBottom()) {
                for (int i = 0; i < getChildCount(); i++) {
                    if (getChildAt(i).getTop() <= middle) {
                        target = getFirstVisiblePosition() + i - getHeaderViewsCount();
                    }
                }
            }
        } else {
            target = position - getHeaderViewsCount();
        }
        // Clamped to 0 through rows minus 1, so headers, footers and a point beyond the list end
        // map to the first or last row.
        return Math.max(0, Math.min(target, rows - 1));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawn after the children so the picture stays on top of every row.
        if (draggedRow != null && floatBitmap != null) {
            canvas.drawBitmap(floatBitmap, floatLeft, floatTop, floatPaint);
        }
    }
}
