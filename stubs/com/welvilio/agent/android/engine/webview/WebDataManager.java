// Stand-in for the monitoring agent's receiver of WebView script data (outside SDK that no registry serves).
package com.welvilio.agent.android.engine.webview;

import com.welvilio.agent.android.engine.network.websocket.PageDataEvent;
import com.welvilio.event.Event;
import com.welvilio.logging.LogRegistry;
import com.welvilio.logging.Logger;

/**
 * Notes each page, xhr or error report that the script bridge hands over in the agent's log.
 */
public final class WebDataManager implements WebDataListener {
    private final Logger logger = LogRegistry.getLogger();

    private WebDataManager() {
    }

    static final class InstanceHolder {
        static final WebDataManager instance = new WebDataManager();

        private InstanceHolder() {
        }
    }

    @Override
    public void onData(Event event) {
        if (event == null) {
            return;
        }
        if (event instanceof PageDataEvent) {
            logger.debug("webview page data from %s: %s",
                    ((PageDataEvent) event).getWebSocketData().getWebviewName(), event.getData());
        } else if (event.getXhrData() != null) {
            logger.debug("webview xhr data: %s", event.getData());
        } else {
            logger.debug("webview error data: %s", event.getData());
        }
    }
}
