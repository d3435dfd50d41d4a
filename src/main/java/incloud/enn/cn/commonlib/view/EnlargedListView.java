/*
 * Makes a ListView take its full content height so it can sit inside a ScrollView without
 * scrolling on its own.
 */
package incloud.enn.cn.commonlib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * Android ListView与ScrollView冲突的解决方案
 */

public class EnlargedListView extends ListView {

	public EnlargedListView(Context context) {
		super(context);
	}

	public EnlargedListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EnlargedListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can carry, and with AT_MOST the
		// list measures tall enough for all its items.
		super.onMeasure(widthMeasureSpec,
				MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
						MeasureSpec.AT_MOST));
	}
}
