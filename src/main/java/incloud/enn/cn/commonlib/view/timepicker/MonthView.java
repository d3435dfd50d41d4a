/*
 * Draws a vertical wheel of seven month labels centered on a selected month, taken from a fixed
 * list "01月" to "12月" that wraps around at both ends. A touch drag moves the selected index by one
 * step each time the finger travels past a threshold. Every change rebuilds the seven visible
 * labels, notifies the registered listener and schedules a redraw. Drawing fades labels by their
 * distance from the middle row and frames the middle row with two lines. getTime reads back the
 * selected label, and setMonth takes a 1-based month number.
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

public class MonthView extends View {
    private Context mContext;
    /**
     * Holds a color resource id, which onDraw resolves to an actual color on each pass.
     */
    private int textColor = R.color.primary_material_dark;
    /**
     * Each constructor replaces this with 14dp in pixels; it sets both the text size and the row
     * height.
     */
    private int textSize=24;
    /**
     * Running baseline y while drawing; onDraw resets it on every pass, so this starting value has
     * no effect.
     */
    private int paddingTopSize=12;

    private Paint paint;
    private ArrayList<String> showList=new ArrayList<>();//中间的7个月
    private ArrayList<String> totalList=new ArrayList<>();
    /**
     * Position of the selected month in totalList, 0 for January through 11 for December; every
     * branch of initShowList puts totalList.get(index) at showList position 3, the middle row.
     */
    private int index=0;
    public MonthScrollListener listener;

    public MonthView(Context context) {
        super(context);
        mContext=context;
        // initData runs before textSize is set and while listener is still null, so the first
        // initShowList call notifies nobody.
        initData();
        textSize=dip2px(mContext,14);
    }

    public MonthView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext=context;
        initData();
        textSize=dip2px(mContext,14);
    }

    public MonthView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext=context;
        initData();
        textSize=dip2px(mContext,14);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Height gives seven rows of textSize plus 8dp each; at density 2 that is (28 + 16) * 7 =
        // 308px.
        setMeasuredDimension(widthMeasureSpec, (textSize+dip2px(mContext,8))*7);
    }

    float lastTouchY=0; //触屏时手指坐标
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Row i gets its baseline at 8dp * (i + 2) + i * textSize, because each loop pass adds 8dp
        // before drawing and textSize after.
        paddingTopSize=dip2px(mContext,8);

        paint=new Paint();
        paint.setColor(getResources().getColor(textColor));
        paint.setTextSize(textSize);
        paint.setAntiAlias(true);

        // Alpha falls with distance from the middle row: 255 for row 3, then 125, 63 and 30 for
        // the outermost rows 0 and 6.
        for (int i=0;i<showList.size();i++){
            paddingTopSize += dip2px(mContext,8);

            //设置透明效果
            if (i==0 || i==6){
                paint.setAlpha(30);
                // The x position comes from the view width alone, not from the label's measured
                // width.
                canvas.drawText(showList.get(i),(getWidth()-72)/2,paddingTopSize,paint);
            }else if (i==1 || i==5){
                paint.setAlpha(63);
                canvas.drawText(showList.get(i),(getWidth()-72)/2,paddingTopSize,paint);
            }else if (i==2 || i==4){
                paint.setAlpha(125);
                canvas.drawText(showList.get(i),(getWidth()-72)/2,paddingTopSize,paint);
            }else {
                paint.setAlpha(255);
                // The middle row is framed by a line one text height above its baseline and
                // another 3px below it.
                canvas.drawLine(0,paddingTopSize-textSize,getWidth(),paddingTopSize-textSize,paint);
                canvas.drawText(showList.get(i),(getWidth()-72)/2,paddingTopSize,paint);
                canvas.drawLine(0,paddingTopSize+3,getWidth(),paddingTopSize+3,paint);

            }

            paddingTopSize+=textSize;
        }
    }

    /**
     * Builds the twelve zero-padded labels, then selects the current month. It appends to
     * totalList without clearing it, so each call adds twelve more entries.
     */
    public void initData(){
        for (int i=1;i<=12;i++) {
            String month;
            if (i<10)
                month =  "0"+i+"月";
            else
                month =  i+"月";
            totalList.add(month);
        }

        // Calendar.MONTH is zero-based (January is 0), which matches the position of that month in
        // totalList.
        index=getCurrentTime();
        initShowList(index);
    }
    /**
     * Maps a 1-based month to the 0-based index; this method does no range check, so values
     * outside 1 to 12 fail inside initShowList.
     */
    public void setMonth(int month){
        index=month-1;
        initShowList(index);
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction()==MotionEvent.ACTION_DOWN){
            lastTouchY=event.getY();
            // Claiming ACTION_DOWN makes the view receive the MOVE events that follow.
            return true;
        }else if (event.getAction()==MotionEvent.ACTION_MOVE){
            if (event.getY()>lastTouchY){//向下滑动，头部增加一个，尾部去掉一个
                // A step needs more than half of (textSize + 12) pixels of travel; with textSize
                // 28px that is 20px.
                if ((event.getY()-lastTouchY)>(textSize+12)/2){
                    // Dragging down from January wraps to December.
                    if (index==0){
                        // Resetting the reference point means each further step needs another
                        // threshold of travel from here.
                        lastTouchY=event.getY();
                        index=totalList.size()-1;
                        initShowList(index);
                    }else {
                        lastTouchY=event.getY();
                        index=index-1;
                        initShowList(index);
                    }
                }
            }
            if (event.getY()<lastTouchY){//向上滑动，尾部增加一个，头部去掉一个
                if ((lastTouchY-event.getY())>(textSize+12)/2){
                    // Dragging up from December wraps to January.
                    if (index==totalList.size()-1){
                        lastTouchY=event.getY();
                        index=0;
                        initShowList(index);
                    }else {
                        lastTouchY=event.getY();
                        index=index+1;
                        initShowList(index);
                    }
                }
            }
        }else if (event.getAction()==MotionEvent.ACTION_UP){

        }

        return super.onTouchEvent(event);
    }

    /**
     * 初始化，移动后数据的重新获取和赋值
     */
    private void initShowList(int i) {
        // Fills seven labels from index - 3 to index + 3, with each edge branch wrapping past
        // either end. For example, index 0 gives 10月, 11月, 12月, 01月, 02月, 03月, 04月, and index 10
        // gives 08月 through 12月, then 01月 and 02月.
        showList.clear();
       //手机滑动到开头前三个
        if (i==0){
            showList.add(totalList.get(totalList.size()-3));
            showList.add(totalList.get(totalList.size()-2));
            showList.add(totalList.get(totalList.size()-1));
            showList.add(totalList.get(i));
            showList.add(totalList.get(i+1));
            showList.add(totalList.get(i+2));
            showList.add(totalList.get(i+3));
        }
        //滑动开头到第二个循环
else if (i==1){
            showList.add(totalList.get(totalList.size()-2));
            showList.add(totalList.get(totalList.size()-1));
            showList.add(totalList.get(i-1));
            showList.add(totalList.get(i));
            showList.add(totalList.get(i+1));
            showList.add(totalList.get(i+2));
            showList.add(totalList.get(i+3));
        }
        //滑动到第三个循环
        else if (i==2){
            showList.add(totalList.get(totalList.size()-1));
            showList.add(totalList.get(i-2));
            showList.add(totalList.get(i-1));
            showList.add(totalList.get(i));
            showList.add(totalList.get(i+1));
            showList.add(totalList.get(i+2));
            showList.add(totalList.get(i+3));
        }
        //滑动到最后一个循环
        else if (i==totalList.size()-1){
            showList.add(totalList.get(i-3));
            showList.add(totalList.get(i-2));
            showList.add(totalList.get(i-1));
            showList.add(totalList.get(i));
            showList.add(totalList.get(0));
            showList.add(totalList.get(1));
            showList.add(totalList.get(2));
        }
        //滑动到倒数第二个循环
        else if (i==totalList.size()-2){
            showList.add(totalList.get(i-3));
            showList.add(totalList.get(i-2));
            showList.add(totalList.get(i-1));
            showList.add(totalList.get(i));
            showList.add(totalList.get(i+1));
            showList.add(totalList.get(0));
            showList.add(totalList.get(1));
        }
        //滑动到倒数第三个循环
        else if (i==totalList.size()-3){
            showList.add(totalList.get(i-3));
            showList.add(totalList.get(i-2));
            showList.add(totalList.get(i-1));
            showList.add(totalList.get(i));
            showList.add(totalList.get(i+1));
            showList.add(totalList.get(i+2));
            showList.add(totalList.get(0));
        }
        //正常显示
        else {
            showList.add(totalList.get(i-3));
            showList.add(totalList.get(i-2));
            showList.add(totalList.get(i-1));
            showList.add(totalList.get(i));
            showList.add(totalList.get(i+1));
            showList.add(totalList.get(i+2));
            showList.add(totalList.get(i+3));
        }
        // The listener fires on every index change, including changes made through setMonth, not
        // only on touch.
        if (listener!=null){
            listener.monthScroll();
        }

        // postInvalidate schedules a redraw, so the new labels appear on the next draw pass.
        postInvalidate();
    }

    /**
     * Returns the middle label with its suffix, for example "03月".
     */
    public String getTime(){
        return totalList.get(index);
    }
    public void setMonthListener(MonthScrollListener listener){
        this.listener=listener;
    }
    public  interface MonthScrollListener{
        void monthScroll();
    }

    /**
     * 获取当前月份
     */
    private int getCurrentTime() {
        return Calendar.getInstance().get(Calendar.MONTH);
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel; 14dp at density 2.75 gives 38.5 + 0.5 = 39px.
        return (int) (dpValue * scale + 0.5f);
    }
}
