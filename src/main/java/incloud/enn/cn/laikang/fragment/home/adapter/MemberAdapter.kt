/*
 * Lists family members and tracks the selected one. The secondary constructor marks the first
 * member. A tap on another row moves the isSelected flag, refreshes both rows and reports the new
 * member to the listener. selectedPosition and the beans' isSelected flags are shared state that
 * must stay in step.
 */
package incloud.enn.cn.laikang.fragment.home.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import incloud.enn.cn.laikang.R
import incloud.enn.cn.laikang.activities.mirror.beans.MemberBean
import incloud.enn.cn.laikang.fragment.home.holder.MemberViewHolder

class MemberAdapter() : RecyclerView.Adapter<MemberViewHolder>() {

    /**
     * Starts at 0 to match the constructor marking list[0].
     */
    private var selectedPosition=0
    private lateinit var list:List<MemberBean>
    private lateinit var listener: OnMemberSelectedListener

    /**
     * Only this constructor sets list and listener. After the empty primary constructor, touching
     * them throws UninitializedPropertyAccessException.
     */
    constructor(list:List<MemberBean>, listener: OnMemberSelectedListener) : this() {
        this.list = list
        this.listener = listener
        if (list.isNotEmpty()){
            list[0].isSelected=true
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): MemberViewHolder {
        val view =View.inflate(parent.context,R.layout.item_home_family_member,null)
        return MemberViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: MemberViewHolder, position: Int) {
        holder.bind(list[position])

        // The position is captured at bind time, and tapping the already selected row does
        // nothing. Example: with 0 selected, tapping 2 clears row 0, sets row 2, rebinds both and
        // makes selectedPosition 2.
        holder.itemView.setOnClickListener {
            if(position != selectedPosition){
                list[selectedPosition].isSelected=false
                list[position].isSelected=true
                notifyItemChanged(selectedPosition)
                notifyItemChanged(position)
                listener.onMemberSeleccted(list[position])
                selectedPosition=position
            }
        }
    }

    interface OnMemberSelectedListener{
        fun onMemberSeleccted(memberBean: MemberBean)
    }
}
