/*
 * Shows a futures trade statement as plain text and makes the user acknowledge it before the page
 * closes. On creation it shows text already cached in PbTradeJSDManager when the intent extra
 * "have_new_jsd" is true and the cache is non-empty. Otherwise it shows a blocking progress
 * dialog, sends a request through the manager and starts a 10-second timer. The server reply and
 * the timer expiry both reach messageHandler, which checks the reply against pendingRequestNo
 * before showing the text or an error dialog. The back key is swallowed, so the page closes only
 * through the confirm button or the error dialog's button.
 */
package com.galrero.pbmobile.trade;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.trade.eligibility.PbEligibilityManager;
import com.galrero.uimanager.data.PbTradeJSDManager;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbJYDefine;
import com.galrero.uimanager.uidefine.PbUIMsgDef;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import java.util.Timer;
import java.util.TimerTask;

import net.minidev.json.JSONObject;
import com.galrero.uimanager.data.tools.PbSTEPDefine;

@Instrumented
public class PbTradeJSDActivity extends PbBaseActivity implements View.OnClickListener {

    /**
     * Starts disabled and is enabled only in showContent, so the statement cannot be confirmed
     * before some text has been shown.
     */
    private Button confirmButton;
    private TextView titleText;
    TextView contentText;

    /**
     * Number returned by requestTradeStatements; replies whose requestNO differs are ignored, so
     * an unrelated or stale response cannot replace the page content.
     */
    private int pendingRequestNo;

    private boolean jsdReady;

    /**
     * Value of Message.what posted by the timer task; the handler treats it as a failed load.
     */
    private static final int TIMEOUT_WHAT = -1;
    private Timer timeoutTimer;

    private Dialog progressDialog;

    /**
     * Receives both the server replies and the timeout message. The timeout message carries no
     * data, so functionNO and requestNO read as 0 for it, but only the TIMEOUT_WHAT branch uses
     * them, and that branch does not.
     */
    PbHandler messageHandler = new PbHandler() {
        @Override
        public void handleMessage(Message message) {
            Bundle data = message.getData();
            if (data == null) {
                return;
            }
            // The base class may consume the message, for example for eligibility handling; a
            // false result stops processing here.
            if (!preHandleMessage(message, PbEligibilityManager.getInstance())) {
                return;
            }
            int functionNo = data.getInt("functionNO");
            int requestNo = data.getInt("requestNO");
            JSONObject jData = (JSONObject) data.getSerializable("jData");
            switch (message.what) {
                case TIMEOUT_WHAT: {
                    closeProgress();
                    // Passing true means closing this dialog still confirms the statement before
                    // the page finishes, so a timeout does not leave the user stuck on this page.
                    showErrorDialog("加载失败，请稍后查询！", true);
                }
                break;
                case PbUIMsgDef.MSG_UI_DATA_ALL_RETURN: {
                    // This return leaves handleMessage entirely, so the pending timer keeps
                    // running for the real reply.
                    if (PbTradeJSDActivity.this.pendingRequestNo != requestNo) {
                        return;
                    }
                    switch (functionNo) {
                        case PbJYDefine.Func_JZD: {
                            cancelTimeout();
                            closeProgress();
                            // A reply with no payload is treated as an empty statement: the text
                            // is blank, but the button is enabled so the user can still confirm.
                            if (jData == null) {
                                showContent("");
                                break;
                            }

                            String ret = (String) jData.get(PbSTEPDefine.STEP_CODE);
                            // A negative step code marks a server error; for example "-1" parses
                            // to -1 and shows the error, while "0" goes on to parsing. False is
                            // passed, so closing this dialog does not confirm the statement.
                            if (ret != null && PbSTD.StringToInt(ret) < 0) {
                                String msg = (String) jData.get(PbSTEPDefine.STEP_MSG);
                                if (msg == null || msg.isEmpty()) {
                                    msg = "加载失败，请稍后查询！";
                                }

                                showErrorDialog(msg, false);
                                break;
                            }
                            String jsdContent = PbTradeJSDManager.getInstance().parseJSDContent(jData);
                            showContent(jsdContent);

                        }
                        break;
                    }
                }
                break;
                default:
                    break;
            }
        }
    };

    /**
     * 控件初始化
     */
    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(R.layout.pb_jyjsd_activity);
        // Keeps the soft keyboard hidden on entry and lets the layout resize if it appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        initViews();
        initViewColors();
        initData();

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        titleText = (TextView) findViewById(R.id.tv_public_head_middle_name);
        titleText.setVisibility(View.VISIBLE);
        titleText.setText("交易结算单");

