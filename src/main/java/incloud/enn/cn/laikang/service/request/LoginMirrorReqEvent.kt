package incloud.enn.cn.laikang.service.request

import incloud.enn.cn.laikang.service.model.BaseModel

/**
 * 上传本设备信息
 *
 */
class LoginMirrorReqEvent(
    deviceId: String,
    mobiles: String,
    duration: Int,
    deviceType: String
) : BaseModel() {

    /**
     * 设备ID
     */
    var deviceId: String = deviceId

    /**
     * 手机号，多个号码以|分隔，
     */
    var mobiles:String = mobiles

    /**
     * 持续时间
     */
    var duration:Int = duration

    /**
     * 设备类型
     */
    var deviceType:String = deviceType
}
