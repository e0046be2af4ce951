/*
 * Deal list page. getViewResId names the layout, and assignViews looks up the ListView in the root
 * view and paints the background. The adapter is supplied from outside and kept only so
 * notifyDataSetChanged can reach it. setAdapter therefore depends on assignViews having run first.
 */
package com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.views;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.tradedetailpages.adapters.DealListAdapter;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.BaseViewHolder;
import com.galrero.uimanager.data.theme.PbThemeManager;

/**
 * 期货下单页拉伸区中的成交列表页：列表的行由DealListAdapter绑定。
 */
public class DealingsViewHolder extends BaseViewHolder<FragmentActivity> {

    private ListView dealListView;
    private DealListAdapter dealListAdapter;

    public DealingsViewHolder(FragmentActivity activity) {
        super(activity);
    }

    @Override
    protected int getViewResId() {
        return R.layout.pb_qh_trade_deal_view;
    }

    @Override
    protected void assignViews(View rootView) {
        // dealListView is set only here; calling setAdapter before this runs would dereference
        // null.
        dealListView = (ListView) rootView.findViewById(R.id.pb_qh_trade_deal_listview);
        initViewColors();
    }

    public void setAdapter(DealListAdapter adapter) {
        dealListAdapter = adapter;
        dealListView.setAdapter(adapter);
    }

    /**
     * Reads colour c_4_1 from the current theme each time it is called, so calling it again
     * repaints with the active theme.
     */
    public void initViewColors() {
        rootView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
    }

    public void notifyDataSetChanged() {
        // Does nothing until setAdapter has stored an adapter.
        if (dealListAdapter != null) {
            dealListAdapter.notifyDataSetChanged();
        }
    }
}
