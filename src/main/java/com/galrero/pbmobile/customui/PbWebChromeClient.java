/*
 * Shows web page alerts and confirms in PbAlertDialog instead of the web view's own dialogs. The
 * dialog's context is the activity passed to the constructor, or the web view's context when none
 * was given. Each handler returns true and completes the JsResult from a button click.
 */
package com.galrero.pbmobile.customui;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Shows the JavaScript alert and confirm of the app's web pages in the app's own dialog. With no
 * activity given, the dialog uses the web view's context.
 */
public class PbWebChromeClient extends WebChromeClient {

    /**
     * This field stays null when the no-argument constructor is used.
     */
    private Context context;

    public PbWebChromeClient() {
    }

    public PbWebChromeClient(Activity activity) {
        this.context = activity;
    }

    private Context dialogContext(WebView view) {
        // The activity given at construction is preferred. Otherwise the dialog falls back to the
        // web view's context.
        return context != null ? context : view.getContext();
    }

    /**
     * Returning true means this client shows the dialog and completes the result itself; the
     * dialog can not be cancelled, so one of its buttons always completes it.
     */
    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        new PbAlertDialog(dialogContext(view)).builder()
                .setTitle("提示")
                .setMsg(message)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The page's script stays paused until the JsResult is completed.
                        result.confirm();
                    }
                }).show();
        return true;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
        // This is the same dialog as the alert, with a second button for the page's confirm call.
        new PbAlertDialog(dialogContext(view)).builder()
                .setTitle("提示")
                .setMsg(message)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Confirming makes the page's confirm() return true.
                        result.confirm();
                    }
                })
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancelling makes the page's confirm() return false.
                        result.cancel();
                    }
                }).show();
        return true;
    }
}
