/*
 * Shows a single-choice list of SelectSpnnerBean names with a check icon on the selected row;
 * tapping a row makes it the selection.
 */
package incloud.enn.cn.laikang.activities.mirror.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import incloud.enn.cn.laikang.R
import incloud.enn.cn.laikang.activities.mirror.beans.SelectSpnnerBean
import incloud.enn.cn.laikang.activities.mirror.environment.SelectViewHolder

class SelectSpnnerAdapter(context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var items: ArrayList<SelectSpnnerBean> = ArrayList()
    var context:Context
    /**
     * A value of -1 means no row is selected. The owning activity presets this value and reads it
     * back.
     */
    var selectedPosition = -1
    var viewContext:Context


    init {
       this.context = context
       this.viewContext = context
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = View.inflate(viewContext, R.layout.item_updata_spnner, null)
        return SelectViewHolder(view)
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val selectHolder = holder as SelectViewHolder
        var bean = items[position]
        selectHolder!!.nameView!!.text = bean.name
        // Only the row at selectedPosition shows the icon. All other rows hide it with GONE, so it
        // takes no space.
        if(position == selectedPosition){
            selectHolder.selectIcon!!.visibility = View.VISIBLE
        }else{
            selectHolder.selectIcon!!.visibility = View.GONE
        }
        holder!!.itemView.setOnClickListener(View.OnClickListener {
            selectedPosition = position
            // Rebinding every row is what hides the icon on the previously selected row.
            notifyDataSetChanged()

        })
    }

}
