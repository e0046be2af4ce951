/*
 * Lists the option contracts among the user's self-selected stocks and returns the tapped one
 * through global state. On each resume, rebuildSelfStocks keeps only entries whose market passes
 * isQiQuanMarket and subscribes them with the quote service. refreshValidStocks then checks each
 * entry on a worker thread and posts those with data to mHandler. The handler refills validStocks
 * in place; it creates the adapter on the first result and only notifies it for later results.
 */
package com.galrero.pbmobile.trade;

import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbHQService;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.trade.adapter.PbQQTradeSearchOptionListAdapter;
import com.galrero.platform.PbPlatMainController;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbSelfStockManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;

import java.util.ArrayList;

@Instrumented
public class PbQQTradeSelectSelfStockFragment extends PbBaseFragment implements AdapterView.OnItemClickListener {

    private View rootView;
    /**
     * Backs the adapter once it exists; it is filled only on the UI thread, inside mHandler.
     */
    private ArrayList<PbCodeInfo> validStocks;

    private ListView listView;
    private PbQQTradeSearchOptionListAdapter optionAdapter;

    /**
     * Option-market subset of the self-stock list, rebuilt from scratch on every resume.
     */
    private ArrayList<PbCodeInfo> selfStocks;

    private PbModuleObject moduleObject;

    @Override
    public View initView() {

        rootView = LayoutInflater.from(mActivity).inflate(
                R.layout.pb_trade_qq_select_selfstock_fragment, null);

        validStocks = new ArrayList<PbCodeInfo>();
        listView = (ListView) rootView.findViewById(R.id.listView);
        listView.setOnItemClickListener(this);
        applyThemeColors();
        return rootView;
    }

    private void applyThemeColors() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_qq_select_self, "c_4_1");
    }

    @Override
    public void onResume() {
        super.onResume();
        rebuildSelfStocks();
        refreshValidStocks();
    }

    private void rebuildSelfStocks() {

        // Reused across resumes and cleared first, so a stock removed from the self list drops out
        // on the next resume.
        if (selfStocks == null) {
            selfStocks = new ArrayList<PbCodeInfo>();
        }
        selfStocks.clear();

        int totalCount = PbSelfStockManager.getInstance().getSelfStockNum();

        // With no self stocks the method returns before subscribing and leaves selfStocks empty.
        // The later check then posts an empty result and the list shows no rows.
        if (totalCount <= 0) {
            return;
        }

        ArrayList<PbCodeInfo> selfStockList = PbSelfStockManager.getInstance().getSelfStockList();

        //全部自选股处理

        for (int index = 0; index < totalCount; index++) {
            // The loop runs to the manager's count, so selfStockList must hold at least totalCount
            // entries.
            PbCodeInfo codeInfo = selfStockList.get(index);
            if (PbDataTools.isQiQuanMarket(codeInfo.MarketID))
                selfStocks.add(codeInfo);
        }

        // Each contract becomes an object with key "2" holding the market id as text and key "3"
        // holding the contract id. The array of these goes under key "1" of the outer object that
        // is sent as the subscription.
        PbJSONArray contracts = new PbJSONArray();

        for (int i = 0; i < selfStocks.size(); i++) {
            PbCodeInfo codeInfo = selfStocks.get(i);
            PbJSONObject contract = new PbJSONObject();
            contract.put("2", PbSTD.IntToString(codeInfo.MarketID), false);
            contract.put("3", codeInfo.ContractID, false);
            contracts.add(contract.getString());
        }

        PbJSONObject jsonStock = new PbJSONObject();
        jsonStock.put("1", contracts.getString(), true);

        String subStr = jsonStock.toJSONString();

        moduleObject = new PbModuleObject();
        // The quote module is looked up by name on each call. When queryModule leaves mModuleObj
        // null, the subscription is skipped and the validity check still runs.
        PbPlatMainController.getInstance().queryModule("PbModuleHQ", 0, moduleObject);
        if (moduleObject.mModuleObj != null) {
            ((PbHQService) moduleObject.mModuleObj).HQSubscribe(0, 0, 0, subStr);
        }
    }

    /**
     * Checks a copy of selfStocks on a worker thread and keeps only stocks for which getData
     * succeeds. validStocks is cleared and refilled in place on the UI thread, because the
     * adapter holds this same list.
     */
    private void refreshValidStocks() {

        // The copy is taken on the UI thread before the worker starts, so the next
        // rebuildSelfStocks can clear selfStocks without disturbing an iteration in progress.
        final ArrayList<PbCodeInfo> stocks = new ArrayList<PbCodeInfo>(selfStocks);
        new Thread() {
            @Override
            public void run() {

                ArrayList<PbCodeInfo> result = new ArrayList<PbCodeInfo>();
                for (int i = 0; i < stocks.size(); i++) {

                    PbCodeInfo code = stocks.get(i);
                    PbStockRecord stockRecord = new PbStockRecord();
                    // getData fills a new PbStockRecord that is then discarded; only its success
                    // flag decides whether the code stays.
                    boolean bSuc = PbHQDataManager.getInstance().getHQData_QQ().getData(stockRecord, code.MarketID, code.ContractID, false);
                    if (bSuc) {
                        result.add(code);
                    }
                }
                // The result list reaches the handler as msg.obj, so only the UI thread touches
                // validStocks.
                mHandler.sendMessage(mHandler.obtainMessage(UPDATE_UI, result));
            }
        }.start();
    }

    /**
     * A separate constant with value 0, used by this fragment's own handler.
     */
    protected static final int UPDATE_UI = 0;

    public PbHandler mHandler = new PbHandler() {

        @Override
        public void handleMessage(Message msg) {
            if (!preHandleMessage(msg)) {
                return;
            }
            switch (msg.what) {
                case UPDATE_UI: {
                    @SuppressWarnings("unchecked")
                    ArrayList<PbCodeInfo> result = (ArrayList<PbCodeInfo>) msg.obj;
                    validStocks.clear();
                    validStocks.addAll(result);
                    // The adapter is built with the application context over validStocks on the
                    // first result, so before that the list has no rows to tap.
                    if (optionAdapter == null) {
                        optionAdapter = new PbQQTradeSearchOptionListAdapter(mActivity.getApplicationContext(), validStocks, false, true);
                        listView.setAdapter(optionAdapter);
                    } else {
                        optionAdapter.notifyDataSetChanged();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MethodInfo.onItemClickEnter(view, position, PbQQTradeSelectSelfStockFragment.class);
        // position indexes validStocks, the list backing the adapter.
        PbCodeInfo option = validStocks.get(position);

        //设置当前选中期权，选中的期权是要暂存的
        PbGlobalData.getInstance().setCurrentOption(option);

        mActivity.finish();

        MethodInfo.onItemClickEnd();

    }
}
