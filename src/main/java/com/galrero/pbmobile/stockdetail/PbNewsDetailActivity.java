/*
 * Shows one news article in a WebView whose address is a fixed base plus the news id from the
 * Intent. The screen has a back button, a title chosen by typeid and a share button shown only
 * when a WX or QQ app ID is configured. Sharing builds data beans for the configured channels and
 * hands them to a PbShareManager that is created on first use and cleared in onDestroy. The back
 * key steps through WebView history before leaving, and a PbHandler passes one kind of data-push
 * message to processPopWindow.
 */
package com.galrero.pbmobile.stockdetail;

import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.welvilio.agent.android.engine.external.WebViewInstrumentation;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.sharemanager.PbShareDataInterface;
import com.galrero.pbmobile.sharemanager.PbShareManager;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbJYDefine;
import com.galrero.uimanager.uidefine.PbUIMsgDef;

import net.minidev.json.JSONObject;

@Instrumented
public class PbNewsDetailActivity extends PbBaseActivity
{
    WebView webView;
    /**
     * Base address to which "newsid=<id>" is appended; the same result is used both for loading
     * and for sharing.
     */
    private static final String newsDetailUrl = "https://news.example/HdNews2/Web/Hd_NewsDetail.aspx?";

    /**
     * These defaults are overwritten in onPreCreated, where a missing string extra yields null.
     */
    private String newsId = "";
    private String newsCode = "";
    private short newsMarket = 0;
    private int typeId = 0;

    /**
     * May be null from the Intent; shareNews replaces a null or empty value with a fixed fallback
     * label and keeps it.
     */
    private String newsTitle;

    TextView titleView;
    View backView;

    /**
     * Created on the first share and reused afterwards; onDestroy clears its models.
     */
    PbShareManager shareManager;
    /**
     * Set once in initViews from the global app IDs; they decide whether the share icon shows and
     * which beans shareNews builds.
     */
    private boolean wxEnabled;
    private boolean qqEnabled;

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        // initViews and applyThemeColors look up views from this layout, so setContentView must
        // come first.
        setContentView(R.layout.pb_hq_detail_news_webview);

        Intent intent = getIntent();
        newsId = intent.getStringExtra("news_id");
        newsCode = intent.getStringExtra("news_code");
        newsMarket = intent.getShortExtra("news_market", (short) 0);
        typeId = intent.getIntExtra("typeid", 0);
        newsTitle = intent.getStringExtra("news_title");

