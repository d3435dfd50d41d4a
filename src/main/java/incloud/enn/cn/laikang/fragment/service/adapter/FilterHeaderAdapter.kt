/*
 * Wraps another adapter and puts added header views at the top of the list. Each header gets its
 * own negative view type from its position, and onCreateViewHolder turns that type back into the
 * header view. All other positions, types and binds are shifted past the headers and delegated to
 * the inner adapter.
 */
package incloud.enn.cn.laikang.fragment.service.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup

/**
 * 给列表加头部视图的包装 Adapter：头部在前，其后是被包装 Adapter 的各项。
 */
class FilterHeaderAdapter(private val inner: RecyclerView.Adapter<RecyclerView.ViewHolder>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val headers = ArrayList<View>()

    init {
        // Forwards whole-set changes of the inner adapter as a full refresh; no other kind of
        // inner notification is relayed here.
        inner.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() = notifyDataSetChanged()
        })
    }

    fun addHeaderView(view: View) {
        headers.add(view)
        notifyDataSetChanged()
    }

    override fun getItemCount() = headers.size + inner.itemCount

    /**
     * Header 0 gets type -1000, header 1 gets -1001 and so on, so the inner adapter's own types
     * must stay above -1000.
     */
    override fun getItemViewType(position: Int): Int =
            if (position < headers.size) HEADER_TYPE - position else inner.getItemViewType(position - headers.size)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType <= HEADER_TYPE) {
            // Reverses the mapping: type -1001 gives index 1.
            val header = headers[HEADER_TYPE - viewType]
            (header.parent as? ViewGroup)?.removeView(header)
            header.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            return object : RecyclerView.ViewHolder(header) {}
        }
        return inner.onCreateViewHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Headers arrive ready-made, so only inner positions are bound, with the header count
        // subtracted.
        if (position >= headers.size) inner.onBindViewHolder(holder, position - headers.size)
    }

    companion object {
        private const val HEADER_TYPE = -1000
    }
}
