/*
 * Lets the user set the conditions for a futures-option screen and stores them as one
 * '|'-separated preference string. The conditions are the underlying, the trend period, the change
 * threshold, the lever level and the activity level. On creation, the stored string is parsed into
 * a PbOptionFilterCondition; if none is stored, a default is written back at once. The condition
 * is then copied into the fields targetName, filterPeriod, stock_hq_zdf, stock_LeverId and
 * stock_Vitality and shown in the views. The radio, grid, seek bar and underlying-dialog listeners
 * change those same fields, and the period, seek bar and underlying choices also refresh a popup
 * over the seek bar showing the underlying's price scaled by the threshold. Only the start button
 * writes the fields back before finishing; back just finishes.
 */
package com.galrero.pbmobile.hq;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbBottomTargetListDialog;
import com.galrero.pbmobile.customui.PbGridView;
import com.galrero.pbmobile.customui.PbSheetDialogSelectAdapter;
import com.galrero.pbmobile.hq.adapter.PbCorrectHotGridViewAdapter;
import com.galrero.pbmobile.search.PbStockSearchActivity;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbOptionFilterCondition;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/**
 * 期权期货翘楚筛选条件设置相关界面
 */
@Instrumented
public class PbQHQQSaiXuanSettingActivity extends PbBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener,SeekBar.OnSeekBarChangeListener
{
    /**
     * Set to the activity itself in onPreCreated and used to build the underlying dialog and its
     * adapter, and to read resources in getBiaoDiList.
     */
    private Context context;
    private View titleBar;
    private ImageView btnBack,btnSearch;
    private TextView tvTitle,tvTargetName,tvZdTitle;
    private PbBottomTargetListDialog targetDialog;
    /**
     * Display names for the underlying dialog, rebuilt on each click of the underlying row; the
     * dialog callback indexes into this list, so it must keep the order handed to the adapter.
     */
    private ArrayList<String> targetNames;
    /**
     * Contracts whose name, with trailing digits stripped, equals the chosen underlying;
     * updatePricePopup reads only the first entry.
     */
    private ArrayList<PbCodeInfo> targetInfos;

    /**
     * Selected grid position from 0 to 5; positions below 3 are the 看涨 cells, so they choose the
     * up title and scale the price up.
     */
    private int filterPeriod = 0;
    /**
     * Change threshold as a fraction; the seek bar sets it to one of 0.05, 0.1, 0.15, 0.2, 0.3 or
     * 0.5, and updatePricePopup multiplies the price by one plus or minus it.
     */
    public float stock_hq_zdf = 0;
    /**
     * Lever code that is saved to preferences; 3 belongs to the first lever button and 0, 1, 2 to
     * the second to fourth, as set in onCheckedChanged.
     */
    public int stock_LeverId = 3;
    /**
     * Activity code, 0 or 1, matching the two activity radio buttons.
     */
    public int stock_Vitality = 0;

    private RadioGroup rgGanggan,rgVitality;
    private RadioButton rbGanggan0,rbGanggan1,rbGanggan2,rbGanggan3,rbVitality0,rbVitality1;
    private Button startOptionalButton;
    private GridView gvOptions;
    private SeekBar seekBarZdf;
    private LinearLayout llMarket,llTarget;
    private PbCorrectHotGridViewAdapter optionAdapter;
    private PbOptionFilterCondition filterCondition;
    private RelativeLayout rlZdf;
    private String targetName;
    /**
     * popupWindow, popupLayout and popupText are created on the first showPricePopup call and
     * reused afterwards.
     */
    private PopupWindow popupWindow;
    private LinearLayout popupLayout;
    private TextView popupText;

    @Override
    public void onPreCreated() {
        // Order matters here. Views must be found before the grid is built and before the saved
        // condition is loaded into them, and seekBarZdf must already exist when applyThemeColors
        // runs.
        super.onPreCreated();
        setContentView(R.layout.pb_hq_qq_saixuan);
        context = this;
        // Creates targetNames here, before any click handler can use it.
        initTargetLists();

        initViews();

        // readDetailScreen must run before loadFilterCondition, because the latter reads
        // filterCondition and also builds the grid adapter that it then selects.
        readDetailScreen();
        loadFilterCondition();

        applyThemeColors();
    }

