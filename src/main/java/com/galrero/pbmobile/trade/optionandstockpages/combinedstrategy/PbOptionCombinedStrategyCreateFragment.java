/*
 * Lists the user's option holdings that fit a chosen combined strategy and opens a view that acts
 * on the selected result. Picking a strategy in the bottom popup sets selectedStrategy, filters
 * holdStockData by market and then by that strategy, and fills the result list. A result callback
 * sends the row to the GJZH view when it carries MYKEY0, or to the BDZH view otherwise, and hosts
 * that view in the activity. Each time the tab is shown it triggers a trade sync and shows a
 * progress bar. A later push of type 5 reloads holdings, re-filters them with the saved strategy
 * and hides the bar.
 */
package com.galrero.pbmobile.trade.optionandstockpages.combinedstrategy;

import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.hq.ReferenceHandlerInterface;
import com.galrero.pbmobile.trade.optionandstockpages.combinedstrategy.adapter.PbCallBack;
import com.galrero.pbmobile.trade.optionandstockpages.combinedstrategy.adapter.PbCombineStrategyChooseAdapter;
import com.galrero.pbmobile.trade.optionandstockpages.combinedstrategy.adapter.PbCombineStrategyFilterResultAdapter;
import com.galrero.pbmobile.trade.optionandstockpages.combinedstrategy.views.PbOptionCombinedStategyBDZHView;
import com.galrero.pbmobile.trade.optionandstockpages.combinedstrategy.views.PbOptionCombinedStategyGJZHView;
import com.galrero.pbmobile.trade.threev.Pb3vBottomListPop;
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

@Instrumented
public class PbOptionCombinedStrategyCreateFragment extends PbMyBaseFragment implements View.OnClickListener, ReferenceHandlerInterface {
    /**
     * Result rows for the current strategy; both the popup choice and a type 5 push rebuild them.
     */
    private PbCombineStrategyFilterResultAdapter filterResultAdapter;
    private PbCombineStrategyChooseAdapter chooseAdapter;
    private Pb3vBottomListPop bottomListPop;
    private Button chooseButton;
    private View rootView;
    private JSONArray holdStockData;
    /**
     * Stays null until the user picks a strategy; while null, a push refreshes holdStockData but
     * leaves the result list unchanged.
     */
    private JSONObject selectedStrategy;
    /**
     * Both views are created lazily on first use, and their mRequestCode is how onDataAllReturn
     * recognises replies to requests they sent.
     */
    private PbOptionCombinedStategyGJZHView gjzhView;
    private PbOptionCombinedStategyBDZHView bdzhView;


