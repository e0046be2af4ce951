/*
 * Builds a themed confirmation dialog with three title lines, a checkbox and negative and positive
 * buttons. The constructor only captures the default display. builder() inflates the layout, looks
 * up the views, colours them and creates the Dialog at 90% of the display width, so it must be
 * called before any setter or show. Each button setter wraps the caller's listener, so the
 * listener runs first and the dialog is dismissed afterwards. getCheckBoxChecked reads the
 * checkbox state, for example from inside a button listener.
 */
package com.galrero.pbmobile.customui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.theme.PbThemeManager;

public class PbFingerPrintAlertDialog {
    private Dialog dialog;
    /**
     * Used only for its width when builder() sizes the dialog.
     */
    private Display display;
    private Context context;
    LinearLayout bgLayout;
    TextView titleText1;
    TextView titleText2;
    TextView titleText3;
    CheckBox notifyCheckBox;
    View centerLine;
    View buttonContainer;
    Button negButton;
    Button posButton;
    View imageLine;

    public PbFingerPrintAlertDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }
    public PbFingerPrintAlertDialog builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(R.layout.pb_fingerprint_alert_dialog, null);
        bgLayout = (LinearLayout)view.findViewById(R.id.lLayout_bg);

        titleText1 = (TextView) view.findViewById(R.id.tv_finger_title1);
        titleText2 = (TextView) view.findViewById(R.id.tv_finger_title2);
        titleText3 = (TextView) view.findViewById(R.id.tv_finger_title3);

        notifyCheckBox = (CheckBox) view.findViewById(R.id.check_notify);
        centerLine  = view.findViewById(R.id.line_center);
        buttonContainer  = view.findViewById(R.id.button_container_horizontal);
        negButton = (Button)view.findViewById(R.id.btn_neg);
        posButton = (Button)view.findViewById(R.id.btn_pos);
        imageLine = view.findViewById(R.id.img_line);

        initViewColors();
        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.AlertDialogStyle);

        // The width is 90% of the display width, truncated to an int; e.g. a 1080-pixel display
        // gives 972. The height wraps the content.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) (display.getWidth() * 0.9),
                LinearLayout.LayoutParams.WRAP_CONTENT);

        dialog.setContentView(view,lp);
        return this;
    }
    /**
     * Colours the views by theme colour key; it uses only the fields set in builder(), so it can
     * run only after builder() and can be called again to refresh the colours.
     */
    public void initViewColors() {
        bgLayout.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_7_1"));

        titleText1.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        titleText2.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        titleText3.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));

        notifyCheckBox.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        centerLine.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_7_2"));
        negButton.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
        posButton.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
        imageLine.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_7_2"));
    }
    public PbFingerPrintAlertDialog setPositiveButton(String text, final View.OnClickListener listener) {
        // Only an empty string selects the default label; any other text, including null, is
        // passed to setText.
        if ("".equals(text)) {
            posButton.setText("好的");
        } else {
            posButton.setText(text);
        }
        posButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, PbFingerPrintAlertDialog.class);
                // The listener must be non-null. It runs before the dismiss, so it still sees the
                // open dialog and the checkbox state.
                listener.onClick(v);
                dialog.dismiss();
                MethodInfo.onClickEventEnd();
            }
        });
        return this;
    }

    public PbFingerPrintAlertDialog setNegativeButton(String text, final View.OnClickListener listener) {
        // Follows the same default rule as the positive button, with its own label.
        if ("".equals(text)) {
            negButton.setText("取消");
        } else {
            negButton.setText(text);
        }
        negButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, PbFingerPrintAlertDialog.class);
                listener.onClick(v);
                dialog.dismiss();
                MethodInfo.onClickEventEnd();
            }
        });
        return this;
    }

    public PbFingerPrintAlertDialog setCheckBox(boolean isChecked,String checkboxText) {
        notifyCheckBox.setChecked(isChecked);
        // Null or empty text keeps the layout's checkbox label; the checked state is always
        // applied.
        if (!TextUtils.isEmpty(checkboxText)) {
            notifyCheckBox.setText(checkboxText);
        }
        return this;
    }

    public PbFingerPrintAlertDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public PbFingerPrintAlertDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public boolean getCheckBoxChecked() { return notifyCheckBox.isChecked();}

    public void show() {
        // When the context is an Activity that is finishing, nothing is shown, so no window is
        // attached to a closing Activity; any other context shows the dialog directly.
        if(context instanceof Activity){
            if (!((Activity)context).isFinishing()){
                dialog.show();
            }
        }else{
            dialog.show();
        }
    }
    public boolean isShowing(){
        // Returns false until builder() has created the dialog.
        if (dialog == null) {
            return false;
        }
        return dialog.isShowing();
    }
    public void dismiss() {
        // Dismisses only while the dialog is showing, so calls before builder() or after it has
        // closed do nothing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

}
