/*
 * Turns touches into an ordered list of grid dots and draws it. onTouchEvent starts, feeds and
 * ends a gesture, handleMove hit-tests each point with hitCell, and addCell and selectCell append
 * dots, so the pattern list and the selected grid always change together. onDraw only reads that
 * shared state, plus the last touch point while drawing is true, to paint the connecting path and
 * the dots. The listener hears the start, each added dot, the finished pattern on finger lift, and
 * clears. clearPattern and the next ACTION_DOWN both reset the state.
 */
package com.galrero.pbmobile.gesturelock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 3×3 gesture lock. The user draws a pattern by dragging across the dots; each dot joins the
 * pattern once, and a dot lying straight between the last one and a new one joins on the way.
 * Lifting the finger reports the pattern (onPatternDetected). DisplayMode.Wrong shows the pattern
 * in red until it is cleared.
 */
public class PbLockPatternView extends View {

    /**
     * Affects colouring only: the pattern stays as it is, and both clearPattern and ACTION_DOWN
     * set the mode back to Correct.
     */
    public enum DisplayMode {
        /** 正常 */
        Correct,
        /** 图案错误，红色显示 */
        Wrong
    }

    public interface OnPatternListener {
        void onPatternStart();

        void onPatternCleared();

        /**
         * Fires once per dot, so a move that passes over a middle dot fires twice; the list passed
         * is an unmodifiable snapshot.
         */
        void onPatternCellAdded(List<Cell> pattern);

        /**
         * Fires only on ACTION_UP of a gesture that selected at least one dot, and receives a copy
         * rather than the live list.
         */
        void onPatternDetected(List<Cell> pattern);
    }

    /**
     * One dot; there is one instance per dot, so cells compare by row and column.
     */
    public static final class Cell {
        /**
         * Filled once by the static block; of() returns only these nine instances, and the view
         * never creates others.
         */
        private static final Cell[][] CELLS = new Cell[3][3];

        static {
            for (int r = 0; r < 3; r++) {
                for (int c = 0; c < 3; c++) {
                    CELLS[r][c] = new Cell(r, c);
                }
            }
        }

        public final int row;
        public final int column;

        private Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public static Cell of(int row, int column) {
            if (row < 0 || row > 2 || column < 0 || column > 2) {
                throw new IllegalArgumentException("row and column must be 0 to 2");
            }
            return CELLS[row][column];
        }

        @Override
        public String toString() {
            return "(" + row + "," + column + ")";
        }
    }

    private final List<Cell> pattern = new ArrayList<>();
    /**
     * Mirrors pattern, so handleMove and addCell can test membership by index instead of searching
     * the list.
     */
    private final boolean[][] selected = new boolean[3][3];
    private DisplayMode displayMode = DisplayMode.Correct;
    private boolean inputEnabled = true;
    /**
     * True from ACTION_DOWN until UP or CANCEL. MOVE and UP are ignored while it is false, and
     * onDraw extends the line to the finger only while it is true.
     */
    private boolean drawing = false;
    private OnPatternListener listener;
    private float touchX;
    private float touchY;

    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public PbLockPatternView(Context context) {
        this(context, null);
    }

