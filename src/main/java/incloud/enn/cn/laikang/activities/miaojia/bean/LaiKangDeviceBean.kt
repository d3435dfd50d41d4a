/*
 * Models a device record that implements both the BindDeviceBean and DeviceBean interfaces, so the
 * same object can be passed to either list holder. Most interface getters and setters map to
 * private backing fields. A few return fixed values or the current clock, and their setters drop
 * what they are given. The extra lkDeviceId and address come from the two-argument constructor.
 * The Parcel constructor and writeToParcel must keep the same field order, and function_info is
 * not parcelled at all.
 */
package incloud.enn.cn.laikang.activities.miaojia.bean

import android.os.Parcel
import android.os.Parcelable

import cn.jalvovio.lib.model.BindDeviceBean
import cn.jalvovio.lib.model.DeviceBean
import cn.jalvovio.lib.model.FunctionInfoBean

import incloud.enn.cn.laikang.util.Constants
import incloud.enn.cn.laikang.util.NotProguard

@NotProguard
class LaiKangDeviceBean() : BindDeviceBean,DeviceBean {

    /**
     * Backing store for the address property. It starts as an empty string rather than null, and
     * the two-argument constructor sets it.
     */
    private var lkDeviceAddress: String = ""
    private var deviceId: String? = ""
    private var isHot: Int = 0
    private var bind_status: Int = 0
    private var device_sn: String? = ""
    private var device_des: String? = ""
    private var device_des_en: String? = ""
    private var device_name: String? = ""
    private var device_name_en: String? = ""
    private var connect_name: String? = ""
    private var type_id: Int = 0
    private var bindnum: Int = 0
    private var des_url: String? = ""
    private var isbind: Int = 0
    /**
     * Never written to or read from a Parcel, so a copy rebuilt through CREATOR starts with this
     * empty list.
     */
    private var function_info: java.util.ArrayList<FunctionInfoBean> = ArrayList()
    private var sort_no: Int = 0
    private var buy_url: String? = ""
    private var link_type: Int = 0
    private var logo: String? = ""
    private var connect_type: Int = 0

    /**
     * Set by the two-argument constructor. DeviceViewHolder maps 1, 2 and 3 to a built-in name and
     * drawable, and any other value gets neither.
     */
    var lkDeviceId: Long = 0
        @Constants.LK_DEVICE_ID get() = field
        set(@Constants.LK_DEVICE_ID value) {
            field = value
        }

    /**
     * Reads and writes lkDeviceAddress directly, with no checks.
     */
    var address: String
        get() = lkDeviceAddress
        set(value) {
            lkDeviceAddress = value
        }

    /**
     * Runs the primary constructor first, so every field takes its default before the id and
     * address are assigned. All other fields keep those defaults.
     */
    constructor(deviceId: Long,address: String) : this() {
        this.lkDeviceId = deviceId;
        this.lkDeviceAddress = address
    }

