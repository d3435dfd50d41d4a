/*
 * Binds one device row for two kinds of DeviceBean. A LaiKangDeviceBean gets a built-in name and
 * drawable chosen by lkDeviceId and reports taps through onLKDeviceSelect. Any other bean shows
 * its remote logo and device_name and reports taps through onDeviceClick. The type check picks the
 * branch, so a LaiKangDeviceBean's own logo and device_name are never read here.
 */
package incloud.enn.cn.laikang.activities.miaojia.holder

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import cn.jalvovio.lib.model.DeviceBean

import incloud.enn.cn.commonlib.utils.ScreenUtils
import incloud.enn.cn.industrycloud.view.PhotoView
import incloud.enn.cn.laikang.R
import incloud.enn.cn.laikang.activities.miaojia.bean.LaiKangDeviceBean
import incloud.enn.cn.laikang.activities.miaojia.view.DeviceSelectListener

class DeviceViewHolder(var rootView: View, var miaoView: DeviceSelectListener) : RecyclerView.ViewHolder(rootView) {

    fun bind(bean: DeviceBean) {
        // A null logo hides the icon; local devices always show theirs.
        (rootView.findViewById(R.id.device_icon) as PhotoView).visibility = if (bean is LaiKangDeviceBean || bean.logo != null) View.VISIBLE else View.INVISIBLE
        if(bean is LaiKangDeviceBean) {
            // These defaults survive when lkDeviceId is not 1, 2 or 3: the row gets an empty name
            // and resource id 0 is passed to loadResImg.
            var deviceName: String = ""
            var deviceIcon: Int = 0
            // Local devices carry a fixed id that selects their display name and icon
            when (bean.lkDeviceId) {
                1L -> {
                    deviceName = "臂式电子血压计U80IH"
                    deviceIcon = R.drawable.xie_ya_yi
                }
                2L -> {
                    deviceName = "智能体脂健康秤CF390BLE"
                    deviceIcon = R.drawable.ti_zhi_cheng
                }
                3L -> {
                    deviceName = "红外耳温枪TE-68"
                    deviceIcon = R.drawable.er_wen_qiang
                }
            }
            (rootView.findViewById(R.id.device_name) as TextView).text = deviceName
            (rootView.findViewById(R.id.device_icon) as PhotoView).loadResImg(deviceIcon)
            rootView.setOnClickListener{
                miaoView.onLKDeviceSelect(bean)
            }
            // Returning here keeps the code below from overwriting the name or attaching
            // onDeviceClick to a local device.
            return
        }
        // The icon is 60dp square, in pixels.
        if (bean.logo != null) (rootView.findViewById(R.id.device_icon) as PhotoView).showImageWithSize(bean.logo, ScreenUtils.dip2px(rootView.getContext(), 60f),ScreenUtils.dip2px(rootView.getContext(), 60f))
        (rootView.findViewById(R.id.device_name) as TextView).text = bean.device_name
        // Replaced on every bind, so a recycled row passes on its current bean.
        rootView.setOnClickListener{
            miaoView.onDeviceClick(bean)
        }
    }

}
