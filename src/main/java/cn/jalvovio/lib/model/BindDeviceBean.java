/*
 * One device the user has bound, as found in a BindDeviceListBean page, with a getter and setter
 * for each field; as a Parcelable it can travel in an Intent or Bundle. device_no is the id the
 * bind listeners report on success, and function_info lists the kinds of data the device offers.
 */
package cn.jalvovio.lib.model;

import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A device the user has bound.
 */
public interface BindDeviceBean extends Parcelable {
    String getBuy_url();

    void setBuy_url(String buy_url);

    String getConnect_name();

    void setConnect_name(String connect_name);

    /**
     * connect_type is the value hashed into getDevcieId, so changing it changes the id the BLE
     * calls take.
     */
    int getConnect_type();

    void setConnect_type(int connect_type);

    long getCreate_time();

    void setCreate_time(long create_time);

    long getCurrent_time();

    void setCurrent_time(long current_time);

    String getDevice_des_en();

    void setDevice_des_en(String device_des_en);

    String getDevice_name();

    void setDevice_name(String device_name);

    String getDevice_name_en();

    void setDevice_name_en(String device_name_en);

    String getDevice_no();

    void setDevice_no(String device_no);

    String getDevice_sn();

    void setDevice_sn(String device_sn);

    ArrayList<FunctionInfoBean> getFunction_info();

    void setFunction_info(ArrayList<FunctionInfoBean> function_info);

    int getId();

    void setId(int id);

    int getLink_type();

    void setLink_type(int link_type);

    String getLogo();

    void setLogo(String logo);

    int getPlat();

    void setPlat(int plat);

    String getTips();

    void setTips(String tips);

    long getValidity_date_sim();

    void setValidity_date_sim(long validity_date_sim);

    int getType_id();

    void setType_id(int type_id);

    long getUpdate_time();

    void setUpdate_time(long update_time);

    /** MD5 of "MiaoHealth_" + connect_type: the id the BLE calls take. */
    String getDevcieId();
}
