/*
 * Runs a blocking GET or POST over HttpURLConnection and reports the outcome as a two-element
 * array instead of throwing. Both public methods go through request. It sets the timeouts, picks
 * the Content-Type for POST bodies, and reads the whole body as UTF-8 only on HTTP 200. Each
 * exception maps to a fixed name in slot 0, with null in slot 1. The connection is disconnected on
 * every path.
 */
package com.tordalia.app.net;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;

import com.tordalia.oxygen.util.Logs;

/**
 * HTTP requests. Return String[2]: [0] is "0" on success, otherwise the exception name; [1] is the response body.
 */
public class OFHttpWork {
	private static final String TAG = "OFHttpWork";
	/**
	 * Public and mutable, so a change applies to every later request in the process.
	 */
	public static int CONNECT_TIMEOUT = 15000;
	public static int READ_TIMEOUT = 30000;

	public static String[] postResponse(String url, String body) {
		// A null body is sent as an empty form POST.
		return request(url, body == null ? "" : body, true);
	}

	public static String[] getResponse(String url) {
		return request(url, null, false);
	}

	private static String[] request(String url, String body, boolean post) {
		HttpURLConnection conn = null;
		// Lets the timeout handler below tell a connect timeout from a read timeout.
		boolean connected = false;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setUseCaches(false);
			if (post) {
				byte[] data = body.getBytes("UTF-8");
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				String trim = body.trim();
				// JSON body; anything else is sent as a form
				if (trim.startsWith("{") || trim.startsWith("[")) {
					conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
				} else {
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				}
				// Length is the UTF-8 byte count, not the char count; for example, two Chinese
				// characters give 6 bytes.
				conn.setFixedLengthStreamingMode(data.length);
				conn.connect();
				connected = true;
				OutputStream out = conn.getOutputStream();
				out.write(data);
				out.close();
			} else {
				conn.connect();
				connected = true;
			}
			int code = conn.getResponseCode();
			// Any status other than 200, other 2xx codes included, is reported as
			// ClientProtocolException with no body.
			if (code != HttpURLConnection.HTTP_OK) {
				Logs.d(TAG, "http status " + code + " " + url);
				return new String[] { "ClientProtocolException", null };
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				bos.write(buf, 0, n);
			}
			in.close();
			return new String[] { "0", new String(bos.toByteArray(), "UTF-8") };
		} catch (UnsupportedEncodingException e) {
			return new String[] { "UnsupportedEncodingException", null };
		} catch (ProtocolException e) {
			return new String[] { "ClientProtocolException", null };
		} catch (ConnectException e) {
			return new String[] { "ConnectException", null };
		} catch (SocketTimeoutException e) {
			// A timeout before connect() returned is named ConnectTimeoutException; a timeout
			// after it is named SocketTimeoutException.
			return new String[] { connected ? "SocketTimeoutException" : "ConnectTimeoutException", null };
		} catch (UnknownHostException e) {
			return new String[] { "UnknownHostException", null };
		} catch (Exception e) {
			e.printStackTrace();
			return new String[] { "OtherIOException", null };
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
