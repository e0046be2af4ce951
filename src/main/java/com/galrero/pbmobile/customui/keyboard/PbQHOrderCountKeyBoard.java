/*
 * Shows a full-width popup keypad for entering a count: ten digit keys, 00, delete, clear, a wc
 * key, a fixed-count icon and four preset count keys, with clicks going to the listener passed in.
 * The preset keys are labelled with counts read from app preferences under keys chosen by
 * productType, falling back to 5, 10, 15 and 20 for types not listed. The settings icon is handled
 * here: it opens PbTradeKeyBoradSettingActivity and sets pendingRefresh, and a headless lifecycle
 * fragment added to the host Activity relabels the preset keys on the next resume. ResetKeyboard
 * also relabels them, so new preference values show whenever the target EditText changes.
 */
package com.galrero.pbmobile.customui.keyboard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.PbTradeKeyBoradSettingActivity;
import com.galrero.pbmobile.utils.PbInterfaceActivityLifeChanged;
import com.galrero.pbmobile.utils.PbLifecycleFragment;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.pbmobile.constants.PbAppConstants;

public class PbQHOrderCountKeyBoard extends PopupWindow {
	private View keyboardView;
	private Context context;
	private View.OnClickListener clickListener;
	private EditText editText;
	private StringBuffer textBuffer;
	public static final int KEYBOARD_LAYER_DIGIT = 1;
	/**
	 * Request code for the settings screen; the host Activity's onActivityResult receives it when
	 * that screen finishes.
	 */
	public static final int KEYBOARD_REQUEST = 2018;

	/**
	 * Set when the settings screen is opened and cleared by the next Activity resume, so ordinary
	 * resumes skip the preference reads.
	 */
	private boolean pendingRefresh;
	/**
	 * Element i is the button with id btn_count_i.
	 */
	private Button[] countButtons;
	private Button 	button00;
	private Button  deleteButton;
	private Button wcButton;
	private Button clearButton;

	private ImageView fixCountView;
	private ImageView settingView;

	private Button firstButton;
	private Button secondButton;
	private Button thirdButton;
	private Button fourthButton;

	/**
	 * Overwritten in the constructor; it decides which preference keys refreshFixCountKeys reads.
	 */
	private String productType = "8";

	public void ResetKeyboard(EditText editText) {
		textBuffer.setLength(0);
		textBuffer.append(editText.getText().toString());
		this.editText = editText;
		// Relabels the preset keys so values saved since the last call appear for the new
		// EditText.
		refreshFixCountKeys();
	}
	
	public PbQHOrderCountKeyBoard(String productType, Context context,
			View.OnClickListener clickListener, EditText editText) {
		super(context);
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		keyboardView = inflater.inflate(R.layout.pb_xd_count_keyboard, null);
		this.clickListener = clickListener;
		// Must be assigned before initKeyDigits, whose final refresh compares productType; a null
		// type would throw at the first equalsIgnoreCase.
		this.productType = productType;
		this.setContentView(keyboardView);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setAnimationStyle(R.style.ActionSheetDialogAnimation);
		ColorDrawable dw = new ColorDrawable(0xB0000000);
		this.setBackgroundDrawable(dw);
		textBuffer = new StringBuffer();
		this.editText = editText;
		textBuffer.append(this.editText.getText().toString());
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		initKeyDigits();
	}

