/*
 * Prepends a built-in device entry for a measurement type to a device list. The bean always gets
 * link type DEVICE_OUR. The when block then fills its name, id and serial from the matching
 * Constants and inserts it at index 0. The caller's list is mutated and the same instance is
 * returned.
 */
package incloud.enn.cn.laikang.util

import cn.jalvovio.lib.model.DeviceBean
import incloud.enn.cn.laikang.activities.miaojia.bean.LaiKangDeviceBean

object LKDeviceUtil {
    fun insertLKDevice(deviceList: MutableList<DeviceBean>, typeId: Int): MutableList<DeviceBean> {
        val bean = LaiKangDeviceBean()
        bean.setLink_type(Constants.DEVICE_OUR)
        // For example, typeId 7 gives id 2 and sn "Health Scale", so [a, b] becomes [bean, a, b].
        // Any other typeId, such as 1, leaves the list unchanged. There is no duplicate check, so
        // two calls insert two beans.
        when (typeId) {
            Constants.TYPE_ID_TEMP -> {
                bean.setDevice_name(Constants.LK_DEVICE_NAME_3)
                bean.lkDeviceId = Constants.LK_DEVICE_3
                bean.setDevice_sn(Constants.LK_DEVICE_SN_3)
                deviceList.add(0, bean)
            }
            Constants.TYPE_ID_FAT -> {
                bean.setDevice_name(Constants.LK_DEVICE_NAME_2)
                bean.lkDeviceId = Constants.LK_DEVICE_2
                bean.setDevice_sn(Constants.LK_DEVICE_SN_2)
                deviceList.add(0, bean)
            }
            Constants.TYPE_ID_PRESSURE -> {
                bean.setDevice_name(Constants.LK_DEVICE_NAME_1)
                bean.lkDeviceId = Constants.LK_DEVICE_1
                bean.setDevice_sn(Constants.LK_DEVICE_SN_1)
                deviceList.add(0, bean)
            }
        }
        return deviceList
    }
}
