/*
 * Shows a market's stock list as a pull-to-refresh list under a horizontally scrolling header
 * whose columns come from the global title settings, and handles sorting, quote requests and a
 * long-press quick trade menu for it. initData inflates the layout, sizes the header, binds it to
 * the settings, builds the adapter and menu and applies theme colors, in an order where later
 * steps read views and fields set by earlier ones. nameItems is shared: setHeadView refills it in
 * place, and the adapter and the fragment's requests receive it. Header clicks step a per-column
 * sort state, list scrolling pauses or resumes quote pushes, and a long press stores the chosen
 * contract in currentCode for onMenuItemClick.
 */
package com.galrero.pbmobile.hq.pager;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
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
import com.galrero.hqunit.PbNameTableItem;
import com.galrero.pbmobile.PbBasePager;
import com.galrero.pbmobile.PbMobileApplication;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbCHScrollView;
import com.galrero.pbmobile.customui.PbObserverCHScrollView;
import com.galrero.pbmobile.customui.PbQuickTradeMenuItem;
import com.galrero.pbmobile.customui.PbQuickTradeMenuWindow;
import com.galrero.pbmobile.customui.PbTListView;
import com.galrero.pbmobile.hq.PbGuPiaoFragment;
import com.galrero.pbmobile.hq.adapter.PbTOfferHQRightListAdapter;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.pbmobile.stockdetail.util.PbContractDetailUtil;
import com.galrero.pbmobile.trade.quick.PbQuickTradeManager;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbMyTitleSetting;
import com.galrero.uimanager.data.PbSelfStockManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import com.galrero.uimanager.uidefine.PbUIPageDef;

/**
 * Implements the callbacks for its own list's scrolling and long presses, for a horizontal scroll
 * observer's movement and edges, and for quick trade menu clicks.
 */
public class PbGeGuPager extends PbBasePager implements AbsListView.OnScrollListener, AdapterView.OnItemLongClickListener, PbObserverCHScrollView.ScrollViewListener, PbQuickTradeMenuWindow.MenuClickCallback {

    /**
     * Parallel to menuIds: the label at index i belongs to the id at the same index, and
     * onMenuItemClick switches on those ids. onItemLongClick rewrites all three labels before each
     * showing.
     */
    private static final String[] menuLabels = new String[]{"删自选", "快买", "快卖"};
    private static final int[] menuIds = new int[]{100, 101, 102};
    protected List<PbCHScrollView> mHScrollViews = new ArrayList<>();
    public PbTListView mListViewRight;
    public int mCurrentPosition = 0;

    private int sortNone = 0;                       //照服务端默认顺序显示
    private int sortAscState = 2;                   //升序
    private int sortDescState = 1;                 //降序
    /**
     * Seed for a column leaving the unsorted state: sortFieldById shifts it right once to 2, so a
     * first click sorts ascending.
     */
    private int sortStartState = 4;
    /**
     * Row bounds for initHeadView, so rows 0 to 19 are checked for fresh quotes even before the
     * list has scrolled.
     */
    private int minPrefetchIndex = 0;
    private int prefetchEndIndex = 20;
    private int pendingIndex = 0;

    public int mSortFiledId = 0;
    public int mCurrentSort = sortNone;
    public Boolean mExpandedBoolean = false;
    /**
     * Set by onItemLongClick from the watchlist check and read by onMenuItemClick to choose
     * between removing and adding; a successful add or remove flips it.
     */
    private boolean isSelfStock = false;
    private Context context;
    private PbGuPiaoFragment fragment;
    private View rootView;
    /**
     * Parallel arrays indexed by position in titleSettings: sort field, current sort state and
     * header view of each column, all sized in setHeadView.
     */
    private int[] sortTypes;
    private int[] sortStates;
    private TextView[] headViews;
    private ArrayList<PbNameTableItem> nameItems;
    private PbCHScrollView titleScrollView;
    private PbTOfferHQRightListAdapter adapter;
    private View headView;
    private ImageView leftArrow;
    private ImageView rightArrow;
    /**
     * Settings last bound to the header; isHeadSettingBoolean compares the global settings against
     * this list.
     */
    private ArrayList<PbMyTitleSetting> titleSettings;
    private ArrayList<PbMyTitleSetting> cachedTitleSettings;
    private DisplayMetrics screenMetrics;

