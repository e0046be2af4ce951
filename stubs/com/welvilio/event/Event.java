// Stand-in for the monitoring agent's web-data event (outside SDK that no registry serves).
package com.welvilio.event;

import com.welvilio.agent.android.engine.network.socket.NetworkMetricsLookup;

/**
 * Data handed over from a WebView script: either raw text (errors, pages) or an xhr record.
 */
public class Event {
    private String data;
    private NetworkMetricsLookup xhrData;

    public Event() {
    }

    public Event(NetworkMetricsLookup xhrData) {
        this.xhrData = xhrData;
        if (xhrData != null) {
            this.data = xhrData.getPayload();
        }
    }

    public final void setData(String data) {
        this.data = data;
    }

    public final String getData() {
        return data;
    }

    public final NetworkMetricsLookup getXhrData() {
        return xhrData;
    }
}
