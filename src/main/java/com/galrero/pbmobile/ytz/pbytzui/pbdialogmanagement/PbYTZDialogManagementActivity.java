/*
 * Hosts notification dialogs for push notifications carried in the activity's intent, choosing
 * buttons and follow-up actions per message type. On pre-create and on every new intent, it reads
 * the notification map, drops ids already shown, marks the rest as shown and opens one
 * PbNotificationDialog for them. The activity owns a private, non-singleton PbYTZDialogQueue.
 * Dialogs register in it on show, and when the last one is dismissed the queue finishes this
 * activity. A handler and the request service queried from the PbModuleYunTZ module are set up
 * first, for message-detail queries and their replies.
 */
package com.galrero.pbmobile.ytz.pbytzui.pbdialogmanagement;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.h5browser.engine.impl.PbH5Utils;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.settings.broadcast.PbBroadcast;
import com.galrero.pbmobile.trade.quick.PbQuickTradeManager;
import com.galrero.pbmobile.utils.PbRingAlertManager;
import com.galrero.pbmobile.ytz.pbytzui.PbDialogViewHolder;
import com.galrero.pbmobile.ytz.pbytzui.PbNotificationBean;
import com.galrero.pbmobile.ytz.pbytzui.PbYTZUtils;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.yuntzmodule.PbYunTZRequestService;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minidev.json.JSONObject;
import com.galrero.uimanager.uidefine.PbUIPageDef;

public class PbYTZDialogManagementActivity extends PbBaseActivity {

    private PbYunTZRequestService requestService;
    private PbYTZDialogQueue dialogQueue;

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        PbHandler handler = new DialogUpdateHandler(this);

