/*
 * Shows the open positions list as an H5 page in a PbWebView, with the same load, show/hide and
 * reload handling as the executed trades page. The page is loaded once in initData and reloaded on
 * later showings, and the trade data handler is registered while the fragment is visible.
 * handleMessage repacks each reply into a JSON object and calls the page's "callback" function,
 * forwarding full data returns and, among pushes, only quotation pushes from module 90000. It also
 * handles code 504 with a re-login prompt. Code 5000 carries a JSON string under
 * Pbkey_H5_Position_XD_Data and leads to selecting that contract and switching the detail activity
 * to its order page.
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
import com.galrero.hqunit.PbHQDef;
import com.galrero.pbmobile.PbBaseWebViewFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbWebChromeClient;
import com.galrero.pbmobile.trade.tradedetailpages.PbTradeDetailActivity;
import com.galrero.pbmobile.utils.PbJSUtils;
import com.galrero.platform.PbPlatMainController;
import com.galrero.tradeModule.PbTradeRequestService;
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
 * 持仓
 */

public class PbGJSTradeChiCangFragment extends PbBaseWebViewFragment {

    /**
     * Cleared by the first showing, so only later showings reload the page.
     */
    private boolean        firstLoad         = true;
    private PbModuleObject moduleObject         = null;

    @Override
    public View initView() {
        View localView = LayoutInflater.from(mActivity)
                .inflate(R.layout.pb_public_webview_activity, null);
        mPbWebView = (PbWebView) localView.findViewById(R.id.pbwv);
        mPagerId = PbUIPageDef.PBPAGE_ID_TRADE_GOLD_CC;
        mBaseHandler = mHandler;

        return localView;
    }

