/*
 * Shows a drawer row with a radio group for picking a white or a black theme. The theme manager
 * colors the row, and the checked button is synced to the current theme id. The selection is set
 * inside initView, before setRadioChangeListener can attach an outside listener, so the first sync
 * notifies no one. refreshView re-syncs the selection later, while onThemeChanged only recolors.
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

import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;

public class Pb_trade_drawer_menu_switch_theme extends RelativeLayout implements PbOnThemeChangedListener{

    RadioButton whiteThemeButton;
    RadioButton blackThemeButton;
    RadioGroup themeGroup;

    public Pb_trade_drawer_menu_switch_theme(Context context) {
        super(context);
        initView();
    }

    public Pb_trade_drawer_menu_switch_theme(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public void initView() {
        View view = LayoutInflater.from(getContext())
                .inflate(R.layout.pb_trade_drawer_menu_switch_theme, this);


        themeGroup = view.findViewById(R.id.theme_selection_rg);
        whiteThemeButton = view.findViewById(R.id.rb_white_theme);
        blackThemeButton = view.findViewById(R.id.rb_black_theme);
        applyTheme();
        updateThemeSelection();
    }

    private void applyTheme() {
        TextView title = findViewById(R.id.title);
        View divider = findViewById(R.id.divider);
        title.setTextColor(PbThemeManager.getInstance().getGeneralTextColor());
        divider.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_14"));
        setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_15"));
    }

    public void refreshView(){
        updateThemeSelection();
    }

    private void updateThemeSelection() {
        // Case-insensitive match on the current theme id: any other id, including null, checks the
        // white button.
        if ("Theme_Black".equalsIgnoreCase(
                PbThemeManager.getInstance().getCurrentThemeId())) {
            blackThemeButton.setChecked(true);
        } else {
            whiteThemeButton.setChecked(true);
        }
    }

    /**
     * Once this listener is set, a later refreshView that changes the checked button will call it
     * too.
     */
    public void setRadioChangeListener(RadioGroup.OnCheckedChangeListener listener){
        themeGroup.setOnCheckedChangeListener(listener);
    }

    @Override
    public void onThemeChanged() {
        applyTheme();
    }
}
