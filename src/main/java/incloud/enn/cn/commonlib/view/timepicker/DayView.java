/*
 * totalList holds the day labels and index the selection. Every change, whether from initData,
 * setDay or a drag step, goes through initShowList, which copies the seven labels around index,
 * wrapping modulo the list size, and requests a redraw. onDraw paints those rows with fading
 * alpha. getTime reads the label at index, so it always matches the centre row.
 */
package incloud.enn.cn.commonlib.view.timepicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import incloud.enn.cn.commonlib.R;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Vertical day wheel with labels 01日..N日 (N set by initData) that wraps around, drawn like {@link MonthView}:
 * seven rows centred on index, row 3 being the selection.
 */
public class DayView extends View {
    /**
     * Alpha per drawn row 0..6; the fullest is row 3, the selection, and it fades symmetrically
     * outward.
     */
    private static final int[] ALPHA = {30, 63, 125, 255, 125, 63, 30};
    private Context mContext;
    /**
     * A colour resource id, resolved to a colour each time onDraw runs.
     */
    private int textColor = R.color.primary_material_dark;
    private int textSize;
    private ArrayList<String> showList = new ArrayList<>();
    private ArrayList<String> totalList = new ArrayList<>();
    /** 0-based position in totalList */
    private int index = 0;
    private float lastTouchY = 0;

    public DayView(Context context) {
        this(context, null);
    }

    public DayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        textSize = MonthView.dip2px(mContext, 14);
        // The view opens on today, in a month of the current length.
        Calendar calendar = Calendar.getInstance();
        // Set before initData so its clamp also applies to today's position.
        index = calendar.get(Calendar.DAY_OF_MONTH) - 1;
        initData(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    /**
     * Sets the number of days; a selected day past the new end moves to the last day.
     */
    public void initData(int days) {
        totalList.clear();
        for (int i = 1; i <= days; i++) {
            totalList.add((i < 10 ? "0" + i : "" + i) + "日");
        }
        // Keeps the selection inside the new list: index 30 (day 31) with initData(30) becomes 29,
        // the 30th day.
        index = Math.min(index, days - 1);
        initShowList(index);
    }

    /** Takes a 1-based day. */
    public void setDay(int day) {
        index = day - 1;
        initShowList(index);
    }

    public String getTime() {
        return totalList.get(index);
    }

    private void initShowList(int i) {
        showList.clear();
        int n = totalList.size();
        for (int k = i - 3; k <= i + 3; k++) {
            // Java's % keeps the dividend's sign, so adding n before the second % maps negatives
            // into range. With n = 30 and index 0, k = -3 gives 27, so the rows above the 1st show
            // the 28th to the 30th.
            showList.add(totalList.get(((k % n) + n) % n));
        }
        postInvalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Width comes from super; height is seven rows, each being text height plus an 8 dp gap.
        setMeasuredDimension(getMeasuredWidth(), (textSize + MonthView.dip2px(mContext, 8)) * 7);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint paint = new Paint();
        paint.setColor(getResources().getColor(textColor));
        paint.setTextSize(textSize);
        paint.setAntiAlias(true);
        int top = MonthView.dip2px(mContext, 8);
        for (int i = 0; i < showList.size(); i++) {
            // Row i's baseline ends up at 8 dp + (i + 1) × 8 dp + i × textSize, which places all
            // seven rows inside the measured height.
            top += MonthView.dip2px(mContext, 8);
            paint.setAlpha(ALPHA[i]);
            if (i == 3) {
                // Two rules bracket the centre text: one at its top (baseline minus textSize) and
                // one 3 px below its baseline.
                canvas.drawLine(0, top - textSize, getWidth(), top - textSize, paint);
                canvas.drawLine(0, top + 3, getWidth(), top + 3, paint);
            }
            canvas.drawText(showList.get(i), (getWidth() - paint.measureText(showList.get(i))) / 2, top, paint);
            top += textSize;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            lastTouchY = event.getY();
            // Returning true on ACTION_DOWN is what makes the later ACTION_MOVE events arrive
            // here.
            return true;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE
                && Math.abs(event.getY() - lastTouchY) > (textSize + 12) / 2) {
            // Dragging down shows earlier days, up later ones; both wrap.
            int n = totalList.size();
            // The threshold is (textSize + 12) / 2 px with integer division. Adding n - 1 steps
            // back one without going negative: index 0 with n = 31 becomes 30. Resetting
            // lastTouchY makes a long drag advance one day per threshold distance.
            index = (index + (event.getY() > lastTouchY ? n - 1 : 1)) % n;
            lastTouchY = event.getY();
            initShowList(index);
        }
        return super.onTouchEvent(event);
    }
}
