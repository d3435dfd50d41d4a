/*
 * Shows a weekly plan summary and lets the user confirm next week's plan. After the layout is
 * ready it asks the presenter for the week's data. The presenter answers through onPlanWeekly,
 * which caches the bean and builds five section views into ll_weekly. The execute button reads
 * target weight, sport quantity and selected days back from those sections. It packs them into a
 * next-week request keyed by the plan id taken from the first plan item. On success,
 * onExecuteNextWeekPlan posts two EventBus events and closes the screen.
 */
package incloud.enn.cn.laikang.activities.plan.view.weekly

import android.text.TextUtils
import org.jetbrains.anko.toast
import android.view.View
import incloud.enn.cn.commonlib.BaseActivity
import incloud.enn.cn.laikang.R
import incloud.enn.cn.laikang.activities.hybrid.HybridActivity
import incloud.enn.cn.laikang.activities.hybrid.HybridConfig
import incloud.enn.cn.laikang.activities.plan.bean.PlanWeeklyBean
import incloud.enn.cn.laikang.activities.plan.presenter.PlanWeeklyPresenter
import incloud.enn.cn.laikang.activities.plan.event.PlanNewSportEvent
import incloud.enn.cn.laikang.activities.plan.request.PlanNextWeekReqData
import incloud.enn.cn.laikang.activities.plan.request.PlanWeeklyReqData
import incloud.enn.cn.laikang.fragment.home.model.UpdatePlanListEvent
import kotlinx.android.synthetic.main.classical_title_layout.*
import kotlinx.android.synthetic.main.plan_my_weekly_layout.*
import org.greenrobot.eventbus.EventBus

/**
 * @describe 该分支主要完成周维度的概览，涉及页面：
 *  * 计划进度
 *  * 下个7天的目标
 *  * 下个阶段的运动计划
 *  * 选择运动的日期
 *  * 运动简介
 */
class PlanMyWeeklyActivity : BaseActivity(), PlanWeeklyView {

    /**
     * 运动计划进度
     */
    private var mPlanWeeklyCompletionView: WeeklyCompletionView? = null

    /**
     * 下个目标
     */
    private var mPlanWeeklyNextTargetView: NextTargetView? = null

    /**
     * 运动计划
     */
    private var mPlanWeeklyNextMovementPlanView: NextMovementPlanView? = null

    /**
     * 运动时间
     */
    private var mPlanWeeklyMovementTimeView: WeeklyMovementTimeView? = null

    /**
     * 运动简介
     */
    private var mPlanWeeklySportIntroduceView: WeeklySportIntroduceView? = null

    /**
     * 一周数据的缓存
     */
    private var mPlanWeeklyBean: PlanWeeklyBean? = null


    /**
     * Filled from the first plan item in nextMovementPlanView; executePlan sends nothing while it
     * is still empty or null.
     */
    private var mPlanId: String? = ""
    private var mPresenter: PlanWeeklyPresenter? = null

    override fun isKeepFullScreen(): Boolean {
        return false
    }

    override fun getToolBarResID(): Int {
        return R.layout.classical_title_layout
    }

    override fun getMainContentResId(): Int {
        return R.layout.plan_my_weekly_layout
    }

    override fun setTitleColor(): Int {
        return 0
    }

    /**
     * Order matters: planWeekly calls the presenter through a safe call, so without initPresenter
     * first the request would silently not be sent.
     */
    override fun afterView() {
        initTitle()
        initPresenter()
        planWeekly()
    }

    private fun initTitle() {
        title_classical_left.setOnClickListener { finish() }
        val indexView = title_classical_name
        indexView.text = getString(R.string.title_plan_my_weekly)

    }

    /**
     * Every section helper reads mPlanWeeklyBean, so this runs only after onPlanWeekly stored it.
     * The buttons are made visible and wired only here, so executePlan never runs before the
     * section views exist. The order of addView calls sets the vertical order of the sections.
     */
    private fun initView() {
        ll_weekly.addView(completionView())
        ll_weekly.addView(nextTargetView())
        ll_weekly.addView(nextMovementPlanView())
        ll_weekly.addView(movementTimeView())
        ll_weekly.addView(sportIntroduceView())
        btn_execute_plan.visibility = View.VISIBLE
        btn_evaluate.visibility = View.VISIBLE
        btn_execute_plan.setOnClickListener {
            executePlan()
        }

        btn_evaluate.setOnClickListener {
            evaluate()
        }
    }

    private fun initPresenter() {
        // Created only when absent, so repeated calls keep a single presenter.
        if (mPresenter == null) mPresenter = PlanWeeklyPresenter(this, this)
    }

    //周解析
    private fun planWeekly() {
        // The loading dialog is dismissed in onPlanWeekly whatever the result.
        showDialog()
        mPresenter?.requestWeekly(PlanWeeklyReqData())
    }

    /**
     * On failure only the dialog is dismissed and no sections are built; a success with a null
     * bean shows a data-error toast instead.
     */
    override fun onPlanWeekly(success: Boolean, bean: PlanWeeklyBean?) {
        dismissDialog()
        if (success) {
            mPlanWeeklyBean = bean
            if (mPlanWeeklyBean != null) {
                initView()
            } else {
                toast("数据异常")
            }
        }
    }

