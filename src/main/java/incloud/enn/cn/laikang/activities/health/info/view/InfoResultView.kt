/*
 * Callbacks that deliver results to the screen, with one success method for each result kind (home
 * info, action, discover, forum) and one shared failure method carrying a message.
 */
package incloud.enn.cn.laikang.activities.health.info.view

import incloud.enn.cn.commonlib.bean.HomeBaseBean
import incloud.enn.cn.laikang.activities.health.info.model.ForumBean
import incloud.enn.cn.laikang.fragment.action.model.ActionBean
import incloud.enn.cn.laikang.fragment.discover.bean.DiscoverBean

/**
 * InfoResultPresenter 的应答
 */
interface InfoResultView {
    fun getInfoResultSuccess(beans: List<HomeBaseBean>)
    fun getActionResultSuccess(beans: List<ActionBean>)
    fun getDiscoverResultSuccess(beans: ArrayList<DiscoverBean>)
    fun getForumResultSuccess(beans: List<ForumBean>)
    fun getResultFail(msg: String)
    fun onPraise(success: Boolean, data: Int)
    fun onComment(success: Boolean)
    /**
     * bean is nullable, so implementations must handle a delete reported without its item.
     */
    fun onDelete(success: Boolean, bean: DiscoverBean?)
}
