package com.galrero.pbmobile.trade.tradedetailpages;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbZSZYAlertDialog;
import com.galrero.pbmobile.trade.tradedetailpages.datamanager.TradeOrderManager;
import com.galrero.pbmobile.trade.tradedetailpages.expandlayout.IExpandingListLayout;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.views.PbTradeOrderViewHolder;
import com.galrero.pbmobile.ytz.pbytzui.PbYTZUtils;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

@Instrumented
public class PbNewTradeOrderFragment extends
        PbTradeBaseFragment<PbTradeOrderViewHolder> implements View.OnClickListener, IExpandingListLayout, PbOnThemeChangedListener {

    /**
     * Retry counter for this fragment; it starts at zero.
     */
    int           retryCount = 0;
    BroadcastReceiver broadcastReceiver;

    private       PbAlertDialog      alertDialog2;
    private       PbZSZYAlertDialog  zszyAlertDialog;
    private TradeOrderManager orderManager;
    private       Dialog             circleProgressDialog;

    boolean needRefresh = false;
    boolean needRequery = false;
    boolean needReload=false;

    /**
     * Builds a close order for the selected position row in mTradeRecordQBPC. The order is then
     * sent directly or after a confirmation dialog, depending on settings.
     */
    private void placeClosingOrder(Message msg) {
        // While a quick-reverse is still running, no new close or reverse may start. Both order
        // records are shared with that running operation.
        if (orderManager.mbKJFSRuning) {
            Toast.makeText(mActivity,"之前的快捷反手还未完成，请稍后再操作！",Toast.LENGTH_SHORT).show();
            return;
        }

        Bundle bundle;
        // arg1 carries the row index into the position list. The index is checked against the list
        // size before use.
        int selectPos = msg.arg1;
        String bundle_name = "";

        PbJYDataManager.getInstance().resetOnlineTime();
        if (msg.getData() != null) {
            bundle = msg.getData();
            // A name passed with the click takes priority. Otherwise fields 64 and then 63 of the
            // row are used.
            bundle_name = bundle.getString("cc_click_bundle_name", "");
        }

        String price;
        int closeToday = 0;

        if (orderManager.mListData_CC != null) {
            JSONArray data = (JSONArray) orderManager.mListData_CC.get("data");
            if (data != null && selectPos <= data.size() - 1) {
                JSONObject record = (JSONObject) data.get(selectPos);
                int count = data.size();
                if (selectPos < count) {

                    boolean bIsTodayPosition = false;
                    // A position whose field 112 is numerically zero is treated as today's
                    // position for the frozen-quantity lookup. The same field's first character
                    // also drives the buy/sell direction below.
                    if (PbSTD.StringToValue(record.b("112")) == 0) {
                        bIsTodayPosition = true;
                    }
                    // '2' is the default close flag. It is replaced by the first character of
                    // field 503 only for markets that support close-today. So closeToday can be 1
                    // only on those markets.
                    char tempPPFlag = '2';

                    String marketPinZhong = record.b("54");
                    if (PbTradeData
                            .IsTradeMarketSupportPingJin(marketPinZhong)) {
                        String ppFlag = record.b("503");
                        if (ppFlag != null) {
                            tempPPFlag = ppFlag.charAt(0);
                        }
                    }
                    if (tempPPFlag == '1') {
                        closeToday = 1;
                    } else {
                        closeToday = 0;
                    }

                    if (TextUtils.isEmpty(bundle_name)) {
                        bundle_name = record.b("64");
                    }
                    if (TextUtils.isEmpty(bundle_name)) {
                        bundle_name = record.b("63");
                    }
                    price = record.b("136");
                    String code = record.b("63");
                    String marketCode = record
                            .b("54");
                    String mmsl = record.b("137");
                    // When field 137 holds the literal "-99999999", the ready-made quantity is not
                    // used. It is rebuilt from the holding and the quantity already frozen by
                    // pending orders.
                    if (mmsl.equalsIgnoreCase("-99999999")) {
                        int canclesl;
                        // The frozen quantity is looked up under close-today rules (GetJCDJSL)
                        // only when the position's close flag resolved to '1'. Otherwise GetDJSL
                        // is used.
                        if (closeToday == 0)
                            canclesl = PbJYDataManager
                                    .getInstance()
                                    .getCurrentTradeData()
                                    .GetDJSL(code, marketCode,
                                            bIsTodayPosition,
                                            0);
                        else
                            canclesl = PbJYDataManager
                                    .getInstance()
                                    .getCurrentTradeData()
                                    .GetJCDJSL(code, marketCode,
                                            bIsTodayPosition,
                                            0);

                        // The available quantity is the holding in field 135 minus the frozen
                        // quantity, clamped at zero. For example, a holding of 10 with 3 frozen
                        // gives 7, and a holding of 2 with 5 frozen gives 0.
                        int ccsl = (int) PbSTD.StringToValue(record
                                .b("135"))
                                - canclesl;
                        if (ccsl < 0)
                            ccsl = 0;
                        mmsl = PbSTD.IntToString(ccsl);
                    }
                    // Zero available quantity stops here with a blocking dialog, before any order
                    // record is touched. A zero-lot order is therefore never built.
                    if (PbSTD.StringToInt(mmsl) == 0) {
                        PbAlertDialog alertDialog = new PbAlertDialog(
                                PbActivityStack
                                        .getInstance()
                                        .currentActivity()).builder()
                                .setCancelable(false)
                                .setCanceledOnTouchOutside(false).setMsg("可用数量为零")
                                .setNegativeButton("确定",
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                MethodInfo.onClickEventEnter(view, PbNewTradeOrderFragment.class);
                                                MethodInfo.onClickEventEnd();
                                            }
                                        });
                        alertDialog.show();
                        return;
                    }

                    String optionTitle = String.format("%s        均价：%s    %s张",
                            bundle_name,
                            price, mmsl);

                    // The shared close record is cleared before refilling, so no field from a
                    // previous order leaks into this one.
                    orderManager.mTradeRecordQBPC.clear();
                    JSONObject dataMarket = (JSONObject) ((JSONArray) orderManager.mListData_CC
                            .get("data")).get(selectPos);
                    String mMarketCode = dataMarket
                            .b("54");
                    String mStockCode = dataMarket
                            .b("63");
                    orderManager.mTradeRecordQBPC.mMarketCode = mMarketCode;
                    orderManager.mTradeRecordQBPC.mStockCode = mStockCode;
                    orderManager.mTradeRecordQBPC.mTBBZ = dataMarket
                            .b("119");
                    String optionJYLX = "";
                    String cMMLB = dataMarket
                            .b("112");
                    char mmlb = cMMLB.charAt(0);
                    // The closing side is the opposite of the position side. A position whose
                    // field 112 starts with '0' is closed by selling ('1'); any other value is
                    // closed by buying ('0').
                    if (mmlb == '0') {
                        optionJYLX = "卖出";
                        orderManager.mTradeRecordQBPC.mMMLB = '1';
                    } else {
                        optionJYLX = "买入";
                        orderManager.mTradeRecordQBPC.mMMLB = '0';
                    }

                    StringBuffer strCode = new StringBuffer();
                    int nMarket = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(mMarketCode, mStockCode, strCode, null);
                    PbStockRecord stockRecord = new PbStockRecord();
                    orderManager.getQHStockHQData(stockRecord, (short) nMarket, strCode.toString(), false);

                    int defaultQuanPingMode = PbPreferenceEngine.getInstance().getInt(
                            "MySettingConfig", "DefaultQuanPingMode_QH", 0);
                    // The price comes from the user's full-close price mode setting. The final
                    // true argument differs from the quick-reverse path, which passes false.
                    price = orderManager.getPriceBySettings(defaultQuanPingMode, stockRecord, orderManager.mTradeRecordQBPC.mMMLB, true);
                    // Modes 0, 1 and 2 must yield a non-zero price, or the order is refused. Other
                    // modes skip this check, so a zero price can pass through for them.
                    if ((defaultQuanPingMode == 0) || (defaultQuanPingMode == 2) || (defaultQuanPingMode == 1)) {
                        if (PbSTD.StringToValue(price) == 0.0f) {
                            PbAlertDialog myDialog2 = new PbAlertDialog(mActivity).builder().setTitle("提示").setMsg("无法获取正确的价格").setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("确认", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    MethodInfo.onClickEventEnter(view, PbNewTradeOrderFragment.class);
                                    MethodInfo.onClickEventEnd();
                                }
                            });
                            myDialog2.show();

                            return;
                        }
                    }

                    orderManager.mTradeRecordQBPC.mWTPrice = price;
                    orderManager.mTradeRecordQBPC.mWTSL = String.format("%s",
                            mmsl);

                    String optionJYLX2 = "";
                    // Close flag '2' marks close-today and '1' marks a normal close. The label
                    // shown to the user follows the same choice plus the hedge-flag text.
                    if (closeToday != 0) {
                        orderManager.mTradeRecordQBPC.mKPBZ = '2';
                        optionJYLX2 = optionJYLX + "平今"
                                + this.getTbbzLabel(orderManager.mTradeRecordQBPC.mTBBZ);
                    } else {
                        orderManager.mTradeRecordQBPC.mKPBZ = '1';
                        optionJYLX2 = optionJYLX + "平仓"
                                + this.getTbbzLabel(orderManager.mTradeRecordQBPC.mTBBZ);
                    }

                    // The covered suffix is appended only to the displayed price string, after
                    // mWTPrice has already been stored. The order record keeps the bare price.
                    if (orderManager.mTradeRecordQBPC.mBDFlag == 1) {
                        price = price + " 备兑";
                    }
                    String gudongID = PbJYDataManager.getInstance()
                            .getCurrentTradeData().GetGDZHFromMarket(mMarketCode, orderManager.mTradeRecordQBPC.mTBBZ);
                    String xiwID = PbJYDataManager.getInstance()
                            .getCurrentTradeData().GetXWHFromMarket(mMarketCode);
                    orderManager.mTradeRecordQBPC.mGDZH = gudongID;
                    orderManager.mTradeRecordQBPC.mXWH = xiwID;
                    orderManager.mTradeRecordQBPC.mSJType = '0';
                    boolean isXDCDFS = PbPreferenceEngine.getInstance().getBoolean(
                            "MySettingConfig", "Is_XDCDFS_Set_QH", true);
                    // With the confirm-before-order setting off (default is on), the order is sent
                    // at once without a dialog.
                    if (!isXDCDFS) {
                        orderManager.requestWTWithFlag(orderManager.mTradeRecordQBPC, true, true, this);
                    } else {
                        // The one dialog instance is reused: an open one is dismissed, and clear()
                        // resets it before it is rebuilt for this order.
                        if (alertDialog2 != null)
                            alertDialog2.dismiss();
                        else
                            alertDialog2 = new PbAlertDialog(getActivity())
                                    .builder();

                        alertDialog2.clear();
                        alertDialog2.setTitle("委托确认")
                                .setOptionInfo(bundle_name,
                                        orderManager.mTradeRecordQBPC.mStockCode,
                                        price,//委托价格
                                        orderManager.mTradeRecordQBPC.mWTSL, null)
                                .setOptionJYLX(optionJYLX2)
                                .setCancelable(false)
                                .setCanceledOnTouchOutside(false)
                                .setPositiveButton("确认" + optionJYLX2,
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                MethodInfo.onClickEventEnter(v, PbNewTradeOrderFragment.class);
                                                orderManager
                                                        .requestWTWithFlag(
                                                                orderManager.mTradeRecordQBPC,
                                                                true,
                                                                true,
                                                                PbNewTradeOrderFragment.this);
                                                MethodInfo.onClickEventEnd();
                                            }
                                        })
                                .setNegativeButton("取消",
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                MethodInfo.onClickEventEnter(v, PbNewTradeOrderFragment.class);
                                                MethodInfo.onClickEventEnd();
                                            }
                                        })
                                .show();
                    }
                }
            }
        }
    }

    /**
     * Builds a quick-reverse pair: a close order in mTradeRecordQBPC and an opening order in the
     * same direction in mTradeRecordKJFS. Both are for the same quantity.
     */
    private void placeQuickReverseOrder(Message msg) {
        if (orderManager.mbKJFSRuning) {
            Toast.makeText(mActivity,"之前的快捷反手还未完成，请稍后再操作！",Toast.LENGTH_SHORT).show();
            return;
        }

        Bundle bundle;
        String bundleName = "";

        PbJYDataManager.getInstance().resetOnlineTime();
        if (msg.getData() != null) {
            bundle = msg.getData();
            bundleName = bundle.getString("cc_click_bundle_name", "");
        }

        int selectPos = msg.arg1;
        JSONArray data;
        String price = "";
        String pin = "";

        if (orderManager.mListData_CC != null) {
            data = (JSONArray) orderManager.mListData_CC.get("data");
            if (data != null && selectPos <= data.size() - 1) {
                JSONObject record = (JSONObject) data.get(selectPos);
                int count = data.size();
                if (selectPos < count) {
                    boolean bIsTodayPosition = false;
                    if (PbSTD.StringToValue(record.b("112")) == 0) {
                        bIsTodayPosition = true;
                    }

                    if (TextUtils.isEmpty(bundleName)) {
                        bundleName = record.b("64");
                    }
                    if (TextUtils.isEmpty(bundleName)) {
                        bundleName = record.b("63");
                    }
                    price = record.b("136");
                    String code = record.b("63");
                    String marketCode = record
                            .b("54");

                    char tempPPFlag = '2';
                    if (PbTradeData.IsTradeMarketSupportPingJin(record.b("54"))) {
                        String ppFlag = record.b("503");
                        if (ppFlag != null) {
                            tempPPFlag = ppFlag.charAt(0);
                        }
                    }
                    int closeToday = tempPPFlag == '1' ? 1 : 0;

                    String mmsl = record.b("137");
                    if (mmsl.equalsIgnoreCase("-99999999")) {
                        int canclesl;
                        if (closeToday == 0) {
                            canclesl = PbJYDataManager
                                    .getInstance()
                                    .getCurrentTradeData()
                                    .GetDJSL(code, marketCode,
                                            bIsTodayPosition,
                                            0);
                        } else {
                            canclesl = PbJYDataManager
                                    .getInstance()
                                    .getCurrentTradeData()
                                    .GetJCDJSL(code, marketCode,
                                            bIsTodayPosition,
                                            0);
                        }

                        int ccsl = (int) PbSTD.StringToValue(record
                                .b("135"))
                                - canclesl;
                        if (ccsl < 0)
                            ccsl = 0;
                        mmsl = PbSTD.IntToString(ccsl);
                    }

                    if (PbSTD.StringToInt(mmsl) == 0) {
                        PbAlertDialog alertDialog = new PbAlertDialog(
                                PbActivityStack
                                        .getInstance()
                                        .currentActivity()).builder()
                                .setCancelable(false)
                                .setCanceledOnTouchOutside(false).setMsg("可用数量为零")
                                .setNegativeButton("确定",
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                MethodInfo.onClickEventEnter(v, PbNewTradeOrderFragment.class);
                                                MethodInfo.onClickEventEnd();
                                            }
                                        });
                        alertDialog.show();
                        return;
                    }

                    String optionTitle = String.format("%s        均价：%s    %s张",
                            bundleName, price, mmsl);

                    orderManager.mTradeRecordQBPC.clear();
                    // Both records are cleared because the reverse path fills the open record as
                    // well as the close record.
                    orderManager.mTradeRecordKJFS.clear();
                    JSONObject dataMarket = (JSONObject) ((JSONArray) orderManager.mListData_CC
                            .get("data")).get(selectPos);
                    String mStockCode = dataMarket
                            .b("63");
                    String mMarketCode = dataMarket
                            .b("54");
                    String mTBBZ = dataMarket
                            .b("119");
                    PbTradeLocalRecord localRecord = orderManager.mTradeRecordQBPC;
                    orderManager.mTradeRecordKJFS.mMarketCode = marketCode;
                    localRecord.mMarketCode = marketCode;
                    PbTradeLocalRecord localRecord2 = orderManager.mTradeRecordQBPC;
                    orderManager.mTradeRecordKJFS.mStockCode = code;
                    localRecord2.mStockCode = code;
                    orderManager.mTradeRecordQBPC.mTBBZ = mTBBZ;
                    String optionJYLX = "";
                    String cMMLB = dataMarket
                            .b("112");
                    char mmlb = cMMLB.charAt(0);
                    if (mmlb == '0') {
                        optionJYLX = "卖出";
                        orderManager.mTradeRecordQBPC.mMMLB = '1';
                    } else {
                        optionJYLX = "买入";
                        orderManager.mTradeRecordQBPC.mMMLB = '0';
                    }

                    String optionJYLX1 = "";
                    // The opening leg takes the same side as the closing leg. Closing a long sells
                    // ('1'), and the new opening sell makes the position short; the reverse holds
                    // for a short.
                    if (orderManager.mTradeRecordQBPC.mMMLB == '0') {
                        optionJYLX1 = "买入开仓";
                        orderManager.mTradeRecordKJFS.mMMLB = '0';
                    } else if (orderManager.mTradeRecordQBPC.mMMLB == '1') {
                        optionJYLX1 = "卖出开仓";
                        orderManager.mTradeRecordKJFS.mMMLB = '1';
                    }

                    StringBuffer strCode = new StringBuffer();
                    int nMarket = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(mMarketCode, mStockCode, strCode, null);
                    PbStockRecord stockRecord = new PbStockRecord();
                    orderManager.getQHStockHQData(stockRecord, (short) nMarket, strCode.toString(), false);

                    int defaultQPPrice = PbPreferenceEngine.getInstance().getInt(
                            "MySettingConfig", "DefaultKJFSMode_QH", 0);
                    // Each leg is priced separately by its own side under the quick-reverse price
                    // mode. If either leg has a zero price in modes 0 to 2, the whole operation is
                    // refused.
                    price = orderManager.getPriceBySettings(defaultQPPrice, stockRecord, orderManager.mTradeRecordQBPC.mMMLB, false);
                    pin = orderManager.getPriceBySettings(defaultQPPrice, stockRecord, orderManager.mTradeRecordKJFS.mMMLB, false);
                    if ((defaultQPPrice == 0) || (defaultQPPrice == 2) || (defaultQPPrice == 1)) {
                        if ((PbSTD.StringToValue(price) == 0.0f
                                || PbSTD.StringToValue(pin) == 0.0f)) {
                            PbAlertDialog myDialog2 = new PbAlertDialog(mActivity).builder().setTitle("提示").setMsg("无法获取正确的价格").setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("确认", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    MethodInfo.onClickEventEnter(view, PbNewTradeOrderFragment.class);
                                    MethodInfo.onClickEventEnd();
                                }
                            });
                            myDialog2.show();
                            return;
                        }
                    }

                    orderManager.mTradeRecordQBPC.mWTPrice = price;
                    orderManager.mTradeRecordKJFS.mWTPrice = pin;
                    orderManager.mTradeRecordQBPC.mWTSL = String.format("%s",
                            mmsl);
                    orderManager.mTradeRecordKJFS.mWTSL = String.format("%s",
                            mmsl);
                    String optionJYLX2 = "";
                    if (closeToday != 0) {
                        orderManager.mTradeRecordQBPC.mKPBZ = '2';
                        optionJYLX2 = optionJYLX + "平今";
                    } else {
                        orderManager.mTradeRecordQBPC.mKPBZ = '1';
                        optionJYLX2 = optionJYLX + "平仓";
                    }
                    // The opening leg always carries open flag '0', whatever close flag the
                    // closing leg received.
                    orderManager.mTradeRecordKJFS.mKPBZ = '0';

                    String gudongId = PbJYDataManager.getInstance()
                            .getCurrentTradeData()
                            .GetGDZHFromMarket(mMarketCode,
                                    orderManager.mTradeRecordQBPC.mTBBZ);
                    String xiwId = PbJYDataManager.getInstance()
                            .getCurrentTradeData().GetXWHFromMarket(mMarketCode);
                    orderManager.mTradeRecordQBPC.mGDZH = gudongId;
                    orderManager.mTradeRecordQBPC.mXWH = xiwId;
                    orderManager.mTradeRecordQBPC.mSJType = '0';
                    orderManager.mTradeRecordKJFS.mGDZH = gudongId;
                    orderManager.mTradeRecordKJFS.mXWH = xiwId;
                    orderManager.mTradeRecordKJFS.mSJType = '0';
                    orderManager.mTradeRecordKJFS.mTBBZ = mTBBZ;
                    // The auto-cancel time for quick-reverse defaults to 10 when unset. It is only
                    // shown in the confirmation dialog here.
                    int effectiveTime = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "KJFS_ZDCD_TIME_QH", 10);

                    // The dialog is dismissed or created, and then cleared, before the setting is
                    // read. So even the no-dialog path resets it.
                    if (alertDialog2 != null) {
                        alertDialog2.dismiss();
                    } else {
                        alertDialog2 = new PbAlertDialog(getActivity())
                                .builder();
                    }
                    alertDialog2.clear();
                    boolean isXDCDFS = PbPreferenceEngine.getInstance().getBoolean(
                            "MySettingConfig", "Is_XDCDFS_Set_QH", true);
                    if (!isXDCDFS) {
                        // The order-number list is cleared just before the close order is sent, on
                        // both the direct and the confirmed path. Only the close record is
                        // submitted here, with the second flag false unlike the plain close.
                        orderManager.mTradeWTBHArray.clear();
                        orderManager.requestWTWithFlag(orderManager.mTradeRecordQBPC, false, true, this);
                    } else {

                        alertDialog2
                                .setTitle("委托确认")
                                .setOptionInfo(bundleName,
                                        orderManager.mTradeRecordQBPC.mStockCode,
                                        orderManager.mTradeRecordQBPC.mWTPrice,
                                        orderManager.mTradeRecordQBPC.mWTSL,
                                        null)
                                .setOptionJYLX(optionJYLX2).setKJFS()
                                .setOptionInfo_fs(bundleName,
                                        orderManager.mTradeRecordKJFS.mStockCode,
                                        orderManager.mTradeRecordKJFS.mWTPrice,
                                        orderManager.mTradeRecordKJFS.mWTSL)
                                .setOptionJYLX_fs(optionJYLX1)
                                .setCancelable(false)
                                .setCanceledOnTouchOutside(false)
                                .setTimeReminder(
                                        PbSTD.IntToString(effectiveTime))
                                .setPositiveButton("确认快捷反手",
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                MethodInfo.onClickEventEnter(v, PbNewTradeOrderFragment.class);
                                                orderManager.mTradeWTBHArray.clear();
                                                orderManager
                                                        .requestWTWithFlag(
                                                                orderManager.mTradeRecordQBPC,
                                                                false,
                                                                true,
                                                                PbNewTradeOrderFragment.this);
                                                MethodInfo.onClickEventEnd();
                                            }
                                        })
                                .setNegativeButton("取消",
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                MethodInfo.onClickEventEnter(v, PbNewTradeOrderFragment.class);
                                                MethodInfo.onClickEventEnd();
                                            }
                                        }).show();
                    }
                }
            }
        }
    }

    /**
     * Opens stop-loss/take-profit only if a user is logged in. The login-type check in PbYTZUtils
     * decides whether the dialog runs.
     */
    private void handleStopProfitMessage(Message msg) {
        PbUser currentUser = PbJYDataManager.getInstance().getCurrentUser();
        if (null != currentUser) {
            int loginType = currentUser.getLoginType();
            PbYTZUtils.checkCondition(loginType, () -> this.showStopLossProfitDialog(msg.arg1));
        }
    }

    /**
     * The row index is stored in orderManager.mPos before validation, so it changes even when the
     * method returns early.
     */
    private void showStopLossProfitDialog(int pos) {
        orderManager.mPos = pos;
        if (orderManager.mListData_CC != null) {

            JSONArray data;
            data = (JSONArray) orderManager.mListData_CC.get("data");
            if (data == null || orderManager.mPos > data.size() - 1)
                return;
            int jzszypo_size = 0;
            JSONObject record = (JSONObject) data.get(orderManager.mPos);
            int count = data.size();

            if (orderManager.mPos < count) {
                // Field 1008 holds the existing stop-loss/take-profit entries. With none, the add
                // page opens directly; otherwise the user chooses add, edit or cancel.
                Object obj = record.get("1008");
                if (obj != null) {
                    orderManager.mJZSZYArray = (JSONArray) obj;
                    jzszypo_size = orderManager.mJZSZYArray.size();
                }
                if (jzszypo_size <= 0) {
                    String code = record
                            .b("63");
                    String marketCode = record
                            .b("54");

                    StringBuffer outStricCode = new StringBuffer();
                    StringBuffer outsStrMarket = new StringBuffer();
                    // The quote market number is passed to the page as a string. The quote code is
                    // filled into outStricCode by the same call.
                    String strMarket = String
                            .valueOf(PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(
                                    marketCode, code, outStricCode, outsStrMarket));
                    String CCFX = record
                            .b("112");
                    String PPFlag = record
                            .b("503");
                    // A missing close flag falls back to "2", the same default the order paths
                    // use.
                    if (PPFlag == null) {
                        PPFlag = "2";
                    }

                    PbYTZUtils.startZXZYTransactionActivity(mActivity, true, strMarket, outStricCode.toString(), "web0/modules/stopProfit/index.html#/slAdd?", CCFX, PPFlag, null);
                } else if (jzszypo_size > 0) {
                    String code = record
                            .b("63");
                    String marketCode = record
                            .b("54");

                    StringBuffer outStricCode = new StringBuffer();
                    StringBuffer outsStrMarket = new StringBuffer();
                    String strMarket = String
                            .valueOf(PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(
                                    marketCode, code, outStricCode, outsStrMarket));
                    String CCFX = record
                            .b("112");
                    String ppFlagValue = record
                            .b("503");
                    String PPFlag = ppFlagValue != null ? ppFlagValue : "2";

                    PbAlertDialog myDialog2 = new PbAlertDialog(getContext()).builder().setMsg("该合约已存在止损止盈").setCancelable(true).setCanceledOnTouchOutside(false).setButton1("新增", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            MethodInfo.onClickEventEnter(view, PbNewTradeOrderFragment.class);
                            PbYTZUtils.startZXZYTransactionActivity(mActivity, true, strMarket, outStricCode.toString(), "web0/modules/stopProfit/index.html#/slAdd?", CCFX, PPFlag, null);
                            MethodInfo.onClickEventEnd();
                        }
                    }).setButton2("修改", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            MethodInfo.onClickEventEnter(view, PbNewTradeOrderFragment.class);
                            PbYTZUtils.startZSZYListPage(mActivity, "web0/modules/stopProfit/index.html#/mobileList/1");
                            MethodInfo.onClickEventEnd();
                        }
                    }).setButton3("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            MethodInfo.onClickEventEnter(view, PbNewTradeOrderFragment.class);
                            MethodInfo.onClickEventEnd();
                        }
                    });
                    myDialog2.show();
                }

            }
        }
    }

}
