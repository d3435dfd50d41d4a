/*
 * totalList holds the year labels from FIRST_YEAR to LAST_YEAR and index the selection. Every
 * change goes through initShowList, which fills the seven visible rows (blank past either end),
 * notifies the YearScrollListener and requests a redraw. onDraw paints the rows with fading alpha
 * and two rules around the centre. A drag moves one year per threshold distance and stops at the
 * ends. The constructor calls setYear before any listener can be set, so that first rebuild
 * notifies nobody.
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
 * Vertical year wheel with labels 1900年..2100年, drawn like {@link MonthView}: seven rows centred on index, row 3
 * being the selection; rows before the first and after the last year stay empty.
 */
public class YearView extends View {
    private static final int FIRST_YEAR = 1900;
    /**
     * 201 labels in all; the position of a year is year - FIRST_YEAR, e.g. 2024 is at 124.
     */
    private static final int LAST_YEAR = 2100;
    private static final int[] ALPHA = {30, 63, 125, 255, 125, 63, 30};
    private Context mContext;
    private int textColor = R.color.primary_material_dark;
    private int textSize;
    private ArrayList<String> showList = new ArrayList<>();
    private ArrayList<String> totalList = new ArrayList<>();
    /** 0-based position in totalList */
    private int index = 0;
    private float lastTouchY = 0;
    /**
     * Public, so it can be set directly as well as through setYearListener.
     */
    public YearScrollListener listener;

    public YearView(Context context) {
        this(context, null);
    }

    public YearView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YearView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        textSize = MonthView.dip2px(mContext, 14);
        for (int year = FIRST_YEAR; year <= LAST_YEAR; year++) {
            totalList.add(year + "年");
        }
        // The view opens on the current year.
        setYear(Calendar.getInstance().get(Calendar.YEAR));
    }

    public void setYear(int year) {
        // The index is used as given: setYear(2024) selects position 124.
        index = year - FIRST_YEAR;
        initShowList(index);
    }

    public String getTime() {
        return totalList.get(index);
    }

    public void setYearListener(YearScrollListener listener) {
        this.listener = listener;
    }

    public interface YearScrollListener {
        void yearScroll();
    }

    /** Fills the seven rows around i, then tells the listener (getTime already gives the new year). */
    private void initShowList(int i) {
        showList.clear();
        for (int k = i - 3; k <= i + 3; k++) {
            // Rows outside the list stay empty strings. At index 0 (1900) rows 0..2 are blank, and
            // at the last year rows 4..6 are.
            showList.add(k < 0 || k >= totalList.size() ? "" : totalList.get(k));
        }
        if (listener != null) {
            // This runs on every rebuild, including setYear calls from code, not only on drags.
            listener.yearScroll();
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
            // Row i's baseline ends up at 8 dp + (i + 1) × 8 dp + i × textSize, filling the
            // measured height.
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
            // Dragging down shows earlier years, up later ones, stopping at the ends.
            int next = index + (event.getY() > lastTouchY ? -1 : 1);
            // Updated even when the step is refused, so dragging past 1900 or 2100 keeps needing
            // the full threshold for each attempt instead of building up distance.
            lastTouchY = event.getY();
            // The range check keeps index inside totalList, which stops the wheel at the first and
            // last year instead of wrapping.
            if (next >= 0 && next < totalList.size()) {
                index = next;
                initShowList(index);
            }
        }
        return super.onTouchEvent(event);
    }
}
