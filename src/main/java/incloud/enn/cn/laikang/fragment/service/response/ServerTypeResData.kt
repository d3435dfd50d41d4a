/*
 * Response holding a list of service types, each with an id, name and timestamps. The list
 * defaults to empty.
 */
package incloud.enn.cn.laikang.fragment.service.response

import incloud.enn.cn.commonlib.retrofit.bean.EnnResponseData
import incloud.enn.cn.laikang.util.NotProguard

class ServerTypeResData : EnnResponseData() {
    var data: ArrayList<ServerTypeBean> = ArrayList()

    @NotProguard
    class ServerTypeBean {
        var createTime: String = ""
        var updateTime: String = ""
        var serviceName: String = ""
        var id: Int = 0
    }
}
