/*
 * Wraps one page of DeviceBeanImpl records with paging counters. It parcels the four counters
 * first, then the records as a typed list. getData never returns null, because it creates and
 * keeps an empty list when none is set.
 */
package cn.jalvovio.core.lib.model;

import android.os.Parcel;

import cn.jalvovio.lib.model.DeviceListBean;

import java.util.ArrayList;

public class DeviceListBeanImpl implements DeviceListBean {

	private int    page_no;
	private int    page_size;
	private int    total;
	private int    total_page;
	private ArrayList<DeviceBeanImpl> data;

	public static final Creator<DeviceListBeanImpl> CREATOR = new
			Creator<DeviceListBeanImpl>() {
				@Override
				public DeviceListBeanImpl createFromParcel(Parcel source) {
					return new DeviceListBeanImpl(source);
				}

				@Override
				public DeviceListBeanImpl[] newArray(int size) {
					return new DeviceListBeanImpl[size];
				}
			};

	public DeviceListBeanImpl (){}


	protected DeviceListBeanImpl(Parcel in) {
		this.page_no = in.readInt();
		this.page_size = in.readInt();
		this.total = in.readInt();
		this.total_page = in.readInt();
		// createTypedArrayList pairs with writeTypedList below. Elements carry no class name and
		// are rebuilt through DeviceBeanImpl.CREATOR, so every element written must be a
		// DeviceBeanImpl.
		this.data = in.createTypedArrayList(DeviceBeanImpl.CREATOR);

	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The lazy empty list covers a default-constructed object, a null read from the parcel and
	 * setData(null). Because the new list is stored, later calls return the same instance.
	 */
	@Override
	public ArrayList getData() {
		if (data == null){
			data = new ArrayList<DeviceBeanImpl>();
		}
		return data;
	}

	public int getPage_no() {
		return page_no;
	}

	public int getPage_size() {
		return page_size;
	}

	public int getTotal() {
		return total;
	}

	public int getTotal_page() {
		return total_page;
	}

	@Override
	public void setData(ArrayList data) {
		this.data = data;
	}

	public void setPage_no(int page_no) {
		this.page_no = page_no;
	}

	public void setPage_size(int page_size) {
		this.page_size = page_size;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public void setTotal_page(int total_page) {
		this.total_page = total_page;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.page_no);
		dest.writeInt(this.page_size);
		dest.writeInt(this.total);
		dest.writeInt(this.total_page);
		dest.writeTypedList(this.data);
	}

}
