/*
 * Shows the user's self-selected stocks as a grid of one or two columns, where each cell draws
 * either a trend chart or a K-line of the period picked in a radio group. onCreate builds the view
 * holder and SelfStockDataManager, wires the listeners and starts in trend mode. onResume,
 * pull-to-refresh, reconnect and the all-data callback all go through refreshData, which reloads
 * the list and sizes the chart lists to match. Query replies and pushes are merged by the data
 * manager, which returns the row positions to redraw. The static column count is shared with
 * PbMultiColumnSettings, which persists it.
 */
package com.galrero.pbmobile.selfstock.multicolumn;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.pbmobile.PbStartupDataQuery;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.selfstock.multicolumn.data.BasicInfoBean;
import com.galrero.pbmobile.selfstock.multicolumn.data.SelfStockDataManager;
import com.galrero.pbmobile.selfstock.multicolumn.view.MultiColumnActivityViewHolder;
import com.galrero.pbmobile.selfstock.multicolumn.widgets.BaseActivity;
import com.galrero.pbmobile.trade.quick.PbQuickTradeManager;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.util.List;

import net.minidev.json.JSONObject;
import com.galrero.uimanager.uidefine.PbUIPageDef;
import com.galrero.hqunit.PbHQDef;
import com.galrero.uimanager.data.tools.PbJYDefine;

/**
 * 多列自选股界面
 */
public class MultiColumnSelfStockActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        RadioGroup.OnCheckedChangeListener, PbStartupDataQuery.AllHQQueryReturnInterface {

    /**
     * When this extra is present, its serializable value is handed to the data manager as the
     * self-stock list before the first refresh.
     */
    public static final String INTENT_SELF_LIST = "intent_self_list";

    private MultiColumnActivityViewHolder viewHolder;

    // 界面显示部分
    public static int column;
    /**
     * 行情连接状态文字Layout
     */
    protected RelativeLayout mConnectStateLayout;
    /**
     * 行情连接状态文字
     */
    protected TextView mConnectStateText;

    // 数据部分
    private SelfStockDataManager dataManager;
    /**
     * Snapshot taken in refreshData; adapter rows and the trend or K-line lists are indexed by the
     * same positions.
     */
    private List<BasicInfoBean> selfStockList; // 自选股列表
    /**
     * Set in initViews; index i holds the view type for the i-th radio button, in the order
     * checked by onCheckedChanged.
     */
    private int[] columns; // 视图类型：分时，日K，1分钟，5分钟，15分钟

    /**
     * TREND_TYPE selects trend data, and any other value is passed to the manager as a K-line
     * period.
     */
    private int viewType; // 视图类型

    // 行情连接状态
    boolean connected = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // column must be loaded before viewHolder.init, which receives it to lay out the grid.
        loadDefaultColumns();
        viewHolder = new MultiColumnActivityViewHolder(this);
        dataManager = new SelfStockDataManager(this);
        viewHolder.init(this, column);
        setContentView(viewHolder.rootView);
        // initViews needs the holder's buttons and radio group, so it must run after init and
        // setContentView.
        initViews();

        if (getIntent() != null && getIntent().getSerializableExtra(INTENT_SELF_LIST) != null) {
            dataManager.setSelfListFromIntent(getIntent().getSerializableExtra(INTENT_SELF_LIST));
        }

        viewHolder.swipeRefreshLayout.setOnRefreshListener(this);
        // Returns true only when the detail page was opened; an empty list, a null entry, market 0
        // or an unsupported stock option leave it at false.
        viewHolder.setonTapClickListener(this, position -> {
            if (dataManager.selfList != null && dataManager.selfList.size() >= 1) {
                BasicInfoBean data = dataManager.selfList.get(position);
                if (data == null) {
                    return false;
                }
                // 行情不支持股权期权，也不能进行跳转
                if (PbDataTools.isStockQiQuan(data.marketId)
                        && !PbGlobalData.getInstance().isHQSupportGPQQ()) {
                    return false;
                }
                if (data.marketId == 0) {
                    return false;
                }
                // The whole name table is copied into the global array so the detail page, given
                // stockindex = position, can page through the same list.
                PbGlobalData.getInstance().mCurrentStockArray.clear();
                PbGlobalData.getInstance().mCurrentStockArray.addAll(dataManager.selfStockNametTable);

                Intent intent = new Intent();
                intent.putExtra("market", data.marketId);
                intent.putExtra("code", data.contractId);
                intent.putExtra("groupflag", data.GroupFlag);
                intent.putExtra("stockindex", position);

                PbUICommand command = new PbUICommand(PbUIPageDef.PBPAGE_ID_STOCK_DETAIL, this, intent, false);

                PbUIManager.getInstance().execUICommand(command);
                return true;
            }

            return false;
        });

