/*
 * Wraps a ScrollWebView as its first child and lets it be dragged past its top or bottom edge,
 * springing back on release. onLayout records the child's resting bounds, and dispatchTouchEvent
 * uses them with the child's isTop and isBottom flags to decide whether a move shifts the child.
 * Every event is still passed on to super, so the web view keeps scrolling normally. Flags are set
 * on down, updated on move and cleared on up, so a gesture relies on that sequence.
 */
package incloud.enn.cn.hybrid;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

/**
 * 实现过度滑动的自定义布局
 * 用来实现上下拉动其中的ScrollWebView
 */
public class PullWebView extends LinearLayout {
	public PullWebView(Context context) {
		super(context, null);
		mContext = context;
	}

	public PullWebView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs, 0);
		mContext = context;
	}

	public PullWebView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mContext = context;
	}

	/**
	 * Drag resistance: the child moves half the finger distance, e.g. a 101 px drag becomes 50 px
	 * after the int conversion in the compound multiply.
	 */
	private static final float MOVE_FACTOR = 0.5f; // 移动比例因子
	private static final int ANIM_TIME = 300; // 动画时长
	private float startY;
	/**
	 * Resting bounds of the child, captured on each layout and used both as the base for drag
	 * offsets and as the target to snap back to.
	 */
	private Rect originalRect = new Rect(); // 用来判断复原
	private ScrollWebView contentView;
	private boolean canPullDown = false;
	private boolean lastCanPullDown = false;
	private boolean canPullUp = false;
	private boolean lastCanPullUp = false;
	private boolean isMoved = false; // 是否被移动

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		if (getChildCount() > 0) {
			// The first child is cast without a check, so it must be a ScrollWebView; with no
			// children contentView stays null and touches fall through to super.
			contentView = (ScrollWebView) getChildAt(0);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (contentView == null){
			return;
		}
		originalRect.set(contentView.getLeft(),contentView.getTop(),contentView.getRight(),contentView.getBottom());
	}

	private boolean isCanPullDown(){
		// Pull-down needs zero scroll and the child's isTop flag, which ScrollWebView sets while
		// over-scrolling at the top.
		return contentView.getScrollY() == 0 && contentView.isTop();
	}
	private boolean isCanPullUp(){
		// Pull-up needs the child's height to fit within this layout's height plus its scroll, and
		// the child's isBottom flag from its last over-scroll.
		return contentView.getHeight() <= getHeight() + getScrollY() && contentView.isBottom();
	}


	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (contentView == null) {
			return super.dispatchTouchEvent(event);
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				canPullDown = isCanPullDown();
				canPullUp = isCanPullUp();
				startY = event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				lastCanPullDown = isCanPullDown();
				lastCanPullUp = isCanPullUp();
				// 如果刚开始是在ScrollWebView滑到顶部事件,第一次进入就修正startY
				if (lastCanPullDown && lastCanPullDown != canPullDown){
					canPullDown = lastCanPullDown;
					canPullUp = lastCanPullUp;
					startY = event.getY();
				}else if (lastCanPullUp && lastCanPullUp != canPullUp){
					canPullDown = lastCanPullDown;
					canPullUp = lastCanPullUp;
					startY = event.getY();
				}
				// 拉动距离
				int moveHeight = (int) (event.getY() - startY);
				// Moves are allowed downward at the top, upward at the bottom, and in either
				// direction when both hold.
				if ((canPullDown && moveHeight > 0) || (canPullUp && moveHeight < 0) || (canPullUp && canPullDown)) {
					moveHeight *= MOVE_FACTOR;
					ScrollWebView childView = contentView;
					// Top and bottom shift by the same amount, so the child keeps its height while
					// it is displaced.
					childView.layout(originalRect.left, originalRect.top + moveHeight, originalRect.right,
							originalRect.bottom + moveHeight);
					isMoved = true;
				}
				break;
			case MotionEvent.ACTION_UP:
				if (isMoved) {
					// TranslateAnimation(float fromXDelta, float toXDelta, float fromYDelta, float toYDelta)
					TranslateAnimation translateAnimation = new TranslateAnimation(0, 0,
							contentView.getTop() - originalRect.top, 0);
					translateAnimation.setDuration(ANIM_TIME);
					contentView.startAnimation(translateAnimation);
					contentView.layout(originalRect.left, originalRect.top, originalRect.right,
							originalRect.bottom);
					// 重置所有的状态值
					canPullDown = false;
					canPullUp = false;
					isMoved = false;
					lastCanPullUp = false;
					lastCanPullDown = false;
				}
				break;
		}

		return super.dispatchTouchEvent(event);
	}

	private Context mContext;
}
