/*
 * Hosts the home page in a web view inside a fragment, under a header bar with the app title, a
 * hidden message icon and a search icon. initView inflates the layout and wires the header, then
 * initData creates the PbEngine script bridge, sends downloads to an external viewer and schedules
 * the home URL load. onHiddenChanged, onResume and onPause tell the web view when it is shown or
 * hidden, and isFirstShow makes every showing after the first reload the page. handleMessage turns
 * module replies and pushes into JSON for the page's "callback" function, and message 5000 starts
 * account-opening, dialing and auth navigation. A local broadcast receiver, registered in onAttach
 * and unregistered in onDetach, reloads the page on theme changes.
 */
package com.galrero.pbmobile.home;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.DownloadListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.galrero.h5browser.engine.impl.PbEngine;
import com.galrero.h5browser.engine.impl.PbH5Utils;
import com.galrero.h5browser.view.PbWebView;
import com.galrero.pbmobile.PbBaseWebViewFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.utils.PbJSUtils;
import com.galrero.pbmobile.utils.PbOpenAccountUtil;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbLocalDataAccess;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeChangeReceiver;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;

import net.minidev.json.JSONObject;
import com.galrero.uimanager.uidefine.PbUIMsgDef;
import com.galrero.uimanager.uidefine.PbUIPageDef;
import com.galrero.uimanager.data.fingerprint.PbFingerPrintManager;

@Instrumented
public class PbHomeFragment extends PbBaseWebViewFragment implements View.OnClickListener, PbOnThemeChangedListener {

    /**
     * Both ids copy mPagerId in initData. They are passed to the engine when it is built and
     * passed again through setOwnerAndReceiver on every visible resume.
     */
    private int ownerPagerId;
    private int receiverPagerId;

    /**
     * Stays true until the first visible showing. That showing skips doReload because initData has
     * already scheduled the first load.
     */
    private boolean isFirstShow = true;

    private ImageView leftMessageIcon;
    private TextView titleView;
    private ImageView searchIcon;
    private View headView;

    private PbThemeChangeReceiver themeReceiver;

    @Override
    public View initView() {
        View rootView = LayoutInflater.from(mActivity).inflate(R.layout.pb_home_fragment, null);

        headView = rootView.findViewById(R.id.ind_home_fragment_head);
        mPbWebView = (PbWebView) rootView.findViewById(R.id.pbwv_home_fragment);
        leftMessageIcon = (ImageView) rootView.findViewById(R.id.img_public_head_left_message);
        // The message icon gets an image and a listener but stays GONE, and its case in onClick
        // does nothing.
        leftMessageIcon.setImageResource(R.drawable.pb_selector_head_message);
        leftMessageIcon.setVisibility(View.GONE);
        leftMessageIcon.setOnClickListener(this);

        titleView = (TextView) rootView.findViewById(R.id.tv_public_head_middle_name);
        titleView.setText(R.string.IDS_APP_NAME);
        titleView.setVisibility(View.VISIBLE);
        titleView.setOnClickListener(this);

        searchIcon = (ImageView) rootView.findViewById(R.id.img_public_head_right_search);
        searchIcon.setImageResource(R.drawable.pb_selector_head_search);
        searchIcon.setVisibility(View.VISIBLE);
        searchIcon.setOnClickListener(this);

        // Points the base class handler at the same handler that initData passes to PbEngine.
        mBaseHandler = mHandler;
        return rootView;
    }

    @Override
    public void initData() {
        ownerPagerId = mPagerId;
        receiverPagerId = mPagerId;
        // Built here rather than in initView because it needs mPagerId and the web view that
        // initView has already looked up.
        mPbEngine = new PbEngine(ownerPagerId, receiverPagerId, mHandler, getActivity());
        // Page script reaches the engine under the name "pbE".
        mPbWebView.addJsBridge(mPbEngine, "pbE");
        // Downloads are not fetched inside the web view. The URL goes to an ACTION_VIEW intent,
        // and if no app can open it the exception is only printed.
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
        loadHomeUrl();
        setBaiduJSBridge();
    }

