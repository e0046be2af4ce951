/*
 * Provides the self-select list's settings drawer as a LinearLayout that inflates its own menu
 * rows into itself at construction. Each row closes the enclosing DrawerLayout and then starts a
 * settings Activity, opens alerts, or switches between the white and black themes. Two rows are
 * shown or hidden at build time according to PbGlobalData flags. As a PbOnThemeChangedListener, it
 * reapplies theme styling to its views and resyncs the theme switch whenever onThemeChanged is
 * called.
 */
package com.galrero.pbmobile.customui.hqmenu;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.pbmobile.selfstock.PbSelfStockEditActivity;
import com.galrero.pbmobile.selfstock.PbSelfSyncActivity;
import com.galrero.pbmobile.settings.PbAlertSettingActivity;
import com.galrero.pbmobile.settings.PbTitleSettingActivity;
import com.galrero.pbmobile.ytz.pbytzui.PbYTZUtils;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

/**
 * 自选-设置
 */
public class PbSelfSelectSettingMenuDrawer extends LinearLayout implements PbOnThemeChangedListener {

    public static final String TAG = "PbSelfSelectSettingMenuDrawer";

    /**
     * The same object as this view, because inflate with a non-null parent attaches the layout to
     * that parent and returns it.
     */
    private View rootView;
    private Context context;
    private PbHqDrawerMenuItemSwitch themeSwitch;

    public PbSelfSelectSettingMenuDrawer(Context context) {
        this(context, null);
    }


    public PbSelfSelectSettingMenuDrawer(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }


    /**
     * Called from the two-argument constructor, which the one-argument constructor chains to; the
     * findViewById calls below search the rows just inflated into this view.
     */
    public void initView(Context context) {
        this.context = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.pb_self_select_drawer_menu, this);

        PbHqDrawerMenuItemText selfStockEditItem = findViewById(R.id.pb_menu_self_edit);
        selfStockEditItem.setOnClickListener(this::openSelfStockEdit);

        PbHqDrawerMenuItemText syncItem = findViewById(R.id.pb_menu_self_sync);
        syncItem.setOnClickListener(this::openSelfSync);
        // The sync row appears only when isSupportCloudSelf returns true.
        if (PbGlobalData.getInstance().isSupportCloudSelf())
            syncItem.setVisibility(View.VISIBLE);
        else
            syncItem.setVisibility(View.GONE);

        PbHqDrawerMenuItemText titleSettingItem = findViewById(R.id.pb_menu_title_setting);
        titleSettingItem.setOnClickListener(this::openTitleSetting);


        PbHqDrawerMenuItemText alertNotice = findViewById(R.id.pb_menu_yujing);
        // An anonymous listener, so the body can be bracketed by the MethodInfo enter and end
        // calls; it closes the drawer, then runs onAlertClick.
        alertNotice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, PbSelfSelectSettingMenuDrawer.class);
                closeDrawer();
                onAlertClick();
                MethodInfo.onClickEventEnd();
            }
        });
        // No stock record exists here, so the alert-trade check gets -1 for both its market and
        // group arguments; a false result hides the row.
        if (!PbGlobalData.getInstance().checkAlertTradeSupport(-1, -1)) {
            alertNotice.setVisibility(View.GONE);
        } else {
            alertNotice.setVisibility(View.VISIBLE);
        }

        themeSwitch = findViewById(R.id.pb_menu_theme);
        themeSwitch.setButtonText(context.getString(R.string.IDS_Theme_White), context.getString(R.string.IDS_Theme_Black));
        // Same mapping as the quote menu: index 0 is Theme_White and any other index is
        // Theme_Black, and changeTheme runs only when the current id differs ignoring case.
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
        // Sets the switch's starting position now that themeSwitch has been assigned.
        refreshMenuItemUiTheme();

        PbHqDrawerMenuItemText alertSetting = findViewById(R.id.pb_menu_alert_setting);
        alertSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, PbSelfSelectSettingMenuDrawer.class);
                closeDrawer();
                launchSettingActivity(PbAlertSettingActivity.class);
                MethodInfo.onClickEventEnd();
            }
        });
    }

    void openSelfStockEdit(View view) {
        closeDrawer();
        launchSettingActivity(PbSelfStockEditActivity.class);
    }

    void openSelfSync(View view) {
        closeDrawer();
        launchSettingActivity(PbSelfSyncActivity.class);
    }

    void openTitleSetting(View view) {
        closeDrawer();
        launchSettingActivity(PbTitleSettingActivity.class);
    }

    /**
     * A case-sensitive check: exactly Theme_White selects index 0, and any other id, null
     * included, selects 1; nothing happens while themeSwitch is null.
     */
    public void refreshMenuItemUiTheme() {
        if (themeSwitch != null) {
            if ("Theme_White".equals(PbThemeManager.getInstance().getCurrentThemeId())) {
                themeSwitch.setSelection(0);
            } else {
                themeSwitch.setSelection(1);
            }
        }
    }


    /**
     * Uses the Context saved in initView; the raw Class parameter lets any Activity type be
     * passed.
     */
    private void launchSettingActivity(Class activityClass) {
        context.startActivity(new Intent(context, activityClass));
    }

    /**
     * Does nothing unless the direct parent is a DrawerLayout, so in any other parent the row
     * handlers still run but nothing is closed.
     */
    private void closeDrawer() {
        if (getParent() instanceof DrawerLayout) {
            ((DrawerLayout) getParent()).closeDrawer(this);
        }
    }


    @Override
    public void onThemeChanged() {
        // The ViewGroup cast holds because rootView is this LinearLayout; styling is reapplied
        // before the switch selection is resynced.
        PbViewTools.traversalViewTheme((ViewGroup) rootView);
        refreshMenuItemUiTheme();
    }

    /**
     * If PbYTZUtils reports alerts as disabled, the register page is shown with false and nothing
     * else runs; otherwise the alert settings screen opens with the arguments 0 and an empty
     * string.
     */
    protected void onAlertClick() {
        if (!PbYTZUtils.isAlertEnable()) {
            PbRegisterManager.getInstance().showRegisterPage(false);
            return;
        }
        PbYTZUtils.startAlertSettingActivity(context, 0, "");
    }

}
