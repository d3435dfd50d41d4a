/*
 * Request data for paging through collected activities, with type fixed to CollectTypes.actionType
 * and page starting at 1.
 */
package incloud.enn.cn.laikang.activities.mine.collect.action.request

import incloud.enn.cn.laikang.activities.mine.collect.CollectTypes
import incloud.enn.cn.laikang.util.NotProguard

@NotProguard
class CollectActionReqData{
    var type=CollectTypes.actionType
    var page=1
}
