/*
 * Runs an option quote screen in two modes: a T-shaped table, where one underlying contract's
 * type-0 and type-1 option lists sit left and right of a shared strike column, and a sortable list
 * of hot options. initViewData loads and filters the underlying contracts and picks a base name
 * and month. refreshOptionData then fetches both option lists, sortOptionRecords lines them up by
 * strike, and subscribeQuotes registers the option codes and the underlying for pushes. Pushes
 * reach onDataPush, which refreshes the underlying price and redraws only visible rows, throttled
 * and paused during scrolling. Long presses open a quick menu handled by onMenuItemClick, and
 * popups switch underlying or month through SetItemClick.
 */
package com.galrero.pbmobile.hq;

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
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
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
import com.galrero.pbmobile.PbBaseActivity;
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
import com.galrero.pbmobile.hq.adapter.PbCustomQHOptionListAdapter;
import com.galrero.pbmobile.hq.adapter.PbTOfferListAdapter2;
import com.galrero.pbmobile.hq.adapter.PbTOfferMiddleListAdapter;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.pbmobile.stockdetail.util.PbContractDetailUtil;
import com.galrero.pbmobile.trade.quick.PbQuickTradeManager;
import com.galrero.pbmobile.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.pbmobile.ytz.pbytzui.PbYTZUtils;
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
import java.util.HashSet;
import java.util.Objects;
import com.galrero.uimanager.uidefine.PbUIPageDef;

/**
 * The fragment acts as the click listener for its header controls, the startup query callback
 * (onAllDataReturned), the edge listener for the hot list header scroll view, the quick menu
 * callback and the auto-refresh hook (requestHqPush). All of these read and write the same
 * instance fields, so they must run on the main thread.
 */
@Instrumented
public class PbQiHuoQiQuanFragment extends PbHQBaseFragment implements View.OnClickListener,
        PbStartupDataQuery.AllHQQueryReturnInterface, PbObserverCHScrollView.ScrollViewListener, PbQuickTradeMenuWindow.MenuClickCallback, PbAutoRefreshHqWithNetworkInter

