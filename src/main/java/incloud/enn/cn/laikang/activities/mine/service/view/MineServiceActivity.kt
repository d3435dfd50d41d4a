/*
 * Shows a paged list of services in a swipe-to-refresh RecyclerView and lets the user collect,
 * reserve or cancel them. Paging requests go to MineServicePresenter, which answers through the
 * MineServiceView callbacks. Collect and reserve actions arrive as EventBus events filtered by
 * ServiceConstants.type(). The affected bean is held in a field until its callback updates it. A
 * reservation runs getServerTime, then getServiceDate, then ReserveDialog, then reserve, and any
 * successful change makes onDestroy post ServerListRefreshEvent.
 */
package incloud.enn.cn.laikang.activities.mine.service.view

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import incloud.enn.cn.commonlib.BaseActivity
import incloud.enn.cn.commonlib.BaseApplication
import incloud.enn.cn.laikang.R
import incloud.enn.cn.laikang.activities.login.LoginActivity
import incloud.enn.cn.laikang.activities.mine.collect.CollectTypes
import incloud.enn.cn.laikang.activities.mine.service.presenter.MineServicePresenter
import incloud.enn.cn.laikang.fragment.service.ServiceConstants
import incloud.enn.cn.laikang.fragment.service.adapter.ServiceListAdapter
import incloud.enn.cn.laikang.fragment.service.bean.ServerItemBean
import incloud.enn.cn.laikang.fragment.service.event.ServerCancelReserveEvent
import incloud.enn.cn.laikang.fragment.service.event.ServerCollectEvent
import incloud.enn.cn.laikang.fragment.service.event.ServerListRefreshEvent
import incloud.enn.cn.laikang.fragment.service.event.ServerReserveEvent
import incloud.enn.cn.laikang.fragment.service.request.ServerCancelReserveReqData
import incloud.enn.cn.laikang.fragment.service.request.ServerCollectReqData
import incloud.enn.cn.laikang.fragment.service.request.ServerListReqData
import incloud.enn.cn.laikang.fragment.service.request.ServerReserveReqData
import incloud.enn.cn.laikang.fragment.service.response.ServerTimeResData
import incloud.enn.cn.laikang.fragment.service.view.ReserveDialog
import incloud.enn.cn.laikang.views.swipeToLoadLayout.OnLoadMoreListener
import incloud.enn.cn.laikang.views.swipeToLoadLayout.OnRefreshListener

import java.util.ArrayList

import kotlinx.android.synthetic.main.classical_title_layout.*
import kotlinx.android.synthetic.main.mine_service_activity.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.toast

class MineServiceActivity : BaseActivity(), MineServiceView {

    /**
     * One-based page of the latest list request: refresh resets it to 1, loadMore raises it before
     * asking, and onServerListData lowers it again when a later page fails.
     */
    private var mPageIndex = 1
    private var mAdapter: ServiceListAdapter? = null
    private var mCollectServerBean: ServerItemBean? = null
    private var mReserveServer: ServerItemBean? = null
    /**
     * Set by every successful collect, uncollect, reserve or cancel; onDestroy reads it to decide
     * whether to post ServerListRefreshEvent.
     */
    private var isRefreshTabList = false
    private var mPresenter: MineServicePresenter? = null

    /**
     * Filled by onServerTime and onServiceDate during a reservation, and replaced with new empty
     * lists on each reserve event so values from the previously chosen service do not carry over.
     */
    private var mServerTimeResData: ArrayList<ServerTimeResData.ServerTimeBean>? = null
    private var mServiceDate: ArrayList<String>? = null


    override fun isKeepFullScreen(): Boolean = false

    override fun getToolBarResID(): Int = R.layout.classical_title_layout

    override fun getMainContentResId(): Int = R.layout.mine_service_activity

    override fun setTitleColor(): Int {
        return  0
    }

    /**
     * EventBus registration, the presenter and the list listeners are all set up before the
     * refreshing state is switched on in the last step.
     */
    override fun afterView() {
        initEventBus()
        initTitle()
        initPresenter()
        initRecycleView()
        swipeToLoadLayout.isRefreshing = true
    }

