/*
 * Shows and edits the vibration switch and the ring choice for one kind of alert, with the
 * preference keys and the setting type supplied by the caller through intent extras. onPreCreated
 * builds the layout, reads those extras in initViews, colours the views by theme and then fills
 * them from the "MySettingConfig" preferences. The vibration switch writes its flag straight to
 * preferences. The ring row opens a separate selection screen, and every returning result re-reads
 * the preferences to refresh both controls.
 */
package com.galrero.pbmobile.settings;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.OneTimeClickListener;
import com.galrero.pbmobile.customui.Pb_alert_mode_layout;
import com.galrero.pbmobile.utils.PbRingUtils;
import com.galrero.uimanager.data.theme.PbThemeManager;

/**
 * 提醒振铃设置
 * 
 * 
 */
public class PbAlertRingVibSettingActivity extends PbBaseActivity {
    /**
     * Request code for the ring selection screen; onActivityResult does not check it, so any
     * returned result triggers a refresh.
     */
    public static int RING_SELECTION = 1526;

    /**
     * Preference key of the ring on/off flag, read from the intent; it is also forwarded to the
     * selection screen.
     */
    private String ringFrom;
    /**
     * Preference key of the vibration flag; when the extra is absent, no listener is attached to
     * the switch.
     */
    private String vibFrom;
    /**
     * Chooses which preference key stores the selected ring; see loadRingVibSettings.
     */
    private int settingType;

    TextView ringTypeName;
    TextView ringTypeField;

    private ImageView backButton;
    private TextView titleView;
    RelativeLayout ringVibLayout;
    Pb_alert_mode_layout vibSettingLayout;

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        this.setContentView(R.layout.pb_alert_ring_vib_activity);
        initViews();
        applyThemeColors();
        // Must run after initViews, because it uses vibSettingLayout, ringTypeName and the
        // extras that method assigns.
        loadRingVibSettings();
    }

    /**
     * 初始化页面控件及监听
     */
    private void initViews() {
        // 左上角返回
        backButton = (ImageView) findViewById(R.id.img_public_head_left_back);
        backButton.setImageResource(R.drawable.pb_my_setting_back_selector);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this::onBackClicked);

        // 标题
        titleView = (TextView) findViewById(R.id.tv_public_head_middle_name);
        titleView.setText(R.string.IDS_Alert_setting_detail);
        titleView.setVisibility(View.VISIBLE);

        vibSettingLayout = findViewByIdAutoCast(R.id.pb_alert_vib_setting);
        ringTypeField = findViewByIdAutoCast(R.id.alert_ring_type_field);
        ringTypeName = findViewByIdAutoCast(R.id.alert_ring_type_name);

        String title = getIntent().getStringExtra(PbAlertSettingActivity.PB_ALERT_VIB_TITLE);
        if (title != null)
            titleView.setText(title);

        ringFrom = getIntent().getStringExtra(PbAlertSettingActivity.PB_ALERT_RING_FROM);
        vibFrom = getIntent().getStringExtra(PbAlertSettingActivity.PB_ALERT_VIB_FROM);
        // Falls back to 1205 when the caller sends no type.
        settingType = getIntent().getIntExtra(PbAlertSettingActivity.PB_ALERT_SETTING_TYPE, 1205);

        if (vibFrom != null) {
            // Each toggle is saved at once under vibFrom, with no confirm or cancel step.
            vibSettingLayout.setTb2CheckListener((buttonView, isChecked) -> {
                PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", vibFrom, isChecked);
            });
        }

        ringVibLayout = findViewByIdAutoCast(R.id.alert_ring_vib_rl);
        ringVibLayout.setOnClickListener(new OneTimeClickListener(this::openRingSelection));
    }

    final void onBackClicked(View v) {
        // This button always reports RESULT_OK; the caller gets no data back, only the fact that
        // the screen closed.
        setResult(RESULT_OK);
        finish();
    }

    /**
     * 打开铃声选择
     * 
     */
    final void openRingSelection(View v) {
        Intent intent = new Intent(PbAlertRingVibSettingActivity.this, PbAlertRingSelectionActivity.class);
        intent.putExtra(PbAlertSettingActivity.PB_ALERT_RING_FROM, ringFrom);
        intent.putExtra(PbAlertSettingActivity.PB_ALERT_SETTING_TYPE, settingType);
        // The outcome arrives in onActivityResult, which reloads the displayed values from
        // preferences.
        startActivityForResult(intent, RING_SELECTION);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Runs for any request and result code, so a cancelled selection simply redisplays the
        // stored values.
        loadRingVibSettings();
    }

    /**
     * 根据主题设置颜色
     * 
     */
    private void applyThemeColors() {
        // 根据主题设置背景及文字颜色
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ind_alert_ring_vib_ll, "c_4_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ind_alert_ring_vib_head, "c_2_1");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.alert_ring_vib_rl, "c_4_15");
        PbThemeManager.getInstance().setTextColor(ringTypeField, "c_1_6");
        PbThemeManager.getInstance().setTextColor(ringTypeName, "c_1_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.alert_ring_item_line, "c_4_14");
    }

    /**
     * 刷新振动开关及铃声显示
     * 
     */
    private void loadRingVibSettings() {
        // A missing key reads as false, so the switch starts off.
        boolean vib = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", vibFrom, false);
        vibSettingLayout.setTB2Checked(vib);

        // The ring name is shown only when this flag is true; otherwise the off label is shown.
        boolean isRing = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", ringFrom, false);
        if (isRing) {
            // For example, with the default type 1205 this maps the type to a key, reads the
            // stored ring string (empty if unset) and displays the name that getShowName returns
            // for it.
            String prefRing = PbRingUtils.getPrefRingSettingType(settingType);
            String ring = PbPreferenceEngine.getInstance().getString("MySettingConfig", prefRing, "");
            ringTypeName.setText(PbRingUtils.getInstance().getShowName(ring));
        } else {
            ringTypeName.setText(getText(R.string.IDS_Alert_ring_off));
        }
    }
}
