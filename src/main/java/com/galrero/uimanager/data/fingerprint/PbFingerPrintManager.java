package com.galrero.uimanager.data.fingerprint;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v4.os.CancellationSignal;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;
import android.widget.Toast;

import com.galrero.uimanager.R;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.uidefine.PbUIMsgDef;

/**
 * Runs fingerprint login for the UI. canFingerprintAuthentication checks for hardware, a secure
 * lock screen and enrolled fingers, in that order. startFingerprintAuthentication then shows a
 * non-cancelable dialog and starts a scan on the UI thread. The outcome is not returned; it is
 * posted later to the handler given in setUIHandler, as a message carrying one of the reply codes
 * below. The singleton shares its manager, current dialog, status view and cancellation signal
 * across calls; each attempt builds a new dialog and signal, which success, an error or the cancel
 * button tears down.
 */
public class PbFingerPrintManager {


    private static final String TAG = "PbFingerPrintManager";


    /**
     * These are the result and reply codes: positive values mean supported or succeeded, negative
     * values are failures, and replies travel in the authReply bundle field.
     */
    public static final int FINGERPRINT_SUPPORT = 1;

    public static final int FINGERPRINT_AUTH_SUCCESS = 2;

    public static final int FINGERPRINT_NO_SUPPORT = -2;

    public static final int FINGERPRINT_ERROR_DEVICE_PASSWORD_CLOSE = -1;

    public static final int FINGERPRINT_ERROR_NO_ENROLL = -3;

    public static final int FINGERPRINT_ERROR_LOCKED = -4;

    public static final int FINGERPRINT_AUTH_FAIL = -5;

    public static final int FINGERPRINT_AUTH_MANUAL_INPUT = -6;

    public static final int FINGERPRINT_AUTH_USER_CANCLE = -7;

    public static final int FINGERPRINT_AUTH_SYSTEM_CANCLE = -8;

    public static final int FINGERPRINT_MSG_NONE = 0;

    public static final int FINGERPRINT_ERROR_OTHER = -999;

    /**
     * Sent as functionNO in every reply message.
     */
    public static final int FINGERPRINT_FUNCTION_NO = 104001;

    /**
     * These are compared against errMsgId in the error callback; they are not used as reply codes.
     */
    public static final int AUTH_ERROR_CANCLE = 5;
    public static final int AUTH_ERROR_FIVE_TIMES = 7;


    /**
     * Created lazily by canFingerprintAuthentication; authenticate does nothing while it is still
     * null.
     */
    private FingerprintManagerCompat fingerprintManager;


    private View dialogView;
    private TextView statusText;
    private AlertDialog authDialog;



    private static PbFingerPrintManager instance;

    /**
     * Synchronized lazy singleton. The first call needs PbGlobalData to already hold a context,
     * because the constructor reads it.
     */
    public static synchronized PbFingerPrintManager getInstance() {
        if (instance == null) {
            instance = new PbFingerPrintManager();
        }
        return instance;
    }

    public Context appContext;
    public Activity mActivity;
    public Handler mUIHandler;

    private PbFingerPrintManager() {
        appContext = PbGlobalData.getInstance().getContext();
    }

    /**
     * Must be called before starting. Without an activity, start returns FINGERPRINT_ERROR_OTHER;
     * without a handler, replies are dropped.
     */
    public void setUIHandler(Handler handler, Activity activity) {
        mUIHandler = handler;
        mActivity = activity;
    }


    /**
     * 判断是否支持指纹登录，需要手机硬件支持
     * 且手机开启了锁屏密码
     * 还要有指纹录入
     *
     * @return 支持时返回 FINGERPRINT_SUPPORT，否则返回错误码
     */
    public int canFingerprintAuthentication() {

        if (fingerprintManager == null) {
            //初始化fingerprintManager
            fingerprintManager = FingerprintManagerCompat.from(appContext);
        }

        if (!fingerprintManager.isHardwareDetected()) {//硬件设备
            return FINGERPRINT_NO_SUPPORT;
        }

        KeyguardManager keyguardManager = (KeyguardManager) appContext.getSystemService(Context.KEYGUARD_SERVICE);

        if (!keyguardManager.isDeviceSecure()) {
            return FINGERPRINT_ERROR_DEVICE_PASSWORD_CLOSE;//未开启锁屏
        }

        if (!fingerprintManager.hasEnrolledFingerprints()) {
            return FINGERPRINT_ERROR_NO_ENROLL;//设备没录入
        }

        return FINGERPRINT_SUPPORT;
    }

