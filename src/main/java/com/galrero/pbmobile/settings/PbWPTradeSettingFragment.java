/*
 * Lets the user edit a set of trading preferences and writes each one to the "MySettingConfig"
 * group of PbPreferenceEngine as soon as it changes. initView inflates the layout, attaches
 * listeners and applies theme colors; initData then loads every stored value into those views and
 * builds the list adapters, so it depends on initView having run. Toggle changes go through
 * onCheckedChanged, where turning a toggle off waits for a confirming dialog, and number fields
 * save through their TextWatchers. Tapping a price or cancel-time label opens a pop-up list whose
 * callback updates the label, the cached index and the stored value. Each price choice is stored
 * as a mode number plus a separate boolean, which paired save and get methods convert to and from
 * one list index.
 */
package com.galrero.pbmobile.settings;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import com.galrero.pbmobile.stockdetail.PbKLinePopWindowAdapter;
import com.galrero.uimanager.data.PbLocalDataAccess;
import com.galrero.uimanager.data.theme.PbThemeManager;

/**交易设置**/
@Instrumented
public class PbWPTradeSettingFragment extends PbBaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Display labels for the four price choices. Their order must match the
     * ORDER_PRICE_MODE_*_INDEX constants, because the same index picks the label in initData and
     * the callbacks and picks the stored pair in the save methods.
     */
    public static String[] OrderPriceModeNames = {"对手价", "最新价", "挂单价", "对手价超一"};
    /**
     * Labels for the kjfs cancel-time list. They must keep the same length and order as
     * CDTimesKJFS, because the callback turns the tapped label's position into the number at that
     * same position.
     */
    public static String[] CDTimeNamesKJFS = {"3秒", "5秒", "10秒", "15秒"};
    /**
     * Cancel times stored for the kjfs list, in the seconds the labels show; every entry is
     * positive.
     */
    public static int[] CDTimesKJFS = {3,5,10,15};
    /**
     * Follows the same pairing rule as the kjfs labels, with one extra last choice that carries no
     * number of seconds.
     */
    public static String[] CDTimeNamesKMKM = {"3秒", "5秒", "10秒", "15秒", "无"};
    /**
     * The trailing 0 pairs with the last label. A stored time of 0 or less is shown with that
     * label, and the unit text beside it is hidden.
     */
    public static int[] CDTimesKMKM = {3, 5, 10, 15, 0};
    public static final int ORDER_PRICE_MODE_DSJ_INDEX = 0; //对手价
    public static final int ORDER_PRICE_MODE_ZXJ_INDEX = 1; //最新价
    public static final int ORDER_PRICE_MODE_GDJ_INDEX = 2; //挂单价
    public static final int ORDER_PRICE_MODE_DSJCY_INDEX = 3; //对手价超一
    /**
     * Fallback cancel time in seconds, returned by getKjfsCdTime and getKmkmCdTime when no time
     * has been stored yet.
     */
    public static final int DEFAULT_AUTO_CD_TIME = 10;

    private ToggleButton toggleXdCdFsConfirm, toggleJyhbFdts, toggleReserved; //下单/撤单/反手确认，交易回报浮动提示
    private EditText etDefaultOrderCount, etDefaultOrderCountAddNum, etDefaultKmkmCount, etDefaultChaidanNum; //默认下单数量、加减数量、默认快买快卖数量、默认拆单量
    private TextView tvDefaultOrderPrice, tvDefaultQuanpingPrice, tvDefaultKjfsPrice, tvDefaultKmkmPrice, tvKjfsCdTime, tvKmkmCdTime, tvReservedOne, tvReservedTwo, tvKmkmCdUnit; //默认委托价格，全平价格，快捷反手价格，快买快卖价格，撤单时间
    private RadioButton rbTraditionalStyle, rbThreeButtonStyle;

    private PbMoreKLinePopWindow moreKLinePopWindow;
    private PbCDTimePopWindow kjfsCdTimePopWindow, kmkmCdTimePopWindow; //快捷反手、快买快卖撤单时间
    private PbKLinePopWindowAdapter orderPriceAdapter, kjfsCdTimeAdapter, kmkmCdTimeAdapter; //价格选项、快捷反手撤单时间、快买快卖撤单时间
    private RadioGroup orderStyleGroup; //三键速单/传统下单界面样式

    /**
     * List index, 0 to 3, of the price choice currently shown. The get*Mode methods fill these
     * index fields and the pop-up callbacks update them.
     */
    private int orderPriceModeIndex = ORDER_PRICE_MODE_DSJ_INDEX; //默认委托价格
    private int quanpingModeIndex = ORDER_PRICE_MODE_DSJ_INDEX; //全平价格
    private int kjfsModeIndex = ORDER_PRICE_MODE_DSJ_INDEX; //快捷反手价格
    private int kmkmModeIndex = ORDER_PRICE_MODE_DSJ_INDEX; //快买快卖价格
    /**
     * Cached copy of the stored flag that separates index 3 from index 0, since both store mode
     * number 0. The matching save and get methods overwrite it each time they run.
     */
    private boolean orderPriceChaoyi = false; //默认委价
    private boolean quanpingChaoyi = false; //全平价格
    private boolean kjfsChaoyi = false; //快捷反手价格
    private boolean kmkmChaoyi = false; //快买快卖价格
    /**
     * Mirrors the stored confirmation setting. initData loads it, and it turns false only after
     * the user confirms the warning dialog.
     */
    private boolean xdCdFsConfirmEnabled = true; //下单/撤单/反手确认
    private boolean jyhbFdtsEnabled = true; //交易回报浮动提示

    /**
     * Inflated with no parent in initView. Every findViewById and theme call in this class looks
     * up views inside it.
     */
    private View rootView;

    @Override
    public View initView() {
        // The listeners are attached in bindViews, before initData sets any values, so the later
        // setText and setChecked calls also reach those listeners.
        rootView = LayoutInflater.from(mActivity).inflate(
                R.layout.pb_my_trade_wp_setting_fragment, null);
        bindViews();
        applyThemeColors();
        return rootView;
    }

    /**
     * Looks up each control in rootView and wires it. The two toggles report to
     * onCheckedChanged(CompoundButton, boolean), the price and kmkm cancel-time labels report to
     * onClick, and each number field gets its own TextWatcher that saves on every edit.
     */
    private void bindViews() {
        toggleXdCdFsConfirm = (ToggleButton) rootView
                .findViewById(R.id.tb_xd_cd_fs_confirm_set_wp);
        toggleJyhbFdts = (ToggleButton) rootView
                .findViewById(R.id.tb_jyhbfdts_set_wp);
        // Both toggles share one handler, which tells them apart by view id.
        toggleXdCdFsConfirm.setOnCheckedChangeListener(this);
        toggleJyhbFdts.setOnCheckedChangeListener(this);

        etDefaultOrderCount = (EditText) rootView
                .findViewById(R.id.et_my_defalut_order_count_set);
        // Saves the default order count on every edit. Only afterTextChanged does any work; the
        // other two callbacks are empty because the TextWatcher interface requires them.
        etDefaultOrderCount.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field returns before parsing, so deleting every digit leaves the
                // previously stored count in place until a new number is typed.
                if (s.toString().isEmpty()) return;
                int count = PbSTD.StringToInt(s.toString().trim());
                // Only a positive number is stored. Typing 25, for example, stores 25 at once,
                // while a parsed value below 0 passes neither check and stores nothing.
                if (count > 0) {
                    saveDefaultOrderCount(count);
                }

                // A zero opens a warning built as non-cancelable and not closed by an outside
                // touch. Either button stores 1 and writes "1" into the field; that setText runs
                // this watcher again with 1, which stores 1 a second time.
                if (count == 0) {
                    new PbAlertDialog(mActivity)
                            .builder()
                            .setTitle("警告")
                            .setMsg("输入数值不符合规则,请重新输入")
                            .setCancelable(false)
                            .setCanceledOnTouchOutside(false)
                            .setPositiveButton("确认", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Every click handler in this class wraps its work in this
                                    // MethodInfo enter and end pair.
                                    MethodInfo.onClickEventEnter(v, PbWPTradeSettingFragment.class);
                                    // Stores 1 first, then resets the text, so the value is stored
                                    // even before the re-entered watcher runs.
                                    saveDefaultOrderCount(1);
                                    etDefaultOrderCount.setText("1");
                                    MethodInfo.onClickEventEnd();
                                }
                            })
                            .setNegativeButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    MethodInfo.onClickEventEnter(v, PbWPTradeSettingFragment.class);
                                    // Cancel does the same as confirm: 0 is not accepted either
                                    // way, and the field returns to 1.
                                    saveDefaultOrderCount(1);
                                    etDefaultOrderCount.setText("1");
                                    MethodInfo.onClickEventEnd();
                                }
                            }).show();
                }
            }
        });
        etDefaultOrderCountAddNum = (EditText) rootView
                .findViewById(R.id.et_my_defalut_order_count_add_num);
        // Follows the same rules as the order-count field: empty text is ignored, a positive value
        // is stored, and zero shows the warning that resets the value to 1.
        etDefaultOrderCountAddNum
                .addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        if (s.toString().isEmpty()) return;
                        int count = PbSTD.StringToInt(s.toString().trim());
                        if (count > 0) {
                            // Typing 5, for example, stores 5 under the add-number key.
                            saveDefaultOrderCountAddNum(count);
                        }

                        // A zero is replaced by 1 through the dialog. Both buttons store 1 and
                        // rewrite the field, which re-enters this watcher with 1.
                        if (count == 0) {
                            new PbAlertDialog(mActivity)
                                    .builder()
                                    .setTitle("警告")
                                    .setMsg("输入数值不符合规则,请重新输入")
                                    .setCancelable(false)
                                    .setCanceledOnTouchOutside(false)
                                    .setPositiveButton("确认", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            MethodInfo.onClickEventEnter(v, PbWPTradeSettingFragment.class);
                                            // Stores before setText so that the preference and the
                                            // field agree as soon as the dialog closes.
                                            saveDefaultOrderCountAddNum(1);
                                            etDefaultOrderCountAddNum.setText("1");
                                            MethodInfo.onClickEventEnd();
                                        }
                                    })
                                    .setNegativeButton("取消", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            MethodInfo.onClickEventEnter(v, PbWPTradeSettingFragment.class);
                                            saveDefaultOrderCountAddNum(1);
                                            etDefaultOrderCountAddNum.setText("1");
                                            MethodInfo.onClickEventEnd();
                                        }
                                    }).show();
                        }
                    }
                });

        tvDefaultOrderPrice = (TextView) rootView
                .findViewById(R.id.tv_my_default_order_price_set);
        tvDefaultKmkmPrice = (TextView) rootView
                .findViewById(R.id.tv_my_default_kmkm_price); //默认快买快卖
        // A tap on either price label goes to onClick, and the label that was tapped decides which
        // callback receives the chosen position.
        tvDefaultOrderPrice.setOnClickListener(this);
        tvDefaultKmkmPrice.setOnClickListener(this);

        etDefaultKmkmCount = (EditText) rootView
                .findViewById(R.id.et_my_defalut_kmkm_count); //默认快买快卖数量
        // Follows the same rules as the other count fields, but stores under the kmkm count key.
        etDefaultKmkmCount.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the field stores nothing, so the last positive value stays stored.
                if (s.toString().isEmpty()) return;
                int count = PbSTD.StringToInt(s.toString().trim());
                if (count > 0) {
                    saveDefaultKmkmCount(count);
                }

                // A zero shows the same non-cancelable warning, and both buttons store 1 and put
                // "1" back in the field.
                if (count == 0) {
                    new PbAlertDialog(mActivity)
                            .builder()
                            .setTitle("警告")
                            .setMsg("输入数值不符合规则,请重新输入")
                            .setCancelable(false)
                            .setCanceledOnTouchOutside(false)
                            .setPositiveButton("确认", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    MethodInfo.onClickEventEnter(v, PbWPTradeSettingFragment.class);
                                    // Stores 1, then sets the text; the re-entered watcher then
                                    // sees 1 and stores it again.
                                    saveDefaultKmkmCount(1);
                                    etDefaultKmkmCount.setText("1");
                                    MethodInfo.onClickEventEnd();
                                }
                            })
                            .setNegativeButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    MethodInfo.onClickEventEnter(v, PbWPTradeSettingFragment.class);
                                    saveDefaultKmkmCount(1);
                                    etDefaultKmkmCount.setText("1");
                                    MethodInfo.onClickEventEnd();
                                }
                            }).show();
                }
            }
        });


        tvKmkmCdTime = (TextView) rootView
                .findViewById(R.id.tv_my_kmkm_zdcd_time); //快买快卖撤单时间
        // Tapping this label opens the list built from CDTimeNamesKMKM. The unit label beside it
        // is shown or hidden to match the chosen time.
        tvKmkmCdTime.setOnClickListener(this);
        tvKmkmCdUnit = (TextView) rootView
                .findViewById(R.id.tv_kmkm_zdcd_unit); //快买快卖撤单时间单位

        etDefaultChaidanNum = (EditText) rootView
                .findViewById(R.id.et_my_defalut_chaidan_num); //默认拆单量
        // Unlike the other number fields, this watcher has no empty check and no warning dialog.
        etDefaultChaidanNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The parsed value itself is stored when it is 0 or more, so 0 is an accepted
                // split amount here.
                int count = PbSTD.StringToInt(s.toString().trim());
                // A negative result is clamped before saving: a parsed -4, for example, stores 0,
                // while the field keeps showing what was typed.
                if (count >= 0) {
                    saveChaidanNum(count);
                } else {
                    saveChaidanNum(0);
                }
            }
        });

    }

    /**
     * Colors each row through PbThemeManager by view id and theme color key. Row containers (rl_)
     * take c_4_15, captions c_1_6, value and input views c_1_7, and separators (line_) c_4_14. A
     * row added to the layout keeps the layout's own colors unless matching calls are added here.
     */
    private void applyThemeColors() {
        PbThemeManager
                .getInstance()
                .setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_list_up, "c_4_14");
        PbThemeManager
                .getInstance()
                .setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_qh_xdfg, "c_4_15");
        PbThemeManager
                .getInstance()
                .setTextColorByResIdWithPbColorId(rootView, R.id.tv_qh_xdfg, "c_1_6");
        PbThemeManager
                .getInstance()
                .setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_qh_xdfg, "c_4_14");

        // Each row group below follows the same pattern: container background, caption text, then
        // the divider under it.
        PbThemeManager
                .getInstance()
                .setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_qh_confirm, "c_4_15");
        PbThemeManager
                .getInstance()
                .setTextColorByResIdWithPbColorId(rootView, R.id.tv_qh_confirm, "c_1_6");
        PbThemeManager
                .getInstance()
                .setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_qh_comfirm, "c_4_14");

        PbThemeManager
                .getInstance()
                .setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_qh_zdjc, "c_4_15");
        PbThemeManager
                .getInstance()
                .setTextColorByResIdWithPbColorId(rootView, R.id.tv_qh_zdjc, "c_1_6");
        PbThemeManager
                .getInstance()
                .setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_qh_zdjc, "c_4_14");

        PbThemeManager
                .getInstance()
                .setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_qh_jyhb, "c_4_15");
        PbThemeManager
                .getInstance()
                .setTextColorByResIdWithPbColorId(rootView, R.id.tv_qh_jyhb, "c_1_6");
        PbThemeManager
                .getInstance()
                .setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_qh_jyhb, "c_4_14");
        PbThemeManager
                .getInstance()
                .setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_qh_xd, "c_4_14");

        // From here on, value views are colored too: the editable counts and the price labels take
        // c_1_7.
        PbThemeManager
                .getInstance()
                .setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_qh_default_order_num, "c_4_15");
        PbThemeManager
                .getInstance()
                .setTextColorByResIdWithPbColorId(rootView, R.id.tv_qh_default_order_num, "c_1_6");
        PbThemeManager
                .getInstance()
                .setTextColorByResIdWithPbColorId(rootView, R.id.et_my_defalut_order_count_set, "c_1_7");
        PbThemeManager
                .getInstance()
                .setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_qh_default_order_num, "c_4_14");

        PbThemeManager
                .getInstance()
                .setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_qh_order_add_num, "c_4_15");
        PbThemeManager
                .getInstance()
                .setTextColorByResIdWithPbColorId(rootView, R.id.tv_qh_order_add_num, "c_1_6");
        PbThemeManager
                .getInstance()
                .setTextColorByResIdWithPbColorId(rootView, R.id.et_my_defalut_order_count_add_num, "c_1_7");
        PbThemeManager
                .getInstance()
                .setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_qh_order_add_num, "c_4_14");
        PbThemeManager
                .getInstance()
                .setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_qh_default_order_price, "c_4_15");
        PbThemeManager
                .getInstance()
                .setTextColorByResIdWithPbColorId(rootView, R.id.tv_qh_default_order_price, "c_1_6");
        PbThemeManager
                .getInstance()
                .setTextColorByResIdWithPbColorId(rootView, R.id.tv_my_default_order_price_set, "c_1_7");
        PbThemeManager
                .getInstance()
                .setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_qh_default_order_price, "c_4_14");
        PbThemeManager
                .getInstance()
                .setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_qh_price_up, "c_4_14");
        PbThemeManager
                .getInstance()
                .setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_qh_quanping_price, "c_4_15");
        PbThemeManager
                .getInstance()
                .setTextColorByResIdWithPbColorId(rootView, R.id.tv_qh_quanping_price_field, "c_1_6");
        PbThemeManager
                .getInstance()
                .setTextColorByResIdWithPbColorId(rootView, R.id.tv_my_default_quanping_price, "c_1_7");
        PbThemeManager
                .getInstance()
                .setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_qh_quanping_price, "c_4_14");
        PbThemeManager
                .getInstance()
                .setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_qh_fanshou_price, "c_4_15");
        PbThemeManager
                .getInstance()
                .setTextColorByResIdWithPbColorId(rootView, R.id.tv_qh_fanshou_price_field, "c_1_6");
        PbThemeManager
                .getInstance()
                .setTextColorByResIdWithPbColorId(rootView, R.id.tv_my_default_kjfs_price, "c_1_7");
        PbThemeManager
                .getInstance()
                .setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_qh_fanshou_price, "c_4_14");

        PbThemeManager
                .getInstance()
                .setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_qh_kmkm_price, "c_4_15");
        PbThemeManager
                .getInstance()
                .setTextColorByResIdWithPbColorId(rootView, R.id.tv_qh_kmkm_price_field, "c_1_6");
        PbThemeManager
                .getInstance()
                .setTextColorByResIdWithPbColorId(rootView, R.id.tv_my_default_kmkm_price, "c_1_7");
        PbThemeManager
                .getInstance()
                .setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_qh_kmkm_price, "c_4_14");

        PbThemeManager
                .getInstance()
                .setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_qh_kmkm_num, "c_4_15");
        PbThemeManager
                .getInstance()
                .setTextColorByResIdWithPbColorId(rootView, R.id.tv_qh_kmkm_num_field, "c_1_6");
        PbThemeManager
                .getInstance()
                .setTextColorByResIdWithPbColorId(rootView, R.id.et_my_defalut_kmkm_count, "c_1_7");
        PbThemeManager
                .getInstance()
                .setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_qh_kmkm_num, "c_4_14");

        // The two cancel-time rows also color their unit labels with c_1_7, the same key as the
        // time values.
        PbThemeManager
                .getInstance()
                .setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_qh_time_up, "c_4_14");
        PbThemeManager
                .getInstance()
                .setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_qh_fanshou_cdtime, "c_4_15");
        PbThemeManager
                .getInstance()
                .setTextColorByResIdWithPbColorId(rootView, R.id.tv_qh_fanshou_cdtime_field, "c_1_6");
        PbThemeManager
                .getInstance()
                .setTextColorByResIdWithPbColorId(rootView, R.id.tv_my_kjfs_zdcd_time, "c_1_7");
        PbThemeManager
                .getInstance()
                .setTextColorByResIdWithPbColorId(rootView, R.id.tv_qh_fanshou_zdcd_unit, "c_1_7");
        PbThemeManager
                .getInstance()
                .setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_qh_fanshou_cdtime, "c_4_14");

        PbThemeManager
                .getInstance()
                .setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_qh_kmkm_cdtime, "c_4_15");
        PbThemeManager
                .getInstance()
                .setTextColorByResIdWithPbColorId(rootView, R.id.tv_qh_kmkm_cdtime_field, "c_1_6");
        PbThemeManager
                .getInstance()
                .setTextColorByResIdWithPbColorId(rootView, R.id.tv_my_kmkm_zdcd_time, "c_1_7");
        PbThemeManager
                .getInstance()
                .setTextColorByResIdWithPbColorId(rootView, R.id.tv_kmkm_zdcd_unit, "c_1_7");
        PbThemeManager
                .getInstance()
                .setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_qh_kmkm_cdtime, "c_4_14");
        // The split-amount row is the last group; its input field is colored like the other
        // editable counts.
        PbThemeManager
                .getInstance()
                .setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_qh_cd_num, "c_4_15");
        PbThemeManager
                .getInstance()
                .setTextColorByResIdWithPbColorId(rootView, R.id.tv_qh_cd_num, "c_1_6");
        PbThemeManager
                .getInstance()
                .setTextColorByResIdWithPbColorId(rootView, R.id.et_my_defalut_chaidan_num, "c_1_7");
        PbThemeManager
                .getInstance()
                .setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_qh_cd_num, "c_4_14");
    }

    @Override
    public void initData() {
        super.initData();

        // Both toggles default to on when no value is stored. The listener is already attached, so
        // when setChecked changes a toggle's state, onCheckedChanged runs; a change to off goes
        // through the warning-dialog branch.
        xdCdFsConfirmEnabled = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is XDCDFS_Set_WP", true);
        toggleXdCdFsConfirm.setChecked(xdCdFsConfirmEnabled);
        jyhbFdtsEnabled = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_JYHB_FDTS_Set_WP", true);
        toggleJyhbFdts.setChecked(jyhbFdtsEnabled);

        // setText fires the watcher from bindViews, so a stored positive count is saved back
        // unchanged. setSelection then puts the cursor after the last digit.
        etDefaultOrderCount.setText(String.valueOf(getDefaultOrderCount()));
        etDefaultOrderCount.setSelection(etDefaultOrderCount.getText().toString().length());
        etDefaultOrderCountAddNum.setText(String.valueOf(getDefaultOrderCountAddNum()));
        etDefaultOrderCountAddNum.setSelection(etDefaultOrderCountAddNum.getText().toString().length());

        // getOrderPriceMode returns 0 to 3 even for an unknown stored mode, so this array lookup
        // stays in range.
        orderPriceModeIndex = getOrderPriceMode();
        tvDefaultOrderPrice.setText(OrderPriceModeNames[orderPriceModeIndex]);

        // Loading the index also refreshes kmkmChaoyi from storage as a side effect of
        // getKmkmMode.
        kmkmModeIndex = getKmkmMode();
        tvDefaultKmkmPrice.setText(OrderPriceModeNames[kmkmModeIndex]);

        etDefaultKmkmCount.setText(String.valueOf(getDefaultKmkmCount()));
        etDefaultKmkmCount.setSelection(etDefaultKmkmCount.getText().toString().length());

        // A time of 0 or less shows the no-time label and hides the unit with INVISIBLE, which
        // keeps the unit's space in the layout. A stored 5, for example, shows "5" with the unit
        // visible.
        int kmkmCdTime = getKmkmCdTime();
        if (kmkmCdTime <= 0) {
            tvKmkmCdTime.setText("无");
            tvKmkmCdUnit.setVisibility(View.INVISIBLE);
        } else {
            tvKmkmCdTime.setText(String.valueOf(kmkmCdTime));
            tvKmkmCdUnit.setVisibility(View.VISIBLE);
        }

        // The split amount defaults to 0 when nothing is stored. Its watcher then stores the
        // loaded value back.
        etDefaultChaidanNum.setText(String.valueOf(getChaidanNum()));
        etDefaultChaidanNum.setSelection(etDefaultChaidanNum.getText().toString().length());

        // The pop-up helpers hand these adapters to each new window. The price adapter is shared
        // by every price label, and each time adapter lists the labels of its matching array.
        orderPriceAdapter = new PbKLinePopWindowAdapter(mActivity, OrderPriceModeNames);
        kjfsCdTimeAdapter = new PbKLinePopWindowAdapter(mActivity, CDTimeNamesKJFS);
        kmkmCdTimeAdapter = new PbKLinePopWindowAdapter(mActivity, CDTimeNamesKMKM);
    }

    //默认委托回调
    PbMoreKLinePopWindow.PopWindowCallBack callbackOrderPrice = new PbMoreKLinePopWindow.PopWindowCallBack() {
        // arg0 is the position tapped in the price list. It is used without a range check as both
        // the label index and the value passed to saveOrderPriceMode; position 3, for example,
        // shows the fourth label and stores mode 0 with the flag true.
        @Override
        public void popwindowdo(int arg0) {
            tvDefaultOrderPrice.setText(OrderPriceModeNames[arg0]);
            orderPriceModeIndex = arg0;
            saveOrderPriceMode(orderPriceModeIndex);
        }
    };

    //全平模式回调
    PbMoreKLinePopWindow.PopWindowCallBack callbackQuanpingMode = new PbMoreKLinePopWindow.PopWindowCallBack() {
        @Override
        public void popwindowdo(int arg0) {
            // Same flow as the default price, but the choice goes to saveQuanpingMode and its own
            // pair of keys.
            tvDefaultQuanpingPrice.setText(OrderPriceModeNames[arg0]);
            quanpingModeIndex = arg0;
            saveQuanpingMode(quanpingModeIndex);
        }
    };

    //快捷反手回调
    PbMoreKLinePopWindow.PopWindowCallBack callbackKjfsMode = new PbMoreKLinePopWindow.PopWindowCallBack() {
        @Override
        public void popwindowdo(int arg0) {
            // Updates the kjfs price label and cached index, then stores the pair through
            // saveKjfsMode.
            tvDefaultKjfsPrice.setText(OrderPriceModeNames[arg0]);
            kjfsModeIndex = arg0;
            saveKjfsMode(kjfsModeIndex);
        }
    };

    //快买快卖回调
    PbMoreKLinePopWindow.PopWindowCallBack callbackKmkmMode = new PbMoreKLinePopWindow.PopWindowCallBack() {
        @Override
        public void popwindowdo(int arg0) {
            // Keeps tvDefaultKmkmPrice, kmkmModeIndex and the stored kmkm pair in step; initData
            // reads that same pair back through getKmkmMode.
            tvDefaultKmkmPrice.setText(OrderPriceModeNames[arg0]);
            kmkmModeIndex = arg0;
            saveKmkmMode(kmkmModeIndex);
        }
    };

    //快捷反手撤单时间回调
    PbMoreKLinePopWindow.PopWindowCallBack callbackKjfsCdTime = new PbMoreKLinePopWindow.PopWindowCallBack() {
        @Override
        public void popwindowdo(int arg0) {
            // Positions outside CDTimesKJFS return early, leaving the label and the stored time
            // unchanged. Otherwise position 2, for example, shows "10" and stores 10.
            if (arg0 < 0 || arg0 >= CDTimesKJFS.length) return;
            String cdTime = PbSTD.IntToString(CDTimesKJFS[arg0]);
            // Every current CDTimesKJFS entry is positive, so this branch applies only if a 0 is
            // added to that array. Unlike the kmkm callback, it does not touch a unit label.
            if (CDTimesKJFS[arg0] <= 0) {
                cdTime = "无";
            }
            tvKjfsCdTime.setText(cdTime);
            saveKjfsCdTime(CDTimesKJFS[arg0]);
        }
    };

    //快买快卖撤单时间回调
    PbMoreKLinePopWindow.PopWindowCallBack callbackKmkmCdTime = new PbMoreKLinePopWindow.PopWindowCallBack() {
        @Override
        public void popwindowdo(int arg0) {
            // Position 4 maps to 0: it shows the no-time label, hides the unit and stores 0.
            // Position 0 shows "3", makes the unit visible again and stores 3.
            if (arg0 < 0 || arg0 >= CDTimesKMKM.length) return;
            String cdTime = PbSTD.IntToString(CDTimesKMKM[arg0]);
            if (CDTimesKMKM[arg0] <= 0) {
                cdTime = "无";
                tvKmkmCdUnit.setVisibility(View.INVISIBLE);
            } else {
                tvKmkmCdUnit.setVisibility(View.VISIBLE);
            }
            tvKmkmCdTime.setText(cdTime);
            // Storing the time also triggers the PbQuickTradeDialog call inside saveKmkmCdTime.
            saveKmkmCdTime(CDTimesKMKM[arg0]);
        }
    };

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Only the two known ids react. The checked button gets pb_color15 and the other
        // pb_color17, and the style is stored as 0 for traditional or 1 for three-button; any
        // other id changes nothing.
        if (checkedId == R.id.rb_order_style_traditional) {
            rbTraditionalStyle.setTextColor(getResources().getColor(R.color.pb_color15));
            rbThreeButtonStyle.setTextColor(getResources().getColor(R.color.pb_color17));
            saveOrderStyle(0);
        } else if (checkedId == R.id.rb_order_style_three_button) {
            rbThreeButtonStyle.setTextColor(getResources().getColor(R.color.pb_color15));
            rbTraditionalStyle.setTextColor(getResources().getColor(R.color.pb_color17));
            saveOrderStyle(1);
        }
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Turning a toggle on saves at once. Turning it off leaves the view showing off but stores
        // nothing until the dialog's confirm button is pressed.
        int id = buttonView.getId();
        if (id == R.id.tb_xd_cd_fs_confirm_set_wp) {
            // The confirmation setting is both written to preferences and pushed to
            // PbLocalDataAccess, so changes to it must update both. The report-tip toggle below is
            // only written to preferences.
            if (isChecked) {
                xdCdFsConfirmEnabled = true;
                PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "Is XDCDFS_Set_WP", xdCdFsConfirmEnabled);
                PbLocalDataAccess.getInstance().setWPTradeConfirm(xdCdFsConfirmEnabled);
            } else {
                // The warning dialog is built non-cancelable and not closed by an outside touch,
                // so the choice is settled through one of its two buttons.
                new PbAlertDialog(mActivity)
                        .builder()
                        .setTitle("警告")
                        .setMsg("关闭此功能后，下单、撤单将没有确认提示，请谨慎使用")
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setPositiveButton("确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MethodInfo.onClickEventEnter(v, PbWPTradeSettingFragment.class);
                                // Only confirming stores false, in both preferences and
                                // PbLocalDataAccess.
                                xdCdFsConfirmEnabled = false;
                                PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "Is XDCDFS_Set_WP", xdCdFsConfirmEnabled);
                                PbLocalDataAccess.getInstance().setWPTradeConfirm(xdCdFsConfirmEnabled);
                                MethodInfo.onClickEventEnd();
                            }
                        })
                        .setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MethodInfo.onClickEventEnter(v, PbWPTradeSettingFragment.class);
                                // Cancel checks the toggle again, which calls onCheckedChanged
                                // with true; that call stores true, so the stored value and the
                                // view agree again.
                                toggleXdCdFsConfirm.setChecked(true);
                                MethodInfo.onClickEventEnd();
                            }
                        }).show();
            }
        } else if (id == R.id.tb_jyhbfdts_set_wp) {
            if (isChecked) {
                jyhbFdtsEnabled = true;
                PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "Is_JYHB_FDTS_Set_WP", jyhbFdtsEnabled);
            } else {
                // Follows the same pattern as the confirmation toggle: nothing is stored until the
                // user answers the dialog.
                new PbAlertDialog(mActivity)
                        .builder()
                        .setTitle("警告")
                        .setMsg("交易回报将没有浮动提示，请谨慎使用")
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setPositiveButton("确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MethodInfo.onClickEventEnter(v, PbWPTradeSettingFragment.class);
                                // Stores false only after the user confirms.
                                jyhbFdtsEnabled = false;
                                PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "Is_JYHB_FDTS_Set_WP", jyhbFdtsEnabled);
                                MethodInfo.onClickEventEnd();
                            }
                        })
                        .setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MethodInfo.onClickEventEnter(v, PbWPTradeSettingFragment.class);
                                // Checking the toggle again re-enters this handler with true,
                                // which stores true.
                                toggleJyhbFdts.setChecked(true);
                                MethodInfo.onClickEventEnd();
                            }
                        }).show();
            }
        }
    }

    @Override
    public void onClick(View v) {
        MethodInfo.onClickEventEnter(v, PbWPTradeSettingFragment.class);
        // Dispatches on the view id to the pop-up helper and the callback for that setting. An id
        // with no branch does nothing beyond the MethodInfo enter and end calls.
        int id = v.getId();
        if (id == R.id.tv_my_default_order_price_set) {
            showPricePopWindow(tvDefaultOrderPrice, callbackOrderPrice);
        } else if (id == R.id.tv_my_default_quanping_price) {
            showPricePopWindow(tvDefaultQuanpingPrice, callbackQuanpingMode);
        } else if (id == R.id.tv_my_default_kjfs_price) {
            showPricePopWindow(tvDefaultKjfsPrice, callbackKjfsMode);
        } else if (id == R.id.tv_my_default_kmkm_price) {
            showPricePopWindow(tvDefaultKmkmPrice, callbackKmkmMode);
        } else if (id == R.id.tv_my_kjfs_zdcd_time) {
            showKjfsCdTimePopWindow(tvKjfsCdTime, callbackKjfsCdTime);
        } else if (id == R.id.tv_my_kmkm_zdcd_time) {
            showKmkmCdTimePopWindow(tvKmkmCdTime, callbackKmkmCdTime);
        }
        MethodInfo.onClickEventEnd();
    }

    /**
     * Builds a fresh window on each tap and replaces the moreKLinePopWindow field. The same
     * four-item adapter serves every price label, so only the callback decides which setting
     * changes.
     */
    private void showPricePopWindow(View view, PbMoreKLinePopWindow.PopWindowCallBack callback) {
        moreKLinePopWindow = new PbMoreKLinePopWindow(mActivity, view, false);
        moreKLinePopWindow.setContent(orderPriceAdapter);
        moreKLinePopWindow.setPopWindowCallback(callback);
    }

    /**
     * Builds a new window on each tap, anchored to the tapped label and filled from the kjfs time
     * labels. showPop(true) is the last step, after the content and callback are set.
     */
    private void showKjfsCdTimePopWindow(View view, PbMoreKLinePopWindow.PopWindowCallBack callback) {
        kjfsCdTimePopWindow = new PbCDTimePopWindow(mActivity, view, false);
        kjfsCdTimePopWindow.setContent(kjfsCdTimeAdapter);
        kjfsCdTimePopWindow.setPopWindowCallback(callback);
        kjfsCdTimePopWindow.showPop(true);
    }

    /**
     * Works the same way as the kjfs helper, but uses the five-item kmkm list, whose last entry
     * selects no cancel time.
     */
    private void showKmkmCdTimePopWindow(View view, PbMoreKLinePopWindow.PopWindowCallBack callback) {
        kmkmCdTimePopWindow = new PbCDTimePopWindow(mActivity, view, false);
        kmkmCdTimePopWindow.setContent(kmkmCdTimeAdapter);
        kmkmCdTimePopWindow.setPopWindowCallback(callback);
        kmkmCdTimePopWindow.showPop(true);
    }


    private void saveOrderStyle(int orderStyle) {
        // Stores 0 or 1, whichever the radio handler passed in.
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "QHOrderUiStyle", orderStyle);
    }

    private int getOrderStyle() {
        // Returns 0, the traditional style, when nothing is stored.
        return PbPreferenceEngine.getInstance().getInt("MySettingConfig", "QHOrderUiStyle", 0);
    }

    /**
     * Checks the radio button for stored style 0 or 1 and colors the pair as the radio handler
     * does. Any other stored value leaves both buttons as they are.
     */
    private void applyOrderStyle() {
        int style = getOrderStyle();
        switch (style) {
            case 0:
                rbTraditionalStyle.setChecked(true);
                rbTraditionalStyle.setTextColor(getResources().getColor(R.color.pb_color15));
                rbThreeButtonStyle.setTextColor(getResources().getColor(R.color.pb_color17));
                break;
            case 1:
                rbThreeButtonStyle.setChecked(true);
                rbThreeButtonStyle.setTextColor(getResources().getColor(R.color.pb_color15));
                rbTraditionalStyle.setTextColor(getResources().getColor(R.color.pb_color17));
                break;
            default:
                break;
        }
    }

    private void saveDefaultOrderCount(int defaultCount) {
        // Called only with 1 or more, from the order-count watcher and its dialog buttons.
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "DefaultOrderCount_WP", defaultCount);
    }

    private int getDefaultOrderCount() {
        // Returns 1 when no count is stored, and initData shows that value in the field.
        return PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderCount_WP", 1);
    }

    private void saveDefaultOrderCountAddNum(int defaultOrderCountAddNum) {
        // Receives a positive value from the watcher, or 1 after the zero warning.
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "DefaultOrderCount_AddNum_WP", defaultOrderCountAddNum);
    }

    private int getDefaultOrderCountAddNum() {
        // Defaults to 1, matching the value the zero warning writes back.
        return PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderCount_AddNum_WP", 1);
    }

    private void saveDefaultKmkmCount(int defaultKmkmCount) {
        // Called with positive values only, from the kmkm count watcher or its dialog.
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "Default_KMKM_NUM_WP", defaultKmkmCount);
    }

    private int getDefaultKmkmCount() {
        // Defaults to 1 when nothing is stored.
        return PbPreferenceEngine.getInstance().getInt("MySettingConfig", "Default_KMKM_NUM_WP", 1);
    }

    private void saveKjfsCdTime(int cdTime) {
        // Stores the seconds value taken from CDTimesKJFS by its callback.
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "KJFS_ZDCD_TIME_QH", cdTime);
    }

    private int getKjfsCdTime() {
        // Falls back to DEFAULT_AUTO_CD_TIME, which is 10 seconds.
        return PbPreferenceEngine.getInstance().getInt("MySettingConfig", "KJFS_ZDCD_TIME_QH", DEFAULT_AUTO_CD_TIME);
    }

    private void saveKmkmCdTime(int cdTime) {
        // The preference is written before PbQuickTradeDialog.initZDCDTimeConfig runs, so any read
        // of this key made during that call sees the new time.
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "KMKM_ZDCD_TIME_WP", cdTime);
        PbQuickTradeDialog.initZDCDTimeConfig();
    }

    private int getKmkmCdTime() {
        // Returns 10 when no time is stored. A stored 0 stands for the no-time choice, which
        // initData shows by label alone.
        return PbPreferenceEngine.getInstance().getInt("MySettingConfig", "KMKM_ZDCD_TIME_WP", DEFAULT_AUTO_CD_TIME);
    }

    private void saveChaidanNum(int chaidanNum) {
        // Receives 0 or more from the split-amount watcher; negative results are clamped before
        // they arrive here.
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "DEFAULT_CHAIDAN_NUM_WP", chaidanNum);
    }

    private int getChaidanNum() {
        // Defaults to 0, which initData shows in the field.
        return PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DEFAULT_CHAIDAN_NUM_WP", 0);
    }

    //默认委托模式
    private void saveOrderPriceMode(int index) {
        // Splits the list index into a stored mode number and a flag. Indexes 0, 1 and 2 store
        // themselves with the flag false, and 3 stores mode 0 with the flag true; an index outside
        // 0 to 3 stores mode 0 and re-stores whatever flag is cached.
        int orderMode = 0;
        switch (index) {
            case ORDER_PRICE_MODE_DSJ_INDEX:
                orderMode = 0;
                orderPriceChaoyi = false;
                break;
            case ORDER_PRICE_MODE_ZXJ_INDEX:
                orderMode = 1;
                orderPriceChaoyi = false;
                break;
            case ORDER_PRICE_MODE_GDJ_INDEX:
                orderMode = 2;
                orderPriceChaoyi = false;
                break;
            case ORDER_PRICE_MODE_DSJCY_INDEX:
                orderMode = 0;
                orderPriceChaoyi = true;
                break;
            default:
                break;
        }
        // Both keys are written on every save, so a flag left by an earlier choice of 3 is cleared
        // when a later choice stores false.
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "DefaultOrderMode_WP", orderMode);
        PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_WP", orderPriceChaoyi);
    }

    private int getOrderPriceMode() {
        // Rebuilds the list index from the stored pair and refreshes the cached flag as a side
        // effect. Stored (0, true) gives 3, (1, true) gives 1 because the flag only matters for
        // mode 0, and an unknown mode such as 7 gives 0.
        int orderMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderMode_WP", 0);
        orderPriceChaoyi = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_WP", false);

        int returnMode = ORDER_PRICE_MODE_DSJ_INDEX;
        switch (orderMode) {
            case 0:
                returnMode = orderPriceChaoyi ? ORDER_PRICE_MODE_DSJCY_INDEX : ORDER_PRICE_MODE_DSJ_INDEX;
                break;
            case 1:
                returnMode = ORDER_PRICE_MODE_ZXJ_INDEX;
                break;
            case 2:
                returnMode = ORDER_PRICE_MODE_GDJ_INDEX;
                break;
            default:
                break;
        }
        return returnMode;
    }

    //全平模式
    private void saveQuanpingMode(int index) {
        // Uses the same index-to-pair mapping as saveOrderPriceMode, but writes the full-close
        // keys and caches the flag in quanpingChaoyi.
        int orderMode = 0;
        switch (index) {
            case ORDER_PRICE_MODE_DSJ_INDEX:
                orderMode = 0;
                quanpingChaoyi = false;
                break;
            case ORDER_PRICE_MODE_ZXJ_INDEX:
                orderMode = 1;
                quanpingChaoyi = false;
                break;
            case ORDER_PRICE_MODE_GDJ_INDEX:
                orderMode = 2;
                quanpingChaoyi = false;
                break;
            case ORDER_PRICE_MODE_DSJCY_INDEX:
                orderMode = 0;
                quanpingChaoyi = true;
                break;
            default:
                break;
        }
        // Writes the mode and the flag together, so the stored pair always reflects the latest
        // choice from 0 to 3.
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "DefaultQuanPingMode_QH", orderMode);
        PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "DefaultQuanPingMode_CHAOYI_QH", quanpingChaoyi);
    }

    private int getQuanpingMode() {
        // Reverses saveQuanpingMode: mode 0 with the flag set gives index 3, mode 1 or 2 gives
        // that same index, and anything else falls back to 0.
        int orderMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultQuanPingMode_QH", 0);
        quanpingChaoyi = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultQuanPingMode_CHAOYI_QH", false);

        int returnMode = ORDER_PRICE_MODE_DSJ_INDEX;
        switch (orderMode) {
            case 0:
                returnMode = quanpingChaoyi ? ORDER_PRICE_MODE_DSJCY_INDEX : ORDER_PRICE_MODE_DSJ_INDEX;
                break;
            case 1:
                returnMode = ORDER_PRICE_MODE_ZXJ_INDEX;
                break;
            case 2:
                returnMode = ORDER_PRICE_MODE_GDJ_INDEX;
                break;
            default:
                break;
        }
        return returnMode;
    }

    //快捷反手模式
    private void saveKjfsMode(int index) {
        // Uses the same mapping once more for the kjfs price, caching the flag in kjfsChaoyi.
        // Index 3, for example, stores mode 0 with true.
        int orderMode = 0;
        switch (index) {
            case ORDER_PRICE_MODE_DSJ_INDEX:
                orderMode = 0;
                kjfsChaoyi = false;
                break;
            case ORDER_PRICE_MODE_ZXJ_INDEX:
                orderMode = 1;
                kjfsChaoyi = false;
                break;
            case ORDER_PRICE_MODE_GDJ_INDEX:
                orderMode = 2;
                kjfsChaoyi = false;
                break;
            case ORDER_PRICE_MODE_DSJCY_INDEX:
                orderMode = 0;
                kjfsChaoyi = true;
                break;
            default:
                break;
        }
        // Both values are stored on every call, keeping the kjfs mode and its flag consistent with
        // each other.
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "DefaultKJFSMode_QH", orderMode);
        PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "DefaultKJFSMode_CHAOYI_QH", kjfsChaoyi);
    }

    private int getKjfsMode() {
        // Reads the kjfs pair back into one index from 0 to 3; a stored flag is ignored unless the
        // mode is 0.
        int orderMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultKJFSMode_QH", 0);
        kjfsChaoyi = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultKJFSMode_CHAOYI_QH", false);

        int returnMode = ORDER_PRICE_MODE_DSJ_INDEX;
        switch (orderMode) {
            case 0:
                returnMode = kjfsChaoyi ? ORDER_PRICE_MODE_DSJCY_INDEX : ORDER_PRICE_MODE_DSJ_INDEX;
                break;
            case 1:
                returnMode = ORDER_PRICE_MODE_ZXJ_INDEX;
                break;
            case 2:
                returnMode = ORDER_PRICE_MODE_GDJ_INDEX;
                break;
            default:
                break;
        }
        return returnMode;
    }

    //快买快卖模式
    private void saveKmkmMode(int index) {
        // Maps the kmkm list index to a mode and a flag. Index 2, for example, stores mode 2 with
        // the flag false, and index 3 stores mode 0 with true.
        int orderMode = 0;
        switch (index) {
            case ORDER_PRICE_MODE_DSJ_INDEX:
                orderMode = 0;
                kmkmChaoyi = false;
                break;
            case ORDER_PRICE_MODE_ZXJ_INDEX:
                orderMode = 1;
                kmkmChaoyi = false;
                break;
            case ORDER_PRICE_MODE_GDJ_INDEX:
                orderMode = 2;
                kmkmChaoyi = false;
                break;
            case ORDER_PRICE_MODE_DSJCY_INDEX:
                orderMode = 0;
                kmkmChaoyi = true;
                break;
            default:
                break;
        }
        // These are the keys initData reads back through getKmkmMode to fill tvDefaultKmkmPrice.
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "DefaultKMKMMode_WP", orderMode);
        PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "DefaultKMKMMode_CHAOYI_WP", kmkmChaoyi);
    }

    private int getKmkmMode() {
        // Returns the index that initData uses to pick the kmkm label; the result is between 0 and
        // 3 for any stored values, so that lookup stays in range.
        int orderMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultKMKMMode_WP", 0);
        kmkmChaoyi = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultKMKMMode_CHAOYI_WP", false);

        int returnMode = ORDER_PRICE_MODE_DSJ_INDEX;
        switch (orderMode) {
            case 0:
                returnMode = kmkmChaoyi ? ORDER_PRICE_MODE_DSJCY_INDEX : ORDER_PRICE_MODE_DSJ_INDEX;
                break;
            case 1:
                returnMode = ORDER_PRICE_MODE_ZXJ_INDEX;
                break;
            case 2:
                returnMode = ORDER_PRICE_MODE_GDJ_INDEX;
                break;
            default:
                break;
        }
        return returnMode;
    }
}
