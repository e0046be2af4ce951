/*
 * Shows a full-width popup keypad for digit entry with ten digit keys, several preset keys,
 * delete, confirm, ABC and a next-setting icon, all from one layout. Every key forwards its click
 * to the one listener passed to the constructor, which identifies keys by view id; the popup
 * itself edits no text. ResetKeyboard points it at another EditText and reloads the text snapshot
 * from it. Unlike PbDigitKeyboard it has no state listener, so showing and dismissing report
 * nothing.
 */
package com.galrero.pbmobile.customui.keyboard;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galrero.pbmobile.R;

public class PbNewStockDigitKeyBoard extends PopupWindow {
	private View keyboardView;
	private Context context;
	private View.OnClickListener clickListener;
	private EditText editText;
	/**
	 * Copy of the target EditText's text, replaced in full by ResetKeyboard.
	 */
	private StringBuffer textBuffer;
	public static final int KEYBOARD_LAYER_DIGIT = 1;

	/**
	 * Element i is the view with id btn_digit_i; each must be a TextView or the cast in
	 * initKeyDigits fails.
	 */
	private TextView[] digitViews;
	private ImageView nextSettingView;
	private TextView confirmView;
	private TextView abcView;
	private LinearLayout deleteLayout;
	private TextView button000;
	private TextView button300;
	private TextView button600;
	private TextView button601;
	private TextView button002;

	public void ResetKeyboard(EditText editText) {
		// Truncating first keeps the snapshot equal to the new EditText's text rather than
		// appended to the old one.
		textBuffer.setLength(0);
		textBuffer.append(editText.getText().toString());
		this.editText = editText;
	}

	public PbNewStockDigitKeyBoard(Context context,
			View.OnClickListener clickListener, EditText editText) {
		super(context);
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		keyboardView = inflater.inflate(R.layout.pb_new_stock_digit_keyboard, null);
		this.clickListener = clickListener;
		this.setContentView(keyboardView);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setAnimationStyle(R.style.ActionSheetDialogAnimation);
		ColorDrawable dw = new ColorDrawable(0xB0000000);
		this.setBackgroundDrawable(dw);
		textBuffer = new StringBuffer();
		this.editText = editText;
		// The EditText is read here, so it must be non-null when constructing.
		textBuffer.append(this.editText.getText().toString());
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		initKeyDigits();
	}

	protected void initKeyDigits() {
		digitViews = new TextView[10];
		for (int i = 0; i < 10; i++) {
			String strResFormt = "btn_digit_%d";
			String strRes = String.format(strResFormt, i);
			// Resolves the names btn_digit_0 to btn_digit_9 at run time; a missing id gives 0, no
			// view is found and the listener call below throws.
			int resId =
					this.context.getResources().getIdentifier(strRes, "id",
							this.context.getPackageName());
			digitViews[i] = (TextView) this.keyboardView.findViewById(resId);
			digitViews[i].setOnClickListener(this.clickListener);
		}
		// Its listener is attached further down, after the other keys; only the registrations
		// matter, not their order.
		confirmView = (TextView)this.keyboardView.findViewById(R.id.btn_digit_confirm);

		button600 = (TextView)this.keyboardView.findViewById(R.id.btn_digit_600);
		button600.setOnClickListener(this.clickListener);
		button601 = (TextView)this.keyboardView.findViewById(R.id.btn_digit_601);
		button601.setOnClickListener(this.clickListener);
		button000 = (TextView)this.keyboardView.findViewById(R.id.btn_digit_000);
		button000.setOnClickListener(this.clickListener);
		// The delete key is a LinearLayout, so any clickable view type can route through the
		// shared listener.
		deleteLayout = (LinearLayout)this.keyboardView.findViewById(R.id.btn_digit_del);
		deleteLayout.setOnClickListener(this.clickListener);
		button002 = (TextView)this.keyboardView.findViewById(R.id.btn_digit_002);
		button002.setOnClickListener(this.clickListener);
		button300 = (TextView)this.keyboardView.findViewById(R.id.btn_digit_300);
		button300.setOnClickListener(this.clickListener);
		nextSettingView = (ImageView) this.keyboardView.findViewById(R.id.pb_next_setting);
		nextSettingView.setOnClickListener(this.clickListener);
		confirmView.setOnClickListener(this.clickListener);
		abcView = (TextView)this.keyboardView.findViewById(R.id.btn_digit_ABC);
		abcView.setOnClickListener(this.clickListener);
	}
}
