/*
 * Shows the combined-strategy holdings list and lets the user dissolve a combination. On creation
 * it shows the shared progress bar and requests the holdings, plus Func_JY_ZHCL_QD unless the
 * trade data already holds that list. Each reply marks its request ISRETURN, and the bar is
 * dismissed once both are marked. The adapter's callback opens the dissolve view as an overlay in
 * the host activity; that order's reply closes the overlay and, on success, refreshes the holdings
 * one second later.
 */
package com.galrero.pbmobile.trade.optionandstockpages.combinedstrategy;

import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.hq.ReferenceHandlerInterface;
import com.galrero.pbmobile.trade.optionandstockpages.combinedstrategy.adapter.PbCallBack;
import com.galrero.pbmobile.trade.optionandstockpages.combinedstrategy.adapter.PbCombineStrategyCCAdapter;
import com.galrero.pbmobile.trade.optionandstockpages.combinedstrategy.views.PbOptionCombinedStategyJCZHView;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.Timer;
import java.util.TimerTask;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

import org.jetbrains.annotations.NotNull;
import com.galrero.uimanager.data.tools.PbJYDefine;
import com.galrero.uimanager.data.tools.PbSTEPDefine;

public class PbOptionCombinedStrategyCCFragment extends PbMyBaseFragment implements ReferenceHandlerInterface {

    private PbCombineStrategyCCAdapter adapter;
    private PbOptionCombinedStategyJCZHView jczhView;
    /**
     * Hold the id from requestWT until the reply arrives, then ISRETURN; only equality with
     * ISRETURN is ever checked.
     */
    private int ccRequestCode, positionRequestCode;
    /**
     * Sentinel meaning the reply has arrived or no request was needed.
     */
    public static final int ISRETURN = -10000;


    @Override
    public View initView() {
        View view = View.inflate(getActivity(), R.layout.pb_option_strategy_cc_fragment_layout, null);

        view.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_4"));
        LinearLayout ll = (LinearLayout) view.findViewById(R.id.pb_ll_combine_cc_title);
        ll.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_4"));
        TextView textView = (TextView) view.findViewById(R.id.pb_cc_tv_num);
        textView.setText(PbOptionCombinedStrategyUtils.convertStringStyle("持仓/可用", "c_1_1", "c_1_7"));
        ListView listView = (ListView) view.findViewById(R.id.pb_combine_cc_lb);
        adapter = new PbCombineStrategyCCAdapter();
        // The adapter passes back a row's data; the reused dissolve view is placed in the
        // activity's overlay titled "解除组合" and then filled from that data.
        adapter.setCallBack((PbCallBack.OptionStrategyCCCallback) result -> {
            ((PbOptionCombinedStrategyActivity) getActivity()).addOtherViews(getJczhView().getView(getActivity()), "解除组合");
            getJczhView().setViewsWithJData(result);
        });
        listView.setOnItemClickListener((parent, itemView, position, id) -> onListItemSelected(listView, parent, itemView, position, id));
        listView.setAdapter(adapter);

        /**
         * 在没数据返回的时候展示ProgressBar
         */
        mProgressBar = ((PbOptionCombinedStrategyActivity) getActivity()).getProgressView();
        // mProgressBar, set just above, is the activity's shared progress view; showProgressbar
        // would do nothing without it.
        this.showProgressbar();

        ccRequestCode = PbOptionCombinedStrategyUtils.requestWT(PbJYDefine.Func_JY_ZHCL_CC, null);
        PbTradeData pbTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        // If getM_ZHBZJCLQD already has entries, the second request is skipped and marked
        // answered, so only the holdings reply gates the progress bar.
        if (pbTradeData != null
                && pbTradeData.getM_ZHBZJCLQD() != null
                && pbTradeData.getM_ZHBZJCLQD().size() != 0) {
            // 已有组合保证金明细数据，视为已返回
            positionRequestCode = ISRETURN;
        } else {
            positionRequestCode = PbOptionCombinedStrategyUtils.requestWT(PbJYDefine.Func_JY_ZHCL_QD, null);
        }
        return view;
    }

    final void onListItemSelected(ListView l, AdapterView parent, View v, int position, long id) {
        adapter.setItemSelected(position);
        // When the last row is chosen, setSelection moves the list to that row.
        if (position == adapter.getCount() - 1)
            l.setSelection(adapter.getCount() - 1);
    }

    private PbOptionCombinedStategyJCZHView getJczhView() {
        if (jczhView == null) {
            jczhView = new PbOptionCombinedStategyJCZHView();
        }
        return jczhView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the tab is shown the holdings are requested again, with no progress bar for
        // this refresh; the new id overwrites an earlier ISRETURN.
        if (hidden == false) {

            ccRequestCode = PbOptionCombinedStrategyUtils.requestWT(PbJYDefine.Func_JY_ZHCL_CC, null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        ccRequestCode = PbOptionCombinedStrategyUtils.requestWT(PbJYDefine.Func_JY_ZHCL_CC, null);
    }

    @Override
    public void onDataAllReturn(int moduleId, int requestNo, int functionNo, long errorCode, int reservId, final JSONObject jData) {
        // Responses are matched by functionNo for 9005 and 9004, but by request id for the dissolve
        // order.
        if (functionNo == PbJYDefine.Func_JY_ZHCL_CC) {
            // Marked answered before the list updates; rows are filtered by filterMarketDatas,
            // then by filterCCWithNum.
            ccRequestCode = ISRETURN;
            checkIfReturn();
            adapter.updateListWithDatas(PbOptionCombinedStrategyUtils.filterCCWithNum(PbOptionCombinedStrategyUtils.filterMarketDatas((JSONArray) jData.get("data"))));
        } else if (jczhView != null && jczhView.mRequestCode == requestNo) {
            ((PbOptionCombinedStrategyActivity) getActivity()).removeOtherView();
            // The overlay closes whatever the errorCode; only on success do a toast and a holdings
            // request after 1000 ms follow, whose id is not kept because its reply is matched by
            // functionNo.
            if (errorCode >= 0) {
                Toast.makeText(getActivity(), getMsg(jData), Toast.LENGTH_SHORT).show();
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {

                        PbOptionCombinedStrategyUtils.requestWT(PbJYDefine.Func_JY_ZHCL_CC, null);
                    }
                }, 1000);
            }
        } else if (functionNo == PbJYDefine.Func_JY_ZHCL_QD) {
            // This reply only clears its pending mark; its data is not read here.
            positionRequestCode = ISRETURN;
            checkIfReturn();
        }
    }

    public void checkIfReturn() {
        // Both marks must be ISRETURN; e.g. after the holdings reply with Func_JY_ZHCL_QD still
        // pending, the bar stays until that reply or the ten-second timeout.
        if (ISRETURN == ccRequestCode && positionRequestCode == ISRETURN) {
            dismissProgressBar();

        }
    }

    @NotNull
    public String getMsg(JSONObject data) {
        try {
            // Reads STEP_WTBH from the first row of "data"; any exception, such as a missing or
            // empty array, falls back to "委托成功".
            return "委托编号:" + ((JSONObject) ((JSONArray) data.get("data")).get(0)).getAsString(PbSTEPDefine.STEP_WTBH);
        } catch (Exception e) {
            return "委托成功";
        }
    }
}