    /**
     * Set by each setHeadView call and cleared by refreshListView once it has jumped the list back
     * to row 0.
     */
    private boolean needsScrollToTop = false;

    private PbQuickTradeMenuWindow quickTradeMenu;
    /**
     * Contract picked by the last long press; the watchlist and trade actions in onMenuItemClick
     * read it.
     */
    private PbCodeInfo currentCode;
    private ArrayList<PbQuickTradeMenuItem> menuItems;

    /**
     * Keeps the given list itself, so setHeadView's clear and refill change the caller's list too.
     */
    public PbGeGuPager(Activity context, PbGuPiaoFragment pbGuPiaoFragment, ArrayList<PbNameTableItem> PbNameTableItems) {
        super(context);
        this.context = context;
        fragment = pbGuPiaoFragment;
        nameItems = PbNameTableItems;
    }


    @Override
    public void initData() {
        rootView = View.inflate(mActivity, R.layout.pb_hq_stock_fragment, null);

        mListViewRight = (PbTListView) rootView.findViewById(R.id.listView_right);
        screenMetrics = PbViewTools.getScreenSize(mActivity);

        leftArrow = (ImageView) rootView.findViewById(R.id.pb_market_left_arrow);
        rightArrow = (ImageView) rootView.findViewById(R.id.pb_market_right_arrow);
        headLayout = (LinearLayout) rootView.findViewById(R.id.hv_head);
        leftArrow.setVisibility(View.INVISIBLE);
        mListViewRight.setOnScrollListener(this);
        mListViewRight.setOnItemLongClickListener(this);
        mListViewRight.setonRefreshListener(refreshListener);

        // Must run before applyTheme, which finds header text views through the headView set here;
        // setHeadView reads screenMetrics and headLayout, set above.
        initHeadWidths();
        // On a repeated call the adapter from the earlier call still exists and is redrawn before
        // initAdapter replaces it.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        mListViewRight.removeAllRelatedListView();
        // Runs before initAdapter so the new adapter and its first data request get the refilled
        // nameItems.
        setHeadView();
        initAdapter();

        initMenu();

        applyTheme();
        fragment.rightList(mListViewRight);
        mflContent.addView(rootView);
    }

    /**
     * Called from initData and onThemeChanged; each call replaces currentCode and the window, so
     * colors and text size are read again from the resources. The loop stops at the shorter of the
     * two arrays.
     */
    private void initMenu() {
        currentCode = new PbCodeInfo();
        menuItems = new ArrayList<>(menuLabels.length);
        for (int i = 0; i < menuLabels.length && i < menuIds.length; i++) {
            PbQuickTradeMenuItem item = new PbQuickTradeMenuItem();
            item.menuText = menuLabels[i];
            item.menuBGId = PbContractDetailUtil.getKMKMPopItemResId();
            item.menuId = menuIds[i];
            item.menuTextColor = mActivity.getResources().getColor(R.color.pb_color15);
            item.menuTextSize = PbViewTools.px2dip(mActivity, mActivity.getResources().getDimension(R.dimen.pb_font_13));
            menuItems.add(item);
        }

        quickTradeMenu = new PbQuickTradeMenuWindow(mActivity, menuItems);
        quickTradeMenu.setMenuClickCallback(this);
    }

