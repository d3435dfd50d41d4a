/*
 * Times a jogging session, shows elapsed time with an estimated distance and calorie count, and
 * saves the session as a day's sport record. afterView reads the plan id and weight from the
 * intent, wires the title and buttons, then creates the presenter. Starting schedules a Timer that
 * counts seconds on its own thread and posts each formatted time to a Handler, which refreshes the
 * time, distance and calorie views. Pause and stop cancel the timer, and stop and back ask whether
 * to submit. A successful save posts two EventBus events and closes the screen.
 */
package incloud.enn.cn.laikang.activities.plan.view.jogging

import android.app.AlertDialog
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.view.View
import incloud.enn.cn.commonlib.BaseActivity
import incloud.enn.cn.laikang.R
import incloud.enn.cn.laikang.activities.plan.PlanExtraKeys
import incloud.enn.cn.laikang.activities.plan.presenter.PlanAddJoggingPresenter
import incloud.enn.cn.laikang.activities.plan.event.PlanNewSportEvent
import incloud.enn.cn.laikang.activities.plan.request.PlanJoggingSaveReqData
import incloud.enn.cn.laikang.fragment.home.model.UpdatePlanListEvent
import kotlinx.android.synthetic.main.classical_title_layout.*
import kotlinx.android.synthetic.main.plan_jogging_start_activity.*
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.toast
import java.util.Calendar
import java.util.Date
import java.util.Timer
import java.util.TimerTask

class PlanJoggingStartActivity : BaseActivity(), PlanAddJoggingView{

    /*
     * lifecycle
     * */

    override fun isKeepFullScreen() = false

    override fun getToolBarResID() = R.layout.classical_title_layout
    override fun getMainContentResId() = R.layout.plan_jogging_start_activity
    override fun setTitleColor() = 0

    /**
     * Intent data is read first, so mPlanId and mTodayWeight are set before any button wired in
     * initView can start a run or submit one.
     */
    override fun afterView() {
        initIntentData()
        initTitle()
        initView()
        initPresenter()
    }

    /*
     * init part
     * */

    private var mPresenter: PlanAddJoggingPresenter? = null
    private fun initPresenter(){
        // The guard keeps one presenter even if afterView runs again.
        if(mPresenter == null){
            mPresenter = PlanAddJoggingPresenter(this, this)
        }
    }

    private fun initTitle(){
        title_classical_name.text = getString(R.string.title_plan_jogging_start)
        title_classical_left.setOnClickListener { back() }
    }
    private var mPlanId = ""
    private var mTodayWeight = 0f
    private fun initIntentData(){
        mPlanId = intent.getStringExtra(PlanExtraKeys.joggingState.planIdKey())
        // With no weight extra the weight is 0f, and that value goes into every calorie
        // calculation.
        mTodayWeight = intent.getFloatExtra(PlanExtraKeys.joggingState.weightKey(), 0f)
    }

    // init view
    private fun initView(){
        iv_start.setOnClickListener { startRun() }
        iv_pause.setOnClickListener { pauseRun() }
        iv_stop.setOnClickListener { stopRun() }
        iv_location.setOnClickListener {
            this.startActivity(Intent(this, PlanJoggingMapActivity::class.java))
        }
    }


    /**
     * 1st part jogging business logic
     */
    // current state of jogging
    private var mJoggingState: Int = PlanExtraKeys.joggingState.initial()

