/*
 * Lets the user edit the stock-option filter and save it. onPreCreated sets the layout, wires the
 * widgets, loads the saved string into the target, filterPeriod, zdf, leverId and vitality fields,
 * and then pushes those fields back into the widgets. After that, the grid, radio, seek-bar and
 * dialog callbacks change only the fields. saveCondition writes them as one '|' string, and only
 * the start button calls it before finishing.
 */
package com.galrero.pbmobile.hq;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 股票期权筛选条件设置：标的、期限、涨跌幅、杠杆和活跃度。
 * 按"开始筛选"时按PbQQSaiXuanActivity读取的格式存入"hq_query_condition"
 * （合约ID|市场ID|名称|期限|涨跌幅|杠杆|活跃度），PbQQSaiXuanActivity回到前台时按它重新筛选；返回不保存。
 */
@Instrumented
public class PbSaiXuanSettingActivity extends PbBaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener {

    /**
     * The condition is kept under this key in the app preference file that PbGlobalData names;
     * readCondition and saveCondition must agree on its field order.
     */
    static final String CONDITION_KEY = "hq_query_condition";

    /** 涨跌幅各档；进度条每10为一档，0对应5% */
    private static final float[] ZDF_STEPS = {0.05f, 0.1f, 0.15f, 0.2f, 0.3f, 0.5f};

    /** 期限0~2看涨、3~5看跌，序号即保存的期限值 */
    private static final String[] PERIOD_TITLES = {"短期看涨", "中期看涨", "长期看涨", "短期看跌", "中期看跌", "长期看跌"};
    /**
     * Index-aligned with PERIOD_TITLES. The grid position is saved as the period value, so
     * reordering either array changes the meaning of saved conditions.
     */
    private static final String[] PERIOD_SPANS = {"约一个月", "1~3个月", "3~12个月", "约一个月", "1~3个月", "3~12个月"};

    private TextView tvTargetName;
    private TextView tvZdTitle;
    private SeekBar seekBarZdf;
    /**
     * Kept so that showCondition can check one; user changes arrive through onCheckedChanged.
     */
    private RadioButton rbGanggan0, rbGanggan1, rbGanggan2, rbGanggan3;
    private RadioButton rbVitality0, rbVitality1;
    private PbCorrectHotGridViewAdapter periodAdapter;

    /**
     * Working copy of the condition: the widget callbacks change these fields, and nothing is
     * written until saveCondition.
     */
    private PbCodeInfo target;
    private int filterPeriod;
    /**
     * Holds one of ZDF_STEPS once the seek bar has been released; a value read from storage may be
     * any float.
     */
    private float zdf;
    /**
     * 3 means any lever and 0 to 2 are the specific choices; any other value leaves every lever
     * button as the layout set it.
     */
    private int leverId;
    private int vitality;

