/*
 * Letter keyboard that shows or hides its delete key after the base class has inflated and wired
 * the layout. The package-private constructor lets subclasses bring their own layout.
 */
package com.galrero.pbmobile.customui.keyboard;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.galrero.pbmobile.R;

/**
 * Letter keyboard of the code fields (keys btn_zm_a to btn_zm_z, btn_zm_space, btn_zm_confirm and
 * btn_zm_123 to switch to the digit keyboard). The login fields, which edit their text in place,
 * ask for the delete key btn_zm_del as well; the code fields clear from the digit keyboard.
 */
public class PbStockZMKeyBoard extends PbBaseKeyboardPopup {

    /**
     * @param showDelete 是否显示删除键 btn_zm_del
     */
    public PbStockZMKeyBoard(Context context, View.OnClickListener clickListener, EditText editText, boolean showDelete) {
        this(context, clickListener, editText, showDelete, R.layout.pb_stock_zm_keyboard);
    }

    PbStockZMKeyBoard(Context context, View.OnClickListener clickListener, EditText editText,
                      boolean showDelete, int layoutId) {
        super(context, clickListener, editText, layoutId);
        // A layout without btn_zm_del is accepted, and the flag then has no effect. Hidden with
        // GONE, the key also gives up its space, yet it keeps its click listener.
        View deleteKey = keyboardView.findViewById(R.id.btn_zm_del);
        if (deleteKey != null) {
            deleteKey.setVisibility(showDelete ? View.VISIBLE : View.GONE);
        }
    }
}
