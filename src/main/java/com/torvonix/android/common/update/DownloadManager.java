/*
 * Hands out a new HttpURLConnection-based IDownLoad on each call. downloadFile opens a GET and
 * returns the body stream on HTTP 200, and downloadFileByGet drains that stream into a UTF-8
 * string.
 */
package com.torvonix.android.common.update;

import android.content.Context;

import com.torvonix.jvm.common.net.IDownLoad;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Gives the IDownLoad that fetches update descriptions, packages and push messages with a plain
 * HTTP GET.
 */
public class DownloadManager {
	/**
	 * Thirty seconds, used for both the connect timeout and the read timeout.
	 */
	private static final int TIMEOUT = 30 * 1000;

	public static IDownLoad getDownLoadHelper(Context context) {
		return new HttpDownLoad();
	}

	private static class HttpDownLoad implements IDownLoad {

		@Override
		public String downloadFileByGet(String url) {
			InputStream in = downloadFile(url);
			// A null stream means the request failed or did not return 200; the null is passed on
			// unchanged.
			if (in == null) {
				return null;
			}
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int count;
				while ((count = in.read(buffer)) != -1) {
					out.write(buffer, 0, count);
				}
				// Decoding waits until the whole body is read, so a multi-byte UTF-8 character
				// split across two reads is still decoded correctly.
				return out.toString("UTF-8");
			} catch (IOException e) {
				return null;
			} finally {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}

		@Override
		public InputStream downloadFile(String url) {
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(TIMEOUT);
				conn.setReadTimeout(TIMEOUT);
				// Any status other than 200 gives null, as does an IOException such as a timeout
				// or an unreachable host.
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					conn.disconnect();
					return null;
				}
				return conn.getInputStream();
			} catch (IOException e) {
				return null;
			}
		}
	}
}
