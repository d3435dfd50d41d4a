/*
 * Shows a paged list of services under a filter header (area, type, sort) and handles reserve,
 * cancel-reserve and collect actions that arrive as EventBus events. afterView registers for
 * events, reads the stored location into mCityName, builds the list, creates the presenter and
 * asks for the three filter lists. When the area list arrives, initAdapterType picks the area
 * matching the city and loads page 1. The presenter answers through the ServerListView callbacks,
 * which replace or append rows depending on mPageIndex. Reserving is a chain: event, then time
 * slots, then dates, then dialog, then reserve request, with mReserveServer holding the target
 * item throughout.
 */
package incloud.enn.cn.laikang.fragment.service.view

import android.content.Intent
import android.graphics.Color
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import incloud.enn.cn.commonlib.BaseActivity
import incloud.enn.cn.commonlib.BaseApplication
import incloud.enn.cn.commonlib.BaseFragment
import incloud.enn.cn.commonlib.utils.NetWorkUtil
import incloud.enn.cn.laikang.R
import incloud.enn.cn.laikang.activities.discover.location.LocalLocation
import incloud.enn.cn.laikang.activities.login.LoginActivity
import incloud.enn.cn.laikang.activities.mine.collect.CollectTypes
import incloud.enn.cn.laikang.activities.statistics.StatisticsEvent
import incloud.enn.cn.laikang.activities.statistics.StatisticsManager
import incloud.enn.cn.laikang.fragment.service.ServiceConstants
import incloud.enn.cn.laikang.fragment.service.adapter.ServiceListAdapter
import incloud.enn.cn.laikang.fragment.service.bean.ServerFilterPopBean
import incloud.enn.cn.laikang.fragment.service.bean.ServerItemBean
import incloud.enn.cn.laikang.fragment.service.presenter.ServerListPresenter
import incloud.enn.cn.laikang.fragment.service.adapter.FilterHeaderAdapter
import incloud.enn.cn.laikang.fragment.service.event.ServerCancelReserveEvent
import incloud.enn.cn.laikang.fragment.service.event.ServerCollectEvent
import incloud.enn.cn.laikang.fragment.service.event.ServerFilterEvent
import incloud.enn.cn.laikang.fragment.service.event.ServerListRefreshEvent
import incloud.enn.cn.laikang.fragment.service.event.ServerReserveEvent
import incloud.enn.cn.laikang.fragment.service.request.ServerCancelReserveReqData
import incloud.enn.cn.laikang.fragment.service.request.ServerCollectReqData
import incloud.enn.cn.laikang.fragment.service.request.ServerListReqData
import incloud.enn.cn.laikang.fragment.service.request.ServerReserveReqData
import incloud.enn.cn.laikang.fragment.service.response.ServerAreaResData
import incloud.enn.cn.laikang.fragment.service.response.ServerSortResData
import incloud.enn.cn.laikang.fragment.service.response.ServerTimeResData
import incloud.enn.cn.laikang.fragment.service.response.ServerTypeResData
import incloud.enn.cn.laikang.util.Constants
import incloud.enn.cn.commonlib.view.LoadDialog
import incloud.enn.cn.laikang.views.optionDialog.OptionDialog
import incloud.enn.cn.laikang.views.swipeToLoadLayout.OnLoadMoreListener
import incloud.enn.cn.laikang.views.swipeToLoadLayout.OnRefreshListener
import incloud.enn.cn.laikang.views.swipeToLoadLayout.SwipeToLoadLayout
import kotlinx.android.synthetic.main.classical_title_layout.*
import kotlinx.android.synthetic.main.service_index_fragment.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.toast

class ServiceTabFragment: BaseFragment(), ServerListView {

