/*
 * Shows one jogging plan's details, loaded by plan id through PlanJoggingInfoPresenter. afterView
 * registers for EventBus, reads the plan id and today's weight from the intent, wires the title
 * bar, creates the presenter and sends the first request behind a progress dialog. The outcome
 * arrives in onPlanJoggingInfo. On success it stores the bean and rebuilds the ll_jogging
 * container from three cached child views: start info, completion and record. On failure it offers
 * retry or cancel. Each PlanNewSportEvent repeats the request, so the page reloads while the
 * subscription lasts from afterView until onDestroy.
 */
package incloud.enn.cn.laikang.activities.plan.view.jogging

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import incloud.enn.cn.commonlib.BaseActivity
import incloud.enn.cn.laikang.R
import incloud.enn.cn.laikang.activities.plan.PlanExtraKeys
import incloud.enn.cn.laikang.activities.plan.bean.PlanJoggingInfoBean
import incloud.enn.cn.laikang.activities.plan.presenter.PlanJoggingInfoPresenter
import incloud.enn.cn.laikang.activities.plan.event.PlanNewSportEvent
import incloud.enn.cn.laikang.activities.plan.request.PlanJoggingInfoReqData

import java.util.ArrayList

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PlanJoggingInfoActivity : BaseActivity(), IPlanJoggingInfoView {
    /**
     * Empty until initIntentData runs, and sent as the plan id on every request.
     */
    private var mPlanId: String = ""

    private var mPlanJoggingStartInfoView: PlanJoggingStartInfoView? = null//开始View
    private var mPlanJoggingCompleteView: PlanJoggingCompleteView? = null//完成情况View
    private var mPlanJoggingRecordView: PlanJoggingRecordView? = null//记录View

    private var mPresenter: PlanJoggingInfoPresenter? = null//接口请求Presenter

    /**
     * Last successfully loaded plan. It stays null until the first successful callback, and later
     * ones replace it but never clear it.
     */
    private var mPlanJoggingInfoBean: PlanJoggingInfoBean? = null

    /**
     * Falls back to 0 when the intent carries no weight extra.
     */
    private var mTodayWeight: Float = 0f

    override fun isKeepFullScreen() = false

    override fun getToolBarResID() = R.layout.classical_title_layout

    override fun getMainContentResId() = R.layout.plan_jogging_info_activity

    override fun setTitleColor() = 0

    override fun afterView() {
        // EventBus throws when the same subscriber registers twice, so the check keeps a second
        // registration from failing.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this)
        }
        // Order matters because requestInfo sends mPlanId and needs the presenter, and the safe
        // call would otherwise skip the request silently.
        initIntentData()
        initTitle()
        initPresenter()
        requestInfo()
    }

    private fun initPresenter() {
        if (mPresenter == null) {
            mPresenter = PlanJoggingInfoPresenter(this, this)
        }
    }

    /**
     * Delivered on the main thread because the handler shows a dialog and the reload later
     * rebuilds views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPlanNewSportEvent(event: PlanNewSportEvent){
        requestInfo()
    }

    private fun requestInfo() {
        val reqData = PlanJoggingInfoReqData()
        reqData.planId = mPlanId
        mPresenter?.requestPlanJoggingInfo(reqData)
        // This dialog is dismissed in onPlanJoggingInfo on both success and failure.
        showDialog()
    }


    private fun initIntentData() {
        mPlanId = intent.getStringExtra(PlanExtraKeys.PlanJoggingKeys.planJoggingPlanId())
        mTodayWeight = intent.getFloatExtra(PlanExtraKeys.PlanJoggingKeys.planJoggingTodayWeight(), 0f)
    }


    override fun onPlanJoggingInfo(success: Boolean, bean: PlanJoggingInfoBean?) {
        dismissDialog()
        // A success flag with a null bean is handled as a failure.
        if (success && bean != null) {
            mPlanJoggingInfoBean = bean
            initView()
        } else {
            showFailDialog()
        }
    }

    private fun showFailDialog() {
        AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("计划获取失败,是否重试")
                .setNegativeButton("取消", DialogInterface.OnClickListener { dialogInterface, i ->
                    dialogInterface.dismiss()
                    // Cancelling closes the whole screen, since nothing can be shown without a
                    // plan.
                    finish()
                })
                .setPositiveButton("重试", DialogInterface.OnClickListener { dialogInterface, i ->
                    dialogInterface.dismiss()
                    requestInfo()
                })
                .create().show()
    }

    private fun initTitle() {
        findViewById<ImageView>(R.id.title_classical_left).setOnClickListener { finish() }
        findViewById<TextView>(R.id.title_classical_right).setText(getString(R.string.text_add))
        // No result is awaited from the add screen, so this page reloads only through
        // onPlanNewSportEvent.
        findViewById<TextView>(R.id.title_classical_right).setOnClickListener {
            val intent = Intent(this, PlanAddJoggingActivity::class.java)
            intent.putExtra(PlanExtraKeys.PlanJoggingKeys.planJoggingPlanId(), mPlanId)
            startActivity(intent)
        }
    }

    private fun initView() {
        if (mPlanJoggingInfoBean != null) {
            findViewById<TextView>(R.id.title_classical_name).setText(mPlanJoggingInfoBean?.name)
        } else {
            findViewById<TextView>(R.id.title_classical_name).setText(getString(R.string.title_plan_jogging))
        }

        // The child views are cached and reused, and Android refuses to add a view that already
        // has a parent, so clearing first lets each reload re-add them without duplicates.
        findViewById<LinearLayout>(R.id.ll_jogging).removeAllViews()
        findViewById<LinearLayout>(R.id.ll_jogging).addView(joggingStartInfoView())
        findViewById<LinearLayout>(R.id.ll_jogging).addView(joggingCompleteView())
        findViewById<LinearLayout>(R.id.ll_jogging).addView(joggingRecordView())
    }

    private fun joggingStartInfoView(): View {
        if (mPlanJoggingStartInfoView == null) {
            mPlanJoggingStartInfoView = PlanJoggingStartInfoView(this)
        }
        if (mPlanJoggingInfoBean != null) {
            mPlanJoggingStartInfoView?.setPlanId(mPlanId)
            mPlanJoggingStartInfoView?.setTodayWeight(mTodayWeight)
            // Both quantities are unwrapped with !!, so a loaded bean must carry them.
            mPlanJoggingStartInfoView?.setQuantity(mPlanJoggingInfoBean?.allFinishSportQuantity!!, mPlanJoggingInfoBean?.weekFinishSportQuantity!!)
        }
        return mPlanJoggingStartInfoView?.rootView!!
    }

    private fun joggingCompleteView(): View {
        if (mPlanJoggingCompleteView == null) {
            mPlanJoggingCompleteView = PlanJoggingCompleteView(this)
        }
        val weekSportDay = mPlanJoggingInfoBean?.weekSportDay
        // Each character maps to one flag, where '1' is true and anything else is false. For
        // example, "1010100" becomes [true, false, true, false, true, false, false]. With a null
        // or empty string the view keeps its earlier data.
        if (!TextUtils.isEmpty(weekSportDay)) {
            val weekList = ArrayList<Boolean>()
            val chars = weekSportDay!!.toCharArray()
            for (i in chars.indices) {

                if(chars[i]-'0' == 1) {
                    weekList.add(true)
                }else{
                    weekList.add(false)
                }
            }
            // A start weekday of 0 or below is passed as 1, and a positive value such as 3 passes
            // unchanged.
            mPlanJoggingCompleteView?.setData(weekList, mPlanJoggingInfoBean?.weekFinishSportDay,
                    if(mPlanJoggingInfoBean?.startWeekDay!!<=0)1 else mPlanJoggingInfoBean?.startWeekDay!!)

        }
        return mPlanJoggingCompleteView?.rootView!!
    }

    private fun joggingRecordView(): View {
        if (mPlanJoggingRecordView == null) {
            mPlanJoggingRecordView = PlanJoggingRecordView(this)
        }
        val dayList = mPlanJoggingInfoBean?.dayList
        // With a null or empty dayList the cached record view keeps whatever data it was last
        // given.
        if (dayList != null && !dayList.isEmpty()) {
            mPlanJoggingRecordView?.setData(dayList)
        }
        return mPlanJoggingRecordView?.rootView!!
    }

    override fun onDestroy() {
        super.onDestroy()
        if (mPresenter != null) {
            mPresenter?.destroy()
        }
        EventBus.getDefault().unregister(this)
    }


}
