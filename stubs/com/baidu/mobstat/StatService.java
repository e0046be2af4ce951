// Stands in for the Baidu statistics SDK's StatService (com.baidu.mobstat).
package com.baidu.mobstat;

import android.content.Context;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Page statistics. No statistics service is rebuilt: the settings the app gives are kept, and the
 * page events it reports are written to the Android log when debugging is on.
 */
public class StatService {

    private static final String TAG = "StatService";

    private static boolean debugOn;
    private static String appKey;
    private static String appChannel;
    private static int sessionTimeOut;
    private static SendStrategyEnum sendStrategy;

    private StatService() {
    }

    public static void setDebugOn(boolean on) {
        debugOn = on;
    }

    public static void setAppKey(String key) {
        appKey = key;
    }

    public static void setAppChannel(Context context, String channel, boolean withManifest) {
        appChannel = channel;
    }

    public static void setSessionTimeOut(int seconds) {
        sessionTimeOut = seconds;
    }

    /**
     * The intervalHours and wifiOnly arguments are ignored here, whereas in the Baidu SDK they set
     * how often the log is sent and restrict sending to Wi-Fi.
     */
    public static void setSendLogStrategy(Context context, SendStrategyEnum strategy, int intervalHours, boolean wifiOnly) {
        sendStrategy = strategy;
    }

    public static void onResume(Context context) {
        log("resume", context.getClass().getName());
    }

    public static void onPause(Context context) {
        log("pause", context.getClass().getName());
    }

    public static void onPageStart(Context context, String pageName) {
        log("page start", pageName);
    }

    public static void onPageEnd(Context context, String pageName) {
        log("page end", pageName);
    }

    /**
     * The page's own statistics calls are not collected here; the web view keeps its client.
     */
    public static void bindJSInterface(Context context, WebView webView, WebViewClient client) {
        log("web view", String.valueOf(webView));
    }

    private static void log(String event, String page) {
        if (debugOn) {
            Log.d(TAG, event + ": " + page + " (key " + appKey + ", channel " + appChannel + ", session "
                    + sessionTimeOut + ", strategy " + sendStrategy + ")");
        }
    }
}
