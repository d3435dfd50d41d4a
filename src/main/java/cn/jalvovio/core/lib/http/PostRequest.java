/*
 * Sends an HTTP POST whose body is written inside openConnection, so run() writes it again each
 * time it reopens for a retry. The callback constructor uses a 10-second timeout and the cache-key
 * constructor 5 seconds; both use priority 0.
 */
package cn.jalvovio.core.lib.http;

import android.text.TextUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;

public class PostRequest extends HttpRequest {

	public PostRequest(int apiid, String url, String requestBody, int mark, HttpCallback callback, Object userdata,
			boolean cacheEnabled) {
		super(apiid, url, 0, 10000, mark, callback, userdata, cacheEnabled);
		this.body = requestBody;
	} 
	
	public PostRequest(int apiid, String url, String requestBody, int mark, String key, boolean cacheEnabled) {
		super(apiid, url, 0, 5000, mark, key, cacheEnabled);
		this.body = requestBody;
	}
	
	@Override
	protected HttpURLConnection openConnection() throws IOException{
		requestMethod = "POST";
		HttpURLConnection httpConn = super.openConnection();
		httpConn.setRequestMethod("POST");
		httpConn.setUseCaches(false);
		httpConn.setDoOutput(true);
		// 将请求体按charset编码后写入输出流
		if (!TextUtils.isEmpty(body)) {
			// Bytes use the charset field, UTF-8 from the base constructors, and Content-Length is
			// the byte count, so "é" counts as 2.
			byte[] data = body.getBytes(charset);
			try {
				httpConn.setRequestProperty("Content-Length", String.valueOf(data.length));
				httpConn.getOutputStream().write(data);
				httpConn.getOutputStream().flush();
				httpConn.getOutputStream().close();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return httpConn;
	}
}
