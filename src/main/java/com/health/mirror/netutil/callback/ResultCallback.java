package com.health.mirror.netutil.callback;

import okhttp3.Request;

/**
 * Outcome of an {@link com.health.mirror.netutil.request.OkHttpRequest}, delivered on the main thread: the answer's
 * body, or the failure (no connection, or an HTTP error status).
 */
public abstract class ResultCallback<T> {
    public abstract void onError(Request request, Exception e);

    public abstract void onResponse(T response);
}
