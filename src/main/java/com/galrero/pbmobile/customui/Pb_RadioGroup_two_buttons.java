/*
 * Shows a themed row with a title and two radio options, reporting the checked option as index 0
 * or 1 through CheckChangeListener. It can also persist the choice. After setPrefAtrrs supplies a
 * section, key and the int each option stands for, every check change saves that option's int
 * through PbPreferenceEngine. setPrefAtrrs also reads the stored int, or the default, to preselect
 * the matching option. On each change the group listener notifies first, recolours the checked
 * button and the other if enabled, then saves.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.theme.PbThemeManager;

public class Pb_RadioGroup_two_buttons extends RelativeLayout {
    public static final String TAG = "Pb_RadioGroup_two_buttons";

    TextView titleView;
    RadioGroup radioGroup;
    RadioButton button0;
    RadioButton button1;

    CheckChangeListener changeListener;
    /**
     * Stay null until setPrefAtrrs is called, so earlier check changes save nothing.
     */
    String prefSection;
    String prefKey;
    int prefValue0;
    int prefValue1;
    int prefDefault;

    public Pb_RadioGroup_two_buttons(Context context) {
        super(context);
        initView(context);
    }

    public Pb_RadioGroup_two_buttons(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Sets the "c_1_9" colour in either case; the group listener never recolours a disabled
     * button, so it keeps that colour.
     */
    public void setCheckEnable(int idx, boolean enable){
        if(idx == 0){
            button0.setEnabled(enable);
            PbThemeManager.getInstance().setTextColor(button0,"c_1_9");
        }else if (idx == 1){
            button1.setEnabled(enable);
            PbThemeManager.getInstance().setTextColor(button1,"c_1_9");
        }
    }

    public void setTextFiled(String text){
        if(text != null && titleView != null){
            titleView.setText(text);
        }
    }

    /**
     * Either text may be null to leave that button's label unchanged.
     */
    public void setButtonText(String text0, String text1) {
        if(text0 != null && button0 != null){
            button0.setText(text0);
        }

        if(text1 != null && button1 != null){
            button1.setText(text1);
        }
    }


    public void setCheckChangeNotifyListener(CheckChangeListener l){
        this.changeListener = l;
    }

    private void initView(Context context){
        LayoutInflater inflater = LayoutInflater.from(context);

        inflater.inflate(R.layout.pb_radiogroup_two_buttons, this);

        // The two-option layout is read through the same view ids as the three-option one.
        titleView = findViewById(R.id.tv_rg_three_field);
        radioGroup = findViewById(R.id.rgroup_rg_three_group);
        button0 = findViewById(R.id.rb_rg_three_button0);
        button1 = findViewById(R.id.rb_rg_three_button1);

        applyThemeColors();

        radioGroup.setOnCheckedChangeListener((RadioGroup group, int checkedId)->{
            if (checkedId == R.id.rb_rg_three_button0) {
                if(changeListener != null) changeListener.onCheckChangeNotify(0);
                PbThemeManager.getInstance().setTextColor(button0, "c_1_5");
                if(button1.isEnabled()) PbThemeManager.getInstance().setTextColor(button1, "c_1_7");

                // Saves the int for the newly checked option only when both section and key are
                // set.
                if(prefSection != null && prefKey != null) {
                    PbPreferenceEngine.getInstance().saveInt(prefSection, prefKey, prefValue0);
                }
            }else if(checkedId == R.id.rb_rg_three_button1){
                if(changeListener != null) changeListener.onCheckChangeNotify(1);

                PbThemeManager.getInstance().setTextColor(button1, "c_1_5");
                if(button0.isEnabled())PbThemeManager.getInstance().setTextColor(button0, "c_1_7");

                if(prefSection != null && prefKey != null) {
                    PbPreferenceEngine.getInstance().saveInt(prefSection, prefKey, prefValue1);
                }
            }
        });
    }

    /**
     * The fields are stored before the read, so the setSelection it triggers saves the same value
     * back through the listener. With value0 1, value1 2 and a stored 2, option 1 is checked and 2
     * is saved again; a stored 5 matches neither and nothing is checked.
     */
    public void setPrefAtrrs(String section, String key, int value0, int value1, int defaultValue){
        this.prefSection = section;
        this.prefKey = key;
        this.prefValue0 = value0;
        this.prefValue1 = value1;
        this.prefDefault = defaultValue;

        if(this.prefSection != null && this.prefKey != null) {
            int prefVal = PbPreferenceEngine.getInstance().getInt(prefSection, prefKey, defaultValue);
            if(prefVal == value0){
                setSelection(0);
            }else if(prefVal == value1){
                setSelection(1);
            }
        }
    }

    /**
     * Any index other than 0 or 1 changes nothing; a valid one fires the group listener, so it
     * notifies and saves as a tap would.
     */
    public void setSelection(int idx){
        if(idx == 0){
            button0.setChecked(true);
            button1.setChecked(false);
        }else if (idx == 1){
            button0.setChecked(false);
            button1.setChecked(true);
        }
    }

    private void applyThemeColors(){
        PbThemeManager.getInstance().setTextColor(titleView, "c_1_6");
        PbThemeManager.getInstance().setBackgroundColor(findViewById(R.id.rlayout_zhangdie_compare),"c_4_15");
        PbThemeManager.getInstance().setBackgroundColor(findViewById(R.id.rb_rg_three_line), "c_4_14");
    }

    /**
     * Receives the index of the newly checked button, 0 or 1.
     */
    public interface CheckChangeListener{
        public void onCheckChangeNotify(int idx);

    }

}
