/*
 * Warning list response in which the list sits one level down, inside a nullable Warning holder
 * whose datas list holds WarningBean items. Unlike notices, the read flag here is a Boolean and
 * the time is a String.
 */
package incloud.enn.cn.laikang.activities.mine.message.response

import incloud.enn.cn.commonlib.retrofit.bean.EnnResponseData
import incloud.enn.cn.laikang.util.NotProguard

import java.util.ArrayList

class WarningResData : EnnResponseData() {

    var c: Int = 0
    var d: Warning? = null
    var m: String = ""

    @NotProguard
    class Warning(var datas: ArrayList<WarningBean>)

    @NotProguard
    class WarningBean {
        var id: Int = 0
        var isRead: Boolean = false
        var userId: Int = 0
        var waringInfo: String = ""
        var detectTime: String = ""
    }
}
