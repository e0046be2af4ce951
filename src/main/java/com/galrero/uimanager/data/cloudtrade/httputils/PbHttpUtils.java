/*
 * Static helpers for the HTTP layer. They close any mix of streams and connections, check lists
 * and maps for emptiness without failing on null, and pick HttpBuilder or HttpsBuilder from the
 * URL scheme with a JSON Content-Type preset. The three getHttpConn overloads all funnel into the
 * two-argument one, which returns null for an empty URL, an unsupported scheme or a construction
 * failure.
 */
package com.galrero.uimanager.data.cloudtrade.httputils;

import android.text.TextUtils;

import java.io.Closeable;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

/**
 * HTTP网络请求工具类
 */
public final class PbHttpUtils {

    //禁止实例化
    private PbHttpUtils() {
    }

    /**
     * 关闭流
     *
     * @param streams 任意流
     */
    public static void closeStream(Object... streams) {

        if (streams == null || streams.length < 1) return;

        // Null arguments are skipped one by one, and a failing close is only logged, so the
        // remaining items are still released.
        for (Object stream : streams) {
            if (stream == null) {
                continue;
            }

            if (stream instanceof Closeable) {
                try {
                    ((Closeable) stream).close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // This is not an else branch: an object that is both Closeable and a connection is
            // closed and then disconnected.
            if (stream instanceof HttpURLConnection) {
                ((HttpURLConnection) stream).disconnect();
            }

        }
    }


    /**
     * 判断列表是否为空
     *
     * @return 空为 true 不为空 false
     */
    public static boolean isEmpty(List list) {
        return list == null || list.size() == 0;
    }


    /**
     * 判断集合是否为空
     *
     * @return 空为 true 不为空 false
     */
    public static boolean isEmpty(Map map) {
        return map == null || map.size() == 0;
    }


    public static BaseHttpBuilder getHttpConn(String urlAddress) {
        return getHttpConn(urlAddress, null);
    }

    /**
     * 获得一个连接
     * @param urlAddress 网络地址
     * @param propertyMap 网络属性
     * @return 返回一个网络 封装的类
     */
    public static BaseHttpBuilder getHttpConn(String urlAddress, Map<String, String> propertyMap) {
        if (TextUtils.isEmpty(urlAddress)) {
            return null;
        }
        String replaceUrl = urlAddress.replace("//", "/");
        try {
            if (replaceUrl.startsWith("http:")) {
                replaceUrl = replaceUrl.replace("http:/", "http://");
                HttpBuilder httpBuilder = new HttpBuilder(replaceUrl, propertyMap);
                httpBuilder.setRequestProperty("Content-Type","application/json");
                return httpBuilder;
            }

            // Scheme matching is case-sensitive, so anything not starting with exactly http: or
            // https: falls through to the null return.
            if (replaceUrl.startsWith("https:")) {
                replaceUrl = replaceUrl.replace("https:/", "https://");
                HttpsBuilder httpsBuilder = new HttpsBuilder(replaceUrl, propertyMap);
                httpsBuilder.setRequestProperty("Content-Type","application/json");
                return httpsBuilder;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 设置一个网络配置属性
     *
     * @param urlAddress    网络地址
     * @param propertyType  属性类型
     * @param propertyValue 属性值
     */
    public static BaseHttpBuilder getHttpConn(String urlAddress, String propertyType, String propertyValue) {
        // Builds through the overload without a map, so this extra property is set after the
        // default Content-Type.
        BaseHttpBuilder httpBuilder = getHttpConn(urlAddress);
        if (httpBuilder == null) return null;
        httpBuilder.setRequestProperty(propertyType, propertyValue);
        return httpBuilder;
    }
}
