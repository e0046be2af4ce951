/*
 * Concrete builder over a plain HttpURLConnection: getHttpConn opens a connection for the url and
 * routes it through HttpInstrumentation.openConnection.
 */
package com.galrero.uimanager.data.cloudtrade.httputils;

import com.welvilio.agent.android.engine.external.HttpInstrumentation;
import com.welvilio.agent.android.engine.external.Instrumented;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * 拼装HttpURLConnection请求
 */
@Instrumented
public class HttpBuilder extends BaseHttpBuilder<HttpURLConnection> {

    public HttpBuilder(String baseUrl) throws Exception {
        super(baseUrl);
    }

    protected HttpBuilder(String url, Map<String, String> params) {
        super(url, params);
    }

    @Override
    protected HttpURLConnection getHttpConn(String url) throws Exception {
        URL realUrl=new URL(url);
        return (HttpURLConnection) HttpInstrumentation.openConnection(realUrl.openConnection());
    }

    @Override
    protected boolean isDoInput() {
        // Read by the base constructor, so every HttpBuilder enables reading the response body.
        return true;
    }
}