    /**
     * Order matters: initViews needs the layout, and showCondition needs both the views and the
     * values that readCondition loaded.
     */
    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(R.layout.pb_hq_qq_saixuan);
        initViews();
        readCondition();
        showCondition();
    }

    private void initViews() {
        ImageView btnBack = (ImageView) findViewById(R.id.img_public_head_left_back);
        btnBack.setVisibility(View.VISIBLE);
        btnBack.setOnClickListener(this);
        TextView tvTitle = (TextView) findViewById(R.id.tv_public_head_middle_name);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(getResources().getText(R.string.IDS_qiquansaixuan));

        findViewById(R.id.ll_biaodiwu).setOnClickListener(this);
        tvTargetName = (TextView) findViewById(R.id.tv_biaodiwu);
        tvZdTitle = (TextView) findViewById(R.id.tv_zdtitle);

        List<PbGridView> items = new ArrayList<PbGridView>();
        for (int i = 0; i < PERIOD_TITLES.length; i++) {
            PbGridView item = new PbGridView();
            item.setUptext(PERIOD_TITLES[i]);
            item.setDowntext(PERIOD_SPANS[i]);
            items.add(item);
        }
        periodAdapter = new PbCorrectHotGridViewAdapter(items, this);
        GridView gvOptions = (GridView) findViewById(R.id.correct_hotoption_gv);
        gvOptions.setAdapter(periodAdapter);
        gvOptions.setOnItemClickListener(this);

        seekBarZdf = (SeekBar) findViewById(R.id.seekbar_zdtitle);
        seekBarZdf.setOnSeekBarChangeListener(this);

        // Both radio groups use this activity as their listener; onCheckedChanged tells them apart
        // by the checked button id.
        rbGanggan0 = (RadioButton) findViewById(R.id.ganggan_0);
        rbGanggan1 = (RadioButton) findViewById(R.id.ganggan_1);
        rbGanggan2 = (RadioButton) findViewById(R.id.ganggan_2);
        rbGanggan3 = (RadioButton) findViewById(R.id.ganggan_3);
        ((RadioGroup) findViewById(R.id.ganggan_radiogroup)).setOnCheckedChangeListener(this);
        rbVitality0 = (RadioButton) findViewById(R.id.huoyue_0);
        rbVitality1 = (RadioButton) findViewById(R.id.huoyue_1);
        ((RadioGroup) findViewById(R.id.huoyue_radiogroup)).setOnCheckedChangeListener(this);

        Button startButton = (Button) findViewById(R.id.correct_hot_page_start_optional_btn);
        startButton.setOnClickListener(this);
    }

    /**
     * Nothing saved yet gives the same defaults as PbQQSaiXuanActivity: all underlyings, short-term
     * bullish, 5%, any lever, any vitality.
     */
    private void readCondition() {
        // The empty default marks that nothing has been saved yet.
        String saved = PbPreferenceEngine.getInstance().getString(
                PbGlobalData.getInstance().getAppPreferenceName(), CONDITION_KEY, "");
        target = new PbCodeInfo();
        if (saved.isEmpty()) {
            target.ContractID = "All";
            target.MarketID = 0;
            target.ContractName = "全部标的";
            filterPeriod = 0;
            zdf = 0.05f;
            leverId = 3;
            vitality = 0;
        } else {
            // Fields are numbered from 1. Example: "All|0|name|4|0.15|0|1" gives period 4, zdf
            // 0.15, leverId 0 and vitality 1.
            target.ContractID = PbSTD.GetValue(saved, 1, '|');
            target.MarketID = (short) PbSTD.StringToInt(PbSTD.GetValue(saved, 2, '|'));
            target.ContractName = PbSTD.GetValue(saved, 3, '|');
            filterPeriod = PbSTD.StringToInt(PbSTD.GetValue(saved, 4, '|'));
            zdf = PbSTD.StringToValue(PbSTD.GetValue(saved, 5, '|'));
            leverId = PbSTD.StringToInt(PbSTD.GetValue(saved, 6, '|'));
            vitality = PbSTD.StringToInt(PbSTD.GetValue(saved, 7, '|'));
        }
    }

    private void showCondition() {
        tvTargetName.setText(target.ContractName);
        periodAdapter.setSeclection(filterPeriod);
        periodAdapter.notifyDataSetChanged();
        updateZdTitle();
        // Exact match against the step table: for example 0.2 sets progress 30, and a value that
        // matches no step leaves the seek bar where the layout put it.
        for (int i = 0; i < ZDF_STEPS.length; i++) {
            if (ZDF_STEPS[i] == zdf) {
                seekBarZdf.setProgress(i * 10);
                break;
            }
        }
        // Lever id 3 (any) is the first button; ids 0, 1 and 2 follow it.
        if (leverId == 3) {
            // setChecked fires onCheckedChanged, which writes back the same leverId, so the fields
            // stay as they were read.
            rbGanggan0.setChecked(true);
        } else if (leverId == 0) {
            rbGanggan1.setChecked(true);
        } else if (leverId == 1) {
            rbGanggan2.setChecked(true);
        } else if (leverId == 2) {
            rbGanggan3.setChecked(true);
        }
        // Any vitality other than 1 shows the first button.
        if (vitality == 1) {
            rbVitality1.setChecked(true);
        } else {
            rbVitality0.setChecked(true);
        }
    }

    private void updateZdTitle() {
        // Periods below 3 use IDS_kanzhanghudu and the others IDS_kandiehudu, so the title changes
        // when the period crosses from index 2 to 3.
        tvZdTitle.setText(getResources().getString(filterPeriod < 3 ? R.string.IDS_kanzhanghudu : R.string.IDS_kandiehudu));
    }

    private void saveCondition() {
        // Field order must match readCondition's indexes 1 to 7, and no field may contain '|',
        // which is the separator.
        String data = target.ContractID + "|"
                + target.MarketID + "|"
                + target.ContractName + "|"
                + filterPeriod + "|"
                + zdf + "|"
                + leverId + "|"
                + vitality;
        PbPreferenceEngine.getInstance().saveString(PbGlobalData.getInstance().getAppPreferenceName(), CONDITION_KEY, data);
    }

    @Override
    public void onClick(View v) {
        MethodInfo.onClickEventEnter(v, PbSaiXuanSettingActivity.class);
        int id = v.getId();
        if (id == R.id.correct_hot_page_start_optional_btn) {
            saveCondition();
            finish();
        } else if (id == R.id.img_public_head_left_back) {
            finish();
        } else if (id == R.id.ll_biaodiwu) {
            showTargetDialog();
        }
        MethodInfo.onClickEventEnd();
    }

    /**
     * The first entry is "all underlyings"; the others are the underlyings that have options.
     */
    private void showTargetDialog() {
        // The "all" entry goes first, so a dialog index maps straight to the same index in targets
        // and names.
        final ArrayList<PbCodeInfo> targets = new ArrayList<PbCodeInfo>();
        PbCodeInfo all = new PbCodeInfo();
        all.ContractID = "All";
        all.MarketID = 0;
        all.ContractName = getResources().getString(R.string.IDS_QuanBuBiaoDi);
        targets.add(all);
        // Taken from the quote data at the time the dialog opens.
        targets.addAll(PbHQDataManager.getInstance().getHQData_QQ().getBiaoDiListWithDeal());
        ArrayList<String> names = new ArrayList<String>();
        for (int i = 0; i < targets.size(); i++) {
            names.add(targets.get(i).ContractName);
        }

        PbBottomTargetListDialog targetDialog = new PbBottomTargetListDialog(this);
        targetDialog.setTitle("标的物:");
        targetDialog.setContent(new PbSheetDialogSelectAdapter(this, names, tvTargetName.getText()));
        // Replaces only the working target; it is saved when the start button is pressed.
        targetDialog.setDialogCallback(index -> {
            target = targets.get(index);
            tvTargetName.setText(target.ContractName);
        });
        targetDialog.show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MethodInfo.onItemClickEnter(view, position, PbSaiXuanSettingActivity.class);
        // The grid position is the period value itself, 0 to 5.
        filterPeriod = position;
        periodAdapter.setSeclection(position);
        periodAdapter.notifyDataSetChanged();
        updateZdTitle();
        MethodInfo.onItemClickEnd();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Group membership doesn't matter here: lever buttons set leverId, vitality buttons set
        // vitality, and other ids change nothing.
        if (checkedId == R.id.ganggan_0) {
            leverId = 3;
        } else if (checkedId == R.id.ganggan_1) {
            leverId = 0;
        } else if (checkedId == R.id.ganggan_2) {
            leverId = 1;
        } else if (checkedId == R.id.ganggan_3) {
            leverId = 2;
        } else if (checkedId == R.id.huoyue_0) {
            vitality = 0;
        } else if (checkedId == R.id.huoyue_1) {
            vitality = 1;
        }
    }

    /**
     * zdf is taken only on release, so dragging alone changes nothing.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Snaps to the nearest step: a release at 17 goes to 20 (15%), one at 44 to 40 (30%).
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // A release beyond 54, say at 58, gives 6, which is clamped to 5, so the bar snaps to 50
        // and zdf becomes 50%.
        int step = Math.min((seekBar.getProgress() + 5) / 10, ZDF_STEPS.length - 1);
        seekBar.setProgress(step * 10);
        // showCondition's setProgress never reaches here, so loading a condition leaves zdf as it
        // was read.
        zdf = ZDF_STEPS[step];
    }
}
