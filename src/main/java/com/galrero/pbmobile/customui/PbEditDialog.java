/*
 * Shows a themed dialog for a second SMS verification step on a fixed phone number. The
 * constructor only stores the business, scene and account types and the number. builder() inflates
 * the layout, wires the views and creates the Dialog, so it must be called before setCancelable,
 * setCanceledOnTouchOutside or show. onClick dispatches by view id: the fetch button sends a code
 * request, the verify button sends the entered code for checking, and the back image dismisses the
 * dialog. Both requests run on new background threads through the shared data manager, and invalid
 * input is reported in an alert dialog instead.
 */
package com.galrero.pbmobile.customui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.theme.PbThemeManager;

@Instrumented
public class PbEditDialog implements View.OnClickListener{

    private Context context;
    private Dialog dialog;
    /**
     * Passed unchanged to both requests; submitVerifyCode also requires it to be non-negative
     * before it sends anything.
     */
    int bizType;
    int sceneType;
    int accountType;
    /**
     * The unmasked number, sent with the requests; only a masked copy is shown on screen.
     */
    private String phoneNumber = null;

    private TextView titleView;
    private ImageView backImage;

    private TextView riskView;

    private TextView noticeView;

    // 手机号
    private EditText phoneEdit;
    // 验证码
    private EditText codeEdit;
    /**
     * Holds the last text read from the code field; it is captured on the UI thread before the
     * check request's thread reads it.
     */
    private String inputCode = "";
    // 获取验证码按钮
    private PbTimeButton fetchCodeButton;
    // 提交按钮
    private Button verifyButton;

    public PbEditDialog(Context context,int bizType,int sceneType,int accountType,String phoneNumber) {
        this.bizType = bizType;
        this.sceneType = sceneType;
        this.accountType = accountType;
        this.context = context;
        this.phoneNumber = phoneNumber;
    }

    public PbEditDialog builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(R.layout.pb_jy_sms_verify_activity, null);

        // Header views from the shared layout are made visible, and the back image is routed to
        // onClick, which dismisses the dialog.
        titleView = (TextView) view.findViewById(R.id.tv_public_head_middle_name);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText("二次认证");
        backImage = (ImageView)view.findViewById(R.id.img_public_head_left_back);
        backImage.setVisibility(View.VISIBLE);
        backImage.setOnClickListener(this);

        // The risk-book checkbox and its notice, which share this layout, are hidden in this
        // dialog.
        view.findViewById(R.id.checkbox_risk_book).setVisibility(View.GONE);
        view.findViewById(R.id.tv_notice_risk_book).setVisibility(View.GONE);

