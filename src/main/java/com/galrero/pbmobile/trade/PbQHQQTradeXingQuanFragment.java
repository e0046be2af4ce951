/*
 * Shows an options account's positions in three tabs: positions that can be exercised, positions
 * whose exercise can be abandoned, and cancellable exercise orders. It sends exercise, abandon and
 * cancel requests through the trade service. Position data is taken from the current PbTradeData
 * by updateHoldData and merged with step-option MSSL values. getHoldStock_XQ and getHoldStock_FQXQ
 * then filter it into pairs of parallel lists: PbOption rows for the adapters, and the matching
 * JSON holdings that click handlers read by position. messageHandler takes replies and pushes
 * while it is registered with PbJYDataManager between onResume and onPause. currentView decides
 * which list a refresh touches, and showProgress arms a timeout that reports a network error if no
 * reply sets responseReceived first.
 */
package com.galrero.pbmobile.trade;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbHQService;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.stockdetail.util.PbContractDetailUtil;
import com.galrero.pbmobile.trade.adapter.PbQHQQTradeXQCDListViewAdapter;
import com.galrero.pbmobile.trade.adapter.PbQHQQTradeXQListViewAdapter;
import com.galrero.pbmobile.trade.adapter.PbTradeFQXQListViewAdapter;
import com.galrero.pbmobile.utils.PbLocalHandleMsg;
import com.galrero.platform.PbPlatMainController;
import com.galrero.tradeModule.PbTradeRequestService;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbOption;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbJYDefine;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uidefine.PbUIMsgDef;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;
import com.galrero.uimanager.data.tools.PbSTEPDefine;

/**
 * Fragment for the trade page PBPAGE_ID_TRADE_FUTOPTN_XQ. It listens to its own RadioGroup to
 * switch between the three lists kept in the same layout.
 */
