/*
 * Runs a suitability check for one logged-in trading account as a chain of trade-server requests,
 * where each matched reply either sends the next request, shows a dialog, opens a test page or
 * stops the run. startProcessEligibility resets state, sets running and, after one second, sends
 * the first request chosen by RiskSupport. Replies reach processMsg through preHandleMsg and are
 * handled only while running is true and only when function number and stored request number both
 * match. Many requests arm a 15-second timer that clears running if no reply cancels it. A typical
 * chain goes from inadequacy notice to risk info, level checks and agreement, bypass history,
 * evaluation and risk warning, and ends with the Func_SDX_SFZDQ step.
 */
package com.galrero.pbmobile.trade.eligibility;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import com.galrero.commutils.fileutils.PbIniFile;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.customui.pbytzui.PbRiskBookDialog;
import com.galrero.pbmobile.home.PbWebViewNoNativeTitleActivity;
import com.galrero.pbmobile.trade.ProfitCheckManager;
import com.galrero.pbmobile.trade.tradedetailpages.PbTradeDetailActivity;
import com.galrero.pbmobile.utils.PbMsgPreProcessor;
import com.galrero.platform.PbPlatMainController;
import com.galrero.tradeModule.PbTradeRequestService;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

import io.reactivex.annotations.NonNull;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import com.galrero.uimanager.uidefine.PbUIMsgDef;
import com.galrero.uimanager.data.tools.PbJYDefine;
import com.galrero.uimanager.data.tools.PbSTEPDefine;
import com.galrero.uimanager.uidefine.PbUIPageDef;

/**
 * Singleton message pre-processor. All flow state lives in instance fields, and resetState clears
 * part of it at the start of each run.
 */
public class PbEligibilityManager implements PbMsgPreProcessor {
    private static final String TAG = "PbEligibilityManager";

    /**
     * Delay before startTimeout stops the flow. It is multiplied by 1000 when scheduling, so 15
     * becomes a 15000 ms delay.
     */
    private static final int DEFAULT_TIMEOUT_SECONDS = 15;

    /**
     * Created on the first getInstance call. That first call also looks up the trade module and
     * runs loadConfig.
     */
    private static PbEligibilityManager instance = null;
    /**
     * Timer guarding the latest request. It is null when none is armed, replaced by startTimeout
     * and nulled by cancelTimeout.
     */
    private Timer timeoutTimer;
    /**
     * Gate for processMsg: while false, every incoming message is ignored. It is set true only by
     * startProcessEligibility, and false on failed or empty replies, timeout, forced logout and
     * the Func_SDX_SFZDQ dialog.
     */
    private boolean running = false;
    /**
     * False from startTimeout until the next cancelTimeout, and reset to true by resetState.
     */
    private boolean idle = true;
    /**
     * Account id for the current run, used in every WTRequest. A value of 0 or below stops
     * startProcessEligibility before running is set.
     */
    private int cid;
    /**
     * Page ids sent with every WTRequest. refreshTopPageIds fills both from the top page when the
     * delayed start fires.
     */
    private int pageId;
    private int subPageId;

    /**
     * Minimum acceptable levels for login types 0, 5 and 6, each defaulting to 2. checkRiskLevel
     * compares tag 572 against the one matching the user's login type.
     */
    private int lowestStockLevel;
    private int lowestMarginLevel;
    private int lowestOptionLevel;
    /**
     * Dialog texts read from config. Only showRiskDialog falls back to a built-in text when its
     * value is empty; the others are shown as read.
     */
    private String noLevelMsg = "";
    private String lowLevelMsg = "";
    private String willPastMsg = "";
    private String needConfirmMsg = "";
    /**
     * A value of 1 starts a run with the inadequacy query and 0 starts it with the Func_SDX_SFZDQ
     * query. Any other value makes the delayed start send nothing, so the run stays active with no
     * request.
     */
    private int riskSupport = 1;
    /**
     * Tag 957 from the last risk-info reply. Utils.forceQuit on it decides whether a cancel or a
     * failed test logs the account out.
     */
    private String riskCode;
    /**
     * Tag 976 from the risk-info reply. Utils.requireBypassInvestAgreement on it decides whether
     * handleRiskAgreement sends the history query first.
     */
    private String agreementCode;
    /**
     * Seconds passed to every dialog countdown. Tag 2065 in handleRiskInfo sets it, and resetState
     * returns it to 0 at each run start.
     */
    private int countdownSeconds;
    /**
     * riskUrl (tag 7045) replaces the configured test URL in openRiskTest only when riskUrlSwitch
     * (tag 7046) is exactly "1" and riskUrl is non-empty.
     */
    private String riskUrlSwitch;
    private String riskUrl;
    private String riskLevel;
    private int riskQueryRequestNo;//风险不适当查询请求号
    /**
     * Slot 0 holds the risk-info request, 1 the agreement report, 2 the Func_SDX_SFZDQ request and
     * 3 the bypass-history request. processMsg compares only slots 0, 2 and 3.
     */
    private int[] requestNos;//各查询请求号
    private int confirmRequestNo;//风险等级确认请求号,处理越级风险提示书业务
    private int evalRequestNo;//投资者特定风险承受力测评

    /**
     * One worker thread, so confirmInadequacy leaves the click handler. Several confirmations run
     * one after another in click order.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Trade module looked up once. Each WTRequest returns the request number that replies are
     * matched against.
     */
    private PbTradeRequestService tradeService;


    public static PbEligibilityManager getInstance() {
        if (instance == null) {
            instance = new PbEligibilityManager();
        }

        return instance;
    }


