/*
 * Typed reply of getDevices; data is itself nullable and nests an EnvBean and an equCode string,
 * so readers null-check both levels.
 */
package incloud.enn.cn.laikang.service.response

import incloud.enn.cn.commonlib.retrofit.bean.EnnResponseData
import incloud.enn.cn.laikang.activities.mirror.beans.EnvBean
import incloud.enn.cn.laikang.util.NotProguard

/**
 * <PRE>
 * DESC   ：设备环境信息实体
 * <PRE/>.
 */
class EnvResponse(var data: EnvData? = null) : EnnResponseData() {

    @NotProguard
    class EnvData {
        var env: EnvBean? = null
        var equCode: String? = null
    }
}
