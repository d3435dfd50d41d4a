/*
 * Request body for a page of collected news. It defaults to page 1 and the news type.
 */
package incloud.enn.cn.laikang.activities.mine.collect.news.request

import incloud.enn.cn.laikang.activities.mine.collect.CollectTypes
import incloud.enn.cn.laikang.util.NotProguard

@NotProguard
class CollectNewsReqData {

    var page: Int = 1

    var type: Int = CollectTypes.newsType

}
