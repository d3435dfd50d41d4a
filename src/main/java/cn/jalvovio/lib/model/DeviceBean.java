/*
 * One catalogue device, as listed in a DeviceListBean page, with a getter and setter for each
 * field. Beside the fields it shares with BindDeviceBean it carries bind_status, bindnum, isbind,
 * ishot, sort_no, des_url and device_des, but no device_no, id or timestamps.
 */
package cn.jalvovio.lib.model;

import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A device of the catalogue.
 */
public interface DeviceBean extends Parcelable {
    int getBind_status();

    void setBind_status(int bind_status);

    int getBindnum();

    void setBindnum(int bindnum);

    String getBuy_url();

    void setBuy_url(String buy_url);

    String getConnect_name();

    void setConnect_name(String connect_name);

    /**
     * connect_type is the value hashed into getDevcieId, so a change here changes the id the BLE
     * calls receive.
     */
    int getConnect_type();

    void setConnect_type(int connect_type);

    String getDes_url();

    void setDes_url(String des_url);

    String getDevice_des();

    void setDevice_des(String device_des);

    String getDevice_des_en();

    void setDevice_des_en(String device_des_en);

    String getDevice_name();

    void setDevice_name(String device_name);

    String getDevice_name_en();

    void setDevice_name_en(String device_name_en);

    String getDevice_sn();

    void setDevice_sn(String device_sn);

    /**
     * Each FunctionInfoBean is one kind of data, and the list lets a device offer several.
     */
    ArrayList<FunctionInfoBean> getFunction_info();

    void setFunction_info(ArrayList<FunctionInfoBean> function_info);

    int getIsbind();

    void setIsbind(int isbind);

    int getIshot();

    void setIshot(int ishot);

    int getLink_type();

    void setLink_type(int link_type);

    String getLogo();

    void setLogo(String logo);

    int getSort_no();

    void setSort_no(int sort_no);

    int getType_id();

    void setType_id(int type_id);

    /** MD5 of "MiaoHealth_" + connect_type: the id the BLE calls take. */
    String getDevcieId();
}
