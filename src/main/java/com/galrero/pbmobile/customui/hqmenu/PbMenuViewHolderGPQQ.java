/*
 * Builds the drawer menu for this quote type and wires up each of its entries. initView inflates
 * the layout and makes each entry a stored toggle, a theme switch or a launcher. Each launcher
 * closes the drawer and then opens a settings screen. mContext, mRootView and closeDrawer come
 * from the base holder. updateMenuData re-reads the stored kmkm price index, so the label follows
 * changes made on that settings screen.
 */
package com.galrero.pbmobile.customui.hqmenu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbThemeView;
import com.galrero.pbmobile.settings.PbAlertSettingActivity;
import com.galrero.pbmobile.settings.PbBandHighLowPriceSettingActivity;
import com.galrero.pbmobile.settings.PbGPQQKmkmPriceSettingActivity;
import com.galrero.pbmobile.settings.PbIndicatorSettingActivity;
import com.galrero.pbmobile.settings.PbZhangdieChangeSettingActivity;
import com.galrero.pbmobile.utils.PbSettingDataManager;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.theme.PbThemeManager;

public class PbMenuViewHolderGPQQ extends PbBaseMenuViewHolder {

    private PbHqDrawerMenuItemText indicatorSetting;
    private PbHqDrawerMenuItemToggle crosslineAttachKline;
    private PbHqDrawerMenuItemText zdCalcSetting;
    private PbHqDrawerMenuItemText bandPrice;
    private PbHqDrawerMenuItemToggle singletapSwitchIndicator;
    private PbHqDrawerMenuItemText kmkmPrice;
    private PbHqDrawerMenuItemSwitch uiTheme;
    private PbHqDrawerMenuItemText noticeTypeSetting;

    public PbMenuViewHolderGPQQ(Context context, PbStockRecord dataRecord) {
        super(context, dataRecord);
    }

