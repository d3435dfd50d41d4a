/*
 * Fills one plain row of the mine tab. The title comes from the bean's content, the top and bottom
 * divider lines follow the bean's flags, and the row type picks the icon. setIcon also puts a
 * right arrow at the end of the title. Views are looked up once per holder, and bind is called
 * again each time RecyclerView reuses that holder.
 */
package incloud.enn.cn.laikang.fragment.mine.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import incloud.enn.cn.laikang.R
import incloud.enn.cn.laikang.fragment.mine.MineTabType
import incloud.enn.cn.laikang.fragment.mine.bean.MineTabItemBean

/**
 *Des: ViewHolder实现类
 */
class MineTabItemViewHolder(itemView: View): MineTabViewHolder(itemView){

    /**
     * The lookups are nullable, so every later view access uses safe calls and skips views the
     * layout lacks.
     */
    private val titleView: TextView? = itemView.findViewById(R.id.tv_fragment_title)
    private val topLine: View? = itemView.findViewById(R.id.item_top_line)
    private val bottomLine: View? = itemView.findViewById(R.id.item_bottom_line)
    private val iconView: ImageView? = itemView.findViewById(R.id.iv_icon)

    override fun bind(bean: MineTabItemBean) {
        val content = bean.content
        // TextUtils.isEmpty treats null as empty, so a null content shows as a blank title.
        titleView?.text = if (TextUtils.isEmpty(content)) "" else content
        topLine?.visibility = if (bean.showTopLine) View.VISIBLE else View.GONE
        bottomLine?.visibility = if (bean.showBottomLine) View.VISIBLE else View.GONE
        // A type with no branch leaves the icon and arrow as an earlier bind on this recycled
        // holder set them.
        when(bean.type){
            MineTabType.healthRecordType -> setIcon(R.mipmap.mine_icon_health)

            MineTabType.planType -> setIcon(R.mipmap.mine_icon_plan)

            MineTabType.lifeType -> setIcon(R.mipmap.mine_icon_life)

            MineTabType.evaluationType -> setIcon(R.mipmap.mine_icon_evaluate)

            MineTabType.feedbackType -> setIcon(R.mipmap.mine_icon_help)

            MineTabType.invitationType -> setIcon(R.mipmap.mine_icon_invitation)

            MineTabType.passwordType -> setIcon(R.mipmap.icon_password)

            MineTabType.familyType -> setIcon(R.mipmap.mine_icon_family)

            MineTabType.deviceType -> setIcon(R.mipmap.device_icon)

            MineTabType.aboutType -> setIcon(R.mipmap.icon_mine_about)

            MineTabType.joinType -> setIcon(R.mipmap.icon_mine_add)
        }

    }

    /**
     * 代码动态设置图标
     */
    private fun setIcon(id: Int){
        val drawableLeft = itemView.resources.getDrawable(id)
        val drawableRight = itemView.resources.getDrawable(R.mipmap.icon_right_arrow)
        // Intrinsic bounds size the arrow from the drawable itself. The arrow goes in the end
        // slot, and the other three slots are cleared.
        titleView?.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableRight, null)
        iconView?.setImageResource(id)
    }
}
