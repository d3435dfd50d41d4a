/*
 * Shows a paged list of plan items under a header that displays the user's plan target. A refresh
 * on page 1 first asks the presenter for the target. onPlanTarget then binds the header, caches
 * today's weight and the weight change, and calls refresh() to request page 1. onPlanList then
 * replaces or appends adapter rows and passes the cached weights to the adapter. mPage is shared
 * between the refresh and load-more listeners and the callbacks. EventBus events from adding a
 * weight or a new sport reset it so that the target-first path runs again.
 */
package incloud.enn.cn.laikang.activities.plan.view

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import incloud.enn.cn.commonlib.BaseActivity
import incloud.enn.cn.laikang.R
import incloud.enn.cn.laikang.activities.plan.adapter.PlanItemAdapter
import incloud.enn.cn.laikang.activities.plan.bean.PlanItemBean
import incloud.enn.cn.laikang.activities.plan.bean.PlanTargetBean
import incloud.enn.cn.laikang.activities.plan.presenter.PlanListPresenter
import incloud.enn.cn.laikang.activities.plan.event.PlanAddWeightEvent
import incloud.enn.cn.laikang.activities.plan.event.PlanNewSportEvent
import incloud.enn.cn.laikang.activities.plan.request.PlanListReqData
import incloud.enn.cn.laikang.activities.plan.view.weekly.PlanMyWeeklyActivity
import incloud.enn.cn.laikang.activities.plan.view.weekly.WeeklyDialog
import incloud.enn.cn.laikang.fragment.service.adapter.FilterHeaderAdapter
import incloud.enn.cn.laikang.views.swipeToLoadLayout.SwipeToLoadLayout
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PlanListActivity : BaseActivity(),PlanListView {

    override fun isKeepFullScreen(): Boolean {
        return false
    }

    private var mAdapter: PlanItemAdapter?=null
    private var mWrapperAdapter:FilterHeaderAdapter?=null
    private var mPresenter: PlanListPresenter?= null
    private var mTargetHolder:PlanTargetHolder?=null
    private var mWeeklyDialog:WeeklyDialog?=null
    /**
     * Cached from the latest successful target load and copied into the adapter on every list
     * result; both stay 0 until a target arrives.
     */
    private var mTodayWeight=0f
    private var mWeightChange=0f

    override fun getToolBarResID() = R.layout.classical_title_layout
    override fun getMainContentResId(): Int = R.layout.plan_list_activity

    override fun setTitleColor(): Int = 0

    override fun afterView() {
        // Registered before anything loads so that events posted by the add-weight screen reach
        // this screen; onDestroy unregisters it.
        initEventBus()
        initTitle()
        initRecycleView()
        initPresenter()
        findViewById<SwipeToLoadLayout>(R.id.swipeToLoadLayout).setRefreshing(true)
    }

    private fun initEventBus(){
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this)
        }
    }

    private fun initTitle(){
        findViewById<ImageView>(R.id.title_classical_left).setOnClickListener {
            finish()
        }

        findViewById<TextView>(R.id.title_classical_name).text=getString(R.string.title_plan_list)
        findViewById<TextView>(R.id.title_classical_right).text=getString(R.string.title_plan_my_weekly)
        findViewById<TextView>(R.id.title_classical_right).setOnClickListener {
           weekly()
        }
    }

    private fun initRecycleView(){
        findViewById<RecyclerView>(R.id.swipe_target).layoutManager=LinearLayoutManager(this)
        mAdapter= PlanItemAdapter()
        // The wrapper places the target header above the plan rows, so later change notifications
        // go to the wrapper rather than to mAdapter.
        mWrapperAdapter= FilterHeaderAdapter(mAdapter as RecyclerView.Adapter<RecyclerView.ViewHolder>)
        mWrapperAdapter?.addHeaderView(targetView())
        findViewById<RecyclerView>(R.id.swipe_target).adapter=mWrapperAdapter

        findViewById<SwipeToLoadLayout>(R.id.swipeToLoadLayout).isRefreshEnabled=true
        findViewById<SwipeToLoadLayout>(R.id.swipeToLoadLayout).isLoadMoreEnabled=true

        // On the first page the plan target is loaded first; the list follows in onPlanTarget
        findViewById<SwipeToLoadLayout>(R.id.swipeToLoadLayout).setOnRefreshListener {
            // Only page 1 reloads the target. After two load-mores mPage is 3, so a pull calls
            // refresh() directly, which resets mPage to 1 and requests the list but leaves the
            // header and cached weights as they were.
            if (mPage==1){
                requestPlanTarget()
            } else{
                refresh()
            }
        }
        findViewById<SwipeToLoadLayout>(R.id.swipeToLoadLayout).setOnLoadMoreListener {
            loadMore()
        }
    }

    /**
     * The page last requested: 1 at start, raised before each load-more request and lowered again
     * when that request fails.
     */
    private var mPage=1
    private fun refresh(){
        mPage=1

        val req= PlanListReqData()
        req.page=mPage
        mPresenter?.requestPlanList(req)
    }

    private fun loadMore(){
        // The increment comes before the request. If the request fails, onPlanList undoes it, so a
        // failed move from page 2 to 3 leaves mPage at 2.
        mPage++
        val req= PlanListReqData()
        req.page=mPage
        mPresenter?.requestPlanList(req)
    }

    private fun initPresenter(){
        if (mPresenter==null){
            mPresenter= PlanListPresenter(this,this)
        }
    }

    override fun onPlanList(success: Boolean, srcList: ArrayList<PlanItemBean>?) {
        findViewById<SwipeToLoadLayout>(R.id.swipeToLoadLayout).isRefreshing=false
        findViewById<SwipeToLoadLayout>(R.id.swipeToLoadLayout).isLoadingMore=false
        // Page 1 is never rolled back, so mPage cannot drop below 1.
        if (!success&&mPage>1) mPage--

        if (success&&srcList!=null&&!srcList.isEmpty()){
            if (mPage==1){
                // Page 1 replaces every row. Later pages are appended to the adapter's own list.
                mAdapter?.setList(srcList!!)
            } else{
                mAdapter?.getList()?.addAll(srcList!!)
            }
            mAdapter?.setTodayWeight(mTodayWeight)
            mAdapter?.setWeightChange(mWeightChange)
            mWrapperAdapter?.notifyDataSetChanged()
        }
    }

    private fun requestPlanTarget(){
        showDialog()
        mPresenter?.loadPlanTarget()
    }

    private fun targetView():View{
        mTargetHolder=PlanTargetHolder(this)
        return mTargetHolder!!.rootView
    }

    override fun onPlanTarget(success: Boolean, bean: PlanTargetBean?) {
        dismissDialog()
        if (success&&bean!=null){
            // A non-positive todayWeight falls back to the plan weight. For example, todayWeight 0
            // and weight 68 give 68.
            mTodayWeight=if (bean.todayWeight<=0) bean.weight else bean.todayWeight
            mWeightChange=bean.weightChange

            mTargetHolder?.bind(bean)
            // The list is requested only after the target succeeds. If the target fails, no list
            // request is made from this path.
            refresh()
        }

    }

    private fun weekly(){
        startActivity(Intent(this, PlanMyWeeklyActivity::class.java))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPlanAddWeightEvent(event:PlanAddWeightEvent){
        // Resetting to page 1 makes the next refresh go through requestPlanTarget, so the header
        // and cached weights reload along with the list.
        mPage=1
        findViewById<SwipeToLoadLayout>(R.id.swipeToLoadLayout).isRefreshing=true
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPlanNewSportEvent(event: PlanNewSportEvent){
        mPage=1
        findViewById<SwipeToLoadLayout>(R.id.swipeToLoadLayout).isRefreshing=true
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter?.destroy()
        // Pairs with the registration in initEventBus.
        EventBus.getDefault().unregister(this)
    }
}