        initViews();
        applyThemeColors();
    }

    private void initViews()
    {
        titleView = (TextView) findViewById(R.id.tv_public_head_middle_name);
        backView = (View) findViewById(R.id.img_public_head_left_back);
        titleView.setVisibility(View.VISIBLE);
        backView.setVisibility(View.VISIBLE);

        webView = (WebView) findViewById(R.id.pb_detail_news_webView);

        // When the extra is missing, newsId is null and String.format writes "newsid=null".
        String params = String.format("newsid=%s",newsId);
        webView.loadUrl(newsDetailUrl + params);
        MyWebViewClient PushWebViewClient = new MyWebViewClient();
        // Installs MyWebViewClient through the instrumentation helper; the client's callbacks also
        // report to that helper.
        WebViewInstrumentation.setsetWebViewClient(webView, PushWebViewClient);

        // 删除可能存在的安全风险
        webView.removeJavascriptInterface("searchBoxJavaBredge_");

        ImageView iconShare = (ImageView) findViewById(R.id.img_public_head_right_share);
        wxEnabled = !TextUtils.isEmpty(PbGlobalData.getInstance().getWXAppID());
        qqEnabled = !TextUtils.isEmpty(PbGlobalData.getInstance().getQQAppID());
        // The icon is hidden only when both app IDs are empty; one configured channel is enough to
        // show it.
        if (!wxEnabled && !qqEnabled) {
            iconShare.setVisibility(View.GONE);
        } else {
            iconShare.setVisibility(View.VISIBLE);
        }
        // Final so the click listener can share the same address that was loaded.
        final String shareUrl = newsDetailUrl + params;
        iconShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click handler runs its action between onClickEventEnter and
                // onClickEventEnd.
                MethodInfo.onClickEventEnter(v, PbNewsDetailActivity.class);
                shareNews(shareUrl);
                MethodInfo.onClickEventEnd();
            }
        });

        // A typeid of 2 gives the report title; 1 and every other value give the news title.
        if(typeId == 1){
            titleView.setText("新闻公告");
        }else if(typeId == 2){
            titleView.setText("研究报告");
        }else{
            titleView.setText("新闻公告");
        }
        backView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                MethodInfo.onClickEventEnter(v, PbNewsDetailActivity.class);
                finish();
                MethodInfo.onClickEventEnd();
            }
        });
    }


    /**
     * Builds up to three share beans; a channel whose app ID is empty leaves its bean null, and
     * setDatas receives those nulls as they are.
     */
    private void shareNews(String shareUrl) {
        if (TextUtils.isEmpty(newsTitle)) {
            newsTitle = "资讯";
        }

        PbShareDataInterface.WxDataBean wxdata1 = null;
        PbShareDataInterface.WxDataBean wxdata2 = null;
        PbShareDataInterface.QQDataBean qqdata = null;

        if (wxEnabled) {
            wxdata1 = new PbShareDataInterface.WxDataBean();
            wxdata1.contentType = "0";
            // The prefix is added only to an address not starting with "http". Because shareUrl is
            // reassigned inside the WX branch, the QQ bean gets a prefixed value only when WX is
            // enabled.
            if (shareUrl != null && !shareUrl.startsWith("http")) {
                shareUrl = "http://" + shareUrl;
            }
            wxdata1.shareUrl = shareUrl;
            wxdata1.desType = "0";
            wxdata1.appid = PbGlobalData.getInstance().getWXAppID();
            wxdata1.typeName = "微信";
            wxdata1.iconRes = R.drawable.pb_share_icon_wx_tofriend;
            wxdata1.activity = this;
            wxdata1.title = newsTitle;

            // The second WX bean differs from the first only in desType, label and icon.
            wxdata2 = new PbShareDataInterface.WxDataBean();
            wxdata2.contentType = "0";
            wxdata2.shareUrl = shareUrl;
            wxdata2.desType = "1";
            wxdata2.appid = PbGlobalData.getInstance().getWXAppID();
            wxdata2.typeName = "朋友圈";
            wxdata2.iconRes = R.drawable.pb_share_icon_wx_friends;
            wxdata2.activity = this;
            wxdata2.title = newsTitle;
        }

        if (qqEnabled) {
            qqdata = new PbShareDataInterface.QQDataBean();
            qqdata.contentType = "0";
            qqdata.shareUrl = shareUrl;
            qqdata.desType = "2";
            qqdata.appid = PbGlobalData.getInstance().getQQAppID();
            qqdata.typeName = "QQ";
            qqdata.activity = this;
            qqdata.iconRes = R.drawable.pb_share_icon_qq;
            qqdata.title = newsTitle;
        }

        if (shareManager == null){
            shareManager = new PbShareManager();
        }
        // The share panel is anchored on the window's decor view.
        shareManager.setDatas(wxdata1, wxdata2, qqdata).show(getWindow().getDecorView(), PbNewsDetailActivity.this);
    }

    @Instrumented
    private class MyWebViewClient extends WebViewClient
    {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            // Loads the link into the activity's webView field rather than the view parameter, and
            // returns false, which lets the WebView go on with the URL itself.
            webView.loadUrl(url);
            return false;
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
            WebViewInstrumentation.webViewPageFinished(webView, url);
        }

        @Override
        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
            super.onReceivedError(webView, errorCode, description, failingUrl);
            WebViewInstrumentation.onReceivedError(webView, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
            super.onReceivedError(webView, webResourceRequest, webResourceError);
            WebViewInstrumentation.onReceivedError(webView, webResourceRequest, webResourceError);
        }

        @Override
        public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
            super.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
            WebViewInstrumentation.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            super.onReceivedSslError(webView, sslErrorHandler, sslError);
            WebViewInstrumentation.onReceivedSslError(webView, sslErrorHandler, sslError);
        }
    }

    /**
     * Colours are looked up by theme id strings, so they follow the current theme; this runs after
     * initViews in onPreCreated.
     */
    private void applyThemeColors()
    {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(
                this,
                R.id.ll_detail_news,
                "c_4_1");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(
                this,
                R.id.incl_news,
                "c_2_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(
                this,
                R.id.tv_public_head_middle_name,
                "c_1_4");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(
                this,
                R.id.pb_detail_news_webView,
                "c_4_1");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back consumes the event and steps back in page history while any history exists; only on
        // the first page does super receive the key.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack())
        {
            webView.goBack();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Ignores messages without a bundle or rejected by preHandleMessage. Only MSG_UI_DATA_PUSH
     * with function number Func_Push_WTHB reaches processPopWindow; missing ints read as 0 and a
     * missing jData as null.
     */
    PbHandler messageHandler = new PbHandler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            Bundle mBundle = msg.getData();

            if (mBundle == null)
            {
                return;
            }

            if (!preHandleMessage(msg))
            {
                return;
            }
            int reservId = mBundle.getInt("reservId");
            int functionNo = mBundle.getInt("functionNO");
            JSONObject jData = (JSONObject) mBundle.getSerializable("jData");
            switch (msg.what)
            {
                case PbUIMsgDef.MSG_UI_DATA_PUSH:
                    if (functionNo == PbJYDefine.Func_Push_WTHB)
                    {
                        processPopWindow(jData, reservId);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Releases the share manager's models only if sharing was ever opened.
        super.onDestroy();
        if (shareManager != null) {
            shareManager.clearShareModels();
        }
    }
}
