/*
 * Runs a futures contract picker: one bottom-sheet dialog selects an exchange (or all exchanges)
 * and a second selects a variety, and filterList turns the matching market menu rules into
 * name-table contracts shown in the list. Both dialog callbacks, the checked-change listener,
 * onResume and the handler all end by rebuilding items and notifying the adapter. Exchange
 * choices, variety titles and the filter all depend on the list returned by
 * PbGlobalData.getQHsettingList, on mCurrentPosition and on the text shown in marketNameView.
 * Tapping a contract either returns it to an H5 caller, opens the stock detail page, or stores it
 * as the current option for trading and finishes.
 */
package com.galrero.pbmobile.hq;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbNameTable;
import com.galrero.hqunit.PbNameTableItem;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbBottomTargetListDialog;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.customui.PbSheetDialogSelectAdapter;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.pbmobile.search.PbStockSearchActivity;
import com.galrero.pbmobile.trade.adapter.PbQHTradeSearchOptionListAdapter;
import com.galrero.uimanager.data.PbCUserMarket;
import com.galrero.uimanager.data.PbCUserMarketMenu;
import com.galrero.uimanager.data.PbCUserMarketMenuRule;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbStockSearchDataItem;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbSearchManager;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.util.ArrayList;
import com.galrero.uimanager.uidefine.PbUIPageDef;
import com.galrero.pbmobile.utils.PbLocalHandleMsg;

/**
 * 全市场查询
 */
@Instrumented
public class PbQHSelectAllFragment extends PbBaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, PbOnThemeChangedListener {

    private View rootView;
    private Context context;
    private TextView marketNameView;
    private LinearLayout marketLayout;
    private TextView titleView;
    private LinearLayout dateLayout;
    /**
     * Exchange list from the global settings; index 0 is never shown by name, because the dialog
     * puts the all-markets label in that slot.
     */
    private ArrayList<PbCUserMarket> markets = new ArrayList<PbCUserMarket>();
    private ListView listView;
    private PbQHTradeSearchOptionListAdapter adapter;
    /**
     * The list handed to the adapter; refreshes clear and refill this same instance in place and
     * then call notifyDataSetChanged.
     */
    private ArrayList<PbNameTableItem> items;
    protected static final int UPDATE_UI = 1;
    private int resultCount = 0;

    private ArrayList<String> marketNames;
    private ArrayList<PbCUserMarketMenu> menuList;
    private ArrayList<PbCodeInfo> codeInfos;
    /**
     * Dialog position 0 means all markets, and any other value indexes markets directly.
     */
    public int mCurrentPosition = 0;//当前市场位置
    /**
     * Matched case-insensitively against menu titles in filterList; the all-code label matches
     * every menu.
     */
    public String mTitle = "";//当前title
    private String keyword = null;
    private PbBottomTargetListDialog targetDialog;
    private PbSheetDialogSelectAdapter dialogAdapter;
    private short statusFlag = 0;
    private int intState = 0;
    //期权类型，0表示认购，1表示认沽
    private byte optionType = 0;

