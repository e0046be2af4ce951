/*
 * Hosts an H5 page in a PbWebView and passes trade replies between native code and the page's
 * JavaScript. initData binds a PbEngine as "pbE" and loads the page after 75 ms. The show paths
 * reload the page on every show except the first and register mHandler with PbJYDataManager.
 * handleMessage forwards every key of a reply bundle to the page's "callback", and message 5001
 * starts or stops a modal loading dialog. The dialog, its Timer and the circleCancelled flag are
 * shared state: showCircleProgress arms a 10 second timer, and a stop message or a parse failure
 * sets the flag so that the timer only closes the dialog.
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
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.uidefine.PbUIMsgDef;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import java.util.Timer;
import java.util.TimerTask;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

/**
 * 现货委托
 */

public class PbXHTradeWTFragment extends PbBaseWebViewFragment{

    /**
     * True until the page is first shown; the first show only clears it, and every later show
     * calls doReload.
     */
    private boolean firstShow = true;

    /**
     * Cleared when a 5001 message starts the overlay and set when one stops it or fails to parse;
     * the timer task reads it to decide whether to send the timeout message.
     */
    private boolean circleCancelled;
    /**
     * Created lazily by showCircleProgress and set to null by closeCircleProgress once it has been
     * shown and closed.
     */
    private Dialog circleDialog;
    /**
     * At most one timer is pending, because showCircleProgress cancels any earlier timer before
     * replacing it.
     */
    private Timer circleTimer;
    private PbModuleObject tradeModule;

    @Override
    public View initView() {
        View WT_view = LayoutInflater.from(mActivity).inflate(R.layout.pb_public_webview_activity, null);
        mPbWebView = (PbWebView)WT_view.findViewById(R.id.pbwv);
        mPagerId = PbUIPageDef.PBPAGE_ID_TRADE_CASH_WT;
        mBaseHandler = mHandler;
        return WT_view;
    }

    @Override
    public void initData() {
        mOwner = PbUIPageDef.PBPAGE_ID_TRADE_CASH_WT;
        mReceiver = PbUIPageDef.PBPAGE_ID_TRADE_CASH_WT;

        tradeModule = new PbModuleObject();
        PbPlatMainController.getInstance().queryModule("PbModuleTrade", 0, tradeModule);
        mPbEngine = new PbEngine(mOwner, mReceiver,mHandler,  getActivity());
        // Re-applies, right after construction, the same owner/receiver pair the constructor
        // received.
        mPbEngine.setOwnerAndReceiver(mOwner, mReceiver);
        mPbWebView.addJsBridge(mPbEngine, "pbE");
        mPbWebView.setWebChromeClient(new PbWebChromeClient(mActivity));
        final String url = mPbEngine.parseUrl("web0/modules/spot/view/spot-en.html");
        mPbWebView.postDelayed(new Runnable() {
            public void run() {
                mPbWebView.loadUrl(url);
            }
        }, 75);
    }

