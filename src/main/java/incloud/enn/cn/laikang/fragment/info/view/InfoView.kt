/*
 * Callbacks from InfoPresenter: showData gets the whole banner-plus-news list, and noMore gets an
 * empty later page.
 */
package incloud.enn.cn.laikang.fragment.info.view

import incloud.enn.cn.commonlib.bean.HomeBaseBean

/**
 * InfoPresenter 的应答
 */
interface InfoView {
    fun showData(beans: List<HomeBaseBean>)
    fun noMore()
}
