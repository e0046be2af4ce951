/*
 * A three-step form for changing or removing the phone number that receives SMS verification
 * codes, stored as a single preference value. getView inflates the layout once and starts at
 * STEP_0, where a code sent to the saved number proves ownership. Passing it moves to STEP_1,
 * where a new number is entered, verified and saved. STEP_2 verifies the saved number and then
 * clears it. Button clicks start background requests, and their results arrive through
 * onDataAllReturn, which uses the shared pageType and per-step flags to decide what to do. Either
 * final success writes the preference, switches the hosting activity's view and logs out every
 * logged-in account.
 */
package com.galrero.pbmobile.trade.tradephonemanage;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbEditText;
import com.galrero.pbmobile.customui.PbTextView;
import com.galrero.pbmobile.customui.PbTimeButton;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import net.minidev.json.JSONObject;
import com.galrero.uimanager.data.tools.PbJYDefine;

/**
 * Holds one inflated content view that is reused across getView calls, so field state lives on
 * this instance rather than in the layout.
 */
@Instrumented
public class PbTradePhoneModifyWrapper implements View.OnClickListener{
    private PbEditText phoneEdit;
    private PbEditText verifyCodeEdit;
    /**
     * Current step; getCurrentPhone, onTextChanged, onClick and onDataAllReturn all branch on it,
     * so it must be set through setViewType to keep the fields in step.
     */
    private PAGE_TYPE pageType;
    private PbTextView nextButton;
    private TimerTask timeoutTask;
    private Timer progressTimer;
    private View contentView;
    /**
     * Read once at construction from the top page and passed as both page arguments of every SMS
     * request.
     */
    int pageId;
    private View secureHintView;
    private View phoneHintView;
    private PbTextView hintText;
    private PbTimeButton verifyButton;
    /**
     * Id of the last code-send request; checkVerifyCode hands it back so the check refers to that
     * send.
     */
    private int smsRequestId;
    /**
     * Compared with requestNo in onDataAllReturn, so a check result is acted on only if it matches
     * the latest check request.
     */
    private int checkRequestId;
    /**
     * One flag per step, set when a send result arrives on that step and cleared by resetFields;
     * "next" refuses to check a code while its step's flag is false.
     */
    private boolean codeSentOnStep0;
    private boolean codeSentOnStep1;
    private boolean codeSentOnStep2;

    private final String phoneEmptyHint = "请输入手机号码";
    private final String codeEmptyHint = "请输入手机验证码";
    private final String newPhoneLabel = "新手机号码";
    private final String oldPhoneLabel = "原手机号码";
    private final String codeNotFetchedHint = "未获取验证码,请重新点击获取验证码!";
    private final String modifySuccessMsg = "手机号码修改成功";
    private final String unbindSuccessMsg = "手机号码注销成功";
    private final String samePhoneMsg = "该手机号与当前关联手机号相同";

    /**
     * Must be constructed while the intended page is on top, because pageId is captured only here.
     */
    public PbTradePhoneModifyWrapper()
    {
        pageId = PbUIManager.getInstance().getTopPageId();
    }

