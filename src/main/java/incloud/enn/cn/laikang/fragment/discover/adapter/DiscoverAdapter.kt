/*
 * Shows discover posts as RecyclerView rows and turns each button tap into an EventBus event that
 * carries the bound bean. Those events also carry typeFrom, so the listening page handles only its
 * own. The list lives in data; addData swaps it silently, while updateData swaps it and redraws.
 * Each bind rebuilds the image strip and button states from the bean, so recycled rows never keep
 * an earlier post's state.
 */
package incloud.enn.cn.laikang.fragment.discover.adapter

import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import incloud.enn.cn.commonlib.BaseApplication
import incloud.enn.cn.laikang.R
import incloud.enn.cn.laikang.fragment.discover.bean.DiscoverBean
import incloud.enn.cn.laikang.fragment.discover.event.DiscoverCommentEvent
import incloud.enn.cn.laikang.fragment.discover.event.DiscoverDelEvent
import incloud.enn.cn.laikang.fragment.discover.event.DiscoverPraiseEvent
import incloud.enn.cn.laikang.fragment.discover.event.DiscoverStickEvent
import org.greenrobot.eventbus.EventBus
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 发现动态列表；评论、点赞、删除以 typeFrom（1 发现页，2 搜索结果）发事件，发现页还可置顶，删除只对自己的动态显示。
 */
class DiscoverAdapter(private val typeFrom: Int) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Nullable, but addData never stores null; getItemCount treats null as zero rows.
     */
    var data: MutableList<DiscoverBean>? = ArrayList()

    /** 换成新的一页（第一页或缓存） */
    fun addData(list: ArrayList<DiscoverBean>) {
        // Copies the given list, so later changes to the caller's list do not reach the adapter.
        // No notify happens here.
        data = ArrayList(list)
    }

    /**
     * Use this instead of addData when the rows are already on screen, because only this path
     * calls notifyDataSetChanged.
     */
    fun updateData(list: ArrayList<DiscoverBean>) {
        addData(list)
        notifyDataSetChanged()
    }

    fun getDataList() = data

    override fun getItemCount() = data?.size ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.discover_list_item, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Throws if data has been set to null from outside, since getItemCount would then report
        // zero rows and no bind would be requested.
        val bean = data!![position]
        val v = holder.itemView
        v.findViewById<SimpleDraweeView>(R.id.discover_avatar).setImageURI(bean.avatar)
        v.findViewById<TextView>(R.id.discover_name).text = bean.showNickName
        v.findViewById<TextView>(R.id.discover_content).text = bean.content
        v.findViewById<TextView>(R.id.discover_address).text = bean.address
        // Shows month, day, hour and minute, with no year, from createTime in milliseconds, using
        // a fixed locale.
        v.findViewById<TextView>(R.id.discover_time).text = SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(Date(bean.createTime))
        val images = v.findViewById<LinearLayout>(R.id.discover_images)
        // Holders are recycled, so the previous post's thumbnails must be cleared before the new
        // ones are added.
        images.removeAllViews()
        for (url in bean.contentImage) {
            val image = SimpleDraweeView(v.context)
            image.setImageURI(url)
            // Each thumbnail is 160 by 160 pixels, because LayoutParams sizes are raw pixels, not
            // dp.
            images.addView(image, LinearLayout.LayoutParams(160, 160))
        }
        v.findViewById<TextView>(R.id.discover_praise).apply {
            // Only isPraise equal to 1 counts as praised; any other value shows the plain label.
            text = "${if (bean.isPraise == 1) "已赞" else "赞"} ${bean.praiseCount}"
            // The listener captures the bean of this bind. Rebinding a recycled row replaces the
            // listener, so a tap always posts the row's current post.
            setOnClickListener { EventBus.getDefault().post(DiscoverPraiseEvent(bean, typeFrom)) }
        }
        v.findViewById<TextView>(R.id.discover_comment).apply {
            text = "评论 ${bean.commentCount}"
            setOnClickListener { EventBus.getDefault().post(DiscoverCommentEvent(bean, typeFrom)) }
        }
        v.findViewById<TextView>(R.id.discover_stick).apply {
            // Sticking is offered only on the discover page (typeFrom 1); search results hide the
            // button.
            visibility = if (typeFrom == 1) View.VISIBLE else View.GONE
            // A null or empty stickTime means the post is not stuck, so the button offers to stick
            // it.
            text = if (TextUtils.isEmpty(bean.stickTime)) "置顶" else "取消置顶"
            setOnClickListener { EventBus.getDefault().post(DiscoverStickEvent(bean)) }
        }
        v.findViewById<TextView>(R.id.discover_delete).apply {
            // Delete appears only when the logged-in user's id equals the post's uid.
            visibility = if (BaseApplication.getLoginInfo()?.id == bean.uid) View.VISIBLE else View.GONE
            setOnClickListener { EventBus.getDefault().post(DiscoverDelEvent(bean, typeFrom)) }
        }
    }
}
