/*
 * Holds one urinalysis measurement record as plain mutable fields behind the UrinalysisBean
 * interface, and is Parcelable so Android can pass it between components. writeToParcel flattens
 * the twelve fields in a fixed order, and the protected Parcel constructor reads them back in that
 * same order. CREATOR is the hook the Android framework uses to call that constructor when
 * unparcelling single objects or arrays. The no-argument constructor leaves numbers at zero and
 * strings null until the setters fill them.
 */
package cn.jalvovio.core.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.jalvovio.lib.model.UrinalysisBean;

public class UrinalysisBeanImpl implements UrinalysisBean {

    private int open_profile_id;
    private double acr;
    private String device_sn;
    private long measure_time;
    private double sg;
    private int ma;
    private int ph;
    private String device_no;
    private String bld;
    private String pro;
    private String data_source;
    private double cr;

    public UrinalysisBeanImpl() {
    }

    @Override
    public int getOpen_profile_id() {
        return open_profile_id;
    }

    @Override
    public void setOpen_profile_id(int open_profile_id) {
        this.open_profile_id = open_profile_id;
    }

    @Override
    public double getAcr() {
        return acr;
    }

    @Override
    public void setAcr(double acr) {
        this.acr = acr;
    }

    @Override
    public String getDevice_sn() {
        return device_sn;
    }

    @Override
    public void setDevice_sn(String device_sn) {
        this.device_sn = device_sn;
    }

    @Override
    public long getMeasure_time() {
        return measure_time;
    }

    @Override
    public void setMeasure_time(long measure_time) {
        this.measure_time = measure_time;
    }

    @Override
    public double getSg() {
        return sg;
    }

    @Override
    public void setSg(double sg) {
        this.sg = sg;
    }

    @Override
    public int getMa() {
        return ma;
    }

    @Override
    public void setMa(int ma) {
        this.ma = ma;
    }

    @Override
    public int getPh() {
        return ph;
    }

    @Override
    public void setPh(int ph) {
        this.ph = ph;
    }

    @Override
    public String getDevice_no() {
        return device_no;
    }

    @Override
    public void setDevice_no(String device_no) {
        this.device_no = device_no;
    }

    @Override
    public String getBld() {
        return bld;
    }

    @Override
    public void setBld(String bld) {
        this.bld = bld;
    }

    @Override
    public String getPro() {
        return pro;
    }

    @Override
    public void setPro(String pro) {
        this.pro = pro;
    }

    @Override
    public String getData_source() {
        return data_source;
    }

    @Override
    public void setData_source(String data_source) {
        this.data_source = data_source;
    }

    @Override
    public double getCr() {
        return cr;
    }

    @Override
    public void setCr(double cr) {
        this.cr = cr;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field is a file descriptor, so no CONTENTS_FILE_DESCRIPTOR flag is
        // reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.open_profile_id);
        dest.writeDouble(this.acr);
        // writeString accepts null, so string fields that were never set come back as null after
        // the round trip.
        dest.writeString(this.device_sn);
        dest.writeLong(this.measure_time);
        dest.writeDouble(this.sg);
        dest.writeInt(this.ma);
        dest.writeInt(this.ph);
        dest.writeString(this.device_no);
        dest.writeString(this.bld);
        dest.writeString(this.pro);
        dest.writeString(this.data_source);
        dest.writeDouble(this.cr);
    }

    /**
     * Must read exactly the types and order that writeToParcel wrote. It is protected, so outside
     * code rebuilds instances through CREATOR.
     */
    protected UrinalysisBeanImpl(Parcel in) {
        this.open_profile_id = in.readInt();
        this.acr = in.readDouble();
        this.device_sn = in.readString();
        this.measure_time = in.readLong();
        this.sg = in.readDouble();
        this.ma = in.readInt();
        this.ph = in.readInt();
        this.device_no = in.readString();
        this.bld = in.readString();
        this.pro = in.readString();
        this.data_source = in.readString();
        this.cr = in.readDouble();
    }

    /**
     * Android looks up this public static field by name when unparcelling. newArray only allocates
     * an empty array of the given size for the framework to fill.
     */
    public static final Parcelable.Creator<UrinalysisBeanImpl> CREATOR = new Parcelable.Creator<UrinalysisBeanImpl>() {
        @Override
        public UrinalysisBeanImpl createFromParcel(Parcel source) {
            return new UrinalysisBeanImpl(source);
        }

        @Override
        public UrinalysisBeanImpl[] newArray(int size) {
            return new UrinalysisBeanImpl[size];
        }
    };
}
