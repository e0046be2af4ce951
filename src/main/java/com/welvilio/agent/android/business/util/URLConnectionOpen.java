/*
 * Opens a URLConnection for the given URL and passes it through HttpInstrumentation.openConnection
 * before returning it. Any Throwable raised while opening or wrapping is logged and the method
 * returns null, so callers must check for null.
 */
package com.welvilio.agent.android.business.util;

import com.welvilio.agent.android.engine.external.HttpInstrumentation;
import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.logging.LogRegistry;

import java.net.URL;
import java.net.URLConnection;

@Instrumented
public class URLConnectionOpen {
    public URLConnection getURLConnectionOpen(URL url){
        URLConnection conn = null;
        try{
            conn = HttpInstrumentation.openConnection(url.openConnection());
        }catch(Throwable e){
            LogRegistry.getLogger().error("URLConnectionUtilOpen", e);
        }
        return conn;
    }

}
