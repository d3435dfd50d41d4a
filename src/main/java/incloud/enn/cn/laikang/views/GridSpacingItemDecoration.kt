/*
 * Gives each grid item offsets so that the gaps between columns are equal, with or without spacing
 * on the outer edges.
 */
package incloud.enn.cn.laikang.views

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * 网格等间距：每列 spacing 间隔，includeEdge 时四周也留 spacing。
 */
class GridSpacingItemDecoration(private val spanCount: Int, private val spacing: Int, private val includeEdge: Boolean) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val column = position % spanCount
        if (includeEdge) {
            // Example: spanCount 3 and spacing 30 give left/right offsets of 30/10, 20/20 and
            // 10/30, so every item gets 40 and each inner gap is 30.
            outRect.left = spacing - column * spacing / spanCount
            outRect.right = (column + 1) * spacing / spanCount
            if (position < spanCount) outRect.top = spacing
            outRect.bottom = spacing
        } else {
            outRect.left = column * spacing / spanCount
            outRect.right = spacing - (column + 1) * spacing / spanCount
            if (position >= spanCount) outRect.top = spacing
        }
    }
}
