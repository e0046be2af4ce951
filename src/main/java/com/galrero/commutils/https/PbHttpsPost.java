/*
 * Sends content as a UTF-8 JSON body over HttpURLConnection, allowing 10 s to connect and 15 s per
 * read. When the status is 200 it returns the whole answer decoded as UTF-8. Once opened, the
 * connection is disconnected in finally whatever the outcome.
 */
package com.galrero.commutils.https;

import com.galrero.commutils.fileutils.PbLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

/**
 * Synchronous JSON POST, to be called off the main thread. Returns the answer text, "-1" when
 * the connection or the answer times out, and null on any other failure.
 */
public final class PbHttpsPost {

	private static final String TAG = "PbHttpsPost";
	private static final String TIMEOUT_RESULT = "-1";
	private static final int CONNECT_TIMEOUT = 10000;
	private static final int READ_TIMEOUT = 15000;

	private PbHttpsPost() {

	}

	public static String doHttpsPost(String url, String content) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(CONNECT_TIMEOUT);
			connection.setReadTimeout(READ_TIMEOUT);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");

			OutputStream out = connection.getOutputStream();
			// The body stream is written and closed before getResponseCode, which sends the
			// request and waits for the status line.
			try {
				out.write(content.getBytes("UTF-8"));
				out.flush();
			} finally {
				out.close();
			}

			int code = connection.getResponseCode();
			// Any status other than 200, including other 2xx codes such as 201 or 204, counts as
			// failure and gives null.
			if (code != HttpURLConnection.HTTP_OK) {
				PbLog.e(TAG, "doHttpsPost " + url + " : HTTP " + code);
				return null;
			}
			InputStream in = connection.getInputStream();
			try {
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int n;
				while ((n = in.read(buffer)) != -1) {
					body.write(buffer, 0, n);
				}
				return body.toString("UTF-8");
			} finally {
				in.close();
			}
		} catch (SocketTimeoutException e) {
			PbLog.e(TAG, "doHttpsPost " + url + " : timeout");
			return TIMEOUT_RESULT;
		} catch (IOException e) {
			PbLog.e(TAG, "doHttpsPost " + url + " : " + e);
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
