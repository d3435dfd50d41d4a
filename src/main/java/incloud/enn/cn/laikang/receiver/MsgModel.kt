/*
 * Message record parsed from push JSON by Gson and also passed between components as a Parcelable.
 * The parcel constructor reads fields in the same order writeToParcel writes them, and CREATOR
 * rebuilds instances from that stream.
 */
package incloud.enn.cn.laikang.receiver

import android.os.Parcel
import android.os.Parcelable
import incloud.enn.cn.laikang.util.NotProguard

/**
 * 说明：广播的bean
 */
@NotProguard
class MsgModel() :Parcelable{
    /**
     * These defaults hold on a new object and survive Gson parsing when the JSON omits the field;
     * the parcel constructor overwrites them with whatever was written, including null.
     */
    var genre:String? = "welcome"
    var id:String? = null          //信息ID
    var content:String? = "欢迎您使用来康服务，您可享受专属健康师服务，体验特色健康评估，获取个性化健康干预方案，全面掌控健康状况。"
    var bg_img:String? = null      //大图背景
    var tn_img:String? = null      //缩略图
    var type:String? = null        //类型
    var currentTime:String? = null
    var showTime:String? = null
    var isShowTime = false
    var link:String? = null        //链接
    var title:String? = null       //公告标题

    constructor(parcel: Parcel) : this() {
        genre = parcel.readString()
        id = parcel.readString()
        content = parcel.readString()
        bg_img = parcel.readString()
        tn_img = parcel.readString()
        type = parcel.readString()
        currentTime = parcel.readString()
        showTime = parcel.readString()
        // The boolean travels as one byte, 1 for true and 0 for false; any nonzero byte reads back
        // as true.
        isShowTime = parcel.readByte() != 0.toByte()
        link = parcel.readString()
        title = parcel.readString()
    }

    /**
     * A new field must go here and in the parcel constructor at the same position, or every later
     * field shifts.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(genre)
        parcel.writeString(id)
        parcel.writeString(content)
        parcel.writeString(bg_img)
        parcel.writeString(tn_img)
        parcel.writeString(type)
        parcel.writeString(currentTime)
        parcel.writeString(showTime)
        parcel.writeByte(if (isShowTime) 1 else 0)
        parcel.writeString(link)
        parcel.writeString(title)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MsgModel> {
        override fun createFromParcel(parcel: Parcel): MsgModel {
            return MsgModel(parcel)
        }

        override fun newArray(size: Int): Array<MsgModel?> {
            return arrayOfNulls(size)
        }
    }

}
