/*
 * Shows the system settings screen: it finds its rows in the layout, fills toggles and radio
 * buttons from stored preferences and the current theme, and writes each change back at once.
 * onPreCreated runs initViews, loadSettings and applyThemeColors in that order, because loading
 * needs the views already found. Row taps open other setting screens. Toggle changes go to keys in
 * the "MySettingConfig" preference store or to the screen-light helper, and radio changes switch
 * the theme or the self-stock sync mode. A local broadcast receiver, registered in onCreate and
 * removed in onDestroy, calls onThemeChanged to recolor the screen, and onResume refreshes the
 * preferred navigation title.
 */
package com.galrero.pbmobile.settings;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.home.PbMainNavgatorManager;
import com.galrero.pbmobile.hq.myhq.PbMyHqHeadSettingActivity;
import com.galrero.pbmobile.stockdetail.PbDetailDrawLineSettingActivity;
import com.galrero.pbmobile.utils.PbScreenLongLightUtils;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbMainNavigatorItem;
import com.galrero.uimanager.data.PbSelfStockManager;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeChangeReceiver;
import com.galrero.uimanager.data.theme.PbThemeManager;

import net.minidev.json.JSONObject;
import com.galrero.uimanager.uidefine.PbUIMsgDef;
import com.galrero.uimanager.data.tools.PbJYDefine;

/**
 * One object serves as the click handler for the rows, the checked-change handler for the toggles,
 * the checked-change handler for both radio groups and the theme-change callback; each handler
 * picks its branch by view or button id.
 */
