/*
 * Sets up the option out-of-price notice: a toggle for a notice on the first order, a choice
 * between two notice types, and a percent threshold. All state lives in "MySettingConfig".
 * "NoticeAtFirstOrder" holds the toggle. "NoticeONVirtualValue" holds the type, 2 for virtual
 * value and 3 for premium rate. A separate percent is kept for each type under
 * "OutOfPercent_virtual" and "OutOfPercent_price". Each change is saved as it happens, so leaving
 * the page saves nothing.
 */
package com.galrero.pbmobile.settings;

import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.uimanager.data.theme.PbThemeManager;

import net.minidev.json.JSONObject;

/**
 * @brief 期权 设置    开启脱虚值提示
 */
@Instrumented
public class PbQQSettingOutOfPriceNoticeActivity extends PbBaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener{

    private ImageView backButton;
    private TextView titleView;
    private ToggleButton firstOrderToggle;
    private EditText percentInput;
    private RadioGroup noticeGroup;
    private RadioButton virtualValueRadio;
    private RadioButton premiumRateRadio;

    /**
     * The handler returns early when the message has no bundle or when preHandleMessage rejects
     * it; its switch on msg.what has only a default branch.
     */
    PbHandler handler = new PbHandler() {
        @Override
        public void handleMessage(Message msg) {

            final Bundle bundle = msg.getData();

            if (bundle == null) {
                return;
            }
            if(!preHandleMessage(msg))
                return;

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
        setContentView(R.layout.pb_my_trade_setting_qq_out_of_price);

        initViews();
        // 读取已保存的提示设置
        loadNoticeSettings();

        // 设置主题颜色
        applyThemeColors();
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.img_public_head_left_back);
        backButton.setImageResource(R.drawable.pb_my_setting_back_selector);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.tv_public_head_middle_name);
        titleView.setText(R.string.IDS_QingXuanZe);
        titleView.setVisibility(View.VISIBLE);

        firstOrderToggle = (ToggleButton) findViewById(R.id.tb_out_of_price_first_order);
        percentInput = (EditText) findViewById(R.id.ed_out_of_percent);
        firstOrderToggle.setOnCheckedChangeListener(this);
        noticeGroup = (RadioGroup) findViewById(R.id.rgroup_out_of_price_notice);
        noticeGroup.setOnCheckedChangeListener(this);
        virtualValueRadio = (RadioButton) findViewById(R.id.rb_notice_virtual_value);
        premiumRateRadio = (RadioButton) findViewById(R.id.rb_notice_premium_rate);
    }

    private void loadNoticeSettings() {

        // The toggle is stored inverted: 0 means on. The default of 0 therefore starts the toggle
        // checked.
        int iFirstOrder = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "NoticeAtFirstOrder", 0);
        // With no saved type, virtual value (2) is assumed, and its percent key is read below.
        int iNoticeType = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "NoticeONVirtualValue", 2);
        int percent = 10;
        if(iNoticeType == 2)
            percent = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "OutOfPercent_virtual", 10);
        else
            percent = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "OutOfPercent_price", 10);

        // setChecked can fire onCheckedChanged, which writes the same inverted value back.
        firstOrderToggle.setChecked(iFirstOrder == 0);
        // The text is set before the watcher is added, so loading the saved percent does not
        // trigger a save.
        percentInput.setText(""+percent);
        percentInput.setSelection(percentInput.getText().length());
        percentInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // A positive number is saved as it is, 0 is saved as 1, and a negative result is
                // not saved. For example, typing "0" stores 1 while the field still shows 0.
                int percent = PbSTD.StringToInt(s.toString().trim());
                if(percent > 0){
                    saveOutOfPercent(percent);
                }else if(percent == 0){
                    saveOutOfPercent(1);
                }

            }
        });
        // A stored type other than 2 or 3 leaves both radios unchecked, although the percent above
        // was read from the price key for any value except 2.
        if(iNoticeType == 2){
            // Checking the radio also fires the group listener, which saves the same mode and
            // reloads the same percent into the field.
            virtualValueRadio.setChecked(true);
            virtualValueRadio.setTextColor(getResources().getColor(R.color.pb_color15));
            premiumRateRadio.setTextColor(getResources().getColor(R.color.pb_color17));
        }else if(iNoticeType == 3){
            premiumRateRadio.setChecked(true);
            premiumRateRadio.setTextColor(getResources().getColor(R.color.pb_color15));
            virtualValueRadio.setTextColor(getResources().getColor(R.color.pb_color17));
        }
    }

    private void applyThemeColors() {
        // 背景色
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ll_qq_xzd, "c_4_1");
        // 标题
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ind_advanced_type_title, "c_2_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_public_head_middle_name, "c_1_4");
        // 分割线
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.line_xzd, "c_4_14");


        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.rl_xzd, "c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_out_of_price_t1, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_out_of_price_t2, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.ed_out_of_percent, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_out_of_price_t3, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_out_of_price_t4, "c_1_6");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.line_xzd_down, "c_4_14");


        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.line_notice, "c_4_14");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.rl_notice, "c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_notice, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_out_of_price_t2, "c_1_6");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.line_notice_down, "c_4_14");

    }

    /**
     * The type is read fresh from preferences on every edit, so a percent always goes to the key
     * of the type stored at that moment.
     */
    private void saveOutOfPercent(int percent){
        int iNoticeType = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "NoticeONVirtualValue", 2);
        if(iNoticeType == 2)
            PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "OutOfPercent_virtual", percent);
        else
            PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "OutOfPercent_price", percent);
    }

    /**
     * The mode is saved before setText because setText fires afterTextChanged, which writes to the
     * key of the stored type. If the order were reversed, switching from virtual to premium would
     * write the premium percent into OutOfPercent_virtual.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        int percent = 0;
        if(checkedId == R.id.rb_notice_virtual_value){
            virtualValueRadio.setTextColor(getResources().getColor(R.color.pb_color15));
            premiumRateRadio.setTextColor(getResources().getColor(R.color.pb_color17));
            saveNoticeMode(2);
            percent = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "OutOfPercent_virtual", 10);
            percentInput.setText(""+percent);
            percentInput.setSelection(percentInput.getText().length());
        }else if(checkedId == R.id.rb_notice_premium_rate){
            premiumRateRadio.setTextColor(getResources().getColor(R.color.pb_color15));
            virtualValueRadio.setTextColor(getResources().getColor(R.color.pb_color17));
            saveNoticeMode(3);
            percent = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "OutOfPercent_price", 10);
            percentInput.setText(""+percent);
            percentInput.setSelection(percentInput.getText().length());
        }
    }
    private void saveNoticeMode(int mode){
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "NoticeONVirtualValue", mode);
    }

    @Override
    public void onClick(View v) {
        MethodInfo.onClickEventEnter(v, PbQQSettingOutOfPriceNoticeActivity.class);

        // Closing needs no save, because every control has already written its value.
        if (v.getId() == R.id.img_public_head_left_back) {
            closePage();
        }

        MethodInfo.onClickEventEnd();
    }

    private void closePage() {

        finish();
    }
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Storage is inverted: checked saves 0 and unchecked saves 1, matching the read in
        // loadNoticeSettings.
        if (buttonView.getId() == R.id.tb_out_of_price_first_order) {
            PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "NoticeAtFirstOrder", !isChecked ? 1 : 0);
        }
    }
}
