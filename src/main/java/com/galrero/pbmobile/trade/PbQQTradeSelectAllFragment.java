/*
 * Lets the user pick an option contract from the full quote data and hands it back through global
 * state. Three filters are fields that refreshOptionList passes to the quote data layer: an
 * underlying chosen in a bottom-sheet dialog (contractId, marketId), an expiry date from a second
 * dialog (selectedDate) and a type from a radio group (queryType). Every filter change calls
 * refreshOptionList and then notifies the adapter. displayList is the one list the adapter holds,
 * so it is cleared and refilled in place, never replaced. Tapping a row stores that contract as
 * the current option and finishes the host activity.
 */
package com.galrero.pbmobile.trade;

import android.content.Context;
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
import com.galrero.pbmobile.trade.adapter.PbQQTradeSearchOptionListAdapter;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

@Instrumented
public class PbQQTradeSelectAllFragment extends PbBaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private Context context;
    private View rootView;

    private ArrayList<String> biaodiNames;
    private TextView biaodiNameView;
    private TextView dateView;

    private ListView listView;

    private LinearLayout biaodiLayout;
    private LinearLayout dateLayout;

    private PbQQTradeSearchOptionListAdapter optionAdapter;

    private PbBottomTargetListDialog targetDialog;
    private PbSheetDialogSelectAdapter dialogAdapter;

    private ArrayList<PbCodeInfo> optionList;
    private ArrayList<PbCodeInfo> displayList;
    private RadioGroup typeRadioGroup;

    /**
     * Filter state for the query: contractId null with marketId 0 and selectedDate 0 are the
     * values set by the "all" entries that both dialogs place at position 0.
     */
    private String contractId = null;
    private short marketId = 0;
    private int selectedDate = 0;
    private byte queryType = 0; //0-认购期权，1-认沽期权

    /**
     * Order matters: initTypeGroup creates optionList and biaodiNames, and initListView creates
     * displayList before anything can refresh it.
     */
    @Override
    public View initView() {

        // Inflated with a null parent, so the root element's layout params are not resolved
        // against any container.
        rootView = LayoutInflater.from(mActivity).inflate(
                R.layout.pb_trade_qq_select_all_fragment, null);
        context = mActivity;
        initTypeGroup();
        initBiaodiViews();
        initDateViews();
        initListView();
        applyThemeColors();
        return rootView;
    }


    /**
     * Colours are looked up by theme colour id and applied to views found under rootView, so this
     * must run after inflation.
     */
    private void applyThemeColors() {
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
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.divider_item, "c_4_14");
    }

    /**
     * Posts UPDATE_UI from a worker thread; the handler reloads displayList and notifies the
     * adapter together on its own thread, so the list never changes before the adapter is told.
     */
    @Override
    public void onResume() {
        super.onResume();
        new Thread() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(UPDATE_UI);
            }
        }.start();
    }

    /**
     * Only allocates the lists and hooks up the radio group. No query runs here, so the list stays
     * empty until onResume posts UPDATE_UI or a filter changes.
     */
    private void initTypeGroup() {
        biaodiNames = new ArrayList<String>();
        optionList = new ArrayList<PbCodeInfo>();

        typeRadioGroup = (RadioGroup) rootView.findViewById(R.id.rg_gougu);
        typeRadioGroup.setOnCheckedChangeListener(new OnCheckedChangeListeners());
    }

    private void initListView() {
        // The null check makes a repeated call a no-op, so the adapter and its backing list are
        // created once per view.
        if (listView == null) {
            listView = (ListView) rootView.findViewById(R.id.listView);
            listView.setOnItemClickListener(this);
            displayList = new ArrayList<PbCodeInfo>();
            optionAdapter = new PbQQTradeSearchOptionListAdapter(context, displayList, false, true);
            listView.setAdapter(optionAdapter);
        }
    }

    private void initBiaodiViews() {
        biaodiNameView = (TextView) rootView.findViewById(R.id.tv_biaodiname);
        biaodiLayout = (LinearLayout) rootView.findViewById(R.id.llayout_biaodi);
        biaodiLayout.setOnClickListener(this);
    }

    private void initDateViews() {
        dateView = (TextView) rootView.findViewById(R.id.tv_date);
        dateLayout = (LinearLayout) rootView.findViewById(R.id.llayout_date);
        dateLayout.setOnClickListener(this);
    }

    /**
     * Position 0 is a synthetic entry named by IDS_QuanBuBiaoDi, with no contract id and market 0.
     * The data layer's list follows in its own order, so three underlyings give four rows, and
     * dialog position k above 0 maps to data item k-1.
     */
    private ArrayList<PbCodeInfo> getBiaoDiList() {
        ArrayList<PbCodeInfo> list = new ArrayList<PbCodeInfo>();
        ArrayList<PbCodeInfo> biaoDiList = PbHQDataManager.getInstance().getHQData_QQ().getBiaoDiListWithDeal();
        PbCodeInfo entirebiaoDi = new PbCodeInfo();
        entirebiaoDi.ContractName = context.getResources().getString(R.string.IDS_QuanBuBiaoDi);
        entirebiaoDi.ContractID = null;
        entirebiaoDi.GroupOffset = 0;
        entirebiaoDi.MarketID = 0;
        //0为全部类型
        list.add(entirebiaoDi);

        //加入标的
        for (int i = 0; i < biaoDiList.size(); i++) {
            list.add(biaoDiList.get(i));
        }
        return list;
    }

    //注意包括全部日期
    private ArrayList<String> getDateList(String targetcode, short marketid) {
        // Dates come from the data layer for the given underlying and market, so this list changes
        // with the current contractId and marketId. The label at index 0 is the all-dates entry,
        // which dateCallback maps to selectedDate 0.
        ArrayList<String> list = new ArrayList<String>();
        ArrayList<String> array = PbHQDataManager.getInstance().getHQData_QQ().getDateArray(targetcode, marketid);
        //所有日期
        list.add(context.getResources().getString(R.string.IDS_QuanBuRiQi));
        for (int i = 0; i < array.size(); i++) {
            list.add(array.get(i));
        }
        return list;
    }

    @Override
    public void onClick(View v) {
        MethodInfo.onClickEventEnter(v, PbQQTradeSelectAllFragment.class);
        // Both branches build a fresh dialog on every click and store it in targetDialog,
        // replacing the previous instance.
        int id = v.getId();
        if (id == R.id.llayout_biaodi) {
            targetDialog = new PbBottomTargetListDialog(context);
            ArrayList<PbCodeInfo> target_list = getBiaoDiList();
            if (target_list != null) {
                // Cleared before refilling so names do not pile up across openings. Its order
                // equals getBiaoDiList's, which biaodiCallback relies on when it rebuilds that
                // list and indexes it by the tapped position.
                biaodiNames.clear();
                for (int i = 0; i < target_list.size(); i++) {
                    biaodiNames.add(target_list.get(i).ContractName);
                }
            }
            dialogAdapter = new PbSheetDialogSelectAdapter(context, biaodiNames, biaodiNameView.getText());
            targetDialog.setContent(dialogAdapter);
            targetDialog.setDialogCallback(biaodiCallback);
            targetDialog.show();
        } else if (id == R.id.llayout_date) {
            targetDialog = new PbBottomTargetListDialog(context);
            // The date choices depend on the underlying picked earlier, read from contractId and
            // marketId at the moment of the click.
            dialogAdapter = new PbSheetDialogSelectAdapter(context, getDateList(contractId, marketId), dateView.getText());
            targetDialog.setContent(dialogAdapter);
            targetDialog.setDialogCallback(dateCallback);
            targetDialog.show();
        }
        MethodInfo.onClickEventEnd();

    }

    protected static final int UPDATE_UI = 1;

    /**
     * Every message first goes through preHandleMessage, and is dropped when that returns false.
     * UPDATE_UI reloads the list from the data layer and notifies the adapter in one step on the
     * handler's thread.
     */
    public PbHandler mHandler = new PbHandler() {

        @Override
        public void handleMessage(Message msg) {
            if (!preHandleMessage(msg)) {
                return;
            }
            switch (msg.what) {
                case UPDATE_UI:
                    // 更新UI
                    refreshOptionList();
                    optionAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    /**
     * Rebuilds the underlying list and takes the entry at the tapped position, so position 0
     * yields the synthetic entry and sets contractId to null and marketId to 0. selectedDate keeps
     * its earlier value, so a previous date choice stays in the query.
     */
    PbBottomTargetListDialog.DialogcallbackTarget biaodiCallback = new PbBottomTargetListDialog.DialogcallbackTarget() {

        @Override
        public void dialogdo(int position) {
            PbCodeInfo biaodi = null;
            ArrayList<PbCodeInfo> target_list = getBiaoDiList();
            if (target_list != null) {
                biaodi = target_list.get(position);
            }
            if (biaodi != null) {
                biaodiNameView.setText(biaodi.ContractName);
                contractId = biaodi.ContractID;
                marketId = biaodi.MarketID;
            } else {
                biaodiNameView.setText(context.getResources().getString(R.string.IDS_QuanBuBiaoDi));
                contractId = "";
                marketId = 0;
            }
            refreshOptionList();
            optionAdapter.notifyDataSetChanged();
        }
    };

    PbBottomTargetListDialog.DialogcallbackTarget dateCallback = new PbBottomTargetListDialog.DialogcallbackTarget() {
        @Override
        public void dialogdo(int position) {
            // The tapped string is shown as it is. If it equals the all-dates label, selectedDate
            // becomes 0; otherwise PbSTD.StringToInt parses the string, so a row reading "7" would
            // give 7.
            dateView.setText(getDateList(contractId, marketId).get(position));
            if (getDateList(contractId, marketId).get(position).equals(context.getResources().getString(R.string.IDS_QuanBuRiQi))) {
                selectedDate = 0;
            } else
                selectedDate = PbSTD.StringToInt(getDateList(contractId, marketId).get(position));
            refreshOptionList();
            optionAdapter.notifyDataSetChanged();
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MethodInfo.onItemClickEnter(view, position, PbQQTradeSelectAllFragment.class);
        // position indexes displayList directly, since the adapter was built over that same list.
        PbCodeInfo option = displayList.get(position);

        // The PbGlobalData singleton keeps the chosen contract, which is how the choice outlives
        // this fragment once the activity finishes.
        PbGlobalData.getInstance().setCurrentOption(option);

        mActivity.finish();

        MethodInfo.onItemClickEnd();
    }

    /**
     * The query uses all four filter fields. A null result leaves displayList with its previous
     * rows; otherwise the rows are replaced in place, and callers must notify the adapter
     * afterwards.
     */
    private void refreshOptionList() {
        optionList = PbHQDataManager.getInstance().getHQData_QQ().getOptionList(contractId, marketId, selectedDate, queryType);
        if (optionList != null) {
            displayList.clear();
            displayList.addAll(optionList);
        }
    }

    /**
     * Maps the two radio buttons to queryType 0 and 1 and requeries. Any other checked id leaves
     * queryType and the list unchanged.
     */
    public class OnCheckedChangeListeners implements RadioGroup.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            if (checkedId == R.id.rb_rengou) {
                //认购期权
                queryType = 0;
                refreshOptionList();
                optionAdapter.notifyDataSetChanged();
            } else if (checkedId == R.id.rb_rengu) {
                //认沽期权
                queryType = 1;
                refreshOptionList();
                optionAdapter.notifyDataSetChanged();
            }
        }

    }


}