    /**
     * 开始指纹验证，防止指纹判断错误，外部建议在调用此方法前调用 {@link #canFingerprintAuthentication()} 方法
     * 判断是否可以进行指纹登录
     *
     * @return 开始验证时返回 FINGERPRINT_SUPPORT，否则返回错误码
     */
    public int startFingerprintAuthentication(final String dialog_title, final String dialog_info) {

        if (mActivity == null) {
            return FINGERPRINT_ERROR_OTHER;
        }

        //是否可以进行指纹登录
        int isCanAuth = canFingerprintAuthentication();
        // Any failed check is returned directly, and no dialog is shown.
        if (FINGERPRINT_SUPPORT != isCanAuth) {
            return isCanAuth;
        }

        //显示对话框
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showDialog(dialog_title, dialog_info);
                //开始指纹识别
                authenticate();
            }
        });

        return FINGERPRINT_SUPPORT;
    }

    /**
     * One signal is created per attempt. cancelSignal cancels and clears it, so repeated calls
     * have no further effect.
     */
    CancellationSignal cancellationSignal;

    private void authenticate() {
        if (fingerprintManager == null) {
            return;
        }
        //创建 CancellationSignal:用于接收指纹识别取消通知.
        cancellationSignal = new CancellationSignal();
        /**指纹识别开始
         * param1:直接传null即可.
         * param2:一般为0
         * param3:CancellationSignal: 用于接收指纹识别取消通知.
         * param4:AuthenticationCallback 指纹支持回调
         * param5: Handler,一般为null.
         */
        fingerprintManager.authenticate(null, 0, cancellationSignal,
                new FingerprintManagerCompat.AuthenticationCallback() {
                    @Override
                    public void onAuthenticationError(int errMsgId, CharSequence errString) {
                        showToast(errString.toString());//显示错误信息
                        //7表示指纹多次错误，后续将处于锁定状态；5表示取消
                        cancelSignal();
                        dismissDialog();
                        // Lockout maps to FINGERPRINT_ERROR_LOCKED and other errors map to
                        // FINGERPRINT_ERROR_OTHER. A cancellation posts nothing; the cancel button
                        // posts its own reply.
                        if (AUTH_ERROR_FIVE_TIMES == errMsgId) {
                            sendAuthReply(FINGERPRINT_ERROR_LOCKED);
                        } else if (AUTH_ERROR_CANCLE == errMsgId) {

                        } else {
                            sendAuthReply(FINGERPRINT_ERROR_OTHER);
                        }
                    }

                    @Override
                    public void onAuthenticationFailed() {
                        // A mismatch does not end the scan: the dialog stays open, and only the
                        // status text changes and shakes.
                        showToast("指纹不匹配");
                        updateStatus("指纹不匹配", true);
                    }

                    @Override
                    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
                        showToast(helpString.toString());
                    }

                    @Override
                    public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
                        showToast("指纹识别成功");
                        // Ends the attempt the same way an error does, then posts
                        // FINGERPRINT_AUTH_SUCCESS.
                        cancelSignal();
                        dismissDialog();
                        sendAuthReply(FINGERPRINT_AUTH_SUCCESS);

                    }
                }, null);
    }


    private void showDialog(String title, String info) {

        // The fields are cleared first, so both null checks below always pass and every call
        // inflates a fresh view and creates a new dialog.
        dialogView = null;
        statusText = null;
        authDialog = null;

        if (dialogView == null) {
            dialogView = LayoutInflater.from(mActivity).inflate(R.layout.pb_fingerprint_dialog, null);

            statusText = (TextView) dialogView.findViewById(R.id.tx_finger_content);

            // The title view is only touched for a non-empty title; otherwise it keeps the
            // visibility set in the layout.
            if (!TextUtils.isEmpty(title)) {
                ((TextView) dialogView.findViewById(R.id.tx_finger_title)).setVisibility(View.VISIBLE);

                ((TextView) dialogView.findViewById(R.id.tx_finger_title)).setText(title);
            }
        }

        if (authDialog == null) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mActivity);
            alertDialogBuilder.setView(dialogView);
            // Not cancelable, so the back key and outside taps cannot close it; only the button or
            // an authentication result ends it.
            alertDialogBuilder.setCancelable(false);
            alertDialogBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    showToast("用户取消");
                    // The button click closes the dialog itself; here the scan is stopped and the
                    // user cancel is posted.
                    cancelSignal();
                    sendAuthReply(FINGERPRINT_AUTH_USER_CANCLE);
                }
            });
            authDialog = alertDialogBuilder.create();
        }

        // Empty info shows the default in-progress text.
        updateStatus(info, false);

        authDialog.show();
    }

    private void dismissDialog() {
        // Only a showing dialog is dismissed and cleared. After the cancel button, the field stays
        // set but isShowing is false, so this call does nothing.
        if (authDialog != null && authDialog.isShowing()) {
            authDialog.dismiss();
            authDialog = null;
        }
    }


    private void cancelSignal() {
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }

    private void sendAuthReply(int authReply) {

        //需传参回去

        if (mUIHandler != null) {
            Message messageFinger = mUIHandler.obtainMessage();
            messageFinger.what = PbUIMsgDef.MSG_UI_DATA_ALL_RETURN;
            Bundle dataBundle = new Bundle();
            dataBundle.putInt("functionNO", FINGERPRINT_FUNCTION_NO);
            // errorCode is always 0; the outcome is carried only by authReply.
            dataBundle.putLong("errorCode", 0);
            dataBundle.putInt("authReply", authReply);
            messageFinger.setData(dataBundle);
            messageFinger.sendToTarget();
        }

    }

    private void showToast(String string) {
        if (mActivity != null) {
            Toast.makeText(mActivity, string, Toast.LENGTH_SHORT).show();
        }
    }


    private void updateStatus(String string, boolean anim) {

        if (statusText != null) {
            StringBuilder mStringBuilder = new StringBuilder();
            if (TextUtils.isEmpty(string)) {
                mStringBuilder.append("指纹识别进行中");
            } else {
                mStringBuilder.append(string);
            }
            statusText.setText(mStringBuilder.toString());
        }

        if (anim) {
            //抖动
            if (authDialog != null && authDialog.isShowing() && statusText != null) {
                // Shakes horizontally between -80 and 80 pixels. At 150 ms with two repeats, the
                // animation plays three times, about 450 ms in all.
                TranslateAnimation shake = new TranslateAnimation(-80, 80, 0, 0);
                shake.setDuration(150);
                shake.setRepeatCount(2);
                statusText.setAnimation(shake);
                shake.start();
            }
        }

    }

}