    /**
     * Gets the trade module from the platform controller, then reads the Appropriate config.
     * loadConfig runs only here, so most settings are read once per process; showRiskDialog,
     * handleRiskAgreement and showRiskNoticeDialog reread their button settings each time.
     */
    private PbEligibilityManager() {
        PbModuleObject obj = new PbModuleObject();
        PbPlatMainController.getInstance().queryModule("PbModuleTrade", 0, obj);
        tradeService = (PbTradeRequestService) obj.mModuleObj;
        requestNos = new int[4];//避免NPE

        loadConfig();
    }

    /**
     * Every pipeline message is passed to processMsg, which drops anything not addressed to this
     * flow.
     */
    @Override
    public void preHandleMsg(Message msg) {
        processMsg(msg);
    }

    /**
     * All settings come from the Appropriate section of the trade config. For example, a missing
     * LowestPJDJStock leaves lowestStockLevel at 2, and a missing RiskSupport leaves riskSupport
     * at 1.
     */
    private void loadConfig() {
        PbIniFile mTradeCfgIni = PbGlobalData.getInstance().getTradeCfgIni();
        String section = "Appropriate";
        this.lowestStockLevel = mTradeCfgIni.ReadInt(section, "LowestPJDJStock", 2);
        this.lowestMarginLevel = mTradeCfgIni.ReadInt(section, "LowestPJDJRZRQ", 2);
        this.lowestOptionLevel = mTradeCfgIni.ReadInt(section, "LowestPJDJOption", 2);

        this.noLevelMsg = unescapeNewlines(mTradeCfgIni.ReadString(section, "RiskNoLevelOrPast", ""));
        this.lowLevelMsg = unescapeNewlines(mTradeCfgIni.ReadString(section, "RiskLowLevel", ""));
        this.willPastMsg = unescapeNewlines(mTradeCfgIni.ReadString(section, "RiskLevelWillPast", ""));
        this.needConfirmMsg = unescapeNewlines(mTradeCfgIni.ReadString(section, "RiskNeedConfirm", ""));

        int val = mTradeCfgIni.ReadInt(section, "RiskSupport", 1);
        this.riskSupport = val;
    }

    //config中写到\n确实转义了，需要将其变为换行符
    private String unescapeNewlines(String src) {
        // Example: a stored value made of line1, a backslash, n and line2 is returned as line1 and
        // line2 on separate lines.
        final String target = "\\n";
        if (src.contains(target)) {
            src = src.replace(target, "\n");
        }
        return src;
    }

    /**
     * Handles only MSG_UI_DATA_ALL_RETURN from module 90002, and acts only when both the function
     * number and the request number match a request this manager sent. Each matched branch cancels
     * the timeout first, then sends the next request, shows a dialog or ends the run.
     */
    public void processMsg(Message msg) {
        if (!this.running) {
            return;
        }
        if (msg == null) {
            return;
        }
        Bundle bundle = msg.getData();
        if (bundle == null) {
            return;
        }
        int moduleId = bundle.getInt("moduleId");
        int functionNO = bundle.getInt("functionNO");
        int requestNO = bundle.getInt("requestNO");
        int reservId = bundle.getInt("reservId");
        // The trade data for the run's cid must still be logged in. After a logout, late replies
        // are dropped.
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData(this.cid);
        if (tradeData == null || !tradeData.mTradeLoginFlag) {
            return;
        }
        // The user is looked up by the message's reservId, not by cid. The same reservId is passed
        // to the later dialogs and to logout.
        PbUser currUser = PbJYDataManager.getInstance().getUserByCid(reservId);
        if (msg.what == PbUIMsgDef.MSG_UI_DATA_ALL_RETURN && moduleId == 90002) {

            if (currUser == null) {
                return;
            }
            //非证券账户不查评级信息
            String loginType = currUser.getLoginType();
            // Only login types 0, 5 and 6 continue. These are the same three that checkRiskLevel
            // maps to configured minimum levels.
            if (!"0".equalsIgnoreCase(loginType) && !"5".equalsIgnoreCase(loginType) && !"6".equalsIgnoreCase(loginType)) {
                return;
            }

            // The payload arrives as a serialized JSONObject under jData. Without it, the message
            // is dropped.
            JSONObject jRet = (JSONObject) bundle.getSerializable("jData");
            if (jRet == null) {
                return;
            }
            // A negative value counts as failure in every branch that checks it. The branch for
            // the signed bypass agreement ignores it.
            int nErrCode = PbSTD.StringToInt(jRet.getAsString(PbSTEPDefine.STEP_CODE));
            if (functionNO == PbJYDefine.Func_InadequecyInform && this.riskQueryRequestNo == requestNO) { //风险不适当查询
                cancelTimeout();
                JSONArray data = (JSONArray) jRet.get("data");
                // An empty or failed inadequacy reply is not an error. The flow simply moves on to
                // the risk-info query.
                if (data == null || data.isEmpty()) {
                    requestRiskInfo();
                    return;
                }
                if (nErrCode < 0) {
                    requestRiskInfo();
                    return;
                }
                //有风险提示书
                for (Object e: data) {
                    JSONObject record = (JSONObject) e;
                    showInadequacyDialog(record, reservId);
                }
            } else if (functionNO == PbJYDefine.Func_SDX_FXCX && this.requestNos[0] == requestNO) { //风险信息查询
                cancelTimeout();
                if (nErrCode < 0) {
                    setRunning(false);
                    return;
                }
                JSONArray arrData = (JSONArray) jRet.get("data");
                if (arrData == null || arrData.isEmpty()) {
                    setRunning(false);
                    return;
                }
                JSONObject oneData = (JSONObject) arrData.get(0);
                handleRiskInfo(oneData, reservId);
            } else if (functionNO == PbJYDefine.Func_SDX_SFZDQ && this.requestNos[2] == requestNO) {
                cancelTimeout();
                if (nErrCode < 0) {
                    setRunning(false);
                    return;
                }
                JSONArray arrData = (JSONArray) jRet.get("data");
                if (arrData == null || arrData.isEmpty()) {
                    setRunning(false);
                    return;
                }
                JSONObject oneData = (JSONObject) arrData.get(0);
                showIdExpiryDialog(oneData, reservId);
            } else if (functionNO == PbJYDefine.Func_Bybass_Invest && this.requestNos[3] == requestNO) { //{ 风险等级历史查询 }
                cancelTimeout();
                JSONArray data = (JSONArray) jRet.get("data");
                if (Utils.isEmpty(data) || nErrCode < 0) {
                    requestRiskEvaluation();
                    return;
                }
                handleRiskResult(data, reservId);
            } else if (functionNO == PbJYDefine.Func_Sign_Bypass_Agreement && this.confirmRequestNo == requestNO) { //风险等级确认
                cancelTimeout();
                requestRiskEvaluation();

            } else if (functionNO == PbJYDefine.Func_SDX_FXCPGX && this.evalRequestNo == requestNO) { //{ 投资者特定风险承受力测评 }
                cancelTimeout();
                JSONArray data = (JSONArray) jRet.get("data");
                if (Utils.isEmpty(data) || nErrCode < 0) {
                    requestRiskTest();
                    return;
                }
                //需要先处理服务端的确认书
                showRiskWarning(data, reservId);
            }
            // Messages matching no branch end up here and leave any armed timeout running.
            return;
        }
    }

