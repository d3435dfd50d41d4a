/*
 * A Builder collects the URL, headers, text body, media type and files. Then one of get, post or
 * upload builds the request and send enqueues it on the shared client. The client runs the call on
 * its own thread. send reads the body and status there and posts the outcome to the main looper,
 * so callbacks can touch views directly. A connection failure or a status of 400 or above goes to
 * onError; anything else goes to onResponse.
 */
package com.health.mirror.netutil.request;

import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import com.health.mirror.netutil.callback.ResultCallback;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The mirror module's HTTP calls on OkHttp: GET, a POST of a text body (JSON unless another media type is given)
 * and a multipart upload of files. The body of the answer goes to the callback as a String.
 */
public class OkHttpRequest {
    /**
     * One client for every request, so all calls share its connection pool and threads.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static class Builder {
        private String url;
        /**
         * Empty by default, so a post without content sends an empty body of the chosen type.
         */
        private String content = "";
        private MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        /**
         * Keeps headers in the order they were added; adding the same name again replaces its
         * value.
         */
        private final Map<String, String> headers = new LinkedHashMap<>();
        private Pair<String, File>[] files;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder content(String content) {
            this.content = content;
            return this;
        }

        public Builder mediaType(MediaType mediaType) {
            this.mediaType = mediaType;
            return this;
        }

        public Builder addHeader(String name, String value) {
            headers.put(name, value);
            return this;
        }

        /**
         * SafeVarargs is allowed here only because the method is final; it silences the
         * generic-array warning at call sites.
         */
        @SafeVarargs
        public final Builder files(Pair<String, File>... files) {
            this.files = files;
            return this;
        }

        public void get(ResultCallback<String> callback) {
            send(request().get(), callback);
        }

        public void post(ResultCallback<String> callback) {
            // Sends content as it stands, with JSON as the media type unless mediaType was called.
            send(request().post(RequestBody.create(mediaType, content)), callback);
        }

        public void upload(ResultCallback<String> callback) {
            MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
            // files must be set before upload; each pair becomes a form part named by first,
            // carrying the file's name and its bytes as octet-stream.
            for (Pair<String, File> file : files) {
                body.addFormDataPart(file.first, file.second.getName(),
                        RequestBody.create(MediaType.parse("application/octet-stream"), file.second));
            }
            send(request().post(body.build()), callback);
        }

        private Request.Builder request() {
            // url must be set before any of get, post or upload is called.
            Request.Builder builder = new Request.Builder().url(url);
            for (Map.Entry<String, String> header : headers.entrySet()) {
                // header() replaces rather than appends, so each name is sent once.
                builder.header(header.getKey(), header.getValue());
            }
            return builder;
        }

        private void send(Request.Builder builder, final ResultCallback<String> callback) {
            final Request request = builder.build();
            CLIENT.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, final IOException e) {
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(request, e);
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The body is read to its end here, on the client's thread, because reading
                    // does I/O and a response body can be read only once.
                    final String body = response.body().string();
                    final int code = response.code();
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            // A 404 with body "not found" reaches onError as "HTTP 404: not
                            // found"; codes below 400, redirects included, go to onResponse.
                            if (code >= 400) {
                                callback.onError(request, new IOException("HTTP " + code + ": " + body));
                            } else {
                                callback.onResponse(body);
                            }
                        }
                    });
                }
            });
        }
    }
}
