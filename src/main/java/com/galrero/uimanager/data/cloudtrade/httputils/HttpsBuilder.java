/*
 * Builds an HTTPS connection on top of BaseHttpBuilder. The URL is opened through
 * HttpInstrumentation and cast to HttpsURLConnection. Callers may plug in their own hostname
 * verifier and socket factory through the fluent setters, and setupSecurityMethods fills in
 * platform defaults for whichever of the two was never supplied. The two fields record what the
 * setters already applied, so the defaults never overwrite a caller's choice.
 */
package com.galrero.uimanager.data.cloudtrade.httputils;

import com.welvilio.agent.android.engine.external.HttpInstrumentation;
import com.welvilio.agent.android.engine.external.Instrumented;

import java.io.IOException;
import java.net.URL;
import java.security.SecureRandom;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

@Instrumented
public class HttpsBuilder extends BaseHttpBuilder<HttpsURLConnection> {

    private HostnameVerifier hostnameVerifier;

    private SSLSocketFactory sslSocketFactory;

    public HttpsBuilder(String urlAddress) {
        super(urlAddress);
    }

    protected HttpsBuilder(String urlAddress, Map<String, String> propertyMap) {
        super(urlAddress, propertyMap);
    }

    @Override
    protected HttpsURLConnection getHttpConn(String urlAddress) throws IOException {
        URL url = new URL(urlAddress);
        return (HttpsURLConnection) HttpInstrumentation.openConnection(url.openConnection());
    }

    @Override
    protected boolean isDoInput() {
        return true;
    }

    /**
     * A null verifier is ignored and leaves the default path in place. Otherwise it is stored and
     * applied to httpConn at once, so httpConn must already be non-null when this is called.
     */
    public HttpsBuilder setHostnameVerifier(HostnameVerifier verifier) {
        if (verifier == null)
            return this;
        hostnameVerifier = verifier;
        httpConn.setHostnameVerifier(verifier);
        return this;
    }

    /**
     * Follows the same rule as the verifier setter: null is ignored, and any other factory is
     * recorded and applied to httpConn immediately.
     */
    public HttpsBuilder setSSlSocketFactory(SSLSocketFactory socketFactory) {
        if (socketFactory == null)
            return this;
        sslSocketFactory = socketFactory;
        httpConn.setSSLSocketFactory(socketFactory);
        return this;
    }

    @Override
    protected void setupSecurityMethods(HttpsURLConnection httpsConnection) throws Exception {

        if (hostnameVerifier == null) {
            //使用系统默认的主机名校验
            httpsConnection.setHostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());
        }

        if (sslSocketFactory == null) {
            SSLContext sslcontext = null;
            // A context initialised with null key and trust managers uses the platform's default
            // ones, so server certificates are checked against the system trust store.
            sslcontext = SSLContext.getInstance("SSL");

            //使用系统默认的证书校验
            sslcontext.init(null, null, new SecureRandom());

            httpsConnection.setSSLSocketFactory(sslcontext.getSocketFactory());
        }
    }
}
