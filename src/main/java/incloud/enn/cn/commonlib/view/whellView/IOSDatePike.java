/*
 * The dialog is built once per instance on the first showDateTime and reused after that. Each call
 * sets the three wheels and rebinds the confirm button to the new listener. Wheel positions map to
 * values by offset: the year position plus 1900, the month position as Calendar's 0-based month,
 * and the day position plus 1. Moving the year or month wheel rebuilds the day adapter with that
 * month's length, so the confirmed date is read back from the three positions.
 */
package incloud.enn.cn.commonlib.view.whellView;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import incloud.enn.cn.commonlib.R;
import incloud.enn.cn.commonlib.view.whellView.widget.OnWheelChangedListener;
import incloud.enn.cn.commonlib.view.whellView.widget.WheelAdapter;
import incloud.enn.cn.commonlib.view.whellView.widget.WheelView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date popup at the bottom of the screen with year, month and day wheels. Years run from 1900 to the year of the
 * date given; the chosen day is handed over as "yyyy-MM-dd".
 */
public class IOSDatePike {
    private static final int FIRST_YEAR = 1900;
    private final Context context;
    /**
     * Serves both as the last year on the year wheel and as the fallback start date. It is fixed
     * at construction, so the year range never changes.
     */
    private final Date date;
    private Dialog dialog;
    private WheelView year, month, day;

    public interface onDateSetListent {
        void onDataSet(String date);
    }

    public IOSDatePike(Context context, Date date) {
        this.context = context;
        this.date = date;
    }

    /**
     * Opens the wheels on current ("yyyy-MM-dd"; the date given at construction when it doesn't parse).
     */
    public void showDateTime(final onDateSetListent listener, String current) {
        if (dialog == null) {
            // Wheels and dialog are created only once; later calls reuse them with their current
            // adapters.
            build();
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        try {
            // SimpleDateFormat is lenient by default, so an out-of-range text such as "2024-13-01"
            // parses as 2025-01-01 instead of falling back.
            calendar.setTime(format().parse(current));
        } catch (ParseException | NullPointerException e) {
            // keep the date given at construction
        }
        // Example: 2024-03-05 sets year position 124, month position 2 and day position 4.
        year.setCurrentItem(calendar.get(Calendar.YEAR) - FIRST_YEAR);
        month.setCurrentItem(calendar.get(Calendar.MONTH));
        day.setCurrentItem(calendar.get(Calendar.DAY_OF_MONTH) - 1);
        // The click listener is replaced on every call, so confirm reports to the latest listener.
        // Cancel is wired once in build.
        dialog.findViewById(android.R.id.button1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Calendar chosen = Calendar.getInstance();
                // clear() zeroes the time fields, so the formatted text depends only on the three
                // wheel positions.
                chosen.clear();
                chosen.set(FIRST_YEAR + year.getCurrentItem(), month.getCurrentItem(), day.getCurrentItem() + 1);
                listener.onDataSet(format().format(chosen.getTime()));
            }
        });
        dialog.show();
    }

    private static SimpleDateFormat format() {
        // A new formatter on each use, since a SimpleDateFormat keeps mutable parsing state.
        // Locale.CHINA fixes the digits and calendar.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    }

    private void build() {
        Calendar last = Calendar.getInstance();
        last.setTime(date);
        // The year wheel is not cyclic, so it stops at 1900 and at the last year; month and day
        // wrap around.
        year = wheel(new NumberAdapter(FIRST_YEAR, last.get(Calendar.YEAR), "年"), false);
        month = wheel(new NumberAdapter(1, 12, "月"), true);
        // Starts at 31 days; the listener below narrows it once the year or month changes.
        day = wheel(new NumberAdapter(1, 31, "日"), true);
        // The day wheel follows the length of the chosen month.
        OnWheelChangedListener monthLength = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                Calendar calendar = Calendar.getInstance();
                calendar.clear();
                // Setting the day to 1 keeps the month exact before asking its length: February
                // 2024 gives 29 days, February 2023 gives 28.
                calendar.set(FIRST_YEAR + year.getCurrentItem(), month.getCurrentItem(), 1);
                day.setAdapter(new NumberAdapter(1, calendar.getActualMaximum(Calendar.DAY_OF_MONTH), "日"));
            }
        };
        // Only year and month changes alter a month's length, so the day wheel gets no listener.
        year.addChangingListener(monthLength);
        month.addChangingListener(monthLength);

        LinearLayout wheels = new LinearLayout(context);
        // Zero width with weight 1 gives each wheel a third of the row.
        wheels.addView(year, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        wheels.addView(month, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        wheels.addView(day, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        LinearLayout buttons = new LinearLayout(context);
        // Kept in a variable because its listener can be set only after the dialog exists. The
        // confirm button is found later by android.R.id.button1.
        final TextView cancel = button("取消", android.R.id.button2, Gravity.START);
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        buttons.addView(button("确定", android.R.id.button1, Gravity.END), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        // The button row sits above the wheels.
        content.addView(buttons);
        content.addView(wheels);

        dialog = new Dialog(context, R.style.custom_dialog);
        dialog.setContentView(content);
        Window window = dialog.getWindow();
        // Pinned to the bottom at full screen width; the height follows the content.
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    private WheelView wheel(WheelAdapter adapter, boolean cyclic) {
        WheelView wheel = new WheelView(context);
        wheel.setCyclic(cyclic);
        wheel.setAdapter(adapter);
        return wheel;
    }

    private TextView button(String text, int id, int gravity) {
        TextView button = new TextView(context);
        // 14 dp in pixels, truncated.
        int padding = (int) (14 * context.getResources().getDisplayMetrics().density);
        button.setId(id);
        button.setText(text);
        button.setTextSize(16);
        button.setTextColor(context.getResources().getColor(R.color.main_green));
        button.setGravity(gravity);
        button.setPadding(padding, padding, padding, padding);
        return button;
    }

    /** The numbers first..last with a unit, e.g. "05月". */
    private static class NumberAdapter implements WheelAdapter {
        private final int first, last;
        private final String unit;

        NumberAdapter(int first, int last, String unit) {
            this.first = first;
            this.last = last;
            this.unit = unit;
        }

        @Override
        public int getItemsCount() {
            // Inclusive count: 1900..2024 gives 125 items, and 1..12 gives 12.
            return last - first + 1;
        }

        @Override
        public String getItem(int index) {
            // %02d pads single digits, so 5 becomes "05" before the unit is added; four-digit
            // years are unchanged.
            return String.format(Locale.CHINA, "%02d", first + index) + unit;
        }

        @Override
        public int getMaximumLength() {
            // The last item has the largest number, so it is taken as the longest; e.g. 31 plus
            // the unit gives 3.
            return getItem(getItemsCount() - 1).length();
        }
    }
}
