/*
 * Drives an option screen that narrows the option-contract list by underlying, by expiry contract
 * and by call or put, then opens, returns or selects the tapped option. initView builds the
 * widgets, fills selectedContracts with every valid underlying contract and binds optionAdapter to
 * displayedOptions. Each filter change (target dialog, date dialog or radio group) updates
 * selectedContracts, selectedContractId and selectedMarketId, or optionType, then calls
 * refreshOptions, which refills displayedOptions from PbHQDataManager before notifyDataSetChanged.
 * The target and date dialogs share bottomDialog and sheetAdapter, and onResume repeats the
 * refresh through mHandler.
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
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbStockSearchDataItem;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbSearchManager;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.util.ArrayList;
import java.util.HashSet;
import com.galrero.uimanager.uidefine.PbUIPageDef;
import com.galrero.pbmobile.utils.PbLocalHandleMsg;

/**
 * 期权筛选交易页面 包括标的、日期筛选和认购认沽筛选
 */
@Instrumented
public class PbQHQQSelectAllFragment extends PbBaseFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, PbOnThemeChangedListener
{
    /**
     * Message code that mHandler answers by redrawing the option list; onResume posts it after
     * refreshing.
     */
    protected static final int UPDATE_UI = 1;

    /**
     * Set to the host activity in initView; every resource lookup in the filters reads through it,
     * so they need initView to have run first.
     */
    private Context context;
    private View rootView;
    private ListView listView;
    private TextView targetNameView, dateView;
    private LinearLayout targetLayout, dateLayout;
    private RadioGroup gouGuRadioGroup;
    private PbBottomTargetListDialog bottomDialog;
    private PbSheetDialogSelectAdapter sheetAdapter;
    /**
     * Target labels shown in the target dialog. targetCallback indexes into it by dialog position,
     * so it must hold the same order the dialog was given.
     */
    private ArrayList<String> targetNames;
    private ArrayList<PbCodeInfo> optionList;
    /**
     * Rows behind optionAdapter. The refresh paths clear and refill this same list instead of
     * reassigning it, since the adapter was built with it once and is afterwards only told
     * notifyDataSetChanged.
     */
    private ArrayList<PbCodeInfo> displayedOptions;
    // 期权列表适配器
    private PbQQTradeSearchOptionListAdapter optionAdapter;
    /**
     * Underlying contracts of the current target, filled by filterContracts. The date dialog shows
     * one label per entry after a leading "all dates" label, so dialog id maps to entry id - 1.
     */
    private ArrayList<PbCodeInfo> selectedContracts;
    /**
     * Contract and market queried by refreshOptions when a single expiry is chosen. dateCallback
     * sets them, and they keep their old values when "all dates" is picked again.
     */
    private String selectedContractId = null;
    private short selectedMarketId = (short) 0;
    private byte optionType = (byte) 0; // 0：认购； 1：认沽
    private boolean isTradeMode = false; // false：行情模式；true：交易模式
    
    @Override
    public View initView()
    {
        rootView = LayoutInflater.from(mActivity).inflate(R.layout.pb_trade_qq_select_all_fragment, null);
        context = mActivity;
        
        // Created only on the first view build; initTargetView then refills it with every valid
        // contract through filterContracts.
        if (selectedContracts == null)
        {
            selectedContracts = new ArrayList<PbCodeInfo>();
        }
        
        // Order matters: initRadioGroup creates targetNames and optionList, initTargetView fills
        // selectedContracts, and initListView creates displayedOptions, which refreshOptions later
        // fills.
        initRadioGroup();
        initTargetView();
        initDateView();
        initListView();
        
        // 更换界面主题
        applyThemeColors();
        
        return rootView;
    }
    