    /**
     * Filter header view, created by filterView during initRecycleView; it stays null until then,
     * so every use is null-safe.
     */
    private var mFilterView: ServiceFilterView? = null
    /**
     * 1-based page number: refresh and filter paths reset it to 1, load-more raises it, and a
     * failed list response lowers it again.
     */
    private var mPageIndex = 1
    private var mPresenter: ServerListPresenter? = null
    private var mLoading: LoadDialog? = null
    private var mAdapter: ServiceListAdapter? = null
    private var mFilterAdapter: FilterHeaderAdapter? = null
    /**
     * Item targeted by the latest reserve or cancel event; the success callbacks change its status
     * and orderCount in place.
     */
    private var mReserveServer: ServerItemBean? = null
    /**
     * Item from the latest collect event; its flag is flipped when the collect or uncollect
     * request succeeds.
     */
    private var mCollectServerBean: ServerItemBean? = null
    /**
     * Time slots and dates are filled by two successive callbacks, and showReserveDialog refuses
     * to open if either ends up empty.
     */
    private var mServerTimeResData: ArrayList<ServerTimeResData.ServerTimeBean>? = null
    private var mServiceDate: ArrayList<String>? = null
    /**
     * Province, city and district joined with no separator, so initAdapterType can match an area
     * name as a substring.
     */
    private var mCityName: String? = null
    private var option: OptionDialog? = null

    override fun createView(): Int = R.layout.service_index_fragment

    override fun createTitle(): Int = R.layout.classical_title_layout

    override fun setTitleColor(): Int = Color.parseColor("#ffffff")

    /**
     * Order matters: requestSAT uses mFilterView from initRecycleView and mPresenter from
     * initPresenter, and with either still null its calls would silently do nothing.
     */
    override fun afterView() {
        initEventBus()
        // With nothing stored this is null, mCityName stays null, and initAdapterType falls into
        // location type 1.
        val localLoc = BaseApplication.getAny(Constants.AMAP_LOCATION, LocalLocation::class.java, Constants.SHARED_NORMAL) as LocalLocation?
        if (localLoc != null) {
            mCityName = localLoc.province + localLoc.city + localLoc.district
        }
        initTitle()
        initRecycleView()
        initPresenter()
        requestSAT()
        StatisticsManager.recordPageView(StatisticsEvent.serviceOpened(),0,"服务","",0)
    }

    /* 定位匹配情况
    * 1.未取到定位城市
    * 2.取到定位城市，未匹配到区域
    * 3.取到定位城市，已匹配到区域 */
    private var mLocationType = 1

    /**
     * Picks the area whose name occurs in mCityName, then loads page 1. The loop has no early
     * exit, so the last matching area in the list wins; for example, if both a city area and a
     * district area appear in the joined string, whichever comes later is selected. Nothing
     * happens while mFilterView is null.
     */
    fun initAdapterType() {
        if (mFilterView != null) {
            if (TextUtils.isEmpty(mCityName))
                mLocationType = 1
            else {
                val mAreas = mFilterView?.getmAreaBeans()
                var defaultBean: ServerFilterPopBean? = null
                mAreas?.let {
                    var defaultBean1: ServerFilterPopBean? = defaultBean
                    it.forEach { serverFilterPopBean ->
                        if (!TextUtils.isEmpty(serverFilterPopBean.name)) {
                            // A plain substring test against the joined province, city and
                            // district string.
                            if (mCityName?.contains(serverFilterPopBean.name!!)!!) {
                                defaultBean1 = serverFilterPopBean
                            }
                        }
                    }
                    defaultBean = defaultBean1
                }
                if (defaultBean != null) {
                    mFilterView?.selectArea(defaultBean!!)
                    mLocationType = 3
                } else {
                    mLocationType = 2
                }
            }
            mPageIndex = 1
            val requestData = buildServerListData(false)
            // For types 1 and 2 the request carries -1, overriding any area that
            // buildServerListData copied from the current selection.
            if (mLocationType != 3) requestData.areaId = -1 //未选中 则传-1
            // This location-driven load marks the adapter as filtering, while a user-chosen filter
            // in onServerFilterEvent passes false.
            mAdapter?.setFiltering(true)
            loadServerListData(requestData)
        }
    }

    /**
     * 初始化事件监听
     */
    private fun initEventBus() {
        // EventBus throws if the same subscriber registers twice, so registration is skipped when
        // already done.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    private fun initTitle() {
        title_classical_left.visibility = View.GONE
        title_classical_name.text = "服务"
    }