    /**
     * Colors the list and header regions by theme color ids, then the text of header slots item2
     * to item23; headView must already be set by initHeadWidths.
     */
    private void applyTheme() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.hlv_listview, "c_3_1");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_head_up, "c_3_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_head_down, "c_3_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.head_rightlist, "c_4_4");

        for (int idx = 1; idx < 23; idx++) {
            String id = String.format("item%d", idx + 1);
            TextView textView = (TextView) headView.findViewById(mActivity.getResources().getIdentifier(id, "id", mActivity.getPackageName()));
            textView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        }
    }

    /**
     * Re-renders only rows whose quote reports a new update, without a full notifyDataSetChanged.
     * The range runs from min(first visible, 0) up to, but not including, max(last visible, 20);
     * with a last visible position of 35 it checks rows 0 to 34.
     */
    public void initHeadView() {

        int startPosition = Math.min(mListViewRight.getFirstVisiblePosition(), minPrefetchIndex);
        int endPosition = Math.max(mListViewRight.getLastVisiblePosition(), prefetchEndIndex);

        int length = nameItems.size();
        for (int position = startPosition; position < length && position < endPosition; position++) {
            PbNameTableItem item = nameItems.get(position);
            if (item != null) {
                PbStockRecord stockRecord = new PbStockRecord();
                PbHQDataManager.getInstance().getHQData_Other().getData(stockRecord, item.MarketID, item.ContractID, true);
                if (stockRecord.HQRecord.isbNewUpdated()) {
                    // The list's first child is the refresh header, hence the +1: position 12 with
                    // first visible position 10 gives child 3, which the adapter rebinds in place.
                    View updateView = mListViewRight.getChildAt(position + 1 - mListViewRight.getFirstVisiblePosition());
                    adapter.getView(position, updateView, mListViewRight);
                }

            }
        }
    }

    /**
     * Pull-to-refresh: waits one second on a background thread, requests stock info for all of
     * nameItems there, then on the main thread redraws the list and ends the refresh. An
     * interrupted sleep is printed and the request still runs.
     */
    private PbTListView.OnRefreshListener refreshListener = new PbTListView.OnRefreshListener() {
        @Override
        public void onRefresh() {
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... voids) {

                    try {
                        Thread.sleep(1000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    fragment.requestZQStockInfo(nameItems, null);
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    adapter.notifyDataSetChanged();
                    mListViewRight.onRefreshComplete();

                }
            }.execute(null, null, null);
        }
    };

    /**
     * Does nothing until initAdapter has created the adapter, since initHeadView rebinds rows
     * through it.
     */
    @Override
    public void updateView() {
        if (adapter != null) {
            initHeadView();
        }
    }

    /**
     * Rebuilds header and adapter only when the global title settings differ from titleSettings;
     * the list is redrawn either way, and after a rebuild it also jumps to the top.
     */
    public void updateHeadView() {

        if(isHeadSettingBoolean()){
            setHeadView();
            initAdapter();
        }
        refreshListView();
    }
    /**
     * Creates a new adapter over nameItems on each call, attaches it, asks the fragment for data
     * for the whole list, then has the adapter take up the current titles.
     */
    private void initAdapter() {

        adapter = new PbTOfferHQRightListAdapter(PbMobileApplication.getInstance(), mActivity
                .getApplicationContext(), fragment, nameItems, false, 16, 10, mActivity);
        mListViewRight.setAdapter(adapter);
        fragment.requestData(nameItems, null, true);
        adapter.updateNewTitle();

    }

    /**
     * True when the header must be rebuilt: no earlier settings, a different count, or any
     * same-index pair failing isEQuqla. The loop stops at the first difference; two empty lists
     * give false.
     */
    public boolean isHeadSettingBoolean(){
        boolean bIsHead = true;
        ArrayList<PbMyTitleSetting> currentTitleSettings = PbGlobalData.getInstance().getGPTitleSettingArray_DZ();

        if(titleSettings != null && titleSettings.size() == currentTitleSettings.size()) {
            bIsHead = false;
            for (int i = 0; i < currentTitleSettings.size(); i++) {
                PbMyTitleSetting current = currentTitleSettings.get(i);
                PbMyTitleSetting origin = titleSettings.get(i);
                bIsHead = !current.isEQuqla(origin);
                if (bIsHead == true) {
                    break;
                }
            }
        }
        return bIsHead;
    }

    public void setHeadView() {
        titleSettings = PbGlobalData.getInstance().getGPTitleSettingArray_DZ();

        int total = titleSettings.size();
        headViews = new TextView[total];
        sortTypes = new int[total];
        sortStates = new int[total];

        // Three data columns at 2/9 of the screen plus the 3/9 name column fill exactly the screen
        // width, so there is nothing to scroll to.
        if (total == 3) {
            leftArrow.setVisibility(View.INVISIBLE);
            rightArrow.setVisibility(View.INVISIBLE);
        }

        // Every slot is hidden first so slots past the settings count stay hidden; the layout
        // holds item2 to item23, 22 slots in all.
        for (int idx = 1; idx < 23; idx++) {
            String id = String.format("item%d", idx + 1);
            TextView textview = (TextView) headLayout.findViewById(mActivity.getResources().getIdentifier(id, "id", mActivity.getPackageName()));
            textview.setVisibility(View.GONE);
        }

        int idx = 1;
        for (PbMyTitleSetting item : titleSettings) {
            String id = String.format("item%d", idx + 1);
            TextView textview = (TextView) headLayout.findViewById(mActivity.getResources().getIdentifier(id, "id", mActivity.getPackageName()));
            String filedItemName = item.name;
            if(filedItemName != null && !filedItemName.isEmpty()){
                textview.setText(filedItemName);
                textview.setVisibility(View.VISIBLE);
            }
            textview.getLayoutParams().width = screenMetrics.widthPixels * 2 / 9;
            textview.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            Drawable drawable = mActivity.getResources().getDrawable(R.drawable.pb_self_xiala);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            textview.setCompoundDrawables(null, null, drawable, null);
            // Array index k pairs with slot item(k+2), the same mapping the click listener and
            // sortByOuter use; each column starts unsorted.
            sortTypes[idx - 1] = Integer.valueOf(item.sortType);
            sortStates[idx - 1] = sortNone;
            headViews[idx - 1] = textview;
            idx++;
        }
        for (TextView view : headViews) {
            view.setOnClickListener(new OnNeedSortFieldClickListener());
        }


        // With grouped child data present, nameItems is emptied and refilled with every group's
        // items in the map's iteration order; otherwise it is left as is.
        this.fragment.loadELVData();
        if (this.fragment.getmChildDataMap() != null) {

            nameItems.clear();
            for (Map.Entry<String, ArrayList<PbNameTableItem>> entry : this.fragment.getmChildDataMap().entrySet()) {
                nameItems.addAll(entry.getValue());
            }

        }
        needsScrollToTop = true;
    }


    /**
     * Applies a sort chosen outside the header. Each setting before the one whose id matches,
     * ignoring case, sends a group sort request picked by itemSortField; other itemSortField
     * values send nothing. For the match, ascending true presets state 2, which sortFieldById
     * shifts to 1 and the sortDescState branch; false presets 0, which becomes 4, then 2 and the
     * sortAscState branch.
     */
    public void sortByOuter(String id, boolean ascending, int itemSortField) {

        int idx = 0;
        for (PbMyTitleSetting item : titleSettings) {
            if (!item.id.equalsIgnoreCase(id)) {
                if (fragment == null) return;

                switch (itemSortField) {
                    case 0:
                        fragment.requestSortByGroup(1, 62);
                        break;
                    case 3:
                        fragment.requestSortByGroup(1, 65);
                        break;
                    case 6:
                        fragment.requestSortByGroup(1, 1021);
                        break;
                    case 101:
                        fragment.requestSortByGroup(0, 62);
                        break;
                }

                idx++;
                continue;
            }
            String idx1 = String.format("item%d", idx + 2);
            TextView textview = (TextView) headLayout.findViewById(mActivity.getResources().getIdentifier(idx1, "id", mActivity.getPackageName()));
            if (ascending) {
                sortStates[idx] = sortAscState;
            } else {
                sortStates[idx] = sortNone;
            }
            sortFieldById(idx, textview);
            break;
        }
    }

    /**
     * Returns every column to unsorted with the dropdown icon, without sending any request.
     */
    public void resetHead() {
        for (int idx = 0; idx < headViews.length; idx++) {
            sortStates[idx] = sortNone;
            Drawable drawable = context.getResources().getDrawable(R.drawable.pb_self_xiala);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            headViews[idx].setCompoundDrawables(null, null, drawable, null);
        }
    }

    /**
     * Steps column idx and resets all others to unsorted. A column at 0 is seeded with 4, so
     * clicks give 4>>1=2 (request with direction 0), 2>>1=1 (direction 1), then 1>>1=0 (server
     * order restored by the fragment and a list redraw). mSortFiledId is recorded in every case.
     */
    public void sortFieldById(int idx, TextView view) {
        for (int i = 0; i < headViews.length; i++) {
            if (idx != i) {
                sortStates[i] = sortNone;
                Drawable drawable = mActivity.getResources().getDrawable(R.drawable.pb_self_xiala);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                headViews[i].setCompoundDrawables(null, null, drawable, null);
            }
        }

        if (sortStates[idx] == sortNone) {
            sortStates[idx] = sortStartState;
            setDrawable(R.drawable.pb_self_xiala, view);
        }
        // 每次点击状态右移一位：升序 -> 降序 -> 默认顺序
        sortStates[idx] = (sortStates[idx] >> 1);
        if (sortStates[idx] == sortAscState) {
            setDrawable(R.drawable.pb_zx_img_zdf, view);
            mCurrentSort = 0;
            fragment.requestSortByGroup(0, sortTypes[idx]);
        } else if (sortStates[idx] == sortDescState) {
            setDrawable(R.drawable.pb_zx_img_zdf_jiangxu, view);
            mCurrentSort = 1;
            fragment.requestSortByGroup(1, sortTypes[idx]);
        } else if (sortStates[idx] == sortNone) {
            setDrawable(R.drawable.pb_self_xiala, view);
            mCurrentSort = 1;
            fragment.updateStockListData();
            adapter.notifyDataSetChanged();
        }

        this.mSortFiledId = this.sortTypes[idx];

    }

    private LinearLayout headLayout;

    /**
     * Sizes name column item1 to 3/9 of the screen width and each of item2 to item23 to 2/9, for
     * example 360 and 240 px on a 1080 px screen, then hands the title scroll view to the
     * fragment.
     */
    private void initHeadWidths() {
        titleScrollView = (PbCHScrollView) rootView.findViewById(R.id.horizontalScrollView_qh);
        headView = rootView.findViewById(R.id.hv_head);

        int screenW = PbViewTools.getScreenSize(mActivity).widthPixels;

        View view1 = rootView.findViewById(R.id.item1);
        ViewGroup.LayoutParams layoutParams = view1.getLayoutParams();
        layoutParams.width = screenW * 3 / 9;
        view1.setLayoutParams(layoutParams);

        for (int idx = 1; idx < 23; idx++) {
            String id = String.format("item%d", idx + 1);
            View view = headView.findViewById(mActivity.getResources().getIdentifier(id, "id", mActivity.getPackageName()));
            ViewGroup.LayoutParams layoutParams1 = view.getLayoutParams();
            layoutParams1.width = screenW * 2 / 9;
            view.setLayoutParams(layoutParams1);
        }

        fragment.addTitleHViews(titleScrollView);
    }


    public void setDrawable(int resId, TextView textView) {
        Drawable drawable = mActivity.getResources().getDrawable(resId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawables(null, null, drawable, null);
    }


    /**
     * Needs the adapter from initAdapter. The jump to row 0 happens once per header rebind because
     * the flag is cleared here.
     */
    private void refreshListView() {
        adapter.notifyDataSetChanged();

        if (this.needsScrollToTop) {
            mListViewRight.setSelection(0);
            this.needsScrollToTop = false;
        }
    }


    /**
     * Finds the clicked slot by comparing ids with item2 to item23 and sorts that column;
     * item(k+2) maps to column k, so item5 gives column 3. Only the visible headers from
     * setHeadView carry this listener, keeping k within sortStates.
     */
    @Instrumented
    class OnNeedSortFieldClickListener implements View.OnClickListener {
        TextView[] headViewArray = new TextView[23];

        @Override
        public void onClick(View v) {
            MethodInfo.onClickEventEnter(v, PbGeGuPager.class);
            for (int idx = 1; idx < 23; idx++) {
                String id = String.format("item%d", idx + 1);
                headViewArray[idx - 1] = (TextView) rootView.findViewById(mActivity.getResources().getIdentifier(id, "id", mActivity.getPackageName()));
                if (v.getId() == headViewArray[idx - 1].getId()) {
                    sortFieldById(idx - 1, headViewArray[idx - 1]);
                    break;
                }
            }
            MethodInfo.onClickEventEnd();
        }
    }

    /**
     * Dismisses the menu first, then acts on currentCode as filled by the last long press.
     */
    @Override
    public void onMenuItemClick(int id) {
        if (quickTradeMenu != null && quickTradeMenu.isShowing()) {
            quickTradeMenu.dismiss();
        }
        switch (id) {
            case 100://加删自选
                // Removal: finds the watchlist entry matching the contract id, ignoring case, and
                // the market id, then deletes by that index; a non-negative result clears
                // isSelfStock.
                if(isSelfStock){
                    //删自选
                    int findIndex = -1;
                    int count = PbSelfStockManager.getInstance().getSelfStockList().size();
                    for (int i = 0; i < count; i++) {
                        if(currentCode.ContractID.equalsIgnoreCase(PbSelfStockManager.getInstance().getSelfStockList().get(i).ContractID) &&
                                currentCode.MarketID == PbSelfStockManager.getInstance().getSelfStockList().get(i).MarketID){
                            findIndex = i;
                            break;
                        }
                    }
                    PbCodeInfo info = PbSelfStockManager.getInstance().getSelfStockByIndex(findIndex);
                    int ret = PbSelfStockManager.getInstance().delSelfStock(fragment.getPageId(), fragment.getPageId(), "3", info);
                    if(ret >= 0){
                        isSelfStock = false;
                        Toast.makeText(mActivity,"该自选已删除！",Toast.LENGTH_SHORT).show();
                    }
                }else{
                    //加自选
                    ArrayList<PbCodeInfo> codeInfos = new ArrayList<PbCodeInfo>(1);
                    codeInfos.add(currentCode);
                    int ret = PbSelfStockManager.getInstance().addSelfStock(fragment.getPageId(),fragment.getPageId(), "3", codeInfos);
                    if(ret >= 0){
                        isSelfStock = true;
                        Toast.makeText(mActivity,"已添加到自选！",Toast.LENGTH_SHORT).show();
                    }
                    else if(ret == -1)
                    {
                        Toast.makeText(mActivity, "自选已存在！", Toast.LENGTH_SHORT).show();
                    }
                    else if(ret == -2)
                    {
                        Toast.makeText(mActivity, "自选超过最大限制！", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case 101://买入
                /*跳转到买入交易*/
                if(PbRegisterManager.getInstance().isVisitorWithoutToken() && PbGlobalData.getInstance().isNeedCheckRegLogin("802000", false)){
                    PbRegisterManager.getInstance().showRegisterPage(false);
                    return;
                }
                PbStockRecord stockRecord = new PbStockRecord();
                PbHQDataManager.getInstance().getHQData(stockRecord, currentCode.MarketID, currentCode.ContractID, false);
                // Only contracts that isStockZQ accepts for their market and group go on to trade;
                // others end the handler here.
                if (!PbDataTools.isStockZQ(currentCode.MarketID, currentCode.GroupFlag))
                    break;
                // A new object is stored globally, so a later long press that rewrites currentCode
                // does not change it.
                PbCodeInfo info = new PbCodeInfo();
                info.MarketID = currentCode.MarketID;
                info.GroupFlag = currentCode.GroupFlag;
                info.ContractID = currentCode.ContractID;
                PbGlobalData.getInstance().setCurrentCodeInfoForStock(info);
                PbQuickTradeManager.getInstance().quickJumpTrade(true,stockRecord, PbUIPageDef.PBPAGE_ID_TRADE_STOCK_BUY);
                break;
            case 102://卖出
                /*跳转到卖出交易*/
                if(PbRegisterManager.getInstance().isVisitorWithoutToken() && PbGlobalData.getInstance().isNeedCheckRegLogin("802000", false)){
                    PbRegisterManager.getInstance().showRegisterPage(false);
                    return;
                }
                PbStockRecord stockRecord1 = new PbStockRecord();
                PbHQDataManager.getInstance().getHQData(stockRecord1, currentCode.MarketID, currentCode.ContractID, false);
                if (!PbDataTools.isStockZQ(currentCode.MarketID, currentCode.GroupFlag))
                    break;
                PbCodeInfo info1 = new PbCodeInfo();
                info1.MarketID = currentCode.MarketID;
                info1.GroupFlag = currentCode.GroupFlag;
                info1.ContractID = currentCode.ContractID;
                PbGlobalData.getInstance().setCurrentCodeInfoForStock(info1);
                PbQuickTradeManager.getInstance().quickJumpTrade(false,stockRecord1, PbUIPageDef.PBPAGE_ID_TRADE_STOCK_SELL);
                break;
        }
    }

    /**
     * Fills currentCode from the pressed row, sets the three menu labels and shows the menu by the
     * row; returning true consumes the long press.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (nameItems == null || nameItems.isEmpty()) {
            return false;
        }
        // 列表首行为刷新头，位置需减一
        if (nameItems.size() >= 1)
            position = position - 1;
        PbNameTableItem selfNameItem = nameItems.get(position);

        if (selfNameItem == null) {
            return false;
        }

        currentCode.ContractID = selfNameItem.ContractID;
        currentCode.ContractName = selfNameItem.ContractName;
        currentCode.MarketID = selfNameItem.MarketID;
        currentCode.GroupFlag = selfNameItem.GroupFlag;
        currentCode.GroupOffset = selfNameItem.GroupOffset;

        if (quickTradeMenu == null) {
            quickTradeMenu = new PbQuickTradeMenuWindow(mActivity, menuItems);
            quickTradeMenu.setMenuClickCallback(this);
        }
        quickTradeMenu.setMenuItemText(1, "买入");
        quickTradeMenu.setMenuItemText(2, "卖出");
        quickTradeMenu.setOutsideTouchable(true);

        //判断合约代码是否为自选
        if(PbSelfStockManager.getInstance().isStockExist(currentCode.ContractID, currentCode.MarketID)){
            isSelfStock = true;
            quickTradeMenu.setMenuItemText(0, "删自选");
        }else{
            isSelfStock = false;
            quickTradeMenu.setMenuItemText(0, "加自选");
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int xOffset = 0;
        // Places the menu one row height above the row's top, plus 5 px: a row at screen y 800 and
        // 120 px tall gives y 685.
        int yOFfset = location[1] - view.getHeight() + 5;
        quickTradeMenu.showAtLocation(view, Gravity.TOP | Gravity.LEFT, xOffset, yOFfset);

        return true;
    }

    /**
     * Pushes pause while a finger drags the list and resume when it stops, along with new data and
     * stock info requests for nameItems; a fling leaves the push setting unchanged.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            fragment.pushHq(true);
            fragment.requestData(nameItems, null, true);
            fragment.requestZQStockInfo(nameItems, null);
        } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
            fragment.pushHq(false);
        }
    }

    /**
     * Stores the visible range in the fragment, with the end clamped to the last item: first 10, 8
     * visible and 15 items give 18, clamped to 14.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        fragment.mStartIndex = firstVisibleItem;
        fragment.mEndIndex = firstVisibleItem + visibleItemCount;
        if (fragment.mEndIndex >= fragment.mTotalListItemNum) {
            fragment.mEndIndex = fragment.mTotalListItemNum - 1;
        }
    }

    @Override
    public void onScrollChanged(PbObserverCHScrollView.ScrollType state) {
        if (state == PbObserverCHScrollView.ScrollType.IDLE) {
            fragment.pushHq(true);
        } else {
            fragment.pushHq(false);
        }
    }

    /**
     * The arrows show which directions can still be scrolled: at the left edge only the right one.
     */
    @Override
    public void onScrollToLeftEdge() {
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

    @Override
    public void onScrollStoped() {
    }

    /**
     * The menu reads its colors when built, so it is rebuilt; initAdapter also sends a new data
     * request.
     */
    @Override
    public void onThemeChanged() {
        applyTheme();
        initMenu();
        initAdapter();
    }

    private final static int ItemSortCode = 0;
    private final static int ItemSortName = 1;
}
