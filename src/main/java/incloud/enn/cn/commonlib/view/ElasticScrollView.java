/*
 * Gives a ScrollView elastic edges: when its single child is already scrolled to the top or
 * bottom, further dragging shifts the child by half the finger's travel, and releasing slides it
 * back. onFinishInflate picks the child and onLayout records its resting box. dispatchTouchEvent
 * then runs a DOWN, MOVE, UP/CANCEL cycle through flags shared between those events.
 */
package incloud.enn.cn.commonlib.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

/**
 * 类功能：ScrollView实现头部下拉，底部上拉效果
 */

public class ElasticScrollView extends ScrollView {
    private static final String TAG = "ElasticScrollView";

    /**
     * 移动因子，按压移动的距离ScrollView时实际移动的距离的比值；
     */
    private static final float MOVE_FACTOR = 0.5f;
    /**
     * 松开手后，移动回原位置时动画执行的时间；
     */
    private static final int ANIM_TIME = 300;

    /**
     * ScrollView的子View；
     */
    private View contentView;

    /**
     * 手指按压的y坐标；
     */
    private float startY;

    /**
     * 记录子View原始的位置
     */
    private Rect originalRect = new Rect();

    /**
     * 是否可以下拉
     */
    private boolean canPullDown = false;

    /**
     * 是否上次可以下拉
     */
    private boolean lastCanPullDown = false;

    /**
     * 是否可以上拉
     */
    private boolean canPullUp = false;

    /**
     * 是否上次可以上拉
     */
    private boolean lastCanPullUp = false;

    /**
     * 是否整个布局被移动了
     */
    private boolean isMoved = false;

    public ElasticScrollView(Context context) {
        super(context);
    }

    public ElasticScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only the first child is tracked; with none, contentView stays null and touches pass
        // straight to ScrollView.
        if (getChildCount() > 0) {
            contentView = getChildAt(0);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (contentView == null) {
            return;
        }
        // All drag offsets and the snap-back are computed from this resting rect, not from the
        // child's shifted position.
        originalRect.set(contentView.getLeft(), contentView.getTop(), contentView.getRight(), contentView.getBottom());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (contentView == null) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Sampled at DOWN so that MOVE can tell an edge that was present at the start from
                // one reached later.
                canPullDown = isCanPullDown();
                canPullUp = isCanPullUp();
                startY = ev.getY();
                //按下时记录当前位置，是否可下拉上拉。
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (!isMoved) {
                    break;
                }
                /**
                 * 手指松开时动画
                 */
                TranslateAnimation anim = new TranslateAnimation(0, 0, contentView.getTop(), originalRect.top);
                // The animation was built before the relayout below, so its start offset uses the
                // dragged top; the child is put back at once and the animation only draws the
                // slide.
                anim.setDuration(ANIM_TIME);
                contentView.startAnimation(anim);
                /**
                 * 还原初始控件视图
                 */
                contentView.layout(originalRect.left, originalRect.top, originalRect.right, originalRect.bottom);
                //将标志位设回false均不可上下拉
                canPullDown = false;
                canPullUp = false;
                isMoved = false;
                lastCanPullDown = false;
                lastCanPullUp = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Re-sampled on every move, since the ScrollView may scroll normally first and
                // reach an edge mid-gesture.
                lastCanPullDown = isCanPullDown();
                lastCanPullUp = isCanPullUp();

                //假如按下的时候没法下拉或者上拉，结果移动之后发现可以了，直接算到up或down里面
                if (lastCanPullDown != canPullDown && lastCanPullDown) {
                    // On newly reaching an edge, startY is rebased to the current finger position
                    // so the offset starts from zero instead of jumping by the distance already
                    // scrolled.
                    canPullDown = lastCanPullDown;
                    canPullUp = lastCanPullUp;
                    startY = ev.getY();
                } else if (lastCanPullUp != canPullUp && lastCanPullUp) {
                    canPullDown = lastCanPullDown;
                    canPullUp = lastCanPullUp;
                    startY = ev.getY();
                }
                int moveY = (int) (ev.getY() - startY);
                /**
                 * 无论时顶部下拉，还是底部上拉，又或者既有上拉又有下拉的情况，都需要动画
                 */
                boolean needMove = ((canPullDown && moveY > 0)
                        || (canPullUp && moveY < 0) || (canPullUp && canPullDown));

                // A child shorter than the view makes both flags true, so it follows the finger in
                // either direction.
                if (needMove) {
                    // Example: a finger 120 px below startY gives du = 60, which lays the child 60
                    // px below its resting position.
                    int du = (int) (moveY * MOVE_FACTOR);
                    contentView.layout(originalRect.left, originalRect.top + du,
                            originalRect.right, originalRect.bottom + du);
                    isMoved = true;
                }
                break;

            default:
                break;
        }
        // Every event still reaches ScrollView, so normal scrolling continues alongside the
        // offset.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 判断是否可以下拉；
     */
    private boolean isCanPullDown() {
        return getScrollY() == 0;

    }

    /**
     * 判断是否可以上拉；
     */
    private boolean isCanPullUp() {
        // True when the scroll plus the view height reaches the child's height, e.g. a 500 px
        // child in an 800 px view at scroll 0.
        return contentView.getHeight() <= getHeight() + getScrollY();
    }

}
