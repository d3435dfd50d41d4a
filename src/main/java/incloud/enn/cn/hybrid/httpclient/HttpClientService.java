/*
 * Sends OkHttp requests that carry every header stored through addHeader. All instances share one
 * static OkHttpClient, but each instance has its own header map, so a header added on one instance
 * does not reach requests made by another. uploadFileWithString builds a multipart form, copies in
 * the stored headers and enqueues the call, and the response or failure goes to the caller's
 * Callback.
 */
package incloud.enn.cn.hybrid.httpclient;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * OkHttp 网络请求: addHeader 添加的请求头随每个请求发送, 结果通过 okhttp3.Callback 在子线程返回
 */
public class HttpClientService {
    private static final OkHttpClient client = new OkHttpClient();
    /**
     * Keeps headers in insertion order. Putting the same name again replaces the earlier value
     * instead of sending both.
     */
    private final Map<String, String> headers = new LinkedHashMap<>();

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    /**
     * multipart/form-data 上传: params 为表单字段(可为 null), 每个文件为一个 "file" 部分
     */
    public void uploadFileWithString(String url, Map<String, String> params, List<File> files, Callback callback) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                body.addFormDataPart(param.getKey(), param.getValue());
            }
        }
        // files is read without a null check. An empty list sends only the form fields.
        for (File file : files) {
            // Every file goes under the one field name "file", so the server sees repeated fields,
            // each with that file's own name.
            body.addFormDataPart("file", file.getName(),
                    RequestBody.create(MediaType.parse("application/octet-stream"), file));
        }
        Request.Builder request = new Request.Builder().url(url).post(body.build());
        for (Map.Entry<String, String> header : headers.entrySet()) {
            request.addHeader(header.getKey(), header.getValue());
        }
        client.newCall(request.build()).enqueue(callback);
    }
}
