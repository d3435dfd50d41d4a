/*
 * Combines day, month and year wheels from an inflated layout with cancel and confirm buttons, and
 * reports the result through a TimeListener. After inflation the child views are looked up and
 * wired, so that a month or year scroll recomputes the number of days on the day wheel from the
 * month label, with a leap-year rule for February. Confirm passes each wheel's current label with
 * its last character removed, and cancel only notifies the listener. setData sets an initial date
 * after checking the year and month.
 */
package incloud.enn.cn.commonlib.view.timepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import incloud.enn.cn.commonlib.R;

public class TimePickerView extends RelativeLayout {
    private Context mContext;
    private View contentView;
    private DayView dayView;
    private MonthView monthView;
    private YearView yearView;
    private RelativeLayout title_layout;
    private TextView time_cancel,time_choose;
    public TimeListener listener;

    public TimePickerView(Context context) {
        super(context,null);
        mContext=context;
    }

    public TimePickerView(Context context, AttributeSet attrs) {
        super(context, attrs,0);
        mContext=context;
    }

    public TimePickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext=context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The children exist only after this inflation, so setTitleColor and setData need
        // onFinishInflate to have run first, or their fields are still null.
        contentView=View.inflate(mContext,R.layout.time_picker_layout,null);
        addView(contentView);

        // Views must be found before initListener attaches callbacks to them.
        initView();

        initListener();

    }

    public void setTitleColor(int backgroundColor){
        title_layout.setBackgroundColor(mContext.getResources().getColor(backgroundColor));
    }
    private void initView() {
        dayView=(DayView)contentView.findViewById(R.id.day_picker);
        monthView=(MonthView)contentView.findViewById(R.id.month_picker);
        yearView=(YearView)contentView.findViewById(R.id.year_picker);
        time_cancel=(TextView)contentView.findViewById(R.id.time_cancel);
        time_choose=(TextView)contentView.findViewById(R.id.time_choose);
        title_layout=(RelativeLayout)contentView.findViewById(R.id.title_layout);
    }

    private void initListener() {
        //月份滑动监听，滑动后重置天数
        monthView.setMonthListener(new MonthView.MonthScrollListener() {
            @Override
            public void monthScroll() {
                initDay();
            }
        });

        //年份滑动监听，滑动后重置天数
        yearView.setYearListener(new YearView.YearScrollListener() {
            @Override
            public void yearScroll() {
                initDay();
            }
        });

        //取消选择
        time_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener!=null)
                    listener.cancel();
            }
        });

        //确定选择
        time_choose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each label loses its final character, so a month label "03月" is reported as
                // "03".
                if (listener!=null)
                    listener.getTime(
                            yearView.getTime().substring(0,yearView.getTime().length()-1),
                            monthView.getTime().substring(0,monthView.getTime().length()-1),
                            dayView.getTime().substring(0,dayView.getTime().length()-1)
                    );

            }
        });
    }

    //初始化day数量
    private void initDay() {
        //31天
        if ((monthView.getTime().contains("1月") && !monthView.getTime().contains("11月"))
                || monthView.getTime().contains("3月")
                || monthView.getTime().contains("5月")
                || monthView.getTime().contains("7月")
                || monthView.getTime().contains("8月")
                || monthView.getTime().contains("10月")
                || monthView.getTime().contains("12月")) {

            // Every "11月" label contains "1月", so it is excluded by name; "12月" contains "2月" but
            // is caught here first. The February branch below is therefore reached only for "02月".
            dayView.initData(31);
        } else {
            dayView.initData(30);
            if (monthView.getTime().contains("2月")){
                String year=yearView.getTime();
                //计算平年 闰年
                int y=Integer.valueOf(year.substring(0,year.length()-1));
                // Gregorian rule: 2024 and 2000 give 29 days, 1900 gives 28.
                if ((y%4==0 && y%100!=0) || y%400==0){
                    dayView.initData(29);
                }else {
                    dayView.initData(28);
                }
            }
        }
    }

    public void setData(int year,int month,int day){
        // Only the year and month are checked here; day is passed to dayView unchecked.
        if (year<1900 || year>2100){
            throw new RuntimeException("year must in 1900-2100");
        }
        if (month<1 || month>12){
            throw new RuntimeException("month must in 1-12");
        }
        yearView.setYear(year);
        // setMonth fires the month listener, so initDay resizes the day wheel for the new month
        // before setDay runs.
        monthView.setMonth(month);
        dayView.setDay(day);
    }

    public void setTimeListener(TimeListener listener){
        this.listener=listener;
    }
    public  interface TimeListener{
        void getTime(String year,String month,String day);
        void cancel();
    }
}
