package incloud.enn.cn.laikang.fragment.mine.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import incloud.enn.cn.laikang.fragment.mine.bean.MineTabItemBean

/**
 *Des: ViewHolder基类
 */
abstract class MineTabViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
     /**
        * 绑定条目数据
      */
    abstract fun bind(bean: MineTabItemBean)
}
