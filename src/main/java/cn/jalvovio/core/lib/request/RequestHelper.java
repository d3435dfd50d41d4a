/*
 * Replays requests cached by FileCache. Each file holds a JSON object with "url", "headers",
 * "APIId", "mark" and, for POST, "param". The send methods rebuild a GetRequest or PostRequest
 * from it and submit it to the "NET_THREAD_POOL" pool. Headers are stored as a nested JSON string:
 * toJsonString produces that form from a map, and parseJsonToMap turns it back into a map. One
 * lazily created instance is shared.
 */
package cn.jalvovio.core.lib.request;

import android.util.Log;

import cn.jalvovio.core.lib.http.GetRequest;
import cn.jalvovio.core.lib.http.PostRequest;
import cn.jalvovio.core.lib.threadpool.BasePriorityTask;
import cn.jalvovio.core.lib.threadpool.ThreadPoolManager;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestHelper {

	private static RequestHelper instance;
	private final String tag = getClass().getSimpleName();

	private RequestHelper() {

	}

	public static RequestHelper getInstance() {
		if (instance == null) {
			instance = new RequestHelper();
		}

		return instance;
	}

	/**
	 * Each map entry becomes a string field, so {"a"="1"} gives {"a":"1"}. An entry JSONObject
	 * rejects is printed and skipped, and the rest are kept.
	 */
	public String toJsonString(HashMap<String, String> headers) {
		JSONObject toJSONStr = new JSONObject();
		for (String key : headers.keySet()) {
			try {
				toJSONStr.put(key, headers.get(key));
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		return toJSONStr.toString();
	}

	protected void submitTask(BasePriorityTask task){
		ThreadPoolManager.getInstance().getThreadPoolEntity("NET_THREAD_POOL").execute(task);
	}
	
	public void sendGetRequest(String cachePath) {
		// readFile returns "" for a missing file, so the JSONObject constructor throws, the error
		// is printed and nothing is submitted.
		String taskInfo = FileCache.getInstance().readFile(cachePath);
		Log.i(tag, "setGETRequset===" + cachePath);
		try {
			JSONObject jsonObj = new JSONObject(taskInfo);
			// Missing keys default to "" for strings and 0 for ints rather than failing.
			String url = jsonObj.optString("url");
			String formHeader = jsonObj.optString("headers");
			int apiId = jsonObj.optInt("APIId");
			int mark = jsonObj.optInt("mark");
			// The task carries cachePath and is built with headers parsed from the nested JSON
			// string.
			submitTask(new GetRequest(apiId, url, mark, cachePath, true).addHeaders(parseJsonToMap(formHeader)));
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public void sendPostRequest(String cachePath) {
		String taskInfo = FileCache.getInstance().readFile(cachePath);
		Log.i(tag, "setPOSTRequset===" + cachePath);
		try {
			JSONObject jsonObj = new JSONObject(taskInfo);
			String url = jsonObj.optString("url");
			String formHeader = jsonObj.optString("headers");
			// "param" is sent unchanged as the POST body string.
			String formBody = jsonObj.optString("param");
			int apiId = jsonObj.optInt("APIId");
			int mark = jsonObj.optInt("mark");
			submitTask(new PostRequest(apiId, url, formBody, mark, cachePath, true).addHeaders(parseJsonToMap(formHeader)));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Invalid or empty JSON yields an empty map instead of an exception.
	 */
	public HashMap<String, String> parseJsonToMap(String json) {
		HashMap<String, String> params = new HashMap<String, String>();
		JSONObject jsonObj;
		try {
			jsonObj = new JSONObject(json);
			Iterator<String> it = jsonObj.keys();
			while (it.hasNext()) {
				String key = String.valueOf(it.next());
				// optString turns non-string values into text, so a number 5 becomes "5".
				String value = jsonObj.optString(key);
				params.put(key, value);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return params;
	}

}
