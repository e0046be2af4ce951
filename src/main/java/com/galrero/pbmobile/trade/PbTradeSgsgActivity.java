/*
 * Runs a manual new-share subscription screen. onResume sends two list queries, and handler routes
 * each reply by its "functionNO". The quota reply fills the per-market limits shMaxCount and
 * szMaxCount and their labels. The issue reply refills tradeRecords, which the list adapter
 * shares. Tapping a row copies its code, price and capped maximum into the form and picks that
 * market's first shareholder account. The count can then be adjusted with +/- or a custom keypad,
 * and the confirm dialog sends the subscription through PbJYDataManager.
 */
package com.galrero.pbmobile.trade;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.customui.PbZqGdPopWindow;
import com.galrero.pbmobile.customui.keyboard.PbZqOrderCountKeyBoard;
import com.galrero.pbmobile.trade.adapter.PbXgsgSgsgListViewAdapter;
import com.galrero.uimanager.data.PbGdzhData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbJYDefine;
import com.galrero.uimanager.uidefine.PbUIMsgDef;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import com.galrero.uimanager.data.tools.PbSTEPDefine;

/**
 * The activity is its own listener for clicks (back, reset, submit, +/-), list-row taps and radio
 * changes; the radio callback does nothing.
 */
@Instrumented
public class PbTradeSgsgActivity extends PbBaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener {
    public static final int ESTIMATE_MONEY_POP_SHOW_TIME = 3;

    public static final int PRICE_MODE_DSJ = 0;
    /** 最新价 */
    public static final int PRICE_MODE_ZXJ = 1;
    /** 挂单价 */
    public static final int PRICE_MODE_GDJ = 2;


    /**
     * Return values of Request_ListQuery; the array is sized 5 in initData and the two queries
     * here both write index 0.
     */
    private int[] requestStatus;

    /** 可申购浮窗上面4个值 */
    private TextView gudongText, zdksText, sggpText, sgjgText;

    /**
     * Tapping this row opens the shareholder-account popup built from gdzhList.
     */
    private RelativeLayout zhChooseLayout;

    /** 股东窗口 */
    private PbZqGdPopWindow gdPopWindow;
    /** +-按钮整条 */
    private RelativeLayout addAmountLayout, reduceAmountLayout;

    /**
     * Built by loadGdzhList with all Shanghai accounts first, then Shenzhen; selectGdzh indexes it
     * by popup position, so that order must match the popup's.
     */
    private ArrayList<PbGdzhData> gdzhList;

    /**
     * The same instance is handed to listAdapter, so replies must clear and refill it in place;
     * assigning a new array would leave the adapter showing old rows.
     */
    private JSONArray tradeRecords;

    /** 重置和申购按钮 */
    private Button resetButton, submitButton;

    /**
     * Created on the first submit and reused afterwards.
     */
    private PbAlertDialog confirmDialog;

    private PbXgsgSgsgListViewAdapter listAdapter;

    private ListView recordListView;

    /** 股东账号代码 */
    private String shGdzh, szGdzh;

    /** 申购数量 */
    private EditText countEdit;

    /**
     * Market and stock code of the last tapped row; both stay null until a row is tapped, and
     * requestXGSG and fillMultipleCount read them.
     */
    private SGOption option;

    /**
     * Created on the first touch of countEdit and reused on later touches.
     */
    private PbZqOrderCountKeyBoard keyBoard;

    public TextView mAddText;

    protected char mMMLB;

    public TextView mReduceText;

    public ArrayList<Integer> mWTRequestCodeArray;

    private TextView titleText;

    private View leftBackButton;

    /** 沪A 限购上限 */
    private TextView haValueText;

    /** 深A 限购上限 */
    private TextView saValueText;

    /**
     * Passed unchanged with every request this screen sends; initData sets both to the same page
     * id.
     */
    private int pageId, subPageId;
    /**
     * Step for the +/- buttons; replaced by the stored setting in loadDefaultStep, which also
     * falls back to 100.
     */
    private int defaultStep = 100;

    /**
     * Account code sent with the subscription; a row tap sets it to that market's default account,
     * and a later popup choice overrides it.
     */
    private String gdzhCode = "";

