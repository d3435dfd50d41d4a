/*
 * Carries one doctor's profile, contact, location and status fields, all nullable except the
 * unread count. It implements Parcelable so it can be written to and rebuilt from a Parcel. The
 * secondary constructor and writeToParcel must handle the 27 fields in the same order, and CREATOR
 * connects them for the framework.
 */
package incloud.enn.cn.laikang.activities.home.model

import android.os.Parcel
import android.os.Parcelable

import incloud.enn.cn.laikang.util.NotProguard

@NotProguard
class DoctorModel(
        var docId: String? = null,
        var name: String? = null,
        var sex: Long? = null,
        var phone: String? = null,
        var orgId: String? = null,
        var province: String? = null,
        var office: String? = null,
        var officeName: String? = null,
        var experience: String? = null,
        var city: String? = null,
        var imtoken: String? = null,
        var flag: String? = null,
        var area: String? = null,
        var address: String? = null,
        var icon: String? = null,
        var dctype: String? = null,
        var positio: String? = null,
        var online: String? = null,
        var domain: String? = null,
        var type: String? = null,
        var onlineState: String? = null,
        var nickName: String? = null,
        var userName: String? = null,
        var workComp: String? = null,
        var accid: String? = null,
        var unReadCount: Int = 0,
        var lastTime: String? = null
) : Parcelable {
    /**
     * Reads values by position in exactly the order writeToParcel writes them. A Parcel carries no
     * field names, so adding, removing or reordering a field on one side only shifts every later
     * value into the wrong property.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readValue(Long::class.java.classLoader) as? Long,
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readInt(),
            parcel.readString()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(docId)
        parcel.writeString(name)
        // sex uses writeValue rather than writeLong, so a null Long survives the round trip; the
        // constructor reads it back with readValue and a safe cast to Long?.
        parcel.writeValue(sex)
        parcel.writeString(phone)
        parcel.writeString(orgId)
        parcel.writeString(province)
        parcel.writeString(office)
        parcel.writeString(officeName)
        parcel.writeString(experience)
        parcel.writeString(city)
        parcel.writeString(imtoken)
        parcel.writeString(flag)
        parcel.writeString(area)
        parcel.writeString(address)
        parcel.writeString(icon)
        parcel.writeString(dctype)
        parcel.writeString(positio)
        parcel.writeString(online)
        parcel.writeString(domain)
        parcel.writeString(type)
        parcel.writeString(onlineState)
        parcel.writeString(nickName)
        parcel.writeString(userName)
        parcel.writeString(workComp)
        parcel.writeString(accid)
        // unReadCount is a non-null Int, so it uses plain writeInt with no null marker, matching
        // the constructor's readInt.
        parcel.writeInt(unReadCount)
        parcel.writeString(lastTime)
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR exposes the static CREATOR field that Android looks up to
     * unparcel instances.
     */
    companion object CREATOR : Parcelable.Creator<DoctorModel> {
        override fun createFromParcel(parcel: Parcel): DoctorModel {
            return DoctorModel(parcel)
        }

        /**
         * Returns a null-filled array of the requested size.
         */
        override fun newArray(size: Int): Array<DoctorModel?> {
            return arrayOfNulls(size)
        }
    }


}