        confirmButton = (Button) findViewById(R.id.btn_jyjsd);
        confirmButton.setOnClickListener(this);
        confirmButton.setEnabled(false);
        contentText = (TextView) findViewById(R.id.tv_txt);
    }

    private void initViewColors() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ind_qa_sys_title, "c_2_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_public_head_middle_name, "c_1_4");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ll_jsd, "c_4_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_txt, "c_1_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.btn_jyjsd, "c_1_4");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.btn_jyjsd, "c_6_3");
    }

    /**
     * 这里初始化业务数据
     */
    private void initData() {
        // Set before requestJSD runs, because the request and the confirm calls both pass
        // mPagerId.
        mPagerId = PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_JSDTXT;
        mBaseHandler = messageHandler;
        jsdReady = false;
        if(getIntent() != null){
            boolean haveNewJSD = getIntent().getBooleanExtra("have_new_jsd", false);
            String jsdContent = PbTradeJSDManager.getInstance().getCurrentUserJSDContent();
            // Both conditions must hold; an empty cached string falls through to a fresh server
            // request.
            if(haveNewJSD && !TextUtils.isEmpty(jsdContent)){
                showContent(jsdContent);
                return;
            }
        }
        showProgress();
        requestJSD();
    }

    /**
     * Besides showing the text, this marks the statement as shown and clears the cached content,
     * so cached text is displayed at most once per cache fill.
     */
    private void showContent(String content){
        if(contentText != null){
            contentText.setText(content);
        }
        if(confirmButton != null){
            confirmButton.setEnabled(true);
        }
        PbTradeJSDManager.getInstance().setJSDShowFlag(true);
        PbTradeJSDManager.getInstance().clearCurrentJSDContent();
    }

    PbAlertDialog alertDialog;

    /**
     * 弹出错误消息提示框
     *
     * @param errorMsg
     */
    public void showErrorDialog(String errorMsg, final boolean confirmStatements) {
        // One dialog instance is reused: an existing one is dismissed and cleared before it gets
        // new text, so repeated errors do not stack dialogs.
        if (alertDialog != null) {
            alertDialog.dismiss();
        } else {
            alertDialog = new PbAlertDialog(this).builder();
        }
        alertDialog.clear();
        alertDialog.setTitle("提示").setMsg(errorMsg)
                .setCancelable(false).setCanceledOnTouchOutside(false)
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MethodInfo.onClickEventEnter(v, PbTradeJSDActivity.class);
                        if(confirmStatements){
                            PbTradeJSDManager.getInstance().confirmTradeStatements(mPagerId);
                        }
                        PbTradeJSDActivity.this.finish();
                        MethodInfo.onClickEventEnd();
                    }
                }).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The pending timer is cancelled and every queued message is dropped, so no timeout or
        // late reply is handled after the activity is gone.
        cancelTimeout();

        messageHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 请求交易结算单
     */
    private void requestJSD() {
        // The timer is started before the request is sent, so a reply always finds a timer it can
        // cancel.
        startTimeout();
        pendingRequestNo = PbTradeJSDManager.getInstance().requestTradeStatements(mPagerId);
    }

    /**
     * 返回键处理，屏蔽返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 按钮事件处理，确认结算单并关闭页面
     */
    @Override
    public void onClick(View view) {
        MethodInfo.onClickEventEnter(view, PbTradeJSDActivity.class);
        switch (view.getId()) {
            case R.id.btn_jyjsd:
                PbTradeJSDManager.getInstance().confirmTradeStatements(mPagerId);
                finish();
                break;

            default:
                break;
        }
        MethodInfo.onClickEventEnd();
    }


    private void startTimeout() {
        // Any earlier timer is cancelled first, so at most one timeout is ever pending.
        cancelTimeout();
        timeoutTimer = new Timer();
        timeoutTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The task runs once on the Timer's own thread; it cancels its Timer so the thread
                // ends, and sendMessage hands the work back to the handler's thread.
                timeoutTimer.cancel();

                Message message = new Message();
                message.what = TIMEOUT_WHAT;
                messageHandler.sendMessage(message);
            }
        }, 10000L);
    }

    private void cancelTimeout() {
        if (timeoutTimer != null)
            timeoutTimer.cancel();
        timeoutTimer = null;
    }

    protected void showProgress() {
        if (this == null) {
            return;
        }
        closeProgress();
        // closeProgress nulls the field whenever the dialog was showing, so in that case a fresh
        // dialog is built here.
        if (progressDialog == null) {
            progressDialog = new Dialog(this, R.style.ProgressDialogStyle);
            progressDialog.setContentView(R.layout.pb_list_loading);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
        }

        progressDialog.show();
    }

    /**
     * 取消进度框
     */
    protected void closeProgress() {
        if (this == null) {
            return;
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            // The field is cleared so that the next showProgress builds a new dialog.
            progressDialog.cancel();
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

}
