/*
 * Serves as presenter for the booked-services screen and also as the ServerListView of an inner
 * ServerListPresenter. The list page comes from MineServiceApi through this class's own requester.
 * Collect, reserve, time and date calls are forwarded to the inner presenter, whose results arrive
 * in the overrides below and are relayed to view. view is nullable and cleared in detach, so every
 * relay uses ?. and any result arriving after detach is dropped.
 */
package incloud.enn.cn.laikang.activities.mine.service.presenter

import android.content.Context

import incloud.enn.cn.laikang.activities.mine.service.request.MineServiceApi
import incloud.enn.cn.laikang.activities.mine.service.view.MineServiceView
import incloud.enn.cn.laikang.fragment.request.MainRequester
import incloud.enn.cn.laikang.fragment.service.bean.ServerItemBean
import incloud.enn.cn.laikang.fragment.service.presenter.ServerListPresenter
import incloud.enn.cn.laikang.fragment.service.request.ServerCancelReserveReqData
import incloud.enn.cn.laikang.fragment.service.request.ServerCollectReqData
import incloud.enn.cn.laikang.fragment.service.request.ServerListReqData
import incloud.enn.cn.laikang.fragment.service.request.ServerReserveReqData
import incloud.enn.cn.laikang.fragment.service.response.ServerAreaResData
import incloud.enn.cn.laikang.fragment.service.response.ServerSortResData
import incloud.enn.cn.laikang.fragment.service.response.ServerTimeResData
import incloud.enn.cn.laikang.fragment.service.response.ServerTypeResData
import incloud.enn.cn.laikang.fragment.service.view.ServerListView

/**
 * The user's booked services: the list is asked here (mainUrl), collect, reserve, time slots and dates go
 * through the service tab's ServerListPresenter and come back to this screen's view.
 */
class MineServicePresenter(val context: Context, private var view: MineServiceView?) : ServerListView {
    private val requester = MainRequester(context)
    /**
     * The inner presenter gets this class as its view, so its results come back through the
     * overrides here instead of reaching the screen directly.
     */
    private val serverPresenter = ServerListPresenter(context, this)

    /**
     * The first load and load-more share requestList. The page fetched depends only on data.page.
     */
    fun getServerList(data: ServerListReqData) = requestList(data)

    fun getMoreServerList(data: ServerListReqData) = requestList(data)

    private fun requestList(data: ServerListReqData) {
        // Unwraps data.healthServicesPage.result, and a null at any step gives a null list.
        // Success is true whenever a response arrived.
        requester.request(MineServiceApi::class.java, { it.getMyServices(data.page) }) { res, _ ->
            view?.onServerListData(res != null, res?.data?.healthServicesPage?.result)
        }
    }

    fun collect(data: ServerCollectReqData) = serverPresenter.collect(data)

    fun cancelCollect(data: ServerCollectReqData) = serverPresenter.cancelCollect(data)

    fun getServerTime(serviceId: Int) = serverPresenter.requestServerTime(serviceId)

    fun getServiceDate(serviceId: Int) = serverPresenter.requestServiceDate(serviceId)

    fun reserve(data: ServerReserveReqData) = serverPresenter.reserve(data)

    fun cancelReserve(data: ServerCancelReserveReqData) = serverPresenter.cancelReserve(data)

    /**
     * Clears view first and then marks both requesters detached, so later callbacks find no view
     * to call.
     */
    fun detach() {
        view = null
        requester.detached = true
        serverPresenter.detach()
    }

    override fun onServerCollect(success: Boolean) {
        view?.onServerCollect(success)
    }

    override fun onCancelCollect(success: Boolean) {
        view?.onCancelCollect(success)
    }

    override fun onReserve(success: Boolean) {
        view?.onReserve(success)
    }

    override fun onCancelReserve(success: Boolean) {
        view?.onCancelReserve(success)
    }

    override fun onServerTime(success: Boolean, serviceId: Int, data: ArrayList<ServerTimeResData.ServerTimeBean>?) {
        view?.onServerTime(success, serviceId, data)
    }

    override fun onServiceDate(success: Boolean, serviceId: Int, data: ArrayList<String>?) {
        view?.onServiceDate(success, serviceId, data)
    }

    // the service tab's list, filters and cache are not shown on this screen
    override fun onServerListData(success: Boolean, data: ArrayList<ServerItemBean>?) {
    }

    /**
     * Left empty, so any list, filter or cache result from the inner presenter is discarded on
     * this screen.
     */
    override fun onServerNewListData(success: Boolean, data: ArrayList<ServerItemBean>?, isHaveList: Boolean) {
    }

    override fun onServerAreaData(success: Boolean, data: ArrayList<ServerAreaResData.ServerAreaBean>?) {
    }

    override fun onServerTypeData(success: Boolean, data: ArrayList<ServerTypeResData.ServerTypeBean>?) {
    }

    override fun onServerSortData(success: Boolean, data: ArrayList<ServerSortResData.ServerSortBean>?) {
    }

    override fun onCache(listData: ArrayList<ServerItemBean>?, areaData: ArrayList<ServerAreaResData.ServerAreaBean>?, typeData: ArrayList<ServerTypeResData.ServerTypeBean>?, sortData: ArrayList<ServerSortResData.ServerSortBean>?) {
    }

    /**
     * Loading requests from the inner presenter are ignored, so no indicator shows for delegated
     * calls.
     */
    override fun showLoading() {
    }

    override fun dismissLoading() {
    }
}
