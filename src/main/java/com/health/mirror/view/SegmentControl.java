/*
 * Works only on the children present when inflation ends. onFinishInflate gives each child a click
 * listener that carries its index, then selects the first. A click marks only that child selected
 * and then calls the listener, if one is set.
 */
package com.health.mirror.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Segments side by side (its child views), one selected at a time; a tap selects a segment and tells the listener
 * its index.
 */
public class SegmentControl extends LinearLayout {
    /**
     * May stay null; taps still change the selection.
     */
    private OnSegmentControlClickListener listener;

    public SegmentControl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSegmentControlClickListener(OnSegmentControlClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            // The loop index is copied into a final local so each anonymous listener keeps its own
            // index.
            final int index = i;
            getChildAt(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Selection changes before the listener runs, so the listener sees the new
                    // state.
                    select(index);
                    if (listener != null) {
                        listener.onSegmentControlClick(index);
                    }
                }
            });
        }
        // The first child starts selected; with no children the loop does nothing.
        select(0);
    }

    private void select(int index) {
        for (int i = 0; i < getChildCount(); i++) {
            // Children added after inflation get no click listener but are still cleared here.
            getChildAt(i).setSelected(i == index);
        }
    }

    public interface OnSegmentControlClickListener {
        void onSegmentControlClick(int index);
    }
}
