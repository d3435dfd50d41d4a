/*
 * Carries one bound-device record: identifiers, names and descriptions in two forms, connection
 * and link types, timestamps, tips, a purchase link, a platform value and a list of function
 * entries. Instances are filled through setters or rebuilt from a Parcel. The Parcel constructor
 * and writeToParcel share one field order, and both must be changed together when a field is
 * added. The device ID is not stored but derived on demand from the connection type, so records
 * with equal connection types report the same ID.
 */
package cn.jalvovio.core.lib.model;

import android.os.Parcel;

import cn.jalvovio.core.lib.device.Md5Util;
import cn.jalvovio.lib.model.BindDeviceBean;

import java.util.ArrayList;

public class BindDeviceBeanImpl implements BindDeviceBean {
    private String device_sn;
    private long create_time;
    private int type_id;
    private String device_no;
    private int link_type;
    private String device_name;
    private String connect_name;
    private long update_time;
    private String logo;
    private int connect_type;
    private int id;
    private long current_time;
    /**
     * Kept as a typed list so the Parcel constructor can rebuild its entries with
     * FunctionInfoBeanImpl.CREATOR.
     */
    private ArrayList<FunctionInfoBeanImpl> function_info;
    private String tips;
    private long validity_date_sim;
    private String buy_url;
    private String device_name_en;
    private String device_des_en;

    private int plat;

    public BindDeviceBeanImpl() {
    }

    /**
     * Reads fields in writeToParcel's order. Note that plat comes before the English name and
     * description and buy_url comes last, unlike the declaration order.
     */
    protected BindDeviceBeanImpl(Parcel in) {
        device_sn = in.readString();
        create_time = in.readLong();
        type_id = in.readInt();
        device_no = in.readString();
        link_type = in.readInt();
        device_name = in.readString();
        connect_name = in.readString();
        update_time = in.readLong();
        logo = in.readString();
        connect_type = in.readInt();
        id = in.readInt();
        current_time = in.readLong();
        // Rebuilt with the element CREATOR; a list written as null comes back null.
        function_info = in.createTypedArrayList(FunctionInfoBeanImpl.CREATOR);
        tips = in.readString();
        validity_date_sim = in.readLong();
        plat = in.readInt();
        device_name_en = in.readString();
        device_des_en = in.readString();
        buy_url = in.readString();
    }

    /**
     * Parcelable factory; newArray only allocates an array of nulls.
     */
    public static final Creator<BindDeviceBeanImpl> CREATOR = new Creator<BindDeviceBeanImpl>() {
        @Override
        public BindDeviceBeanImpl createFromParcel(Parcel in) {
            return new BindDeviceBeanImpl(in);
        }

        @Override
        public BindDeviceBeanImpl[] newArray(int size) {
            return new BindDeviceBeanImpl[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public String getBuy_url() {
        return buy_url;
    }

    @Override
    public String getConnect_name() {
        return connect_name;
    }

    @Override
    public int getConnect_type() {
        return connect_type;
    }

    @Override
    public long getCreate_time() {
        return create_time;
    }

    @Override
    public long getCurrent_time() {
        return current_time;
    }

    //将连接类型当作设备ID
    @Override
    public String getDevcieId() {
        // Builds a fixed prefix followed by the connection type, so connect_type 2 gives text
        // ending in "_2". The text is then encoded as UTF-8, passed to Md5Util.md5Hex, and its
        // result is wrapped in a String.
        String exampleString = "MiaoHealth_" + connect_type;
        try {
            byte[] utf8Bytes = exampleString.toString().getBytes("utf-8");
            exampleString = new String(Md5Util.md5Hex(utf8Bytes));
        } catch (Exception e) {

        }

        // If encoding or hashing throws, the exception is swallowed and the plain, unhashed prefix
        // text is returned instead.
        return exampleString;
    }

    @Override
    public String getDevice_des_en() {
        return device_des_en;
    }

    @Override
    public String getDevice_name() {
        return device_name;
    }

    @Override
    public String getDevice_name_en() {
        return device_name_en;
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
    public ArrayList getFunction_info() {
        return function_info;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public int getLink_type() {
        return link_type;
    }

    @Override
    public String getLogo() {
        return logo;
    }

    @Override
    public int getPlat() {
        return plat;
    }


    @Override
    public String getTips() {
        return tips;
    }

    @Override
    public long getValidity_date_sim() {
        return validity_date_sim;
    }

    @Override
    public int getType_id() {
        return type_id;
    }

    @Override
    public long getUpdate_time() {
        return update_time;
    }

    @Override
    public void setBuy_url(String buy_url) {
        this.buy_url = buy_url;
    }

    @Override
    public void setConnect_name(String connect_name) {
        this.connect_name = connect_name;
    }

    @Override
    public void setConnect_type(int connect_type) {
        this.connect_type = connect_type;
    }

    @Override
    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    @Override
    public void setCurrent_time(long current_time) {

        this.current_time = current_time;
    }

    @Override
    public void setDevice_des_en(String device_des_en) {
        this.device_des_en = device_des_en;
    }

    @Override
    public void setDevice_name(String device_name) {
        this.device_name = device_name;
    }

    @Override
    public void setDevice_name_en(String device_name_en) {
        this.device_name_en = device_name_en;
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
    public void setFunction_info(ArrayList function_info) {
        this.function_info = function_info;
    }

    @Override
    public void setId(int id) {
        this.id = id;
    }

    @Override
    public void setLink_type(int link_type) {
        this.link_type = link_type;
    }

    @Override
    public void setLogo(String logo) {
        this.logo = logo;
    }

    @Override
    public void setPlat(int plat) {
        this.plat = plat;
    }

    @Override
    public void setTips(String tips) {
        this.tips = tips;
    }

    @Override
    public void setType_id(int type_id) {
        this.type_id = type_id;
    }

    @Override
    public void setUpdate_time(long update_time) {
        this.update_time = update_time;
    }

    @Override
    public void setValidity_date_sim(long validity_date_sim) {
        this.validity_date_sim = validity_date_sim;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order written here is the contract with the Parcel constructor; a new field
        // goes at the same position in both.
        dest.writeString(device_sn);
        dest.writeLong(create_time);
        dest.writeInt(type_id);
        dest.writeString(device_no);
        dest.writeInt(link_type);
        dest.writeString(device_name);
        dest.writeString(connect_name);
        dest.writeLong(update_time);
        dest.writeString(logo);
        dest.writeInt(connect_type);
        dest.writeInt(id);
        dest.writeLong(current_time);
        // A null list is written as a null marker rather than as an empty list.
        dest.writeTypedList(function_info);
        dest.writeString(tips);
        dest.writeLong(validity_date_sim);
        dest.writeInt(plat);
        dest.writeString(device_name_en);
        dest.writeString(device_des_en);
        dest.writeString(buy_url);
    }
}