    //执行下一周计划
    private fun executePlan() {
        val data = PlanNextWeekReqData()

        val weight = mPlanWeeklyNextTargetView?.weight()
        // A target weight of exactly 0.0f counts as unset and stops the request with a toast.
        if (weight == 0.0f) {
            toast("请设置目标体重")
            return
        }

        data.nextTargetWeight = weight!!

        val sportQuantity = mPlanWeeklyNextMovementPlanView?.sportQuantity()
        // The quantity is truncated to an Int by toInt before being sent.
        data.nextWeekSportQuantity = sportQuantity!!.toInt()

        val sportDays = mPlanWeeklyMovementTimeView?.selectedDays()
        if (sportDays != null) {
            // Each day becomes one character, e.g. [true, false, true] gives "101"; a string
            // without any '1' means no day was picked and aborts the request.
            val builder = StringBuffer()
            sportDays.forEach {
                builder.append(if (it) "1" else "0")
            }
            data.nextWeekSportDay = builder.toString()
            if (!data.nextWeekSportDay.contains("1")) {
                toast("请添加运动日期")
                return
            }
        }

        // Without a plan id the request is skipped silently and no dialog is shown.
        if (!TextUtils.isEmpty(mPlanId)) {
            data.id = mPlanId!!
            mPresenter?.requestNextWeek(data)
            showDialog()
        }
    }

    override fun onExecuteNextWeekPlan(success: Boolean) {
        dismissDialog()
        // Both events let other screens refresh before this one finishes; on failure the screen
        // stays open.
        if (success) {
            EventBus.getDefault().post(PlanNewSportEvent())
            EventBus.getDefault().post(UpdatePlanListEvent(true))
            finish()
        }
    }

    //评估
    private fun evaluate() {
        HybridActivity.launch(mContext, HybridConfig.appraisalReportPath, "评估", 1)
    }

    private fun completionView(): View {
        // Each section helper creates its view once, reuses it afterwards, and binds the current
        // bean before returning the view's root.
        if (mPlanWeeklyCompletionView == null) mPlanWeeklyCompletionView = WeeklyCompletionView(this)
        mPlanWeeklyCompletionView?.setData(mPlanWeeklyBean)
        return mPlanWeeklyCompletionView?.rootView!!
    }

    private fun nextTargetView(): View {
        if (mPlanWeeklyNextTargetView == null) mPlanWeeklyNextTargetView = NextTargetView(this)
        mPlanWeeklyNextTargetView?.let {
            // todayWeight is converted with toInt, and the upper value is 50 above it, e.g. 60
            // gives setTarget(110, 60).
            val todayWeight = mPlanWeeklyBean!!.todayWeight!!.toInt()
            it.setTarget(todayWeight + 50, todayWeight)
        }

        return mPlanWeeklyNextTargetView?.rootView!!
    }

    private fun nextMovementPlanView(): View {
        if (mPlanWeeklyNextMovementPlanView == null) mPlanWeeklyNextMovementPlanView = NextMovementPlanView(this)
        mPlanWeeklyNextMovementPlanView?.let {
            it.setTodayWeight(mPlanWeeklyBean!!.todayWeight!!)
        }

        val list = mPlanWeeklyBean?.planList
        if (list != null && list.isNotEmpty()) {
            // Only the first plan item is used. Its weekSportQuantity is passed together with
            // three times its value, e.g. 4 gives setPlan(12, 4, unit).
            val itemBean = list[0]
            mPlanId = itemBean.planId
            mPlanWeeklyNextMovementPlanView?.setPlan(itemBean.weekSportQuantity * 3, itemBean.weekSportQuantity, itemBean.unit)
        }

        return mPlanWeeklyNextMovementPlanView?.rootView!!
    }

    private fun movementTimeView(): View {
        if (mPlanWeeklyMovementTimeView == null) mPlanWeeklyMovementTimeView = WeeklyMovementTimeView(this)

        val list = mPlanWeeklyBean?.planList
        if (list != null && list.isNotEmpty()) {
            val itemBean = list[0]
            val weekSportDay = itemBean.weekSportDay

            // '1' 表示当天有运动
            val booleans = ArrayList<Boolean>()
            // Each character maps to one boolean that is true only for '1', e.g. "0110000" gives
            // seven entries with only the second and third true.
            weekSportDay.toCharArray().forEach {
                booleans.add(it - '0' == 1)
            }

            // A start weekday of 0 or less falls back to 1.
            mPlanWeeklyMovementTimeView?.setData(booleans, if (itemBean.startWeekDay <= 0) 1 else itemBean.startWeekDay)
        }

        return mPlanWeeklyMovementTimeView?.rootView!!
    }

    private fun sportIntroduceView(): View {
        if (mPlanWeeklySportIntroduceView == null) mPlanWeeklySportIntroduceView = WeeklySportIntroduceView(this)

        val list = mPlanWeeklyBean?.planList
        // A missing or empty plan list leaves the introduction section without content.
        if (list != null && list.isNotEmpty()) {
            val itemBean = list[0]
            mPlanWeeklySportIntroduceView?.setContent(itemBean.content)
        }

        return mPlanWeeklySportIntroduceView?.rootView!!
    }
}
