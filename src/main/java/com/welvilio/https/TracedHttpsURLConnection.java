/*
 * Wraps an existing HttpsURLConnection and forwards each call to it, while building one
 * HttpTransaction per connection for network reporting. The constructor creates the transaction
 * and stores the host. connect records the URL and connect timing. Response getters snapshot the
 * response through HttpTransactionRecorder while the transaction is open, and the returned input
 * and output streams are wrapped so that their completion or error events fill in byte counts. A
 * transaction is closed by finishTransaction (on disconnect, on getContent with a known length, or
 * at the end of the input stream) or by recordException (on a failure), and each closing path
 * checks isComplete first so it reports only once.
 */
package com.welvilio.https;

import android.os.SystemClock;
import android.text.TextUtils;

import com.welvilio.agent.android.engine.network.NetworkDataReporter;
import com.welvilio.agent.android.engine.network.socket.ListenerHolder;
import com.welvilio.agent.android.engine.network.socket.TrackedSocket;
import com.welvilio.transaction.HttpTransaction;
import com.welvilio.logging.LogRegistry;
import com.welvilio.logging.Logger;
import com.welvilio.logging.Logs;
import com.welvilio.stream.ObservableInputStream;
import com.welvilio.stream.ObservableOutputStream;
import com.welvilio.stream.StreamEvent;
import com.welvilio.stream.StreamListener;
import com.welvilio.util2.HostUtils;
import com.welvilio.util2.ReflectionUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ProtocolException;
import java.net.Socket;
import java.net.SocketImpl;
import java.net.URL;
import java.security.cert.Certificate;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocketFactory;

/**
 * Instances of this class delegate to an HttpsURLConnection, but provide wrapped
 * streams that know how to extract metrics from web requests.
 * 
 */
public final class TracedHttpsURLConnection extends HttpsURLConnection {

    /**
     * Shared logger for stream-completion failures and for failures while wrapping the error
     * stream.
     */
    static final Logger LOG = LogRegistry.getLogger();
    
    /**
     * The wrapped connection that does the real work; every override reads from or configures it,
     * not the inherited base-class state.
     */
    HttpsURLConnection delegate;
    /**
     * One transaction per wrapper, created by getTransaction; its complete flag decides whether
     * later calls may still write response data into it or report it.
     */
    private HttpTransaction transaction;
    /**
     * Cached wrapper around the delegate's error stream, replaced by getErrorStream once it
     * reports nothing available.
     */
    private ObservableInputStream errorStream = null;

    /**
     * The base class is given the same URL only because its constructor requires one.
     */
    public TracedHttpsURLConnection(HttpsURLConnection connection) {
        super(connection.getURL());
        // The transaction must exist before the host is stored on it two lines below;
        // getTransaction does not touch delegate, so calling it before the assignment is harmless.
        getTransaction();
        delegate = connection;
        transaction.setHost(HostUtils.parseHost(delegate.getURL().getHost()));
    }

    @Override
    public final String getCipherSuite() {
        return delegate.getCipherSuite();
    }

    @Override
    public final Certificate[] getLocalCertificates() {
        return delegate.getLocalCertificates();
    }

    /**
     * A peer-unverified failure is recorded, which completes and reports the transaction, and is
     * then rethrown unchanged to the caller.
     */
    @Override
    public final java.security.cert.Certificate[] getServerCertificates() throws SSLPeerUnverifiedException {
        try {
            return delegate.getServerCertificates();
        } catch (SSLPeerUnverifiedException e) {
            recordException(e);
            throw e;
        }
    }

    @Override
    public final java.security.Principal getPeerPrincipal() throws SSLPeerUnverifiedException {
        return delegate.getPeerPrincipal();
    }

    @Override
    public final void addRequestProperty(String field, String newValue) {
        delegate.addRequestProperty(field, newValue);
    }

    @Override
    public final java.security.Principal getLocalPrincipal() {
        return delegate.getLocalPrincipal();
    }

    /**
     * The transaction is finished before the delegate disconnects, so finishTransaction reads the
     * URL, content type and headers from a connection that is still open. The isComplete check
     * keeps an already reported transaction from being reported twice.
     */
    @Override
    public final void disconnect() {
        if (transaction != null) {
            if (!transaction.isComplete()) {
                finishTransaction(transaction);
            }
        }
        
        delegate.disconnect();

    }

