/*
 * Wraps WebView for H5 pages: initView applies the settings once per instance, PbWebViewClient
 * decides every navigation the page starts, and the public methods call named JavaScript functions
 * in the page. shouldOverrideUrlLoading first updates the static mShouldFinish flag and the
 * window's FLAG_SECURE, then hands the URL to PbWebViewTool, goes back, finishes the Activity,
 * lets the WebView load it, or drops it. The engine and tool are shared state: addJsBridge stores
 * the engine and injects its bridge, and the tool is built lazily from the activity and whatever
 * engine is set at that moment. All calls into the page are javascript: URLs passed to loadUrl.
 */
package com.galrero.h5browser.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.WebViewInstrumentation;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.h5browser.engine.impl.PbEngine;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.uidefine.PbUIPageDef;

/**
 * 封装的WebView
 */
public class PbWebView extends WebView {

    /**
     * Host Activity taken from the constructor's Context; used to finish the screen and to set or
     * clear FLAG_SECURE on its window.
     */
    private Activity activity;
    public PbWebViewClient pbWebViewClient;
    /**
     * Created by whichever of shouldOverrideUrlLoading or addJsBridge runs first, with the engine
     * set at that moment; later calls keep the existing instance, so addJsBridge must run before
     * the first navigation if the tool is to hold the engine.
     */
    private PbWebViewTool webViewTool;
    private PbEngine engine;

    /**
     * While false, every non-empty navigation is blocked, except that a URL containing the auth
     * page ID is routed to jumpToAuthH5.
     */
    public boolean isEnable = true;
    /**
     * Static, so one value is shared by all PbWebView instances; it is rewritten on every
     * intercepted navigation and reflects only the latest URL.
     */
    public static boolean mShouldFinish = false;

    public PbWebView(Context context) {
        super(context);
        initView(context);
    }

    public PbWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public PbWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public void setOnPageStartListener(PbOnPageStarted onPageStartListener) {
        this.onPageStartedListener = onPageStartListener;
    }

    public boolean isEnable() {
        return isEnable;
    }

    public void setEnable(boolean setEnable) {
        isEnable = setEnable;
    }

    public PbWebViewClient getPbWebViewClient() {
        return pbWebViewClient;
    }

