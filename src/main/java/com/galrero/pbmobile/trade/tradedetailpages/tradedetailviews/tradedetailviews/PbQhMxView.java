/*
 * Shows a scrollable list of PbCJListData rows through PbQHTradeCJListViewAdapter, inflated from
 * one of two layouts and themed with one of two color sets, both chosen by the hqMode flag given
 * at construction. The constructor builds the whole view once. updateData copies the caller's list
 * and hands it to the adapter through ExpandingUtils.notifyDataChangedIfNotExpanding.
 * setupLayoutListener, if a parent expanding layout is found for the context, registers a listener
 * that refreshes the adapter after each expand or collapse ends.
 */
package com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.adapter.PbQHTradeCJListViewAdapter;
import com.galrero.pbmobile.trade.tradedetailpages.expandlayout.ExpandingUtils;
import com.galrero.pbmobile.trade.tradedetailpages.expandlayout.IExpandingListLayout;
import com.galrero.uimanager.data.PbCJListData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

public class PbQhMxView extends LinearLayout {

    protected Context mContext;
    private View contentView;
    /**
     * Read only in initView and not changeable afterwards, so it fixes both the layout and the
     * color set for the life of the view.
     */
    private boolean hqMode = false;
    private ListView listView;
    private PbQHTradeCJListViewAdapter adapter;
    private DisplayMetrics screenMetrics;

    public PbQhMxView(Context context, boolean hqMode) {
        super(context);
        this.mContext = context;
        // hqMode must be assigned before initView runs, because initView reads it to pick the
        // layout and the colors.
        this.hqMode = hqMode;

        initScreenSize();
        initView(context);
    }

    private void initScreenSize() {
        screenMetrics = PbViewTools.getScreenSize(mContext);
    }

    private void initView(Context context) {
        LayoutInflater mInflate = LayoutInflater.from(context);
        if (hqMode) {
            // Both layouts must contain a ListView with id pb_qh_trade_cj_listview; otherwise
            // findViewById returns null and setAdapter below throws a NullPointerException.
            contentView = mInflate.inflate(R.layout.pb_jy_qh_mx_view, null);
        } else {
            contentView = mInflate.inflate(R.layout.pb_jy_qh_xd_mx_view, null);
        }
        // Inflating with a null root drops the layout params declared on the XML root, so
        // MATCH_PARENT params are set here by hand.
        LinearLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        contentView.setLayoutParams(layoutParams);
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);

        // initView runs only from the constructor, so this is true there; the guard keeps a
        // repeated call from replacing the adapter and losing its rows.
        if (null == listView) {
            listView = (ListView) contentView
                    .findViewById(R.id.pb_qh_trade_cj_listview);
            // The adapter starts with an empty list, so no rows show until updateData is called.
            adapter = new PbQHTradeCJListViewAdapter(mContext, new ArrayList<>());
            listView.setAdapter(adapter);
        }
        if (hqMode) {
            initHqMxViewColors();
        } else {
            initJyMxViewColors();
        }
        addView(contentView);
    }

    /**
     * Public so the colors can be applied again. It differs from initJyMxViewColors only in the
     * theme ids used for the tab and header backgrounds.
     */
    public void initHqMxViewColors() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this.contentView, R.id.rl_qh_jy_mx_tab, "c_4_1");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this.contentView, R.id.lLayout_order_list_header, "c_4_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this.contentView, R.id.tv_mx_time, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this.contentView, R.id.tv_mx_price, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this.contentView, R.id.tv_mx_xs, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this.contentView, R.id.tv_mx_zc, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this.contentView, R.id.tv_mx_kp, "c_1_7");
    }

    public void initJyMxViewColors() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this.contentView, R.id.rl_qh_jy_mx_tab, "c_4_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this.contentView, R.id.lLayout_order_list_header, "c_4_4");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this.contentView, R.id.tv_mx_time, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this.contentView, R.id.tv_mx_price, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this.contentView, R.id.tv_mx_xs, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this.contentView, R.id.tv_mx_zc, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this.contentView, R.id.tv_mx_kp, "c_1_7");
    }

    public void setupLayoutListener() {
        // If no delegate is found for this context, no listener is registered and the list is not
        // refreshed after expanding.
        IExpandingListLayout parentDelegate = ExpandingUtils.getParentDelegate(getContext());
        if (parentDelegate != null) {
            parentDelegate.setOnExpandingFinishedListener(new IExpandingListLayout.OnExpandingListener() {
                @Override
                public void onExpandingStart() {
                }

                @Override
                public void onExpandingEnd() {
                    notifyDataChanged();
                }

                @Override
                public void onCollapseStart() {
                }

                @Override
                public void onCollapseEnd() {
                    notifyDataChanged();
                }
            });
        }
    }

    /**
     * A null list returns early and keeps the current rows. An empty list is passed on and leaves
     * the adapter with no rows.
     */
    private void applyListData(ArrayList<PbCJListData> dataList) {
        if (null == dataList) {
            return;
        }
        // The copy is what the deferred lambda hands to the adapter, so later changes to the
        // caller's list do not reach the adapter.
        final ArrayList<PbCJListData> newData = new ArrayList<>();
        newData.addAll(dataList);

        ExpandingUtils.notifyDataChangedIfNotExpanding(getContext(), () -> adapter.setDatas(newData));
    }

    public void updateData(ArrayList<PbCJListData> dataList) {
        this.applyListData(dataList);
    }

    public void notifyDataChanged() {
        // The adapter is created in the constructor, so this check only matters if
        // notifyDataChanged is reached before construction finishes.
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }
}
