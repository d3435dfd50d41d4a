/*
 * Shows a BindModel's deviceName in a list row and, on tap, passes that model to the callback's
 * checkBind.
 */
package incloud.enn.cn.laikang.activities.miaojia.holder

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import incloud.enn.cn.laikang.R
import incloud.enn.cn.laikang.activities.miaojia.bean.BindModel
import incloud.enn.cn.laikang.activities.miaojia.view.DeviceBindCallback

class BindModelViewHolder(view: View, bindDeviceView: DeviceBindCallback) : RecyclerView.ViewHolder(view) {

    var rootView = view

    var bindDeviceView = bindDeviceView

    fun bind(bean: BindModel) {
        (rootView.findViewById(R.id.device_name) as TextView).text = bean.deviceName
        // This listener is set again on every bind, replacing the old one, so a reused row reports
        // its current model.
        rootView.setOnClickListener{
            bindDeviceView.checkBind(bean)
        }
    }

}
