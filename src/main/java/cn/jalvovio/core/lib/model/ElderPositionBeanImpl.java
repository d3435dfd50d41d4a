/*
 * Holds one position fix with a coordinate-system code, latitude and longitude doubles, an int
 * accuracy, position and state strings and a long time value. Getters and setters expose every
 * field, and toString prints them for debugging. As a Parcelable it writes the seven fields in a
 * fixed order that the Parcel constructor reads back the same way. ElderPositionsListBeanImpl
 * rebuilds elements through the static CREATOR.
 */
package cn.jalvovio.core.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.jalvovio.lib.model.ElderPositionBean;

public class ElderPositionBeanImpl implements Parcelable, ElderPositionBean {

    /**
     * Parcel finds this public static CREATOR by name; createFromParcel calls the protected
     * constructor.
     */
    public static final Creator<ElderPositionBeanImpl> CREATOR = new Creator<ElderPositionBeanImpl>() {
        @Override
        public ElderPositionBeanImpl createFromParcel(Parcel in) {
            return new ElderPositionBeanImpl(in);
        }

        @Override
        public ElderPositionBeanImpl[] newArray(int size) {
            return new ElderPositionBeanImpl[size];
        }
    };

    public int getCoordinate_system() {
        return coordinate_system;
    }

    /**
     * The code is stored as given; nothing here checks it or converts latitude and longitude
     * between systems.
     */
    public void setCoordinate_system(int coordinate_system) {
        this.coordinate_system = coordinate_system;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public int getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(int accuracy) {
        this.accuracy = accuracy;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public long getPosition_time() {
        return position_time;
    }

    @Override
    public String toString() {
        // Prints fields in parcel order; null strings appear as the text null.
        return "ElderPositionBeanImpl{" +
                "coordinate_system=" + coordinate_system +
                ", latitude=" + latitude +
                ", accuracy=" + accuracy +
                ", position='" + position + '\'' +
                ", state='" + state + '\'' +
                ", longitude=" + longitude +
                ", position_time=" + position_time +
                '}';
    }

    public void setPosition_time(long position_time) {
        this.position_time = position_time;
    }

    /**
     * Declared in the same order as the parcel layout.
     */
    private int coordinate_system;
    private double latitude;
    private int accuracy;
    private String position;
    private String state;
    private double longitude;
    private long position_time;

    /**
     * Numbers start at zero and strings at null until the setters run.
     */
    public ElderPositionBeanImpl() {
    }

    /**
     * Reads int, double, int, string, string, double, long, in exactly the order writeToParcel
     * used. A mismatch in width, such as reading an int where a double was written, misaligns
     * every field after it.
     */
    protected ElderPositionBeanImpl(Parcel in) {
        coordinate_system = in.readInt();
        latitude = in.readDouble();
        accuracy = in.readInt();
        position = in.readString();
        state = in.readString();
        longitude = in.readDouble();
        position_time = in.readLong();
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are carried.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must mirror the Parcel constructor read for read; add any new field to both
        // places at the same position.
        dest.writeInt(coordinate_system);
        dest.writeDouble(latitude);
        dest.writeInt(accuracy);
        dest.writeString(position);
        dest.writeString(state);
        dest.writeDouble(longitude);
        dest.writeLong(position_time);
    }
}
