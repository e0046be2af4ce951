/*
 * Shows a full-width popup keypad with ten digit keys, delete and ABC, whose clicks all go to the
 * listener passed to the constructor. Tapping the title bar closes the popup directly instead of
 * reaching that listener. ResetKeyboard retargets it to another EditText and reloads its text
 * snapshot.
 */
package com.galrero.pbmobile.customui.keyboard;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.pbmobile.R;

public class PbPasswordDigitKeyBoard extends PopupWindow {

	private View keyboardView;
	private Context context;
	private View.OnClickListener clickListener;
	private EditText editText;
	/**
	 * Holds the target EditText's text, reset rather than appended to by ResetKeyboard.
	 */
	private StringBuffer textBuffer;
	public static final int KEYBOARD_LAYER_DIGIT = 1;

	private View[] digitButtons;
	private Button deleteButton;
	private Button abcButton;
	private RelativeLayout titleLayout;

	public void ResetKeyboard(EditText editText) {
		textBuffer.setLength(0);
		textBuffer.append(editText.getText().toString());
		this.editText = editText;
	}

	public PbPasswordDigitKeyBoard(Context context,
			View.OnClickListener clickListener, EditText editText) {
		super(context);
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		keyboardView =
				inflater.inflate(R.layout.pb_password_digit_keyboard, null);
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
		// Reads the EditText at once, so it must be non-null.
		textBuffer.append(this.editText.getText().toString());
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		initKeyDigits();
	}

	protected void initKeyDigits() {
		this.digitButtons = new View[10];
		for (int i = 0; i < 10; i++) {
			String strResFormt = "btn_digit_%d";
			String strRes = String.format(strResFormt, i);
			// Looks up btn_digit_0 to btn_digit_9 by name; an absent id yields 0 and the following
			// setOnClickListener throws.
			int resId =
					this.context.getResources().getIdentifier(strRes, "id",
							this.context.getPackageName());
			this.digitButtons[i] =
					this.keyboardView.findViewById(resId);
			this.digitButtons[i].setOnClickListener(this.clickListener);
		}
		this.deleteButton = (Button) this.keyboardView
				.findViewById(R.id.btn_digit_del);
		this.deleteButton.setOnClickListener(this.clickListener);
		this.titleLayout = (RelativeLayout)this.keyboardView.findViewById(R.id.rlayout_keyboard_title);
		// The only key with its own handler: it dismisses this popup and never calls the shared
		// listener, so callers wanting to react must watch for dismissal instead.
		this.titleLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MethodInfo.onClickEventEnter(v, PbPasswordDigitKeyBoard.class);
				// The dismiss call sits between the MethodInfo enter and end calls, keeping that
				// pair balanced around the click.
				PbPasswordDigitKeyBoard.this.dismiss();
				MethodInfo.onClickEventEnd();
			}
		});
		this.abcButton = (Button) this.keyboardView.findViewById(R.id.btn_digit_ABC);
		this.abcButton.setOnClickListener(this.clickListener);
	}
}
