/*
 * Feeds MsgModel notices into a RecyclerView: each item gets an inflated notice history row, bound
 * to its message and told whether it is the final entry.
 */
package incloud.enn.cn.laikang.activities.health.notice.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import incloud.enn.cn.laikang.R
import incloud.enn.cn.laikang.receiver.MsgModel

class NoticeHistoryAdapter(var context: Context, var messages: List<MsgModel>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    (holder as NoticeHistoryViewHolder).bind(messages[position],(position == messages.lastIndex))
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    return NoticeHistoryViewHolder(View.inflate(context, R.layout.notice_history_item_layout,null),context)
  }
  override fun getItemCount(): Int {
    return  messages.size
  }

}
