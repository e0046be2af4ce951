/*
 * Hosts an H5 page inside a PbWebView and relays trade data between the native layer and the
 * page's JavaScript. initView inflates the layout and sets the page id, and initData binds a
 * PbEngine bridge under the name "pbE" and loads the page after a short delay. The lifecycle
 * callbacks tell the page when it is shown or hidden, and each show registers mHandler with
 * PbJYDataManager. handleMessage forwards replies and pushes to the page's "callback" or acts on
 * them natively. The firstShow flag is shared by onResume and onHiddenChanged, so the first show
 * does not reload the page that initData has just loaded.
 */
package com.galrero.pbmobile.trade;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;

import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.h5browser.engine.impl.PbEngine;
import com.galrero.h5browser.view.PbWebView;
import com.galrero.pbmobile.PbBaseWebViewFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbWebChromeClient;
import com.galrero.pbmobile.trade.tradedetailpages.PbTradeDetailActivity;
import com.galrero.pbmobile.utils.PbJSUtils;
import com.galrero.platform.PbPlatMainController;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;
import com.galrero.uimanager.uidefine.PbUIMsgDef;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

/**
 * 现货持仓
 */

public class PbXHTradeChiCangFragment extends PbBaseWebViewFragment {

    /**
     * True until the page is first shown; the first show only clears it, and every later show
     * calls doReload.
     */
    private boolean firstShow = true;

    private PbModuleObject tradeModule;

    @Override
    public View initView(){
        View Chicang_view = LayoutInflater.from(mActivity).inflate(R.layout.pb_public_webview_activity , null);
        mPbWebView = (PbWebView)Chicang_view.findViewById(R.id.pbwv);
        mPagerId = PbUIPageDef.PBPAGE_ID_TRADE_CASH_CC;
        mBaseHandler = mHandler;
        return Chicang_view;
    }

