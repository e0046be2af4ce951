/*
 * Runs the option-trading settings screen, keeping every value in the "MySettingConfig" preference
 * group. initView inflates the layout, finds the widgets, registers this fragment or inline
 * watchers as their listeners, and themes them. initData then reads each stored value back into
 * those widgets. From then on every change is written straight to preferences: text watchers store
 * counts, toggles store flags (two of them only after a confirmation dialog), and list popups
 * report the picked row through PopWindowCallBack objects, which update the label and persist the
 * value. The four price settings share one name list and are each stored as a price type plus a
 * boolean, so every save/load pair converts between that pair and a list index.
 */
package com.galrero.pbmobile.settings;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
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
import com.galrero.pbmobile.customui.PbMoreKLinePopWindow.PopWindowCallBack;
import com.galrero.pbmobile.customui.PbQuickTradeDialog;
import com.galrero.pbmobile.stockdetail.PbKLinePopWindowAdapter;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbLocalDataAccess;
import com.galrero.uimanager.data.theme.PbThemeManager;

/**
 * 我的页面 - 期权交易设置
 */
@Instrumented
public class PbQQTradeSettingFragment extends PbBaseFragment implements
        View.OnClickListener, OnCheckedChangeListener,
        RadioGroup.OnCheckedChangeListener
{
    /**
     * Request and result codes for the advanced button layout screen; onActivityResult only acts
     * when both of these match.
     */
    public final static int REQUEST_ADVANCED_SETTING = 0;
    public final static int RESULT_ADVANCED_SETTING = 1;

    /**
     * Passed to startActivityForResult when the out-of-price notice row is tapped;
     * onActivityResult does not branch on this request code.
     */
    public final static int REQUEST_OUT_OF_NOTICE = 3;
    public final static int RESULT_OUT_OF_NOTICE = 4;

    /**
     * Fallback seconds used by loadKjfsCdTime and loadKmkmCdTime when nothing is stored, so a
     * first visit shows 10 in both CD rows.
     */
    public final static int DEFAULT_AUTO_CD_TIME = 10;

    /**
     * Row positions in OrderPriceModeNames. The save*Mode methods store index 3 as the same price
     * type as index 0 plus a true flag, and the load*Mode methods turn that pair back into 3.
     */
    public final static int ORDER_PRICE_MODE_DSJ_INDEX = 0;
    public final static int ORDER_PRICE_MODE_ZXJ_INDEX = 1;
    public final static int ORDER_PRICE_MODE_GDJ_INDEX = 2;
    public final static int ORDER_PRICE_MODE_DSJCY_INDEX = 3;

    /**
     * Parallel arrays: a popup row at position which shows the name at which and stores the
     * seconds at which, e.g. which 2 stores 10.
     */
    public static String[] CDTimeNamesKJFS = {"3秒", "5秒", "10秒", "15秒"};
    public static int[] CDTimesKJFS = {3, 5, 10, 15};

    /**
     * Same layout with a fifth row mapped to 0 seconds; updateKmkmCdTimeText treats any value of 0
     * or below as that row, shows 无 and hides the seconds label.
     */
    public static String[] CDTimeNamesKMKM = {"3秒", "5秒", "10秒", "15秒", "无"};
    public static int[] CDTimesKMKM = {3, 5, 10, 15, 0};

    /**
     * One list shared by all four price popups through orderPriceAdapter, so each price callback
     * receives an index from 0 to 3 and indexes this array with it.
     */
    public static String[] OrderPriceModeNames = {"对手价", "最新价", "挂单价", "对手价超一"};
    /**
     * Holds the most recent price popup; showOrderPricePopWindow replaces it on every click.
     */
    private PbMoreKLinePopWindow popWindow;
    private PbKLinePopWindowAdapter orderPriceAdapter;

    /**
     * The popups are rebuilt on each click, while the adapters are built once in initData and
     * reused by every popup of their kind.
     */
    private PbCDTimePopWindow kjfsCdTimePopWindow;
    private PbCDTimePopWindow kmkmCdTimePopWindow;
    private PbKLinePopWindowAdapter kjfsCdTimeAdapter;
    private PbKLinePopWindowAdapter kmkmCdTimeAdapter;

    private View rootView;
    private RadioGroup mRgGroup;
    private RadioButton mRbStandardMode;
    private RadioButton mRbFastMode;
    /**
     * Current list index of each price setting. Both the load and save methods write the matching
     * chaoyi flag below, so the flag mirrors the boolean last read from or written to preferences.
     */
    private int orderPriceModeIndex = 0;
    private int quanpingModeIndex = 0;
    private int kjfsModeIndex = 0;
    private int kmkmModeIndex = 0;
    private boolean orderPriceChaoyi = false;
    private boolean quanpingChaoyi = false;
    private boolean kjfsChaoyi = false;
    private boolean kmkmChaoyi = false;
    /**
     * Toggle for the order confirmation flag; initData loads its state and onCheckedChanged
     * persists it.
     */
    private ToggleButton mTbXDConfirmSet;
    private ToggleButton mTbJYFDTSSet;
    private ToggleButton mSellCostToggle;

    /**
     * Row hidden in initViews when PbGlobalData reports the transaction fee check as off.
     */
    private RelativeLayout mRLayoutCostCheck;

    /**
     * Numeric inputs. Each has a TextWatcher that writes to preferences on every edit, including
     * the setText calls made in initData.
     */
    private EditText mDefalutOrderCountEdit;
    private EditText mOrderCountAddNumEdit;
    private EditText mDefaultNearDeadlineEdit;
    private EditText mDefaultKMKmCountEdit;
    private EditText mDefalutChaidanNumEdit;

    private TextView mOrderPriceText;
    private TextView mQuanpingText;
    private TextView mKjfsText;
    private TextView mKmkmText;
    private TextView mKjfsCdTimeText;
    private TextView mKmkmCdTimeText;

    private TextView kjfsSecondText;
    private TextView kmkmSecondText;

    /**
     * Tapping this row opens PbQQAdvancedButtonSettingActivity; mAdvancedIndexText shows the label
     * for the mode that comes back.
     */
    private RelativeLayout mLayoutAdvancedMode;
    private TextView mAdvancedIndexText;
    private RelativeLayout mLayoutOutOfNotice;

    /**
     * Values stored under "QQOrderUiStyle"; loadOrderUiStyle falls back to TYPE_2, so the advanced
     * radio button is selected when nothing has been saved.
     */
    private final static int ORDER_UI_TYPE_1 = 0x02;
    private final static int ORDER_UI_TYPE_2 = 0x03;

    /**
     * Runs when a row of the order price popup is picked: shows its name, keeps the index, and
     * stores the type/flag pair through saveOrderPriceMode.
     */
    PopWindowCallBack mOrderPriceCallBack = new PopWindowCallBack()
    {
        @Override
        public void popwindowdo(int which)
        {
            mOrderPriceText.setText(OrderPriceModeNames[which]);
            orderPriceModeIndex = which;
            saveOrderPriceMode(orderPriceModeIndex);
        }
    };

    /**
     * Same flow as the order price callback, stored under the DefaultQuanPingMode keys.
     */
    PopWindowCallBack mQuanpingCallBack = new PopWindowCallBack()
    {
        @Override
        public void popwindowdo(int which)
        {
            mQuanpingText.setText(OrderPriceModeNames[which]);
            quanpingModeIndex = which;
            saveQuanpingMode(quanpingModeIndex);
        }
    };

    /**
     * Same flow, stored under the DefaultKJFSMode keys.
     */
    PopWindowCallBack mKjfsCallBack = new PopWindowCallBack()
    {
        @Override
        public void popwindowdo(int which)
        {
            mKjfsText.setText(OrderPriceModeNames[which]);
            kjfsModeIndex = which;
            saveKjfsMode(kjfsModeIndex);
        }
    };

    /**
     * Same flow, stored under the DefaultKMKMMode keys.
     */
    PopWindowCallBack mKmkmCallBack = new PopWindowCallBack()
    {
        @Override
        public void popwindowdo(int which)
        {
            mKmkmText.setText(OrderPriceModeNames[which]);
            kmkmModeIndex = which;
            saveKmkmMode(kmkmModeIndex);
        }
    };

    /**
     * Converts the picked row to seconds through CDTimesKJFS, saves it, then redraws the label by
     * reading it back, so the label shows what was stored.
     */
    PopWindowCallBack mKjfsCdTimeCallBack = new PopWindowCallBack()
    {
        @Override
        public void popwindowdo(int which)
        {
            int time = CDTimesKJFS[which];
            saveKjfsCdTime(time);
            updateKjfsCdTimeText();
        }
    };

    /**
     * Same as the kjfs handler, but saveKmkmCdTime also calls
     * PbQuickTradeDialog.initZDCDTimeConfig after writing the new value.
     */
    PopWindowCallBack mKmkmCdTimeCallBack = new PopWindowCallBack()
    {
        @Override
        public void popwindowdo(int which)
        {
            int time = CDTimesKMKM[which];
            saveKmkmCdTime(time);
            updateKmkmCdTimeText();
        }
    };

    /**
     * Labels for advancedButtonUiMode 0 and 1; getAdvancedModeText maps any other mode to the
     * first entry.
     */
    public static String[] AdvancedButtonUiModeStrs = {"买开，卖平，卖开，买平", "买开，卖开，卖平，买平"};

    /**
     * Loaded in initData and replaced by onActivityResult when the advanced screen returns a mode.
     */
    private int advancedButtonUiMode = 0;

    /**
     * Mirrors the confirmation toggle. It is set to false only inside the dialog's confirm
     * handler, at the same moment the preference is written.
     */
    private boolean xdConfirmEnabled = true;

    private boolean jyhbNoticeEnabled = true;

    /**
     * Inflates the layout with no parent, sets up the widgets and their theme colours, and returns
     * the root for the base fragment to use; the fields set here must exist before initData runs.
     */
    @Override
    public View initView()
    {
        rootView = LayoutInflater.from(mActivity).inflate(R.layout.pb_my_trade_qq_setting_fragment, null);
        initViews();
        applyThemeColors();
        return rootView;
    }

    /**
     * Looks up every widget under rootView and attaches listeners. Listeners are attached before
     * some initial values are set, so those setChecked and setText calls also pass through the
     * handlers.
     */
    private void initViews()
    {
        mRgGroup = (RadioGroup) rootView.findViewById(R.id.rgroup_my_trade_qq_order_ui_style);
        mRgGroup.setOnCheckedChangeListener(this);

        mRbStandardMode = (RadioButton) rootView.findViewById(R.id.rb_order_style_normal);
        mRbFastMode = (RadioButton) rootView.findViewById(R.id.rb_order_style_advanced);

        mTbXDConfirmSet = (ToggleButton) rootView.findViewById(R.id.tb_xd_cd_fs_confirm_set_qq);
        mTbJYFDTSSet = (ToggleButton) rootView.findViewById(R.id.tb_jyhbfdts_set_qq);
        mTbXDConfirmSet.setOnCheckedChangeListener(this);
        mTbJYFDTSSet.setOnCheckedChangeListener(this);

        mSellCostToggle = (ToggleButton) rootView.findViewById(R.id.tb_sell_cost_notice);
        mSellCostToggle.setOnCheckedChangeListener(this);

        // Defaults to true when unset. The listener is already registered, so a state change
        // caused by this setChecked writes the same value straight back.
        boolean sellConver = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "SellCoverCost", true);
        mSellCostToggle.setChecked(sellConver);

        mRLayoutCostCheck = (RelativeLayout) rootView.findViewById(R.id.rrlayout_cost_check);

        mDefalutOrderCountEdit = (EditText) rootView.findViewById(R.id.et_my_defalut_order_count_set);
        // Order count watcher: positive values are stored as typed, a parsed zero is stored as 1,
        // and a negative parse result stores nothing and leaves the old value in place.
        mDefalutOrderCountEdit.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // The text is trimmed before parsing, e.g. " 5 " stores 5 and "0" stores 1.
                int ordercount = PbSTD.StringToInt(s.toString().trim());
                if (ordercount > 0)
                {
                    saveDefaultOrderCount(ordercount);
                }
                else if (ordercount == 0)
                {
                    saveDefaultOrderCount(1);
                }
            }
        });

        mOrderCountAddNumEdit = (EditText) rootView.findViewById(R.id.et_my_defalut_order_count_add_num);
        // Step size watcher with the same rules as the order count: above zero is kept, zero
        // becomes 1, below zero is ignored.
        mOrderCountAddNumEdit.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                int second1 = PbSTD.StringToInt(s.toString().trim());
                if (second1 > 0)
                {
                    saveOrderCountAddNum(second1);
                }
                else if (second1 == 0)
                {
                    saveOrderCountAddNum(1);
                }
            }
        });

        mOrderPriceText = (TextView) rootView.findViewById(R.id.tv_my_default_order_price_set);
        mQuanpingText = (TextView) rootView.findViewById(R.id.tv_my_default_quanping_price);
        mKjfsText = (TextView) rootView.findViewById(R.id.tv_my_default_kjfs_price);
        mKmkmText = (TextView) rootView.findViewById(R.id.tv_my_default_kmkm_price);

        mOrderPriceText.setOnClickListener(this);
        mQuanpingText.setOnClickListener(this);
        mKjfsText.setOnClickListener(this);
        mKmkmText.setOnClickListener(this);

        mDefaultKMKmCountEdit = (EditText) rootView.findViewById(R.id.et_my_defalut_kmkm_count);
        // Count watcher for the kmkm setting, with the same zero-to-1 rule, stored under
        // "Default_KMKM_NUM_QQ".
        mDefaultKMKmCountEdit.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                int second1 = PbSTD.StringToInt(s.toString().trim());
                if (second1 > 0)
                {
                    saveKmkmCount(second1);
                }
                else if (second1 == 0)
                {
                    saveKmkmCount(1);
                }
            }
        });

        mKjfsCdTimeText = (TextView) rootView.findViewById(R.id.tv_my_kjfs_zdcd_time);
        mKjfsCdTimeText.setOnClickListener(this);
        mKmkmCdTimeText = (TextView) rootView.findViewById(R.id.tv_my_kmkm_zdcd_time);
        mKmkmCdTimeText.setOnClickListener(this);

        kjfsSecondText = (TextView) rootView.findViewById(R.id.text_second_kjfs);
        kmkmSecondText = (TextView) rootView.findViewById(R.id.text_second_kmkm);
        mDefalutChaidanNumEdit = (EditText) rootView.findViewById(R.id.et_my_defalut_chaidan_num);
        // Unlike the other counts, zero is a valid stored value here and any negative parse result
        // is clamped to 0; loadChaidanNum also defaults to 0.
        mDefalutChaidanNumEdit.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                int num = PbSTD.StringToInt(s.toString().trim());
                if (num >= 0)
                {
                    saveChaidanNum(num);
                }
                else
                {
                    saveChaidanNum(0);
                }
            }
        });
        mLayoutAdvancedMode = (RelativeLayout) rootView.findViewById(R.id.rlayout_advanced_mode);
        mLayoutAdvancedMode.setOnClickListener(this);

        mAdvancedIndexText = (TextView) rootView.findViewById(R.id.tv_gaoji_index);

        mLayoutOutOfNotice = (RelativeLayout) rootView.findViewById(R.id.rlayout_out_of_notice);
        mLayoutOutOfNotice.setOnClickListener(this);

        mDefaultNearDeadlineEdit = (EditText) rootView.findViewById(R.id.pb_et_nearly_deadline);
        // Deadline watcher: the untrimmed text is parsed and the result is saved as is, with no
        // clamping, under "pref_key_qq_near_deadline".
        mDefaultNearDeadlineEdit.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                int second1;
                second1 = PbSTD.StringToInt(s.toString());
                PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "pref_key_qq_near_deadline",
                        second1);

            }
        });
        // The -1 fallback only marks an unset value; it is never written by this screen's own
        // clamping.
        int deadline = PbPreferenceEngine.getInstance().getInt("MySettingConfig",
                "pref_key_qq_near_deadline", -1);
        String dateString;
        // -1 means nothing saved yet, show the default of 7
        if (-1 == deadline)
        {
            dateString = String.valueOf("7");
        }
        else
        {
            dateString = String.valueOf(deadline);
        }

        // setText runs after the watcher is attached, so on a first visit the displayed 7 is also
        // written to the preference.
        mDefaultNearDeadlineEdit.setText(dateString);

        // The out-of-price notice row and its divider are removed from layout unless PbGlobalData
        // enables the check; the fee row below follows the same rule with its own flag.
        if (!PbGlobalData.getInstance().getWTPriceOutCheck())
        {
            mLayoutOutOfNotice.setVisibility(View.GONE);
            rootView.findViewById(R.id.out_of_price_divider).setVisibility(View.GONE);
        }
        if (!PbGlobalData.getInstance().getWTTransactionFeeCheck())
        {
            mRLayoutCostCheck.setVisibility(View.GONE);
            rootView.findViewById(R.id.cost_check_divider).setVisibility(View.GONE);
        }
    }

    /**
     * Applies theme colours by PbThemeManager colour id. Most rows follow one pattern: row
     * backgrounds c_4_15, labels c_1_6, value fields c_1_7, divider lines c_4_14.
     */
    private void applyThemeColors()
    {
        PbThemeManager manager = PbThemeManager.getInstance();
        manager.setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_list_up, "c_4_14");
        manager.setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_qq_xdfg, "c_4_15");
        manager.setTextColorByResIdWithPbColorId(rootView, R.id.tv_qq_xdfg, "c_1_6");
        manager.setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_qq_xdfg, "c_4_14");

        manager.setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_qq_confirm, "c_4_15");
        manager.setTextColorByResIdWithPbColorId(rootView, R.id.tv_qq_confirm, "c_1_6");
        manager.setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_qq_confirm, "c_4_14");
        manager.setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_qq_jyhb, "c_4_15");
        manager.setTextColorByResIdWithPbColorId(rootView, R.id.tv_qq_jyhb, "c_1_6");
        manager.setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_qq_jyhb, "c_4_14");

        manager.setBackgroundColorByResIdWithPbColorId(rootView, R.id.rrlayout_cost_check, "c_4_15");
        manager.setTextColorByResIdWithPbColorId(rootView, R.id.tv_cost_check, "c_1_6");
        manager.setBackgroundColorByResIdWithPbColorId(rootView, R.id.cost_check_divider, "c_4_14");

        manager.setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_qq_order, "c_4_14");
        manager.setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_qq_order_num, "c_4_15");
        manager.setTextColorByResIdWithPbColorId(rootView, R.id.tv_qq_order_num, "c_1_6");
        manager.setTextColorByResIdWithPbColorId(rootView, R.id.et_my_defalut_order_count_set, "c_1_7");
        manager.setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_qq_order_num, "c_4_14");
        manager.setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_qq_order_num_add, "c_4_15");
        manager.setTextColorByResIdWithPbColorId(rootView, R.id.tv_qq_order_num_add, "c_1_6");
        manager.setTextColorByResIdWithPbColorId(rootView, R.id.et_my_defalut_order_count_add_num, "c_1_7");
        manager.setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_qq_order_num_add, "c_4_14");

        manager.setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_qq_order_price, "c_4_15");
        manager.setTextColorByResIdWithPbColorId(rootView, R.id.tv_qq_order_price, "c_1_6");
        manager.setTextColorByResIdWithPbColorId(rootView, R.id.tv_my_default_order_price_set, "c_1_7");
        manager.setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_qq_order_price, "c_4_14");
        manager.setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_qq_price, "c_4_14");
        manager.setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_qq_quanping, "c_4_15");
        manager.setTextColorByResIdWithPbColorId(rootView, R.id.tv_qq_quanping, "c_1_6");
        manager.setTextColorByResIdWithPbColorId(rootView, R.id.pb_tv_notice, "c_1_6");
        manager.setTextColorByResIdWithPbColorId(rootView, R.id.tv_my_default_quanping_price, "c_1_7");
        manager.setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_qq_quanping, "c_4_14");

        manager.setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_qq_fanshou, "c_4_15");
        manager.setTextColorByResIdWithPbColorId(rootView, R.id.tv_qq_fanshou, "c_1_6");
        manager.setTextColorByResIdWithPbColorId(rootView, R.id.tv_my_default_kjfs_price, "c_1_7");
        manager.setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_qq_fanshou, "c_4_14");

        manager.setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_qq_kmkm, "c_4_15");
        manager.setTextColorByResIdWithPbColorId(rootView, R.id.tv_qq_kmkm, "c_1_6");
        manager.setTextColorByResIdWithPbColorId(rootView, R.id.tv_my_default_kmkm_price, "c_1_7");
        manager.setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_qq_kmkm, "c_4_14");

        manager.setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_qq_kmkm_num, "c_4_15");
        manager.setTextColorByResIdWithPbColorId(rootView, R.id.tv_qq_kmkm_num, "c_1_6");
        manager.setTextColorByResIdWithPbColorId(rootView, R.id.et_my_defalut_kmkm_count, "c_1_7");
        manager.setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_qq_kmkm_num, "c_4_14");

        manager.setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_qq_time, "c_4_14");

        manager.setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_fanshou_cd_time, "c_4_15");
        manager.setTextColorByResIdWithPbColorId(rootView, R.id.tv_fanshou_cd_time, "c_1_6");
        manager.setTextColorByResIdWithPbColorId(rootView, R.id.tv_my_kjfs_zdcd_time, "c_1_7");
        manager.setTextColorByResIdWithPbColorId(rootView, R.id.text_second_kjfs, "c_1_7");
        manager.setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_fanshou_cd_time, "c_4_14");
        manager.setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_qq_kmkm_cd_time, "c_4_15");
        manager.setTextColorByResIdWithPbColorId(rootView, R.id.tv_qq_kmkm_cd_time, "c_1_6");
        manager.setTextColorByResIdWithPbColorId(rootView, R.id.tv_my_kmkm_zdcd_time, "c_1_7");
        manager.setTextColorByResIdWithPbColorId(rootView, R.id.text_second_kmkm, "c_1_7");
        manager.setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_qq_kmkm_cd_time, "c_4_14");

        manager.setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_deadline_notice, "c_4_15");
        manager.setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_qq_chaidan, "c_4_15");
        manager.setTextColorByResIdWithPbColorId(rootView, R.id.tv_qq_chaidan, "c_1_6");
        manager.setTextColorByResIdWithPbColorId(rootView, R.id.et_my_defalut_chaidan_num, "c_1_7");
        manager.setTextColorByResIdWithPbColorId(rootView, R.id.pb_et_nearly_deadline, "c_1_7");
        manager.setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_qq_chaidan, "c_4_14");

        manager.setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_qq_out_price, "c_4_14");
        manager.setBackgroundColorByResIdWithPbColorId(rootView, R.id.rlayout_out_of_notice, "c_4_15");
        manager.setBackgroundColorByResIdWithPbColorId(rootView, R.id.pb_rl_setting_notice, "c_4_15");
        manager.setTextColorByResIdWithPbColorId(rootView, R.id.tv_out_of_notice, "c_1_6");
        manager.setBackgroundColorByResIdWithPbColorId(rootView, R.id.out_of_price_divider, "c_4_14");
        manager.setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_qq_advanced_trade, "c_4_14");
        manager.setBackgroundColorByResIdWithPbColorId(rootView, R.id.rlayout_advanced_mode, "c_4_15");
        manager.setTextColorByResIdWithPbColorId(rootView, R.id.tv_advanced_mode, "c_1_6");
        manager.setTextColorByResIdWithPbColorId(rootView, R.id.tv_gaoji_index, "c_1_6");
        manager.setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_advanced_mode, "c_4_14");

    }

    /**
     * Fills the widgets built by initView with stored values and creates the popup adapters, so it
     * dereferences fields set in initViews.
     */
    @Override
    public void initData()
    {
        super.initData();
        // Checking a radio button here passes through onCheckedChanged(RadioGroup, int), which
        // saves the same style back.
        applyOrderUiStyle();

        // Both toggles default to on when unset. setChecked reaches onCheckedChanged whenever it
        // changes the button's state.
        xdConfirmEnabled = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_XDCDFS_Set_QQ", true);
        mTbXDConfirmSet.setChecked(xdConfirmEnabled);

        jyhbNoticeEnabled = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_JYHB_FDTS_Set_QQ",
                true);
        mTbJYFDTSSet.setChecked(jyhbNoticeEnabled);

        // Setting the text fires the watcher, which re-saves the loaded value; setSelection then
        // moves the cursor to the end of the number.
        mDefalutOrderCountEdit.setText(String.valueOf(loadDefaultOrderCount()));
        mDefalutOrderCountEdit.setSelection(mDefalutOrderCountEdit.getText().toString().length());

        mOrderCountAddNumEdit.setText(String.valueOf(loadOrderCountAddNum()));
        mOrderCountAddNumEdit.setSelection(mOrderCountAddNumEdit.getText().toString().length());

        // Each load*Mode call also refreshes the matching chaoyi field as a side effect, and
        // returns an index in 0..3 that is safe to use with OrderPriceModeNames.
        orderPriceModeIndex = loadOrderPriceMode();
        mOrderPriceText.setText(OrderPriceModeNames[orderPriceModeIndex]);

        quanpingModeIndex = loadQuanpingMode();
        mQuanpingText.setText(OrderPriceModeNames[quanpingModeIndex]);

        kjfsModeIndex = loadKjfsMode();
        mKjfsText.setText(OrderPriceModeNames[kjfsModeIndex]);

        kmkmModeIndex = loadKmkmMode();
        mKmkmText.setText(OrderPriceModeNames[kmkmModeIndex]);

        mDefaultKMKmCountEdit.setText(String.valueOf(loadKmkmCount()));
        mDefaultKMKmCountEdit.setSelection(mDefaultKMKmCountEdit.getText().toString().length());

        // Both CD labels are drawn from preferences rather than from a field, so there is no
        // separate state to keep in sync.
        updateKjfsCdTimeText();
        updateKmkmCdTimeText();

        mDefalutChaidanNumEdit.setText(String.valueOf(loadChaidanNum()));
        mDefalutChaidanNumEdit.setSelection(mDefalutChaidanNumEdit.getText().toString().length());

        advancedButtonUiMode = loadAdvancedButtonUiMode();
        mAdvancedIndexText.setText(getAdvancedModeText());

        // Built once here and reused by every popup; all four price popups share
        // orderPriceAdapter.
        orderPriceAdapter = new PbKLinePopWindowAdapter(mActivity, OrderPriceModeNames);
        kjfsCdTimeAdapter = new PbKLinePopWindowAdapter(mActivity, CDTimeNamesKJFS);
        kmkmCdTimeAdapter = new PbKLinePopWindowAdapter(mActivity, CDTimeNamesKMKM);
    }


    /**
     * Highlights the chosen style with pb_color15, dims the other with pb_color17, and stores the
     * matching ORDER_UI_TYPE value.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId)
    {
        if (checkedId == R.id.rb_order_style_normal)
        {
            mRbStandardMode.setTextColor(getResources().getColor(R.color.pb_color15));
            mRbFastMode.setTextColor(getResources().getColor(R.color.pb_color17));
            saveOrderUiStyle(ORDER_UI_TYPE_1);
        }
        else if (checkedId == R.id.rb_order_style_advanced)
        {
            mRbFastMode.setTextColor(getResources().getColor(R.color.pb_color15));
            mRbStandardMode.setTextColor(getResources().getColor(R.color.pb_color17));
            saveOrderUiStyle(ORDER_UI_TYPE_2);
        }
    }

    /**
     * Handles all three toggles, dispatching by view id. Turning a toggle on saves at once;
     * turning one of the first two off only saves after the warning dialog is confirmed.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked)
    {
        int id = buttonView.getId();
        if (id == R.id.tb_xd_cd_fs_confirm_set_qq)
        {
            // Enabling writes the preference and also pushes the flag into PbLocalDataAccess, so
            // both stores agree.
            if (isChecked)
            {
                xdConfirmEnabled = true;
                PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "Is_XDCDFS_Set_QQ", true);
                PbLocalDataAccess.getInstance().setQQTradeConfirm(true);
            }
            else
            {
                // The toggle is already unchecked while the dialog is open, but nothing has been
                // saved yet. The dialog cannot be cancelled or dismissed by an outside touch, so
                // one of the two buttons must run.
                new PbAlertDialog(mActivity).builder().setTitle("警告").setMsg("关闭此功能后，下单、撤单、全平、反手将没有确认提示，请谨慎使用")
                        .setCancelable(false).setCanceledOnTouchOutside(false)
                        .setPositiveButton("确认", new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                MethodInfo.onClickEventEnter(v, PbQQTradeSettingFragment.class);
                                xdConfirmEnabled = false;
                                PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig",
                                        "Is_XDCDFS_Set_QQ", false);
                                PbLocalDataAccess.getInstance().setQQTradeConfirm(false);
                                MethodInfo.onClickEventEnd();
                            }
                        }).setNegativeButton("取消", new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                MethodInfo.onClickEventEnter(v, PbQQTradeSettingFragment.class);
                                // Re-checking the toggle fires this listener again with isChecked
                                // true, which takes the enable branch and writes true back to both
                                // stores.
                                mTbXDConfirmSet.setChecked(true);
                                MethodInfo.onClickEventEnd();
                            }
                        }).show();
            }
        }
        else if (id == R.id.tb_jyhbfdts_set_qq)
        {
            // Same confirm pattern as above, but this flag is written only to preferences and not
            // to PbLocalDataAccess.
            if (isChecked)
            {
                jyhbNoticeEnabled = true;
                PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "Is_JYHB_FDTS_Set_QQ", true);
            }
            else
            {
                new PbAlertDialog(mActivity).builder().setTitle("警告").setMsg("交易回报将没有浮动提示，请谨慎使用")
                        .setCancelable(false).setCanceledOnTouchOutside(false)
                        .setPositiveButton("确认", new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                MethodInfo.onClickEventEnter(v, PbQQTradeSettingFragment.class);
                                jyhbNoticeEnabled = false;
                                PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig",
                                        "Is_JYHB_FDTS_Set_QQ", false);
                                MethodInfo.onClickEventEnd();
                            }
                        }).setNegativeButton("取消", new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                MethodInfo.onClickEventEnter(v, PbQQTradeSettingFragment.class);
                                // Reverts the switch; the resulting callback re-saves true through
                                // the enable branch.
                                mTbJYFDTSSet.setChecked(true);
                                MethodInfo.onClickEventEnd();
                            }
                        }).show();
            }
        }
        else if (id == R.id.tb_sell_cost_notice)
        {
            // Saved directly in both directions, with no confirmation.
            PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "SellCoverCost", isChecked);
        }
    }

    /**
     * Only a REQUEST_ADVANCED_SETTING request that returns RESULT_ADVANCED_SETTING changes state;
     * every other code pair falls through untouched.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode)
        {
            case REQUEST_ADVANCED_SETTING:
                switch (resultCode)
                {
                    case RESULT_ADVANCED_SETTING:
                        Bundle resultBundle = data.getExtras();
                        // Returns early when the result intent carries no extras, keeping the
                        // current mode and label.
                        if (null == resultBundle) return;
                        // A missing key reads as mode 0, which is then saved and shown like any
                        // other value.
                        advancedButtonUiMode = resultBundle.getInt("GaoJiButtonUiMode", 0);

                        saveAdvancedButtonUiMode(advancedButtonUiMode);
                        mAdvancedIndexText.setText(getAdvancedModeText());
                        break;
                }
                break;
        }
    }

    /**
     * Dispatches taps by view id to a popup or a child activity; MethodInfo enter and end calls
     * bracket the whole method.
     */
    @Override
    public void onClick(View v)
    {
        MethodInfo.onClickEventEnter(v, PbQQTradeSettingFragment.class);
        int id = v.getId();
        if (id == R.id.tv_my_default_order_price_set)
        {
            showOrderPricePopWindow(mOrderPriceText, mOrderPriceCallBack);
        }
        else if (id == R.id.tv_my_default_quanping_price)
        {
            showOrderPricePopWindow(mQuanpingText, mQuanpingCallBack);
        }
        else if (id == R.id.tv_my_default_kjfs_price)
        {
            showOrderPricePopWindow(mKjfsText, mKjfsCallBack);
        }
        else if (id == R.id.tv_my_default_kmkm_price)
        {
            showOrderPricePopWindow(mKmkmText, mKmkmCallBack);
        }
        else if (id == R.id.rlayout_advanced_mode)
        {
            // The result comes back through onActivityResult under REQUEST_ADVANCED_SETTING.
            Intent gaoJiSettingIntent = new Intent(mActivity, PbQQAdvancedButtonSettingActivity.class);
            startActivityForResult(gaoJiSettingIntent, REQUEST_ADVANCED_SETTING);
        }
        else if (id == R.id.tv_my_kjfs_zdcd_time)
        {
            showKjfsCdTimePopWindow(mKjfsCdTimeText, mKjfsCdTimeCallBack);
        }
        else if (id == R.id.tv_my_kmkm_zdcd_time)
        {
            showKmkmCdTimePopWindow(mKmkmCdTimeText, mKmkmCdTimeCallBack);
        }
        else if (id == R.id.rlayout_out_of_notice)
        {
            Intent intent = new Intent(mActivity, PbQQSettingOutOfPriceNoticeActivity.class);
            startActivityForResult(intent, REQUEST_OUT_OF_NOTICE);
        }
        MethodInfo.onClickEventEnd();
    }

    /**
     * Creates a new price popup anchored to the tapped label and gives it the shared adapter and
     * this row's callback, so one adapter serves four callers.
     */
    private void showOrderPricePopWindow(View view, PopWindowCallBack callBack)
    {
        popWindow = new PbMoreKLinePopWindow(mActivity, view, false);
        popWindow.setContent(orderPriceAdapter);
        popWindow.setPopWindowCallback(callBack);
    }

    /**
     * Builds a fresh CD-time popup anchored to the label, fills it from the kjfs adapter, wires
     * the callback, and shows it.
     */
    private void showKjfsCdTimePopWindow(View view, PopWindowCallBack callBack)
    {
        kjfsCdTimePopWindow = new PbCDTimePopWindow(mActivity, view, false);
        kjfsCdTimePopWindow.setContent(kjfsCdTimeAdapter);
        kjfsCdTimePopWindow.setPopWindowCallback(callBack);
        kjfsCdTimePopWindow.showPop(true);

    }

    /**
     * Same as the kjfs popup but backed by the five-row kmkm adapter, which includes the 0-second
     * row.
     */
    private void showKmkmCdTimePopWindow(View view, PopWindowCallBack callBack)
    {
        kmkmCdTimePopWindow = new PbCDTimePopWindow(mActivity, view, false);
        kmkmCdTimePopWindow.setContent(kmkmCdTimeAdapter);
        kmkmCdTimePopWindow.setPopWindowCallback(callBack);
        kmkmCdTimePopWindow.showPop(true);
    }

    /**
     * Reads the stored seconds and shows either the number with the seconds label or 无 with the
     * seconds label hidden, e.g. 15 shows "15" and 0 shows 无.
     */
    private void updateKjfsCdTimeText()
    {
        int time = loadKjfsCdTime();

        // Values of 0 or below all display as 无; the seconds label uses INVISIBLE, so it keeps its
        // space in the row.
        if (time <= 0)
        {
            mKjfsCdTimeText.setText("无");
            kjfsSecondText.setVisibility(View.INVISIBLE);
        }
        else
        {
            mKjfsCdTimeText.setText(String.valueOf(time));
            kjfsSecondText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same rules as updateKjfsCdTimeText, applied to the kmkm value and labels.
     */
    private void updateKmkmCdTimeText()
    {
        int time = loadKmkmCdTime();

        if (time <= 0)
        {
            mKmkmCdTimeText.setText("无");
            kmkmSecondText.setVisibility(View.INVISIBLE);
        }
        else
        {
            mKmkmCdTimeText.setText(String.valueOf(time));
            kmkmSecondText.setVisibility(View.VISIBLE);
        }
    }

    private void saveOrderUiStyle(int uitype)
    {
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "QQOrderUiStyle", uitype);
    }

    private int loadOrderUiStyle()
    {
        // TYPE_2 is the fallback. A stored value that matches neither type leaves both radio
        // buttons as the layout sets them in applyOrderUiStyle.
        return PbPreferenceEngine.getInstance().getInt("MySettingConfig", "QQOrderUiStyle", ORDER_UI_TYPE_2);
    }

    /**
     * Restores the radio selection and colours from the stored style; the default branch is
     * absent, so unknown values change nothing.
     */
    private void applyOrderUiStyle()
    {
        int uitype = loadOrderUiStyle();
        switch (uitype)
        {
            case ORDER_UI_TYPE_1:
                mRbStandardMode.setChecked(true);
                mRbStandardMode.setTextColor(getResources().getColor(R.color.pb_color15));
                mRbFastMode.setTextColor(getResources().getColor(R.color.pb_color17));
                break;
            case ORDER_UI_TYPE_2:
                mRbFastMode.setChecked(true);
                mRbFastMode.setTextColor(getResources().getColor(R.color.pb_color15));
                mRbStandardMode.setTextColor(getResources().getColor(R.color.pb_color17));
                break;
        }
    }

    private void saveDefaultOrderCount(int ordercount)
    {
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "DefaultOrderCount_QQ", ordercount);
    }

    private int loadDefaultOrderCount()
    {
        // Count loaders fall back to 1, matching the watchers that never store 0 for these keys.
        return PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderCount_QQ", 1);
    }

    private void saveOrderCountAddNum(int num)
    {
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "DefaultOrderCount_AddNum_QQ", num);
    }

    private int loadOrderCountAddNum()
    {
        return PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderCount_AddNum_QQ", 1);
    }

    private void saveKmkmCount(int num)
    {
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "Default_KMKM_NUM_QQ", num);
    }

    private int loadKmkmCount()
    {
        return PbPreferenceEngine.getInstance().getInt("MySettingConfig", "Default_KMKM_NUM_QQ", 1);
    }

    private void saveKjfsCdTime(int second)
    {
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "KJFS_ZDCD_TIME_QQ", second);
    }

    private int loadKjfsCdTime()
    {
        return PbPreferenceEngine.getInstance().getInt("MySettingConfig", "KJFS_ZDCD_TIME_QQ",
                DEFAULT_AUTO_CD_TIME);
    }

    private void saveKmkmCdTime(int second)
    {
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "KMKM_ZDCD_TIME_QQ", second);
        // Calls into PbQuickTradeDialog after every kmkm time save; the kjfs save has no such
        // call.
        PbQuickTradeDialog.initZDCDTimeConfig();
    }

    private int loadKmkmCdTime()
    {
        return PbPreferenceEngine.getInstance().getInt("MySettingConfig", "KMKM_ZDCD_TIME_QQ",
                DEFAULT_AUTO_CD_TIME);
    }

    private void saveChaidanNum(int num)
    {
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "DEFAULT_CHAIDAN_NUM_QQ", num);
    }

    private int loadChaidanNum()
    {
        return PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DEFAULT_CHAIDAN_NUM_QQ", 0);
    }

    /**
     * Stored price types; the fourth list entry has no type of its own and is stored as DSJ plus a
     * true chaoyi flag.
     */
    private final static int DEFAULT_ORDER_TYPE_DSJ = 0;
    private final static int DEFAULT_ORDER_TYPE_ZXJ = 1;
    private final static int DEFAULT_ORDER_TYPE_GDJ = 2;

    /**
     * Splits a list index into a stored type and a flag, e.g. index 3 stores type 0 with flag true
     * and index 2 stores type 2 with flag false. An index outside 0..3 stores type 0 and keeps the
     * previous flag.
     */
    private void saveOrderPriceMode(int index)
    {
        int defaultOrderType = DEFAULT_ORDER_TYPE_DSJ;
        switch (index)
        {
            case ORDER_PRICE_MODE_DSJ_INDEX:
                defaultOrderType = DEFAULT_ORDER_TYPE_DSJ;
                orderPriceChaoyi = false;
                break;
            case ORDER_PRICE_MODE_ZXJ_INDEX:
                defaultOrderType = DEFAULT_ORDER_TYPE_ZXJ;
                orderPriceChaoyi = false;
                break;
            case ORDER_PRICE_MODE_GDJ_INDEX:
                defaultOrderType = DEFAULT_ORDER_TYPE_GDJ;
                orderPriceChaoyi = false;
                break;
            case ORDER_PRICE_MODE_DSJCY_INDEX:
                defaultOrderType = DEFAULT_ORDER_TYPE_DSJ;
                orderPriceChaoyi = true;
                break;
        }
        // Both keys are written on every save, so a flag left over from an earlier choice is
        // cleared when a non-DSJ type is picked.
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "DefaultOrderMode_QQ", defaultOrderType);
        PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig",
                "DefaultOrderMode_CHAOYI_QQ", orderPriceChaoyi);
    }

    /**
     * Rebuilds the list index from the stored pair: type 0 with flag true gives 3, type 0 with
     * flag false gives 0, types 1 and 2 give 1 and 2 with the flag ignored, and any other stored
     * type falls back to 0.
     */
    private int loadOrderPriceMode()
    {
        int defaultIndex = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderMode_QQ",
                DEFAULT_ORDER_TYPE_DSJ);
        orderPriceChaoyi = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig",
                "DefaultOrderMode_CHAOYI_QQ", false);
        switch (defaultIndex)
        {
            case DEFAULT_ORDER_TYPE_DSJ:
                if (orderPriceChaoyi)
                {
                    defaultIndex = ORDER_PRICE_MODE_DSJCY_INDEX;
                }
                break;
            case DEFAULT_ORDER_TYPE_ZXJ:
                defaultIndex = ORDER_PRICE_MODE_ZXJ_INDEX;
                break;
            case DEFAULT_ORDER_TYPE_GDJ:
                defaultIndex = ORDER_PRICE_MODE_GDJ_INDEX;
                break;
            default:
                defaultIndex = ORDER_PRICE_MODE_DSJ_INDEX;
                break;
        }
        return defaultIndex;
    }

    /**
     * Same index-to-pair conversion as saveOrderPriceMode, stored under the DefaultQuanPingMode
     * keys and updating quanpingChaoyi.
     */
    private void saveQuanpingMode(int index)
    {
        int defaultOrderType = DEFAULT_ORDER_TYPE_DSJ;
        switch (index)
        {
            case ORDER_PRICE_MODE_DSJ_INDEX:
                defaultOrderType = DEFAULT_ORDER_TYPE_DSJ;
                quanpingChaoyi = false;
                break;
            case ORDER_PRICE_MODE_ZXJ_INDEX:
                defaultOrderType = DEFAULT_ORDER_TYPE_ZXJ;
                quanpingChaoyi = false;
                break;
            case ORDER_PRICE_MODE_GDJ_INDEX:
                defaultOrderType = DEFAULT_ORDER_TYPE_GDJ;
                quanpingChaoyi = false;
                break;
            case ORDER_PRICE_MODE_DSJCY_INDEX:
                defaultOrderType = DEFAULT_ORDER_TYPE_DSJ;
                quanpingChaoyi = true;
                break;
        }
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "DefaultQuanPingMode_QQ", defaultOrderType);
        PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "DefaultQuanPingMode_CHAOYI_QQ", quanpingChaoyi);
    }

    /**
     * Same conversion back as loadOrderPriceMode, e.g. type 1 with flag true still returns 1.
     */
    private int loadQuanpingMode()
    {
        int defaultIndex = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultQuanPingMode_QQ",
                DEFAULT_ORDER_TYPE_DSJ);
        quanpingChaoyi = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultQuanPingMode_CHAOYI_QQ", false);
        switch (defaultIndex)
        {
            case DEFAULT_ORDER_TYPE_DSJ:
                if (quanpingChaoyi)
                {
                    defaultIndex = ORDER_PRICE_MODE_DSJCY_INDEX;
                }
                break;
            case DEFAULT_ORDER_TYPE_ZXJ:
                defaultIndex = ORDER_PRICE_MODE_ZXJ_INDEX;
                break;
            case DEFAULT_ORDER_TYPE_GDJ:
                defaultIndex = ORDER_PRICE_MODE_GDJ_INDEX;
                break;
            default:
                defaultIndex = ORDER_PRICE_MODE_DSJ_INDEX;
                break;
        }
        return defaultIndex;
    }

    /**
     * Same conversion as saveOrderPriceMode for the kjfs setting, using the DefaultKJFSMode keys.
     */
    private void saveKjfsMode(int index)
    {
        int defaultOrderType = DEFAULT_ORDER_TYPE_DSJ;
        switch (index)
        {
            case ORDER_PRICE_MODE_DSJ_INDEX:
                defaultOrderType = DEFAULT_ORDER_TYPE_DSJ;
                kjfsChaoyi = false;
                break;
            case ORDER_PRICE_MODE_ZXJ_INDEX:
                defaultOrderType = DEFAULT_ORDER_TYPE_ZXJ;
                kjfsChaoyi = false;
                break;
            case ORDER_PRICE_MODE_GDJ_INDEX:
                defaultOrderType = DEFAULT_ORDER_TYPE_GDJ;
                kjfsChaoyi = false;
                break;
            case ORDER_PRICE_MODE_DSJCY_INDEX:
                defaultOrderType = DEFAULT_ORDER_TYPE_DSJ;
                kjfsChaoyi = true;
                break;
        }
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "DefaultKJFSMode_QQ", defaultOrderType);
        PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "DefaultKJFSMode_CHAOYI_QQ", kjfsChaoyi);
    }

    /**
     * Same conversion back as loadOrderPriceMode, reading the DefaultKJFSMode keys.
     */
    private int loadKjfsMode()
    {
        int defaultIndex = PbPreferenceEngine.getInstance()
                .getInt("MySettingConfig", "DefaultKJFSMode_QQ", DEFAULT_ORDER_TYPE_DSJ);
        kjfsChaoyi = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultKJFSMode_CHAOYI_QQ", false);
        switch (defaultIndex)
        {
            case DEFAULT_ORDER_TYPE_DSJ:
                if (kjfsChaoyi)
                {
                    defaultIndex = ORDER_PRICE_MODE_DSJCY_INDEX;
                }
                break;
            case DEFAULT_ORDER_TYPE_ZXJ:
                defaultIndex = ORDER_PRICE_MODE_ZXJ_INDEX;
                break;
            case DEFAULT_ORDER_TYPE_GDJ:
                defaultIndex = ORDER_PRICE_MODE_GDJ_INDEX;
                break;
            default:
                defaultIndex = ORDER_PRICE_MODE_DSJ_INDEX;
                break;
        }
        return defaultIndex;
    }

    /**
     * Same conversion as saveOrderPriceMode for the kmkm setting, using the DefaultKMKMMode keys.
     */
    private void saveKmkmMode(int index)
    {
        int defaultOrderType = DEFAULT_ORDER_TYPE_DSJ;
        switch (index)
        {
            case ORDER_PRICE_MODE_DSJ_INDEX:
                defaultOrderType = DEFAULT_ORDER_TYPE_DSJ;
                kmkmChaoyi = false;
                break;
            case ORDER_PRICE_MODE_ZXJ_INDEX:
                defaultOrderType = DEFAULT_ORDER_TYPE_ZXJ;
                kmkmChaoyi = false;
                break;
            case ORDER_PRICE_MODE_GDJ_INDEX:
                defaultOrderType = DEFAULT_ORDER_TYPE_GDJ;
                kmkmChaoyi = false;
                break;
            case ORDER_PRICE_MODE_DSJCY_INDEX:
                defaultOrderType = DEFAULT_ORDER_TYPE_DSJ;
                kmkmChaoyi = true;
                break;
        }
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "DefaultKMKMMode_QQ", defaultOrderType);
        PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "DefaultKMKMMode_CHAOYI_QQ", kmkmChaoyi);
    }

    /**
     * Same conversion back as loadOrderPriceMode, reading the DefaultKMKMMode keys.
     */
    private int loadKmkmMode()
    {
        int defaultIndex = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultKMKMMode_QQ",
                DEFAULT_ORDER_TYPE_DSJ);
        kmkmChaoyi = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultKMKMMode_CHAOYI_QQ", false);
        switch (defaultIndex)
        {
            case DEFAULT_ORDER_TYPE_DSJ:
                if (kmkmChaoyi)
                {
                    defaultIndex = ORDER_PRICE_MODE_DSJCY_INDEX;
                }
                break;
            case DEFAULT_ORDER_TYPE_ZXJ:
                defaultIndex = ORDER_PRICE_MODE_ZXJ_INDEX;
                break;
            case DEFAULT_ORDER_TYPE_GDJ:
                defaultIndex = ORDER_PRICE_MODE_GDJ_INDEX;
                break;
            default:
                defaultIndex = ORDER_PRICE_MODE_DSJ_INDEX;
                break;
        }
        return defaultIndex;
    }

    private void saveAdvancedButtonUiMode(int mode)
    {
        // Written under the same key name that the advanced screen's result bundle uses.
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "GaoJiButtonUiMode", mode);
    }

    private int loadAdvancedButtonUiMode()
    {
        return PbPreferenceEngine.getInstance().getInt("MySettingConfig", "GaoJiButtonUiMode", 0);
    }

    /**
     * Picks a label for advancedButtonUiMode. Modes 0 and 1 select their own entry, and any other
     * value leaves the index at 0, e.g. mode 5 shows the first label, so the array lookup stays in
     * range.
     */
    private String getAdvancedModeText()
    {
        String strIndex = "";

        int index = 0;
        switch (advancedButtonUiMode)
        {
            case 0:
                index = 0;
                break;
            case 1:
                index = 1;
                break;
        }
        strIndex = AdvancedButtonUiModeStrs[index];
        return strIndex;
    }
}
