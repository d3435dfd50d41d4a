/*
 * Shows this week's check completion as a checked/total count and a star rating from a
 * QuotaTypeBean, and leaves the views untouched when the bean is null.
 */
package incloud.enn.cn.laikang.fragment.home.holder

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import com.iarcuschin.simpleratingbar.SimpleRatingBar

import incloud.enn.cn.laikang.R
import incloud.enn.cn.laikang.activities.mirror.beans.QuotaTypeBean

/**
 * 本周完成度
 */
class QuotaViewHolder(private val rootView: View) : RecyclerView.ViewHolder(rootView) {
    fun bind(bean: QuotaTypeBean?) {
        if (bean == null) return
        val tip = rootView.findViewById<TextView>(R.id.tv)
        // With checkedNum 3 and totalNum 7, the text ends in (3/7).
        tip.text = "本周检测完成度(" + bean.checkedNum + "/" + bean.totalNum + ")"
        val rate = rootView.findViewById<SimpleRatingBar>(R.id.rate)
        rate.rating = bean.star
    }
}
