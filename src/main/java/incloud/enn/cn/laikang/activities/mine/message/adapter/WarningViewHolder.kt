/*
 * Shows one warning row by writing its info text and detect time into the two text views of the
 * shared item layout. Both are always drawn in the secondary color, with no read check, unlike
 * notice rows.
 */
package incloud.enn.cn.laikang.activities.mine.message.adapter

import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import incloud.enn.cn.laikang.R
import incloud.enn.cn.laikang.activities.mine.message.response.WarningResData

class WarningViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private var contentView: TextView? = itemView.findViewById(R.id.tv_content) as TextView?
    private var dateView: TextView? = itemView.findViewById(R.id.tv_date) as TextView?

    private var warning: WarningResData.WarningBean? = null

    fun bind(data: WarningResData.WarningBean) {
        warning = data
        contentView?.text = data.waringInfo
        // detectTime is shown exactly as received, with no date formatting, unlike the notice
        // timestamp.
        dateView?.text = data.detectTime
        contentView?.setTextColor(ContextCompat.getColor(itemView.context, R.color.text_color_two))
        dateView?.setTextColor(ContextCompat.getColor(itemView.context, R.color.text_color_two))
    }
}
