/*
 * Shows a list of BindModel rows in a RecyclerView, each inflated from device_result_item and
 * wrapped in a BindModelViewHolder that is given the DeviceBindCallback passed to this adapter.
 */
package incloud.enn.cn.laikang.activities.miaojia.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup

import incloud.enn.cn.laikang.R
import incloud.enn.cn.laikang.activities.miaojia.bean.BindModel
import incloud.enn.cn.laikang.activities.miaojia.holder.BindModelViewHolder
import incloud.enn.cn.laikang.activities.miaojia.view.DeviceBindCallback

class BindDeviceAdapter(var context: Context, var bindModels: List<BindModel>,
                        var bindDeviceView: DeviceBindCallback) : RecyclerView.Adapter<RecyclerView.ViewHolder>(){

    override fun getItemCount(): Int {
        return this.bindModels.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as BindModelViewHolder).bind(bindModels.get(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Inflating with a null root means the layout's own width and height attributes are not
        // applied to the row.
        val view = View.inflate(context, R.layout.device_result_item, null)
        return BindModelViewHolder(view, bindDeviceView)
    }
}
