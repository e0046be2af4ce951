/*
 * Runs a three-step trade-module exchange that checks whether the user must sign a risk
 * confirmation, shows the agreement text and submits the signature. requestEligibilityProperty
 * sends the first query. preHandleMsg keeps only replies from module 90002 whose request number
 * matches the last one sent, then moves on to the reservation query, the prompt dialog and, on
 * confirmation, the signing request. All state is static and shared by the one instance: the page,
 * service and cid values captured in getInstance, the latest requestNo, the isRunning flag and a
 * single timeout Timer.
 */
package com.galrero.pbmobile.trade.eligibility;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.utils.PbMsgPreProcessor;
import com.galrero.platform.PbPlatMainController;
import com.galrero.tradeModule.PbTradeRequestService;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.uicontroll.PbUIManager;

import io.reactivex.annotations.NonNull;

import java.util.Timer;
import java.util.TimerTask;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import com.galrero.uimanager.uidefine.PbUIMsgDef;
import com.galrero.uimanager.data.tools.PbJYDefine;
import com.galrero.uimanager.data.tools.PbSTEPDefine;

public class PbRiskSigningManager implements PbMsgPreProcessor {
    private PbTradeRequestService tradeRequestService;
    /**
     * Set only by startTimeoutTimer. It is cleared by showMessage, the dialog's negative button, a
     * signing reply or a missing activity, and requestEligibilityProperty refuses to start while
     * it is true.
     */
    private static boolean isRunning;
    private static int pageId;
    private static int serviceId;
    private static int cid;
    /**
     * Holds the number returned by the most recent WTRequest. Each new request overwrites it, so
     * replies to earlier requests no longer match in preHandleMsg.
     */
    private static int requestNo;
    private static Timer timer;

    private static final PbRiskSigningManager INSTANCE = new PbRiskSigningManager();
    private static final String REQUEST_TIME_OUT = "请求超时!";
    private static final String ALREADY_SIGNED = "您已签署，无需重复签署!";
    private static final String EMPTY_STR = "返回为空";

    /**
     * Every call re-reads the top page id and current cid into the static fields. Later requests
     * and the page check in showMessage therefore use the values from the most recent call.
     */
    public static PbRiskSigningManager getInstance() {
        pageId = PbUIManager.getInstance().getTopPageId();
        serviceId = PbUIManager.getInstance().getTopPageId();
        cid = PbJYDataManager.getInstance().getCurrentCid();
        return INSTANCE;
    }

    /**
     * Runs once, when INSTANCE is created at class load. It looks the trade module up by name
     * through the platform controller, which fills moduleObject, and keeps the result as the
     * request service.
     */
    private PbRiskSigningManager() {
        if (tradeRequestService == null) {
            PbModuleObject moduleObject = new PbModuleObject();
            PbPlatMainController.getInstance().queryModule("PbModuleTrade", 0, moduleObject);
            tradeRequestService = (PbTradeRequestService) moduleObject.mModuleObj;
        }
    }

    /**
     * Handles only MSG_UI_DATA_ALL_RETURN messages from module 90002 that carry a jData object,
     * and each branch also requires the reply's requestNO to equal requestNo; any other message
     * passes through untouched.
     */
    @Override
    public void preHandleMsg(Message msg) {
        if (msg == null) {
            return;
        }
        Bundle bundle = msg.getData();
        if (bundle == null) {
            return;
        }
        int functionNO = bundle.getInt("functionNO");
        int moduleId = bundle.getInt("moduleId");
        int requestNO = bundle.getInt("requestNO");
        if (msg.what == PbUIMsgDef.MSG_UI_DATA_ALL_RETURN) {
            if (moduleId == 90002) {
                JSONObject valuesJson = (JSONObject) bundle.getSerializable("jData");
                if (valuesJson == null) {
                    return;
                }
                // In the first reply, a null data array or a negative code ends the flow with the
                // already-signed notice; otherwise the first record's 973 value is passed on. On
                // that path the timer keeps running, so the 10-second timeout also covers the
                // follow-up request.
                if (functionNO == PbJYDefine.Func_SDX_FXCX && requestNo == requestNO) {
                    JSONArray infoJsonArr = (JSONArray) valuesJson.get("data");
                    String returnCode = valuesJson.getAsString(PbSTEPDefine.STEP_CODE);
                    int retCode = PbSTD.StringToInt(returnCode);

                    if (infoJsonArr == null || retCode < 0) {
                        showMessage(ALREADY_SIGNED);
                        cancelTimer();
                    } else {
                        if (infoJsonArr.size() > 0) {
                            JSONObject jsonObject = (JSONObject) infoJsonArr.get(0);
                            requestReservation(jsonObject.getAsString("973"));
                        } else {
                            showMessage(EMPTY_STR);
                        }
                    }
                    onMessageDone(msg);
                } else if (functionNO == PbJYDefine.Func_Bybass_Invest && requestNo == requestNO) {
                    cancelTimer();
                    JSONArray infoJsonArr = (JSONArray) valuesJson.get("data");
                    String returnCode = valuesJson.getAsString(PbSTEPDefine.STEP_CODE);
                    int retCode = PbSTD.StringToInt(returnCode);

                    if (Utils.isEmpty(infoJsonArr) || retCode < 0) {
                        showMessage(ALREADY_SIGNED);
                    } else {
                        checkReservation(infoJsonArr, bundle.getInt("reservId"));
                    }
                    onMessageDone(msg);
                } else if (functionNO == PbJYDefine.Func_Sign_Bypass_Agreement && requestNo == requestNO) {
                    cancelTimer();
                    PbLog.d("签署成功 20008==>返回" + bundle);
                    showMessage("签署成功!");
                    onMessageDone(msg);
                    isRunning = false;
                }
            }
        }
    }

