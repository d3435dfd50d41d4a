/*
 * Stacks a refresh header, a RecyclerView and a foot view vertically, then scrolls so that only
 * the list shows. A downward drag at the top of the list reveals the header for pull-to-refresh,
 * and reaching the end of the list reveals the foot for load-more. The first layout records the
 * resting scroll position in mFirstScrollerY, and every drag and Scroller animation is measured
 * against it. The list's scroll listener sets mIsTop and starts the foot. Touch interception then
 * hands downward drags to onTouchEvent, which either starts a refresh or springs back. status
 * gates which gestures act.
 */
package incloud.enn.cn.laikang.views.sRecyclerView

import android.content.Context
import android.support.v4.view.MotionEventCompat
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Scroller

import incloud.enn.cn.industrycloud.view.header.RefreshHeaderApi
import incloud.enn.cn.industrycloud.view.header.RefreshHeaderLayout
import incloud.enn.cn.industrycloud.view.header.RefreshHeaderView

class SRecyclerView : ViewGroup {

    lateinit var mRecyclerView: RecyclerView
    lateinit var mFoot: RefreshHeaderView
    lateinit var mLayoutManager: LinearLayoutManager
    lateinit var header: RefreshHeaderLayout
    internal var mFirstVisibleItem: Int = 0
    internal var mLastVisibleItem: Int = 0
    /**
     * Raw finger travel since the last ACTION_DOWN; positive means the finger moved down.
     */
    internal var offsetY: Float = 0.toFloat()
    /**
     * Updated only when list scrolling settles to idle, so it can lag behind the visible list
     * during a fling.
     */
    var mIsTop: Boolean = true
    internal var mHeadViewHeight: Int = 0
    internal val DEFAULT_INTERCEPT_OFFSET = 15
    internal val DELAY_REFRESH_COMPLETE = 800//刷新完成后，多长时间收回头部刷新控件的时间（在此期间头部刷新控件一直会显示）
    internal val DURATION_FOOT_VIEW_SHOW_OR_HIDE = 300//上拉加载控件显示或者隐藏时多长时间完成滚动
    /**
     * Resting scrollY with the header hidden. While it is 0, onLayout repeats the initial scroll
     * on every pass.
     */
    internal var mFirstScrollerY: Int = 0
    lateinit var mScroller: Scroller
    var mContext: Context
    internal var lastY: Float = 0.toFloat()
    var listener: RefreshHeaderApi? = null

    /**
     * Holds one of the companion values. Pull-to-refresh and load-more start only from Ready.
     */
    var status = Ready
    var isCanLoadMore = true
    var isCanRefresh = true

