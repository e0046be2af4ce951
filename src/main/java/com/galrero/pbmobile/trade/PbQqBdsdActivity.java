/*
 * Android screen that sends lock and unlock requests for a chosen row and shows two tabs: one list
 * filled by the Func_BDZQCCCX reply, and one entrust list filtered from the shared trade data.
 * onPreCreated binds views, resolves the trade module into moduleObject and allocates the request
 * arrays. onResume refreshes the current tab and registers messageHandler with PbJYDataManager;
 * onPause clears it again. A pick from the list or the bottom dialog sets selectedIndex, and the
 * lock and unlock buttons confirm, then send a Func_BDDJJD request built from that row. Every
 * reply arrives on messageHandler, which dispatches by message code and function number to refresh
 * lists, amounts and toasts.
 */
package com.galrero.pbmobile.trade;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ShapeDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbBottomTargetListDialog;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.systembartint.PbSystemBarEngine;
import com.galrero.pbmobile.trade.adapter.PbTradeBDListViewAdapter;
import com.galrero.pbmobile.trade.reconnect.PbTradeReconnectManager;
import com.galrero.platform.PbPlatMainController;
import com.galrero.tradeModule.PbTradeRequestService;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbJYDefine;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;
import com.galrero.uimanager.uidefine.PbUIMsgDef;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import com.galrero.uimanager.data.tools.PbSTEPDefine;

/**
 * Acts as the click listener for every clickable view and as the tab group listener, so onClick
 * and onCheckedChanged both dispatch by view id. Selection state lives in selectedIndex. It
 * indexes bdzqccList when that list has rows and targetList when it is empty. The send and query
 * methods check it against their list size before use.
 */
@Instrumented
public class PbQqBdsdActivity extends PbBaseActivity implements OnClickListener, RadioGroup.OnCheckedChangeListener {
    private RadioGroup tabRadioGroup;
    private RadioButton bdccRadioButton;
    private RadioButton bdwtRadioButton;
    private EditText amountEdit;
    private FrameLayout reduceAmountView;
    private FrameLayout addAmountView;
    private LinearLayout zqccHeaderLayout;
    private LinearLayout sdwtHeaderLayout;
    private ListView bdzqccListView;
    private ListView bdsdwtListView;
    /**
     * Sized to 5 in initData. Only slots 2 and 3 are written here, by requestKdjjdsl. The handler
     * compares each reply's requestNO against them to tell the two amount queries apart.
     */
    int[] requestIds;
    /**
     * Two-slot cache filled by Func_BDKDJJDSL replies. Index 0 feeds canLockAmountText and index 1
     * feeds canUnlockAmountText, both through updateBDKDJJDSL. A null slot means no reply has
     * arrived yet, and its text is left untouched.
     */
    public String[] mKDJJDSL;
    private Button lockButton;
    private Button unlockButton;
    TextView canLockAmountText;
    TextView canUnlockAmountText;
    private Dialog progressDialog;

    /**
     * Rows of the last successful Func_BDZQCCCX reply. It is refilled in place, so the adapter
     * built over this instance sees new data. While it is empty, the chooser dialog and the send
     * path fall back to targetList.
     */
    private ArrayList<JSONObject> bdzqccList = new ArrayList<JSONObject>();
    /**
     * Entrust rows kept from GetFJYWT whose STEP_FJYSQLB passes PbDataTools.isFJYWTSDJS, sorted
     * latest first. The same instance backs bdsdwtAdapter.
     */
    private ArrayList<JSONObject> bdsdwtList = new ArrayList<JSONObject>();
    Context activityContext;
    private PbTradeBDListViewAdapter bdzqccAdapter;
    private PbTradeBDListViewAdapter bdsdwtAdapter;
    private ImageView backImageView;
    private TextView titleTextView;
    private TextView optionChooseText;
    private PbAlertDialog alertDialog;
    /**
     * Starts at VIEW_BDCC, so the first onResume sends the Func_BDZQCCCX request. switchTab acts
     * only when the requested tab differs from this value.
     */
    private int currentTab = VIEW_BDCC;
    /**
     * -1 means nothing is chosen. The amount minus and plus buttons do nothing while it is -1.
     * cleanBDSLCXView resets it to -1 after a successful Func_BDDJJD reply.
     */
    private int selectedIndex = -1;
    private String selectedCode = null;
    private short selectedMarket = 0;
    /**
     * Filled by queryModule in initData. Its mModuleObj is cast to PbTradeRequestService for each
     * WTRequest call here, so no request may run before initData.
     */
    private PbModuleObject moduleObject;
    /**
     * Rebuilt on every tap of the chooser text. Its pick callback is dialogCallback.
     */
    private PbBottomTargetListDialog bottomTargetDialog;
    private PbBDCCDialogSelectAdapter selectDialogAdapter;
    /**
     * Created in initTitleBar, before any click listener is wired. It holds the SHQQ-A target rows
     * from getShOptionTargetList and is the selection source while bdzqccList is empty.
     */
    private ArrayList<JSONObject> targetList;

    /**
     * Tab ids stored in currentTab. VIEW_BDCC shows the zqcc header and list; VIEW_BDWT shows the
     * sdwt header and list.
     */
    public static final int VIEW_BDCC = 0;
    public static final int VIEW_BDWT = 1;