    /**
     * Closes the transaction after a failure. The error is stored even when the transaction is
     * already complete, but the snapshot, completion and report run only once. The transaction is
     * reported directly, with no redirect filter of the kind finishTransaction applies.
     */
    private void recordException(Exception e) {
        HttpTransaction transaction = getTransaction();
        HttpTransactionRecorder.setErrorFromException(transaction, e);
        if (!transaction.isComplete()) {
            HttpTransactionRecorder.recordResponse(transaction, delegate);
            transaction.complete();
            // getContentLength returns -1 when the length is unknown, so a byte count is stored
            // only for a real length, for example 2048.
            int contentLength = delegate.getContentLength();
            if (contentLength >= 0) {
                transaction.setBytesReceived(contentLength);
            }
            // Starts from the stored status code, so if the delegate cannot give a code (for
            // example, the connection never got a response), the earlier value is kept.
            int statuscode = transaction.getStatusCode();
            try {
                statuscode = delegate.getResponseCode();
            } catch (Throwable eio) {
                // Discarding any new exceptions
            }

            transaction.setStatusCode(statuscode);
            NetworkDataReporter.getInstance().report(transaction);
            Logs.info("httpsUrlConnection error:"+transaction.toString());
        
        }
    }

    @Override
    public final boolean usingProxy() {
        return delegate.usingProxy();
    }

    /**
     * Lazy creation. Many methods call this only for that side effect, so the transaction exists
     * before any recording.
     */
    private HttpTransaction getTransaction() {
        if (transaction == null) {
            transaction = new HttpTransaction();
        }
        return this.transaction;
    }
    
