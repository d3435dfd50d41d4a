/*
 * Shows one notice row: its content, its creation time as a formatted date string, and a text
 * color that separates read notices from the rest. Both text views are looked up once when the
 * holder is built and reused on every bind, so a recycled row only has its text and colors
 * overwritten.
 */
package incloud.enn.cn.laikang.activities.mine.message.adapter

import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import incloud.enn.cn.laikang.R
import incloud.enn.cn.laikang.activities.mine.message.response.NoticeResData

import java.text.SimpleDateFormat
import java.util.Date

class NoticeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * With the nullable casts, a layout that lacks these ids leaves the field null, and bind then
     * skips that view without error.
     */
    private var contentView: TextView? = itemView.findViewById(R.id.tv_content) as TextView?
    private var dateView: TextView? = itemView.findViewById(R.id.tv_date) as TextView?

    private var notice: NoticeResData.NoticeBean? = null

    fun bind(data: NoticeResData.NoticeBean) {
        notice = data
        contentView?.text = data.content
        dateView?.text = formatTime(data.createTime)
        // Only isRead == 1 gets the secondary color; 0 or any other value shows the primary color.
        if (data.isRead == 1) {
            contentView?.setTextColor(ContextCompat.getColor(itemView.context, R.color.text_color_two))
            dateView?.setTextColor(ContextCompat.getColor(itemView.context, R.color.text_color_two))
        } else {
            contentView?.setTextColor(ContextCompat.getColor(itemView.context, R.color.text_color_one))
            dateView?.setTextColor(ContextCompat.getColor(itemView.context, R.color.text_color_one))
        }
    }

    /**
     * Treats time as epoch milliseconds and uses the device's default time zone and locale; for
     * example, 0 in a UTC zone gives 1970-01-01 00:00:00.
     */
    private fun formatTime(time: Long): String {
        val sf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val date = Date(time)
        return sf.format(date)
    }
}
