/*
 * Callbacks through which results reach the screen: forum posts, CMS info type details, and a
 * signal that no further items exist.
 */
package incloud.enn.cn.laikang.activities.health.info.view

import incloud.enn.cn.laikang.activities.health.info.model.ForumBean
import incloud.enn.cn.laikang.activities.health.info.model.HealthType

/**
 * HealthInfoPresenter 的应答
 */
interface HealthInfoView {
    fun showForum(beans: List<ForumBean>)
    fun noMore()
    fun showCmsInfoType(beans: List<HealthType.TypeDetailBean>)
}