    @Override
    protected void initView() {
        // Inflating with a null parent means the root view is returned unattached, and placing it
        // is left to the base holder.
        mRootView = LayoutInflater.from(mContext).inflate(R.layout.pb_detail_drawer_menu_gpqq, null);

        indicatorSetting = (PbHqDrawerMenuItemText) mRootView.findViewById(R.id.menu_indicator_setting);
        indicatorSetting.setOnClickListener(v -> {
            openIndicatorSetting(v);
        });

        crosslineAttachKline = (PbHqDrawerMenuItemToggle) mRootView.findViewById(R.id.menu_crossline_attach_kline);
        // Both toggles use the MySettingConfig store but differ in the last argument: false here,
        // true for the single-tap toggle below. Their listeners only close the drawer and store
        // nothing themselves.
        crosslineAttachKline.setPrefAttrs("MySettingConfig", "PREF_KEY_IS_CROSSLINE_FOLLOW_KLINE", false);
        crosslineAttachKline.setOnCheckedListener(isChecked -> closeDrawer());

        zdCalcSetting = (PbHqDrawerMenuItemText) mRootView.findViewById(R.id.menu_zd_calc_setting);
        zdCalcSetting.setOnClickListener(v -> openZhangdieChangeSetting(v));

        bandPrice = (PbHqDrawerMenuItemText) mRootView.findViewById(R.id.menu_band_price);
        bandPrice.setOnClickListener(v -> openBandHighLowPriceSetting(v));

        singletapSwitchIndicator = (PbHqDrawerMenuItemToggle) mRootView.findViewById(R.id.menu_singletap_switch_indicator);
        singletapSwitchIndicator.setPrefAttrs("MySettingConfig", "PREF_KEY_IS_SINGLETAP_CHANGE_INDICATOR", true);
        singletapSwitchIndicator.setOnCheckedListener(isChecked -> closeDrawer());

        kmkmPrice = (PbHqDrawerMenuItemText) mRootView.findViewById(R.id.menu_kmkm_price);
        kmkmPrice.setOnClickListener(v -> openGpqqKmkmPriceSetting(v));
        // The label is the entry of sKmkmPriceTypesGPQQ at the stored index, so an index outside
        // that array's range throws ArrayIndexOutOfBoundsException here and in updateMenuData.
        kmkmPrice.setOptionText(PbSettingDataManager.sKmkmPriceTypesGPQQ[PbSettingDataManager.getGPQQKmkmPriceIndex()]);
        PbThemeView kmkmPriceSep = (PbThemeView) mRootView.findViewById(R.id.sep_line);
        // the kmkm price item is only shown when trade type "6" is supported
        boolean needShowKmkmPrice = PbGlobalData.getInstance().isTradeSupport("6");
        // The separator line is shown or hidden together with the item, so no stray divider
        // remains when the item is gone.
        if (needShowKmkmPrice) {
            kmkmPrice.setVisibility(View.VISIBLE);
            kmkmPriceSep.setVisibility(View.VISIBLE);
        } else {
            kmkmPrice.setVisibility(View.GONE);
            kmkmPriceSep.setVisibility(View.GONE);
        }

        uiTheme = (PbHqDrawerMenuItemSwitch) mRootView.findViewById(R.id.menu_ui_theme);
        uiTheme.setButtonText(mContext.getString(R.string.IDS_Theme_White), mContext.getString(R.string.IDS_Theme_Black));
        // Selection 0 maps to the first button text (white) and any other value to black.
        // changeTheme runs only when the current id differs, ignoring case, so picking the active
        // theme just closes the drawer.
        uiTheme.setOnRadioButtonCheckedListener(selection -> {
            String ids = PbThemeManager.getInstance().getCurrentThemeId();
            if (selection == 0) {
                if (!"Theme_White".equalsIgnoreCase(ids)) {
                    PbThemeManager.getInstance().changeTheme("Theme_White");
                }
            } else {
                if (!"Theme_Black".equalsIgnoreCase(ids)) {
                    PbThemeManager.getInstance().changeTheme("Theme_Black");
                }
            }
            closeDrawer();
        });
        // This check uses exact equals, so any current id other than exactly Theme_White,
        // including null, selects index 1.
        if ("Theme_White".equals(PbThemeManager.getInstance().getCurrentThemeId())) {
            uiTheme.setSelection(0);
        } else {
            uiTheme.setSelection(1);
        }

        noticeTypeSetting = (PbHqDrawerMenuItemText) mRootView.findViewById(R.id.menu_notice_type_setting);
        noticeTypeSetting.setOnClickListener(v -> openAlertSetting(v));
    }

    final void openIndicatorSetting(View view) {
        // Each launcher closes the drawer before starting the next screen.
        closeDrawer();

        ((Activity) mContext).startActivityForResult(new Intent(mContext, PbIndicatorSettingActivity.class), 100);
    }

    final void openZhangdieChangeSetting(View view) {
        closeDrawer();

        mContext.startActivity(new Intent(mContext, PbZhangdieChangeSettingActivity.class));
    }

    final void openBandHighLowPriceSetting(View view) {
        closeDrawer();
        mContext.startActivity(new Intent(mContext, PbBandHighLowPriceSettingActivity.class));
    }

    final void openGpqqKmkmPriceSetting(View view) {
        closeDrawer();
        mContext.startActivity(new Intent(mContext, PbGPQQKmkmPriceSettingActivity.class));
    }

    final void openAlertSetting(View view) {
        closeDrawer();
        mContext.startActivity(new Intent(mContext, PbAlertSettingActivity.class));
    }

    @Override
    public void updateMenuData() {
        // The null check covers calls made before initView has set kmkmPrice. The label is
        // refreshed even while the item is hidden.
        if (kmkmPrice != null) {
            kmkmPrice.setOptionText(PbSettingDataManager.sKmkmPriceTypesGPQQ[PbSettingDataManager.getGPQQKmkmPriceIndex()]);
        }
    }
}
