/*
 * Shows the combined-strategy explanation as a web page in a PbWebView. initView inflates the
 * layout and registers a PbEngine bridge named "pbE", bound to the current top page's id and
 * handler. It then sets a chrome client and a WebViewClient that shows a placeholder view while a
 * page loads, and loads the explain URL only when it contains "html". Native messages later
 * arriving in onOriginalMsg are passed on to the page through PbJSUtils, so the engine and this
 * forwarding share the one webView.
 */
package com.galrero.pbmobile.trade.optionandstockpages.combinedstrategy;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.WebViewInstrumentation;
import com.galrero.h5browser.engine.impl.PbEngine;
import com.galrero.h5browser.view.PbWebView;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbWebChromeClient;
import com.galrero.pbmobile.hq.ReferenceHandlerInterface;
import com.galrero.pbmobile.utils.PbJSUtils;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.uicontroll.PbUIManager;

@Instrumented
public class PbOptionCombinedStrategyExplainFragment extends PbMyBaseFragment implements ReferenceHandlerInterface{

    /**
     * Set in initView; onOriginalMsg depends on it, so messages must not arrive before the view is
     * built.
     */
    private PbWebView webView;

    @Override
    public View initView() {
        View view = View.inflate(getActivity(), R.layout.pb_option_strategy_explain_fragment_layout, null);

        webView = view.findViewById(R.id.pb_zhcl_webview);
        view.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_4"));
        View suitableView = view.findViewById(R.id.pb_zhcl_occupy);
        suitableView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_4"));

        // The engine takes the top page id for both of its id arguments, together with the handler
        // of that page's UI listener, so page script calls are routed through that page.
        int topId = PbUIManager.getInstance().getTopPageId();
        Handler handler = PbUIManager.getInstance().getUIListener(topId).getHandler();
        PbEngine clientEngine = new PbEngine(topId, topId, handler, getActivity());
        // Scripts in the loaded page reach the engine under the name "pbE".
        webView.addJsBridge(clientEngine, "pbE");
        PbWebChromeClient webChromeClient = new PbWebChromeClient(getActivity());
        webView.setWebChromeClient(webChromeClient);

        WebViewClient webViewClient = new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                suitableView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                WebViewInstrumentation.webViewPageFinished(view, url);
                super.onPageFinished(view, url);
                suitableView.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                WebViewInstrumentation.onReceivedError(view, errorCode, description, failingUrl);
            }

            // This overload and onReceivedHttpError exist only on newer API levels, so the
            // platform calls them only there. Each error override runs the default handling first
            // and then reports to the instrumentation.
            @TargetApi(android.os.Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                WebViewInstrumentation.onReceivedError(view, request, error);
            }

            @TargetApi(android.os.Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                WebViewInstrumentation.onReceivedHttpError(view, request, errorResponse);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
                WebViewInstrumentation.onReceivedSslError(view, handler, error);
            }
        };

        // When the view is a WebView, the client is set through the instrumentation helper so page
        // events are tracked; otherwise it is set directly.
        PbWebView clientWebView = webView;
        if (!(clientWebView instanceof WebView)) {
            clientWebView.setWebViewClient(webViewClient);
        } else {
            WebViewInstrumentation.setsetWebViewClient((WebView) clientWebView, webViewClient);
        }

        String url = PbOptionCombinedStrategyUtils.getStrategyExplainUrl();
        // URLs without "html" load nothing. Accepted URLs go through the engine's parseUrl before
        // loading.
        if(url.contains("html")){
            webView.loadUrl(clientEngine.parseUrl(url));
        }

        return view;
    }

    @Override
    public void onOriginalMsg(int nMsgId, Bundle bundle) {
        PbJSUtils.setCallbackDataToJs(bundle, webView);
    }
}