    private fun initEventBus() {
        // EventBus throws if the same subscriber is registered twice, so registration is skipped
        // when it already holds this activity.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    private fun initTitle() {
        this.title_classical_name.text = "服务预订"
        this.title_classical_left.setOnClickListener { finish() }
    }

    private fun initPresenter(){
        if (mPresenter == null) mPresenter = MineServicePresenter(this,this)
    }

    private fun initRecycleView() {

        swipe_target.layoutManager = LinearLayoutManager(this)
        mAdapter = ServiceListAdapter()
        mAdapter?.setShowStatus(true)
        // The flag given to the adapter is the one the event handlers below compare against, so
        // events carrying any other flag are ignored here.
        mAdapter?.setEventFlag(ServiceConstants.type())
        swipe_target.adapter = mAdapter
        swipeToLoadLayout.isRefreshEnabled = true
        swipeToLoadLayout.isLoadMoreEnabled = true
        swipeToLoadLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh() {
                refresh()
            }
        })
        swipeToLoadLayout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore() {
                loadMore()
            }
        })
    }

    private fun refresh() {
        mPageIndex = 1
        val data = ServerListReqData()
        data.page = mPageIndex
        mPresenter?.getServerList(data)
    }

    /**
     * Example: on page 2 a pull-up asks for page 3; if that fails, onServerListData puts the index
     * back to 2.
     */
    private fun loadMore() {
        mPageIndex++
        val data = ServerListReqData()
        data.page = mPageIndex
        mPresenter?.getMoreServerList(data)
    }

    /**
     * Both spinners are stopped first. On success, page 1 replaces all items, using an empty list
     * when nothing came back, and later pages append. A failed page 1 leaves the current items
     * untouched. The empty view is shown only when the item count is exactly 0.
     */
    override fun onServerListData(success: Boolean, data: ArrayList<ServerItemBean>?) {
        swipeToLoadLayout.isRefreshing = false
        swipeToLoadLayout.isLoadingMore = false
        // Rolling back a failed later page keeps the next load-more asking for the same page again
        // rather than skipping it.
        if (!success && mPageIndex > 1) mPageIndex--
        if (success) {
            if (mPageIndex == 1) {
                if (data != null && data.size > 0)
                    mAdapter?.replaceItems(data)
                else mAdapter?.replaceItems(ArrayList())
            } else if (data != null && data.size > 0)
                mAdapter?.items?.addAll(data)

            mAdapter?.notifyDataSetChanged()
        }
        if (mAdapter?.items?.size == 0) empty_view.visibility = View.VISIBLE
        else empty_view.visibility = View.GONE
    }

    /**---------------收藏服务--------------------*/
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onServerCollectEvent(event: ServerCollectEvent) {
        if (event.flag == ServiceConstants.type()) {
            // Users who are not logged in are sent to LoginActivity, and no request is made.
            if (BaseApplication.getLoginInfo() != null) {
                mCollectServerBean = event.itemBean
                val data = ServerCollectReqData()
                data.type = CollectTypes.serverType
                data.signId = mCollectServerBean?.id!!
                // Flag 0 means not collected and triggers collect; any other value triggers
                // cancelCollect. The callbacks below then set it to 1 or 0.
                if (mCollectServerBean?.flag == 0) mPresenter?.collect(data) else mPresenter?.cancelCollect(data)
            } else startActivity(Intent(this, LoginActivity::class.java))
        }
    }

    /**
     * Updates the remembered bean in place and redraws the whole list, so the collect icon follows
     * the new flag.
     */
    override fun onServerCollect(success: Boolean) {
        dismissDialog()
        if (success) {
            mCollectServerBean?.flag = 1
            mAdapter?.notifyDataSetChanged()
            isRefreshTabList = true
        }

    }

    override fun onCancelCollect(success: Boolean) {
        dismissDialog()
        if (success) {
            mCollectServerBean?.flag = 0
            mAdapter?.notifyDataSetChanged()
            isRefreshTabList = true
        }

    }
    /**----------------预订与取消预订服务------------------------------------*/
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReserveEvent(bean: ServerReserveEvent) {
        if (bean.flag == ServiceConstants.type()) {
            // Reserving needs a logged-in user; otherwise LoginActivity opens and no time request
            // is sent.
            if (BaseApplication.getLoginInfo() != null) {
                // This progress dialog stays open across getServerTime and getServiceDate and is
                // closed in onServiceDate.
                showDialog()
                mReserveServer = bean.data
                mServerTimeResData = ArrayList()
                mServiceDate = ArrayList()
                mPresenter?.getServerTime(mReserveServer?.id!!)
            } else startActivity(Intent(this, LoginActivity::class.java))
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCalcelReserveEvent(bean: ServerCancelReserveEvent) {
        if (bean.flag == ServiceConstants.type()) {
            showDialog()
            mReserveServer = bean.data
            val data = ServerCancelReserveReqData()
            data.servicesId = mReserveServer?.id!!
            mPresenter?.cancelReserve(data)
        }
    }

    override fun onReserve(success: Boolean) {
        dismissDialog()
        if (success) {
            toast("预约成功")
            mReserveServer?.status = ServiceConstants.reservedStatus()
            // Example: an orderCount of 4 becomes 5 after a successful reservation.
            mReserveServer?.orderCount = mReserveServer?.orderCount!! + 1
            mAdapter?.notifyDataSetChanged()
            isRefreshTabList = true
        }
    }

    override fun onCancelReserve(success: Boolean) {
        dismissDialog()
        if (success) {
            toast("取消成功")
            mReserveServer?.status = ServiceConstants.cancelledStatus()
            // The count never drops below zero: 3 becomes 2, while 0 stays 0.
            if (mReserveServer?.orderCount!! > 0) {
                mReserveServer?.orderCount = mReserveServer?.orderCount!! - 1
            }
            // The cancelled service is taken out of this screen's list before the redraw.
            mAdapter?.items?.remove(mReserveServer!!)
            mAdapter?.notifyDataSetChanged()
            isRefreshTabList = true
        }
    }

    /**
     * Second step of the reservation chain: it stores the time slots, then requests the bookable
     * dates for the same serviceId.
     */
    override fun onServerTime(success: Boolean, serviceId: Int, data: ArrayList<ServerTimeResData.ServerTimeBean>?) {
        mServerTimeResData?.clear()
        mServerTimeResData?.addAll(data!!)


        mPresenter?.getServiceDate(serviceId)

    }

    /**
     * Third step: it closes the progress dialog, stores the dates and opens the booking dialog
     * with both lists.
     */
    override fun onServiceDate(success: Boolean, serviceId: Int, data: ArrayList<String>?) {
        dismissDialog()

        mServiceDate?.clear()
        mServiceDate?.addAll(data!!)

        showReserveDialog()

    }

    private fun showReserveDialog() {
        // The booking dialog opens only when both time slots and dates are present; an empty list
        // of either gives a notice instead.
        if (mServerTimeResData?.size == 0 || mServiceDate?.size == 0) {
            (mContext as BaseActivity).showNotice("暂时无法预订")
        } else {
            val dialog = ReserveDialog(this)
            dialog.setDates(mServiceDate)
            dialog.setTimes(mServerTimeResData)
            dialog.setListener(object : ReserveDialog.ReserveDialogListener {
                // Builds the reserve request from the user's choice. Slot ids and time text are
                // copied only when a slot bean was passed, and otherwise keep the values
                // ServerReserveReqData gives them.
                override fun onConfirm(date: String, count: Int, phone: String, bean: ServerTimeResData.ServerTimeBean?) {

                    val data = ServerReserveReqData()
                    data.personCount = count
                    data.startTime = date
                    data.phone = phone
                    bean?.let {
                        data.servicesId = bean.servicesId
                        data.timeId = bean.id
                        data.timeString = bean.timeString
                    }

                    mPresenter?.reserve(data)
                    // This progress dialog is closed in onReserve once the presenter answers.
                    showDialog()
                }
            })
            dialog.show()
        }
    }

    /**
     * Unregistering stops further events from reaching this finished activity, and detach tells
     * the presenter the view is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        mPresenter?.detach()
        // The refresh event is posted only when something changed here, so other subscribers
        // reload their service lists just in that case.
        if (isRefreshTabList) {

            EventBus.getDefault().post(ServerListRefreshEvent())
        }
    }
}
