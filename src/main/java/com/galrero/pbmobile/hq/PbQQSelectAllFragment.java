/*
 * Lists option contracts filtered by underlying, expiry month and offer type, and opens the quote
 * detail page for a tapped row. The filters are held in contractId/marketId, expiryMonth and
 * offerType. Each dialog callback or radio change updates one filter, calls refreshOptionList to
 * reload optionItems from the QQ quote data, and then notifies the adapter. optionItems is the
 * list the adapter was built on, so it is cleared and refilled in place rather than replaced.
 * initView must run before onResume, because the list, its adapter and optionItems are created
 * there.
 */
package com.galrero.pbmobile.hq;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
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
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbBottomTargetListDialog;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.customui.PbSheetDialogSelectAdapter;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.pbmobile.search.PbStockSearchActivity;
import com.galrero.pbmobile.trade.adapter.PbQQTradeSearchOptionListAdapter;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbStockSearchDataItem;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbSearchManager;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.util.ArrayList;
import com.galrero.uimanager.uidefine.PbUIPageDef;

/**
 * 期权全选页
 */
@Instrumented
public class PbQQSelectAllFragment extends PbBaseFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, PbOnThemeChangedListener {

    /**
     * Message code that mHandler answers by redrawing the option list.
     */
    protected static final int UPDATE_UI = 1;

    private Context context;
    private View rootView;
    private ListView listView;
    private RadioGroup radioGroupGougu;
    private TextView biaodiNameView;
    private LinearLayout biaodiLayout;
    private TextView dateView;
    private LinearLayout dateLayout;
    private PbBottomTargetListDialog bottomTargetDialog;
    private PbSheetDialogSelectAdapter sheetDialogAdapter;

    /**
     * null means "all underlyings". It matches the ContractID of the synthetic first entry in
     * getContractList.
     */
    private String contractId = null;
    private short marketId = 0;
    /**
     * 0 means "all months". dateCallback sets it to the parsed month otherwise.
     */
    private int expiryMonth = 0;
    private byte offerType = 0; // 0=Rengou, 1=Rengu
    private ArrayList<PbCodeInfo> optionList;
    /**
     * Copies of the contract filter that the date dialog uses to fetch months for the chosen
     * underlying. They start as "" and 0 until a contract is picked, whereas contractId starts as
     * null.
     */
    private String selectedContractId = "";
    private short selectedMarketId = 0;
    /**
     * Reused each time the underlying dialog opens. onClick clears it first so names are not
     * appended twice.
     */
    private ArrayList<String> contractNames;
    /**
     * Backing list of optionListAdapter. Replacing the reference instead of mutating it would
     * leave the adapter showing the old list.
     */
    private ArrayList<PbCodeInfo> optionItems;
    private PbQQTradeSearchOptionListAdapter optionListAdapter;

    @Override
    public View initView() {
        rootView = LayoutInflater.from(mActivity).inflate(R.layout.pb_trade_qq_select_all_fragment, null);
        // context must be set before the init helpers run, because initListView builds the adapter
        // with it and the dialog code reads resources through it.
        context = mActivity;
        initHeaderViews();
        initContractView();
        initDateView();
        initListView();
        // Colours go on last, once rootView holds every view. onThemeChanged reapplies the same
        // set.
        applyThemeColors();
        return rootView;
    }

