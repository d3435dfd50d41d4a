package incloud.enn.cn.laikang.service.response

import incloud.enn.cn.commonlib.retrofit.bean.EnnResponseData
import incloud.enn.cn.laikang.activities.mirror.beans.DeviceNodeBean

/**
 * <PRE>
 * DESC   ：返回实体
 * <PRE/>.
 */
class GetDeviceResponse(
        var data: List<DeviceNodeBean>? = null
) : EnnResponseData() {
}
