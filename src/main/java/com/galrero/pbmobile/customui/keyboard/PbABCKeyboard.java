/*
 * Letter keyboard popup that reports its visibility to one optional listener: the show override
 * reports true with the field it serves, and the dismiss listener set in the constructor reports
 * false. Key clicks go straight to the caller's click listener through the base class, so this
 * class adds only the state reports.
 */
package com.galrero.pbmobile.customui.keyboard;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.galrero.pbmobile.R;

/**
 * Letter keyboard of the password fields (keys btn_zm_a to btn_zm_z, zm_btn_space, zm_btn_delete,
 * zm_btn_finish, and btn_zm_ABC / btn_zm_123 to switch to the symbol or digit keyboard). Tells its
 * state listener when it is shown and when it is closed.
 */
public class PbABCKeyboard extends PbBaseKeyboardPopup {

    public interface StateChangedListener {
        void onStateChanged(boolean isVisibility, EditText editText);
    }

    private StateChangedListener stateChangedListener;

    public PbABCKeyboard(Context context, View.OnClickListener clickListener, EditText editText) {
        super(context, clickListener, editText, R.layout.pb_keyboard_abc_view);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // The listener is read at dismiss time, so one set after construction still hears
                // the close, and the field passed is the one last given to ResetKeyboard.
                if (stateChangedListener != null) {
                    stateChangedListener.onStateChanged(false, PbABCKeyboard.this.editText);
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
        super.showAtLocation(parent, gravity, x, y);
        if (stateChangedListener != null) {
            stateChangedListener.onStateChanged(true, editText);
        }
    }
}
