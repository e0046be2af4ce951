/*
 * Single-method callback interface that receives each web-data Event.
 */
package com.welvilio.agent.android.engine.webview;

import com.welvilio.event.Event;

public interface WebDataListener {

    /**
     * Web 数据
     */
    public void onData(Event event);

}
