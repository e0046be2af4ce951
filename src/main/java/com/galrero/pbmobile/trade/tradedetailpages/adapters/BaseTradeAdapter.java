/*
 * Base list adapter that creates and reuses view holders, hands binding to subclasses and tracks
 * whether the list is scrolling. getView builds a holder through getItemViewHolder on first use
 * and stores it as the row view's tag. Later calls read the holder back from that tag and pass it,
 * with the item, to onGetViewFinishedConvertingView. Scroll callbacks keep isListViewIdle up to
 * date, and the list refreshes when scrolling stops.
 */
package com.galrero.pbmobile.trade.tradedetailpages.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.galrero.pbmobile.trade.tradedetailpages.expandlayout.SwipeExpandingListView;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.BaseViewHolder;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class BaseTradeAdapter<DATATYPE, VIEWHOLDER extends BaseViewHolder, C extends Context> extends BaseAdapter
        implements AbsListView.OnScrollListener {

    protected List<DATATYPE> dataSets;
    protected C context;

    protected ExecutorService processingPool = Executors.newSingleThreadExecutor();
    protected boolean isListViewIdle = true;

    public boolean isListViewIdle() {
        return isListViewIdle;
    }

    public BaseTradeAdapter(C bindContext) {
        this(bindContext, null);
    }

    public BaseTradeAdapter(C bindContext, List<DATATYPE> toShow) {
        context = bindContext;
        dataSets = toShow;
        init();
    }

    protected void init() {
        isListViewIdle = true;
    }

    public void setResultData(List<DATATYPE> dataSets) {
        this.dataSets = dataSets;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list is shown as empty.
        return dataSets == null ? 0 : dataSets.size();
    }

    @Override
    public DATATYPE getItem(int position) {
        return dataSets == null ? null : dataSets.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0L;
    }

    protected abstract VIEWHOLDER getItemViewHolder(C context);

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        VIEWHOLDER viewHolder;
        DATATYPE dataToBindView = getItem(position);
        if (contentView == null) {
            viewHolder = getItemViewHolder(context);
            otherInitOptionForView(viewHolder);
            contentView = viewHolder.rootView;
            contentView.setTag(viewHolder);
            // The scroll listener is attached only for plain ListView parents, not
            // SwipeExpandingListView. It is attached again for each new row view, each time
            // replacing the same listener.
            if (!(parent instanceof SwipeExpandingListView)) {
                attachScrollListener(parent);
            }
        } else {
            viewHolder = (VIEWHOLDER) contentView.getTag();
        }
        // A null item skips binding, so a recycled view keeps showing its old contents.
        if (dataToBindView == null) {
            return contentView;
        }
        onGetViewFinishedConvertingView(viewHolder, dataToBindView, position, contentView, parent);
        return contentView;
    }

    private void attachScrollListener(ViewGroup parent) {
        if (!(parent instanceof ListView)) return;
        ListView listView = (ListView) parent;
        // Posting, rather than setting at once, defers the change until the list's current work
        // has finished.
        listView.postDelayed(()->listView.setOnScrollListener(this), 0);
    }

    protected abstract void onGetViewFinishedConvertingView(VIEWHOLDER viewHolder, @NonNull DATATYPE data, int index, View contentView, ViewGroup parent);

    protected void otherInitOptionForView(@NonNull VIEWHOLDER vh) {

    }

    private boolean scrollAtEdge = false;

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState != SCROLL_STATE_IDLE) {
            // While scrolling, the list still counts as idle only if the last onScroll saw it at
            // the top or bottom edge.
            isListViewIdle = scrollAtEdge;
        } else {
            //停止滚动我们继续
            isListViewIdle = true;
            // Refreshing when scrolling stops binds any rows whose work was held back while the
            // list moved.
            notifyDataSetChanged();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // For example, with firstVisibleItem 10, visibleItemCount 5 and totalItemCount 15, the
        // list is at its bottom edge.
        scrollAtEdge = firstVisibleItem == 0 || firstVisibleItem + visibleItemCount == totalItemCount;
    }

}
