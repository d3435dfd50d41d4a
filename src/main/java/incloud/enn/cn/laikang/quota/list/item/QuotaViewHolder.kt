/*
 * RecyclerView row that shows either the checked or the unchecked quota tests of a QuotaTypeBean
 * in a nested list. It has a header label and an icon that collapses or expands that list. The
 * nested adapter shares quotaList, so bindData refills the list in place and then notifies the
 * adapter. The collapsed flag changes only through bindData and toggleList, and toggleList flips
 * the flag, the list visibility and the icon together.
 */
package incloud.enn.cn.laikang.quota.list.item

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import incloud.enn.cn.laikang.R
import incloud.enn.cn.laikang.activities.mirror.adapter.QuotaAdapter
import incloud.enn.cn.laikang.activities.mirror.beans.QuotaTestBean
import incloud.enn.cn.laikang.activities.mirror.beans.QuotaTypeBean

class QuotaViewHolder(v: View) : RecyclerView.ViewHolder(v) {

    private val rootView : View = v
    private var collapsed = false
    private var quotaList = mutableListOf<QuotaTestBean>()
    /**
     * The adapter holds this same quotaList instance, so clear and addAll change what it displays.
     */
    private val adapter = QuotaAdapter(quotaList, rootView.context)
    fun getIsCollapsed():Boolean{
        return collapsed
    }
    fun setIsCollapsed(collapse: Boolean){
        collapsed = collapse
    }
    init {
        val rvQuota = rootView.findViewById<RecyclerView>(R.id.rv2);
        rvQuota.adapter = adapter
    }
    fun bindData(bean:QuotaTypeBean?, checked:Boolean, collapse: Boolean){
        collapsed = collapse
        // toggleList inverts the flag just set: collapse = true ends with the list visible and
        // collapsed false, while collapse = false ends with the list hidden.
        toggleList()
        // A null bean returns after the collapse state is applied, leaving the previous label,
        // items and visibility in place.
        bean ?: return
        quotaList.clear()
        val tvQuota = rootView.findViewById<TextView>(R.id.tv2)
        // For an unCheckedNum of 3, the label reads "未完成检测(余3项)".
        tvQuota.text = if (checked) "已完成检测项" else "未完成检测(余${bean!!.unCheckedNum}项)"
        if(checked){
            quotaList.addAll(bean.checkedList)
            // The whole row is hidden when the chosen list is empty and shown otherwise.
            if (bean.checkedList.size ==0 ){
                itemView.visibility=View.GONE
            }else{
                itemView.visibility=View.VISIBLE
            }
        }else{
            quotaList.addAll(bean.unCheckedList)
            if (bean.unCheckedList.size ==0 ){
                itemView.visibility=View.GONE
            }else{
                itemView.visibility=View.VISIBLE
            }
        }
        // The listener is replaced on every bind, so each click triggers exactly one toggle.
        rootView.findViewById<ImageView>(R.id.hiden_view).setOnClickListener {
            toggleList()
        }
        adapter.notifyDataSetChanged()
    }
    private fun toggleList(){
        if (collapsed){
            collapsed = false
            rootView.findViewById<RecyclerView>(R.id.rv2).visibility = View.VISIBLE
            rootView.findViewById<ImageView>(R.id.hiden_view).setImageResource(R.mipmap.icon_hiden_normal)
        }else{
            collapsed = true
            rootView.findViewById<RecyclerView>(R.id.rv2).visibility = View.GONE
            rootView.findViewById<ImageView>(R.id.hiden_view).setImageResource(R.mipmap.icon_hiden_pressed)
        }
    }

}
