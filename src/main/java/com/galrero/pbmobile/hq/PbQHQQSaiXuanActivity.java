/*
 * Shows futures options filtered by a saved condition and keeps their quotes live while the page
 * is visible. onPreCreated builds the title bar, the column header, the list and the long-press
 * menu. Each onResume reads the condition stored in preferences and narrows the underlyings by
 * name; loadData then queries each underlying's option list off the main thread and binds the
 * results to the list. Quotes are subscribed once rows exist, dropped during a touch scroll or on
 * pause, and restored when the list goes idle. Pushed data reaches FilterHandler, which redraws
 * only the visible rows. Horizontal scroll views registered in mHScrollViews are kept at the same
 * offset.
 */
package com.galrero.pbmobile.hq;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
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
import com.galrero.pbmobile.hq.adapter.PbCustomQHOptionListAdapter;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.pbmobile.stockdetail.util.PbContractDetailUtil;
import com.galrero.pbmobile.trade.quick.PbQuickTradeManager;
import com.galrero.pbmobile.ytz.pbytzui.PbYTZUtils;
import com.galrero.platform.PbPlatMainController;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbOptionFilterCondition;
import com.galrero.uimanager.data.PbSelfStockManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbPublicExecutorServices;
import com.galrero.uimanager.data.tools.PbViewTools;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import com.galrero.uimanager.uidefine.PbUIMsgDef;
import com.galrero.uimanager.uidefine.PbUIPageDef;

/**期货期权筛选
 */
@Instrumented
public class PbQHQQSaiXuanActivity extends PbBaseActivity implements View.OnClickListener, PbObserverCHScrollView.ScrollViewListener, PbQuickTradeMenuWindow.MenuClickCallback {
    protected static final String TAG = "PbQHQQSaiXuanActivity";

    private View titleBar;
    private TextView titleText;
    private ImageView backButton;
    private TextView conditionText;

    private PbCHScrollView horizontalScrollView;
    private PbTListView listView;
    private View headView;
    private ImageView updateButton;
    private PbQuickTradeMenuWindow menuWindow;
    private ArrayList<PbQuickTradeMenuItem> menuItems;
    /**
     * Paired by index with menuIds, so both arrays must keep the same order; entry 0 is the
     * add/remove self-stock item whose text is swapped on each long press.
     */
    private static final String[] menuTexts = {"删自选", "交易", "预警", "条件单"};
    /**
     * These ids are the values onMenuItemClick switches on and that the long-press handler hides
     * or enables by id.
     */
    private static final int[] menuIds = {100, 108, 103, 104};
    /**
     * Stays false until loadData has delivered a result; FilterHandler ignores pushes before then,
     * so it never redraws rows against a list that has no adapter yet.
     */
    private boolean dataLoaded = false;

    private PbCustomQHOptionListAdapter adapter;

    private ImageView leftArrow;
    private ImageView rightArrow;

    private ArrayList<PbStockRecord> stockRecords;
    private PbModuleObject hqModule;

    /**
     * A single slot holding the return code of the last HQSubscribe call; a negative value is
     * logged in subscribeHQ.
     */
    private int[] subscribeResult ;
    private PbOptionFilterCondition filterCondition;
    /**
     * Underlyings that pass the name filter; filterByCategory rebuilds it and loadData queries
     * options for each entry.
     */
    private ArrayList<PbCodeInfo> targetCodes;

    private MyTask task;
    private ExecutorService executor = PbPublicExecutorServices.getPubService();
    /**
     * One instance reused for every long press: the row's identity is copied into it and
     * onMenuItemClick then acts on it.
     */
    private PbCodeInfo selectedCode;
    /**
     * Recorded at long-press time; it sets the text of menu item 0 and whether item 100 adds or
     * deletes.
     */
    private boolean selfStockExists = false;

    @Override
    public void onPreCreated() {
        // The order below matters: initListHeader assigns headView and listView, which
        // initQuickTradeMenu (long-click listener) and applyThemeColors need, so it must run
        // before both.
        super.onPreCreated();
        setContentView(R.layout.pb_qq_saixuan_activity);

        mPagerId = PbUIPageDef.PBPAGE_ID_HQ_QHQQ_SX;
        // The handler is installed before any subscription is made, so data pushes always have a
        // receiver.
        mBaseHandler = new FilterHandler(this);

        // targetCodes and subscribeResult are allocated here because onResume fills and uses them.
        subscribeResult = new int[1];
        targetCodes = new ArrayList<PbCodeInfo>();

        initViews();
        initListHeader();
        initQuickTradeMenu();
        applyThemeColors();

    }