    /**
     * Applies theme colors, keyed by string color ids, to the layout, title bar, rows, labels,
     * radio buttons and start button.
     */
    private void applyThemeColors(){
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(
                this,
                R.id.ll_qq_saixuan,
                "c_4_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(
                this,
                R.id.incl_head_titlebar,
                "c_2_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(
                this,
                R.id.tv_public_head_middle_name,
                "c_1_4");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(
                this,
                R.id.ll_biaodiwu,
                "c_4_15");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(
                this,
                R.id.tv_bioadiwu_field,
                "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(
                this,
                R.id.tv_biaodiwu,
                "c_1_6");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(
                this,
                R.id.rl_strategy,
                "c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(
                this,
                R.id.tv_strategy,
                "c_1_6");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(
                this,
                R.id.correct_hotoption_activity_layout_upanddown,
                "c_4_15");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(
                this,
                R.id.rlayout_qhqq_saixuan_zd,
                "c_4_15");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(
                this,
                R.id.tv_zdtitle,
                "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(
                this,
                R.id.tv_ggbeishu,
                "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(
                this,
                R.id.ganggan_0,
                "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(
                this,
                R.id.ganggan_1,
                "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(
                this,
                R.id.ganggan_2,
                "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(
                this,
                R.id.ganggan_3,
                "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(
                this,
                R.id.tv_huoyuedu,
                "c_1_6");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(
                this,
                R.id.rl_saixuan,
                "c_4_15");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(
                this,
                R.id.correct_hot_page_start_optional_btn,
                "c_6_3");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(
                this,
                R.id.correct_hot_page_start_optional_btn,
                "c_1_5");
        // Only the black theme replaces the seek bar background; otherwise the layout's own
        // background stays.
        if (PbThemeManager.getInstance().isBlackTheme()){
            seekBarZdf.setBackground(getResources().getDrawable(R.drawable.pb_qq_rechao_kanzdhudu_black));
        }
    }

    /**
     * Rebuilds filterCondition from preferences on each call; a missing value returns the empty
     * default and takes the defaults branch.
     */
    public void readDetailScreen(){
        String saixuanStr = PbPreferenceEngine.getInstance().getString(PbGlobalData.getInstance().getAppPreferenceName(),"hq_qhqh_query_condition", "");
        // Conditions are stored as one '|'-separated string with the fields in this order:
        // contractID, marketID, name, period, ZDF, leverId, vitality. saveFilterCondition writes
        // the same order, and GetValue reads them using 1-based positions.
        filterCondition = new PbOptionFilterCondition();
        // First run: fill defaults (all underlyings, period 4, threshold 0.05, lever 3, activity
        // 0) and save them at once, so later reads take the parsing branch.
        if(saixuanStr.isEmpty()){
            filterCondition.setContractID("All");
            filterCondition.setMarketID((short)0);
            filterCondition.setContractName("全部标的");
            filterCondition.setFilterPeriod((short)4);
            filterCondition.setZDF(0.05f);
            filterCondition.setLeverId((short)3);
            filterCondition.setVitality((short)0);

            String data = filterCondition.getContractID()+ "|"
                    + filterCondition.getMarketID() + "|"
                    + filterCondition.getContractName() + "|"
                    + filterCondition.getFilterPeriod() + "|"
                    + filterCondition.getZDF() + "|"
                    + filterCondition.getLeverId() +"|"
                    + filterCondition.getVitality() ;
            PbPreferenceEngine.getInstance().saveString(PbGlobalData.getInstance().getAppPreferenceName(),"hq_qhqh_query_condition", data);

        }else {
            // The contract ID and name are kept as text; the numeric fields are parsed with the
            // PbSTD helpers, and the integer ones are narrowed to short.
            filterCondition.setContractID(PbSTD.GetValue(saixuanStr,1,'|'));
            filterCondition.setMarketID((short)PbSTD.StringToInt(PbSTD.GetValue(saixuanStr,2,'|')));
            filterCondition.setContractName(PbSTD.GetValue(saixuanStr,3,'|'));
            filterCondition.setFilterPeriod((short)PbSTD.StringToInt(PbSTD.GetValue(saixuanStr,4,'|')));
            filterCondition.setZDF(PbSTD.StringToValue(PbSTD.GetValue(saixuanStr,5,'|')));
            filterCondition.setLeverId((short)PbSTD.StringToInt(PbSTD.GetValue(saixuanStr,6,'|')));
            filterCondition.setVitality((short)PbSTD.StringToInt(PbSTD.GetValue(saixuanStr,7,'|')));
        }
    }

