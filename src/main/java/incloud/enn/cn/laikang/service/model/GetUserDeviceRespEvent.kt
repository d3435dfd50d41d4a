/*
 * Holds a nullable UserDeviceBean list that stays null until it is assigned.
 */
package incloud.enn.cn.laikang.service.model

import incloud.enn.cn.laikang.activities.mirror.beans.UserDeviceBean

class GetUserDeviceRespEvent : ApiResult() {
    var data: List<UserDeviceBean>? = null
}
