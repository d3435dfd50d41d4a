/*
 * Callbacks the presenter uses to hand a list to the screen or to stop paging.
 */
package incloud.enn.cn.laikang.fragment.action

import incloud.enn.cn.laikang.fragment.action.model.ActionBean

interface ActionView {
    fun showData(beans: List<ActionBean>)
    fun noMore()
}
