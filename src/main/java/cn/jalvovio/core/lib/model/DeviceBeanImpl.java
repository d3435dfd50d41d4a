/*
 * Holds one device entry made of text fields, counters and flags, plus a list of function records,
 * and round-trips it through an Android Parcel. getDevcieId derives an identifier from
 * connect_type alone: it hashes a prefixed string through Md5Util and falls back to the unhashed
 * string if that step throws. The Parcel constructor and writeToParcel share one fixed field
 * order, with the function list between sort_no and link_type, so any change must be made to both.
 */
package cn.jalvovio.core.lib.model;

import android.os.Parcel;

import cn.jalvovio.core.lib.device.Md5Util;
import cn.jalvovio.lib.model.DeviceBean;

import java.util.ArrayList;

public class DeviceBeanImpl implements DeviceBean{

	private String   device_sn;
	private String   device_name;
	private String   device_des;
	private String   des_url;
	private String   device_name_en;
	private String   device_des_en;
	private String   buy_url;
	private int      bindnum;
	private int      isbind;
	private int      ishot;
	private int      connect_type;
	private String   connect_name;
	private String   logo;
	private int   sort_no;
	/**
	 * Elements are read back as FunctionInfoBeanImpl. The setter takes a raw ArrayList and stores
	 * that same reference.
	 */
	private ArrayList<FunctionInfoBeanImpl>       function_info;
	private int   link_type;
	private int   type_id;
	private int   bind_status;

	public static final Creator<DeviceBeanImpl> CREATOR = new
			Creator<DeviceBeanImpl>() {
				@Override
				public DeviceBeanImpl createFromParcel(Parcel source) {
					return new DeviceBeanImpl(source);
				}

				@Override
				public DeviceBeanImpl[] newArray(int size) {
					return new DeviceBeanImpl[size];
				}
			};

	/**
	 * Leaves numbers at 0 and strings and function_info null until the setters run.
	 */
	public DeviceBeanImpl (){}


	/**
	 * Mirrors writeToParcel field for field. Reading one value with the wrong type or out of order
	 * shifts everything after it.
	 */
	protected DeviceBeanImpl(Parcel in) {
		this.device_sn = in.readString();
		this.device_name = in.readString();
		this.device_des = in.readString();
		this.des_url = in.readString();
		this.device_name_en = in.readString();
		this.device_des_en = in.readString();
		this.buy_url = in.readString();
		this.bindnum = in.readInt();
		this.isbind = in.readInt();
		this.ishot = in.readInt();
		this.connect_type = in.readInt();
		this.connect_name = in.readString();
		this.logo = in.readString();
		this.sort_no = in.readInt();
		// readList fills an existing list instead of returning one, so a fresh list is created
		// first and function_info is non-null after unparceling. The class loader lets the
		// framework resolve the element type.
		this.function_info = new ArrayList<>();
		in.readList(this.function_info, FunctionInfoBeanImpl.class.getClassLoader());
		this.link_type = in.readInt();
		this.type_id = in.readInt();
		this.bind_status = in.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public int getBind_status() {
		return bind_status;
	}

	public int getBindnum() {
		return bindnum;
	}

	public String getBuy_url() {
		return buy_url;
	}

	public String getConnect_name() {
		return connect_name;
	}

	public int getConnect_type() {
		return connect_type;
	}

	public String getDes_url() {
		return des_url;
	}

	/**
	 * Builds the id from connect_type only, so two entries with the same connect_type get the same
	 * id whatever their device_sn. Example: connect_type 5 gives the fixed prefix followed by "5",
	 * and those UTF-8 bytes go to Md5Util.md5Hex.
	 */
	public String getDevcieId(){
		String deciceID = "MiaoHealth_"+connect_type;
		byte[] buffer = null;
		// getBytes with a charset name declares a checked encoding exception, which the catch
		// below absorbs. Any exception from the hashing call lands there too, and the method then
		// returns the unhashed id.
		try {
			buffer = deciceID.toString().getBytes("utf-8");
			// Returns the result of Md5Util.md5Hex on the UTF-8 bytes, wrapped in a String.
			return new String(Md5Util.md5Hex(buffer));
		} catch (Exception e) {
			// fall back to the plain id
		}
		return deciceID;

	}

	public String getDevice_des() {
		return device_des;
	}

	public String getDevice_des_en() {
		return device_des_en;
	}

	public String getDevice_name() {
		return device_name;
	}

	public String getDevice_name_en() {
		return device_name_en;
	}

	public String getDevice_sn() {
		return device_sn;
	}

	/**
	 * Returns the stored list itself, so changes made by the caller show up in this object and in
	 * what writeToParcel writes next.
	 */
	public ArrayList getFunction_info() {
		return function_info;
	}

	public int getIsbind() {
		return isbind;
	}

	public int getIshot() {
		return ishot;
	}

	public int getLink_type() {
		return link_type;
	}

	public String getLogo() {
		return logo;
	}

	public int getSort_no() {
		return sort_no;
	}

	public int getType_id() {
		return type_id;
	}

	@Override
	public void setBind_status(int bind_status) {
		this.bind_status = bind_status;
	}

	public void setBindnum(int bindnum) {
		this.bindnum = bindnum;
	}

	public void setBuy_url(String buy_url) {
		this.buy_url = buy_url;
	}

	public void setConnect_name(String connect_name) {
		this.connect_name = connect_name;
	}

	public void setConnect_type(int connect_type) {
		this.connect_type = connect_type;
	}

	public void setDes_url(String des_url) {
		this.des_url = des_url;
	}

	public void setDevice_des(String device_des) {
		this.device_des = device_des;
	}

	public void setDevice_des_en(String device_des_en) {
		this.device_des_en = device_des_en;
	}

	public void setDevice_name(String device_name) {
		this.device_name = device_name;
	}

	public void setDevice_name_en(String device_name_en) {
		this.device_name_en = device_name_en;
	}

	public void setDevice_sn(String device_sn) {
		this.device_sn = device_sn;
	}

	/**
	 * Keeps the caller's list reference rather than a copy.
	 */
	public void setFunction_info(ArrayList function_info) {
		this.function_info = function_info;
	}

	public void setIsbind(int isbind) {
		this.isbind = isbind;
	}

	public void setIshot(int ishot) {
		this.ishot = ishot;
	}

	public void setLink_type(int link_type) {
		this.link_type = link_type;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public void setSort_no(int sort_no) {
		this.sort_no = sort_no;
	}

	public void setType_id(int type_id) {
		this.type_id = type_id;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.device_sn);
		dest.writeString(this.device_name);
		dest.writeString(this.device_des);
		dest.writeString(this.des_url);
		dest.writeString(this.device_name_en);
		dest.writeString(this.device_des_en);
		dest.writeString(this.buy_url);
		dest.writeInt(this.bindnum);
		dest.writeInt(this.isbind);
		dest.writeInt(this.ishot);
		dest.writeInt(this.connect_type);
		dest.writeString(this.connect_name);
		dest.writeString(this.logo);
		dest.writeInt(this.sort_no);
		// writeList writes each element with a type marker, so the readList call on the reading
		// side can rebuild it.
		dest.writeList(this.function_info);
		dest.writeInt(this.link_type);
		dest.writeInt(this.type_id);
		dest.writeInt(this.bind_status);
	}
}
