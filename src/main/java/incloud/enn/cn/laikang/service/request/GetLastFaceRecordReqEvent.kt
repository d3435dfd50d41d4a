/*
 * Request payload for the latest face record, holding user type, query date, user id and queried
 * uid as mutable strings.
 */
package incloud.enn.cn.laikang.service.request

import incloud.enn.cn.laikang.service.model.BaseModel

class GetLastFaceRecordReqEvent(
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
     * 查询日期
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
