/*
 * Response carrying a list of areas, each with an id, name and timestamps. The list starts empty
 * rather than null.
 */
package incloud.enn.cn.laikang.fragment.service.response

import incloud.enn.cn.commonlib.retrofit.bean.EnnResponseData
import incloud.enn.cn.laikang.util.NotProguard

class ServerAreaResData : EnnResponseData() {
    var data: ArrayList<ServerAreaBean> = ArrayList()

    @NotProguard
    class ServerAreaBean {
        var createTime: String = ""
        var updateTime: String = ""
        var areaName: String = ""
        var id: Int = 0
    }
}
