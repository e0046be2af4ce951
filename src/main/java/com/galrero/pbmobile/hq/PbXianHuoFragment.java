/*
 * Shows a scrollable quote table for the markets returned by PbGlobalData.getXHsettingList. A
 * horizontal market strip picks a market; loadGroupData then fills the shared mChildDataMap with
 * one row list per menu title, and mDatas holds the rows currently shown. subscribeHQ asks the HQ
 * module for live quotes on the rows near the visible window, requestGeneralData asks for a
 * server-side sort, and both replies come back through mHandler, which repaints rows or swaps in
 * the sorted list. A long press opens a quick-trade menu that edits the self-stock list or starts
 * a quick buy or sell, and the order result also comes back through mHandler. Header columns are
 * rebuilt from the title settings whenever they change, and rebuilding must happen before the
 * right-hand adapter exists, because refreshRightList dereferences it.
 */
package com.galrero.pbmobile.hq;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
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

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;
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
import com.galrero.pbmobile.stockdetail.PbEntrustNum;
import com.galrero.pbmobile.stockdetail.util.PbContractDetailUtil;
import com.galrero.pbmobile.trade.quick.PbAutoCancelTransactionManager;
import com.galrero.pbmobile.trade.quick.PbQuickTradeManager;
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
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uicontroll.PbUIListener;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import com.galrero.uimanager.uidefine.PbUIMsgDef;
import com.galrero.uimanager.uidefine.PbUIPageDef;
import com.galrero.uimanager.data.tools.PbJYDefine;
import com.galrero.uimanager.data.tools.PbSTEPDefine;
import com.galrero.hqunit.PbHQDef;

/**
 * Fragment for the quote page registered as PBPAGE_ID_HQ_XH; it also listens to vertical scrolling
 * of the quote list, header scroll edges, long presses and menu choices, and title clicks coming
 * from a host page.
 */
