/*
 * Callbacks for the booked-services screen, each relayed by MineServicePresenter. Time and date
 * results carry serviceId back so the screen can tell which service they belong to.
 */
package incloud.enn.cn.laikang.activities.mine.service.view

import incloud.enn.cn.laikang.fragment.service.bean.ServerItemBean
import incloud.enn.cn.laikang.fragment.service.response.ServerTimeResData

interface MineServiceView {
    fun onServerListData(success: Boolean, data: ArrayList<ServerItemBean>?)
    fun onServerCollect(success: Boolean)
    fun onCancelCollect(success: Boolean)
    fun onReserve(success: Boolean)
    fun onCancelReserve(success: Boolean)
    fun onServerTime(success: Boolean, serviceId: Int, data: ArrayList<ServerTimeResData.ServerTimeBean>?)
    fun onServiceDate(success: Boolean, serviceId: Int, data: ArrayList<String>?)
}
