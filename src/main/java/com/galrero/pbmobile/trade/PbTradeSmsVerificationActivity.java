/*
 * Runs the phone-verification step for trade registration in one of two modes chosen by the
 * "IsUploadType" extra. In the down mode the user types a phone number, asks the server to send a
 * code, types it back and the server checks it, gated by an optional risk-disclosure checkbox. In
 * the up mode the page shows a generated code and a target number, opens the SMS app to send it,
 * then asks the server to confirm. Server replies arrive through MyHandler by function number. A
 * single Timer started with each request either shows a timeout dialog or retries, unless a reply
 * stops it first.
 */
package com.galrero.pbmobile.trade;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.NolineClickSpan;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.customui.PbTimeButton;
import com.galrero.pbmobile.customui.pbytzui.PbRiskBookDialog;
import com.galrero.pbmobile.utils.PbActivityUtils;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbJYDefine;
import com.galrero.uimanager.uidefine.PbUIMsgDef;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import java.lang.ref.WeakReference;
import java.security.SecureRandom;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import com.galrero.uimanager.data.tools.PbSTEPDefine;

/**
 * 短信验证处理界面
 */
public class PbTradeSmsVerificationActivity extends PbBaseActivity implements View.OnClickListener {

    /**
     * Request timeout used by startVerifyTimer: 10 * 1000 = 10000 ms before the timer task fires.
     */
    private final static int TIMEOUT_SECONDS = 10;
    /**
     * Seconds the risk-book dialog counts down on its first viewing, also shown in the button
     * label, e.g. "确认(3)".
     */
    static final int COUNTDOWN_SECONDS = 3;

    /**
     * Prefix of the checkbox notice; its length marks where the coloured, clickable book name
     * starts.
     */
    private final static String READ_AGREEMENT_TEXT = "我已阅读并同意";

    private ImageView backButton;
    private TextView titleView;

    // 风险揭示书勾选框
    private CheckBox riskBookCheckBox;

    private TextView riskBookNotice;

    private EditText phoneEdit;

    private PbTimeButton getCodeButton;

    private EditText codeEdit;

    private Button verifyButton;

    private Button registerButton;
    private Button verifyUpButton;

    private TextView codeTextView;

    private TextView phoneTextView;

    private PbRiskBookDialog riskBookDialog;
    private PbAlertDialog alertDialog;

    /**
     * Assigned to mBaseHandler in onPreCreated so replies from PbJYDataManager requests reach
     * MyHandler; it also carries the timer's posted work.
     */
    private final MyHandler handler = new MyHandler(this);

    private String phoneNumber = "";
    private String verifyCode = "";

    private String riskBookName = "";
    private String riskBookContent;
    private String loginType;
    private boolean riskBookRead = false;
    /**
     * -1 means no code has been requested yet or the last request failed. It is written by
     * background threads and by the failure reply, and submitVerify needs it to be >= 0 before it
     * asks for a server check.
     */
    private int smsSessionId = -1;

    /**
     * Chooses which layout is set up; in up mode the down-mode views such as phoneEdit and
     * riskBookCheckBox are never looked up and stay null.
     */
    private boolean isUploadType;
    private String smsNumber;

    // 是否禁用测试验证码
    private boolean disableTestVerify;

    /**
     * Request numbers of the first check (index 0) and the retry check (index 1); MyHandler
     * matches replies against them and resets both to -1 once either answers.
     */
    public int[] mRequestCode = new int[2];

    /**
     * At most one timer exists, because startVerifyTimer always cancels the previous one before
     * creating a new one.
     */
    private Timer verifyTimer;

    private boolean showRiskBook;

