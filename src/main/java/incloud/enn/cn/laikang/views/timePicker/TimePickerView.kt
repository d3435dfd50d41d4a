/*
 * Shows a full-width popup with year, month and day pickers and reports the picked date. The
 * constructor inflates the layout, sets up the popup, finds the child views and then attaches
 * listeners. Scrolling the year or month picker recomputes how many days the day picker offers.
 * Confirming drops the last character of each picker's text and, if an end time is set, rejects
 * dates the comparison refuses. Otherwise it passes the three strings to the ChooseListener and
 * dismisses.
 */
package incloud.enn.cn.laikang.views.timePicker

import android.content.Context
import android.view.View
import android.view.WindowManager
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import incloud.enn.cn.commonlib.view.timepicker.DayView
import incloud.enn.cn.commonlib.view.timepicker.MonthView
import incloud.enn.cn.commonlib.view.timepicker.YearView
import incloud.enn.cn.laikang.R
import incloud.enn.cn.laikang.util.DateUtil

import java.util.Date

class TimePickerView(mContext : Context) : PopupWindow() {

    var view: View
    var mContext:Context = mContext
    var listener:ChooseListener? = null
    lateinit var monthView:MonthView
    lateinit var yearView:YearView
    lateinit var title_layout:RelativeLayout
    lateinit var dayView:DayView
    lateinit var time_cancel:TextView
    lateinit var time_choose:TextView
    /**
     * Zero means no upper limit; any other value is read as epoch milliseconds through
     * Date(endTime).
     */
    var endTime = 0L
    init {
        view = View.inflate(mContext, R.layout.time_picker_layout, null)
        contentView = view
        isFocusable = true
        setBackgroundDrawable(mContext.resources.getDrawable(R.color.white))
        animationStyle = R.style.Animation
        width = WindowManager.LayoutParams.MATCH_PARENT
        height = WindowManager.LayoutParams.WRAP_CONTENT
        // initView must run first, because initListener reads the lateinit pickers and buttons it
        // assigns.
        initView()
        initListener()
    }

    fun setEndTimes(endTime:Long){
        this.endTime = endTime
    }

    fun initView(){
        dayView = view.findViewById(R.id.day_picker)
        monthView = view.findViewById(R.id.month_picker)
        yearView = view.findViewById(R.id.year_picker)
        time_cancel = view.findViewById(R.id.time_cancel)
        time_choose = view.findViewById(R.id.time_choose)
        title_layout = view.findViewById(R.id.title_layout)


    }

    fun initListener(){
        monthView.setMonthListener(object : MonthView.MonthScrollListener{
            override fun monthScroll() {
                initDay()
            }
        })
        yearView.setYearListener(object :YearView.YearScrollListener{
            override fun yearScroll() {
                initDay()
            }

        })

        time_cancel.setOnClickListener {
            dismiss()
        }

        time_choose.setOnClickListener {
            var flag = true
            if(0L != endTime){
                // Builds a dash-joined date from the three pickers, each without its last
                // character; for example, a month text of "3月" contributes "3".
                val time = yearView.time.substring(0,yearView.time.length-1)+"-"+monthView.time.substring(0,monthView.time.length-1)+"-"+dayView.time.substring(0,dayView.time.length-1)
                val stringData = DateUtil.getStringToData(time,"yyyy-MM-dd")
                // The end time is formatted and parsed again so that its time of day is dropped
                // and only calendar days are compared.
                val stringToData = DateUtil.getStringToData(DateUtil.getDateFormatString(Date(endTime),"yyyy-MM-dd"),"yyyy-MM-dd")
                // When DateUtil.comaringData returns false, a toast names the end date and the
                // popup stays open because flag becomes false.
                if(!DateUtil.comaringData(stringData,stringToData)){
                    Toast.makeText(mContext,"请选择小于"+DateUtil.getDateFormatString(Date(endTime),"yyyy-MM-dd")+"的时间",Toast.LENGTH_LONG).show()
                    flag = false
                }
            }
            if(flag){
                if(null != listener){
                    // The listener gets the same stripped strings that the check above used.
                    listener!!.onChoose(yearView.time.substring(0,yearView.time.length-1),monthView.time.substring(0,monthView.time.length-1),dayView.time.substring(0,dayView.time.length-1))
                }
                dismiss()
            }
        }

    }

    /**
     * Throws a RuntimeException unless year is in 1900..2100 and month is in 1..12; day is passed
     * on unchecked.
     */
    fun setData(year:Int,month:Int,day:Int){
        if(year in 1900..2100){
            if(month in 1..12){
                yearView.setYear(year)
                monthView.setMonth(month)
                dayView.setDay(day)
            }else{
                throw RuntimeException("month must in 1-12")
            }
        }else{
            throw RuntimeException("year must in 1900-2100")
        }
    }


    // Sets the number of selectable days for the selected month; February depends on the year
    fun initDay(){
        // The month is matched by substring, so "11月" must be excluded because it also contains
        // "1月"; "12月" passes the first test and gets 31 either way.
        if((monthView.time.contains("1月") && !monthView.time.contains("11月"))||monthView.time.contains("3月")||
            monthView.time.contains("5月")||monthView.time.contains("7月")||
            monthView.time.contains("8月")||monthView.time.contains("10月")||monthView.time.contains("12月")
        ){
            dayView.initData(31)
        }else{
            // Thirty is set first and then replaced for February, so initData can run twice in one
            // call.
            dayView.initData(30)
            if(monthView.time.contains("2月")){
                // The year text, minus its last character, must parse as an integer, or toInt
                // throws.
                val year = yearView.time.substring(0,yearView.time.length-1).toInt()
                // Leap years (divisible by 4, centuries only when divisible by 400) get 29 days.
                if((year%4 == 0 && year%100 != 0) || year%400 == 0){
                    dayView.initData(29)
                }else{
                    dayView.initData(28)
                }
            }
        }
    }



    fun setChooseListener(chooseListener:ChooseListener){
        listener = chooseListener
    }

    interface ChooseListener{
        fun onChoose(year:String,month:String,day:String)
    }

}
