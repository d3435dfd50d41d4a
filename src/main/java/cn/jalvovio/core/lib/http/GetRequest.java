/*
 * Issues an HTTP GET through HttpRequest with priority 0 and a 15-second timeout. One constructor
 * takes a callback and user data, the other a cache key.
 */
package cn.jalvovio.core.lib.http;

import java.io.IOException;
import java.net.HttpURLConnection;

public class GetRequest extends HttpRequest {

	public GetRequest(int apiid, String url, int mark, HttpCallback callback, Object userdata, boolean cacheEnabled){
		super(apiid, url, 0, 15000, mark, callback, userdata, cacheEnabled);
	}
	
	public GetRequest(int apiid, String url, int mark, String key, boolean cacheEnabled){
		super(apiid, url, 0, 15000, mark, key, cacheEnabled);
	}
	
	@Override
	protected HttpURLConnection openConnection() throws IOException{
		// Sets the shared static method name, which run() falls back on if opening fails.
		requestMethod = "GET";
		HttpURLConnection connection = super.openConnection();
		connection.setRequestMethod("GET");
		connection.setDoOutput(false);
		return connection;
	}
}
