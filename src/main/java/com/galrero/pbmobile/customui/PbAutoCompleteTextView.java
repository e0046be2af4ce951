/*
 * Keeps the row count, row height, completion flag and bottom inset that callers set. Each time
 * the list opens, showDropDown works out a height from them and sets it before the platform shows
 * the list. Until both row values are positive, the drop-down height is left as it was.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;

/**
 * Contract input with a suggestion drop-down. The drop-down is as tall as its rows, at most
 * maxShowCount rows of itemHeight; once input is complete (setCompleteBoolean) it also stays above
 * the bottom inset given, such as the navigation bar.
 */
public class PbAutoCompleteTextView extends AutoCompleteTextView {

    private int maxShowCount;
    private int itemHeight;
    private boolean completeFlag;
    private int bottomInset;

    public PbAutoCompleteTextView(Context context) {
        super(context);
    }

    public PbAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PbAutoCompleteTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 下拉列表最多显示的行数
     */
    public void setMaxShowCount(int maxShowCount) {
        this.maxShowCount = maxShowCount;
    }

    /**
     * 下拉列表每行的高度，像素
     */
    public void setItemHeight(int itemHeight) {
        this.itemHeight = itemHeight;
    }

    /**
     * 下拉列表紧贴输入框显示，无偏移
     */
    public void setPopOffsetTo0() {
        setDropDownHorizontalOffset(0);
        setDropDownVerticalOffset(0);
    }

    /**
     * Filters the suggestions with the given text instead of the field's own text, for example a
     * key that the adapter reads as "show all".
     */
    public void setFilterText(String text) {
        // Filtering runs with keyCode 0, as if no key had been pressed.
        performFiltering(text, 0);
    }

    /**
     * 输入完成：之后点击输入框可重新弹出下拉列表
     *
     * @param bottomInset 下拉列表须留出的屏幕底部高度（如导航栏），像素
     */
    public void setCompleteBoolean(boolean complete, int bottomInset) {
        this.completeFlag = complete;
        this.bottomInset = bottomInset;
    }

    public void setCompleteBooleanFlag(boolean complete) {
        // Changes only the flag; the bottom inset from the last setCompleteBoolean stays.
        this.completeFlag = complete;
    }

    public boolean getCompleteBooleanFlag() {
        return completeFlag;
    }

    @Override
    public void showDropDown() {
        int height = computeDropDownHeight();
        // A zero height is not set, so the drop-down keeps whatever height it had before.
        if (height > 0) {
            setDropDownHeight(height);
        }
        super.showDropDown();
    }

    /**
     * @return 下拉列表高度；未设置行高或行数时为 0，表示由系统决定
     */
    int computeDropDownHeight() {
        ListAdapter adapter = getAdapter();
        if (adapter == null || itemHeight <= 0 || maxShowCount <= 0) {
            return 0;
        }
        int rows = Math.min(adapter.getCount(), maxShowCount);
        // Three suggestions with at most 5 rows of 60 px give 180 px; an empty list still gets one
        // row, 60 px.
        int height = Math.max(rows, 1) * itemHeight;
        if (completeFlag && bottomInset > 0) {
            Rect frame = new Rect();
            getWindowVisibleDisplayFrame(frame);
            int[] location = new int[2];
            getLocationOnScreen(location);
            // Space from the field's bottom to the usable screen bottom: with a frame bottom of
            // 1920, an inset of 120 and the field ending at 1500, space is 300 and the 180 px
            // height stays. When there is no room left, the height is not cut.
            int space = frame.bottom - bottomInset - (location[1] + getHeight());
            if (space > 0) {
                height = Math.min(height, space);
            }
        }
        return height;
    }
}
