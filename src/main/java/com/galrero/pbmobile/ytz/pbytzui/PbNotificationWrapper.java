/*
 * Turns a batch of notification beans into one dialog shown over the current activity. The
 * constructors collect the beans, and showDialog posts showDialogByMsgType to the main looper.
 * That method keeps one bean per msgId and drops ids PbYTZUtils already records as triggered. It
 * records the rest as triggered and then sets up the buttons. Several remaining messages get a
 * plain dismiss-only dialog. A single message gets buttons, a ring alert and page navigation
 * chosen by its msgTypeInt, and type 4 also sends a broadcast.
 */
package com.galrero.pbmobile.ytz.pbytzui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.view.View;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.settings.broadcast.PbBroadcast;
import com.galrero.pbmobile.trade.quick.PbQuickTradeManager;
import com.galrero.pbmobile.utils.PbRingAlertManager;
import com.galrero.pbmobile.ytz.pbytzui.pbdialogmanagement.PbNotificationDialog;
import com.galrero.pbmobile.ytz.pbytzui.pbdialogmanagement.PbYTZDialogManagementActivity;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.tools.PbDataTools;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import com.galrero.uimanager.uidefine.PbUIPageDef;

public class PbNotificationWrapper {

    /**
     * Extra key under which buildActivityIntent stores the bean list for
     * PbYTZDialogManagementActivity.
     */
    public static final String PB_NOTIFICATION_LIST = "pb_notification_custom_style";
    private final Context context;
    /**
     * Starts as an empty list so showDialogByMsgType can test its size. The first constructor may
     * replace it with the caller's own list object.
     */
    private ArrayList<PbNotificationBean> notificationList = new ArrayList<>();

    public PbNotificationWrapper(Context context, List<PbNotificationBean> list) {
        this.context = context;
        if (list != null && list.size() > 0) {
            // The caller's list is used as is, not copied, so later changes by the caller show up
            // here. The cast throws ClassCastException unless the caller passes an ArrayList. A
            // null or empty argument keeps the empty default.
            notificationList = (ArrayList<PbNotificationBean>) list;
        }
    }

    public PbNotificationWrapper(Context context, PbNotificationBean... beans) {
        this.context = context;
        // Calling with no beans leaves the list empty, so showDialogByMsgType returns at once.
        notificationList.addAll(Arrays.asList(beans));
    }


    public void showDialog() {
        // The dialog must be built on the UI thread, so this is the entry point to use from any
        // thread. Calling showDialogByMsgType directly assumes the caller is already on the main
        // thread.
        new Handler(Looper.getMainLooper()).post(() -> showDialogByMsgType());
    }

