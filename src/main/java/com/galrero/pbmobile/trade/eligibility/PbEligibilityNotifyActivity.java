/*
 * A screen that asks the trade module for the account's risk notifications (function
 * Func_SDX_FXTZCX), lists them, and on OK sends a confirmation request (Func_SDX_FXTZQR) for each
 * item not yet flagged. Replies come back through messageHandler, which the base class receives as
 * mBaseHandler. Each request arms a 5-second timeout message, and a reply to either function
 * removes it. If the timeout fires first, a dialog offers a retry or an exit. notifyArray holds
 * the last non-empty list, which the OK button reads.
 */
package com.galrero.pbmobile.trade.eligibility;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.platform.PbPlatMainController;
import com.galrero.tradeModule.PbTradeRequestService;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.theme.PbThemeManager;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import com.galrero.uimanager.uidefine.PbUIMsgDef;
import com.galrero.uimanager.data.tools.PbJYDefine;
import com.galrero.uimanager.data.tools.PbSTEPDefine;
import com.galrero.uimanager.uidefine.PbUIPageDef;

public class PbEligibilityNotifyActivity extends PbBaseActivity {

    /**
     * This is the timeout window that each request arms before the timeout dialog appears.
     */
    private static final int NOTIFY_DELAY_MS = 5000;

    private PbTradeRequestService tradeService;
    private ListView listView;
    private View okButton;
    private View placeholderView;
    private JSONArray notifyArray;

    /**
     * This is a private message code for the timeout, sent only by this activity's own handler.
     */
    private static final int MSG_REQUEST_TIMEOUT = 1234;

    /**
     * The Handler is created during instance construction and so uses that thread's looper;
     * replies are told apart by the "functionNO" int in the message bundle.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            int functionNo = bundle.getInt("functionNO");
            switch (msg.what) {
                case PbUIMsgDef.MSG_UI_DATA_ALL_RETURN:
                    // A query reply cancels the timeout. The list is taken from the "data" entry
                    // of the "jData" object, and a missing jData leaves the view unchanged.
                    if (functionNo == PbJYDefine.Func_SDX_FXTZCX) {
                        removeMessages(MSG_REQUEST_TIMEOUT);
                        JSONObject jsonData = (JSONObject) bundle.getSerializable("jData");
                        if (jsonData != null) {
                            JSONArray jsonArray = (JSONArray) jsonData.get("data");
                            showNotifications(jsonArray);
                        }
                    }

                    // A confirmation reply only cancels the timeout; it does not refresh the list.
                    if (functionNo == PbJYDefine.Func_SDX_FXTZQR) {
                        removeMessages(MSG_REQUEST_TIMEOUT);
                    }
                    break;

                case MSG_REQUEST_TIMEOUT:
                    showTimeoutDialog();
                    break;
            }
        }
    };

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(R.layout.pb_eligibility__activity_notify);
        mPagerId = PbUIPageDef.PBPAGE_ID_RISK_CAP_NOTIFY;
        mBaseHandler = messageHandler;

        // The trade module is looked up from the platform controller by the name "PbModuleTrade"
        // and cast to PbTradeRequestService.
        if (tradeService == null) {
            PbModuleObject moduleObj = new PbModuleObject();
            PbPlatMainController.getInstance().queryModule("PbModuleTrade", 0, moduleObj);
            tradeService = (PbTradeRequestService) moduleObj.mModuleObj;
        }

        requestRiskNotification();
        initViews();
        applyThemeColors();
    }

    private void applyThemeColors() {
        mSystemBarEngine.setTransparentBarTint();
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.rl_eligibility_notify_bg, "c_4_2");
        ImageView iv_status = (ImageView) findViewById(R.id.iv_status);
        iv_status.setImageDrawable(new ColorDrawable(PbThemeManager.getInstance().getColorById("c_2_1")));

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.rl_title, "c_2_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_title, "c_1_4");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.pb_tv_no_result, "c_1_6");
    }

    private void initViews() {
        findViewById(R.id.pb_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, PbEligibilityNotifyActivity.class);
                onBackClick(v);
                MethodInfo.onClickEventEnd();
            }
        });

        listView = (ListView) findViewById(R.id.pb_notify_lv);
        okButton = findViewById(R.id.pb_notify_btn_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, PbEligibilityNotifyActivity.class);
                requestRiskNotificationVertify();
                MethodInfo.onClickEventEnd();
            }
        });
    }


    final void onBackClick(View v) {
        finish();
    }

    /**
     * This sends the query with an empty parameter string, then re-arms the timeout. Removing any
     * pending timeout first means a retry restarts the 5-second window instead of adding a second
     * one.
     */
    public void requestRiskNotification() {
        tradeService.WTRequest(mPagerId, mPagerId, PbJYDataManager.getInstance().getCurrentCid(),
                PbJYDefine.Func_SDX_FXTZCX, "");

        messageHandler.removeMessages(MSG_REQUEST_TIMEOUT);
        messageHandler.sendEmptyMessageDelayed(MSG_REQUEST_TIMEOUT, NOTIFY_DELAY_MS);
    }

