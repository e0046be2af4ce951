/*
 * Lets a caller attach an HttpTransaction listener to a monitored object.
 */
package com.welvilio.agent.android.engine.network.socket;

import com.welvilio.transaction.HttpTransaction;

public interface ListenerHolder {
    public void setListener(HttpTransaction listener);
}