        requestService = (PbYunTZRequestService) PbH5Utils.queryModule("PbModuleYunTZ");
        mBaseHandler = handler;
        mPagerId = PbUIPageDef.PBPAGE_ID_YTZ_MANAGEMENT;
        // getInstance(false) gives this activity its own queue rather than the shared singleton,
        // and every dialog created here is pointed at it through setDialogQueue.
        dialogQueue = PbYTZDialogQueue.getInstance(false);
        // Runs last, after the handler, service and queue are in place, because the dialogs
        // created there need the queue.
        loadNotifications();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent replaces the old one so loadNotifications reads the latest notifications.
        setIntent(intent);
        loadNotifications();
    }

    private void loadNotifications() {
        Intent currentIntent = getIntent();
        LinkedHashMap<Long, PbNotificationBean> notificationMap = PbYTZUtils.getNotificationMapFromIntent(currentIntent);
        //1. judge if the map is null
        if (notificationMap == null || notificationMap.size() < 1) {
            finish();
            return;
        }

        // Ids already recorded by addMessageToTriggedMap are dropped through the iterator, which
        // avoids the ConcurrentModificationException that removing from the map inside a for-each
        // would throw; a redelivered intent therefore shows nothing new.
        Iterator<Map.Entry<Long, PbNotificationBean>> iterator = notificationMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Long number = iterator.next().getKey();
            if (PbYTZUtils.isMessageTrigged(String.valueOf(number))) {
                iterator.remove();
            }
        }

        // Filtering may empty the map, so emptiness is checked again; dialogs still open here keep
        // the activity, and the last one's dismiss finishes it.
        if (notificationMap == null || notificationMap.size() < 1) {
            if (dialogQueue.getDialogQueue().isEmpty()) {
                finish();
            }
            return;
        }

        //2. map is not null and not empty
        PbNotificationDialog dialog = new PbNotificationDialog(this, notificationMap);
        dialog.setDialogQueue(dialogQueue);

        //2.5 add each notification to trigger queue
        for (Map.Entry<Long, PbNotificationBean> entry : notificationMap.entrySet()) {
            Long number = entry.getKey();
            PbYTZUtils.addMessageToTriggedMap(String.valueOf(number));
        }

        //3. according to the size
        //3.1 size bigger than 1, use multi dialog
        if (notificationMap.size() > 1) {
            dialog.setButtonsShown(false, true)
                    .setOnClickListener(new PbDialogViewHolder.OnButtonClickedListener() {
                        @Override
                        public void onLeftClicked(View v, PbNotificationDialog dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onRightClicked(View v, PbNotificationDialog dialog) {
                            dialog.dismiss();
                        }
                    });
            dialog.show();
            return;
        }

        //3.2 only one dialog, we need default logic
        PbYTZUtils.getKeyFromSingleMap(notificationMap);

        // Exactly one entry remains here, so position 0 is that notification; its type and
        // platform are captured as finals for the click callbacks below.
        final PbNotificationBean bean = PbYTZUtils.getNotificationBeanFromPosition(notificationMap, 0);
        final int msgType = bean.msgTypeInt;
        final int platform = bean.platform;

        // Type 4 notifications are also broadcast before the dialog is set up, whatever their
        // status.
        if (msgType == 4) {
            PbLog.d("PbLineTrade", " get new notification :" + bean.toString());
            sendTjdBroadcast(bean);
        }

        switch (msgType) {
            case 2:
            case 3:
                // Types 2 and 3 share this layout with the default branch: a single right button
                // labelled 确定 that only dismisses.
                dialog.setButtonsShown(false, true)
                        .setButtonsAppearance(false, "", true, "确定")
                        .setOnClickListener(new PbDialogViewHolder.OnButtonClickedListener() {
                            @Override
                            public void onLeftClicked(View v, PbNotificationDialog dialog) {
                                dialog.dismiss();
                            }

                            @Override
                            public void onRightClicked(View v, PbNotificationDialog dialog) {
                                dialog.dismiss();
                            }
                        });
                break;
            case 4: //条件单
            case 6: //止损止盈
                // Statuses other than "27", "28" and "29" get a single confirm button; those three
                // get a cancel button plus a button that opens a list page. In both cases an alert
                // is started first, and every button cancels the last alert after dismissing.
                if (!"27".equals(bean.msgStatus) && !"28".equals(bean.msgStatus) && !"29".equals(bean.msgStatus)) {
                    PbRingAlertManager.getInstance().addNormalAlert(this, 1210);
                    dialog.setButtonsShown(false, true)
                            .setButtonsAppearance(false, "", true, "确认")
                            .setOnClickListener(new PbDialogViewHolder.OnButtonClickedListener() {
                                @Override
                                public void onLeftClicked(View v1, PbNotificationDialog dialog) {
                                    dialog.dismiss();
                                    PbRingAlertManager.getInstance().cancelLastAlert();
                                }

                                @Override
                                public void onRightClicked(View v1, PbNotificationDialog dialog) {
                                    dialog.dismiss();
                                    PbRingAlertManager.getInstance().cancelLastAlert();
                                }
                            });
                    break;
                } else {
                    PbRingAlertManager.getInstance().addNormalAlert(this, 1210);
                    if (dialog.isShowing()) {
                        dialog.updateDialogContent();
                        return;
                    }
                    dialog.setButtonsShown(true, true)
                            .setButtonsAppearance(true, "取消", true, "去处理")
                            .setOnClickListener(new PbDialogViewHolder.OnButtonClickedListener() {
                                @Override
                                public void onLeftClicked(View v1, PbNotificationDialog dialog) {
                                    dialog.dismiss();
                                    PbRingAlertManager.getInstance().cancelLastAlert();
                                }

                                @Override
                                public void onRightClicked(View v1, PbNotificationDialog dialog) {
                                    dialog.dismiss();
                                    PbRingAlertManager.getInstance().cancelLastAlert();
                                    //去处理，跳转到列表页面
                                    if (msgType == 4) {
                                        // The page path depends on the platform captured from the
                                        // bean: 1 opens the mobile list and any other value opens
                                        // the PC list; type 6 makes the same choice in the
                                        // stop-profit module.
                                        String pageUrl = ((platform == 1)
                                                ? "web0/modules/condition/index.html#/mobileList/1"
                                                : "web0/modules/condition/index.html#/pcList/2");

                                        PbYTZUtils.checkAndStartConditionListPage(
                                                PbYTZDialogManagementActivity.this,
                                                pageUrl, "8");
                                    } else {
                                        String pageUrl = ((platform == 1)
                                                ? "web0/modules/stopProfit/index.html#/mobileList/1"
                                                : "web0/modules/stopProfit/index.html#/pcList/2");

                                        PbYTZUtils.checkAndStartZSZYListPage(
                                                PbYTZDialogManagementActivity.this,
                                                pageUrl, "8"
                                        );
                                    }
                                }
                            });
                }
                break;
            case 5:
                // Type 5 plays a different alert id and offers a detail view on the left and an
                // order button on the right.
                PbRingAlertManager.getInstance().addNormalAlert(this, 1208);
                PbStockRecord record = PbYTZUtils.generateStockRecordObject(bean);
                String tradeType = PbDataTools.getTradeLoginType(record.MarketID, record.GroupFlag);
                // The order button is visible only when the trade login type derived from the
                // record's market and group is supported and the market is not a futures virtual
                // contract; for example, a supported market that is a virtual contract shows only
                // the left button.
                dialog.setButtonsShown(true,
                        PbGlobalData.getInstance().isTradeSupport(tradeType)
                                && !PbDataTools.isFutureVirtualContract(record.MarketID)
                )
                        .setButtonsAppearance(true, "查看", true, "下单")
                        .setOnClickListener(new PbDialogViewHolder.OnButtonClickedListener() {
                            @Override
                            public void onLeftClicked(View v, PbNotificationDialog dialog) {
                                dialog.dismiss();
                                PbRingAlertManager.getInstance().cancelLastAlert();
                                //查看，跳转到页面
                                PbStockRecord record1 = PbYTZUtils.generateStockRecordObject(bean);
                                PbYTZUtils.turnToDetailPage(PbYTZDialogManagementActivity.this, record1);
                            }

                            @Override
                            public void onRightClicked(View v, PbNotificationDialog dialog) {
                                dialog.dismiss();
                                PbRingAlertManager.getInstance().cancelLastAlert();
                                // Opens the quick-trade flow on the futures order page for a
                                // record rebuilt from the bean.
                                PbQuickTradeManager.getInstance().quickJumpTrade(true,
                                        PbYTZUtils.generateStockRecordObject(bean),
                                        PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_XD
                                );
                            }
                        });
                break;
            default:
                dialog.setButtonsShown(false, true)
                        .setButtonsAppearance(false, "", true, "确定")
                        .setOnClickListener(new PbDialogViewHolder.OnButtonClickedListener() {
                            @Override
                            public void onLeftClicked(View v, PbNotificationDialog dialog) {
                                dialog.dismiss();
                            }

                            @Override
                            public void onRightClicked(View v, PbNotificationDialog dialog) {
                                dialog.dismiss();
                            }
                        });
                break;
        }
        // Every single-notification branch that breaks out of the switch reaches this line; show
        // adds the dialog to this activity's queue before displaying it.
        dialog.show();
    }

    /**
     * 发送条件单触发广播
     */
    private void sendTjdBroadcast(PbNotificationBean bean) {
        // Sends the triggered notification itself as the trigger_bean extra under the action
        // tjd_triggered, via PbBroadcast, so receivers get the whole bean; the log lists the
        // market, contract and message number.
        Intent intent = new Intent();
        intent.setAction("tjd_triggered");
        intent.putExtra("trigger_bean", bean);
        PbBroadcast.getInstance().send(this, intent);
        PbLog.d("PbLineTrade", " send tjd broadcast. " + bean.marketCode + "  code:"
                + bean.contractCode + " id:" + bean.msgNumber);
    }

    private void queryMessageDetail(long msgId, int type, String key) {
        // The message is marked read before the type check, so types 4, 5 and 6 are marked read
        // even though no detail query follows.
        PbYTZUtils.setMsgRead(requestService, this, PbSTD.LongtoString(msgId), true);
        //这几类推送消息不需要查询消息详情
        if (type == 6 || type == 4 || type == 5) {
            return;
        }
        // A negative return from ytzGetMsgInfo counts as failure and shows a short toast; this
        // page id is passed as both page arguments.
        int ret = PbYTZUtils.ytzGetMsgInfo(PbUIPageDef.PBPAGE_ID_YTZ_MANAGEMENT, PbUIPageDef.PBPAGE_ID_YTZ_MANAGEMENT, key, requestService);
        if (ret < 0) {
            Toast.makeText(this, "查询消息详情失败", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Receives request replies for this activity. It returns early on a missing bundle, when
     * preHandleMessage rejects the message, or when no jData JSON object is present; otherwise it
     * only logs the payload.
     */
    private static class DialogUpdateHandler extends PbHandler {

        private final PbYTZDialogManagementActivity activity;

        public DialogUpdateHandler(PbYTZDialogManagementActivity activity) {
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            Bundle bData = msg.getData();
            if (bData == null) return; //数据为空，不进行任何操作
            if (!preHandleMessage(msg)) return;
            JSONObject jData = (JSONObject) bData.getSerializable("jData");
            if (jData == null) return;
            PbLog.e("yuntrade", " dialog management activity receiver:" + jData.toString());
            bData.getInt("functionNO");
        }
    }

}
