package incloud.enn.cn.laikang.activities.health.label.holder

import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView
import incloud.enn.cn.industrycloud.view.PhotoView
import incloud.enn.cn.laikang.R
import incloud.enn.cn.laikang.activities.health.label.model.LabelBean
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.textColor

/**
 * Holds the views of one label item and colours them by the chosen state.
 */
class LabelHolder {
    lateinit var tip_img: PhotoView
    lateinit var tip_layout: LinearLayout
    lateinit var tip_text: TextView

    fun bind(mContext: Context, bean: LabelBean) {
        tip_text.text = bean.name

        // Chosen labels swap the colours: green background with white text, otherwise white
        // background with green text.
        if (bean.isChoose) {
            tip_layout.backgroundColor = mContext.resources.getColor(R.color.main_green)
            // A null URL clears the image view so it does not keep the previous picture.
            if (bean.imageUrlSelect != null) {
                tip_img.showSizeImage(bean.imageUrlSelect!!)
            } else {
                tip_img.setImageURI(null as String?)
            }
            tip_text.textColor = mContext.resources.getColor(R.color.white)
        } else {
            tip_layout.backgroundColor = mContext.resources.getColor(R.color.white)
            if (bean.imageUrl != null) {
                tip_img.setImageURI(bean.imageUrl)
            } else {
                tip_img.setImageURI(null as String?)
            }
            tip_text.textColor = mContext.resources.getColor(R.color.main_green)
        }

    }

}
