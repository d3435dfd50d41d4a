/*
 * Receives HttpRequest outcomes; every call carries the API id and mark given to the request.
 */
package cn.jalvovio.core.lib.http;

public interface HttpCallback {
	void onSuccess(int apiid, int mark, Object data, Object userdata);

	void onError(int apiid, int mark, int errorCode, String errorMsg, Object userdata);
	
	void onRetry(int apiid, int mark, int count, int retryCount);
}
