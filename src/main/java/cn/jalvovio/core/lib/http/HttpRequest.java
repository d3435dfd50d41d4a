/*
 * Runs one HTTP call as a priority task. run() opens a connection through the subclass's
 * openConnection, retries non-200 responses and passes a 200 response to handleResponse, reporting
 * through the optional HttpCallback. When every attempt fails or an exception is thrown, the
 * request is serialized with toJson and handed to FileCache; a success deletes the entry named by
 * cacheKey. The static requestMethod is shared by all requests, and headers must be added before
 * the task starts.
 */
package cn.jalvovio.core.lib.http;

import android.text.TextUtils;

import cn.jalvovio.core.lib.device.LibLogger;
import cn.jalvovio.core.lib.request.FileCache;
import cn.jalvovio.core.lib.request.RequestHelper;
import cn.jalvovio.core.lib.threadpool.BasePriorityTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base for one HTTP call run as a priority task. Subclasses set the method in openConnection.
 * run() handles retries, callbacks and the failure cache.
 */
public abstract class HttpRequest extends BasePriorityTask {

	private final String tag = getClass().getSimpleName();
	
	/**
	 * Static, so all requests share it. Each subclass's openConnection overwrites it, and run()
	 * reads it only when no connection was opened.
	 */
	public static String requestMethod = "";
	
	protected String userAgent = "";
	protected String url = "";
	protected int priorityLevel = 0;
	protected int apiId;
	protected int timeout = 10000;//10秒
	/**
	 * Extra attempts after the first: with 2, run() tries up to three times (retryTimes 0, 1, 2).
	 */
	protected int retryCount = 2;//失败重复请求次数
	protected HttpCallback callback;
	protected Object userData;
	protected UUID requestId;
	protected String charset;
	protected int mark;
	protected String body;
	protected boolean cacheEnabled = false;
	/**
	 * Set only by the key-taking constructors. saveToCache stores only requests without a key, and
	 * removeFromCache deletes only for requests with one.
	 */
	protected String cacheKey;
	protected HashMap<String, String> headers = new HashMap<String, String>();
	

	protected HttpRequest(int apiid, String url, int priority, int timeout, int mark, HttpCallback callback, Object userdata,
			boolean cacheEnabled) {
		// Callback-style requests get UTF-8 and no cache key.
		this(apiid, url, priority, timeout, "UTF-8", mark, callback, userdata,null, cacheEnabled);
	}

	protected HttpRequest(int apiid, String url, int priority, int timeout, int mark, String key,
			boolean cacheEnabled) {
		this(apiid, url, priority, timeout, "UTF-8", mark, null, null, key,cacheEnabled);
	}

	protected HttpRequest(int apiid, String url, int priority, int timeout, String charset, int mark, HttpCallback callback, Object userdata,
			String cacheKey, boolean cacheEnabled) {
		this.apiId = apiid;
		this.url = url;
		this.priorityLevel = priority;
		// Mirrors the level into the inherited priority field.
		this.priority = priorityLevel;
		this.timeout = timeout;
		this.requestId = UUID.randomUUID();
		this.charset = charset;
		this.mark = mark;
		this.userData = userdata;
		this.callback = callback;
		this.cacheKey = cacheKey;
		this.cacheEnabled = cacheEnabled;
	}
	
	public HttpRequest addHeaders(HashMap<String, String> headers){
		if(this.headers == null){
			this.headers = new HashMap<String, String>();
		}
		this.headers.putAll(headers);
		return this;
	}

	/** addHeaders, returning the request as its own type (GetRequest, PostRequest). */
	@SuppressWarnings("unchecked")
	public <T extends HttpRequest> T setHeaders(HashMap<String, String> headers){
		return (T) addHeaders(headers);
	}
	
