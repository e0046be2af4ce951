/*
 * Shows option contracts that match a saved filter condition in a list with a horizontally
 * scrolling header, and keeps the on-screen rows current from pushed quotes. Each resume reads the
 * condition string from preferences, writing defaults back when none is stored, and turns it into
 * the label text. The condition then drives a fetch on a single background scheduler, after which
 * the main thread installs a new adapter and queues a quote subscription on the shared executor.
 * Data-push messages reaching FilterHandler redraw only the visible rows once the list has loaded,
 * and pausing sends a subscription request with an empty contract list. A long press opens a menu
 * to add or remove the contract from the watchlist, or to start a quick buy or sell.
 */
package com.galrero.pbmobile.hq;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbHQService;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbCHScrollView;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.customui.PbObserverCHScrollView;
import com.galrero.pbmobile.customui.PbQuickTradeMenuItem;
import com.galrero.pbmobile.customui.PbQuickTradeMenuWindow;
import com.galrero.pbmobile.customui.PbTListView;
import com.galrero.pbmobile.hq.adapter.PbSaiXuanQQListAdapter;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.pbmobile.stockdetail.util.PbContractDetailUtil;
import com.galrero.pbmobile.trade.quick.PbQuickTradeManager;
import com.galrero.platform.PbPlatMainController;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbOptionFilterCondition;
import com.galrero.uimanager.data.PbSelfStockManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbPublicExecutorServices;
import com.galrero.uimanager.data.tools.PbViewTools;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import com.galrero.uimanager.uidefine.PbUIMsgDef;
import com.galrero.uimanager.uidefine.PbUIPageDef;

/**
 * The activity is its own listener for horizontal row scrolling, keeping the header and rows
 * aligned and swapping the edge arrows. It also receives the long-press menu callbacks.
 */
