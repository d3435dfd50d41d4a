/*
 * Reads the theme's listDivider once. getItemOffsets reserves its intrinsic height to the right of
 * and below every item, and onDraw paints the divider into those strips beneath the items. If the
 * theme has no divider, no space is reserved and nothing is drawn.
 */
package com.health.mirror.viewUtil;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * The theme's list divider below and right of every cell of a grid.
 */
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {
    private final Drawable divider;

    public DividerGridItemDecoration(Context context) {
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        divider = a.getDrawable(0);
        a.recycle();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (divider != null) {
            // The intrinsic height is used for both strips, so the right strip is as wide as the
            // bottom one is tall.
            outRect.set(0, 0, divider.getIntrinsicHeight(), divider.getIntrinsicHeight());
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Matches the check in getItemOffsets, so nothing is drawn where no space was reserved.
        if (divider == null) {
            return;
        }
        int size = divider.getIntrinsicHeight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // The bottom strip reaches size past the right edge to fill the corner where the two
            // strips meet: a child 0–300 wide with size 2 gets a strip from 0 to 302.
            divider.setBounds(child.getLeft(), child.getBottom(), child.getRight() + size, child.getBottom() + size);
            divider.draw(c);
            // The right strip spans only the child's height; the corner is already covered by the
            // bottom strip.
            divider.setBounds(child.getRight(), child.getTop(), child.getRight() + size, child.getBottom());
            divider.draw(c);
        }
    }
}
