/*
 * Carries an integer type that starts at zero and a nullable DeviceNodeBean list that starts
 * empty.
 */
package incloud.enn.cn.laikang.service.model

import incloud.enn.cn.laikang.activities.mirror.beans.DeviceNodeBean

class GetDeviceRespEvent : ApiResult() {
    var type = 0
    var data: List<DeviceNodeBean>? = ArrayList()
}
