/*
 * Shows the food photo grid. The isAdd cell opens the picker through ShotView.addImg. Every other
 * cell shows a local file and a delete button that reports its position to ShotView.deleteImg.
 */
package incloud.enn.cn.laikang.activities.shot.adapter

import android.content.Context
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import com.facebook.drawee.view.SimpleDraweeView
import incloud.enn.cn.laikang.R
import incloud.enn.cn.laikang.activities.shot.ShotView
import incloud.enn.cn.laikang.activities.shot.model.ShotPhotoBean

/**
 * 饮食图片格子：isAdd 的一格点开选图，其余格显示本地图片并可删除
 */
class PhotoAdapter(private val context: Context, private val photos: ArrayList<ShotPhotoBean>, private val view: ShotView) : BaseAdapter() {
    override fun getCount() = photos.size

    override fun getItem(position: Int) = photos[position]

    override fun getItemId(position: Int) = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // Cells are reused, so every branch below must reset the image, the delete button and the
        // click listener.
        val item = convertView ?: View.inflate(context, R.layout.item_shot_photo, null)
        val bean = photos[position]
        val image = item.findViewById<SimpleDraweeView>(R.id.shot_photo)
        val delete = item.findViewById<ImageView>(R.id.shot_delete)
        if (bean.isAdd) {
            // Clears any photo left over from a reused cell.
            image.setImageURI(null as Uri?)
            delete.visibility = View.GONE
            item.setOnClickListener { view.addImg() }
        } else {
            image.setImageURI(Uri.parse("file://" + bean.fileUrl))
            delete.visibility = View.VISIBLE
            // The position is captured at bind time. After an item is removed, the grid must be
            // refreshed so the positions stay correct.
            delete.setOnClickListener { view.deleteImg(position) }
            // Removes an addImg listener left over from a reused add cell.
            item.setOnClickListener(null)
        }
        return item
    }
}