    /**
     * Only the first history record decides. If STEP_SFQS is empty, "0" or "1", the flow goes to
     * evaluation; any other value, for example "2", shows the confirmation dialog.
     */
    private void handleRiskResult(@NonNull JSONArray result, int reservId) {
        JSONObject item = (JSONObject) result.get(0);
        String transferStatus = item.getAsString(PbSTEPDefine.STEP_SFQS);
        if (!TextUtils.isEmpty(transferStatus) && !"1".equals(transferStatus) && !"0".equals(transferStatus)) { //需要确认
            showRiskConfirmDialog(result);
        } else { //已经升级或者不需要升级
            requestRiskEvaluation();
        }
    }

    /**
     * Joins every non-empty STEP_XYNR from all records without separators. The negative button
     * skips signing and goes to evaluation; the positive one signs with the same text and level.
     * With no current activity nothing is shown, and because the timeout was already cancelled, no
     * further request follows.
     */
    private void showRiskConfirmDialog(@NonNull JSONArray data) {
        StringBuilder content = new StringBuilder();
        for (Object e: data) {
            if (e == null) {
                continue;
            }
            JSONObject jo = (JSONObject) e;
            String item = jo.getAsString(PbSTEPDefine.STEP_XYNR);
            if (TextUtils.isEmpty(item)) {
                continue;
            }
            content.append(item);
        }

        // Tag 973, the level after upgrade, comes from the first record only, even when several
        // records contribute text.
        final String newLevel = ((JSONObject)data.get(0)).getAsString("973");

        final Activity activity = PbActivityStack.getInstance().currentActivity();
        if (activity == null) {
            return;
        }
        RiskPromptDialog dialog = new RiskPromptDialog(activity);
        dialog.dialogContent.set(format(content));
        dialog.dialogTitle.set("越级交易风险确认书");
        dialog.setOnNegativeBtnClicked(v -> {
                    requestRiskEvaluation();
        }).setOnPositiveBtnClicked(v -> {
                    sendRiskConfirm(newLevel, content.toString());
        });
        dialog.show();
    }

    /**
     * Trims the text and parses it as HTML only when it starts with < and ends with >. For
     * example, "<b>x</b>" is parsed, while "plain <b>x</b>" is shown literally with its tags.
     */
    public static CharSequence format(@NonNull StringBuilder text) {
        CharSequence formattedText = text.toString().trim();
        if (formattedText.toString().startsWith("<") && formattedText.toString().endsWith(">")) {
            formattedText =  Html.fromHtml(formattedText.toString());
        }
        return formattedText;
    }

    /**
     * Stores the request number so processMsg can match the Func_Sign_Bypass_Agreement reply. No
     * timeout is armed for this request.
     */
    private void sendRiskConfirm(String newLevel, String content) {
        JSONObject json = new JSONObject();
        json.put(PbSTEPDefine.STEP_XYNR, content);//风险提示书内容
        json.put("973", newLevel);//转升级后的客户的风险等级
        this.confirmRequestNo = tradeService.WTRequest(pageId, subPageId, cid, PbJYDefine.Func_Sign_Bypass_Agreement, json.toJSONString());
    }

