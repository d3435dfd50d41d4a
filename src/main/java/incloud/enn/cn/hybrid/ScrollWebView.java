/*
 * Records, from WebView over-scroll calls, whether the content was pulled past its top edge or
 * sits at the end of its scroll range, for PullWebView to query.
 */
package incloud.enn.cn.hybrid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

/**
 * 为实现PullWebView而创建的WebView
 */

public class ScrollWebView extends WebView {
	private boolean isTop = false;
	private boolean isBottom = false;
	public ScrollWebView(Context context) {
		super(context);
	}

	public ScrollWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScrollWebView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	// 通过这个方法来判断WebView是否位于顶部或者底部
	@Override
	protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
		// At or above the top, isTop becomes true only on a call with negative deltaY while it was
		// false; any other call there clears it.
		if (scrollY <= 0){
			if (!isTop && deltaY < 0){
				isTop = true;
			}else{
				isTop = false;
			}
		}
		// Updated on every call: true exactly when scrollY equals scrollRangeY.
		if (scrollY == scrollRangeY){
			isBottom = true;
		}else{
			isBottom = false;
		}
		return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		switch (action){
			case MotionEvent.ACTION_DOWN:
				// Clearing isTop on down and up makes each gesture detect the top edge afresh.
				isTop = false;
				break;
			case MotionEvent.ACTION_UP:
				isTop = false;
				break;
		}
		return super.onTouchEvent(event);
	}

	public boolean isTop(){
		return isTop;
	}

	public boolean isBottom(){
		return isBottom;
	}
}
