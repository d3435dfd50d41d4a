/*
 * Request event with an optional doctorId (null by default) and a required from value.
 */
package incloud.enn.cn.laikang.service.request

import incloud.enn.cn.laikang.service.model.RequestEvent

class GetDoctorAccountReqEvent(var doctorId: String? = null, var from: String) : RequestEvent()
