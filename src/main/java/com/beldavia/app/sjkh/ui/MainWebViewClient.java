/*
 * Handles web view events for MainActivity, passing each one to WebViewInstrumentation as well. A
 * finished page dismisses the progress dialog, focuses the view and refreshes the main view. An
 * error from the older callback stores the view and its original URL, sends a 404 message to the
 * activity's handler and loads a bundled asset page. An SSL error cancels the load and shows a
 * warning with only an exit button. ReloadOrExitListener reads the activity and webView fields to
 * reload or finish.
 */
package com.beldavia.app.sjkh.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.http.SslError;
import android.os.Message;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.WebViewInstrumentation;
import com.beldavia.app.sjkh.MainActivity;
import com.beldavia.app.sjkh.common.AppLogger;

@Instrumented
public final class MainWebViewClient extends WebViewClient
{

	/**
	 * Set only in the older onReceivedError; it stays null until the first such error, yet
	 * ReloadOrExitListener reloads through it.
	 */
	WebView webView;

	private String originalUrl;

	MainActivity activity;

	/**
	 * Built at construction and holds this client, so it sees the webView and activity stored
	 * here.
	 */
	DialogInterface.OnClickListener retryExitListener = new ReloadOrExitListener(this);

	public MainWebViewClient(MainActivity mainActivity)
	{
		this.activity = mainActivity;
	}

	@Override
	public final void onPageFinished(WebView view, String url)
	{

		WebViewInstrumentation.webViewPageFinished(view, url);
		System.out.println(" >>> page finished..."); 

		activity.dismissProgressDialog(); 

		view.requestFocus();

		activity.refreshMainView();

		super.onPageFinished(view, url);
	}


	@Override
	public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
	{
		WebViewInstrumentation.onReceivedError(view, errorCode, description, failingUrl);
		// Read before loadUrl below replaces the page, so the message carries the URL that failed
		// to load.
		originalUrl = view.getOriginalUrl();
		webView = view;
		activity.dismissProgressDialog();

		// what is 404 and obj is the original URL; the activity's handler receives both.
		Message m = new Message();
		m.what = 404;
		m.obj = originalUrl;
		activity.cwjHandler.sendMessage(m);

		view.loadUrl("file:///android_asset/index.html");
		AppLogger.log( "开始连接服务器。。。");

		AppLogger.log( ">>>> errorCode  >>> " + errorCode);
		AppLogger.log( ">>>> description >>> " + description);
		AppLogger.log( ">>>> failingUrl    >>> " + failingUrl);

	}

	/**
	 * The request-based error path only calls super and instrumentation: no dialog dismissal, no
	 * handler message, no asset page.
	 */
	@Override
	public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error)
	{
		super.onReceivedError(view, request, error);
		WebViewInstrumentation.onReceivedError(view, request, error);
	}

	@Override
	public final void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm)
	{
		System.out.println(">>>>>>>>>>>>>>> host >>>>>>>>>>>>>>>>>> " + host);
		super.onReceivedHttpAuthRequest(view, handler, host, realm);
	}

	@Override
	public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse)
	{
		super.onReceivedHttpError(view, request, errorResponse);
		WebViewInstrumentation.onReceivedHttpError(view, request, errorResponse);
	}

	// 取消加载并弹出对话框，提示用户SSL证书错误
	@Override
	public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
	{
		WebViewInstrumentation.onReceivedSslError(view, handler, error);
		// Cancelling stops the page from loading over the faulty certificate; the dialog's only
		// button hands off to SslExitListener.
		handler.cancel();

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage("服务器证书错误或已过期，请联系开户机构确认。");
		builder.setTitle("警告");
		builder.setNegativeButton("退出", new SslExitListener( this));
		builder.create().show();
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url)
	{
		// Returns the default result, so the WebView loads the URL itself.
		return super.shouldOverrideUrlLoading(view, url);
	}
}
