package incloud.enn.cn.commonlib.retrofit.bean

import incloud.enn.cn.commonlib.utils.NotProguard

/**
 * Common fields of the servers' JSON answers; each endpoint's answer class adds its `data`.
 */
@NotProguard
open class EnnResponseData {
    var code: Int = 0
    var success: Boolean = false
    var message: String? = null
}
