/*
 * Shows a digit keypad as a full-width popup anchored by the caller, with ten digit keys and a row
 * of function keys inflated from one layout. The keypad does no editing itself: every key forwards
 * its click to the single listener given to the constructor, which must tell keys apart by view
 * id. Visibility changes go to an optional StateChangedListener, with true sent after
 * showAtLocation succeeds and false from the dismiss listener. ResetKeyboard retargets the popup
 * to another EditText between showings, and that EditText is what both callbacks receive.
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

import com.galrero.pbmobile.R;

public class PbDigitKeyboard extends PopupWindow {
	
	private View keyboardView;
	private Context context;
	private View.OnClickListener clickListener;
	private EditText editText;
	private StateChangedListener stateChangedListener;
	/**
	 * Snapshot of the target EditText's text, refilled from scratch on construction and on each
	 * ResetKeyboard.
	 */
	private StringBuffer textBuffer;
	public static final int KYEBOARD_LAYER_DIGIT = 1;
	
	/**
	 * Element i is the view with id digit_btn_i, looked up by name in initKeyDigits.
	 */
	private View[] digitButtons;
    private Button spareButton;
    private Button spaceButton;
    private Button finishButton;
    private Button deleteButton;
    private Button abcButton;

    private Button addButton;
    private Button mhButton;
    private Button thButton;
    private Button whButton;
    private Button fxButton;
    private Button commaButton;
    private Button stopButton;
    private Button aideButton;
	
    /**
     * Clears the buffer before appending so text from the previous EditText never carries over;
     * the new EditText then becomes the one reported by later state callbacks.
     */
    public void ResetKeyboard(EditText editText){
    	textBuffer.setLength(0);
    	textBuffer.append(editText.getText().toString());
		this.editText = editText;
    }
    
    public PbDigitKeyboard(Context context, View.OnClickListener clickListener, EditText editText){
    	super(context);
		this.context = context;
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		keyboardView = inflater.inflate(R.layout.pb_keyboard_digit_view, null);
		this.clickListener = clickListener;
		this.setContentView(keyboardView);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setAnimationStyle(R.style.ActionSheetDialogAnimation);
		// ARGB colour with alpha 0xB0 over black, so the popup backdrop is dark but partly
		// see-through.
		ColorDrawable dw = new ColorDrawable(0xB0000000);
		this.setBackgroundDrawable(dw);
		textBuffer = new StringBuffer();
		this.editText = editText;
		// Reads the EditText immediately, so a null editText fails here in the constructor.
		textBuffer.append(this.editText.getText().toString());
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		
		// Runs last because it needs keyboardView and clickListener already set.
		initKeyDigits();
    }
    
    protected void initKeyDigits() {
        this.digitButtons = new View[10];
        for (int i = 0; i < 10; i++) {
    		String strResFormt = "digit_btn_%d";
            String strRes = String.format(strResFormt, i);
    		// getIdentifier builds ids from names such as digit_btn_3; if the layout lacks one it
    		// returns 0, findViewById finds nothing, and the next line throws.
    		int resId = this.context.getResources().getIdentifier(strRes, "id", this.context.getPackageName());  
            this.digitButtons[i] = this.keyboardView.findViewById(resId);
            this.digitButtons[i].setOnClickListener(this.clickListener);
        }

        this.finishButton	= (Button) this.keyboardView.findViewById(R.id.digit_btn_finish);
        this.finishButton.setOnClickListener(this.clickListener);
        this.addButton		= (Button) this.keyboardView.findViewById(R.id.digit_btn_add);
        this.addButton.setOnClickListener(this.clickListener);
        this.deleteButton	= (Button) this.keyboardView.findViewById(R.id.digit_btn_delete);
        this.deleteButton.setOnClickListener(this.clickListener);
		this.abcButton		= (Button) this.keyboardView.findViewById(R.id.digit_btn_abc);
		this.abcButton.setOnClickListener(this.clickListener);
		this.fxButton		= (Button) this.keyboardView.findViewById(R.id.digit_btn_fx);
		this.fxButton.setOnClickListener(this.clickListener);
		this.whButton		= (Button) this.keyboardView.findViewById(R.id.digit_btn_wh);
		this.whButton.setOnClickListener(this.clickListener);
		this.thButton		= (Button) this.keyboardView.findViewById(R.id.digit_btn_th);
		this.thButton.setOnClickListener(this.clickListener);
		this.mhButton		= (Button) this.keyboardView.findViewById(R.id.digit_btn_mh);
		this.mhButton.setOnClickListener(this.clickListener);
		this.commaButton	= (Button) this.keyboardView.findViewById(R.id.digit_btn_comma);
		this.commaButton.setOnClickListener(this.clickListener);
		this.stopButton		= (Button) this.keyboardView.findViewById(R.id.digit_btn_stop);
		this.stopButton.setOnClickListener(this.clickListener);
		this.aideButton		= (Button) this.keyboardView.findViewById(R.id.digit_btn_aide);
		this.aideButton.setOnClickListener(this.clickListener);
        this.spaceButton	= (Button) this.keyboardView.findViewById(R.id.digit_btn_Space);
        this.spaceButton.setOnClickListener(this.clickListener);
        
        // Reads stateChangedListener and editText when the dismissal happens, so a listener
        // registered or an EditText swapped after construction is still honoured.
        this.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
            	if (null != stateChangedListener) {
            		stateChangedListener.onStateChanged(false, editText);
            	}
            }

        });
    }
    
    @Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
    	// Showing an already visible popup returns early, so the listener never gets two true
    	// calls in a row from this method.
    	if (this.isShowing()) {
    		return;
    	}
    	super.showAtLocation(parent, gravity, x, y);
    	// Called after super so the listener sees the popup already on screen.
    	if (null != stateChangedListener) {
    		stateChangedListener.onStateChanged(true, this.editText);
    	}
	}
    
    /**
     * isVisibility is true after showing and false after dismissal; editText is the keypad's
     * current target.
     */
    public interface StateChangedListener {
    	public void onStateChanged(boolean isVisibility, EditText editText);
    }
    
    /**
     * Register before calling showAtLocation to receive the first true event; passing null
     * silences both callbacks.
     */
    public void setOnStateChangedListener(StateChangedListener listener) {
    	this.stateChangedListener = listener;
    }
    
}
