/*
 * Feeds a RecyclerView with warning beans from a public mutable list. It inflates the same item
 * layout that notices use and fills each row through WarningViewHolder. Unlike notice rows,
 * warning rows share one listener that ignores clicks, so tapping a warning posts nothing and
 * changes no state.
 */
package incloud.enn.cn.laikang.activities.mine.message.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import incloud.enn.cn.laikang.R
import incloud.enn.cn.laikang.activities.mine.message.response.WarningResData

import java.util.ArrayList

class WarningAdapter : RecyclerView.Adapter<WarningViewHolder>() {

    /**
     * Filled or replaced from outside; the adapter does not notify the RecyclerView after changes,
     * so the caller must.
     */
    var warnings = ArrayList<WarningResData.WarningBean>()

    override fun onBindViewHolder(holder: WarningViewHolder, position: Int) {
        bindWarningHolder(holder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WarningViewHolder {
        return createWarningHolder(parent, viewType)
    }

    fun createWarningHolder(parent: ViewGroup?, viewType: Int): WarningViewHolder {
        val view = LayoutInflater.from(parent?.context).inflate(R.layout.message_center_item_layout, parent, false)
        return WarningViewHolder(view)
    }

    override fun getItemCount(): Int {
        return warnings.size
    }

    fun bindWarningHolder(holder: WarningViewHolder?, position: Int) {
        val bean = warnings[position]
        holder?.bind(bean)
        // Setting the no-op listener on every bind replaces any listener left on a recycled view
        // and keeps the row clickable.
        holder?.itemView?.setOnClickListener(NoOpClickListener.instance)
    }

    /**
     * Holds no state, so the single companion instance is shared by every row.
     */
    private class NoOpClickListener : View.OnClickListener {
        override fun onClick(view: View?) {}

        companion object {
            val instance = NoOpClickListener()
        }
    }
}