    /**
     * Both are created anew on each start, and cancelled and nulled on pause and destroy, so a
     * resumed session gets a fresh timer while mJoggingSeconds keeps its count.
     */
    private var mTimer : Timer? = null
    private var mTimerTask: TimerTask? = null

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so views
     * are updated there rather than on the Timer thread; what == 1 marks a tick.
     */
    private var timeHandler = object : Handler() {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            if (null != msg && msg.what == 1 ){
                val time = msg.obj as String
                refreshTime(time)
                refreshDistance()
                refreshCalorie()
            }
        }
    }

    private fun refreshTime(time: String){
        tv_time.text = time
    }

    private var mDistance = 0f
    private fun refreshDistance(){
        // Distance assumes a fixed pace of 8 per hour of elapsed time, e.g. 1800 seconds gives
        // 1800/3600*8 = 4.00.
        mDistance = (mJoggingSeconds/3600f)*8
        tv_run_distance.text = "%.2f".format(mDistance)
    }

    private var mJoggingSeconds = 0
    private fun refreshCalorie() {
        // Minutes are passed as a float, e.g. 90 seconds gives 1.5.
        tv_consume.text = "%.2f".format(PlanExtraKeys.joggingState.calorie(mTodayWeight, mJoggingSeconds/60f))
    }

    private fun startRun() {
        mJoggingState = PlanExtraKeys.joggingState.running()
        iv_start.visibility = View.GONE
        ll_stop.visibility = View.VISIBLE

        mTimer = Timer()
        mTimerTask = object : TimerTask() {
            override fun run() {
                // This runs on the Timer thread and increments before formatting, so the first
                // tick shows 00:00:01.
                mJoggingSeconds++
                val msg = Message()
                msg.what = 1
                msg.obj = formatSeconds(mJoggingSeconds)
                timeHandler.sendMessage(msg)
            }
        }

        // A start time of Date() fires the first tick at once, then one every 1000 ms.
        mTimer?.schedule(mTimerTask, Date(), 1000L)
    }

    private fun pauseRun() {
        mJoggingState = PlanExtraKeys.joggingState.paused()
        iv_start.visibility = View.VISIBLE
        ll_stop.visibility = View.GONE
        if (null != mTimer){
            mTimer?.cancel()
            mTimer = null
        }
        if (null != mTimerTask){
            mTimerTask?.cancel()
            mTimerTask = null
        }
    }

    private fun stopRun(){
        // Pausing first stops the count while the dialog is open, so the submitted duration
        // matches the one shown.
        pauseRun()
        AlertDialog.Builder(this).setTitle("提示")
                .setMessage("是否提交本次运动记录")
                .setNegativeButton("取消") {dialog, which -> resetValue()
                    dialog.dismiss()
                }
                .setPositiveButton("提交") {dialog, which ->
                    dialog.dismiss()
                    submitRecord()
                }.create().show()
    }

    private fun resetValue() {
        mJoggingState = PlanExtraKeys.joggingState.initial()
        mJoggingSeconds = 0
        tv_time.text = "00:00:00"
        tv_run_distance.text = "0.00"
        tv_consume.text = "0"
    }

    private fun back(){
        // Running or paused both count as unsaved data; choosing cancel closes the screen without
        // saving.
        if(mJoggingState != PlanExtraKeys.joggingState.initial()){
            pauseRun()
            AlertDialog.Builder(this).setTitle("提示").setMessage("您有数据未提交,是否提交?")
                    .setNegativeButton("取消") { dialog, which ->
                        dialog.dismiss()
                        finish()
                    }.setPositiveButton("提交") { dialog, which ->
                dialog.dismiss()
                submitRecord()
            }.create().show()
        }else {
            finish()
        }
    }

    override fun onBackPressed() {
        back()
    }

    /**
     * Builds a zero-padded HH:MM:SS string with no wrap at 24 hours, e.g. 3725 gives hour 1,
     * remainder 125, minute 2, second 5, so "01:02:05".
     */
    private fun formatSeconds(seconds: Int): String {
        var second = seconds
        val hms = StringBuffer()
        second = seconds % 3600
        val hour = seconds / 3600

        hms.append(if (hour < 10) "0$hour:" else "$hour:")
        val minute = second / 60
        hms.append(if (minute < 10) "0$minute:" else "$minute:")

        second %= 60
        hms.append(if (second < 10) "0" + second else "" + second)

        return hms.toString()
    }

    private fun submitRecord(){
        val data = PlanJoggingSaveReqData()
        data.planId = mPlanId
        val calendar = Calendar.getInstance()
        val year = calendar.get(Calendar.YEAR)
        val month = calendar.get(Calendar.MONTH) + 1
        val day = calendar.get(Calendar.DAY_OF_MONTH)

        // Builds a yyyy-MM-dd date from the device clock; Calendar.MONTH is zero-based, so 1 is
        // added.
        val sdate = StringBuffer()
                .append(year).append("-")
                .append(if (month >= 10) month.toString() else "0$month").append("-")
                .append(if (day >= 10) day.toString() else "0$day")
        data.date = sdate.toString()
        // Records whole minutes with a floor of 1 and halves rounded up: 45 seconds gives 1, and
        // 150 seconds gives round(2.5) = 3.
        data.sportQuantity = if(mJoggingSeconds <= 60){
            1
        }else {
            Math.round(mJoggingSeconds/60f)
        }

        // The progress dialog shown on the next line is dismissed in onSaveDaySport.
        mPresenter?.saveDaySport(data)
        showDialog()
    }


    override fun onSaveDaySport(success: Boolean) {
        dismissDialog()
        // On failure the dialog closes and the screen stays open with the count paused, so stop or
        // back can submit again.
        if(success){
            toast("数据保存成功")
            // These events tell listeners that a new sport record exists and that the plan list
            // should refresh.
            EventBus.getDefault().post(PlanNewSportEvent())
            EventBus.getDefault().post(UpdatePlanListEvent(true))
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling here stops further ticks from reaching the handler once the activity is
        // destroyed.
        if (null != mTimer){
            mTimer?.cancel()
            mTimer = null
        }
        if (null != mTimerTask){
            mTimerTask?.cancel()
            mTimerTask = null
        }
    }
}
