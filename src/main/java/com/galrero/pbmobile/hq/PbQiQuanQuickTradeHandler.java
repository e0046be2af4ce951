/*
 * Handles quote-page messages by their what code. For 1000, a quick-trade order reply is matched
 * against PbQuickTradeManager's open requests and removed from them. A negative error code shows
 * the server message in a dialog; otherwise a toast is shown and the order is queued with
 * PbAutoCancelTransactionManager. For 1002, pushes are routed to the activity's pop window or to
 * the fragment, and 1 resets the fragment's scroll views. Every branch reads or changes
 * PbQiQuanFragment fields and views, so messages must be handled on the main thread.
 */
package com.galrero.pbmobile.hq;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.PbStartupDataQuery;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.stockdetail.PbEntrustNum;
import com.galrero.pbmobile.trade.quick.PbAutoCancelTransactionManager;
import com.galrero.pbmobile.trade.quick.PbQuickTradeManager;
import com.galrero.uimanager.data.PbRequestItem;
import com.galrero.uimanager.data.tools.PbSTEPDefine;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * Handles replies and pushes for the option quote fragment; messages are processed only after
 * preHandleMessage accepts them.
 */
class PbQiQuanQuickTradeHandler extends PbHandler {
    /**
     * Supplies the mActivity, mPagerId, optionStatus and scroll views used by every branch.
     */
    final PbQiQuanFragment fragment;

    PbQiQuanQuickTradeHandler(PbQiQuanFragment pbQiQuanFragment) {
        this.fragment = pbQiQuanFragment;
    }

    @Override
    public void handleMessage(Message msg) {
        // Nothing at all happens for a message that preHandleMessage rejects.
        if (preHandleMessage(msg)) {
            Bundle bundle = msg.getData();
            int functionNO = bundle.getInt("functionNO");
            int requestNO = bundle.getInt("requestNO");
            // Missing keys read as zero, so an absent error code counts as success.
            Long errorCode = bundle.getLong("errorCode");
            // Used only by 1002 pushes whose functionNO is 56005.
            int reservId = bundle.getInt("reservId");
            // The bundle was already read above, so this check cannot guard those reads.
            if (bundle != null) {

                switch (msg.what) {
                    // reply to a quick-trade order request
                    case 1000:
                        // Read only for what 1000; the 56005 push reads jData again on its own.
                        JSONObject jData = (JSONObject) bundle.getSerializable("jData");
                        // Only order replies this manager is still tracking are handled; removing
                        // the request below stops a duplicate reply from being processed twice.
                        if (jData != null && !jData.isEmpty() && functionNO == 6021 && PbQuickTradeManager.getInstance().containsReq(Integer.valueOf(requestNO))) {
                            String wtbh;
                            // A null item returns before checkHQDataReturnForOption; this is the
                            // only 1000 path that skips that call.
                            PbRequestItem reqItem = PbQuickTradeManager.getInstance().removeReq(Integer.valueOf(requestNO));
                            if (reqItem == null) {
                                return;
                            }
                            String loginType = reqItem.mLoginType;
                            // Negative codes are failures; zero and above take the success path.
                            if (errorCode < 0) {
                                String errorMsg = jData.getAsString(PbSTEPDefine.STEP_MSG);
                                // The dialog can't be cancelled by back or an outside touch, so
                                // the confirm button closes it, and its shared listener does
                                // nothing else.
                                new PbAlertDialog(this.fragment.mActivity).builder().setTitle("委托").setMsg(errorMsg).setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("确认", PbQiQuanOrderErrorConfirmListener.listener).show();
                            } else {
                                JSONArray dataJson = (JSONArray) jData.get("data");
                                // Stays empty when the reply carries no data rows, yet the order
                                // is still queued for auto-cancel.
                                wtbh = "";
                                if (dataJson != null && dataJson.size() > 0) {
                                    // Only the first row is read, and any further rows are
                                    // ignored.
                                    JSONObject data0Json = (JSONObject) dataJson.get(0);
                                    if (data0Json != null) {
                                        wtbh = data0Json.getAsString(PbSTEPDefine.STEP_WTBH);
                                    }
                                }
                                // Shown for every accepted success, even when the order number
                                // came back empty.
                                Toast.makeText(this.fragment.mActivity, "委托已发送", Toast.LENGTH_SHORT).show();
                                PbEntrustNum entrustNum = new PbEntrustNum();
                                entrustNum.wtbh = wtbh;
                                entrustNum.time = 0;
                                // Carries the original request's login type into the auto-cancel
                                // entry.
                                entrustNum.loginType = loginType;
                                // The fragment's page id is both owner and receiver, so cancel
                                // results come back to this page.
                                PbAutoCancelTransactionManager.getInstance().setOwnerAndReceiver(this.fragment.mPagerId, this.fragment.mPagerId);
                                // Queued at most once per request, because removeReq has already
                                // taken the request out of the manager.
                                PbAutoCancelTransactionManager.getInstance().emmitToCancelQueue(entrustNum);
                            }
                        }
                        // Runs for every 1000 reply, including ones for other requests or with
                        // empty data.
                        PbStartupDataQuery.getInstance().checkHQDataReturnForOption(this.fragment);
                        return;
                    // reset all scroll views to their default position
                    case 1:
                        this.fragment.leftHScrollView.resetToDefaultPos();
                        this.fragment.rightHScrollView.resetToDefaultPos();
                        this.fragment.leftHeadScrollView.resetToDefaultPos();
                        this.fragment.rightHeadScrollView.resetToDefaultPos();
                        return;
                    // pushed data
                    case 1002:
                        if (functionNO != 0) {
                            // For functionNO 56005 the raw jData and reservId go to the activity's
                            // processPopWindow, and the fragment is left untouched.
                            if (functionNO == 56005) {
                                ((PbBaseActivity) this.fragment.mActivity).processPopWindow((JSONObject) bundle.get("jData"), reservId);
                                return;
                            } else if (this.fragment.optionStatus == 21) {
                                // When optionStatus is 21 the push content is not read; only the
                                // visible rows are refreshed.
                                this.fragment.updateHVisibleItems();
                                return;
                            } else {
                                // Any other push hands the whole bundle to the fragment.
                                this.fragment.refreshPushData(functionNO, bundle);
                                return;
                            }
                        }
                        // Pushes with function number zero are ignored.
                        return;
                    default:
                        return;
                }
            }
        }
    }

    /**
     * Has no body; the confirm listener calls it between its agent enter and end calls.
     */
    static final void ignoreClick(View view) {
    }
}
