/*
 * Exposes the page's requests to the app. The WebView calls each JavascriptInterface method on its
 * own background thread; the method turns its arguments into Java values and posts a call on the
 * listener to a Handler bound to the main looper. setWvClientClickListener must come before the
 * page's requests: one that arrives with no listener set is logged and dropped, and the page hears
 * nothing back.
 */
package com.beldavia.app.sjkh.handle;

import android.content.Context;
import android.os.Handler;
import android.webkit.JavascriptInterface;

import com.beldavia.app.sjkh.common.AppLogger;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The page's "jtoJHandle" object: what the account opening page asks of the app. Each request is
 * handed, on the main thread, to the listener the app sets.
 */
public class JtoJHandle {

    /**
     * The app's side of the page's requests.
     */
    public interface WvClientClickListener {

        /**
         * A request given as key-value pairs; its "type" says what is asked.
         */
        void hasClickEvent(Map<String, String> params);

        /**
         * Take or choose a picture of kind imageType and upload it to uploadUrl under uploadName.
         */
        void takePicture(String imageType, String pictureId, String uploadName, String uploadUrl);

        void qRCodeScanner();

        void checkVersion(String src);

        void clearCookie();

        /**
         * Leave account opening; success tells whether an account was opened.
         */
        void exit(boolean success);
    }

    /**
     * Bound to the main looper of the context, so the listener is always called on the main
     * thread.
     */
    private final Handler mainHandler;
    /**
     * Checked in deliver on the bridge thread and read again when the posted runnable runs, so the
     * listener set at run time is the one called.
     */
    private WvClientClickListener listener;

    public JtoJHandle(Context context) {
        mainHandler = new Handler(context.getMainLooper());
    }

    public void setWvClientClickListener(WvClientClickListener listener) {
        this.listener = listener;
    }

    /**
     * @param json a JSON object of string values, for example {"type":"9","sn":"..."}
     */
    @JavascriptInterface
    public void hasClickEventListener(String json) {
        // Filled completely before it is posted, and not changed after, so the main thread sees
        // the whole map.
        final Map<String, String> params = new HashMap<>();
        try {
            JSONObject object = new JSONObject(json);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // getString turns any value into text, so {"type":3} gives type "3", as
                // JtoJClickListener expects; a JSON null is stored as a null value.
                params.put(key, object.isNull(key) ? null : object.getString(key));
            }
        } catch (JSONException e) {
            // Text that is not a JSON object is logged and the request dropped, with no call on
            // the listener.
            AppLogger.log("JtoJHandle 参数无法解析：" + json);
            return;
        }
        deliver(new Runnable() {
            @Override
            public void run() {
                listener.hasClickEvent(params);
            }
        });
    }

    @JavascriptInterface
    public void takePicture(final String imageType, final String pictureId, final String uploadName,
                            final String uploadUrl) {
        deliver(new Runnable() {
            @Override
            public void run() {
                // The four arguments pass through as the page gave them, null included.
                listener.takePicture(imageType, pictureId, uploadName, uploadUrl);
            }
        });
    }

    @JavascriptInterface
    public void qRCodeScanner() {
        deliver(new Runnable() {
            @Override
            public void run() {
                listener.qRCodeScanner();
            }
        });
    }

    @JavascriptInterface
    public void checkVersion(final String src) {
        deliver(new Runnable() {
            @Override
            public void run() {
                listener.checkVersion(src);
            }
        });
    }

    @JavascriptInterface
    public void clearCookie() {
        deliver(new Runnable() {
            @Override
            public void run() {
                listener.clearCookie();
            }
        });
    }

    @JavascriptInterface
    public void exit(final String success) {
        deliver(new Runnable() {
            @Override
            public void run() {
                // Only the exact string "1" means success; "true", "0" and null all give false.
                listener.exit("1".equals(success));
            }
        });
    }

    /**
     * Shared by every request: checks for a listener on the calling thread and queues the request,
     * so requests run in the order they arrived.
     */
    private void deliver(Runnable request) {
        if (listener == null) {
            AppLogger.log("JtoJHandle 无监听，请求被忽略");
            return;
        }
        mainHandler.post(request);
    }
}
