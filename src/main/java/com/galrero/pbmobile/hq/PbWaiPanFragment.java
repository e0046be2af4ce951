/*
 * Shows the foreign-market quote page. A horizontal strip of market tabs comes from PbGlobalData's
 * WP setting list, and below it sits a list of contracts whose columns follow the WP title
 * settings. buildChildDataMap turns the selected market's menu rules into a title-to-contracts
 * map, mChildDataMap. Tab clicks, sliding-menu group choices, resume and unhide all refill mDatas
 * from that map, and then subscribeQuote asks the HQ service for quotes on the rows in the current
 * scroll window. Pushes arrive on mHandler, which redraws only rows in that window; header clicks
 * cycle a per-column sort state and send a sort query whose reply replaces mDatas. A long press
 * opens a popup for self-stock add/delete, quick buy/sell and alert settings. initData must run
 * after addChildView and before any handler or click path, because it creates mDatas,
 * mRequestCode, mModuleObject and the menu.
 */
package com.galrero.pbmobile.hq;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbHQService;
import com.galrero.hqunit.PbNameTable;
import com.galrero.hqunit.PbNameTableItem;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.PbMobileApplication;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbCHScrollView;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.customui.PbHorizontalListView;
import com.galrero.pbmobile.customui.PbObserverCHScrollView;
import com.galrero.pbmobile.customui.PbQuickTradeMenuItem;
import com.galrero.pbmobile.customui.PbQuickTradeMenuWindow;
import com.galrero.pbmobile.customui.PbTListView;
import com.galrero.pbmobile.hq.adapter.PbHLVAdapter;
import com.galrero.pbmobile.hq.adapter.PbTOfferHQRightListAdapter;
import com.galrero.pbmobile.hq.myhq.interfaces.OnMineHQTitleClickListener;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.pbmobile.stockdetail.PbEntrustNum;
import com.galrero.pbmobile.stockdetail.util.PbContractDetailUtil;
import com.galrero.pbmobile.trade.quick.PbAutoCancelTransactionManager;
import com.galrero.pbmobile.trade.quick.PbQuickTradeManager;
import com.galrero.pbmobile.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.pbmobile.ytz.pbytzui.PbYTZUtils;
import com.galrero.platform.PbPlatMainController;
import com.galrero.uimanager.data.PbCUserMarket;
import com.galrero.uimanager.data.PbCUserMarketMenu;
import com.galrero.uimanager.data.PbCUserMarketMenuRule;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbMyTitleSetting;
import com.galrero.uimanager.data.PbRequestItem;
import com.galrero.uimanager.data.PbSelfStockManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uicontroll.PbUIListener;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import com.galrero.uimanager.uidefine.PbUIMsgDef;
import com.galrero.uimanager.uidefine.PbUIPageDef;
import com.galrero.uimanager.data.tools.PbJYDefine;
import com.galrero.uimanager.data.tools.PbSTEPDefine;
import com.galrero.hqunit.PbHQDef;

/**
 * 描述:外盘行情界面
 */
