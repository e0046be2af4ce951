/*
 * Entrust list page. getViewResId names the layout, and assignViews finds the ListView and paints
 * it. setEntrustListAdapter attaches the adapter and keeps it. setListData and
 * notifyDataSetChanged then go through that stored adapter. Row data given before an adapter
 * exists is dropped rather than queued.
 */
package com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.views;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.tradedetailpages.adapters.EntrustListAdapter;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.BaseViewHolder;
import com.galrero.uimanager.data.theme.PbThemeManager;

import net.minidev.json.JSONArray;

/**
 * 期货下单页拉伸区中的委托列表页：列表的行由EntrustListAdapter绑定。
 */
public class EntrustViewHolder extends BaseViewHolder<FragmentActivity> {

    private ListView entrustListView;
    private EntrustListAdapter entrustListAdapter;

    public EntrustViewHolder(FragmentActivity activity) {
        super(activity);
    }

    @Override
    protected int getViewResId() {
        return R.layout.pb_qh_trade_entrust_view;
    }

    @Override
    protected void assignViews(View rootView) {
        // entrustListView is set only here, so setEntrustListAdapter must run after assignViews.
        entrustListView = (ListView) rootView.findViewById(R.id.pb_qh_trade_entrust_listview);
        initViewColors();
    }

    public void setEntrustListAdapter(EntrustListAdapter adapter) {
        // Kept so that setListData and notifyDataSetChanged can reach the adapter later.
        entrustListAdapter = adapter;
        entrustListView.setAdapter(adapter);
    }

    /**
     * Shows the rows; nothing happens before an adapter is set.
     */
    public void setListData(JSONArray data) {
        if (entrustListAdapter != null) {
            entrustListAdapter.setResultData(data);
        }
    }

    /**
     * Reads colour c_4_1 from the current theme on every call, so calling it again repaints with
     * the active theme.
     */
    public void initViewColors() {
        rootView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
    }

    public void notifyDataSetChanged() {
        if (entrustListAdapter != null) {
            entrustListAdapter.notifyDataSetChanged();
        }
    }
}
