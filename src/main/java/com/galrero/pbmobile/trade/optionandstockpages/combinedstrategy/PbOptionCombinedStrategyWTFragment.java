/*
 * A tab fragment that lists combined-strategy orders for the Shanghai or Shenzhen option page.
 * initView builds the header and adapter. Showing the fragment calls requestWt, which sends the
 * order query, shows the progress bar and arms a 10-second timeout. onDataAllReturn takes the
 * reply whose request number matches, stops the timer, keeps rows for the current page's market,
 * sorts them by time and hands them to the adapter. Hiding the fragment stops the timer so no
 * timeout toast appears.
 */
package com.galrero.pbmobile.trade.optionandstockpages.combinedstrategy;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.hq.ReferenceHandlerInterface;
import com.galrero.pbmobile.trade.optionandstockpages.combinedstrategy.adapter.PbCombineStrategyWTAdapter;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.Timer;
import java.util.TimerTask;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import com.galrero.uimanager.data.tools.PbJYDefine;

/***
 * 期权组合策略-委托Fragment
 */
public class PbOptionCombinedStrategyWTFragment extends PbMyBaseFragment implements ReferenceHandlerInterface {

    private PbCombineStrategyWTAdapter adapter;
    private int requestId;
    /**
     * The timeout delay in milliseconds.
     */
    private static final int TIMEOUT = 10000;
    private Timer timer;
    private FrameLayout progressBar;
    private TimerTask timeoutTask;

    /**
     * The header "策略/方向" passes a null first color, so only the "/方向" part is recolored.
     */
    @Override
    public View initView() {

        View view = View.inflate(getActivity(), R.layout.pb_option_strategy_wt_fragment_layout, null);
        view.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_4"));
        TextView directionTV = (TextView) view.findViewById(R.id.pb_tv_option_combine_strategy_direction);
        view.findViewById(R.id.ll).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_4"));
        directionTV.setText(PbOptionCombinedStrategyUtils.convertStringStyle("策略/方向", null, "c_1_1"));

        ListView wtListView = (ListView) view.findViewById(R.id.pb_option_combine_wt_lv);
        progressBar = (FrameLayout) view.findViewById(R.id.pb_rb_option_combine_wt_progressbar);
        adapter = new PbCombineStrategyWTAdapter();
        wtListView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Each time the fragment is shown it queries again; hiding it cancels the pending timeout.
        if (!hidden) {
            requestWt();
        } else {
            stopWtTimer();
        }
    }

    /**
     * 停止委托超时计时
     */
    public void stopWtTimer() {
        // progressBar is set in initView, so this must run only after initView.
        progressBar.setVisibility(View.GONE);
        if (timer != null) {
            timer.cancel();
        }

        if (timeoutTask != null) {
            timeoutTask.cancel();
        }
    }

    /**
     * 向服务器请求委托列表
     */
    public void requestWt() {
        // Cancelling the old timer keeps an earlier request's timeout from firing; requestId is
        // overwritten, so replies to earlier requests are ignored.
        if (timer != null) {
            timer.cancel();
        }
        progressBar.setVisibility(View.VISIBLE);
        //先请求委托列表
        requestId = PbOptionCombinedStrategyUtils.requestWT(PbJYDefine.Func_JY_ZHCL_WT, null);

        timer = new Timer();

        //10s后委托还没回来，认为超时
        timeoutTask = new TimerTask() {
            @Override
            public void run() {
                // This runs on the Timer thread. The fragment may already be detached, so it
                // checks the activity and posts the UI work to the UI thread.
                FragmentActivity activity = PbOptionCombinedStrategyWTFragment.this.getActivity();
                if (activity != null){
                    activity.runOnUiThread(() -> {
                        progressBar.setVisibility(View.GONE);
                        // The toast appears only if the host activity reports this fragment as
                        // visible; the cast assumes the host is PbOptionCombinedStrategyActivity.
                        if (((PbOptionCombinedStrategyActivity)getActivity()).isVisiable(PbOptionCombinedStrategyWTFragment.this)){
                            Toast.makeText(PbOptionCombinedStrategyWTFragment.this.getActivity(), PbOptionCombinedStrategyUtils.TIME_OUT_STR, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        };
        timer.schedule(timeoutTask, TIMEOUT);

    }

    @Override
    public void onDataAllReturn(int moduleId, int requestNo, int functionNo, long errorCode, int reservId, JSONObject jData) {
        // Replies with other request numbers are ignored. A reply that arrives after the timeout
        // still matches and fills the list.
        if (requestNo == requestId) {

            stopWtTimer();

            JSONArray dataList = (JSONArray) jData.get("data");
            //按当前页面过滤市场数据，区分上海期权与深圳期权
            JSONArray dataFilter = PbOptionCombinedStrategyUtils.filterMarketDatas(dataList);
            if (dataFilter != null){
                // Rows are sorted by time before being handed to the adapter.
                PbTradeData.sortByTime(dataFilter);
                adapter.updateListWithDatas(dataFilter);
            }
        }
    }
}