    @NonNull
    private Intent buildActivityIntent(ArrayList<PbNotificationBean> list) {
        // FLAG_ACTIVITY_NEW_TASK is needed because the stored context may not be an Activity, and
        // Android requires a new task when starting an activity from one.
        Intent intent = new Intent(context, PbYTZDialogManagementActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putParcelableArrayListExtra(PB_NOTIFICATION_LIST, list);
        return intent;
    }

    /**
     * 发送条件单触发广播
     */
    private void sendTriggerBroadcast(PbNotificationBean bean) {
        // The action "tjd_triggered" and extra "trigger_bean" are the contract with receivers. The
        // broadcast goes through the global context, not the wrapper's own context.
        Intent intent = new Intent();
        intent.setAction("tjd_triggered");
        intent.putExtra("trigger_bean", bean);
        PbBroadcast.getInstance().send(PbGlobalData.getInstance().getContext(), intent);
        PbLog.d("PbLineTrade", " send tjd broadcast. " + bean.marketCode + "  code:" + bean.contractCode + " id:" + bean.msgNumber);
    }

    public void showDialogByMsgType() {
        if (notificationList == null || notificationList.size() == 0) {
            return;
        }

        LinkedHashMap<Long, PbNotificationBean> msgMap = new LinkedHashMap<>();

        for (int i = 0; i < notificationList.size(); i++) {
            PbNotificationBean bean = notificationList.get(i);
            // msgId 0 is keyed as -1, so all zero-id beans share one key. For any repeated key,
            // the later bean replaces the earlier value, while LinkedHashMap keeps the first
            // insertion position. For example, ids [5, 0, 5, 0] give {5: third bean, -1: fourth
            // bean} in that order.
            long key = bean.msgId == 0 ? -1 : bean.msgId;
            msgMap.put(key, bean);
        }
        if (msgMap == null || msgMap.size() < 1) {
            return;
        }

        Iterator<Map.Entry<Long, PbNotificationBean>> iterator = msgMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Long, PbNotificationBean> entry = iterator.next();
            // Keys are checked as strings, so a zero-id message is looked up as "-1". Removal goes
            // through the iterator to avoid ConcurrentModificationException.
            if (PbYTZUtils.isMessageTrigged(String.valueOf(entry.getKey()))) {
                iterator.remove();
            }
        }
        if (msgMap == null || msgMap.size() < 1) {
            return;
        }
        // This return happens before any id is recorded as triggered, so the same messages can
        // still be shown on a later call once an activity exists.
        final Activity activity = PbActivityStack.getInstance().currentActivity();
        if (activity == null) {
            return;
        }

        PbNotificationDialog notificationDialog = new PbNotificationDialog(activity, msgMap);


        //将待展示消息的id放入已触发集合中
        for (Map.Entry<Long, PbNotificationBean> entry : msgMap.entrySet()) {
            // Ids are recorded as triggered before the dialog is shown. A message therefore will
            // not pop up again even if the user never presses a button.
            PbYTZUtils.addMessageToTriggedMap(String.valueOf(entry.getKey()));
        }
        // With several messages, only the right button is shown and both listeners just dismiss.
        // This path plays no ring alert and sends no trigger broadcast, even for type 4.
        if (msgMap.size() > 1) {
            notificationDialog.setButtonsShown(false, true);
            notificationDialog.setOnClickListener(new PbDialogViewHolder.OnButtonClickedListener() {
                @Override
                public void onLeftClicked(View v, PbNotificationDialog dialog) {
                    dialog.dismiss();
                }

                @Override
                public void onRightClicked(View v, PbNotificationDialog dialog) {
                    dialog.dismiss();
                }
            });
            notificationDialog.show();
            return;
        }

        PbYTZUtils.getKeyFromSingleMap(msgMap);
        // After the multi-message return, the map holds exactly one entry, so position 0 is the
        // only bean.
        PbNotificationBean notificationBean = PbYTZUtils.getNotificationBeanFromPosition(msgMap, 0);
        int msgType = notificationBean.msgTypeInt;
        final int platform = notificationBean.platform;
        // The broadcast goes out before the switch, so type 4 sends it whatever msgStatus holds
        // and before the dialog appears.
        if (msgType == 4) {

            PbLog.d("PbLineTrade", " get new notification :" + notificationBean.toString());
            sendTriggerBroadcast(notificationBean);
        }
        switch (msgType) {
            case 4:
            case 6:
                String msgStatus = notificationBean.msgStatus;
                // Only these three status strings get the two-button dialog with navigation. Any
                // other status for types 4 and 6 falls to the single confirm button.
                if ("27".equals(msgStatus) || "29".equals(msgStatus) || "28".equals(msgStatus)) {
                    PbRingAlertManager.getInstance().addNormalAlert(activity, 1210);
                    if (notificationDialog.isShowing()) {
                        notificationDialog.updateDialogContent();
                        return;
                    }
                    notificationDialog.setButtonsShown(true, true).setButtonsAppearance(true, "取消", true, "去处理")
                            .setOnClickListener(new PbDialogViewHolder.OnButtonClickedListener() {
                                @Override
                                public void onLeftClicked(View v, PbNotificationDialog dialog) {
                                    // Each button cancels the alert started by addNormalAlert
                                    // before dismissing, so the sound stops whichever way the
                                    // dialog closes.
                                    PbRingAlertManager.getInstance().cancelLastAlert();
                                    dialog.dismiss();
                                }

                                @Override
                                public void onRightClicked(View v, PbNotificationDialog dialog) {
                                    PbRingAlertManager.getInstance().cancelLastAlert();
                                    dialog.dismiss();
                                    //页面跳转
                                    if (msgType == 4) {

                                        // The base path is chosen by msgType and the suffix by
                                        // platform. For example, platform 1 gives
                                        // "web0/modules/condition/index.html#/mobileList/1", and
                                        // any other value gives ".../pcList/2".
                                        String tjdUrl = "web0/modules/condition/index.html#/";
                                        if (platform == 1) {
                                            tjdUrl = tjdUrl + "mobileList/1";
                                        } else {
                                            tjdUrl = tjdUrl + "pcList/2";
                                        }
                                        PbYTZUtils.checkAndStartConditionListPage(activity, tjdUrl, "8");
                                    } else {
                                        // The same platform rule applies to type 6, for example
                                        // platform 3 gives
                                        // "web0/modules/stopProfit/index.html#/pcList/2".
                                        String zszyUrl = "web0/modules/stopProfit/index.html#/";
                                        if (platform == 1) {
                                            zszyUrl = zszyUrl + "mobileList/1";
                                        } else {
                                            zszyUrl = zszyUrl + "pcList/2";
                                        }
                                        PbYTZUtils.checkAndStartZSZYListPage(activity, zszyUrl, "8");
                                    }
                                }
                            });
                } else {
                    PbRingAlertManager.getInstance().addNormalAlert(activity, 1210);
                    notificationDialog.setButtonsShown(false, true).setButtonsAppearance(false, "", true, "确认")
                            .setOnClickListener(new PbDialogViewHolder.OnButtonClickedListener() {
                                @Override
                                public void onLeftClicked(View v, PbNotificationDialog dialog) {
                                    PbRingAlertManager.getInstance().cancelLastAlert();
                                    dialog.dismiss();
                                }

                                @Override
                                public void onRightClicked(View v, PbNotificationDialog dialog) {
                                    PbRingAlertManager.getInstance().cancelLastAlert();
                                    dialog.dismiss();
                                }
                            });
                }
                break;
            // Types 2 and 3 play no alert and only offer a confirm button that dismisses.
            case 2:
            case 3:
                notificationDialog.setButtonsShown(false, true).setButtonsAppearance(false, "", true, "确定")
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
            case 5:
                // 成交， 查看 / 下单
                PbRingAlertManager.getInstance().addNormalAlert(activity, 1208);
                // 生成个 stockRecord 对象
                PbStockRecord stockRecord = PbYTZUtils.generateStockRecordObject(notificationBean);
                // The login type is derived from the record's MarketID and GroupFlag, then checked
                // against what PbGlobalData supports.
                String loginType = PbDataTools.getTradeLoginType(stockRecord.MarketID, stockRecord.GroupFlag);
                //不支持交易或为虚拟合约时不显示 下单 按钮
                boolean isTradable = PbGlobalData.getInstance().isTradeSupport(loginType) && !PbDataTools.isFutureVirtualContract(stockRecord.MarketID);
                // The left "查看" button always shows. The right "下单" button shows only when
                // isTradable is true, so an unsupported or virtual contract can only be viewed.
                notificationDialog.setButtonsShown(true, isTradable).setButtonsAppearance(true, "查看", true, "下单")
                        .setOnClickListener(new PbDialogViewHolder.OnButtonClickedListener() {
                            @Override
                            public void onLeftClicked(View v, PbNotificationDialog dialog) {
                                PbRingAlertManager.getInstance().cancelLastAlert();
                                dialog.dismiss();
                                // 跳转到行情详情页面
                                PbStockRecord bean = PbYTZUtils.generateStockRecordObject(notificationBean);
                                PbYTZUtils.turnToDetailPage(activity, bean);
                            }

                            @Override
                            public void onRightClicked(View v, PbNotificationDialog dialog) {
                                PbRingAlertManager.getInstance().cancelLastAlert();
                                dialog.dismiss();
                                // 跳转到快速交易页面
                                PbQuickTradeManager.getInstance().quickJumpTrade(true,
                                        PbYTZUtils.generateStockRecordObject(notificationBean), PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_XD);
                            }
                        });
                break;
            default:
                // Any unlisted msgTypeInt, including 0, is handled like types 2 and 3: no alert
                // and a single dismissing confirm button.
                notificationDialog.setButtonsShown(false, true).setButtonsAppearance(false, "", true, "确定")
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
        // Every single-message branch reaches this show, except the early return for a dialog that
        // is already showing.
        notificationDialog.show();

    }
}
