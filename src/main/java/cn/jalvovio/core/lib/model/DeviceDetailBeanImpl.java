/*
 * Holds the same device fields as DeviceBeanImpl except bind_status, plus three more lists of
 * guide and procedure records, and round-trips everything through an Android Parcel. getDevcieId
 * uses the same prefix-and-hash scheme keyed on connect_type, with the same fallback to the
 * unhashed string. The parcel layout repeats the shared fields in the same order and appends
 * measure_guide, proc_details and bind_guide at the end. Reader and writer must keep that order in
 * step.
 */
package cn.jalvovio.core.lib.model;

import android.os.Parcel;

import cn.jalvovio.core.lib.device.Md5Util;
import cn.jalvovio.lib.model.DeviceDetailBean;

import java.util.ArrayList;

public class DeviceDetailBeanImpl implements DeviceDetailBean{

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
	private ArrayList<FunctionInfoBeanImpl>       function_info;
	private int   link_type;
	private int   type_id;
	/**
	 * Like function_info, each of these three lists is written with writeList and read back into a
	 * fresh list using its element class's loader.
	 */
	private ArrayList<MeasureGuideBeanImpl>       measure_guide;
	private ArrayList<ProcDetailBeanImpl>         proc_details;
	private ArrayList<BindGuideBeanImpl>          bind_guide;


	public static final Creator<DeviceDetailBeanImpl> CREATOR = new
			Creator<DeviceDetailBeanImpl>() {
				@Override
				public DeviceDetailBeanImpl createFromParcel(Parcel source) {
					return new DeviceDetailBeanImpl(source);
				}

				@Override
				public DeviceDetailBeanImpl[] newArray(int size) {
					return new DeviceDetailBeanImpl[size];
				}
			};

	/**
	 * Leaves numbers at 0 and strings and all four lists null until the setters run.
	 */
	public DeviceDetailBeanImpl(){}

	/**
	 * Every list field gets a new ArrayList before readList, because readList appends into the
	 * list it is given. After unparceling, all four lists are therefore non-null, even when empty.
	 */
	protected DeviceDetailBeanImpl(Parcel in) {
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
		this.function_info = new ArrayList<>();
		in.readList(this.function_info, FunctionInfoBeanImpl.class.getClassLoader());
		this.link_type = in.readInt();
		this.type_id = in.readInt();
		this.measure_guide = new ArrayList<MeasureGuideBeanImpl>();
		in.readList(this.measure_guide, MeasureGuideBeanImpl.class.getClassLoader());
		this.proc_details = new ArrayList<ProcDetailBeanImpl>();
		in.readList(this.proc_details, ProcDetailBeanImpl.class.getClassLoader());
		this.bind_guide = new ArrayList<BindGuideBeanImpl>();
		in.readList(this.bind_guide, BindGuideBeanImpl.class.getClassLoader());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Returns bind_guide itself under a differently spelled getter name. The raw return type means
	 * callers cast elements to BindGuideBeanImpl themselves.
	 */
	@Override
	public ArrayList getBindGuide_info() {
		return bind_guide;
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
	 * Same derivation as DeviceBeanImpl: the fixed prefix plus connect_type is UTF-8 encoded and
	 * passed to Md5Util.md5Hex. If encoding or hashing throws, the unhashed string is returned.
	 * Example: connect_type 2 hashes the prefix followed by "2".
	 */
	public String getDevcieId(){
		String deciceID = "MiaoHealth_"+connect_type;
		byte[] buffer = null;
		try {
			buffer = deciceID.toString().getBytes("utf-8");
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

	/**
	 * Returns measure_guide and proc_details by reference with raw types, so caller edits change
	 * this object.
	 */
	public ArrayList getMeasureGuide_info() {
		return measure_guide;
	}

	public ArrayList getProcDetail_info() {
		return proc_details;
	}

	public int getSort_no() {
		return sort_no;
	}

	public int getType_id() {
		return type_id;
	}

	/**
	 * The list setters store the caller's reference, so later changes to that list show up here
	 * and in the next parcel write.
	 */
	public void setBindGuide_info(ArrayList bind_guide) {
		this.bind_guide = bind_guide;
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

	public void setMeasureGuide_info(ArrayList measure_guide) {
		this.measure_guide = measure_guide;
	}

	public void setProcDetail_info(ArrayList proc_details) {
		this.proc_details = proc_details;
	}

	public void setSort_no(int sort_no) {
		this.sort_no = sort_no;
	}

	public void setType_id(int type_id) {
		this.type_id = type_id;
	}

	/**
	 * Order must match the Parcel constructor: shared fields first, function_info between sort_no
	 * and link_type, then measure_guide, proc_details and bind_guide in that order.
	 */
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
		dest.writeList(this.function_info);
		dest.writeInt(this.link_type);
		dest.writeInt(this.type_id);
		dest.writeList(this.measure_guide);
		dest.writeList(this.proc_details);
		dest.writeList(this.bind_guide);
	}
}
