/*
 * Lets the user choose one of two option button layouts, mode A (0) or mode B (1), shown as two
 * tappable preview rows with selection icons. On start the saved "GaoJiButtonUiMode" is read from
 * "MySettingConfig", defaulting to A, and its row is marked. This activity never writes that
 * preference. Every exit path (tapping a row, the header back icon or the Back key) ends in
 * finishWithResult. That call returns result code 1 with the current mode as the
 * "GaoJiButtonUiMode" extra, so the calling screen must read and store it.
 */
package com.galrero.pbmobile.settings;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.uimanager.data.theme.PbThemeManager;

import net.minidev.json.JSONObject;

@Instrumented
public class PbQQAdvancedButtonSettingActivity extends PbBaseActivity implements View.OnClickListener {

    private TextView titleView;
    private ImageView backButton;
    private LinearLayout modeALayout;
    private LinearLayout modeBLayout;
    private ImageView modeAIcon;
    private ImageView modeBIcon;

    private static final int MODE_A = 0;
    private static final int MODE_B = 1;
    /**
     * This field starts at -1 so that the first updateSelection call with 0 or 1 always counts as
     * a change and sets the icons. If the stored mode is neither 0 nor 1, no icon is marked and -1
     * is what the caller receives on exit.
     */
    private int selectedMode = -1;

    /**
     * The handler returns early when the message carries no bundle or when preHandleMessage
     * rejects it. It then reads reservId, functionNO and jData, but the switch on msg.what has
     * only a default branch.
     */
    PbHandler handler = new PbHandler() {
        @Override
        public void handleMessage(Message msg) {

            final Bundle bundle = msg.getData();

            int reqid;
            int flag;
            if (bundle == null)
            {
                return;
            }
            if(!preHandleMessage(msg))
                return;

            reqid = bundle.getInt("reservId");
            flag = bundle.getInt("functionNO");
            JSONObject data = (JSONObject) bundle.getSerializable("jData");

            switch (msg.what) {

                default:
                    break;
            }


        }
    };

    @Override
    public void onPreCreated() {

        super.onPreCreated();

        // The layout must be set before initViews looks up its views.
        setContentView(R.layout.pb_my_trade_setting_advanced_mode_choose_activity);

        // 初始化控件
        initViews();
        // 读取已保存的按钮样式
        loadUiMode();

        // 设置主题颜色
        applyThemeColors();
    }

    private void initViews() {
        // 头部
        backButton = (ImageView) findViewById(R.id.img_public_head_left_back);
        backButton.setImageResource(R.drawable.pb_my_setting_back_selector);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);

        // 标题
        titleView = (TextView) findViewById(R.id.tv_public_head_middle_name);
        titleView.setText(R.string.IDS_QingXuanZe);
        titleView.setVisibility(View.VISIBLE);


        modeALayout = (LinearLayout) findViewById(R.id.llayout_advanced_modeA);
        modeBLayout = (LinearLayout) findViewById(R.id.llayout_advanced_modeB);
        modeALayout.setOnClickListener(this);
        modeBLayout.setOnClickListener(this);

        modeAIcon = (ImageView) findViewById(R.id.iv_select_modeA);
        modeBIcon = (ImageView) findViewById(R.id.iv_select_modeB);
    }

    /**
     * This must run after initViews, because updateSelection changes the two icon views found
     * there.
     */
    private void loadUiMode() {
        int uiMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "GaoJiButtonUiMode", MODE_A);
        updateSelection(uiMode);
    }

    /**
     * The preview buttons show each layout's colour pattern: mode A alternates c_6_1 and c_6_2
     * across its four buttons, and mode B puts c_6_1 on the first two and c_6_2 on the last two.
     */
    private void applyThemeColors() {
        // 背景色
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ll_qq_advanced_mode, "c_4_1");
        // 标题
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ind_advanced_type_title, "c_2_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_public_head_middle_name, "c_1_4");
        // 分割线
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.divider_gjlx, "c_4_14");


        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.llayout_advanced_modeA, "c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_btn_1_modeA, "c_1_5");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_btn_2_modeA, "c_1_5");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_btn_3_modeA, "c_1_5");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_btn_4_modeA, "c_1_5");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.tv_btn_1_modeA, "c_6_1");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.tv_btn_2_modeA, "c_6_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.tv_btn_3_modeA, "c_6_1");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.tv_btn_4_modeA, "c_6_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.line_modeA, "c_4_14");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.llayout_advanced_modeB, "c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_btn_1_modeB, "c_1_5");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_btn_2_modeB, "c_1_5");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_btn_3_modeB, "c_1_5");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_btn_4_modeB, "c_1_5");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.tv_btn_1_modeB, "c_6_1");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.tv_btn_2_modeB, "c_6_1");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.tv_btn_3_modeB, "c_6_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.tv_btn_4_modeB, "c_6_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.line_modeB, "c_4_14");
    }

    @Override
    public void onClick(View v) {
        MethodInfo.onClickEventEnter(v, PbQQAdvancedButtonSettingActivity.class);

        int id = v.getId();
        if (id == R.id.img_public_head_left_back) {
            // Leaving through the back icon returns the mode that was loaded, or the last one
            // chosen, so the caller always gets a value.
            finishWithResult(selectedMode);
        } else if (id == R.id.llayout_advanced_modeA) {
            // A tap on a row selects that mode and closes the page at once.
            updateSelection(0);
            finishWithResult(selectedMode);
        } else if (id == R.id.llayout_advanced_modeB) {
            updateSelection(1);
            finishWithResult(selectedMode);
        }

        MethodInfo.onClickEventEnd();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The result is set before the default Back handling runs, so the caller still receives
        // the mode when the user presses the hardware key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult(selectedMode);
        }

        return super.onKeyDown(keyCode, event);
    }


    /**
     * Only 0 and 1 change anything. Choosing the mode already selected does nothing, and the icons
     * are always set as a pair, so at most one of them appears selected.
     */
    private void updateSelection(int modeIndex){
        switch (modeIndex){
            case 0: // modeA
            {
                if(modeIndex!=selectedMode){
                    selectedMode = modeIndex;
                    modeAIcon.setSelected(true);
                    modeBIcon.setSelected(false);
                }
            }
            break;
            case 1: // modeB
            {
                if(modeIndex!=selectedMode){
                    selectedMode = modeIndex;
                    modeBIcon.setSelected(true);
                    modeAIcon.setSelected(false);
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * The result code is the literal 1, not RESULT_OK (which is -1), so the caller must test for
     * 1.
     */
    private void finishWithResult(int selectMode){

        Intent returnIntent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt("GaoJiButtonUiMode", selectMode);
        returnIntent.putExtras(bundle);

        setResult(1, returnIntent);
        finish();
    }
}