    /**
     * Only the fixed stroke shape is set here; colour and width are set in onDraw because they
     * depend on the display mode and the view size.
     */
    public PbLockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        this.listener = listener;
    }

    public void setDisplayMode(DisplayMode mode) {
        this.displayMode = mode;
        invalidate();
    }

    public void clearPattern() {
        pattern.clear();
        for (boolean[] row : selected) {
            java.util.Arrays.fill(row, false);
        }
        displayMode = DisplayMode.Correct;
        drawing = false;
        invalidate();
        if (listener != null) {
            listener.onPatternCleared();
        }
    }

    /**
     * onTouchEvent then returns false for every event and leaves the current pattern as drawn.
     */
    public void disableInput() {
        inputEnabled = false;
    }

    public void enableInput() {
        inputEnabled = true;
    }

    /**
     * The pattern as digits, each dot being row * 3 + column, in drawing order (for example "0124").
     */
    public static String patternToString(List<Cell> pattern) {
        if (pattern == null) {
            return "";
        }
        // Each dot becomes one character from '0' to '8'; for example (2,1) gives '0' + 7 = '7'.
        // An empty list also yields an empty string.
        StringBuilder builder = new StringBuilder(pattern.size());
        for (Cell cell : pattern) {
            builder.append((char) ('0' + cell.row * 3 + cell.column));
        }
        return builder.toString();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: AT_MOST 1080 wide and AT_MOST 600 high gives min 600, and resolveSize keeps 600
        // on both sides. An UNSPECIFIED height, as inside a vertical scroller, takes the width
        // instead.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int size;
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            size = width;
        } else if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            size = height;
        } else {
            size = Math.min(width, height);
        }
        // Square, so the dots sit on an even grid.
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    private float cellWidth() {
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / 3f;
    }

    private float cellHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
    }

    private float centerX(int column) {
        // Example: 300 wide with no padding gives a cellWidth of 100, so column 2 is centred at
        // 100 * 2.5 = 250.
        return getPaddingLeft() + cellWidth() * (column + 0.5f);
    }

    private float centerY(int row) {
        return getPaddingTop() + cellHeight() * (row + 0.5f);
    }

    /**
     * @return the dot whose hit circle (a third of a cell around its centre) holds the point
     */
    Cell hitCell(float x, float y) {
        // With 100-pixel cells the radius is about 33 and the centres are 100 apart, so at most
        // one circle matches; points in the gaps return null.
        float radius = Math.min(cellWidth(), cellHeight()) / 3f;
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 3; c++) {
                float dx = x - centerX(c);
                float dy = y - centerY(r);
                if (dx * dx + dy * dy <= radius * radius) {
                    return Cell.of(r, c);
                }
            }
        }
        return null;
    }

    private void addCell(Cell cell) {
        if (!pattern.isEmpty()) {
            Cell last = pattern.get(pattern.size() - 1);
            int dRow = cell.row - last.row;
            int dColumn = cell.column - last.column;
            // A dot straight between two dots (same row, column or diagonal, two apart) joins first.
            if ((Math.abs(dRow) == 2 || dRow == 0) && (Math.abs(dColumn) == 2 || dColumn == 0)) {
                // Examples: last (0,0) and new (2,2) give (1,1); last (0,0) and new (0,2) give
                // (0,1); (0,0) to (1,2) has dRow 1 and adds nothing. On a 3×3 grid only one dot
                // can lie between two others, so the middle goes straight to selectCell without
                // its own check.
                Cell middle = Cell.of(last.row + dRow / 2, last.column + dColumn / 2);
                if (!selected[middle.row][middle.column]) {
                    selectCell(middle);
                }
            }
        }
        selectCell(cell);
    }

    /**
     * Dots are added only here, which keeps pattern and selected in step; the listener gets a
     * fresh unmodifiable copy each time.
     */
    private void selectCell(Cell cell) {
        selected[cell.row][cell.column] = true;
        pattern.add(cell);
        if (listener != null) {
            listener.onPatternCellAdded(Collections.unmodifiableList(new ArrayList<>(pattern)));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!inputEnabled || !isEnabled()) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Resets the state inline rather than through clearPattern, so a new touch does
                // not fire onPatternCleared.
                pattern.clear();
                for (boolean[] row : selected) {
                    java.util.Arrays.fill(row, false);
                }
                displayMode = DisplayMode.Correct;
                drawing = true;
                if (listener != null) {
                    listener.onPatternStart();
                }
                handleMove(x, y);
                // Returning true claims the gesture, so MOVE, UP and CANCEL reach this view.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (drawing) {
                    handleMove(x, y);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (drawing) {
                    // The lift point is hit-tested too, so a dot touched only at release still
                    // counts.
                    handleMove(x, y);
                    // Cleared before invalidate, so the redraw ends the line at the last dot
                    // instead of at the finger.
                    drawing = false;
                    invalidate();
                    if (!pattern.isEmpty() && listener != null) {
                        listener.onPatternDetected(new ArrayList<>(pattern));
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (drawing) {
                    drawing = false;
                    clearPattern();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * Invalidates on every move, even without a new dot, so the trailing line follows the finger.
     */
    private void handleMove(float x, float y) {
        touchX = x;
        touchY = y;
        Cell cell = hitCell(x, y);
        if (cell != null && !selected[cell.row][cell.column]) {
            addCell(cell);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Selected dots are drawn at half the hit radius (a sixth of the cell), idle dots at 0.6
        // of that, and the line at a third of it.
        float radius = Math.min(cellWidth(), cellHeight()) / 6f;
        int activeColor = displayMode == DisplayMode.Wrong ? Color.rgb(0xE5, 0x39, 0x35) : Color.rgb(0x1E, 0x88, 0xE5);
        linePaint.setColor(activeColor);
        linePaint.setStrokeWidth(radius / 3f);
        // Must come after setColor, which replaces the alpha with the colour's own.
        linePaint.setAlpha(160);

        // The path is drawn before the dots so that the dots cover its ends.
        if (!pattern.isEmpty()) {
            path.reset();
            Cell first = pattern.get(0);
            path.moveTo(centerX(first.column), centerY(first.row));
            for (int i = 1; i < pattern.size(); i++) {
                Cell cell = pattern.get(i);
                path.lineTo(centerX(cell.column), centerY(cell.row));
            }
            if (drawing) {
                path.lineTo(touchX, touchY);
            }
            canvas.drawPath(path, linePaint);
        }

        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 3; c++) {
                boolean on = selected[r][c];
                dotPaint.setStyle(Paint.Style.FILL);
                dotPaint.setColor(on ? activeColor : Color.rgb(0xBD, 0xBD, 0xBD));
                canvas.drawCircle(centerX(c), centerY(r), on ? radius : radius * 0.6f, dotPaint);
            }
        }
    }
}
