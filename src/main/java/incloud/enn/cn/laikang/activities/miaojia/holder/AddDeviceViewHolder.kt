/*
 * Sends a tap anywhere on the item view to the listener's onAddDeviceClick. The holder has no bind
 * method, so it carries no per-row data.
 */
package incloud.enn.cn.laikang.activities.miaojia.holder

import android.support.v7.widget.RecyclerView
import android.view.View

import incloud.enn.cn.laikang.activities.miaojia.view.DeviceSelectListener

/**
 *
 * Description: 添加设备的viewholder
 *
 */
class AddDeviceViewHolder(view: View, miaoDeviceView: DeviceSelectListener) : RecyclerView.ViewHolder(view) {

    var rootView = view

    var miaoDeviceView = miaoDeviceView

    init {
        rootView.setOnClickListener{
            this.miaoDeviceView.onAddDeviceClick()
        }
    }

}
