/*
 * Feeds a list of MineTabItemBean rows to a RecyclerView, and uses each bean's type in two ways:
 * as the view type and as the key that routes clicks. createItemHolder builds a header holder for
 * headerType and a plain row holder for every other type. bindItem has the holder fill its views,
 * then attaches a click handler that calls the matching MineItemListener method. The caller sets
 * both items and listener directly.
 */
package incloud.enn.cn.laikang.fragment.mine.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import incloud.enn.cn.industrycloud.mine.listener.MineItemListener
import incloud.enn.cn.laikang.R
import incloud.enn.cn.laikang.fragment.mine.MineTabType
import incloud.enn.cn.laikang.fragment.mine.bean.MineTabItemBean

/**
 * Des: 我的Tab适配器
 */
class MineTabAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /** 列表条目*/
    var items: List<MineTabItemBean> = ArrayList()
    /** 条目点击监听*/
    var listener: MineItemListener? = null

    /**
     * The bean's type value is passed straight through, so createItemHolder receives it as
     * viewType.
     */
    override fun getItemViewType(position: Int): Int = items[position].type

    override fun onCreateViewHolder(group: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createItemHolder(group, viewType)
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because createItemHolder only ever returns MineTabViewHolder subclasses.
        bindItem(holder as MineTabViewHolder, position)
    }

    /**
     * ItemView点击事件分发
     */
    fun bindItem(holder: MineTabViewHolder?, position: Int) {
        // The click lambda below captures this bean, so each bind replaces the handler with one
        // for the row's current data.
        val bean = this.items[position]
        holder?.bind(bean)

        // A type with no branch here does nothing on click, and so does a null listener.
        holder?.itemView?.setOnClickListener{
            when(bean.type){
                MineTabType.healthRecordType -> listener?.healthRecord()

                MineTabType.lifeType -> listener?.lifeDirect()

                MineTabType.evaluationType -> listener?.evaluation()

                MineTabType.feedbackType -> listener?.help()

                MineTabType.invitationType -> listener?.invitation()

                MineTabType.passwordType -> listener?.updatePsw()

                MineTabType.familyType -> listener?.fanilyClick()

                MineTabType.deviceType -> listener?.decviceClick()

                MineTabType.aboutType -> listener?.aboutMineClick()

                MineTabType.joinType -> listener?.addMineClick()
            }
        }
    }

    /**
     * 创建ViewHolder
     */
    fun createItemHolder(group: ViewGroup?, viewType: Int): MineTabViewHolder{
        // Any value other than headerType falls through to the plain row layout.
        return if(viewType == MineTabType.headerType){
            val view = LayoutInflater.from(group?.context).inflate(R.layout.mine_tab_top_item, group, false)
            MineTabTopViewHolder(view)
        }else {
            val view = LayoutInflater.from(group?.context).inflate(R.layout.mine_tab_item, group, false)
            MineTabItemViewHolder(view)
        }
    }
}