    public PbOptionCombinedStrategyCreateFragment() {
        // Hold-stock data is read once at construction when trade data exists, and is only
        // refreshed later by a matching push in onDataPush.
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData != null) {
            holdStockData = (JSONArray) tradeData.GetHoldStock().get("data");
        }
    }

    @Override
    public View initView() {
        rootView =View.inflate(getActivity(), R.layout.pb_option_strategy_create_fragment_layout, null);
        rootView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
        ((LinearLayout)rootView.findViewById(R.id.pb_ll_option_combine_create)).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_4"));
        chooseButton = rootView.findViewById(R.id.pb_rb_option_combine_create_choose);
        chooseButton.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        chooseButton.setHintTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));

        Drawable drawable = getResources().getDrawable(R.drawable.pb_hq_detail_kline_time_normal);
        // setCompoundDrawables draws with the drawable's own bounds, so they are set here at 1.5
        // times the minimum size, e.g. a 20x20 icon is drawn at 30x30.
        drawable.setBounds(0, 0, (int) (drawable.getMinimumWidth() * 1.5), (int) (drawable.getMinimumHeight() * 1.5));
        chooseButton.setCompoundDrawablePadding(10);
        chooseButton.setCompoundDrawables(null, null, drawable, null);

        View chooseRowView = rootView.findViewById(R.id.pb_rb_option_combine_create_choose_rl);
        chooseRowView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_4"));
        chooseRowView.setOnClickListener(this);
        chooseButton.setOnClickListener(this);

        TextView mCC = rootView.findViewById(R.id.tv_cc_ky);
        String s = "持仓/可用";
        mCC.setText(PbOptionCombinedStrategyUtils.convertStringStyle(s,
                "c_1_1", "c_1_7"));
        mProgressBar = rootView.findViewById(R.id.pb_rb_option_combine_create_progressbar);

        ListView listView = rootView.findViewById(R.id.pb_lv_option_combine_create);
        filterResultAdapter = new PbCombineStrategyFilterResultAdapter();
        listView.setAdapter(filterResultAdapter);
        listView.setOnItemClickListener((parent,view,  position,  id) -> {
                    onResultItemClick(listView, parent, view, position, id);
                }
        );
        // A row without MYKEY0 opens the BDZH view titled with the row's strategy name; a row with
        // it opens the GJZH view under a fixed title, and each view is then filled from the same
        // row.
        filterResultAdapter.setCallBack((PbCallBack.OptionStrategyCreateCallback) jData -> {
            if(jData.get(PbOptionCombinedStrategyUtils.MYKEY0) == null){
                ((PbOptionCombinedStrategyActivity)getActivity()).addOtherViews(getBdzhView().getView(getActivity()), jData.getAsString(PbSTEPDefine.STEP_ZHCLMC));
                getBdzhView().setViewsWithJData(jData);
            }else{
                ((PbOptionCombinedStrategyActivity)getActivity()).addOtherViews(getGjzhView().getView(getActivity()), "构建组合");
                getGjzhView().setViewsWithJData(jData);
            }
        } );

        bottomListPop = new Pb3vBottomListPop(getActivity());
        // However the popup closes, the arrow icon returns to its closed state.
        bottomListPop.setOnDismissListener(()-> setChooseIconState(false));
        chooseAdapter = new PbCombineStrategyChooseAdapter();
        bottomListPop.setContent(chooseAdapter, null);

        // Called when the user picks a strategy in the popup; a null pick is ignored and leaves
        // the previous strategy and list in place.
        chooseAdapter.setCallBack((PbCallBack.OptionStrategyCreateCallback) jData -> {
            if (jData != null) {
                selectedStrategy = jData;
                bottomListPop.dismiss();
                // Every occurrence of the word 策略 is removed and the rest trimmed, so a name such
                // as "X策略" shows as "X".
                chooseButton.setText(jData.getAsString(PbSTEPDefine.STEP_ZHCLMC).replace("策略", "").trim());

                JSONArray optionDatas = PbOptionCombinedStrategyUtils.filterMarketDatas(holdStockData);
                JSONArray resultDatas = PbOptionCombinedStrategyUtils.filterOptionsWithStrategy(jData, optionDatas);
                // The old selection index is reset to -1 without its own refresh, because
                // updateListWithDatas redraws the list right after.
                filterResultAdapter.setItemSelectedNotNotifyDataChanged(-1);
                filterResultAdapter.updateListWithDatas(resultDatas);
            }
        });

        return rootView;
    }

    /**
     * Marks the tapped row as selected; if it is the last row, the list also scrolls to it so that
     * row stays in view.
     */
    void onResultItemClick(ListView listView, AdapterView<?> parent, View view, int position, long l) {
        filterResultAdapter.setItemSelected(position);
        if (position == filterResultAdapter.getCount() - 1) {
            listView.setSelection(filterResultAdapter.getCount() - 1);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // On every show it triggers a sync and a progress bar, which stays up until a type 5 push
        // reaches onDataPush.
        if (!hidden) {
            PbJYDataManager.getInstance().wtSynFlash();

            showProgressbar();

            PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
            if(tradeData != null){
                // The strategy list is loaded only while it is empty. If trade data or its
                // strategy table is missing, it stays empty and is tried again on the next show.
                if(chooseAdapter.getCount() <= 0){
                    JSONObject jbzjclqd = tradeData.getM_ZHBZJCLQD();
                    if (jbzjclqd != null) {
                        chooseAdapter.updateListWithDatas(PbOptionCombinedStrategyUtils.filterMarketDatas((JSONArray) jbzjclqd.get("data")));
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A resume also triggers a sync, even when the tab is not showing.
        PbJYDataManager.getInstance().wtSynFlash();
    }

    @Override
    public void onClick(View v) {
        // Both the button and its surrounding row open the popup, switching the arrow to its open
        // state first.
        MethodInfo.onClickEventEnter(v,PbOptionCombinedStrategyCreateFragment.class);if (v.getId() == R.id.pb_rb_option_combine_create_choose || v.getId() == R.id.pb_rb_option_combine_create_choose_rl) {
            setChooseIconState(true);
            bottomListPop.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        }
        MethodInfo.onClickEventEnd();
    }

    @Override
    public void onDataAllReturn(int moduleId, int requestNo, int functionNo, long errorCode, int reservId, JSONObject jData) {
        // Only replies whose requestNo matches a request sent by one of the two views are handled,
        // and the hosted view is removed whether the order succeeded or not.
        if ((gjzhView != null && gjzhView.mRequestCode == requestNo) || (bdzhView != null && bdzhView.mRequestCode == requestNo)) {
            ((PbOptionCombinedStrategyActivity) getActivity()).removeOtherView();
            // Only a non-negative errorCode counts as success here. It shows the entrust message,
            // then starts a delayed refresh, so that holdings reload once the new order has had
            // time to register.
            if(errorCode >= 0) {
                String msg = getMsg(jData);
                Toast.makeText(getActivity(),  msg, Toast.LENGTH_SHORT).show();
                showProgressbar();
                Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        PbJYDataManager.getInstance().wtSynFlash();
                    }
                }, 1000);
            }
        }
    }

    @Override
    public void onDataPush(int moduleId, int requestNo, int functionNo, long errorCode, int reservId, JSONObject jData) {
        // Only trade-update pushes from module 90002 are handled, and only those whose STEP_TSLB
        // field parses to 5 reload holdings.
        if (moduleId == 90002
                && functionNo == PbJYDefine.Func_Push_JYGX) {
            int iErrorNo = PbSTD.StringToInt(jData.getAsString(PbSTEPDefine.STEP_TSLB));
            if (iErrorNo == 5) {
                PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
                // Without trade data it returns before dismissDialog, so the progress bar stays
                // visible.
                if(tradeData == null) return;

                holdStockData = (JSONArray) tradeData.GetHoldStock().get("data");
                if(selectedStrategy != null) {
                    JSONArray datas = PbOptionCombinedStrategyUtils.filterMarketDatas(holdStockData);
                    JSONArray resultDatas = PbOptionCombinedStrategyUtils.filterOptionsWithStrategy(selectedStrategy, datas);

                    filterResultAdapter.updateListWithDatas(resultDatas);
                }
                // The bar is hidden even when no strategy is selected and the list was not
                // rebuilt.
                dismissProgressBar();
            }
        }
    }

    @NotNull
    public String getMsg(JSONObject jData) {
        String msg = "委托成功";
        try{
            JSONArray data = (JSONArray) jData.get("data");
            JSONObject jsonObject = (JSONObject)data.get(0);
            String entrustNo = jsonObject.getAsString(PbSTEPDefine.STEP_WTBH);
            msg = "委托编号:" + entrustNo;
        }catch (Exception e){

        }

        return msg;
    }

    private PbOptionCombinedStategyGJZHView getGjzhView() {
        if(gjzhView == null){
            gjzhView = new PbOptionCombinedStategyGJZHView();
        }
        return gjzhView;
    }

    private PbOptionCombinedStategyBDZHView getBdzhView() {
        if(bdzhView == null){
            bdzhView = new PbOptionCombinedStategyBDZHView();
        }
        return bdzhView;
    }

    /**
     * Returns early if called before initView has set the button. Both branches use the same 1.5
     * times bounds and padding, and differ only in which arrow image they draw.
     */
    private void setChooseIconState(boolean open) {
        if (chooseButton == null) {
            return;
        }

        if (open) {
            Drawable drawable = getResources().getDrawable(R.drawable.pb_hq_detail_kline_time_open);
            drawable.setBounds(0, 0, (int) (drawable.getMinimumWidth() * 1.5), (int) (drawable.getMinimumHeight() * 1.5));
            chooseButton.setCompoundDrawablePadding(10);
            chooseButton.setCompoundDrawables(null, null, drawable, null);
        } else {
            Drawable drawable = getResources().getDrawable(R.drawable.pb_hq_detail_kline_time_normal);
            drawable.setBounds(0, 0, (int) (drawable.getMinimumWidth() * 1.5), (int) (drawable.getMinimumHeight() * 1.5));
            chooseButton.setCompoundDrawablePadding(10);
            chooseButton.setCompoundDrawables(null, null, drawable, null);
        }
    }
}
