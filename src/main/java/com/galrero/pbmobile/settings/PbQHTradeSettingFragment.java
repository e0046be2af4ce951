/*
 * Builds a trade settings page whose widgets read and write values in the "MySettingConfig"
 * preference group through PbPreferenceEngine. initView inflates the layout, wires every toggle,
 * edit field, radio group and picker, then applies theme colours; initData later loads the stored
 * values into those widgets and creates the list adapters the pickers need. Switching off a
 * confirmation toggle opens a warning dialog, and the preference changes only when the user
 * confirms, while cancelling re-checks the toggle. The four price-mode pickers convert between a
 * display index into OrderPriceModeNames and a stored mode-plus-chaoyi pair. onResume re-reads
 * values that are edited in other activities opened from this page.
 */
package com.galrero.pbmobile.settings;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbMoreKLinePopWindow;
import com.galrero.pbmobile.customui.PbQuickTradeDialog;
import com.galrero.pbmobile.customui.Pb_RadioGroup_two_buttons;
import com.galrero.pbmobile.customui.Pb_toggle_layout;
import com.galrero.pbmobile.stockdetail.PbKLinePopWindowAdapter;
import com.galrero.pbmobile.stockdetail.util.PbContractDetailUtil;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbLocalDataAccess;
import com.galrero.uimanager.data.theme.PbThemeManager;

/**
 * Implements three listener interfaces so one fragment instance dispatches radio-group, toggle and
 * click events by view id. Fields mirror stored preferences so that dialog callbacks can change
 * them after the user confirms.
 */
