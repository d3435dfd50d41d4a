/*
 * Response holding a list of sort options, each with an id, sort name and timestamps. The list
 * defaults to empty.
 */
package incloud.enn.cn.laikang.fragment.service.response

import incloud.enn.cn.commonlib.retrofit.bean.EnnResponseData
import incloud.enn.cn.laikang.util.NotProguard

class ServerSortResData : EnnResponseData() {
    var data: ArrayList<ServerSortBean> = ArrayList()

    @NotProguard
    class ServerSortBean {
        var createTime: String = ""
        var updateTime: String = ""
        var sortName: String = ""
        var id: Int = 0
    }
}