    /**
     * Copies URL, content type, request headers, socket listener and a response-header string into
     * the given transaction without completing or reporting it. These are the same steps
     * finishTransaction runs before it completes.
     */
    private void collectResponseInfo(HttpTransaction transaction) {        // 首先设置url和contenttype
        // Stays empty unless the protocol header is found, and the empty value is then stored as
        // the protocol.
        String protocol = "";
        // Each block has its own try, so a failure reading one item does not stop the others from
        // being collected.
        try {
            String temurl = (delegate.getURL()).toString();
            if (!TextUtils.isEmpty(temurl)) {
                transaction.setUrl(temurl);
            }
            String contenttype = delegate.getContentType();
            if (contenttype != null && !"".equals(contenttype)) {
                transaction.setContentType(contenttype);
            }
        } catch (Throwable e) {
            Logs.error("httpsUrlConnctionExtension getContentType error:"+e);
        }
        try {
            // The reflection path runs only when the delegate is exactly this platform class. It
            // follows private fields delegate, httpEngine, networkRequest, headers for the request
            // headers, and httpEngine, transport, httpConnection, socket for the socket. Any null
            // field ends its branch quietly, and any reflection error is caught below.
            if ((delegate != null) && (delegate.getClass().getName().equals("com.android.okhttp.internal.huc.HttpsURLConnectionImpl"))) {
                Object object_delegate = ReflectionUtils.getFieldValue(delegate, "delegate");
                if (object_delegate != null) {
                    Object object_httpEngine = ReflectionUtils.getFieldValue(object_delegate, "httpEngine");
                    if (object_httpEngine != null) {
                        Object object_networkRequest = ReflectionUtils.getFieldValue(object_httpEngine, "networkRequest");
                        if (object_networkRequest != null) {
                            Object object_headers = ReflectionUtils.getFieldValue(object_networkRequest, "headers");
                            if (object_headers != null) {
                                transaction.setRequestHeader(object_headers.toString());
                            }
                        }

                        Object object_transport = ReflectionUtils.getFieldValue(object_httpEngine, "transport");
                        if (object_transport != null) {
                            Object object_httpConnection = ReflectionUtils.getFieldValue(object_transport, "httpConnection");
                            if (object_httpConnection != null) {
                                Object object_socket = ReflectionUtils.getFieldValue(object_httpConnection, "socket");
                                if (object_socket != null) {
                                    // If the socket itself can hold a listener, the transaction is
                                    // attached directly. Otherwise the private impl field of
                                    // java.net.Socket is read and used only when it is a
                                    // TrackedSocket.
                                    if (object_socket instanceof ListenerHolder) {
                                        ((ListenerHolder) object_socket).setListener(transaction);
                                    } else {
                                        // The cast or the field read can throw, for example on a
                                        // runtime that blocks reflective access; the surrounding
                                        // catch logs it as a warning.
                                        SocketImpl objectimpl = (SocketImpl) ReflectionUtils.readField(ReflectionUtils.findField(Socket.class, "impl"), object_socket);
                                        if (objectimpl instanceof TrackedSocket) {
                                            ((TrackedSocket) objectimpl).setListener(transaction);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Throwable e) {
            Logs.warn("httpsurlconnectionextension : " + e.toString());
        }
        try {
            // The header map is fetched up to three times here; the connection returns its stored
            // response headers, so each call sees the same content.
            if (delegate != null && delegate.getHeaderFields() != null && delegate.getHeaderFields().size() > 0) {
                StringBuilder builder = new StringBuilder();

                Map<String, List<String>> headerFields = delegate.getHeaderFields();
                // The null key that HttpURLConnection uses for the status line is skipped by the
                // isEmpty check. Only the first value of each header is kept, so two Set-Cookie
                // values give one line. Line order follows the delegate map's iteration order.
                for (String key : headerFields.keySet()) {
                    if (TextUtils.isEmpty(key)) {
                        continue;
                    }

                    List<String> values = headerFields.get(key);
                    if (values == null) {
                        continue;
                    }
                    // The selected-protocol header is both stored as the protocol and written into
                    // the header string like any other header.
                    if (key.equals("X-Android-Selected-Protocol") && values.size() > 0) {
                        protocol = values.get(0).toString();
                    }
                    if (values.size() > 0) {
                        builder.append(key);
                        builder.append(" : ");
                        builder.append(values.get(0));
                        builder.append("\r\n");
                    }

                }
                String resHeader = builder.toString();
                // A status line is added only for HTTP/1.x. For example, protocol "http/1.1" with
                // code 200 gives "HTTP/1.1 200 " plus CRLF ahead of the headers; "h2" or an empty
                // protocol gets no status line.
                if ("http/1.1".equals(protocol.toLowerCase()) || "http/1.0".equals(protocol.toLowerCase())) {
                    String responcecode = protocol.toUpperCase() + " " + delegate.getResponseCode() + " ";
                    resHeader = responcecode + "\r\n" + resHeader;
                }
                transaction.setProtocol(protocol);
                transaction.setResponseHeader(resHeader);
            }
        } catch (Throwable e) {
            Logs.error("httpsUrlConnctionExtension getHeaderFields error:"+e);
        }

    }

    @Override
    public final boolean getAllowUserInteraction() {
        return delegate.getAllowUserInteraction();
    }

    @Override
    public final void connect() throws IOException {
        getTransaction();
        HttpTransactionRecorder.recordUrl(transaction, delegate);
        transaction.setConnectStartTime(SystemClock.uptimeMillis());
        try {
            delegate.connect();
        } catch (IOException e) {
            recordException(e);
            throw e;
        }
        transaction.setConnectEndTime(SystemClock.uptimeMillis());
    }

    @Override
    public final int getConnectTimeout() {
        return delegate.getConnectTimeout();
    }

    /**
     * Pattern for the response getters: the delegate call comes first, so the response is loaded
     * before recordResponseIfOpen snapshots it; the snapshot is skipped once the transaction is
     * complete.
     */
    @Override
    public final String getHeaderFieldKey(int pos) {
        getTransaction();
        String retval = delegate.getHeaderFieldKey(pos);
        recordResponseIfOpen();
        return retval;
    }

    /**
     * Finishes the transaction only when the content length is known. With -1 it stays open until
     * disconnect or another closing path.
     */
    @Override
    public final Object getContent() throws IOException {
        HttpTransaction transaction = getTransaction();
        Object resp = null;
        try {
            resp = delegate.getContent();
        } catch (IOException e) {
            recordException(e);
            throw e;
        }
        int contentLength = delegate.getContentLength();
        if (contentLength >= 0) {
            transaction = getTransaction();
            if (!transaction.isComplete()) {
                transaction.setBytesReceived(contentLength);
                finishTransaction(transaction);
            }
        }
        return resp;
    }

    @Override
    public final void setFixedLengthStreamingMode(int contentLength) {
        delegate.setFixedLengthStreamingMode(contentLength);
    }

    /**
     * Unlike the no-argument overload, this only snapshots the response and never finishes the
     * transaction.
     */
    @SuppressWarnings("rawtypes")
    @Override
    public final Object getContent(Class[] types) throws IOException {
        getTransaction();
        Object resp = null;
        try {
            resp = delegate.getContent(types);
        } catch (IOException e) {
            recordException(e);
            throw e;
        }
        recordResponseIfOpen();
        return resp;
    }

    @Override
    public final void setChunkedStreamingMode(int chunklen) {
        delegate.setChunkedStreamingMode(chunklen);
    }

    @Override
    public final String getContentEncoding() {
        getTransaction();
        String retval = delegate.getContentEncoding();
        recordResponseIfOpen();
        return retval;
    }

    @Override
    public final String getHeaderField(int pos) {
        getTransaction();
        String retval = delegate.getHeaderField(pos);
        recordResponseIfOpen();
        return retval;
    }

    @Override
    public final int getContentLength() {
        getTransaction();
        int retval = delegate.getContentLength();
        recordResponseIfOpen();
        return retval;
    }

    @Override
    public final String getContentType() {
        getTransaction();
        String retval = delegate.getContentType();
        recordResponseIfOpen();
        return retval;
    }

    @Override
    public final long getDate() {
        getTransaction();
        long date = delegate.getDate();
        recordResponseIfOpen();
        return date;
    }

    /**
     * Reuses the cached wrapper while it still has bytes available. On the first call, or once
     * available() returns 0, a new wrapper is made around the delegate's error stream. No listener
     * is attached, so reading the error body never finishes the transaction. If anything throws,
     * the unwrapped delegate stream is returned instead.
     */
    @Override
    public final InputStream getErrorStream() {
        getTransaction();
        try {
            if (errorStream == null || errorStream.available() == 0) {
                errorStream = new ObservableInputStream(delegate.getErrorStream(),
                        true);
            }
        } catch (Throwable t) {
            LOG.logException("HttpsURLConnectionExtension: ", t);
            return delegate.getErrorStream();
        }
        return errorStream;
    }

    @Override
    public final long getHeaderFieldDate(String field, long defaultVal) {
        getTransaction();
        long date = delegate.getHeaderFieldDate(field, defaultVal);
        recordResponseIfOpen();
        return date;
    }

    @Override
    public final boolean getInstanceFollowRedirects() {
        return delegate.getInstanceFollowRedirects();
    }

    @Override
    public final java.security.Permission getPermission() throws IOException {
        return delegate.getPermission();
    }

    @Override
    public final String getRequestMethod() {
        return delegate.getRequestMethod();
    }

    /**
     * A failure to read the status code closes and reports the transaction before the exception
     * reaches the caller.
     */
    @Override
    public final int getResponseCode() throws IOException {
        getTransaction();
        int retval;
        try {
            retval = delegate.getResponseCode();
        } catch (IOException e) {
            recordException(e);
            throw e;
        }
        recordResponseIfOpen();
        return retval;
    }

    @Override
    public final String getResponseMessage() throws IOException {
        getTransaction();
        String retval;
        try {
            retval = delegate.getResponseMessage();
        } catch (IOException e) {
            recordException(e);
            throw e;
        }
        recordResponseIfOpen();
        return retval;
    }

    @Override
    public final void setInstanceFollowRedirects(boolean followRedirects) {
        delegate.setInstanceFollowRedirects(followRedirects);
    }

    /**
     * Even this setter records its ProtocolException, so an invalid method completes and reports
     * the transaction before any connection is made.
     */
    @Override
    public final void setRequestMethod(String method) throws ProtocolException {
        try {
            delegate.setRequestMethod(method);
        } catch (ProtocolException e) {
            recordException(e);
            throw e;
        }
    }

    @Override
    public final boolean getDefaultUseCaches() {
        return delegate.getDefaultUseCaches();
    }

    @Override
    public final boolean getDoInput() {
        return delegate.getDoInput();
    }

    @Override
    public final boolean getDoOutput() {
        return delegate.getDoOutput();
    }

    @Override
    public final long getExpiration() {
        getTransaction();
        long expiration = delegate.getExpiration();
        recordResponseIfOpen();
        return expiration;
    }

    @Override
    public final String getHeaderField(String name) {
        getTransaction();
        String retval = delegate.getHeaderField(name);
        recordResponseIfOpen();
        return retval;
    }

    @Override
    public final int getHeaderFieldInt(String name, int val) {
        getTransaction();
        int retval = delegate.getHeaderFieldInt(name, val);
        recordResponseIfOpen();
        return retval;
    }

    @Override
    public final Map<String, List<String>> getHeaderFields() {
        getTransaction();
        Map<String, List<String>> retval = delegate.getHeaderFields();
        recordResponseIfOpen();
        return retval;
    }

    @Override
    public final long getIfModifiedSince() {
        getTransaction();
        long ifModifiedSince = delegate.getIfModifiedSince();
        recordResponseIfOpen();
        return ifModifiedSince;
    }

    /**
     * The response is snapshotted right after the delegate hands out its stream. If getInputStream
     * throws, for example on an error status, recordException closes the transaction and the
     * exception is rethrown.
     */
    @Override
    public final InputStream getInputStream() throws IOException {
        final HttpTransaction transaction = getTransaction();

        ObservableInputStream oInputStr;
        try {
            InputStream inputStream = delegate.getInputStream();
            oInputStr = new ObservableInputStream(inputStream);
            HttpTransactionRecorder.recordResponse(transaction, delegate);
        } catch (IOException e) {
            recordException(e);
            throw e;
        }
        // The listener closes the transaction when reading ends, as ResponseStreamListener does
        // for the plain HTTP wrapper.
        oInputStr.addStreamListener(new StreamListener() {

            @Override
            public final void streamComplete(StreamEvent e) {
                // Status code, byte counts and content length are stored, then the transaction is
                // finished. For a 1024-byte body with Content-Length 1024, both are 1024; for a
                // chunked body the content length is -1 while the bytes received still hold the
                // counted bytes. A failed status read is only logged, so finishing still happens.
                if (!transaction.isComplete()) {
                    try {
                        transaction.setStatusCode(delegate.getResponseCode());
                    } catch (IOException e2) {
                        LOG.error("HttpsURLConnectionExtension.getInputStream.streamComplete: " + e);
                    }
                    long contentLength = delegate.getContentLength();
                    if (e.getBytesCount() >= 0L) {
                        transaction.setBytesReceived(e.getBytesCount());
                    }
                    transaction.setContentLength(contentLength);
                    finishTransaction(transaction);
                }
            }

            @Override
            public final void streamError(StreamEvent e) {
                // The counted bytes are stored first, but recordException then overwrites them
                // with the header content length when that is 0 or more. For example, 300 bytes
                // read of a declared 1000 ends with 1000 stored.
                if (!transaction.isComplete()) {
                    transaction.setBytesReceived(e.getBytesCount());
                }
                recordException(e.getException());
            }
        });
        return oInputStr;
    }

    @Override
    public final long getLastModified() {
        getTransaction();
        long lastModified = delegate.getLastModified();
        recordResponseIfOpen();
        return lastModified;
    }

    /**
     * Wraps the request body stream. Its completion records the status code and bytes sent but
     * does not finish or report the transaction; that is left to the input stream, getContent or
     * disconnect.
     */
    @Override
    public final OutputStream getOutputStream() throws IOException {
        final HttpTransaction transaction = getTransaction();

        ObservableOutputStream obo;
        try {
            OutputStream outputStream = delegate.getOutputStream();
            obo = new ObservableOutputStream(outputStream);
        } catch (IOException e) {
            recordException(e);
            throw e;
        }
        obo.addStreamListener(new StreamListener() {

            @Override
            public final void streamComplete(StreamEvent e) {
                if (!transaction.isComplete()) {
                    try {
                        transaction.setStatusCode(delegate.getResponseCode());
                    } catch (IOException e2) {
                        LOG.error("HttpsURLConnectionExtension.getOutputStream.streamComplete: " + e);
                    }
                    // A Content-length request property wins over the counted bytes. For example,
                    // a property of "512" with 500 bytes written stores 512, while a non-numeric
                    // property is logged and the counted bytes are kept.
                    String contentlength = delegate.getRequestProperty("Content-length");
                    long len = e.getBytesCount();
                    if (contentlength != null) {
                        try {
                            len = Long.parseLong(contentlength);
                        } catch (NumberFormatException nfe) {
                            Logs.info("httpsUrlConnection exception:"+nfe);
                        }
                    }
                    transaction.setBytesSent(len);
                }
            }

            @Override
            public final void streamError(StreamEvent e) {
                // The bytes written before the failure are stored, then recordException closes and
                // reports the transaction.
                if (!transaction.isComplete()) {
                    transaction.setBytesSent(e.getBytesCount());
                }
                recordException(e.getException());
            }

        });

        return obo;
    }

    @Override
    public final int getReadTimeout() {
        return delegate.getReadTimeout();
    }

    @Override
    public final Map<String, List<String>> getRequestProperties() {
        return delegate.getRequestProperties();
    }

    @Override
    public final String getRequestProperty(String field) {
        return delegate.getRequestProperty(field);
    }

    @Override
    public final URL getURL() {
        return delegate.getURL();
    }

    @Override
    public final boolean getUseCaches() {
        return delegate.getUseCaches();
    }

    @Override
    public final void setAllowUserInteraction(boolean newValue) {
        delegate.setAllowUserInteraction(newValue);
    }

    @Override
    public final void setConnectTimeout(int timeoutMillis) {
        delegate.setConnectTimeout(timeoutMillis);
    }

    @Override
    public final void setDefaultUseCaches(boolean newValue) {
        delegate.setDefaultUseCaches(newValue);
    }

    @Override
    public final void setDoInput(boolean newValue) {
        delegate.setDoInput(newValue);
    }

    @Override
    public final void setDoOutput(boolean newValue) {
        delegate.setDoOutput(newValue);
    }

    @Override
    public final void setIfModifiedSince(long newValue) {
        delegate.setIfModifiedSince(newValue);
    }

    @Override
    public final void setReadTimeout(int timeoutMillis) {
        delegate.setReadTimeout(timeoutMillis);
    }

    @Override
    public final void setRequestProperty(String field, String newValue) {
        delegate.setRequestProperty(field, newValue);
    }

    @Override
    public final void setUseCaches(boolean newValue) {
        delegate.setUseCaches(newValue);
    }

    @Override
    public final void setHostnameVerifier(HostnameVerifier v) {
        delegate.setHostnameVerifier(v);
    }

    @Override
    public final HostnameVerifier getHostnameVerifier() {
        return delegate.getHostnameVerifier();
    }

    @Override
    public final void setSSLSocketFactory(SSLSocketFactory sf) {
        delegate.setSSLSocketFactory(sf);
    }

    @Override
    public final SSLSocketFactory getSSLSocketFactory() {
        return delegate.getSSLSocketFactory();
    }

    /**
     * Keeps response data frozen once the transaction is complete, so getters called after
     * reporting do not change it.
     */
    private void recordResponseIfOpen() {
        if (!getTransaction().isComplete()) {
            HttpTransactionRecorder.recordResponse(getTransaction(), delegate);
        }
    }

    /**
     * Package-private closing path used by disconnect, getContent and the input stream listener.
     * The callers check isComplete, but this method does not, so it completes the transaction
     * whenever it is called. It runs the same extraction steps as collectResponseInfo before
     * completing.
     */
    void finishTransaction(HttpTransaction transaction) {
    	String protocol = "";
    	try {  
			//获取url
    		String temurl = (delegate.getURL()).toString();
    		// The URL is stored only when non-empty, so an earlier value set by recordUrl is not
    		// replaced by an empty one.
    		if (!TextUtils.isEmpty(temurl)) {
    			transaction.setUrl(temurl);
    		}
			//获取contenttype
			String contenttype = delegate.getContentType();
			if (contenttype != null && !"".equals(contenttype)) {
				transaction.setContentType(contenttype);
			}
		} catch (Throwable e) {
			Logs.error("httpsUrlConnctionExtension getContentType error:"+e);
		}
    	
    	// Request headers and socket listener through the same private-field chain as
    	// collectResponseInfo. A null at any level ends that branch, and errors only log a
    	// warning, so completion below still happens.
    	try {
			//获取请求头
			if ((delegate != null) && (delegate.getClass().getName().equals("com.android.okhttp.internal.huc.HttpsURLConnectionImpl"))) {
				//获取请求头
				Object object_delegate = ReflectionUtils.getFieldValue(delegate, "delegate");
				if (object_delegate != null) {
					Object object_httpEngine = ReflectionUtils.getFieldValue(object_delegate, "httpEngine");
					if (object_httpEngine != null) {
						Object object_networkRequest = ReflectionUtils.getFieldValue(object_httpEngine, "networkRequest");
						if (object_networkRequest != null) {
							Object object_headers = ReflectionUtils.getFieldValue(object_networkRequest, "headers");
							if (object_headers != null) {
								transaction.setRequestHeader(object_headers.toString());
							}
						}
						// 获取site_addr
						Object object_transport = ReflectionUtils.getFieldValue(object_httpEngine, "transport");
						if (object_transport != null) {
							Object object_httpConnection = ReflectionUtils.getFieldValue(object_transport, "httpConnection");
							if (object_httpConnection != null) {
								Object object_socket = ReflectionUtils.getFieldValue(object_httpConnection, "socket");
								if (object_socket != null) {
									// A socket that holds a listener gets the transaction
									// directly; otherwise only a TrackedSocket impl read from
									// java.net.Socket's impl field is used.
									if (object_socket instanceof ListenerHolder) {
										((ListenerHolder) object_socket).setListener(transaction);
									} else {
										SocketImpl objectimpl = (SocketImpl) ReflectionUtils.readField(ReflectionUtils.findField(Socket.class, "impl"), object_socket);
										if (objectimpl instanceof TrackedSocket) {
											((TrackedSocket) objectimpl).setListener(transaction);
										}
									}
								}
							}

						}
					}
				}
			}
		} catch (Throwable e) {
			Logs.warn("httpsurlconnectionextension : " + e.toString());
		}

    	// 拼接响应头
		try {
			if (delegate != null && delegate.getHeaderFields() != null && delegate.getHeaderFields().size() > 0) {
				StringBuilder builder = new StringBuilder();

				Map<String, List<String>> headerFields = delegate.getHeaderFields();
				// Null or empty keys and headers with no values are skipped, and only the first
				// value of each header is written as a "Key : value" line.
				for (String key : headerFields.keySet()) {
					if (TextUtils.isEmpty(key)) {
						continue;
					}
					
					List<String> values = headerFields.get(key);
					if (values == null) {
						continue;
					}
					if (key.equals("X-Android-Selected-Protocol") && values.size() > 0) {
						protocol = values.get(0).toString();
					}
					if (values.size() > 0) {
						builder.append(key);
						builder.append(" : ");
						builder.append(values.get(0));
						builder.append("\r\n");
					}

				}
				String resHeader = builder.toString();
				// Only HTTP/1.0 and HTTP/1.1 get a status line, for example "HTTP/1.0 404 ", in
				// front of the header string.
				if ("http/1.1".equals(protocol.toLowerCase()) || "http/1.0".equals(protocol.toLowerCase())) {
					String responcecode = protocol.toUpperCase() + " " + delegate.getResponseCode() + " ";
					resHeader = responcecode + "\r\n" + resHeader;
				}
				transaction.setProtocol(protocol);
				transaction.setResponseHeader(resHeader);
			}
		} catch (Throwable e) {
			Logs.error("httpsUrlConnctionExtension getHeaderFields error:"+e);
		}
    	
    	
        // Completion happens before the redirect check, so a redirect transaction is still marked
        // complete and not picked up again by later closing paths.
        transaction.complete();
        // Duration is set only when both times are positive and the end is later. For example,
        // start 1000 and end 1250 give 250; equal or missing times leave it unset.
        if ((transaction.getResponseStartTime() > 0) && (transaction.getResponseEndTime() > 0)) {
            if (transaction.getResponseEndTime() > transaction.getResponseStartTime()) {
                transaction.setResponseDuration((int) (transaction.getResponseEndTime() - transaction.getResponseStartTime()));
            }
        }
        // Status codes 300 through 310 inclusive are logged and not reported, so a 302 is dropped
        // while a 200 or a 404 is sent to NetworkDataReporter.
        if ((300 <= transaction.getStatusCode() && 310 >= transaction.getStatusCode())) {
        	Logs.info("httpsUrlConnection data is redirect");
            return;
        }
        NetworkDataReporter.getInstance().report(transaction);
        Logs.info("httpsUrlConnection data:"+transaction.toString());
    }
}
