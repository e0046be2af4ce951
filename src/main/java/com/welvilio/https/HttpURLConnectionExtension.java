/*
 * Wraps a platform HttpURLConnection so that each request is timed and recorded as an
 * HttpTransaction for NetworkDataReporter. Each overridden call is forwarded to the wrapped
 * delegate. Calls that read response data first let HttpTransactionRecorder capture the status and
 * length. An IOException goes to recordError, which completes and reports the transaction before
 * the exception is rethrown. The request and response bodies are wrapped in observable streams,
 * and their listeners write byte counts into the same shared transaction. The response listener,
 * disconnect or getContent() end the transaction through finishTransaction, and isComplete checks
 * keep most paths from reporting it twice.
 */
package com.welvilio.https;

import android.os.SystemClock;
import android.text.TextUtils;

import com.welvilio.agent.android.engine.network.NetworkDataReporter;
import com.welvilio.agent.android.engine.network.socket.TrackedSocket;
import com.welvilio.transaction.HttpTransaction;
import com.welvilio.logging.LogRegistry;
import com.welvilio.logging.Logger;
import com.welvilio.logging.Logs;
import com.welvilio.stream.ObservableInputStream;
import com.welvilio.stream.ObservableOutputStream;
import com.welvilio.util2.HostUtils;
import com.welvilio.util2.ReflectionUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.Socket;
import java.net.SocketImpl;
import java.net.URL;
import java.security.Permission;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class HttpURLConnectionExtension extends HttpURLConnection
{
	/**
	 * Static so the stream listeners can log a failed status read through it.
	 */
	static final Logger logger = LogRegistry.getLogger();

	/**
	 * Created once by getTransactionData and never replaced, so the stream listeners hold the same
	 * object; after complete() is called, every path that checks isComplete treats it as finished.
	 */
	private HttpTransaction transactionData;
	/**
	 * Package-visible so the stream listeners can read the status code, content length and request
	 * properties from the real connection.
	 */
	HttpURLConnection delegate;
	/**
	 * Cached error-stream wrapper, reused by getErrorStream while it still reports available
	 * bytes.
	 */
	private ObservableInputStream errorStreamWrapper = null;

	/**
	 * HttpURLConnection has only a URL constructor, so the delegate's URL is passed up. The host
	 * is stored at construction, so it is recorded even if the connection never connects.
	 */
	public HttpURLConnectionExtension(HttpURLConnection connection) {
		super(connection.getURL());
		getTransactionData();
		this.delegate = connection;
		transactionData.setHost(HostUtils.normalizeHost(delegate.getURL().getHost()));
	}

	@Override
	public final void addRequestProperty(String field, String newValue)
	{
		delegate.addRequestProperty(field, newValue);
	}

	@Override
	public final void disconnect()
	{
		// The transaction is finished before the delegate is disconnected because
		// finishTransaction still reads the URL, content type and headers from the delegate.
		if (transactionData!=null&&!transactionData.isComplete()) {
			finishTransaction(transactionData);
		}
		delegate.disconnect();
	}

	@Override
	public final boolean usingProxy()
	{
		return delegate.usingProxy();
	}

	@Override
	public final void connect() throws IOException {
		getTransactionData();
		HttpTransactionRecorder.recordUrl(transactionData, delegate);
		HttpTransaction trx = getTransactionData();
		// The start time is taken just before the delegate call, so the span between start and end
		// covers only connection setup.
		trx.setConnectStartTime(SystemClock.uptimeMillis());
		try {
			delegate.connect();
		} catch (IOException e) {
			// On failure no end time is set; recordError completes and reports the transaction,
			// and the original exception then reaches the caller unchanged.
			recordError(e);
			throw e;
		}
		trx.setConnectEndTime(SystemClock.uptimeMillis());
	}

	@Override
	public final boolean getAllowUserInteraction()
	{
		return delegate.getAllowUserInteraction();
	}

	@Override
	public final int getConnectTimeout()
	{
		return delegate.getConnectTimeout();
	}

	@Override
	public final Object getContent() throws IOException {
		getTransactionData();
		Object content;

		try {
			content = delegate.getContent();
		} catch (IOException e) {
			recordError(e);
			throw e;
		}
		int contentLength = delegate.getContentLength();
		// getContentLength gives -1 when the length is unknown, and the transaction then stays
		// open for the stream listener or disconnect to finish; a known length such as 512 is
		// stored and the transaction is reported here.
		if (contentLength >= 0) {
			HttpTransaction transactionData = getTransactionData();
			if (!transactionData.isComplete()) {
				transactionData.setContentLength(contentLength);
				finishTransaction(transactionData);
			}
		}
		return content;
	}

	@Override
	public final Object getContent(Class[] classes) throws IOException {
		getTransactionData();
		Object content;

		try {
			content = delegate.getContent(classes);
		} catch (IOException e) {
			recordError(e);
			throw e;
		}
		// This variant only refreshes the status and length and leaves the transaction open.
		completeIfOpen();
		return content;
	}

	@Override
	public final String getContentEncoding()
	{
		getTransactionData();
		// The delegate is queried first and completeIfOpen runs second, so the recorded state
		// matches what the delegate holds after this call; nothing here completes the transaction.
		String contentEncoding = delegate.getContentEncoding();
		completeIfOpen();
		return contentEncoding;
	}

	@Override
	public final int getContentLength()
	{
		getTransactionData();
		int contentLength = delegate.getContentLength();
		completeIfOpen();
		return contentLength;
	}

	@Override
	public final String getContentType()
	{
		getTransactionData();
		String contentType = delegate.getContentType();
		completeIfOpen();
		return contentType;
	}

	@Override
	public final long getDate()
	{
		getTransactionData();
		long date = delegate.getDate();
		completeIfOpen();
		return date;
	}

	@Override
	public final InputStream getErrorStream()
	{
		getTransactionData();
		try {
			// A new wrapper is built when none exists or when the cached one reports zero
			// available bytes, so a drained wrapper is replaced.
			if (errorStreamWrapper == null || errorStreamWrapper.available() == 0)
				errorStreamWrapper = new ObservableInputStream(delegate.getErrorStream(), true);
		}catch (Throwable e){
			logger.logException("HttpsURLConnectionExtension: ", e);
			return delegate.getErrorStream();
		}
		// No listener is attached to this wrapper, so reading the error body does not update or
		// finish the transaction.
		return errorStreamWrapper;
	}

	@Override
	public final long getHeaderFieldDate(String field, long defaultVal)
	{
		getTransactionData();
		long date = delegate.getHeaderFieldDate(field, defaultVal);
		completeIfOpen();
		return date;
	}

	@Override
	public final boolean getInstanceFollowRedirects()
	{
		return delegate.getInstanceFollowRedirects();
	}

	@Override
	public final Permission getPermission() throws IOException
	{
		return delegate.getPermission();
	}

	@Override
	public final String getRequestMethod()
	{
		return delegate.getRequestMethod();
	}

	@Override
	public final int getResponseCode() throws IOException {
		getTransactionData();
		int responseCode;

		try {
			responseCode = delegate.getResponseCode();
		} catch (IOException e) {
			recordError(e);
			throw e;
		}
		completeIfOpen();
		return responseCode;
	}

	@Override
	public final String getResponseMessage() throws IOException {
		getTransactionData();
		String responseMessage;

		try {
			responseMessage = delegate.getResponseMessage();
		} catch (IOException e) {
			recordError(e);
			throw e;
		}
		completeIfOpen();
		return responseMessage;
	}

	@Override
	public final void setChunkedStreamingMode(int chunklen)
	{
		delegate.setChunkedStreamingMode(chunklen);
	}

	@Override
	public final void setFixedLengthStreamingMode(int contentLength)
	{
		delegate.setFixedLengthStreamingMode(contentLength);
	}

	@Override
	public final void setInstanceFollowRedirects(boolean flag)
	{
		delegate.setInstanceFollowRedirects(flag);
	}

	@Override
	public final void setRequestMethod(String method) throws ProtocolException {
		getTransactionData();
		try {
			// A rejected method counts as a failed request: recordError completes and reports the
			// transaction.
			delegate.setRequestMethod(method);
		} catch (ProtocolException e) {
			recordError(e);
			throw e;
		}
	}

	@Override
	public final boolean getDefaultUseCaches()
	{
		return delegate.getDefaultUseCaches();
	}

	@Override
	public final boolean getDoInput()
	{
		return delegate.getDoInput();
	}

	@Override
	public final boolean getDoOutput()
	{
		return delegate.getDoOutput();
	}

	@Override
	public final long getExpiration()
	{
		getTransactionData();
		long expiration = delegate.getExpiration();
		completeIfOpen();
		return expiration;
	}

	@Override
	public final String getHeaderField(int pos)
	{
		getTransactionData();
		String value = delegate.getHeaderField(pos);
		completeIfOpen();
		return value;
	}

	@Override
	public final String getHeaderField(String name)
	{
		getTransactionData();
		String value = delegate.getHeaderField(name);
		completeIfOpen();
		return value;
	}

	@Override
	public final int getHeaderFieldInt(String name, int defaultVal)
	{
		getTransactionData();
		int value = delegate.getHeaderFieldInt(name, defaultVal);
		completeIfOpen();
		return value;
	}

	@Override
	public final String getHeaderFieldKey(int pos)
	{
		getTransactionData();
		String key = delegate.getHeaderFieldKey(pos);
		completeIfOpen();
		return key;
	}

	@Override
	public final Map<String, List<String>> getHeaderFields()
	{
		getTransactionData();
		Map<String, List<String>> map = delegate.getHeaderFields();
		completeIfOpen();
		return map;
	}

	@Override
	public final long getIfModifiedSince()
	{
		getTransactionData();
		long ifModifiedSince = delegate.getIfModifiedSince();
		completeIfOpen();
		return ifModifiedSince;
	}

	@Override
	public final InputStream getInputStream() throws IOException
	{
		final HttpTransaction transaction = this.getTransactionData();
		ObservableInputStream observableInputStream;

		try {
			observableInputStream = new ObservableInputStream(delegate.getInputStream());
			// recordResponse runs only after the delegate has handed back its stream. If
			// getInputStream throws, as it does for error statuses such as 404, the failure goes
			// to recordError instead.
			HttpTransactionRecorder.recordResponse(transaction, delegate);
		} catch (IOException e) {
			recordError(e);
			throw e;
		}

		// The listener is attached only after wrapping succeeded, and it finishes the transaction
		// when the stream signals completion or an error.
		observableInputStream.addStreamListener(new ResponseStreamListener(this, transaction));
		return observableInputStream;
	}

	@Override
	public final long getLastModified()
	{
		getTransactionData();
		long lastModified = delegate.getLastModified();
		completeIfOpen();
		return lastModified;
	}

	@Override
	public final OutputStream getOutputStream() throws IOException {
		final HttpTransaction transaction = this.getTransactionData();
		ObservableOutputStream observableOutputStream;

		try {
			observableOutputStream = new ObservableOutputStream(delegate.getOutputStream());
		} catch (IOException e) {
			recordError(e);
			throw e;
		}

		// This listener records the bytes sent and routes stream errors to recordError, but it
		// never finishes the transaction.
		observableOutputStream.addStreamListener(new RequestStreamListener(this, transaction));
		return observableOutputStream;
	}

	@Override
	public final int getReadTimeout()
	{
		return delegate.getReadTimeout();
	}

	@Override
	public final Map<String, List<String>> getRequestProperties()
	{
		return delegate.getRequestProperties();
	}

	@Override
	public final String getRequestProperty(String field)
	{
		return delegate.getRequestProperty(field);
	}

	@Override
	public final URL getURL()
	{
		return delegate.getURL();
	}

	@Override
	public final boolean getUseCaches()
	{
		return delegate.getUseCaches();
	}

	@Override
	public final void setAllowUserInteraction(boolean flag)
	{
		delegate.setAllowUserInteraction(flag);
	}

	@Override
	public final void setConnectTimeout(int timeoutMillis)
	{
		delegate.setConnectTimeout(timeoutMillis);
	}

	@Override
	public final void setDefaultUseCaches(boolean flag)
	{
		delegate.setDefaultUseCaches(flag);
	}

	@Override
	public final void setDoInput(boolean flag)
	{
		delegate.setDoInput(flag);
	}

	@Override
	public final void setDoOutput(boolean flag)
	{
		delegate.setDoOutput(flag);
	}

	@Override
	public final void setIfModifiedSince(long newValue)
	{
		delegate.setIfModifiedSince(newValue);
	}

	@Override
	public final void setReadTimeout(int timeoutMillis)
	{
		delegate.setReadTimeout(timeoutMillis);
	}

	@Override
	public final void setRequestProperty(String field, String newValue)
	{
		delegate.setRequestProperty(field, newValue);
	}

	@Override
	public final void setUseCaches(boolean flag)
	{
		delegate.setUseCaches(flag);
	}

	/**
	 * Only refreshes the status and length through recordResponse while the transaction is open.
	 * It never calls complete(), so reporting waits for finishTransaction or recordError.
	 */
	private void completeIfOpen()
	{
		if (!getTransactionData().isComplete()) {
			HttpTransactionRecorder.recordResponse(getTransactionData(), delegate);
		}
	}

	/**
	 * Because the constructor calls this first, each later call returns the same transaction.
	 */
	private HttpTransaction getTransactionData()
	{
		if (transactionData == null) {
			transactionData = new HttpTransaction();
		}
		return transactionData;
	}


	/**
	 * Package-visible so both stream listeners can send failures here. The error is written even
	 * to a completed transaction, but response capture and reporting happen only while it is open.
	 */
	void recordError(Exception e)
	{
		final HttpTransaction httpTransaction = this.getTransactionData();
		HttpTransactionRecorder.setErrorFromException(httpTransaction, e);

		if (!httpTransaction.isComplete())
		{
			HttpTransactionRecorder.recordResponse(httpTransaction, delegate);
			// complete() comes before the report, so a later disconnect or stream completion sees
			// the transaction as finished and does not report it again.
			httpTransaction.complete();

			// A length of -1 (unknown) leaves bytes received untouched; a length of 1024 is
			// recorded as 1024 bytes received.
			int contentLength = delegate.getContentLength();

			if (contentLength >= 0)
			{
				httpTransaction.setBytesReceived((long) contentLength);
			}
			// Starts from the status already stored, so that value is kept if reading the code
			// from the failed delegate throws.
			int code = httpTransaction.getStatusCode();

			try {
				code = delegate.getResponseCode();
			}catch (Throwable t){
				Logs.error("parse responseCode exception:"+t);
			}
			httpTransaction.setStatusCode(code);

			NetworkDataReporter.getInstance().report(httpTransaction);

			Logs.info("httpUrlConnection error:" + httpTransaction.toString());
		}
	}

	private void collectResponseDetails(HttpTransaction transaction) {
		String protocol = "";
		try {
			String urlString = delegate.getURL().toString();
			if (!TextUtils.isEmpty(urlString)) {
				transaction.setUrl(urlString);
			}

			String contentType = delegate.getContentType();
			if(contentType != null && !"".equals(contentType)){
				transaction.setContentType(contentType);
			}
		}catch (Throwable t){
			Logs.error("httpUrlConnctionExtension getContentType error:"+t);
		}

		try {
			// Request headers and socket data are only reachable through the platform's OkHttp-based implementation
			if(delegate!=null&&delegate.getClass().getName().equals("com.android.okhttp.internal.huc.HttpURLConnectionImpl")){

				Object httpEngine = ReflectionUtils.getFieldValue(delegate, "httpEngine");
				if(httpEngine != null){
					Object request = ReflectionUtils.getFieldValue(httpEngine, "networkRequest");
					if(request != null){
						Object requestHeaders = ReflectionUtils.getFieldValue(request,"headers");
						if(requestHeaders!=null)
							transaction.setRequestHeaders(requestHeaders.toString());
					}

					Object conn = ReflectionUtils.getFieldValue(httpEngine, "transport");
					if(conn!= null){
						Object connImpl = ReflectionUtils.getFieldValue(conn, "httpConnection");
						if(connImpl!=null){
							Object socket = ReflectionUtils.getFieldValue(connImpl, "socket");
							if(socket!=null){
								SocketImpl socketImpl  = (SocketImpl) ReflectionUtils.readField(ReflectionUtils.findField(Socket.class, "impl"), socket);
								if(socketImpl instanceof TrackedSocket){
									((TrackedSocket) socketImpl).setListener(transaction);
								}
							}
						}
					}
				}
			}
		}catch (Throwable t){
			Logs.warn("httpurlconnection extension : " + t.toString());
		}

		try {
			if(delegate!=null&&delegate.getHeaderFields()!=null&&delegate.getHeaderFields().size()>0){
				StringBuilder sb = new StringBuilder();
				Map<String, List<String>> mapHeader = delegate.getHeaderFields();
				Iterator iterator = mapHeader.keySet().iterator();
				while(iterator.hasNext()) {
					String key = (String)iterator.next();
					if (!TextUtils.isEmpty(key)) {
						List<String> values = mapHeader.get(key);
						if (values != null) {

							if (key.equals("X-Android-Selected-Protocol") &&
									values.size()>0) {

								protocol = values.get(0).toString();
							}

							if (values.size() > 0) {
								sb.append(key);
								sb.append(" : ");
								sb.append(values.get(0));
								sb.append("\r\n");
							}
						}
					}
				}
				String headers = sb.toString();
				// HTTP/1.x responses get a status line in front of the header block
				if ("http/1.1".equals(protocol.toLowerCase()) || "http/1.0".equals(protocol.toLowerCase())) {
					headers = protocol.toUpperCase()+" "+delegate.getResponseCode()+" ";
					headers+="\r\n"+sb.toString();
				}
				transaction.setProtocol(protocol);
				transaction.setResponseHeaders(headers);
			}
		}catch (Throwable t){
			Logs.error("httpUrlConnctionExtension getHeaderFields error:"+t);
		}
	}

	/**
	 * Collects the URL, content type, request headers and response headers from the delegate,
	 * completes the transaction, sets its duration and reports it unless it is a redirect. It does
	 * not check isComplete itself, so callers must guard against finishing twice. Each collecting
	 * step has its own catch, so a failure in one still lets the transaction complete.
	 */
	final void finishTransaction(HttpTransaction transaction) {
		String protocol = "";
		try {
			String urlString = delegate.getURL().toString();
			// An empty URL or content type leaves any value already on the transaction in place.
			if (!TextUtils.isEmpty(urlString)) {
				transaction.setUrl(urlString);
			}

			String contentType = delegate.getContentType();
			if(contentType != null && !"".equals(contentType)){
				transaction.setContentType(contentType);
			}
		}catch (Throwable t){
			Logs.error("httpUrlConnctionExtension getContentType error:"+t);
		}

		try {
			// Request headers and socket data are only reachable through the platform's OkHttp-based implementation
			if(delegate!=null&&delegate.getClass().getName().equals("com.android.okhttp.internal.huc.HttpURLConnectionImpl")){

				// Walks httpEngine to networkRequest.headers for the request headers, and walks
				// httpEngine, transport, httpConnection and socket for the live socket; a null at
				// any hop stops that walk quietly.
				Object httpEngine = ReflectionUtils.getFieldValue(delegate, "httpEngine");
				if(httpEngine != null){
					Object request = ReflectionUtils.getFieldValue(httpEngine, "networkRequest");
					if(request != null){
						Object requestHeaders = ReflectionUtils.getFieldValue(request,"headers");
						if(requestHeaders!=null)
							transaction.setRequestHeaders(requestHeaders.toString());
					}

					Object conn = ReflectionUtils.getFieldValue(httpEngine, "transport");
					if(conn!= null){
						Object connImpl = ReflectionUtils.getFieldValue(conn, "httpConnection");
						if(connImpl!=null){
							Object socket = ReflectionUtils.getFieldValue(connImpl, "socket");
							if(socket!=null){
								// Reads the private impl field of the Socket; if it is a
								// TrackedSocket, this transaction becomes its listener.
								SocketImpl socketImpl  = (SocketImpl) ReflectionUtils.readField(ReflectionUtils.findField(Socket.class, "impl"), socket);
								if(socketImpl instanceof TrackedSocket){
									((TrackedSocket) socketImpl).setListener(transaction);
								}
							}
						}
					}
				}
			}
		}catch (Throwable t){
			// A reflection failure, such as a missing field, is only logged, and the header
			// collection below still runs.
			Logs.warn("httpurlconnection extension : " + t.toString());
		}

		try {
			if(delegate!=null&&delegate.getHeaderFields()!=null&&delegate.getHeaderFields().size()>0){
				StringBuilder sb = new StringBuilder();
				Map<String, List<String>> mapHeader = delegate.getHeaderFields();
				Iterator iterator = mapHeader.keySet().iterator();
				while(iterator.hasNext()) {
					String key = (String)iterator.next();
					// The isEmpty check skips the null key that HttpURLConnection uses for the
					// status line, and only the first value of each header is kept.
					if (!TextUtils.isEmpty(key)) {
						List<String> values = mapHeader.get(key);
						if (values != null) {

							// This platform header supplies the negotiated protocol, such as
							// http/1.1; without it the protocol stays empty, and that empty value
							// is still stored.
							if (key.equals("X-Android-Selected-Protocol") &&
									values.size()>0) {

								protocol = values.get(0).toString();
							}

							if (values.size() > 0) {
								sb.append(key);
								sb.append(" : ");
								sb.append(values.get(0));
								sb.append("\r\n");
							}
						}
					}
				}
				String headers = sb.toString();
				// HTTP/1.x responses get a status line in front of the header block
				if ("http/1.1".equals(protocol.toLowerCase()) || "http/1.0".equals(protocol.toLowerCase())) {
					// With http/1.1 and status 200, the block starts with "HTTP/1.1 200 " and a
					// CRLF, followed by lines such as "Content-Type : text/html" ending in CRLF;
					// any other protocol keeps only the header lines. If getResponseCode throws
					// here, the catch skips storing the protocol and headers.
					headers = protocol.toUpperCase()+" "+delegate.getResponseCode()+" ";
					headers+="\r\n"+sb.toString();
				}
				transaction.setProtocol(protocol);
				transaction.setResponseHeaders(headers);
			}
		}catch (Throwable t){
			Logs.error("httpUrlConnctionExtension getHeaderFields error:"+t);
		}


		// Completion happens before the redirect check, so an unreported redirect is still marked
		// finished and is not handled again.
		transaction.complete();

		// Duration is set only when both times are positive and the end is later: a start of 1000
		// and an end of 1250 give 250, while an end of 0 leaves the duration unset.
		if (transaction.getStartTime() > 0L && transaction.getEndTime() > 0L
				 && transaction.getEndTime() > transaction.getStartTime()) {
			transaction.setDuration((int)(transaction.getEndTime() - transaction.getStartTime()));
		}

		// Redirect responses are not reported
		if(300<=transaction.getStatusCode()&&310>=transaction.getStatusCode()){
			Logs.info("httpsUrlConnection data is redirect");
			return;
		}

		NetworkDataReporter.getInstance().report(transaction);

		Logs.info("httpUrlConnection data:" + transaction.toString());
	}
}
