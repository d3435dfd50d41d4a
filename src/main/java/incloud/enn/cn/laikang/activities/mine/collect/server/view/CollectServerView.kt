/*
 * Result callback for collected services. The presenter reports false with a null list when no
 * response arrives.
 */
package incloud.enn.cn.laikang.activities.mine.collect.server.view

import incloud.enn.cn.laikang.activities.mine.collect.server.response.CollectServerResData

interface CollectServerView {
    fun onCollectServer(success: Boolean, list: ArrayList<CollectServerResData.CollectServerData>?)
}
