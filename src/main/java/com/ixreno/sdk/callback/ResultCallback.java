/*
 * Delivers one CallbackData, typed by T, as a request's outcome.
 */
package com.ixreno.sdk.callback;

import com.f.a.protocol.CallbackData;

/**
 * 数据交换结果回调
 */
public interface ResultCallback<T> {

    public void onResultCallback(CallbackData<T> data);
    
}
