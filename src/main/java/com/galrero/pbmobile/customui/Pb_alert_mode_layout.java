/*
 * Shows a themed row with a title and two ToggleButtons, configured from pbToggleView XML
 * attributes. The attributes set the title, whether each toggle is shown, each toggle's background
 * drawable and a right margin for the second toggle. The constructors chain to the three-argument
 * one, which inflates and themes first and then reads attributes, since attribute handling writes
 * to views that initView looks up. Callers then set checked state, clickability and per-toggle
 * listeners on the two toggles directly.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.theme.PbThemeManager;

public class Pb_alert_mode_layout extends RelativeLayout {
    public static final String TAG = "Pb_alert_mode_layout";

    TextView titleView;
    ToggleButton toggle1;
    ToggleButton toggle2;

    public Pb_alert_mode_layout(Context context) {
        this(context, null);
    }

    public Pb_alert_mode_layout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);

    }

    public Pb_alert_mode_layout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
        // Must follow initView: the attributes are applied to titleView and the toggles it finds.
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs){
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.pbToggleView);
        if(ta != null) {
            String title = ta.getString(R.styleable.pbToggleView_leftTitle);
            boolean showTB1= ta.getBoolean(R.styleable.pbToggleView_tb1Show, true);
            boolean showTB2 = ta.getBoolean(R.styleable.pbToggleView_tb2Show, true);

            // Without an attribute, the first toggle defaults to the ring selector and the second
            // to the vibrate selector.
            int tb1Src = ta.getResourceId(R.styleable.pbToggleView_tb1Src, R.drawable.pb_alert_ring_selector);
            int tb2Src = ta.getResourceId(R.styleable.pbToggleView_tb2Src, R.drawable.pb_alert_vib_selector);
            int marginRight = ta.getDimensionPixelSize(R.styleable.pbToggleView_tb2RightMargin, 0);

            setTextFiled(title);
            // A hidden toggle is INVISIBLE rather than GONE, so it keeps its space and the other
            // toggle's position does not shift.
            if (showTB2) {
                toggle2.setVisibility(View.VISIBLE);
            } else {
                toggle2.setVisibility(View.INVISIBLE);
            }
			
			if (showTB1) {
                toggle1.setVisibility(View.VISIBLE);
            } else {
                toggle1.setVisibility(View.INVISIBLE);
            }
			
			toggle1.setBackgroundResource(tb1Src);

            // The second toggle is sized to its drawable's intrinsic width and height so its
            // background is not stretched; the first keeps its layout size.
            Drawable draw = context.getResources().getDrawable(tb2Src);
            RelativeLayout.LayoutParams lay = (RelativeLayout.LayoutParams)toggle2.getLayoutParams();
            lay.width = draw.getIntrinsicWidth();
            lay.height = draw.getIntrinsicHeight();
            // A margin of 0, also the default, leaves the layout's own right margin in place.
            if(marginRight != 0){
                lay.rightMargin = marginRight;
            }
            toggle2.setLayoutParams(lay);
            toggle2.setBackgroundResource(tb2Src);
            ta.recycle();
        }
    }

    public void setTextFiled(String text){
        if(text != null && titleView != null){
            titleView.setText(text);
        }
    }

    public String getTextField() {
        // Returns whatever text the title holds, whether from XML, setTextFiled or the layout.
        return titleView.getText().toString();
    }

    private void initView(Context context){
        LayoutInflater inflater = LayoutInflater.from(context);

        inflater.inflate(R.layout.pb_alert_mode_item_layout, this);

        titleView = findViewById(R.id.tv_alert_item_field);
        toggle1 = findViewById(R.id.tb_alert_tb1);
        toggle2 = findViewById(R.id.tb_alert_tb2);

        applyThemeColors();
    }

    public void setTB1Checked(boolean isChecked){
        toggle1.setChecked(isChecked);
    }

    public void setTB2Checked(boolean isChecked){
        toggle2.setChecked(isChecked);
    }

    /**
     * Overloads rather than overrides View.setClickable: the first flag goes to the first toggle,
     * the second to the second. A non-clickable toggle can still be changed through setTB1Checked
     * or setTB2Checked.
     */
    public void setClickable(boolean vocie, boolean ring) {
        toggle1.setClickable(vocie);
        toggle2.setClickable(ring);
    }

    /**
     * The listener also fires when setTB1Checked changes the state, since ToggleButton notifies on
     * any check change.
     */
    public void setTb1CheckListener(CompoundButton.OnCheckedChangeListener l){
        toggle1.setOnCheckedChangeListener(l);
    }

    public void setTb2CheckListener(CompoundButton.OnCheckedChangeListener l){
        toggle2.setOnCheckedChangeListener(l);
    }

    private void applyThemeColors(){
        // Themes the title text, the row background and the separator line.
        PbThemeManager.getInstance().setTextColor(titleView, "c_1_6");
        PbThemeManager.getInstance().setBackgroundColor(findViewById(R.id.rlayout_alert_item),"c_4_15");
        PbThemeManager.getInstance().setBackgroundColor(findViewById(R.id.alert_item_line), "c_4_14");
    }

}
