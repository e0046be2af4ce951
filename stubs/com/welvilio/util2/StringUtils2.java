// Stand-in for the monitoring agent's string, JSON and system helpers (outside SDK that no registry serves).
package com.welvilio.util2;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;

import com.google.gson.Gson;
import com.welvilio.config.AgentConfig;
import com.welvilio.logging.LogRegistry;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Closeable;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.URI;
import java.util.Collection;

public final class StringUtils2 {
    private static final Gson GSON = new Gson();

    private StringUtils2() {
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isEmpty(Collection<?> items) {
        return items == null || items.isEmpty();
    }

    public static boolean isNumeric(String text) {
        if (isEmpty(text)) {
            return false;
        }
        try {
            Double.parseDouble(text.trim());
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * The value rounded to the nearest multiple of step, half away from zero.
     */
    public static long round(double value, float step) {
        if (step <= 0f) {
            return Math.round(value);
        }
        return (long) (new BigDecimal(value / step).setScale(0, BigDecimal.ROUND_HALF_UP).doubleValue() * step);
    }

    public static String toJson(Object value) {
        return GSON.toJson(value);
    }

    /**
     * JSON text indented for reading; other text comes back as it is.
     */
    public static String prettyFormat(String text) {
        if (isEmpty(text)) {
            return text;
        }
        try {
            String trimmed = text.trim();
            return trimmed.startsWith("[") ? new JSONArray(trimmed).toString(2) : new JSONObject(trimmed).toString(2);
        } catch (Throwable e) {
            return text;
        }
    }

    public static String getHost(String url) {
        if (isEmpty(url)) {
            return "";
        }
        String host = Uri.parse(url).getHost();
        return host == null ? "" : host;
    }

    /**
     * The address url names when read from the page at pageUrl; "" when it cannot be formed.
     */
    public static String resolveUrl(String pageUrl, String url) {
        try {
            return URI.create(pageUrl).resolve(url == null ? "" : url).toString();
        } catch (Throwable e) {
            return "";
        }
    }

    public static boolean hasPermission(Context context, String permission) {
        return context != null
                && context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static String getStoragePath() {
        return Environment.getDataDirectory().getAbsolutePath();
    }

    /**
     * The log buffer read by LogcatReader, waiting at most timeoutMillis for it.
     */
    public static String getLogcat(int timeoutMillis) {
        TimedTask task = new TimedTask(timeoutMillis, new LogcatReader());
        task.runWithTimeout();
        Object result = task.getResult();
        return result == null ? "" : result.toString();
    }

    /**
     * Empties the stream on its own thread, so a child process cannot block on a full pipe.
     */
    public static void drainStream(InputStream stream) {
        new NamedThread("drain", new StreamDrainer(stream)).start();
    }

    public static void closeQuietly(Closeable... closeables) {
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (Throwable e) {
                    // nothing more can be done
                }
            }
        }
    }

    public static void print(String message) {
        LogRegistry.getLogger().info("%s", message);
    }

    /**
     * Logs the message; with the agent's debug switch on it is also shown to the user.
     */
    public static void show(String message) {
        print(message);
        if (AgentConfig.getInstance().debugEnabled.get()) {
            AppInfo.postToast(message);
        }
    }

    public static void showInfo(String message) {
        show(message);
    }
}
