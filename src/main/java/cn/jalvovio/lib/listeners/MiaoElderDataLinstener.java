package cn.jalvovio.lib.listeners;

import android.os.Parcelable;

/**
 * Elder-care data (list or daily paper bean), with the request's code.
 */
public interface MiaoElderDataLinstener {
    void onElderDataResponse(int code, Parcelable data);

    void onError(int code, int subStatus, String message);
}
