/*
 * Hosts a web page in this fragment. initData looks up the trade module, attaches an engine to the
 * web view as the JS bridge named pbE, and loads a local page after a short delay. The visibility
 * callbacks pause or resume the page, reload it on every showing after the first, and point the
 * shared data manager's handler at this fragment. handleMessage passes all-data-return messages to
 * the page through PbJSUtils. For message 5001 it opens or closes a blocking loading dialog,
 * guarded by a 10-second timer that closes the dialog and, unless circleAborted is set, dispatches
 * a net message with code -1.
 */
package com.galrero.pbmobile.trade;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.h5browser.engine.impl.PbEngine;
import com.galrero.h5browser.view.PbWebView;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.PbBaseWebViewFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbWebChromeClient;
import com.galrero.pbmobile.utils.PbJSUtils;
import com.galrero.platform.PbPlatMainController;
import com.galrero.tradeModule.PbTradeRequestService;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.uidefine.PbUIMsgDef;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import java.util.Timer;
import java.util.TimerTask;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class PbGJSTradeWTFragment extends PbBaseWebViewFragment {

    /**
     * Set true when a 5001 message carries no data or fails to parse, so a pending timer closes
     * the dialog without dispatching the -1 message.
     */
    private boolean circleAborted;
    private Timer circleTimer;
    private Dialog loadingDialog;
    private PbModuleObject tradeModule;
    /**
     * Lets the first resume or unhide skip doReload, because initData already schedules the first
     * load; it is cleared once and never set again.
     */
    private boolean firstShow = true;

    @Override
    public View initView() {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.pb_public_webview_activity, null);
        mPbWebView = (PbWebView)view.findViewById(R.id.pbwv);
        mPagerId = PbUIPageDef.PBPAGE_ID_TRADE_GOLD_WT;
        mBaseHandler = mHandler;
        return view;
    }

    @Override
    public void initData() {
        mOwner = PbUIPageDef.PBPAGE_ID_TRADE_GOLD_WT;
        mReceiver = PbUIPageDef.PBPAGE_ID_TRADE_GOLD_WT;
        tradeModule = new PbModuleObject();
        // Fills tradeModule in place; mModuleObj may stay null, which selfUpdate checks before
        // casting.
        PbPlatMainController.getInstance().queryModule("PbModuleTrade", 0, tradeModule);
        mPbEngine = new PbEngine(mOwner, mReceiver, mHandler, getActivity());
        mPbEngine.setOwnerAndReceiver(mOwner, mReceiver);
        mPbWebView.addJsBridge(mPbEngine, "pbE");
        mPbWebView.setWebChromeClient(new PbWebChromeClient(mActivity));
        final String url = mPbEngine.parseUrl("web0/modules/gold/view/gold-en.html");
        // The load is posted 75 ms later on the web view's queue; url is final so the Runnable can
        // capture it.
        mPbWebView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPbWebView.loadUrl(url);
            }
        }, 75);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(hidden) {
            mPbWebView.onPageHide();
        } else {
            mPbWebView.onPageShow();
            if(firstShow) {
                firstShow = false;
            } else {
                mPbWebView.doReload();
            }

            // Each time the fragment becomes visible, the shared data manager's callbacks are
            // pointed back at this fragment's handler.
            PbJYDataManager.getInstance().setHandler(mHandler);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(!isHidden()) {
            mPbWebView.onPageShow();
            if(firstShow) {
                firstShow = false;
            } else {
                mPbWebView.doReload();
            }

            PbJYDataManager.getInstance().setHandler(mHandler);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mPbWebView.onPageHide();
    }

    public void selfUpdate() {
        // Asks the trade service to resync the current trade data's cid, passing 0 and an empty
        // string, and then refreshes the page.
        if (tradeModule!=null && tradeModule.mModuleObj != null) {
            ((PbTradeRequestService)tradeModule.mModuleObj).WTSynFlash(PbJYDataManager.getInstance().getCurrentTradeData().cid, 0, "");
        }
        if(mPbWebView != null) {
            mPbWebView.doRefresh();
        }
    }

    @Override
    public void handleMessage(Message msg) {
        Bundle bundle = msg.getData();

        // These fields are read for every message; a missing int key gives 0 and a missing jData
        // gives null.
        int moduleId = bundle.getInt("moduleId");
        int reservId = bundle.getInt("reservId");
        int functionNO = bundle.getInt("functionNO");
        int size = bundle.getInt("size");
        JSONObject jsonData = (JSONObject)bundle.getSerializable("jData");

        switch(msg.what) {
            case 5001:
                // A non-empty JSON string starts the dialog for its Pbkey_Circle_CID. An empty or
                // missing string, or a parse or cast failure, aborts, cancels the timer and closes
                // the dialog.
                String oldWTRecv = bundle.getString("Pbkey_Trade_WT_Circle");
                if(!TextUtils.isEmpty(oldWTRecv)) {
                    try {
                        JSONObject dicInfo = (JSONObject) JSONValue.parse(oldWTRecv);
                        int CID = PbSTD.StringToInt(dicInfo.getAsString("Pbkey_Circle_CID"));
                        circleAborted = false;
                        showCircleProgress(mOwner, mReceiver, CID);
                    } catch (Exception e) {
                        circleAborted = true;
                        if(circleTimer != null) {
                            circleTimer.cancel();
                        }
                        closeCircleProgress();
                    }
                } else {
                    circleAborted = true;
                    closeCircleProgress();
                    if(circleTimer != null) {
                        circleTimer.cancel();
                    }
                }
                break;
            case PbUIMsgDef.MSG_UI_DATA_ALL_RETURN:
                PbJSUtils.setCallbackDataToJs(msg.getData(), mPbWebView);
                break;
        }

    }

    public void showCircleProgress(final int owner, final int receiver, final int cid) {
        // A dialog that is still showing is dismissed and set to null, so a new one is built on
        // the activity now on top of PbActivityStack.
        closeCircleProgress();
        if (loadingDialog == null) {
            loadingDialog = new Dialog(PbActivityStack.getInstance().currentActivity(), R.style.AlertDialogStyle);
            loadingDialog.setContentView(R.layout.pb_send_loading);
            loadingDialog.setCancelable(false);
        }

        loadingDialog.show();
        // After 10 seconds the loading dialog closes; unless aborted, a timeout net message is dispatched
        if (circleTimer != null) {
            // Cancelling the earlier timer means only the latest call's timeout fires; a cancelled
            // Timer cannot be scheduled again, so a new instance is made.
            circleTimer.cancel();
        }
        circleTimer = new Timer();
        circleTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The timer thread hands its work to mHandler, so the dialog is changed on that
                // handler's thread.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // circleAborted is read when the timeout fires, not when it was scheduled.
                        // For example, an abort that arrives 4 s after showing still stops the -1
                        // dispatch at 10 s.
                        if (!circleAborted) {
                            closeCircleProgress();
                            mHandler.dispatchNetMsg(-1, owner, receiver, cid);
                            circleTimer.cancel();
                        } else {
                            closeCircleProgress();
                            circleTimer.cancel();
                        }
                    }
                });
            }
        }, 10000);
    }

    public void closeCircleProgress(){
        if(loadingDialog!=null && loadingDialog.isShowing()) {
            // Setting the field to null makes showCircleProgress create a new dialog next time.
            loadingDialog.cancel();
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mPbWebView != null) {
            // Child views are removed before destroy releases the web view.
            mPbWebView.removeAllViews();
            mPbWebView.destroy();
        }
    }
}
