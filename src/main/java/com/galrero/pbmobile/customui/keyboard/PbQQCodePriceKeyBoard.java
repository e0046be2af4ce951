/*
 * Shows a full-width popup keypad for entering prices: ten digit keys, a decimal point, wc, four
 * quick-price buttons, clear, delete, FOK and FAK icons and a next icon, all forwarding clicks to
 * the listener given to the constructor. The FOK and FAK choices live in the icons' selected
 * flags, which callers set and query through the accessors here. showFak sets the FAK icon's
 * starting visibility, and later calls can show or remove either icon, hide the toolbar row or
 * disable the over-price button.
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
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.galrero.pbmobile.R;

public class PbQQCodePriceKeyBoard extends PopupWindow {
	private View keyboardView;
	private Context context;
	private View.OnClickListener clickListener;
	private EditText editText;
	private StringBuffer textBuffer;
	/**
	 * Read once in initKeyDigits; changing visibility later goes through setFaKEnabled.
	 */
	private boolean showFak;
	public static final int KEYBOARD_LAYER_DIGIT = 1;

	private Button[] digitButtons;
	private Button wcButton;
	private Button pointButton;
    private Button oppositePriceButton; //对手价
    private Button latestPriceButton; //最新价
    private Button orderPriceButton; //挂单价
    private Button overPriceButton; //超价
    private Button clearButton;
	private Button deleteButton;
	private RelativeLayout toolBarLayout;
	private ImageView fokView;
	private ImageView fakView;
	private ImageView nextView;

	/**
	 * Reloads only the text snapshot; the editText field keeps the EditText given at construction.
	 */
	public void ResetKeyboard(EditText editText) {
		textBuffer.setLength(0);
		textBuffer.append(editText.getText().toString());
	}

	public PbQQCodePriceKeyBoard(Context context, boolean showFak,
			View.OnClickListener clickListener, EditText editText) {
		super(context);
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		keyboardView = inflater.inflate(R.layout.pb_xd_keyboard, null);
		this.clickListener = clickListener;
		this.showFak = showFak;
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
		digitButtons = new Button[10];
		for (int i = 0; i < 10; i++) {
			String strResFormt = "btn_price_%d";
			String strRes = String.format(strResFormt, i);
			int resId =
					this.context.getResources().getIdentifier(strRes, "id",
							this.context.getPackageName());
			digitButtons[i] = (Button) this.keyboardView.findViewById(resId);
			digitButtons[i].setOnClickListener(this.clickListener);
		}
		this.pointButton = (Button) this.keyboardView.findViewById(R.id.btn_price_point);
		this.pointButton.setOnClickListener(this.clickListener);
		this.wcButton = (Button) this.keyboardView.findViewById(R.id.btn_price_wc);
		this.wcButton.setOnClickListener(this.clickListener);

        this.oppositePriceButton = (Button) this.keyboardView.findViewById(R.id.btn_price_duishoujia);
        this.oppositePriceButton.setOnClickListener(this.clickListener);

        this.latestPriceButton = (Button) this.keyboardView.findViewById(R.id.btn_price_zuixinjia);
        this.latestPriceButton.setOnClickListener(this.clickListener);

        this.orderPriceButton = (Button) this.keyboardView.findViewById(R.id.btn_price_guadanjia);
        this.orderPriceButton.setOnClickListener(this.clickListener);

        this.overPriceButton = (Button) this.keyboardView.findViewById(R.id.btn_price_chaojia);
        this.overPriceButton.setOnClickListener(this.clickListener);

        this.clearButton = (Button) this.keyboardView.findViewById(R.id.btn_price_clear);
        this.clearButton.setOnClickListener(this.clickListener);

		this.deleteButton = (Button) this.keyboardView
				.findViewById(R.id.btn_price_del);
		this.deleteButton.setOnClickListener(this.clickListener);
		
		this.fokView = (ImageView) this.keyboardView.findViewById(R.id.pb_key_fok);
		this.fokView.setOnClickListener(this.clickListener);

		this.fakView = (ImageView) this.keyboardView.findViewById(R.id.pb_key_fak);
		// INVISIBLE keeps the icon's space in the layout, whereas setFaKEnabled(false) uses GONE
		// and frees it.
		if(this.showFak){
			this.fakView.setVisibility(View.VISIBLE);
		}else{
			this.fakView.setVisibility(View.INVISIBLE);
		}
		// The listener is attached even while hidden; an invisible view receives no taps, so it
		// stays inert until shown.
		this.fakView.setOnClickListener(this.clickListener);
		
		this.nextView = (ImageView) this.keyboardView.findViewById(R.id.pb_key_price_sz_next);
		this.nextView.setOnClickListener(this.clickListener);
	}
	
	/**
	 * Finds the toolbar on each call and sets it GONE, removing its space; nothing here makes it
	 * visible again.
	 */
	public void hideToolBar() {
		this.toolBarLayout = (RelativeLayout)this.keyboardView.findViewById(R.id.pb_qq_price_uplay);
		this.toolBarLayout.setVisibility(View.GONE);
	}
	
	public void setFokSelected(boolean selected) {
		this.fokView.setSelected(selected);
	}
	
	/**
	 * Returns the View constant VISIBLE, INVISIBLE or GONE; setFoKEnabled switches only between
	 * VISIBLE and GONE.
	 */
	public int isFokVisibility() {
		return this.fokView.getVisibility();
	}
	
	/**
	 * Reads the selected flag last set through setFokSelected or by the caller's own click
	 * handling.
	 */
	public boolean isFokSeleced(){
		return this.fokView.isSelected();
	}
	
	public void setFoKEnabled(boolean enable) {
		if (false == enable) {
			this.fokView.setVisibility(View.GONE);
		}
		else {
			this.fokView.setVisibility(View.VISIBLE);
		}
	}
	
	public void setFaKEnabled(boolean enable) {
		if (false == enable) {
			this.fakView.setVisibility(View.GONE);
		}
		else {
			this.fakView.setVisibility(View.VISIBLE);
		}
	}
	
	public void setFakSelected(boolean selected) {
		this.fakView.setSelected(selected);
	}


    /**
     * A disabled button does not deliver clicks, so the shared listener stops hearing the
     * over-price key until it is enabled again.
     */
    public void setChaoYiEnable(boolean bEnable){
        this.overPriceButton.setEnabled(bEnable);
    }

    public boolean getChaoYiEnable(){
        return this.overPriceButton.isEnabled();
    }
}