    private fun initPresenter() {
        // The presenter is created once and detached in onDestroy.
        if (mPresenter==null) {
            mPresenter = ServerListPresenter(mContext,this)
        }
    }

    private fun showCache() {
        // The cached data comes back through onCache, which closes the loading dialog opened here.
        mPresenter?.loadCache()
        showLoading()
    }

    /**
     * 加载数据
     */
    private fun loadServerListData(reqData:ServerListReqData) {
        // Without a network no request is sent, and the dialog and swipe indicators are cleared so
        // a refresh or load-more doesn't spin forever.
        if (!NetWorkUtil.isNetWorkActive(mContext)) {
            activity?.toast("当前网络不可用")
            dismissLoading()
        } else {
            mPresenter?.loadServerList(reqData)
        }
    }

    /**
     * Builds a request for mPageIndex from the current filter selections; isFilter only decides
     * whether the loading dialog opens. Unselected filters leave their fields at the request's
     * defaults. A sort named "发布时间" maps to "createTime", "预订数" maps to "orderCount", and any
     * other name sends an empty field.
     */
    private fun buildServerListData(isFilter:Boolean):ServerListReqData {
        if (isFilter) {
            showLoading()
        }
        val reqData = ServerListReqData()
        reqData.page = mPageIndex
        mFilterView?.let {
            if (it.selectedArea!=null) {
                reqData.areaId = it.selectedArea?.id!! // 区域
            }
            if (it.selectedType!=null) {
                reqData.serviceTypeId = it.selectedType?.id!! // 服务类型
            }
            if (it.selectedSort!=null) {
                val orderStr = it.selectedSort?.name!!
                when (orderStr) {
                    "发布时间" -> {
                        reqData.orderField = "createTime" // 创建时间
                    }
                    "预订数" ->{
                        reqData.orderField = "orderCount" // 预订数
                    }
                    else -> {
                        reqData.orderField = ""
                    }
                }
            }

        }
        return reqData
    }

    /**
     * 加载服务分类筛选栏数据
     */
    private fun requestSAT() {
        // The three filter requests are independent. Only the area response goes on to trigger a
        // list load, via initAdapterType.
        if (!NetWorkUtil.isNetWorkActive(mContext)) {
            activity?.toast("当前网络不可用")
        } else {
            showLoading()
            // Clears the previous selections before new filter data replaces them.
            mFilterView?.reset()
            mPresenter?.requestAreaData()
            mPresenter?.requestTypeData()
            mPresenter?.requestSortData()
        }

    }

