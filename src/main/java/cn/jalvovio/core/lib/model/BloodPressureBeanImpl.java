/*
 * Carries one measurement record as plain fields with getters and setters, and flattens it into an
 * Android Parcel and back so it can be passed between components. writeToParcel and the Parcel
 * constructor must stay in step: both walk the fields in one fixed order, six ints with a long in
 * fourth place, then three strings. A new field has to go into the same spot on both sides.
 */
package cn.jalvovio.core.lib.model;

import android.os.Parcel;

import cn.jalvovio.lib.model.BloodPressureBean;

public class BloodPressureBeanImpl implements BloodPressureBean{

	private int    open_profile_id;
	private int    high_press;
	private int    bloodpress_level;
	private long   measure_time;
	private int    heart_rate;
	private int    low_press;
	private int    avg_press_value;
	private String device_sn;
	private String device_no;
	private String data_source;


	/**
	 * Framework hook that rebuilds an instance by delegating to the protected Parcel constructor.
	 * newArray only allocates, so its slots stay null.
	 */
	public static final Creator<BloodPressureBeanImpl> CREATOR = new
			Creator<BloodPressureBeanImpl>() {
				@Override
				public BloodPressureBeanImpl createFromParcel(Parcel source) {
					return new BloodPressureBeanImpl(source);
				}

				@Override
				public BloodPressureBeanImpl[] newArray(int size) {
					return new BloodPressureBeanImpl[size];
				}
			};

	/**
	 * Leaves every number at 0 and every string null until the setters run.
	 */
	public BloodPressureBeanImpl(){}

	/**
	 * Reads values in exactly the order writeToParcel wrote them. Parcel data carries no field
	 * names, so a swapped read silently puts one value into another field. measure_time must stay
	 * a readLong, or every later value shifts.
	 */
	protected BloodPressureBeanImpl(Parcel in) {
		this.open_profile_id = in.readInt();
		this.high_press = in.readInt();
		this.bloodpress_level = in.readInt();
		this.measure_time = in.readLong();
		this.heart_rate = in.readInt();
		this.low_press = in.readInt();
		this.avg_press_value = in.readInt();
		this.device_sn = in.readString();
		this.device_no = in.readString();
		this.data_source = in.readString();
	}

	/**
	 * Zero means the parceled content holds no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	public int getAvg_press_value() {
		return avg_press_value;
	}

	public int getBloodpress_level() {
		return bloodpress_level;
	}

	@Override
	public String getData_source() {
		return data_source;
	}

	@Override
	public String getDevice_no() {
		return device_no;
	}

	@Override
	public String getDevice_sn() {
		return device_sn;
	}

	@Override
	public int getHeart_rate() {
		return heart_rate;
	}

	@Override
	public int getHigh_press() {
		return high_press;
	}

	@Override
	public int getLow_press() {
		return low_press;
	}

	@Override
	public long getMeasure_time() {
		return measure_time;
	}

	@Override
	public int getOpen_profile_id() {
		return open_profile_id;
	}

	public void setAvg_press_value(int avg_press_value) {
		this.avg_press_value = avg_press_value;
	}

	public void setBloodpress_level(int bloodpress_level) {
		this.bloodpress_level = bloodpress_level;
	}

	@Override
	public void setData_source(String data_source) {
		this.data_source = data_source;
	}

	@Override
	public void setDevice_no(String device_no) {
		this.device_no = device_no;
	}

	@Override
	public void setDevice_sn(String device_sn) {
		this.device_sn = device_sn;
	}

	@Override
	public void setHeart_rate(int heart_rate) {
		this.heart_rate = heart_rate;
	}

	@Override
	public void setHigh_press(int high_press) {
		this.high_press = high_press;
	}

	@Override
	public void setLow_press(int low_press) {
		this.low_press = low_press;
	}

	@Override
	public void setMeasure_time(long measure_time) {
		this.measure_time = measure_time;
	}

	@Override
	public void setOpen_profile_id(int open_profile_id) {
		this.open_profile_id = open_profile_id;
	}


	/**
	 * Writes the layout the Parcel constructor expects. A null string is written as a null marker
	 * and comes back as null.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.open_profile_id);
		dest.writeInt(this.high_press);
		dest.writeInt(this.bloodpress_level);
		dest.writeLong(this.measure_time);
		dest.writeInt(this.heart_rate);
		dest.writeInt(this.low_press);
		dest.writeInt(this.avg_press_value);
		dest.writeString(this.device_sn);
		dest.writeString(this.device_no);
		dest.writeString(this.data_source);
	}
}