    /**
     * Decides from the first record's STEP_SFQS value. Empty, "1" or "0" shows the already-signed
     * notice, and any other value, for example "2", opens the risk dialog with the whole array.
     */
    private void checkReservation(@NonNull JSONArray infoJsonArr, int reservId) {
        if (infoJsonArr.size() == 0) {
            showMessage(EMPTY_STR);
            return;
        }
        JSONObject jsonObject = (JSONObject) infoJsonArr.get(0);
        String qqType = jsonObject.getAsString(PbSTEPDefine.STEP_SFQS);
        if (TextUtils.isEmpty(qqType) || "1".equals(qqType) || "0".equals(qqType)) {
            showMessage(ALREADY_SIGNED);
        } else {
            showRiskDialog(infoJsonArr);
        }
    }

    /**
     * Builds the agreement text by appending the STEP_XYNR value of every non-null record and
     * skipping empty ones, so records holding "A", nothing and "B" give "AB". The reservation id
     * comes from the first record only.
     */
    private void showRiskDialog(@NonNull JSONArray infoJsonArr) {
        if (infoJsonArr.size() == 0) {
            showMessage(EMPTY_STR);
            return;
        }

        StringBuilder temp = new StringBuilder();
        for (Object o : infoJsonArr) {
            if (o == null) continue;
            JSONObject jsonObject = (JSONObject) o;
            String riskContent = jsonObject.getAsString(PbSTEPDefine.STEP_XYNR);
            if (TextUtils.isEmpty(riskContent)) continue;
            temp.append(riskContent);
        }

        JSONObject jsonObject = (JSONObject) infoJsonArr.get(0);
        String reservId = jsonObject.getAsString("973");

        Activity activity = PbActivityStack.getInstance().currentActivity();
        // With no foreground activity the flow stops here and isRunning is cleared so the flow
        // can be started again.
        if (activity == null) {
            isRunning = false;
            return;
        }

        RiskPromptDialog promptDialog = new RiskPromptDialog(activity);
        promptDialog.dialogContent.set(PbEligibilityManager.format(temp));
        promptDialog.setCancelable(false);
        promptDialog.dialogTitle.set("越级交易风险确认书");
        // The negative button only clears isRunning. The positive button sends the joined text and
        // the first record's 973 value for signing.
        promptDialog.setOnNegativeBtnClicked(v -> {
            isRunning = false;
        }).setOnPositiveBtnClicked(v -> {
            submitSignature(reservId, temp.toString());
        }).show();
    }

    /**
     * Sends the text and the reservation id under the same keys the replies use, records the new
     * request number and arms a 6-second timeout, which sets isRunning again.
     */
    private void submitSignature(String reservationId, String content) {
        JSONObject contentJson = new JSONObject();
        contentJson.put(PbSTEPDefine.STEP_XYNR, content);
        contentJson.put("973", reservationId);
        String jsonStr = contentJson.toJSONString();
        requestNo = tradeRequestService.WTRequest(pageId, serviceId, cid, PbJYDefine.Func_Sign_Bypass_Agreement, jsonStr);
        startTimeoutTimer(6000);
        PbLog.d("==>进行签署");
    }

    /**
     * Serves as the entry point and is ignored while a flow is running. The first query has an
     * empty body and a 10-second timeout.
     */
    public void requestEligibilityProperty() {
        if (isRunning) {
            PbLog.d("cancel request while already running==");
            return;
        }
        PbLog.d("request==current page id=" + PbUIManager.getInstance().getTopPageId()+"supposed to be"+902000);

        requestNo = tradeRequestService.WTRequest(pageId, serviceId, cid,
                PbJYDefine.Func_SDX_FXCX, "");
        startTimeoutTimer(10000);
    }

    /**
     * Starts no timer of its own.
     */
    private void requestReservation(String reservId) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("973", reservId);
        String jsonStr = jsonObject.toJSONString();
        requestNo = tradeRequestService.WTRequest(pageId, serviceId, cid,
                PbJYDefine.Func_Bybass_Invest, jsonStr);
    }

    /**
     * Replaces any existing timer, so only one timeout is pending at a time. The task runs on the
     * Timer's background thread, which is why the message is posted with runOnUiThread.
     */
    private void startTimeoutTimer(int timeoutMillis) {
        isRunning = true;
        if (timer != null) {
            try {
                timer.cancel();
                PbLog.d("==>start cancel");
            } catch (Exception ignored) {
            }
            timer = null;
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Activity activity = PbActivityStack.getInstance().currentActivity();
                if (activity == null) {
                    isRunning = false;
                    return;
                }
                activity.runOnUiThread(() -> showMessage(REQUEST_TIME_OUT));
            }
        }, timeoutMillis);
    }

    /**
     * Stops the pending timeout but leaves the reference set; the next startTimeoutTimer cancels
     * that timer again and replaces it.
     */
    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            PbLog.d("==>cancelLastTimer");
        }
    }

    /**
     * Shows the alert only if the top page is still the one stored in pageId, so a reply that
     * arrives after the user has left that page stays silent. isRunning is cleared either way.
     */
    private void showMessage(String message) {
        if (PbUIManager.getInstance().getTopPageId() == pageId) {
            new PbAlertDialog(PbActivityStack.getInstance().currentActivity()).builder()
                    .setMsg(message)
                    .setCancelable(false)
                    .setPositiveButton("确认", (v) -> {}).show();
        }
        isRunning = false;
    }

    public boolean isProcessRunning() {
        return isRunning;
    }

    private void onMessageDone(Message msg) {
    }
}
