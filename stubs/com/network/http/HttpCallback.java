package com.network.http;

import com.network.http.error.HttpException;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Stand-in (see {@link HttpClient}): the answer of one request, on the main thread. A String callback gets the body
 * as it came; any other type gets the body parsed by Gson into the callback's type argument.
 */
public abstract class HttpCallback<T> {
    public abstract void onStart();

    public abstract void onSuccess(T result);

    public abstract void onFailure(HttpException e);

    public abstract void onFinish();

    Type resultType() {
        Type type = getClass().getGenericSuperclass();
        return type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments()[0] : String.class;
    }
}