    @Override
    public void initData() {
        // Owner and receiver both use this page's id; the same pair is given to PbEngine here and
        // re-applied in onResume.
        mOwner = PbUIPageDef.PBPAGE_ID_TRADE_CASH_CC;
        mReceiver = PbUIPageDef.PBPAGE_ID_TRADE_CASH_CC;

        tradeModule = new PbModuleObject();
        PbPlatMainController.getInstance().queryModule("PbModuleTrade", 0, tradeModule);
        // The engine gets mHandler and this page's owner/receiver pair before it is exposed to
        // JavaScript as "pbE", so the bridge exists before the page can call it.
        mPbEngine = new PbEngine(mOwner, mReceiver, mHandler, getActivity());
        mPbWebView.addJsBridge(mPbEngine, "pbE");
        mPbWebView.setWebChromeClient(new PbWebChromeClient(mActivity));
        // parseUrl turns the relative page path into the address to load; loading is posted 75 ms
        // later on the view's queue instead of running inside initData.
        final String url = mPbEngine.parseUrl("web0/modules/spot/view/spot-po.html");
        mPbWebView.postDelayed(new Runnable() {
            public void run() {
                mPbWebView.loadUrl(url);
            }
        }, 75);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When shown, the page is notified, reloaded unless this is the first show, and mHandler
        // is registered again with PbJYDataManager; the other fragment in this document registers
        // its own handler with the same singleton.
        if (hidden) {
            mPbWebView.onPageHide();
        } else {
            mPbWebView.onPageShow();
            if(firstShow){
                firstShow = false;
            }else{
                mPbWebView.doReload();
            }
            PbJYDataManager.getInstance().setHandler(mHandler);
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // The pair is re-applied on every resume, before the visibility check, so the engine
        // addresses this page again even while hidden.
        mPbEngine.setOwnerAndReceiver(mOwner, mReceiver);
        // Only a visible fragment runs the show steps; a fragment resumed while hidden waits for
        // onHiddenChanged(false). Example: the first visible resume just clears firstShow, and a
        // later resume reloads.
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

    @Override
    public void onPause() {
        super.onPause();
        // Pause always notifies the page that it is hidden, even if the fragment was already
        // hidden.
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
        // Every message type reads the same common keys first; a missing int key reads as 0 and a
        // missing jData reads as null.
        Bundle data = msg.getData();
        int moduleID = data.getInt("moduleId");
        int mReserve = data.getInt("reservId");
        int function = data.getInt("functionNO");
        int size = data.getInt("size");
        JSONObject jOData = (JSONObject) data.getSerializable("jData");
        switch (msg.what) {
            // Rebuilds JSON from this fixed set of reply keys and sends it as a string to the
            // page's "callback" on the UI thread; other bundle keys are not forwarded.
            case PbUIMsgDef.MSG_UI_DATA_ALL_RETURN:{
                int requestNo = data.getInt("requestNO");
                long ErrorCode = data.getLong("errorCode");
                int isLastPack = data.getInt("isLastPack");
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("moduleId", moduleID);
                jsonObject.put("reservId", mReserve);
                jsonObject.put("requestNO", requestNo);
                jsonObject.put("functionNO", function);
                jsonObject.put("errorCode", ErrorCode);
                jsonObject.put("isLastPack", isLastPack);
                jsonObject.put("size", size);
                jsonObject.put("jData", jOData);
                String sendData = jsonObject.toJSONString();
                PbJSUtils.callJsOnUiThread(mPbWebView, "callback", sendData);
                break;
            }
            // The message carries a JSON string with "market" and "code". Only a non-zero market
            // with a non-empty code, inside a PbTradeDetailActivity, sets the current option and
            // switches that activity's order page to index 0. Example: market "0" converts to 0,
            // so nothing happens.
            case 5000:
                String optionData = data.getString("Pbkey_H5_Position_XD_Data");
                JSONObject jsonObject=(JSONObject) JSONValue.parse(optionData);
                short MarketId = (short) PbSTD.StringToValue(jsonObject.getAsString("market"));
                String ContractId = jsonObject.getAsString("code");
                if(MarketId != 0 && ContractId != null && !ContractId.isEmpty()){
                    if(mActivity instanceof PbTradeDetailActivity) {
                        PbCodeInfo pbCodeInfo = new PbCodeInfo();
                        pbCodeInfo.MarketID = MarketId;
                        pbCodeInfo.ContractID = ContractId;
                        PbGlobalData.getInstance().setCurrentOption(pbCodeInfo);
                        ((PbTradeDetailActivity) mActivity).setOrderPageChecked(0);
                    }
                }
                break;
            case 504:
                 // Timeout dialog that neither the back key nor an outside touch can dismiss; its
                 // only button opens the trade login page through PbUIManager.
                 new PbAlertDialog(mActivity).builder()
                        .setTitle("提示")
                        .setMsg("在线时间超时，请重新登录")
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setPositiveButton("确认", new View
                                .OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The click work sits between onClickEventEnter and
                                // onClickEventEnd, so new click logic belongs between the two
                                // calls.
                                MethodInfo.onClickEventEnter(v, PbXHTradeChiCangFragment.class);
                                Intent intent = new Intent();
                                PbUICommand command = new PbUICommand(PbUIPageDef.PBPAGE_ID_TRADE_LOGIN, mActivity, intent,
                                        true);
                                PbUIManager.getInstance().execUICommand(command);
                                MethodInfo.onClickEventEnd();
                            }
                        }).show();
                break;
            case PbUIMsgDef.MSG_UI_DATA_PUSH:
                // Pushes reach the page only for module 90000 with function 10, or for module
                // 90002 with any function; all other pushes are dropped.
                if(moduleID == 90000) {
                    if(function == 10){
                        PbJSUtils.setCallbackDataToJs(data, mPbWebView);
                    }
                }else if(moduleID == 90002){
                    PbJSUtils.setCallbackDataToJs(data, mPbWebView);
                }
                break;
            default:;
                break;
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