    /**
     * Intent extras are read before initTitleBar because the layout choice and the risk-book setup
     * depend on isUploadType, loginType and showRiskBook.
     */
    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(R.layout.pb_jy_sms_verify_activity);
        loginType = getIntent().getStringExtra("LoginType");
        isUploadType = getIntent().getBooleanExtra("IsUploadType", false);
        disableTestVerify = getIntent().getBooleanExtra("disabletestverify", false);
        showRiskBook = getIntent().getBooleanExtra("showriskbook", false);
        smsNumber = getIntent().getStringExtra("smsnumber");
        // Fallback target number shown in up mode when the caller passes none or an empty string.
        if (TextUtils.isEmpty(smsNumber)) {
            smsNumber = "95551530000";
        }
        mPagerId = PbUIPageDef.PBPAGE_ID_TRADE_SMS_REGIS;
        mBaseHandler = handler;
        initTitleBar();
    }

    /**
     * Besides the title bar, picks the mode layout, calls screenSecureForActivity and applies
     * theme colours; the mode layout must exist before applyThemeColors runs.
     */
    private void initTitleBar() {
        titleView = (TextView) findViewById(R.id.tv_public_head_middle_name);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText("交易注册");

        backButton = (ImageView) findViewById(R.id.img_public_head_left_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);

        if (isUploadType) {
            initUpLayout();
        } else {
            initViews();
        }
        PbActivityUtils.screenSecureForActivity(this, true);
        applyThemeColors();
    }

    private void initViews() {
        View view = findViewById(R.id.ll_smsverify_down_type);
        view.setVisibility(View.VISIBLE);
        phoneEdit = (EditText) findViewById(R.id.edit_register_phonenum);
        codeEdit = (EditText) findViewById(R.id.edit_register_yzm);
        getCodeButton = (PbTimeButton) findViewById(R.id.btn_register_hqyzm);
        // setLenght is given 60 * 1000 = 60000, and the before and after labels are set for the
        // PbTimeButton.
        getCodeButton.setTextAfter("秒后重新获取").setTextBefore("点击获取验证码").setLenght(60 * 1000);
        getCodeButton.setOnClickListener(this);
        verifyButton = (Button) findViewById(R.id.btn_sms_verify_down);
        verifyButton.setOnClickListener(this);
        initRiskBookViews();
    }

    /**
     * When the book is not required, riskBookRead is forced true; submitVerify skips the read and
     * checked tests anyway, because isRiskBookShown is false.
     */
    private void initRiskBookViews() {
        riskBookCheckBox = (CheckBox) findViewById(R.id.checkbox_risk_book);
        riskBookNotice = (TextView) findViewById(R.id.tv_notice_risk_book);
        if (isRiskBookShown()) {// 显示风险书勾选框
            riskBookCheckBox.setVisibility(View.VISIBLE);
            riskBookNotice.setVisibility(View.VISIBLE);
            riskBookRead = false;
            riskBookCheckBox.setOnCheckedChangeListener(riskBookListener);

            // Unknown login types fall back to the same name as "6"; getRiskBookContent follows
            // the same mapping, so the title and the text always match.
            if ("6".equals(loginType)) {
                riskBookName = PbGlobalData.getInstance().getOptionRiskBookName();
            } else if ("0".equals(loginType)) {
                riskBookName = PbGlobalData.getInstance().getStockRiskBookName();
            } else if ("5".equals(loginType)) {
                riskBookName = PbGlobalData.getInstance().getRzrqRiskBookName();
            } else {
                riskBookName = PbGlobalData.getInstance().getOptionRiskBookName();
            }
            setRiskBookSpan(READ_AGREEMENT_TEXT, riskBookName);
        } else {// 不需要风险揭示书时隐藏确认框
            riskBookCheckBox.setVisibility(View.GONE);
            riskBookNotice.setVisibility(View.GONE);
            riskBookRead = true;// 视为已阅读
        }
    }

    // 设置风险书名字的颜色和点击事件
    private void setRiskBookSpan(String begin, String middle) {
        // Only the bracketed name is styled. For a 7-character prefix and name "X", the text is 7
        // + 3 = 10 characters and both spans cover 7..10.
        String text = "《" + middle + "》";

        SpannableStringBuilder span = new SpannableStringBuilder();
        span.append(begin);
        span.append(text);

        // 设置颜色
        int colorLoginBlue = getResources().getColor(R.color.pb_color1);
        span.setSpan(new ForegroundColorSpan(colorLoginBlue), begin.length(), span.length(),
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        // 设置不带下划线
        NolineClickSpan nolineClickSpan = new NolineClickSpan() {
            @Override
            public void onClick(View widget) {
                showRiskBookDialog();
            }
        };
        span.setSpan(nolineClickSpan, begin.length(), span.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        riskBookNotice.setText(span);
        // LinkMovementMethod is needed for the click span to receive taps; the transparent
        // highlight stops the tapped text from getting a pressed background.
        riskBookNotice.setMovementMethod(LinkMovementMethod.getInstance());
        riskBookNotice.setHighlightColor(getResources().getColor(android.R.color.transparent));
    }

    // 选勾选风险书提示
    private void showRiskBookAlert(String begin) {
        String text = "《" + riskBookName + "》";
        SpannableStringBuilder span = new SpannableStringBuilder();
        span.append(begin);
        span.append(text);
        // The bold range is name length + 2 so it covers both brackets; for a 4-character name it
        // spans begin.length() to begin.length() + 6.
        span.setSpan(new StyleSpan(Typeface.BOLD), begin.length(), begin.length() + riskBookName.length() + 2, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
            alertDialog = null;
        }
        alertDialog = new PbAlertDialog(this).builder()
                .setMsg(span)
                .setCancelable(false).setCanceledOnTouchOutside(false)
                .setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
        alertDialog.show();

    }


    // 是否需要显示风险揭示书
    private boolean isRiskBookShown() {
        return showRiskBook;
    }

    /**
     * Looks up the book text for the current login type and caches it in riskBookContent;
     * showRiskBookDialog only calls this while that cache is empty.
     */
    private String getRiskBookContent() {
        if ("6".equals(loginType)) {
            riskBookContent = PbGlobalData.getInstance().getOptionRiskBookContent();
        } else if ("0".equals(loginType)) {
            riskBookContent = PbGlobalData.getInstance().getStockRiskBookContent();
        } else if ("5".equals(loginType)) {
            riskBookContent = PbGlobalData.getInstance().getRZRQRiskBookContent();
        } else {
            riskBookContent = PbGlobalData.getInstance().getOptionRiskBookContent();
        }
        return riskBookContent;
    }


    /**
     * Reverts any checkbox change made before the book has been opened and agreed to, and shows
     * the "read first" warning instead.
     */
    class RiskBookClickListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if ((buttonView.getId() == riskBookCheckBox.getId()) && (!riskBookRead)) {// 勾选了风险书，但未查看风险书
                showRiskBookAlert("请先阅读\n");
                riskBookCheckBox.setChecked(false);
            }
        }
    }

    RiskBookClickListener riskBookListener = new RiskBookClickListener();


    /**
     * Closes any open warning or earlier book dialog, then shows the book with a confirm button
     * that sets the read flag.
     */
    private void showRiskBookDialog() {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
            alertDialog = null;
        }
        if (riskBookDialog != null && riskBookDialog.isShowing()) {
            riskBookDialog.dismiss();
            riskBookDialog = null;
        }

        // Only the first opening fetches the text; later openings reuse the cached field.
        String riskBookContentStr = ((TextUtils.isEmpty(riskBookContent)) ? getRiskBookContent() : riskBookContent);
        String posStr;
        if (riskBookRead) {
            posStr = "确认";
        } else {
            posStr = String.format("确认(%d)", COUNTDOWN_SECONDS);
        }
        riskBookDialog = new PbRiskBookDialog(this).builder().setTitle(riskBookName).setMsg(riskBookContentStr)
                .setCancelable(false).setCanceledOnTouchOutside(false)
                .setPositiveButton(posStr, v -> onRiskBookAgreed(v));// 同意
        riskBookDialog.show();
        // The countdown runs only until the user has agreed once; reopening after that enables the
        // confirm button at once.
        if (!riskBookRead) {//没有阅读风险揭示书，才使用倒计时按钮;
            riskBookDialog.startCountDown(COUNTDOWN_SECONDS);// 开启3秒倒计时
        } else {
            riskBookDialog.setPosBtnEnable(true);
        }
    }

    /**
     * Called from the book dialog's confirm button. The flag is set before the checkbox is ticked,
     * so the check listener sees riskBookRead true and does not undo the tick.
     */
    final void onRiskBookAgreed(View v) {
        riskBookRead = true;
        riskBookCheckBox.setChecked(true);
    }

    private void initUpLayout() {
        View promptLayout = findViewById(R.id.ll_smsverify_up_type);
        promptLayout.setVisibility(View.VISIBLE);

        registerButton = (Button) findViewById(R.id.btn_sms_register_up);
        registerButton.setOnClickListener(this);

        verifyUpButton = (Button) findViewById(R.id.btn_sms_verify_up);
        verifyUpButton.setOnClickListener(this);

        codeTextView = (TextView) findViewById(R.id.yhmsg);
        phoneTextView = (TextView) findViewById(R.id.yhphone);
        fillUpViews();
    }


    /**
     * The code is generated once when the up layout is built and then reused: it is shown on
     * screen, put in the SMS body and sent to the server for the check.
     */
    private void fillUpViews() {
        phoneTextView.setText(smsNumber);
        verifyCode = generateVerifyCode();
        codeTextView.setText(verifyCode);
    }

    /**
     * Builds an 8-character code from six SecureRandom digits 0-9 plus two more characters.
     * Example: digits "407113" and an identity hash of 123456789 give the suffix "89", so the
     * result is "40711389".
     */
    private String generateVerifyCode() {
        Random random = new SecureRandom();
        String str = "";
        int i = 0;
        while (i < 6) {
            str += random.nextInt(10);
            i++;
        }
        String suffix = String.valueOf(System.identityHashCode(str));
        // When the identity hash string is shorter than two characters, two more random digits are
        // used instead, so the result is always 8 characters long.
        if (suffix.length() >= 2) {
            str += suffix.substring(suffix.length() - 2, suffix.length());
        } else {
            str = str + random.nextInt(10) + random.nextInt(10);
        }
        return str;
    }

    /**
     * Cancelling here means no timeout dialog and no retry check is started once the page is no
     * longer visible.
     */
    @Override
    protected void onStop() {
        super.onStop();
        stopVerifyTimer();
    }

    // 页面销毁 取消所有消息回调
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null drops every pending message and posted Runnable, including timer work
        // already handed to the handler, so none of it runs against a destroyed page.
        handler.removeCallbacksAndMessages(null);
        if (riskBookDialog != null) {
            riskBookDialog.stopCounter();
        }
    }


    /**
     * Routes taps by view id; the ids belong to both layouts, but only the visible mode's buttons
     * have this listener set.
     */
    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.img_public_head_left_back) {
            finish();

        } else if (i == R.id.btn_register_hqyzm) {// 获取验证码
            requestSmsCode();

        } else if (i == R.id.btn_sms_verify_down) {// 确认验证
            submitVerify(false);

        } else if (i == R.id.btn_sms_register_up) {// 发送注册短信
            sendVerifySms();

        } else if (i == R.id.btn_sms_verify_up) {// 确认验证
            checkUpVerifyCode();
        }
    }

    /**
     * Asks the server to send a code to the typed number. The timeout timer starts first, and the
     * Func_ZCSJHM reply stops it.
     */
    private void requestSmsCode() {
        // Reset before the new request so a check cannot be sent with the session of an earlier
        // request while this one is pending.
        smsSessionId = -1;
        phoneNumber = phoneEdit.getText().toString();
        if (!TextUtils.isEmpty(phoneNumber)) {
            getCodeButton.setWorkFlag(true);
            startVerifyTimer(false);
            // The request runs off the UI thread; its return value becomes the session id that
            // later code checks must quote.
            new Thread(() -> smsSessionId = PbJYDataManager.getInstance().Request_GetSMSVerifyCode(mPagerId, mPagerId, phoneNumber, loginType)).start();
        } else {
            getCodeButton.setWorkFlag(false);
            showMessageDialog("手机号码不能为空，请重新输入！");
        }
    }

    /**
     * Checks the inputs in this order: empty fields, risk book read, checkbox ticked, fixed test
     * pair, then an existing session. Only after all of these does it ask the server. With
     * nextWebsite false it sends the first check (last argument 0); with true it sends the retry
     * (last argument 1).
     */
    private void submitVerify(boolean nextWebsite) {
        phoneNumber = phoneEdit.getText().toString();
        verifyCode = codeEdit.getText().toString();
        // Both fields are re-read from the edits on every call, including the timer-driven retry,
        // so edits made while waiting are used.
        if (!TextUtils.isEmpty(phoneNumber) && !TextUtils.isEmpty(verifyCode)) {
            if (isRiskBookShown()) {
                // 没有阅读过风险揭示书
                if (!riskBookRead) {
                    showRiskBookAlert("请先阅读\n");
                    return;
                }
                // 阅读了风险揭示书，但没有选勾
                if (!riskBookCheckBox.isChecked()) {
                    showRiskBookAlert("请选勾选 我已阅读并同意 \n");
                    return;
                }

            }

            // The fixed test pair completes verification locally with no server request.
            if (isTestAccount()) {
                onVerifySuccess();
            } else {
                if (smsSessionId >= 0) {
                    if (!nextWebsite) {
                        // Passing true makes the timer call submitVerify(true) after 10 s without
                        // a reply, which sends the retry check. Its own timer then shows the
                        // timeout dialog after another 10 s, so the user waits 20 s in all.
                        startVerifyTimer(true);
                        new Thread(() -> mRequestCode[0] = PbJYDataManager.getInstance().Request_CheckSMSVerifyCode(smsSessionId,
                                mPagerId, mPagerId, phoneNumber, verifyCode, 0)).start();
                    } else {
                        startVerifyTimer(false);
                        new Thread(() -> mRequestCode[1] = PbJYDataManager.getInstance().Request_CheckSMSVerifyCode(smsSessionId,
                                mPagerId, mPagerId, phoneNumber, verifyCode, 1)).start();
                    }
                } else {
                    showMessageDialog("未获取验证码，请重新点击获取验证码！");
                }
            }
        } else {
            showMessageDialog("手机号码或验证码不能为空，请重新输入！");
        }
    }

    // 判断是否为测试手机号和验证码
    private boolean isTestAccount() {
        // Succeeds only while the "disabletestverify" extra was not set and both fields equal the
        // fixed values exactly; the case-insensitive compare makes no difference for digit
        // strings.
        return !disableTestVerify && "19912345678".equalsIgnoreCase(phoneNumber) && "123456".equalsIgnoreCase(verifyCode);
    }

    /**
     * Opens the SMS app on the shown number with the code prefilled; the message is only sent if
     * the user sends it there.
     */
    private void sendVerifySms() {
        Uri uri = Uri.parse("smsto:" + phoneTextView.getText().toString());
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        // "sms_body" is the extra used to prefill the message text.
        intent.putExtra("sms_body", verifyCode);
        startActivity(intent);
    }

    /**
     * Asks the server whether the generated code has arrived. The reply comes back as Func_SXYZYZM
     * and is checked in handleQueryResult.
     */
    private void checkUpVerifyCode() {
        startVerifyTimer(false);
        new Thread(() -> {
            smsSessionId = PbJYDataManager.getInstance().Request_CheckSMSVerifyCodeUp(mPagerId, mPagerId, verifyCode, loginType);
            // A negative id means the request was not sent and no reply will come, so the timer is
            // stopped here and the dialog is posted to the UI thread from this worker thread.
            if (smsSessionId < 0) {
                stopVerifyTimer();
                runOnUiThread(() -> showMessageDialog("交易连接失败"));
            }
        }).start();
    }

    /**
     * Each call builds a new dialog that is not stored, so several can stack; the confirm button
     * does nothing beyond what the dialog does by itself.
     */
    private void showMessageDialog(String msg) {
        new PbAlertDialog(this).builder().setTitle("提示").setMsg(msg)
                .setCancelable(false).setCanceledOnTouchOutside(false)
                .setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
    }

    protected void showToast(String msg) {
        Toast.makeText(PbTradeSmsVerificationActivity.this, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Used by the local test pair, a successful server check and an up-mode match alike. The phone
     * is saved and the page closed only when the user confirms.
     */
    private void onVerifySuccess() {
        new PbAlertDialog(PbTradeSmsVerificationActivity.this).builder().setTitle("提示").setMsg("手机号验证完成")
                .setCancelable(false).setCanceledOnTouchOutside(false)
                .setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        saveLoginPhone();
                        finish();
                    }
                }).show();
    }

    /**
     * Stores the phoneNumber held at the moment of confirmation; in up mode this is the number
     * returned by the server, not a typed one.
     */
    private void saveLoginPhone() {
        PbPreferenceEngine.getInstance().saveString("tradeLoginConfig", "SmsVerifyPhoneNum", phoneNumber);
    }

    /**
     * Reads the first row of the "data" array. A missing or empty array is treated as a failure
     * and the server's message is shown.
     */
    private void handleQueryResult(JSONObject data) {
        JSONArray result = (JSONArray) data.get("data");
        if (result != null && !result.isEmpty()) {
            JSONObject item = (JSONObject) result.get(0);
            // Overwrites phoneNumber with the server's value, which saveLoginPhone later persists.
            phoneNumber = item.getAsString(PbSTEPDefine.STEP_SJHM);
            String code = item.getAsString(PbSTEPDefine.STEP_DXYZM);
            // Compares the server's code with the code this page generated. A missing code gives
            // false, so it shows the failure dialog.
            if (verifyCode.equalsIgnoreCase(code)) {
                onVerifySuccess();
            } else {
                showMessageDialog("验证请求失败,请重新验证");
            }
        } else {
            // Shows the server's message text as given; it may be null.
            String alertMsg = (String) data.get(PbSTEPDefine.STEP_MSG);
            showMessageDialog(alertMsg);
        }
    }

    /**
     * Schedules one task 10 s later on the Timer's own thread. The task hands its work to the
     * handler instead of touching views from that thread; with true it sends the retry check, with
     * false it shows the timeout dialog.
     */
    public void startVerifyTimer(boolean nextWebsite) {
        stopVerifyTimer();
        verifyTimer = new Timer();
        verifyTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Work posted here is also cleared by removeCallbacksAndMessages in onDestroy.
                handler.post(() -> {
                    if (nextWebsite) {
                        submitVerify(true);
                    } else {
                        processTimeout();
                    }
                });
            }
        }, TIMEOUT_SECONDS * 1000);
    }

    /**
     * Can be called repeatedly; after it returns verifyTimer is always null.
     */
    public void stopVerifyTimer() {
        if (verifyTimer != null) {
            verifyTimer.cancel();
        }
        verifyTimer = null;
    }

    public void processTimeout() {
        showMessageDialog("请求超时");
    }

    /**
     * Static class with a weak reference, so queued replies do not keep a finished activity alive;
     * once the activity is gone, messages are dropped.
     */
    private static class MyHandler extends PbHandler {
        private final WeakReference<PbTradeSmsVerificationActivity> activityRef;

        public MyHandler(PbTradeSmsVerificationActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            PbTradeSmsVerificationActivity activity = activityRef.get();
            if (activity != null) {
                Bundle bundle = msg.getData();
                if (bundle == null) {
                    return;
                }

                int moduleId = bundle.getInt("moduleId");
                int reservId = bundle.getInt("reservId");
                int requestNO = bundle.getInt("requestNO");
                int functionNO = bundle.getInt("functionNO");
                JSONObject jData = (JSONObject) bundle.getSerializable("jData");

                // Only replies whose moduleId is 90002 are processed; all others return early.
                if (moduleId != 90002) {
                    return;
                }
                if (msg.what == PbUIMsgDef.MSG_UI_DATA_ALL_RETURN) {
                    if (jData == null) {
                        return;
                    }

                    // The reply code is parsed from STEP_CODE, and a negative value is treated as
                    // failure in every branch below.
                    int lRet = PbSTD.StringToInt(jData.getAsString(PbSTEPDefine.STEP_CODE));
                    // Code-request reply: stops the timeout timer. On failure the session is
                    // cleared so a new code must be requested, and the server message is shown, or
                    // a default when it is empty.
                    if (functionNO == PbJYDefine.Func_ZCSJHM) {
                        activity.stopVerifyTimer();
                        if (lRet < 0) {
                            activity.smsSessionId = -1;
                            String alertMsg = jData.getAsString(PbSTEPDefine.STEP_MSG);

                            activity.showMessageDialog(TextUtils.isEmpty(alertMsg) ? "验证码请求失败" : alertMsg);
                        } else {
                            activity.showToast("验证码已发出，请注意查收");
                        }
                    } else if (functionNO == PbJYDefine.Func_YZSJZCM && activity.mRequestCode[0] == requestNO) {
                        activity.mRequestCode[0] = -1;
                        activity.mRequestCode[1] = -1;
                        activity.stopVerifyTimer();
                        if (lRet < 0) {
                            activity.showMessageDialog("验证失败,请重新获取验证码");
                        } else {
                            activity.onVerifySuccess();
                        }
                    } else if (functionNO == PbJYDefine.Func_YZSJZCM && activity.mRequestCode[1] == requestNO) {
                        activity.mRequestCode[0] = -1;
                        activity.mRequestCode[1] = -1;
                        activity.stopVerifyTimer();
                        if (lRet < 0) {
                            activity.showMessageDialog("验证失败,请重新获取验证码");
                        } else {
                            activity.onVerifySuccess();
                        }
                    } else if (functionNO == PbJYDefine.Func_SXYZYZM) {
                        activity.stopVerifyTimer();
                        activity.handleQueryResult(jData);
                    }
                }
            }
        }
    }

    /**
     * Colours views from both layouts whatever the mode, so views in the hidden layout are
     * coloured as well. The string arguments are colour keys resolved by PbThemeManager.
     */
    private void applyThemeColors() {
        //background
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ll_jy_sms,"c_4_2");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ind_jy_sms_verity_title,"c_2_1");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_public_head_middle_name,"c_1_4");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_down_notice,"c_1_6");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.line_phonenumber_top,"c_4_12");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ll_smsverify_down_phonenumber,"c_4_15");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_smsverify_down_phonenumber,"c_1_7");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.edit_register_phonenum,"c_1_6");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.line_phonenumber_bottom,"c_4_12");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ll_smsverify_checkcode_down_type,"c_4_15");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_smsverify_down_checkcode,"c_1_7");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.edit_register_yzm,"c_1_6");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.btn_register_hqyzm,"c_1_5");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.btn_register_hqyzm,"c_4_7");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.line_smsverity_checkcode_bottom,"c_4_12");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.btn_sms_verify_down,"c_1_5");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.btn_sms_verify_down,"c_6_3");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this,R.id.tv_smsverify_up_type_1,"c_1_6");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this,R.id.yhmsg,"c_1_6");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this,R.id.tv_smsverify_up_type_2,"c_1_6");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this,R.id.yhphone,"c_1_6");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this,R.id.tv_smsverify_up_type_3,"c_1_6");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this,R.id.tv_smsverify_up_type_4,"c_1_6");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this,R.id.btn_sms_register_up,"c_1_5");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.btn_sms_register_up,"c_6_3");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.btn_sms_verify_up,"c_1_5");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.btn_sms_verify_up,"c_6_1");



    }
}
