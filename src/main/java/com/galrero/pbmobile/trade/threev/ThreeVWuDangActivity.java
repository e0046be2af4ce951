/*
 * Shows quote panels for one or two option contracts named in the launching intent, lets the user
 * pick a price on each panel, and returns the picks to the caller. onPreCreated sets the layout
 * and installs the handler, then initViews resolves the intent extras into option1Record and
 * option2Record and fills the title texts. onResume draws every panel and asks for pushed quotes
 * for both records. Each push makes the handler reload the records in place and redraw them. The
 * confirm button reads the selected prices into a result intent. The two records are the shared
 * state read by the handler, refreshViews and onClick.
 */
package com.galrero.pbmobile.trade.threev;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.customui.Pb_Ctrl_Trend_FivePrice;
import com.galrero.platform.PbPlatMainController;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbHQRecord;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uidefine.PbUIMsgDef;
import com.galrero.uimanager.uidefine.PbUIPageDef;

@Instrumented
public class ThreeVWuDangActivity extends PbBaseActivity implements View.OnClickListener {
    /**
     * Extra keys under which onClick stores the price selected on the left and right panels; a key
     * is present only when that side had a record.
     */
    public static final String RESULT_CODE_LEFT = "left";
    public static final String RESULT_CODE_RIGHT = "right";
    /**
     * Passed to setResult in place of a standard result code, so the caller must compare against
     * this value to detect a confirmed selection.
     */
    public static final int RESULT_CODE_WUDANG = 12345;
    /**
     * Raw "mmlb1" extra: "0" gives the 买 prefix, "1" gives 卖, anything else or null gives "--".
     */
    private String option1Direction;
    private TextView option1Detail;
    private TextView option1Title;
    private String option2Direction;
    private TextView option2Detail;
    private TextView option2Title;
    private Button confirmButton;
    /**
     * Null when the intent gave no usable market or code or the lookup failed; every method that
     * reads it checks for null first.
     */
    private PbStockRecord option1Record;
    private PbStockRecord option2Record;
    public Dialog mProgress;
    private Pb_Ctrl_Trend_FivePrice leftPriceView;
    private PbModuleObject moduleObject;
    private Pb_Ctrl_Trend_FivePrice rightPriceView;

