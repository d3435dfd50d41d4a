/*
 * Shows the user's collected services in a pull-to-refresh, load-more list, and lets the user
 * reserve, cancel a reservation, and collect or uncollect items in that list.
 * CollectServerPresenter loads pages into onCollectServer, and mPage is shared between refresh,
 * loadMore and that callback. EventBus events carrying ServiceConstants.eventFlag() drive a lazily
 * created ServerListPresenter, whose callbacks change the tapped item in place and redraw the
 * adapter. Reserving is a chain of calls: onReserveEvent requests time slots, onServerTime then
 * requests dates, and onServiceDate opens the dialog. Any successful change sets isRefreshTabList,
 * which makes onDestroy post a ServerListRefreshEvent.
 */
package incloud.enn.cn.laikang.activities.mine.collect.server.view

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import incloud.enn.cn.commonlib.BaseActivity
import incloud.enn.cn.commonlib.BaseFragment
import incloud.enn.cn.laikang.R
import incloud.enn.cn.laikang.activities.mine.collect.CollectTypes
import incloud.enn.cn.laikang.fragment.service.adapter.ServiceListAdapter
import incloud.enn.cn.laikang.activities.mine.collect.server.presenter.CollectServerPresenter
import incloud.enn.cn.laikang.activities.mine.collect.server.request.CollectServerReqData
import incloud.enn.cn.laikang.activities.mine.collect.server.response.CollectServerResData
import incloud.enn.cn.laikang.fragment.service.ServiceConstants
import incloud.enn.cn.laikang.fragment.service.bean.ServerItemBean
import incloud.enn.cn.laikang.fragment.service.presenter.ServerListPresenter
import incloud.enn.cn.laikang.fragment.service.event.ServerCancelReserveEvent
import incloud.enn.cn.laikang.fragment.service.event.ServerCollectEvent
import incloud.enn.cn.laikang.fragment.service.event.ServerListRefreshEvent
import incloud.enn.cn.laikang.fragment.service.event.ServerReserveEvent
import incloud.enn.cn.laikang.fragment.service.request.ServerCancelReserveReqData
import incloud.enn.cn.laikang.fragment.service.request.ServerCollectReqData
import incloud.enn.cn.laikang.fragment.service.request.ServerReserveReqData
import incloud.enn.cn.laikang.fragment.service.response.ServerAreaResData
import incloud.enn.cn.laikang.fragment.service.response.ServerSortResData
import incloud.enn.cn.laikang.fragment.service.response.ServerTimeResData
import incloud.enn.cn.laikang.fragment.service.response.ServerTypeResData
import incloud.enn.cn.laikang.fragment.service.view.ReserveDialog
import incloud.enn.cn.laikang.fragment.service.view.ServerListView
import incloud.enn.cn.commonlib.view.LoadDialog
import incloud.enn.cn.laikang.views.swipeToLoadLayout.OnLoadMoreListener
import incloud.enn.cn.laikang.views.swipeToLoadLayout.OnRefreshListener
import incloud.enn.cn.laikang.views.swipeToLoadLayout.SwipeToLoadLayout
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.toast

/**
 * Acts as the view for two presenters: CollectServerPresenter loads the list, and
 * ServerListPresenter runs the per-item actions.
 */
