/*
 * Base activity that hosts a PbWebView page and carries out the native requests that page makes.
 * onPreCreated calls initViewCtrl to build the views, and then initWebView, which installs the
 * download listener, the "pbE" JS bridge backed by a PbEngine and the chrome client, reads the
 * launching intent and schedules the first load. The page's requests reach handleMessage as
 * Messages keyed by what. From there the activity opens searches, shares, permission prompts,
 * location lookups and account flows, and answers as JSON carrying a functionNO through dataReturn
 * or callJsOnUiThread. Activities started for a result report back through onActivityResult, keyed
 * by request code, and the lifecycle callbacks register the network receiver while resumed and
 * destroy the web view at the end.
 */
package com.galrero.pbmobile.home;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.welvilio.agent.android.engine.external.WebViewInstrumentation;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.h5browser.engine.impl.PbEngine;
import com.galrero.h5browser.engine.impl.PbH5Utils;
import com.galrero.h5browser.engine.pbnetworkbroadcastreceiver.PbNetworkBroadcastReceiver;
import com.galrero.h5browser.view.PbWebView;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.PbHybridBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.ToastUtils;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.pbmobile.search.PbQuickSearchActivity;
import com.galrero.pbmobile.search.PbStockSearchForH5Activity;
import com.galrero.pbmobile.sharemanager.PbShareCallBackInterface;
import com.galrero.pbmobile.sharemanager.PbShareDataInterface;
import com.galrero.pbmobile.sharemanager.PbShareManager;
import com.galrero.pbmobile.utils.PbJSUtils;
import com.galrero.pbmobile.utils.PbOpenAccountUtil;
import com.galrero.pbmobile.utils.rxpermissions2.PbPerimissionsDialogHelper;
import com.galrero.pbmobile.utils.rxpermissions2.Permission;
import com.galrero.pbmobile.utils.rxpermissions2.RxPermissions;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.qualerex.PbQualerexManager;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;
import com.galrero.uimanager.uidefine.PbUIMsgDef;
import com.galrero.pbmobile.utils.PbLocalHandleMsg;
import com.galrero.uimanager.data.fingerprint.PbFingerPrintManager;

/**
 * Subclasses supply the layout in initViewCtrl and must have mPbWebView set by the time it
 * returns, because initWebView dereferences it straight away without a null check.
 */
abstract public class PbWebViewBaseActivity extends PbHybridBaseActivity {
    private static final String TAG = "PbWebViewBaseActivity";

    /**
     * Request code for the openFileChooser path, whose answer goes to the single-Uri
     * mUploadMessage through handleSingleFileResult.
     */
    private static final int REQUEST_FILE_CHOOSER = 1003;
    /**
     * Request code for the onShowFileChooser path, whose answer goes to the Uri[]
     * mFilePathCallback through handleFileArrayResult.
     */
    private static final int REQUEST_CAMERA_CHOOSER = 1004;
    /**
     * Value of the "orientation" extra that marks a portrait-only page; mOrientation only ever
     * holds this value or its initial 0.
     */
    private static final int ORIENTATION_PORTRAIT = 1;

    protected TextView mTvTitle;
    protected ImageView mIvBack;
    protected ImageView mIvClose;
    /**
     * Container that receives the fullscreen view handed over by onShowCustomView; while it is
     * null a fullscreen request hides the web view but shows nothing in its place.
     */
    protected FrameLayout mVedioView;
    protected String mTitleStr;
    /**
     * Path the camera is told to write to. Each call to createCameraIntent replaces it, and the
     * result handlers read it when the chooser returns no data URI.
     */
    private String mCameraImagePath;
    private Dialog mProgressDialog;
    protected TextView mTvBackToHome;
    private PbNetworkBroadcastReceiver mNetworkReceiver;
    /**
     * When true, the back key is passed to the page through backCallback instead of navigating the
     * web history or finishing.
     */
    protected boolean mbBackInfo = false;
    /**
     * Time of the last back press that started a timer; a later press counts as a double press
     * when it comes within 350 ms of this value.
     */
    protected long mkeyTime;
    /**
     * Pending single-press timer; it is non-null only between startBackTimer and either its firing
     * or cancelBackTimer.
     */
    private Timer mBackTimer = null;
    protected String mCloseAlertMsgStr;
    protected String mUrl;
    protected Button btn_jyjsd;

    /**
     * Non-null while a fullscreen custom view is attached to mVedioView; onShowCustomView and
     * onHideCustomView use it to detect a duplicate show or a hide with nothing shown.
     */
    private View mCustomView;
    private WebChromeClient.CustomViewCallback mCustomViewCallback;

    /**
     * Holds only the subscription stored most recently, since each permission request overwrites
     * it; onDestroy disposes whatever it holds at that time.
     */
    private Disposable mPermissionDisposable;

    /**
     * 0 means no orientation constraint; parseIntentExtras sets it, and onResume pushes it to
     * PbQualerexManager only when it equals ORIENTATION_PORTRAIT.
     */
    private int mOrientation = 0;

    /**
     * Chrome client that turns page-level UI requests into native behavior: fullscreen video,
     * location prompts, JS dialogs and file choosers. It reaches the outer activity's fields
     * directly, so it only works as an inner instance of this class.
     */
    @Instrumented
    class PbWebViewBaseChromeClient extends WebChromeClient {

        /**
         * Context used as the host of every PbAlertDialog this client shows; initWebView passes
         * the activity itself.
         */
        private Context mContext;

        public PbWebViewBaseChromeClient(Context context) {
            super();
            mContext = context;
        }

