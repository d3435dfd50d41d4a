package incloud.enn.cn.laikang.fragment.service.request

import incloud.enn.cn.laikang.util.NotProguard

@NotProguard
class ServerReserveReqData {
    /**
     * Unset fields stay 0 or an empty string rather than null.
     */
    var servicesId = 0//服务id
    var personCount = 0//预约人数
    var timeId = 0//时间Id
    var timeString = ""//时间
    var startTime = ""//开始日期
    var phone = ""//手机号码
}
