/*
 * An item holder for a K-line cell of the multi-column list. It creates a KLineViewForMultiColumn
 * and places it in the inherited chart container.
 */
package com.galrero.pbmobile.selfstock.multicolumn.view;

import android.view.ViewGroup;

public class MultiColumnItemKLineViewHolder extends MultiColumnItemViewHolder {

    public KLineViewForMultiColumn kLineViewForMultiColumn;

    public MultiColumnItemKLineViewHolder(ViewGroup rootView) {
        super(rootView);

        kLineViewForMultiColumn = new KLineViewForMultiColumn(rootView.getContext());
        trendChartContainer.addView(kLineViewForMultiColumn);
    }

    @Override
    public void resetInitStatus() {
        super.resetInitStatus();

        //KLineView Reset需要处理的放这里
    }

    /**
     * Recounts and redraws from whatever data was last given to the chart view.
     */
    public void initKLineDraw() {
        kLineViewForMultiColumn.updateAllView();
    }
}
