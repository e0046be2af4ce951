/*
 * Sends the cancel and replacement-order requests behind the price-change dialog and manages the
 * waiting spinner. requestWTCD records the order number, shows a non-cancelable progress dialog
 * and arms a one-shot timeout before it sends the cancel. onCheDanResponse then builds the
 * replacement order from the same JSON: it maps the price mode to time and volume conditions and
 * splits the quantity when a split size is set. dismissProgress, reached through onWtResponse or
 * the timeout, closes the spinner, cancels the timer and clears mbNeedWaitForCDState. Split orders
 * are sent from a background thread, so their request codes reach the caller's list after
 * requestWt has returned.
 */
package com.galrero.pbmobile.trade.tradedetailpages.qhgaijia;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import com.galrero.uimanager.data.tools.PbJYDefine;
import com.galrero.uimanager.data.tools.PbSTEPDefine;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import net.minidev.json.JSONObject;

public class PbGaijiaRequestUtils {

    /**
     * Created lazily and discarded on cancel, because a cancelled java.util.Timer cannot schedule
     * new tasks.
     */
    private Timer timeoutTimer;

    private String currentCDWtbh; // current chedan request's wtbh

    /**
     * Timeout for the progress dialog, in milliseconds.
     */
    public int mTimeDelay;
    // whether a chedan state is still awaited
    public boolean mbNeedWaitForCDState;

    private Dialog progressDialog;

    public PbGaijiaRequestUtils() {
        // The field starts at 0, so the constructor always loads it; for example, a global timeout
        // of 5 seconds gives 5000.
        if (mTimeDelay <= 0) {
            mTimeDelay = PbGlobalData.getInstance().getGaijiaTimeout() * 1000;
        }
        mbNeedWaitForCDState = false;
    }

    public String getCurrentCD_WTBH() {
        return currentCDWtbh;
    }