    /**
     * Delegating to this() runs every property initializer first, including quotaType's, which is
     * declared further down. The reads below then overwrite those defaults. Each read must match
     * the type and position of the same field in writeToParcel.
     */
    constructor(parcel: Parcel) : this() {
        lkDeviceId = parcel.readLong()
        lkDeviceAddress = parcel.readString()
        deviceId = parcel.readString()
        isHot = parcel.readInt()
        bind_status = parcel.readInt()
        device_sn = parcel.readString()
        device_des = parcel.readString()
        device_des_en = parcel.readString()
        device_name = parcel.readString()
        device_name_en = parcel.readString()
        connect_name = parcel.readString()
        type_id = parcel.readInt()
        bindnum = parcel.readInt()
        des_url = parcel.readString()
        isbind = parcel.readInt()
        sort_no = parcel.readInt()
        buy_url = parcel.readString()
        link_type = parcel.readInt()
        logo = parcel.readString()
        connect_type = parcel.readInt()
        quotaType = parcel.readInt()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun getIshot(): Int {
        return isHot
    }

    override fun setIshot(ishot: Int) {
        this.isHot = ishot
    }

    override fun getBind_status(): Int {
        return bind_status
    }

    override fun setBind_status(bind_status: Int) {
        this.bind_status = bind_status
    }

    override fun getDevice_sn(): String? {
        return device_sn
    }

    override fun setDevice_sn(device_sn: String?) {
        this.device_sn = device_sn
    }

    override fun getDevice_des(): String? {
        return device_des
    }

    override fun setDevice_des(device_des: String?) {
        this.device_des = device_des
    }

    override fun getDevice_des_en(): String? {
        return device_des_en
    }

    override fun setDevice_des_en(device_des_en: String?) {
        this.device_des_en = device_des_en
    }

    override fun getDevice_name(): String? {
        return device_name
    }

    override fun setDevice_name(device_name: String?) {
        this.device_name = device_name
    }

    override fun getDevice_name_en(): String? {
        return device_name_en
    }

    override fun setDevice_name_en(device_name_en: String?) {
        this.device_name_en = device_name_en
    }

    override fun getConnect_name(): String? {
        return connect_name
    }

    override fun setConnect_name(connect_name: String?) {
        this.connect_name = connect_name
    }

    override fun getType_id(): Int {
        return type_id
    }

    override fun setType_id(type_id: Int) {
        this.type_id = type_id
    }

    override fun getBindnum(): Int {
        return bindnum
    }

    override fun setBindnum(bindnum: Int) {
        this.bindnum = bindnum
    }

    override fun getDes_url(): String? {
        return des_url
    }

    override fun setDes_url(des_url: String?) {
        this.des_url = des_url
    }

    /**
     * Always reports 0, and setId ignores its argument, so no id set through the interface is
     * kept.
     */
    override fun getId(): Int {
        return 0
    }

    override fun setId(id: Int) {

    }

    override fun getIsbind(): Int {
        return isbind
    }

    override fun setIsbind(isbind: Int) {
        this.isbind = isbind
    }

    override fun getFunction_info(): ArrayList<FunctionInfoBean> {
        return function_info
    }

    override fun setFunction_info(function_info: ArrayList<FunctionInfoBean>) {
        this.function_info = function_info
    }

    override fun getSort_no(): Int {
        return sort_no
    }

    override fun setSort_no(sort_no: Int) {
        this.sort_no = sort_no
    }

    /**
     * Like id, plat is fixed at 0 and setPlat stores nothing.
     */
    override fun getPlat(): Int {
        return 0
    }

    override fun setPlat(plat: Int) {

    }

    /**
     * Returns deviceId, which this class fills only from a Parcel; no setter for it exists here.
     */
    override fun getDevcieId(): String? {
        return deviceId
    }

    override fun getBuy_url(): String? {
        return buy_url
    }

    override fun setBuy_url(buy_url: String?) {
        this.buy_url = buy_url
    }

    override fun getLink_type(): Int {
        return link_type
    }

    override fun setLink_type(link_type: Int) {
        this.link_type = link_type
    }

    override fun getLogo(): String? {
        return logo
    }

    override fun setLogo(logo: String?) {
        this.logo = logo
    }

    override fun getConnect_type(): Int {
        return connect_type
    }

    override fun setConnect_type(connect_type: Int) {
        this.connect_type = connect_type
    }

    /**
     * This getter and its setter, along with create_time and tips below, have no backing field.
     * The getters return 0 or an empty string, and the setters discard the value.
     */
    override fun getValidity_date_sim(): Long {
        return 0
    }

    override fun setValidity_date_sim(validity_date_sim: Long) {
    }

    /**
     * Always empty, so BindDeviceViewHolder's TextUtils.isEmpty check hides the device-number line
     * for this bean.
     */
    override fun getDevice_no(): String {
        return ""
    }

    override fun setDevice_no(device_no: String?) {
    }

    /**
     * Reports the moment of the call rather than a stored time, so two reads can differ.
     * setUpdate_time keeps nothing.
     */
    override fun getUpdate_time(): Long {
        return System.currentTimeMillis()
    }

    override fun setUpdate_time(update_time: Long) {
    }

    /**
     * Works like update_time: each read gives the current clock, and the setter stores nothing.
     */
    override fun getCurrent_time(): Long {
        return System.currentTimeMillis()
    }

    override fun setCurrent_time(current_time: Long) {
    }

    override fun getCreate_time(): Long {
        return 0
    }

    override fun setCreate_time(create_time: Long) {
    }

    override fun getTips(): String {
        return ""
    }

    override fun setTips(tips: String?) {

    }

    /**
     * Belongs to neither interface and is parcelled as the final int.
     */
    var quotaType: Int = 0

    /**
     * Writes lkDeviceId as a long first, then the remaining fields in the order the Parcel
     * constructor reads them. flags is not used.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(lkDeviceId)
        parcel.writeString(lkDeviceAddress)
        parcel.writeString(deviceId)
        parcel.writeInt(isHot)
        parcel.writeInt(bind_status)
        parcel.writeString(device_sn)
        parcel.writeString(device_des)
        parcel.writeString(device_des_en)
        parcel.writeString(device_name)
        parcel.writeString(device_name_en)
        parcel.writeString(connect_name)
        parcel.writeInt(type_id)
        parcel.writeInt(bindnum)
        parcel.writeString(des_url)
        parcel.writeInt(isbind)
        parcel.writeInt(sort_no)
        parcel.writeString(buy_url)
        parcel.writeInt(link_type)
        parcel.writeString(logo)
        parcel.writeInt(connect_type)
        parcel.writeInt(quotaType)
    }

    /**
     * Lets the framework rebuild instances through the Parcel constructor. newArray returns an
     * all-null array for the caller to fill.
     */
    companion object CREATOR : Parcelable.Creator<LaiKangDeviceBean> {
        override fun createFromParcel(parcel: Parcel): LaiKangDeviceBean {
            return LaiKangDeviceBean(parcel)
        }

        override fun newArray(size: Int): Array<LaiKangDeviceBean?> {
            return arrayOfNulls(size)
        }
    }
}