    /*
     * 第一次进来的时候读取条件并显示到界面
     * */
    private void loadFilterCondition() {
        // Copies the condition into the working fields that the listeners change and that
        // saveFilterCondition writes back.
        targetName = filterCondition.getContractName();
        filterPeriod = filterCondition.getFilterPeriod();
        stock_hq_zdf = filterCondition.getZDF();
        stock_LeverId = filterCondition.getLeverId();
        stock_Vitality = filterCondition.getVitality();

        tvTargetName.setText((targetName.isEmpty()||targetName == null)?"全部标的":targetName);
        // initTrendItems creates optionAdapter, so setSeclection has to come after it.
        initTrendItems();
        optionAdapter.setSeclection(filterCondition.getFilterPeriod());
        // Reverse of the mapping in onCheckedChanged: code 3 checks the first lever button, and 0,
        // 1, 2 check the next three; any other code leaves the buttons as they are. The group
        // listener is already registered, so each setChecked also runs onCheckedChanged, which
        // writes back the same code.
        if (stock_LeverId == 0) {
            rbGanggan1.setChecked(true);
        } else if (stock_LeverId == 1) {
            rbGanggan2.setChecked(true);
        }else if (stock_LeverId == 2) {
            rbGanggan3.setChecked(true);
        }else if (stock_LeverId == 3) {
            rbGanggan0.setChecked(true);
        }
        // The checked activity button gets pb_color15 and the other gets pb_color17, the same
        // pairing that onCheckedChanged applies.
        if (stock_Vitality == 0){
            rbVitality0.setChecked(true);
            rbVitality0.setTextColor(getResources().getColor(R.color.pb_color15));
            rbVitality1.setTextColor(getResources().getColor(R.color.pb_color17));

        } else if (stock_Vitality == 1){
            rbVitality1.setChecked(true);
            rbVitality1.setTextColor(getResources().getColor(R.color.pb_color15));
            rbVitality0.setTextColor(getResources().getColor(R.color.pb_color17));
        }

        // Maps the threshold to the seek bar's snap positions, 10 progress units apart: 0.05 to 0,
        // 0.1 to 10, and so on up to 0.5 to 50. The value is compared exactly, so a value outside
        // these six leaves the progress unchanged.
        if (stock_hq_zdf == 0.05f) {
            seekBarZdf.setProgress(0);
        } else if (stock_hq_zdf == 0.1f) {
            seekBarZdf.setProgress(10);
        } else if (stock_hq_zdf == 0.15f) {
            seekBarZdf.setProgress(20);
        } else if (stock_hq_zdf == 0.2f) {
            seekBarZdf.setProgress(30);
        } else if (stock_hq_zdf == 0.3f) {
            seekBarZdf.setProgress(40);
        } else if (stock_hq_zdf == 0.5f) {
            seekBarZdf.setProgress(50);
        }
        // Periods 0 to 2 get the up-range title and 3 and above the down-range title, as in
        // onItemClick; the default period 4 therefore shows the down title.
        if (filterPeriod < 3) {
            tvZdTitle.setText(getResources().getString(R.string.IDS_kanzhanghudu));
        } else {
            tvZdTitle.setText(getResources().getString(R.string.IDS_kandiehudu));
        }
    }

    /**
     * targetNames is replaced on each call, while targetInfos is only created if it is still null.
     */
    private void initTargetLists() {
        targetNames = new ArrayList<>();
        if (targetInfos == null)
            targetInfos = new ArrayList<>();
    }

