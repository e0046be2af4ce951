// Stand-in for the monitoring agent's holder of one piece of WebView data (outside SDK that no registry serves).
package com.welvilio.webview;

import com.welvilio.agent.android.engine.network.socket.NetworkMetricsLookup;
import com.welvilio.agent.android.engine.network.websocket.WebSocketData;

/**
 * Holds either page data, an xhr record or a load error.
 */
public final class WebDataBean {
    private final WebSocketData webSocketData;
    private final NetworkMetricsLookup xhrData;
    private final WebViewErrorBean webViewError;

    public WebDataBean(WebSocketData webSocketData, NetworkMetricsLookup xhrData, WebViewErrorBean webViewError) {
        this.webSocketData = webSocketData;
        this.xhrData = xhrData;
        this.webViewError = webViewError;
    }

    public WebSocketData getWebSocketData() {
        return webSocketData;
    }

    public NetworkMetricsLookup getXhrData() {
        return xhrData;
    }

    public WebViewErrorBean getWebViewError() {
        return webViewError;
    }
}
