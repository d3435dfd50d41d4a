/*
 * Listener contract for device screens with two groups of methods. The click methods report add,
 * device, LaiKang device, bind device and user device selections. The list methods deliver loaded
 * devices together with a success flag, so failure is signalled by isSuccess rather than by a null
 * list.
 */
package incloud.enn.cn.laikang.activities.miaojia.view

import cn.jalvovio.lib.model.BindDeviceBean
import cn.jalvovio.lib.model.DeviceBean

import incloud.enn.cn.laikang.activities.miaojia.bean.LaiKangDeviceBean
import incloud.enn.cn.laikang.activities.mirror.beans.UserDeviceBean

interface DeviceSelectListener {

    fun onAddDeviceClick()

    fun onDeviceClick(bean: DeviceBean)

    fun onLKDeviceSelect(bean: LaiKangDeviceBean)

    fun onDeviceList(deviceList: MutableList<DeviceBean>, isSuccess: Boolean)

    fun onBindDeviceList(deviceList: MutableList<BindDeviceBean>, isSuccess: Boolean)

    fun OnBindDeviceClick(bean: BindDeviceBean)

    fun onUserDeviceClick(bean: UserDeviceBean)

    fun onUserDeviceList(userDeviceList: MutableList<UserDeviceBean>, isSuccess: Boolean)
}
