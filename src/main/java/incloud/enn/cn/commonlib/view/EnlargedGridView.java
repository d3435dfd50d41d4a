/*
 * Makes a GridView take its full content height so it can sit inside a ScrollView without
 * scrolling on its own.
 */
package incloud.enn.cn.commonlib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * Android GridView与ScrollView冲突的解决方案
 */
public class EnlargedGridView extends GridView {

	public EnlargedGridView(Context context) {
		super(context);
	}

	public EnlargedGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EnlargedGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can carry, and with AT_MOST the
		// grid measures tall enough for all its rows.
		super.onMeasure(widthMeasureSpec,
				MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
						MeasureSpec.AT_MOST));
	}
}
