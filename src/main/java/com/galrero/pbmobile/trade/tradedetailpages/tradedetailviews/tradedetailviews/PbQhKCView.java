/*
 * Shows the array returned by GetDRWT_CD for the current trade data in a list backed by a
 * CancellableListAdapter. updateData reads that array from PbJYDataManager, reports its size to
 * the handler as a red spot message, and hands a copy to the adapter through ExpandingUtils. An
 * expansion listener registered at construction redraws the list after the parent layout expands
 * or collapses.
 */
package com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews;

import android.content.Context;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.trade.tradedetailpages.adapters.CancellableListAdapter;
import com.galrero.pbmobile.trade.tradedetailpages.expandlayout.ExpandingUtils;
import com.galrero.pbmobile.trade.tradedetailpages.expandlayout.IExpandingListLayout;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import net.minidev.json.JSONArray;
import com.galrero.pbmobile.utils.PbLocalHandleMsg;

@Instrumented
public class PbQhKCView extends LinearLayout implements AdapterView.OnItemClickListener {
    protected Context mContext;
    private View contentView;
    private ListView kcListView;
    private DisplayMetrics screenMetrics;
    /**
     * Size of the last non-null array; it is updated before the red spot message is sent.
     */
    private int cancelCount = 0;
    private CancellableListAdapter adapter;
    /**
     * May be null; then no red spot message is sent, though the adapter still receives it.
     */
    private PbHandler handler;

    public PbQhKCView(Context context, PbHandler pHander) {
        super(context);
        mContext = context;
        this.handler = pHander;

        initScreenMetrics();
        initView(context);
    }

    private void initScreenMetrics() {
        screenMetrics = PbViewTools.getScreenSize(mContext);
    }

    private void initView(Context context) {
        LayoutInflater mLayoutInflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the root's XML layout parameters are dropped and the
        // MATCH_PARENT params set next replace them.
        contentView = mLayoutInflater.inflate(R.layout.pb_jy_qh_kc_view, null);
        LayoutParams mLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        contentView.setLayoutParams(mLayoutParams);
        setFocusable(true);
        setFocusableInTouchMode(true);

        if (kcListView == null) {
            kcListView = (ListView) contentView.findViewById(R.id.pb_qh_trade_kc_listview);
            kcListView.setOnItemClickListener(this);
            // The adapter starts with an empty array and shares the handler; rows appear after the
            // first updateData.
            adapter = new CancellableListAdapter(this.mContext, new JSONArray(), handler);
            kcListView.setAdapter(adapter);
        }

        initViewColors();
        addView(contentView);
        this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // Registered during construction, so the redraw after an expand or a collapse is in place
        // before the first updateData.
        setupExpansionLayoutListener();
    }

    public void initViewColors() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this.contentView,
                R.id.rl_qh_kc_tab, "c_4_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this.contentView,
                R.id.lLayout_order_list_header, "c_4_4");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this.contentView,
                R.id.tv_contract, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this.contentView,
                R.id.tv_direction, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this.contentView,
                R.id.tv_wt_price, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this.contentView,
                R.id.tv_kc_num, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this.contentView,
                R.id.tv_cancel_order, "c_1_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this.contentView,
                R.id.divider2, "c_4_12");
    }

    /**
     * Redraws from the adapter's current data without changing it; the expansion listener calls it
     * when an expand or a collapse ends.
     */
    public void notifyDataSet() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Does nothing when the context yields no parent delegate; otherwise only the two end
     * callbacks act.
     */
    public void setupExpansionLayoutListener() {
        IExpandingListLayout parent = ExpandingUtils.getParentDelegate(getContext());
        if (parent != null) {
            parent.setOnExpandingFinishedListener(new IExpandingListLayout.OnExpandingListener() {
                @Override
                public void onExpandingStart() {
                }

                @Override
                public void onExpandingEnd() {
                    notifyDataSet();
                }

                @Override
                public void onCollapseStart() {
                }

                @Override
                public void onCollapseEnd() {
                    notifyDataSet();
                }
            });
        }
    }

    /**
     * Sends MSG_ADAPTER_CDLIST_RED_SPOT with the count in arg1, so 3 rows give arg1 3; a count of
     * 0 is sent as well, and each send is logged.
     */
    private void sendRedSpotMessage(int cdCount) {
        if(handler != null) {
            Message msg = handler.obtainMessage();
            msg.what = PbLocalHandleMsg.MSG_ADAPTER_CDLIST_RED_SPOT;
            msg.arg1 = cdCount;
            handler.sendMessage(msg);

            PbLog.d("RED SPOT", " send message. cd list size:" + cdCount);
        }
    }

    public void updateData() {
        // A null array returns early, leaving the count, the adapter and the last red spot message
        // unchanged.
        JSONArray cdArray = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD();
        if(cdArray == null) {
            return;
        }
        cancelCount = cdArray.size();
        sendRedSpotMessage(cancelCount);
        // Copies the items into a new final array so the deferred doChange can capture it and the
        // adapter keeps this snapshot even if the manager's array later changes.
        final JSONArray tmpArray = new JSONArray();
        tmpArray.addAll(cdArray);
        ExpandingUtils.notifyDataChangedIfNotExpanding(getContext(), new ExpandingUtils.Mutable() {
            @Override
            public void doChange() {
                adapter.setResultData(tmpArray);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MethodInfo.onItemClickEnter(view, position, PbQhKCView.class);
        MethodInfo.onItemClickEnd();
    }
}
