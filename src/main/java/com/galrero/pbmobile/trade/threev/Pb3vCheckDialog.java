/*
 * A modal risk-notice dialog that will not confirm until the user ticks its checkbox. The caller
 * passes the body text and the callback to the constructor, which builds the views at once. OK
 * reports 1 and dismisses only when the box is checked; otherwise a toast asks the user to tick
 * it. Cancel reports 0 and always dismisses.
 */
package com.galrero.pbmobile.trade.threev;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.theme.PbThemeManager;

public class Pb3vCheckDialog extends Dialog
{
    private final onDialogCLick callback;
    private final Context context;
    private final String content;

    public Pb3vCheckDialog(@NonNull Context context, onDialogCLick callback, String content)
    {
        super(context);
        this.context = context;
        this.content = content;
        this.callback = callback;
        // Views are built inside the constructor, so content must already be assigned for the body
        // text to show.
        initViews();
    }


    private void initViews()
    {
        setContentView(R.layout.pb_3v_alert_dialog);
        // Outside taps and the back key are both disabled, so the dialog can close only through
        // its two buttons.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);

        PbThemeManager.getInstance().setBackgroundColor(findViewById(R.id.pb_rl_3v_dia_back), "c_4_2");


        Button ok_btn = (Button) findViewById(R.id.pb_3v_dialog_ok_right);
        PbThemeManager.getInstance().setTextColor(ok_btn, "c_1_1");

        TextView cancel_btn = (TextView) findViewById(R.id.pb_3v_dialog_cancel_left);
        PbThemeManager.getInstance().setTextColor(cancel_btn, "c_1_1");

        // Declared final so the OK listener can read its checked state when the button is pressed.
        final CheckBox checkBox_tx = (CheckBox) findViewById(R.id.pb_3v_cb);

        TextView dia_txt = (TextView) findViewById(R.id.pb_3v_dia_txt);
        PbThemeManager.getInstance().setTextColor(dia_txt, "c_1_6");

        TextView shuoming_txt = (TextView) findViewById(R.id.pb_3v_tv_content);
        PbThemeManager.getInstance().setTextColor(shuoming_txt, "c_1_6");
        shuoming_txt.setText(this.content);


        TextView dia_title = (TextView) findViewById(R.id.pb_3v_dialog_title);
        PbThemeManager.getInstance().setTextColor(dia_title, "c_1_6");
        dia_title.setText("3v模块风险提示");

        ok_btn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                MethodInfo.onClickEventEnter(v, Pb3vCheckDialog.class);
                onOkClicked(checkBox_tx, v);
                MethodInfo.onClickEventEnd();
            }
        });

        cancel_btn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                MethodInfo.onClickEventEnter(v, Pb3vCheckDialog.class);
                onCancelClicked(v);
                MethodInfo.onClickEventEnd();
            }
        });
    }

    final void onOkClicked(CheckBox checkBox_tx, View v)
    {
        // With a null callback, OK does nothing and the dialog stays open, so only cancel can
        // close it.
        if (callback != null)
        {
            if (checkBox_tx.isChecked())
            {
                callback.onDialogButtonClicked(1);
                dismiss();
            }
            else
            {
                Toast.makeText(context, "请勾选选择框", Toast.LENGTH_SHORT).show();
            }
        }
    }

    final void onCancelClicked(View view)
    {
        if (callback != null)
        {
            callback.onDialogButtonClicked(0);
        }
        // Cancel closes the dialog whether or not a callback exists.
        dismiss();
    }

    /**
     * @param buttonIndex 返回的序号 0-取消 1-确定
     */
    @FunctionalInterface
    public interface onDialogCLick
    {
        void onDialogButtonClicked(int buttonIndex);
    }

}
