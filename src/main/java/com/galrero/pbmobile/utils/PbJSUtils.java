/*
 * Helpers that pass Bundle data to a page in a PbWebView. They turn a Bundle into a JSON string,
 * escape the string for a single-quoted JavaScript argument, and call a JS function on the view
 * after 500 ms.
 */
package com.galrero.pbmobile.utils;

import android.os.Bundle;

import com.galrero.commutils.fileutils.PbApiVersionUtil;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.h5browser.view.PbWebView;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class PbJSUtils {
    private static final String TAG = "QualeRex PbJSUtils";

    private PbJSUtils() {

    }

    /**
     * 替换js中特殊符号
     */
    public static String replaceCharacterForH5(String original) {
        if (null == original || original.isEmpty()) {
            return "";
        }
        // Works on escaped text, not on control characters. The three-backslash quote is replaced
        // before the plain escaped quote so that no backslashes are left over. The CR-LF pair is
        // replaced before its parts so it gives one <br>: "a\r\nb" becomes "a<br>b".
        return original.replace("\\\\\\\"", "&quot;")
                .replace("\\\"", "&quot;")
                .replace("\\r\\n", "<br>")
                .replace("\\r", "<br>")
                .replace("\\n", "<br>")
                .replace("\\t", "&nbsp;&nbsp;&nbsp;&nbsp;");
    }

    /**
     * 获取bundle 的字符串
     */
    public static String getBundleString(Bundle bundle) {
        if (bundle == null) {
            return " bundle is null";
        }
        JSONObject jsonObject = new JSONObject();
        for (String key : bundle.keySet()) {
            // Only jData is cast to a JSONObject and skipped when null. Every other key is copied
            // even when its value is null.
            if ("jData".equals(key)) {
                if ((bundle.get(key) == null)) {
                    continue;
                } else {
                    jsonObject.put(key, (JSONObject) bundle.get(key));
                }
            } else {
                jsonObject.put(key, bundle.get(key));
            }
        }
        return jsonObject.toJSONString();
    }

    /**
     * 对于bundle中的json：if(value.toString().startWith("___jsonObject:") 则需要格式化处理
     */
    public static void setCallbackDataToJs(Bundle mBundle, PbWebView pbWebView) {
        if (mBundle == null || pbWebView == null) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        for (String key : mBundle.keySet()) {
            Object value = mBundle.get(key);
            if (value == null) {
                continue;
            }

            // Null values have already been skipped for all keys. A value with the prefix is
            // parsed as JSON: "___jsonObject:{"a":1}" is stored as the nested object {"a":1}.
            if ("jData".equals(key)) {
                jsonObject.put(key, (JSONObject) value);
            } else if (value.toString().startsWith("___jsonObject:")) {
                //去掉前缀后解析为JSONObject再放入
                jsonObject.put(key, (JSONObject) JSONValue.parse(value.toString().substring("___jsonObject:".length(), value.toString().length())));
            } else {
                jsonObject.put(key, value);
            }
        }
        String json = jsonObject.toJSONString();
        PbLog.d(TAG, "setCallbackDataToJs: " + json);
        PbJSUtils.callJsOnUiThread(pbWebView, "callback", json);
    }

    /**
     * 延迟500毫秒在WebView中调用js方法
     *
     * @param obj        WebView
     * @param methodName js方法名
     * @param arg        参数
     */
    public static void callJsOnUiThread(PbWebView obj, String methodName, String arg) {
        // Single quotes are escaped after the H5 replacements because the argument is wrapped in
        // single quotes below. A null or empty argument gives methodName('').
        String parms = replaceCharacterForH5(arg).replace("'", "\\'");
        // postDelayed runs the call on the view's UI thread after 500 ms.
        obj.postDelayed(() -> {
            String data = "javascript:" + methodName + "('" + parms + "')";
            // evaluateJavascript needs KitKat or later, and its empty callback discards the
            // result. Older versions load the javascript: URL instead.
            if (PbApiVersionUtil.hasKitKat()) {
                obj.evaluateJavascript(data, value -> {
                });
            } else {
                obj.loadUrl(data);
            }
        }, 500);
    }

}
