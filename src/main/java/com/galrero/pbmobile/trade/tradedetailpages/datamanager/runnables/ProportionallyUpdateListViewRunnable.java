/*
 * Redraws one list row in place by passing its current child view to the adapter's getView as the
 * convertView, without a full notifyDataSetChanged.
 */
package com.galrero.pbmobile.trade.tradedetailpages.datamanager.runnables;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

/**
功能描述：按位置刷新ListView中单个可见条目视图的Runnable
 */

public class ProportionallyUpdateListViewRunnable implements Runnable {
    private BaseAdapter adapter;
    private ListView listView;
    private int position;

    public ProportionallyUpdateListViewRunnable(ListView listView, BaseAdapter adapter, int position) {
        this.listView = listView;
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void run() {
        if (listView == null || adapter == null)
            return;

        // Child indexes count from the first visible row: with first visible 10 and position 12,
        // child 2 is rebound; an off-screen row gives null and nothing is redrawn.
        View view = listView.getChildAt((position - listView.getFirstVisiblePosition()));
        if(view == null) {
            return;
        }
        adapter.getView(position, view, listView);

    }
}
