/*
 * Shows the "mine" tab as an H5 page loaded from PbGlobalData.getH5MyHomeUrl in a PbWebView with a
 * "pbE" bridge, under a header whose title can come from the navigator configuration.
 * handleMessage routes engine messages: fingerprint results go back to the page's JS "callback",
 * one kind of push goes to the host activity, and message 5000 starts open-account flows,
 * gesture-lock setup, dialing or a chat. initView builds the views and engine, and initData loads
 * the page. Every later showing, through onResume or onHiddenChanged, reloads it. A local theme
 * broadcast receiver registered in onAttach and removed in onDetach reapplies colors.
 */
package com.galrero.pbmobile.settings;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.DownloadListener;
import android.widget.TextView;
import android.widget.Toast;

import com.galrero.h5browser.engine.impl.PbEngine;
import com.galrero.h5browser.engine.impl.PbH5Utils;
import com.galrero.h5browser.view.PbWebView;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.PbBaseWebViewFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbWebChromeClient;
import com.galrero.pbmobile.gesturelock.PbLockSetupActivity;
import com.galrero.pbmobile.utils.PbJSUtils;
import com.galrero.pbmobile.utils.PbOpenAccountUtil;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbMainNavigator;
import com.galrero.uimanager.data.PbMainNavigatorItem;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeChangeReceiver;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.lang.ref.WeakReference;

import net.minidev.json.JSONObject;
import com.galrero.uimanager.uidefine.PbUIMsgDef;
import com.galrero.uimanager.uidefine.PbUIPageDef;
import com.galrero.uimanager.data.tools.PbJYDefine;
import com.galrero.uimanager.data.fingerprint.PbFingerPrintManager;

public class PbUserFragment extends PbBaseWebViewFragment implements PbOnThemeChangedListener {
    private View rootView;
    private View headView;

    private TextView titleView;

    /**
     * True until the first showing; that first showing skips doReload because initData has just
     * loaded the page.
     */
    private boolean isFirstShow = true;

    /**
     * Exists only between onAttach and onDetach.
     */
    private PbThemeChangeReceiver themeReceiver;

