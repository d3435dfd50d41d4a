/*
 * Fills a list row from a BindDeviceBean with an icon, the device name and an optional
 * device-number line. A tap on the row is then routed to the listener's OnBindDeviceClick with
 * that bean. The click listener is replaced on every bind, so a recycled row reports only its
 * latest bean.
 */
package incloud.enn.cn.laikang.activities.miaojia.holder

import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import cn.jalvovio.lib.model.BindDeviceBean

import incloud.enn.cn.commonlib.utils.ScreenUtils
import incloud.enn.cn.industrycloud.view.PhotoView
import incloud.enn.cn.laikang.R
import incloud.enn.cn.laikang.activities.miaojia.view.DeviceSelectListener

/**
 *
 * Description: 待绑定设备列表数据绑定
 *
 */
class BindDeviceViewHolder(view: View, miaoDeviceView: DeviceSelectListener) : RecyclerView.ViewHolder(view) {
    var rootView = view

    var miaoDeviceView = miaoDeviceView

    fun bind(bean: BindDeviceBean) {
        // The icon is requested at 60dp square, converted to pixels. A null logo hides the icon.
        (rootView.findViewById(R.id.device_icon) as PhotoView).visibility = if (bean.logo == null) View.INVISIBLE else View.VISIBLE
        if (bean.logo != null) (rootView.findViewById(R.id.device_icon) as PhotoView).showImageWithSize(bean.logo, ScreenUtils.dip2px(rootView.getContext(), 60f), ScreenUtils.dip2px(rootView.getContext(), 60f))
        (rootView.findViewById(R.id.device_name) as TextView).text = bean.device_name
        // A null or empty device_no hides the line with GONE so it takes no space. Otherwise the
        // line is shown with a label prefix in front of the number.
        if (!TextUtils.isEmpty(bean.device_no)) {
            (rootView.findViewById(R.id.device_no) as TextView).visibility = View.VISIBLE
            (rootView.findViewById(R.id.device_no) as TextView).text = "设备号：" + bean.device_no
        } else {
            (rootView.findViewById(R.id.device_no) as TextView).visibility = View.GONE
        }

        rootView.setOnClickListener { miaoDeviceView.OnBindDeviceClick(bean) }

    }

}
