/*
 * Shows a themed row with a title and three radio options, and reports the checked option as index
 * 0, 1 or 2 through CheckChangeListener. initView inflates the layout into this view, applies
 * theme colours and installs one group listener. For the newly checked button, that listener
 * notifies the callback first, then gives that button the selected colour and each other enabled
 * button the unselected colour. Because checking a button inside a RadioGroup triggers the group
 * listener, setSelection goes through the same path as a user tap.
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

import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.theme.PbThemeManager;

public class Pb_RadioGroup_three_buttons extends RelativeLayout {
    public static final String TAG = "Pb_RadioGroup_three_buttons";

    TextView titleView;
    RadioGroup radioGroup;
    RadioButton button0;
    RadioButton button1;
    RadioButton button2;

    CheckChangeListener changeListener;

    public Pb_RadioGroup_three_buttons(Context context) {
        super(context);
        initView(context);
    }

    public Pb_RadioGroup_three_buttons(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Any index outside 0 to 2 changes nothing; a valid one also fires the group listener and so
     * the callback.
     */
    public void setSelection(int idx){
        if(idx == 0){
            button0.setChecked(true);
            button1.setChecked(false);
            button2.setChecked(false);
        }else if (idx == 1){
            button0.setChecked(false);
            button1.setChecked(true);
            button2.setChecked(false);
        }else if (idx == 2){
            button0.setChecked(false);
            button1.setChecked(false);
            button2.setChecked(true);
        }
    }

    /**
     * Applies the "c_1_9" colour whether enabling or disabling; since the group listener skips
     * disabled buttons when recolouring, that colour stays on them, and a re-enabled button keeps
     * it until the next check change.
     */
    public void setCheckEnable(int idx, boolean enable){
        if(idx == 0){
            button0.setEnabled(enable);
            PbThemeManager.getInstance().setTextColor(button0,"c_1_9");
        }else if (idx == 1){
            button1.setEnabled(enable);
            PbThemeManager.getInstance().setTextColor(button1,"c_1_9");
        }else if (idx == 2){
            button2.setEnabled(enable);
            PbThemeManager.getInstance().setTextColor(button2,"c_1_9");
        }
    }

    /**
     * A null text leaves the current title unchanged.
     */
    public void setTextFiled(String text){
        if(text != null && titleView != null){
            titleView.setText(text);
        }
    }

    /**
     * May be null; checks then only recolour.
     */
    public void setCheckChangeNotifyListener(CheckChangeListener l){
        this.changeListener = l;
    }

    private void initView(Context context){
        LayoutInflater inflater = LayoutInflater.from(context);

        // Inflating with this as root attaches the layout's children directly to this view.
        inflater.inflate(R.layout.pb_radiogroup_three_buttons, this);

        titleView = findViewById(R.id.tv_rg_three_field);
        radioGroup = findViewById(R.id.rgroup_rg_three_group);
        button0 = findViewById(R.id.rb_rg_three_button0);
        button1 = findViewById(R.id.rb_rg_three_button1);
        button2 = findViewById(R.id.rb_rg_three_button2);

        applyThemeColors();

        // Each branch notifies first, then recolours; only enabled buttons get the unselected
        // colour so disabled ones keep theirs.
        radioGroup.setOnCheckedChangeListener((RadioGroup group, int checkedId)->{
            if (checkedId == R.id.rb_rg_three_button0) {
                if(changeListener != null) changeListener.onCheckChangeNotify(0);
                PbThemeManager.getInstance().setTextColor(button0, "c_1_5");
                if(button1.isEnabled()) PbThemeManager.getInstance().setTextColor(button1, "c_1_7");
                if(button2.isEnabled()) PbThemeManager.getInstance().setTextColor(button2, "c_1_7");
            }else if(checkedId == R.id.rb_rg_three_button1){
                if(changeListener != null) changeListener.onCheckChangeNotify(1);

                PbThemeManager.getInstance().setTextColor(button1, "c_1_5");
                if(button0.isEnabled())PbThemeManager.getInstance().setTextColor(button0, "c_1_7");
                if(button2.isEnabled())PbThemeManager.getInstance().setTextColor(button2, "c_1_7");

            } else if(checkedId == R.id.rb_rg_three_button2) {
                if (changeListener != null) changeListener.onCheckChangeNotify(2);

                PbThemeManager.getInstance().setTextColor(button2, "c_1_5");
                if (button0.isEnabled())PbThemeManager.getInstance().setTextColor(button0, "c_1_7");
                if (button1.isEnabled())PbThemeManager.getInstance().setTextColor(button1, "c_1_7");
            }
        });
    }

    private void applyThemeColors(){
        PbThemeManager.getInstance().setTextColor(titleView, "c_1_6");
        PbThemeManager.getInstance().setBackgroundColor(findViewById(R.id.rlayout_zhangdie_compare),"c_4_15");
        PbThemeManager.getInstance().setBackgroundColor(findViewById(R.id.rb_rg_three_line), "c_4_14");
    }


    /**
     * Receives the index of the newly checked button, 0 to 2.
     */
    public interface CheckChangeListener{
        public void onCheckChangeNotify(int idx);

    }

}
