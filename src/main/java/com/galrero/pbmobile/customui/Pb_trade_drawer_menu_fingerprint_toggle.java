/*
 * A drawer row holding the fingerprint-login switch. Its checked state mirrors whether a
 * fingerprint is bound (refreshView), and any listener set through setOnCheckChangedListener sits
 * directly on the switch. Because of that, setCheck and refreshView fire the listener whenever
 * they actually change the state.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.PbUiFingerPrintController;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;

public class Pb_trade_drawer_menu_fingerprint_toggle extends RelativeLayout implements PbOnThemeChangedListener {


    ToggleButton fingerprintSwitch;


    public Pb_trade_drawer_menu_fingerprint_toggle(Context context) {
        super(context);
        initView();
    }

    public Pb_trade_drawer_menu_fingerprint_toggle(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public void initView(){
        LayoutInflater.from(getContext()).inflate(R.layout.pb_trade_drawer_menu_fingerprint_toggle,this);
        fingerprintSwitch  = (ToggleButton) findViewById(R.id.tb_fingerprint_setting);
        applyTheme();
    }

    /**
     * The views are looked up again on each call, because this runs both from initView and on
     * every theme change.
     */
    private void applyTheme() {
        TextView textView = (TextView) findViewById(R.id.title);
        View viewById = findViewById(R.id.divider);
        textView.setTextColor(PbThemeManager.getInstance().getGeneralTextColor());
        viewById.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_14"));
        setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_15"));
    }

    /**
     * The listener replaces any earlier one and also fires for changes made from code, not only
     * for user taps.
     */
    public void setOnCheckChangedListener(CompoundButton.OnCheckedChangeListener checkedChangeListener){
        fingerprintSwitch.setOnCheckedChangeListener(checkedChangeListener);
    }


    public void setCheck(boolean isChecked){
        fingerprintSwitch.setChecked(isChecked);
    }

    public void refreshView() {
        refreshFingerprintState();
    }

    /**
     * The switch is set from the stored binding state only. Calling setChecked with the current
     * value fires no listener, so a refresh with no change has no side effects.
     */
    private void refreshFingerprintState() {
        if (PbUiFingerPrintController.getInstance().hasAlreadyBindFingerPrint()) {
            fingerprintSwitch.setChecked(true);
        } else {
            fingerprintSwitch.setChecked(false);
        }
    }

    @Override
    public void onThemeChanged() {
        applyTheme();
    }
}