    /**
     * 更换界面主题
     */
    private void applyThemeColors()
    {
        // Colors are looked up by theme color id per view id; onThemeChanged reruns this whole
        // method so the screen follows a theme switch.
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
    
    public PbHandler mHandler = new PbHandler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            // Messages that preHandleMessage rejects are dropped before the code check.
            if(preHandleMessage(msg) == false)
            {
                return;
            }

            if (msg.what == UPDATE_UI)
            {
                optionAdapter.notifyDataSetChanged();
            }
        }
    };
    
    @Override
    public void onResume()
    {
        super.onResume();
        
        // Refreshes with the current filters on every return to the screen, then posts UPDATE_UI
        // so the adapter redraw runs as a separate handler message.
        refreshOptions();
        mHandler.sendEmptyMessage(UPDATE_UI);
        
    }

    @Override
    public void onDestroy() {
        // Ends the search session that initListView started with initSearchListAsync.
        PbSearchManager.getInstance().exitSearching();
        super.onDestroy();
    }

    @Override
    public void onClick(View v)
    {
        // 添加点击事件
        MethodInfo.onClickEventEnter(v, PbQHQQSelectAllFragment.class);
        int viewId = v.getId();
        // Target picker: its entries are rebuilt from the market data on each tap.
        if (viewId == R.id.llayout_biaodi)
        {
            bottomDialog = new PbBottomTargetListDialog(context);
            String allTargetName = context.getResources().getString(R.string.IDS_QuanBuBiaoDi);
            // Position 0 is the "all targets" entry; the loop below keeps it although its MarketID
            // is 0 and its ContractID null, and drops every other entry lacking a market, code or
            // name. Stepping i back after remove keeps the next element from being skipped.
            ArrayList<PbCodeInfo> codeInfos = buildTargetList();
            for (int i = 0 ; i < codeInfos.size() ; ++i)
            {
                PbCodeInfo codeInfo = codeInfos.get(i);
                if (!codeInfo.ContractName.equals(allTargetName))
                {
                    if (codeInfo.MarketID == 0 ||
                            TextUtils.isEmpty(codeInfo.ContractID) ||
                            TextUtils.isEmpty(codeInfo.ContractName))
                    {
                        codeInfos.remove(i);
                        --i;
                    }
                }
            }

            int counts = codeInfos.size();
            targetNames = new ArrayList<String>(counts);
            // Several contracts share one underlying, e.g. "m2405" and "m2409" both give "m"; the
            // set keeps only the first of each prefix, and targetNames keeps the order of first
            // appearance.
            HashSet<String> targetPrefixes = new HashSet<>();
            for (int index = 0 ; index < counts ; ++index)
            {
                if (targetPrefixes.add(getContractPrefix(codeInfos.get(index).ContractName)))
                {
                    targetNames.add(getContractPrefix(codeInfos.get(index).ContractName));
                }
            }

            // The label now shown is passed together with the choices.
            sheetAdapter = new PbSheetDialogSelectAdapter(context, targetNames, targetNameView.getText());
            bottomDialog.setContent(sheetAdapter);
            bottomDialog.setDialogCallback(targetCallback);
            bottomDialog.setTitle("期权标的:");
            bottomDialog.show();
        }
        else if (viewId == R.id.llayout_date)
        {
            bottomDialog = new PbBottomTargetListDialog(context);

            // Choices come from getMonthLabels on selectedContracts, so they follow the target
            // picked last: "all dates" first, then one label per contract.
            sheetAdapter = new PbSheetDialogSelectAdapter(context, getMonthLabels(selectedContracts), dateView
                    .getText());
            bottomDialog.setContent(sheetAdapter);
            bottomDialog.setDialogCallback(dateCallback);
            bottomDialog.setTitle("到期月份:");
            bottomDialog.show();
        }
        MethodInfo.onClickEventEnd();
    }

    // 标的选择
    PbBottomTargetListDialog.DialogcallbackTarget targetCallback = new PbBottomTargetListDialog.DialogcallbackTarget()
    {
        @Override
        public void dialogdo(int id)
        {
            // id is a position in the targetNames list built by the last opening of the target
            // dialog.
            String selectedTarget = targetNames.get(id);

            // 筛选出来符合条件的 selectedContracts
            filterContracts(selectedTarget);

            PbCodeInfo codeInfo = null;

            // An empty result, e.g. a target with no valid contracts, falls back to showing the
            // "all targets" label instead of the chosen name.
            if (selectedContracts != null && selectedContracts.size() > 0){
                codeInfo = selectedContracts.get(0);
            }

            if (codeInfo != null) {
                targetNameView.setText(selectedTarget);
            } else {
                targetNameView.setText(context.getResources().getString(
                        R.string.IDS_QuanBuBiaoDi));
            }

            // 重置月份
            dateView.setText(context.getResources().getString(R.string.IDS_QuanBuRiQi));

            // 根据标的刷新列表
            refreshOptions();
            
            // 数据变化时，刷新列表数据
            optionAdapter.notifyDataSetChanged();

        }
    };

    // 日期选择
    PbBottomTargetListDialog.DialogcallbackTarget dateCallback = new PbBottomTargetListDialog.DialogcallbackTarget() {
        @Override
        public void dialogdo(int id) {

            // Position 0 is the "all dates" label; refreshOptions then loads every contract in
            // selectedContracts, so the stored contract id is left alone.
            if (id == 0)
            {
                dateView.setText(context.getResources().getString(R.string.IDS_QuanBuRiQi));
            }
            else
            {
                // Label and contract come from the same list: label id matches
                // selectedContracts.get(id - 1) because the labels carry one extra leading entry,
                // e.g. picking label 2 selects the second contract.
                dateView.setText(getMonthLabels(selectedContracts).get(id));

                PbCodeInfo codeInfo = selectedContracts.get(id - 1);
                if (codeInfo != null)
                {
                    selectedContractId = codeInfo.ContractID;
                    selectedMarketId = codeInfo.MarketID;
                }
                else
                {
                    selectedContractId = "";
                    selectedMarketId = 0;
                }
            }


            // 根据日期刷新列表
            refreshOptions();

            // 数据变化时，刷新列表数据
            optionAdapter.notifyDataSetChanged();
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // 添加列表点击事件
        MethodInfo.onItemClickEnter(view, position, PbQHQQSelectAllFragment.class);

        // position indexes displayedOptions, the list the adapter was built with.
        PbCodeInfo codeInfo = displayedOptions.get(position);

        // 加入到最近搜索
        ArrayList<PbStockSearchDataItem> stockSearchItems = new ArrayList<>();
        try
        {
            // A thrown InterruptedException is logged and leaves the empty list, so no history
            // entry is added.
            stockSearchItems = PbGlobalData.getInstance().getSearchCodeArray();
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
        }

        for (int i = 0; stockSearchItems!=null && i < stockSearchItems.size(); i++)
        {
            PbStockSearchDataItem item = stockSearchItems.get(i);

            // Matches on the plain code alone, or on the extended code together with the market;
            // only the first match is added to history, and only when the host is the search
            // activity.
            if (item.code.equals(codeInfo.ContractID) || (item.extcode.equals(codeInfo.ContractID) && item.market == codeInfo.MarketID))
            {
                if (mActivity instanceof PbStockSearchActivity)
                {
                    ((PbStockSearchActivity)mActivity).addToHistory(item);
                }
                break;
            }
        }

        // 如果是h5跳转过来，需要返回本地定义的MSG_H5_QH_QQ_QUICK_SEARCH_KEY到h5
        String tag = "";
        Bundle bundle = getArguments();
        if (bundle != null)
        {
            tag = bundle.getString("MSG_H5_QH_QQ_QUICK_SEARCH_KEY");
        }
        // The argument must equal the key name itself. In that case the tapped option goes back as
        // an activity result instead of opening a page.
        if (!TextUtils.isEmpty(tag) && "MSG_H5_QH_QQ_QUICK_SEARCH_KEY".equals(tag))
        {
            // When getActivity() is null this branch is skipped and the tap ends without opening
            // or returning anything.
            if (getActivity() != null)
            {
                Intent data = new Intent();

                // The returned copy carries only name, market and code.
                PbCodeInfo codeInfo2 = new PbCodeInfo();
                codeInfo2.ContractName = codeInfo.ContractName;
                codeInfo2.MarketID = codeInfo.MarketID;
                codeInfo2.ContractID = codeInfo.ContractID;

                Bundle bundle2 = new Bundle();
                bundle2.putSerializable("codeInfoKey", codeInfo2);
                // canTrade stays false when there is no current trade data or the contract is not
                // in its trade list.
                PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
                boolean canTrade = false;
                if (tradeData != null)
                {
                    canTrade = tradeData.isContractInTradeList(codeInfo.MarketID, codeInfo.ContractID);
                }

                bundle2.putBoolean("canTradeKey", canTrade);

                data.putExtras(bundle2);

                getActivity().setResult(PbLocalHandleMsg.MSG_H5_QH_QQ_QUICK_SEARCH_RESULT_CODE, data);
                getActivity().finish();
                MethodInfo.onItemClickEnd();
                return;
            }
        }
        else if(!isTradeMode)
        {
            // Visitors without a token are sent to registration instead of the detail page when
            // that page requires a registered login.
            if(PbRegisterManager.getInstance().isVisitorWithoutToken()
                    && PbGlobalData.getInstance().isNeedCheckRegLogin(PbSTD.IntToString(PbUIPageDef.PBPAGE_ID_STOCK_DETAIL), false))
            {
                PbRegisterManager.getInstance().showRegisterPage(false);
                MethodInfo.onItemClickEnd();
                return;
            }

            // Clears the global current stock array before opening the option detail page with
            // market, code and group flag.
            PbGlobalData.getInstance().mCurrentStockArray.clear();
            Intent intent = new Intent();
            intent.putExtra("market", codeInfo.MarketID);
            intent.putExtra("code", codeInfo.ContractID);
            intent.putExtra("groupflag", codeInfo.GroupFlag);
            PbUICommand command = new PbUICommand(PbUIPageDef.PBPAGE_ID_STOCK_DETAIL_QHQQ, mActivity, intent, false);
            PbUIManager.getInstance().execUICommand(command);
        }
        else
        {
            // Trade mode: the option becomes the global current option and the host activity
            // closes.
            PbGlobalData.getInstance().setCurrentOption(codeInfo);
            mActivity.finish();
        }
        MethodInfo.onItemClickEnd();
    }

    private ArrayList<PbCodeInfo> buildTargetList()
    {
        ArrayList<PbCodeInfo> codeInfos = new ArrayList<>();
        // The result starts with an "all targets" entry (MarketID 0, no ContractID) followed by
        // the underlying list from the market data in its order; both the target dialog and
        // filterContracts rely on that first entry having a zero market.
        ArrayList<PbCodeInfo> targetList = PbHQDataManager.getInstance().getHQData_QHQQ().getBiaoDiListWithDeal();

        PbCodeInfo codeInfo1 = new PbCodeInfo();
        codeInfo1.ContractName = context.getResources().getString(R.string.IDS_QuanBuBiaoDi);
        codeInfo1.ContractID = null;
        codeInfo1.GroupOffset = 0;
        codeInfo1.MarketID = 0;
        codeInfos.add(codeInfo1);

        for (int i = 0 ; i < targetList.size() ; ++i)
            codeInfos.add(targetList.get(i));

        return codeInfos;
    }

    // 去掉合约名称末尾的数字部分，得到标的名称
    private String getContractPrefix(String target)
    {
        String result;
        char[] contractChars = target.toCharArray();
        if (target != null)
        {
            // startIndex holds where the current run of digits began and resets to -1 on any
            // non-digit, so after the loop it marks the trailing digit run, or is -1 when the name
            // ends in a non-digit. "m2405" gives 1 and returns "m"; "ab12c" gives -1 and returns
            // the whole name.
            int startIndex = -1;
            for (int i = 0; i < contractChars.length; i++)
            {
                char itemChar = contractChars[i];
                if (Character.isDigit(itemChar) && startIndex == -1)
                    startIndex = i;
                else if(!Character.isDigit(itemChar))
                    startIndex = -1;
            }

            // startIndex 0 means the name is all digits; it is returned whole, like a name without
            // trailing digits.
            if (startIndex > 0)
            {
                char[] tmp = new char[startIndex];
                for (int i = 0; i < tmp.length; i++)
                    tmp[i] = contractChars[i];

                result = String.valueOf(tmp);
            }
            else
                result = String.valueOf(contractChars);
        }
        else
        {
            result = target;
        }

        return result;
    }

    /**
     * Labels for one contract: the "all dates" label followed by the date array the market data
     * returns for that code and market.
     */
    private ArrayList<String> getDateList(String codeId, short marketId)
    {
        ArrayList<String> labels = new ArrayList<>();
        ArrayList<String> dateArray = PbHQDataManager.getInstance().getHQData_QHQQ().getDateArray(codeId, marketId);

        labels.add(context.getResources().getString(R.string.IDS_QuanBuRiQi));
        for (int i = 0 ; i < dateArray.size() ; ++i)
            labels.add(dateArray.get(i));

        return labels;
    }


    private ArrayList<String> getMonthLabels(ArrayList<PbCodeInfo> codeInfos)
    {
        ArrayList<String> labels = new ArrayList<>();

        labels.add(context.getResources().getString(R.string.IDS_QuanBuRiQi));
        for (int i = 0 ; i < codeInfos.size() ; ++i)
        {
            PbCodeInfo itemInfo = codeInfos.get(i);

            String fullTargetName = itemInfo.ContractName;
            String prefix = getContractPrefix(itemInfo.ContractName);
            int prefixLen = prefix != null ? prefix.length() : 0;

            // The month label is whatever follows the prefix: "ABC2405" gives "2405". A name with
            // no trailing digits uses the full name, so there is one label per entry in codeInfos.
            String month = fullTargetName.substring(prefixLen, fullTargetName.length());
            labels.add(TextUtils.isEmpty(month) ? fullTargetName : month);
        }

        return labels;
    }

    // 根据标的名称筛选出符合条件的合约
    private void filterContracts(String targetName)
    {
        // Rebuilds selectedContracts in place from a fresh target list; the removal loop below has
        // no exception for the "all targets" entry, so its zero market drops it here.
        selectedContracts.clear();

        context.getResources().getString(R.string.IDS_QuanBuBiaoDi);
        ArrayList<PbCodeInfo> codeInfos = buildTargetList();
        for (int i = 0 ; i < codeInfos.size() ; ++i)
        {
            PbCodeInfo codeInfo = codeInfos.get(i);
            if (codeInfo.MarketID == 0 ||
                    TextUtils.isEmpty(codeInfo.ContractID) ||
                    TextUtils.isEmpty(codeInfo.ContractName))
            {
                codeInfos.remove(i);
                --i;
            }
        }

        for (int i = 0 ; i < codeInfos.size() ; ++i)
        {
            PbCodeInfo itemInfo = codeInfos.get(i);
            boolean addFlags = false;
            // The literal "全部标的" keeps every remaining contract; any other name keeps contracts
            // whose stripped prefix equals it, e.g. "m" keeps "m2405" and "m2409".
            if (targetName.equals(getContractPrefix(itemInfo.ContractName)) || "全部标的".equals(targetName))
                addFlags = true;

            if (addFlags)
            {
                selectedContracts.add(itemInfo);
            }
        }
    }


    private void loadOptions()
    {
        // Concatenates the option lists of every contract in selectedContracts for the current
        // optionType, in selectedContracts order.
        displayedOptions.clear();

        for (int i = 0; i < selectedContracts.size(); i++)
        {
            PbCodeInfo codeInfo = selectedContracts.get(i);

            ArrayList<PbCodeInfo> tmp = PbHQDataManager.getInstance().getHQData_QHQQ().getOptionList(codeInfo.ContractID, codeInfo.MarketID, 0,
                    optionType);

            displayedOptions.addAll(tmp);
        }
    }

    private void refreshOptions()
    {
        // Chooses the source by the shown date label: the "all dates" label with at least one
        // selected contract loads all of them; otherwise the single contract set by dateCallback
        // is queried.
        String dateLabel = String.valueOf(dateView.getText());

        //当到期日选择“全部日期”时，用selectedContracts中的合约拉取数据
        if (dateLabel.equals(context.getResources().getString(R.string.IDS_QuanBuRiQi)) &&
                selectedContracts.size() > 0)
        {
            loadOptions();
        }
        else
        {
            optionList = PbHQDataManager.getInstance().getHQData_QHQQ().getOptionList(selectedContractId, selectedMarketId, 0, optionType);

            // A null result leaves displayedOptions unchanged.
            if (optionList != null)
            {
                displayedOptions.clear();
                displayedOptions.addAll(optionList);
            }
        }
    }

    private void initRadioGroup()
    {
        // Also creates targetNames and optionList, so this must run before the target and list
        // setup.
        targetNames = new ArrayList<>();
        optionList = new ArrayList<>();
        gouGuRadioGroup = (RadioGroup) rootView.findViewById(R.id.rg_gougu);
        gouGuRadioGroup.setOnCheckedChangeListener(new OnCheckedChangeListeners());
    }

    public class OnCheckedChangeListeners implements RadioGroup.OnCheckedChangeListener
    {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId)
        {
            // rb_rengou sets optionType 0 and rb_rengu sets 1; any other id changes nothing and
            // triggers no refresh.
            if (checkedId == R.id.rb_rengou)
            {
                optionType = 0;
                refreshOptions();
                optionAdapter.notifyDataSetChanged();
            }
            else if (checkedId == R.id.rb_rengu)
            {
                optionType = 1;
                refreshOptions();
                optionAdapter.notifyDataSetChanged();
            }
        }
    }

    private void initTargetView()
    {
        targetNameView = (TextView) rootView.findViewById(R.id.tv_biaodiname);
        // Starts with every valid contract selected, before any target is chosen in the dialog.
        filterContracts("全部标的");

        targetLayout = (LinearLayout) rootView.findViewById(R.id.llayout_biaodi);
        targetLayout.setOnClickListener(this);
    }

    private void initDateView()
    {
        dateView = (TextView) rootView.findViewById(R.id.tv_date);
        dateLayout = (LinearLayout) rootView.findViewById(R.id.llayout_date);
        dateLayout.setOnClickListener(this);
    }

    private void initListView()
    {
        // Builds the data and adapter only once; each new view gets them attached.
        listView = (ListView) rootView.findViewById(R.id.listView);
        if (optionAdapter == null)
        {
            try
            {
                PbSearchManager.getInstance().initSearchListAsync();
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }

            displayedOptions = new ArrayList<>();
            // The trade flag passed here is read once, when the adapter is first built, so
            // setTrade must be called before the first initView for the adapter to get it;
            // onItemClick reads the field on every tap.
            optionAdapter = new PbQQTradeSearchOptionListAdapter(context, displayedOptions,
                    !isTradeMode, false);
        }
        listView.setOnItemClickListener(this);
        listView.setAdapter(optionAdapter);
    }

	/**
	 * Chooses in onItemClick between opening the detail page (false) and setting the current
	 * option and closing (true).
	 */
	public void setTrade(boolean isTradeMode)
    {
        this.isTradeMode = isTradeMode;
    }

	@Override
    public void onThemeChanged()
    {
        // Reapplies the same color mapping that initView used.
        applyThemeColors();
    }
}
