/*
 * Fills one activity row from an ActionBean. bind picks a status icon, shows the cost or a free
 * label, and sets the address, title and cover. It then writes a start~end time range using
 * formatTime.
 */
package incloud.enn.cn.laikang.fragment.action.holder

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import incloud.enn.cn.laikang.R
import incloud.enn.cn.laikang.fragment.action.model.ActionBean
import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.android.synthetic.main.item_health_action_online.view.*
import org.jetbrains.anko.imageResource

class ActionViewHolder(var view: View, var context: Context) : RecyclerView.ViewHolder(view) {

    fun bind(bean: ActionBean) {
        with(view) {
            // Status 1 and 2 have their own icons; every other value falls through to the end
            // icon.
            if (bean.activityStatus==1) {//即将开始
                activity_icon.imageResource = R.mipmap.act_icon_beg
            } else if (bean.activityStatus==2){//火热进行中
                activity_icon.imageResource = R.mipmap.act_icon_ing
            }else{
                activity_icon.imageResource = R.mipmap.act_icon_end
            }
            // Only a cost of exactly 0 shows the free label; any other value, negative included,
            // is shown as the number.
            if (bean.cost==0){
                activity_count.text="免费"
            }else{
                activity_count.text=bean.cost.toString()
            }
            activity_local.text = bean.address
            activity_title.text = bean.title
            // The cover is set only when it is non-empty, so a recycled row keeps whatever image
            // it already had.
            if(!TextUtils.isEmpty(bean.cover)){
                activity_img.showSizeImage(bean.cover)
            }
            activity_time.text=formatTime(bean.startTime)+"~"+formatTime(bean.endTime)
        }

    }
    fun formatTime(l:Long):String{
        // A new formatter with the default locale and time zone is built on each call, and the
        // pattern has no year; in UTC, 0L gives 01-01 00:00:00.
        val sdf = SimpleDateFormat("MM-dd HH:mm:ss")
        val date = Date(l)
        return sdf.format(date)
    }

}
