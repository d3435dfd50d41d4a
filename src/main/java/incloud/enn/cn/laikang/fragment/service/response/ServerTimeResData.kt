/*
 * Response listing time slots, each with its own id, the owning servicesId, a display string and
 * an integer time.
 */
package incloud.enn.cn.laikang.fragment.service.response

import incloud.enn.cn.commonlib.retrofit.bean.EnnResponseData
import incloud.enn.cn.laikang.util.NotProguard

/**
 * Data is a required constructor parameter, not an empty default.
 */
class ServerTimeResData(var data: ArrayList<ServerTimeBean>) : EnnResponseData() {

    @NotProguard
    class ServerTimeBean {
        var createTime: String = ""
        var updateTime: String = ""
        var timeString: String = ""
        var timeInt: Int = 0
        var id: Int = 0
        var servicesId: Int = 0
    }
}