    // 撤单接口
    public int requestWTCD(JSONObject json) {

        // Returns -1 without sending when json is null or no trade data is current; otherwise it
        // returns the code from Request_WTCD.
        if (json == null) {
            return -1;
        }

        PbTradeLocalRecord request = new PbTradeLocalRecord();
        PbTradeData tradeD = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeD == null) {
            return -1;
        }
        request.mGDZH = tradeD.GetGDZHFromMarket(json.getAsString(PbSTEPDefine.STEP_SCDM), json.getAsString(PbSTEPDefine.STEP_TBBZ));
        int cid = PbJYDataManager.getInstance().getCurrentCid();
        String wtbh = json.getAsString(PbSTEPDefine.STEP_WTBH);
        String ljbz = json.getAsString(PbSTEPDefine.STEP_WTRQ);
        String gdzh = PbTradeData.getGDZH(json.getAsString(PbSTEPDefine.STEP_SCDM), json.getAsString(PbSTEPDefine.STEP_TBBZ), json.getAsString(PbSTEPDefine.STEP_GDH));
        String marketId = json.getAsString(PbSTEPDefine.STEP_SCDM);
        String code = json.getAsString(PbSTEPDefine.STEP_HYDM);
        String xwh = PbTradeData.getXWH(marketId, json.getAsString(PbSTEPDefine.STEP_XWH));
        String jysLx = json.getAsString(PbSTEPDefine.STEP_XDXW);
        String mdlb = json.getAsString(PbSTEPDefine.STEP_KZZD);
        // The spinner and timeout start, and the order number is stored, before the request goes
        // out, so that isCDSuccess can match a status that arrives for this order.
        showProgress();
        currentCDWtbh = wtbh;
        int requestcode = PbJYDataManager.getInstance().Request_WTCD(cid,
                PbGaiJiaDialog.GAI_JIA_OWENER, PbGaiJiaDialog.GAI_JIA_OWENER, wtbh, ljbz, gdzh, marketId, code, xwh, jysLx, mdlb);
        return requestcode;
    }

    // 改单接口
    public void requestWt(JSONObject json, double sellPriceMode, boolean FOK, boolean FAK
            , ArrayList<Integer> outrequestCodes, String WTPrice) {

        // Split size from settings; 0 or less disables splitting. The quantity sent is entrusted
        // minus filled, the same remaining lots the dialog shows.
        int chaidanNum = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DEFAULT_CHAIDAN_NUM_QH", 0);
        int keyongSl = PbSTD.StringToInt(json.getAsString(PbSTEPDefine.STEP_WTSL)) - PbSTD.StringToInt(json.getAsString(PbSTEPDefine.STEP_CJSL));
        char TC = PbJYDefine.POBO_TRADE_TC_GFD;
        char VC = PbJYDefine.POBO_TRADE_VC_AV;
        // Any mode not listed below keeps GFD with AV and type 50.
        int mdlb = 50;

        // map the price mode to time condition, volume condition and order type
        if (sellPriceMode == 9.0) {
            // Modes 9 and 22 give IOC with type 49, and 26 gives GFD with 49. Modes 28 and 20 give
            // IOC with 51 and 71, while 29 and 21 give GFD with 51 and 71. The volume condition
            // stays AV in all of them.
            TC = PbJYDefine.POBO_TRADE_TC_IOC;
            VC = PbJYDefine.POBO_TRADE_VC_AV;
            mdlb = 49;
        } else if (sellPriceMode == 22.0) {
            TC = PbJYDefine.POBO_TRADE_TC_IOC;
            VC = PbJYDefine.POBO_TRADE_VC_AV;
            mdlb = 49;
        } else if (sellPriceMode == 26.0) {
            TC = PbJYDefine.POBO_TRADE_TC_GFD;
            VC = PbJYDefine.POBO_TRADE_VC_AV;
            mdlb = 49;
        } else if (sellPriceMode == 28.0) {
            TC = PbJYDefine.POBO_TRADE_TC_IOC;
            VC = PbJYDefine.POBO_TRADE_VC_AV;
            mdlb = 51;
        } else if (sellPriceMode == 29.0) {
            TC = PbJYDefine.POBO_TRADE_TC_GFD;
            VC = PbJYDefine.POBO_TRADE_VC_AV;
            mdlb = 51;
        } else if (sellPriceMode == 20.0) {
            TC = PbJYDefine.POBO_TRADE_TC_IOC;
            VC = PbJYDefine.POBO_TRADE_VC_AV;
            mdlb = 71;
        } else if (sellPriceMode == 21.0) {
            TC = PbJYDefine.POBO_TRADE_TC_GFD;
            VC = PbJYDefine.POBO_TRADE_VC_AV;
            mdlb = 71;
        } else {
            // For other modes the FOK flag takes precedence over FAK. FOK sends IOC with CV, FAK
            // sends IOC with AV, and neither leaves GFD with AV.
            mdlb = 50;
            if (FOK) {
                TC = PbJYDefine.POBO_TRADE_TC_IOC;
                VC = PbJYDefine.POBO_TRADE_VC_CV;
            } else if (FAK) {
                TC = PbJYDefine.POBO_TRADE_TC_IOC;
                VC = PbJYDefine.POBO_TRADE_VC_AV;
            }
        }


        PbTradeLocalRecord request = new PbTradeLocalRecord();
        request.mMarketCode = json.getAsString(PbSTEPDefine.STEP_SCDM);
        request.mStockCode = json.getAsString(PbSTEPDefine.STEP_HYDM);
        PbTradeData tradeD = PbJYDataManager.getInstance().getCurrentTradeData();
        // Both early returns leave outrequestCodes unchanged.
        if (tradeD == null) {
            return;
        }
        if (TextUtils.isEmpty(request.mStockCode)) {
            return;
        }
        request.mGDZH = tradeD.GetGDZHFromMarket(json.getAsString(PbSTEPDefine.STEP_SCDM), json.getAsString(PbSTEPDefine.STEP_TBBZ));
        request.mXWH = tradeD.GetXWHFromMarket(request.mMarketCode);

        // charAt(0) throws on an empty STEP_MMLB or STEP_KPBZ value.
        request.mMMLB = json.getAsString(PbSTEPDefine.STEP_MMLB).charAt(0);
        request.mKPBZ = json.getAsString(PbSTEPDefine.STEP_KPBZ).charAt(0);
        request.mWTSL = String.valueOf(keyongSl);
        request.mWTPrice = WTPrice;
        request.mSJType = getSjType(sellPriceMode);
        request.mBDFlag = 0;

        Integer result;
        // 设置了拆单数量且小于可用数量时拆单委托，否则直接请求
        if (chaidanNum > 0 && chaidanNum < keyongSl) {
            // For example, 25 remaining lots with a split size of 10 go out as 10, 10 and 5. A
            // split size of 25 or more sends one request through the branch below.
            requestInBatches(outrequestCodes, keyongSl, chaidanNum, request, (char) mdlb, TC, VC, '1', "0");
        } else {
            result = PbJYDataManager.getInstance().Request_WT(-1, PbGaiJiaDialog.GAI_JIA_OWENER,
                    PbGaiJiaDialog.GAI_JIA_OWENER, request.mMarketCode, request.mStockCode, request.mMMLB,
                    request.mKPBZ, request.mWTSL, request.mWTPrice, request.mGDZH, request.mXWH, request.mBDFlag,
                    request.mSJType, (char) mdlb, TC, VC, '1', "0", "5");
            outrequestCodes.add(result);
        }
    }


    //按照设置中的拆单数量对合约委托进行拆单处理
    private void requestInBatches(final ArrayList<Integer> outrequestCodes, final int keYongSl, final int chaidanNum, final PbTradeLocalRecord request, final char mdlb, final char tc, final char vc, final char pc, final String jysLx) {
        // A new single-thread executor is created on each call, so the requests run off the
        // caller's thread and requestWt returns before any code is added.
        Executor singleThreadExecutor = Executors.newSingleThreadExecutor();
        Runnable command = new Runnable() {
            @Override
            public void run() {
                int leftStockAmount = keYongSl;//可用数量总数
                int currentInputAmount = 0;//本次委托输入数量
                Integer result;
                while (leftStockAmount > 0) {
                    // Each pass takes the split size or the remainder, whichever is smaller, until
                    // nothing is left; a keYongSl of 0 or less sends nothing.
                    if (leftStockAmount > chaidanNum) {
                        currentInputAmount = chaidanNum;
                    } else {
                        currentInputAmount = leftStockAmount;
                    }
                    leftStockAmount -= currentInputAmount;

                    String strCurrentInputAmount = PbSTD.IntToString(currentInputAmount);
                    result = PbJYDataManager.getInstance().Request_WT(-1,
                            PbGaiJiaDialog.GAI_JIA_OWENER, PbGaiJiaDialog.GAI_JIA_OWENER, request.mMarketCode, request.mStockCode,
                            request.mMMLB, request.mKPBZ, strCurrentInputAmount, request.mWTPrice, request.mGDZH, request.mXWH,
                            request.mBDFlag, request.mSJType, mdlb, tc, vc, pc, jysLx, "5");
                    outrequestCodes.add(result);

                    try {
                        // The pause follows every request, including the last. An interrupt is
                        // printed and the loop continues with the next batch.
                        Thread.sleep(PbJYDataManager.getInstance().getCurrentTradeData().m_wtIntervalTime);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        singleThreadExecutor.execute(command);
    }

    /**
     * The dialog is built on the activity that is current at this moment and reused until
     * dismissProgress clears it.
     */
    private void showProgress() {
        if (null == progressDialog) {
            progressDialog = new Dialog(PbActivityStack.getInstance().currentActivity(), R.style.AlertDialogStyle);
            progressDialog.setContentView(R.layout.pb_send_loading);
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
        startTimeoutTimer();
    }

    protected void dismissProgress() {
        if (null != progressDialog && progressDialog.isShowing()) {
            progressDialog.dismiss();
            // Cleared so that the next showProgress builds a dialog on the activity current at
            // that time.
            progressDialog = null;
        }
        cancelTimeoutTimer();
        // Cleared here so that both a response and a timeout end the wait.
        mbNeedWaitForCDState = false;
    }

    private void startTimeoutTimer() {
        if (timeoutTimer == null) {
            timeoutTimer = new Timer();
        }

        // One-shot task that runs on the Timer's own thread, which is why the alert is posted to
        // the UI thread of the current activity.
        timeoutTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                dismissProgress();

                PbActivityStack.getInstance().currentActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new PbAlertDialog(PbActivityStack.getInstance().currentActivity()).builder()
                                .setTitle("提示")
                                .setMsg("发送数据超时")
                                .setCancelable(false)
                                .setCanceledOnTouchOutside(false)
                                .setPositiveButton("确认", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        onAlertConfirm(view);
                                    }
                                })
                                .show();
                    }
                });
            }
        }, mTimeDelay);
    }

    final static void onAlertConfirm(View view) {
        // do not do anything
    }

    private void cancelTimeoutTimer() {
        if (timeoutTimer != null) {
            try {
                timeoutTimer.cancel();
                // Nulled because a cancelled Timer throws IllegalStateException on schedule, and
                // startTimeoutTimer creates a new one only when the field is null.
                timeoutTimer = null;
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Passes everything to requestWt unchanged; the int mode from the dialog arrives as a double
     * and is compared exactly.
     */
    public void onCheDanResponse(JSONObject json, final double sellPriceMode, final boolean FOK, final boolean FAK,
                                 ArrayList<Integer> outRequestCodes, String WTPrice) {
        requestWt(json, sellPriceMode, FOK, FAK, outRequestCodes, WTPrice);
    }

    public void onWtResponse() {
        //下单请求返回
        dismissProgress(); // the last request back ,the dialog should go away
    }

    /**
     * Mode 9 is the only one mapped to '1'; every other mode gives '0'.
     */
    private char getSjType(double sellPriceMode) {
        if (sellPriceMode == 9) {
            return '1';
        } else {
            return '0';
        }
    }
}