    /**
     * Finds the views and registers this activity as the listener for the back and search icons,
     * the start button, the underlying row, both radio groups and the seek bar; the grid's item
     * listener is set in initTrendItems.
     */
    private void initViews() {
        titleBar = findViewById(R.id.incl_head_titlebar);
        tvTitle = (TextView) findViewById(R.id.tv_public_head_middle_name);
        btnBack = (ImageView) findViewById(R.id.img_public_head_left_back);
        btnSearch = (ImageView) findViewById(R.id.img_public_head_right_search);
        btnBack.setOnClickListener(this);
        btnBack.setVisibility(View.VISIBLE);

        btnSearch.setOnClickListener(this);
        btnSearch.setVisibility(View.VISIBLE);

        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(getResources().getText(R.string.IDS_qhqqsaixuan));

        rgGanggan = (RadioGroup) findViewById(R.id.ganggan_radiogroup);
        rbGanggan0 = (RadioButton) findViewById(R.id.ganggan_0);
        rbGanggan1 = (RadioButton) findViewById(R.id.ganggan_1);
        rbGanggan2 = (RadioButton) findViewById(R.id.ganggan_2);
        rbGanggan3 = (RadioButton) findViewById(R.id.ganggan_3);
        rgGanggan.setOnCheckedChangeListener(this);

        startOptionalButton = (Button) findViewById(R.id.correct_hot_page_start_optional_btn);
        startOptionalButton.setOnClickListener(this);
        llMarket = (LinearLayout) findViewById(R.id.ll_shichang);
        llTarget = (LinearLayout) findViewById(R.id.ll_biaodiwu);
        tvTargetName = (TextView) findViewById(R.id.tv_biaodiwu);
        llTarget.setOnClickListener(this);
        gvOptions = (GridView) findViewById(R.id.correct_hotoption_gv);
        tvZdTitle = (TextView) findViewById(R.id.tv_zdtitle);
        rlZdf = (RelativeLayout) findViewById(R.id.rlayout_qhqq_saixuan_zd);
        seekBarZdf = (SeekBar) findViewById(R.id.seekbar_zdtitle);
        seekBarZdf.setOnSeekBarChangeListener(this);
        rgVitality = (RadioGroup) findViewById(R.id.huoyue_radiogroup);
        rbVitality0 = (RadioButton) findViewById(R.id.huoyue_0);
        rbVitality1 = (RadioButton) findViewById(R.id.huoyue_1);
        rgVitality.setOnCheckedChangeListener(this);

    }

    /**
     * 构建周期选择的网格
     */
    private void initTrendItems() {
        // Six cells: three 看涨 periods followed by three 看跌 periods, each with a duration caption,
        // so a cell's grid position also serves as its filterPeriod value.
        List<PbGridView> items = new ArrayList<PbGridView>();
        String[] guozhishuUptxt = new String[]{"短期看涨", "中期看涨", "长期看涨 ", "短期看跌 ", "中期看跌", "长期看跌"};
        String[] guozhishuDowntxt = new String[]{"约一个月", "1~3个月", "3~12个月", "约一个月", "1~3个月", "3~12个月"};
        for (int i = 0; i < guozhishuUptxt.length; i++) {
            PbGridView view = new PbGridView();
            view.setUptext(guozhishuUptxt[i]);
            view.setDowntext(guozhishuDowntxt[i]);
            items.add(view);

        }
        // A new adapter replaces any earlier one on each call.
        optionAdapter = new PbCorrectHotGridViewAdapter(items, PbQHQQSaiXuanSettingActivity.this);
        gvOptions.setAdapter(optionAdapter);
        gvOptions.setOnItemClickListener(this);
    }

    /*
     * 保存选择的筛选条件
     * */
    private void saveFilterCondition() {
        // Serialises the working fields in the same seven-field order that readDetailScreen
        // parses. The contract ID is written as an empty string and the market ID as 0, so after a
        // save only the name identifies the underlying.
        PbOptionFilterCondition cc = new PbOptionFilterCondition();
        cc.setContractID("");
        cc.setMarketID((short) 0);
        cc.setContractName(targetName);
        cc.setFilterPeriod((short) filterPeriod);
        cc.setZDF(stock_hq_zdf);
        cc.setLeverId((short) stock_LeverId);
        cc.setVitality((short) stock_Vitality);

        // Example: name X, period 1, threshold 0.1, lever 3 and activity 0 give the string
        // "|0|X|1|0.1|3|0".
        String data = cc.getContractID() + "|"
                + cc.getMarketID() + "|"
                + cc.getContractName() + "|"
                + cc.getFilterPeriod() + "|"
                + cc.getZDF() + "|"
                + cc.getLeverId() + "|"
                + cc.getVitality();
        PbPreferenceEngine.getInstance().saveString(PbGlobalData.getInstance().getAppPreferenceName(),"hq_qhqh_query_condition", data);

    }