    /**
     * Runs on incoming messages after mBaseHandler is pointed here in onPreCreated.
     */
    private PbHandler handler = new PbHandler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages rejected by the base class's preHandleMessage stop here.
            if (!preHandleMessage(msg)) {
                return;
            }
            Bundle param = msg.getData();
            if (param == null) {
                return;
            }
            // getInt returns 0 for a missing key, so messages without these entries pass the
            // module filter below.
            int moduleId = param.getInt("moduleId");
            int reservId = param.getInt("reservId");
            // Messages from module 90002 are dropped unless their reservId matches the current cid
            // from PbJYDataManager.
            if (moduleId == 90002) {
                if (!(reservId == PbJYDataManager.getInstance().getCurrentCid())) {
                    return;
                }
            }
            switch (msg.what) {
                case PbUIMsgDef.MSG_UI_DATA_PUSH:
                    if (option1Record != null) {
                        //取得最新的数据
                        if (PbHQDataManager.getInstance().getHQData_QQ().getData(option1Record, option1Record.MarketID, option1Record.ContractID, false)) {
                            PbLog.d("3vWudang == receive hq push1");
                            // LEFT redraws only the price panel, so the detail text is refreshed
                            // by a separate call.
                            refreshViews(ViewType.LEFT);
                            updateOption1Text(option1Record);
                        }
                    }
                    if (option2Record != null) {
                        //取得最新的数据
                        if (PbHQDataManager.getInstance().getHQData_QQ().getData(option2Record, option2Record.MarketID, option2Record.ContractID, false)) {
                            PbLog.d("3vWudang == receive hq push2");
                            refreshViews(ViewType.RIGHT);
                            updateOption2Text(option2Record);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    enum ViewType {
        LEFT,
        RIGHT,
        ALL,
        TOP_LEFT,
        TOP_RIGHT
    }

    @Override
    public void onPreCreated() {
        // The layout must be set before initViews, because that method looks up views by
        // id. mBaseHandler is set here so incoming messages reach the handler above.
        setContentView(R.layout.pb_3v_wudang_activity);
        // Status bar colour follows the current theme's default.
        setStatusBarColor(PbThemeManager.getInstance().getDefaultStatusBarAndNavBarColor());
        this.mPagerId = PbUIPageDef.PBPAGE_ID_TRADE_OPTION_THREE_V_WuDang;
        this.mBaseHandler = handler;
        // Runs after mPagerId is set, and before the connection-state view is bound.
        initViews();

        RelativeLayout rl_hq_connect_state = (RelativeLayout) findViewById(R.id.rl_hq_connect_state);
        TextView tv_hq_connect_state = (TextView) rl_hq_connect_state.findViewById(R.id.tv_hq_connect_state);
        // The layout's connection-state row is passed to the base class via setJYConnectView.
        setJYConnectView(rl_hq_connect_state, tv_hq_connect_state);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //set data for view;
        refreshViews(ViewType.ALL);
        if (null == option2Record) {
            PbStockRecord record = new PbStockRecord();
            record.HQRecord = new PbHQRecord();
            updateRightView(record);
        }

        //request push data.
        Pb3vUtils.requestHqPushData(moduleObject, this.mPagerId, this.mPagerId, option1Record, option2Record);
    }


    /**
     * Resolves the intent extras into records and styles the views, so it must run after
     * setContentView. optionNum 1 fills only the left side. optionNum 2 fills both. Any other
     * value, including a missing extra (0), leaves both records null and the titles untouched.
     */
    private void initViews() {
        moduleObject = new PbModuleObject();
        // moduleObject is filled by queryModule here and later passed to
        // Pb3vUtils.requestHqPushData in onResume.
        PbPlatMainController.getInstance().queryModule("PbModuleHQ", 0, moduleObject);

        findViewById(R.id.pb_3v_wudang_root).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
        findViewById(R.id.rl_title).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_2_1"));
        findViewById(R.id.pb_3v_wudang_back).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_4"));

        confirmButton = (Button) findViewById(R.id.btn_queding);
        confirmButton.setOnClickListener(this);

        option1Title = (TextView) findViewById(R.id.tv_option1_name1);
        option1Detail = (TextView) findViewById(R.id.tv_option1_name2);
        option2Title = (TextView) findViewById(R.id.tv_option2_name1);
        option2Detail = (TextView) findViewById(R.id.tv_option2_name2);

        PbThemeManager.getInstance().setTextColor(option1Title, "c_1_15");
        PbThemeManager.getInstance().setTextColor(option1Detail, "c_1_15");
        PbThemeManager.getInstance().setTextColor(option2Title, "c_1_15");
        PbThemeManager.getInstance().setTextColor(option2Detail, "c_1_15");

        PbThemeManager.getInstance().setBackgroundColor(option1Title, "c_4_4");
        PbThemeManager.getInstance().setBackgroundColor(option1Detail, "c_4_4");
        PbThemeManager.getInstance().setBackgroundColor(option2Title, "c_4_4");
        PbThemeManager.getInstance().setBackgroundColor(option2Detail, "c_4_4");

        Intent intent = getIntent();
        int optionNum = intent.getIntExtra("optionNum", 0);

        // With one option the right title is never set, and option2Record stays null.
        if (1 == optionNum) { //option1
            short market1 = intent.getShortExtra("market1", (short) 0);
            String code1 = intent.getStringExtra("code1");
            // getShortExtra defaults to 0, so a missing market extra fails the market1 > 0 test
            // and skips the lookup.
            if (market1 > 0 && code1 != null && !code1.isEmpty()) {
                PbStockRecord stockRecord = new PbStockRecord();
                // This branch finds the contract with search(), while the two-option branch below
                // uses getData(); option1Record is assigned only when the call returns true.
                if (PbHQDataManager.getInstance().getHQData_QQ().search(stockRecord, market1, code1)) {
                    option1Record = new PbStockRecord();
                    option1Record.copyData(stockRecord);
                }
            }
            option1Direction = intent.getStringExtra("mmlb1");
            String preString1 = "--";
            if (option1Direction != null && option1Direction.equals("0")) {
                preString1 = "买";
            } else if (option1Direction != null && option1Direction.equals("1")) {
                preString1 = "卖";
            }
            // Example: mmlb1 "0" with no record found gives the title "买--".
            String strikePrice1 = option1Record != null ? PbSTD.IntToString(option1Record.OptionRecord.StrikeDateNoDay) : "--";
            option1Title.setText(preString1 + strikePrice1);
        } else if (2 == optionNum) { //option1,option2
            short market1 = intent.getShortExtra("market1", (short) 0);
            String code1 = intent.getStringExtra("code1");
            // Same checks as the single-option branch, but the record is loaded through getData
            // with false as the last argument.
            if (market1 > 0 && code1 != null && !code1.isEmpty()) {
                PbStockRecord stockRecord = new PbStockRecord();
                if (PbHQDataManager.getInstance().getHQData_QQ().getData(stockRecord, market1, code1, false)) {
                    option1Record = new PbStockRecord();
                    option1Record.copyData(stockRecord);
                }
            }
            option1Direction = intent.getStringExtra("mmlb1");
            String preString1 = "--";
            if (option1Direction != null && option1Direction.equals("0")) {
                preString1 = "买";
            } else if (option1Direction != null && option1Direction.equals("1")) {
                preString1 = "卖";
            }
            String strikePrice1 = option1Record != null ? PbSTD.IntToString(option1Record.OptionRecord.StrikeDateNoDay) : "--";
            option1Title.setText(preString1 + strikePrice1);

            // The second contract is resolved independently, so one side can be present while the
            // other is null.
            short market2 = intent.getShortExtra("market2", (short) 0);
            String code2 = intent.getStringExtra("code2");
            if (market2 > 0 && code2 != null && !code2.isEmpty()) {
                PbStockRecord stockRecord = new PbStockRecord();
                if (PbHQDataManager.getInstance().getHQData_QQ().getData(stockRecord, market2, code2, false)) {
                    option2Record = new PbStockRecord();
                    option2Record.copyData(stockRecord);
                }
            }
            option2Direction = intent.getStringExtra("mmlb2");
            String preString2 = "--";
            if (option2Direction != null && option2Direction.equals("0")) {
                preString2 = "买";
            } else if (option2Direction != null && option2Direction.equals("1")) {
                preString2 = "卖";
            }
            String strikePrice2 = option2Record != null ? PbSTD.IntToString(option2Record.OptionRecord.StrikeDateNoDay) : "--";
            option2Title.setText(preString2 + strikePrice2);
        }

        leftPriceView = (Pb_Ctrl_Trend_FivePrice) findViewById(R.id.pb_wudang_left_parent);
        PbThemeManager.getInstance().setBackgroundColor(leftPriceView, "c_4_1");
        // Enables selection on both panels, so getSelectePrice can return the user's chosen price
        // in onClick.
        leftPriceView.setSelectedEnable(true);
        rightPriceView = (Pb_Ctrl_Trend_FivePrice) findViewById(R.id.pb_wudang_right_parent);
        PbThemeManager.getInstance().setBackgroundColor(rightPriceView, "c_4_1");
        rightPriceView.setSelectedEnable(true);
    }

    /**
     * ALL runs all four updates. Each other value runs exactly one: a price panel (LEFT or RIGHT)
     * or a detail text (TOP_LEFT or TOP_RIGHT).
     */
    private void refreshViews(ViewType viewType) {
        if (ViewType.LEFT == viewType || ViewType.ALL == viewType) {
            updateLeftView(option1Record);
        }
        if (ViewType.RIGHT == viewType || ViewType.ALL == viewType) {
            updateRightView(option2Record);
        }
        if (ViewType.TOP_LEFT == viewType || ViewType.ALL == viewType) {
            updateOption1Text(option1Record);
        }
        if (ViewType.TOP_RIGHT == viewType || ViewType.ALL == viewType) {
            updateOption2Text(option2Record);
        }
    }

    /**
     * For a present record, only the detail line is written; the title set in initViews is kept. A
     * null record resets both title and detail to "--".
     */
    private void updateOption1Text(PbStockRecord stockRecord) {
        if (stockRecord != null) {
            // OptionCP 0 prefixes 购, 1 prefixes 沽, any other value prefixes "--"; the name from
            // field 307 is appended.
            String prefer = stockRecord.OptionRecord.OptionCP == 0 ? "购"
                    : (stockRecord.OptionRecord.OptionCP == 1 ? "沽" : "--");
            String codeName = PbViewTools.getStringByFieldID(stockRecord, 307);
            String preString = prefer + codeName;
            if (preString.isEmpty()) {
                preString = "--";
            }
            option1Detail.setText(preString);
        } else {
            option1Title.setText("--");
            option1Detail.setText("--");
        }
    }

    private void updateOption2Text(PbStockRecord stockRecord) {
        if (stockRecord != null) {
            String prefer = stockRecord.OptionRecord.OptionCP == 0 ? "购"
                    : (stockRecord.OptionRecord.OptionCP == 1 ? "沽" : "--");
            String codeName = PbViewTools.getStringByFieldID(stockRecord, 307);
            String preString = prefer + codeName;
            if (preString.isEmpty()) {
                preString = "--";
            }
            option2Detail.setText(preString);
        } else {
            option2Title.setText("--");
            option2Detail.setText("--");
        }
    }

    /**
     * Skips a null record or one without HQRecord, so the panel keeps its previous content.
     */
    private void updateRightView(PbStockRecord stockRecord) {
        if (stockRecord == null) {
            return;
        }
        if (stockRecord.HQRecord == null) {
            return;
        }

        rightPriceView.updateData(stockRecord);
    }

    private void updateLeftView(PbStockRecord stockRecord) {
        if (stockRecord == null) {
            return;
        }
        if (stockRecord.HQRecord == null) {
            return;
        }

        leftPriceView.updateData(stockRecord);
    }

    @Override
    public void onClick(View view) {
        // Every click is wrapped by MethodInfo enter and end calls, including clicks on views
        // other than the confirm button.
        MethodInfo.onClickEventEnter(view, ThreeVWuDangActivity.class);
        if (view == confirmButton) {
            Intent intent = new Intent();

            // A side without a record adds no extra, so the caller sees a missing key rather than
            // a price for that side.
            if ((option1Record != null) && (leftPriceView != null)) {
                intent.putExtra(RESULT_CODE_LEFT, leftPriceView.getSelectePrice());
            }

            if ((option2Record != null) && (rightPriceView != null)) {
                intent.putExtra(RESULT_CODE_RIGHT, rightPriceView.getSelectePrice());
            }

            // The result is set before finish() so the caller receives it when this activity
            // closes.
            setResult(RESULT_CODE_WUDANG, intent);
            finish();
        }
        MethodInfo.onClickEventEnd();
    }


    /**
     * Any dialog that is showing is closed first and rebuilt with the loading layout. A dialog
     * that exists but is hidden is reused as is.
     */
    protected void showProgress() {
        closeProgress();
        if (mProgress == null) {
            mProgress = new Dialog(this, R.style.AlertDialogStyle);
            mProgress.setContentView(R.layout.pb_send_loading);
            TextView textView = (TextView) mProgress.findViewById(R.id.loading_text);
            textView.setText("请求中，请稍后......");
            mProgress.setCancelable(true);
        }
        mProgress.show();
    }

    protected void closeProgress() {
        if (mProgress != null && mProgress.isShowing()) {
            // The field is cleared after dismissing, so the next showProgress builds a new dialog.
            mProgress.cancel();
            mProgress.dismiss();
            mProgress = null;
        }
    }

}
