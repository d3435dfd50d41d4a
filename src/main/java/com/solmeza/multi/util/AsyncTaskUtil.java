/*
 * Runs work on an AsyncTask without subclassing it: doInBackground on the worker thread and
 * onPostExecute on the main thread are forwarded to the callback. setIAsyncTaskCallBack returns
 * this, so the callback can be set and execute called in one chain.
 */
package com.solmeza.multi.util;

import android.os.AsyncTask;

/** An AsyncTask whose two halves are given by a callback. */
public class AsyncTaskUtil extends AsyncTask<String, Void, Object> {
    private IAsyncTaskCallBack callBack;

    public interface IAsyncTaskCallBack {
        Object doInBackground(String... strings);

        void onPostExecute(Object o);
    }

    public AsyncTaskUtil setIAsyncTaskCallBack(IAsyncTaskCallBack callBack) {
        this.callBack = callBack;
        return this;
    }

    @Override
    protected Object doInBackground(String... strings) {
        // With no callback the background step yields null and onPostExecute does nothing.
        return callBack == null ? null : callBack.doInBackground(strings);
    }

    @Override
    protected void onPostExecute(Object o) {
        if (callBack != null) {
            callBack.onPostExecute(o);
        }
    }
}
