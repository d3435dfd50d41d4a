/*
 * Holds one discover feed post: its author, text, images, video, location, counters and
 * timestamps. showNickName works out the name to display from nickName using two utility calls.
 */
package incloud.enn.cn.laikang.fragment.discover.bean

import android.text.TextUtils

import incloud.enn.cn.laikang.util.Md5Util
import incloud.enn.cn.laikang.util.NotProguard
import incloud.enn.cn.laikang.util.StringUtils

import java.util.ArrayList

@NotProguard
class DiscoverBean {

    var id: Int = 0

    var uid: Int = 0

    var avatar = ""

    var nickName = ""

    var level = ""

    var content = ""

    var contentImage: ArrayList<String> = ArrayList()

    var contentVideo = ""

    var longitude = ""
    var latitude = ""

    var address = ""

    var createTime: Long = 0

    var status: Int = 0

    var isPraise: Int = 0

    var praiseCount: Int = 0

    var commentCount: Int = 0

    var forwardCount: Int = 0

    var stickTime = ""

    /**
     * Returns nickName unchanged when it is empty or when Md5Util.checkPhone returns a non-empty
     * string. Otherwise it returns StringUtils.hiddenPhoneNumber(nickName). The value is
     * recomputed on every read, and nickName itself is never changed.
     */
    val showNickName: String
        get() {
            var result = nickName
            if (!TextUtils.isEmpty(nickName)) {
                val phoneCheck = Md5Util.checkPhone(nickName)
                if (TextUtils.isEmpty(phoneCheck)) {
                    result = StringUtils.hiddenPhoneNumber(nickName)
                }
            }
            return result
        }
}