    var onScrollListener: RecyclerView.OnScrollListener = object : RecyclerView.OnScrollListener() {

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            mLastVisibleItem = mLayoutManager.findLastVisibleItemPosition()
            mFirstVisibleItem = mLayoutManager.findFirstCompletelyVisibleItemPosition()
        }

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // This uses the first completely visible item, so a partly scrolled-off first row
                // counts as not at top.
                mIsTop = mFirstVisibleItem == 0
                // Extent plus offset reaching range means the list is at its bottom, e.g. extent
                // 800 plus offset 1200 against range 2000.
                if ((mRecyclerView.computeVerticalScrollExtent() + mRecyclerView.computeVerticalScrollOffset() >= mRecyclerView.computeVerticalScrollRange() && status == Ready && isCanLoadMore)) {
                    showFootView()
                    if (listener != null) listener!!.initView()
                }
            }
        }
    }

    companion object {
        var Ready: Int = 1
        var Refresh: Int = 2
        var LoadMore: Int = 3
    }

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

    /**
     * Ignores the given top, stacks children from paddingTop down and centres each horizontally: a
     * 1000 px child in a 1080 px view gets left 40.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        var t = t
        t = paddingTop
        val lastIndex = childCount - 1
        if (lastIndex >= 0) {
            var index = 0
            while (true) {
                val child = getChildAt(index)
                val midWidth = measuredWidth shr 1
                val wid = child.measuredWidth shr 1
                val l1 = midWidth - wid
                val t1 = t
                val r1 = l1 + child.measuredWidth
                val b1 = t + child.measuredHeight
                child.layout(l1, t1, r1, b1)
                t += child.measuredHeight
                if (index == lastIndex) {
                    break
                }
                index++
            }
        }
        mHeadViewHeight = paddingTop + header.measuredHeight
        // The initial scroll to hide the header happens only once; later layouts keep whatever
        // scroll position is current.
        if (mFirstScrollerY == 0) {
            scrollTo(0, mHeadViewHeight)
            invalidate()
            mFirstScrollerY = scrollY
        }
    }

    /**
     * Height is the sum of all children, so the group is taller than the visible area by the
     * header and foot heights.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var width = 0
        var height = 0
        width = View.MeasureSpec.getSize(widthMeasureSpec)
        val lastIndex = childCount - 1
        if (lastIndex >= 0) {
            var index = 0
            while (true) {
                val child = getChildAt(index)
                measureChild(child, widthMeasureSpec, heightMeasureSpec)
                height += child.measuredHeight
                if (index == lastIndex) {
                    break
                }
                index++
            }
        }
        setMeasuredDimension(width, height)
    }


    private fun initView() {
        header = RefreshHeaderLayout(mContext)
        mScroller = Scroller(mContext)
        mFoot = RefreshHeaderView(mContext)
        initRecyclerView()
        addView(header)
        addView(mRecyclerView)
        addView(mFoot)
    }

    private fun initRecyclerView() {
        val params = ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT)
        mRecyclerView = RecyclerView(mContext)
        mLayoutManager = LinearLayoutManager(mContext)
        mRecyclerView.layoutManager = mLayoutManager
        mRecyclerView.itemAnimator = DefaultItemAnimator()
        mRecyclerView.addOnScrollListener(onScrollListener)
        mRecyclerView.setHasFixedSize(true)
        mRecyclerView.layoutParams = params
    }

    fun getRecyclerView(): RecyclerView {
        return mRecyclerView
    }

    /**
     * Steals the gesture only when the list is at its top and the finger has moved more than 15 px
     * downward from ACTION_DOWN. Taps and upward scrolls stay with the list.
     */
    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        when (MotionEventCompat.getActionMasked(e)) {
            MotionEvent.ACTION_DOWN -> {
                lastY = e.rawY
            }
            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {

                return false
            }
            MotionEvent.ACTION_MOVE -> {

                if (mIsTop) {
                    if (e.rawY - lastY > DEFAULT_INTERCEPT_OFFSET) {
                        return true
                    }
                }
            }
        }

        return false

    }

    override fun onTouchEvent(event: MotionEvent): Boolean {

        // While refreshing, loading or with refresh disabled, every event is consumed and nothing
        // moves.
        if (status == Ready && isCanRefresh) {
            when (event.action) {
                MotionEvent.ACTION_MOVE -> {

                    offsetY = event.rawY - lastY
                    scrollToOffset(offsetY)
                }
                // scrollY reaches 0 only after the finger travels twice mFirstScrollerY, e.g. 400
                // px when the resting position is 200.
                MotionEvent.ACTION_UP -> if (scrollY <= 0) {
                    if (listener != null) {
                        listener!!.clearCache()
                    }
                    doRefresh()
                } else {
                    complete()
                }
            }

            return super.onTouchEvent(event)
        } else {
            return true
        }
    }

    internal fun scrollToOffset(offsetY: Float) {
        // Content follows the finger at half speed, and upward drags clamp to the resting
        // position: an offset of 300 gives destY 150, so scrollY becomes 50 when resting at 200.
        val destY = if (offsetY <= 0) 0 else (offsetY / 2).toInt()
        scrollTo(0, mFirstScrollerY - destY)
    }


    fun doRefresh() {
        val startY = scrollY
        // The target is normally 0 because mFirstScrollerY equals mHeadViewHeight after the first
        // layout, so the header ends fully shown. status changes at once, not when the animation
        // ends.
        mScroller.startScroll(0, startY, 0, mFirstScrollerY - mHeadViewHeight - startY, DELAY_REFRESH_COMPLETE)
        invalidate()
        status = Refresh
    }

    fun complete() {
        val startY = scrollY
        // Animates back to the resting position, hiding the header, over the same 800 ms.
        mScroller.startScroll(0, startY, 0, mFirstScrollerY - startY, DELAY_REFRESH_COMPLETE)
        invalidate()
        status = Ready
    }

    fun showFootView() {

        // Only starts from the exact resting position, so it cannot stack on a pull in progress or
        // on an already shown foot.
        if (scrollY != mFirstScrollerY) return

        val startY = scrollY

        // Scrolls further down by the foot's height to reveal it below the list.
        mScroller.startScroll(0, startY, 0, mFoot.height, DURATION_FOOT_VIEW_SHOW_OR_HIDE)
        invalidate()
        status = LoadMore

    }

    fun hideFootView() {

        // Scrolls back only when the view is below the header position; status returns to Ready
        // either way.
        if (scrollY > mHeadViewHeight) {
            val startY = scrollY
            mScroller.startScroll(0, startY, 0, -mFoot.height, DURATION_FOOT_VIEW_SHOW_OR_HIDE)
            invalidate()
        }

        status = Ready
    }

    /**
     * Drives every Scroller animation started above by applying the current position each frame
     * and requesting another frame until the scroll finishes.
     */
    override fun computeScroll() {

        if (mScroller.computeScrollOffset()) {

            scrollTo(mScroller.currX, mScroller.currY)
            postInvalidate()
        } else {
            if (scrollY > mFirstScrollerY) {
            }
        }
    }

    /**
     * The listener receives clearCache before a refresh starts and initView after the foot begins
     * to show.
     */
    fun setSRecyclerListener(listener: RefreshHeaderApi) {
        this.listener = listener
    }


}
