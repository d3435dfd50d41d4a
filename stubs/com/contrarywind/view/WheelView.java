package com.contrarywind.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.contrarywind.adapter.WheelAdapter;

/**
 * Stand-in for Android-PickerView's WheelView (com.contrarywind:wheelview, not served): shows the current item of its
 * adapter; a tap moves to the next item (back to the first at the end when cyclic, else it stays on the last).
 */
public class WheelView extends TextView {
    private WheelAdapter adapter;
    private int currentItem;
    private boolean cyclic = true;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setOnClickListener(v -> {
            if (adapter == null || adapter.getItemsCount() == 0) return;
            int next = currentItem + 1;
            if (next >= adapter.getItemsCount()) next = cyclic ? 0 : currentItem;
            setCurrentItem(next);
        });
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        setCurrentItem(0);
    }

    public WheelAdapter getAdapter() {
        return adapter;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int currentItem) {
        this.currentItem = currentItem;
        boolean has = adapter != null && currentItem >= 0 && currentItem < adapter.getItemsCount();
        setText(has ? String.valueOf(adapter.getItem(currentItem)) : "");
    }
}
