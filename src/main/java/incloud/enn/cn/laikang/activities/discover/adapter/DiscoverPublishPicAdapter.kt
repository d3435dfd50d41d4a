/*
 * Adapter for the picture row on the discover publish screen, backed by a mutable list of
 * DiscoverPublishPicBean. Tapping a tile posts an add-picture event. Tapping its cancel icon
 * removes that bean, reports the shortened list to OnRemovePicListener and redraws the row. The
 * item whose type equals DiscoverCache.getTypeSix() is drawn as the add tile without a cancel
 * icon; all others show a local image file through Fresco.
 */
package incloud.enn.cn.laikang.activities.discover.adapter

import android.net.Uri
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.view.SimpleDraweeView

import incloud.enn.cn.laikang.R
import incloud.enn.cn.laikang.activities.discover.bean.DiscoverPublishPicBean
import incloud.enn.cn.laikang.fragment.publish.DiscoverCache

/**
 * @Description: 发布页面图片控件Adapter
 */
class DiscoverPublishPicAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Removal below edits this list in place; callers that change it from outside must notify the
     * adapter themselves.
     */
    var items: ArrayList<DiscoverPublishPicBean> = ArrayList()
    /**
     * Optional; when null, removals still happen but nobody is told.
     */
    var listener: DiscoverPublishPicAdapter.OnRemovePicListener? = null

    interface OnRemovePicListener {
        fun onRemovePic(mPics: ArrayList<DiscoverPublishPicBean>)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindItem(holder as PicViewHolder?, position)
    }

    override fun onCreateViewHolder(group: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createPicViewHolder(group, viewType)
    }

    override fun getItemViewType(position: Int): Int {
        return items.get(0).type
    }

    fun bindItem(holder: DiscoverPublishPicAdapter.PicViewHolder?, position: Int) {
        var bean = items[position]
        holder?.bind(bean)
        // The position is captured at bind time; the full rebind after any removal keeps it
        // current.
        holder?.itemView?.setOnClickListener(AddPicClickListener(bean, position))
        holder?.cancelView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Removal matches this bound bean, not the index; the bean class keeps default
                // equality, so only this exact object is removed.
                items.remove(bean)
                if (listener != null) {
                    // The listener receives the adapter's own list object, not a copy.
                    listener!!.onRemovePic(items)
                }
                // Refreshing the whole list rebinds every tile, so positions after the removed one
                // shift down by one.
                notifyDataSetChanged()
            }
        })
    }

    fun createPicViewHolder(group: ViewGroup?, viewType: Int): DiscoverPublishPicAdapter.PicViewHolder {
        val view = LayoutInflater.from(group?.context).inflate(R.layout.discover_publish_add_pic_layout, group, false)
        return PicViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    inner class PicViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var image: SimpleDraweeView? = null
        var cancelView: ImageView? = null

        init {
            image = itemView.findViewById(R.id.iv_src) as SimpleDraweeView?
            cancelView = itemView.findViewById(R.id.iv_cancel) as ImageView?
        }

        fun bind(bean: DiscoverPublishPicBean) {
            // The add tile hides its cancel icon so it cannot be removed.
            if (bean.type == DiscoverCache.getTypeSix()) {
                cancelView?.visibility = View.GONE
                // placeholder image resource of the add-picture item
                val uri = Uri.parse("res:///" + R.drawable.sns_add_item)
                val controller = Fresco.newDraweeControllerBuilder()
                        .setUri(uri)
                        .setTapToRetryEnabled(true)
                        .build()
                image?.setImageURI(uri, controller)
            } else {
                cancelView?.visibility = View.VISIBLE
                val uri = Uri.parse("file:///" + bean.url)
                val controller = Fresco.newDraweeControllerBuilder()
                        .setUri(uri)
                        .setTapToRetryEnabled(true)
                        .build()
                image?.setImageURI(uri, controller)
            }
        }
    }
}
