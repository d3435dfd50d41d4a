/*
 * Shows notification messages in a RecyclerView, one notice_item_layout row per MsgModel, each
 * bound by MessageViewHolder with the adapter's context.
 */
package incloud.enn.cn.laikang.fragment.home.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import incloud.enn.cn.laikang.R
import incloud.enn.cn.laikang.fragment.home.holder.MessageViewHolder
import incloud.enn.cn.laikang.receiver.MsgModel

/**
 * Every row uses one view type, so the cast in onBindViewHolder always matches the
 * MessageViewHolder built in onCreateViewHolder.
 */
class NoticeAdapter(var mContext: Context, var beans: List<MsgModel>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as MessageViewHolder).bind(beans[position])
    }

    override fun getItemCount(): Int {
        // beans is a var, so replacing it needs a notify call before the list redraws.
        return beans.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // With a null parent, layout attributes on the row's root are not applied when inflating.
        var view = View.inflate(mContext, R.layout.notice_item_layout, null)
        return MessageViewHolder(view, mContext)
    }
}