@Instrumented
public class PbQHQQTradeXingQuanFragment extends PbBaseFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Values of currentView. onCheckedChanged maps the three radio buttons to them, and switchView
     * shows the header and list that belong to each one.
     */
    public static final int VIEW_XQ = 0;
    public static final int VIEW_FQXQ = 1;
    public static final int VIEW_XQCD = 2;

    /**
     * Sent as STEP_FJYSQLB by requestXQorFQ: TYPE_EXEC for exercising, TYPE_FQ for abandoning.
     * confirmCancelAutoExec also sends TYPE_EXEC, with a quantity of "0".
     */
    public static final String TYPE_EXEC = "1";
    public static final String TYPE_FQ = "2";

    /**
     * Starts at VIEW_XQ to match the initial layout: initXQListView leaves the VIEW_XQ list and
     * the shared header visible, and the other two lists start GONE.
     */
    private int currentView = VIEW_XQ;

    /**
     * Both are set to mPagerId in initData. They are passed on every WTRequest, on the quote
     * subscription and on the timeout's dispatchNetMsg, so replies come back tagged with this
     * page's IDs.
     */
    private int mModuleID;
    private int mRequestNo;

    private View rootView;
    private PbAlertDialog exerciseDialog;
    private PbAlertDialog abandonDialog;
    private Dialog loadingDialog;
    private PbAlertDialog warningDialog;
    private PbTradeRequestService tradeService;
    private PbHQService hqService;
    private ListView xqListView;
    private ListView fqxqListView;
    private ListView xqwtListView;
    private RadioGroup tabGroup;
    private LinearLayout xqccHeader;   // 权利仓、期权列表头
    private LinearLayout fqxqHeader;
    private LinearLayout xqwtHeader;
    /**
     * Holds the showProgress timeout timer. showProgress cancels the previous one before
     * scheduling a new one, so at most one timeout is pending from this field.
     */
    private Timer responseTimer = null;
    /**
     * 行权的期权列表
     */
    private ArrayList<PbOption> xqOptionList;
    /**
     * 放弃行权的期权列表
     */
    private ArrayList<PbOption> fqxqOptionList;
    /**
     * 行权持仓
     */
    private ArrayList<JSONObject> xqHoldJsonList;
    /**
     * 放弃行权持仓
     */
    private ArrayList<JSONObject> fqxqJsonList;
    /**
     * 行权委托列表
     */
    private JSONArray xqwtArray;
    private PbQHQQTradeXQListViewAdapter xqAdapter;
    private PbTradeFQXQListViewAdapter fqxqAdapter;
    private PbQHQQTradeXQCDListViewAdapter xqcdAdapter;   // 行权撤单
    /**
     * Cleared by showProgress and set by messageHandler when a Func_XQ or Func_XQCD reply arrives.
     * The delayed timeout task reads it to decide whether to report a network error.
     */
    private boolean responseReceived;
    /**
     * Set together by the row click handlers of both lists. requestKXQSL, requestXQorFQ,
     * confirmToXQ, confirmToFQXQ and calcXQJZ all read them, so they must be assigned before any
     * of these runs.
     */
    private PbStockRecord selectedRecord;
    private JSONObject selectedHold;
    /**
     * Holds the copy returned by PbTradeData.deepCopy. holdDataArray is then pointed at its "data"
     * array, so the MSSL and STEP_ZXJ values written into those objects stay inside this copy.
     */
    private JSONObject holdStockResult;           // 持仓查询结果
    private JSONArray holdDataArray;

    /**
     * Single entry point for trade replies, pushes and adapter button messages. It filters out
     * messages for other accounts first, then branches on msg.what and the function number in the
     * Bundle.
     */
    private PbHandler messageHandler = new PbHandler() {
        @Override
        public void handleMessage(Message msg) {

            // A message rejected by the base class's preHandleMessage is dropped before any Bundle
            // field is read.
            if (!preHandleMessage(msg)) {
                return;
            }
            Bundle bundle = msg.getData();
            int nModuleID = bundle.getInt("moduleId");
            int nReservID = bundle.getInt("reservId");
            int nRequestNO = bundle.getInt("requestNO");
            int nFunctionNO = bundle.getInt("functionNO");
            JSONObject customParams = (JSONObject) bundle.getSerializable("jData");

            // With no current trade account nothing below can be compared or refreshed, so the
            // message is dropped.
            PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
            if (tradeData == null) {
                return;
            }
            // For module ID 90002, reservId carries the account cid. A reply for an account other
            // than the current one is ignored, so switching accounts cannot repaint these lists
            // with another account's data.
            if (nModuleID == 90002) {
                int cid = nReservID;
                int curCid = tradeData.cid;
                if (cid != curCid) {
                    return;
                }
            }
            switch (msg.what) {
                case PbUIMsgDef.MSG_UI_DATA_ALL_RETURN:
                    if (customParams == null) {
                        return;
                    }
                    // STEP_CODE is parsed as an int. A negative value marks a failed request, and
                    // the branches below show or ignore the STEP_MSG text accordingly.
                    int result = PbSTD.StringToInt(customParams.getAsString(PbSTEPDefine.STEP_CODE));
                    // Position query reply. On failure the server message is shown in a dialog
                    // whose button only closes it. On success the lists are rebuilt from the fresh
                    // PbTradeData copy.
                    if (nFunctionNO == PbJYDefine.Func_HOLDSTOCK) {
                        if (result < 0){
                            String title = (String) customParams.get(PbSTEPDefine.STEP_MSG);
                            new PbAlertDialog(mActivity).builder().setTitle("提示").setMsg(title)
                                    .setCancelable(false).setCanceledOnTouchOutside(false)
                                    .setPositiveButton("确认", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            MethodInfo.onClickEventEnter(v, PbQHQQTradeXingQuanFragment.class);
                                            MethodInfo.onClickEventEnd();
                                        }
                                    }).show();
                        }else {

                            updateAllHoldList(true);


                        }
                        return;
                    }
                    // Reply to the quantity query sent when a row is clicked. A failure is ignored
                    // here, so the dialog keeps the count taken from the row.
                    if (nFunctionNO == PbJYDefine.Func_KXQSL) {
                        if (result < 0) {
                            return;
                        }
                        onKXQSLReceived();
                        return;
                    }
                    // Exercise or abandon reply. responseReceived is set before the progress
                    // dialog is closed, so a timeout task that is already pending will not report
                    // a network error for this request.
                    if (nFunctionNO == PbJYDefine.Func_XQ) {
                        responseReceived = true;
                        dissmissProgress();
                        if (result < 0) {
                            String title = (String) customParams.get(PbSTEPDefine.STEP_MSG);
                            new PbAlertDialog(mActivity).builder().setTitle("提示").setMsg(title)
                                    .setCancelable(false).setCanceledOnTouchOutside(false)
                                    .setPositiveButton("确认", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            MethodInfo.onClickEventEnter(v, PbQHQQTradeXingQuanFragment.class);
                                            MethodInfo.onClickEventEnd();
                                        }
                                    }).show();
                            return;
                        }
                        // After a successful exercise, waits 1000 ms and calls requestHoldStock on
                        // the timer thread. It then posts updateAllHoldList(true) to
                        // messageHandler, so the adapters and views are touched on the handler's
                        // thread and not the timer's.
                        final Timer time = new Timer();
                        TimerTask task = new TimerTask() {
                            public void run() {
                                cancel();
                                requestHoldStock();
                                messageHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        updateAllHoldList(true);
                                    }
                                });
                            }
                        };
                        time.schedule(task, 1000); // 1秒后
                        return;
                    }
                    // Order query reply. updateXQCDList only rebuilds when the order tab is
                    // showing, so a reply that arrives on another tab is picked up later by
                    // switchView or onResume.
                    if (nFunctionNO == PbJYDefine.Func_FJYWTCX) {
                        if (result < 0) {
                            String title = (String) customParams.get(PbSTEPDefine.STEP_MSG);
                            new PbAlertDialog(mActivity).builder().setTitle("提示").setMsg(title)
                                    .setCancelable(false).setCanceledOnTouchOutside(false)
                                    .setPositiveButton("确认", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            MethodInfo.onClickEventEnter(v, PbQHQQTradeXingQuanFragment.class);
                                            MethodInfo.onClickEventEnd();
                                        }
                                    }).show();
                            return;
                        }
                        updateXQCDList();
                        return;
                    }
                    // Cancel-order reply. It follows the same pattern as the exercise reply: mark
                    // the response as received, close the progress dialog, show the error on
                    // failure, or re-query after 1000 ms on success.
                    if (nFunctionNO == PbJYDefine.Func_XQCD) {
                        responseReceived = true;
                        dissmissProgress();

                        if (result < 0) {
                            String title = (String) customParams.get(PbSTEPDefine.STEP_MSG);
                            new PbAlertDialog(mActivity).builder().setTitle("提示").setMsg(title)
                                    .setCancelable(false).setCanceledOnTouchOutside(false)
                                    .setPositiveButton("确认", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            MethodInfo.onClickEventEnter(v, PbQHQQTradeXingQuanFragment.class);
                                            MethodInfo.onClickEventEnd();
                                        }
                                    }).show();
                            return;
                        }
                        final Timer time2 = new Timer();
                        TimerTask task2 = new TimerTask() {
                            public void run() {
                                cancel();
                                requestXQWT();
                                messageHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        updateXQCDList();
                                    }
                                });
                            }
                        };
                        time2.schedule(task2, 1000); // 1秒后
                    }

                    break;
                case PbUIMsgDef.MSG_UI_DATA_PUSH:
                    // For module 90000, function number 17 triggers a full rebuild of the visible
                    // position list. Any other function number on that module only refreshes
                    // prices and P/L through refreshXQListView or refreshFQXQListView.
                    if (nModuleID == 90000) {
                        boolean bUpdateHold = nFunctionNO == 17;
                        if (currentView == VIEW_XQ || currentView == VIEW_FQXQ) {
                            if (bUpdateHold) {
                                updateAllHoldList(true);
                            } else {
                                updateAllHoldList(false);
                            }
                        }
                    } else if (nFunctionNO == PbJYDefine.Func_Push_JYGX) {
                        // Trade push: STEP_TSLB 1, 3 or 7 refreshes whichever tab is showing. 5
                        // refreshes only the two position tabs. Any other value changes nothing.
                        int uiWTStatus = PbSTD.StringToInt(customParams.getAsString(PbSTEPDefine.STEP_TSLB));
                        if (uiWTStatus == 1 || uiWTStatus == 3 || uiWTStatus == 7) {
                            if (currentView == VIEW_XQ || currentView == VIEW_FQXQ) {
                                updateAllHoldList(true);
                            } else if (currentView == VIEW_XQCD) {
                                updateXQCDList();
                            }
                        } else if (uiWTStatus == 5
                                && (currentView == VIEW_XQ || currentView == VIEW_FQXQ)) {
                            updateAllHoldList(true);
                        }
                    } else if (nFunctionNO == 56014 || nFunctionNO == 56019 || nFunctionNO == PbJYDefine.Func_Push_XQWTHB
                            || nFunctionNO == PbJYDefine.Func_Push_WTHB || nFunctionNO == PbJYDefine.Func_Push_CJHB) {
                        if (currentView == VIEW_XQ || currentView == VIEW_FQXQ) {
                            updateAllHoldList(true);
                        } else if (currentView == VIEW_XQCD) {
                            updateXQCDList();
                        }
                    }
                    break;
                // Sent by the order adapter's cancel button, which was given messageHandler. arg1
                // is the row index into xqwtArray.
                case PbLocalHandleMsg.MSG_ADAPTER_KC_CD_BUTTON_CLICK:
                    int type = msg.arg1;
                    confirmCancelOrder(type);
                    break;
                default:
                    break;
            }
        }
    };


    @Override
    public View initView() {
        // Inflated with a null parent because initView returns the view for the base class to
        // attach.
        rootView = LayoutInflater.from(mActivity).inflate(
                R.layout.pb_jy_qhqq_xingquan_frag, null);

        // The page ID is set before the handler so that initData can later copy mPagerId into
        // mModuleID and mRequestNo.
        mPagerId = PbUIPageDef.PBPAGE_ID_TRADE_FUTOPTN_XQ;
        mBaseHandler = messageHandler;

        // 初始化对话框
        exerciseDialog = new PbAlertDialog(mActivity).builder();
        abandonDialog = new PbAlertDialog(mActivity).builder();
        warningDialog = new PbAlertDialog(mActivity).builder();

        // The lists are created only when missing, so a second initView on the same instance keeps
        // earlier data. They must exist before initTabViews, because the adapters are constructed
        // with these list objects.
        if (xqOptionList == null) {
            xqOptionList = new ArrayList<PbOption>();
        }
        if (fqxqOptionList == null) {
            fqxqOptionList = new ArrayList<PbOption>();
        }
        if (xqHoldJsonList == null) {
            xqHoldJsonList = new ArrayList<JSONObject>();
        }
        if (fqxqJsonList == null) {
            fqxqJsonList = new ArrayList<JSONObject>();
        }
        if (holdDataArray == null) {
            holdDataArray = new JSONArray();
        }
        initTabViews();

        applyThemeColors();
        initNetWorkStateLayout();
        return rootView;
    }


    /**
     * Fills the base class's connection-state fields from this layout. Their use is left to the
     * base class.
     */
    protected void initNetWorkStateLayout() {
        mConnectStateLayout = (RelativeLayout) rootView
                .findViewById(R.id.rl_hq_connect_state);
        mConnectStateText = (TextView) rootView
                .findViewById(R.id.tv_hq_connect_state);
    }


    /**
     * Initial theme: the first tab text uses c_1_1 and the others c_1_6. This matches
     * updateTabStyle(0), because currentView starts at VIEW_XQ.
     */
    private void applyThemeColors(){
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.rg_xq,"c_4_1");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.rb_xqcc,"c_1_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.rb_fqxq,"c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.rb_xqwt,"c_1_6");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.line_qhqq_xq_tab,"c_3_2");


        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.llayout_xqcc_header,"c_4_4");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_qhqq_xq_name,"c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_qhqq_xq_cc,"c_1_10");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_qhqq_xq_ky,"c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_qhqq_xq_average,"c_1_10");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_qhqq_xq_nowprice,"c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_qhqq_xq_value,"c_1_7");



        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.llayout_xqwt_header,"c_4_4");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_qhqq_xqwt_name,"c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_qhqq_xqwt_type,"c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_qhqq_xqwt_number,"c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_qhqq_xqwt_time,"c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_qhqq_xqwt_state,"c_1_7");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.line_qhqq_xq_title,"c_4_12");

    }

    @Override
    public void initData() {
        // Replies and subscriptions are tagged with the page ID, so messageHandler's messages can
        // be matched to this page.
        mModuleID = mPagerId;
        mRequestNo = mPagerId;

        PbModuleObject tradeModule = new PbModuleObject();
        PbPlatMainController.getInstance().queryModule("PbModuleTrade",
                0, tradeModule);
        // The module object is looked up by name and cast directly. A missing module leaves
        // tradeService holding whatever mModuleObj contains.
        tradeService = (PbTradeRequestService) tradeModule.mModuleObj;

        PbModuleObject hqModule = new PbModuleObject();
        PbPlatMainController.getInstance().queryModule("PbModuleHQ", 0,
                hqModule);
        hqService = (PbHQService) hqModule.mModuleObj;

        requestXqwtAndHoldings();
    }

    private void requestXqwtAndHoldings() {
        requestXQWT();

        requestHoldStock();
    }

    private void onKXQSLReceived(){
    }



    /**
     * 初始化TAB页view
     */
    private void initTabViews() {
        // This fragment is the tab listener, so checking a radio button goes through
        // onCheckedChanged to switchView.
        tabGroup = (RadioGroup) rootView.findViewById(R.id.rg_xq);
        tabGroup.setOnCheckedChangeListener(this);

        initXQListView();
        initFQXQListView();
        initXQWTListView();
    }

    /**
     * 行权列表
     */
    private void initXQListView() {
        // This header is shared by the VIEW_XQ and VIEW_FQXQ lists. switchView shows it for both
        // tabs and hides it only for VIEW_XQCD.
        xqccHeader = (LinearLayout) rootView.findViewById(R.id.llayout_xqcc_header);
        xqccHeader.setVisibility(View.VISIBLE);
        // The list and adapter are created once. Later initView calls reuse them, and the adapter
        // keeps the xqOptionList that existed at that moment until setDatas replaces it.
        if (xqListView == null) {
            xqListView = (ListView) rootView.findViewById(R.id.lv_xqcc);
            xqAdapter = new PbQHQQTradeXQListViewAdapter(mActivity, xqOptionList);
            xqAdapter.setOnXingQuanButtonClickListener(new PbQHQQTradeXQListViewAdapter.onXingQuannButtonClickListener() {
                @Override
                public void onClickXingQuan(int position) {
                    // position indexes xqHoldJsonList, which getHoldStock_XQ fills in step with
                    // xqOptionList. The same index therefore names the JSON holding here and the
                    // PbOption row in confirmToXQ.
                    if (xqHoldJsonList != null && position < xqHoldJsonList.size()) {
                        JSONObject object = xqHoldJsonList.get(position);
                        String code = object.getAsString(PbSTEPDefine.STEP_HYDM);
                        String tradeMarket = object.getAsString(PbSTEPDefine.STEP_SCDM);

                        StringBuffer contractId = new StringBuffer();
                        StringBuffer contractName = new StringBuffer();
                        // Fills contractId and contractName from the trade market and code, and
                        // returns the quote market ID. The quote lookup below uses that ID.
                        int hqMarketId = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(tradeMarket, code, contractId, contractName);

                        PbStockRecord stockRecord = new PbStockRecord();
                        // The boolean result is ignored, so selectedRecord may be a blank
                        // PbStockRecord. calcXQJZ then returns 0 when OptionRecord is null.
                        PbHQDataManager.getInstance().getHQData_QHQQ().getData(stockRecord, (short)hqMarketId, contractId.toString(), false);
                        selectedRecord = stockRecord;
                        selectedHold = object;
                        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
                        // The stored quantity is reset to an empty object before the new query, so
                        // no value left from a previously clicked contract remains.
                        tradeData.SetKXQSL(new JSONObject());
                        requestKXQSL();     // 可行权查询
                        // The dialog opens at once. It reads the count from the row (STEP_KYSL),
                        // not from the quantity query just sent.
                        confirmToXQ(position);
                    }
                }
            });


            xqListView.setAdapter(xqAdapter);
            xqListView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 放弃行权列表
     */
    private void initFQXQListView() {
        // Same click flow as the VIEW_XQ list, but over fqxqJsonList and fqxqOptionList, and
        // ending in confirmToFQXQ. The list starts hidden.
        if (fqxqListView == null) {
            fqxqListView = (ListView) rootView.findViewById(R.id.lv_fqxq);
            fqxqAdapter = new PbTradeFQXQListViewAdapter(mActivity, fqxqOptionList);
            fqxqAdapter.setOnFangQiXQClickListener(new PbTradeFQXQListViewAdapter.onFangQiXQClickListener() {
                @Override
                public void onClickFangQiXQ(int position) {
                    if (fqxqJsonList != null && position < fqxqJsonList.size()) {
                        JSONObject object = fqxqJsonList.get(position);
                        String code = object.getAsString(PbSTEPDefine.STEP_HYDM);
                        String tradeMarket = object.getAsString(PbSTEPDefine.STEP_SCDM);

                        StringBuffer contractId = new StringBuffer();
                        StringBuffer contractName = new StringBuffer();
                        int hqMarketId = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(tradeMarket, code, contractId, contractName);

                        PbStockRecord stockRecord = new PbStockRecord();
                        PbHQDataManager.getInstance().getHQData_QHQQ().getData(stockRecord, (short)hqMarketId, contractId.toString(), false);
                        selectedRecord = stockRecord;
                        selectedHold = object;
                        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
                        tradeData.SetKXQSL(new JSONObject());
                        requestKXQSL();     // 可行权查询
                        confirmToFQXQ(position);
                    }
                }
            });
            fqxqListView.setAdapter(fqxqAdapter);
            fqxqListView.setVisibility(View.GONE);
        }
    }

    /**
     * 行权撤单列表
     */
    private void initXQWTListView() {
        // The order header is hidden until switchView(VIEW_XQCD) shows it.
        xqwtHeader = (LinearLayout) rootView.findViewById(R.id.llayout_xqwt_header);
        xqwtHeader.setVisibility(View.GONE);
        if (xqwtListView == null) {
            xqwtListView = (ListView) rootView.findViewById(R.id.lv_xqwt);
            // The adapter receives messageHandler. Its cancel buttons come back as
            // MSG_ADAPTER_KC_CD_BUTTON_CLICK with the row index in arg1, which leads to
            // confirmCancelOrder.
            xqwtArray = new JSONArray();
            xqcdAdapter = new PbQHQQTradeXQCDListViewAdapter(mActivity, xqwtArray, messageHandler);
            xqwtListView.setAdapter(xqcdAdapter);
            xqwtListView.setVisibility(View.GONE);
        }
    }

    /**
     * 撤单确认
     */
    private void confirmCancelOrder(int position) {
        // The index is checked against xqwtArray. A cancel dialog opens only when
        // isCDStatusEnabled accepts the order's STEP_WTZT status.
        if (xqwtArray != null && position < xqwtArray.size()) {
            final JSONObject jObj = (JSONObject) xqwtArray.get(position);
            if (PbDataTools.isCDStatusEnabled(jObj.getAsString(PbSTEPDefine.STEP_WTZT))) {
                // The shared warning dialog is dismissed and cleared before reuse, so buttons and
                // text from an earlier warning do not carry over.
                if (warningDialog != null) {
                    warningDialog.dismiss();
                } else {
                    warningDialog = new PbAlertDialog(mActivity).builder();
                }
                warningDialog.clear();
                warningDialog.setMsg("是否确定要进行撤单？").setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MethodInfo.onClickEventEnter(v, PbQHQQTradeXingQuanFragment.class);
                                // Confirming sends the cancel request for the same JSON order
                                // object captured when the dialog was built.
                                requestXQCD(jObj);
                                MethodInfo.onClickEventEnd();
                            }
                        })
                        .setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MethodInfo.onClickEventEnter(v, PbQHQQTradeXingQuanFragment.class);
                                MethodInfo.onClickEventEnd();
                            }
                        })
                        .show();
            }
        }
    }


    public void requestHoldStock() {

    }

    public void requestXQWT() {

    }

    /**
     * 可行权数量查询
     */
    public void requestKXQSL() {

        // Quantity query for selectedHold. It is sent only while the account is logged in. The
        // shareholder account is looked up from the market and the holding's STEP_TBBZ, and the
        // seat number from the market.
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();

        if (tradeData != null && tradeData.mTradeLoginFlag && selectedHold != null) {
            String contractId = selectedHold.getAsString(PbSTEPDefine.STEP_HYDM);
            String mTradeMarket = selectedHold.getAsString(PbSTEPDefine.STEP_SCDM);
            String gdzh = tradeData.GetGDZHFromMarket(mTradeMarket, selectedHold.getAsString(PbSTEPDefine.STEP_TBBZ));
            String xwh = tradeData.GetXWHFromMarket(mTradeMarket);

            JSONObject sendObj = new JSONObject();
            sendObj.put(PbSTEPDefine.STEP_HYDM, contractId);
            sendObj.put(PbSTEPDefine.STEP_SCDM, mTradeMarket);
            sendObj.put(PbSTEPDefine.STEP_GDH, gdzh);
            sendObj.put(PbSTEPDefine.STEP_XWH, xwh);
            // The reply returns to messageHandler as Func_KXQSL, tagged with this page's module
            // and request numbers and the account cid.
            tradeService.WTRequest(mModuleID, mRequestNo, tradeData.cid, PbJYDefine.Func_KXQSL, sendObj.toJSONString());
        }

    }

    /**
     * 行权、放弃行权
     * nType 1 行权 2 放弃行权
     */
    public void requestXQorFQ(String nWeiTuoSL, String nType, boolean bAutoSelfMatch) {

        // Sends an exercise (nType "1") or abandon (nType "2") for selectedHold with the given
        // quantity string. It does nothing unless the account is logged in and a row has been
        // clicked.
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();

        if (tradeData != null && tradeData.mTradeLoginFlag && selectedHold != null) {
            String contractId = selectedHold.getAsString(PbSTEPDefine.STEP_HYDM);

            String mTradeMarket = selectedHold.getAsString(PbSTEPDefine.STEP_SCDM);
            String gdzh = tradeData.GetGDZHFromMarket(mTradeMarket, selectedHold.getAsString(PbSTEPDefine.STEP_TBBZ));
            String xwh = tradeData.GetXWHFromMarket(mTradeMarket);

            JSONObject sendObj = new JSONObject();
            sendObj.put(PbSTEPDefine.STEP_SCDM, mTradeMarket);
            sendObj.put(PbSTEPDefine.STEP_HYDM, contractId);
            sendObj.put(PbSTEPDefine.STEP_XQSL, nWeiTuoSL);
            sendObj.put(PbSTEPDefine.STEP_GDH, gdzh);
            sendObj.put(PbSTEPDefine.STEP_XWH, xwh);
            sendObj.put(PbSTEPDefine.STEP_FJYSQLB, nType);
            // STEP_TBBZ in the request is fixed to "1", while the shareholder lookup above used
            // the holding's own STEP_TBBZ.
            sendObj.put(PbSTEPDefine.STEP_TBBZ, "1");

            // The "633" field is added only when the self-hedge checkbox in the exercise dialog
            // was ticked. Abandon and cancel-auto-exercise always pass false.
            if (bAutoSelfMatch) {
                sendObj.put("633", "1");
            }

            // posType defaults to '2'. On markets that support PingJin it becomes the first
            // character of the holding's STEP_CCRQ. Example: CCRQ "1" gives STEP_KPBZ "2", while
            // CCRQ "2" or an unsupported market gives STEP_KPBZ "1".
            char posType = '2';
            if (PbTradeData.IsTradeMarketSupportPingJin(mTradeMarket)) {
                String szPingJin = selectedHold.getAsString(PbSTEPDefine.STEP_CCRQ);
                if (szPingJin != null) {
                    posType = szPingJin.charAt(0);
                }

            }
            if (posType == '1') {
                sendObj.put(PbSTEPDefine.STEP_KPBZ, String.valueOf('2'));
            } else {
                sendObj.put(PbSTEPDefine.STEP_KPBZ, String.valueOf('1'));
            }

            tradeService.WTRequest(mModuleID, mRequestNo, tradeData.cid, PbJYDefine.Func_XQ, sendObj.toJSONString());

            // The progress dialog and its timeout start after sending. The Func_XQ reply branch
            // sets responseReceived and closes the dialog.
            showProgress();
        }

    }


    /**
     * 行权撤单
     */
    public void requestXQCD(JSONObject jObj) {
        // The order number STEP_WTBH is read into contractId and sent back as STEP_WTBH. STEP_KZZD
        // is added only when the order has one.
        String tradeMarketId = jObj.getAsString(PbSTEPDefine.STEP_SCDM);
        String contractId = jObj.getAsString(PbSTEPDefine.STEP_WTBH);
        String g_szOrderRef = jObj.getAsString(PbSTEPDefine.STEP_XDXW);
        String g_szOrderSysID = jObj.getAsString(PbSTEPDefine.STEP_KZZD);

        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData != null) {
            String gdzh = tradeData.GetGDZHFromMarket(tradeMarketId, jObj.getAsString(PbSTEPDefine.STEP_TBBZ));
            String xwh = tradeData.GetXWHFromMarket(tradeMarketId);

            JSONObject sendObj = new JSONObject();
            sendObj.put(PbSTEPDefine.STEP_SCDM, tradeMarketId);
            sendObj.put(PbSTEPDefine.STEP_WTBH, contractId);
            sendObj.put(PbSTEPDefine.STEP_XDXW, g_szOrderRef);
            sendObj.put(PbSTEPDefine.STEP_GDH, gdzh);
            sendObj.put(PbSTEPDefine.STEP_XWH, xwh);
            if (g_szOrderSysID != null) {
                sendObj.put(PbSTEPDefine.STEP_KZZD, g_szOrderSysID);
            }
            // The reply comes back as Func_XQCD. On success, messageHandler re-queries orders
            // after 1000 ms and rebuilds the order list.
            tradeService.WTRequest(mModuleID, mRequestNo, tradeData.cid, PbJYDefine.Func_XQCD, sendObj.toJSONString());
            showProgress();
        }

    }

    /************************************ 返回结果处理 *********************************/

    /**
     * 更新行权列表数据
     */
    public void updateXQList(boolean isParseData) {
        // true rebuilds the rows from holdDataArray. false keeps the rows and only refreshes
        // prices and P/L of rows whose quotes changed.
        if (isParseData) {
            getHoldStock_XQ();
            // setDatas is called on both paths, so the adapter holds the current xqOptionList
            // object even after the empty case replaces it with a new list.
            if (xqOptionList != null && !xqOptionList.isEmpty()) {
                xqAdapter.setDatas(xqOptionList);
            } else {
                xqOptionList = new ArrayList<PbOption>();
                xqAdapter.setDatas(xqOptionList);
            }

            xqAdapter.notifyDataSetChanged();
        } else {
            refreshXQListView();
        }

    }

    /**
     * 更新放弃行权列表数据
     */
    public void updateFQXQList(boolean isParseData) {
        if (isParseData) {
            getHoldStock_FQXQ();
            if (fqxqOptionList != null && !fqxqOptionList.isEmpty()) {
                fqxqAdapter.setDatas(fqxqOptionList);
            } else {
                fqxqOptionList = new ArrayList<PbOption>();
                fqxqAdapter.setDatas(fqxqOptionList);
            }
            fqxqAdapter.notifyDataSetChanged();
        } else {
            refreshFQXQListView();
        }

    }

    /**
     * 更新权利仓持仓数据（含行权列表数据、放弃行权列表数据）
     */
    public void updateAllHoldList(boolean isParseData) {
        // updateHoldData runs only on a full parse. The tab-specific update then touches only the
        // visible position list. On VIEW_XQCD this leaves the new hold data stored but no list
        // redrawn.
        if (isParseData) {
            updateHoldData();
        }
        if (currentView == VIEW_XQ) {
            updateXQList(isParseData);
        } else if (currentView == VIEW_FQXQ) {
            updateFQXQList(isParseData);
        }
    }


    /**
     * 更新行权撤单列表数据
     */
    public void updateXQCDList() {
        // Does nothing unless the order tab is showing. switchView(VIEW_XQCD), onResume and
        // onHiddenChanged call it again once the tab is visible.
        if (currentView == VIEW_XQCD) {
            getXQWT();
            if (xqwtArray != null && !xqwtArray.isEmpty()) {
                xqcdAdapter.setDatas(xqwtArray);
            } else {
                xqwtArray = new JSONArray();
                xqcdAdapter.setDatas(xqwtArray);
            }
            xqcdAdapter.notifyDataSetChanged();

        }
    }

    /**
     * 处理当前画面所需持仓数据
     */
    public void detailHoldListJustMSSL() {
        // Copies STEP_MSSL from the account's step-option dealt list onto matching holdings,
        // matching contract and market without regard to case. Example: a holding (AB, X) with a
        // dealt entry (ab, x, MSSL "10") gets STEP_MSSL "10".
        if (holdStockResult == null) {
            return;
        }
        JSONArray dataArray = (JSONArray) holdStockResult.get("data");
        if (dataArray == null) {
            return;
        }
        // The current trade data is not null-checked here. updateHoldData, its caller in this
        // class, returns early when it is null.
        JSONArray datas = (JSONArray) PbJYDataManager.getInstance().getCurrentTradeData().GetStepOptionDealedList().get("data");
        if (datas == null) {
            return;
        }

        // The dealt entries are copied into a local array before the loop, and only size and entry
        // reads are made on it.
        JSONArray holdDatas = new JSONArray();
        if (datas.size() > 0) {
            holdDatas.addAll(datas);
        }

        int size = holdDatas.size();

        int msslValue = 0;
        for (int i = 0; i < dataArray.size(); i++) {
            JSONObject valueObj = (JSONObject) dataArray.get(i);

            String valueContractID = valueObj.getAsString(PbSTEPDefine.STEP_HYDM);
            String valueTradeMarket = valueObj.getAsString(PbSTEPDefine.STEP_SCDM);
            msslValue = 0;

            // When there are no step-option deals, holdings are left as they are. Otherwise each
            // holding is overwritten; a holding with no match gets 0.
            if (size > 0) // 步进期权有持仓
            {
                for (int j = 0; j < size; j++) {
                    JSONObject jobj = (JSONObject) holdDatas.get(j);
                    String tradeMarket = jobj.getAsString(PbSTEPDefine.STEP_SCDM);
                    String contractId = jobj.getAsString(PbSTEPDefine.STEP_HYDM);

                    if (contractId.equalsIgnoreCase(valueContractID) && tradeMarket.equalsIgnoreCase(valueTradeMarket)) {
                        msslValue = PbSTD.StringToInt(jobj.getAsString(PbSTEPDefine.STEP_MSSL));
                        break;
                    }
                }
                // The value is written as a decimal string into the object inside holdStockResult.
                // holdDataArray points at that same array, so getHoldStock_XQ and
                // getHoldStock_FQXQ read the merged MSSL.
                valueObj.put(PbSTEPDefine.STEP_MSSL, String.valueOf(msslValue));
            }
        }
    }


    /**
     * 持仓数据
     */
    public void updateHoldData() {
        // Order matters: copy the holdings, merge MSSL into them, point holdDataArray at the
        // result, then subscribe to quotes for those contracts.
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null) {
            return;
        }
        holdStockResult = PbTradeData.deepCopy(tradeData.GetHoldStock());

        detailHoldListJustMSSL();

        if (holdDataArray == null) {
            holdDataArray = new JSONArray();
        }
        // This replaces the array created above with the copy's "data" entry, which may be null.
        // The row builders and subscribeHoldQuotes then treat a null array as zero holdings.
        holdDataArray = (JSONArray) holdStockResult.get("data");

        subscribeHoldQuotes();
    }

    /**
     * 获取行权列表数据
     */
    public int getHoldStock_XQ() {
        // Both lists are cleared and later appended together, so index i in xqOptionList and
        // xqHoldJsonList always refers to the same holding.
        xqOptionList.clear();
        xqHoldJsonList.clear();

        int size = 0;

        if (holdDataArray != null) {
            size = holdDataArray.size();
        }

        int count = 0;
        for (int i = 0; i < size; i++) {
            PbOption option = new PbOption();
            JSONObject jobj = (JSONObject) holdDataArray.get(i);

            // STEP_BDBZ equal to 1 marks the holding with the bei icon and sets isBD. isBD also
            // selects the beidui position icon and blanks the margin. Any other value uses the bao
            // icon.
            boolean isBD = (PbSTD.StringToValue(jobj.getAsString(PbSTEPDefine.STEP_BDBZ)) == 1);
            if (isBD) {
                option.setImage_three(PbContractDetailUtil.getBeiIconResId());
            }else{
                option.setImage_three(PbContractDetailUtil.getBaoIconResId());
            }
            option.setBDBZ(isBD);

            // STEP_MMLB equal to 0 sets isMM. Only rows with isMM and a positive quantity are
            // added at the end, and isMM also picks the quanli icons and the "剩余0天" text.
            boolean isMM = (PbSTD.StringToValue(jobj.getAsString(PbSTEPDefine.STEP_MMLB)) == 0);

            // 平今标志：1 平今，2 平昨，其他为默认
            int posType = 2;
            // Markets without PingJin support force posType 0, which selects the default icon. On
            // supporting markets a missing STEP_CCRQ keeps 2. Example: CCRQ "1" selects the _jin
            // icon, and "2" selects the _zuo icon.
            if (PbTradeData.IsTradeMarketSupportPingJin(jobj.getAsString(PbSTEPDefine.STEP_SCDM))) {
                String szPingJin = jobj.getAsString(PbSTEPDefine.STEP_CCRQ);
                if (szPingJin != null) {
                    posType = PbSTD.StringToInt(szPingJin);
                }

            } else {
                posType = 0;
            }

            if (isBD) {
                option.setImage_one(R.drawable.pb_position_beidui);
            } else {
                int id = 0;
                if (isMM) {
                    // 权利仓
                    switch (posType) {
                        case 1:
                            id = R.drawable.pb_position_quanli_jin_new;
                            break;
                        case 2:
                            id = R.drawable.pb_position_quanli_zuo_new;
                            break;
                        default:
                            id = R.drawable.pb_position_quanli_new;
                            break;
                    }
                } else {
                    // 义务仓
                    switch (posType) {
                        case 1:
                            id = R.drawable.pb_position_yiwu_jin;
                            break;
                        case 2:
                            id = R.drawable.pb_position_yiwu_zuo;
                            break;
                        default:
                            id = R.drawable.pb_position_yiwu;
                            break;
                    }
                }

                option.setImage_one(id);
            }
            option.setMMBZ(isMM);

            // STEP_DQSL is shown as a truncated int. The float value kept in chiCang drives the
            // quantity > 0 filter and the P/L product below.
            String cc = jobj.getAsString(PbSTEPDefine.STEP_DQSL);
            option.setMchicang(PbSTD.IntToString((int) PbSTD.StringToValue(cc)));

            // 暂存持仓数量
            float chiCang = PbSTD.StringToValue(cc);

            PbStockRecord stockRecord = new PbStockRecord();

            String code = jobj.getAsString(PbSTEPDefine.STEP_HYDM);
            String tradeMarket = jobj.getAsString(PbSTEPDefine.STEP_SCDM);

            StringBuffer contractId = new StringBuffer();
            StringBuffer contractName = new StringBuffer();
            int market = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(tradeMarket, code, contractId, contractName);
            // Name fallback order: the name from the market/code lookup, then STEP_HYDMMC, then
            // the trade code STEP_HYDM, so a row never shows an empty name while the code is
            // present.
            String holdName = contractName.toString();
            if (holdName == null || holdName.isEmpty()) {
                holdName = "";
            }
            if (holdName == null || holdName.isEmpty()) {
                holdName = jobj.getAsString(PbSTEPDefine.STEP_HYDMMC);
            }
            if (holdName == null || holdName.isEmpty()) {
                holdName = jobj.getAsString(PbSTEPDefine.STEP_HYDM);
            }
            option.setMname(holdName);

            option.tradeMarket = tradeMarket;
            option.treadeCode = code;
            option.hqMarket = (short) market;
            option.hqCode = contractId.toString();   // 期权代码

            // Everything below runs only if the option's quote is cached and its underlying is
            // found. A holding that fails either lookup never reaches the filter, so it does not
            // appear in the list.
            if (PbHQDataManager.getInstance().getHQData_QHQQ().getData(stockRecord, option.hqMarket, option.hqCode, false)) {   // 查持仓的期权实时行情
                short precise = stockRecord.PriceDecimal;
                String realPrice = "";
                try {
                    float fpl = PbSTD.StringToValue(jobj.getAsString(PbSTEPDefine.STEP_MRJJ));  // 持仓均价
                    // The format string is built with one more decimal than the quote's
                    // PriceDecimal. Example: PriceDecimal 2 gives "%.3f", so an average price of
                    // 12.5 shows as "12.500". A formatting exception leaves the text empty.
                    String format1 = "%%.%df";
                    String format = String.format(format1, precise + 1);
                    realPrice = String.format(format, fpl);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                option.setAverateprice(realPrice);

                float closePrice = PbViewTools.getPriceByFieldNo(5, stockRecord);
                String sClosePrice = PbViewTools.getStringByFieldID(stockRecord, 5);
                // The latest price text is also written into the holding's STEP_ZXJ inside
                // holdDataArray, so the JSON row kept in xqHoldJsonList carries it too.
                jobj.put(PbSTEPDefine.STEP_ZXJ, sClosePrice);

                option.setMlatestprice(sClosePrice);

                // STEP_MSSL is the value merged in by detailHoldListJustMSSL. It is a factor in
                // the P/L here and is passed to calcXQJZ from the exercise dialog.
                int nMSSL = (int) PbSTD.StringToValue(jobj.getAsString(PbSTEPDefine.STEP_MSSL));

                option.setMSSL(nMSSL);

                PbStockRecord biaodi_stockRecord = new PbStockRecord();   // 标的合约
                if (stockRecord.OptionRecord != null) {
                    if (PbHQDataManager.getInstance().getHQData_QHQQ().searchBiaoDi(biaodi_stockRecord, stockRecord.OptionRecord.StockMarket, stockRecord.OptionRecord.StockCode)) {  // 查持仓的标的实时行情
                        option.targetHqMarket = biaodi_stockRecord.MarketID;
                        option.targetHqCode = biaodi_stockRecord.ContractID;

                        float fCurPrice = PbViewTools.getPriceByFieldNo(5, biaodi_stockRecord);
                        float fExePrice = stockRecord.OptionRecord.StrikePrice;
                        double fFudongYK = 0;
                        if (stockRecord.OptionRecord.OptionCP == 0) // 认购期权
                        {
                            fFudongYK = (fCurPrice - fExePrice);

                        } else if (stockRecord.OptionRecord.OptionCP == 1) // 认沽期权
                        {
                            fFudongYK = (fExePrice - fCurPrice);
                        }
                        // P/L = price difference × MSSL × DQSL, formatted with 2 decimals.
                        // Example: a call (OptionCP 0) with strike 3000, underlying 3100, MSSL 10
                        // and 2 lots gives "2000.00". OptionCP values other than 0 and 1 give
                        // "0.00".
                        option.setFudongyk(String.format("%.2f", fFudongYK * nMSSL * PbSTD.StringToValue(cc)));

                        option.setMtruegangganlv("");
                        option.setMgangganlv("");

                        option.setImage_two(PbContractDetailUtil.getQiIconResId());

                        String sDeliveryMonth = "";
                        if (stockRecord.OptionRecord != null) {
                            sDeliveryMonth = PbViewTools.getStringByFieldID(stockRecord, 308);
                        }
                        option.setmDueTime(sDeliveryMonth);

                        String cangcha = jobj.getAsString(PbSTEPDefine.STEP_KYSL);
                        option.setMcangcha(PbSTD.IntToString((int) PbSTD.StringToValue(cangcha)));

                        String baozhengjin = jobj.getAsString(PbSTEPDefine.STEP_BZJ);

                        int dayDiff = 0;
                        if (stockRecord.OptionRecord != null) {
                            // Days until StrikeDate. Above 0 shows "剩余N天". Exactly 0 shows "剩余0天"
                            // for isMM rows and the waiting text for others. A negative value
                            // shows nothing.
                            dayDiff = PbViewTools.getDaysDruationFromToday(stockRecord.OptionRecord.StrikeDate);
                        }
                        option.setDays(dayDiff);
                        if (dayDiff > 0) {
                            option.setMoldtime(String.format("剩余%d天", dayDiff));
                        } else if (dayDiff == 0) {
                            if (isMM) // 权利仓
                            {
                                option.setMoldtime("剩余0天");
                            } else  // 义务仓
                            {
                                option.setMoldtime("等待权利方行权");
                            }
                        } else {
                            option.setMoldtime("");
                        }

                        // Margin text is shown only for holdings without the BDBZ mark.
                        if (!isBD) // 不是备兑
                        {
                            option.setBaoZJ(baozhengjin);
                        } else {
                            option.setBaoZJ("");
                        }
                        // 只显示持仓数量大于0的权利仓
                        if (isMM && chiCang > 0) {
                            count++;
                            xqOptionList.add(option);
                            xqHoldJsonList.add(jobj);
                        }
                    }
                }
            }
        }
        // Equals the number of rows added to xqOptionList.
        return count;
    }

    /**
     * 获取放弃行权列表数据
     */
    public int getHoldStock_FQXQ() {
        // Builds the VIEW_FQXQ rows with the same steps, filter and formats as getHoldStock_XQ,
        // writing to fqxqOptionList and fqxqJsonList. A change to row content has to be made in
        // both methods to keep the tabs alike.
        fqxqOptionList.clear();
        fqxqJsonList.clear();

        int size = 0;
        if (holdDataArray != null) {
            size = holdDataArray.size();
        }
        int count = 0;
        for (int i = 0; i < size; i++) {
            PbOption option = new PbOption();
            JSONObject jobj = (JSONObject) holdDataArray.get(i);

            boolean isBD = (PbSTD.StringToValue(jobj.getAsString(PbSTEPDefine.STEP_BDBZ)) == 1);

            if (isBD) {
                option.setImage_three(PbContractDetailUtil.getBeiIconResId());
            }else{
                option.setImage_three(PbContractDetailUtil.getBaoIconResId());
            }
            option.setBDBZ(isBD);

            boolean isMM = (PbSTD.StringToValue(jobj.getAsString(PbSTEPDefine.STEP_MMLB)) == 0);

            // 平今标志：1 平今，2 平昨，其他为默认
            int posType = 2;
            if (PbTradeData.IsTradeMarketSupportPingJin(jobj.getAsString(PbSTEPDefine.STEP_SCDM))) {
                String szPingJin = jobj.getAsString(PbSTEPDefine.STEP_CCRQ);
                if (szPingJin != null) {
                    posType = PbSTD.StringToInt(szPingJin);
                }

            } else {
                posType = 0;
            }

            if (isBD) {
                option.setImage_one(R.drawable.pb_position_beidui);
            } else {
                int id = 0;
                if (isMM) {
                    // 权利仓
                    switch (posType) {
                        case 1:
                            id = R.drawable.pb_position_quanli_jin_new;
                            break;
                        case 2:
                            id = R.drawable.pb_position_quanli_zuo_new;
                            break;
                        default:
                            id = R.drawable.pb_position_quanli_new;
                            break;
                    }
                } else {
                    // 义务仓
                    switch (posType) {
                        case 1:
                            id = R.drawable.pb_position_yiwu_jin;
                            break;
                        case 2:
                            id = R.drawable.pb_position_yiwu_zuo;
                            break;
                        default:
                            id = R.drawable.pb_position_yiwu;
                            break;
                    }
                }

                option.setImage_one(id);
            }
            option.setMMBZ(isMM);

            String cc = jobj.getAsString(PbSTEPDefine.STEP_DQSL);
            option.setMchicang(PbSTD.IntToString((int) PbSTD.StringToValue(cc)));

            // 暂存持仓数量
            float chiCang = PbSTD.StringToValue(cc);

            PbStockRecord stockRecord = new PbStockRecord();

            String code = jobj.getAsString(PbSTEPDefine.STEP_HYDM);
            String tradeMarket = jobj.getAsString(PbSTEPDefine.STEP_SCDM);

            StringBuffer contractId = new StringBuffer();
            StringBuffer contractName = new StringBuffer();
            int market = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(tradeMarket, code, contractId, contractName);
            String holdName = contractName.toString();
            if (holdName == null || holdName.isEmpty()) {
                holdName = "";
            }
            if (holdName == null || holdName.isEmpty()) {
                holdName = jobj.getAsString(PbSTEPDefine.STEP_HYDMMC);
            }
            if (holdName == null || holdName.isEmpty()) {
                holdName = jobj.getAsString(PbSTEPDefine.STEP_HYDM);
            }
            option.setMname(holdName);

            option.tradeMarket = tradeMarket;
            option.treadeCode = code;
            option.hqMarket = (short) market;
            option.hqCode = contractId.toString();   // 期权代码

            // As in getHoldStock_XQ, a holding is listed only when both the option quote and its
            // underlying are found and it passes the isMM and quantity > 0 filter.
            if (PbHQDataManager.getInstance().getHQData_QHQQ().getData(stockRecord, option.hqMarket, option.hqCode, false)) {   // 查持仓的期权实时行情
                short precise = stockRecord.PriceDecimal;
                String realPrice = "";
                try {
                    float fpl = PbSTD.StringToValue(jobj.getAsString(PbSTEPDefine.STEP_MRJJ));  // 持仓均价
                    String format1 = "%%.%df";
                    String format = String.format(format1, precise + 1);
                    realPrice = String.format(format, fpl);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                option.setAverateprice(realPrice);

                float closePrice = PbViewTools.getPriceByFieldNo(5, stockRecord);
                String sClosePrice = PbViewTools.getStringByFieldID(stockRecord, 5);
                jobj.put(PbSTEPDefine.STEP_ZXJ, sClosePrice);

                option.setMlatestprice(sClosePrice);

                int nMSSL = (int) PbSTD.StringToValue(jobj.getAsString(PbSTEPDefine.STEP_MSSL));

                option.setMSSL(nMSSL);

                PbStockRecord biaodi_stockRecord = new PbStockRecord();   // 标的合约
                if (stockRecord.OptionRecord != null) {
                    if (PbHQDataManager.getInstance().getHQData_QHQQ().searchBiaoDi(biaodi_stockRecord, stockRecord.OptionRecord.StockMarket, stockRecord.OptionRecord.StockCode)) {  // 查持仓的标的实时行情
                        option.targetHqMarket = biaodi_stockRecord.MarketID;
                        option.targetHqCode = biaodi_stockRecord.ContractID;

                        float fCurPrice = PbViewTools.getPriceByFieldNo(5, biaodi_stockRecord);
                        float fExePrice = stockRecord.OptionRecord.StrikePrice;
                        double fFudongYK = 0;
                        if (stockRecord.OptionRecord.OptionCP == 0) // 认购期权
                        {
                            fFudongYK = (fCurPrice - fExePrice);

                        } else if (stockRecord.OptionRecord.OptionCP == 1) // 认沽期权
                        {
                            fFudongYK = (fExePrice - fCurPrice);
                        }
                        // Same P/L product as the VIEW_XQ rows: (underlying − strike) for calls or
                        // (strike − underlying) for puts, times STEP_MSSL, times STEP_DQSL.
                        option.setFudongyk(String.format("%.2f", fFudongYK * nMSSL * PbSTD.StringToValue(cc)));

                        option.setMtruegangganlv("");
                        option.setMgangganlv("");

                        option.setImage_two(PbContractDetailUtil.getQiIconResId());

                        String sDeliveryMonth = "";
                        if (stockRecord.OptionRecord != null) {
                            sDeliveryMonth = PbViewTools.getStringByFieldID(stockRecord, 308);
                        }
                        option.setmDueTime(sDeliveryMonth);

                        String cangcha = jobj.getAsString(PbSTEPDefine.STEP_KYSL);
                        option.setMcangcha(PbSTD.IntToString((int) PbSTD.StringToValue(cangcha)));

                        String baozhengjin = jobj.getAsString(PbSTEPDefine.STEP_BZJ);

                        int dayDiff = 0;
                        if (stockRecord.OptionRecord != null) {
                            dayDiff = PbViewTools.getDaysDruationFromToday(stockRecord.OptionRecord.StrikeDate);
                        }
                        option.setDays(dayDiff);
                        if (dayDiff > 0) {
                            option.setMoldtime(String.format("剩余%d天", dayDiff));
                        } else if (dayDiff == 0) {
                            if (isMM) // 权利仓
                            {
                                option.setMoldtime("剩余0天");
                            } else  // 义务仓
                            {
                                option.setMoldtime("等待权利方行权");
                            }
                        } else {
                            option.setMoldtime("");
                        }

                        if (!isBD) // 不是备兑
                        {
                            option.setBaoZJ(baozhengjin);
                        } else {
                            option.setBaoZJ("");
                        }
                        // 只显示持仓数量大于0的权利仓
                        if (isMM && chiCang > 0) {
                            count++;
                            fqxqOptionList.add(option);
                            fqxqJsonList.add(jobj);
                        }
                    }
                }
            }
        }
        return count;
    }

    /**
     * 刷新部分行情（时间-行情，不显示全部数据，只刷新数据）
     */
    public void refreshXQListView() {
        // Price-only refresh for the existing VIEW_XQ rows. For each row whose option or
        // underlying quote has its new-update flag set, it recomputes the latest price and P/L and
        // rebinds that row's view in place.
        ArrayList<PbStockRecord> stockRecordArrayList = new ArrayList<PbStockRecord>();
        if (xqOptionList == null || xqOptionList.isEmpty()) {
            return;
        }
        int size = xqOptionList.size();
        for (int i = 0; i < size; i++) {
            PbOption option = xqOptionList.get(i);
            if (option == null ) {
                continue;
            }

            PbStockRecord stockRecord = new PbStockRecord();
            PbStockRecord biaodi_stockRecord = new PbStockRecord();
            // Rows whose option quote lookup fails are left unchanged.
            if (PbHQDataManager.getInstance().getHQData_QHQQ().getData(stockRecord, option.hqMarket, option.hqCode, true)) {   // 查持仓的期权实时行情
                boolean bNew = stockRecord.HQRecord.isbNewUpdated();
                int count = stockRecordArrayList.size();
                boolean isContain = false;
                PbStockRecord containRecord = null;
                int j = 0;
                // stockRecordArrayList caches the underlying records fetched during this call.
                // Rows sharing an underlying reuse one record instead of fetching it again,
                // matched by market ID and case-insensitive code.
                for (j = 0; j < count; j++) {
                    PbStockRecord hqRecord = stockRecordArrayList.get(j);
                    if (hqRecord.MarketID == option.targetHqMarket && hqRecord.ContractID.equalsIgnoreCase(option.targetHqCode)) {
                        isContain = true;
                        containRecord = hqRecord;
                        break;
                    }
                }
                boolean bNewbiao = false;
                PbStockRecord curBiaodiRecord;
                if (isContain && containRecord != null) {
                    curBiaodiRecord = containRecord;
                    bNewbiao = curBiaodiRecord.HQRecord.isbNewUpdated();
                } else {
                    // An underlying that is not cached is fetched and added to the cache. If the
                    // fetch fails or has no HQRecord, the row is skipped without changes.
                    boolean bekSuccess = PbHQDataManager.getInstance().getHQData_QHQQ().getBiaoDiData(biaodi_stockRecord, option.targetHqMarket, option.targetHqCode, true);
                    if (bekSuccess && biaodi_stockRecord.HQRecord != null) {
                        bNewbiao = biaodi_stockRecord.HQRecord.isbNewUpdated();

                        stockRecordArrayList.add(biaodi_stockRecord);

                        curBiaodiRecord = biaodi_stockRecord;
                    } else {
                        continue;
                    }

                }
                // Rows whose option quote and underlying quote are both unchanged are not
                // recomputed or redrawn.
                if (!bNew && !bNewbiao) {
                    continue;
                }

                String strPrice = PbViewTools.getStringByFieldID(stockRecord, 5);
                option.setMlatestprice(strPrice);

                float fCurPrice = PbViewTools.getPriceByFieldNo(5, curBiaodiRecord);
                float fExePrice = stockRecord.OptionRecord.StrikePrice;   // 行权价
                // Here the factor is the option quote's Multiplier, and the quantity is parsed
                // back from the row's displayed Mchicang. The full rebuild in getHoldStock_XQ uses
                // the holding's STEP_MSSL and STEP_DQSL instead.
                int CoverageRatio = stockRecord.Multiplier;  // 合约乘数
                double fFudongYK = 0;
                if (stockRecord.OptionRecord.OptionCP == 0) // 认购期权
                {
                    fFudongYK = (fCurPrice - fExePrice);

                } else if (stockRecord.OptionRecord.OptionCP == 1) // 认沽期权
                {
                    fFudongYK = (fExePrice - fCurPrice);
                }
                option.setFudongyk(String.format("%.2f", fFudongYK * CoverageRatio * PbSTD.StringToValue(option.getMchicang().toString())));

                //局部刷新行权列表
                View convertView = xqListView.getChildAt(i
                        - xqListView.getFirstVisiblePosition());
                xqAdapter.getView(i, convertView, xqListView);
            }
        }
    }

    /**
     * 刷新部分行情（时间-行情，不显示全部数据，只刷新数据）
     */
    public void refreshFQXQListView() {
        // Same price-only refresh as refreshXQListView, applied to fqxqOptionList, using
        // Multiplier and the displayed quantity, and redrawing rows in fqxqListView.
        ArrayList<PbStockRecord> stockRecordArrayList = new ArrayList<PbStockRecord>();
        if (fqxqOptionList == null || fqxqOptionList.isEmpty()) {
            return;
        }
        int size = fqxqOptionList.size();
        for (int i = 0; i < size; i++) {
            PbOption option = fqxqOptionList.get(i);
            if (option == null ) {
                continue;
            }

            PbStockRecord stockRecord = new PbStockRecord();
            PbStockRecord biaodi_stockRecord = new PbStockRecord();
            if (PbHQDataManager.getInstance().getHQData_QHQQ().getData(stockRecord, option.hqMarket, option.hqCode, true)) {   // 查持仓的期权实时行情
                boolean bNew = stockRecord.HQRecord.isbNewUpdated();
                int count = stockRecordArrayList.size();
                boolean isContain = false;
                PbStockRecord containRecord = null;
                int j = 0;
                for (j = 0; j < count; j++) {
                    PbStockRecord hqRecord = stockRecordArrayList.get(j);
                    if (hqRecord.MarketID == option.targetHqMarket && hqRecord.ContractID.equalsIgnoreCase(option.targetHqCode)) {
                        isContain = true;
                        containRecord = hqRecord;
                        break;
                    }
                }
                boolean bNewbiao = false;
                PbStockRecord curBiaodiRecord;
                if (isContain && containRecord != null) {
                    curBiaodiRecord = containRecord;
                    bNewbiao = curBiaodiRecord.HQRecord.isbNewUpdated();
                } else {
                    boolean bekSuccess = PbHQDataManager.getInstance().getHQData_QHQQ().getBiaoDiData(biaodi_stockRecord, option.targetHqMarket, option.targetHqCode, true);
                    if (bekSuccess) {
                        bNewbiao = biaodi_stockRecord.HQRecord.isbNewUpdated();

                        stockRecordArrayList.add(biaodi_stockRecord);

                        curBiaodiRecord = biaodi_stockRecord;
                    } else {
                        continue;
                    }

                }
                if (!bNew && !bNewbiao) {
                    continue;
                }

                String strPrice = PbViewTools.getStringByFieldID(stockRecord, 5);
                option.setMlatestprice(strPrice);

                float fCurPrice = PbViewTools.getPriceByFieldNo(5, curBiaodiRecord);
                float fExePrice = stockRecord.OptionRecord.StrikePrice;   // 行权价
                int CoverageRatio = stockRecord.Multiplier;  // 合约乘数
                double fFudongYK = 0;
                if (stockRecord.OptionRecord.OptionCP == 0) // 认购期权
                {
                    fFudongYK = (fCurPrice - fExePrice);

                } else if (stockRecord.OptionRecord.OptionCP == 1) // 认沽期权
                {
                    fFudongYK = (fExePrice - fCurPrice);
                }
                option.setFudongyk(String.format("%.2f", fFudongYK * CoverageRatio * PbSTD.StringToValue(option.getMchicang().toString())));

                //局部刷新放弃行权列表
                View convertView = fqxqListView.getChildAt(i
                        - fqxqListView.getFirstVisiblePosition());
                fqxqAdapter.getView(i, convertView, fqxqListView);
            }
        }
    }

    /**
     * Synchronously reads the order list with WTRequestRe and sums the unfilled quantity of
     * matching open orders. Return 0 means success. A negative return gives 0. A positive return
     * means the buffer was too small, so it retries with twice that size. Example: a first return
     * of 700000 retries with 1,400,000 bytes.
     */
    public synchronized int GetXQDJSL(String contractId, String tradeMarket, int nBuyOrSell, boolean bXQ) {

        int nSend = PbJYDataManager.getInstance().getCurrentCid();

        byte[] body = new byte[500000];
        int nFill = 500000;
        while (true) {
            int ret = tradeService.WTRequestRe(nSend, PbJYDefine.Func_FJYWTCX, nFill, body);
            if (ret == 0) {
                break;
            }
            if (ret < 0) {
                return 0;
            }
            // 缓冲区不足时按返回长度扩容重取
            nFill = ret * 2;
            body = new byte[nFill];
        }

        JSONObject jhqdata = null;
        try {
            // A parse failure or non-object result leaves jhqdata null, and the method returns 0.
            jhqdata = (JSONObject) JSONValue.parse(body);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (jhqdata == null) {
            return 0;
        }
        JSONArray dataArray = (JSONArray) jhqdata.get("data");
        int dwWTCou = 0;
        if (dataArray != null) {
            int size = dataArray.size();
            for (int i = 0; i < size; i++) {
                JSONObject object = (JSONObject) dataArray.get(i);
                String szStatus = object.getAsString(PbSTEPDefine.STEP_WTZT);
                String szPC = object.getAsString(PbSTEPDefine.STEP_BDBZ);

                String mmz117 = object.getAsString(PbSTEPDefine.STEP_KPBZ);

                // Only orders with STEP_KPBZ "1" and a status that isCDStatusEnabled accepts are
                // counted.
                if (String.valueOf('1').equalsIgnoreCase(mmz117) && PbDataTools.isCDStatusEnabled(szStatus)) {
                    String sContractID = object.getAsString(PbSTEPDefine.STEP_HYDM);
                    String sTradeMarket = object.getAsString(PbSTEPDefine.STEP_SCDM);

                    int nPC = 0;
                    try {
                        // An unparseable STEP_BDBZ leaves nPC at 0, so the order then matches only
                        // when nBuyOrSell is 0.
                        nPC = szPC != null ? Integer.valueOf(szPC)
                                : 0;
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }

                    boolean bWTPC = false;
                    // STEP_FJYSQLB 1 marks the order as matching bXQ = true. Any other value
                    // matches bXQ = false.
                    int orderDirection = (int) PbSTD.StringToValue(object.getAsString(PbSTEPDefine.STEP_FJYSQLB));
                    switch (orderDirection) {
                        case 1:
                            bWTPC = true;
                            break;
                        default:
                            bWTPC = false;
                            break;
                    }


                    if (contractId.equalsIgnoreCase(sContractID) && tradeMarket.equalsIgnoreCase(sTradeMarket) && bWTPC == bXQ && nPC == nBuyOrSell) {
                        String dwWTSL = object.getAsString(PbSTEPDefine.STEP_WTSL);    // 委托数量
                        String dwCJSL = object.getAsString(PbSTEPDefine.STEP_CJSL);
                        // Adds the unfilled part, STEP_WTSL minus STEP_CJSL, each truncated to
                        // int. Example: 10 ordered and 3 filled adds 7.
                        dwWTCou += (int) PbSTD.StringToValue(dwWTSL) - (int) PbSTD.StringToValue(dwCJSL);
                    }
                }
            }
        }
        return dwWTCou;
    }

    /**
     * 获取委托结果（行权撤单列表数据）
     */
    public void getXQWT() {
        // Replaces xqwtArray with the account's order list. updateXQCDList then passes it to the
        // adapter with setDatas, and confirmCancelOrder indexes into it.
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData != null) {
            xqwtArray = tradeData.GetFJYWT_XQWT();
        }
    }


    /**
     * 确认行权
     */
    public void confirmToXQ(int position) {
        // Bounds are checked against xqOptionList. selectedRecord must already be set by the row
        // click handler, because its HQRecord and ContractName are read just below.
        if (xqOptionList == null || xqOptionList.isEmpty() || position < 0 || position >= xqOptionList.size()) {
            return;
        }
        final PbOption option = xqOptionList.get(position);
        final String canXQCount; // 可行权数量
        StringBuffer HQContractID = new StringBuffer(); // 期权合约代码
        StringBuffer szName = new StringBuffer();
        StringBuffer szXQCount = new StringBuffer(); // 行权数量
        HQContractID.append(selectedRecord.HQRecord.ContractID);
        final short HQMarketID = selectedRecord.HQRecord.MarketID;
        szName.append(selectedRecord.ContractName);

        if (option != null) {
            // The editable count starts from the row's Mcangcha (STEP_KYSL) and falls back to WTSL
            // when that is empty. The message shows "--" when both are empty. Example: Mcangcha
            // "5" shows "可行权数量：5" and prefills 5.
            String tempCanXQCount = option.getMcangcha().toString();
            if (tempCanXQCount == null || tempCanXQCount.isEmpty()) {
                tempCanXQCount = option.getWTSL().toString();
            }
            canXQCount = tempCanXQCount;
            szName.delete(0, szName.length());
            szName.append(option.getMname().toString());
        } else {
            canXQCount = "";
        }

        if (canXQCount == null || canXQCount.isEmpty()) {
            szXQCount.append("--");
        }else{
            szXQCount.append(canXQCount);
        }

        String message = String.format("%s\n可行权数量：%s", szName.toString(), szXQCount.toString());

        if (exerciseDialog == null) {
            exerciseDialog = new PbAlertDialog(mActivity).builder();
        }
        exerciseDialog.clear();
        exerciseDialog.setMsg(message);
        exerciseDialog.setEdit(canXQCount, true);

        // The checkbox starts unticked. Its state becomes bAutoSelfMatch in requestXQorFQ, which
        // adds field "633".
        exerciseDialog.setCheckBox(false, "申请行权后的期货合约自对冲");

        exerciseDialog.setCanceledOnTouchOutside(false)
                .setPositiveButton("确认行权", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MethodInfo.onClickEventEnter(v, PbQHQQTradeXingQuanFragment.class);
                        String number = exerciseDialog.getEditText();
                        boolean checked = exerciseDialog.getCheckBoxChecked();
                        // A quantity that parses to 0 or less is rejected with a dialog and no
                        // request is sent. onClickEventEnd is called before the early return so
                        // the click bracket stays balanced.
                        if (PbSTD.StringToValue(number) <= 0) {
                            new PbAlertDialog(mActivity).builder().setTitle("提示").setMsg("行权数量不能为小于或等于0 ")
                                    .setCancelable(false).setCanceledOnTouchOutside(false)
                                    .setPositiveButton("确认", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            MethodInfo.onClickEventEnter(v, PbQHQQTradeXingQuanFragment.class);
                                            MethodInfo.onClickEventEnd();
                                        }
                                    }).show();
                            MethodInfo.onClickEventEnd();
                            return;
                        }
                        // STEP_MSSL of the clicked row is the factor for calcXQJZ. A negative
                        // value means exercising loses money, so the user has to confirm through
                        // the warning dialog before the request is sent.
                        int iCount = option.getMSSL();
                        double jzValue = calcXQJZ(PbSTD.StringToInt(number), iCount);
                        if (jzValue < 0) {
                            // Example: a value of -2000 shows "当前合约价值为-2000.00小于0…", with "继续行权"
                            // sending the exercise and "取消" sending nothing.
                            final String msg = String.format("当前合约价值为%.2f小于0，若您行权会给您带来损失，是否继续行权？", jzValue);

                            if (warningDialog != null) {
                                warningDialog.dismiss();
                            } else {
                                warningDialog = new PbAlertDialog(mActivity).builder();
                            }
                            warningDialog.clear();
                            warningDialog.setTitle("提示").setMsg(msg)
                                    .setCancelable(false).setCanceledOnTouchOutside(false)
                                    .setPositiveButton("继续行权", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            MethodInfo.onClickEventEnter(v, PbQHQQTradeXingQuanFragment.class);
                                            requestXQorFQ(number, TYPE_EXEC, checked);
                                            MethodInfo.onClickEventEnd();
                                        }
                                    })
                                    .setNegativeButton("取消", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            MethodInfo.onClickEventEnter(v, PbQHQQTradeXingQuanFragment.class);
                                            MethodInfo.onClickEventEnd();
                                        }
                                    })
                                    .show();
                        } else {
                            requestXQorFQ(number, TYPE_EXEC, checked);
                        }
                        MethodInfo.onClickEventEnd();
                    }
                })
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MethodInfo.onClickEventEnter(v, PbQHQQTradeXingQuanFragment.class);
                        MethodInfo.onClickEventEnd();
                    }
                })
                .show();

    }

    /**
     * 确认放弃行权
     */
    public void confirmToFQXQ(int position) {
        // Which abandon dialog appears depends on PbDataTools.supportCancelAutoExecuteOption for
        // the row's trade market: a yes/no cancel-auto-exercise prompt, or an editable abandon
        // quantity.
        if (fqxqOptionList == null || fqxqOptionList.isEmpty() || position < 0 || position >= fqxqOptionList.size()) {
            return;
        }
        final PbOption option = fqxqOptionList.get(position);
        final String canXQCount; // 可行权数量
        StringBuffer HQContractID = new StringBuffer(); // 期权合约代码
        StringBuffer szName = new StringBuffer();
        StringBuffer szXQCount = new StringBuffer(); // 行权数量
        HQContractID.append(selectedRecord.HQRecord.ContractID);
        final short HQMarketID = selectedRecord.HQRecord.MarketID;
        szName.append(selectedRecord.ContractName);


        if (option != null) {
            String tempCanXQCount = option.getMcangcha().toString();
            if (tempCanXQCount == null || tempCanXQCount.isEmpty()) {
                tempCanXQCount = option.getWTSL().toString();
            }
            canXQCount = tempCanXQCount;
            szName.delete(0, szName.length());
            szName.append(option.getMname().toString());
        } else {
            canXQCount = "";
        }

        if (canXQCount == null || canXQCount.isEmpty()) {
            szXQCount.append("--");
        }else{
            szXQCount.append(canXQCount);
        }

        if (abandonDialog == null) {
            abandonDialog = new PbAlertDialog(mActivity).builder();
        }
        abandonDialog.clear();

        // On these markets no quantity is asked for. "是" sends TYPE_EXEC with quantity "0" through
        // requestXQorFQ.
        if (PbDataTools.supportCancelAutoExecuteOption(option.tradeMarket)) {
            final String message = String.format("%s\n是否取消自动行权", szName.toString());
            abandonDialog.setMsg(message);

            confirmCancelAutoExec(canXQCount);
        } else {
            // Other markets prefill the edit box with the row's count, and confirmAbandon adds the
            // buttons.
            final String message = String.format("%s\n可放弃行权数量：%s", szName.toString(), szXQCount.toString());
            abandonDialog.setMsg(message);
            abandonDialog.setEdit(canXQCount, true);

            confirmAbandon(message, canXQCount);
        }

    }

    /**
     * 取消自动行权确认
     *
     */
    private void confirmCancelAutoExec(final String canXQCount) {
        // The message was set by confirmToFQXQ after clearing abandonDialog. This method only adds
        // buttons and shows it.
        abandonDialog.setCanceledOnTouchOutside(false).setPositiveButton("是", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, PbQHQQTradeXingQuanFragment.class);
                requestXQorFQ("0", TYPE_EXEC, false);
                MethodInfo.onClickEventEnd();
            }
        }).setNegativeButton("否", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, PbQHQQTradeXingQuanFragment.class);
                MethodInfo.onClickEventEnd();
            }
        }).show();
    }

    /**
     * 放弃行权确认
     *
     */
    private void confirmAbandon(final String message, final String canXQCount) {
        // The typed quantity is truncated to int before sending. Example: "2.7" sends "2", while
        // "0" or text that parses to 0 shows the warning and sends nothing.
        abandonDialog.setCanceledOnTouchOutside(false).setPositiveButton("确认放弃", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, PbQHQQTradeXingQuanFragment.class);
                String number = abandonDialog.getEditText();
                int iNumber = (int) PbSTD.StringToValue(number);
                float maxNumber = PbSTD.StringToValue(canXQCount);
                if (iNumber <= 0) {
                    final String msg = "放弃行权数量不能小于或等于0";

                    if (warningDialog != null) {
                        warningDialog.dismiss();
                    } else {
                        warningDialog = new PbAlertDialog(mActivity).builder();
                    }
                    warningDialog.clear();
                    warningDialog.setTitle("提示").setMsg(msg)
                            .setCancelable(false).setCanceledOnTouchOutside(false)
                            .setPositiveButton("确认", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    MethodInfo.onClickEventEnter(v, PbQHQQTradeXingQuanFragment.class);
                                    MethodInfo.onClickEventEnd();
                                }
                            }).show();
                } else {
                    requestXQorFQ(String.valueOf(iNumber), TYPE_FQ, false);
                }
                MethodInfo.onClickEventEnd();
            }
        }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, PbQHQQTradeXingQuanFragment.class);
                MethodInfo.onClickEventEnd();
            }
        }).show();
    }


    /**
     * 行权价值 = 行权数量 x ICount x 标的最新价与行权价之差（认沽期权取行权价减标的最新价）
     */
    public double calcXQJZ(int count, int ICount) {
        // Value = (underlying − strike) for calls or (strike − underlying) for puts, times ICount,
        // times count. Example: a put with strike 3000, underlying 3100, ICount 10 and count 2
        // gives -2000.
        PbStockRecord biaoDiRecord = new PbStockRecord();
        // Without option data or a found underlying, the value is 0, so confirmToXQ sends the
        // exercise without the loss warning.
        if (selectedRecord.OptionRecord == null) {
            return 0.0;
        }
        if (!PbHQDataManager.getInstance().getHQData_QHQQ().searchBiaoDi(biaoDiRecord, selectedRecord.OptionRecord.StockMarket, selectedRecord.OptionRecord.StockCode)) {
            return 0.0;
        }
        float fCurPrice = PbViewTools.getPriceByFieldNo(5, biaoDiRecord);
        float fExePrice = selectedRecord.OptionRecord.StrikePrice;
        double fFudongYK = 0;
        if (selectedRecord.OptionRecord.OptionCP == 0) // 认购期权
        {
            fFudongYK = (fCurPrice - fExePrice);

        } else if (selectedRecord.OptionRecord.OptionCP == 1) // 认沽期权
        {
            fFudongYK = (fExePrice - fCurPrice);
        }
        fFudongYK = fFudongYK * ICount * count;
        return fFudongYK;
    }


    /********************************************** 各个事件监听 *************************************************************************/

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        // Maps the checked radio button ID to a view mode. IDs outside these three are ignored.
        int checkId = i;
        if (checkId == R.id.rb_xqcc) {
            switchView(VIEW_XQ);

        } else if (checkId == R.id.rb_fqxq) {
            switchView(VIEW_FQXQ);

        }else if (checkId == R.id.rb_xqwt) {
            switchView(VIEW_XQCD);

        }
    }

    /**
     * Does nothing when the mode is already showing. currentView is set before the list update
     * because updateAllHoldList and updateXQCDList decide what to rebuild from currentView.
     */
    private void switchView(int mode) {
        switch (mode) {
            case VIEW_XQ:
                if (currentView != mode) {
                    requestHoldStock();

                    // The tab index passed here must match the radio buttons' child order in
                    // tabGroup: 0 is rb_xqcc, 1 is rb_fqxq, 2 is rb_xqwt.
                    updateTabStyle(0);
                    currentView = mode;
                    xqccHeader.setVisibility(View.VISIBLE);
                    xqwtHeader.setVisibility(View.GONE);
                    xqListView.setVisibility(View.VISIBLE);
                    fqxqListView.setVisibility(View.GONE);
                    xqwtListView.setVisibility(View.GONE);
                    updateAllHoldList(true);
                }
                break;
            case VIEW_FQXQ:
                if (currentView != mode) {
                    requestHoldStock();

                    updateTabStyle(1);
                    currentView = mode;
                    xqccHeader.setVisibility(View.VISIBLE);
                    xqwtHeader.setVisibility(View.GONE);
                    xqListView.setVisibility(View.GONE);
                    fqxqListView.setVisibility(View.VISIBLE);
                    xqwtListView.setVisibility(View.GONE);
                    updateAllHoldList(true);
                }
                break;

            case VIEW_XQCD:
                if (currentView != mode) {
                    requestXQWT();

                    updateTabStyle(2);
                    currentView = mode;
                    xqccHeader.setVisibility(View.GONE);
                    xqwtHeader.setVisibility(View.VISIBLE);
                    xqListView.setVisibility(View.GONE);
                    fqxqListView.setVisibility(View.GONE);
                    xqwtListView.setVisibility(View.VISIBLE);
                    updateXQCDList();
                }
                break;
        }

    }

    /**
     * Reads the first three children of tabGroup as RadioButtons. The selected one gets a bottom
     * bar drawable (the long bar for index 1) and color c_1_1, and the others lose the drawable
     * and use c_1_6.
     */
    private void updateTabStyle(int tabIndex) {
        RadioButton rb_xqcc = (RadioButton) tabGroup.getChildAt(0);
        RadioButton rb_fqxq = (RadioButton) tabGroup.getChildAt(1);
        RadioButton rb_xqwt = (RadioButton) tabGroup.getChildAt(2);

        switch (tabIndex) {
            case 0: {
                rb_xqcc.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.pb_xingquan_selected_shortbar);
                rb_fqxq.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                rb_xqwt.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                rb_xqcc.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
                rb_fqxq.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
                rb_xqwt.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
                break;
            }
            case 1:{
                rb_fqxq.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.pb_xingquan_selected_long_bar);
                rb_xqcc.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                rb_xqwt.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                rb_fqxq.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
                rb_xqcc.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
                rb_xqwt.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
                break;
            }
            case 2: {
                rb_xqwt.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.pb_xingquan_selected_shortbar);
                rb_xqcc.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                rb_fqxq.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                rb_xqwt.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
                rb_xqcc.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
                rb_fqxq.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
                break;
            }
        }
    }

    /*
     * Fragment 切换时执行
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        // When shown again, the visible tab is rebuilt from current data, because pushes received
        // while hidden may have refreshed nothing visible.
        if (!hidden) {
            if (currentView == VIEW_XQ || currentView == VIEW_FQXQ) {
                updateAllHoldList(true);
            } else if (currentView == VIEW_XQCD) {
                updateXQCDList();
            }
        } else {
            // Fragment切换时关闭窗口
            if (warningDialog != null) {
                warningDialog.dismiss();
            }
            if (exerciseDialog != null) {
                exerciseDialog.dismiss();
            }
            if (abandonDialog != null) {
                abandonDialog.dismiss();
            }

        }

        super.onHiddenChanged(hidden);
    }


    @Override
    public void onClick(View v) {
        MethodInfo.onClickEventEnter(v, PbQHQQTradeXingQuanFragment.class);
        v.getId();
        MethodInfo.onClickEventEnd();
    }


    @Override
    public void onResume() {
        // The visible tab is rebuilt before messageHandler is registered as PbJYDataManager's
        // handler. onPause clears that registration again.
        if (!isHidden()) {
            if (currentView == VIEW_XQ || currentView == VIEW_FQXQ) {
                updateAllHoldList(true);
            } else if (currentView == VIEW_XQCD) {
                updateXQCDList();
            }
        }
        PbJYDataManager.getInstance().setHandler(messageHandler);
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Closes the progress dialog and all three dialogs before the base class tears the
        // fragment down.
        dissmissProgress();
        if (warningDialog != null) {
            warningDialog.dismiss();
        }
        if (exerciseDialog != null) {
            exerciseDialog.dismiss();
        }

        if (abandonDialog != null) {
            abandonDialog.dismiss();
        }
        super.onDestroy();
    }


    @Override
    public void onPause() {
        // Clears the handler registered in onResume, so replies delivered through PbJYDataManager
        // while paused are not handed to this fragment's handler.
        PbJYDataManager.getInstance().setHandler(null);
        super.onPause();
    }



    /**
     * Builds one subscription entry per distinct quote contract among the holdings and their
     * underlyings, compared by market ID and case-insensitive code. Example: two options on the
     * same underlying give three entries. The list is sent with HQSubscribe.
     */
    private void subscribeHoldQuotes() {
        ArrayList<PbCodeInfo> subArray = new ArrayList<PbCodeInfo>();
        if (holdDataArray != null && holdDataArray != null) {
            JSONArray dataArray = holdDataArray;
            for (int i = 0; i < dataArray.size(); i++) {
                JSONObject object = (JSONObject) dataArray.get(i);
                String tradeMarket = object.getAsString(PbSTEPDefine.STEP_SCDM);
                String code = object.getAsString(PbSTEPDefine.STEP_HYDM);

                StringBuffer contractId = new StringBuffer();
                StringBuffer contractName = new StringBuffer();
                int hqMarketId = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(tradeMarket, code, contractId, contractName);
                boolean toAdd = true;
                for (int j = 0; j < subArray.size(); j++) {
                    PbCodeInfo jobj = (PbCodeInfo) subArray.get(j);
                    if (hqMarketId == jobj.MarketID && contractId.toString().equalsIgnoreCase(jobj.ContractID)) {
                        toAdd = false;
                        break;
                    }
                }
                if (toAdd) {
                    subArray.add(new PbCodeInfo((short)hqMarketId, contractId.toString()));
                }

                PbStockRecord curStockRecord = new PbStockRecord();
                boolean bExistRecord = PbHQDataManager.getInstance().getHQData_QHQQ().getData(curStockRecord, (short)hqMarketId, contractId.toString(), false);
                PbStockRecord curBiaoDiRecord = new PbStockRecord();   // 标的代码
                // An underlying is added only when the option quote is cached with OptionRecord
                // data and searchBiaoDi finds the underlying.
                if (bExistRecord && curStockRecord.OptionRecord != null) {
                    if (PbHQDataManager.getInstance().getHQData_QHQQ().searchBiaoDi(curBiaoDiRecord, curStockRecord.OptionRecord.StockMarket, curStockRecord.OptionRecord.StockCode)) {
                        boolean toAdd1 = true;
                        for (int j = 0; j < subArray.size(); j++) {
                            PbCodeInfo jobj = (PbCodeInfo) subArray.get(j);
                            if (curBiaoDiRecord.MarketID == jobj.MarketID && curBiaoDiRecord.ContractID.equalsIgnoreCase(jobj.ContractID)) {
                                toAdd1 = false;
                                break;
                            }
                        }
                        if (toAdd1) {
                            subArray.add(new PbCodeInfo(curBiaoDiRecord.MarketID, curBiaoDiRecord.ContractID));
                        }
                    }
                }
            }
        }

        // Each contract becomes an object with key "2" for the market ID and "3" for the code, and
        // the array of these is placed under key "1" of the request.
        PbJSONArray codeArray = new PbJSONArray();
        for (int i = 0; i < subArray.size(); i++) {
            PbCodeInfo codeInfo = (PbCodeInfo) subArray.get(i);
            PbJSONObject object = new PbJSONObject();
            object.put("2", PbSTD.IntToString(codeInfo.MarketID), false);
            object.put("3", codeInfo.ContractID, false);
            codeArray.add(object.getString());
        }

        PbJSONObject sendObject = new PbJSONObject();
        sendObject.put("1", codeArray.getString(), true);
        String send = sendObject.toJSONString();
        // No subscription is sent if the quote module was not found in initData.
        if (hqService != null) {
            hqService.HQSubscribe(mModuleID, mRequestNo, 0, send);
        }
    }

    /**
     * Shows a modal loading dialog and starts a timeout of getWtTimeout() × 1000 ms. The timer
     * task then posts a 500 ms delayed check to messageHandler. Example: a timeout of 30 closes
     * the dialog about 30.5 s after sending.
     */
    protected void showProgress() {
        dissmissProgress();
        responseReceived = false;

        if (loadingDialog == null) {
            loadingDialog = new Dialog(PbActivityStack.getInstance()
                    .currentActivity(), R.style.AlertDialogStyle);
            loadingDialog.setContentView(R.layout.pb_send_loading);
            loadingDialog.setCancelable(false);
        }
        loadingDialog.show();
        if (responseTimer != null) {
            responseTimer.cancel();
        }
        responseTimer = null;

        responseTimer = new Timer();
        responseTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                if (messageHandler != null) {
                    messageHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The check runs on the handler's thread and stops if the activity is
                            // gone or finishing, so no dialog is touched on a destroyed activity.
                            if (getActivity() == null
                                    || getActivity().isFinishing() || getActivity().isDestroyed()) {
                                return;
                            }
                            dissmissProgress();
                            // 超时未收到应答，按网络超时处理
                            if (!responseReceived) {
                                int cid = PbJYDataManager.getInstance()
                                        .getCurrentTradeData().cid;
                                messageHandler.dispatchNetMsg(-1, mModuleID, mRequestNo, cid);
                            }
                        }
                    }, 500);
                }
            }
        }, PbGlobalData.getInstance().getWtTimeout() * 1000);
    }

    /**
     * Sets loadingDialog to null after closing it, so the next showProgress builds a new dialog on
     * whichever activity is then current.
     */
    protected void dissmissProgress() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.cancel();
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }
}
