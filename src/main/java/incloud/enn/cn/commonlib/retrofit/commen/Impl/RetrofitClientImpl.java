/*
 * Each client serves one base URL and one callback at a time. Build (or the first getCallClass)
 * makes an OkHttp client that adds headers and a Retrofit that posts its callbacks to the main
 * thread. getCallClass turns an API interface into calls, and request enqueues one of them. Every
 * answer then reaches the current ReturnInterface as onSuccess or onFailure, always followed by
 * onComplete. Because the callback is a single field, all requests of one client report to
 * whichever interface was set last.
 */
package incloud.enn.cn.commonlib.retrofit.commen.Impl;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.Executor;

import incloud.enn.cn.commonlib.BaseApplication;
import incloud.enn.cn.commonlib.retrofit.bean.EnnResponseData;
import incloud.enn.cn.commonlib.retrofit.bean.ReturnInterface;
import incloud.enn.cn.commonlib.retrofit.commen.RetrofitClient;
import incloud.enn.cn.commonlib.retrofit.event.TokenInvalidEvent;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit with Gson on one base URL. Every request carries the login headers of {@link BaseApplication#getHeader()};
 * answers reach the {@link ReturnInterface} on the main thread. HTTP 401 means the token is invalid: a
 * {@link TokenInvalidEvent} is posted and the call fails.
 */
public class RetrofitClientImpl implements RetrofitClient {
    /**
     * One main-looper Handler shared by all clients; the callbackExecutor posts every Retrofit
     * callback through it, so onResponse and onFailure run on the main thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String baseUrl;
    /**
     * Read when each answer arrives, not when the call is sent, so setting a new interface also
     * redirects answers of calls still in flight.
     */
    private ReturnInterface returnInterface;
    /**
     * Null until Build runs; getCallClass builds on demand.
     */
    private Retrofit retrofit;

    public RetrofitClientImpl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    @Override
    public RetrofitClient setInterface(ReturnInterface returnInterface) {
        this.returnInterface = returnInterface;
        return this;
    }

    @Override
    public RetrofitClient Build() {
        // The headers are read again for every request, so a changed header map (for example a new
        // token) applies to later calls without rebuilding. Request.Builder.header replaces any
        // header of the same name that the API method set.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new Interceptor() {
            @Override
            public okhttp3.Response intercept(Chain chain) throws IOException {
                Request.Builder request = chain.request().newBuilder();
                for (Map.Entry<String, String> header : BaseApplication.getHeader().entrySet()) {
                    request.header(header.getKey(), header.getValue());
                }
                return chain.proceed(request.build());
            }
        }).build();
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        MAIN.post(command);
                    }
                })
                .build();
        return this;
    }

    @Override
    public <T> T getCallClass(Class<T> service) {
        if (retrofit == null) {
            // Lazy build, so a caller may skip Build() and go straight to getCallClass.
            Build();
        }
        return retrofit.create(service);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void request(Call<?> call) {
        ((Call<Object>) call).enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                // Success needs both an HTTP 2xx status and a body that is an EnnResponseData. A
                // 2xx with a null body (such as 204) or another body type falls to the failure
                // branch with a message like "HTTP 200 OK". The body's own success flag is not
                // checked here.
                if (response.isSuccessful() && response.body() instanceof EnnResponseData) {
                    if (returnInterface != null) returnInterface.onSuccess((EnnResponseData) response.body());
                } else {
                    if (response.code() == 401) {
                        // The event is posted first, and the caller still gets the usual failure
                        // and completion below.
                        EventBus.getDefault().post(new TokenInvalidEvent());
                    }
                    fail(new IOException(errorMessage(response)));
                    // Needed because fail already calls onComplete; without the return, onComplete
                    // would run twice.
                    return;
                }
                if (returnInterface != null) returnInterface.onComplete();
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                // Network errors, cancellation and body conversion errors all arrive here.
                fail(t);
            }
        });
    }

    /**
     * Both callbacks are skipped together when no interface is set.
     */
    private void fail(Throwable t) {
        if (returnInterface != null) {
            returnInterface.onFailure(t);
            returnInterface.onComplete();
        }
    }

    /** The message of a refused call: the body's "message" (or push's "m") when it has one, else the HTTP status. */
    private static String errorMessage(Response<?> response) {
        // Any exception falls back to the status line: unreadable bodies, non-object JSON, or a
        // JsonNull "message" whose getAsString throws. Example: {"message":"token expired"} gives
        // that text, while an HTML 502 page gives "HTTP 502 Bad Gateway".
        try {
            if (response.errorBody() != null) {
                JsonObject body = JsonParser.parseString(response.errorBody().string()).getAsJsonObject();
                if (body.has("message")) return body.get("message").getAsString();
                if (body.has("m")) return body.get("m").getAsString();
            }
        } catch (Exception ignored) {
            // not JSON: fall back to the status line
        }
        return "HTTP " + response.code() + " " + response.message();
    }
}