    /**
     * Entries that are null or whose STEP_FKBZ is "1" are skipped; every other entry gets its own
     * confirmation request and a toast. For example, a list of three with one flagged "1" sends
     * two requests. The timeout is re-armed even when nothing was sent, so an empty or fully
     * flagged list still ends in the timeout dialog unless some reply arrives.
     */
    public void requestRiskNotificationVertify() {
        if (notifyArray != null && notifyArray.size() > 0) {
            for (int index = 0; index < notifyArray.size(); index++) {
                JSONObject jsonData = (JSONObject) notifyArray.get(index);
                if (jsonData == null || "1".equals(jsonData.getAsString(PbSTEPDefine.STEP_FKBZ))) continue;

                JSONObject req = new JSONObject();
                String title = jsonData.getAsString(PbSTEPDefine.STEP_TZXH);
                req.put(PbSTEPDefine.STEP_TZXH, title);
                req.put(PbSTEPDefine.STEP_FXBSLB, jsonData.getAsString(PbSTEPDefine.STEP_FXBSLB));
                req.put(PbSTEPDefine.STEP_YABH, jsonData.getAsString(PbSTEPDefine.STEP_YABH));
                // This maps the notification's STEP_TZNR text onto the request's STEP_YLXX field.
                req.put(PbSTEPDefine.STEP_YLXX, jsonData.getAsString(PbSTEPDefine.STEP_TZNR));

                tradeService.WTRequest(mPagerId,
                        mPagerId,
                        PbJYDataManager.getInstance().getCurrentCid(),
                        PbJYDefine.Func_SDX_FXTZQR, req.toJSONString());
                Toast.makeText(this, String.format("通知:%s 已发送确认请求", title), Toast.LENGTH_SHORT).show();
            }
        }

        messageHandler.removeMessages(MSG_REQUEST_TIMEOUT);
        messageHandler.sendEmptyMessageDelayed(MSG_REQUEST_TIMEOUT, NOTIFY_DELAY_MS);
    }

    /**
     * A null or empty result shows the no-result text and hides the list and OK button.
     * notifyArray is replaced only for a non-empty result, so an earlier list stays in place for
     * the OK button.
     */
    private void showNotifications(JSONArray notifications) {
        if (notifications == null || notifications.size() <= 0) {
            findViewById(R.id.pb_tv_no_result).setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            okButton.setVisibility(View.GONE);
        } else {
            findViewById(R.id.pb_tv_no_result).setVisibility(View.GONE);
            notifyArray = notifications;
            listView.setVisibility(View.VISIBLE);
            okButton.setVisibility(View.VISIBLE);
            listView.setAdapter(new PbEligibilityNotifyAdapter(notifications));
        }
    }

    /**
     * The dialog is built on whichever activity is currently on top of the stack. Making it
     * non-cancelable forces the user to choose either retry or exit.
     */
    private void showTimeoutDialog() {
        new PbAlertDialog(PbActivityStack.getInstance().currentActivity()).builder()
                .setTitle("查询超时").setCancelable(false).setCanceledOnTouchOutside(false)
                .setPositiveButton("重新查询", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MethodInfo.onClickEventEnter(v, PbEligibilityNotifyActivity.class);
                        onRetryClick(v);
                        MethodInfo.onClickEventEnd();
                    }
                })
                .setNegativeButton("退出", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MethodInfo.onClickEventEnter(v, PbEligibilityNotifyActivity.class);
                        onExitClick(v);
                        MethodInfo.onClickEventEnd();
                    }
                })
                .show();
    }

    final void onRetryClick(View v) {
        requestRiskNotification();
    }

    final void onExitClick(View v) {
        finish();
    }

    /**
     * A pending timeout is removed once the screen stops, so the timeout dialog cannot appear
     * after the user has left; a reply that arrives later does not re-arm it.
     */
    @Override
    protected void onStop() {
        super.onStop();
        messageHandler.removeMessages(MSG_REQUEST_TIMEOUT);
    }
}