    /**
     * 刷新列表
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onServerListRefreshEvent(event: ServerListRefreshEvent) {
        // Reloads page 1 and keeps the current filter selections.
        mPageIndex = 1
        loadServerListData(buildServerListData(false))
    }

    /**
     * 预订服务
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReserveEvent(bean: ServerReserveEvent) {
        // Events carrying another flag come from other screens sharing these event types, and they
        // are ignored here.
        if (bean.flag == ServiceConstants.EVENT_TYPES.defaultFlag()) {//判断是否是当前fragment发出的
            if (BaseApplication.getLoginInfo()!=null) {
                showLoading()
                mReserveServer = bean.data
                // Fresh lists are created before the request chain starts; onServerTime and
                // onServiceDate refill them only if the response's id still matches
                // mReserveServer.
                mServerTimeResData = arrayListOf()
                mServiceDate = arrayListOf()
                mPresenter?.requestServerTime(mReserveServer?.id!!)
            } else {
                startActivity(Intent(activity, LoginActivity::class.java))
            }
        }
    }

    /**
     * 取消预定服务
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCalcelReserveEvent(bean: ServerCancelReserveEvent) {
        if (bean.flag == ServiceConstants.EVENT_TYPES.defaultFlag()) {//判断是否是当前fragment发出的
            showLoading()
            mReserveServer = bean.data
            val data: ServerCancelReserveReqData = ServerCancelReserveReqData()
            // Unlike reserve and collect, cancelling does not check the login state first.
            data.servicesId = mReserveServer?.id!!
            mPresenter?.cancelReserve(data)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onServerFilterEvent(bean: ServerFilterEvent) {
        val filterBean = bean.filterBean
        // Updates exactly one of the three selections, depending on the filter type; an unknown
        // type changes none of them but the list still reloads.
        if (filterBean.type == ServiceConstants.EVENT_TYPES.areaFilterType()) {
            mFilterView?.updateArea(filterBean)
        } else if (filterBean.type == ServiceConstants.EVENT_TYPES.typeFilterType()) {
            mFilterView?.updateType(filterBean)
        } else if (filterBean.type == ServiceConstants.EVENT_TYPES.sortFilterType()) {
            mFilterView?.updateSort(filterBean)
        }
        mAdapter?.setFiltering(false)
        mFilterView?.refreshSelection()
        mPageIndex = 1
        // Passing true opens the loading dialog for this user-driven reload of page 1.
        loadServerListData(buildServerListData(true))
    }

    override fun onServerTime(
        success: Boolean,
        serviceId: Int,
        data: ArrayList<ServerTimeResData.ServerTimeBean>?
    ) {
        // A response for a service other than the current mReserveServer is stale, so only the
        // dialog is closed. A match stores the slots and requests the dates as the second step.
        if (mReserveServer!=null && serviceId==mReserveServer?.id!!) {
            mServerTimeResData?.clear()
            mServerTimeResData?.addAll(data!!)
            mPresenter?.requestServiceDate(serviceId)

        } else {
            // 预订事件非当前结果 忽略
            dismissLoading()
        }
    }

    override fun onServiceDate(success: Boolean, serviceId: Int, data: ArrayList<String>?) {
        // The dialog is closed before the id check, so stale responses also end the loading state.
        dismissLoading()
        if (mReserveServer!=null && serviceId==mReserveServer?.id!!) {
            mServiceDate?.clear()
            mServiceDate?.addAll(data!!)
            showReserveDialog()
        }
    }

    private fun initRecycleView() {
        swipe_target.layoutManager = LinearLayoutManager(context)
        mAdapter = ServiceListAdapter()
        mAdapter?.setEventFlag(ServiceConstants.EVENT_TYPES.defaultFlag())
        // The list adapter is wrapped so the filter view sits as a header row. The wrapper is the
        // adapter attached to the list, which is why every refresh notifies mFilterAdapter.
        mFilterAdapter = FilterHeaderAdapter(mAdapter as RecyclerView.Adapter<RecyclerView.ViewHolder>)
        mFilterAdapter?.addHeaderView(filterView()!!)
        swipe_target.adapter = mFilterAdapter
        swipeToLoadLayout.setRefreshEnabled(true)
        swipeToLoadLayout.setLoadMoreEnabled(true)
        swipeToLoadLayout.setOnRefreshListener(object : OnRefreshListener{
            override fun onRefresh() {
                // Reloads the filter data and page 1. When the area data returns, initAdapterType
                // issues another page-1 load with the matched area.
                mPageIndex = 1
                requestSAT()
                loadServerListData(buildServerListData(false))
            }
        })
        swipeToLoadLayout.setOnLoadMoreListener(object : OnLoadMoreListener{
            override fun onLoadMore() {
                // The page only advances when online; offline, loadServerListData just toasts and
                // clears the indicator, so the page number stays in step.
                if (NetWorkUtil.isNetWorkActive(mContext)) mPageIndex++
                loadServerListData(buildServerListData(false))
            }
        })

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onServerCollectEvent(event:ServerCollectEvent) {
        if (event.flag == ServiceConstants.EVENT_TYPES.defaultFlag()) {
            if (BaseApplication.getLoginInfo()!=null) {
                mCollectServerBean = event.itemBean
                val reqData = ServerCollectReqData()
                reqData.type = CollectTypes.serverType
                reqData.signId = mCollectServerBean?.id!!
                // A flag of 0 means not collected yet. A null flag or any other value sends the
                // uncollect request.
                if (mCollectServerBean?.flag!=null && mCollectServerBean?.flag == 0){ //未收藏
                    mPresenter?.collect(reqData)
                } else { // 已收藏
                    mPresenter?.cancelCollect(reqData)
                }
                showLoading()
            } else {
                startActivity(Intent(activity,LoginActivity::class.java))
            }
        }

    }

    override fun onServerCollect(success: Boolean) {
        dismissLoading()
        if (success) {
            // The bean is the same object held in the adapter's list, so changing it and notifying
            // redraws that row.
            mCollectServerBean?.flag = 1
            mFilterAdapter?.notifyDataSetChanged()
            StatisticsManager.recordPageView(StatisticsEvent.COLLECT_SUCCESS,0,"服务","",0)
        }
    }

    override fun onCancelCollect(success: Boolean) {
        dismissLoading()
        if (success) {
            mCollectServerBean?.flag = 0
            mFilterAdapter?.notifyDataSetChanged()
            StatisticsManager.recordPageView(StatisticsEvent.CANCEL_COLLECT_SUCCESS,0,"服务","",0)
        }
    }

    override fun onReserve(success: Boolean) {
        dismissLoading()
        if (success) {
            activity?.toast("预订成功")
            mReserveServer?.status = ServiceConstants.reservedStatus()
            // Counts the reservation locally instead of reloading the list.
            mReserveServer?.orderCount = mReserveServer?.orderCount!!+1
            mFilterAdapter?.notifyDataSetChanged()
            StatisticsManager.recordPageView(StatisticsEvent.RESERVE_SUCCESS,0,"服务","",0)
        }
    }

    override fun onCancelReserve(success: Boolean) {
        dismissLoading()
        if (success) {
            activity?.toast("取消预订成功")
            mReserveServer?.status = ServiceConstants.cancelledStatus()
            // Decrements only from a positive count, so the displayed count never goes below zero.
            if (mReserveServer?.orderCount!!>0) {
                mReserveServer?.orderCount = mReserveServer?.orderCount!!-1
            }
            mFilterAdapter?.notifyDataSetChanged()
            StatisticsManager.recordPageView(StatisticsEvent.CANCEL_RESERVE_SUCCESS,0,"服务","",0)
        }
    }

    private fun filterView(): View? {
        // Each call builds a new filter view and replaces mFilterView; its root view becomes the
        // list header.
        mFilterView = ServiceFilterView(context)
        return mFilterView?.rootView
    }

    override fun showLoading() {
        // The dialog is created lazily once and reused for every later show.
        if (mLoading == null) {
            mLoading = LoadDialog(mContext,R.style.custom_dialog)
        }
        mLoading?.show()
    }

    /**
     * Also stops both swipe indicators, so each presenter callback that calls this ends a pending
     * pull-to-refresh or load-more.
     */
    override fun dismissLoading() {
        mLoading?.dismiss()
        swipeToLoadLayout.setRefreshing(false)
        swipeToLoadLayout.setLoadingMore(false)
    }

