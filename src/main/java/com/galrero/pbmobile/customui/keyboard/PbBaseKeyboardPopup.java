/*
 * Base of the keyboard popups: the constructor inflates the given layout, sizes the popup to full
 * width and walks the view tree once to wire key views to the caller's listener. The field
 * reference is shared with subclasses, which read it in their state callbacks and may replace it
 * through ResetKeyboard. Keys added to the layout after construction get no listener, since the
 * tree is walked only here.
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
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galrero.pbmobile.R;

/**
 * Full-width popup keyboard built from a layout of keys. Every key (each view of the layout that
 * has an id and is a text or image key, or is marked clickable) reports to the one click listener
 * of the caller, which tells the keys apart by id and edits its field itself.
 */
abstract class PbBaseKeyboardPopup extends PopupWindow {

    protected final Context context;
    protected final View keyboardView;
    protected final View.OnClickListener clickListener;
    protected EditText editText;

    PbBaseKeyboardPopup(Context context, View.OnClickListener clickListener, EditText editText, int layoutId) {
        super(context);
        this.context = context;
        this.clickListener = clickListener;
        this.editText = editText;
        // Inflated with a null parent, so the layout root's own layout params are dropped and the
        // popup's width and height apply.
        keyboardView = LayoutInflater.from(context).inflate(layoutId, null);
        setContentView(keyboardView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setAnimationStyle(R.style.ActionSheetDialogAnimation);
        // Black at about 69 percent: a focusable popup needs a background to close on an outside
        // touch or Back.
        setBackgroundDrawable(new ColorDrawable(0xB0000000));
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        bindKeys(keyboardView);
    }

    private void bindKeys(View view) {
        // The root is skipped, so a tap on the background between keys reaches no listener; views
        // without an id are skipped because the listener could not tell them apart.
        if (view.getId() != View.NO_ID && view != keyboardView
                && (view instanceof TextView || view instanceof ImageView || view.isClickable())) {
            view.setOnClickListener(clickListener);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                bindKeys(group.getChildAt(i));
            }
        }
    }

    /**
     * Makes the given field the one this keyboard serves, so one keyboard can serve several
     * fields; later state callbacks carry this field.
     */
    public void ResetKeyboard(EditText editText) {
        this.editText = editText;
    }
}
