/*
 * Staggered grid layout manager whose single-argument constructor fixes two vertical columns and
 * stores a total height; setTotalHeight stores a new height and requests a layout pass.
 */
package com.galrero.pbmobile.selfstock.multicolumn.widgets;

import android.graphics.Rect;
import android.support.v7.widget.StaggeredGridLayoutManager;

public class MulticolumnLayoutManager extends StaggeredGridLayoutManager {

    /**
     * Stays at -1 when built through the two-argument constructor until setTotalHeight is called.
     */
    private int totalHeight = -1;

    public MulticolumnLayoutManager(int totalHeight) {
        super(2, VERTICAL);
        this.totalHeight = totalHeight;
    }

    public MulticolumnLayoutManager(int spanCount, int orientation) {
        super(spanCount, orientation);
    }

    public void setTotalHeight(int totalHeight) {
        this.totalHeight = totalHeight;
        requestLayout();
    }

    @Override
    public void setMeasuredDimension(Rect childrenBounds, int wSpec, int hSpec) {
        super.setMeasuredDimension(childrenBounds, wSpec, hSpec);
    }
}
