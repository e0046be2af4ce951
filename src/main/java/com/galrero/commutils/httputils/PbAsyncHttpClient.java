/*
 * Wraps one AsyncHttpClient and forwards every get and post to it. Each request gets a fresh
 * ResponseBridge that hands the library's events to the given PbAsyncHttpResponseHandler. The
 * timeout set here applies to all later requests made through this client instance.
 */
package com.galrero.commutils.httputils;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;

/**
 * Asynchronous HTTP client: the requests run on android-async-http's thread pool and each
 * answer goes to the given PbAsyncHttpResponseHandler.
 */
public class PbAsyncHttpClient {

	private final AsyncHttpClient client = new AsyncHttpClient();

	/**
	 * Connect and read timeout in milliseconds.
	 */
	public void setTimeout(int timeout) {
		client.setTimeout(timeout);
	}

	public void get(String url, PbAsyncHttpResponseHandler responseHandler) {
		client.get(url, new ResponseBridge(responseHandler));
	}

	public void get(Context context, String url, Header[] headers, PbRequestParams params,
			PbAsyncHttpResponseHandler responseHandler) {
		client.get(context, url, headers, params, new ResponseBridge(responseHandler));
	}

	public void post(String url, PbRequestParams params, PbAsyncHttpResponseHandler responseHandler) {
		client.post(url, params, new ResponseBridge(responseHandler));
	}

	public void post(Context context, String url, HttpEntity entity, String contentType,
			PbAsyncHttpResponseHandler responseHandler) {
		client.post(context, url, entity, contentType, new ResponseBridge(responseHandler));
	}

	public void post(Context context, String url, Header[] headers, HttpEntity entity, String contentType,
			PbAsyncHttpResponseHandler responseHandler) {
		client.post(context, url, headers, entity, contentType, new ResponseBridge(responseHandler));
	}

	/**
	 * Hands the library's events to the Pb handler on the request thread; the Pb handler moves
	 * them to its own thread.
	 */
	private static final class ResponseBridge extends AsyncHttpResponseHandler {

		private final PbAsyncHttpResponseHandler handler;

		ResponseBridge(PbAsyncHttpResponseHandler handler) {
			// super(true) makes the library run these callbacks on its request thread rather than
			// posting them itself, so the Pb handler alone decides where each event is delivered.
			super(true);
			this.handler = handler;
		}

		@Override
		public void sendResponseMessage(HttpResponse response) {
			// Handing over the raw response lets the Pb handler read the body and choose success
			// or failure itself, by status code or, in the binary subclass, by content type.
			handler.sendResponseMessage(response);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			// Headers are dropped; the Pb handler's success message carries only the status and
			// the body.
			handler.sendSuccessMessage(statusCode, responseBody);
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			// The status code and headers are dropped; only the error and any body go on toward
			// onFailure.
			handler.sendFailureMessage(error, responseBody);
		}

		@Override
		public void onFinish() {
			handler.sendFinishMessage();
		}
	}
}