    override fun onServerListData(success: Boolean, data: ArrayList<ServerItemBean>?) {
        dismissLoading()
        // A failed page rolls the counter back so the next load-more retries it; for example, page
        // 3 fails, mPageIndex returns to 2, and the next pull asks for 3 again. Page 1 is never
        // lowered.
        if (!success && mPageIndex > 1) mPageIndex--
        if (success) {
            // Page 1 replaces the rows, and an empty or null result clears them; later pages only
            // append, so an empty later page leaves the list unchanged.
            if (mPageIndex==1) {
                if (data!=null&&data!!.size>0) {
                    mAdapter?.replaceItems(data!!)
                } else {
                    mAdapter?.replaceItems(ArrayList())
                }
            } else {
                if (data!=null&&data!!.size>0) {
                    mAdapter?.items?.addAll(data!!)
                }
            }
            mFilterAdapter?.notifyDataSetChanged()

        }
    }

    /**
     * Same paging rules as onServerListData, plus a row with mType 1 inserted at position 0 on
     * page 1. It is added when isHaveList is false, or when page 1 has no data regardless of
     * isHaveList.
     */
    override fun onServerNewListData(success: Boolean,data:ArrayList<ServerItemBean>?,isHaveList: Boolean){
        dismissLoading()
        if (!success && mPageIndex > 1) mPageIndex--
        if (success) {
            if (mPageIndex==1) {
                if (data!=null&&data!!.size>0) {
                    mAdapter?.replaceItems(data)
                    if(!isHaveList){
                        var bean = ServerItemBean()
                        bean.mType = 1
                        mAdapter?.items?.add(0,bean)
                    }
                } else {
                    mAdapter?.replaceItems(ArrayList())
                    var bean = ServerItemBean()
                    bean.mType = 1
                    mAdapter?.items?.add(0,bean)
                }
            } else {
                if (data!=null&&data!!.size>0) {
                    mAdapter?.items?.addAll(data!!)
                }
            }
            mFilterAdapter?.notifyDataSetChanged()

        }
    }

