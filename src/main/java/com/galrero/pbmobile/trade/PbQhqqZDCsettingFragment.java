/*
 * Runs a two-tab trading screen: one tab picks a contract, a quantity and a ZDC type and submits a
 * request, and the other lists earlier requests and lets the user revoke them. Contract input goes
 * through custom letter and digit keyboards and an autocomplete dropdown. The choice is resolved
 * to quote data and kept in currentCode and currentStock, which submitOrder needs. Outgoing
 * requests store their numbers in requestNos, and the shared handler matches replies by request
 * number and function number. The same handler also takes hold-list and quote pushes, gated by
 * viewMode; onResume registers it with PbJYDataManager and onPause clears it.
 */
package com.galrero.pbmobile.trade;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbHQService;
import com.galrero.hqunit.PbNameTable;
import com.galrero.hqunit.PbNameTableItem;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbAutoCompleteTextView;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.customui.keyboard.PbNewQHStockZMKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbNewStockDigitKeyBoard;
import com.galrero.pbmobile.search.PbZdcQuickSearchActivity;
import com.galrero.pbmobile.trade.adapter.PbFastSearchAdapter;
import com.galrero.pbmobile.trade.adapter.PbQHQQZdcCDListViewAdapter;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhZdcCCView;
import com.galrero.pbmobile.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.pbmobile.utils.PbLocalHandleMsg;
import com.galrero.platform.PbPlatMainController;
import com.galrero.tradeModule.PbTradeRequestService;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbStockSearchDataItem;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeDataItem;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbJYDefine;
import com.galrero.uimanager.uidefine.PbUIMsgDef;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import com.galrero.uimanager.data.tools.PbSTEPDefine;

/**
 * Registers itself as the tab group's listener, so onCheckedChanged is the only path that switches
 * between the two tabs.
 */
public class PbQhqqZDCsettingFragment extends PbBaseFragment implements RadioGroup.OnCheckedChangeListener {

    /**
     * These values are used both as viewMode and as child indexes of tabGroup in updateTabStyle,
     * so the radio buttons must stay in this order in the layout.
     */
    public static final int VIEW_ZDC = 0;
    public static final int VIEW_ZDC_CD = 1;

    /**
     * ZDC_TYPE and ZDC_TYPE_NAME are parallel arrays indexed by typeIndex: the name is shown in
     * the type field and popup, and the code at the same index is sent as STEP_ZDCLX.
     */
    public static final String ZDC_TYPE_QQ = "1";
    public static final String ZDC_TYPE_QH = "3";
    public static final String[] ZDC_TYPE_NAME = new String[]{"期权自对冲", "期货自对冲"};
    public static final String[] ZDC_TYPE = new String[]{ZDC_TYPE_QQ, ZDC_TYPE_QH};

