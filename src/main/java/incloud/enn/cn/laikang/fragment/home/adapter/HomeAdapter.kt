/*
 * Binds a mixed list of HomeBaseBean rows. A BannerItem becomes a row of equally wide images, and
 * each InfoBean becomes a news row that opens a hybrid detail page. The row kind comes from each
 * bean's itemType, and binding then picks the branch by the bean's class. setData and updateData
 * both swap the list without notifying, so the caller must redraw.
 */
package incloud.enn.cn.laikang.fragment.home.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import incloud.enn.cn.commonlib.bean.HomeBaseBean
import incloud.enn.cn.laikang.R
import incloud.enn.cn.laikang.activities.health.info.model.HealthType
import incloud.enn.cn.laikang.activities.hybrid.HybridActivity
import incloud.enn.cn.laikang.activities.hybrid.HybridConfig
import incloud.enn.cn.laikang.fragment.info.response.InfoBean

/**
 * 资讯列表：banner 行（BannerItem）和资讯行（InfoBean），点资讯打开资讯详情。
 */
class HomeAdapter(private val context: Context, private var data: List<HomeBaseBean>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Always reports BANNER_TYPE as its item type, so onCreateViewHolder gives it a bare
     * LinearLayout.
     */
    class BannerItem(val images: List<HealthType.BannerImageBean>) : HomeBaseBean(BANNER_TYPE)

    fun setData(list: List<HomeBaseBean>) {
        data = list
    }

    /**
     * A second name for setData; it also does not call any notify method.
     */
    fun updateData(list: List<HomeBaseBean>) = setData(list)

    override fun getItemCount() = data.size

    /**
     * Uses each bean's own itemType. Only the value 1 gets the banner layout.
     */
    override fun getItemViewType(position: Int) = data[position].itemType

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any view type other than BANNER_TYPE inflates the news row, whatever kind of bean it
        // belongs to.
        val view = if (viewType == BANNER_TYPE) LinearLayout(context)
        else LayoutInflater.from(context).inflate(R.layout.info_list_item, parent, false)
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val bean = data[position]
        // A bean that is neither a BannerItem nor an InfoBean leaves its row unbound.
        if (bean is BannerItem) {
            val row = holder.itemView as LinearLayout
            // The recycled banner row may still hold an earlier set of images.
            row.removeAllViews()
            for (image in bean.images) {
                // Width 0 with weight 1 splits the row equally between images, e.g. three images
                // take a third each, all 240 pixels high.
                row.addView(SimpleDraweeView(context).apply { setImageURI(image.image) }, LinearLayout.LayoutParams(0, 240, 1f))
            }
        } else if (bean is InfoBean) {
            val v = holder.itemView
            v.findViewById<SimpleDraweeView>(R.id.info_img).setImageURI(bean.indexImg)
            v.findViewById<TextView>(R.id.info_name).text = bean.name
            v.findViewById<TextView>(R.id.info_read).text = "阅读 ${bean.readCount}"
            // Opens the news detail screen for this bean's id.
            v.setOnClickListener { HybridActivity.launch(context, HybridConfig.newsDetailPath, "资讯详情", bean.id) }
        }
    }

    companion object {
        const val BANNER_TYPE = 1
    }
}
