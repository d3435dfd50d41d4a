/*
 * Supplies a fixed set of three banner slides to a RecyclerView. Each slide inflates item_image,
 * and its position alone picks a hard-coded title and a drawable. Positions 0, 1 and 2 map to
 * three_d_1, three_d_2 and three_d_0, so the drawable order does not follow the position.
 */
package incloud.enn.cn.laikang.fragment.home.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.example.library.banner.BannerLayout
import incloud.enn.cn.laikang.R

class BannerAdapter : RecyclerView.Adapter<BannerAdapter.ImageViewHolder>() {

    private var itemClickListener: BannerLayout.OnBannerItemClickListener? = null

    fun setItemClickListener(onBannerItemClickListener: BannerLayout.OnBannerItemClickListener) {
        itemClickListener = onBannerItemClickListener
    }
    companion object {
        const val TYPE_TWO = 2
        const val TYPE_ZERO = 0
        const val TYPE_ONE = 1
    }
    /**
     * Inflating with attachToRoot false lets parent supply layout params while the RecyclerView,
     * not the inflater, adds the view.
     */
    override fun onCreateViewHolder(parent: ViewGroup, i: Int): ImageViewHolder {
        val context = parent.context
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.item_image, parent, false)
        return ImageViewHolder(view)
    }

    override fun onBindViewHolder(holder: ImageViewHolder, i: Int) {
        // This stays -1 only for a position outside 0..2, which getItemCount never produces.
        var backgroundRes = -1
        when (i) {
            0 -> {
                holder.titleView.text = "生物医学"
                backgroundRes = R.drawable.three_d_1
            }
            1 -> {
                holder.titleView.text = "情志心里"
                backgroundRes = R.drawable.three_d_2
            }
            2 -> {
                holder.titleView.text = "数字中医"
                backgroundRes = R.drawable.three_d_0
            }
        }
        holder.imageView.setImageResource(backgroundRes)
    }

    override fun getItemCount(): Int {
        return 3
    }

    inner class ImageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imageView = itemView.findViewById(R.id.image) as ImageView
        val titleView: TextView = itemView.findViewById(R.id.tv)
    }
}