    /*
     * 点击事件回调
     * */
    @Override
    public void onClick(View v) {
        // The MethodInfo enter and end calls bracket the whole handler, so a return added between
        // them would skip the end call.
        MethodInfo.onClickEventEnter(v,PbQHQQSaiXuanSettingActivity.class);
        int i = v.getId();
        // Only the start button saves; back leaves the stored condition as it was.
        if (i == R.id.correct_hot_page_start_optional_btn) {
            saveFilterCondition();
            finish();

        } else if (i == R.id.img_public_head_left_back) {
            finish();

        } else if (i == R.id.img_public_head_right_search) {
            Intent skipintent = new Intent();
            skipintent.setClass(this, PbStockSearchActivity.class);
            startActivity(skipintent);
        } else if (i == R.id.ll_biaodiwu) {
            // A new dialog is built on each click. Its names come from getBiaoDiList with trailing
            // digits stripped, so the contracts of one underlying collapse into a single entry.
            targetDialog = new PbBottomTargetListDialog(context);
            ArrayList<PbCodeInfo> newlist = getBiaoDiList();
            if (newlist != null) {
                targetNames.clear();
                for (int a = 0; a < newlist.size(); a++) {
                    String newString = stringMethod(newlist.get(a).ContractName);
                    targetNames.add(newString);
                }
            }
            //去重
            HashSet set = new HashSet(targetNames);
            // The HashSet drops duplicates but loses their order, so the list is sorted
            // afterwards; the callback's index refers to this sorted list.
            targetNames = new ArrayList(set);
            Collections.sort(targetNames);

            final PbSheetDialogSelectAdapter selectadapter = new PbSheetDialogSelectAdapter(
                    context, targetNames, tvTargetName.getText());
            targetDialog.setTitle("标的物:");
            targetDialog.setContent(selectadapter);
            // On a pick, the working name is set, the matching contracts are collected, the popup
            // is refreshed and the label is updated; nothing is stored until the start button is
            // pressed.
            targetDialog.setDialogCallback(index -> {
                targetName = targetNames.get(index);
                filterByTarget(targetName);
                tvTargetName.setText(targetName);
            });
            targetDialog.show();
        }

        MethodInfo.onClickEventEnd();
    }

    /**
     * 按标的物筛选（有条件更新条件之后就进行筛选）
     *
     * @param targetName 标的物名称
     */
    private void filterByTarget(String targetName) {
        if (targetInfos == null)
            targetInfos = new ArrayList<>();
        // Clears earlier matches, so targetInfos holds only the contracts of the latest name.
        targetInfos.clear();
        ArrayList<PbCodeInfo> newlist = getBiaoDiList();// 筛选之后的新列表
        // updatePricePopup runs after each match, but it always reads targetInfos.get(0), so every
        // call shows the first match's price. If nothing matches, the popup is not refreshed.
        for (int i = 0; i < newlist.size(); i++) {
            PbCodeInfo codeInfo = newlist.get(i);
            String newName = stringMethod(codeInfo.ContractName);//去掉新列表名字后面的数字
            if (targetName.equals(newName)){
                targetInfos.add(codeInfo);
                updatePricePopup();
            }
        }
    }

    /**
     * Strips a trailing run of digits. The loop records where the latest digit run starts and
     * resets on any non-digit, then the characters before that start are kept. Example: "ab123"
     * ends with num 2 and returns "ab". For "a1b", num is reset to -1 and the string comes back
     * whole. An all-digit string gives num 0 and is also returned whole.
     */
    private String stringMethod(String str) {
        char[] pageStepB = str.toCharArray();
        if (str == null) {
            return str;
        }
        char[] pageStepA = null;
        int num = -1;
        int index = 0;
        for (int j = 0; j < pageStepB.length; j++) {
            if (Character.isDigit(pageStepB[j]) && num == -1) {
                num = j;
            } else if (!Character.isDigit(pageStepB[j])) {
                num = -1;
            }
        }
        if (num > 0) {
            pageStepA = new char[num];
            for (int i = 0; i < pageStepA.length; i++) {
                pageStepA[i] = pageStepB[index++];
            }
            return String.valueOf(pageStepA);
        } else {
            return String.valueOf(pageStepB);
        }
    }