    //页面隐藏
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding notifies the page; showing notifies it, reloads it unless this is the first show,
        // and registers mHandler with PbJYDataManager again.
        if (hidden) {
            //暂停，通知H5 onhide
            mPbWebView.onPageHide();
        } else {
            //启动，通知H5 onshow
            mPbWebView.onPageShow();
            if(firstShow){
                firstShow = false;
            }else{
                mPbWebView.doReload();
            }
            PbJYDataManager.getInstance().setHandler(mHandler);
        }
    }
    //页面显示
    @Override
    public void onResume() {
        super.onResume();
        // Only a visible fragment runs the show steps. Example: the first visible resume just
        // clears firstShow, and a later one reloads.
        if(!isHidden()){
            mPbWebView.onPageShow();
            if(firstShow){
                firstShow = false;
            }else{
                mPbWebView.doReload();
            }
            PbJYDataManager.getInstance().setHandler(mHandler);
        }
    }
    //页面隐藏
    @Override
    public void onPause() {
        super.onPause();
        mPbWebView.onPageHide();
    }

    //WebView外界刷新调用方法
    public void selfUpdate() {
        // The null check lets selfUpdate be called before initView has created the view.
        if(mPbWebView != null) {
            mPbWebView.doRefresh();
        }
    }

    @Override
    public void handleMessage(android.os.Message msg) {
        Bundle data = msg.getData();
        int moduleID = data.getInt("moduleId");
        int mReserve = data.getInt("reservId");
        int function = data.getInt("functionNO");
        int size = data.getInt("size");
        JSONObject jOData = (JSONObject)data.getSerializable("jData");
        switch (msg.what) {
            case PbUIMsgDef.MSG_UI_DATA_ALL_RETURN:{
                // Every key in the bundle is copied, so any reply field reaches the page; jData is
                // cast to JSONObject and left out when null, and other values are put unchanged.
                Bundle tmpData = msg.getData();
                JSONObject sendData = new JSONObject();
                for (String key : tmpData.keySet()) {
                    if ("jData".equals(key)) {
                        if (tmpData.get(key) != null) {
                            sendData.put(key, (JSONObject)tmpData.get(key));
                        }
                        continue;
                    }
                    sendData.put(key, tmpData.get(key));
                }
                String result = sendData.toJSONString();
                PbJSUtils.callJsOnUiThread(mPbWebView, "callback", result);
                break;
            }
            case 5001:
                // A non-empty value is parsed as JSON, and its "Pbkey_Circle_CID" becomes the
                // circle id. An empty value, or any exception while parsing, marks the circle as
                // cancelled, cancels the timer and closes the dialog.
                String pageTag = data.getString("Pbkey_Trade_WT_Circle");
                if(!TextUtils.isEmpty(pageTag)) {
                    try {
                        JSONObject object = (JSONObject) JSONValue.parse(pageTag);
                        int type = PbSTD.StringToInt(object.getAsString("Pbkey_Circle_CID"));
                        // The flag is cleared before showing, so the new timer can report a
                        // timeout.
                        circleCancelled = false;
                        showCircleProgress(mOwner, mReceiver, type);
                    } catch (Exception e) {
                        circleCancelled = true;
                        if(circleTimer != null) {
                            circleTimer.cancel();
                        }
                        closeCircleProgress();
                    }
                }else{
                    circleCancelled = true;
                    closeCircleProgress();
                    if(circleTimer != null) {
                        circleTimer.cancel();
                    }
                }
                break;
            default:;
                break;
        }
    }


    /**
     * Shows the loading dialog on the activity at the top of PbActivityStack and replaces any
     * pending timer. After 10000 ms the task posts back to mHandler. If the circle is not
     * cancelled by then, it closes the dialog and calls dispatchNetMsg(-1, owner, receiver,
     * circleId); otherwise it only closes the dialog. Example: a start with id 3 and no stop sends
     * (-1, owner, receiver, 3) after 10 seconds.
     */
    public void showCircleProgress(final int owner, final int receiver, final int circleId) {
        closeCircleProgress();
        if(circleDialog == null) {
            circleDialog = new Dialog(PbActivityStack.getInstance().currentActivity(), R.style.AlertDialogStyle);
            circleDialog.setContentView(R.layout.pb_send_loading);
            circleDialog.setCancelable(false);
        }
        circleDialog.show();
        if(circleTimer != null) {
            circleTimer.cancel();
        }
        circleTimer = new Timer();
        circleTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(!circleCancelled) {
                            closeCircleProgress();
                            mHandler.dispatchNetMsg(-1, owner, receiver, circleId);
                            circleTimer.cancel();
                        }else{
                            closeCircleProgress();
                            circleTimer.cancel();
                        }
                    }
                });

            }
        }, 10000);
    }

    public void closeCircleProgress(){
        // Only a showing dialog is cancelled, dismissed and dropped; a dialog that exists but is
        // not showing is kept, and showCircleProgress reuses it.
        if(circleDialog != null && circleDialog.isShowing()){
            circleDialog.cancel();
            circleDialog.dismiss();
            circleDialog = null;
        }
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Child views are removed before the WebView is destroyed, and the null check covers a
        // fragment destroyed before initView ran.
        if (mPbWebView != null) {
            mPbWebView.removeAllViews();
            mPbWebView.destroy();
        }
    }

}
