/*
 * Lets the user pick the automatic cancel delay from the fixed values in
 * PbQHTradeSettingFragment.CDTimesKMKM, shown as a single-choice list. onPreCreated sets the
 * layout, binds the header and list, builds the list, then applies theme colours. The current
 * value is read from "KJFS_ZDCD_TIME_QH_NEW" in "MySettingConfig". A stored value with no matching
 * label is reset to 0 and saved, with a toast. A tap on a row highlights it and saves the value at
 * that position at once; there is no confirm step.
 */
package com.galrero.pbmobile.settings;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.adapter.PbNameMiddleAdapter;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 期货 撤单时间选择Activity
 */
@Instrumented
public class PbQHKMKMCDTimeSetting extends PbBaseActivity implements
        AdapterView.OnItemClickListener {

    /**
     * Title and back button are bound in initViews, which runs before the list is
     * filled, so timeList must be set there before initTimeList uses it.
     */
    private TextView titleView;
    private ImageView backButton;
    private ListView timeList;
    private List<String> timeLabelList;
    private PbNameMiddleAdapter adapter;
    private ArrayList<String> timeLabels;

    @Override
    public void onPreCreated() {

        super.onPreCreated();

        // The layout must be set before initViews, because findViewById there returns views from
        // this layout, and initTimeList then uses the list view found by initViews.
        setContentView(R.layout.pb_trade_qh_kmkm_cdtime_activity);

        // 初始化控件
        initViews();

        // 初始化撤单时间列表
        initTimeList();

        applyThemeColors();

    }

    /**
     * Colours are looked up by theme colour ids such as "c_4_1" and applied to the view ids of the
     * layout set above.
     */
    private void applyThemeColors() {
        // 背景色
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.rl_qh_trade_kmkm_cd_choose, "c_4_1");
        // 标题
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ind_qh_kmkm_cd_title, "c_2_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_public_head_middle_name, "c_1_4");
        // 分割线
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.divider_jylx, "c_4_12");
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.tv_public_head_middle_name);
        titleView.setText(R.string.IDS_QH_Trade_KMKM_CD_TIME);
        titleView.setVisibility(View.VISIBLE);


        backButton = (ImageView) findViewById(R.id.img_public_head_left_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, PbQHKMKMCDTimeSetting.class);
                finish();
                MethodInfo.onClickEventEnd();
            }
        });

        timeList = (ListView) findViewById(R.id.lv_kmkm_cd);

    }

    /**
     * Labels are added in the order of CDTimesKMKM, so a row position equals an array index;
     * onItemClick depends on this through getTimeValue.
     */
    private void initTimeList() {
        ArrayList<String> listTimes = new ArrayList<String>();
        int[] CDTimesKMKM = PbQHTradeSettingFragment.CDTimesKMKM;
        for(int i : CDTimesKMKM){
            listTimes.add(getFormatedTimeString(i));
        }

        int time = loadTime();
        // The saved value is matched by label, not by number, so any value of 0 or less matches
        // the "无" row. For example, with a stored 7 and no 7 in the array, indexOf gives -1 and
        // the reset branch runs.
        int index = listTimes.indexOf(getFormatedTimeString(time));
        if(index == -1){
            Toast.makeText(PbQHKMKMCDTimeSetting.this, "未知的撤单时间设置:" + time + "\n已设置为当前版本默认值:" + getFormatedTimeString(0), Toast.LENGTH_SHORT).show();
            index = listTimes.indexOf(getFormatedTimeString(0));
            time = 0;
            saveTime(time);
        } // invalid time

        adapter = new PbNameMiddleAdapter(PbQHKMKMCDTimeSetting.this, listTimes, true);
        adapter.setSelection(index);
        timeList.setAdapter(adapter);
        timeList.setOnItemClickListener(this);
    }


    /**
     * Values of 0 or less become "无"; any other value becomes seconds, for example 15 gives "15秒".
     */
    public String getFormatedTimeString(int time) {
        if(time<=0){
            return "无";
        }
        return String.format("%d秒", time);
    }


    /**
     * Positions past the end of the array give 0, which is the same value as the "无" choice; only
     * the upper bound is checked.
     */
    public int getTimeValue(int i) {
        if (i >= PbQHTradeSettingFragment.CDTimesKMKM.length) {
            // not exist !
            return 0;
        }
        return PbQHTradeSettingFragment.CDTimesKMKM[i];
    }


    /**
     * When the key is absent, the default of 0 selects the "无" row.
     */
    private int loadTime(){
        return PbPreferenceEngine.getInstance().getInt("MySettingConfig", "KJFS_ZDCD_TIME_QH_NEW", 0);
    }

    private void saveTime(int time){
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "KJFS_ZDCD_TIME_QH_NEW", time);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        MethodInfo.onItemClickEnter(view, position, PbQHKMKMCDTimeSetting.class);
        // notifyDataSetChanged is needed so the list redraws with the new highlight.
        adapter.setSelection(position);
        adapter.notifyDataSetChanged();
        // The position maps straight to the array entry because initTimeList kept the array order.
        int newTime = getTimeValue(position);
        saveTime(newTime);
        MethodInfo.onItemClickEnd();
    }
}