{
    private static final int UNUSED_STATE_A = 0;
    private static final int UNUSED_STATE_B = 1;
    private static final String TAG = "PbQiHuoQiQuanFragment";
    private static final int POP_TYPE_UNUSED = 1;
    /**
     * POP_TYPE_CONTRACT and POP_TYPE_MONTH tell PopContentAdapter which selected index to
     * highlight, and tell SetItemClick which branch to run. With any other value no row is
     * highlighted, and SetItemClick only refreshes the tables and dismisses the popup.
     */
    private static final int POP_TYPE_CONTRACT = 10;
    private static final int POP_TYPE_MONTH = 11;
    /**
     * viewMode holds one of these two values. VIEW_MODE_NORMAL is the T-shaped table, which may
     * follow the rotation sensor. VIEW_MODE_OPTION is the hot option list, and the code requests
     * portrait whenever it enters or shows that mode.
     */
    private static final int VIEW_MODE_NORMAL = 20;
    private static final int VIEW_MODE_OPTION = 21;
    /**
     * MENU_TEXTS and MENU_IDS are paired by index: menu item i gets the text MENU_TEXTS[i] and the
     * id MENU_IDS[i], so both arrays must keep the same order. onMenuItemClick switches on these
     * ids. Each long press rewrites the text of item 0 to match the watchlist state.
     */
    private static String MENU_TEXTS[] = { "删自选", "交易", "询价", "预警", "条件单"};
    private static final int MENU_IDS[] = { 100, 108, 105, 103, 104};

    /**
     * These are the values of sortStates. A click on an unsorted column first lifts its state to
     * SORT_DEFAULT_STATE (4), and every click then shifts the state right by one bit. The values
     * therefore cycle 4, 2, 1, 0: the first click gives SORT_DESC, the second SORT_ASC, and the
     * third SORT_NONE.
     */
    private int SORT_NONE = 0;
    private int SORT_DESC = 2;
    private int SORT_ASC = 1;
    private int SORT_DEFAULT_STATE = 4;

    /**
     * scrollWidth is the total horizontal extent of each option table. calcScrollWidth computes it
     * from the column settings, and it is applied to all four horizontal scroll views. It stays 0
     * until rebuildTitleColumns runs.
     */
    private int scrollWidth = 0;
    /**
     * mHandler is bound to this fragment and is installed as mBaseHandler in addChildView. Popup
     * row clicks and the list-centering steps are posted through it, so they run after the current
     * event returns.
     */
    public PbHandler mHandler = new PbQiHuoQiQuanFragmentHandler(this);
    /**
     * headerTextViews[i] is the hot list header cell whose resource id is item(i+2), and
     * sortStates[i] is that column's sort state. initHeaderViews fills both arrays with 18
     * entries, and sortFieldById indexes them with the same i.
     */
    private TextView[] headerTextViews;
    private int[] headerFieldIds;
    private int[] sortStates;

    /**
     * The three T lists share row indexes. After sortOptionRecords runs, row i of the left list,
     * of the center strike list and of the right list all describe the same strike.
     */
    private PbTXBJTListView rightListView;//右侧期权
    private PbTXBJTListView centerListView;//中间行权价
    private PbTXBJTListView leftListView;//左侧期权
    private PbPbPullableScrollView scrollLayout;

    private View rootView;
    private TextView monthText;
    private TextView biaodiNameText;
    private TextView landBiaodiNameText;
    private TextView baojiaTypeText;                // 报价类型
    private ImageView filterImage;
    private ImageView marketLeftArrow;
    private ImageView marketRightArrow;
    private TextView bottomBiaodiPriceText;
    private TextView bottomChangePercentText;
    private TextView bottomChangeText;
    private TextView landBottomPriceText;
    private TextView landBottomChangePercentText;
    private TextView landBottomChangeText;
    private LinearLayout biaodiLayout;
    private LinearLayout landBiaodiLayout;
    private RelativeLayout monthLayout;
    private RelativeLayout baojiaLayout;
    private PopupWindow popupWindow;
    private ListView popListView2;

    private LinearLayout headerLayout;
    private RelativeLayout titleView;
    private LinearLayout redGreenLayout;

    private Drawable arrowDrawable;

    /**
     * These are the horizontal scroll views for the left and right tables and for their header
     * rows. The left ones get setLeftToRight(false) and the right ones true, which matches the
     * mirrored column order that rebuildTitleColumns builds. setupScrollListeners passes drags
     * from one side to the other.
     */
    PbTHScrollView leftHScrollView;
    PbTHScrollView rightHScrollView;
    PbTHScrollViewNoDispatch leftHeadScrollView;
    PbTHScrollViewNoDispatch rightHeadScrollView;
    /**
     * titleSettings holds the column definitions for the T tables, taken from the global QHQQ
     * title settings. Its size drives calcScrollWidth and the header cells, its ids form the
     * subscribed field list, and isTitleSettingChanged compares it entry by entry with the global
     * copy.
     */
    private ArrayList<PbMyTitleSetting> titleSettings;

    private LinearLayout biaodiBottomLayout;                    // 期权标底，竖屏
    private LinearLayout landscapeBiaodiBottomLayout;           // 期权标底，横屏

    private DisplayMetrics displayMetrics;
    private int screenWidth;

    /**
     * popItems2 is the backing list of the popup adapter. setPopWindow copies the requested items
     * into it, so PopContentAdapter reads whichever list was opened last.
     */
    private ArrayList<String> popItems2;
    private PopContentAdapter popAdapter;

    /**
     * These are the raw option codes for the chosen underlying contract. upOptionCodes feeds the
     * left table and downOptionCodes feeds the right table; subscribeQuotes registers both lists
     * for pushes.
     */
    private ArrayList<PbCodeInfo> upOptionCodes;
    private ArrayList<PbCodeInfo> downOptionCodes;
    /**
     * leftRecords is sorted by strike. rightRecords holds one entry per left row, using an empty
     * record where no matching strike exists. centerNames holds one label per left row. All three
     * are rebuilt together by sortOptionRecords.
     */
    private ArrayList<PbStockRecord> leftRecords;
    private ArrayList<PbStockRecord> rightRecords;
    /**
     * monthNames holds the trailing-digit suffixes of filteredBiaodiCodes in the same order. Index
     * k of monthNames and index k of filteredBiaodiCodes therefore refer to the same contract, and
     * SetItemClick relies on this.
     */
    private ArrayList<String> monthNames;
    private ArrayList<String> centerNames;
    /**
     * biaodiCodes holds every underlying contract whose market, code and name are all present.
     * filteredBiaodiCodes is the subset whose base name equals the chosen one. biaodiNames holds
     * each distinct base name once, in first-seen order.
     */
    private ArrayList<PbCodeInfo> biaodiCodes;
    private ArrayList<PbCodeInfo> filteredBiaodiCodes;
    private ArrayList<String> biaodiNames;

    private PbTOfferListAdapter2 leftAdapter;
    private PbTOfferListAdapter2 rightAdapter;
    private PbTOfferMiddleListAdapter centerAdapter;
    /**
     * These two fields identify the underlying contract whose quote fills biaodiRecord.
     * refreshOptionData treats market 0 as "nothing chosen yet" and reloads everything through
     * initViewData.
     */
    private String currentContractId;
    private short currentMarketId;

    /**
     * These are the return codes of the last subscriptions: slot 0 for the T tables
     * (subscribeQuotes) and slot 1 for the hot list (subscribeOptionQuotes). Negative values are
     * only logged.
     */
    private int[] subscribeResults;
    /**
     * hqModule is resolved lazily through queryModule("PbModuleHQ"). While its mModuleObj stays
     * null, both subscribe methods return without sending anything.
     */
    private PbModuleObject hqModule;

    /**
     * biaodiRecord is passed to both option adapters when they are built. After initViewData
     * creates it, it is only ever refilled in place (by searchBiaoDi or getBiaoDiData) and never
     * reassigned.
     */
    private PbStockRecord biaodiRecord = null;

    /**
     * currentPosition is the row currently highlighted as nearest to the underlying price.
     * updateClosestStrikeIndex compares against it, so the three lists are rebound only when the
     * nearest strike moves to another row.
     */
    private int currentPosition;
    /**
     * columnCount is the visible column count used in every width calculation, and
     * rebuildTitleColumns resets it to 5. Each side table therefore shows 5 / 2 = 2 columns, and
     * the strike column takes one column width.
     */
    private int columnCount = 5;
    private LinearLayout rechaoLayout;
    private PbCHScrollView headScrollView;
    private PbTListView hotOptionListView;        // 热门期权
    private View headView;
    private PbCustomQHOptionListAdapter hotOptionAdapter;
    /**
     * hotOptionRecords backs the hot list adapter. hotOptionList keeps the list in its current
     * sort order, and refreshOptionListFromHot copies it into hotOptionRecords.
     */
    private ArrayList<PbStockRecord> hotOptionRecords;
    private ArrayList<PbStockRecord> hotOptionList;
    private PbQuickTradeMenuWindow quickTradeMenuWindow;
    private ArrayList<PbQuickTradeMenuItem> quickTradeMenuItems;
    /**
     * selectedCodeInfo is a reused holder for the contract that was long-pressed last. The menu
     * actions in onMenuItemClick read it, so every long-press path fills it before showing the
     * menu.
     */
    private PbCodeInfo selectedCodeInfo;
    int viewMode = VIEW_MODE_NORMAL;
    /**
     * selectedMonth only feeds the month label. selectedMonthIndex picks which contract in
     * filteredBiaodiCodes refreshOptionData loads.
     */
    private int selectedMonth = 0;        // 标的年月
    private int selectedMonthIndex = 0;   // 标的年月的index信息
    private int selectedBiaodiIndex = 0;  // 标的信息的index
    /**
     * isSelfStock is set on each long press from the watchlist. It decides whether menu item 100
     * removes or adds the contract, and it flips after a successful change.
     */
    private boolean isSelfStock = false;                    // 是否是自选合约

    // 行情推送后刷新标的价格和期权列表
    void onDataPush(int messageID) {
        // Message 17 forces every visible row to be redrawn. Any other message redraws only the
        // rows whose quote reports a new update.
        boolean needRefresh = messageID == 17;
        // The underlying is refreshed first, so that updateTopPrices and the nearest-strike search
        // below use the pushed price.
        PbHQDataManager.getInstance().getHQData_QHQQ().searchBiaoDi(biaodiRecord, currentMarketId, currentContractId);
        updateTopPrices(biaodiRecord);
        updateClosestStrikeIndex();
        // The adapters exist only after initStockLists has run. A push that arrives earlier stops
        // here, after updating the price bar and the nearest-strike search.
        if (leftAdapter == null || rightAdapter == null) {
            return;
        }
        leftAdapter.updateBiaodi();
        rightAdapter.updateBiaodi();


        // Row redraws are throttled to one per 300 ms. With the last redraw at 1000 ms, a push at
        // 1200 ms returns here, while a push at 1350 ms redraws and moves the mark to 1350. The
        // price bar above is updated on every push.
        if (isWithinRefreshInterval(300)) {
            return;
        }

        // The scroll layout listener sets isScrolling after more than three scroll events, so row
        // redraws pause during a drag. The throttle mark above has already been advanced when this
        // check returns.
        if (isScrolling) {
            return;
        }
        PbLog.d("QiQuanPush", " MSG_UI_DATA_PUSH: refresh");
        refreshListItems(leftListView, leftRecords, needRefresh);
        refreshListItems(rightListView, rightRecords, needRefresh);
    }

    // 只刷新可见区域中有新数据的行
    private void refreshListItems(PbTXBJTListView listView, ArrayList<PbStockRecord> records, boolean forceUpdate) {
        // Only the positions currently on screen are visited. With first visible position 10, 8
        // child views and 15 records, the loop covers positions 10 to 14, clamped by the record
        // count. Each record is refilled from the data manager first, and a matching row is
        // rebound by calling the adapter's getView on its existing child view.
        int startPos = Math.max(listView.getFirstVisiblePosition(), 0);
        int lastVisiblePos = Math.min(startPos + listView.getChildCount(), records.size());
        while (startPos < lastVisiblePos) {
            PbStockRecord record = records.get(startPos);
            if (record != null) {
                PbHQDataManager.getInstance().getHQData_QHQQ().getData(record, record.MarketID, record.ContractID, true);

                if ((record.HQRecord != null && record.HQRecord.isbNewUpdated()) || (forceUpdate)) {
                    // Child views are indexed from the first visible position, hence the
                    // subtraction: position 12 with first visible position 10 is child 2.
                    View view = listView.getChildAt(startPos - listView.getFirstVisiblePosition());
                    listView.getAdapter().getView(startPos, view, listView);
                }
            }
            startPos++;
        }
    }

    @Override
    public void onAllDataReturned() {
        // The startup quote query has finished, so the T tables are rebuilt from the data it
        // returned.
        refreshOptionData();
    }

    /**
     * This runs after every table rebuild. It resets the column scroll positions with no delay,
     * refreshes the price bar, centres all three lists on the highlighted row and resubscribes for
     * the new set of codes.
     */
    private void resetAfterSort(int position) {
        resetScrollPositions(0);
        updateTopPrices(biaodiRecord);
        scrollListToCenter();
        subscribeQuotes();
    }

    @Override
    public void addChildView() {
        this.rootView = View.inflate(mActivity, R.layout.pb_hq_qiquan_fragment2, null);

        displayMetrics = PbViewTools.getScreenSize(getActivity());
        screenWidth = displayMetrics.widthPixels;

        // mPagerId and mBaseHandler identify this page to the UI manager. reOnDismissListener
        // later restores these same two values.
        this.mPagerId = PbUIPageDef.PBPAGE_ID_HQ_QHQQ_TX;
        this.mBaseHandler = mHandler;
        // The order matters. initViewData must run before initViews, because updateTitleTexts
        // reads biaodiCodes and biaodiNames. Inside initViews, the columns are built before the
        // lists, so scrollWidth is already set when initStockLists applies it.
        initViewData();
        initViews();
        initQuickTradeMenu();
        resetHotOptionList();
        // setFromMyHQ must be called before this method for the flag to take effect; when it is
        // set, the inherited title bar is hidden.
        if (isFromMyHQ) {
            incl_head_titlebar.setVisibility(View.GONE);
        }
        applyThemeColors();
        mflContent.addView(rootView);
    }

    /**
     * Each view id is paired with a theme colour key. The left header uses the same background key
     * as tv_rengou, and the right header the same key as tv_rengu, so each side table matches its
     * label. onThemeChanged calls this method again.
     */
    private void applyThemeColors() {
        // 顶部标题行 背景
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.ll_header, "c_3_1");
        // 报价类型、标的名字 文字颜色
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_baojialeixing, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_biaodiname, "c_1_6");
        // 标的 - 竖屏 底部 背景
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.llayout_biaodi_bottom, "c_4_4");
        // 标的 - 竖屏 底部 文字颜色
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_zuixin, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_zhangdie, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_zhangdiefu, "c_1_6");
        // 标的 - 横屏 底部 背景
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.llayout_biaodi_landscape_bottom, "c_4_4");
        // 标的 - 横屏 底部 文字颜色
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_land_biaodiname, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_land_zuixin, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_land_zhangdie, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_land_zhangdiefu, "c_1_6");
        // 认购 背景与文字颜色
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.tv_rengou, "c_4_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_rengou, "c_1_4");
        // 月份按钮 背景与文字颜色
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.month_layout, "c_4_8");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.textview_month, "c_1_4");
        // 认沽 背景与文字颜色
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.tv_rengu, "c_4_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_rengu, "c_1_4");

        // 左侧表头、行权价表头
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.hv_head_left, "c_4_6");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.tv_toffer_xq_price, "c_4_8");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_toffer_xq_price, "c_1_4");

        // 右侧表头
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.hv_head_right, "c_4_7");

    }

    /**
     * The hot list starts empty, and the horizontal scroll views registered with mListener are
     * cleared, so later registrations in initHeaderViews start from nothing.
     */
    private void resetHotOptionList() {
        hotOptionList = new ArrayList<PbStockRecord>();
        if (mListener != null){
            mListener.clearHScrollView();
        }
    }

    // 初始化热门合约的标题头
    private void initHeaderViews() {

        headScrollView = (PbCHScrollView) rootView
                .findViewById(R.id.horizontalScrollView1);
        headView = rootView.findViewById(R.id.hv_head);

        // Every hot list header cell is two sevenths of the screen wide; on a 1080 px screen that
        // is 1080 * 2 / 7 = 308 px.
        int leftItemWidth = displayMetrics.widthPixels * 2 / 7;
        ViewGroup.LayoutParams layoutParams = null;
        TextView headTextView = (TextView) rootView
                .findViewById(R.id.item1);
        layoutParams = headTextView.getLayoutParams();
        layoutParams.width = leftItemWidth;
        headTextView.setLayoutParams(layoutParams);
        headTextView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

        // The arrays hold 18 cells. Loop value i (1 to 18) binds the view with id item(i+1) to
        // index i-1, so index 0 is item2 and index 17 is item19. item1 is the fixed first column
        // sized above.
        this.headerTextViews = new TextView[18];
        headerFieldIds = new int[18];
        this.sortStates = new int[18];
        // 各字段与首列宽度相同
        for (int i = 1; i < 19; i++) {

            // getIdentifier looks up the id by name at run time. The layout must define item2 to
            // item19, otherwise findViewById returns null and the next line throws.
            int id = getResources().getIdentifier(String.format("item%d", i + 1),
                    "id", mActivity.getPackageName());
            TextView txtItem = (TextView) headView.findViewById(id);
            layoutParams = txtItem.getLayoutParams();
            layoutParams.width = leftItemWidth;
            txtItem.setPadding(0, 0, 20, 0);
            Drawable drawableRight = getActivity().getResources().getDrawable(
                    R.drawable.pb_zx_img_xiala);
            drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(),
                    drawableRight.getMinimumHeight());
            txtItem.setCompoundDrawables(null, null, drawableRight, null);
            txtItem.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            txtItem.setLayoutParams(layoutParams);
            // Every column starts unsorted and shows the neutral arrow drawable.
            sortStates[i - 1] = SORT_NONE;
            headerTextViews[i - 1] = txtItem;
        }

        // Each call attaches new listener objects. A listener only finds the index of the clicked
        // view and calls sortFieldById with it.
        for (TextView tv : headerTextViews) {
            tv.setOnClickListener(new OnNeedSortFieldClickListener());
        }
        // This method runs on every switch into hot mode, so the header scroll view is registered
        // with mListener again each time; resetHotOptionList is the only place that clears those
        // registrations.
        mListener.addHScrollView(headScrollView);
        marketLeftArrow = (ImageView) rootView
                .findViewById(R.id.pb_qq_market_left_arrow);
        marketRightArrow = (ImageView) rootView
                .findViewById(R.id.pb_qq_market_right_arrow);
        // The left arrow starts hidden and the right arrow visible, which matches a header
        // scrolled fully left. The three edge callbacks update both arrows afterwards.
        marketLeftArrow.setVisibility(View.INVISIBLE);
        marketRightArrow.setVisibility(View.VISIBLE);

        // The list view, its long-press handler and its adapter are set up only once, even though
        // initHeaderViews runs on every switch into hot mode.
        if (hotOptionListView == null) {
            hotOptionListView = (PbTListView) rootView
                    .findViewById(R.id.hotoption_listView1);

            hotOptionListView.setOnItemLongClickListener((parent, view, position, id) -> {
                if (hotOptionRecords != null) {
                    // When records exist, adapter position 0 is the header view, so the position
                    // is shifted down by one before it indexes hotOptionRecords.
                    if (hotOptionRecords.size() >= 1) {
                        position -= 1; // 头部view 占去一个 item 的位置
                    }
                    // A press on the header, on a null entry, or on a record without a code is
                    // consumed without showing the menu.
                    if (position < 0 || hotOptionRecords.get(position) == null || hotOptionRecords.get(position).ContractID == null) {
                        return true;
                    }
                }

                if (selectedCodeInfo == null) {
                    return true;
                }

                selectedCodeInfo.ContractID = hotOptionRecords.get(position).ContractID;
                selectedCodeInfo.ContractName = hotOptionRecords.get(position).ContractName;
                selectedCodeInfo.MarketID = hotOptionRecords.get(position).MarketID;
                selectedCodeInfo.GroupFlag = hotOptionRecords.get(position).GroupFlag;
                selectedCodeInfo.GroupOffset = hotOptionRecords.get(position).GroupOffset;
                if (quickTradeMenuWindow == null) {
                    quickTradeMenuWindow = new PbQuickTradeMenuWindow(mActivity ,quickTradeMenuItems);
                    quickTradeMenuWindow.setMenuClickCallback(this);
                }
                quickTradeMenuWindow.setOutsideTouchable(true);
                // Only contracts of this option family get the price check. A last price (field 5)
                // of 0 hides item 108 and keeps 105, and any other price hides 105. All other
                // contracts hide 105. Unlike the T lists, this path leaves the enabled state of
                // items 103 and 104 as it was last set.
                if (PbDataTools.isStockQHQiQuan(selectedCodeInfo.MarketID, selectedCodeInfo.GroupFlag)) {
                    PbStockRecord record = new PbStockRecord();
                    PbHQDataManager.getInstance().getHQData_QHQQ().getData(record, selectedCodeInfo.MarketID, selectedCodeInfo.ContractID, false);
                    float fPrice = PbSTD.StringToValue(PbViewTools.getStringByFieldID(record, 5));
                    //现价为0时隐藏交易，否则隐藏询价
                    if (fPrice == 0.0F) {
                        ArrayList<Integer> gone = new ArrayList<>();
                        gone.add(108);
                        quickTradeMenuWindow.setItemGone(gone);
                    } else {
                        ArrayList<Integer> gone = new ArrayList<>();
                        gone.add(105);
                        quickTradeMenuWindow.setItemGone(gone);
                    }
                } else {
                    ArrayList<Integer> gone = new ArrayList<>();
                    gone.add(105);
                    quickTradeMenuWindow.setItemGone(gone);
                }
                // The text of item 0 follows the watchlist state, and isSelfStock records that
                // state for onMenuItemClick.
                if (PbSelfStockManager.getInstance().isStockExist(selectedCodeInfo.ContractID, selectedCodeInfo.MarketID)) {
                    isSelfStock = true;
                    quickTradeMenuWindow.setMenuItemText(0, "删自选");
                } else {
                    isSelfStock = false;
                    quickTradeMenuWindow.setMenuItemText(0, "加自选");
                }
                int[] location = new int[2];
                view.getLocationOnScreen(location);
                int y = location[1];
                // The menu opens at the left edge. Its top is placed one row height above the
                // pressed row's screen top, plus 5 px.
                quickTradeMenuWindow.showAtLocation(view, Gravity.LEFT | Gravity.TOP, 0, y - view.getHeight() + 5);

                return true;
            });
            hotOptionListView.setonRefreshListener(refreshListener);
            initOptionAdapter();
        }

        applyHeaderColors();
    }

    /**
     * Each call builds a new adapter over the same hotOptionRecords list. onThemeChanged calls
     * this method to rebuild the rows with the current colours.
     */
    private void initOptionAdapter() {
        if (hotOptionRecords == null) {
            hotOptionRecords = new ArrayList<PbStockRecord>();
        }
        hotOptionAdapter = new PbCustomQHOptionListAdapter(mActivity, this, hotOptionRecords, headView);
        hotOptionListView.setAdapter(hotOptionAdapter);
    }

    private void applyHeaderColors() {

        // This does nothing until the hot list exists, which only happens once initHeaderViews has
        // run on the first switch into hot mode.
        if (hotOptionListView == null) {
            return;
        }
		/* 头部 */
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.headOfOptionList, "c_4_4");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.divider_item_rechao, "c_4_12");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.item1, "c_1_7");
        // The loop uses the same id scheme as initHeaderViews: loop value i colours the cell whose
        // id is item(i+1).
        for (int i = 1; i < 19; i++) {

            int id = getResources().getIdentifier(String.format("item%d", i + 1),
                    "id", mActivity.getPackageName());
            TextView txtItem = (TextView) headView.findViewById(id);
            txtItem.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));

        }
    }

    /**
     * 仅刷新热门合约列表的可视区
     */
    final void refreshVisibleOptionItems() {
        // This is the same visible-window walk as refreshListItems, but one is added to the child
        // index because of the list header. With first visible position 0, record 0 is drawn in
        // child 1.
        int startPos = Math.max(hotOptionListView.getFirstVisiblePosition(), 0);
        int lastVisiblePos = Math.min(startPos + hotOptionListView.getChildCount(), hotOptionRecords.size());
        while (startPos < lastVisiblePos) {
            PbStockRecord record = hotOptionRecords.get(startPos);
            PbHQDataManager.getInstance().getHQData_QHQQ().getData(record, record.MarketID, record.ContractID, true);
            if (record.HQRecord != null && record.HQRecord.isbNewUpdated()) {
                View view = hotOptionListView.getChildAt(startPos + 1 - hotOptionListView.getFirstVisiblePosition());
                hotOptionAdapter.getView(startPos, view, hotOptionListView);
            }
            startPos++;
        }
    }


    // 下拉刷新
    private PbTListView.OnRefreshListener refreshListener = new PbTListView.OnRefreshListener() {

        @Override
        public void onRefresh() {

            // Pull-to-refresh waits one second on a background thread, then rebinds the list from
            // data already held and tells the list that the refresh is complete. No new data is
            // requested here.
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    hotOptionAdapter.notifyDataSetChanged();
                    hotOptionListView.onRefreshComplete();

                }
            }.execute(null, null, null);


        }
    };


    /**
     * hotOptionList is replaced with a fresh list from the data manager (called with 20) and
     * copied into the adapter list, which drops any sort order. sortFieldById uses this method for
     * its unsorted state.
     */
    private void loadHotOptions() {
        hotOptionRecords.clear();
        hotOptionList = PbHQDataManager.getInstance().getHQData_QHQQ().getHotOptionList(20);
        hotOptionRecords.addAll(hotOptionList);
        hotOptionAdapter.notifyDataSetChanged();
    }

    // 用已有的热门合约数据刷新列表
    private void refreshOptionListFromHot() {
        hotOptionRecords.clear();
        hotOptionRecords.addAll(hotOptionList);
        hotOptionAdapter.notifyDataSetChanged();
    }

    @Override
    public void addHViews(PbCHScrollView hScrollView) {
        // The row scroll view is registered with mListener together with the hot list. Observer
        // scroll views also report edge events to this fragment, which keeps the header arrows up
        // to date.
        mListener.addHViews(hScrollView, hotOptionListView);
        if (hScrollView instanceof PbObserverCHScrollView) {
            ((PbObserverCHScrollView) hScrollView).setOnScrollStopListner(this);
        }
    }

    public int initViewData() {
        // Every container is created only when it is null, so repeated calls from
        // refreshOptionData reuse the same objects and the lists the adapters already hold.
        if (subscribeResults == null) {
            subscribeResults = new int[2];
        }
        if (hqModule == null) {
            hqModule = new PbModuleObject();
        }
        if (leftRecords == null) {
            leftRecords = new ArrayList<>();
        }
        if (rightRecords == null) {
            rightRecords = new ArrayList<>();
        }
        if (upOptionCodes == null) {
            upOptionCodes = new ArrayList<>();
        }
        if (downOptionCodes == null) {
            downOptionCodes = new ArrayList<>();
        }
        if (centerNames == null) {
            centerNames = new ArrayList<>();
        }
        if (filteredBiaodiCodes == null) {
            filteredBiaodiCodes = new ArrayList<>();
        }
        if (biaodiNames == null) {
            biaodiNames = new ArrayList<>();
        }
        if (biaodiRecord == null) {
            biaodiRecord = new PbStockRecord();
        }
        // biaodiCodes is replaced on every call with the current list from the data manager,
        // before the filtering below.
        biaodiCodes = PbHQDataManager.getInstance().getHQData_QHQQ().getBiaoDiListWithDeal();
        // 过滤市场、代码或名称为空的标的合约
        for (int i = 0; i < biaodiCodes.size(); ++i) {
            PbCodeInfo codeInfo = biaodiCodes.get(i);
            if (codeInfo.MarketID == 0 || TextUtils.isEmpty(codeInfo.ContractID) || TextUtils.isEmpty(codeInfo.ContractName)) {
                // remove(i--) steps back one place, so the element that shifted into slot i is
                // checked on the next pass.
                biaodiCodes.remove(i--);
            }
        }
        int biaodiCodesLen = biaodiCodes.size();
        // Only the first occurrence of each base name is kept. For the names xy2409, xy2412 and
        // zz2409 the result is xy, zz. The HashSet is raw-typed and holds Strings.
        HashSet hashSet = new HashSet(); // 去重
        biaodiNames.clear();
        for (int i = 0; i < biaodiCodesLen; i++) {
            if (hashSet.add(getBaseName(biaodiCodes.get(i).ContractName)) && !"".equals(biaodiCodes.get(i).ContractName)) {
                biaodiNames.add(getBaseName(biaodiCodes.get(i).ContractName));
            }
        }

        // Here selectedBiaodiIndex is used as an index into biaodiCodes. An out-of-range value
        // clears the current contract to an empty code with market 0.
        if (selectedBiaodiIndex >= 0 && selectedBiaodiIndex < biaodiCodes.size()) {
            currentContractId = biaodiCodes.get(selectedBiaodiIndex).ContractID;
            currentMarketId = biaodiCodes.get(selectedBiaodiIndex).MarketID;
        } else {
            currentContractId = "";
            currentMarketId = 0;
        }

        // The filter always starts from the first base name here, whatever selectedBiaodiIndex
        // holds. With no names at all, an empty filter leaves filteredBiaodiCodes empty.
        String defaultFilterName = biaodiNames.size() > 0 ? biaodiNames.get(0) : "";
        filterContractsByName(defaultFilterName);
        monthNames = getContractSuffixes(filteredBiaodiCodes);
        // A month chosen earlier is kept; only a value of 0 or less takes the first suffix.
        if (!monthNames.isEmpty() && selectedMonth <= 0) {
            selectedMonth = PbSTD.StringToInt(monthNames.get(0));
        }
        PbHQDataManager.getInstance().getHQData_QHQQ().searchBiaoDi(
                biaodiRecord, currentMarketId,
                currentContractId);
        // Returns -1 when the underlying has no quote data yet and 0 otherwise. The callers in
        // this file do not read the result.
        if (biaodiRecord == null
                || biaodiRecord.HQRecord == null) {
            return -1;
        }
        return 0;
    }

    private void initQuickTradeMenu() {
        // checkCloudTradeSupport is called here with -1, -1. When it returns false, the alert and
        // conditional-order entries are skipped, so the menu has three items instead of five.
        boolean isCanTrade = PbGlobalData.getInstance().checkCloudTradeSupport(-1, -1);
        selectedCodeInfo = new PbCodeInfo();
        quickTradeMenuItems = new ArrayList<PbQuickTradeMenuItem>(MENU_TEXTS.length);
        for (int i = 0; i < MENU_TEXTS.length && i < MENU_IDS.length; i++) {
            if (isCanTrade == false) {
                if ("预警".equals(MENU_TEXTS[i]) || "条件单".equals(MENU_TEXTS[i])) {
                    continue;
                }
            }
            PbQuickTradeMenuItem item = new PbQuickTradeMenuItem();
            item.menuText = MENU_TEXTS[i];
            item.menuBGId = PbContractDetailUtil.getKMKMPopItemResId();
            item.menuId = MENU_IDS[i];
            item.menuTextColor = mActivity.getResources().getColor(R.color.pb_color15);
            // The text size is converted from the pixel dimension into dip units.
            item.menuTextSize = PbViewTools.px2dip(mActivity, mActivity.getResources().getDimension(R.dimen.pb_font_13));

            quickTradeMenuItems.add(item);
        }
        // Each call builds a new window and replaces any earlier one. The long-press handlers only
        // create a window when this field is still null.
        quickTradeMenuWindow = new PbQuickTradeMenuWindow(mActivity ,quickTradeMenuItems);
        quickTradeMenuWindow.setMenuClickCallback(this); 
    }
    
    /**
     * The match is exact, on the base name. Because contracts with empty names were removed
     * earlier, an empty filterName leaves the result empty.
     */
    private void filterContractsByName(String filterName) {
        filteredBiaodiCodes.clear();
        for (int i = 0; i < biaodiCodes.size(); i++) {
            PbCodeInfo codeInfo = biaodiCodes.get(i);
            String contractName = getBaseName(codeInfo.ContractName);
            if (filterName.equals(contractName)) {
                filteredBiaodiCodes.add(codeInfo);
            }
        }
    }

    // 获取标的合约的基础标的名字（去掉末尾的数字）
    private String getBaseName(String contractName) {
        // Strips the final run of digits. firstNumPos resets at every non-digit and records where
        // the last run of digits starts. For xy2409 it ends at 2, giving xy. For a1b22 it ends at
        // 3, giving a1b. For an all-digit name such as 2409 it ends at 0, which fails the > 0
        // test, so the whole name is returned.
        char[] chars = contractName.toCharArray();
        String baseName = contractName;
        if (contractName == null) {
            return baseName;
        }
        int firstNumPos = -1; // 末尾连续数字的起始下标

        for (int i = 0; i < chars.length; i++) {
            char c = chars[i];
            if (!Character.isDigit(c)) {
                firstNumPos = -1;
            } else if (Character.isDigit(c) && firstNumPos == -1) {
                firstNumPos = i;
            }
        }
        if (firstNumPos > 0) {
            char[] chars1 = new char[firstNumPos];
            for (int i = 0; i < chars1.length; i++) {
                chars1[i] = chars[i];
            }
            baseName = String.valueOf(chars1);
        } else {
            baseName = String.valueOf(chars);
        }
        return baseName;
    }

    // 生成T型报价的标题头
    private TextView createTitleTextView(int index, int screenWidth) {

        // Width rule with columnCount 5 on a 1080 px screen: indexes 0 to 3 get 1080 / 5 = 216 px,
        // and index 4 onwards gets 1080 / 4 = 270 px. The 100 dip starting width is always
        // overwritten.
        TextView tv = new TextView(mActivity);
        LinearLayout.LayoutParams titleLayout = new LinearLayout.LayoutParams(
                PbViewTools.dip2px(mActivity, 100.0F),
                LinearLayout.LayoutParams.MATCH_PARENT);

        // 前4列按列数均分宽度，其余列宽度稍大
        if (index >= 4) {
            titleLayout.width = screenWidth / (this.columnCount - 1);
        } else {
            titleLayout.width = screenWidth / this.columnCount;
        }
        tv.setSingleLine(true);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(mActivity.getResources().getColor(R.color.pb_color15));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) mActivity.getResources().getDimension(R.dimen.pb_xxh_font33));
        tv.setLayoutParams(titleLayout);
        // The label comes from the setting at the same index; a null or empty name leaves the cell
        // blank.
        String text = titleSettings.get(index).name;

        if (text != null && !text.isEmpty()) {
            tv.setText(text);
        }

        return tv;
    }

    private long lastUpdateTime = 0;

    // 距上次刷新不足 interval 毫秒时返回 true
    private boolean isWithinRefreshInterval(long interval) {
        // lastUpdateTime is stamped only when a caller is let through, so a steady stream of
        // pushes still produces one redraw per interval.
        long now = System.currentTimeMillis();
        if (now - lastUpdateTime < interval) {
            return true;
        }
        lastUpdateTime = now;
        return false;
    }

    private long lastItemClickTime = 0;
    /**
     * Unlike isWithinRefreshInterval, every click is stamped, whether it is blocked or not. Clicks
     * at 0, 600 and 1200 ms give gaps of 600 and 600 ms, so both later clicks are rejected. The
     * very first click is compared with 0 and always passes.
     */
    private boolean isRapidClick(long interval) {
        long now = System.currentTimeMillis();
        long delta = now - lastItemClickTime;
        lastItemClickTime = now;
        PbLog.d("onclick", " on click item. time span:" + delta);
        return delta < interval;
    }

    /**
     * The global stock array is filled with every record of the list in the same order, and
     * position is passed as stockindex, so the detail page receives the tapped row's index within
     * that array.
     */
    private void openStockDetail(ArrayList<PbStockRecord> records, int position) {
        if (isRapidClick(1000)) {
            return;
        }
        PbLog.d("onclick", " on click item. position:" + position);
        PbStockRecord record = records.get(position);
        // The array is cleared first, so it holds only this list's entries afterwards.
        PbGlobalData.getInstance().mCurrentStockArray.clear();

        ArrayList<PbNameTableItem> stockItemList = new ArrayList<PbNameTableItem>();
        for (int i = 0; i < records.size(); i++) {
            PbStockRecord stockRecord = records.get(i);
            PbNameTableItem stockItem = new PbNameTableItem();
            stockItem.MarketID = stockRecord.MarketID;
            stockItem.ContractID = stockRecord.ContractID;
            stockItem.GroupFlag = stockRecord.GroupFlag;
            stockItemList.add(stockItem);
        }
        PbGlobalData.getInstance().mCurrentStockArray.addAll(stockItemList);

        Intent intent = new Intent();
        intent.putExtra("market", record.MarketID);
        intent.putExtra("code", record.ContractID);
        intent.putExtra("groupflag", record.GroupFlag);
        intent.putExtra("stockindex", position);

        PbUICommand command = new PbUICommand(PbUIPageDef.PBPAGE_ID_STOCK_DETAIL_QHQQ,
                mActivity, intent, false);
        PbUIManager.getInstance().execUICommand(command);
    }

    private void initStockLists() {
        // The views are looked up only once, but listeners and adapters are recreated on every
        // call. refreshOnVisible calls this method again after the column settings change, so the
        // new adapters are built against the new settings.
        if (leftListView == null) {
            leftListView = (PbTXBJTListView) rootView.findViewById(R.id.listView_left);
        }

        leftListView.setOnItemClickListener((parent, view, position, id) -> onLeftItemClick(parent, view, position, id));

        leftListView.setOnItemLongClickListener((parent, view, position, id) -> {

            // If the list is empty or mbNegation is set, the left list leaves the press unconsumed
            // (false). The right list consumes the press (true) in the same case.
            if (leftRecords == null || leftRecords.isEmpty() || leftListView.mbNegation) {
                return false;
            }
            if (position < 0 || leftRecords.get(position) == null) {
                return true;
            }

            if (selectedCodeInfo == null) {
                return true;
            }
            try{
                selectedCodeInfo.ContractID = leftRecords.get(position).ContractID;
                selectedCodeInfo.ContractName = leftRecords.get(position).ContractName;
                selectedCodeInfo.MarketID = leftRecords.get(position).MarketID;
                selectedCodeInfo.GroupFlag = leftRecords.get(position).GroupFlag;
                selectedCodeInfo.GroupOffset = leftRecords.get(position).GroupOffset;
            } catch (NullPointerException e){
                return true;
            }

            if (quickTradeMenuWindow == null) {
                quickTradeMenuWindow = new PbQuickTradeMenuWindow(mActivity ,quickTradeMenuItems);
                quickTradeMenuWindow.setMenuClickCallback(this);
            }
            quickTradeMenuWindow.setOutsideTouchable(true);
            // The watchlist state is resolved before the option checks, because alert item 103 is
            // enabled only for watchlisted contracts while alerts are enabled.
            if (PbSelfStockManager.getInstance().isStockExist(selectedCodeInfo.ContractID, selectedCodeInfo.MarketID)) {
                isSelfStock = true;
                quickTradeMenuWindow.setMenuItemText(0, "删自选");
            } else {
                isSelfStock = false;
                quickTradeMenuWindow.setMenuItemText(0, "加自选");
            }
            if (PbDataTools.isStockQHQiQuan(selectedCodeInfo.MarketID, selectedCodeInfo.GroupFlag)) {
                PbStockRecord record = new PbStockRecord();
                PbHQDataManager.getInstance().getHQData_QHQQ().getData(record, selectedCodeInfo.MarketID, selectedCodeInfo.ContractID, false);
                float fPrice = PbSTD.StringToValue(PbViewTools.getStringByFieldID(record, 5));
                if (isSelfStock) {
                    //自选合约且预警可用时才开放预警
                    if (PbYTZUtils.isAlertEnable()) {
                        quickTradeMenuWindow.setButtonEnable(103, true);
                    } else {
                        quickTradeMenuWindow.setButtonEnable(103, false);
                    }
                } else {
                    quickTradeMenuWindow.setButtonEnable(103, false);
                }
                //支持云条件单时启用条件单按钮
                if (PbGlobalData.getInstance().checkCloudTradeSupport(selectedCodeInfo.MarketID, selectedCodeInfo.GroupFlag)) {
                    quickTradeMenuWindow.setButtonEnable(104, true);
                } else {
                    quickTradeMenuWindow.setButtonEnable(104, false);
                }
                //现价为0时隐藏交易，否则隐藏询价
                if (fPrice == 0.0F) {
                    ArrayList<Integer> gone = new ArrayList<>();
                    gone.add(108);
                    quickTradeMenuWindow.setItemGone(gone);
                } else {
                    ArrayList<Integer> gone = new ArrayList<>();
                    gone.add(105);
                    quickTradeMenuWindow.setItemGone(gone);
                }
            } else {
                ArrayList<Integer> gone = new ArrayList<>();
                gone.add(105);
                quickTradeMenuWindow.setItemGone(gone);
            }
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            int y = location[1];
            // The menu opens at the left edge, with its top one row height above the pressed row's
            // screen top.
            quickTradeMenuWindow.showAtLocation(view, Gravity.LEFT | Gravity.TOP, 0, y - view.getHeight());
            return true;
        });
        // Each side table shows columnCount / 2 = 2 columns on screen.
        leftListView.setScreenItemNum(this.columnCount / 2);
        leftListView.setLeftToRight(false);
        // The two adapters are built over leftRecords and rightRecords with opposite values of the
        // same boolean flag. They share screenWidth, columnCount and biaodiRecord.
        leftAdapter = new PbTOfferListAdapter2(mActivity.getApplicationContext(), screenWidth,
                leftRecords, true, this.columnCount, false, biaodiRecord);
        leftListView.setAdapter(leftAdapter);
        // 设置 listview的分割线
        leftListView.setDivider(new ColorDrawable(PbThemeManager.getInstance().getColorById("c_4_13"))); // 设置颜色
        leftListView.setDividerHeight(1); // 设置分割线的高度

        if (rightListView == null) {
            rightListView = (PbTXBJTListView) rootView.findViewById(R.id.listView_right);
        }

        rightListView.setOnItemClickListener((parent, view, position, id) -> onRightItemClick(parent, view, position, id));

        // This mirrors the left handler, filling selectedCodeInfo from rightRecords and applying
        // the same menu rules. It differs only in that an empty list consumes the press.
        rightListView.setOnItemLongClickListener((parent, view, position, id) -> {
            if (rightRecords == null || rightRecords.isEmpty() || rightListView.mbNegation) {
                return true;
            }
            if (rightRecords != null && (position < 0 || rightRecords.get(position) == null)) {
                return true;
            }

            if (selectedCodeInfo == null) {
                return true;
            }
            try{
                selectedCodeInfo.ContractID = rightRecords.get(position).ContractID;
                selectedCodeInfo.ContractName = rightRecords.get(position).ContractName;
                selectedCodeInfo.MarketID = rightRecords.get(position).MarketID;
                selectedCodeInfo.GroupFlag = rightRecords.get(position).GroupFlag;
                selectedCodeInfo.GroupOffset = rightRecords.get(position).GroupOffset;
            } catch (NullPointerException e){
                return true;
            }

            if (quickTradeMenuWindow == null) {
                quickTradeMenuWindow = new PbQuickTradeMenuWindow(mActivity ,quickTradeMenuItems);
                quickTradeMenuWindow.setMenuClickCallback(this);
            }
            quickTradeMenuWindow.setOutsideTouchable(true);

            if (PbSelfStockManager.getInstance().isStockExist(selectedCodeInfo.ContractID, selectedCodeInfo.MarketID)) {
                isSelfStock = true;
                quickTradeMenuWindow.setMenuItemText(0, "删自选");
            } else {
                isSelfStock = false;
                quickTradeMenuWindow.setMenuItemText(0, "加自选");
            }

            if (PbDataTools.isStockQHQiQuan(selectedCodeInfo.MarketID, selectedCodeInfo.GroupFlag)) {
                PbStockRecord record = new PbStockRecord();
                PbHQDataManager.getInstance().getHQData_QHQQ().getData(record, selectedCodeInfo.MarketID, selectedCodeInfo.ContractID, false);
                float fPrice = PbSTD.StringToValue(PbViewTools.getStringByFieldID(record, 5));
                if (isSelfStock) {
                    //自选合约且预警可用时才开放预警
                    if (PbYTZUtils.isAlertEnable()) {
                        quickTradeMenuWindow.setButtonEnable(103, true);
                    } else {
                        quickTradeMenuWindow.setButtonEnable(103, false);
                    }
                } else {
                    quickTradeMenuWindow.setButtonEnable(103, false);
                }
                //支持云条件单时启用条件单按钮
                if (PbGlobalData.getInstance().checkCloudTradeSupport(selectedCodeInfo.MarketID, selectedCodeInfo.GroupFlag)) {
                    quickTradeMenuWindow.setButtonEnable(104, true);
                } else {
                    quickTradeMenuWindow.setButtonEnable(104, false);
                }
                //现价为0时隐藏交易，否则隐藏询价
                if (fPrice == 0.0F) {
                    ArrayList<Integer> gone = new ArrayList<>();
                    gone.add(108);
                    quickTradeMenuWindow.setItemGone(gone);
                } else {
                    ArrayList<Integer> gone = new ArrayList<>();
                    gone.add(105);
                    quickTradeMenuWindow.setItemGone(gone);
                }
            } else {
                ArrayList<Integer> gone = new ArrayList<>();
                gone.add(105);
                quickTradeMenuWindow.setItemGone(gone);
            }

            int[] location = new int[2];
            view.getLocationOnScreen(location);
            int y = location[1];
            quickTradeMenuWindow.showAtLocation(view, Gravity.LEFT | Gravity.TOP, 0, y - view.getHeight());
            return true;
        });
        rightListView.setScreenItemNum(this.columnCount / 2);
        rightListView.setLeftToRight(true);
        rightAdapter = new PbTOfferListAdapter2(mActivity.getApplicationContext(), screenWidth,
                rightRecords, false, this.columnCount, false, biaodiRecord);
        rightListView.setAdapter(rightAdapter);
        // 设置 listview的分割线
        rightListView.setDivider(new ColorDrawable(PbThemeManager.getInstance().getColorById("c_4_13"))); // 设置颜色
        rightListView.setDividerHeight(1); // 设置分割线的高度

        if (centerListView == null) {
            centerListView = (PbTXBJTListView) rootView.findViewById(R.id.listView_center);
        }
        // The center list shows centerNames only and has no click handlers.
        centerAdapter = new PbTOfferMiddleListAdapter(mActivity.getApplicationContext(), centerNames);
        centerListView.setAdapter(centerAdapter);
        // 设置 listview的分割线
        centerListView.setDivider(new ColorDrawable(PbThemeManager.getInstance().getColorById("c_4_13"))); // 设置颜色
        centerListView.setDividerHeight(1); // 设置分割线的高度
        // mListHead is copied from the list only when each scroll view is first found. Later calls
        // keep that first value.
        if (leftHScrollView == null) {
            leftHScrollView = (PbTHScrollView) rootView.findViewById(R.id.hscrollview_left);
            leftHScrollView.mListHead = leftListView.mListHead;
        }

        if (rightHScrollView == null) {
            rightHScrollView = (PbTHScrollView) rootView.findViewById(R.id.hscrollview_right);
            rightHScrollView.mListHead = rightListView.mListHead;
        }
        // Both row scroll views get the width computed in rebuildTitleColumns, so that method must
        // run before this one.
        rightHScrollView.setWidth(scrollWidth);
        leftHScrollView.setWidth(scrollWidth);
    }

    /**
     * Taps are ignored while the list is empty or mbNegation is set. Otherwise the detail page
     * opens for the tapped row, with the whole left list as its stock array.
     */
    final void onLeftItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (leftRecords == null || leftRecords.isEmpty() || leftListView.mbNegation) {
            return;
        }
        openStockDetail(leftRecords, position);
    }

    final void onRightItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (rightRecords == null || rightRecords.isEmpty() || rightListView.mbNegation) {
            return;
        }
        openStockDetail(rightRecords, position);
    }

    /**
     * With columnCount 5 on a 1080 px screen: 3 settings give 3 * (216 + 1) = 651, and 6 settings
     * give 4 * 6 * 217 + 2 * (270 + 1) = 5750. The result is doubled, giving 1302 and 11500.
     */
    private int calcScrollWidth() {
        int screenWidth = PbViewTools.getScreenSize(mActivity).widthPixels;
        int width = 0;
        int size = titleSettings.size();
        if (size < 4) {
            width = size * (screenWidth / this.columnCount + 1);
        } else {
            width = 4 * size * (screenWidth / this.columnCount + 1) +
                    (size - 4) * (screenWidth / (this.columnCount - 1) + 1);
        }
        return width * 2;
    }

    /**
     * A change is reported when nothing is cached yet, when the counts differ, or when any entry
     * fails isEQuqla at the same index. A mere reordering therefore also counts as a change.
     */
    private boolean isTitleSettingChanged() {
        ArrayList<PbMyTitleSetting> newSettings = PbGlobalData.getInstance().getQHQQTitleSettingArray_DZ();
        if (this.titleSettings == null || this.titleSettings.size() != newSettings.size()) {
            return true;
        }
        for (int i = 0; i < newSettings.size(); i++) {
            PbMyTitleSetting newSetting = newSettings.get(i);
            PbMyTitleSetting setting = this.titleSettings.get(i);
            if (newSetting.isEQuqla(setting) == false) {
                return true;
            }
        }
        return false;
    }

    // 设置头部
    private void rebuildTitleColumns() {
        // columnCount is reset to 5 before any width is computed from it.
        this.columnCount = 5;

        if (this.titleSettings != null) {
            this.titleSettings.clear();
        }

        // The settings are reloaded and scrollWidth recomputed before the headers are built,
        // because the header scroll views take that width at the end of this method and
        // initStockLists later applies it to the row scroll views.
        ArrayList<PbMyTitleSetting> settings = PbGlobalData.getInstance().getQHQQTitleSettingArray_DZ();

        this.titleSettings = settings;

        /* 重建左右表头 */
        this.scrollWidth = calcScrollWidth();
        LinearLayout timLayoutLeft = (LinearLayout) leftHeadScrollView.findViewById(R.id.hv_head_left);
        timLayoutLeft.removeAllViews();
        // The left header is built in reverse, last setting first, so its columns mirror the right
        // header around the strike column. With settings A, B, C the left row reads C, B, A and
        // the right row reads A, B, C.
        for (int i = 0; i < this.titleSettings.size(); i++) {
            TextView titleTextView = createTitleTextView(this.titleSettings.size() - 1 - i, this.screenWidth);
            titleTextView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_4"));
            timLayoutLeft.addView(titleTextView);
        }
        LinearLayout timLayoutRight = (LinearLayout) rightHeadScrollView.findViewById(R.id.hv_head_right);
        timLayoutRight.removeAllViews();
        for (int i = 0; i < this.titleSettings.size(); i++) {
            TextView titleTextView = createTitleTextView(i, this.screenWidth);
            titleTextView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_4"));
            timLayoutRight.addView(titleTextView);
        }
        // 按列数设置左、中、右三块的宽度
        ViewGroup leftListViewLayout = (ViewGroup) rootView.findViewById(R.id.hscrollview_left);
        ViewGroup.LayoutParams leftLayoutParams = leftListViewLayout.getLayoutParams();
        // Each side panel is (screenWidth / columnCount) * (columnCount / 2) wide: 216 * 2 = 432
        // px on a 1080 px screen, with 216 px for the strike column.
        leftLayoutParams.width = this.screenWidth / this.columnCount * (this.columnCount / 2);
        leftListViewLayout.setLayoutParams(leftLayoutParams);

        ViewGroup centerListViewLayout = (ViewGroup) rootView.findViewById(R.id.hscrollview_center);
        ViewGroup.LayoutParams centerLayoutParams = centerListViewLayout.getLayoutParams();
        centerLayoutParams.width = this.screenWidth / this.columnCount;
        centerListViewLayout.setLayoutParams(centerLayoutParams);

        ViewGroup rightListViewLayout = (ViewGroup) rootView.findViewById(R.id.hscrollview_right);
        ViewGroup.LayoutParams RightLayoutParams = rightListViewLayout.getLayoutParams();
        RightLayoutParams.width = this.screenWidth / this.columnCount * (this.columnCount / 2);
        rightListViewLayout.setLayoutParams(RightLayoutParams);

        leftHeadScrollView.setLeftToRight(false);
        rightHeadScrollView.setLeftToRight(true);
        leftHeadScrollView.setWidth(scrollWidth);
        rightHeadScrollView.setWidth(scrollWidth);
    }

    RotationObserver rotationObserver;

    private void initViews() {

        // The observer is created here but registered only when the page is resumed or its
        // visibility changes.
        rotationObserver = new RotationObserver(new Handler());
        titleView = (RelativeLayout) rootView.findViewById(R.id.rl_t_view);
        rechaoLayout = (LinearLayout) rootView.findViewById(R.id.linear_rechao);
        biaodiNameText = (TextView) rootView.findViewById(R.id.tv_biaodiname);        // 标的名字
        landBiaodiNameText = (TextView) rootView.findViewById(R.id.tv_land_biaodiname);
        View biaodiImage = rootView.findViewById(R.id.tv_biaodiImage); // 标的三角下拉
        biaodiImage.setOnClickListener( this );

        monthText = (TextView) rootView.findViewById(R.id.textview_month);        // 月份
        filterImage = (ImageView) rootView.findViewById(R.id.tv_shaixuan);
        filterImage.setOnClickListener(this);
        baojiaTypeText = (TextView) rootView.findViewById(R.id.tv_baojialeixing);
        bottomBiaodiPriceText = (TextView) rootView.findViewById(R.id.tv_bottom_biaodiprice);
        bottomChangePercentText = (TextView) rootView.findViewById(R.id.tv_bottom_zhangdiefu);
        bottomChangeText = (TextView) rootView.findViewById(R.id.tv_bottom_zhangdie);

        landBottomPriceText = (TextView) rootView.findViewById(R.id.tv_land_bottom_biaodiprice);
        landBottomChangePercentText = (TextView) rootView.findViewById(R.id.tv_land_bottom_zhangdiefu);
        landBottomChangeText = (TextView) rootView.findViewById(R.id.tv_land_bottom_zhangdie);

        biaodiLayout = (LinearLayout) rootView.findViewById(R.id.ll_biaodi);
        landBiaodiLayout = (LinearLayout) rootView.findViewById(R.id.ll_land_biaodi);
        biaodiLayout.setOnClickListener(this);
        landBiaodiLayout.setOnClickListener(this);
        monthLayout = (RelativeLayout) rootView.findViewById(R.id.month_layout);
        monthLayout.setOnClickListener(this);
        baojiaLayout = (RelativeLayout) rootView.findViewById(R.id.baojia_layout);
        baojiaLayout.setOnClickListener(this);

        biaodiBottomLayout = (LinearLayout) rootView.findViewById(R.id.llayout_biaodi_bottom);      // 标底-竖屏
        landscapeBiaodiBottomLayout = (LinearLayout) rootView.findViewById(R.id.llayout_biaodi_landscape_bottom);    // 标底-横屏

        headerLayout = (LinearLayout) rootView.findViewById(R.id.ll_header);
        redGreenLayout = (LinearLayout) rootView.findViewById(R.id.red_green_layout);

        // 左右表头滚动控件
        leftHeadScrollView = (PbTHScrollViewNoDispatch) rootView.findViewById(R.id.hscrollview_left_head);
        rightHeadScrollView = (PbTHScrollViewNoDispatch) rootView.findViewById(R.id.hscrollview_right_head);


        scrollLayout = (PbPbPullableScrollView) rootView.findViewById(R.id.scrollLayout);
        PbPullToRefreshLayout refreshLayout = (PbPullToRefreshLayout) rootView.findViewById(R.id.refresh_view);
        refreshLayout.setOnRefreshListener(new PbMyListener());
        // The order matters: updateTitleTexts needs the text views found above,
        // rebuildTitleColumns sets scrollWidth and builds the headers, and initStockLists then
        // uses both.
        updateTitleTexts();
        rebuildTitleColumns();
        initStockLists();

        // 滚动中不刷新推送数据
        initListScrollListener();
    }

    private void initListScrollListener() {
        scrollLayout

                .setCustomScrollListener(new PbPbPullableScrollView.OnScrollListener() {

                    // scrollCount counts onScroll calls with y > 0 since the last stop. From the
                    // fourth such call, isScrolling becomes true and onDataPush stops redrawing
                    // rows until onStop clears both. A call with y <= 0 leaves the count as it is.
                    int scrollCount = 0;

                    @Override
                    public void onScroll(int y) {
                        if (y > 0) {
                            scrollCount += 1;
                        }
                        if (scrollCount > 3) {
                            isScrolling = true;
                        } else {
                            isScrolling = false;
                        }
                    }

                    @Override
                    public void onStop(int y) {
                        scrollCount = 0;
                        isScrolling = false;
                    }
                });
    }

    private void updateTitleTexts() {
        // Shows -- when no underlyings are loaded, and otherwise the first base name, which
        // matches the default filter chosen in initViewData.
        if (biaodiCodes.isEmpty()) {
            biaodiNameText.setText("--");
            landBiaodiNameText.setText("--");
        } else {
            biaodiNameText.setText(biaodiNames.get(0));
            landBiaodiNameText.setText(biaodiNames.get(0));
        }

        if (biaodiNames.isEmpty()) {
            biaodiNameText.setText("--");
        } else {
            biaodiNameText.setText(biaodiNames.get(0));
        }

        // The month label passes selectedMonth through IntToString and StringToInt before the %d
        // formatting; a selectedMonth of 0 shows as 0.
        String monthName = PbSTD.IntToString(selectedMonth);
        monthText.setText(String.format("%d", PbSTD.StringToInt(monthName)));
    }

    /**
     * 修改顶部View是否显示
     *
     * @param isShow true:显示 false:隐藏
     */
    public void setHeadBarVisbile(boolean isShow) {

        // Switches between the portrait layout (header, title bar and bottom underlying bar) and
        // the landscape one (only the landscape underlying bar). An open quick menu is closed
        // first, and any popup is dismissed last.
        if (quickTradeMenuWindow != null && quickTradeMenuWindow.isShowing() == true) {
            quickTradeMenuWindow.dismiss();
        }

        if (isShow) {
            headerLayout.setVisibility(View.VISIBLE);
            incl_head_titlebar.setVisibility(View.VISIBLE);
            biaodiBottomLayout.setVisibility(View.VISIBLE);
            landscapeBiaodiBottomLayout.setVisibility(View.GONE);       // 隐藏横屏标底
        } else {
            headerLayout.setVisibility(View.GONE);
            incl_head_titlebar.setVisibility(View.GONE);
            biaodiBottomLayout.setVisibility(View.GONE);                // 隐藏竖屏标底
            landscapeBiaodiBottomLayout.setVisibility(View.VISIBLE);       // 显示横屏使用的标底
        }
        if (popupWindow != null) {
            popupWindow.dismiss();
        }

    }

    public void setWDHQHead(boolean isShow) {

        // This is the same switch, except that the title bar stays hidden in both states and open
        // popups are left alone.
        if (quickTradeMenuWindow != null && quickTradeMenuWindow.isShowing() == true) {
            quickTradeMenuWindow.dismiss();
        }

        if (isShow) {
            headerLayout.setVisibility(View.VISIBLE);
            incl_head_titlebar.setVisibility(View.GONE);
            biaodiBottomLayout.setVisibility(View.VISIBLE);
            landscapeBiaodiBottomLayout.setVisibility(View.GONE);
        } else {
            headerLayout.setVisibility(View.GONE);
            incl_head_titlebar.setVisibility(View.GONE);
            biaodiBottomLayout.setVisibility(View.GONE);
            landscapeBiaodiBottomLayout.setVisibility(View.VISIBLE);
        }
    }

    public void resetPos() {
        // All four horizontal scroll views go back to their default offset.
        leftHScrollView.resetToDefaultPos();
        rightHScrollView.resetToDefaultPos();
        leftHeadScrollView.resetToDefaultPos();
        rightHeadScrollView.resetToDefaultPos();

    }

    private void subscribeOptionQuotes() {
        // Only hot records that already have quote data are subscribed, using the market and code
        // from their HQRecord. getStockListByOptionList then appends related codes for those
        // options, and everything is sent in one request.
        ArrayList<PbCodeInfo> codeInfoArrayList = new ArrayList<>();
        for (int i = 0; i < hotOptionRecords.size(); i++) {
            if (hotOptionRecords.get(i).HQRecord != null) {
                codeInfoArrayList.add(new PbCodeInfo(hotOptionRecords.get(i).HQRecord.MarketID, hotOptionRecords.get(i).HQRecord.ContractID, hotOptionRecords.get(i).GroupFlag, hotOptionRecords.get(i).ContractName));
            }
        }

        ArrayList<PbCodeInfo> list = PbHQDataManager.getInstance().getHQData_QHQQ().getStockListByOptionList(codeInfoArrayList);
        codeInfoArrayList.addAll(list);

        // Request layout: key 1 holds an array of objects, each with the market under key 2 and
        // the code under key 3, and key 5 holds the field list from buildFieldList.
        PbJSONArray dataArray = new PbJSONArray();
        for (int i = 0; i < codeInfoArrayList.size(); ++i) {
            PbCodeInfo codeInfo = codeInfoArrayList.get(i);
            PbJSONObject item = new PbJSONObject();
            item.put("2", PbSTD.IntToString(codeInfo.MarketID), false);
            item.put("3", codeInfo.ContractID, false);
            dataArray.add(item.getString());
        }
        PbJSONObject jsonObj = new PbJSONObject();
        jsonObj.put("1", dataArray.getString(), true);
        jsonObj.put("5", buildFieldList(), true);
        String req = jsonObj.toJSONString();

        if (hqModule == null) {
            hqModule = new PbModuleObject();
        }
        // The module lookup is retried on every call until it succeeds; while there is no module,
        // the request is dropped without an error.
        if (hqModule.mModuleObj == null) {
            PbPlatMainController.getInstance().queryModule("PbModuleHQ",
                    0, this.hqModule);
        }



        if (hqModule.mModuleObj == null) {
            return;
        }

        String param = req;
        subscribeResults[1] = ((PbHQService) hqModule.mModuleObj).HQSubscribe(mPagerId, mPagerId, 0, param);
        if (subscribeResults[1] < 0) {
            PbLog.e(TAG, "HQSubscribe Errorcode=" + subscribeResults[1]);
        }
    }

    private String buildFieldList() {
        // Falls back to the global settings when titleSettings has not been loaded yet. The field
        // list then matches the column ids of the T tables, and the hot list subscription uses it
        // too.
        if (titleSettings == null) {
            titleSettings = PbGlobalData.getInstance().getQHQQTitleSettingArray_DZ();
        }
        ArrayList<String> filedIDs = new ArrayList<String>();
        for (PbMyTitleSetting setting : titleSettings) {
            filedIDs.add(setting.id);
        }
        return PbViewTools.getHQSubscribeFieldNoArray(filedIDs);
    }

    private boolean isFromMyHQ = false;

    /**
     * Must be called before addChildView, which reads the flag only once.
     */
    public void setFromMyHQ(boolean isfromMyHQ) {
        isFromMyHQ = isfromMyHQ;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The work runs 150 ms after resume, through a Handler created here on the calling
        // thread's looper. It then checks isHidden and the current orientation.
        Handler handler = new Handler();
        handler.postDelayed(() -> {
            // 当前界面在前台，获取数据
            if (!this.isHidden()) {
                int orientation = getResources().getConfiguration().orientation;// 获取屏幕方向
                // In landscape the window goes fullscreen without layout limits, the navigation
                // and status bars are hidden in immersive mode, and llayout_main is pulled up by
                // the bottom underlying bar height through a negative top margin.
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    WindowManager.LayoutParams attrs = Objects.requireNonNull(getActivity()).getWindow().getAttributes();
                    attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    Objects.requireNonNull(getActivity()).getWindow().setAttributes(attrs);
                    Objects.requireNonNull(getActivity()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                    final View panelDialog = getActivity().findViewById(R.id.llayout_main);
                    // 隐藏导航栏和状态栏
                    panelDialog.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE);
                    RelativeLayout.LayoutParams baseParams = (RelativeLayout.LayoutParams) panelDialog.getLayoutParams();
                    baseParams.setMargins(0, -(int) getResources()
                            .getDimension(R.dimen.pb_hq_t_bottom_biaodi_height), 0, 0);
                    panelDialog.setLayoutParams(baseParams);
                }

                // This acts only when the host activity's mHQFragment is of this fragment type;
                // the cast assumes that the host is a PbBaseMainActivity.
                if (((PbBaseMainActivity) getActivity()).mHQFragment instanceof PbQiHuoQiQuanFragment) {
                    refreshOnVisible();
                    rotationObserver.registerObserver();
                    updateOrientation();
                }
            } else {
                // A hidden page forces the activity to portrait.
                getActivity().setRequestedOrientation(
                        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }, 150);
    }

    @Override
    public void onDestroy() {
        // Unregisters the settings observer that onResume or onHiddenChanged registered.
        rotationObserver.unregisterObserver();
        super.onDestroy();
    }

    private void updateOrientation() {

        // In T mode, or while hidden, the requested orientation follows the system auto-rotate
        // switch: sensor when it is on, nosensor when it is off. In hot mode the orientation is
        // left untouched.
        if (isScreenAutoRotate(getContext())) {
            if (viewMode == VIEW_MODE_NORMAL || isHidden()) {
                getActivity().setRequestedOrientation(
                        ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
        } else {
            if (viewMode == VIEW_MODE_NORMAL || isHidden()) {
                getActivity().setRequestedOrientation(
                        ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
            }
        }
    }

    public boolean isScreenAutoRotate(Context context) {
        // Reads ACCELEROMETER_ROTATION. Only the value 1 counts as on; a missing setting keeps the
        // default 0 and counts as off.
        int screenChangeMode = 0;
        try {
            screenChangeMode = Settings.System.getInt(
                    context.getContentResolver(),
                    Settings.System.ACCELEROMETER_ROTATION);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        if (screenChangeMode == 1) {
            return true;
        }

        return false;
    }

    private void refreshOnVisible(){
        if (viewMode == VIEW_MODE_OPTION || isHidden()) {// 热门合约或不可见时竖屏
            getActivity().setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            getActivity().setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
        // When the global column settings differ from the cached ones, the headers are rebuilt and
        // the list adapters recreated before the data refresh below.
        if (isTitleSettingChanged()) {
            rebuildTitleColumns();
            initStockLists();
        }

        if (!isHidden()) {
            // Hot mode reuses the held list order and resubscribes. T mode rebinds the scroll
            // links and listeners, then reloads the tables and resubscribes through
            // refreshOptionData.
            if (viewMode == VIEW_MODE_OPTION) {// 热门合约
                refreshOptionListFromHot();
                subscribeOptionQuotes();
                bindHotOptionScrollListener();
            } else {// T型报价
                bindScrollViews();
                setupScrollListeners();
                refreshOptionData();
                Log.d("position", " loadListData on change.");
                bindListScrollListeners();
            }
            if (PbStartupDataQuery.getInstance().checkHQQuerying(false)) {
                return;
            }

        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Visibility changes go through the same refresh as resume. On hiding, the portrait
        // request below runs last, so it overrides the sensor or nosensor choice that
        // updateOrientation makes for hidden pages.
        if (((PbBaseMainActivity) getActivity()).mHQFragment instanceof PbQiHuoQiQuanFragment) {
            refreshOnVisible();
            rotationObserver.registerObserver();
            updateOrientation();
        }
        if (hidden) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    // 滚动，让选中行居中
    public void scrollListToCenter() {

        // 左侧列表滚动到中心
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Each list is centred in a step posted through mHandler, so the step runs after
                // the current call returns. With the highlighted row at 12 and 9 visible children,
                // the first row becomes 12 - 9 / 2 + 1 = 9; small results are clamped to 0.
                int limit = leftListView.getChildCount();
                int pos = Math.max(0, leftAdapter.getmTPosition() - limit / 2 + 1);
                leftListView.setSelection(pos);

            }
        });

        // 右侧列表滚动到中心
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                int limit = rightListView.getChildCount();
                int pos = Math.max(0, rightAdapter.getmTPosition() - limit / 2 + 1);
                rightListView.setSelection(pos);
            }
        });

        // 中心行权价滚动到中心
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                int limit = centerListView.getChildCount();
                int pos = Math.max(0, centerAdapter.getPosition() - limit / 2 + 1);
                centerListView.setSelection(pos);
            }
        });
    }

    private boolean isScrolling = false;

    /**
     * 刷新T型报价期权列表
     */
    private void refreshOptionData() {
        // selectedMonthIndex must be smaller than the size of filteredBiaodiCodes for anything
        // below the next check to run.
        Log.d("position", " current date index:" + selectedMonthIndex
                + " biao di code info list size:" + filteredBiaodiCodes.size());
        // 校正标的参数等
        if (biaodiCodes.size() == 0 || currentMarketId == 0) {
            // When underlying data is missing (no contracts, or market 0), everything is reloaded
            // and the labels reset before the tables are built.
            initViewData();        // 初始化数据
            updateTitleTexts();
        }

        // Stops when the chosen month index has no contract, which includes the case where
        // filteredBiaodiCodes is empty.
        if (selectedMonthIndex >= filteredBiaodiCodes.size()) {
            return;
        }
        // 标底刷新
        PbHQDataManager.getInstance().getHQData_QHQQ().searchBiaoDi(
                biaodiRecord, currentMarketId,
                currentContractId);
        PbCodeInfo codeInfo = filteredBiaodiCodes.get(selectedMonthIndex);

        upOptionCodes.clear();
        // The option lists are fetched with type 0 for the left table and type 1 for the right
        // table, each replacing the previous list object.
        upOptionCodes = PbHQDataManager.getInstance().getHQData_QHQQ().getOptionList(codeInfo.ContractID, codeInfo.MarketID, 0, (byte) 0);

        downOptionCodes.clear();
        downOptionCodes = PbHQDataManager.getInstance().getHQData_QHQQ().getOptionList(codeInfo.ContractID, codeInfo.MarketID, 0, (byte) 1);

        // The sort returns the row nearest to the underlying price. That row is highlighted, the
        // list heights are set for the new row count, and resetAfterSort then centres on it and
        // resubscribes.
        int pos = sortOptionRecords();
        updateRowSelection(pos, true);

        resetAfterSort(pos);
    }

    @Override
    public void requestHqPush() {
        // Resubscribes for whichever mode is currently showing.
        if (viewMode == VIEW_MODE_OPTION) {
            subscribeOptionQuotes();
        } else {
            subscribeQuotes();
        }
    }

    private int sortOptionRecords() {
        // All three row lists are rebuilt from scratch. centerNames and rightRecords are filled in
        // left-row order, so every row index lines up across the three lists.
        this.leftRecords.clear();
        this.rightRecords.clear();
        this.centerNames.clear();

        Log.d("position", " sort option. up option list size:"
                + upOptionCodes.size() + "  downOptionList: " + downOptionCodes.size());
        for (int i = 0; i < upOptionCodes.size(); ++i) {
            PbCodeInfo optionInfo = upOptionCodes.get(i);        // 期权信息
            PbStockRecord optionRecord = new PbStockRecord();
            PbHQDataManager.getInstance().getHQData_QHQQ().getData(
                    optionRecord, optionInfo.MarketID,
                    optionInfo.ContractID, false);


            leftRecords.add(optionRecord);
        }

        // PriceComparator orders the left records by ascending strike.
        Collections.sort(leftRecords, new PriceComparator());

        // 标的最新价
        float biaodiPrice = PbViewTools.getPriceByFieldNo(5, biaodiRecord);

        // The loop below finds the row whose strike is nearest to the underlying's field 5 price.
        // On a tie the earlier row stays, because only a strictly smaller difference replaces it.
        // Strikes 2.5, 2.6 and 2.7 with a price of 2.63 give differences 0.13, 0.03 and 0.07, so
        // pos is 1.
        StringBuilder nameBuilder = new StringBuilder();
        int pos = 0;
        float minDiff = -1;
        for (int i = 0; i < leftRecords.size(); i++) {
            PbStockRecord optionRecord = leftRecords.get(i);
            float m = Math.abs(optionRecord.OptionRecord.StrikePrice - biaodiPrice);
            if (minDiff < 0) {
                minDiff = m;
                pos = i;
            } else if (m < minDiff) {
                minDiff = m;
                pos = i;
            }
            // One builder is reused for every row. Each label is the field 307 text, computed with
            // the underlying, followed by distinguishStockName of field 22.
            nameBuilder.delete(0, nameBuilder.length());

            String contractName = PbViewTools.getStringByFieldID(optionRecord, 22);
            String text = PbViewTools.getStringByFieldID(optionRecord, 307, biaodiRecord);
            nameBuilder.append(text);
            nameBuilder.append(PbDataTools.distinguishStockName(contractName));
            centerNames.add(nameBuilder.toString());
        }

        ArrayList<PbStockRecord> tStockList = new ArrayList<>();
        for (int i = 0; i < this.downOptionCodes.size(); ++i) {
            PbCodeInfo codeInfo = this.downOptionCodes.get(i);
            PbStockRecord record = new PbStockRecord();
            PbHQDataManager.getInstance().getHQData_QHQQ().getData(record, codeInfo.MarketID, codeInfo.ContractID, false);
            tStockList.add(record);
        }

        // Right rows are matched by exact float equality of strike, and the first matching type-1
        // record is used. When the last candidate fails too, an empty PbStockRecord is added so
        // that the rows stay aligned. With no type-1 codes at all, the inner loop never runs and
        // rightRecords stays empty.
        for (int i = 0; i < leftRecords.size(); i++) {
            for (int j = 0; j < tStockList.size(); j++) {
                PbStockRecord tPosition = tStockList.get(j);
                if (tPosition.OptionRecord.StrikePrice ==
                        leftRecords.get(i).OptionRecord.StrikePrice) {
                    rightRecords.add(tPosition);
                    break;
                } else {
                    if (j == tStockList.size() - 1) {
                        PbStockRecord emtData = new PbStockRecord();
                        rightRecords.add(emtData);
                        break;
                    }
                }
            }
        }
        tStockList.clear();
        return pos;
    }

    private void updateTopPrices(PbStockRecord biaodiRecord) {
        // Fills the portrait and landscape price bars with the price (field 5), the change (32)
        // and the change percent (24). All six texts take the colour of field 5, so they always
        // share one colour.
        if (biaodiRecord == null || biaodiRecord.HQRecord == null) {
            return;
        }
        String price = PbViewTools.getStringByFieldID(biaodiRecord, 5);    // 标的价格
        String delta = PbViewTools.getStringByFieldID(biaodiRecord, 32);    // 涨跌
        String changePercent = PbViewTools.getStringByFieldID(biaodiRecord, 24);    // 涨跌幅
        bottomBiaodiPriceText.setText(price);
        bottomChangeText.setText(delta);
        bottomChangePercentText.setText(changePercent);
        landBottomPriceText.setText(price);
        landBottomChangeText.setText(delta);
        landBottomChangePercentText.setText(changePercent);
        int priceColor = PbViewTools.getColorByFieldID(biaodiRecord, 5);        // 标的价格颜色
        bottomBiaodiPriceText.setTextColor(priceColor);
        landBottomPriceText.setTextColor(priceColor);
        bottomChangeText.setTextColor(PbViewTools.getColorByFieldID(biaodiRecord, 5));        // 涨跌
        bottomChangePercentText.setTextColor(PbViewTools.getColorByFieldID(biaodiRecord, 5));        // 涨跌幅
        landBottomChangeText.setTextColor(PbViewTools.getColorByFieldID(biaodiRecord, 5));        // 涨跌
        landBottomChangePercentText.setTextColor(PbViewTools.getColorByFieldID(biaodiRecord, 5));        // 涨跌幅
    }

    private void updateClosestStrikeIndex() {
        // 根据标的最新价，找行权价最接近的那一行
        if (biaodiRecord.HQRecord == null) {
            // Each left record is refetched and the nearest strike recomputed, as in
            // sortOptionRecords. If any record lacks quote or option data, the whole search is
            // abandoned and the highlight stays where it is. A new row is highlighted without
            // resizing the lists, because leftRecords is not changed here.
            return;
        }
        int pos = -1;
        float minDiff = -1;
        for (int i = 0; i < leftRecords.size(); i++) {
            PbStockRecord upRecord = leftRecords.get(i);
            PbStockRecord optionRecord = new PbStockRecord();
            PbHQDataManager.getInstance().getHQData_QHQQ().getData(
                    optionRecord, upRecord.MarketID,
                    upRecord.ContractID, false);
            if (optionRecord.HQRecord == null) {
                return;
            }
            if (optionRecord.OptionRecord == null) {
                return;
            }
            float m = Math.abs(optionRecord.OptionRecord.StrikePrice - PbViewTools.getPriceByFieldNo(5, biaodiRecord));
            if (minDiff < 0) {
                minDiff = m;
                pos = i;
            } else if (m < minDiff) {
                minDiff = m;
                pos = i;
            }
        }
        if (this.currentPosition != pos) {
            updateRowSelection(pos, false);
        }
    }

    /**
     * 左右横向滚动视图相互关联，三个列表的纵向滚动同步
     */
    private void bindScrollViews() {
        // The two row scroll views are linked to each other. The list links are cleared first, so
        // that calling this on every visibility change does not stack duplicate links. Each list
        // is then linked to the other two, so a vertical scroll in any one of them reaches all
        // three.
        leftHScrollView.setRelatedScrollView(rightHScrollView);
        rightHScrollView.setRelatedScrollView(leftHScrollView);
        leftHScrollView.setLeftToRight(false);
        rightHScrollView.setLeftToRight(true);
        // 列表自动处理滚动
        leftListView.removeAllRelatedListView();
        rightListView.removeAllRelatedListView();
        centerListView.removeAllRelatedListView();
        leftListView.addRelatedListView(centerListView);
        leftListView.addRelatedListView(rightListView);
        rightListView.addRelatedListView(centerListView);
        rightListView.addRelatedListView(leftListView);
        centerListView.addRelatedListView(leftListView);
        centerListView.addRelatedListView(rightListView);

        leftHScrollView.resetToDefaultPos();
        rightHScrollView.resetToDefaultPos();
        leftHeadScrollView.resetToDefaultPos();
        rightHeadScrollView.resetToDefaultPos();
    }

    private void resetScrollPositions(int delay) {
        // This is the delayed form of resetPos; resetAfterSort passes 0.
        leftHScrollView.resetToDefaultPosWithDelay(delay);
        rightHScrollView.resetToDefaultPosWithDelay(delay);
        leftHeadScrollView.resetToDefaultPosWithDelay(delay);
        rightHeadScrollView.resetToDefaultPosWithDelay(delay);
    }

    private void setupScrollListeners() {
        leftHScrollView.removeAllOnScrollChangedListener();
        rightHScrollView.removeAllOnScrollChangedListener();

        // The fallback of 34 is used only when titleSettings is empty. The left listener's
        // starting mark is scrollWidth * (titleCount - 2) / titleCount; with scrollWidth 11500 and
        // 6 settings that is 11500 * 4 / 6 = 7666.
        int titleCount = titleSettings.size() > 0 ? titleSettings.size() : 34;
        final int initialOffset = scrollWidth * (titleCount - this.columnCount / 2) / titleCount;

        leftHScrollView
                .addOnScrollChangedListener(new PbHScrollView.OnScrollChangedListener() {

                    int oldX = initialOffset;
                    int allOldX = 0;

                    @Override
                    public void onScrollChanged(int l, int t, int oldl, int oldt) {
                        // A change is passed on only while sleftouched is set on the scrolling
                        // view. A left move of d pixels scrolls the right table and the right
                        // header by -d and the left header by +d, so the two sides move as mirror
                        // images. The views moved by scrollBy pass changes on only if their own
                        // flag is set.
                        if (leftHScrollView.sleftouched) {
                            if (l != oldX) {
                                rightHScrollView.scrollBy(oldl - l, t - oldt);
                                rightHeadScrollView.scrollBy(oldl - l, t - oldt);
                                leftHeadScrollView.scrollBy(l - oldl, t - oldt);
                                oldX = l;
                            }
                        }
                        allOldX += (l - oldl);
                    }
                });

        rightHScrollView
                .addOnScrollChangedListener(new PbHScrollView.OnScrollChangedListener() {

                    int oldX = 0;
                    int allOldX = 0;

                    @Override
                    public void onScrollChanged(int l, int t, int oldl, int oldt) {
                        if (rightHScrollView.sleftouched) {
                            if (l != oldX) {
                                leftHScrollView.scrollBy(oldl - l, t - oldt);
                                leftHeadScrollView.scrollBy(oldl - l, t - oldt);
                                rightHeadScrollView.scrollBy(l - oldl, t - oldt);
                                oldX = l;
                            }
                        }
                        allOldX += (oldl - l);
                    }

                });

    }

    private void bindHotOptionScrollListener() {
        // Does nothing before the hot list exists.
        if (hotOptionListView == null) {
            return;
        }
        hotOptionListView.setOnScrollListener(scrollListener);
    }

    /**
     * 往左右列表以及中间的行权价列表添加滚动监听
     */
    private void bindListScrollListeners() {
        leftListView.setOnScrollListener(scrollListener);
        rightListView.setOnScrollListener(scrollListener);
        centerListView.setOnScrollListener(scrollListener);
    }

    AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

            // The page's message handler is registered again when scrolling stops and unregistered
            // while a finger drags, so this page handles no messages during a drag. Fling state
            // changes neither.
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                PbQiHuoQiQuanFragment.super.regHandler();

            } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                PbQiHuoQiQuanFragment.super.unRegHandler();
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
        }
    };

    private void subscribeQuotes() {
        if (this.hqModule == null) {
            this.hqModule = new PbModuleObject();
        }
        // The module is resolved before anything else, so no request is built when it is missing.
        if (hqModule.mModuleObj == null) {
            PbPlatMainController.getInstance().queryModule("PbModuleHQ",
                    0, this.hqModule);
        }

        if (this.hqModule.mModuleObj == null) {
            return;
        }

        // The request lists every left and right option code plus the underlying, using the same
        // key layout as subscribeOptionQuotes. The result goes into slot 0.
        ArrayList<PbCodeInfo> codeInfoArrayList = new ArrayList<>();
        codeInfoArrayList.addAll(upOptionCodes);
        codeInfoArrayList.addAll(downOptionCodes);

        if(biaodiRecord != null){
            codeInfoArrayList.add(new PbCodeInfo(biaodiRecord.MarketID,biaodiRecord.ContractID));
        }

        PbJSONArray dataArray = new PbJSONArray();
        for (int i = 0; i < codeInfoArrayList.size(); ++i) {
            PbCodeInfo codeInfo = codeInfoArrayList.get(i);
            PbJSONObject item = new PbJSONObject();
            item.put("2", PbSTD.IntToString(codeInfo.MarketID), false);
            item.put("3", codeInfo.ContractID, false);
            dataArray.add(item.getString());
        }
        PbJSONObject jsonObj = new PbJSONObject();
        jsonObj.put("1", dataArray.getString(), true);
        jsonObj.put("5", buildFieldList(), true);
        String req = jsonObj.toJSONString();
        subscribeResults[0] = ((PbHQService) this.hqModule.mModuleObj).HQSubscribe(
                mPagerId, mPagerId, 0, req);
        Log.d("QiQuan", req);
        if (subscribeResults[0] < 0) {
            PbLog.e(TAG, "HQSubscribe Errorcode=" + subscribeResults[0]);
        }
    }

    /**
     * A raw Comparator over PbStockRecord. It compares OptionRecord.StrikePrice as boxed Floats,
     * so equal strikes compare as 0, and every record it compares must have its OptionRecord set.
     */
    static class PriceComparator implements Comparator {
        @Override
        public int compare(Object record1, Object record2) {
            PbStockRecord stockRecord1 = (PbStockRecord) record1;
            PbStockRecord stockRecord2 = (PbStockRecord) record2;
            Float price1 = stockRecord1.OptionRecord.StrikePrice;
            Float price2 = stockRecord2.OptionRecord.StrikePrice;
            return price1.compareTo(price2);
        }
    }

    /**
     * 从标的合约名称列表当中获取 月份列表
     *
     * @param codeInfoArrayList 标的合约列表
     * @return 去掉基础名字后的月份部分
     */
    private ArrayList<String> getContractSuffixes(ArrayList<PbCodeInfo> codeInfoArrayList) {
        // Each suffix is the name minus its base name: xy2409 gives 2409, while an all-digit name
        // gives an empty suffix because its base name is the whole string. The output keeps the
        // input order.
        ArrayList<String> suffixes = new ArrayList<String>();
        for (int i = 0; i < codeInfoArrayList.size(); i++) {
            PbCodeInfo info = codeInfoArrayList.get(i);
            String contractName = info.ContractName;    // 合约名字
            String baseName = getBaseName(info.ContractName);        // 获取基本名字
            String suffix = contractName.substring(baseName != null ? baseName.length() : 0, contractName.length());
            suffixes.add(suffix);
        }
        return suffixes;
    }

    public void setPopWindow(final int type, ArrayList<String> popItems, View parent) {
        // A single PopupWindow is kept and reused. The adapter and its backing list popItems2 are
        // shared by both popup types, and setPopType switches the highlight rule.
        View popView = LayoutInflater.from(mActivity).inflate(R.layout.pb_hq_qq_popwindow, null);
        if (popupWindow == null) {
            popupWindow = new PopupWindow(popView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        }
        ColorDrawable cd = new ColorDrawable(0x00000000);
        popupWindow.setBackgroundDrawable(cd);
        popupWindow.setFocusable(true);
        popListView2 = (ListView) popView.findViewById(R.id.lv_pop_item);
        if (popItems2 == null) {
            popItems2 = new ArrayList<String>();
        }
        popItems2.clear();
        // An empty item list returns before anything is shown, leaving popItems2 cleared.
        if (popItems.size() <= 0) {
            return;
        }
        popItems2.addAll(popItems);

        if (popAdapter == null) {
            popAdapter = new PopContentAdapter(type);
        } else {
            popAdapter.setPopType(type);
        }
        popListView2.setAdapter(popAdapter);

        //设置弹出窗口高度，最多显示6行
        if (popItems2.size() >= 6) {
            // Six or more items cap the window at six rows: with rows measuring 120 px and a 1 px
            // divider, the window is 121 * 6 = 726 px tall.
            popupWindow.setHeight(measureItemHeight(popAdapter, popListView2) * 6);
        } else {
            popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        }

        // Returning false lets every touch reach the popup's normal handling.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                return false;
            }
        });

        int[] location = new int[2];
        parent.getLocationOnScreen(location);
        int y = location[1];
        // The popup opens at the left edge, directly below parent.
        popupWindow.showAtLocation(parent, Gravity.LEFT | Gravity.TOP, 0, y + parent.getHeight());
    }

    private int measureItemHeight(BaseAdapter adapter, ListView listview) {
        // Measures row 0 with unspecified constraints (0, 0) and adds one divider; every row is
        // taken to have that same height.
        View listItem = adapter.getView(0, null, listview);
        listItem.measure(0, 0);
        return listItem.getMeasuredHeight() + listview.getDividerHeight();
    }

    public void SetItemClick(int position, int type) {

        // For POP_TYPE_CONTRACT, position indexes biaodiNames: the contracts with that base name
        // become filteredBiaodiCodes, and the first of them becomes the underlying. For
        // POP_TYPE_MONTH, position indexes monthNames and filteredBiaodiCodes alike. Both cases
        // then rebuild the tables through refreshOptionData.
        switch (type) {
            case POP_TYPE_CONTRACT: {
                String name = biaodiNames.get(position);
                filterContractsByName(name);
                selectedBiaodiIndex = position;
                selectedMonthIndex = 0;        // 固定为第一个月份

                // 更换标底
                currentContractId = filteredBiaodiCodes.get(selectedMonthIndex).ContractID;
                currentMarketId = filteredBiaodiCodes.get(selectedMonthIndex).MarketID;
                // getBiaoDiData refills the shared biaodiRecord in place with the new underlying's
                // data before the price bar is redrawn.
                PbHQDataManager.getInstance().getHQData_QHQQ()
                        .getBiaoDiData(biaodiRecord, currentMarketId, currentContractId,false);
                biaodiNameText.setText(name);
                landBiaodiNameText.setText(name);
                updateTopPrices(biaodiRecord);

                monthNames = getContractSuffixes(filteredBiaodiCodes);
                if (!monthNames.isEmpty()) {
                    selectedMonth = PbSTD.StringToInt(monthNames.get(0));
                    selectedMonthIndex = 0;
                    String monthName = PbSTD.IntToString(selectedMonth);
                    monthText.setText(String.format("%d", PbSTD.StringToInt(monthName)));
                }
                break;
            }
            case POP_TYPE_MONTH: {
                selectedMonthIndex = position;
                selectedMonth = PbSTD.StringToInt(monthNames.get(position));
                String monthName = monthNames.get(position);

                // 更换合约月份
                currentContractId = filteredBiaodiCodes.get(selectedMonthIndex).ContractID;
                currentMarketId = filteredBiaodiCodes.get(selectedMonthIndex).MarketID;
                PbHQDataManager.getInstance().getHQData_QHQQ().getBiaoDiData(biaodiRecord, currentMarketId, currentContractId,false);

                monthText.setText(String.format("%d", PbSTD.StringToInt(monthName)));


                break;
            }
            default:
                break;
        }//end switch

        refreshOptionData();
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    private void updateRowSelection(int position, boolean doSetListHeight) {
        // All three adapters receive the same highlighted row and are rebound. doSetListHeight is
        // true after a full rebuild, because the row count may have changed.
        if (leftAdapter == null) {
            return;
        }
        if (leftAdapter != null) {
            leftAdapter.setmTPosition(position);
        }
        if (rightAdapter != null) {
            rightAdapter.setmTPosition(position);
        }
        if (centerAdapter != null) {
            centerAdapter.setPosition(position);
        }

        currentPosition = position;

        if (doSetListHeight) {
            setListViewHeight();//重新设置listview的height
        }
        leftAdapter.updateNewTitle();
        leftAdapter.updateBiaodi();
        leftAdapter.notifyDataSetChanged();

        rightAdapter.updateNewTitle();
        rightAdapter.updateBiaodi();
        rightAdapter.notifyDataSetChanged();
        centerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        MethodInfo.onClickEventEnter(v, PbQiHuoQiQuanFragment.class);

        int viewId = v.getId();
        // baojia_layout toggles the mode. Entering hot mode forces portrait, hides the T table and
        // the underlying bar, builds the header, then loads and subscribes the hot list. Returning
        // to T mode lets the sensor rotate, restores the views and reloads the tables.
        if (viewId == R.id.baojia_layout) {
            if (viewMode == VIEW_MODE_NORMAL) {// 切换为「热门合约」
                getActivity().setRequestedOrientation(
                        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                baojiaTypeText.setText(mActivity.getResources().getString(R.string.IDS_ReChaoHeYue));                // 切换标题至「热门合约」
                viewMode = VIEW_MODE_OPTION;
                biaodiLayout.setVisibility(View.INVISIBLE);
                biaodiBottomLayout.setVisibility(View.GONE);                                              // 隐藏标底
                titleView.setVisibility(View.INVISIBLE);
                initHeaderViews();

                rechaoLayout.setVisibility(View.VISIBLE);
                loadHotOptions();
                subscribeOptionQuotes();

            } else { // 切换为「T型报价」
                getActivity().setRequestedOrientation(
                        ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                rechaoLayout.setVisibility(View.GONE);
                baojiaTypeText.setText(mActivity.getResources().getString(R.string.IDS_TXingBaoJia));
                viewMode = VIEW_MODE_NORMAL;
                biaodiLayout.setVisibility(View.VISIBLE);
                titleView.setVisibility(View.VISIBLE);
                biaodiBottomLayout.setVisibility(View.VISIBLE);                   // 显示标底
                refreshOptionData();

            }
        } else if (viewId == R.id.ll_biaodi) {
            // The underlying popup is anchored under the header while the header is visible, and
            // under the landscape bottom bar otherwise. Both layout ids behave the same way.
            if (headerLayout.getVisibility() == View.VISIBLE) {
                setPopWindow(POP_TYPE_CONTRACT, biaodiNames,
                        headerLayout);
            } else {
                setPopWindow(POP_TYPE_CONTRACT, biaodiNames,
                        landscapeBiaodiBottomLayout);
            }

        } else if (viewId == R.id.ll_land_biaodi) {
            if (headerLayout.getVisibility() == View.VISIBLE) {
                setPopWindow(POP_TYPE_CONTRACT, biaodiNames,
                        headerLayout);
            } else {
                setPopWindow(POP_TYPE_CONTRACT, biaodiNames,
                        landscapeBiaodiBottomLayout);                    // 横屏
            }
        } else if (viewId == R.id.month_layout) {
            // The month items are rebuilt from the current filter before the popup opens below
            // redGreenLayout.
            monthNames = getContractSuffixes(filteredBiaodiCodes);
            setPopWindow(POP_TYPE_MONTH, monthNames, redGreenLayout);
        } else if (viewId == R.id.tv_shaixuan) {// 筛选页面跳转
            Intent intent = new Intent();
            PbUICommand command = new PbUICommand(PbUIPageDef.PBPAGE_ID_HQ_QHQQ_SX, mActivity, intent, false);
            PbUIManager.getInstance().execUICommand(command);
        }
        MethodInfo.onClickEventEnd();
    }

    @Override
    public void onScrollToLeftEdge() {
        // These are edge callbacks from the hot list header scroll view. Each arrow stays visible
        // only while there are more columns in its direction.
        marketLeftArrow.setVisibility(View.INVISIBLE);
        marketRightArrow.setVisibility(View.VISIBLE);
    }

    @Override
    public void onScrollToRightEdge() {
        marketLeftArrow.setVisibility(View.VISIBLE);
        marketRightArrow.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onScrollToMiddle() {
        marketLeftArrow.setVisibility(View.VISIBLE);
        marketRightArrow.setVisibility(View.VISIBLE);
    }

    @Override
    public void onMenuItemClick(int id) {
        // The menu is closed first, then the chosen action runs on selectedCodeInfo as filled by
        // the last long press.
        if (quickTradeMenuWindow != null && quickTradeMenuWindow.isShowing() == true) {
            quickTradeMenuWindow.dismiss();
        }

        switch (id) {
            case 100: {
                // Removal searches the watchlist for an entry with the same code (ignoring case)
                // and the same market, then deletes that entry. isSelfStock flips only when
                // delSelfStock returns 0 or more.
                if (isSelfStock) {
                    int selfNum = PbSelfStockManager.getInstance().getSelfStockNum();
                    int index = -1;
                    for (int i = 0; i < selfNum; i++) {
                        PbCodeInfo codeInfo = PbSelfStockManager.getInstance().getSelfStockByIndex(i);
                        if (codeInfo != null) {
                            if ((selectedCodeInfo.ContractID.equalsIgnoreCase(codeInfo.ContractID)) &&
                                    (selectedCodeInfo.MarketID == codeInfo.MarketID)) {
                                index = i;
                                break;
                            }
                        }
                    }
                    PbCodeInfo delCodeInfo = PbSelfStockManager.getInstance().getSelfStockByIndex(index);
                    //删自选
                    int iRet = PbSelfStockManager.getInstance().delSelfStock(mPagerId, mPagerId, "3", delCodeInfo);
                    if (iRet >= 0) {
                        isSelfStock = false;
                        Toast.makeText(mActivity, "该自选已删除！", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    //加自选
                    ArrayList<PbCodeInfo> codeinfolist = new ArrayList<PbCodeInfo>(1);
                    // Adding passes a one-element list. Return values -1 and -2 show the
                    // already-present and limit-reached toasts; other negative values show
                    // nothing.
                    codeinfolist.add(selectedCodeInfo);
                    int iRet = PbSelfStockManager.getInstance().addSelfStock(mPagerId, mPagerId, "3", codeinfolist);
                    if (iRet >= 0) {
                        isSelfStock = true;
                        Toast.makeText(mActivity, "已添加到自选！", Toast.LENGTH_SHORT).show();
                    } else if (iRet == -1) {
                        Toast.makeText(mActivity, "自选已存在！", Toast.LENGTH_SHORT).show();
                    } else if (iRet == -2) {
                        Toast.makeText(mActivity, "自选超过最大限制！", Toast.LENGTH_SHORT).show();
                    }
                }

            }
            break;
            case 104: {
                // 条件单
                PbStockRecord record = new PbStockRecord();
                // The conditional order loads a fresh quote for the selected contract and passes
                // the context, cast to PbBaseActivity.
                PbHQDataManager.getInstance().getHQData_QHQQ().getData(record, selectedCodeInfo.MarketID, selectedCodeInfo.ContractID, false);
                PbYTZUtils.onLoginConditionDetail((PbBaseActivity) getContext(), record, -1);
            }
            break;
            case 103: {

                // Opens the alert settings for the selected contract. The null check is made on
                // biaodiRecord, not on selectedCodeInfo.
                if (biaodiRecord != null) {
                    PbYTZUtils.startAlertSettingActivity(getContext(), selectedCodeInfo.MarketID, selectedCodeInfo.ContractID);
                }
            }
            break;

            case 105: {
                // A visitor without a token is sent to registration when the check for "802000"
                // asks for it. Otherwise a quote request starts, and reOnDismissListener restores
                // this page's registration when its dialog closes.
                if (PbRegisterManager.getInstance().isVisitorWithoutToken()
                        && PbGlobalData.getInstance().isNeedCheckRegLogin("802000", false)) {
                    PbRegisterManager.getInstance().showRegisterPage(false);
                } else {
                    PbStockRecord record = new PbStockRecord();
                    PbHQDataManager.getInstance().getHQData_QHQQ().search(record, selectedCodeInfo.MarketID, selectedCodeInfo.ContractID);
                    PbQuickTradeManager.getInstance().setDialogOnDismissListener(new reOnDismissListener());
                    //询价
                    PbQuickTradeManager.getInstance().quickXunJia(record, mPagerId);
                }

            }
            break;
            case 108: {
                PbStockRecord report = new PbStockRecord();
                // Trade chooses the data source by market family, applies the same registration
                // check, then jumps to the futures order page.
                if (PbDataTools.isStockQHQiQuan(selectedCodeInfo.MarketID, selectedCodeInfo.GroupFlag)) {
                    PbHQDataManager.getInstance().getHQData_QHQQ().search(report, selectedCodeInfo.MarketID, selectedCodeInfo.ContractID);
                } else {
                    PbHQDataManager.getInstance().getHQData_Other().search(report, selectedCodeInfo.MarketID, selectedCodeInfo.ContractID);
                }
                //交易
                if (PbRegisterManager.getInstance().isVisitorWithoutToken()
                        && PbGlobalData.getInstance().isNeedCheckRegLogin("802000", false)) {
                    PbRegisterManager.getInstance().showRegisterPage(false);
                } else {
                    PbQuickTradeManager.getInstance().quickJumpTrade(true, report, PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_XD);
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * 热门合约列表表头各字段的点击监听，点击后按该字段排序
     */
    @Instrumented
    class OnNeedSortFieldClickListener implements View.OnClickListener {
        /**
         * A scratch array that is refilled on every click.
         */
        TextView[] textViews = new TextView[18];

        @Override
        public void onClick(View v) {
            MethodInfo.onClickEventEnter(v, PbQiHuoQiQuanFragment.class);
            // The id lookup is rebuilt on every click and stops at the first match. Index i
            // corresponds to item(i+2), the same mapping as headerTextViews.
            for (int i = 0; i < 18; i++) {

                String string = String.format("item%d", i + 2);
                int id = mActivity.getResources().getIdentifier(string,
                        "id", mActivity.getPackageName());
                textViews[i] = (TextView) rootView.findViewById(id);
                if (v.getId() == textViews[i].getId()) {
                    sortFieldById(i, textViews[i]);
                    break;
                }

            }
            MethodInfo.onClickEventEnd();
        }
    }

    public void sortFieldById(int fieldId, TextView txtview) {

        // A click on one column resets every other column to SORT_NONE with the neutral arrow, so
        // only one column is sorted at a time.
        for (int i = 0; i < headerTextViews.length; i++) {
            if (fieldId != i) {
                sortStates[i] = SORT_NONE;

                Drawable drawableRight = getActivity().getResources().getDrawable(
                        R.drawable.pb_zx_img_xiala);
                drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(),
                        drawableRight.getMinimumHeight());
                headerTextViews[i].setCompoundDrawables(null, null, drawableRight, null);

            }
        }
        // Trace for one column: state 0 is lifted to 4, then shifted to 2 (SORT_DESC) and sorted
        // with sortType 0. The next click shifts 2 to 1 (SORT_ASC) and sorts with sortType 1. The
        // click after that shifts 1 to 0 (SORT_NONE) and reloads the list unsorted.
        if (sortStates[fieldId] == SORT_NONE) {
            sortStates[fieldId] = SORT_DEFAULT_STATE;
            setDrawable(R.drawable.pb_zx_img_xiala, txtview);
        }
        sortStates[fieldId] = sortStates[fieldId] >> 1;
        if (sortStates[fieldId] == SORT_DESC) {
            setDrawable(R.drawable.pb_zx_img_zdf, txtview);
            sortRecordsByField(0, fieldId);
        } else if (sortStates[fieldId] == SORT_ASC) {
            setDrawable(R.drawable.pb_zx_img_zdf_jiangxu, txtview);
            sortRecordsByField(1, fieldId);
        } else if (sortStates[fieldId] == SORT_NONE) {
            setDrawable(R.drawable.pb_zx_img_xiala, txtview);
            loadHotOptions();
        }

        // The sorted or reloaded hotOptionList is copied into the adapter list, and the rows are
        // rebound.
        refreshOptionListFromHot();
    }

    /**
     * 设置表头的排序图标
     *
     * @param resID
     * @param txtView
     */
    public void setDrawable(int resID, TextView txtView) {
        // Drawable bounds have to be set before setCompoundDrawables, which does not size the
        // drawable itself.
        Drawable drawableRight = getActivity().getResources().getDrawable(resID);
        drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(),
                drawableRight.getMinimumHeight());
        txtView.setCompoundDrawables(null, null, drawableRight, null);

    }

    /**
     * 按指定字段对热门合约排序
     *
     * @param sortType 0:按数值升序 1:按数值降序
     * @param fieldid  字段索引
     */
    private void sortRecordsByField(final int sortType, final int fieldid) {
        // Sorts hotOptionList in place. Each comparison refetches both contracts' data into new
        // records, choosing the QQ, QHQQ or Other data source by market. For the two option
        // families, it also loads each contract's underlying into biaodirecord or biaodirecord2.
        Collections.sort(hotOptionList, new Comparator<PbStockRecord>() {

            @Override
            public int compare(PbStockRecord mentry1,
                               PbStockRecord mentry2) {
                PbStockRecord entry1 = new PbStockRecord();
                PbStockRecord entry2 = new PbStockRecord();
                PbStockRecord biaodirecord = new PbStockRecord();
                PbStockRecord biaodirecord2 = new PbStockRecord();

                // A first record without OptionRecord returns 0 before any lookup, so it compares
                // as equal to every other record.
                if (mentry1.OptionRecord == null) {
                    return 0;
                } else {
                    if (PbDataTools.isStockQiQuan(mentry1.MarketID)) {
                        PbHQDataManager.getInstance().getHQData_QQ()
                                .getData(entry1, mentry1.MarketID,
                                        mentry1.ContractID, false);

                        PbHQDataManager.getInstance().getHQData_QQ()
                                .searchBiaoDi(
                                        biaodirecord,
                                        entry1.OptionRecord.StockMarket,
                                        entry1.OptionRecord.StockCode);
                    } else if (PbDataTools.isStockQHQiQuan(mentry1.MarketID, mentry1.GroupFlag)) {
                        PbHQDataManager.getInstance().getHQData_QHQQ()
                                .getData(entry1, mentry1.MarketID,
                                        mentry1.ContractID, false);

                        PbHQDataManager.getInstance().getHQData_QHQQ()
                                .searchBiaoDi(
                                        biaodirecord,
                                        entry1.OptionRecord.StockMarket,
                                        entry1.OptionRecord.StockCode);
                    } else {
                        PbHQDataManager.getInstance().getHQData_Other()
                                .getData(entry1, mentry1.MarketID,
                                        mentry1.ContractID, false);
                    }


                }

                if (PbDataTools.isStockQiQuan(mentry2.MarketID)) {
                    PbHQDataManager.getInstance().getHQData_QQ()
                            .getData(entry2, mentry2.MarketID,
                                    mentry2.ContractID, false);

                    PbHQDataManager.getInstance().getHQData_QQ()
                            .searchBiaoDi(
                                    biaodirecord2,
                                    entry2.OptionRecord.StockMarket,
                                    entry2.OptionRecord.StockCode);
                } else if (PbDataTools.isStockQHQiQuan(mentry2.MarketID, mentry2.GroupFlag)) {
                    PbHQDataManager.getInstance().getHQData_QHQQ()
                            .getData(entry2, mentry2.MarketID,
                                    mentry2.ContractID, false);

                    PbHQDataManager.getInstance().getHQData_QHQQ()
                            .searchBiaoDi(
                                    biaodirecord2,
                                    entry2.OptionRecord.StockMarket,
                                    entry2.OptionRecord.StockCode);
                } else {
                    PbHQDataManager.getInstance().getHQData_Other()
                            .getData(entry2, mentry2.MarketID,
                                    mentry2.ContractID, false);
                }

                float value1;
                float value2;

                // fieldid is the header index from OnNeedSortFieldClickListener, and each case
                // reads one quote field number for it. Cases 0 to 7 read the contract alone, and
                // cases 8 to 17 also pass the contract's underlying. sortType 0 puts smaller
                // values first and sortType 1 puts larger values first.
                switch (fieldid) {
                    case 0:
                        value1 = PbSTD.StringToValue(PbViewTools.getStringByFieldID(entry1, 5));
                        value2 = PbSTD.StringToValue(PbViewTools.getStringByFieldID(entry2, 5));
                        if (sortType == 0) {
                            if (value1 > value2)
                                return 1;
                            else if (value1 == value2)
                                return 0;
                            else return -1;
                        } else {
                            if (value1 > value2)
                                return -1;
                            else if (value1 == value2)
                                return 0;
                            else return 1;
                        }

                    case 1:

                        value1 = PbSTD.StringToValue(PbViewTools.getStringByFieldID(entry1, 17));
                        value2 = PbSTD.StringToValue(PbViewTools.getStringByFieldID(entry2, 17));
                        if (sortType == 0) {
                            if (value1 > value2)
                                return 1;
                            else if (value1 == value2)
                                return 0;
                            else return -1;
                        } else {
                            if (value1 > value2)
                                return -1;
                            else if (value1 == value2)
                                return 0;
                            else return 1;
                        }

                    case 2:

                        String strStockZhangDie1 = PbViewTools.getStringByFieldID(entry1, 24);
                        String strStockZhangDie2 = PbViewTools.getStringByFieldID(entry2, 24);

                        // The % sign is removed before parsing, so a change percent of 1.25%
                        // compares as 1.25.
                        strStockZhangDie1 = strStockZhangDie1.replaceAll("%", "");
                        strStockZhangDie2 = strStockZhangDie2.replaceAll("%", "");
                        value1 = PbSTD.StringToValue(strStockZhangDie1);
                        value2 = PbSTD.StringToValue(strStockZhangDie2);
                        if (sortType == 0) {
                            if (value1 > value2)
                                return 1;
                            else if (value1 == value2)
                                return 0;
                            else return -1;
                        } else {
                            if (value1 > value2)
                                return -1;
                            else if (value1 == value2)
                                return 0;
                            else return 1;
                        }
                    case 3:

                        value1 = PbSTD.StringToValue(PbViewTools.getStringByFieldID(entry1, 72));
                        value2 = PbSTD.StringToValue(PbViewTools.getStringByFieldID(entry2, 72));
                        if (sortType == 0) {
                            if (value1 > value2)
                                return 1;
                            else if (value1 == value2)
                                return 0;
                            else return -1;
                        } else {
                            if (value1 > value2)
                                return -1;
                            else if (value1 == value2)
                                return 0;
                            else return 1;
                        }
                    case 4:

                        value1 = PbSTD.StringToValue(PbViewTools.getStringByFieldID(entry1, 73));
                        value2 = PbSTD.StringToValue(PbViewTools.getStringByFieldID(entry2, 73));
                        if (sortType == 0) {
                            if (value1 > value2)
                                return 1;
                            else if (value1 == value2)
                                return 0;
                            else return -1;
                        } else {
                            if (value1 > value2)
                                return -1;
                            else if (value1 == value2)
                                return 0;
                            else return 1;
                        }

                    case 5:

                        value1 = PbSTD.StringToValue(PbViewTools.getStringByFieldID(entry1, 6));
                        value2 = PbSTD.StringToValue(PbViewTools.getStringByFieldID(entry2, 6));
                        if (sortType == 0) {
                            if (value1 > value2)
                                return 1;
                            else if (value1 == value2)
                                return 0;
                            else return -1;
                        } else {
                            if (value1 > value2)
                                return -1;
                            else if (value1 == value2)
                                return 0;
                            else return 1;
                        }


                    case 6:
                        value1 = PbSTD.StringToValue(PbViewTools.getStringByFieldID(entry1, 305));
                        value2 = PbSTD.StringToValue(PbViewTools.getStringByFieldID(entry2, 305));
                        if (sortType == 0) {
                            if (value1 > value2)
                                return 1;
                            else if (value1 == value2)
                                return 0;
                            else return -1;
                        } else {
                            if (value1 > value2)
                                return -1;
                            else if (value1 == value2)
                                return 0;
                            else return 1;
                        }

                    case 7:
                        value1 = PbSTD.StringToValue(PbViewTools.getStringByFieldID(entry1, 306));
                        value2 = PbSTD.StringToValue(PbViewTools.getStringByFieldID(entry2, 306));
                        if (sortType == 0) {
                            if (value1 > value2)
                                return 1;
                            else if (value1 == value2)
                                return 0;
                            else return -1;
                        } else {
                            if (value1 > value2)
                                return -1;
                            else if (value1 == value2)
                                return 0;
                            else return 1;
                        }


                    case 8:
                        value1 = PbSTD.StringToValue(PbViewTools.getStringByFieldID(entry1, 320, biaodirecord));
                        value2 = PbSTD.StringToValue(PbViewTools.getStringByFieldID(entry2, 320, biaodirecord2));
                        if (sortType == 0) {
                            if (value1 > value2)
                                return 1;
                            else if (value1 == value2)
                                return 0;
                            else return -1;
                        } else {
                            if (value1 > value2)
                                return -1;
                            else if (value1 == value2)
                                return 0;
                            else return 1;
                        }


                    case 9:
                        value1 = PbSTD.StringToValue(PbViewTools.getStringByFieldID(entry1, 319, biaodirecord));
                        value2 = PbSTD.StringToValue(PbViewTools.getStringByFieldID(entry2, 319, biaodirecord2));
                        if (sortType == 0) {
                            if (value1 > value2)
                                return 1;
                            else if (value1 == value2)
                                return 0;
                            else return -1;
                        } else {
                            if (value1 > value2)
                                return -1;
                            else if (value1 == value2)
                                return 0;
                            else return 1;
                        }

                    case 10:
                        value1 = PbSTD.StringToValue(PbViewTools.getStringByFieldID(entry1, 300, biaodirecord));
                        value2 = PbSTD.StringToValue(PbViewTools.getStringByFieldID(entry2, 300, biaodirecord2));
                        if (sortType == 0) {
                            if (value1 > value2)
                                return 1;
                            else if (value1 == value2)
                                return 0;
                            else return -1;
                        } else {
                            if (value1 > value2)
                                return -1;
                            else if (value1 == value2)
                                return 0;
                            else return 1;
                        }

                    case 11:
                        value1 = PbSTD.StringToValue(PbViewTools.getStringByFieldID(entry1, 301, biaodirecord));
                        value2 = PbSTD.StringToValue(PbViewTools.getStringByFieldID(entry2, 301, biaodirecord2));
                        if (sortType == 0) {
                            if (value1 > value2)
                                return 1;
                            else if (value1 == value2)
                                return 0;
                            else return -1;
                        } else {
                            if (value1 > value2)
                                return -1;
                            else if (value1 == value2)
                                return 0;
                            else return 1;
                        }

                    case 12:
                        value1 = PbSTD.StringToValue(PbViewTools.getStringByFieldID(entry1, 304, biaodirecord));
                        value2 = PbSTD.StringToValue(PbViewTools.getStringByFieldID(entry2, 304, biaodirecord2));
                        if (sortType == 0) {
                            if (value1 > value2)
                                return 1;
                            else if (value1 == value2)
                                return 0;
                            else return -1;
                        } else {
                            if (value1 > value2)
                                return -1;
                            else if (value1 == value2)
                                return 0;
                            else return 1;
                        }

                    case 13:

                        value2 = PbSTD.StringToValue(PbViewTools.getStringByFieldID(entry2, 314, biaodirecord2));
                        value1 = PbSTD.StringToValue(PbViewTools.getStringByFieldID(entry1, 314, biaodirecord));
                        if (sortType == 0) {
                            if (value1 > value2)
                                return 1;
                            else if (value1 == value2)
                                return 0;
                            else return -1;
                        } else {
                            if (value1 > value2)
                                return -1;
                            else if (value1 == value2)
                                return 0;
                            else return 1;
                        }

                    case 14:
                        value1 = PbSTD.StringToValue(PbViewTools.getStringByFieldID(entry1, 315, biaodirecord));
                        value2 = PbSTD.StringToValue(PbViewTools.getStringByFieldID(entry2, 315, biaodirecord2));
                        if (sortType == 0) {
                            if (value1 > value2)
                                return 1;
                            else if (value1 == value2)
                                return 0;
                            else return -1;
                        } else {
                            if (value1 > value2)
                                return -1;
                            else if (value1 == value2)
                                return 0;
                            else return 1;
                        }

                    case 15:
                        value1 = PbSTD.StringToValue(PbViewTools.getStringByFieldID(entry1, 317, biaodirecord));
                        value2 = PbSTD.StringToValue(PbViewTools.getStringByFieldID(entry2, 317, biaodirecord2));
                        if (sortType == 0) {
                            if (value1 > value2)
                                return 1;
                            else if (value1 == value2)
                                return 0;
                            else return -1;
                        } else {
                            if (value1 > value2)
                                return -1;
                            else if (value1 == value2)
                                return 0;
                            else return 1;
                        }

                    case 16:
                        value1 = PbSTD.StringToValue(PbViewTools.getStringByFieldID(entry1, 316, biaodirecord));
                        value2 = PbSTD.StringToValue(PbViewTools.getStringByFieldID(entry2, 316, biaodirecord2));
                        if (sortType == 0) {
                            if (value1 > value2)
                                return 1;
                            else if (value1 == value2)
                                return 0;
                            else return -1;
                        } else {
                            if (value1 > value2)
                                return -1;
                            else if (value1 == value2)
                                return 0;
                            else return 1;
                        }


                    case 17:
                        value1 = PbSTD.StringToValue(PbViewTools.getStringByFieldID(entry1, 318, biaodirecord));
                        value2 = PbSTD.StringToValue(PbViewTools.getStringByFieldID(entry2, 318, biaodirecord2));
                        if (sortType == 0) {
                            if (value1 > value2)
                                return 1;
                            else if (value1 == value2)
                                return 0;
                            else return -1;
                        } else {
                            if (value1 > value2)
                                return -1;
                            else if (value1 == value2)
                                return 0;
                            else return 1;
                        }

                    // An index above 17 leaves the order unchanged.
                    default:
                        return 0;
                }


            }
        });

    }

    class PopContentAdapter extends BaseAdapter {
        private int popType;

        public PopContentAdapter(int type) {
            popType = type;
        }

        public void setPopType(int type) {
            popType = type;
        }

        @Override
        public Object getItem(int position) {
            return getItemText(position);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Standard view holder pattern: each inflated row keeps its child lookups in its tag,
            // so recycled rows skip findViewById.
            final ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(mActivity, R.layout.pb_hq_popwindow_item, null);
                holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.rl_item);
                holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
                holder.checkIcon = (ImageView) convertView.findViewById(R.id.iv_check);
                holder.lineView = convertView.findViewById(R.id.line_item);

                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.nameText.setText(popItems2.get(position));
            // For both known popup types, this resource colour is overwritten by a theme colour
            // below; only other types keep it.
            holder.nameText.setTextColor(getResources().getColor(R.color.pb_color18));
            holder.checkIcon.setVisibility(View.VISIBLE);
            int transparent_bg = PbThemeManager.getInstance().getColorById("c_4_15");
            int sel_tv_color = PbThemeManager.getInstance().getColorById("c_1_1");
            int unsel_tv_color = PbThemeManager.getInstance().getColorById("c_1_6");
            switch (popType) {
                case POP_TYPE_CONTRACT: // 期权标的选择
                    if (position == selectedBiaodiIndex) {
                        holder.nameText.setTextColor(sel_tv_color);
                    } else {
                        holder.nameText.setTextColor(unsel_tv_color);
                    }
                    break;
                case POP_TYPE_MONTH: // 月份选择
                    if (position == selectedMonthIndex) {
                        holder.nameText.setTextColor(sel_tv_color);
                    } else {
                        holder.nameText.setTextColor(unsel_tv_color);
                    }
                    break;
                default:
                    break;
            }

            holder.itemLayout.setBackgroundColor(transparent_bg);
            // The click listener is replaced on every bind, so it always carries the current
            // position.
            holder.itemLayout.setOnClickListener(v -> onRowClick(position, v));
            holder.lineView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_7_2"));

            return convertView;
        }

        final void onRowClick(final int position, View view) {
            // Posting to mHandler runs SetItemClick after the click returns, and SetItemClick
            // dismisses the popup at its end.
            mHandler.post(() -> SetItemClick(position, popType));
        }

        public String getItemText(int index) {
            return popItems2.get(index);
        }

        @Override
        public int getCount() {
            return popItems2.size();
        }

        @Override
        public long getItemId(int index) {
            return index;
        }

        class ViewHolder {
            TextView nameText;
            ImageView checkIcon;
            RelativeLayout itemLayout;
            View lineView;
        }
    }

    @Override
    public void onScrollChanged(PbObserverCHScrollView.ScrollType scrollType) {
    }

    @Override
    public void onScrollStoped() {

    }

    /**
     * 询价弹窗关闭后重新注册本页面的消息处理
     */
	class reOnDismissListener implements DialogInterface.OnDismissListener {
        /**
         * If the UI manager has no listener for the page id, only the handler step is skipped; the
         * page is still registered as top.
         */
        @Override
        public void onDismiss(DialogInterface dialog) {
            mPagerId = PbUIPageDef.PBPAGE_ID_HQ_QHQQ_TX;
            mBaseHandler = mHandler;
            PbUIManager.getInstance().registerTop(mPagerId);
            PbUIListener uiListener = PbUIManager.getInstance().getUIListener(mPagerId);
            if (uiListener != null) {
                uiListener.regHandler(mBaseHandler);
            }

        }
    }

    /**
     * 按行高重新计算三个列表的高度
     */
    public void setListViewHeight() {
        // The heights come from the adapter's fixed row height: 20 rows of 90 px with a 1 px
        // divider give 20 * 90 + 19 = 1819 px. All three lists get that same height so their rows
        // line up. The cast assumes the left list uses PbTOfferListAdapter2.
        PbTXBJTListView lst = this.leftListView;
        ListAdapter listAdapter = lst.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int itemHeight = ((PbTOfferListAdapter2) listAdapter).getItemHeight();
        int realHeight = 0;
        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
            totalHeight += itemHeight;
        }
        realHeight = totalHeight + lst.getDividerHeight() * (listAdapter.getCount() - 1);
        ViewGroup.LayoutParams params = leftListView.getLayoutParams();
        params.height = realHeight;
        lst.setLayoutParams(params);

        ViewGroup.LayoutParams paramsCenter = this.centerListView.getLayoutParams();
        paramsCenter.height = realHeight;
        centerListView.setLayoutParams(paramsCenter);

        ViewGroup.LayoutParams paramsRight = rightListView.getLayoutParams();
        paramsRight.height = realHeight;
        rightListView.setLayoutParams(paramsRight);

    }

    @Override
    public void onThemeChanged() {

        // Reapplies every theme colour: the base views, the page and header colours, and the list
        // dividers, then rebinds all adapters. The hot adapter is recreated only if hot mode has
        // been opened before, and the quick menu is rebuilt from scratch.
        this.initBaseViewColors();
        this.applyThemeColors();
        this.applyHeaderColors();
        leftListView.setDivider(new ColorDrawable(PbThemeManager.getInstance().getColorById("c_4_13"))); // 设置颜色
        leftListView.setDividerHeight(1); // 设置分割线的高度
        rightListView.setDivider(new ColorDrawable(PbThemeManager.getInstance().getColorById("c_4_13"))); // 设置颜色
        rightListView.setDividerHeight(1); // 设置分割线的高度
        centerListView.setDivider(new ColorDrawable(PbThemeManager.getInstance().getColorById("c_4_13"))); // 设置颜色
        centerListView.setDividerHeight(1); // 设置分割线的高度
        leftAdapter.notifyDataSetChanged();
        centerAdapter.notifyDataSetChanged();
        rightAdapter.notifyDataSetChanged();
        if (hotOptionListView != null) {
            initOptionAdapter();
            hotOptionListView.initPullViewColors();
        }
        initQuickTradeMenu();
        if (popAdapter != null) {
            popAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 监听系统自动旋转设置的变化，变化后更新屏幕方向
     */
    class RotationObserver extends ContentObserver {
        /**
         * The resolver is taken from the fragment's context when the observer is built, so the
         * observer must be created while the fragment is attached. Every change to the auto-rotate
         * setting reruns updateOrientation.
         */
        ContentResolver resolver;

        public RotationObserver(Handler handler) {
            super(handler);
            resolver = getContext().getContentResolver();
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            updateOrientation();
        }

        public void registerObserver() {
            // Watches only the ACCELEROMETER_ROTATION setting; false excludes changes to URIs
            // beneath it.
            resolver.registerContentObserver(Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION), false, this);
        }

        public void unregisterObserver() {
            resolver.unregisterContentObserver(this);
        }
    }
}
