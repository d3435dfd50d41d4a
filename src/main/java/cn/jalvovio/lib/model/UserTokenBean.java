/*
 * Parcelable carrier for the credentials that registration stores before
 * MiaoRegisterListener.onSuccess, with expires_time alongside.
 */
package cn.jalvovio.lib.model;

import android.os.Parcelable;

/**
 * The user's open_id and access_token.
 */
public interface UserTokenBean extends Parcelable {
    String getAccess_token();

    void setAccess_token(String access_token);

    String getOpen_id();

    void setOpen_id(String open_id);

    long getExpires_time();

    void setExpires_time(long expires_time);
}
