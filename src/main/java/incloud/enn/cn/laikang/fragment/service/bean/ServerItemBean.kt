/*
 * Holds one expert or service list item; ServerReserveEvent, ServerCancelReserveEvent and
 * ServerCollectEvent each carry one alongside a flag. Every Int field starts at 0.
 */
package incloud.enn.cn.laikang.fragment.service.bean

import incloud.enn.cn.laikang.util.NotProguard

/**
 * class description: 服务列表 - 专家Item数据、服务Item数据
 */
@NotProguard
class ServerItemBean {
    var areaId : Int = 0
    var companyId : Int = 0
    var flag : Int = 0
    var id : Int = 0
    var isPraise : Int = 0
    var mType : Int = 0
    var online : Int = 0
    var orderCount : Int = 0
    var praiseCount : Int = 0
    var serviceTypeId : Int = 0
    var status : Int = 0

    /**
     * All text fields start as empty strings rather than null, so they can be read without null
     * checks.
     */
    var name : String = ""
    var serviceTime : String = ""
    var indexImg : String = ""
    var content : String = ""
    var startTime : String = ""
    var endTime : String = ""
    var createTime : String = ""
    var updateTime : String = ""
    var orderStringTime : String = ""
    var orderPersons : String = ""
}
