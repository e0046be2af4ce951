/*
 * Builds the drawer menu for a GP detail screen as a PbBaseMenuViewHolder built from a context and
 * a stock record. initView inflates the layout into mRootView and wires four text rows to settings
 * screens, two toggles to boolean preferences in "MySettingConfig", and a theme switch. Every row,
 * toggle and switch action calls closeDrawer before acting.
 */
package com.galrero.pbmobile.customui.hqmenu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.settings.PbAlertSettingActivity;
import com.galrero.pbmobile.settings.PbBandHighLowPriceSettingActivity;
import com.galrero.pbmobile.settings.PbIndicatorSettingActivity;
import com.galrero.pbmobile.settings.PbZhangdieChangeSettingActivity;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.theme.PbThemeManager;

public class PbMenuViewHolderGP extends PbBaseMenuViewHolder {
    private PbHqDrawerMenuItemText indicatorSetting;
    private PbHqDrawerMenuItemToggle crosslineAttachKline;
    private PbHqDrawerMenuItemText zdCalcSetting;
    private PbHqDrawerMenuItemText bandPrice;
    private PbHqDrawerMenuItemToggle singletapSwitchIndicator;
    private PbHqDrawerMenuItemSwitch uiThemeSwitch;
    private PbHqDrawerMenuItemText noticeTypeSetting;
    public PbMenuViewHolderGP(Context mContext, PbStockRecord record) {
        super(mContext, record);
    }

    @Override
    protected void initView() {
        // With a null parent the view is not attached here, and the root element's layout params
        // are not applied.
        mRootView = LayoutInflater.from(mContext).inflate(R.layout.pb_detail_drawer_menu_gp,null);

        indicatorSetting = (PbHqDrawerMenuItemText)mRootView.findViewById(R.id.menu_indicator_setting);
        // Each method reference matches View.OnClickListener, because these handlers take the
        // clicked View.
        indicatorSetting.setOnClickListener(this::openIndicatorSetting);

        crosslineAttachKline = (PbHqDrawerMenuItemToggle)mRootView.findViewById(R.id.menu_crossline_attach_kline);
        // Binding the preference before adding the listener means loading the stored value cannot
        // close the drawer. If nothing was ever saved, the toggle is off.
        crosslineAttachKline.setPrefAttrs("MySettingConfig", "PREF_KEY_IS_CROSSLINE_FOLLOW_KLINE", false);
        crosslineAttachKline.setOnCheckedListener(isChecked -> closeDrawer());

        zdCalcSetting = (PbHqDrawerMenuItemText)mRootView.findViewById(R.id.menu_zd_calc_setting);
        zdCalcSetting.setOnClickListener(this::openZhangdieChangeSetting);

        bandPrice = (PbHqDrawerMenuItemText)mRootView.findViewById(R.id.menu_band_price);
        bandPrice.setOnClickListener(this::openBandPriceSetting);

        singletapSwitchIndicator = (PbHqDrawerMenuItemToggle)mRootView.findViewById(R.id.menu_singletap_switch_indicator);
        // Defaults to true, so the toggle starts on if nothing was ever saved.
        singletapSwitchIndicator.setPrefAttrs("MySettingConfig", "PREF_KEY_IS_SINGLETAP_CHANGE_INDICATOR", true);
        singletapSwitchIndicator.setOnCheckedListener(isChecked -> closeDrawer());

        uiThemeSwitch = (PbHqDrawerMenuItemSwitch)mRootView.findViewById(R.id.menu_ui_theme);
        uiThemeSwitch.setButtonText(mContext.getString(R.string.IDS_Theme_White), mContext.getString(R.string.IDS_Theme_Black));
        // Uses the same mapping as the quote settings drawer: 0 is white, anything else is black,
        // and a theme already in use is not reapplied.
        uiThemeSwitch.setOnRadioButtonCheckedListener(pos -> {
            String currentId = PbThemeManager.getInstance().getCurrentThemeId();
            if (pos == 0) {
                if (!"Theme_White".equalsIgnoreCase(currentId)) {
                    PbThemeManager.getInstance().changeTheme("Theme_White");
                }
            } else {
                if (!"Theme_Black".equalsIgnoreCase(currentId)) {
                    PbThemeManager.getInstance().changeTheme("Theme_Black");
                }
            }
            closeDrawer();
        });
        // Sets the initial selection; an id other than exactly "Theme_White" selects position 1.
        String currentId = PbThemeManager.getInstance().getCurrentThemeId();
        if("Theme_White".equals(currentId)) {
            uiThemeSwitch.setSelection(0);
        }else{
            uiThemeSwitch.setSelection(1);
        }

        noticeTypeSetting = (PbHqDrawerMenuItemText)mRootView.findViewById(R.id.menu_notice_type_setting);
        noticeTypeSetting.setOnClickListener(this::openAlertSetting);
    }

    /**
     * mContext must be an Activity or this cast throws. The result returns to that activity under
     * request code 100.
     */
    final void openIndicatorSetting(View view){
        closeDrawer();
        Intent intent = new Intent(mContext, PbIndicatorSettingActivity.class);
        ((Activity)mContext).startActivityForResult(intent,100);
    }

    /**
     * Unlike the indicator row, this starts the screen without asking for a result.
     */
    final void openZhangdieChangeSetting(View view) {
        closeDrawer();
        mContext.startActivity(new Intent(mContext, PbZhangdieChangeSettingActivity.class));
    }

    /**
     * Closes the drawer first, then opens the band high/low price settings screen.
     */
    final void openBandPriceSetting(View view) {
        closeDrawer();
        mContext.startActivity(new Intent(mContext, PbBandHighLowPriceSettingActivity.class));
    }

    /**
     * Closes the drawer first, then opens alert settings directly, with no check on whether alerts
     * are enabled.
     */
    final void openAlertSetting(View view){
        closeDrawer();
        mContext.startActivity(new Intent(mContext, PbAlertSettingActivity.class));
    }
}