    @Override
    public void handleMessage(Message msg) {
        Bundle bundleData = msg.getData();
        int reservid = bundleData.getInt("reservId");
        int functionno = bundleData.getInt("functionNO");
        JSONObject jsonData = (JSONObject) bundleData
                .getSerializable("jData");
        // -5 is used when the bundle has no "authReply".
        int authReply = bundleData
                .getInt("authReply", -5);
        String strResult;
        switch (msg.what) {
            case PbUIMsgDef.MSG_UI_DATA_ALL_RETURN: {
                // Only the fingerprint function replies. Both values are sent as strings, so
                // authReply 0 becomes {"functionNO":"<number>","authReply":"0"}, passed to the
                // page's JS function "callback" on the UI thread.
                if (PbFingerPrintManager.FINGERPRINT_FUNCTION_NO == functionno) {
                    JSONObject sendJson = new JSONObject();
                    sendJson.put("functionNO", String.valueOf(PbFingerPrintManager.FINGERPRINT_FUNCTION_NO));
                    sendJson.put("authReply", String.valueOf(authReply));
                    strResult = sendJson.toJSONString();
                    PbJSUtils.callJsOnUiThread(mPbWebView, "callback", strResult);
                }
            }
            break;
            case PbUIMsgDef.MSG_UI_DATA_PUSH: {
                // mActivity must be a PbBaseActivity here or the cast throws; the push data and
                // reservid go to its processPopWindow.
                if (PbJYDefine.Func_Push_WTHB == functionno) {
                    ((PbBaseActivity)mActivity).processPopWindow(jsonData, reservid);
                }
            }
            break;
            // 接收到新消息
            case 5000: {
                // 从HybridBase回调打开开立账户页面
                String customUrl = bundleData.getString("Pbkey_H5_Custom_Open_Account");
                // A custom open-account URL takes precedence. putIntoBundle copies its parameters
                // into a bundle, from which "yyb", "qdh" and "phoneNum" are read. The early return
                // means gesture-lock and contact keys in the same message are skipped.
                if (null != customUrl && !customUrl.isEmpty()) {
                    Bundle bundle = new Bundle();
                    PbH5Utils.putIntoBundle(customUrl,bundle);
                    String yyb = bundle.getString("yyb");
                    String qdh = bundle.getString("qdh");
                    String phone = bundle.getString("phoneNum");
                    PbOpenAccountUtil.procFutureOpenAccountWithParams(mActivity,yyb,qdh,phone);
                    return;
                } else {
                    String openAccount = bundleData.getString("Pbkey_H5_Open_Account");
                    if (null != openAccount && !openAccount.isEmpty()) {
                        // Values are compared ignoring case; an unknown value does nothing and
                        // handling continues below.
                        if (openAccount.equalsIgnoreCase("PbValue_H5_Home_QH_Open_Account")) {
                            PbOpenAccountUtil.procFutureOpenAccount(new WeakReference<>(getActivity()));
                        } else if (openAccount.equalsIgnoreCase("PbValue_H5_Home_ZQ_Open_Account")) {
                            PbOpenAccountUtil.procZqOpenAccount(getActivity());
                        } else if (openAccount.equalsIgnoreCase("PbValue_H5_Home_Third_APP_1")) {
                            PbOpenAccountUtil.doWithThirdApp(getActivity(),
                                    PbGlobalData.getInstance().getThirdApp1().packageName,
                                    PbGlobalData.getInstance().getThirdApp1().noticeInfo,
                                    PbGlobalData.getInstance().getThirdApp1().downloadUrl);
                        } else if (openAccount.equalsIgnoreCase("PbValue_H5_Home_Third_APP_2")) {
                            PbOpenAccountUtil.doWithThirdApp(getActivity(),
                                    PbGlobalData.getInstance().getThirdApp2().packageName,
                                    PbGlobalData.getInstance().getThirdApp2().noticeInfo,
                                    PbGlobalData.getInstance().getThirdApp2().downloadUrl);
                        }
                    }
                }

                // 从HybridBase回调设置手势密码（800008设置，800009重置）
                String gestureLock = bundleData.getString("Pbkey_H5_Guestturelock_Setup");
                // Any non-empty value opens PbLockSetupActivity; the value itself is not
                // inspected.
                if (null != gestureLock && !gestureLock.isEmpty()) {
                    startActivity(new Intent(mActivity, PbLockSetupActivity.class));
                }

                // 从HybridBase回调打电话的信息
                String contact = bundleData.getString("Pbkey_H5_Customer_Service");
                if (null != contact && !contact.isEmpty()) {
                    // "qq" is checked first, so a value containing both markers opens the chat.
                    // replace removes every occurrence of the marker, for example "tel4001234567"
                    // dials "4001234567".
                    if (contact.contains("qq")) {
                        // QQ
                        openQqChat(contact.replace("qq", ""));
                    } else if (contact.contains("tel")) {
                        // 拨打电话
                        dialPhone(contact.replace("tel", ""));
                    }
                }

            }
            break;
            default:
                break;
        }
    }

    @Override
    public void setPagerId(int pagerId) {
        // Must be called before initView to matter, since initView only fills in the default when
        // the id is still 0.
        mPagerId = pagerId;
    }


    @Override
    public View initView() {
        rootView = LayoutInflater.from(mActivity).inflate(R.layout.pb_my_user_fragment, null);
        // 0 means no id was set, so the plain "mine" page id is used.
        if (mPagerId == 0) {
            mPagerId = PbUIPageDef.PBPAGE_ID_MINE;
        }
        mBaseHandler = mHandler;
        initViews();
        return rootView;
    }

