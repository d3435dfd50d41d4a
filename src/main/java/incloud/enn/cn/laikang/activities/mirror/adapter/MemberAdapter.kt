/*
 * Lists MemberBean rows, each bound by MemberInfoViewHolder, and reports the member of a tapped
 * row to the optional listener.
 */
package incloud.enn.cn.laikang.activities.mirror.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import incloud.enn.cn.laikang.R
import incloud.enn.cn.laikang.activities.mirror.beans.MemberBean
import incloud.enn.cn.laikang.activities.mirror.environment.MemberInfoViewHolder

class MemberAdapter(mContext: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Starts empty. Assigning a new list does not refresh the view, so the caller must notify the
     * adapter afterwards.
     */
    var members: List<MemberBean>
    var context: Context
    var listener: OnMemberClickListener? = null

    init {
        this.members = ArrayList<MemberBean>()
        this.context = mContext
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var view = View.inflate(context, R.layout.item_family_member, null)
        return MemberInfoViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val member = members[position]
        (holder as MemberInfoViewHolder).bindMember(member)
        // The member is captured at each bind, so a tap reports the bean bound to that row. With
        // no listener set, the tap is ignored.
        holder.itemView.setOnClickListener {
            listener?.onMemberSelected(member)
        }

    }

    override fun getItemCount(): Int = members.size

    interface OnMemberClickListener {
        fun onMemberSelected(item: MemberBean)
    }

}
