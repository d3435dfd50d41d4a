/*
 * Binds ForumBean items to info_list_item rows using an anonymous ViewHolder, looking up child
 * views at bind time. Tapping a row opens HybridActivity at HybridConfig.classRoomDetailPath,
 * titled "大讲堂", with the post id. setData and updateData both swap the list reference and do
 * nothing else.
 */
package incloud.enn.cn.laikang.activities.health.info.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import incloud.enn.cn.laikang.R
import incloud.enn.cn.laikang.activities.health.info.model.ForumBean
import incloud.enn.cn.laikang.activities.hybrid.HybridActivity
import incloud.enn.cn.laikang.activities.hybrid.HybridConfig

/**
 * 论坛帖子列表，点帖子打开大讲堂详情
 */
class ForumAdapter(private val context: Context, private var data: List<ForumBean>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Replaces the reference only, so rows already bound keep their contents until the adapter is
     * notified.
     */
    fun setData(list: List<ForumBean>) {
        data = list
    }

    fun updateData(list: List<ForumBean>) = setData(list)

    override fun getItemCount() = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.info_list_item, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val bean = data[position]
        val v = holder.itemView
        v.findViewById<SimpleDraweeView>(R.id.info_img).setImageURI(bean.indexImg)
        v.findViewById<TextView>(R.id.info_name).text = bean.title
        // Read and praise counts share a single TextView, separated by two spaces.
        v.findViewById<TextView>(R.id.info_read).text = "阅读 ${bean.readCount}  赞 ${bean.praiseCount}"
        // The listener is set again on every bind, so a recycled row opens the post it now shows.
        v.setOnClickListener { HybridActivity.launch(context, HybridConfig.classRoomDetailPath, "大讲堂", bean.id) }
    }
}
