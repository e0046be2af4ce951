/*
 * Shows option data for one biaodi in two modes, toggled by the baojia_layout click. The T-shaped
 * mode lines up three lists row by row: the callData records on the left, the strike text in the
 * center and the putData records on the right. The other mode is a hot-option list of up to 20
 * contracts with sortable header columns. addChildView builds data, views and the quick-trade
 * menu; onResume and onHiddenChanged then call refreshVisibleState, which for the T-shaped mode
 * runs selectorPrice to load the chosen month, pair the two sides by strike, focus the strike
 * nearest the biaodi price and subscribe through PbHQService.HQSubscribe. Pushes reach mHandler,
 * whose refreshPushData updates the bottom biaodi bar and redraws only visible rows, at most once
 * per 300 ms and not while the page keeps scrolling; leftRecord, rightRecord, strings and
 * curcontractRecord are shared with the adapters, so they are refilled in place rather than
 * replaced.
 */
package com.galrero.pbmobile.hq;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbHQService;
import com.galrero.hqunit.PbNameTableItem;
import com.galrero.pbmobile.PbStartupDataQuery;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbCHScrollView;
import com.galrero.pbmobile.customui.PbHScrollView;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.customui.PbMyListener;
import com.galrero.pbmobile.customui.PbObserverCHScrollView;
import com.galrero.pbmobile.customui.PbPbPullableScrollView;
import com.galrero.pbmobile.customui.PbPullToRefreshLayout;
import com.galrero.pbmobile.customui.PbQuickTradeMenuItem;
import com.galrero.pbmobile.customui.PbQuickTradeMenuWindow;
import com.galrero.pbmobile.customui.PbTHScrollView;
import com.galrero.pbmobile.customui.PbTHScrollViewNoDispatch;
import com.galrero.pbmobile.customui.PbTListView;
import com.galrero.pbmobile.customui.PbTXBJTListView;
import com.galrero.pbmobile.home.PbBaseMainActivity;
import com.galrero.pbmobile.hq.adapter.PbCustomOptionListAdapter;
import com.galrero.pbmobile.hq.adapter.PbTOfferListAdapter2;
import com.galrero.pbmobile.hq.adapter.PbTOfferMiddleListAdapter;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.pbmobile.stockdetail.util.PbContractDetailUtil;
import com.galrero.pbmobile.trade.quick.PbQuickTradeManager;
import com.galrero.pbmobile.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.platform.PbPlatMainController;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbMyTitleSetting;
import com.galrero.uimanager.data.PbSelfStockManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIListener;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import com.galrero.uimanager.uidefine.PbUIPageDef;

/**
 * The fragment acts as its own click listener for the header controls and as the callback for
 * several events: the end of the startup data query (onAllDataReturned), scroll edges of the
 * hot-list header, quick-trade menu clicks and push re-requests (requestHqPush).
 */
@Instrumented
/**
 * 期权界面
 */