	public String toJson(String method){
		JSONObject json = new JSONObject();
		try {
			json.put("type", method);
			json.put("url", url);
			// The body is added only when method is "POST", so GET entries carry no param.
			json.put("headers", RequestHelper.getInstance().toJsonString(headers));
			json.put("APIId", apiId);
			json.put("mark", mark);
			if("POST".equals(method)){
				json.put("param", body);
			}
		} catch (JSONException e) {
			// A JSON failure is only printed, and the partly built object is still returned.
			e.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * 创建HttpURLConnection连接
	 * */
	protected HttpURLConnection openConnection() throws IOException {
		// 设置一个url地址
		URL mURL = new URL(url);
		// 通过openConnection 连接
		HttpURLConnection httpURLConnection = (HttpURLConnection) mURL.openConnection();
		httpURLConnection.setConnectTimeout(timeout);
		httpURLConnection.setReadTimeout(timeout);
		httpURLConnection.setDoInput(true);
		httpURLConnection.setUseCaches(false);
		if(headers != null){
			for (String key : headers.keySet()) {
				httpURLConnection.addRequestProperty(key, headers.get(key));
			}
		}
		// A caller-supplied User-Agent in either of these two spellings wins over the userAgent
		// field.
		if(!TextUtils.isEmpty(userAgent) && !headers.containsKey("User-Agent") && !headers.containsKey("user-agent")){
			httpURLConnection.setRequestProperty("User-Agent", userAgent);
		}
//		默认请求设置Content-Type
		if(!headers.containsKey("Content-Type") && !headers.containsKey("content-type")){
			// Caller headers were added first, so this default applies only when neither spelling
			// of Content-Type was given.
			httpURLConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		}
		httpURLConnection.setRequestProperty("Accept-Charset", "UTF-8");
		return httpURLConnection;
	};
	
	protected void notifyError(int code, String msg, Object data){
		if(callback != null){
			callback.onError(apiId, mark, code, msg, data);
		}
	}
	
	/**
	 * 获取返回的JSON数据
	 * */
	protected void handleResponse(HttpURLConnection connection) {
		StringBuffer sb = new StringBuffer();
		try {
			JSONObject json = new JSONObject();
			if(connection != null){
				// run() has already called getResponseCode, so this returns the stored status
				// rather than sending again.
				int responseCode = connection.getResponseCode();
				if (responseCode == HttpURLConnection.HTTP_OK) {// 服务器返回成功
					 // 取得输入流，并使用Reader读取
					json.put("stateCode", responseCode);
					InputStream istream = connection.getInputStream();
					BufferedReader reader = new BufferedReader(new InputStreamReader(istream,"UTF-8"));
					StringBuffer content = new StringBuffer();
					String sLine;
					while ((sLine = reader.readLine()) != null) {
						// readLine strips line terminators, so every line, the last included, is
						// re-ended with CRLF.
						content.append(sLine).append("\r\n");
					}
					istream.close();
					reader.close();
					String returnResult = new String(content.toString());
					if (!TextUtils.isEmpty(returnResult)) {
						json.put("response", returnResult);
					}
					LibLogger.info(tag, "response====ok===" + connection.getURL() + "     result============" + returnResult);
					if (callback != null) {
						callback.onSuccess(apiId, mark, json, userData);
					}
				}else{//非200响应，读取错误流
					// getErrorStream can return null when there is no error body; the resulting
					// exception ends in the Throwable branch with code 1.
					InputStream istream = connection.getErrorStream();
					BufferedReader reader = new BufferedReader(new InputStreamReader(istream,"UTF-8"));
					StringBuffer content = new StringBuffer();
					String sLine;
					while ((sLine = reader.readLine()) != null) {
						content.append(sLine).append("\r\n");
					}
					istream.close();
					reader.close();
					String returnResult = new String(content.toString());
					LibLogger.info(tag, "response====error===" + returnResult);
					notifyError(responseCode, returnResult, userData);
				}
			}else{//HttpURLConnection 为空
				notifyError(3, "httpURLConnection NULL", userData);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Codes here are 3 for a null connection, 2 for a JSON failure and 1 for any other
			// exception. The line number comes from a fresh Throwable, so it points at this catch,
			// not at the failure.
			notifyError(2, "http:"+new Throwable().getStackTrace()[0].getLineNumber()+":"+e.toString(), userData);
		} catch(Throwable e){
			e.printStackTrace();
			notifyError(1, "http:"+new Throwable().getStackTrace()[0].getLineNumber()+":"+e.toString(), userData);
		}
	}

	public void execute() {
		// Starts run() on a new dedicated thread on each call.
		new Thread(this).start();
	}

    public void saveToCache(String requestMethod){
		if(TextUtils.isEmpty(cacheKey) && cacheEnabled){//cacheKey为空，
			FileCache.getInstance().cacheRequest(toJson(requestMethod),requestMethod);
		}
	}
	
	public void removeFromCache(String key){
		if(!TextUtils.isEmpty(this.cacheKey) && cacheEnabled){//cacheKey不为空，
			// Deletes by the key argument; run() passes this request's own cacheKey.
			FileCache.getInstance().deleteDirectory(key);
		}
	}

	@Override
	public void run() {
		HttpURLConnection httpConnection = null;
		try {
			// 打开连接
			httpConnection = openConnection();
			int retryTimes = 0;//已重试次数
			int flagNet = 0;//标记是否请求失败
			int responseCode = 0;
			do {
				// A connection that has already returned a response cannot be resent, so each
				// retry disconnects and reopens it, which also writes a POST body again.
				if (retryTimes > 0) {
					httpConnection.disconnect();
					httpConnection = openConnection();
				}
				responseCode = httpConnection.getResponseCode();
				if (responseCode == HttpURLConnection.HTTP_OK) {
					handleResponse(httpConnection);// httpConnection connect
					// After a success the cache entry is deleted, and flagNet 0 ends the loop.
					removeFromCache(cacheKey);
					flagNet = 0;
				}else {
					try {
						// Waits 3 seconds after every failed attempt, including the last one,
						// before the loop ends.
						Thread.sleep(3000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					retryTimes ++;
					if(callback != null){
						callback.onRetry(apiId, mark, retryTimes, retryCount);
					}
					flagNet = 1;
				}
			} while(retryTimes<=retryCount && flagNet != 0);//直到请求成功或达到最大重试次数为止

		    if(flagNet != 0){//请求失败
		    	// responseCode is the status of the last attempt, for example 500, and is passed
		    	// as the error code.
		    	notifyError(responseCode, "网络请求失败", userData);
				// The method name is read from the connection when it exists; the static
				// requestMethod is used only if openConnection threw before returning.
				saveToCache(httpConnection != null ? httpConnection.getRequestMethod() : requestMethod);
			}
		} catch (Throwable e) {
			e.printStackTrace();
			// Code 1 with the catch-site line number, as in handleResponse, and the request is
			// cached as after a failed retry loop.
			notifyError(1, "http:"+new Throwable().getStackTrace()[0].getLineNumber()+":"+e.toString(), userData);
			saveToCache(httpConnection != null ? httpConnection.getRequestMethod() : requestMethod);
		}
		if (httpConnection != null) {
			// Runs on every path, including after an exception, once a connection exists.
			httpConnection.disconnect();
		}
	}
}
