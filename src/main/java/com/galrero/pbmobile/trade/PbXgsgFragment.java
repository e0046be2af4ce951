/*
 * Shows a checkable list of order rows and per-market quotas, and sends one order request per
 * checked row. onResume fires two list queries, and their replies reach messageHandler. That
 * handler either refills orderList, which the adapter renders, or stores the maxima for "SHSE-A"
 * and for every other market and shows them. The adapter reports check changes back through the
 * same handler, which enables the submit button and keeps the select-all label in step. Submitting
 * goes through a confirm dialog whose positive button calls requestXGSG, which caps each quantity
 * at its market maximum and uses the first account found for that market.
 */
package com.galrero.pbmobile.trade;

import android.content.Intent;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.trade.adapter.PbXgsgListViewAdapter;
import com.galrero.pbmobile.utils.PbLocalHandleMsg;
import com.galrero.uimanager.data.PbGdzhData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbJYDefine;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;
import com.galrero.uimanager.uidefine.PbUIMsgDef;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import com.galrero.uimanager.data.tools.PbSTEPDefine;

@Instrumented
public class PbXgsgFragment extends PbBaseFragment implements View.OnClickListener {
    public static final String TAG = "PbXgsgFragment";

    /**
     * Inflated once in initView and detached from its parent in onDestroyView.
     */
    private View rootView;
    private TextView shTotalText;
    private TextView szTotalText;
    private TextView selectAllView;
    private TextView manualOrderView;
    private Button submitButton;
    private ListView listView;

    /**
     * The same JSONArray instance is handed to the adapter in initViews, so replies refill it in
     * place rather than replacing it. Each element is a JSONObject whose "SGCHECK" value is "1"
     * when the row is checked.
     */
    private JSONArray orderList;
    private PbXgsgListViewAdapter adapter;
    private String shAccount;
    private String szAccount;

    /**
     * Both keys are set to the page id in initData and passed with every list query and order
     * request.
     */
    private int queryKeyStart;
    private int queryKeyEnd;
    private int[] requestCodes;

    /**
     * Both maxima start at 0 and are filled only by the quota reply. Until that reply arrives,
     * requestXGSG caps every positive quantity to 0.
     */
    private int shMaxQuantity = 0;
    private int szMaxQuantity = 0;

    protected ArrayList<PbGdzhData> mGdList;
    /**
     * Holds the request codes from the most recent submission only; requestXGSG clears it before
     * adding new codes.
     */
    public ArrayList<Integer> mWTRequestCodeArray;

    private PbAlertDialog errorDialog;
    private PbAlertDialog confirmDialog;

    @Override
    public View initView() {
        // initViews must run before applyThemeColors, because applyThemeColors sets the background
        // on submitButton, which initViews assigns.
        rootView = View.inflate(mActivity, R.layout.pb_gg_xgsg_sg, null);
        initViews();
        initData();
        loadTradeAccounts();
        applyThemeColors();
        // The base fragment's handler field points at messageHandler, the same handler passed to
        // the adapter, so base handling and adapter messages share one dispatch path.
        mBaseHandler = messageHandler;
        return rootView;
    }