    private void initViews() {
        headView = rootView.findViewById(R.id.ind_my_fragment_head);
        titleView = (TextView) rootView.findViewById(R.id.tv_public_head_middle_name);
        titleView.setText(R.string.IDS_WoDe);
        titleView.setVisibility(View.VISIBLE);

        // Starts from IDS_WoDe; the first level-0 navigator item whose page id is either "mine" id
        // replaces that title with its item name.
        PbMainNavigator homeNavigator = PbGlobalData.getInstance().getAppNavigatorByLevel(0);
        if (homeNavigator != null && homeNavigator.mNavigatorArray != null && !homeNavigator.mNavigatorArray.isEmpty()) {
            for (int i = 0; i < homeNavigator.mNavigatorArray.size(); i++) {
                PbMainNavigatorItem item = homeNavigator.mNavigatorArray.get(i);
                if (PbUIPageDef.PBPAGE_ID_MINE_STATEBAR == item.mPageId || PbUIPageDef.PBPAGE_ID_MINE == item.mPageId) {
                    titleView.setText(item.mItemName);
                    break;
                }
            }
        }

        applyThemeColors();

        // The engine must exist before initData calls loadHomeUrl, which uses it to parse the URL.
        mPbEngine = new PbEngine(mOwner, mReceiver, mHandler, getActivity());
        mPbWebView = (PbWebView) rootView.findViewById(R.id.pbwv_setting);
        mPbWebView.setVisibility(View.VISIBLE);
        mPbWebView.addJsBridge(mPbEngine, "pbE");
        mPbWebView.setWebChromeClient(new PbWebChromeClient(mActivity));
        // Downloads are handed to whatever app can view the URL; when none exists the exception is
        // only printed.
        mPbWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });

        setBaiduJSBridge();
    }

    private void applyThemeColors() {
        // Theme keys are looked up by PbThemeManager; onThemeChanged calls this again after a
        // theme switch.
        PbThemeManager.getInstance().setBackgroundColor(headView, "c_2_1");
        PbThemeManager.getInstance().setTextColor(titleView, "c_1_4");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 释放WebView缓存
        if (mPbWebView != null) {
            mPbWebView.removeAllViews();
            mPbWebView.destroy();
        }
    }

    @Override
    public void initData() {
        super.initData();
        loadHomeUrl();
    }

    private void loadHomeUrl() {
        String url = mPbEngine.parseUrl(PbGlobalData.getInstance().getH5MyHomeUrl());
        mPbWebView.loadUrl(url);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Hidden: the page is told it is hidden. Shown: the header is hidden for the status-bar
        // variant, the page reloads unless this is the first showing, and then it gets onPageShow
        // and doRefresh. onResume repeats these steps, so keep the two in step.
        super.onHiddenChanged(hidden);
        if (hidden) {
            mPbWebView.onPageHide();
        } else {
            if (mPagerId == PbUIPageDef.PBPAGE_ID_MINE_STATEBAR) {
                headView.setVisibility(View.GONE);
            } else {
                headView.setVisibility(View.VISIBLE);
            }

            if (isFirstShow) {
                isFirstShow = false;
            } else {
                mPbWebView.doReload();
            }

            mPbWebView.onPageShow();
            mPbWebView.doRefresh();

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A resume while hidden does nothing; showing is left to onHiddenChanged.
        if (!isHidden()) {
            if (mPagerId == PbUIPageDef.PBPAGE_ID_MINE_STATEBAR) {
                headView.setVisibility(View.GONE);
            } else {
                headView.setVisibility(View.VISIBLE);
            }
            if (isFirstShow) {
                isFirstShow = false;
            } else {
                mPbWebView.doReload();
            }
            mPbWebView.onPageShow();
            mPbWebView.doRefresh();
        }
    }

    private void dialPhone(String phone) {
        // ACTION_DIAL only opens the dialer with the number filled in; it places no call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        startActivity(intent);
    }

    private void openQqChat(String qqNum) {
        // %s takes the number; if no app handles the scheme, ActivityNotFoundException leads to a
        // toast asking the user to install QQ.
        String qqUrl="mqqwpa://im/chat?chat_type=wpa&uin=%s&version=1";
        try {
            String url = String.format(qqUrl, qqNum);
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(mActivity, "请安装QQ", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registered with the application context's LocalBroadcastManager for the CHANGE_THEME
        // action; onDetach must unregister the same instance.
        themeReceiver = new PbThemeChangeReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.galrero.pbmobile.action.CHANGE_THEME");
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).registerReceiver(themeReceiver, filter);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).unregisterReceiver(themeReceiver);
        themeReceiver = null;
    }

    @Override
    public void onThemeChanged() {
        // Colors are reapplied first, then the page is reloaded.
        applyThemeColors();
        mPbWebView.reload();
    }
}
