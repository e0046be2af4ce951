/*
 * Checks the Content-Type before the base class reads the body, then lets the base class choose
 * success or failure by status. Success is rerouted from the text callback to the byte callbacks,
 * while failures still arrive through the inherited path, decoded as text.
 */
package com.galrero.commutils.httputils;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpResponseException;

import java.util.Locale;

/**
 * Answer of a PbAsyncHttpClient request, given as bytes. With a list of allowed content types,
 * an answer without exactly one Content-Type header from that list fails before its body is
 * read; types compare without case and spaces. Failures reach onFailure(Throwable, String).
 */
public class PbBinaryHttpResponseHandler extends PbAsyncHttpResponseHandler {

	private String[] allowedContentTypes;

	/**
	 * Accepts any content type.
	 */
	public PbBinaryHttpResponseHandler() {
		super();
	}

	public PbBinaryHttpResponseHandler(String[] allowedContentTypes) {
		super();
		this.allowedContentTypes = allowedContentTypes;
	}

	public void onSuccess(byte[] binaryData) {
	}

	public void onSuccess(int statusCode, byte[] binaryData) {
		onSuccess(binaryData);
	}

	@Override
	protected void handleSuccessMessage(int statusCode, byte[] responseBody) {
		onSuccess(statusCode, responseBody);
	}

	@Override
	protected void sendResponseMessage(HttpResponse response) {
		if (allowedContentTypes != null) {
			Header[] contentTypeHeaders = response.getHeaders("Content-Type");
			// Zero or several Content-Type headers both fail, so a response with no such header is
			// rejected. The failure carries the response status and no body, and the body is never
			// read.
			if (contentTypeHeaders.length != 1 || !isAllowed(contentTypeHeaders[0].getValue())) {
				sendFailureMessage(new HttpResponseException(response.getStatusLine().getStatusCode(),
						"Content-Type not allowed!"), (byte[]) null);
				return;
			}
		}
		super.sendResponseMessage(response);
	}

	private boolean isAllowed(String contentType) {
		String type = plain(contentType);
		for (String allowed : allowedContentTypes) {
			if (allowed != null && plain(allowed).equals(type)) {
				return true;
			}
		}
		return false;
	}

	private static String plain(String contentType) {
		// Removes spaces and lower-cases, so "Image/PNG" matches "image/png". Parameters are kept,
		// so "text/html; charset=UTF-8" only matches an entry with the same charset.
		return contentType == null ? "" : contentType.replace(" ", "").toLowerCase(Locale.ROOT);
	}
}