    private void initView(Context context) {
        // This cast means the view must be created with an Activity context; any other Context
        // throws ClassCastException here.
        activity = (Activity) context;
        setDebuggingEnabled(PbGlobalData.getInstance().getPoboWebviewDebugEnable());
        setWebChromeClient(new PbWebChromeClient());
        pbWebViewClient = new PbWebViewClient();
        setWebViewClient(pbWebViewClient);
        setHorizontalScrollBarEnabled(false);//水平不显示滚动条
        setVerticalScrollBarEnabled(true);//垂直显示滚动条
        requestFocusFromTouch();
        WebSettings webSettings = getSettings();
        webSettings.setJavaScriptEnabled(true);//支持运行JavaScript
        webSettings.setDefaultTextEncodingName("UTF-8");//设置webView默认编码
        webSettings.setDisplayZoomControls(false);//设置webView是否显示缩放按钮
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);//适应内容
        webSettings.setUseWideViewPort(true);//在javascript中支持viewport属性/当前webview的加载模式,比如html中的viewport
        webSettings.setLoadWithOverviewMode(true);//以概览模式加载网页
        webSettings.setNeedInitialFocus(true);//调用requestFocus时为页面节点设置焦点
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);//支持JS自动打开窗口
        webSettings.setLoadsImagesAutomatically(true);//设置在加载完该webView之后自动加载图片资源,ps:webView默认是会自动加载图片
        webSettings.setTextZoom(100);//设置文本的缩放倍数。默认为100
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {//禁止https页面加载http资源
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);//指定WebView在加载安全来源和不安全来源内容时所要采取的措施。
        }
        webSettings.setAllowFileAccess(true);///启用或禁用WebView类中的文件访问数据。请注意，这仅启用和禁用文件系统访问。资产和资源访问不受影响，始终启用。
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {//禁止从file网址中运行的javascript读取其他的本地文件
            webSettings.setAllowFileAccessFromFileURLs(false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) { //禁止从file网址中运行的JavaScript访问来自任何来源的内容
            webSettings.setAllowUniversalAccessFromFileURLs(false);
        }
        // Every load skips the cache, so pages are always fetched from the network.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);//不使用缓存加载
        webSettings.setDomStorageEnabled(true);//设置是否启用了DOM存储API
        webSettings.setDatabaseEnabled(true);//设置是否启用了数据库存储API
        // getDir creates the private database directory if missing; its path is used as the
        // geolocation database location.
        String dir = context.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        webSettings.setGeolocationEnabled(true);//设置是否启用地理位置
        webSettings.setGeolocationDatabasePath(dir);//设置地理位置的数据库路径
        // Returning true consumes every long press, so the WebView never starts text selection or
        // shows its context menu.
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
    }

    /**
     * setWebContentsDebuggingEnabled is static, so the flag applies to every WebView in the
     * process and the most recently created instance decides it.
     */
    private void setDebuggingEnabled(boolean enabled) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setWebContentsDebuggingEnabled(enabled);//如果安卓版本大于等于4.4,根据设置是否调试WebView
        }
    }

    @Instrumented
    public class PbWebViewClient extends WebViewClient {

        private PbWebViewClient() {
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            WebViewInstrumentation.onReceivedSslError(view, handler, error);
            // Cancelling on every SSL error means a page with a certificate problem never loads;
            // the instrumentation hook is told first.
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // Null or empty URLs are dropped: returning true tells the WebView not to load
            // anything.
            if (url == null || url.length() == 0) {
                return true;
            }
            //url含有goback=0时标记为需要直接关闭界面
            if (url.contains("goback=0")) {
                mShouldFinish = true;
            } else {
                mShouldFinish = false;
            }
            //开户、银行转账等页面禁止截屏
            if (url.contains("option-bk.html") || url.contains("future-bank-balance.html")
                    || url.contains("gold-bk.html") || url.contains("spot-bk.html") || url.contains("reg-one.html")
                    || url.contains("reg/index.html") || url.contains("stock-bk.html")) {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
            } else {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }
            if (!isEnable) {
                if (webViewTool == null) {
                    webViewTool = new PbWebViewTool(activity, engine);
                }
                // A plain substring test: any URL containing the decimal form of the auth page ID
                // matches.
                if (url.contains(PbSTD.IntToString(PbUIPageDef.PBPAGE_ID_HOME_AUTH))) {
                    webViewTool.jumpToAuthH5(PbUIPageDef.PBPAGE_ID_HOME_AUTH, url);
                    return true;
                }
                if (engine != null) {
                    engine.SYS().sendMessageToNative("PbKey_Home_isVisitor", "当前账号无此权限");
                }
                return true;
            }
            if (url.startsWith("pobo")) {
                if (webViewTool == null) {
                    webViewTool = new PbWebViewTool(activity, engine);
                }
                // The listener is copied to the tool only while the tool has none, so a listener
                // set later does not replace one the tool already holds.
                if (onLoadUrlWithPageIdListener != null) {
                    if (webViewTool.getOnLoadUrlWithPageIdListener() == null) {
                        webViewTool.setOnLoadUrlWithPageIdListener(onLoadUrlWithPageIdListener);
                    }
                }
                webViewTool.jumpToNative(url);
                return true;
            } else if (url.endsWith("goBack")) {
                // At the first history entry there is nothing to go back to, so the Activity is
                // finished instead.
                if (view.canGoBack()) {
                    view.goBack();
                } else {
                    activity.finish();
                }
                return true;
            } else if (url.endsWith("close")) {
                activity.finish();
                return true;
            }else if (url.startsWith("http")) {

                return false;
            } else if (url.contains("html")) {

                return false;
            } else {

                // Any other scheme is dropped without loading.
                return true;
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (onPageStartedListener != null) {
                onPageStartedListener.onPageStarted(url);
            }
            // Network images stay blocked from page start until onPageFinished lifts the block, so
            // image downloads wait for the page itself to finish.
            getSettings().setBlockNetworkImage(true);//WebView取消自动从网络加载图片
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            WebViewInstrumentation.webViewPageFinished(view, url);
            super.onPageFinished(view, url);
            if (view != null) {
                view.clearFocus();
                view.requestFocus();
            }
            getSettings().setBlockNetworkImage(false);//WebView启动自动从网络加载图片
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Older overload; the WebResourceRequest overload below is the one newer API levels
            // call, and both forward to the instrumentation hook.
            WebViewInstrumentation.onReceivedError(view, errorCode, description, failingUrl);
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            WebViewInstrumentation.onReceivedError(view, request, error);
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            WebViewInstrumentation.onReceivedHttpError(view, request, errorResponse);
        }
    }

    @Override
    public void loadUrl(String url) {
        super.loadUrl(url);
    }

    @Instrumented
    private class PbWebChromeClient extends WebChromeClient {

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            // Grants geolocation to every origin without asking the user; retain is false, so the
            // grant is not remembered and this runs again on later requests.
            callback.invoke(origin, true, false);
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            WebViewInstrumentation.setProgressChanged(view, newProgress);
            super.onProgressChanged(view, newProgress);
        }
    }

    /**
     * h5处于本地不可见状态 app切换到后台操作
     */
    public void onPageHide() {
        // Updates both the engine's field and its setter before telling the page; the page must
        // define doShow, which receives 0 here and 1 in onPageShow.
        if (engine != null) {
            engine.mbPagerShow = false;
            engine.setPagerShow(false);
        }
        loadUrl("javascript:doShow(0)");
    }

    /**
     * h5本地不可见状态 app切换到前台操作
     */
    public void onPageShow() {
        if (engine != null) {
            engine.mbPagerShow = true;
            engine.setPagerShow(true);
        }
        loadUrl("javascript:doShow(1)");
    }

    /**
     * 调用页面的reload()
     */
    public void doReload() {
        loadUrl("javascript:reload()");
    }

    /**
     * 调用页面的backCallback回调,处理安卓返回键操作
     */

    public void backCallback(String callBackMethod) {
        // callBackMethod is placed between single quotes as is, so it must not contain a quote,
        // backslash or line break.
        String javascript = "javascript:" + "backCallback('" + callBackMethod + "')";
        loadUrl(javascript);
    }


    public void dataReturn(final String data) {
        // Null or empty data is ignored, so the page's callback never runs with an empty string.
        if (data == null || data.isEmpty()) {
            return;
        }
        // post queues the work on the view's UI thread, so dataReturn may be called from any
        // thread, such as a JavaScript bridge thread.
        this.post(new Runnable() {
            @Override
            public void run() {
                String javascript = "javascript:" + "callback('" + escapeJsString(data) + "')";
                loadUrl(javascript);
            }
        });
    }

    private static String escapeJsString(String s) {
        // Backslashes are doubled first, since doing it later would double the ones added for
        // quotes; for example it's 50% becomes it\'s 50\x25 in the script, which the page reads
        // back as the original text. The percent sign becomes \x25 so the URL decoding of
        // javascript: URLs cannot read it as an escape, and U+2028 and U+2029 are escaped because
        // they end lines inside JavaScript string literals.
        return s.replace("\\", "\\\\").replace("'", "\\'").replace("%", "\\x25")
                .replace("\n", "\\n").replace("\r", "\\r")
                .replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
    }

    /**
     * 调用页面的refresh()
     */
    public void doRefresh() {
        loadUrl("javascript:refresh()");
    }

    public void addJsBridge(PbEngine pbEngine, String href) {
        // Ignored when the engine is null or href is empty; href is only checked, never used. The
        // engine is stored before injectJsInterface runs, and the tool is created only if none
        // exists yet.
        if (pbEngine == null || TextUtils.isEmpty(href)) {
            return;
        }
        this.engine = pbEngine;
        engine.injectJsInterface(this);
        if (webViewTool == null) {
            webViewTool = new PbWebViewTool(activity, engine);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For the back key this returns false without calling super, so the WebView does not go
        // back itself and the event passes on to the Activity; other keys get default handling.
        return keyCode != KeyEvent.KEYCODE_BACK && super.onKeyDown(keyCode, event);
    }

    private PbOnPageStarted onPageStartedListener;

    public interface PbOnPageStarted {
        public void onPageStarted(String url);
    }

    /**
     * Passed on to PbWebViewTool before pobo URLs are routed.
     */
    private PbWebViewTool.PbOnLoadUrlWithPageIdListener onLoadUrlWithPageIdListener;

    public void setOnLoadUrlWithPageIdListener(PbWebViewTool.PbOnLoadUrlWithPageIdListener onLoadUrlWithPageIdListener) {
        this.onLoadUrlWithPageIdListener = onLoadUrlWithPageIdListener;
    }

}
