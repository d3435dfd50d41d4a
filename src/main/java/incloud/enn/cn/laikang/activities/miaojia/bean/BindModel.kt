/*
 * Carries five nullable device strings between Android components as a Parcelable. The Parcel
 * constructor and writeToParcel handle them in the same fixed order, and CREATOR rebuilds
 * instances from a Parcel.
 */
package incloud.enn.cn.laikang.activities.miaojia.bean

import android.os.Parcel
import android.os.Parcelable

import incloud.enn.cn.laikang.util.NotProguard

@NotProguard
class BindModel : Parcelable {

    var deviceName: String? = null
    var deviceSn: String? = null
    var deviceNo: String? = null
    var deviceID: String? = null
    var deviceRealName: String? = null



    constructor()

    /**
     * Reads must follow the exact order used in writeToParcel. Adding or reordering a field in
     * only one of the two shifts every later value into the wrong property.
     */
    constructor(parcel: Parcel) : this() {
        deviceName = parcel.readString()
        deviceSn = parcel.readString()
        deviceNo = parcel.readString()
        deviceID = parcel.readString()
        deviceRealName = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(deviceName)
        parcel.writeString(deviceSn)
        parcel.writeString(deviceNo)
        parcel.writeString(deviceID)
        parcel.writeString(deviceRealName)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BindModel> {
        override fun createFromParcel(parcel: Parcel): BindModel {
            return BindModel(parcel)
        }

        override fun newArray(size: Int): Array<BindModel?> {
            return arrayOfNulls(size)
        }
    }

}
