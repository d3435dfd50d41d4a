/*
 * Result callback for collected activities. The presenter sends false with a null list when no
 * response arrives.
 */
package incloud.enn.cn.laikang.activities.mine.collect.action.view

import incloud.enn.cn.laikang.activities.mine.collect.action.response.CollectActionResData

interface CollectActionView {
    fun onCollectAction(success: Boolean, list: ArrayList<CollectActionResData.CollectActionData>?)
}