    /**
     * Clears requestNos first, so replies to those slots from an earlier run no longer match. The
     * first request is sent one second later from a Timer thread, after the top page ids are
     * captured.
     */
    public void startProcessEligibility(int cid) {
        resetState();
        this.cid = cid;
        // With an invalid cid, running stays false as set by resetState, so processMsg ignores
        // everything.
        if (this.cid <= 0) {
            return;
        }
        setRunning(true);

        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                refreshTopPageIds();
                if (riskSupport == 1) {
                    queryRiskLevel();
                } else if (riskSupport == 0) {
                    requestRiskTest();
                }
            }
        }, 1000);
    }

    //查询风险不适当信息
    private void queryRiskLevel() {
        // Sent without startTimeout, so no timer guards this reply.
        this.riskQueryRequestNo = tradeService.WTRequest(pageId, subPageId, cid, PbJYDefine.Func_InadequecyInform, "");
    }

    /**
     * If the expiry date, id or content is missing, or there is no current activity, the notice is
     * skipped and the risk-info query follows. countdownSeconds still holds resetState's 0 here,
     * unless a risk-info reply has already arrived in this run.
     */
    private void showInadequacyDialog(JSONObject oneData, int reservId) {
        final String expiryDate = oneData.getAsString("233");
        final String inadeqId = oneData.getAsString(PbSTEPDefine.STEP_FXBSMC);
        final String inadeqName = oneData.getAsString(PbSTEPDefine.STEP_TZNR);
        final String oldLevel = oneData.getAsString(PbSTEPDefine.STEP_KZZD);
        if (TextUtils.isEmpty(expiryDate) || TextUtils.isEmpty(inadeqId) || TextUtils.isEmpty(inadeqName)) {
            requestRiskInfo();
            return;
        }

        Activity activity = PbActivityStack.getInstance().currentActivity();
        if (activity == null) {
            requestRiskInfo();
            return;
        }
        PbInadequecyDialog dialog = new PbInadequecyDialog(activity);
        dialog.dialogContent.set(Html.fromHtml(inadeqName));
        dialog.dialogTitle.set("不适当风险告知书");

        // The click handler only queues the work. The confirmation request and the follow-up
        // risk-info query run on the executor thread.
        dialog.setOnPositiveBtnClicked(v -> executor.execute(() -> confirmInadequacy(expiryDate, inadeqName, oldLevel, v)))
                .setCancelable(false)
                .setCanceledOnTouchOutside(false);
        dialog.showWithBtnsEnbaleByTimer(countdownSeconds);
    }

    /**
     * Sends the confirmation with STEP_QRBZ "1" without keeping its request number, so its reply
     * is never matched. The risk-info query is sent right away rather than after that reply.
     */
    private void confirmInadequacy(String expiryDate, String inadeqName, String oldLevel, View v) {
        JSONObject json = new JSONObject();
        json.put("233", expiryDate);//风险提示书到期日期
        json.put(PbSTEPDefine.STEP_TZNR, inadeqName);//风险提示书内容
        json.put(PbSTEPDefine.STEP_QRBZ, "1");//风险提示书确认
        json.put(PbSTEPDefine.STEP_KZZD, oldLevel);//客户评估风险等级
        this.tradeService.WTRequest(pageId, subPageId, cid, PbJYDefine.Func_Confirm_Inadequecy, json.toJSONString());
        this.requestRiskInfo(); //重新查询评级
    }


    /**
     * Clears cid, the four requestNos slots, both flags and countdownSeconds. riskQueryRequestNo,
     * confirmRequestNo, evalRequestNo, the values from risk info and any armed timer keep their
     * earlier values.
     */
    private void resetState() {
        this.cid = 0;
        this.requestNos[0] = 0;
        this.requestNos[1] = 0;
        this.requestNos[2] = 0;
        this.requestNos[3] = 0;
        this.running = false;
        this.idle = true;
        this.countdownSeconds = 0;//dialog补偿
    }

    private void setRunning(boolean running) {
        this.running = running;
    }

    /**
     * Stays true while a dialog waits for the user, until a step or the timeout clears running.
     */
    public boolean IsEligiBlityRuning() {
        return this.running;
    }

    /**
     * Both ids are taken from getTopPageId. Nothing is updated if the run stopped before the
     * delayed start fired.
     */
    private void refreshTopPageIds() {
        if (running) {
            pageId = PbUIManager.getInstance().getTopPageId();
            subPageId = PbUIManager.getInstance().getTopPageId();
        }
    }

    /**
     * Stores the number in slot 0, which processMsg matches against Func_SDX_FXCX replies, then
     * arms the timeout.
     */
    private void requestRiskInfo() {
        this.requestNos[0] = tradeService.WTRequest(pageId, subPageId, cid, PbJYDefine.Func_SDX_FXCX, "");
        startTimeout();
    }

    /**
     * Reports the answer with the given tag 937 and 938 values and the dialog text. processMsg has
     * no branch for slot 1, so the caller continues without waiting for the reply.
     */
    private void sendRiskAgreement(String riskCode, String riskLevel, boolean isAgree, String riskAttr) {
        JSONObject json = new JSONObject();
        json.put(PbSTEPDefine.STEP_CPZT, riskCode);
        json.put(PbSTEPDefine.STEP_SJLB, riskLevel);
        json.put(PbSTEPDefine.STEP_QRBZ, isAgree ? "1" : "0"); //已阅读
        json.put(PbSTEPDefine.STEP_XXNR, riskAttr);
        String params = json.toJSONString();
        this.requestNos[1] = tradeService.WTRequest(pageId, subPageId, cid, PbJYDefine.Func_SDX_FXCPLH, params);
    }

    //风险等级测评
    private void requestRiskEvaluation() {
        // evalRequestNo is matched against Func_SDX_FXCPGX replies. The reply leads to
        // showRiskWarning or to the Func_SDX_SFZDQ query.
        this.evalRequestNo = tradeService.WTRequest(pageId, subPageId, cid, PbJYDefine.Func_SDX_FXCPGX, "");//投资者特定风险承受力测评
        startTimeout();
    }


    /**
     * Sends "1" for accept or "0" for refuse. The request number is not stored, and the caller
     * continues at once.
     */
    private void reportRiskAgreement(boolean isAgree) {
        JSONObject json = new JSONObject();
        json.put(PbSTEPDefine.STEP_QRBZ, isAgree ? "1" : "0");//是否同意投资者特定风险承受力测评结果
        String params = json.toJSONString();
        tradeService.WTRequest(pageId, subPageId, cid, PbJYDefine.Func_SDX_FXCPGX_CONFIRM, params);
    }


    /**
     * Stores the number in slot 2. Its reply reaches showIdExpiryDialog, the last step of the
     * chain.
     */
    private void requestRiskTest() {
        this.requestNos[2] = tradeService.WTRequest(pageId, subPageId, cid, PbJYDefine.Func_SDX_SFZDQ, "");
        startTimeout();
    }

    /**
     * Replaces any armed timer, so only the newest request is guarded. If 15 seconds pass without
     * cancelTimeout, the Timer thread clears running and later replies are ignored.
     */
    private void startTimeout() {
        cancelTimeout();
        this.idle = false;
        this.timeoutTimer = new Timer();
        this.timeoutTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                cancelTimeout();
                setRunning(false);
            }
        }, DEFAULT_TIMEOUT_SECONDS * 1000);
    }
    /**
     * Can be called with no timer armed; it still sets idle and nulls the field.
     */
    private void cancelTimeout() {
        this.idle = true;
        if (this.timeoutTimer != null) {
            this.timeoutTimer.cancel();
        }
        this.timeoutTimer = null;
    }

    // 处理风险等级信息，做出相应的UI
    // Tag 572:风险等级
    // Tag 672:评级信息
    // Tag 957: 评级 Code
    // Tag 935: 跳过专属测评 Code  0表示没有跳过专属测评
    // Tag 976: 风险协议 Code
    // Tag 574: 评级水平 已经转过码，注意映射关系
    private void handleRiskInfo(JSONObject oneData, int reservId) {
        // Stores the values later dialogs and openRiskTest need. Tag 935 "1" goes straight to the
        // Func_SDX_SFZDQ query; tag 672 "1" or "3" shows the test prompt with request code
        // ELIGIBILITY_TEST_NO_RISK_STATE; anything else goes to checkRiskLevel.
        String tag572 = oneData.getAsString(PbSTEPDefine.STEP_PJDJ);
        String tag672 = oneData.getAsString(PbSTEPDefine.STEP_FXCPBZ);
        this.riskCode = oneData.getAsString(PbSTEPDefine.STEP_TCBZ);
        String tag935 = oneData.getAsString(PbSTEPDefine.STEP_TZZFL);
        this.agreementCode = oneData.getAsString(PbSTEPDefine.STEP_XYQSBZ);
        this.riskLevel = oneData.getAsString(PbSTEPDefine.STEP_PJMC);
        String tag2065 = oneData.getAsString(PbSTEPDefine.STEP_QZSJ); //弹框补偿计时器
        String tag7046 = oneData.getAsString(PbSTEPDefine.STEP_TZFS);
        String tag7045 = oneData.getAsString(PbSTEPDefine.STEP_WZ);
        // Example: tag 2065 "5" passes 5 to every later countdown call for this run.
        this.countdownSeconds = PbSTD.StringToInt(tag2065);
        this.riskUrlSwitch = tag7046;
        this.riskUrl = tag7045;

        //跳过专属测评
        if (!TextUtils.isEmpty(tag935) && tag935.equals("1")) {
            requestRiskTest();
            return;
        }
        if (!TextUtils.isEmpty(tag672) && (tag672.equals("1") || tag672.equals("3"))) {
            showRiskDialog(reservId, riskCode, riskLevel, Const.ELIGIBILITY_TEST_NO_RISK_STATE);
        } else {
            if (!TextUtils.isEmpty(tag572) && ("3".equals(tag572) || "4".equals(tag572) || "5".equals(tag572))) {
                checkRiskLevel(oneData, reservId);
            } else {
                checkRiskLevel(oneData, reservId);
            }
        }
    }

    /**
     * Uses noLevelMsg or a built-in text and inserts the level name where the text holds %s. The
     * buttons come from the btnName and btnFunction config. If either is empty, a fixed pair is
     * shown; one name gives a single button; two names map the second to positive and the first to
     * negative.
     */
    private void showRiskDialog(int reservID, String riskLevelCode, String riskLevelName, int requestCode) {
        String msg = TextUtils.isEmpty(noLevelMsg) ? "您需要进行最新的\r\n适当性风险等级测评" : noLevelMsg;
        // Example: noLevelMsg "Level %s expired" with level name "C3" gives "Level C3 expired".
        if (msg.contains("%s")) {
            msg = String.format(noLevelMsg, riskLevelName);
        }
        PbIniFile mTradeCfgIni = PbGlobalData.getInstance().getTradeCfgIni();

        Activity activity = PbActivityStack.getInstance().currentActivity();
        final String btnName = mTradeCfgIni.ReadString("Appropriate", "btnName", "确定");//按钮名字
        final String btnFunctionID = mTradeCfgIni.ReadString("Appropriate", "btnFunction", "0");//按钮功能号

        if (TextUtils.isEmpty(btnName) || TextUtils.isEmpty(btnFunctionID)) {//如果其中有一个为空，则给默认值
            // Fixed pair: 前往 opens the test page. 取消 logs out when Utils.forceQuit(riskLevelCode)
            // is true, and otherwise sends the Func_SDX_SFZDQ query.
            new PbRiskBookDialog(activity).builder()
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("前往", v -> {
                        openRiskTest(requestCode);
                    }).setNegativeButton("取消", v-> {
                if (Utils.forceQuit(riskLevelCode)) {//有些地方需要强制退出操作
                    setRunning(false);
                    logoutAndExit(reservID);
                    return;
                }
                requestRiskTest();
            }).setContent(msg)
                    .showWithTimerCountingDown(countdownSeconds);
        } else {
            // Example: btnName "取消,前往" with btnFunction "0,1" gives a positive 前往 that runs
            // function 1 and a negative 取消 that runs function 0.
            String[] btnNameArr = btnName.split(",");
            String[] btnFunctionIDArr = btnFunctionID.split(",");
            // A name count other than 1 or 2 shows no dialog and sends nothing further.
            if (1 == btnNameArr.length) {
                new PbRiskBookDialog(activity).builder()
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setPositiveButton(btnNameArr[0], v -> {
                            handleRiskOption(reservID, riskLevelCode, requestCode, btnFunctionIDArr[0]);
                        }).setContent(msg).showWithTimerCountingDown(countdownSeconds);
            } else if (2 == btnNameArr.length) {
                new PbRiskBookDialog(activity).builder()
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setPositiveButton(btnNameArr[1], v -> {
                            handleRiskOption(reservID, riskLevelCode, requestCode, btnFunctionIDArr[1]);
                        })
                        .setNegativeButton(btnNameArr[0], v-> {
                            handleRiskOption(reservID, riskLevelCode, requestCode, btnFunctionIDArr[0]);

                        }).setContent(msg)
                        .showWithTimerCountingDown(countdownSeconds);
            }
        }
    }



    /**
     * Function "1" opens the test page. "0" logs out when forced and otherwise sends the
     * Func_SDX_SFZDQ query. "2" logs out when forced and then opens the test page after 500 ms.
     * Any other value does nothing.
     */
    private void handleRiskOption(int reservId, String riskCode, int requestCode, String btnFunctionID) {
        if ("1".equals(btnFunctionID)) {//前往
            openRiskTest(requestCode);
        } else if ("0".equals(btnFunctionID)) {//取消，有些地方需要强制退出操作
            if (Utils.forceQuit(riskCode)) {
                setRunning(false);
                logoutAndExit(reservId);
                return;
            }
            requestRiskTest();
        } else if ("2".equals(btnFunctionID)){//仅关闭
            if (Utils.forceQuit(riskCode)) {//有些地方需要强制退出操作
                setRunning(false);
                logoutAndExit(reservId);
            }
            // openRiskTest is called from the Timer thread, not from the click handler's thread.
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    openRiskTest(requestCode);
                }
            }, 500);
        }
    }



    /**
     * Cancels any reply timer first. An empty URL opens the relative page in
     * PbWebViewNoNativeTitleActivity for a result under requestCode, and onActivityResult
     * continues the flow from there. A non-empty URL goes to a VIEW intent, and the Func_SDX_SFZDQ
     * query is sent immediately.
     */
    private void openRiskTest(int requestCode) {
        cancelTimeout();
        Activity activity = PbActivityStack.getInstance().currentActivity();
        String urlRisk = "";
        //服务端下发url优先级高
        if (TextUtils.isEmpty(riskUrlSwitch) || !"1".equals(riskUrlSwitch) || TextUtils.isEmpty(riskUrl)) {
            urlRisk = PbGlobalData.getInstance().getRiskTestUrl();
        } else {
            urlRisk = riskUrl;
        }
        if ("".equals(urlRisk)) {
            Intent intentWapView = new Intent(activity, PbWebViewNoNativeTitleActivity.class);
            Bundle b = new Bundle();
            String strUrl = "web0/modules/PbRiskEvaluatingPage/page.html";
            b.putString("url", strUrl);
            intentWapView.putExtras(b);
            intentWapView.putExtra("goback", "goback=0");
            activity.startActivityForResult(intentWapView, requestCode);
        } else {
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(urlRisk));
            activity.startActivity(intent);
            //跳转后重新发起测试
            requestRiskTest();
        }

    }

    /**
     * A full logout happens only when accountCid is the current account and a trading page is on
     * top: the current cid and the profit map are cleared, then the trade detail screen is closed
     * or the app switches to trade login. Otherwise only logoutAccount runs, and the UI is left as
     * it is.
     */
    private void logoutAndExit(int accountCid) {
        if (PbJYDataManager.getInstance().getCurrentCid() == accountCid
                && PbHandler.isJYPage(PbUIManager.getInstance().getTopPageId())) {
            //退出登录
            PbJYDataManager.getInstance().mIsNeedLoginRefresh = false;
            // Reread from the data manager; the check above guarantees it equals the passed
            // accountCid.
            accountCid = PbJYDataManager.getInstance().getCurrentCid();
            PbJYDataManager.getInstance().logoutAccount(accountCid);
            PbJYDataManager.getInstance().clearCurrentCid();
            ProfitCheckManager.getInstance().clearContractMap();
            if (PbActivityStack.getInstance().currentActivity() instanceof PbTradeDetailActivity) {
                PbActivityStack.getInstance().currentActivity().finish();
            } else {
                //切换到登录页
                Intent i = new Intent();
                i.putExtra("pageId", PbUIPageDef.PBPAGE_ID_TRADE_LOGIN);
                PbUICommand cmd = new PbUICommand(PbUIPageDef.PBPAGE_ID_TRADE_LOGIN, PbActivityStack.getInstance().currentActivity(), i, false);
                PbUIManager.getInstance().execUICommand(cmd);
            }
        } else {
            PbJYDataManager.getInstance().logoutAccount(accountCid);
        }
    }


    //风险等级改变
    private void checkRiskLevel(JSONObject msg, int reservId) {
        // The minimum level starts at 2 and is replaced by the configured value for login type 0,
        // 5 or 6. Example: a stock account with LowestPJDJStock 2, tag 572 "3" and an empty tag
        // 937 shows no dialog, because 3 <= 2 is false, so handleRiskAgreement runs.
        int minLevel = 2;
        PbUser currUser = PbJYDataManager.getInstance().getUserByCid(reservId);
        if (currUser != null) {
            //获取客户风险等级配置值
            String loginType = currUser.getLoginType();
            if ("0".equalsIgnoreCase(loginType)) { //证券
                minLevel = this.lowestStockLevel;
            } else if ("5".equalsIgnoreCase(loginType)) { //融资融券
                minLevel = this.lowestMarginLevel;
            } else if ("6".equalsIgnoreCase(loginType)) { //期权
                minLevel = this.lowestOptionLevel;
            }
        }

        String tag572 = msg.getAsString(PbSTEPDefine.STEP_PJDJ);
        // A missing tag 572 counts as level 2. With default settings, 2 <= 2 then shows
        // lowLevelMsg.
        int level = 2;
        if (!TextUtils.isEmpty(tag572)) {
            level = PbSTD.StringToInt(tag572);
        }
        String tag672 = msg.getAsString(PbSTEPDefine.STEP_FXCPBZ);
        String tag937 = msg.getAsString(PbSTEPDefine.STEP_CPZT);
        String tag938 = msg.getAsString(PbSTEPDefine.STEP_SJLB);
        String tag957 = msg.getAsString(PbSTEPDefine.STEP_TCBZ);
        String tag574 = msg.getAsString(PbSTEPDefine.STEP_PJMC);
        boolean needConfirm = (level <= minLevel);
        boolean isNeedSignReadWarning = false;
        if (!TextUtils.isEmpty(tag937)) {
            // Tag 937 is parsed as a number, cast to int and compared with 1.
            int needSign = (int) PbSTD.StringToValue(tag937); //需要阅读确认
            isNeedSignReadWarning = (1 == needSign);
        }
        Activity activity = PbActivityStack.getInstance().currentActivity();
        if (isNeedSignReadWarning) { //需要阅读确认
            // %s is replaced with tag 574, the level name.
            if (this.needConfirmMsg.contains("%s")) {
                showRiskNoticeDialog(msg, reservId, tag937, tag938, activity, String.format(this.needConfirmMsg, tag574));
            } else {
                showRiskNoticeDialog(msg, reservId, tag937, tag938, activity, this.needConfirmMsg);
            }
        } else {
            if (needConfirm) {
                //规则：
                // 风险等级 572 <= 风险等级配置值
                showRiskNoticeDialog(msg, reservId, tag937, tag938, activity, this.lowLevelMsg);
            } else {
                handleRiskAgreement(msg, reservId);
            }
        }
    }

    /**
     * Any ShowRefuseOption value other than 1, including the default 0, adds the refuse button.
     * Both answers report through sendRiskAgreement and then continue with handleRiskAgreement, so
     * refusing does not stop the flow.
     */
    private void showRiskNoticeDialog(JSONObject msg, int reservId, String tag937, String tag938, Activity activity, String dialogMsg) {
        //不显示拒绝 1, 显示 0
        int val = PbGlobalData.getInstance().getTradeCfgIni().ReadInt("Appropriate", "ShowRefuseOption", 0);
        if (1 != val) {
            new PbRiskBookDialog(activity).builder()
                    .setMsg(dialogMsg)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", v -> {
                        sendRiskAgreement(tag937, tag938, true, dialogMsg);
                        handleRiskAgreement(msg, reservId);
                    })
                    .setNegativeButton("拒绝", v-> {
                        sendRiskAgreement(tag937, tag938, false, dialogMsg);
                        handleRiskAgreement(msg, reservId);
                    })
                    .showWithTimerCountingDown(countdownSeconds);
        } else {
            new PbRiskBookDialog(activity).builder()
                    .setMsg(dialogMsg)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", v -> {
                        sendRiskAgreement(tag937, tag938, true, dialogMsg);
                        handleRiskAgreement(msg, reservId);
                    })
                    .showWithTimerCountingDown(countdownSeconds);
        }
    }

    /**
     * Tag 672 "2" shows willPastMsg with configured buttons, each routed through handleRiskOption
     * with ELIGIBILITY_TEST_NEARLY_OUTDATED. Otherwise the history query carrying tag 973 is sent
     * when the agreement code requires it, and the evaluation query when it does not.
     */
    private void handleRiskAgreement(JSONObject msg, int reservId) {
        String tag973 = msg.getAsString("973"); //转升级后风险等级
        String tag672 = msg.getAsString(PbSTEPDefine.STEP_FXCPBZ); // 风险信息状态
        boolean riskWillPast = !TextUtils.isEmpty(tag672) && tag672.equals("2");
        if (!riskWillPast) { //风险不过期
            if (!Utils.requireBypassInvestAgreement(this.agreementCode)) {
                requestRiskEvaluation();
            } else { //查询风险等级历史
                JSONObject jReq = new JSONObject();
                jReq.put("973",tag973);
                String params = jReq.toJSONString();
                // No timeout is armed for the history query.
                this.requestNos[3] = tradeService.WTRequest(pageId, subPageId, cid, PbJYDefine.Func_Bybass_Invest, params);
                if (this.requestNos[3] < 0) { //若没有发出请求，就直接请求风险等级测评
                    requestRiskEvaluation();
                }
            }
        } else { //风险等级过期
            String msgStr = this.willPastMsg;
            PbIniFile mTradeCfgIni = PbGlobalData.getInstance().getTradeCfgIni();
            String section = "Appropriate";
            final String btnName = mTradeCfgIni.ReadString(section, "btnName", "确定");//按钮名字
            final String btnFunctionID = mTradeCfgIni.ReadString(section, "btnFunction", "0");//按钮功能号
            // Unlike showRiskDialog, an empty button config here shows no dialog and sends
            // nothing.
            if (!TextUtils.isEmpty(btnName) && !TextUtils.isEmpty(btnFunctionID)) {
                String[] btnNameArr = btnName.split(",");
                String[] btnFunctionIDArr = btnFunctionID.split(",");
                if (1 == btnNameArr.length) {
                    new PbRiskBookDialog(PbActivityStack.getInstance().currentActivity()).builder()
                            .setCancelable(false)
                            .setCanceledOnTouchOutside(false)
                            .setMsg(msgStr)
                            .setPositiveButton(btnNameArr[0], v -> {
                                handleRiskOption(reservId, riskCode, Const.ELIGIBILITY_TEST_NEARLY_OUTDATED, btnFunctionIDArr[0]);
                            }).showWithTimerCountingDown(countdownSeconds);
                } else if (2 == btnNameArr.length) {
                    new PbRiskBookDialog(PbActivityStack.getInstance().currentActivity()).builder()
                            .setCancelable(false)
                            .setCanceledOnTouchOutside(false)
                            .setMsg(msgStr)
                            .setPositiveButton(btnNameArr[1], v -> {
                                handleRiskOption(reservId, riskCode, Const.ELIGIBILITY_TEST_NEARLY_OUTDATED, btnFunctionIDArr[1]);
                            }).setNegativeButton(btnNameArr[0], v-> {
                        handleRiskOption(reservId, riskCode, Const.ELIGIBILITY_TEST_NEARLY_OUTDATED, btnFunctionIDArr[0]);
                    }).showWithTimerCountingDown(countdownSeconds);
                }
            }
        }
    }



    /**
     * Continues after the in-app test page returns. For both Const codes, a non-OK result with
     * Utils.forceQuit(riskCode) true logs out the current account; every other outcome sends the
     * Func_SDX_SFZDQ query. Code 12345 applies the forceQuit check without looking at resultCode,
     * and unknown codes are ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        final int REQUEST_CYBS = 12345;//风险测评强退
        switch (requestCode) {
            case REQUEST_CYBS:
                if (Utils.forceQuit(riskCode)) {
                    logoutAndExit(PbJYDataManager.getInstance().getCurrentCid());
                    return;//退出登录
                } else {
                    requestRiskTest();
                }
                break;
            // Example: RESULT_CANCELED with forceQuit false sends the query; RESULT_OK sends it
            // whatever forceQuit returns.
            case Const.ELIGIBILITY_TEST_NO_RISK_STATE:
                if (Activity.RESULT_OK != resultCode) { //风险评测失败
                    if (Utils.forceQuit(riskCode)) { //有些地方需要强制退出操作
                        logoutAndExit(PbJYDataManager.getInstance().getCurrentCid());
                        return;//直接退出登录,不触发风险评测
                    } else {
                        requestRiskTest();
                    }
                } else { //风险测评成功
                    requestRiskTest();
                }
                break;
            case Const.ELIGIBILITY_TEST_NEARLY_OUTDATED:
                //风险弹框前往回跳
                if (Activity.RESULT_OK != resultCode) { //风险评测失败
                    if (Utils.forceQuit(riskCode)) { //有些地方需要强制退出操作
                        logoutAndExit(PbJYDataManager.getInstance().getCurrentCid());
                        return;//直接退出登录,不触发风险评测
                    } else {
                        requestRiskTest();
                    }
                } else { //风险测评成功
                    requestRiskTest();
                }
                break;
        }
    }


    /**
     * The message is tag 481, or a default text when tag 481 is empty. Example: tag 481 empty and
     * tag 814 "1" shows the default text.
     */
    private void showIdExpiryDialog(JSONObject oneData, int reservId) {
        String tag814 = oneData.getAsString(PbSTEPDefine.STEP_DQBZ);
        String tag481 = oneData.getAsString(PbSTEPDefine.STEP_TXNR);//提示语信息
        String tag7046 = oneData.getAsString(PbSTEPDefine.STEP_TZFS);
        String tag7045 = oneData.getAsString(PbSTEPDefine.STEP_WZ);
        String msg;
        if (!TextUtils.isEmpty(tag481)) {
            msg = tag481;
        } else {
            msg = "身份证快到期";
        }

        // With no tag 481 and tag 814 other than "1", the run ends without a dialog.
        if (TextUtils.isEmpty(tag481) && !"1".equals(tag814)) {
            setRunning(false);
            return;
        } else if (!TextUtils.isEmpty(tag7046) && !TextUtils.isEmpty(tag7045) && tag7046.equals("1")) {//更新有url跳转
            new PbRiskBookDialog(PbActivityStack.getInstance().currentActivity()).builder()
                    .setCanceledOnTouchOutside(false)
                    .setCancelable(false)
                    .setMsg(msg)
                    .setPositiveButton("前往", v-> {
                        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(tag7045));
                        PbActivityStack.getInstance().currentActivity().startActivity(intent);
                    }).setNegativeButton("取消", v-> {
                setRunning(false);
            }).showWithTimerCountingDown(countdownSeconds);
        } else {//没更新路由
            // The single 确认 button ends the run.
            new PbRiskBookDialog(PbActivityStack.getInstance().currentActivity()).builder()
                    .setCanceledOnTouchOutside(false)
                    .setCancelable(false)
                    .setMsg(msg)
                    .setPositiveButton("确认", v-> {
                setRunning(false);
            }).showWithTimerCountingDown(countdownSeconds);
        }

    }

    /**
     * Only the first record's STEP_GZBZ decides: empty or "0" goes straight to the Func_SDX_SFZDQ
     * query.
     */
    private void showRiskWarning(@NonNull JSONArray data, int reservId) {

        String tag919 = ((JSONObject) data.get(0)).getAsString(PbSTEPDefine.STEP_GZBZ);
        if (TextUtils.isEmpty(tag919) || "0".equals(tag919)) { //不需要检查提示风险书
            requestRiskTest();
            return;
        }

        StringBuilder riskWarningMsg = new StringBuilder();

        // Every non-empty STEP_XXNR across all records is joined without separators into one
        // message.
        for (Object e: data) {
            if (e == null) {
                continue;
            }
            JSONObject jo = (JSONObject) e;
            String item = jo.getAsString(PbSTEPDefine.STEP_XXNR);
            if (TextUtils.isEmpty(item)) {
                continue;
            }
            riskWarningMsg.append(item);
        }

        // With no current activity nothing further is sent, since the timeout was cancelled before
        // this call.
        Activity activity = PbActivityStack.getInstance().currentActivity();
        if (activity == null) {
            return;
        }
        new PbRiskBookDialog(activity).builder()
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setMsg(riskWarningMsg.toString())
                .setPositiveButton("确认", v-> {
            reportRiskAgreement(true);
            requestRiskTest();
        }).setNegativeButton("拒绝", v-> {
            reportRiskAgreement(false);
            requestRiskTest();
        }).showWithTimerCountingDown(countdownSeconds);

    }

}
