/*
 * Fills one family-member item: maps the member's numeric relation type to a label, loads the
 * avatar into a SimpleDraweeView, and styles text and avatar by selection state.
 */
package incloud.enn.cn.laikang.fragment.home.holder

import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import com.facebook.drawee.view.SimpleDraweeView

import incloud.enn.cn.laikang.R
import incloud.enn.cn.laikang.activities.mirror.beans.MemberBean

class MemberViewHolder(val v: View) : RecyclerView.ViewHolder(v) {
    fun bind(data: MemberBean) {
        // Types 1 to 5 map to named relations; any other value, including 0 or an unknown code,
        // shows 本人.
        v.findViewById<TextView>(R.id.tv).text = when (data.type) {
            1 -> "父亲"
            2 -> "母亲"
            3 -> "配偶"
            4 -> "儿子"
            5 -> "女儿"
            else -> "本人"
        }
        v.findViewById<SimpleDraweeView>(R.id.member_icon).setImageURI(data.icon ?: "")
        // Each branch sets both the text colour and the avatar overlay, so a recycled item takes
        // none of its styling from the member it showed before. Selected items have white text and
        // no overlay; the others get blue text with the wo_shi_shi drawable laid over the avatar.
        if (data.isSelected) {
            v.findViewById<TextView>(R.id.tv).setTextColor(Color.WHITE)
            v.findViewById<SimpleDraweeView>(R.id.member_icon).hierarchy.setOverlayImage(null)
        } else {
            v.findViewById<TextView>(R.id.tv).setTextColor(Color.parseColor("#00AEFF"))
            v.findViewById<SimpleDraweeView>(R.id.member_icon).hierarchy
                    .setOverlayImage(v.context.getDrawable(R.drawable.wo_shi_shi))
        }
    }
}
