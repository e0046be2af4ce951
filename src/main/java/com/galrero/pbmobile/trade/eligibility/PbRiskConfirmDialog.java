/*
 * Builds and shows a modal risk confirmation dialog whose confirm button works only while its
 * checkbox is ticked. Builder collects the two button texts, their listeners and the body text,
 * and build passes them into a new instance. show inflates the layout, fills in default button
 * texts when none were given, applies theme colours and wires the listeners. A click handler
 * dismisses the dialog before calling the caller's listener.
 */
package com.galrero.pbmobile.trade.eligibility;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.theme.PbThemeManager;

/**
 * 风险确认Dialog
 */

public class PbRiskConfirmDialog {

    /**
     * Copied from the Builder; null or empty texts are replaced with defaults when show runs.
     */
    private View.OnClickListener cancelListener;
    private View.OnClickListener confirmListener;
    private String cancelText;
    private String confirmText;
    private String content;

    /**
     * Both constructors are private, so instances come from Builder.build.
     */
    private PbRiskConfirmDialog() {
    }

    private PbRiskConfirmDialog(View.OnClickListener cancelListener,
                                View.OnClickListener confirmListener,
                                String cancelText, String confirmText,String content) {
        this.cancelListener = cancelListener;
        this.confirmListener = confirmListener;
        this.cancelText = cancelText;
        this.confirmText = confirmText;
        this.content=content;
    }

    /**
     * Each call creates a new Dialog. It cannot be closed by back or an outside tap. A button
     * whose listener was left null gets no click handler, so tapping it does not close the dialog.
     */
    public void show(final Context context) {
        final Dialog dialog = new Dialog(context);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        View view = View.inflate(context, R.layout.pb_risk_oncfirm_dialog, null);
        dialog.setContentView(view);
        final TextView cancelView = dialog.findViewById(R.id.pb_tv_dialog_cancel);
        final TextView confirmView = dialog.findViewById(R.id.pb_tv_dialog_confirm);
// Without content, the body keeps whatever text the layout defines.
if (!TextUtils.isEmpty(content)){
    TextView contentView =dialog.findViewById(R.id.pb_risk_confirm_dialog_content);
    PbThemeManager.getInstance().setTextColor(contentView, "c_1_6");
    contentView.setText(content);
}
        // The default is written back into the field, so later show calls on this instance reuse
        // it.
        if (TextUtils.isEmpty(cancelText)){
            cancelText = "取消";
        }
        cancelView.setText(cancelText);
        PbThemeManager.getInstance().setTextColor(cancelView, "c_1_1");

        if (TextUtils.isEmpty(confirmText)){
            confirmText = "确定";
        }
        // pb_color17 marks the disabled look; it changes to c_1_1 while the checkbox is ticked.
        confirmView.setTextColor(context.getResources().getColor(R.color.pb_color17));
        confirmView.setText(confirmText);
        ShapeDrawable gd =PbThemeManager.getInstance().createBackgroundRoundRectShape("c_7_1", "c_7_1");
        dialog.findViewById(R.id.risk_sign_ll).setBackground(gd);
        if (cancelListener != null) {
            cancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCancelClick(dialog, v);
                }
            });
        }
        final CheckBox box = (CheckBox) dialog.findViewById(R.id.pb_cb_risk_confirm_dialog);
        box.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        // Each tick change enables or disables confirm and switches its colour to match.
        box.setOnCheckedChangeListener((buttonView, isChecked) -> {
            //java 8 用法
            confirmView.setEnabled(isChecked);
            if (isChecked) {
                confirmView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
            } else {
                confirmView.setTextColor(context.getResources().getColor(R.color.pb_color17));
            }
        });
        // The change listener fires only on later changes, so the starting checkbox state decides
        // here whether confirm begins disabled.
        if (!box.isChecked()) {
            confirmView.setEnabled(false);
        }
        if (confirmListener != null)
            confirmView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onConfirmClick(box, dialog, v);
                }
            });

        dialog.show();
    }

    final void onCancelClick(Dialog dialog, View v) {
        dialog.dismiss();
        cancelListener.onClick(v);
    }

    /**
     * Checks the box again, so a click that comes while it is unticked does nothing and the dialog
     * stays open.
     */
    final void onConfirmClick(CheckBox box, Dialog dialog, View v) {
        if (box.isChecked()) {
            dialog.dismiss();
            confirmListener.onClick(v);
        }
    }

    /**
     * Any value not set stays null and falls back to the defaults in show.
     */
    public static class Builder {

        private View.OnClickListener cancelListener;
        private View.OnClickListener confirmListener;
        private String cancelText;
        private String confirmText;
        private String content;

        public Builder() {
        }

        /**
         * The left button is the cancel button and the right button is the confirm button.
         */
        public Builder setLeftBtn(String text, View.OnClickListener listener) {
            this.cancelListener = listener;
            this.cancelText = text;
            return this;
        }

        public Builder setRightBtn(String text, View.OnClickListener listener) {
            this.confirmListener = listener;
            this.confirmText = text;
            return this;
        }

        public Builder setContent(String content) {
            this.content =content;
            return this;
        }

        /**
         * Each call returns a new dialog with the values set so far; the builder can be reused.
         */
        public PbRiskConfirmDialog build() {

            return new PbRiskConfirmDialog(cancelListener, confirmListener, cancelText, confirmText,content);
        }

    }
}
