/* Stand-in for the AdsMogo SDK's HTTP helper: plain GET requests over HttpURLConnection. */
package com.adsmogo.controller;

import com.adsmogo.util.L;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class AdsMogoNetWorkHelper {
	private static final int TIMEOUT = 30 * 1000;

	// The body of a 200 answer, else null.
	public String getContentByGetType(String url) {
		HttpURLConnection conn = null;
		try {
			conn = open(url, null);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (Exception e) {
			L.e("AdsMOGO SDK", "getContentByGetType err " + url, e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	public int getStatusCodeByGetType(String url) {
		return getStatusCodeByGetType(url, null);
	}

	// The answer's status code, or -1 when no answer came.
	public int getStatusCodeByGetType(String url, HashMap<String, String> headers) {
		HttpURLConnection conn = null;
		try {
			conn = open(url, headers);
			return conn.getResponseCode();
		} catch (Exception e) {
			L.e("AdsMOGO SDK", "getStatusCodeByGetType err " + url, e);
			return -1;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private HttpURLConnection open(String url, HashMap<String, String> headers) throws Exception {
		// As on Android, characters outside ASCII are sent percent-encoded as UTF-8.
		StringBuilder ascii = new StringBuilder();
		for (char c : url.toCharArray()) {
			ascii.append(c < 128 ? String.valueOf(c) : URLEncoder.encode(String.valueOf(c), "UTF-8"));
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(ascii.toString()).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		if (headers != null) {
			for (Map.Entry<String, String> header : headers.entrySet()) {
				conn.setRequestProperty(header.getKey(), header.getValue());
			}
		}
		return conn;
	}
}
