/*
 * Callbacks a view implements to bind a BindModel device or check whether it is bound.
 */
package incloud.enn.cn.laikang.activities.miaojia.view

import incloud.enn.cn.laikang.activities.miaojia.bean.BindModel

interface DeviceBindCallback {

    fun bindDevice(model: BindModel)

    fun checkBind(model: BindModel)

}