        // Each call colours one view by its id with a theme colour key; the keys are passed to the
        // theme manager as they stand.
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(view,R.id.ll_jy_sms,"c_4_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(view,R.id.ind_jy_sms_verity_title,"c_2_1");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(view,R.id.tv_public_head_middle_name,"c_1_4");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(view,R.id.tv_down_notice,"c_1_6");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(view,R.id.line_phonenumber_top,"c_4_12");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(view,R.id.ll_smsverify_down_phonenumber,"c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(view,R.id.tv_smsverify_down_phonenumber,"c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(view,R.id.edit_register_phonenum,"c_1_6");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(view,R.id.line_phonenumber_bottom,"c_4_12");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(view,R.id.ll_smsverify_checkcode_down_type,"c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(view,R.id.tv_smsverify_down_checkcode,"c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(view,R.id.edit_register_yzm,"c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(view,R.id.btn_register_hqyzm,"c_1_5");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(view,R.id.btn_register_hqyzm,"c_4_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(view,R.id.line_smsverity_checkcode_bottom,"c_4_12");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(view,R.id.btn_sms_verify_down,"c_1_5");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(view,R.id.btn_sms_verify_down,"c_6_3");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(view,R.id.tv_smsverify_up_type_1,"c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(view,R.id.yhmsg,"c_1_6");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(view,R.id.tv_smsverify_up_type_2,"c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(view,R.id.yhphone,"c_1_6");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(view,R.id.tv_smsverify_up_type_3,"c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(view,R.id.tv_smsverify_up_type_4,"c_1_6");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(view,R.id.btn_sms_register_up,"c_1_5");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(view,R.id.btn_sms_register_up,"c_6_3");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(view,R.id.btn_sms_verify_up,"c_1_5");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(view,R.id.btn_sms_verify_up,"c_6_1");


        View zixun_upper = view.findViewById(R.id.ll_smsverify_down_type);
        zixun_upper.setVisibility(View.VISIBLE);
        // 显示隐藏中间位的手机号
        phoneEdit = (EditText) view.findViewById(R.id.edit_register_phonenum);
        // Keeps the digits before the last eight and the last four, and replaces the four in
        // between; e.g. an 11-digit "12345678901" becomes "123" + "****" + "8901". The number must
        // be non-null and have at least 8 characters, or substring throws.
        int length = phoneNumber.length();
        String maskedNumber = phoneNumber.substring(0,length-8) + "****" +phoneNumber.substring(length-4,length);
        phoneEdit.setText(maskedNumber);
        // The field is disabled, so the number can be shown but not edited.
        phoneEdit.setEnabled(false);

        // 验证码输入框
        codeEdit = (EditText) view.findViewById(R.id.edit_register_yzm);
        // 获取手机验证码
        fetchCodeButton = (PbTimeButton) view.findViewById(R.id.btn_register_hqyzm);
        // Sets the button's before and after texts and a length of 60 * 1000 = 60000.
        fetchCodeButton.setTextAfter("秒后重新获取").setTextBefore("点击获取验证码").setLenght(60 * 1000L);
        fetchCodeButton.setOnClickListener(this);

        // 提交验证码
        verifyButton = (Button) view.findViewById(R.id.btn_sms_verify_down);
        verifyButton.setOnClickListener(this);

        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.EditDialogStyle);

        // The dialog exists only after this method has run, so the null checks in isShowing,
        // dismiss and setOnDismissListener cover calls made before builder().
        dialog.setContentView(view);
        return this;
    }

    /**
     * Requires builder() to have run, because dialog is used here without a null check.
     */
    public PbEditDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public PbEditDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * Has the same requirement as setCancelable.
     */
    public void show() {
        dialog.show();
    }

    public boolean isShowing(){
        if (dialog == null) {
            return false;
        }
        return dialog.isShowing();
    }

    public void dismiss() {
        // Dismissing only while the dialog is showing makes repeated calls do nothing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * 设置dialog dismiss监听器
     * @param listener OnDismissListener
     */
    public void setOnDismissListener(DialogInterface.OnDismissListener listener){
        // If builder() has not run yet, the listener is dropped without notice.
        if (dialog != null) {
            dialog.setOnDismissListener(listener);
        }
    }

    private void requestVerifyCode() {

        // A null or empty number sets the button's work flag to false and shows an alert;
        // otherwise the flag is set to true and the request is sent.
        if (!TextUtils.isEmpty(phoneNumber)) {
            fetchCodeButton.setWorkFlag(true);
            // 发送请求到网络
            new Thread(() -> {
                // The request runs off the UI thread; this class does not handle its result.
                PbJYDataManager.getInstance().Request_GetVerifyCode(bizType, sceneType, accountType, phoneNumber);
            }).start();
        } else {
            fetchCodeButton.setWorkFlag(false);
            showMessage("手机号码不能为空！");
        }
    }

    private void showMessage(String msg) {
        // A non-cancelable alert with one confirm button, whose listener only brackets the click
        // with the enter and end calls.
        new PbAlertDialog(context).builder().setTitle("提示").setMsg(msg).setCancelable(false)
                .setCanceledOnTouchOutside(false).setPositiveButton("确认", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, PbEditDialog.class);
                MethodInfo.onClickEventEnd();
            }
        }).show();
    }

    private void submitVerifyCode() {
        // 手机号和验证码都不为空时提交验证请求
        inputCode = codeEdit.getText().toString();
        // The code is read on the UI thread, so the background thread gets a fixed string. If the
        // number or the code is empty, one message is shown; if bizType is negative, another is
        // shown; only when both checks pass is the check request sent.
        if (!TextUtils.isEmpty(phoneNumber) && !TextUtils.isEmpty(inputCode)){
            if (bizType >=0 ){
                new Thread(() -> {
                    PbJYDataManager.getInstance().Request_CheckVerifyCode(bizType, sceneType, accountType, phoneNumber,inputCode);
                }).start();
            } else {
                showMessage("未获取验证码，请重新点击获取验证码！");
            }
        } else {
            showMessage("手机号码或验证码不能为空，请重新输入！");
        }
    }

    @Override
    public void onClick(View v) {
        // The enter and end calls bracket every click, including ids not matched below, which do
        // nothing else.
        MethodInfo.onClickEventEnter(v, PbEditDialog.class);
        int id = v.getId();
        if (id == R.id.btn_register_hqyzm) {
            // 获取短信验证码
            requestVerifyCode();
        } else if (id == R.id.btn_sms_verify_down) {
            // 提交验证码
            submitVerifyCode();
        } else if (id == R.id.img_public_head_left_back){
            dismiss();
        }
        MethodInfo.onClickEventEnd();
    }


}
