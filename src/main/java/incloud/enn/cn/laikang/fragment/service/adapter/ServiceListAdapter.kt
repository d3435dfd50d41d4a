/*
 * Renders service rows and a notice row whose wording depends on the filtering flag. Buttons on
 * each row post EventBus events tagged with this page's eventFlag, so each page reacts only to its
 * own rows. The collect and reserve labels, and which reserve event is posted, follow the bean's
 * flag and status at bind time. setEventFlag, setFiltering and setShowStatus take effect on the
 * next bind, while replaceItems redraws at once.
 */
package incloud.enn.cn.laikang.fragment.service.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import incloud.enn.cn.laikang.R
import incloud.enn.cn.laikang.activities.hybrid.HybridActivity
import incloud.enn.cn.laikang.activities.hybrid.HybridConfig
import incloud.enn.cn.laikang.fragment.service.ServiceConstants
import incloud.enn.cn.laikang.fragment.service.bean.ServerItemBean
import incloud.enn.cn.laikang.fragment.service.event.ServerCancelReserveEvent
import incloud.enn.cn.laikang.fragment.service.event.ServerCollectEvent
import incloud.enn.cn.laikang.fragment.service.event.ServerReserveEvent
import org.greenrobot.eventbus.EventBus

/**
 * 服务列表：收藏、预订/取消预订以本页的 eventFlag 发事件，点条目打开服务详情；mType 为 1 的项是“暂无服务”提示行。
 */
class ServiceListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Public and replaced by reference in replaceItems, so outside changes to that list reach the
     * adapter.
     */
    var items: ArrayList<ServerItemBean> = ArrayList()
    /**
     * Defaults to the service page's flag until setEventFlag is called.
     */
    private var eventFlag = ServiceConstants.EVENT_TYPES.defaultFlag()
    private var filtering = false
    private var showStatus = false

    fun setEventFlag(flag: Int) {
        eventFlag = flag
    }

    /** true：按定位自动选的区域，提示行说明为推荐内容 */
    fun setFiltering(filtering: Boolean) {
        this.filtering = filtering
    }

    /** 显示预订的日期、时间和人数（我的服务） */
    fun setShowStatus(show: Boolean) {
        showStatus = show
    }

    fun replaceItems(list: ArrayList<ServerItemBean>) {
        items = list
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    /**
     * The bean's mType is the view type, and 1 selects the notice layout.
     */
    override fun getItemViewType(position: Int) = items[position].mType

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layout = if (viewType == 1) R.layout.service_list_empty_item else R.layout.service_list_item
        return object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false)) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val bean = items[position]
        val v = holder.itemView
        // The notice row only sets its text, leaving every other binding to service rows.
        if (bean.mType == 1) {
            v.findViewById<TextView>(R.id.service_empty_text).text = if (filtering) "所在区域暂无服务，为您推荐以下服务" else "暂无符合条件的服务"
            return
        }
        v.findViewById<SimpleDraweeView>(R.id.service_img).setImageURI(bean.indexImg)
        v.findViewById<TextView>(R.id.service_name).text = bean.name
        v.findViewById<TextView>(R.id.service_content).text = bean.content
        v.findViewById<TextView>(R.id.service_count).text = "已预订 ${bean.orderCount}"
        v.findViewById<TextView>(R.id.service_status).apply {
            // The status text is set even when hidden, so turning showStatus on needs only a
            // rebind.
            visibility = if (showStatus) View.VISIBLE else View.GONE
            text = "${bean.orderStringTime} ${bean.orderPersons}人"
        }
        v.findViewById<TextView>(R.id.service_collect).apply {
            // A flag of 0 means not collected; any other value shows it as collected.
            text = if (bean.flag == 0) "收藏" else "已收藏"
            setOnClickListener { EventBus.getDefault().post(ServerCollectEvent(eventFlag, bean)) }
        }
        v.findViewById<TextView>(R.id.service_reserve).apply {
            // Any status other than reserved, including cancelled, offers to reserve.
            val reserved = bean.status == ServiceConstants.reservedStatus()
            text = if (reserved) "取消预订" else "预订"
            setOnClickListener {
                // reserved is fixed at bind time, but eventFlag is read from the field when
                // tapped.
                EventBus.getDefault().post(if (reserved) ServerCancelReserveEvent(eventFlag, bean) else ServerReserveEvent(eventFlag, bean))
            }
        }
        // Tapping anywhere else on the row opens the service detail page for this bean's id.
        v.setOnClickListener { HybridActivity.launch(v.context, HybridConfig.serverDetailPath, "服务详情", bean.id) }
    }
}
