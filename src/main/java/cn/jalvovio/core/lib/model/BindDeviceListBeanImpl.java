/*
 * One page of bound devices with its paging counters (page number, page size, total items, total
 * pages), parcelled as four ints followed by a typed list of BindDeviceBeanImpl.
 */
package cn.jalvovio.core.lib.model;

import android.os.Parcel;

import cn.jalvovio.lib.model.BindDeviceListBean;

import java.util.ArrayList;

public class BindDeviceListBeanImpl implements BindDeviceListBean {
    private int page_no;
    private int page_size;
    private int total;
    private int total_page;
    private ArrayList<BindDeviceBeanImpl> data;

    public BindDeviceListBeanImpl() {
    }

    protected BindDeviceListBeanImpl(Parcel in) {
        // Reads the counters in writeToParcel's order, then rebuilds the list with
        // BindDeviceBeanImpl.CREATOR; a list written as null comes back null here.
        page_no = in.readInt();
        page_size = in.readInt();
        total = in.readInt();
        total_page = in.readInt();
        data = in.createTypedArrayList(BindDeviceBeanImpl.CREATOR);
    }

    public static final Creator<BindDeviceListBeanImpl> CREATOR = new Creator<BindDeviceListBeanImpl>() {
        @Override
        public BindDeviceListBeanImpl createFromParcel(Parcel in) {
            return new BindDeviceListBeanImpl(in);
        }

        @Override
        public BindDeviceListBeanImpl[] newArray(int size) {
            return new BindDeviceListBeanImpl[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public ArrayList getData() {
        // Creates an empty list on demand, so this getter never returns null, even after
        // setData(null) or after unparceling a null list.
        if (data == null)
            data = new ArrayList<BindDeviceBeanImpl>();
        return data;
    }

    @Override
    public int getPage_no() {
        return page_no;
    }

    @Override
    public int getPage_size() {
        return page_size;
    }

    @Override
    public int getTotal() {
        return total;
    }

    @Override
    public int getTotal_page() {
        return total_page;
    }

    @Override
    public void setData(ArrayList data) {
        // Accepts a raw list; its elements must be BindDeviceBeanImpl for writeTypedList and for
        // the CREATOR used when reading back.
        this.data = data;
    }

    @Override
    public void setPage_no(int page_no) {
        this.page_no = page_no;
    }

    @Override
    public void setPage_size(int page_size) {
        this.page_size = page_size;
    }

    @Override
    public void setTotal(int total) {
        this.total = total;
    }

    @Override
    public void setTotal_page(int total_page) {
        this.total_page = total_page;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(page_no);
        dest.writeInt(page_size);
        dest.writeInt(total);
        dest.writeInt(total_page);
        dest.writeTypedList(data);
    }
}