    private void applyThemeColors() {
        // Colors come from theme ids, so a change of theme only needs the ids to resolve to
        // different values.
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ll_rechao_view, "c_4_3");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.incl_head_titlebar, "c_2_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_public_head_middle_name, "c_1_4");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.rl_current, "c_4_3");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_current, "c_1_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.line_up, "c_4_12");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.line_bottom, "c_4_12");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.headOfOptionList, "c_4_4");

        // item1 is colored on its own; the loop below covers item2 through item19, since i runs
        // 1..18 and the name uses i + 1.
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.item1, "c_1_7");
        for (int i = 1; i < 19; i++) {
            String str = String.format("item%d", i + 1);
            // Header cells are found by resource name through getIdentifier, so each name
            // item2..item19 must exist in the layout or the lookup fails.
            int resID = headView.findViewById(
                    getResources().getIdentifier(str, "id", getPackageName())).getId();
            TextView itemTextView = (TextView) (headView.findViewById(resID));
            itemTextView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        }
    }

    private void initQuickTradeMenu() {
        // Created before the listener is attached, so the long-press handler can always write into
        // it.
        selectedCode = new PbCodeInfo();
        menuItems = new ArrayList<PbQuickTradeMenuItem>(menuTexts.length);
        for (int i = 0; i < menuTexts.length; i++) {
            // Guards against menuTexts being longer than menuIds; only paired entries become menu
            // items.
            if (i < menuIds.length) {
                PbQuickTradeMenuItem item = new PbQuickTradeMenuItem();
                item.menuText = menuTexts[i];
                item.menuBGId = PbContractDetailUtil.getKMKMPopItemResId();
                item.menuId = menuIds[i];
                item.menuTextColor = getResources().getColor(R.color.pb_color15);
                item.menuTextSize = PbViewTools.px2dip(this, getResources().getDimension(R.dimen.pb_font_13));
                menuItems.add(item);
            }
        }
        menuWindow = new PbQuickTradeMenuWindow(this, menuItems);
        menuWindow.setMenuClickCallback(this);

        // Opens the quick-trade menu for the pressed row, set up for that contract's self-stock
        // state and cloud-trade support.
        listView.setOnItemLongClickListener((adapterView, view, position, id) -> {
            // The adapter position is shifted down by one when the list has rows, so position 1
            // maps to stockRecords index 0.
            if (stockRecords.size() >= 1) {
                position = position - 1;
            }

            // Only the fields the menu actions need are copied; selectedCode is shared, so a later
            // long press overwrites them.
            selectedCode.ContractID = stockRecords.get(position).ContractID;
            selectedCode.ContractName = stockRecords.get(position).ContractName;
            selectedCode.MarketID = stockRecords.get(position).MarketID;
            selectedCode.GroupFlag = stockRecords.get(position).GroupFlag;
            selectedCode.GroupOffset = stockRecords.get(position).GroupOffset;

            if (menuWindow == null) {
                menuWindow = new PbQuickTradeMenuWindow(PbQHQQSaiXuanActivity.this, menuItems);
                menuWindow.setMenuClickCallback(this);
            }
            menuWindow.setOutsideTouchable(true);

            // The first item flips between deleting and adding, depending on whether the contract
            // is already a self stock.
            if (PbSelfStockManager.getInstance().isStockExist(selectedCode.ContractID, selectedCode.MarketID)) {
                selfStockExists = true;
                menuWindow.setMenuItemText(0, "删自选");
            } else {
                selfStockExists = false;
                menuWindow.setMenuItemText(0, "加自选");
            }

            // Without cloud-trade support the alert and condition-order items (103, 104) are
            // hidden; otherwise the alert item is enabled only for a self stock with alerts
            // enabled.
            if (!PbGlobalData.getInstance().checkCloudTradeSupport(selectedCode.MarketID, selectedCode.GroupFlag)) {
                ArrayList<Integer> mGoneIds = new ArrayList<>();
                mGoneIds.add(103);
                mGoneIds.add(104);
                menuWindow.setItemGone(mGoneIds);
            } else {
                if (selfStockExists) {
                    if (PbYTZUtils.isAlertEnable()) {
                        menuWindow.setButtonEnable(103, true);
                    } else {
                        menuWindow.setButtonEnable(103, false);
                    }

                } else {
                    menuWindow.setButtonEnable(103, false);
                }
            }

            // The condition-order item follows cloud-trade support on its own, independent of the
            // self-stock state.
            if (PbGlobalData.getInstance().checkCloudTradeSupport(selectedCode.MarketID, selectedCode.GroupFlag)) {
                menuWindow.setButtonEnable(104, true);
            } else {
                menuWindow.setButtonEnable(104, false);
            }

            int[] location = new int[2];
            view.getLocationOnScreen(location);
            int mX = 0;
            int mY = location[1];
            // The menu is placed at the screen's left edge, one row height above the row's top
            // plus 5 px; for a row at y 600 that is 120 px tall it opens at y 485.
            menuWindow.showAtLocation(view, Gravity.LEFT | Gravity.TOP, mX, mY - view.getHeight() + 5);

            return true;
        });
    }

    private void initViews() {
        titleBar = (View) findViewById(R.id.incl_head_titlebar);
        titleText = (TextView) findViewById(R.id.tv_public_head_middle_name);
        backButton = (ImageView) findViewById(R.id.img_public_head_left_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        titleText.setVisibility(View.VISIBLE);
        // Wires the back image and the condition-settings image to onClick; the condition text is
        // filled later by updateConditionText.
        titleText.setText(getResources().getText(R.string.IDS_qhqqsaixuan));
        conditionText = (TextView) findViewById(R.id.tv_current);
        updateButton = (ImageView) findViewById(R.id.btn_update);
        updateButton.setOnClickListener(this);
    }

    private void initListHeader() {
        horizontalScrollView = (PbCHScrollView) findViewById(R.id.horizontalScrollView1);
        headView = findViewById(R.id.hv_head);
        int width = PbViewTools.getScreenSize(this).widthPixels;
        String str;
        int resID;

        View viewName = findViewById(R.id.item1);
        ViewGroup.LayoutParams params = viewName.getLayoutParams();
        int viewWidth;
        // Every column, the name column included, is two sevenths of the screen width; on a 1080
        // px screen each is 308 px, so about three and a half columns fit and the rest scroll
        // horizontally.
        viewWidth = width * 2 / 7;

        params.width = viewWidth;
        viewName.setLayoutParams(params);

        // Applies the same width to header cells item2..item19 so they line up with the row
        // columns.
        for (int i = 1; i < 19; i++) {
            str = String.format("item%d", i + 1);
            resID = headView.findViewById(
                    getResources().getIdentifier(str, "id", getPackageName())).getId();
            viewName = headView.findViewById(resID);

            params = viewName.getLayoutParams();
            params.width = viewWidth;
            viewName.setLayoutParams(params);
        }

        leftArrow = (ImageView) findViewById(R.id.pb_qq_market_left_arrow);
        rightArrow = (ImageView) findViewById(R.id.pb_qq_market_right_arrow);
        // The header starts scrolled to the left edge, so only the right arrow shows; the
        // onScrollTo*Edge callbacks switch them later.
        leftArrow.setVisibility(View.INVISIBLE);
        rightArrow.setVisibility(View.VISIBLE);

        // The listener is attached only on the first lookup, so a repeated call does not replace
        // it.
        if (listView == null) {
            listView = (PbTListView) findViewById(R.id.hotoption_listView1);
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // Quotes are subscribed again when the list settles, for the rows currently
                    // loaded.
                    if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
                        subscribeHQ();
                    } else if (scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                        // Subscriptions are cancelled while the finger drags the list, which stops
                        // updates during the scroll.
                        unsubscribeHQ();
                        //停止注册行情
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem,
                                     int visibleItemCount, int totalItemCount) {
                }
            });
        }

        listView.setonRefreshListener(refreshListener);

        // The header scroller is registered first; addHViews only adds row scrollers once this
        // list is not empty and copies their offset from element 0.
        if (!mHScrollViews.contains(horizontalScrollView)) {
            mHScrollViews.add(horizontalScrollView);
        }
    }

    /**
     * Rebuilds targetCodes from the underlyings with trade data, keeping those whose base name
     * equals category or all of them for the "全部标的" category.
     */
    private void filterByCategory(String category) {
        targetCodes.clear();
        ArrayList<PbCodeInfo> mList = PbHQDataManager.getInstance().getHQData_QHQQ().getBiaoDiListWithDeal();
        for (int i = 0; i < mList.size(); i++) {
            PbCodeInfo mInfo = mList.get(i);
            // Drops entries with market 0 or an empty code or name; the i-- makes the element that
            // shifts into slot i get checked as well. The removal acts on the list the data
            // manager returned.
            if (mInfo.MarketID == 0 || TextUtils.isEmpty(mInfo.ContractID)//排除为空的合约
                    || TextUtils.isEmpty(mInfo.ContractName)) {
                mList.remove(i);
                i--;
            }
        }
        for (int i = 0; i < mList.size(); i++) {
            PbCodeInfo info = mList.get(i);
            if (category.equals("全部标的") || category.equals(extractBaseName(info.ContractName))) {
                targetCodes.add(info);
            }
        }

    }

    /**
     * Cuts a trailing run of digits from a contract name: "m2105" gives "m". A name with no
     * trailing digits ("abc", "a1b") or made only of digits ("2105", where the run starts at 0)
     * comes back whole.
     */
    private String extractBaseName(String contractName) {
        String cn = contractName;
        char[] cs = cn.toCharArray();
        if (cn == null) {
            return cn;
        }
        int pos = -1;
        for (int i = 0; i < cs.length; i++) {
            // pos marks where the current digit run starts and is reset by any non-digit, so after
            // the loop it points at the start of the trailing run, or is -1.
            if (Character.isDigit(cs[i]) && pos == -1) {
                pos = i;
            } else if (!Character.isDigit(cs[i])) {
                pos = -1;
            }
        }
        if (pos > 0) {
            char[] cs1 = new char[pos];
            for (int i = 0; i < cs1.length; i++) {
                cs1[i] = cs[i];
            }
            cn = String.valueOf(cs1);
        } else {
            cn = String.valueOf(cs);
        }
        return cn;
    }

    /**
     * Pull-to-refresh waits one second in the background and then closes the refresh header and
     * redraws from the current adapter data; it does not query again.
     */
    private PbTListView.OnRefreshListener refreshListener = new PbTListView.OnRefreshListener() {

        @Override
        public void onRefresh() {
            new AsyncTask<Void, Void, Void>() {

                @Override
                protected Void doInBackground(Void... params) {
                    try {
                        Thread.sleep(1000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    return null;
                }


                @Override
                protected void onPostExecute(Void result) {
                    onRefreshDone(result);
                }

                protected void onRefreshDone(Void result) {
                    listView.onRefreshComplete();
                    adapter.notifyDataSetChanged();
                }

            }.execute();
        }
    };

    /**
     * Queries the option list of every target underlying with the current condition on a single
     * background thread, then binds the combined list on the main thread.
     */
    public void loadData(){
        Observable.create((ObservableOnSubscribe<Object>) e -> {
            ArrayList<PbStockRecord> records = new ArrayList<>();
            for (int i = 0; i < targetCodes.size(); i++) {
                PbCodeInfo info = targetCodes.get(i);
                // One filterCondition object is reused: only the underlying's code and market
                // change per pass, so period, leverage, vitality and range apply to every
                // underlying.
                filterCondition.ContractID = info.ContractID;
                filterCondition.MarketID = info.MarketID;
                ArrayList<PbStockRecord> loadedList = PbHQDataManager.getInstance().getHQData_QHQQ().getOptionListWithHQ(filterCondition);
                records.addAll(loadedList);
            }

            e.onNext(records);
            e.onComplete();
        }).subscribeOn(Schedulers.single())
                .observeOn(AndroidSchedulers.mainThread(),false,100)
                .subscribe(l->{
                    stockRecords = (ArrayList<PbStockRecord>) l;
                    // A new adapter is built on every load, so rows from a previous condition are
                    // fully replaced.
                    adapter = new PbCustomQHOptionListAdapter(PbQHQQSaiXuanActivity.this, (List<PbStockRecord>) l, headView);
                    listView.setAdapter(adapter);
                    dataLoaded = true;
                    if (stockRecords.size() == 0) {
                        Toast.makeText(PbQHQQSaiXuanActivity.this, "当前筛选条件暂无合约", Toast.LENGTH_SHORT).show();
                    } else {
                        // Subscribing runs on the shared executor, off the main thread; an empty
                        // result only shows the toast and subscribes nothing.
                        executor.execute(() -> subscribeHQ());
                    }
                });
    }

    /**
     * Re-fetches quotes for the rows on screen and redraws only those flagged as newly updated,
     * instead of redrawing the whole list.
     */
    private void refreshVisibleRows() {
        if (listView != null && adapter != null) {
            executor.execute(() -> {
                // Keeps the current list reference so the loop indexes the list it bounded
                // against, even if loadData swaps stockRecords meanwhile.
                ArrayList<PbStockRecord> records = stockRecords;
                int begin = 0;
                begin = Math.max(listView.getFirstVisiblePosition(), begin);
                // The range is the first visible position plus the child count, capped at the list
                // size; with 25 records, first position 20 and 8 children it covers indices
                // 20..24.
                int end = begin + listView.getChildCount();
                end = Math.min(end, records.size());

                for (int i = begin; i < end; i++) {
                    PbStockRecord stockHQRecord = new PbStockRecord();
                    PbStockRecord record2 = records.get(i);
                    PbHQDataManager.getInstance().getHQData_QHQQ().getData(stockHQRecord, record2.MarketID, record2.ContractID, true);

                    // Child views include the row above the data, so record i sits at list
                    // position i + 1; with first visible 0, record 0 is child 1.
                    final int finalI = i + 1;
                    runOnUiThread(() -> {
                        if (stockHQRecord.HQRecord != null && stockHQRecord.HQRecord.isbNewUpdated()) {
                            View v = listView.getChildAt(finalI - listView.getFirstVisiblePosition());
                            // Binds the new quote into the existing child view through getView,
                            // which updates that row in place without notifyDataSetChanged.
                            adapter.getView(finalI - 1, v, listView);

                        }
                    });
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The condition is read again on every resume, so changes saved by the settings page take
        // effect when returning from it.
        refreshFilterInfo();
        loadData();
    }

    @Override
    protected void onPause() {
        // Subscriptions are dropped before the activity pauses, so no pushes are requested for a
        // hidden page.
        unsubscribeHQ();
        super.onPause();
    }

    private void refreshFilterInfo() {
        readDetailScreen();
        updateConditionText();
    }

    private void updateConditionText() {
        String period = null;
        String lev = null;
        String vit = null;
        // Period codes 0..5, leverage codes 0..3 and vitality codes 0..1 map to labels; any other
        // code leaves its label null.
        if (filterCondition.getFilterPeriod() == 0) {
            period = "短期看涨 看涨幅度";
        } else if (filterCondition.getFilterPeriod() == 1) {
            period = "中期看涨 看涨幅度";
        } else if (filterCondition.getFilterPeriod() == 2) {
            period = "长期看涨 看涨幅度";
        } else if (filterCondition.getFilterPeriod() == 3) {
            period = "短期看跌 看跌幅度";
        } else if (filterCondition.getFilterPeriod() == 4) {
            period = "中期看跌 看跌幅度";
        } else if (filterCondition.getFilterPeriod() == 5) {
            period = "长期看跌 看跌幅度";
        }
        if (filterCondition.getLeverId() == 0) {
            lev = "杠杆倍数<10";
        } else if (filterCondition.getLeverId() == 1) {
            lev = "杠杆倍数10~20";
        } else if (filterCondition.getLeverId() == 2) {
            lev = "杠杆倍数>20";
        } else if (filterCondition.getLeverId() == 3) {
            lev = "杠杆倍数全部";
        }
        if (filterCondition.getVitality() == 0) {
            vit = "活跃度-全部";
        } else if (filterCondition.getVitality() == 1) {
            vit = "活跃度-活跃";
        }

        // The range is shown as a whole percent truncated by the int cast: 0.05 becomes "5%",
        // 0.129 becomes "12%".
        String noticeStr = filterCondition == null ? "获取出错" :
                (filterCondition.getContractName() + " "
                        + period + " " + ((int) (filterCondition.getZDF() * 100) + "%")
                        + "\n" + lev + " " + vit);

        conditionText.setText(noticeStr);
    }


    /**
     * Subscribes quotes for all loaded options together with their underlyings in one HQSubscribe
     * call. The HQ module is found lazily, and the call does nothing if the module is not
     * available.
     */
    private void subscribeHQ() {
        if (hqModule == null) {
            hqModule = new PbModuleObject();
        }
        if (hqModule.mModuleObj == null) {
            PbPlatMainController.getInstance().queryModule("PbModuleHQ", 0, hqModule);
        }

        if (hqModule.mModuleObj == null) {
            return;
        }
        ArrayList<PbCodeInfo> codeList = new ArrayList<PbCodeInfo>();
        for (int i = 0; i < stockRecords.size(); i++) {
            codeList.add(new PbCodeInfo(stockRecords.get(i).MarketID, stockRecords.get(i).ContractID,
                    stockRecords.get(i).GroupOffset, stockRecords.get(i).ContractName, stockRecords.get(i).GroupFlag));
        }
        ArrayList<PbCodeInfo> assList = new ArrayList<PbCodeInfo>();
        // Underlying contracts come from getStockListByOptionList and are appended, so their
        // quotes arrive along with the options'.
        assList.addAll(PbHQDataManager.getInstance().getHQData_QHQQ().getStockListByOptionList(codeList));
        codeList.addAll(assList);

        PbJSONArray array = new PbJSONArray();
        for (int i = 0; i < codeList.size(); i++) {
            PbCodeInfo code = codeList.get(i);
            PbJSONObject jsonObject = new PbJSONObject();
            // Each entry carries the market as a string under key "2" and the contract code under
            // key "3"; the array is wrapped under key "1".
            jsonObject.put("2", PbSTD.IntToString(code.MarketID), false);
            jsonObject.put("3", code.ContractID, false);
            array.add(jsonObject.getString());

        }
        PbJSONObject jsonGet = new PbJSONObject();
        jsonGet.put("1", array.getString(), true);
        String content = jsonGet.toJSONString();
        // Both page ids are the option page's; unsubscribeHQ uses the same ids.
        subscribeResult[0] = ((PbHQService) hqModule.mModuleObj).HQSubscribe(PbUIPageDef.PBPAGE_ID_HQ_OPTION, PbUIPageDef.PBPAGE_ID_HQ_OPTION, 0, content);
        if (subscribeResult[0] < 0) {
            PbLog.e(TAG, "HQSubscribe Errorcode=" + subscribeResult[0]);
        }
    }

    private void unsubscribeHQ() {
        if (hqModule == null) {
            hqModule = new PbModuleObject();
        }
        if (hqModule.mModuleObj == null) {
            PbPlatMainController.getInstance().queryModule("PbModuleHQ", 0, hqModule);
        }
        if (hqModule.mModuleObj == null) {
            return;
        }
        // The same HQSubscribe call is made with an empty list under key "1" and the same page ids
        // as subscribeHQ.
        String cancelContent = "{\"1\":[]}";
        ((PbHQService) hqModule.mModuleObj).HQSubscribe(PbUIPageDef.PBPAGE_ID_HQ_OPTION, PbUIPageDef.PBPAGE_ID_HQ_OPTION, 0, cancelContent);
    }

    /**
     * Loads the filter condition, stored as seven '|'-separated fields read by 1-based index, and
     * refreshes targetCodes from its contract name.
     */
    public void readDetailScreen() {
        String condition = PbPreferenceEngine.getInstance().getString(PbGlobalData.getInstance().getAppPreferenceName(), "hq_qhqh_query_condition", "");
        filterCondition = new PbOptionFilterCondition();
        if (condition.isEmpty()) {
            // On first use the defaults are written back, so the stored string is
            // "All|0|全部标的|0|0.05|3|0": all underlyings, period 0, range 0.05, leverage code 3,
            // vitality 0.
            filterCondition.setContractID("All");
            filterCondition.setMarketID((short) 0);
            filterCondition.setContractName("全部标的");
            filterCondition.setFilterPeriod((short) 0);
            filterCondition.setZDF(0.05f);
            filterCondition.setLeverId((short) 3);
            filterCondition.setVitality((short) 0);
            String temp = filterCondition.getContractID() + "|"
                    + filterCondition.getMarketID() + "|"
                    +filterCondition.getContractName() + "|"
                    + filterCondition.getFilterPeriod() + "|"
                    + filterCondition.getZDF() + "|"
                    + filterCondition.getLeverId() + "|"
                    + filterCondition.getVitality();
            PbPreferenceEngine.getInstance().saveString(PbGlobalData.getInstance()
                    .getAppPreferenceName(), "hq_qhqh_query_condition", temp);
        } else {
            // Field order must match the one written above: code, market, name, period, range,
            // leverage, vitality.
            filterCondition.setContractID(PbSTD.GetValue(condition, 1, '|'));
            filterCondition.setMarketID((short) PbSTD.StringToInt(PbSTD.GetValue(condition, 2, '|')));
            filterCondition.setContractName(PbSTD.GetValue(condition, 3, '|'));
            filterCondition.setFilterPeriod((short) PbSTD.StringToInt(PbSTD.GetValue(condition, 4, '|')));
            filterCondition.setZDF(PbSTD.StringToValue(PbSTD.GetValue(condition, 5, '|')));
            filterCondition.setLeverId((short) PbSTD.StringToInt(PbSTD.GetValue(condition, 6, '|')));
            filterCondition.setVitality((short) PbSTD.StringToInt(PbSTD.GetValue(condition, 7, '|')));
        }

        // The contract name, not the code, picks the underlyings, compared against names with
        // their trailing digits removed.
        filterByCategory(filterCondition.getContractName());
    }

    @Override
    public void onScrollChanged(PbObserverCHScrollView.ScrollType scrollType) {

    }

    @Override
    public void onScrollStoped() {
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Moves every registered scroller to the new offset except the one under the finger; the
        // loop stops at the first null entry.
        for (PbCHScrollView scrollView : mHScrollViews) {
            // 防止重复滑动
            if (scrollView == null) {
                return;
            }
            if (mTouchView != scrollView)
                scrollView.smoothScrollTo(l, t);
        }
    }

    @Override
    public void addHViews(final PbCHScrollView hScrollView) {
        // A row scroller is only added once the header scroller is registered. It takes over the
        // first scroller's current offset, posted so it applies after the row is laid out.
        if (!mHScrollViews.isEmpty()) {
            PbCHScrollView scrollView = mHScrollViews.get(0);
            if (scrollView != null) {
                final int scrollX = scrollView.getScrollX();

                if (scrollX != 0) {
                    listView.post(() -> hScrollView.scrollTo(scrollX, 0));

                }
            }
            mHScrollViews.add(hScrollView);

            // Row scrollers that can report a stop are wired to this activity's onScrollStoped.
            if (hScrollView instanceof PbObserverCHScrollView) {
                ((PbObserverCHScrollView) hScrollView).setOnScrollStopListner(this);
            }

        }
    }

    @Override
    public void onClick(View v) {
        /* 插桩 --勿删--*/
        MethodInfo.onClickEventEnter(v, PbQHQQSaiXuanActivity.class);
        Intent intent = new Intent();
        int i = v.getId();
        // Back closes the page; the update image opens the condition settings page, and the new
        // condition is picked up in onResume.
        if (i == R.id.img_public_head_left_back) {
            finish();
        } else if (i == R.id.btn_update) {
            intent.setClass(this, PbQHQQSaiXuanSettingActivity.class);
            startActivity(intent);
        }
        /* 插桩 --勿删--*/
        MethodInfo.onClickEventEnd();
    }

    /**
     * Loads on the AsyncTask executor: it refills stockRecords in the background and then pushes
     * them into the existing adapter, subscribing quotes when the list is not empty.
     */
    private class MyTask extends AsyncTask<PbOptionFilterCondition, Void, String> {

        @Override
        protected void onPreExecute() {
            if (stockRecords == null) {
                stockRecords = new ArrayList<>();
            }
        }

        @Override
        protected String doInBackground(PbOptionFilterCondition... filterCondition) {
            // The list is cleared and refilled in place, and the adapter gets the same list
            // through setDatas after the load.
            stockRecords.clear();
            for (int i = 0; i < targetCodes.size(); i++) {
                PbCodeInfo info = targetCodes.get(i);
                PbQHQQSaiXuanActivity.this.filterCondition.ContractID = info.ContractID;
                PbQHQQSaiXuanActivity.this.filterCondition.MarketID = info.MarketID;
                ArrayList<PbStockRecord> loadedList = PbHQDataManager.getInstance().getHQData_QHQQ().getOptionListWithHQ(PbQHQQSaiXuanActivity.this.filterCondition);
                stockRecords.addAll(loadedList);
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            if (stockRecords.size() == 0) {
                Toast.makeText(PbQHQQSaiXuanActivity.this, "当前筛选条件暂无合约", Toast.LENGTH_SHORT).show();
            } else {
                subscribeHQ();
            }
            adapter.setDatas(stockRecords);
            adapter.notifyDataSetChanged();
            dataLoaded = true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Pending messages are dropped and the handler cleared, so no queued push reaches a
        // destroyed activity.
        if (mBaseHandler != null) {
            mBaseHandler.removeCallbacksAndMessages(null);
            mBaseHandler = null;
        }
    }

    /**
     * Routes quote pushes back to the activity; it is static and holds the activity through an
     * explicit field.
     */
    private static class FilterHandler extends PbHandler
    {
        private PbQHQQSaiXuanActivity activity;

        public FilterHandler(PbQHQQSaiXuanActivity activityn) {
            activity = activityn;
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages that preHandleMessage rejects are ignored.
            if(!preHandleMessage(msg)){
                return;
            }

            switch (msg.what)
            {
                case PbUIMsgDef.MSG_UI_DATA_PUSH:
                {
                    Bundle bundle = msg.getData();
                    if (bundle == null) {
                        return;
                    }
                    int functionID = bundle.getInt("functionNO");
                    int reservId = bundle.getInt("reservId");
                    int moduleId = bundle.getInt("moduleId");

                    // Only pushes from module 90000, after the first load, cause a redraw of the
                    // visible rows.
                    if (activity.dataLoaded && moduleId == 90000)
                        activity.refreshVisibleRows();
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * 一级菜单点击回调
     */
    @Override
    public void onMenuItemClick(int menuId) {
        // The menu is closed before the action runs, so pages it opens are not covered by the
        // popup.
        if (menuWindow != null && menuWindow.isShowing()) {
            menuWindow.dismiss();
        }
        switch (menuId) {
            case 103://预警
                if (selectedCode != null) {
                    PbYTZUtils.startAlertSettingActivity(this, selectedCode.MarketID, selectedCode.ContractID);
                }
                break;
            case 104://条件单
                PbStockRecord stockRecord1 = new PbStockRecord();
                // The condition order is opened with a record fetched from the futures-options
                // data, not from the list row.
                PbHQDataManager.getInstance().getHQData_QHQQ().getData(stockRecord1, selectedCode.MarketID, selectedCode.ContractID, false);
                PbYTZUtils.onLoginConditionDetail(this, stockRecord1, -1);
                break;
            case 108://交易
                PbStockRecord stockRecord = new PbStockRecord();
                PbHQDataManager.getInstance().getHQData(stockRecord, selectedCode.MarketID, selectedCode.ContractID, false);

                // A visitor without a token gets the register page instead of the trade page when
                // the check for "802000" asks for it.
                if (PbRegisterManager.getInstance().isVisitorWithoutToken()
                        && PbGlobalData.getInstance().isNeedCheckRegLogin("802000", false)) {
                    PbRegisterManager.getInstance().showRegisterPage(false);
                    return;
                }
                PbQuickTradeManager.getInstance().quickJumpTrade(true, stockRecord, PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_XD);
                break;
            case 100://自选
                if (selfStockExists) {
                    // Finds the self-stock index by market and a case-insensitive code match, then
                    // deletes the entry stored at that index.
                    int oldSelfStockListNum = PbSelfStockManager.getInstance().getSelfStockNum();
                    int delPoss = -1;
                    for (int i = 0; i < oldSelfStockListNum; i++) {
                        PbCodeInfo obj = PbSelfStockManager.getInstance().getSelfStockByIndex(i);
                        if (obj != null) {
                            if (selectedCode.ContractID.equalsIgnoreCase(obj.ContractID) && selectedCode.MarketID == obj.MarketID) {
                                delPoss = i;
                                break;
                            }
                        }
                    }

                    PbCodeInfo VBIndexCompany = PbSelfStockManager.getInstance().getSelfStockByIndex(delPoss);
                    int addSelf;
                    if ((addSelf = PbSelfStockManager.getInstance().delSelfStock(mPagerId, mPagerId, "3", VBIndexCompany)) >= 0) {
                        selfStockExists = false;
                        Toast.makeText(this, "该自选股已删除！", Toast.LENGTH_SHORT).show();

                    }
                } else {
                    ArrayList<PbCodeInfo> codeList = new ArrayList<PbCodeInfo>(1);
                    codeList.add(selectedCode);
                    int addSelf;
                    // Results of 0 or more mean added, -1 means already present, -2 means the
                    // self-stock list is full; any other negative value shows no message.
                    if ((addSelf = PbSelfStockManager.getInstance().addSelfStock(mPagerId, mPagerId, "3", codeList)) >= 0) {
                        selfStockExists = true;
                        Toast.makeText(this, "已添加到自选股！", Toast.LENGTH_SHORT).show();
                    } else if (addSelf == -1) {
                        Toast.makeText(this, "自选股已存在！", Toast.LENGTH_SHORT).show();
                    } else if (addSelf == -2) {
                        Toast.makeText(this, "自选股超过最大限制！", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onScrollToLeftEdge() {
        // Arrow visibility follows the horizontal scroll position: at the left edge only the right
        // arrow shows, at the right edge only the left one, and both show in between.
        leftArrow.setVisibility(View.INVISIBLE);
        rightArrow.setVisibility(View.VISIBLE);
    }

    @Override
    public void onScrollToRightEdge() {
        leftArrow.setVisibility(View.VISIBLE);
        rightArrow.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onScrollToMiddle() {
        leftArrow.setVisibility(View.VISIBLE);
        rightArrow.setVisibility(View.VISIBLE);
    }

}