    /*
    * 杠杆及活跃度选择监听*/
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // One listener serves both groups; the button ids are distinct, so the chain alone decides
        // which field changes. The lever buttons map to codes 3, 0, 1 and 2 in button order.
        int i = checkedId;
        if (i == R.id.ganggan_0) {
            stock_LeverId = 3;

        } else if (i == R.id.ganggan_1) {
            stock_LeverId = 0;
        }else if (i == R.id.ganggan_2) {
            stock_LeverId = 1;
        }else if (i == R.id.ganggan_3) {
            stock_LeverId = 2;
        }else if (i == R.id.huoyue_0) {
            stock_Vitality = 0;
            rbVitality0.setTextColor(getResources().getColor(R.color.pb_color15));
            rbVitality1.setTextColor(getResources().getColor(R.color.pb_color17));
        }else if (i == R.id.huoyue_1) {
            stock_Vitality = 1;
            rbVitality1.setTextColor(getResources().getColor(R.color.pb_color15));
            rbVitality0.setTextColor(getResources().getColor(R.color.pb_color17));
        }
    }

    /*
     * 周期选择监听
     * */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The grid position is used directly as filterPeriod, so positions 0 to 2 select the up
        // title and upward pricing.
        MethodInfo.onItemClickEnter(view, position,PbQHQQSaiXuanSettingActivity.class);
        optionAdapter.setSeclection(position);
        //刷新
        optionAdapter.notifyDataSetChanged();
        filterPeriod = position;
        if (filterPeriod < 3) {
            tvZdTitle.setText(getResources().getString(R.string.IDS_kanzhanghudu));
        } else {
            tvZdTitle.setText(getResources().getString(R.string.IDS_kandiehudu));
        }

        // updatePricePopup reads filterPeriod, so it must run after the assignment above.
        updatePricePopup();
        MethodInfo.onItemClickEnd();

    }

    /**
     * 获取标的物列表，第一项为全部标的
     *
     * @return 标的物列表
     */
    private ArrayList<PbCodeInfo> getBiaoDiList() {
        // Builds a new list on each call: a synthetic all-underlyings entry with ID "All" and
        // market 0 comes first, followed by the manager's underlyings.
        ArrayList<PbCodeInfo> items = new ArrayList<PbCodeInfo>();
        ArrayList<PbCodeInfo> itemsList = PbHQDataManager.getInstance()
                .getHQData_QHQQ().getBiaoDiListWithDeal();

        PbCodeInfo ci = new PbCodeInfo();
        ci.ContractName = context.getResources().getString(R.string.IDS_QuanBuBiaoDi);
        ci.ContractID = "All";
        ci.GroupFlag = 0;
        ci.MarketID = 0;
        ci.GroupFlag = 0;
        items.add(ci);

        // Only entries with a non-zero market and a non-empty ID and name are kept, so every real
        // entry passes the market check in updatePricePopup.
        for (int i = 0; i < itemsList.size(); i++) {
            PbCodeInfo tempCI = itemsList.get(i);
            if (tempCI.MarketID != 0 && !TextUtils.isEmpty(tempCI.ContractID)
                    && !TextUtils.isEmpty(tempCI.ContractName)) {
                items.add(tempCI);
            }
        }
        return items;
    }

    /**
     * Left empty, along with onStartTrackingTouch; the threshold changes only when a drag ends.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Snaps the progress to the nearest multiple of 10 and sets the matching threshold.
        // Example: a release at 27 falls in 25 to 34, jumps to 30 and sets 0.2; a release at 4
        // goes to 0 and 0.05. Steps 30 to 50 set 0.2, 0.3 and 0.5, so the thresholds are not
        // evenly spaced.
        if (seekBar.getId() == R.id.seekbar_zdtitle) {
            int scrollIndex = seekBarZdf.getProgress();
            if (scrollIndex < 5) {
                seekBarZdf.setProgress(0);
                stock_hq_zdf = 0.05f;

            } else if (scrollIndex >= 5 && scrollIndex < 15) {
                seekBarZdf.setProgress(10);
                stock_hq_zdf = 0.1f;

            } else if (scrollIndex >= 15 && scrollIndex < 25) {
                seekBarZdf.setProgress(20);
                stock_hq_zdf = 0.15f;
            } else if (scrollIndex >= 25 && scrollIndex < 35) {
                seekBarZdf.setProgress(30);
                stock_hq_zdf = 0.2f;
            } else if (scrollIndex >= 35 && scrollIndex < 45) {
                seekBarZdf.setProgress(40);
                stock_hq_zdf = 0.3f;
            } else if (scrollIndex >= 45) {
                seekBarZdf.setProgress(50);
                stock_hq_zdf = 0.5f;
            }

            // The popup is refreshed only when a name is set; filterByTarget then recomputes it
            // with the new threshold.
            if(targetName != null && !targetName.isEmpty()){
                filterByTarget(targetName);
            }

        } else {
            seekBarZdf.setProgress(1);
        }

    }

    /*
    * 计算目标价格并更新价格Popup
    * */
    private void updatePricePopup() {
        // Uses the first matched contract and otherwise falls back to a new PbCodeInfo. The check
        // below returns when the ID is null or the market is 0, which includes the all-underlyings
        // entry.
        PbCodeInfo codeInfo = new PbCodeInfo();
        if (targetInfos != null && !targetInfos.isEmpty())
            codeInfo = targetInfos.get(0);
        if (codeInfo.ContractID == null || codeInfo.MarketID == 0)
            return;

        // stockRecord is passed to searchBiaoDi and then read for the price and its decimal count.
        PbStockRecord stockRecord = new PbStockRecord();
        PbHQDataManager.getInstance().getHQData_QHQQ()
                .searchBiaoDi(stockRecord, codeInfo.MarketID, codeInfo.ContractID);

        boolean upOrDown = filterPeriod < 3? true:false;
        // The price value is multiplied by 1 plus the threshold for up periods or 1 minus it for
        // down periods. Example: 20.00 with threshold 0.1 gives 22.00 for an up period and 18.00
        // for a down period.
        float pricePopup = PbViewTools.getFloatPriceByFieldID(stockRecord, 5)*(upOrDown?1+stock_hq_zdf:1-stock_hq_zdf);
        // Formatted using the record's PriceDecimal as the number of digits.
        String showPricePopup = PbViewTools.getStringByFloatPrice(pricePopup,0,stockRecord.PriceDecimal);
        showPricePopup(showPricePopup);

    }

    /*
    * 构建并显示价格popup
    * */
    private void showPricePopup(String popupContent){
        // The content views are created once; later calls only change the text.
        if (popupLayout == null){
            popupLayout = new LinearLayout(this);
            popupLayout.setBackground(getResources().getDrawable(R.drawable.pb_qq_shaixuan_pop));
            popupLayout.setGravity(Gravity.CENTER_HORIZONTAL);
            popupText = new TextView(this);
            popupText.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
            popupText.setTextColor(Color.WHITE);
            popupLayout.addView(popupText);

        }
        popupText.setText(popupContent);
        // The window is also created once; if it is already showing, it is dismissed so that
        // showAtLocation below can show it again at the new position.
        if (popupWindow == null){
            popupWindow = new PopupWindow(popupLayout,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setFocusable(false);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());

        }else if(popupWindow.isShowing()){
            popupWindow.dismiss();
        }
        int[] location = new int[2];
        // The same location array is reused, first for the seek bar's screen position and then for
        // rlZdf's, so the seek bar values are copied out before the second call.
        seekBarZdf.getLocationOnScreen(location);
        int seekBarX = location[0];
        int seekBarY = location[1];
        int seekBarWidth = seekBarZdf.getMeasuredWidth();
        rlZdf.getLocationOnScreen(location);
        // location[0] is the X coordinate and location[1] is the Y coordinate.
        int zdfLayoutX = location[0];
        int zdfLayoutY = location[1];
        // Measuring with zero (unspecified) specs gives the content's natural size before it is
        // shown, which the centring and height offsets below need.
        popupWindow.getContentView().measure(0,0);

        // Horizontal offset puts the popup's centre over the thumb. It assumes the seek bar's
        // maximum is 50, so each progress step is seekBarWidth/50 pixels. Example: a 500 px bar at
        // progress 20 puts the centre 200 px right of the bar's left edge, before subtracting half
        // the popup width.
        int offsetX = (seekBarX-zdfLayoutX)+ (int)(seekBarWidth/50.0*seekBarZdf.getProgress())-popupWindow.getContentView().getMeasuredWidth()/2;
        // offsetY is rlZdf's screen Y minus the measured popup height; for example, a row at y 800
        // with a 60 px popup gives 740.
        int offsetY=zdfLayoutY - popupWindow.getContentView().getMeasuredHeight();
        popupWindow.showAtLocation(rlZdf, Gravity.LEFT|Gravity.TOP,
                offsetX,
                offsetY);
    }
}