    @Override
    public void onPreCreated() {
        super.onPreCreated();

        // Must run first, because initViews and applyTheme look up their views by id in this
        // layout.
        setContentView(R.layout.pb_jy_qq_bdsd_activity);
        new PbSystemBarEngine(this);
        // The page id and handler are handed to the base activity. messageHandler is a field
        // initializer, so it already exists when this line runs.
        mPagerId = PbUIPageDef.PBPAGE_ID_TRADE_OPTION_BDSD;
        mBaseHandler = messageHandler;
        activityContext = this;

        // Built once here. The lock and unlock branches reuse it, dismissing it and calling
        // clear() before each new prompt.
        alertDialog = new PbAlertDialog(this).builder();
        // Setup order matters. initViews binds all views. initData
        // resolves the trade module and allocates requestIds and mKDJJDSL, which the handler and
        // request methods use later. applyTheme then styles the bound views.
        initViews();
        initData();
        applyTheme();

        // Finds the connection-state banner inside this layout and passes both views to
        // setJYConnectView from the base class.
        RelativeLayout jyRootLayout = (RelativeLayout) findViewById(R.id.rl_hq_connect_state);
        TextView connectStateView = (TextView) jyRootLayout.findViewById(R.id.tv_hq_connect_state);
        setJYConnectView(jyRootLayout, connectStateView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume and reads the current user each time.
        applyNodeNavColor();

        // Refreshes only the visible tab. Holdings are fetched by a delayed request, and entrusts
        // through wtSynFlash.
        switch (currentTab) {
            case VIEW_BDCC:
                requestTargetHoldings();
                break;
            case VIEW_BDWT:
                PbJYDataManager.getInstance().wtSynFlash();
                break;
        }
        // Registers messageHandler only when current trade data exists and its mTradeLoginFlag is
        // set. onPause passes null to undo this.
        if (PbJYDataManager.getInstance().getCurrentTradeData() != null && PbJYDataManager.getInstance().getCurrentTradeData().mTradeLoginFlag) {
            PbJYDataManager.getInstance().setHandler(messageHandler);
        }
    }

    /**
     * Returns early when there is no current user. Otherwise, when the user asks for a nav colour,
     * that one value paints both the incl_bdsd bar and the status bar.
     */
    private void applyNodeNavColor() {
        PbUser user = PbJYDataManager.getInstance().getCurrentUser();
        if (null == user) {
            return;
        }
        if (user.needChangeNavColor()) {
            int nbc = user.getNodeNavColor();
            findViewById(R.id.incl_bdsd).setBackgroundColor(nbc);
            PbSystemBarEngine mPbSystemBarEngine = new PbSystemBarEngine(this);
            mPbSystemBarEngine.setStatusBarByColorValue(nbc);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismisses the progress dialog and the shared alert before the page leaves the
        // foreground.
        closeProgress();
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
        // Pairs with the registration in onResume.
        PbJYDataManager.getInstance().setHandler(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        closeProgress();
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }

    /**
     * The title bar goes first because initTitleBar also creates targetList. The input and list
     * views follow.
     */
    private void initViews() {
        initTitleBar();
        initInputViews();
    }

    private void initTitleBar() {
        // Both onClick and dialogCallback read targetList, so it has to exist before any click can
        // arrive.
        targetList = new ArrayList<>();

        backImageView = (ImageView) findViewById(R.id.img_public_head_left_back);
        backImageView.setVisibility(View.VISIBLE);
        backImageView.setOnClickListener(this);
        titleTextView = (TextView) findViewById(R.id.tv_public_head_middle_name);
        titleTextView.setVisibility(View.VISIBLE);
        titleTextView.setText(getString(R.string.IDS_BeiDuiSuoDingJieSuo));
    }

    /**
     * Binds the selection, amount, button, tab and list views, and sends their clicks to onClick.
     * The two ListViews get adapters only when data first arrives.
     */
    private void initInputViews() {
        optionChooseText = (TextView) findViewById(R.id.tv_bdsd_option_choose);
        canLockAmountText = (TextView) findViewById(R.id.tv_bdsd_can_lock_amount);
        canUnlockAmountText = (TextView) findViewById(R.id.tv_bdsd_can_unlock_amount);
        amountEdit = (EditText) findViewById(R.id.et_bdsd_amount);
        reduceAmountView = (FrameLayout) findViewById(R.id.bdsd_reduceamount);
        addAmountView = (FrameLayout) findViewById(R.id.bdsd_addamount);

        optionChooseText.setOnClickListener(this);
        reduceAmountView.setOnClickListener(this);
        addAmountView.setOnClickListener(this);

        lockButton = (Button) findViewById(R.id.btn_suoding);
        unlockButton = (Button) findViewById(R.id.btn_jiesuo);
        lockButton.setOnClickListener(this);
        unlockButton.setOnClickListener(this);

        tabRadioGroup = (RadioGroup) findViewById(R.id.rg_bdsd);
        // Tab changes reach onCheckedChanged, which maps the radio id to switchTab.
        tabRadioGroup.setOnCheckedChangeListener(this);
        tabRadioGroup.setFocusable(true);
        bdccRadioButton = (RadioButton) findViewById(R.id.rb_bdcc);
        bdwtRadioButton = (RadioButton) findViewById(R.id.rb_bdwt);

        zqccHeaderLayout = (LinearLayout) findViewById(R.id.llayout_zqcc_header);
        sdwtHeaderLayout = (LinearLayout) findViewById(R.id.llayout_sdwt_header);

        bdzqccListView = (ListView) findViewById(R.id.lv_bdzqcc);
        bdsdwtListView = (ListView) findViewById(R.id.lv_bdsdwt);
    }

    /**
     * queryModule fills moduleObject with the module registered under PbModuleTrade. Later code
     * casts its mModuleObj to PbTradeRequestService.
     */
    private void initData() {
        moduleObject = new PbModuleObject();
        PbPlatMainController.getInstance().queryModule("PbModuleTrade", 0, moduleObject);

        // These sizes fix the usable indexes: 0 to 4 for requestIds and 0 to 1 for mKDJJDSL.
        requestIds = new int[5];
        mKDJJDSL = new String[2];
    }

    /**
     * Posts the Func_BDZQCCCX request on messageHandler to run 300 ms later. It does nothing when
     * there is no current trade data. The reply is handled in the MSG_UI_DATA_ALL_RETURN branch,
     * which rebuilds bdzqccList and its list view.
     */
    final void requestTargetHoldings() {
        PbTradeData pbTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (pbTradeData == null) {
            return;
        }

        // The cid is read now and captured by the lambda, so the delayed request uses the terminal
        // type from call time.
        final int terminalType = pbTradeData.cid;

        messageHandler.postDelayed(() -> {
            PbTradeRequestService service = (PbTradeRequestService) moduleObject.mModuleObj;
            // This query sends no extra payload; lpReserve stays null.
            String lpReserve = null;
            service.WTRequest(PbUIPageDef.PBPAGE_ID_TRADE_OPTION_BDSD, PbUIPageDef.PBPAGE_ID_TRADE_OPTION_BDSD, terminalType, PbJYDefine.Func_BDZQCCCX, lpReserve);
        }, 300);
    }

    /**
     * Sends two Func_BDKDJJDSL queries for the targetList row at position, one with '3' and one
     * with '4'. Their request numbers are stored in requestIds[2] and [3], and the handler later
     * uses them to route each reply's STEP_KMSL into mKDJJDSL[0] or [1]. An out-of-range position
     * or missing trade data ends the method without a request.
     */
    private void requestKdjjdsl(int position) {
        if (position < 0 || position >= targetList.size()) {
            return;
        }

        PbTradeData pbTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (pbTradeData == null) {
            return;
        }

        JSONObject obj = targetList.get(position);
        String fdm = obj.getAsString("market");
        String exchContractID = obj.getAsString("exchcontractID");
        String code = obj.getAsString(PbSTEPDefine.STEP_HYDM);
        String groupOffset = obj.getAsString("groupOffset");
        // The market field is parsed as a number. 1000 maps to SHQQ-A and 1001 to SZQQ-A. Any
        // other value leaves exch null, and null is passed on to the lookups and requests below.
        short market = (short) (int) PbSTD.StringToValue(fdm);

        String exch = null;
        if (market == 1000) {
            exch = "SHQQ-A";
        } else if (market == 1001) {
            exch = "SZQQ-A";
        }

        // Both account numbers are looked up by that exchange string. For example, market 1000
        // reads them from the SHQQ-A entries of the trade data.
        String gdh = pbTradeData.GetGDZHFromMarket(exch, "");
        String hth = pbTradeData.GetXWHFromMarket(exch);
        int terminalType = pbTradeData.cid;

        // 2、3 保存可锁定/可解锁数量查询的请求号
        requestIds[2] = PbJYDataManager.getInstance().Request_BDSL(terminalType,
                PbUIPageDef.PBPAGE_ID_TRADE_OPTION_BDSD, PbUIPageDef.PBPAGE_ID_TRADE_OPTION_BDSD,
                exch, code, null, '3', gdh, hth, PbJYDefine.Func_BDKDJJDSL);
        requestIds[3] = PbJYDataManager.getInstance().Request_BDSL(terminalType,
                PbUIPageDef.PBPAGE_ID_TRADE_OPTION_BDSD, PbUIPageDef.PBPAGE_ID_TRADE_OPTION_BDSD,
                exch, code, null, '4', gdh, hth, PbJYDefine.Func_BDKDJJDSL);
    }

    //锁定解锁
    private void sendWtRequestForList(char wtlb, String szWtsl) {
        // Builds the request from the bdzqccList row at selectedIndex, taking the exchange
        // straight from the row's STEP_SCDM. wtlb is '3' from the lock button and '4' from the
        // unlock button, and is sent as STEP_SDFX; szWtsl is the normalised amount. The progress
        // dialog opens before the Func_BDDJJD request, and the handler closes it when the reply
        // arrives.
        if (selectedIndex < 0 || selectedIndex >= bdzqccList.size()) {
            return;
        }

        PbTradeData pbTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (pbTradeData == null) {
            return;
        }
        JSONObject obj = bdzqccList.get(selectedIndex);
        String code = obj.getAsString(PbSTEPDefine.STEP_HYDM);
        String exch = obj.getAsString(PbSTEPDefine.STEP_SCDM);
        String gdh = pbTradeData.GetGDZHFromMarket(exch, "");
        String hth = pbTradeData.GetXWHFromMarket(exch);

        JSONObject jsonData = new JSONObject();
        jsonData.put(PbSTEPDefine.STEP_SCDM, exch);
        jsonData.put(PbSTEPDefine.STEP_HYDM, code);
        jsonData.put(PbSTEPDefine.STEP_WTSL, szWtsl);
        jsonData.put(PbSTEPDefine.STEP_GDH, gdh);
        jsonData.put(PbSTEPDefine.STEP_XWH, hth);
        jsonData.put(PbSTEPDefine.STEP_SDFX, String.valueOf(wtlb));

        // Both send paths put STEP_JYLB in as an empty string.
        jsonData.put(PbSTEPDefine.STEP_JYLB, "");

        // The whole field set is serialised into the lpReserve string of WTRequest.
        String lpReserve = jsonData.toString();
        // Opened before sending, so the handler's closeProgress on the Func_BDDJJD reply has a
        // dialog to close.
        showProgress();

        int terminalType = pbTradeData.cid;
        PbTradeRequestService service = (PbTradeRequestService) moduleObject.mModuleObj;
        service.WTRequest(PbUIPageDef.PBPAGE_ID_TRADE_OPTION_BDSD, PbUIPageDef.PBPAGE_ID_TRADE_OPTION_BDSD, terminalType, PbJYDefine.Func_BDDJJD, lpReserve);
    }

    /**
     * Sends the same Func_BDDJJD request as sendWtRequestForList, but takes the row from
     * targetList. The exchange comes from the numeric market field, mapped as in requestKdjjdsl,
     * not from STEP_SCDM. The confirm handlers choose this path while bdzqccList is empty.
     */
    private void sendWtRequestForBdcc(char wtlb, String szWtsl) {
        if (selectedIndex < 0 || selectedIndex >= targetList.size()) {
            return;
        }

        PbTradeData pbTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (pbTradeData == null) {
            return;
        }

        JSONObject obj = targetList.get(selectedIndex);
        String fdm = obj.getAsString("market");
        String exchContractID = obj.getAsString("exchcontractID");
        String code = obj.getAsString(PbSTEPDefine.STEP_HYDM);
        String groupOffset = obj.getAsString("groupOffset");
        // Example: a market value of "1001" parses to 1001 and selects SZQQ-A; "1000" selects
        // SHQQ-A.
        short market = (short) (int) PbSTD.StringToValue(fdm);

        String exch = null;
        if (market == 1000) {
            exch = "SHQQ-A";
        } else if (market == 1001) {
            exch = "SZQQ-A";
        }

        String gdh = pbTradeData.GetGDZHFromMarket(exch, "");
        String hth = pbTradeData.GetXWHFromMarket(exch);

        JSONObject jsonData = new JSONObject();
        jsonData.put(PbSTEPDefine.STEP_SCDM, exch);
        jsonData.put(PbSTEPDefine.STEP_HYDM, code);
        jsonData.put(PbSTEPDefine.STEP_WTSL, szWtsl);
        jsonData.put(PbSTEPDefine.STEP_GDH, gdh);
        jsonData.put(PbSTEPDefine.STEP_XWH, hth);
        jsonData.put(PbSTEPDefine.STEP_SDFX, String.valueOf(wtlb));

        jsonData.put(PbSTEPDefine.STEP_JYLB, "");

        String lpReserve = jsonData.toString();
        showProgress();

        int terminalType = pbTradeData.cid;
        PbTradeRequestService service = (PbTradeRequestService) moduleObject.mModuleObj;
        service.WTRequest(PbUIPageDef.PBPAGE_ID_TRADE_OPTION_BDSD, PbUIPageDef.PBPAGE_ID_TRADE_OPTION_BDSD, terminalType, PbJYDefine.Func_BDDJJD, lpReserve);
    }

    /**
     * Copies the reply rows into bdzqccList in place, keeping the instance the adapter holds. An
     * empty array empties the list. jArr must be non-null.
     */
    protected void updateBDZQCCListData(JSONArray jArr) {
        bdzqccList.clear();
        for (int i = 0; i < jArr.size(); i++) {
            JSONObject obj = (JSONObject) jArr.get(i);
            bdzqccList.add(obj);
        }
    }

    /**
     * Normalises each cached amount that is present: parse to double, truncate to int, replace a
     * negative with "0", then show it. For example, "250.0" becomes "250" and "-3" becomes "0".
     * The slot is overwritten with the integer form, so later calls start from that.
     */
    public void updateBDKDJJDSL() {
        if (mKDJJDSL[0] != null) {
            double zyksl = PbSTD.StringToValue(mKDJJDSL[0]);
            mKDJJDSL[0] = PbSTD.IntToString((int) zyksl);
            if (PbSTD.StringToInt(mKDJJDSL[0]) < 0) {
                mKDJJDSL[0] = "0";
            }
            canLockAmountText.setText(mKDJJDSL[0]);
        }
        if (mKDJJDSL[1] != null) {
            double zyksl = PbSTD.StringToValue(mKDJJDSL[1]);
            mKDJJDSL[1] = PbSTD.IntToString((int) zyksl);
            if (PbSTD.StringToInt(mKDJJDSL[1]) < 0) {
                mKDJJDSL[1] = "0";
            }
            canUnlockAmountText.setText(mKDJJDSL[1]);
        }
    }

    /**
     * Creates the adapter and item listener on the first call only; later calls just notify. This
     * works because bdzqccList is always refilled in place rather than replaced.
     */
    protected void updateBDZQCCListView() {
        if (bdzqccAdapter == null) {
            bdzqccAdapter = new PbTradeBDListViewAdapter(activityContext, bdzqccList, true);

            bdzqccListView.setAdapter(bdzqccAdapter);
            bdzqccListView.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // MethodInfo enter and end calls wrap the real handler, as in every click
                    // callback here.
                    MethodInfo.onItemClickEnter(view, position, PbQqBdsdActivity.class);
                    onBdzqccItemSelected(parent, view, position, id);
                    MethodInfo.onItemClickEnd();
                }
            });
        }

        bdzqccAdapter.notifyDataSetChanged();
    }

