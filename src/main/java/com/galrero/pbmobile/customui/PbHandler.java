/*
 * Routes incoming UI-layer messages for trading, market-data and cloud-certify modules, and turns
 * the outcomes into toasts, dialogs, reconnects, logouts and page changes. preHandleMessage runs
 * the caller's preprocessors, then the login-info manager, then the manager that matches the
 * current account's login type. After that it switches on msg.what and branches on the module id,
 * function number and request number read from the message Bundle. It returns false on the paths
 * that handle a message here, and true on the rest. When certification has to be repeated,
 * requestCloudCertify posts an HTTP request, and its callbacks feed the result back into this same
 * dispatcher.
 */
package com.galrero.pbmobile.customui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.httputils.PbAsyncHttpClient;
import com.galrero.commutils.httputils.PbAsyncHttpResponseHandler;
import com.galrero.commutils.httputils.PbRequestParams;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.h5browser.engine.impl.PbH5Utils;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.home.PbBaseMainActivity;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.pbmobile.trade.PbGjsKJFSManager;
import com.galrero.pbmobile.trade.PbKJFSManager;
import com.galrero.pbmobile.trade.PbLoginInfoDisplayManager;
import com.galrero.pbmobile.trade.PbTradePwdChangeActivity;
import com.galrero.pbmobile.trade.PbXhKJFSManager;
import com.galrero.pbmobile.trade.ProfitCheckManager;
import com.galrero.pbmobile.trade.reconnect.PbTradeReconnectManager;
import com.galrero.pbmobile.trade.tradedetailpages.PbTradeDetailActivity;
import com.galrero.pbmobile.utils.PbActivityUtils;
import com.galrero.pbmobile.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.pbmobile.utils.PbMessageAlert;
import com.galrero.pbmobile.utils.PbMsgPreProcessor;
import com.galrero.pbmobile.utils.PbRiskBookSignUtils;
import com.galrero.pbmobile.utils.PbSingleToast;
import com.galrero.pbmobile.utils.PbStockSigningListReader;
import com.galrero.pbmobile.ytz.pbytzui.PbYTZQueryMsgOnAppLaunchManager;
import com.galrero.pbmobile.ytz.pbytzui.PbYTZUtils;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeJSDManager;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;
import com.galrero.uimanager.uidefine.PbUIPageDef;
import com.galrero.uimanager.uidefine.PbUIMsgDef;
import com.galrero.uimanager.data.tools.PbJYDefine;
import com.galrero.uimanager.data.tools.PbSTEPDefine;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

/**
 * Both fields are filled on demand and reused across messages. The UI calls made from here use
 * whatever activity is on top of PbActivityStack at that moment.
 */
public class PbHandler extends Handler {

    /**
     * Holds the connect-error dialog that is currently shown, if any. showTradeConnectErrorDialog
     * dismisses it before building a new one, so at most one of these dialogs is tracked at a
     * time.
     */
    private PbAlertDialog mConnectErrorDialog;
    /**
     * Created on the first trade-return push and reused after that. It stays bound to the activity
     * that was current when it was created.
     */
    private PbMessageAlert mMessageAlert;

    /**
     * Convenience overload that passes an empty preprocessor array, so only the fixed managers and
     * the switch below act on the message.
     */
    public boolean preHandleMessage(Message msg) {
        return preHandleMessage(msg, new PbMsgPreProcessor[]{});
    }

