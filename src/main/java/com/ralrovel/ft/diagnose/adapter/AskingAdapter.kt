/*
 * Shows each questionnaire item as a bare CheckBox row and keeps the ticked items in
 * selectedItems. updateItems swaps in a new list and clears the selection.
 */
package com.ralrovel.ft.diagnose.adapter

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import android.widget.CheckBox
import com.ralrovel.ft.diagnose.bean.DiagnoseResBean

/** The questionnaire: one check box per item; the ticked items are the answers. */
class AskingAdapter : RecyclerView.Adapter<AskingAdapter.ItemHolder>() {
    private var items = ArrayList<DiagnoseResBean.DataBeanX.AskingItemListBean>()
    var selectedItems: ArrayList<DiagnoseResBean.DataBeanX.AskingItemListBean>? = ArrayList()

    fun updateItems(list: ArrayList<DiagnoseResBean.DataBeanX.AskingItemListBean>) {
        items = list
        selectedItems = ArrayList()
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ItemHolder(CheckBox(parent.context))

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        val item = items[position]
        // Dropping the old listener first stops the isChecked restore below from firing a recycled
        // row's previous listener and adding or removing the wrong item.
        holder.box.setOnCheckedChangeListener(null)
        holder.box.text = item.content
        // AskingItemListBean has no equals, so contains matches by reference.
        holder.box.isChecked = selectedItems?.contains(item) == true
        holder.box.setOnCheckedChangeListener { _, checked ->
            if (checked) selectedItems?.add(item) else selectedItems?.remove(item)
        }
    }

    class ItemHolder(val box: CheckBox) : RecyclerView.ViewHolder(box)
}
