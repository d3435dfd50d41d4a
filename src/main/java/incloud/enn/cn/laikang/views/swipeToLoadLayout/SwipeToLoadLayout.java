/*
 * Wraps a scrollable content view with an optional header and footer and turns vertical drags into
 * refresh or load-more requests. onFinishInflate finds the three children by id and hides the
 * header and footer. onInterceptTouchEvent takes over a gesture once it passes the touch slop
 * while the content sits at its top or bottom edge. onTouchEvent then moves the content by half
 * the finger travel and reports progress to the header or footer. On release past the trigger
 * distance it calls setRefreshing(true) or setLoadingMore(true), whose shared busy flags keep the
 * two modes exclusive, and callers end either mode by passing false.
 */
package incloud.enn.cn.laikang.views.swipeToLoadLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import incloud.enn.cn.laikang.R;

/**
 * 下拉刷新、上拉加载布局：子视图 swipe_target 为内容，可选 swipe_refresh_header / swipe_load_more_footer
 * （实现 SwipeTrigger 等接口时收到各阶段回调）。拉动超过阈值松手即开始刷新或加载，
 * setRefreshing(true)/setLoadingMore(true) 同样会通知监听器。
 */
public class SwipeToLoadLayout extends FrameLayout {
    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private boolean mRefreshing;
    private boolean mLoadingMore;
    private boolean mRefreshEnabled = true;
    private boolean mLoadMoreEnabled = true;
    private View mHeader, mTarget, mFooter;
    /**
     * Distance in pixels the finger must travel from the down point before a pull is taken over
     * from the child views.
     */
    private final int mTouchSlop;
    private final float mTriggerOffset;
    private float mDownY;
    private float mOffset;

    public SwipeToLoadLayout(Context context) {
        this(context, null);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Trigger distance of 64 dp in pixels. At density 3 that is 192 px of content offset, and
        // because onTouchEvent halves the finger travel the finger must move about 384 px.
        mTriggerOffset = 64 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mHeader = findViewById(R.id.swipe_refresh_header);
        mTarget = findViewById(R.id.swipe_target);
        mFooter = findViewById(R.id.swipe_load_more_footer);
        show(mHeader, false);
        show(mFooter, false);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    public boolean isLoadingMore() {
        return mLoadingMore;
    }

    public boolean isRefreshEnabled() {
        return mRefreshEnabled;
    }

    public boolean isLoadMoreEnabled() {
        return mLoadMoreEnabled;
    }

    public void setRefreshEnabled(boolean enable) {
        mRefreshEnabled = enable;
    }

    public void setLoadMoreEnabled(boolean enable) {
        mLoadMoreEnabled = enable;
    }

    public void setRefreshing(boolean refreshing) {
        // Nothing happens when the state is unchanged. A start is refused while the mode is
        // disabled or the other mode is running, but stopping is never refused.
        if (refreshing == mRefreshing || (refreshing && (!mRefreshEnabled || mLoadingMore))) {
            return;
        }
        mRefreshing = refreshing;
        show(mHeader, refreshing);
        if (refreshing) {
            if (mHeader instanceof SwipeRefreshTrigger) ((SwipeRefreshTrigger) mHeader).onRefresh();
            if (mRefreshListener != null) mRefreshListener.onRefresh();
        } else {
            // The header gets onComplete and then onReset, in that order, and only when it
            // implements SwipeTrigger.
            complete(mHeader);
        }
    }

    public void setLoadingMore(boolean loadingMore) {
        if (loadingMore == mLoadingMore || (loadingMore && (!mLoadMoreEnabled || mRefreshing))) {
            return;
        }
        mLoadingMore = loadingMore;
        show(mFooter, loadingMore);
        if (loadingMore) {
            if (mFooter instanceof SwipeLoadMoreTrigger) ((SwipeLoadMoreTrigger) mFooter).onLoadMore();
            if (mLoadMoreListener != null) mLoadMoreListener.onLoadMore();
        } else {
            complete(mFooter);
        }
    }

    private void complete(View trigger) {
        if (trigger instanceof SwipeTrigger) {
            ((SwipeTrigger) trigger).onComplete();
            ((SwipeTrigger) trigger).onReset();
        }
    }

    private static void show(View v, boolean show) {
        if (v != null) v.setVisibility(show ? VISIBLE : GONE);
    }

    private boolean canPullDown() {
        // canScrollVertically(-1) returning false means the content is already at its top, so a
        // downward pull cannot be a normal scroll.
        return mRefreshEnabled && !mRefreshing && !mLoadingMore && mTarget != null && !mTarget.canScrollVertically(-1);
    }

    private boolean canPullUp() {
        return mLoadMoreEnabled && !mRefreshing && !mLoadingMore && mTarget != null && !mTarget.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                // Clears the offset left by an earlier gesture so each new gesture starts from
                // zero.
                mOffset = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                // Positive dy is a downward drag, and the slop is measured from the down point,
                // not from the previous move.
                if ((dy > mTouchSlop && canPullDown()) || (dy < -mTouchSlop && canPullUp())) {
                    View trigger = dy > 0 ? mHeader : mFooter;
                    // The header or footer hears onPrepare once, when the gesture is taken over;
                    // returning true routes the rest of the gesture to onTouchEvent.
                    if (trigger instanceof SwipeTrigger) ((SwipeTrigger) trigger).onPrepare();
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Claiming the down event keeps the gesture coming here when no child takes it.
                return true;
            case MotionEvent.ACTION_MOVE:
                // The offset is half the distance from the down point, so a 300 px drag moves the
                // content 150 px. Its sign picks the header (positive) or the footer (negative)
                // below.
                mOffset = (ev.getY() - mDownY) / 2;
                if (mTarget != null) mTarget.setTranslationY(mOffset);
                View trigger = mOffset > 0 ? mHeader : mFooter;
                // The second argument to onMove turns true once the absolute offset reaches
                // mTriggerOffset, telling the trigger that releasing now would start refresh or
                // load-more.
                if (trigger instanceof SwipeTrigger) {
                    ((SwipeTrigger) trigger).onMove((int) mOffset, Math.abs(mOffset) >= mTriggerOffset, false);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The content snaps back without animation on both release and cancel.
                if (mTarget != null) mTarget.setTranslationY(0);
                View released = mOffset > 0 ? mHeader : mFooter;
                if (released instanceof SwipeTrigger) ((SwipeTrigger) released).onRelease();
                // A release at or past the trigger distance starts the mode, and setRefreshing and
                // setLoadingMore still apply their own enabled and busy checks. A shorter pull
                // does nothing beyond onRelease.
                if (mOffset >= mTriggerOffset) {
                    setRefreshing(true);
                } else if (mOffset <= -mTriggerOffset) {
                    setLoadingMore(true);
                }
                // Reset so a later release does not reuse this gesture's offset.
                mOffset = 0;
                return true;
        }
        return super.onTouchEvent(ev);
    }
}