    /**
     * A null array or null entries are skipped. Every non-null preprocessor sees the message
     * before any branch below can return, so none of them can be bypassed by an early return.
     */
    public boolean preHandleMessage(Message msg, PbMsgPreProcessor... processors) {
        //先交给各预处理器处理
        if (null != processors && processors.length > 0) {
            for (PbMsgPreProcessor processor : processors) {
                if (processor != null) {
                    processor.preHandleMsg(msg);
                }
            }
        }
        // Runs on every message, even one whose Bundle turns out to be null.
        PbLoginInfoDisplayManager.getInstance().preHandleMessage(msg);

        //按当前交易帐户登录类型分发
        int cid = PbJYDataManager.getInstance().getCurrentCid();
        // The login type comes from the currently selected account, not from the message. A
        // message for another account is still passed to the manager of the selected account's
        // type. The checks are separate ifs, but one string matches at most one of "6", "7" or
        // "10".
        String loginType = PbJYDataManager.getInstance().getLoginTypeByCid(cid);
        if ("6".equals(loginType)) {
            PbKJFSManager.getInstance().processMsg(msg);
        }

        if ("7".equals(loginType)) {
            PbGjsKJFSManager.getInstance().processMsg(msg);
        }

        if ("10".equals(loginType)) {
            PbXhKJFSManager.getInstance().processMsg(msg);
        }

        // With no Bundle there are no ids to route on, so the method reports the message as not
        // handled here.
        Bundle data = msg.getData();
        if (data == null) {
            return true;
        }
        // 获得模块号、预留号和包头的ow、re
        int moduleID, reservID, own, rece, funNo, requestNo = 0;
        // Missing keys read as 0 from the Bundle, so a message without, say, functionNO falls
        // through every function-number test.
        moduleID = data.getInt("moduleId");
        reservID = data.getInt("reservId");
        own = data.getInt("owner");
        rece = data.getInt("recver");
        funNo = data.getInt("functionNO");
        requestNo = data.getInt("requestNO");
        // The switch returns false once a case has fully handled the message. Cases that only
        // react to the message, or that match nothing, break out and reach the final return true.
        switch (msg.what) {
            case 1: {
                // For module 90000, an ErrID at or below -1000 triggers recertification. For
                // example, "-1001" starts certification and "-999" leaves the message to the
                // caller. Empty or missing ErrID values are ignored.
                if (moduleID == 90000 && data != null) {
                    JSONObject jData = (JSONObject) data.getSerializable("jData");
                    if (jData != null) {
                        String errId = jData.getAsString("ErrID");
                        if (errId != null && !errId.isEmpty() && PbSTD.StringToInt(errId) <= -1000) {
                            PbRegisterManager.getInstance().doCertifyWhenDisconnect();
                            return false;
                        }
                    }
                }
            }
            break;
            // Message 504 always goes to the online-timeout dialog and is reported as handled.
            case 504:
                procMsgJYLoginTimeout();
                return false;
            case PbUIMsgDef.MSG_UI_DATA_ALL_RETURN: {
                JSONObject jData = (JSONObject) data.get("jData");
                // The answers to the two message queries made at app launch are matched by request
                // number. Only requests registered with PbYTZQueryMsgOnAppLaunchManager are
                // claimed here. If no activity is on top, the answer is dropped but still reported
                // as handled.
                if (funNo == 111 && PbYTZQueryMsgOnAppLaunchManager.getInstance().hasMsgHistoryReqNo(requestNo)) {
                    Activity activity = PbActivityStack.getInstance().currentActivity();
                    if (activity != null) {
                        PbYTZQueryMsgOnAppLaunchManager.getInstance().onMsgQueryFinished(activity, requestNo);
                    }
                    return false;
                }
                if (funNo == 112 && PbYTZQueryMsgOnAppLaunchManager.getInstance().hasMsgInfoReqNo(requestNo)) {
                    Activity activity = PbActivityStack.getInstance().currentActivity();
                    if (activity != null) {
                        PbYTZQueryMsgOnAppLaunchManager.getInstance().onMsgContentQueryFinished(activity, jData, requestNo);
                    }
                    return false;
                }
                if (moduleID == 90002) {
                    // The account is looked up by reservID, which this module uses as the account
                    // id (cid). It is not the currently selected account. A type "10" account
                    // whose errorCode is -7 gets a logout-only dialog before any function-specific
                    // handling.
                    String cidLoginType = PbJYDataManager.getInstance().getLoginTypeByCid(reservID);
                    if (!TextUtils.isEmpty(cidLoginType) && cidLoginType.equalsIgnoreCase("10")
                            && (int) data.getLong("errorCode") == -7) {
                        showTradeConnectErrorDialog(reservID, "账号正在异地登录!", false);
                        return false;
                    }
                    // A missing jData counts as code 0, so only an explicit negative STEP_CODE
                    // sends the error text to the statement check. Execution then breaks out and
                    // returns true.
                    if (funNo == PbJYDefine.Func_WT) {
                        int ret = jData == null ? 0 : PbSTD.StringToInt(jData.getAsString(PbSTEPDefine.STEP_CODE));
                        if (ret < 0) {
                            String error = jData.getAsString(PbSTEPDefine.STEP_MSG);
                            PbLog.d("PBJSD", " get ctp jsd error in data return. code:" + ret + " error:" + error);
                            PbTradeJSDManager.getInstance().checkMissingJSD(error);
                        }
                    } else if (funNo == PbJYDefine.Func_Login || funNo == PbJYDefine.Func_Connect_SERVER) {
                        //顶层页面为802002且交易未连接时不处理
                        if (PbUIManager.getInstance().getTopPageId() == PbUIPageDef.PBPAGE_ID_TRADE_LOGIN
                                && !PbJYDataManager.getInstance().isTradeConnected(reservID)) {
                            // Returns true so this screen's own handling sees the reply while the
                            // account is still not connected.
                            return true;
                        }
                        // The trade data may be null. In that case a failed login shows nothing,
                        // but the message is still reported as handled.
                        PbTradeData trd = PbJYDataManager.getInstance().getCurrentTradeData(reservID);
                        if (jData != null) {
                            int ret = PbSTD.StringToInt(jData.getAsString(PbSTEPDefine.STEP_CODE));
                            // A non-negative code means success. Only Func_Login continues from
                            // here. A successful Func_Connect_SERVER just reaches return false.
                            if (ret >= 0) {
                                if (funNo == PbJYDefine.Func_Login) {
                                    // State 1707 is also what the failure paths and the timeout
                                    // dialog set. A login reply that arrives while the account is
                                    // in that state is swallowed without reconnect bookkeeping.
                                    if (trd != null && trd.mCurrentConnectState == 1707) {
                                        return false;
                                    }
                                    // Tells the reconnect manager the link is up before queuing
                                    // the GDZH list query with the same owner, receiver and
                                    // account id from the reply.
                                    PbTradeReconnectManager.getInstance().onJyConnected(reservID);
                                    PbJYDataManager.getInstance().Request_ListQuery(PbJYDefine.Func_GDZH, own, rece, reservID, "");
                                    PbUser user = PbJYDataManager.getInstance().getUserByCid(reservID);
                                    // Only login type "8" reads STEP_JSDBZ from the first row of
                                    // data. The parsed integer goes to processSeperateJYSJD. An
                                    // absent or empty data array skips this.
                                    if (user != null && "8".equalsIgnoreCase(user.getLoginType())) {
                                        JSONArray array = (JSONArray) jData.get("data");
                                        if (array != null && !array.isEmpty()) {
                                            int jsdValue = PbSTD.StringToInt(((JSONObject) array.get(0)).getAsString(PbSTEPDefine.STEP_JSDBZ));
                                            PbTradeJSDManager.getInstance().processSeperateJYSJD(jsdValue);
                                        }
                                    }
                                }
                            } else {
                                String errMsg = (String) jData.get(PbSTEPDefine.STEP_MSG);
                                // Codes -7 and -9 never auto-reconnect and get a logout-only
                                // dialog. Any other negative code retries quietly while fewer than
                                // three reconnects have been counted. For example, 2 recorded
                                // attempts gives a toast plus a reconnect, while 3 gives state
                                // 1707 and a dialog that offers reconnect or logout.
                                if (ret != -7 && ret != -9) {
                                    if (trd != null) {
                                        //未超过重连次数时自动重连，否则提示用户
                                        if (trd.getReconnectTimes() < 3) {
                                            showNetErrorToast(errMsg);
                                            PbTradeReconnectManager.getInstance().jyReconnectWithPPFInfo(reservID);
                                        } else {
                                            // The state is set before the dialog, so a late
                                            // successful login reply is swallowed by the 1707
                                            // check above.
                                            trd.updateConnectStatus(1707);
                                            showTradeConnectErrorDialog(reservID, errMsg, true);
                                        }
                                    }
                                } else if (trd != null) {
                                    trd.updateConnectStatus(1707);
                                    showTradeConnectErrorDialog(reservID, errMsg, false);
                                }
                            }
                        } else {
                            // A login or connect reply without jData is left to the caller.
                            return true;
                        }
                        return false;
                    } else if (funNo == PbJYDefine.Func_TZXX) {
                        if (jData != null) {
                            // A negative code drops the notice silently, but the message is still
                            // handled here.
                            if (PbSTD.StringToInt((String) jData.get(PbSTEPDefine.STEP_CODE)) < 0) {
                                return false;
                            }
                            JSONArray array = (JSONArray) jData.get("data");
                            if (array != null && array.size() > 0) {
                                // Joins every non-null STEP_XXNR from the rows with no separator.
                                // For example, rows "A" and "B" show as "AB". If all the texts are
                                // missing or empty, no dialog is shown.
                                StringBuilder builder = new StringBuilder();
                                for (Object item : array) {
                                    String notice = ((JSONObject) item).getAsString(PbSTEPDefine.STEP_XXNR);
                                    if (notice != null) {
                                        builder.append(notice);
                                    }
                                }
                                if (!TextUtils.isEmpty(builder.toString())) {
                                    // The dialog cannot be cancelled. Its only button's listener
                                    // runs just the MethodInfo enter/end pair.
                                    new PbAlertDialog(PbActivityStack.getInstance().currentActivity()).builder()
                                            .setTzxxMsg(builder.toString()).setCancelable(false)
                                            .setCanceledOnTouchOutside(false)
                                            .setNegativeButton("确认", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    MethodInfo.onClickEventEnter(v, PbHandler.class);
                                                    MethodInfo.onClickEventEnd();
                                                }
                                            }).show();
                                }
                            }
                        }
                        return false;
                    } else if (funNo == PbJYDefine.Func_QRJZD) {
                        // With a user logged in, Func_QRJZD is consumed here unless this account's
                        // type is "8" or "6". Those two types, or no current user, break out and
                        // return true.
                        if (PbJYDataManager.getInstance().getCurrentUser() != null
                                && !"8".equalsIgnoreCase(cidLoginType) && !"6".equalsIgnoreCase(cidLoginType)) {
                            return false;
                        }
                    } else if (funNo == PbJYDefine.Func_JZD && own == PbUIPageDef.SEPERATE_JSD_PAGEID) {
                        // Only statement replies addressed to SEPERATE_JSD_PAGEID come here. Other
                        // Func_JZD replies reach the later branches and then return true.
                        PbLog.d("PBJSD", " JSD on data all return.");
                        // A null reply becomes an empty object. Its STEP_CODE is then null, so it
                        // goes on to parseAndJumpToJSD instead of the error dialog.
                        if (jData == null) {
                            jData = new JSONObject();
                        }
                        String code = (String) jData.get(PbSTEPDefine.STEP_CODE);
                        if (code != null && PbSTD.StringToInt(code) < 0) {
                            String error = (String) jData.get(PbSTEPDefine.STEP_MSG);
                            String errorText = error == null || error.isEmpty()
                                    ? "加载失败，请稍后查询！" : error;
                            PbLog.d("PBJSD", " on error code." + code);
                            // false means the dialog's button does not confirm the statements.
                            showJSDErrorDialog(errorText, false);
                        } else {
                            Activity activity = PbActivityStack.getInstance().currentActivity();
                            PbTradeJSDManager.getInstance().parseAndJumpToJSD(activity, jData);
                        }
                        return false;
                    } else if (funNo == PbJYDefine.Func_FXJSH && PbJYDataManager.mHD_6080Requestcode == requestNo) {
                        // The 6080/6081 replies are only accepted when the request number equals
                        // the code stored on PbJYDataManager. The reply is then parsed, and
                        // execution still returns true.
                        PbRiskBookSignUtils.proc6080Response((JSONArray) jData.get("data"));
                    } else if (funNo == PbJYDefine.Func_FXJSHQR && PbJYDataManager.mHD_6081Requestcode == requestNo) {
                        PbRiskBookSignUtils.proc6081Response(jData);
                    } else if (funNo == PbJYDefine.Func_WJGX) {
                        // Only the first row's STEP_WJNR is parsed. A missing jData or an empty or
                        // absent data array passes an empty string instead, so the reader is
                        // called on every Func_WJGX reply.
                        JSONArray array = jData == null ? null : (JSONArray) jData.get("data");
                        if (array != null && array.size() > 0) {
                            JSONObject first = (JSONObject) array.get(0);
                            JSONObject item = first == null ? new JSONObject() : first;
                            PbStockSigningListReader.getInstance().parseString(item.getAsString(PbSTEPDefine.STEP_WJNR));
                        } else {
                            PbStockSigningListReader.getInstance().parseString("");
                        }
                    } else if (funNo == PbJYDefine.Func_XQZP
                            && data.getInt("requestNO") == PbJYDataManager.getInstance().mXQZPRequestCode) {
                        // The exercise dialog is shown only for the request whose number matches
                        // mXQZPRequestCode, and only when data has rows.
                        JSONArray array = (JSONArray) jData.get("data");
                        if (array != null && array.size() > 0) {
                            new PbXQZPDialog(PbActivityStack.getInstance().currentActivity()).showWithData(array);
                        }
                    }
                }
            }
            break;
            case PbUIMsgDef.MSG_UI_DATA_PUSH: {
                // Module 90007 pushes go to the online-message handler, and trade-return style
                // pushes from module 90002 go to the popup. Neither of them ends the method.
                if (moduleID == 90007) {
                    PbYTZUtils.onLineMessage(PbActivityStack.getInstance().currentActivity(), data);
                } else if (moduleID == 90002 && (funNo == PbJYDefine.Func_Push_WTHB || funNo == PbJYDefine.FUNC_WEITUO || funNo == PbJYDefine.Func_Push_XQWTHB)) {
                    showWthbPopWindow((JSONObject) data.get("jData"), reservID);
                }
                // This test is independent of the module check above, so a notice push from any
                // module can be shown. The current activity is cast to PbBaseActivity. Only a push
                // that carries jData is reported as handled.
                if (funNo == PbJYDefine.Func_Push_XXTZ || funNo == PbJYDefine.Func_TZXX) {
                    JSONObject jData = (JSONObject) data.get("jData");
                    if (jData != null) {
                        ((PbBaseActivity) PbActivityStack.getInstance().currentActivity())
                                .processPushNoticeDialog(jData);
                        return false;
                    }
                }
            }
            break;
            case PbUIMsgDef.MSG_UI_DATA_TIME_OUT: {
                // Past the trade-login guard below, msg.getData() is the Bundle already known to
                // be non-null. Every timeout therefore returns false here, and only module 90002
                // also starts a reconnect.
                Bundle dData = msg.getData();
                //顶层页面为802002且交易未连接时不处理
                if (PbUIManager.getInstance().getTopPageId() == PbUIPageDef.PBPAGE_ID_TRADE_LOGIN
                        && (moduleID == 90002 || moduleID == 90003)
                        && !PbJYDataManager.getInstance().isTradeConnected(reservID)) {
                    return true;
                }
                if (null != dData) {
                    if (moduleID == 90002) {
                        PbTradeReconnectManager.getInstance().jyReconnectWithPPFInfo(reservID);
                    }
                    return false;
                }
            }
            break;
            case PbUIMsgDef.MSG_UI_MODULE_CUR_STATUS: {
                Bundle dData = msg.getData();
                String errMsg = null;
                // A missing "status" reads as 0 and skips the negative-status trade handling.
                int rt = data.getInt("status");
                if (null != dData) {
                    // Negative status codes for the trade module are matched against the
                    // RECONNECT_* constants. Each branch either reconnects, shows a toast, or
                    // shows a dialog with or without the reconnect button. All of them return
                    // false.
                    if (moduleID == 90002 && rt < 0) {
                        if (PbUIManager.getInstance().getTopPageId() == PbUIPageDef.PBPAGE_ID_TRADE_LOGIN
                                && !PbJYDataManager.getInstance().isTradeConnected(reservID)) {
                            return true;
                        }
                        JSONObject jData = (JSONObject) data.getSerializable("jData");
                        if (PbJYDefine.RECONNECT_LAUNCH == rt) {
                            PbTradeReconnectManager.getInstance().jyReconnectWithPPFInfo(reservID);
                        } else if (PbJYDefine.RECONNECT_ERR_TOAST == rt) {
                            // For each of the three error kinds, the text comes from
                            // jyReconnectErrMsg in jData. A missing or empty value falls back to
                            // that branch's own default message.
                            if (jData != null) {
                                errMsg = jData.getAsString("jyReconnectErrMsg");
                            }
                            showNetErrorToast(TextUtils.isEmpty(errMsg) ? "交易重连失败" : errMsg);
                        } else if (PbJYDefine.RECONNECT_ERR_DIALOG == rt) {
                            if (jData != null) {
                                errMsg = jData.getAsString("jyReconnectErrMsg");
                            }
                            showTradeConnectErrorDialog(reservID, TextUtils.isEmpty(errMsg) ? "交易连接失败" : errMsg, true);
                        } else if (PbJYDefine.RECONNECT_ERR_CID_FAIL == rt) {
                            if (jData != null) {
                                errMsg = jData.getAsString("jyReconnectErrMsg");
                            }
                            showTradeConnectErrorDialog(reservID, TextUtils.isEmpty(errMsg)
                                    ? "账号连接出错，请重新登录" : errMsg, false);
                        } else {
                            // Any other negative status reconnects. When the global network flag
                            // is set, it first sleeps one second on the thread running this
                            // handler.
                            if (PbGlobalData.getInstance().getNetWorkStatus()) {
                                try {
                                    Thread.sleep(1000L);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            PbTradeReconnectManager.getInstance().jyReconnectWithPPFInfo(reservID);
                        }
                        return false;
                    }
                    // For this module, status 2100 or -2100 is consumed, and any other status
                    // falls through to return true.
                    if (moduleID == 90007) {
                        JSONObject jData = (JSONObject) data.get("jData");
                        if (jData != null) {
                            jData.getAsString("Success");
                            jData.getAsString("ErrorCode");
                            jData.getAsString("Message");
                        }
                        if (rt == 2100 || rt == -2100) {
                            return false;
                        }
                    } else if (moduleID == 90000) {
                        // Market-data module status changes may resubscribe quotes, and the
                        // message still returns true.
                        handleHQStatusChange(data);
                    }
                }
            }
            break;
            case PbUIMsgDef.MSG_UI_MODULE_REG_TOKEN: {
                JSONObject err = (JSONObject) data.getSerializable("jData");
                // With no active network, the certify result is not consumed and the method
                // returns true.
                if (checNetWorkActive()) {
                    // A guest session skips the error handling and logs in again without
                    // certification.
                    if (PbGlobalData.getInstance().isGuestLogin()) {
                        PbRegisterManager.getInstance().doLogin(false);
                        return false;
                    }
                    // A null or empty jData is consumed with no further action.
                    if (err != null && !err.isEmpty()) {
                        String errMsg = err.getAsString("data");
                        Number errNum = err.getAsNumber("err");

                        // A missing "err" reads as 0, and a missing "data" as an empty string. For
                        // example, the returnFlag failure from requestCloudCertify sends only err
                        // -1, so the dialog shows an empty message.
                        int errValue = 0;
                        if (errNum != null) {
                            errValue = errNum.intValue();
                        }

                        if (errMsg == null) {
                            errMsg = "";
                        }

                        // A negative "err" (the certify response reports -1 when it rejects the
                        // login, cannot be reached or answers in a wrong format) shows a dialog.
                        // Its only button reboots the H5 layer 500 ms after the click.
                        if (errValue < 0) {
                            new PbAlertDialog(PbActivityStack.getInstance().currentActivity()).builder()
                                    .setTitle("提示").setMsg(errMsg).setCancelable(false).setCanceledOnTouchOutside(false)
                                    .setNegativeButton("重新认证", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            MethodInfo.onClickEventEnter(v, PbHandler.class);
                                            // The reboot is posted on this handler 500 ms later.
                                            // It uses whichever activity is current when the
                                            // delayed task runs.
                                            PbHandler.this.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    PbH5Utils.reboot(PbActivityStack.getInstance().currentActivity());
                                                }
                                            }, 500L);
                                            MethodInfo.onClickEventEnd();
                                        }
                                    }).show();
                            return false;
                        }
                        // An "err" of 0 or none, which an expired token sends, starts
                        // certification again with the stored login name, type and password.
                        requestCloudCertify(PbGlobalData.getInstance().getLoginName(),
                                PbGlobalData.getInstance().getLoginType(), PbGlobalData.getInstance().getLoginPwd());
                    }
                    return false;
                }
            }
            break;
            default:
                break;
        }

        return true;
    }

    /**
     * Passes the push payload and account id to the shared message alert, creating the alert on
     * the first call.
     */
    private void showWthbPopWindow(JSONObject messageData, int cid) {
        Activity activity = PbActivityStack.getInstance().currentActivity();
        if (mMessageAlert == null) {
            mMessageAlert = new PbMessageAlert(activity);
        }
        mMessageAlert.processWTHBPopWindow(messageData, cid);
    }

    public void handleHQStatusChange(Bundle dData) {
        int status = dData.getInt("status");
        // Only status 20 acts. The top activity must implement PbAutoRefreshHqWithNetworkInter to
        // resubscribe its quote push, and other activities are left alone.
        if (status == 20) {
            Activity activity = (Activity) PbActivityStack.getInstance().currentActivity();
            if (null != activity && activity instanceof PbAutoRefreshHqWithNetworkInter) {
                PbAutoRefreshHqWithNetworkInter interface1 = (PbAutoRefreshHqWithNetworkInter) activity;
                interface1.requestHqPush();
                PbLog.d("==>网络重新连接,准备重新订阅行情信息...");
            }
        }
    }

    /**
     * Shows a non-cancelable notice. When mPositiveReply is true, pressing the button confirms the
     * trade statements for SEPERATE_JSD_PAGEID.
     */
    public void showJSDErrorDialog(String errorText, final boolean mPositiveReply) {
        new PbAlertDialog(PbActivityStack.getInstance().currentActivity()).builder()
                .setTitle("提示").setMsg(errorText).setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MethodInfo.onClickEventEnter(v, PbHandler.class);
                        if (mPositiveReply) {
                            PbTradeJSDManager.getInstance().confirmTradeStatements(PbUIPageDef.SEPERATE_JSD_PAGEID);
                        }
                        MethodInfo.onClickEventEnd();
                    }
                }).show();
    }

    public void dispatchNetMsg(int moduleID, int reservID, int own, int rece) {
        String msg = "交易请求超时";
        showNetErrorToast(msg);
        // The rece argument is the account that is reconnected. The module, reserve and owner ids
        // are not read.
        PbTradeReconnectManager.getInstance().jyReconnectWithPPFInfo(rece);
    }

    /**
     * An empty or null text is replaced by the default reconnect-failure text before the single
     * toast is shown.
     */
    protected void showNetErrorToast(String msg) {
        if (TextUtils.isEmpty(msg)) {
            msg = "交易重连失败";
        }
        PbSingleToast.makeText(PbActivityStack.getInstance().currentActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * needReconnect picks between two button layouts: reconnect plus logout, or logout only. If
     * the top activity is not in the foreground, no dialog is built and the account is logged out
     * at once.
     */
    private void showTradeConnectErrorDialog(final int cid, String errMsg, boolean needReconnect) {
        if (TextUtils.isEmpty(errMsg)) {
            errMsg = "交易连接失败";
        }
        // Replaces an open dialog instead of stacking a second one. The field is cleared even when
        // the new dialog is not created.
        if (mConnectErrorDialog != null && mConnectErrorDialog.isShowing()) {
            mConnectErrorDialog.dismiss();
            mConnectErrorDialog = null;
        }
        if (PbActivityUtils.isForeground(PbActivityStack.getInstance().currentActivity())) {
            if (needReconnect) {
                mConnectErrorDialog = new PbAlertDialog(PbActivityStack.getInstance().currentActivity())
                        .builder()
                        .setTitle("提示")
                        .setMsg(errMsg)
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setPositiveButton("重新连接", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MethodInfo.onClickEventEnter(v, PbHandler.class);
                                // A manual reconnect sets state 1710 and resets the counter before
                                // reconnecting. The login-failure path then gets another three
                                // automatic tries before showing this dialog again.
                                PbTradeData trd = PbJYDataManager.getInstance().getCurrentTradeData(cid);
                                if (trd != null) {
                                    trd.updateConnectStatus(1710);
                                    trd.resetReconnectTimes();
                                }
                                PbTradeReconnectManager.getInstance().jyReconnectWithPPFInfo(cid);
                                MethodInfo.onClickEventEnd();
                            }
                        }).setNegativeButton("退出登录", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                MethodInfo.onClickEventEnter(view, PbHandler.class);
                                logoutTradeAccount(cid);
                                MethodInfo.onClickEventEnd();
                            }
                        });
            } else {
                mConnectErrorDialog = new PbAlertDialog(PbActivityStack.getInstance().currentActivity())
                        .builder()
                        .setTitle("提示")
                        .setMsg(errMsg)
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setNegativeButton("退出登录", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                MethodInfo.onClickEventEnter(view, PbHandler.class);
                                logoutTradeAccount(cid);
                                MethodInfo.onClickEventEnd();
                            }
                        });
            }
            mConnectErrorDialog.show();
        } else {
            logoutTradeAccount(cid);
        }
    }

    /**
     * Logs the account out. If that account was the selected one, it also clears the selection and
     * profit contracts, then leaves the trade UI. A trade-detail activity is finished, or a trade
     * page is sent to the trade login page.
     */
    private void logoutTradeAccount(int cid) {
        // The account is logged out before anything else, so the isTradeConnected check at the end
        // sees it disconnected.
        PbJYDataManager.getInstance().logoutAccount(cid);
        if (PbJYDataManager.getInstance().getCurrentCid() == cid) {//当前所用交易账户发生错误，则清除当前选中交易账户
            PbJYDataManager.getInstance().mIsNeedLoginRefresh = false;
            PbJYDataManager.getInstance().clearCurrentCid();
            ProfitCheckManager.getInstance().clearContractMap();
            // This branch returns early, so it skips the password-change check below.
            if (PbActivityStack.getInstance().currentActivity() instanceof PbTradeDetailActivity) {
                PbActivityStack.getInstance().currentActivity().finish();
                return;
            } else if (isJYPage(PbUIManager.getInstance().getTopPageId())) {
                Intent intent = new Intent();
                intent.putExtra("pageId", PbUIPageDef.PBPAGE_ID_TRADE_LOGIN);
                PbUICommand cmd = new PbUICommand(PbUIPageDef.PBPAGE_ID_TRADE_LOGIN, PbActivityStack.getInstance().currentActivity(), intent, false);
                PbUIManager.getInstance().execUICommand(cmd);
            }
        }

        // Runs for any account, not only the selected one. Once the account is disconnected, an
        // open password-change screen is closed.
        if (!PbJYDataManager.getInstance().isTradeConnected(cid)) {
            Activity currentActivity = PbActivityStack.getInstance().currentActivity();
            if (null != currentActivity && currentActivity instanceof PbTradePwdChangeActivity) {
                currentActivity.finish();
            }
        }
    }

    //向云认证服务器发起认证，结果通过 2000 消息回送
    private int requestCloudCertify(String loginName, int loginType, String pwd) {
        // Builds the form for the cloud-certify POST and sends it. The callbacks reach the
        // REG_TOKEN case again through dispatchMessage, which runs the message at once on the
        // callback's thread instead of queueing it.
        PbAsyncHttpClient mClient = new PbAsyncHttpClient();
        PbRequestParams params = new PbRequestParams();
        String appVersion = PbGlobalData.getInstance().getAppVersion();
        if (appVersion.isEmpty()) {
            appVersion = PbGlobalData.getInstance().getAppVersionName();
            if (appVersion.isEmpty()) {
                appVersion = "1.0.0.0";
            }
        }

        // A null or empty number is replaced by "123".
        String poboNumber = PbGlobalData.getInstance().getPoboNumber();
        if (poboNumber == null || poboNumber.isEmpty()) {
            poboNumber = "123";
        }

        params.put("poboNumber", poboNumber);
        params.put("loginName", loginName);
        params.put("loginType", PbSTD.IntToString(loginType));
        // The rtoken flag takes precedence. The password goes under "securePwd" only when rtoken
        // is off and the secure flag is on. Every other case sends it as "pwd".
        if (PbGlobalData.getInstance().getLoginPwdRtoken()) {
            params.put("pwd", pwd);
        } else if (PbGlobalData.getInstance().getLoginPwdSecure()) {
            params.put("securePwd", pwd);
        } else {
            params.put("pwd", pwd);
        }
        params.put("orgNumber", PbGlobalData.getInstance().getJGID());
        params.put("deviceId", PbGlobalData.getInstance().getLocalIpAddress());
        params.put("OS", PbGlobalData.getInstance().getAndroidInfo());
        params.put("version", appVersion);
        mClient.post(PbGlobalData.getInstance().getCloudCertifyURL(), params,
                new PbAsyncHttpResponseHandler() {
                    // Holds the outcome text. Only sendFormatError sends it on in a message.
                    String resultMsg = "";

                    @Override
                    public void onSuccess(String response) {
                        super.onSuccess(response);

                        // A null or empty body ends the callback without dispatching a message, so
                        // no dialog or retry follows.
                        if (response == null || response.isEmpty()) {
                            return;
                        }

                        try {
                            // An unparsable body, a non-object or a missing loginUser are all
                            // reported through sendFormatError. So is any exception from the casts
                            // below.
                            JSONObject resultObj = (JSONObject) JSONValue.parse(response);
                            if (resultObj == null) {
                                sendFormatError();
                                return;
                            }

                            JSONObject loginUser = (JSONObject) resultObj.get("loginUser");
                            if (loginUser == null) {
                                sendFormatError();
                                return;
                            }

                            // A missing returnFlag throws on intValue. The catch below turns that
                            // into a format error.
                            int returnFlag = loginUser.getAsNumber("returnFlag").intValue();
                            String token = loginUser.getAsString("token");
                            // A non-zero flag or an empty token counts as a refusal. The message
                            // dispatched here carries only err -1, with no "data" text.
                            if (returnFlag != 0
                                    || token == null || token.isEmpty()) {
                                resultMsg = loginUser
                                        .getAsString("loginName");

                                Message tmsg = PbHandler.this.obtainMessage();
                                tmsg.what = PbUIMsgDef.MSG_UI_MODULE_REG_TOKEN;
                                Bundle data = new Bundle();
                                JSONObject jData = new JSONObject();
                                jData.put("err", -1);
                                data.putSerializable("jData", jData);
                                tmsg.setData(data);
                                PbHandler.this.dispatchMessage(tmsg);
                                return;
                            }
                            //备份认证信息
                            PbGlobalData.getInstance().setCloudCertifyTokenInfo(loginUser);
                            // The token info is stored before doLogin(true), so the new login can
                            // use it.
                            resultMsg = "认证成功！";

                            //再次进行登录
                            PbRegisterManager.getInstance().doLogin(true);
                        } catch (Exception e) {
                            // A failed cast to JSONObject, or a null number, ends up here.
                            sendFormatError();
                        }
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        // Transport failures report err -1 with the failure text, which leads to
                        // the recertify dialog.
                        Message tmsg = PbHandler.this.obtainMessage();
                        tmsg.what = PbUIMsgDef.MSG_UI_MODULE_REG_TOKEN;
                        Bundle data = new Bundle();
                        JSONObject jData = new JSONObject();
                        jData.put("data", "认证失败！");
                        jData.put("err", -1);
                        data.putSerializable("jData", jData);
                        tmsg.setData(data);
                        PbHandler.this.dispatchMessage(tmsg);
                    }

                    // Reports err -1 together with the format error text.
                    private void sendFormatError() {
                        // Also stores the format-error text in resultMsg before sending it as
                        // "data".
                        resultMsg = "服务器返回数据格式错误！";

                        Message tmsg = PbHandler.this.obtainMessage();
                        tmsg.what = PbUIMsgDef.MSG_UI_MODULE_REG_TOKEN;
                        Bundle data = new Bundle();
                        JSONObject jData = new JSONObject();
                        jData.put("data", resultMsg);
                        jData.put("err", -1);
                        data.putSerializable("jData", jData);
                        tmsg.setData(data);
                        PbHandler.this.dispatchMessage(tmsg);
                    }
                });
        return -1;
    }

    /**
     * Returns false when no activity is on top, as well as when there is no connected or
     * connecting network.
     */
    public boolean checNetWorkActive() {
        boolean networkAvailable = false;
        Activity activity = PbActivityStack.getInstance().currentActivity();
        if (null != activity) {
            ConnectivityManager mConnectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = mConnectivity.getActiveNetworkInfo();
            if (info != null && info.isConnectedOrConnecting()) {
                networkAvailable = true;
            }
        }
        return networkAvailable;
    }

    /**
     * Marks the currently selected account's trade data as 1707, then shows a confirm dialog.
     * Unlike logoutTradeAccount, the button clears the selection and navigates without calling
     * logoutAccount.
     */
    public void procMsgJYLoginTimeout() {
        PbTradeData trd = PbJYDataManager.getInstance().getCurrentTradeData();
        if (trd != null) {
            trd.updateConnectStatus(1707);
        }
        new PbAlertDialog(PbActivityStack.getInstance().currentActivity())
                .builder()
                .setTitle("提示")
                .setMsg("在线时间超时，请重新登录")
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MethodInfo.onClickEventEnter(v, PbHandler.class);
                        PbJYDataManager.getInstance().getCurrentCid();
                        // The selection and the profit contract map are cleared first. Then a
                        // trade-detail activity is finished, or a trade page is sent to the trade
                        // login page.
                        PbJYDataManager.getInstance().clearCurrentCid();
                        ProfitCheckManager.getInstance().clearContractMap();
                        if (PbActivityStack.getInstance().currentActivity() instanceof PbTradeDetailActivity) {
                            PbActivityStack.getInstance().currentActivity().finish();
                        } else if (isJYPage(PbUIManager.getInstance().getTopPageId())) {
                            Intent intent = new Intent();
                            intent.putExtra("pageId", PbUIPageDef.PBPAGE_ID_TRADE_LOGIN);
                            PbUICommand cmd = new PbUICommand(PbUIPageDef.PBPAGE_ID_TRADE_LOGIN, PbActivityStack.getInstance().currentActivity(), intent, false);
                            PbUIManager.getInstance().execUICommand(cmd);
                        }
                        MethodInfo.onClickEventEnd();
                    }
                }).show();
    }

    /*判断是否是交易页面*/
    public static boolean isJYPage(int globalPageID) {
        // The static CURRENT_PAGE of the main activity is checked first. When it is a trade tab,
        // the result is true whatever globalPageID is passed.
        if (PbBaseMainActivity.CURRENT_PAGE == PbUIPageDef.PBPAGE_ID_TRADE || PbBaseMainActivity.CURRENT_PAGE == PbUIPageDef.PBPAGE_ID_TRADE_HOMEPAGE) {
            return true;
        }
        if (globalPageID == PbUIPageDef.PBPAGE_ID_TRADE_HOMEPAGE
                || globalPageID == PbUIPageDef.PBPAGE_ID_TRADE_SETTINGS
                || globalPageID == PbUIPageDef.PBPAGE_ID_TRADE_OPTION_3V
                || globalPageID == PbUIPageDef.PBPAGE_ID_TRADE_LOGIN
                || globalPageID == PbUIPageDef.PBPAGE_ID_TRADE_AUTOLOGIN
                || globalPageID == PbUIPageDef.PBPAGE_ID_TRADE_CHANGE_PWD
                || globalPageID == PbUIPageDef.PBPAGE_ID_TRADE_STOCK
                || globalPageID == PbUIPageDef.PBPAGE_ID_TRADE_STOCK_BUY
                || globalPageID == PbUIPageDef.PBPAGE_ID_TRADE_STOCK_SELL
                || globalPageID == PbUIPageDef.PBPAGE_ID_TRADE_STOCK_WT
                || globalPageID == PbUIPageDef.PBPAGE_ID_TRADE_STOCK_CC
                || globalPageID == PbUIPageDef.PBPAGE_ID_TRADE_STOCK_MORE
                || globalPageID == PbUIPageDef.PBPAGE_ID_TRADE_STOCK_CJ
                || globalPageID == PbUIPageDef.PBPAGE_ID_TRADE_STOCK_YZZZ
                || globalPageID == PbUIPageDef.PBPAGE_ID_TRADE_OPTION
                || globalPageID == PbUIPageDef.PBPAGE_ID_TRADE_OPTION_XD
                || globalPageID == PbUIPageDef.PBPAGE_ID_TRADE_OPTION_CJ
                || globalPageID == PbUIPageDef.PBPAGE_ID_TRADE_OPTION_WT
                || globalPageID == PbUIPageDef.PBPAGE_ID_TRADE_OPTION_XQ
                || globalPageID == PbUIPageDef.PBPAGE_ID_TRADE_OPTION_MORE
                || globalPageID == PbUIPageDef.PBPAGE_ID_TRADE_OPTION_CC
                || globalPageID == PbUIPageDef.PBPAGE_ID_TRADE_OPTION_SELECT
                || globalPageID == PbUIPageDef.PBPAGE_ID_TRADE_OPTION_BDSD
                || globalPageID == PbUIPageDef.PBPAGE_ID_TRADE_FUTURE
                || globalPageID == PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_XD
                || globalPageID == PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_WT
                || globalPageID == PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_CJ
                || globalPageID == PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_TJD
                || globalPageID == PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_CC
                || globalPageID == PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_MORE
                || globalPageID == PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_ZJXZ
                || globalPageID == PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_YQZZ
                || globalPageID == PbUIPageDef.PBPAGE_ID_TRADE_FUTOPTN_XQ
                || globalPageID == PbUIPageDef.PBPAGE_ID_TRADE_FUTOPTN_ZDC
                || globalPageID == PbUIPageDef.PBPAGE_ID_TRADE_FINGERPRING_BIND
                || globalPageID == PbUIPageDef.PBPAGE_ID_TRADE_FINGER_OPEN
                || globalPageID == PbUIPageDef.PBPAGE_ID_TRADE_QUICK_SEARCH
                || globalPageID == PbUIPageDef.PBPAGE_ID_TRADE_QUICK_TRADE
                || globalPageID == PbUIPageDef.PBPAGE_ID_TRADE_QUICK_TRADE_LOGIN
                || globalPageID == PbUIPageDef.PBPAGE_ID_TRADE_STOCK_RZRQ
                || globalPageID == PbUIPageDef.PBPAGE_ID_TRADE_STOCK_RZRQ_BUY
                || globalPageID == PbUIPageDef.PBPAGE_ID_TRADE_STOCK_RZRQ_SELL
                || globalPageID == PbUIPageDef.PBPAGE_ID_TRADE_STOCK_RZRQ_RZMR
                || globalPageID == PbUIPageDef.PBPAGE_ID_TRADE_STOCK_RZRQ_MQHQ
                || globalPageID == PbUIPageDef.PBPAGE_ID_TRADE_STOCK_RZRQ_RQMC
                || globalPageID == PbUIPageDef.PBPAGE_ID_TRADE_STOCK_RZRQ_MQHK
                || globalPageID == PbUIPageDef.PBPAGE_ID_TRADE_STOCK_RZRQ_XQHQ
                || globalPageID == PbUIPageDef.PBPAGE_ID_TRADE_STOCK_RZRQ_XJHK
                || globalPageID == PbUIPageDef.PBPAGE_ID_TRADE_STOCK_RZRQ_WT
                || globalPageID == PbUIPageDef.PBPAGE_ID_TRADE_STOCK_RZRQ_CC
                || globalPageID == PbUIPageDef.PBPAGE_ID_TRADE_STOCK_RZRQ_MORE
                || globalPageID == PbUIPageDef.PBPAGE_ID_TRADE_STOCK_RZRQ_CJ
                || globalPageID == PbUIPageDef.PBPAGE_ID_TRADE_STOCK_RZRQ_DBPHZ
                || globalPageID == PbUIPageDef.PBPAGE_ID_TRADE_STOCK_XGSG
                || globalPageID == PbUIPageDef.PBPAGE_ID_TRADE_STOCK_XGSG_SGSG
                || globalPageID == PbUIPageDef.PBPAGE_ID_TRADE_GOLD
                || globalPageID == PbUIPageDef.PBPAGE_ID_TRADE_GOLD_XD
                || globalPageID == PbUIPageDef.PBPAGE_ID_TRADE_GOLD_WT
                || globalPageID == PbUIPageDef.PBPAGE_ID_TRADE_GOLD_CJ
                || globalPageID == PbUIPageDef.PBPAGE_ID_TRADE_GOLD_CC
                || globalPageID == PbUIPageDef.PBPAGE_ID_TRADE_GOLD_MORE
                || globalPageID == PbUIPageDef.PBPAGE_ID_TRADE_GOLD_KCCX
                || globalPageID == PbUIPageDef.PBPAGE_ID_TRADE_GOLD_THSQ
                || globalPageID == PbUIPageDef.PBPAGE_ID_TRADE_GOLD_THCX
                || globalPageID == PbUIPageDef.PBPAGE_ID_TRADE_GOLD_LSCJ
                || globalPageID == PbUIPageDef.PBPAGE_ID_TRADE_GOLD_JGSB
                || globalPageID == PbUIPageDef.PBPAGE_ID_TRADE_GOLD_YGZZ
                || globalPageID == PbUIPageDef.PBPAGE_ID_TRADE_CASH
                || globalPageID == PbUIPageDef.PBPAGE_ID_TRADE_CASH_CC
                || globalPageID == PbUIPageDef.PBPAGE_ID_TRADE_CASH_CJ
                || globalPageID == PbUIPageDef.PBPAGE_ID_TRADE_CASH_CRJ
                || globalPageID == PbUIPageDef.PBPAGE_ID_TRADE_CASH_MORE
                || globalPageID == PbUIPageDef.PBPAGE_ID_TRADE_CASH_WT
                || globalPageID == PbUIPageDef.PBPAGE_ID_TRADE_CASH_XD
                || globalPageID == PbUIPageDef.PBPAGE_ID_TRADE_CASH_ZJXZ
                || globalPageID == PbUIPageDef.PBPAGE_ID_TRADE_WAIPAN
                || globalPageID == PbUIPageDef.PBPAGE_ID_TRADE_WAIPAN_CC
                || globalPageID == PbUIPageDef.PBPAGE_ID_TRADE_WAIPAN_CJ
                || globalPageID == PbUIPageDef.PBPAGE_ID_TRADE_WAIPAN_ZJXZ
                || globalPageID == PbUIPageDef.PBPAGE_ID_TRADE_WAIPAN_MORE
                || globalPageID == PbUIPageDef.PBPAGE_ID_TRADE_WAIPAN_WT
                || globalPageID == PbUIPageDef.PBPAGE_ID_TRADE_WAIPAN_XD
        ) {
            // Any id outside the listed trade pages, including the default 0, gives false.
            return true;
        } else {
            return false;
        }
    }
}