    @Override
    public void initData() {
        mOwner = PbUIPageDef.PBPAGE_ID_TRADE_GOLD_CC;
        mReceiver = PbUIPageDef.PBPAGE_ID_TRADE_GOLD_CC;
        moduleObject = new PbModuleObject();
        // Fills moduleObject with the trade module; selfUpdate uses it only when mModuleObj is
        // set.
        PbPlatMainController.getInstance().queryModule("PbModuleTrade", 0, moduleObject);
        mPbEngine = new PbEngine(mOwner, mReceiver, mHandler, getActivity());

        mPbWebView.addJsBridge(mPbEngine, "pbE");
        mPbWebView.setWebChromeClient(new PbWebChromeClient(mActivity));

        final String url = mPbEngine.parseUrl("web0/modules/gold/view/gold-po.html");
        // The page load is posted with a 75 ms delay rather than run inside initData.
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
        if (hidden) {
            mPbWebView.onPageHide();
        } else {
            mPbWebView.onPageShow();

            if (firstLoad) {
                firstLoad = false;
            } else {
                mPbWebView.doReload();
            }
            // Registered again on each showing so trade data replies and pushes come to this
            // fragment's handler.
            PbJYDataManager.getInstance().setHandler(mHandler);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mPbEngine.setOwnerAndReceiver(mOwner, mReceiver);
        // A fragment resumed while hidden is not shown or reloaded here.
        if (!isHidden()) {
            mPbWebView.onPageShow();
            if (firstLoad) {
                firstLoad = false;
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPbWebView != null) {
            mPbWebView.removeAllViews();
            mPbWebView.destroy();
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // These fields are read for every message, whatever its type; Bundle gives 0 for an absent
        // int key and null for an absent serializable, so missing fields arrive as 0 or null.
        Bundle bundle = msg.getData();
        int moduleId = bundle.getInt("moduleId");
        int reservId = bundle.getInt("reservId");
        int functionNO = bundle.getInt("functionNO");
        int size = bundle.getInt("size");
        JSONObject rspData = (JSONObject) bundle.getSerializable("jData");
        switch (msg.what) {
            case PbUIMsgDef.MSG_UI_DATA_ALL_RETURN: {
                int requestNO = bundle.getInt("requestNO");
                long errorCode = bundle.getLong("errorCode");
                int isLastPack = bundle.getInt("isLastPack");

                // Full returns carry requestNO, errorCode and isLastPack in addition to the fields
                // that pushes carry.
                JSONObject resultObj = new JSONObject();
                resultObj.put("moduleId", moduleId);
                resultObj.put("reservId", reservId);
                resultObj.put("requestNO", requestNO);
                resultObj.put("functionNO", functionNO);
                resultObj.put("errorCode", errorCode);
                resultObj.put("isLastPack", isLastPack);
                resultObj.put("size", size);
                resultObj.put("jData", rspData);

                String rst = resultObj.toJSONString();
                // Delivered by calling the page's callback function with the JSON text as its
                // argument.
                PbJSUtils.callJsOnUiThread(mPbWebView, "callback", rst);
            }
            break;
            case PbUIMsgDef.MSG_UI_DATA_PUSH: {
                // Both must match, moduleId 90000 and functionNO equal to HQFN_QUOTATION; any
                // other push is dropped.
                if(moduleId == 90000 && PbHQDef.HQFN_QUOTATION == functionNO) {
                    JSONObject resultObj = new JSONObject();
                    resultObj.put("moduleId", moduleId);
                    resultObj.put("reservId", reservId);
                    resultObj.put("functionNO", functionNO);
                    resultObj.put("size", size);
                    resultObj.put("jData", rspData);

                    String rst = resultObj.toJSONString();
                    PbJSUtils.callJsOnUiThread(mPbWebView, "callback", rst);
                }
            }
            break;
            case 504: {
                // Back and outside touches cannot dismiss the dialog; its confirm button is the
                // only way out and opens the trade login page through PbUIManager.
                new PbAlertDialog(mActivity)
                        .builder()
                        .setTitle("提示")
                        .setMsg("在线时间超时，请重新登录")
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setPositiveButton("确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MethodInfo.onClickEventEnter(v,PbGJSTradeChiCangFragment.class);
                                Intent intent = new Intent();
                                PbUICommand uiCommand = new PbUICommand(PbUIPageDef.PBPAGE_ID_TRADE_LOGIN, mActivity, intent, true);
                                PbUIManager.getInstance().execUICommand(uiCommand);
                                MethodInfo.onClickEventEnd();
                            }
                        }).show();
            }
            break;
            case 5000: {
                String sData = bundle.getString("Pbkey_H5_Position_XD_Data");
                // The string is parsed as JSON and cast to JSONObject; "market" is converted to a
                // number and narrowed to short, and "code" is taken as text.
                JSONObject data = (net.minidev.json.JSONObject) JSONValue.parse(sData);
                short marketId = (short) PbSTD.StringToValue(data.getAsString("market"));
                String contractId = data.getAsString("code");
                // Example: a market that converts to 0, or an empty code, skips the switch. A
                // nonzero market with a code builds a PbCodeInfo, stores it as the current option
                // and checks order page 0.
                if (marketId != 0 && null != contractId && !contractId.isEmpty()) {
                    // Only a PbTradeDetailActivity host is switched; under any other host this
                    // message changes nothing.
                    if (mActivity instanceof PbTradeDetailActivity) {
                        PbCodeInfo contract = new PbCodeInfo();
                        contract.MarketID = marketId;
                        contract.ContractID = contractId;
                        PbGlobalData.getInstance().setCurrentOption(contract);
                        ((PbTradeDetailActivity) mActivity).setOrderPageChecked(0);
                    }
                }
            }
            break;
        }
    }

    public void selfUpdate() {
        // cid comes from the current trade data; the resync request is sent only when the trade
        // module was found in initData.
        if(moduleObject!=null&&moduleObject.mModuleObj!=null) {
            ((PbTradeRequestService) moduleObject.mModuleObj).WTSynFlash(PbJYDataManager.getInstance().getCurrentTradeData().cid, 0, "");
        }
        // The page refresh runs even when the module lookup found nothing.
        if (mPbWebView!=null) {
            mPbWebView.doRefresh();
        }
    }
}
