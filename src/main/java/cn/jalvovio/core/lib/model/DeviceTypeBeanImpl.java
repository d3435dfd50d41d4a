/*
 * Holds one device type entry with an id, a name, a logo, a description and a sort position. It
 * flattens the entry into an Android Parcel and back in the fixed order int, string, string,
 * string, int.
 */
package cn.jalvovio.core.lib.model;

import android.os.Parcel;

import cn.jalvovio.lib.model.DeviceTypeBean;

public class DeviceTypeBeanImpl implements DeviceTypeBean {

	private int id;
	private String type_name;
	private String logo;
	private String type_desc;
	private int sort_no;

	public static final Creator<DeviceTypeBeanImpl> CREATOR = new
			Creator<DeviceTypeBeanImpl>() {
				@Override
				public DeviceTypeBeanImpl createFromParcel(Parcel source) {
					return new DeviceTypeBeanImpl(source);
				}

				@Override
				public DeviceTypeBeanImpl[] newArray(int size) {
					return new DeviceTypeBeanImpl[size];
				}
			};

	/**
	 * id and sort_no start at 0 and the strings at null.
	 */
	public DeviceTypeBeanImpl (){}


	/**
	 * Reads in the same order writeToParcel writes. Changing either side alone scrambles the
	 * fields.
	 */
	protected DeviceTypeBeanImpl(Parcel in) {
		this.id = in.readInt();
		this.type_name = in.readString();
		this.logo = in.readString();
		this.type_desc = in.readString();
		this.sort_no = in.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public int getId() {
		return id;
	}

	public String getLogo() {
		return logo;
	}

	public int getSort_no() {
		return sort_no;
	}

	public String getType_desc() {
		return type_desc;
	}

	public String getType_name() {
		return type_name;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public void setSort_no(int sort_no) {
		this.sort_no = sort_no;
	}

	public void setType_desc(String type_desc) {
		this.type_desc = type_desc;
	}

	public void setType_name(String type_name) {
		this.type_name = type_name;
	}

	/**
	 * A null string is written as a null marker and reads back as null.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.id);
		dest.writeString(this.type_name);
		dest.writeString(this.logo);
		dest.writeString(this.type_desc);
		dest.writeInt(this.sort_no);
	}
}
