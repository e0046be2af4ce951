/*
 * Builds the quote-screen settings drawer from a layout of text rows and a two-button theme
 * switch. Each row first closes the enclosing DrawerLayout and then opens a screen through the
 * context passed at construction. The alert row is shown or hidden from global data; when tapped,
 * it either opens registration or opens alert settings, depending on whether alerts are enabled.
 * Switch position 0 maps to the white theme id and any other position to the black one.
 * refreshMenuItemUiTheme keeps the switch selection in line with the current theme both at init
 * and on each theme change.
 */
package com.galrero.pbmobile.customui.hqmenu;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.hq.myhq.PbMyHqHeadSettingActivity;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.pbmobile.settings.PbAlertSettingActivity;
import com.galrero.pbmobile.settings.PbTitleSettingActivity;
import com.galrero.pbmobile.ytz.pbytzui.PbYTZUtils;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

public class PbHqSettingMenuDrawer extends LinearLayout implements PbOnThemeChangedListener {

    private PbHqDrawerMenuItemSwitch themeSwitch;
    private View menuView;
    public static final String TAG = PbHqSettingMenuDrawer.class.getSimpleName();
    private boolean menuFlag;
    /**
     * The constructor's context, used for strings and for starting activities.
     */
    public Context mContext;

    public PbHqSettingMenuDrawer(Context context) {
        // Delegates so both constructors reach initView.
        this(context, null);
    }

    public PbHqSettingMenuDrawer(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public void initView(Context context) {
        mContext = context;
        // Inflating with this as root attaches the children and returns this drawer, so menuView
        // is the drawer itself.
        menuView = LayoutInflater.from(getContext()).inflate(R.layout.pb_hq_drawer_menu, this);
        Log.d(TAG, "initView: getContext()"+(getContext().equals(context)));
        PbHqDrawerMenuItemText myHqSetting = (PbHqDrawerMenuItemText)findViewById(R.id.pb_menu_my_hq_setting);
        myHqSetting.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click handler's body is bracketed by this MethodInfo enter/end pair.
                MethodInfo.onClickEventEnter(v, PbHqSettingMenuDrawer.class);
                // The drawer closes before the new screen starts.
                closeDrawer();
                startActivityOfClass(PbMyHqHeadSettingActivity.class);
                MethodInfo.onClickEventEnd();
            }
        });
        PbHqDrawerMenuItemText titleSetting = (PbHqDrawerMenuItemText) findViewById(R.id.pb_menu_title_setting);
        titleSetting.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, PbHqSettingMenuDrawer.class);
                closeDrawer();
                startActivityOfClass(PbTitleSettingActivity.class);
                MethodInfo.onClickEventEnd();
            }
        });

        PbHqDrawerMenuItemText yujing = (PbHqDrawerMenuItemText)findViewById(R.id.pb_menu_yujing);
          yujing.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, PbHqSettingMenuDrawer.class);
                closeDrawer();
                onAlertClick();
                MethodInfo.onClickEventEnd();
            }
        });
        // Visibility is decided once, at init, from global data.
        if (!PbGlobalData.getInstance().checkAlertTradeSupport(-1, -1)) {
            yujing.setVisibility(View.GONE);
        } else {
            yujing.setVisibility(View.VISIBLE);
        }
        themeSwitch = (PbHqDrawerMenuItemSwitch)findViewById(R.id.pb_menu_theme);
        themeSwitch.setButtonText(mContext.getString(R.string.IDS_Theme_White), mContext.getString(R.string.IDS_Theme_Black));
        // changeTheme runs only when the chosen id differs, ignoring case, from the current one.
        // Picking the already active theme just closes the drawer.
        themeSwitch.setOnRadioButtonCheckedListener(pos -> {
            String currentId = PbThemeManager.getInstance().getCurrentThemeId();
            PbLog.d(TAG,"currentId:"+currentId+",pos="+pos);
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
        // Sets the initial selection from the current theme after the switch is wired.
        refreshMenuItemUiTheme();
        PbHqDrawerMenuItemText alertSetting = (PbHqDrawerMenuItemText)findViewById(R.id.pb_menu_alert_setting);
        alertSetting.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, PbHqSettingMenuDrawer.class);
                closeDrawer();
                startActivityOfClass(PbAlertSettingActivity.class);
                MethodInfo.onClickEventEnd();
            }
        });
    }

    private void startActivityOfClass(Class activityClass){
        Intent intent = new Intent(mContext, activityClass);
        mContext.startActivity(intent);
    }

    /**
     * Does nothing unless the direct parent is a DrawerLayout.
     */
    private void closeDrawer(){
        if(getParent() instanceof DrawerLayout){
            ((DrawerLayout)getParent()).closeDrawer(PbHqSettingMenuDrawer.this);
        }
    }
    @Override
    public void onThemeChanged() {
        PbLog.d(TAG, "onThemeChanged: ");
        // The cast holds because menuView is this LinearLayout.
        PbViewTools.traversalViewTheme((ViewGroup) menuView);
        refreshMenuItemUiTheme();
    }

    public void refreshMenuItemUiTheme() {
        if (null != themeSwitch) {
            // Only an exact "Theme_White" selects position 0, and every other id selects position
            // 1.
            if ("Theme_White".equals(PbThemeManager.getInstance().getCurrentThemeId())) {
                themeSwitch.setSelection(0);
            } else {
                themeSwitch.setSelection(1);
            }
        }
    }

    /**
     * Protected so a subclass can change what the alert row does. When alerts are disabled, the
     * registration page opens; otherwise alert settings open.
     */
    protected void onAlertClick() {
        if (!PbYTZUtils.isAlertEnable()) {
            PbRegisterManager.getInstance().showRegisterPage(false);
        } else {
            PbYTZUtils.startAlertSettingActivity(mContext,0,"");
        }
    }
}