    /**
     * A list tap sets selectedIndex straight to the row position in bdzqccList, then refreshes the
     * selection panel.
     */
    final void onBdzqccItemSelected(AdapterView<?> parent, View view, int position, long id) {
        selectedIndex = position;

        updateBDSLCXView();
    }

    /**
     * Rebuilds bdsdwtList from the current trade data's GetFJYWT array, keeps the rows accepted by
     * isFJYWTSDJS, sorts them latest first and notifies the adapter. A null array leaves the list
     * empty. The current trade data is dereferenced without a check, so it must exist.
     */
    @SuppressWarnings("unchecked")
    protected void updateBDSDWTListView() {
        PbTradeData pbTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        JSONArray jArr = pbTradeData.GetFJYWT();
        bdsdwtList.clear();
        if (jArr != null) {
            int count = jArr.size();
            for (int i = 0; i < count; i++) {
                JSONObject jData = (JSONObject) jArr.get(i);
                String wtlb = jData.getAsString(PbSTEPDefine.STEP_FJYSQLB);
                if (PbDataTools.isFJYWTSDJS(wtlb)) {

                    bdsdwtList.add(jData);
                }
            }
        }
        // Sorting also runs on an empty list. The adapter is created once over this same list
        // instance.
        Collections.sort(bdsdwtList, new sortBDSDWT());
        if (bdsdwtAdapter == null) {
            bdsdwtAdapter = new PbTradeBDListViewAdapter(activityContext, bdsdwtList, false);
            bdsdwtListView.setAdapter(bdsdwtAdapter);
        }
        bdsdwtAdapter.notifyDataSetChanged();
    }

