/*
 * Wraps the user-device list reply on the shared EnnResponseData base; data stays null unless the
 * reply fills it.
 */
package incloud.enn.cn.laikang.service.response

import incloud.enn.cn.commonlib.retrofit.bean.EnnResponseData
import incloud.enn.cn.laikang.activities.mirror.beans.UserDeviceBean

class GetUserDeviceResponse(
    var data: List<UserDeviceBean>? = null
) : EnnResponseData()
