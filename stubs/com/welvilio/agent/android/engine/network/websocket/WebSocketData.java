// Stand-in for the monitoring agent's WebView page data, stamped on arrival (outside SDK that no registry serves).
package com.welvilio.agent.android.engine.network.websocket;

import android.os.SystemClock;

import com.welvilio.lifecycle.ListenerRegistry;

public final class WebSocketData {
    private final String payload;
    private final String webviewName;
    private final long timestamp;
    private final boolean background;

    public WebSocketData(String payload, String webviewName) {
        this.payload = payload;
        this.webviewName = webviewName;
        this.timestamp = SystemClock.uptimeMillis();
        this.background = ListenerRegistry.isBackground();
    }

    public String getPayload() {
        return payload;
    }

    public String getWebviewName() {
        return webviewName;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public boolean isBackground() {
        return background;
    }
}
