/*
 * Lets the user set three trading defaults and keeps them in the "MySettingConfig" preferences
 * under keys ending in _ZQ: a default order quantity, a quantity step, and a price mode picked
 * from a popup list. initView inflates the layout and wires the two edit fields and the price-mode
 * label. initData must then run to fill them from saved values and to build the adapter that
 * showPopWindow hands to the popup. Each edit field saves on every text change, and an invalid
 * entry opens a dialog that resets it to 100. The price mode is shown as an index into
 * OrderPriceModeNames but stored as a base mode plus a separate boolean flag, converted by
 * saveOrderMode and loadOrderMode.
 */
package com.galrero.pbmobile.settings;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbMoreKLinePopWindow;
import com.galrero.pbmobile.stockdetail.PbKLinePopWindowAdapter;
import com.galrero.uimanager.data.theme.PbThemeManager;

@Instrumented
public class PbZQTradeSettingFragment extends PbBaseFragment implements View.OnClickListener {

    private View rootView;
    private EditText orderCountEdit;
    private EditText orderCountAddNumEdit;
    private TextView orderPriceModeText;

    /**
     * Index into OrderPriceModeNames; it starts at the first entry and is replaced by
     * loadOrderMode in initData and by the popup callback.
     */
    private int orderPriceMode = ORDER_PRICE_MODE_DSJ_INDEX;
    /**
     * Set only as a side effect of saveOrderMode and loadOrderMode; it is true only for index 3,
     * which is stored as base mode 0 plus this flag.
     */
    private boolean isChaoYiOrderMode = false;
    /**
     * These are positions in OrderPriceModeNames, so the popup position, the displayed label and
     * these constants all share one numbering; only saveOrderMode and loadOrderMode translate them
     * to the stored form.
     */
    public final static int ORDER_PRICE_MODE_DSJ_INDEX = 0, ORDER_PRICE_MODE_ZXJ_INDEX = 1, ORDER_PRICE_MODE_GDJ_INDEX = 2, ORDER_PRICE_MODE_DSJCY_INDEX = 3; //报价方式
    /**
     * The order must match the index constants above, because this array feeds both the popup
     * adapter and the label lookup; reordering it changes which label a stored mode shows.
     */
    public static String[] OrderPriceModeNames=new String[]{"对手价","最新价","挂单价","对手价超一"};
    private PbMoreKLinePopWindow popWindow;
    private PbKLinePopWindowAdapter popWindowAdapter;


    @Override
    public View initView() {
        // rootView must exist before initViews and setThemeColors run, since both look up views
        // under it.
        rootView = LayoutInflater.from(mActivity).inflate(R.layout.pb_my_trade_zq_setting_fragment, null);
        initViews();
        setThemeColors();
        return rootView;
    }

