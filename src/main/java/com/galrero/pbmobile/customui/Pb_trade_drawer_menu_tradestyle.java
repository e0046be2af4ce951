/*
 * Shows a drawer row with a radio group that chooses between the traditional and the three-key
 * order styles, themed like the other drawer rows. The checked button is read from the saved
 * preference at creation and again on refreshView. The caller's listener, attached later through
 * setRadioChangeListener, sees later changes but not the first sync inside initView.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;

public class Pb_trade_drawer_menu_tradestyle extends RelativeLayout implements PbOnThemeChangedListener {

    RadioButton traditionalButton;
    RadioButton threeKeyButton;
    RadioGroup styleGroup;

    public Pb_trade_drawer_menu_tradestyle(Context context) {
        super(context);
        initView();
    }

    public Pb_trade_drawer_menu_tradestyle(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public void initView() {
        View view = LayoutInflater.from(getContext())
                .inflate(R.layout.pb_trade_drawer_menu_tradestyle, this);

        styleGroup = view.findViewById(R.id.style_selection_rg);
        threeKeyButton = view.findViewById(R.id.three_key_style);
        traditionalButton = view.findViewById(R.id.traditional_style);
        applyTheme();
        updateSelection();
    }

    private void applyTheme() {
        TextView title = findViewById(R.id.title);
        View divider = findViewById(R.id.divider);
        title.setTextColor(PbThemeManager.getInstance().getGeneralTextColor());
        divider.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_14"));
        setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_15"));
    }

    public void refreshView() {
        updateSelection();
    }

    /**
     * Reads the saved order style from the MySettingConfig section and falls back to the app-wide
     * default trade mode when nothing has been stored.
     */
    private int getQHOrderStyle() {
        return PbPreferenceEngine.getInstance()
                .getInt("MySettingConfig", "QHOrderUiStyle", PbGlobalData.getInstance().getDefaultQhTradeMode());
    }

    private void updateSelection() {
        int orderStyle = this.getQHOrderStyle();
        // A stored value other than 0 or 1 matches no case and leaves the group's check state as
        // it was.
        switch (orderStyle) {
            // 传统下单
            case 0: {
                traditionalButton.setChecked(true);
            }
            break;
            // 三键下单
            case 1: {
                threeKeyButton.setChecked(true);
            }
            break;
        }
    }

    /**
     * The group holds one listener at a time, so this call replaces any earlier one, and passing
     * null removes it.
     */
    public void setRadioChangeListener(RadioGroup.OnCheckedChangeListener listener) {
        styleGroup.setOnCheckedChangeListener(listener);
    }

    @Override
    public void onThemeChanged() {
        applyTheme();
    }
}
