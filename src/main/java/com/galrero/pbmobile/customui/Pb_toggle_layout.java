/*
 * A settings row that pairs a label with a toggle button and can keep the toggle's state in a
 * named preference. The constructor inflates the row layout, themes it and then applies XML
 * attributes. Each toggle change is saved only after setPrefAttrs has supplied both a preference
 * name and a key, and is then passed to any listener set through setOnCheckListener. setPrefAttrs
 * loads the stored value (or the given default) into the toggle. If that value differs from the
 * current state, the change handler runs and writes the same value back.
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

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.theme.PbThemeManager;

public class Pb_toggle_layout extends RelativeLayout {

    public static final String TAG = "Pb_toggle_layout";

    TextView textView;
    ToggleButton toggleButton;

    String prefName;
    String prefKey ;
    boolean prefDefault;

    public interface OnCheckListenrer {
        void onChecked(View view ,boolean checked);
    }

    OnCheckListenrer checkListener;
    public Pb_toggle_layout(Context context) {
        this(context, null);
    }

    public Pb_toggle_layout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initView must run before parseAttributes, because attribute handling resizes and restyles
     * the toggleButton that initView looks up.
     */
    public Pb_toggle_layout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
        parseAttributes(context, attrs);
    }


    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.pb_toggle_item_layout, this);

        textView = (TextView) findViewById(R.id.tv_alert_item_field);
        toggleButton = (ToggleButton) findViewById(R.id.tb_alert_tb);
        applyTheme();


        // One handler serves both persistence and the external callback, so setChecked,
        // setPrefAttrs and user taps all go through it.
        toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Until setPrefAttrs has been called, both fields are null, so toggle changes are
                // not persisted at all.
                if (prefName != null && prefKey != null) {
                    PbPreferenceEngine.getInstance().saveBoolean(prefName,prefKey,b);
                }
                
                if (checkListener!=null){
                    checkListener.onChecked(compoundButton , b);
                }
            }
        });
    }

    private void parseAttributes(Context context, AttributeSet attrs) {
        // With no attrs (the one-argument constructor), the styled attributes fall back to the
        // defaults below.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.pbToggleView);
        if (typedArray != null) {
            String leftTitle = typedArray.getString(R.styleable.pbToggleView_leftTitle);
            // If no tb2Src attribute is given, the toggle uses the vibration selector drawable for
            // both its size and its background.
            int toggleSrc = typedArray.getResourceId(R.styleable.pbToggleView_tb2Src, R.drawable.pb_alert_vib_selector);
            int toggleRightMargin = typedArray.getDimensionPixelSize(R.styleable.pbToggleView_tb2RightMargin, 0);
            // The size is read as a plain float (default 15) and passed to
            // TextView.setTextSize(float), which treats it as scaled pixels.
            float leftTextSize = typedArray.getFloat(R.styleable.pbToggleView_leftTitleSize, 15.0F);
            setTextFiled(leftTitle);
            setTextSize(leftTextSize);

            // The toggle's layout size is set to the drawable's intrinsic width and height, so the
            // image is shown unscaled; for example, a 120x60 px drawable gives a 120x60 px toggle.
            Drawable drawable = context.getResources().getDrawable(toggleSrc);
            LayoutParams layoutParams = (LayoutParams) toggleButton.getLayoutParams();
            layoutParams.width = drawable.getIntrinsicWidth();
            layoutParams.height = drawable.getIntrinsicHeight();
            // A margin of 0 means the attribute was absent or zero, and in both cases the margin
            // from the inflated layout is kept.
            if (toggleRightMargin != 0) {
                layoutParams.rightMargin = toggleRightMargin;
            }
            toggleButton.setLayoutParams(layoutParams);

            toggleButton.setBackgroundResource(toggleSrc);


            // The TypedArray is recycled only after every value has been read.
            typedArray.recycle();
        }

    }

    /**
     * The three values are stored before reading, so later toggle changes write to the same name
     * and key. If the stored value differs from the toggle's current state, setChecked fires the
     * change handler, which saves that value again and notifies the listener.
     */
    public void setPrefAttrs(String prefsName,String prefKey,boolean defValue) {
        this.prefName = prefsName;
        this.prefKey = prefKey;
        this.prefDefault = defValue;

        boolean aBoolean = PbPreferenceEngine.getInstance().getBoolean(prefName, prefKey, prefDefault);
        toggleButton.setChecked(aBoolean);

    }

    /**
     * A null text is ignored and the inflated text is kept, which is what happens when the
     * leftTitle attribute is absent.
     */
    public void setTextFiled(String text) {
        if (text != null) {
            if (textView != null)
                textView.setText(text);
        }
    }
    
    public void setTextSize(float size){
        if (textView != null) {
            textView.setTextSize(size);
        }
    }

    public String getTextField() {
        return textView.getText().toString();
    }

    /**
     * This path goes through the change handler, so it also saves to preferences and notifies the
     * listener when the state actually changes.
     */
    public void setChecked(boolean checked) {
        toggleButton.setChecked(checked);
    }
    
    /**
     * Sets the clickable state of both the row and the inner button.
     */
    @Override
    public void setClickable(boolean clickable){
        super.setClickable(clickable);
        toggleButton.setClickable(clickable);
    }
    
    public void setOnCheckListener(OnCheckListenrer checkListenrer){
        this.checkListener = checkListenrer;
    }
    
    /**
     * The colours are looked up by theme key, and this runs only once, from initView.
     */
    private void applyTheme() {
        PbThemeManager.getInstance().setTextColor(textView, "c_1_6");
        PbThemeManager.getInstance().setBackgroundColor(findViewById(R.id.rlayout_toggle_item), "c_4_15");
        PbThemeManager.getInstance().setBackgroundColor(findViewById(R.id.alert_item_line), "c_4_14");

    }
}
