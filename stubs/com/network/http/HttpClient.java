/*
 * Stand-in for the HTTP library com.network.http (not served by the registries) that the face/tongue module
 * (com.ralrovel.ft.diagnose) calls: a builder-made client over OkHttp 3 with a base URL, timeouts and headers, whose
 * get, form post and multipart upload answer on the main thread. Only the members the module calls.
 */
package com.network.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.network.http.error.HttpException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpClient {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final OkHttpClient client;
    private final String baseUrl;
    private final Map<String, String> headers;

    private HttpClient(Builder builder) {
        client = new OkHttpClient.Builder()
                .connectTimeout(builder.connectTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(builder.readTimeout, TimeUnit.MILLISECONDS)
                .writeTimeout(builder.writeTimeout, TimeUnit.MILLISECONDS)
                .build();
        baseUrl = builder.baseUrl;
        headers = builder.headers;
    }

    /** GET baseUrl + path with the params as query. */
    public <T> void get(String path, HashMap<String, Object> params, HttpCallback<T> callback) {
        HttpUrl.Builder url = HttpUrl.get(baseUrl + path).newBuilder();
        for (Map.Entry<String, Object> param : params.entrySet()) {
            url.addQueryParameter(param.getKey(), String.valueOf(param.getValue()));
        }
        send(request(url.build().toString()).get(), callback);
    }

    /** POST baseUrl + path with the params as a form (null values are left out). */
    public <T> void post(String path, HashMap<String, Object> params, HttpCallback<T> callback) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, Object> param : params.entrySet()) {
            if (param.getValue() != null) form.add(param.getKey(), String.valueOf(param.getValue()));
        }
        send(request(baseUrl + path).post(form.build()), callback);
    }

    /** POST baseUrl + path as multipart: each part of the map under its key, then the file part. */
    public <T> void upload(String path, Map<String, RequestBody> parts, MultipartBody.Part file, HttpCallback<T> callback) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (parts != null) {
            for (Map.Entry<String, RequestBody> part : parts.entrySet()) {
                body.addFormDataPart(part.getKey(), null, part.getValue());
            }
        }
        if (file != null) body.addPart(file);
        send(request(baseUrl + path).post(body.build()), callback);
    }

    private Request.Builder request(String url) {
        Request.Builder request = new Request.Builder().url(url);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            if (header.getValue() != null) request.header(header.getKey(), header.getValue());
        }
        return request;
    }

    private <T> void send(Request.Builder request, final HttpCallback<T> callback) {
        callback.onStart();
        client.newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(callback, new HttpException(String.valueOf(e.getMessage()), e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        fail(callback, new HttpException("HTTP " + response.code(), null));
                        return;
                    }
                    String body = response.body().string();
                    @SuppressWarnings("unchecked")
                    final T result = callback.resultType() == String.class ? (T) body
                            : new Gson().<T>fromJson(body, callback.resultType());
                    MAIN.post(() -> {
                        callback.onSuccess(result);
                        callback.onFinish();
                    });
                } catch (Exception e) {
                    fail(callback, new HttpException(String.valueOf(e.getMessage()), e));
                } finally {
                    response.close();
                }
            }
        });
    }

    private static void fail(HttpCallback<?> callback, HttpException e) {
        MAIN.post(() -> {
            callback.onFailure(e);
            callback.onFinish();
        });
    }

    public static class Builder {
        private String baseUrl = "";
        private int connectTimeout = 10000;
        private int readTimeout = 10000;
        private int writeTimeout = 10000;
        private Map<String, String> headers = new HashMap<>();

        public Builder(Context context) {
        }

        public Builder setBaseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        public Builder setConnectTimeout(int millis) {
            connectTimeout = millis;
            return this;
        }

        public Builder setReadTimeout(int millis) {
            readTimeout = millis;
            return this;
        }

        public Builder setWriteTimeout(int millis) {
            writeTimeout = millis;
            return this;
        }

        public Builder setHeaders(HashMap<String, String> headers) {
            this.headers = headers;
            return this;
        }

        public HttpClient build() {
            return new HttpClient(this);
        }
    }
}
