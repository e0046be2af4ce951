/*
 * Builds the quote-detail drawer menu for one stock record. initView inflates the
 * pb_detail_drawer_menu_wp layout, binds a handler to each row, and sets the starting state of the
 * alert row and the theme switch. Every handler first calls the inherited closeDrawer. It then
 * opens a settings Activity, forwards to the inherited onAlertClick, switches the theme, or
 * notifies the optional zone-time listener. Toggle rows are given a store name, a key and a
 * default through setPrefAttrs, and this class keeps no toggle state of its own.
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
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.theme.PbThemeManager;

public class PbMenuViewHolderWP extends PbBaseMenuViewHolder {

    /**
     * Callback for the zone-time toggle; isChecked receives the toggle's new state after the
     * drawer has been asked to close.
     */
    public interface OnWPZoneTimeToggleChangedListener {
        public void isChecked(boolean isChecked);
    }

    private PbHqDrawerMenuItemToggle crosslineFollowKlineToggle;
    private PbHqDrawerMenuItemText alertItem;
    private PbHqDrawerMenuItemText alertItem2;
    private PbHqDrawerMenuItemText zhangdieCalcSettingItem;
    private PbHqDrawerMenuItemText bandPriceItem;
    private PbHqDrawerMenuItemToggle singleTapIndicatorToggle;
    private PbHqDrawerMenuItemToggle wpTimeZoneToggle;
    private PbHqDrawerMenuItemSwitch themeSwitch;
    private PbHqDrawerMenuItemText noticeTypeItem;
    /**
     * Optional, and read each time the zone-time toggle changes, so it can be set or replaced
     * after initView has run.
     */
    private OnWPZoneTimeToggleChangedListener zoneTimeToggleListener;

    public PbMenuViewHolderWP(Context context, PbStockRecord stockRecord) {
        super(context, stockRecord);
    }


    public void setZoneTimeToggleChangedListener(OnWPZoneTimeToggleChangedListener zoneTimeToggleListener) {
        this.zoneTimeToggleListener = zoneTimeToggleListener;
    }

    @Override
    protected void initView() {

        // Inflated with a null parent, so the root element's layout params are ignored and this
        // call does not attach the view anywhere.
        mRootView = LayoutInflater.from(mContext).inflate(R.layout.pb_detail_drawer_menu_wp, null);

        // Despite its field name, this row opens the indicator settings screen; the alert entry is
        // alertItem2.
        alertItem = mRootView.findViewById(R.id.menu_indicator_setting);
        alertItem.setOnClickListener(this::openIndicatorSetting);

        crosslineFollowKlineToggle = mRootView.findViewById(R.id.menu_crossline_attach_kline);
        // Bound to the MySettingConfig store under its key with false as the default argument; any
        // change only closes the drawer here.
        crosslineFollowKlineToggle.setPrefAttrs("MySettingConfig", "PREF_KEY_IS_CROSSLINE_FOLLOW_KLINE", false);
        crosslineFollowKlineToggle.setOnCheckedListener(isChecked -> closeDrawer());


        zhangdieCalcSettingItem = mRootView.findViewById(R.id.menu_zd_calc_setting);
        zhangdieCalcSettingItem.setOnClickListener(this::openZhangdieChangeSetting);


        bandPriceItem = mRootView.findViewById(R.id.menu_band_price);
        bandPriceItem.setOnClickListener(this::openBandHighLowPriceSetting);

        singleTapIndicatorToggle = mRootView.findViewById(R.id.menu_singletap_switch_indicator);
        // Uses the same store as the crossline toggle but passes true as the default.
        singleTapIndicatorToggle.setPrefAttrs("MySettingConfig", "PREF_KEY_IS_SINGLETAP_CHANGE_INDICATOR", true);
        singleTapIndicatorToggle.setOnCheckedListener(isChecked -> closeDrawer());


        wpTimeZoneToggle = mRootView.findViewById(R.id.menu_wp_time_zone);
        wpTimeZoneToggle.setPrefAttrs("com.galrero.preference.uimanager", "PbKey_WaiPan_Time_Zone", true);
        // Closes the drawer first, then forwards the new state; with no listener set, only the
        // close happens.
        wpTimeZoneToggle.setOnCheckedListener(isChecked -> {
            closeDrawer();
            if (zoneTimeToggleListener != null)
                zoneTimeToggleListener.isChecked(isChecked);
        });

        alertItem2 = mRootView.findViewById(R.id.menu_alert);
        alertItem2.setOnClickListener(this::onAlertItemClick);
        // The alert row shows only when alert trade is supported for this record's MarketID and
        // GroupFlag, so mStockRecord must be non-null when initView runs.
        if (!PbGlobalData.getInstance().checkAlertTradeSupport(mStockRecord.MarketID, mStockRecord.GroupFlag)) {
            alertItem2.setVisibility(View.GONE);
        } else {
            alertItem2.setVisibility(View.VISIBLE);
        }


        themeSwitch = mRootView.findViewById(R.id.menu_ui_theme);
        themeSwitch.setButtonText(mContext.getString(R.string.IDS_Theme_White), mContext.getString(R.string.IDS_Theme_Black));
        // Index 0 means Theme_White and any other index means Theme_Black. changeTheme runs only
        // when the current id differs ignoring case: with a current id of theme_white and index 0
        // nothing changes, yet the drawer still closes.
        themeSwitch.setOnRadioButtonCheckedListener(index -> {
            final String currentThemeId = PbThemeManager.getInstance().getCurrentThemeId();
            if (index == 0) {
                if (!"Theme_White".equalsIgnoreCase(currentThemeId)) {
                    PbThemeManager.getInstance().changeTheme("Theme_White");
                }
            } else {
                if (!"Theme_Black".equalsIgnoreCase(currentThemeId)) {
                    PbThemeManager.getInstance().changeTheme("Theme_Black");
                }
            }
            closeDrawer();
        });
        // The starting selection uses a case-sensitive match, so only exactly Theme_White selects
        // 0; any other id, null included, selects 1.
        if ("Theme_White".equals(PbThemeManager.getInstance().getCurrentThemeId())) {
            themeSwitch.setSelection(0);
        } else {
            themeSwitch.setSelection(1);
        }

        noticeTypeItem = mRootView.findViewById(R.id.menu_notice_type_setting);
        noticeTypeItem.setOnClickListener(this::openAlertSetting);

    }

    /**
     * mContext must be an Activity or the cast throws ClassCastException; the hosting Activity
     * gets request code 100 back in onActivityResult.
     */
    void openIndicatorSetting(View view) {
        closeDrawer();
        ((Activity) mContext).startActivityForResult(new Intent(mContext, PbIndicatorSettingActivity.class), 100);
    }

    void openZhangdieChangeSetting(View view) {
        closeDrawer();
        mContext.startActivity(new Intent(mContext, PbZhangdieChangeSettingActivity.class));
    }

    void openBandHighLowPriceSetting(View view) {
        closeDrawer();
        mContext.startActivity(new Intent(mContext, PbBandHighLowPriceSettingActivity.class));
    }

    /**
     * Delegates to the inherited onAlertClick after closing the drawer, unlike the other rows,
     * which start an Activity directly.
     */
    void onAlertItemClick(View view) {
        closeDrawer();
        onAlertClick();
    }

    void openAlertSetting(View view) {
        closeDrawer();
        mContext.startActivity(new Intent(mContext, PbAlertSettingActivity.class));
    }


}