    private void applyThemeColors() {
        // Each colour is a theme key such as "c_4_1" that PbThemeManager resolves for the current
        // theme.
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_qq_fast_search, "c_4_1");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.llayout_biaodi, "c_4_3");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_biaodi_field, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_biaodiname, "c_1_6");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.view_high1, "c_4_14");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.llayout_date, "c_4_3");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.textView2, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_date, "c_1_6");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.view_high2, "c_4_14");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.llayout_rengourengu, "c_4_3");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_touzifangxiang, "c_1_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.divider_item, "c_4_14");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the list with the current filters every time the page becomes visible. The
        // redraw is then posted through mHandler rather than done inline.
        refreshOptionList();
        mHandler.sendEmptyMessage(UPDATE_UI);
    }

    private void initHeaderViews() {
        contractNames = new ArrayList<>();
        optionList = new ArrayList<>();
        radioGroupGougu = rootView.findViewById(R.id.rg_gougu);
        radioGroupGougu.setOnCheckedChangeListener(new OnCheckedChangeListeners());
    }

    private void initListView() {
        // Only the first call builds the list view, its adapter and the search data. Later calls
        // keep the existing ones.
        if (listView == null) {
            listView = rootView.findViewById(R.id.listView);
            try {
                // Starts loading the search code list in the background. onItemClick later reads
                // it through getSearchCodeArray to add tapped rows to search history. An
                // interruption is only logged.
                PbSearchManager.getInstance().initSearchListAsync();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            listView.setOnItemClickListener(this);
            optionItems = new ArrayList<>();
            // The adapter keeps a reference to optionItems, which is why refreshOptionList edits
            // that list in place.
            optionListAdapter = new PbQQTradeSearchOptionListAdapter(context, optionItems, true, true);
            listView.setAdapter(optionListAdapter);
        }
    }

    private void initContractView() {
        biaodiNameView = rootView.findViewById(R.id.tv_biaodiname);
        biaodiLayout = rootView.findViewById(R.id.llayout_biaodi);
        biaodiLayout.setOnClickListener(this);
    }

    private void initDateView() {
        dateView = rootView.findViewById(R.id.tv_date);
        dateLayout = rootView.findViewById(R.id.llayout_date);
        dateLayout.setOnClickListener(this);
    }

    private ArrayList<PbCodeInfo> getContractList() {
        // Index 0 is a synthetic "all underlyings" entry with a null ContractID and market 0. The
        // underlyings from getBiaoDiListWithDeal follow in their original order. A dialog position
        // p therefore maps to index p here; for example, position 2 is hqList index 1.
        ArrayList<PbCodeInfo> getbiaodiListArray = new ArrayList<>();
        ArrayList<PbCodeInfo> hqList = PbHQDataManager.getInstance().getHQData_QQ().getBiaoDiListWithDeal();
        PbCodeInfo info0 = new PbCodeInfo();
        info0.ContractName = context.getResources().getString(R.string.IDS_QuanBuBiaoDi);
        info0.ContractID = null;
        info0.GroupOffset = 0;
        info0.MarketID = 0;
        getbiaodiListArray.add(info0);
        int i = 0;
        while (i < hqList.size()) {
            getbiaodiListArray.add(hqList.get(i));
            i++;
        }
        return getbiaodiListArray;
    }

    private ArrayList<String> getDateList(String contractId, short marketId) {
        // Built the same way as the contract list: index 0 is the "all dates" label, followed by
        // the months from getDateArray in order. Before any underlying is chosen, the lookup uses
        // contract "" and market 0.
        ArrayList<String> subList = new ArrayList<>();
        ArrayList<String> list = PbHQDataManager.getInstance().getHQData_QQ().getDateArray(contractId, marketId);
        subList.add(context.getResources().getString(R.string.IDS_QuanBuRiQi));
        int i = 0;
        while (i < list.size()) {
            subList.add(list.get(i));
            i++;
        }
        return subList;
    }

    // ===================== Click Listeners =====================

    @Override
    public void onClick(View v) {
        // MethodInfo enter/end calls bracket the whole handler so every click is recorded,
        // whichever branch runs.
        MethodInfo.onClickEventEnter(v, PbQQSelectAllFragment.class);
        int id = v.getId();
        if (id == R.id.llayout_biaodi) {
            // A new dialog and adapter are built on each opening. The adapter receives the label's
            // current text together with the names.
            bottomTargetDialog = new PbBottomTargetListDialog(context);
            ArrayList<PbCodeInfo> contractList = getContractList();
            if (contractList != null) {
                // Cleared before refilling so that repeated openings do not accumulate duplicate
                // names.
                contractNames.clear();
                for (int i = 0; i < contractList.size(); i++) {
                    contractNames.add(contractList.get(i).ContractName);
                }
            }
            sheetDialogAdapter = new PbSheetDialogSelectAdapter(context, contractNames, biaodiNameView.getText());
            bottomTargetDialog.setContent(sheetDialogAdapter);
            bottomTargetDialog.setTitle("期权标的:");
            bottomTargetDialog.setDialogCallback(contractCallback);
            bottomTargetDialog.show();
        } else if (id == R.id.llayout_date) {
            bottomTargetDialog = new PbBottomTargetListDialog(context);
            // Offers only the months of the underlying last picked in contractCallback.
            sheetDialogAdapter = new PbSheetDialogSelectAdapter(context,
                    getDateList(selectedContractId, selectedMarketId), dateView.getText());
            bottomTargetDialog.setContent(sheetDialogAdapter);
            bottomTargetDialog.setDialogCallback(dateCallback);
            bottomTargetDialog.setTitle("到期月份:");
            bottomTargetDialog.show();
        }
        MethodInfo.onClickEventEnd();
    }

    @Override
    public void onThemeChanged() {
        applyThemeColors();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MethodInfo.onItemClickEnter(view, position, PbQQSelectAllFragment.class);
        // A visitor without a token is sent to the register page when the detail page needs a
        // login check. The early return still closes the instrumentation bracket.
        if (PbRegisterManager.getInstance().isVisitorWithoutToken()
                && PbGlobalData.getInstance().isNeedCheckRegLogin(PbSTD.IntToString(PbUIPageDef.PBPAGE_ID_STOCK_DETAIL), false)) {
            PbRegisterManager.getInstance().showRegisterPage(false);
            MethodInfo.onItemClickEnd();
            return;
        }

        // position indexes optionItems directly, since that is the adapter's own list.
        PbCodeInfo rowData = optionItems.get(position);
        ArrayList<PbStockSearchDataItem> itemsArray = null;
        try {
            itemsArray = PbGlobalData.getInstance().getSearchCodeArray();
        } catch (InterruptedException e1) {
            e1.printStackTrace();
        }
        // Finds the first search entry whose code equals the row's ContractID, or whose extcode
        // equals it in the same market. That entry is added to history only when the host is
        // PbStockSearchActivity. If the search array could not be read, this step is skipped.
        for (int i = 0; itemsArray != null && i < itemsArray.size(); i++) {
            PbStockSearchDataItem pbStockSearchDataItem = itemsArray.get(i);
            if (pbStockSearchDataItem.code.equals(rowData.ContractID) ||
                    (pbStockSearchDataItem.extcode.equals(rowData.ContractID) && pbStockSearchDataItem.market == rowData.MarketID)) {
                if (mActivity instanceof PbStockSearchActivity) {
                    PbStockSearchActivity activity = (PbStockSearchActivity)mActivity;
                    activity.addToHistory(pbStockSearchDataItem);
                }
                break;
            }
        }

        // Clears the shared current-stock array before the detail page opens.
        PbGlobalData.getInstance().mCurrentStockArray.clear();
        Intent optionIntent = new Intent();
        // The detail page receives the row's market, code and group flag under the keys "market",
        // "code" and "groupflag".
        optionIntent.putExtra("market", rowData.MarketID);
        optionIntent.putExtra("code", rowData.ContractID);
        optionIntent.putExtra("groupflag", rowData.GroupFlag);
        PbUICommand optionCommand = new PbUICommand(PbUIPageDef.PBPAGE_ID_STOCK_DETAIL, mActivity, optionIntent, false);
        PbUIManager.getInstance().execUICommand(optionCommand);
        MethodInfo.onItemClickEnd();
    }

    private void refreshOptionList() {
        // Queries with all four current filters. A null result leaves the previous items in place.
        // Callers must notify the adapter afterwards.
        optionList = PbHQDataManager.getInstance().getHQData_QQ().getOptionList(contractId, marketId, expiryMonth, offerType);
        if (optionList != null) {
            optionItems.clear();
            optionItems.addAll(optionList);
        }
    }

    @Override
    public void onDestroy() {
        // Stops any search in progress before the base class tears the fragment down.
        PbSearchManager.getInstance().exitSearching();
        super.onDestroy();
    }

    // ===================== Callbacks =====================

    PbBottomTargetListDialog.DialogcallbackTarget contractCallback = new PbBottomTargetListDialog.DialogcallbackTarget() {
        @Override
        public void dialogdo(int position) {
            // The list is rebuilt here, so position only lines up when it has the same order as
            // the list shown in onClick. Position 0 selects the "all" entry, giving contractId
            // null and marketId 0.
            ArrayList<PbCodeInfo> tempArray = getContractList();
            PbCodeInfo codeInfo = tempArray != null ? tempArray.get(position) : null;
            if (codeInfo != null) {
                biaodiNameView.setText(codeInfo.ContractName);
                contractId = codeInfo.ContractID;
                int codeInfoMarketId = codeInfo.MarketID;
                // MarketID is narrowed to short to match the field and the getOptionList
                // parameter.
                marketId = (short) codeInfoMarketId;
            } else {
                biaodiNameView.setText(context.getResources().getString(R.string.IDS_QuanBuBiaoDi));
                contractId = "";
                marketId = 0;
            }
            // Mirrors the new filter so the date dialog fetches months for this underlying.
            selectedContractId = contractId;
            selectedMarketId = marketId;
            refreshOptionList();
            optionListAdapter.notifyDataSetChanged();
        }
    };

    PbBottomTargetListDialog.DialogcallbackTarget dateCallback = new PbBottomTargetListDialog.DialogcallbackTarget() {
        @Override
        public void dialogdo(int position) {
            // Position 0 is the "all dates" label and maps expiryMonth to 0. Any other entry is
            // parsed with PbSTD.StringToInt and used as the month filter.
            dateView.setText(getDateList(selectedContractId, selectedMarketId).get(position));
            if (getDateList(selectedContractId, selectedMarketId).get(position)
                    .equals(context.getResources().getString(R.string.IDS_QuanBuRiQi))) {
                expiryMonth = 0;
            } else {
                expiryMonth = PbSTD.StringToInt(getDateList(selectedContractId, selectedMarketId).get(position));
            }
            refreshOptionList();
            optionListAdapter.notifyDataSetChanged();
        }
    };

    public PbHandler mHandler = new PbHandler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages that preHandleMessage rejects are dropped before any dispatch.
            if (!preHandleMessage(msg)) return;
            int what = msg.what;
            switch (what) {
                case UPDATE_UI:
                    optionListAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * rb_rengou sets offerType 0 and rb_rengu sets 1, each followed by a reload. Any other checked
     * id leaves the filter unchanged.
     */
    public class OnCheckedChangeListeners implements RadioGroup.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            if (checkedId == R.id.rb_rengou) {
                offerType = 0;
                refreshOptionList();
                optionListAdapter.notifyDataSetChanged();
            } else if (checkedId == R.id.rb_rengu) {
                offerType = 1;
                refreshOptionList();
                optionListAdapter.notifyDataSetChanged();
            }
        }
    }
}