@Instrumented
public class PbQQSaiXuanActivity extends PbBaseActivity implements View.OnClickListener, PbObserverCHScrollView.ScrollViewListener,
        PbQuickTradeMenuWindow.MenuClickCallback {
    protected final static String TAG = "PbQQSaiXuanActivity";
    /**
     * Labels for the long-press menu: remove from watchlist, quick buy and quick sell. Entry 0 is
     * relabelled on each long press to match whether the contract is already in the watchlist.
     */
    private final static String[] menuTexts = new String[]{"删自选", "快买", "快卖"};
    /**
     * Menu ids that pair with menuTexts by position. onMenuItemClick dispatches on 100, 101 and
     * 102.
     */
    private final static int[] menuIds = new int[]{100, 101, 102};
    /**
     * Header strip added to mHScrollViews. onScrollChanged moves every member of that list
     * together, and addHViews aligns new rows to its current offset.
     */
    private PbCHScrollView headerScrollView;
    private View titleBar;
    private TextView titleView;
    private TextView conditionText;
    private View headView;
    private PbTListView listView;
    private PbSaiXuanQQListAdapter listAdapter;
    private ImageView pb_qq_market_left_arrow;
    private ImageView pb_qq_market_right_arrow;
    private ImageView backBtn;
    private ImageView updateBtn;
    private PbOptionFilterCondition filterCondition;
    private PbModuleObject module;
    /**
     * One-element holder for the last HQSubscribe return code, written from the executor thread. A
     * negative value is only logged.
     */
    private int[] subscribeResult;
    /**
     * Null until the first filter result arrives on the main thread. It is replaced as a whole
     * under the activity's lock, and executor threads read it row by row under the same lock.
     */
    private ArrayList<PbCodeInfo> optionCodeList;
    /**
     * Set on each long press from watchlist membership, and read by menu id 100 to choose between
     * adding and removing.
     */
    private boolean isSelfStock = false;
    private ExecutorService executor = PbPublicExecutorServices.getPubService();
    /**
     * Theme id seen at creation or at the last resume. onResume compares it with the current id to
     * decide whether to recolour.
     */
    private String themeId;

    private MyTask loadTask;
    /**
     * Gates push-driven redraws. It turns true once an adapter has been installed, including when
     * the filter returned no contracts.
     */
    private boolean listLoaded = false;
    /**
     * Pull-to-refresh handler. It re-sends the quote subscription for the current list and then
     * ends the refresh indicator.
     */
    private PbTListView.OnRefreshListener refreshListener = new PbTListView.OnRefreshListener() {
        @Override
        public void onRefresh() {
            new AsyncTask<Void, Void, Void>() {

                @Override
                protected Void doInBackground(Void... params) {
                    try {
                        // Blocks the background thread for one second before subscribing. An
                        // interruption is only printed, and the subscription still goes ahead.
                        Thread.sleep(Long.valueOf(1000));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // This only queues the request onto the executor, so doInBackground returns
                    // without waiting for it. onPostExecute can therefore run before the request
                    // is sent.
                    subscribeOptionHQ();
                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    // Ends the refresh indicator and redraws from whatever data the adapter
                    // already holds, since the list itself is not refetched here.
                    listView.onRefreshComplete();
                    listAdapter.notifyDataSetChanged();
                }
            }.execute();
        }
    };
    private PbQuickTradeMenuWindow menuWindow;
    /**
     * Built once from menuTexts and menuIds and handed to every menu window, including one
     * recreated in the long-click listener.
     */
    private ArrayList<PbQuickTradeMenuItem> menuItems;
    /**
     * One shared instance. Its fields are overwritten on each long press and read later by
     * onMenuItemClick, so the menu always acts on the most recently pressed row.
     */
    private PbCodeInfo selectedCode;

    @Override
    public void onPreCreated() {

        super.onPreCreated();
        setContentView(R.layout.pb_qq_saixuan_activity);
        // Page id passed to quick trade, so trades started from this list are tagged with this
        // screen.
        mPagerId = PbUIPageDef.PBPAGE_ID_HQ_OPTION_SX;
        // The view setup below runs in a fixed order. initViews binds the title bar
        // views. initListHeader binds headView and listView. initQuickTradeMenu
        // attaches the long-click listener to listView, and applyThemeColors colours the cells
        // of headView. Reordering these calls would reach unbound views.
        mBaseHandler = new FilterHandler(this);
        // Allocated here because subscribeOptionHQ writes index 0 without a null check.
        subscribeResult = new int[1];
        initViews();
        initListHeader();
        initQuickTradeMenu();
        applyThemeColors();
        // Stores the theme applied above, so the first onResume recolours only if the theme has
        // changed since creation.
        themeId = PbThemeManager.getInstance().getCurrentThemeId();
    }

    /**
     * Applies theme colours to the page background, the title bar, the condition row with its two
     * divider lines, and the header columns. It is also rerun from onResume after a theme change.
     */
    private void applyThemeColors() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ll_rechao_view, "c_4_3");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.incl_head_titlebar, "c_2_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_public_head_middle_name, "c_1_4");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.rl_current, "c_4_3");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_current, "c_1_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.line_up, "c_4_12");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.line_bottom, "c_4_12");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.headOfOptionList, "c_4_4");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.item1, "c_1_7");
        // Columns 2 to 19 are found by resource name: i = 1 builds "item2" and i = 18 builds
        // "item19". Every such id must exist inside headView, or the cast view is null and
        // setTextColor throws.
        for (int i = 1; i < 19; i++) {
            String idStr = String.format("item%d", i + 1);
            int id = getResources().getIdentifier(idStr, "id", getPackageName());
            ((TextView) headView.findViewById(id)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        }
    }

    /**
     * Builds the menu items and popup window, then installs the long-click listener that fills
     * selectedCode and shows the menu beside the pressed row.
     */
    private void initQuickTradeMenu() {
        selectedCode = new PbCodeInfo();
        menuItems = new ArrayList<>(menuTexts.length);
        // Bounded by both arrays, so a length mismatch cannot index past either one. With the
        // current arrays it creates three items.
        for (int i = 0; i < menuTexts.length && i < menuIds.length; i++) {
            PbQuickTradeMenuItem item = new PbQuickTradeMenuItem();
            item.menuText = menuTexts[i];
            item.menuBGId = PbContractDetailUtil.getKMKMPopItemResId();
            item.menuId = menuIds[i];
            item.menuTextColor = getResources().getColor(R.color.pb_color15);
            // The menu item expects a dip size, so the pixel dimension is converted back before it
            // is stored.
            item.menuTextSize = PbViewTools.px2dip(this, getResources().getDimension(R.dimen.pb_font_13));
            menuItems.add(item);
        }
        menuWindow = new PbQuickTradeMenuWindow(this, menuItems);
        menuWindow.setMenuClickCallback(this);
        // List child positions run one ahead of optionCodeList indices while the list has entries,
        // so the position is shifted back by one. refreshVisibleRows applies the same offset as
        // index + 1.
        listView.setOnItemLongClickListener((parent, v, position, id) -> {
            if (optionCodeList.size() >= 1) {
                position -= 1;
            }
            // Fields are copied rather than the list element being kept, so selectedCode is
            // unaffected when a new filter result replaces optionCodeList.
            selectedCode.ContractID = optionCodeList.get(position).ContractID;
            selectedCode.ContractName = optionCodeList.get(position).ContractName;
            selectedCode.MarketID = optionCodeList.get(position).MarketID;
            selectedCode.GroupFlag = optionCodeList.get(position).GroupFlag;
            selectedCode.GroupOffset = optionCodeList.get(position).GroupOffset;
            // Recreates the popup with the same items and callback if the field has been cleared.
            if (menuWindow == null) {
                menuWindow = new PbQuickTradeMenuWindow(this, menuItems);
                menuWindow.setMenuClickCallback(PbQQSaiXuanActivity.this);
            }
            menuWindow.setOutsideTouchable(true);
            // Membership is checked by contract id and market. The answer sets both the branch
            // taken for menu id 100 and the label shown on entry 0.
            if (PbSelfStockManager.getInstance().isStockExist(selectedCode.ContractID, selectedCode.MarketID)) {
                isSelfStock = true;
                menuWindow.setMenuItemText(0, "删自选");
            } else {
                isSelfStock = false;
                menuWindow.setMenuItemText(0, "加自选");
            }
            int[] location = new int[2];
            v.getLocationOnScreen(location);
            int y = location[1];
            // Places the popup's top one row height above the pressed row, plus 5 px. For example,
            // a row whose top is at screen y 800 with height 120 gives y = 800 − 120 + 5 = 685.
            menuWindow.showAtLocation(v, Gravity.TOP | Gravity.LEFT, 0, y - v.getHeight() + 5);
            return true;
        });
    }

    /**
     * Binds the title bar and routes both the back button and the settings button to onClick.
     */
    private void initViews() {
        titleBar = findViewById(R.id.incl_head_titlebar);
        titleView = (TextView) findViewById(R.id.tv_public_head_middle_name);
        backBtn = ((ImageView) findViewById(R.id.img_public_head_left_back));
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(this);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(getResources().getText(R.string.IDS_qiquansaixuan));
        // 2.当前筛选条件
        conditionText = (TextView) findViewById(R.id.tv_current);
        updateBtn = (ImageView) findViewById(R.id.btn_update);
        updateBtn.setOnClickListener(this);
    }

    /**
     * Sizes the header columns, binds the arrows and the list, and registers the header for
     * synchronised horizontal scrolling.
     */
    private void initListHeader() {
        // 3.标题栏、列表头
        headerScrollView = (PbCHScrollView) findViewById(R.id.horizontalScrollView1);
        // 先绑定
        headView = findViewById(R.id.hv_head);
        int screenWidth = PbViewTools.getScreenSize(this).widthPixels;
        View tv = findViewById(R.id.item1);// 第一列view的宽度特殊处理。
        ViewGroup.LayoutParams item1Lp = tv.getLayoutParams();
        // The first column takes two sevenths of the screen width in integer arithmetic. On a 1080
        // px wide screen that is 2160 / 7 = 308 px.
        item1Lp.width = screenWidth * 2 / 7;
        tv.setLayoutParams(item1Lp);

        ViewGroup.LayoutParams hLp;
        // 对列表头的布局大小再次设置。
        for (int i = 1; i < 19; i++) {
            String idStr = String.format("item%d", i + 1);
            int id = getResources().getIdentifier(idStr, "id", getPackageName());
            View view = headView.findViewById(id);
            hLp = view.getLayoutParams();
            hLp.width = item1Lp.width;
            view.setLayoutParams(hLp);
        }

        pb_qq_market_left_arrow = (ImageView) findViewById(R.id.pb_qq_market_left_arrow);
        pb_qq_market_right_arrow = (ImageView) findViewById(R.id.pb_qq_market_right_arrow);
        // The header starts at its left edge, so the arrows begin in the same state that
        // onScrollToLeftEdge sets.
        pb_qq_market_left_arrow.setVisibility(View.INVISIBLE);
        pb_qq_market_right_arrow.setVisibility(View.VISIBLE);

        // The list is looked up and given its scroll listener only once, even if this method runs
        // again.
        if (listView == null) {
            listView = (PbTListView) findViewById(R.id.hotoption_listView1);
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    //简单处理，如果处于滚动状态，注销所有的handle消息，如果处理停止状态，重新注册消息
                    if (scrollState == SCROLL_STATE_IDLE) {
                        regHandler();
                    } else if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                        // A fling is in neither branch, so the handler stays unregistered from the
                        // touch scroll until the list becomes idle.
                        unRegHandler();
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                }
            });
        }
        listView.setonRefreshListener(refreshListener);
        // The contains check keeps the header from being registered twice, which would make
        // onScrollChanged scroll it twice.
        if (!mHScrollViews.contains(headerScrollView)) {
            mHScrollViews.add(headerScrollView);
        }
    }

    /**
     * 根据筛选条件取得合约代码列表
     */
    public void filterOptionCodeList() {
        // filterCondition is read when the source runs, so readDetailScreen must have set it
        // first. Schedulers.single runs successive filters one at a time on a single thread.
        // Results are delivered on the main thread without delaying errors, with a buffer of 100.
        Observable.create((ObservableOnSubscribe) emitter -> {
            ArrayList<PbCodeInfo> codeList = new ArrayList<>();
            codeList.addAll(PbHQDataManager.getInstance().getHQData_QQ().getOptionList(filterCondition));
            emitter.onNext(codeList);
            emitter.onComplete();
        }).subscribeOn(Schedulers.single()).observeOn(AndroidSchedulers.mainThread(), false, 100).subscribe((Consumer<List<PbCodeInfo>>) list -> {
            synchronized (PbQQSaiXuanActivity.this) {
                // Assigned under the activity's lock so that a refreshVisibleRows pass on the
                // executor never sees the list swapped partway through its loop.
                optionCodeList = (ArrayList<PbCodeInfo>) list;
            }
            // A new adapter is created for every filter result, and it receives headView for its
            // column layout.
            listAdapter = new PbSaiXuanQQListAdapter(PbQQSaiXuanActivity.this, list, headView);
            listView.setAdapter(listAdapter);
            // Set even for an empty result. Later pushes then run refreshVisibleRows, whose loop
            // performs no iterations when the list is empty.
            listLoaded = true;
            if (list.size() <= 0) {
                Toast.makeText(PbQQSaiXuanActivity.this, "当前筛选条件暂无合约", Toast.LENGTH_SHORT).show();
            } else {
                // subscribeOptionHQ queues its own work on the executor, so this task only hands
                // the request on a second time.
                executor.execute(() -> {
                    subscribeOptionHQ();
                });
            }
        });
    }

    /**
     * For each row currently on screen, it loads the latest record on the executor. Rows whose
     * quote reports a new update are then re-bound on the main thread by calling the adapter's
     * getView with the existing child view.
     */
    private void refreshVisibleRows() {
        if (listView == null || listAdapter == null) {
            return;
        }
        executor.execute(() -> {
            synchronized (PbQQSaiXuanActivity.this) {
                int firstPos = Math.max(listView.getFirstVisiblePosition(), 0);
                // The range is clamped to the list size. For example, with first visible position
                // 4, 7 children and 50 codes, i runs from 4 to 10.
                int visibleCount = Math.min(listView.getChildCount() + firstPos, optionCodeList.size());
                for (int i = firstPos; i < visibleCount; i++) {
                    PbCodeInfo codeInfo = optionCodeList.get(i);
                    PbStockRecord stock = new PbStockRecord();
                    // Each row reads the record for its own market and contract into a fresh
                    // PbStockRecord, so no record is shared between posted runnables.
                    PbHQDataManager.getInstance().getHQData_QQ().getData(stock, codeInfo.MarketID, codeInfo.ContractID, true);
                    int index = i;
                    runOnUiThread(() -> {
                        synchronized (PbQQSaiXuanActivity.this) {
                            if (stock.HQRecord != null && stock.HQRecord.isbNewUpdated()) {
                                // Adds one for the list's leading entry, matching the long-click
                                // offset. With first visible position 4, index 4 maps to child 1
                                // and index 10 maps to child 7.
                                View v = listView.getChildAt(index + 1 - listView.getFirstVisiblePosition());
                                listAdapter.getView(index, v, listView);
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshFilterInfo();

        // On a mismatch the page is recoloured, the status bar colour is reset, and the new theme
        // id is stored.
        if (themeId != PbThemeManager.getInstance().getCurrentThemeId()) {
            applyThemeColors();
            setStatusBarColor(PbThemeManager.getInstance().getDefaultStatusBarAndNavBarColor());
            themeId = PbThemeManager.getInstance().getCurrentThemeId();
        }

        // The conditions are read in refreshFilterInfo first, so the list is filtered
        // with the latest saved settings, which may have changed in the settings screen.
        filterOptionCodeList();
    }

    @Override
    protected void onPause() {
        // The empty subscription goes out before the base class pauses, while the module lookup is
        // still usable from this thread.
        unsubscribeHQ();
        super.onPause();
    }

    /*
     * 加载筛选条件，并设置label的内容
     */
    private void refreshFilterInfo() {
        // The condition must be parsed before the label is built, because updateFilterLabel reads
        // filterCondition.
        readDetailScreen();
        updateFilterLabel();
    }

    /**
     * Maps the numeric condition fields to label text. Any code outside the handled range leaves a
     * null, which string concatenation prints as "null".
     */
    private void updateFilterLabel() {
        //update view
        String showTime;
        String gearTxt;
        String huojueTxt;
        // Periods 0 to 2 are short, medium and long rising views; periods 3 to 5 are the same
        // terms for falling views.
        if (filterCondition.getFilterPeriod() == 0) {
            showTime = "短期看涨 看涨幅度";
        } else if (filterCondition.getFilterPeriod() == 1) {
            showTime = "中期看涨 看涨幅度";
        } else if (filterCondition.getFilterPeriod() == 2) {
            showTime = "长期看涨 看涨幅度";
        } else if (filterCondition.getFilterPeriod() == 3) {
            showTime = "短期看跌 看跌幅度";
        } else if (filterCondition.getFilterPeriod() == 4) {
            showTime = "中期看跌 看跌幅度";
        } else if (filterCondition.getFilterPeriod() == 5) {
            showTime = "长期看跌 看跌幅度";
        } else {
            showTime = null;
        }
        // Leverage ids 0 to 2 are below 10, 10 to 20, and above 20; id 3 means all leverage
        // levels.
        if (filterCondition.getLeverId() == 0) {
            gearTxt = "杠杆倍数<10";
        } else if (filterCondition.getLeverId() == 1) {
            gearTxt = "杠杆倍数10~20";
        } else if (filterCondition.getLeverId() == 2) {
            gearTxt = "杠杆倍数>20";
        } else if (filterCondition.getLeverId() == 3) {
            gearTxt = "杠杆倍数全部";
        } else {
            gearTxt = null;
        }

        // Vitality 0 shows all contracts and 1 shows only active ones.
        if (filterCondition.getVitality() == 0) {
            huojueTxt = "活跃度-全部";
        } else if (filterCondition.getVitality() == 1) {
            huojueTxt = "活跃度-活跃";
        } else {
            huojueTxt = null;
        }

        // ZDF is shown as a truncated percentage. The defaults produce "全部标的 短期看涨 看涨幅度 5%" on the
        // first line and "杠杆倍数全部 活跃度-全部" on the second, since (int)(0.05 × 100) = 5.
        String label = filterCondition == null ? "获取出错" : filterCondition.getContractName()
                + " " + showTime + " " + (int) (filterCondition.getZDF() * 100) + "%\n" + gearTxt + " " + huojueTxt;

        conditionText.setText(label);
    }

    /**
     * Runs on the executor. It looks up the quote module once and caches it in module, then
     * returns without sending if the module is unavailable or the list is null or empty.
     */
    private void subscribeOptionHQ() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (module == null)
                    module = new PbModuleObject();
                if (module.mModuleObj == null)
                    PbPlatMainController.getInstance()
                            .queryModule("PbModuleHQ", 0,
                                    module);
                if (module.mModuleObj == null) {
                    return;
                }
                if (optionCodeList == null || optionCodeList.isEmpty()) {
                    return;
                }
                ArrayList<PbCodeInfo> list = new ArrayList<PbCodeInfo>();
                list.addAll(optionCodeList);
                // Subscribes the filtered contracts together with the codes that
                // getStockListByOptionList returns for them. The copy keeps these extra codes out
                // of optionCodeList.
                list.addAll(PbHQDataManager.getInstance().getHQData_QQ()
                        .getStockListByOptionList(list));
                PbJSONArray arrMds = new PbJSONArray();
                for (int j = 0; j < list.size(); j++) {
                    PbCodeInfo mdPair = list.get(j);
                    PbJSONObject jsonObject = new PbJSONObject();
                    // Each entry pairs key "2" with the market id as text and key "3" with the
                    // contract id. Every entry is added to the array as a serialized string.
                    jsonObject.put("2", PbSTD.IntToString(mdPair.MarketID), false);
                    jsonObject.put("3", mdPair.ContractID, false);
                    arrMds.add(jsonObject.getString());
                }
                PbJSONObject jsonRequest = new PbJSONObject();
                jsonRequest.put("1", arrMds.getString(), true);
                String strReq = jsonRequest.toJSONString();
                // The same page id is passed for both of the first two arguments, matching the id
                // that unsubscribeHQ uses.
                subscribeResult[0] = ((PbHQService) module.mModuleObj).HQSubscribe(PbUIPageDef.PBPAGE_ID_HQ_OPTION_SX,
                        PbUIPageDef.PBPAGE_ID_HQ_OPTION_SX, 0, strReq);
                if (subscribeResult[0] < 0) {
                    PbLog.e(TAG, "HQSubscribe Errorcode="
                            + subscribeResult[0]);
                    return;
                }
            }
        });

    }

    /**
     * Runs on the calling thread and uses the same lazy module lookup as subscribeOptionHQ. It
     * sends the page's subscription request with an empty contract array.
     */
    private void unsubscribeHQ() {
        if (module == null)
            module = new PbModuleObject();
        if (module.mModuleObj == null)
            PbPlatMainController.getInstance()
                    .queryModule("PbModuleHQ", 0,
                            module);
        if (module.mModuleObj == null) {
            return;
        }
        String strReq = "{\"1\":[]}";
        ((PbHQService) module.mModuleObj).HQSubscribe(PbUIPageDef.PBPAGE_ID_HQ_OPTION_SX,
                PbUIPageDef.PBPAGE_ID_HQ_OPTION_SX, 0, strReq);
    }

    /*
     * 读取筛选条件中保存的condition条件
     */
    public void readDetailScreen() {
        // The stored format is "contract|market|name|period|zdf|lever|vitality". The defaults
        // written below serialize as "All|0|全部标的|0|0.05|3|0".
        String query_condition = PbPreferenceEngine.getInstance().getString(
                PbGlobalData.getInstance().getAppPreferenceName(), "hq_query_condition", "");
        filterCondition = new PbOptionFilterCondition();
        // When nothing is stored, the defaults are saved back immediately, so later reads take the
        // parsing branch.
        if (query_condition.isEmpty()) {
            filterCondition.setContractID("All");
            filterCondition.setMarketID((short) 0);
            filterCondition.setContractName("全部标的");
            filterCondition.setFilterPeriod((short) 0);
            filterCondition.setZDF(0.05f);
            filterCondition.setLeverId((short) 3);
            filterCondition.setVitality((short) 0);
            String id = filterCondition.getContractID();
            String marketID = Short.toString(filterCondition.getMarketID());
            String contractName = filterCondition.getContractName();
            String filterPeriod = Integer.toString(filterCondition.getFilterPeriod());
            String zdf = Float.toString(filterCondition.getZDF());
            String levelID = Integer.toString(filterCondition.getLeverId());
            String vitality = Integer.toString(filterCondition.getVitality());
            String saveStr = id + "|" + marketID
                    + "|" + contractName + "|" + filterPeriod + "|" + zdf + "|" + levelID
                    + "|" + vitality;
            PbPreferenceEngine.getInstance().saveString(
                    PbGlobalData.getInstance().getAppPreferenceName(),
                    "hq_query_condition", saveStr);
        } else {
            // Fields are taken by position with 1-based indexes matching the order written above,
            // so the seven-field order must not change.
            filterCondition.setContractID(PbSTD.GetValue(query_condition, 1,
                    '|'));
            filterCondition.setMarketID((short) PbSTD.StringToInt(PbSTD.GetValue(query_condition,
                    2, '|')));
            filterCondition.setContractName(PbSTD.GetValue(query_condition, 3,
                    '|'));
            filterCondition.setFilterPeriod((short) PbSTD.StringToInt(PbSTD.GetValue(query_condition,
                    4, '|')));
            filterCondition.setZDF(PbSTD
                    .StringToValue(PbSTD.GetValue(query_condition, 5, '|')));
            filterCondition.setLeverId((short) PbSTD.StringToInt(PbSTD.GetValue(query_condition, 6, '|')));
            filterCondition.setVitality((short) PbSTD.StringToInt(PbSTD.GetValue(query_condition, 7, '|')));
        }
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Moves every registered strip to the new offset except the one being touched, which is
        // already there. The loop stops at the first null entry.
        for (PbCHScrollView scrollView : mHScrollViews) {
            if (scrollView == null) {
                return;
            }
            if (mTouchView != scrollView)
                scrollView.smoothScrollTo(l, t);
        }

    }

    @Override
    public void addHViews(
            final PbCHScrollView hScrollView) {
        // Rows are added only when the list already holds the header, so they can be aligned to
        // its offset. Posting to the list defers the scrollTo to the list's message queue.
        if (!mHScrollViews.isEmpty()) {
            PbCHScrollView scrollView = mHScrollViews.get(0);
            if (scrollView != null) {
                final int scrollPos = scrollView.getScrollX();
                // 新加入的行与已有行保持相同的水平滚动位置
                if (scrollPos != 0) {
                    listView.post(() -> hScrollView.scrollTo(scrollPos, 0));
                }
            }
            mHScrollViews.add(hScrollView);
            // Observer rows report scroll stops and edges back to this activity, which drives the
            // arrow visibility.
            if (hScrollView instanceof PbObserverCHScrollView) {
                ((PbObserverCHScrollView) hScrollView).setOnScrollStopListner(this);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mBaseHandler != null) {
            // Clearing queued messages stops a pending data push from calling refreshVisibleRows
            // after destruction.
            mBaseHandler.removeCallbacksAndMessages(null);
            mBaseHandler = null;
        }
    }

    @Override
    public void onClick(View v) {
        // Each click is bracketed by the enter and end calls. No branch returns early, so both
        // calls run for every click.
        MethodInfo.onClickEventEnter(v, PbQQSaiXuanActivity.class);
        Intent intent = new Intent();
        int id = v.getId();
        if (id == R.id.img_public_head_left_back) {
            this.finish();
        } else if (id == R.id.btn_update) {
            // On return from the settings screen, onResume rereads the saved condition and
            // refilters.
            intent.setClass(this, PbSaiXuanSettingActivity.class);
            startActivity(intent);
        }
        MethodInfo.onClickEventEnd();
    }

    @Override
    public void onMenuItemClick(int menuId) {
        // The popup is dismissed before any action, including the register-page early returns
        // below.
        if (menuWindow != null && menuWindow.isShowing()) {
            menuWindow.dismiss();
        }
        switch (menuId) {
            case 100://加删自选
                // Finds the watchlist index whose contract matches case-insensitively and whose
                // market also matches. If none matches, the index stays at -1.
                if (isSelfStock) { //删自选
                    int nSelfNum = PbSelfStockManager.getInstance().getSelfStockNum();
                    int iSelfStock = -1;
                    for (int k = 0; k < nSelfNum; k++) {
                        PbCodeInfo codeInfo = PbSelfStockManager.getInstance().getSelfStockByIndex(k);
                        if (codeInfo != null) {
                            if (selectedCode.ContractID.equalsIgnoreCase(codeInfo.ContractID)) {
                                if (selectedCode.MarketID == codeInfo.MarketID) {
                                    iSelfStock = k;
                                    break;
                                }
                            }
                        }
                    }
                    PbCodeInfo selfOption = PbSelfStockManager.getInstance()
                            .getSelfStockByIndex(iSelfStock);
                    int iDel = PbSelfStockManager.getInstance().delSelfStock(
                            mOwner, mReceiver, "3", selfOption);
                    if (iDel >= 0) {
                        isSelfStock = false;
                        Toast.makeText(this, "该自选已删除！", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Passes selectedCode itself rather than a copy, inside a one-element list.
                    ArrayList<PbCodeInfo> listCodeInfo = new ArrayList<>(1);
                    listCodeInfo.add(selectedCode);
                    int iAdd = PbSelfStockManager.getInstance().addSelfStock(mOwner,
                            mReceiver, "3", listCodeInfo);
                    if (iAdd >= 0) {
                        isSelfStock = true;
                        Toast.makeText(this, "已添加到自选！", Toast.LENGTH_SHORT).show();
                    } else {
                        // A return of -1 means the contract already exists and -2 means the
                        // watchlist is full. Other negative codes show no message.
                        if (iAdd == -1) {
                            Toast.makeText(this, "自选已存在！", Toast.LENGTH_SHORT).show();
                        } else if (iAdd == -2) {
                            Toast.makeText(this, "自选超过最大限制！", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;
            case 101://快捷买
            {
                // Visitors without a token may be sent to the register page instead, and in that
                // case the trade is abandoned.
                if (PbRegisterManager.getInstance().isVisitorWithoutToken()) {
                    if (PbGlobalData.getInstance().isNeedCheckRegLogin("802000", false)) {
                        PbRegisterManager.getInstance().showRegisterPage(false);
                        return;
                    }
                }
                PbStockRecord stockRecord = new PbStockRecord();
                // Option markets are searched in the option data store and all other markets in
                // the general one, so stockRecord is filled from the matching source.
                if (PbDataTools.isStockQiQuan(selectedCode.MarketID)) {
                    PbHQDataManager.getInstance().getHQData_QQ().search(stockRecord, selectedCode.MarketID, selectedCode.ContractID);
                } else {
                    PbHQDataManager.getInstance().getHQData_Other().search(stockRecord, selectedCode.MarketID, selectedCode.ContractID);
                }
                // The first argument selects the direction: true here for a buy, false in case 102
                // for a sell.
                PbQuickTradeManager.getInstance().quickTrade(true, stockRecord, mPagerId);
                break;
            }
            case 102://快捷卖
            {
                if (PbRegisterManager.getInstance().isVisitorWithoutToken()) {
                    if (PbGlobalData.getInstance().isNeedCheckRegLogin("802000", false)) {
                        PbRegisterManager.getInstance().showRegisterPage(false);
                        return;
                    }
                }
                PbStockRecord stockRecord = new PbStockRecord();
                if (PbDataTools.isStockQiQuan(selectedCode.MarketID)) {
                    PbHQDataManager.getInstance().getHQData_QQ().search(stockRecord, selectedCode.MarketID, selectedCode.ContractID);
                } else {
                    PbHQDataManager.getInstance().getHQData_Other().search(stockRecord, selectedCode.MarketID, selectedCode.ContractID);
                }
                PbQuickTradeManager.getInstance().quickTrade(false, stockRecord, mPagerId);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onScrollToLeftEdge() {
        // At the left edge only the right arrow remains visible, which signals that more columns
        // lie to the right.
        pb_qq_market_left_arrow.setVisibility(View.INVISIBLE);
        pb_qq_market_right_arrow.setVisibility(View.VISIBLE);
    }

    @Override
    public void onScrollToRightEdge() {
        pb_qq_market_left_arrow.setVisibility(View.VISIBLE);
        pb_qq_market_right_arrow.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onScrollToMiddle() {
        pb_qq_market_left_arrow.setVisibility(View.VISIBLE);
        pb_qq_market_right_arrow.setVisibility(View.VISIBLE);
    }

    @Override
    public void onScrollStoped() {

    }

    @Override
    public void onScrollChanged(PbObserverCHScrollView.ScrollType scrollType) {
    }

    /**
     * Static handler holding its own reference to the activity. onDestroy removes all of its
     * pending messages.
     */
    private static class FilterHandler extends PbHandler {
        private PbQQSaiXuanActivity activity;

        public FilterHandler(PbQQSaiXuanActivity act) {
            activity = act;
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages rejected by preHandleMessage are dropped before dispatch.
            if (!preHandleMessage(msg))
                return;

            switch (msg.what) {
                case PbUIMsgDef.MSG_UI_DATA_PUSH: {
                    Bundle data = msg.getData();
                    if (data == null)
                        return;
                    int moduleId = data.getInt("moduleId");
                    // Redraws happen only after a list has loaded and only for pushes whose
                    // moduleId is 90000. Other pushes are ignored.
                    if (activity.listLoaded
                            && moduleId == 90000) {
                        activity.refreshVisibleRows();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Loads the filtered contracts into the existing list object instead of replacing it, then
     * hands that list to the current adapter through setDatas.
     */
    private class MyTask extends AsyncTask<PbOptionFilterCondition, Void, String> {

        @Override
        protected String doInBackground(PbOptionFilterCondition... params) {
            // The list is cleared and refilled on the worker thread without taking the activity
            // lock that filterOptionCodeList and refreshVisibleRows use.
            optionCodeList.clear();
            optionCodeList.addAll(PbHQDataManager.getInstance().getHQData_QQ().getOptionList(params[0]));
            return null;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before doInBackground, so the list exists before it is
            // cleared.
            if (optionCodeList == null) {
                optionCodeList = new ArrayList<>();
            }
        }

        @Override
        protected void onPostExecute(String s) {
            if (optionCodeList.size() <= 0) {
                Toast.makeText(PbQQSaiXuanActivity.this, "当前筛选条件暂无合约", Toast.LENGTH_SHORT).show();
            } else {
                subscribeOptionHQ();
            }
            // Expects listAdapter to exist already, because it is dereferenced here without a null
            // check.
            listAdapter.setDatas(optionCodeList);
            listLoaded = true;
        }
    }
}
