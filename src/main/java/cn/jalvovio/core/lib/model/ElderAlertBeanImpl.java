/*
 * Holds one alert record: a long time value, three strings (name, position and alert type), a
 * latitude and longitude pair and an int status, readable and writable through plain getters and
 * setters. As a Parcelable it moves its seven fields through an Android Parcel in one fixed order,
 * which writeToParcel and the Parcel constructor must share. The static CREATOR is the hook
 * Android uses to rebuild instances, including the elements inside ElderAlertsListBeanImpl's typed
 * list.
 */
package cn.jalvovio.core.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.jalvovio.lib.model.ElderAlertBean;

public class ElderAlertBeanImpl implements Parcelable, ElderAlertBean {

    /**
     * Parcel looks up a public static field named CREATOR. createFromParcel hands the parcel to
     * the protected constructor, and newArray only allocates an empty array of the requested size.
     */
    public static final Creator<ElderAlertBeanImpl> CREATOR = new Creator<ElderAlertBeanImpl>() {
        @Override
        public ElderAlertBeanImpl createFromParcel(Parcel in) {
            return new ElderAlertBeanImpl(in);
        }

        @Override
        public ElderAlertBeanImpl[] newArray(int size) {
            return new ElderAlertBeanImpl[size];
        }
    };

    public long getAlert_time() {
        return alert_time;
    }

    public void setAlert_time(long alert_time) {
        this.alert_time = alert_time;
    }

    public String getAlert_type() {
        return alert_type;
    }

    public void setAlert_type(String alert_type) {
        this.alert_type = alert_type;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        // Prints fields in parcel order rather than getter order; a null string field shows as the
        // text null inside the quotes.
        return "ElderAlertBeanImpl{" +
                "alert_time=" + alert_time +
                ", latitude=" + latitude +
                ", name='" + name + '\'' +
                ", position='" + position + '\'' +
                ", alert_type='" + alert_type + '\'' +
                ", longitude=" + longitude +
                ", status=" + status +
                '}';
    }

    /**
     * Declared in the same order they are written to and read from the parcel, which makes it
     * easier to keep writeToParcel and the Parcel constructor in step.
     */
    private long alert_time;
    private double latitude;
    private String name;
    private String position;
    private String alert_type;
    private double longitude;
    private int status;

    /**
     * Leaves the numbers at zero and the strings null until the setters fill them.
     */
    public ElderAlertBeanImpl() {
    }

    /**
     * Reads must follow writeToParcel exactly: long, double, string, string, string, double, int.
     * Moving or adding a field on only one side shifts every later read and produces wrong values
     * without any error.
     */
    protected ElderAlertBeanImpl(Parcel in) {
        alert_time = in.readLong();
        latitude = in.readDouble();
        name = in.readString();
        position = in.readString();
        alert_type = in.readString();
        longitude = in.readDouble();
        status = in.readInt();
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null, so a null name, position or alert_type comes back as null on
        // the reading side.
        dest.writeLong(alert_time);
        dest.writeDouble(latitude);
        dest.writeString(name);
        dest.writeString(position);
        dest.writeString(alert_type);
        dest.writeDouble(longitude);
        dest.writeInt(status);
    }
}