public class PbWaiPanFragment extends PbHQBaseFragment implements AbsListView.OnScrollListener,
        AdapterView.OnItemLongClickListener, PbObserverCHScrollView.ScrollViewListener, PbQuickTradeMenuWindow.MenuClickCallback, OnMineHQTitleClickListener, PbAutoRefreshHqWithNetworkInter {
    /**
     * Only compared with mCurrentPosition in rebuildTitleColumns, where 0 stands for the first
     * market tab.
     */
    private static final int MODE_NORMAL = 0;
    private static final int MODE_SELECT = 1;
    /**
     * Group label meaning every group. Unless a menu title equals it, a mChildDataMap lookup with
     * it returns null, and callers then concatenate every group in map order.
     */
    public static final String ALLINDEX = "全部";
    public static final int ZLHY_INDEX = 0;
    public static final int OTHER_INDEX = 1;
    /**
     * Indexes into mRequestCode. Slot 0 holds the request number returned by the last quote
     * subscription, and slot 1 holds that of the last sort query, which the handler compares with
     * the requestNO of each full reply.
     */
    public static final int DATA_METHOD_ONE_TIME = 0;
    public static final int DATA_METHOD_AGAIN = 1;
    private static final String LOG_TAG = "PbWaiPanFragment";
    // 行情刷新滚动判断临时变量
    int mStartIndex = 0, mEndIndex = 20;
    /* 列数 */
    private static final int COLUMN_COUNT = 15;

    /**
     * Inflated once in addChildView; header cells and the sort-column lookup in
     * OnNeedSortFieldClickListener are searched inside it.
     */
    private View mRootView;
    /* 标题ListView */
    private ArrayList<String> mLeftItemNames;
    /**
     * Created only when null, so later initLeftList calls reuse the same adapter with the new name
     * list.
     */
    private PbHLVAdapter mLeftAdapter;
    private PbHorizontalListView mLeftListView;
    /* 内容ListView */
    PbTListView mRightListView;
    /**
     * Adapter over mDatas. createRightAdapter replaces it on tab selection, title-setting changes
     * and theme changes, and the sort-reply path builds one if it is still null.
     */
    PbTOfferHQRightListAdapter mRightAdapter;
    private PbCHScrollView mHScrollView;
    /**
     * Header row holding the cells item1 through item18; initListHeader and applyThemeColors
     * resolve columns inside it by resource name.
     */
    private View mHeaderRow;

    /**
     * Market tabs; the entry at mCurrentPosition supplies the menu rules that buildChildDataMap
     * reads.
     */
    private ArrayList<PbCUserMarket> mMarketList;
    /**
     * Filled by queryModule in initData. While mModuleObj is null, both subscription and sort
     * requests are skipped without notice.
     */
    private PbModuleObject mModuleObject;
    private int[] mSortFieldIds = {29, 61, 62, 47, 40, 42, 41, 43, 35, 39, 63, 33, 26, 27, 28, 24};
    /**
     * Resized by rebuildTitleColumns to the number of title settings; index i holds the sort type
     * of column mSortHeaderViews[i].
     */
    private int[] mSortTypes = new int[18];
    /**
     * Per-column sort state using the SORT_STATE values. sortFieldById clears every other column
     * first, so at most one column is sorted at a time.
     */
    private int[] mSortStates = new int[18];
    private ImageView mLeftArrow;
    private ImageView mRightArrow;
    private ArrayList<PbNameTableItem> mCurrentGroupData;
    /**
     * Running total of items added by buildChildDataMap; it is added to on every rebuild and is
     * not reset there.
     */
    private int mItemCount = 0;
    /**
     * Index of the selected market tab, set by tab clicks and by the containing my-quotes page
     * through the title-click callbacks.
     */
    public int mCurrentPosition = 0;
    public int[] mRequestCode;
    /**
     * Rows currently shown and the source of the subscribed window. It is always refilled in place
     * with clear and addAll, so the list handed to the adapter stays the same object.
     */
    public ArrayList<PbNameTableItem> mDatas;
    public int mExpandedItem;
    public Boolean mExpandedBoolean = false;
    /**
     * Declared for the base page's horizontal scroller group; the shown code never reads or
     * assigns it.
     */
    protected List<PbCHScrollView> mQHHSVList = null;
    /* 组分隔条名(一般不变) 组数据 */
    public static LinkedHashMap<String,ArrayList<PbNameTableItem>> mChildDataMap;
    private PbQuickTradeMenuWindow mQuickTradeMenu;
    /**
     * Contract the long-press menu acts on. A single instance is created in initData, and each
     * long press overwrites its fields.
     */
    private PbCodeInfo mSelectedCode;
    private String[] mMenuTexts;
    private int[] mMenuIds;
    private ArrayList<PbQuickTradeMenuItem> mQuickTradeMenuItems;
    /**
     * Whether mSelectedCode is already in the self-stock list. Menu id 100 uses it to choose
     * between delete and add, and it gates the alert button.
     */
    private boolean selfStockAdded = false;
    /**
     * Snapshot of the title settings the columns were built from; isTitleSettingChanged compares
     * it with the current global settings.
     */
    private ArrayList<PbMyTitleSetting> mTitleSettings;
    /* 用来存储每个请求 */
    String mLastRequestParam;
    /**
     * Set on tab changes so that the next refreshRightList jumps to row 0 exactly once.
     */
    private boolean mNeedScrollToTop = false;
    private DisplayMetrics mScreenMetrics;
    private View mHeaderLayout;
    /**
     * A click first lifts NONE to START, then halves the state. The cycle is therefore 0→4→2
     * (DESC), 2→1 (ASC), 1→0 (NONE), and the three visible states repeat.
     */
    private int SORT_STATE_NONE = 0;
    private int SORT_STATE_DESC = 2;
    private int SORT_STATE_ASC = 1;
    private int SORT_STATE_START = 4;
    /**
     * Header cells in column order, parallel to mSortTypes and mSortStates; null until
     * rebuildTitleColumns runs, and the tab and group handlers loop over it.
     */
    private TextView[] mSortHeaderViews;
    /**
     * 通过该接口接受子线程传回的请求结果
     */
    public PbHandler mHandler = new PbHandler() {
        // Runs on the UI thread for results from the HQ and trade layers. Pushes redraw rows in
        // the window, sort replies swap the row list, and order replies report the entrust
        // outcome. Any other message kind closes the progress indicator and refreshes the whole
        // list.
        @Override
        public void handleMessage(Message msg) {
            // The base class's preHandleMessage decides first; when it returns false, the message
            // is ignored entirely.
            if (!preHandleMessage(msg)) {
                return;
            }
            switch (msg.what) {
                // These three kinds fall through to break, so they neither refresh the list nor
                // close the progress indicator.
                case PbUIMsgDef.MSG_UI_DATA_REP_RETURN:
                case PbUIMsgDef.MSG_UI_DATA_TIME_OUT:
                case PbUIMsgDef.MSG_UI_MODULE_CUR_STATUS:
                    break;

                case PbUIMsgDef.MSG_UI_DATA_PUSH:
                    Bundle bundle = msg.getData();
                    if (bundle == null) {
                        return;
                    }
                    int functionNo = bundle.getInt("functionNO");
                    int reservId = bundle.getInt("reservId");
                    int moduleId = bundle.getInt("moduleId");
                    // Order-report pushes go to the hosting activity's popup whatever their module
                    // id. The code after this still runs for them.
                    if (functionNo == PbJYDefine.Func_Push_WTHB) {
                        JSONObject jData = (JSONObject)bundle.get("jData");
                        ((PbBaseActivity)mActivity).processPopWindow(jData, reservId);
                    }
                    closeProgress();
                    // Only pushes whose moduleId is 90000 redraw rows. The market-status function
                    // number sets bUpdateAll, which redraws every row in range even when its
                    // record carries no new data.
                    if (moduleId == 90000) {
                        boolean bUpdateAll = functionNo == PbHQDef.HQFN_MKSTATUS;
                        if (mRightListView == null || mDatas == null) {
                            return;
                        }
                        // The redraw range starts as the subscribed window set by onScroll.
                        int start = mStartIndex;
                        int end = mEndIndex;
                        int listFirst = mRightListView.getFirstVisiblePosition();
                        int listLast = mRightListView.getLastVisiblePosition();
                        int listHeader = mRightListView.getHeaderViewsCount();
                        int count = 1;
                        // With header rows, data index i sits at list position i + header count.
                        // count stays 1 once the first position is past 0, which matches a single
                        // header. Without headers, the range widens to cover the visible
                        // positions, and count is 0 because list position equals data index.
                        if (listHeader > 0) {
                            if (listFirst == 0) {
                                count = listHeader;
                            }
                        } else {
                            start = Math.min(listFirst, start);
                            end = Math.max(listLast, end);
                            count = 0;
                        }
                        for (int i = start; i < mDatas.size() && i < end; i++) {
                            PbNameTableItem item = mDatas.get(i);
                            if (item != null) {
                                PbStockRecord stockRecord = new PbStockRecord();
                                // Reads the cached quote for the row without sending a request;
                                // isbNewUpdated on the result decides whether this row changed
                                // since the last read.
                                PbHQDataManager.getInstance().getHQData_Other().getData(stockRecord, item.MarketID, item.ContractID, false);
                                // 定点请求的行情数据，更新行情界面
                                if (stockRecord.HQRecord.isbNewUpdated() || bUpdateAll) {
                                    // Converts the list position to a child index. For example,
                                    // with one header, listFirst 8 and i 10, the child is 10 + 1 -
                                    // 8 = 3. Negative values are clamped to the first child.
                                    int position = i + count - listFirst;
                                    if (position < 0) {
                                        position = 0;
                                    }
                                    View convertView = mRightListView.getChildAt(position);
                                    // Calling getView with the existing child rebinds that row in
                                    // place instead of a full notifyDataSetChanged. getChildAt
                                    // gives null for an index past the attached children, so the
                                    // adapter then has no view to reuse.
                                    mRightAdapter.getView(i, convertView, mRightListView);
                                }
                            }
                        }
                    }
                    break;

                case PbUIMsgDef.MSG_UI_DATA_ALL_RETURN:
                    bundle = msg.getData();
                    if (bundle == null) {
                        return;
                    }
                    int requestNO = bundle.getInt("requestNO");
                    functionNo = bundle.getInt("functionNO");
                    Long errorCode = bundle.getLong("errorCode");
                    bundle.getInt("size");

                    JSONObject parser = (JSONObject) bundle.getSerializable("jData");
                    // Replies with no JSON body are dropped before both the sort and the order
                    // checks.
                    if (parser == null || parser.isEmpty()) {
                        break;
                    }
                    PbLog.e("handleMessage", parser.toJSONString());

                    // 排序返回
                    if (mRequestCode[DATA_METHOD_AGAIN] == requestNO && functionNo == PbHQDef.HQFN_SORT) {
                        // Sort reply, accepted only when its request number equals the one stored
                        // by requestGeneralData, so replies to earlier sort queries are ignored.
                        // Rows are replaced by the ranked order, and the new order is
                        // resubscribed.
                        ArrayList<PbNameTableItem> datas = parseSortStockData(parser);
                        // A null parse result, meaning no Data array or no group with a Rank
                        // array, keeps the old rows but still redraws and resubscribes.
                        if (datas != null) {
                            mDatas.clear();
                            mDatas.addAll(datas);
                        }
                        // 同步
                        if (mRightAdapter == null) {
                            createRightAdapter();
                        }
                        mRightAdapter.notifyDataSetChanged();
                        subscribeQuote(null);
                    }

                    // Order replies are handled only when PbQuickTradeManager recorded the request
                    // number, so orders placed elsewhere are left alone.
                    if (functionNo == PbJYDefine.Func_WT) {
                        // 快速交易
                        if (PbQuickTradeManager.getInstance().containsReq(requestNO)) {
                            // removeReq both fetches and forgets the request, so a second reply
                            // with the same number finds nothing and returns at the check below.
                            PbRequestItem item = PbQuickTradeManager.getInstance().removeReq(requestNO);
                            if (item == null) {
                                return;
                            }
                            String tradeAccount = item.mLoginType;
                            // Negative error code: the server's message goes into a modal dialog
                            // that cannot be cancelled or dismissed by tapping outside; its only
                            // button just closes it.
                            if (errorCode < 0) {
                                String msg_tradeReq = "";
                                msg_tradeReq = parser.getAsString(PbSTEPDefine.STEP_MSG);
                                PbAlertDialog alertDialog = new PbAlertDialog(mActivity).builder();
                                alertDialog.setTitle("委托");
                                alertDialog.setMsg(msg_tradeReq);
                                alertDialog.setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton
                                        ("确认", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // 仅关闭对话框
                                            }
                                        }).show();
                            } else {
                                // On success, the entrust number is read from the first element of
                                // "data" and stays an empty string when absent. The toast shows
                                // it, and the order is queued for automatic cancelling with time 0
                                // under the account type from the request.
                                JSONArray array = (JSONArray) parser.get("data");
                                String wtbhStr = "";
                                if (array != null && array.size() > 0) {
                                    JSONObject obj = (JSONObject) array.get(0);
                                    if (obj != null) {
                                        wtbhStr = obj.getAsString(PbSTEPDefine.STEP_WTBH);
                                    }
                                }
                                String msg_tradeReq = String.format("委托编号：%s", wtbhStr);
                                Toast.makeText(mActivity, msg_tradeReq, Toast.LENGTH_SHORT).show();
                                PbEntrustNum entrustNum = new PbEntrustNum();
                                entrustNum.wtbh = wtbhStr;
                                entrustNum.time = 0;
                                entrustNum.loginType = tradeAccount;
                                // Owner and receiver are set on the cancel manager before
                                // queueing, so its later requests report back to this page's
                                // owner.
                                PbAutoCancelTransactionManager.getInstance().setOwnerAndReceiver(mOwner, mReceiver);
                                PbAutoCancelTransactionManager.getInstance().emmitToCancelQueue(entrustNum);

                            }
                        }
                    }
                    break;

                default:
                    // Every unhandled message kind ends the progress indicator and redraws the
                    // whole right list.
                    closeProgress();
                    refreshRightList();
                    break;
            }
            return;
        }
    };
    /**
     * Pull-to-refresh resubscribes with mLastRequestParam, or with a freshly built request when
     * that is null. It redraws, then ends the refresh animation at once without waiting for a
     * reply.
     */
    private PbTListView.OnRefreshListener mRefreshListener = new PbTListView.OnRefreshListener() {
        @Override
        public void onRefresh() {
            subscribeQuote(mLastRequestParam);
            mRightAdapter.notifyDataSetChanged();
            mRightListView.onRefreshComplete();
        }
    };
    private boolean mPendingTitleClick = false;

    /**
     * Set as the dismiss listener of the quick buy and sell dialogs. On close, it restores this
     * page's id and base handler, registers the page as top with PbUIManager, and hooks mHandler
     * to that page's UI listener so pushes are delivered here.
     */
    class reOnDismissListener implements DialogInterface.OnDismissListener {
        @Override
        public void onDismiss(DialogInterface dialogInterface) {
            mPagerId = PbUIPageDef.PBPAGE_ID_HQ_WAIPAN;
            mBaseHandler = mHandler;
            PbUIManager.getInstance().registerTop(mPagerId);
            PbUIListener listener = PbUIManager.getInstance().getUIListener(mPagerId);
            if (listener != null) {
                listener.regHandler(mBaseHandler);
            }
        }
    }

    /**
     * Inflates the layout, wires the right list's scroll and long-press listeners to this
     * fragment, then sizes and themes the header before attaching the root to mflContent.
     * initListHeader must run before applyThemeColors, because the latter reads mHeaderRow.
     */
    @Override
    public void addChildView() {
        mRootView = View.inflate(mActivity, R.layout.pb_hq_qihuo_fragment, null);
        mLeftListView = (PbHorizontalListView) mRootView.findViewById(R.id.hlv_listview);
        mScreenMetrics = PbViewTools.getScreenSize(mActivity);
        mRightListView = (PbTListView) mRootView.findViewById(R.id.listView_right);
        mLeftArrow = (ImageView) mRootView.findViewById(R.id.pb_market_left_arrow);
        mRightArrow = (ImageView) mRootView.findViewById(R.id.pb_market_right_arrow);
        mHeaderLayout = (LinearLayout) mRootView.findViewById(R.id.hv_head);
        mRightListView.setOnScrollListener(this);
        mRightListView.setOnItemLongClickListener(this);
        mRightListView.removeAllRelatedListView();
        initListHeader();
        applyThemeColors();
        mflContent.addView(mRootView);
    }

    /**
     * Header widths are given in ninths of the screen width: item1 takes 3/9, and each of item2
     * through item18 takes 2/9. On a 1080 px screen that is 360 px and 240 px. The horizontal
     * scroller is then registered as the only one in mListener, and pull-to-refresh is attached.
     */
    private void initListHeader() {
        mHScrollView = (PbCHScrollView) mRootView.findViewById(R.id.horizontalScrollView_qh);
        mHeaderRow = mRootView.findViewById(R.id.hv_head);
        int width = PbViewTools.getScreenSize(mActivity).widthPixels;
        View view = mRootView.findViewById(R.id.item1);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = width * 3 / 9;
        view.setLayoutParams(params);
        // Resolves ids "item2" through "item18" by name at runtime, so the layout must define all
        // seventeen of them or getLayoutParams is called on null.
        for (int i = 1; i < 18; i++) {
            String fmt = String.format("item%d", i + 1);
            View col = mHeaderRow.findViewById(getResources().getIdentifier(fmt, "id", mActivity.getPackageName()));
            ViewGroup.LayoutParams params2 = col.getLayoutParams();
            params2.width = width * 2 / 9;
            col.setLayoutParams(params2);
        }
        mListener.clearHScrollView();
        mListener.addHScrollView(mHScrollView);
        mRightListView.setonRefreshListener(mRefreshListener);
    }

    /**
     * Tab strip, header lines and header background use theme colour ids. The header texts item1
     * through item18 all use one text colour, looked up by name as in initListHeader.
     */
    private void applyThemeColors() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(mRootView, R.id.hlv_listview, "c_3_1");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(mRootView, R.id.line_head_up, "c_3_1");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(mRootView, R.id.line_head_down, "c_3_1");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(mRootView, R.id.head_rightlist, "c_4_4");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mRootView, R.id.item1, "c_1_7");
        for (int i = 1; i < 18; i++) {
            String fmt = String.format("item%d", i + 1);
            TextView col = (TextView) mHeaderRow.findViewById(getResources().getIdentifier(fmt, "id", mActivity.getPackageName()));
            col.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // Nothing to act on without rows; returning false lets the list handle the long press as
        // unhandled.
        if (mDatas == null || mDatas.isEmpty()) {
            return false;
        }
        // List positions count the header row, so a long press at position p maps to mDatas index
        // p - 1. For example, position 1 gives the first row.
        if (mDatas.size() >= 1) {
            arg2 = arg2 - 1;
        }

        mSelectedCode.ContractID = mDatas.get(arg2).ContractID;
        mSelectedCode.ContractName = mDatas.get(arg2).ContractName;
        mSelectedCode.MarketID = mDatas.get(arg2).MarketID;
        mSelectedCode.GroupFlag = mDatas.get(arg2).GroupFlag;
        mSelectedCode.GroupOffset = mDatas.get(arg2).GroupOffset;
        // Quick buy (101) and quick sell (102) are shown only when the contract's market and group
        // flag support trading.
        if (PbGlobalData.getInstance().getSupportTrade(mSelectedCode.MarketID, mSelectedCode.GroupFlag)) {
            mQuickTradeMenu.setButtonVisible(101, true);
            mQuickTradeMenu.setButtonVisible(102, true);
        } else {
            mQuickTradeMenu.setButtonVisible(101, false);
            mQuickTradeMenu.setButtonVisible(102, false);
        }
        if (mQuickTradeMenu == null) {
            mQuickTradeMenu = new PbQuickTradeMenuWindow(mActivity, mQuickTradeMenuItems);
            mQuickTradeMenu.setMenuClickCallback(this);
        }
        mQuickTradeMenu.setOutsideTouchable(true);
        // 自选开关
        if (PbSelfStockManager.getInstance().isStockExist(mSelectedCode.ContractID, mSelectedCode.MarketID)) {
            selfStockAdded = true;
            mQuickTradeMenu.setMenuItemText(0, "删自选");
        } else {
            selfStockAdded = false;
            mQuickTradeMenu.setMenuItemText(0, "加自选");
        }
        // The alert button is enabled only when alerts are on and the contract is already a
        // self-stock.
        mQuickTradeMenu.setButtonEnable(103, PbYTZUtils.isAlertEnable() && selfStockAdded);
        int location[] = new int[2];
        arg1.getLocationOnScreen(location);
        int positionY = location[1];
        // The popup is anchored at screen x 0. Its y is the row's top on screen minus the row
        // height plus 5 px, which puts it above the pressed row.
        mQuickTradeMenu.showAtLocation(arg1, Gravity.TOP | Gravity.LEFT, 0, positionY
                - arg1.getHeight() + 5);
        return true;
    }

    @Override
    public void onMenuItemClick(int menuId) {
        // The popup is closed before any action, including actions that return early.
        if (mQuickTradeMenu != null && mQuickTradeMenu.isShowing()) {
            mQuickTradeMenu.dismiss();
        }
        switch (menuId) {
            case 100:
                // 删自选
                if (selfStockAdded) {
                    // Finds the self-stock with the same contract id (case-insensitive) and market
                    // id. index stays -1 when no entry matches.
                    int index = -1;
                    int num = PbSelfStockManager.getInstance().getSelfStockNum();
                    for (int i = 0; i < num; i++) {
                        PbCodeInfo self = PbSelfStockManager.getInstance().getSelfStockByIndex(i);
                        if (self != null) {
                            if (mSelectedCode.ContractID.equalsIgnoreCase(self.ContractID) &&
                                    (mSelectedCode.MarketID == self.MarketID)) {
                                index = i;
                                break;
                            }
                        }
                    }
                    PbCodeInfo self = PbSelfStockManager.getInstance().getSelfStockByIndex(index);
                    // Deletion is reported only for a non-negative result; other results are
                    // silent and selfStockAdded stays true.
                    int ret = PbSelfStockManager.getInstance().delSelfStock(mOwner, mReceiver, "3", self);
                    if (ret >= 0) {
                        selfStockAdded = false;
                        Toast.makeText(mActivity, "该自选已删除！", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    ArrayList<PbCodeInfo> codeList = new ArrayList<PbCodeInfo>(1);
                    codeList.add(mSelectedCode);
                    // Result codes: a value of 0 or more means added, -1 means already present,
                    // and -2 means the self-stock limit is reached. Any other negative value shows
                    // nothing.
                    int ret = PbSelfStockManager.getInstance().addSelfStock(mOwner, mReceiver, "3", codeList);
                    if (ret >= 0) {
                        selfStockAdded = true;
                        Toast.makeText(mActivity, "已添加到自选！", Toast.LENGTH_SHORT).show();
                    } else if (ret == -1) {
                        Toast.makeText(mActivity, "自选已存在！", Toast.LENGTH_SHORT).show();
                    } else if (ret == -2) {
                        Toast.makeText(mActivity, "自选超过最大限制！", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case 101:
                // 快买
                if (PbRegisterManager.getInstance().isVisitorWithoutToken()) {
                    if (PbGlobalData.getInstance().isNeedCheckRegLogin("802000",false)) {
                        // 需要强制登录
                        PbRegisterManager.getInstance().showRegisterPage(false);
                        return;
                    }
                }
                // The contract's current quote snapshot is what quick trade starts from; the first
                // argument is true for buy and false for sell.
                PbStockRecord stockRecord = new PbStockRecord();
                PbHQDataManager.getInstance().getHQData(stockRecord, mSelectedCode.MarketID, mSelectedCode.ContractID, false);
                PbQuickTradeManager.getInstance().setDialogOnDismissListener(new reOnDismissListener());
                PbQuickTradeManager.getInstance().quickTrade(true, stockRecord, mPagerId);
                // 重新订阅
                subscribeQuote(null);
                break;
            case 102:
                // 快卖
                if (PbRegisterManager.getInstance().isVisitorWithoutToken()) {
                    if (PbGlobalData.getInstance().isNeedCheckRegLogin("802000",false)) {
                        // 需要强制登录
                        PbRegisterManager.getInstance().showRegisterPage(false);
                        return;
                    }
                }
                stockRecord = new PbStockRecord();
                PbHQDataManager.getInstance().getHQData(stockRecord, mSelectedCode.MarketID, mSelectedCode.ContractID, false);
                // Same flow as quick buy, with the first argument false; the dismiss listener
                // again restores this page as top after the dialog.
                PbQuickTradeManager.getInstance().setDialogOnDismissListener(new reOnDismissListener());
                PbQuickTradeManager.getInstance().quickTrade(false, stockRecord, mPagerId);
                // 重新订阅
                subscribeQuote(null);
                break;
            case 103:
                // Opens alert settings for the selected contract, using the fragment's context.
                PbYTZUtils.startAlertSettingActivity(getContext(),mSelectedCode.MarketID,mSelectedCode.ContractID);
                break;
            default:
                break;
        }
    }

    @Override
    public void requestHqPush() {
        // Called when the network comes back, so the visible window is subscribed anew.
        subscribeQuote(null);
    }

    /* 排序请求 */
    public void requestGeneralData(int ascending, int type) {
        // Builds a sort query over every row of mDatas, not just the visible window. Key 2 holds
        // the direction flag, key 3 the sort type, and key 4 an array of market and contract
        // pairs. The returned request number goes into slot 1 for matching the reply.
        PbNameTableItem item;
        PbJSONArray stock_array = new PbJSONArray();
        PbJSONObject stock_json;
        PbJSONObject json = new PbJSONObject();
        json.put("2", PbSTD.IntToString(ascending), false);
        json.put("3", PbSTD.IntToString(type), false);
        for (int i = 0; i < mDatas.size(); i++) {
            item = mDatas.get(i);
            stock_json = new PbJSONObject();
            stock_json.put("5", PbSTD.IntToString(item.MarketID), false);
            stock_json.put("6", item.ContractID, false);
            stock_array.add(stock_json.getString());
        }
        json.put("4", stock_array.getString(), true);
        String param = json.toJSONString();
        // With no HQ module, nothing is sent and slot 1 keeps its previous value, so a reply to an
        // older query can still match.
        if (mModuleObject.mModuleObj != null) {
            mRequestCode[DATA_METHOD_AGAIN] = ((PbHQService) mModuleObject.mModuleObj).HQQueryGeneralData(PbUIPageDef.PBPAGE_ID_HQ_WAIPAN,
                    PbUIPageDef.PBPAGE_ID_HQ_WAIPAN, 30, param);
        }
    }

    public void sortFieldById(int id, TextView view) {
        // Every other column's state goes back to NONE with the default arrow, so clicking a new
        // column restarts the cycle there. id must be below mSortHeaderViews.length.
        for (int i = 0; i < mSortHeaderViews.length; i++) {
            if (id != i) {
                mSortStates[i] = SORT_STATE_NONE;
                Drawable drawable = getActivity().getResources().getDrawable(R.drawable.pb_zx_img_xiala);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable
                        .getMinimumHeight());
                mSortHeaderViews[i].setCompoundDrawables(null, null, drawable, null);
            }
        }
        // A column seen for the first time jumps to START so that the shift below lands on DESC.
        if (mSortStates[id] == SORT_STATE_NONE) {
            mSortStates[id] = SORT_STATE_START;
            setDrawable(R.drawable.pb_zx_img_xiala, view);
        }
        // The right shift steps through the cycle. From START 4 it gives 2, which sends direction
        // 0; the next click gives 1, which sends direction 1; the third gives 0, which restores
        // the unsorted order.
        mSortStates[id] = mSortStates[id] >>1;
        if (mSortStates[id] == SORT_STATE_DESC) {
            setDrawable(R.drawable.pb_zx_img_zdf, view);
            requestGeneralData(0, mSortTypes[id]);
        } else if (mSortStates[id] == SORT_STATE_ASC) {
            setDrawable(R.drawable.pb_zx_img_zdf_jiangxu, view);
            requestGeneralData(1, mSortTypes[id]);
        } else if (mSortStates[id]  == SORT_STATE_NONE) {
            // Unsorted again: the map is rebuilt so the original menu order returns, then rows are
            // refilled from the chosen group or from all groups.
            setDrawable(R.drawable.pb_zx_img_xiala, view);
            buildChildDataMap(mCurrentPosition);
            // The group name is compared by value with ALLINDEX. An unset group shows all groups.
            if(mCurrentItem != null && !ALLINDEX.equals(mCurrentItem)){
                // If the chosen group is not in the rebuilt map, the method returns without a
                // refresh. mDatas is left as buildChildDataMap left it.
                ArrayList<PbNameTableItem> items = mChildDataMap.get(mCurrentItem);
                if(items != null){
                    mDatas.clear();
                    mDatas.addAll(items);
                }else if(items == null){
                    return;
                }
            }else{
                mDatas.clear();
                for (Map.Entry<String, ArrayList<PbNameTableItem>> entry : mChildDataMap.entrySet()) {
                    mDatas.addAll(entry.getValue());
                }
            }
            // refreshRightList runs before subscribeQuote, so the restored order is drawn first
            // and then subscribed using the current window.
            refreshRightList();
            subscribeQuote(null);
        }
    }

    public void setDrawable(int resid, TextView view) {
        // Bounds must be set by hand because setCompoundDrawables, unlike the WithIntrinsicBounds
        // variant, draws nothing for a drawable with empty bounds.
        Drawable drawable = getActivity().getResources().getDrawable(resid);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                drawable.getMinimumHeight());
        view.setCompoundDrawables(null, null, drawable, null);
    }

    // 把需要滚动的控件都添加到mListener里。
    @Override
    public void addHViews(final PbCHScrollView hScrollView) {
        // Pairs each row's scroller with the right list in mListener so that horizontal scrolling
        // stays in step. Observer scrollers also report their scroll type back to onScrollChanged.
        mListener.addHViews(hScrollView, mRightListView);
        if (hScrollView instanceof PbObserverCHScrollView) {
            ((PbObserverCHScrollView) hScrollView).setOnScrollStopListner(this);
        }
    }

    @Override
    public void initData() {
        // Order matters: the page id and handler come first, then the request slots and the module
        // lookup. mDatas, mSelectedCode and the menu must exist before any click path.
        // initLeftList needs mLeftListView from addChildView and the market list.
        mPagerId = PbUIPageDef.PBPAGE_ID_HQ_WAIPAN;
        mBaseHandler = mHandler;
        mRequestCode = new int[2];
        mModuleObject = new PbModuleObject();
        PbPlatMainController.getInstance().queryModule("PbModuleHQ", 0, mModuleObject);
        mDatas = new ArrayList<PbNameTableItem>();
        mSelectedCode = new PbCodeInfo();
        initQuickTradeMenu();
        // The market list is loaded only once, so later initData calls keep the tabs from the
        // first load.
        if (mMarketList == null) {
            mMarketList = PbGlobalData.getInstance().getWPsettingList();
        }
        initLeftList();
    }

    private void initQuickTradeMenu() {
        // Four menu variants arise from two checks. Trade support for key "9" adds quick buy and
        // sell, and alert support adds the alert item. Item 0's label is replaced at every long
        // press, so its text here is only the initial one.
        boolean hasTrade = PbGlobalData.getInstance().isTradeSupport("9");
        if (!hasTrade) {
            if(PbGlobalData.getInstance().checkAlertTradeSupport(-1,-1)){
                mMenuTexts = new String[]{"删自选","预警"};
                mMenuIds = new int[]{100, 103};
            }else{
                mMenuTexts = new String[]{"删自选"};
                mMenuIds = new int[]{100};
            }
        } else {
            if(PbGlobalData.getInstance().checkAlertTradeSupport(-1,-1)){
                mMenuTexts = new String[]{"删自选", "快买", "快卖","预警"};
                mMenuIds = new int[]{100, 101, 102, 103};
            }else{
                mMenuTexts = new String[]{"删自选", "快买", "快卖"};
                mMenuIds = new int[]{100, 101, 102};
            }

        }
        // The loop stops at the shorter of the text and id arrays, so texts and ids pair by
        // position.
        mQuickTradeMenuItems = new ArrayList<PbQuickTradeMenuItem>(mMenuTexts.length);
        for (int i = 0; i < mMenuTexts.length && i < mMenuIds.length; i++) {
            String tmp = mMenuTexts[i];
            PbQuickTradeMenuItem item = new PbQuickTradeMenuItem();
            item.menuText = tmp;
            item.menuBGId = PbContractDetailUtil.getKMKMPopItemResId();
            item.menuId = mMenuIds[i];
            item.menuTextColor = mActivity.getResources().getColor(R.color.pb_color15);
            item.menuTextSize = PbViewTools.px2dip(mActivity, mActivity.getResources().getDimension(R.dimen.pb_font_13));
            mQuickTradeMenuItems.add(item);
        }

        // Replaces any earlier popup, which lets onThemeChanged rebuild it with fresh colours.
        mQuickTradeMenu = new PbQuickTradeMenuWindow(mActivity, mQuickTradeMenuItems);
        mQuickTradeMenu.setMenuClickCallback(this);
    }

    @Override
    public void setMineHQCurrentIndex(int index) {
        // Only records the index; the list is not rebuilt until a later title click or showing
        // path.
        this.mCurrentPosition = index;
    }

    @Override
    public void showMineHQPageByIndex(int index) {
        // Defers the tab switch while the fragment may be hidden; onHiddenChanged consumes
        // mPendingTitleClick and runs procTitleClick when shown.
        mCurrentPosition = index;
        mPendingTitleClick = true;
    }

    @Override
    public void onMineHQTitleItemClick(int index) {
        // Ignored while hidden and when not embedded in the my-quotes page; the embedded case also
        // pushes the group name to the host.
        if (this.isHidden()) {
            return;
        }
        if (mFromMyHQ) {
            mCurrentPosition = index;
            procTitleClick(mCurrentPosition);
            setMineHQMenuName(mCurrentItem);
        }
    }

    public void setFromMyHQ(boolean b, PbWoDeHangQingFragment fragment) {
        // Marks the fragment as embedded, which makes resume and unhide hide the title bar and tab
        // strip and forward group names to the given host.
        mFromMyHQ = b;
        mMyHQFragment = fragment;
    }

    private boolean mFromMyHQ = false;
    private PbWoDeHangQingFragment mMyHQFragment = null;


    @Override
    protected void setMineHQMenuName(String groupName) {
        // Forwards the group label only while embedded and a host is set; otherwise it is a no-op.
        if (mMyHQFragment != null && mFromMyHQ) {
            mMyHQFragment.setMineHQMenuName(groupName);
        }
    }

    public void hideViews() {
        // Used when embedded, because the host page supplies its own title and tab selection.
        if (incl_head_titlebar != null) {
            incl_head_titlebar.setVisibility(View.GONE);
        }
        if (mLeftListView != null) {
            mLeftListView.setVisibility(View.GONE);
        }
    }

    private void initLeftList() {
        // Tab labels are taken from the market names in list order, so tab index equals
        // mMarketList index.
        mLeftItemNames = new ArrayList<String>();
        for (int i = 0; i < mMarketList.size(); i++) {
            mLeftItemNames.add(mMarketList.get(i).mName);
        }
        if (mLeftAdapter == null) {
            mLeftAdapter = new PbHLVAdapter(mActivity, mLeftItemNames, mLeftListView, 4);
        }
        mLeftListView.setAdapter(mLeftAdapter);
        mLeftListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onLeftItemSelected(parent, view, position, id);
            }
        });
    }

    final void onLeftItemSelected(AdapterView<?> parent, View view, int position, long id) {

        // The sliding group menu is hidden only when switching to a different tab; reselecting the
        // same tab leaves it as it is.
        if (mCurrentPosition != position) {
            lv_sliding_menu.setVisibility(View.GONE);
        }
        // 横向滚动复位
        mListener.resetToPos();
        // 左边list消息
        mLeftAdapter.setSeclection(position);
        mLeftAdapter.notifyDataSetChanged();
        mCurrentPosition = position;
        // 重置组名
        mChosedGroup = ALLINDEX;
        mCurrentItem = ALLINDEX;
        // 恢复其他Title到初始箭头图标
        for (int i = 0; i < mSortHeaderViews.length; i++) {
            // Every column's sort state and arrow is reset, so a new tab always starts unsorted.
            mSortStates[i] = SORT_STATE_NONE;
            Drawable drawable = getActivity().getResources().getDrawable(R.drawable.pb_zx_img_xiala);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
            mSortHeaderViews[i].setCompoundDrawables(null, null, drawable, null);
        }
        // 重新建立[组名-商品列表]对应关系
        buildChildDataMap(mCurrentPosition);
        // 添加滚动控件
        if (mListener != null) {
            // Only the header scroller is kept in mListener; row scrollers are added again through
            // addHViews as rows are built.
            mListener.clearHScrollView();
            if (mHScrollView != null) {
                mListener.addHScrollView(mHScrollView);
            }
        }
        // The window restarts at row 0 while mEndIndex keeps its value until the next onScroll.
        mStartIndex = 0;
        mNeedScrollToTop = true;
        // With one group or none, the group label is hidden and mDatas keeps what
        // buildChildDataMap left in it, which is the last menu's items. With several groups, rows
        // become all groups in menu order.
        if (mChildDataMap.size() <= 1) {
            tv_public_head_left.setVisibility(View.INVISIBLE);
        } else {
            tv_public_head_left.setVisibility(View.VISIBLE);
            tv_public_head_left.setText(ALLINDEX);
            mDatas.clear();
            for (Map.Entry<String, ArrayList<PbNameTableItem>> entry : mChildDataMap.entrySet()) {
                mDatas.addAll(entry.getValue());
            }
        }
        // A new adapter is made before subscribing and refreshing, so refreshRightList notifies
        // the adapter that now backs the list.
        createRightAdapter();
        subscribeQuote(null);
        refreshRightList();
        if (mListener != null) {
            mListener.resetToPos();
        }
        // 设置两个箭头显示
        onScrollToLeftEdge();
    }

    public void procTitleClick(int index) {
        /* 左边list消息 */
        mLeftAdapter.setSeclection(index);
        mLeftListView.scrollToIndex(index);
        // Horizontal scroll is reset here only when embedded; onLeftItemSelected resets it
        // unconditionally.
        if (mFromMyHQ && mListener != null) {
            mListener.resetToPos();
        }
        mCurrentPosition = index;
        // 重置组名
        mChosedGroup = ALLINDEX;
        mCurrentItem = ALLINDEX;
        // 恢复其他Title到初始箭头图标
        for (int i = 0; i < mSortHeaderViews.length; i++) {
            mSortStates[i] = SORT_STATE_NONE;
            Drawable drawable = getActivity().getResources().getDrawable(R.drawable.pb_zx_img_xiala);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mSortHeaderViews[i].setCompoundDrawables(null, null, drawable, null);
        }
        // 重新建立[组名-商品列表]对应关系
        buildChildDataMap(mCurrentPosition);
        // 添加滚动控件
        if (mListener != null) {
            mListener.clearHScrollView();
            if (mHScrollView != null) {
                mListener.addHScrollView(mHScrollView);
            }
        }
        mStartIndex = 0;
        mNeedScrollToTop = true;
        // Same rule as in onLeftItemSelected: a single group leaves mDatas as buildChildDataMap
        // left it, and several groups concatenate in menu order.
        if (mChildDataMap.size() <= 1) {
            tv_public_head_left.setVisibility(View.INVISIBLE);
        } else {
            tv_public_head_left.setVisibility(View.VISIBLE);
            tv_public_head_left.setText(ALLINDEX);
            mDatas.clear();
            for (Map.Entry<String, ArrayList<PbNameTableItem>> entry : mChildDataMap.entrySet()) {
                mDatas.addAll(entry.getValue());
            }
        }
        subscribeQuote(null);
        refreshRightList();
    }

    /*
     * 建立[组名-商品列表]对应关系
     */
    private void buildChildDataMap(int index) {
        // mDatas serves as scratch space for each menu, so after the loop it holds only the last
        // menu's items. Callers refill it as they need. The static map is cleared in place, so
        // every instance sees the rebuild.
        String title = "";
        if (mDatas == null) {
            mDatas = new ArrayList<PbNameTableItem>();
        } else {
            mDatas.clear();
        }
        if (mChildDataMap == null) {
            mChildDataMap = new LinkedHashMap<String,ArrayList<PbNameTableItem>>();
        } else {
            mChildDataMap.clear();
        }
        // The market comes from mCurrentPosition, and the menus are visited in order, which
        // becomes the group order of the LinkedHashMap.
        ArrayList<PbCUserMarketMenu> marketMenuList = mMarketList.get(mCurrentPosition).getMarketMenuList();
        for (int i = 0; i < marketMenuList.size(); i++) {
            PbCUserMarketMenu menu = marketMenuList.get(i);
            title = menu.mTitle;
            // Cleared for every menu, so each group gets only the items of its own rules; menus
            // with a null title are skipped after this clear.
            mDatas.clear();
            if (title != null) {
                ArrayList<PbCUserMarketMenuRule> rules = menu.mRules;
                for (PbCUserMarketMenuRule rule : rules) {
                    // The market id is parsed from its string form and cast to short. Ids of 0 or
                    // less are skipped, as are markets with no loaded name table.
                    Short marketID = (short) PbSTD.StringToInt(rule.mMarketID);
                    if (marketID > 0) {
                        PbNameTable table = PbHQDataManager.getInstance().getNameTable(marketID);
                        if (table == null) {
                            continue;
                        }
                        String category = rule.mCategory;
                        // Three categories, compared case-insensitively: one code in a market, one
                        // group code in a market, or the whole market. Any other category adds
                        // nothing.
                        if (category.equalsIgnoreCase("MarketAndCode")) {
                            ArrayList<PbNameTableItem> array = table.getDataByCode(marketID.shortValue(), rule.mCode);
                            mDatas.addAll(array);
                        } else if (category.equalsIgnoreCase("MarketAndGroup")) {
                            ArrayList<PbNameTableItem> array = table.getDataByGroup(marketID.shortValue(), rule.mGroupCode);
                            mDatas.addAll(array);
                        } else if (category.equalsIgnoreCase("Market")) {
                            ArrayList<PbNameTableItem> array = table.getData(marketID.shortValue());
                            mDatas.addAll(array);
                        }
                    }
                }
                // For duplicate titles, only the first menu is kept. Its items are copied into a
                // new list, so later clears of mDatas do not touch the map entry.
                if (!mChildDataMap.containsKey(title)) {
                    mCurrentGroupData = new ArrayList<PbNameTableItem>();
                    mCurrentGroupData.addAll(mDatas);
                    mChildDataMap.put(title, mCurrentGroupData);
                    mItemCount += mCurrentGroupData.size();
                }
            }
        }
    }

    /* 刷新右边ListView */
    final void refreshRightList() {
        // mRightAdapter must already exist; the scroll to the top happens before the redraw.
        if (mNeedScrollToTop) {
            mRightListView.setSelection(0);
            mNeedScrollToTop = false;
        }
        mRightAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only a visible fragment reclaims the page id and resubscribes; a hidden one does that
        // later in onHiddenChanged.
        if (!this.isHidden()) {
            mPagerId = PbUIPageDef.PBPAGE_ID_HQ_WAIPAN;
            // The map is rebuilt only when there are no rows, so rows kept from before survive a
            // resume.
            if (mDatas == null || mDatas.size() <= 0) {
                buildChildDataMap(mCurrentPosition);
            }
            ArrayList<PbNameTableItem> items = null;
            if (mDatas.size() <= 0) {
                if (mChosedGroup == null) {
                    mChosedGroup = ALLINDEX;
                }
                // The chosen group is looked up. An empty or unknown group, including ALLINDEX
                // when it is not a title, falls back to all groups in map order and resets the
                // choice to ALLINDEX.
                items = mChildDataMap.get(mChosedGroup);
                if (items == null || items.size() <= 0) {
                    mChosedGroup = ALLINDEX;
                    items = new ArrayList<PbNameTableItem>();
                    for (ArrayList<PbNameTableItem> group : mChildDataMap.values()) {
                        items.addAll(group);
                    }
                }
                if (items != null && items.size() > 0) {
                    mDatas.addAll(items);
                }
            }
            // This holds while mTitleSettings is unset or differs from the global settings. The
            // first visible pass therefore builds the columns and the adapter before
            // refreshRightList needs them.
            if (isTitleSettingChanged()) {
                rebuildTitleColumns();
                createRightAdapter();
                updateRightTitle();
            }
            if (mListener != null) {
                mListener.resetToPos();
            }
            // Resubscribing with mLastRequestParam sends that string unchanged when it is set;
            // otherwise the visible window is built fresh.
            subscribeQuote(mLastRequestParam);
            refreshRightList();
            // 在装入自选界面的容器中时，需要处理
            if (mFromMyHQ) {
                hideViews();
                setMineHQMenuName(mCurrentItem);
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            mPagerId = PbUIPageDef.PBPAGE_ID_HQ_WAIPAN;
            // Same refill logic as onResume, because showing a hidden fragment does not call
            // onResume.
            if (mDatas == null || mDatas.size() <= 0) {
                buildChildDataMap(mCurrentPosition);
            }
            ArrayList<PbNameTableItem> items = null;
            if (mDatas.size() <= 0) {
                if (mChosedGroup == null) {
                    mChosedGroup = ALLINDEX;
                }
                items = mChildDataMap.get(mChosedGroup);
                if (items == null || items.size() <= 0) {
                    mChosedGroup = ALLINDEX;
                    items = new ArrayList<PbNameTableItem>();
                    for (ArrayList<PbNameTableItem> group : mChildDataMap.values()) {
                        items.addAll(group);
                    }
                }
                if (items != null && items.size() > 0) {
                    mDatas.addAll(items);
                }
            }
            if (isTitleSettingChanged()) {
                rebuildTitleColumns();
                createRightAdapter();
                updateRightTitle();
            }
            if (mListener != null) {
                mListener.resetToPos();
            }
            subscribeQuote(mLastRequestParam);
            refreshRightList();
            // A tab switch requested through showMineHQPageByIndex while hidden runs only now,
            // after the normal refresh.
            if (mPendingTitleClick) {
                mPendingTitleClick = false;
                procTitleClick(mCurrentPosition);
            }
            // 在装入自选界面的容器中时，需要处理
            if (mFromMyHQ) {
                hideViews();
                setMineHQMenuName(mCurrentItem);
                // When embedded, the header scroller is registered again and the horizontal
                // position reset, so the columns line up with the host.
                mListener.addHScrollView(mHScrollView);
                mListener.resetToPos();
            }
        }
    }

    private boolean isTitleSettingChanged() {
        // The result is true when there is no snapshot or the counts differ; otherwise the
        // settings are compared one by one with isEQuqla. The arrays are never compared by
        // identity here.
        ArrayList<PbMyTitleSetting> items = PbGlobalData.getInstance().getWPTitleSettingArray_DZ();
        if (mTitleSettings == null || mTitleSettings.size() != items.size()) {
            return true;
        }
        for (int i = 0; i < items.size(); i++) {
            if (!items.get(i).isEQuqla(mTitleSettings.get(i))) {
                return true;
            }
        }
        return false;
    }

    private void rebuildTitleColumns() {
        // This assignment is also the snapshot that isTitleSettingChanged compares against on the
        // next pass.
        mTitleSettings = PbGlobalData.getInstance().getWPTitleSettingArray_DZ();
        int idx = 1;
        mSortHeaderViews = new TextView[mTitleSettings.size()];
        mSortTypes = new int[mTitleSettings.size()];
        mSortStates = new int[mTitleSettings.size()];
        mLeftArrow.setVisibility(View.INVISIBLE);
        // More than three columns cannot fit beside the name column at 2/9 each, so the right
        // arrow hints that there are more.
        if (mTitleSettings.size() > 3) {
            mRightArrow.setVisibility(View.VISIBLE);
        } else {
            mRightArrow.setVisibility(View.INVISIBLE);
        }
        // Cells item2 through item18 are hidden first, so columns dropped since the last build
        // disappear.
        for (int i = 1; i < 18; i++) {
            String fmt = String.format("item%d", i + 1);
            TextView col = (TextView) mHeaderLayout.findViewById(getResources().getIdentifier(fmt, "id", mActivity.getPackageName()));
            col.setVisibility(View.GONE);
        }
        // Setting k (counting from 0) goes to cell item(k+2) and to index k of the sort arrays. At
        // most seventeen settings fit the item2 through item18 cells.
        for (PbMyTitleSetting item : mTitleSettings) {
            String fmt = String.format("item%d", idx + 1);
            TextView col = (TextView) mHeaderLayout.findViewById(getResources().getIdentifier(fmt, "id", mActivity.getPackageName()));
            String saved = item.name;
            // A setting with an empty name leaves its cell hidden, but the cell still gets a sort
            // slot and a click listener.
            if (saved != null && !saved.isEmpty()) {
                col.setText(saved);
                col.setVisibility(View.VISIBLE);
            }
            ViewGroup.LayoutParams params = col.getLayoutParams();
            params.width = mScreenMetrics.widthPixels * 2 / 9;
            col.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            col.setPadding(0, 0, 20, 0);
            Drawable drawable = getActivity().getResources().getDrawable(R.drawable.pb_self_xiala);
            // 设置Drawable的边界
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            col.setCompoundDrawables(null, null, drawable, null);
            // sortType is parsed with Integer.valueOf, so a non-numeric value throws
            // NumberFormatException.
            mSortTypes[idx - 1] = Integer.valueOf(item.sortType);
            mSortStates[idx - 1] = SORT_STATE_NONE;
            mSortHeaderViews[idx - 1] = col;
            idx++;
        }
        TextView[] headerViews = mSortHeaderViews;
        for (TextView view : headerViews) {
            // 排序
            view.setOnClickListener(new OnNeedSortFieldClickListener());
        }
        // The map is rebuilt against the new columns. On tab 0 mDatas keeps the last menu's items;
        // on any other tab it is refilled with all groups.
        buildChildDataMap(mCurrentPosition);
        if(mCurrentPosition != MODE_NORMAL){
            mDatas.clear();
            for (Map.Entry<String, ArrayList<PbNameTableItem>> entry : mChildDataMap.entrySet()) {
                mDatas.addAll(entry.getValue());
            }
        }
    }

    final void createRightAdapter() {
        // The adapter is given mDatas and this fragment. Replacing it drops the old adapter's row
        // state, so callers redraw afterwards.
        mRightAdapter = new PbTOfferHQRightListAdapter(PbMobileApplication.getInstance(), mActivity.getApplicationContext(),
                this, mDatas, false, 16, 18, mActivity);
        mRightListView.setAdapter(mRightAdapter);
    }

    private void updateRightTitle() {
        // Pushes the new column titles into the freshly created adapter; it must follow
        // createRightAdapter.
        mRightAdapter.updateNewTitle();
    }

    /* 订阅行情 */
    private void subscribeQuote(String param) {
        // With no rows nothing is sent, and slot 0 keeps its previous request number.
        if (mDatas == null || mDatas.size() <= 0) {
            return;
        }

        ArrayList<PbNameTableItem> stocks = new ArrayList<PbNameTableItem>();
        PbNameTableItem item = null;
        PbJSONObject json;
        PbJSONArray members;

        // Only rows in the scroll window are subscribed; mStartIndex 4 and mEndIndex 14 subscribe
        // rows 4 through 13. Before any scroll the window is 0 to 20.
        for (int i = mStartIndex; i < mDatas.size() && i < mEndIndex; i++) {
            stocks.add(mDatas.get(i));
        }
        members = new PbJSONArray();
        PbJSONObject item_o;
        for (int i = 0; i < stocks.size(); i++) {
            item = stocks.get(i);
            item_o = new PbJSONObject();
            item_o.put("2", PbSTD.IntToString(item.MarketID), false);
            item_o.put("3", item.ContractID, false);
            members.add(item_o.getString());
        }

        json = new PbJSONObject();
        // Key 1 carries the contract list and key 5 the field numbers of the current columns.
        json.put("1", members.getString(), true);
        json.put("5", buildSubscribeFields(), true);

        // A non-null param is sent unchanged, so the JSON built above applies only when the caller
        // passes null.
        if (param == null) {
            param = json.toJSONString();
        }

        if (mModuleObject.mModuleObj != null) {
            // The subscription is sent with this page id twice and function 0; its request number
            // goes into slot 0.
            mRequestCode[DATA_METHOD_ONE_TIME] = ((PbHQService) mModuleObject.mModuleObj).HQSubscribe(PbUIPageDef.PBPAGE_ID_HQ_WAIPAN,
                    PbUIPageDef.PBPAGE_ID_HQ_WAIPAN, 0, param);
        }
        PbLog.i(LOG_TAG, param);
    }

    private String buildSubscribeFields() {
        // Loads the settings lazily when columns have not been built yet, which also fills the
        // snapshot used by isTitleSettingChanged.
        if (mTitleSettings == null) {
            mTitleSettings = PbGlobalData.getInstance().getWPTitleSettingArray_DZ();
        }
        ArrayList<String> fields = new ArrayList<String>();
        for (PbMyTitleSetting setting : mTitleSettings) {
            fields.add(setting.id);
        }
        // Field numbers follow the order of the title settings, matching the column order of the
        // header cells.
        return PbViewTools.getHQSubscribeFieldNoArray(fields);
    }

    @Override
    public HashMap<String, ArrayList<PbNameTableItem>> getHQTableItemMap() {
        // Returns the shared static map, so the sliding menu sees groups in menu order as last
        // built by any instance.
        return mChildDataMap;
    }

    @Override
    public void slidingMenuItemChange(String groupName) {
        super.slidingMenuItemChange(groupName);

        // Changing group always clears all sort states and arrows, even when the same group is
        // picked again.
        for (int i = 0; i < mSortHeaderViews.length; i++) {
            mSortStates[i] = SORT_STATE_NONE;
            Drawable drawable = getActivity().getResources().getDrawable(R.drawable.pb_zx_img_xiala);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
            mSortHeaderViews[i].setCompoundDrawables(null, null, drawable, null);
        }
        // The body runs unless groupName is the same reference as mChosedGroup. ALLINDEX
        // concatenates every group, and any other name uses its own list.
        if (mChosedGroup != groupName) {
            mChosedGroup = groupName;
            mCurrentItem = mChosedGroup;
            if (groupName.equals(ALLINDEX)) {
                // 全部
                mDatas.clear();
                for (Map.Entry<String, ArrayList<PbNameTableItem>> entry : mChildDataMap.entrySet()) {
                    mDatas.addAll(entry.getValue());
                }
            } else {
                // 指定组的数据
                ArrayList<PbNameTableItem> items = mChildDataMap.get(groupName);
                // An unknown group returns after mChosedGroup and mCurrentItem have already
                // changed, and the rows and label stay as they were.
                if (items == null) {
                    return;
                }
                mDatas.clear();
                mDatas.addAll(items);
            }
            // The header label shows the chosen group; rows are resubscribed with the current
            // window before the redraw.
            tv_public_head_left.setText(groupName);
            subscribeQuote(null);
            refreshRightList();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The handler is detached through the base class while the finger drags and reattached
        // when the list comes to rest. Then the rows in the window computed by onScroll are
        // subscribed.
        if (scrollState == SCROLL_STATE_IDLE) {
            super.regHandler();
            subscribeQuote(null);
        } else if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
            super.unRegHandler();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Called by the list before initData may have filled mDatas, so a null list leaves the
        // window unchanged.
        if (mDatas == null) {
            return;
        }
        // 由于右边listView有header以及footer产生的偏移
        if (totalItemCount > mDatas.size()) {
            // 当firstVisibleItem为零时，处理header，显示header时不显示footer
            if (firstVisibleItem <= 0) {
                // Header visible: one visible slot is the header, so 10 visible items from
                // position 0 give rows 0 to 9 exclusive.
                mStartIndex = 0;
                mEndIndex = mStartIndex + visibleItemCount - 1;
            }
            // 否则处理footer
            else {
                // Past the header, positions are one ahead of rows; first 5 with 10 visible gives
                // rows 4 to 14 exclusive.
                mStartIndex = firstVisibleItem - 1;
                mEndIndex = mStartIndex + visibleItemCount;
            }
        } else {
            // With no extra header or footer rows, list positions equal data indexes.
            mStartIndex = firstVisibleItem;
            mEndIndex = mStartIndex + visibleItemCount;
        }
        // The end is clamped to the row count, so the window never reaches past mDatas in the
        // redraw and subscribe loops.
        if (mEndIndex > mDatas.size()) {
            mEndIndex = mDatas.size();
        }
    }

    // 解析数据
    public ArrayList<PbNameTableItem> parseSortStockData(JSONObject parser) {
        PbLog.i(LOG_TAG, "Start parseSortStockData");
        if (parser == null) {
            PbLog.e(LOG_TAG, "Start parseSortStockData no data recieved");
            return null;
        }
        ArrayList<PbNameTableItem> datas = null;
        // The sort reply uses capital "Data", unlike the lowercase "data" read from order replies.
        JSONArray array = (JSONArray) parser.get("Data");
        if (array == null) {
            PbLog.e(LOG_TAG, "end parseSortStockData no data recieved");
            return null;
        }
        int count = array.size();
        PbNameTableItem item;
        JSONObject group, stock;
        JSONArray rankArray;
        String id;
        Short marketID;
        // Only the first group that has a Rank array is used, because of the break after it. If no
        // group has one, null is returned.
        for (int i = 0; i < count; i++) {
            group = (JSONObject) array.get(i);
            rankArray = (JSONArray) group.get("Rank");
            if (rankArray == null) {
                continue;
            }
            int rankCount = rankArray.size();
            datas = new ArrayList<PbNameTableItem>(rankCount);
            for (int j = 0; j < rankCount; j++) {
                stock = (JSONObject) rankArray.get(j);
                // Key 11 gives the market and key 10 the contract. A known name table fills in the
                // rest of the item; otherwise the item carries only the two ids.
                marketID = (short) PbSTD.StringToInt(stock.getAsString("11"));
                id = stock.getAsString("10");
                PbNameTable table = PbHQDataManager.getInstance().getNameTable(marketID);
                item = new PbNameTableItem();
                item.MarketID = marketID;
                item.ContractID = id;
                if (table != null) {
                    table.getItemData(item, marketID, id);
                }
                datas.add(item);
            }
            break;
        }
        PbLog.i(LOG_TAG, "end parseSortStockData");
        return datas;
    }

    // 滚动到最左边,右边的箭头向右，左边的箭头不显示
    @Override
    public void onScrollToLeftEdge() {
        // At the left edge only the right arrow shows; onScrollToRightEdge and onScrollToMiddle
        // set the other two combinations.
        mLeftArrow.setVisibility(View.INVISIBLE);
        mRightArrow.setVisibility(View.VISIBLE);
    }

    @Override
    public void onScrollToRightEdge() {
        mLeftArrow.setVisibility(View.VISIBLE);
        mRightArrow.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onScrollToMiddle() {
        mLeftArrow.setVisibility(View.VISIBLE);
        mRightArrow.setVisibility(View.VISIBLE);
    }

    @Override
    public void onScrollChanged(PbObserverCHScrollView.ScrollType scrollType) {
        // While a row scrolls horizontally the handler is detached, and it is reattached at IDLE.
        // Unlike vertical scrolling, this does not resubscribe.
        if (scrollType == PbObserverCHScrollView.ScrollType.IDLE) {
            super.regHandler();
        } else {
            super.unRegHandler();
        }
    }

    @Override
    public void onScrollStoped() {

    }
    /**
     * Maps a clicked header cell to its column by checking item2 through item18 in order. item2
     * maps to index 0, matching the indexing in rebuildTitleColumns.
     */
    class OnNeedSortFieldClickListener implements View.OnClickListener {
        /**
         * Only the first seventeen slots are ever written, one per looked-up cell.
         */
        TextView[] mHeaderItems = new TextView[18];
        @Override
        public void onClick(View v) {
            for (int i = 1; i < 18; i++) {
                String fmt = String.format("item%d", i + 1);
                mHeaderItems[i - 1] = (TextView) mRootView.findViewById(mActivity.getResources().getIdentifier(fmt, "id",
                        mActivity.getPackageName()));
                // The lookup stops at the first cell whose id matches, and clicks on other views
                // do nothing.
                if (v.getId() == mHeaderItems[i - 1].getId()) {
                    sortFieldById(i - 1, mHeaderItems[i - 1]);
                    break;
                }
            }
        }
    }

    @Override
    public void onThemeChanged() {
        // Base colours, then this page's colours. The adapter is recreated below so that existing
        // rows pick up the new theme.
        initBaseViewColors();
        applyThemeColors();

        // The first visible position is saved before the adapter is replaced and restored
        // afterwards, since setAdapter would otherwise start from the top.
        int firstPos = 0;
        if(mRightListView != null) {
            firstPos = mRightListView.getFirstVisiblePosition();
        }
        createRightAdapter();
        if(mRightListView != null) {
            mRightListView.initPullViewColors();
            mRightListView.setSelection(firstPos);
        }
        if(mLeftAdapter != null) {
            mLeftAdapter.notifyDataSetChanged();
        }
        // The popup is rebuilt because its item colours are read from resources when it is
        // created.
        initQuickTradeMenu();
    }
}