    //---updateViews, cleanViews ----------------------------------------------
    protected void updateBDSLCXView() {
        // Fills the selection panel from the bdzqccList row at selectedIndex and clears the amount
        // field. An out-of-range index leaves the panel unchanged.
        if (null == bdzqccList) {
            return;
        }
        if (selectedIndex < 0 || selectedIndex >= bdzqccList.size()) {
            return;
        }

        JSONObject obj = bdzqccList.get(selectedIndex);
        String exch = obj.getAsString(PbSTEPDefine.STEP_SCDM);
        // An SZQQ-A row shows a notice dialog and disables both buttons. Any other exchange
        // enables them again, so picking such a row from the list undoes an earlier disable.
        if ("SZQQ-A".equals(exch)) {
            PbAlertDialog alertDialog = new PbAlertDialog(this).builder();
            alertDialog.setMsg("深交所期权备兑交易无需对标的手动锁定解锁，实际可锁定解锁数量，以中国结算公司数据为准")
                    .setPositiveButton("确定", null).show();
            lockButton.setEnabled(false);
            unlockButton.setEnabled(false);
        } else {
            lockButton.setEnabled(true);
            unlockButton.setEnabled(true);
        }
        // The chooser text shows STEP_HYDMMC, while the confirmation dialogs also show STEP_HYDM.
        String code = obj.getAsString(PbSTEPDefine.STEP_HYDMMC);
        String canLockAmount = obj.getAsString(PbSTEPDefine.STEP_KSDSL);
        String canUnLockAmount = obj.getAsString(PbSTEPDefine.STEP_KJSSL);
        optionChooseText.setText(code);
        optionChooseText.setBackground(PbThemeManager.getInstance().createBackgroundRectShape());

        // 负数按 0 显示
        if (PbSTD.StringToInt(canLockAmount) < 0) {
            canLockAmount = "0";
        }
        // Values that are not negative are shown exactly as received, without the int reformatting
        // done in updateBDKDJJDSL.
        canLockAmountText.setText(canLockAmount);

        if (PbSTD.StringToInt(canUnLockAmount) < 0) {
            canUnLockAmount = "0";
        }
        canUnlockAmountText.setText(canUnLockAmount);
        // Cleared so that a quantity typed for the previous row is not carried over.
        amountEdit.setText("");
    }

    /**
     * Resets the selection to -1 and blanks the panel. It runs after a successful Func_BDDJJD
     * reply, so the next lock or unlock needs a new choice. The enabled state of the buttons is
     * left as it was.
     */
    protected void cleanBDSLCXView() {
        selectedIndex = -1;
        optionChooseText.setText("");
        optionChooseText.setBackground(PbThemeManager.getInstance().createBackgroundRectShape());

        canLockAmountText.setText("");
        canUnlockAmountText.setText("");
        amountEdit.setText("");
    }

