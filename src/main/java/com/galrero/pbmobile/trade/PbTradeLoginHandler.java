/*
 * Turns messages for the trade-login fragment into fragment calls and dialogs, choosing by
 * msg.what and then by moduleId and functionNO from the message Bundle. It holds no state of its
 * own: it reads and sets fragment fields such as editDialog, loginType and
 * fingerprintLoginPending, so the outcome of a reply depends on what the fragment did before, for
 * example whether a verify dialog is open. reservId from the Bundle is passed unchanged to most
 * fragment calls.
 */
package com.galrero.pbmobile.trade;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbEditDialog;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.utils.PbStampUtil;
import com.galrero.uimanager.data.PbHQStartQueryManager;
import com.galrero.uimanager.data.PbJYDataManager;

import net.minidev.json.JSONObject;
import com.galrero.uimanager.data.tools.PbSTEPDefine;

/**
 * Handler for trade and quote replies, pushes, timeouts and network status sent to the login
 * fragment. Messages fail preHandleMessage or carry functionNO 4 are ignored entirely.
 */
class PbTradeLoginHandler extends PbHandler {
    /**
     * Final and used by every branch with no null check; the handler keeps the fragment reachable
     * while messages are queued.
     */
    final PbTradeLoginFragment fragment;

    PbTradeLoginHandler(PbTradeLoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        Bundle bundle = msg.getData();
        if (preHandleMessage(msg)) {
            // The cast has no type check, so a non-JSONObject value throws ClassCastException; a
            // missing key gives null, which the 1000 case treats as nothing to process once
            // authReply is 0.
            JSONObject jData = (JSONObject) bundle.get("jData");
            // Bundle.getInt returns 0 for a missing key, so a message lacking functionNO passes
            // the != 4 test and reaches the switch.
            int moduleId = bundle.getInt("moduleId");
            int functionNO = bundle.getInt("functionNO");
            int reservId = bundle.getInt("reservId");
            // Only the 1004 case reads status.
            int status = bundle.getInt("status");
            // Every branch below is skipped for function 4.
            if (functionNO != 4) {
                int code;
                switch (msg.what) {
                    // 1000 is a request reply: base-data checks first, then auth state, then the
                    // result code in field "1" of jData.
                    case 1000:
                        // The breaks in the inner switch only leave that switch, so after the
                        // base-data check control still goes on to the authReply test below.
                        // Example: a 90000/5 reply whose check returns 12 closes the progress,
                        // shows nothing, then is examined for authReply and its code like any
                        // other reply.
                        if (moduleId == 90000) {
                            switch (functionNO) {
                                case 5:
                                    this.fragment.closeProgressForQQBaseData();
                                    // Any base-data check result other than 12 counts as failure
                                    // and shows an alert.
                                    if (PbHQStartQueryManager.getInstance().checkOptionBaseDataReturn() != 12) {
                                        new PbAlertDialog(this.fragment.getActivity()).builder().setMsg("基础数据获取失败!").setNegativeButton("确定", PbTradeLoginBaseDataFailConfirmListener.INSTANCE).show();
                                        break;
                                    }
                                    break;
                            }
                        }
                        // A nonzero authReply takes priority over the reply body and ends handling
                        // here.
                        code = bundle.getInt("authReply", 0);
                        if (code != 0) {
                            this.fragment.handleLoginState(code);
                            return;
                        } else if (jData != null) {
                            code = PbSTD.StringToInt(jData.getAsString(PbSTEPDefine.STEP_CODE));
                            // Negative codes are errors; only functions 3 and 6011 clear the
                            // pending request and show a message, others are dropped silently.
                            if (code < 0) {
                                if (functionNO != 3 && functionNO != 6011) {
                                    break;
                                }
                                // Runs before either dialog, so the pending login is cleared even
                                // on the fingerprint early return; its boolean result is ignored
                                // here, unlike in the 1003 and 1004 cases.
                                this.fragment.cancelLoginForAccount(reservId);
                                // Code -101 on 6011 during fingerprint login means the binding
                                // expired; the user is told to use the password instead of seeing
                                // the server text.
                                if (this.fragment.fingerprintLoginPending && code == -101 && functionNO == 6011) {
                                    this.fragment.showMessageDialog("指纹绑定过期，请使用密码登录");
                                    return;
                                }
                                // The message field is cast to String, so a non-string value
                                // throws ClassCastException.
                                String errStr = (String) jData.get(PbSTEPDefine.STEP_MSG);
                                // Falls back to a generic server error when field "2" is missing
                                // or empty.
                                if (errStr == null || errStr.isEmpty()) {
                                    errStr = "服务器异常";
                                }
                                this.fragment.showMessageDialog(errStr);
                                // Whether or not the verify dialog was showing, handling ends: the
                                // inner break and the fall-through to the case's final break lead
                                // to the same place.
                                if (this.fragment.editDialog != null && this.fragment.editDialog.isShowing()) {
                                    this.fragment.editDialog.dismiss();
                                    break;
                                }
                            } else if (functionNO == 6011) {
                                PbStampUtil.getInstance().stampTime(" Data return: func login code:" + functionNO);
                                // Login type "9" may demand a verify code: type 1 opens an input
                                // dialog, type 2 submits the check with an empty code; either way
                                // normal login handling waits.
                                if ("9".equals(this.fragment.loginType)) {
                                    // code is reused to hold the verify-code type; any value other
                                    // than 1 or 2 falls through to handleTradeData, as a login of
                                    // another type does.
                                    code = this.fragment.getVerifyCodeType(jData, reservId);
                                    if (1 == code) {
                                        // Stored in editDialog so a later error reply or 6095
                                        // reply can dismiss it.
                                        this.fragment.editDialog = new PbEditDialog(this.fragment.mActivity, this.fragment.currentCid, this.fragment.mPagerId, this.fragment.mPagerId, this.fragment.getVerifyParam(this.fragment.currentCid, jData)).builder().setCanceledOnTouchOutside(false);
                                        this.fragment.editDialog.show();
                                        return;
                                    } else if (2 == code) {
                                        // Returns before handleTradeData, so this reply's trade
                                        // data is not processed here.
                                        PbJYDataManager.getInstance().Request_CheckVerifyCode(this.fragment.currentCid, this.fragment.mPagerId, this.fragment.mPagerId, this.fragment.getVerifyParam(reservId, jData), "");
                                        return;
                                    }
                                }
                                this.fragment.handleTradeData(jData, reservId);
                                break;
                            } else if (functionNO == 6018) {
                                // The 6018, 6014 and 6040 replies pass only reservId on; jData is
                                // not handed to the fragment.
                                PbStampUtil.getInstance().stampTime(" Data return: HYLB:" + functionNO);
                                this.fragment.handleHylbData(reservId);
                                break;
                            } else if (functionNO == 6014) {
                                PbStampUtil.getInstance().stampTime(" Data return: HODLSTOCK:" + functionNO);
                                this.fragment.onPositionOk(reservId);
                                break;
                            } else if (functionNO == 6040) {
                                PbStampUtil.getInstance().stampTime(" Data return:GDZH code:" + functionNO);
                                this.fragment.handleGdzhData(reservId);
                                break;
                            } else if (functionNO == 6095) {
                                // Closes any open verify dialog before processing the reply.
                                if (this.fragment.editDialog != null && this.fragment.editDialog.isShowing()) {
                                    this.fragment.editDialog.dismiss();
                                }
                                this.fragment.handleTradeData(jData, reservId);
                                break;
                            }
                        } else {
                            // jData is null and authReply is 0, so there is nothing to process.
                            return;
                        }
                        break;
                    // 1002 is a server push; only module 90002 with a non-negative code in field
                    // "1" is handled.
                    case 1002:
                        // Pushes from other modules reach the case's final break and are ignored.
                        if (moduleId == 90002) {
                            if (jData != null) {
                                String errcode = jData.getAsString(PbSTEPDefine.STEP_CODE);
                                // Unlike the 1000 case, a negative code here shows nothing and
                                // clears nothing.
                                if (PbSTD.StringToInt(errcode) >= 0) {
                                    if (functionNO == 56004) {
                                        PbStampUtil.getInstance().stampTime(" Data PUSH: JYGX:" + functionNO);
                                        this.fragment.handleStatusNotify(jData, reservId);
                                        break;
                                    } else if (functionNO == 6018) {
                                        PbStampUtil.getInstance().stampTime(" Data PUSH: HYLB:" + functionNO);
                                        this.fragment.handleHylbData(reservId);
                                        break;
                                    } else if (functionNO == 6040) {
                                        PbStampUtil.getInstance().stampTime(" Data PUHS: GDZH:" + functionNO);
                                        this.fragment.handleGdzhData(reservId);
                                        break;
                                    } else if (functionNO == 56005) {
                                        // The next call requires the host activity to be a
                                        // PbBaseActivity; any other type throws
                                        // ClassCastException, and the same holds for the 56003 and
                                        // 6091 branch.
                                        PbStampUtil.getInstance().stampTime(" Data PUSH: WTHB:" + functionNO);
                                        ((PbBaseActivity) this.fragment.mActivity).processPopWindow(jData, reservId);
                                        break;
                                    } else if (functionNO == 56003 || functionNO == 6091) {
                                        ((PbBaseActivity) this.fragment.mActivity).processPushNoticeDialog(jData);
                                        break;
                                    }
                                }
                                // Reached for a negative code or an unlisted function; return and
                                // break both end handling here.
                                return;
                            }
                            return;
                        }
                        break;
                    // 1003 is a timeout; the message is shown only if a matching pending request
                    // was still outstanding, so late duplicates stay quiet.
                    case 1003:
                        // The verify timer is stopped before the pending check, so it stops even
                        // when no request for reservId is still pending.
                        if (moduleId == 90002 || moduleId == 90003) {
                            PbJYDataManager.getInstance().stopClientVerifyTimer(this.fragment.currentCid);
                            if (this.fragment.cancelLoginForAccount(reservId)) {
                                this.fragment.showMessageDialog("网络请求超时!");
                                break;
                            }
                        }
                        break;
                    // 1004 is a connection status; a negative status for module 90002 reports a
                    // network error only for a still-pending request.
                    case 1004:
                        if (moduleId == 90002) {
                            // For module 90002, a status of 0 or above is ignored.
                            if (status < 0) {
                                if (this.fragment.cancelLoginForAccount(reservId)) {
                                    this.fragment.showMessageDialog("网络异常，请重试");
                                    break;
                                }
                            }
                        } else if (moduleId == 90003) {
                            // Module 90003 stops the verify timer on any status, negative or not,
                            // and shows nothing.
                            PbJYDataManager.getInstance().stopClientVerifyTimer(this.fragment.currentCid);
                            break;
                        }
                        break;
                    // Still needs preHandleMessage to pass and functionNO not to be 4, although
                    // the page jump uses none of the Bundle values.
                    case 6666:
                        this.fragment.procPageJump();
                        break;
                    // arg1 carries the account index to log out, confirmed by the user first;
                    // cancel just closes the dialog.
                    case 100030:
                        // Copied into a final local for the button's anonymous listener; the
                        // Looper recycles the Message after handleMessage returns, so msg must not
                        // be read from the click later.
                        final int index = msg.arg1;
                        // Cancelable and touch-outside flags are both off, so the user is expected
                        // to pick a button; only the positive button calls the fragment.
                        new PbAlertDialog(this.fragment.mActivity).builder().setTitle("提示").setMsg("确认退出该账号吗？").setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // MethodInfo receives PbTradeLoginFragment.class here rather than
                                // this handler's class.
                                MethodInfo.onClickEventEnter(v, PbTradeLoginFragment.class);
                                PbTradeLoginHandler.this.fragment.logoutAccount(index);
                                MethodInfo.onClickEventEnd();
                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Cancel makes no fragment call; only the MethodInfo pair runs.
                                MethodInfo.onClickEventEnter(v, PbTradeLoginFragment.class);
                                MethodInfo.onClickEventEnd();
                            }
                        }).show();
                        break;
                }
            }
        }
    }

    /**
     * Static so the shared PbTradeLoginBaseDataFailConfirmListener.INSTANCE can call it without a
     * handler instance.
     */
    static final void onBaseDataFailConfirm(View view) {
    }
}
