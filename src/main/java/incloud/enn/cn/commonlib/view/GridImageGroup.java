/*
 * Places up to nine children in a grid of four equal square columns with a 6 dp gap, using one,
 * two or three rows depending on the child count. onMeasure caches the count, the tile side and
 * the group's size. onLayout then positions each child by index from those cached values, so it
 * relies on the last onMeasure.
 */
package incloud.enn.cn.commonlib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import incloud.enn.cn.commonlib.utils.ScreenUtils;

/**
 * Description 自定义GridView类，用于显示多张图像，集九宫格图片布局为一体
 */

public class GridImageGroup extends ViewGroup{

    private Context mContext;

    public GridImageGroup(Context context) {
        super(context, null);
        this.mContext = context;
        initView();
    }

    public GridImageGroup(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        this.mContext = context;
        initView();
    }

    public GridImageGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView();
    }

    private int childSize = 0;
    private int paddingSize = 0;
    private int width = 0;
    private int height = 0;
    private int childWidth = 0;
    private int simpleWidth = 0;


    /**
     * 初始化
     */
    private void initView() {
        this.paddingSize = ScreenUtils.dip2px(mContext,6);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        childSize = getChildCount();
        simpleWidth = MeasureSpec.getSize(widthMeasureSpec);
        // The tile side is the width minus three gaps, split four ways; e.g. width 330 and gap 6
        // give (330 - 18) / 4 = 78.
        childWidth = (simpleWidth - paddingSize * 3)/4;
        // Heights for width 330: 78 for 1 to 4 children, 78 * 2 + 6 = 162 for 5 to 8, and 78 * 3 +
        // 12 = 246 for 9; other counts leave the previous size.
        switch (childSize) {
            case 1:
            case 2:
            case 3:
            case 4:
                width = simpleWidth;
                height = childWidth;
                break;
            case 5:
            case 6:
            case 7:
            case 8:
                width = simpleWidth;
                height = childWidth * 2 + paddingSize;
                break;
            case 9:
                width = simpleWidth;
                height = childWidth * 3 + paddingSize * 2;
                break;
        }

        setMeasuredDimension(width, height);
        for (int i = 0; i < childSize; i++) {
            View childView = getChildAt(i);
            // Each child is measured with the same specs the group received; its final box is set
            // only by layoutChild.
            childView.measure(widthMeasureSpec,heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children past index 8 match no case and get no position.
        for (int i = 0; i < childSize; i++) {
            View childView = getChildAt(i);
            layoutChild(childView, i);
        }
    }

    /**
     * 布局子视图
     */
    private void layoutChild(View view, int index) {
        switch (index) {
            case 0:
                view.layout(0, 0, childWidth, childWidth);
                break;
            case 1:
                view.layout(childWidth + paddingSize, 0, childWidth * 2 + paddingSize, childWidth);
                break;
            case 2:
                view.layout(childWidth * 2 + paddingSize * 2, 0, childWidth * 3 + paddingSize * 2,
                        childWidth);
                break;
            case 3:
                // The last column ends at the full width, so it absorbs the remainder of the
                // division: width 331 still gives tiles of 78, and this one runs from 252 to 331,
                // 79 wide.
                view.layout(childWidth * 3 + paddingSize * 3, 0, width, childWidth);
                break;
            case 4:
                view.layout(0, childWidth + paddingSize, childWidth, childWidth * 2 + paddingSize);
                break;
            case 5:
                view.layout(childWidth + paddingSize, childWidth + paddingSize, childWidth * 2 + paddingSize,
                        childWidth * 2 + paddingSize);
                break;
            case 6:
                view.layout(childWidth * 2 + paddingSize * 2, childWidth + paddingSize,
                        childWidth * 3 + paddingSize * 2, childWidth * 2 + paddingSize);
                break;
            case 7:
                view.layout(childWidth * 3 + paddingSize * 3, childWidth + paddingSize,
                        width, childWidth * 2 + paddingSize);
                break;
            case 8:
                // The third row holds only the ninth child.
                view.layout(0, childWidth * 2 + paddingSize * 2, childWidth,
                        childWidth * 3 + paddingSize * 2);
                break;
        }
    }




}
