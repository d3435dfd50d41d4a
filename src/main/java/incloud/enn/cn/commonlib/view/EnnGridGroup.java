/*
 * Lays out one to nine children in fixed collage patterns chosen by child count, with a 6 dp gap
 * between tiles. onMeasure caches the count, the width from the spec and a height picked for that
 * count. onLayout then sends each child by index to one placement method per position, and each of
 * those switches on the cached count, so onLayout depends on the preceding onMeasure. Children are
 * not measured here; each gets its box only through layout(). Tiles are halves of (width - gap) or
 * thirds of (width - 2 gaps).
 */
package incloud.enn.cn.commonlib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Description:自定义GridView
 */

public class EnnGridGroup extends ViewGroup {

    private Context mContext;

    public EnnGridGroup(Context context) {
        super(context, null);
        this.mContext = context;
        initView();
    }

    public EnnGridGroup(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        this.mContext = context;
        initView();
    }

    public EnnGridGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView();
    }

    private int padding = 0;
    private int childSize = 0;
    private int width;
    private int height;

    /**
     * 初始化
     */
    private void initView() {
        // Rounded pixel value of 6 dp, used as the gap between tiles.
        this.padding = dip2px(mContext, 6);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        childSize = getChildCount();
        width = MeasureSpec.getSize(widthMeasureSpec);
        // Counts outside 1 to 9 match no case and leave height as it was.
        switch (childSize) {
            case 1:
            case 4:
            case 6:
            case 7:
            case 8:
            case 9:
                // Square for 1, 4 and 6 children and for the 3 by 3 grid of 7 to 9; with 7 or 8
                // children the last row is left partly empty.
                height = width;
                break;
            case 2:
                // Example with width 306 and gap 6: two side-by-side squares of (306 - 6) / 2 =
                // 150, so the height is 150.
                height = (width - padding) / 2;
                break;
            case 3:
                // One large tile two thirds of (width - gap) wide beside two stacked small ones;
                // width 306 gives a height of 200.
                height = (width - padding) * 2 / 3;
                break;
            case 5:
                // A row of two half tiles over a row of three third tiles: 150 + 6 + (306 - 12) /
                // 3 = 254 for width 306.
                height = (width - padding) / 2 + padding + (width - padding * 2) / 3;
                break;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Uses the count cached by onMeasure; children past index 8 have no case in layoutChild
        // and are never placed.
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
                layoutFirst(view);
                break;
            case 1:
                layoutSecond(view);
                break;
            case 2:
                layoutThrid(view);
                break;
            case 3:
                layoutFour(view);
                break;
            case 4:
                layoutFive(view);
                break;
            case 5:
                layoutSix(view);
                break;
            case 6:
                layoutSeven(view);
                break;
            case 7:
                layoutEight(view);
                break;
            case 8:
                layoutNine(view);
                break;
        }
    }

    /**
     * 第1个位置
     */
    private void layoutFirst(View view) {
        // The first tile's size depends on the pattern; for 1 to 3 children it is a square with
        // side height, e.g. 150 for two children at width 306 and 200 for three.
        switch (childSize) {
            case 1:
            case 2:
            case 3:
                view.layout(0, 0, height, height);
                break;
            case 4:
            case 5:
                view.layout(0, 0, (width - padding) / 2, (width - padding) / 2);
                break;
            case 6:
                // For six children the first tile spans two grid cells plus the gap between them:
                // 6 + 294 * 2 / 3 = 202 for width 306.
                view.layout(0, 0, padding + (width - padding * 2) * 2 / 3, padding + (width - padding * 2) * 2 / 3);
                break;
            case 7:
            case 8:
            case 9:
                view.layout(0, 0, (width - padding * 2) / 3, (width - padding * 2) / 3);
                break;
        }
    }

    /**
     * 第二个位置
     */
    private void layoutSecond(View view) {
        switch (childSize) {
            case 2:
                view.layout(height + padding, 0, width, height);
                break;
            case 3:
                // With three children the right column starts after the large tile and the gap (x
                // 206 for width 306) and splits height 200 into two tiles, the upper one ending at
                // (200 - 6) / 2 = 97.
                view.layout(padding + (width - padding) * 2 / 3, 0, width, (height - padding) / 2);
                break;
            case 4:
            case 5:
                view.layout((width - padding) / 2 + padding, 0, width, (width - padding) / 2);
                break;
            case 6:
                view.layout(padding * 2 + (width - padding * 2) * 2 / 3, 0, width, (width - padding * 2) / 3);
                break;
            case 7:
            case 8:
            case 9:
                // Middle column of the 3 by 3 grid, one cell plus one gap in: x runs from 104 to
                // 202 for width 306, with cells of 98.
                view.layout(padding + (width - padding * 2) / 3, 0, padding + (width - padding * 2) * 2 / 3, (width - padding * 2) / 3);
                break;
        }
    }

    private void layoutThrid(View view) {
        switch (childSize) {
            case 3:
                // The lower right tile of the three-child pattern starts one gap below the upper
                // one, at y 103 for width 306.
                view.layout(padding + height, padding + (height - padding) / 2, width, height);
                break;
            case 4:
                view.layout(0, padding + (height - padding) / 2, (width - padding) / 2, height);
                break;
            case 5:
                // With five children the bottom row begins one gap below the half tiles (y 156 for
                // width 306) and extends to the measured height.
                view.layout(0, padding + (width - padding) / 2, (width - padding * 2) / 3, height);
                break;
            case 6:
                view.layout(padding * 2 + (width - padding * 2) * 2 / 3, padding + (width - padding * 2) / 3, width, padding + (width - padding * 2) * 2 / 3);
                break;
            case 7:
            case 8:
            case 9:
                view.layout(padding * 2 + (width - padding * 2) * 2 / 3, 0, width, (width - padding * 2) / 3);
                break;
        }
    }

    private void layoutFour(View view) {
        switch (childSize) {
            case 4:
                view.layout(padding + (width - padding) / 2, padding + (width - padding) / 2, width, height);
                break;
            case 5:
                view.layout(padding + (width - padding * 2) / 3, padding + (width - padding) / 2, padding + (width - padding * 2) * 2 / 3, height);
                break;
            case 6:
                // With six children the bottom row starts at two gaps plus two cells (y 208 for
                // width 306), directly below the large first tile.
                view.layout(0, padding * 2 + (width - padding * 2) * 2 / 3, (width - padding * 2) / 3, height);
                break;
            case 7:
            case 8:
            case 9:
                view.layout(0, padding + (width - padding * 2) / 3, (width - padding * 2) / 3, padding + (width - padding * 2) * 2 / 3);
                break;
        }
    }

    private void layoutFive(View view) {
        switch (childSize) {
            case 5:
                view.layout(padding * 2 + (width - padding * 2) * 2 / 3, padding + (width - padding) / 2, width, height);
                break;
            case 6:
                view.layout(padding + (width - padding * 2) / 3, padding * 2 + (width - padding * 2) * 2 / 3, padding + (width - padding * 2) * 2 / 3, height);
                break;
            case 7:
            case 8:
            case 9:
                view.layout(padding + (width - padding * 2) / 3, padding + (width - padding * 2) / 3, padding + (width - padding * 2) * 2 / 3, padding + (width - padding * 2) * 2 / 3);
                break;
        }
    }

    private void layoutSix(View view) {
        switch (childSize) {
            case 6:
                view.layout(padding * 2 + (width - padding * 2) * 2 / 3, padding * 2 + (width - padding * 2) * 2 / 3, width, height);
                break;
            case 7:
            case 8:
            case 9:
                view.layout(padding * 2 + (width - padding * 2) * 2 / 3, padding + (width - padding * 2) / 3, width, padding + (width - padding * 2) * 2 / 3);
                break;
        }
    }

    private void layoutSeven(View view) {
        // Bottom row of the 3 by 3 grid, used by seven to nine children; it ends at the measured
        // height, which equals the width.
        view.layout(0, padding * 2 + (width - padding * 2) * 2 / 3, (width - padding * 2) / 3, height);
    }

    private void layoutEight(View view) {
        view.layout(padding + (width - padding * 2) / 3, padding * 2 + (width - padding * 2) * 2 / 3, padding + (width - padding * 2) * 2 / 3, height);
    }

    private void layoutNine(View view) {
        // The right edge and bottom use width and height directly, so the last column and row
        // absorb any remainder lost to integer division.
        view.layout(padding * 2 + (width - padding * 2) * 2 / 3, padding * 2 + (width - padding * 2) * 2 / 3, width, height);
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public int dip2px(Context context, float dpValue) {
        // Converts dp to px by screen density and rounds to the nearest pixel: 6 dp at density
        // 2.75 gives 16.5 + 0.5, truncated to 17.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
