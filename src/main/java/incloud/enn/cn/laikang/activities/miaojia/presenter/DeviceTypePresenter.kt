/*
 * Builds a fixed list of device types synchronously and passes it to the callback with success
 * always true.
 */
package incloud.enn.cn.laikang.activities.miaojia.presenter

import incloud.enn.cn.laikang.activities.miaojia.bean.TypeEnum
import incloud.enn.cn.laikang.activities.miaojia.view.DeviceTypeCallback

/**
 * 提供可选的设备类型列表
 */
class DeviceTypePresenter(var view: DeviceTypeCallback) {

    fun loadDeviceTypes() {
        // Adds all eight TypeEnum values, but HEART, SLIMMING and TEMPERATURE come in a different
        // order from their declaration, and the view receives this order.
        val datalist = mutableListOf<TypeEnum>()
        datalist.add(TypeEnum.SPORT)
        datalist.add(TypeEnum.SLEEP)
        datalist.add(TypeEnum.BLOODPRESS)
        datalist.add(TypeEnum.BLOODGLUC)
        datalist.add(TypeEnum.HEART)
        datalist.add(TypeEnum.SLIMMING)
        datalist.add(TypeEnum.TEMPERATURE)
        datalist.add(TypeEnum.SP2O)
        view.onDeviceTypeList(datalist, true)
    }
}
