/*
 * Lets the user choose between continuous and interval alert ringing and, for interval mode, how
 * many seconds apart the rings are. The mode is stored in the MySettingConfig preferences as a
 * boolean, where true means continuous, and the interval as an integer number of seconds.
 * onPreCreated wires the views and their listeners, applies theme colours, then restores the saved
 * values into the radio group and the seek bar. From then on each listener writes its change to
 * preferences at once, so there is no separate save step. The seek bar is greyed out and disabled
 * whenever continuous mode is selected.
 */
package com.galrero.pbmobile.settings;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.constants.PbAppConstants;
import com.galrero.uimanager.data.theme.PbThemeManager;

/**
 * Preferences hold the real state; the only value this screen keeps in memory is continuousMode,
 * and it is rewritten on every change.
 */
public class PbAlertRingModeSettingActivity extends PbBaseActivity {
    private ImageView backImage;
    private TextView titleText;
    RadioGroup ringModeGroup;
    RadioButton continuousRadio;
    RadioButton intervalRadio;
    private TextView modeFieldView;
    private SeekBar intervalSeekBar;
    private TextView progressTextView;

    /**
     * Mirrors the saved mode. It is set from preferences on load and by the radio group listener,
     * which also saves it. Its false starting value is replaced before the screen is shown, and
     * the stored default is true.
     */
    boolean continuousMode = false;

