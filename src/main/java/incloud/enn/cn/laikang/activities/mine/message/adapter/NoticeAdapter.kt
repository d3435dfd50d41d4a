/*
 * Feeds a RecyclerView with notice beans kept in a public mutable list, whose size is the item
 * count. Each row is inflated from the shared message item layout and filled through
 * NoticeViewHolder. Binding also gives each row a new click listener that holds the bound notice,
 * so clicks on unread notices reach subscribers through the default EventBus rather than the
 * adapter.
 */
package incloud.enn.cn.laikang.activities.mine.message.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import incloud.enn.cn.laikang.R
import incloud.enn.cn.laikang.activities.mine.message.event.NoticeReadEvent
import incloud.enn.cn.laikang.activities.mine.message.response.NoticeResData

import org.greenrobot.eventbus.EventBus

import java.util.ArrayList

class NoticeAdapter : RecyclerView.Adapter<NoticeViewHolder>() {

    /**
     * Filled or replaced from outside; the adapter never calls a notify method itself, so whoever
     * changes the list must notify the RecyclerView.
     */
    var notices = ArrayList<NoticeResData.NoticeBean>()

    override fun onBindViewHolder(holder: NoticeViewHolder, position: Int) {
        bindNoticeHolder(holder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NoticeViewHolder {
        return createNoticeHolder(parent, viewType)
    }

    fun createNoticeHolder(parent: ViewGroup?, viewType: Int): NoticeViewHolder {
        // Passing the parent with attachToRoot false lets the row use the parent's layout params
        // without adding it to the parent.
        val view = LayoutInflater.from(parent?.context).inflate(R.layout.message_center_item_layout, parent, false)
        return NoticeViewHolder(view)
    }

    override fun getItemCount(): Int {
        return notices.size
    }

    fun bindNoticeHolder(holder: NoticeViewHolder?, position: Int) {
        val bean = notices[position]
        holder?.bind(bean)
        // A new listener is set on every bind because rows are recycled, and an old listener would
        // still hold the notice a row showed before.
        holder?.itemView?.setOnClickListener(NoticeClickListener(bean))
    }

    // Posts a read event when an unread notice is clicked
    private class NoticeClickListener(private val notice: NoticeResData.NoticeBean) : View.OnClickListener {
        override fun onClick(view: View?) {
            // Only isRead == 0 counts as unread; 1 or any other value makes the click do nothing.
            if (notice.isRead == 0) {
                EventBus.getDefault().post(NoticeReadEvent(notice))
            }
        }
    }
}
