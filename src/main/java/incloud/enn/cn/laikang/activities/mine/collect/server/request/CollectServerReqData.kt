/*
 * Request body for a page of collected services, which defaults to the services type and to page
 * 1.
 */
package incloud.enn.cn.laikang.activities.mine.collect.server.request

import incloud.enn.cn.laikang.activities.mine.collect.CollectTypes
import incloud.enn.cn.laikang.util.NotProguard

@NotProguard
class CollectServerReqData {
    var type: Int = CollectTypes.serverType
    var page: Int = 1
}