    private void applyThemeColors() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_xgsg_sg, "c_4_1");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.pb_xgsg_info_view, "c_4_4");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_sged, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_sh, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.xgsg_shed, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_sz, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.xgsg_szed, "c_1_6");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.lLayout_order_list_header, "c_4_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.sg_quanxuan, "c_1_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_stock_name, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_stock_code, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_stock_price, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_stock_upper, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_stock_amount, "c_1_6");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.divider, "c_4_12");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.xgsg_shougong, "c_1_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.xgsg_yijian, "c_1_5");
        rootView.findViewById(R.id.xgsg_yijian);
        // Replaces the button's background with a drawable that switches colour with its enabled
        // state. The button starts disabled in initViews.
        submitButton.setBackground(createSubmitButtonBackground());
    }

    private StateListDrawable createSubmitButtonBackground() {
        StateListDrawable stateDrawable = new StateListDrawable();
        // Both arguments use the same colour id, so each shape gets a single colour.
        ShapeDrawable enableDrawable = PbThemeManager.getInstance().createBackgroundRoundRectShape("c_6_3","c_6_3");
        ShapeDrawable disableDrawable = PbThemeManager.getInstance().createBackgroundRoundRectShape("c_1_9","c_1_9");
        // StateListDrawable uses the first entry whose states match. The enabled entry comes
        // first, and the negated attribute covers every disabled state.
        stateDrawable.addState(new int[]{android.R.attr.state_enabled}, enableDrawable);
        stateDrawable.addState(new int[]{-android.R.attr.state_enabled}, disableDrawable);
        return stateDrawable;
    }

    private void initViews() {
        shTotalText = (TextView) rootView.findViewById(R.id.xgsg_shed);
        szTotalText = (TextView) rootView.findViewById(R.id.xgsg_szed);

        selectAllView = (TextView) rootView.findViewById(R.id.sg_quanxuan);
        selectAllView.setOnClickListener(this);
        manualOrderView = (TextView) rootView.findViewById(R.id.xgsg_shougong);
        manualOrderView.setOnClickListener(this);
        submitButton = (Button) rootView.findViewById(R.id.xgsg_yijian);
        // Stays disabled until the adapter reports at least one checked row through
        // MSG_ADAPTER_SELF_CHOOSE_BUTTON_CLICK.
        submitButton.setEnabled(false);
        submitButton.setOnClickListener(this);

        listView = (ListView) rootView.findViewById(R.id.pb_qh_trade_cj_listview);
        orderList = new JSONArray();
        // The adapter receives messageHandler so that row check toggles come back as
        // MSG_ADAPTER_SELF_CHOOSE_BUTTON_CLICK with the checked count in arg1.
        adapter = new PbXgsgListViewAdapter(getActivity(), orderList, messageHandler);
        listView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Queries run only while the fragment is visible. Each resume refetches both the row list
        // and the quotas.
        if(!isHidden()){
            queryXG();
            queryXGED();
        }
    }

    @Override
    public void initData() {
        queryKeyStart = PbUIPageDef.PBPAGE_ID_TRADE_STOCK_XGSG;
        queryKeyEnd =PbUIPageDef.PBPAGE_ID_TRADE_STOCK_XGSG;
        mPagerId = PbUIPageDef.PBPAGE_ID_TRADE_STOCK_XGSG;
        // Only index 0 is written in this class.
        requestCodes = new int[5];
    }

    /**
     * Takes the first account returned for "SHSE-A" and for "SZSE-A". If no trade data exists, or
     * a market returns an empty list, that account stays null and is later sent as null with
     * orders for that market.
     */
    private void loadTradeAccounts() {
        mGdList = new ArrayList<PbGdzhData>();
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null) {
            return;
        }

        ArrayList<String> shGdList = tradeData.GetStockGDZHFromMarket("SHSE-A");
        ArrayList<String> szGdList = tradeData.GetStockGDZHFromMarket("SZSE-A");

        if (shGdList.size() > 0) {
            shAccount = shGdList.get(0);
        }
        if (szGdList.size() > 0) {
            szAccount = szGdList.get(0);
        }
    }

    @Override
    public void onClick(View v) {
        MethodInfo.onClickEventEnter(v, PbXgsgFragment.class);
        int id = v.getId();
        // Dispatches on view id. The manual entry opens a separate page through the UI manager
        // without passing any extras. The submit button only opens the confirm dialog; nothing is
        // sent until it is confirmed.
        if (id == R.id.sg_quanxuan) {
            toggleSelectAll();
        } else if (id == R.id.xgsg_shougong){
            Intent intent = new Intent();
            PbUICommand uiCommand = new PbUICommand(PbUIPageDef.PBPAGE_ID_TRADE_STOCK_XGSG_SGSG,getActivity(), intent, false);
            PbUIManager.getInstance().execUICommand(uiCommand);
        } else if (id == R.id.xgsg_yijian) {
            showSubmitConfirm();
        }
        MethodInfo.onClickEventEnd();
    }

    public void queryXG() {
        // The reply arrives asynchronously on messageHandler as MSG_UI_DATA_ALL_RETURN with this
        // function number.
        requestCodes[0] =  PbJYDataManager.getInstance().Request_ListQuery(PbJYDefine.Func_XGSG_CODE_QUERY, queryKeyStart, queryKeyEnd, -1, null);
    }

    public void queryXGED() {
        // Function 9118 returns the per-market quota, which sets shMaxQuantity and szMaxQuantity
        // in the handler.
        // This writes into the same slot as queryXG, so after onResume requestCodes[0] holds only
        // the 9118 request's code.
        requestCodes[0] = PbJYDataManager.getInstance().Request_ListQuery(PbJYDefine.Func_XGSG_XGSGED_QUERY, queryKeyStart, queryKeyEnd, -1, null);
    }

    /**
     * Walks orderList and skips any row whose "SGCHECK" is missing or anything other than "1".
     * Each remaining row produces one order request, and its code is collected in
     * mWTRequestCodeArray.
     */
    public void requestXGSG() {
        if (mWTRequestCodeArray == null) {
            mWTRequestCodeArray = new ArrayList<Integer>();
        }
        mWTRequestCodeArray.clear();

        int size = orderList.size();


        for (int i = 0; i < size; i++) {
            JSONObject jsonObject = (JSONObject) orderList.get(i);
            String checkString = jsonObject.getAsString("SGCHECK");
            if (checkString == null || (!checkString.equals("1"))) {
                continue;
            }
            String marketId = jsonObject.getAsString(PbSTEPDefine.STEP_SCDM);
            String stockCode = jsonObject.getAsString(PbSTEPDefine.STEP_ZQDM);
            // Any market other than exactly "SHSE-A", including a null market id, falls into the
            // second branch. Example: a row limit of "5000" with shMaxQuantity 3000 is sent as
            // 3000, while a limit of 2000 is sent unchanged.
            int quantity = (int) PbSTD.StringToValue(jsonObject.getAsString(PbSTEPDefine.STEP_SGSX));
            if (marketId != null && (marketId.equals("SHSE-A"))) {
                if (quantity >= shMaxQuantity) {
                    quantity = shMaxQuantity;
                }
            }else{
                if (quantity >= szMaxQuantity) {
                    quantity = szMaxQuantity;
                }
            }
            String orderQuantity = String.valueOf(quantity);
            String price =jsonObject.getAsString(PbSTEPDefine.STEP_SGJG);
            // Uses the same market split as the quantity cap, so a null or unrecognised market id
            // is sent with szAccount.
            String gddm = null;
            if (marketId != null && (marketId.equals("SHSE-A"))) {
                gddm = shAccount;
            } else {
                gddm = szAccount;
            }
            // Calls getCurrentTradeData again without a null check, unlike loadTradeAccounts.
            String XWH = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(marketId);

            int requestCode = PbJYDataManager.getInstance().Request_XGSG(-1,
                    queryKeyStart, queryKeyEnd, marketId, stockCode, '0', '0', orderQuantity, price , gddm, XWH, 0, '0');
            // Pauses 10 ms between successive requests. An interrupt is only printed, and the loop
            // goes on to record the code.
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            mWTRequestCodeArray.add(requestCode);
        }
    }

    /**
     * The current label decides the direction: if it equals IDS_GP_QX, every row is marked "1" and
     * the label switches to IDS_GP_QXQX; otherwise every row is marked "0" and the label switches
     * back.
     */
    private void toggleSelectAll() {
        String selectAllTxt = selectAllView.getText().toString();
        if (selectAllTxt.equals(getActivity().getResources().getString(R.string.IDS_GP_QX))) {
            for (int i = 0; i < orderList.size(); i++) {
                JSONObject jsonObject = (JSONObject) orderList.get(i);
                jsonObject.put("SGCHECK", "1");
            }
            selectAllView.setText(getActivity().getResources().getString(R.string.IDS_GP_QXQX));
        } else {
            for (int i = 0; i < orderList.size(); i++) {
                JSONObject jsonObject = (JSONObject) orderList.get(i);
                jsonObject.put("SGCHECK", "0");
            }
            selectAllView.setText(getActivity().getResources().getString(R.string.IDS_GP_QX));
        }
        // Redraws the rows so their check state matches the new "SGCHECK" values.
        adapter.notifyDataSetChanged();
    }

    /**
     * Reuses a single dialog: an existing one is dismissed and cleared, then its title and buttons
     * are set again before it is shown. Only the positive button sends the orders; the negative
     * button just records the click and closes.
     */
    private void showSubmitConfirm() {
        if (confirmDialog != null) {
            confirmDialog.dismiss();
        } else {
            confirmDialog = new PbAlertDialog(getActivity()).builder();
        }
        confirmDialog.clear();
        confirmDialog.setTitle("申购确认").setCancelable(false).setCanceledOnTouchOutside(false)
                .setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MethodInfo.onClickEventEnter(v, PbXgsgFragment.class);
                        requestXGSG();
                        MethodInfo.onClickEventEnd();
                    }
                })
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MethodInfo.onClickEventEnter(v, PbXgsgFragment.class);
                        MethodInfo.onClickEventEnd();
                    }
                });
        confirmDialog.show();
    }

    PbHandler messageHandler = new PbHandler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages rejected by the base pre-handling, or carrying no bundle, are dropped.
            if(!this.preHandleMessage(msg))
                return;

            Bundle data = msg.getData();
            if (data == null) {
                return;
            }
            int iFunctionNO = data.getInt("functionNO");
            switch (msg.what) {
                case PbUIMsgDef.MSG_UI_DATA_ALL_RETURN: {
                    JSONObject jData = (JSONObject) data.getSerializable("jData");
                    if (jData == null) {
                        return;
                    }

                    int iResult = PbSTD.StringToInt(jData.getAsString(PbSTEPDefine.STEP_CODE));
                    // A negative result code shows the reply's message text and stops. The error
                    // dialog and its listener are built once, and later errors only replace the
                    // text of that one dialog.
                    if (iResult < 0) {
                        String ErrorInfo = jData.getAsString(PbSTEPDefine.STEP_MSG);
                        if (errorDialog == null) {
                            errorDialog = new PbAlertDialog(mActivity)
                                    .builder().setMsg(ErrorInfo)
                                    .setCancelable(false).setCanceledOnTouchOutside(false)
                                    .setPositiveButton("确认", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            MethodInfo.onClickEventEnter(v, PbXgsgFragment.class);
                                            MethodInfo.onClickEventEnd();
                                        }
                                    });
                        }

                        if(errorDialog.isShowing()){
                            errorDialog.setMsg(ErrorInfo);
                        }else
                        {
                            errorDialog.setMsg(ErrorInfo);
                            errorDialog.show();
                        }
                        return;
                    } else {
                        if (iFunctionNO == PbJYDefine.Func_XGSG_CODE_QUERY) {
                            // The reply is deep-copied before its "data" array is taken, and the
                            // rows are then copied into orderList. That keeps the adapter's array
                            // and the reply's own data separate.
                            JSONObject pbJson_backJson = PbTradeData.deepCopy(jData);
                            Object obj = pbJson_backJson.get("data");
                            JSONArray dataList =(JSONArray) obj;
                            orderList.clear();
                            orderList.addAll(dataList);
                            adapter.notifyDataSetChanged();
                        } else if (iFunctionNO == PbJYDefine.Func_XGSG_XGSGED_QUERY) {
                            // Each item sets the maximum of its market, so if a market appears
                            // twice the last one wins. A market absent from the reply shows an
                            // empty label but keeps its previous maximum.
                            String shString = "";
                            String szString = "";
                            JSONArray dataList = (JSONArray) jData.get("data");
                            int count = dataList.size();
                            for (int i = 0; i < count; i++) {
                                JSONObject item = (JSONObject) dataList.get(i);
                                String marketId = item.getAsString(PbSTEPDefine.STEP_SCDM);
                                if (marketId != null && (marketId.equals("SHSE-A"))) {
                                    shString =  item.getAsString(PbSTEPDefine.STEP_SZED);
                                    shMaxQuantity = (int)PbSTD.StringToValue(shString);
                                } else {
                                    szString =  item.getAsString(PbSTEPDefine.STEP_SZED);
                                    szMaxQuantity = (int)PbSTD.StringToValue(szString);
                                }
                            }
                            shTotalText.setText(shString);
                            szTotalText.setText(szString);
                            // The argument order is the "SZSE-A"-side maximum first, then the
                            // "SHSE-A" maximum.
                            adapter.setEd(szMaxQuantity,shMaxQuantity);
                            adapter.notifyDataSetChanged();
                        }
                    }
                    break;
                }
                case PbLocalHandleMsg.MSG_ADAPTER_SELF_CHOOSE_BUTTON_CLICK: {

                    // arg1 carries the adapter's count of checked rows, and any positive count
                    // enables submission.
                    int checkCount = msg.arg1;
                    if (checkCount > 0) {
                        submitButton.setEnabled(true);
                    } else {
                        submitButton.setEnabled(false);
                    }
                    // A row counts as unchecked only when "SGCHECK" is missing or exactly "0".
                    // With an empty list the loop never runs, so allChecked stays true and the
                    // label shows IDS_GP_QXQX.
                    boolean allChecked = true;
                    for (int i = 0; i < orderList.size(); i++) {
                        JSONObject jsonObject = (JSONObject) orderList.get(i);
                        String value = jsonObject.getAsString("SGCHECK");
                        if( value == null || value.equals("0")){
                            allChecked = false;
                            break;
                        }
                    }
                    if (allChecked) {
                        selectAllView.setText(getActivity().getResources().getString(R.string.IDS_GP_QXQX));
                    }else{
                        selectAllView.setText(getActivity().getResources().getString(R.string.IDS_GP_QX));
                    }
                    break;
                }
            }
        }
    };

    @Override
    public void onDestroyView(){
        // Detaches the inflated view from its parent container before the base class tears down
        // the view.
        if (rootView != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        super.onDestroyView();
    }
}
