/*
 * autoDismiss builds a title-less dialog holding one styled TextView, shows it and posts a delayed
 * close on the given handler. The dialog is returned so a caller can close it sooner, and a tap
 * outside also closes it.
 */
package com.galrero.pbmobile.customui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.TextView;

/**
 * A short message in a small dialog that closes by itself, like a toast that stays in the page.
 */
public class PbAutoDismissDialog {

    /** 提示显示时长，毫秒 */
    static final long SHOW_DURATION = 2000;

    /**
     * Shows the message and has the handler close it after SHOW_DURATION. Nothing is shown without
     * a context, or when the activity is finishing.
     */
    public static Dialog autoDismiss(Context context, String message, Handler handler) {
        // Both are needed: without a handler nothing would close the dialog.
        if (context == null || handler == null) {
            return null;
        }
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return null;
        }
        final Dialog dialog = new Dialog(context);
        // Window features must be requested before setContentView, so this comes first.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        TextView textView = new TextView(context);
        textView.setText(message);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        textView.setGravity(Gravity.CENTER);
        // 16 dp converted to pixels for this screen; the same value also sets the corner radius to
        // half of it, 8 dp.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                context.getResources().getDisplayMetrics());
        textView.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xCC000000);
        background.setCornerRadius(padding / 2f);
        textView.setBackground(background);

        dialog.setContentView(textView);
        Window window = dialog.getWindow();
        if (window != null) {
            // A transparent window with no dimming leaves only the rounded text box over the page.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.clearFlags(android.view.WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The close is skipped if the user or the caller has already closed the dialog.
                if (dialog.isShowing()) {
                    try {
                        dialog.dismiss();
                    } catch (IllegalArgumentException e) {
                        // The window is already gone with its activity.
                    }
                }
            }
        }, SHOW_DURATION);
        return dialog;
    }
}
