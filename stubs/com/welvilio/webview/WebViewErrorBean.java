// Stand-in for the monitoring agent's WebViewErrorBean upload record (outside SDK that no registry serves).
package com.welvilio.webview;

import com.google.gson.annotations.SerializedName;

public class WebViewErrorBean {
    @SerializedName("url")
    public String url;

    @SerializedName("errorCode")
    public int errorCode;

    @SerializedName("requestHeader")
    public String requestHeader;

    @SerializedName("requestDataSize")
    public int requestDataSize;

    @SerializedName("responseHeader")
    public String responseHeader;

    @SerializedName("responseDataSize")
    public int responseDataSize;

    @SerializedName("background")
    public boolean background;

    @SerializedName("mimeType")
    public String mimeType;

    @Override
    public String toString() {
        return "WebViewErrorBean{"
                + "url=" + url
                + ", errorCode=" + errorCode
                + ", requestHeader=" + requestHeader
                + ", requestDataSize=" + requestDataSize
                + ", responseHeader=" + responseHeader
                + ", responseDataSize=" + responseDataSize
                + ", background=" + background
                + ", mimeType=" + mimeType
                + '}';
    }
}
