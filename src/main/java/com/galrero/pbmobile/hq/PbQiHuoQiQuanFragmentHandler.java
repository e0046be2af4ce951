/*
 * Handles messages for PbQiHuoQiQuanFragment: scroll resets, replies to trade requests, and data
 * pushes. A message passes preHandleMessage and must carry a Bundle, from which errorCode,
 * functionNO, requestNO and reservId are read up front. A quote reply (Func_XJ) shows an alert on
 * error or a toast otherwise. An entrust reply (Func_WT) is handled only while PbQuickTradeManager
 * still tracks its request number; on success the order number goes to
 * PbAutoCancelTransactionManager. Pushes either open the activity's pop window, refresh the
 * visible option rows, or go to the fragment's onDataPush.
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

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import com.galrero.uimanager.data.tools.PbJYDefine;
import com.galrero.uimanager.data.tools.PbSTEPDefine;
import com.galrero.uimanager.uidefine.PbUIMsgDef;

class PbQiHuoQiQuanFragmentHandler extends PbHandler {
    /**
     * The fragment whose views and fields this handler reads and drives directly.
     */
    final PbQiHuoQiQuanFragment fragment;

    PbQiHuoQiQuanFragmentHandler(PbQiHuoQiQuanFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        if (!preHandleMessage(msg)) {
            return;
        }

        Bundle data = msg.getData();
        if (data == null) {
            return;
        }
        // Bundle.getLong returns 0 for a missing key, so a reply without an error code counts as
        // success.
        Long errorCode = data.getLong("errorCode");
        int functionNO = data.getInt("functionNO");
        int requestNO = data.getInt("requestNO");
        int reservId = data.getInt("reservId");

        int msgWhat = msg.what;
        // Message 1 resets all four horizontal scrollers, both the row scrollers and the header
        // scrollers, together.
        if (msgWhat == 1) {
            fragment.leftHScrollView.resetToDefaultPos();
            fragment.rightHScrollView.resetToDefaultPos();
            fragment.leftHeadScrollView.resetToDefaultPos();
            fragment.rightHeadScrollView.resetToDefaultPos();
        } else if (msgWhat == PbUIMsgDef.MSG_UI_DATA_ALL_RETURN) {
            JSONObject jData = (JSONObject) data.getSerializable("jData");
            if (functionNO == PbJYDefine.Func_XJ) {
                // A negative error code means the quote request failed. The server text under
                // STEP_MSG is shown in a non-cancelable alert.
                if (errorCode < 0) {
                    String infoMsg = jData.getAsString(PbSTEPDefine.STEP_MSG);
                    new PbAlertDialog(fragment.mActivity).builder()
                            .setTitle("询价")
                            .setMsg(infoMsg)
                            .setCancelable(false)
                            .setCanceledOnTouchOutside(false)
                            .setPositiveButton("确认", PbQiHuoQiQuanFragmentQuoteConfirmListener.INSTANCE)
                            .show();
                } else {
                    Toast.makeText(fragment.mActivity, "询价请求已发送", Toast.LENGTH_SHORT).show();
                }
            } else if (functionNO == PbJYDefine.Func_WT && PbQuickTradeManager.getInstance().containsReq(requestNO)) {
                // 委托
                PbRequestItem item = PbQuickTradeManager.getInstance().removeReq(requestNO);
                // removeReq both fetches and untracks the request, so a repeated reply fails the
                // containsReq test. A null item ends handling here, and checkHQDataReturn is also
                // skipped.
                if (item == null) {
                    return;
                }
                // The login type is kept so the cancel entry below records which account placed
                // the order.
                String reqType = item.mLoginType;

                if (errorCode < 0) {
                    String infoMsg = jData.getAsString(PbSTEPDefine.STEP_MSG);
                    new PbAlertDialog(fragment.mActivity).builder()
                            .setTitle("委托")
                            .setMsg(infoMsg)
                            .setCancelable(false)
                            .setCanceledOnTouchOutside(false)
                            .setPositiveButton("确认", PbQiHuoQiQuanFragmentEntrustConfirmListener.INSTANCE)
                            .show();
                } else {
                    // The order number is taken from the first element of the "data" array. If the
                    // array is missing or empty, wtbh stays "" and the toast shows an empty
                    // number.
                    JSONArray array = (JSONArray) jData.get("data");
                    String wtbh = "";
                    if (array != null && array.size() > 0) {
                        JSONObject obj = (JSONObject) array.get(0);
                        if (obj != null) {
                            wtbh = obj.getAsString(PbSTEPDefine.STEP_WTBH);
                        }
                    }

                    String tips = String.format("委托编号：%s", wtbh);
                    Toast.makeText(fragment.mActivity, tips, Toast.LENGTH_SHORT).show();

                    PbEntrustNum pbEntrustNum = new PbEntrustNum();
                    pbEntrustNum.wtbh = wtbh;
                    // The entry starts with time 0 when it is queued for
                    // PbAutoCancelTransactionManager.
                    pbEntrustNum.time = 0;
                    pbEntrustNum.loginType = reqType;

                    // The fragment's page id is registered as both owner and receiver before the
                    // order is queued.
                    PbAutoCancelTransactionManager.getInstance().setOwnerAndReceiver(fragment.mPagerId, fragment.mPagerId);
                    PbAutoCancelTransactionManager.getInstance().emmitToCancelQueue(pbEntrustNum);
                }
            }

            // Runs after every all-return message unless the entrust branch returned early.
            PbStartupDataQuery.getInstance().checkHQDataReturn(fragment);
        } else if (msgWhat == PbUIMsgDef.MSG_UI_DATA_PUSH) {
            // A push with functionNO 0 is ignored.
            if (functionNO == 0) {
                return;
            } else if (functionNO == PbJYDefine.Func_Push_WTHB) {
                // The host activity must be a PbBaseActivity for this cast to work. It receives
                // the pushed JSON with reservId.
                JSONObject jData = (JSONObject) data.get("jData");
                PbBaseActivity activity = (PbBaseActivity) fragment.mActivity;
                activity.processPopWindow(jData, reservId);
            } else {
                // In viewMode 21, only the visible option rows are refreshed. Other modes pass the
                // function number to onDataPush.
                if (fragment.viewMode == 21) {
                    fragment.refreshVisibleOptionItems();
                } else {
                    fragment.onDataPush(functionNO);
                }
            }
        }
    }

    /**
     * Static targets for the shared quote and entrust confirm listeners. Each receives the clicked
     * button view.
     */
    static final void onQuoteConfirm(final View view) {}

    static final void onEntrustConfirm(final View view) {}
}