    private void initViews() {
        orderCountEdit = rootView.findViewById(R.id.et_my_defalut_order_count_set);
        orderCountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // An empty field is skipped rather than read as zero, so clearing the text to
                // retype keeps the last saved count and raises no dialog.
                if(editable.toString().isEmpty()){
                    return;
                }
                int count = PbSTD.StringToInt(editable.toString().trim());
                // Positive counts are saved on each keystroke, so typing "2" then "5" saves 2 and
                // then 25.
                if(count > 0){
                    saveOrderCount(count);
                }
                if(count == 0){
                    new PbAlertDialog(mActivity).builder()
                            .setTitle("警告")
                            .setMsg("输入数值不符合规则,请重新输入")
                            .setCancelable(false)
                            .setCanceledOnTouchOutside(false)
                            .setPositiveButton("确认", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    MethodInfo.onClickEventEnter(v, PbZQTradeSettingFragment.class);
                                    // Both buttons do the same reset. setText re-runs
                                    // afterTextChanged, which parses "100" and saves it again, so
                                    // the stored value ends up as 100 either way.
                                    saveOrderCount(100);
                                    orderCountEdit.setText("100");
                                    MethodInfo.onClickEventEnd();
                                }
                            })
                            .setNegativeButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    MethodInfo.onClickEventEnter(v, PbZQTradeSettingFragment.class);
                                    saveOrderCount(100);
                                    orderCountEdit.setText("100");
                                    MethodInfo.onClickEventEnd();
                                }
                            }).show();
                }
            }
        });
        orderCountAddNumEdit = rootView.findViewById(R.id.et_my_defalut_order_count_add_num);
        orderCountAddNumEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if(editable.toString().isEmpty()){
                    return;
                }
                int count = PbSTD.StringToInt(editable.toString().trim());
                if(count > 0){
                    saveOrderCountAddNum(count);
                }
                // Unlike the count field, negative steps also bring up the reset dialog here.
                if(count <= 0){
                    new PbAlertDialog(mActivity).builder()
                            .setTitle("警告")
                            .setMsg("输入数值不符合规则,请重新输入")
                            .setCancelable(false)
                            .setCanceledOnTouchOutside(false)
                            .setPositiveButton("确认", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    MethodInfo.onClickEventEnter(v, PbZQTradeSettingFragment.class);
                                    saveOrderCountAddNum(100);
                                    orderCountAddNumEdit.setText("100");
                                    MethodInfo.onClickEventEnd();
                                }
                            })
                            .setNegativeButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    MethodInfo.onClickEventEnter(v, PbZQTradeSettingFragment.class);
                                    saveOrderCountAddNum(100);
                                    orderCountAddNumEdit.setText("100");
                                    MethodInfo.onClickEventEnd();
                                }
                            }).show();
                }
            }
        });
        orderPriceModeText = rootView.findViewById(R.id.tv_my_default_order_price_set);
        // The fragment itself is the click listener, and onClick reacts only to this view's id.
        orderPriceModeText.setOnClickListener(this);
    }

    /**
     * Applies theme colour ids to each row's background, label, value field and divider line,
     * found under rootView, so this must follow inflation in initView.
     */
    private void setThemeColors(){
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.line_gp_up,"c_4_14");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.rl_gp_order_num,"c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_gp_order_num,"c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.et_my_defalut_order_count_set,"c_1_6");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.line_gp_order_num,"c_4_14");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.rl_gp_order_num_add,"c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_gp_order_num_add,"c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.et_my_defalut_order_count_add_num,"c_1_6");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.line_gp_order_num_add,"c_4_14");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.rl_gp_order_price,"c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_gp_order_price,"c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_my_default_order_price_set,"c_1_6");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.line_gp_order_price,"c_4_14");
    }

    @Override
    public void initData() {
        super.initData();
        // setText fires the watcher added in initViews, so a loaded positive value is saved back
        // unchanged; setSelection then puts the cursor after the last digit.
        orderCountEdit.setText(String.valueOf(loadOrderCount()));
        orderCountEdit.setSelection(orderCountEdit.getText().toString().length());
        orderCountAddNumEdit.setText(String.valueOf(loadOrderCountAddNum()));
        orderCountAddNumEdit.setSelection(orderCountAddNumEdit.getText().toString().length());
        {
            // loadOrderMode only returns 0 to 3, which keeps this array lookup inside
            // OrderPriceModeNames.
            orderPriceMode = loadOrderMode();
            orderPriceModeText.setText(OrderPriceModeNames[orderPriceMode]);
        }
        // showPopWindow passes this adapter to the popup, so it has to exist before the price-mode
        // label is clicked.
        popWindowAdapter = new PbKLinePopWindowAdapter(mActivity, OrderPriceModeNames);
    }

    @Override
    public void onClick(View v) {
        MethodInfo.onClickEventEnter(v, PbZQTradeSettingFragment.class);
        switch (v.getId()) {
            case R.id.tv_my_default_order_price_set:
                showPopWindow(orderPriceModeText, popWindowCallBack);
                break;
        }
        MethodInfo.onClickEventEnd();
    }

    /**
     * pos is the list position chosen in the popup, numbered like OrderPriceModeNames; the label,
     * the field and the preferences are updated together.
     */
    PbMoreKLinePopWindow.PopWindowCallBack popWindowCallBack = new PbMoreKLinePopWindow.PopWindowCallBack() {
        @Override
        public void popwindowdo(int pos) {
            orderPriceModeText.setText(OrderPriceModeNames[pos]);
            orderPriceMode = pos;
            saveOrderMode(orderPriceMode);
        }
    };

    /**
     * A new popup window is built on each click and bound to the given view; the callback passed
     * in receives the chosen position.
     */
    private void showPopWindow(View bindView, PbMoreKLinePopWindow.PopWindowCallBack popWindowCallBack) {
        popWindow = new PbMoreKLinePopWindow(mActivity, bindView, false);
        popWindow.setContent(popWindowAdapter);
        popWindow.setPopWindowCallback(popWindowCallBack);
    }

    private void saveOrderCount(int count) {
        // loadOrderCount reads the same key and falls back to 100 when nothing has been saved.
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig","DefaultOrderCount_ZQ",count);
    }

    private int loadOrderCount(){
        return PbPreferenceEngine.getInstance().getInt("MySettingConfig","DefaultOrderCount_ZQ",100);
    }

    private void saveOrderCountAddNum(int count) {
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig","DefaultOrderCount_AddNum_ZQ",count);
    }

    private int loadOrderCountAddNum(){
        return PbPreferenceEngine.getInstance().getInt("MySettingConfig","DefaultOrderCount_AddNum_ZQ",100);
    }

    /**
     * Converts a list index into the stored pair: 0, 1 and 2 store themselves with the flag false,
     * while 3 stores base mode 0 with the flag true. An index outside 0 to 3 stores 0 and leaves
     * the flag as it was.
     */
    private void saveOrderMode(int mode) {
        int mode2 = 0;
        switch (mode) {
            case ORDER_PRICE_MODE_DSJ_INDEX:
                mode2 = 0;
                isChaoYiOrderMode = false;
                break;
            case ORDER_PRICE_MODE_ZXJ_INDEX:
                mode2 = 1;
                isChaoYiOrderMode = false;
                break;
            case ORDER_PRICE_MODE_GDJ_INDEX:
                mode2 = 2;
                isChaoYiOrderMode = false;
                break;
            case ORDER_PRICE_MODE_DSJCY_INDEX:
                mode2 = 0;
                isChaoYiOrderMode = true;
                break;
        }
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig","DefaultOrderMode_ZQ",mode2);
        PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig","DefaultOrderMode_CHAOYI_ZQ",isChaoYiOrderMode);
    }

    /**
     * Inverse of saveOrderMode: stored 0 with the flag true gives index 3, stored 0 without it
     * gives 0, 1 and 2 map to themselves, and any other stored value falls back to 0.
     */
    private int loadOrderMode(){
        int defaultValue = 0;
        int orderMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig","DefaultOrderMode_ZQ",0);
        isChaoYiOrderMode = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig","DefaultOrderMode_CHAOYI_ZQ",false);
        switch (orderMode) {
            case 0:
                if(isChaoYiOrderMode){
                    defaultValue = ORDER_PRICE_MODE_DSJCY_INDEX;
                }else{
                    defaultValue = ORDER_PRICE_MODE_DSJ_INDEX;
                }
                break;
            case 1:
                defaultValue = ORDER_PRICE_MODE_ZXJ_INDEX;
                break;
            case 2:
                defaultValue = ORDER_PRICE_MODE_GDJ_INDEX;
                break;
        }
        return defaultValue;
    }
}