class CollectServerFragment :
    BaseFragment(),
    CollectServerView,
    ServerListView{

    private var mPresenter: CollectServerPresenter? = null
    private var mServerListPresenter: ServerListPresenter? = null
    private var mAdapter: ServiceListAdapter?= null
    /**
     * Page of the collection list last requested. refresh sets it to 1, loadMore raises it, and
     * onCollectServer lowers it again when a later page fails.
     */
    private var mPage: Int = 1
    private var mLoading: LoadDialog? = null
    /**
     * Item that the current reserve or cancel-reserve request is for. The result callbacks change
     * its status and orderCount directly, so the list shows the change without a reload.
     */
    private var mReserveServer: ServerItemBean? = null
    /**
     * Item whose collect state is being toggled. A flag of 0 makes onServerCollectEvent send a
     * collect request; any other value sends a cancel.
     */
    private var mCollectServerBean: ServerItemBean? = null
    private var isRefreshTabList: Boolean = false

    /**
     * Time slots and dates gathered by the reserve chain and passed to ReserveDialog.
     * onReserveEvent puts in fresh empty lists before each chain starts.
     */
    private var mServerTimeResData: ArrayList<ServerTimeResData.ServerTimeBean>? = null
    private var mServiceDate: ArrayList<String>? = null

    override fun createView(): Int {
        return R.layout.collect_server_layout
    }

    override fun createTitle(): Int {
        return 0
    }

    override fun setTitleColor(): Int {
        return 0
    }

    override fun afterView() {
        // EventBus throws if the same subscriber is registered twice, so registration happens only
        // when it is not already registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        initPresenter()
        initRecycleView()
        // Only the refresh listener set in initRecycleView calls refresh(), so the first page
        // depends on this call triggering that listener.
        view!!.findViewById<SwipeToLoadLayout>(R.id.swipeToLoadLayout).setRefreshing(true)
    }

    private fun initRecycleView() {
        view!!.findViewById<RecyclerView>(R.id.swipe_target).layoutManager = LinearLayoutManager(activity)
        mAdapter = ServiceListAdapter()
        // The event handlers below act only on events whose flag equals
        // ServiceConstants.eventFlag(). This passes that same value to the adapter.
        mAdapter?.setEventFlag(ServiceConstants.eventFlag())
        view!!.findViewById<RecyclerView>(R.id.swipe_target).adapter = mAdapter
        view!!.findViewById<SwipeToLoadLayout>(R.id.swipeToLoadLayout).isRefreshEnabled = true
        view!!.findViewById<SwipeToLoadLayout>(R.id.swipeToLoadLayout).isLoadMoreEnabled = true
        view!!.findViewById<SwipeToLoadLayout>(R.id.swipeToLoadLayout).setOnRefreshListener(object : OnRefreshListener{
            override fun onRefresh() {
                refresh()
            }
        })
        view!!.findViewById<SwipeToLoadLayout>(R.id.swipeToLoadLayout).setOnLoadMoreListener(object : OnLoadMoreListener{
            override fun onLoadMore() {
                loadMore()
            }
        })
    }

    private fun initPresenter() {
        if (mPresenter == null) {
            mPresenter = CollectServerPresenter(context, this)
        }
    }

    /**
     * Starts the reserve chain. The loading dialog shown here stays up until onServiceDate
     * dismisses it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReserveEvent(bean: ServerReserveEvent) {
        if (bean.flag == ServiceConstants.eventFlag()) {
            mReserveServer = bean.data
            if(mServerListPresenter == null){
                mServerListPresenter = ServerListPresenter(activity, this)
            }
            mServerTimeResData = ArrayList<ServerTimeResData.ServerTimeBean>()
            mServiceDate = ArrayList<String>()
            // The !! throws if the event carries no item.
            mServerListPresenter?.requestServerTime(mReserveServer?.id!!)
            showLoading()
        }
    }


    /**
     * Cancels the tapped item's reservation. The item is kept in mReserveServer so onCancelReserve
     * can update it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCalcelReserveEvent(bean: ServerCancelReserveEvent) {
        if (bean.flag == ServiceConstants.eventFlag()) {
            mReserveServer = bean.data
            var data = ServerCancelReserveReqData()
            data.servicesId = mReserveServer?.id!!
            if(mServerListPresenter == null){
                mServerListPresenter = ServerListPresenter(activity, this)
            }
            mServerListPresenter?.cancelReserve(data)
            showLoading()
        }
    }

    /**
     * Toggles collect for the tapped item. Which request is sent depends on the item's current
     * flag.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onServerCollectEvent(event: ServerCollectEvent) {
        if (event.flag == ServiceConstants.eventFlag()) {
            mCollectServerBean = event.itemBean
            var data = ServerCollectReqData()
            data.type = CollectTypes.serverType
            data.signId = mCollectServerBean?.id!!
            if (mServerListPresenter == null) {
                mServerListPresenter = ServerListPresenter(activity, this)
            }
            // Example: an item with flag 0 gets collect(data), and onServerCollect then sets the
            // flag to 1, so the next tap sends cancelCollect(data).
            if (mCollectServerBean != null && mCollectServerBean!!.flag == 0)
                mServerListPresenter?.collect(data)
            else
                mServerListPresenter?.cancelCollect(data)
            showLoading()
        }
    }


    private fun refresh() {
        // Page 1 tells onCollectServer to replace the list instead of appending to it.
        mPage = 1
        var data = CollectServerReqData()
        data.page = mPage
        data.type = CollectTypes.serverType
        mPresenter?.load(data)
    }

    private fun loadMore() {
        // Each call asks for the next page: after a refresh, two load-more calls request pages 2
        // and 3.
        mPage++
        var data = CollectServerReqData()
        data.page = mPage
        data.type = CollectTypes.serverType
        mPresenter?.load(data)
    }

    /**
     * Handles both refresh and load-more results, using mPage to tell them apart. It stops both
     * swipe indicators first, whatever the outcome.
     */
    override fun onCollectServer(success: Boolean, list: ArrayList<CollectServerResData.CollectServerData>?) {
        if (view!!.findViewById<SwipeToLoadLayout>(R.id.swipeToLoadLayout) != null)
            view!!.findViewById<SwipeToLoadLayout>(R.id.swipeToLoadLayout).isRefreshing = false
        if (view!!.findViewById<SwipeToLoadLayout>(R.id.swipeToLoadLayout) != null)
            view!!.findViewById<SwipeToLoadLayout>(R.id.swipeToLoadLayout).isLoadingMore = false
        // Example: if loadMore asked for page 3 and it failed, mPage goes back to 2, so the next
        // loadMore asks for page 3 again. A failed page 1 leaves mPage at 1.
        if (!success && mPage > 1)
            mPage--
        if (success) {
            if (mPage == 1) {
                if (list != null)
                    // Entries whose healthServices is null are dropped. For example, 3 entries
                    // with one null give a list of 2 items.
                    mAdapter?.replaceItems(list.flatMapTo(ArrayList<ServerItemBean>()){
                        var healthServices: ServerItemBean? = it.healthServices
                        if (healthServices != null)
                            return@flatMapTo mutableListOf<ServerItemBean>(healthServices)
                        else
                            return@flatMapTo mutableListOf<ServerItemBean>()
                    })
                else
                    mAdapter?.replaceItems(ArrayList<ServerItemBean>())
            } else {
                if (list != null) {
                    if (!list.isEmpty())
                        // New items are appended straight to the adapter's own list. An empty page
                        // leaves the list unchanged.
                        mAdapter?.items?.addAll(list.flatMap{
                            var healthServices: ServerItemBean? = it.healthServices
                            if (healthServices != null)
                                return@flatMap mutableListOf<ServerItemBean>(healthServices)
                            else
                                return@flatMap mutableListOf<ServerItemBean>()
                        })
                }
            }
            mAdapter?.notifyDataSetChanged()
        }
        // show the empty view only when the adapter holds an empty list
        if (mAdapter?.items?.size == 0) {
            view!!.findViewById<View>(R.id.empty_view)?.visibility = View.VISIBLE
            return
        }
        view!!.findViewById<View>(R.id.empty_view)?.visibility = View.GONE
    }

    /**
     * This and the next empty callbacks are required by ServerListView. This screen makes no
     * request that fills them.
     */
    override fun onServerListData(success: Boolean, data: ArrayList<ServerItemBean>?) {
    }

    override fun onServerNewListData(success: Boolean, data: ArrayList<ServerItemBean>?, isHaveList: Boolean) {
    }

    override fun onServerAreaData(success: Boolean, data: ArrayList<ServerAreaResData.ServerAreaBean>?) {
    }

    override fun onServerTypeData(success: Boolean, data: ArrayList<ServerTypeResData.ServerTypeBean>?) {
    }

    override fun onServerSortData(success: Boolean, data: ArrayList<ServerSortResData.ServerSortBean>?) {
    }

    private fun showReserveDialog() {
        // Either list being non-null but empty shows the notice and skips the dialog. Lists that
        // are null pass this check.
        if (mServerTimeResData != null && mServerTimeResData?.size == 0 || mServiceDate != null && (mServiceDate?.size == 0)) {
            (mContext as BaseActivity).showNotice("暂时无法预订")
            return
        }

        var reserveDialog = ReserveDialog(activity)
        reserveDialog.setDates(mServiceDate)
        reserveDialog.setTimes(mServerTimeResData)
        reserveDialog.setListener(object : ReserveDialog.ReserveDialogListener {
            // When no time slot is passed, only count, date and phone are sent, and servicesId,
            // timeId and timeString are left unset.
            override fun onConfirm(date: String, count: Int, phone: String, bean: ServerTimeResData.ServerTimeBean?) {
                var data = ServerReserveReqData()
                data.personCount = count
                data.startTime = date
                data.phone = phone
                if (bean != null) {
                    data.servicesId = bean.servicesId
                    data.timeId = bean.id
                    data.timeString = bean.timeString
                }
                if(mServerListPresenter == null){
                    // Inside the anonymous listener, plain this would refer to the listener, so
                    // the fragment is named with this@CollectServerFragment.
                    mServerListPresenter = ServerListPresenter(activity, this@CollectServerFragment)
                }
                mServerListPresenter?.reserve(data)
                showLoading()
            }
        })
        reserveDialog.show()
    }

    override fun showLoading() {
        if (mLoading == null) {
            mLoading = LoadDialog(mContext, R.style.custom_dialog)
        }
        mLoading?.show()
    }

    /**
     * Besides closing the dialog, this also stops both swipe indicators. Every ServerListPresenter
     * result callback here calls it.
     */
    override fun dismissLoading() {
        if (mLoading != null) {
            mLoading?.dismiss()
        }
        view!!.findViewById<SwipeToLoadLayout>(R.id.swipeToLoadLayout)?.isRefreshing = false
        view!!.findViewById<SwipeToLoadLayout>(R.id.swipeToLoadLayout)?.isLoadingMore = false

    }

    override fun onCache(listData: ArrayList<ServerItemBean>?, areaData: ArrayList<ServerAreaResData.ServerAreaBean>?, typeData: ArrayList<ServerTypeResData.ServerTypeBean>?, sortData: ArrayList<ServerSortResData.ServerSortBean>?) {
    }

    /**
     * Setting the flag to 1 makes the next tap on this item take the cancel branch in
     * onServerCollectEvent.
     */
    override fun onServerCollect(success: Boolean) {
        dismissLoading()
        if (success) {
            mCollectServerBean?.flag = 1
            mAdapter?.notifyDataSetChanged()
            isRefreshTabList = true
        }
    }

    override fun onCancelCollect(success: Boolean) {
        dismissLoading()
        if (success) {
            mCollectServerBean?.flag = 0
            mAdapter?.notifyDataSetChanged()
            isRefreshTabList = true
        }
    }

    override fun onReserve(success: Boolean) {
        dismissLoading()
        if (success) {
            activity?.toast("预约成功")
            mReserveServer?.status = ServiceConstants.reservedStatus()
            // Adds one to the item's order count, for example 4 becomes 5. The !! throws if
            // orderCount is null.
            mReserveServer?.orderCount = mReserveServer?.orderCount!! + 1
            mAdapter?.notifyDataSetChanged()
            isRefreshTabList = true
        }
    }

    override fun onCancelReserve(success: Boolean) {
        dismissLoading()
        if (success) {
            activity?.toast("取消成功")
            mReserveServer?.status = ServiceConstants.cancelledStatus()
            // The check keeps the count from going below zero: 0 stays 0, and 3 becomes 2.
            if (mReserveServer?.orderCount!! > 0)
                mReserveServer?.orderCount = mReserveServer?.orderCount!! - 1
            mAdapter?.notifyDataSetChanged()
            isRefreshTabList = true
        }
    }

    /**
     * Second step of the reserve chain. It clears the list before filling it, so slots from an
     * earlier item are not kept, then requests dates for the same service. The success flag is not
     * read.
     */
    override fun onServerTime(success: Boolean, serviceId: Int, data: ArrayList<ServerTimeResData.ServerTimeBean>?) {
        if(mServerTimeResData != null)
            mServerTimeResData?.clear()
        mServerTimeResData?.addAll(data!!)
        mServerListPresenter?.requestServiceDate(serviceId)
    }

    /**
     * Last step of the reserve chain. It closes the loading dialog opened in onReserveEvent,
     * replaces the dates, and opens the reserve dialog, which may show the notice instead.
     */
    override fun onServiceDate(success: Boolean, serviceId: Int, data: ArrayList<String>?) {
        dismissLoading()
        if(mServiceDate != null)
            mServiceDate?.clear()
        mServiceDate?.addAll(data!!)
        showReserveDialog()
    }

    /**
     * Unregisters from EventBus and detaches both presenters. ServerListRefreshEvent is posted
     * only if a collect, reserve or cancel succeeded while this fragment was shown.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        mPresenter?.detach()
        mServerListPresenter?.detach()
        if (isRefreshTabList) {
            EventBus.getDefault().post(ServerListRefreshEvent())
        }
    }
}
