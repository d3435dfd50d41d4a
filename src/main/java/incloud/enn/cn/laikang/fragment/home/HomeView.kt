/*
 * Callbacks a home screen implements to receive tips text, banner items and a health notice, and
 * to end a refresh.
 */
package incloud.enn.cn.laikang.fragment.home

import incloud.enn.cn.laikang.fragment.home.model.BannerItemBean
import incloud.enn.cn.laikang.fragment.home.model.HealthNoticeBean

interface HomeView {
    fun getTipsSuccess(value: String)

    fun getBannerSuccess(data: MutableList<BannerItemBean>)

    fun completeRefresh()
    fun refreshNotice(notice: HealthNoticeBean)
}
