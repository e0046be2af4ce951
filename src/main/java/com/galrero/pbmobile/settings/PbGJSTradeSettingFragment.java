/*
 * A settings fragment that shows trade defaults kept in PbPreferenceEngine under "MySettingConfig"
 * and writes each change back as soon as the user makes it. The settings are a confirmation
 * toggle, four typed counts, four price-mode choices and two auto-cancel times. initView inflates
 * the layout, wires the listeners and applies theme colours. initData then loads every stored
 * value into its widget and builds the list adapters. After that, text watchers, the toggle
 * listener and pop-window callbacks route each edit into a matching save method. Price modes are
 * shown as an index from 0 to 3 but stored as an int from 0 to 2 plus a separate boolean flag.
 */
package com.galrero.pbmobile.settings;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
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

/**
 * The class is its own click and checked-change listener. Clicks come from the six selector text
 * views and checked changes from the one confirm toggle. Both handlers tell their sources apart by
 * view id.
 */
@Instrumented
public class PbGJSTradeSettingFragment extends PbBaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Inflated in initView with a null parent. Every findViewById and theme call in this class
     * goes through it, so nothing that touches views can run before inflation.
     */
    private View rootView;

    private ToggleButton confirmToggle;
    private EditText orderCountEdit;
    private EditText addNumEdit;
    private EditText kmkmCountEdit;
    private EditText chaidanNumEdit;

    /**
     * The fallback number of seconds that getKjfsCdTime and getKmkmCdTime return when no time has
     * been stored. The value 10 is also in both time lists, at position 2.
     */
    public static final int DEFAULT_AUTO_CD_TIME = 10;//默认自动撤单时间

    /**
     * Mirrors the stored "Is_XDCDFS_Set_GJS" boolean. It is loaded in initData and changes only
     * when the toggle is switched on or when the user confirms switching it off. Cancelling the
     * warning leaves it unchanged.
     */
    private boolean xdcdEnabled = true;
    //以下是下单模式的设置
    public static final int ORDER_PRICE_MODE_DSJ_INDEX = 0;
    public static final int ORDER_PRICE_MODE_ZXJ_INDEX = 1;
    public static final int ORDER_PRICE_MODE_GDJ_INDEX = 2;
    public static final int ORDER_PRICE_MODE_DSJCY_INDEX = 3;
    private TextView orderPriceText;
    private TextView quanpingPriceText;
    private TextView kjfsPriceText;
    private TextView kmkmPriceText;
    private TextView kjfsCdTimeText;
    private TextView kmkmCdTimeText;
    private TextView kjfsSecondText;
    private TextView kmkmSecondText;

    private PbMoreKLinePopWindow priceModePopWindow;
    private PbKLinePopWindowAdapter priceModeAdapter;

    /**
     * The entry order must match the index constants above. initData and the price callbacks index
     * this array with a mode value, so reordering the entries changes both the name shown and the
     * mode saved.
     */
    public static String[] OrderPriceModeNames = { "对手价", "最新价",
            "挂单价","对手价超一"};

    /**
     * The current selection for each of the four price settings, held as an index from 0 to 3.
     * initData overwrites these from preferences, and the callbacks set them from the chosen
     * position.
     */
    private int orderPriceMode = ORDER_PRICE_MODE_DSJ_INDEX;//默认的下单模式
    private int quanpingMode = ORDER_PRICE_MODE_DSJ_INDEX;//默认的全平模式
    private int kjfsMode = ORDER_PRICE_MODE_DSJ_INDEX;//默认的快捷反手模式
    private int kmkmMode = ORDER_PRICE_MODE_DSJ_INDEX;//默认的开模开模式
    /**
     * Each flag records whether a stored int of 0 means index 3. Each get method reloads its flag
     * from preferences. Each save method writes the flag's current value back, so the field and
     * the stored boolean stay paired.
     */
    private boolean orderChaoyi = false;
    private boolean quanpingChaoyi = false;
    private boolean kjfsChaoyi = false;;
    private boolean kmkmChaoyi = false;

    @Override
    public View initView() {
        // The layout is inflated with a null parent and becomes the view this method returns.
        // initViews and setThemeColors both search inside it, so they have to run after this line.
        rootView = LayoutInflater.from(mActivity).inflate(R.layout.pb_my_trade_gjs_setting_fragment, null);
        initViews();
        setThemeColors();
        return rootView;
    }

    /**
     * Three count fields share one watcher pattern. Empty text is ignored, a positive value is
     * saved at once, and zero opens a warning dialog whose two buttons both reset the field to 1.
     * A negative result matches neither check and saves nothing. The split-order field at the end
     * uses a different rule and stores at least 0.
     */
    private void initViews() {

        confirmToggle = rootView.findViewById(R.id.tb_xd_cd_fs_confirm_set_gjs);
        // This fragment is registered as the listener, so later setChecked calls also reach
        // onCheckedChanged. That includes the call in initData and the one made by the cancel
        // button.
        confirmToggle.setOnCheckedChangeListener(this);

        orderCountEdit = rootView.findViewById(R.id.et_my_defalut_order_count_set);
        orderCountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Skipping empty text means that clearing the field while typing neither saves nor
                // raises the zero warning. The previously stored count stays in place until a
                // digit is typed.
                if (s.toString().isEmpty()) {
                    return;
                }
                // The text is trimmed and parsed on every edit, so values are saved keystroke by
                // keystroke. Typing "12" stores 1 first and then 12.
                int count = PbSTD.StringToInt(s.toString().trim());
                if (count > 0) {
                    saveDefaultOrderCount(count);
                }
                // Zero, for example from "0" or "00", opens a dialog that cannot be dismissed by
                // back or by touching outside, so one of its buttons must be pressed. Both buttons
                // behave the same: they store 1 and set the text to "1". That setText fires this
                // watcher again, which saves 1 a second time through the positive branch.
                if (count == 0) {
                    new PbAlertDialog(mActivity).builder().setTitle("警告").setMsg("输入数值不符合规则,请重新输入").setCancelable(false)
                            .setCanceledOnTouchOutside(false).setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Every click handler in this class places its work between
                            // MethodInfo.onClickEventEnter and MethodInfo.onClickEventEnd, with
                            // the enter call first.
                            MethodInfo.onClickEventEnter(v, PbGJSTradeSettingFragment.class);
                            // The save runs before setText, so the stored value is already 1 when
                            // the re-entrant watcher call parses the new text.
                            saveDefaultOrderCount(1);
                            orderCountEdit.setText("1");
                            MethodInfo.onClickEventEnd();
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MethodInfo.onClickEventEnter(v, PbGJSTradeSettingFragment.class);
                            saveDefaultOrderCount(1);
                            orderCountEdit.setText("1");
                            MethodInfo.onClickEventEnd();
                        }
                    }).show();
                }
            }
        });

        // Follows the same rules as the order count field but writes to the add-num key. A zero
        // entry is reset to 1.
        addNumEdit = rootView.findViewById(R.id.et_my_defalut_order_count_add_num);
        addNumEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().isEmpty()) {
                    return;
                }
                int count = PbSTD.StringToInt(s.toString().trim());
                if (count > 0) {
                    saveDefaultAddNum(count);
                }
                if (count == 0) {
                    new PbAlertDialog(mActivity).builder().setTitle("警告").setMsg("输入数值不符合规则,请重新输入").setCancelable(false)
                            .setCanceledOnTouchOutside(false).setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MethodInfo.onClickEventEnter(v, PbGJSTradeSettingFragment.class);
                            saveDefaultAddNum(1);
                            addNumEdit.setText("1");
                            MethodInfo.onClickEventEnd();
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MethodInfo.onClickEventEnter(v, PbGJSTradeSettingFragment.class);
                            saveDefaultAddNum(1);
                            addNumEdit.setText("1");
                            MethodInfo.onClickEventEnd();
                        }
                    }).show();
                }
            }
        });

        //下单模式
        orderPriceText = rootView.findViewById(R.id.tv_my_default_order_price_set);
        //全平模式
        quanpingPriceText = rootView.findViewById(R.id.tv_my_default_quanping_price);
        //快捷反手模式
        kjfsPriceText = rootView.findViewById(R.id.tv_my_default_kjfs_price);
        //开幕开幕模式
        kmkmPriceText = rootView.findViewById(R.id.tv_my_default_kmkm_price);

        // All four price views share onClick, which tells them apart by view id and passes along
        // the matching callback. Each selection therefore writes only its own preference pair.
        orderPriceText.setOnClickListener(this);
        quanpingPriceText.setOnClickListener(this);
        kjfsPriceText.setOnClickListener(this);
        kmkmPriceText.setOnClickListener(this);

        // Uses the same empty, positive and zero handling as the two count fields above, stored
        // under "Default_KMKM_NUM_GJS".
        kmkmCountEdit = rootView.findViewById(R.id.et_my_defalut_kmkm_count);
        kmkmCountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().isEmpty()) {
                    return;
                }
                int count = PbSTD.StringToInt(s.toString().trim());
                if (count > 0) {
                    saveDefaultKmkmCount(count);
                }
                if (count == 0) {
                    new PbAlertDialog(mActivity).builder().setTitle("警告").setMsg("输入数值不符合规则,请重新输入").setCancelable(false)
                            .setCanceledOnTouchOutside(false).setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MethodInfo.onClickEventEnter(v, PbGJSTradeSettingFragment.class);
                            saveDefaultKmkmCount(1);
                            kmkmCountEdit.setText("1");
                            MethodInfo.onClickEventEnd();
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MethodInfo.onClickEventEnter(v, PbGJSTradeSettingFragment.class);
                            saveDefaultKmkmCount(1);
                            kmkmCountEdit.setText("1");
                            MethodInfo.onClickEventEnd();
                        }
                    }).show();
                }
            }
        });

        // The two time views are routed through onClick as well. Their second labels are looked up
        // here but only shown or hidden by the update methods.
        kjfsCdTimeText = rootView.findViewById(R.id.tv_my_kjfs_zdcd_time);
        kjfsCdTimeText.setOnClickListener(this);
        kmkmCdTimeText = rootView.findViewById(R.id.tv_my_kmkm_zdcd_time);
        kmkmCdTimeText.setOnClickListener(this);

        kjfsSecondText = rootView.findViewById(R.id.text_second_kjfs);
        kmkmSecondText = rootView.findViewById(R.id.text_second_kmkm);

        chaidanNumEdit = rootView.findViewById(R.id.et_my_defalut_chaidan_num);
        chaidanNumEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // This watcher has no empty-text check. Whatever StringToInt returns for the
                // trimmed text is stored if it is 0 or more, and any negative result is stored as
                // 0. The lowest value this field can persist is therefore 0.
                int count = PbSTD.StringToInt(s.toString().trim());
                if (count >= 0) {
                    saveDefaultChaidanNum(count);
                } else {
                    saveDefaultChaidanNum(0);
                }
            }
        });
    }

    /**
     * Theme colour ids are applied row by row. Row containers get "c_4_15", divider lines get
     * "c_4_14", row labels get "c_1_6", and values and second labels get "c_1_7". A new row needs
     * the same set of calls with its own view ids.
     */
    private void setThemeColors() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_gjs_up, "c_4_14");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_gjs_confirm, "c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_gjs_confirm, "c_1_6");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_gjs_confirm, "c_4_14");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_gjs_order, "c_4_14");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_gjs_order_num, "c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_gjs_order_num, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.et_my_defalut_order_count_set, "c_1_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_gjs_order_num, "c_4_14");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_gjs_order_num_add, "c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_gjs_order_num_add, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.et_my_defalut_order_count_add_num, "c_1_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_gjs_order_num_add, "c_4_14");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_gjs_order_price, "c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_gjs_order_price, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_my_default_order_price_set, "c_1_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_gjs_order_price, "c_4_14");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_gjs_price, "c_4_14");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_gjs_quanping, "c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_gjs_quanping, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_my_default_quanping_price, "c_1_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_gjs_quanping, "c_4_14");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_gjs_fanshou, "c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_gjs_fanshou, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_my_default_kjfs_price, "c_1_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_gjs_fanshou, "c_4_14");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_gjs_kmkm, "c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_gjs_kmkm, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_my_default_kmkm_price, "c_1_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_gjs_kmkm, "c_4_14");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_gjs_kmkm_num, "c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_gjs_kmkm_num, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.et_my_defalut_kmkm_count, "c_1_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_gjs_kmkm_num, "c_4_14");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_gjs_cd, "c_4_14");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_gjs_fanshou_cd_time, "c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_gjs_fanshou_cd_time, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_my_kjfs_zdcd_time, "c_1_7");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.text_second_kjfs, "c_1_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_gjs_fanshou_cd_time, "c_4_14");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_gjs_kmkm_cd_time, "c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_gjs_kmkm_cd_time, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_my_kmkm_zdcd_time, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.text_second_kmkm, "c_1_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_gjs_kmkm_cd_time, "c_4_14");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_gjs_chaidan, "c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_gjs_chaidan, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.et_my_defalut_chaidan_num, "c_1_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_gjs_chaidan, "c_4_14");
    }

    @Override
    public void initData() {
        // The base class runs first, then each widget is filled from preferences. Every line below
        // dereferences views created in initView, so that inflation must already have happened.
        super.initData();

        xdcdEnabled = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_XDCDFS_Set_GJS", true);
        // setChecked reports to onCheckedChanged only when the checked state actually changes.
        confirmToggle.setChecked(xdcdEnabled);

        // This setText fires the watcher attached in initViews, so the loaded count is written
        // straight back to preferences. The cursor is then moved to the end of the text.
        orderCountEdit.setText(String.valueOf(getDefaultOrderCount()));
        orderCountEdit.setSelection(orderCountEdit.getText().toString().length());

        addNumEdit.setText(String.valueOf(getDefaultAddNum()));
        addNumEdit.setSelection(addNumEdit.getText().toString().length());

        // Each get method returns an index from 0 to 3 and refreshes its matching flag field as a
        // side effect. The index then picks the name from OrderPriceModeNames.
        orderPriceMode = getOrderPriceMode();
        orderPriceText.setText(OrderPriceModeNames[orderPriceMode]);

        quanpingMode = getQuanpingMode();
        quanpingPriceText.setText(OrderPriceModeNames[quanpingMode]);

        kjfsMode = getKjfsMode();
        kjfsPriceText.setText(OrderPriceModeNames[kjfsMode]);

        kmkmMode = getKmkmMode();
        kmkmPriceText.setText(OrderPriceModeNames[kmkmMode]);

        kmkmCountEdit.setText(String.valueOf(getDefaultKmkmCount()));
        kmkmCountEdit.setSelection(kmkmCountEdit.getText().toString().length());

        // The time rows are filled through the update methods, so the "无" placeholder and the
        // visibility of the second label follow the same rule used after a selection.
        updateKjfsCdTimeText();
        updateKmkmCdTimeText();

        // The split-order count defaults to 0. Like the other counts, its watcher stores the
        // loaded text back.
        chaidanNumEdit.setText(String.valueOf(getDefaultChaidanNum()));
        chaidanNumEdit.setSelection(chaidanNumEdit.getText().toString().length());

        // The show methods pass these adapter fields to setContent, so the fields hold no adapter
        // until this point has run. One price adapter is shared by all four price selectors, while
        // each time list has its own.
        priceModeAdapter = new PbKLinePopWindowAdapter(mActivity, OrderPriceModeNames);
        kjfsCdTimeAdapter = new PbKLinePopWindowAdapter(mActivity, CDTimeNamesKJFS);
        kmkmCdTimeAdapter = new PbKLinePopWindowAdapter(mActivity, CDTimeNamesKMKM);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // The confirm toggle is the only button registered with this listener, but the id is still
        // checked before acting.
        if (compoundButton.getId() == R.id.tb_xd_cd_fs_confirm_set_gjs) {
            // Switching on takes effect at once. It writes the preference and then the
            // PbLocalDataAccess flag, in the same order as the confirm path below.
            if (b) {
                xdcdEnabled = true;
                PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "Is_XDCDFS_Set_GJS", true);
                PbLocalDataAccess.getInstance().setGJSTradeConfirm(true);
            } else {
                // Switching off is not applied yet. The toggle already shows off, but the field
                // and both stores change only if the dialog's confirm button is pressed. The
                // dialog cannot be dismissed any other way.
                new PbAlertDialog(mActivity).builder().setTitle("警告").setMsg("关闭此功能后，下单、撤单、全平、反手将没有确认提示，请谨慎使用")
                        .setCancelable(false).setCanceledOnTouchOutside(false)
                        .setPositiveButton("确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MethodInfo.onClickEventEnter(v, PbGJSTradeSettingFragment.class);
                                xdcdEnabled = false;
                                PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "Is_XDCDFS_Set_GJS", false);
                                PbLocalDataAccess.getInstance().setGJSTradeConfirm(false);
                                MethodInfo.onClickEventEnd();
                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MethodInfo.onClickEventEnter(v, PbGJSTradeSettingFragment.class);
                        // Cancel turns the toggle back on. That re-enters onCheckedChanged with
                        // true, which saves true again through the branch above.
                        confirmToggle.setChecked(true);
                        MethodInfo.onClickEventEnd();
                    }
                }).show();
            }
        }
    }
    @Override
    public void onClick(View v) {
        MethodInfo.onClickEventEnter(v, PbGJSTradeSettingFragment.class);
        // Each branch pairs a tapped view with the callback that saves its own setting. Any other
        // id does nothing beyond the enter and end calls.
        int id = v.getId();
        if (id == R.id.tv_my_default_order_price_set) {
            showPriceModePopWindow(orderPriceText, orderPriceCallBack);
        } else if (id == R.id.tv_my_default_quanping_price) {
            showPriceModePopWindow(quanpingPriceText, quanPingCallBack);
        } else if (id == R.id.tv_my_default_kjfs_price) {
            showPriceModePopWindow(kjfsPriceText, kjfsPriceCallBack);
        } else if (id == R.id.tv_my_default_kmkm_price) {
            showPriceModePopWindow(kmkmPriceText, kmkmPriceCallBack);
        } else if (id == R.id.tv_my_kjfs_zdcd_time) {
            showKjfsCdTimePopWindow(kjfsCdTimeText, kjfsTimeCallBack);
        } else if (id == R.id.tv_my_kmkm_zdcd_time) {
            showKmkmCdTimePopWindow(kmkmCdTimeText, kmkmTimeCallBack);
        }
        MethodInfo.onClickEventEnd();
    }

    /**
     * Builds a fresh PbMoreKLinePopWindow for each tap, anchored to btnView, using the shared
     * price adapter and the given callback. The field keeps only the most recent window.
     */
    private void showPriceModePopWindow(View btnView, PbMoreKLinePopWindow.PopWindowCallBack popWindowCallBack) {
        priceModePopWindow = new PbMoreKLinePopWindow(mActivity, btnView, false);
        priceModePopWindow.setContent(priceModeAdapter);
        priceModePopWindow.setPopWindowCallback(popWindowCallBack);
    }

    /**
     * Declared here but assigned only inside the two time show methods, once per tap.
     */
    private PbCDTimePopWindow kjfsCdTimePopWindow;//自动撤单下拉列表
    private PbCDTimePopWindow kmkmCdTimePopWindow;
    private PbKLinePopWindowAdapter kjfsCdTimeAdapter;
    private PbKLinePopWindowAdapter kmkmCdTimeAdapter;
    /**
     * These are parallel arrays: the name at a position is shown, and the int at the same position
     * is saved, so lengths and order must stay aligned. For example, picking position 1 in either
     * list saves 5. The KMKM pair adds a fifth entry that saves 0.
     */
    public static String[] CDTimeNamesKJFS = {"3秒", "5秒", "10秒", "15秒"};
    public static int[] CDTimesKJFS = {3, 5, 10, 15};
    public static String[] CDTimeNamesKMKM = {"3秒", "5秒", "10秒", "15秒", "无"};
    public static int[] CDTimesKMKM = {3, 5, 10, 15, 0};
    /**
     * Takes the same steps as the price version but uses PbCDTimePopWindow with the KJFS time
     * adapter, then calls showPop(true).
     */
    private void showKjfsCdTimePopWindow(View btnView, PbMoreKLinePopWindow.PopWindowCallBack popWindowCallBack) {
        kjfsCdTimePopWindow = new PbCDTimePopWindow(mActivity, btnView, false);
        kjfsCdTimePopWindow.setContent(kjfsCdTimeAdapter);
        kjfsCdTimePopWindow.setPopWindowCallback(popWindowCallBack);
        kjfsCdTimePopWindow.showPop(true);
    }

    /**
     * Same as the KJFS version, but uses the five-entry KMKM adapter, so the extra choice that
     * saves 0 is offered here.
     */
    private void showKmkmCdTimePopWindow(View btnView, PbMoreKLinePopWindow.PopWindowCallBack popWindowCallBack) {
        kmkmCdTimePopWindow = new PbCDTimePopWindow(mActivity, btnView, false);
        kmkmCdTimePopWindow.setContent(kmkmCdTimeAdapter);
        kmkmCdTimePopWindow.setPopWindowCallback(popWindowCallBack);
        kmkmCdTimePopWindow.showPop(true);
    }


    /**
     * Reads the stored time, which is 10 if none has been stored. A positive value is shown as a
     * number with the second label visible. A value of 0 or below shows "无" and makes the label
     * INVISIBLE, which keeps its layout space.
     */
    private void updateKjfsCdTimeText() {
        int kjfsTime = getKjfsCdTime();
        if (kjfsTime <= 0) {
            kjfsCdTimeText.setText("无");
            kjfsSecondText.setVisibility(View.INVISIBLE);
        } else {
            kjfsCdTimeText.setText(String.valueOf(kjfsTime));
            kjfsSecondText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Applies the same rule to the KMKM time. Choosing the fifth KMKM entry stores 0, which lands
     * in the placeholder branch.
     */
    private void updateKmkmCdTimeText() {
        int kmkmTime = getKmkmCdTime();
        if (kmkmTime <= 0) {
            kmkmCdTimeText.setText("无");
            kmkmSecondText.setVisibility(View.INVISIBLE);
        } else {
            kmkmCdTimeText.setText(String.valueOf(kmkmTime));
            kmkmSecondText.setVisibility(View.VISIBLE);
        }
    }

    //默认下单手数设置
    private void saveDefaultOrderCount(int num) {
        // Every save and get pair in this group uses the "MySettingConfig" store. Each pair must
        // share the same key string. The getter's default, 1 here, applies when nothing has been
        // saved.
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "DefaultOrderCount_GJS", num);
    }

    private int getDefaultOrderCount() {
        return PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderCount_GJS", 1);
    }

    //默认加减手的手数设置
    private void saveDefaultAddNum(int num) {
        // Uses its own key, separate from the order count. The fallback is also 1.
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "DefaultOrderCount_AddNum_GJS", num);
    }

    private int getDefaultAddNum() {
        return PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderCount_AddNum_GJS", 1);
    }

    //默认开幕开幕下单手数
    private void saveDefaultKmkmCount(int num) {
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "Default_KMKM_NUM_GJS", num);
    }

    private int getDefaultKmkmCount() {
        return PbPreferenceEngine.getInstance().getInt("MySettingConfig", "Default_KMKM_NUM_GJS", 1);
    }

    //设置快捷反手自动撤单的时间
    private void saveKjfsCdTime(int time) {
        // Writes only the preference. Display refresh is left to the callback, which calls
        // updateKjfsCdTimeText next.
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "KJFS_ZDCD_TIME_GJS", time);
    }

    private int getKjfsCdTime() {
        return PbPreferenceEngine.getInstance().getInt("MySettingConfig", "KJFS_ZDCD_TIME_GJS", DEFAULT_AUTO_CD_TIME);
    }

    //开幕开幕自动撤单
    private void saveKmkmCdTime(int time) {
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "KMKM_ZDCD_TIME_GJS", time);
        // After the KMKM time is stored, PbQuickTradeDialog.initZDCDTimeConfig is called.
        // saveKjfsCdTime makes no such call.
        PbQuickTradeDialog.initZDCDTimeConfig();
    }

    private int getKmkmCdTime() {
        return PbPreferenceEngine.getInstance().getInt("MySettingConfig", "KMKM_ZDCD_TIME_GJS", DEFAULT_AUTO_CD_TIME);
    }

    //默认拆单设置
    private void saveDefaultChaidanNum(int num) {
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "DEFAULT_CHAIDAN_NUM_GJS", num);
    }

    private int getDefaultChaidanNum() {
        // Defaults to 0, unlike the other counts, which default to 1. This matches the watcher's
        // lower bound of 0.
        return PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DEFAULT_CHAIDAN_NUM_GJS", 0);
    }


    //对手价超一按对手价(0)保存，另存超一标记
    private void saveOrderPriceMode(int mode){
        // value starts at 0, so index 3 stores the int 0 with the flag set to true. Index 1 stores
        // 1 with the flag false. An index outside 0 to 3 falls to default, stores 0 and writes
        // back whatever orderChaoyi already held.
        int value = 0;
        switch (mode) {
            case ORDER_PRICE_MODE_DSJCY_INDEX:
                orderChaoyi = true;
                break;

            case ORDER_PRICE_MODE_DSJ_INDEX:
                orderChaoyi = false;
                value = 0;
                break;
            case ORDER_PRICE_MODE_ZXJ_INDEX:
                orderChaoyi = false;
                value = 1;
                break;
            case ORDER_PRICE_MODE_GDJ_INDEX:
                orderChaoyi = false;
                value = 2;
                break;
            default:
                break;
        }
        // Both keys are written on every call, because getOrderPriceMode needs the pair to rebuild
        // the index.
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "DefaultOrderMode_GJS", value);
        PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_GJS", orderChaoyi);
    }

    //默认下单模式设置
    private int getOrderPriceMode() {
        // Reverses saveOrderPriceMode. A stored 0 becomes index 3 if the flag is set, or index 0
        // if not. Stored 1 and 2 map to the same index. Any other stored int stays at index 0. For
        // example, int 0 with the flag true gives index 3, the fourth name.
        int value = ORDER_PRICE_MODE_DSJ_INDEX;
        int iValueK = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderMode_GJS", 0);
        // Reading the flag here also updates the field, so orderChaoyi matches storage after this
        // call.
        orderChaoyi = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_GJS", false);
        switch (iValueK) {
            case 0:
                if(orderChaoyi) {
                    value =ORDER_PRICE_MODE_DSJCY_INDEX;
                }
                else {
                    value = ORDER_PRICE_MODE_DSJ_INDEX;
                }
                break;
            case 1:
                value = ORDER_PRICE_MODE_ZXJ_INDEX;
                break;
            case 2:
                value = ORDER_PRICE_MODE_GDJ_INDEX;
                break;
            default:
                break;
        }
        return value;
    }
    /**
     * Uses the same encoding as saveOrderPriceMode, with the DefaultQuanPingMode keys and the
     * quanpingChaoyi flag.
     */
    private void saveQuanpingMode(int mode) {
        int value = 0;
        switch (mode) {
            case ORDER_PRICE_MODE_DSJCY_INDEX:
                quanpingChaoyi = true;
                break;
            case ORDER_PRICE_MODE_DSJ_INDEX:
                quanpingChaoyi = false;
                value = 0;
                break;
            case ORDER_PRICE_MODE_ZXJ_INDEX:
                quanpingChaoyi = false;
                value = 1;
                break;
            case ORDER_PRICE_MODE_GDJ_INDEX:
                quanpingChaoyi = false;
                value = 2;
                break;
            default:
                break;
        }
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "DefaultQuanPingMode_GJS", value);
        PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "DefaultQuanPingMode_CHAOYI_GJS", quanpingChaoyi);
    }
    /**
     * Uses the same decoding as getOrderPriceMode. Stored 0 with the flag set gives index 3, and
     * an unknown int falls back to index 0.
     */
    private int getQuanpingMode() {
        int value = ORDER_PRICE_MODE_DSJ_INDEX;
        int iValue = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultQuanPingMode_GJS", 0);
        quanpingChaoyi = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultQuanPingMode_CHAOYI_GJS", false);
        switch (iValue) {
            case 0:
                if(quanpingChaoyi) {
                    value = ORDER_PRICE_MODE_DSJCY_INDEX;
                }
                else {
                    value = ORDER_PRICE_MODE_DSJ_INDEX;
                }
                break;
            case 1:
                value = ORDER_PRICE_MODE_ZXJ_INDEX;
                break;
            case 2:
                value = ORDER_PRICE_MODE_GDJ_INDEX;
                break;
            default:
                break;
        }

        return value;
    }

    /**
     * Uses the same encoding, with the DefaultKJFSMode keys and the kjfsChaoyi flag.
     */
    private void saveKjfsMode(int mode) {
        int value = 0;
        switch (mode) {
            case ORDER_PRICE_MODE_DSJCY_INDEX:
                kjfsChaoyi = true;
                break;
            case ORDER_PRICE_MODE_DSJ_INDEX:
                kjfsChaoyi = false;
                value = 0;
                break;
            case ORDER_PRICE_MODE_ZXJ_INDEX:
                kjfsChaoyi = false;
                value = 1;
                break;
            case ORDER_PRICE_MODE_GDJ_INDEX:
                kjfsChaoyi = false;
                value = 2;
                break;
            default:
                break;
        }
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "DefaultKJFSMode_GJS", value);
        PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "DefaultKJFSMode_CHAOYI_GJS", kjfsChaoyi);
    }

    /**
     * Uses the same decoding for the KJFS pair, and also refreshes kjfsChaoyi from storage.
     */
    private int getKjfsMode() {
        int value = ORDER_PRICE_MODE_DSJ_INDEX;
        int iValue = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultKJFSMode_GJS", 0);
        kjfsChaoyi = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultKJFSMode_CHAOYI_GJS", false);
        switch (iValue) {
            case 0:
                if(kjfsChaoyi) {
                    value = ORDER_PRICE_MODE_DSJCY_INDEX;
                }
                else {
                    value = ORDER_PRICE_MODE_DSJ_INDEX;
                }
                break;
            case 1:
                value = ORDER_PRICE_MODE_ZXJ_INDEX;
                break;
            case 2:
                value = ORDER_PRICE_MODE_GDJ_INDEX;
                break;
            default:
                break;
        }
        return value;
    }

    /**
     * Uses the same encoding, with the DefaultKMKMMode keys and the kmkmChaoyi flag.
     */
    private void saveKmkmMode(int mode) {
        int value = 0;
        switch (mode) {
            case ORDER_PRICE_MODE_DSJCY_INDEX:
                kmkmChaoyi = true;
                break;
            case ORDER_PRICE_MODE_DSJ_INDEX:
                kmkmChaoyi = false;
                value = 0;
                break;
            case ORDER_PRICE_MODE_ZXJ_INDEX:
                kmkmChaoyi = false;
                value = 1;
                break;
            case ORDER_PRICE_MODE_GDJ_INDEX:
                kmkmChaoyi = false;
                value = 2;
                break;
            default:
                break;
        }
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "DefaultKMKMMode_GJS", value);
        PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "DefaultKMKMMode_CHAOYI_GJS", kmkmChaoyi);
    }

    /**
     * Uses the same decoding for the KMKM pair, and also refreshes kmkmChaoyi from storage.
     */
    private int getKmkmMode() {
        int value = ORDER_PRICE_MODE_DSJ_INDEX;
        int iValue = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultKMKMMode_GJS", 0);
        kmkmChaoyi = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultKMKMMode_CHAOYI_GJS", false);
        switch (iValue) {
            case 0:
                if(kmkmChaoyi) {
                    value = ORDER_PRICE_MODE_DSJCY_INDEX;
                }
                else {
                    value = ORDER_PRICE_MODE_DSJ_INDEX;
                }
                break;
            case 1:
                value = ORDER_PRICE_MODE_ZXJ_INDEX;
                break;
            case 2:
                value = ORDER_PRICE_MODE_GDJ_INDEX;
                break;
            default:
                break;
        }
        return value;
    }


    /**
     * Receives the row tapped in the pop window. The position is used unchanged as the mode index,
     * which works because the adapter is built from OrderPriceModeNames. The text and field are
     * updated first, then the save encodes the index into an int and a flag.
     */
    PbMoreKLinePopWindow.PopWindowCallBack orderPriceCallBack = new PbMoreKLinePopWindow.PopWindowCallBack() {
        @Override
        public void popwindowdo(int position) {
            orderPriceText.setText(OrderPriceModeNames[position]);
            orderPriceMode = position;
            saveOrderPriceMode(orderPriceMode);
        }
    };

    /**
     * Same steps as orderPriceCallBack, applied to the quanping row and its own preference pair.
     */
    PbMoreKLinePopWindow.PopWindowCallBack quanPingCallBack = new PbMoreKLinePopWindow.PopWindowCallBack() {
        @Override
        public void popwindowdo(int position) {
            quanpingPriceText.setText(OrderPriceModeNames[position]);
            quanpingMode = position;
            saveQuanpingMode(quanpingMode);
        }
    };

    /**
     * Same steps, applied to the KJFS price row and its preference pair.
     */
    PbMoreKLinePopWindow.PopWindowCallBack kjfsPriceCallBack = new PbMoreKLinePopWindow.PopWindowCallBack() {
        @Override
        public void popwindowdo(int position) {
            kjfsPriceText.setText(OrderPriceModeNames[position]);
            kjfsMode = position;
            saveKjfsMode(kjfsMode);
        }
    };

    /**
     * Same steps, applied to the KMKM price row and its preference pair.
     */
    PbMoreKLinePopWindow.PopWindowCallBack kmkmPriceCallBack = new PbMoreKLinePopWindow.PopWindowCallBack() {
        @Override
        public void popwindowdo(int position) {
            kmkmPriceText.setText(OrderPriceModeNames[position]);
            kmkmMode = position;
            saveKmkmMode(kmkmMode);
        }
    };

    /**
     * Maps the position to seconds through CDTimesKJFS, saves it, then redraws the row from
     * storage so the display matches what was stored. For example, position 3 saves 15, and the
     * row then shows "15" with the second label visible.
     */
    PbMoreKLinePopWindow.PopWindowCallBack kjfsTimeCallBack = new PbMoreKLinePopWindow.PopWindowCallBack() {
        @Override
        public void popwindowdo(int position) {
            saveKjfsCdTime(CDTimesKJFS[position]);
            updateKjfsCdTimeText();
        }
    };
    /**
     * Position 4 saves 0, so the row shows "无" and the second label is hidden. saveKmkmCdTime also
     * calls into PbQuickTradeDialog before the redraw.
     */
    PbMoreKLinePopWindow.PopWindowCallBack kmkmTimeCallBack = new PbMoreKLinePopWindow.PopWindowCallBack() {
        @Override
        public void popwindowdo(int position) {
            saveKmkmCdTime(CDTimesKMKM[position]);
            updateKmkmCdTimeText();
        }
    };

}
