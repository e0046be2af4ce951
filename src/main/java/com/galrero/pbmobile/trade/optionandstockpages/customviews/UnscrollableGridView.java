/*
 * Makes a GridView measure itself tall enough to show every row, so it does not scroll on its own
 * inside a scrolling parent. onMeasure measures each adapter item at the column width and adds up
 * the tallest item of each row. It then passes that sum to the grid as an exact height.
 */
package com.galrero.pbmobile.trade.optionandstockpages.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.GridView;

public class UnscrollableGridView extends GridView {
    private int totalHeight;
    private boolean heightMeasured;

    public UnscrollableGridView(Context context) {
        this(context, null);
    }

    public UnscrollableGridView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public UnscrollableGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        totalHeight = 0;
        // A negative column count or a missing adapter falls back to a large AT_MOST height; the
        // adapter must be a BaseAdapter, or the cast fails.
        if (getNumColumns() >= 0 && getAdapter() != null) {
            BaseAdapter listAdapter = (BaseAdapter) getAdapter();
            int i = 0;
            boolean hasOtherAdapter = true;
            // Sum the tallest item of each row so the grid shows all rows without scrolling
            while (hasOtherAdapter) {
                int tTotalHeight = 0;

                for (int k = 0; k < getNumColumns(); k++) {
                    // Row-major index: with 3 columns and 7 items, rows 0, 1 and 2 cover positions
                    // 0–2, 3–5 and 6. Position 7 then ends the loop after row 2's height has been
                    // added.
                    int position = getNumColumns() * i + k;
                    if (position < listAdapter.getCount()) {
                        View temp = listAdapter.getView(position, null, null);
                        if (temp != null) {
                            // Shifting by two keeps the value within the bits a MeasureSpec holds
                            // for size.
                            int tempHeightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
                            // Width left after padding and gaps, split evenly: width 1000, padding
                            // 20+20, 3 columns and spacing 10 give (1000-40-20)/3 = 313.
                            int columnWidth = Math.max(0, (MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight()
                                    - (getNumColumns() - 1) * getHorizontalSpacing()) / getNumColumns());
                            temp.measure(MeasureSpec.makeMeasureSpec(columnWidth, MeasureSpec.EXACTLY), tempHeightMeasureSpec);
                            tTotalHeight = Math.max(tTotalHeight, temp.getMeasuredHeightAndState());
                        } else {
                            hasOtherAdapter = false;
                            break;
                        }
                    } else {
                        hasOtherAdapter = false;
                        break;
                    }
                }

                totalHeight += tTotalHeight;
                i++;
            }

            int height = MeasureSpec.makeMeasureSpec(totalHeight, MeasureSpec.EXACTLY);
            super.onMeasure(widthMeasureSpec, height);
        }else {
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
        }
    }
}
