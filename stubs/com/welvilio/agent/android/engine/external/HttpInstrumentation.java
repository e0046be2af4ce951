// Stand-in for the monitoring agent's wrapper of opened URL connections (outside SDK that no registry serves).
package com.welvilio.agent.android.engine.external;

import com.welvilio.https.HttpURLConnectionExtension;
import com.welvilio.https.TracedHttpsURLConnection;

import java.net.HttpURLConnection;
import java.net.URLConnection;

import javax.net.ssl.HttpsURLConnection;

/**
 * HTTP and HTTPS connections come back wrapped in the agent's recording connections, which keep
 * the same type; any other connection comes back as it is.
 */
public final class HttpInstrumentation {
    private HttpInstrumentation() {
    }

    public static URLConnection openConnection(URLConnection connection) {
        if (connection instanceof HttpsURLConnection) {
            return new TracedHttpsURLConnection((HttpsURLConnection) connection);
        }
        if (connection instanceof HttpURLConnection) {
            return new HttpURLConnectionExtension((HttpURLConnection) connection);
        }
        return connection;
    }
}
