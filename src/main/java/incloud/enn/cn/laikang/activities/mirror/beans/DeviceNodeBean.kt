package incloud.enn.cn.laikang.activities.mirror.beans

import incloud.enn.cn.laikang.util.NotProguard

/**
 * A mirror device as the smartDevices device lists return it.
 */
@NotProguard
class DeviceNodeBean {
    var deviceId: String? = null
    var deviceType: String? = null
    var type: Int = 0
    var publicDevice: Int = 0
    var tag: String? = null
}
