/*
 * Declares the callbacks through which the service list screen receives results: the start and end
 * of loading, and each request's outcome as a success flag plus data that may be null. onCache
 * delivers the item list and the three filter option lists in one call. onServerTime and
 * onServiceDate also carry the id of the service that the times or dates belong to. Collect,
 * cancel-collect, reserve and cancel-reserve report only success or failure.
 */
package incloud.enn.cn.laikang.fragment.service.view

import incloud.enn.cn.laikang.fragment.service.bean.ServerItemBean
import incloud.enn.cn.laikang.fragment.service.response.ServerAreaResData
import incloud.enn.cn.laikang.fragment.service.response.ServerSortResData
import incloud.enn.cn.laikang.fragment.service.response.ServerTimeResData
import incloud.enn.cn.laikang.fragment.service.response.ServerTypeResData

/**
 * ServerListPresenter 的应答
 */
interface ServerListView {
    fun showLoading()
    fun dismissLoading()
    fun onServerListData(success: Boolean, data: ArrayList<ServerItemBean>?)
    fun onServerNewListData(success: Boolean, data: ArrayList<ServerItemBean>?, isHaveList: Boolean)
    fun onServerAreaData(success: Boolean, data: ArrayList<ServerAreaResData.ServerAreaBean>?)
    fun onServerTypeData(success: Boolean, data: ArrayList<ServerTypeResData.ServerTypeBean>?)
    fun onServerSortData(success: Boolean, data: ArrayList<ServerSortResData.ServerSortBean>?)
    fun onCache(listData: ArrayList<ServerItemBean>?, areaData: ArrayList<ServerAreaResData.ServerAreaBean>?, typeData: ArrayList<ServerTypeResData.ServerTypeBean>?, sortData: ArrayList<ServerSortResData.ServerSortBean>?)
    fun onServerCollect(success: Boolean)
    fun onCancelCollect(success: Boolean)
    fun onReserve(success: Boolean)
    fun onCancelReserve(success: Boolean)
    fun onServerTime(success: Boolean, serviceId: Int, data: ArrayList<ServerTimeResData.ServerTimeBean>?)
    fun onServiceDate(success: Boolean, serviceId: Int, data: ArrayList<String>?)
}
