/*
 * Builds a rounded update dialog in code, with a title, an optional version line, scrollable
 * notes, an optional check box and two buttons. The created views are kept in fields so the
 * chained setters can change them after builder(). Both buttons get default click handlers.
 * setPositiveButton wraps the caller's listener so the keepShowAfterClick rule still applies,
 * while setCancelButton replaces the default outright.
 */
package com.galrero.pbmobile.customui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Dialog that offers an app update: the new version, its release notes, an optional "do not remind
 * me of this version" check box, and the update and cancel buttons. builder() must be called
 * before any setter. The update button closes the dialog after its listener has run, unless
 * keepDialogShowAfterClick(true) was set (an update that can not be skipped).
 */
public class PbUpgradeAlertDialog {

    private final Context context;
    private Dialog dialog;
    private TextView versionText;
    private TextView contentText;
    private CheckBox checkBox;
    private Button cancelButton;
    private Button positiveButton;
    private boolean keepShowAfterClick = false;

    public PbUpgradeAlertDialog(Context context) {
        this.context = context;
    }

    public PbUpgradeAlertDialog builder() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Padding is 16 dp on three sides and half of that at the bottom, above the buttons.
        int padding = dp(16);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp(8));
        root.setBackground(background);
        root.setPadding(padding, padding, padding, padding / 2);

        TextView titleText = new TextView(context);
        titleText.setText("发现新版本");
        titleText.setTextColor(0xFF222222);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleText.setTypeface(Typeface.DEFAULT_BOLD);
        titleText.setGravity(Gravity.CENTER);
        root.addView(titleText, matchWrap());

        versionText = new TextView(context);
        versionText.setTextColor(0xFF666666);
        versionText.setGravity(Gravity.CENTER);
        // The version line stays hidden until setVersion makes it visible.
        versionText.setVisibility(View.GONE);
        root.addView(versionText, matchWrap());

        ScrollView scrollView = new ScrollView(context);
        contentText = new TextView(context);
        contentText.setTextColor(0xFF222222);
        contentText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        contentText.setPadding(0, padding / 2, 0, padding / 2);
        scrollView.addView(contentText);
        LinearLayout.LayoutParams scrollParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        root.addView(scrollView, scrollParams);

        checkBox = new CheckBox(context);
        checkBox.setTextColor(0xFF666666);
        // The check box stays hidden until setCheckBox or setCheckBoxVisibale shows it.
        checkBox.setVisibility(View.GONE);
        root.addView(checkBox, matchWrap());

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        cancelButton = new Button(context);
        cancelButton.setText("暂不更新");
        // By default, cancel only closes the dialog.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        positiveButton = new Button(context);
        positiveButton.setText("立即更新");
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // keepShowAfterClick is read at click time, so keepDialogShowAfterClick works
                // whether it is called before or after this handler is set.
                if (!keepShowAfterClick) {
                    dismiss();
                }
            }
        });
        // Zero width with equal weights gives each button half of the row.
        buttons.addView(cancelButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(positiveButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons, matchWrap());

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The content is 85% of the screen width wide. Example: 1080 px gives (int) 918.0 = 918.
        dialog.setContentView(root, new ViewGroup.LayoutParams((int) (metrics.widthPixels * 0.85),
                ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        if (window != null) {
            // A transparent window background lets the rounded white GradientDrawable show its
            // corners.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return this;
    }

    public PbUpgradeAlertDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public PbUpgradeAlertDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * @param visibility View.VISIBLE 或 View.GONE
     */
    public PbUpgradeAlertDialog setCancelVisible(int visibility) {
        cancelButton.setVisibility(visibility);
        return this;
    }

    public PbUpgradeAlertDialog setCheckBoxVisibale(int visibility) {
        checkBox.setVisibility(visibility);
        return this;
    }

    public PbUpgradeAlertDialog setCheckBox(boolean checked, String text) {
        checkBox.setChecked(checked);
        checkBox.setText(text);
        checkBox.setVisibility(View.VISIBLE);
        return this;
    }

    public boolean getCheckBoxChecked() {
        // A hidden check box always reports false, even if it was checked before being hidden.
        return checkBox.getVisibility() == View.VISIBLE && checkBox.isChecked();
    }

    /**
     * 点击更新按钮后是否保持对话框显示
     */
    public PbUpgradeAlertDialog keepDialogShowAfterClick(boolean keep) {
        this.keepShowAfterClick = keep;
        return this;
    }

    public PbUpgradeAlertDialog setVersion(String version) {
        versionText.setText(version);
        versionText.setVisibility(View.VISIBLE);
        return this;
    }

    public PbUpgradeAlertDialog setContent(String content) {
        contentText.setText(content);
        return this;
    }

    public PbUpgradeAlertDialog setPositiveButton(String text, final View.OnClickListener listener) {
        positiveButton.setText(text);
        // This replaces the default handler set in builder(). The caller's listener runs before
        // the dialog may close, and a null listener just closes it.
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                if (!keepShowAfterClick) {
                    dismiss();
                }
            }
        });
        return this;
    }

    /**
     * The listener decides whether to close the dialog.
     */
    public PbUpgradeAlertDialog setCancelButton(View.OnClickListener listener) {
        // This replaces the default dismiss handler completely, so the dialog no longer closes by
        // itself on cancel.
        cancelButton.setOnClickListener(listener);
        return this;
    }

    public void show() {
        // A dialog for an activity that is finishing is never shown.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        dialog.show();
    }

    public boolean isShowing() {
        // The null check lets this be called before builder() without failing.
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        // Dismissing only while showing makes repeated calls harmless.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private LinearLayout.LayoutParams matchWrap() {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private int dp(float value) {
        // Converts dp to pixels using the current density and truncates the result. Example: 16 dp
        // at density 2.0 gives 32 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }
}
