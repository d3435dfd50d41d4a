/*
 * Horizontal scroll view that forwards each scroll change, with new and old offsets, to an
 * optional listener. With no listener set, it scrolls as usual.
 */
package incloud.enn.cn.laikang.views

import android.content.Context
import android.util.AttributeSet
import android.widget.HorizontalScrollView

class ObservableScrollView: HorizontalScrollView{

    var listener :ScrollListener? = null

    constructor(context: Context): super(context, null)

    constructor(context: Context, attrs: AttributeSet): super(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int): super(context, attrs, defStyleAttr)

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        // The base handling runs first, and then the listener gets the same four values.
        super.onScrollChanged(l, t, oldl, oldt)
        if (null != listener) {
            listener!!.onScroll(l, t, oldl, oldt)
        }
    }

    interface ScrollListener {
        fun onScroll(l: Int, t: Int, oldl: Int, oldt: Int)
    }

    fun setScrollListener(listener: ScrollListener) {
        this.listener = listener
    }
}