@Instrumented
public class PbQHTradeSettingFragment extends PbBaseFragment implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Custom widgets that take a preference group and key and so store their own state; only their
     * listeners are handled here.
     */
    Pb_RadioGroup_two_buttons quickTradeStyleGroup;
    Pb_toggle_layout quickConfirmToggle;
    Pb_toggle_layout conditionConfirmToggle;
    Pb_toggle_layout taobaoConfirmToggle;

    /**
     * Order UI style pair: the traditional button stands for style 0 and the three-button one for
     * style 1, both saved under "QHOrderUiStyle".
     */
    private RadioGroup uiStyleGroup;
    private RadioButton traditionalStyleButton;
    private RadioButton threeButtonStyleButton;

    /**
     * Plain toggles that are dispatched in onCheckedChanged(CompoundButton) by view id.
     */
    private ToggleButton xdCdConfirmToggle;
    private ToggleButton jyhbFdtsToggle;
    private ToggleButton autoStorageToggle;

    /**
     * Numeric inputs saved on every text change by their TextWatchers, not on a save button.
     */
    private EditText defaultOrderCountEdit;
    private EditText defaultOrderAddNumEdit;
    private EditText defaultChaidanNumEdit;

    /**
     * Labels that act as buttons; clicking one opens a picker whose callback rewrites the label
     * and saves the choice.
     */
    private TextView orderPriceModeText;
    private TextView quanPingModeText;
    private TextView kjfsModeText;
    private TextView kmkmModeText;
    private TextView kjfsCdTimeText;
    private TextView kmkmCdTimeText;
    private TextView drawLinePriceText;
    /**
     * Rows that open separate settings activities instead of an in-page picker.
     */
    private RelativeLayout bottomTagLayout;
    private RelativeLayout kmkmCdTimeLayout;
    private TextView unusedTextB;
    private TextView unusedTextC;

    /**
     * Recreated on each price-mode click; the latest instance replaces the previous reference.
     */
    private PbMoreKLinePopWindow morePopWindow;
    private PbKLinePopWindowAdapter priceModeAdapter;

    /**
     * Time picker for the kjfs automatic cancel delay, fed by kjfsCdTimeAdapter.
     */
    private PbCDTimePopWindow kjfsCdTimePopWindow;
    private PbKLinePopWindowAdapter kjfsCdTimeAdapter;

    private PbCDTimePopWindow kmkmCdTimePopWindow;
    private PbKLinePopWindowAdapter kmkmCdTimeAdapter;

    /**
     * Inflated once in initView; initViews and applyThemeColors look up every child view from it.
     */
    private View rootView;
    /**
     * Display indices into OrderPriceModeNames, range 0..3, filled by the getters in initData and
     * updated by the picker callbacks.
     */
    private int orderPriceModeIndex = 0;
    private int quanPingModeIndex = 0;
    private int kjfsModeIndex = 0;
    private int kmkmModeIndex = 0;

    /**
     * Mirrors of the stored chaoyi booleans; both the getter and the save method of each mode
     * write them, so they follow the last read or write.
     */
    private boolean orderPriceChaoyi = false;
    private boolean quanPingChaoyi = false;
    private boolean kjfsChaoyi = false;
    private boolean kmkmChaoyi = false;
    /**
     * Mirrors of confirmation preferences, all defaulting to true like the stored values they
     * copy.
     */
    private boolean xdCdConfirmEnabled = true;
    private boolean jyhbFdtsEnabled = true;
    private boolean conditionConfirmEnabled = true;
    private boolean quickTradeConfirmEnabled = true;
    /**
     * Picker entries for all four price modes; positions match the ORDER_PRICE_MODE_*_INDEX
     * constants, and index 3 is stored as mode 0 with the chaoyi flag set.
     */
    public static String[] OrderPriceModeNames = {"对手价", "最新价", "挂单价",
            "对手价超一"};

    /**
     * Display indices, not stored values; the save and get methods translate between these and the
     * stored 0..2 mode plus flag.
     */
    public final static int ORDER_PRICE_MODE_DSJ_INDEX = 0;
    public final static int ORDER_PRICE_MODE_ZXJ_INDEX = 1;
    public final static int ORDER_PRICE_MODE_GDJ_INDEX = 2;
    public final static int ORDER_PRICE_MODE_DSJCY_INDEX = 3;

    /**
     * Seconds used when "KJFS_ZDCD_TIME_QH" has never been saved.
     */
    public final static int DEFAULT_AUTO_CD_TIME = 10;
    /**
     * Label and value arrays are parallel: position 2 shows "10秒" and stores 10.
     */
    public static String[] CDTimeNamesKJFS = {"3秒", "5秒", "10秒", "15秒"};
    public static int[] CDTimesKJFS = {3, 5, 10, 15};

    /**
     * Same layout as the kjfs arrays plus a last entry whose value 0 shows as 无.
     */
    public static String[] CDTimeNamesKMKM = {"3秒", "5秒", "10秒", "15秒", "无"};
    public static int[] CDTimesKMKM = {3, 5, 10, 15, 0};
    /**
     * One-shot flag: the next taobao onChecked call consumes it and returns, so a programmatic
     * re-check does not reopen the enable prompt.
     */
    boolean ignoreTaobaoToggle = false;

    /**
     * Inflates with a null parent, wires widgets, then colours them; stored values are not loaded
     * here but in initData.
     */
    @Override
    public View initView() {
        rootView = LayoutInflater.from(mActivity).inflate(R.layout.pb_my_trade_qh_setting_fragment, null);
        initViews();
        applyThemeColors();
        return rootView;
    }

    /**
     * Refreshes the two values that are edited in other activities, so returning from those
     * screens shows the new setting.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshKmkmCdTimeText();
        refreshDrawLinePrice();
    }

    /**
     * Reads "KJFS_ZDCD_TIME_QH_NEW" and formats it; a stored 0 shows 无.
     */
    private void refreshKmkmCdTimeText() {
        int iTime = getKmkmCdTime();
        kmkmCdTimeText.setText(getFormatedTimeString(iTime));
    }


    /**
     * Zero or negative returns 无; any positive value gets the 秒 suffix, for example 5 gives "5秒"
     * and 15 gives "15秒".
     */
    public String getFormatedTimeString(int time) {
        if (time <= 0) {
            return "无";
        }
        return String.format("%d秒", time);
    }

    /**
     * 初始化控件及监听
     */
    private void initViews() {
        // The group listener is registered here, so the setChecked calls in restoreOrderUiStyle
        // also run onCheckedChanged(RadioGroup) and save the style again.
        uiStyleGroup = (RadioGroup) rootView.findViewById(R.id.rgroup_my_trade_qh_order_ui_style);
        uiStyleGroup.setOnCheckedChangeListener(this);
        traditionalStyleButton = (RadioButton) rootView.findViewById(R.id.rb_order_style_traditional);
        threeButtonStyleButton = (RadioButton) rootView.findViewById(R.id.rb_order_style_three_button);

        xdCdConfirmToggle = (ToggleButton) rootView.findViewById(R.id.tb_xd_cd_fs_confirm_set_qh);
        jyhbFdtsToggle = (ToggleButton) rootView.findViewById(R.id.tb_jyhbfdts_set_qh);
        autoStorageToggle = (ToggleButton) rootView.findViewById(R.id.tb_auto_storage_tb);
        // One listener serves all three toggles; onCheckedChanged tells them apart by id.
        xdCdConfirmToggle.setOnCheckedChangeListener(this);
        jyhbFdtsToggle.setOnCheckedChangeListener(this);
        autoStorageToggle.setOnCheckedChangeListener(this);

        // The style group stores its own selection under "ISQHQuickTradeStyle"; this fragment only
        // sets its labels and binding.
        quickTradeStyleGroup = (Pb_RadioGroup_two_buttons) rootView.findViewById(R.id.pb_trade_setting_quick_style);
        quickTradeStyleGroup.setTextFiled(getString(R.string.IDS_Trade_Setting_quick_trade_style));
        quickTradeStyleGroup.setButtonText(getString(R.string.IDS_ChuanTong), getString(R.string.IDS_SanJian));
        quickTradeStyleGroup.setPrefAtrrs("MySettingConfig", "ISQHQuickTradeStyle", 0,
                1, 0);

        // The stored value is bound before the listener is attached, so restoring it raises no
        // warning dialog.
        quickConfirmToggle = (Pb_toggle_layout) rootView.findViewById(R.id.pb_trade_setting_quick_confirm);
        quickConfirmToggle.setPrefAttrs("MySettingConfig", "ISQHQuickTradeConfirm", true);
        // Reads the same key the widget is bound to, so the mirror flag starts equal to the toggle
        // state.
        quickTradeConfirmEnabled = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig",
                "ISQHQuickTradeConfirm", true);
        quickConfirmToggle.setOnCheckListener(new Pb_toggle_layout.OnCheckListenrer() {
            @Override
            public void onChecked(View v, boolean isChecked) {
                // Turning off asks first; confirm clears the flag, cancel re-checks the toggle.
                // The widget is bound to its key, so storing the value is left to it.
                if (!isChecked) {
                    new PbAlertDialog(mActivity).builder().setTitle("警告").setMsg("关闭此功能后，快买快卖下单将没有确认提示，请谨慎使用").setCancelable(false)
                            .setCanceledOnTouchOutside(false).setPositiveButton("确定", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            MethodInfo.onClickEventEnter(v, PbQHTradeSettingFragment.class);
                            quickTradeConfirmEnabled = false;
                            MethodInfo.onClickEventEnd();
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MethodInfo.onClickEventEnter(v, PbQHTradeSettingFragment.class);
                            // Reverts the visible state after a cancelled switch-off.
                            quickConfirmToggle.setChecked(true);
                            MethodInfo.onClickEventEnd();
                        }
                    }).show();
                } else {
                    quickTradeConfirmEnabled = true;
                }
            }
        });

        // The row is hidden when no cloud trade URL is configured, but it is still bound and
        // wired.
        conditionConfirmToggle = (Pb_toggle_layout) rootView.findViewById(R.id.pb_trade_setting_tjd_confirm);
        if (TextUtils.isEmpty(PbGlobalData.getInstance().getCloudTradeUrl())) {
            conditionConfirmToggle.setVisibility(View.GONE);
        }
        conditionConfirmToggle.setPrefAttrs("MySettingConfig", "PbKey_TradeSetting_ConditionConfirm", true);
        conditionConfirmEnabled = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig",
                "PbKey_TradeSetting_ConditionConfirm", true);
        conditionConfirmToggle.setOnCheckListener(new Pb_toggle_layout.OnCheckListenrer() {
            @Override
            public void onChecked(View v, boolean isChecked) {
                // Switching on takes effect at once and also writes "1" to PbLocalDataAccess,
                // alongside the preference the widget stores.
                if (isChecked) {
                    conditionConfirmEnabled = true;
                    PbLocalDataAccess.getInstance().put("PbKey_TradeSetting_ConditionConfirm", "1");
                } else {
                    // Switching off waits for the dialog: confirm writes "0" to PbLocalDataAccess,
                    // cancel re-checks the toggle and writes "1" back.
                    new PbAlertDialog(mActivity).builder().setTitle("警告").setMsg("关闭此功能后，条件单下单将没有确认提示，请谨慎使用").setCancelable(false)
                            .setCanceledOnTouchOutside(false).setPositiveButton("确定", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            MethodInfo.onClickEventEnter(v, PbQHTradeSettingFragment.class);
                            conditionConfirmEnabled = false;
                            PbLocalDataAccess.getInstance().put("PbKey_TradeSetting_ConditionConfirm", "0");
                            MethodInfo.onClickEventEnd();
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MethodInfo.onClickEventEnter(v, PbQHTradeSettingFragment.class);
                            conditionConfirmToggle.setChecked(true);
                            PbLocalDataAccess.getInstance().put("PbKey_TradeSetting_ConditionConfirm", "1");
                            MethodInfo.onClickEventEnd();
                        }
                    }).show();
                }
            }
        });

        // Unlike the other toggles this one is set from the preference directly rather than bound
        // to it; the listener is attached afterwards, so the initial setChecked opens no dialog.
        taobaoConfirmToggle = (Pb_toggle_layout) rootView.findViewById(R.id.pb_trade_taobao_confirm);
        taobaoConfirmToggle.setChecked(PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "ISQHTaoBaoConfirm", false));
        taobaoConfirmToggle.setOnCheckListener(new Pb_toggle_layout.OnCheckListenrer() {

            @Override
            public void onChecked(View v, boolean isChecked) {
                // Swallows the callback caused by the cancel branch below re-checking the toggle,
                // and resets the flag so later user taps are handled.
                if (ignoreTaobaoToggle) {
                    ignoreTaobaoToggle = false;
                    return;
                }
                // Enabling shows a notice with only a positive button and no cancel, and the
                // preference becomes true only when that button is pressed.
                if (isChecked) {
                    new PbAlertDialog(mActivity).builder().setTitle("提示").setMsg("仅交易下单页支持套保功能（快买快卖、条件单暂不支持套保功能）").setCancelable(false)
                            .setCanceledOnTouchOutside(false).setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MethodInfo.onClickEventEnter(v, PbQHTradeSettingFragment.class);
                            PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "ISQHTaoBaoConfirm",
                                    true);
                            MethodInfo.onClickEventEnd();
                        }
                    }).show();
                } else {
                    // Disabling asks for confirmation; confirm stores false, cancel sets the skip
                    // flag, re-checks the toggle and stores true.
                    new PbAlertDialog(mActivity).builder().setTitle("警告").setMsg("关闭套保功能后，您只能对持仓内套保合约进行全平操作。是否确认关闭？ ").setCancelable(false)
                            .setCanceledOnTouchOutside(false).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MethodInfo.onClickEventEnter(v, PbQHTradeSettingFragment.class);
                            // Must be set before setChecked so that the resulting onChecked call
                            // is the one that gets skipped.
                            ignoreTaobaoToggle = true;
                            taobaoConfirmToggle.setChecked(true);
                            PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig",
                                    "ISQHTaoBaoConfirm", true);
                            MethodInfo.onClickEventEnd();
                        }
                    }).setPositiveButton("确定", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            MethodInfo.onClickEventEnter(v, PbQHTradeSettingFragment.class);
                            PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "ISQHTaoBaoConfirm", false);
                            MethodInfo.onClickEventEnd();
                        }
                    }).show();
                }
            }
        });

        // Saves the default order count while the user types, for example typing "1" then "12"
        // stores 1 and then 12.
        defaultOrderCountEdit = (EditText) rootView.findViewById(R.id.et_my_defalut_order_count_set);
        defaultOrderCountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // An empty field means the user is mid-edit; nothing is stored, so the previous
                // value stays.
                if (editable.toString().isEmpty()) {
                    return;
                }
                // Text is trimmed before parsing, so surrounding spaces do not change the result.
                int count = PbSTD.StringToInt(editable.toString().trim());
                // Only positive counts are stored; a negative parse result matches neither branch,
                // so nothing is saved.
                if (count > 0) {
                    saveDefaultOrderCount(count);
                }
                // A zero shows a warning, and both buttons store 1 and put "1" back in the field.
                if (count == 0) {
                    new PbAlertDialog(mActivity).builder().setTitle("警告")
                            .setMsg("输入数值不符合规则,请重新输入").setCancelable(false)
                            .setCanceledOnTouchOutside(false)
                            .setPositiveButton("确认", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    MethodInfo.onClickEventEnter(v, PbQHTradeSettingFragment.class);
                                    // setText below fires this watcher again with "1", which takes
                                    // the positive branch and saves 1 a second time.
                                    saveDefaultOrderCount(1);
                                    defaultOrderCountEdit.setText("1");
                                    MethodInfo.onClickEventEnd();
                                }
                            }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MethodInfo.onClickEventEnter(v, PbQHTradeSettingFragment.class);
                            saveDefaultOrderCount(1);
                            defaultOrderCountEdit.setText("1");
                            MethodInfo.onClickEventEnd();
                        }
                    }).show();
                }
            }
        });

        // Same rules as the order count field, applied to "DefaultOrderCount_AddNum_QH": empty is
        // skipped, positive is saved, zero is reset to 1.
        defaultOrderAddNumEdit = (EditText) rootView.findViewById(R.id.et_my_defalut_order_count_add_num);
        defaultOrderAddNumEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.toString().isEmpty()) {
                    return;
                }
                int count = PbSTD.StringToInt(editable.toString().trim());
                if (count > 0) {
                    saveDefaultOrderAddNum(count);
                }
                if (count == 0) {
                    new PbAlertDialog(mActivity).builder().setTitle("警告")
                            .setMsg("输入数值不符合规则,请重新输入").setCancelable(false)
                            .setCanceledOnTouchOutside(false)
                            .setPositiveButton("确认", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    MethodInfo.onClickEventEnter(v, PbQHTradeSettingFragment.class);
                                    saveDefaultOrderAddNum(1);
                                    defaultOrderAddNumEdit.setText("1");
                                    MethodInfo.onClickEventEnd();
                                }
                            }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MethodInfo.onClickEventEnter(v, PbQHTradeSettingFragment.class);
                            saveDefaultOrderAddNum(1);
                            defaultOrderAddNumEdit.setText("1");
                            MethodInfo.onClickEventEnd();
                        }
                    }).show();
                }
            }
        });

        // All four price-mode labels share this fragment as click listener; onClick picks the
        // matching callback by id.
        orderPriceModeText = (TextView) rootView.findViewById(R.id.tv_my_default_order_price_set);
        quanPingModeText = (TextView) rootView.findViewById(R.id.tv_my_default_quanping_price);
        kjfsModeText = (TextView) rootView.findViewById(R.id.tv_my_default_kjfs_price);
        kmkmModeText = (TextView) rootView.findViewById(R.id.tv_my_default_kmkm_price);
        orderPriceModeText.setOnClickListener(this);
        quanPingModeText.setOnClickListener(this);
        kjfsModeText.setOnClickListener(this);
        kmkmModeText.setOnClickListener(this);
        // The kjfs delay label opens an in-page picker, while the kmkm delay row below opens a
        // separate activity.
        kjfsCdTimeText = (TextView) rootView.findViewById(R.id.tv_my_kjfs_zdcd_time);
        kjfsCdTimeText.setOnClickListener(this);

        // Only the row is clickable; the text view is refreshed from storage in initData and
        // onResume.
        kmkmCdTimeText = (TextView) rootView.findViewById(R.id.tv_my_kmkm_zdcd_time);
        kmkmCdTimeLayout = (RelativeLayout) rootView.findViewById(R.id.rl_qh_kmkm_cdtime);
        kmkmCdTimeLayout.setOnClickListener(this);

        bottomTagLayout = (RelativeLayout) rootView.findViewById(R.id.rl_qh_bottom_tag);
        bottomTagLayout.setOnClickListener(this);
        // Unlike the count fields there is no empty check; zero is a valid value here, and a
        // negative parse result is stored as 0.
        defaultChaidanNumEdit = (EditText) rootView.findViewById(R.id.et_my_defalut_chaidan_num);
        defaultChaidanNumEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // For example "3" saves 3 and "-2" saves 0.
                int count = PbSTD.StringToInt(editable.toString().trim());
                if (count >= 0) {
                    saveDefaultChaidanNum(count);
                } else {
                    saveDefaultChaidanNum(0);
                }
            }
        });

        // The row for this number is hidden when the global data reports that splitting orders is
        // not supported; the watcher still runs.
        View kmkmRiskTipsLayout = rootView.findViewById(R.id.rl_qh_cd_num);
        if (!PbGlobalData.getInstance().isQhSupportDemolitionOrder()) {
            kmkmRiskTipsLayout.setVisibility(View.GONE);
        }

        // Opens PbChoiceSettingActivity; on return, onResume shows the new price through
        // refreshDrawLinePrice.
        View drawlineTradeLayout = rootView.findViewById(R.id.rl_qh_drawline_price);
        drawlineTradeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, PbQHTradeSettingFragment.class);
                startActivity(new Intent(mActivity, PbChoiceSettingActivity.class));
                MethodInfo.onClickEventEnd();
            }
        });
        drawLinePriceText = rootView.findViewById(R.id.tv_qh_drawline_price_set);
        // Like the conditional-order confirm row, this row depends on a configured cloud trade
        // URL.
        if (TextUtils.isEmpty(PbGlobalData.getInstance().getCloudTradeUrl())) {
            drawlineTradeLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Reads the current line-trade price text from PbContractDetailUtil; called on every resume.
     */
    private void refreshDrawLinePrice() {
        drawLinePriceText.setText(PbContractDetailUtil.getLineTradePrice());
    }

    /**
     * Colours follow one pattern: row containers get background "c_4_15", divider lines get
     * "c_4_14", field labels get text "c_1_6" and value texts or inputs get "c_1_7". New rows
     * should keep that pattern.
     */
    private void applyThemeColors() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_list_up, "c_4_14");
        // 3 - rl_qh_xdfg
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_qh_xdfg, "c_4_15");
        // 4-tv_qh_xdfg
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_qh_xdfg, "c_1_6");
        // 5-line_qh_xdfg
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_qh_xdfg, "c_4_14");
        // line_qh_biaoqian
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_qh_biaoqian, "c_4_14");
        // 6 - rl_qh_confirm
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_qh_confirm, "c_4_15");
        // 7 - tv_qh_confirm
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_qh_confirm, "c_1_6");
        // line_qh_comfirm
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_qh_comfirm, "c_4_14");
        //line_qh_tjd_comfirm
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_qh_tjd_comfirm, "c_4_14");
        // 8 - rl_qh_zdjc
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_qh_zdjc, "c_4_15");
        // 9 - tv_qh_zdjc
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_qh_zdjc, "c_1_6");
        // line_qh_zdjc
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_qh_zdjc, "c_4_14");
        // 10 - rl_qh_jyhb
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_qh_jyhb, "c_4_15");
        // 11 - tv_qh_jyhb
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_qh_jyhb, "c_1_6");
        // line_qh_jyhb
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_qh_jyhb, "c_4_14");
        // line_qh_xd
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_qh_xd, "c_4_14");
        // 12 - rl_qh_default_order_num
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_qh_default_order_num, "c_4_15");
        // 13 - tv_qh_default_order_num
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_qh_default_order_num, "c_1_6");
        // 14 - et_my_defalut_order_count_set
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.et_my_defalut_order_count_set, "c_1_7");
        // line_qh_default_order_num
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_qh_default_order_num, "c_4_14");
        // 15 - rl_qh_order_add_num
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_qh_order_add_num, "c_4_15");
        // 16 - tv_qh_order_add_num
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_qh_order_add_num, "c_1_6");
        // 17 - et_my_defalut_order_count_add_num
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.et_my_defalut_order_count_add_num, "c_1_7");
        // line_qh_order_add_num
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_qh_order_add_num, "c_4_14");
        // 18 - rl_qh_default_order_price
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_qh_default_order_price, "c_4_15");
        // 19 - tv_qh_default_order_price
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_qh_default_order_price, "c_1_6");
        // 20 - tv_my_default_order_price_set
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_my_default_order_price_set, "c_1_7");
        // line_qh_default_order_price
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_qh_default_order_price, "c_4_14");
        // line_qh_price_up
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_qh_price_up, "c_4_14");
        // 21 - rl_qh_quanping_price
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_qh_quanping_price, "c_4_15");
        // 22 - tv_qh_quanping_price_field
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_qh_quanping_price_field, "c_1_6");
        // 23 - tv_my_default_quanping_price
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_my_default_quanping_price, "c_1_7");
        // line_qh_quanping_price
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_qh_quanping_price, "c_4_14");
        // 24 - rl_qh_fanshou_price
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_qh_fanshou_price, "c_4_15");
        // 25 - tv_qh_fanshou_price_field
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_qh_fanshou_price_field, "c_1_6");
        // 26 - tv_my_default_kjfs_price
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_my_default_kjfs_price, "c_1_7");
        // line_qh_fanshou_price
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_qh_fanshou_price, "c_4_14");
        // 27 - rl_qh_kmkm_price
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_qh_kmkm_price, "c_4_15");
        // 28 - tv_qh_kmkm_price_field
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_qh_kmkm_price_field, "c_1_6");
        // 29 - tv_my_default_kmkm_price
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_my_default_kmkm_price, "c_1_7");
        // line_qh_kmkm_price
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_qh_kmkm_price, "c_4_14");
        // line_qh_time_up
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_qh_time_up, "c_4_14");
        // 30 - rl_qh_fanshou_cdtime
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_qh_fanshou_cdtime, "c_4_15");
        // 31 - tv_qh_fanshou_cdtime_field
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_qh_fanshou_cdtime_field, "c_1_6");
        // 32 - tv_my_kjfs_zdcd_time
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_my_kjfs_zdcd_time, "c_1_7");
        // 33 - tv_qh_fanshou_zdcd_unit
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_qh_fanshou_zdcd_unit, "c_1_7");
        // line_qh_fanshou_cdtime
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_qh_fanshou_cdtime, "c_4_14");
        // rl_qh_kmkm_cdtime
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_qh_kmkm_cdtime, "c_4_15");
        //rl_qh_bottom_tag
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_qh_bottom_tag, "c_4_15");
        //tv_qh_bottom_tag_field
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_qh_bottom_tag_field, "c_1_6");
        // 34 - tv_qh_kmkm_cdtime_field
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_qh_kmkm_cdtime_field, "c_1_6");
        // 35 - tv_my_kmkm_zdcd_time
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_my_kmkm_zdcd_time, "c_1_7");
        // 36 - tv_kmkm_zdcd_unit
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_kmkm_zdcd_unit, "c_1_7");
        // line_qh_kmkm_cdtime
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_qh_kmkm_cdtime, "c_4_14");
        // rl_qh_cd_num
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_qh_cd_num, "c_4_15");
        // tv_qh_cd_num
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_qh_cd_num, "c_1_6");
        // et_my_defalut_chaidan_num
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.et_my_defalut_chaidan_num, "c_1_7");
        // line_qh_cd_num
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_qh_cd_num, "c_4_14");

        // rl_qh_drawline_price
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_qh_drawline_price, "c_4_15");
        // tv_qh_drawline_price
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_qh_drawline_price, "c_1_6");
        // tv_qh_drawline_price_set
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_qh_drawline_price_set, "c_1_7");
        // line_qh_drawline_price_up
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_qh_drawline_price_up, "c_4_14");



    }

    /**
     * Loads stored values into the widgets created by initView, so it relies on initViews having
     * run. Setting text on the edit fields fires their watchers, which write the same values back.
     */
    @Override
    public void initData() {
        super.initData();
        // Restores the radio choice first; checking a button also re-saves the style through the
        // group listener.
        restoreOrderUiStyle();
        // Toggle listeners are already attached, so setChecked runs onCheckedChanged whenever the
        // state changes.
        xdCdConfirmEnabled = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_XDCDFS_Set_QH", true);
        xdCdConfirmToggle.setChecked(xdCdConfirmEnabled);
        jyhbFdtsEnabled = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig",
                "Is_JYHB_FDTS_Set_QH", true);
        jyhbFdtsToggle.setChecked(jyhbFdtsEnabled);
        // Restoring this toggle programmatically passes the isPressed guard check as not pressed,
        // so it neither prompts nor saves.
        boolean autoStorage = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig",
                "Is_AUTO_STORAGE_SET_QH", false);
        autoStorageToggle.setChecked(autoStorage);
        defaultOrderCountEdit.setText(String.valueOf(getDefaultOrderCount()));
        // Moves the cursor to the end of the restored number so typing appends to it.
        defaultOrderCountEdit.setSelection(defaultOrderCountEdit.getText().toString().length());
        defaultOrderAddNumEdit.setText(String.valueOf(getDefaultOrderAddNum()));
        defaultOrderAddNumEdit.setSelection(defaultOrderAddNumEdit.getText().toString().length());
        // Each getter returns an index in 0..3, so indexing OrderPriceModeNames stays in range
        // even for an unrecognised stored mode.
        orderPriceModeIndex = getOrderPriceMode();
        orderPriceModeText.setText(OrderPriceModeNames[orderPriceModeIndex]);
        quanPingModeIndex = getQuanPingMode();
        quanPingModeText.setText(OrderPriceModeNames[quanPingModeIndex]);
        kjfsModeIndex = getKjfsMode();
        kjfsModeText.setText(OrderPriceModeNames[kjfsModeIndex]);
        kmkmModeIndex = getKmkmMode();
        kmkmModeText.setText(OrderPriceModeNames[kmkmModeIndex]);
        // The kjfs delay is shown as a bare number because the layout has a separate unit text;
        // for example the default 10 shows "10", and 0 or less shows 无.
        int iTime = getKjfsCdTime();
        if (iTime <= 0) {
            kjfsCdTimeText.setText("无");
        } else {
            kjfsCdTimeText.setText(String.valueOf(iTime));
        }
        // The kmkm delay uses the formatted string with the 秒 suffix; the default 0 shows 无.
        iTime = getKmkmCdTime();
        kmkmCdTimeText.setText(getFormatedTimeString(iTime));
        defaultChaidanNumEdit.setText(String.valueOf(getDefaultChaidanNum()));
        defaultChaidanNumEdit.setSelection(defaultChaidanNumEdit.getText().toString().length());

        // Adapters are created here, after the views, and onClick reuses them for every picker it
        // opens, so a picker needs initData to have run.
        priceModeAdapter = new PbKLinePopWindowAdapter(mActivity, OrderPriceModeNames);
        kjfsCdTimeAdapter = new PbKLinePopWindowAdapter(mActivity, CDTimeNamesKJFS);
        kmkmCdTimeAdapter = new PbKLinePopWindowAdapter(mActivity, CDTimeNamesKMKM);

    }

    /**
     * Highlights the chosen button with pb_color15, dims the other with pb_color17, and stores 0
     * for traditional or 1 for three-button. Other ids are ignored.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.rb_order_style_traditional) {
            traditionalStyleButton.setTextColor(getResources().getColor(R.color.pb_color15));
            threeButtonStyleButton.setTextColor(getResources().getColor(R.color.pb_color17));
            saveOrderUiStyle(0);
        } else if (checkedId == R.id.rb_order_style_three_button) {
            threeButtonStyleButton.setTextColor(getResources().getColor(R.color.pb_color15));
            traditionalStyleButton.setTextColor(getResources().getColor(R.color.pb_color17));
            saveOrderUiStyle(1);
        }
    }

    /**
     * Dispatches by toggle id; the two confirmation toggles only prompt when switched off, and
     * auto storage only prompts when switched on.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int i = buttonView.getId();
        if (i == R.id.tb_xd_cd_fs_confirm_set_qh) {
            // Switching on stores true and pushes it to PbLocalDataAccess through
            // setQHTradeConfirm straight away.
            if (isChecked) {

                xdCdConfirmEnabled = true;
                PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "Is_XDCDFS_Set_QH", xdCdConfirmEnabled);
                PbLocalDataAccess.getInstance().setQHTradeConfirm(xdCdConfirmEnabled);
            } else {
                // Switching off leaves the stored value at true until the user confirms; confirm
                // stores false in both places.
                new PbAlertDialog(mActivity).builder().setTitle("警告").setMsg("关闭此功能后，下单、撤单、全平、反手将没有确认提示，请谨慎使用").setCancelable(false)
                        .setCanceledOnTouchOutside(false).setPositiveButton("确认", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        MethodInfo.onClickEventEnter(v, PbQHTradeSettingFragment.class);
                        xdCdConfirmEnabled = false;
                        PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "Is_XDCDFS_Set_QH", xdCdConfirmEnabled);
                        PbLocalDataAccess.getInstance().setQHTradeConfirm(xdCdConfirmEnabled);
                        MethodInfo.onClickEventEnd();
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        MethodInfo.onClickEventEnter(v, PbQHTradeSettingFragment.class);
                        // Re-checking the toggle re-enters this method with isChecked true, which
                        // stores true again.
                        xdCdConfirmToggle.setChecked(true);
                        MethodInfo.onClickEventEnd();
                    }
                }).show();
            }
        } else if (i == R.id.tb_jyhbfdts_set_qh) {
            // Same scheme under "Is_JYHB_FDTS_Set_QH", without the PbLocalDataAccess call; the
            // warning text comes from a string resource.
            if (isChecked) {
                jyhbFdtsEnabled = true;
                PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "Is_JYHB_FDTS_Set_QH", jyhbFdtsEnabled);
            } else {
                new PbAlertDialog(mActivity).builder().setTitle("警告").setMsg(getString(R.string.IDS_JiaoYiHuiBaoFuDongTiShi_Alert)).setCancelable(false)
                        .setCanceledOnTouchOutside(false).setPositiveButton("确认", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        MethodInfo.onClickEventEnter(v, PbQHTradeSettingFragment.class);
                        jyhbFdtsEnabled = false;
                        PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "Is_JYHB_FDTS_Set_QH", jyhbFdtsEnabled);
                        MethodInfo.onClickEventEnd();
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        MethodInfo.onClickEventEnter(v, PbQHTradeSettingFragment.class);
                        // Reverts the toggle; the re-entry takes the checked branch and stores
                        // true.
                        jyhbFdtsToggle.setChecked(true);
                        MethodInfo.onClickEventEnd();
                    }
                }).show();
            }
        } else if (i == R.id.tb_auto_storage_tb) {
            // Skips changes that did not come from a touch, such as the setChecked in initData, so
            // restoring the state neither prompts nor saves.
            if (!buttonView.isPressed()) {
                return;
            }
            // Enabling is stored only after the positive button; the dialog has no negative button
            // and cannot be cancelled. Disabling is stored at once.
            if (isChecked) {
                new PbAlertDialog(mActivity)
                        .builder()
                        .setTitle(getString(R.string.IDS_AutoStorage))
                        .setMsg(getString(R.string.IDS_AutoStorage_tips))
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setPositiveButton(getString(R.string.IDS_AutoStorage_Confirm),
                                new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        MethodInfo.onClickEventEnter(v, PbQHTradeSettingFragment.class);
                                        PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "Is_AUTO_STORAGE_SET_QH", true);
                                        MethodInfo.onClickEventEnd();
                                    }
                                }).show();
            } else {
                PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "Is_AUTO_STORAGE_SET_QH", false);
            }
        }
    }

    /**
     * Routes label and row clicks: four price-mode labels share one picker with different
     * callbacks, the kjfs delay uses its own picker, and two rows open activities.
     */
    @Override
    public void onClick(View v) {
        // MethodInfo enter and end calls bracket the handler body, as in the other click handlers
        // here; new branches belong between them.
        MethodInfo.onClickEventEnter(v, PbQHTradeSettingFragment.class);
        int i = v.getId();
        if (i == R.id.tv_my_default_order_price_set) {
            showPriceModePopWindow(orderPriceModeText, orderPriceCallBack);
        } else if (i == R.id.tv_my_default_quanping_price) {
            showPriceModePopWindow(quanPingModeText, quanPingCallBack);
        } else if (i == R.id.tv_my_default_kjfs_price) {
            showPriceModePopWindow(kjfsModeText, kjfsModeCallBack);
        } else if (i == R.id.tv_my_default_kmkm_price) {
            showPriceModePopWindow(kmkmModeText, kmkmModeCallBack);
        } else if (i == R.id.tv_my_kjfs_zdcd_time) {
            showKjfsCdTimePopWindow(kjfsCdTimeText, kjfsCdTimeCallBack);
        } else if (i == R.id.rl_qh_kmkm_cdtime) {
            openKmkmCdTimeSetting();
        } else if (i == R.id.rl_qh_bottom_tag) {
            openBottomTagSetting();
        }
        MethodInfo.onClickEventEnd();
    }

    /**
     * The kmkm delay is edited in PbQHKMKMCDTimeSetting; onResume picks up the stored result
     * afterwards.
     */
    private void openKmkmCdTimeSetting() {
        Intent intent = new Intent(getActivity(), PbQHKMKMCDTimeSetting.class);
        startActivity(intent);
    }

    //底部标签设置
    private void openBottomTagSetting() {
        // Opens the bottom tag settings activity; nothing on this page shows that value, so no
        // refresh follows.
        Intent intent = new Intent(getActivity(), PbQHBottomTagSettingActivity.class);
        startActivity(intent);
    }

    /**
     * Picker callbacks update the label, the index field and the stored preference in that order;
     * position must be a valid index into OrderPriceModeNames.
     */
    PbMoreKLinePopWindow.PopWindowCallBack orderPriceCallBack = new PbMoreKLinePopWindow.PopWindowCallBack() {

        @Override
        public void popwindowdo(int position) {
            orderPriceModeText.setText(OrderPriceModeNames[position]);
            orderPriceModeIndex = position;
            saveOrderPriceMode(orderPriceModeIndex);
        }
    };
    PbMoreKLinePopWindow.PopWindowCallBack quanPingCallBack = new PbMoreKLinePopWindow.PopWindowCallBack() {

        @Override
        public void popwindowdo(int position) {
            quanPingModeText.setText(OrderPriceModeNames[position]);
            quanPingModeIndex = position;
            saveQuanPingMode(quanPingModeIndex);
        }
    };
    /**
     * Same pattern as the two callbacks above, for the kjfs price mode.
     */
    PbMoreKLinePopWindow.PopWindowCallBack kjfsModeCallBack = new PbMoreKLinePopWindow.PopWindowCallBack() {

        @Override
        public void popwindowdo(int position) {
            kjfsModeText.setText(OrderPriceModeNames[position]);
            kjfsModeIndex = position;
            saveKjfsMode(kjfsModeIndex);
        }
    };

    PbMoreKLinePopWindow.PopWindowCallBack kmkmModeCallBack = new PbMoreKLinePopWindow.PopWindowCallBack() {

        @Override
        public void popwindowdo(int position) {
            kmkmModeText.setText(OrderPriceModeNames[position]);
            kmkmModeIndex = position;
            saveKmkmMode(kmkmModeIndex);
        }
    };
    /**
     * Converts a picked position into seconds through CDTimesKJFS and shows it as a bare number,
     * matching the text set in initData.
     */
    PbMoreKLinePopWindow.PopWindowCallBack kjfsCdTimeCallBack = new PbMoreKLinePopWindow.PopWindowCallBack() {

        @Override
        public void popwindowdo(int position) {
            // Positions outside the array are ignored, so neither the label nor the preference
            // changes.
            if (position >= 0 && position < CDTimesKJFS.length) {
                // For example position 1 gives 5, shown as "5" and saved as 5.
                String strText = PbSTD.IntToString(CDTimesKJFS[position]);
                if (CDTimesKJFS[position] <= 0) {
                    strText = "无";
                }
                kjfsCdTimeText.setText(strText);
                saveKjfsCdTime(CDTimesKJFS[position]);
            }
        }
    };
    PbMoreKLinePopWindow.PopWindowCallBack kmkmCdTimeCallBack = new PbMoreKLinePopWindow.PopWindowCallBack() {

        @Override
        public void popwindowdo(int position) {
            if (position >= 0 && position < CDTimesKMKM.length) {
                String strText = String.format("%d秒", CDTimesKMKM[position]);
                if (CDTimesKMKM[position] <= 0) {
                    strText = "无";
                }
                kmkmCdTimeText.setText(strText);
                saveKmkmCdTime(CDTimesKMKM[position]);
            }
        }
    };

    /**
     * Builds a fresh pop window anchored to the clicked label, using the shared price-mode adapter
     * and the caller's callback; the callback decides which setting is written.
     */
    private void showPriceModePopWindow(View v, PbMoreKLinePopWindow.PopWindowCallBack callBack) {
        morePopWindow = new PbMoreKLinePopWindow(mActivity, v, false);
        morePopWindow.setContent(priceModeAdapter);
        morePopWindow.setPopWindowCallback(callBack);
    }

    /**
     * Builds and shows the delay picker anchored to the kjfs label; a pick calls
     * kjfsCdTimeCallBack.
     */
    private void showKjfsCdTimePopWindow(View v, PbMoreKLinePopWindow.PopWindowCallBack callBack) {
        kjfsCdTimePopWindow = new PbCDTimePopWindow(mActivity, v, false);
        kjfsCdTimePopWindow.setContent(kjfsCdTimeAdapter);
        kjfsCdTimePopWindow.setPopWindowCallback(callBack);
        kjfsCdTimePopWindow.showPop(true);
    }

    private void showKmkmCdTimePopWindow(View v, PbMoreKLinePopWindow.PopWindowCallBack callBack) {
        kmkmCdTimePopWindow = new PbCDTimePopWindow(mActivity, v, false);
        kmkmCdTimePopWindow.setContent(kmkmCdTimeAdapter);
        kmkmCdTimePopWindow.setPopWindowCallback(callBack);
        kmkmCdTimePopWindow.showPop(true);
    }

    /**
     * Stores 0 for traditional or 1 for three-button.
     */
    private void saveOrderUiStyle(int style) {
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "QHOrderUiStyle", style);
    }

    /**
     * When nothing has been stored, the default comes from PbGlobalData's default trade mode.
     */
    private int getOrderUiStyle() {
        return PbPreferenceEngine.getInstance().getInt("MySettingConfig", "QHOrderUiStyle",
                PbGlobalData.getInstance().getDefaultQhTradeMode());
    }

    /**
     * Checks and colours the button matching the stored style; restoring is what makes the radio
     * group show the saved choice.
     */
    private void restoreOrderUiStyle() {
        int style = getOrderUiStyle();
        switch (style) {
            case 0:
                traditionalStyleButton.setChecked(true);
                traditionalStyleButton.setTextColor(getResources().getColor(R.color.pb_color15));
                threeButtonStyleButton.setTextColor(getResources().getColor(R.color.pb_color17));
                break;
            case 1:
                threeButtonStyleButton.setChecked(true);
                threeButtonStyleButton.setTextColor(getResources().getColor(R.color.pb_color15));
                traditionalStyleButton.setTextColor(getResources().getColor(R.color.pb_color17));
                break;
            // Any style other than 0 or 1 leaves both buttons unchecked and their colours as laid
            // out.
            default:
                break;
        }
    }

    private void saveDefaultOrderCount(int count) {
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "DefaultOrderCount_QH", count);
    }

    /**
     * Defaults to 1 when never saved; the watcher never stores 0 here.
     */
    private int getDefaultOrderCount() {
        return PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderCount_QH", 1);
    }

    /**
     * Stored under its own key, separate from the default order count, also defaulting to 1.
     */
    private void saveDefaultOrderAddNum(int count) {
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "DefaultOrderCount_AddNum_QH", count);
    }

    private int getDefaultOrderAddNum() {
        return PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderCount_AddNum_QH", 1);
    }

    private void saveDefaultKmkmNum(int count) {
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "Default_KMKM_NUM_QH", count);
    }

    private int getDefaultKmkmNum() {
        return PbPreferenceEngine.getInstance().getInt("MySettingConfig", "Default_KMKM_NUM_QH", 1);
    }

    private void saveKjfsCdTime(int iCDTime) {
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "KJFS_ZDCD_TIME_QH", iCDTime);
    }

    /**
     * Falls back to DEFAULT_AUTO_CD_TIME, 10 seconds, when unset.
     */
    private int getKjfsCdTime() {
        return PbPreferenceEngine.getInstance().getInt("MySettingConfig", "KJFS_ZDCD_TIME_QH",
                DEFAULT_AUTO_CD_TIME);
    }

    /**
     * Uses the "_NEW" key, distinct from the kjfs key, then calls
     * PbQuickTradeDialog.initZDCDTimeConfig after the value is stored.
     */
    private void saveKmkmCdTime(int iCDTime) {
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "KJFS_ZDCD_TIME_QH_NEW", iCDTime);
        PbQuickTradeDialog.initZDCDTimeConfig();
    }

    /**
     * Defaults to 0, which the page shows as 无.
     */
    private int getKmkmCdTime() {
        return PbPreferenceEngine.getInstance().getInt("MySettingConfig", "KJFS_ZDCD_TIME_QH_NEW", 0);
    }

    private void saveDefaultChaidanNum(int iCount) {
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "DEFAULT_CHAIDAN_NUM_QH", iCount);
    }

    /**
     * Defaults to 0, which the watcher also accepts as a valid value.
     */
    private int getDefaultChaidanNum() {
        return PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DEFAULT_CHAIDAN_NUM_QH", 0);
    }

    /**
     * Maps a display index to a stored mode and chaoyi flag. For example, index 3 stores mode 0
     * with the flag true, and index 1 stores mode 1 with the flag false, so a previous chaoyi
     * choice does not survive.
     */
    private void saveOrderPriceMode(int iMode) {
        int iTmpMode = 0;
        switch (iMode) {
            case ORDER_PRICE_MODE_DSJ_INDEX:
                iTmpMode = 0;
                orderPriceChaoyi = false;
                break;
            case ORDER_PRICE_MODE_ZXJ_INDEX:
                iTmpMode = 1;
                orderPriceChaoyi = false;
                break;
            case ORDER_PRICE_MODE_GDJ_INDEX:
                iTmpMode = 2;
                orderPriceChaoyi = false;
                break;
            case ORDER_PRICE_MODE_DSJCY_INDEX:
                iTmpMode = 0;
                orderPriceChaoyi = true;
                break;
            // An index outside 0..3 stores mode 0 and keeps whatever chaoyi value the field held
            // before.
            default:
                break;
        }
        // Both keys are written on each call so the stored mode and flag always describe the same
        // choice.
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "DefaultOrderMode_QH", iTmpMode);
        PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_QH",
                orderPriceChaoyi);
    }

    /**
     * Reverses the save mapping and refreshes orderPriceChaoyi as a side effect. For example,
     * stored mode 0 with the flag true gives index 3, and mode 2 gives index 2 whatever the flag
     * holds.
     */
    private int getOrderPriceMode() {
        int iMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderMode_QH", 0);
        orderPriceChaoyi = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig",
                "DefaultOrderMode_CHAOYI_QH", false);
        switch (iMode) {
            case 0:
                return orderPriceChaoyi ? ORDER_PRICE_MODE_DSJCY_INDEX : ORDER_PRICE_MODE_DSJ_INDEX;
            case 1:
                return ORDER_PRICE_MODE_ZXJ_INDEX;
            case 2:
                return ORDER_PRICE_MODE_GDJ_INDEX;
            // An unrecognised stored mode falls back to index 0, so callers can index
            // OrderPriceModeNames without a range check.
            default:
                break;
        }
        return ORDER_PRICE_MODE_DSJ_INDEX;
    }

    /**
     * Same index-to-pair mapping as saveOrderPriceMode, written to the "DefaultQuanPingMode_QH"
     * keys.
     */
    private void saveQuanPingMode(int iMode) {
        int iTmpMode = 0;
        switch (iMode) {
            case ORDER_PRICE_MODE_DSJ_INDEX:
                iTmpMode = 0;
                quanPingChaoyi = false;
                break;
            case ORDER_PRICE_MODE_ZXJ_INDEX:
                iTmpMode = 1;
                quanPingChaoyi = false;
                break;
            case ORDER_PRICE_MODE_GDJ_INDEX:
                iTmpMode = 2;
                quanPingChaoyi = false;
                break;
            case ORDER_PRICE_MODE_DSJCY_INDEX:
                iTmpMode = 0;
                quanPingChaoyi = true;
                break;
            default:
                break;
        }
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "DefaultQuanPingMode_QH", iTmpMode);
        PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "DefaultQuanPingMode_CHAOYI_QH",
                quanPingChaoyi);
    }

    /**
     * Reverse mapping for the quanping keys; mode 0 with the flag gives index 3, and unknown modes
     * give 0.
     */
    private int getQuanPingMode() {
        int iMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultQuanPingMode_QH", 0);
        quanPingChaoyi = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig",
                "DefaultQuanPingMode_CHAOYI_QH", false);
        switch (iMode) {
            case 0:
                return quanPingChaoyi ? ORDER_PRICE_MODE_DSJCY_INDEX : ORDER_PRICE_MODE_DSJ_INDEX;
            case 1:
                return ORDER_PRICE_MODE_ZXJ_INDEX;
            case 2:
                return ORDER_PRICE_MODE_GDJ_INDEX;
            default:
                break;
        }
        return ORDER_PRICE_MODE_DSJ_INDEX;
    }

    /**
     * Same mapping, written to the "DefaultKJFSMode_QH" keys.
     */
    private void saveKjfsMode(int iMode) {
        int iTmpMode = 0;
        switch (iMode) {
            case ORDER_PRICE_MODE_DSJ_INDEX:
                iTmpMode = 0;
                kjfsChaoyi = false;
                break;
            case ORDER_PRICE_MODE_ZXJ_INDEX:
                iTmpMode = 1;
                kjfsChaoyi = false;
                break;
            case ORDER_PRICE_MODE_GDJ_INDEX:
                iTmpMode = 2;
                kjfsChaoyi = false;
                break;
            case ORDER_PRICE_MODE_DSJCY_INDEX:
                iTmpMode = 0;
                kjfsChaoyi = true;
                break;
            default:
                break;
        }
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "DefaultKJFSMode_QH", iTmpMode);
        PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "DefaultKJFSMode_CHAOYI_QH", kjfsChaoyi);
    }

    /**
     * Reverse mapping for the kjfs keys, with index 0 as the fallback.
     */
    private int getKjfsMode() {
        int iMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultKJFSMode_QH", 0);
        kjfsChaoyi = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultKJFSMode_CHAOYI_QH",
                false);
        switch (iMode) {
            case 0:
                return kjfsChaoyi ? ORDER_PRICE_MODE_DSJCY_INDEX : ORDER_PRICE_MODE_DSJ_INDEX;
            case 1:
                return ORDER_PRICE_MODE_ZXJ_INDEX;
            case 2:
                return ORDER_PRICE_MODE_GDJ_INDEX;
            default:
                break;
        }
        return ORDER_PRICE_MODE_DSJ_INDEX;
    }

    /**
     * Same mapping, written to the "DefaultKMKMMode_QH" keys.
     */
    private void saveKmkmMode(int iMode) {
        int iTmpMode = 0;
        switch (iMode) {
            case ORDER_PRICE_MODE_DSJ_INDEX:
                iTmpMode = 0;
                kmkmChaoyi = false;
                break;
            case ORDER_PRICE_MODE_ZXJ_INDEX:
                iTmpMode = 1;
                kmkmChaoyi = false;
                break;
            case ORDER_PRICE_MODE_GDJ_INDEX:
                iTmpMode = 2;
                kmkmChaoyi = false;
                break;
            case ORDER_PRICE_MODE_DSJCY_INDEX:
                iTmpMode = 0;
                kmkmChaoyi = true;
                break;
            default:
                break;
        }
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "DefaultKMKMMode_QH", iTmpMode);
        PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "DefaultKMKMMode_CHAOYI_QH", kmkmChaoyi);
    }

    /**
     * Reverse mapping for the kmkm keys; the result indexes OrderPriceModeNames in initData.
     */
    private int getKmkmMode() {
        int iMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultKMKMMode_QH", 0);
        kmkmChaoyi = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultKMKMMode_CHAOYI_QH",
                false);
        switch (iMode) {
            case 0:
                return kmkmChaoyi ? ORDER_PRICE_MODE_DSJCY_INDEX : ORDER_PRICE_MODE_DSJ_INDEX;
            case 1:
                return ORDER_PRICE_MODE_ZXJ_INDEX;
            case 2:
                return ORDER_PRICE_MODE_GDJ_INDEX;
            default:
                break;
        }
        return ORDER_PRICE_MODE_DSJ_INDEX;
    }
}
