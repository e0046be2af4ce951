/*
 * An item holder for a trend cell of the multi-column list. It places a
 * TrendLineViewForMultiColumn in the inherited chart container and clears it when the holder is
 * reset.
 */
package com.galrero.pbmobile.selfstock.multicolumn.view;

import android.view.ViewGroup;

public class MultiColumnItemTrendViewHolder extends MultiColumnItemViewHolder {

    public TrendLineViewForMultiColumn trendLineView;

    public MultiColumnItemTrendViewHolder(ViewGroup rootView) {
        super(rootView);

        trendLineView = new TrendLineViewForMultiColumn(rootView.getContext());
        trendChartContainer.addView(trendLineView);
    }

    /**
     * Passes nulls to the trend view so a recycled holder does not show the previous contract's
     * line.
     */
    @Override
    public void resetInitStatus() {
        super.resetInitStatus();

        //TrendLineView Reset需要处理的放这里
        trendLineView.updateData(null, null);
    }
}
