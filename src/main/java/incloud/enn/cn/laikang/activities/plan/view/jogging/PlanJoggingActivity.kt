/*
 * Shows a jogging plan fetched through PlanJoggingPresenter and lets the user adopt it. afterView
 * reads the plan id from the intent, sets up the back button and presenter, then requests the plan
 * behind a progress dialog. onPlanJogging stores the returned PlanJoggingBean, derives
 * mTodayWeight and builds three sub-views into ll_jogging_info: the quantity settings, the weekday
 * selector and the introduction text; a failed load offers a retry. Pressing btn_select_plan reads
 * the chosen weekdays and weekly quantity back from those sub-views into a PlanDoJoggingReqData,
 * and onDoPlanJogging then posts UpdatePlanListEvent and closes this screen and
 * AssessmentActivity.
 */
package incloud.enn.cn.laikang.activities.plan.view.jogging

import android.app.AlertDialog
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import incloud.enn.cn.commonlib.BaseActivity
import incloud.enn.cn.laikang.R
import incloud.enn.cn.laikang.activities.health.assessment.AssessmentActivity
import incloud.enn.cn.laikang.activities.plan.PlanExtraKeys
import incloud.enn.cn.laikang.activities.plan.bean.PlanJoggingBean
import incloud.enn.cn.laikang.activities.plan.presenter.PlanJoggingPresenter
import incloud.enn.cn.laikang.activities.plan.request.PlanDoJoggingReqData
import incloud.enn.cn.laikang.activities.plan.request.PlanJoggingReqData
import incloud.enn.cn.laikang.activities.plan.view.weekly.WeeklyMovementTimeView
import incloud.enn.cn.laikang.activities.plan.view.weekly.WeeklySportIntroduceView
import incloud.enn.cn.laikang.fragment.home.model.UpdatePlanListEvent

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.toast

class PlanJoggingActivity:BaseActivity(),PlanJoggingView{

    private var mPresenter :PlanJoggingPresenter? = null
    private var mPlanId :String? =""
    private var mPlanJoggingEnactView:PlanJoggingEnactView ?= null
    private var mPlanWeeklyMovementTimeView :WeeklyMovementTimeView?= null
    private var mPlanWeeklySportIntroduceView:WeeklySportIntroduceView?= null
    private var mPlanJoggingBean:PlanJoggingBean?= null
    /**
     * Weight handed to PlanJoggingEnactView; taken from the bean's todayWeight, with 60 used when
     * the server reports 0.
     */
    private var mTodayWeight = 0f

    override fun isKeepFullScreen() = false

    override fun getToolBarResID() = R.layout.classical_title_layout

    override fun getMainContentResId() = R.layout.plan_jogging_activity

    override fun setTitleColor() = 0

    override fun afterView() {
        initIntentData()
        initTitle()
        initPresenter()
        requestInfo()
    }


    private fun initTitle() {
        findViewById<ImageView>(R.id.title_classical_left)
                .setOnClickListener { finish() }
    }

    /**
     * Runs only after a successful load, so mPlanJoggingBean is set here; each call appends the
     * three sub-views to ll_jogging_info in this order and makes both buttons visible.
     */
    private fun initView() {
        if(mPlanJoggingBean != null){
            findViewById<TextView>(R.id.title_classical_name).text = mPlanJoggingBean?.name
        }else{
            findViewById<TextView>(R.id.title_classical_name).text =
                    getString(R.string.title_plan_jogging)
        }
        findViewById<LinearLayout>(R.id.ll_jogging_info).addView(joggingEnactView())
        findViewById<LinearLayout>(R.id.ll_jogging_info).addView(movementTimeView())
        findViewById<LinearLayout>(R.id.ll_jogging_info).addView(sportIntroduceView())
        findViewById<Button>(R.id.btn_select_plan).visibility = View.VISIBLE
        findViewById<Button>(R.id.btn_cancel).visibility = View.VISIBLE
        findViewById<Button>(R.id.btn_select_plan).setOnClickListener {
            finishSingleActivity(AssessmentActivity::class.java)
            doPlan() }
        findViewById<Button>(R.id.btn_cancel).setOnClickListener { finish() }
    }

    private fun initIntentData() {
        mPlanId = intent.getStringExtra(PlanExtraKeys.PlanJoggingKeys.planJoggingPlanId())

    }

    /**
     * Also used by the retry button. An empty plan id is not copied, so the request keeps its own
     * default planId; the dialog is closed in onPlanJogging.
     */
    private fun requestInfo() {
        val reqData = PlanJoggingReqData()
        if(!TextUtils.isEmpty(mPlanId)){
            reqData.planId = mPlanId!!
        }
        mPresenter?.requestPlanJogging(reqData)
        showDialog()
    }