    //---click handle -------------------------------------------------
    @Override
    public void onClick(View v) {
        // Dispatches by view id to back, amount minus, amount plus, lock, unlock and the chooser.
        // Each early return calls onClickEventEnd itself, matching the single call at the end for
        // the fall-through path.
        MethodInfo.onClickEventEnter(v, PbQqBdsdActivity.class);
        int viewId = v.getId();
        if (viewId == R.id.img_public_head_left_back) {
            finish();
        } else if (viewId == R.id.bdsd_reduceamount) {
            // The stepper works only when a row is selected.
            if (selectedIndex == -1) {
                MethodInfo.onClickEventEnd();
                return;
            }
            // Minus leaves an empty field empty. It steps by 100 and clamps at zero: 250 becomes
            // 150, and 50 becomes 0. A value that parses as negative is replaced by 0 without
            // stepping.
            String szText = amountEdit.getText().toString().trim();
            if (szText.length() > 0) {
                int nWtsl = PbSTD.StringToInt(szText);
                if (nWtsl < 0) {
                    amountEdit.setText("0");
                    MethodInfo.onClickEventEnd();
                    return;
                }
                nWtsl = nWtsl - 100;
                if (nWtsl < 0) {
                    nWtsl = 0;
                }
                amountEdit.setText(String.valueOf(nWtsl));
                // Moves the cursor to the end of the new text.
                amountEdit.setSelection(String.valueOf(nWtsl).length());
            }
        } else if (viewId == R.id.bdsd_addamount) {
            if (selectedIndex == -1) {
                MethodInfo.onClickEventEnd();
                return;
            }
            // Plus treats an empty field as 0, so the first tap gives 100, and 250 becomes 350.
            String szText = amountEdit.getText().toString().trim();
            int nWtsl = 0;
            if (szText.length() > 0) {
                nWtsl = PbSTD.StringToInt(szText);
            }
            nWtsl = nWtsl + 100;

            amountEdit.setText(String.valueOf(nWtsl));
            amountEdit.setSelection(String.valueOf(nWtsl).length());
        } else if (viewId == R.id.btn_suoding) {

            //判断交易连接状态
            if (!PbTradeReconnectManager.getInstance().wtPrehandleTradeConnected(false)) {
                Toast.makeText(PbQqBdsdActivity.this, "交易通道断开，请稍后再试!", Toast.LENGTH_SHORT).show();
                MethodInfo.onClickEventEnd();
                return;
            }
            // The shared alertDialog is reused. It is dismissed if it exists, built if not, and
            // then clear() runs before the new title, message and buttons are set.
            if (alertDialog != null) {
                alertDialog.dismiss();
            } else {
                alertDialog = new PbAlertDialog(activityContext).builder();
            }
            alertDialog.clear();
            // An empty amount stops here with a prompt and sends nothing.
            if (amountEdit.getText().toString().trim().isEmpty()) {
                alertDialog.setTitle("提示").setMsg("请输入锁定数量")
                        .setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("确认", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MethodInfo.onClickEventEnter(v, PbQqBdsdActivity.class);
                        MethodInfo.onClickEventEnd();
                    }
                }).show();

                MethodInfo.onClickEventEnd();
                return;
            }
            // The confirmation row comes from bdzqccList when selectedIndex fits it, otherwise
            // from targetList. If it fits neither list, a prompt asks the user to pick a row.
            JSONObject obj;
            if (selectedIndex >= 0 && selectedIndex < bdzqccList.size()) {
                obj = bdzqccList.get(selectedIndex);
            } else if (selectedIndex >= 0 && selectedIndex < targetList.size()) {
                obj = targetList.get(selectedIndex);
            } else {
                obj = null;
            }
            // The typed text goes through StringToInt and String.valueOf. The same string is shown
            // in the confirmation and sent as the amount.
            final String sbsl = String.valueOf(PbSTD.StringToInt(amountEdit.getText().toString().trim()));
            if (obj != null) {
                final String zqdm = obj.getAsString(PbSTEPDefine.STEP_HYDM);
                final String zqmc = obj.getAsString(PbSTEPDefine.STEP_HYDMMC);
                String msg = String.format("证券代码：%s\n证券名称：%s\n锁定数量：%s", zqdm, zqmc, sbsl);
                alertDialog.setTitle("锁定确认").setMsg(msg)
                        .setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("确认锁定", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MethodInfo.onClickEventEnter(v, PbQqBdsdActivity.class);
                        // The lock button sends '3' as wtlb. An empty bdzqccList means the pick
                        // came from targetList, so the Bdcc path is used; otherwise the list path
                        // is used.
                        if (bdzqccList.size() <= 0) {
                            sendWtRequestForBdcc('3', sbsl);
                        } else {
                            sendWtRequestForList('3', sbsl);
                        }
                        MethodInfo.onClickEventEnd();
                    }
                }).setNegativeButton("取消", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MethodInfo.onClickEventEnter(v, PbQqBdsdActivity.class);
                        MethodInfo.onClickEventEnd();
                    }
                }).show();
            } else {
                alertDialog.setTitle("提示").setMsg("请选择一支持仓合约")
                        .setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("确认", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MethodInfo.onClickEventEnter(v, PbQqBdsdActivity.class);
                        MethodInfo.onClickEventEnd();
                    }
                }).show();
            }

        } else if (viewId == R.id.btn_jiesuo) {
            //判断交易连接状态
            if (!PbTradeReconnectManager.getInstance()
                    .wtPrehandleTradeConnected(false)) {
                Toast.makeText(PbQqBdsdActivity.this, "交易通道断开，请稍后再试!", Toast.LENGTH_SHORT).show();
                MethodInfo.onClickEventEnd();
                return;
            }
            // Reuses the dialog and validates the input as the lock branch does, with unlock
            // wording.
            if (alertDialog != null) {
                alertDialog.dismiss();
            } else {
                alertDialog = new PbAlertDialog(activityContext).builder();
            }
            alertDialog.clear();
            if (amountEdit.getText().toString().trim().isEmpty()) {
                alertDialog.setTitle("提示").setMsg("请输入解锁数量")
                        .setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("确认", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MethodInfo.onClickEventEnter(v, PbQqBdsdActivity.class);
                        MethodInfo.onClickEventEnd();
                    }
                }).show();
                MethodInfo.onClickEventEnd();
                return;
            }
            JSONObject objc;
            if (selectedIndex >= 0 && selectedIndex < bdzqccList.size()) {
                objc = bdzqccList.get(selectedIndex);
            } else if (selectedIndex >= 0 && selectedIndex < targetList.size()) {
                objc = targetList.get(selectedIndex);
            } else {
                objc = null;
            }
            final String szWtsl = String.valueOf(PbSTD.StringToInt(amountEdit.getText().toString().trim()));
            if (objc != null) {
                final String zqdm = objc.getAsString(PbSTEPDefine.STEP_HYDM);
                final String zqmc = objc.getAsString(PbSTEPDefine.STEP_HYDMMC);
                String msg = String.format("证券代码：%s\n证券名称：%s\n解锁数量：%s", zqdm, zqmc, szWtsl);
                alertDialog.setTitle("解锁确认").setMsg(msg)
                        .setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("确认解锁", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MethodInfo.onClickEventEnter(v, PbQqBdsdActivity.class);
                        // The unlock button sends '4' as wtlb. The path is chosen by whether
                        // bdzqccList is empty, the same as for lock.
                        if (bdzqccList.size() <= 0) {
                            sendWtRequestForBdcc('4', szWtsl);
                        } else {
                            sendWtRequestForList('4', szWtsl);
                        }
                        MethodInfo.onClickEventEnd();
                    }
                }).setNegativeButton("取消", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MethodInfo.onClickEventEnter(v, PbQqBdsdActivity.class);
                        MethodInfo.onClickEventEnd();
                    }
                }).show();
            } else {
                alertDialog.setTitle("提示").setMsg("请选择一支持仓合约")
                        .setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("确认", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MethodInfo.onClickEventEnter(v, PbQqBdsdActivity.class);
                        MethodInfo.onClickEventEnd();
                    }
                }).show();
            }

        } else if (viewId == R.id.tv_bdsd_option_choose) {
            // Builds a new dialog on each tap. With no holdings, targetList is refilled from the
            // Shanghai target list and offered. Otherwise only the SHQQ-A rows of bdzqccList are
            // offered, so dialog positions differ from bdzqccList indexes and dialogCallback has
            // to map them back.
            bottomTargetDialog = new PbBottomTargetListDialog(this);
            if (bdzqccList.size() <= 0) {
                ArrayList<JSONObject> mDatas = getShOptionTargetList();
                // An empty result keeps the previous targetList contents instead of clearing them.
                if (mDatas.size() > 0) {
                    targetList.clear();
                    targetList.addAll(mDatas);
                }
                selectDialogAdapter = new PbBDCCDialogSelectAdapter(PbQqBdsdActivity.this, targetList);
                bottomTargetDialog.setContent(selectDialogAdapter);
                bottomTargetDialog.setDialogCallback(dialogCallback);
                bottomTargetDialog.show();
            } else {
                selectDialogAdapter =
                        new PbBDCCDialogSelectAdapter(PbQqBdsdActivity.this, filterShanghaiItems(bdzqccList));
                bottomTargetDialog.setContent(selectDialogAdapter);
                bottomTargetDialog.setDialogCallback(dialogCallback);
                bottomTargetDialog.show();
            }
        }
        MethodInfo.onClickEventEnd();
    }

    /**
     * Returns a new list of the input rows whose STEP_SCDM equals SHQQ-A, in their original order.
     * Null or empty input gives an empty list. The kept rows are the same objects as in the input,
     * which lets dialogCallback find them with indexOf.
     */
    private ArrayList<JSONObject> filterShanghaiItems(ArrayList<JSONObject> inputArr) {

        ArrayList<JSONObject> mArr = new ArrayList<JSONObject>();
        if (inputArr != null && inputArr.size() > 0) {
            for (int i = 0; i < inputArr.size(); i++) {
                JSONObject mObj = inputArr.get(i);
                if ("SHQQ-A".equals(mObj.getAsString(PbSTEPDefine.STEP_SCDM))) {
                    mArr.add(inputArr.get(i));
                }
            }
        }
        return mArr;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int id) {
        if (id == R.id.rb_bdcc) {
            switchTab(VIEW_BDCC);
        } else if (id == R.id.rb_bdwt) {
            switchTab(VIEW_BDWT);
        }
    }

    /**
     * Selecting the tab that is already current does nothing. Otherwise the refresh for the new
     * tab is sent before currentTab changes, and then the headers and lists swap visibility.
     */
    private void switchTab(int viewMode) {
        switch (viewMode) {
            case VIEW_BDCC: {
                if (currentTab != viewMode) {
                    requestTargetHoldings();
                    currentTab = viewMode;
                    zqccHeaderLayout.setVisibility(View.VISIBLE);
                    sdwtHeaderLayout.setVisibility(View.GONE);
                    bdzqccListView.setVisibility(View.VISIBLE);
                    bdsdwtListView.setVisibility(View.GONE);
                }

                break;
            }
            case VIEW_BDWT: {
                if (currentTab != viewMode) {
                    PbJYDataManager.getInstance().wtSynFlash();
                    currentTab = viewMode;
                    zqccHeaderLayout.setVisibility(View.GONE);
                    sdwtHeaderLayout.setVisibility(View.VISIBLE);
                    bdzqccListView.setVisibility(View.GONE);
                    bdsdwtListView.setVisibility(View.VISIBLE);
                }
                break;
            }
        }
    }

    //等待dialog
    protected void showProgress() {
        // closeProgress drops any dialog that is showing, so in that case a new one is built. A
        // dialog that was built but is not showing is reused.
        closeProgress();
        if (progressDialog == null) {
            progressDialog = new Dialog(this, R.style.AlertDialogStyle);
            progressDialog.setContentView(R.layout.pb_hq_progress_list_loading);

            TextView loadingText = (TextView) progressDialog.findViewById(R.id.loading_text);
            loadingText.setText("请求中，请稍候......");

            // Cancelable, so the user can dismiss the wait while a request is pending.
            progressDialog.setCancelable(true);
        }
        progressDialog.show();
    }

    /**
     * Acts only on a dialog that is showing. The field is nulled afterwards, so the next
     * showProgress builds a new dialog.
     */
    protected void closeProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Receives the replies and pushes for this page. preHandleMessage from the base class runs
     * first, and the message is dropped when it returns false. Replies are told apart by msg.what,
     * then functionNO, and for the amount queries by requestNO.
     */
    @SuppressLint("HandlerLeak")
    private PbHandler messageHandler = new PbHandler() {
        @Override
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            if (!preHandleMessage(msg)) {
                return;
            }

            // jData may be null. The ALL_RETURN branch breaks out early in that case.
            JSONObject jData = (JSONObject) bundle.get("jData");

            int functionNo = bundle.getInt("functionNO");

            int nReservId = bundle.getInt("reservId");
            int moduleID = bundle.getInt("moduleId");

            switch (msg.what) {
                case 504:
                    // 在线超时，提示重新登录
                    showOnlineTimeoutDialog();
                    break;
                case PbUIMsgDef.MSG_UI_DATA_ALL_RETURN: {//交易包请求响应

                    if (jData == null) {
                        break;
                    }

                    // For each of the three function numbers, a negative STEP_CODE is treated as
                    // failure.
                    int nRetCode = PbSTD.StringToInt(jData.getAsString(PbSTEPDefine.STEP_CODE));
                    int nRequestId = bundle.getInt("requestNO");

                    if (functionNo == PbJYDefine.Func_BDZQCCCX) {
                        closeProgress();
                        // On failure the STEP_MSG text is shown in a new alert. On success
                        // bdzqccList is replaced by the data array and the list view is refreshed.
                        if (nRetCode < 0) {
                            String szMsg = (String) jData.get(PbSTEPDefine.STEP_MSG);
                            new PbAlertDialog(PbQqBdsdActivity.this).builder()
                                    .setTitle("提示")
                                    .setMsg(szMsg)
                                    .setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("确认", new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    MethodInfo.onClickEventEnter(v, PbQqBdsdActivity.class);
                                    MethodInfo.onClickEventEnd();
                                }
                            }).show();
                        } else {
                            JSONArray arr = (JSONArray) jData.get("data");
                            updateBDZQCCListData(arr);
                            updateBDZQCCListView();
                        }
                    } else if (functionNo == PbJYDefine.Func_BDDJJD) {
                        closeProgress();
                        if (nRetCode < 0) {
                            String szMsg = (String) jData.get(PbSTEPDefine.STEP_MSG);
                            new PbAlertDialog(PbQqBdsdActivity.this).builder()
                                    .setTitle("提示")
                                    .setMsg(szMsg)
                                    .setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("确认", new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    MethodInfo.onClickEventEnter(v, PbQqBdsdActivity.class);
                                    MethodInfo.onClickEventEnd();
                                }
                            }).show();
                        } else {

                            // On success one toast with STEP_WTBH is shown per returned row. Then
                            // holdings are refreshed at once, wtSynFlash runs after 1000 ms, and
                            // the selection panel is cleared.
                            JSONArray arr = (JSONArray) jData.get("data");
                            if (arr != null) {
                                int size = arr.size();

                                for (int i = 0; i < size; i++) {
                                    JSONObject obj = (JSONObject) arr.get(i);
                                    String str = String.format("委托编号：%s", obj.getAsString(PbSTEPDefine.STEP_WTBH));
                                    Toast.makeText(activityContext, str, Toast.LENGTH_SHORT).show();
                                }
                            }

                            requestTargetHoldings();
                            postDelayed(() -> PbJYDataManager.getInstance().wtSynFlash(), 1000);
                            cleanBDSLCXView();
                        }
                    } else if (functionNo == PbJYDefine.Func_BDKDJJDSL) {
                        // On failure both amount texts are set to 0, whichever of the two queries
                        // failed.
                        closeProgress();
                        if (nRetCode < 0) {
                            canLockAmountText.setText("0");
                            canUnlockAmountText.setText("0");
                        } else {
                            JSONArray jArray = (JSONArray) jData.get("data");
                            // Only the first row of the data array is read.
                            if (jArray != null && jArray.size() > 0) {
                                JSONObject obj = (JSONObject) jArray.get(0);
                                // 按请求号区分可锁定和可解锁数量
                                if (requestIds[2] == nRequestId) {
                                    mKDJJDSL[0] = obj.getAsString(PbSTEPDefine.STEP_KMSL);
                                } else if (requestIds[3] == nRequestId) {
                                    mKDJJDSL[1] = obj.getAsString(PbSTEPDefine.STEP_KMSL);
                                }
                                // Runs after either reply. The first reply fills one slot, and
                                // while the other slot is still null only that reply's own text
                                // changes.
                                updateBDKDJJDSL();
                            }
                        }
                    }
                    break;
                }
                // Only pushes from module 90002 are handled. A Func_Push_JYGX push with STEP_TSLB
                // 3, or any Func_FJYWTCX push, rebuilds the entrust list.
                case PbUIMsgDef.MSG_UI_DATA_PUSH: {
                    if (moduleID == 90002) {
                        if (functionNo == PbJYDefine.Func_Push_JYGX && PbSTD.StringToInt(jData.getAsString(PbSTEPDefine.STEP_TSLB)) == 3) {
                            updateBDSDWTListView();
                        }
                        if (functionNo == PbJYDefine.Func_FJYWTCX) {
                            updateBDSDWTListView();
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Handles a pick from the bottom dialog. It first queries the two amounts for the targetList
     * row at index. It then updates the panel from targetList when bdzqccList is empty, or from
     * bdzqccList after mapping the filtered dialog position back with indexOf.
     */
    PbBottomTargetListDialog.DialogcallbackTarget dialogCallback =
            new PbBottomTargetListDialog.DialogcallbackTarget() {

                @Override
                public void dialogdo(int index) {
                    selectedIndex = index;
                    requestKdjjdsl(index);
                    if (bdzqccList.size() <= 0) {
                        JSONObject obj = null;
                        if (targetList != null) {
                            obj = targetList.get(selectedIndex);
                        }
                        if (obj != null) {
                            if (index >= 0 && index < targetList.size()) {
                                optionChooseText.setText(obj.getAsString(PbSTEPDefine.STEP_HYDMMC));
                                optionChooseText.setBackground(PbThemeManager.getInstance().createBackgroundRectShape());

                                selectedCode = obj.getAsString(PbSTEPDefine.STEP_HYDM);
                                selectedMarket = (Short) obj.getAsNumber("market");
                                amountEdit.setText("");
                            }
                        } else {
                            // Without a row object, the chooser shows the all-targets label and
                            // resets the selected code and market.
                            optionChooseText.setText(getResources().getString(R.string.IDS_QuanBuBiaoDi));
                            optionChooseText.setBackground(PbThemeManager.getInstance().createBackgroundRectShape());
                            selectedCode = "";
                            selectedMarket = 0;
                        }
                    } else {
                        // The dialog position indexes the filtered SHQQ-A list, not bdzqccList.
                        // For example, with rows [SZ, SH1, SH2], picking dialog index 1 (SH2) sets
                        // selectedIndex to 2. When indexOf returns -1, the range check below skips
                        // the update.
                        if (selectDialogAdapter != null && index >= 0 && index < selectDialogAdapter.getCount()) {
                            selectedIndex = bdzqccList.indexOf(selectDialogAdapter.getDatas().get(index));
                        }
                        if (selectedIndex >= 0 && selectedIndex < bdzqccList.size()) {
                            JSONObject obj = bdzqccList.get(selectedIndex);
                            String code = obj.getAsString(PbSTEPDefine.STEP_HYDMMC);
                            String canLockAmount = obj.getAsString(PbSTEPDefine.STEP_KSDSL);
                            String canUnLockAmount = obj.getAsString(PbSTEPDefine.STEP_KJSSL);
                            optionChooseText.setText(code);
                            optionChooseText.setBackground(PbThemeManager.getInstance().createBackgroundRectShape());

                            // Negatives show as 0, as in updateBDSLCXView. This path does not
                            // change the lock buttons; after filtering, its rows are all SHQQ-A.
                            if (PbSTD.StringToInt(canLockAmount) < 0) {
                                canLockAmount = "0";
                            }
                            canLockAmountText.setText(canLockAmount);

                            if (PbSTD.StringToInt(canUnLockAmount) < 0) {
                                canUnLockAmount = "0";
                            }
                            canUnlockAmountText.setText(canUnLockAmount);
                            amountEdit.setText("");
                        }
                    }

                }
            };

    /**
     * Closes the progress dialog and shows an alert that cannot be cancelled. Its confirm button
     * runs a PbUICommand for PBPAGE_ID_TRADE_LOGIN with an empty intent.
     */
    final void showOnlineTimeoutDialog() {
        closeProgress();
        new PbAlertDialog(activityContext).builder()
                .setTitle("提示")
                .setMsg("在线时间超时，请重新登录")
                .setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("确认", new OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, PbQqBdsdActivity.class);
                Intent intent = new Intent();
                PbUICommand appUICommand = new PbUICommand(PbUIPageDef.PBPAGE_ID_TRADE_LOGIN, PbQqBdsdActivity.this, intent, false);
                PbUIManager.getInstance().execUICommand(appUICommand);
                MethodInfo.onClickEventEnd();
            }
        }).show();
    }

    /**
     * 无标的持仓时，取上海期权标的列表供选择框使用
     */
    private ArrayList<JSONObject> getShOptionTargetList() {
        // Returns a new list holding the SHQQ-A target rows from the quote data manager, or an
        // empty list when bdzqccList has rows. Because it is a separate list, clearing targetList
        // later does not change the manager's list.
        ArrayList<JSONObject> mArrayList = new ArrayList<JSONObject>();
        if (bdzqccList.size() <= 0) {
            ArrayList<JSONObject> arrSHQQ = PbHQDataManager.getInstance().getHQData_QQ()
                    .getJsonObjectQQBiaodiDialogList("SHQQ-A");
            for (int i = 0; i < arrSHQQ.size(); i++) {
                mArrayList.add(arrSHQQ.get(i));
            }
        }

        return mArrayList;
    }

    /**
     * Orders entrust rows by STEP_WTSJ with the later time first. Collections.sort in
     * updateBDSDWTListView uses it.
     */
    private class sortBDSDWT implements Comparator {
        @Override
        public int compare(Object first, Object second) {
            JSONObject jData0 = (JSONObject) first;
            JSONObject jData1 = (JSONObject) second;

            return compareByTime(jData0, jData1);
        }

        /**
         * Parses both times with the pattern hh:mm:ss and returns -1 when lhs is later, otherwise
         * 1. For example, 10:05:00 against 09:30:00 gives -1, so the 10:05 row sorts first. If a
         * parse fails, the exception is printed and any value not yet parsed stays 0.
         */
        public int compareByTime(JSONObject lhs, JSONObject rhs) {
            final String strLhsTime = lhs.getAsString(PbSTEPDefine.STEP_WTSJ);
            final String strRhsTime = rhs.getAsString(PbSTEPDefine.STEP_WTSJ);
            final SimpleDateFormat sdf = new SimpleDateFormat("hh:mm:ss");
            long lLhsTime = 0, lRhsTime = 0;
            try {
                lLhsTime = sdf.parse(strLhsTime).getTime();
                lRhsTime = sdf.parse(strRhsTime).getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }

            if (lLhsTime > lRhsTime) {
                return -1;
            } else {
                return 1;
            }
        }
    }

    /**
     * Colours the page by theme colour ids. One rect drawable is built and shared by
     * tv_biaodi_stock, the chooser text and tv_num. The amount box and the two stepper buttons
     * each get their own three-argument rect shape.
     */
    private void applyTheme() {
        //背景
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ll_qq_bdsd, "c_4_1");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.incl_bdsd, "c_2_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_public_head_middle_name, "c_1_4");

        //标的资产
        ShapeDrawable drawableSelect = PbThemeManager.getInstance().createBackgroundRectShape();

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_biaodi_stock, "c_1_6");
        findViewById(R.id.tv_biaodi_stock).setBackground(drawableSelect);

        //请选择标的
        TextView textView = (TextView) findViewById(R.id.tv_bdsd_option_choose);
        textView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        textView.setHintTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        textView.setBackground(drawableSelect);

        //锁定的数量
        View themedView;
        themedView = findViewById(R.id.ll_qq_bdsd_amount_operate_scope);
        themedView.setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3, "c_6_4", "c_4_13"));

        themedView = findViewById(R.id.bdsd_reduceamount);
        themedView.setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3, "c_4_13", "c_4_13"));

        themedView = findViewById(R.id.bdsd_addamount);
        themedView.setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3, "c_4_13", "c_4_13"));

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_num, "c_1_6");
        findViewById(R.id.tv_num).setBackground(drawableSelect);

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.et_bdsd_amount, "c_1_6");


        //可锁定
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_kesuoding, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_bdsd_can_lock_amount, "c_1_6");

        //可解锁
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_kejiesuo, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_bdsd_can_unlock_amount, "c_1_6");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.line_top, "c_3_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.line_bottom, "c_3_2");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.llayout_zqcc_header, "c_4_4");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_stock_code, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_stock_name, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_can_lock_amount, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_already_lock_amount, "c_1_7");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.llayout_sdwt_header, "c_4_4");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_wt_time, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_wt_code, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_wt_type, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_wt_num, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_wt_state, "c_1_7");
    }

    /**
     * Adapter for the bottom dialog over a list of rows, showing STEP_HYDMMC and STEP_HYDM for
     * each row. dialogCallback reads the same list through getDatas to map a picked position back
     * to bdzqccList.
     */
    public class PbBDCCDialogSelectAdapter extends BaseAdapter {
        private ArrayList<JSONObject> datas;
        private Context context;

        public ArrayList<JSONObject> getDatas() {
            return datas;
        }

        public void setDatas(ArrayList<JSONObject> datas) {
            this.datas = datas;
        }

        public PbBDCCDialogSelectAdapter(Context context, ArrayList<JSONObject> datas) {
            this.context = context;
            this.datas = datas;
        }

        @Override
        public int getCount() {
            // The constructor stores datas as given, so it must be non-null.
            return datas.size();
        }

        @Override
        public Object getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position is used as the id.
            return position;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row view is inflated on every call. Its background is a state drawable built
            // from two theme colours.
            View view = null;
            view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.pb_jy_dialog_view_item, null);

            TextView tv_sheetname = (TextView) view.findViewById(R.id.tv_sheetnamedialdog);
            TextView tv_sheetcode = (TextView) view.findViewById(R.id.tv_sheetcodedialog);

            JSONObject jo = datas.get(position);
            String name = jo.getAsString(PbSTEPDefine.STEP_HYDMMC);
            String code = jo.getAsString(PbSTEPDefine.STEP_HYDM);
            tv_sheetname.setText(name);
            tv_sheetcode.setText(code);
            tv_sheetname.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
            tv_sheetcode.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));

            view.setBackground(PbThemeManager.getInstance().createStateListDrawable(PbThemeManager.getInstance().getColorById("c_4_4"), PbThemeManager.getInstance().getColorById("c_7_1")));
            return view;

        }
    }
}
