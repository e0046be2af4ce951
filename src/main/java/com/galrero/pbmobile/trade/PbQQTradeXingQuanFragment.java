/*
 * Runs the option exercise screen, which has four tabs: exercisable holdings, cancellable exercise
 * orders, current assignments, and historical assignments queried by a date range. Tapping a
 * holding first requests its exercisable limit. The Func_KXQSL reply opens a quantity dialog.
 * After an optional warning when the computed exercise value is negative, requestXQ sends the
 * order. Replies and pushes arrive on messageHandler, and each one routes to an update method that
 * returns early unless its tab is current. PbJYDataManager only delivers to this handler between
 * onResume and onPause. The holding rows and their raw JSON sit in two parallel lists that
 * getHoldStock_XQ always rebuilds together.
 */
package com.galrero.pbmobile.trade;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbDatePickerPop;
import com.galrero.pbmobile.customui.PbHVListView;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.trade.adapter.PbTradeXQCDListViewAdapter;
import com.galrero.pbmobile.trade.adapter.PbTradeXQListViewAdapter;
import com.galrero.pbmobile.trade.adapter.PbTradeXQZPListViewAdapter;
import com.galrero.pbmobile.trade.reconnect.PbTradeReconnectManager;
import com.galrero.pbmobile.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.pbmobile.utils.PbFrequencyControlUtils;
import com.galrero.platform.PbPlatMainController;
import com.galrero.tradeModule.PbTradeRequestService;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbHQRecord;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbOption;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbJYDefine;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;
import com.galrero.uimanager.uidefine.PbUIMsgDef;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import com.galrero.uimanager.data.tools.PbSTEPDefine;

/**
 * 期权行权
 * 包括 期权行权发送/查询/执行/撤单
 */
@Instrumented
public class PbQQTradeXingQuanFragment extends PbBaseFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, PbAutoRefreshHqWithNetworkInter {
    /**
     * Prefix for the log lines written when trade pushes trigger a refresh.
     */
    public static final String TAG = "PbQQTradeXingQuanFragment==";

    /**
     * Tab indices. highlightTabButton also uses them as RadioGroup child indices, so their order
     * must match the order of the buttons in the layout.
     */
    public static final int VIEW_XQ       = 0;
    public static final int VIEW_XQCD     = 1;
    public static final int VIEW_XQZP     = 2;
    public static final int VIEW_XQLSZP   = 3;

    /**
     * The update methods and onHiddenChanged/onResume read this to decide which list to refresh.
     * It changes only inside switchTab.
     */
    private int currentTab = VIEW_XQ;//0-期权行权 1-行权撤单 2-行权指派 3-历史行权指派

    private LinearLayout ccHeader;//行权列表头
    private LinearLayout wtHeader;//行权委托列表头
    private LinearLayout zpHeader;//行权指派列表头
    private ListView ccListView;//行权listview
    private ListView wtListView;//行权委托
    private PbHVListView zpListView;
    private PbTradeXQListViewAdapter ccAdapter;//行权listview
    private PbTradeXQCDListViewAdapter cdListAdapter;
    private PbTradeXQZPListViewAdapter zpListAdapter;
    /**
     * Display rows for the holdings tab. Index i here always refers to the same position as
     * holdDataList index i, because both are filled together.
     */
    private ArrayList<PbOption> optionList;//持仓列表
    /**
     * Replaced wholesale by getXQWT. The cancel click handler reads rows by list position, so it
     * relies on the adapter showing this same array.
     */
    private JSONArray entrustArray;//行权委托
    /**
     * Shared by the current-assignment and historical-assignment tabs. Whichever of updateXQZPList
     * or updateXQLSZPList ran last decides what it holds.
     */
    private JSONArray zpArray;// 行权指派

    private RadioGroup tabGroup;              //顶部行权、行权撤单、行权指派切换按钮

    private LinearLayout queryLayout;         //查询按钮布局
    private EditText startDateEdit;           //起始时间选择
    private EditText endDateEdit;             //截止时间选择
    private Button queryButton;               //查询按钮
    private DatePickerDialog datePickerDialog;//时间选择对话框
    /**
     * Compact start date sent to requestXQLSZP: year, then two-digit month, then two-digit day. On
     * the "103" account type it holds year and month only, and requestXQLSZP pads that later.
     */
    private String startDateStr;
    /**
     * Compact end date in the same zero-padded year-month-day form as startDateStr. switchTab sets
     * it to today when the history tab opens.
     */
    private String endDateStr;
    private View fsrqView;

    private boolean autoRefreshEnabled = true;
    /**
     * The start and end date parts are placeholders until the history tab is first opened.
     * switchTab then sets the end to today and the start to one month earlier, and the pickers
     * overwrite them later.
     */
    private int startYear = 2000;
    private int startMonth = 1;
    private int startDay = 1;
    private int endYear = 2000;
    private int endMonth = 1;
    private int endDay = 1;

    private PbAlertDialog confirmDialog;
    /**
     * Quote record of the holding the user tapped. confirmToXQ may replace it with a fresher
     * record, and calcXQJZ reads its OptionRecord.
     */
    private PbStockRecord selectedRecord;
    /**
     * Raw JSON row of the tapped holding. requestKXQSL and requestXQ take the contract and
     * exchange codes from it, and both do nothing while it is null.
     */
    private JSONObject selectedHoldData;
    private JSONArray holdStockArray;//持仓列表
    private JSONObject holdStockResult;//持仓信息

    /**
     * The raw holding rows that passed the filters in getHoldStock_XQ, kept in the same order as
     * optionList so a list position maps to its JSON row.
     */
    private ArrayList<JSONObject> holdDataList;
    private PbHQService hqService;
    private PbTradeRequestService tradeRequestService;

    private View rootView;
    private Dialog progressDialog;
    private PbAlertDialog tipDialog;

    @Override
    public View initView() {
        // Inflated without a parent. initViews and every findViewById call below depend on
        // rootView being set first.
        rootView = LayoutInflater.from(mActivity).inflate(R.layout.pb_jy_qq_xingquan_frag, null);
        mPagerId = PbUIPageDef.PBPAGE_ID_TRADE_OPTION_XQ;
        // Registers the handler with the base fragment so that preHandleMessage and the base class
        // logic route responses to it.
        mBaseHandler = messageHandler;
        // Both dialogs are built up front, but the click paths still rebuild them when null, so
        // either may be dropped safely.
        confirmDialog = new PbAlertDialog(mActivity).builder();
        tipDialog = new PbAlertDialog(mActivity).builder();
        // These lists are only created when missing, so a second initView call keeps the data that
        // is already loaded.
        if (optionList == null) {
            optionList = new ArrayList<>();
        }
        if (holdDataList == null) {
            holdDataList = new ArrayList<>();
        }
        if (holdStockArray == null) {
            holdStockArray = new JSONArray();
        }

        initViews();
        return rootView;
    }

    @Override
    public void initData() {
        // Owner and receiver are both the page id. Every trade request and the quote subscription
        // pass these two values so replies come back to this page.
        mOwner = mPagerId;
        mReceiver = mPagerId;

        // Resolves the trade module through the platform controller. Request methods use
        // tradeRequestService without a null check, so initData must run before any request is
        // sent.
        PbModuleObject tradeModuleObj = new PbModuleObject();
        PbPlatMainController.getInstance().queryModule("PbModuleTrade", 0, tradeModuleObj);
        tradeRequestService = (PbTradeRequestService) tradeModuleObj.mModuleObj;

        // The quote service is looked up the same way. subscribeHq skips the subscription while it
        // is null.
        PbModuleObject hqModuleObj = new PbModuleObject();
        PbPlatMainController.getInstance().queryModule("PbModuleHQ", 0, hqModuleObj);
        hqService = (PbHQService) hqModuleObj.mModuleObj;

        noOp();
        // wtSynFlash is triggered on start. Its replies reach messageHandler once onResume has
        // installed it as the data manager's handler.
        PbJYDataManager.getInstance().wtSynFlash();
    }

    @Deprecated
    private void noOp() {
    }

    private void initViews() {
        // Tab changes flow through onCheckedChanged, which calls switchTab and then recolours the
        // tab buttons.
        tabGroup = (RadioGroup) rootView.findViewById(R.id.rg_xq);
        tabGroup.setOnCheckedChangeListener(this);

        //初始化行权列表
        setupHoldListView();

        //初始化行权委托
        setupEntrustListView();

        //行权指派
        setupZpListView();

        //历史行权指派
        setupQueryViews();

        // Runs last because it colours views that the setup methods above have just looked up and
        // made visible or hidden.
        applyThemeColors();
    }

