/*
 * Carries an access token, an open id and an expiry time through the UserTokenBean interface, and
 * is Parcelable so it can travel in Android Parcels. writeToParcel writes the three fields as
 * string, string, long, and the protected Parcel constructor reads them back in that order.
 * CREATOR lets the framework call that constructor.
 */
package cn.jalvovio.core.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.jalvovio.lib.model.UserTokenBean;

public class UserTokenBeanImpl implements UserTokenBean {

    private String access_token;
    private String open_id;
    private long expires_time;

    public UserTokenBeanImpl() {
    }

    @Override
    public String getAccess_token() {
        return access_token;
    }

    @Override
    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    @Override
    public String getOpen_id() {
        return open_id;
    }

    @Override
    public void setOpen_id(String open_id) {
        this.open_id = open_id;
    }

    @Override
    public long getExpires_time() {
        return expires_time;
    }

    @Override
    public void setExpires_time(long expires_time) {
        this.expires_time = expires_time;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keep this order in step with the Parcel constructor, or every field after the first
        // mismatch is misread.
        dest.writeString(this.access_token);
        dest.writeString(this.open_id);
        dest.writeLong(this.expires_time);
    }

    protected UserTokenBeanImpl(Parcel in) {
        this.access_token = in.readString();
        this.open_id = in.readString();
        this.expires_time = in.readLong();
    }

    public static final Parcelable.Creator<UserTokenBeanImpl> CREATOR = new Parcelable.Creator<UserTokenBeanImpl>() {
        @Override
        public UserTokenBeanImpl createFromParcel(Parcel source) {
            return new UserTokenBeanImpl(source);
        }

        @Override
        public UserTokenBeanImpl[] newArray(int size) {
            return new UserTokenBeanImpl[size];
        }
    };
}
