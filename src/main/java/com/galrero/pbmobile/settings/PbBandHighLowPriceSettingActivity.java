/*
 * Lets the user switch band high/low price marking on or off and pick a band percentage on a seek
 * bar. Both values are saved to the MySettingConfig preferences as soon as they change.
 * onPreCreated sets the layout, wires views and listeners, applies theme colours and then loads
 * the stored state. That order matters because each later step uses views found in initViews. The
 * toggle saves the flag and enables or greys out the seek bar through updateSeekBarState, and each
 * seek bar change updates the percent label and saves band_highlow_rate_value.
 */
package com.galrero.pbmobile.settings;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.constants.PbAppConstants;
import com.galrero.pbmobile.stockdetail.util.PbContractDetailUtil;
import com.galrero.uimanager.data.theme.PbThemeManager;

public class PbBandHighLowPriceSettingActivity extends PbBaseActivity {
    /**
     * Mirrors the switch state read at load time; the toggle listener saves the preference but
     * does not update this field.
     */
    boolean isBandOpen = false;
    /**
     * Current band percentage, kept equal to the seek bar progress by the change listener and by
     * loadBandSetting.
     */
    int bandRate;
    private ImageView backButton;
    private TextView titleText;
    private TextView descriptionText;
    private ToggleButton bandToggle;
    private SeekBar rateSeekBar;

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(R.layout.pb_band_highlow_set_activity);
        initViews();
        applyThemeColors();
        loadBandSetting();
    }

    private void initViews() {
        ImageView imageView = (ImageView) findViewById(R.id.img_public_head_left_back);
        this.backButton = imageView;
        // 0 is View.VISIBLE, so the shared header's back arrow is shown.
        imageView.setVisibility(0);
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, PbBandHighLowPriceSettingActivity.class);
                PbBandHighLowPriceSettingActivity.this.onBackClick(v);
                MethodInfo.onClickEventEnd();
            }
        });
        TextView textView = (TextView) findViewById(R.id.tv_public_head_middle_name);
        this.titleText = textView;
        textView.setText(R.string.IDS_band_highlow);
        this.titleText.setVisibility(0);
        this.bandToggle = (ToggleButton) findViewById(R.id.tb_band_setting);
        this.bandToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Both branches save the new flag and restyle the seek bar. The stored rate is not
                // touched, so switching back on keeps the earlier percentage.
                if (isChecked) {
                    PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "BandHighLowPriceSetting", true);
                    PbBandHighLowPriceSettingActivity.this.updateSeekBarState(true);
                    return;
                }
                PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "BandHighLowPriceSetting", false);
                PbBandHighLowPriceSettingActivity.this.updateSeekBarState(false);
            }
        });
        // These fields must be assigned before loadBandSetting runs, because updateRateText
        // and updateSeekBarState dereference them.
        this.rateSeekBarLayout = findViewById(R.id.rl_rate_seekbar);
        this.rateSeekBar = (SeekBar) findViewByIdAutoCast(R.id.seekbar_rate);
        this.rateText = (TextView) findViewByIdAutoCast(R.id.seekbar_progress);
        this.rateSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Fires for user drags and for setProgress calls that change the value, so the
                // initial setProgress in loadBandSetting also writes the rate back. updateRateText
                // then calls setProgress with the same value, which does not fire again.
                PbBandHighLowPriceSettingActivity.this.updateRateText(progress);
                PbBandHighLowPriceSettingActivity.this.bandRate = PbBandHighLowPriceSettingActivity.this.rateSeekBar.getProgress();
                // Saved on every step of a drag rather than on release, which is why the touch
                // start and stop callbacks below are empty.
                PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "band_highlow_rate_value", PbBandHighLowPriceSettingActivity.this.bandRate);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        this.descriptionText = (TextView) findViewById(R.id.tv_band_description);
        // The %d is filled with PbAppConstants.MIN_BAND_KLINE_NUM, so the explanatory text follows
        // that constant.
        String desc = String.format("N = 当前屏幕最大可显示K线根数 * 波段百分比\nN的取值范围：\n%d <= N <= 当前屏幕最大可显示K线根数 / 2\n波段高点：当前K线最高价高于前N根，高于后N根\n波段低点：当前K线最低价低于前N根，低于后N根", PbAppConstants.MIN_BAND_KLINE_NUM);
        this.descriptionText.setText(desc);
    }

    /**
     * setResult(-1) is Activity.RESULT_OK, reported to any caller that started this screen for a
     * result.
     */
    final void onBackClick(View view) {
        setResult(-1);
        finish();
    }

    private TextView rateText;
    private View rateSeekBarLayout;

    private void applyThemeColors() {
        // Colour ids are theme keys that PbThemeManager resolves when they are applied; the
        // header, divider lines, row background and three texts are recoloured.
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ll_band_set, "c_4_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ind_band_set_head, "c_2_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_public_head_middle_name, "c_1_4");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.line_band_set_field_up, "c_4_14");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.line_band_set_field_down, "c_4_14");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.rlayout_band_setting, "c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_band_field, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.seekbar_progress, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_band_description, "c_1_6");
        // The black theme gets the theme2 drawables here. updateSeekBarState, called afterwards
        // from loadBandSetting, replaces them with the enabled or disabled variant for the toggle
        // state.
        if (PbThemeManager.getInstance().isBlackTheme()) {
            this.rateSeekBar.setProgressDrawable(getResources().getDrawable(R.drawable.pb_alert_seekbar_progress_theme2));
            this.rateSeekBar.setThumb(getResources().getDrawable(R.drawable.pb_alert_seekbar_thumb_theme2));
        }
    }

    private void loadBandSetting() {
        // Read through PbContractDetailUtil rather than from preferences directly. setChecked
        // fires the toggle listener only when it changes the checked state, and the listener then
        // saves the same value again.
        this.isBandOpen = PbContractDetailUtil.isBandHighLowPriceOpen();
        if (this.isBandOpen) {
            this.bandToggle.setChecked(true);
            updateSeekBarState(true);
        } else {
            this.bandToggle.setChecked(false);
            updateSeekBarState(false);
        }
        // Loaded after the toggle so the enabled or disabled style is already in place. For
        // example, a stored rate of 20 shows 20% and moves the thumb to 20.
        this.bandRate = PbContractDetailUtil.getBandHighLowPriceBandRate();
        updateRateText(this.bandRate);
    }

    private void updateRateText(int rate) {
        // Appends a percent sign to the decimal number, e.g. 35 becomes 35%.
        String percent = String.format("%s", String.valueOf(rate)) + "%";
        this.rateText.setText(percent);
        // Moves the thumb when called from loadBandSetting; when called from onProgressChanged the
        // value is already current.
        this.rateSeekBar.setProgress(rate);
    }

    /**
     * Picks one of four drawable pairs from two inputs: enabled or disabled, and black theme
     * (theme2) or not (theme1). The label colour is c_1_6 when enabled and c_1_9 when disabled.
     */
    private void updateSeekBarState(boolean enable) {
        if (enable) {
            this.rateSeekBar.setEnabled(true);
            PbThemeManager.getInstance().setTextColor(this.rateText, "c_1_6");
            if (PbThemeManager.getInstance().isBlackTheme()) {
                this.rateSeekBar.setProgressDrawable(getResources().getDrawable(R.drawable.pb_alert_seekbar_progress_theme2));
                this.rateSeekBar.setThumb(getResources().getDrawable(R.drawable.pb_alert_seekbar_thumb_theme2));
                return;
            }
            this.rateSeekBar.setProgressDrawable(getResources().getDrawable(R.drawable.pb_alert_seekbar_progress_theme1));
            this.rateSeekBar.setThumb(getResources().getDrawable(R.drawable.pb_alert_seekbar_thumb_theme1));
            return;
        }
        // A disabled seek bar cannot be dragged, so the stored rate cannot change while the switch
        // is off.
        this.rateSeekBar.setEnabled(false);
        PbThemeManager.getInstance().setTextColor(this.rateText, "c_1_9");
        if (PbThemeManager.getInstance().isBlackTheme()) {
            this.rateSeekBar.setProgressDrawable(getResources().getDrawable(R.drawable.pb_alert_seekbar_disable_progress_theme2));
            this.rateSeekBar.setThumb(getResources().getDrawable(R.drawable.pb_alert_seekbar_disable_thumb_theme2));
            return;
        }
        this.rateSeekBar.setProgressDrawable(getResources().getDrawable(R.drawable.pb_alert_seekbar_disable_progress_theme1));
        this.rateSeekBar.setThumb(getResources().getDrawable(R.drawable.pb_alert_seekbar_disable_thumb_theme1));
    }
}