    private void setupHoldListView() {
        // The holdings header starts visible because currentTab starts as VIEW_XQ. The other
        // headers and lists start hidden.
        ccHeader = (LinearLayout) rootView.findViewById(R.id.llayout_xqcc_header);
        ccHeader.setVisibility(View.VISIBLE);

        // The listener and adapter are attached only once, even if initViews runs again.
        if (ccListView == null) {
            ccListView = (ListView) rootView.findViewById(R.id.lv_xqcc);
            ccListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    MethodInfo.onItemClickEnter(view, position, PbQQTradeXingQuanFragment.class);
                    // The bounds check guards against a tap on a row that disappeared in a rebuild
                    // between drawing and tapping.
                    if (holdDataList != null && position < holdDataList.size()) {
                        JSONObject data = holdDataList.get(position);
                        String contract = data.getAsString(PbSTEPDefine.STEP_HYDM);
                        String market = data.getAsString(PbSTEPDefine.STEP_SCDM);
                        // Converts the trade-side exchange code and contract into a quote market
                        // id, which the quote cache is keyed by.
                        int hqmarket = PbTradeData.GetHQMarketFromTradeMarket(market, contract);

                        PbStockRecord optionRecord = new PbStockRecord();
                        // Fills the record from the quote cache. The return value is not checked,
                        // so selectedRecord can be an empty record if the contract is not cached.
                        PbHQDataManager.getInstance().getHQData_QQ().getData(optionRecord, (short) hqmarket, contract, false);
                        selectedRecord = optionRecord;
                        selectedHoldData = data;

                        // Stores an empty KXQSL result before asking for a new one. If the next
                        // reply carries no rows, confirmToXQ shows "--" instead of the previous
                        // contract's limit.
                        JSONObject jsonKXQSL = new JSONObject();
                        PbJYDataManager.getInstance().getCurrentTradeData().SetKXQSL(jsonKXQSL);

                        //可行权上限
                        requestKXQSL();

                        // The connection check runs after the query is already sent. On a broken
                        // channel it only adds a toast. Every exit from this handler must call
                        // onItemClickEnd.
                        if (!PbTradeReconnectManager.getInstance().wtPrehandleTradeConnected(false)) {
                            Toast.makeText(getActivity(), "交易通道断开，请稍后再试!", Toast.LENGTH_SHORT).show();
                            MethodInfo.onItemClickEnd();
                            return;
                        }
                    }
                    MethodInfo.onItemClickEnd();
                }
            });
            ccAdapter = new PbTradeXQListViewAdapter(mActivity, optionList);
            ccListView.setAdapter(ccAdapter);
            ccListView.setVisibility(View.VISIBLE);
        }
    }

    private void setupEntrustListView() {
        wtHeader = (LinearLayout) rootView.findViewById(R.id.llayout_xqwt_header);
        wtHeader.setVisibility(View.GONE);

        if (wtListView == null) {
            wtListView = (ListView) rootView.findViewById(R.id.lv_xqwt);
            wtListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    MethodInfo.onItemClickEnter(view, position, PbQQTradeXingQuanFragment.class);
                    // Cancellation is refused up front when the trade channel is down. The early
                    // return still pairs the enter call with onItemClickEnd.
                    if (!PbTradeReconnectManager.getInstance().wtPrehandleTradeConnected(false)) {
                        Toast.makeText(getActivity(), "交易通道断开，请稍后再试!", Toast.LENGTH_SHORT).show();
                        MethodInfo.onItemClickEnd();
                        return;
                    }
                    //撤单
                    if (entrustArray != null && position < entrustArray.size()) {
                        final JSONObject entrustData = (JSONObject) entrustArray.get(position);
                        String status = entrustData.getAsString(PbSTEPDefine.STEP_WTZT);
                        // The order status field decides between the confirm-cancel dialog and the
                        // "此委托无法进行撤单" notice.
                        if (PbDataTools.isCDStatusEnabled(status)) {
                            // The shared tipDialog is dismissed and cleared before reuse so
                            // buttons from an earlier message do not carry over.
                            if (null != tipDialog) {
                                tipDialog.dismiss();
                            }else{
                                tipDialog = new PbAlertDialog(mActivity).builder();
                            }
                            tipDialog.clear();
                            tipDialog.setMsg("是否确定要进行撤单？").setCancelable(false).setCanceledOnTouchOutside(false)
                                    .setPositiveButton("确定", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            MethodInfo.onClickEventEnter(v,PbQQTradeXingQuanFragment.class);
                                            // The cancel request uses the row captured when the
                                            // list was tapped. Its reply (Func_XQCD) triggers a
                                            // delayed wtSynFlash in the handler.
                                            requestXQCD(entrustData);
                                            MethodInfo.onClickEventEnd();
                                        }
                                    })
                                    .setNegativeButton("取消", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            MethodInfo.onClickEventEnter(v,PbQQTradeXingQuanFragment.class);
                                            MethodInfo.onClickEventEnd();
                                        }
                                    }).show();
                        } else {
                            if (null != tipDialog) {
                                tipDialog.dismiss();
                            }else{
                                tipDialog = new PbAlertDialog(mActivity).builder();
                            }
                            tipDialog.clear();
                            tipDialog.setMsg("此委托无法进行撤单").setCancelable(false).setCanceledOnTouchOutside(false)
                                    .setPositiveButton("确定", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            MethodInfo.onClickEventEnter(v,PbQQTradeXingQuanFragment.class);
                                            MethodInfo.onClickEventEnd();
                                        }
                                    }).show();
                        }
                    }
                    MethodInfo.onItemClickEnd();
                }
            });

            // The adapter starts with this empty array. updateXQCDList later hands it the arrays
            // returned by getXQWT.
            entrustArray = new JSONArray();
            cdListAdapter = new PbTradeXQCDListViewAdapter(mActivity, entrustArray);
            wtListView.setAdapter(cdListAdapter);
            wtListView.setVisibility(View.GONE);
        }
    }

    private void setupZpListView() {
        // fsrqView is a column inside the assignment header. Only the history tab shows it, and
        // the header width is recomputed to match.
        zpHeader = (LinearLayout) rootView.findViewById(R.id.llayout_xqzp_header);
        fsrqView = (View) rootView.findViewById(R.id.qq_xingquanZP_FSRQ);
        zpHeader.setVisibility(View.GONE);

        // The initial header width counts all header children, the same count the history tab
        // uses.
        ViewGroup.LayoutParams params = adjustZpHeaderWidth(zpHeader.getChildCount());

        if (zpListView == null) {
            zpListView = (PbHVListView) rootView.findViewById(R.id.lv_xqzp);
            // The horizontally scrolling list is tied to the header and shows 4 columns per
            // screen. This must match screenItemNum in adjustZpHeaderWidth so rows line up with
            // the header.
            zpListView.mListHead = zpHeader;
            zpListView.setWidth(params.width);
            zpListView.setItemId(R.id.hv_xqzp_item);
            zpListView.setScreenItemNum(4);
            zpArray = new JSONArray();
            zpListAdapter = new PbTradeXQZPListViewAdapter(mActivity, zpArray);
            zpListView.setAdapter(zpListAdapter);
            zpListView.setVisibility(View.GONE);
        }
    }

    @NonNull
    private ViewGroup.LayoutParams adjustZpHeaderWidth(int size) {
        int screenWidth = PbViewTools.getScreenSize(mActivity).widthPixels;
        int colNum = size;
        int screenItemNum = 4;//可见字段数
        ViewGroup.LayoutParams params = zpHeader.getLayoutParams();
        // The division happens first in integer math, so any remainder pixels are dropped before
        // multiplying by the column count.
        params.width = screenWidth / screenItemNum * colNum;
        zpHeader.setLayoutParams(params);
        return params;
    }

    private void setupQueryViews() {

        queryLayout = (LinearLayout) rootView.findViewById(R.id.llayout_xingquan_chaxun);
        queryLayout.setVisibility(View.GONE);
        startDateEdit = (EditText) rootView.findViewById(R.id.edit_qsrq);
        endDateEdit = (EditText) rootView.findViewById(R.id.edit_zzrq);
        //点击弹出日期选择对话框
        startDateEdit.setOnClickListener(this);
        endDateEdit.setOnClickListener(this);
        // On the "103" account type the end date cannot be edited, and the history query uses the
        // start month only.
        if("103".equals(PbJYDataManager.getInstance().getCurrentTradeData().mJYGT)){
            endDateEdit.setEnabled(false);
        }else{
            endDateEdit.setEnabled(true);
        }

        queryButton = (Button) rootView.findViewById(R.id.btn_xingquan_chaxun);
        queryButton.setOnClickListener(this);
        // The query row and button stay hidden until switchTab opens the history tab.
        queryButton.setVisibility(View.GONE);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // When the page is shown again, only the current tab is refreshed from the data manager's
        // cached results. The holdings tab also rebuilds its rows from the cached holdings.
        if (!hidden) {
            if (currentTab == VIEW_XQ) {
                updateXQList(true);
            } else if (currentTab == VIEW_XQCD) {
                updateXQCDList();
            } else if (currentTab == VIEW_XQZP) {
                updateXQZPList();
            } else if (currentTab == VIEW_XQLSZP) {
                updateXQLSZPList();
            }
        } else {
            // Hiding the page closes any open dialog, so no confirmation stays attached to a page
            // the user cannot see.
            if (tipDialog != null) {
                tipDialog.dismiss();
            }

            if (confirmDialog != null) {
                confirmDialog.dismiss();
            }

            if (datePickerDialog != null) {
                datePickerDialog.dismiss();
            }

        }
        // Runs in both branches, so a spinner left from a pending query never outlives a show/hide
        // change.
        closeProgress();
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        // Resuming re-fetches data for the current tab. The history tab sends nothing, and its
        // data only comes from the query button.
        if (!isHidden()) {
            if (currentTab == VIEW_XQ) {
                PbJYDataManager.getInstance().wtSynFlash();
            } else if (currentTab == VIEW_XQCD) {
                //先查当日委托
                PbJYDataManager.getInstance().wtSynFlash();
            } else if (currentTab == VIEW_XQZP) {
                requestXQZP();
            } else if (currentTab == VIEW_XQLSZP) {
            }
        }
        closeProgress();
        // From here until onPause, the data manager delivers replies and pushes to messageHandler.
        PbJYDataManager.getInstance().setHandler(messageHandler);

        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Closes the spinner and every dialog this page may have open before it is destroyed.
        closeProgress();

        if (null != tipDialog) {
            tipDialog.dismiss();
        }

        if (null != confirmDialog) {
            confirmDialog.dismiss();
        }

        if (datePickerDialog != null) {
            datePickerDialog.dismiss();
        }

        super.onDestroy();
    }

    @Override
    public void onPause() {
        closeProgress();
        // Detaches the handler, so replies that arrive while paused never reach this page.
        // onResume re-attaches it.
        PbJYDataManager.getInstance().setHandler(null);

        super.onPause();
    }

    //订阅行情
    private void subscribeHq() {
        // Collects unique market/code pairs. For each held option it adds the option itself and,
        // when found, its underlying.
        ArrayList<PbCodeInfo> subList = new ArrayList<PbCodeInfo>();

        //订阅持仓合约和标的
        if (optionList != null) {
            int count = optionList.size();
            for (int loop = 0; loop < count; loop++) {
                PbOption option = optionList.get(loop);

                short hqmarket = option.hqMarket;
                String hqcode = option.hqCode;
                boolean bInsert = true;
                for (int i = 0; i < subList.size(); i++) {
                    // Duplicates are detected by equal market id and case-insensitive contract
                    // code, so two holdings on one underlying subscribe to it once.
                    if (hqmarket == subList.get(i).MarketID && hqcode.equalsIgnoreCase(subList.get(i).ContractID)) {
                        bInsert = false;
                        break;
                    }
                }
                if (bInsert) {
                    subList.add(new PbCodeInfo(hqmarket, hqcode));
                }


                //标地
                PbStockRecord stockRecord = new PbStockRecord();
                // The underlying is only added when the option is in the quote cache and
                // searchBiaoDi finds the underlying from the option's StockMarket and StockCode.
                boolean hasLeg1 = PbHQDataManager.getInstance().getHQData_QQ().getData(stockRecord, hqmarket, hqcode, false);

                PbStockRecord biaoDiStock = new PbStockRecord();
                boolean hasBiaodi = false;
                if (hasLeg1) {
                    hasBiaodi = PbHQDataManager.getInstance().getHQData_QQ().searchBiaoDi(biaoDiStock,
                            stockRecord.OptionRecord.StockMarket, stockRecord.OptionRecord.StockCode);
                }
                if (hasLeg1 && hasBiaodi) {
                    bInsert = true;
                    for (int j = 0; j < subList.size(); j++) {
                        short market_j = biaoDiStock.MarketID;
                        if (market_j == subList.get(j).MarketID && biaoDiStock.ContractID.equalsIgnoreCase(subList.get(j).ContractID)) {
                            bInsert = false;
                            break;
                        }
                    }

                    if (bInsert) {
                        subList.add(new PbCodeInfo(biaoDiStock.MarketID, biaoDiStock.ContractID));
                    }
                }
            }
        }

        // Each pair becomes a small JSON object with keys "2" (market id as a string) and "3"
        // (contract code). The array is then nested under key "1" of the outer object.
        PbJSONArray codesArray = new PbJSONArray();
        for (int loop = 0; loop < subList.size(); loop++) {
            PbCodeInfo codeInfo = subList.get(loop);
            PbJSONObject codeObj = new PbJSONObject();
            codeObj.put("2", PbSTD.IntToString(codeInfo.MarketID), false);
            codeObj.put("3", codeInfo.ContractID, false);
            codesArray.add(codeObj.getString());
        }

        PbJSONObject subObject = new PbJSONObject();
        subObject.put("1", codesArray.getString(), true);
        String subJsonString = subObject.toJSONString();

        // The subscription is skipped while the quote module is unresolved. The payload is built
        // anyway.
        if(hqService != null){
            hqService.HQSubscribe(mOwner, mReceiver, 0, subJsonString);
        }
    }

    /*
     * 获取持仓
     */
    public void requestHoldStock() {
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        // Asks for holdings only while logged in. The reply comes back as Func_HOLDSTOCK, which
        // rebuilds the list and re-subscribes quotes.
        if (tradeData != null && tradeData.mTradeLoginFlag) {
            tradeRequestService.WTQuStock(mOwner, mReceiver, tradeData.cid, null);
        }
    }

    /*
     * 获取可行权上限
     */
    public void requestKXQSL() {
        // This is a silent no-op when not logged in or when no holding is selected. In that case
        // no Func_KXQSL reply arrives and no exercise dialog opens.
        JSONObject params = null;
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData != null && tradeData.mTradeLoginFlag && selectedHoldData != null) {
            String SDMX_HYDM_VALUE = selectedHoldData.getAsString(PbSTEPDefine.STEP_HYDM);
            String SDMX_JYS_VALUE = selectedHoldData.getAsString(PbSTEPDefine.STEP_SCDM);

            // The shareholder account and seat number are looked up from the exchange code of the
            // selected row.
            String gddm_value = tradeData.GetGDZHFromMarket(SDMX_JYS_VALUE, "");
            String wtgyh = tradeData.GetXWHFromMarket(SDMX_JYS_VALUE);
            params = new JSONObject();
            params.put(PbSTEPDefine.STEP_HYDM, SDMX_HYDM_VALUE);
            params.put(PbSTEPDefine.STEP_SCDM, SDMX_JYS_VALUE);
            params.put(PbSTEPDefine.STEP_GDH, gddm_value);
            params.put(PbSTEPDefine.STEP_XWH, wtgyh);
            tradeRequestService.WTRequest(mOwner, mReceiver, tradeData.cid, PbJYDefine.Func_KXQSL, params.toJSONString());
        }
    }

    /*
     * 行权发送
     */
    public void requestXQ(String sl) {
        // The quantity string from the dialog is sent as typed. The three flag fields are always
        // sent as "1".
        JSONObject jsonObject = null;
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();

        if (tradeData != null && tradeData.mTradeLoginFlag && selectedHoldData != null) {
            String SDMX_HYDM_VALUE = selectedHoldData.getAsString(PbSTEPDefine.STEP_HYDM);
            String SDMX_JYS_VALUE = selectedHoldData.getAsString(PbSTEPDefine.STEP_SCDM);
            String gddm_value = tradeData.GetGDZHFromMarket(SDMX_JYS_VALUE, "");
            String wtgyh = tradeData.GetXWHFromMarket(SDMX_JYS_VALUE);
            jsonObject = new JSONObject();
            jsonObject.put(PbSTEPDefine.STEP_SCDM, SDMX_JYS_VALUE);
            jsonObject.put(PbSTEPDefine.STEP_HYDM, SDMX_HYDM_VALUE);
            jsonObject.put(PbSTEPDefine.STEP_XQSL, sl);
            jsonObject.put(PbSTEPDefine.STEP_GDH, gddm_value);
            jsonObject.put(PbSTEPDefine.STEP_XWH, wtgyh);
            jsonObject.put(PbSTEPDefine.STEP_FJYSQLB, "1");
            jsonObject.put(PbSTEPDefine.STEP_KPBZ, "1");
            jsonObject.put(PbSTEPDefine.STEP_TBBZ, "1");
            tradeRequestService.WTRequest(mOwner, mReceiver, tradeData.cid, PbJYDefine.Func_XQ, jsonObject.toJSONString());
        }

    }

    /**
     * Requests today's orders through the data manager, passing -1 as the first argument.
     */
    public void requestDRWT() {
        PbJYDataManager.getInstance().Request_DRWT(-1, mOwner, mReceiver);
    }

    /**
     * 行权撤单发送
     */
    public void requestXQCD(JSONObject data) {
        // Builds the cancel request from the order row. The order number is read into the variable
        // named contract. Unlike the other senders, it only requires trade data, not the login
        // flag.
        String market = data.getAsString(PbSTEPDefine.STEP_SCDM);
        String contract = data.getAsString(PbSTEPDefine.STEP_WTBH);
        String wth = data.getAsString(PbSTEPDefine.STEP_XDXW);
        String dqly = data.getAsString(PbSTEPDefine.STEP_KZZD);
        JSONObject params = null;
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData != null) {
            String gddm_value = tradeData.GetGDZHFromMarket(market, "");
            String wtgyh = tradeData.GetXWHFromMarket(market);
            params = new JSONObject();
            params.put(PbSTEPDefine.STEP_SCDM, market);
            params.put(PbSTEPDefine.STEP_WTBH, contract);
            params.put(PbSTEPDefine.STEP_XDXW, wth);
            params.put(PbSTEPDefine.STEP_GDH, gddm_value);
            params.put(PbSTEPDefine.STEP_XWH, wtgyh);
            params.put(PbSTEPDefine.STEP_KZZD, dqly);
            tradeRequestService.WTRequest(mOwner, mReceiver, tradeData.cid, PbJYDefine.Func_XQCD, params.toJSONString());
        }
    }

    /**
     * 待行权委托
     */
    @Deprecated
    public void requestXQWT() {
    }

    /**
     * 请求行权指派
     */
    public void requestXQZP() {
        // The reply arrives as Func_XQZP, and the handler calls updateXQZPList.
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData != null && tradeData.mTradeLoginFlag) {
            PbJYDataManager.getInstance().Request_ListQuery(PbJYDefine.Func_XQZP, mOwner, mReceiver, tradeData.cid, null);
        }
    }

    /**
     * 历史行权指派
     */
    public void requestXQLSZP(String beginDate, String endDate) {
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData != null && tradeData.mTradeLoginFlag) {
            JSONObject params = new JSONObject();
            // A six-character start date (year and month, as built on the "103" account type) gets
            // "01" appended, so the query starts on the first of that month.
            if (beginDate.length() == 6) {
                beginDate = beginDate + "01";
            }
            params.put(PbSTEPDefine.STEP_QSRQ, beginDate);
            params.put(PbSTEPDefine.STEP_ZZRQ, endDate);
            // The reply arrives as Func_LSXQZP. The handler then closes the spinner and calls
            // updateXQLSZPList.
            PbJYDataManager.getInstance().Request_ListQuery(PbJYDefine.Func_LSXQZP, mOwner, mReceiver, tradeData.cid, params.toJSONString());
        }
    }

    public void updateXQList(boolean bNeedReqHold) {
        // Returns early unless the holdings tab is showing. Replies for it that arrive on another
        // tab are ignored until the tab is reopened.
        if (currentTab != VIEW_XQ)
            return;
        // true rebuilds every row from the cached holdings. false, used for quote pushes, only
        // refreshes prices on the existing rows.
        if (bNeedReqHold) {
            getHoldStock_XQ();
            if (optionList == null) {
                optionList = new ArrayList<PbOption>();
            }
            // The adapter is given the same list instance that getHoldStock_XQ just refilled.
            // notifyDataSetChanged makes it redraw.
            ccAdapter.setDatas(optionList);
            ccAdapter.notifyDataSetChanged();
        } else {
            refreshXQListView();
        }
    }

    public void refreshXQListView() {
        // Caches underlying records fetched in this pass, so options that share an underlying
        // query it only once.
        ArrayList<PbStockRecord> biaodiList = new ArrayList<PbStockRecord>();

        // With no rows there is nothing to refresh. The early return also avoids redrawing list
        // children.
        if (null == optionList || optionList.isEmpty()) {
            return;
        }

        int optionCount = optionList.size();
        for (int i = 0; i < optionCount; i++) {
            PbOption option = optionList.get(i);
            if (option == null) {
                continue;
            }

            PbStockRecord stockRecord = new PbStockRecord();
            // Options missing from the quote cache are skipped, and their rows keep the values
            // they had.
            boolean result = PbHQDataManager.getInstance().getHQData_QQ().getData(stockRecord, option.hqMarket, option.hqCode, true);
            if (!result) {
                continue;
            }

            // isbNewUpdated on the option's and the underlying's quote records decides whether
            // this row needs to be redrawn.
            boolean bMlatestprice = false;
            boolean bFudongyk = false;
            PbHQRecord optionHQRecord = stockRecord.HQRecord;
            if (optionHQRecord != null) {
                bMlatestprice = optionHQRecord.isbNewUpdated();
            }

            PbStockRecord biaoDiRecord = new PbStockRecord();

            boolean hasRecord = false;
            // Looks in the per-pass cache by market id and case-insensitive code, using the target
            // fields that getHoldStock_XQ filled.
            for (int j = 0; j < biaodiList.size(); j++) {
                PbStockRecord record = biaodiList.get(j);
                if (record.MarketID == option.targetHqMarket && record.ContractID.equalsIgnoreCase(option.targetHqCode)) {
                    hasRecord = true;
                    biaoDiRecord = record;
                    break;
                }
            }

            if (hasRecord && biaoDiRecord != null) {
                PbHQRecord biaoDiHQRecord = biaoDiRecord.HQRecord;
                if (biaoDiHQRecord != null) {
                    bFudongyk = biaoDiHQRecord.isbNewUpdated();
                }
            } else {
                // On a cache miss the underlying is fetched. It is cached only when it has a quote
                // record, and if the fetch fails the row is skipped.
                boolean hasBiaodi = PbHQDataManager.getInstance().getHQData_QQ().getBiaoDiData(biaoDiRecord, option.targetHqMarket, option.targetHqCode, true);
                if (!hasBiaodi) {
                    continue;
                }
                PbHQRecord biaoDiHQRecord = biaoDiRecord.HQRecord;
                if (biaoDiHQRecord != null) {
                    bFudongyk = biaoDiHQRecord.isbNewUpdated();
                    biaodiList.add(biaoDiRecord);
                }
            }

            // A row is redrawn only when the option price or the underlying price changed since
            // the last update.
            if (!bMlatestprice && !bFudongyk) {
                continue;
            }

            {
                // 最新价
                String zxj = String.valueOf(PbViewTools.getPriceByFieldNo(5, stockRecord));
                option.setMlatestprice(zxj);

                // 浮动盈亏
                float zxjBiaoDi = PbViewTools.getPriceByFieldNo(5, biaoDiRecord);
                float exercisePrice = stockRecord.OptionRecord.StrikePrice;
                // The exercise value comes from getXQJZ using the underlying price, strike, strike
                // unit, the whole position quantity stored in Mchicang, and the call/put flag.
                String xqjz = PbDataTools.getXQJZ(zxjBiaoDi, exercisePrice, stockRecord.OptionRecord.StrikeUnit, PbSTD.StringToInt(option.getMchicang().toString()), stockRecord.OptionRecord.OptionCP);
                option.setFudongyk(xqjz);
            }

            // Redraws one row in place. The list index minus the first visible index gives the
            // child view. If the row is off screen, getChildAt returns null and getView builds an
            // unattached view instead.
            int first = ccListView.getFirstVisiblePosition();
            int visibleViewPos = i - first;
            View convertView = ccListView.getChildAt(visibleViewPos);
            ccAdapter.getView(i, convertView, ccListView);
        }
    }

    public void updateXQCDList() {
        if (currentTab != VIEW_XQCD)
            return;
        // Takes the cached exercise orders. An empty or missing result becomes a new empty array,
        // so the adapter never holds null.
        getXQWT();
        if (entrustArray != null && !entrustArray.isEmpty()) {
            cdListAdapter.setDatas(entrustArray);
        } else {
            entrustArray = new JSONArray();
            cdListAdapter.setDatas(entrustArray);
        }
        cdListAdapter.notifyDataSetChanged();
    }

    public void updateXQZPList() {
        if (currentTab != VIEW_XQZP)
            return;
        // Loads current assignments into the shared zpArray. The date column is hidden to match
        // the header set up in switchTab.
        getXQZP();
        if (zpArray != null && !zpArray.isEmpty()) {
            zpListAdapter.setDatas(zpArray);
        } else {
            zpArray = new JSONArray();
            zpListAdapter.setDatas(zpArray);
        }
        zpListAdapter.setFSRQVisiable(false);
        zpListAdapter.notifyDataSetChanged();
    }

    public void updateXQLSZPList() {
        if (currentTab != VIEW_XQLSZP)
            return;
        //清除进度条
        closeProgress();
        //获取历史行权指派
        getXQLSZP();
        if (zpArray != null && !zpArray.isEmpty()) {
            zpListAdapter.setDatas(zpArray);
        } else {
            zpArray = new JSONArray();
            zpListAdapter.setDatas(zpArray);
        }
        // The history list shows the date column, unlike the current assignment list.
        zpListAdapter.setFSRQVisiable(true);
        zpListAdapter.notifyDataSetChanged();
    }

    /*
     * 获取行权中的数据
     */
    public int getHoldStock_XQ() {
        //清空持仓信息
        optionList.clear();
        holdDataList.clear();

        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null) {
            return 0;
        }

        // The "data" array of the cached holdings result replaces holdStockArray. The null check
        // right before this is overwritten at once.
        holdStockResult = tradeData.GetHoldStock();
        if (null == holdStockArray) {
            holdStockArray = new JSONArray();
        }

        holdStockArray = (JSONArray) holdStockResult.get("data");

        if (null == holdStockArray) {
            return 0;
        }

        int count = 0;
        int dataCount = holdStockArray.size();
        for (int i = 0; i < dataCount; i++) {
            JSONObject data = (JSONObject) holdStockArray.get(i);
            // A row is kept only when its MMLB field parses to 0 and its DQSL quantity is above 0.
            // Every other row is skipped.
            float wxsl = PbSTD.StringToValue(data.getAsString(PbSTEPDefine.STEP_MMLB));
            if (wxsl == 0) {
                String allCounts = data.getAsString(PbSTEPDefine.STEP_DQSL);
                float sl = PbSTD.StringToValue(allCounts);
                if (sl > 0) {
                    PbOption option = new PbOption();
                    // The quantity is truncated to an integer string. For example, "12.0" becomes
                    // "12".
                    option.setMchicang(PbSTD.IntToString((int) PbSTD.StringToValue(allCounts)));

                    boolean favBz = false;
                    float bdbz = 0;
                    bdbz = PbSTD.StringToValue(data.getAsString(PbSTEPDefine.STEP_BDBZ));
                    // A BDBZ value of exactly 1 marks a covered position. That choice sets its
                    // icons, its flag and, further down, whether margin is shown.
                    favBz = bdbz == 1;

                    // Covered and non-covered positions get different icons in both icon slots.
                    if (favBz) { // 备兑标志
                        option.setImage_three(R.drawable.pb_position_bei);
                    } else {
                        option.setImage_three(R.drawable.pb_position_bao);
                    }
                    option.setBDBZ(favBz);

                    boolean bdbzBuy = true;// true-买 false－卖
                    if (favBz) {// 备兑的图标显示规则不同于其他
                        option.setImage_one(R.drawable.pb_position_beidui);
                    } else if (bdbzBuy) {
                        option.setImage_one(R.drawable.pb_position_quanli);
                    } else {
                        option.setImage_one(R.drawable.pb_position_yiwu);
                    }
                    option.setMMBZ(bdbzBuy);

                    PbStockRecord optionRecord = new PbStockRecord();
                    String contract = data.getAsString(PbSTEPDefine.STEP_HYDM);
                    String JYS = data.getAsString(PbSTEPDefine.STEP_SCDM);
                    StringBuffer hqCode = new StringBuffer();
                    StringBuffer jyCode = new StringBuffer();
                    // Fills hqCode with the quote-side code and jyCode with the trade-side code.
                    // The quote code keys the cache, and jyCode goes into the display name.
                    int hqmarket = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(JYS, contract, hqCode, jyCode);
                    String code = hqCode.toString();
                    option.setMname(PbDataTools.getOptionNameForTrade(data, jyCode));
                    option.hqMarket = (short) hqmarket;
                    option.hqCode = code;
                    // Only options found in the quote cache that isStrikeDateInMonth accepts are
                    // counted and shown. Others are left out of both lists.
                    boolean result = PbHQDataManager.getInstance().getHQData_QQ().getData(optionRecord, (short) hqmarket, code, false);
                    if (result && optionRecord.OptionRecord != null) {
                        if (PbViewTools.isStrikeDateInMonth(optionRecord.OptionRecord.StrikeDate)) {
                            count++;
                            String mcjjString = data.getAsString(PbSTEPDefine.STEP_MRJJ);//买成交均价
                            if (optionRecord.PriceDecimal != 0) {
                                // The doubled percent sign builds a format string. For example,
                                // PriceDecimal 3 gives "%.4f", so the average price shows one more
                                // decimal place than the quote.
                                String format = String.format("%%.%df", optionRecord.PriceDecimal + 1);
                                mcjjString = String.format(format, PbSTD.StringToValue(mcjjString));
                            }
                            option.setAverateprice(mcjjString);

                            String last = String.valueOf(PbViewTools.getPriceByFieldNo(5, optionRecord));
                            // Writes the current price back into the raw row, so holdDataList
                            // keeps the price from when the row was built.
                            data.put(PbSTEPDefine.STEP_ZXJ, last);
                            option.setMlatestprice(last);

                            //标的
                            PbStockRecord biaoDiRecord = new PbStockRecord();
                            // Sets the target market and code only when searchBiaoDi finds the
                            // underlying. refreshXQListView later uses them to look up the
                            // underlying.
                            if (PbHQDataManager.getInstance().getHQData_QQ().searchBiaoDi(biaoDiRecord,
                                    optionRecord.OptionRecord.StockMarket, optionRecord.OptionRecord.StockCode)) {
                                option.targetHqMarket = biaoDiRecord.MarketID;
                                option.targetHqCode = biaoDiRecord.ContractID;
                            }
                            // If the underlying was not found, the empty biaoDiRecord's price is
                            // used. The quantity here is the float parsed from DQSL.
                            option.setFudongyk(PbDataTools.getXQJZ(PbViewTools.getPriceByFieldNo(5, biaoDiRecord),
                                    optionRecord.OptionRecord.StrikePrice, optionRecord.OptionRecord.StrikeUnit, sl,
                                    optionRecord.OptionRecord.OptionCP));

                            option.setMtruegangganlv("");
                            option.setMgangganlv("");

                            int guideResId = R.drawable.pb_position_qi;
                            option.setImage_two(guideResId);
                            String dueTime = "";
                            if (optionRecord.OptionRecord != null) {
                                dueTime = PbViewTools.getStringByFieldID(optionRecord, 308);
                            }
                            option.setmDueTime(dueTime);

                            String djslString = data.getAsString(PbSTEPDefine.STEP_KYSL);
                            // When KYSL holds -99999999, the available quantity is recomputed as
                            // DQSL minus both frozen amounts, floored at 0. For example, 10 - 3 -
                            // 8 = -1 becomes 0.
                            if(djslString.equalsIgnoreCase("-99999999")) {
                                int pingdjsl = PbJYDataManager.getInstance().getCurrentTradeData().GetPingDJSL(contract, JYS, bdbzBuy);
                                int xqdjsl = PbJYDataManager.getInstance().getCurrentTradeData().GetXQ_DJSL(contract, JYS);
                                int cangcha = (int) PbSTD.StringToValue(data.getAsString(PbSTEPDefine.STEP_DQSL)) - pingdjsl - xqdjsl;
                                if (cangcha < 0)
                                {
                                    cangcha = 0;
                                }
                                djslString = PbSTD.IntToString(cangcha);

                            }
                            // The available quantity is stored truncated to an integer, whether it
                            // came from KYSL or from the recomputation.
                            option.setMcangcha(PbSTD.IntToString((int) PbSTD.StringToValue(djslString)));
                            String perBaoZJString = data.getAsString(PbSTEPDefine.STEP_BZJ);

                            // days stays -1 without an option record. Above 0 it shows "剩余N天", at
                            // 0 it shows "剩余0天" on the buy path, and below 0 the text is empty.
                            int days = -1;
                            if (optionRecord.OptionRecord != null) {
                                days = PbViewTools.getDaysDruationFromToday(optionRecord.OptionRecord.StrikeDate);
                            }
                            option.setDays(days);
                            if (days > 0) {
                                option.setMoldtime(String.format("剩余%d天", days));
                            } else if (days == 0) {
                                if (bdbzBuy) {
                                    option.setMoldtime("剩余0天");
                                }else{
                                    option.setMoldtime("等待权利方行权");
                                }
                            } else {
                                option.setMoldtime("");
                            }

                            // Margin is shown only for non-covered positions. Covered rows get an
                            // empty string.
                            if (!favBz) {
                                option.setBaoZJ(perBaoZJString);
                            } else {
                                option.setBaoZJ("");
                            }

                            // Both lists are appended together, so the index alignment that the
                            // click handler relies on holds. count equals the number of rows
                            // added.
                            optionList.add(option);
                            holdDataList.add(data);
                        }
                    }
                }

            }
        }

        return count;
    }

    /*
     * 获取行权委托中的数据
     */
    public void getXQWT() {
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData != null) {
            // Keeps the old array when there is no trade data. Otherwise it takes whatever
            // GetFJYWT_XQWT returns, and updateXQCDList replaces null with an empty array.
            entrustArray = tradeData.GetFJYWT_XQWT();
        }
    }

    /*
     * 获取行权指派中的数据
     */
    public void getXQZP() {
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData != null) {
            // Takes the "data" array of the cached assignment result. A missing key leaves zpArray
            // null, and the update method then replaces it with an empty array.
            JSONObject result = tradeData.GetXQZP();
            zpArray = (JSONArray) result.get("data");
        }
    }

    /*
     * 获取历史行权指派中的数据
     */
    public void getXQLSZP() {
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData != null) {
            // The history result is read the same way into the shared zpArray, replacing what the
            // current assignment tab held.
            JSONObject result = tradeData.GetXQLSZP();
            zpArray = (JSONArray) result.get("data");
        }
    }

    /*
     * 弹出行权确认
     */
    public void confirmToXQ() {

        // Builds the exercise dialog from the stored Func_KXQSL reply. Only the first row of its
        // "data" array is used.
        String keyongshuliang = "";
        JSONObject jObj = PbJYDataManager.getInstance().getCurrentTradeData().GetKXQSL();
        JSONArray jsonArray = null;
        if (jObj != null) {
            jsonArray = (JSONArray) jObj.get("data");
        }

        JSONObject jsonObject = null;
        if (jsonArray != null && jsonArray.size() > 0) {
            jsonObject = (JSONObject) jsonArray.get(0);
        }

        int marketid = 0;
        String contractid = "";
        String contractname = "";

        // The contract name and code start from selectedRecord, which the item click filled. A
        // fresher record from the reply replaces it below.
        if (selectedRecord.HQRecord != null) {
            contractid = selectedRecord.HQRecord.ContractID;
            marketid = selectedRecord.HQRecord.MarketID;
        }

        contractname = selectedRecord.ContractName;
        if (jsonObject != null) {

            // Uses the KXQSL quantity, or falls back to the order quantity field when KXQSL is
            // empty.
            keyongshuliang = jsonObject.getAsString(PbSTEPDefine.STEP_KXQSL);
            if (keyongshuliang == null || keyongshuliang.isEmpty()) {
                keyongshuliang = jsonObject.getAsString(PbSTEPDefine.STEP_WTSL);
            }
            String contract = jsonObject.getAsString(PbSTEPDefine.STEP_HYDM);
            String JYS = jsonObject.getAsString(PbSTEPDefine.STEP_SCDM);
            // Re-reads the contract from the reply's own codes. On success, selectedRecord is
            // replaced, so calcXQJZ works on this fresher record.
            int hqmarketid = PbTradeData.GetHQMarketFromTradeMarket(JYS, contract);
            PbStockRecord optionRecord = new PbStockRecord();
            //实时取一次数据
            boolean result = PbHQDataManager.getInstance().getHQData_QQ().getData(optionRecord, (short)hqmarketid, contract, false);
            if(result)
            {
                selectedRecord = optionRecord;
                contractname = optionRecord.ContractName;
            }

        }
        // An empty limit shows "--" in the message but leaves the input empty. A known limit
        // prefills the input with it.
        String shuliang = "";
        if (keyongshuliang == null || keyongshuliang.isEmpty()) {
            keyongshuliang = "--";
        } else {
            shuliang = keyongshuliang;
        }

        String msg = String.format("%s\n可行权数量：%s", contractname, keyongshuliang);

        if (confirmDialog == null) {
            confirmDialog = new PbAlertDialog(mActivity).builder();
        }
        // Clears the reused dialog, so text and buttons from an earlier exercise do not carry
        // over.
        confirmDialog.clear();
        confirmDialog.setMsg(msg);
        confirmDialog.setEdit(shuliang, true);

        confirmDialog.setCanceledOnTouchOutside(false).setPositiveButton("确认行权", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v,PbQQTradeXingQuanFragment.class);
                // The quantity is read when the button is pressed, so any edit the user made to
                // the prefilled limit is what gets sent.
                String sl = confirmDialog.getEditText();
                // Non-numeric input goes through PbSTD.StringToInt before calcXQJZ. A negative
                // exercise value shows a second warning, and the order is sent only from its
                // "继续行权" button.
                double xqjz = calcXQJZ(PbSTD.StringToInt(sl));
                if(xqjz < 0)
                {
                    // The value is shown with two decimals. For example, -1500.0 is shown as
                    // -1500.00.
                    String alertMsg = String.format("当前合约价值为%.2f小于0，若您行权会给您带来损失，是否继续行权？", xqjz);
                    if (null != tipDialog) {
                        tipDialog.dismiss();
                    }else{
                        tipDialog = new PbAlertDialog(mActivity).builder();
                    }
                    tipDialog.clear();
                    tipDialog.setTitle("提示").setMsg(alertMsg).setCancelable(false).setCanceledOnTouchOutside(false)
                            .setPositiveButton("继续行权", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    MethodInfo.onClickEventEnter(v,PbQQTradeXingQuanFragment.class);
                                    requestXQ(sl);
                                    MethodInfo.onClickEventEnd();
                                }
                            })
                            .setNegativeButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    MethodInfo.onClickEventEnter(v,PbQQTradeXingQuanFragment.class);
                                    MethodInfo.onClickEventEnd();
                                }
                            }).show();
                    // The warning path also ends the click tracking before returning. The order
                    // itself is sent from the second dialog.
                    MethodInfo.onClickEventEnd();
                    return;
                }
                requestXQ(sl);
                MethodInfo.onClickEventEnd();
            }
        }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v,PbQQTradeXingQuanFragment.class);
                MethodInfo.onClickEventEnd();
            }
        }).show();
    }

    /**
     * Called from the Func_KXQSL reply, so the dialog opens only after the limit query returns,
     * whether it succeeded or failed.
     */
    private void showExerciseConfirm() {
        confirmToXQ();
    }

    /**
     * Computes the exercise value from the underlying's price (held in exercisePrice) and the
     * strike (held in zxj). For a call (OptionCP 0), price 3.2, strike 3.0, unit 10000 and
     * quantity 2 give 0.2 * 10000 * 2 = 4000.
     */
    public double calcXQJZ(int sl){
        PbStockRecord biaodiRecord = new PbStockRecord();
        boolean hasBiaodi = PbHQDataManager.getInstance().getHQData_QQ().searchBiaoDi(biaodiRecord, selectedRecord.OptionRecord.StockMarket, selectedRecord.OptionRecord.StockCode);

        float exercisePrice = PbViewTools.getPriceByFieldNo(5, biaodiRecord);
        float zxj = selectedRecord.OptionRecord.StrikePrice;
        double dbyk = 0;
        // A put (OptionCP 1) uses strike minus price instead. Any other OptionCP value leaves the
        // value at 0, so no warning is shown.
        if (selectedRecord.OptionRecord.OptionCP == 0) {
            dbyk = exercisePrice - zxj;
        } else if (selectedRecord.OptionRecord.OptionCP == 1) {
            dbyk = zxj - exercisePrice;
        }

        dbyk = dbyk * selectedRecord.OptionRecord.StrikeUnit * sl;
        return dbyk;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Maps each radio button id to its tab, then recolours the buttons so the chosen one
        // stands out.
        if (checkedId == R.id.rb_xqcc) {
            switchTab(VIEW_XQ);
            highlightTabButton(group, VIEW_XQ);
        } else if (checkedId == R.id.rb_xqwt) {
            switchTab(VIEW_XQCD);
            highlightTabButton(group, VIEW_XQCD);
        } else if (checkedId == R.id.rb_xqzp) {
            switchTab(VIEW_XQZP);
            highlightTabButton(group, VIEW_XQZP);
        } else if (checkedId == R.id.rb_lsxqzp) {
            switchTab(VIEW_XQLSZP);
            highlightTabButton(group, VIEW_XQLSZP);
        }
    }

    private void switchTab(int type) {
        // Each case only acts when the tab actually changes, so selecting the current tab again
        // does nothing.
        switch (type) {
            case VIEW_XQ:
                if (currentTab != type) {
                    // currentTab must be set before the update call, because every update method
                    // returns early for any other tab.
                    currentTab = type;
                    updateXQList(true);

                    ccHeader.setVisibility(View.VISIBLE);
                    wtHeader.setVisibility(View.GONE);
                    zpHeader.setVisibility(View.GONE);

                    queryLayout.setVisibility(View.GONE);
                    queryButton.setVisibility(View.GONE);
                    ccListView.setVisibility(View.VISIBLE);
                    wtListView.setVisibility(View.GONE);
                    zpListView.setVisibility(View.GONE);
                }
                break;
            case VIEW_XQCD:
                if (currentTab != type) {
                    currentTab = type;
                    // The cached orders are loaded into the list as soon as the tab switches,
                    // before any new reply arrives.
                    updateXQCDList();

                    ccHeader.setVisibility(View.GONE);
                    wtHeader.setVisibility(View.VISIBLE);
                    zpHeader.setVisibility(View.GONE);

                    queryLayout.setVisibility(View.GONE);
                    queryButton.setVisibility(View.GONE);
                    ccListView.setVisibility(View.GONE);
                    wtListView.setVisibility(View.VISIBLE);
                    zpListView.setVisibility(View.GONE);
                    updateXQCDList();
                }
                break;
            case VIEW_XQZP:
                if (currentTab != type) {
                    // The request goes out first. updateXQZPList at the end of this case shows
                    // cached data at once, and the reply refreshes it again.
                    requestXQZP();
                    currentTab = type;

                    ccHeader.setVisibility(View.GONE);
                    wtHeader.setVisibility(View.GONE);
                    zpHeader.setVisibility(View.VISIBLE);

                    if (fsrqView != null) {
                        fsrqView.setVisibility(View.GONE);
                    }

                    // The date column is hidden on this tab, so one fewer column is counted. For
                    // example, 11 children on a 1080-pixel screen give 270 * 10 = 2700 pixels.
                    ViewGroup.LayoutParams params = adjustZpHeaderWidth(zpHeader.getChildCount() - 1);

                    queryLayout.setVisibility(View.GONE);
                    queryButton.setVisibility(View.GONE);
                    ccListView.setVisibility(View.GONE);
                    wtListView.setVisibility(View.GONE);
                    zpListView.setVisibility(View.VISIBLE);
                    if (zpListView != null) {
                        // The horizontal scroll is reset so the shorter header and the rows start
                        // aligned.
                        zpListView.resetToDefaultPos();
                    }
                    updateXQZPList();
                }
                break;
            case VIEW_XQLSZP:
                if (currentTab != type) {
                    // The end date defaults to today. Calendar.MONTH is zero-based, hence the +1
                    // before formatting.
                    Calendar calendar = Calendar.getInstance();
                    endYear = calendar.get(Calendar.YEAR);
                    endMonth = (calendar.get(Calendar.MONTH) + 1);
                    endDay = calendar.get(Calendar.DAY_OF_MONTH);
                    //获取结束日期
                    {
                        String monthStr = "";
                        // Single-digit months and days get a leading zero. For example, month 3
                        // and day 7 become "03" and "07", giving an eight-digit compact date.
                        if (endMonth < 10) {
                            monthStr = "0";
                        }
                        monthStr = monthStr + endMonth;

                        String dayStr = "";
                        if (endDay < 10) {
                            dayStr = "0";
                        }
                        dayStr = dayStr + endDay;
                        endDateStr = String.format("%d%s%s", endYear, monthStr, dayStr);
                    }

                    // The start date goes back one month. When the shorter month lacks the day,
                    // Calendar clamps to its last day, so the 31st becomes the 30th when needed.
                    calendar.add(Calendar.MONTH, -1);
                    //获取开始日期
                    {
                        startYear = calendar.get(Calendar.YEAR);
                        startMonth = (calendar.get(Calendar.MONTH) + 1);
                        startDay = calendar.get(Calendar.DAY_OF_MONTH);

                        String monthStr = "";
                        if (startMonth < 10) {
                            monthStr = "0";
                        }
                        monthStr = monthStr + startMonth;

                        String dayStr = "";
                        if (startDay < 10) {
                            dayStr = "0";
                        }
                        dayStr = dayStr + startDay;

                        // On the "103" account type the start is stored and shown as year and
                        // month only, and the end field's text is not set in this branch.
                        if ("103".equals(PbJYDataManager.getInstance().getCurrentTradeData().mJYGT)) {//股通类型
                            startDateStr = String.format("%d%s", startYear, monthStr);
                            startDateEdit.setText(String.format("%d-%s", startYear, monthStr));
                        } else {
                            startDateStr = String.format("%d%s%s", startYear, monthStr, dayStr);
                            endDateEdit.setText(PbViewTools.formatDate(endDateStr));
                            startDateEdit.setText(PbViewTools.formatDate(startDateStr));
                        }
                    }

                    currentTab = type;

                    ccHeader.setVisibility(View.GONE);
                    wtHeader.setVisibility(View.GONE);
                    zpHeader.setVisibility(View.VISIBLE);
                    if (fsrqView != null) {
                        fsrqView.setVisibility(View.VISIBLE);
                    }
                    ViewGroup.LayoutParams params = adjustZpHeaderWidth(zpHeader.getChildCount());

                    queryLayout.setVisibility(View.VISIBLE);
                    queryButton.setVisibility(View.VISIBLE);
                    ccListView.setVisibility(View.GONE);
                    wtListView.setVisibility(View.GONE);
                    zpListView.setVisibility(View.VISIBLE);
                    if (zpListView != null) {
                        zpListView.resetToDefaultPos();
                    }
                    // Shows whatever history result is cached. No query is sent here, only from
                    // the query button.
                    updateXQLSZPList();
                }
                break;
            default:
                break;
        }
    }

    //局部显示进度条
    protected void showProgress() {
        // Closing first and then rebuilding means each call shows a new dialog, because
        // closeProgress discards the old one.
        closeProgress();

        if (progressDialog == null) {
            progressDialog = new Dialog(mActivity, R.style.AlertDialogStyle);
            progressDialog.setContentView(R.layout.pb_hq_progress_list_loading);
            TextView txt = (TextView) progressDialog.findViewById(R.id.loading_text);
            String load_text = "请求中，请稍候......";
            txt.setText(load_text);
            progressDialog.setCancelable(true);
        }
        progressDialog.show();
    }

    //消除进度条
    protected void closeProgress() {
        // Only a showing dialog is dropped. After this, showProgress builds a fresh dialog the
        // next time it is called.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    //重新登录对话框
    private void showReloginDialog() {
        // Clears any spinner, then offers a button that runs a UI command opening the trade login
        // page.
        closeProgress();
        new PbAlertDialog(mActivity).builder()
                .setTitle("提示").setMsg("在线时间超时，请重新登录").setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MethodInfo.onClickEventEnter(v,PbQQTradeXingQuanFragment.class);
                        Intent data = new Intent();
                        PbUICommand command = new PbUICommand(PbUIPageDef.PBPAGE_ID_TRADE_LOGIN, mActivity, data, false);
                        PbUIManager.getInstance().execUICommand(command);
                        MethodInfo.onClickEventEnd();
                    }
                }).show();
    }

    @Override
    public void onClick(View v) {
        MethodInfo.onClickEventEnter(v,PbQQTradeXingQuanFragment.class);
        // Routes clicks from the two date fields and the query button. Each branch below ends the
        // click tracking.
        int id = v.getId();
        if (id == R.id.edit_qsrq) {
            // The "103" account type picks only a year and month. The picker returns a
            // dash-separated string, which is split into its parts.
            if ("103".equals(PbJYDataManager.getInstance().getCurrentTradeData().mJYGT)) {
                new PbDatePickerPop(getActivity())
                        .setContentType(PbDatePickerPop.ContentType.YEAR, PbDatePickerPop.ContentType.MONTH)
                        .setOnConfirmListener(date -> {
                            startYear = PbSTD.StringToInt(date.split("-")[0]);
                            startMonth = PbSTD.StringToInt(date.split("-")[1]);
                            String monthStr = "";
                            if (startMonth < 10) {
                                monthStr = "0";
                            }
                            monthStr = monthStr + startMonth;
                            startDateStr = String.format("%d%s", startYear, monthStr);
                            startDateEdit.setText(String.format("%d-%s", startYear, monthStr));
                        })
                        .setDefaultDate(startYear + "", startMonth + "")
                        .showPop(rootView);
            } else {
                // Other account types pick a full date. The start is rebuilt as a zero-padded
                // compact date and displayed through PbViewTools.formatDate.
                new PbDatePickerPop(getActivity())
                        .setContentType(PbDatePickerPop.ContentType.YEAR, PbDatePickerPop.ContentType.MONTH, PbDatePickerPop.ContentType.DAY)
                        .setOnConfirmListener(date -> {
                            startYear = PbSTD.StringToInt(date.split("-")[0]);
                            startMonth = PbSTD.StringToInt(date.split("-")[1]);
                            startDay = PbSTD.StringToInt(date.split("-")[2]);
                            String monthStr = "";
                            if (startMonth < 10) {
                                monthStr = "0";
                            }
                            monthStr = monthStr + startMonth;
                            String dayStr = "";
                            if (startDay < 10) {
                                dayStr = "0";
                            }
                            dayStr = dayStr + startDay;
                            startDateStr = String.format("%d%s%s", startYear, monthStr, dayStr);
                            startDateEdit.setText(PbViewTools.formatDate(startDateStr));
                        })
                        .setDefaultDate(startYear + "", startMonth + "", startDay + "")
                        .showPop(rootView);
            }
        } else if (id == R.id.edit_zzrq) {
            // The end picker opens on the current end date and writes back both the integer parts
            // and the compact endDateStr.
            String[] arr = {String.valueOf(endYear), String.valueOf(endMonth), String.valueOf(endDay)};
            new PbDatePickerPop(getActivity())
                    .setContentType(PbDatePickerPop.ContentType.YEAR, PbDatePickerPop.ContentType.MONTH, PbDatePickerPop.ContentType.DAY)
                    .setOnConfirmListener(date -> {
                        endYear = PbSTD.StringToInt(date.split("-")[0]);
                        endMonth = PbSTD.StringToInt(date.split("-")[1]);
                        endDay = PbSTD.StringToInt(date.split("-")[2]);
                        String monthStr = "";
                        if (endMonth < 10) {
                            monthStr = "0";
                        }
                        monthStr = monthStr + endMonth;
                        String dayStr = "";
                        if (endDay < 10) {
                            dayStr = "0";
                        }
                        dayStr = dayStr + endDay;
                        endDateStr = String.format("%d%s%s", endYear, monthStr, dayStr);
                        endDateEdit.setText(PbViewTools.formatDate(endDateStr));
                    })
                    .setDefaultDate(arr)
                    .showPop(rootView);
        } else if (id == R.id.btn_xingquan_chaxun) {//查询
            // A broken trade channel stops the query before any date check or spinner.
            if (!PbTradeReconnectManager.getInstance().wtPrehandleTradeConnected(false)) {
                Toast.makeText(getActivity(), "交易通道断开，请稍后再试!", Toast.LENGTH_SHORT).show();
                MethodInfo.onClickEventEnd();
                return;
            }
            boolean canQuery;
            //需要判断日起，判断时间规则，默认最早为一个月前 起始时间小于结束时间
            if (startYear > endYear) {
                canQuery = false;
            } else if (startYear == endYear) {
                if (startMonth > endMonth) {
                    canQuery = false;
                } else if (startMonth == endMonth) {
                    if (startDay > endDay) {
                        canQuery = false;
                    } else {
                        canQuery = true;
                    }
                } else {
                    canQuery = true;
                }
            } else {
                canQuery = true;
            }
            //判断股通
            if ("103".equals(PbJYDataManager.getInstance().getCurrentTradeData().mJYGT)) {//股通类型
                canQuery = true;
            }

            if (!canQuery) {
                Toast.makeText(mActivity, "起始日期应比截止日期早！", Toast.LENGTH_SHORT).show();
                MethodInfo.onClickEventEnd();
                return;
            } else {

                // The spinner stays up until the Func_LSXQZP reply closes it, or until a hide,
                // pause, or resume.
                showProgress();
                requestXQLSZP(startDateStr, endDateStr);
            }
        }
        MethodInfo.onClickEventEnd();
    }

    /**
     * 应用皮肤颜色
     */
    private void applyThemeColors() {


        //（1)背景色
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.ll_qq_xq,             "c_4_2");
        // The first tab button gets c_1_1 and the rest get c_1_6, matching highlightTabButton's
        // colours for the default holdings tab.
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rg_xq,                 "c_4_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId      (rootView, R.id.rb_xqcc,               "c_1_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId      (rootView, R.id.rb_xqwt,               "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId      (rootView, R.id.rb_xqzp,               "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId      (rootView, R.id.rb_lsxqzp,             "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId      (rootView, R.id.edit_qsrq,             "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId      (rootView, R.id.tv_option_zhi,         "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId      (rootView, R.id.edit_zzrq,             "c_1_6");


        //起的横线
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_top,         "c_3_2");
        // Both divider lines use the same c_3_2 background colour.
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_bottom,         "c_3_2");

        //行权出的item层的背景颜色
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.llayout_xqcc_header, "c_4_4");
        // All three list headers share the c_4_4 background, so switching tabs does not change the
        // header colour.
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.llayout_xqwt_header, "c_4_4");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.llayout_xqzp_header,"c_4_4");

        //行权出的文字
        {
            // Column titles of the holdings header alternate between c_1_7 and c_1_1.
            PbThemeManager.getInstance().setTextColorByResIdWithPbColorId      (rootView, R.id.tv_option_name,           "c_1_7");
            PbThemeManager.getInstance().setTextColorByResIdWithPbColorId      (rootView, R.id.tv_option_cc,             "c_1_1");
            PbThemeManager.getInstance().setTextColorByResIdWithPbColorId      (rootView, R.id.tv_option_ky,             "c_1_7");
            PbThemeManager.getInstance().setTextColorByResIdWithPbColorId      (rootView, R.id.tv_option_average,        "c_1_1");
            PbThemeManager.getInstance().setTextColorByResIdWithPbColorId      (rootView, R.id.tv_option_nowprice,       "c_1_7");
            PbThemeManager.getInstance().setTextColorByResIdWithPbColorId      (rootView, R.id.tv_option_execvalue,      "c_1_7");
        }
        //行权委托的文字
        {
            // All four column titles of the exercise order header use c_1_7.
            PbThemeManager.getInstance().setTextColorByResIdWithPbColorId      (rootView, R.id.tv_option_wt_time,        "c_1_7");
            PbThemeManager.getInstance().setTextColorByResIdWithPbColorId      (rootView, R.id.tv_option_wt_name,        "c_1_7");
            PbThemeManager.getInstance().setTextColorByResIdWithPbColorId      (rootView, R.id.tv_option_wt_amount,      "c_1_7");
            PbThemeManager.getInstance().setTextColorByResIdWithPbColorId      (rootView, R.id.tv_option_wt_state,       "c_1_7");
        }
        {
            // All eleven assignment header titles use c_1_7. This includes the date column that
            // only the history tab shows.
            PbThemeManager.getInstance().setTextColorByResIdWithPbColorId      (rootView, R.id.tv_xqzp_field1,           "c_1_7");
            PbThemeManager.getInstance().setTextColorByResIdWithPbColorId      (rootView, R.id.tv_xqzp_field2,           "c_1_7");
            PbThemeManager.getInstance().setTextColorByResIdWithPbColorId      (rootView, R.id.tv_xqzp_field3,           "c_1_7");
            PbThemeManager.getInstance().setTextColorByResIdWithPbColorId      (rootView, R.id.tv_xqzp_field4,           "c_1_7");
            PbThemeManager.getInstance().setTextColorByResIdWithPbColorId      (rootView, R.id.tv_xqzp_field5,           "c_1_7");
            PbThemeManager.getInstance().setTextColorByResIdWithPbColorId      (rootView, R.id.tv_xqzp_field6,           "c_1_7");
            PbThemeManager.getInstance().setTextColorByResIdWithPbColorId      (rootView, R.id.tv_xqzp_field7,           "c_1_7");
            PbThemeManager.getInstance().setTextColorByResIdWithPbColorId      (rootView, R.id.tv_xqzp_field8,           "c_1_7");
            PbThemeManager.getInstance().setTextColorByResIdWithPbColorId      (rootView, R.id.tv_xqzp_field9,           "c_1_7");
            PbThemeManager.getInstance().setTextColorByResIdWithPbColorId      (rootView, R.id.tv_xqzp_field10,          "c_1_7");
            PbThemeManager.getInstance().setTextColorByResIdWithPbColorId      (rootView, R.id.tv_xqzp_field11,          "c_1_7");

        }

    }

    private void highlightTabButton(RadioGroup group, int type) {

        // type doubles as a child index. A value outside the group's child count leaves the
        // colours unchanged.
        if (type < 0 || type >= group.getChildCount()) {
            return;
        }
        for (int i = 0; i < group.getChildCount(); i++) {
            RadioButton radioButton = (RadioButton) group.getChildAt(i);
            // All buttons are reset to c_1_6 first, and then only the chosen tab is set to c_1_1.
            radioButton.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        }

        RadioButton radioButton = (RadioButton) group.getChildAt(type);
        radioButton.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));

    }

    @Override
    public void requestHqPush() {
        // Called when quotes need to be requested again. It re-sends the subscription for the
        // current holdings and their underlyings.
        subscribeHq();
    }

    /**
     * Receives trade replies (MSG_UI_DATA_ALL_RETURN) and pushes (MSG_UI_DATA_PUSH). It dispatches
     * by function number and refreshes only the tab each message concerns.
     */
    private PbHandler messageHandler = new PbHandler(){
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            // Messages rejected by the base class preHandleMessage check are dropped before any
            // field is read.
            if (!preHandleMessage(msg)) {
                return;
            }
            int moduleID = bundle.getInt("moduleId");// 模块ID
            int locID = bundle.getInt("reservId");// 本地ID
            int requestNo = bundle.getInt("requestNO");// 请求编号
            int functionNo = bundle.getInt("functionNO");// 功能号
            JSONObject jData = (JSONObject) bundle.getSerializable("jData");
            // 本地ID与当前账号cid不符时不处理
            if (moduleID == 90002 && locID != PbJYDataManager.getInstance().getCurrentCid()) {
                return;
            }
            switch (msg.what) {
                case PbUIMsgDef.MSG_UI_DATA_ALL_RETURN:// 收到数据包
                    if (jData == null)
                        break;
                    // A negative STEP_CODE means failure. Most branches then show STEP_MSG in a
                    // dialog and skip the refresh.
                    int error = PbSTD.StringToInt(jData.getAsString(PbSTEPDefine.STEP_CODE));
                    //刷新持仓并订阅行情
                    if (functionNo == PbJYDefine.Func_HOLDSTOCK) {
                        // A successful holdings reply rebuilds the holdings list and re-subscribes
                        // quotes for the new set of contracts.
                        closeProgress();
                        if (error < 0) {
                            String errMsg = (String) jData.get(PbSTEPDefine.STEP_MSG);
                            new PbAlertDialog(mActivity).builder()
                                    .setTitle("提示").setMsg(errMsg).setCancelable(false)
                                    .setCanceledOnTouchOutside(false)
                                    .setPositiveButton("确认", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            MethodInfo.onClickEventEnter(v,PbQQTradeXingQuanFragment.class);
                                            MethodInfo.onClickEventEnd();
                                        }
                                    }).show();
                            break;
                        }
                        updateXQList(true);
                        subscribeHq();
                        break;
                    }

                    //是否查询 行权可行权上限
                    if (functionNo == PbJYDefine.Func_KXQSL) {
                        // The exercise dialog opens even after an error toast. In that case
                        // confirmToXQ finds no rows and shows "--".
                        closeProgress();
                        if (error < 0) {
                            String errMsg = (String) jData.get(PbSTEPDefine.STEP_MSG);
                            Toast.makeText(mActivity, errMsg, Toast.LENGTH_SHORT).show();
                        }

                        //插入行权弹框确认
                        showExerciseConfirm();
                        break;
                    }

                    //是否提交行权
                    if (functionNo == PbJYDefine.Func_XQ) {

                        closeProgress();
                        if (error < 0) {
                            String errMsg = (String) jData.get(PbSTEPDefine.STEP_MSG);
                            new PbAlertDialog(mActivity).builder()
                                    .setTitle("提示").setMsg(errMsg).setCancelable(false)
                                    .setCanceledOnTouchOutside(false)
                                    .setPositiveButton("确认", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            MethodInfo.onClickEventEnter(v,PbQQTradeXingQuanFragment.class);
                                            MethodInfo.onClickEventEnd();
                                        }
                                    }).show();
                            break;
                        }
                        // After a successful exercise, wtSynFlash is called one second later. The
                        // TimerTask runs on the timer's thread, so it posts back to this handler
                        // to call wtSynFlash there.
                        Timer timer = new Timer();
                        final TimerTask timerTask = new TimerTask() {
                            @Override
                            public void run() {
                                cancel();
                                messageHandler.post(() -> PbJYDataManager.getInstance().wtSynFlash());
                            }
                        };
                        timer.schedule(timerTask, 1000);
                        break;
                    }

                    //行权委托刷新
                    if (functionNo == PbJYDefine.Func_FJYWTCX) {

                        // An exercise order query reply refreshes the cancel tab. updateXQCDList
                        // ignores it while another tab is current.
                        closeProgress();
                        if (error < 0) {
                            String errMsg = (String) jData.get(PbSTEPDefine.STEP_MSG);
                            new PbAlertDialog(mActivity).builder()
                                    .setTitle("提示").setMsg(errMsg).setCancelable(false)
                                    .setCanceledOnTouchOutside(false)
                                    .setPositiveButton("确认", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            MethodInfo.onClickEventEnter(v,PbQQTradeXingQuanFragment.class);
                                            MethodInfo.onClickEventEnd();
                                        }
                                    }).show();
                            break;
                        }
                        updateXQCDList();
                        break;
                    }

                    //是否提交 行权撤单
                    if (functionNo == PbJYDefine.Func_XQCD) {

                        closeProgress();
                        if (error < 0) {
                            String errMsg = (String) jData.get(PbSTEPDefine.STEP_MSG);
                            new PbAlertDialog(mActivity).builder()
                                    .setTitle("提示").setMsg(errMsg).setCancelable(false)
                                    .setCanceledOnTouchOutside(false)
                                    .setPositiveButton("确认", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            MethodInfo.onClickEventEnter(v,PbQQTradeXingQuanFragment.class);
                                            MethodInfo.onClickEventEnd();
                                        }
                                    }).show();
                            break;
                        }
                        // A successful cancel also triggers a delayed wtSynFlash one second later,
                        // so the order list reflects the new status.
                        Timer timer = new Timer();
                        final TimerTask timerTask = new TimerTask() {
                            @Override
                            public void run() {
                                cancel();
                                messageHandler.post(() -> PbJYDataManager.getInstance().wtSynFlash());
                            }
                        };
                        timer.schedule(timerTask, 1000);
                        break;
                    }

                    //是否查询 行权指派
                    if (functionNo == PbJYDefine.Func_XQZP) {
                        // An assignment reply refreshes the current assignment list, but only
                        // while that tab is showing.
                        closeProgress();
                        if (error < 0) {
                            String errMsg = (String) jData.get(PbSTEPDefine.STEP_MSG);
                            new PbAlertDialog(mActivity).builder()
                                    .setTitle("提示").setMsg(errMsg).setCancelable(false)
                                    .setCanceledOnTouchOutside(false)
                                    .setPositiveButton("确认", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            MethodInfo.onClickEventEnter(v,PbQQTradeXingQuanFragment.class);
                                            MethodInfo.onClickEventEnd();
                                        }
                                    }).show();
                            break;
                        }
                        updateXQZPList();
                        break;
                    }

                    //是否提交历史行权指派查询
                    if (functionNo == PbJYDefine.Func_LSXQZP) {

                        // The history reply closes the query spinner, then shows the result or the
                        // error message.
                        closeProgress();
                        if (error < 0) {
                            String errMsg = (String) jData.get(PbSTEPDefine.STEP_MSG);
                            new PbAlertDialog(mActivity).builder()
                                    .setTitle("提示").setMsg(errMsg).setCancelable(false)
                                    .setCanceledOnTouchOutside(false)
                                    .setPositiveButton("确认", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            MethodInfo.onClickEventEnter(v,PbQQTradeXingQuanFragment.class);
                                            MethodInfo.onClickEventEnd();
                                        }
                                    }).show();
                            break;
                        }
                        updateXQLSZPList();
                        break;
                    }
                    break;
                case PbUIMsgDef.MSG_UI_DATA_PUSH:// 收到推送数据
                    // Pushes are dropped while there is no current trade data. The early return
                    // also skips the switch below.
                    if (PbJYDataManager.getInstance().getCurrentTradeData() == null)
                        return;
                    // 行情推送
                    if (moduleID == 90000) {
                        if (currentTab == VIEW_XQ) {
                            updateXQList(false);
                        }
                        break;
                    }
                    boolean update = false;
                    boolean updateWt = false;

                    // These function numbers all mark both the holdings and the orders as changed.
                    switch (functionNo) {
                        case PbJYDefine.Func_FJYWTCX:
                        case 56014:
                        case 56019:
                        case PbJYDefine.Func_Push_XQWTHB:
                        case PbJYDefine.Func_Push_WTHB:
                        case PbJYDefine.Func_Push_CJHB:
                            update = true;
                            updateWt = true;
                            break;
                        case PbJYDefine.Func_Push_JYGX: {
                            int status = PbSTD.StringToInt(jData.getAsString(PbSTEPDefine.STEP_TSLB));
                            // For the TSLB push, statuses 1, 3 and 7 refresh only the orders,
                            // status 5 refreshes only the holdings, and any other value refreshes
                            // nothing.
                            if (status == 1 || status == 3 || status == 7) {
                                updateWt = true;
                            } else if (status == 5) {
                                update = true;
                            }
                            break;
                        }
                        default:
                            break;
                    }

                    // 收到交易推送，刷新当前交易界面
                    if (updateWt) {
                        PbLog.d(TAG, "接收到交易推送 刷新行权委托");
                        // The order refresh goes through PbFrequencyControlUtils under task id 21
                        // with the value 400, tied to this fragment's lifecycle.
                        PbFrequencyControlUtils.getInstance().addSingleTaskInSpecificIntervalWithFragmentLifecycle(
                                new PbFrequencyControlUtils.MyTask(21, () -> updateXQCDList(), 400, true), PbQQTradeXingQuanFragment.this);
                    }
                    if (update) {
                        PbLog.d(TAG, "接收到交易推送 刷新行权持仓");
                        // The holdings refresh uses task id 20, so it is scheduled separately from
                        // the order refresh. It rebuilds the rows and then re-subscribes quotes.
                        PbFrequencyControlUtils.getInstance().addSingleTaskInSpecificIntervalWithFragmentLifecycle(
                                new PbFrequencyControlUtils.MyTask(20, () -> {
                                    updateXQList(true);
                                    subscribeHq();
                                }, 400, true), PbQQTradeXingQuanFragment.this);
                    }
                    break;
                default:
                    break;
            }
        }
    };

}
