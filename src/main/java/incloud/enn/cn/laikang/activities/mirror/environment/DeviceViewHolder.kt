/*
 * Binds one device entry to a list row, filling the icon, the name and an optional serial-number
 * line from a UserDeviceBean. It holds no state of its own, and each call to bind rewrites every
 * view it touches.
 */
package incloud.enn.cn.laikang.activities.mirror.environment

import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import incloud.enn.cn.commonlib.utils.ScreenUtils
import incloud.enn.cn.industrycloud.view.PhotoView
import incloud.enn.cn.laikang.R
import incloud.enn.cn.laikang.activities.mirror.beans.UserDeviceBean

/**
 * The row's child views are looked up again on every bind rather than cached, so the same holder
 * can be rebound to any bean.
 */
class DeviceViewHolder(var view: View) : RecyclerView.ViewHolder(view) {
    fun bind(userDeviceBean: UserDeviceBean) {
        // A null image skips loading and hides the icon. The icon is requested at 60dp square, converted to pixels
        // for this screen.
        view.findViewById<PhotoView>(R.id.device_icon).visibility = if (userDeviceBean.image == null) View.INVISIBLE else View.VISIBLE
        userDeviceBean.image?.let {
            view.findViewById<PhotoView>(R.id.device_icon).showImageWithSize(it, ScreenUtils.dip2px(view.context, 60f), ScreenUtils.dip2px(view.context, 60f))
        }
        view.findViewById<TextView>(R.id.device_name).text = userDeviceBean.name
        // A null or empty sn hides device_no with GONE, so the line takes no space. Otherwise the
        // line is shown with a fixed label in front of the serial number.
        if (!TextUtils.isEmpty(userDeviceBean.sn)) {
            view.findViewById<TextView>(R.id.device_no).visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.device_no).text = "设备号：${userDeviceBean.sn}"
        } else {
            view.findViewById<TextView>(R.id.device_no).visibility = View.GONE
        }
    }
}
