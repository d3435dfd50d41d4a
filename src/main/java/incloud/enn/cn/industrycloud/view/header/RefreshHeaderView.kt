/*
 * Inflates refresh_header_view as this FrameLayout's only child at construction time. It works
 * like RefreshHeaderLayout: every constructor sets the stored context first, because initView
 * needs it for inflation.
 */
package incloud.enn.cn.industrycloud.view.header

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import incloud.enn.cn.push.R

class RefreshHeaderView : FrameLayout {
    fun initView() {
        // Inflating with a null root drops the root's layout_ attributes, so the child uses this
        // FrameLayout's default params.
        addView(View.inflate(mContext, R.layout.refresh_header_view, null))
    }

    /**
     * Must be set before initView in each constructor, since inflation reads it.
     */
    var mContext: Context
    constructor(context: Context) : super(context, null) {
        mContext = context
        initView()
    }
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs, 0) {
        mContext = context
        initView()

    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        mContext = context
        initView()
    }

}