    /**
     * Decides which tab's data the handler and onResume refresh; only switchTab changes it.
     */
    private int viewMode = VIEW_ZDC;
    /**
     * Central receiver for trade pushes, query replies, quote pushes and local adapter or search
     * events; initModulesAndPageIds installs it as mBaseHandler.
     */
    private PbHandler handler = new PbHandler() {
        @Override
        public void handleMessage(Message msg) {
            // When the base-class pre-check rejects the message, nothing below runs.
            if (!preHandleMessage(msg)) {
                return;
            }

            Bundle data = msg.getData();
            int moduleId = data.getInt("moduleId");
            int reservedId = data.getInt("reservId");

            // requestNO and functionNO together tell which of this screen's own requests a reply
            // belongs to.
            int requestNo = data.getInt("requestNO");
            int requestType = data.getInt("functionNO");
            JSONObject jData = (JSONObject) data.getSerializable("jData");

            // Without a current trade session no branch can work, so every message, including
            // local adapter clicks, is dropped here.
            PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
            if (null == tradeData) {
                return;
            }
            // For module 90002 the reserved id must equal the session's cid, so messages tagged
            // with another session are ignored.
            if (moduleId == 90002 && reservedId != tradeData.cid) {
                return;
            }

            switch (msg.what) {
                case PbUIMsgDef.MSG_UI_DATA_PUSH: {
                    // Module 90000 pushes only redraw the hold tab. Function 17 re-reads the
                    // holdings, filters them and resubscribes through updateHoldList(true). Any
                    // other function number redraws the current holdData with the pushed quotes
                    // through updateHoldList(false).
                    if (moduleId == 90000) {
                        boolean isHold = (requestType == 17) ? true : false;
                        if (0 == viewMode) {
                            if (isHold) { // 行情推送持仓信息
                                updateHoldList(true);
                            } else {
                                updateHoldList(false);
                            }
                        }
                    } else {
                        switch (requestType) {
                            // Order and deal return pushes first go to the activity's popup
                            // handling, then the holdings are re-read when the hold tab is
                            // visible.
                            case PbJYDefine.Func_Push_XQWTHB:
                            case PbJYDefine.Func_Push_WTHB:
                            case PbJYDefine.Func_Push_CJHB:
                                ((PbBaseActivity) mActivity).processPopWindow(jData, reservedId);
                                if (0 == viewMode) {
                                    updateHoldList(true);
                                }
                                break;
                            case PbJYDefine.Func_Push_JYGX: {
                                // The STEP_TSLB value decides whether this push refreshes
                                // holdings: 1, 3, 5 and 7 do, and any other value, for example 2,
                                // does nothing.
                                String popKey = jData.getAsString(PbSTEPDefine.STEP_TSLB);
                                int popFlag = PbSTD.StringToInt(popKey);
                                if (popFlag == 1 || popFlag == 3 || popFlag == 7) {
                                    if (0 == viewMode) {
                                        updateHoldList(true);
                                    }
                                } else if (popFlag == 5) {
                                    if (0 == viewMode) {
                                        updateHoldList(true);
                                    }
                                }
                            }
                            break;
                            // These two function numbers only trigger a hold refresh, and only
                            // while the hold tab is showing.
                            case 56014:
                            case 56019:
                                if (0 == viewMode) {
                                    updateHoldList(true);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                    break;
                }
                case PbUIMsgDef.MSG_UI_DATA_ALL_RETURN: {
                    // A reply without a JSON body cannot be matched or checked, so it is ignored.
                    if (null == jData) {
                        break;
                    }
                    // A negative STEP_CODE marks a failed request; zero or positive counts as
                    // success.
                    int errorNo = PbSTD.StringToInt(jData.getAsString(PbSTEPDefine.STEP_CODE));
                    // Matches the reply only if both the stored request number and the function
                    // number agree, so replies to older requests of the same kind are ignored.
                    if (requestNos[0] == requestNo && requestType == PbJYDefine.Func_ZDCSZ) { // 自对冲确认
                        // responded must be set before the progress dialog is dismissed; otherwise
                        // the timeout runnable queued by showProgress would still dispatch its
                        // timeout message.
                        responded = true;
                        dissmissProgress();
                        // On success nothing further is done here; on failure the server message
                        // is shown in a dialog that can only be closed with its button.
                        if (errorNo < 0) {
                            String msg1 = (String) jData.get(PbSTEPDefine.STEP_MSG);
                            new PbAlertDialog(mActivity).builder().setTitle("提示").setMsg(msg1)
                                    .setCancelable(false)
                                    .setCanceledOnTouchOutside(false)
                                    .setPositiveButton("确认", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            MethodInfo.onClickEventEnter(v, PbQhqqZDCsettingFragment.class);
                                            MethodInfo.onClickEventEnd();
                                        }
                                    }).show();
                        }
                    } else if (requestNos[1] == requestNo && requestType == PbJYDefine.Func_ZDCJG) { // 自对冲撤单列表查询
                        // List query failures leave cdListData unchanged, so the list keeps
                        // showing whatever it showed before.
                        if (errorNo < 0) { // 自对冲撤单列表查询失败
                            String msg1 = (String) jData.get(PbSTEPDefine.STEP_MSG);
                            new PbAlertDialog(mActivity).builder().setTitle("提示").setMsg(msg1)
                                    .setCancelable(false)
                                    .setCanceledOnTouchOutside(false)
                                    .setPositiveButton("确认", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            MethodInfo.onClickEventEnter(v, PbQhqqZDCsettingFragment.class);
                                            MethodInfo.onClickEventEnd();
                                        }
                                    }).show();
                        } else {
                            // The reply's "data" array replaces the list; if it is missing,
                            // cdListData becomes null and updateZdcCDList replaces it with an
                            // empty array.
                            cdListData = (JSONArray) jData.get("data");
                            updateZdcCDList();
                        }
                    } else if (requestNos[2] == requestNo && requestType == PbJYDefine.Func_ZDCCX) { // 自对冲撤单确认
                        // Same handshake as the submit reply: mark the request answered before the
                        // progress dialog goes away.
                        responded = true;
                        dissmissProgress();
                        if (errorNo < 0) { // 自对冲撤单失败
                            String msg1 = (String) jData.get(PbSTEPDefine.STEP_MSG);
                            new PbAlertDialog(mActivity).builder().setTitle("提示").setMsg(msg1)
                                    .setCancelable(false)
                                    .setCanceledOnTouchOutside(false)
                                    .setPositiveButton("确认", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            MethodInfo.onClickEventEnter(v, PbQhqqZDCsettingFragment.class);
                                            MethodInfo.onClickEventEnd();
                                        }
                                    }).show();
                        } else {
                            // After a successful revoke the list is re-queried, but only while the
                            // list tab is visible; otherwise the next tab switch queries it
                            // anyway.
                            if (viewMode == VIEW_ZDC_CD) {
                                requestZdcCdList();
                            }
                        }
                    }
                }
                break;
                // A row's choose button in the hold view arrives with the row index in arg1.
                case PbLocalHandleMsg.MSG_ADAPTER_CC_CHOOSE_BUTTON_CLICK: {
                    int position = msg.arg1;
                    selectHoldItem(position);
                }
                break;
                // The search adapter reports a single match; it is taken only when the typed text
                // equals that item's name, extcode, code or jianpin, ignoring case, so a partial
                // entry with one match is not chosen.
                case PbLocalHandleMsg.MSG_SEARCH_STOCK_ONLY_ONE: {
                    if (mSearchResultList.size() == 1) {
                        PbStockSearchDataItem item = mSearchResultList.get(0);
                        String curInputCode = optionInput.getText().toString();
                        if (curInputCode.equalsIgnoreCase(item.name) ||
                                curInputCode.equalsIgnoreCase(item.extcode) ||
                                curInputCode.equalsIgnoreCase(item.code) ||
                                curInputCode.equalsIgnoreCase(item.jianpin)) {
                            procAutoSetSearchResult(item);
                        }
                    }
                }
                break;
                // A row's revoke button in the list arrives with the row index in arg1;
                // confirmRevoke applies its own bounds and status checks.
                case PbLocalHandleMsg.MSG_ADAPTER_KC_CD_BUTTON_CLICK: {
                    int position = msg.arg1;
                    confirmRevoke(position);
                }
                default:
                    break;
            }
        }
    };

    ViewFlipper viewFlipper;

    /**
     * Custom autocomplete field for the contract code; text is written only by keyClickListener,
     * selection handlers and the clear button, since the system keyboard is suppressed.
     */
    private PbAutoCompleteTextView optionInput;
    /**
     * Quantity text, parsed as an integer only when submitOrder runs.
     */
    EditText quantityInput;
    private ImageView optionClear;

    View settingLayout;
    View queryLayout;
    View typeChooseLayout;
    Button zdcButton;

    /**
     * Rebuilt on every tap of the type field by showTypePopup; the adapter's rows dismiss it.
     */
    private PopupWindow typePopup;
    TextView typeInput;
    ListView typePopupList;
    private ListView cdListView;

    private PbNewStockDigitKeyBoard digitKeyBoard;
    private PbNewQHStockZMKeyBoard letterKeyBoard;

    /**
     * mSearchResultList is the list the fast-search adapter fills, and the item-click and
     * single-match handlers index into it. mSearchStockList is the candidate set built by
     * initSearchStockList.
     */
    public ArrayList<PbStockSearchDataItem> mSearchResultList;
    public ArrayList<PbStockSearchDataItem> mSearchStockList;

    /**
     * Index 0 holds the submit request, index 1 the list query and index 2 the revoke; each send
     * overwrites its slot, so only the latest reply of each kind is matched.
     */
    private int[] requestNos; // 请求序号：自对冲设置、自对冲撤单列表查询、自对冲撤单
    /**
     * holdData is the filtered copy drawn by the hold view, and rawHoldData is what the trade data
     * returned; row indexes from the hold view refer to holdData's "data" array.
     */
    private JSONObject holdData;
    private JSONObject rawHoldData;
    /**
     * currentCode comes from the global current option, and currentStock is its quote record;
     * submitOrder does nothing while currentStock is null, and the clear button and
     * OptionTextWatcher reset both.
     */
    private PbCodeInfo currentCode;
    private PbStockRecord currentStock;
    private JSONArray cdListData; // 自对冲撤单列表

    private PbQHQQZdcCDListViewAdapter zdcCdAdapter;
    private View rootView;
    private PbAlertDialog alertDialog;
    /**
     * Set false by showProgress and true by each submit or revoke reply; the timeout check reads
     * it.
     */
    private boolean responded;
    private RadioGroup tabGroup;
    private LinearLayout listContainer;
    private PbTradeRequestService tradeService;
    private PbHQService hqService;
    private Dialog loadingDialog;
    private Timer progressTimer = null;
    PbQhZdcCCView zdcView;

    /**
     * Index into ZDC_TYPE and ZDC_TYPE_NAME, changed only by the type popup's rows.
     */
    int typeIndex = 0;
    /**
     * Trade-side code and market of the selected contract, set by selectHoldItem and
     * updateCurrentOption; optionCode is what the confirmation dialog shows.
     */
    String optionCode;
    String tradeMarket;

    /**
     * Goes the same way as a dropdown click: it publishes the item as the global current option,
     * and updateCurrentOption then reads it back and resolves it to quote data.
     */
    public void procAutoSetSearchResult(PbStockSearchDataItem item) {
        PbCodeInfo codeInfo = new PbCodeInfo();
        codeInfo.ContractID = item.code;
        codeInfo.MarketID = item.market;
        codeInfo.GroupOffset = item.groupOffset;
        codeInfo.ContractName = item.name;
        PbGlobalData.getInstance().setCurrentOption(codeInfo);

        // A threshold of 100 characters keeps the dropdown closed while the code is written into
        // the field; the focus and touch handlers set it back to 1.
        optionInput.setThreshold(100);
        updateCurrentOption();
        dismissKeyboards();
    }

    /**
     * 列表中的持仓被点击，自动切换输入框为选中状态
     *
     * @param index 被点击持仓的下标
     */
    private void selectHoldItem(int index) {
        // The index refers to the filtered holdData rows; an index past the end is ignored.
        JSONArray datas = (JSONArray) holdData.get("data");
        if (null == datas || index > datas.size() - 1) {
            return;
        }
        JSONObject item = (JSONObject) datas.get(index);
        String optionCode = item.getAsString(PbSTEPDefine.STEP_HYDM);
        String market = item.getAsString(PbSTEPDefine.STEP_SCDM);
        String callPutFlag = item.getAsString(PbSTEPDefine.STEP_KYSL);
        String position = item.getAsString(PbSTEPDefine.STEP_MMLB);

        boolean isOpen = true;
        char combinFlag = '2';

        // isOpen and combinFlag are worked out from the row's STEP_MMLB quantity and, for markets
        // that support PingJin, the first character of STEP_CCRQ.
        float stockQuantity = PbSTD.StringToValue(position);
        if (stockQuantity > 0) {
            isOpen = false;
        }
        if (PbTradeData.IsTradeMarketSupportPingJin(market)) {
            String dealFlag = item.getAsString(PbSTEPDefine.STEP_CCRQ);
            if (dealFlag != null) {
                combinFlag = dealFlag.charAt(0);
            }
        }

        StringBuffer hqCodeBuffer = new StringBuffer();
        // Converts the row's trade market and code into a quote market and code; the input is
        // updated only when quote data exists for that pair, so an unknown contract leaves the
        // previous selection in place.
        int hqMarket = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(market, optionCode, hqCodeBuffer, null);
        PbStockRecord stockRecord = new PbStockRecord();
        if (getQHStockHQData(stockRecord, (short) hqMarket, hqCodeBuffer.toString(), false)) {
            currentStock = stockRecord;
            // Only currentStock and the trade-side fields change here; currentCode keeps its
            // earlier value.
            optionInput.setText(optionCode);
            this.optionCode = optionCode;
            this.tradeMarket = market;
        }
    }

    private void confirmRevoke(int index) {
        // Out-of-range indexes are ignored, and so are rows whose STEP_ZXJG status is not "1", so
        // only those rows can be revoked.
        if (null == cdListData || index >= cdListData.size()) {
            return;
        }
        final JSONObject item = (JSONObject) cdListData.get(index);
        String status = item.getAsString(PbSTEPDefine.STEP_ZXJG);
        if (!"1".equalsIgnoreCase(status)) {
            return;
        }

        // One dialog instance is reused: it is closed and cleared before the new message and
        // buttons are set, so no handlers from a previous use remain.
        if (alertDialog != null) {
            alertDialog.dismiss();
        } else {
            alertDialog = new PbAlertDialog(mActivity).builder();
        }
        alertDialog.clear();
        alertDialog.setMsg("是否确定要进行撤单？")
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MethodInfo.onClickEventEnter(v, PbQhqqZDCsettingFragment.class);
                        // The row object is captured when the dialog opens, so a list refresh
                        // while the dialog is up does not change what gets revoked.
                        sendRevoke(item);
                        MethodInfo.onClickEventEnd();
                    }
                })
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MethodInfo.onClickEventEnter(v, PbQhqqZDCsettingFragment.class);
                        MethodInfo.onClickEventEnd();
                    }
                })
                .show();
    }

    /**
     * Fills stockRecord from whichever quote store fits the contract and returns whether data was
     * found. Null record, market 0, or a null or empty code return false at once. The name table
     * decides the store: an item found and flagged by isStockQHQiQuan uses the QHQQ store, and
     * everything else, including a missing table or item, uses the other store. bReq is passed
     * through unchanged.
     */
    public boolean getQHStockHQData(PbStockRecord stockRecord, short market, String code, boolean bReq) {
        if (null == stockRecord || 0 == market || null == code || code.isEmpty())
            return false;

        boolean stockQHQQ = false;
        PbNameTable stockTable = PbHQDataManager.getInstance().getNameTable(market);
        if (null != stockTable) {
            PbNameTableItem curItem = new PbNameTableItem();
            stockTable.getItemData(curItem, market, code);
            if (0 != curItem.MarketID && null != curItem.ContractID && !curItem.ContractID.isEmpty()) {
                stockQHQQ = PbDataTools.isStockQHQiQuan(curItem.MarketID, curItem.GroupFlag);
            }
        }

        boolean result = false;
        if (stockQHQQ) {
            result = PbHQDataManager.getInstance().getHQData_QHQQ().getData(stockRecord, market, code, bReq);
        } else {
            result = PbHQDataManager.getInstance().getHQData_Other().getData(stockRecord, market, code, bReq);
        }
        return result;
    }

    @Override
    public View initView() {
        // Order matters: initModulesAndPageIds allocates the lists and requestNos and installs the
        // handler before initRootView wires the adapters that use them, and applyTheme needs the
        // inflated views.
        initModulesAndPageIds();
        initRootView();
        applyTheme();
        return rootView;
    }

    private void initModulesAndPageIds() {
        // Each module is looked up by name through the platform controller, and its object is cast
        // to the service type this screen calls.
        PbModuleObject moduleObject = new PbModuleObject();
        PbPlatMainController.getInstance().queryModule("PbModuleTrade", 0, moduleObject);
        tradeService = (PbTradeRequestService) moduleObject.mModuleObj;

        moduleObject = new PbModuleObject();
        PbPlatMainController.getInstance().queryModule("PbModuleHQ", 0, moduleObject);
        hqService = (PbHQService) moduleObject.mModuleObj;

        // The page id is also used as owner and receiver, so replies and quote pushes are routed
        // back to this page.
        mPagerId = PbUIPageDef.PBPAGE_ID_TRADE_FUTOPTN_ZDC;
        mOwner = mPagerId;
        mReceiver = mPagerId;
        mBaseHandler = handler;
        alertDialog = new PbAlertDialog(mActivity).builder();

        rawHoldData = new JSONObject();
        holdData = new JSONObject();
        requestNos = new int[3];
        mSearchResultList = new ArrayList<PbStockSearchDataItem>();
        mSearchStockList = new ArrayList<PbStockSearchDataItem>();
    }

    /**
     * Fills mSearchStockList with search entries this account can trade. A map from lowercase
     * quote code to trade market is built from the tradable list; each search item that passes
     * isStockQHQiQuan is kept only when its quote market converts to the same trade market,
     * ignoring case. Example: tradable code "AB1" maps to market "X"; a search item with code
     * "ab1" whose market converts to "x" is kept. Entries are appended without clearing. It
     * returns early when there is no session, the search array cannot be read, or either list is
     * empty.
     */
    public void initSearchStockList() {
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (null == tradeData) {
            return;
        }
        ArrayList<PbStockSearchDataItem> searchStockList = null;
        try {
            searchStockList = PbGlobalData.getInstance().getSearchCodeArray();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        ArrayList<PbTradeDataItem> tradeOption = tradeData.getCanTradeOptionList();
        if (tradeOption == null || tradeOption.isEmpty() || searchStockList == null || searchStockList.isEmpty()) {
            return;
        }
        int searchSize = searchStockList.size();
        int tradeSize = tradeOption.size();

        HashMap<String, String> marketMap = new HashMap<String, String>();
        for (PbTradeDataItem tradeItem : tradeOption) {
            String tHQCode = tradeItem.hqCode.toLowerCase();
            String tTradeMarket = tradeItem.tradeMarket;
            // If two tradable entries share a quote code, the later one's market wins.
            marketMap.put(tHQCode, tTradeMarket);
        }
        for (int i = 0; i < searchSize; i++) {
            PbStockSearchDataItem searchItem = searchStockList.get(i);
            if (PbDataTools.isStockQHQiQuan(searchItem.market, searchItem.groupFlag)) {
                String hqCode = searchItem.code;
                int hqMarket = searchItem.market;
                String tmpTradeMarket = PbTradeData.GetTradeMarketFromHQMarket(hqMarket, 0);
                String dicValue = marketMap.get(hqCode.toLowerCase());
                if (null == dicValue) {
                    continue;
                }
                if (dicValue.equalsIgnoreCase(tmpTradeMarket)) {
                    mSearchStockList.add(searchItem);
                }
            }
        }
    }

    private void initRootView() {
        // Inflated without a parent; initView returns it to the base fragment.
        rootView = LayoutInflater.from(mActivity).inflate(R.layout.pb_jy_qhqq_zdc_frag, null);

        tabGroup = rootView.findViewById(R.id.rg_zdc);
        tabGroup.setOnCheckedChangeListener(this);

        // These calls fill the network-state views, the setting tab and the list tab in turn, all
        // looked up in rootView.
        initNetWorkStateLayout();
        initViews();
        initQueryList();
    }

    protected void initNetWorkStateLayout() {
        mConnectStateLayout = (RelativeLayout) rootView.findViewById(R.id.rl_hq_connect_state);
        mConnectStateText = (TextView) rootView.findViewById(R.id.tv_hq_connect_state);
    }

    private void applyTheme() {
        // Applies theme colours by id to every tab, row, field and divider, so new layout views
        // need their own entry here to follow the theme.
        PbThemeManager mThemeManager = PbThemeManager.getInstance();
        mThemeManager.setBackgroundColorByResIdWithPbColorId(rootView, R.id.rg_zdc, "c_4_1");

        mThemeManager.setTextColorByResIdWithPbColorId(rootView, R.id.rb_xqcc, "c_1_1");
        mThemeManager.setTextColorByResIdWithPbColorId(rootView, R.id.rb_xqwt, "c_1_6");

        mThemeManager.setBackgroundColorByResIdWithPbColorId(rootView, R.id.ll_zdc_setting, "c_4_2");
        mThemeManager.setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_tab_bottom, "c_3_2");

        mThemeManager.setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_zdxq_num_top, "c_4_13");
        mThemeManager.setBackgroundColorByResIdWithPbColorId(rootView, R.id.ll_zdxq_num, "c_4_15");

        mThemeManager.setTextColorByResIdWithPbColorId(rootView, R.id.option, "c_1_6");
        mThemeManager.setTextColorByResIdWithPbColorId(rootView, R.id.option_input, "c_1_6");
        mThemeManager.setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_option_bottom, "c_4_13");

        mThemeManager.setBackgroundColorByResIdWithPbColorId(rootView, R.id.num, "c_4_15");
        mThemeManager.setTextColorByResIdWithPbColorId(rootView, R.id.tv_zdxq_num, "c_1_6");
        mThemeManager.setTextColorByResIdWithPbColorId(rootView, R.id.num_input, "c_1_6");
        mThemeManager.setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_zdxq_num, "c_4_13");

        mThemeManager.setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_zdc_type_choose, "c_4_15");
        mThemeManager.setTextColorByResIdWithPbColorId(rootView, R.id.tv_zdc_type_field, "c_1_6");
        mThemeManager.setTextColorByResIdWithPbColorId(rootView, R.id.tv_zdc_type_input, "c_1_6");
        mThemeManager.setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_zdc_type, "c_4_13");

        mThemeManager.setBackgroundColorByResIdWithPbColorId(rootView, R.id.ll_zdc_chaxun, "c_4_2");
        mThemeManager.setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_head_top, "c_3_2");
        mThemeManager.setBackgroundColorByResIdWithPbColorId(rootView, R.id.ll_yszlb_header, "c_4_4");
        mThemeManager.setTextColorByResIdWithPbColorId(rootView, R.id.tv_option_name, "c_1_7");
        mThemeManager.setTextColorByResIdWithPbColorId(rootView, R.id.tv_zdc_num, "c_1_7");
        mThemeManager.setTextColorByResIdWithPbColorId(rootView, R.id.tv_zdc_type, "c_1_7");
        mThemeManager.setTextColorByResIdWithPbColorId(rootView, R.id.tv_zdc_state, "c_1_7");
        mThemeManager.setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_head_bottom, "c_3_2");
    }


    private void initViews() {
        settingLayout = rootView.findViewById(R.id.ll_zdc_setting);
        // The setting tab starts visible to match the initial viewMode.
        settingLayout.setVisibility(View.VISIBLE);
        initSearchInput();
        quantityInput = rootView.findViewById(R.id.num_input);
        typeChooseLayout = rootView.findViewById(R.id.rl_zdc_type_choose);
        typeInput = rootView.findViewById(R.id.tv_zdc_type_input);
        // Shows the name for the current typeIndex; the popup's rows update both the index and
        // this text.
        typeInput.setText(ZDC_TYPE_NAME[typeIndex]);
        typeInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, PbQhqqZDCsettingFragment.class);
                // The popup is rebuilt before each display, so its rows always mark the current
                // typeIndex.
                showTypePopup();
                typePopup.showAsDropDown(typeInput);
                MethodInfo.onClickEventEnd();
            }
        });

        zdcButton = rootView.findViewById(R.id.btn_zdc);
        zdcButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, PbQhqqZDCsettingFragment.class);
                submitOrder();
                MethodInfo.onClickEventEnd();
            }
        });

        viewFlipper = rootView.findViewById(R.id.pb_zdc_flipper);
        // Created once and given the fragment's handler, then placed in the flipper as the hold
        // list view that updateHoldList redraws.
        if (zdcView == null) {
            zdcView = new PbQhZdcCCView(mActivity, handler);
        }
        viewFlipper.addView(zdcView);
    }

    private void initSearchInput() {
        // Must run before the adapter below is built, since the adapter receives mSearchStockList.
        initSearchStockList();
        optionInput = rootView.findViewById(R.id.option_input);
        optionClear = rootView.findViewById(R.id.iv_option_clear);
        optionClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, PbQhqqZDCsettingFragment.class);
                // Clearing also drops the resolved contract, so a submit does nothing until a new
                // contract is picked.
                optionInput.setText("");
                currentCode = null;
                currentStock = null;
                MethodInfo.onClickEventEnd();
            }
        });

        optionInput.addTextChangedListener(new OptionTextWatcher(optionInput));
        // The letter keyboard sends every key to keyClickListener, which edits optionInput
        // directly.
        if (letterKeyBoard == null) {
            letterKeyBoard = new PbNewQHStockZMKeyBoard(mActivity, keyClickListener, optionInput, false);
        }

        optionInput.setThreshold(1);
        optionInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    optionInput.setThreshold(1);
                    // The dropdown is as wide as the setting panel, not the input field.
                    optionInput.setDropDownWidth(settingLayout.getWidth());
                }
            }
        });

        optionInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // On each tap release the system input method is suppressed with TYPE_NULL and
                // hidden, and the custom letter keyboard is shown at the bottom of the parent
                // layout. The dropdown is reopened only when there is text and the complete flag
                // was set by the keyboard's confirm key.
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    if (optionInput.getText().length() != 0 && optionInput.getCompleteBooleanFlag()) {
                        optionInput.setDropDownWidth(settingLayout.getWidth());
                        optionInput.showDropDown();
                    }
                    optionInput.setThreshold(1);
                    optionInput.setInputType(InputType.TYPE_NULL);
                    PbTradeDetailUtils.hideSoftInputMethod(optionInput, mActivity);
                    letterKeyBoard.ResetKeyboard(optionInput);
                    letterKeyBoard.setOutsideTouchable(true);
                    letterKeyBoard.setFocusable(false);
                    letterKeyBoard.showAtLocation((View) rootView.findViewById(R.id.ll_zdc_parent), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                // Returning false lets the field keep its normal focus and cursor handling for the
                // tap.
                return false;
            }
        });

        optionInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MethodInfo.onItemClickEnter(view, position, PbQhqqZDCsettingFragment.class);
                // position indexes mSearchResultList, the list the adapter displays, and the
                // selection then follows the same steps as procAutoSetSearchResult.
                PbStockSearchDataItem item = mSearchResultList.get(position);
                PbCodeInfo codeInfo = new PbCodeInfo();
                codeInfo.ContractID = item.code;
                codeInfo.MarketID = item.market;
                codeInfo.GroupOffset = item.groupOffset;
                codeInfo.ContractName = item.name;
                PbGlobalData.getInstance().setCurrentOption(codeInfo);

                optionInput.setThreshold(100);
                updateCurrentOption();
                dismissKeyboards();
                MethodInfo.onItemClickEnd();
            }
        });

        // The adapter gets the fragment handler, through which a single-match result reaches
        // MSG_SEARCH_STOCK_ONLY_ONE.
        PbFastSearchAdapter mAdapter = new PbFastSearchAdapter(mActivity, mSearchResultList, this.mSearchStockList, handler);
        optionInput.setAdapter(mAdapter);
        int mItemStockHeight = getResources().getDimensionPixelSize(R.dimen.pb_trade_search_result_item_height);
        // At most five result rows are shown, each the height of the dimension resource.
        optionInput.setMaxShowCount(5);
        optionInput.setItemHeight(mItemStockHeight);

    }

    /**
     * Either keyboard may not exist yet, so each is checked before dismissing.
     */
    private void dismissKeyboards() {
        if (letterKeyBoard != null && letterKeyBoard.isShowing()) {
            letterKeyBoard.dismiss();
        }
        if (digitKeyBoard != null && digitKeyBoard.isShowing()) {
            digitKeyBoard.dismiss();
        }
    }

    /**
     * Builds a new popup half the screen width, for example 540 px on a 1080 px display, holding
     * one row per ZDC type name. Being focusable lets it take touches and the back key until a row
     * dismisses it.
     */
    private void showTypePopup() {
        View contentView = LayoutInflater.from(mActivity).inflate(R.layout.pb_trade_login_popwindow, null);
        WindowManager windowManager = mActivity.getWindowManager();
        Point size = new Point();
        windowManager.getDefaultDisplay().getSize(size);
        // 得到屏幕的宽度
        int width = size.x;
        typePopup = new PopupWindow(contentView, width / 2, ViewGroup.LayoutParams.WRAP_CONTENT);
        typePopup.setBackgroundDrawable(new ColorDrawable(PbThemeManager.getInstance().getColorById("c_4_3")));
        typePopup.setFocusable(true);

        typePopupList = contentView.findViewById(R.id.lv_trade_login_popwindow);
        ArrayList<String> items = new ArrayList<>();
        for (String item : ZDC_TYPE_NAME) {
            items.add(item);
        }
        typePopupList.setAdapter(new AccountTypeAdapter(mActivity, items));
    }

    /**
     * The list tab starts hidden. The adapter is bound once to an empty cdListData, and later data
     * reaches it through setDatas in updateZdcCDList.
     */
    private void initQueryList() {
        queryLayout = rootView.findViewById(R.id.ll_zdc_chaxun);
        queryLayout.setVisibility(View.GONE);
        if (cdListView == null) {
            cdListView = (ListView) rootView.findViewById(R.id.lv_yszlb);
            cdListData = new JSONArray();
            zdcCdAdapter = new PbQHQQZdcCDListViewAdapter(mActivity, cdListData, handler);
            cdListView.setAdapter(zdcCdAdapter);
        }
    }

    /**
     * Shared by the letter and digit keyboards. Most keys append their label to optionInput, and
     * each setText fires OptionTextWatcher, which moves the cursor to the end.
     */
    private View.OnClickListener keyClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            MethodInfo.onClickEventEnter(view, PbQhqqZDCsettingFragment.class);
            int id = view.getId();
            switch (id) {
                case R.id.btn_digit_0:
                case R.id.btn_digit_1:
                case R.id.btn_digit_2:
                case R.id.btn_digit_3:
                case R.id.btn_digit_4:
                case R.id.btn_digit_5:
                case R.id.btn_digit_6:
                case R.id.btn_digit_7:
                case R.id.btn_digit_8:
                case R.id.btn_digit_9: {
                    // Digit keys append their own label, for example "12" plus key "3" gives
                    // "123".
                    String string = ((TextView) view).getText().toString();
                    if (optionInput.getText().length() == 0) {
                        optionInput.setText(string);
                    } else {
                        string = optionInput.getText().toString() + string;
                        optionInput.setText(string);
                    }
                }
                break;
                // Prefix keys append their whole multi-character label in one step.
                case R.id.btn_digit_600:
                case R.id.btn_digit_601:
                case R.id.btn_digit_000:
                case R.id.btn_digit_002:
                case R.id.btn_digit_300: {
                    String string = ((TextView) view).getText().toString();
                    if (optionInput.getText().length() == 0) {
                        optionInput.setText(string);
                    } else {
                        string = optionInput.getText().toString() + string;
                        optionInput.setText(string);
                    }
                }
                break;
                case R.id.btn_digit_del: {
                    if (optionInput.getText().length() > 0) {
                        String string = optionInput.getText().toString();
                        // Drops the last character, for example "AB12" becomes "AB1"; an empty
                        // field is left alone.
                        string = string.substring(0, string.length() - 1); // 删除最后一个字符
                        optionInput.setText(string);
                    }
                }
                break;
                // The back key has no action on this screen.
                case R.id.btn_digit_back: {

                }
                break;
                // Switches from the digit keyboard to the letter keyboard; the letter keyboard is
                // created on first use or reset to this field, then shown at the bottom.
                case R.id.btn_digit_ABC: {
                    digitKeyBoard.dismiss();
                    if (letterKeyBoard == null) {
                        letterKeyBoard = new PbNewQHStockZMKeyBoard(mActivity, keyClickListener, optionInput, false);
                        letterKeyBoard.setOutsideTouchable(true);
                        letterKeyBoard.setFocusable(false); // 使得EditText可点击，从而拉起键盘
                        letterKeyBoard.showAtLocation((View) rootView.findViewById(R.id.ll_zdc_parent), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    } else {
                        letterKeyBoard.ResetKeyboard(optionInput);
                        letterKeyBoard.setOutsideTouchable(true);
                        letterKeyBoard.setFocusable(false); // 使得EditText可点击，从而拉起键盘
                        letterKeyBoard.showAtLocation((View) rootView.findViewById(R.id.ll_zdc_parent), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    }
                }
                break;
                case R.id.btn_digit_clear: {
                    if (optionInput.getText().length() > 0) {
                        optionInput.setText("");
                    }
                }
                break;
                case R.id.btn_digit_confirm: {
                    // The digit confirm only closes the keyboard and does not open the dropdown
                    // the way the letter confirm does.
                    digitKeyBoard.dismiss();
                }
                break;
                case R.id.btn_sz_1:
                case R.id.btn_sz_2:
                case R.id.btn_sz_3:
                case R.id.btn_sz_4:
                case R.id.btn_sz_5:
                case R.id.btn_sz_6:
                case R.id.btn_sz_7:
                case R.id.btn_sz_8:
                case R.id.btn_sz_9:
                case R.id.btn_sz_0: {
                    String string = ((Button) view).getText().toString();
                    if (optionInput.getText().length() == 0) {
                        optionInput.setText(string);
                    } else {
                        string = optionInput.getText().toString() + string;
                        optionInput.setText(string);
                    }
                }
                break;
                // Appends a dash, which OptionTextWatcher strips when it compares codes.
                case R.id.btn_sz_gan: { //数字区横杠
                    if (optionInput.getText().length() == 0) {
                        optionInput.setText("-");
                    } else {
                        String string = optionInput.getText().toString() + "-";
                        optionInput.setText(string);
                    }
                }
                break;
                case R.id.btn_zm_q:
                case R.id.btn_zm_w:
                case R.id.btn_zm_e:
                case R.id.btn_zm_r:
                case R.id.btn_zm_t:
                case R.id.btn_zm_y:
                case R.id.btn_zm_u:
                case R.id.btn_zm_i:
                case R.id.btn_zm_o:
                case R.id.btn_zm_p:

                case R.id.btn_zm_a:
                case R.id.btn_zm_s:
                case R.id.btn_zm_d:
                case R.id.btn_zm_f:
                case R.id.btn_zm_g:
                case R.id.btn_zm_h:
                case R.id.btn_zm_j:
                case R.id.btn_zm_k:
                case R.id.btn_zm_l:

                case R.id.btn_zm_z:
                case R.id.btn_zm_x:
                case R.id.btn_zm_c:
                case R.id.btn_zm_v:
                case R.id.btn_zm_b:
                case R.id.btn_zm_n:
                case R.id.btn_zm_m: {
                    String string = ((Button) view).getText().toString();
                    if (optionInput.getText().length() == 0) {
                        optionInput.setText(string);
                    } else {
                        string = optionInput.getText().toString() + string;
                        optionInput.setText(string);
                    }
                }
                break;
                // Appends a space the same way letters are appended.
                case R.id.btn_zm_space: {
                    if (optionInput.getText().length() == 0) {
                        optionInput.setText(" ");
                    } else {
                        String string = optionInput.getText().toString() + " ";
                        optionInput.setText(string);
                    }
                }
                break;
                // Mirror of the ABC key: it closes the letter keyboard and creates or resets the
                // digit keyboard.
                case R.id.btn_zm_123: {
                    letterKeyBoard.dismiss();
                    if (digitKeyBoard == null) {
                        digitKeyBoard = new PbNewStockDigitKeyBoard(mActivity, keyClickListener, optionInput);
                        digitKeyBoard.setOutsideTouchable(true);
                        digitKeyBoard.setFocusable(false); // 使得EditText可点击，从而拉起键盘
                        digitKeyBoard.showAtLocation((View) rootView.findViewById(R.id.ll_zdc_parent), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    } else {
                        digitKeyBoard.ResetKeyboard(optionInput);
                        digitKeyBoard.setOutsideTouchable(true);
                        digitKeyBoard.setFocusable(false); // 使得EditText可点击，从而拉起键盘
                        digitKeyBoard.showAtLocation((View) rootView.findViewById(R.id.ll_zdc_parent), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    }
                }
                break;
                case R.id.btn_zm_fastsearch: {
                    // Opens the quick-search activity; when the user returns, onResume calls
                    // updateCurrentOption, which re-reads the global current option.
                    startActivity(new Intent(mActivity, PbZdcQuickSearchActivity.class));
                    if (letterKeyBoard != null) {
                        letterKeyBoard.dismiss();
                    }
                }
                break;
                case R.id.btn_zm_confirm: {
                    letterKeyBoard.dismiss();
                    // Marks input complete and passes the virtual navigation bar height, then
                    // opens the dropdown for any non-empty text.
                    optionInput.setCompleteBoolean(true, getVirtualBarHeigh());
                    optionInput.setCompleteBooleanFlag(true);
                    if (optionInput.getText().length() != 0) {
                        optionInput.setDropDownWidth(settingLayout.getWidth());
                        optionInput.showDropDown();
                    }
                }
                break;
                case R.id.pb_next_setting:
                    digitKeyBoard.dismiss();
                    break;
            }
            MethodInfo.onClickEventEnd();
        }
    };

    /**
     * Checks every precondition before asking for confirmation: a logged-in session, a resolved
     * currentStock, a positive integer quantity such as "5" (0 or less returns) and a type index
     * within range. The request itself is built only when the user confirms.
     */
    private void submitOrder() {
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (null == tradeData || !tradeData.mTradeLoginFlag) {
            return;
        }
        if (null == currentStock) {
            return;
        }
        String amountStr = quantityInput.getText().toString().trim();
        int amount = PbSTD.StringToInt(amountStr);
        if (amount <= 0) {
            return;
        }

        if (typeIndex < 0 || typeIndex > 2) {
            return;
        }

        // Reuses the shared dialog, closed and cleared first, the same way confirmRevoke does.
        if (alertDialog != null) {
            alertDialog.dismiss();
        } else {
            alertDialog = new PbAlertDialog(getActivity()).builder();
        }
        alertDialog.clear();
        // The quantity and type are read now, so changes made while the dialog is open do not
        // reach the request.
        alertDialog.setTitle("委托确认").setOptionZdc()
                .setOptionInfo(this.optionCode, optionCode, null, String.valueOf(amount), ZDC_TYPE_NAME[typeIndex])
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MethodInfo.onClickEventEnter(v, PbQhqqZDCsettingFragment.class);
                        // The trade market, holder account, seat and trade code are worked out
                        // from currentStock when the user confirms, so they follow the contract
                        // selected at that moment.
                        String tradeMarket = PbTradeData.GetTradeMarketFromHQMarket(currentStock.MarketID, currentStock.GroupOffset);
                        String gddm = tradeData.GetGDZHFromMarket(tradeMarket, "");
                        String xwh = tradeData.GetXWHFromMarket(tradeMarket);
                        String tradeCode = PbJYDataManager.getInstance().getCurrentTradeData().GetTradeCodeFromHQCode(
                                currentStock.ContractID, currentStock.ExchContractID, currentStock.MarketID);
                        JSONObject object = new JSONObject();
                        object.put(PbSTEPDefine.STEP_SCDM, tradeMarket);
                        object.put(PbSTEPDefine.STEP_HYDM, tradeCode);
                        object.put(PbSTEPDefine.STEP_WTSL, String.valueOf(amount));
                        object.put(PbSTEPDefine.STEP_GDH, gddm);
                        object.put(PbSTEPDefine.STEP_XWH, xwh);
                        object.put(PbSTEPDefine.STEP_ZDCLX, ZDC_TYPE[typeIndex]);
                        // STEP_TBBZ is always sent as "1" on this request.
                        object.put(PbSTEPDefine.STEP_TBBZ, "1");
                        String request = object.toJSONString();
                        // The returned number goes in slot 0 so the handler can match the
                        // Func_ZDCSZ reply; showProgress then starts the timeout wait.
                        requestNos[0] = PbJYDataManager.getInstance().Request_ListQuery(PbJYDefine.Func_ZDCSZ, mPagerId, mPagerId, -1, request);
                        showProgress();
                        MethodInfo.onClickEventEnd();
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, PbQhqqZDCsettingFragment.class);
                MethodInfo.onClickEventEnd();
            }
        }).show();
    }

    /**
     * Queries the list with an empty JSON body; the reply fills cdListData through the handler,
     * matched against slot 1.
     */
    private void requestZdcCdList() {
        String tradeSettingRequestJson = new JSONObject().toJSONString();
        requestNos[1] = PbJYDataManager.getInstance().Request_ListQuery(PbJYDefine.Func_ZDCJG, mPagerId, mPagerId, -1, tradeSettingRequestJson);
    }

    /**
     * Builds the revoke request from the selected row's fields. STEP_ZDCBH and STEP_KZZD are added
     * only when the row has them, and the holder account is looked up with the row's own
     * STEP_TBBZ. The request goes through tradeService with the session cid, and its number is
     * stored in slot 2. Without a session nothing is sent and no progress is shown.
     */
    private void sendRevoke(JSONObject item) {
        String num = item.getAsString(PbSTEPDefine.STEP_ZDCBH);
        String market = item.getAsString(PbSTEPDefine.STEP_SCDM);
        String id = item.getAsString(PbSTEPDefine.STEP_XDXW);
        String price = item.getAsString(PbSTEPDefine.STEP_KZZD);
        String code = item.getAsString(PbSTEPDefine.STEP_HYDM);
        String type = item.getAsString(PbSTEPDefine.STEP_ZDCLX);

        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (null != tradeData) {
            String marketTrade = market;
            String stockGDZH = tradeData.GetGDZHFromMarket(marketTrade, item.getAsString(PbSTEPDefine.STEP_TBBZ));
            String stockXWH = tradeData.GetXWHFromMarket(marketTrade);

            JSONObject tradeRequest = new JSONObject();
            if (null != num) {
                tradeRequest.put(PbSTEPDefine.STEP_ZDCBH, num);
            }
            tradeRequest.put(PbSTEPDefine.STEP_SCDM, marketTrade);
            tradeRequest.put(PbSTEPDefine.STEP_XWH, stockXWH);

            tradeRequest.put(PbSTEPDefine.STEP_XDXW, id);
            tradeRequest.put(PbSTEPDefine.STEP_GDH, stockGDZH);
            if (null != price) {
                tradeRequest.put(PbSTEPDefine.STEP_KZZD, price);
            }
            tradeRequest.put(PbSTEPDefine.STEP_HYDM, code);
            tradeRequest.put(PbSTEPDefine.STEP_ZDCLX, type);

            String request = tradeRequest.toJSONString();
            requestNos[2] = tradeService.WTRequest(mOwner, mReceiver, tradeData.cid,
                    PbJYDefine.Func_ZDCCX, request);
            showProgress();
        }
    }

    @Override
    public void onResume() {
        // Refreshes only the visible tab, which also picks up a contract chosen in the
        // quick-search activity.
        if (this.viewMode == VIEW_ZDC) {
            updateCurrentOption();
            updateHoldList(true);
        } else if (this.viewMode == VIEW_ZDC_CD) {
            updateZdcCDList();
        }
        // The handler is registered after the refresh, so replies to requests sent from now on
        // reach this screen.
        PbJYDataManager.getInstance().setHandler(handler);
        super.onResume();
    }

    @Override
    public void onPause() {
        // Clears the handler registered in onResume while the screen is not in the foreground.
        PbJYDataManager.getInstance().setHandler(null);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared current option when the screen is destroyed and a session still
        // exists, so the next screen does not inherit the selection.
        if (PbJYDataManager.getInstance().getCurrentTradeData() != null) {
            PbGlobalData.getInstance().setCurrentOption(null);
        }
    }

    //更新input选中的期权期货
    public void updateCurrentOption() {
        // The global option takes precedence, and when it is null the earlier currentCode is kept.
        // A contract whose record fails isStockQHQiQuan is ignored and leaves the selection
        // unchanged.
        if (PbGlobalData.getInstance().getCurrentOption() != null) {
            currentCode = PbGlobalData.getInstance().getCurrentOption();
        }
        if (null == currentCode)
            return;
        PbStockRecord stockRecord = new PbStockRecord();
        if (getQHStockHQData(stockRecord, currentCode.MarketID, currentCode.ContractID, false)) {
            boolean isQHQQ = PbDataTools.isStockQHQiQuan(stockRecord.MarketID, stockRecord.GroupFlag);
            if (isQHQQ) {
                // currentStock is set before the session check, so it changes even when the
                // trade-side code cannot be worked out.
                this.currentStock = stockRecord;

                PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
                if (null == tradeData) {
                    return;
                }

                tradeMarket = PbTradeData.GetTradeMarketFromHQMarket(this.currentStock.MarketID, this.currentStock.GroupFlag);
                optionCode = tradeData.GetTradeCodeFromHQCode(this.currentStock.ContractID, this.currentStock.MarketID);

                // Raises the threshold before setText so writing the resolved code does not open
                // the dropdown.
                optionInput.setThreshold(100);
                optionInput.setText(this.optionCode);
            }
        }
    }

    /**
     * With true, holdings are re-read from trade data, filtered, redrawn and resubscribed for
     * quotes. With false, the existing holdData is redrawn with the view's incremental flag, as
     * used for quote pushes. Both paths need zdcView and a current session.
     */
    public void updateHoldList(boolean requestPushCodes) {
        if (null == zdcView)
            return;
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (null == tradeData) {
            return;
        }
        if (requestPushCodes) {
            refreshHoldData();
            zdcView.updateDataZDC(this.holdData, true);
            requestHQPushData();
        } else { // 行情推送来的数据
            if (null != this.holdData) {
                zdcView.updateDataZDC(this.holdData, false);
            }
        }
    }

    private void refreshHoldData() {
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (null == tradeData) {
            return;
        }
        // A null result keeps the previous holdData rather than clearing the list.
        rawHoldData = tradeData.GetHoldStock();
        if (null == rawHoldData) {
            return;
        }
        // Filtering and annotation below work on holdData; rawHoldData keeps the reference
        // returned by the trade data.
        holdData = (JSONObject) rawHoldData.clone();
        detailHoldListJustMSSL();
    }

    /**
     * Keeps only hold rows whose quote market and group pass isStockQHQiQuan and whose STEP_MMLB
     * value is exactly 0. Each kept row's STEP_MSSL is then overwritten from the dealt list. If
     * the dealt list has no "data" array, the method returns before any filtering, and holdData
     * keeps every row.
     */
    public void detailHoldListJustMSSL() {
        if ((null == holdData)) {
            return;
        }
        JSONArray dataArray = (JSONArray) holdData.get("data");
        if (null == dataArray) {
            return;
        }

        JSONArray stepDealedList = new JSONArray();
        JSONObject stepHandledArray = PbJYDataManager.getInstance().getCurrentTradeData().GetStepOptionDealedList();
        JSONArray stepHandledInfoArray = (JSONArray) stepHandledArray.get("data");
        if (null == stepHandledInfoArray) {
            return;
        }
        if (stepHandledInfoArray.size() > 0) {
            stepDealedList.addAll(stepHandledInfoArray);
        }

        for (int i = 0; i < dataArray.size(); i++) {
            JSONObject object = (JSONObject) dataArray.get(i);
            String optionCode = object.getAsString(PbSTEPDefine.STEP_HYDM);
            String tradeMarket = object.getAsString(PbSTEPDefine.STEP_SCDM);
            StringBuffer hqCodeBuffer = new StringBuffer();
            StringBuffer hqExchBuffer = new StringBuffer();
            // Each row's trade market and code are converted to quote market and code so the name
            // table can supply the group flag; without a table the flag stays 0.
            int hqMarket = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(tradeMarket, optionCode, hqCodeBuffer, hqExchBuffer);
            String hqCode = hqCodeBuffer.toString();
            String hqExch = hqExchBuffer.toString();
            PbNameTable table = PbHQDataManager.getInstance().getNameTable((short) hqMarket);
            short groupFlag = 0;
            if (table != null) {
                PbNameTableItem nameTableItem = new PbNameTableItem();
                table.getItemData(nameTableItem, hqMarket, hqCode);
                if (nameTableItem != null) {
                    groupFlag = nameTableItem.GroupFlag;
                }
            }
            String StepDealFlag = object.getAsString(PbSTEPDefine.STEP_MSSL);
            boolean isQQ = PbDataTools.isStockQHQiQuan(hqMarket, groupFlag);
            float stockQuantity = PbSTD.StringToValue(object.getAsString(PbSTEPDefine.STEP_MMLB));
            boolean isDempZero = false;
            if (stockQuantity == 0) {
                isDempZero = true;
            }
            // 只保留持仓量为0的期权期货记录
            if (!(isQQ && isDempZero)) {
                dataArray.remove(i);
                i--;
                continue;
            }
            int picchProcessFlag = 0;

            // When the dealt list has entries, the first one with the same market and code,
            // ignoring case, supplies an integer STEP_MSSL; with no match the row gets "0". An
            // empty dealt list leaves STEP_MSSL as it was.
            int derNum = stepDealedList.size();
            if (derNum > 0) {
                for (int y = 0; y < derNum; y++) {
                    JSONObject curobject = (JSONObject) stepDealedList.get(y);
                    String curtradeMarket = curobject.getAsString(PbSTEPDefine.STEP_SCDM);
                    String curoptionCode = curobject.getAsString(PbSTEPDefine.STEP_HYDM);
                    if (curoptionCode.equalsIgnoreCase(optionCode) && curtradeMarket.equalsIgnoreCase(tradeMarket)) {
                        String curStepDealFlag = curobject.getAsString(PbSTEPDefine.STEP_MSSL);
                        picchProcessFlag = PbSTD.StringToInt(curStepDealFlag);
                        float fzxdmsl = PbSTD.StringToValue(curobject.getAsString(PbSTEPDefine.STEP_ZXBDJW));
                        break;
                    }
                }
                object.put(PbSTEPDefine.STEP_MSSL, String.valueOf(picchProcessFlag));
            }
        }
    }

    /**
     * Acts only on the list tab; an empty or missing list becomes a fresh empty array so the
     * adapter never holds null.
     */
    public void updateZdcCDList() {
        if (viewMode == VIEW_ZDC_CD) {
            if (null == cdListData || cdListData.isEmpty()) {
                cdListData = new JSONArray();
                zdcCdAdapter.setDatas(cdListData);
            } else {
                zdcCdAdapter.setDatas(cdListData);
            }
            zdcCdAdapter.notifyDataSetChanged();
        }
    }

    /// 拼接股票代码，向行情发送注册
    public void requestHQPushData() {
        // Collects a quote market and code for each filtered hold row, skipping rows whose market
        // does not convert (result 0 or less).
        ArrayList<PbCodeInfo> pushCodeList = new ArrayList<>();

        if (null != holdData) {
            JSONArray dataArray = (JSONArray) holdData.get("data");
            if (null != dataArray) {
                for (int i = 0; i < dataArray.size(); i++) {
                    JSONObject object = (JSONObject) dataArray.get(i);
                    String tradeMarket = object.getAsString(PbSTEPDefine.STEP_SCDM);
                    String optionCode = object.getAsString(PbSTEPDefine.STEP_HYDM);
                    StringBuffer hqCodeBuffer = new StringBuffer();
                    int hqMarket = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(tradeMarket, optionCode, hqCodeBuffer, null);
                    if (hqMarket > 0) {
                        PbCodeInfo codeInfo = new PbCodeInfo((short) hqMarket, hqCodeBuffer.toString());
                        pushCodeList.add(codeInfo);
                    }
                }
            }
        }
        // Builds the subscription body as {"1": [ {"2": market, "3": code}, ... ]}; with no rows
        // it still subscribes with an empty array.
        PbJSONArray codeArray = new PbJSONArray();
        PbCodeInfo codeInfo;
        for (int i = 0; i < pushCodeList.size(); i++) {
            codeInfo = pushCodeList.get(i);
            PbJSONObject codeObj = new PbJSONObject();
            codeObj.put("2", PbSTD.IntToString(codeInfo.MarketID), false);
            codeObj.put("3", codeInfo.ContractID, false);
            codeArray.add(codeObj.getString());
        }
        PbJSONObject jsonObject = new PbJSONObject();
        jsonObject.put("1", codeArray.getString(), true);
        String requestContent = jsonObject.toJSONString();
        if (null != this.hqService) {
            // Subscribed under this page's owner and receiver, so quote pushes come back to the
            // handler as module 90000 messages.
            this.hqService.HQSubscribe(mOwner, mReceiver, 0, requestContent);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.rb_xqcc) {
            switchTab(VIEW_ZDC);
        } else if (checkedId == R.id.rb_xqwt) {
            switchTab(VIEW_ZDC_CD);
        }
    }

    /**
     * Selecting the tab that is already active does nothing. Switching to the setting tab re-reads
     * holdings, and switching to the list tab sends a query whose reply fills the list later.
     */
    private void switchTab(int position) {
        switch (position) {
            case VIEW_ZDC:
                if (this.viewMode != position) {
                    updateTabStyle(VIEW_ZDC);
                    this.viewMode = position;
                    settingLayout.setVisibility(View.VISIBLE);
                    queryLayout.setVisibility(View.GONE);
                    updateHoldList(true);
                }
                break;
            case VIEW_ZDC_CD:
                if (this.viewMode != position) {
                    updateTabStyle(VIEW_ZDC_CD);
                    this.viewMode = position;
                    settingLayout.setVisibility(View.GONE);
                    queryLayout.setVisibility(View.VISIBLE);
                    requestZdcCdList();
                }
                break;
        }
    }

    /**
     * Moves the underline drawable to the selected tab and swaps the selected and normal text
     * colours. The underline is as wide as the measured label text at that tab's text size.
     */
    private void updateTabStyle(int tabIndex) {
        RadioButton rbCC = (RadioButton) tabGroup.getChildAt(VIEW_ZDC);
        RadioButton rbZDCCD = (RadioButton) tabGroup.getChildAt(VIEW_ZDC_CD);

        Drawable drawable;
        Paint paint = new Paint();
        paint.setTextSize(rbCC.getTextSize());
        switch (tabIndex) {
            case VIEW_ZDC:
                paint.setTextSize(rbCC.getTextSize());
                drawable = mActivity.getResources().getDrawable(R.drawable.pb_xingquan_selected_shortbar);
                drawable.setBounds(0, 0, (int) paint.measureText("期权自对冲"), drawable.getMinimumHeight());
                rbCC.setCompoundDrawables(null, null, null, drawable);
                rbZDCCD.setCompoundDrawables(null, null, null, null);
                rbCC.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
                rbZDCCD.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
                break;
            case VIEW_ZDC_CD:
                paint.setTextSize(rbZDCCD.getTextSize());
                drawable = mActivity.getResources().getDrawable(R.drawable.pb_xingquan_selected_shortbar);
                drawable.setBounds(0, 0, (int) paint.measureText("查询"), drawable.getMinimumHeight());
                rbZDCCD.setCompoundDrawables(null, null, null, drawable);
                rbCC.setCompoundDrawables(null, null, null, null);
                rbZDCCD.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
                rbCC.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
                break;
        }
    }

    /**
     * Replaces any open progress dialog with a new one and clears responded. A new timer waits
     * getWtTimeout seconds, then posts to the handler with a further 500 ms delay, for example 30
     * s gives about 30.5 s. If no reply has set responded by then and the activity is still alive,
     * a -1 net message is sent through the handler. Starting a new wait cancels the previous
     * timer.
     */
    protected void showProgress() {
        dissmissProgress();
        responded = false;
        if (loadingDialog == null) {
            loadingDialog = new Dialog(PbActivityStack.getInstance().currentActivity(), R.style.AlertDialogStyle);
            loadingDialog.setContentView(R.layout.pb_send_loading);
            loadingDialog.setCancelable(false);
        }
        loadingDialog.show();
        if (progressTimer != null) {
            progressTimer.cancel();
        }
        progressTimer = null;
        progressTimer = new Timer();
        progressTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (null != handler) {
                    // The timer runs on its own thread; posting to the handler moves the dialog
                    // and dispatch work onto the handler's thread.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (null != getActivity() && !getActivity().isFinishing() && !getActivity().isDestroyed()) {
                                dissmissProgress();
                                // 超时仍未收到应答
                                if (!responded) {
                                    handler.dispatchNetMsg(-1, mOwner, mReceiver, PbJYDataManager.getInstance().getCurrentTradeData().cid);
                                }
                            }
                        }
                    }, 500);
                }
            }
        }, PbGlobalData.getInstance().getWtTimeout() * 1000);
    }

    /**
     * Nulls the dialog after closing it, so showProgress always builds a fresh one.
     */
    protected void dissmissProgress() {
        if (null != loadingDialog && loadingDialog.isShowing()) {
            loadingDialog.cancel();
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * 获取虚拟按键的高度
     */
    public int getVirtualBarHeigh() {
        // Works out the navigation bar height as the real display height minus the usable height,
        // for example 2340 − 2214 = 126 px. getRealMetrics is called by reflection, and any
        // failure leaves the result at 0.
        int vh = 0;
        WindowManager windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        try {
            @SuppressWarnings("rawtypes")
            Class c = Class.forName("android.view.Display");
            @SuppressWarnings("unchecked")
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, dm);
            vh = dm.heightPixels - windowManager.getDefaultDisplay().getHeight();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return vh;
    }

    /**
     * Adapter for the ZDC type popup. Each row is inflated fresh, ignoring convertView, and the
     * row matching typeIndex gets the highlight colour and check icon.
     */
    class AccountTypeAdapter extends BaseAdapter {
        private ArrayList<String> typeNames;
        private Context context;
        private TextView nameText;
        private ImageView checkIcon;

        public AccountTypeAdapter(Context context, ArrayList<String> list) {
            this.context = context;
            this.typeNames = list;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View pView = View.inflate(context, R.layout.pb_trade_login_popwindow_lv_item, null);
            RelativeLayout ll = (RelativeLayout) pView.findViewById(R.id.rl_login_pop_item);
            nameText = (TextView) pView.findViewById(R.id.tv_login_pop_item_name);
            checkIcon = (ImageView) pView.findViewById(R.id.iv_login_pop_item_check);

            nameText.setText(typeNames.get(position));
            nameText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
            if (position == typeIndex) {
                nameText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
                checkIcon.setVisibility(View.VISIBLE);
            }
            ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MethodInfo.onClickEventEnter(v, PbQhqqZDCsettingFragment.class);
                    // Picking a row updates typeIndex and the visible name, then closes the popup;
                    // submitOrder reads typeIndex later.
                    typeIndex = position;
                    typeInput.setText(ZDC_TYPE_NAME[position]);
                    if (typePopup != null) {
                        typePopup.dismiss();
                    }
                    MethodInfo.onClickEventEnd();
                }
            });
            pView.findViewById(R.id.line_pop_bottom).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_14"));
            pView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_3"));
            return pView;
        }

        @Override
        public Object getItem(int position) {
            if (null == typeNames) {
                return null;
            }
            return typeNames.get(position);
        }

        @Override
        public int getCount() {
            if (null == typeNames) {
                return 0;
            }
            return typeNames.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }

    /**
     * Watches the contract field: it keeps the text from before each change, shows the clear icon
     * only while there is text, and keeps the cursor at the end.
     */
    class OptionTextWatcher implements TextWatcher {
        private String previousText;
        private EditText editText;

        public OptionTextWatcher(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            previousText = String.valueOf(s);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.length() > 0) {
                optionClear.setVisibility(View.VISIBLE);
            } else {
                optionClear.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            int et_len = editText.getText().length();
            editText.setSelection(et_len);  //将光标移至字符串末尾

            // No check is made when the field was empty before the change.
            if (previousText == null || previousText.isEmpty()) {

            } else {
                // When the length changes and the previous text, without dashes, equals the
                // selected contract's ContractID without dashes, the user has edited a chosen
                // code, so the selection is dropped. Example: ContractID "AB-12" and previous text
                // "AB12" trimmed to "AB1" clears both fields.
                if (previousText.length() != editText.length()) {
                    if (currentCode != null && currentStock != null) {

                        String currentId = currentStock.ContractID.replace("-", "");
                        String previousId = previousText.replace("-", "");
                        if (currentId.equals(previousId)) {
                            currentCode = null;
                            currentStock = null;
                        }

                    }
                }
            }
        }
    }
}
