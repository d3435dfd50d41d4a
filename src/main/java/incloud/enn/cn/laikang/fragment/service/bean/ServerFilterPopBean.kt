/*
 * Holds one option of the service filter popup, wrapped by ServerFilterEvent; check flags whether
 * it is selected.
 */
package incloud.enn.cn.laikang.fragment.service.bean

import incloud.enn.cn.laikang.util.NotProguard

/**
 * class description: 服务列表 - 筛选弹窗数据
 */
@NotProguard
class ServerFilterPopBean {
    var id : Int = 0
    var type : Int = 0
    var name : String? = null
    var check : Boolean = false
}
