package com.galrero.pbmobile.settings;

import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.h5browser.engine.impl.confmanager.PbConfManager;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.upgrade.PbUpgradeManager;
import com.galrero.pbmobile.utils.PbSingleToast;
import com.galrero.uimanager.data.PbAppInfo;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;
import com.galrero.uimanager.uidefine.PbUIMsgDef;
import com.galrero.uimanager.uidefine.PbUIPageDef;
import com.galrero.uimanager.data.tools.PbJYDefine;

@Instrumented
public class PbSettingAboutActivity extends PbBaseActivity implements OnClickListener{

	private RelativeLayout checkUpdateLayout;

	private View versionLayout;
	private TextView versionFieldText;
	private TextView versionText;
	private TextView checkUpdateText;
	/**
	 * Starts empty and is filled in onPreCreated before initViews runs, so the version text and
	 * the no-update branch of showUpdateState both see the real value.
	 */
	private String versionName = "";
	private ImageView updateIcon;
	private View checkLineBefore;
	private View checkLineAfter;
	private View versionLineBefore;
	private View versionLineAfter;
	private View dateLayout;
	private TextView dateText;
	private TextView dateFieldText;
	private View dateLineBefore;
	private View dateLineAfter;
	private RelativeLayout helpLayout;
	private RelativeLayout privacyLayout;
	private TextView helpText;
	private TextView privacyText;
	private View helpSepBefore;
	private View helpSepAfter;
	private TextView companyNameText;
	private TextView copyrightTimeText;

	private View rootLayout;
	private RelativeLayout deviceLayout;
	private View deviceSepBefore;
	private View deviceSepAfter;
	private TextView deviceIdText;
	private TextView macText;
	private TextView imeiText;
	private View headDivider;
	private ImageView backButton;
	private TextView titleText;
	private TextView checkTitleText;
	/**
	 * Set as a side effect of hasUpdate and read later by onClick when the update icon is tapped,
	 * so hasUpdate must run before that click can happen.
	 */
	private PbUpgradeManager.PbUpdateInfo updateInfo;

	/**
	 * Created on first use in showDebugDialog and reused afterwards, so the buttons and fields set
	 * on one opening stay attached until the next opening replaces them.
	 */
	private PbAlertDialog debugDialog;

	// 系统内存单位: B(字节) --> M(兆) 的转换因子
	public static final float UNIT_M = 1024 * 1024;

	@Override
	public void onPreCreated() {
		// The layout must be set first, because initViews looks up every view by id and a lookup
		// before this would find nothing.
		super.onPreCreated();
		setContentView(R.layout.pb_my_about_activity);
		versionName = PbGlobalData.getInstance().getAppVersion();
		initViews();
		showUpdateState();
		applyThemeColors();
	}