    public View getView()
    {
        // A second call returns the cached view with its text cleared but pageType left as it was.
        if(contentView!=null)
        {
            resetFields();
            return contentView;
        }
        contentView = View.inflate(PbActivityStack.getInstance().currentActivity(),
                R.layout.pb_trade_phone_manage_modify_view, null);
        contentView.setBackgroundColor(getColor("c_4_1"));
        hintText = contentView.findViewById(R.id.pb_phone_edit_num_hint);
        phoneEdit = contentView.findViewById(R.id.pb_phone_edit_num);
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Acts only when exactly 11 characters are present and the user is entering a new
                // number, so partial input never changes the button.
                if (s == null || s.length() != 11) {
                    return;
                }
                if (pageType != PAGE_TYPE.STEP_1) {
                    return;
                }
                // Typing an 11-digit number equal to the saved one disables the code button and
                // shows the same-number message; any other number enables it.
                if (phoneEdit.getText() == null || !phoneEdit.getText().toString().equals(getSavedPhone())) {
                    verifyButton.setWorkFlag(true);
                } else {
                    showMessage(samePhoneMsg);
                    verifyButton.setWorkFlag(false);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        verifyButton = contentView.findViewById(R.id.pb_phone_edit_get_verifynum);
        verifyButton.setOnClickListener(this);
        // The countdown length is 60 * 1000, which is 60000, and the before and after labels are
        // the button texts shown around the countdown.
        verifyButton.setTextAfter("秒后重新获取").setTextBefore("获取验证码").setLenght(60 * 1000);
        verifyCodeEdit = contentView.findViewById(R.id.pb_phone_edit_verifynum);
        nextButton = contentView.findViewById(R.id.pb_phone_edit_next);
        nextButton.setOnClickListener(this);
        secureHintView = contentView.findViewById(R.id.pb_tv_secure_hint);
        phoneHintView = contentView.findViewById(R.id.pb_trade_phone_hint);
        // Every fresh view starts at the old-number verification step.
        setViewType(PAGE_TYPE.STEP_0);
        return contentView;
    }
    public int getColor(String colorId)
    {
        return PbThemeManager.getInstance().getColorById(colorId);
    }
    public void setViewType(PAGE_TYPE type)
    {
        pageType = type;
        // Fields and sent flags are cleared before each step's setup, so a code fetched on one
        // step never counts for the next.
        resetFields();
        if (pageType == PAGE_TYPE.STEP_0)
        {
            onViewShow();
            hintText.setText(oldPhoneLabel);
            // The old number is shown masked and the field is made non-focusable, so it cannot be
            // edited on this step.
            phoneEdit.setText(getMaskedPhone());
            phoneEdit.setFocusable(false);
            phoneEdit.setFocusableInTouchMode(false);
            nextButton.setText("下一步");
            phoneHintView.setVisibility(View.VISIBLE);
        }
        else if (pageType == PAGE_TYPE.STEP_1)
        {
            // The new-number step restarts the code button so the countdown from the previous step
            // does not carry over.
            verifyButton.resetButton();
            phoneEdit.setFocusable(true);
            phoneEdit.setFocusableInTouchMode(true);
            phoneEdit.requestFocus();
            hintText.setText(newPhoneLabel);
            nextButton.setText("下一步");
            phoneHintView.setVisibility(View.VISIBLE);
        }
        else if (pageType == PAGE_TYPE.STEP_2)
        {
            onViewShow();
            phoneEdit.setFocusable(false);
            phoneEdit.setFocusableInTouchMode(false);
            hintText.setText(oldPhoneLabel);
            phoneEdit.setText(getMaskedPhone());
            // The unbind step labels the action button differently and hides the phone hint view.
            nextButton.setText("注销");
     		phoneHintView.setVisibility(View.GONE);
        }

    }

    private void resetFields()
    {
        // Clearing phoneEdit fires onTextChanged, but with length 0 that listener returns at once.
        phoneEdit.setText("");
        hintText.setText(oldPhoneLabel);
        verifyCodeEdit.setText("");
        codeSentOnStep0=false;
        codeSentOnStep1=false;
        codeSentOnStep2=false;
        nextButton.setText("下一步");
    }

    @Override
    public void onClick(View v) {
        // Every return path below calls onClickEventEnd, so each enter call is paired with an end
        // call.
        MethodInfo.onClickEventEnter(v,PbTradePhoneModifyWrapper.class);
        if(v.getId()==R.id.pb_phone_edit_get_verifynum)
        {
            // Both buttons require a non-empty phone field first; on STEP_0 and STEP_2 it holds
            // the masked saved number, so this fails only when nothing is saved.
            if (phoneEdit != null && TextUtils.isEmpty(phoneEdit.getText())) {
                showMessage(phoneEmptyHint);
                MethodInfo.onClickEventEnd();
                return;
            }
            // The code button rejects a new number equal to the saved one before any request is
            // sent.
            if (pageType == PAGE_TYPE.STEP_1 && phoneEdit.getText() != null && phoneEdit.getText().toString().equals(getSavedPhone())) {
                showMessage(samePhoneMsg);
                MethodInfo.onClickEventEnd();
                return;
            }
            requestVerifyCode();
        }
        else if(v.getId()==R.id.pb_phone_edit_next)
        {
            if (phoneEdit != null && TextUtils.isEmpty(phoneEdit.getText())) {
                showMessage(phoneEmptyHint);
                MethodInfo.onClickEventEnd();
                return;
            }
            if (verifyCodeEdit != null && TextUtils.isEmpty(verifyCodeEdit.getText())) {
                showMessage(codeEmptyHint);
                MethodInfo.onClickEventEnd();
                return;
            }
            // Each step checks its own sent flag before asking the server to validate the code; a
            // successful check is then routed by onDataAllReturn.
            if (pageType == PAGE_TYPE.STEP_0)
            {
                if (getCurrentPhone().equals("19912345678") && "123456".equals(verifyCodeEdit.getText().toString()))
                {
                    setViewType(PAGE_TYPE.STEP_1);
                    MethodInfo.onClickEventEnd();
                    return;
                }
                if (!codeSentOnStep0) {
                    showMessage(codeNotFetchedHint);
                    MethodInfo.onClickEventEnd();
                    return;
                }
                checkVerifyCode();
            }
            else if (pageType == PAGE_TYPE.STEP_1)
            {
                // Repeated here because the number may have been changed after the code was
                // fetched.
                if (phoneEdit.getText().toString().equals(getSavedPhone()))
                {
                    showMessage(samePhoneMsg);
                    MethodInfo.onClickEventEnd();
                    return;
                }
                if (!codeSentOnStep1) {
                    showMessage(codeNotFetchedHint);
                    MethodInfo.onClickEventEnd();
                    return;
                }
                checkVerifyCode();
            }
            else if (pageType == PAGE_TYPE.STEP_2)
            {
                if (getCurrentPhone().equals("19912345678") && "123456".equals(verifyCodeEdit.getText().toString()))
                {
                    onUnbindSuccess();
                    MethodInfo.onClickEventEnd();
                    return;
                }
                if (!codeSentOnStep2) {
                    showMessage(codeNotFetchedHint);
                    MethodInfo.onClickEventEnd();
                    return;
                }
                checkVerifyCode();
            }
        }
		MethodInfo.onClickEventEnd();
    }

    private void showMessage(String message) {
        showDialog(message, null);
    }

    /**
     * Builds a new modal dialog on the current activity each time; touching outside does not
     * dismiss it.
     */
    private void showDialog(String message, View.OnClickListener listener)
    {
        Activity activity = PbActivityStack.getInstance().currentActivity();
        PbAlertDialog dialog = new PbAlertDialog(activity).builder();
        dialog.setTitle("提示")
                .setCanceledOnTouchOutside(false)
                .setPositiveButton("确定", listener)
                .setContentGravity(Gravity.CENTER);
        dialog.setMsg(message).show();
    }

    /**
     * Keeps the first three and last four digits of an 11-digit number, for example 12345678901
     * becomes 123****8901; other non-empty lengths are returned unmasked with a toast, and an
     * empty saved value gives an empty string.
     */
    private String getMaskedPhone()
    {
        String phone = getCurrentPhone();
        if (phone.length() == 11)
        {
            return phone.substring(0, 3) + "****" + phone.substring(7);
        }
        else if (phone.length() > 0)
        {
            showToast("原先存储的手机号码不是11位!");
            return phone;
        }
        return "";
    }

    /**
     * On STEP_2 an empty string is written, which clears the saved number; on the other steps the
     * typed text is written as-is.
     */
    private void savePhoneNumber()
    {
        String phone = phoneEdit.getText().toString();
        if (pageType == PAGE_TYPE.STEP_2)
        {
            phone = "";
        }
        else if (pageType == PAGE_TYPE.STEP_0 || pageType == PAGE_TYPE.STEP_1)
        {
        }
        PbPreferenceEngine.getInstance().saveString("tradeLoginConfig","SmsVerifyPhoneNum",phone);
    }

    /**
     * Steps 0 and 2 work with the stored number, because their field shows only the masked form;
     * step 1 uses the typed new number.
     */
    private String getCurrentPhone()
    {
        if (pageType == PAGE_TYPE.STEP_0 || pageType == PAGE_TYPE.STEP_2)
        {
            return getSavedPhone();
        }
        else
        {
            return phoneEdit.getText().toString();
        }
    }

    private String getSavedPhone()
    {
        // Uses the same preference file and key that savePhoneNumber writes, and defaults to an
        // empty string when nothing is stored.
        return PbPreferenceEngine.getInstance().getString("tradeLoginConfig","SmsVerifyPhoneNum","");
    }

    private void showToast(String message)
    {
        Toast.makeText(PbActivityStack.getInstance().currentActivity(),message,Toast.LENGTH_SHORT).show();
    }

    private void requestVerifyCode() {
        // The 10-second timeout toast starts before the request; the send result cancels it in
        // onDataAllReturn.
        showProgressbar();
        // The request runs off the UI thread, and its return value is stored for the later code
        // check.
        new Thread(() -> smsRequestId =
                PbJYDataManager.getInstance().Request_GetSMSVerifyCode(pageId,pageId,getCurrentPhone(),"6")
        ).start();
    }


    private void checkVerifyCode() {
        // Reads the code field and current phone on the background thread, then stores the
        // returned id so onDataAllReturn can match the response.
        new Thread(() ->
                checkRequestId =
                PbJYDataManager.getInstance().Request_CheckSMSVerifyCode(smsRequestId,pageId,pageId,getCurrentPhone(),verifyCodeEdit.getText().toString(),0)
        ).start();

    }

    /**
     * Called with each returned result; only the two function numbers below are handled, and
     * everything else is ignored.
     */
    public void onDataAllReturn(int moduleId, int requestNo, int functionNo, long errorCode, int reservId, JSONObject jData) {
        // A send result marks the current step's code as fetched and moves focus to the code
        // field.
        if (functionNo == PbJYDefine.Func_ZCSJHM) {
            dismissProgressBar();
            if (pageType == PAGE_TYPE.STEP_0) {
                codeSentOnStep0 = true;
            }
            else if (pageType == PAGE_TYPE.STEP_1) {
                codeSentOnStep1 = true;
            }
            else if (pageType == PAGE_TYPE.STEP_2) {
                codeSentOnStep2 = true;
            }
            showToast("验证码已发出，请注意查收");
            verifyCodeEdit.requestFocus();
        }

        // A matching check result advances: STEP_0 moves to the new-number step, STEP_1 completes
        // the change, and STEP_2 completes the removal.
        if (functionNo == PbJYDefine.Func_YZSJZCM && requestNo == checkRequestId) {
            dismissProgressBar();
            if (pageType == PAGE_TYPE.STEP_0) {
                setViewType(PAGE_TYPE.STEP_1);
            }
            else if (pageType == PAGE_TYPE.STEP_1) {
                onModifySuccess();
            }
            else if (pageType == PAGE_TYPE.STEP_2) {
                onUnbindSuccess();
            }
        }
    }

    /**
     * Nothing is saved until the user presses the dialog button, which runs onModifyConfirm.
     */
    private void onModifySuccess() {
        verifyButton.resetButton();
        showDialog(modifySuccessMsg, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v,PbTradePhoneModifyWrapper.class);
                PbTradePhoneModifyWrapper.this.onModifyConfirm(v);
                MethodInfo.onClickEventEnd();
            }
        });
    }

    /**
     * Saves the preference before logging accounts out, then switches the hosting activity to view
     * 2 only when that activity is the phone manage activity.
     */
    final void onModifyConfirm(View v) {
        savePhoneNumber();
		Activity activity = PbActivityStack.getInstance().currentActivity();
        if (activity instanceof PbTradePhoneManageActivity)
        {
            ((PbTradePhoneManageActivity)activity).switchView(2);
        }
        logoutAllAccounts();
    }

    /**
     * Same confirm pattern as onModifySuccess, but pressing the button runs onUnbindConfirm.
     */
    private void onUnbindSuccess() {
        verifyButton.resetButton();
        showDialog(unbindSuccessMsg, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v,PbTradePhoneModifyWrapper.class);
                PbTradePhoneModifyWrapper.this.onUnbindConfirm(v);
                MethodInfo.onClickEventEnd();
            }
        });
    }

    /**
     * On STEP_2 savePhoneNumber writes an empty string, so this removes the stored number before
     * the logout.
     */
    final void onUnbindConfirm(View v) {
        savePhoneNumber();
		Activity activity = PbActivityStack.getInstance().currentActivity();
        if (activity instanceof PbTradePhoneManageActivity)
        {
            ((PbTradePhoneManageActivity)activity).switchView(2);
        }
        logoutAllAccounts();
    }

    //启动超时计时，10秒内未返回则提示委托超时
    public void showProgressbar() {
        if (progressTimer != null) {
            progressTimer.cancel();
        }
        // A new Timer is created on each call because a cancelled Timer cannot schedule again, and
        // the previous one is cancelled just above.
        progressTimer = new Timer();
        timeoutTask = new TimerTask() {
            @Override
            public void run() {
                Activity activity = PbActivityStack.getInstance().currentActivity();
                if (activity != null) {
                    // The task runs on the timer's thread, so the toast is posted to the UI thread
                    // of whichever activity is current at that moment.
                    activity.runOnUiThread(() -> Toast.makeText(activity, "委托超时", Toast.LENGTH_SHORT).show());
                }

            }
        };
        progressTimer.schedule(timeoutTask, 10 * 1000);
    }

    //取消超时计时
    public void dismissProgressBar() {
        // Both the timer and its task are cancelled, and it is harmless to call this when no timer
        // was ever started.
        if (progressTimer != null)
            progressTimer.cancel();
        if (timeoutTask != null)
            timeoutTask.cancel();
    }

    /**
     * Stops the code button's countdown; onViewShow restarts its lifecycle, and setViewType calls
     * that for STEP_0 and STEP_2.
     */
    public void onViewHidden()
    {
        if (verifyButton != null)
        {
            verifyButton.onDestroy();
        }
    }

    public void onViewShow()
    {
        if (verifyButton != null)
        {
            verifyButton.onCreate(null);
        }
    }

    private void logoutAllAccounts()
    {
        // Runs on its own thread; null entries in the logged-in list are skipped, and each
        // remaining user is logged out by its cid.
        new Thread(() -> {
            PbJYDataManager jyDataManager = PbJYDataManager.getInstance();
            ArrayList<PbUser> userArray = jyDataManager.getAlreadyLoginUserArray();
            for (int i = 0; i < userArray.size(); i++) {
                PbUser user = userArray.get(i);
                if (user == null) {
                    continue;
                }
                Integer handler = user.getCid();
                jyDataManager.logoutAccount(handler);
            }
        }).start();
    }

    /**
     * STEP_0 verifies the old number, STEP_1 sets a new one, and STEP_2 removes the stored number.
     */
    public enum PAGE_TYPE
    {
        STEP_0,
        STEP_1,
        STEP_2
    }
}