	protected void initKeyDigits() {
		countButtons = new Button[10];
		for (int i = 0; i < 10; i++) {
			String strResFormt = "btn_count_%d";
			String strRes = String.format(strResFormt, i);
			// Resolves btn_count_0 to btn_count_9 by name; an absent id gives 0 and the
			// setOnClickListener below throws.
			int resId =
					this.context.getResources().getIdentifier(strRes, "id",
							this.context.getPackageName());
			countButtons[i] = (Button) this.keyboardView.findViewById(resId);
			countButtons[i].setOnClickListener(this.clickListener);
		}
		button00 = (Button) this.keyboardView.findViewById(R.id.btn_count_00);
		firstButton = (Button) this.keyboardView.findViewById(R.id.btn_count_first);
		secondButton = (Button) this.keyboardView.findViewById(R.id.btn_count_second);
		thirdButton = (Button) this.keyboardView.findViewById(R.id.btn_count_third);
		fourthButton = (Button) this.keyboardView.findViewById(R.id.btn_count_fourth);
		deleteButton = (Button) this.keyboardView.findViewById(R.id.btn_count_del);
		clearButton = (Button) this.keyboardView.findViewById(R.id.btn_count_clear);
		wcButton = (Button) this.keyboardView.findViewById(R.id.btn_count_wc);

		button00.setOnClickListener(this.clickListener);
		firstButton.setOnClickListener(this.clickListener);
		secondButton.setOnClickListener(this.clickListener);
		thirdButton.setOnClickListener(this.clickListener);
		fourthButton.setOnClickListener(this.clickListener);
		wcButton.setOnClickListener(this.clickListener);
		clearButton.setOnClickListener(this.clickListener);
		deleteButton.setOnClickListener(this.clickListener);

		fixCountView = (ImageView) this.keyboardView.findViewById(R.id.pb_key_gudingshuliang);
		settingView = (ImageView) this.keyboardView.findViewById(R.id.pb_key_setting);
		fixCountView.setOnClickListener(this.clickListener);
		// Handled here rather than by the shared listener, so clickListener never sees this icon.
		settingView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MethodInfo.onClickEventEnter(v, PbQHOrderCountKeyBoard.class);
				Intent intent = new Intent(context, PbTradeKeyBoradSettingActivity.class);
				// Passes productType to the settings screen under the extra HyType.
				intent.putExtra("HyType", productType);
				// Only an Activity can start a screen for a result; with any other Context the
				// screen is started plainly and no result code comes back.
				if (context instanceof Activity) {
					((Activity) context).startActivityForResult(intent, KEYBOARD_REQUEST);
				} else {
					context.startActivity(intent);
				}
				// Set after the start call; the refresh waits for the host Activity to resume,
				// which happens once the settings screen closes.
				pendingRefresh = true;
				MethodInfo.onClickEventEnd();
			}
		});

		//监听 Activity 的 onResume 方法，从键盘设置界面返回时刷新固定手数按钮的文字
		if (context instanceof Activity) {
			// A view-less fragment attached to the Activity is used to learn when the Activity
			// resumes, through the listener set below.
			PbLifecycleFragment lifecycleFragment = new PbLifecycleFragment();
			((Activity) context).getFragmentManager()
					.beginTransaction()
					.add(lifecycleFragment, "lifeCallback")
					.commit();
			lifecycleFragment.setActivityLifeChangedListener(new PbInterfaceActivityLifeChanged() {
				@Override
				public void onActivityResume(Activity activity) {
					// Checking the flag confines preference reads to the first resume after the
					// settings screen was opened.
					if (pendingRefresh) {
						refreshFixCountKeys();
						pendingRefresh = false;
					}
				}

				@Override
				public void onActivityStop(Activity activity) {

				}
			});
		}

		// Runs after the four preset buttons are found, since refreshing sets their text.
		refreshCountKeys();
	}

	private void refreshCountKeys() {
		refreshFixCountKeys();
	}

	/**
	 * 首先从偏好配置读取设置的手数
	 * 若从偏好配置获取失败，则使用默认值
	 */
	public void refreshFixCountKeys() {
		// Defaults for product types matched by none of the branches below; for example type "3"
		// labels the keys 5手, 10手, 15手 and 20手.
		int fixCount1 = 5;
		int fixCount2 = 10;
		int fixCount3 = 15;
		int fixCount4 = 20;
		// Each branch reads four ints from the app preference file with keys set_count1 to
		// set_count4 plus a suffix tied to the type, defaulting to the PbAppConstants values when
		// a key is absent; for example type "6" with set_count2_qq stored as 30 labels the second
		// key 30手.
		if (productType.equalsIgnoreCase("8")) {
			fixCount1 = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count1", PbAppConstants.DEFAULT_NUM_FIRST);
			fixCount2 = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count2", PbAppConstants.DEFAULT_NUM_SECOND);
			fixCount3 = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count3", PbAppConstants.DEFAULT_NUM_THIRD);
			fixCount4 = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count4", PbAppConstants.DEFAULT_NUM_FOURTH);
		}
		else if (productType.equalsIgnoreCase("6")) {
			fixCount1 = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count1_qq", PbAppConstants.DEFAULT_NUM_FIRST);
			fixCount2 = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count2_qq", PbAppConstants.DEFAULT_NUM_SECOND);
			fixCount3 = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count3_qq", PbAppConstants.DEFAULT_NUM_THIRD);
			fixCount4 = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count4_qq", PbAppConstants.DEFAULT_NUM_FOURTH);
		}
		else if (productType.equalsIgnoreCase("7")) {
			fixCount1 = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count1_gjs", PbAppConstants.DEFAULT_NUM_FIRST);
			fixCount2 = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count2_gjs", PbAppConstants.DEFAULT_NUM_SECOND);
			fixCount3 = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count3_gjs", PbAppConstants.DEFAULT_NUM_THIRD);
			fixCount4 = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count4_gjs", PbAppConstants.DEFAULT_NUM_FOURTH);
		}
		else if (productType.equalsIgnoreCase("10")) {
			fixCount1 = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count1_xh", PbAppConstants.DEFAULT_NUM_FIRST);
			fixCount2 = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count2_xh", PbAppConstants.DEFAULT_NUM_SECOND);
			fixCount3 = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count3_xh", PbAppConstants.DEFAULT_NUM_THIRD);
			fixCount4 = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count4_xh", PbAppConstants.DEFAULT_NUM_FOURTH);
		}
		else if (productType.equalsIgnoreCase("9")) {
			fixCount1 = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count1_wp", PbAppConstants.DEFAULT_NUM_FIRST);
			fixCount2 = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count2_wp", PbAppConstants.DEFAULT_NUM_SECOND);
			fixCount3 = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count3_wp", PbAppConstants.DEFAULT_NUM_THIRD);
			fixCount4 = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count4_wp", PbAppConstants.DEFAULT_NUM_FOURTH);
		}
		// All four keys are relabelled on every call, whichever branch ran.
		firstButton.setText(String.format("%d手", fixCount1));
		secondButton.setText(String.format("%d手", fixCount2));
		thirdButton.setText(String.format("%d手", fixCount3));
		fourthButton.setText(String.format("%d手", fixCount4));
	}
}