    /**
     * Messages that preHandleMessage rejects are dropped; UPDATE_UI rebuilds items from the
     * current exchange and title, then redraws the list.
     */
    public PbHandler mHandler = new PbHandler() {
        @Override
        public void handleMessage(Message msg) {
            if (!preHandleMessage(msg)) {
                return;
            }
            switch (msg.what) {
                case UPDATE_UI:
                    refreshList();
                    adapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    };

    private boolean isTrade = false;

    /**
     * The order matters: context must be set before initListView builds the adapter with it, and
     * marketNames must exist before a click on the exchange row fills it.
     */
    @Override
    public View initView() {
        rootView = LayoutInflater.from(mActivity).inflate(R.layout.pb_trade_qh_select_all_fragment, null);
        context = mActivity;
        initLists();
        initMarketView();
        initDateView();
        initListView();
        applyThemeColors();
        mTitle = mActivity.getResources().getString(R.string.IDS_Qhquicksearch_all_code);
        return rootView;
    }

    /**
     * Also called from onThemeChanged, so every color here follows a theme switch.
     */
    private void applyThemeColors() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_qh_quick_search, "c_4_1");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.llayout_biaodi, "c_4_3");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_qh_jys, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_biaodiname, "c_1_6");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.view_high1, "c_4_14");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.llayout_date, "c_4_3");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_qh_pz, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_date, "c_1_6");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.view_high2, "c_4_14");
    }

    @Override
    public void onResume() {
        super.onResume();
        // The thread only posts UPDATE_UI, so the list rebuild itself runs inside handleMessage
        // and not on this thread.
        new Thread() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(UPDATE_UI);
            }
        }.start();
    }

    /**
     * isTrade is read once, when initListView builds the adapter, and again on every item click,
     * so setting it before initView affects both.
     */
    public void setTrade(boolean trade) {
        isTrade = trade;
    }

    private void initLists() {
        marketNames = new ArrayList<String>();
        codeInfos = new ArrayList<PbCodeInfo>();
    }

    private void initListView() {
        // The null check keeps a second initView call from building a new adapter and a new items
        // list.
        if (listView == null) {
            listView = (ListView) rootView.findViewById(R.id.listView);
            try {
                // An interruption while starting the search list is only logged, and the list view
                // is still set up.
                PbSearchManager.getInstance().initSearchListAsync();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            listView.setOnItemClickListener(this);
            items = new ArrayList<PbNameTableItem>();
            adapter = new PbQHTradeSearchOptionListAdapter(context, items, !isTrade, true);
            listView.setAdapter(adapter);
        }
    }

    private void initMarketView() {
        marketNameView = (TextView) rootView.findViewById(R.id.tv_biaodiname);
        marketLayout = (LinearLayout) rootView.findViewById(R.id.llayout_biaodi);
        marketLayout.setOnClickListener(this);
    }

    private void initDateView() {
        titleView = (TextView) rootView.findViewById(R.id.tv_date);
        dateLayout = (LinearLayout) rootView.findViewById(R.id.llayout_date);
        dateLayout.setOnClickListener(this);
    }

    /**
     * In all-markets mode the list is the all-code label followed by titles from markets 1 to the
     * end, and ID is ignored. Otherwise it holds only the titles of markets.get(ID). Menus with a
     * null title are skipped, so dialog positions line up with this list and not with the menu
     * list.
     */
    private ArrayList<String> getMenuTitles(int ID) {
        ArrayList<String> titles = new ArrayList<String>();
        // The mode is chosen by the text on screen, not by mCurrentPosition, so the label set by
        // marketCallback decides it.
        if (marketNameView.getText().toString().equalsIgnoreCase(context.getResources().getString(R.string.IDS_Qhquicksearch_all_market))) {
            titles.add(context.getResources().getString(R.string.IDS_Qhquicksearch_all_code));
            for (int i = 1; i < markets.size(); i++) {
                PbCUserMarket market = markets.get(i);
                ArrayList<PbCUserMarketMenu> sysMenuList = market.getMarketMenuList();
                for (int j = 0; j < sysMenuList.size(); j++) {
                    PbCUserMarketMenu pbCUserMarketMenu1 = sysMenuList.get(j);
                    if (null != pbCUserMarketMenu1.mTitle) {
                        titles.add(pbCUserMarketMenu1.mTitle);
                    }
                }
            }
        } else {
            // Only the chosen market's titles are listed here, with no all-code entry first.
            PbCUserMarket market = markets.get(ID);
            ArrayList<PbCUserMarketMenu> sysMenuList = market.getMarketMenuList();
            for (int i = 0; i < sysMenuList.size(); i++) {
                PbCUserMarketMenu pbCUserMarketMenu1 = sysMenuList.get(i);
                if (null != pbCUserMarketMenu1.mTitle) {
                    titles.add(pbCUserMarketMenu1.mTitle);
                }
            }
        }

        return titles;
    }

    @Override
    public void onClick(View v) {
        MethodInfo.onClickEventEnter(v, PbQHSelectAllFragment.class);
        int id = v.getId();
        // The exchange list is reloaded from global data each time this dialog opens. For markets
        // [A, B, C] the names become [all-markets label, B.mName, C.mName], so picking position 2
        // later maps to markets.get(2), which is C.
        if (id == R.id.llayout_biaodi) {
            targetDialog = new PbBottomTargetListDialog(context);
            markets = PbGlobalData.getInstance().getQHsettingList();
            if (markets != null) {
                marketNames.clear();
                marketNames.add(context.getResources().getString(R.string.IDS_Qhquicksearch_all_market));
                // Index 0 is skipped because the all-markets label already fills that slot.
                for (int i = 0; i < markets.size(); i++) {
                    if (i != 0) {
                        marketNames.add(markets.get(i).mName);
                    }
                }
            }
            dialogAdapter = new PbSheetDialogSelectAdapter(context, marketNames, marketNameView.getText());
            targetDialog.setContent(dialogAdapter);
            targetDialog.setDialogCallback(marketCallback);
            targetDialog.setTitle("交易所:");
            targetDialog.show();
        } else if (id == R.id.llayout_date) {
            targetDialog = new PbBottomTargetListDialog(context);
            dialogAdapter = new PbSheetDialogSelectAdapter(context, getMenuTitles(mCurrentPosition), titleView.getText());
            targetDialog.setContent(dialogAdapter);
            targetDialog.setDialogCallback(dateCallback);
            targetDialog.setTitle("品种:");
            targetDialog.show();

        }
        MethodInfo.onClickEventEnd();
    }

    @Override
    public void onThemeChanged() {
        applyThemeColors();
    }

    /**
     * Picking an exchange always resets the variety to the all-code label, so a title from the
     * previous exchange cannot filter the new one.
     */
    PbBottomTargetListDialog.DialogcallbackTarget marketCallback = new PbBottomTargetListDialog.DialogcallbackTarget() {
        @Override
        public void dialogdo(int position) {
            mCurrentPosition = position;
            // markets may still be null if this dialog was never opened through onClick, so it is
            // reloaded from global data first.
            if (markets == null) {
                markets = PbGlobalData.getInstance().getQHsettingList();
            }
            if (items == null) {
                items = new ArrayList<PbNameTableItem>();
            } else {
                items.clear();
            }

            // Position 0 is the all-markets entry. Any other position reads markets.get(position)
            // for the label, so it relies on the index mapping built in onClick.
            if (position == 0) {
                marketNameView.setText(context.getResources().getString(R.string.IDS_Qhquicksearch_all_market));
            } else {
                PbCUserMarket market = markets.get(mCurrentPosition);
                marketNameView.setText(market.mName);
            }
            mTitle = context.getResources().getString(R.string.IDS_Qhquicksearch_all_code);
            titleView.setText(mTitle);
            refreshList();
            adapter.notifyDataSetChanged();
        }
    };
    /**
     * The chosen position indexes a fresh getMenuTitles list built for mCurrentPosition, the same
     * list shown in the dialog.
     */
    PbBottomTargetListDialog.DialogcallbackTarget dateCallback = new PbBottomTargetListDialog.DialogcallbackTarget() {
        @Override
        public void dialogdo(int position) {
            titleView.setText(getMenuTitles(mCurrentPosition).get(position));
            mTitle = getMenuTitles(mCurrentPosition).get(position);
            refreshList();
            adapter.notifyDataSetChanged();
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MethodInfo.onItemClickEnter(view, position, PbQHSelectAllFragment.class);
        // position indexes items directly, which holds because items is the list the adapter
        // shows.
        PbNameTableItem item = items.get(position);
        ArrayList<PbStockSearchDataItem> codeArray = null;
        try {
            codeArray = PbGlobalData.getInstance().getSearchCodeArray();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // The history entry is the first search item whose code equals the contract ID in any
        // market, or whose extcode equals it within the same market. It is recorded only when the
        // host is a PbStockSearchActivity.
        for (int i = 0; (codeArray != null) && (i < codeArray.size()); i++) {
            PbStockSearchDataItem compareItem = codeArray.get(i);
            if ((compareItem.code.equals(item.ContractID))
                    || (compareItem.extcode.equals(item.ContractID) && compareItem.market == item.MarketID)) {
                if (mActivity instanceof PbStockSearchActivity) {
                    ((PbStockSearchActivity) mActivity).addToHistory(compareItem);
                }
                break;
            }
        }

        //来自H5的快速查询时，返回所选合约
        String consoleFrom = "";
        // A caller from H5 marks itself by putting the key string itself as the value under that
        // same key; anything else falls through to the normal branches.
        Bundle extras = PbQHSelectAllFragment.this.getArguments();
        if (extras != null) {
            consoleFrom = extras.getString("MSG_H5_QH_QQ_QUICK_SEARCH_KEY");
        }
        if (!TextUtils.isEmpty(consoleFrom) && "MSG_H5_QH_QQ_QUICK_SEARCH_KEY".equals(consoleFrom)) {
            if (getActivity() != null) {
                Intent data = new Intent();
                PbCodeInfo codeInfo = new PbCodeInfo();
                codeInfo.ContractName = item.ContractName;
                codeInfo.MarketID = item.MarketID;
                codeInfo.ContractID = item.ContractID;
                Bundle bundleReturn = new Bundle();
                bundleReturn.putSerializable("codeInfoKey", codeInfo);
                PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
                // With no current trade data the contract is reported as not tradable.
                boolean canTrade = (tradeData != null) ?
                        tradeData.isContractInTradeList(item.MarketID, item.ContractID)
                        : false;
                bundleReturn.putBoolean("canTradeKey", canTrade);
                data.putExtras(bundleReturn);
                getActivity().setResult(PbLocalHandleMsg.MSG_H5_QH_QQ_QUICK_SEARCH_RESULT_CODE, data);
                getActivity().finish();
            }
        } else if (!isTrade) {
            // Visitors without a token who must register before opening stock detail are sent to
            // registration, and the click-tracking end call is made here because of the early
            // return.
            if (PbRegisterManager.getInstance().isVisitorWithoutToken()
                    && PbGlobalData.getInstance().isNeedCheckRegLogin(PbSTD.IntToString(PbUIPageDef.PBPAGE_ID_STOCK_DETAIL), false)) {
                PbRegisterManager.getInstance().showRegisterPage(false);
                MethodInfo.onItemClickEnd();
                return;
            }
            // The global stock array is cleared before opening detail for the selected market,
            // code and group flag.
            PbGlobalData.getInstance().mCurrentStockArray.clear();
            Intent mIntent = new Intent();
            mIntent.putExtra("market", item.MarketID);
            mIntent.putExtra("code", item.ContractID);
            mIntent.putExtra("groupflag", item.GroupFlag);
            PbUICommand pbUICommandEvent = new PbUICommand(PbUIPageDef.PBPAGE_ID_STOCK_DETAIL, mActivity, mIntent, false);
            PbUIManager.getInstance().execUICommand(pbUICommandEvent);
        } else {
            // In trade mode only the contract and market IDs are stored as the current option
            // before the activity closes.
            PbCodeInfo codeInfo = new PbCodeInfo();
            codeInfo.ContractID = item.ContractID;
            codeInfo.MarketID = item.MarketID;
            PbGlobalData.getInstance().setCurrentOption(codeInfo);
            mActivity.finish();
        }
        MethodInfo.onItemClickEnd();
    }

    /**
     * 刷新行情列表
     */
    private void refreshList() {
        filterList();
    }

    /**
     * 按当前市场和品种筛选合约列表
     */
    private void filterList() {
        // Each call rebuilds items from scratch. Menus are gathered for the current exchange, or
        // for every market in all-markets mode, and each menu whose title matches mTitle adds
        // contracts through its rules.
        resultCount = 0;

        // Reloads the exchange list when it is missing or empty, for example on the first
        // UPDATE_UI before any dialog was opened.
        if (markets == null || markets.isEmpty()) {
            markets = PbGlobalData.getInstance().getQHsettingList();
        }

        if (items == null) {
            items = new ArrayList<PbNameTableItem>();
        } else {
            items.clear();
        }
        // As in getMenuTitles, the mode is decided by the label on screen.
        if (marketNameView.getText().toString().equalsIgnoreCase(context.getResources().getString(R.string.IDS_Qhquicksearch_all_market))) {
            if (menuList == null) {
                menuList = new ArrayList<PbCUserMarketMenu>();
            }
            menuList.clear();
            if (markets == null)
                return;

            // Unlike getMenuTitles, this loop starts at index 0, so menus of the first market are
            // included when filtering.
            for (int i = 0; i < markets.size(); i++) {
                PbCUserMarket market = markets.get(i);
                ArrayList<PbCUserMarketMenu> sysMenuList = market.getMarketMenuList();
                menuList.addAll(sysMenuList);
            }
        } else {
            // mCurrentPosition indexes markets directly, matching the mapping used by
            // marketCallback.
            PbCUserMarket market = markets.get(mCurrentPosition);
            ArrayList<PbCUserMarketMenu> sysMenuList = market.getMarketMenuList();
            menuList.clear();
            for (int i = 0; i < sysMenuList.size(); i++) {
                PbCUserMarketMenu pbCUserMarketMenu1 = sysMenuList.get(i);
                menuList.add(pbCUserMarketMenu1);
            }
        }

        // For example, with mTitle set to the all-code label every gathered menu passes, while a
        // specific title keeps only menus with that exact title, ignoring case.
        for (int i = 0; i < menuList.size(); i++) {
            PbCUserMarketMenu pbCUserMarketMenu = menuList.get(i);
            if (mTitle.equalsIgnoreCase(pbCUserMarketMenu.mTitle) ||
                    mTitle.equalsIgnoreCase(context.getResources().getString(R.string.IDS_Qhquicksearch_all_code))) {
                ArrayList<PbCUserMarketMenuRule> ruleList = pbCUserMarketMenu.mRules;
                for (PbCUserMarketMenuRule rule : ruleList) {
                    // The market ID in the rule is a string. It is parsed and narrowed to a short,
                    // and IDs of zero or below, or IDs for virtual futures contracts, are skipped.
                    Short marketID = (short) PbSTD.StringToInt(rule.mMarketID);
                    if (marketID <= 0 || PbDataTools.isFutureVirtualContract(marketID.intValue())) {
                        continue;
                    }
                    // Markets whose name table is not loaded add nothing and are skipped.
                    PbNameTable pbNameTable = PbHQDataManager.getInstance().getNameTable(marketID);
                    if (pbNameTable == null) {
                        continue;
                    }
                    String mCategory = rule.mCategory;
                    // MarketAndCode adds contracts for the rule's code, MarketAndGroup adds the
                    // rule's group, and Market adds the whole market. Any other category adds
                    // nothing.
                    if (mCategory.equalsIgnoreCase("MarketAndCode")) {
                        ArrayList<PbNameTableItem> arrayList = pbNameTable.getDataByCode((short) marketID, rule.mCode);
                        items.addAll(arrayList);
                    } else if (mCategory.equalsIgnoreCase("MarketAndGroup")) {
                        ArrayList<PbNameTableItem> arrayList = pbNameTable.getDataByGroup((short) marketID, rule.mGroupCode);
                        items.addAll(arrayList);
                    } else if (mCategory.equalsIgnoreCase("Market")) {
                        ArrayList<PbNameTableItem> arrayList = pbNameTable.getData((short) marketID);
                        items.addAll(arrayList);
                    }
                }
            }
        }
    }


    /**
     * Radio-group listener that records the option type and rebuilds the list.
     */
    public class OnCheckedChangeListeners implements RadioGroup.OnCheckedChangeListener {
        public OnCheckedChangeListeners() {
            super();
        }

        /**
         * rb_rengou sets 0 and rb_rengu sets 1; any other checked id changes nothing and does not
         * refresh.
         */
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            if (checkedId == R.id.rb_rengou) {
                optionType = 0;
                refreshList();
                adapter.notifyDataSetChanged();
            } else if (checkedId == R.id.rb_rengu) {
                optionType = 1;
                refreshList();
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Stops the search manager started in initListView before the fragment itself is torn down.
     */
    @Override
    public void onDestroy() {
        PbSearchManager.getInstance().exitSearching();
        super.onDestroy();
    }
}
