/*
 * Callbacks through which LabelPresenter delivers loaded labels or a failure message.
 */
package incloud.enn.cn.laikang.activities.health.label

import incloud.enn.cn.laikang.activities.health.label.model.LabelBean

interface LabelView {
    fun showLabel(beans:List<LabelBean>)
    fun fail(msg: String)
}
