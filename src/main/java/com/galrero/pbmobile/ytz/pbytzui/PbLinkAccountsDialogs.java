/*
 * Wraps an Android Dialog built from a fixed layout that holds a content text and two buttons. The
 * constructor creates a dialog that has no title and cannot be cancelled. It sizes the window and
 * registers this object as the click handler of both buttons. The chained setters then change the
 * text, bold style and visibility before show() is called. A click on either button goes to the
 * optional OnButtonClickedListener, and the dialog is then dismissed, so a listener never has to
 * close it.
 */
package com.galrero.pbmobile.ytz.pbytzui;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.utils.PbActivityUtils;

@Instrumented
public class PbLinkAccountsDialogs implements View.OnClickListener {

    private final Button leftButton;
    private final Button rightButton;
    private final TextView contentText;

    /**
     * Each callback receives the clicked button and this wrapper, and runs before the dialog is
     * dismissed.
     */
    public interface OnButtonClickedListener {

        /**
         * 左边
         */
        void onLeftButtonClicked(View v,PbLinkAccountsDialogs dialogs);

        /**
         * 右边
         */
        void onRightButtonClicked(View v,PbLinkAccountsDialogs dialogs);
    }

    private OnButtonClickedListener clickListener;

    /**
     * Returns the underlying Dialog rather than this wrapper, so a setter chain ends here. A null
     * listener is allowed; clicks then only dismiss.
     */
    public Dialog setOnButtonClickedListener(OnButtonClickedListener clickListener) {
        this.clickListener = clickListener;
        return dialog;
    }

    private final Dialog dialog;

    /**
     * Both outside touches and the back key are disabled, so only a button click or dismiss()
     * closes the dialog. The title feature is requested before setContentView, as Android requires
     * window features to be set before content is added.
     */
    public PbLinkAccountsDialogs(Context context) {
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setCanceledOnTouchOutside(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        View view = LayoutInflater.from(context).inflate(R.layout.pb_notification_link_accounts, null, false);
        dialog.setContentView(view);
        // 根据屏幕尺寸设置弹出框的大小
        PbActivityUtils.setupWindowSize(context, dialog.getWindow(), 0.75f, -1);

        // Both buttons share this object as listener, and onClick tells them apart by view id.
        leftButton = view.findViewById(R.id.btn_left_button);
        leftButton.setOnClickListener(this);

        rightButton = view.findViewById(R.id.btn_right_button);
        rightButton.setOnClickListener(this);

        contentText = view.findViewById(R.id.pb_notification_dialog_content);

    }

    // ui============================================================================================================================

    public PbLinkAccountsDialogs setLeftButtonAppearance(String text, boolean isNeedBold) {
        leftButton.setText(text);
        // The bold effect is set on the button's Paint, so it is drawn as fake bold without
        // changing the typeface.
        leftButton.getPaint().setFakeBoldText(isNeedBold);
        return this;
    }

    public PbLinkAccountsDialogs setRightButtonAppearance(String text, boolean isNeedBold) {
        rightButton.setText(text);
        rightButton.getPaint().setFakeBoldText(isNeedBold);
        return this;
    }

    public PbLinkAccountsDialogs setContent(String text) {
        contentText.setText(text);
        return this;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public PbLinkAccountsDialogs shouldShowButtons(boolean leftButtonShouldShown, boolean rightButtonShouldShown) {
        // GONE rather than INVISIBLE, so a hidden button takes no space in the layout.
        leftButton.setVisibility(leftButtonShouldShown ? View.VISIBLE : View.GONE);
        rightButton.setVisibility(rightButtonShouldShown ? View.VISIBLE : View.GONE);
        return this;
    }

    // callback==============================================================================================================

    @Override
    public void onClick(View v) {
        // The enter and end hooks bracket the whole handler. If a listener throws, the end hook
        // and the dismiss call are both skipped.
        MethodInfo.onClickEventEnter(v, PbLinkAccountsDialogs.class);
        int i = v.getId();
        // A right click invokes only the right callback before dismissing.
        if (i == R.id.btn_right_button) {
            if(clickListener != null) {
                clickListener.onRightButtonClicked(v,this);
            }
            dismiss();
        } else if (i == R.id.btn_left_button) {

            if(clickListener != null) {
                clickListener.onLeftButtonClicked(v,this);
            }
            dismiss();
        } else {
            // A click from any other view id only dismisses.
            dismiss();
        }
        MethodInfo.onClickEventEnd();
    }


}
