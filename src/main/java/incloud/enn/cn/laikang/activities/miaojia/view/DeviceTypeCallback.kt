/*
 * Callback that receives the device type list and whether loading it succeeded.
 */
package incloud.enn.cn.laikang.activities.miaojia.view

import incloud.enn.cn.laikang.activities.miaojia.bean.TypeEnum

interface DeviceTypeCallback {

    fun onDeviceTypeList(typeList: MutableList<TypeEnum>, isSuccess: Boolean)

}
