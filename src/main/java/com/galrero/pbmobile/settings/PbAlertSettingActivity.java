/*
 * Shows an alert settings page with one ring mode row and six alert rows. Each alert row mirrors
 * two boolean toggles stored in the "MySettingConfig" preference group. onPreCreated builds the
 * page, colours it and loads the stored state. Tapping an alert row opens
 * PbAlertRingVibSettingActivity for a result, passing the row title, the names of the two
 * preference keys it should edit and a type code. When that page returns, onActivityResult reads
 * the same keys again to refresh the row. The ring mode row opens PbAlertRingModeSettingActivity,
 * and returning from it refreshes only the interval summary text.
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
import com.galrero.pbmobile.constants.PbAppConstants;
import com.galrero.pbmobile.customui.Pb_alert_mode_layout;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.theme.PbThemeManager;

/**
 * 盯盘设置界面
 */
public class PbAlertSettingActivity extends PbBaseActivity {

    /**
     * Each code has two jobs for its row. It is the request code given to startActivityForResult,
     * and it is also the PB_ALERT_SETTING_TYPE extra. onActivityResult switches on it to pick the
     * row to refresh, so the values must stay distinct from each other.
     */
    public interface REQUEST_CODE {
        //提醒模式返回码
        int RING_MODE = 1129;
        //委托提醒的返回码
        int ENTRUST = 1205;
        //成交提醒的返回码
        int DEALING = 1206;
        //撤单提醒的返回码
        int CANCEL = 1207;
        //价格预警的返回码
        int PRICE_WARNING = 1208;
        //网络中断的返回码
        int NETWORK = 1209;
        //条件单触发提醒话的返回码
        int CONDITION = 1210;
    }


    /**
     * These four strings are intent extra keys read by the child settings activities. TYPE carries
     * a REQUEST_CODE value. TITLE carries the row label. VIB_FROM and RING_FROM carry the names of
     * the preference keys the child page should edit.
     */
    public static String PB_ALERT_SETTING_TYPE = "ring_alert_setting_type";
    public static String PB_ALERT_VIB_TITLE = "title";
    public static String PB_ALERT_VIB_FROM = "vib_alert_setting_from";
    public static String PB_ALERT_RING_FROM = "ring_alert_setting_from";

    //返回
    private ImageView backButton;
    //标题
    private TextView headTitle;

    //提醒模式
    RelativeLayout alertModeLayout;
    /**
     * The code here never sets this label's text; applyThemeColors only colours it.
     */
    TextView modeItemTitle;
    /**
     * This holds the ring mode summary. updateIntervalText rewrites it during the initial load and
     * after the RING_MODE and CONDITION results.
     */
    TextView intervalText;

    /**
     * In every row, TB1 is set from that row's "_ring_on" preference and TB2 from its "_vib_open"
     * preference, both in onActivityResult and in loadVibSettings.
     */
    Pb_alert_mode_layout entrustSetting; //委托提醒
    Pb_alert_mode_layout dealSetting; //成交提醒
    Pb_alert_mode_layout cancelSetting; //撤单提醒
    Pb_alert_mode_layout priceWarningSetting; //价格预警
    Pb_alert_mode_layout networkSetting; //网络中断提醒
    Pb_alert_mode_layout conditionSetting; //条件单触发提醒

