/*
 * Symbol keyboard popup with the same state reporting as the letter keyboard: showing reports true
 * with the served field, and any dismissal reports false. Key clicks reach the caller's listener
 * through the base class.
 */
package com.galrero.pbmobile.customui.keyboard;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.galrero.pbmobile.R;

/**
 * Symbol keyboard of the password fields (keys btn_fh_a to btn_fh_z, btn_fh_1, btn_fh_2, each typing
 * its symbol, fh_btn_space, fh_btn_delete, fh_btn_finish, and btn_fh_ABC / btn_fh_123 to switch to
 * the letter or digit keyboard). Tells its state listener when it is shown and when it is
 * closed.
 */
public class PbSymbolKeyboard extends PbBaseKeyboardPopup {

    public interface StateChangedListener {
        void onStateChanged(boolean isVisibility, EditText editText);
    }

    private StateChangedListener stateChangedListener;

    public PbSymbolKeyboard(Context context, View.OnClickListener clickListener, EditText editText) {
        super(context, clickListener, editText, R.layout.pb_keyboard_symbol_view);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (stateChangedListener != null) {
                    // Read at dismiss time, so this carries the field last given to ResetKeyboard,
                    // and a listener set after construction is still told.
                    stateChangedListener.onStateChanged(false, PbSymbolKeyboard.this.editText);
                }
            }
        });
    }

    public void setOnStateChangedListener(StateChangedListener listener) {
        this.stateChangedListener = listener;
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // A second show while shown would tell the listener of a show that did not happen.
        if (isShowing()) {
            return;
        }
        // Reported after the super call, so isShowing is already true inside the callback.
        super.showAtLocation(parent, gravity, x, y);
        if (stateChangedListener != null) {
            stateChangedListener.onStateChanged(true, editText);
        }
    }
}