@Instrumented
public class PbSystemSettingActivity extends PbBaseActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener,
		RadioGroup.OnCheckedChangeListener, PbOnThemeChangedListener {
	
	/**
	 * The layout must be set before initViews, because every findViewById below resolves against
	 * it. initViews must run before loadSettings, which calls setChecked on the fields that
	 * initViews fills.
	 */
	@Override
	public void onPreCreated() {
		// The superclass setup runs first, before the content view is set here.
		super.onPreCreated();
		setContentView(R.layout.pb_my_system_setting_activity);
		
		initViews();
		loadSettings();
		applyThemeColors();
	}
	
	/**
	 * Toggle listeners are attached here, before loadSettings restores the stored states. Any
	 * setChecked there that changes a toggle's state therefore reaches onCheckedChanged, which
	 * writes the same value back to its key.
	 */
	private void initViews() {
		backButton = (ImageView) findViewById(R.id.img_public_head_left_back);
		backButton.setImageResource(R.drawable.pb_my_setting_back_selector);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);

		titleView = (TextView) findViewById(R.id.tv_public_head_middle_name);
		titleView.setText(R.string.IDS_XiTongSheZhi);
		titleView.setVisibility(View.VISIBLE);

		yujingMsgToggle = (ToggleButton) findViewById(R.id.tb_yujing_msg_setting);
		systemMsgToggle = (ToggleButton) findViewById(R.id.tb_system_msg_setting);
		crosslineFollowToggle = (ToggleButton) findViewById(R.id.tb_crossline_follow_setting);
		screenAutoSleepToggle = (ToggleButton) findViewById(R.id.tb_screen_auto_sleep_setting);
		holdLineToggle = (ToggleButton) findViewById(R.id.tb_show_hold_line_setting);
		singleTapIndicatorToggle = (ToggleButton) findViewById(R.id.tb_singletap_change_indicator_setting);
		
		yujingMsgToggle.setOnCheckedChangeListener(this);
		systemMsgToggle.setOnCheckedChangeListener(this);
		crosslineFollowToggle.setOnCheckedChangeListener(this);
		screenAutoSleepToggle.setOnCheckedChangeListener(this);
		holdLineToggle.setOnCheckedChangeListener(this);
		singleTapIndicatorToggle.setOnCheckedChangeListener(this);
		
		titleSettingLayout = (RelativeLayout) findViewById(R.id.rlayout_title_setting);
		titleSettingLayout.setOnClickListener(this);
		myHqLayout = (RelativeLayout) findViewById(R.id.rlayout_myhq_setting);
		myHqLayout.setOnClickListener(this);
		averageLineLayout = (RelativeLayout) findViewById(R.id.rlayout_average_line_setting);
		averageLineLayout.setOnClickListener(this);
		indicatorLayout = (RelativeLayout) findViewById(R.id.rlayout_indicator_setting);
		indicatorLayout.setOnClickListener(this);
		zhangdieCompareLayout = (RelativeLayout) findViewById(R.id.rlayout_zhangdie_compare_setting);
		zhangdieCompareLayout.setOnClickListener(this);
		bandLayout = (RelativeLayout) findViewById(R.id.rlayout_band_setting);
		bandLayout.setOnClickListener(this);
		// The alert row is looked up through the inherited auto-casting helper instead of
		// findViewById; the result is still cast and gets the same click listener as the other
		// rows.
		alertLayout = (RelativeLayout) findViewByIdAutoCast(R.id.rlayout_alert_setting);
		alertLayout.setOnClickListener(this);
		
		// The draw-line row is hidden but keeps its click listener, so its onClick branch can only
		// run if the row is made visible again.
		figureDrawLineLayout = (RelativeLayout) findViewById(R.id.rlayout_figure_draw_line_setting);
		figureDrawLineLayout.setVisibility(View.GONE);
		figureDrawLineLayout.setOnClickListener(this);

		// The sync radio group is wired here, but the whole sync row and both of its separator
		// lines are set to GONE just below, so the user never sees it.
		selfSyncGroup = (RadioGroup) findViewById(R.id.rgroup_self_sync_setting);
		selfSyncGroup.setOnCheckedChangeListener(this);
		cloudSideButton = (RadioButton) findViewById(R.id.rb_cloud_side);
		localSideButton = (RadioButton) findViewById(R.id.rb_local_side);

		View selfSyncUpLineView = findViewById(R.id.self_sync_upline);
		View selfSyncDownLineView = findViewById(R.id.self_sync_downline);
		selfSyncLayout = findViewById(R.id.rlayout_self_sync_setting);
		
		selfSyncUpLineView.setVisibility(View.GONE);
		selfSyncDownLineView.setVisibility(View.GONE);
		selfSyncLayout.setVisibility(View.GONE);

		//首选导航
		firstChoiceNavLayout = (RelativeLayout) findViewById(R.id.rlayout_firstchoice_nav_setting);
		firstChoiceNavLayout.setOnClickListener(this);
		firstChoiceNavTitle = (TextView) findViewById(R.id.tv_firstchoice_nav_title_field);
	}

	/**
	 * 设置主题颜色
	 */
	private void applyThemeColors() {
		// Colors come from theme color ids rather than fixed values, so a theme switch only needs
		// this method run again. Throughout, separator lines use "c_4_14", row backgrounds
		// "c_4_15" and row labels "c_1_6"; the one exception is the navigation title, which uses
		// "c_1_7".
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.llayout_system_setting, "c_4_2");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ind_my_system_setting_head, "c_2_1");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_public_head_middle_name, "c_1_4");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.sep_line_alert_up, "c_4_14");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.sep_line_alert_down, "c_4_14");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.rlayout_alert_set, "c_4_15");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_alert_field, "c_1_6");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.sep_line_sysmsg_up, "c_4_14");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.sep_line_sysmsg_down, "c_4_14");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.rlayout_sysmsg, "c_4_15");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_sysmsg_field, "c_1_6");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.sep_line_myhq_up, "c_4_14");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.sep_line_myhq_down, "c_4_14");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.rlayout_myhq_setting, "c_4_15");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_myhq_set_field, "c_1_6");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.sep_line_title_set_down, "c_4_14");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.rlayout_title_setting, "c_4_15");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_title_set_field, "c_1_6");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.sep_singletap_change_indicator_up, "c_4_14");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.line_singletap_change_indicator_down, "c_4_14");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.rlayout_singletap_change_indicator_setting, "c_4_15");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_singletap_change_indicator_field, "c_1_6");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.sep_line_indicator_set_down, "c_4_14");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.rlayout_indicator_setting, "c_4_15");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_indicator_field, "c_1_6");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.line_zhangdie_compare_down, "c_4_14");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.rlayout_zhangdie_compare_setting, "c_4_15");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_zhangdie_compare_field, "c_1_6");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.line_band_down, "c_4_14");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.rlayout_band_setting, "c_4_15");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_band_field, "c_1_6");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.rlayout_alert_setting, "c_4_15");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_alert_setting_field, "c_1_6");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ui_theme_upline, "c_4_14");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ui_theme_downline, "c_4_14");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.rlayout_ui_theme_setting, "c_4_15");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_ui_theme_field, "c_1_6");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.self_sync_upline, "c_4_14");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.self_sync_downline, "c_4_14");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.rlayout_self_sync_setting, "c_4_15");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_self_sync_field, "c_1_6");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.line_self_crossline_down, "c_4_14");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.rlayout_crossline_follow_setting, "c_4_15");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_crossline_field, "c_1_6");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.line_screen_auto_sleep_down, "c_4_14");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.rlayout_screen_auto_sleep_setting, "c_4_15");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_screen_auto_sleep_field, "c_1_6");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.line_show_hold_line_down, "c_4_14");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.rlayout_show_hold_line_setting, "c_4_15");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_show_hold_line_field, "c_1_6");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.rlayout_figure_draw_line_setting, "c_4_15");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_figure_draw_line_setting, "c_1_6");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.line_alert_line_down, "c_4_14");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.line_firstchoice_nav_down, "c_4_14");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.rlayout_firstchoice_nav_setting, "c_4_15");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_firstchoice_nav_field, "c_1_6");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_firstchoice_nav_title_field, "c_1_7");
	}
	
	/**
	 * Each setting falls back to a default when no value is stored: false for the two message
	 * switches and the crossline option, true for self-stock sync, holding line and single-tap
	 * indicator.
	 */
	private void loadSettings() {
		boolean yuJingMsgSet = PbPreferenceEngine
				.getInstance()
				.getBoolean(
						"MySettingConfig",
						"IsYuJingMsgSet",
						false);
		boolean systemMsgSet = PbPreferenceEngine
				.getInstance()
				.getBoolean(
						"MySettingConfig",
						"IsSystemMsgSet",
						false);
		boolean selfStockSyncSet = PbPreferenceEngine
				.getInstance()
				.getBoolean(
						"MySettingConfig",
						"IsSelfSyncSet",
						true);
		boolean isFollowKLine = PbPreferenceEngine.getInstance().getBoolean(
				"MySettingConfig", "PREF_KEY_IS_CROSSLINE_FOLLOW_KLINE", false);
		// Unlike the other settings, this state is read from the screen-light helper rather than
		// straight from a preference key.
		boolean isScreenAutoSleep = PbScreenLongLightUtils.isScreenAutoSleep();
		boolean isHoldingLineShow = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "PREF_KEY_IS_HOLDING_LINE_SHOW", true);
		boolean isSingleTapChangeIndicator = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "PREF_KEY_IS_SINGLETAP_CHANGE_INDICATOR", true);

		if (yuJingMsgSet) {
			yujingMsgToggle.setChecked(true);
		}else {
			yujingMsgToggle.setChecked(false);
		}

		if (systemMsgSet) {
			systemMsgToggle.setChecked(true);
		}else {
			systemMsgToggle.setChecked(false);
		}
		
		// The sync flag maps in reverse: false selects the cloud button and true the local one, so
		// with nothing stored the default true shows the local side. The checked button gets
		// "c_1_5" text and the other "c_1_7", the same pair onCheckedChanged applies.
		if (!selfStockSyncSet) {
			cloudSideButton.setChecked(true);
			localSideButton.setChecked(false);
			cloudSideButton.setTextColor(PbThemeManager.getInstance().getColorById("c_1_5"));
			localSideButton.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
		}else {
			cloudSideButton.setChecked(false);
			localSideButton.setChecked(true);
			localSideButton.setTextColor(PbThemeManager.getInstance().getColorById("c_1_5"));
			cloudSideButton.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
		}
		
		// The theme group is looked up here rather than in initViews, so its listener is not yet
		// attached while the buttons are restored.
		themeGroup = (RadioGroup) findViewById(R.id.rgroup_ui_theme_setting);
		whiteThemeButton = (RadioButton) findViewById(R.id.rb_white_theme);
		blackThemeButton = (RadioButton) findViewById(R.id.rb_black_theme);

		// Any theme id other than "Theme_White", null included, leaves the black button checked.
		if("Theme_White".equals(PbThemeManager.getInstance().getCurrentThemeId())){
			whiteThemeButton.setChecked(true);
			blackThemeButton.setChecked(false);
			whiteThemeButton.setTextColor(PbThemeManager.getInstance().getColorById("c_1_5"));
			blackThemeButton.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
		}else{
			blackThemeButton.setChecked(true);
			whiteThemeButton.setChecked(false);
			blackThemeButton.setTextColor(PbThemeManager.getInstance().getColorById("c_1_5"));
			whiteThemeButton.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
		}
		// Attaching the listener only after the buttons are set keeps the restored selection from
		// reaching switchTheme.
		themeGroup.setOnCheckedChangeListener(this);
		crosslineFollowToggle.setChecked(isFollowKLine);
		// Checked means the screen stays lit, so the toggle shows the negation of
		// isScreenAutoSleep: an auto-sleep value of true leaves it unchecked.
		screenAutoSleepToggle.setChecked(!isScreenAutoSleep);
		holdLineToggle.setChecked(isHoldingLineShow);
		singleTapIndicatorToggle.setChecked(isSingleTapChangeIndicator);
	}
	
	/**
	 * Each row id maps to exactly one target screen, and the back arrow closes this one. An id
	 * with no branch simply falls through to the end call.
	 */
	@Override
	public void onClick(View v) {
		// This enter call is paired with the end call at the bottom of the method, which runs
		// after whichever branch handled the click.
		MethodInfo.onClickEventEnter(v, PbSystemSettingActivity.class);
		Intent it = null;
		int nID = v.getId();
		if (nID == R.id.img_public_head_left_back) {
			finish();
		} else if (nID == R.id.rlayout_myhq_setting) { //我的行情
			it = new Intent(this, PbMyHqHeadSettingActivity.class);
			this.startActivity(it);
		} else if (nID == R.id.rlayout_title_setting) { //首页标题
			it = new Intent(this, PbTitleSettingActivity.class);
			this.startActivity(it);
		} else if (nID == R.id.rlayout_average_line_setting) { //均线设置
			// Any exception thrown while starting this screen, or the indicator screen below, is
			// caught and dropped, so the tap then does nothing and the end call still runs.
			try {
				it = new Intent(this, PbMyAverageLineSettingActivity.class);
				this.startActivity(it);
				
			} catch (Exception e) {
			}
		} else if (nID == R.id.rlayout_indicator_setting) { //指标设置
			try {
				it = new Intent(this, PbIndicatorSettingActivity.class);
				this.startActivity(it);
				
			} catch (Exception e) {
			}
		} else if (nID == R.id.rlayout_zhangdie_compare_setting) { //涨跌比较
			it = new Intent(this, PbZhangdieChangeSettingActivity.class);
			this.startActivity(it);
		} else if (nID == R.id.rlayout_band_setting) { //波段高低价
			it = new Intent(this, PbBandHighLowPriceSettingActivity.class);
			this.startActivity(it);
		} else if (nID == R.id.rlayout_firstchoice_nav_setting) {		//首选项导航设置
			it = new Intent(this, PbFirstChoiceNavSettingActivity.class);
			this.startActivity(it);
		} else if (nID == R.id.rlayout_alert_setting) { //预警设置
			it = new Intent(this, PbAlertSettingActivity.class);
			this.startActivity(it);
		} else if (nID == R.id.rlayout_figure_draw_line_setting) { //画线设置
			it = new Intent(this,PbDetailDrawLineSettingActivity.class);
			this.startActivity(it);
		}
		MethodInfo.onClickEventEnd();
	}

	/**
	 * Each toggle maps to one preference key, except the screen toggle, which goes through the
	 * screen-light helper.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The first two branches compare against the fields' ids and the rest against R.id
		// constants; both resolve to the same view ids set in initViews.
		if (buttonView.getId() == yujingMsgToggle.getId()) {
			if (isChecked) {
				PbPreferenceEngine.getInstance().saveBoolean(
						"MySettingConfig",
						"IsYuJingMsgSet",
						true);
			}else {
				PbPreferenceEngine.getInstance().saveBoolean(
						"MySettingConfig",
						"IsYuJingMsgSet",
						false);
			}
		} else if (buttonView.getId() == systemMsgToggle.getId()) {
			if (isChecked) {
				PbPreferenceEngine.getInstance().saveBoolean(
						"MySettingConfig",
						"IsSystemMsgSet",
						true);
			}else {
				PbPreferenceEngine.getInstance().saveBoolean(
						"MySettingConfig",
						"IsSystemMsgSet",
						false);
			}
		} else if (buttonView.getId() == R.id.tb_crossline_follow_setting) {
			PbPreferenceEngine.getInstance().saveBoolean(
					"MySettingConfig",
					"PREF_KEY_IS_CROSSLINE_FOLLOW_KLINE",
					isChecked);
		} else if (buttonView.getId() == R.id.tb_screen_auto_sleep_setting) {
			// Both branches first store the chosen mode and then make the same two
			// keepScreenLongLight calls, on this screen and on the main activity from
			// PbActivityStack, so both screens pick up the new mode at once.
			if (isChecked) {
				PbScreenLongLightUtils.setScreenLongLight();
				PbScreenLongLightUtils.keepScreenLongLight(this);
				PbScreenLongLightUtils.keepScreenLongLight(PbActivityStack.getInstance().getMainActivity());
			}else {
				PbScreenLongLightUtils.setScreenAutoSleep();
				
				PbScreenLongLightUtils.keepScreenLongLight(this);
				PbScreenLongLightUtils.keepScreenLongLight(PbActivityStack.getInstance().getMainActivity());
			}
		} else if (buttonView.getId() == R.id.tb_show_hold_line_setting) {
			PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "PREF_KEY_IS_HOLDING_LINE_SHOW", isChecked);
		} else if(buttonView.getId() == R.id.tb_singletap_change_indicator_setting) {
			PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "PREF_KEY_IS_SINGLETAP_CHANGE_INDICATOR", isChecked);
		}
	}

	/**
	 * This one handler serves both the theme group and the sync group; the checked id alone tells
	 * which group fired.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// currentTheme starts as null and is set only by switchTheme, so the first theme pick made
		// here always calls switchTheme. Example: with currentTheme null, picking black gives
		// equalsIgnoreCase false, switchTheme("Theme_Black") runs and currentTheme becomes
		// "Theme_Black".
		if (checkedId == R.id.rb_white_theme) {
			whiteThemeButton.setTextColor(PbThemeManager.getInstance().getColorById("c_1_5"));
			blackThemeButton.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
			if(!"Theme_White".equalsIgnoreCase(currentTheme))
				switchTheme("Theme_White");
		}else if (checkedId == R.id.rb_black_theme) {
			blackThemeButton.setTextColor(PbThemeManager.getInstance().getColorById("c_1_5"));
			whiteThemeButton.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
			if(!"Theme_Black".equalsIgnoreCase(currentTheme))
				switchTheme("Theme_Black");
		}else if (checkedId == R.id.rb_cloud_side) {
			cloudSideButton.setTextColor(PbThemeManager.getInstance().getColorById("c_1_5"));
			localSideButton.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
			//存储云端同步到本地
			PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig",
					"IsSelfSyncSet", false);
			// 修改自选股参数，缺省值为是否双向同步开启
			PbSelfStockManager.getInstance()
					.modifySelfStockParam(
							false,
							PbGlobalData.getInstance().getCloudCertifyToken(),
							PbGlobalData.getInstance().getCloudCertifyUserId());
			// 自选股 更改显示类型
			PbSelfStockManager.getInstance().updateLocaltoCloud(mOwner,
					mReceiver, "3");
		}else if (checkedId == R.id.rb_local_side) {
			// Choosing local stores true and passes true to modifySelfStockParam. Unlike the cloud
			// branch, no updateLocaltoCloud call follows.
			localSideButton.setTextColor(PbThemeManager.getInstance().getColorById("c_1_5"));
			cloudSideButton.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
			PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig",
					"IsSelfSyncSet", true);
			// 修改自选股参数，缺省值为是否双向同步开启
			PbSelfStockManager.getInstance()
					.modifySelfStockParam(
							true,
							PbGlobalData.getInstance().getCloudCertifyToken(),
							PbGlobalData.getInstance().getCloudCertifyUserId());
		}
	}

	/**
	 * An empty or null id returns before currentTheme changes. Otherwise currentTheme is updated
	 * before changeTheme runs, so a repeat pick of the same theme is skipped by the checks in
	 * onCheckedChanged.
	 */
	private void switchTheme(String themeId){
		if(TextUtils.isEmpty(themeId))
			return;
		currentTheme = themeId;
		PbThemeManager.getInstance().changeTheme(themeId);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The receiver calls back onThemeChanged when a "com.galrero.pbmobile.action.CHANGE_THEME"
		// local broadcast arrives.
		themeChangeReceiver = new PbThemeChangeReceiver(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.galrero.pbmobile.action.CHANGE_THEME");
		// The receiver is registered with the application context's LocalBroadcastManager;
		// onDestroy must unregister it through that same manager, or it stays registered after
		// this screen is gone.
		LocalBroadcastManager.getInstance(
				this.getApplicationContext()).registerReceiver(themeChangeReceiver, intentFilter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering here is the counterpart of the registration in onCreate.
		LocalBroadcastManager.getInstance(this.getApplicationContext())
				.unregisterReceiver(themeChangeReceiver);
		// The field is cleared once the receiver has been unregistered.
		themeChangeReceiver = null;
	}

	@Override
	public void onThemeChanged() {
		// The status and navigation bar color is reset first, then every themed view is recolored.
		// The radio button text colors set in loadSettings and onCheckedChanged are not part of
		// applyThemeColors.
		setStatusBarColor(PbThemeManager.getInstance().getDefaultStatusBarAndNavBarColor());
		applyThemeColors();
	}
	/**
	 * Incoming messages carry their payload in the data bundle under the keys "reservId",
	 * "functionNO" and "jData".
	 */
	PbHandler handler = new PbHandler() {

		@Override
		public void handleMessage(Message msg) {
			Bundle msgBundle = msg.getData();
			if (msgBundle == null) {
				return;
			}
			// The inherited preHandleMessage can stop a message before any of its fields are read.
			if (!preHandleMessage(msg)) {
				return;
			}
			// getInt returns 0 for a missing key, and the jData cast yields null when no such
			// entry exists, so both values are read before the switch for every message.
			int reservId = msgBundle.getInt("reservId");
			int functionNO = msgBundle.getInt("functionNO");
			JSONObject jMessageObject = (JSONObject) msgBundle
					.getSerializable("jData");

			switch (msg.what) {
			// Only what 1002 with functionNO 56005 does anything, passing the jData object and
			// reservId to processPopWindow. Every other message, including 5000, is ignored.
			case PbUIMsgDef.MSG_UI_DATA_PUSH: {
				switch (functionNO) {
				case PbJYDefine.Func_Push_WTHB: {
					PbSystemSettingActivity.this.processPopWindow(jMessageObject, reservId);
				}
					break;

				default:
					break;
				}
			}
				break;

			case 5000:
				break;

			default:
				break;
			}
		}
	};
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Running on every resume, not only on create, lets the title reflect a choice just made
		// on the preferred navigation screen opened from this one.
		updateFirstChoiceNavTitle();
	}

	/**
	 * 更新首选项标题
	 */
	private void updateFirstChoiceNavTitle() {
		// The title is read from the navigator manager's current preferred item each time instead
		// of being cached.
		PbMainNavigatorItem firstNavItem = PbMainNavgatorManager.getInstance().getFirstChoiceNavigatorItem();
		firstChoiceNavTitle.setText(firstNavItem.mItemName);
	}

	/**
	 * Each toggle below is bound in initViews, restored in loadSettings and written back in
	 * onCheckedChanged.
	 */
	private ToggleButton yujingMsgToggle;
	private ToggleButton systemMsgToggle;
	private ToggleButton crosslineFollowToggle;
	private ToggleButton screenAutoSleepToggle;
	private ToggleButton holdLineToggle;
	private ToggleButton singleTapIndicatorToggle;
	private ImageView backButton;
	private TextView titleView;

	/**
	 * These rows only open other screens from onClick; the draw-line row is hidden in initViews.
	 */
	private RelativeLayout titleSettingLayout, 
		myHqLayout, 
		averageLineLayout,
		indicatorLayout,
		zhangdieCompareLayout,
		bandLayout,
		alertLayout,
		figureDrawLineLayout,
		firstChoiceNavLayout;
	      
	/**
	 * The sync group, its two buttons and its row belong to a section that initViews sets to GONE.
	 */
	private RadioGroup selfSyncGroup;
	private RadioButton cloudSideButton;
	private RadioButton localSideButton;
	private View selfSyncLayout;
	private RadioButton whiteThemeButton;
	private RadioButton blackThemeButton;
	private RadioGroup themeGroup;
	/**
	 * Holds the last id passed to switchTheme and is null until the first switch. It is not filled
	 * from the theme manager, so loadSettings's initial selection does not set it.
	 */
	private String currentTheme;
	/**
	 * Set in onCreate and cleared in onDestroy after it is unregistered.
	 */
	private PbThemeChangeReceiver themeChangeReceiver;
	private TextView firstChoiceNavTitle;
}