        // Starts in trend mode without fetching, because onResume, which follows onCreate, calls
        // refreshData.
        applyViewType(PbMultiColumnSettings.TREND_TYPE, false);
        viewHolder.multiColumnAdapter.setSelfStockDataManager(dataManager);
    }

    /**
     * 从本地加载默认的列数
     */
    private void loadDefaultColumns() {
        column = PbMultiColumnSettings.getDefaultColumns();
    }

    private void initViews() {
        columns = PbMultiColumnSettings.getColumns();
        viewHolder.mRgTrendKline.setOnCheckedChangeListener(this);

        // Only one toggle shows at a time: with one column the multi button is visible, otherwise
        // the single button.
        viewHolder.multiButton.setVisibility(column == 1 ? View.VISIBLE : View.GONE);
        viewHolder.singleButton.setVisibility(column == 1 ? View.GONE : View.VISIBLE);
        // 单列──>多列
        viewHolder.multiButton.setOnClickListener(view -> onMultiButtonClick(view));
        // 多列──>单列
        viewHolder.singleButton.setOnClickListener(view -> onSingleButtonClick(view));

        mConnectStateLayout = (RelativeLayout) viewHolder.findViewById(R.id.rl_hq_connect_state);
        mConnectStateText = (TextView) viewHolder.findViewById(R.id.tv_hq_connect_state);
    }

    final void onMultiButtonClick(View view) {
        viewHolder.multiButton.setVisibility(View.GONE);
        viewHolder.singleButton.setVisibility(View.VISIBLE);
        setColumnCount(2);
    }

    final void onSingleButtonClick(View view) {
        viewHolder.multiButton.setVisibility(View.VISIBLE);
        viewHolder.singleButton.setVisibility(View.GONE);
        setColumnCount(1);
    }

    /**
     * needRefreshData is false only from onCreate; radio changes pass true so the new type's data
     * is requested at once.
     */
    private void applyViewType(int type, boolean needRefreshData) {
        viewType = type;
        viewHolder.multiColumnAdapter.setViewType(viewType);
        if (needRefreshData) {
            refreshData();
        }
    }

    /**
     * 设置列数，列数为1或者2
     *
     * @param columnCount 列数
     */
    private void setColumnCount(int columnCount) {
        // Saved so the next loadDefaultColumns restores it; a new layout manager is set so the
        // RecyclerView lays out again, e.g. setColumnCount(2) gives two vertical staggered spans.
        column = columnCount;
        PbMultiColumnSettings.saveColumns(column);
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(column, StaggeredGridLayoutManager.VERTICAL);
        viewHolder.rvMultiColumn.setLayoutManager(layoutManager);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is reloaded before push is requested for it.
        refreshData();
        dataManager.requestHQPush();
    }

    public boolean isTrendViewType() {
        return viewType == PbMultiColumnSettings.TREND_TYPE;
    }

    /**
     * 请求所有的数据，自选股和分时/k线
     */
    private void refreshData() {
        // The trend or K-line list is sized to the stock count so row i of each list matches row i
        // of selfStockList.
        selfStockList = dataManager.getSelfStock();

        if (viewType == PbMultiColumnSettings.TREND_TYPE) {
            dataManager.initTrendList(selfStockList.size());
        } else {
            dataManager.initKLineList(selfStockList.size(), viewType);
        }
        // runOnUiThread runs the block at once on the UI thread and posts it otherwise, so this
        // method can be reached from any callback; it also stops the pull-to-refresh spinner.
        runOnUiThread(() -> {
            viewHolder.setRefreshing(false);
            viewHolder.multiColumnAdapter.setBasicData(selfStockList);
            // The empty view shows when the list is null or has no entries.
            viewHolder.showEmptyView(selfStockList == null || selfStockList.size() < 1);
            if (isTrendViewType()) {
                viewHolder.multiColumnAdapter.setTrendData(dataManager.getTrendList());
            } else {
                viewHolder.multiColumnAdapter.setKlineData(dataManager.getKLineList(viewType));
            }
        });
    }

    @Override
    public void onDataAllReturn(JSONObject data, int nModuleID, int reservId, int functionNO, int size, int requestNO, int errorNo) {
        super.onDataAllReturn(data, nModuleID, reservId, functionNO, size, requestNO, errorNo);
        // The manager maps requestNO to a row index; -1 means the reply matches no current row and
        // is dropped.
        if (functionNO == PbHQDef.HQFN_TREND) { // 分时数据返回
            int trendIndex = dataManager.onTrendReturn(data, requestNO);
            if (trendIndex == -1) {
                return;
            }
            if (PbMultiColumnSettings.isTrendView(viewType)) {
                // 分时不需要处理
            }
            // In K-line mode a trend reply also updates that row's K-line before the row is
            // redrawn.
            if (PbMultiColumnSettings.isKLineView(viewType)) {
                dataManager.updateKLineFromTrend(viewType, trendIndex);
            }
            runOnUiThread(() -> viewHolder.multiColumnAdapter.notifyItemChanged(trendIndex));
            // Trend replies return here, so the module check below never runs for them.
            return;
        } else if (functionNO == PbHQDef.HQFN_KLINE) { // K线数据返回
            // K-line replies are ignored while the trend view is shown.
            if (viewType == PbMultiColumnSettings.TREND_TYPE) {
                return;
            }
            int kLineIndex = dataManager.onKLineReturn(data, requestNO, viewType);
            if (kLineIndex == -1) {
                return;
            }
            runOnUiThread(() -> viewHolder.multiColumnAdapter.notifyItemChanged(kLineIndex));
        }

        // Reached by K-line replies with a valid row and by every other function number; for
        // module 90000 the startup query checks its replies with this activity as listener.
        if (nModuleID == 90000) {
            PbStartupDataQuery.getInstance().checkHQDataReturn(this);
        }
    }

    @Override
    public void onDataPush(JSONObject data, int nModuleID, int reservId, int functionNO, int size, int requestNO, int errorNo) {
        super.onDataPush(data, nModuleID, reservId, functionNO, size, requestNO, errorNo);

        // The two trade function numbers are tested before the module id, so a push carrying
        // either of them never reaches refreshPushedItems.
        if (functionNO == PbJYDefine.Func_Push_WTHB) {
            PbQuickTradeManager.getInstance().refreshPCRecordStatus();
            processPopWindow(data, reservId);
        } else if (functionNO == PbJYDefine.Func_Push_CJHB) {
            PbQuickTradeManager.getInstance().refreshPCRecordStatus();
        } else if (nModuleID == 90000) {
            refreshPushedItems();
        }
    }

    /**
     * 刷新推送的判断自选股列表中是否有变化，row、collum基本不会变
     */
    private void refreshPushedItems() {
        // 获取当前可见的条目位置
        int[] positions = viewHolder.getVisibleItemsPositons();
        // Only visible positions are passed, so off-screen rows are not compared; the manager
        // returns the positions whose data changed.
        List<Integer> changedPositions = dataManager.refreshPush(positions, viewType);
        if ((changedPositions == null) || (changedPositions.isEmpty())) {
            return;
        }
        for (Integer index : changedPositions) {
            PbLog.d("SelfStockDataManager", " refresh hq. position:" + index);
            viewHolder.multiColumnAdapter.notifyItemChanged(index);
        }
    }

    /**
     * 下拉刷新监听器
     */
    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads everything; refreshData itself clears the refreshing indicator.
        refreshData();
    }

    /**
     * 这里不需要去重绘了，在refreshData里面实现
     */
    @Override
    public void onAllDataReturned() {
        // Reloads the list and chart data once every startup query has returned.
        refreshData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (dataManager != null) {
            // Null check covers a destroy that runs before onCreate assigned the manager.
            dataManager.clear();
        }

    }

    /**
     * 行情连接状态的回调函数
     *
     * @param status 是否已连接
     */
    @Override
    public void getNewConnectState(boolean status) {
        // The state layout shows while disconnected and is set INVISIBLE, keeping its space, once
        // connected.
        connected = status;
        if (mConnectStateLayout != null) {
            if (!connected) {
                mConnectStateLayout.setVisibility(View.VISIBLE);
            } else {
                mConnectStateLayout.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onDisConnected() {
        if (mConnectStateText != null) {
            // Only the text changes here; visibility is driven by getNewConnectState.
            mConnectStateText.setText((getResources().getText(R.string.IDS_CONNECT_STATE_DISCONNECTED)));
        }
    }

    @Override
    public void onConnecting() {
        if (mConnectStateText != null) {
            mConnectStateText.setText((getResources().getText(R.string.IDS_CONNECT_STATE_CONNECTING)));
        }
    }

    @Override
    public void onReConnected() {
        // After a reconnect the data is reloaded the same way as pull-to-refresh.
        onRefresh();

    }


    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        // Each radio id maps to a fixed index in columns, e.g. the five-minute button gives
        // columns[3] = KLINE_TYPE_FIVE_MIN = 8; unknown ids change nothing.
        if (i ==  R.id.mul_rb_fenshi) {
            applyViewType(columns[0], true);
        } else if (i ==  R.id.mul_rb_ri_kline) {
            applyViewType(columns[1], true);
        } else if (i ==  R.id.mul_rb_minute_kline) {
            applyViewType(columns[2], true);
        } else if (i ==  R.id.mul_rb_five_minute_kline) {
            applyViewType(columns[3], true);
        } else if (i ==  R.id.mul_rb_fifteen_minute_kline) {
            applyViewType(columns[4], true);
        }
    }
}