	private void initViews() {
		rootLayout = findViewById(R.id.llayout_my_about);
		headDivider = findViewById(R.id.ind_my_about_head);
		backButton = ((ImageView) findViewById(R.id.img_public_head_left_back));
		backButton.setImageResource(R.drawable.pb_my_setting_back_selector);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		titleText = (TextView) findViewById(R.id.tv_public_head_middle_name);
		titleText.setText(R.string.IDS_BanBenShuoMing);
		titleText.setVisibility(View.VISIBLE);

		checkUpdateLayout = (RelativeLayout) findViewById(R.id.rlayout_my_about_check_update);
		checkTitleText = (TextView) findViewById(R.id.tv_zuixintitle);
		checkUpdateText = (TextView) findViewById(R.id.tv_my_check_update);
		checkLineBefore = (View) findViewById(R.id.line_before_check);
		checkLineAfter = (View) findViewById(R.id.line_after_check);

		versionLayout = (View) findViewById(R.id.rlayout_my_about_version);
		versionLineBefore = (View) findViewById(R.id.line_before_version);
		versionLineAfter = (View) findViewById(R.id.line_after_version);
		versionFieldText = (TextView) findViewById(R.id.tv_my_about_version_field);
		updateIcon = (ImageView) findViewById(R.id.iv_about_version_update);
		updateIcon.setOnClickListener(this);
		versionText = (TextView) findViewById(R.id.tv_my_about_version);
		versionText.setText(versionName);
		// 连续快速点击三次显示内部版本号
		versionText.setOnClickListener(new OnClickListener() {
			long[] clickTimes = new long[3];
			@Override
			public void onClick(View v) {
				// Slides the window of recent tap times one slot to the left so the newest tap can
				// go in the last slot; clickTimes[0] then holds the tap from two taps ago.
				System.arraycopy(clickTimes, 1, clickTimes, 0, clickTimes.length - 1);
                clickTimes[clickTimes.length - 1] = SystemClock.uptimeMillis();
                // The toast appears only when three taps fall within 600 ms, for example at 1000,
                // 1200 and 1500 ms, where 1500 minus 1000 is 500. Before three taps are recorded,
                // the oldest slot is still 0 and the uptime since boot is far larger than 600, so
                // the check fails.
                if (SystemClock.uptimeMillis() - clickTimes[0] <= 600) {
                	PbSingleToast.makeText(PbSettingAboutActivity.this, "pbver:5.3.19.0(2019-09-27)",
                			Toast.LENGTH_SHORT).show();
                }

			}
		});

		dateLayout = (View) findViewById(R.id.rlayout_my_about_version_date);
		dateLineBefore = (View) findViewById(R.id.line_before_date);
		dateLineAfter = (View) findViewById(R.id.line_after_date);
		dateFieldText = (TextView) findViewById(R.id.tv_my_about_version_date_field);
		dateText = (TextView) findViewById(R.id.tv_my_about_version_date);
		String abtDate = this.getResources().getString(R.string.IDS_APP_VERSION_DATE);
		dateText.setText(abtDate);
		// 连续快速点击十次显示内存信息和调试工具
		dateText.setOnClickListener(new OnClickListener() {
			long[] clickTimes = new long[10];
			@Override
			public void onClick(View v) {
				System.arraycopy(clickTimes, 1, clickTimes, 0, clickTimes.length - 1);
                clickTimes[clickTimes.length - 1] = SystemClock.uptimeMillis();
                // The same sliding window with ten slots means ten taps within 3000 ms are needed,
                // measured from the oldest of the ten to the current tap.
                if (SystemClock.uptimeMillis() - clickTimes[0] <= 3000) {
                	try {
	                	// Converts bytes to megabytes with UNIT_M, so a 268435456-byte heap limit
	                	// shows as 256.0 MB; used memory is the allocated heap minus its free
	                	// part.
	                	float maxMemory = ((float)Runtime.getRuntime().maxMemory())/UNIT_M;
	                	float usedMemory = ((float)(Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()))/UNIT_M;

	                	String msg = "Java Heap Max : " + maxMemory + " MB\r\n";
	                	msg += "Current used  : " + usedMemory + " MB\r\n";

	                	PbSingleToast.makeText(PbSettingAboutActivity.this, msg, Toast.LENGTH_SHORT).show();;
                	} catch(Exception e) {
                	}

                	// Runs after the try block, so the debug dialog still opens even if building
                	// or showing the memory toast throws.
                	showDebugDialog();

                }
            }
		});

		PbAppInfo appInfo = PbGlobalData.getInstance().getPbAppInfo();
		// helpUrl stays null unless app info exists and supplies a help URL, which hides the help
		// row below.
		if (appInfo != null){
			if (appInfo.getHelpViewUrl() != null) {
				helpUrl = appInfo.getHelpViewUrl();
			}
		}
		helpLayout = (RelativeLayout) findViewById(R.id.rlayout_my_about_help);
		privacyLayout = (RelativeLayout) findViewById(R.id.pb_rl_privacy_state);
		helpLayout.setOnClickListener(this);
		privacyLayout.setOnClickListener(this);
		helpText = (TextView) findViewById(R.id.tv_my_about_help);
		privacyText = (TextView) findViewById(R.id.pb_tv_privacy_policy);
		helpSepAfter = (View) findViewById(R.id.view_sep_help_after);
		helpSepBefore = (View) findViewById(R.id.view_sep_help_before);

		// Hides the help row together with both of its separators, so no stray divider lines
		// remain when there is no help page.
		if (helpUrl == null || helpUrl.isEmpty()) {
			helpLayout.setVisibility(View.GONE);
			helpSepBefore.setVisibility(View.GONE);
			helpSepAfter.setVisibility(View.GONE);
		} else {
			helpLayout.setVisibility(View.VISIBLE);
			helpSepBefore.setVisibility(View.VISIBLE);
			helpSepAfter.setVisibility(View.VISIBLE);
		}

		deviceLayout = (RelativeLayout) findViewById(R.id.rlayout_device_id);
		deviceSepBefore = findViewById(R.id.view_sep_device_before);
		deviceSepAfter = findViewById(R.id.view_sep_device_after);
		deviceIdText = (TextView) findViewById(R.id.tv_device_id);
		macText = (TextView) findViewById(R.id.tv_device_mac);
		imeiText = (TextView) findViewById(R.id.tv_device_imei);

		// Kept final so the anonymous click listener below can capture the same MAC and IMEI
		// values that the labels show.
		final String macAddr = PbGlobalData.getInstance().getMacAddr();
		if (!TextUtils.isEmpty(macAddr)) {
			macText.setVisibility(View.VISIBLE);
			macText.setText("MAC " + macAddr);
		} else {
			macText.setVisibility(View.GONE);
		}

		final String imei = PbGlobalData.getInstance().getIMEI();
		if (!TextUtils.isEmpty(imei)) {
			imeiText.setVisibility(View.VISIBLE);
			imeiText.setText("IMEI " + imei);
		} else {
			imeiText.setVisibility(View.GONE);
		}

		deviceLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				copyDeviceInfo(macAddr, imei, v);
			}
		});

		companyNameText = (TextView) findViewByIdAutoCast(R.id.tv_about_company_name);
		// appInfo may be null here as well, in which case the default company name and copyright
		// text are used.
		if(appInfo != null && !TextUtils.isEmpty(appInfo.getAppCompanyName())) {
			companyNameText.setText(appInfo.getAppCompanyName());
		}else{
			companyNameText.setText(getResources().getString(R.string.IDS_PBCompany));
		}

		StringBuilder builder = new StringBuilder();
		if(appInfo != null && !TextUtils.isEmpty(appInfo.getAppCopyRight())) {
			builder.append(appInfo.getAppCopyRight());
		}
		else{
			builder.append(getResources().getString(R.string.IDS_Copyright));
			builder.append(getResources().getString(R.string.IDS_Copyright_SIGN));
			builder.append(getResources().getString(R.string.IDS_Copyright_Year));
		}

		copyrightTimeText = (TextView) findViewById(R.id.tv_about_copyright_time);
		copyrightTimeText.setText(builder.toString());
	}

	/**
	 * Copies only the non-empty values, one per line. trim drops the trailing newline when only
	 * the MAC exists. If both are empty, an empty string is copied and the toast still appears.
	 */
	final void copyDeviceInfo(String macAddr, String imei, View view) {

		ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
		StringBuilder builder = new StringBuilder();
		if (!TextUtils.isEmpty(macAddr)) {
			builder.append("MAC ").append(macAddr).append("\n");
		}
		if (!TextUtils.isEmpty(imei)) {
			builder.append("IMEI ").append(imei);
		}
		cm.setText(builder.toString().trim());
		PbSingleToast.makeText(this, "已复制到剪贴板", Toast.LENGTH_LONG)
				.show();
	}

	/**
	 * Applies theme colours to every view found in initViews, so it must run after that
	 * method; views it touches that have not been looked up yet would be null.
	 */
	private void applyThemeColors() {
		PbThemeManager.getInstance().setBackgroundColor(rootLayout, "c_4_4");
		PbThemeManager.getInstance().setBackgroundColor(headDivider, "c_2_1");
		PbThemeManager.getInstance().setTextColor(titleText, "c_1_4");
		PbThemeManager.getInstance().setBackgroundColor(checkUpdateLayout, "c_4_15");
		PbThemeManager.getInstance().setBackgroundColor(checkLineBefore, "c_4_12");
		PbThemeManager.getInstance().setBackgroundColor(checkLineAfter, "c_4_12");
		PbThemeManager.getInstance().setTextColor(checkTitleText, "c_1_6");
		PbThemeManager.getInstance().setTextColor(checkUpdateText, "c_1_7");
		PbThemeManager.getInstance().setBackgroundColor(versionLayout, "c_4_15");
		PbThemeManager.getInstance().setBackgroundColor(versionLineBefore, "c_4_12");
		PbThemeManager.getInstance().setBackgroundColor(versionLineAfter, "c_4_12");
		PbThemeManager.getInstance().setTextColor(versionFieldText, "c_1_6");
		PbThemeManager.getInstance().setTextColor(versionText, "c_1_7");
		PbThemeManager.getInstance().setBackgroundColor(dateLayout, "c_4_15");
		PbThemeManager.getInstance().setBackgroundColor(dateLineBefore, "c_4_12");
		PbThemeManager.getInstance().setBackgroundColor(dateLineAfter, "c_4_12");
		PbThemeManager.getInstance().setTextColor(dateFieldText, "c_1_6");
		PbThemeManager.getInstance().setTextColor(dateText, "c_1_7");
		PbThemeManager.getInstance().setBackgroundColor(helpLayout, "c_4_15");
		PbThemeManager.getInstance().setBackgroundColor(helpSepBefore, "c_4_12");
		PbThemeManager.getInstance().setBackgroundColor(helpSepAfter, "c_4_12");
		PbThemeManager.getInstance().setTextColor(helpText, "c_1_6");
		PbThemeManager.getInstance().setBackgroundColor(privacyLayout, "c_4_15");
		PbThemeManager.getInstance().setTextColor(privacyText, "c_1_6");
		PbThemeManager.getInstance().setBackgroundColor(deviceLayout, "c_4_15");
		PbThemeManager.getInstance().setBackgroundColor(deviceSepBefore, "c_4_12");
		PbThemeManager.getInstance().setBackgroundColor(deviceSepAfter, "c_4_12");
		PbThemeManager.getInstance().setTextColor(deviceIdText, "c_1_6");
		PbThemeManager.getInstance().setTextColor(macText, "c_1_1");
		PbThemeManager.getInstance().setTextColor(imeiText, "c_1_1");
		PbThemeManager.getInstance().setTextColor(companyNameText, "c_1_6");
		PbThemeManager.getInstance().setTextColor(copyrightTimeText, "c_1_6");
	}

	/**
	 * Reads the config file path on every call, creates the dialog once, and refills it only when
	 * it is not already showing, so a repeated ten-tap gesture does not disturb an open dialog.
	 */
	private void showDebugDialog() {

		String configPath = PbGlobalData.getInstance().getPbresConfPathWithFileName("UpdServerTest.cfg");

		if (debugDialog == null) {
			debugDialog = new PbAlertDialog(this).builder().setTitle("DebugTool").setCancelable(false)
				.setCanceledOnTouchOutside(false).setMsg("设置测试升级服务器地址和端口，第一个填地址，第二个填端口，确认测试后请重启APP！");
		}
		if (!debugDialog.isShowing()) {
			String verStr = PbUpgradeManager.getInstance().getCurrentResVer();
			// Shows the resource version from the upgrade manager, or else the one saved under
			// "appresver" in the app preferences; if both are empty, no version line is set.
			if (verStr != null && !verStr.isEmpty()) {
				debugDialog.setMsg1("当前版本:" + verStr, -1);
			} else {
				verStr = PbPreferenceEngine.getInstance().getString(
						PbGlobalData.getInstance().getAppPreferenceName(), "appresver", "");
				if (verStr != null && !verStr.isEmpty()) {
					debugDialog.setMsg1("当前版本:" + verStr, -1);
				}
			}
			debugDialog.setCheckBox(false, "是否重置资源包，重启当次有效");

			String address = "";
			String port = "";
			String fileContent = new PbFileService(getApplicationContext()).readFileWithPath(configPath);

			// Reads LoginType_0, then Node1, then Address1 and Port1 from the saved config. A
			// missing level, an unreadable file or a parse or cast failure leaves the
			// corresponding field empty instead of failing.
			if (fileContent != null && !fileContent.isEmpty()) {

				try {
					JSONObject jsonObject = (JSONObject) JSONValue.parse(fileContent);

					if (jsonObject != null) {
						JSONObject loginTypeObj = (JSONObject) jsonObject.get("LoginType_0");
						if (loginTypeObj != null) {
							JSONObject node1Obj = (JSONObject) loginTypeObj.get("Node1");
							if (node1Obj != null) {
								address = node1Obj.getAsString("Address1");

								try {

									port = node1Obj.getAsString("Port1");
								} catch (Exception e) {

								}
							}
						}
					}
				} catch (Exception e) {

				}
			}
			// A present node without these keys can yield null, and the edit fields are given
			// empty strings instead.
			if (address == null) {
				address = "";
			}
			if (port == null) {
				port = "";
			}
			debugDialog.setEdit(address, false).setEdit2(port);

			// Opens the H5 function-test page through the UI manager, with the URL resolved
			// against the configured web base.
			debugDialog.setPositiveButton("H5测试", new OnClickListener() {

				@Override
				public void onClick(View v) {
					final String url = PbConfManager.getInstance().getValidUrl("web1/modules/funcTest/index.html");

					Intent intent = new Intent();
					intent.putExtra("pageId", PbUIPageDef.PBPAGE_ID_H5);
					intent.putExtra("url", url);
					PbUIManager.getInstance().execUICommand(
							new PbUICommand(PbUIPageDef.PBPAGE_ID_H5,
							        PbSettingAboutActivity.this,
									intent, false));
				}
			});
			debugDialog.setNegativeButton("确定测试", new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The first edit field carries the address, but two trimmed, case-insensitive
					// keywords take priority over saving: "pobocrash" and "addr", where "addr"
					// opens the address test screen and returns without writing anything.
					String address = debugDialog.getEditText();

					// 主动触发崩溃，用于测试
					if ("pobocrash".equalsIgnoreCase(address.trim())) {
						String[] a = null;

						if(a.length == 1){
							return;
						}
					}
					
					if ("addr".equalsIgnoreCase(address.trim())) {
						
						Intent intent = new Intent(PbSettingAboutActivity.this, PbSystemAddressTestActivity.class);
						startActivity(intent);
						return;
					}

					String port = debugDialog.getEditText2();
					boolean isSetReset = debugDialog.getCheckBoxChecked();
					if (address == null) {
						address = "";
					}
					if (port == null) {
						port = "";
					}

					// Saves the reset-resource checkbox state as "testreset" before the config
					// file is written. It is saved on every confirm that reaches this point, even
					// if the address is empty.
					PbPreferenceEngine.getInstance().saveBoolean(
							PbGlobalData.getInstance().getAppPreferenceName(), "testreset",
							isSetReset);

					// Builds a one-node, one-address server config. The entered port is used both
					// as DefaultPort and as Port1, and the entered address as Address1, matching
					// the keys that the reading code above looks up.
					String fileContent = "{\"LoginType\":[\"" + 0 + "\"],\"LoginType_0\":{\"MaxServerCount\":\"" + 5
							+ "\",\"SpeedType\":\"" + 1 + "\",\"ConnOneTime\":\"" + 2 + "\",\"NodeCount\":\"" + 1
							+ "\",\"Node1\":{\"NodeName\":\"ceshi\"" + ",\"DefaultPort\":\"" + port + "\""
							+ ",\"AddressCount\": \"" + 1 + "\",\"Address1\":\"" + address + "\",\"Port1\":\"" + port
							+ "\"," + "\"AccTypeCount\": \"" + 1 + "\",\"AccType\": [\"" + "a" + "\"],"
							+ "\"AccTypeName\": [\"客户号\"]" + "}" + "}}";

					if (fileContent != null && !fileContent.isEmpty()) {
						new PbFileService(getApplicationContext()).saveFileWithPath(configPath, fileContent);
					}
				}
			}).setButtonColor(0xff006fff);
			debugDialog.show();
		}
	}


	/**
	 * Sets the check-update row from the upgrade manager's state: a red
	 * dot, the remote version and a clickable row when an update is needed, and the local version
	 * with no click handler otherwise.
	 */
	private void showUpdateState() {
		// hasUpdate also refreshes updateInfo, so the remote version read below comes from the
		// same lookup that chose this branch.
		if (hasUpdate()) {
			Drawable drawable = getResources().getDrawable(R.drawable.pb_red_point);
			// setCompoundDrawables draws nothing unless the drawable has bounds, so they are set
			// here to its minimum size.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			checkTitleText.setCompoundDrawables(null, null, drawable, null);

			// Falls back to the local version when the remote version is missing or empty.
			if (updateInfo.RemoteAppVer != null && !updateInfo.RemoteAppVer.isEmpty()) {
				checkUpdateText.setText(updateInfo.RemoteAppVer);
			} else {
				checkUpdateText.setText(versionName);
			}

			// The update icon is visible only in this branch, where updateInfo is non-null, so its
			// click handler can read updateInfo.Info.
			updateIcon.setVisibility(View.VISIBLE);
			checkUpdateLayout.setOnClickListener(this);
		} else {
			checkTitleText.setCompoundDrawables(null, null, null, null);
			checkUpdateText.setText(versionName);
			updateIcon.setVisibility(View.GONE);
			// In the no-update branch no click listener is attached here, and the row is also made
			// non-clickable.
			checkUpdateLayout.setClickable(false);
		}
	}

	/**
	 * Returns true only when the upgrade manager has update info and that info marks an update as
	 * needed; a null result counts as no update.
	 */
	private boolean hasUpdate(){
		updateInfo = PbUpgradeManager.getInstance().getAppUpdateInfo();
		if(updateInfo != null && updateInfo.bNeedUpdate){
			return true;
		}
		return false;
	}

	PbHandler messageHandler = new PbHandler() {
		@Override
		public void handleMessage(Message msg) {
			// Messages without a data bundle, or ones the base handling rejects, are dropped
			// before any field is read.
			Bundle bn = msg.getData();
			if (bn == null) {
				return;
			}

			if (!preHandleMessage(msg)){
				return;
			}

			int reservId = bn.getInt("reservId");
			int nFunId = bn.getInt("functionNO");
			JSONObject jData = (JSONObject) bn.getSerializable("jData");

			// Only data-push messages whose function number is Func_Push_WTHB are acted on, and
			// they are passed with their reserve id to processPopWindow; all other messages are
			// ignored.
			if (msg.what == PbUIMsgDef.MSG_UI_DATA_PUSH) {
				switch (nFunId) {
					case PbJYDefine.Func_Push_WTHB:
						processPopWindow(jData, reservId);
						break;
				}
			}
		}

	};
	
	/**
	 * Filled in initViews from app info; the help row is only visible when this is non-empty, so
	 * openHelpPage is reached only with a usable value.
	 */
	String helpUrl;

	private void openHelpPage() {
		// Opens the help URL with whatever app handles ACTION_VIEW for it.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(helpUrl));
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.img_public_head_left_back) {
			finish();
		} else if (id == R.id.rlayout_my_about_check_update) {
			onCheckUpdateClicked();
		} else if (id == R.id.rlayout_my_about_help) {
			openHelpPage();
		} else if (id == R.id.iv_about_version_update) {
			// Opens the update details from the info that hasUpdate stored when the screen was
			// built.
			startBrowserWithUrl(updateInfo.Info);
		} else if (id == R.id.pb_rl_privacy_state) {
			// The privacy URL is read from the config center under "privacyPolicy" and "url"; an
			// empty result is ignored by startBrowserWithUrl.
			startBrowserWithUrl(PbGlobalData.getInstance().readFromConfigCenter("privacyPolicy","url"));
		}
	}

	public void startBrowserWithUrl(String url){
		// Null or empty URLs are ignored, so callers can pass a config lookup result directly.
		if (TextUtils.isEmpty(url)){
			return;
		}

		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		Uri uri = Uri.parse(url);
		intent.setData(uri);
		// When no app can handle the URL, the exception is only logged and the screen stays as it
		// is.
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}

	}

	private void onCheckUpdateClicked() {

	}
}
