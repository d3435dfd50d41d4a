/*
 * Draws a vertical picker from a WheelAdapter's getItemsCount and getItem, with the selected index
 * centred and three rows painted on each side of it. Touch handling keeps a fractional pixel
 * offset while the finger moves and turns it into whole-item steps through setCurrentItem, which
 * wraps or clamps the index and tells change listeners. Scroll listeners bracket each gesture from
 * down to up or cancel, and click listeners follow a short tap. The adapter, currentItem, cyclic
 * flag and offset are read by onDraw, so each change calls invalidate.
 */
package incloud.enn.cn.commonlib.view.whellView.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of the adapter's items: the selected item sits in the middle between two lines, its neighbours
 * fade above and below. Dragging turns it one item per item height; a tap selects the item tapped.
 */
public class WheelView extends View {
    /**
     * Sets the default height (five rows) and the range of rows onDraw paints around the centre.
     */
    private static final int VISIBLE_ITEMS = 5;
    private WheelAdapter adapter;
    private int currentItem = 0;
    private boolean cyclic = false;
    /**
     * Height of one row in pixels, 40dp; at density 2 that is 80 px. It is the unit for row
     * spacing, drag steps and tap mapping.
     */
    private final int itemHeight;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * lastY is the previous event's Y, so each move adds only its own delta. downY is the
     * gesture's start, used for tap detection. offset is the pixel shift of all rows, at most half
     * a row after each move and reset on up or cancel.
     */
    private float lastY, downY, offset;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();
    private final List<OnWheelClickedListener> clickingListeners = new ArrayList<>();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float density = context.getResources().getDisplayMetrics().density;
        itemHeight = (int) (40 * density);
        paint.setTextSize(18 * density);
    }

    public WheelAdapter getAdapter() {
        return adapter;
    }

    /** A selection past the new adapter's end moves to its last item. */
    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        // Keeps the selection inside the new adapter; currentItem 7 with a 3-item adapter becomes
        // 2, and an empty adapter gives 0. No change listener is called here.
        if (adapter != null && currentItem >= adapter.getItemsCount()) {
            currentItem = Math.max(0, adapter.getItemsCount() - 1);
        }
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** Selects an item; out of range it wraps on a cyclic wheel and is clamped otherwise. */
    public void setCurrentItem(int index) {
        // With no adapter or no items the call does nothing, so currentItem stays as it was.
        int count = adapter == null ? 0 : adapter.getItemsCount();
        if (count == 0) return;
        // Java's % keeps the sign of the dividend, so count is added before the second %. For
        // count 5, index -1 becomes 4 when cyclic. A non-cyclic index 9 becomes 4.
        index = cyclic ? ((index % count) + count) % count : Math.max(0, Math.min(index, count - 1));
        // Listeners hear only real changes and get both the old and the new index before the
        // redraw is queued.
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            for (OnWheelChangedListener listener : changingListeners) listener.onChanged(this, old, index);
            invalidate();
        }
    }

    public boolean isCyclic() {
        return cyclic;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public void addClickingListener(OnWheelClickedListener listener) {
        clickingListeners.add(listener);
    }

    /**
     * Returns blank text outside a non-cyclic list, so the rows past either end are drawn empty. A
     * cyclic wheel wraps the index the same way setCurrentItem does.
     */
    private String itemText(int index) {
        int count = adapter == null ? 0 : adapter.getItemsCount();
        if (count == 0) return "";
        if (cyclic) return adapter.getItem(((index % count) + count) % count);
        return index < 0 || index >= count ? "" : adapter.getItem(index);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for five row heights but accepts the parent's exact or at-most limit; width takes
        // the default.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(itemHeight * VISIBLE_ITEMS, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float center = getHeight() / 2f;
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(0, center - itemHeight / 2f, getWidth(), center - itemHeight / 2f, paint);
        canvas.drawLine(0, center + itemHeight / 2f, getWidth(), center + itemHeight / 2f, paint);
        // Runs i from -3 to 3, one row beyond each visible edge, so a row sliding in during a drag
        // is already drawn.
        for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
            String text = itemText(currentItem + i);
            float y = center + i * itemHeight + offset;
            paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
            // Alpha is set after setColor, because setColor also resets alpha. Opacity falls
            // linearly and reaches 0 three rows from the centre. With an 80 px row, a row 80 px
            // away gets 255 - 85 = 170.
            paint.setAlpha(Math.max(0, 255 - (int) (Math.abs(y - center) * 255 / (itemHeight * 3))));
            // ascent is negative, so subtracting half of ascent plus descent centres the glyphs
            // vertically on y. The x value centres the measured text.
            canvas.drawText(text, (getWidth() - paint.measureText(text)) / 2, y - (paint.ascent() + paint.descent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Returning true on down claims the gesture, so the move and up events arrive
                // here.
                lastY = downY = event.getY();
                for (OnWheelScrollListener listener : scrollingListeners) listener.onScrollingStarted(this);
                return true;
            case MotionEvent.ACTION_MOVE:
                offset += event.getY() - lastY;
                lastY = event.getY();
                // Each half item of drag turns the wheel by one item: down shows earlier items.
                while (Math.abs(offset) > itemHeight / 2f) {
                    // A drag down gives a positive offset and selects the previous item. With an
                    // 80 px row and offset 50, the index drops by one and offset becomes -30.
                    int step = offset > 0 ? -1 : 1;
                    int before = currentItem;
                    setCurrentItem(currentItem + step);
                    // At a non-cyclic end, or with an empty adapter, the index cannot move.
                    // Zeroing offset stops the rows drifting past the end and ends the loop.
                    if (before == currentItem) { offset = 0; break; }
                    // Shifts offset by one row against the step, so the text under the finger does
                    // not jump when the index changes.
                    offset += step * itemHeight;
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                offset = 0;
                // A tap is an up whose total travel is under a quarter row, which is 20 px for an
                // 80 px row. A cancel never counts as a tap.
                if (event.getAction() == MotionEvent.ACTION_UP && Math.abs(event.getY() - downY) < itemHeight / 4f) {
                    // Counts rows from the centre to the touch point and rounds. For a view 400
                    // high with 80 px rows, y 330 gives 1.625, which rounds to 2, so the selection
                    // moves two items on. Click listeners then get the clamped or wrapped
                    // currentItem, even when it did not change.
                    int clicked = currentItem + Math.round((event.getY() - getHeight() / 2f) / itemHeight);
                    setCurrentItem(clicked);
                    for (OnWheelClickedListener listener : clickingListeners) listener.onItemClicked(this, currentItem);
                }
                for (OnWheelScrollListener listener : scrollingListeners) listener.onScrollingFinished(this);
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }
}