    override fun onServerAreaData(success: Boolean, data: ArrayList<ServerAreaResData.ServerAreaBean>?) {
        if (success) {
            if (data != null&&data!!.size>0) {
                // Once areas are known the location can be matched, so the first list load starts
                // from here.
                mFilterView?.setAreas(data!!)
                initAdapterType()
            }
        }
    }

    override fun onServerTypeData(success: Boolean, data: ArrayList<ServerTypeResData.ServerTypeBean>?) {
        if (success) {
            if (data != null&&data!!.size>0) {
                mFilterView?.setTypes(data!!)
            }
        }
    }

    override fun onServerSortData(success: Boolean, data: ArrayList<ServerSortResData.ServerSortBean>?) {
        if (success) {
            if (data != null&&data!!.size>0) {
                mFilterView?.setSorts(data!!)
            }
        }
    }

    /**
     * Applies cached filter and list data. Non-empty cached areas also run initAdapterType, which
     * starts a network load of page 1; an empty cached list leaves the current rows as they are.
     */
    override fun onCache(listData: ArrayList<ServerItemBean>?, areaData: ArrayList<ServerAreaResData.ServerAreaBean>?, typeData: ArrayList<ServerTypeResData.ServerTypeBean>?, sortData: ArrayList<ServerSortResData.ServerSortBean>?) {
        dismissLoading()
        if (areaData != null&&areaData!!.size>0) {
            mFilterView?.setAreas(areaData!!)
            initAdapterType()
        }
        if (typeData != null&&typeData!!.size>0) {
            mFilterView?.setTypes(typeData!!)
        }
        if (sortData != null&&sortData!!.size>0) {
            mFilterView?.setSorts(sortData!!)
        }
        if (listData!=null&&listData!!.size>0) {
            mAdapter?.replaceItems(listData!!)
        }
    }

    /**
     * 显示预订dialog
     */
    private fun showReserveDialog() {
        // If either the slots or the dates came back empty, a notice is shown and no dialog opens.
        if (mServerTimeResData?.size == 0 || mServiceDate?.size == 0) {
            (mContext as BaseActivity).showNotice("暂时无法预订")
            return
        }
        val reserveDialog = ReserveDialog(activity)
        reserveDialog?.setDates(mServiceDate)
        reserveDialog?.setTimes(mServerTimeResData)
        reserveDialog?.setListener(object : ReserveDialog.ReserveDialogListener{
            override fun onConfirm(
                date: String,
                person: Int,
                phone: String,
                timeBean: ServerTimeResData.ServerTimeBean?
            ) {
                val reqData = ServerReserveReqData()
                reqData.personCount = person
                reqData.startTime = date
                reqData.phone = phone
                // Without a chosen time slot, servicesId, timeId and timeString keep the request's
                // defaults.
                if (timeBean!=null) {
                    reqData.servicesId = timeBean!!.servicesId
                    reqData.timeId = timeBean!!.id
                    reqData.timeString = timeBean!!.timeString
                }
                // The result arrives in onReserve, which closes this loading dialog and updates
                // mReserveServer.
                mPresenter?.reserve(reqData)
                showLoading()
            }
        })
        reserveDialog?.show()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering stops event delivery to this destroyed fragment, and detaching lets the
        // presenter drop its view reference.
        EventBus.getDefault().unregister(this)
        mPresenter?.detach()
    }

}