    private void loadHomeUrl() {
        // The configured home page URL is passed through the engine's parseUrl before it is
        // loaded.
        String url = mPbEngine.parseUrl(PbGlobalData.getInstance().getH5HomepageUrl());
        // The load runs from the web view's message queue 75 ms later, after initData has
        // returned.
        mPbWebView.postDelayed(() -> mPbWebView.loadUrl(url), 75);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding only pauses the page; nothing is reloaded until it is shown again.
        if (hidden) {
            mPbWebView.onPageHide();
        } else {
            // The header is hidden only when mPagerId is PBPAGE_ID_HOMEPAGE_STATEBAR. It is
            // checked on every showing.
            if (PbUIPageDef.PBPAGE_ID_HOMEPAGE_STATEBAR == mPagerId) {
                headView.setVisibility(View.GONE);
            } else {
                headView.setVisibility(View.VISIBLE);
            }
            // The first showing only clears the flag. Every later unhide runs doReload, then
            // onPageShow and doRefresh, in that order.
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
        // Nothing happens while the fragment is hidden; onHiddenChanged(false) does this work when
        // it becomes visible.
        if (!isHidden()) {
            if (PbUIPageDef.PBPAGE_ID_HOMEPAGE_STATEBAR == mPagerId) {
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
            // Unlike onHiddenChanged, a resume also hands the page ids back to the engine and
            // skips doRefresh.
            mPbEngine.setOwnerAndReceiver(ownerPagerId, receiverPagerId);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null-checked so that destroying before initView has run does not fail. Child views are
        // removed before the web view itself is destroyed.
        if (mPbWebView != null) {
            mPbWebView.removeAllViews();
            mPbWebView.destroy();
        }
    }

        /**
         * Opens the auth page only when VisitorPopLogin is 1 and the stored PbKey_Home_Verify flag
         * is not "1". For example, ForgetPsw 0 gives the geststate=0 URL with mimaOrOther 1, and
         * ForgetPsw 1 gives geststate=1 with mimaOrOther 0. Any other value, such as 2, sends an
         * empty jumpUrl with mimaOrOther -1.
         */
        private void checkVisitorLogin() {
        String strIsClicked = PbLocalDataAccess.getInstance().get("PbKey_Home_Verify");
        if (strIsClicked != null && !strIsClicked.isEmpty() && strIsClicked.equals("1")) {
            return;
        }

        //判断访客登录
        Intent intent = mActivity.getIntent();
        if (intent == null) {
            return;
        }

        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }

        // Both extras must be present because the casts below unbox them to int. An extra of
        // another type would throw ClassCastException.
        if (bundle.get("VisitorPopLogin") == null || bundle.get("ForgetPsw") == null)
            return;

        int visitorPopLogin = (int) bundle.get("VisitorPopLogin");
        int forgetPsw = (int) bundle.get("ForgetPsw");
        // Any VisitorPopLogin value other than 1 ends the method without navigating.
        if (visitorPopLogin == 1) {
            String strJumpToRealUrl = "";
            int mimaOrOther = 1;
            Intent intent1 = new Intent();
            Bundle bundleJump = new Bundle();
            if (forgetPsw == 0) {
                strJumpToRealUrl = "pobo:user/nav.html?pageId=800001&flag=1&geststate=0";
            } else if (forgetPsw == 1) {
                strJumpToRealUrl = "pobo:user/nav.html?pageId=800001&flag=1&geststate=1";
                mimaOrOther = 0;
            } else {
                mimaOrOther = -1;
            }
            bundleJump.putString("jumpUrl", strJumpToRealUrl);
            bundleJump.putInt("mimaOrOther", mimaOrOther);
            intent1.putExtras(bundleJump);
            PbUICommand pbUICommand1 = new PbUICommand(PbUIPageDef.PBPAGE_ID_HOME_AUTH, mActivity, intent1, false);
            PbUIManager.getInstance().execUICommand(pbUICommand1);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mPbWebView.onPageHide();
    }

    @Override
    public void onClick(View v) {
        // The title also uses this listener, but its id has no case, so a title click does
        // nothing.
        int id = v.getId();
        switch (id) {
            case R.id.img_public_head_left_message:
                break;
            case R.id.img_public_head_right_search:
                openSearch();
                break;
        }
    }

    /**
     * Asks the UI manager to open the stock search page with an empty intent.
     */
    private void openSearch() {
        Intent intent = new Intent();
        PbUICommand pbUICommand = new PbUICommand(PbUIPageDef.PBPAGE_ID_STOCK_SEARCH, mActivity, intent, false);
        PbUIManager.getInstance().execUICommand(pbUICommand);
    }

    /**
     * A single dialog instance is reused across calls to showAlertDialog.
     */
    public PbAlertDialog mConfirmDialog;

    /**
     * The first call builds the dialog. Later calls dismiss the one already showing, then clear it
     * and set the new message. Neither the back key nor a touch outside cancels it.
     */
    public void showAlertDialog(String msg) {
        if (mConfirmDialog == null) {
            mConfirmDialog = new PbAlertDialog(getActivity()).builder();
        } else {
            mConfirmDialog.dismiss();
        }
        mConfirmDialog.clear();
        mConfirmDialog.setMsg(msg).setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        mConfirmDialog.show();
    }

    /**
     * 处理其它模块传递过来的网络请求数据
     */

    @Override
    public void handleMessage(Message msg) {
        // Every field is read before the switch. Missing int keys read as 0, errorCode as 0L, and
        // authReply defaults to -5.
        Bundle bundle = msg.getData();
        int moduleID = bundle.getInt("moduleId");
        int reservID = bundle.getInt("reservId");
        int funcNo = bundle.getInt("functionNO");
        int size = bundle.getInt("size");
        int requestNO = bundle.getInt("requestNO");
        long errNo = bundle.getLong("errorCode");
        int isLastPack = bundle.getInt("isLastPack");
        JSONObject jData = (JSONObject) bundle.getSerializable("jData");
        int authResult = bundle.getInt("authReply", -5);

        switch (msg.what) {
            // A reply with missing or empty jData is dropped without calling the page.
            case PbUIMsgDef.MSG_UI_DATA_ALL_RETURN:
                if (jData == null || jData.isEmpty()) {
                    return;
                }
                // A fingerprint reply gets a short object holding only functionNO and authReply,
                // both as strings. If the reply has no authReply key, the object carries "-5".
                if (PbFingerPrintManager.FINGERPRINT_FUNCTION_NO == funcNo) {
                    JSONObject object = new JSONObject();
                    object.put("functionNO", String.valueOf(PbFingerPrintManager.FINGERPRINT_FUNCTION_NO));
                    object.put("authReply", String.valueOf(authResult));
                    String callbackValue = object.toJSONString();
                    PbJSUtils.callJsOnUiThread(mPbWebView, "callback", callbackValue);
                    return;
                }

                // Every other function number gets the full envelope: the module, reserve, request
                // and function numbers, the error code, the last-pack flag, the size and jData
                // nested as an object.
                if (jData != null && !jData.isEmpty()) {
                    JSONObject jsonObject = new JSONObject();
                    // 模块号
                    jsonObject.put("moduleId", moduleID);
                    // 预留值
                    jsonObject.put("reservId", reservID);

                    jsonObject.put("requestNO", requestNO);
                    // 功能号
                    jsonObject.put("functionNO", funcNo);
                    // 错误代码
                    jsonObject.put("errorCode", errNo);
                    // 是否是最后一个包
                    jsonObject.put("isLastPack", isLastPack);

                    jsonObject.put("size", size);
                    // json 格式数据
                    jsonObject.put("jData", jData);

                    String callbackJSON = jsonObject.toJSONString();
                    PbJSUtils.callJsOnUiThread(mPbWebView, "callback", callbackJSON);
                }
                break;
            case PbUIMsgDef.MSG_UI_DATA_PUSH:
                // Pushes reach the page only for module 90000. They carry no requestNO, errorCode
                // or isLastPack.
                if (jData != null && !jData.isEmpty()) {
                    // 模块号
                    if (moduleID == 90000) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("moduleId", moduleID);
                        jsonObject.put("reservId", reservID);
                        jsonObject.put("functionNO", funcNo);
                        jsonObject.put("size", size);
                        jsonObject.put("jData", jData);

                        String callbackJSON = jsonObject.toJSONString();
                        PbJSUtils.callJsOnUiThread(mPbWebView, "callback", callbackJSON);
                    }
                }
                break;
            case 5000:
                // A non-empty custom open-account string is split into a bundle by
                // PbH5Utils.putIntoBundle, and its yyb, qdh and phoneNum values are passed on.
                // This path returns at once, so none of the checks after the if/else run.
                String customOpenAccount = bundle.getString("Pbkey_H5_Custom_Open_Account");
                if (customOpenAccount != null && !customOpenAccount.isEmpty()) {
                    Bundle bundle1 = new Bundle();
                    PbH5Utils.putIntoBundle(customOpenAccount, bundle1);
                    String id = bundle1.getString("yyb");
                    String info = bundle1.getString("qdh");
                    String phone = bundle1.getString("phoneNum");
                    PbOpenAccountUtil.procFutureOpenAccountWithParams(mActivity,id,info,phone);
                    return;
                }else{
                    // Otherwise the open-account name picks one of four actions by a
                    // case-insensitive match. An unknown or missing name matches none of them.
                    String strName = bundle.getString("Pbkey_H5_Open_Account");
                    if (strName != null && !strName.isEmpty() && strName.equalsIgnoreCase("PbValue_H5_Home_QH_Open_Account")) {
                        // The futures path receives a WeakReference to the activity; the other
                        // paths receive the activity itself.
                        WeakReference<android.support.v4.app.FragmentActivity> ref = new WeakReference<>(getActivity());
                        PbOpenAccountUtil.procFutureOpenAccount(ref);
                    } else if (strName != null && !strName.isEmpty() && strName.equalsIgnoreCase("PbValue_H5_Home_ZQ_Open_Account")) {
                        PbOpenAccountUtil.procZqOpenAccount(getActivity());
                    } else if (strName != null && !strName.isEmpty() && strName.equalsIgnoreCase("PbValue_H5_Home_Third_APP_1")) {
                        PbOpenAccountUtil.doWithThirdApp(getActivity(), PbGlobalData.getInstance().getThirdApp1().packageName, PbGlobalData.getInstance().getThirdApp1().noticeInfo, PbGlobalData.getInstance().getThirdApp1().downloadUrl);
                    } else if (strName != null && !strName.isEmpty() && strName.equalsIgnoreCase("PbValue_H5_Home_Third_APP_2")) {
                        PbOpenAccountUtil.doWithThirdApp(getActivity(), PbGlobalData.getInstance().getThirdApp2().packageName, PbGlobalData.getInstance().getThirdApp2().noticeInfo, PbGlobalData.getInstance().getThirdApp2().downloadUrl);
                    }
                }

                // This runs for every 5000 message that did not take the custom path. phoneNumber
                // is null when the key is absent.
                String phoneNumber = bundle.getString("Pbkey_H5_Customer_Service");
                PbH5Utils.dailQQorPhone(phoneNumber, getContext());

                String strCheckVisitor = bundle.getString("PbKey_Home_isVisitor");
                // Any non-empty value opens the auth page with the fixed jump URL.
                if (strCheckVisitor != null && !strCheckVisitor.isEmpty()) {
                    jumpToAuthH5(PbUIPageDef.PBPAGE_ID_HOME_AUTH, "pobo:user/nav.html?pageId=800001&flag=1");
                }
                String dongWuZhangTing = bundle.getString("PbKey_H5_Home_DongWu_ZT");
                if (!TextUtils.isEmpty(dongWuZhangTing)) {
                    if ("PBValue_H5_Home_DongWu_ZT".equalsIgnoreCase(dongWuZhangTing)) {
                        initDongWuZhangTing();
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * Wraps strURL as the jumpUrl extra and asks the UI manager to open page pagerId from the
     * current activity.
     */
    public void jumpToAuthH5(int pagerId, String strURL) {
        Bundle bundle1 = new Bundle();
        bundle1.putString("jumpUrl", strURL);
        Intent intent1 = new Intent();
        intent1.putExtras(bundle1);
        PbUICommand pbUICommand1 = new PbUICommand(pagerId, getActivity(), intent1, false);
        PbUIManager.getInstance().execUICommand(pbUICommand1);
    }

    private void dialPhone(String phone) {
        // ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        startActivity(intent);
    }

    /**
     * Formats qq into a chat URI and opens it. If no installed app handles the URI, a toast asks
     * the user to install the app.
     */
    private void openQQChat(String qq) {
        try {
            // 查询对应的QQ会话
            String url = String.format("mqqwpa://im/chat?chat_type=wpa&uin=%s&version=1", qq);
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(mActivity, "请安装QQ", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The receiver is registered with the application context's LocalBroadcastManager for the
        // CHANGE_THEME action. onDetach unregisters this same instance before clearing the field.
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
        // Reloads the whole page whenever the theme broadcast arrives.
        mPbWebView.reload();
    }

    /**
     * Reads the value from getDongWuZhangTingUrl and passes it as the third argument to a static
     * init(Context, Activity, String) found by class name at runtime. Passing the Class object as
     * the receiver works because invoke ignores the receiver for static methods. Any failure,
     * including a missing class, is only printed.
     */
    private void initDongWuZhangTing() {
        String appID = PbGlobalData.getInstance().getDongWuZhangTingUrl();
        try {
            Class<?> hSOBMManagerClass = Class.forName("com.hundsun.obmbase.util.HSOBMManager");
            Method method = hSOBMManagerClass.getDeclaredMethod("init", new Class<?>[]{Context.class, Activity.class, String.class});
            method.invoke(hSOBMManagerClass, PbGlobalData.getInstance().getContext(), mActivity, appID);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
