// Stand-in for the monitoring agent's WebViewInfoBean upload record (outside SDK that no registry serves).
package com.welvilio.agent.android.business.entity;

import com.google.gson.annotations.SerializedName;
import com.welvilio.common.json.JSONObject;
import com.welvilio.config.JsonFields;
import java.util.List;

public class WebViewInfoBean {
    public static final String[] KEYS = {
            "u",
            "wn",
            "pvid",
            "jen",
            "pfl",
            "nhp"
    };

    @SerializedName("u")
    public String url;

    @SerializedName("wn")
    public String webviewName;

    @SerializedName("pvid")
    public String pvid;

    @SerializedName("jen")
    public int jsErrorNumber;

    @SerializedName("pfl")
    public int pfl;

    @SerializedName("nhp")
    public String nextHopProtocol;

    @SerializedName("wpt")
    public WebviewPerformanceTiming webviewPerformanceTiming;

    @SerializedName("wr")
    public List<WebviewResourceBean> webviewResources;

    @Override
    public String toString() {
        return "WebViewInfoBean{"
                + "url=" + url
                + ", webviewName=" + webviewName
                + ", pvid=" + pvid
                + ", jsErrorNumber=" + jsErrorNumber
                + ", pfl=" + pfl
                + ", nextHopProtocol=" + nextHopProtocol
                + ", webviewPerformanceTiming=" + webviewPerformanceTiming
                + ", webviewResources=" + webviewResources
                + '}';
    }

    /**
     * Values in KEYS order, read from one uploaded record; null when the record cannot be read.
     */
    public static Object[] getWebViewInfoValues(JSONObject json) {
        try {
            return new Object[]{
                    JsonFields.getString(json, KEYS[0]),
                    JsonFields.getString(json, KEYS[1]),
                    JsonFields.getString(json, KEYS[2]),
                    JsonFields.getInt(json, KEYS[3]),
                    JsonFields.getInt(json, KEYS[4]),
                    JsonFields.getString(json, KEYS[5])
            };
        } catch (Throwable e) {
            return null;
        }
    }
}
