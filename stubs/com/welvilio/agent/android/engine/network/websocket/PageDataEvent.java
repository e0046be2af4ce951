// Stand-in for the monitoring agent's page report of a WebView script (outside SDK that no registry serves).
package com.welvilio.agent.android.engine.network.websocket;

import com.welvilio.event.Event;

/**
 * A page report with the name of the WebView it came from.
 */
public final class PageDataEvent extends Event {
    private final WebSocketData webSocketData;

    public PageDataEvent(String data, String webViewName) {
        setData(data);
        this.webSocketData = new WebSocketData(data, webViewName);
    }

    public WebSocketData getWebSocketData() {
        return webSocketData;
    }
}