    private fun initPresenter() {
        if (mPresenter == null) {
            mPresenter = PlanJoggingPresenter(this, this)
        }
    }

    /**
     * Success needs both the flag and a non-null bean; anything else shows the retry dialog
     * instead of building the views.
     */
    override fun onPlanJogging(success: Boolean,bean: PlanJoggingBean?) {
        dismissDialog()
        if(success &&null != bean){
            mPlanJoggingBean = bean
            if (mPlanJoggingBean != null) {
                // A weight of 0 is treated as missing: 0 becomes 60, while 72.5 stays 72.5.
                mTodayWeight = if (mPlanJoggingBean!!.todayWeight == 0f) 60f else mPlanJoggingBean!!.todayWeight
            }
            initView()
        }else{
            showFailDialog()
        }
    }

    /**
     * On failure only the progress dialog closes; the screen stays so the user can press the
     * button again.
     */
    override fun onDoPlanJogging(success: Boolean) {
        dismissDialog()
        if(success){
            EventBus.getDefault().post(UpdatePlanListEvent(true))
            toast("保存成功")
            finishSingleActivity(AssessmentActivity::class.java)
            finish()
        }
    }

    /**
     * Cancel closes the dialog and this screen; retry closes it and calls requestInfo again, which
     * reopens the progress dialog.
     */
    private fun showFailDialog() {
        AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("计划获取失败,是否重试")
                .setNegativeButton("取消") { dialog, _ ->
                    dialog.dismiss()
                    finish()
                }
                .setPositiveButton("重试") { dialog, _ ->
                    dialog.dismiss()
                    requestInfo()
                }
                .create().show()
    }

    /**
     * Encodes the selected weekdays as one character each, '1' for chosen and '0' otherwise, in
     * the order selectedDays returns them.
     */
    private fun doPlan() {
        val reqData = PlanDoJoggingReqData()
        val weekDays = mPlanWeeklyMovementTimeView?.selectedDays()
        val buffer = StringBuffer()
        if (weekDays != null) {
            // For example [true, false, true, false, false, false, false] becomes "1010000"; an
            // all-false list has no '1', so a toast asks for a day and nothing is sent. If
            // selectedDays returns null the string stays empty and the request goes ahead.
            for (weekDay in weekDays) {
                buffer.append(if (weekDay) 1 else 0)
            }
            if (!buffer.contains("1")){
                toast("请添加运动日期")
                return
            }
        }

        reqData.planId = mPlanJoggingBean?.planId!!
        reqData.weekSportQuantity = mPlanJoggingEnactView?.sportQuantity()?.toInt()!!
        reqData.weekSportDay = buffer.toString()
        mPresenter?.doPlanJogging(reqData)
        showDialog()
    }

    /**
     * Sub-views are created once and reused; they are filled from the bean only when it is set.
     */
    private fun joggingEnactView(): View {
        if(mPlanJoggingEnactView == null){
            mPlanJoggingEnactView = PlanJoggingEnactView(this)
        }
        if(mPlanJoggingBean != null){
            mPlanJoggingEnactView?.setTodayWeight(mTodayWeight )
            mPlanJoggingEnactView?.setWeekSportQuantity(mPlanJoggingBean?.weekSportQuantity!!,mPlanJoggingBean?.unit!!)
        }
        return mPlanJoggingEnactView?.rootView!!
    }

    private fun movementTimeView(): View {
        if(mPlanWeeklyMovementTimeView == null){
            mPlanWeeklyMovementTimeView = WeeklyMovementTimeView(this)
        }
        if(mPlanJoggingBean != null){
                val weeks = ArrayList<Boolean>()
                // Only the character '1' marks a day as chosen; any other character gives false,
                // so "0110000" yields seven flags with the second and third true.
                for (n_weekDay in mPlanJoggingBean?.weekSportDay?.toCharArray()!!) {
                    if((n_weekDay - '0') ==1){
                        weeks.add(true)
                    }else{
                        weeks.add(false)
                    }
                }
                // A start day of zero or below falls back to 1.
                val startWeekDay = if (mPlanJoggingBean?.startWeekDay!! <= 0) {
                    1
                } else {
                    mPlanJoggingBean?.startWeekDay!!
                }
                mPlanWeeklyMovementTimeView?.setData(weeks, startWeekDay)
        }
        return mPlanWeeklyMovementTimeView?.rootView!!
    }

    private fun sportIntroduceView(): View {
        if(mPlanWeeklySportIntroduceView == null){
            mPlanWeeklySportIntroduceView = WeeklySportIntroduceView(this)
        }
        if(mPlanJoggingBean != null){
            mPlanWeeklySportIntroduceView?.setContent(mPlanJoggingBean?.content)
        }
        return mPlanWeeklySportIntroduceView?.rootView!!
    }


}
