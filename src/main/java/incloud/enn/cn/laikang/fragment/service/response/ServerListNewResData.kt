/*
 * Response wrapping a flag and a nullable HealthServicesPage. Here data is a required constructor
 * parameter.
 */
package incloud.enn.cn.laikang.fragment.service.response

import incloud.enn.cn.commonlib.retrofit.bean.EnnResponseData
import incloud.enn.cn.commonlib.utils.NotProguard

class ServerListNewResData(var data: Data) : EnnResponseData() {

    @NotProguard
    class Data {
        var flag: Int = 0
        var healthServicesPage: HealthServicesPage? = null
    }
}