    /**
     * Text of the capped maximum from the last row tap, for example "5000.0"; fillMultipleCount
     * divides this value.
     */
    private String lastCount = "";

    /**
     * Shanghai quota from the last quota reply; it stays 0 until that reply arrives, so a Shanghai
     * row tapped earlier is capped to 0.
     */
    private double shMaxCount = 0;

    private double szMaxCount = 0;

    /**
     * Handles only MSG_UI_DATA_ALL_RETURN replies whose bundle carries a "jData" object. Messages
     * the base class's preHandleMessage rejects stop here.
     */
    PbHandler handler = new PbHandler() {
        @Override
        public void handleMessage(Message msg) {
            if (!preHandleMessage(msg))
                return;
            Bundle bundle = msg.getData();
            if (bundle == null)
                return;
            int nRequestID = bundle.getInt("functionNO");
            if (msg.what == PbUIMsgDef.MSG_UI_DATA_ALL_RETURN) {
                JSONObject jData = (JSONObject) bundle.getSerializable("jData");
                if (jData == null)
                    return;

                // A negative STEP_CODE shows the server's STEP_MSG in a modal dialog and returns,
                // so neither the list nor the quotas change on a failed reply.
                int rc = PbSTD.StringToInt(jData.getAsString(PbSTEPDefine.STEP_CODE));
                if (rc < 0) {
                    String errmsg = jData.getAsString(PbSTEPDefine.STEP_MSG);
                    PbAlertDialog mErrorDialog = new PbAlertDialog(
                            PbTradeSgsgActivity.this)
                            .builder()
                            .setMsg(errmsg)
                            .setCancelable(false)
                            .setCanceledOnTouchOutside(false)
                            .setPositiveButton("确认",
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            MethodInfo.onClickEventEnter(v,
                                                    PbTradeSgsgActivity.class);
                                            MethodInfo.onClickEventEnd();
                                        }
                                    });
                    mErrorDialog.show();
                    return;
                }

                if (nRequestID == PbJYDefine.Func_XGSG_CODE_QUERY) {
                    // The reply is deep-copied before its rows are stored, so the list keeps its
                    // own objects rather than the reply's.
                    JSONObject data = PbTradeData.deepCopy(jData);
                    JSONArray array = (JSONArray) data.get("data");
                    tradeRecords.clear();
                    tradeRecords.addAll(array);
                    listAdapter.notifyDataSetChanged();
                } else if (nRequestID == PbJYDefine.Func_XGSG_XGSGED_QUERY) {
                    String szMaxValue = "";

                    String shMaxValue = "";

                    JSONArray array = (JSONArray) jData
                            .get("data");
                    // Each row whose STEP_SCDM is "SHSE-A" sets the Shanghai quota; every other
                    // row, including one with no market code, sets the Shenzhen quota. With rows
                    // SHSE-A/10000 and SZSE-A/5000, the labels read "10000" and "5000".
                    for (int i = 0; i < array.size(); i++) {
                        JSONObject row = (JSONObject) array.get(i);
                        String marketCode = row.getAsString(PbSTEPDefine.STEP_SCDM);
                        if (null != marketCode && marketCode.equals("SHSE-A")) {
                            shMaxValue = row.getAsString(PbSTEPDefine.STEP_SZED);
                            shMaxCount = PbSTD.StringToDouble(shMaxValue);
                        } else {
                            szMaxValue = row.getAsString(PbSTEPDefine.STEP_SZED);
                            szMaxCount = PbSTD.StringToDouble(szMaxValue);
                        }
                    }
                    // A market missing from the reply gets an empty label, but its stored count
                    // keeps the earlier value.
                    haValueText.setText(shMaxValue);
                    saValueText.setText(szMaxValue);
                }
            }
        }
    };

    /**
     * setContentView must come first because initViews and applyThemeColors look views up by id.
     * initData creates requestStatus and option, which the queries in onResume and the row taps
     * need.
     */
    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(R.layout.pb_xg_sgsg_activity);
        initViews();
        initData();
        loadGdzhList();
        applyThemeColors();
    }

    /**
     * Assigns theme colour keys to views by id; the layout must already be inflated.
     */
    private void applyThemeColors() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ll_xgsg_sgsg, "c_4_1");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ind_jy_type_title, "c_2_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_public_head_middle_name, "c_1_4");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.pb_xgsg_info_view, "c_4_4");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_sged, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_sh, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.xgsg_ha, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_sz, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.xgsg_sa, "c_1_6");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.divider, "c_4_12");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.pb_xg_gg, "c_4_1");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.line_1, "c_4_12");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.line_2, "c_4_12");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.line_3, "c_4_12");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.line_4, "c_4_12");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_gudong, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_zq_chose_gudong, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_sggp, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_zq_chose_sggp, "c_1_6");
        PbThemeManager.getInstance().setEditTextHintColorByResIdWithPbColorId(this, R.id.tv_zq_chose_sggp, "c_1_8");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_sgjg, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_zq_chose_sgjg, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_sgsl, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.zqupmin2, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.zqdownmin2, "c_1_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.relative_all, "c_4_3");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_zdks, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_zq_chose_zdks, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_zdks_gu, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.biaozhu, "c_1_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.view_xiahua, "c_4_14");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_day, "c_1_6");
    }

    public void initData() {
        // All three ids get the same page constant; mBaseHandler is the base class's handler field
        // and is pointed at this screen's handler.
        pageId = PbUIPageDef.PBPAGE_ID_TRADE_STOCK_XGSG_SGSG;
        subPageId = PbUIPageDef.PBPAGE_ID_TRADE_STOCK_XGSG_SGSG;
        mPagerId = PbUIPageDef.PBPAGE_ID_TRADE_STOCK_XGSG_SGSG;
        mBaseHandler = handler;

        requestStatus = new int[5];

        option = new SGOption();
    }

    @Override
    protected void onResume() {
        // Both queries run on every return to the foreground, so quotas and the issue list are
        // refreshed each time.
        super.onResume();
        queryXGED();
        queryXG();
    }

    /**
     * The reply comes back to handler under Func_XGSG_XGSGED_QUERY and fills the quota fields and
     * labels.
     */
    public void queryXGED() {
        requestStatus[0] = PbJYDataManager.getInstance().Request_ListQuery(
                PbJYDefine.Func_XGSG_XGSGED_QUERY, pageId, subPageId, -1,
                null);
    }

    /**
     * The reply comes back to handler under Func_XGSG_CODE_QUERY and replaces tradeRecords.
     */
    public void queryXG() {
        requestStatus[0] = PbJYDataManager.getInstance().Request_ListQuery(
                PbJYDefine.Func_XGSG_CODE_QUERY, pageId, subPageId, -1,
                null);
    }

    /** 初始化界面控件 */
    private void initViews() {
        // The header back button is shown here and handled in onClick, which finishes the
        // activity.
        leftBackButton = findViewById(R.id.img_public_head_left_back);
        leftBackButton.setVisibility(View.VISIBLE);
        leftBackButton.setOnClickListener(this);

        titleText = (TextView) findViewById(R.id.tv_public_head_middle_name);
        titleText.setText("手工申购");
        titleText.setVisibility(View.VISIBLE);

        haValueText = (TextView) findViewById(R.id.xgsg_ha);

        saValueText = (TextView) findViewById(R.id.xgsg_sa);

        gudongText = (TextView) findViewById(R.id.tv_zq_chose_gudong);

        /** 股东选择浮窗 */
        zhChooseLayout = (RelativeLayout) findViewById(R.id.zq_zh_choose_lay);
        zhChooseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                MethodInfo.onClickEventEnter(arg0, PbTradeSgsgActivity.class);
                // A fresh popup is built on each tap from the current gdzhList. That list is
                // filled after initViews, so building the popup only at tap time means it sees the
                // loaded accounts.
                gdPopWindow = new PbZqGdPopWindow(PbTradeSgsgActivity.this, gdzhList, gudongText, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        MethodInfo.onItemClickEnter(view, position, PbTradeSgsgActivity.class);
                        selectGdzh(position);
                        if (gdPopWindow != null) {
                            gdPopWindow.dismiss();
                        }
                        MethodInfo.onItemClickEnd();
                    }
                });
                gdPopWindow.showAsDropDown(gudongText, 0, 0);
                MethodInfo.onClickEventEnd();
            }
        });
        /** 最大可申数量 */
        zdksText = (TextView) findViewById(R.id.tv_zq_chose_zdks);
        // Only a row tap fills this field and only clearInputs empties it, so the watcher enables
        // submit and reset exactly while a row's maximum is shown.
        zdksText.addTextChangedListener(new SgTextWatcher(zdksText));

        /** 重置按钮 */
        resetButton = (Button) findViewById(R.id.sgsg_reset);
        /** 申购按钮 */
        submitButton = (Button) findViewById(R.id.sgsg_sg);
        // Both buttons start disabled because no row has been chosen yet.
        submitButton.setEnabled(false);
        submitButton.setOnClickListener(this);
        resetButton.setEnabled(false);
        resetButton.setOnClickListener(this);

        /** 数量 +- 按钮 */
        reduceAmountLayout = (RelativeLayout) findViewById(R.id.zq_reduceamount);
        reduceAmountLayout.setOnClickListener(this);
        addAmountLayout = (RelativeLayout) findViewById(R.id.zq_addamount);
        addAmountLayout.setOnClickListener(this);

        recordListView = (ListView) findViewById(R.id.pb_qh_trade_cj_listview);
        recordListView.setOnItemClickListener(this);
        // Created before the adapter because the adapter is given this exact instance.
        tradeRecords = new JSONArray();

        listAdapter = new PbXgsgSgsgListViewAdapter(this, tradeRecords, handler);
        recordListView.setAdapter(listAdapter);

        sggpText = (TextView) findViewById(R.id.tv_zq_chose_sggp);
        sgjgText = (TextView) findViewById(R.id.tv_zq_chose_sgjg);
        countEdit = (EditText) findViewById(R.id.tv_zq_chose_sgsl);
        initCountEdit();

        mReduceText = (TextView) findViewById(R.id.zqdownmin2);// 减号
        mAddText = (TextView) findViewById(R.id.zqupmin2);// 加号

        // Must run after mAddText and mReduceText are found, since it writes both labels.
        loadDefaultStep();
    }

    private void initCountEdit() {

        // A null label means this watcher only keeps the caret at the end of the text.
        countEdit.addTextChangedListener(new TradeTextWatcher(countEdit, null));
        countEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On finger-up the field is set to TYPE_NULL and the system keyboard is hidden, so
                // only the custom keypad edits it. The method returns false so the EditText still
                // handles the touch itself.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    countEdit.setInputType(InputType.TYPE_NULL);
                    hideSoftKeyboard(countEdit);
                    if (keyBoard == null) {
                        keyBoard = new PbZqOrderCountKeyBoard(PbTradeSgsgActivity.this, itemsOnClick, countEdit);
                        keyBoard.goneRadioGroup();
                    } else {
                        keyBoard.ResetKeyboard(countEdit);
                    }
                    keyBoard.setOutsideTouchable(true);
                    // The keypad popup is made non-focusable so countEdit keeps focus while keys
                    // are pressed.
                    keyBoard.setFocusable(false);
                    // Anchored to the bottom centre of the root layout.
                    keyBoard.showAtLocation((View) findViewById(R.id.ll_xgsg_sgsg), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                return false;
            }
        });
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

    }

    private void loadDefaultStep() {
        // Reads "DefaultOrderCount_AddNum_ZQ" from the "MySettingConfig" store, using 100 when it
        // is absent. Both the + and - labels show this step.
        defaultStep = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderCount_AddNum_ZQ", 100);
        String addText = PbSTD.IntToString(defaultStep);
        mAddText.setText(addText);
        mReduceText.setText(addText);
        PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderCount_ZQ", 100);
    }

    /** Count键盘监听 **/
    public View.OnClickListener itemsOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MethodInfo.onClickEventEnter(v, PbTradeSgsgActivity.class);
            int id = v.getId();
            // Digit keys append their button text, so pressing "1" then "00" gives "100". The
            // btn_price_* ids are accepted here as well.
            if (id == R.id.btn_price_0
                    || id == R.id.btn_price_1
                    || id == R.id.btn_price_2
                    || id == R.id.btn_price_3
                    || id == R.id.btn_price_4
                    || id == R.id.btn_price_5
                    || id == R.id.btn_price_6
                    || id == R.id.btn_price_7
                    || id == R.id.btn_price_8
                    || id == R.id.btn_price_9
                    || id == R.id.btn_count_1
                    || id == R.id.btn_count_2
                    || id == R.id.btn_count_3
                    || id == R.id.btn_count_4
                    || id == R.id.btn_count_5
                    || id == R.id.btn_count_6
                    || id == R.id.btn_count_7
                    || id == R.id.btn_count_8
                    || id == R.id.btn_count_9
                    || id == R.id.btn_count_0
                    || id == R.id.btn_count_00) {
                String inputText = ((Button) v).getText().toString();
                if (inputText != null) {
                    String string = countEdit.getText().toString() + inputText;
                    countEdit.setText(string);
                }

            } else if (id == R.id.btn_count_clear) {
                countEdit.setText("");

            } else if (id == R.id.btn_count_del) {
                // Removes the last character; an empty field is left alone.
                if (countEdit.getText().length() > 0) {
                    String string = countEdit.getText().toString();
                    string = string.substring(0, string.length() - 1);
                    countEdit.setText(string);
                }

            } else if (id == R.id.btn_count_wc) {
                // keyBoard is set by the time this runs, because itemsOnClick is handed only to
                // the keypad created in the touch handler.
                keyBoard.dismiss();

            } else if (id == R.id.btn_count_first) {
                // The four share keys divide the maximum by 4, 3, 2 and 1; the fourth key fills
                // the whole maximum.
                fillMultipleCount(4);

            } else if (id == R.id.btn_count_second) {
                fillMultipleCount(3);

            } else if (id == R.id.btn_count_third) {
                fillMultipleCount(2);

            } else if (id == R.id.btn_count_fourth) {
                fillMultipleCount(1);

            }
            MethodInfo.onClickEventEnd();
        }
    };

    /**
     * 隐藏软键盘
     *
     * @param et 输入框
     */
    private void hideSoftKeyboard(EditText et) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The hide call is skipped when the input method manager reports that it is inactive.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(et.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /** 选择股东账号 */
    private void selectGdzh(int index) {
        // gdzhList holds only SHSE-A and SZSE-A entries, so one label prefix always applies. The
        // chosen code replaces the default that a row tap set.
        PbGdzhData gdzhData = gdzhList.get(index);

        StringBuilder sb = new StringBuilder();

        if ("SHSE-A".equals(gdzhData.mTradeMarket)) {
            sb.append("沪A-");
            sb.append(gdzhData.mGdzh);
        } else if ("SZSE-A".equals(gdzhData.mTradeMarket)) {
            sb.append("深A-");
            sb.append(gdzhData.mGdzh);
        }

        gdzhCode = gdzhData.mGdzh;

        gudongText.setText(sb.toString());

    }

    @Override
    public void onClick(View arg0) {
        MethodInfo.onClickEventEnter(arg0, PbTradeSgsgActivity.class);
        // The four button ids go to their helpers, and the back button finishes the activity.
        int id = arg0.getId();
        // 返回
        if (id == R.id.img_public_head_left_back) {
            finish();
        }
        // 重置按钮
        else if (id == R.id.sgsg_reset) {
            clearInputs();

            // 申购(下单)按钮
        } else if (id == R.id.sgsg_sg) {
            // Nothing is sent here; the request is made only from the dialog's confirm button.
            showSubscribeConfirm();

            // 数量 -
        } else if (id == R.id.zq_reduceamount) {
            decreaseCount();
            // 数量 +
        } else if (id == R.id.zq_addamount) {
            increaseCount();
        }
        MethodInfo.onClickEventEnd();
    }

    private void loadGdzhList() {
        // A new list is built on each call; if there is no current trade data it stays empty and
        // the default account codes stay null.
        gdzhList = new ArrayList<>();

        PbTradeData tradeData = PbJYDataManager.getInstance()
                .getCurrentTradeData();

        if (tradeData == null)
            return;

        ArrayList<String> shArr = tradeData.GetStockGDZHFromMarket("SHSE-A");
        ArrayList<String> szArr = tradeData.GetStockGDZHFromMarket("SZSE-A");

        if (gdzhList.size() <= 0) {
            if (shArr.size() > 0) {
                for (int i = 0; i < shArr.size(); i++) {
                    gdzhList.add(new PbGdzhData("SHSE-A", shArr.get(i)));
                    // Inside the loop this always reads index 0, so shGdzh (and szGdzh below) end
                    // up as the first account of their market. A row tap uses them as the default.
                    shGdzh = shArr.get(0);
                }
            }
            if (szArr.size() > 0) {
                for (int i = 0; i < szArr.size(); i++) {
                    gdzhList.add(new PbGdzhData("SZSE-A", szArr.get(i)));
                    szGdzh = szArr.get(0);
                }
            }
        }
    }

    private void showSubscribeConfirm() {
        // A dialog left open from an earlier submit is dismissed and cleared before its title and
        // buttons are set again.
        if (confirmDialog != null) {
            confirmDialog.dismiss();
        } else {
            confirmDialog = new PbAlertDialog(this).builder();
        }
        confirmDialog.clear();
        confirmDialog.setTitle("申购确认").setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MethodInfo.onClickEventEnter(v,
                                PbTradeSgsgActivity.class);
                        requestXGSG();
                        MethodInfo.onClickEventEnd();
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MethodInfo.onClickEventEnter(v,
                                PbTradeSgsgActivity.class);
                        MethodInfo.onClickEventEnd();
                    }
                }).show();
    }

    public void requestXGSG() {
        // The count is sent as the field's raw text and the price as the label's text, for example
        // "5000.0" after a row tap, with no conversion here.
        String amount = countEdit.getText().toString();
        String price = sgjgText.getText().toString();
        // The seat value is taken for the tapped row's market; before any row tap option.market is
        // null, but the submit button is still disabled then.
        String xwh = PbJYDataManager.getInstance().getCurrentTradeData()
                .GetXWHFromMarket(option.market);
        PbJYDataManager.getInstance().Request_XGSG(-1, pageId, subPageId,
                option.market, option.stockCode, '0', '0', amount, price, gdzhCode, xwh, 0, '0');
    }

    private void clearInputs() {
        // Emptying zdksText through its watcher also disables submit and reset. The selected
        // account, option and account label are kept.
        sggpText.setText("");
        sgjgText.setText("");
        countEdit.setText("");
        zdksText.setText("");

    }

    private void decreaseCount() {
        String countStr = countEdit.getText().toString();
        if (countStr.length() > 0) {
            int currentCount = 0;
            try {
                // Row taps write counts as doubles such as "1500.0", which Integer.parseInt
                // rejects; the fallback truncates them to 1500.
                currentCount = Integer.parseInt(countStr);
            } catch (Exception e) {
                currentCount = (int) Double.parseDouble(countStr);
            }

            if (currentCount < 0) {
                countEdit.setText("0");
                return;
            }
            // The result is clamped at zero: 1500 - 100 gives 1400, and 50 - 100 gives 0. An empty
            // field is left unchanged.
            currentCount = currentCount - defaultStep;
            if (currentCount < 0) {
                currentCount = 0;
            }
            countEdit.setText(String.valueOf(currentCount));
        }
    }

    private void increaseCount() {
        String countStr = countEdit.getText().toString();
        if (countStr.length() > 0) {
            int currentCount = 0;
            try {
                currentCount = Integer.parseInt(countStr);
            } catch (Exception e) {
                currentCount = (int) Double.parseDouble(countStr);
            }

            // No upper limit is applied, so "1500.0" plus a step of 100 gives "1600", even above
            // the shown maximum.
            currentCount = currentCount + defaultStep;
            countEdit.setText(String.valueOf(currentCount));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        MethodInfo.onItemClickEnter(view, position, PbTradeSgsgActivity.class);
        // A tap outside the current rows is ignored, still closing the click bracket.
        if (tradeRecords == null || position >= tradeRecords.size()) {
            MethodInfo.onItemClickEnd();
            return;
        }
        new PbStockRecord();
        JSONObject record = (JSONObject) tradeRecords.get(position);
        record.getAsString(PbSTEPDefine.STEP_ZQDM);
        String bidPrice = record.getAsString(PbSTEPDefine.STEP_SGJG);
        String bidShare = record.getAsString(PbSTEPDefine.STEP_SGSX);
        option.stockCode = record.getAsString(PbSTEPDefine.STEP_ZQDM);
        option.market = record.getAsString(PbSTEPDefine.STEP_SCDM);

        // The maximum is the smaller of the row's STEP_SGSX limit and the quota for its market. A
        // Shenzhen row with limit "20000" and szMaxCount 5000 yields 5000. For any other market
        // the row limit stands and the account label is left unchanged.
        double maxAmount = PbSTD.StringToInt(bidShare);

        if (option.market.equals("SZSE-A")) {
            gudongText.setText("深A-" + szGdzh);
            gdzhCode = szGdzh;
            if (maxAmount < szMaxCount) {
                maxAmount = maxAmount;
            } else {
                maxAmount = szMaxCount;
            }
        } else if (option.market.equals("SHSE-A")) {
            gudongText.setText("沪A-" + shGdzh);
            gdzhCode = shGdzh;
            if (maxAmount < shMaxCount) {
                maxAmount = maxAmount;
            } else {
                maxAmount = shMaxCount;
            }
        }
        sggpText.setText(option.stockCode);
        sgjgText.setText(bidPrice);
        // String.valueOf(double) gives "5000.0"; the same text goes into zdksText, which enables
        // submit and reset, and into countEdit.
        lastCount = String.valueOf(maxAmount);
        zdksText.setText(lastCount);
        countEdit.setText(String.valueOf(maxAmount));
        MethodInfo.onItemClickEnd();
    }

    class TradeTextWatcher implements TextWatcher {
        private EditText editText;

        private TextView tv;

        public TradeTextWatcher(EditText editText, TextView tv) {
            this.editText = editText;
            this.tv = tv;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            int length = editText.getText().length();
            // Moves the caret to the end after each edit, including setText from the keypad.
            // Setting the selection does not change the text, so this watcher is not triggered
            // again.
            editText.setSelection(length);
            if (length == 0 && tv != null) {
                tv.setText("");
            }
        }
    }

    /**
     * 申购option，用于封装
     *
     */
    class SGOption {
        /**
         * Filled from the tapped row's STEP_ZQDM and STEP_SCDM.
         */
        String stockCode;

        String market;
    }

    /**
     * 申购的输入框的监听
     */
    class SgTextWatcher implements TextWatcher {

        private TextView v;

        public SgTextWatcher(TextView tv) {
            v = tv;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The view passed to the constructor decides the state: submit and reset are enabled
            // together when it holds any text and disabled together when it is empty.
            if (v.getText().length() == 0) {
                submitButton.setEnabled(false);
                resetButton.setEnabled(false);
            } else {
                submitButton.setEnabled(true);
                resetButton.setEnabled(true);
            }
        }
    }

    private void fillMultipleCount(int rate) {
        if (countEdit.getText().toString() != null) {
            // The maximum is divided and truncated, then rounded up to a multiple of 500 for
            // Shenzhen or 1000 for Shanghai. For example 5000/3 gives 1666, which becomes 2000 on
            // SZSE-A, and 10000/4 gives 2500, which becomes 3000 on SHSE-A. Before a row is tapped
            // option.market is null and nothing is filled, and other markets leave the field as it
            // is.
            double maxCount = PbSTD.StringToDouble(lastCount);
            int result = (int) (maxCount / rate);
            if (option.market != null) {
                if (option.market.equals("SZSE-A")) {// 深A，每500整数
                    if (result % 500 != 0) {
                        result = (result / 500 + 1) * 500;
                        countEdit.setText(String.valueOf(result));
                    } else {
                        countEdit.setText(String.valueOf(result));
                    }
                } else if (option.market.equals("SHSE-A")) {// 沪A，每1000整数
                    if (result % 1000 != 0) {
                        result = (result / 1000 + 1) * 1000;
                        countEdit.setText(String.valueOf(result));
                    } else {
                        countEdit.setText(String.valueOf(result));
                    }
                }
            }
        }
    }
}
