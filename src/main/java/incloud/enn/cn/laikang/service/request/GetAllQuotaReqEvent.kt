/*
 * Request payload holding user type, date, user id and queried uid as mutable strings.
 */
package incloud.enn.cn.laikang.service.request

import incloud.enn.cn.laikang.service.model.BaseModel

/**
 * No defaults, so callers must supply all four strings.
 */
class GetAllQuotaReqEvent(
    userType:String,
    data:String,
    userId:String,
    queryUid:String,
) : BaseModel() {

    /**
     * 用户类型，1-用户;2-机构
     */
    var userType: String = userType

    /**
     * 开始日期
     */
    var data: String = data

    /**
     * 用户id
     */
    var userId: String = userId

    /**
     * 义诊对象uid
     */
    var queryUid: String = queryUid
}
