/*
 * Pairs the list of BindDeviceBean with the paging fields page_no, page_size, total and
 * total_page; MiaoUserDeviceListListener receives it.
 */
package cn.jalvovio.lib.model;

import android.os.Parcelable;

import java.util.ArrayList;

/**
 * One page of the user's bound devices.
 */
public interface BindDeviceListBean extends Parcelable {
    ArrayList<BindDeviceBean> getData();

    void setData(ArrayList<BindDeviceBean> data);

    int getPage_no();

    void setPage_no(int page_no);

    int getPage_size();

    void setPage_size(int page_size);

    int getTotal();

    void setTotal(int total);

    int getTotal_page();

    void setTotal_page(int total_page);
}