    /**
     * Offset between seek bar progress and seconds: progress 0 means 10 seconds and progress 20
     * means 30 seconds. Load subtracts it and the progress listener adds it back.
     */
    private final static int INTERVAL_MIN_SECONDS = 10;// 间隔最低秒数

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        this.setContentView(R.layout.pb_alert_ring_mode_activity);
        // Runs before loadRingModeSettings, because that method calls setChecked and setProgress.
        // Those calls fire the listeners attached here, which write the restored values straight
        // back to preferences.
        initViews();
        applyThemeColors();
        loadRingModeSettings();
    }

    @Override
    public void onBackPressed() {

        // The hardware back key only finishes through the base class and never calls setResult,
        // unlike the header back arrow handled by onBackClick.
        super.onBackPressed();
    }

    private void initViews(){
        backImage = (ImageView) this.findViewById(R.id.img_public_head_left_back);
        backImage.setImageResource(R.drawable.pb_my_setting_back_selector);
        backImage.setVisibility(View.VISIBLE);
        backImage.setOnClickListener(v -> {
            onBackClick(v);
        });

        titleText = (TextView) this.findViewById(R.id.tv_public_head_middle_name);
        titleText.setText(R.string.IDS_Alert_Setting_mode);
        titleText.setVisibility(View.VISIBLE);

        modeFieldView = (TextView)this.findViewByIdAutoCast(R.id.alert_ring_mode_field);
        intervalSeekBar = (SeekBar)this.findViewByIdAutoCast(R.id.seekbar_time);
        progressTextView = (TextView)this.findViewByIdAutoCast(R.id.seekbar_progress);

        ringModeGroup = (RadioGroup)this.findViewByIdAutoCast(R.id.rgroup_ring_mode_setting);
        continuousRadio = (RadioButton)this.findViewByIdAutoCast(R.id.rb_continuous_alert);
        intervalRadio = (RadioButton)this.findViewByIdAutoCast(R.id.rb_interval_alert);
        // Any checked id other than the continuous button, including -1 when the group is cleared,
        // counts as interval mode. The selected button gets c_1_5 text and the other gets c_1_7,
        // and the mode is saved on every change.
        ringModeGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if(checkedId == R.id.rb_continuous_alert){
                continuousRadio.setTextColor(
                        PbThemeManager.getInstance().getColorById("c_1_5"));
                intervalRadio.setTextColor(
                        PbThemeManager.getInstance().getColorById("c_1_7"));
                continuousMode = true;
                setIntervalEnabled(false);
            }else{
                intervalRadio.setTextColor(
                        PbThemeManager.getInstance().getColorById("c_1_5"));
                continuousRadio.setTextColor(
                        PbThemeManager.getInstance().getColorById("c_1_7"));
                continuousMode = false;
                setIntervalEnabled(true);
            }
            PbPreferenceEngine.getInstance().saveBoolean(
                    "MySettingConfig",
                    "alert_setting_ring_mode", continuousMode);
        });

        intervalSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress counts whole seconds above the minimum, so a value saved from this bar
                // is never below 10.
                int seconds = INTERVAL_MIN_SECONDS + progress;
                progressTextView.setText(String.format("%s秒", String.valueOf(seconds)));

                // Saves on every progress step, including the one caused by setProgress in
                // loadRingModeSettings, and not just when a drag ends, since fromUser is not
                // checked.
                PbPreferenceEngine.getInstance().saveInt(
                        "MySettingConfig",
                        "alert_setting_ring_interval_value", seconds);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    final void onBackClick(View v) {
        // Reports RESULT_OK with no data; the values were already saved as they changed.
        setResult(RESULT_OK);
        finish();
    }

    private void applyThemeColors(){
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this,R.id.ind_alert_ring_mode_ll, "c_4_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this,R.id.ind_alert_ring_mode_head, "c_2_1");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this,R.id.ind_alert_ring_mode_setting_ll, "c_4_15");
        PbThemeManager.getInstance().setTextColor(modeFieldView, "c_1_6");
        PbThemeManager.getInstance().setTextColor(progressTextView, "c_1_6");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this,R.id.alert_ring_mode_line_up, "c_4_14");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this,R.id.alert_ring_mode_line_down, "c_4_14");

        // In the black theme the seek bar gets its theme2 drawables here. setIntervalEnabled,
        // called during load, sets them again using either the enabled or the disabled variant.
        if (PbThemeManager.getInstance().isBlackTheme()){
            intervalSeekBar.setProgressDrawable(getResources().getDrawable(R.drawable.pb_alert_seekbar_progress_theme2));
            intervalSeekBar.setThumb(getResources().getDrawable(R.drawable.pb_alert_seekbar_thumb_theme2));
        }
    }

    /**
     * When enabled, the progress text uses c_1_6 and the normal drawables; when disabled, it uses
     * c_1_9 and the disabled drawables. Theme1 or theme2 drawables are chosen by isBlackTheme on
     * each call.
     */
    private void setIntervalEnabled(boolean enabled){
        if(enabled){
            intervalSeekBar.setEnabled(true);
            PbThemeManager.getInstance().setTextColor(progressTextView, "c_1_6");
            if(PbThemeManager.getInstance().isBlackTheme()){
                intervalSeekBar.setProgressDrawable(getResources().getDrawable(R.drawable.pb_alert_seekbar_progress_theme2));
                intervalSeekBar.setThumb(getResources().getDrawable(R.drawable.pb_alert_seekbar_thumb_theme2));
            }else{
                intervalSeekBar.setProgressDrawable(getResources().getDrawable(R.drawable.pb_alert_seekbar_progress_theme1));
                intervalSeekBar.setThumb(getResources().getDrawable(R.drawable.pb_alert_seekbar_thumb_theme1));
            }
        }else{
            intervalSeekBar.setEnabled(false);
            PbThemeManager.getInstance().setTextColor(progressTextView, "c_1_9");
            if(PbThemeManager.getInstance().isBlackTheme()){
                intervalSeekBar.setProgressDrawable(getResources().getDrawable(R.drawable.pb_alert_seekbar_disable_progress_theme2));
                intervalSeekBar.setThumb(getResources().getDrawable(R.drawable.pb_alert_seekbar_disable_thumb_theme2));
            }else{
                intervalSeekBar.setProgressDrawable(getResources().getDrawable(R.drawable.pb_alert_seekbar_disable_progress_theme1));
                intervalSeekBar.setThumb(getResources().getDrawable(R.drawable.pb_alert_seekbar_disable_thumb_theme1));
            }
        }
    }

    private void loadRingModeSettings(){
        // With nothing stored, the screen starts in continuous mode.
        continuousMode = PbPreferenceEngine.getInstance().getBoolean(
                "MySettingConfig",
                "alert_setting_ring_mode", true);
        // setChecked fires the group listener only when the checked button actually changes.
        // setIntervalEnabled is therefore also called directly, so the bar state is applied in
        // every case.
        if(continuousMode){
            continuousRadio.setChecked(true);
            setIntervalEnabled(false);
        }else{
            intervalRadio.setChecked(true);
            setIntervalEnabled(true);
        }

        // Falls back to PbAppConstants.DEFAULT_ALERT_INTERVAL. A stored 25 shows as 25 and puts
        // the bar at progress 15.
        int seconds = PbPreferenceEngine.getInstance().getInt(
                "MySettingConfig",
                "alert_setting_ring_interval_value",
                PbAppConstants.DEFAULT_ALERT_INTERVAL);
        // The label is set here because onProgressChanged runs only when setProgress actually
        // changes the progress.
        progressTextView.setText(String.format("%s秒", String.valueOf(seconds)));
        intervalSeekBar.setProgress(seconds - INTERVAL_MIN_SECONDS);
    }
}