        /**
         * Enters fullscreen by forcing landscape on whatever activity PbActivityStack reports as
         * current, which need not be this one. The web view is hidden before the duplicate check,
         * so a second request that arrives while a view is already shown is answered through its
         * own callback right away, and the web view stays hidden until onHideCustomView runs.
         */
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {

            Activity act = PbActivityStack.getInstance().currentActivity();
            if (act != null) {
                act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            if (mPbWebView != null) {
                mPbWebView.setVisibility(View.GONE);
            }
            if (mCustomView != null && callback != null) {
                callback.onCustomViewHidden();
                return;
            }

            // The view is attached only when the container exists, but the callback is stored in
            // any case so that onHideCustomView can release it later.
            if (view != null) {
                if (mVedioView != null) {
                    mVedioView.addView(view);
                    mCustomView = view;
                }
            }
            mCustomViewCallback = callback;

            if (mVedioView != null) {
                mVedioView.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Leaves fullscreen by undoing the show steps: detach the view, force portrait, hide the
         * container, notify the stored callback, and show the web view again. It returns at once
         * when nothing is shown, so a repeated hide does nothing.
         */
        @SuppressLint("NewApi")
        @Override
        public void onHideCustomView() {
            if (mCustomView == null || mVedioView == null) {
                return;
            }

            if (mCustomView != null) {
                if (mVedioView != null) {
                    mVedioView.removeView(mCustomView);
                    Activity act = PbActivityStack.getInstance().currentActivity();
                    if (act != null) {
                        // Portrait is forced whatever the page's orientation was before it entered
                        // fullscreen.
                        act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                    mCustomView.setVisibility(View.GONE);
                    mCustomView = null;
                    mVedioView.setVisibility(View.GONE);
                    // The stored callback lets the WebView leave its own fullscreen state; the
                    // reference is kept after the call and replaced on the next show.
                    if (mCustomViewCallback != null) {
                        mCustomViewCallback.onCustomViewHidden();
                    }
                    if (mPbWebView != null) {
                        mPbWebView.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

        /**
         * Asks the user whether the origin may read the location. The third argument, false, tells
         * the WebView not to retain the answer, so the page gets this prompt again on its next
         * request. The dialog cannot be dismissed by a touch outside it or by canceling, so one of
         * the two buttons always answers the callback.
         */
        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            new PbAlertDialog(mContext).builder().setTitle("提示").setMsg(origin + " 请求获取您的位置信息")
                    .setCancelable(false).setCanceledOnTouchOutside(false)
                    .setPositiveButton("允许", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MethodInfo.onClickEventEnter(v, PbWebViewBaseActivity.class);
                            callback.invoke(origin, true, false);
                            MethodInfo.onClickEventEnd();
                        }
                    }).setNegativeButton("拒绝", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MethodInfo.onClickEventEnter(v, PbWebViewBaseActivity.class);
                    callback.invoke(origin, false, false);
                    MethodInfo.onClickEventEnd();
                }
            }).show();
        }

        // 为js添加确认按钮
        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final android.webkit.JsResult result) {
            new PbAlertDialog(mContext).builder().setTitle("提示").setMsg(message)
                    .setCancelable(false).setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MethodInfo.onClickEventEnter(v, PbWebViewBaseActivity.class);
                            result.confirm();
                            MethodInfo.onClickEventEnd();
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MethodInfo.onClickEventEnter(v, PbWebViewBaseActivity.class);
                    result.cancel();
                    MethodInfo.onClickEventEnd();
                }
            }).show();
            return true;
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final android.webkit.JsResult result) {
            new PbAlertDialog(mContext).builder().setTitle("提示").setMsg(message)
                    .setCancelable(false).setCanceledOnTouchOutside(false).
                    setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MethodInfo.onClickEventEnter(v, PbWebViewBaseActivity.class);
                            result.confirm();
                            MethodInfo.onClickEventEnd();
                        }
                    }).show();
            return true;
        }

        /**
         * Like the two overloads below, this is not an override of WebChromeClient; all three meet
         * at the two-argument form, which ignores acceptType and capture and always opens the
         * image chooser.
         */
        public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
            openFileChooser(valueCallback, acceptType);
        }

        public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
            // Overwrites any earlier callback; handleSingleFileResult answers the stored one and
            // clears it when REQUEST_FILE_CHOOSER comes back.
            mUploadMessage = valueCallback;
            startActivityForResult(createContentChooserIntent(), REQUEST_FILE_CHOOSER);
        }

        public void openFileChooser(ValueCallback<Uri> valueCallback) {
            openFileChooser(valueCallback, "");
        }

        /**
         * Returns true at once, which claims filePathCallback; it is answered later, either with
         * null on a permission denial or from handleFileArrayResult once the chooser returns.
         */
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            return requestCameraAndOpenChooser(filePathCallback);
        }

        /**
         * Progress is reported to the instrumentation hook before the default handling runs.
         */
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            WebViewInstrumentation.setProgressChanged(view, newProgress);
            super.onProgressChanged(view, newProgress);
        }

    }

    /**
     * Order matters here. initViewCtrl must create mPbWebView before initWebView configures it,
     * and setResult(0), RESULT_CANCELED, is the default result the caller sees unless a message
     * from the page later sets RESULT_OK or 31.
     */
    @Override
    public void onPreCreated() {
        super.onPreCreated();
        initViewCtrl();
        initWebView();
        setResult(0);
    }

    /**
     * The web view is built on the application context rather than the activity, and the caller
     * must supply a non-null container.
     */
    protected void addPbWebView(RelativeLayout relativeLayout) {
        mPbWebView = new PbWebView(getApplicationContext());
        relativeLayout.addView(mPbWebView);
    }

    /**
     * Detaches the view from its parent first, then stops loading, turns off JavaScript, clears
     * history and child views, and destroys it. Any Throwable from destroy is swallowed so that
     * onDestroy still goes on to clear share models, unregister the receiver and dispose the
     * permission request.
     */
    protected void removePbWebView() {
        if (mPbWebView != null) {
            ViewParent parent = mPbWebView.getParent();
            if (parent != null) {
                ((ViewGroup) mPbWebView.getParent()).removeView(mPbWebView);
            }
            mPbWebView.stopLoading();
            mPbWebView.getSettings().setJavaScriptEnabled(false);
            mPbWebView.clearHistory();
            mPbWebView.removeAllViews();
            try {
                mPbWebView.destroy();
            } catch (Throwable ex) {

            }
        }
    }

    private void initWebView() {
        // Downloads are not saved by the app. The URL is handed to any app that can VIEW it, and
        // when none can, the exception is printed and the download is dropped.
        mPbWebView.setDownloadListener(new DownloadListener() {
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

        // mOwner, mReceiver and mHandler are inherited state; the page reaches the engine under
        // the JS name "pbE", and the engine's replies arrive through mHandler into handleMessage.
        mPbEngine = new PbEngine(mOwner, mReceiver, mHandler, this);
        mPbWebView.addJsBridge(mPbEngine, "pbE");
        mPbWebView.setWebChromeClient(new PbWebViewBaseChromeClient(this));
        // Every page start also goes through the engine's parseUrl; the rewritten URL it returns
        // is not used here.
        mPbWebView.setOnPageStartListener(new PbWebView.PbOnPageStarted() {
            @Override
            public void onPageStarted(String url) {
                mPbEngine.parseUrl(url);
            }
        });
        // The analytics JS interface is bound only when an app key is configured; an empty or null
        // key skips it.
        if(!TextUtils.isEmpty(PbGlobalData.getInstance().getBaiduSdkAppKey())) {
            StatService.bindJSInterface(this, mPbWebView, mPbWebView.getPbWebViewClient());
        }
        // Must run after mPbEngine is created, because parseIntentExtras calls mPbEngine.parseUrl
        // for URLs that do not start with "http".
        parseIntentExtras();
        if (mTitleStr != null && !mTitleStr.isEmpty() && mTvTitle != null) {
            mTvTitle.setText(mTitleStr);
        }

        // FLAG_SECURE blocks screenshots and display on non-secure screens while either of the two
        // registration pages is loaded; it is cleared explicitly for every other URL so the window
        // does not keep the flag.
        if (mUrl != null && (mUrl.contains("reg-one.html") || mUrl.contains("reg/index.html"))) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }

        loadInitialUrl();
    }

    /**
     * Answers the page with a functionNO 107001 JSON object holding latitude, longitude and an
     * address name as strings. With no known location, or when geocoding throws, it sends "-1" for
     * both coordinates and an empty name. For example, a location of 31.2 and 121.4 with an
     * address found yields latitude "31.2", longitude "121.4" and the first address line as name.
     */
    private void fetchLocation() {
        final Location location = PbGlobalData.getInstance().getLocation(this);
        PbLog.d("PBGETLOCATION", "getLocation: ");
        if (location == null) {
            JSONObject object1 = new JSONObject();
            object1.put("functionNO", "107001");
            object1.put("latitude", "-1");
            object1.put("longitude", "-1");
            object1.put("name", "");
            PbLog.d("PBGETLOCATION", " h5 get location. location is null");
            // Without a location the fallback is sent synchronously on the calling thread and no
            // worker is started.
            mPbWebView.dataReturn(object1.toJSONString());
            return;
        }
        // Geocoder.getFromLocation blocks, so it runs on a new thread created for each request,
        // and every reply is posted back with runOnUiThread because dataReturn touches the web
        // view.
        new Thread(() -> {
            if (location != null) {
                try {
                    Geocoder geocoder = new Geocoder(PbGlobalData.getInstance().getContext(), Locale.getDefault());
                    // Asks for at most one result, and only its first address line becomes the
                    // name; an empty list or a null entry gives an empty name.
                    List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                    JSONObject object = new JSONObject();
                    object.put("functionNO", "107001");
                    // Coordinates are turned into strings by concatenation, so the page always
                    // receives text rather than numbers.
                    object.put("latitude", location.getLatitude() + "");
                    object.put("longitude", location.getLongitude() + "");
                    if (addresses != null && addresses.size() > 0 && addresses.get(0) != null) {
                        object.put("name", addresses.get(0).getAddressLine(0));
                    } else {
                        object.put("name", "");
                    }
                    runOnUiThread(() -> {
                        PbLog.d("PBGETLOCATION", " h5 get location.location :" + object.toJSONString());
                        mPbWebView.dataReturn(object.toJSONString());
                    });
                } catch (Exception e) {
                    runOnUiThread(() -> {
                        JSONObject object1 = new JSONObject();
                        object1.put("functionNO", "107001");
                        object1.put("latitude", "-1");
                        object1.put("longitude", "-1");
                        object1.put("name", "");
                        PbLog.d("PBGETLOCATION", " h5 get location. exception" + e.getMessage());
                        mPbWebView.dataReturn(object1.toJSONString());
                    });
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Copies launch extras into fields and web settings. An intent without extras returns at once,
     * which leaves mUrl null so loadInitialUrl loads nothing and the title stays as the layout set
     * it.
     */
    private void parseIntentExtras() {
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            return;
        }

        String strBack = getIntent().getStringExtra("goback");

        // PbWebView.mShouldFinish is static and shared by every page; this block only runs while
        // it is false, so once the exact extra "goback=0" has set it to true, this code never sets
        // it back to false.
        if (false == PbWebView.mShouldFinish) {
            if (!TextUtils.isEmpty(strBack) && "goback=0".equals(strBack)) {
                PbWebView.mShouldFinish = true;
            } else {
                PbWebView.mShouldFinish = false;
            }
        }

        // "1", compared without regard to case, turns on page-handled back presses; any other
        // value or a missing extra turns them off.
        String strBackInfo = getIntent().getStringExtra("backInfo");
        if (strBackInfo != null && strBackInfo.equalsIgnoreCase("1")) {
            mbBackInfo = true;
        } else {
            mbBackInfo = false;
        }
        // Only "1" enables zoom together with the built-in controls; a missing or different value
        // disables both, so a reused web view does not keep an earlier setting.
        boolean supportZoom = "1".equals(bundle.getString("scale"));
        PbWebView webView = getPbWebView();
        if (webView != null) {
            WebSettings webSettings = webView.getSettings();
            if (webSettings != null) {
                if (supportZoom) {
                    // enable the zoom
                    webSettings.setSupportZoom(true);
                    webSettings.setBuiltInZoomControls(true);
                } else {
                    webSettings.setSupportZoom(false);
                    webSettings.setBuiltInZoomControls(false);
                }
            }
        }

        // Title and close message are URL-decoded as UTF-8, so "a%20b" and "a+b" both become "a
        // b"; should decoding throw, the raw text is kept.
        String title = bundle.getString("title");
        if (title != null && !title.isEmpty()) {
            try {
                title = URLDecoder.decode(title, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        mCloseAlertMsgStr = bundle.getString("closeAlertMsg");
        if (!TextUtils.isEmpty(mCloseAlertMsgStr)) {
            try {
                mCloseAlertMsgStr = URLDecoder.decode(mCloseAlertMsgStr, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        // Returning here also skips setting mOrientation and mTitleStr, so a title passed without
        // a URL is never shown.
        String url = bundle.getString("url");
        if (url == null || url.isEmpty()) {
            return;
        }

        // "https" passes this test as well. Other values that contain "html" are resolved by the
        // engine, for example "index.html", while anything else, such as "tel:123", is emptied,
        // and loadInitialUrl then skips it.
        if (!url.startsWith("http")) {
            if (url.contains("html")) {
                url = mPbEngine.parseUrl(url);
            } else {
                url = "";
            }
        }
        // Only the value "1" is recorded; "0" or any other value leaves mOrientation at 0.
        String orientation = bundle.getString("orientation");//0:横竖屏 1；竖屏
        if (null != orientation && orientation.equalsIgnoreCase("1")) {
            mOrientation = PbSTD.StringToInt(orientation);
        }
        mTitleStr = title;
        mUrl = url;
    }

    /**
     * The load is posted to the view with a 75 ms delay rather than run at once; an empty or null
     * URL schedules nothing.
     */
    private void loadInitialUrl() {
        if (!TextUtils.isEmpty(mUrl)) {
            mPbWebView.postDelayed(() -> mPbWebView.loadUrl(mUrl), 75L);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Each resume points the engine's owner and receiver at this page's mPagerId, so replies
        // go to the page now in front even after another page used the same engine.
        mPbEngine.setOwnerAndReceiver(mPagerId, mPagerId);
        if (mOrientation == ORIENTATION_PORTRAIT) {
            PbQualerexManager.getInstance().setOrientation(ORIENTATION_PORTRAIT);
        }
        // A fresh receiver is registered on every resume and unregistered in onPause, so exactly
        // one is active while the page is in front.
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        mNetworkReceiver = new PbNetworkBroadcastReceiver(mPbWebView);
        registerReceiver(mNetworkReceiver, filter);

        if (mPbWebView != null) {
            // The page is reloaded through doReload and told it is shown each time the activity
            // resumes, not only on first start.
            mPbWebView.doReload();
            mPbWebView.onPageShow();
        }
        StatService.onResume(this);
    }

    /**
     * Finishes 500 ms later through mHandler; used after a successful registration in message
     * 5000.
     */
    private void finishDelayed() {
        mHandler.postDelayed(new Runnable() {
            public void run() {
                finish();
            }
        }, 500);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Nulling the field after unregistering keeps onDestroy from unregistering the same
        // receiver a second time, which Android rejects with IllegalArgumentException.
        if (mNetworkReceiver != null) {
            unregisterReceiver(mNetworkReceiver);
            mNetworkReceiver = null;
        }
        if (mPbWebView != null) {
            mPbWebView.onPageHide();
        }
        StatService.onPause(this);
    }

    /**
     * Runs super first and then releases the web view, the share models, any receiver still
     * registered and the last permission subscription; each step checks for null, so it works
     * whatever state the activity reached.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        removePbWebView();
        if (mShareManager != null) {
            mShareManager.clearShareModels();
        }
        if (mNetworkReceiver != null) {
            unregisterReceiver(mNetworkReceiver);
            mNetworkReceiver = null;
        }
        if (mPermissionDisposable != null && !mPermissionDisposable.isDisposed()) {
            mPermissionDisposable.dispose();
        }
    }

    /**
     * False when there is no web view, so onKeyDown falls back to finishing.
     */
    public boolean canGoBack() {
        return mPbWebView != null && mPbWebView.canGoBack();
    }

    public void goBack() {
        if (mPbWebView != null) {
            mPbWebView.goBack();
        }
    }

    /**
     * Only tells the page it is hidden; the activity stays open.
     */
    public void closeH5Page() {
        if (mPbWebView != null) {
            mPbWebView.onPageHide();
        }
    }

    /**
     * Schedules a single callback 350 ms ahead. The TimerTask runs on the Timer's own thread, so
     * it hands over by sending what=1 to mHandler, and handleMessage answers the page with
     * backCallback("1"). Any earlier timer is cancelled first, so at most one is ever pending.
     */
    private void startBackTimer() {
        cancelBackTimer();
        mBackTimer = new Timer();
        mBackTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Cancelling inside the task ends the Timer's thread after this single run.
                mBackTimer.cancel();
                Message message = new Message();
                message.what = 1;
                mHandler.sendMessage(message);
            }
        }, 350);
    }

    private void cancelBackTimer() {
        if (mBackTimer != null) {
            mBackTimer.cancel();
        }

        mBackTimer = null;
    }

    /**
     * With mbBackInfo set, back presses go to the page as "1" for a single press and "2" for a
     * double press, and the key is always consumed. Example: a press at t=1000 stores 1000 and
     * starts the timer; a second press at t=1200 is 200 ms later, 200 ≤ 350, so the timer is
     * cancelled and "2" is sent at once. A second press at t=1400 instead restarts the timer.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mbBackInfo) {
                if ((System.currentTimeMillis() - mkeyTime) > 350) {
                    mkeyTime = System.currentTimeMillis();
                    startBackTimer();
                } else {
                    // mkeyTime is not updated here, so another press still within 350 ms of the
                    // stored time also counts as a double press.
                    cancelBackTimer();
                    mPbWebView.backCallback("2");
                }
                return true;
            } else {
                if (canGoBack()) {
                    goBack();
                    return true;
                } else {
                    // Without history the activity finishes, and the event still goes on to
                    // super.onKeyDown below.
                    finish();
                }
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * 文件上传界面
     */
    private ValueCallback<Uri> mUploadMessage;

    /**
     * onShowFileChooser 的文件回调
     */
    private ValueCallback<Uri[]> mFilePathCallback;

    /**
     * Hook with an empty default, called before initWebView; subclasses override it to inflate
     * their views and create mPbWebView, for example through addPbWebView.
     */
    public void initViewCtrl() {
    }


    /**
     * Requests CAMERA before opening the chooser. On a grant, any callback still pending is
     * answered with null before the new one takes its place. On a denial the callback gets null at
     * once, and when the system will not show a rationale, typically after the user asked not to
     * be asked again, a dialog pointing to app settings is offered.
     */
    private boolean requestCameraAndOpenChooser(ValueCallback<Uri[]> filePathCallback) {
        mPermissionDisposable = new RxPermissions(this).requestEachCombined(Manifest.permission.CAMERA)
                .subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission) throws Exception {
                        if (permission.granted) {
                            if (mFilePathCallback != null) {
                                mFilePathCallback.onReceiveValue(null);
                                mFilePathCallback = null;
                            }
                            mFilePathCallback = filePathCallback;
                            startActivityForResult(createContentChooserIntent(), REQUEST_CAMERA_CHOOSER);
                        } else {
                            filePathCallback.onReceiveValue(null);
                            if (!permission.shouldShowRequestPermissionRationale) {
                                PbPerimissionsDialogHelper.showOpenAppSettingDialog(PbWebViewBaseActivity.this, "相机");
                            }
                        }
                    }
                });
        // Always true, because the callback is now owned by this code even though the permission
        // answer comes later.
        return true;
    }

    /**
     * 创建系统内容选择Activity
     */
    private Intent createContentChooserIntent() {
        Intent contentSelectionHelperIntent = new Intent(Intent.ACTION_GET_CONTENT);
        contentSelectionHelperIntent.addCategory(Intent.CATEGORY_OPENABLE);
        contentSelectionHelperIntent.setType("image/*");
        Intent chooserIntent = createChooserIntent(createCameraIntent());
        chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionHelperIntent);
        chooserIntent.putExtra(Intent.EXTRA_TITLE, "请选择要上传的文件");
        return chooserIntent;
    }

    /**
     * Points the camera at DCIM/browser-photos/<current millis>.jpg under public external storage.
     * The mkdirs result is ignored, so a directory that cannot be created only shows up later as a
     * missing file in the result handlers.
     */
    private Intent createCameraIntent() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File externalDataDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File cameraDataDir = new File(externalDataDir.getAbsolutePath() + File.separator + "browser-photos");
        cameraDataDir.mkdirs();

        mCameraImagePath = cameraDataDir.getAbsolutePath() + File.separator + System.currentTimeMillis() + ".jpg";
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mCameraImagePath)));
        return cameraIntent;
    }

    /**
     * The varargs array becomes EXTRA_INITIAL_INTENTS, the extra choices shown beside the
     * chooser's main intent.
     */
    private Intent createChooserIntent(Intent... intents) {
        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents);
        return chooserIntent;
    }

    /**
     * Routes by request code. The two file codes are handled whatever the result code is. Quick
     * search requires both its request and result codes to match, while stock search checks its
     * request code first and then its result code, so any other combination is ignored.
     */
    @Override
    public void onActivityResult(int reqCode, int resCode, Intent data) {
        super.onActivityResult(reqCode, resCode, data);
        if (reqCode == REQUEST_FILE_CHOOSER) {
            handleSingleFileResult(reqCode, resCode, data);
        } else if (reqCode == REQUEST_CAMERA_CHOOSER) {
            handleFileArrayResult(reqCode, resCode, data);
        } else if (PbLocalHandleMsg.MSG_H5_QH_QQ_QUICK_SEARCH_RESULT_CODE == resCode && PbLocalHandleMsg.MSG_H5_QH_QQ_QUICK_SEARCH_REQUEST_CODE == reqCode) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                PbCodeInfo stock = (PbCodeInfo) bundle.getSerializable("codeInfoKey");
                boolean canTrade = bundle.getBoolean("canTradeKey");

                returnQuickSearchResult(stock,canTrade);
            }
        } else if (reqCode == PbLocalHandleMsg.MSG_H5_QH_QHQQ_SEARCH_REQUEST_CODE) {
            if (resCode == PbLocalHandleMsg.MSG_H5_QH_QHQQ_SEARCH_RESULT_CODE) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    PbCodeInfo stock = (PbCodeInfo) bundle.getSerializable("codeInfoKey");
                    boolean canTrade = bundle.getBoolean("canTradeKey");
                    returnStockSearchResult(stock, canTrade);
                }
            }
        }
    }

    /**
     * On RESULT_OK with no data URI, it assumes the camera was used and takes mCameraImagePath if
     * that file exists, broadcasting a media scan so other apps can see the new photo. If the file
     * does not exist either, null is delivered. Every path that answers the callback also clears
     * it, so one chooser result is never delivered twice.
     */
    private void handleSingleFileResult(int reqCode, int resCode, Intent data) {
        if (resCode == RESULT_OK) {
            if (null == mUploadMessage) {
                return;
            }
            Uri result = data == null ? null : data.getData();
            if (result == null) {
                // 未返回数据时使用相机拍摄的文件
                File cameraFile = new File(mCameraImagePath);
                if (cameraFile.exists()) {
                    result = Uri.fromFile(cameraFile);
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result));
                }
            }
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        } else {
            if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(null);
                mUploadMessage = null;
            }
        }
    }

    /**
     * Same fallback as handleSingleFileResult, but the answer is wrapped in a one-element array,
     * so a missing camera file yields an array holding null rather than a null array. The loop
     * runs once, because the array always has exactly one element.
     */
    private void handleFileArrayResult(int reqCode, int resCode, Intent data) {
        if (resCode == RESULT_OK) {
            if (mFilePathCallback == null) {
                return;
            }
            Uri result = data == null ? null : data.getData();
            if (result == null) {
                // 未返回数据时使用相机拍摄的文件
                File cameraFile = new File(mCameraImagePath);
                PbLog.d("onActivityResult", "cameraFile=" + cameraFile + ",exists=" + cameraFile.exists());
                if (cameraFile.exists()) {
                    result = Uri.fromFile(cameraFile);
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result));
                }
            }
            Uri[] uris = new Uri[]{result};
            for (int i = 0; i < uris.length; i++) {
                PbLog.d("onActivityResult", "uri:" + uris[i]);
                mFilePathCallback.onReceiveValue(uris);
            }
            mFilePathCallback = null;
        } else {
            if (mFilePathCallback != null) {
                mFilePathCallback.onReceiveValue(null);
                mFilePathCallback = null;
            }
        }
    }

    /**
     * closeProgress nulls the field when a dialog is showing, so a fresh cancelable dialog is
     * built whenever one was on screen; pressing back closes it.
     */
    @Override
    protected void showProgress() {
        closeProgress();
        if (mProgressDialog == null) {
            mProgressDialog = new Dialog(this, R.style.ProgressDialogStyle);
            mProgressDialog.setContentView(R.layout.pb_list_loading);
            mProgressDialog.setCancelable(true);
        }
        mProgressDialog.show();
    }

    /**
     * Acts only on a dialog that is showing; one that exists but is hidden stays in the field and
     * is reused by showProgress.
     */
    @Override
    protected void closeProgress() {
        if (null != mProgressDialog && mProgressDialog.isShowing()) {
            mProgressDialog.cancel();
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /** 分享需要的变量 */
    PbShareManager mShareManager;

    /**
     * Dispatches on msg.what; the bundle fields are read once at the top for the data cases.
     */
    @Override
    public void handleMessage(Message msg) {
        // Message.getData creates an empty Bundle when none was set, so bundle is never null here,
        // and missing ints read as 0.
        Bundle bundle = msg.getData();
        int size = bundle.getInt("size");
        bundle.getLong("errorCode");
        bundle.getInt("isLastPack");
        int nModuleID = bundle.getInt("moduleId");
        int nFunctionID = bundle.getInt("functionNO");
        int reservId = bundle.getInt("reservId");
        bundle.getInt("requestNO");
        JSONObject obj = (JSONObject) bundle.getSerializable("jData");
        // -5 stands in for an absent authReply, so the fingerprint reply always carries a value.
        int nAuthReply = bundle.getInt("authReply", -5);

        switch (msg.what) {
            // Both search messages only start an activity; the choice comes back through
            // onActivityResult and then returnQuickSearchResult or returnStockSearchResult.
            case -111:
                openQuickSearch();
                break;
            case -112:
                openStockSearch();
                break;
            case PbUIMsgDef.MSG_UI_DATA_ALL_RETURN: {
                // Fingerprint replies are repackaged as a small JSON object with functionNO and
                // authReply as strings, while every other full reply is passed to the page as the
                // whole bundle.
                if (PbFingerPrintManager.FINGERPRINT_FUNCTION_NO == nFunctionID) {
                    JSONObject authJson = new JSONObject();
                    authJson.put("functionNO", String.valueOf(PbFingerPrintManager.FINGERPRINT_FUNCTION_NO));
                    authJson.put("authReply", String.valueOf(nAuthReply));
                    String jsonString = authJson.toJSONString();
                    PbJSUtils.callJsOnUiThread(mPbWebView, "callback", jsonString);
                } else {
                    PbJSUtils.setCallbackDataToJs(msg.getData(),
                            mPbWebView);
                }
            }
            break;
            // Repeated replies, time-outs and module status changes are deliberately not forwarded
            // to the page.
            case PbUIMsgDef.MSG_UI_DATA_REP_RETURN:
            case PbUIMsgDef.MSG_UI_DATA_TIME_OUT:
            case PbUIMsgDef.MSG_UI_MODULE_CUR_STATUS:
                break;
            case PbUIMsgDef.MSG_UI_DATA_PUSH: {
                // Pushes reach the page only for module 90000 and only when jData is present and
                // not empty; they are wrapped with moduleId, reservId, functionNO and size.
                if (obj != null && !obj.isEmpty()) {
                    if (nModuleID == 90000) {
                        JSONObject jsonObj = new JSONObject();

                        jsonObj.put("moduleId", nModuleID);
                        jsonObj.put("reservId", reservId);
                        jsonObj.put("functionNO", nFunctionID);
                        jsonObj.put("size", size);
                        jsonObj.put("jData", obj);

                        String jsonString = jsonObj.toJSONString();
                        PbJSUtils.callJsOnUiThread(mPbWebView, "callback", jsonString);
                    }

                }
                break;
            }
            // 返回键定时器到期
            case 1:
                mPbWebView.backCallback("1");
                break;
            // One message can carry several keys. A custom open-account value is handled and then
            // ends the case with break, which skips every key after it; the other open-account
            // branches and the token branch go on to the title, share, toast and trade keys below.
            case 5000: {
                // 使用bundle解析消息
                String qhopen = bundle.getString("Pbkey_H5_Open_Account");
                String zqOpen = bundle.getString("PbKey_H5_Home_Auth_Data");
                String customOpenAccount = bundle.getString("Pbkey_H5_Custom_Open_Account");

                if (customOpenAccount != null && !customOpenAccount.isEmpty()) {
                    Bundle dataBundle = new Bundle();
                    // The custom value is parsed into a bundle, and only its yyb, qdh and phoneNum
                    // entries are used.
                    PbH5Utils.putIntoBundle(customOpenAccount, dataBundle);
                    PbOpenAccountUtil.procFutureOpenAccountWithParams(this, dataBundle.getString("yyb")
                            , dataBundle.getString("qdh"), dataBundle.getString("phoneNum"));
                    break;
                } else if (qhopen != null && !qhopen.isEmpty()) {
                    if (qhopen.equalsIgnoreCase("PbValue_H5_Home_QH_Open_Account")) {
                        // 开通期货账户
                        PbOpenAccountUtil.procFutureOpenAccount(new WeakReference<>(this));
                    } else if (qhopen.equalsIgnoreCase("PbValue_H5_Home_ZQ_Open_Account")) {
                        // 开通证券账户
                        PbOpenAccountUtil.procZqOpenAccount(this);
                    } else if (qhopen.equalsIgnoreCase("PbValue_H5_Home_Third_APP_1")) {
                        // 第三方app需要处理
                        PbOpenAccountUtil.doWithThirdApp(this, PbGlobalData.getInstance().getThirdApp1().packageName, PbGlobalData.getInstance().getThirdApp1().noticeInfo, PbGlobalData.getInstance().getThirdApp1().downloadUrl);
                    } else if (qhopen.equalsIgnoreCase("PbValue_H5_Home_Third_APP_2")) {
                        // 第三方app需要处理
                        PbOpenAccountUtil.doWithThirdApp(this, PbGlobalData.getInstance().getThirdApp2().packageName, PbGlobalData.getInstance().getThirdApp2().noticeInfo, PbGlobalData.getInstance().getThirdApp2().downloadUrl);
                    }
                } else if (zqOpen != null && !zqOpen.isEmpty()) {
                    // 解析并保存zq token
                    JSONObject certobj = (JSONObject) JSONValue.parse(zqOpen);
                    if (certobj != null) {
                        PbGlobalData.getInstance().setCloudCertifyTokenInfo(certobj);
                        PbRegisterManager.getInstance().doSuccessRegister();
                        PbLog.d("wtStartYunTrade", " get h5 data");
                        finishDelayed();
                    }
                }
                // A non-empty tab title replaces both the stored title and the visible one.
                String titleStr = bundle.getString("Pbkey_H5_Tabbar_Title");
                if (titleStr != null && !titleStr.isEmpty()) {
                    mTitleStr = titleStr;
                    if (mTvTitle != null) {
                        mTvTitle.setText(mTitleStr);
                    }
                }
                String custom = bundle.getString("Pbkey_H5_Customer_Service");
                if (!TextUtils.isEmpty(custom)) {
                    PbH5Utils.dailQQorPhone(custom, this);
                }
                // The old and new share keys are checked independently, so a bundle holding both
                // starts both share flows.
                handleOldShareData(bundle);
                handleNewShareData(bundle);

                String stockAdequancystk = bundle.getString("PbKey_H5_Stock_Adequancy");
                // RESULT_OK is set only when the value equals the key's own name; any other value
                // leaves the earlier result in place.
                if ("PbKey_H5_Stock_Adequancy".equals(stockAdequancystk)) {
                    setResult(Activity.RESULT_OK);
                }
                String proposeAlert = bundle.getString("Pbkey_H5_Toast_Message");
                if(proposeAlert != null && !proposeAlert.isEmpty()){
                    ToastUtils.showToast(proposeAlert);
                }
                // Handled last, so every other key in the bundle is processed before the activity
                // finishes with result code 31 and the ticket in the result intent.
                String strMoniTradeTicket = bundle.getString("PbKey_H5_Moni_Trade");
                if (!TextUtils.isEmpty(strMoniTradeTicket)) {
                    Intent intent = new Intent();
                    intent.putExtra("PbKey_H5_Moni_Trade", strMoniTradeTicket);
                    setResult(31, intent);
                    finish();
                }
                break;
            }
            case 5001: {
                // A non-empty Pbkey_Circle_MSG shows the spinner and an empty one closes it; a
                // missing value, unparsable JSON or any other failure in reading it also closes
                // it, through the catch.
                String defaultCircle = bundle.getString("Pbkey_Default_Circle");
                try {
                    JSONObject jsonObject = (JSONObject) JSONValue.parse(defaultCircle);
                    if (!TextUtils.isEmpty(jsonObject.getAsString("Pbkey_Circle_MSG"))) {
                        showProgress();
                    } else {
                        closeProgress();
                    }
                } catch (Exception e) {
                    // 转json失败
                    e.printStackTrace();
                    closeProgress();
                }
            }
            break;
            case 5004:
                sendShareWays();
                break;
            // H5 请求定位权限
            case 5005:
                mPermissionDisposable = new RxPermissions(this).requestEachCombined(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest
                        .permission.ACCESS_FINE_LOCATION).subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission) throws Exception {
                        if (permission.granted) {
                            fetchLocation();
                        } else {
                            PbPerimissionsDialogHelper.showOpenAppSettingDialog(PbWebViewBaseActivity.this, "位置");
                        }
                    }
                });
                break;
            // H5 请求权限
            case 5006: {
                // The permission list comes from the page. A denial offers the settings dialog
                // with the page-supplied names, and a grant sends nothing back.
                final String[] permissions = bundle.getStringArray("Pbkey_H5_PERMISSION");
                final String[] permissionNames = bundle.getStringArray("Pbkey_H5_PERMISSION_NAME");
                mPermissionDisposable = new RxPermissions(this).requestEachCombined(permissions).subscribe(permission -> {
                    if (!permission.granted) {
                        PbPerimissionsDialogHelper.showOpenAppSettingDialog(this, permissionNames);
                    }
                });
                break;
            }
            case 5007://重新登录
                showReloginDialog(bundle.getString("Pbkey_H5_PPFTYPE"));
                break;
            default:
                break;
        }
    }


    private void showReloginDialog(final String py) {
    }

    /**
     * The marker extra tells the search screen who asked; the result returns under
     * MSG_H5_QH_QHQQ_SEARCH_REQUEST_CODE.
     */
    private void openStockSearch() {
        Intent intent = new Intent();
        intent.setClass(this, PbStockSearchForH5Activity.class);
        intent.putExtra("MSG_H5_QH_QHQQ_SEARCH_KEY", "MSG_H5_QH_QHQQ_SEARCH_KEY");
        startActivityForResult(intent, PbLocalHandleMsg.MSG_H5_QH_QHQQ_SEARCH_REQUEST_CODE);
    }

    /**
     * Starts the older share flow. Any exception, from parsing or from building the dialog, is
     * caught and printed. The callback reports only status 1, as functionNO 102001 with the
     * shareTap value.
     */
    private void handleOldShareData(Bundle bundle) {
        String shareDataStr = bundle.getString("Pbkey_H5_SHARE");
        if (shareDataStr == null) {
            return;
        }
        try {
            JSONObject shareDataJson = (JSONObject) JSONValue.parse(shareDataStr);
            PbShareCallBackInterface callback = (shareInterface, share_type, status) -> {
                if (1 == status) {
                    JSONObject object = new JSONObject();
                    object.put("functionNO", "102001");
                    object.put("shareTap", share_type);
                    mPbWebView.dataReturn(object.toString());
                }
            };
            showShareDialog(shareDataJson, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds beans for three targets from one JSON payload. A shareType of "0", "1" or "2" shares
     * at once to that bean, any other non-empty value falls back to the timeline bean, and an
     * empty or absent shareType opens a panel listing all three, anchored to the decor view. The
     * timeline bean gets no content field in this flow.
     */
    private void showShareDialog(JSONObject shareDataJson, PbShareCallBackInterface callback) {
        String type = shareDataJson.getAsString("type");
        String url = shareDataJson.getAsString("url");
        String title = shareDataJson.getAsString("title");
        String des = shareDataJson.getAsString("des");
        String oneType = shareDataJson.getAsString("shareType");
        PbShareDataInterface.WxDataBean mWxToFriendsDatas = new PbShareDataInterface.WxDataBean();
        PbShareDataInterface.QQDataBean mQqDatas = new PbShareDataInterface.QQDataBean();
        PbShareDataInterface.WxDataBean mWxToTimeLineDatas = new PbShareDataInterface.WxDataBean();
        // The friends bean is the default and the first entry in the panel.
        PbShareDataInterface.BaseShareDataBean mSharedDatas = mWxToFriendsDatas;

        mWxToFriendsDatas.contentType = type;
        if (url != null && !url.startsWith("http")) {
            url = "http://" + url;
        }
        mWxToFriendsDatas.shareUrl = url;
        mWxToFriendsDatas.title = title;
        mWxToFriendsDatas.content = des;
        mWxToFriendsDatas.desType = "0";
        mWxToFriendsDatas.appid = PbGlobalData.getInstance().getWXAppID();
        mWxToFriendsDatas.typeName = "微信";
        mWxToFriendsDatas.iconRes = R.drawable.pb_share_icon_wx_tofriend;
        mWxToFriendsDatas.activity = this;

        mWxToTimeLineDatas.contentType = type;
        mWxToTimeLineDatas.shareUrl = url;
        mWxToTimeLineDatas.title = title;
        mWxToTimeLineDatas.desType = "1";
        mWxToTimeLineDatas.appid = PbGlobalData.getInstance().getWXAppID();
        mWxToTimeLineDatas.typeName = "朋友圈";
        mWxToTimeLineDatas.iconRes = R.drawable.pb_share_icon_wx_friends;
        mWxToTimeLineDatas.activity = this;

        mQqDatas.contentType = type;
        mQqDatas.shareUrl = url;
        mQqDatas.title = title;
        mQqDatas.content = des;
        mQqDatas.desType = "2";
        mQqDatas.appid = PbGlobalData.getInstance().getQQAppID();
        mQqDatas.typeName = "QQ";
        mQqDatas.activity = this;
        mQqDatas.iconRes = R.drawable.pb_share_icon_qq;

        if (mShareManager == null) {
            mShareManager = new PbShareManager();
        }
        if (!TextUtils.isEmpty(oneType)) {
            switch (oneType) {
                case "0":
                    mSharedDatas = mWxToFriendsDatas;
                    break;
                case "1":
                    mSharedDatas = mWxToTimeLineDatas;
                    break;
                case "2":
                    mSharedDatas = mQqDatas;
                    break;
                default:
                    mSharedDatas = mWxToTimeLineDatas;
                    break;
            }
            mShareManager.setDatas(mSharedDatas).setCallback(callback).shareImmediately();
        } else {
            mShareManager.setDatas(mSharedDatas, mWxToTimeLineDatas, mQqDatas).setCallback(
                    callback).show(getWindow().getDecorView(), this);
        }
    }

    /**
     * 处理原生分享
     * 在pb.h5分享的参数的基础上增加描述+图片（缩略图，原图）
     */
    private void handleNewShareData(Bundle bundle) {
        String shareDataStr = bundle.getString("Pbkey_H5_SHARE_NEW");
        if (TextUtils.isEmpty(shareDataStr)) {
            return;
        }
        JSONObject shareDataJson = (JSONObject) JSONValue.parse(shareDataStr);
        PbShareCallBackInterface callback = (shareInterface, share_type, status) -> {
            JSONObject object = new JSONObject();
            object.put("shareType", share_type);
            object.put("shareStatus", status);
            object.put("functionNO", "105001");
            mPbWebView.dataReturn(object.toString());
        };
        showNewShareDialog(shareDataJson, callback);
    }

    /**
     * Returns without sharing when shareWay is empty; otherwise shareWay becomes each bean's
     * contentType, and the target choice follows the same rules as showShareDialog. Image strings
     * are passed to the beans as they arrive.
     */
    private void showNewShareDialog(JSONObject shareDataJson, PbShareCallBackInterface callback) {
        //分享类型
        String shareWay = shareDataJson.getAsString("shareWay");
        if (TextUtils.isEmpty(shareWay)) {
            return;
        }

        //点击后跳转的url
        String shareUrl = shareDataJson.getAsString("shareUrl");
        // The URL is decoded before the scheme check, so an encoded "http%3A%2F%2F" prefix counts
        // as already having a scheme.
        if (!TextUtils.isEmpty(shareUrl)) {
            try {
                shareUrl = URLDecoder.decode(shareUrl, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        if (shareUrl != null && !shareUrl.startsWith("http")) {
            shareUrl = "http://" + shareUrl;
        }
        //标题
        String title = shareDataJson.getAsString("shareTitle");
        //描述
        String description = shareDataJson.getAsString("description");
        //分享到哪里
        String shareWays = shareDataJson.getAsString("shareType");
        //big image
        String bigImageString = shareDataJson.getAsString("bigImageString");
        //thumb image
        String thumbImageString = shareDataJson.getAsString("thumbImageString");

        PbShareDataInterface.WxDataBean mWxToFriendsDatas = new PbShareDataInterface.WxDataBean();
        PbShareDataInterface.QQDataBean mQqDatas = new PbShareDataInterface.QQDataBean();
        PbShareDataInterface.WxDataBean mWxToTimeLineDatas = new PbShareDataInterface.WxDataBean();
        PbShareDataInterface.BaseShareDataBean mSharedDatas = mWxToFriendsDatas;

        mWxToFriendsDatas.contentType = shareWay;
        mWxToFriendsDatas.shareUrl = shareUrl;
        mWxToFriendsDatas.title = title;
        mWxToFriendsDatas.content = description;
        mWxToFriendsDatas.bigImageString = bigImageString;
        mWxToFriendsDatas.thumbImageString = thumbImageString;
        mWxToFriendsDatas.desType = "0";
        mWxToFriendsDatas.appid = PbGlobalData.getInstance().getWXAppID();
        mWxToFriendsDatas.typeName = "微信";
        mWxToFriendsDatas.iconRes = R.drawable.pb_share_icon_wx_tofriend;
        mWxToFriendsDatas.activity = this;

        mWxToTimeLineDatas.contentType = shareWay;
        mWxToTimeLineDatas.shareUrl = shareUrl;
        mWxToTimeLineDatas.title = title;
        mWxToTimeLineDatas.content = description;
        mWxToTimeLineDatas.bigImageString = bigImageString;
        mWxToTimeLineDatas.thumbImageString = thumbImageString;
        mWxToTimeLineDatas.desType = "1";
        mWxToTimeLineDatas.appid = PbGlobalData.getInstance().getWXAppID();
        mWxToTimeLineDatas.typeName = "朋友圈";
        mWxToTimeLineDatas.iconRes = R.drawable.pb_share_icon_wx_friends;
        mWxToTimeLineDatas.activity = this;

        mQqDatas.contentType = shareWay;
        mQqDatas.shareUrl = shareUrl;
        mQqDatas.title = title;
        mQqDatas.content = description;
        mQqDatas.bigImageString = bigImageString;
        mQqDatas.thumbImageString = thumbImageString;
        mQqDatas.desType = "2";
        mQqDatas.appid = PbGlobalData.getInstance().getQQAppID();
        mQqDatas.typeName = "QQ";
        mQqDatas.activity = this;
        mQqDatas.iconRes = R.drawable.pb_share_icon_qq;

        if (mShareManager == null) {
            mShareManager = new PbShareManager();
        }
        if (!TextUtils.isEmpty(shareWays)) {
            switch (shareWays) {
                case "0":
                    mSharedDatas = mWxToFriendsDatas;
                    break;
                case "1":
                    mSharedDatas = mWxToTimeLineDatas;
                    break;
                case "2":
                    mSharedDatas = mQqDatas;
                    break;
                default:
                    mSharedDatas = mWxToTimeLineDatas;
                    break;
            }
            mShareManager.setDatas(mSharedDatas).setCallback(callback).shareImmediately();
        } else {
            mShareManager.setDatas(mSharedDatas, mWxToTimeLineDatas, mQqDatas).setCallback(
                    callback).show(getWindow().getDecorView(), this);
        }
    }

    /**
     * 获取分享方式
     */
    private void sendShareWays() {
        JSONObject shareWaysJson = new JSONObject();
        shareWaysJson.put("functionNO", 105002);
        String wxAppID = PbGlobalData.getInstance().getWXAppID();
        String qqAppID = PbGlobalData.getInstance().getQQAppID();
        String shareWays = "";
        if (TextUtils.isEmpty(wxAppID)) {
            if (TextUtils.isEmpty(qqAppID)) {
                shareWays = "";
            } else {
                shareWays = "[2]";
            }
        } else {
            if (TextUtils.isEmpty(qqAppID)) {
                shareWays = "[0,1]";
            } else {
                if (!TextUtils.isEmpty(qqAppID)) {
                    shareWays = "[0,1,2]";
                }
            }
        }
        shareWaysJson.put("shareWays", shareWays);
        mPbWebView.dataReturn(shareWaysJson.toJSONString());
    }

    /**
     * Mirrors openStockSearch with the quick-search key and request code.
     */
    private void openQuickSearch() {
        Intent intent = new Intent();
        intent.setClass(this, PbQuickSearchActivity.class);
        intent.putExtra("MSG_H5_QH_QQ_QUICK_SEARCH_KEY",
                "MSG_H5_QH_QQ_QUICK_SEARCH_KEY");
        startActivityForResult(intent, PbLocalHandleMsg.MSG_H5_QH_QQ_QUICK_SEARCH_REQUEST_CODE);
    }

    /**
     * stockCode must be non-null, since its fields are read directly. Both search results use
     * functionNO 106001 and the same fields, so the page receives them in the same form.
     */
    private void returnQuickSearchResult(PbCodeInfo stockCode, boolean canTrade) {
        JSONObject obj = new JSONObject();
        obj.put("code", stockCode.ContractID);
        obj.put("name", stockCode.ContractName);
        obj.put("market", stockCode.MarketID);
        obj.put("isCanTrade", canTrade);
        obj.put("functionNO", "106001");
        mPbWebView.dataReturn(obj.toJSONString());
    }

    /**
     * Same payload as returnQuickSearchResult; only the search activity that produced the stock
     * differs.
     */
    private void returnStockSearchResult(PbCodeInfo stockCode, boolean canTrade) {
        JSONObject obj = new JSONObject();
        obj.put("code", stockCode.ContractID);
        obj.put("name", stockCode.ContractName);
        obj.put("market", stockCode.MarketID);
        obj.put("isCanTrade", canTrade);
        obj.put("functionNO", "106001");
        mPbWebView.dataReturn(obj.toJSONString());
    }

}
