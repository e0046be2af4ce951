/*
 * Futures letter keyboard that adds a one-shot clear: clearPending starts true, ResetKeyboard sets
 * it again, and clearWhenReset spends it. A call made after a typed character has been added would
 * erase that character along with the old text.
 */
package com.galrero.pbmobile.customui.keyboard;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.galrero.pbmobile.R;

/**
 * Letter keyboard of the futures contract fields: the code keys and btn_zm_fastsearch for the fast
 * search page, from the given layout or its own. After the keyboard is (re)bound to a field, the
 * first key that types (clearWhenReset) replaces the field's old text instead of adding to it.
 */
public class PbNewQHStockZMKeyBoard extends PbStockZMKeyBoard {

    /** 重新绑定输入框后，尚未清除原有内容 */
    private boolean clearPending = true;

    public PbNewQHStockZMKeyBoard(Context context, View.OnClickListener clickListener, EditText editText, boolean showDelete) {
        this(context, clickListener, editText, showDelete, R.layout.pb_qh_stock_zm_keyboard);
    }

    public PbNewQHStockZMKeyBoard(Context context, View.OnClickListener clickListener, EditText editText,
                                  boolean showDelete, int layoutId) {
        super(context, clickListener, editText, showDelete, layoutId);
    }

    @Override
    public void ResetKeyboard(EditText editText) {
        super.ResetKeyboard(editText);
        clearPending = true;
    }

    /**
     * Clears the field once after the keyboard was bound to it; later calls do nothing until the
     * next ResetKeyboard.
     */
    public void clearWhenReset() {
        // A keyboard with no field keeps the flag set, so the first call after a field arrives
        // still clears it.
        if (clearPending && editText != null) {
            clearPending = false;
            // An empty field is left alone, which avoids a needless text change; the flag is spent
            // either way.
            if (editText.getText().length() > 0) {
                editText.setText("");
            }
        }
    }
}
