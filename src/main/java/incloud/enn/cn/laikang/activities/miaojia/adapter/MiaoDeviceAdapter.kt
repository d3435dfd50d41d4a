/*
 * Builds one RecyclerView list from two sources: user devices take the first positions and bound
 * devices follow. getItemViewType picks a row kind per position, onCreateViewHolder inflates the
 * same item layout for each kind but wraps it in a different holder, and onBindViewHolder maps the
 * position back into the right list through adjustPosition and wires the click to the matching
 * DeviceSelectListener method.
 */
package incloud.enn.cn.laikang.activities.miaojia.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.jalvovio.lib.model.BindDeviceBean

import incloud.enn.cn.industrycloud.view.PhotoView
import incloud.enn.cn.laikang.R
import incloud.enn.cn.laikang.activities.miaojia.bean.LaiKangDeviceBean
import incloud.enn.cn.laikang.activities.miaojia.holder.BindDeviceViewHolder
import incloud.enn.cn.laikang.activities.miaojia.view.DeviceSelectListener
import incloud.enn.cn.laikang.activities.mirror.beans.UserDeviceBean
import incloud.enn.cn.laikang.activities.mirror.environment.DeviceViewHolder

class MiaoDeviceAdapter(var context: Context, var devices: MutableList<BindDeviceBean>,
                        var deviceView: DeviceSelectListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * View type codes produced by getItemViewType; code outside the companion can read
     * TYPE_DEVICE, TYPE_USER and TYPE_LK but not reassign them.
     */
    companion object {
        val TYPE_NONE: Int = 0
        var TYPE_DEVICE: Int = 1
            private set
        var TYPE_USER: Int = 2
            private set
        var TYPE_LK: Int = 3
            private set
    }

    /**
     * When not 1, newly created device and user rows hide their device_nav image; it is read only
     * in onCreateViewHolder, so rows already created keep their current state.
     */
    var navState: Int = 1
    /**
     * Shown ahead of devices; while empty, positions map straight into devices.
     */
    var userDevices: MutableList<UserDeviceBean> = ArrayList()

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is BindDeviceViewHolder) {
            val b = devices.get(adjustPosition(position))
            holder.bind(b)
            // A new listener is set on every bind so a recycled row reports the bean it currently
            // shows.
            holder.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    deviceView.OnBindDeviceClick(b)
                }
            })
        } else if (holder is DeviceViewHolder) {
            if (userDevices.isNotEmpty()) {
                val b = userDevices.get(adjustPosition(position))
                holder.bind(b)
                holder.itemView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        deviceView.onUserDeviceClick(b)
                    }
                })
            }
        } else if (holder is LaiKangDeviceHolder) {
            // The cast holds because getItemViewType returns TYPE_LK only when this element is a
            // LaiKangDeviceBean.
            val b = devices.get(adjustPosition(position)) as LaiKangDeviceBean
            holder.bind(b)
            holder.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    deviceView.onLKDeviceSelect(b)
                }
            })
        }
    }

    // User devices come first in the list; positions after them index into devices.
    fun adjustPosition(i: Int): Int {
        // Example with two user devices: positions 0 and 1 stay 0 and 1 as indices into
        // userDevices, while position 2 becomes 0 and position 4 becomes 2 as indices into
        // devices.
        return if (userDevices.size == 0) i else if (i >= userDevices.size) i - userDevices.size else i
    }

    override fun getItemCount(): Int {
        return userDevices.size + devices.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == TYPE_LK) {
            val view = View.inflate(context, R.layout.miao_device_item_layout, null)
            view.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            return LaiKangDeviceHolder(view, deviceView)
        } else if (viewType == TYPE_DEVICE) {
            val view = View.inflate(context, R.layout.miao_device_item_layout, null)
            view.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            // This branch and the next inflate identical layouts and differ only in the holder
            // class; TYPE_LK rows always keep the nav image visible.
            if (navState != 1)
                view.findViewById<ImageView>(R.id.device_nav).visibility = View.INVISIBLE
            return BindDeviceViewHolder(view, deviceView)
        } else {
            val view = View.inflate(context, R.layout.miao_device_item_layout, null)
            view.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            if (navState != 1)
                view.findViewById<ImageView>(R.id.device_nav).visibility = View.INVISIBLE
            return DeviceViewHolder(view)
        }
    }

    override fun getItemViewType(position: Int): Int {
        val type = if (userDevices.size == 0) TYPE_DEVICE else if (position < userDevices.size) TYPE_USER else TYPE_DEVICE

        // A device row becomes TYPE_LK when its element is a LaiKangDeviceBean, and getOrNull
        // gives null instead of throwing on a bad index. Example: two user devices and devices =
        // [plain, LK]; position 3 maps to devices[1] and returns TYPE_LK.
        return if ((type == TYPE_DEVICE && position < itemCount) && devices.getOrNull(adjustPosition(position)) is LaiKangDeviceBean) TYPE_LK else type
    }

    class LaiKangDeviceHolder(val rootView: View, val deviceView: DeviceSelectListener) : RecyclerView.ViewHolder(rootView) {

        private val nameText: TextView = rootView.findViewById<TextView>(R.id.device_name)
        private val iconView: PhotoView = rootView.findViewById<PhotoView>(R.id.device_icon)
        private val numberText: TextView = rootView.findViewById(R.id.device_no)

        /**
         * Ids 1, 2 and 3 each select a fixed model name and drawable; any other id leaves the name
         * empty and passes resource id 0 to loadResImg.
         */
        fun bind(bean: LaiKangDeviceBean) {
            var name = ""
            var resId = 0
            when (bean.lkDeviceId) {
                1L -> {
                    name = "臂式电子血压计U80IH"
                    resId = R.drawable.xie_ya_yi
                }
                2L -> {
                    name = "智能体脂健康秤CF390BLE"
                    resId = R.drawable.ti_zhi_cheng
                }
                3L -> {
                    name = "红外耳温枪TE-68"
                    resId = R.drawable.er_wen_qiang
                }
            }


            nameText.setText(name)
            iconView.loadResImg(resId)
        }
    }
}
