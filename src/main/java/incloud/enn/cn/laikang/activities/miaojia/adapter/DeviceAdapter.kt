/*
 * Lists DeviceBean entries in a RecyclerView: every row inflates miao_device_item_layout, is
 * stretched to full width and is handed to a DeviceViewHolder that holds the DeviceSelectListener.
 */
package incloud.enn.cn.laikang.activities.miaojia.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import cn.jalvovio.lib.model.DeviceBean

import incloud.enn.cn.laikang.R
import incloud.enn.cn.laikang.activities.miaojia.holder.DeviceViewHolder
import incloud.enn.cn.laikang.activities.miaojia.view.DeviceSelectListener

class DeviceAdapter(var context: Context, var devices: List<DeviceBean>,
                    var deviceView: DeviceSelectListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = View.inflate(context, R.layout.miao_device_item_layout, null)
        // View.inflate with a null root drops the layout's root layout parameters, so width is set
        // here to fill the parent and height to wrap the content.
        view.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        return DeviceViewHolder(view, deviceView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Any other holder type is left unbound.
        if (holder is DeviceViewHolder) {
            holder.bind(devices.get(position))
        }
    }

    override fun getItemCount(): Int {
        return devices.size
    }

}
