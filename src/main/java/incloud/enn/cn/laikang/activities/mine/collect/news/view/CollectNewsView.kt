/*
 * Result callback for collected news. list is null when no response arrived or the response
 * carried no data.
 */
package incloud.enn.cn.laikang.activities.mine.collect.news.view

import incloud.enn.cn.laikang.activities.mine.collect.news.response.CollectNewsResData

interface CollectNewsView {
    fun onCollectNews(success: Boolean, list: ArrayList<CollectNewsResData.CollectNewsData>?)
}
