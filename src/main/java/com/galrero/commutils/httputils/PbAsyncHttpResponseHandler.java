/*
 * Carries every outcome as a Message. The send methods run on the request thread and pack the
 * status or error with the raw body into msg.obj. sendMessage then either posts the message to the
 * creating thread's Looper or handles it at once. handleMessage unpacks it, and the handle methods
 * decode the body as UTF-8 before calling the overridable callbacks. Subclasses change the flow by
 * overriding sendResponseMessage or the handle methods.
 */
package com.galrero.commutils.httputils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpResponseException;
import org.apache.http.util.EntityUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * Answer of a PbAsyncHttpClient request, given as text. The callbacks run on the thread that
 * created the handler when that thread has a Looper, otherwise on the request thread. A status
 * of 300 or more, or a failed connection, ends in onFailure; onFinish follows either way.
 */
public class PbAsyncHttpResponseHandler {

	protected static final int SUCCESS_MESSAGE = 0;
	protected static final int FAILURE_MESSAGE = 1;
	protected static final int FINISH_MESSAGE = 3;

	private static final String CHARSET = "UTF-8";

	/**
	 * Null when the constructing thread had no Looper; sendMessage then dispatches on the calling
	 * thread.
	 */
	private Handler handler;

	public PbAsyncHttpResponseHandler() {
		// Read at construction, so the thread that creates the handler, not the one that starts
		// the request, decides where callbacks run.
		Looper looper = Looper.myLooper();
		if (looper != null) {
			handler = new Handler(looper) {
				@Override
				public void handleMessage(Message msg) {
					PbAsyncHttpResponseHandler.this.handleMessage(msg);
				}
			};
		}
	}

	public void onFinish() {
	}

	public void onSuccess(String content) {
	}

	public void onFailure(Throwable error) {
	}

	/**
	 * By default forwards to the one-argument form and drops the body text; override this form to
	 * see an error page's content.
	 */
	public void onFailure(Throwable error, String content) {
		onFailure(error);
	}

	/**
	 * Reads the whole answer on the request thread and sends it on as success or failure.
	 */
	protected void sendResponseMessage(HttpResponse response) {
		StatusLine status = response.getStatusLine();
		byte[] responseBody = null;
		try {
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				responseBody = EntityUtils.toByteArray(entity);
			}
		} catch (IOException e) {
			// A failed body read stops here as a failure with no body, so a 200 whose entity
			// cannot be read never reaches onSuccess.
			sendFailureMessage(e, (byte[]) null);
			return;
		}

		// Any status under 300 counts as success, and a response without an entity gives
		// onSuccess(null). A 301 or 404 instead becomes an HttpResponseException carrying the code
		// and the reason phrase.
		if (status.getStatusCode() >= 300) {
			sendFailureMessage(new HttpResponseException(status.getStatusCode(), status.getReasonPhrase()),
					responseBody);
		} else {
			sendSuccessMessage(status.getStatusCode(), responseBody);
		}
	}

	protected void sendSuccessMessage(int statusCode, byte[] responseBody) {
		// An array carries both values because Message.obj holds one object; the status is boxed
		// here and unboxed again in handleMessage.
		sendMessage(obtainMessage(SUCCESS_MESSAGE, new Object[] { statusCode, responseBody }));
	}

	protected void sendFailureMessage(Throwable error, byte[] responseBody) {
		sendMessage(obtainMessage(FAILURE_MESSAGE, new Object[] { error, responseBody }));
	}

	protected void sendFinishMessage() {
		sendMessage(obtainMessage(FINISH_MESSAGE, null));
	}

	protected void handleSuccessMessage(int statusCode, byte[] responseBody) {
		onSuccess(toText(responseBody));
	}

	protected void handleFailureMessage(Throwable error, byte[] responseBody) {
		onFailure(error, toText(responseBody));
	}

	protected void handleMessage(Message msg) {
		Object[] response;
		switch (msg.what) {
		case SUCCESS_MESSAGE:
			response = (Object[]) msg.obj;
			handleSuccessMessage((Integer) response[0], (byte[]) response[1]);
			break;
		case FAILURE_MESSAGE:
			response = (Object[]) msg.obj;
			handleFailureMessage((Throwable) response[0], (byte[]) response[1]);
			break;
		case FINISH_MESSAGE:
			onFinish();
			break;
		default:
			break;
		}
	}

	protected void sendMessage(Message msg) {
		if (handler != null) {
			handler.sendMessage(msg);
		} else {
			handleMessage(msg);
		}
	}

	protected Message obtainMessage(int what, Object obj) {
		Message msg = Message.obtain();
		msg.what = what;
		msg.obj = obj;
		return msg;
	}

	private static String toText(byte[] responseBody) {
		if (responseBody == null) {
			return null;
		}
		try {
			return new String(responseBody, CHARSET);
		} catch (UnsupportedEncodingException e) {
			return new String(responseBody);
		}
	}
}