    /**
     * The order matters. The layout must be inflated before the views are looked up.
     * initViews assigns modeItemTitle and intervalText, which applyThemeColors
     * colours, and it assigns the six rows, which loadVibSettings fills from preferences.
     */
    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(R.layout.pb_alert_setting_activity);
        initViews();
        applyThemeColors();
        loadVibSettings();
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.img_public_head_left_back);
        backButton.setImageResource(R.drawable.pb_my_setting_back_selector);
        backButton.setVisibility(View.VISIBLE);
        // The back arrow only finishes this activity. Nothing is written back, because each child
        // page handles its own keys.
        backButton.setOnClickListener(this::onBackClicked);

        headTitle = (TextView) findViewById(R.id.tv_public_head_middle_name);
        headTitle.setText(R.string.IDS_Alert_Setting);
        headTitle.setVisibility(View.VISIBLE);

        // These lookups must come before any setTextFiled or setClickable call below. Otherwise
        // those calls would run on null fields.
        entrustSetting = findViewByIdAutoCast(R.id.pb_alert_entrust_setting);
        dealSetting = findViewByIdAutoCast(R.id.pb_alert_deal_setting);
        cancelSetting = findViewByIdAutoCast(R.id.pb_alert_cancel_setting);
        priceWarningSetting = findViewByIdAutoCast(R.id.pb_alert_price_warning_setting);
        networkSetting = findViewByIdAutoCast(R.id.pb_alert_network_setting);
        conditionSetting = findViewByIdAutoCast(R.id.pb_alert_condition_setting);

        intervalText = findViewByIdAutoCast(R.id.alert_interval_field);
        modeItemTitle = findViewByIdAutoCast(R.id.alert_mode_item_title);
        // Titles set here are read back with getTextField when a row is tapped, and sent as the
        // child page title. Changing a label here therefore also changes the child's header.
        entrustSetting.setTextFiled(getString(R.string.IDS_Alert_Setting_entrust));
        dealSetting.setTextFiled(getString(R.string.IDS_Alert_Setting_deal));
        cancelSetting.setTextFiled(getString(R.string.IDS_Alert_Setting_cancel));
        networkSetting.setTextFiled(getString(R.string.IDS_Alert_Setting_network_break));
        conditionSetting.setTextFiled(getString(R.string.IDS_Alert_Setting_condition_trigger));
        priceWarningSetting.setTextFiled(getString(R.string.IDS_Alert_Setting_price_warning));

        // Rows for unsupported features are hidden with GONE. They still get click listeners, and
        // loadVibSettings still loads their toggles.
        if (!PbGlobalData.getInstance().checkAlertTradeSupport(-1, -1)) {
            priceWarningSetting.setVisibility(View.GONE);
        }

        // The condition row uses the same hiding rule as the price warning row above, but checks
        // the cloud trade flag instead of the alert trade flag.
        if (!PbGlobalData.getInstance().checkCloudTradeSupport(-1, -1)) {
            conditionSetting.setVisibility(View.GONE);
        }

        // Every row gets the two-argument setClickable(false, false) call before its own click
        // listener is attached below.
        entrustSetting.setClickable(false, false);
        dealSetting.setClickable(false, false);
        cancelSetting.setClickable(false, false);
        priceWarningSetting.setClickable(false, false);
        networkSetting.setClickable(false, false);
        conditionSetting.setClickable(false, false);
        //add action
        alertModeLayout = findViewByIdAutoCast(R.id.alert_mode_rl);
        // Each row handler is bound as a method reference. Each one starts a child activity for a
        // result rather than changing anything in place.
        alertModeLayout.setOnClickListener(this::onAlertModeClicked);
        entrustSetting.setOnClickListener(this::onEntrustSettingClicked);
        dealSetting.setOnClickListener(this::onDealSettingClicked);
        cancelSetting.setOnClickListener(this::onCancelSettingClicked);
        priceWarningSetting.setOnClickListener(this::onPriceWarningSettingClicked);
        networkSetting.setOnClickListener(this::onNetworkSettingClicked);
        conditionSetting.setOnClickListener(this::onConditionSettingClicked);
    }

    final void onBackClicked(View view) {
        finish();
    }

    final void onAlertModeClicked(View view) {
        // No extras are passed. The ring mode page is expected to store its choice under the keys
        // that updateIntervalText reads.
        Intent intent = new Intent(this, PbAlertRingModeSettingActivity.class);
        startActivityForResult(intent, REQUEST_CODE.RING_MODE);
    }

    /**
     * The ring and vibrate keys passed here must match the preference keys read back for ENTRUST
     * in onActivityResult and loadVibSettings. Otherwise the row shows stale values after
     * returning.
     */
    final void onEntrustSettingClicked(View view) {
        Intent intent = new Intent(this, PbAlertRingVibSettingActivity.class);
        intent.putExtra(PB_ALERT_VIB_TITLE, entrustSetting.getTextField());
        intent.putExtra(PB_ALERT_RING_FROM, "alert_setting_entrust_ring_on");
        intent.putExtra(PB_ALERT_VIB_FROM, "alert_setting_entrust_vib_open");
        intent.putExtra(PB_ALERT_SETTING_TYPE, REQUEST_CODE.ENTRUST);
        startActivityForResult(intent, REQUEST_CODE.ENTRUST);
    }

    /**
     * Deal row: same flow as the entrust row, using the "deal" keys and the DEALING code. The key
     * names must match the DEALING case in onActivityResult.
     */
    final void onDealSettingClicked(View view) {
        Intent intent = new Intent(this, PbAlertRingVibSettingActivity.class);
        intent.putExtra(PB_ALERT_VIB_TITLE, dealSetting.getTextField());
        intent.putExtra(PB_ALERT_RING_FROM, "alert_setting_deal_ring_on");
        intent.putExtra(PB_ALERT_VIB_FROM, "alert_setting_deal_vib_open");
        intent.putExtra(PB_ALERT_SETTING_TYPE, REQUEST_CODE.DEALING);
        startActivityForResult(intent, REQUEST_CODE.DEALING);
    }

    /**
     * Cancel row: same flow, using the "cancel" keys and the CANCEL code.
     */
    final void onCancelSettingClicked(View view) {
        Intent intent = new Intent(this, PbAlertRingVibSettingActivity.class);
        intent.putExtra(PB_ALERT_VIB_TITLE, cancelSetting.getTextField());
        intent.putExtra(PB_ALERT_RING_FROM, "alert_setting_cancel_ring_on");
        intent.putExtra(PB_ALERT_VIB_FROM, "alert_setting_cancel_vib_open");
        intent.putExtra(PB_ALERT_SETTING_TYPE, REQUEST_CODE.CANCEL);
        startActivityForResult(intent, REQUEST_CODE.CANCEL);
    }


    /**
     * Price warning row: note that its keys use "price" rather than "price_warning". The
     * PRICE_WARNING case and loadVibSettings use the same shortened names.
     */
    final void onPriceWarningSettingClicked(View view) {
        Intent intent = new Intent(this, PbAlertRingVibSettingActivity.class);
        intent.putExtra(PB_ALERT_VIB_TITLE, priceWarningSetting.getTextField());
        intent.putExtra(PB_ALERT_RING_FROM, "alert_setting_price_ring_on");
        intent.putExtra(PB_ALERT_VIB_FROM, "alert_setting_price_vib_open");
        intent.putExtra(PB_ALERT_SETTING_TYPE, REQUEST_CODE.PRICE_WARNING);
        startActivityForResult(intent, REQUEST_CODE.PRICE_WARNING);
    }


    /**
     * Network row: same flow, using the "network" keys and the NETWORK code.
     */
    final void onNetworkSettingClicked(View view) {
        Intent intent = new Intent(this, PbAlertRingVibSettingActivity.class);
        intent.putExtra(PB_ALERT_VIB_TITLE, networkSetting.getTextField());
        intent.putExtra(PB_ALERT_RING_FROM, "alert_setting_network_ring_on");
        intent.putExtra(PB_ALERT_VIB_FROM, "alert_setting_network_vib_open");
        intent.putExtra(PB_ALERT_SETTING_TYPE, REQUEST_CODE.NETWORK);
        startActivityForResult(intent, REQUEST_CODE.NETWORK);
    }

    /**
     * Condition row: same flow, using the "condition" keys. Because CONDITION ends its case with
     * break, returning from this page also refreshes the interval text.
     */
    final void onConditionSettingClicked(View view) {
        Intent intent = new Intent(this, PbAlertRingVibSettingActivity.class);
        intent.putExtra(PB_ALERT_VIB_TITLE, conditionSetting.getTextField());
        intent.putExtra(PB_ALERT_RING_FROM, "alert_setting_condition_ring_on");
        intent.putExtra(PB_ALERT_VIB_FROM, "alert_setting_condition_vib_open");
        intent.putExtra(PB_ALERT_SETTING_TYPE, REQUEST_CODE.CONDITION);
        startActivityForResult(intent, REQUEST_CODE.CONDITION);
    }

    /**
     * resultCode and data are never checked. The stored preferences are read again whatever the
     * child returned, so even a cancelled child leaves the row matching what is stored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Nothing is done inside this case; control falls out of the switch to
            // updateIntervalText below.
            case REQUEST_CODE.RING_MODE:
                //更新界面
                break;
            // This row case returns right after setting its two toggles, so updateIntervalText is
            // skipped. The DEALING through NETWORK cases do the same.
            case REQUEST_CODE.ENTRUST:
                entrustSetting.setTB2Checked(PbPreferenceEngine.getInstance().getBoolean("MySettingConfig",
                        "alert_setting_entrust_vib_open", false));
                entrustSetting.setTB1Checked(PbPreferenceEngine.getInstance().getBoolean("MySettingConfig",
                        "alert_setting_entrust_ring_on", false));
                return;
            case REQUEST_CODE.DEALING:
                dealSetting.setTB2Checked(PbPreferenceEngine.getInstance().getBoolean("MySettingConfig",
                        "alert_setting_deal_vib_open", false));
                dealSetting.setTB1Checked(PbPreferenceEngine.getInstance().getBoolean("MySettingConfig",
                        "alert_setting_deal_ring_on", false));
                return;
            case REQUEST_CODE.CANCEL:
                cancelSetting.setTB2Checked(PbPreferenceEngine.getInstance().getBoolean("MySettingConfig",
                        "alert_setting_cancel_vib_open", false));
                cancelSetting.setTB1Checked(PbPreferenceEngine.getInstance().getBoolean("MySettingConfig",
                        "alert_setting_cancel_ring_on", false));
                return;
            case REQUEST_CODE.PRICE_WARNING:
                priceWarningSetting.setTB2Checked(PbPreferenceEngine.getInstance().getBoolean("MySettingConfig",
                        "alert_setting_price_vib_open", false));

                priceWarningSetting.setTB1Checked(PbPreferenceEngine.getInstance().getBoolean("MySettingConfig",
                        "alert_setting_price_ring_on", false));
                return;
            case REQUEST_CODE.NETWORK:
                networkSetting.setTB2Checked(PbPreferenceEngine.getInstance().getBoolean("MySettingConfig",
                        "alert_setting_network_vib_open", false));

                networkSetting.setTB1Checked(PbPreferenceEngine.getInstance().getBoolean("MySettingConfig",
                        "alert_setting_network_ring_on", false));
                return;
            // Unlike the four cases above it, this case ends with break. Execution therefore
            // continues to updateIntervalText after the toggles are set.
            case REQUEST_CODE.CONDITION:
                conditionSetting.setTB2Checked(PbPreferenceEngine.getInstance().getBoolean("MySettingConfig",
                        "alert_setting_condition_vib_open", false));

                conditionSetting.setTB1Checked(PbPreferenceEngine.getInstance().getBoolean("MySettingConfig",
                        "alert_setting_condition_ring_on", false));
                break;
            // Any request code not listed here returns at once and leaves the page unchanged.
            default:
                return;
        }
        // This line is reached only for RING_MODE and CONDITION.
        updateIntervalText();
    }

    /**
     * This method only applies theme colours to the page background, header,
     * mode row, divider lines and mode texts. It must run after initViews has assigned
     * modeItemTitle and intervalText.
     */
    private void applyThemeColors() {
        // Background colours are set by view id and a theme colour key through PbThemeManager.
        // These views are not kept in fields.
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ind_alert_setting_ll, "c_4_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ind_alert_setting_head, "c_2_1");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.alert_mode_rl, "c_4_15");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.alert_mode_ring_line_up, "c_4_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.alert_mode_ring_line_down, "c_4_14");

        // These two text colour calls take the view objects rather than ids, which is why
        // initViews must have assigned them first.
        PbThemeManager.getInstance().setTextColor(modeItemTitle, "c_1_6");
        PbThemeManager.getInstance().setTextColor(intervalText, "c_1_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.alert_mode_item_line, "c_4_14");
    }

    /**
     * This method loads every row's toggle state from "MySettingConfig". A
     * missing key reads as false, so a fresh install shows every ring and vibrate toggle off. It
     * then fills in the interval text.
     */
    private void loadVibSettings() {
        // The keys here must match the ones each click handler passes as VIB_FROM and RING_FROM,
        // and the ones onActivityResult reads. Otherwise the first load and later refreshes would
        // disagree.
        entrustSetting.setTB2Checked(PbPreferenceEngine.getInstance().getBoolean("MySettingConfig",
                "alert_setting_entrust_vib_open", false));
        dealSetting.setTB2Checked(PbPreferenceEngine.getInstance().getBoolean("MySettingConfig",
                "alert_setting_deal_vib_open", false));
        cancelSetting.setTB2Checked(PbPreferenceEngine.getInstance().getBoolean("MySettingConfig",
                "alert_setting_cancel_vib_open", false));
        priceWarningSetting.setTB2Checked(PbPreferenceEngine.getInstance().getBoolean("MySettingConfig",
                "alert_setting_price_vib_open", false));
        networkSetting.setTB2Checked(PbPreferenceEngine.getInstance().getBoolean("MySettingConfig",
                "alert_setting_network_vib_open", false));
        conditionSetting.setTB2Checked(PbPreferenceEngine.getInstance().getBoolean("MySettingConfig",
                "alert_setting_condition_vib_open", false));

        // Ring toggles are loaded after all vibrate toggles. Each call touches only its own row's
        // TB1.
        entrustSetting.setTB1Checked(PbPreferenceEngine.getInstance().getBoolean("MySettingConfig",
                "alert_setting_entrust_ring_on", false));
        dealSetting.setTB1Checked(PbPreferenceEngine.getInstance().getBoolean("MySettingConfig",
                "alert_setting_deal_ring_on", false));
        cancelSetting.setTB1Checked(PbPreferenceEngine.getInstance().getBoolean("MySettingConfig",
                "alert_setting_cancel_ring_on", false));
        priceWarningSetting.setTB1Checked(PbPreferenceEngine.getInstance().getBoolean("MySettingConfig",
                "alert_setting_price_ring_on", false));
        networkSetting.setTB1Checked(PbPreferenceEngine.getInstance().getBoolean("MySettingConfig",
                "alert_setting_network_ring_on", false));
        conditionSetting.setTB1Checked(PbPreferenceEngine.getInstance().getBoolean("MySettingConfig",
                "alert_setting_condition_ring_on", false));
        // This uses intervalText, so it depends on initViews having run earlier in onPreCreated.
        updateIntervalText();
    }

    /**
     * This method only refreshes the ring mode summary text from preferences.
     */
    private void updateIntervalText() {

        // The initial false is always overwritten. The default passed below is true, so when
        // "alert_setting_ring_mode" is missing the continuous mode text is shown.
        boolean isContinue = false;

        isContinue = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig",
                "alert_setting_ring_mode", true);

        // true selects the fixed continuous mode string. false switches to the interval branch,
        // which reads a second key.
        if (isContinue) {
            intervalText.setText(getString(R.string.IDS_Alert_Ring_MODE_CON));
        } else {

            // If the interval key has never been stored, PbAppConstants.DEFAULT_ALERT_INTERVAL is
            // used. No range check is applied, so zero or negative stored values are shown as they
            // are.
            int intervalTime = PbPreferenceEngine.getInstance().getInt("MySettingConfig",
                    "alert_setting_ring_interval_value", PbAppConstants.DEFAULT_ALERT_INTERVAL);

            // The number goes into a fixed Chinese format string, not a string resource. For
            // example, a stored interval of 5 gives "间隔提醒5秒".
            String message = String.format("间隔提醒%s秒", String.valueOf(intervalTime));
            intervalText.setText(message);
        }
    }
}
