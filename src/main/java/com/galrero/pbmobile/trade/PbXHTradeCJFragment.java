/*
 * Shows a trade web page in a PbWebView, with PbEngine bridged to JavaScript as "pbE", and passes
 * trade data back to the page. initData sets owner and receiver ids, builds the engine and loads
 * the page a short delay later. It relies on mPbWebView being set by initView first. Each time the
 * fragment becomes visible after the first time, through onHiddenChanged or onResume, the page is
 * reloaded and this fragment's handler is registered with PbJYDataManager. Messages reaching
 * handleMessage with MSG_UI_DATA_ALL_RETURN are turned into JSON and passed to the page's
 * "callback".
 */
package com.galrero.pbmobile.trade;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;

import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.h5browser.engine.impl.PbEngine;
import com.galrero.h5browser.view.PbWebView;
import com.galrero.pbmobile.PbBaseWebViewFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbWebChromeClient;
import com.galrero.pbmobile.utils.PbJSUtils;
import com.galrero.platform.PbPlatMainController;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.uidefine.PbUIMsgDef;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import net.minidev.json.JSONObject;

import java.util.Set;

public class PbXHTradeCJFragment extends PbBaseWebViewFragment {
	/**
	 * True until the first show. That show skips the reload because initData has just loaded the
	 * page.
	 */
	private boolean bFirstShow = true;
	
	private PbModuleObject moduleObject;
	
	@Override
	public View initView() {
		View contentView = LayoutInflater.from(mActivity).inflate(R.layout.pb_public_webview_activity, null);
		
		mPbWebView = (PbWebView) contentView.findViewById(R.id.pbwv);
		mPagerId = PbUIPageDef.PBPAGE_ID_TRADE_CASH_CJ;
		// The base class handler is set to this fragment's handler, so messages reach
		// handleMessage below.
		mBaseHandler = mHandler;
		
		return contentView;
	}

	@Override
	public void initData() {
		mOwner = PbUIPageDef.PBPAGE_ID_TRADE_CASH_CJ;
		mReceiver = PbUIPageDef.PBPAGE_ID_TRADE_CASH_CJ;
		moduleObject = new PbModuleObject();
		PbPlatMainController.getInstance().queryModule("PbModuleTrade", 0, moduleObject);
		mPbEngine = new PbEngine(mOwner, mReceiver, mHandler, getActivity());
		mPbWebView.addJsBridge(mPbEngine, "pbE");
		mPbWebView.setWebChromeClient(new PbWebChromeClient(mActivity));
		
		// The relative page path is resolved by the engine. Loading is posted with a 75 ms delay
		// and runs on the web view's UI thread.
		final String targetUrl = mPbEngine.parseUrl("web0/modules/spot/view/spot-dl.html");
		mPbWebView.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPbWebView.loadUrl(targetUrl);
			}
		},75);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Hiding reports onPageHide. Showing reports onPageShow, reloads unless this is the first
		// show, and routes trade data to this fragment.
		if (hidden) {
			mPbWebView.onPageHide();
		} else {
			mPbWebView.onPageShow();
			if (bFirstShow) {
				bFirstShow = false;
			} else {
				mPbWebView.doReload();
			}
			PbJYDataManager.getInstance().setHandler(mHandler);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Owner and receiver ids are restored on every resume, before any page is shown again.
		mPbEngine.setOwnerAndReceiver(mOwner, mReceiver);
		// A fragment that is resumed but hidden by its activity does not report a show or take
		// over the data handler.
		if (!isHidden()) {
			mPbWebView.onPageShow();
			if (bFirstShow) {
				bFirstShow = false;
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
		if (mPbWebView != null) {
			mPbWebView.doRefresh();
		}
	}

	@Override
	public void handleMessage(Message msg) {
		Bundle data = msg.getData();
		int moduleId = data.getInt("moduleId");
		int reservId = data.getInt("reservId");
		int functionNO  = data.getInt("functionNO");
		int size = data.getInt("size");
		JSONObject jData = (JSONObject)data.getSerializable("jData");
		switch (msg.what) {
			// Every bundle key is copied into one JSON object. jData is added only when non-null,
			// while other keys are copied whatever their value, and the result string goes to the
			// page's "callback" function.
			case PbUIMsgDef.MSG_UI_DATA_ALL_RETURN:{
				Bundle jyParamterBundle = msg.getData();
				JSONObject resultObject = new JSONObject();
				Set<String> keySet = jyParamterBundle.keySet();
				for (String key : keySet) {
					if ("jData".equals(key)) {//数据字段为空时不放入结果
						if (jyParamterBundle.get(key) != null) {
							resultObject.put(key, (JSONObject)jyParamterBundle.get(key));
						}
					} else {
						resultObject.put(key, jyParamterBundle.get(key));
					}
				}
				String resultString = resultObject.toJSONString();
				PbJSUtils.callJsOnUiThread(mPbWebView, "callback", resultString);
			}
				break;
			default:
				break;
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mPbWebView != null) {
			// Child views are removed before destroy.
			mPbWebView.removeAllViews();
			mPbWebView.destroy();
		}
	}
}
