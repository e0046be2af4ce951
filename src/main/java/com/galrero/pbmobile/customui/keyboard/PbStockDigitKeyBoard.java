/*
 * Digit keyboard popup that only supplies its layout; the base class wires every key, prefix keys
 * included, to the caller's single click listener, which must tell them apart by id.
 */
package com.galrero.pbmobile.customui.keyboard;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.galrero.pbmobile.R;

/**
 * Digit keyboard of the code fields: btn_digit_0 to btn_digit_9, the code prefixes btn_digit_600,
 * btn_digit_601, btn_digit_000, btn_digit_002 and btn_digit_300, btn_digit_clear, btn_digit_back,
 * btn_digit_confirm and btn_digit_ABC to switch to the letter keyboard.
 */
public class PbStockDigitKeyBoard extends PbBaseKeyboardPopup {

    public PbStockDigitKeyBoard(Context context, View.OnClickListener clickListener, EditText editText) {
        super(context, clickListener, editText, R.layout.pb_stock_digit_keyboard);
    }
}