public class PbQiQuanFragment extends PbHQBaseFragment implements View.OnClickListener,
        PbStartupDataQuery.AllHQQueryReturnInterface, PbObserverCHScrollView.ScrollViewListener,
        PbQuickTradeMenuWindow.MenuClickCallback, PbAutoRefreshHqWithNetworkInter {
    private static final int SORT_MODE_ASC = 0;
    private static final int SORT_MODE_DESC = 1;
    private static final String TAG = "PbQiQuanFragment";
    private static final int HOT_OPTION_REQUEST_INDEX = 1;
    /**
     * Popup type tags. setPopWindow hands them to PopContentAdapter, which uses them to pick which
     * current index to highlight, and SetItemClick switches on them to apply the chosen row.
     */
    private final static int BIAODI_CODE = 10;
    private final static int TIME_CODE = 11;
    /**
     * Values of optionStatus: VIEWMODE_LINE shows the T-shaped lists and VIEWMODE_OPTION the hot
     * list. While VIEWMODE_OPTION is visible, applyOrientation and the baojia_layout click keep
     * the screen portrait.
     */
    private final static int VIEWMODE_LINE = 20;
    private final static int VIEWMODE_OPTION = 21;
    /**
     * Parallel arrays that initMenuItems pairs by index. The text of entry 0 is rewritten to the
     * add or delete label on each long press, and onMenuItemClick dispatches on these IDs.
     */
    private static final String[] menuString = {"删自选", "快买", "快卖"};
    private static final int[] menuID = {100, 101, 102};

    private View rootView;
    private PbTXBJTListView leftListView; // 认购
    private PbTXBJTListView rightListView; // 认沽
    /**
     * Strike column between the two sides, backed by strings through centerAdapter.
     */
    private PbTXBJTListView centerListView;

    /**
     * rebuildTitleViews resets this to 5. Each side pane is columnCount / 2 = 2 column widths wide
     * and the strike pane one, and createColumnViews divides the screen width by it.
     */
    private int columnCount = 5;
    private int screenWidth;
    private PbTOfferListAdapter2 leftAdapter;
    private PbTOfferListAdapter2 rightAdapter;
    private PbTOfferMiddleListAdapter centerAdapter;
    private DisplayMetrics displayMetrics;
    private ArrayList<PbCodeInfo> biaodiList; //标的列表
    private ArrayList<String> biaodiTitileList; //标的名称列表
    private ArrayList<String> timeList; //月份列表
    /**
     * Focus row index shared by all three lists. updateSelectPrice compares against it so that
     * applyPosition runs only when the nearest strike moves; it is -1 when no strike was found.
     */
    private int currentPosition; //当前焦点的记录行

    /**
     * Re-runs applyOrientation when the system auto-rotate setting changes. It is registered from
     * onResume and onHiddenChanged and unregistered in onDestroy.
     */
    RotationObserver rotationObserver;

    /**
     * spawnPricePosition fills leftRecord, rightRecord and strings together, and row i of each
     * holds the same strike. They have equal length unless the side that is not driving the build
     * is empty.
     */
    private ArrayList<PbStockRecord> leftRecord; //认购列表
    private ArrayList<PbStockRecord> rightRecord; //认沽列表
    private ArrayList<String> strings; //中间行权价列数据
    //此标的合约排序之前的认购\认沽数据
    private ArrayList<PbCodeInfo> callData;
    private ArrayList<PbCodeInfo> putData;

    private PbPullToRefreshLayout pullToRefreshLayout;
    /**
     * Pull-to-refresh handler of the hot list.
     */
    private PbTListView.OnRefreshListener onRefreshListener = new PbTListView.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Waits one second on a background thread, then notifies the hot-list adapter and ends
            // the pull animation in onPostExecute. It fetches no new data itself.
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    try {
                        Thread.sleep(1000L);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    adapter.notifyDataSetChanged();
                    lv_hotcontract.onRefreshComplete();
                }
            }.execute(null, null, null);
        }
    };

    private PbPbPullableScrollView pullableScrollView;

    private ArrayList<PbMyTitleSetting> titleList;
    private String contractID;
    private short marketID;
    /**
     * Subscription results from HQSubscribe: slot 0 belongs to the T-shaped lists (subscribQuery)
     * and slot 1 to the hot list (requestHotOptionList). A negative value is logged as an error
     * code.
     */
    private int[] requestIds;

    /**
     * Chosen expiry, parsed with PbSTD.StringToInt from a timeList entry; 0 means none is chosen
     * yet, so initViewData takes the first entry. timeCurrentPostion and biaoDiCurrentPostion
     * index timeList and biaodiList and mark the highlighted popup row.
     */
    private int selectDate = 0;
    private int timeCurrentPostion = 0;
    private int biaoDiCurrentPostion = 0;

    /**
     * subscribQuery and requestHotOptionList fill hqModule lazily through
     * queryModule("PbModuleHQ") and cast its mModuleObj to PbHQService.
     */
    private PbModuleObject hqCommModule;
    private PbModuleObject hqModule;
    /**
     * Container of the hot-option list, made visible only when switching to VIEWMODE_OPTION.
     */
    private LinearLayout rechaoLayout;

    /**
     * Body scroll views of the two sides and their header counterparts. initScrollView makes a
     * dragged body move the other three, and horizontalScrollTo and resetPos move all four
     * together so the headers stay in line with the rows.
     */
    PbTHScrollView leftHScrollView;
    PbTHScrollView rightHScrollView;
    PbTHScrollViewNoDispatch leftHeadScrollView;
    PbTHScrollViewNoDispatch rightHeadScrollView;
    private LinearLayout red_green_layout, header_layout, bottomLayout, landBottomLayout;
    private TextView tv_bottom_zhangdiefu, tv_bottom_zhangdie, tv_bottom_biaodiprice, tvMonth;
    private TextView tvPriceType;
    private ImageView ivShaixuan;
    // 是否从自选股行情进入
    private boolean mIsFromMyHQWithNoTitleBar = false;

    private LinearLayout biaodiLayout, landbiaodiLayout;
    private RelativeLayout monthLayout, baojiaLayout;
    private TextView tv_land_biaodiname, tv_land_bottom_zhangdiefu;
    private TextView tv_land_bottom_zhangdie, tv_land_bottom_biaodiprice;
    private TextView tvBiaodiName;
    private RelativeLayout titleView;

    /**
     * Starts in the T-shaped mode; only the baojia_layout click changes it.
     */
    int optionStatus = VIEWMODE_LINE;

    /**
     * Receives pushes once registered as mBaseHandler. msg.arg1 is passed on as the contract type
     * and decides whether visible rows are redrawn regardless of their update flag.
     */
    @SuppressLint("HandlerLeak")
    public PbHandler mHandler = new PbHandler() {
        @Override
        public void handleMessage(Message msg) {
            refreshPushData(msg.arg1, msg.getData());
        }
    };

    /**
     * Every push refreshes the biaodi: searchBiaoDi refills curcontractRecord, the bottom bars are
     * rewritten and the focus row is recomputed. Only the row redraw is gated, by the adapters
     * existing, by the 300 ms throttle and by isScrolling. With arg1 equal to 17, every visible
     * row is redrawn; otherwise only rows whose HQRecord carries the new-update flag are redrawn.
     */
    void refreshPushData(int contractType, Bundle msgBundle) {
        boolean modifyStatus = contractType == 17;
        PbHQDataManager.getInstance().getHQData_QQ().searchBiaoDi(curcontractRecord, marketID, contractID);
        updateTitleString();
        updateSelectPrice();
        if (leftAdapter == null || rightAdapter == null) return;
        leftAdapter.updateBiaodi();
        rightAdapter.updateBiaodi();
        // Example: a redraw at time 1000 sets lastRefreshTime; a push at 1200 updates only the
        // biaodi bar, and one at 1350 redraws rows again.
        if (isRefreshThrottled(300L)) return;
        if (isScrolling) return;  // 纵向持续滚动时不刷新
        PbLog.d("QiQuanPush", " MSG_UI_DATA_PUSH: refresh");
        refreshVisibleRows(leftListView, leftRecord, modifyStatus);
        refreshVisibleRows(rightListView, rightRecord, modifyStatus);
    }

    /**
     * Redraws on-screen rows in place. Each visible index reloads its record with getData, then
     * getView is called with that row's existing child view, so only that view is rebound and
     * notifyDataSetChanged is not needed. end is clamped to records.size because the call and put
     * lists can differ in length. Example: first visible 10, 8 children and 12 records give
     * indices 10 and 11, drawn into children 0 and 1.
     */
    private void refreshVisibleRows(PbTXBJTListView listView, ArrayList<PbStockRecord> records, boolean modifyStatus) {

        int start = Math.max(listView.getFirstVisiblePosition(), 0);
        int end = Math.min(start + listView.getChildCount(), records.size());
        for (int i = start; i < end && i < records.size(); i++) { // 通过records.size()避免左右列表长度不一致导致异常
            PbStockRecord modRecord = records.get(i);
            if (modRecord == null) continue;
            PbHQDataManager.getInstance().getHQData_QQ().getData(modRecord, modRecord.MarketID, modRecord.ContractID, true);
            // Without modifyStatus, a row stays as drawn when its HQRecord is missing or not
            // flagged as newly updated.
            if ((modRecord.HQRecord == null || !modRecord.HQRecord.isbNewUpdated()) && !modifyStatus) continue;
            View rowview = listView.getChildAt(i - listView.getFirstVisiblePosition());
            listView.getAdapter().getView(i, rowview, listView);
        }
    }

    private long lastRefreshTime = 0L;

    /**
     * lastRefreshTime moves only when a call passes, so a steady stream still gets through at the
     * set interval. Example with 300 ms: calls every 100 ms pass at 0, 300, 600 and so on, and the
     * calls between them return true.
     */
    private boolean isRefreshThrottled(long milliseconds) {
        long distance = System.currentTimeMillis() - lastRefreshTime;
        if (distance < milliseconds) {
            return true;
        }
        lastRefreshTime = System.currentTimeMillis(); // 更新为当前时间
        return false;
    }

    private long itemClickTime = 0L;

    //判断快速点击
    private boolean checkFastOnclick(long millisecond) {
        long onclickTimeDistance = System.currentTimeMillis() - itemClickTime;
        itemClickTime = System.currentTimeMillis();
        PbLog.d("onclick", " on click item. time span:" + onclickTimeDistance);
        if (onclickTimeDistance < millisecond) {
            return true;
        }
        return false;
    }

    /**
     * Runs after new rows are built. It scrolls both sides back to horizontal 0, rewrites the
     * bottom bar, scrolls the focus row toward the middle and subscribes again.
     */
    private void refreshAfterScrollReset(final int targetPos) {
        horizontalScrollTo(0);
        updateTitleString();
        scrollListToCenter();
        // Subscribes last, after selectorPrice has replaced callData and putData, so the request
        // carries the newly loaded contracts.
        subscribQuery();
    }

    //重置左右横向滚动位置
    private void horizontalScrollTo(int x) {
        leftHScrollView.resetToDefaultPosWithDelay(x);
        rightHScrollView.resetToDefaultPosWithDelay(x);
        leftHeadScrollView.resetToDefaultPosWithDelay(x);
        rightHeadScrollView.resetToDefaultPosWithDelay(x);
    }

    //更新焦点位置
    private void applyPosition(int newPos, boolean isRefresh) {
        // Nothing can be updated before initListView has created the adapters.
        if (leftAdapter == null) return;
        if (leftAdapter != null) {
            leftAdapter.setmTPosition(newPos);
        }

        if (rightAdapter != null) {
            rightAdapter.setmTPosition(newPos);
        }

        if (centerAdapter != null) {
            centerAdapter.setPosition(newPos);
        }

        // selectorPrice passes true because the row set has changed, so the three lists are
        // resized to the new row count; updateSelectPrice passes false because its rows stay the
        // same.
        if (isRefresh) {
            setListViewHeight();
        }
        currentPosition = newPos;
        leftAdapter.updateNewTitle();
        leftAdapter.updateBiaodi();
        leftAdapter.notifyDataSetChanged();
        rightAdapter.updateNewTitle();
        rightAdapter.updateBiaodi();
        rightAdapter.notifyDataSetChanged();
        centerAdapter.notifyDataSetChanged();

    }

    /**
     * Each scroll is posted through mHandler so it runs after pending work on that handler, when
     * getChildCount reflects the rows on screen. Example: with 10 children, center is 4, and focus
     * 12 selects row 8, which puts the focus fifth from the top. A focus of -1 clamps to row 0.
     */
    public void scrollListToCenter() {
        mHandler.post(() -> {
            int center = leftListView.getChildCount() / 2 - 1;
            int target = Math.max(0, leftAdapter.getmTPosition() - center);
            leftListView.setSelection(target);
        });

        mHandler.post(() -> {
            int center = rightListView.getChildCount() / 2 - 1;
            int target = Math.max(0, rightAdapter.getmTPosition() - center);
            rightListView.setSelection(target);
        });

        mHandler.post(() -> {
            int center = centerListView.getChildCount() / 2 - 1;
            int target = Math.max(0, centerAdapter.getPosition() - center);
            centerListView.setSelection(target);
        });
    }

    /**
     * Builds the page once: reads the screen size, queries the PbModuleHQ module, sets the page id
     * and push handler, then initializes data, views, the menu and the hot-list state before
     * adding rootView to the base content frame.
     */
    @Override
    public void addChildView() {
        rootView = View.inflate(mActivity, R.layout.pb_hq_qiquan_fragment2, null);
        displayMetrics = PbViewTools.getScreenSize(getActivity());
        screenWidth = displayMetrics.widthPixels;
        hqCommModule = new PbModuleObject();
        PbPlatMainController.getInstance().queryModule("PbModuleHQ", 0, hqCommModule);
        mPagerId = PbUIPageDef.PBPAGE_ID_HQ_OPTION;
        // Makes the base class route this page's pushes to mHandler. reOnDismissListener restores
        // the same pair after a quick-trade dialog closes.
        mBaseHandler = mHandler;
        // initViewData must run first. It creates leftRecord, rightRecord, strings and
        // curcontractRecord, which initViewInstances hands to the adapters, and it fills
        // biaodiList, which initTitleView reads.
        initViewData();
        initViewInstances();
        initMenuItems();
        initHScollViewState();
        // Set through setFromMyHQ, which must be called before this method for the title bar to be
        // hidden here.
        if (mIsFromMyHQWithNoTitleBar) {
            incl_head_titlebar.setVisibility(View.GONE);
        }
        initViewColors();
        mflContent.addView(rootView);
    }

    //界面各控件的主题色
    private void initViewColors() {
        // 表头背景色
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.ll_header, "c_3_1");
        // Colors are looked up by theme key through PbThemeManager; onThemeChanged runs this
        // method again after a theme switch.
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_baojialeixing, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_biaodiname, "c_1_6");
        //底部标的背景颜色
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.llayout_biaodi_bottom, "c_4_4");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_zuixin, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_zhangdie, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_zhangdiefu, "c_1_6");
        //横屏底部标的
        PbThemeManager.getInstance()
                .setBackgroundColorByResIdWithPbColorId(rootView, R.id.llayout_biaodi_landscape_bottom, "c_4_4");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_land_biaodiname, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_land_zuixin, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_land_zhangdie, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_land_zhangdiefu, "c_1_6");
        // 认购
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.tv_rengou, "c_4_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_rengou, "c_1_4");
        // 月份
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.month_layout, "c_4_8");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.textview_month, "c_1_4");
        // 认沽
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.tv_rengu, "c_4_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_rengu, "c_1_4");
        //行权价
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.hv_head_left, "c_4_6");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.tv_toffer_xq_price, "c_4_8");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_toffer_xq_price, "c_1_4");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.hv_head_right, "c_4_7");
    }

    private TextView[] textview;
    private int[] sortFields = {29, 61, 62, 40, 42, 47, 41, 43, 35, 39, 63, 33, 26, 27, 28, 24, 23};
    private PopupWindow classifyWindow;
    private ListView lv_pop_item3;
    private ArrayList<String> strings3;
    private PopContentAdapter adapter3;
    private PbTListView lv_hotcontract;
    /**
     * Per-column sort states of the hot list. The values allow sortFieldById to step with a right
     * shift: SORT_NO 4 becomes SORT_UP 2, then SORT_DOWN 1, then SORT_DEF 0.
     */
    private int SORT_DEF = 0;
    private int SORT_UP = 2;
    private int SORT_DOWN = 1;
    private int SORT_NO = 4;
    private int[] titleWidth;
    /**
     * One state per sortable header; initHeadView resets every entry to SORT_DEF.
     */
    private int[] sort;

    /**
     * Finds which sortable header was clicked by resolving the IDs item2 to item19 by name and
     * comparing them with the clicked view's ID.
     */
    @Instrumented
    class OnNeedSortFieldClickListener implements View.OnClickListener {
        TextView[] mItems = new TextView[18];

        @Override
        public void onClick(View v) {
            MethodInfo.onClickEventEnter(v, PbQiQuanFragment.class);
            // Loop index i maps to the view item(i + 2) and to slot i of textview and sort.
            // Example: a click on item5 stops at i = 3 and sorts column 3.
            for (int i = 0; i < 18; i++) {
                String textViewId = String.format("item%d", i + 2);
                mItems[i] = (TextView) rootView.findViewById(mActivity.getResources().getIdentifier(textViewId, "id", mActivity.getPackageName()));
                if (v.getId() == mItems[i].getId()) {
                    sortFieldById(i, mItems[i]);
                    break;
                }
            }
            MethodInfo.onClickEventEnd();
        }
    }

    /**
     * Starts with an empty hotOptionList and drops the horizontal scroll views registered with the
     * base-class listener.
     */
    private void initHScollViewState() {
        hotOptionList = new ArrayList<>();
        if (mListener != null) {
            mListener.clearHScrollView();
        }
    }

    private PbCHScrollView header;
    private View headLayout;
    private ArrayList<PbStockRecord> hotOptionList; //热门期权排序用数据
    private ArrayList<PbStockRecord> hotOptionCurrentList; //热门期权显示数据
    private PbCustomOptionListAdapter adapter;

    /**
     * Sets up the hot-list header and, on the first call, the hot list itself. item1 is left
     * aligned; the 18 sortable headers are right aligned with a dropdown icon, and their sort
     * state is reset.
     */
    private void initHeadView() {
        header = (PbCHScrollView) rootView.findViewById(R.id.horizontalScrollView1);
        headLayout = rootView.findViewById(R.id.hv_head);
        int screenWidth = displayMetrics.widthPixels;
        TextView textView = (TextView) rootView.findViewById(R.id.item1);
        ViewGroup.LayoutParams lp = textView.getLayoutParams();
        // The first column is two sevenths of the screen, and every sortable header reuses that
        // width. Example: 1080 px gives 308 px.
        int itemWidth = lp.width = screenWidth * 2 / 7;
        textView.setLayoutParams(lp);
        textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        textview = new TextView[18];
        titleWidth = new int[18];
        sort = new int[18];
        // i runs from 1 to 18, filling textview[0..17] from item2..item19.
        for (int i = 1; i < 19; i++) {
            String textViewId = String.format("item%d", i + 1);
            TextView item = (TextView) headLayout.findViewById(getResources().getIdentifier(textViewId, "id", mActivity.getPackageName()));
            ViewGroup.LayoutParams titleLp = item.getLayoutParams();
            titleLp.width = itemWidth;
            item.setPadding(0, 0, 20, 0);
            item.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

            Drawable downDrawable = getActivity().getResources().getDrawable(R.drawable.pb_zx_img_xiala);
            downDrawable.setBounds(0, 0, downDrawable.getMinimumWidth(), downDrawable.getMinimumHeight());
            item.setCompoundDrawables(null, null, downDrawable, null);
            item.setLayoutParams(titleLp);
            sort[i - 1] = SORT_DEF;

            textview[i - 1] = item;
        }

        for (TextView textView1 : textview) {
            textView1.setOnClickListener(new OnNeedSortFieldClickListener());
        }
        // Registers the header with the base-class listener so that it scrolls with the hot-list
        // rows.
        mListener.addHScrollView(header);
        leftStartImg = (ImageView) rootView.findViewById(R.id.pb_qq_market_left_arrow);
        rightStartImg = (ImageView) rootView.findViewById(R.id.pb_qq_market_right_arrow);
        //初次进来，标题栏滚动条默认在最左侧
        leftStartImg.setVisibility(View.INVISIBLE);
        rightStartImg.setVisibility(View.VISIBLE);
        //热门期权列表
        if (lv_hotcontract == null) {
            lv_hotcontract = (PbTListView) rootView.findViewById(R.id.hotoption_listView1);
            // Long press on a hot-list row copies that contract into mSelectedQuickTradeCode and
            // opens the quick-trade menu, labelled add or delete according to self-stock
            // membership.
            lv_hotcontract.setOnItemLongClickListener((parent, view, position, id) -> {
                if (hotOptionCurrentList != null) {
                    if (hotOptionCurrentList.size() >= 1) {
                        // List positions are one ahead of hotOptionCurrentList indices, matching
                        // the i + 1 child offset in updateHVisibleItems, so the position is
                        // shifted back before the lookup.
                        position--;
                    }
                    if (position < 0 || position >= hotOptionCurrentList.size() || hotOptionCurrentList.get(position) == null) {
                        return true;
                    }
                    if (hotOptionCurrentList.get(position).ContractID == null) {
                        return true;
                    }
                }
                if (mSelectedQuickTradeCode == null) {
                    return true;
                }
                mSelectedQuickTradeCode.ContractID = hotOptionCurrentList.get(position).ContractID;
                mSelectedQuickTradeCode.ContractName = hotOptionCurrentList.get(position).ContractName;
                mSelectedQuickTradeCode.MarketID = hotOptionCurrentList.get(position).MarketID;
                mSelectedQuickTradeCode.GroupFlag = hotOptionCurrentList.get(position).GroupFlag;
                mSelectedQuickTradeCode.GroupOffset = hotOptionCurrentList.get(position).GroupOffset;
                if (quickTradeMenuWindow == null) {
                    quickTradeMenuWindow = new PbQuickTradeMenuWindow(mActivity, menuList);
                    quickTradeMenuWindow.setMenuClickCallback(this);
                }
                quickTradeMenuWindow.setOutsideTouchable(true);
                // isSelfStock records which label entry 0 shows, and onMenuItemClick reads it to
                // decide between deleting and adding.
                if (PbSelfStockManager.getInstance().isStockExist(mSelectedQuickTradeCode.ContractID, mSelectedQuickTradeCode.MarketID)) {
                    isSelfStock = true;
                    quickTradeMenuWindow.setMenuItemText(0, "删自选");
                } else {
                    isSelfStock = false;
                    quickTradeMenuWindow.setMenuItemText(0, "加自选");
                }
                int[] coordinate = new int[2];
                view.getLocationOnScreen(coordinate);
                int listViewY = coordinate[1];
                // Places the menu just above the pressed row: the row's screen top minus its
                // height, plus 5 px.
                quickTradeMenuWindow.showAtLocation(view, Gravity.TOP | Gravity.LEFT, 0, listViewY - view.getHeight() + 5);
                return true;
            });
            lv_hotcontract.setonRefreshListener(onRefreshListener);
            initHotAdapter();
        }
        updateHeadColor();
    }

    /**
     * The adapter holds the hotOptionCurrentList object itself, so clear and addAll in
     * querHQoption and updateOptionAdapter show up after notifyDataSetChanged. onThemeChanged
     * calls this method again to rebuild the adapter.
     */
    private void initHotAdapter() {
        if (hotOptionCurrentList == null) {
            hotOptionCurrentList = new ArrayList<>();
        }
        adapter = new PbCustomOptionListAdapter(mActivity, this, hotOptionCurrentList, headLayout);
        lv_hotcontract.setAdapter(adapter);
    }

    /**
     * Applies theme colors to the hot-list header only once the list exists, since headLayout is
     * assigned in initHeadView.
     */
    private void updateHeadColor() {
        if (lv_hotcontract != null) {
            PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.headOfOptionList, "c_4_4");
            PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.divider_item_rechao, "c_4_12");
            PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.item1, "c_1_7");
            for (int i = 1; i < 19; i++) {
                String textViewId = String.format("item%d", i + 1);
                TextView item = (TextView) headLayout.findViewById(getResources().getIdentifier(textViewId, "id", mActivity.getPackageName()));
                item.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
            }
        }
    }

    /**
     * Set by the pullableScrollView listener in initListeners and read by refreshPushData, which
     * skips row redraws while it is true.
     */
    private boolean isScrolling = false;

    // 快捷菜单
    private PbQuickTradeMenuWindow quickTradeMenuWindow;

    // 重置滑动位置
    public void resetPos() {
        leftHScrollView.resetToDefaultPos();
        rightHScrollView.resetToDefaultPos();
        leftHeadScrollView.resetToDefaultPos();
        rightHeadScrollView.resetToDefaultPos();
    }

    //仅刷新热门期权列表中可见的行
    final void updateHVisibleItems() {
        int start = Math.max(lv_hotcontract.getFirstVisiblePosition(), 0);
        int end = Math.min(start + lv_hotcontract.getChildCount(), hotOptionCurrentList.size());
        for (int i = start; i < end; i++) {
            PbStockRecord modRecord = hotOptionCurrentList.get(i);
            PbHQDataManager.getInstance().getHQData_QQ().getData(modRecord, modRecord.MarketID, modRecord.ContractID, true);
            if (modRecord.HQRecord == null || !modRecord.HQRecord.isbNewUpdated())
                continue;
            View rowview = lv_hotcontract.getChildAt(i + 1 - lv_hotcontract.getFirstVisiblePosition());
            adapter.getView(i, rowview, lv_hotcontract);
        }
    }

    /**
     * Reloads the 20 hot options into hotOptionList, which sorting reorders, and copies them into
     * the displayed list. This is also how a column returns to unsorted order.
     */
    private void querHQoption() {
        hotOptionCurrentList.clear();
        hotOptionList = PbHQDataManager.getInstance().getHQData_QQ().getHotOptionList(20);
        hotOptionCurrentList.addAll(hotOptionList);
        adapter.notifyDataSetChanged();
    }

    //用排序后的数据刷新显示
    private void updateOptionAdapter() {
        hotOptionCurrentList.clear();
        hotOptionCurrentList.addAll(hotOptionList);
        adapter.notifyDataSetChanged();
    }

    /**
     * Links a header scroll view to the hot list through the base-class listener. For observer
     * scroll views it also registers this fragment, which receives the edge callbacks that toggle
     * the arrows.
     */
    @Override
    public void addHViews(PbCHScrollView hScrollView) {
        mListener.addHViews(hScrollView, lv_hotcontract);
        if (hScrollView instanceof PbObserverCHScrollView) {
            PbObserverCHScrollView observerHscrollView = (PbObserverCHScrollView) hScrollView;
            observerHscrollView.setOnScrollStopListner(this);
        }
    }

    /**
     * The biaodi record, filled by searchBiaoDi or getBiaoDiData. Both offer adapters receive this
     * object in their constructors, so updates made in place reach them.
     */
    private PbStockRecord curcontractRecord = null;

    /**
     * Ensures the containers exist without replacing them, reloads biaodiList with its names,
     * picks the current contract and market, loads its months and searches the biaodi.
     */
    public int initViewData() {
        if (requestIds == null) {
            requestIds = new int[2];
        }

        if (hqModule == null) {
            hqModule = new PbModuleObject();
        }
        if (leftRecord == null) {
            leftRecord = new ArrayList<PbStockRecord>();
        }
        if (rightRecord == null) {
            rightRecord = new ArrayList<PbStockRecord>();
        }
        if (callData == null) {
            callData = new ArrayList<>();
        }
        if (putData == null) {
            putData = new ArrayList<>();
        }
        if (strings == null) {
            strings = new ArrayList<>();
        }
        if (biaodiTitileList == null) {
            biaodiTitileList = new ArrayList<>();
        }
        if (curcontractRecord == null) {
            curcontractRecord = new PbStockRecord();
        }

        //获取标的列表
        biaodiList = PbHQDataManager.getInstance().getHQData_QQ().getBiaoDiListWithDeal();
        // Names are copied in biaodiList order, so a popup row index is also a biaodiList index.
        int biaodiCount = biaodiList.size();
        biaodiTitileList.clear();
        for (int i = 0; i < biaodiCount; i++) {
            biaodiTitileList.add(biaodiList.get(i).ContractName);
        }

        //获取当前标的的信息
        if (biaoDiCurrentPostion >= 0 && biaoDiCurrentPostion < biaodiList.size()) {
            contractID = biaodiList.get(biaoDiCurrentPostion).ContractID;
            marketID = biaodiList.get(biaoDiCurrentPostion).MarketID;
        } else {
            contractID = "";
            marketID = 0;
        }

        //获取日期中的第一个日期
        timeList = getDateList(contractID, marketID);
        // A month chosen earlier is kept; only an unset selectDate takes the first month.
        if (!timeList.isEmpty() && selectDate <= 0) {
            selectDate = PbSTD.StringToInt(timeList.get(0));
        }
        // Returns 0 when the biaodi has an HQRecord after searchBiaoDi, otherwise -1.
        PbHQDataManager.getInstance().getHQData_QQ().searchBiaoDi(curcontractRecord, marketID, contractID);
        if (curcontractRecord != null && curcontractRecord.HQRecord != null) {
            return 0;
        } else {
            return -1;
        }
    }

    private ArrayList<PbQuickTradeMenuItem> menuList;
    private PbCodeInfo mSelectedQuickTradeCode;

    //初始化快捷菜单
    private void initMenuItems() {
        mSelectedQuickTradeCode = new PbCodeInfo();
        int compareLength = menuString.length < menuID.length ? menuString.length : menuID.length;
        PbQuickTradeMenuItem menuItem;
        menuList = new ArrayList<>(menuString.length);
        for (int i = 0; i < compareLength; i++) {
            menuItem = new PbQuickTradeMenuItem();
            menuItem.menuText = menuString[i];
            menuItem.menuBGId = PbContractDetailUtil.getKMKMPopItemResId();
            menuItem.menuId = menuID[i];
            menuItem.menuTextColor = mActivity.getResources().getColor(R.color.pb_color15);
            menuItem.menuTextSize = PbViewTools.px2dip(mActivity, mActivity.getResources().getDimension(R.dimen.pb_font_13));
            menuList.add(menuItem);
        }
        quickTradeMenuWindow = new PbQuickTradeMenuWindow(mActivity, menuList);
        quickTradeMenuWindow.setMenuClickCallback(this);
    }

    /**
     * Looks up the views and sets this fragment as their click listener, then builds the title,
     * header columns, lists and scroll listener. rebuildTitleViews must come before initListView
     * because it computes totalWidth, which initListView gives to the body scroll views.
     */
    private void initViewInstances() {
        // RotationObserver reads getContext() when it is constructed, so it is created here while
        // the fragment is attached.
        rotationObserver = new RotationObserver(new Handler());
        titleView = (RelativeLayout) rootView.findViewById(R.id.rl_t_view);
        rechaoLayout = (LinearLayout) rootView.findViewById(R.id.linear_rechao);
        tvBiaodiName = (TextView) rootView.findViewById(R.id.tv_biaodiname);
        tv_land_biaodiname = (TextView) rootView.findViewById(R.id.tv_land_biaodiname);
        tvMonth = (TextView) rootView.findViewById(R.id.textview_month);
        ivShaixuan = (ImageView) rootView.findViewById(R.id.tv_shaixuan);
        ivShaixuan.setOnClickListener(this);
        tvPriceType = (TextView) rootView.findViewById(R.id.tv_baojialeixing);

        tv_bottom_biaodiprice = (TextView) rootView.findViewById(R.id.tv_bottom_biaodiprice);
        tv_bottom_zhangdiefu = (TextView) rootView.findViewById(R.id.tv_bottom_zhangdiefu);
        tv_bottom_zhangdie = (TextView) rootView.findViewById(R.id.tv_bottom_zhangdie);

        tv_land_bottom_biaodiprice = (TextView) rootView.findViewById(R.id.tv_land_bottom_biaodiprice);
        tv_land_bottom_zhangdiefu = (TextView) rootView.findViewById(R.id.tv_land_bottom_zhangdiefu);
        tv_land_bottom_zhangdie = (TextView) rootView.findViewById(R.id.tv_land_bottom_zhangdie);

        biaodiLayout = (LinearLayout) rootView.findViewById(R.id.ll_biaodi);
        landbiaodiLayout = (LinearLayout) rootView.findViewById(R.id.ll_land_biaodi);
        biaodiLayout.setOnClickListener(this);
        landbiaodiLayout.setOnClickListener(this);

        monthLayout = (RelativeLayout) rootView.findViewById(R.id.month_layout);
        monthLayout.setOnClickListener(this);
        baojiaLayout = (RelativeLayout) rootView.findViewById(R.id.baojia_layout);
        baojiaLayout.setOnClickListener(this);
        rootView.findViewById(R.id.tv_toffer_xq_price).setOnClickListener(this);

        bottomLayout = (LinearLayout) rootView.findViewById(R.id.llayout_biaodi_bottom);
        landBottomLayout = (LinearLayout) rootView.findViewById(R.id.llayout_biaodi_landscape_bottom);
        header_layout = (LinearLayout) rootView.findViewById(R.id.ll_header);

        red_green_layout = (LinearLayout) rootView.findViewById(R.id.red_green_layout);
        leftHeadScrollView = (PbTHScrollViewNoDispatch) rootView.findViewById(R.id.hscrollview_left_head);
        rightHeadScrollView = (PbTHScrollViewNoDispatch) rootView.findViewById(R.id.hscrollview_right_head);

        pullToRefreshLayout = (PbPullToRefreshLayout) rootView.findViewById(R.id.refresh_view);
        pullToRefreshLayout.setOnRefreshListener(new PbMyListener());
        pullableScrollView = (PbPbPullableScrollView) rootView.findViewById(R.id.scrollLayout);

        initTitleView();
        rebuildTitleViews();
        initListView();
        initListeners();
    }

    /**
     * Tracks whether the page is in sustained vertical scrolling, which refreshPushData checks
     * before redrawing rows.
     */
    private void initListeners() {
        pullableScrollView.setCustomScrollListener(new PbPbPullableScrollView.OnScrollListener() {
            //连续滚动次数
            int stableScrollCount = 0;

            @Override
            public void onScroll(int scrollY) {
                if (scrollY > 0) {
                    // Example: the fourth onScroll call with scrollY above 0 sets isScrolling. The
                    // count is cleared only in onStop, which also clears the flag.
                    stableScrollCount++;
                }
                if (stableScrollCount > 3) {
                    isScrolling = true;
                } else {
                    isScrolling = false;
                }
            }

            @Override
            public void onStop(int scrollY) {
                stableScrollCount = 0;
                isScrolling = false;
            }
        });

    }

    //更新标的名称和月份
    private void initTitleView() {
        //默认标的的显示
        if (biaodiList.isEmpty()) {
            // With no biaodi, both name views show --. Otherwise they show the name at
            // biaoDiCurrentPostion.
            tvBiaodiName.setText("--");
            tv_land_biaodiname.setText("--");
        } else {
            tvBiaodiName.setText(biaodiList.get(biaoDiCurrentPostion).ContractName);
            tv_land_biaodiname.setText(biaodiList.get(biaoDiCurrentPostion).ContractName);
        }

        //默认月份的显示
        String timeStr = PbSTD.IntToString(selectDate);
        // The month label keeps the last two digits of selectDate and parses them as an int, which
        // drops a leading zero. A value ending in 06 shows 6月, and an unset 0 shows 0月.
        if (timeStr.length() >= 2) {
            timeStr = timeStr.substring(timeStr.length() - 2);
        }
        tvMonth.setText(String.format("%d月", PbSTD.StringToInt(timeStr)));
    }

    /**
     * Builds one header cell for titleList[index], single line and centered, in the theme font
     * size.
     */
    private TextView createColumnViews(int index, int screenWidth) {
        TextView text = new TextView(mActivity);
        LinearLayout.LayoutParams textLayout = new LinearLayout.LayoutParams(PbViewTools.dip2px(mActivity, 100.0F), LinearLayout.LayoutParams.MATCH_PARENT);
        // Example on a 1080 px screen with columnCount 5: indices 0 to 3 get 216 px, and index 4
        // and above get 270 px.
        if (index >= 4) {
            textLayout.width = screenWidth / (columnCount - 1);
        } else {
            textLayout.width = screenWidth / columnCount;
        }
        text.setSingleLine(true);
        text.setGravity(Gravity.CENTER);
        text.setTextColor(mActivity.getResources().getColor(R.color.pb_color15));
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) mActivity.getResources().getDimension(R.dimen.pb_xxh_font33));
        text.setLayoutParams(textLayout);
        // A title without a name yields an empty cell that still keeps its width.
        if (titleList.get(index).name == null || titleList.get(index).name.isEmpty()) {
            return text;
        }
        text.setText(titleList.get(index).name);
        return text;
    }

    /**
     * 配置中的表头与当前表头是否不同
     */
    private boolean isTitleChanged() {
        ArrayList<PbMyTitleSetting> guqiTitleSetting = PbGlobalData.getInstance().getQQTitleSettingArray_DZ();
        // A null titleList, a size difference or any pair that isEQuqla rejects counts as a
        // change.
        if (titleList == null || titleList.size() != guqiTitleSetting.size()) {
            return true;
        }
        for (int i = 0; i < guqiTitleSetting.size(); i++) {
            if (!guqiTitleSetting.get(i).isEQuqla(titleList.get(i))) {
                return true;
            }
        }
        return false;
    }

    private int totalWidth = 0;

    /**
     * 配置表头的设置
     */
    private void rebuildTitleViews() {
        // Reloads titleList and rebuilds both header rows. totalWidth is the width given to all
        // four scroll views. Example on 1080 px: a column is 1080 / 5 + 1 = 217 and a wider one
        // 1080 / 4 + 1 = 271. Three titles give 651, doubled to 1302; six titles give 4 * 6 * 217
        // + 2 * 271 = 5750, doubled to 11500.
        columnCount = 5;
        //重构titleList
        if (titleList != null) {
            titleList.clear();
        }
        titleList = PbGlobalData.getInstance().getQQTitleSettingArray_DZ();
        DisplayMetrics dm = PbViewTools.getScreenSize(mActivity);
        int screenWidth = dm.widthPixels;
        int titleCount = titleList.size();
        int visibleColumnCount = 4;

        if (titleCount < visibleColumnCount) {
            totalWidth = (screenWidth / columnCount + 1) * titleCount;
        } else {
            totalWidth = visibleColumnCount * titleCount * (screenWidth / columnCount + 1)
                    + (titleCount - visibleColumnCount) * (screenWidth / (columnCount - 1) + 1);
        }
        totalWidth *= 2;

        //左
        LinearLayout left_headLayout = (LinearLayout) leftHeadScrollView.findViewById(R.id.hv_head_left);
        left_headLayout.removeAllViews();
        TextView leftTextView;

        // The left header adds titles from last to first, so the call side mirrors the put side
        // around the strike column; setLeftToRight(false) below is set to match.
        for (int i = 0; i < titleCount; i++) {
            leftTextView = createColumnViews(titleCount - 1 - i, screenWidth);
            leftTextView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_4"));
            left_headLayout.addView(leftTextView);
        }

        //右
        LinearLayout right_headLayout = (LinearLayout) rightHeadScrollView.findViewById(R.id.hv_head_right);
        right_headLayout.removeAllViews();
        TextView rightTextView;
        for (int i = 0; i < titleCount; i++) {
            rightTextView = createColumnViews(i, screenWidth);
            rightTextView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_4"));
            right_headLayout.addView(rightTextView);
        }

        ViewGroup.LayoutParams lp;
        //左部分
        ViewGroup scrollLeftView = (ViewGroup) rootView.findViewById(R.id.hscrollview_left);
        lp = scrollLeftView.getLayoutParams();
        // Each side pane is two column widths and the strike pane one. Example on 1080 px: 216 * 2
        // = 432 px per side and 216 px in the center.
        lp.width = screenWidth / columnCount * (columnCount / 2);
        scrollLeftView.setLayoutParams(lp);

        //中间部分
        ViewGroup scrollCenterView = (ViewGroup) rootView.findViewById(R.id.hscrollview_center);
        lp = scrollCenterView.getLayoutParams();
        lp.width = screenWidth / columnCount;
        scrollCenterView.setLayoutParams(lp);

        //右部分
        ViewGroup scrollRightView = (ViewGroup) rootView.findViewById(R.id.hscrollview_right);
        lp = scrollRightView.getLayoutParams();
        lp.width = screenWidth / columnCount * (columnCount / 2);
        scrollRightView.setLayoutParams(lp);

        leftHeadScrollView.setLeftToRight(false);
        rightHeadScrollView.setLeftToRight(true);
        leftHeadScrollView.setWidth(totalWidth);
        rightHeadScrollView.setWidth(totalWidth);
    }

    private boolean isSelfStock = false;

    /**
     * Opens the detail page for a row of the given side list.
     */
    private void onListItemSelected(ArrayList<PbStockRecord> dataArray, int position) {
        // Taps within one second of the previous tap are ignored.
        if (checkFastOnclick(1000L)) {
            return;
        }

        PbLog.d("onclick", " on click item. position:" + position);

        PbStockRecord stockRecord = dataArray.get(position);
        // Rows without a market or contract open nothing.
        if (stockRecord.MarketID == 0 || TextUtils.isEmpty(stockRecord.ContractID)) return;
        // The whole side list is copied into mCurrentStockArray, and stockindex carries the
        // pressed index, so the detail page receives both the list and the position in it.
        PbGlobalData.getInstance().mCurrentStockArray.clear();
        ArrayList<PbNameTableItem> arrayList = new ArrayList<>();
        for (int a = 0; a < dataArray.size(); a++) {
            PbStockRecord record = dataArray.get(a);
            PbNameTableItem recordItem = new PbNameTableItem();
            recordItem.MarketID = record.MarketID;
            recordItem.ContractID = record.ContractID;
            recordItem.GroupFlag = record.GroupFlag;
            arrayList.add(recordItem);
        }
        PbGlobalData.getInstance().mCurrentStockArray.addAll(arrayList);
        Intent intent = new Intent();
        intent.putExtra("market", stockRecord.MarketID);
        intent.putExtra("code", stockRecord.ContractID);
        intent.putExtra("groupflag", stockRecord.GroupFlag);
        intent.putExtra("stockindex", position);
        PbUICommand command;
        command = new PbUICommand(PbUIPageDef.PBPAGE_ID_STOCK_DETAIL, mActivity, intent, false);
        PbUIManager.getInstance().execUICommand(command);
    }

    void onLeftItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Click on a call row; ignored when leftRecord has no rows or leftListView.mbNegation is
        // set.
        if (leftRecord != null && !leftRecord.isEmpty() && !leftListView.mbNegation) {
            onListItemSelected(leftRecord, position);
        }
    }

    void onRightItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (rightRecord == null || rightRecord.isEmpty() || rightListView.mbNegation) return;
        onListItemSelected(rightRecord, position);
    }

    /**
     * Wires the three lists and their adapters. refreshVisibleState may run it again after a title
     * change: the views are found only once, but the adapters are rebuilt with the current
     * columnCount and the scroll widths are reset to the new totalWidth.
     */
    private void initListView() {
        //认购数据
        if (leftListView == null) {
            leftListView = (PbTXBJTListView) rootView.findViewById(R.id.listView_left);
        }
        leftListView.setOnItemClickListener(this::onLeftItemClick);
        // On left long press, when there are no rows or mbNegation is set, it returns false and
        // does not consume the event. Otherwise it copies the row into mSelectedQuickTradeCode and
        // opens the quick-trade menu labelled add or delete.
        leftListView.setOnItemLongClickListener((parent, view, position, id) -> {
            if (leftRecord == null || leftRecord.isEmpty() || leftListView.mbNegation) return false;
            if (position < 0 || leftRecord.get(position) == null) {
                return true;
            }
            if (mSelectedQuickTradeCode == null) {
                return true;
            }
            // A NullPointerException while copying fields ends the press without showing the menu.
            try {
                mSelectedQuickTradeCode.ContractID = leftRecord.get(position).ContractID;
                mSelectedQuickTradeCode.ContractName = leftRecord.get(position).ContractName;
                mSelectedQuickTradeCode.MarketID = leftRecord.get(position).MarketID;
                mSelectedQuickTradeCode.GroupFlag = leftRecord.get(position).GroupFlag;
                mSelectedQuickTradeCode.GroupOffset = leftRecord.get(position).GroupOffset;
            } catch (NullPointerException e) {
                return true;
            }
            //弹出菜单进行长按事件的处理
            if (quickTradeMenuWindow == null) {
                quickTradeMenuWindow = new PbQuickTradeMenuWindow(mActivity, menuList);
                quickTradeMenuWindow.setMenuClickCallback(this);
            }
            quickTradeMenuWindow.setOutsideTouchable(true);
            if (PbSelfStockManager.getInstance().isStockExist(mSelectedQuickTradeCode.ContractID, mSelectedQuickTradeCode.MarketID)) {
                isSelfStock = true;
                quickTradeMenuWindow.setMenuItemText(0, "删自选");
            } else {
                isSelfStock = false;
                quickTradeMenuWindow.setMenuItemText(0, "加自选");
            }

            int[] coordinate = new int[2];
            view.getLocationOnScreen(coordinate);
            int listViewY = coordinate[1];
            quickTradeMenuWindow.showAtLocation(view, Gravity.TOP | Gravity.LEFT, 0, listViewY - view.getHeight(), true);

            return true;
        });
        // Each side list shows columnCount / 2 columns on screen. The left list gets
        // setLeftToRight(false) to match its reversed header.
        leftListView.setScreenItemNum(columnCount / 2);
        leftListView.setLeftToRight(false);
        // The adapters get the same leftRecord, rightRecord and curcontractRecord objects that
        // spawnPricePosition and searchBiaoDi refill, so new data shows after
        // notifyDataSetChanged.
        leftAdapter = new PbTOfferListAdapter2(mActivity.getApplicationContext(), screenWidth,
                leftRecord, true, columnCount, true, curcontractRecord);
        leftListView.setAdapter(leftAdapter);
        leftListView.setDivider(new ColorDrawable(PbThemeManager.getInstance().getColorById("c_4_13")));
        leftListView.setDividerHeight(1); //设置分割线高度

        //认沽的数据
        if (rightListView == null) {
            rightListView = (PbTXBJTListView) rootView.findViewById(R.id.listView_right);
        }
        rightListView.setOnItemClickListener(this::onRightItemClick);
        // Same as the left handler, except that it also consumes the event when there are no rows
        // or mbNegation is set.
        rightListView.setOnItemLongClickListener((parent, view, position, id) -> {
            if (rightRecord == null || rightRecord.isEmpty() || rightListView.mbNegation) return true;
            if (rightRecord != null && (position < 0 || rightRecord.get(position) == null)) {
                return true;
            }

            if (mSelectedQuickTradeCode == null) {
                return true;
            }

            try {
                mSelectedQuickTradeCode.ContractID = rightRecord.get(position).ContractID;
                mSelectedQuickTradeCode.ContractName = rightRecord.get(position).ContractName;
                mSelectedQuickTradeCode.MarketID = rightRecord.get(position).MarketID;
                mSelectedQuickTradeCode.GroupFlag = rightRecord.get(position).GroupFlag;
                mSelectedQuickTradeCode.GroupOffset = rightRecord.get(position).GroupOffset;
            } catch (NullPointerException e) {
                return true;
            }
            //弹出菜单进行长按事件的处理
            if (quickTradeMenuWindow == null) {
                quickTradeMenuWindow = new PbQuickTradeMenuWindow(mActivity, menuList);
                quickTradeMenuWindow.setMenuClickCallback(this);
            }
            quickTradeMenuWindow.setOutsideTouchable(true);
            if (PbSelfStockManager.getInstance().isStockExist(mSelectedQuickTradeCode.ContractID, mSelectedQuickTradeCode.MarketID)) {
                isSelfStock = true;
                quickTradeMenuWindow.setMenuItemText(0, "删自选");
            } else {
                isSelfStock = false;
                quickTradeMenuWindow.setMenuItemText(0, "加自选");
            }

            int[] coordinate = new int[2];
            view.getLocationOnScreen(coordinate);
            int listViewY = coordinate[1];
            quickTradeMenuWindow.showAtLocation(view, Gravity.TOP | Gravity.LEFT, 0, listViewY - view.getHeight(), false);

            return true;
        });
        rightListView.setScreenItemNum(columnCount / 2);
        rightListView.setLeftToRight(true);
        rightAdapter = new PbTOfferListAdapter2(mActivity.getApplicationContext(), screenWidth,
                rightRecord, false, columnCount, true, curcontractRecord);
        rightListView.setAdapter(rightAdapter);
        rightListView.setDivider(new ColorDrawable(PbThemeManager.getInstance().getColorById("c_4_13")));
        rightListView.setDividerHeight(1); //设置分割线高度
        //中间的行权价数据
        if (centerListView == null) {
            centerListView = (PbTXBJTListView) rootView.findViewById(R.id.listView_center);
        }
        // The center adapter shares strings, which holds one strike label per row.
        centerAdapter = new PbTOfferMiddleListAdapter(mActivity.getApplicationContext(), strings);
        centerListView.setAdapter(centerAdapter);
        centerListView.setDivider(new ColorDrawable(PbThemeManager.getInstance().getColorById("c_4_13")));
        centerListView.setDividerHeight(1); //设置分割线高度

        // Scroll views are looked up once and take their list heads from the lists. Their widths
        // are reset on every call because rebuildTitleViews may have changed totalWidth.
        if (leftHScrollView == null) {
            leftHScrollView = (PbTHScrollView) rootView.findViewById(R.id.hscrollview_left);
            leftHScrollView.mListHead = leftListView.mListHead;
        }

        if (rightHScrollView == null) {
            rightHScrollView = (PbTHScrollView) rootView.findViewById(R.id.hscrollview_right);
            rightHScrollView.mListHead = rightListView.mListHead;
        }

        rightHScrollView.setWidth(totalWidth);
        leftHScrollView.setWidth(totalWidth);
    }


    /**
     * Switches the header and bottom bars between portrait and landscape and keeps the inherited
     * title bar hidden in both. Any open quick-trade menu is closed first.
     */
    public void setWDHQHead(boolean isPortrait) {
        if (quickTradeMenuWindow != null && quickTradeMenuWindow.isShowing()) {
            quickTradeMenuWindow.dismiss();
        }

        if (isPortrait) { // 竖屏
            header_layout.setVisibility(View.VISIBLE);
            incl_head_titlebar.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.VISIBLE);
            landBottomLayout.setVisibility(View.GONE);
        } else { // 横屏
            header_layout.setVisibility(View.GONE);
            incl_head_titlebar.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
            landBottomLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Like setWDHQHead, but the title bar stays visible in portrait, and an open biaodi or month
     * popup is also dismissed.
     */
    public void setHeadBarVisbile(boolean isPortrait) {
        if (quickTradeMenuWindow != null && quickTradeMenuWindow.isShowing()) {
            quickTradeMenuWindow.dismiss();
        }
        if (isPortrait) { // 竖屏
            header_layout.setVisibility(View.VISIBLE);
            incl_head_titlebar.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
            landBottomLayout.setVisibility(View.GONE);
        } else { // 横屏
            header_layout.setVisibility(View.GONE);
            incl_head_titlebar.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
            landBottomLayout.setVisibility(View.VISIBLE);
        }
        if (classifyWindow != null) {
            classifyWindow.dismiss();
        }
    }

    /**
     * Subscribes the displayed hot options together with their biaodi codes and stores the result
     * in requestIds[1]. Rows without an HQRecord are left out.
     */
    private void requestHotOptionList() {
        ArrayList<PbCodeInfo> optionlist = new ArrayList<>();
        //期权
        for (int a = 0; a < hotOptionCurrentList.size(); a++) {
            if (hotOptionCurrentList.get(a).HQRecord == null) continue;
            PbCodeInfo code = new PbCodeInfo(hotOptionCurrentList.get(a).HQRecord.MarketID, hotOptionCurrentList.get(a).HQRecord.ContractID, hotOptionCurrentList.get(a).GroupFlag, hotOptionCurrentList.get(a).ContractName);
            optionlist.add(code);
        }
        //期权对应的标的
        ArrayList<PbCodeInfo> stockList = PbHQDataManager.getInstance().getHQData_QQ().getStockListByOptionList(optionlist);
        optionlist.addAll(stockList);
        PbJSONArray jCodes = new PbJSONArray();
        for (int a = 0; a < optionlist.size(); a++) {
            PbCodeInfo code = optionlist.get(a);
            PbJSONObject jRecord = new PbJSONObject();
            // Each code becomes a JSON object with the market under key 2 and the contract under
            // key 3. The array goes under key 1 and the field list from getSubscribFields under
            // key 5.
            jRecord.put("2", PbSTD.IntToString(code.MarketID), false);
            jRecord.put("3", code.ContractID, false);
            jCodes.add(jRecord.getString());
        }

        PbJSONObject requestJson = new PbJSONObject();
        requestJson.put("1", jCodes.getString(), true);
        requestJson.put("5", getSubscribFields(), true);
        String strParam = requestJson.toJSONString();
        //发起订阅
        if (hqModule == null) {
            hqModule = new PbModuleObject();
        }
        if (hqModule.mModuleObj == null) {
            PbPlatMainController.getInstance().queryModule("PbModuleHQ", 0, hqModule);
        }
        // Without the PbModuleHQ module no subscription is sent, and requestIds[1] keeps its old
        // value.
        if (hqModule.mModuleObj == null) return;
        requestIds[1] = ((PbHQService) hqModule.mModuleObj).HQSubscribe(PbUIPageDef.PBPAGE_ID_HQ_OPTION, PbUIPageDef.PBPAGE_ID_HQ_OPTION, 0, strParam);

        if (requestIds[1] < 0) {
            PbLog.e(TAG, "HQSubscribe Errorcode=" + requestIds[1]);
        }
    }

    //订阅字段
    private String getSubscribFields() {
        if (titleList == null) {
            titleList = PbGlobalData.getInstance().getQHQQTitleSettingArray_DZ();
        }
        ArrayList<String> fieldIds = new ArrayList<>();
        for (PbMyTitleSetting setting : titleList) {
            fieldIds.add(setting.id);
        }
        return PbViewTools.getHQSubscribeFieldNoArray(fieldIds);
    }

    public void setFromMyHQ(boolean fromMyHQ) {
        mIsFromMyHQWithNoTitleBar = fromMyHQ;
    }

    public void hideViews() {
        if (incl_head_titlebar != null) {
            incl_head_titlebar.setVisibility(View.GONE);
        }
    }

    /**
     * Defers the view update by 500 ms through a new Handler. When the task runs, it returns if
     * the fragment is hidden, forces portrait if the fragment is detached, and otherwise refreshes
     * the visible mode and re-applies the rotation rules.
     */
    @Override
    public void onResume() {
        super.onResume();
        // The activity is captured now, so the delayed task uses it even if the fragment has since
        // been detached.
        FragmentActivity actitity = getActivity();

        Handler handler = new Handler();
        handler.postDelayed(() -> {
            //碎片隐藏时不处理
            if (isHidden()) {
                return;
            }
            //碎片没有依附在Activity时竖屏显示
            if (getContext() == null || !isAdded()) {
                actitity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                return;
            }

            // In landscape, the window goes fullscreen and immersive, and llayout_main gets a
            // negative top margin equal to the bottom biaodi bar height. onConfigurationChanged
            // resets that margin to 0 when the screen is back in portrait.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                WindowManager.LayoutParams attrs = actitity.getWindow().getAttributes();
                attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                actitity.getWindow().setAttributes(attrs);
                actitity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                View currentView = actitity.findViewById(R.id.llayout_main);
                int flag = View.SYSTEM_UI_FLAG_IMMERSIVE
                        | View.SYSTEM_UI_FLAG_FULLSCREEN //隐藏状态栏
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION; //隐藏导航栏
                currentView.setSystemUiVisibility(flag);

                //上移底部标的栏的高度
                RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) currentView.getLayoutParams();
                int bottomMargin = (int) getResources().getDimension(R.dimen.pb_hq_t_bottom_biaodi_height);
                rl.setMargins(0, -bottomMargin, 0, 0);
                currentView.setLayoutParams(rl);
            }
            refreshVisibleState();
            // Rotation follows the settings only while this fragment is the activity's
            // mHQFragment.
            if (((PbBaseMainActivity) actitity).mHQFragment instanceof PbQiQuanFragment) {
                rotationObserver.register();
                applyOrientation();
            }
        }, 500L);

    }

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy so that setting changes no longer reach
        // applyOrientation.
        rotationObserver.unregister();
        super.onDestroy();
    }

    /**
     * Sets the requested orientation from the mode, visibility and the system auto-rotate setting.
     * Visible hot list: portrait, left unchanged by the second block. Visible T-shaped lists:
     * SENSOR with auto-rotate on, SENSOR then NOSENSOR with it off. Hidden: portrait first, then
     * SENSOR or NOSENSOR by the same setting.
     */
    private void applyOrientation() {
        if (optionStatus != VIEWMODE_OPTION && !isHidden()) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        } else {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        if (isScreenAutoRotate(getContext())) {
            if (optionStatus == VIEWMODE_LINE || isHidden()) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
        } else if (optionStatus == VIEWMODE_LINE || isHidden()) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        }
    }

    /**
     * Brings the visible mode up to date. The hot list is recopied, resubscribed and given its
     * scroll listener; the T-shaped lists get scroll links, horizontal listeners, reloaded rows
     * and vertical listeners.
     */
    private void refreshVisibleState() {
        // A changed title setting rebuilds the headers and adapters even while hidden, so the next
        // show uses the new columns.
        if (isTitleChanged()) {
            rebuildTitleViews();
            initListView();
        }
        if (isHidden()) return;

        //热门期权
        if (optionStatus == VIEWMODE_OPTION) {
            updateOptionAdapter();
            requestHotOptionList();
            initHotListListener();
        } else { //T型报价
            initScrollRelation();
            initScrollView();
            selectorPrice();
            initListListener();
        }
        if (PbStartupDataQuery.getInstance().checkHQQueryingForOption()) return;
    }

    /**
     * Refreshes on every visibility change and re-applies the rotation rules when this fragment is
     * the activity's mHQFragment.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        refreshVisibleState();
        if (((PbBaseMainActivity) getActivity()).mHQFragment instanceof PbQiQuanFragment) {
            rotationObserver.register();
            applyOrientation();
        }
        // Runs after applyOrientation, so a hidden fragment ends in portrait whatever
        // applyOrientation requested.
        if (hidden) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * 按当前标的和月份加载期权列表并刷新
     */
    private void selectorPrice() {
        // A missing biaodi list or marketID 0 triggers a reload of biaodi, months and title before
        // loading.
        if (biaodiList.size() == 0 || marketID == 0) {
            initViewData();
            initTitleView();
        }

        // With no months or a stale month index, the method returns without touching the lists.
        // Example: an empty timeList with index 0 returns, since 0 >= 0.
        if (timeCurrentPostion >= timeList.size()) return;

        //此标的合约排序之前的认购\认沽数据
        callData.clear();
        callData = PbHQDataManager.getInstance().getHQData_QQ().getOptionList(contractID, marketID, selectDate, (byte) 0);
        putData.clear();
        putData = PbHQDataManager.getInstance().getHQData_QQ().getOptionList(contractID, marketID, selectDate, (byte) 1);

        // The rows are rebuilt first; then the focus is applied with a height refresh; then scroll
        // position, bottom bar and subscription follow.
        int targetPos = spawnPricePosition();
        applyPosition(targetPos, true);
        refreshAfterScrollReset(targetPos);
    }

    @Override
    public void onAllDataReturned() {
        selectorPrice();
    }

    @Override
    public void requestHqPush() {
        if (!PbStartupDataQuery.getInstance().checkHQQueryingForOption()) {
            mHandler.postDelayed(() -> requestHq(), 12000L);
        } else {
            requestHq();
        }
    }

    /**
     * Re-subscribes for whichever mode is showing.
     */
    public void requestHq() {
        if (optionStatus == VIEWMODE_OPTION) {
            requestHotOptionList();
        } else {
            subscribQuery();
        }
    }

    /**
     * 生成左右列表数据并返回与标的现价最接近的行权价位置
     */
    private int spawnPricePosition() {
        // Fills leftRecord, rightRecord and strings from callData and putData and returns the
        // index of the strike nearest the biaodi price. The longer side drives the build: it is
        // loaded, sorted with PriceComparator and labelled, and the other side is matched row by
        // row to it.
        leftRecord.clear();
        rightRecord.clear();
        strings.clear();

        int minSubscript = -1;
        float minVal = -1.0F;

        int leftSize = callData.size();
        int rightSize = putData.size();

        // On a tie the call side drives. Example: calls at strikes 2.5, 2.6, 2.7 and puts at 2.6,
        // 2.7 take this branch.
        if (leftSize >= rightSize) {
            //认购中的数据
            for (int i = 0; i < callData.size(); i++) {
                PbCodeInfo rightData1 = callData.get(i);
                PbStockRecord record1 = new PbStockRecord();
                PbHQDataManager.getInstance().getHQData_QQ().getData(record1, rightData1.MarketID, rightData1.ContractID, false);
                leftRecord.add(record1);
            }
            //排序
            Collections.sort(leftRecord, new PriceComparator());
            // The reference is the biaodi price from getPriceByFieldNo(5, curcontractRecord), and
            // minVal -1 marks that no candidate has been found yet. Example: a price of 2.64
            // against strikes 2.5, 2.6, 2.7 gives gaps 0.14, 0.04, 0.06, so index 1 is returned.
            float currentPrice1 = PbViewTools.getPriceByFieldNo(5, curcontractRecord);
            StringBuilder strBuilder = new StringBuilder();
            for (int i = 0; i < leftRecord.size(); i++) {
                PbStockRecord record1 = leftRecord.get(i);
                float absFile1 = Math.abs(record1.OptionRecord.StrikePrice - currentPrice1);
                if (minVal < 0.0F || absFile1 < minVal) {
                    minVal = absFile1;
                    minSubscript = i;
                }
                // The builder is reused for every row. Each center label is the field-307 text
                // followed by distinguishStockName of the field-22 text.
                strBuilder.delete(0, strBuilder.length());
                String string1 = PbViewTools.getStringByFieldID(record1, 22);
                strBuilder.append(PbViewTools.getStringByFieldID(record1, 307, curcontractRecord));
                strBuilder.append(PbDataTools.distinguishStockName(string1));
                strings.add(strBuilder.toString());
            }

            ArrayList<PbStockRecord> othersRecord1 = new ArrayList<>();
            //认沽中的数据
            for (int i = 0; i < putData.size(); i++) {
                PbCodeInfo rightData = putData.get(i);
                PbStockRecord record = new PbStockRecord();
                PbHQDataManager.getInstance().getHQData_QQ().getData(record, rightData.MarketID, rightData.ContractID, false);
                othersRecord1.add(record);
            }
            //按行权价对位匹配，无匹配项时补空记录
            for (int i = 0; i < leftRecord.size(); i++) {
                for (int j = 0; j < othersRecord1.size(); j++) {
                    PbStockRecord record1 = othersRecord1.get(j);
                    if (record1.OptionRecord.StrikePrice == leftRecord.get(i).OptionRecord.StrikePrice && record1.OptionRecord.StrikeUnit == leftRecord.get(i).OptionRecord.StrikeUnit) {
                        rightRecord.add(record1);
                        break;
                    }
                    if (j == othersRecord1.size() - 1) {
                        PbStockRecord otherStockRecord1 = new PbStockRecord();
                        rightRecord.add(otherStockRecord1);
                    }
                }
            }

            othersRecord1.clear();
        } else {
            //认沽的数据
            for (int i = 0; i < putData.size(); i++) {
                PbCodeInfo rightData = putData.get(i);
                PbStockRecord record = new PbStockRecord();
                PbHQDataManager.getInstance().getHQData_QQ().getData(record, rightData.MarketID, rightData.ContractID, false);
                rightRecord.add(record);
            }

            //排序
            Collections.sort(rightRecord, new PriceComparator());
            float currentPrice = PbViewTools.getPriceByFieldNo(5, curcontractRecord);
            for (int i = 0; i < rightRecord.size(); i++) {
                PbStockRecord record = rightRecord.get(i);
                float absFile = Math.abs(record.OptionRecord.StrikePrice - currentPrice);

                if (minVal < 0.0F || absFile < minVal) {
                    minVal = absFile;
                    minSubscript = i;
                }
                String contName = PbDataTools.distinguishStockName(PbViewTools.getStringByFieldID(record, 22));
                String timeRemaining = PbViewTools.getStringByFieldID(record, 307, curcontractRecord);
                strings.add(timeRemaining + contName);
            }
            ArrayList<PbStockRecord> othersRecord = new ArrayList<>();
            //认购中的数据
            for (int i = 0; i < callData.size(); i++) {
                PbCodeInfo rightData = callData.get(i);
                PbStockRecord record = new PbStockRecord();
                PbHQDataManager.getInstance().getHQData_QQ().getData(record, rightData.MarketID, rightData.ContractID, false);
                othersRecord.add(record);
            }
            //按行权价对位匹配，无匹配项时补空记录
            for (int i = 0; i < rightRecord.size(); i++) {
                for (int j = 0; j < othersRecord.size(); j++) {
                    PbStockRecord otherStockRecord = othersRecord.get(j);
                    if (otherStockRecord.OptionRecord.StrikePrice == rightRecord.get(i).OptionRecord.StrikePrice && otherStockRecord.OptionRecord.StrikeUnit == rightRecord.get(i).OptionRecord.StrikeUnit) {
                        leftRecord.add(otherStockRecord);
                        break;
                    }
                    if (j == othersRecord.size() - 1) {
                        PbStockRecord otherStockRecord1 = new PbStockRecord();
                        leftRecord.add(otherStockRecord1);
                    }
                }
            }
            othersRecord.clear();
        }
        // Index into the sorted driving list, or -1 when that list is empty.
        return minSubscript;
    }

    /**
     * Sorts records with Multiplier 10000 ahead of all others, then orders each group by
     * StrikePrice ascending. Example: a record with Multiplier 10000 at strike 3.0 comes before
     * one with any other multiplier at 2.5.
     */
    static class PriceComparator implements Comparator {

        @Override
        public int compare(Object o1, Object o2) {
            PbStockRecord record1 = (PbStockRecord) o1;
            PbStockRecord record2 = (PbStockRecord) o2;
            if (record1.Multiplier == 10000 && record2.Multiplier != 10000) {
                return -1;
            } else if (record1.Multiplier != 10000 && record2.Multiplier == 10000) {
                return 1;
            } else if ((record1.Multiplier == 10000 && record2.Multiplier == 10000)
                    || (record1.Multiplier != 10000 && record2.Multiplier != 10000)) {
                float strikePrice1 = record1.OptionRecord.StrikePrice;
                float strikePrice2 = record2.OptionRecord.StrikePrice;
                return Float.compare(strikePrice1, strikePrice2);
            }

            return 0;

        }
    }

    //底部标的行情
    private void updateTitleString() {
        // Needs the biaodi's HQRecord; without it, both bars keep their previous text.
        if (curcontractRecord == null || curcontractRecord.HQRecord == null) {
            return;
        }

        // The portrait and landscape bars receive the same three texts, from fields 5, 32 and 24.
        String bottomBiaodiPrice = PbViewTools.getStringByFieldID(curcontractRecord, 5);
        String bottomZhangdie = PbViewTools.getStringByFieldID(curcontractRecord, 32);
        String bottomZhandiefu = PbViewTools.getStringByFieldID(curcontractRecord, 24);
        tv_bottom_biaodiprice.setText(bottomBiaodiPrice);
        tv_bottom_zhangdie.setText(bottomZhangdie);
        tv_bottom_zhangdiefu.setText(bottomZhandiefu);

        tv_land_bottom_biaodiprice.setText(bottomBiaodiPrice);
        tv_land_bottom_zhangdie.setText(bottomZhangdie);
        tv_land_bottom_zhangdiefu.setText(bottomZhandiefu);

        int color = PbViewTools.getColorByFieldID(curcontractRecord, 5);
        tv_bottom_biaodiprice.setTextColor(color);
        tv_bottom_zhangdie.setTextColor(PbViewTools.getColorByFieldID(curcontractRecord, 17));
        tv_bottom_zhangdiefu.setTextColor(PbViewTools.getColorByFieldID(curcontractRecord, 23));
        tv_land_bottom_biaodiprice.setTextColor(color);
        tv_land_bottom_zhangdie.setTextColor(PbViewTools.getColorByFieldID(curcontractRecord, 5));
        tv_land_bottom_zhangdiefu.setTextColor(PbViewTools.getColorByFieldID(curcontractRecord, 5));
    }

    //按标的现价重新计算焦点行
    private void updateSelectPrice() {
        // Recomputes the nearest strike from freshly loaded copies of the leftRecord contracts. It
        // stops at the first record without an HQRecord and skips records without OptionRecord.
        // The focus moves through applyPosition, without resizing, only when the index differs.
        if (curcontractRecord.HQRecord == null) {
            return;
        }

        int minSubscript = -1;
        float minVal = -1.0F;
        for (int i = 0; i < leftRecord.size(); i++) {
            PbStockRecord rightData1 = leftRecord.get(i);
            PbStockRecord record1 = new PbStockRecord();
            PbHQDataManager.getInstance().getHQData_QQ().getData(record1, rightData1.MarketID, rightData1.ContractID, false);
            if (record1.HQRecord == null) return;
            if (record1.OptionRecord != null) {
                float absFile1 = Math.abs(record1.OptionRecord.StrikePrice - PbViewTools.getPriceByFieldNo(5, curcontractRecord));
                if (minVal < 0.0F || absFile1 < minVal) {
                    minVal = absFile1;
                    minSubscript = i;
                }
            }
        }
        if (currentPosition != minSubscript) {
            applyPosition(minSubscript, false);
        }
    }

    //设置左右联动关系，中间列表也要关联
    private void initScrollRelation() {
        // The two bodies follow each other, and the side directions match the mirrored headers.
        // The related lists are cleared before linking so that repeated calls from
        // refreshVisibleState do not add the same link twice; each list is linked to the other
        // two, so they scroll vertically together.
        leftHScrollView.setRelatedScrollView(rightHScrollView);
        rightHScrollView.setRelatedScrollView(leftHScrollView);
        leftHScrollView.setLeftToRight(false);
        rightHScrollView.setLeftToRight(true);
        leftListView.removeAllRelatedListView();
        rightListView.removeAllRelatedListView();
        centerListView.removeAllRelatedListView();
        leftListView.addRelatedListView(centerListView);
        leftListView.addRelatedListView(rightListView);
        rightListView.addRelatedListView(centerListView);
        rightListView.addRelatedListView(leftListView);
        centerListView.addRelatedListView(leftListView);
        centerListView.addRelatedListView(rightListView);
    }

    private void initScrollView() {
        // Old listeners are removed first because refreshVisibleState calls this on every show of
        // the T-shaped mode.
        leftHScrollView.removeAllOnScrollChangedListener();
        rightHScrollView.removeAllOnScrollChangedListener();

        // Starting reference for the left body. Example: totalWidth 1302 with columnCount 5 gives
        // 1302 * 32 / 34 = 1225.
        int startPos = totalWidth * (34 - columnCount / 2) / 34;
        leftHScrollView.addOnScrollChangedListener(new PbHScrollView.OnScrollChangedListener() {
            int lastPos = startPos;
            int dispatchScrollX = 0;

            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                //只有触摸到的滚动区域才带动其他区域联动
                if (leftHScrollView.sleftouched && l != lastPos) {
                    // The right body and right head move by the opposite amount because the two
                    // sides mirror, and the left head moves by the same amount. Example: the left
                    // body moving from 100 to 80 scrolls the right body and right head by +20 and
                    // the left head by -20.
                    rightHScrollView.scrollBy(oldl - l, t - oldt);
                    rightHeadScrollView.scrollBy(oldl - l, t - oldt);
                    leftHeadScrollView.scrollBy(l - oldl, t - oldt);
                    lastPos = l;
                }
                dispatchScrollX = dispatchScrollX + l - oldl;

            }
        });

        rightHScrollView.addOnScrollChangedListener(new PbHScrollView.OnScrollChangedListener() {
            int lastPos = 0;
            int dispatchScrollX = 0;

            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                // Same rule seen from the right body: the left side moves opposite and the right
                // head moves with it.
                if (rightHScrollView.sleftouched && l != lastPos) {
                    leftHScrollView.scrollBy(oldl - l, t - oldt);
                    leftHeadScrollView.scrollBy(oldl - l, t - oldt);
                    rightHeadScrollView.scrollBy(l - oldl, t - oldt);
                    lastPos = l;
                }
                dispatchScrollX = dispatchScrollX + oldl - l;
            }
        });

    }

    //热门期权列表滑动监听
    private void initHotListListener() {
        // The hot list uses the same listener, which pauses push handling during touch scrolls.
        if (lv_hotcontract == null) {
            return;
        }
        lv_hotcontract.setOnScrollListener(onScrollStateChangedListener);
    }

    //列表滑动监听
    private void initListListener() {
        // All three T-shaped lists pause and resume push handling through the shared listener.
        leftListView.setOnScrollListener(onScrollStateChangedListener);
        rightListView.setOnScrollListener(onScrollStateChangedListener);
        centerListView.setOnScrollListener(onScrollStateChangedListener);
    }

    //订阅当前T型报价的期权及标的行情
    private void subscribQuery() {
        // Looks up the PbModuleHQ module when it is missing, and returns without subscribing if it
        // is still unavailable.
        if (hqModule == null) {
            hqModule = new PbModuleObject();
        }

        if (hqModule.mModuleObj == null) {
            PbPlatMainController.getInstance().queryModule("PbModuleHQ", 0, hqModule);
        }
        if (hqModule.mModuleObj == null) return;

        // Subscribes every call and put of the loaded month plus the biaodi itself, using the same
        // JSON layout as requestHotOptionList.
        ArrayList<PbCodeInfo> allOptionList = new ArrayList<>();
        allOptionList.addAll(callData);
        allOptionList.addAll(putData);
        // 将标的信息也发起订阅
        if (curcontractRecord != null) {
            PbCodeInfo fakeStockCode = new PbCodeInfo(curcontractRecord.MarketID, curcontractRecord.ContractID);
            allOptionList.add(fakeStockCode);
        }

        PbJSONArray jCodes = new PbJSONArray();
        for (int a = 0; a < allOptionList.size(); a++) {
            PbCodeInfo code = allOptionList.get(a);
            PbJSONObject jRecord = new PbJSONObject();
            jRecord.put("2", PbSTD.IntToString(code.MarketID), false);
            jRecord.put("3", code.ContractID, false);
            jCodes.add(jRecord.getString());
        }

        PbJSONObject requestJson = new PbJSONObject();
        requestJson.put("1", jCodes.getString(), true);
        requestJson.put("5", getSubscribFields(), true);
        String strParam = requestJson.toJSONString();

        // The result overwrites slot 0, and a negative value is logged.
        requestIds[0] = ((PbHQService) hqModule.mModuleObj).HQSubscribe(PbUIPageDef.PBPAGE_ID_HQ_OPTION, PbUIPageDef.PBPAGE_ID_HQ_OPTION, 0, strParam);
        PbLog.d("QiQuanPush", " query push. sender:801200 \n param:" + strParam);

        if (requestIds[0] < 0) {
            PbLog.e(TAG, "HQSubscribe Errorcode=" + requestIds[0]);
        }

    }

    //获取标的对应的到期月份
    private ArrayList<String> getDateList(String conID, short marID) {
        return PbHQDataManager.getInstance().getHQData_QQ().getDateArray(conID, marID);
    }

    //月份弹窗显示的文字，带剩余天数
    private ArrayList<String> getDateListWithTab(String conID, short marID) {
        // Builds the month popup labels, each with its day count from getDaysDruationFromToday
        // applied to the matching getDateArrayWithDay entry.
        ArrayList<String> list = PbHQDataManager.getInstance().getHQData_QQ().getDateArrayWithDay(conID, marID);
        ArrayList<String> encapList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            //距今天数
            int day = PbViewTools.getDaysDruationFromToday(PbSTD.StringToInt(list.get(i)));
            // Labels are taken from timeList at the same index, so timeList must first be reloaded
            // for the same biaodi, as the month click does. An entry longer than 5 characters is
            // split after its first four characters into 年 and 月 parts.
            String time = timeList.get(i);
            if (time.length() > 5) {
                String times = String.format("%s年%s月(%d天)", time.substring(0, 4),
                        time.substring(4, time.length()), day);
                encapList.add(times);
            } else {
                String times = String.format("%s(%d天)", time, day);
                encapList.add(times);
            }
        }
        return encapList;
    }

    //生成popwindow
    public void setPopWindow(final int code, ArrayList<String> strings, View parent) {
        // code is the popup type given to the adapter. The window is created once and reused, and
        // an empty item list returns before anything is shown.
        View view2 = LayoutInflater.from(mActivity).inflate(R.layout.pb_hq_qq_popwindow, null);
        if (classifyWindow == null) {
            classifyWindow = new PopupWindow(view2, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        }
        classifyWindow.setBackgroundDrawable(new ColorDrawable(0));
        classifyWindow.setFocusable(true);

        lv_pop_item3 = (ListView) view2.findViewById(R.id.lv_pop_item);
        if (strings3 == null) {
            strings3 = new ArrayList<>();
        }
        strings3.clear();
        if (strings.size() <= 0) {
            return;
        }
        strings3.addAll(strings);
        if (adapter3 == null) {
            adapter3 = new PopContentAdapter(code);
        } else {
            adapter3.setChoosePosition(code);
        }
        lv_pop_item3.setAdapter(adapter3);
        // Six or more items cap the height at six rows. Example: 120 px rows with a 1 px divider
        // give 121 * 6 = 726 px.
        if (strings3.size() >= 6) {
            int itemHeight = measureItemHeight(adapter3, lv_pop_item3);
            classifyWindow.setHeight(itemHeight * 6);
        } else {
            classifyWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        classifyWindow.setTouchInterceptor((v, event) -> false);
        int[] coordinate = new int[2];
        parent.getLocationOnScreen(coordinate);
        int listViewY = coordinate[1];
        // Shown full width, directly under parent.
        classifyWindow.showAtLocation(parent, Gravity.TOP | Gravity.LEFT, 0, listViewY + parent.getHeight());
    }

    //单行高度（含分隔线）
    private int measureItemHeight(BaseAdapter adapter, ListView listView) {
        // Binds row 0 into a new view, measures it without constraints and adds one divider. The
        // adapter must have at least one item, which setPopWindow checks before calling.
        int totalHeight;
        View listItem = adapter.getView(0, null, listView);
        listItem.measure(0, 0);

        totalHeight = listItem.getMeasuredHeight(); //获取子项的测量高度即项高
        totalHeight += listView.getDividerHeight(); //加上分隔线
        return totalHeight;
    }

    //弹窗项点击
    public void SetItemClick(final int rowIndex, final int popType) {
        // Applies a popup choice, reloads the T-shaped lists for it and closes the popup.
        switch (popType) {
            case BIAODI_CODE:
                biaoDiCurrentPostion = rowIndex;
                contractID = biaodiList.get(biaoDiCurrentPostion).ContractID;
                marketID = biaodiList.get(biaoDiCurrentPostion).MarketID;
                // getBiaoDiData refills curcontractRecord for the new biaodi before the bottom bar
                // is redrawn.
                PbHQDataManager.getInstance().getHQData_QQ().getBiaoDiData(curcontractRecord, marketID, contractID, false);
                //对应的标的发生变化
                tvBiaodiName.setText(biaodiList.get(biaoDiCurrentPostion).ContractName);
                tv_land_biaodiname.setText(biaodiList.get(biaoDiCurrentPostion).ContractName);
                updateTitleString();
                timeList = getDateList(contractID, marketID);
                // When the new biaodi has months, the first becomes current; otherwise selectDate
                // and timeCurrentPostion keep their earlier values.
                if (!timeList.isEmpty()) {
                    //将月份的位置和数据重置
                    selectDate = PbSTD.StringToInt(timeList.get(0));
                    timeCurrentPostion = 0;
                    String time = PbSTD.IntToString(selectDate);
                    //只显示月
                    String subTime;
                    if (time.length() >= 2) {
                        subTime = time.substring(time.length() - 2);
                    } else {
                        subTime = time;
                    }
                    tvMonth.setText(String.format("%d月", PbSTD.StringToInt(subTime)));
                }

                break;
            case TIME_CODE:
                timeCurrentPostion = rowIndex;
                selectDate = PbSTD.StringToInt(timeList.get(rowIndex));
                String time = timeList.get(rowIndex);

                //只显示月
                String subTime;
                if (time.length() >= 2) {
                    subTime = time.substring(time.length() - 2);
                } else {
                    subTime = time;
                }

                tvMonth.setText(String.format("%d月", PbSTD.StringToInt(subTime)));
                break;
            default:
        }

        // Both cases reload the T-shaped lists for the new selection.
        selectorPrice();
        if (classifyWindow != null) {
            classifyWindow.dismiss();
        }
    }

    /**
     * Edge arrows of the hot-list header, toggled by the onScrollTo callbacks.
     */
    private ImageView leftStartImg, rightStartImg;

    /**
     * Dispatches clicks by view ID: mode toggle, biaodi popup, month popup, or the
     * PBPAGE_ID_HQ_OPTION_SX page.
     */
    @Override
    public void onClick(View v) {
        MethodInfo.onClickEventEnter(v, PbQiQuanFragment.class);

        int viewId = v.getId();
        if (viewId == R.id.baojia_layout) { //报价类型的切换
            // Switching to the hot list locks portrait, hides the T-shaped controls, builds the
            // header and list, loads the 20 hot options and subscribes them.
            if (optionStatus == VIEWMODE_LINE) {
                //切换到热门期权，竖屏
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                tvPriceType.setText(mActivity.getResources().getString(R.string.IDS_ReChaoHeYue));
                optionStatus = VIEWMODE_OPTION;
                biaodiLayout.setVisibility(View.INVISIBLE);
                bottomLayout.setVisibility(View.GONE);
                titleView.setVisibility(View.INVISIBLE);
                initHeadView();
                rechaoLayout.setVisibility(View.VISIBLE);
                querHQoption();
                requestHotOptionList();
            } else {
                //切换回T型报价
                if (isScreenAutoRotate(getContext())) {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                } else {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
                }
                rechaoLayout.setVisibility(View.GONE);
                tvPriceType.setText(
                        mActivity.getResources().getString(R.string.IDS_TXingBaoJia));
                optionStatus = VIEWMODE_LINE;
                biaodiLayout.setVisibility(View.VISIBLE);
                titleView.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.VISIBLE);
                selectorPrice();
                updateTitleString();
            }
        } else if (viewId == R.id.ll_biaodi || viewId == R.id.ll_land_biaodi) {
            // The biaodi popup is anchored under the portrait header when that header is visible,
            // otherwise under the landscape bottom bar.
            if (header_layout.getVisibility() == View.VISIBLE) {
                setPopWindow(BIAODI_CODE, biaodiTitileList, header_layout);
            } else {
                setPopWindow(BIAODI_CODE, biaodiTitileList, landBottomLayout);
            }
        } else if (viewId == R.id.month_layout || viewId == R.id.tv_toffer_xq_price) {
            //获取月份列表
            timeList = getDateList(contractID, marketID);
            ArrayList<String> timeListWithTab = getDateListWithTab(contractID, marketID);
            setPopWindow(TIME_CODE, timeListWithTab, red_green_layout);
        } else if (viewId == R.id.tv_shaixuan) {
            Intent intent = new Intent();
            PbUICommand command = new PbUICommand(PbUIPageDef.PBPAGE_ID_HQ_OPTION_SX, mActivity, intent, false);
            PbUIManager.getInstance().execUICommand(command);
        }
        MethodInfo.onClickEventEnd();
    }

    //快捷菜单点击
    @Override
    public void onMenuItemClick(int mId) {
        // Closes the menu, then acts on the chosen ID for the contract stored in
        // mSelectedQuickTradeCode.
        if (quickTradeMenuWindow != null && quickTradeMenuWindow.isShowing()) {
            quickTradeMenuWindow.dismiss();
        }
        switch (mId) {
            case 100://加删自选
                if (isSelfStock) { // 从自选中删除
                    // The self-stock index is found by case-insensitive contract and equal market,
                    // then that entry is deleted. isSelfStock flips only when the delete succeeds.
                    int byOption = -1;
                    for (int i = 0; i < PbSelfStockManager.getInstance().getSelfStockNum(); i++) {
                        PbCodeInfo info = PbSelfStockManager.getInstance().getSelfStockByIndex(i);
                        if (info != null && mSelectedQuickTradeCode.ContractID.equalsIgnoreCase(info.ContractID) && mSelectedQuickTradeCode.MarketID == info.MarketID) {
                            byOption = i;
                            break;
                        }
                    }

                    PbCodeInfo item = PbSelfStockManager.getInstance().getSelfStockByIndex(byOption);
                    int ret = PbSelfStockManager.getInstance().delSelfStock(mPagerId, mPagerId, "3", item);
                    if (ret >= 0) {
                        isSelfStock = false;
                        Toast.makeText(mActivity, "该自选已删除！", Toast.LENGTH_SHORT).show();
                    }
                } else {// 添加到自选
                    ArrayList<PbCodeInfo> itemList = new ArrayList<>(1);
                    itemList.add(mSelectedQuickTradeCode);
                    // A non-negative result means the contract was added; -1 and -2 each show
                    // their own message.
                    int ret = PbSelfStockManager.getInstance().addSelfStock(mPagerId, mPagerId, "3", itemList);
                    if (ret >= 0) {
                        isSelfStock = true;
                        Toast.makeText(mActivity, "已添加到自选！", Toast.LENGTH_SHORT).show();
                    } else if (ret == -1) {
                        Toast.makeText(mActivity, "自选已存在！", Toast.LENGTH_SHORT).show();
                    } else if (ret == -2) {
                        Toast.makeText(mActivity, "自选超过最大限制！", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case 101: // 快买、快卖
            case 102: {
                // A visitor without a token, when registration is required for this check, is sent
                // to the register page instead of trading.
                if (PbRegisterManager.getInstance().isVisitorWithoutToken() && PbGlobalData.getInstance().isNeedCheckRegLogin("802000", false)) {
                    PbRegisterManager.getInstance().showRegisterPage(false);
                    return;
                }

                PbStockRecord record = new PbStockRecord();
                // The record is looked up in the stock-option data when isStockQiQuan accepts the
                // market, otherwise in the other data. ID 101 starts a buy flag of true and 102
                // one of false.
                if (PbDataTools.isStockQiQuan(mSelectedQuickTradeCode.MarketID)) {
                    PbHQDataManager.getInstance().getHQData_QQ().search(record, mSelectedQuickTradeCode.MarketID, mSelectedQuickTradeCode.ContractID);
                } else {
                    PbHQDataManager.getInstance().getHQData_Other().search(record, mSelectedQuickTradeCode.MarketID, mSelectedQuickTradeCode.ContractID);
                }
                // The dismiss listener restores this page's registration after the trade dialog
                // closes, and subscribQuery then renews the T-shaped subscription.
                PbQuickTradeManager.getInstance().setDialogOnDismissListener(new reOnDismissListener());
                PbQuickTradeManager.getInstance().quickTrade(mId == 101, record, mPagerId);
                subscribQuery();
                break;
            }
            default:
                break;
        }
    }

    /**
     * Quick trading can change the top page, so on dismiss this page registers itself on top again
     * and hands mHandler back to its UI listener.
     */
    class reOnDismissListener implements DialogInterface.OnDismissListener {
        @Override
        public void onDismiss(DialogInterface dialog) {
            mPagerId = PbUIPageDef.PBPAGE_ID_HQ_OPTION;
            mBaseHandler = mHandler;
            PbUIManager.getInstance().registerTop(mPagerId);
            PbUIListener listener = PbUIManager.getInstance().getUIListener(mPagerId);
            if (listener != null) {
                listener.regHandler(mBaseHandler);
            }
        }
    }

    //列表滚动时暂停接收推送，停下后恢复
    AbsListView.OnScrollListener onScrollStateChangedListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Touch scrolling unregisters the push handler and the idle state registers it again.
            // A fling changes neither, so the handler stays off until the list stops.
            if (scrollState == SCROLL_STATE_IDLE) {
                // 停下
                regHandler();
            } else if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                // 滚动中
                unRegHandler();
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    };

    @Override
    public void onScrollToLeftEdge() {
        // The arrow on the side already reached is hidden; the middle position shows both.
        leftStartImg.setVisibility(View.INVISIBLE);
        rightStartImg.setVisibility(View.VISIBLE);
    }

    @Override
    public void onScrollToRightEdge() {
        leftStartImg.setVisibility(View.VISIBLE);
        rightStartImg.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onScrollToMiddle() {
        leftStartImg.setVisibility(View.VISIBLE);
        rightStartImg.setVisibility(View.VISIBLE);
    }

    /**
     * Cycles one hot-list column through ascending, descending and unsorted order and resets every
     * other column. Trace: SORT_DEF becomes SORT_NO (4), and the shift gives SORT_UP (2), so the
     * first click sorts ascending. The next click shifts 2 to 1, descending. The third shifts 1 to
     * 0 and reloads the unsorted list.
     */
    public void sortFieldById(int field, TextView v) {
        // Every other column returns to SORT_DEF with the default arrow.
        for (int i = 0; i < textview.length; i++) {
            if (field == i) continue;
            sort[i] = SORT_DEF;
            Drawable downDrawable = getActivity().getResources().getDrawable(R.drawable.pb_zx_img_xiala);
            downDrawable.setBounds(0, 0, downDrawable.getMinimumWidth(), downDrawable.getMinimumHeight());
            textview[i].setCompoundDrawables(null, null, downDrawable, null);
        }

        if (sort[field] == SORT_DEF) {
            sort[field] = SORT_NO;
            setDrawable(R.drawable.pb_zx_img_xiala, v);
            querHQoption();
            PbLog.i("TAG", "-------无序状态----------");
        }
        //排序状态依次切换：升序 -> 降序 -> 无序
        sort[field] = sort[field] >> 1;
        if (sort[field] == SORT_UP) {
            PbLog.i("TAG", "-------升序状态----------");
            setDrawable(R.drawable.pb_zx_img_zdf, v);
            sortRecords(0, field);
        } else if (sort[field] == SORT_DOWN) {
            PbLog.i("TAG", "-------降序状态----------");
            setDrawable(R.drawable.pb_zx_img_zdf_jiangxu, v);
            sortRecords(1, field);
        } else if (sort[field] == SORT_DEF) {
            PbLog.i("TAG", "-------无序状态----------");
            setDrawable(R.drawable.pb_zx_img_xiala, v);
            querHQoption();
        }
        // The result is copied into the displayed list in every case.
        updateOptionAdapter();
    }

    public void setDrawable(int drawableId, TextView v) {
        Drawable downDrawable = getActivity().getResources().getDrawable(drawableId);
        downDrawable.setBounds(0, 0, downDrawable.getMinimumWidth(), downDrawable.getMinimumHeight());
        v.setCompoundDrawables(null, null, downDrawable, null);
    }

    //按字段比较两个值，mode 0 为升序，否则降序
    private static int compareValue(int mode, float data1, float data2) {
        // Ties return 0 in both modes. Example: 3.0 against 2.5 returns 1 in mode 0 and -1 in mode
        // 1.
        if (mode == 0) {
            return data1 > data2 ? 1 : data1 == data2 ? 0 : -1;
        } else {
            return data1 > data2 ? -1 : data1 == data2 ? 0 : 1;
        }
    }

    //排序热门期权数据
    private void sortRecords(final int mode, final int filed) {
        // Sorts hotOptionList in place; the caller copies the result into the displayed list.
        Collections.sort(hotOptionList, (o1, o2) -> {
            PbStockRecord record1 = new PbStockRecord();
            PbStockRecord biaoDiRecord1 = new PbStockRecord();
            // A first record without option data compares as equal to anything.
            if (o1.OptionRecord == null) return 0;
            // Each comparison reloads both records from the store that matches their market: stock
            // options, QHQQ options or other data. Only the two option stores also fill a biaodi
            // record.
            if (PbDataTools.isStockQiQuan(o1.MarketID)) {
                PbHQDataManager.getInstance().getHQData_QQ().getData(record1, o1.MarketID, o1.ContractID, false);
                PbHQDataManager.getInstance().getHQData_QQ().searchBiaoDi(biaoDiRecord1, o1.OptionRecord.StockMarket, o1.OptionRecord.StockCode);
            } else if (PbDataTools.isStockQHQiQuan(o1.MarketID, o1.GroupFlag)) {
                PbHQDataManager.getInstance().getHQData_QHQQ().getData(record1, o1.MarketID, o1.ContractID, false);
                PbHQDataManager.getInstance().getHQData_QHQQ().searchBiaoDi(biaoDiRecord1, o1.OptionRecord.StockMarket, o1.OptionRecord.StockCode);
            } else {
                PbHQDataManager.getInstance().getHQData_Other().getData(record1, o1.MarketID, o1.ContractID, false);
            }

            PbStockRecord record2 = new PbStockRecord();
            PbStockRecord biaoDiRecord2 = new PbStockRecord();
            if (PbDataTools.isStockQiQuan(o2.MarketID)) {
                PbHQDataManager.getInstance().getHQData_QQ().getData(record2, o2.MarketID, o2.ContractID, false);
                PbHQDataManager.getInstance().getHQData_QQ().searchBiaoDi(biaoDiRecord2, o2.OptionRecord.StockMarket, o2.OptionRecord.StockCode);
            } else if (PbDataTools.isStockQHQiQuan(o2.MarketID, o2.GroupFlag)) {
                PbHQDataManager.getInstance().getHQData_QHQQ().getData(record2, o2.MarketID, o2.ContractID, false);
                PbHQDataManager.getInstance().getHQData_QHQQ().searchBiaoDi(biaoDiRecord2, o2.OptionRecord.StockMarket, o2.OptionRecord.StockCode);
            } else {
                PbHQDataManager.getInstance().getHQData_Other().getData(record2, o2.MarketID, o2.ContractID, false);
            }

            // filed is the header column index. Columns 0 to 7 compare the contract's own fields,
            // and 8 to 17 compare fields computed with its biaodi record.
            switch (filed) {
                case 0:
                    return compareValue(mode, PbSTD.StringToValue(PbViewTools.getStringByFieldID(record1, 5)),
                            PbSTD.StringToValue(PbViewTools.getStringByFieldID(record2, 5)));
                case 1:
                    return compareValue(mode, PbSTD.StringToValue(PbViewTools.getStringByFieldID(record1, 17)),
                            PbSTD.StringToValue(PbViewTools.getStringByFieldID(record2, 17)));
                case 2:
                    // Percent signs are stripped before the text is parsed.
                    return compareValue(mode, PbSTD.StringToValue(PbViewTools.getStringByFieldID(record1, 24).replaceAll("%", "")),
                            PbSTD.StringToValue(PbViewTools.getStringByFieldID(record2, 24).replaceAll("%", "")));
                case 3:
                    return compareValue(mode, PbSTD.StringToValue(PbViewTools.getStringByFieldID(record1, 72)),
                            PbSTD.StringToValue(PbViewTools.getStringByFieldID(record2, 72)));
                case 4:
                    return compareValue(mode, PbSTD.StringToValue(PbViewTools.getStringByFieldID(record1, 73)),
                            PbSTD.StringToValue(PbViewTools.getStringByFieldID(record2, 73)));
                case 5: {
                    // Column 5 compares as long, with the same ascending and descending rule as
                    // compareValue.
                    long data1 = PbSTD.StringToLong(PbViewTools.getStringByFieldID(record1, 6));
                    long data2 = PbSTD.StringToLong(PbViewTools.getStringByFieldID(record2, 6));
                    if (mode == 0) {
                        return data1 > data2 ? 1 : data1 == data2 ? 0 : -1;
                    } else {
                        return data1 > data2 ? -1 : data1 == data2 ? 0 : 1;
                    }
                }
                case 6:
                    return compareValue(mode, PbSTD.StringToValue(PbViewTools.getStringByFieldID(record1, 305)),
                            PbSTD.StringToValue(PbViewTools.getStringByFieldID(record2, 305)));
                case 7:
                    return compareValue(mode, PbSTD.StringToValue(PbViewTools.getStringByFieldID(record1, 306)),
                            PbSTD.StringToValue(PbViewTools.getStringByFieldID(record2, 306)));
                case 8:
                    return compareValue(mode, PbSTD.StringToValue(PbViewTools.getStringByFieldID(record1, 320, biaoDiRecord1)),
                            PbSTD.StringToValue(PbViewTools.getStringByFieldID(record2, 320, biaoDiRecord2)));
                case 9:
                    return compareValue(mode, PbSTD.StringToValue(PbViewTools.getStringByFieldID(record1, 319, biaoDiRecord1)),
                            PbSTD.StringToValue(PbViewTools.getStringByFieldID(record2, 319, biaoDiRecord2)));
                case 10:
                    return compareValue(mode, PbSTD.StringToValue(PbViewTools.getStringByFieldID(record1, 300, biaoDiRecord1)),
                            PbSTD.StringToValue(PbViewTools.getStringByFieldID(record2, 300, biaoDiRecord2)));
                case 11:
                    return compareValue(mode, PbSTD.StringToValue(PbViewTools.getStringByFieldID(record1, 301, biaoDiRecord1)),
                            PbSTD.StringToValue(PbViewTools.getStringByFieldID(record2, 301, biaoDiRecord2)));
                case 12:
                    return compareValue(mode, PbSTD.StringToValue(PbViewTools.getStringByFieldID(record1, 304, biaoDiRecord1)),
                            PbSTD.StringToValue(PbViewTools.getStringByFieldID(record2, 304, biaoDiRecord2)));
                case 13:
                    return compareValue(mode, PbSTD.StringToValue(PbViewTools.getStringByFieldID(record1, 314, biaoDiRecord1)),
                            PbSTD.StringToValue(PbViewTools.getStringByFieldID(record2, 314, biaoDiRecord2)));
                case 14:
                    return compareValue(mode, PbSTD.StringToValue(PbViewTools.getStringByFieldID(record1, 315, biaoDiRecord1)),
                            PbSTD.StringToValue(PbViewTools.getStringByFieldID(record2, 315, biaoDiRecord2)));
                case 15:
                    return compareValue(mode, PbSTD.StringToValue(PbViewTools.getStringByFieldID(record1, 317, biaoDiRecord1)),
                            PbSTD.StringToValue(PbViewTools.getStringByFieldID(record2, 317, biaoDiRecord2)));
                case 16:
                    return compareValue(mode, PbSTD.StringToValue(PbViewTools.getStringByFieldID(record1, 316, biaoDiRecord1)),
                            PbSTD.StringToValue(PbViewTools.getStringByFieldID(record2, 316, biaoDiRecord2)));
                case 17:
                    return compareValue(mode, PbSTD.StringToValue(PbViewTools.getStringByFieldID(record1, 318, biaoDiRecord1)),
                            PbSTD.StringToValue(PbViewTools.getStringByFieldID(record2, 318, biaoDiRecord2)));
                default:
                    return 0;
            }
        });
    }

    //以左侧列表为标准，重新设定列表高度
    public void setListViewHeight() {
        ListView listView = leftListView;
        ListAdapter listAdapter2 = listView.getAdapter();
        if (listAdapter2 == null) {
            return;
        }
        int totalHeight = 0;
        int itemHeight = ((PbTOfferListAdapter2) listAdapter2).getItemHeight();

        totalHeight = totalHeight + (itemHeight * listAdapter2.getCount()) + (listView.getDividerHeight() * (listAdapter2.getCount() - 1));
        //重新设置listview的高度
        ViewGroup.LayoutParams layoutParams = leftListView.getLayoutParams();
        layoutParams.height = totalHeight;
        listView.setLayoutParams(layoutParams);

        ViewGroup.LayoutParams layoutParams2 = centerListView.getLayoutParams();
        layoutParams2.height = totalHeight;
        centerListView.setLayoutParams(layoutParams2);

        ViewGroup.LayoutParams layoutParams3 = rightListView.getLayoutParams();
        layoutParams3.height = totalHeight;
        rightListView.setLayoutParams(layoutParams3);
    }

    /**
     * Re-applies theme colors to the base views, headers and dividers and redraws the adapters. It
     * also rebuilds the hot adapter and the quick-trade menu and refreshes the popup colors.
     */
    @Override
    public void onThemeChanged() {
        initBaseViewColors();
        initViewColors();
        updateHeadColor();
        leftListView.setDivider(new ColorDrawable(PbThemeManager.getInstance().getColorById("c_4_13")));
        leftListView.setDividerHeight(1);
        rightListView.setDivider(new ColorDrawable(PbThemeManager.getInstance().getColorById("c_4_13")));
        rightListView.setDividerHeight(1);
        centerListView.setDivider(new ColorDrawable(PbThemeManager.getInstance().getColorById("c_4_13")));
        centerListView.setDividerHeight(1);
        leftAdapter.notifyDataSetChanged();
        centerAdapter.notifyDataSetChanged();
        rightAdapter.notifyDataSetChanged();
        if (lv_hotcontract != null) {
            initHotAdapter();
            lv_hotcontract.initPullViewColors();
        }
        initMenuItems();
        if (adapter3 != null) {
            adapter3.refreshParams();
        }
    }

    //系统是否开启自动旋转
    public boolean isScreenAutoRotate(Context context) {
        // The value of ACCELEROMETER_ROTATION is compared with 1. A missing setting leaves 0,
        // which counts as off.
        int flag = 0;
        try {
            flag = Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        if (flag == 1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * When the new configuration is portrait, applies the same fullscreen flags as onResume but
     * resets the llayout_main margin to 0, undoing the landscape offset.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (getContext() != null
                && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            FragmentActivity actitity = getActivity();
            WindowManager.LayoutParams attrs = actitity.getWindow().getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            actitity.getWindow().setAttributes(attrs);
            actitity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            View currentView = actitity.findViewById(R.id.llayout_main);
            int flag = View.SYSTEM_UI_FLAG_IMMERSIVE
                    | View.SYSTEM_UI_FLAG_FULLSCREEN //隐藏状态栏
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION; //隐藏导航栏
            currentView.setSystemUiVisibility(flag);

            RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) currentView.getLayoutParams();
            rl.setMargins(0, 0, 0, 0);
            currentView.setLayoutParams(rl);
        }

        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onScrollChanged(PbObserverCHScrollView.ScrollType scrollType) {

    }

    @Override
    public void onScrollStoped() {

    }

    //标的/月份弹窗的列表适配器
    class PopContentAdapter extends BaseAdapter {
        /**
         * Lists the biaodi or month labels held in strings3. popType decides which current index,
         * biaoDiCurrentPostion or timeCurrentPostion, is drawn in the selected color.
         */
        private int backgroundColor;
        private int selectedTextColor;
        private int normalTextColor;
        private int popType;

        @Override
        public Object getItem(int position) {
            return getItemText(position);
        }

        /**
         * Colors are loaded when the adapter is built and again through refreshParams after a
         * theme change.
         */
        public PopContentAdapter(int popType) {
            this.popType = popType;
            refreshParams();
        }

        public void refreshParams() {
            backgroundColor = PbThemeManager.getInstance().getColorById("c_4_15");
            selectedTextColor = PbThemeManager.getInstance().getColorById("c_1_1");
            normalTextColor = PbThemeManager.getInstance().getColorById("c_1_6");
        }

        public void setChoosePosition(int popType) {
            this.popType = popType;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses convertView through a ViewHolder, then re-applies text, colors and the click
            // listener on every bind.
            ViewHolder holder;
            View itemView;
            if (convertView == null) {
                holder = new ViewHolder();
                itemView = View.inflate(mActivity, R.layout.pb_hq_popwindow_item, null);
                holder.itemLayout = (RelativeLayout) itemView.findViewById(R.id.rl_item);
                holder.tvName = (TextView) itemView.findViewById(R.id.tv_name);
                holder.ivCheck = (ImageView) itemView.findViewById(R.id.iv_check);
                holder.lineView = itemView.findViewById(R.id.line_item);
                itemView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
                itemView = convertView;
            }
            holder.tvName.setText(strings3.get(position));
            if (isAdded()) {
                holder.tvName.setTextColor(normalTextColor);
            }
            holder.ivCheck.setVisibility(View.VISIBLE);
            switch (popType) {
                case BIAODI_CODE:
                    if (position == biaoDiCurrentPostion) {
                        holder.tvName.setTextColor(selectedTextColor);
                        break;
                    }
                    holder.tvName.setTextColor(normalTextColor);
                    break;
                case TIME_CODE:
                    if (position == timeCurrentPostion) {
                        holder.tvName.setTextColor(selectedTextColor);
                        break;
                    }
                    holder.tvName.setTextColor(normalTextColor);
                    break;
                default:
                    break;
            }
            holder.itemLayout.setBackgroundColor(backgroundColor);
            // The listener is set again on each bind so it captures the row's current position.
            holder.itemLayout.setOnClickListener(v -> onItemClick(position, v));
            holder.lineView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_7_2"));
            return itemView;
        }

        /**
         * Queues SetItemClick on mHandler instead of running it inside the click callback.
         */
        void onItemClick(int position, View view) {
            mHandler.post(() -> SetItemClick(position, popType));
        }

        public String getItemText(int position) {
            return strings3.get(position);
        }

        @Override
        public int getCount() {
            return strings3.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        class ViewHolder {
            TextView tvName;
            ImageView ivCheck;
            RelativeLayout itemLayout;
            View lineView;
        }
    }

    //监听系统自动旋转设置的变化
    class RotationObserver extends ContentObserver {

        /**
         * Taken from getContext() when the observer is constructed, so the fragment must be
         * attached at that moment.
         */
        ContentResolver resolver = getContext().getContentResolver();

        public RotationObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            applyOrientation();
        }

        public void register() {
            // Watches only the ACCELEROMETER_ROTATION setting URI, without descendants.
            resolver.registerContentObserver(Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION), false, this);
        }

        public void unregister() {
            resolver.unregisterContentObserver(this);
        }
    }
}