public class PbXianHuoFragment extends PbHQBaseFragment implements
        AbsListView.OnScrollListener, AdapterView.OnItemLongClickListener,
        PbObserverCHScrollView.ScrollViewListener,
        PbQuickTradeMenuWindow.MenuClickCallback, OnMineHQTitleClickListener {

    private static final String TAG = "PbXianHuoFragment";
    /**
     * Rows currently bound to the right-hand list adapter; the adapter keeps this same list
     * object, so it is always cleared and refilled in place and never reassigned after initData.
     */
    public ArrayList<PbNameTableItem> mDatas;

    /**
     * Slot 0 holds the id returned by the last HQSubscribe call and slot 1 the id from the last
     * HQQueryGeneralData call; mHandler compares slot 1 with the reply's requestNO to recognise
     * sort results.
     */
    public int[] mRequestCode;
    /**
     * First data index of the visible window, written by onScroll and reset to 0 when the market
     * changes.
     */
    int mScrollFirst = 0;
    /**
     * End of the window used by subscribeHQ, exclusive; subscribeHQ only ever raises it, to
     * mScrollFirst + PAGE_SIZE, while onScroll may lower it.
     */
    int mScrollLast = 20;
    /**
     * Running total of group sizes added by loadGroupData, used by onScroll to clamp mScrollLast.
     */
    private int mListTotal = 0;
    /**
     * Index into mUserMarkets of the selected market, shared by the left strip, the host page's
     * title clicks and loadGroupData.
     */
    public int mCurrentPosition = 0;



    /**
     * Market definitions loaded once in initData; every market has a name for the left strip and
     * menus whose rules choose its rows.
     */
    private ArrayList<PbCUserMarket> mUserMarkets;
    private ArrayList<String> mGroupNames;


    /**
     * Holds the list built for the most recent new group title in loadGroupData; that same list
     * object becomes the map value.
     */
    private ArrayList<PbNameTableItem> mGroupItemList;


    /**
     * Sort state codes for one column: 0 means unsorted, 2 and 1 are the two sort directions, and
     * 4 is a seed that a right shift turns into 2 on the first click.
     */
    private int mSortNone = 0;
    private int mSortDesc = 2;
    private int mSortAsc = 1;
    private int mSortCycleStart = 4;
    /**
     * Per-column server sort field and click state; both arrays are replaced by buildTitleColumns,
     * with one slot per title setting.
     */
    private int[] mSortTypes = new int[20];
    private int[] mSortStates = new int[20];
    private TextView[] mSortTextViews;
    /**
     * Market id of the last positive rule seen by loadGroupData, used by buildTitleColumns to
     * choose market-specific column titles.
     */
    private String mCurrentMarketId = "";


    String mGroupKey;

    private View mContentView;
    /**
     * Filled by queryModule in initData; each HQ call first checks that mModuleObj is non-null and
     * otherwise sends nothing.
     */
    private PbModuleObject mHQModule;
    private DisplayMetrics mScreenMetrics;
    private PbCHScrollView mHeaderScrollView;
    private ImageView mLeftArrow;
    private ImageView mRightArrow;
    /**
     * Title settings that the header was last built from, compared by isTitleSettingChanged; null
     * until the first build, which forces that first build.
     */
    private ArrayList<PbMyTitleSetting> mTitleSettings;


    /**
     * Attached to quick-trade dialogs; on dismissal it makes this page the top UI page again and
     * re-registers mHandler with the page's listener, so later messages for PBPAGE_ID_HQ_XH, such
     * as the order result, reach this fragment.
     */
    class reOnDismissListener implements DialogInterface.OnDismissListener {

        @Override
        public void onDismiss(DialogInterface dialog) {

            mPagerId = PbUIPageDef.PBPAGE_ID_HQ_XH;
            mBaseHandler = mHandler;

            PbUIManager.getInstance().registerTop(mPagerId);
            PbUIListener uiListener = PbUIManager.getInstance().getUIListener(mPagerId);
            if (uiListener != null) {
                uiListener.regHandler(mBaseHandler);
            }

        }
    }

    private static final int TYPE_DEFAULT = 0;
    private static final int TYPE_ALT = 1;

    PbTListView mRightListView;
    private PbHorizontalListView mLeftListView;

    private View mHeadLayout;

    PbTOfferHQRightListAdapter mRightListAdapter;
    private PbHLVAdapter mLeftListAdapter;

    /**
     * Receives UI messages for this page: full data replies (sort results and quick-trade order
     * results), pushes that repaint updated rows, and a default case that just closes the progress
     * view and refreshes.
     */
    public PbHandler mHandler = new PbHandler() {
        @Override
        public void handleMessage(Message msg) {
            // The base class filter decides whether the message is processed at all; a false
            // result drops it.
            if (!preHandleMessage(msg)) {
                return;
            }
            switch (msg.what) {

                // A full reply carries its module, request id, function number, error code and
                // JSON payload in the Bundle; replies with no or empty jData are ignored.
                case PbUIMsgDef.MSG_UI_DATA_ALL_RETURN:

                    Bundle bundle = msg.getData();
                    if (bundle == null) {
                        return;
                    }
                    int moduleId = bundle.getInt("moduleId");
                    int reqId = bundle.getInt("requestNO");
                    int functionNo = bundle.getInt("functionNO");
                    long errorCode = bundle.getLong("errorCode");
                    int lastPack = bundle.getInt("isLastPack");
                    int size = bundle.getInt("size");
                    JSONObject jData = (JSONObject) bundle.getSerializable("jData");
                    if (jData == null || jData.isEmpty()) {
                        return;
                    }
                    String jsonStr = jData.toJSONString();
                    PbLog.e("handleMessage", jsonStr);
                    // A sort reply is accepted only when it answers the latest requestGeneralData
                    // call; an older sort id no longer matches mRequestCode[1] and is dropped.
                    if (mRequestCode[1] == reqId && functionNo == PbHQDef.HQFN_SORT) {
                        ArrayList<PbNameTableItem> dataList = parseSortStockData(jData);
                        // When parsing yields null the current rows stay, but the list is still
                        // refreshed and re-subscribed.
                        if (dataList != null) {
                            mDatas.clear();
                            mDatas.addAll(dataList);
                        }
                        // The adapter may not exist yet if a sort reply arrives before onResume
                        // built it.
                        if (mRightListAdapter == null) {
                            createRightListAdapter();
                        }

                        mRightListAdapter.notifyDataSetChanged();

                        refreshRightList();
                        // Re-subscribing with null builds a fresh subscription for the visible
                        // window of the new row order.
                        subscribeHQ(null);
                    }
                    else if (functionNo == PbJYDefine.Func_WT && PbQuickTradeManager.getInstance().containsReq(reqId)) {

                        // Order replies are matched by the request ids PbQuickTradeManager keeps;
                        // removing the id means the same reply is not handled twice, and an id it
                        // no longer holds ends handling.
                        PbRequestItem item = PbQuickTradeManager.getInstance().removeReq(reqId);
                        if (item == null) {
                            return;
                        }
                        String tradeType = item.mLoginType;

                        // A negative error code shows the server message from STEP_MSG in a dialog
                        // that only its button can close.
                        if(errorCode < 0) {
                            String msgStr = jData.getAsString(PbSTEPDefine.STEP_MSG);
                            new PbAlertDialog(mActivity).builder()
                                    .setTitle("委托")
                                    .setMsg(msgStr)
                                    .setCancelable(false)
                                    .setCanceledOnTouchOutside(false)
                                    .setPositiveButton("确认", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            MethodInfo.onClickEventEnter(v, getClass());
                                            MethodInfo.onClickEventEnd();
                                        }
                                    })
                                    .show();
                        }
                        else
                        {
                            // On success the order number is read from the first element of the
                            // lowercase "data" array and stays empty when that array is missing or
                            // empty; the toast is shown either way.
                            JSONArray jArray = (JSONArray) jData.get("data");
                            String wtbh = "";
                            if(jArray != null && jArray.size()>0)
                            {
                                JSONObject jSubData = (JSONObject) jArray.get(0);
                                if(jSubData != null)
                                {
                                    wtbh = jSubData.getAsString(PbSTEPDefine.STEP_WTBH);
                                }
                            }

                            Toast toast = Toast.makeText(mActivity, "委托已发送",
                                    Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();

                            // The order is passed to the auto-cancel queue with time 0, the login
                            // type of the original request, and this page as both owner and
                            // receiver.
                            PbEntrustNum entrust = new PbEntrustNum();
                            entrust.wtbh = wtbh;
                            entrust.time = 0;
                            entrust.loginType = tradeType;
                            PbAutoCancelTransactionManager.getInstance().setOwnerAndReceiver(mPagerId, mPagerId).emmitToCancelQueue(entrust);
                        }
                    }
                    break;

                // These message types need no work on this page.
                case PbUIMsgDef.MSG_UI_DATA_REP_RETURN:
                case PbUIMsgDef.MSG_UI_DATA_TIME_OUT:
                case PbUIMsgDef.MSG_UI_MODULE_CUR_STATUS:
                    break;
                // Pushes carry both order callbacks and quote updates; every push closes the
                // progress view and then checks the visible rows for fresh quotes.
                case PbUIMsgDef.MSG_UI_DATA_PUSH: {
                    bundle = msg.getData();

                    if (bundle == null) {
                        return;
                    }

                    int functionID = bundle.getInt("functionNO");
                    int reservId = bundle.getInt("reservId");
                    // Only the Func_Push_WTHB function is forwarded to the hosting activity's
                    // popup handling, together with its reservId.
                    if (functionID == PbJYDefine.Func_Push_WTHB) {
                        jData = (JSONObject) bundle.get("jData");
                        ((PbBaseActivity) mActivity).processPopWindow(jData, reservId);
                    }
                    closeProgress();

                    // The repaint range covers both the list's current visible positions and the
                    // last subscribed window, whichever is wider; for example, first visible 3
                    // with mScrollFirst 5 starts at 3, and last visible 12 with mScrollLast 20
                    // stops before 20.
                    int begin = Math.min(mRightListView.getFirstVisiblePosition(), mScrollFirst);
                    int end = Math.max(mRightListView.getLastVisiblePosition(), mScrollLast);
                    for (int index = begin; index < mDatas.size(); ++index) {
                        if (index >= end) {
                            break;
                        }
                        PbNameTableItem nameItem = mDatas.get(index);
                        if (nameItem != null) {
                            PbStockRecord record = new PbStockRecord();
                            PbHQDataManager.getInstance().getHQData_Other().getData(record, nameItem.MarketID, nameItem.ContractID, false);
                            // Only rows whose cached record reports a new update are rebound, so a
                            // push redraws just the changed rows instead of the whole list.
                            if (record.HQRecord.isbNewUpdated()) {
                                // List positions run one ahead of mDatas indices (see
                                // onItemLongClick), so data index 5 with first visible position 3
                                // maps to child 5 + 1 - 3 = 3; getView then rebinds that existing
                                // child in place.
                                View item = mRightListView.getChildAt(index + 1 - mRightListView.getFirstVisiblePosition());
                                mRightListAdapter.getView(index, item, mRightListView);
                            }
                        }
                    }
                    break;
                }
                // Any other message closes the progress view and redraws all rows from the
                // adapter.
                default:
                    closeProgress();
                    refreshRightList();
                    break;
            }
        }
    };

    /**
     * Pull-to-refresh: waits one second and re-subscribes on a background thread, then on the UI
     * thread redraws the rows and tells the list the refresh is done.
     */
    private PbTListView.OnRefreshListener mRefreshListener = new PbTListView.OnRefreshListener() {
        @Override
        public void onRefresh() {
            new AsyncTask<Void, Void, Void>() {
                protected Void doInBackground(Void... params) {
                    try {
                        Thread.sleep(1000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Passing mGroupKey means a non-null key is sent as the raw subscription JSON;
                    // with null, subscribeHQ builds the request from the visible window.
                    subscribeHQ(mGroupKey);
                    return null;
                }

                protected void onPostExecute(Void result) {
                    mRightListAdapter.notifyDataSetChanged();
                    mRightListView.onRefreshComplete();
                }
            }.execute(null, null, null);
        }
    };

    /**
     * Minimum number of rows subscribed past mScrollFirst, even when fewer are visible.
     */
    private static final int PAGE_SIZE = 15;

    public static final String ALLINDEX = "全部";
    /**
     * Menu labels and ids are paired by index; onMenuItemClick switches on the ids 100, 101 and
     * 102, and entry 0's label is rewritten on each long press.
     */
    private static final String[] MENU_TEXTS = {"删自选", "快买", "快卖"};
    private static final int[] MENU_IDS = {100, 101, 102};
    private PbQuickTradeMenuWindow mQuickTradeMenu;
    private ArrayList<PbQuickTradeMenuItem> mQuickTradeMenuItems;
    /**
     * One reused object holding the contract under the last long press; the menu callbacks act on
     * it.
     */
    private PbCodeInfo mSelectedCodeInfo;

    /**
     * Whether the long-pressed contract was in the self-stock list when the menu opened; it
     * chooses between delete and add for menu id 100.
     */
    private boolean mIsSelfStock = false;
    /**
     * One-shot request, consumed by refreshRightList, to jump the list to its top after the market
     * changes.
     */
    private boolean mNeedScrollTop = false;


    /**
     * Inflates the page layout, wires the right list's scroll, long-press and pull-to-refresh
     * callbacks, and adds the content to mflContent.
     */
    @Override
    public void addChildView() {
        mContentView = View.inflate(mActivity, R.layout.pb_hq_cash_fragment, null);
        mLeftListView = (PbHorizontalListView) mContentView.findViewById(R.id.hlv_listview);
        mScreenMetrics = PbViewTools.getScreenSize(mActivity);
        mRightListView = (PbTListView) mContentView.findViewById(R.id.listView_right);

        mLeftArrow = (ImageView) mContentView.findViewById(R.id.pb_market_left_arrow);
        mRightArrow = (ImageView) mContentView.findViewById(R.id.pb_market_right_arrow);

        mRightListView.setOnScrollListener(this);
        mRightListView.setOnItemLongClickListener(this);
        mRightListView.setonRefreshListener(mRefreshListener);
        mRightListView.removeAllRelatedListView();

        // initListHeader must run first because it sets mHeadView, which applyThemeColors reads.
        initListHeader();
        applyThemeColors();
        mflContent.addView(mContentView);
    }


    /**
     * Sizes the header cells from the screen width and registers the header scroll view as the
     * only horizontal scroller before row views are added.
     */
    private void initListHeader() {
        mHeaderScrollView = (PbCHScrollView) mContentView.findViewById(R.id.horizontalScrollView_qh);
        mHeadView = mContentView.findViewById(R.id.hv_head);
        DisplayMetrics metrics = PbViewTools.getScreenSize(mActivity);
        int screenWidth = metrics.widthPixels;
        View col0 = mContentView.findViewById(R.id.item1);
        ViewGroup.LayoutParams layoutParam = col0.getLayoutParams();
        // With a 1080-pixel screen, item1 gets 1080 * 3 / 9 = 360 px and each of item2 to item20
        // gets 1080 * 2 / 9 = 240 px.
        layoutParam.width = screenWidth * 3 / 9;
        col0.setLayoutParams(layoutParam);
        // Header cells are looked up by the resource names item2 to item20, so the layout must
        // define all of them.
        for (int i = 1; i < 20; i++) {
            String colId = String.format("item%d", i + 1);
            int resId = getResources().getIdentifier(colId, "id", mActivity.getPackageName());
            View colView = mHeadView.findViewById(resId);
            layoutParam = colView.getLayoutParams();
            layoutParam.width = screenWidth * 2 / 9;
            colView.setLayoutParams(layoutParam);
        }
        mListener.clearHScrollView();
        mListener.addHScrollView(mHeaderScrollView);
    }

    private View mHeadView;

    /**
     * Applies theme colours to the strip, separator lines and header, including the text colour of
     * every header cell item1 to item20.
     */
    private void applyThemeColors() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(mContentView, R.id.hlv_listview, "c_3_1");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(mContentView, R.id.line_head_up, "c_3_1");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(mContentView, R.id.line_head_down, "c_3_1");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(mContentView, R.id.head_rightlist, "c_4_4");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mContentView, R.id.item1, "c_1_7");
        for (int i = 1; i < 20; i++) {
            String colId = String.format("item%d", i + 1);
            int resId = getResources().getIdentifier(colId, "id", mActivity.getPackageName());
            TextView colView = (TextView) mHeadView.findViewById(resId);
            colView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        }
    }

    /**
     * Asks the HQ module for a sorted order of every row in mDatas, not just the visible ones; key
     * "2" holds the sort type, "3" the field and "4" the list of market and code pairs under keys
     * "5" and "6".
     */
    public void requestGeneralData(int sortType, int fid) {
        PbJSONArray stocks = new PbJSONArray();
        PbJSONObject cellObj = new PbJSONObject();
        cellObj.put("2", PbSTD.IntToString(sortType), false);
        cellObj.put("3", PbSTD.IntToString(fid), false);
        for (int j = 0; j < mDatas.size(); ++j) {
            PbNameTableItem stock = mDatas.get(j);
            PbJSONObject stockObj = new PbJSONObject();
            stockObj.put("5", PbSTD.IntToString(stock.MarketID), false);
            stockObj.put("6", stock.ContractID, false);
            stocks.add(stockObj.getString());
        }
        cellObj.put("4", stocks.getString(), true);
        String json = cellObj.toJSONString();
        // The returned request id replaces mRequestCode[1], so mHandler only accepts the answer to
        // the most recent sort request.
        if (mHQModule.mModuleObj != null) {
            mRequestCode[1] =
                    ((PbHQService)mHQModule.mModuleObj).HQQueryGeneralData(PbUIPageDef.PBPAGE_ID_HQ_XH, PbUIPageDef.PBPAGE_ID_HQ_XH, 30, json);
        }
    }

    /**
     * Advances one column's sort state and applies it; viewId indexes mSortTextViews and
     * mSortTypes, where index 0 is header cell item2.
     */
    public void sortFieldById(int viewId, TextView view) {
        // 首先还原列表已经已经设定过排序的列
        for (int i = 0; i < mSortTextViews.length; i++) {
            // Every other column goes back to unsorted with the neutral arrow, so only one column
            // is ever sorted.
            if (viewId == i) {
                continue;
            } else {
                mSortStates[i] = mSortNone;
                Drawable drawable = getActivity().getResources().getDrawable(R.drawable.pb_self_xiala);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                mSortTextViews[i].setCompoundDrawables(null, null, drawable, null);
            }
        }
        // 查询当前列
        if (mSortStates[viewId] == mSortNone) {
            mSortStates[viewId] = mSortCycleStart;
            setDrawable(R.drawable.pb_self_xiala, view);
        }
        // The right shift walks the cycle: unsorted is first seeded to 4, so clicks go 4 >> 1 = 2,
        // then 2 >> 1 = 1, then 1 >> 1 = 0; state 2 sends sort type 0, state 1 sends sort type 1
        // with the column's field, and state 0 restores the unsorted rows.
        mSortStates[viewId] = mSortStates[viewId] >> 1;
        if (mSortStates[viewId] == mSortDesc) {
            setDrawable(R.drawable.pb_zx_img_zdf, view);
            requestGeneralData(0, mSortTypes[viewId]);
        } else if (mSortStates[viewId] == mSortAsc) {
            setDrawable(R.drawable.pb_zx_img_zdf_jiangxu, view);
            requestGeneralData(1, mSortTypes[viewId]);
        } else if (mSortStates[viewId] == mSortNone) {
            // Unsorting rebuilds the groups and reloads either the chosen sub-group or all groups
            // concatenated; an unknown sub-group name returns without refreshing or
            // re-subscribing.
            setDrawable(R.drawable.pb_self_xiala, view);
            loadGroupData(mCurrentPosition);
            if (mCurrentItem != ALLINDEX) {
                ArrayList<PbNameTableItem> list = mChildDataMap.get(mCurrentItem);
                if (list != null) {
                    mDatas.clear();
                    mDatas.addAll(list);
                } else if (list == null) {
                    return;
                }
            } else {
                mDatas.clear();
                for (Map.Entry<String, ArrayList<PbNameTableItem>> entry : mChildDataMap.entrySet()) {
                    ArrayList<PbNameTableItem> list = entry.getValue();
                    mDatas.addAll(list);
                }
            }
            refreshRightList();
            subscribeHQ(null);
        }
    }

    /**
     * Puts the given drawable at the right side of a header cell, sized to its intrinsic minimum
     * size.
     */
    public void setDrawable(int id, TextView view) {
        Drawable drawableUp = getActivity().getResources().getDrawable(id);
        drawableUp.setBounds(0, 0, drawableUp.getMinimumWidth(),
                drawableUp.getMinimumHeight());
        view.setCompoundDrawables(null, null, drawableUp, null);
    }

    /**
     * Each row's horizontal scroller is linked to the shared scroll listener so it follows the
     * header.
     */
    @Override
    public void addHViews(PbCHScrollView hsView) {

        mListener.addHViews(hsView, mRightListView);

        // Observer scroll views also report edges and stops to this fragment, which drives the
        // arrow icons and handler registration.
        if (hsView instanceof PbObserverCHScrollView) {
            ((PbObserverCHScrollView) hsView).setOnScrollStopListner(this);
        }
    }

    /**
     * Sets up page identity and handler, looks up the HQ module, creates the row list, loads the
     * market list once, and builds the quick-trade menu and the market strip.
     */
    @Override
    public void initData() {

        mPagerId = PbUIPageDef.PBPAGE_ID_HQ_XH;
        mBaseHandler = mHandler;
        // Both request ids start at 0 until the first subscribe or sort call returns one.
        mRequestCode = new int[2];
        mHQModule = new PbModuleObject();
        PbPlatMainController.getInstance().queryModule("PbModuleHQ", 0, mHQModule);
        mDatas = new ArrayList<PbNameTableItem>();
        // The market list is only fetched if it is still null, so a second initData keeps the
        // existing list.
        if (mUserMarkets == null) {
            mUserMarkets = PbGlobalData.getInstance().getXHsettingList();
        }
        mSelectedCodeInfo = new PbCodeInfo();

        initQuickTradeMenu();
        initLeftListView();
    }

    /**
     * Builds one menu item per label and id pair, stopping at the shorter array, all using the
     * same background, colour and font size.
     */
    private void initQuickTradeMenu() {
        mQuickTradeMenuItems = new ArrayList<>(MENU_TEXTS.length);
        for (int i = 0; i < MENU_TEXTS.length && i < MENU_IDS.length; i++) {
            PbQuickTradeMenuItem menuItem = new PbQuickTradeMenuItem();
            menuItem.menuText = MENU_TEXTS[i];
            menuItem.menuBGId = PbContractDetailUtil.getKMKMPopItemResId();
            menuItem.menuId = MENU_IDS[i];
            menuItem.menuTextColor = mActivity.getResources().getColor(R.color.pb_color15);
            // The font size resource is read in pixels and converted to dip before it is stored.
            menuItem.menuTextSize = PbViewTools.px2dip(mActivity, mActivity.getResources().getDimension(R.dimen.pb_font_13));
            mQuickTradeMenuItems.add(menuItem);
        }
        mQuickTradeMenu = new PbQuickTradeMenuWindow(mActivity, mQuickTradeMenuItems);
        mQuickTradeMenu.setMenuClickCallback(this);
    }

    /**
     * Fills the market strip with one name per market and installs the click handler; with no
     * market list the strip stays empty and clicks are never wired.
     */
    private void initLeftListView() {
        mGroupNames = new ArrayList<String>();
        if (mUserMarkets == null) {
            return;
        }
        for (int i = 0; i < mUserMarkets.size(); i++) {
            PbCUserMarket userMarket = mUserMarkets.get(i);
            String tempString = userMarket.mName;
            mGroupNames.add(tempString);
        }

        if (mLeftListAdapter == null) {
            mLeftListAdapter = new PbHLVAdapter(mActivity, mGroupNames, mLeftListView, 3);
        }
        mLeftListView.setAdapter(mLeftListAdapter);

        // Choosing a market resets scrolling, the chosen sub-group and all sort arrows, then
        // rebuilds groups, header titles and the subscription for the new market.
        mLeftListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MethodInfo.onItemClickEnter(view,position,getClass());
                // The sliding menu is hidden only when a different market is chosen.
                if (mCurrentPosition != position) {
                    lv_sliding_menu.setVisibility(View.GONE);
                }

                mListener.resetToPos();
                mLeftListAdapter.setSeclection(position);
                mLeftListAdapter.notifyDataSetChanged();
                mCurrentPosition = position;
                mChosedGroup = ALLINDEX;
                mCurrentItem = ALLINDEX;
                for (int i = 0; i < mSortTextViews.length; i++) {
                    mSortStates[i] = mSortNone;
                    Drawable drawable = getActivity().getResources().getDrawable(R.drawable.pb_self_xiala);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    mSortTextViews[i].setCompoundDrawables(null, null, drawable, null);
                }
                // loadGroupData runs before buildTitleColumns so mCurrentMarketId already holds
                // the new market when the column titles are chosen.
                loadGroupData(mCurrentPosition);
                buildTitleColumns();
                // Resetting mScrollFirst before subscribeHQ makes the new subscription start at
                // the first row, matching the scroll-to-top request.
                mScrollFirst = 0;
                mNeedScrollTop = true;
                // With at most one group there is nothing to pick, so the sub-group label is
                // hidden; otherwise it shows the all-groups label and the rows of every group in
                // map order.
                if (mChildDataMap.size() <= 1) {

                    tv_public_head_left.setVisibility(View.INVISIBLE);                }
                else
                    {
                    tv_public_head_left.setVisibility(View.VISIBLE);
                    tv_public_head_left.setText(ALLINDEX);
                    mDatas.clear();
                    for (Map.Entry<String, ArrayList<PbNameTableItem>> entry : mChildDataMap.entrySet()) {
                        ArrayList<PbNameTableItem> list = entry.getValue();
                        mDatas.addAll(list);
                    }
                }

                subscribeHQ(null);

                refreshRightList();
                MethodInfo.onItemClickEnd();
            }
        });
    }

    /**
     * Rebuilds mChildDataMap for the market at position: one row list per menu title, filled from
     * the name tables according to each menu's rules; mDatas serves only as a scratch buffer here.
     */
    private void loadGroupData(int position) {
        if (mDatas == null) {
            mDatas = new ArrayList<PbNameTableItem>();
        } else {
            mDatas.clear();
        }



        if (mChildDataMap == null) {
            mChildDataMap = new LinkedHashMap<String, ArrayList<PbNameTableItem>>();
        } else {
            mChildDataMap.clear();
        }

        if (mUserMarkets == null) {
            return;
        }

        PbCUserMarket userMarket = mUserMarkets.get(position);
        ArrayList<PbCUserMarketMenu> userMarketMenuList = userMarket.getMarketMenuList();
        // Menus are processed in order and the map keeps insertion order, so concatenating its
        // values follows the menu order.
        for (int i = 0; i < userMarketMenuList.size(); i++) {
            PbCUserMarketMenu userMarketMenu = userMarketMenuList.get(i);
            String GroupName = userMarketMenu.mTitle;
            // mDatas is cleared before the title check, so after the loop it holds the last
            // processed menu's rows, or nothing when that menu has no title; callers refill it.
            mDatas.clear();

            if (GroupName == null) {
                continue;
            }
            for (PbCUserMarketMenuRule rule : userMarketMenu.mRules) {
                // Rule market ids are parsed and cast to short; only positive ids are used, so a
                // zero or negative id adds nothing.
                short marketID = (short) PbSTD.StringToInt(rule.mMarketID);

                if (marketID > 0) {
                    // The market id is recorded before the name table check, so the last positive
                    // rule sets it even when its table is missing.
                    mCurrentMarketId = PbSTD.IntToString(marketID);
                    PbNameTable nameTable = PbHQDataManager.getInstance().getNameTable(marketID);

                    if (nameTable == null) {
                        continue;
                    }
                    String category = rule.mCategory;
                    ArrayList<PbNameTableItem> arrayItem = new ArrayList<PbNameTableItem>();

                    // Categories are matched ignoring case: "MarketAndCode" selects by the rule's
                    // code, "MarketAndGroup" by its group code and "Market" takes the whole
                    // market; any other category contributes no rows.
                    if (category.equalsIgnoreCase("MarketAndCode")) {
                        arrayItem = nameTable.getDataByCode(marketID, rule.mCode);
                        mDatas.addAll(arrayItem);
                    } else if (category.equalsIgnoreCase("MarketAndGroup")) {
                        arrayItem = nameTable.getDataByGroup(marketID, rule.mGroupCode);
                        mDatas.addAll(arrayItem);
                    } else if (category.equalsIgnoreCase("Market")) {
                        arrayItem = nameTable.getData(marketID);
                        mDatas.addAll(arrayItem);
                    }
                }
            }

            // When two menus share a title, only the first one's rows are kept and later
            // duplicates are dropped.
            if (!mChildDataMap.containsKey(GroupName)) {
                mGroupItemList = new ArrayList<PbNameTableItem>();
                mGroupItemList.addAll(mDatas);
                mChildDataMap.put(GroupName, mGroupItemList);
                mListTotal += mGroupItemList.size();
            }
        }
    }

    /**
     * Applies a pending scroll-to-top once and redraws the rows; the adapter must already exist.
     */
    final void refreshRightList() {
        if (mNeedScrollTop) {
            mRightListView.setSelection(0);
            mNeedScrollTop = false;
        }
        mRightListAdapter.notifyDataSetChanged();
    }

    /**
     * Restores rows if they are empty, rebuilds header and adapter when the title settings
     * changed, then re-subscribes and redraws.
     */
    @Override
    public void onResume() {
        super.onResume();
        mPagerId = PbUIPageDef.PBPAGE_ID_HQ_XH;
        // When mDatas is still empty after loadGroupData, the chosen group's rows, or all rows,
        // are put back in.
        if (mDatas == null || mDatas.size() <= 0) {
            loadGroupData(mCurrentPosition);
        }
        if (mDatas.size() <= 0) {
            if (mChosedGroup == null) {
                mChosedGroup = ALLINDEX;
            }
            // If the chosen group is missing or empty it falls back to ALLINDEX, the rows of all
            // groups, since the map is keyed by menu titles only.
            ArrayList<PbNameTableItem> items = mChildDataMap.get(mChosedGroup);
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

        // The first resume always gets here because mTitleSettings is still null, which creates
        // the adapter before refreshRightList uses it; buildTitleColumns also resets mDatas to all
        // groups.
        if (isTitleSettingChanged()) {
            buildTitleColumns();
            createRightListAdapter();
            updateRightListTitle();
        }

        // Header and rows are realigned to the shared horizontal scroll position.
        if (mListener != null) {
            mListener.resetToPos();
        }
        subscribeHQ(mGroupKey);

        refreshRightList();

        // When embedded in the host page and visible, this page's own title bar and market strip
        // are hidden.
        if (mFromMyHQ && !this.isHidden()) {
            hideViews();
        }

    }

    /**
     * On becoming visible the page re-subscribes, realigns scrolling, rebuilds columns if the
     * settings changed, and runs any title click that arrived while it was hidden.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            subscribeHQ(mGroupKey);
            refreshRightList();
            if (mFromMyHQ) {
                // When embedded in the host page, the header scroll view is registered with the
                // shared listener again before resetting the scroll position.
                mListener.addHScrollView(mHeaderScrollView);
                mListener.resetToPos();
            }

            if (isTitleSettingChanged()) {
                buildTitleColumns();
                createRightListAdapter();
                updateRightListTitle();
            }

            if (mFromMyHQ) {
                hideViews();
            }

            // Runs the market switch queued by showMineHQPageByIndex, once.
            if (mPendingTitleClick) {
                mPendingTitleClick = false;
                procTitleClick(mCurrentPosition);
            }
        }
    }

    /**
     * Set by showMineHQPageByIndex and cleared the next time the fragment becomes visible.
     */
    private boolean mPendingTitleClick = false;
    @Override
    public void setMineHQCurrentIndex(int position) {
        mCurrentPosition = position;
    }

    @Override
    public void showMineHQPageByIndex(int position) {
        mCurrentPosition = position;
        mPendingTitleClick = true;
    }

    @Override
    public void onMineHQTitleItemClick(int position) {
        if (this.isHidden()) {
            return;
        }
        if (!mFromMyHQ) {
            return;
        }
        mCurrentPosition = position;
        procTitleClick(mCurrentPosition);
    }

    /**
     * True when this page sits inside the host page; it decides whether the local title bar and
     * strip are hidden.
     */
    private boolean mFromMyHQ = false;
    public void setFromMyHQ(boolean fromMyHQ) {
        mFromMyHQ = fromMyHQ;
    }

    /**
     * Hides the local title bar and the market strip, skipping whichever is still null.
     */
    public void hideViews() {
        if (incl_head_titlebar != null) {
            incl_head_titlebar.setVisibility(View.GONE);
        }

        if (mLeftListView != null) {
            mLeftListView.setVisibility(View.GONE);
        }
    }

    /**
     * Switches to the market at position for the host page: selects and scrolls the strip, resets
     * sub-group and sort arrows, reloads groups and re-subscribes; unlike the strip click path it
     * does not call buildTitleColumns.
     */
    public void procTitleClick(int position) {
        mLeftListAdapter.setSeclection(position);
        mLeftListView.scrollToIndex(position);

        mCurrentPosition = position;
        mChosedGroup = ALLINDEX;
        mCurrentItem = ALLINDEX;
        for (int i = 0; i < mSortTextViews.length; i++) {
            mSortStates[i] = mSortNone;
            // This path resets the arrows with the pb_zx_img_xiala drawable, while the other reset
            // paths use pb_self_xiala.
            Drawable drawable = getActivity().getResources().getDrawable(R.drawable.pb_zx_img_xiala);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mSortTextViews[i].setCompoundDrawables(null, null, drawable, null);
        }
        loadGroupData(mCurrentPosition);
        mScrollFirst = 0;
        mNeedScrollTop = true;
        if (mChildDataMap.size() <= 1) {

            tv_public_head_left.setVisibility(View.INVISIBLE);                }
        else
        {
            tv_public_head_left.setVisibility(View.VISIBLE);
            tv_public_head_left.setText(ALLINDEX);
            mDatas.clear();
            for (Map.Entry<String, ArrayList<PbNameTableItem>> entry : mChildDataMap.entrySet()) {
                ArrayList<PbNameTableItem> list = entry.getValue();
                mDatas.addAll(list);
            }
        }


        subscribeHQ(null);

        refreshRightList();
    }

    /**
     * Reports a change when nothing was built yet, when the number of settings differs, or when
     * any setting at the same index fails isEQuqla.
     */
    private boolean isTitleSettingChanged() {
        ArrayList<PbMyTitleSetting> newSettings = PbGlobalData.getInstance().getXHTitleSettingArray_DZ();
        if (mTitleSettings == null) {
            return true;
        }

        if (mTitleSettings.size() != newSettings.size()) {
            return true;
        }

        for (int i = 0; i < newSettings.size(); ++i) {
            if (!newSettings.get(i).isEQuqla(mTitleSettings.get(i))) {
                return true;
            }
        }

        return false;
    }

    /**
     * Rebuilds the header from the current title settings: hides item2 to item20, fills one cell
     * per setting with its title, sort field and neutral arrow, then reloads the groups.
     */
    private void buildTitleColumns() {
        mHeadLayout = (LinearLayout) mContentView.findViewById(R.id.hv_head);

        mTitleSettings = PbGlobalData.getInstance().getXHTitleSettingArray_DZ();
        // The cells run from item2 to item20, so at most 19 settings have a header cell.
        int columnSize = mTitleSettings.size() ;
        mSortTextViews = new TextView[columnSize];
        mSortTypes = new int[columnSize];
        mSortStates = new int[columnSize];
        mLeftArrow.setVisibility(View.INVISIBLE);
        // The right arrow starts visible only when there are more than three data columns; the
        // left arrow always starts hidden.
        if (columnSize > 3 )
        {
            mRightArrow.setVisibility(View.VISIBLE);
        }
        else {
            mRightArrow.setVisibility(View.INVISIBLE);
        }

        for( int i =1;i<20;i++)
        {
            String colId = String.format("item%d", i + 1);
            int resId = getResources().getIdentifier(colId, "id", mActivity.getPackageName());
            TextView colView = (TextView) mHeadLayout.findViewById(resId);
            colView.setVisibility(View.GONE);
        }
        int index = 1;
        for (PbMyTitleSetting item : mTitleSettings) {

            String colId = String.format("item%d", index + 1);
            int resId = getResources().getIdentifier(colId, "id", mActivity.getPackageName());
            TextView colView = (TextView) mHeadLayout.findViewById(resId);

            String marketIDUsedString = item.name;
            String mapStringString = item.market;
            String titleString = "";
            // By default the title is the value PbSTD.GetValue returns for position 1 of the
            // '|'-separated name.
            if (marketIDUsedString != null && !marketIDUsedString.isEmpty()) {
                titleString = PbSTD.GetValue(marketIDUsedString,1 ,'|');
            }

            ArrayList<String> array1 = new ArrayList<>();     //   数组1存市场
            ArrayList<String> array2 = new ArrayList<>();    //   数组2存标注
            boolean bUsedMarket = false;
            // When the setting carries a market list (not empty and not the text "null"), up to
            // ten '|'-separated values are read from market and from name, each stopping at the
            // first empty value.
            if (mapStringString != null && !mapStringString.isEmpty() && !mapStringString.equalsIgnoreCase("null")
                    && marketIDUsedString != null && ! marketIDUsedString.isEmpty() )
            {
                String oneStr = null;
                for( int i =0;i<10;i++)
                {
                    oneStr = PbSTD.GetValue(mapStringString,i+1,'|');
                    if( oneStr.isEmpty())
                        break;
                    array1.add(oneStr);
                }

                for( int i =0;i<10;i++)
                {
                    oneStr = PbSTD.GetValue(marketIDUsedString,i+1,'|');
                    if( oneStr.isEmpty())
                        break;
                    array2.add(oneStr);
                }

                int tSize = array2.size();
                int tSize1 = array1.size();
                if( tSize1>0)
                {
                    String marketStr = "";
                    for( int j =0;j<tSize1;j++)
                    {
                        marketStr = array1.get(j);
                        // Markets are matched by substring containment of mCurrentMarketId, and
                        // the first matching entry wins.
                        if( marketStr.contains(mCurrentMarketId))
                        {
                            // The name chosen is shifted by one: a match at market index j takes
                            // name j + 1, or the last name if that is out of range; with names
                            // [N0, N1, N2] a match at j = 1 gives N2, and a match at j = 2 also
                            // gives N2.
                            if( (j+1)<tSize)
                            {
                                oneStr = array2.get(j+1);
                                bUsedMarket = true;
                                break;
                            }
                            else {
                                oneStr = array2.get(tSize-1);
                                bUsedMarket = true;
                                break;
                            }
                        }
                    }

                    if (bUsedMarket)
                        titleString = oneStr;
                }
            }

            // Without a market match the title stays at the default from position 1.
            colView.setText(titleString);

            colView.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams layoutParam = colView.getLayoutParams();
            layoutParam.width = mScreenMetrics.widthPixels * 2 / 9;
            colView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            colView.setPadding(0,0,20,0);
            Drawable drawable = getActivity().getResources().getDrawable(R.drawable.pb_self_xiala);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            colView.setCompoundDrawables(null, null, drawable, null);


            // Cell k (item k + 2) maps to slot k - 1... slot index - 1 of mSortTextViews,
            // mSortTypes and mSortStates, which is how OnNeedSortFieldClickListener's item number
            // finds its column.
            mSortTypes[index-1] = Integer.valueOf(item.sortType);
            mSortStates[index-1] = mSortNone;
            mSortTextViews[index-1] = colView;
            index++;
        }
        for (TextView colView : mSortTextViews) {
            colView.setOnClickListener(new OnNeedSortFieldClickListener());
        }

        // The groups are reloaded after the title loop, so mCurrentMarketId used above is the one
        // left by the previous load.
        loadGroupData(mCurrentPosition);
        // Every market starts with all groups concatenated.
        mDatas.clear();
        for (Map.Entry<String, ArrayList<PbNameTableItem>> entry : mChildDataMap.entrySet()) {
            ArrayList<PbNameTableItem> list = entry.getValue();
            mDatas.addAll(list);
        }
    }

    /**
     * Creates a new right-list adapter over mDatas and installs it; every later change to mDatas
     * is shown through this adapter.
     */
    final void createRightListAdapter() {

        mRightListAdapter = new PbTOfferHQRightListAdapter(PbMobileApplication.getInstance(),
                mActivity.getApplicationContext(),
                this, mDatas,
                false, 16, 13,
                mActivity);

        mRightListView.setAdapter(mRightListAdapter);
    }

    /**
     * Asks the adapter to pick up the new header titles.
     */
    private void updateRightListTitle() {
        mRightListAdapter.updateNewTitle();
    }

    /**
     * Subscribes live quotes for the rows in the window from mScrollFirst, at least PAGE_SIZE
     * long; an empty row list sends nothing.
     */
    private void subscribeHQ(String group) {
        if (mDatas == null || mDatas.size() <= 0) {
            return;
        }
        ArrayList<PbNameTableItem> tmpList = new ArrayList<PbNameTableItem>();
        // mScrollLast is only raised here: with mScrollFirst 30 and mScrollLast 38 it becomes 45,
        // so rows 30 to 44 are sent when mDatas has that many.
        int maxPos = mScrollFirst + PAGE_SIZE;
        if (mScrollLast < maxPos) {
            mScrollLast = maxPos;
        }
        for (int i = mScrollFirst; i < mDatas.size() && i < mScrollLast; i++) {
            PbNameTableItem first = this.mDatas.get(i);
            tmpList.add(first);
        }
        PbJSONArray itemsObj = new PbJSONArray();
        int count = tmpList.size();
        for (int i = 0; i < count; i++) {
            PbNameTableItem item = tmpList.get(i);
            PbJSONObject itemObj = new PbJSONObject();
            // Each row is a market and code pair under keys "2" and "3"; key "1" holds the rows
            // and key "5" the requested fields.
            itemObj.put("2", PbSTD.IntToString(item.MarketID), false);
            itemObj.put("3", item.ContractID, false);
            itemsObj.add(itemObj.getString());
        }

        PbJSONObject cellObj = new PbJSONObject();
        cellObj.put("1", itemsObj.getString(), true);
        cellObj.put("5", buildSubscribeFieldString(), true);
        // A non-null group string is sent as the request JSON itself and the window built above is
        // then not used.
        String json = group;
        if (json == null) {
            json = cellObj.toJSONString();
        }
        // The returned id replaces mRequestCode[0]; without a module object no request is sent but
        // the JSON is still logged.
        if (mHQModule.mModuleObj != null) {
            mRequestCode[0] =
                    ((PbHQService)mHQModule.mModuleObj).HQSubscribe(PbUIPageDef.PBPAGE_ID_HQ_XH, PbUIPageDef.PBPAGE_ID_HQ_XH, 0, json);
        }
        PbLog.i(TAG, json);
    }
    /**
     * Turns the ids of the current title settings into the field list for the subscription;
     * buildTitleColumns must have run so mTitleSettings is set.
     */
    private String buildSubscribeFieldString() {
        ArrayList<String> fields = new ArrayList<String>();
        for (PbMyTitleSetting item : mTitleSettings) {
            fields.add(item.id);
        }
        return PbViewTools.getHQSubscribeFieldNoArray(fields);
    }


    /**
     * Returns the shared static group map, which is also the map the base class works with.
     */
    @Override
    public HashMap<String, ArrayList<PbNameTableItem>> getHQTableItemMap() {
        return mChildDataMap;
    }

    /**
     * Applies a sub-group picked from the sliding menu: resets all sort arrows, then shows that
     * group's rows or, for the all-groups entry, every group concatenated.
     */
    @Override
    public void slidingMenuItemChange(String text) {
        super.slidingMenuItemChange(text);

        for (int i = 0; i < mSortTextViews.length; i++) {
            mSortStates[i] = mSortNone;
            Drawable drawable = getActivity().getResources().getDrawable(R.drawable.pb_self_xiala);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mSortTextViews[i].setCompoundDrawables(null, null, drawable, null);
        }
        // Choosing the current group again does nothing beyond the arrow reset.
        if (mChosedGroup != text) {
            mChosedGroup = text;
            if (text.equals(ALLINDEX)) {
                mDatas.clear();

                for (Map.Entry<String, ArrayList<PbNameTableItem>> entry : mChildDataMap.entrySet()) {
                    ArrayList<PbNameTableItem> list = entry.getValue();
                    mDatas.addAll(list);
                }
            } else {
                // An unknown group name returns with mDatas unchanged, while mChosedGroup already
                // holds the new name.
                ArrayList<PbNameTableItem> list = mChildDataMap.get(text);
                if (list == null) {
                    return;
                }
                mDatas.clear();
                mDatas.addAll(list);
            }
            tv_public_head_left.setText(text);

            subscribeHQ(null);

            refreshRightList();

        }
    }

    /**
     * Pushes are ignored during a touch drag by unregistering the handler; on idle it re-registers
     * and subscribes to the newly visible rows, and a fling leaves the registration as it is.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE) {
            super.regHandler();
            subscribeHQ(null);
        } else if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
            super.unRegHandler();
        }
    }

    @Override
    public void onScrollStoped() {
    }

    /**
     * Tracks the visible window for subscribeHQ and for the push repaint range.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        this.mScrollFirst = firstVisibleItem;
        this.mScrollLast = firstVisibleItem + visibleItemCount;
        // The end is clamped to mListTotal - 1: first 10 with 12 visible and a total of 20 gives
        // 22, clamped to 19, which subscribeHQ later raises to 25.
        if (mScrollLast >= mListTotal) {
            mScrollLast = mListTotal - 1;
        }
    }

    /**
     * Turns a sort reply into rows: reads the "Data" array, takes the first element that has a
     * "Rank" array, and builds one row per rank entry from its market ("11") and code ("10").
     */
    public ArrayList<PbNameTableItem> parseSortStockData(JSONObject recvObj) {
        final String TAG = "PbXianHuoFragment";
        PbLog.i(TAG, "Start parseSortStockData");
        if (recvObj == null) {
            PbLog.e(TAG, "Start parseSortStockData no data recieved");
            return null;
        }
        JSONArray data = (JSONArray) recvObj.get("Data");
        if (data != null) {
            JSONObject temp;
            // The loop returns from the first element that has a Rank array; elements without one
            // are skipped, and null comes back when no element has one or "Data" is missing.
            for (int i = 0; i < data.size(); ++i) {
                    temp = (JSONObject) data.get(i);
                    JSONArray rankSet = (JSONArray) temp.get("Rank");
                    if (rankSet == null)
                        continue;
                    int iCnt = rankSet.size();

                    ArrayList<PbNameTableItem> stocks = new ArrayList<PbNameTableItem>(iCnt);
                    for (int j = 0; j < iCnt; ++j) {
                        JSONObject stock = (JSONObject) rankSet.get(j);
                        // The market text is parsed and cast to short, as loadGroupData does for
                        // rule markets.
                        short market = (short) PbSTD.StringToInt(stock.getAsString("11"));
                        String code = stock.getAsString("10");

                        PbNameTable nameTable = PbHQDataManager.getInstance().getNameTable(market);

                        PbNameTableItem item = new PbNameTableItem();
                        item.MarketID = market;
                        item.ContractID = code;
                        // Rows whose market has no name table keep only market and code, without
                        // the other fields the name table would fill in.
                        if( nameTable != null)
                        {
                            nameTable.getItemData(item,market,code);
                        }
                        stocks.add(item);
                    }
                    PbLog.i(TAG, "end parseSortStockData");

                    return stocks;
            }
            PbLog.i(TAG, "end parseSortStockData");
        } else {
            PbLog.e(TAG, "end parseSortStockData no data recieved");

        }
        return null;
    }

    /**
     * At the left edge only the right arrow shows, and the next two callbacks show the left arrow
     * at the right edge and both arrows in between.
     */
    @Override
    public void onScrollToLeftEdge() {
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

    /**
     * Horizontal header scrolling pauses message handling the same way a vertical drag does,
     * resuming when the scroll goes idle.
     */
    @Override
    public void onScrollChanged(PbObserverCHScrollView.ScrollType scrollType) {
        if (scrollType == PbObserverCHScrollView.ScrollType.IDLE) {
            super.regHandler();
        } else {
            super.unRegHandler();
        }
    }

    /**
     * Opens the quick-trade menu for the pressed row, above it, with buy and sell enabled only for
     * contracts in the spot list and the first entry labelled for adding or deleting a self-stock.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                   int position, long id) {
        if (mDatas == null || mDatas.isEmpty()) {
            return false;
        }

        // List position 0 is not a data row, so the list position is reduced by one to get the
        // mDatas index; the empty check above means this always applies.
        if (mDatas.size() >= 1) position--;

        mSelectedCodeInfo.ContractID = mDatas.get(position).ContractID;
        mSelectedCodeInfo.ContractName = mDatas.get(position).ContractName;
        mSelectedCodeInfo.MarketID = mDatas.get(position).MarketID;
        mSelectedCodeInfo.GroupFlag = mDatas.get(position).GroupFlag;
        mSelectedCodeInfo.GroupOffset = mDatas.get(position).GroupOffset;

        if (mQuickTradeMenu == null) {
            mQuickTradeMenu = new PbQuickTradeMenuWindow(mActivity, mQuickTradeMenuItems);
            mQuickTradeMenu.setMenuClickCallback(this);
        }
        mQuickTradeMenu.setOutsideTouchable(true);

        // Buy (101) and sell (102) are enabled only when the contract is in
        // PbGlobalData.getSpotHY, matched by market id and case-insensitive contract id.
        if (!isSpotContract(mSelectedCodeInfo)) {
            mQuickTradeMenu.setButtonEnable(101, false);
            mQuickTradeMenu.setButtonEnable(102, false);
        } else {
            mQuickTradeMenu.setButtonEnable(101, true);
            mQuickTradeMenu.setButtonEnable(102, true);
        }

        // The label and mIsSelfStock are set from the self-stock list at press time, so menu id
        // 100 deletes or adds accordingly.
        if (PbSelfStockManager.getInstance().isStockExist(mSelectedCodeInfo.ContractID, mSelectedCodeInfo.MarketID)) {
            mIsSelfStock = true;
            mQuickTradeMenu.setMenuItemText(0, "删自选");
        } else {
            mIsSelfStock = false;
            mQuickTradeMenu.setMenuItemText(0, "加自选");

        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int y = location[1];
        // The menu is placed above the row: a row at screen y 800 with height 120 puts it at y =
        // 800 - 120 + 5 = 685.
        mQuickTradeMenu.showAtLocation(view, Gravity.TOP | Gravity.LEFT, 0, (y - view.getHeight() + 5));
        return true;
    }

    /**
     * Handles the quick-trade menu: 100 edits the self-stock list, 101 and 102 start a buy or sell
     * for the selected contract.
     */
    @Override
    public void onMenuItemClick(int id) {
        // The menu is closed before any action, including choices that end early.
        if (mQuickTradeMenu != null && mQuickTradeMenu.isShowing()) {
            mQuickTradeMenu.dismiss();
        }
        switch (id) {
            case 100:
                // Deleting first finds the contract's index in the self-stock list by market id
                // and case-insensitive code, then deletes the entry at that index.
                if (mIsSelfStock) {
                    PbCodeInfo codeInfo;
                    int index = -1;
                    int count = PbSelfStockManager.getInstance().getSelfStockNum();
                    for (int i = 0; i < count; i++) {
                        codeInfo = PbSelfStockManager.getInstance().getSelfStockByIndex(i);
                        if (codeInfo != null
                                && mSelectedCodeInfo.ContractID.equalsIgnoreCase(codeInfo.ContractID)
                                && (mSelectedCodeInfo.MarketID == codeInfo.MarketID)) {
                            index = i;
                            break;
                        }
                    }
                    codeInfo = PbSelfStockManager.getInstance().getSelfStockByIndex(index);
                    int res = PbSelfStockManager.getInstance().delSelfStock(mPagerId, mPagerId, "3", codeInfo);
                    if (res >= 0) {
                        mIsSelfStock = false;
                        Toast.makeText(mActivity, "该自选已删除！", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    ArrayList<PbCodeInfo> codes = new ArrayList<PbCodeInfo>(1);
                    codes.add(mSelectedCodeInfo);
                    int res = PbSelfStockManager.getInstance().addSelfStock(mPagerId, mPagerId, "3", codes);
                    // A result of 0 or more means added; -1 and -2 each show their own toast, and
                    // any other negative result shows nothing.
                    if (res >= 0) {
                        mIsSelfStock = true;
                        Toast.makeText(mActivity, "已添加到自选！", Toast.LENGTH_SHORT).show();
                    } else if (res == -1) {
                        Toast.makeText(mActivity, "自选已存在！", Toast.LENGTH_SHORT).show();
                    } else if (res == -2) {
                        Toast.makeText(mActivity, "自选超过最大限制！", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            // Buy uses the cached quote record; one market kind jumps to the cash order page with
            // buy set to true, another opens the quick-trade dialog in place, and any other market
            // does nothing.
            case 101:
                PbStockRecord stockRecord = new PbStockRecord();
                PbHQDataManager.getInstance().getHQData(stockRecord, mSelectedCodeInfo.MarketID,
                        mSelectedCodeInfo.ContractID, false);
                if (PbDataTools.isStockCash_GuPiao(mSelectedCodeInfo.MarketID)) {
                    if(!checkSpotSupported(mSelectedCodeInfo)) {
                        return;
                    }
                    PbQuickTradeManager.getInstance().quickJumpTrade(true, stockRecord,
                            PbUIPageDef.PBPAGE_ID_TRADE_CASH_XD);
                }else if (PbDataTools.isStockCash_QH(mSelectedCodeInfo.MarketID, mSelectedCodeInfo.GroupFlag)) {
                    // Both trade paths first require the contract to be in the spot list, showing
                    // a dialog and stopping when it is not.
                    if(!checkSpotSupported(mSelectedCodeInfo)) {
                        return;
                    }
                    // The dismiss listener is set before opening the dialog so that closing it
                    // returns message handling to this page.
                    PbQuickTradeManager.getInstance().setDialogOnDismissListener(new reOnDismissListener());
                    PbQuickTradeManager.getInstance().quickTrade(true, stockRecord, mPagerId);

                    // Re-subscribes the visible rows after the quick-trade dialog is opened.
                    subscribeHQ(null);
                } else {
                    return;
                }
                break;
            // Sell mirrors buy with the direction flag false for both the order page jump and the
            // in-place dialog.
            case 102:
                stockRecord = new PbStockRecord();
                PbHQDataManager.getInstance().getHQData(stockRecord, mSelectedCodeInfo.MarketID,
                        mSelectedCodeInfo.ContractID, false);
                if (PbDataTools.isStockCash_GuPiao(mSelectedCodeInfo.MarketID)) {
                    if(!checkSpotSupported(mSelectedCodeInfo))
                    {
                        return;
                    }
                    PbQuickTradeManager.getInstance().quickJumpTrade(false, stockRecord,
                            PbUIPageDef.PBPAGE_ID_TRADE_CASH_XD);
                } else if (PbDataTools.isStockCash_QH(mSelectedCodeInfo.MarketID, mSelectedCodeInfo.GroupFlag)) {
                    if(!checkSpotSupported(mSelectedCodeInfo))
                    {
                        return;
                    }
                    PbQuickTradeManager.getInstance().setDialogOnDismissListener(new reOnDismissListener());
                    PbQuickTradeManager.getInstance().quickTrade(false, stockRecord, mPagerId);

                    subscribeHQ(null);

                } else {
                    return;
                }
                break;
        }
    }

    static final void onDialogConfirmClick(){

    }
    /**
     * Checks the contract against the spot list, showing a dialog when it is absent; returns
     * whether it was found.
     */
    private boolean checkSpotSupported(PbCodeInfo codeInfo)
    {
        boolean isSupport = false;
        ArrayList<PbCodeInfo> spotHY = PbGlobalData.getInstance().getSpotHY();
        for( int j =0;j<spotHY.size();j++)
        {
            PbCodeInfo oneCodeInfo = spotHY.get(j);
            if(oneCodeInfo.MarketID == codeInfo.MarketID && oneCodeInfo.ContractID.equalsIgnoreCase(codeInfo.ContractID))

            {
                isSupport = true;
                break;
            }
        }
        if(!isSupport)
        {
            new PbAlertDialog(mActivity).builder()
                    .setTitle("提示")
                    .setMsg("该合约暂时不支持交易!")
                    .setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MethodInfo.onClickEventEnter(v,getClass());
                            onDialogConfirmClick();
                            MethodInfo.onClickEventEnd();
                        }
                    }).show();
        }
        return isSupport;
    }
    /**
     * Same spot-list lookup as checkSpotSupported but without any dialog, used only to enable or
     * disable the menu buttons.
     */
    private boolean isSpotContract(PbCodeInfo codeInfo)
    {
        boolean isSupport = false;
        ArrayList<PbCodeInfo> spotHY = PbGlobalData.getInstance().getSpotHY();
        for( int j =0;j<spotHY.size();j++)
        {
            PbCodeInfo oneCodeInfo = spotHY.get(j);
            if(oneCodeInfo.MarketID == codeInfo.MarketID && oneCodeInfo.ContractID.equalsIgnoreCase(codeInfo.ContractID))

            {
                isSupport = true;
                break;
            }
        }
        return isSupport;
    }

    /**
     * Reapplies theme colours to the base views, header and pull view, and replaces the right-list
     * adapter so rows are redrawn in the new colours.
     */
    @Override
    public void onThemeChanged() {
        initBaseViewColors();
        applyThemeColors();
        createRightListAdapter();
        if( mRightListView != null)
        {
            mRightListView.initPullViewColors();
        }
        if( mLeftListAdapter != null)
        {
            mLeftListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Click handler shared by every header sort cell; it finds which of item2 to item20 was
     * clicked and passes the matching column index to sortFieldById.
     */
    @Instrumented
    class OnNeedSortFieldClickListener implements View.OnClickListener {
        TextView[] mItemViews = new TextView[20];

        @Override
        public void onClick(View v) {
            MethodInfo.onClickEventEnter(v, PbXianHuoFragment.class);
            // Cell item(i + 1) maps to column i - 1, so item2 is column 0, matching the order in
            // which buildTitleColumns filled mSortTextViews.
            for (int i = 1; i < 20; i++) {
                String colId = String.format("item%d", i + 1);
                int resId = mActivity.getResources().getIdentifier(colId, "id", mActivity.getPackageName());
                mItemViews[i-1] = (TextView) mContentView.findViewById(resId);
                if (v.getId() == mItemViews[i-1].getId()) {
                    sortFieldById(i-1, mItemViews[i-1]);
                    break;
                }
            }
            MethodInfo.onClickEventEnd();
        }
    }

    /**
     * Static, so every instance of this fragment shares one group map; as a LinkedHashMap it keeps
     * group order, which is the order rows appear when all groups are shown.
     */
    public static LinkedHashMap<String, ArrayList<PbNameTableItem>> mChildDataMap;
}
