/*
 * Wraps another adapter and shows header views before its items. Positions below the header count
 * are headers, and every later position is shifted down by that count before it reaches the inner
 * adapter.
 */
package com.ralrovel.ft.diagnose.recycler

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup

/** Shows header views above the wrapped adapter's items. */
class HeaderAdapter(private val inner: RecyclerView.Adapter<RecyclerView.ViewHolder>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val headers = ArrayList<View>()

    fun addHeaderView(view: View) {
        headers.add(view)
        notifyDataSetChanged()
    }

    /**
     * Header types are HEADER_TYPE plus the header's index, so the second header has type 100001.
     * Inner types of 100000 or more would be taken for headers.
     */
    override fun getItemViewType(position: Int) =
            if (position < headers.size) HEADER_TYPE + position else inner.getItemViewType(position - headers.size)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            if (viewType >= HEADER_TYPE) object : RecyclerView.ViewHolder(headers[viewType - HEADER_TYPE]) {}
            else inner.onCreateViewHolder(parent, viewType)

    /**
     * Header views come ready-made, so only inner positions are bound.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (position >= headers.size) inner.onBindViewHolder(holder, position - headers.size)
    }

    override fun getItemCount() = headers.size + inner.itemCount

    companion object {
        private const val HEADER_TYPE = 100000
    }
}
